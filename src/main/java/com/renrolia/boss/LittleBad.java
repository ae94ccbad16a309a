/*
 * Runs a boss enemy as a per-tick state machine. UpdateIA advances the sprite and turns it toward
 * the player while idle or walking. It runs Behavior while the player lives, then lets the
 * player's strikes land during STUCK and syncs the animation to the state. Each state value is
 * also the animation index passed to setAnimation. Timers are System.currentTimeMillis cut to int,
 * kept in time and stunnedTimer, and subtracted in int arithmetic, so differences stay correct
 * across wraparound.
 */
package com.renrolia.boss;

import WelderTools.WeeldSprite;

import com.renrolia.finalkombat2.Game;
import com.renrolia.finalkombat2.Gfx;
import com.renrolia.finalkombat2.Player;
import com.renrolia.finalkombat2.enemigos.Enemy;

import javax.microedition.lcdui.Graphics;

public class LittleBad extends Enemy {

	//Estados de LittleBad
	private int state = 0;
	/**
	 * Set once the current attack has damaged the player, so frame 3 deals damage at most once per
	 * attack; cleared when ATTACK_RECOVER ends.
	 */
	private boolean playerHitted = false;
	
	//Estados generales de LittleBad
	private final int IDLE = 0;
	private final int WALK = 1;
	private final int STUCK = 2;
	private final int HITTED = 3;
	private final int ATTACK = 4;
	private final int DEAD = 5;
	private final int ATTACK_RECOVER = 6;
	
	//Stats de LittleBad
	private int strength;
	private int width;
	private int height;
	private int attackDistanceX;
	private int attackDistanceY;
	private int actionDelay;
	private int time;
	private int stunnedTime;
	private int stunnedTimer;
	private boolean facingRight;
	private boolean hitted;
	private int moveSpeed;
	
	//Stats de movimiento
	private int initialPosX;
	private int initialPosY;
	private int reactionDistanceXLeft;
	private int reactionDistanceXRight;
	private int reactionDistanceYTop;
	private int reactionDistanceYBottom;
	
	//rutas de motions
	private String littleBadPngPath = "/littleBad.png";
	private String littleBadAnuPath = "/littleBad.anu";
	
	//Constructor
	public LittleBad(int _ID, int _posX, int _posY) {
		
		hitted = false;
		health = 60;
		strength = 25;
		width = 96;
		height = 48;
		
		facingRight = true;
		moveSpeed = 1;
		attackDistanceX = (16<<2) + (Player.getWidth() >> 1);
		attackDistanceY = (16<<1) + 16;
		actionDelay = 2000;
		state = 0;
		posX = _posX;
		posY = _posY;
		
		enemySprite = new WeeldSprite(
				_ID,
				new String[]{littleBadPngPath,"/fx_01.png","/fx_03.png"},
				littleBadAnuPath,
				_posX,
				_posY,
				Gfx.totalWeeldSprite
		);
		enemySprite.loadPoolImage();
		stunnedTime = 4000;
		
		enemySprite.setAnimation(state, true);
		time = (int)System.currentTimeMillis();
		
		initialPosX = posX;
		initialPosY = posY;
		
		// Reaction area for PlayerIsInBossArea: with a spawn X of 1000 it spans 648 to 1096, and
		// with a spawn Y of 500 the player's feet must be within 372 to 540.
		reactionDistanceXLeft = initialPosX - (22*16);
		reactionDistanceXRight = initialPosX + (3*16)*2;
		reactionDistanceYTop = initialPosY - (8*16);
		reactionDistanceYBottom = initialPosY + (2*16) + (16>>1);
		
	}
	
	//--------------------------------Métodos--------------------------------//
	
	public void UpdateIA(){
	
		// Advancing the sprite first means the loopFinished and getCurrentFrame checks below see
		// this tick's frame.
		enemySprite.update();
		
		if(state == IDLE || state == WALK){
			Flip();
		}
		
		if(!Player.isDead()){
			Behavior();
		}else{
			if(enemySprite.getAnimation() != 0){
				enemySprite.setAnimation(0, true);	
			}
		}
		
		PlayerHitBoss();
		CheckAnimation();
	}
	
	private void CheckAnimation(){
		
		switch (state) {
			
			case IDLE:
				
				if(enemySprite.getAnimation() != IDLE){
					enemySprite.setAnimation(IDLE, true);
				}
				
				break;
			
			case WALK:
				
				if(enemySprite.getAnimation() != WALK){
					enemySprite.setAnimation(WALK, true);
				}
				
				break;
				
			case STUCK:
				
				if(enemySprite.getAnimation() != STUCK){
					enemySprite.setAnimation(STUCK, true);
				}
				
				break;
			
			case HITTED:
				
				if(enemySprite.getAnimation() != HITTED){
					enemySprite.setAnimation(HITTED, false);
				}
				break;
				
			case ATTACK:
				
				if(enemySprite.getAnimation() != ATTACK){
					enemySprite.setAnimation(ATTACK, false);
				}
				
				break;
				
			case DEAD:
				
				if(enemySprite.getAnimation() != DEAD){
					enemySprite.setAnimation(DEAD, false);
				}
				// Game.isInTheGetho is raised only after the non-looping death animation completes
				// and time (set at death) is in the past.
				if(enemySprite.loopFinished()){
					if((int)System.currentTimeMillis() - time > 0){
						Game.isInTheGetho = true;	
					}
				}
				
				break;
				
			case ATTACK_RECOVER:
				if(enemySprite.getAnimation() != ATTACK_RECOVER){
					enemySprite.setAnimation(ATTACK_RECOVER, false);
				}
				break;
				
			default:
				
				break;
		}
		
	}
	
	private void Behavior(){
	
		switch (state) {
		
			case IDLE:
				
				// Waits actionDelay (2000 ms) from the last reset of time, which ATTACK_RECOVER
				// performs on its way back to IDLE.
				if((int)System.currentTimeMillis() - time > actionDelay && PlayerIsInBossArea()){
					state = WALK;
				}
				
				break;
			
			case WALK:
				
				// Walks until the player is inside the collision box; time is not reset while
				// walking, so once 2000 ms have already passed an attack starts on the first tick
				// of contact.
				if(!CheckCollisionWithPlayer()){
					if(PlayerIsInBossArea()){
						Walk();
					}else{
						state = IDLE;
					}
				}else{
					if((int)System.currentTimeMillis() - time > actionDelay){
						state = ATTACK;
						time = (int)System.currentTimeMillis();	
					}

				}
				
				break;
				
			case STUCK:
			
				if(enemySprite.getAnimation() != STUCK){
					enemySprite.setAnimation(STUCK, true);
				}
				
				// The stun lasts stunnedTime (4000 ms) from stunnedTimer; SetStunTime can shift
				// that deadline.
				if((int)System.currentTimeMillis() - stunnedTimer > stunnedTime){
					
					state = ATTACK_RECOVER;
					time = (int)System.currentTimeMillis();
					
				}
				
				break;
				
			case HITTED:
				// HITTED is only entered from a hit during STUCK, and stunnedTimer is not reset
				// here, so being hit does not lengthen the stun.
				if(enemySprite.loopFinished()){
					state = STUCK;
				}
				
				break;
				
			case ATTACK:
				
				if(enemySprite.loopFinished()){
					
					// A landed attack goes straight to recovery; a missed one leaves the boss
					// stuck with a fresh stun timer, which is the player's window to hit back.
					if(playerHitted){
						state = ATTACK_RECOVER;
					}else{
						state = STUCK;
						stunnedTimer = (int)System.currentTimeMillis();
					}
				
				}else{
				
					// Damage is only checked on frame 3, and only if the player's centre is on the
					// side the boss faces; the quake runs on that frame whether or not the player
					// was hit.
					if(enemySprite.getCurrentFrame() == 3){
						if(CheckCollisionWithPlayer() && !playerHitted){
							if(facingRight && Player.getX() + (Player.getWidth() >> 1) > GetPivotX()){
								Player.lessLife(strength,facingRight, true, false);
								playerHitted = true;
							}else if(!facingRight && Player.getX() + (Player.getWidth() >> 1) < GetPivotX()){
								Player.lessLife(strength,facingRight, true, false);
								playerHitted = true;
							}
						}
						Game.setQuake(20);
					}
				}	
				time = (int)System.currentTimeMillis();
				
				break;
				
			case DEAD:
				
				break;
				
			case ATTACK_RECOVER:
				
				// Returning to IDLE restarts the 2000 ms delay and re-arms playerHitted for the
				// next attack.
				if(enemySprite.loopFinished()){
					
					state = IDLE;	
					time = (int)System.currentTimeMillis();
					playerHitted = false;
				}
				
				break;
				
			default:
				break;
		}
		
	}
	
	private void Walk(){
		if(facingRight){
			posX+=moveSpeed;
		}else{
			posX-=moveSpeed;
		}
	}
	
	/**
	 * Compares the player's X with posX rather than the pivot; orientation 0 matches facingRight
	 * true, 1 matches false.
	 */
	private void Flip(){
		
		if(state != STUCK && state != HITTED && state != DEAD){
			if(Player.getX() > posX && !facingRight){
				enemySprite.setSpriteOrientation((byte) 0);
				facingRight = true;
			}else if(Player.getX() < posX && facingRight){
				enemySprite.setSpriteOrientation((byte) 1);
				facingRight = false;
			}	
		}

	}

	public void Paint(Graphics g){
		
		// Draws 16 px right and 32 px below posX/posY in screen space, plus the inherited
		// m_iHittedExtraX offset.
		enemySprite.setDrawPosition((16 + posX ) - Game.getScrollX() + m_iHittedExtraX,  (32 + posY) - Game.getScrollY());
		enemySprite.drawFrame(g);
	
		
	}
	
	/**
	 * Health starts at 60 and only drops while positive; with 2 left, a 3-point hit gives -1,
	 * which is clamped to 0 and switches to DEAD. The quake scales with damage, so a 3-point hit
	 * gives 30.
	 */
	public void SubstractHealth(int _amount){
	
		Player.colisionFist(_amount,true, true);
		
		if(health > 0){
			health -= _amount;
			state = HITTED;
		}

		if(health <= 0){
			isDead = true;
			health = 0;
			state = DEAD;
			time = (int)System.currentTimeMillis();
			Game.time = (int)System.currentTimeMillis();
		}
		
		Game.setQuake(_amount*10);
		
	}
	
	private boolean CheckCollisionWithPlayer(){
		
		// The player's centre must lie within 3/4 of the boss size from the pivot: 72 px
		// horizontally for width 96 and 36 px vertically for height 48.
		if( Math.abs(GetPivotX() - (Player.getX() + (Player.getWidth() >> 1))) < (width >> 1) + (width >> 2) &&
			Math.abs(GetPivotY() - (Player.getY() + (Player.getHeight() >> 1))) < (height >> 1) + (height >> 2)
		){
			return true;
		}
		
		return false;
	}

	private void PlayerHitBoss(){
		
		if(state == STUCK){
			
			// While stuck, horizontal reach widens to 96 px. Both facingRight branches apply the
			// same rule: a player right of the pivot counts only with getOrientation() false, and
			// one left of it only with it true. Animations 2–4 on frame 1 deal 1, animation 6
			// deals 2 on every tick, and animation 13 on frame 2 deals 3.
			if(	Math.abs(GetPivotX() - (Player.getX() + (Player.getWidth()>>1))) < (48<<1) &&
				Math.abs(GetPivotY() - (Player.getY() + (Player.getHeight() >> 1))) < (height >> 1) + (height >> 2)){
				
				if(facingRight){
				
					if(Player.getX() + (Player.getWidth() >> 1) > GetPivotX()){
						
						if(!Player.getOrientation()){
							
							//Si sigue atacando
							if((	Player.getAnimation() == 2 || 
									Player.getAnimation() == 3 ||
									Player.getAnimation() == 4
									) && Player.getFrame() == 1){
							
								SubstractHealth(1);
								
							}else if(Player.getAnimation() == 6){
								
								SubstractHealth(2);
								
							}else if(Player.getAnimation() == 13){
							
								if(Player.getFrame() == 2){
									SubstractHealth(3);
								}
								
							}
						}
						
					}else{
						
						if(Player.getOrientation()){
							
							if((	Player.getAnimation() == 2 || 
									Player.getAnimation() == 3 ||
									Player.getAnimation() == 4
									) && Player.getFrame() == 1){
							
								SubstractHealth(1);
								
							}else if(Player.getAnimation() == 6){
								
								SubstractHealth(2);
								
							}else if(Player.getAnimation() == 13){
							
								if(Player.getFrame() == 2){
									SubstractHealth(3);
								}
								
							}							
						}
					}
				
				}else{
					
					if(Player.getX() + (Player.getWidth() >> 1) < GetPivotX()){
						
						if(Player.getOrientation()){
	
							if((	Player.getAnimation() == 2 || 											
									Player.getAnimation() == 3 ||
									Player.getAnimation() == 4
									) && Player.getFrame() == 1){
							
								SubstractHealth(1);
								
							}else if(Player.getAnimation() == 6){
								
								SubstractHealth(2);
								
							}else if(Player.getAnimation() == 13){
							
								if(Player.getFrame() == 2){
									SubstractHealth(3);
								}
								
							}							
						}
						
						
					}else{
						
						if(!Player.getOrientation()){
							
							if((	Player.getAnimation() == 2 || 											
									Player.getAnimation() == 3 ||
									Player.getAnimation() == 4
									) && Player.getFrame() == 1){
							
								SubstractHealth(1);
								
							}else if(Player.getAnimation() == 6){
								
								SubstractHealth(2);
								
							}else if(Player.getAnimation() == 13){
							
								if(Player.getFrame() == 2){
									SubstractHealth(3);
								}
								
							}								
						}
					}				
				}
			}
		}
		
		// Any hit above sets state to HITTED, so this check cannot stack a second hit in the same
		// tick. It has no distance limit and deals 2 on frames 17 to 24 when the player faces the
		// pivot.
		if(Player.getAnimation() == 15 && state == STUCK ){
			
			if(GetPivotX() > Player.getX() + (Player.getWidth()>>1)){
				if(Player.getOrientation() && (Player.getFrame() > 16 && Player.getFrame() < 25)){
					SubstractHealth(2);
				}
			}else{
				if(!Player.getOrientation() && (Player.getFrame() > 16 && Player.getFrame() < 25)){
					SubstractHealth(2);
				}
			}
		}

	}
	
	/**
	 * Releases the sprite's images and data and nulls it, ignoring any failure; call it only once
	 * UpdateIA and Paint are no longer used, since both dereference enemySprite.
	 */
	public void DeleteMotionWeelderData(){
		try {
			enemySprite.unloadPoolImage();
			enemySprite.unloadSpriteData();
			enemySprite = null;	
		}	catch (Exception e) {
				
		}
		
	}
	
	/**
	 * Tests the player's X and feet (Y plus height) against the bounds fixed in the constructor.
	 */
	private boolean PlayerIsInBossArea(){
		
		if(	Player.getX()>= reactionDistanceXLeft 											&&
			Player.getX() <= reactionDistanceXRight											&&
			Player.getY()+Player.getHeight() >= reactionDistanceYTop 						&&
			Player.getY()+Player.getHeight() <= reactionDistanceYBottom							){
				return true;
		}
		
		return false;
		
	}
	
	/**
	 * The pivot sits 16 px right of posX, matching the 16 px horizontal draw offset in Paint.
	 */
	private int GetPivotX(){
		return (posX+16);
	}
	
	private int GetPivotY(){
		return posY;
	}
	
	/**
	 * Adds to stunnedTimer, moving the STUCK deadline by _time ms; positive values lengthen the
	 * current stun.
	 */
	public void SetStunTime(int _time){
		stunnedTimer += _time;
	}
}
