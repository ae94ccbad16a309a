package unnamed;

import com.renrolia.finalkombat2.GameLoop;
import com.renrolia.finalkombat2.Player;
import com.renrolia.finalkombat2.Resources;
import com.renrolia.finalkombat2.World;
import javax.microedition.lcdui.Graphics;

/**
 * A player-seeking bullet. Straight shots fly horizontally at a constant speed; other shots aim
 * once at the player and then fly along that line. Each shot starts inactive, so the caller
 * must position and activate it.
 */
public final class Projectile {
    private int angle;
    private boolean active;
    private boolean altImage;
    private int height;
    private boolean movingRight;
    private int posX;
    private int posY;
    private int speed;
    private boolean straight;
    private int velX;
    private int velY;
    private int width;

    public Projectile(int posX, int posY, boolean straight, boolean altImage) {
        this.straight = straight;
        this.posX = posX;
        this.posY = posY;
        this.active = false;
        this.altImage = altImage;
        // Straight shots move 3 px per update. For homing shots, 90 is a speed that is scaled
        // by frameDelta each frame.
        if (straight) {
            this.speed = 3;
        } else {
            this.speed = 90;
        }
        this.width = 6;
        this.height = 16;
        this.angle = 0;
    }

    public final void update() {
        if (this.active) {
            if (this.straight) {
                if (this.movingRight) {
                    this.posX += this.speed;
                } else {
                    this.posX -= this.speed;
                }
                if (World.isWallAt(this.posX, this.posY, this.height)) {
                    this.active = false;
                }
            } else {
                // Homing shot: aim at the player once, then fly along that angle (fixed point)
                if (this.angle == 0) {
                    if (Player.getState() == 16) {
                        this.angle = FixedMath.angleTo(this.posX, this.posY, Player.getX(), Player.getY() + (Player.getHeight() >> 4));
                    } else {
                        this.angle = FixedMath.angleTo(this.posX, this.posY, Player.getX(), Player.getY() + (Player.getHeight() >> 2));
                    }
                }
                // Velocity keeps 12 fractional bits, and only the fraction is kept after a move.
                // For example, with speed 90 and frameDelta 64 the factor is 5760>>10 = 5, and a
                // velX of 8192 moves the shot 2 px.
                this.velX = (int) (this.velX + FixedMath.cos(this.angle) * (this.speed * GameLoop.frameDelta >> 10));
                this.velY = (int) (this.velY + FixedMath.sin(this.angle) * (this.speed * GameLoop.frameDelta >> 10));
                this.posX += this.velX >> 12;
                this.velX -= (this.velX >> 12) << 12;
                this.posY -= this.velY >> 12;
                this.velY -= (this.velY >> 12) << 12;
            }
            // Resetting velocity and angle lets a reused shot start from rest and aim again.
            if (this.posX - World.getCameraX() > 480 || this.posX - World.getCameraX() < -160) {
                this.velX = 0;
                this.velY = 0;
                this.angle = 0;
                this.active = false;
            }
            // The shot hits when either of its edges lies strictly inside the player's horizontal
            // span. Vertically, bullet2Image shots are tested against the upper three quarters of
            // the player, and bulletImage shots against the full height. A finishing player is
            // never hit.
            if (!this.altImage ? (((this.posX - (this.width >> 1) < Player.getX() + Player.getWidth() && this.posX - (this.width >> 1) > Player.getX()) || (this.posX + (this.width >> 1) > Player.getX() && this.posX + (this.width >> 1) < Player.getX() + Player.getWidth())) && ((this.posY - (this.height >> 1) <= (Player.getY() + Player.getHeight()) - (Player.getHeight() >> 2) && this.posY - (this.height >> 1) >= Player.getY()) || (this.posY + (this.height >> 1) >= Player.getY() && this.posY + (this.height >> 1) <= (Player.getY() + Player.getHeight()) - (Player.getHeight() >> 2)))) && !Player.isFinishing() : (((this.posX - (this.width >> 1) < Player.getX() + Player.getWidth() && this.posX - (this.width >> 1) > Player.getX()) || (this.posX + (this.width >> 1) > Player.getX() && this.posX + (this.width >> 1) < Player.getX() + Player.getWidth())) && this.posY - (this.height >> 1) <= Player.getY() + Player.getHeight() && this.posY + (this.height >> 1) >= Player.getY()) && !Player.isFinishing()) {
                if (Player.crouched) {
                    Player.takeHit(20, this.movingRight, false, false);
                } else {
                    Player.takeHit(20, this.movingRight, true, false);
                }
                this.velX = 0;
                this.velY = 0;
                this.angle = 0;
                this.active = false;
            }
        }
    }

    public final void draw(Graphics graphics) {
        // Anchor 3 is HCENTER|VCENTER, so posX/posY is the centre of the image.
        if (this.altImage) {
            graphics.drawImage(Resources.bulletImage, this.posX - World.getCameraX(), this.posY - World.getCameraY(), 3);
        } else {
            graphics.drawImage(Resources.bullet2Image, this.posX - World.getCameraX(), this.posY - World.getCameraY(), 3);
        }
    }

    public final void setX(int posX) {
        this.posX = posX;
    }

    public final void setY(int posY) {
        this.posY = posY;
    }

    public final void setMovingRight(boolean movingRight) {
        this.movingRight = movingRight;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }
}
