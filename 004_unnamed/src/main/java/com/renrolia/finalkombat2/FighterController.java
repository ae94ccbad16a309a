/*
 * Static controller for the player character in a side-scrolling fighter. reset loads starting
 * values, several of them per level. update runs once per frame: it reads the Game key flags,
 * moves and jumps the player, applies gravity, runs the three-hit combo and the hurt, KO and death
 * logic, then picks an animation on LevelAssets.player. The level code calls landOnTop,
 * collideWithBlock and collideWithBox with tile coordinates; these snap posX/posY and set
 * touchingWall, which the next update branches on. All state is static and shared, so reset must
 * run before the first update because the speeds are only assigned there.
 */
package com.renrolia.finalkombat2;

import javax.microedition.lcdui.Graphics;

import unnamed.Audio;

public final class FighterController {
    /**
     * Collision height in pixels: 27 standing, 13 in the crouch and grab states. update moves posY
     * by 13 when switching, so the feet stay near the same spot.
     */
    private static int height;
    public static int hitTimer;
    private static int moveStep;
    /**
     * Set by a directional jump that forces a direction key on. On the next supported, non-jumping
     * frame, direction keys that are not physically held are cleared.
     */
    public static boolean landing;
    public static int posY;
    public static int elapsed;
    /**
     * Y where the current fall is measured from. Each landing resets it to posY, and a drop of
     * more than 157 pixels below it is treated as a fatal or damaging fall.
     */
    private static int fallStartY;
    /**
     * Visibility flag for the simple-blink draw path. It toggles during invulnerability and is
     * forced true when invulnerability ends and in the KO and death states.
     */
    private static boolean shouldDraw;
    public static boolean canAttack;
    public static boolean exhausted;
    private static boolean blocked;
    /**
     * energy multiplied by LevelScene.getScaleFactor(); getScoreDisplay shifts it right by 10.
     */
    private static long score;
    private static boolean isStanding;
    private static boolean wasHit;
    private static boolean isBossStage;
    public static boolean recovering;
    public static boolean wasCrouched;
    public static boolean hitWall;
    /**
     * Charge for the special move, kept between 0 and 100; update sets chargeFull once it reaches
     * 100.
     */
    private static int energy;
    /**
     * Adds up deltaTime while airborne is set. Crossing 225 forces GRAB2 and crossing 900 forces
     * GRAB, until a frame where airborne is false.
     */
    private static long stateTimer;
    public static boolean jumping;
    private static int invulnTimer;
    private static int gravity;
    private static int comboTimer;
    /**
     * Position in the ground combo: 1, 2 or 3 select ATTACK2, ATTACK3 or ATTACK4, and 0 means no
     * combo is running.
     */
    private static int hitCount;
    private static boolean falling;
    private static boolean landed;
    /**
     * Vertical speed in pixels per frame, negative upward. While unsupported, gravity adds 1 per
     * frame until it reaches height >> 1 (13 when standing).
     */
    private static int velocityY;
    private static boolean flicker;
    private static int width;
    private static boolean dying;
    private static boolean pushed;
    /**
     * Health-like gauge that starts at 100. applyHit subtracts the damage from it, and 10 or less
     * leaves the player exhausted.
     */
    private static int specialEnergy;
    /**
     * specialEnergy multiplied by the scale factor; it is changed together with specialEnergy and
     * read through getSpecialDisplay.
     */
    public static long specialGauge;
    /**
     * Rightmost allowed posX; moveHorizontal rejects steps that go past it.
     */
    private static int maxX;
    /**
     * Invulnerability flag. A hit or a goal contact sets it, and it clears once invulnTimer
     * exceeds invulnDuration; while it is set, applyHit skips the damage block.
     */
    public static boolean defeated;
    private static boolean facingRight;
    /**
     * Support flag. The collision methods set it when the player rests on a tile or box; jumps,
     * attacks and walking off clear it.
     */
    public static boolean touchingWall;
    /**
     * Gates the invulnerability countdown and the flicker, so that they start only once the player
     * is supported after a hit.
     */
    private static boolean counterReady;
    /**
     * Tiempo (en milisegundos) que el jugador permanece invulnerable tras un
     * golpe; durante ese tiempo el sprite parpadea.
     */
    private static int invulnDuration = 1600;
    /**
     * Logical state chosen each frame; the same number is requested as the animation id from
     * LevelAssets.player.
     */
    private static int currentStateId = 0;
    private static boolean actionLock; // bloquea cambios de estado para ataques/golpes
    public static boolean superJumping;
    private static int idleTimer;
	public static boolean lockFacingLeft;
	public static boolean lockFacingRight;
    public static boolean airborne;

    /**
     * State ids double as animation indices that update passes straight to setAnimation. The
     * exceptions are GRAB2, which plays the GRAB animation, and GRAB3, which plays KO.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_WALK = 1;
    private static final int STATE_ATTACK2 = 2;
    private static final int STATE_ATTACK3 = 3;
    private static final int STATE_ATTACK4 = 4;
    private static final int STATE_HURT = 5;
    private static final int STATE_JUMPATK = 6;
    private static final int STATE_JUMP = 7;
    private static final int STATE_FALL = 8;
    private static final int STATE_KO = 9;
    private static final int STATE_DEATH = 10;
    private static final int STATE_GRAB = 11;
    private static final int STATE_GRAB2 = 12;
    private static final int STATE_RECOGER = 13;
    private static final int STATE_STUNNED = 14;
    private static final int STATE_SUPER = 15;
    private static final int STATE_CROUCH = 16;
    private static final int STATE_GRAB3 = 17;
    
    /**
     * Reinicia el estado del jugador.
     */
    public static void reset() {
        // Establecemos el estado inicial y el tamaño del sprite
    	LevelAssets.player.setAnimation(STATE_IDLE, true);
    	// Clears airborne, recovering and stateTimer so no grab or recover timer carries over from
    	// a previous life.
    	clearAirState();
        width = 12;
        height = 27;
        // posY keeps its previous value and only moves down 5 pixels, so the spawn point must
        // already be in posX/posY (see setPosition) before reset runs.
        posY = posY + 5;
        hurt = false;
        wasCrouched = false;
        isStanding = true;
        // Velocidades
        speed = 3;
        // speed drives ground walking and knock-back; stepSpeed drives movement while not
        // supported and in the air.
        stepSpeed = 3;
        gravity = 1;
        jumpSpeed = 8;
        jumping = false;
        landing = false;
        touchingWall = false;
        hitCount = 0;
        superJumping = false;
        comboTimer = 0;
		// Levels 6, 9, 11 and 14 start the player facing left; all other levels face right.
		if (Game.levelId == 6 || Game.levelId == 14 || Game.levelId == 9
				|| Game.levelId ==  11) {
			facingRight = false;
		} else {
			facingRight = true;
		}
        if (Game.levelId == 11) {
        	isBossStage = true;
        } else {
        	isBossStage = false;
        }
        // Límite horizontal del escenario
        maxX = 1280 - width;
        moveStep = 5;
        energy = 0;
        score = 0;
        chargeFull = false;
        specialEnergy = 100;
        // Starts one scale unit above the 100 cap that gainSpecial applies.
        specialGauge = 101 * LevelScene.getScaleFactor();
        exhausted = false;
        falling = false;
        hardLanding = false;
        actionLock = false;
        invulnTimer = 0;
        defeated = false;
        shouldDraw = true;
        counterReady = false;
        wasHit = false;
        dying = false;
        forceFall = false;
        hitTimer = 0;
        elapsed = 0;
        currentStateId = STATE_IDLE;
        velocityY = 0;
		lockFacingLeft = false;
		lockFacingRight = false;
        flicker = false;
        blocked = false;
		overlapsSolid = false;
		// On levels 3, 7, 11 and 15 canAttack is false, which disables the contact check against
		// LevelScene.playerX/playerY in update.
		switch(Game.levelId){
	    case 3:
	    case 7:
	    case 11:
	    case 15:
	    	canAttack = false;
	    	break;
	    default:
	    	canAttack = true;
	    	break;
	    }

        fallStartY = posY;
        airborne = false;
        stateTimer = 0;
        // Drops any attack press that was buffered before the reset.
        Game.keyAttack = false;
        // Alinear la cámara con la posición inicial del jugador
        LevelScene.setCameraTarget(posX - 64
                + (width >> 1), posY - 80
                + (height >> 1));
    }
    /**
     * Per-frame step. The order of its sections matters: hit-stop returns early, input and physics
     * run next, then the state is settled by later overrides (jump/fall, lock, combo, forceFall,
     * hurt, fall death, special). Finally the animation is chosen and advanced.
     */
    public static void update() {
        // recovering belongs to the RECOGER state (13); once any other state is current, the
        // recover flags and the action lock are released.
        if (currentStateId != 13 && recovering) {
            clearAirState();
            actionLock = false;
        }
        // While dying, movement and jump input is wiped every frame, so the branches below see no
        // keys.
        if (dying) {
            Game.keyLeft = false;
            Game.keyRight = false;
            Game.keyJump = false;
        }
        // Moverse durante el golpe recibido libera el bloqueo
        if (currentStateId == STATE_HURT && (Game.keyRight || Game.keyLeft) && velocityY < 118) {
            actionLock = false;
        }
        // Invulnerabilidad tras un golpe: parpadeo hasta que expira
        if (defeated) {
            // The invulnerability countdown and blinking start only after the player is back on a
            // surface.
            if (touchingWall) counterReady = true;
            if (counterReady) {
                invulnTimer += Game.deltaTime;
                if (!wasHit && !dying) {
                    // Two blink paths: Game.isBlinkOn on simple-blink devices; otherwise visible
                    // when ticks % 12 is 7 to 11, which is 5 of every 12 ticks. Blinking stops
                    // once wasHit or dying is set.
                    if (Game.simpleBlink) {
                        if(!wasHit&&!dying){
                        	shouldDraw = Game.isBlinkOn(Game.ticks);
                        } 
                    } else {
                        // alternar cada pocos frames para dar sensación de parpadeo
                        if ((Game.ticks % 12) > 6)
                            shouldDraw = true;
                        else
                            shouldDraw = false;
                    }
                }
            }
            // fin de la invulnerabilidad
            if (invulnTimer > invulnDuration) {
                // Example: with deltaTime 40 per frame, 41 frames give 1640 > 1600 and the flag
                // clears; 40 frames give exactly 1600, which is not enough.
                defeated = false;
                invulnTimer = 0;
                shouldDraw = true;
                counterReady = false;
            }
        }
        // Congelar al jugador durante un hit-stop (animación de impacto)
        if (hitTimer > 0) {
            // Hit-stop: the early return below skips all physics, input and even
            // LevelAssets.player.update(), so the sprite freezes until hitTimer runs out.
            hitTimer -= Game.frameTime;
            if (hitTimer <= 0) {
                hitTimer = 0;
                // On level 11 the camera stays locked after the hit-stop.
                if(Game.levelId!=11)
                LevelScene.setCameraLocked(false);
            }
            return;
        }
        // Con la energía al máximo queda cargado el movimiento especial
        if (energy >= 100) {
            // Clamps the charge and snaps score to 101 scale units, the same full value that reset
            // gives specialGauge.
            energy = 100;
            score = 101 * LevelScene.getScaleFactor();
            chargeFull = true;
        }
        // airborne is set by a ground attack and only cleared by clearAirState, so this timer runs
        // from the attack until a recover finishes or a reset.
        if (airborne) {
            stateTimer += Game.deltaTime;
        }
        // Example: at stateTimer 300, still airborne, the state becomes GRAB2. If airborne had
        // been cleared, the state returns to IDLE and the timer restarts instead.
        if (stateTimer > 225) {
        	currentStateId=STATE_GRAB2;
            if (!airborne && stateTimer < 900) {
                currentStateId=STATE_IDLE;
                stateTimer = 0;
            }
        } 
        // Past 900 the state is GRAB, or RECOGER once airborne is false. elapsed counts that
        // recover as well as attacks, air attacks and specials.
        if(stateTimer > 900){
        	currentStateId=STATE_GRAB;
            if (!airborne) {
            	currentStateId=STATE_RECOGER;
                stateTimer = 0;
                elapsed++;
            }
        }
        // Sin apoyo y sin bloqueo: control horizontal y salto
        if (!touchingWall && !actionLock && !recovering) {
            if (Game.keyRight) {
                // Horizontal movement in this branch is skipped while jumping; the unsupported
                // branch below handles air movement.
                if (!jumping) moveHorizontal(stepSpeed);
                if (!Game.keyLeft && !hurt) {
                    facingRight = true;
                    LevelAssets.player.setFlip((byte) 0);
                }
            }
            if (Game.keyLeft) {
                if (!jumping) moveHorizontal(-stepSpeed);
                if (!Game.keyRight && !hurt) {
                    facingRight = false;
                    LevelAssets.player.setFlip((byte) 1);
                }
            }
            // jump takes effect only with zero vertical speed and not hurt, so it cannot be
            // repeated in mid-air.
            if (Game.keyJump && !jumping) {
                if (!jumping && velocityY == 0 && !hurt) {
                    jumping = true;
                    touchingWall = false;
                    // posY -= 8 and velocityY = -8. The unsupported branch then adds velocityY
                    // before gravity each frame, so with the reset values the rise totals 8 +
                    // (8+7+…+1) = 44 pixels.
                    posY -= jumpSpeed;
                    velocityY = -jumpSpeed;
                    // Reiniciar contador de combos al saltar normalmente
                    hitCount = 0;
                    Game.keyJump = false;
                }
            }
        }
        /*
         * Apoyado en una superficie: movimiento, saltos, agachado y ataques.
         */
        if (touchingWall && !jumping && !actionLock && !hurt && currentStateId != STATE_SUPER && !LevelScene.menuActive && !recovering) {
            // Supported: vertical speed is zeroed, so the fall branch starts from rest if the
            // player walks off.
            velocityY = 0;
            if (Game.keyRight) {
                // blocked means moveHorizontal hit a level edge; keeping touchingWall in that case
                // leaves this supported branch active.
                if (!blocked) touchingWall = false;
                moveHorizontal(speed);
                if (!Game.keyLeft) {
                    facingRight = true;
                }
            }
            if (Game.keyLeft) {
                if (!blocked) touchingWall = false;
                moveHorizontal(-speed);
                if (!Game.keyRight) {
                    facingRight = false;
                }
            }
            
            // Ground jump: it also ends any air attack and drops a pending attack press, so the
            // jump never starts mid-combo.
            if (Game.keyJump && !jumping) {
                jumping = true;
                touchingWall = false;
                posY -= jumpSpeed;
                velocityY = -jumpSpeed;
                hitCount = 0;
                Game.keyJump = false;
                superJumping = false;
                comboTimer = 0;
                Game.keyAttack = false;
            }

            // Directional jump: it starts the same jump, then forces the matching direction key on
            // so the air control below moves that way.
            if (Game.keyJumpLeft||Game.keyJumpRight) {
                jumping = true;
                touchingWall = false;
                posY -= jumpSpeed;
                velocityY = -jumpSpeed;
                hitCount = 0;
                Game.keyJump = false;
                superJumping = false;
                comboTimer = 0;
                Game.keyAttack = false;

                if (Game.keyJumpLeft) {
                    Game.keyJumpRight=false;
                    Game.keyRight=false;
                    lockFacingRight=false;
                    // lockFacingLeft/Right record that the direction key was already pressed
                    // before the directional jump forced it on.
                    if(Game.keyLeft)lockFacingLeft=true;
                    Game.keyLeft = true;
                }
                if (Game.keyJumpRight) {
                    Game.keyJumpLeft=false;
                    Game.keyLeft=false;
                    lockFacingLeft=false;
                    if(Game.keyRight)lockFacingRight=true;
                    Game.keyRight = true;
                }

                // The jump-direction keys are consumed here unless keepJumpKeys is set, in which
                // case they are only consumed after jumpKeysReleased.
                if(!Game.keepJumpKeys){
                	Game.keyJumpLeft=false;
                	Game.keyJumpRight=false;
                }else if(Game.jumpKeysReleased){
                	Game.keyJumpLeft=false;
                	Game.keyJumpRight=false;
                }

                landing = true;
            }

            // First supported frame after a directional jump: forced direction keys are released
            // unless leftHeld/rightHeld report them as physically held, and the push flags in
            // LevelScene are cleared.
            if (landing && !jumping) {
                landing = false;
                if(!lockFacingLeft){
	                if (!Game.leftHeld) {
	                    Game.keyLeft = false;
	                }
	                if (!Game.rightHeld) {
	                    Game.keyRight = false;
	                }
                }
            	if(!lockFacingRight){
	                if (!Game.rightHeld) {
	                    Game.keyRight = false;
	                }
	                if (!Game.leftHeld) {
	                    Game.keyLeft = false;
	                }
            	}
                LevelScene.pushedRight = false;
                LevelScene.pushedLeft = false;
            }
                      
            // Crouch only when down is pressed alone; any other key held in the same frame
            // prevents it.
            if (Game.keyDown && !Game.keyLeft && !Game.keyRight && !Game.keyJump && !Game.keyAttack && !Game.keySpecial) {
            	currentStateId=STATE_CROUCH;
            }
            /*
             * Ataque: avanza el combo y da un paso en la dirección a la que mira.
             */
            if (Game.keyAttack) {
                // The press is consumed here, so holding the key gives one hit per press.
                Game.keyAttack = false;
                stateTimer = 0;
                idleTimer = 0;
                hitCount++;
                // Combo wraps: the fourth press (hitCount 4) becomes 1 again, restarting at
                // ATTACK2.
                if (hitCount > 3) hitCount = 1;
                elapsed++;
                // bloquea el movimiento del personaje durante la animación de ataque
                actionLock = true;
                // Each hit steps the player speed pixels forward and drops support, so the
                // collision methods must confirm the ground again.
                if (facingRight) {
                    touchingWall = false;
                    moveHorizontal(speed);
                } else {
                    touchingWall = false;
                    moveHorizontal(-speed);
                }
                // From IDLE, WALK or an attack state (ids 0–4), the grab timer is started through
                // airborne.
                if (currentStateId<=STATE_ATTACK4){
                airborne = true;
                stateTimer = 0;
                }
            }
        } else if (touchingWall && jumping) {
            // aterrizaje tras un salto
            jumping = false;
            // Landing puts actionLock on with hitCount 0. The check further down then either shows
            // HURT while velocityY > 1 or releases the lock straight away.
            landed = false;
            actionLock = true;
            superJumping = false;
            comboTimer = 0;
        }else if(!touchingWall){
        	/*
        	 * Sin apoyo: se aplica la velocidad vertical y la gravedad la
        	 * incrementa hasta la mitad de la altura del personaje.
        	 */
            Game.keyJump=false;
         	// Position moves by the old velocity before gravity is added. velocityY above gravity
         	// marks the player as jumping even after walking off a ledge.
         	posY=posY+velocityY;
         	  if(velocityY>(gravity)){
         		 jumping=true;
         	 }
        // Cap on fall speed: 13 when standing and 6 when crouched, from height >> 1.
        if((velocityY < (height >> 1))){
	     	velocityY=velocityY+(gravity);
	     }
        // Air control works only toward the facing direction: facingRight false accepts left, true
        // accepts right, so the player cannot turn in the air.
        if(jumping){
        	 if(!facingRight){
        		 if(Game.keyLeft)moveHorizontal(-stepSpeed);
        	 }
        	 else{
        		 if(Game.keyRight)moveHorizontal(stepSpeed);
        	 }
         }
        } 
        // Pressing jump while supported releases the action lock, so a jump can cut short a lock
        // that is still pending.
        if (Game.keyJump && touchingWall && !LevelScene.menuActive && !dying) {
            boolean cancelJump = false;
            actionLock = false;
        }
        // Air attack: allowed once per jump, because comboTimer must be 0; it lasts until
        // comboTimer passes 500.
        if (jumping && !superJumping) {
            if (Game.keyAttack && comboTimer == 0) {
                // ataque en el aire
                superJumping = true;
                elapsed++;
            }
        }
        if (superJumping) {
            comboTimer += Game.deltaTime;
            if (comboTimer > 500) {
                superJumping = false;
                comboTimer = 0;
            }
        } 
        // idleTimer restarts on each attack press and each finished attack. Once it has reached
        // 600, hitCount is forced to 0, so the next press starts again at ATTACK2.
        if (idleTimer < 600) {
            idleTimer += Game.deltaTime;
        } else {
            hitCount = 0;
        } 
        if ((canAttack) && (!wasHit || Game.invincible)) {
            // Cheap 64-pixel proximity test first, then a box test of the player rectangle against
            // a 32x16 area at LevelScene.playerX/playerY.
            if (Math.abs(posX - LevelScene.playerX) < 64 && Math.abs(posY - LevelScene.playerY) < 64) {
                // colisión por cajas (en coordenadas de mundo)
                if ((posX + width > LevelScene.playerX) && (posX < LevelScene.playerX + 32) && (posY + height > LevelScene.playerY)
                        && (posY < LevelScene.playerY + 16)) {
                    // The sound and startTime are taken only on the first contact; menuActive then
                    // blocks the supported branch and the reset key.
                    if (!LevelScene.menuActive) {
                        Audio.play(2);
                        LevelScene.startTime=(int)System.currentTimeMillis();
                    }
                    LevelScene.menuActive = true;
                    currentStateId = STATE_IDLE;
                    defeated = true;
                    shouldDraw = true;
                    flicker = false;
                }
            }
        }
        // Actualizar cámara para seguir al jugador si no está bloqueada
        if (!LevelScene.isCameraLocked()) {
           // Camera target offset by 64 and 80 from the player's centre (posX + width/2, posY +
           // height/2).
           LevelScene.setCameraTarget(posX - 64 + (width >> 1),  posY - 80 + (height >> 1));
        }
        if (facingRight) {
            LevelAssets.player.setFlip((byte) 0);
        } else {
            LevelAssets.player.setFlip((byte) 1);
        }    
        
        // Walk or idle is chosen from the keys unless a special is playing. Both directions held
        // gives IDLE; IDLE is not forced over RECOGER or CROUCH, or once stateTimer reaches 225.
        if (currentStateId != STATE_SUPER) {
            if (Game.keyRight && !jumping && !actionLock) {
                currentStateId = STATE_WALK;
            }
            if (Game.keyLeft && !jumping&& !actionLock) {
                currentStateId = STATE_WALK;
            } else if (!Game.keyRight && !Game.keyLeft && !jumping && stateTimer < 225 && currentStateId != STATE_RECOGER && currentStateId != STATE_CROUCH){
                currentStateId = STATE_IDLE;
            }
            if (Game.keyRight && Game.keyLeft){
            	currentStateId = STATE_IDLE;
            }
        }
        // In the air, rising shows JUMP and descending shows FALL, or JUMPATK during an air
        // attack. An unfinished combo is cancelled into FALL.
        if (jumping) {
            if (velocityY < 0) {
                if (!superJumping)
                    currentStateId = STATE_JUMP;
                else
                    currentStateId = STATE_JUMPATK;
            } else {
                if (!superJumping)
                    currentStateId = STATE_FALL;
                else
                    currentStateId = STATE_JUMPATK;
            }
            if ((currentStateId == STATE_ATTACK2) || (hitCount > 0)) {
                Game.keyAttack = false;
                hitCount = 0;
                currentStateId = STATE_FALL;
            }
        } else if (velocityY > gravity) {
            currentStateId = STATE_FALL;
        }
        // Lock with no combo: HURT while descending faster than 1, otherwise IDLE with the lock
        // released, unless recovering.
        if (actionLock && hitCount == 0 && velocityY > 1) {
            currentStateId = STATE_HURT;
        }else if(actionLock&&(hitCount==0)&&!recovering ){
        	currentStateId=STATE_IDLE;
        	actionLock=false;
        }
        // Ajustar la altura del personaje según su estado
        if (currentStateId == STATE_CROUCH||currentStateId==STATE_GRAB||currentStateId==STATE_GRAB2) {
            height = 13;
            // wasCrouched and isStanding make the 13-pixel posY shift happen once per transition
            // instead of every frame.
            if (!wasCrouched) {
            	wasCrouched=true;
            	posY=posY+13;
            	isStanding=false;
            }
        } else {
            height = 27;
            if (!isStanding) {
            	isStanding=true;
                posY=posY-13;
                wasCrouched=false;
            }
        }

        // Combo mapping while the lock holds: hitCount 1, 2, 3 select ATTACK2, ATTACK3, ATTACK4.
        // The lock itself is released when the attack animation ends.
        if (actionLock && hitCount == 1&&!recovering) {
            currentStateId = STATE_ATTACK2;
        }
   
        // SEGUNDA ANIMACIÓN DE ATAQUE
        if (actionLock && hitCount == 2) {
            currentStateId= STATE_ATTACK3;
        }
        // Tercera animación de ataque
        if (actionLock && hitCount==3) {
        	currentStateId= STATE_ATTACK4;
        }

        // forceFall is set from outside; it overrides the state with FALL until the player is
        // supported again.
        if (forceFall) {
            currentStateId = STATE_FALL;
        }
        if (touchingWall) {
            forceFall = false;
        }
        // Hurt outcome: exhausted gives KO. Otherwise a launched hit (falling) gives GRAB3, a hard
        // landing gives HURT, and anything else gives STUNNED.
        if (hurt) {
            if (!exhausted) {
                if (!falling) {
                    if (!hardLanding) currentStateId = STATE_STUNNED;
                    else
                        currentStateId = STATE_HURT;
                } else {
                    currentStateId = STATE_GRAB3;
                }
            } else {
                currentStateId = STATE_KO;
            }
            
            if (currentStateId == STATE_STUNNED) {
                // STUNNED recovers on its own after stunTimer passes 600.
                stunTimer += Game.deltaTime;
                if (stunTimer > 600) {
                    hurt = false;
                    stunTimer = 0;
                    currentStateId = STATE_IDLE;
                }
            } else if (currentStateId == STATE_KO) {
                // KO and GRAB3 slide the player back speed pixels per frame against the facing
                // direction until landing.
                actionLock = true;
                wasHit = true;
                if (facingRight)
                    shiftX(-speed);
                else
                    shiftX(speed);

            } else if(currentStateId == STATE_GRAB3){
                actionLock = true;
                if (facingRight)
                    shiftX(-speed);
                else
                    shiftX(speed);
            }
                // A KO that reaches the ground starts the death sequence; a launched but not
                // exhausted player lands in HURT instead.
                if (wasHit && touchingWall) {
                    hurt = false;
                    stunTimer = 0;
                    currentStateId = STATE_DEATH;
                    LevelScene.startTime=(int)System.currentTimeMillis();
                    dying = true;
                    exhausted = false;
                }
                if (falling && touchingWall) {
                    falling = false;
                    hurt = false;
                    stunTimer = 0;
                    currentStateId = STATE_HURT;
                }
        }

        // A jump starting with fallStartY at 0 takes the current height as the fall start.
        if (jumping&&fallStartY==0) {
            fallStartY = posY;
        }
        // Example: fallStartY 100 and posY 260 give 160 > 157, so the player is defeated and a
        // FALL turns into DEATH.
        if ((posY - fallStartY)> 157 ) {
            System.out.println("Muerto con: " + (posY - fallStartY));
            defeated = true;
            if (currentStateId == STATE_FALL) currentStateId = STATE_DEATH;
        }
    
     // La energía máxima permite realizar al jugador un movimiento bonus
        if (chargeFull && Game.keySpecial&&velocityY==0){
            if ((currentStateId == STATE_IDLE) || currentStateId == STATE_CROUCH){
                currentStateId = STATE_SUPER;
                elapsed++;
                energy = 0;
                score = 0;
                chargeFull = false;
                Game.keySpecial = false;
            }
        }
       
        /* ——— Selección y avance de la animación ——— */
        if (!dying) {
            // Each case calls setAnimation only when the id changes, so an animation restarts only
            // on a state change. One-shot states poll isAnimationOver to release the lock or leave
            // the state.
            switch (currentStateId) {
                case STATE_WALK:
                    if (LevelAssets.player.getAnimation() != STATE_WALK)
                    	LevelAssets.player.setAnimation(STATE_WALK, true);
                    break;
                case STATE_IDLE:
                    if (LevelAssets.player.getAnimation() != STATE_IDLE)
                    	LevelAssets.player.setAnimation(STATE_IDLE, true);
                    break;
                case STATE_ATTACK2:
                    if (LevelAssets.player.getAnimation() != STATE_ATTACK2)
                    	LevelAssets.player.setAnimation(STATE_ATTACK2, false);
                    // The end of each attack animation frees the lock and restarts idleTimer,
                    // which keeps the combo open for another 600.
                    if (LevelAssets.player.isAnimationOver()) {
                        actionLock = false;
                        idleTimer = 0;
                    }
                    break;
                case STATE_ATTACK3:
                    if (LevelAssets.player.getAnimation() != STATE_ATTACK3)
                    	LevelAssets.player.setAnimation(STATE_ATTACK3, false);
                    if (LevelAssets.player.isAnimationOver()) {
                        actionLock = false;
                        idleTimer = 0;
                    }
                    break;
                case STATE_ATTACK4:
                    if (LevelAssets.player.getAnimation() != STATE_ATTACK4)
                    	LevelAssets.player.setAnimation(STATE_ATTACK4, false);
                    if (LevelAssets.player.isAnimationOver()) {
                        actionLock = false;
                        idleTimer = 0;
                    }
                    break;
                case STATE_HURT:
                    if (LevelAssets.player.getAnimation() != STATE_HURT)
                    	LevelAssets.player.setAnimation(STATE_HURT, false);
                    if (LevelAssets.player.isAnimationOver()) {
                        actionLock = false;
                    }
                    break;
                case STATE_JUMPATK:
                    if (LevelAssets.player.getAnimation() != STATE_JUMPATK)
                    	LevelAssets.player.setAnimation(STATE_JUMPATK, false);
                    break;
                case STATE_JUMP:
                    if (LevelAssets.player.getAnimation() != STATE_JUMP)
                    	LevelAssets.player.setAnimation(STATE_JUMP, false);
                    break;
                case STATE_KO:
                // GRAB3 shares the KO animation, and both force the sprite visible.
                case STATE_GRAB3:
                    if (LevelAssets.player.getAnimation() != STATE_KO)
                    	LevelAssets.player.setAnimation(STATE_KO, false);
                    shouldDraw = true;
                    break;
                // GRAB2 and GRAB both play the GRAB animation; only the collision height and the
                // state checks tell them apart.
                case STATE_GRAB2:
                	if(LevelAssets.player.getAnimation()!=STATE_GRAB)
                		LevelAssets.player.setAnimation(STATE_GRAB, true);
                	break;
                case STATE_GRAB:
                	if(LevelAssets.player.getAnimation()!=STATE_GRAB)
                		LevelAssets.player.setAnimation(STATE_GRAB, true);
                	break;
                case STATE_RECOGER:
                	// Entering RECOGER locks input and sets recovering until the animation ends,
                	// when clearAirState stops the grab timer.
                	if(LevelAssets.player.getAnimation()!=STATE_RECOGER){
                		LevelAssets.player.setAnimation(STATE_RECOGER,false);
                		actionLock=true;
                		recovering=true;
                	}
                	if(LevelAssets.player.isAnimationOver()){
                		currentStateId=STATE_IDLE;
                		clearAirState();
                	}
                	break;
                case STATE_FALL:
                    if (LevelAssets.player.getAnimation() != STATE_FALL)
                    	LevelAssets.player.setAnimation(STATE_FALL, false);
                    break;
                case STATE_STUNNED:
                    if (LevelAssets.player.getAnimation() != STATE_STUNNED)
                    	LevelAssets.player.setAnimation(STATE_STUNNED, false);
                    break;
                case STATE_CROUCH:
	                if(LevelAssets.player.getAnimation()!=STATE_CROUCH)
	                	LevelAssets.player.setAnimation(STATE_CROUCH,false);
	                break;
                case STATE_SUPER:
	                if(LevelAssets.player.getAnimation()!=STATE_SUPER)
	                	LevelAssets.player.setAnimation(STATE_SUPER,false);
	                if(LevelAssets.player.isAnimationOver()){
	                	currentStateId=STATE_IDLE;
	                }
	                break;
            }
        } else {
            // While dying, the death animation replaces the state switch, input stays locked and
            // the sprite stays visible.
            if (LevelAssets.player.getAnimation() != STATE_DEATH)
            	LevelAssets.player.setAnimation(STATE_DEATH, false);
            shouldDraw = true;
            counterReady = false;
            actionLock = true;
        }
        // Advances the sprite's frame after the animation choice; the hit-stop return skips this
        // call.
        LevelAssets.player.update();

        // The reset key is always consumed, but it restarts the level only when the player is not
        // dying and no menu is active.
        if (Game.keyReset && !dying && !LevelScene.menuActive) {
            if (!dying && !LevelScene.menuActive) {
            	LevelScene.resetLevel();
            }
            Game.keyReset = false;
        }
    }
 
    /* ===================================================================== */
    /* =======================   DIBUJADO   ================================ */
    /* ===================================================================== */

    public static void draw(Graphics g) {
// The sprite is anchored at the horizontal centre and the bottom edge (posY + height). JUMP and
// FALL add height >> 2, which is 6 pixels when standing.
try{
    // Centrado horizontal y ancla respecto a los pies
    LevelAssets.player.setPosition(posX + (width >> 1) -
    		LevelScene.getCameraX(),
            posY + height - LevelScene.getCameraY());

    // Compensación en saltos y caídas
    if (currentStateId==STATE_JUMP
    		|| currentStateId==STATE_FALL)
    	LevelAssets.player.setPosition(posX + (width >> 1) -
    			LevelScene.getCameraX(),
                posY + height + (height >> 2) -
                		LevelScene.getCameraY());

    // Simple blink follows shouldDraw from update; the other path flickers here by frame count.
    if(Game.simpleBlink) {
        if (!shouldDraw) return;          // parpadeo lógico
        LevelAssets.player.paint(g);
    } else {
        {
            if (!flicker)
            	LevelAssets.player.paint(g);
        }
        // Flicker runs only while counterReady; the flag toggles on even frames and the sprite is
        // painted on frames where it is false.
        if (!counterReady) { flicker = false; return; }
        if (!(Game.frame % 2 == 0)) return;
        flicker = !flicker;

    }
}catch(Exception e){
	System.out.println("ERROR EN MOTION WEELDER");
}}

    
    /**
     * Applies a horizontal step and reverts it if posX leaves [width, maxX]. Example: posX 14, dx
     * -3 gives 11 < 12, so posX returns to 14 and blocked is true. Hurt players are not moved.
     */
    private static void moveHorizontal(int dx) {
        if (hurt) return;

        posX += dx;

        // Comprobar colisiones con bordes del nivel
        if ((posX < width) || (posX > maxX)) {
            blocked = true;
        } else {
            blocked = false;
        }

        // Si se colisiona, deshacer el movimiento
        if (blocked) {
            posX -= dx;
            
        }
    }
   
	/**
	 * Stops the grab/recover timer and clears the recover flag; reset, update and the end of
	 * RECOGER call it.
	 */
	public static void clearAirState() {
		airborne=false;
		recovering=false;
		stateTimer=0; 
	}
    /**
     * Raw shift with no edge check, used for knock-back slides and collision push-out.
     */
    public static void shiftX(int dx) {
        posX += dx;
    }

    public static void shiftY(int dy) {
    	posY+=dy;
    }
    public static void resetVelocityY(int v){
    	velocityY=0;
    }
    /**
     * Lets outside code set or release the input lock that blocks movement and state changes.
     */
    public static void setBusy(boolean value) {
        actionLock = value;
    }

    public static int getState() {
        return currentStateId;
    }

    /**
     * Places the player in world coordinates; reset then offsets posY and aims the camera from
     * this point.
     */
    public static void setPosition(int px, int py) {
        posX = px;
        posY = py;
    }
    public static int getPosX(){
    	return posX;
    }
    public static int getPosY(){
    	return posY;
    }
    public static int getWidth(){
    	return width;
    }
    public static int getHeight(){
    	return height;
    }
    public static int getSpeed(){
    	return speed;
    }
  
    public static int getMoveStep(){
    	return moveStep;
    }
    /**
     * Returns the same value as getSpeed.
     */
    public static int getDashSpeed(){
    	return speed;
    }
	/**
	 * Positive while rising, negative while falling.
	 */
	public static int getUpwardSpeed() {
		return -velocityY;
	}
	public static boolean isFacingRight(){
    	return facingRight;
    }
    /**
     * Current frame index of the player sprite.
     */
    public static int getFrameIndex() {
        return LevelAssets.player.getFrame();
    }
    
    private static int stepSpeed;  // Velocidades en dirección x (definidas durante la inicialización)
    /**
     * Ground walking speed in pixels per step, also used for knock-back; clearSpeed sets it to 0.
     */
    private static int speed;
    private static int jumpSpeed;   // Impulso vertical inicial del salto
    private static int posX;
    /**
     * True while collideWithBox finds the player overlapping a box; collideWithBlock then keeps
     * touchingWall true after a side push.
     */
    public static boolean overlapsSolid;
    /**
     * Set externally to force the FALL state; cleared on any supported frame.
     */
    public static boolean forceFall;
	/**
	 * Time spent in STUNNED; recovery happens above 600.
	 */
	private static int stunTimer;
	/**
	 * Set by applyHit; it blocks moveHorizontal and turning, and selects the hurt states in
	 * update.
	 */
	private static boolean hurt;
	/**
	 * Marks damage from a long fall: it suppresses the screen shake in applyHit and selects HURT
	 * over STUNNED.
	 */
	private static boolean hardLanding;
	/**
	 * Set when energy reaches 100; spent by the special move.
	 */
	public static boolean chargeFull;
    /** Devuelve la puntuación ajustada a un rango legible (>>10). */
    public static int getScoreDisplay() {
        // The cast binds before the shift, so score is narrowed to int first and then divided by
        // 1024 (rounding down).
        return (int) score >> 10;
    }
    /** Devuelve el valor del medidor de energía especial ajustado a un rango visible. */
    public static int getSpecialDisplay() {
        // Any positive gauge shows at least 1, so a nearly empty gauge does not read as 0.
        int val = (int) (specialGauge >> 10);
        if (val <= 0 && specialGauge > 0) val = 1;
        return val;
    }
 
    /** Indica si el personaje está muriendo (pantalla de derrota). */
    public static boolean isDead() {
        return dying;
    }
    /** Fuerza que el jugador muera. */
    public static void kill() {
        // Sets only the flag; update then plays the death animation and locks input.
        dying = true;
    }
    /** Anula el movimiento horizontal. */
    public static void clearSpeed() {
        // Zeroes ground and knock-back speed until the next reset.
        speed = 0;
    }
    /**
     * Suma energía (y puntuación escalada), con un máximo de 100.
     */
    private static void gainEnergy(int amount) {
        // Example: energy 95 plus 10 gives 105, which is clamped to 100 with score at 100 scale
        // units. update then sees 100 and sets chargeFull.
        score += (long) (amount * LevelScene.getScaleFactor());
        energy += amount;
        if (energy > 100) {
            energy = 100;
            score = 100 * LevelScene.getScaleFactor();
        }
    }
    /** Recupera 30 puntos del medidor de energía especial, con un máximo de 100. */
    public static void gainSpecial(int amount) {
        // Example: specialEnergy 80 becomes 110, clamped to 100 with the gauge set to 100 scale
        // units.
        specialEnergy += 30;
        specialGauge = specialGauge + (long) (30 * LevelScene.getScaleFactor());
        if (specialEnergy >= 100) {
            specialEnergy = 100;
            specialGauge = 100 * LevelScene.getScaleFactor();
        }
    }
    /**
     * Aplica un golpe al jugador.
     * @param hpEcharBoss Daño que recibe el jugador
     * @param light Orientación resultante del jugador (true: facingRight = false)
     * @param pull Indica si el golpe lanza al jugador hacia arriba
     * @param trail Indica si el golpe se aplica aunque ya esté herido
     */
    public static void applyHit(int hpEcharBoss,
                                boolean light,
                                boolean pull,
                                boolean trail) {


        // Damage is ignored completely in invincible mode.
        if (Game.invincible) return;
        // A hit taken mid-jump always counts as a launching hit.
        if (jumping) pull=true;
        // Damage applies only when not already hurt (unless trail), not in a KO, not dying and not
        // in a special. light chooses the new facing.
        if ((!hurt || trail) && !wasHit && !dying && currentStateId!=STATE_SUPER) {
        	if(light){
        		facingRight=false;
        	}else{
        		facingRight=true;
        	};
            // During invulnerability the damage is skipped, but facing and the exhaustion check
            // below still apply.
            if (!defeated) {
            	// Example: specialEnergy 100 and a hit of 25 leave 75; the fourth such hit brings
            	// it to 0 and exhausts the player below.
            	specialGauge = specialGauge - (long) (hpEcharBoss * LevelScene.getScaleFactor());
            	specialEnergy -= hpEcharBoss;
                hurt = true;
                gainEnergy(5);
               // Each hit also gives the player 5 special-move charge; shake strength follows the
               // damage unless the hit comes from a hard landing.
               if(!hardLanding)
                LevelScene.startShake(hpEcharBoss);
                defeated = true;
               // Launch only while health remains and not crouched: posY moves up 8 and velocityY
               // becomes -8 >> 1 = -4, half a normal jump.
               if(pull){
            	   if(specialEnergy>0){
            		   if(!wasCrouched){
					falling=true;
            		   jumping = true;
                       touchingWall = false;
                       posY -= jumpSpeed;
                       velocityY = -jumpSpeed >> 1;
		                }
            		   }
                }
            }
            // At 10 or less the gauges zero out and the player is launched the same way; update
            // then turns the hurt into KO and, after landing, into death.
            if (specialEnergy <= 10) {
                specialEnergy = 0;
                specialGauge = 0;
                exhausted = true;
            jumping = true;
            touchingWall = false;
            posY -= jumpSpeed;
            velocityY = -jumpSpeed >> 1;
            }
        }
    }
    public static boolean isJumping() {
        return jumping;
    }
    /**
     * Lands the player on the top edge of a 16-pixel tile given in screen coordinates. The
     * player's world position is converted with the camera offset.
     */
    public static void landOnTop(int limitsTileX, int limitsTileY) {
    	int yAjust = height - LevelScene.getCameraY();
        // The bottom edge must be between tileY-1 and tileY+velocityY, i.e. it crossed the tile
        // top within this frame's fall distance.
        if (posY + yAjust > limitsTileY - 1 && posY + yAjust < limitsTileY + velocityY) {
            if (posX + width - LevelScene.getCameraX() > limitsTileX && posX - LevelScene.getCameraX() < limitsTileX + 16) {
                if (velocityY > 0) {
                	// Snaps up one pixel at a time until the bottom edge is at the tile top. This
                	// happens only while descending, so jumping up through from below does not
                	// land.
                	while(posY+yAjust>limitsTileY){
                		posY--;
        			}
                    touchingWall = true;

                    // Fall damage is the drop times 8 (a 160-pixel drop deals 1280). defeated is
                    // cleared first so applyHit's damage block runs.
                    if ((posY - fallStartY) > 157) {
                        defeated = false;
                        hardLanding = true;
                        applyHit((posY - fallStartY) << 3, !facingRight,false,true);
                        System.out.println("Muerto con: " );
                    }
                    fallStartY = posY;
                }
            }
        }
    }
    public static boolean isDefeated() {
        return defeated;
    }
    /**
     * Resolves the player against a 16x16 solid tile in screen coordinates: side push-out, head
     * bump, combo push-back, landing on top and the boss-stage push. In crouch, special and grab
     * states the tile is ignored and the player just counts as supported unless exhausted.
     */
    public static void collideWithBlock(int limitsTileX, int limitsTileY) {
        int posXx = posX - LevelScene.getCameraX();
        int posYy = posY - LevelScene.getCameraY();
        pushed = false;
        if (currentStateId != STATE_CROUCH && currentStateId != STATE_SUPER && currentStateId != STATE_GRAB2 && currentStateId != STATE_GRAB) {
            // Broad test: the tile expanded by speed on each side overlaps the player.
            if (posXx + width > (limitsTileX - speed) && posXx < (limitsTileX + 16+speed) && posYy + height > limitsTileY && posYy < limitsTileY + 16+speed) {
                // Side contact: only when the body overlaps the tile vertically beyond a step
                // margin, so standing on the tile top does not count.
                if (posYy + (height) > (limitsTileY + stepSpeed+velocityY) && posYy < (limitsTileY + 16-stepSpeed)) {
                	// The side is chosen by centre: left of tileX+8 pushes left until the right
                	// edge is speed pixels clear; otherwise pushes right past tileX+16+speed.
                	if (posXx + (width >> 1) < limitsTileX + 8) {
                		while (posX - LevelScene.getCameraX() + (width ) > limitsTileX - speed) {
                            shiftX(-1);
                            pushed = true;
                        }
                        touchingWall = false;
                        if(overlapsSolid)touchingWall = true;
                    }
                    if (posXx + (width >> 1) > (limitsTileX + 8)) {
                    	while (posX - LevelScene.getCameraX() < limitsTileX + 16+ speed) {
                            shiftX(1);
                            pushed = true;
                        }

                        touchingWall = false;
                        if(overlapsSolid)touchingWall = true;
                    }
                }
                // Head bump while rising: moves down 2 pixels at a time below the tile bottom and
                // turns the jump into a 1-pixel-per-frame fall.
                if (jumping && velocityY < 0) {
                	if (posXx + width > (limitsTileX +speed)
                            && posXx < (limitsTileX + 16-speed) && posYy > limitsTileY) {
                        while (posY- LevelScene.getCameraY() < limitsTileY + 16) {
                            shiftY(2);
                            if (velocityY < 0) {
                                velocityY = 1;
                                jumping = false;
                            }
                        }
                    }
                }
                // During a supported combo the forward step is undone by pushing the player 2
                // pixels clear of the tile.
                if (hitCount > 0 && touchingWall) {
                	if (posXx + (width >> 1) < limitsTileX + 8) {
                        while ((posX + width) - LevelScene.getCameraX() > limitsTileX - 2) {
                            shiftX(-2);
                        }
                    } else {
                        while (posX - LevelScene.getCameraX() < (limitsTileX + 16+2)) {
                            shiftX(2);
                        }
                    }
                }
            }
            // Landing on top, skipped when a side push happened this call. It uses the same
            // crossing window and fall-damage rule as landOnTop.
            if (posXx + width > limitsTileX && posXx < (limitsTileX + 16) && posYy + (height) > (limitsTileY - 1) && (posYy + (height)) < (limitsTileY + velocityY) && !pushed) {
            	hitWall = true;
            	int ajust=height-LevelScene.getCameraY();
            	while (posY+ajust > limitsTileY) {
                    posY--;
                }
                touchingWall = true;
                if ((posY - fallStartY) > 157) {
                    System.out.println("MUERTO EN BLOQUE CON: " + (posY - fallStartY));
                    defeated = false;
                    hardLanding = true;
                    applyHit((posY - fallStartY) << 3, !facingRight,false,true);
                }
                fallStartY = posY;
            }
            /*
             * En el nivel del jefe, estando parado sobre el bloque se empuja al personaje a su derecha.
             */
            if (isBossStage) {
    			// Only in the IDLE state, an overlap moves the player right until clear of the
    			// tile.
    			if(posX+width-LevelScene.getCameraX()>limitsTileX&&posXx<limitsTileX+16
    					&&posYy<limitsTileY+16&&posYy+height>limitsTileY&&currentStateId==STATE_IDLE) { 
    				while (posX - LevelScene.getCameraX() < (limitsTileX + 16)) {
                        posX++;
                    }
    			}
    		}
        } else if (!exhausted) {
            // Ignored tile states still count as support, so crouching and grabbing do not drop
            // the player.
            touchingWall = true;
        }
	}
/**
 * Resolves the player against a solid box of nX by l pixels in world coordinates (no camera
 * offset). It handles landing, step-up while walking, combo push-out and release of support when
 * leaving the box.
 */
public static void collideWithBox(int limitsTileX, int limitsTileY, int nX, int l) {
    /*
     * Colisión del entorno en x e y.
     */
    if (posX+width>limitsTileX&&posX<(limitsTileX+nX)&&(posY+height>limitsTileY)&&(posY+height<limitsTileY+(l)+velocityY)){
	    	// Overlap means horizontal overlap with the bottom edge between the box top and
	    	// l+velocityY below it. All three flags stay set until a call without overlap.
	    	overlapsSolid = true;
	    	blocked=true;
	    	hitWall=true;
	    /*
	     * Si está cayendo y está tocando horizontalmente la caja desde algún lado
	     */
	    if(velocityY>=0&&posX<limitsTileX+nX&&(posX+width)>limitsTileX){
	    	// While not rising, overlap counts as support; the bottom edge is snapped to one pixel
	    	// above the box top if it crossed within this frame's speed, or if the player was
	    	// jumping.
	    	touchingWall=true;
	    	
	    	if(posY+(height)>limitsTileY&&posY+(height)<(limitsTileY+(velocityY))){
	    	    while((posY+height)>(limitsTileY+1)){
	    	    		shiftY(-1);
	    	    	}}
	    	else{
	    		if(jumping){
    	    	while((posY+height)>(limitsTileY+1)){
    	    		shiftY(-1);
    	    		jumping=false;
    	    		}
    	    	}
	    	}
	    	// Same fall-damage rule as the other landings: a drop over 157 pixels deals the drop
	    	// times 8.
	    	if((posY-fallStartY)>157){
	   		 	defeated=false;
	   		 	hardLanding=true;
	   		 	applyHit((posY-fallStartY)<<3, !facingRight,false, true);
	   		 }
	        fallStartY=posY;
	    }
	   
	    // Walking into a box while more than 2 pixels sunk into it lifts the player onto its top,
	    // a step-up.
	    if(Game.keyRight){
	    	if(!jumping&&posY+(height)>(limitsTileY+2)&&posY<(limitsTileY+l)){
		    	touchingWall=false;
    	    	while((posY+height)>(limitsTileY+1)){
    	    		shiftY(-1);
    	    	}
    	    }
	    }
	    if(Game.keyLeft){
	    	if(!jumping&&posY+(height)>(limitsTileY+2)&&posY<(limitsTileY+l)){
		    	touchingWall=false;
    	    	while((posY+height)>(limitsTileY+1)){
    	    		shiftY(-1);
    	    	}
    	    }
	    }
	    // While a combo is running, the player is pushed 2 pixels at a time clear of the box on
	    // the side they face away from.
	    if(hitCount>0){
	    	if((posY+height)>(limitsTileY+2)){
		    	if(!facingRight){
		    	while(posX<(limitsTileX+nX+1)){
		    		shiftX(2);
		    	}}
		    	else{
		    	while((posX+width)>(limitsTileX-1)){
		    			shiftX(-2);
		    		}
		    	}
	    	}
	    }
    }
    else{
    // Without overlap but within a 1-pixel margin of the box, support is dropped; overlapsSolid is
    // always cleared.
    if(posX+width>(limitsTileX-1)&&posX<(limitsTileX+nX+1)&&(posY+height>limitsTileY)&&(posY+height<limitsTileY+(l)+velocityY)){
        	touchingWall=false;
        }
    overlapsSolid=false;
    }
   
}  
/**
 * Adds charge and pushes the player back speed pixels, unless a special is playing. Example:
 * knockBack(3, …, false) adds 30 charge, and with the last flag true it adds 15.
 */
public static void knockBack(int hpEcharBoss, boolean light, boolean lightningBolts){
	if(currentStateId!=STATE_SUPER){
		if (!lightningBolts) {
			gainEnergy(hpEcharBoss*10);
		} else {
			gainEnergy(hpEcharBoss*5);
		}
		// Push-back goes through moveHorizontal, so level edges and the hurt state still block it.
		if(facingRight){
			moveHorizontal(-speed);
		}else{
			moveHorizontal(speed);
		}
	}
	
}
}
