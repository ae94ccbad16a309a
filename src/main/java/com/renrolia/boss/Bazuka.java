/*
 * Runs a turret-style boss that fires pooled bullets, drops a missile rain after it is stunned,
 * and hurts or is hurt by the player on contact. UpdateIA is the per-frame entry point: it first
 * waits for the player to enter a fixed zone around the spawn point, then lets CheckAnimation
 * advance the AI state whenever a non-looping animation finishes, and lets Behavior pick an attack
 * phase by health band. SubstractHealth is where damage lands: it moves the boss into a stunned or
 * death state and resets the phase machine. The fields time, recover_timer and reaction_timer hold
 * millisecond stamps shared by these methods, and Paint draws the bullets, the sprite and the
 * missiles from the same state.
 */
package com.renrolia.boss;

import WelderTools.WeeldSprite;

import com.renrolia.finalkombat2.Game;
import com.renrolia.finalkombat2.Gfx;
import com.renrolia.finalkombat2.Player;
import com.renrolia.finalkombat2.enemigos.Bullet;
import com.renrolia.finalkombat2.enemigos.Enemy;
import com.renrolia.finalkombat2.resources.MissileRainSystem;

import javax.microedition.lcdui.Graphics;

public class Bazuka extends Enemy {

    //Enemy Atributes
    private int width;
    private int height;
    private boolean facingRight;
    /**
     * Bounds of the zone in which the player wakes the boss, fixed from the spawn point and never
     * moved afterwards.
     */
    private int reactionDistanceXLeft;
    private int reactionDistanceXRight;
    private int reactionDistanceYTop;
    private int reactionDistanceYBottom;
    private int initialPosX;
    private int initialPosY;
    /**
     * Durations below are in milliseconds and are compared against truncated
     * System.currentTimeMillis() stamps.
     */
    private int fire_rate;
    /**
     * Stamp of the last shot cycle end or the last hit, read by the idle fire delay, the stun
     * delay and the special aim delay.
     */
    private int time;
    /**
     * Stamp of the last missile launch (or construction); Recover waits special_hit_rest_time past
     * it.
     */
    private int recover_timer;
    /**
     * Zero means the player has not yet entered the zone; set once on first entry and never
     * cleared.
     */
    private int reaction_timer;
    private int reaction_time;
    private int stunned_time;
    private int special_hit_aiming_time;
    private int special_hit_rest_time;
    private boolean blink;
    /**
     * Fixed pool of five bullets reused by both phases; when all five are alive a shot spawns
     * nothing.
     */
    private Bullet[] bulletPool = new Bullet[5];
    private MissileRainSystem missile;

    private boolean camera_locked = false;

    //Phaes SubMachine
    private int phase_state;//Here we keep track of the current state of state system machine
    private final int PHASE_START = 0; //Waiting for the boss to recover before the next action
    private final int PHASE_PROCESING = 1;//The current phase is running
    private final int PHASE_ENDED = 2;//This state happens when a phase is ended

    //Subphase State Machine
    private int phase;
    private int previous_phase;
    private final int PHASE_A = 0; //shooting aimed up
    private final int PHASE_B = 1;	//shooting aimed down

    //AI state
    private int state;
    /**
     * State values double as animation indices in the sprite data, since CheckAnimation passes
     * state constants straight to setAnimation.
     */
    public static final int IDLE = 0;
    public static final int PRE_AIM_UP = 1;
    public static final int AIMING_UP = 2;
    public static final int SHOOTING_UP = 3;

    public static final int PRE_AIM_DOWN = 4;
    public static final int AIMING_DOWN = 5;
    public static final int SHOOTING_DOWN = 6;

    public static final int HITTED_UP = 7;
    public static final int HITTED_DOWN = 8;

    public static final int PRE_SPECIAL_HIT_AIM = 9;
    public static final int SPECIAL_HIT_AIMING = 10;
    public static final int SPECIAL_HIT_SHOOTING = 11;

    public static final int DEATH_DOWN = 12;
    public static final int DEATH_UP = 13;
    //Asets
    private String bazukaPngPath = "/bazooka.png";
    private String bazukaAnuPath = "/bazooka.anu";

    /**
     * Guards the shooting states so only one bullet leaves per shooting animation, even though the
     * state lasts several frames.
     */
    private boolean shooted = false;
    
  
    /**
     * Builds the boss at full health 13 facing right, loads its sprite sheets, and stamps the
     * timers so the first attack cannot begin before the rest delay has passed.
     */
    public Bazuka(int _ID, int _posX, int _posY) {
        this.posX = _posX;
        this.posY = _posY;
        this.width = 64;
        this.height = 64;
        this.state=IDLE;
        this.health = 13;

        this.initialPosX = this.posX;
        this.initialPosY = this.posY;
        
        //For the detection ZOne				
        this.reactionDistanceXLeft = this.initialPosX - 256;
        this.reactionDistanceXRight = initialPosX + 256;
        // Vertical bounds are tested against the player's feet: with initialPosY 700 the feet must
        // lie between 540 and 740.
        this.reactionDistanceYTop = this.initialPosY - 160;
        this.reactionDistanceYBottom = this.initialPosY + 32 + 8;

        enemySprite = new WeeldSprite(_ID,
                new String[]{bazukaPngPath, "/fx_01.png", "/fx_04.png"},
                bazukaAnuPath, _posX, _posY, Gfx.totalWeeldSprite);
        enemySprite.loadPoolImage();
        enemySprite.setAnimation(IDLE, true);
        
        facingRight=true;
        phase = 0;
        phase_state = 0;

        phase=PHASE_A;
        this.previous_phase = this.phase;
        camera_locked = false;
        phase_state = this.PHASE_START;

        // Bullets are created dead at the pivot so the shooting code can find free slots by
        // isAlive alone.
        for(int i=0;i<this.bulletPool.length;i++){
        	this.bulletPool[i]=new Bullet(GetPivotX(),GetPivotY(),true,true);
        	this.bulletPool[i].setAlive(false);
        }
        
        this.blink=false;
        this.reaction_timer = 0;
        // Casting to int truncates the clock, but later differences are taken in int arithmetic
        // too, so elapsed times stay correct as long as they are under about 24 days.
        this.recover_timer = (int) System.currentTimeMillis();
        this.time = (int) System.currentTimeMillis();
        this.shooted=false;
        
        // With these values a hit stuns for 1.3 s, the special aim holds 0.7 s, and the boss rests
        // 3 s after its missiles before a phase may start.
        this.reaction_time= 1300;
        this.stunned_time =1300;
        this.fire_rate=1100;
        this.special_hit_aiming_time=700;
        this.special_hit_rest_time=3000;
        
        
  	// The missile system is anchored 128 pixels above the pivot at spawn time and is not moved
  	// with the boss.
  	this.missile=new MissileRainSystem(6,this.GetPivotX(),this.GetPivotY()-128);
    }

    
    //IA General del Bazuca
    
    public void UpdateIA() {
    	
    	 // Bullets, flipping, missiles and the sprite update every frame, even before the player
    	 // wakes the boss, so shots already fired keep flying.
    	 runStopframesByHit();
    	 
          for(int i=0;i<this.bulletPool.length;i++){
 	        if(this.bulletPool[i].isAlive()){
 	        	this.bulletPool[i].update();
 	        }
          }
    	 
        //voltea
        if (state!=DEATH_DOWN && state!=this.DEATH_UP) {
            Flip();
        }
        this.missile.Update();
        enemySprite.update();

        if (PlayerIsInBossArea()) {
            // The whole AI, including both collision checks, is held back until 1300 ms after the
            // player first entered the zone.
            if (((int) System.currentTimeMillis() - reaction_timer) > this.reaction_time) {
                //Actualzia el estado de animacion del bazooka
                CheckAnimation();
                //Ahora el IA
                if (state!=this.DEATH_DOWN && state!=this.DEATH_UP) {
                    // While the player is dead the boss shows IDLE without changing state, so it
                    // resumes where it stopped.
                    if (!Player.isDead()) {
                        Behavior();
                    } else {
                        if (enemySprite.getAnimation() != IDLE) {
                            enemySprite.setAnimation(IDLE, true);

                        }
                    }
                }

                //Colision del Boss con el Player
                if (CheckCollisionWithPlayer()) {
                    //si golpea cae el orden invertido
                    Player.lessLife(20, !Player.getOrientation(), true, false);
                }

                //Colision del Boss por parte del Player
                PlayerHitBoss();
            }
        } else {
            if (enemySprite.getAnimation() != IDLE) {
                enemySprite.setAnimation(IDLE, true);
            }
        }
        
        //Keep the player above the floor limit of the boss area
        if (Player.getY() + Player.getHeight() > 896) {
            // Steps posYplayer up one pixel at a time until the feet are at or above 896; feet at
            // 900 take four steps.
            while (Player.getY() + Player.getHeight()> 896) {
                Player.posYplayer--;
            }
        }
    }

    //Keeps the sprite animation in sync with the AI state and advances the state when an animation ends
    private void CheckAnimation() {
        // Every animation except IDLE is set non-looping so loopFinished can signal its end and
        // drive the next state; IDLE only changes when Behavior or SubstractHealth moves state.
        switch (state) {
            case IDLE:
                if (enemySprite.getAnimation() != IDLE) {
                    enemySprite.setAnimation(IDLE, true);
                }

                break;
            case PRE_AIM_UP:
                if (enemySprite.getAnimation() != PRE_AIM_UP) {
                    enemySprite.setAnimation(PRE_AIM_UP, false);
                }
                if (enemySprite.loopFinished()) {
                    state = AIMING_UP;
                }
                break;
            case AIMING_UP:
                if (enemySprite.getAnimation() != AIMING_UP) {
                    enemySprite.setAnimation(AIMING_UP, false);
                }
                if (enemySprite.loopFinished()) {
                    state = SHOOTING_UP;
                }
                break;
            case SHOOTING_UP:
                if (enemySprite.getAnimation() != SHOOTING_UP) {
                    enemySprite.setAnimation(SHOOTING_UP, false);
                }
                if (enemySprite.loopFinished()) {
                    state = IDLE;
                }
                break;
            case PRE_AIM_DOWN:
                if (enemySprite.getAnimation() != PRE_AIM_DOWN) {
                    enemySprite.setAnimation(PRE_AIM_DOWN, false);
                }
                if (enemySprite.loopFinished()) {
                    state = AIMING_DOWN;
                }
                break;
            case AIMING_DOWN:
                if (enemySprite.getAnimation() != AIMING_DOWN) {
                    enemySprite.setAnimation(AIMING_DOWN, false);
                }
                if (enemySprite.loopFinished()) {
                    state = SHOOTING_DOWN;
                }
                break;
            case SHOOTING_DOWN:
                if (enemySprite.getAnimation() != SHOOTING_DOWN) {
                    enemySprite.setAnimation(SHOOTING_DOWN, false);
                }
                if (enemySprite.loopFinished()) {
                    state = IDLE;
                }
                break;

            case HITTED_UP:
                if (enemySprite.getAnimation() != HITTED_UP) {
                    enemySprite.setAnimation(HITTED_UP, false);
                }
                // Both stun states need the hit animation finished and stunned_time since the hit,
                // whose stamp SubstractHealth set, then always lead to the special attack.
                if (enemySprite.loopFinished() && (int) System.currentTimeMillis() - time > stunned_time) {
                    state = PRE_SPECIAL_HIT_AIM;
                }
                break;
            case HITTED_DOWN:
                if (enemySprite.getAnimation() != HITTED_DOWN) {
                    enemySprite.setAnimation(HITTED_DOWN, false);
                }

                if (enemySprite.loopFinished() && (int) System.currentTimeMillis() - time > stunned_time) {
                    state = PRE_SPECIAL_HIT_AIM;
                }
                break;
            case PRE_SPECIAL_HIT_AIM:
                if (enemySprite.getAnimation() != PRE_SPECIAL_HIT_AIM) {
                    enemySprite.setAnimation(PRE_SPECIAL_HIT_AIM, false);
                }
                if (enemySprite.loopFinished()) {
                    // Restamping here makes the special aim delay count from the end of the
                    // pre-aim animation, not from the hit.
                    time = (int) System.currentTimeMillis();
                    state = SPECIAL_HIT_AIMING;
                }
                break;
            case SPECIAL_HIT_AIMING:
                if (enemySprite.getAnimation() != SPECIAL_HIT_AIMING) {
                    enemySprite.setAnimation(SPECIAL_HIT_AIMING, false);
                }
                if (enemySprite.loopFinished() && (int) System.currentTimeMillis() - time > special_hit_aiming_time) {
                    state = SPECIAL_HIT_SHOOTING;
                }

                break;
            case SPECIAL_HIT_SHOOTING:
                if (enemySprite.getAnimation() != SPECIAL_HIT_SHOOTING) {
                    enemySprite.setAnimation(SPECIAL_HIT_SHOOTING, false);
                }
                if (enemySprite.loopFinished()) {
                    // Missiles launch only on the frame the shot animation ends; recover_timer is
                    // restamped so Recover holds the next phase for special_hit_rest_time.
                    missile.LaunchMissiles();
                    state = IDLE;
                    recover_timer = (int) System.currentTimeMillis();
                }
                break;
            case DEATH_DOWN:
                if (enemySprite.getAnimation() != DEATH_DOWN) {
                    enemySprite.setAnimation(DEATH_DOWN, false);
                }
                // Reaching the end of a death animation sets the game flag every later frame as
                // well, since the state stays DEATH_*.
                if (enemySprite.loopFinished() && (int) System.currentTimeMillis() - time > 0) {
                    Game.isInTheGetho = true;
                }
                break;
            case DEATH_UP:
                if (enemySprite.getAnimation() != DEATH_UP) {
                    enemySprite.setAnimation(DEATH_UP, false);
                }
                if (enemySprite.loopFinished() && (int) System.currentTimeMillis() - time > 0) {
                    Game.isInTheGetho = true;
                }
                break;

        }
    }

    /**
     * Health picks the band: 10 and above runs only phase A, 6 to 9 only phase B, 1 to 5
     * alternates A and B each time a phase ends; health 0 runs nothing.
     */
    private void Behavior() {
        if (health >= 10) {
            switch (phase) {
                case PHASE_A:
                    switch (phase_state) {
                        case PHASE_START:
                            // A phase starts only from IDLE and after the rest delay since the
                            // last missile launch.
                            if (Recover()) {
                                phase_state = PHASE_PROCESING;

                            }
                            break;
                        case PHASE_PROCESING:
                            PhaseA();
                            break;
                        case PHASE_ENDED:
                            previous_phase = phase;
                            phase = PHASE_A;
                            phase_state = PHASE_START;
                            break;

                    }
                    break;

                // In this band phase B does nothing, so SubstractHealth resets phase to PHASE_A
                // whenever health lands in this band.
                case PHASE_B:
                    break;
            }

        } else if (health >= 6) {
            // Mirrors the first band with phase B; SubstractHealth sets phase to PHASE_B when
            // health falls to 6..9, e.g. 10 hit for 1 becomes 9.
            switch (phase) {
                case PHASE_A:
                    break;
                case PHASE_B:
                    switch (phase_state) {
                        case PHASE_START:
                            if (Recover()) {
                                phase_state = PHASE_PROCESING;
                            }
                            break;
                        case PHASE_PROCESING:
                            PhaseB();
                            break;
                        case PHASE_ENDED:
                            previous_phase = phase;
                            phase = PHASE_B;
                            phase_state = PHASE_START;
                            break;

                    }
                    break;
            }

        } else if (health >= 1) {
            // Below 6 SubstractHealth leaves phase alone, so this band continues from whichever
            // phase was current and then swaps at each PHASE_ENDED.
            switch (phase) {
                case PHASE_A:
                    switch (phase_state) {
                        case PHASE_START:
                            if (Recover()) {
                                phase_state = PHASE_PROCESING;
                            }
                            break;
                        case PHASE_PROCESING:
                            PhaseA();
                            break;
                        case PHASE_ENDED:
                            previous_phase = phase;
                            phase = PHASE_B;
                            phase_state = PHASE_START;
                            break;

                    }
                    break;
                case PHASE_B:
                    switch (phase_state) {
                        case PHASE_START:
                            if (Recover()) {
                                phase_state = PHASE_PROCESING;
                            }
                            break;
                        case PHASE_PROCESING:
                            PhaseB();
                            break;
                        case PHASE_ENDED:
                            previous_phase = phase;
                            phase = PHASE_A;
                            phase_state = PHASE_START;
                            break;
                    }
                    break;

            }

        }
    }

    /**
     * Handles only IDLE and SHOOTING_UP; the pre-aim and aiming steps in between are advanced by
     * CheckAnimation.
     */
    private void PhaseA() {
        if(phase!=PHASE_A)
            phase=PHASE_A;
        switch (state) {
            case IDLE:
                // The next aim starts fire_rate after the stamp left by the last shot cycle or
                // hit.
                if ((int) System.currentTimeMillis() - time > fire_rate) {
                    state = PRE_AIM_UP;
                    shooted = false;
                }
                break;
            case SHOOTING_UP:
                if (!shooted) {
                	// Takes the first dead bullet in the pool and sets shooted, so the shot fires
                	// once per SHOOTING_UP.
                	for(int i=0;i<this.bulletPool.length;i++){
                		if(!this.bulletPool[i].isAlive()){
                        	if(facingRight){
                        		// Muzzle sits 56 pixels to the facing side of the pivot and 32
                        		// above it for the upward shot.
                        		this.bulletPool[i].setPosX(GetPivotX()+64-8);
                        	}else{
                        		this.bulletPool[i].setPosX(GetPivotX()-64+8);
                        	}
                        	this.bulletPool[i].setPosY(GetPivotY()-32);
                        	this.bulletPool[i].setDirection(facingRight);
                        	this.bulletPool[i].setAlive(true);
                        	shooted=true;
                        	break;
                		}
                	}
                }

                // Reads the same loopFinished result CheckAnimation used this frame, since the
                // sprite is not updated in between.
                if (enemySprite.loopFinished()) {
                    time = (int) System.currentTimeMillis();
                    phase_state = PHASE_ENDED;
                }
                break;

        }
    }
    /**
     * Same flow as PhaseA with the downward animations; the muzzle is 48 pixels to the side and
     * only 6 above the pivot.
     */
    private void PhaseB(){
    	if(phase!=PHASE_B)
    		phase=PHASE_B;
        switch (state) {
            case IDLE:
                if ((int) System.currentTimeMillis() - time > fire_rate) {
                    state = PRE_AIM_DOWN;
                    shooted = false;
                }
                break;
            case SHOOTING_DOWN:
                if (!shooted) {
                	for(int i=0;i<this.bulletPool.length;i++){
                		if(!this.bulletPool[i].isAlive()){
                        	if(facingRight){
                        		this.bulletPool[i].setPosX(GetPivotX()+64-16);
                        	}else{
                        		this.bulletPool[i].setPosX(GetPivotX()-64+16);
                        	}
                        	this.bulletPool[i].setPosY(GetPivotY()-6);
                        	this.bulletPool[i].setDirection(facingRight);
                        	this.bulletPool[i].setAlive(true);
                        	shooted=true;
                        	break;
                		}
                	}
                }

                if (enemySprite.loopFinished()) {
                    time = (int) System.currentTimeMillis();
                    phase_state = PHASE_ENDED;
                }
                break;

        }


    }


    /**
     * Bullets are drawn first and missiles last, so missiles appear over the boss and bullets
     * under it.
     */
    public void Paint(Graphics g) {

    	
    	for(int i=0;i<this.bulletPool.length;i++){
    		if(this.bulletPool[i].isAlive()){
    			this.bulletPool[i].paint(g);
    		}
    	}
        
    	// The sprite is drawn 16 right and 32 below posX/posY in screen space, plus the hit-shake
    	// offset from m_iHittedExtraX; blink skips only the sprite.
    	enemySprite.setDrawPosition(posX+16 - Game.getScrollX()+this.m_iHittedExtraX, posY+32 - Game.getScrollY());
        if (!blink) {
            enemySprite.drawFrame(g);
        }

        this.missile.Draw(g);
    }

    private boolean PlayerIsInBossArea() {
        if (Player.getX() >= reactionDistanceXLeft && Player.getX() <= reactionDistanceXRight) {
            if (Player.getY() + Player.getHeight() >= reactionDistanceYTop && Player.getY() + Player.getHeight() <= reactionDistanceYBottom) {
                // Zero is the unset marker, so only the first frame in the zone stamps the wake-up
                // time.
                if (reaction_timer == 0) {
                    reaction_timer = (int) System.currentTimeMillis();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * True only in IDLE and when more than special_hit_rest_time has passed since recover_timer.
     */
    private boolean Recover() {
        if (state == IDLE && (int) System.currentTimeMillis() - recover_timer> special_hit_rest_time) {
            return true;
        }
        return false;
    }

    public void DeleteMotionWeelderData() {

        try {

            // Any exception while unloading is ignored; afterwards enemySprite is null, so
            // UpdateIA and Paint must not run again.
            enemySprite.unloadPoolImage();
            enemySprite.unloadSpriteData();
            enemySprite = null;
        } catch (Exception e) {
        }

    }

    /**
     * The pivot is the horizontal centre of the 32-pixel offset used for drawing and for every
     * distance test.
     */
    private int GetPivotX() {
        return posX + 16;
    }

    private int GetPivotY() {
        return posY;
    }

    /**
     * The boss only hurts by touch while shooting or preparing its special attack.
     */
    private boolean CheckCollisionWithPlayer() {

        if (state == SHOOTING_UP
                || state == SHOOTING_DOWN
                || state == PRE_SPECIAL_HIT_AIM
                || state == SPECIAL_HIT_AIMING) {
            // Both axes use three quarters of the 64-pixel size, so contact needs the player's
            // centre within 47 pixels of the pivot on each axis.
            if (Math.abs((GetPivotX()) - (Player.getX() + (Player.getWidth() >> 1))) < (width >> 1) + (width >> 2)) {
                if (Math.abs((GetPivotY()) - (Player.getY() + (Player.getHeight() >> 1))) < (height >> 1) + (height >> 2)) {
                    return true;
                }
            }
        }

        return false;
    }

    private void PlayerHitBoss() {

        // Runs only when the player's hit counter is ahead of the one this enemy tracks, both held
        // outside this file.
        if (m_iHittedCount < Player.ms_lPlayeHitCount) {

        	//Check if can be hitted
            if (state != DEATH_DOWN && state != DEATH_UP) {

                // The boss cannot be hurt while stunned, during the special attack, or once dead;
                // that leaves IDLE, aiming and shooting.
                if (state != PRE_SPECIAL_HIT_AIM
                        && state != SPECIAL_HIT_AIMING
                        && state != SPECIAL_HIT_SHOOTING
                        && state != HITTED_DOWN
                		&& state != HITTED_UP) {

                	//Check if the player is close enough to hit
                    if (Math.abs((GetPivotX()) - (Player.getX() + (Player.getWidth() >> 1))) < (width)) {
                        // Melee reach is 63 pixels sideways and 31 vertically from the pivot to
                        // the player's centre.
                        if (Math.abs((GetPivotY()) - (Player.getY() + (Player.getHeight() >> 1))) < (height >> 1)) {
                            // Only one melee rule applies per call: the first match deals 1, 2 or
                            // 3 damage and returns.
                            if ((Player.getAnimation() == 2
                                    || Player.getAnimation() == 3
                                    || Player.getAnimation() == 4)
                                    && Player.getFrame() == 1) {

                                SubstractHealth(1);
                                return;
                            }
                            if (Player.getAnimation() == 6) {

                                SubstractHealth(2);
                                return;
                            }
                            if (Player.getAnimation() == 13 && Player.getFrame() == 3) {
                                SubstractHealth(3);
                                return;
                            }
                        }
                    }

                    // This attack ignores distance: it hits on frames 17 to 23 if the player faces
                    // the boss side, judged by the player's centre against the pivot.
                    if (Player.getAnimation() == 15) {

                        if((GetPivotX())>(Player.getX() + (Player.getWidth() >> 1))){
                            if(Player.getOrientation()){
                                if(Player.getFrame()>16 && Player.getFrame()<24){
                                    SubstractHealth(1);
                                }
                            }
                        }else{
                            if(!Player.getOrientation()){
                                if(Player.getFrame()>16 && Player.getFrame()<24){
                                    SubstractHealth(1);
                                }
                            }
                        }
                    }
                }

            }

        }
    }

    /**
     * Every hit shakes the screen and restamps time, which both the stun delay and the next idle
     * fire delay count from.
     */
    private void SubstractHealth(int amount) {
        this.health -= amount;
        Player.colisionFist(amount,true, true);
        Game.setQuake(35);
        time = (int) System.currentTimeMillis();
        // A hit during a shooting state leaves state unchanged, so the shot finishes instead of a
        // stun.
        if (health > 0) {
            switch (state) {
                case IDLE:
                case PRE_AIM_UP:
                case AIMING_UP:
                    this.state = HITTED_UP;
                    break;
                case PRE_AIM_DOWN:
                case AIMING_DOWN:

                    this.state = HITTED_DOWN;
                    break;

            }

        } else {
        	// Health is clamped to 0 so overkill damage cannot leave it negative; the death
        	// animation is chosen by the aim direction at the hit.
        	this.isDead=true;
        	health=0;
            switch (state) {
                case IDLE:
                case PRE_AIM_UP:
                case AIMING_UP:
                case SHOOTING_UP:
                    time = (int) System.currentTimeMillis();
                    Game.time = (int) System.currentTimeMillis();
                    state = DEATH_UP;

                    break;
                case PRE_AIM_DOWN:
                case AIMING_DOWN:
                case SHOOTING_DOWN:

                    time = (int) System.currentTimeMillis();
                    Game.time = (int) System.currentTimeMillis();
                    state = DEATH_DOWN;

                    break;
            }

        }
        
        this.initStopframesByHit(amount);
        
        
        // Ending the phase on every hit makes Behavior restart in its current band, and the phase
        // is reassigned so the band's active branch is entered.
        this.phase_state = this.PHASE_ENDED;
        if (health >= 10) {
            this.phase = PHASE_A;
        } else if (health >= 6) {
            this.phase = PHASE_B;
        }
       	
    }

    /**
     * Compares the player's x with posX, not the pivot; orientation byte 0 faces right and 1 faces
     * left, and equal x keeps the current facing.
     */
    private void Flip(){
    	if (Player.getX() > this.posX && !facingRight) {
            enemySprite.setSpriteOrientation((byte) 0);
            facingRight=true;
        } else if (Player.getX() < this.posX && facingRight) {
            enemySprite.setSpriteOrientation((byte) 1);
            facingRight=false;
    	}
    }

}
