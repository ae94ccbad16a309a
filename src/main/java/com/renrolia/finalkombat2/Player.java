/*
 * Runs a single, all-static fighting-game player: init resets every field, update is called once
 * per frame, and paint draws the current sprite frame. Update reads the SP input flags and applies
 * jump and fall physics, the punch combo, the charged big fist, the magic attack, hit reactions
 * and immunity blinking. It then picks an ANIMATION code and pushes it to Gfx.player. The
 * collision methods move the player out of blocks, platforms and objects and set isCollision,
 * which update then reads to decide whether the player is grounded. lessLife, addLife and addMagic
 * keep the level counters and the bar buffers in step.
 */
package com.renrolia.finalkombat2;

import com.renrolia.finalkombat2.resources.SavedData;

import javax.microedition.lcdui.Graphics;

public class Player {

    /**
     * Set when the BIG_FIST sprite animation starts. While it is true, update ignores movement
     * input and stops the freeze from being released.
     */
    public static boolean isBigFist = false;
    private static boolean isCanAeroAtack = false;
    private static int posXplayer;
    public static int posYplayer;
    /**
     * Either ALTURA_PLAYER_EN_PIE or ALTURA_PLAYER_AGACHADO. Update switches it and shifts
     * posYplayer by the difference, so the feet stay at the same y.
     */
    private static int alturaPlayer;
    private static final int ALTURA_PLAYER_EN_PIE = 54;
    private static final int ALTURA_PLAYER_AGACHADO = 27;
    private static final int ANCHO_PLAYER = 27;
    public static  boolean isCroch = false;
    public static  boolean isStandUp = false; 
    public static boolean isChuckNorris = false;
    private static int anchuraPlayer;
    /**
     * Ground walking speed. checkBlock and the knockback moves also use it as a margin and push
     * distance, so stopSpeedPLayer setting it to 0 affects those too.
     */
    private static int speedPlayer;
    private static int speedPlayerJumping;
    /**
     * Vertical speed, with positive values meaning down. Each airborne update adds it to
     * posYplayer and then raises it by deltaAceleration. Jumps start it at -fuerzaSalto, and
     * landing code resets it to 0.
     */
    private static int aceleration;
    private static float bufferAcer;
    public static boolean jumping;
    private static boolean normalJump ; // guarda el tipo de salto
    public static boolean saltoFijo;
    private static int fuerzaSalto;
    private static boolean mirandoDerecha;
    public static boolean isCollision;
    /**
     * True after movePlayerX had to undo a step at the level edge, or while checkCollisionObject
     * finds an overlap. While it is true, walking on the ground does not clear isCollision.
     */
    private static boolean stopCollision;
    /**
     * When true, the movement-input blocks in update are skipped. Punches, landings, big fists and
     * death set it, and the end of an animation or the idle fallback in update clears it.
     */
    private static boolean freezControl;
    private static boolean isHitting;
    /**
     * Position in the three-hit ground combo: 1 shows FIST1, 2 shows FIST2, 3 shows PATADA, and 0
     * means no combo.
     */
    private static int countPunch;
    public static boolean patadaAerea;
    private static int bufferPatadaAerea;
    /**
     * Time summed from SP.dt since the last fire press. Once it reaches timeFistPunchFist,
     * countPunch drops to 0 and the combo restarts.
     */
    private static int bufferTimePunch;
    private static int bufferIsHitting;
    private static int deltaAceleration;
    private static int limitXmax;
    private static int deltaCam;
    private static int attackDistance;
    private static boolean isDeadFalling;
    private static boolean isDeadInFloor;
    public static boolean startCountBigFist;
    public static long timeBigFist;
    public static boolean youMustDie;
    public static boolean hittinghJumping; // indica si el jugador ha sido golpeado mientras saltaba
    private static boolean isZurradaDesdeCampanario; // comprueba si va a sufrir un zurrao ande campanario
    private static int countZurrada; // indica el numero de zurradas consecutivas en hitteo
    private static boolean moveRightJumpingDead;
    private static boolean moveLeftJumpingDead;
    /**
     * Charge time summed into timeBigFist. A quarter of it, 225, starts the CHARGING pose, and
     * going past 900 before release fires the big fist.
     */
    private static final int timeForStartBigFist  = 900;
    //Hittin Strength ( segun el tipo las animaciones)
    public static final int NORMAL_HIT_STR = 1;
    /**
     * A hit strength of 3 passed to colisionFist gives 30 magic points, or 15 against a boss.
     */
    public static final int SUPER_HIT_STR = 3;
	public static final int SPECIAL_HIT_STR=10;
    // constantes de animacions
    private static int ANIMATION = 0;
    /**
     * The same numbers are passed to Gfx.player.setAnimation and compared with getAnimation, so
     * each one also serves as the sprite's animation index.
     */
    public static final int IDLE=0;
    public static final int RUNNING=1;
    public static final int FIST1=2;
    public static final int FIST2=3;
    public static final int PATADA=4;
    public static final int FALLING=5;
    public static final int PATADA_AEREA=6;
    public static final int JUMPING_UP=7;
    public static final int JUMPING_DOWN=8;
    public static final int DEAD_FALLING=9;
    public static final int DEAD_FLOOR=10;
    public static final int CHARGING_BIG_FIST=11;
    public static final int CHARGING=12;
    public static final int BIG_FIST=13;
    public static final int HITTING=14;
    public static final int MAGIC_ATTACK=15;
    public static final int CROUCH=16;
    public static final int HITTING_FALLING=17;
    //magic level
    private static int magic_level;
    /**
     * Magic bar length, scaled by Game.getLongMagixPixels per point. getMagicDelta divides it by
     * 1024 to get the drawn length.
     */
    private static long bufferMagic;
    public static boolean isMagic;
    //life level
    private static int life_level;
    /**
     * Life bar length, on the same scale as bufferMagic. getLifeDelta turns it into the drawn
     * length.
     */
    public static long bufferLife;
    public static boolean inmune;
    private static int timeInmune;
    private static boolean blink;
    private static boolean startBlink;
    /**
     * Once blinking has started, immunity ends when the sum of SP.dt in timeInmune goes past this
     * value.
     */
    private static int timeBlink = 1600;
    /**
     * Shared limit for the combo timeout in bufferTimePunch and for how long a HITTING reaction
     * lasts in bufferIsHitting.
     */
    private static final int timeFistPunchFist = 600;
    /**
     * While positive, update only counts this down by SP.ms_lDeltaTime and returns early, so the
     * player is frozen and the sprite is not updated.
     */
    public static int ms_lPlayeStopTime;
	public static int ms_lPlayeHitCount;
    public static boolean leftWasPressed;
	public static boolean rightWasPressed;
    private static boolean isHittinLowDevie;
    public static boolean checkMeta;
    public static boolean isBoss;
    private static int posYorigin;
    private static int sumador;
    private static boolean isLowAceleration;
    private static boolean checkDoubleColsion;
    public static boolean isOverCar; // indica si el jugador ha caido sobre un coche
    public static boolean colisionWithCar;
    
    /**
     * Resets all per-life state for the current SP.LEVEL and places the camera. It reads
     * posXplayer and posYplayer as they are, so any setPosition call must come before it.
     */
    public static void init(){
        Gfx.player.setAnimation(IDLE, true);
        resetSuperFist();
        // reiniciamos valores de animaciones
        anchuraPlayer = ANCHO_PLAYER;
        alturaPlayer = ALTURA_PLAYER_EN_PIE;
        // Relative shift: calling init again without a new setPosition moves the player 10 more
        // pixels down each time.
        posYplayer+=10;
        isHitting = false;
        isCroch = false;
        isStandUp = true;
        // velocidad andando
        speedPlayer         = 5;
        speedPlayerJumping  = 5;
        deltaAceleration    = 1;
        fuerzaSalto         = 12;  
        jumping             = false;
        saltoFijo           = false;
        isCollision         = false;
        countPunch          = 0;
        patadaAerea         = false;
        bufferPatadaAerea   = 0;
        // Levels 6, 9, 11 and 14 start the player facing left; every other level starts facing
        // right.
        if (SP.LEVEL != 6 && SP.LEVEL!=14 && SP.LEVEL!=9 && SP.LEVEL!=11)
            mirandoDerecha      = true;
        else mirandoDerecha = false;
        
        if (SP.LEVEL == 11)
            isBoss = true;
        else
            isBoss = false;
        
        // With the standing width of 27, the rightmost x that movePlayerX accepts is 2533. The
        // leftmost is the width itself.
        limitXmax = 2560 - getWidth()  ; // calculamos el punto maximo valido para que no se salga de pantalla
        attackDistance      = 18;
        magic_level         = 0;
        bufferMagic         = 0;
        isMagic             = false;
        life_level          = 100;
        // One point more than full life. The existing comment on the magic bar explains the extra
        // point.
        bufferLife          = (int)(Game.getLongMagixPixels()) * (life_level+1); 
        youMustDie          = false;
        hittinghJumping     = false;
        isZurradaDesdeCampanario = false;
        countZurrada        = 0;
        freezControl        = false;
        timeInmune          = 0;
        inmune = false;
        blink = true;
        startBlink = false;
        isDeadFalling       = false; // true cuando el player se cae al vacio
        isDeadInFloor       = false; // true cuando el player cae al suelo
        isChuckNorris       = false;
        ms_lPlayeStopTime        = 0;
		ms_lPlayeHitCount        = 0;
	    ANIMATION  =0;
        aceleration = 0;
        bufferAcer = 0.0f;
        leftWasPressed = false;
        rightWasPressed = false;
        isHittinLowDevie = false;
        stopCollision = false;
        isOverCar = false;
 
        // Levels 3, 7, 11 and 15 never trigger checkMeta; every other level reaches the goal
        // through it.
        switch(SP.LEVEL){
            case 3:
            case 7:
            case 11:
            case 15:
                checkMeta = false;
            break;

            default:
                checkMeta = true;
            break;
        }
        posYorigin = posYplayer;

        startCountBigFist = false;
        timeBigFist = 0;
        SP.pressFire = false;
        // Centres the camera on the player. For example, x = 200 with width 27 and deltaCam 0
        // gives a camera x of 200 - 120 + 13 = 93.
        Game.putCamara(posXplayer-120+(getWidth()>>1)+deltaCam,posYplayer-160+(getHeight()>>1));
    }
    
    /**
     * One frame of player logic, in this order: timers and immunity, the stop time, the magic cap,
     * the big fist charge, input and physics, the goal check and camera, choosing ANIMATION, the
     * crouch height, punch and hit overrides, then syncing and updating Gfx.player and checking
     * for a pause. Later steps override the ANIMATION that earlier steps chose.
     */
    public static void update(){

        // If anything replaced BIG_FIST before its sprite loop finished, this clears the big-fist
        // state here. Otherwise control would stay frozen, because the idle fallback below skips
        // its release while isBigFist is true.
        if ((ANIMATION != BIG_FIST  ) && isBigFist){
            resetSuperFist();
            freezControl = false;
        }

        // A dead player gets no left, right or jump input, even if the keys are held.
        if(isDead())
        {
            SP.pressLeft = false;
            SP.pressRight = false;
        
            SP.pressUp = false;

        }
        // Lets a held direction key cancel the FALLING freeze, as long as the fall speed is still
        // below 19.
        if (ANIMATION == FALLING && (SP.pressRight ||  SP.pressLeft) && aceleration<19)
        {
            freezControl = false;
            
        }
	        // miro si esta inmune
        if (inmune)
        {

            // Blinking starts only after the player touches ground, so immunity time does not run
            // out during a knockback in the air.
            if (isCollision)
            {
                startBlink = true;
            }
           
            if(startBlink)
            {
                 timeInmune += SP.dt;
                if (!isDeadFalling && !isDeadInFloor)
                {
                    if(SP.isFastDevice)
                    {
                        if( !isDeadFalling && !isDeadInFloor )
                        {
                            blink = SP.isModule( SP.iFrame ) ;
                        }
                    }
                    else
                    {
                            // Slow devices blink on a 12-frame cycle: iFrame % 12 values 7 to 11
                            // show the sprite and 0 to 6 hide it.
                            if ( (SP.iFrame%12 ) > (12/2) )
                        {
                            blink = true;
                        }
                        else
                        {
                            blink = false;
                        }
                    }
                }
            }
            

            // With timeBlink at 1600, immunity lasts until more than 1600 has been summed from
            // SP.dt since blinking started.
            if (timeInmune > timeBlink)
            {
                inmune = false;
                  timeInmune = 0;
                  blink = true;
                    startBlink = false;
            }
        }
        

        // bloqueamos el player si es necesario
        if (ms_lPlayeStopTime > 0)
        {
            // Counts down by SP.ms_lDeltaTime. When it reaches zero, camera scrolling resumes on
            // every level except 11.
            ms_lPlayeStopTime -= (int)SP.ms_lDeltaTime;
            if (ms_lPlayeStopTime <= 0 )
            {
                ms_lPlayeStopTime = 0;
				if (SP.LEVEL!= 11)
                Game.stopCamera(false);
            }
            // Returns early, so every later step, including Gfx.player.update and the pause check,
            // is skipped while the player is frozen.
            return;
        }

        // comprobamos si sale magia
        if (magic_level >= 100)
        {
            magic_level = 100;
            bufferMagic = (int)(Game.getLongMagixPixels()) * (magic_level+1); // con el +1 forzamos a que me desenderice del todo barra
            isMagic = true;
        }

        // The count runs only while startCountBigFist is set. startSuperFist sets it when a ground
        // punch is thrown.
        if (startCountBigFist)
        timeBigFist+=SP.dt;

        // Above 225 the CHARGING pose shows. If counting stops before 900, the charge is dropped
        // and the pose goes back to IDLE.
        if (timeBigFist > (timeForStartBigFist / 4))
        {
            ANIMATION = CHARGING;
            if (!startCountBigFist && timeBigFist<timeForStartBigFist)
            {
                ANIMATION = IDLE;
                timeBigFist = 0;
            }
        }
        // Above 900 the full charge pose shows. Once counting stops, the big fist fires and counts
        // as one hit.
        if (timeBigFist > timeForStartBigFist)
        {
            ANIMATION = CHARGING_BIG_FIST;
            if(!startCountBigFist)
            {
                ANIMATION = BIG_FIST;
				timeBigFist = 0;
				ms_lPlayeHitCount += 1;

            }
        }
        // ZONA DE CONTROL DE PULSACIONES (solo las que generan movimiento del player)
        if (!isCollision && !freezControl && !isBigFist)
        {
            // derecha
            if (SP.pressRight)
            {

                // Direct steps happen only on the ground, because air control further down handles
                // horizontal movement while jumping.
                if(!jumping)
                    movePlayerX(speedPlayerJumping);
                // Facing changes only when exactly one direction is held and the player is not
                // taking a hit.
                if (!SP.pressLeft && !isHitting)
                {
                    mirandoDerecha = true;
                         Gfx.player.setSpriteOrientation((byte) 0);
                }
                    
            }

            // Izquierda
            if (SP.pressLeft)
            {

                    if(!jumping)
                    movePlayerX(-speedPlayerJumping);
                if (!SP.pressRight && !isHitting){
                    mirandoDerecha = false;
                          Gfx.player.setSpriteOrientation((byte) 1);
                }
               
            }

            // arriba
            if (SP.pressUp &&!jumping && aceleration == 0 && !isHitting)
            {
                // Starts the jump at once: it moves up by fuerzaSalto now and sets the first
                // airborne step to the same amount. With 12 and a gain of 1 per frame, the rise
                // totals 12 + (12 + 11 + … + 1) = 90 pixels before the fall begins.
                jumping                 = true;
                isCollision             = false;
                posYplayer -= fuerzaSalto;
                aceleration = -fuerzaSalto;

                countPunch              = 0;
                SP.pressUp = false;
            }
        }
        // Grounded control. It is the first of three branches: standing, landing (colliding while
        // still jumping) and airborne (not colliding). Input acts here only when nothing else owns
        // the player.
        if (isCollision && !jumping && !freezControl && !isHitting && ANIMATION != MAGIC_ATTACK &&  !Game.isInTheGetho && !isBigFist)
        {

            // Standing on ground always cancels any leftover vertical speed.
            aceleration = 0;
            // derecha
            if (SP.pressRight)
            {
                // Walking off clears the grounded flag, so the player falls if no collision check
                // confirms ground on the next frame. This does not happen while stopCollision is
                // set, for example after the level edge blocked the step.
                if (!stopCollision)
                isCollision = false;
                movePlayerX(speedPlayer);
                if (!SP.pressLeft)
                    mirandoDerecha = true;
            }
            // Izquierda
            if (SP.pressLeft)
            {
                if (!stopCollision)
                isCollision = false;
                movePlayerX(-speedPlayer);
                if (!SP.pressRight)
                    mirandoDerecha = false;
            }
            // arriba
            if (SP.pressUp && !jumping)
            {
                    jumping                 = true;
                    isCollision             = false;
                    posYplayer -= fuerzaSalto;
                    aceleration = -fuerzaSalto;
                    countPunch              = 0;
                    SP.pressUp = false;
                    patadaAerea             = false;
                    bufferPatadaAerea       = 0;
                    SP.pressFire = false;
              
            }

			// num1 or num3 starts a fixed-direction jump, to the left or right. It forces the
			// matching direction key on and remembers in leftWasPressed or rightWasPressed whether
			// that key was already held.
			if(SP.num1 || SP.num3 )
            {
                jumping                 = true;
                isCollision             = false;
                posYplayer -= fuerzaSalto;
                aceleration = -fuerzaSalto;
                countPunch              = 0;
                SP.pressUp = false;
                patadaAerea             = false;
                bufferPatadaAerea       = 0;
                SP.pressFire = false;
            
                // icono saltyo especial
				if(SP.num1)
				{
					SP.num3 = false;
								SP.pressRight = false;
						rightWasPressed = false;
						if(SP.pressLeft)
							leftWasPressed = true;
								SP.pressLeft = true;
				}
				if(SP.num3)
				{
					SP.num1 = false;
								SP.pressLeft = false;
						leftWasPressed = false;
						if(SP.pressRight)
							rightWasPressed = true;
								SP.pressRight = true;
				}
				// The num flags are cleared at once on key devices. On touch devices they are
				// cleared only when SP.keyPressed is set.
				if(!SP.TouchDevice)
				{
					SP.num1 = false;
						SP.num3 = false;
				}
				else if(SP.keyPressed)
				{
						SP.num1 = false;
						SP.num3 = false;
				}
			
                saltoFijo = true;
			}
			// After a fixed jump has landed, this releases the direction keys it forced on. Keys
			// that SP.isPressingKeyLeft or SP.isPressingKeyRight still report as held are kept.
			if (saltoFijo  && !jumping )
            {

					saltoFijo = false;
					if(!leftWasPressed)
					{
						if(!SP.isPressingKeyLeft)
							SP.pressLeft = false;
							if(!SP.isPressingKeyRight)
							SP.pressRight = false;
					}
					if(!rightWasPressed)
					{
						if(!SP.isPressingKeyRight)
							SP.pressRight = false;
						if(!SP.isPressingKeyLeft)
							SP.pressLeft = false;
					}
					Game.touchPressUpLeft = false;
					Game.touchPressUpRight = false;
            }
		
            // Crouching needs down with no other input. The height change happens later, when
            // ANIMATION is CROUCH.
            if(SP.pressDown && !SP.pressLeft && !SP.pressRight && !SP.pressUp && !SP.pressFire && !SP.sk_left )
            {
              ANIMATION = CROUCH;
            }
            
            // Each fire press moves the combo one step, wrapping from 3 back to 1. It restarts the
            // combo timer, lunges one speedPlayer step in the facing direction and freezes control
            // until the punch animation finishes.
            if (SP.pressFire)
            {
                SP.pressFire = false;
                timeBigFist = 0;
                bufferTimePunch = 0;
                countPunch++;
                if ( countPunch>3 )
                { 
                    countPunch = 1;
                }
				ms_lPlayeHitCount += 1;
                freezControl=true;

                if (mirandoDerecha)
                {
                       isCollision = false;
                    movePlayerX(speedPlayer);
                 }
                else
                {
                       isCollision = false;
                movePlayerX(-speedPlayer);
                }
                // Only from IDLE, RUNNING or one of the three combo animations does a punch also
                // start charging the big fist.
                if (ANIMATION <= PATADA)
                    startSuperFist();
                   
                }
                
            }
            else if (isCollision && jumping){
                // Landing. It ends the jump and any air kick, and freezes control so the freeze
                // logic below can show FALLING or release it.
                jumping = false;
                normalJump = false;
                freezControl =true;
                patadaAerea = false;
                bufferPatadaAerea = 0;
            }
            else if(!isCollision){
                // Airborne step: the y position moves by the current speed, and the speed then
                // grows by 1 while it is below half the player height. Standing, that caps it at
                // 27. Falling off a ledge counts as jumping once the speed passes 1.
                SP.pressUp = false;
                posYplayer += aceleration;
                if (aceleration>deltaAceleration)
                    jumping = true;
                if (aceleration<getHeight()>>1) // no se puede acerlerar mas que la larga del player
                    aceleration+=deltaAceleration;
                // control de movimiento aereo
                if ( jumping && !normalJump)
                {
                    // Air control moves only toward the way the player faces, and only while that
                    // key is held; the opposite key does nothing in the air.
                    if (!mirandoDerecha)
                    {
                        if (SP.pressLeft)
                        {
                                movePlayerX(-speedPlayerJumping);
                        }
                    }
                    else
                    {
                          if (SP.pressRight)
                          {
                                movePlayerX(speedPlayerJumping);
                          }
                    }
                }
            }
            // Pressing jump while grounded always lifts the freeze, unless the goal has been
            // reached or the player is dead.
            if (SP.pressUp && isCollision && !Game.isInTheGetho && !isDead()){


              setFreeze(false);
            }
            // que diferencie entre patadas aereas y de suelo
            if ( jumping && !patadaAerea &&SP.pressFire && bufferPatadaAerea==0)
            {
                // An air kick lasts while bufferPatadaAerea stays at 500 or below, summed from
                // SP.dt. Then it clears, and a new one can start.
                patadaAerea = true;
				ms_lPlayeHitCount += 1;
            }
            if (patadaAerea){
                bufferPatadaAerea +=SP.dt;
                if ( bufferPatadaAerea > 500 )
                {
                    patadaAerea = false;
                    bufferPatadaAerea = 0;
                }

            }

            // If no fire press comes within 600 of the last one, the combo resets, so the next
            // press starts again at FIST1.
            if (bufferTimePunch < timeFistPunchFist)
                bufferTimePunch+=SP.dt;
            else
                countPunch =0;
            // check meta
            checkMeta();
		
        // Keeps the camera on the player unless Game reports the camera as stopped.
        if ( !Game.isStopCamera() )
              Game.putCamara(posXplayer-120+(getWidth()>>1)+deltaCam,posYplayer-160+(getHeight()>>1));
		
        // controlamos la orientación del player
        if (mirandoDerecha)
        {
             Gfx.player.setSpriteOrientation((byte) 0);
        }
        else
        {
               Gfx.player.setSpriteOrientation((byte) 1);
        }
                // Picks the base animation from the keys. Holding both directions forces IDLE, and
                // idle is skipped while charging, during the big fist or while crouching.
                if (ANIMATION != MAGIC_ATTACK)
                {
                        if (SP.pressRight && !jumping && !freezControl)
                        {
						
                            ANIMATION  = RUNNING;
                        }
                        if (SP.pressLeft && !jumping && !freezControl)
                        {
						
                            ANIMATION  = RUNNING;
                        }
                        else  if (!SP.pressRight && !SP.pressLeft && !jumping  && timeBigFist < timeForStartBigFist / 4 && ANIMATION!=BIG_FIST && ANIMATION!=CROUCH )
                        {
                            ANIMATION  =IDLE;
                        }
						if(SP.pressRight && SP.pressLeft)
						{
						ANIMATION  =IDLE;
						}
            }
        // Jump animations override the base choice: rising shows JUMPING_UP and falling shows
        // JUMPING_DOWN, or the air kick when active. Any ground combo started in the air is
        // cancelled.
        if (jumping){
            if (aceleration <0){
                if (!patadaAerea){
                    ANIMATION = JUMPING_UP;
                }
                else
                {
                     // si hay altura para la patada aerea
                        ANIMATION = PATADA_AEREA;
                }
                // saltando hacia arriba (desactivar las demas animaciones que no sean el salto)
            }
            else {
                if (!patadaAerea)  ANIMATION  = JUMPING_DOWN;
                else ANIMATION = PATADA_AEREA;
                // saltando hacia abajo
            }
                if (ANIMATION == FIST1)
                {
                    SP.pressFire = false;
                    countPunch = 0;
                    ANIMATION = JUMPING_DOWN;
                }
                 if (countPunch>0)
                 {
                    SP.pressFire = false;
                    countPunch = 0;
                    ANIMATION = JUMPING_DOWN;
                }
           
         
        }
        else if (aceleration > deltaAceleration)
        {
            // Falling faster than 1 without being in the jumping state, for example just after
            // stepping off a ledge, also shows JUMPING_DOWN.
            ANIMATION = JUMPING_DOWN;
            
        }
        // A freeze with no combo shows FALLING while still moving down. Otherwise it is released
        // at once and the pose goes to IDLE, unless a big fist owns the freeze.
        if (freezControl && countPunch == 0 && aceleration > 1)
        {
                    ANIMATION = FALLING;
        }


        else
        {
             if( freezControl && countPunch == 0 && !isBigFist)
            {
                ANIMATION = IDLE;
                freezControl = false;
            }
        }
        // Only CROUCH and the two charge poses use the short height. The y shift keeps the feet
        // fixed: at posY 100 the feet are at 154, and crouching moves posY to 127, so 127 + 27 =
        // 154.
        if (ANIMATION != CROUCH && ANIMATION != CHARGING && ANIMATION != CHARGING_BIG_FIST)
        {
            alturaPlayer = ALTURA_PLAYER_EN_PIE;
			if(!isStandUp)
                    {
                        isStandUp = true;
                        posYplayer-=ALTURA_PLAYER_AGACHADO;
                        isCroch = false;
                    }
                    
        }
        else
        {
            alturaPlayer = ALTURA_PLAYER_AGACHADO;
            if(!isCroch)
                    {
                        isCroch = true;
                        posYplayer+=ALTURA_PLAYER_AGACHADO;
                        isStandUp = false;
                    }
        }

        // Combo poses are applied after the freeze logic, so they win over FALLING or IDLE while
        // the freeze and countPunch are set.
        if (freezControl && countPunch == 1 && !isBigFist)
        {
            ANIMATION = FIST1;
        }
        if (freezControl && countPunch == 2)
               ANIMATION = FIST2;
         if (freezControl && countPunch == 3)
               ANIMATION = PATADA;

         // isChuckNorris forces the falling pose until the next frame on which the player touches
         // ground.
         if (isChuckNorris){
             ANIMATION = JUMPING_DOWN;
         }
         if (isCollision)
         {
             isChuckNorris = false;
         }
        // Hit reactions override everything chosen above: a lethal hit shows DEAD_FALLING, a hit
        // in the air HITTING_FALLING, fall damage FALLING, and any other hit HITTING.
        if (isHitting){
            if (!youMustDie){
                if (!hittinghJumping)
                {
                    if (!isZurradaDesdeCampanario){
                        ANIMATION = HITTING;
                    }
                    else
                        ANIMATION = FALLING;
                        // zurrao desde campanario
                }
                else ANIMATION = HITTING_FALLING;
            }
            else ANIMATION = DEAD_FALLING;
            // A plain hit ends once bufferIsHitting goes past 600.
            if (ANIMATION == HITTING){
                bufferIsHitting+=SP.dt;
                if (bufferIsHitting > timeFistPunchFist)
                {
                    isHitting = false;
                    bufferIsHitting = 0;
                    ANIMATION = IDLE;
                }
            }
           else if (ANIMATION == DEAD_FALLING)
           {
                // While dying, the body drifts one speedPlayer step per frame away from the way it
                // faces, through moveX, which skips the level-edge clamp.
                freezControl = true;
                isDeadFalling = true;
                if (mirandoDerecha)
                {
                    moveLeftJumpingDead = true;
                    moveX(-speedPlayer);
                    
                }
                 else
                 {
                    moveRightJumpingDead = true;
                    moveX(speedPlayer);
                  
                 }
           }
            else if (ANIMATION == HITTING_FALLING){
                freezControl = true;
                if (mirandoDerecha)
                {
                    moveLeftJumpingDead = true;
                    moveX(-speedPlayer);
                }
                 else
                 {
                    moveRightJumpingDead = true;
                    moveX(speedPlayer);
                 }


            }
            // si cae muerto y toca ground
            if (isDeadFalling && isCollision){
                // A dying body that lands turns into DEAD_FLOOR. From then on isDead is true,
                // input is blocked, and only the DEAD_FLOOR sprite is shown.
                isHitting = false;
                bufferIsHitting = 0;
                ANIMATION = DEAD_FLOOR;
				Game.time = (int)System.currentTimeMillis();
                isDeadInFloor = true;
                youMustDie = false;
            }
            // Landing after an air hit ends the hit and the knockback drift and shows the short
            // FALLING recovery.
            if (hittinghJumping && isCollision){
                hittinghJumping = false;
                isHitting = false;
                bufferIsHitting = 0;
                ANIMATION = FALLING;
                moveRightJumpingDead = false;
                moveLeftJumpingDead = false;
            }

        }
        // comprobacion de inmunidad resbalones largos
        if ( aceleration > 25)
        {
            // A fall faster than 25 makes the player immune and swaps the falling pose for
            // DEAD_FLOOR. The fall damage itself is dealt by the collision checks when the player
            // lands.
            inmune = true;
            if (ANIMATION == JUMPING_DOWN)
                ANIMATION = DEAD_FLOOR;
        }
        // The magic attack needs a full bar, the soft key, no vertical speed and a standing or
        // crouching pose. It empties the bar at once.
        if (isMagic && SP.sk_left && aceleration == 0
		 && (ANIMATION == IDLE ||  ANIMATION == CROUCH)) // tiene que estar agachado o de pie
        {
            ANIMATION = MAGIC_ATTACK;
			ms_lPlayeHitCount += 1;
            resetMagic();
            SP.sk_left = false;
        }

        if (!isDeadInFloor)
        {
           // Each case calls setAnimation only when the sprite shows a different animation, so a
           // running animation is not restarted every frame. The boolean passed is true only for
           // IDLE, RUNNING and the charge loop.
           switch(ANIMATION)
            {
               
                case IDLE:
                    if(Gfx.player.getAnimation() != IDLE )
                    {
                        Gfx.player.setAnimation(IDLE, true );
                    }
                break;
                case RUNNING:
                    if(Gfx.player.getAnimation() != RUNNING)
                    {
                        Gfx.player.setAnimation(RUNNING, true );
                    }
                break;
                case FIST1:
                    if(Gfx.player.getAnimation() != FIST1 )
                    {
                    
                        Gfx.player.setAnimation(FIST1, false );
                    }
                    // The end of a combo animation restarts the combo timer and gives control
                    // back, so the next fire press can continue the combo.
                    if(Gfx.player.loopFinished())
                    {
                        bufferTimePunch = 0;
                        freezControl = false;
                    }
                      
                break;
                case FIST2:
                    if(Gfx.player.getAnimation() != FIST2 )
                    {
                        Gfx.player.setAnimation(FIST2, false );
                    }
                    if(Gfx.player.loopFinished())
                    {
                        bufferTimePunch = 0;
                        freezControl = false;
                    }
                break;
                case PATADA:
                    if(Gfx.player.getAnimation() != PATADA )
                    {
                        Gfx.player.setAnimation(PATADA, false );
                    }
                    if(Gfx.player.loopFinished())
                    {
                        bufferTimePunch = 0;
                        freezControl = false;
                    }
                break;
                case PATADA_AEREA:
                    if(Gfx.player.getAnimation() != PATADA_AEREA )
                    {
                        Gfx.player.setAnimation(PATADA_AEREA, false );
                    }
                   
                break;
                case FALLING:
                    if(Gfx.player.getAnimation() != FALLING )
                    {
                        Gfx.player.setAnimation(FALLING, false );
                    }
                    if (Gfx.player.loopFinished())
                        freezControl = false;

                break;
                case JUMPING_UP:
                    if(Gfx.player.getAnimation() != JUMPING_UP )
                    {
                        Gfx.player.setAnimation(JUMPING_UP, false );
                    }

               break;
                case JUMPING_DOWN:
                    if(Gfx.player.getAnimation() != JUMPING_DOWN)
                    {
                        Gfx.player.setAnimation(JUMPING_DOWN, false );

                    }
               break;
              case DEAD_FALLING:
              case HITTING_FALLING:
                // A hit in the air uses the same sprite animation as dying; only the logic above
                // tells the two apart.
                if(Gfx.player.getAnimation() != DEAD_FALLING )
                {
                   
                    Gfx.player.setAnimation(DEAD_FALLING, false );
                }

                blink = true;
              break;
              // CHARGING and CHARGING_BIG_FIST play the same looping sprite animation.
              case CHARGING_BIG_FIST:
                if(Gfx.player.getAnimation() != CHARGING_BIG_FIST )
                {
                    Gfx.player.setAnimation(CHARGING_BIG_FIST, true );
                }
              
              break;
              case CHARGING:
                // comparte la animacion de carga
                if(Gfx.player.getAnimation() != CHARGING_BIG_FIST )
                {
                    Gfx.player.setAnimation(CHARGING_BIG_FIST, true );
                }
              
              break;
              // Starting the big fist freezes control and sets isBigFist. When its loop finishes,
              // the code goes back to IDLE and clears the charge state.
              case BIG_FIST:
                if(Gfx.player.getAnimation() != BIG_FIST )
                {
                    Gfx.player.setAnimation(BIG_FIST, false );
					freezControl = true;
                    isBigFist = true;
                }
                if (Gfx.player.loopFinished()){
                    ANIMATION  =0;
                    resetSuperFist();
                }
              break;
               case HITTING:
                if(Gfx.player.getAnimation() != HITTING )
                {
                    Gfx.player.setAnimation(HITTING, false );
                }
              break;
              case MAGIC_ATTACK:
                if(Gfx.player.getAnimation() != MAGIC_ATTACK )
                {
                    Gfx.player.setAnimation(MAGIC_ATTACK, false );
						// The sound starts only on the frame the animation begins, not every frame
						// it plays.
						SndManager.StopFX();
						SndManager.PlayFX((byte) 3);
                }
                    // When the animation finishes, ANIMATION goes back to 0 (IDLE).
                    if (Gfx.player.loopFinished()){
                        ANIMATION  =0;
                     }

              break;
              case CROUCH:
                if(Gfx.player.getAnimation() != CROUCH )
                {
                        Gfx.player.setAnimation(CROUCH, false );
                }

              break;

              default:
              break;
            }
        }
        else
        {
            // Once dead on the floor, the DEAD_FLOOR sprite is always shown and control stays
            // frozen, whatever ANIMATION holds.
            if(Gfx.player.getAnimation() != DEAD_FLOOR )
                {
                    Gfx.player.setAnimation(DEAD_FLOOR, false );
                }

                   blink = true;
                   startBlink = false;

                   freezControl = true;

        }

        // actualizamos el spriteplayer
        Gfx.player.update();
        // The right soft key pauses only while the player is alive and short of the goal; the key
        // flag is cleared either way.
        if (SP.sk_right  && !isDead() && !Game.isInTheGetho)
        {
            if (!isDead() && !Game.isInTheGetho)
            Game.PauseGame();
			SP.sk_right = false;
        }
       
    }
    
    /**
     * Draws the sprite with its anchor at the horizontal centre and the feet, converted to screen
     * space by the scroll. Jump poses are drawn a quarter of the height lower, 13 pixels when
     * standing.
     */
    public static void paint(Graphics g){
        // pintamos el player
        try
        {
            Gfx.player.setDrawPosition (posXplayer+(getWidth()>>1)-Game.getScrollX(),posYplayer+getHeight()-Game.getScrollY());
            if (ANIMATION == JUMPING_UP || ANIMATION == JUMPING_DOWN)
            {
                Gfx.player.setDrawPosition (posXplayer+(getWidth()>>1)-Game.getScrollX(),posYplayer+getHeight()+(getHeight()>>2)-Game.getScrollY());
            }
            // Fast devices skip drawing on frames where blink is false. Slow devices use their own
            // toggle, isHittinLowDevie, which flips on even values of SP.isPaintingScreen while
            // blinking.
            if (SP.isFastDevice)
            {
                if ( blink  )
                {
                    Gfx.player.drawFrame(g);
                }
            }
            else
            {
                if ( !isHittinLowDevie  )
                {
                    Gfx.player.drawFrame(g);
                }
				if(startBlink )
				{
					if(SP.isPaintingScreen %2==0)
					isHittinLowDevie = !isHittinLowDevie ;
				}
				else
				{
					isHittinLowDevie =false;
				}
            }
        }
        catch ( Exception e )
        {
            // Any exception while drawing is caught, so a bad frame only prints this message and
            // does not stop the game.
            System.out.println ( "ERROR EN MOTION WEELDER" );
        }

	}

    /**
     * Horizontal step with bounds: the step is undone if it would leave x outside [width,
     * limitXmax]. With width 27, moving from x = 30 by -5 would give 25, so x stays at 30 and
     * stopCollision becomes true. Steps are ignored while the player is taking a hit.
     */
    private static void movePlayerX(int _delta){
        if (!isHitting)
        {
            posXplayer+=_delta;
            if (getX()>=getWidth() && getX()<=limitXmax)
                stopCollision = false;
            else
                stopCollision = true;

            if (stopCollision)
                posXplayer-=_delta;

        }

    }

    /**
     * Raw horizontal move, with no edge clamp and no hit check. Knockback and the collision
     * push-outs use it.
     */
    public static void moveX(int _delta){
            posXplayer+=_delta;
    }
    public static void moveY(int _delta){
        posYplayer+=_delta;
    }
    public static void setAceleration(int _delta){
            aceleration=_delta;
    }
    public static void setFreeze(boolean _b){
            freezControl=_b;
    }

    public static void setAnimation(int _animation){
         ANIMATION =_animation;
    }
	public static int getAnimation()
	{
	return ANIMATION;
	}

    public static void setPosition(int _x, int _y){
        posXplayer =_x;
        posYplayer =_y;
    }

    public static int getX(){
        return posXplayer;
    }
    public static int getY(){
        return posYplayer;
    }

    public static int getWidth(){
        return anchuraPlayer;
    }
    public static int getHeight(){
        return alturaPlayer;
    }
    public static int getSpeed(){
        return speedPlayer;
    }
    public static  int getAttackDistance(){
        return attackDistance;
    }
    public static  int getSpeedJumping(){
        return speedPlayerJumping;
    }
    /**
     * Returns the speed with its sign flipped, so rising gives a positive value.
     */
    public static  int getAceleration(){
        return -aceleration;
    }

    public static  boolean getOrientation(){
            return mirandoDerecha;
    }

    public static int getFrame(){
        return Gfx.player.getCurrentFrame();
    }

    /**
     * Divides the scaled magic buffer by 1024 to get the bar length. For example, 100 points at
     * 512 per point give 51200 >> 10 = 50.
     */
    public static int getMagicDelta(){
        return (int)bufferMagic>>10;
    }
    /**
     * Same scaling as the magic bar, but any life left is shown as at least 1: a buffer of 500
     * gives 0 after the shift and is raised to 1.
     */
    public static int getLifeDelta(){
		int longitud_vida= ((int)(bufferLife>>10));
		if( longitud_vida <1 && bufferLife>0)
		longitud_vida = 1;
        return longitud_vida;
    }
    public static boolean isMagic(){
        return isMagic;
    }

    public static boolean isDead(){
        return isDeadInFloor;
    }
    /**
     * Marks the player dead on the floor at once, skipping the dying fall and the life counters.
     */
    public static void playerMustDie(){
        isDeadInFloor = true;
    }

	public static void stopSpeedPLayer()
	{
		speedPlayer = 0 ;
	}
    /**
     * Reaching the goal needs an overlap with a 64 by 32 box at metaX, metaY, inside a 128-pixel
     * range. It is allowed on checkMeta levels only, and not while falling dead unless SP.GOD is
     * set.
     */
    public static void checkMeta(){

        if (checkMeta && (!isDeadFalling || SP.GOD) && Math.abs(getX()-Game.metaX)<128 && Math.abs(getY()-Game.metaY)<128&&
        getX()+getWidth()>Game.metaX && getX()<Game.metaX+64 && getY()+getHeight()>Game.metaY && getY()<Game.metaY+32){
			// Saving and recording the time happen only the first time; later frames inside the
			// goal only set the flags again.
			if ( !Game.isInTheGetho)
			{
            SavedData.SaveData( 2 ) ;
			Game.time = (int)System.currentTimeMillis();
			}
        
            Game.isInTheGetho = true;
            ANIMATION  = IDLE;
            inmune = true;
            blink = true;
            isHittinLowDevie = false;

        }
    }

    /**
     * Keeps magic_level and bufferMagic in step, both capped at 100 points. isMagic itself is set
     * by update.
     */
    public static void addMagic(int _points){
        bufferMagic+=_points * Game.getLongMagixPixels();
        magic_level+=_points;
        if (magic_level>100)
            {
            magic_level = 100;
            bufferMagic = 100 * Game.getLongMagixPixels();
            }
    }

    public static void addLife(int _points){
        life_level+=_points;
            bufferLife+=_points*Game.getLongMagixPixels();
        // Life is capped at 100 points. The buffer is set to exactly 100 per point here, not the
        // 101 used by init.
        if (life_level>=100){
            life_level =100;
            bufferLife = 100 * Game.getLongMagixPixels();
        }
    }
    /**
     * Applies a hit. _direction true turns the player to face left. Damage, magic, screen quake
     * and immunity apply only if the player is not immune. A lethal check runs afterwards whether
     * or not damage was dealt.
     */
    public static  void lessLife(int _points, boolean _direction, boolean _jumping, boolean _isDeadFall){
        // With SP.GOD set, the player takes no damage and cannot die from hits.
        if (!SP.GOD)
        {
            if (jumping)_jumping = true;
            // A new hit is accepted only when no other hit is playing, unless it is fall damage. A
            // dead or dying player, or one doing the magic attack, is never hit.
            if (( !isHitting || _isDeadFall )&&
                    ( !isDeadFalling && !isDeadInFloor ) &&
					ANIMATION != MAGIC_ATTACK )
            {
            
                if (_direction)
                    mirandoDerecha = false;
                else
                    mirandoDerecha = true;
               
                if (!inmune)
                {
                    bufferLife-= _points* Game.getLongMagixPixels();
                    life_level-=_points;
                    isHitting = true;
                    addMagic(5);
                    
                    // Fall damage, marked by isZurradaDesdeCampanario, does not shake the screen.
                    if (!isZurradaDesdeCampanario)
                    {
                        Game.setQuake(_points);
                  
                    }
                    
                   inmune = true;

                    // HITTEO DOBLE AL SALTAR
                   if (_jumping && life_level>0 && !isCroch)
                   {
                        // A hit in the air bounces the player up: 24 pixels at once and a starting
                        // speed of -6, since the minus applies before the shift. Crouching or a
                        // lethal hit skips the bounce.
                        hittinghJumping = true;
                        jumping = true;
                        isCollision = false;
                        posYplayer -= fuerzaSalto<<1;
                        aceleration = -fuerzaSalto>>1;
                   }
                }

                // At 10 or less, life is treated as zero. The player is thrown up 12 pixels with
                // speed -6, and update plays the dying fall through youMustDie.
                if ((life_level <=10))
                {
                    life_level =0;
                    bufferLife = 0;
                    youMustDie = true;
                    jumping = true;
                    isCollision = false;
                    posYplayer -= fuerzaSalto;
                    aceleration = -fuerzaSalto>>1;
                }
            }
        }
    }

    /**
     * Starts the big fist charge from zero. Update then counts timeBigFist while startCountBigFist
     * stays set.
     */
    private static void startSuperFist(){
        startCountBigFist = true;
        timeBigFist = 0;
     
    }

    /**
     * Clears every big fist flag and the charge time. Update calls it when the big fist ends or is
     * interrupted.
     */
    public static void resetSuperFist()
    {
        startCountBigFist = false;
        isBigFist = false;
        timeBigFist = 0;

      
    }

    private static void resetMagic(){
        magic_level =0;
        bufferMagic = 0;
        isMagic = false;
    }

    public static boolean isPlayerJumping(){
        return jumping;
    }

    public static void stopJumping(){
        jumping = false;
    }
   
    // apoya al player sobre una plataforma si cae sobre ella
    public static void checkCollisionPlatform(int _x, int _y)
	{
		// The feet y in screen space. _x and _y are treated as screen coordinates of a tile 32
		// pixels wide.
		int getYplayer = getHeight() - Game.getScrollY();
		// Lands only while falling, and only when the feet crossed the top within this frame's
		// fall. With top 200 and speed 8, feet at 205 pass (199 < 205 < 208) and are moved up to
		// 200.
		if(getY()+ getYplayer > _y-1 && getY() + getYplayer < _y + aceleration 
			&& getX() + getWidth()-Game.getScrollX() > (_x) && getX()-Game.getScrollX() <_x+ 32 && aceleration > 0)
		{
			while(getY() + getYplayer > _y)
				posYplayer--;
			isCollision = true;
			// A landing faster than 25 deals aceleration × 4 damage, at least 104, which with full
			// life always reaches the lethal threshold. Immunity is cleared first so the damage
			// applies.
			if(aceleration >25) 
			{
				inmune = false;
				isZurradaDesdeCampanario = true;
				lessLife(  aceleration << 2,!mirandoDerecha , false, true);
			}
			posYorigin = posYplayer;
		}
	}

    public static boolean isInmune(){
        return inmune;
    }
    // colision del player contra un bloque de 32x32
    public static void checkBlock(int _x, int _y)
    {
        // Block tests work in screen space: the player position minus the scroll, against a 32 by
        // 32 block at _x, _y.
        int posXp = getX() - Game.getScrollX();
		int posYp = getY() - Game.getScrollY();
        // Records whether a side push happened in this call. If it did, the landing test below is
        // skipped, so a side hit is not also treated as standing on top.
        checkDoubleColsion = false;

        // Crouching, magic and the charge poses skip the block logic; the player is simply marked
        // grounded unless it is dying.
        if(ANIMATION != CROUCH && ANIMATION != MAGIC_ATTACK && ANIMATION != CHARGING && ANIMATION != CHARGING_BIG_FIST )
        {
            // The first test widens the block by speedPlayer on three sides, so the player is
            // caught one step before it actually overlaps.
            if(posXp + getWidth() > _x - speedPlayer && posXp < (_x + 32) + speedPlayer
                    && posYp + getHeight() > _y && posYp < _y+32 + speedPlayer)
            {
                // Side band: only overlaps well inside the block's height, trimmed by
                // speedPlayerJumping and stretched by the fall speed, count as hitting a wall.
                if(posYp + getHeight() > _y + speedPlayerJumping && posYp < _y+32 - speedPlayerJumping + aceleration)
                {
                    // If the right edge is left of the block centre, the player is pushed left
                    // pixel by pixel until it clears the block by speedPlayer. It starts falling
                    // unless standing on an object.
                    if(posXp + getWidth() < _x + 16)
                    {
                        while(getX()- Game.getScrollX() + getWidth() > _x - speedPlayer)
                        {
                            moveX(-1);
                            checkDoubleColsion = true;
                        }
                        isCollision = false;
                        if (isOverCar)
                        {
                            isCollision = true;
                        }
                    }
                    // If the left edge is past the block centre, the player is pushed right until
                    // it clears the block by speedPlayer.
                    if( posXp > _x + 32 - 16)
                    {
                        while(getX()-Game.getScrollX() < (_x+32) + speedPlayer)
                        {
                            moveX(1);
                            checkDoubleColsion = true;
                        }
                        isCollision = false;
                        if (isOverCar)
                        {
                            isCollision = true;
                        }
                    }
                }

                // Hitting the block from below while rising moves the player down 2 pixels at a
                // time until clear, and turns the rise into a 1-pixel fall.
                if(jumping && aceleration < 0 && posXp + getWidth() > _x+speedPlayer && posXp < (_x+32) - speedPlayer && posYp > _y)
                {
                    while(getY()-Game.getScrollY()<_y+32)
                    {
                        moveY(2);
                        if (aceleration < 0)
                        {
                            aceleration = 1;
                            jumping = false;
                        }
                    }
                }

                // A grounded punch into a block pushes the player out 2 pixels at a time on the
                // side nearer its centre, so the lunge cannot enter the block.
                if(countPunch > 0 && isCollision)
                {
                    if (posXp+(getWidth()>>1)<_x + 16)
                    {
                        while(getX()+ getWidth()-Game.getScrollX()> _x-2)
                        {
                            moveX(-2);
                        }
                    }
                    else
                    {
                        while(getX()-Game.getScrollX() < _x+32+2)
                        {
                            moveX(2);
                          
                        }
                    }
                }
            }
            // Landing on the block top uses the same test as checkCollisionPlatform, with the same
            // fall damage above speed 25. It also sets colisionWithCar.
            if(posXp + getWidth() > _x && posXp < (_x+32) && posYp + getHeight() > _y - 1 && posYp + getHeight() < _y + aceleration
                    && !checkDoubleColsion)
            {
                colisionWithCar = true;
                int getYplayer = getHeight() - Game.getScrollY();
                while(getY() + getYplayer > _y)
                    posYplayer--;
                isCollision = true;
                if(aceleration >25)
                {
                    System.out.println("Muerte con: "+aceleration );
                    inmune = false;
                    isZurradaDesdeCampanario = true;
                    lessLife(  aceleration << 2,!mirandoDerecha , false, true);
                }
                posYorigin = posYplayer;
            }

            // On the boss level, standing still inside a block pushes the player right until it
            // clears the block.
            if (isBoss && getX() + getWidth() - Game.getScrollX() > _x && posXp < (_x+32)
                    && posYp < _y+32  && posYp + getHeight() > _y && ANIMATION==IDLE)
            {
                while (getX()-Game.getScrollX() < (_x+32))
                {
                    posXplayer++;
                }

                
            }

        }
        else if (!youMustDie)
        {
            isCollision = true;
        }
    }

    /**
     * World-space version of the landing and step-up logic for a rectangle _x, _y, _w, _h. Unlike
     * checkBlock, it does not subtract the scroll.
     */
    public static void checkCollisionObject(int _x, int _y, int _w, int _h)
    {
        int getYplayer = getHeight();
        // Counts as an overlap when the feet are inside the rectangle, extended downward by this
        // frame's fall speed.
        if (getX()+getWidth() > _x && getX() < _x+_w && getY()+ getYplayer > _y && getY()+ getYplayer < _y+_h+aceleration)
        {

			// Any overlap marks the player as on the object and sets stopCollision, so walking
			// while on it does not clear isCollision.
			isOverCar = true;
            stopCollision = true;
            colisionWithCar = true;
            if (aceleration>=0 && (getX() < (_x+_w) && getX()+getWidth() > _x ) )
            {
                isCollision = true;
                // Feet crossing the top within this frame's fall are raised until they sit one
                // pixel below the top edge.
                if (getY()+ getYplayer > _y && getY()+ getYplayer < _y+aceleration)
                {
                    while (getY()+ getYplayer > _y + 1)
                    {
                        moveY(-1);
                    }
                }
                else if (jumping)
                {
                    // A jumping player caught deeper in the object is raised to the same line, and
                    // its jump ends.
                    while (getY()+ getYplayer > _y + 1)
                    {
                        // a partir de aki no se pasa
                        moveY(-1);
                        jumping = false;
                    }
                }
                
                if ( aceleration >25)
                {
                    inmune = false;

                    isZurradaDesdeCampanario = true;
                    // Before fall damage is dealt, the player is moved down a quarter of its
                    // height, 13 pixels when standing.
                    posYplayer += getHeight()>>2;
                    lessLife(  aceleration << 2, !mirandoDerecha, false, true);
                    
                }
                posYorigin = posYplayer;
                
            }
           
            // comprobacion a derecha para subir el player encima del objeto al pulsar RIGHT
            if (SP.pressRight && !jumping &&
                    getY()+ getYplayer > _y+2  && getY() < _y+_h)
            {
                // Walking into the side of the object lifts the player straight onto its top
                // instead of blocking it.
                isCollision = false;
                while (getY()+ getYplayer > _y + 1)
                {
                    moveY(-1);
                }
            }
            // comprobacion a izquierda para subir el player encima del objeto al pulsar LEFT
            if (SP.pressLeft && !jumping &&
                    getY()+ getYplayer > _y+2 && getY() < _y+_h)
            {
                isCollision = false;
                while (getY()+ getYplayer > _y + 1)
                {
                    moveY(-1);
                }
            }

            // A punch inside the object pushes the player out 2 pixels at a time, toward the side
            // behind its facing.
            if (countPunch>0 && getY()+ getYplayer > _y+2)
            {
                if (!mirandoDerecha)
                {
                    while (getX() < _x+_w + 1)
                    {
                        moveX(2);
                    }
                }
                else
                {
                     while (getX() + getWidth()> _x-1)
                    {
                        moveX(-2);
                    }
                }
            }
        }
        else
        {
            // Within one pixel outside the sides, the player is set to falling; this is how
            // walking off the object edge starts a fall.
            if (getX()+getWidth()>_x-1&&getX()<_x+_w+1&&getY()+getYplayer>_y && getY()+getYplayer < _y+_h+aceleration)
            {
                        isCollision=false;
            }
            isOverCar = false;
        }
    }

    /**
     * Called when a fist connects. A hit that builds magic gives 10 points per strength, 5 against
     * a boss, and pushes the player one step back. Any other connection pushes back only while
     * fire is still pressed.
     */
    public static void colisionFist(int _strong, boolean _addMagic, boolean _isBoss){
        if (_addMagic){
            if (ANIMATION != MAGIC_ATTACK){
                // The magic attack neither builds magic nor causes recoil.
                if (!_isBoss)
                        addMagic(  _strong*10 );
                else addMagic( _strong*5);
                // rebotar hacia atras
                if (getOrientation())
                       movePlayerX(-speedPlayer);
        
                else 
                       movePlayerX(speedPlayer);
            }
                
        }
        else if (SP.pressFire)
          {
				if (getOrientation())
                movePlayerX(-speedPlayer);
 
				else
                movePlayerX(speedPlayer);
             
          }
    }
    /**
     * Lets outside code mark the player as grounded or falling. Update reads this flag on its next
     * run.
     */
    public static void setColision(boolean _b){
        isCollision = _b;
    }
    public static void delteGfx(){
    }
    
}
