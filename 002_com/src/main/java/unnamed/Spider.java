/*
 * Runs one enemy actor that hovers between a home height and a lower chase height, sweeping left
 * and right near its start point and lunging at the player. Each frame, update() shifts the camera
 * target, advances the base actor and its animation, and maps the current mode to an animation.
 * While the player is in range and alive, it runs a state/subState pattern chosen by remaining
 * health. The helpers patrol, patrolBackward, attackAdvance and moveToHome move the actor and
 * rewrite the shared mode, state, phase and cycleCount fields, so their side effects decide the
 * next frame's branch. Contact and hit checks follow, and paint draws the sprite relative to the
 * camera.
 */
package unnamed;

import com.renrolia.finalkombat2.GameScene;
import com.renrolia.finalkombat2.ImageUtils;
import com.renrolia.finalkombat2.Player;
import com.renrolia.finalkombat2.SoundManager;
import javax.microedition.lcdui.Graphics;

/**
 * Health starts at 4. A successful hit during the mode 5 window removes one point, and at zero the
 * actor moves to the death mode 7.
 */
public final class Spider extends Actor {
    /**
     * mode doubles as the animation index: update keeps animation number equal to mode for 0 to 7.
     * Modes 2, 4, 6 and 7 play once and advance when finished (2 to 3, 4 to 5, 6 to 0), while the
     * others loop.
     */
    private int bodyWidth, bodyHeight, mode;
    private int detectRangeX, detectRangeY;
    /**
     * homeX and homeY anchor the range test and the upper hover height; chaseY is set to 96 pixels
     * below homeY, and vertical movement always approaches one of these two heights.
     */
    private int homeX, homeY, chaseY, moveSpeed;
    private int hitHeight, hitWidth;
    /**
     * Times are System.currentTimeMillis truncated to int; the differences taken later stay
     * correct across the wrap as long as the interval is under about 24 days.
     */
    private int lastAttackTime, attackDelay;
    /**
     * subState steps through each pattern: 0 moves to the start point, 1 runs the pattern, and 2
     * picks the next state and resets subState to 0.
     */
    private int subState;
    private boolean flashToggle = false;
    /**
     * state selects the pattern: 0 patrol, 1 backward sweeps at chase height, 2 dives at the
     * player, and 3 slow advance with the vulnerable mode 5. prevState holds the previous state so
     * transitions can alternate.
     */
    private int state, prevState;
    private String imagePath = "/spider.png";
    private String animPath = "/spider.anu";
    /**
     * Sweep limits are derived in the constructor relative to the starting center x.
     */
    private int patrolMinX, patrolCenterX, patrolMaxX;
    /**
     * phase is the current leg of a sweep; its meaning differs between patrol, patrolBackward and
     * attackAdvance.
     */
    private int phase = 0;
    /**
     * cycleCount counts completed sweep ends in state 1 or completed dives in state 2.
     */
    private int cycleCount = 0;
    /**
     * attackPhase steps a single dive: 0 aligns over the player, 1 waits and then drops, 2 climbs
     * back.
     */
    private int attackPhase = 0;

    /**
     * Example: posX 100 gives center 116, patrolCenterX 84, patrolMinX -140 and patrolMaxX 308.
     * homeX is 84, homeY is the spawn y, and chaseY is homeY plus 96.
     */
    public Spider(int ctx, int posX, int posY) {
        this.posX = posX;
        this.posY = posY;
        this.bodyWidth = 64;
        this.bodyHeight = 32;
        this.mode = 0;
        this.health = 4;
        this.patrolCenterX = this.getCenterX() - 32;
        this.patrolMinX = this.patrolCenterX - 224;
        this.patrolMaxX = this.patrolCenterX + 224;
        this.homeX = this.patrolCenterX;
        this.homeY = this.posY;
        this.detectRangeX = 256;
        this.detectRangeY = 160;
        // The sprite receives the body sheet plus two effect sheets and the animation file,
        // sharing ImageUtils.imageCache. Frames must be loaded before setAnim is called.
        this.animation = new AnimSprite(ctx, new String[]{this.imagePath, "/fx_01.png", "/fx_03.png"}, this.animPath, posX, posY, ImageUtils.imageCache);
        this.animation.loadFrames();
        // The second setAnim argument is true for modes that loop and false for the modes whose
        // end is polled with isAnimDone.
        this.animation.setAnim(0, true);
        this.moveSpeed = 3;
        this.attackDelay = 600;
        this.chaseY = this.homeY + 96;
        this.state = 0;
        this.hitHeight = 132;
        // 64 >> 5 gives 2. The contact test scales it to 8 pixels horizontally, and paint draws a
        // column 4 pixels wide.
        this.hitWidth = this.bodyWidth >> 5;
        this.subState = 0;
        this.state = 0;
        this.prevState = this.state;
    }

    /**
     * Called once per frame. The order matters: the base update and animation step come first, so
     * isAnimDone reflects this frame before the mode switch reads it.
     */
    public final void update() {
        if (this.isPlayerInRange()) {
            // While the player is near, the camera target is raised by 64 pixels so the hovering
            // actor stays in view.
            GameScene.targetCameraY = GameScene.getTargetCameraY() - 64;
        }

        this.updateBase();
        this.animation.update();
        // Each case only calls setAnim when the animation differs, so a looping animation is not
        // restarted every frame.
        if (this.isPlayerInRange()) {
            switch(this.mode) {
                case 0:
                    if (this.animation.getAnim() != 0) {
                        this.animation.setAnim(0, true);
                    }
                    break;
                case 1:
                    if (this.animation.getAnim() != 1) {
                        this.animation.setAnim(1, true);
                    }
                    break;
                case 2:
                    if (this.animation.getAnim() != 2) {
                        this.animation.setAnim(2, false);
                    }

                    // Mode 2 rises toward homeY while its one-shot animation plays, then hands
                    // over to mode 3, where dives run.
                    this.moveTowardsHomeY();
                    if (this.animation.isAnimDone()) {
                        this.mode = 3;
                    }
                    break;
                case 3:
                    if (this.animation.getAnim() != 3) {
                        this.animation.setAnim(3, true);
                    }
                    break;
                case 4:
                    if (this.animation.getAnim() != 4) {
                        this.animation.setAnim(4, false);
                    }

                    if (this.animation.isAnimDone()) {
                        this.mode = 5;
                    }
                    break;
                case 5:
                    if (this.animation.getAnim() != 5) {
                        this.animation.setAnim(5, true);
                    }
                    break;
                case 6:
                    if (this.animation.getAnim() != 6) {
                        this.animation.setAnim(6, false);
                    }

                    if (this.animation.isAnimDone()) {
                        this.mode = 0;
                    }
                    break;
                case 7:
                    if (this.animation.getAnim() != 7) {
                        this.animation.setAnim(7, false);
                    }

                    this.moveTowardsChaseY();
                    // Mode 7 descends to chaseY. Once the death animation has finished and at
                    // least one millisecond has passed since death was stamped into
                    // lastAttackTime, it sets GameScene.inMenu.
                    if (this.animation.isAnimDone() && (int)System.currentTimeMillis() - this.lastAttackTime > 0) {
                        GameScene.inMenu = true;
                    }
                    break;
                default:
                    break;
            }

            // The hurt mode 6 and death mode 7 freeze the pattern until their animations end.
            if (this.mode != 6 && this.mode != 7) {
                // While the player is dying, the pattern pauses and only the idle animation is
                // kept.
                if (!Player.isDying()) {
                    // The attack pattern depends on the remaining health
                    switch(this.health) {
                        // At one health point the cycle is patrol, backward sweeps, dives,
                        // backward sweeps, advance, and then back to patrol, because state 1
                        // checks whether it came from the dives.
                        case 1:
                            switch(this.state) {
                                case 0:
                                    switch(this.subState) {
                                        case 0:
                                            // moveToHome returns false until it reaches the start
                                            // point, and phase is reset on each such frame so
                                            // patrol starts on its first leg.
                                            if (!this.moveToHome()) {
                                                this.phase = 0;
                                            } else {
                                                this.subState = 1;
                                            }
                                            break;
                                        case 1:
                                            this.patrol();
                                            break;
                                        case 2:
                                            this.prevState = this.state;
                                            this.state = 1;
                                            this.subState = 0;
                                    }
                                    break;
                                case 1:
                                    switch(this.subState) {
                                        case 0:
                                            if (!this.moveToHome()) {
                                                this.cycleCount = 0;
                                                this.phase = 1;
                                            } else {
                                                this.subState = 1;
                                            }
                                            break;
                                        case 1:
                                            // The actor sinks toward chaseY while sweeping; four
                                            // sweep ends complete the state.
                                            this.moveTowardsChaseY();
                                            if (this.cycleCount < 4) {
                                                this.patrolBackward();
                                            } else {
                                                this.subState = 2;
                                            }
                                            break;
                                        case 2:
                                            this.subState = 0;
                                            // Coming from dives (prevState 2) leads to the advance
                                            // state 3, otherwise to dives. The order 0, 1, 2, 1, 3
                                            // follows from this.
                                            if (this.prevState == 2) {
                                                this.prevState = this.state;
                                                this.state = 3;
                                            } else {
                                                this.prevState = this.state;
                                                this.state = 2;
                                            }
                                    }
                                    break;
                                case 2:
                                    switch(this.subState) {
                                        case 0:
                                            if (!this.moveToHome()) {
                                                this.cycleCount = 0;
                                            } else {
                                                this.subState = 1;
                                            }
                                            break;
                                        case 1:
                                            // Three complete dives finish the state. Each dive
                                            // only counts after attackPhase 2 returns exactly to
                                            // homeY.
                                            if (this.cycleCount < 3) {
                                                if (this.state != 2) {
                                                    this.state = 2;
                                                }

                                                switch(this.mode) {
                                                    case 3:
                                                        switch(this.attackPhase) {
                                                            case 0:
                                                                this.moveTowardsHomeY();
                                                                // The dive starts once the centers are within 12
                                                                // pixels. The x move passes step argument 12 to
                                                                // ImageUtils.approach toward the player's left edge.
                                                                if (Math.abs(this.getCenterX() - (Player.getX() + (Player.getWidth() >> 1))) > 12) {
                                                                    this.posX = ImageUtils.approach(this.posX, Player.getX(), 12);
                                                                } else {
                                                                    this.attackPhase = 1;
                                                                    // This stamps the start of the 600 ms hover before
                                                                    // the drop.
                                                                    this.lastAttackTime = (int)System.currentTimeMillis();
                                                                }
                                                                break;
                                                            case 1:
                                                                // Nothing moves until attackDelay (600 ms) has
                                                                // passed. The drop then continues frame by frame
                                                                // until posY equals chaseY exactly.
                                                                if ((int)System.currentTimeMillis() - this.lastAttackTime > this.attackDelay) {
                                                                    if (this.posY != this.chaseY) {
                                                                        this.moveTowardsChaseY();
                                                                    } else {
                                                                        this.attackPhase = 2;
                                                                    }
                                                                }
                                                                break;
                                                            case 2:
                                                                if (this.posY != this.homeY) {
                                                                    this.moveTowardsHomeY();
                                                                } else {
                                                                    ++this.cycleCount;
                                                                    this.attackPhase = 0;
                                                                }
                                                        }
                                                        break;
                                                    default:
                                                        // Any mode other than 3 is switched to 2 so the
                                                        // transition animation plays and the actor rises.
                                                        // Dives only run once update has moved mode to 3.
                                                        this.mode = 2;
                                                }
                                            } else {
                                                this.subState = 2;
                                            }
                                            break;
                                        case 2:
                                            this.subState = 0;
                                            this.prevState = this.state;
                                            this.state = 1;
                                    }
                                    break;
                                case 3:
                                    switch(this.subState) {
                                        case 0:
                                            // phase 1 makes attackAdvance begin with its leftward
                                            // crawl.
                                            if (!this.moveToHome()) {
                                                this.phase = 1;
                                            } else {
                                                this.subState = 1;
                                            }
                                            break;
                                        case 1:
                                            this.attackAdvance();
                                            break;
                                        case 2:
                                            this.subState = 0;
                                            // Clearing phase lets patrol start from its first leg
                                            // next time.
                                            this.phase = 0;
                                            this.prevState = this.state;
                                            this.state = 0;
                                    }
                            }
                            break;
                        // At two health points, state 0 alternates: after backward sweeps
                        // (prevState 1) it goes to the advance state 3, otherwise to sweeps,
                        // giving 0, 1, 0, 3, 0 and so on.
                        case 2:
                            switch(this.state) {
                                case 0:
                                    switch(this.subState) {
                                        case 0:
                                            if (!this.moveToHome()) {
                                                this.phase = 0;
                                            } else {
                                                this.subState = 1;
                                            }
                                            break;
                                        case 1:
                                            this.patrol();
                                            break;
                                        case 2:
                                            if (this.prevState == 1) {
                                                this.prevState = this.state;
                                                this.state = 3;
                                            } else {
                                                this.prevState = this.state;
                                                this.state = 1;
                                            }

                                            this.subState = 0;
                                    }
                                    break;
                                case 1:
                                    switch(this.subState) {
                                        case 0:
                                            if (!this.moveToHome()) {
                                                this.cycleCount = 0;
                                                this.phase = 1;
                                            } else {
                                                this.subState = 1;
                                            }
                                            break;
                                        case 1:
                                            this.moveTowardsChaseY();
                                            if (this.cycleCount < 4) {
                                                this.patrolBackward();
                                            } else {
                                                this.subState = 2;
                                            }
                                            break;
                                        case 2:
                                            this.subState = 0;
                                            this.prevState = this.state;
                                            this.state = 0;
                                    }
                                    break;
                                case 3:
                                    switch(this.subState) {
                                        case 0:
                                            if (!this.moveToHome()) {
                                                this.phase = 1;
                                            } else {
                                                this.subState = 1;
                                            }
                                            break;
                                        case 1:
                                            this.attackAdvance();
                                            break;
                                        case 2:
                                            this.subState = 0;
                                            this.phase = 0;
                                            this.prevState = this.state;
                                            this.state = 0;
                                    }
                            }
                            break;
                        // At three health points the cycle is patrol, backward sweeps, advance,
                        // and back to patrol.
                        case 3:
                            switch(this.state) {
                                case 0:
                                    switch(this.subState) {
                                        case 0:
                                            if (!this.moveToHome()) {
                                                this.phase = 0;
                                            } else {
                                                this.subState = 1;
                                            }
                                            break;
                                        case 1:
                                            this.patrol();
                                            break;
                                        case 2:
                                            this.prevState = this.state;
                                            this.state = 1;
                                            this.subState = 0;
                                    }
                                    break;
                                case 1:
                                    switch(this.subState) {
                                        case 0:
                                            if (!this.moveToHome()) {
                                                this.cycleCount = 0;
                                                this.phase = 1;
                                            } else {
                                                this.subState = 1;
                                            }
                                            break;
                                        case 1:
                                            this.moveTowardsChaseY();
                                            if (this.cycleCount < 4) {
                                                this.patrolBackward();
                                            } else {
                                                this.subState = 2;
                                            }
                                            break;
                                        case 2:
                                            this.subState = 0;
                                            this.prevState = this.state;
                                            this.state = 3;
                                    }
                                    break;
                                case 3:
                                    switch(this.subState) {
                                        case 0:
                                            if (!this.moveToHome()) {
                                                this.phase = 1;
                                            } else {
                                                this.subState = 1;
                                            }
                                            break;
                                        case 1:
                                            this.attackAdvance();
                                            break;
                                        case 2:
                                            this.subState = 0;
                                            this.phase = 0;
                                            this.prevState = this.state;
                                            this.state = 0;
                                    }
                            }
                            break;
                        // At four health points there are no sweeps or dives: patrol alternates
                        // directly with the advance state.
                        case 4:
                            switch(this.state) {
                                case 0:
                                    switch(this.subState) {
                                        case 0:
                                            if (!this.moveToHome()) {
                                                this.phase = 0;
                                            } else {
                                                this.subState = 1;
                                            }
                                            break;
                                        case 1:
                                            this.patrol();
                                            break;
                                        case 2:
                                            this.prevState = this.state;
                                            this.state = 3;
                                            this.subState = 0;
                                    }
                                    break;
                                case 3:
                                    switch(this.subState) {
                                        case 0:
                                            if (!this.moveToHome()) {
                                                this.phase = 1;
                                            } else {
                                                this.subState = 1;
                                            }
                                            break;
                                        case 1:
                                            this.attackAdvance();
                                            break;
                                        case 2:
                                            this.subState = 0;
                                            this.prevState = this.state;
                                            this.state = 0;
                                    }
                            }
                            break;
                        // With no health left the pattern is replaced by the death mode 7.
                        case 0:
                            this.mode = 7;
                    }
                } else if (this.animation.getAnim() != 0) {
                    this.animation.setAnim(0, true);
                }
            }

            // The contact box depends on mode. Mode 5 uses 8 pixels horizontally and 132
            // vertically, mode 3 uses 32 and 32, and all other modes use 48 and 24. Each is
            // measured from the actor's center x and posY to the player's center.
            boolean touchingPlayer;
            if (this.mode == 5) {
                if (Math.abs(this.getCenterX() - (Player.getX() + (Player.getWidth() >> 1))) <= (this.hitWidth << 2)) {
                    touchingPlayer = Math.abs(this.posY - (Player.getY() + (Player.getHeight() >> 1))) < this.hitHeight;
                } else {
                    touchingPlayer = false;
                }
            } else if (this.mode == 3) {
                if (Math.abs(this.getCenterX() - (Player.getX() + (Player.getWidth() >> 1))) < (this.bodyWidth >> 1)) {
                    touchingPlayer = Math.abs(this.posY - (Player.getY() + (Player.getHeight() >> 1))) < this.bodyHeight;
                } else {
                    touchingPlayer = false;
                }
            } else if (Math.abs(this.getCenterX() - (Player.getX() + (Player.getWidth() >> 1))) < (this.bodyWidth >> 1) + (this.bodyWidth >> 2)) {
                touchingPlayer = Math.abs(this.posY - (Player.getY() + (Player.getHeight() >> 1))) < (this.bodyHeight >> 1) + (this.bodyHeight >> 2);
            } else {
                touchingPlayer = false;
            }

            if (touchingPlayer && this.mode != 6 && this.mode != 7) {
                // Contact puts the player into animation 18, keeping its current frame, except
                // during the hurt and death modes.
                Player.startAnimation(18, Player.getAnimFrame(), true, false);
            }

            // A hit can land only in mode 5, while hurtTimer is below Player.hitCooldown, within
            // 48 pixels horizontally and 48 vertically of the player's center.
            if (this.hurtTimer < Player.hitCooldown && this.mode == 5 && Math.abs(this.getCenterX() - (Player.getX() + (Player.getWidth() >> 1))) < (this.bodyWidth >> 1) + (this.bodyWidth >> 2) && Math.abs(this.posY - (Player.getY() + (Player.getHeight() >> 1))) < (this.bodyHeight >> 1) + this.bodyHeight) {
                int hit;
                // Only player combo state 6 damages the actor; any other attack in the window does
                // nothing.
                if (Player.getComboState() == 6) {
                    // A hit restarts the pattern at patrol. prevState -1 makes the next
                    // alternation take its default branch.
                    this.state = 0;
                    this.prevState = -1;
                    this.subState = 0;
                    hit = 1;
                } else {
                    hit = 0;
                }

                if (hit != 0) {
                    SoundManager.stopAll();
                    SoundManager.playSfx((byte)2);
                    --this.health;
                    Player.takeDamage(1, true, true);
                    GameScene.startCharge(35);
                    // Surviving hits play the one-shot hurt mode 6, which returns to mode 0. A
                    // killing hit stamps the time that mode 7 and GameScene later measure from.
                    if (this.health > 0) {
                        this.mode = 6;
                    } else {
                        this.dead = true;
                        this.lastAttackTime = (int)System.currentTimeMillis();
                        GameScene.pressStartMs = (int)System.currentTimeMillis();
                        this.mode = 7;
                    }

                    // takeHit runs after the mode change, so its effect applies to the already
                    // updated mode.
                    this.takeHit(1);
                }
            }
        } else if (this.animation.getAnim() != 0) {
            // Out of range, the actor stays idle without moving.
            this.animation.setAnim(0, true);
        }

        // The player's x is held at or below 1088 by scrolling back one pixel at a time.
        while(Player.getX() > 1088) {
            Player.scrollBy(-1);
        }

    }

    /**
     * patrol has three legs at moveSpeed 3 pixels per call. Leg 0 goes left to patrolCenterX, leg
     * 1 left to patrolMinX, and leg 2 right to patrolMaxX. While travelling the actor climbs
     * toward homeY, and at each end it sinks to chaseY before starting the next leg. After the
     * last leg it sets subState 2 so the caller picks the next state.
     */
    private void patrol() {
        this.mode = 1;
        if (this.state != 0) {
            this.state = 0;
        }

        switch(this.phase) {
            case 0:
                if (this.getCenterX() > this.patrolCenterX) {
                    this.moveTowardsHomeY();
                    this.posX -= this.moveSpeed;
                } else {
                    this.moveTowardsChaseY();
                    if (this.posY == this.chaseY) {
                        this.phase = 1;
                    }
                }
                break;
            case 1:
                if (this.getCenterX() > this.patrolMinX) {
                    this.moveTowardsHomeY();
                    this.posX -= this.moveSpeed;
                } else {
                    this.moveTowardsChaseY();
                    if (this.posY == this.chaseY) {
                        this.phase = 2;
                    }
                }
                break;
            case 2:
                // Example with patrolMaxX 308: the actor moves right until its center reaches 308,
                // then waits there until posY equals chaseY.
                if (this.getCenterX() < this.patrolMaxX) {
                    this.moveTowardsHomeY();
                    this.posX += this.moveSpeed;
                } else {
                    this.moveTowardsChaseY();
                    if (this.posY == this.chaseY) {
                        this.phase = 0;
                        this.subState = 2;
                    }
                }
        }

    }

    /**
     * patrolBackward sweeps between patrolMinX and patrolMaxX with no vertical movement of its
     * own; the caller sinks the actor toward chaseY. Each end reached adds one to cycleCount. It
     * expects phase 1 or 2, which the caller sets to 1, and does nothing for other phases.
     */
    private void patrolBackward() {
        this.mode = 1;
        if (this.state != 1) {
            this.state = 1;
        }

        switch(this.phase) {
            case 1:
                if (this.getCenterX() > this.patrolMinX) {
                    this.posX -= this.moveSpeed;
                }

                // This test runs after the move, so reaching the left end counts in the same
                // frame. The right end only counts on the following frame, once the center is no
                // longer below patrolMaxX.
                if (this.getCenterX() <= this.patrolMinX) {
                    this.phase = 2;
                    ++this.cycleCount;
                }
                break;
            case 2:
                if (this.getCenterX() < this.patrolMaxX) {
                    this.posX += this.moveSpeed;
                } else {
                    ++this.cycleCount;
                    this.phase = 1;
                }
        }
    }

    /**
     * attackAdvance first switches the actor to mode 4 and lets update carry it to mode 5, the
     * only mode that can be damaged. It then crawls left at moveSpeed / 3, which is 1 pixel per
     * call with speed 3, and at least 1 pixel. On reaching patrolMinX it sets subState 2, ending
     * the state.
     */
    private void attackAdvance() {
        if (this.state != 3) {
            this.state = 3;
        }

        switch(this.phase) {
            case 1:
                switch(this.mode) {
                    case 5:
                        if (this.getCenterX() > this.patrolMinX) {
                            if (this.moveSpeed / 3 > 0) {
                                this.posX -= this.moveSpeed / 3;
                            } else {
                                --this.posX;
                            }
                        }

                        if (this.getCenterX() <= this.patrolMinX) {
                            this.subState = 2;
                        }
                        break;
                    default:
                        // Any mode other than 5 is replaced by mode 4, including mode 0 left by
                        // moveToHome, so the wind-up animation always precedes the crawl.
                        this.mode = 4;
                }
                break;
            case 2:
                // Phase 2 returns the actor rightward at full speed to patrolMaxX, then resumes
                // the crawl.
                if (this.getCenterX() < this.patrolMaxX) {
                    this.posX += this.moveSpeed;
                } else {
                    this.phase = 1;
                }
        }

    }

    /**
     * In mode 5 a red column is drawn from posY down hitHeight (132) pixels. With hitWidth 2, the
     * column starts at center minus 2 and is 4 pixels wide.
     */
    public final void paint(Graphics graphics) {
        if (this.mode == 5) {
            graphics.setColor(255, 0, 0);
            graphics.fillRect(this.getCenterX() + this.hitWidth / 3 - this.hitWidth - GameScene.getCameraX(), this.posY - GameScene.getCameraY(), this.hitWidth << 1, this.hitHeight);
            // The lighter 1-pixel strip appears on every other paint call, because the toggle
            // flips each time; it flickers with the paint rate, not with time.
            if (this.flashToggle) {
                graphics.setColor(255, 200, 200);
                graphics.fillRect(this.getCenterX() - GameScene.getCameraX(), this.posY - GameScene.getCameraY(), this.hitWidth >> 1, this.hitHeight);
                this.flashToggle = false;
            } else {
                this.flashToggle = true;
            }
        }

        // The sprite is drawn 16 pixels right and 32 pixels below posY, adjusted for the camera
        // and the base actor's drawOffsetX.
        this.animation.setPos(this.posX + 16 - GameScene.getCameraX() + this.drawOffsetX, this.posY + 32 - GameScene.getCameraY());
        this.animation.paint(graphics);
    }

    /**
     * The horizontal test compares homeX with the player's left edge, strictly under 256. The
     * vertical test compares homeY with the player's bottom edge, at most 160. The test uses the
     * fixed home point, not the actor's current position.
     */
    private boolean isPlayerInRange() {
        return Math.abs(this.homeX - Player.getX()) < this.detectRangeX && Math.abs(this.homeY - (Player.getY() + Player.getHeight())) <= this.detectRangeY;
    }

    /**
     * moveToHome sets mode 0 on every call and targets patrolMaxX, not homeX, with x step argument
     * 9. It returns true only when posX and posY match the targets exactly, so it relies on the
     * approach calls landing on the target.
     */
    private boolean moveToHome() {
        this.mode = 0;
        if (this.posX == this.patrolMaxX && this.posY == this.homeY) {
            return true;
        } else {
            this.posX = ImageUtils.approach(this.posX, this.patrolMaxX, 9);
            this.moveTowardsHomeY();
            return false;
        }
    }

    /**
     * Any exception during unloading is swallowed. animation is then null, so update and paint
     * must not run after release.
     */
    public final void release() {
        try {
            this.animation.unloadFrames();
            this.animation.clearFrames();
            this.animation = null;
        } catch (Exception e) {
        }

    }

    /**
     * The center is taken as posX plus 16, which matches the sprite draw offset rather than half
     * of bodyWidth (32).
     */
    private int getCenterX() {
        return this.posX + 16;
    }

    /**
     * Rising uses step argument 10 in mode 3 and 16 otherwise; moveTowardsChaseY swaps these, so
     * in mode 3 the actor falls faster than it climbs.
     */
    private void moveTowardsHomeY() {
        if (this.mode == 3) {
            this.posY = ImageUtils.approach(this.posY, this.homeY, 10);
        } else {
            this.posY = ImageUtils.approach(this.posY, this.homeY, 16);
        }

    }

    private void moveTowardsChaseY() {
        if (this.mode == 3) {
            this.posY = ImageUtils.approach(this.posY, this.chaseY, 16);
        } else {
            this.posY = ImageUtils.approach(this.posY, this.chaseY, 10);
        }

    }
}
