/*
 * A saw trap that patrols along the tile map, reverses at edges, walls or ceilings, and hurts the
 * player on contact. Each frame, updateIA first runs the contact check unless the player is
 * immune, then probes tiles through Game and either moves or flips direction. paint draws the
 * shared Gfx.sierra sprite clipped to the saw's box and offset by the scroll, then restores a
 * 240x320 clip. isNearPlayer refreshes the bNearPlayer flag, which getNear only reads back.
 */
package com.renrolia.finalkombat2.trampas;

import com.renrolia.finalkombat2.Game;
import com.renrolia.finalkombat2.Gfx;
import com.renrolia.finalkombat2.Player;

import javax.microedition.lcdui.Graphics;

public class Sierra {

	/**
	 * Damage passed to Player.lessLife, also used as the quake intensity after a hit.
	 */
	private int strength;
	private int posX; 
	private int posY;
	private int width;
	private int height;
	private int typeOfMovement;
	/**
	 * Direction flag for every movement type: true means +x on horizontal tracks and -y on
	 * vertical ones.
	 */
	private boolean facingUp;
	private int moveSpeed;
	/**
	 * Holds the last result of isNearPlayer; it stays false until that method runs.
	 */
	private boolean bNearPlayer;
	private final int HORIZONTAL=0;
	private final int VERTICAL_LEFT=1;
	private final int VERTICAL_RIGHT=2;
	private final int HORIZONTAL_UP=3;
	
	
	/**
	 * Anchors the sprite to the bottom of a 32-pixel cell, e.g. _posY 64 and height 20 give posY
	 * 76; VERTICAL_RIGHT also aligns the right edges.
	 */
	public Sierra( int _posX,int _posY,int _direction){
		strength = 8;
		width = Gfx.sierra.getWidth();
		height = Gfx.sierra.getHeight(); 
		posX = _posX;
		if(_direction==VERTICAL_RIGHT)
			posX = _posX + 32 - width;
		posY = _posY + 32 - height;
		facingUp = true;
		moveSpeed = 2;
		typeOfMovement = _direction;
	}
	
	/**
	 * The attack runs before the move, so contact is tested at the position from the previous
	 * frame.
	 */
	public void updateIA(){
		if(!Player.isInmune())
			attackPlayer(strength);
		
		switch (typeOfMovement) {
			case HORIZONTAL://HORIZONTAL
				// The saw moves only while the probed tile is a platform; after moving it also
				// flips if a wall is found one cell up.
				if(Game.isPlattform(Game.getTileX(posX,posY,width,height,facingUp,true)))
					Move();
				else
					Flip();
				//Esquiva paredes
				if(Game.isWall(Game.getTileX(posX,posY-32,width,height,facingUp,true)))
					Flip();
			break;
				
			case VERTICAL_LEFT://VERTICAL_LEFT
				
				
				// Probes the column one cell left; the listed tile codes reverse the saw, and any
				// other code lets it keep moving.
				switch (Game.getTileY(posX-32, posY,width, height, facingUp)) {
				case 0:
				case 15:
				case 16:
				case 17:
					Flip();
					break;
				default:
					Move();
					break;
				}
				
				//esquiva techos
				switch (Game.getTileY(posX, posY,width, height, facingUp)) {
					case 8: case 9: case 10: case 11: case 12: case 13: case 14:
						Flip();
					break;
				}
			break;
				
			case VERTICAL_RIGHT:// VERTICAL_RIGHT
				// Mirror of VERTICAL_LEFT, probing one cell right and 8 pixels lower, with tile
				// code 2 added to the ceiling check below.
				switch (Game.getTileY(posX+32,posY+8,width, height, facingUp)) {
				case 0: case 15: case 16: case 17:
					Flip();
					break;
				default:
					Move();
					break;
				}
				
				//esquiva techos
				switch (Game.getTileY(posX, posY+8,width, height, facingUp)) {
					case 2:
					case 8: case 9: case 10: case 11: case 12: case 13: case 14:
						Flip();
					break;
				}
			break;
			case HORIZONTAL_UP:
				// Uses the dedicated up-probe two cells above, so this saw runs along a platform
				// overhead.
				if(Game.isPlattform(Game.getTileXSierraUp(posX,posY-64,width,height,facingUp)))
					Move();
				else
					Flip();
				//Esquiva paredes
				if(Game.isWall(Game.getTileX(posX,posY-32,width,height,facingUp,true)))
					Flip();
			break;
		}
	}
	
	/**
	 * Steps moveSpeed pixels along the axis of the track; facingUp decides the sign.
	 */
	private void Move(){
		switch(typeOfMovement){
		case HORIZONTAL:
		case HORIZONTAL_UP:
			if( facingUp )
			{
				posX += moveSpeed;
			}
			else
			{		
				posX -= moveSpeed;
			}
		break;
		case VERTICAL_LEFT:
		case VERTICAL_RIGHT:
			if( facingUp )
			{
				posY -= moveSpeed;
			}
			else
			{		
				posY += moveSpeed;
			}
		break;
		}
		
	}

	private void Flip()
	{
		facingUp = !facingUp ;
		
	}

	/**
	 * Each case clips to the saw's box and shifts the sprite by half its size, so only part of the
	 * blade shows inside the clip.
	 */
	public void paint(Graphics g) {
		g.setColor(0, 255, 0);
		switch (typeOfMovement) {
		case HORIZONTAL:// horizontal
			g.setClip(posX - Game.getScrollX(), posY + 4 - Game.getScrollY(), width, height);
			Gfx.sierra.setPosition(posX - Game.getScrollX(), posY
					+ (height >> 1) + 4 - Game.getScrollY());
			Gfx.sierra.paint(g);
			// Restores a full 240x320 clip so later drawing is not confined to the saw's box.
			g.setClip(0, 0, 240, 320);
			break;
			
		case VERTICAL_LEFT:// VERTICAL_LEFT
			g.setClip(posX - Game.getScrollX(), posY - Game.getScrollY(), width,
					height);
			Gfx.sierra.setPosition(posX - (width >> 1) - Game.getScrollX(),
					posY - Game.getScrollY());
			Gfx.sierra.paint(g);
			g.setClip(0, 0, 240, 320);
			break;
			
		case VERTICAL_RIGHT:// VERTICAL_RIGHT
			g.setClip(posX - Game.getScrollX(), posY - Game.getScrollY(), width,
					height);
			Gfx.sierra.setPosition(posX + (width >> 1) - Game.getScrollX(),
					posY - Game.getScrollY());
			Gfx.sierra.paint(g);
			g.setClip(0, 0, 240, 320);
			break;
			
		case HORIZONTAL_UP:// vertical desde arriba
			g.setClip(posX - Game.getScrollX(), posY - Game.getScrollY(), width,
					height);
			Gfx.sierra.setPosition(posX - Game.getScrollX(),
					posY + (height >> 1) - 32 - Game.getScrollY());
			Gfx.sierra.paint(g);
			g.setClip(0, 0, 240, 320);
		break;
		}
	}
	
	/**
	 * Returns the same flag that Move reads, so true means moving right on horizontal tracks and
	 * up on vertical ones.
	 */
	public boolean isFacingRight() {
		return facingUp;
	}
	
	public int getHeight() {
		return height;
	}
	
	public int getMoveSpeed() {
		return moveSpeed;
	}
	
	public int getPosX()
	{
		return posX;
	}
	
	public int getPosY()
	{
		return posY;
	}
	
	public int getStrength() {
		return strength;
	}
	
	public int getWidth() {
		return width;
	}
	
	public boolean getNear(){
		return bNearPlayer;
	}
	
	/**
	 * Tests a 240-pixel window on each axis around the player and caches the result in
	 * bNearPlayer.
	 */
	public boolean isNearPlayer(){
						
		if(Math.abs(posX-Player.getX())<240 
				&& Math.abs(posY-Player.getY())<240){
			bNearPlayer = true;
			return true;
		}else{
			bNearPlayer = false;
			return false;
		}
	}
	
	private void attackPlayer(int _strong){
		
		
		
	// Coarse gate comparing top-left corners against the player's size; the precise test depends
	// on the movement type.
	if(Math.abs(posX-Player.getX())< Player.getWidth() 
				&& Math.abs(posY-Player.getY())< Player.getHeight() )
			switch(typeOfMovement){
		
			//horizontal normal sierra
			case 0:							
				// Hits only when the player's bottom, plus its acceleration, reaches the saw's
				// vertical middle while its top is still above the saw's bottom.
				if(Player.getY()+Player.getHeight()+Player.getAceleration() 
				>= (posY+(getHeight()>>1)) && Player.getY() < (posY+getHeight()) ){
					
					boolean direction = false;
					
					// Direction is true when the saw's centre lies left of the player's centre.
					if( (posX+(getWidth()>>1))<(Player.getX()+(Player.getWidth()>>1)))
						direction= true;
					else
						direction = false;
					
					if (posY+getHeight() == Player.getY()+Player.getHeight() 
							&& Player.getAnimation() != 5)
						Player.lessLife(_strong, direction, false,false);
					else
						Player.lessLife(_strong, direction, true,false);
			
					// Quakes only if the player is still not immune after lessLife.
					if(!Player.isInmune())
						Game.setQuake(strength);
				}
			break;
			
			//vertical sierra izquierda
			case 1:
				// Animation 17 skips the hit; otherwise only the left half of the saw's box
				// collides.
				if( Player.getAnimation()!=17 ){
					if(Game.colision(posX, posY, getWidth()>>1, getHeight(), 
							Player.getX(), Player.getY(), Player.getWidth(), Player.getHeight()))
						Player.lessLife(_strong, true, true,false);
				}
				
			break;
			
			//vertical sierra derecha
			case 2:
				if( Player.getAnimation()!=17 ){
					if(Game.colision(posX+(getWidth()>>1), posY, getWidth()>>1, getHeight(), 
							Player.getX(), Player.getY(), Player.getWidth(), Player.getHeight()))
						Player.lessLife(_strong, false, true,false);
				}
			
			break;
			
			//horizontal arriba sierra abajo
			case 3:
				// Hits whenever the player's top is above the saw's vertical middle.
				if(Player.getY() 
				< (posY+(getHeight()>>1)) ){
					
					boolean direction = false;
					
					if( (posX+(getWidth()>>1))<(Player.getX()+(Player.getWidth()>>1)))
						direction= true;
					else
						direction = false;
					
					if (posY+getHeight() == Player.getY()+Player.getHeight() 
							&& Player.getAnimation() != 5)
						Player.lessLife(_strong, direction, false,false);
					else
						Player.lessLife(_strong, direction, true,false);
			
					if(!Player.isInmune())
						Game.setQuake(strength);
				}
			break;
		}
				
			
	}
	
}
