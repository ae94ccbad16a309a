/*
 * Moves, collides and draws one shot that is reused between firings. Callers place it with setX,
 * setY and setFacingRight, then call setActive(true). update does nothing while inactive, and it
 * clears active when a linear shot hits a solid tile, when the shot strays from the camera, or
 * when it strikes the fighter. Each exit also resets the homing velocity and aim, so the next
 * firing starts fresh.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.renrolia.finalkombat2.Constants;
import com.renrolia.finalkombat2.FighterController;
import com.renrolia.finalkombat2.LevelScene;

/**
 * A shot that either flies straight sideways or flies toward the fighter. It stays inactive
 * until setActive(true).
 */
public final class Projectile {
	private boolean linear;
	private int speed;
	private boolean active;
	private int x;
  private int y;
  private int width;
  private int height;
	private boolean facingRight;
	/**
	 * An angle of 0 marks a homing shot that has not been aimed yet.
	 */
	private int angle;
	private int velX;
	private int velY;
	private boolean flipped;

  public Projectile(int px, int py, boolean tp, boolean f) {
		this.linear = tp;
    this.x = px;
    this.y = py;
		this.active = false;
		this.flipped = f;
		// Linear shots move speed pixels per update. Homing shots use speed scaled by
		// deltaTime.
		if (tp) {
			speed = 3;
		} else {
			speed = 90;
		}
    width = 4;
    height = 10;
		angle = 0;
  }

  public final void update() {
		if (active) {
			if (linear) {
				if (facingRight) {
					x += speed;
				} else {
					x -= speed;
				}
				if (LevelScene.isSolidAt(x, y, height)) {
					active = false;
				}
			} else {
				// The aim is taken once per firing, at a point a quarter of the fighter's height
				// below its top, or a sixteenth in state 16. A computed angle of exactly 0 is
				// re-aimed on the next update.
				if (angle == 0) {
					if (FighterController.getState() == 16) {
						angle = FixedMath.angleTo(x, y, FighterController.getPosX(), FighterController.getPosY() + (FighterController.getHeight() >> 4));
					} else {
						angle = FixedMath.angleTo(x, y, FighterController.getPosX(), FighterController.getPosY() + (FighterController.getHeight() >> 2));
					}
				}
				// Each update adds acceleration along the angle rather than setting speed. If
				// deltaTime were 40, 90 × 40 >> 10 gives 3 per update. Positive sine moves the
				// shot up, because y is decreased.
				velX += FixedMath.cos(angle) * (speed * Constants.deltaTime >> 10);
				velY += FixedMath.sin(angle) * (speed * Constants.deltaTime >> 10);
				// Velocity keeps 12 fractional bits, so the position moves by velX / 4096 and only
				// the fraction is kept.
				x += velX >> 12;
				velX -= (velX >> 12) << 12;
				y -= velY >> 12;
				velY -= (velY >> 12) << 12;
			}
			// The shot is dropped once it is more than 192 pixels right of, or 64 pixels left of,
			// the camera's x.
			if ((x - LevelScene.getCameraX() > 192) || (x - LevelScene.getCameraX() < -64)) {
				velX = 0;
				velY = 0;
				angle = 0;
				active = false;
			}
  // COLISAO
			if (!flipped) {
			// An unflipped shot hits when either horizontal edge is strictly inside the fighter's
			// width and either vertical edge is inside the fighter's upper three quarters. It does
			// not hit a dead fighter.
			if (((x - (width >> 1) < FighterController.getPosX() + FighterController.getWidth() && x - (width >> 1) > FighterController.getPosX()) || (x + (width >> 1) > FighterController.getPosX() && x + (width >> 1) < FighterController.getPosX() + FighterController.getWidth())) &&
				((y - (height >> 1) <= FighterController.getPosY() + FighterController.getHeight() - (FighterController.getHeight() >> 2) &&
				y - (height >> 1) >= FighterController.getPosY()) ||
				(y + (height >> 1) >= FighterController.getPosY() &&
				y + (height >> 1) <= FighterController.getPosY() + FighterController.getHeight() - (FighterController.getHeight() >> 2))) &&
				!FighterController.isDead()) {
				// Each hit does 20 damage pushed in the shot's direction. The third argument is
				// false if the fighter was crouched.
				if (FighterController.wasCrouched) {
  				FighterController.applyHit(20, facingRight, false, false);
				} else {
					FighterController.applyHit(20, facingRight, true, false);
				}
				velX = 0;
				velY = 0;
				angle = 0;
				active = false;
			}
			} else {
			// A flipped shot uses plain vertical overlap with the fighter's full height.
			if (((x - (width >> 1) < FighterController.getPosX() + FighterController.getWidth() && x - (width >> 1) > FighterController.getPosX()) || (x + (width >> 1) > FighterController.getPosX() && x + (width >> 1) < FighterController.getPosX() + FighterController.getWidth())) &&
				(y - (height >> 1) <= FighterController.getPosY() + FighterController.getHeight() &&
				y + (height >> 1) >= FighterController.getPosY()) &&
				!FighterController.isDead()) {
				if (FighterController.wasCrouched) {
  				FighterController.applyHit(20, facingRight, false, false);
				} else {
					FighterController.applyHit(20, facingRight, true, false);
				}
				velX = 0;
				velY = 0;
				angle = 0;
				active = false;
			}
			}
		}
  }

  public final void paint(Graphics g) {
		if (flipped) {
    	// Anchor 3 is HCENTER | VCENTER, so x and y are the shot's centre.
    	g.drawImage(com.renrolia.finalkombat2.LevelAssets.bulletImage, x - LevelScene.getCameraX(), y - LevelScene.getCameraY(), 3);
		} else {
			g.drawImage(com.renrolia.finalkombat2.LevelAssets.bullet2Image, x - LevelScene.getCameraX(), y - LevelScene.getCameraY(), 3);
		}
  }

	public final void setX(int val) {
		x = val;
	}
	public final void setY(int val) {
		y = val;
	}
	public final void setFacingRight(boolean val) {
		facingRight = val;
	}
	public final boolean isActive() {
		return active;
	}
	public final void setActive(boolean val) {
		active = val;
	}
}
