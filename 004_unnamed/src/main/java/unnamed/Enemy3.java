/*
 * A patrolling enemy of one of four types, chosen by t, that hurts the fighter on contact and
 * reverses when the tiles around it no longer allow movement. Types 0 and 3 walk sideways, and
 * types 1 and 2 move up and down. update first runs the contact test against FighterController
 * while the fighter is not defeated, then steers using LevelScene tile queries and calls move or
 * turn. paint draws the shared sierraSprite clipped to the enemy's box, and checkPlayerNear is the
 * only writer of the active flag that isActive reports.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.renrolia.finalkombat2.FighterController;
import com.renrolia.finalkombat2.LevelScene;

public final class Enemy3 {
  private int x;
  private int y;
  private int width;
  private int height;
  private int damage;
	private int type;
	private int speed;
	private boolean facingRight;
  private boolean active;

  /**
   * Size comes from the shared sprite, so every instance has the same box. For type 2, x is
   * shifted so the right edge lines up with the 16-pixel tile: width 10 and px 32 give x 38. The
   * bottom is aligned to the tile below py: height 24 and py 32 give y 24, so the bottom is at 48.
   */
  public Enemy3(int px, int py, int t) {
    damage = 8;
    width = com.renrolia.finalkombat2.LevelAssets.sierraSprite.getWidth();
    height = com.renrolia.finalkombat2.LevelAssets.sierraSprite.getHeight();
    x = px;
    if (t == 2) {
      x += 16 - width;
    }
    y = py - (height) + 16;
		facingRight = true;
		speed = 1;
		type = t;
  }

  public final void update() {
    int damageVal;
    boolean applyDamage, l, cblahabad;

    if (!FighterController.isDefeated()) {
      damageVal = damage;

      // O PLAYER ESTA DENTRO DO RETANGULO DO PERSONAGEM
      // COLISOES
      if ((Math.abs(x - FighterController.getPosX()) < FighterController.getWidth()) &&
           (Math.abs(y - FighterController.getPosY()) < FighterController.getHeight())) {
        switch (type) {
					case 0:
          // Type 0 hits only when the fighter's bottom, plus its upward speed, reaches the enemy's
          // lower half while the fighter's top is still above the enemy's bottom.
          if ((FighterController.getPosY() + FighterController.getHeight() +
            FighterController.getUpwardSpeed() >= y + (height >> 1)) &&
            (FighterController.getPosY() < y + height)) {
            // Knockback direction is true when the enemy's centre lies left of the fighter's
            // centre.
            applyDamage = x + (width >> 1) < FighterController.getPosX() + (FighterController.getWidth() >> 1);
            l = true;
            cblahabad = false;
						if ((y + height == FighterController.getPosY() + FighterController.getHeight()) &&
								(FighterController.getState() != 5)) {
							l = false;
						}
            FighterController.applyHit(damageVal, applyDamage, l, cblahabad);
            if (!FighterController.isDefeated()) {
              // The screen shakes by the damage amount (8) only if the hit did not defeat the
              // fighter.
              LevelScene.startShake((int) damage);
            }
          }
					break;
					case 1:
						// Type 1 tests only the left half of its box and skips the hit while the
						// fighter is in state 17.
						if (FighterController.getState() != 17) {
						if (LevelScene.rectsOverlap(x, y, width >> 1, height,
							FighterController.getPosX(),
							FighterController.getPosY(),
							FighterController.getWidth(),
							FighterController.getHeight())) {
							FighterController.applyHit(damageVal, true, true, false);
						}
						}
					break;
					case 2:
						if (FighterController.getState() != 17) {
						// Type 2 mirrors type 1 using the right half of its box.
						if (LevelScene.rectsOverlap(x + (width >> 1), y, width >> 1, height,
							FighterController.getPosX(),
							FighterController.getPosY(),
							FighterController.getWidth(),
							FighterController.getHeight())) {
							FighterController.applyHit(damageVal, false, true, false);
						}
							}
					break;
					case 3:
						// Type 3 hits when the fighter's top is above the enemy's vertical middle.
						if (FighterController.getPosY() < y + (height >> 1)) {
            	applyDamage = x + (width >> 1) < FighterController.getPosX() + (FighterController.getWidth() >> 1);
							l = true;
							cblahabad = false;
							if ((y + height == FighterController.getPosY() + FighterController.getHeight()) &&
									(FighterController.getState() != 5)) {
								l = false;
							}
							FighterController.applyHit(damageVal, applyDamage, l, cblahabad);
							if (!FighterController.isDefeated()) {
								LevelScene.startShake((int) damage);
							}
						}
					break;
        }
      }
    }
		switch (type) {
			case 0:
      // The walker keeps moving while the probed tile is solid and reverses otherwise. A hazard
      // tile 16 pixels above also reverses it, so both checks can flip it in one update.
      if (LevelScene.isSolidTile(LevelScene.getTileAt(x, y, width, height, facingRight, true))) {
        move();
      } else {
        turn();
      }
      if (LevelScene.isHazardTile(LevelScene.getTileAt(x, y - 16, width, height, facingRight, true))) {
        turn();
      }
			break;
			case 1:
			// Type 1 probes 16 pixels to its left. Tile values 0 and 15–17 reverse it, and any
			// other value lets it move. A value of 8–14 at its own position then reverses it
			// again.
			switch (LevelScene.getAbsTileValue(x - 16, y, width, height, facingRight)) {
				case 0:
				case 15:
				case 16:
				case 17:
				turn();
				break;
				default:
				move();
			}
			switch (LevelScene.getAbsTileValue(x, y, width, height, facingRight)) {
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				turn();
				break;
			}
			break;
			case 2:
			// Type 2 probes 16 pixels right and 4 down, and turns on 2 or 8–14 at its own spot.
			switch (LevelScene.getAbsTileValue(x + 16, y + 4, width, height, facingRight)) {
				case 0:
				case 15:
				case 16:
				case 17:
				turn();
				break;
				default:
				move();
			}
			switch (LevelScene.getAbsTileValue(x, y + 4, width, height, facingRight)) {
				case 2:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				turn();
				break;
			}
			break;
			case 3:
      // Unlike type 0, type 3 probes with getTileValue 32 pixels above itself.
      if (LevelScene.isSolidTile(LevelScene.getTileValue(x, y - 32, width, height, facingRight))) {
        move();
      } else {
        turn();
      }
      if (LevelScene.isHazardTile(LevelScene.getTileAt(x, y - 16, width, height, facingRight, true))) {
        turn();
      }
			break;
		}
  }

	/**
	 * Speed is 1 pixel per update. For the vertical types 1 and 2, facingRight means moving up,
	 * which decreases y.
	 */
	private void move() {
		switch (type) {
			case 0:
			case 3:
				if (facingRight) {
					x += speed;
				}else {
					x -= speed;
				}
			break;
			case 1:
			case 2:
				if (facingRight) {
					y -= speed;
				}else {
					y += speed;
				}
			break;
		}
	}

  private void turn() {
    facingRight = !facingRight;
  }

	public final void paint(Graphics g) {
		g.setColor(0, 255, 0);
		switch (type) {
			case 0:
    		// Each case clips to the enemy's box in screen space and offsets the sprite so only
    		// part of it shows. Here the sprite starts half a height lower, so its top half fills
    		// the box's lower half. The clip is then reset to the full 128×160 area.
    		g.setClip(x - LevelScene.getCameraX(), (y + 1) - LevelScene.getCameraY(), width, height);
			com.renrolia.finalkombat2.LevelAssets.sierraSprite.setPosition(x - LevelScene.getCameraX(), y + (height >> 1) + 1 - LevelScene.getCameraY());
				com.renrolia.finalkombat2.LevelAssets.sierraSprite.paint(g);
    		g.setClip(0, 0, 128, 160);
			break;
			case 1:
    		g.setClip(x - LevelScene.getCameraX(), y - LevelScene.getCameraY(), width, height);
			// The sprite is shifted left by half its width, so its right half shows in the box's
			// left half, matching the left-half hit test.
			com.renrolia.finalkombat2.LevelAssets.sierraSprite.setPosition(x - (width >> 1) - LevelScene.getCameraX(), y - LevelScene.getCameraY());
				com.renrolia.finalkombat2.LevelAssets.sierraSprite.paint(g);
    		g.setClip(0, 0, 128, 160);
			break;
			case 2:
    		g.setClip(x - LevelScene.getCameraX(), y - LevelScene.getCameraY(), width, height);
			// The sprite starts at the box's middle, so its left half shows in the box's right
			// half, matching the right-half hit test.
			com.renrolia.finalkombat2.LevelAssets.sierraSprite.setPosition(x + (width >> 1) - LevelScene.getCameraX(), y - LevelScene.getCameraY());
				com.renrolia.finalkombat2.LevelAssets.sierraSprite.paint(g);
    		g.setClip(0, 0, 128, 160);
			break;
			case 3:
    		g.setClip(x - LevelScene.getCameraX(), y - LevelScene.getCameraY(), width, height);
			com.renrolia.finalkombat2.LevelAssets.sierraSprite.setPosition(x - LevelScene.getCameraX(), y + (height >> 1) - 16 - LevelScene.getCameraY());
				com.renrolia.finalkombat2.LevelAssets.sierraSprite.paint(g);
    		g.setClip(0, 0, 128, 160);
			break;
		}
  }

  public final boolean isActive() {
    return active;
  }

  /**
   * Active when the fighter is within 128 pixels horizontally and 120 vertically. Each call
   * rewrites the flag and returns it.
   */
  public final boolean checkPlayerNear() {
    if ((Math.abs(x - FighterController.getPosX()) < 128) &&
        (Math.abs(y - FighterController.getPosY()) < 120)) {
      active = true;
      return active;
    }
    active = false;
    return active;
  }
}
