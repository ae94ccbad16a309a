/*
 * Runs the single player character of a side-scrolling fighting stage. reset() loads stats and
 * stage-dependent flags, and update() runs once per frame: it turns Game input flags into
 * movement, gravity, attack combos, charge, hurt and death states, then matches Assets.playerAnim
 * to the chosen state. render() draws that animation relative to the World camera. landOn,
 * collideWithEnemy and collideWithBlock push the box out of shapes and set touchingEnemy, which
 * the rest of the class treats as the on-ground flag. All state is static and shared with Game and
 * World, so callers position the player and call reset() before the first update().
 */
package com.renrolia.finalkombat2;

import javax.microedition.lcdui.Graphics;

import unnamed.TileTypeLookup;

/**
 * Every member is static, so all callers read and change one shared player state.
 */
public final class PlayerController {
    /**
     * touchingEnemy is set by the collision methods when the player rests on a surface, and
     * cleared on jumps and steps. update() uses it to choose between ground handling and the
     * gravity branch.
     */
    public static boolean transitioning, landing, touchingEnemy, comboReady, jumping, crouched, forceFall;
    public static int posY;
    private static int posX, width, height, maxFrames;
    private static boolean standing, landed;
    /**
     * velocityY uses screen orientation: negative moves up and positive falls. rage and power run
     * from 0 to 100, and rageTicks and powerTicks hold the same amounts scaled by World.getZoom().
     * The *Timer fields accumulate Game.deltaTime.
     */
    private static int walkSpeed, stepSpeed, velocityY, comboCount, maxX, attackTimer, idleTimer, hitTimer, gravity, jumpSpeed, rage, power, blockTimer;
    /**
     * Holds one of the STATE_ constants below. Several checks compare it with raw numbers (5, 13,
     * 15, 16) that equal those constants.
     */
    private static int state = 0;
    /**
     * Length of the blinking hitstun window. It is compared against blockTimer.
     */
    private static int maxBlockTime = 1600;
    private static boolean hitWall, special, killed, knockedDown;
    public static long powerTicks;
    public static boolean charging, koed, specialReady;
    /**
     * holdTimer grows while charging is true. Its thresholds 225 and 900 in update() pick the
     * charge states.
     */
    private static long rageTicks, holdTimer;
    private static boolean facingRight, busy, hurt;
    public static boolean inHitstun, attackEnabled, collided, onPlatform, fromLeft, fromRight;
    private static boolean finishing, blinkSprite, drawNow, pushRight, blinkOn, moveBlocked;
    public static int pauseTicks, tickAnim;
    /**
     * posY at the last landing. A landing where posY - lastY exceeds 310 is treated as a deadly
     * fall.
     */
    private static int lastY;
    /**
     * The state numbers double as animation numbers in the update() switch. The exceptions are
     * STATE_RAGE2, which shares 11, and STATE_DOWNED, which shares 9. Animation 10 is only used by
     * the finishing branch.
     */
    private static final int STATE_STAND = 0;
    private static final int STATE_WALK = 1;
    private static final int STATE_PUNCH = 2;
    private static final int STATE_KICK = 3;
    private static final int STATE_LOWKICK = 4;
    private static final int STATE_BLOCK = 5;
    private static final int STATE_DUCKPUNCH = 6;
    private static final int STATE_DUCKKICK = 7;
    private static final int STATE_FALL = 8;
    private static final int STATE_DEAD = 9;
    private static final int STATE_SPECIAL = 10;
    private static final int STATE_RAGE1 = 11;
    private static final int STATE_RAGE2 = 12;
    private static final int STATE_CHARGE = 13;
    private static final int STATE_HURT = 14;
    private static final int STATE_SUPER = 15;
    private static final int STATE_DUCK = 16;
    private static final int STATE_DOWNED = 17;

    /**
     * Must follow setPosition for the stage. Each call moves posY down by 8, so calling it twice
     * without repositioning lowers the player by 16.
     */
    public static void reset() {
        Assets.playerAnim.a(STATE_STAND, true);
        resetAirState();
        width = 21;
        height = 44;
        posY = posY + 8;
        hurt = false;
        crouched = false;
        standing = true;
        walkSpeed = 4;
        stepSpeed = 4;
        gravity = 1;
        jumpSpeed = 10;
        jumping = false;
        landing = false;
        touchingEnemy = false;
        // STATE_STAND is 0, so these assignments just zero the counters.
        comboCount = STATE_STAND;
        comboReady = false;
        attackTimer = STATE_STAND;
        // Stages 6, 9, 11 and 14 start the player facing left; every other stage faces right.
        if (Game.stage == 6 || Game.stage == 14 || Game.stage == 9 || Game.stage == 11) {
            facingRight = false;
        } else {
            facingRight = true;
        }
        // pushRight is read only in collideWithEnemy. There it shoves a standing player past the
        // right edge of an overlapping tile.
        if (Game.stage == 11) {
            pushRight = true;
        } else {
            pushRight = false;
        }
        // With width 21 this is 2059. moveHorizontally undoes any step that would pass it.
        maxX = 2080 - width;
        maxFrames = 8;
        rage = STATE_STAND;
        rageTicks = 0;
        specialReady = false;
        power = 100;
        // 101 rather than 100 keeps getPowerLevel at full after the shift. For example, if
        // getZoom() returned 1024, this gives 103424, and >> 10 gives 101.
        powerTicks = World.getZoom() * 101;
        koed = false;
        knockedDown = false;
        killed = false;
        busy = false;
        blockTimer = STATE_STAND;
        inHitstun = false;
        drawNow = true;
        blinkSprite = false;
        special = false;
        finishing = false;
        forceFall = false;
        pauseTicks = STATE_STAND;
        tickAnim = STATE_STAND;
        state = STATE_STAND;
        velocityY = STATE_STAND;
        fromLeft = false;
        fromRight = false;
        blinkOn = false;
        hitWall = false;
        onPlatform = false;
        // On stages 3, 7, 11 and 15 the overlap check against World.playerX/playerY in update() is
        // skipped.
        switch (Game.stage) {
            case 3:
            case 7:
            case 11:
            case 15:
                attackEnabled = false;
                break;
            default:
                attackEnabled = true;
                break;
        }
        // Resetting lastY keeps the first landing from being measured against a position from a
        // previous stage.
        lastY = posY;
        charging = false;
        holdTimer = 0;
        Game.attackPressed = false;
        // Puts the player's centre 160 units right of and 90 below the camera target, the same
        // formula update() uses each frame.
        World.setTarget((posX - 160) + (width >> 1), (posY - 90) + (height >> 1));
    }

    /**
     * The steps run in a fixed order: input and physics first, then state selection, where later
     * assignments override earlier ones, then the animation switch, and finally the restart check.
     * Moving a block changes which state wins on a frame.
     */
    public static void update() {
        // STATE_CHARGE sets transitioning itself and clears it when its animation ends. Any other
        // state with transitioning set is cancelled here.
        if (state != 13 && transitioning) {
            resetAirState();
            busy = false;
        }
        // While the finishing animation plays, movement and jump input are swallowed every frame.
        if (finishing) {
            Game.leftPressed = false;
            Game.rightPressed = false;
            Game.jumpPressed = false;
        }
        // In STATE_BLOCK, pressing a direction releases busy so walking can resume.
        if (state == 5 && (Game.rightPressed || Game.leftPressed) && velocityY < 233) {
            busy = false;
        }
        // blockTimer only advances once blinkSprite is set, and that first happens on a grounded
        // frame. A hit taken in the air therefore keeps inHitstun, which blocks damage in takeHit,
        // until after landing plus maxBlockTime.
        if (inHitstun) {
            if (touchingEnemy) {
                blinkSprite = true;
            }
            if (blinkSprite) {
                blockTimer = (int) (((long) blockTimer) + Game.deltaTime);
                if (!special && !finishing) {
                    if (Game.flickerMode) {
                        if (!special && !finishing) {
                            drawNow = Game.isBlinkFrame(Game.frameCounter);
                        }
                    } else if (Game.frameCounter % 12 > 6) {
                        drawNow = true;
                    } else {
                        drawNow = false;
                    }
                }
            }
            if (blockTimer > maxBlockTime) {
                inHitstun = false;
                blockTimer = STATE_STAND;
                drawNow = true;
                blinkSprite = false;
            }
        }
        // While pauseTicks is positive, update() returns here, so no movement, state or animation
        // change happens. The camera unlock at zero is skipped on stage 11.
        if (pauseTicks > 0) {
            pauseTicks = (int) (((long) pauseTicks) - Game.frameDelta);
            if (pauseTicks <= 0) {
                pauseTicks = STATE_STAND;
                if (Game.stage != 11) {
                    World.setCameraLocked(false);
                }
            }
            return;
        }
        // Full rage pins rageTicks at zoom * 101 and arms specialReady, which the STATE_SUPER
        // check below consumes.
        if (rage >= 100) {
            rage = 100;
            rageTicks = World.getZoom() * 101;
            specialReady = true;
        }
        if (charging) {
            holdTimer = holdTimer + Game.deltaTime;
        }
        // Charge thresholds: held past 225 shows STATE_RAGE2, and releasing before 900 cancels to
        // stand. Past 900 it shows STATE_RAGE1, and releasing fires STATE_CHARGE. For example,
        // releasing at 500 gives stand; releasing at 1000 runs both blocks, ending in STATE_CHARGE
        // with holdTimer back to 0.
        if (holdTimer > 225) {
            state = STATE_RAGE2;
            if (!charging && holdTimer < 900) {
                state = STATE_STAND;
                holdTimer = 0;
            }
        }
        if (holdTimer > 900) {
            state = STATE_RAGE1;
            if (!charging) {
                state = STATE_CHARGE;
                holdTimer = 0;
                tickAnim++;
            }
        }
        // Input while not on ground, for example before the first landing. Sideways steps are
        // skipped during a jump, and a jump starts only when velocityY is exactly 0.
        if (!touchingEnemy && !busy) {
            if (!transitioning) {
                if (Game.rightPressed) {
                    if (!jumping) {
                        moveHorizontally(stepSpeed);
                    }
                    if (!Game.leftPressed && !hurt) {
                        // facingRight goes true on right input and is paired with animation variant
                        // 0. Every place that sets it keeps that pairing.
                        facingRight = true;
                        Assets.playerAnim.a((byte) 0);
                    }
                }
                // Mirror of the right-input case, using animation variant 1.
                if (Game.leftPressed) {
                    if (!jumping) {
                        moveHorizontally(-stepSpeed);
                    }
                    if (!Game.rightPressed && !hurt) {
                        facingRight = false;
                        Assets.playerAnim.a((byte) 1);
                    }
                }
                if (Game.jumpPressed && !jumping && velocityY == 0 && !hurt) {
                    jumping = true;
                    touchingEnemy = false;
                    // A jump lifts posY by jumpSpeed at once. The gravity branch then adds -10, -9
                    // … -1, so with jumpSpeed 10 and gravity 1 the apex is 65 above the start.
                    posY = posY - jumpSpeed;
                    velocityY = -jumpSpeed;
                    comboCount = STATE_STAND;
                    Game.jumpPressed = false;
                }
            }
        }
        // Ground branch. velocityY is zeroed so that landing ends any fall speed.
        if (touchingEnemy && !jumping && !busy && !hurt && state != 15 && !World.pauseActive && !transitioning) {
            velocityY = STATE_STAND;
            if (Game.rightPressed) {
                // When not against a wall, clearing touchingEnemy lets the next update apply
                // gravity until a collision method sets it again, so walking off an edge falls.
                if (!hitWall) {
                    touchingEnemy = false;
                }
                moveHorizontally(walkSpeed);
                if (!Game.leftPressed) {
                    facingRight = true;
                }
            }
            if (Game.leftPressed) {
                if (!hitWall) {
                    touchingEnemy = false;
                }
                moveHorizontally(-walkSpeed);
                if (!Game.rightPressed) {
                    facingRight = false;
                }
            }
            if (Game.jumpPressed && !jumping) {
                jumping = true;
                touchingEnemy = false;
                posY = posY - jumpSpeed;
                velocityY = -jumpSpeed;
                comboCount = STATE_STAND;
                Game.jumpPressed = false;
                comboReady = false;
                attackTimer = STATE_STAND;
                Game.attackPressed = false;
            }
            // Diagonal jump: the matching direction flag is forced on so the jump carries
            // sideways. fromLeft and fromRight record that the direction was already held before
            // the jump. landing is set so the forced flags can be dropped after touching down.
            if (Game.jumpLeftPressed || Game.jumpRightPressed) {
                jumping = true;
                touchingEnemy = false;
                posY = posY - jumpSpeed;
                velocityY = -jumpSpeed;
                comboCount = STATE_STAND;
                Game.jumpPressed = false;
                comboReady = false;
                attackTimer = STATE_STAND;
                Game.attackPressed = false;
                if (Game.jumpLeftPressed) {
                    Game.jumpRightPressed = false;
                    Game.rightPressed = false;
                    fromRight = false;
                    if (Game.leftPressed) {
                        fromLeft = true;
                    }
                    Game.leftPressed = true;
                }
                if (Game.jumpRightPressed) {
                    Game.jumpLeftPressed = false;
                    Game.leftPressed = false;
                    fromLeft = false;
                    if (Game.rightPressed) {
                        fromRight = true;
                    }
                    Game.rightPressed = true;
                }
                // The diagonal flags are kept for the next frame only when Game.diagonalHold is on
                // and Game.diagonalReleased is false.
                if (!Game.diagonalHold) {
                    Game.jumpLeftPressed = false;
                    Game.jumpRightPressed = false;
                } else if (Game.diagonalReleased) {
                    Game.jumpLeftPressed = false;
                    Game.jumpRightPressed = false;
                }
                landing = true;
            }
            // First grounded frame after a diagonal jump. Forced direction flags are dropped
            // unless Game.leftHeld/rightHeld show the key is still down, so the player does not
            // keep walking.
            if (landing && !jumping) {
                landing = false;
                if (!fromLeft) {
                    if (!Game.leftHeld) {
                        Game.leftPressed = false;
                    }
                    if (!Game.rightHeld) {
                        Game.rightPressed = false;
                    }
                }
                if (!fromRight) {
                    if (!Game.rightHeld) {
                        Game.rightPressed = false;
                    }
                    if (!Game.leftHeld) {
                        Game.leftPressed = false;
                    }
                }
                World.shotQueuedA = false;
                World.shotQueuedB = false;
            }
            if (Game.downPressed && !Game.leftPressed && !Game.rightPressed && !Game.jumpPressed && !Game.attackPressed && !Game.specialPressed) {
                state = STATE_DUCK;
            }
            // Each press advances comboCount 1, 2, 3, then back to 1, and later selects PUNCH,
            // KICK or LOWKICK. The press also steps the player walkSpeed forward. idleTimer
            // restarts, so presses more than 600 apart begin again at punch.
            if (Game.attackPressed) {
                Game.attackPressed = false;
                holdTimer = 0;
                idleTimer = STATE_STAND;
                comboCount++;
                if (comboCount > 3) {
                    comboCount = 1;
                }
                tickAnim++;
                busy = true;
                if (facingRight) {
                    touchingEnemy = false;
                    moveHorizontally(walkSpeed);
                } else {
                    touchingEnemy = false;
                    moveHorizontally(-walkSpeed);
                }
                // From states 0 to 4 a press also starts charging. charging stays true until
                // resetAirState() clears it, and holdTimer then climbs toward the thresholds
                // above.
                if (state <= 4) {
                    charging = true;
                    holdTimer = 0;
                }
            }
        } else if (touchingEnemy && jumping) {
            jumping = false;
            landed = false;
            busy = true;
            comboReady = false;
            attackTimer = STATE_STAND;
        } else if (!touchingEnemy) {
            Game.jumpPressed = false;
            // velocityY only grows while below height >> 1, so the fall speed tops out at 22 per
            // frame standing or 11 crouched.
            posY = posY + velocityY;
            // A walk-off that gathers speed counts as jumping, which disables ground input until
            // landing.
            if (velocityY > gravity) {
                jumping = true;
            }
            if (velocityY < height >> 1) {
                velocityY += gravity;
            }
            // In the air the player can only steer in the facing direction.
            if (jumping) {
                if (!facingRight) {
                    if (Game.leftPressed) {
                        moveHorizontally(-stepSpeed);
                    }
                } else if (Game.rightPressed) {
                    moveHorizontally(stepSpeed);
                }
            }
        }
        if (Game.jumpPressed && touchingEnemy && !World.pauseActive && !finishing) {
            boolean cancelled = false;
            busy = false;
        }
        // An air attack opens a 500-unit window in which comboReady shows STATE_DUCKPUNCH.
        if (jumping && !comboReady && Game.attackPressed && attackTimer == 0) {
            comboReady = true;
            tickAnim++;
        }
        if (comboReady) {
            attackTimer = (int) (((long) attackTimer) + Game.deltaTime);
            if (attackTimer > 500) {
                comboReady = false;
                attackTimer = STATE_STAND;
            }
        }
        if (idleTimer < 600) {
            idleTimer = (int) (((long) idleTimer) + Game.deltaTime);
        } else {
            comboCount = STATE_STAND;
        }
        // Compares the player box with a 52 by 26 box at World.playerX/playerY, with a 104-unit
        // distance pre-check. On overlap it sets World.pauseActive and forces stand with hitstun.
        // Effect 2 plays and startTime is recorded only on the first frame before pauseActive is
        // set.
        if (attackEnabled && (!special || Game.invincible)) {
            if (Math.abs(posX - World.playerX) < 104 && Math.abs(posY - World.playerY) < 104 && posX + width > World.playerX && posX < 52 + World.playerX && posY + height > World.playerY && posY < 26 + World.playerY) {
                if (!World.pauseActive) {
                    TileTypeLookup.playEffect(2);
                    World.startTime = (int) System.currentTimeMillis();
                }
                World.pauseActive = true;
                state = STATE_STAND;
                inHitstun = true;
                drawNow = true;
                blinkOn = false;
            }
        }
        // Same centring formula as reset(), skipped while World has the camera locked.
        if (!World.isCameraLocked()) {
            World.setTarget((posX - 160) + (width >> 1), (posY - 90) + (height >> 1));
        }
        if (facingRight) {
            Assets.playerAnim.a((byte) 0);
        } else {
            Assets.playerAnim.a((byte) 1);
        }
        // Ground state from direction keys. Both keys together give stand. Charge and duck states
        // survive because of the holdTimer, 13 and 16 checks.
        if (state != 15) {
            if (Game.rightPressed && !jumping && !busy) {
                state = STATE_WALK;
            }
            if (Game.leftPressed && !jumping && !busy) {
                state = STATE_WALK;
            } else if (!Game.rightPressed && !Game.leftPressed && !jumping && holdTimer < 225 && state != 13 && state != 16) {
                state = STATE_STAND;
            }
            if (Game.rightPressed && Game.leftPressed) {
                state = STATE_STAND;
            }
        }
        // Airborne state: rising shows DUCKKICK, falling shows FALL, and comboReady overrides both
        // with DUCKPUNCH. Any ground combo left in comboCount is dropped in the air.
        if (jumping) {
            if (velocityY < 0) {
                if (comboReady) {
                    state = STATE_DUCKPUNCH;
                } else {
                    state = STATE_DUCKKICK;
                }
            } else if (comboReady) {
                state = STATE_DUCKPUNCH;
            } else {
                state = STATE_FALL;
            }
            if (state == 2 || comboCount > 0) {
                Game.attackPressed = false;
                comboCount = STATE_STAND;
                state = STATE_FALL;
            }
        } else if (velocityY > gravity) {
            state = STATE_FALL;
        }
        // busy without a combo means a landing or a release. While still falling it shows BLOCK;
        // otherwise it returns to stand and frees input.
        if (busy && comboCount == 0 && velocityY > 1) {
            state = STATE_BLOCK;
        } else if (busy && comboCount == 0 && !transitioning) {
            state = STATE_STAND;
            busy = false;
        }
        // Duck and both rage states halve height to 22 and lower posY by 22, so the feet stay put.
        // For example, posY 100 with height 44 has feet at 144; crouched, posY is 122 with height
        // 22, still 144. crouched and standing make each shift happen once per change.
        if (state == 16 || state == 11 || state == 12) {
            height = 22;
            if (!crouched) {
                crouched = true;
                posY = posY + 44 / 2;
                standing = false;
            }
        } else {
            height = 44;
            if (!standing) {
                standing = true;
                posY = posY - 44 / 2;
                crouched = false;
            }
        }
        // Combo steps override the ground state chosen above, and forceFall overrides those.
        if (busy && comboCount == 1 && !transitioning) {
            state = STATE_PUNCH;
        }
        if (busy && comboCount == 2) {
            state = STATE_KICK;
        }
        if (busy && comboCount == 3) {
            state = STATE_LOWKICK;
        }
        if (forceFall) {
            state = STATE_FALL;
        }
        if (touchingEnemy) {
            forceFall = false;
        }
        // Hurt ladder: KO gives DEAD, knockdown gives DOWNED, a deadly fall (killed) gives BLOCK,
        // and anything else gives HURT for 600 units. DEAD and DOWNED slide the player backward
        // each frame through shiftX, which does not check the stage bounds.
        if (hurt) {
            if (!koed) {
                if (!knockedDown) {
                    if (!killed) {
                        state = STATE_HURT;
                    } else {
                        state = STATE_BLOCK;
                    }
                } else {
                    state = STATE_DOWNED;
                }
            } else {
                state = STATE_DEAD;
            }
            if (state == STATE_HURT) {
                hitTimer = (int) (((long) hitTimer) + Game.deltaTime);
                if (hitTimer > 600) {
                    hurt = false;
                    hitTimer = STATE_STAND;
                    state = STATE_STAND;
                }
            } else if (state == STATE_DEAD) {
                busy = true;
                special = true;
                if (facingRight) {
                    shiftX(-walkSpeed);
                } else {
                    shiftX(walkSpeed);
                }
            } else if (state == STATE_DOWNED) {
                busy = true;
                if (facingRight) {
                    shiftX(-walkSpeed);
                } else {
                    shiftX(walkSpeed);
                }
            }
            // A KO'd player who has landed switches to the finishing sequence, which locks
            // animation 10 and input.
            if (special && touchingEnemy) {
                hurt = false;
                hitTimer = STATE_STAND;
                state = STATE_SPECIAL;
                World.startTime = (int) System.currentTimeMillis();
                finishing = true;
                koed = false;
            }
            // A knockdown ends on landing with a BLOCK recovery.
            if (knockedDown && touchingEnemy) {
                knockedDown = false;
                hurt = false;
                hitTimer = STATE_STAND;
                state = STATE_BLOCK;
            }
        }
        if (velocityY > 310) {
            inHitstun = true;
            if (state == STATE_FALL) {
                state = STATE_SPECIAL;
            }
        }
        // The super move needs full rage, zero vertical speed, and stand or duck. It spends all
        // rage.
        if (specialReady && Game.specialPressed && velocityY == 0 && (state == 0 || state == 16)) {
            state = STATE_SUPER;
            tickAnim++;
            rage = STATE_STAND;
            rageTicks = 0;
            specialReady = false;
            Game.specialPressed = false;
        }
        // Each case calls a(n, …) only when a() reports a different number, so the call happens
        // once per state change, not every frame. When a_3() returns true, attacks and block
        // release busy, and attacks also reset idleTimer.
        if (!finishing) {
            switch (state) {
                case STATE_STAND /*0*/:
                    if (Assets.playerAnim.a() != 0) {
                        Assets.playerAnim.a(0, true);
                    }
                    break;
                case STATE_WALK /*1*/:
                    if (Assets.playerAnim.a() != 1) {
                        Assets.playerAnim.a(1, true);
                    }
                    break;
                case STATE_PUNCH /*2*/:
                    if (Assets.playerAnim.a() != 2) {
                        Assets.playerAnim.a(2, false);
                    }
                    if (Assets.playerAnim.a_3()) {
                        idleTimer = STATE_STAND;
                        busy = false;
                    }
                    break;
                case STATE_KICK /*3*/:
                    if (Assets.playerAnim.a() != 3) {
                        Assets.playerAnim.a(3, false);
                    }
                    if (Assets.playerAnim.a_3()) {
                        idleTimer = STATE_STAND;
                        busy = false;
                    }
                    break;
                case STATE_LOWKICK /*4*/:
                    if (Assets.playerAnim.a() != 4) {
                        Assets.playerAnim.a(4, false);
                    }
                    if (Assets.playerAnim.a_3()) {
                        idleTimer = STATE_STAND;
                        busy = false;
                    }
                    break;
                case STATE_BLOCK /*5*/:
                    if (Assets.playerAnim.a() != 5) {
                        Assets.playerAnim.a(5, false);
                    }
                    if (Assets.playerAnim.a_3()) {
                        busy = false;
                    }
                    break;
                case STATE_DUCKPUNCH /*6*/:
                    if (Assets.playerAnim.a() != 6) {
                        Assets.playerAnim.a(6, false);
                    }
                    break;
                case STATE_DUCKKICK /*7*/:
                    if (Assets.playerAnim.a() != 7) {
                        Assets.playerAnim.a(7, false);
                    }
                    break;
                case STATE_FALL /*8*/:
                    if (Assets.playerAnim.a() != 8) {
                        Assets.playerAnim.a(8, false);
                    }
                    break;
                case STATE_DEAD /*9*/:
                case STATE_DOWNED /*17*/:
                    if (Assets.playerAnim.a() != 9) {
                        Assets.playerAnim.a(9, false);
                    }
                    drawNow = true;
                    break;
                case STATE_RAGE1 /*11*/:
                    if (Assets.playerAnim.a() != 11) {
                        Assets.playerAnim.a(11, true);
                    }
                    break;
                case STATE_RAGE2 /*12*/:
                    if (Assets.playerAnim.a() != 11) {
                        Assets.playerAnim.a(11, true);
                    }
                    break;
                // On entry STATE_CHARGE sets busy and transitioning. The start-of-update cancel
                // skips state 13, and resetAirState clears transitioning when a_3() returns true.
                case STATE_CHARGE /*13*/:
                    if (Assets.playerAnim.a() != 13) {
                        Assets.playerAnim.a(13, false);
                        busy = true;
                        transitioning = true;
                    }
                    if (Assets.playerAnim.a_3()) {
                        state = STATE_STAND;
                        resetAirState();
                    }
                    break;
                case STATE_HURT /*14*/:
                    if (Assets.playerAnim.a() != 14) {
                        Assets.playerAnim.a(14, false);
                    }
                    break;
                case STATE_SUPER /*15*/:
                    if (Assets.playerAnim.a() != 15) {
                        Assets.playerAnim.a(15, false);
                    }
                    if (Assets.playerAnim.a_3()) {
                        state = STATE_STAND;
                    }
                    break;
                case STATE_DUCK /*16*/:
                    if (Assets.playerAnim.a() != 16) {
                        Assets.playerAnim.a(16, false);
                    }
                    break;
                default:
                    break;
            }
        } else {
            if (Assets.playerAnim.a() != 10) {
                Assets.playerAnim.a(10, false);
            }
            drawNow = true;
            blinkSprite = false;
            busy = true;
        }
        Assets.playerAnim.a_2();
        // A restart request waits, without being cleared, until neither finishing nor a World
        // pause is active.
        if (Game.restartRequested && !finishing && !World.pauseActive) {
            if (!finishing && !World.pauseActive) {
                World.restartLevel();
            }
            Game.restartRequested = false;
        }
    }

    /**
     * The anchor is the bottom centre of the box in camera coordinates. States 7 and 8 move it
     * down a further height / 4.
     */
    public static void render(Graphics graphics) {
        try {
            Assets.playerAnim.a((width >> 1) + posX - World.getCameraX(), (posY + height) - World.getCameraY());
            if (state == 7 || state == 8) {
                Assets.playerAnim.a((width >> 1) + posX - World.getCameraX(), (posY + height) + (height >> 2) - World.getCameraY());
            }
            // Flicker mode hides the sprite on frames where update() cleared drawNow. Otherwise
            // each call with blinkSprite on flips blinkOn when Game.drawCounter is even, and the
            // next call draws only if blinkOn is false.
            if (Game.flickerMode) {
                if (!drawNow) {
                    return;
                }
                Assets.playerAnim.a(graphics);
            } else {
                if (!blinkOn) {
                    Assets.playerAnim.a(graphics);
                }
                if (!blinkSprite) {
                    blinkOn = false;
                    return;
                }
                if (Game.drawCounter % 2 != 0) {
                    return;
                }
                blinkOn = !blinkOn;
            }
        } catch (Exception e) {
            // Any exception while drawing is printed and swallowed, so the frame continues without
            // the player.
            System.out.println("ERROR EN MOTION WEELDER");
        }
    }

    /**
     * Does nothing while hurt. A step that leaves posX below width or above maxX is undone and
     * sets hitWall. For example, from posX 23 a step of -4 gives 19 < 21, so posX returns to 23.
     */
    private static void moveHorizontally(int moveX) {
        if (!hurt) {
            posX += moveX;
            if (posX < width || posX > maxX) {
                hitWall = true;
            } else {
                hitWall = false;
            }
            if (hitWall) {
                posX -= moveX;
            }
        }
    }

    /**
     * No bounds or hurt check. The collision pushes and the knockback slides rely on that.
     */
    public static void shiftX(int offsetX) {
        posX += offsetX;
    }

    public static void shiftY(int offsetY) {
        posY += offsetY;
    }

    /**
     * Zeroes velocityY, which lets the jump and super checks that need velocityY == 0 pass again.
     */
    public static void stopVertical(int stopSpeed) {
        velocityY = STATE_STAND;
    }

    public static void setBusy(boolean enable) {
        busy = enable;
    }

    public static int getState() {
        return state;
    }

    public static void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }

    public static int getX() {
        return posX;
    }

    public static int getY() {
        return posY;
    }

    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }

    public static int getMoveSpeed() {
        return walkSpeed;
    }

    public static int getMaxFrames() {
        return maxFrames;
    }

    public static int getDashSpeed() {
        return stepSpeed;
    }

    /**
     * Negated, so the result is positive while rising.
     */
    public static int getFallSpeed() {
        return -velocityY;
    }

    public static boolean isFacingRight() {
        return facingRight;
    }

    public static int getAnimFrame() {
        return Assets.playerAnim.b();
    }

    /**
     * Shifts the zoom-scaled value back down. For example, with a zoom of 1024, rageTicks 51200 >>
     * 10 gives 50.
     */
    public static int getRageLevel() {
        return ((int) rageTicks) >> 10;
    }

    /**
     * Any remaining health shows as at least 1, so a value like 500 (0 after the shift) still
     * reports 1 until powerTicks reaches 0.
     */
    public static int getPowerLevel() {
        int level = (int) (powerTicks >> 10);
        if (level <= 0 && powerTicks > 0) {
            level = 1;
        }
        return level;
    }

    public static boolean isFinishing() {
        return finishing;
    }

    public static void startFinish() {
        finishing = true;
    }

    /**
     * walkSpeed 0 stops ground walking, attack lunges, knockback slides and pushBack steps.
     * reset() sets it back to 4.
     */
    public static void stopWalk() {
        walkSpeed = STATE_STAND;
    }

    /**
     * Adds to both representations. Above 100 both clamp, and update() then sets rageTicks to zoom
     * * 101 at full rage.
     */
    private static void addRage(int amount) {
        rageTicks += (long) (amount * World.getZoom());
        rage += amount;
        if (rage > 100) {
            rage = 100;
            rageTicks = World.getZoom() * 100;
        }
    }

    /**
     * Raises power by 30 and powerTicks by 30 zoom units; at 100 or more both are clamped.
     */
    public static void addPower(int amount) {
        power += 30;
        powerTicks = (long) (World.getZoom() * 30) + powerTicks;
        if (power >= 100) {
            power = 100;
            powerTicks = World.getZoom() * 100;
        }
    }

    /**
     * The fromRight parameter hides the static field of the same name. The player turns to face
     * the attacker. Damage applies only outside hitstun, but facing changes even during it.
     * Airborne hits always count as knockdowns.
     */
    public static void takeHit(int damage, boolean fromRight, boolean knockdown, boolean forced) {
        if (!Game.invincible) {
            if (jumping) {
                knockdown = true;
            }
            if ((!hurt || forced) && !special && !finishing && state != 15) {
                if (fromRight) {
                    facingRight = false;
                } else {
                    facingRight = true;
                }
                if (!inHitstun) {
                    powerTicks -= (long) (damage * World.getZoom());
                    power -= damage;
                    hurt = true;
                    addRage(5);
                    if (!killed) {
                        World.shake(damage);
                    }
                    inHitstun = true;
                    // Knockdown lifts posY by 20 and sets velocityY to -5 (with jumpSpeed 10),
                    // unless crouched or already out of health.
                    if (knockdown && power > 0 && !crouched) {
                        knockedDown = true;
                        jumping = true;
                        touchingEnemy = false;
                        posY = posY - (jumpSpeed << 1);
                        velocityY = (-jumpSpeed) >> 1;
                    }
                }
                // KO is checked even when hitstun skipped the damage. For example, power 15 hit
                // for 5 drops to 10, so power is set to 0 and the player is popped up to fall as
                // KO.
                if (power <= 10) {
                    power = 0;
                    powerTicks = 0;
                    koed = true;
                    jumping = true;
                    touchingEnemy = false;
                    posY = posY - jumpSpeed;
                    velocityY = (-jumpSpeed) >> 1;
                }
            }
        }
    }

    /**
     * Clears the charge: update() reverts to stand once holdTimer is back below 225.
     */
    public static void resetAirState() {
        charging = false;
        transitioning = false;
        holdTimer = 0;
    }

    public static boolean isJumping() {
        return jumping;
    }

    /**
     * Lands on a 26-wide surface given in camera coordinates. This only happens while falling and
     * when the feet crossed the top this frame, between postureY - 1 and postureY + velocityY. The
     * feet are then raised one unit at a time to the top.
     */
    public static void landOn(int postureX, int postureY) {
        int offY = height - World.getCameraY();
        if (posY + offY > postureY - 1 && posY + offY < postureY + velocityY && (posX + width) - World.getCameraX() > postureX && posX - World.getCameraX() < postureX + 26 && velocityY > 0) {
            while (posY + offY > postureY) {
                posY--;
            }
            touchingEnemy = true;
            // a fall longer than this is lethal
            if (posY - lastY > 310) {
                inHitstun = false;
                killed = true;
                // The fall distance times 8 is the damage, forced through hurt. For example, a 320
                // fall deals 2560, far more than the 100 power.
                takeHit((posY - lastY) << 3, !facingRight, false, true);
                System.out.println("Muerto con: ");
            }
            lastY = posY;
        }
    }

    public static boolean isHitting() {
        return inHitstun;
    }

    /**
     * Resolves the player box against a 26 by 26 tile at camera coordinates. Duck, super and rage
     * states only mark ground contact. Otherwise it applies, in order: side push-out, a head bump
     * while rising, moving combo lunges clear, a top landing, and the pushRight shove.
     */
    public static void collideWithEnemy(int enemyX, int enemyY) {
        int relX = posX - World.getCameraX();
        int relY = posY - World.getCameraY();
        moveBlocked = false;
        if (state == 16 || state == 15 || state == 12 || state == 11) {
            if (!koed) {
                touchingEnemy = true;
            }
        } else {
            if (relX + width > enemyX - walkSpeed && relX < (enemyX + 26) + walkSpeed && relY + height > enemyY && relY < (enemyY + 26) + walkSpeed) {
                if (relY + height > enemyY + stepSpeed && relY < (enemyY + 26) - stepSpeed + velocityY) {
                    // A right edge left of the tile centre (enemyX + 13) pushes left until a
                    // walkSpeed gap opens. A left edge past the centre pushes right. A push marks
                    // moveBlocked, which disables the top landing below on this call.
                    if (relX + width < enemyX + 13) {
                        while (posX - World.getCameraX() + width > enemyX - walkSpeed) {
                            shiftX(-1);
                            moveBlocked = true;
                        }
                        touchingEnemy = false;
                        if (onPlatform) {
                            touchingEnemy = true;
                        }
                    }
                    if (relX > (enemyX + 26) - 13) {
                        while (posX - World.getCameraX() < (enemyX + 26) + walkSpeed) {
                            shiftX(1);
                            moveBlocked = true;
                        }
                        touchingEnemy = false;
                        if (onPlatform) {
                            touchingEnemy = true;
                        }
                    }
                }
                // Rising into the underside moves the player down 2 at a time below the tile and
                // turns the jump into a slow fall.
                if (jumping && velocityY < 0 && relX + width > enemyX + walkSpeed && relX < (enemyX + 26) - walkSpeed && relY > enemyY) {
                    while (posY - World.getCameraY() < enemyY + 26) {
                        shiftY(2);
                        if (velocityY < 0) {
                            velocityY = 1;
                            jumping = false;
                        }
                    }
                }
                if (comboCount > 0 && touchingEnemy) {
                    if (relX + (width >> 1) < enemyX + 13) {
                        while (posX + width - World.getCameraX() > enemyX - 2) {
                            shiftX(-2);
                        }
                    } else {
                        while (posX - World.getCameraX() < (enemyX + 26) + 2) {
                            shiftX(2);
                        }
                    }
                }
            }
            // Top landing, with the same feet-crossing test and deadly-fall check as landOn.
            if (relX + width > enemyX && relX < enemyX + 26 && relY + height > enemyY - 1 && relY + height < enemyY + velocityY && !moveBlocked) {
                collided = true;
                int offY = height - World.getCameraY();
                while (posY + offY > enemyY) {
                    posY--;
                }
                touchingEnemy = true;
                if (posY - lastY > 310) {
                    System.out.println("MUERTO EN BLOQUE CON: " + (posY - lastY));
                    inHitstun = false;
                    killed = true;
                    takeHit((posY - lastY) << 3, !facingRight, false, true);
                }
                lastY = posY;
            }
            if (pushRight && (posX + width) - World.getCameraX() > enemyX && relX < enemyX + 26 && relY < enemyY + 26 && relY + height > enemyY && state == 0) {
                while (posX - World.getCameraX() < enemyX + 26) {
                    posX++;
                }
            }
        }
    }

    /**
     * Unlike landOn and collideWithEnemy, this takes world coordinates and a full width and
     * height. Overlap sets onPlatform, hitWall and collided. While not rising, it snaps the feet
     * to postureY + 1 and checks for a deadly fall.
     */
    public static void collideWithBlock(int postureX, int postureY, int postureW, int postureH) {
        if (posX + width > postureX && posX < postureX + postureW && posY + height > postureY && posY + height < (postureY + postureH) + velocityY) {
            onPlatform = true;
            hitWall = true;
            collided = true;
            if (velocityY >= 0 && posX < postureX + postureW && posX + width > postureX) {
                touchingEnemy = true;
                if (posY + height > postureY && posY + height < postureY + velocityY) {
                    while (posY + height > postureY + 1) {
                        shiftY(-1);
                    }
                } else if (jumping) {
                    while (posY + height > postureY + 1) {
                        shiftY(-1);
                        jumping = false;
                    }
                }
                if (posY - lastY > 310) {
                    inHitstun = false;
                    killed = true;
                    takeHit((posY - lastY) << 3, !facingRight, false, true);
                }
                lastY = posY;
            }
            // Walking with the feet more than 2 into the top lifts the player onto it, which works
            // as a step-up, and then lets gravity settle the contact.
            if (Game.rightPressed && !jumping && posY + height > postureY + 2 && posY < postureY + postureH) {
                touchingEnemy = false;
                while (posY + height > postureY + 1) {
                    shiftY(-1);
                }
            }
            if (Game.leftPressed && !jumping && posY + height > postureY + 2 && posY < postureY + postureH) {
                touchingEnemy = false;
                while (posY + height > postureY + 1) {
                    shiftY(-1);
                }
            }
            // During a combo the player is pushed out 2 at a time to the side behind them.
            if (comboCount > 0 && posY + height > postureY + 2) {
                if (!facingRight) {
                    while (posX < (postureX + postureW) + 1) {
                        shiftX(2);
                    }
                } else {
                    while (posX + width > postureX - 1) {
                        shiftX(-2);
                    }
                }
            }
        } else {
            // Being within one unit of the sides while vertically level with the block drops
            // ground contact, so the player falls once past its edge.
            if (posX + width > postureX - 1 && posX < (postureX + postureW) + 1 && posY + height > postureY && posY + height < (postureY + postureH) + velocityY) {
                touchingEnemy = false;
            }
            onPlatform = false;
        }
    }

    /**
     * The boolean flag halves the rage gain: 10 per amount normally, 5 when true. The step back
     * goes through moveHorizontally, so it respects the bounds and does nothing while hurt. The
     * super state ignores the call.
     */
    public static void pushBack(int amount, boolean knockdown, boolean jumpSpeed) {
        if (state != 15) {
            if (!jumpSpeed) {
                addRage(amount * 10);
            } else {
                addRage(amount * 5);
            }
            if (facingRight) {
                moveHorizontally(-walkSpeed);
            } else {
                moveHorizontally(walkSpeed);
            }
        }
    }

}
