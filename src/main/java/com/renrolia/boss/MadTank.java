/*
 * Drives a boss tank enemy that fights the player in a fixed arena, rotating between three attack
 * patterns whose order depends on its remaining health. UpdateIA runs once per frame: it locks the
 * camera, updates the bullet pool and sprite, then calls CheckAnimation before Behavior.
 * CheckAnimation moves the state on when a one-shot animation finishes, and Behavior runs the
 * current phase's PhaseA/B/C routine. The fields state, moving_phase, phase_state and time are
 * shared by these methods and carry progress between frames. Paint draws the tank and its live
 * bullets, and the player damages the tank only while it is stunned.
 */
package com.renrolia.boss;

import WelderTools.WeeldSprite;

import com.renrolia.finalkombat2.Game;
import com.renrolia.finalkombat2.Gfx;
import com.renrolia.finalkombat2.Player;
import com.renrolia.finalkombat2.SP;
import com.renrolia.finalkombat2.enemigos.Bullet;
import com.renrolia.finalkombat2.enemigos.Enemy;

import javax.microedition.lcdui.Graphics;

public class MadTank extends Enemy{
	
	/**
	 * Size of the tank's hit box, used by CheckCollisionWithPlayer and PlayerHitBoss as
	 * half-extents plus a margin.
	 */
	private  int width;
	private  int height;
	
	private int reactionDistanceXLeft;
	/**
	 * Left wall of the arena: the player is clamped to it while the camera is stopped, and a
	 * charging tank stops 32 px to its right.
	 */
	private int reactionDistanceXLeftColision;
	private int reactionDistanceXRight;
	private int reactionDistanceYTop;
	private int reactionDistanceYBottom;
	
	private int initialPosX;
	private int initialPosY;
	
	private int moveSpeed;
	private int shooting_delay;
	
	private int time;
	private int reaction_timer;
	private int reaction_time;
	private int stunned_time;
	private int laser_charge_time;
	
	private boolean blink;
	private boolean blinkLowDevice;
	private boolean startBlinkLowDevice;
	
	private Bullet bulletPool[] = new Bullet[5];
	private boolean camera_locked = false;
	
	/**
	 * Progress inside the current phase: each phase waits in PHASE_START until Reposition
	 * succeeds, then runs, and PHASE_ENDED picks the next phase.
	 */
	private int phase_state;
	private final int PHASE_START =0;
	private final int PHASE_PROCESING =1;
	private final int PHASE_ENDED =2;
	
	private int phase;
	private int previous_phase;
	private final int PHASE_A =0;
	private final int PHASE_B =1;
	private final int PHASE_C =2;
	
	/**
	 * State values are also passed to enemySprite.setAnimation, so each constant must match an
	 * animation index in the .anu file.
	 */
	private int state;
	private final int IDLE =0;
	private final int SHOOTING =1;
	private final int PREPARING_LASER =2;
	private final int CHARGING_LASER =3;
	private final int LASER =4;
	private final int START_MOVING =5;
	private final int MOVING =6;
	private final int PLAYER_HITTED =7;
	private final int WALL_HITTED =8;
	private final int STUNNED =9;
	private final int HITTED =10;
	private final int DEAD =11;
	private final int RECOVER =12;
	private final int STOP_LASER =13;
	
	/**
	 * Camera Y offset in 32-pixel rows above initialPosY; 7 puts the camera 224 px above the tank,
	 * or 160 px on touch devices.
	 */
	private int desplazamientoCamara;
	
	private String tankPngPath= "/tank.png";
	private String tankAnuPath= "/tank.anu";
	
	private int bullets_count=0;
	/**
	 * Sub-state of the charge attack in PhaseC; START_MOVING/MOVING are handled by CheckAnimation,
	 * and the wall and player outcomes by PhaseC.
	 */
	private int moving_phase=0;
	private final int SWITCH_ON =0;
	private final int DRIVING =1;
	private final int FOUND_PLAYER =2;
	private final int FOUND_WALL =3;
	
	
	
	
	/**
	 * Places the tank, loads its sprite pool, and pre-allocates five reusable bullets so no bullet
	 * is created during the fight.
	 */
	public MadTank(int _ID, int _posX, int _posY) {
		
		posX= _posX;
		posY=_posY;

		width=64;
		height=48;
		
		
		state = IDLE;
		health = 30;
			
		initialPosX = posX;
		initialPosY = posY;
		
		reactionDistanceXLeft= 824;
		reactionDistanceXLeftColision= 832;
		reactionDistanceXRight= initialPosX + 64;
		reactionDistanceYTop= initialPosY - 160;
		reactionDistanceYBottom= initialPosY + 32 + 8;
		
		String anuPng[] = {tankPngPath,"/fx_01.png","/fx_02.png","/fx_03.png","/fx_05.png", "/fx_06.png"};
		enemySprite = new WeeldSprite(_ID, anuPng, tankAnuPath, _posX, _posY,Gfx.totalWeeldSprite);
		enemySprite.loadPoolImage();
		enemySprite.setAnimation(IDLE, true);
		
		moveSpeed=8;
		reaction_time= 1500;
		
		phase = PHASE_A;
		phase_state = PHASE_START;
		
		phase = PHASE_A;
		previous_phase = phase;
		camera_locked= false;
		
		shooting_delay = 1600;
		
		phase_state = PHASE_START;
		
		stunned_time = 5500;
		laser_charge_time = 3000;
		
		for (int i=0;i<bulletPool.length;i++){
			// Bullets start at the pivot but are not alive until PhaseA repositions and enables
			// one.
			bulletPool[i] = new Bullet(GetPivotX(), GetPivotY(), false, false);
		}
		
		blink = false;
		desplazamientoCamara = 7;
	}
	
	public void UpdateIA(){
		// Per-frame entry point; CheckAnimation must run before Behavior so that finished
		// animations move the state before the phase logic reads it.
		runStopframesByHit();
		// Once locked, the camera is pinned every frame to a fixed arena view instead of following
		// the player.
		if(camera_locked){
			if(!SP.TouchDevice){
				Game.putCamara(reactionDistanceXLeft, initialPosY-(32*desplazamientoCamara));
			}
			else{
				Game.putCamara(reactionDistanceXLeft, initialPosY-(32*desplazamientoCamara)+64);
			}
		}
		for (int i=0;i<bulletPool.length;i++){
			if(bulletPool[i].isAlive())bulletPool[i].update();
		}
		enemySprite.update();
		if(PlayerIsInBossArea()){
			// The boss stays inactive for reaction_time (1500 ms) after the player first enters
			// the area, because reaction_timer is set only when the camera locks.
			if(((int) System.currentTimeMillis() - reaction_timer) > reaction_time){
				CheckAnimation();
				if((state!= HITTED)&&(state!=DEAD)){
					if(!Player.isDead()){
						Behavior();
					}
					else{
						if(enemySprite.getAnimation()!= IDLE)enemySprite.setAnimation(IDLE, true);
					}
				}
				// Contact damage of 18 applies in every state except hit, dead, stunned or
				// recovering from the wall; a charging tank that touches the player switches to
				// the hit-player outcome.
				if((CheckCollisionWithPlayer())&&(state!= HITTED)&&(state!=DEAD)&&(state!=STUNNED)&&(state!=WALL_HITTED)){
					if(!Player.isCroch) Player.lessLife(18, false, true, false);
					else Player.lessLife(18, false, false, false);
					if(state== MOVING){
						state = PLAYER_HITTED;
						moving_phase = FOUND_PLAYER;
					}
				}
				PlayerHitBoss();
			}
		}
		else{
			if(enemySprite.getAnimation()!= IDLE)enemySprite.setAnimation(IDLE,true);
		}
		// While the camera is stopped the player is pushed pixel by pixel back inside x 832..1056,
		// so the arena acts as a closed box.
		if(Game.isStopCamera()){
			while(Player.getX() < reactionDistanceXLeftColision) Player.moveX(1);
			while(Player.getX() > 1056) Player.moveX(-1);
		}
	}
	
	/**
	 * Syncs the sprite animation to the state and advances states whose one-shot animation has
	 * finished, e.g. SHOOTING back to IDLE, WALL_HITTED to STUNNED.
	 */
	private void CheckAnimation(){
		switch (state) {
		case IDLE:
			if(enemySprite.getAnimation() != IDLE) enemySprite.setAnimation(IDLE, true);
			break;
		case SHOOTING:
			if(enemySprite.getAnimation()!= SHOOTING) enemySprite.setAnimation(SHOOTING, false);
			if(enemySprite.loopFinished()){
				state = IDLE;
			}
			break;
		case PREPARING_LASER:
			if(enemySprite.getAnimation()!= PREPARING_LASER) enemySprite.setAnimation(PREPARING_LASER, false);
			if(enemySprite.loopFinished()){
				state = CHARGING_LASER;
				// Starts the charge timer that PhaseB compares against laser_charge_time.
				time = (int) System.currentTimeMillis();
			}
			break;
		case CHARGING_LASER:
			if(enemySprite.getAnimation()!= CHARGING_LASER) enemySprite.setAnimation(CHARGING_LASER, true);
			break;
		case LASER:
			if(enemySprite.getAnimation()!= LASER) enemySprite.setAnimation(LASER, false);
			if(enemySprite.loopFinished()){
				state = STOP_LASER;
			}
			break;
		case START_MOVING:
			if(enemySprite.getAnimation()!= START_MOVING) enemySprite.setAnimation(START_MOVING, false);
			if(enemySprite.loopFinished()){
				state = MOVING;
				moving_phase = DRIVING;
			}
			break;
		case MOVING:
			if(enemySprite.getAnimation()!= MOVING) enemySprite.setAnimation(MOVING, true);
			if(CheckCollisionWithPlayer()){
				state = PLAYER_HITTED;
				moving_phase = FOUND_PLAYER;
			}
			break;
		case PLAYER_HITTED:
			if(enemySprite.getAnimation()!= PLAYER_HITTED) enemySprite.setAnimation(PLAYER_HITTED, false);
			if(enemySprite.loopFinished()){
				state = IDLE;
			}
			break;
		case WALL_HITTED:
			if(enemySprite.getAnimation()!= WALL_HITTED) enemySprite.setAnimation(WALL_HITTED, false);
			if(enemySprite.loopFinished()){
				state = STUNNED;
			}
			break;
		case STUNNED:
			if(enemySprite.getAnimation()!= STUNNED) enemySprite.setAnimation(STUNNED, true);
			
			if(SP.isFastDevice){
				// Blinking starts after three quarters of stunned_time: (5500>>1)+(5500>>2) =
				// 2750+1375 = 4125 ms after time was set at the wall hit.
				if(((int) System.currentTimeMillis() - time) > ((stunned_time>>1) + (stunned_time>>2))){
					blink = SP.isModule(SP.iFrame);
				}
			}
			else{
				if(((int) System.currentTimeMillis() - time) > ((stunned_time>>1) + (stunned_time>>2))){
					startBlinkLowDevice = true;
				}
			}
			
			break;
		case HITTED:
			if(enemySprite.getAnimation()!= HITTED) enemySprite.setAnimation(HITTED, false);
			
			if(SP.isFastDevice){
				if(((int) System.currentTimeMillis() - time) > ((stunned_time>>1) + (stunned_time>>2))){
					blink = SP.isModule(SP.iFrame);
				}
			}
			else{
				// On slow devices a hit starts blinking at once instead of waiting for the 4125 ms
				// mark.
				startBlinkLowDevice = true;
			}
			
			if(enemySprite.loopFinished()){
				state = STUNNED;
			}
			break;
		case DEAD:
			if(enemySprite.getAnimation()!= DEAD) enemySprite.setAnimation(DEAD, false);
			if(enemySprite.loopFinished()){
				// After the death animation ends, Game.isInTheGetho is raised.
				if (((int) System.currentTimeMillis() - time)>0) Game.isInTheGetho = true;
			}	
			break;
		case RECOVER:
			if(enemySprite.getAnimation()!= RECOVER) enemySprite.setAnimation(RECOVER, false);
			if(enemySprite.loopFinished()){
				state = IDLE;
			}
			break;
		case STOP_LASER:
			if(enemySprite.getAnimation()!= STOP_LASER) enemySprite.setAnimation(STOP_LASER, false);
			if(enemySprite.loopFinished()){
				state = IDLE;
			}
			break;
		}
	}
	
	/**
	 * Picks the pattern from the health band: 15+ alternates A and C, 10-14 alternates B and C,
	 * 5-9 and 1-4 also use previous_phase to vary what follows A or B.
	 */
	private void Behavior(){
		if(health>=15){
			switch (phase) {
			case PHASE_A:
				switch (phase_state) {
				case PHASE_START:
					if(Reposition()){
						bullets_count =0;
						phase_state = PHASE_PROCESING;
					}
					break;
				case PHASE_PROCESING:
					// bullets_count starts at 0 and PhaseA adds one per shot, so the phase fires
					// five shots (counts 0 to 4) before ending.
					if(bullets_count <= 4){
						PhaseA();
					}
					else{
						phase_state = PHASE_ENDED;
					}
					break;
				case PHASE_ENDED:
					previous_phase = phase;
					phase= PHASE_C;
					phase_state = PHASE_START;
					break;

				default:
					break;
				}
				break;
			case PHASE_C:
				switch (phase_state) {
				case PHASE_START:
					if(Reposition()){
						moving_phase = SWITCH_ON;
						phase_state = PHASE_PROCESING;
					}
					break;
				case PHASE_PROCESING:
					PhaseC();
					break;
				case PHASE_ENDED:
					previous_phase = phase;
					phase= PHASE_A;
					phase_state = PHASE_START;
					break;

				default:
					break;
				}
				break;
			default:
				break;
			}	
		}
		else if((health>=10)&&(health<15)){
			switch (phase) {
			case PHASE_B:
				switch (phase_state) {
				case PHASE_START:
					if(Reposition()){
						state = PREPARING_LASER;
						phase_state = PHASE_PROCESING;
					}
					break;
				case PHASE_PROCESING:
					PhaseB();
					break;
				case PHASE_ENDED:
					previous_phase = phase;
					phase= PHASE_C;
					phase_state = PHASE_START;
					break;

				default:
					break;
				}
				break;
			case PHASE_C:
				switch (phase_state) {
				case PHASE_START:
					if(Reposition()){
						moving_phase = SWITCH_ON;
						phase_state = PHASE_PROCESING;
					}
					break;
				case PHASE_PROCESING:
					PhaseC();
					break;
				case PHASE_ENDED:
					previous_phase = phase;
					phase= PHASE_B;
					phase_state = PHASE_START;
					break;

				default:
					break;
				}
				break;
			default:
				break;
			}	
		}
		else if((health>=5)&&(health<10)){
			switch (phase) {
			case PHASE_A:
				switch (phase_state) {
				case PHASE_START:
					if(Reposition()){
						bullets_count =0;
						phase_state = PHASE_PROCESING;
					}
					break;
				case PHASE_PROCESING:
					if(bullets_count <= 4){
						PhaseA();
					}
					else{
						phase_state = PHASE_ENDED;
					}
					break;
				case PHASE_ENDED:
					// Below 10 health, after a volley the tank lasers if the phase before the
					// volley was not the laser, otherwise it charges.
					if(previous_phase!= PHASE_B){
						previous_phase = phase;
						phase= PHASE_B;
					}
					else{
						previous_phase = phase;
						phase= PHASE_C;
					}
					phase_state = PHASE_START;
					break;

				default:
					break;
				}
				break;
			case PHASE_B:
				switch (phase_state) {
				case PHASE_START:
					if(Reposition()){
						state = PREPARING_LASER;
						phase_state = PHASE_PROCESING;
					}
					break;
				case PHASE_PROCESING:
					PhaseB();
					break;
				case PHASE_ENDED:
					previous_phase = phase;
					phase= PHASE_A;
					phase_state = PHASE_START;
					break;

				default:
					break;
				}
				break;
			case PHASE_C:
				switch (phase_state) {
				case PHASE_START:
					if(Reposition()){
						moving_phase = SWITCH_ON;
						phase_state = PHASE_PROCESING;
					}
					break;
				case PHASE_PROCESING:
					PhaseC();
					break;
				case PHASE_ENDED:
					previous_phase = phase;
					phase= PHASE_A;
					phase_state = PHASE_START;
					break;

				default:
					break;
				}
				break;
			default:
				break;
			}	
		}
		else if((health>=1)&&(health<5)){
			switch (phase) {
			case PHASE_A:
				switch (phase_state) {
				case PHASE_START:
					if(Reposition()){
						bullets_count =0;
						phase_state = PHASE_PROCESING;
					}
					break;
				case PHASE_PROCESING:
					if(bullets_count <= 4){
						PhaseA();
					}
					else{
						phase_state = PHASE_ENDED;
					}
					break;
				case PHASE_ENDED:
					if(previous_phase!= PHASE_B){
						previous_phase = phase;
						phase= PHASE_B;
					}
					else{
						previous_phase = phase;
						phase= PHASE_C;
					}
					phase_state = PHASE_START;
					break;

				default:
					break;
				}
				break;
			case PHASE_B:
				switch (phase_state) {
				case PHASE_START:
					if(Reposition()){
						state = PREPARING_LASER;
						phase_state = PHASE_PROCESING;
					}
					break;
				case PHASE_PROCESING:
					PhaseB();
					break;
				case PHASE_ENDED:
					// In the lowest band a laser that followed a volley is repeated once,
					// otherwise the next phase is a volley.
					if(previous_phase== PHASE_A){
						previous_phase = phase;
						phase= PHASE_B;
					}
					else{
						previous_phase = phase;
						phase= PHASE_A;
					}
					phase_state = PHASE_START;
					break;

				default:
					break;
				}
				break;
			case PHASE_C:
				switch (phase_state) {
				case PHASE_START:
					if(Reposition()){
						moving_phase = SWITCH_ON;
						phase_state = PHASE_PROCESING;
					}
					break;
				case PHASE_PROCESING:
					PhaseC();
					break;
				case PHASE_ENDED:
					previous_phase = phase;
					phase= PHASE_A;
					phase_state = PHASE_START;
					break;

				default:
					break;
				}
				break;
			default:
				break;
			}	
		}
	}
	
	/**
	 * Fires one bullet each time shooting_delay (1600 ms) has passed since time, which Reposition
	 * resets, so the first shot comes 1600 ms after the tank is back in place.
	 */
	private void PhaseA(){
		if(phase!= PHASE_A) phase = PHASE_A;
		if(((int) System.currentTimeMillis() - time)>shooting_delay){
			switch (state) {
			case IDLE:
				// Uses the first bullet that is not alive; if all five are alive no bullet is
				// fired, but the shot is still counted.
				for (int i=0;i<bulletPool.length;i++){
					if(!bulletPool[i].isAlive()){
						bulletPool[i].setPosX(GetPivotX()-32);
						bulletPool[i].setPosY(GetPivotY()-(Gfx.bulletSmall.getHeight()>>1));
						bulletPool[i].setAlive(true);
						break;
					}
				}
				time = (int) System.currentTimeMillis();
				bullets_count += 1;
				state = SHOOTING;		
				break;
			case SHOOTING:
				break;
			}
		}
	}
	
	/**
	 * Runs the laser after PREPARING_LASER: it waits laser_charge_time (3000 ms) from the end of
	 * the preparing animation, then fires until the laser animation ends.
	 */
	private void PhaseB(){
		if(phase!= PHASE_B) phase = PHASE_B;
		switch (state) {
		case CHARGING_LASER:
			if(((int) System.currentTimeMillis() - time)> laser_charge_time){
				state = LASER;
			}
			break;
		case LASER:
			// The laser hurts a player whose feet are within 40 px above the pivot Y, or who is
			// below the pivot Y and not in animation 16.
			if(((Player.getY()+Player.getHeight()<GetPivotY())&&(Player.getY()+Player.getHeight()>=GetPivotY() -40))||
					((Player.getY()+Player.getHeight()>GetPivotY())&&(Player.getAnimation()!= 16))){
				Player.lessLife(18, false, true, false);
			}
			break;
		case STOP_LASER:
			if(enemySprite.loopFinished()){
				phase_state = PHASE_ENDED;
			}
			break;
		}
	}
	
	/**
	 * Runs the charge: wait for the current animation, start moving, drive left, then wait for the
	 * hit-player or wall outcome to return to IDLE before ending the phase.
	 */
	private void PhaseC(){
		if(phase!= PHASE_C) phase = PHASE_C;
		switch (moving_phase) {
		case SWITCH_ON:
			if(enemySprite.loopFinished()){
				state = START_MOVING;
			}
			break;
		case DRIVING:
			// The tank moves 8 px per frame and stops once posX reaches 864 or less (wall 832 +
			// 32); time marks the impact for the stun timers.
			if(posX > reactionDistanceXLeftColision + 32){
				posX -= moveSpeed;
			}
			else if(posX <= reactionDistanceXLeftColision + 32){
				state = WALL_HITTED;
				moving_phase = FOUND_WALL;
				time = (int) System.currentTimeMillis();
			}
			break;
		case FOUND_PLAYER:
			if(state== IDLE){
				phase_state = PHASE_ENDED;
			}
			break;
		case FOUND_WALL:
			if(state== IDLE){
				phase_state = PHASE_ENDED;
			}
			// After stunned_time (5500 ms) from the wall hit the tank recovers, and both blink
			// flags are cleared so it is drawn solid again.
			if(((int) System.currentTimeMillis() - time)> stunned_time){
				state = RECOVER;
				time = (int) System.currentTimeMillis();
				blink = false;
				startBlinkLowDevice = false;
			}
			break;

		default:
			break;
		}
	}
		
	public void Paint(Graphics g){
		for (int i=0;i<bulletPool.length;i++){
			if(bulletPool[i].isAlive())bulletPool[i].paint(g);
		}
		// The sprite is drawn 16 px right and 32 px below posX/posY in screen space;
		// m_iHittedExtraX shifts it while a hit is being shown.
		enemySprite.setDrawPosition(posX + 16 - Game.getScrollX() + m_iHittedExtraX, posY + 32 - Game.getScrollY());
		if(SP.isFastDevice){
			if(state== DEAD)blink = false;
			if(!blink) enemySprite.drawFrame(g);
		}
		else{
			// On slow devices blinking flips once per paint while startBlinkLowDevice is set, and
			// is forced off in player animation 15 and on death.
			if(Player.getAnimation()== 15) blinkLowDevice = false;
			if(state== DEAD)blinkLowDevice = false;
			
			if(!blinkLowDevice) enemySprite.drawFrame(g);
			
			if(startBlinkLowDevice){
				blinkLowDevice = SP.isModule(SP.isPaintingScreen);
			}
			else blinkLowDevice = false;
		}
	}

	/**
	 * The player counts as inside when their feet are at y 416 or above; the first such frame
	 * stops the camera and starts the reaction delay.
	 */
	private boolean PlayerIsInBossArea(){
		if(Player.getY()+Player.getHeight() <= 416){
			if(!camera_locked){
				Game.stopCamera(true);
				camera_locked = true;
				reaction_timer = (int) System.currentTimeMillis();
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Moves one step back toward initialPosX per call and returns true only when there, resetting
	 * time as the start of the next phase.
	 */
	private boolean Reposition(){
		state = IDLE;
		if(posX!= initialPosX){
			if(posX> initialPosX) posX--;
			else if(posX< initialPosX) posX += (moveSpeed>>1);
			return false;
		}
		else{
			time = (int) System.currentTimeMillis();
			return true;
		}
	}
	
	/**
	 * Frees the sprite's images and data and clears enemySprite, so UpdateIA and Paint must not
	 * run afterwards; any exception during the release is ignored.
	 */
	public void DeleteMotionWeelderData() 
	{
		try
		{ 
			enemySprite.unloadPoolImage();
			enemySprite.unloadSpriteData();
			enemySprite = null;
		}
	   catch(Exception e){
		   
	   }
	}
	
	private int GetPivotX(){
		int fixX = (16);
		return posX +fixX;
	}

	private int GetPivotY(){
		int fixY = (0);
		return posY -fixY;
	}
	
	/**
	 * Overlap test between the tank pivot and the player's centre: |dx| < 32+16 = 48 and |dy| <
	 * 24+16 = 40.
	 */
	private boolean CheckCollisionWithPlayer(){
		if((Math.abs(GetPivotX() - (Player.getX() + (Player.getWidth()>>1)))< ((width>>1) + (width>>2)))&&
				(Math.abs(GetPivotY() - (Player.getY() + (Player.getHeight()>>1))) < ((height>>1) + (height/3)))){
			return true;
		}
		return false;
	}
	
	/**
	 * The player can damage the tank only while it is stunned, and only when the player's hit
	 * counter has moved past m_iHittedCount.
	 */
	private void PlayerHitBoss(){
		if(m_iHittedCount < Player.ms_lPlayeHitCount)
			{
				if(state== STUNNED){
					// This box is slightly shorter than the contact box: |dy| < 24+12 = 36.
					if((Math.abs(GetPivotX() - (Player.getX() + (Player.getWidth()>>1)))< ((width>>1) + (width>>2)))&&
							(Math.abs(GetPivotY() - (Player.getY() + (Player.getHeight()>>1))) < ((height>>1) + (height>>2)))){
						// Damage depends on the player's animation: 2-4 on frame 1 deal 1, 6 deals
						// 2, 13 deals 3.
						if(((Player.getAnimation()==2)||(Player.getAnimation()==3)||(Player.getAnimation()==4))&&(Player.getFrame() == 1)){
														SubstractHealth(1);
													}
						else if(Player.getAnimation()==6){
							SubstractHealth(2);
						}
						else if(Player.getAnimation()==13){
							SubstractHealth(3);
						}
					}

					// Animation 15 past frame 16 deals 5 with no distance check, but only when the
					// player faces the tank's side as given by getOrientation.
					if(Player.getAnimation()==15){
						if( (GetPivotX() > (Player.getX() + (Player.getWidth()>>1))) ){
							if( (Player.getOrientation()&&  (Player.getFrame() > 16)))
								SubstractHealth(5);
						} else if((!Player.getOrientation()&&  (Player.getFrame() > 16))) {
							SubstractHealth(5);
						}
					}
				}
			}
	}
	
	/**
	 * Applies damage, reports it to the player, and starts the hit freeze frames through
	 * initStopframesByHit.
	 */
	private void SubstractHealth(int amount){
		health -=amount;
		Player.colisionFist(amount, true, true);
		// A hit that leaves health at 0 or below ends the fight: health is forced to 0 and the
		// death animation plays.
		if(health> 0)state = HITTED;
		else{
			health =0;
			isDead = true;
			time = (int) System.currentTimeMillis();
			// Game.time is set together with time so both record the moment of death.
			Game.time= (int) System.currentTimeMillis();
			state = DEAD;
		}
		initStopframesByHit(amount);
	}
	
	/**
	 * Moves the shared timer forward, which delays every wait measured from time: shots, laser
	 * charge, stun and the death check.
	 */
	public void SetTime(int _time){
		time+=_time;
	}
}
