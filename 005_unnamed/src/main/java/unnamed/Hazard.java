/*
 * Runs a beam trap between two end sprites. A non-fixed trap steps through idle, warning and
 * firing phases on a wall-clock interval, while a fixed trap always fires. The beam runs downward,
 * or rightward when vertical is set, for a length probed from the stage in the constructor. update
 * hurts the player only in the firing phase, and paint draws the ends and, while firing, the beam.
 * The end sprites are shared statics on StageLoader, so each hazard sets their frame and position
 * just before painting them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.renrolia.finalkombat2.GameScene;
import com.renrolia.finalkombat2.PlayerController;
import com.renrolia.finalkombat2.StageLoader;

public final class Hazard {
    private int x;
    private int y;
    private int width;
    private int height;
    private boolean visible;
    /**
     * Beam length in pixels: 26 times the count returned by the GameScene probe.
     */
    private int spikeLength;
    /**
     * The millisecond clock, truncated to int, at the last phase change.
     */
    private int lastToggleTime;
    private int toggleIntervalMs;
    /**
     * Sprite frame, 0 or 1, toggled on each paint during the warning phase.
     */
    private int frame;
    /**
     * 0 is idle, 1 is warning and 2 is firing, and only phase 2 damages the player.
     */
    private int phase;
    /**
     * Alternates on each firing paint, so the beam's bright core shows every other frame.
     */
    private boolean flicker;
    private boolean vertical;
    private boolean fixed;

    public Hazard(int x, int y, boolean fixed, boolean flip) {
        this.flicker = true;
        this.frame = 0;
        this.fixed = fixed;
        if(this.fixed) {
            this.phase = 2;
        }
        else {
            this.phase = 0;
        }

        this.vertical = flip;
        this.width = StageLoader.startscreenMalignoSprite.getWidth();
        this.height = StageLoader.startscreenMalignoSprite.getHeight();
        // Centres the sprite on x + 13, so a 20-wide sprite gets x + 3.
        this.x = x + 13 - (this.width >> 1);
        this.y = y;
        if(!this.vertical) {
            // The probe direction follows the orientation: down for a falling beam, right for a
            // sideways one.
            this.spikeLength = 26 * GameScene.probeDown(this.x, this.y, this.width);
        }
        else {
            this.spikeLength = 26 * GameScene.probeRight(this.x, this.y, this.width);
        }

        this.lastToggleTime = ((int)System.currentTimeMillis());
        this.toggleIntervalMs = 1000;
    }

    public final void update() {
        int damage;
        boolean hitFromLeft;
        if(!this.fixed) {
            // Subtracting truncated ints still gives the right elapsed time across int overflow,
            // as long as the gap stays under 2^31 ms.
            if(((int)System.currentTimeMillis()) - this.lastToggleTime > this.toggleIntervalMs) {
                this.lastToggleTime = ((int)System.currentTimeMillis());
                // Each elapsed interval advances one step, 0 to 1 to 2 and back to 0, so a full
                // cycle takes a little over three seconds.
                switch(this.phase) {
                    case 0: {
                        this.phase = 1;
                        break;
                    }
                    case 1: {
                        this.phase = 2;
                        break;
                    }
                    case 2: {
                        this.phase = 0;
                    }
                }
            }
        }

        if(this.phase == 2) {
            if(!this.vertical) {
                // It is a hit when the centres are within three quarters of the sprite width
                // horizontally (15 for width 20) and the player's vertical span overlaps the beam
                // from y to y + spikeLength.
                if(Math.abs(this.x + (this.width >> 1) - (PlayerController.getX() + (PlayerController.getWidth() >> 1))) < this.width - this.width / 4 && (PlayerController.getY() + PlayerController.getHeight() > this.y) && PlayerController.getY() < this.y + this.spikeLength) {
                    // A fixed beam hits even in player state 17, which the other paths exempt, and
                    // it sets the KO flags before the hit.
                    if(this.fixed) {
                        boolean dir;
                        // The direction is true when the hazard centre lies left of the player
                        // centre.
                        if(this.x + (this.width >> 1) < PlayerController.getX() + (PlayerController.getWidth() >> 1)) {
                            dir = true;
                        }
                        else {
                            dir = false;
                        }

                        if(this.fixed && !PlayerController.koed) {
                            PlayerController.koed = true;
                            PlayerController.powerTicks = 0L;
                            PlayerController.inHitstun = false;
                        }

                        damage = 10;
                        hitFromLeft = dir;
                    }
                    else {
                        if(PlayerController.getState() == 17) {
                            return;
                        }

                        boolean dir = this.x + (this.width >> 1) < PlayerController.getX() + (PlayerController.getWidth() >> 1);
                        if(this.fixed && !PlayerController.koed) {
                            PlayerController.koed = true;
                            PlayerController.powerTicks = 0L;
                            PlayerController.inHitstun = false;
                        }

                        damage = 10;
                        hitFromLeft = dir;
                    }

                    PlayerController.takeHit(damage, hitFromLeft, true, false);
                    return;
                }
            }
            else {
                // A sideways beam hits only across the lower half of the sprite's rows. The player
                // must overlap y + height/2 to y + height vertically and x to x + spikeLength
                // horizontally.
                if(PlayerController.getY() + PlayerController.getHeight() <= this.y + (this.height >> 1) || PlayerController.getY() >= this.y + this.height || PlayerController.getX() + PlayerController.getWidth() <= this.x) {
                    return;
                }

                if(PlayerController.getX() >= this.x + this.spikeLength) {
                    return;
                }
                else if(PlayerController.getState() == 17) {
                    return;
                }

                if(this.fixed && !PlayerController.koed) {
                    PlayerController.koed = true;
                    PlayerController.powerTicks = 0L;
                    PlayerController.inHitstun = false;
                }

                // The knockback direction comes from the player's facing, not from their position
                // relative to the hazard.
                PlayerController.takeHit(10, !PlayerController.isFacingRight(), true, false);
            }
        }
    }

    public final void paint(Graphics g) {
        // Phase 0 shows both ends at frame 0 with no beam.
        switch(this.phase) {
            case 0: {
                if(!this.vertical) {
                    StageLoader.startscreenMalignoSprite.setFrame(0);
                    StageLoader.startscreenMalignoSpriteMirrored.setFrame(0);
                    StageLoader.startscreenMalignoSprite.setPosition(this.x - GameScene.getCameraX(), this.y - GameScene.getCameraY());
                    StageLoader.startscreenMalignoSprite.paint(g);
                    // Places the far end so its bottom lies 4 pixels past the end of the beam.
                    StageLoader.startscreenMalignoSpriteMirrored.setPosition(this.x - GameScene.getCameraX(), this.y - this.height + this.spikeLength + 4 - GameScene.getCameraY());
                    StageLoader.startscreenMalignoSpriteMirrored.paint(g);
                }
                else {
                    StageLoader.malignoSpriteFlipped.setFrame(0);
                    StageLoader.malignoSpriteRotated.setFrame(0);
                    StageLoader.malignoSpriteFlipped.setPosition(this.x - GameScene.getCameraX(), this.y - GameScene.getCameraY());
                    StageLoader.malignoSpriteFlipped.paint(g);
                    // Places the far end so its right edge is at x + spikeLength.
                    StageLoader.malignoSpriteRotated.setPosition(this.x + this.spikeLength - this.width - GameScene.getCameraX(), this.y - GameScene.getCameraY());
                    StageLoader.malignoSpriteRotated.paint(g);
                }

                return;
            }
            case 1: {
                // Flips the frame on every paint call, so the warning blink follows the paint rate
                // rather than the clock.
                switch(this.frame) {
                    case 0: {
                        this.frame = 1;
                        break;
                    }
                    case 1: {
                        this.frame = 0;
                    }
                }

                if(!this.vertical) {
                    StageLoader.startscreenMalignoSprite.setFrame(this.frame);
                    StageLoader.startscreenMalignoSpriteMirrored.setFrame(this.frame);
                    StageLoader.startscreenMalignoSprite.setPosition(this.x - GameScene.getCameraX(), this.y - GameScene.getCameraY());
                    StageLoader.startscreenMalignoSprite.paint(g);
                    StageLoader.startscreenMalignoSpriteMirrored.setPosition(this.x - GameScene.getCameraX(), this.y - this.height + this.spikeLength + 4 - GameScene.getCameraY());
                    StageLoader.startscreenMalignoSpriteMirrored.paint(g);
                }
                else {
                    StageLoader.malignoSpriteFlipped.setFrame(this.frame);
                    StageLoader.malignoSpriteRotated.setFrame(this.frame);
                    StageLoader.malignoSpriteFlipped.setPosition(this.x - GameScene.getCameraX(), this.y - GameScene.getCameraY());
                    StageLoader.malignoSpriteFlipped.paint(g);
                    StageLoader.malignoSpriteRotated.setPosition(this.x + this.spikeLength - this.width - GameScene.getCameraX(), this.y - GameScene.getCameraY());
                    StageLoader.malignoSpriteRotated.paint(g);
                }

                return;
            }
            case 2: {
                g.setColor(255, 0, 0);
                if(!this.vertical) {
                    // The beam width is width/8 + width/32, starting width/16 left of the centre.
                    // For width 32 that gives a 5-pixel beam from centre − 2, and a 2-pixel core
                    // from centre − 1.
                    g.fillRect(this.x + (this.width >> 1) - (this.width >> 4) - GameScene.getCameraX(), this.y - GameScene.getCameraY(), (this.width >> 3) + (this.width >> 5), this.spikeLength);
                    if(this.flicker) {
                        g.setColor(255, 200, 200);
                        g.fillRect(this.x + (this.width >> 1) - (this.width >> 5) - GameScene.getCameraX(), this.y - GameScene.getCameraY(), this.width >> 4, this.spikeLength);
                        this.flicker = false;
                    }
                    else {
                        this.flicker = true;
                    }
                }
                else {
                    g.fillRect(this.x - GameScene.getCameraX(), this.y + (this.height >> 1) - (this.height >> 4) - GameScene.getCameraY(), this.spikeLength, (this.height >> 3) + (this.height >> 5));
                    if(this.flicker) {
                        g.setColor(255, 200, 200);
                        g.fillRect(this.x - GameScene.getCameraX(), this.y + (this.height >> 1) - (this.height >> 5) - GameScene.getCameraY(), this.spikeLength, this.height >> 4);
                        this.flicker = false;
                    }
                    else {
                        this.flicker = true;
                    }
                }

                // The end sprites are drawn after the beam so they cover its ends.
                if(!this.vertical) {
                    StageLoader.startscreenMalignoSprite.setFrame(1);
                    StageLoader.startscreenMalignoSpriteMirrored.setFrame(1);
                    StageLoader.startscreenMalignoSprite.setPosition(this.x - GameScene.getCameraX(), this.y - GameScene.getCameraY());
                    StageLoader.startscreenMalignoSprite.paint(g);
                    StageLoader.startscreenMalignoSpriteMirrored.setPosition(this.x - GameScene.getCameraX(), this.y - this.height + this.spikeLength + 4 - GameScene.getCameraY());
                    StageLoader.startscreenMalignoSpriteMirrored.paint(g);
                    return;
                }
                else {
                    StageLoader.malignoSpriteFlipped.setFrame(1);
                    StageLoader.malignoSpriteRotated.setFrame(1);
                    StageLoader.malignoSpriteFlipped.setPosition(this.x - GameScene.getCameraX(), this.y - GameScene.getCameraY());
                    StageLoader.malignoSpriteFlipped.paint(g);
                    StageLoader.malignoSpriteRotated.setPosition(this.x + this.spikeLength - this.width - GameScene.getCameraX(), this.y - GameScene.getCameraY());
                    StageLoader.malignoSpriteRotated.paint(g);
                }
            }
        }
    }

    /**
     * Returns the result of the last updateVisibility call, which is false before the first call.
     */
    public final boolean isVisible() {
        return this.visible;
    }

    public final boolean updateVisibility() {
        // The hazard counts as visible within 640 horizontally and 360 vertically of the player's
        // position, and the result is stored for isVisible.
        if(Math.abs(this.x - PlayerController.getX()) < 640 && Math.abs(this.y - PlayerController.getY()) < 360) {
            this.visible = true;
            return true;
        }

        this.visible = false;
        return false;
    }
}
