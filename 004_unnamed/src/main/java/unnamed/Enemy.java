/*
 * A melee enemy that each update advances its sprite, turns toward the fighter, steps a small
 * state machine, tests whether the fighter's attacks land while it is exposed, and then matches
 * the sprite animation to its state. It reads the fighter's position, size, state and frame
 * through static FighterController calls, and sends hits back through applyHit and knockBack. All
 * timers are System.currentTimeMillis cast to int and compared only as differences. paint draws at
 * the actor position minus the LevelScene camera.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.renrolia.finalkombat2.FighterController;
import com.renrolia.finalkombat2.LevelAssets;
import com.renrolia.finalkombat2.LevelScene;

public final class Enemy extends Actor {
	
	private int attackDamage = 25;
	/**
	 * Not used directly as distances: isPlayerInRange uses half plus a quarter of each, so 48
	 * gives 36 pixels and 24 gives 18.
	 */
	private int rangeHalfWidth = 48;
	private int rangeHalfHeight = 24;
	private int state = 0;
	private boolean facingRight = true;

	private int moveSpeed = 1;

	private boolean hasHitPlayer = false;
	/**
	 * Milliseconds that must pass since stateStartTime before idle turns into walking, and before
	 * walking turns into an attack.
	 */
	private int idleDelay = 2000;
	private int stateStartTime;

	/**
	 * Exposure length in milliseconds, counted from lastHitTime in state 2.
	 */
	private int recoverDelay;
	private int lastHitTime;

	private String spritePath = "/littleBad.png";
	private String animationPath = "/littleBad.anu";

	private int originX;
	private int originY;
	private int minX;
	private int maxX;
	private int minY;
	private int maxY;

	public Enemy(int id, int x, int y) {
		this.health = 60;
		this.state = 0;
		this.x = x;
		this.y = y;
		
		this.sprite = new AnimatedSprite(id, new String[]{spritePath, "/fx_01.png", "/fx_03.png"}, animationPath, x, y, LevelAssets.entityCount);
		this.sprite.reset();
		this.recoverDelay = 4000;
		this.sprite.setAnimation(state, true);
		this.stateStartTime = (int) System.currentTimeMillis();

		originX = x;
		originY = y;

		// The chase zone is fixed around the spawn point and lopsided: it reaches 176 pixels left
		// and 48 right, so a spawn at x 200 gives 24 to 248. The y bounds are compared with the
		// fighter's feet (posY plus height), not its top.
		minX = originX - 176;
		maxX = originX + 48;
		minY = originY - 64;
		maxY = originY + 20;
	}

	@Override
	public void update() {
		sprite.update();

		// The condition is true for every state except 0 and 1.
		if (state != 0 && state != 1 || state == 2 || state == 3 || state == 5) {
			// Do nothing
		} else {
			// Turn towards the player while idle or walking
			if (FighterController.getPosX() > x && !facingRight) {
				// Facing byte 0 goes with facingRight true and 1 with false.
				sprite.setFacing((byte) 0);
				facingRight = true;
			} else if (FighterController.getPosX() < x && facingRight) {
				sprite.setFacing((byte) 1);
				facingRight = false;
			}
		}

		if (FighterController.isDead()) {
			if (sprite.getAnimation() != 0) {
				sprite.setAnimation(0, true);
			}
		} else {
			switch (state) {
				case 0: // Idle
					int currentTime = (int) System.currentTimeMillis();
					// stateStartTime is not reset on entering state 1, so the idleDelay check when
					// the fighter comes in range counts from when idling began.
					if (currentTime - stateStartTime > idleDelay && isPlayerInZone()) {
						state = 1;
					}
					break;
				case 1: // Moving toward player
					if (!isPlayerInRange()) {
						if (isPlayerInZone()) {
							// One pixel per update toward the fighter; leaving the zone drops back
							// to idle without resetting the timer.
							x += facingRight ? moveSpeed : -moveSpeed;
						} else {
							state = 0;
						}
					} else {
						int timeDiff = (int) System.currentTimeMillis() - stateStartTime;
						if (timeDiff > idleDelay) {
							state = 4;
							stateStartTime = (int) System.currentTimeMillis();
						}
					}
					break;
				case 2: // Exposed after a missed attack
					if (sprite.getAnimation() != 2) {
						sprite.setAnimation(2, true);
					}
					// Knockback (state 3) returns here without touching lastHitTime, so the 4000
					// ms window still counts from the missed attack.
					if ((int) System.currentTimeMillis() - lastHitTime > recoverDelay) {
						state = 6;
						stateStartTime = (int) System.currentTimeMillis();
					}
					break;
				case 3: // Knockback
					if (sprite.isAnimationDone()) {
						state = 2;
					}
					break;
				case 4: // Attack
					if (sprite.isAnimationDone()) {
						if (hasHitPlayer) {
							state = 6;
						} else {
							state = 2;
							lastHitTime = (int) System.currentTimeMillis();
						}
					} else if (sprite.getCurrentFrame() == 3) {
						boolean hitPlayer = false;
						if (isPlayerInRange() && !hasHitPlayer) {
							int playerCenterX = FighterController.getPosX() + (FighterController.getWidth() >> 1);
							// x + 8 is used as the enemy's centre; the fighter's centre must be on
							// the side the enemy faces.
							if (facingRight && playerCenterX > x + 8) {
								hitPlayer = true;
							} else if (!facingRight && playerCenterX < x + 8) {
								hitPlayer = true;
							}
						}
						if (hitPlayer) {
							FighterController.applyHit(attackDamage, facingRight, true, false);
							hasHitPlayer = true;
						}
						LevelScene.startShake(20);
					}
					// Reset on every attack update, so a later state measures from when the attack
					// ended.
					stateStartTime = (int) System.currentTimeMillis();
					break;
				case 6: // Recovery, back to idle afterwards
					if (sprite.isAnimationDone()) {
						state = 0;
						stateStartTime = (int) System.currentTimeMillis();
						hasHitPlayer = false;
					}
					break;
			}
		}

		boolean hit = false;
		if (state == 2) {
			// Hits count only while exposed, within 48 pixels horizontally and 18 vertically
			// between centres.
			if (Math.abs(x + 8 - (FighterController.getPosX() + (FighterController.getWidth() >> 1))) < 48 && Math.abs(y - (FighterController.getPosY() + (FighterController.getHeight() >> 1))) < (rangeHalfHeight >> 1) + (rangeHalfHeight >> 2)) {
				// Across all four branches the fighter must face toward the enemy, whether in
				// front of it or behind it. Fighter states 2 to 4 on frame 1 deal 1, state 6 deals
				// 2, and state 13 deals 3 only on frame 2. takeDamage moves to state 3, so nothing
				// more lands until knockback ends.
				if ((facingRight) && (FighterController.getPosX() + (FighterController.getWidth() >> 1)) > x + 8) {
					if (!FighterController.isFacingRight()) {
						if (((FighterController.getState() == 2) || (FighterController.getState() == 3) || (FighterController.getState() == 4)) && FighterController.getFrameIndex() == 1) {
							takeDamage(1);
							hit = true;
						} else if (FighterController.getState() == 6) {
							takeDamage(2);
							hit = true;
						} else if (FighterController.getState() == 13) {
							if (FighterController.getFrameIndex() == 2) {
								takeDamage(3);
							}
							hit = true;
						}
					}
				} else if (((!facingRight) && FighterController.getPosX() + (FighterController.getWidth() >> 1) < x + 8)) {
					if (FighterController.isFacingRight()) {
						if (((FighterController.getState() == 2) || (FighterController.getState() == 3) || (FighterController.getState() == 4)) && FighterController.getFrameIndex() == 1) {
							takeDamage(1);
							hit = true;
						} else if (FighterController.getState() == 6) {
							takeDamage(2);
							hit = true;
						} else if (FighterController.getState() == 13) {
							if (FighterController.getFrameIndex() == 2) {
								takeDamage(3);
							}
							hit = true;
						}
					}
				} else if (facingRight) {
					if (FighterController.isFacingRight()) {
						if (((FighterController.getState() == 2) || (FighterController.getState() == 3) || (FighterController.getState() == 4)) && FighterController.getFrameIndex() == 1) {
							takeDamage(1);
							hit = true;
						} else if (FighterController.getState() == 6) {
							takeDamage(2);
							hit = true;
						} else if (FighterController.getState() == 13) {
							if (FighterController.getFrameIndex() == 2) {
								takeDamage(3);
							}
							hit = true;
						}
					}
				} else if (!FighterController.isFacingRight()) {
					if (((FighterController.getState() == 2) || (FighterController.getState() == 3) || (FighterController.getState() == 4)) && FighterController.getFrameIndex() == 1) {
						takeDamage(1);
						hit = true;
					} else if (FighterController.getState() == 6) {
						takeDamage(2);
						hit = true;
					} else if (FighterController.getState() == 13) {
						if (FighterController.getFrameIndex() == 2) {
							takeDamage(3);
						}
						hit = true;
					}
				}
			}
		}

		// Fighter state 15 on frames 17 to 24 deals 2 with no distance test, provided the fighter
		// faces the enemy; a state 13 contact marks hit even without damage, which stops this
		// check in that update.
		if (!hit && FighterController.getState() == 15 && state == 2) {
			if (x + 8 > FighterController.getPosX() + (FighterController.getWidth() >> 1)) {
				if (FighterController.isFacingRight() && FighterController.getFrameIndex() > 16 && FighterController.getFrameIndex() < 25) {
					takeDamage(2);
				}
			} else if (!FighterController.isFacingRight() && FighterController.getFrameIndex() > 16 && FighterController.getFrameIndex() < 25) {
				takeDamage(2);
			}
		}

		switch (state) {
			case 0:
				if (sprite.getAnimation() != 0) {
					sprite.setAnimation(0, true);
				}
				break;
			case 1:
				if (sprite.getAnimation() != 1) {
					sprite.setAnimation(1, true);
				}
				break;
			case 2:
				if (sprite.getAnimation() != 2) {
					sprite.setAnimation(2, true);
				}
				break;
			case 3:
				if (sprite.getAnimation() != 3) {
					sprite.setAnimation(3, false);
				}
				break;
			case 4:
				if (sprite.getAnimation() != 4) {
					sprite.setAnimation(4, false);
				}
				break;
			case 5:
				if (sprite.getAnimation() != 5) {
					sprite.setAnimation(5, false);
				}
				// Once the death animation finishes this raises the scene's menu flag on every
				// later update.
				if (sprite.isAnimationDone() && (((int) System.currentTimeMillis()) - stateStartTime) > 0) {
					LevelScene.menuActive = true;
				}
				break;
			case 6:
				if (sprite.getAnimation() != 6) {
					sprite.setAnimation(6, false);
				}
				break;
		}
	}

	// Applies damage to this enemy
	private void takeDamage(int amount) {
		// The fighter is knocked back on every call, even after health reaches zero. Example:
		// health 1 and amount 2 gives -1, clamped to 0, and state 3 is overwritten by 5.
		FighterController.knockBack(amount, true, true);
		if (this.health > 0) {
			this.health -= amount;
			state = 3; // Knockback state
		}
		if (this.health <= 0) {
			dead = true;
			this.health = 0;
			state = 5; // Death state
			stateStartTime = (int) System.currentTimeMillis();
			// The scene's start time is reset to the moment of death.
			LevelScene.startTime = (int) System.currentTimeMillis();
		}
		LevelScene.startShake(amount * 10);
	}

	private boolean isPlayerInRange() {
		// Compares centres: enemy x + 8 against the fighter's x plus half its width, and enemy y
		// against the fighter's vertical centre.
		if (Math.abs(x + 8 - (FighterController.getPosX() + (FighterController.getWidth() >> 1))) < (rangeHalfWidth >> 1) + (rangeHalfWidth >> 2) && Math.abs(y - (FighterController.getPosY() + (FighterController.getHeight() >> 1))) < (rangeHalfHeight >> 1) + (rangeHalfHeight >> 2)) {
			return true;
		}
		return false;
	}

	@Override
	public void paint(Graphics graphics) {
		// Draws 8 pixels right and 16 down from the actor position, plus the inherited offsetX.
		sprite.setPosition(x + 8 - LevelScene.getCameraX() + offsetX, y + 16 - LevelScene.getCameraY());
		sprite.draw(graphics);
	}

	public void dispose() {
		// Exceptions during release are swallowed; the sprite reference is nulled afterwards, so
		// update and paint must not run after this.
		try {
			sprite.clear();
			sprite.release();
			sprite = null;
		} catch (Exception exception) {
		}
	}

	private boolean isPlayerInZone() {
		if (FighterController.getPosX() >= minX && FighterController.getPosX() <= maxX && (FighterController.getPosY() + FighterController.getHeight()) >= minY && (FighterController.getPosY() + FighterController.getHeight()) <= maxY) {
			return true;
		}
		return false;
	}

	public void adjustTimer(int delta) {
		// Only lastHitTime moves, so only the exposure window in state 2 shifts by delta;
		// stateStartTime is not changed.
		lastHitTime += delta;
	}
}
