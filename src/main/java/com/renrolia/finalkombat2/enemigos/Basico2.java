/*
 * An enemy that watches for the player, turns to face them, and either fires pooled bullets from
 * range or strikes in melee when close, all driven by one state value. Each frame, updateIA
 * advances hit stop-frames and the sprite, then CheckAnimation moves the state on when a one-shot
 * animation finishes, and then, while not dying, Flip, Behavior and CheckPlayerHit pick new states
 * from the player's position and attacks. The state numbers are passed straight to setAnimation,
 * so the state codes are also sprite animation indices. updateBullet and paintBullet drive the
 * five-bullet pool separately from the enemy's own update and paint.
 */
package com.renrolia.finalkombat2.enemigos;

import WelderTools.WeeldSprite;

import com.renrolia.finalkombat2.Game;
import com.renrolia.finalkombat2.Gfx;
import com.renrolia.finalkombat2.Player;
import com.renrolia.finalkombat2.SP;

import javax.microedition.lcdui.Graphics;

public class Basico2  extends Enemy{
	
	private int strength, width, height;
	private boolean facingRight;
	
	private int state=0;
	/**
	 * These codes serve as both state values and animation indices; CheckAnimation relies on that
	 * when it compares getAnimation() with state.
	 */
	private final int IDLE=0, PREPARING=1, AIM=2, SHOOT=3, MELEE=4, HITTED=5, DEATH=6;
	/**
	 * time holds the millisecond stamp of the last shot or melee end, and actionDelay (1200 ms)
	 * must pass before the next shot or melee starts.
	 */
	private int shootAttackDistance, meleeAttackDistance, sightDistanceY, actionDelay, time, blinkTimer;
	private boolean blink, alive, bNearPlayer, hitted;
	private boolean wasApunting;
	private int tiempoApunting;
	
	/**
	 * The bullets are preallocated and reused; a shot takes the first bullet that is not alive.
	 */
	private Bullet [] bulletPool = new Bullet[5];
	
	private final int HIT_PUSH_DISTANCE = 8;
	
	private String eBasicoPngPath="/eBasico2.png";
	private String eBasicoAnuPath="/eBasico2.anu";
	
	private static final int BULLET_ADJUST_X = 0;
	private static final int BULLET_ADJUST_Y = 0;
	
	/**
	 * The bullets are built with leftAndRight true and bigBullet false, so they fly horizontally
	 * and draw the small image.
	 */
	public Basico2(int _ID, int _posX, int _posY)
	{
		for(int i=0;i<bulletPool.length;i++){
			bulletPool[i] = new Bullet(_posX,_posY,true,false);
		}
		
		hitted = false;
		health = 4;
		strength = 10;
		width = 32;
		height = 64;
		facingRight = true;
		shootAttackDistance = 208;
		meleeAttackDistance = 48;
		sightDistanceY = 32;
		actionDelay = 1200;
		state = IDLE;
		posX = _posX;
		// posY is the top of a 64-high box whose bottom lands 32 below the given y; for example
		// _posY 100 gives posY 68 and a bottom at 132.
		posY = (_posY-height) + 32;
		
		enemySprite = new WeeldSprite(_ID, new String[]{eBasicoPngPath,"/fx_01.png","/fx_05.png"}, eBasicoAnuPath, _posX, _posY,  Gfx.totalWeeldSprite);
		enemySprite.loadPoolImage();
		blink = true;
		alive = true;
		wasApunting = false;
		tiempoApunting = 0;
		enemySprite.setAnimation(state, true);
		// The int cast wraps the clock, but subtracting two wrapped stamps still gives the true
		// elapsed milliseconds for gaps under about 24 days.
		time = (int)System.currentTimeMillis();
	}

	@Override
	public void updateIA() {
		 // The order matters: CheckAnimation has to see the finished loops from this update before
		 // Behavior decides the next state.
		 runStopframesByHit();
		 enemySprite.update();
		 CheckAnimation();
		 
		 if(state < DEATH)
		 {
			 Flip();
			 // While Game.isInTheGetho is set, no decisions are made and the idle animation is
			 // forced, but state itself is left as it was.
			 if(!Game.isInTheGetho)
			 {
				 Behavior();
			 }
			 else
			 {
				 if(enemySprite.getAnimation() != IDLE)
					 enemySprite.setAnimation(IDLE, true);
			 }
			 
			 // Hit checks run only while m_iHittedCount is below Player.ms_lPlayeHitCount; both
			 // counters are kept outside this class.
			 if(m_iHittedCount < Player.ms_lPlayeHitCount)
				CheckPlayerHit();
		 }
	}

	@Override
	public void updateBullet() {
		 for(int i=0;i<bulletPool.length;i++)
		 {
			if(bulletPool[i].isAlive()) bulletPool[i].update();
		 }
	}
	
	private void Behavior()
	{
		// MELEE and HITTED end only through CheckAnimation when their animation finishes, so
		// Behavior must not overwrite them.
		if(state == MELEE || state == HITTED) return;
		
		// The wall test is taken from the horizontal centre of the body.
		if(PlayerSight() && !Game.checkWallBetweenPLayer(posX+(width>>1), posY, height, width))
		{
			Attack();
		}
		else
		{
			// Losing sight drops straight to IDLE, even in the middle of PREPARING, AIM or SHOOT.
			state = IDLE;
			
			wasApunting = false;
			tiempoApunting = 0;
		}

	}
	
	private void Attack()
	{
		wasApunting = true;
	
		// Beyond 48 px, IDLE moves to PREPARING. CheckAnimation then moves PREPARING to AIM, and
		// AIM fires once actionDelay has passed. SHOOT is left for CheckAnimation to return to
		// AIM.
		if(Math.abs(Player.getX() - posX) > meleeAttackDistance)
		{
			switch(state)
			{
				case IDLE: state = PREPARING; break;
				case AIM:
					if(!Player.isDead() && (int)System.currentTimeMillis()-time > actionDelay){
						time = (int)System.currentTimeMillis();
						for(int i=0;i<bulletPool.length;i++)
						{
							if(!bulletPool[i].isAlive()) 
							{
								// Facing right, the muzzle is at posX+56, past the 32-wide body;
								// facing left, it is at posX-16. Both are 16 px below the top.
								if(facingRight){ bulletPool[i].setPosX(posX+56+BULLET_ADJUST_X); bulletPool[i].setPosY(posY+16-BULLET_ADJUST_Y); }
								else { bulletPool[i].setPosX(posX-16-BULLET_ADJUST_X); bulletPool[i].setPosY(posY+16-BULLET_ADJUST_Y); }
									
								bulletPool[i].setDirection(facingRight);
								bulletPool[i].setAlive(true);
								break;
							}
						}
						// The state becomes SHOOT even when all five bullets are in flight and
						// nothing was fired.
						state = SHOOT;
					}
					break;
			}
		}
		else if((Player.getY()+Player.getHeight()) > posY && Player.getY() < (posY+height)) // now check for possible melee attack
		{
			// Within 48 px, melee starts only if the player's vertical span overlaps the body and
			// actionDelay has passed since time was last reset.
			if((int)System.currentTimeMillis()-time > actionDelay)
				state = MELEE;
		}
	}
	
	/**
	 * The sight box reaches shootAttackDistance ahead and half of it behind. For example, posX 100
	 * facing right sees player x in (-4, 308). Vertically the spans must overlap, and the top is
	 * raised by half the height (32 px) while the player is jumping.
	 */
	private boolean PlayerSight()
	{
		if(Player.isPlayerJumping())
		{
			if(facingRight)
			{
				if(Player.getX() < posX+shootAttackDistance && 
					Player.getX() > posX-(shootAttackDistance>>1) && 
					(Player.getY()+Player.getHeight()) > posY - (height>>1) && 
					Player.getY() < (posY+height))
					return true;
				else
					return false;
			}
			else
			{
				if(Player.getX() > posX-shootAttackDistance && 
					Player.getX() < posX+(shootAttackDistance>>1) && 
					(Player.getY()+Player.getHeight()) > posY - (height>>1) && 
					Player.getY() < (posY+height))
					return true;
				else
					return false;
			}
		}
		else
		{
			if(facingRight)
			{
				if(Player.getX() < posX+shootAttackDistance && 
					Player.getX() > posX-(shootAttackDistance>>1) && 
					(Player.getY()+Player.getHeight()) > posY && 
					Player.getY() < (posY+height))
					return true;
				else
					return false;
			}
			else
			{
				if(Player.getX() > posX-shootAttackDistance && 
					Player.getX() < posX+(shootAttackDistance>>1) && 
					(Player.getY()+Player.getHeight()) > posY && 
					Player.getY() < (posY+height))
					return true;
				else
					return false;
			}
		}
	}
	
	/**
	 * Used for aerial kicks. The box is widened by half a player width on each side, and the
	 * vertical test uses the point a quarter of the way down the player. It returns true only when
	 * the enemy's centre is right of the player's and getOrientation() is true, or left of it and
	 * false.
	 */
	private boolean checkCollision(){
		
		if (posX < Player.getX() + Player.getWidth() + (Player.getWidth() >> 1) 
				&& posX + width > Player.getX() - (Player.getWidth() >> 1) 
				&& posY < Player.getY() + (Player.getHeight() >> 2) 
				&& posY + height > Player.getY() + (Player.getHeight() >> 2)) {

			if (posX + (getWidth() >> 1) > Player.getX() + (Player.getWidth() >> 1)) {
				if (Player.getOrientation())
					return true;
				else
					return false;
			} else {
				if (Player.getOrientation())
					return false;
				else
					return true;
			}

		} else {
			return false;
		}
	}
	
	/**
	 * Looping animations (IDLE, AIM) wait for Behavior to change the state, while one-shot ones
	 * advance the state when loopFinished() reports the end.
	 */
	private void CheckAnimation()
	{
		switch(state)
		{
			case IDLE:
				if(enemySprite.getAnimation() != IDLE)
					enemySprite.setAnimation(IDLE, true);
				break;
			case PREPARING: // prepare attack
				if(enemySprite.getAnimation() != 1)
					enemySprite.setAnimation(1, false);
				// PREPARING uses the literal 1, which equals the PREPARING code.
				if(enemySprite.loopFinished()) state = AIM;
				break;
			case AIM:
				if(enemySprite.getAnimation() != AIM)
					enemySprite.setAnimation(AIM, true);
				break;
			case SHOOT: // shoot
				if(enemySprite.getAnimation() != SHOOT)
					enemySprite.setAnimation(SHOOT, false);
				// Resetting time here makes actionDelay count from the end of the shot animation,
				// not from the trigger.
				if(enemySprite.loopFinished()) {time = (int)System.currentTimeMillis(); state = AIM; }
				break;
			case MELEE:
				if(enemySprite.getAnimation() != MELEE)
					enemySprite.setAnimation(MELEE, false);
				// Melee damage is applied when the animation reaches frame 4.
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
					// After the death animation, blinkTimer adds up SP.dt until it passes 800,
					// then alive goes false. With a dt of 50 this takes 17 updates. The sprite
					// flickers only when SP.isFastDevice is set.
					blinkTimer += SP.dt;
					if(SP.isFastDevice) blink = !blink;
					if(blinkTimer > 800) alive = false;
				}
				break;
		}
	}
	
	private void Flip()
	{
		// When the player's x equals posX, the facing is kept.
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
		// The draw position is the bottom centre of the box in screen space, shifted by
		// m_iHittedExtraX.
		enemySprite.setDrawPosition(posX+(width>>1)-Game.getScrollX() + m_iHittedExtraX, posY+height-Game.getScrollY());
		if(blink) enemySprite.drawFrame(g);
	}

	@Override
	public void paintBullet(Graphics g) {
		for(int i=0;i<bulletPool.length;i++)
		{
			if(bulletPool[i].isAlive()) bulletPool[i].paint(g);
		}
	}
	
	/**
	 * Examples: from health 4, a hit of 1 leaves 3 and enters HITTED; a hit of 10 clamps to 0 and
	 * enters DEATH. At 0, later calls only set DEATH again.
	 */
	public void SubstractHealth(int _amount)
	{
		if(health>0)
		{
			health -= _amount;
			state = HITTED;
		}
		if(health <= 0)
		{
			health = 0;
			state = DEATH;
		}
	}
	
    private void HitReceived(int _hitStr)
    {
    	// The hit counts when the enemy and player face different ways or are within 16 px of each
    	// other. The player must also be in reach per canPlayerHit, or be in animation 15.
    	if((facingRight != Player.getOrientation() || Math.abs(Player.getX() - getPosX()) < 16) && 
    	   (canPlayerHit() || (Player.getAnimation() == 15 && Player.getAnimation() != 13))) 
    	{
    		// A strength of 0 deals no damage but still sets hitted and starts stop-frames.
    		if(_hitStr > 0)
    		{
    			SubstractHealth(_hitStr);
    			Game.setQuake(_hitStr * 10);
    			Player.colisionFist(_hitStr, true, false);
    		}
		
    		hitted = true;
    		// alive stays true until the death blink ends, so even a lethal hit starts
    		// stop-frames.
    		if(alive)//enemy not death yet
    		{
    		  	initStopframesByHit( _hitStr );
    		}
    	}
    }
    
    private void hitReceivedBigFist(int _hitStr)
    {
    	if(canPlayerHit())
    	{
    		if(_hitStr > 0)
    		{
    			SubstractHealth(_hitStr);
    			Game.setQuake(_hitStr * 10);
    			Player.colisionFist(_hitStr, true, false);
    		}
    		
    		PushEnemy(HIT_PUSH_DISTANCE);
    		hitted = true;
    		if(alive)//the enemy not death yet
    		{
    		  	initStopframesByHit( _hitStr );
    		}
    	}
    }
    
	private boolean canPlayerHit()
	{
		// Reach is the player's attack distance doubled on each side, and the bottoms of the two
		// bodies must be within one player height.
		if((Player.getX()+Player.getWidth() + (Player.getAttackDistance()<<1)) > posX &&  
		   (Player.getX()-(Player.getAttackDistance()<<1)) < (posX+width) && 
		   Math.abs((Player.getY()+Player.getHeight())-(posY+height))<=Player.getHeight())
				return true;
		else
				return false;
	}
	
	private void CheckPlayerHit()
	{
		// Player animations 2–4 deal 1 on frame 1, and 13 deals 3 on frame 3; the check repeats on
		// each update that frame is showing.
		switch(Player.getAnimation())
		{
			case 2:
			case 3:
			case 4:
				if(Player.getFrame() == 1) HitReceived(1);
				break;
			case 6: 
				if(checkCollision()) {
					// For an aerial kick that connects, rnd below 70 hits the enemy. A value of
					// 71–79 makes the enemy counter with MELEE (4) and costs the player strength.
					// Exactly 70 or 80 and above does neither.
					int rnd = Gfx.random(100);
					if(rnd < 70) {
						HitReceived(1);
						Player.isChuckNorris = true;
					}else if(rnd > 70 && rnd < 80){
						state = 4;
						Player.lessLife(strength, facingRight, true,false);
					}
					// The kick and jump flags are cleared after any contact, whatever the roll.
					Player.patadaAerea = false;
					SP.pressFire = false;
					Player.jumping = false;
					
				} 
				break;
			case 13:
				if(Player.getFrame() == 3) HitReceived(3);
				break;	
		}
		
		//Big Fist attack
		if(Player.getAnimation() == 15)
		{
			if(Player.getOrientation())
			{
				if(getPosX() > Player.getX() && 
				   getPosY() > (Player.getY() - Player.getHeight()) && 
				   getPosY() < (Player.getY() + Player.getHeight()) )
				{
					if(Player.getFrame()> 16)
					{
						SubstractHealth(10);// hitted
						PushEnemy(8);
						hitted = true;
					}
				}
				
			}
			else
			{
				if(getPosX() < (Player.getX() + Player.getWidth()) && 
				   getPosY() > (Player.getY() - Player.getHeight()) && 
				   getPosY() < (Player.getY() + Player.getHeight()) )
				{
					if(Player.getFrame()> 16)
					{
						SubstractHealth(10);// hitted
						PushEnemy(8);
						hitted = true;
					}
				}
			}
		}
	}
	
	private void PushEnemy(int _pushStr)
	{
		// The push happens only when Game.getTileX returns 9–14 for the side behind the enemy, and
		// it moves the enemy away from the direction it faces.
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
	
	public int getAnimation() {
		return state;
	}

	public void setAnimation(int animation) {
		this.state= animation;
	}
	
	public boolean isFacingRight() {
		return facingRight;
	}

	public void setFacingRight(boolean facingRight) {
		this.facingRight = facingRight;
	}

	public int getHealth() {
		return health;
	}

	public void setHealth(int health) {
		this.health = health;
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

	public int getStrength() {
		return strength;
	}

	public void setStrength(int strength) {
		this.strength = strength;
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

	/**
	 * Returns the value cached by the last isNearPlayer call, or false once dead.
	 */
	public boolean getNear()
	{
		if(!alive) return false;
		
		return bNearPlayer;
	}
	
	public boolean isNearPlayer() {
		
		if(!alive) {
			return false;
		}
		
		// The near window is 240 px horizontally and 320 plus the height (384) vertically.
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
	
	public void DeleteMotionWeelderData()
	{
		// After this, enemySprite is null, so updateIA and paint must not run again; any exception
		// during unloading is ignored.
		try{
			enemySprite.unloadPoolImage();
			enemySprite.unloadSpriteData();
			enemySprite = null;
		}catch(Exception e){}
	}
	
	private void attackPlayer(int _strong) {
		if (state == MELEE) {
			// The melee box reaches two player widths past the player's x on one side and half a
			// width on the other. Damage is skipped while the player is in animation 2, 3, 4, 5,
			// 6, 13 or 15.
			if (posX < Player.getX() + (Player.getWidth()<<1) 
					&& posX + width > Player.getX() - (Player.getWidth() >> 1) 
					&& (Player.getY() + Player.getHeight()) > posY 
					&& Player.getY() < (posY + height)) {
				if (Player.getAnimation() != 2 && Player.getAnimation() != 3 && Player.getAnimation() != 4 && Player.getAnimation() != 6
						&& Player.getAnimation() != 13 && Player.getAnimation() != 15 && Player.getAnimation() != 5)
					Player.lessLife(_strong, facingRight, false,false);
			}

		}
	}

}
