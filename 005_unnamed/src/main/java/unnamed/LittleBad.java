/*
 * An enemy fighter that waits near its spawn point, walks at the player, swings once, and can be
 * damaged only while it taunts afterwards. Each update() advances the sprite and turns the actor
 * toward the player. It then steps a timed state machine driven by System.currentTimeMillis(),
 * tests the player's attack action and frame against its position, and sets the sprite animation
 * to match the state. The state constants double as animation indices, and all player data is read
 * through static Player calls, with effects pushed to Stage.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.renrolia.finalkombat2.Player;
import com.renrolia.finalkombat2.Resources;
import com.renrolia.finalkombat2.Stage;

public final class LittleBad extends Actor {
    // Offsets to center the actor on her X/Y position for drawing
    private static final int DRAW_OFFSET_X = 13;
    /**
     * DRAW_OFFSET_X is also the actor's horizontal center in every distance test against the
     * player's center, and DRAW_OFFSET_Y widens the zone's lower edge maxY.
     */
    private static final int DRAW_OFFSET_Y = 26;

    // Initial position (used as a home point)
    private int homeX;
    /**
     * The home point is read only in the constructor, to place the zone bounds.
     */
    private int homeY;

    // Movement Bounds and patrol logic
    private int minX;
    /**
     * Zone box: x from homeX-286 to homeX+78 and y from homeY-104 to homeY+32, tested against the
     * player, not the actor, whose own position is never clamped to it.
     */
    private int maxX;
    private int minY;
    private int maxY;
    /**
     * Tracks the sprite flip (0 = right, 1 = left); it picks the walk direction and which side
     * counts as the actor's front.
     */
    private boolean facingRight;
    private int moveStep;

    // Hitbox Data
    private int hitWidth;
    /**
     * Reach is half plus a quarter of each size: 39+19 = 58 pixels across and 19+9 = 28 pixels
     * vertically.
     */
    private int hitHeight;

    // State Machine
    private int state;
    /**
     * Each value is also the index of the matching animation in the sprite data.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_MOVE = 1;
    private static final int STATE_TAUNT = 2;
    private static final int STATE_HIT = 3;
    private static final int STATE_ATTACK = 4;
    private static final int STATE_DEAD = 5;
    private static final int STATE_BLOCK = 6;
    /**
     * Set when a swing lands, so a swing hurts at most once and ends in BLOCK rather than TAUNT;
     * cleared when BLOCK finishes.
     */
    private boolean halfDamageTakenThresholdReached;

    // Internal State Logic (Timing and Behavior)
    private int stateStartTime;
    // How long to wait before executing an attack/action
    private int attackDelay;
    /**
     * Length in ms of the taunt window before the actor blocks.
     */
    private int tauntIdleTimer;
    private int tauntTimer;

    private int attackDamage;
    // Attack animation frame on which the player can be hurt
    private static final int ATTACK_HIT_THRESHOLD = 3;


    /**
     * level is passed only to the sprite; the start time set below makes the first approach wait
     * attackDelay (2000 ms).
     */
    public LittleBad(int level, int x, int y) {
        super();

        this.setHealth(60);
        this.attackDamage = 25;

        this.hitWidth = 78;
        this.hitHeight = 39;
        this.facingRight = true;
        this.moveStep = 1;
        this.attackDelay = 2000;

        this.state = 0;
        this.setPosX(x);
        this.setPosY(y);
        // The sprite must be loaded before setAnimation is called on it.
        this.sprite = new AnimatedSprite(level, new String[] {
            "/littleBad.png",
            "/fx_01.png",
            "/fx_03.png"
        }, "/littleBad.anu", x, y, Resources.spriteSource);
        this.sprite.load();

        this.tauntIdleTimer = 4000;
        this.sprite.setAnimation(this.state, true);
        // Truncating to int keeps differences between timestamps correct across wraparound, since
        // int subtraction wraps too.
        this.stateStartTime = (int)System.currentTimeMillis();

        this.homeX = this.getPosX();
        this.homeY = this.getPosY();

        // Determine movement box
        this.minX = this.homeX - 286;
        this.maxX = this.homeX + 78;
        this.minY = this.homeY - 104;
        this.maxY = this.homeY + DRAW_OFFSET_Y + 6;
    }

    @Override
    public final void update() {
        // Advancing first lets isFinished and getFrame below reflect this tick.
        this.sprite.update();

        // Basic Facing Logic (unless doing specific actions)
        if (this.state == STATE_IDLE || this.state == STATE_MOVE) {
             if (this.state != STATE_TAUNT && this.state != STATE_HIT && this.state != STATE_DEAD) {
                 // Facing changes only once the player's X crosses the actor's; equal X keeps the
                 // current side.
                 if (Player.getX() > this.getPosX() && !this.facingRight) {
                     this.sprite.setFlip((byte) 0);
                     this.facingRight = true;
                 } else if (Player.getX() < this.getPosX() && this.facingRight) {
                     this.sprite.setFlip((byte) 1);
                     this.facingRight = false;
                 }
             }
        }

        int currentTime;
        // While the player is inactive the state machine does not advance.
        if (Player.isInactive()) {
             if (this.sprite.getAnimation() != 0) this.sprite.setAnimation(0, true);
        } else {
            switch (this.state) {
            case STATE_IDLE:
                currentTime = (int)System.currentTimeMillis();
                // stateStartTime is not reset on entering MOVE, so on reaching the player the
                // elapsed time already exceeds attackDelay and the attack starts at once.
                if (currentTime - this.stateStartTime > this.attackDelay && this.isPlayerInZone()) {
                    this.state = STATE_MOVE;
                }
                break;

            case STATE_MOVE:
                // One moveStep per update toward the facing side; leaving the zone drops back to
                // IDLE with the timer untouched.
                if (!this.isPlayerInReach()) {
                    if (this.isPlayerInZone()) {
                        if (this.facingRight) this.setPosX(this.getPosX() + this.moveStep);
                        else this.setPosX(this.getPosX() - this.moveStep);
                    } else {
                        this.state = STATE_IDLE;
                    }
                } else {
                    // Prepare to attack if in reach
                    currentTime = (int)System.currentTimeMillis() - this.stateStartTime;
                    if (currentTime > this.attackDelay) {
                         this.state = STATE_ATTACK; 
                         this.stateStartTime = (int)System.currentTimeMillis();
                    }
                }
                break;

            case STATE_TAUNT:
                if (this.sprite.getAnimation() != STATE_TAUNT) {
                    this.sprite.setAnimation(STATE_TAUNT, true);
                }

                currentTime = (int)System.currentTimeMillis();
                // Example: taunt started at t, so at t+4001 the actor blocks; addIdleTime moves t
                // later.
                if (currentTime - this.tauntTimer > this.tauntIdleTimer) {
                   this.state = STATE_BLOCK;
                   this.stateStartTime = (int)System.currentTimeMillis();
                }

                break;

            case STATE_HIT:

                // tauntTimer is not reset here, so hits do not lengthen the taunt window.
                if (this.sprite.isFinished()) {
                    this.state = STATE_TAUNT;
                }
                break;

            case STATE_ATTACK:
                // A landed swing goes to BLOCK; a missed one opens a fresh taunt window.
                if (this.sprite.isFinished()) {
                    // Attack animation finished
                    if (this.halfDamageTakenThresholdReached) {
                        this.state = STATE_BLOCK;
                    } else {
                        this.state = STATE_TAUNT;
                        this.tauntTimer = (int)System.currentTimeMillis();
                    }
                } else if (this.sprite.getFrame() == ATTACK_HIT_THRESHOLD) {
                     // Damage Calculation
                     if (this.isPlayerInReach() && !this.halfDamageTakenThresholdReached) {
                         boolean canHit = false;
                         if (this.facingRight && Player.getX() + (Player.getWidth() >> 1) > this.getPosX() + DRAW_OFFSET_X) {
                             // Player is within forward reach region
                             canHit = true;
                         } else if (!this.facingRight && Player.getX() + (Player.getWidth() >> 1) < this.getPosX() + DRAW_OFFSET_X) {
                             canHit = true;
                         }
                         
                         if (canHit) {
                             Player.hurt(this.attackDamage, this.facingRight, true, false);
                             this.halfDamageTakenThresholdReached = true;
                         }
                     }
                    // Shakes on every frame-3 update whether or not the swing lands.
                    Stage.shake(20); 
                }
                // Refreshed on each attack update, so it holds the swing's last update time.
                this.stateStartTime = (int)System.currentTimeMillis();
                break;

            case STATE_BLOCK:

                // Block ends the cycle: back to IDLE with a new attack delay and the flag cleared.
                if (this.sprite.isFinished()) {
                    this.state = STATE_IDLE;
                    this.stateStartTime = (int)System.currentTimeMillis();
                    this.halfDamageTakenThresholdReached = false;
                }
                break;
            }
        }

        // Hit Detection (Player attacking Enemy)
        if (this.state == STATE_TAUNT && Math.abs(this.getPosX() + DRAW_OFFSET_X - (Player.getX() + (Player.getWidth() >> 1))) < 78) {
            if (Math.abs(this.getPosY() - (Player.getY() + (Player.getHeight() >> 1))) < (this.hitHeight >> 1) + (this.hitHeight >> 2)) {
                 // The player has to face this enemy; damage depends on the player's action and frame
                 if (this.facingRight) {
                     if (Player.getX() + (Player.getWidth() >> 1) > this.getPosX() + DRAW_OFFSET_X) {
                        if (!Player.isFacingRight()) {
                            if ((Player.getAction() == 2 || Player.getAction() == 3 || Player.getAction() == 4) && Player.getFrame() == 1) this.takeHit(1);
                            else if (Player.getAction() == 6) this.takeHit(2);
                            else if (Player.getAction() == 13) if (Player.getFrame() == 2) this.takeHit(3);
                        }
                     } else if (Player.isFacingRight()) {
                         if ((Player.getAction() == 2 || Player.getAction() == 3 || Player.getAction() == 4) && Player.getFrame() == 1) this.takeHit(1);
                         else if (Player.getAction() == 6) this.takeHit(2);
                         else if (Player.getAction() == 13) if (Player.getFrame() == 2) this.takeHit(3);
                     }
                 } else {
                     if (Player.getX() + (Player.getWidth() >> 1) < this.getPosX() + DRAW_OFFSET_X) {
                        if (Player.isFacingRight()) {
                            if ((Player.getAction() == 2 || Player.getAction() == 3 || Player.getAction() == 4) && Player.getFrame() == 1) this.takeHit(1);
                            else if (Player.getAction() == 6) this.takeHit(2);
                            else if (Player.getAction() == 13) if (Player.getFrame() == 2) this.takeHit(3);
                        }
                     } else if (!Player.isFacingRight()) {
                         if ((Player.getAction() == 2 || Player.getAction() == 3 || Player.getAction() == 4) && Player.getFrame() == 1) this.takeHit(1);
                         else if (Player.getAction() == 6) this.takeHit(2);
                         else if (Player.getAction() == 13) if (Player.getFrame() == 2) this.takeHit(3);
                     }
                 }
            }
        }
        
        // Hit Detection for player action 15 (frames 17 to 24)
        if (Player.getAction() == 15 && this.state == STATE_TAUNT) {
             // The player has to face this enemy
             if (this.getPosX() + DRAW_OFFSET_X > Player.getX() + (Player.getWidth() >> 1)) {
                  if (Player.isFacingRight() && Player.getFrame() > 16 && Player.getFrame() < 25) this.takeHit(2);
             } else {
                  if (!Player.isFacingRight() && Player.getFrame() > 16 && Player.getFrame() < 25) this.takeHit(2);
             }
        }

        // Animation Sync
        switch (this.state) {
        // Idle, move and taunt loop; the rest play once so isFinished can end them.
        case STATE_IDLE:
            if (this.sprite.getAnimation() != 0) this.sprite.setAnimation(0, true);
            break;
        case STATE_MOVE:
            if (this.sprite.getAnimation() != STATE_MOVE) this.sprite.setAnimation(STATE_MOVE, true);
            break;
        case STATE_TAUNT:
            if (this.sprite.getAnimation() != STATE_TAUNT) this.sprite.setAnimation(STATE_TAUNT, true);
            break;
        case STATE_HIT:
            if (this.sprite.getAnimation() != STATE_HIT) this.sprite.setAnimation(STATE_HIT, false);
            break;
        case STATE_ATTACK:
            if (this.sprite.getAnimation() != STATE_ATTACK) this.sprite.setAnimation(STATE_ATTACK, false);
            break;
        case STATE_DEAD:
            if (this.sprite.getAnimation() != STATE_DEAD) this.sprite.setAnimation(STATE_DEAD, false);
            // Once the death animation ends, the stage is told to pause.
            if (this.sprite.isFinished() && (int)System.currentTimeMillis() - this.stateStartTime > 0) {
                 Stage.pauseActive = true;
            }
            break;
        case STATE_BLOCK:
            if (this.sprite.getAnimation() != STATE_BLOCK) this.sprite.setAnimation(STATE_BLOCK, false);
            break;
        }
    }

    @Override
    public final void render(Graphics g) {
        // Center of the character model is slightly offset from logical position
        this.sprite.setPosition(this.getPosX() + DRAW_OFFSET_X - Stage.getCameraX() + this.getOffsetX(), 
                      this.getPosY() + DRAW_OFFSET_Y - Stage.getCameraY());
        this.sprite.paint(g);
    }

    /**
     * The player is credited first. Example: health 2 and damage 3 gives -1, clamped to 0 with
     * DEAD set; the shake is damage*10, here 30.
     */
    private void takeHit(int damage) {
        Player.registerHit(damage, true, true);
        if (this.getHealth() > 0) {
            this.setHealth(this.getHealth() - damage);
            this.state = STATE_HIT;
        }

        if (this.getHealth() <= 0) {
            this.setDead(true);
            this.setHealth(0);
            this.state = STATE_DEAD;
            this.stateStartTime = (int)System.currentTimeMillis();
            Stage.startTime = (int)System.currentTimeMillis();
        }
        Stage.shake(damage * 10);
    }
    
    /**
     * Example: actor X 100 gives center 113, so the player's center X must be 56–170 and its
     * center Y within 27 of posY.
     */
    private boolean isPlayerInReach() {
         return Math.abs((this.getPosX() + DRAW_OFFSET_X) - (Player.getX() + (Player.getWidth() >> 1))) < (this.hitWidth >> 1) + (this.hitWidth >> 2) &&
                Math.abs(this.getPosY() - (Player.getY() + (Player.getHeight() >> 1))) < (this.hitHeight >> 1) + (this.hitHeight >> 2);
    }

    /**
     * Uses the player's left edge and feet, not its center.
     */
    private boolean isPlayerInZone() {
        return Player.getX() >= this.minX && Player.getX() <= this.maxX &&
               Player.getY() + Player.getHeight() >= this.minY && Player.getY() + Player.getHeight() <= this.maxY;
    }

    @Override
    public final void release() {
        try {
            this.sprite.dispose();
            this.sprite.clear();
            this.sprite = null;
        } catch (Exception e) {
        }
    }

    /**
     * Shifts the taunt start later by time ms, lengthening the current taunt window.
     */
    public final void addIdleTime(int time) {
        this.tauntTimer += time;
    }
}
