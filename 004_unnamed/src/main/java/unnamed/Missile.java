/*
 * Drives one projectile through a fixed cycle. While it is active, update moves it 3 pixels down
 * per call and checks the tile under it, and render draws it. A tile value of 9 to 11 makes it
 * inactive and exploded. animateExplosion then plays the explosion, hurts an overlapping player
 * and puts it back at its start height. The caller picks render or animateExplosion from isActive
 * and hasExploded, and must call setActive again for the next drop, because the reset leaves the
 * projectile inactive.
 */
package unnamed;

import com.renrolia.finalkombat2.Level;
import com.renrolia.finalkombat2.Player;
import com.renrolia.finalkombat2.Resources;
import javax.microedition.lcdui.Graphics;

public final class Missile {

    private int posX;
    private int posY;
    private int drawX;
    private int drawY;
    private boolean active;
    private int riseSpeed;
    private int frame = 0;
    private boolean exploded = false;
    private int cycles = 0;
    /**
     * Start height. animateExplosion puts posY back here when the explosion ends.
     */
    private int homeY;

    /**
     * The row argument is not kept. active starts false, so nothing moves until setActive(missile,
     * true).
     */
    public Missile(final TrapRow trapRow, final int posX, final int posY) {
        this.posX = posX;
        this.posY = posY;
        this.homeY = this.posY;
        this.riseSpeed = 3;
    }

    public final boolean isActive() {
        return this.active;
    }

    static boolean setActive(final Missile missile, final boolean active) {
        return missile.active = active;
    }

    static void update(final Missile missile) {
        if (missile.active) {
            // The explosion box is set before the move, so it is centred one pixel below the
            // position from the previous update.
            missile.drawX = missile.posX - (Resources.explosionSprite.getWidth() >> 1);
            missile.drawY = missile.posY - (Resources.explosionSprite.getHeight() >> 1) + 1;
            missile.posY += missile.riseSpeed;
            // these tile values stop the missile and start the explosion
            switch (Level.getAbsTileValue(missile.posX - Resources.missileImage.getWidth(), missile.posY - Resources.missileImage.getHeight(), 16, Resources.missileImage.getHeight(), false)) {
                case 9:
                case 10:
                case 11: {
                    missile.active = false;
                    missile.exploded = true;
                    break;
                }
            }
        }
    }

    static void render(final Missile missile, final Graphics graphics) {
        if (missile.active) {
            // Anchor 33 is Graphics.HCENTER | Graphics.BOTTOM, so posX is the image's centre and
            // posY + 4 is its bottom edge.
            graphics.drawImage(Resources.missileImage, missile.posX - Level.getCameraX(), missile.posY + 4 - Level.getCameraY(), 33);
        }
    }

    static boolean hasExploded(final Missile missile) {
        return missile.exploded;
    }

    static void animateExplosion(final Missile missile, final Graphics graphics) {
        Resources.explosionSprite.setPosition(missile.posX - (Resources.explosionSprite.getWidth() >> 1) - Level.getCameraX(), missile.posY - (Resources.explosionSprite.getHeight() >> 1) + 1 - Level.getCameraY());
        Resources.explosionSprite.setFrame(missile.frame);
        Resources.explosionSprite.paint(graphics);
        // Frames run 0 to 6 once, then loop 4, 5, 6. Each paint of frame 6 adds one cycle.
        switch (missile.frame) {
            case 0: {
                missile.frame = 1;
                break;
            }
            case 1: {
                missile.frame = 2;
                break;
            }
            case 2: {
                missile.frame = 3;
                break;
            }
            case 3: {
                missile.frame = 4;
                break;
            }
            case 4: {
                missile.frame = 5;
                break;
            }
            case 5: {
                missile.frame = 6;
                break;
            }
            case 6: {
                ++missile.cycles;
                missile.frame = 4;
                break;
            }
        }
        // cycles reaches 8 after 7 + 7 × 3 = 28 paints. The reset then leaves the missile neither
        // exploded nor active.
        if (missile.cycles > 7) {
            missile.exploded = false;
            missile.posY = missile.homeY;
            missile.frame = 0;
            missile.cycles = 0;
        }
        final int damage = 20;
        // The box test runs on every paint, including the resetting one, so an overlapping player
        // takes 20 damage and a shake on each call.
        if (Player.getPosY() < missile.drawY + Resources.explosionSprite.getHeight() && Player.getPosY() + Player.getHeight() > missile.drawY && Player.getPosX() + Player.getWidth() > missile.drawX && Player.getPosX() < missile.drawX + Resources.explosionSprite.getWidth()) {
            // The second argument is true when the missile's x + 8 lies left of the player's
            // centre.
            Player.applyHit(damage, missile.posX + 8 < Player.getPosX() + (Player.getWidth() >> 1), true, false);
            Level.startShake(damage);
        }
    }
}
