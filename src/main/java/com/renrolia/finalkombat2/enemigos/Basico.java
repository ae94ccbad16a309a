package com.renrolia.finalkombat2.enemigos;

import WelderTools.WeeldSprite;

import com.renrolia.finalkombat2.Game;
import com.renrolia.finalkombat2.Gfx;
import com.renrolia.finalkombat2.Player;
import com.renrolia.finalkombat2.SP;

import javax.microedition.lcdui.Graphics;

/**
 * Enemy that walks up to the player along its platform and punches up close: Basico2 without the
 * bullets. The state values double as animation indices in the sprite's .anu file, which keeps
 * the indices of eBasico2.anu: 0 IDLE, 1 WALK (PREPARING in Basico2), 4 MELEE, 5 HITTED, 6 DEATH.
 */
public class Basico  extends Enemy{
	
	private int strength, width, height, moveSpeed;
	private boolean facingRight;
	
	private int state=0;
	private final int IDLE=0, WALK=1, MELEE=4, HITTED=5, DEATH=6;
	private int sightDistance, meleeAttackDistance, actionDelay, time, blinkTimer;
	private boolean blink, alive, bNearPlayer;
	
	private final int HIT_PUSH_DISTANCE = 8;
	
	private String eBasicoPngPath="/eBasico.png";
	private String eBasicoAnuPath="/eBasico.anu";
	
	public Basico(int _ID, int _posX, int _posY)
	{
		health = 4;
		strength = 10;
		width = 32;
		height = 64;
		moveSpeed = 2;
		facingRight = true;
		sightDistance = 208;
		meleeAttackDistance = 48;
		actionDelay = 1200;
		state = IDLE;
		posX = _posX;
		// Same box as Basico2: 32x64 with its bottom 32 px below _posY, standing in the marker cell.
		posY = (_posY-height) + 32;
		
		enemySprite = new WeeldSprite(_ID, new String[]{eBasicoPngPath,"/fx_01.png","/fx_05.png"}, eBasicoAnuPath, _posX, _posY,  Gfx.totalWeeldSprite);
		enemySprite.loadPoolImage();
		blink = true;
		alive = true;
		enemySprite.setAnimation(state, true);
		// Timestamp for actionDelay. It is reset after every melee, so the next blow waits 1200 ms.
		time = (int)System.currentTimeMillis();
	}

	@Override
	public void updateIA() {
		 runStopframesByHit();
		 enemySprite.update();
		 CheckAnimation();
		 
		 if(state < DEATH)
		 {
			 Flip();
			 if(!Game.isInTheGetho)
			 {
				 Behavior();
			 }
			 else
			 {
				 // Stops walking too, not only the animation.
				 state = IDLE;
				 if(enemySprite.getAnimation() != IDLE)
					 enemySprite.setAnimation(IDLE, true);
			 }
			 
			 if(m_iHittedCount < Player.ms_lPlayeHitCount)
				CheckPlayerHit();
		 }
	}
	
	private void Behavior()
	{
		// MELEE and HITTED are not interrupted. CheckAnimation returns them to IDLE when their
		// animation finishes.
		if(state == MELEE || state == HITTED) return;
		
		if(PlayerSight() && !Game.checkWallBetweenPLayer(posX+(width>>1), posY, height, width))
		{
			Attack();
		}
		else
		{
			state = IDLE;
		}
	}
	
	private void Attack()
	{
		// Beyond melee range it walks toward the player (Flip already faces it that way).
		if(Math.abs(Player.getX() - posX) > meleeAttackDistance)
		{
			Walk();
		}
		else
		{
			state = IDLE;
			// Inside melee range it punches only when the vertical spans overlap and the delay
			// has passed.
			if((Player.getY()+Player.getHeight()) > posY && Player.getY() < (posY+height) && 
			   (int)System.currentTimeMillis()-time > actionDelay)
				state = MELEE;
		}
	}
	
	private void Walk()
	{
		// Walks only over the floor tiles the police walks on (Patrulla.Patrol). getTileX reads 0
		// in front of a wall, so it waits at the edge of its platform or at the wall.
		switch(Game.getTileX(posX, posY, width, height, facingRight, false))
		{
		case 3:
		case 5:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 43:
		case 44:
			state = WALK;
			if(facingRight) posX += moveSpeed;
			else posX -= moveSpeed;
			break;
		default:
			state = IDLE;
			break;
		}
	}
	
	private boolean PlayerSight()
	{
		// It always faces the player, so the sight box is sightDistance (208) to each side. The
		// vertical spans must overlap; while the player jumps, it also extends height/2 (32)
		// above posY.
		int top = posY;
		if(Player.isPlayerJumping()) top -= (height>>1);
		
		if(Math.abs(Player.getX() - posX) < sightDistance && 
			(Player.getY()+Player.getHeight()) > top && 
			Player.getY() < (posY+height))
			return true;
		else
			return false;
	}
	
	private boolean checkCollision(){
		
		// Same box as Basico2: widened by half the player width on each side, tested at the
		// point a quarter of the way down the player.
		if (posX < Player.getX() + Player.getWidth() + (Player.getWidth() >> 1) 
				&& posX + width > Player.getX() - (Player.getWidth() >> 1) 
				&& posY < Player.getY() + (Player.getHeight() >> 2) 
				&& posY + height > Player.getY() + (Player.getHeight() >> 2)) {

			// True only when the player faces this enemy's centre.
			if (posX + (width >> 1) > Player.getX() + (Player.getWidth() >> 1))
				return Player.getOrientation();
			else
				return !Player.getOrientation();

		} else {
			return false;
		}
	}
	
	private void CheckAnimation()
	{
		switch(state)
		{
			case IDLE:
				if(enemySprite.getAnimation() != IDLE)
					enemySprite.setAnimation(IDLE, true);
				break;
			case WALK:
				if(enemySprite.getAnimation() != WALK)
					enemySprite.setAnimation(WALK, true);
				break;
			case MELEE:
				if(enemySprite.getAnimation() != MELEE)
					enemySprite.setAnimation(MELEE, false);
				// Damage is checked only on frame 4 of the melee animation.
				if (enemySprite.getCurrentFrame() == 4) 
					attackPlayer(strength); 
				if(enemySprite.loopFinished()) {time = (int)System.currentTimeMillis(); state = IDLE; }
				break;
			case HITTED:
				if(enemySprite.getAnimation() != HITTED)
					enemySprite.setAnimation(HITTED, false);
				if(enemySprite.loopFinished()) { state = IDLE; }
				break;
			case DEATH: // death
				if(enemySprite.getAnimation() != DEATH)
					enemySprite.setAnimation(DEATH, false);
				if(enemySprite.loopFinished()) 
				{
					// As Basico2: blink about 800 ms after the death animation, then it is gone.
					blinkTimer += SP.dt;
					if(SP.isFastDevice) blink = !blink;
					if(blinkTimer > 800) alive = false;
				}
				break;
		}
	}
	
	private void Flip()
	{
		// With equal x, the facing is kept.
		if(Player.getX() > posX && !facingRight)
		{
			enemySprite.setSpriteOrientation((byte) 0);
			facingRight = true;
		}
		else if(Player.getX() < posX && facingRight)
		{
			enemySprite.setSpriteOrientation((byte) 1);
			facingRight = false;
		}
	}

	@Override
	public void paint(Graphics g) {
		// The sprite is anchored at the bottom centre of the hitbox.
		enemySprite.setDrawPosition(posX+(width>>1)-Game.getScrollX() + m_iHittedExtraX, posY+height-Game.getScrollY());
		if(blink) enemySprite.drawFrame(g);
	}
	
	public void SubstractHealth(int _amount)
	{
		if(health>0)
		{
			health -= _amount;
			state = HITTED;
		}
		// Not an else: any hit reaching zero or below goes straight to DEATH.
		if(health <= 0)
		{
			health = 0;
			state = DEATH;
		}
	}
	
    private void HitReceived(int _hitStr)
    {
    	// The player must face opposite to this enemy or be within 16 px, and must also be in
    	// reach.
    	if((facingRight != Player.getOrientation() || Math.abs(Player.getX() - posX) < 16) && 
    	   (canPlayerHit() || Player.getAnimation() == 15)) 
    	{
    		if(_hitStr > 0)
    		{
    			SubstractHealth(_hitStr);
    			Game.setQuake(_hitStr * 10);
    			Player.colisionFist(_hitStr, true, false);
    		}
		
    		if(alive)//enemy not death yet
    		{
    		  	initStopframesByHit( _hitStr );
    		}
    	}
    }
    
	private boolean canPlayerHit()
	{
		// The player's reach is extended by twice getAttackDistance() on both sides. Feet must be
		// within one player height of each other.
		if((Player.getX()+Player.getWidth() + (Player.getAttackDistance()<<1)) > posX &&  
		   (Player.getX()-(Player.getAttackDistance()<<1)) < (posX+width) && 
		   Math.abs((Player.getY()+Player.getHeight())-(posY+height))<=Player.getHeight())
				return true;
		else
				return false;
	}
	
	private void CheckPlayerHit()
	{
		switch(Player.getAnimation())
		{
			case 2:
			case 3:
			case 4:
				if(Player.getFrame() == 1) HitReceived(1);
				break;
			case 6: 
				if(checkCollision()) {
					// As Basico2: below 70 it takes the hit, 71 to 79 it counters with MELEE and
					// hurts the player. The jump flags are cleared in every case.
					int rnd = Gfx.random(100);
					if(rnd < 70) {
						HitReceived(1);
						Player.isChuckNorris = true;
					}else if(rnd > 70 && rnd < 80){
						state = MELEE;
						Player.lessLife(strength, facingRight, true,false);
					}
					Player.patadaAerea = false;
					SP.pressFire = false;
					Player.jumping = false;
					
				} 
				break;
			case 13:
				if(Player.getFrame() == 3) HitReceived(3);
				break;	
		}
		
		//Magic attack
		if(Player.getAnimation() == 15 && Player.getFrame() > 16)
		{
			// Lands after frame 16 on the side the player faces: 10 damage and a push.
			if(posY > (Player.getY() - Player.getHeight()) && 
			   posY < (Player.getY() + Player.getHeight()) && 
			   (Player.getOrientation() ? posX > Player.getX() : posX < (Player.getX() + Player.getWidth())))
			{
				SubstractHealth(10);// hitted
				PushEnemy(HIT_PUSH_DISTANCE);
			}
		}
	}
	
	private void PushEnemy(int _pushStr)
	{
		// Moves backward, away from the side it faces, only when the tile behind is 9 to 14.
		switch(Game.getTileX(posX, posY, width, height, (!facingRight), false))
		{
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
			if(facingRight) posX -= _pushStr;
			else posX += _pushStr;
			break;
		}
	}

	public int getPosX() {
		return posX;
	}

	public int getPosY() {
		return posY;
	}

	public boolean getNear()
	{
		if(!alive) return false;
		
		return bNearPlayer;
	}
	
	public boolean isNearPlayer() {
		
		if(!alive) {
			return false;
		}
		
		// Caches the result in bNearPlayer, which getNear() returns.
		if (Math.abs(posX-Player.getX()) < 240 && Math.abs(posY-Player.getY()) < 320+height) {
			bNearPlayer = true;
			return true;
		}
		else
		{
			bNearPlayer = false;
			return false;
		}
	}
	
	public void DeleteMotionWeelderData()
	{
		try{
			enemySprite.unloadPoolImage();
			enemySprite.unloadSpriteData();
			// After this, enemySprite is null, so updateIA and paint must not run again.
			enemySprite = null;
		}catch(Exception e){}
	}
	
	private void attackPlayer(int _strong) {
		if (state == MELEE) {
			if (posX < Player.getX() + (Player.getWidth()<<1) 
					&& posX + width > Player.getX() - (Player.getWidth() >> 1) 
					&& (Player.getY() + Player.getHeight()) > posY 
					&& Player.getY() < (posY + height)) {
				// The player takes no melee damage while in animation 2, 3, 4, 5, 6, 13 or 15.
				if (Player.getAnimation() != 2 && Player.getAnimation() != 3 && Player.getAnimation() != 4 && Player.getAnimation() != 6
						&& Player.getAnimation() != 13 && Player.getAnimation() != 15 && Player.getAnimation() != 5)
					Player.lessLife(_strong, facingRight, false,false);
			}

		}
	}

}
