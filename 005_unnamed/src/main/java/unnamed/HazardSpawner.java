/*
 * HazardSpawner owns twelve Hazard2 objects laid out in two mirrored diagonal rows from a start
 * point, all created inactive. Each frame it updates the visible hazards and draws both the
 * visible hazards and the effects of the active ones, through static Hazard2 helpers. BazookaBoss
 * creates one and calls deactivateAll when its state-11 clip ends.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HazardSpawner {
    private Hazard2[] hazards;
    private int hazardCount = 12;
    
    public HazardSpawner(int startIndex, int startX, int startY) {
        this.hazards = new Hazard2[this.hazardCount];
        
        for (int i = 0; i < this.hazards.length; i++) {
            // The first six hazards step 26 px right and 52 px up each: i = 0 sits at (startX +
            // 26, startY) and i = 5 at (startX + 156, startY − 260). The second six mirror them to
            // the left, from i = 6 at startX − 26 to i = 11 at (startX − 156, startY − 260). The
            // literal 6 equals hazardCount >> 1 only while hazardCount is 12.
            if (i < this.hazards.length >> 1) {
                this.hazards[i] = new Hazard2(this, startX + 26 * (i + 1), startY - i * 52);
                Hazard2.setActive(this.hazards[i], false);
            } else {
                this.hazards[i] = new Hazard2(this, startX - 26 * ((i - 6) + 1), startY - 52 * (i - 6));
                Hazard2.setActive(this.hazards[i], false);
            }
        }
    }
    
    public final void updateHazards() {
        for (int i = 0; i < this.hazards.length; i++) {
            if (this.hazards[i].isVisible()) {
                Hazard2.update(this.hazards[i]);
            }
        }
    }
    
    public final void renderHazards(Graphics g) {
        for (int i = 0; i < this.hazards.length; i++) {
            if (this.hazards[i].isVisible()) {
                Hazard2.render(this.hazards[i], g);
            }
            // The visible check and the active check are independent, so one hazard can draw its
            // body, its effect or both.
            if (Hazard2.isActive(this.hazards[i])) {
                Hazard2.renderEffect(this.hazards[i], g);
            }
        }
    }
    
    /**
     * Passes true to Hazard2.setActive for each of the twelve hazards.
     */
    public final void deactivateAll() {
        for (int i = 0; i < this.hazards.length; i++) {
            Hazard2.setActive(this.hazards[i], true);
        }
    }
}
