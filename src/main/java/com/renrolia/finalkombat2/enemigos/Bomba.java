/*
 * A collectible bomb: while ACTIVE it animates and tests overlap with the player on each update.
 * On contact it turns INACTIVE, increments Game.numberBombs and records its slot in
 * Game.bufferBombs. An INACTIVE bomb skips the overlap test, so each bomb counts once. As in the
 * enemies, the state code is also the animation index.
 */
package com.renrolia.finalkombat2.enemigos;

import WelderTools.WeeldSprite;

import com.renrolia.finalkombat2.Game;
import com.renrolia.finalkombat2.Gfx;
import com.renrolia.finalkombat2.Player;

import javax.microedition.lcdui.Graphics;

public class Bomba {
	
	private int posX, posY, width, height, state=0, idRecolected;
	private boolean bNearPlayer=false;
	private final int ACTIVE=0, INACTIVE=1;
		
	private WeeldSprite eBomba;
	
	private String eBombaPngPath="/bomba.png";
	private String eBombaAnuPath="/bomba.anu";
	
	public Bomba(int _ID, int _posX, int _posY, int _idRecolected, boolean _actived)
	{
		width = 32;
		height = 32;
		if(_actived)
			state = ACTIVE;
		else
			state = INACTIVE;
		bNearPlayer = false;
		posX = _posX;
		// The box bottom lands 32 below the given y, the same alignment the enemies use.
		posY = (_posY-height) + 32;
		
		eBomba = new WeeldSprite(_ID, new String[]{eBombaPngPath,"/fx_02.png"}, eBombaAnuPath, _posX, _posY, Gfx.totalWeeldSprite);
		eBomba.loadPoolImage();
		eBomba.setAnimation(state, true);
		
		idRecolected = _idRecolected;
	}
	
	public void updateIA() {
		 switch(state)
		 { 
				 
		 case ACTIVE:
			 eBomba.update();
			 // The collision check can switch the state to INACTIVE; the animation switches on the
			 // next update.
			 isCollision();
			 if(eBomba.getAnimation() != ACTIVE)
				 eBomba.setAnimation(ACTIVE, true);
			 break;
			 
		 case INACTIVE:
			 if(eBomba.getAnimation() != INACTIVE)
				 eBomba.setAnimation(INACTIVE, true);
			 break;
		 }
	}
	
	/**
	 * The draw position is the box's horizontal centre and its bottom edge moved down 4 px, after
	 * scrolling.
	 */
	public void paint(Graphics g) 
	{
		//Frame
		eBomba.setDrawPosition(posX+(width>>1)-Game.getScrollX(), posY+height-Game.getScrollY()+4);
		eBomba.drawFrame(g);
	}

	public int getAnimation() {
		return state;
	}

	public void setAnimation(int animation) {
		this.state= animation;
	}
	
	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
	
	public int getPosX() {
		return posX;
	}

	public void setPosX(int posX) {
		this.posX = posX;
	}

	public int getPosY() {
		return posY;
	}

	public void setPosY(int posY) {
		this.posY = posY;
	}
	
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
	
	public int getState(){
		return this.state;
	}
	
	public boolean getNear()
	{
		return bNearPlayer;
	}
	
	public boolean isNearPlayer() {
		
		// The window is 240 px horizontally and 320 plus the height (352) vertically.
		if (Math.abs(posX-Player.getX()) < 240 && Math.abs(posY-Player.getY()) < 320+getHeight()) {
			bNearPlayer = true;
			return true;
		}
		else
		{
			bNearPlayer = false;
			return false;
		}
	}
	
	public void isCollision(){
		// The state change to INACTIVE is what stops a second count, because updateIA calls this
		// only while ACTIVE.
		if(Game.colision(posX, posY, width, height, Player.getX(), Player.getY(), Player.getWidth(), Player.getHeight()))
		{
			state = INACTIVE;
			Game.numberBombs++;
			//Guardar las bombas
			saveBombs();
		}
	}
	
	public void DeleteMotionWeelderData()
	{
		try{
			// eBomba is null afterwards, so no further update or paint may follow; any exception
			// during unloading is ignored.
			eBomba.unloadPoolImage();
			eBomba.unloadSpriteData();
			eBomba = null;
		}catch(Exception e){}
	}
	
	//_id -> Donde se encontro la bomba (0..3 marca el digito 1000, 100, 10, 1), _numBombsLevel -> valor acumulado del level
	private int getIdPosition(int _id, int _numBombsLevel)
	{
		int numBomb = _numBombsLevel;
		
		// An empty buffer is seeded with 10000, so slots 0–3 add to the thousands, hundreds, tens
		// and units digits. For example, slot 2 from 0 gives 10010, and then slot 0 gives 11010.
		// An id outside 0–3 adds nothing.
		if(numBomb == 0){
			numBomb = 10000;
		}
		
		switch(_id){
		case 0 : numBomb += 1000; break;
		case 1 : numBomb += 100; break;
		case 2 : numBomb += 10; break;
		case 3 : numBomb += 1; break;
		}
		
		return numBomb;
	}
	
	//Metodo para guardar las bombas encontradas por el jugador
	private void saveBombs(){
		// Writes the updated digit record back into the shared Game.bufferBombs.
		Game.bufferBombs = getIdPosition(idRecolected, Game.bufferBombs);
	}
	
}
