/*
 * Runs one tank enemy as a per-frame state machine. update drives it, and render draws it and its
 * five bullets. mode orders the sprite animations: each mode plays the animation with the same
 * number, and many modes advance when their animation finishes. state and subState, chosen by
 * remaining health, run the fire, chase and retreat patterns, which set mode and read it back.
 * lastActionTime is the shared clock for the shot, charge, vulnerable and death timers. Nothing
 * runs until the player's bottom edge reaches y 208; that locks the camera and starts a 1500 ms
 * delay.
 */
package unnamed;

import com.renrolia.finalkombat2.Game;
import com.renrolia.finalkombat2.Level;
import com.renrolia.finalkombat2.Player;
import com.renrolia.finalkombat2.Resources;
import javax.microedition.lcdui.Graphics;

public final class Tank2 extends Actor {

    /**
     * Current pattern: 0 fire, 1 chase, 2 retreat. fire, chase and retreat each force it to their
     * own value.
     */
    private int state;
    /**
     * Step within a pattern: 0 drives home through moveHome, 1 runs the pattern, 2 picks the next
     * pattern.
     */
    private int subState;
    /**
     * Pattern that ran before the current one. The lower health tiers read it to choose what comes
     * next.
     */
    private int prevState;
    /**
     * Animation mode. Each value is also the sprite animation index played for it.
     */
    private int mode;
    private int shootDelay;
    private int attackDelay;
    private int chargeDelay;
    /**
     * Timestamp in int milliseconds that the shoot, charge, attack and death timers measure from.
     */
    private int lastActionTime;
    /**
     * Time the arena was first entered. The mode logic waits alertDelay after it.
     */
    private int alertTime;
    private int alertDelay;
    /**
     * Camera target x, used once effectVisible is set.
     */
    private int effectX;
    /**
     * Hard mode only: when true, render skips painting the tank.
     */
    private boolean drawSuppressed;
    /**
     * Normal mode only. It is set at the end of one render and read by the next.
     */
    private boolean hidden;
    /**
     * The camera target sits 16 × yOffset = 112 pixels above homeY.
     */
    private int yOffset;
    private String imagePath = "/tank.png";
    private String animationPath = "/tank.anu";
    private Projectile[] bullets;
    /**
     * hitWidth and hitHeight size the proximity boxes in isPlayerNear and in the check for player
     * attacks in mode 9.
     */
    private int hitWidth;
    private int hitHeight;
    /**
     * Shots counted in the current fire pattern. The pattern ends after five.
     */
    private int shotCount = 0;
    private int homeX;
    private int homeY;
    /**
     * The retreat drives left until posX is at most turnX + 16 = 432.
     */
    private int turnX;
    /**
     * Set once the player reaches arena height. Nothing in this class clears it, so the camera
     * target is set on every later update.
     */
    private boolean effectVisible = false;
    private int moveStep;
    /**
     * Retreat step: 0 waits to start mode 5, 1 drives left, 2 recovers after ramming the player, 3
     * waits out modes 8 and 9.
     */
    private int phase = 0;
    /**
     * Normal mode: set late in the mode-9 window, and render then rolls to hide the tank.
     */
    private boolean attacking;

    /**
     * x is only passed to AnimatedSprite. Health starts at 30, and update changes pattern tier at
     * 15, 10 and 5.
     */
    public Tank2(final int x, final int startX, final int startY) {
        this.bullets = new Projectile[5];
        this.posX = startX;
        this.posY = startY;
        this.hitWidth = 32;
        this.hitHeight = 24;
        this.mode = 0;
        this.health = 30;
        this.homeX = this.posX;
        this.homeY = this.posY;
        this.effectX = 408;
        this.turnX = 416;
        // The sprite gets the tank image, five effect images and the shared animation data.
        this.sprite = new AnimatedSprite(x, new String[]{this.imagePath, "/fx_01.png", "/fx_02.png", "/fx_03.png", "/fx_05.png", "/fx_06.png"}, this.animationPath, startX, startY, Resources.spriteData);
        this.sprite.init();
        this.sprite.play(0, true);
        this.moveStep = 4;
        this.alertDelay = 1500;
        this.state = 0;
        this.subState = 0;
        this.state = 0;
        this.prevState = this.state;
        this.effectVisible = false;
        this.shootDelay = 1600;
        this.subState = 0;
        this.attackDelay = 5500;
        this.chargeDelay = 3000;
        for (int i = 0; i < this.bullets.length; ++i) {
            this.bullets[i] = new Projectile(this.posX + 8, this.posY, false, false);
        }
        this.drawSuppressed = false;
        this.yOffset = 7;
    }

    /**
     * Called once per frame. Bullets and sprite advance first, then arena entry is checked. After
     * the alert delay the mode switch runs before the health pattern, so patterns see modes
     * already advanced this frame. Contact damage, player attacks and the player clamp follow.
     */
    public final void update() {
        this.advanceFrame();
        if (this.effectVisible) {
            // Game.flipped moves the camera target 32 pixels lower.
            if (!Game.flipped) {
                Level.setCameraTarget(this.effectX, this.homeY - 16 * this.yOffset);
            } else {
                Level.setCameraTarget(this.effectX, this.homeY - 16 * this.yOffset + 32);
            }
        }
        for (int i = 0; i < this.bullets.length; ++i) {
            if (this.bullets[i].isActive()) {
                this.bullets[i].update();
            }
        }
        this.sprite.update();
        boolean isVisible;
        // Arena test on the player's bottom edge. The first pass locks the camera and stamps
        // alertTime. While the player is lower, the logic is skipped and the idle animation plays.
        if (Player.getPosY() + Player.getHeight() <= 208) {
            if (!this.effectVisible) {
                Level.setCameraLocked(true);
                this.effectVisible = true;
                this.alertTime = (int) System.currentTimeMillis();
            }
            isVisible = true;
        } else {
            isVisible = false;
        }
        if (isVisible) {

            // Timers cast currentTimeMillis to int. Differences of these values stay right across
            // wrap-around as long as the interval is under about 24 days.
            if ((int) System.currentTimeMillis() - this.alertTime > this.alertDelay) {
                // Animation order when finished: 1→0, 2→3, 4→13, 5→6, 7→0, 8→9, 10→9, 12→0, 13→0.
                // Modes 3 and 9 loop until a pattern moves them on, and mode 6 loops until the
                // player is near.
                switch (this.mode) {
                    case 0: {
                        if (this.sprite.getAnim() != 0) {
                            this.sprite.play(0, true);
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (this.sprite.getAnim() != 1) {
                            this.sprite.play(1, false);
                        }
                        if (this.sprite.isFinished()) {
                            this.mode = 0;
                        }
                        break;
                    }
                    case 2: {
                        if (this.sprite.getAnim() != 2) {
                            this.sprite.play(2, false);
                        }
                        if (this.sprite.isFinished()) {
                            this.mode = 3;
                            // chase starts the charge (mode 4) chargeDelay after this stamp.
                            this.lastActionTime = (int) System.currentTimeMillis();
                        }
                        break;
                    }
                    case 3: {
                        if (this.sprite.getAnim() != 3) {
                            this.sprite.play(3, true);
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (this.sprite.getAnim() != 4) {
                            this.sprite.play(4, false);
                        }
                        if (this.sprite.isFinished()) {
                            this.mode = 13;
                        }
                        break;
                    }
                    case 5: {
                        if (this.sprite.getAnim() != 5) {
                            this.sprite.play(5, false);
                        }
                        if (this.sprite.isFinished()) {
                            // phase 1 makes retreat drive the tank left.
                            this.mode = 6;
                            this.phase = 1;
                        }
                        break;
                    }
                    case 6: {
                        if (this.sprite.getAnim() != 6) {
                            this.sprite.play(6, true);
                        }
                        // Reaching the player ends the drive: mode 7 plays and phase 2 waits for
                        // it.
                        if (this.isPlayerNear()) {
                            this.mode = 7;
                            this.phase = 2;
                            break;
                        }
                        break;
                    }
                    case 7: {
                        if (this.sprite.getAnim() != 7) {
                            this.sprite.play(7, false);
                        }
                        if (this.sprite.isFinished()) {
                            this.mode = 0;
                        }
                        break;
                    }
                    case 8: {
                        if (this.sprite.getAnim() != 8) {
                            this.sprite.play(8, false);
                        }
                        if (this.sprite.isFinished()) {
                            this.mode = 9;
                        }
                        break;
                    }
                    case 9: {
                        if (this.sprite.getAnim() != 9) {
                            this.sprite.play(9, true);
                        }
                        // After three quarters of attackDelay, 2750 + 1375 = 4125 ms of the 5500
                        // ms window, hard mode re-rolls drawSuppressed every frame and normal mode
                        // sets attacking.
                        if (Game.hardMode) {
                            if ((int) System.currentTimeMillis() - this.lastActionTime > (this.attackDelay >> 1) + (this.attackDelay >> 2)) {
                                this.drawSuppressed = Game.rollChance(Game.chanceValue);
                            }
                            break;
                        }
                        if ((int) System.currentTimeMillis() - this.lastActionTime > (this.attackDelay >> 1) + (this.attackDelay >> 2)) {
                            this.attacking = true;
                            break;
                        }
                        break;
                    }
                    case 10: {
                        if (this.sprite.getAnim() != 10) {
                            this.sprite.play(10, false);
                        }
                        // Same rules as mode 9, except normal mode sets attacking at once.
                        // Returning to 9 keeps the window timed from the same lastActionTime.
                        if (Game.hardMode) {
                            if ((int) System.currentTimeMillis() - this.lastActionTime > (this.attackDelay >> 1) + (this.attackDelay >> 2)) {
                                this.drawSuppressed = Game.rollChance(Game.chanceValue);
                            }
                        } else {
                            this.attacking = true;
                        }
                        if (this.sprite.isFinished()) {
                            this.mode = 9;
                            break;
                        }
                        break;
                    }
                    case 11: {
                        if (this.sprite.getAnim() != 11) {
                            this.sprite.play(11, false);
                        }
                        // Death. lastActionTime was stamped in takeDamage, and Level.menuActive is
                        // set once the animation is finished.
                        if (this.sprite.isFinished() && (int) System.currentTimeMillis() - this.lastActionTime > 0) {
                            Level.menuActive = true;
                            break;
                        }
                        break;
                    }
                    case 12: {
                        if (this.sprite.getAnim() != 12) {
                            this.sprite.play(12, false);
                        }
                        if (this.sprite.isFinished()) {
                            this.mode = 0;
                            break;
                        }
                        break;
                    }
                    case 13: {
                        if (this.sprite.getAnim() != 13) {
                            this.sprite.play(13, false);
                        }
                        if (this.sprite.isFinished()) {
                            this.mode = 0;
                            break;
                        }
                        break;
                    }
                }
                // Patterns pause during modes 10 and 11. While the player is dead the tank only
                // idles.
                if (this.mode != 10 && this.mode != 11) {
                    if (!Player.isDead()) {
                        // the attack pattern depends on the remaining health
                        if (this.health >= 15) {
                            // Health 15 and up: fire and retreat alternate, 0 → 2 → 0.
                            switch (this.state) {
                                case 0: {
                                    switch (this.subState) {
                                        case 0: {
                                            // moveHome returns true only once posX equals homeX.
                                            // It also stamps lastActionTime, so the first shot
                                            // comes 1600 ms later.
                                            if (this.moveHome()) {
                                                this.shotCount = 0;
                                                this.subState = 1;
                                                break;
                                            }
                                            break;
                                        }
                                        case 1: {
                                            // fire is called while shotCount is 0 to 4 but only
                                            // shoots when mode is back at 0. Five shots come out
                                            // at least 1600 ms apart before subState 2.
                                            if (this.shotCount <= 4) {
                                                this.fire();
                                                break;
                                            }
                                            this.subState = 2;
                                            break;
                                        }
                                        case 2: {
                                            this.prevState = this.state;
                                            this.state = 2;
                                            this.subState = 0;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 2: {
                                    switch (this.subState) {
                                        case 0: {
                                            // Arriving home with phase 0 starts the retreat steps.
                                            if (this.moveHome()) {
                                                this.phase = 0;
                                                this.subState = 1;
                                                break;
                                            }
                                            break;
                                        }
                                        case 1: {
                                            this.retreat();
                                            break;
                                        }
                                        case 2: {
                                            this.prevState = this.state;
                                            this.state = 0;
                                            this.subState = 0;
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        } else if (this.health >= 10) {
                            // Health 10 to 14: chase and retreat alternate, 1 → 2 → 1.
                            switch (this.state) {
                                case 1: {
                                    switch (this.subState) {
                                        case 0: {
                                            if (this.moveHome()) {
                                                // When mode 2's animation ends, mode 3 starts, and
                                                // chase turns it into the charge after chargeDelay.
                                                this.mode = 2;
                                                this.subState = 1;
                                                break;
                                            }
                                            break;
                                        }
                                        case 1: {
                                            this.chase();
                                            break;
                                        }
                                        case 2: {
                                            this.prevState = this.state;
                                            this.state = 2;
                                            this.subState = 0;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 2: {
                                    switch (this.subState) {
                                        case 0: {
                                            if (this.moveHome()) {
                                                this.phase = 0;
                                                this.subState = 1;
                                                break;
                                            }
                                            break;
                                        }
                                        case 1: {
                                            this.retreat();
                                            break;
                                        }
                                        case 2: {
                                            this.prevState = this.state;
                                            this.state = 1;
                                            this.subState = 0;
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        } else if (this.health >= 5) {
                            // Health 5 to 9: fire runs between every other pattern, and prevState
                            // picks which one. Starting in state 0 with prevState 2 the order is
                            // fire, chase, fire, retreat, fire, chase.
                            switch (this.state) {
                                case 0: {
                                    switch (this.subState) {
                                        case 0: {
                                            if (this.moveHome()) {
                                                this.shotCount = 0;
                                                this.subState = 1;
                                                break;
                                            }
                                            break;
                                        }
                                        case 1: {
                                            if (this.shotCount <= 4) {
                                                this.fire();
                                                break;
                                            }
                                            this.subState = 2;
                                            break;
                                        }
                                        case 2: {
                                            if (this.prevState != 1) {
                                                this.prevState = this.state;
                                                this.state = 1;
                                            } else {
                                                this.prevState = this.state;
                                                this.state = 2;
                                            }
                                            this.subState = 0;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 1: {
                                    switch (this.subState) {
                                        case 0: {
                                            if (this.moveHome()) {
                                                this.mode = 2;
                                                this.subState = 1;
                                                break;
                                            }
                                            break;
                                        }
                                        case 1: {
                                            this.chase();
                                            break;
                                        }
                                        case 2: {
                                            this.prevState = this.state;
                                            this.state = 0;
                                            this.subState = 0;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 2: {
                                    switch (this.subState) {
                                        case 0: {
                                            if (this.moveHome()) {
                                                this.phase = 0;
                                                this.subState = 1;
                                                break;
                                            }
                                            break;
                                        }
                                        case 1: {
                                            this.retreat();
                                            break;
                                        }
                                        case 2: {
                                            this.prevState = this.state;
                                            this.state = 0;
                                            this.subState = 0;
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        } else if (this.health > 0) {
                            // Health 1 to 4: a chase entered right after fire repeats once. The
                            // order is fire (prev 2) → chase (prev 0) → chase (prev 1) → fire →
                            // retreat → fire → chase.
                            switch (this.state) {
                                case 0: {
                                    switch (this.subState) {
                                        case 0: {
                                            if (this.moveHome()) {
                                                this.shotCount = 0;
                                                this.subState = 1;
                                                break;
                                            }
                                            break;
                                        }
                                        case 1: {
                                            if (this.shotCount <= 4) {
                                                this.fire();
                                                break;
                                            }
                                            this.subState = 2;
                                            break;
                                        }
                                        case 2: {
                                            if (this.prevState != 1) {
                                                this.prevState = this.state;
                                                this.state = 1;
                                            } else {
                                                this.prevState = this.state;
                                                this.state = 2;
                                            }
                                            this.subState = 0;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 1: {
                                    switch (this.subState) {
                                        case 0: {
                                            if (this.moveHome()) {
                                                this.mode = 2;
                                                this.subState = 1;
                                                break;
                                            }
                                            break;
                                        }
                                        case 1: {
                                            this.chase();
                                            break;
                                        }
                                        case 2: {
                                            if (this.prevState == 0) {
                                                this.prevState = this.state;
                                                this.state = 1;
                                            } else {
                                                this.prevState = this.state;
                                                this.state = 0;
                                            }
                                            this.subState = 0;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 2: {
                                    switch (this.subState) {
                                        case 0: {
                                            if (this.moveHome()) {
                                                this.phase = 0;
                                                this.subState = 1;
                                                break;
                                            }
                                            break;
                                        }
                                        case 1: {
                                            this.retreat();
                                            break;
                                        }
                                        case 2: {
                                            this.prevState = this.state;
                                            this.state = 0;
                                            this.subState = 0;
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    } else if (this.sprite.getAnim() != 0) {
                        this.sprite.play(0, true);
                    }
                }
                // Contact damage of 18 on each frame the player is near, except in modes 8 to 11.
                // The third applyHit argument is false when Player.wasCrouched is set.
                if (this.isPlayerNear() && this.mode != 10 && this.mode != 11 && this.mode != 9 && this.mode != 8) {
                    if (!Player.wasCrouched) {
                        Player.applyHit(18, false, true, false);
                    } else {
                        Player.applyHit(18, false, false, false);
                    }
                    // Touching the player while driving left ends the drive, as in the mode
                    // switch.
                    if (this.mode == 6) {
                        this.mode = 7;
                        this.phase = 2;
                    }
                }
                // Player attacks count only in mode 9 while timer is below Player.elapsed. The box
                // is ±24 pixels across (16 + 8) and ±18 down (12 + 6), from the tank's x + 8, y to
                // the player's centre.
                if (this.timer < Player.elapsed && this.mode == 9) {
                    if (Math.abs(this.posX + 8 - (Player.getPosX() + (Player.getWidth() >> 1))) < (this.hitWidth >> 1) + (this.hitWidth >> 2) && Math.abs(this.posY - (Player.getPosY() + (Player.getHeight() >> 1))) < (this.hitHeight >> 1) + (this.hitHeight >> 2)) {
                        // States 2 to 4 deal 1 and hit only on frame index 1. State 6 deals 2 and
                        // state 13 deals 3.
                        if (Player.getState() == 2 || Player.getState() == 3 || Player.getState() == 4) {
                            if (Player.getFrameIndex() == 1) {
                                this.takeDamage(1);
                            }
                        } else if (Player.getState() == 6) {
                            this.takeDamage(2);
                        } else if (Player.getState() == 13) {
                            this.takeDamage(3);
                        }
                    }
                    // State 15 skips the box test. It deals 5 when the player faces the tank and
                    // its frame index is past 16.
                    if (Player.getState() == 15) {
                        if (this.posX + 8 > Player.getPosX() + (Player.getWidth() >> 1)) {
                            if (Player.isFacingRight() && Player.getFrameIndex() > 16) {
                                this.takeDamage(5);
                            }
                        } else if (!Player.isFacingRight() && Player.getFrameIndex() > 16) {
                            this.takeDamage(5);
                        }
                    }
                }
            }
        } else if (this.sprite.getAnim() != 0) {
            this.sprite.play(0, true);
        }
        // While the camera is locked, the player's x is clamped to 416..528, one pixel at a time.
        if (Level.isCameraLocked()) {
            while (Player.getPosX() < 416) {
                Player.shiftX(1);
            }
            while (Player.getPosX() > 528) {
                Player.shiftX(-1);
            }
        }
    }

    /**
     * Shoots only when mode is 0 and shootDelay has passed since lastActionTime. The bullet leaves
     * at posX + 8 - 16 = posX - 8, centred on posY. The stamp, the count and mode 1 apply even
     * when all five bullets are active, so a shot can be counted with no bullet launched.
     */
    private void fire() {
        if (this.state != 0) {
            this.state = 0;
        }
        if ((int) System.currentTimeMillis() - this.lastActionTime > this.shootDelay) {
            switch (this.mode) {
                case 0: {
                    for (int i = 0; i < this.bullets.length; ++i) {
                        if (!this.bullets[i].isActive()) {
                            this.bullets[i].setX(this.posX + 8 - 16);
                            this.bullets[i].setY(this.posY - (Resources.bulletImage.getHeight() >> 1));
                            this.bullets[i].setActive(true);
                            break;
                        }
                    }
                    this.lastActionTime = (int) System.currentTimeMillis();
                    ++this.shotCount;
                    this.mode = 1;
                    break;
                }
            }
        }
    }

    /**
     * Charge pattern. In mode 3 it waits chargeDelay (3000 ms) from the end of mode 2, then starts
     * mode 4. A finished animation while mode is 13 sets subState 2 to end the pattern.
     */
    private void chase() {
        if (this.state != 1) {
            this.state = 1;
        }
        switch (this.mode) {
            case 3: {
                if ((int) System.currentTimeMillis() - this.lastActionTime > this.chargeDelay) {
                    this.mode = 4;
                    break;
                }
                break;
            }
            case 4: {
                // In mode 4 the player takes 18 per frame unless their bottom edge is more than 20
                // pixels above posY, exactly at posY, or below it in player state 16.
                if (Player.getPosY() + Player.getHeight() < this.posY && Player.getPosY() + Player.getHeight() >= this.posY - 20) {
                    Player.applyHit(18, false, true, false);
                    break;
                }
                if (Player.getPosY() + Player.getHeight() > this.posY && Player.getState() != 16) {
                    Player.applyHit(18, false, true, false);
                    break;
                }
                break;
            }
            case 13: {
                if (this.sprite.isFinished()) {
                    this.subState = 2;
                    break;
                }
                break;
            }
        }
    }

    /**
     * Retreat pattern, stepped by phase. Phase 0 starts mode 5 once the current animation
     * finishes. Phase 1 drives left 4 pixels per frame to posX ≤ 432, then starts mode 8. Phase 3
     * waits attackDelay (5500 ms) from mode 8's start, then plays mode 12 and clears the flicker
     * flags. Phases 2 and 3 end the pattern once mode is back at 0.
     */
    private void retreat() {
        if (this.state != 2) {
            this.state = 2;
        }
        switch (this.phase) {
            case 0: {
                if (this.sprite.isFinished()) {
                    this.mode = 5;
                    break;
                }
                break;
            }
            case 1: {
                if (this.posX > this.turnX + 16) {
                    this.posX -= this.moveStep;
                    break;
                }
                if (this.posX <= this.turnX + 16) {
                    this.mode = 8;
                    this.phase = 3;
                    this.lastActionTime = (int) System.currentTimeMillis();
                    break;
                }
                break;
            }
            case 2: {
                if (this.mode == 0) {
                    this.subState = 2;
                    break;
                }
                break;
            }
            case 3: {
                // In phase 3, mode returns to 0 only after mode 12 finishes.
                if (this.mode == 0) {
                    this.subState = 2;
                }
                if ((int) System.currentTimeMillis() - this.lastActionTime > this.attackDelay) {
                    this.mode = 12;
                    this.lastActionTime = (int) System.currentTimeMillis();
                    this.drawSuppressed = false;
                    this.attacking = false;
                    break;
                }
                break;
            }
        }
    }

    /**
     * Bullets are painted first, so the tank covers them. The sprite sits at x + 8 + drawOffsetX
     * and y + 16, relative to the camera.
     */
    public final void render(final Graphics graphics) {
        for (int i = 0; i < this.bullets.length; ++i) {
            if (this.bullets[i].isActive()) {
                this.bullets[i].paint(graphics);
            }
        }
        this.sprite.setPosition(this.posX + 8 - Level.getCameraX() + this.drawOffsetX, this.posY + 16 - Level.getCameraY());
        // Hard mode applies the drawSuppressed roll made in update. Death (mode 11) always shows
        // the tank.
        if (Game.hardMode) {
            if (this.mode == 11) {
                this.drawSuppressed = false;
            }
            if (!this.drawSuppressed) {
                this.sprite.paint(graphics);
            }
        } else {
            // The hidden flag from the previous render applies now. Player state 15 or death
            // forces the tank to show.
            if (Player.getState() == 15) {
                this.hidden = false;
            }
            if (this.mode == 11) {
                this.hidden = false;
            }
            if (!this.hidden) {
                this.sprite.paint(graphics);
            }
            // While attacking, the next frame's visibility is rolled with Game.paintChance.
            // Otherwise the next frame is shown.
            if (this.attacking) {
                this.hidden = Game.rollChance(Game.paintChance);
            } else {
                this.hidden = false;
            }
        }
    }

    /**
     * Moves one step toward homeX: 1 pixel when right of it, moveStep >> 1 = 2 when left. A
     * 2-pixel step can pass homeX, and the 1-pixel step comes back: offsets -3 → -1 → +1 → 0. It
     * sets mode 0 on every call, and at homeX it stamps lastActionTime and returns true.
     */
    private boolean moveHome() {
        this.mode = 0;
        if (this.posX != this.homeX) {
            if (this.posX > this.homeX) {
                --this.posX;
            } else if (this.posX < this.homeX) {
                this.posX += this.moveStep >> 1;
            }
            return false;
        }
        this.lastActionTime = (int) System.currentTimeMillis();
        return true;
    }

    /**
     * Stops and frees the sprite and drops the reference, ignoring any exception. The sprite is
     * null afterwards, so update and render must not run on this tank again.
     */
    public final void release() {
        try {
            this.sprite.stopAll();
            this.sprite.free();
            this.sprite = null;
        } catch (Exception ex) {
        }
    }

    private boolean isPlayerNear() {
        return Math.abs(this.posX + 8 - (Player.getPosX() + (Player.getWidth() >> 1))) < (this.hitWidth >> 1) + (this.hitWidth >> 2) && Math.abs(this.posY - (Player.getPosY() + (Player.getHeight() >> 1))) < (this.hitHeight >> 1) + this.hitHeight / 3;
    }

    /**
     * Each hit also knocks the player back by the same amount. If health stays above 0, the hit
     * reaction (mode 10) starts. Otherwise health is set to 0, dead is set, both lastActionTime
     * and Level.startTime are stamped, and death (mode 11) starts.
     */
    private void takeDamage(final int n) {
        this.health -= n;
        Player.knockBack(n, true, true);
        if (this.health > 0) {
            this.mode = 10;
        } else {
            this.health = 0;
            this.dead = true;
            this.lastActionTime = (int) System.currentTimeMillis();
            Level.startTime = (int) System.currentTimeMillis();
            this.mode = 11;
        }
        // recoil gets the same amount in both branches, including the killing hit.
        this.recoil(n);
    }

    /**
     * Moves lastActionTime forward by delta, which delays every timer measured from it: next shot,
     * charge, mode-8/9 window and death check. alertTime is not shifted.
     */
    public final void addDelay(int delta) {
        this.lastActionTime += delta;
    }
}
