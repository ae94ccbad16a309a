/*
 * An enemy actor that runs a per-frame state machine. It idles, plays a walk once and then holds a
 * ranged pose, fires pooled projectiles on a cooldown, strikes in melee at close range, reacts to
 * hits and dies with a blink before clearing its alive flag. Each update() call advances the
 * sprite and then plays the animation for the current state. It then turns to face the player and
 * picks the next state from the player's distance and a wall test. Last, it checks the player's
 * attack states against this enemy through the shared static PlayerController and GameScene data.
 * The host calls projectile updating and all painting separately.
 */
package unnamed;

import com.renrolia.finalkombat2.Config;
import com.renrolia.finalkombat2.GameScene;
import com.renrolia.finalkombat2.PlayerController;
import com.renrolia.finalkombat2.StageLoader;
import javax.microedition.lcdui.Graphics;

public final class Enemy3 extends Actor {
    // -- Live instance data --
    private int                detectRange;
    /**
     * At or below this horizontal gap (39 px) the enemy stops choosing ranged attacks and may
     * melee instead.
     */
    private int                stopDistance;
    private boolean            facingRight;
    /**
     * Milliseconds that must pass since lastAttackTime before another shot or melee starts.
     */
    private int                attackCooldown;
    /**
     * Holds the low 32 bits of currentTimeMillis; int subtraction still gives the right elapsed
     * time across wraparound while real gaps stay under 2^31 ms.
     */
    private int                lastAttackTime;
    /**
     * Fixed pool of five reused projectiles; a shot takes the first inactive slot.
     */
    private Projectile[]       projectiles;
    /**
     * Accumulates Config.frameTime once the death animation has finished; passing 800 clears
     * alive.
     */
    private int                deathTimer;
    /**
     * Flipped every frame during the death blink; paint skips drawing while it is false.
     */
    private boolean            visible;
    private boolean            alive;
    /**
     * Cached result of updatePlayerInRange, read by isPlayerInRange.
     */
    private boolean            playerInRange;

    // -- Resource paths --
    private String             dataPath;
    private String             imagePath;

    // -- Per-type fixed stats --
    private int                damage;
    private int                width;
    private int                height;

    // FSM states
    private int state       = 0;
    private static final int ST_IDLE = 0, ST_WALK = 1, ST_RANGED = 2,
            ST_FIRE = 3,
            ST_MELEE = 4, ST_HIT = 5, ST_DEAD = 6;

    // Animation sequence indices
    private static final int SEQ_IDLE  = 0;
    private static final int SEQ_WALK  = 1;
    private static final int SEQ_HOLD  = 2;
    private static final int SEQ_FIRE  = 3;
    private static final int SEQ_MELEE = 4;
    private static final int SEQ_HIT   = 5;
    private static final int SEQ_DIE   = 6;


    public Enemy3(int spriteId, int x, int y) {
        this.projectiles = new Projectile[5];

        for (int i = 0; i < this.projectiles.length; i++) {
            this.projectiles[i] = new Projectile(x, y, true, false);
        }

        // With 4 health, player states 2, 3 and 4 (1 damage each) need four hits, state 13 deals
        // 3, and the state-15 hit of 10 kills at once.
        this.health       = 4;
        this.damage       = 10;
        this.width        = 26;
        this.height       = 52;
        this.facingRight  = true;
        this.detectRange  = 294;
        this.stopDistance = 39;
        this.imagePath = "/eBasico2.png";

        this.dataPath = "/eBasico2.anu";

        this.attackCooldown = 1200;
        this.state        = ST_IDLE;
        this.posX         = x;
        // With height 52 this puts the top 26 px above the spawn y, e.g. y=200 gives posY=174.
        this.posY         = y + -this.height + 26;
        // The sprite gets the main sheet plus two effect images, and StageLoader.actorCount as its
        // last argument.
        this.sprite       = new AnimatedSprite(spriteId, new String[]{ 
        		this.imagePath, "/fx_01.png", "/fx_05.png"}, 
        		this.dataPath, x, y, StageLoader.actorCount);
        
        this.sprite.reset();
        this.visible   = true;
        this.alive     = true;
        this.sprite.setSequence(this.state, true);
        // Starting the timer at spawn means the first shot or melee waits the full 1200 ms
        // cooldown.
        this.lastAttackTime = (int) System.currentTimeMillis();
    }



    public final void update() {
        // Position sync and the sprite advance run before the state switch, so isSequenceDone and
        // getFrame reflect this frame.
        syncPosition();
        this.sprite.update();

        switch (this.state) {
            case ST_IDLE: {
                // Each case sets its sequence only when it differs, so looping sequences are not
                // restarted every frame; one-shot sequences (false) play once and isSequenceDone
                // then reports the end.
                if (this.sprite.getSequence() != SEQ_IDLE) {
                    this.sprite.setSequence(SEQ_IDLE, true);
                }
                break;
            }
            case ST_WALK: {
                if (this.sprite.getSequence() != SEQ_WALK) {
                    this.sprite.setSequence(SEQ_WALK, false);
                }
                // Walking plays its animation once and then hands over to the ranged hold; this
                // state does not change posX itself.
                if (this.sprite.isSequenceDone()) {
                    this.state = ST_RANGED;
                }
                break;
            }
            case ST_RANGED: {
                if (this.sprite.getSequence() != SEQ_HOLD) {
                    this.sprite.setSequence(SEQ_HOLD, true);
                }
                break;
            }
            case ST_FIRE: {
                if (this.sprite.getSequence() != SEQ_FIRE) {
                    this.sprite.setSequence(SEQ_FIRE, false);
                }
                if (this.sprite.isSequenceDone()) {
                    // The timer is reset again when the fire animation ends, so the cooldown
                    // counts from the end of the shot.
                    this.lastAttackTime = (int) System.currentTimeMillis();
                    this.state = ST_RANGED;
                }
                break;
            }
            case ST_MELEE: {
                if (this.sprite.getSequence() != SEQ_MELEE) {
                    this.sprite.setSequence(SEQ_MELEE, false);
                }
                if (this.sprite.getFrame() == 4) {
                    // The melee hit lands on animation frame 4
                    int  dmg = this.damage;
                    Enemy3 self = this;
                    if (self.state == Enemy3.ST_MELEE) {
                        // Horizontal overlap test against a player span from x - w/2 to x + 2w;
                        // with player x=100 and w=20 the hit needs posX < 140 and posX + 26 > 90.
                        if (self.posX < PlayerController.getX() + PlayerController.getWidth() + PlayerController.getWidth()
                                && self.posX + self.width > PlayerController.getX() - (PlayerController.getWidth() >> 1)) {
                            // Besides vertical overlap, the blow lands only when the player's
                            // state is not 2, 3, 4, 5, 6, 13 or 15.
                            if (PlayerController.getY() + PlayerController.getHeight() > self.posY
                                    && PlayerController.getY() < self.posY + self.height
                                    && PlayerController.getState() != 2 && PlayerController.getState() != 3
                                    && PlayerController.getState() != 4 && PlayerController.getState() != 6
                                    && PlayerController.getState() != 13 && PlayerController.getState() != 15
                                    && PlayerController.getState() != 5) {
                                PlayerController.takeHit(dmg, self.facingRight, false, false);
                            }
                        }
                    }
                }
                if (this.sprite.isSequenceDone()) {
                    this.lastAttackTime = (int) System.currentTimeMillis();
                    // Melee returns to idle rather than the ranged hold, so the AI below must pick
                    // walk or melee again.
                    this.state = ST_IDLE;
                }
                break;
            }
            case ST_HIT: {
                if (this.sprite.getSequence() != SEQ_HIT) {
                    this.sprite.setSequence(SEQ_HIT, false);
                }
                if (this.sprite.isSequenceDone()) {
                    this.state = ST_IDLE;
                }
                break;
            }
            case ST_DEAD: {
                if (this.sprite.getSequence() != SEQ_DIE) {
                    this.sprite.setSequence(SEQ_DIE, false);
                }
                if (this.sprite.isSequenceDone()) {
                    this.deathTimer += Config.frameTime;
                    if (Config.blinkEnabled) {
                        this.visible = !this.visible;
                    }
                    // After 800 accumulated frameTime units alive turns false, and isPlayerInRange
                    // and updatePlayerInRange return false from then on.
                    if (this.deathTimer > 800) {
                        this.alive = false;
                    }
                }
                break;
            }
        }

        if (this.state < ST_DEAD) {
            Enemy3 s1 = this;
            // Facing flips only when the player is strictly on the other side; equal x keeps the
            // current facing. Here setFacing(0) means right and 1 means left.
            if (PlayerController.getX() > s1.posX && !s1.facingRight) {
                s1.sprite.setFacing((byte) 0);
                s1.facingRight = true;
            } else if (PlayerController.getX() < s1.posX && s1.facingRight) {
                s1.sprite.setFacing((byte) 1);
                s1.facingRight = false;
            }

            // Pause forces the idle animation but leaves state untouched, so behaviour resumes
            // where it was.
            if (GameScene.pauseActive) {
                if (this.sprite.getSequence() != SEQ_IDLE) {
                    this.sprite.setSequence(SEQ_IDLE, true);
                }
            } else {
                Enemy3 s2 = this;
                // Melee and hit animations are never interrupted by the AI decision.
                if (s2.state != ST_MELEE && s2.state != ST_HIT) {
                    Enemy3 s3 = s2;
                    // Detection box: detectRange ahead and half behind horizontally, and the
                    // player's box must overlap the enemy's vertically. While the player jumps,
                    // the top bound rises by half the height (26 px). E.g. facing right at
                    // posX=100, player x must lie in (-47, 394).
                    boolean inRange = PlayerController.isJumping()
                            ? (s3.facingRight
                                    ? PlayerController.getX() < s3.posX + s3.detectRange
                                            && PlayerController.getX() > s3.posX - (s3.detectRange >> 1)
                                            && PlayerController.getY() + PlayerController.getHeight() > s3.posY - (s3.height >> 1)
                                            && PlayerController.getY() < s3.posY + s3.height
                                    : PlayerController.getX() > s3.posX - s3.detectRange
                                            && PlayerController.getX() < s3.posX + (s3.detectRange >> 1)
                                            && PlayerController.getY() + PlayerController.getHeight() > s3.posY - (s3.height >> 1)
                                            && PlayerController.getY() < s3.posY + s3.height)
                            : (s3.facingRight
                                    ? PlayerController.getX() < s3.posX + s3.detectRange
                                            && PlayerController.getX() > s3.posX - (s3.detectRange >> 1)
                                            && PlayerController.getY() + PlayerController.getHeight() > s3.posY
                                            && PlayerController.getY() < s3.posY + s3.height
                                    : PlayerController.getX() > s3.posX - s3.detectRange
                                            && PlayerController.getX() < s3.posX + (s3.detectRange >> 1)
                                            && PlayerController.getY() + PlayerController.getHeight() > s3.posY
                                            && PlayerController.getY() < s3.posY + s3.height);
                    // Being out of range, or a wall reported at the enemy's center, drops the
                    // enemy back to idle.
                    if (inRange && !GameScene.hasWallSide(s2.posX + (s2.width >> 1), s2.posY, s2.height, s2.width)) {
                        Enemy3 s4 = s2;
                        // Beyond stopDistance only idle (to walk) and the ranged hold (to fire)
                        // react; walk and fire states keep running.
                        if (Math.abs(PlayerController.getX() - s4.posX) > s4.stopDistance) {
                            switch (s4.state) {
                                case ST_IDLE: {
                                    s4.state = ST_WALK;
                                    break;
                                }
                                case ST_RANGED: {
                                    // No shot starts while PlayerController.isFinishing() is true.
                                    if (PlayerController.isFinishing()) {
                                        break;
                                    }
                                    int onCooldown = (int) System.currentTimeMillis();
                                    Enemy3 s5 = s4;
                                    if (onCooldown - s5.lastAttackTime > s5.attackCooldown) {
                                        s5.lastAttackTime = (int) System.currentTimeMillis();
                                        // Spawn offsets: facing right at posX+48, facing left at
                                        // posX-15, both at posY+16. If all five are active no
                                        // projectile launches, but the timer still resets and the
                                        // fire animation still plays.
                                        for (int bi = 0; bi < s5.projectiles.length; bi++) {
                                            if (s5.projectiles[bi].isActive()) continue;
                                            if (s5.facingRight) {
                                                s5.projectiles[bi].setX(s5.posX + 46 + 2);
                                                s5.projectiles[bi].setY(s5.posY + 13 - -3);
                                            } else {
                                                s5.projectiles[bi].setX(s5.posX - 13 - 2);
                                                s5.projectiles[bi].setY(s5.posY + 13 - -3);
                                            }
                                            s5.projectiles[bi].setMovingRight(s5.facingRight);
                                            s5.projectiles[bi].setActive(true);
                                            break;
                                        }
                                        s5.state = ST_FIRE;
                                    }
                                    break;
                                }
                            }
                        } else if (PlayerController.getY() + PlayerController.getHeight() > s4.posY
                                && PlayerController.getY() < s4.posY + s4.height
                                && (int) System.currentTimeMillis() - s4.lastAttackTime > s4.attackCooldown) {
                            s4.state = ST_MELEE;
                        }
                    } else {
                        s2.state = ST_IDLE;
                    }
                }
            }

            // Player attacks are checked only while this actor's tick is below
            // PlayerController.tickCount.
            if (this.tick < PlayerController.tickCount) {
                Enemy3 s6 = this;
                // Player states 2, 3 and 4 hurt for 1 on their animation frame 1, state 13 hurts
                // for 3 on frame 3, and state 6 uses the chance-based check below.
                switch (PlayerController.getState()) {
                    case 2:
                    case 3:
                    case 4:
                        if (PlayerController.getAnimFrame() == 1) {
                            s6.attackPlayer(1);
                        }
                        break;
                    case 6:
                        boolean inPunchRange = false;
                        Enemy3 s7 = s6;
                        // State 6 needs horizontal overlap and the point a quarter down the player
                        // inside the enemy's vertical span. The player must also face the enemy:
                        // if the enemy's center is right of the player's center, the player must
                        // face right.
                        if (s6.posX < PlayerController.getX() + PlayerController.getWidth() + (PlayerController.getWidth() >> 1)
                                && s7.posX + s7.width > PlayerController.getX() - (PlayerController.getWidth() >> 1)
                                && s7.posY < PlayerController.getY() + (PlayerController.getHeight() >> 2)
                                && s7.posY + s7.height > PlayerController.getY() + (PlayerController.getHeight() >> 2)) {
                            if (s7.posX + (s7.width >> 1) > PlayerController.getX() + (PlayerController.getWidth() >> 1)) {
                                inPunchRange = PlayerController.isFacingRight();
                            } else {
                                inPunchRange = !PlayerController.isFacingRight();
                            }
                        }
                        if (inPunchRange) {
                            int roll;
                            // A roll below 70 hurts the enemy by 1 and forces the player to walk.
                            // A roll from 71 to 79 counters with melee and hits the player. A roll
                            // of exactly 70, or 80 and above, does neither.
                            if ((roll = StageLoader.randomPercent(100)) < 70) {
                                s6.attackPlayer(1);
                                PlayerController.forceWalk = true;
                            } else if (roll > 70 && roll < 80) {
                                s6.state = ST_MELEE;
                                PlayerController.takeHit(s6.damage, s6.facingRight, true, false);
                            }
                            // Any in-reach state-6 case clears the player's combo, queued attack
                            // and jump flags, whatever the roll.
                            PlayerController.comboReady = false;
                            Config.attackQueued = false;
                            PlayerController.jumping = false;
                        }
                        break;
                    case 13:
                        if (PlayerController.getAnimFrame() == 3) {
                            s6.attackPlayer(3);
                        }
                        break;
                    default: break;
                }

                // Player state 15 deals 10 damage only after animation frame 16. A right-facing
                // player needs the enemy right of its x; a left-facing one needs it left of x +
                // width. Vertically posY must lie within (y - h, y + h).
                if (PlayerController.getState() == 15) {
                    if (PlayerController.isFacingRight()) {
                        if (s6.posX > PlayerController.getX()) {
                            if (s6.posY > PlayerController.getY() - PlayerController.getHeight()) {
                                if (s6.posY < PlayerController.getY() + PlayerController.getHeight()
                                        && PlayerController.getAnimFrame() > 16) {
                                    s6.takeDamage(10);
                                    s6.pushOutOfWall(6);
                                    // This ends update; the left-facing branch reaches the end of
                                    // the method anyway.
                                    return;
                                }
                            }
                        }
                    } else {
                        if (s6.posX < PlayerController.getX() + PlayerController.getWidth()) {
                            if (s6.posY > PlayerController.getY() - PlayerController.getHeight()) {
                                if (s6.posY < PlayerController.getY() + PlayerController.getHeight()
                                        && PlayerController.getAnimFrame() > 16) {
                                    s6.takeDamage(10);
                                    s6.pushOutOfWall(6);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only active projectiles advance; inactive pool slots are skipped.
     */
    public final void updateProjectiles() {
        for (int i = 0; i < this.projectiles.length; i++) {
            if (this.projectiles[i].isActive()) {
                this.projectiles[i].update();
            }
        }
    }

    public final void paint(Graphics g) {
        // The sprite is anchored at the bottom center; posX=100, cameraX=40 and offsetX=0 give
        // screen x 73.
        this.sprite.setPosition(
                this.posX + (this.width >> 1) - GameScene.getCameraX() + this.offsetX,
                this.posY + this.height - GameScene.getCameraY());
        if (this.visible) {
            this.sprite.draw(g);
        }
    }

    public final void paintProjectiles(Graphics g) {
        for (int i = 0; i < this.projectiles.length; i++) {
            if (this.projectiles[i].isActive()) {
                this.projectiles[i].draw(g);
            }
        }
    }

    /**
     * Health is reduced only while above zero, and any result at or below zero is clamped to 0
     * with the state set to dead; e.g. 4 - 10 = -6 becomes 0 and ST_DEAD.
     */
    private void takeDamage(int dmg) {
        if (this.health > 0) {
            this.health -= dmg;
            this.state = ST_HIT;
        }
        if (this.health <= 0) {
            this.health = 0;
            this.state  = ST_DEAD;
        }
    }

    private void attackPlayer(int dmg) {
        Enemy3 s1 = this;
        // Applies only when facingRight differs from isFacingRight, or when the player is within 13
        // px horizontally.
        if (this.facingRight != PlayerController.isFacingRight() || Math.abs(PlayerController.getX() - s1.posX) < 13) {
            // Out of reach means the player's box, widened on each side by twice getMaxFrames,
            // misses the enemy horizontally, or the feet differ by more than the player's height.
            // In that case the method returns unless the player's state is 15.
            if (PlayerController.getX() + PlayerController.getWidth() + (PlayerController.getMaxFrames() << 1) <= s1.posX
                    || PlayerController.getX() - (PlayerController.getMaxFrames() << 1) >= s1.posX + s1.width
                    || Math.abs(PlayerController.getY() + PlayerController.getHeight() - (s1.posY + s1.height)) > PlayerController.getHeight()) {
                if (PlayerController.getState() != 15 || PlayerController.getState() == 13) {
                    return;
                }
            }
            // A positive hit also shakes the screen by dmg * 10 and pushes the player back.
            if (dmg > 0) {
                this.takeDamage(dmg);
                GameScene.shake(dmg * 10);
                PlayerController.pushBack(dmg, true, false);
            }
            // alive stays true until the death blink ends, so knockBack still applies on a killing
            // blow.
            if (this.alive) {
                this.knockBack(dmg);
            }
        }
    }

    private void pushOutOfWall(int dmg) {
        // For tile codes 9 to 14, returned for the side opposite the facing, the enemy moves 6 px
        // against its facing; any other code leaves it in place.
        switch (GameScene.tileAt(this.posX, this.posY, this.width, this.height, !this.facingRight, false)) {
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                if (this.facingRight) {
                    this.posX -= 6;
                } else {
                    this.posX += 6;
                }
                break;
            default: break;
        }
    }

    public final boolean isPlayerInRange() {
        if (!this.alive) return false;
        return this.playerInRange;
    }

    /**
     * Sets the flag when the player is under 320 px away horizontally and under height + 180 (232
     * px) vertically, both strict.
     */
    public final boolean updatePlayerInRange() {
        if (!this.alive) return false;
        if (Math.abs(this.posX - PlayerController.getX()) < 320
                && Math.abs(this.posY - PlayerController.getY()) < this.height + 180) {
            this.playerInRange = true;
            return true;
        }
        this.playerInRange = false;
        return false;
    }

    public final void dispose() {
        // Exceptions are caught and ignored, so a second call, which would hit the nulled sprite,
        // ends silently.
        try {
            this.sprite.release();
            this.sprite.dispose();
            this.sprite = null;
        } catch (Exception e) {
        }
    }
}
