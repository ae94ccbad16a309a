/*
 * Drives a boss actor as a numbered state machine. Each state from 0 to 13 plays the clip with the
 * same index and moves on when that one-shot clip ends, and some states also wait on timers. Every
 * update advances a pool of five projectiles and a HazardSpawner and turns the sprite toward the
 * player. The state machine runs only after the player has stood inside a box around the spawn
 * point for longer than hitDelay. Health picks the attack: attackHigh drives states 1 to 3,
 * attackLow drives states 4 to 6, and takeDamage sends the boss into states 7 or 8, or into death
 * states 12 or 13.
 */
package unnamed;

import com.renrolia.finalkombat2.GameScene;
import com.renrolia.finalkombat2.PlayerController;
import com.renrolia.finalkombat2.StageLoader;
import javax.microedition.lcdui.Graphics;

public final class BazookaBoss extends Actor {
    
    /**
     * Hit box size in pixels. update builds both contact ranges from halves and quarters of these
     * values. With 52, the range for hurting the player is 26 + 13 = 39 px on each axis.
     */
    private int hitWidth = 52;
    private int hitHeight = 52;
    
    /**
     * Records which way the sprite is flipped, so setFlipped is called only when the player
     * crosses to the other side. attackHigh and attackLow read it to choose the side a projectile
     * spawns on and the direction it moves.
     */
    private boolean facingRight = false;
    
    /**
     * These four bounds form a box, fixed in the constructor from the spawn point, that the
     * player's feet must stand in before the boss reacts. While the player is outside it, the boss
     * only loops clip 0.
     */
    private int leftBound;
    private int rightBound;
    private int topBound;
    private int bottomBound;
    /**
     * Spawn position captured once. Only the four bounds are computed from it.
     */
    private int baseX;
    private int baseY;
    /**
     * Milliseconds since lastActionTime that attackHigh or attackLow waits in state 0 before
     * starting a wind-up.
     */
    private int idleDelay;
    /**
     * Millisecond time, truncated to int, of the last shot end, hit or state-9 end. int
     * subtraction still gives the right difference across wraparound as long as the gap is under
     * about 24 days.
     */
    private int lastActionTime;
    /**
     * Set at construction and whenever the state-11 clip ends. isSpecialReady measures
     * specialDelay from it.
     */
    private int lastSpecialTime;
    /**
     * Time the player first entered the box, where zero means not yet. Nothing in this class sets
     * it back to zero, so the hitDelay grace applies from the first entry only.
     */
    private int hitStartTime;
    /**
     * hitDelay is the grace after the first entry. attackDelay is the minimum stay in states 7 and
     * 8. afterAttackDelay is the minimum stay in state 10. specialDelay is the cooldown between
     * attacks. All four are in milliseconds and are set in the constructor.
     */
    private int hitDelay;
    private int attackDelay;
    private int afterAttackDelay;
    private int specialDelay;
    
    private boolean isDone = false;
    
    // AQUI PONDRE LOS PROJECTIL
    private Projectile[] projectiles = new Projectile[5];
    
    // HAZARSPAWNER
    private HazardSpawner hazards;
    
    /**
     * Step within the current attack: 0 waits for isSpecialReady, 1 calls attackHigh or attackLow
     * each frame, and 2 picks the next attackType and returns to 0.
     */
    private int subState;
    /**
     * In the health-based dispatch, 0 selects attackHigh and 1 selects attackLow.
     */
    private int attackType;
    private int state;
    
    /**
     * Sprite sheet and animation data handed to AnimatedSprite together with two effect sheets.
     */
    private String imagePath = "/bazooka.png";
    private String animationPath = "/bazooka.anu";
    
    /**
     * Limits firing to one projectile per firing state, since attackHigh and attackLow run on
     * every frame while the firing clip plays. It is cleared when a new wind-up starts from state
     * 0.
     */
    private boolean projectileFired = false;
    
    public BazookaBoss(int actorType, int x, int y) {
        this.posX = x;
        this.posY = y;
        
        this.state = 0;
        // Starting at 13 gives four points in the high-attack phase (13 to 10), four in the
        // low-attack phase (9 to 6) and five in the alternating phase (5 to 1).
        this.health = 13;
                
        this.baseX = this.posX;
        this.baseY = this.posY;
        
        // Example: spawned at x = 500, y = 600, the player's x must lie in 292..708 and the feet
        // (y + height) in 470..632.
        this.leftBound = this.baseX - 208;
        this.rightBound = this.baseX + 208;
        this.topBound = this.baseY - 130;
        this.bottomBound = this.baseY + 26 + 6;
        
        // The sprite starts looping clip 0, the clip that state 0 keeps playing.
        this.sprite = new AnimatedSprite(actorType, new String[]{imagePath, "/fx_01.png", "/fx_04.png"}, this.animationPath, this.posX, this.posY, StageLoader.actorCount);
        this.sprite.load();
        this.sprite.play(0, true);
        
        // True matches the unflipped sprite. update flips it on the first frame the player is to
        // the left.
        this.facingRight = true;
        this.subState = 0;
        this.attackType = 0;
        
        this.subState = 0;
        this.attackType = 0;
        
        // Five projectiles are created once and parked inactive. Firing reuses the first inactive
        // one, so with all five in flight that state's shot is not launched.
        for (int i = 0; i < this.projectiles.length; i++) {
            this.projectiles[i] = new Projectile(this.posX + 13, this.posY, true, true);
            this.projectiles[i].setActive(false);
        } 
        
        this.isDone = false;
        this.hitStartTime = 0;
        // Both timers start at construction. Even a player who enters the box at once sees no
        // attack until specialDelay (3000 ms) has passed since spawn.
        this.lastSpecialTime = (int) System.currentTimeMillis();
        this.lastActionTime = (int) System.currentTimeMillis();
        this.projectileFired = false;
        
        this.hitDelay = 1300;
        this.attackDelay = 1300;
        this.idleDelay = 1100;
        this.afterAttackDelay = 700;
        this.specialDelay = 3000;
        
        // The hazard layout is anchored 13 px right of and 104 px above the spawn position.
        this.hazards = new HazardSpawner(6, this.posX + 13, this.posY - 104);
    }
    
    /**
     * Called once per frame. Projectiles, hazards, facing and animation advance on every call.
     * States, attacks and hits run only while the player is in the box and the grace time has
     * passed; otherwise the boss falls back to looping clip 0.
     */
    public final void update() {
        int actAttack;
        
        this.updateBase();
        
        for (int i = 0; i < projectiles.length; i++) {
            if (projectiles[i].isActive()) {
                this.projectiles[i].update();
            }
        }
                
        // Facing is frozen during death states 12 and 13, so the death clip keeps its direction.
        // When the x values are equal, nothing changes.
        if (this.state != 12 && this.state != 13) {
            if (PlayerController.getX() > this.posX && !this.facingRight) {
                this.sprite.setFlipped((byte) 0);
                this.facingRight = true;
            } else if (PlayerController.getX() < this.posX && this.facingRight) {
                this.sprite.setFlipped((byte) 1);
                this.facingRight = false;
            }
        }
        
        this.hazards.updateHazards();
        this.sprite.updateAnim();
        
        // The test uses the player's feet (y + height) against the vertical bounds, not the top of
        // the player.
        if (PlayerController.getX() >= this.leftBound && PlayerController.getX() <= this.rightBound && PlayerController.getY() + PlayerController.getHeight() >= this.topBound && PlayerController.getY() + PlayerController.getHeight() <= this.bottomBound) {
            actAttack = 1;
            
            // Stamped only on the first frame inside the box.
            if (this.hitStartTime == 0) {
                this.hitStartTime = (int) System.currentTimeMillis();
            }
        } else {
            actAttack = 0;
        }
        
        if (actAttack != 0) {
            // Example: if the player entered at t = 5000 ms, the states run from t = 6301 onward.
            if ((int) System.currentTimeMillis() - this.hitStartTime > this.hitDelay) {
                // Each case starts its clip if it isn't already playing and moves on when the clip
                // ends. High shot: 1 → 2 → 3 → 0. Low shot: 4 → 5 → 6 → 0. After a hit: 7 or 8 → 9
                // → 10 → 11 → 0. State 0 loops, and only attackHigh or attackLow moves it on.
                switch (this.state) {
                    case 0:
                        if (this.sprite.getCurrentAnim() != 0) {
                            this.sprite.play(0, true);
                        }
                        break;
                        
                    case 1:
                        if (this.sprite.getCurrentAnim() != 1) {
                            this.sprite.play(1, false);
                        }
                        
                        if (this.sprite.isAnimationEnded()) {
                            this.state = 2;
                        }
                        break;
                        
                    case 2:
                        if (this.sprite.getCurrentAnim() != 2) {
                            this.sprite.play(2, false);
                        }
                        
                        if (this.sprite.isAnimationEnded()) {
                            this.state = 3;
                        }
                        break;
                        
                    case 3:
                        if (this.sprite.getCurrentAnim() != 3) {
                            this.sprite.play(3, false);
                        }
                        
                        if (this.sprite.isAnimationEnded()) {
                            this.state = 0;
                        }
                        break;
                        
                    case 4:
                        if (this.sprite.getCurrentAnim() != 4) {
                            this.sprite.play(4, false);
                        }
                        
                        if (this.sprite.isAnimationEnded()) {
                            this.state = 5;
                        }
                        break;
                        
                    case 5:
                        if (this.sprite.getCurrentAnim() != 5) {
                            this.sprite.play(5, false);
                        }
                        
                        if (this.sprite.isAnimationEnded()) {
                            this.state = 6;
                        }
                        break;
                        
                    case 6:
                        if (this.sprite.getCurrentAnim() != 6) {
                            this.sprite.play(6, false);
                        }
                        
                        if (this.sprite.isAnimationEnded()) {
                            this.state = 0;
                        }
                        break;
                        
                    case 7:
                        if (this.sprite.getCurrentAnim() != 7) {
                            this.sprite.play(7, false);
                        }
                        
                        // takeDamage stamps lastActionTime, so the boss stays in 7 (or 8) until
                        // its clip has ended and at least 1300 ms have passed since the latest
                        // hit.
                        if (this.sprite.isAnimationEnded() && (int) System.currentTimeMillis() - this.lastActionTime > this.attackDelay) {
                            this.state = 9;
                        }
                        break;
                        
                    case 8:
                        if (this.sprite.getCurrentAnim() != 8) {
                            this.sprite.play(8, false);
                        }
                        
                        if (this.sprite.isAnimationEnded() && (int) System.currentTimeMillis() - this.lastActionTime > this.attackDelay) {
                            this.state = 9;
                        }
                        break;
                        
                    case 9:
                        if (this.sprite.getCurrentAnim() != 9) {
                            this.sprite.play(9, false);
                        }
                        
                        if (this.sprite.isAnimationEnded()) {
                            // This stamp starts the afterAttackDelay wait measured in state 10.
                            this.lastActionTime = (int) System.currentTimeMillis();
                            this.state = 10;
                        }
                        break;
                        
                    case 10:
                        if (this.sprite.getCurrentAnim() != 10) {
                            this.sprite.play(10, false);
                        }
                        
                        if (this.sprite.isAnimationEnded() && (int) System.currentTimeMillis() - this.lastActionTime > this.afterAttackDelay) {
                            this.state = 11;
                        }
                        break;
                        
                    case 11:
                        if (this.sprite.getCurrentAnim() != 11) {
                            this.sprite.play(11, false);
                        }
                        
                        if (this.sprite.isAnimationEnded()) {
                            // Ending state 11 calls hazards.deactivateAll and restarts
                            // lastSpecialTime, so the next attack waits another specialDelay.
                            this.hazards.deactivateAll();
                            this.state = 0;
                            this.lastSpecialTime = (int) System.currentTimeMillis();
                        }
                        break;
                            
                    case 12:
                        if (this.sprite.getCurrentAnim() != 12) {
                            this.sprite.play(12, false);
                        }
                        
                        // The > 0 test only needs one millisecond to pass. The state stays at 12,
                        // so pauseActive is set again on every later frame.
                        if (this.sprite.isAnimationEnded() && (int) System.currentTimeMillis() - this.lastActionTime > 0) {
                            GameScene.pauseActive = true;
                        }
                        break;
                        
                    case 13:
                        if (this.sprite.getCurrentAnim() != 13) {
                            this.sprite.play(13, false);
                        }
                        
                        if (this.sprite.isAnimationEnded() && (int) System.currentTimeMillis() - this.lastActionTime > 0) {
                            GameScene.pauseActive = true;
                        }
                        break;
                        
                    default:
                        break;
                }
                
                // At health 10 and up only attackType 0 is handled, so high shots repeat. From 9
                // to 6 only type 1 is handled, so low shots repeat. From 5 to 1 case 2 flips the
                // type, alternating high and low. A type that doesn't match the phase does nothing
                // until takeDamage realigns it. While the player is finishing, no attack runs and
                // clip 0 is forced.
                if (this.state != 12 && this.state != 13) {
                    if (!PlayerController.isFinishing()) {
                        if (this.health >= 10) {
                            switch (this.attackType) {
                                case 0:
                                    switch (this.subState) {
                                        case 0:
                                            if (this.isSpecialReady()) {
                                                this.subState = 1;
                                            }
                                            break;

                                        case 1:
                                            this.attackHigh();
                                            break;

                                        case 2:
                                            this.attackType = 0;
                                            this.subState = 0;
                                            break;
                                    }
                                    break;
                            }
                        } else if (this.health >= 6) {
                            switch (this.attackType) {
                                case 1:
                                    switch (this.subState) {
                                        case 0:
                                            if (this.isSpecialReady()) {
                                                this.subState = 1;
                                            }
                                            break;

                                        case 1:
                                            this.attackLow();
                                            break;

                                        case 2:
                                            this.attackType = 1;
                                            this.subState = 0;
                                            break;
                                    }
                                    break;
                            }
                        } else if (this.health > 0) {
                            switch (this.attackType) {
                                case 0:
                                    switch (this.subState) {
                                        case 0:
                                            if (this.isSpecialReady()) {
                                                this.subState = 1;
                                            }
                                            break;

                                        case 1:
                                            this.attackHigh();
                                            break;

                                        case 2:
                                            this.attackType = 1;
                                            this.subState = 0;
                                            break;
                                    }
                                    break;

                                case 1:
                                    switch (this.subState) {
                                        case 0:
                                            if (this.isSpecialReady()) {
                                                this.subState = 1;
                                            }
                                            break;

                                        case 1:
                                            this.attackLow();
                                            break;

                                        case 2:
                                            this.attackType = 0;
                                            this.subState = 0;
                                            break;
                                    }
                                    break;
                            }
                        }
                    } else if (this.sprite.getCurrentAnim() != 0) {
                        this.sprite.play(0, true);
                    }
                }
                
                // The player is hurt only in firing states 3 and 6 and in states 9 and 10, when
                // the player's centre is within 39 px of the boss centre (posX + 13, posY) on both
                // axes.
                boolean shouldTakeHit = false;
                if (this.state == 3 || this.state == 6 || this.state == 9 || this.state == 10) {
                    if (Math.abs((this.posX + 13) - (PlayerController.getX() + (PlayerController.getWidth() >> 1))) < (this.hitWidth >> 1) + (this.hitWidth >> 2) && Math.abs(this.posY - (PlayerController.getY() + (PlayerController.getHeight() >> 1))) < (this.hitHeight >> 1) + (this.hitHeight >> 2)) {
                        shouldTakeHit = true;
                    }
                }
                if (shouldTakeHit) {
                    PlayerController.takeHit(20, PlayerController.isFacingRight() == false, true, false);
                }
                
                // The boss can be damaged only in states 0 to 6. States 7 to 13 make it immune, so
                // each hit buys it time until it returns to the attack cycle. The ticks comparison
                // with PlayerController.tickCount also has to pass.
                if (ticks < PlayerController.tickCount && (this.state != 12 && this.state != 13) && this.state != 9 && this.state != 10 && this.state != 11 && this.state != 8 && this.state != 7) {
                    boolean damaged = false;
                    // The player's centre must be within 52 px horizontally and 26 px vertically.
                    // Player states 2 to 4 deal 1 on frame 1, state 6 deals 2, and state 13 deals
                    // 3 on frame 3.
                    if (Math.abs((this.posX + 13) - (PlayerController.getX() + (PlayerController.getWidth() >> 1))) < this.hitWidth && Math.abs(this.posY - (PlayerController.getY() + (PlayerController.getHeight() >> 1))) < this.hitHeight >> 1) {
                        if ((PlayerController.getState() == 2 || PlayerController.getState() == 3 || PlayerController.getState() == 4) && PlayerController.getAnimFrame() == 1) {
                            this.takeDamage(1);
                            damaged = true;
                        } else if (PlayerController.getState() == 6) {
                            this.takeDamage(2);
                            damaged = true;
                        } else if (PlayerController.getState() == 13 && PlayerController.getAnimFrame() == 3) {
                            this.takeDamage(3);
                            damaged = true;
                        }
                    }
                    // State 15 can hit regardless of the close-range check
                    if (!damaged && PlayerController.getState() == 15) {
                        // Player state 15 lands only when the player faces the boss (boss to the
                        // right while facing right, or to the left while facing left) and only on
                        // animation frames 17 to 23.
                        if ((this.posX + 13) > (PlayerController.getX() + (PlayerController.getWidth() >> 1))) {
                            if (PlayerController.isFacingRight() && (PlayerController.getAnimFrame() > 16) && (PlayerController.getAnimFrame() < 24)) {
                                this.takeDamage(1);
                            }
                        } else if (PlayerController.isFacingRight() == false && (PlayerController.getAnimFrame() > 16) && (PlayerController.getAnimFrame() < 24)) {
                            this.takeDamage(1);
                        }
                    }
                }
            }
        } else if (this.sprite.getCurrentAnim() != 0) {
            this.sprite.play(0, true);
        }
        
        // Keep the player above the floor limit
        if (PlayerController.getY() + PlayerController.getHeight() > 728) {
            // Moves the player up one pixel per step. For example, feet at 731 take three steps to
            // reach 728.
            while (PlayerController.getY() + PlayerController.getHeight() > 728) {
                PlayerController.posY--;
            }
        }
    }
    
    /**
     * Runs on each frame while subState is 1, and forces attackType to 0. In state 0, once
     * idleDelay has passed since lastActionTime, it starts the wind-up at state 1. In state 3 it
     * fires one projectile, then stamps lastActionTime and sets subState 2 once the clip has
     * ended.
     */
    private void attackHigh() {
        if (this.attackType != 0) {
            this.attackType = 0;
        }
        
        switch (this.state) {
            case 0:
                if ((int) System.currentTimeMillis() - this.lastActionTime > this.idleDelay) {
                    this.state = 1;
                    this.projectileFired = false;
                }
                break;
                
            case 3:    
                if (!this.projectileFired) {
                    for (int i = 0; i < projectiles.length; i++) {
                        if (!this.projectiles[i].isActive()) {
                            if (this.facingRight) {
                                // The projectile spawns 46 px ahead of the boss centre, 26 px
                                // above posY. Example: with posX = 500 it appears at x = 559
                                // facing right or x = 467 facing left.
                                this.projectiles[i].setX((this.posX + 13) + 52 - 6);
                            } else {
                                this.projectiles[i].setX((this.posX + 13) - 52 + 6);
                            }
                            this.projectiles[i].setY(this.posY - 26);
                            this.projectiles[i].setMovingRight(this.facingRight);
                            this.projectiles[i].setActive(true);
                            this.projectileFired = true;
                            break;
                        }
                    }
                }

                if (this.sprite.isAnimationEnded()) {
                    this.lastActionTime = (int) System.currentTimeMillis();
                    this.subState = 2;
                }
                break;
        }
    }
    
    /**
     * Mirrors attackHigh for the low shot: it forces attackType to 1, starts the wind-up at state
     * 4 and fires from state 6.
     */
    private void attackLow() {
        if (this.attackType != 1) {
            this.attackType = 1;
        }
        
        switch (this.state) {
            case 0:
                if ((int) System.currentTimeMillis() - this.lastActionTime > this.idleDelay) {
                    this.state = 4;
                    this.projectileFired = false;
                }
                break;

            case 6:
                if (!this.projectileFired) {
                    for (int i = 0; i < projectiles.length; i++) {
                        if (!this.projectiles[i].isActive()) {
                            if (this.facingRight) {
                                // The low shot spawns 39 px ahead of the centre, 5 px above posY.
                                // With posX = 500 that gives x = 552 facing right or x = 474
                                // facing left.
                                this.projectiles[i].setX((this.posX + 13) + 52 - 13);
                            } else {
                                this.projectiles[i].setX((this.posX + 13) - 52 + 13);
                            }
                            this.projectiles[i].setY(this.posY - 5);
                            this.projectiles[i].setMovingRight(this.facingRight);
                            this.projectiles[i].setActive(true);
                            this.projectileFired = true;
                            break;
                        }
                    }
                }

                if (this.sprite.isAnimationEnded()) {
                    this.lastActionTime = (int) System.currentTimeMillis();
                    this.subState = 2;
                }
                break;
        }
    }
    
    /**
     * Projectiles are drawn first, so the boss covers them, and hazards last, on top. The sprite
     * is placed at its centre (posX + 13) and bottom (posY + 26) in screen space by subtracting
     * the camera, with drawX added horizontally.
     */
    public final void render(Graphics g) {
        for (int i = 0; i < projectiles.length; i++) {
            if (this.projectiles[i].isActive()) {
                this.projectiles[i].draw(g);
            }
        }
        
        this.sprite.setPosition(this.posX + 13 - GameScene.getCameraX() + this.drawX, this.posY + 26 - GameScene.getCameraY());
        this.sprite.render(g);
        
        this.hazards.renderHazards(g);
    }
    
    /**
     * Returns true only in state 0 once specialDelay has passed since lastSpecialTime.
     * lastSpecialTime changes only when state 11 ends, so after the first cooldown this stays true
     * until the next hit chain completes.
     */
    private boolean isSpecialReady() {
        if (this.state == 0 && (int) System.currentTimeMillis() - this.lastSpecialTime > this.specialDelay) {
            return true;
        }
        return false;
    }
    
    /**
     * Any exception is caught and ignored, including the one a second call raises once sprite is
     * null.
     */
    public final void release() {
        try {
            this.sprite.releaseImages();
            this.sprite.releaseBuffers();
            this.sprite = null;
        } catch (Exception e) {
        }
    }
    
    /**
     * Subtracts the damage, pushes the player back, shakes the screen and stamps lastActionTime,
     * which restarts the flinch timing in states 7 and 8.
     */
    private void takeDamage(int amount) {
        this.health -= amount;
        PlayerController.pushBack(amount, true, true);
        GameScene.shake(35);
        this.lastActionTime = (int) System.currentTimeMillis();
        
        // A surviving boss in states 0 to 2 goes to 7 and in states 4 or 5 goes to 8. States 3 and
        // 6 keep playing their firing clip.
        if (this.health > 0) {
            switch (this.state) {
                case 0:
                case 1:
                case 2:
                    this.state = 7;
                    break;

                case 4:
                case 5:
                    this.state = 8;
                    break;
            }
        } else {
            // Health is clamped so overkill never leaves it negative, and GameScene.startTime is
            // stamped as the death clip begins.
            this.dead = true;
            this.health = 0;
            
            // The death clip starts from states 0–3 (13) or 4–6 (12).
            switch (this.state) {
                case 0:
                case 1:
                case 2:
                case 3:
                    this.lastActionTime = (int) System.currentTimeMillis();
                    GameScene.startTime = (int) System.currentTimeMillis();
                    this.state = 13;
                    break;

                case 4:
                case 5:
                case 6:
                    this.lastActionTime = (int) System.currentTimeMillis();
                    GameScene.startTime = (int) System.currentTimeMillis();
                    this.state = 12;
                    break;
            }
        }
        
        this.applyKnockback(amount);
        // Ends the current attack, so on the next frame the dispatch's case 2 chooses the
        // following attack type.
        this.subState = 2;
        
        // Example: health 10 hit for 2 drops to 8, and attackType becomes 1 so the low-attack
        // phase can run. Below 6 the value is left alone, because that phase handles both types.
        if (this.health >= 10) {
            this.attackType = 0;
        } else if (this.health >= 6) {
            this.attackType = 1;
        }
    }
}
