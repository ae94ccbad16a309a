/*
 * Holds twelve Missile flames laid out in two diagonal lines from a base point and drives them
 * through Missile's static helpers. update moves active flames, paint draws active ones plus any
 * explosion, and resetAll activates every flame at once. All flames start inactive, so nothing
 * shows until resetAll is called.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TrapRow {

    private Missile[] flames;
    private int flameCount = 12;

    /**
     * The array size comes from flameCount. The first six step right and up, e.g. i=0 at (x+16, y)
     * and i=5 at (x+96, y-160); the last six mirror them to the left, starting with i=6 at (x-16,
     * y).
     */
    public TrapRow(int count, int x, int y) {
        this.flames = new Missile[this.flameCount];

        for (int i = 0; i < this.flames.length; ++i) {
            if (i < this.flames.length >> 1) {
                this.flames[i] = new Missile(this, x + 16 * (i + 1), y - i * 32);
                Missile.setActive(this.flames[i], false);
            } else {
                this.flames[i] = new Missile(this, x - 16 * (i - 6 + 1), y - 32 * (i - 6));
                Missile.setActive(this.flames[i], false);
            }
        }

    }

    public final void update() {
        for (int i = 0; i < this.flames.length; ++i) {
            if (this.flames[i].isActive()) {
                Missile.update(this.flames[i]);
            }
        }

    }

    public final void paint(Graphics graphics) {
        for (int i = 0; i < this.flames.length; ++i) {
            if (this.flames[i].isActive()) {
                Missile.render(this.flames[i], graphics);
            }

            // Explosions are drawn even for inactive flames.
            if (Missile.hasExploded(this.flames[i])) {
                Missile.animateExplosion(this.flames[i], graphics);
            }
        }

    }

    public final void resetAll() {
        for (int i = 0; i < this.flames.length; ++i) {
            Missile.setActive(this.flames[i], true);
        }

    }
}
