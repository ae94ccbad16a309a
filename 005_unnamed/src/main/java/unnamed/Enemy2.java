/*
 * Drives one sprite-based enemy that patrols back and forth in one of four modes: modes 0 and 3
 * slide horizontally and modes 1 and 2 slide vertically. Each update first tests contact with the
 * static Player and deals damage through Player.takeHit. It then probes World tiles to choose
 * between move and turn. draw shows only part of the shared sierraSprite through a clip, and for
 * modes 0 to 2 that part matches the region used for contact. checkPlayerNear sets the active flag
 * that isActive reports.
 */
package unnamed;

import com.renrolia.finalkombat2.Player;
import com.renrolia.finalkombat2.Resources;
import com.renrolia.finalkombat2.World;
import javax.microedition.lcdui.Graphics;

public final class Enemy2 {
    private boolean active;
    /**
     * Used both as the hit amount passed to Player.takeHit and as the World.shake strength.
     */
    private int damage = 8;
    private boolean facingRight;
    /**
     * Field initializers run before the constructor body, so width and height already hold the
     * sprite size when the constructor aligns the position.
     */
    private int height = Resources.sierraSprite.getHeight();
    /**
     * Selects the contact rule, the probed tiles, the movement axis and the draw offset; values
     * outside 0 to 3 make update, move and draw do nothing.
     */
    private int mode;
    private int posX;
    private int posY;
    private int speed;
    private int width = Resources.sierraSprite.getWidth();

    public Enemy2(int posX, int posY, int mode) {
        this.posX = posX;
        // Mode 2 aligns the right edge to posX + 26. For example, with a 20 px wide sprite and
        // posX 100, posX becomes 126 - 20 = 106.
        if (mode == 2) {
            this.posX = (posX + 26) - this.width;
        }
        // Places the bottom edge 26 px below the given y, whatever the sprite height.
        this.posY = (posY - this.height) + 26;
        // True means moving right in modes 0 and 3 but moving up in modes 1 and 2 (see move).
        this.facingRight = true;
        this.speed = 2;
        this.mode = mode;
    }

    public final void update() {
        // No damage is dealt while the player is hitting, and the box test below uses the player's
        // own width and height as reach to screen out far players before the per-mode checks.
        if (!Player.isHitting()) {
            int temp = this.damage;
            if (Math.abs(this.posX - Player.getX()) < Player.getWidth() && Math.abs(this.posY - Player.getY()) < Player.getHeight()) {
                switch (this.mode) {
                    case 0:
                        // Mode 0 hurts only when the player's bottom, plus this frame's fall
                        // speed, reaches the enemy's vertical midpoint while the player's top is
                        // still above the enemy's bottom.
                        if (Player.getY() + Player.getHeight() + Player.getFallSpeed() >= this.posY + (this.height >> 1) && Player.getY() < this.posY + this.height) {
                            boolean facingRight;
                            // Knockback is true when the enemy's centre lies left of the player's
                            // centre. For example, an enemy at x 100 with width 20 (centre 110)
                            // and a player at x 120 with width 16 (centre 128) gives true.
                            if (this.posX + (this.width >> 1) < Player.getX() + (Player.getWidth() >> 1)) {
                                facingRight = true;
                            } else {
                                facingRight = false;
                            }
                            // The third takeHit argument is false only when both bottoms are level
                            // and the player's state is not 5.
                            if (this.posY + this.height != Player.getY() + Player.getHeight() || Player.getState() == 5) {
                                Player.takeHit(temp, facingRight, true, false);
                            } else {
                                Player.takeHit(temp, facingRight, false, false);
                            }
                            // The screen shakes by damage only if the player is still not hitting
                            // after takeHit returns.
                            if (!Player.isHitting()) {
                                World.shake(this.damage);
                                break;
                            }
                        }
                        break;
                    case 1:
                        // Mode 1 tests only the left half of its box, always pushes with direction
                        // true, and skips players in state 17.
                        if (Player.getState() != 17 && World.rectsOverlap(this.posX, this.posY, this.width >> 1, this.height, Player.getX(), Player.getY(), Player.getWidth(), Player.getHeight())) {
                            Player.takeHit(temp, true, true, false);
                            break;
                        }
                        break;
                    case 2:
                        // Mirror of mode 1: only the right half of the box counts, and the push
                        // direction is false.
                        if (Player.getState() != 17 && World.rectsOverlap(this.posX + (this.width >> 1), this.posY, this.width >> 1, this.height, Player.getX(), Player.getY(), Player.getWidth(), Player.getHeight())) {
                            Player.takeHit(temp, false, true, false);
                            break;
                        }
                        break;
                    case 3:
                        // Mode 3 hurts when the player's top is above the enemy's vertical
                        // midpoint; the side and argument rules then match mode 0.
                        if (Player.getY() < this.posY + (this.height >> 1)) {
                            boolean facingRight;
                            if (this.posX + (this.width >> 1) < Player.getX() + (Player.getWidth() >> 1)) {
                                facingRight = true;
                            } else {
                                facingRight = false;
                            }
                            if (this.posY + this.height != Player.getY() + Player.getHeight() || Player.getState() == 5) {
                                Player.takeHit(temp, facingRight, true, false);
                            } else {
                                Player.takeHit(temp, facingRight, false, false);
                            }
                            if (!Player.isHitting()) {
                                World.shake(this.damage);
                                break;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Movement runs on every update, whether or not contact was made.
        switch (this.mode) {
            case 0:
                // Mode 0 keeps moving while the probed tile ahead is solid and turns otherwise. A
                // hazard tile 26 px higher also turns it, so two turns in one update cancel out.
                if (World.isSolidTile(World.tileAt(this.posX, this.posY, this.width, this.height, this.facingRight, true))) {
                    move();
                } else {
                    turn();
                }
                if (World.isHazardTile(World.tileAt(this.posX, this.posY - 26, this.width, this.height, this.facingRight, true))) {
                    turn();
                    return;
                }
                return;
            case 1:
                // Mode 1 probes 26 px to the left: tile ids 0, 15, 16 and 17 there turn it, and
                // any other id lets it step. Ids 8 to 14 at its own position then turn it as well.
                switch (World.absTileAt(this.posX - 26, this.posY, this.width, this.height, this.facingRight)) {
                    case 0:
                    case 15:
                    case 16:
                    case 17:
                        turn();
                        break;
                    default:
                        move();
                        break;
                }
                switch (World.absTileAt(this.posX, this.posY, this.width, this.height, this.facingRight)) {
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        turn();
                        return;
                    default:
                        return;
                }
            case 2:
                // Mode 2 mirrors mode 1 on the right side, probing 26 px right and 6 px lower, and
                // it also turns on id 2 at its own position.
                switch (World.absTileAt(this.posX + 26, this.posY + 6, this.width, this.height, this.facingRight)) {
                    case 0:
                    case 15:
                    case 16:
                    case 17:
                        turn();
                        break;
                    default:
                        move();
                        break;
                }
                switch (World.absTileAt(this.posX, this.posY + 6, this.width, this.height, this.facingRight)) {
                    case 2:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        turn();
                        return;
                    default:
                        return;
                }
            case 3:
                // Mode 3 probes with the five-argument tileAt 52 px above, then runs the same
                // hazard check as mode 0.
                if (World.isSolidTile(World.tileAt(this.posX, this.posY - 52, this.width, this.height, this.facingRight))) {
                    move();
                } else {
                    turn();
                }
                if (World.isHazardTile(World.tileAt(this.posX, this.posY - 26, this.width, this.height, this.facingRight, true))) {
                    turn();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Advances by speed (2 px) along the mode's axis. In modes 1 and 2, facingRight decreases
     * posY, which moves the enemy up the screen.
     */
    private void move() {
        switch (this.mode) {
            case 0:
            case 3:
                if (this.facingRight) {
                    this.posX += this.speed;
                    return;
                } else {
                    this.posX -= this.speed;
                    return;
                }
            case 1:
            case 2:
                if (this.facingRight) {
                    this.posY -= this.speed;
                    return;
                } else {
                    this.posY += this.speed;
                    return;
                }
            default:
                return;
        }
    }

    private void turn() {
        this.facingRight = !this.facingRight;
    }

    /**
     * Each mode clips to the enemy's box in screen space and offsets the sprite so only part of it
     * falls inside. The clip is then reset to the full 320 by 180 area so later drawing is not
     * cut.
     */
    public final void draw(Graphics g) {
        g.setColor(0, 255, 0);
        switch (this.mode) {
            case 0:
                g.setClip(this.posX - World.getCameraX(), (this.posY + 4) - World.getCameraY(), this.width, this.height);
                // The sprite's top sits at the box's midpoint, shifted 4 px like the clip, so the
                // sprite's upper half shows in the box's lower half, the half mode 0 contact uses.
                Resources.sierraSprite.setPosition(this.posX - World.getCameraX(), (this.posY + (this.height >> 1)) + 4 - World.getCameraY());
                Resources.sierraSprite.paint(g);
                g.setClip(0, 0, 320, 180);
                return;
            case 1:
                g.setClip(this.posX - World.getCameraX(), this.posY - World.getCameraY(), this.width, this.height);
                // Shifted left by half its width, the sprite shows its right half inside the box's
                // left half, the half mode 1 tests for contact.
                Resources.sierraSprite.setPosition((this.posX - (this.width >> 1)) - World.getCameraX(), this.posY - World.getCameraY());
                Resources.sierraSprite.paint(g);
                g.setClip(0, 0, 320, 180);
                return;
            case 2:
                g.setClip(this.posX - World.getCameraX(), this.posY - World.getCameraY(), this.width, this.height);
                // Mirror of mode 1: the sprite's left half appears in the box's right half.
                Resources.sierraSprite.setPosition((this.posX + (this.width >> 1)) - World.getCameraX(), this.posY - World.getCameraY());
                Resources.sierraSprite.paint(g);
                g.setClip(0, 0, 320, 180);
                return;
            case 3:
                g.setClip(this.posX - World.getCameraX(), this.posY - World.getCameraY(), this.width, this.height);
                Resources.sierraSprite.setPosition(this.posX - World.getCameraX(), ((this.posY + (this.height >> 1)) - 26) - World.getCameraY());
                Resources.sierraSprite.paint(g);
                g.setClip(0, 0, 320, 180);
                return;
            default:
                return;
        }
    }

    public final boolean isActive() {
        return this.active;
    }

    /**
     * Marks the enemy active only while the player is within 319 px horizontally and 134 px
     * vertically; the flag keeps that value until the next call.
     */
    public final boolean checkPlayerNear() {
        if (Math.abs(this.posX - Player.getX()) >= 320 || Math.abs(this.posY - Player.getY()) >= 135) {
            this.active = false;
            return false;
        }
        this.active = true;
        return true;
    }
}
