/*
 * A stationary boss enemy that update drives once per frame and paint draws. It turns to face the
 * player. While the player stands inside a box around its spawn point, it runs a numbered
 * animation state machine, fires projectiles from a pool, arms a TrapRow, hurts the player on
 * contact and takes damage from the player's attack states. Its health picks the pattern:
 * throwHighAttack at 10 or more, throwLowAttack from 6 to 9, and the two alternating below that.
 * States advance when sprite.isFinished reports true and wall-clock waits measured from
 * lastActionTime, lastFireTime and zoneEnterTime have passed; death states 12 and 13 end by
 * setting LevelScene.menuActive.
 */
package unnamed;

import com.renrolia.finalkombat2.FighterController;
import com.renrolia.finalkombat2.LevelAssets;
import com.renrolia.finalkombat2.LevelScene;
import javax.microedition.lcdui.Graphics;

public final class BazookaFighter extends Actor {

    /**
     * Hit box size, 32 by 32. Contact range and the player's strike range are derived from it; for
     * example, contact uses width/2 + width/4 = 24 pixels.
     */
    private int width;
    private int height;

    private boolean dead;
    /**
     * Spawn position, read once in the constructor to fix the activation box, so the box stays
     * where the boss started.
     */
    private int anchorX;
    private int anchorY;

    /**
     * Activation box: 128 pixels either side horizontally, and from 80 above to 20 below the
     * anchor for the player's feet (posY + height).
     */
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;

    /**
     * Mirrors the current sprite flip, so setFlip is called only when the player crosses to the
     * other side.
     */
    private boolean facingRight;

    /**
     * Set at construction and when state 11 finishes; canFire waits fireCooldown after it.
     */
    private int lastFireTime;
    /**
     * Shared timestamp for several waits: the idle wait before a wind-up, hurt recovery, recharge
     * and death. The attacks, state 9 and takeDamage set it.
     */
    private int lastActionTime;
    /**
     * Pool of five projectiles created once. A shot reuses the first inactive one, so at most five
     * fly at once.
     */
    private Projectile[] missiles = new Projectile[5];

    private TrapRow trapRow;

    private int fireCooldown;
    /**
     * Set on the player's first entry into the box and never cleared afterwards, so the hoverDelay
     * wait happens only once.
     */
    private int zoneEnterTime;
    private int hoverDelay;
    private int rechargeDelay;

    /**
     * Limits a wind-up to one shot: cleared when a wind-up starts and set once a pool slot is
     * launched.
     */
    private boolean missileFired = false;
    private int idleTimeout;

    /**
     * Animation state, equal to the sprite sequence it plays: 0 idle, 1-3 the throwHighAttack
     * shot, 4-6 the throwLowAttack shot, 7-8 hurt, 9-11 recovery ending in the trap volley, 12-13
     * death.
     */
    private int state;

    /**
     * attackType 0 uses throwHighAttack and 1 uses throwLowAttack. attackPhase 0 waits for
     * canFire, 1 runs the attack each frame, and 2 finishes it so the next attack can be chosen.
     */
    private int attackType;
    private int attackPhase;

    private String animationPath = "/bazooka.anu";
    private String imagePath = "/bazooka.png";

    private int hitRecoverDelay;

    /**
     * Places the boss at (x, y) with 13 health, loads its sprite with two effect sheets, builds
     * the hidden projectile pool and the trap row, and starts all timers now, so no shot can begin
     * before fireCooldown has elapsed.
     */
    public BazookaFighter(int spriteSet, int x, int y) {
        this.posX = x;
        this.posY = y;
        this.width = 32;
        this.height = 32;
        this.state = 0;
        this.health = 13;
        this.anchorX = this.posX;
        this.anchorY = this.posY;
        this.minX = this.anchorX - 128;
        this.maxX = this.anchorX + 128;
        this.minY = this.anchorY - 80;
        // The player's feet may be up to 20 pixels below the anchor; for example, anchorY 400
        // gives a vertical range of 320 to 420.
        this.maxY = this.anchorY + 16 + 4;
        String[] images = new String[]{this.imagePath, "/fx_01.png", "/fx_04.png"};
        this.sprite = new AnimatedSprite(spriteSet, images, this.animationPath, x, y, LevelAssets.entityCount);
        this.sprite.load();
        this.sprite.play(0, true);
        this.facingRight = true;
        this.attackType = 0;
        this.attackPhase = 0;
        this.attackType = 0;
        this.attackPhase = 0;

        for (int i = 0; i < this.missiles.length; ++i) {
            // Projectiles start at the centre point posX + 8 and stay hidden until a shot
            // positions and activates one.
            this.missiles[i] = new Projectile(this.posX + 8, this.posY, true, true);
            this.missiles[i].setActive(false);
        }

        this.dead = false;
        this.zoneEnterTime = 0;
        // The cast truncates the clock, but the difference of two casts stays correct through int
        // wraparound for intervals under about 24 days.
        this.lastFireTime = (int) System.currentTimeMillis();
        this.lastActionTime = (int) System.currentTimeMillis();
        this.missileFired = false;
        this.hoverDelay = 1300;
        this.hitRecoverDelay = 1300;
        this.idleTimeout = 1100;
        this.rechargeDelay = 700;
        this.fireCooldown = 3000;
        // Flames are laid out from posX + 8, 64 pixels above the boss.
        this.trapRow = new TrapRow(6, this.posX + 8, this.posY - 64);
    }

    /**
     * Projectiles, facing, traps and the sprite update every frame. The state machine, attacks,
     * contact damage and damage taken run only while the player is in the box and hoverDelay has
     * passed since first entry. The floor clamp runs last.
     */
    public final void update() {
        this.tick();

        for (int i = 0; i < this.missiles.length; ++i) {
            if (this.missiles[i].isActive()) {
                this.missiles[i].update();
            }
        }

        // Death states keep their last facing, so a death sequence is never mirrored part-way
        // through.
        if (this.state != 12 && this.state != 13) {
            if (FighterController.getPosX() > this.posX && !this.facingRight) {
                this.sprite.setFlip((byte) 0);
                this.facingRight = true;
            } else if (FighterController.getPosX() < this.posX && this.facingRight) {
                this.sprite.setFlip((byte) 1);
                this.facingRight = false;
            }
        }

        this.trapRow.update();
        this.sprite.update();
        boolean inZone;
        // Tests the player's left edge on X and feet on Y against the box.
        if (FighterController.getPosX() >= this.minX && FighterController.getPosX() <= this.maxX && FighterController.getPosY() + FighterController.getHeight() >= this.minY
            && FighterController.getPosY() + FighterController.getHeight() <= this.maxY) {
            if (this.zoneEnterTime == 0) {
                this.zoneEnterTime = (int) System.currentTimeMillis();
            }

            inZone = true;
        } else {
            inZone = false;
        }

        if (inZone) {
            // Example: entry at t=5000 means nothing in this block acts until after t=6300.
            if ((int) System.currentTimeMillis() - this.zoneEnterTime > this.hoverDelay) {
                // Each case starts its sequence when a different one is playing and advances when
                // it finishes. 1-2-3 and 4-5-6 return to idle; 7 or 8 go on to 9 only after
                // hitRecoverDelay since the hit.
                switch (this.state) {
                    case 0:
                        if (this.sprite.getSequence() != 0) {
                            this.sprite.play(0, true);
                        }
                        break;
                    case 1:
                        if (this.sprite.getSequence() != 1) {
                            this.sprite.play(1, false);
                        }

                        if (this.sprite.isFinished()) {
                            this.state = 2;
                        }
                        break;
                    case 2:
                        if (this.sprite.getSequence() != 2) {
                            this.sprite.play(2, false);
                        }

                        if (this.sprite.isFinished()) {
                            this.state = 3;
                        }
                        break;
                    case 3:
                        if (this.sprite.getSequence() != 3) {
                            this.sprite.play(3, false);
                        }

                        if (this.sprite.isFinished()) {
                            this.state = 0;
                        }
                        break;
                    case 4:
                        if (this.sprite.getSequence() != 4) {
                            this.sprite.play(4, false);
                        }

                        if (this.sprite.isFinished()) {
                            this.state = 5;
                        }
                        break;
                    case 5:
                        if (this.sprite.getSequence() != 5) {
                            this.sprite.play(5, false);
                        }

                        if (this.sprite.isFinished()) {
                            this.state = 6;
                        }
                        break;
                    case 6:
                        if (this.sprite.getSequence() != 6) {
                            this.sprite.play(6, false);
                        }

                        if (this.sprite.isFinished()) {
                            this.state = 0;
                        }
                        break;
                    case 7:
                        if (this.sprite.getSequence() != 7) {
                            this.sprite.play(7, false);
                        }

                        // Needs both the end of the sequence and 1300 ms since takeDamage's stamp,
                        // so a short hurt animation still holds the boss in place.
                        if (this.sprite.isFinished() && (int) System.currentTimeMillis() - this.lastActionTime > this.hitRecoverDelay) {
                            this.state = 9;
                        }
                        break;
                    case 8:
                        if (this.sprite.getSequence() != 8) {
                            this.sprite.play(8, false);
                        }

                        if (this.sprite.isFinished() && (int) System.currentTimeMillis() - this.lastActionTime > this.hitRecoverDelay) {
                            this.state = 9;
                        }
                        break;
                    case 9:
                        if (this.sprite.getSequence() != 9) {
                            this.sprite.play(9, false);
                        }

                        if (this.sprite.isFinished()) {
                            // Restamps lastActionTime so that state 10 measures rechargeDelay from
                            // the end of sequence 9.
                            this.lastActionTime = (int) System.currentTimeMillis();
                            this.state = 10;
                        }
                        break;
                    case 10:
                        if (this.sprite.getSequence() != 10) {
                            this.sprite.play(10, false);
                        }

                        if (this.sprite.isFinished() && (int) System.currentTimeMillis() - this.lastActionTime > this.rechargeDelay) {
                            this.state = 11;
                        }
                        break;
                    case 11:
                        if (this.sprite.getSequence() != 11) {
                            this.sprite.play(11, false);
                        }

                        if (this.sprite.isFinished()) {
                            // Activates all twelve trap flames and restarts the fire cooldown from
                            // now.
                            this.trapRow.resetAll();
                            this.state = 0;
                            this.lastFireTime = (int) System.currentTimeMillis();
                        }
                        break;
                    case 12:
                        if (this.sprite.getSequence() != 12) {
                            this.sprite.play(12, false);
                        }

                        // Needs only one millisecond since death began. While the sequence stays
                        // finished, the menu flag is set again every frame.
                        if (this.sprite.isFinished() && (int) System.currentTimeMillis() - this.lastActionTime > 0) {
                            LevelScene.menuActive = true;
                        }
                        break;
                    case 13:
                        if (this.sprite.getSequence() != 13) {
                            this.sprite.play(13, false);
                        }

                        if (this.sprite.isFinished() && (int) System.currentTimeMillis() - this.lastActionTime > 0) {
                            LevelScene.menuActive = true;
                        }
                }

                // Attack logic is skipped in death states. While the player is dead, the boss only
                // idles on sequence 0 and its state does not change.
                if (this.state != 12 && this.state != 13) {
                    if (!FighterController.isDead()) {
                        // High health: only high shots; medium: only low shots; low: alternate both
                        if (this.health >= 10) {
                            // Only type 0 is handled in this band. takeDamage sets attackType to
                            // match the health band, so each band's branch finds the type it
                            // handles.
                            switch (this.attackType) {
                                case 0:
                                    switch (this.attackPhase) {
                                        case 0:
                                            // Phase 0 waits until the boss is idle (state 0) and
                                            // more than fireCooldown has passed since
                                            // lastFireTime.
                                            if (this.canFire()) {
                                                this.attackPhase = 1;
                                            }
                                            break;
                                        case 1:
                                            // Called every frame of phase 1 until it sets phase 2.
                                            this.throwHighAttack();
                                            break;
                                        case 2:
                                            this.attackType = 0;
                                            this.attackPhase = 0;
                                    }
                            }
                        } else if (this.health >= 6) {
                            switch (this.attackType) {
                                case 1:
                                    switch (this.attackPhase) {
                                        case 0:
                                            if (this.canFire()) {
                                                this.attackPhase = 1;
                                            }
                                            break;
                                        case 1:
                                            this.throwLowAttack();
                                            break;
                                        case 2:
                                            this.attackType = 1;
                                            this.attackPhase = 0;
                                    }
                            }
                        } else if (this.health > 0) {
                            switch (this.attackType) {
                                case 0:
                                    switch (this.attackPhase) {
                                        case 0:
                                            if (this.canFire()) {
                                                this.attackPhase = 1;
                                            }
                                            break;
                                        case 1:
                                            this.throwHighAttack();
                                            break;
                                        case 2:
                                            this.attackType = 1;
                                            this.attackPhase = 0;
                                    }
                                    break;
                                case 1:
                                    switch (this.attackPhase) {
                                        case 0:
                                            if (this.canFire()) {
                                                this.attackPhase = 1;
                                            }
                                            break;
                                        case 1:
                                            this.throwLowAttack();
                                            break;
                                        case 2:
                                            this.attackType = 0;
                                            this.attackPhase = 0;
                                    }
                            }
                        }
                    } else if (this.sprite.getSequence() != 0) {
                        this.sprite.play(0, true);
                    }
                }

                boolean touching;
                // Contact hurts the player only in states 3, 6, 9 and 10. On each axis, the
                // player's centre must lie within 24 pixels (3/4 of the size) of the boss point
                // posX + 8, posY.
                if (this.state != 3 && this.state != 6 && this.state != 9 && this.state != 10) {
                    touching = false;
                } else if (Math.abs(this.posX + 8 - (FighterController.getPosX() + (FighterController.getWidth() >> 1))) < (this.width >> 1) + (this.width >> 2)
                    ) {
                    if (Math.abs(this.posY - (FighterController.getPosY() + (FighterController.getHeight() >> 1))) < (this.height >> 1) + (this.height >> 2)
                        ) {
                        touching = true;
                    } else {
                        touching = false;
                    }
                } else {
                    touching = false;
                }

                if (touching) {
                    FighterController.applyHit(20, !FighterController.isFacingRight(), true, false);
                }

                // Runs only while this.elapsed is below FighterController.elapsed and the boss is
                // outside states 7-13, so takeDamage only ever sees states 0-6.
                damageCheck:
                if (this.elapsed < FighterController.elapsed && (this.state != 12 && this.state != 13) && this.state != 9 && this.state != 10 && this.state != 11
                    && this.state != 8 && this.state != 7) {
                    // Close range means within 32 pixels horizontally and 16 vertically of the
                    // boss point. The labelled break stops at the first matching player state, so
                    // one frame deals at most one close hit.
                    if (Math.abs(this.posX + 8 - (FighterController.getPosX() + (FighterController.getWidth() >> 1))) < this.width
                        && Math.abs(this.posY - (FighterController.getPosY() + (FighterController.getHeight() >> 1))) < this.height >> 1) {
                        // Player states 2-4 on frame 1 deal 1, state 6 deals 2, and state 13 on
                        // frame 3 deals 3.
                        if ((FighterController.getState() == 2 || FighterController.getState() == 3 || FighterController.getState() == 4) && FighterController.getFrameIndex()
                            == 1) {
                            this.takeDamage(1);
                            break damageCheck;
                        }

                        if (FighterController.getState() == 6) {
                            this.takeDamage(2);
                            break damageCheck;
                        }

                        if (FighterController.getState() == 13 && FighterController.getFrameIndex() == 3) {
                            this.takeDamage(3);
                            break damageCheck;
                        }
                    }

                    // Player state 15 hurts at any distance inside the box when the player faces
                    // the boss and is on frames 17 to 23.
                    if (FighterController.getState() == 15) {
                        if (this.posX + 8 > FighterController.getPosX() + (FighterController.getWidth() >> 1)) {
                            if (FighterController.isFacingRight() && FighterController.getFrameIndex() > 16 && FighterController.getFrameIndex() < 24) {
                                this.takeDamage(1);
                            }
                        } else if (!FighterController.isFacingRight() && FighterController.getFrameIndex() > 16 && FighterController.getFrameIndex() < 24) {
                            this.takeDamage(1);
                        }
                    }
                }
            }
        } else if (this.sprite.getSequence() != 0) {
            this.sprite.play(0, true);
        }

        // Keep the player from sinking below the floor
        if (FighterController.getPosY() + FighterController.getHeight() > 448) {
            // Moves up one pixel per step; for example, feet at 452 take four steps to reach 448.
            while (FighterController.getPosY() + FighterController.getHeight() > 448) {
                FighterController.posY--;
            }
        }

    }

    /**
     * Runs over several frames. From idle it waits idleTimeout after lastActionTime before
     * starting sequence 1. In state 3 it launches one projectile, and once the sprite reports
     * finished while still in state 3, it stamps lastActionTime and sets attackPhase 2.
     */
    private void throwHighAttack() {
        if (this.attackType != 0) {
            this.attackType = 0;
        }

        switch (this.state) {
            case 0:
                if ((int) System.currentTimeMillis() - this.lastActionTime > this.idleTimeout) {
                    this.state = 1;
                    this.missileFired = false;
                    return;
                }
                break;
            case 3:
                if (!this.missileFired) {
                    // If all five projectiles are active, missileFired stays false and later
                    // frames in state 3 try again.
                    for (int i = 0; i < this.missiles.length; ++i) {
                        if (!this.missiles[i].isActive()) {
                            if (this.facingRight) {
                                // Spawns 28 pixels ahead of the centre posX + 8 in the facing
                                // direction, and 16 pixels above posY.
                                this.missiles[i].setX(this.posX + 8 + 32 - 4);
                            } else {
                                this.missiles[i].setX(this.posX + 8 - 32 + 4);
                            }

                            this.missiles[i].setY(this.posY - 16);
                            this.missiles[i].setFacingRight(this.facingRight);
                            this.missiles[i].setActive(true);
                            this.missileFired = true;
                            break;
                        }
                    }
                }

                if (this.sprite.isFinished()) {
                    this.lastActionTime = (int) System.currentTimeMillis();
                    this.attackPhase = 2;
                }
        }

    }

    /**
     * Same flow as throwHighAttack, but it starts sequence 4 and fires in state 6, 24 pixels ahead
     * of the centre and 3 pixels above posY.
     */
    private void throwLowAttack() {
        if (this.attackType != 1) {
            this.attackType = 1;
        }

        switch (this.state) {
            case 0:
                if ((int) System.currentTimeMillis() - this.lastActionTime > this.idleTimeout) {
                    this.state = 4;
                    this.missileFired = false;
                    return;
                }
                break;
            case 6:
                if (!this.missileFired) {
                    for (int i = 0; i < this.missiles.length; ++i) {
                        if (!this.missiles[i].isActive()) {
                            if (this.facingRight) {
                                this.missiles[i].setX(this.posX + 8 + 32 - 8);
                            } else {
                                this.missiles[i].setX(this.posX + 8 - 32 + 8);
                            }

                            this.missiles[i].setY(this.posY - 3);
                            this.missiles[i].setFacingRight(this.facingRight);
                            this.missiles[i].setActive(true);
                            this.missileFired = true;
                            break;
                        }
                    }
                }

                if (this.sprite.isFinished()) {
                    this.lastActionTime = (int) System.currentTimeMillis();
                    this.attackPhase = 2;
                }
        }

    }

    /**
     * Projectiles are drawn first so the boss covers them, and the trap row is drawn on top. The
     * sprite anchor is posX + 8, posY + 16, shifted into screen space by the camera, plus offsetX.
     */
    public final void paint(Graphics graphics) {
        for (int i = 0; i < this.missiles.length; ++i) {
            if (this.missiles[i].isActive()) {
                this.missiles[i].paint(graphics);
            }
        }

        this.sprite.setPosition(this.posX + 8 - LevelScene.getCameraX() + this.offsetX, this.posY + 16 - LevelScene.getCameraY());
        this.sprite.draw(graphics);
        this.trapRow.paint(graphics);
    }

    /**
     * lastFireTime moves only at construction and after state 11; for example, after a volley
     * ending at t=20000, the next wind-up may start after t=23000.
     */
    private boolean canFire() {
        return this.state == 0 && (int) System.currentTimeMillis() - this.lastFireTime > this.fireCooldown;
    }

    /**
     * update and paint both use the sprite, so neither may run after this; any exception during
     * release is swallowed.
     */
    public final void dispose() {
        try {
            this.sprite.releaseImages();
            this.sprite.releaseFrames();
            this.sprite = null;
        } catch (Exception ignored) {
        }

    }

    /**
     * Stamps lastActionTime so the recovery wait counts from this hit. Only wind-up states 0-2 and
     * 4-5 switch to a hurt sequence, 7 or 8; a lethal hit in 0-3 or 4-6 starts death, 13 or 12.
     */
    private void takeDamage(int damage) {
        this.health -= damage;
        FighterController.knockBack(damage, true, true);

        LevelScene.startShake(35);
        this.lastActionTime = (int) System.currentTimeMillis();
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
            }
        } else {
            // Health is clamped at 0, so a 3-point hit at 2 health leaves 0, not -1.
            this.defeated = true;
            this.health = 0;
            switch (this.state) {
                case 0:
                case 1:
                case 2:
                case 3:
                    this.lastActionTime = (int) System.currentTimeMillis();
                    LevelScene.startTime = (int) System.currentTimeMillis();
                    this.state = 13;
                    break;
                case 4:
                case 5:
                case 6:
                    this.lastActionTime = (int) System.currentTimeMillis();
                    LevelScene.startTime = (int) System.currentTimeMillis();
                    this.state = 12;
            }
        }

        this.pushBack(damage);
        // Forces the current attack to finish; next frame, the phase 2 case resets the phase to 0.
        this.attackPhase = 2;
        // Re-syncs attackType with the health band, since the 10-or-more branch handles only type
        // 0 and the 6-9 branch only type 1. Below 6 the type is left alone to keep alternating.
        if (this.health >= 10) {
            this.attackType = 0;
        } else if (this.health >= 6) {
            this.attackType = 1;
        }

    }
}
