/*
 * Runs one playable level on a 128×160 screen, with all state held in static fields. enterState
 * builds the gradient backdrop, the touch-control layout, the HUD scales and the starting camera,
 * and shades tiles in the map. updateState then advances shake, tile blinking, the camera, the
 * player, the bosses and each actor array every frame, and handles the timed exit after death or a
 * cleared level. renderState draws the backdrop, the tile window, the actors and the HUD.
 * updateCamera scrolls toward the point given to setCameraTarget and refills two 13×11 tile
 * buffers. The query helpers read LevelAssets.tileMap as an 80-tile-wide grid of 16-pixel cells.
 */
package com.renrolia.finalkombat2;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Actor;
import unnamed.Audio;
import unnamed.BazookaFighter;
import unnamed.Bomb;
import unnamed.Car;
import unnamed.Crate;
import unnamed.Enemy;
import unnamed.Enemy2;
import unnamed.Enemy3;
import unnamed.Enemy4;
import unnamed.FixedMath;
import unnamed.Patrol;
import unnamed.Tank;
import unnamed.Tank2;
import unnamed.Turret;

public final class LevelScene {

	/**
	 * Window of background tile codes around the camera, 13 rows of 11 cells, row-major. Each cell
	 * stores map value + 1, so 0 marks a cell outside the map and renderState subtracts 2 to get a
	 * frame index.
	 */
	private static byte[] bgTileBuffer;
	/**
	 * Same window for LevelAssets.tileMapSecond, stored as value + 1. Cells outside the map hold
	 * -1 rather than 0, so they never yield a drawable frame.
	 */
	private static byte[] fgTileBuffer;
	/**
	 * Pixel offset of the camera inside its current tile. updateCamera wraps it back into the open
	 * range -16..16, moving curTileIndex one cell each time it wraps.
	 */
	private static int offsetX;
	private static int offsetY;
	private static int tileValue;
	private static int tileScreenX;
	private static int tileScreenY;
	private static int targetX;
	private static int targetY;
	private static int cameraX;
	private static int cameraY;
	/**
	 * Map index of the window's top-left cell, one row above and one column left of the camera's
	 * tile. That extra ring of cells lets partly visible edge tiles be drawn.
	 */
	private static int curTileIndex;
	private static int scrollSpeedX;
	private static int scrollSpeedY;
	/**
	 * Horizontal look-ahead subtracted from targetX, so the camera settles lookAhead pixels ahead
	 * of or behind the target depending on facing. It eases back to 0 while the camera is locked.
	 */
	private static int targetOffset = 0;
	private static int textWidth = 0;
	private static int lookAhead = 16;
	private static boolean cameraLocked;
	private static boolean musicStarted = false;
	/**
	 * Right-hand scroll bound: updateCamera moves the camera right only while cameraX is below
	 * this value. The left bound is a fixed 16.
	 */
	private static int cameraLimit = 1152;
	public static int playerX;
	public static int playerY;
	public static boolean menuActive;
	private static int panelWidth;
	private static int panelHeight;
	private static int scaleFactor;
	private static int counterX;
	public static int lifeCount = 0;
	private static boolean showCounters;
	public static Patrol[] enemiesA;
	public static Enemy4[] enemiesB;
	public static Car[] projectiles;
	public static Enemy2[] hazards;
	public static Enemy3[] pickups;
	public static Crate[] debris;
	public static Turret[] explosions;
	public static Bomb[] smokes;
	public static Enemy bossA;
	public static Tank bossB;
	public static Tank2 bossC;
	public static BazookaFighter bossD;
	public static Container[] hitEffects;
	/**
	 * Shake state read by updateState. shakeStep counts alternating swings up to shakeAmount,
	 * shakeFlip picks the swing direction, and shakeOffset is the resulting horizontal translation
	 * used in renderState.
	 */
	private static boolean shaking;
	private static int shakeStep;
	private static int shakeAmount;
	private static boolean shakeFlip;
	private static int buttonWidth;
	private static int buttonHeight;
	private static int padSize;
	private static int padX;
	private static int padY;
	private static int buttonX;
	private static int actionButtonY;
	private static int specialButtonY;
	private static int jumpButtonY;
	private static int padUpperLimit;
	/**
	 * Ensures the touch state is reset only once per release of the pad: set after the reset in
	 * targetMode 1, cleared again in targetMode 2.
	 */
	private static boolean resetPending = false;
	private static boolean touchingPad;
	public static boolean pushRight;
	public static boolean pushLeft;
	private static int aimAngle;
	/**
	 * Fill colours cycled by the blink frame in updateState. renderState paints them behind
	 * particular tile frames for palette 0, and paints topGradientColor for palette 1.
	 */
	private static int blinkColorA = 0xFF0000;
	private static int blinkColorB = 0xFFFF00;
	private static int topGradientColor = 0xE6E6E6;
	private static int blinkTimer = 0;
	private static int blinkFrame = 0;
	/**
	 * Milliseconds that must pass since startTime before a pending action can leave the level
	 * after death or clearance.
	 */
	private static int endDelay = 1600;
	public static int startTime;
	private static boolean showSpecialEffect;
	public static int[] tileFlags = new int[17];
	public static int bombValue;
	public static int savedSlot;
    public static int bombsStage0;
    public static int bombsStage1;
    public static int bombsStage2;
    public static int bombsStage4;
    public static int bombsStage5;
    public static int bombsStage6;
    public static int bombsStage8;
    public static int bombsStage9;
    public static int bombsStage10;
    public static int bombsStage12;
    public static int bombsStage13;
    public static int bombsStage14;
	public static int levelUnused1 = 0;
    /**
     * Four-character flag string. Each boss-stage exit sets the first character and one more to
     * '1', and "1111" unlocks state 15 once.
     */
    public static String bombCode = "1000";
    /**
     * -1 until the "1111" code first triggers state 15, after which it is 1 so that transition
     * cannot repeat.
     */
    public static int secretUnlocked = -1;
    /**
     * Result of FixedMath.sqrt on twice the summed squared distances between the touch point and
     * the pad centre. It is compared with half the pad size to decide whether the pad is being
     * held.
     */
    private static int padDistance;
    /**
     * Screen position of the pad knob, computed from aimAngle on a circle of radius padSize/2
     * around the pad centre.
     */
    private static int knobX;
    private static int knobY;
    public static int timerMark;
    public static boolean levelReady;
    /**
     * Top and bottom RGB colours for each palette index, unpacked per channel to build the
     * backdrop gradient in enterState.
     */
    private static int[][] colorPalettes = {{16777207, 11908541}, {65797, 80984}, {265221, 9157203}, {5026290, 3280391}};
    /**
     * False after enterState, so the first renderState call ends by painting the whole screen
     * black over the frame it just drew.
     */
    private static boolean firstFrameDrawn;
    private static int unusedBombSlot;
    /**
     * Horizontal translation applied to the whole frame while shaking. It also narrows the white
     * flash rectangle in renderState.
     */
    private static int shakeOffset;
    /**
     * Boss life at level entry, shifted left by 8, used as the full-scale value of the boss bar.
     * maxPowerValue is the displayed value, eased each frame toward the boss's current
     * getMaxLife() << 8.
     */
    private static int maxPower;
    private static int maxPowerValue;
	/**
	 * Boss chosen by stage in enterState. It is read every frame on stages 3, 7, 11 and 15 for the
	 * bar and its dead flag.
	 */
	private static Actor bossActor;
	private static Image barImage;
	private static Image bossIcon;
	/**
	 * Boss-bar layout: the icon and the bar together are centred horizontally, and the bar starts
	 * right after the icon.
	 */
	private static int bossIconX;
	private static int iconDrawY;
	private static int bossBarX;

	/**
	 * Prepares the level. For state 50 it also builds the backdrop once and stamps startTime. It
	 * then resets flags, allocates the tile buffers, lays out the HUD and touch controls, and
	 * snaps the camera onto the player's target. It shades tiles in the map, marks the level
	 * ready, and sets up the boss bar on boss stages. It must run before updateState and
	 * renderState, which rely on the buffers, the layout values and bossActor.
	 */
	public static void enterState(int nState) {
		switch (nState) {
		case 50:
            // The backdrop is built only when no image exists yet, so later entries reuse the same
            // gradient.
            if (LevelAssets.backgroundImage == null) {
                Image imgBackgr = Image.createImage(64, 160);
                Graphics g = imgBackgr.getGraphics();

                int iTopColor = colorPalettes[Constants.paletteIndex][0];
                int iBottomColor = colorPalettes[Constants.paletteIndex][1];

                int[] aTopColor = new int[]  { (iTopColor >> 16) & 0xFF, (iTopColor >>  8) & 0xFF, iTopColor & 0xFF  };
                int[] aBottomColor = new int[]  { (iBottomColor >> 16) & 0xFF, (iBottomColor >>  8) & 0xFF, iBottomColor & 0xFF  };
                // Per-channel step across 30 bands, in 16.16 fixed point. For a red channel going
                // from 0 to 255 the step is (255<<16)/30 = 557056, so band 15 gets 15*557056>>16 =
                // 127 and band 29 gets 246.
                int[] aAux = new int[]  { ((aBottomColor[0]-aTopColor[0])<<16) / 30, ((aBottomColor[1]-aTopColor[1])<<16) / 30, ((aBottomColor[2]-aTopColor[2])<<16) / 30  };

                // Thirty bands of 5 pixels each. The 128-pixel fill width is clipped to the
                // 64-pixel image.
                for (int iAux = 0, py = 0; iAux < 30; iAux++, py += 5)
                {
                    int r = aTopColor[0] + (iAux * aAux[0] >> 16);
                    int gims = aTopColor[1] + (iAux * aAux[1] >> 16);
                    int b = aTopColor[2] + (iAux * aAux[2] >> 16);

                    g.setColor(r << 16 | gims << 8 | b);

                    // The last band starts at y=145 and is drawn 35 pixels tall so it reaches past
                    // the bottom of the 160-pixel image.
                    if (iAux != 29)
                        g.fillRect(0, py, 128, 5);
                    else
                        g.fillRect(0, py, 128, 35);
                }

                // The same 64-pixel-wide image is kept in both fields; renderState draws one at
                // x=0 and the other at x=64 to cover the 128-pixel width.
                LevelAssets.backgroundImage = imgBackgr;
                LevelAssets.backgroundScaled = imgBackgr;
            }

            // musicStarted is reused as a play-once guard for the death and clear sounds in
            // updateState, so it must be cleared on every entry.
            musicStarted = false;

            startTime = (int)System.currentTimeMillis();

            break;
        }

		// Player setup has to come before the camera snap below, which reads the player's facing
		// and calls FighterController.update.
		FighterController.initLevel();
		loadBombValue();

		shaking = false;
		menuActive = false;

        cameraX = cameraY = 0;
        cameraLocked = false;

        // 143 = 13 rows × 11 columns, matching the -1..11 and -1..9 loops in updateCamera.
        bgTileBuffer = new byte[143];
        fgTileBuffer = new byte[bgTileBuffer.length];

        // With the camera at 0,0 this gives -81, which is one row and one column before the map
        // start. updateCamera reads such rows as empty by catching the failed array reads.
        curTileIndex = (cameraX / 16) + (cameraY / 16) * 80 - 80 - 1;

        panelWidth = LevelAssets.hudFrameImage.getWidth();
		panelHeight = LevelAssets.hudFrameImage.getHeight();

        // Pixels per percent of the HUD panel, in 10-bit fixed point. For a 50-pixel panel,
        // (50<<10)/100 = 512, that is half a pixel per percent.
        scaleFactor = (panelWidth << 10) / 100;
        FighterController.lifeBarScale = 101 * scaleFactor;

        // Places the bomb counter 5 pixels from the right edge of the 128-pixel screen.
        counterX = 123 - LevelAssets.bombsCounterImage.getWidth();
		showCounters = true;
		// Stages 3, 7, 11 and 15 hide the bomb counter and show the boss bar instead.
		switch (Constants.stageId) {
			case 3:
		    case 7:
		    case 11:
		    case 15:
				showCounters = false;
                break;
        }
		// Touch layout: the direction pad sits at the bottom left, inset a third of its width and
		// raised a quarter of it. The action button is at the bottom right, the special button
		// directly above it, and the jump button to the left of the action button.
		if (Constants.carLayout) {
			buttonWidth = LevelAssets.fistImage.getWidth();
			buttonHeight = LevelAssets.fistImage.getHeight();
			padSize = LevelAssets.directionImage.getWidth();
			padX = padSize / 3;
			padY = 160 - LevelAssets.directionImage.getHeight() - (padSize >> 2);
            buttonX = 128 - buttonWidth;
            actionButtonY = 160 - buttonHeight;
            specialButtonY = actionButtonY - buttonHeight;
            jumpButtonY = actionButtonY;
            resetPending = false;
            padDistance = 0;
            // Upper edge used by the push-left and push-right zones of handleTouchInput: a touch
            // lower on screen than this cannot trigger a push.
            padUpperLimit = padY + padSize / 3;
		}

		offsetX = 0;
		offsetY = 0;

        // Initial look-ahead from facing. updateCamera overwrites it on the next line, using the
        // player state as well.
        targetOffset = (FighterController.isMirrored() ? lookAhead : -lookAhead);

		updateCamera();
		FighterController.update();

		// When the offset left by updateCamera is not positive, the horizontal target is set to 16
		// before the snap.
		if (offsetX <= 0)
            targetX = 16;

		// The four loops move the camera one pixel at a time onto the target with no speed limit.
		// Each pixel is mirrored into offsetX or offsetY, so the tile offset stays consistent with
		// the camera.
		for (; cameraX > targetX - targetOffset;) {
            cameraX--;
            offsetX--;
        }

		for (; cameraX < targetX - targetOffset;) {
            cameraX++;
            offsetX++;
        }

        for (; cameraY > targetY;) {
            cameraY--;
            offsetY--;
        }

        for (; cameraY < targetY;) {
            cameraY++;
            offsetY++;
        }

		// Unlike updateCamera, which wraps only one axis per call, these loops fold every whole
		// tile of offset into curTileIndex. After them both offsets lie strictly between -16 and
		// 16.
		for (; offsetX >= 16;) {
            curTileIndex++;
            offsetX -= 16;
        }

		for (; offsetX <= -16;) {
            curTileIndex--;
            offsetX += 16;
        }

		for (; offsetY >= 16;) {
            curTileIndex += 80;
            offsetY -= 16;
        }

		for (; offsetY <= -16;) {
            curTileIndex -= 80;
            offsetY += 16;
        }

		int i_8_ = 0;

        // Tiles 15-17 under these tiles are negated so they are drawn with the shadow overlay
        try {
			// Walks all 50 rows of 80 tiles. The inner catch covers the first row, where the index
			// of the tile above is negative.
			for (int i_9_ = 0; i_9_ < 50; i_9_++) {
				for (int i_10_ = 0; i_10_ < 80; i_10_++) {
					tileValue = (LevelAssets.tileMap[i_8_++]);

                    try {
						switch (tileValue) {
							case 15:
							case 16:
                            case 17:
                                switch (LevelAssets.tileMap[i_8_ - 1 - 80]) {
                                    case 2: case 3: case 6: case 9: case 10: case 11: case 12: case 13: case 14: case 29:
                                    case 30:
										LevelAssets.tileMap[i_8_ - 1] = (byte) -LevelAssets.tileMap[i_8_ - 1];
										break;
								}
						}
					} catch (Exception exception) {
					}
				}
			}
		} catch (Exception exception) {
		}

		musicStarted = false;
        Constants.panelShown = true;
		updateCamera();
		levelReady = true;

		// Boss stages pick the boss to track and load the icon and bar images. If loading fails,
		// only a message is printed, and the sizes read below need those images.
		if (Constants.stageId == 3 || Constants.stageId == 7 || Constants.stageId == 11 || Constants.stageId == 15) {
			try {
				switch (Constants.stageId) {
                    case 3: bossActor = bossA;
                        break;
                    case 7: bossActor = bossB;
                        break;
                    case 11: bossActor = bossC;
                        break;
                    case 15: bossActor = bossD;
                        break;
                }

				bossIcon = Image. createImage("/boss_icon.png");
				barImage = Image.createImage("/marcohud.png");
			} catch (IOException ioexception) {
				System.out.println("No found graphics to load bar!");
			}

            // The bar starts full: both the scale and the displayed value equal the boss life
            // shifted into 8 fractional bits.
            maxPowerValue = maxPower = bossActor.getMaxLife() << 8;

            bossIconX = (64 - ((bossIcon.getWidth() + barImage.getWidth()) / 2));
			// With the touch layout the boss bar sits near the top at y=20; otherwise it sits on
			// the bottom edge.
			iconDrawY = (Constants.carLayout ? 20 : (160 - bossIcon.getHeight()));

            barImage.getWidth();
			barImage.getHeight();

            bossBarX = bossIconX + bossIcon.getWidth();
		}

		// Stages 12–14 shift the marker drawn above the player by 8 pixels instead of 16 in
		// renderState.
		switch (Constants.stageId) {
            case 12: case 13: case 14:
                showSpecialEffect = true;
				break;

            default: showSpecialEffect = false;
				break;
		}

        shakeOffset = 0;
		firstFrameDrawn = false;
	}

	/**
	 * Advances one frame. For state 50, while no result screen is showing, it runs shake, camera,
	 * player, blink cycle, bosses and every actor array, and tidies aim flags for touch play. On
	 * boss stages it eases the bar value. After death or clearance it plays a sound once and, once
	 * endDelay has passed and an action is pending, releases assets and changes state. The touch
	 * and key paths differ only in also setting targetMode to 2.
	 */
	public static void updateState(int state) {
		switch (state) {
			case 50: {
				// Support is cleared unless a platform or object kept it this frame. The hazard
				// loop below resets onPlatform before its actors update.
				if (!FighterController.onPlatform && !FighterController.onObject)
					FighterController.supported = false;

                if (!menuActive) {
                    if (Constants.shakeAllowed) {
                        if (shaking) {
                            if (shakeStep < shakeAmount) {
                                if (!shakeFlip) {
                                    // Alternating swings of shrinking size. With shakeAmount 4 the
                                    // offset starts at -2 and then goes 2, -1, 1, 0, and shaking
                                    // stops once shakeStep reaches 4.
                                    shakeOffset += (shakeAmount - shakeStep);
                                } else {
                                    shakeOffset += (-shakeAmount + shakeStep);
                                }
                                shakeStep++;
                                shakeFlip = !shakeFlip;
                            } else {
                                shakeOffset = 0;
                                shaking = false;
                                shakeFlip = false;
                            }
                        } else {
                            shakeOffset = 0;
                        }
                    } else {
                        shaking = false;
                        shakeOffset = 0;
                    }

					updateCamera();
					FighterController.update();

					// blinkTimer accumulates frame time and advances blinkFrame once it exceeds
					// 100. The frame wraps to 0 after 8, giving a nine-step colour cycle.
					if ((blinkTimer = (int) (blinkTimer + Constants.frameStep)) > 100) {
                        blinkFrame++;
                        blinkTimer = 0;
					}

					if (blinkFrame > 8)
                        blinkFrame = 0;

                    // Frame 0 restores the base colours and frame 4 blacks out both fills while
                    // switching the palette-1 fill to red. The other frames change only
                    // blinkColorB.
                    switch (blinkFrame) {
                        case 0:
                            blinkColorA = 0xFF0000;
							blinkColorB = 0xFF0000;
                            topGradientColor = 0xE6E6E6;
							break;
                        case 1:
                            blinkColorB = 0;
							break;
                        case 2:
                            blinkColorB = 0xFFFF00;
							break;
                        case 3:
                            blinkColorB = 0xFF00;
							break;
                        case 4:
                            blinkColorA = blinkColorB = 0;
							topGradientColor = 0xFF0000;
							break;
                        case 5:
                            blinkColorB = 0xFF0000;
							break;
                        case 6:
                            blinkColorB = 0;
							break;
                        case 7:
                            blinkColorB = 16776960;
							break;
                        case 8:
                            blinkColorB = 0;
							break;
					}

					// Bosses update before the other actors, and only the ones assigned for the
					// stage are non-null.
					if (bossA != null)
						bossA.update();

					if (bossB != null)
						bossB.update();

					if (bossC != null)
						bossC.update();

					if (bossD != null)
						bossD.update();

					// Each array must be non-null even when empty, because the length is read
					// directly. Each kind has its own activity test before update.
					if (enemiesA.length > 0)
                        for (int i_16_ = 0; i_16_ < enemiesA.length; i_16_++) {
                            if (enemiesA[i_16_].isActive()) {
                                enemiesA[i_16_].update();
                            }
                        }

					if (hitEffects.length > 0)
                        for (int i_17_ = 0; i_17_ < hitEffects.length; i_17_++) {
                            if (hitEffects[i_17_].isInRange()) {
                                hitEffects[i_17_].update();
                            }
                        }

					if (enemiesB.length > 0)
                        for (int i_18_ = 0; i_18_ < enemiesB.length; i_18_++) {
                            // Finished members of enemiesB are released first but still get update
                            // called in the same frame.
                            if (enemiesB[i_18_].isFinished())
                                enemiesB[i_18_].release();

                            enemiesB[i_18_].update();
                        }

					if (projectiles.length > 0)
                        for (int i_19_ = 0; i_19_ < projectiles.length; i_19_++) {
                            if (projectiles[i_19_].isActive()) {
                                projectiles[i_19_].update();
                            }
                        }

					// onPlatform is cleared only when hazards exist, so these actors can set it
					// again during their update.
					if (hazards.length > 0) {
                        FighterController.onPlatform = false;

                        for (int i_20_ = 0; i_20_ < hazards.length; i_20_++) {
                            if (hazards[i_20_].updateOnScreen())
                                hazards[i_20_].update();
                        }
                    }

					if (pickups.length > 0)
                        for (int i_21_ = 0; i_21_ < pickups.length; i_21_++) {
                            if (pickups[i_21_].checkPlayerNear()) {
                                pickups[i_21_].update();
                            }
                        }

					if (debris.length > 0)
                        for (int i_22_ = 0; i_22_ < debris.length; i_22_++) {
                            if (debris[i_22_].isActive()) {
                                debris[i_22_].update();
                            }
                        }

					if (explosions.length > 0)
                        for (int i_23_ = 0; i_23_ < explosions.length; i_23_++) {
                            if (explosions[i_23_].isActive()) {
                                explosions[i_23_].update();
                            }
                        }

					if (smokes.length > 0)
                        for (int i_24_ = 0; i_24_ < smokes.length; i_24_++) {
                            if (smokes[i_24_].checkPlayerNear()) {
								smokes[i_24_].update();
                            }
                        }

					// Touch play clears stale horizontal aim: always while the pad is shown in
					// targetMode 0 or 1. With the pad hidden it clears aim unless it is locked,
					// and also when no vertical input is held and the player is grounded and not
					// attacking.
					if (Constants.carLayout) {
                        if (Constants.panelShown) {
							if (Constants.targetMode <= 1)
                                Constants.aimRight = (Constants.aimLeft = false);
						} else {
                            if (!Constants.aimLocked) {
                                Constants.aimRight = (Constants.aimLeft = false);
                            }

                            if (!Constants.upHeld && !Constants.downHeld && !FighterController.isAirborne() && !FighterController.attacking) {
                                Constants.aimRight = (Constants.aimLeft = false);
                            }
						}
					}
				}

                switch (Constants.stageId) {
                    case 3: case 7: case 11: case 15:

                        // Eases the displayed boss value toward the current life, both in 8
                        // fractional bits. Going down it subtracts a quarter of the gap plus 1:
                        // from 25600 toward 20480 the gap is 5120, so one frame moves it to 24319.
                        int i_7_ = Math.abs(maxPowerValue - (bossActor.getMaxLife() << 8));

						if (maxPowerValue > (bossActor.getMaxLife() << 8)) {
							maxPowerValue -= (i_7_ / 4 + 1);

                            if (maxPowerValue < (bossActor.getMaxLife() << 8))
                                maxPowerValue = (bossActor.getMaxLife() << 8);
                        } else if (maxPowerValue < (bossActor.getMaxLife() << 8)) {
                            // Rising values move a quarter of the gap plus 256 per frame, then are
                            // clamped so they never pass the target.
                            maxPowerValue += (i_7_ / 4 + 256);

                            if (maxPowerValue > (bossActor.getMaxLife() << 8)) {
								maxPowerValue = (bossActor.getMaxLife() << 8);
							}
                        }
                        break;
                }
			}
		}

        // Exit handling runs every frame even while the scene is still active, so the death and
        // clear branches key only on these two flags.
        if ((FighterController.isDead()) || menuActive) {
			if (FighterController.isDead()) {
				// The death sound plays only once because musicStarted is set on the first pass.
				if (!musicStarted) {
					musicStarted = true;
					SoundManager.stopAll();
					SoundManager.play((byte) 3, false, 0);
				}

                if (!Constants.carLayout) {
                    // Leaving needs both endDelay milliseconds since startTime and a pending
                    // action. Assets are cleared before the state change, and the action flag is
                    // consumed so it cannot fire twice.
                    if ((int) System.currentTimeMillis() - startTime > endDelay && Constants.actionPending) {
                        LevelAssets.clearAll();
                        Constants.changeState(13, true);
                        loadBombValue();
                        Constants.actionPending = false;
                        return;
                    }
                } else if ((int) System.currentTimeMillis() - startTime > endDelay && Constants.actionPending) {
                    LevelAssets.clearAll();
                    Constants.changeState(13, true);
                    loadBombValue();
                    Constants.actionPending = false;
                    Constants.targetMode = 2;
                    return;
                }
			} else {
				// Clearing the level plays sound 2 once, marks the player cleared, and counts the
				// bombs found on normal stages for the "n / 4" line.
				if (menuActive) {
					if (!musicStarted) {
						SoundManager.stopAll();
						SoundManager.play((byte) 2, false, 0);
						musicStarted = true;
					}

					FighterController.setLevelCleared(true);

                    // Boss stages have no count, so the value stays 0 for them.
                    unusedBombSlot = 0;

					switch (Constants.stageId) {

						case 0: unusedBombSlot = Audio.countBombs(bombsStage0);
							break;

						case 1: unusedBombSlot = Audio.countBombs(bombsStage1);
							break;

						case 2: unusedBombSlot = Audio.countBombs(bombsStage2);
							break;

						case 4: unusedBombSlot = Audio.countBombs(bombsStage4);
							break;

                        case 5: unusedBombSlot = Audio.countBombs(bombsStage5);
							break;

                        case 6: unusedBombSlot = Audio.countBombs(bombsStage6);
							break;

                        case 8: unusedBombSlot = Audio.countBombs(bombsStage8);
							break;

                        case 9: unusedBombSlot = Audio.countBombs(bombsStage9);
							break;

                        case 10: unusedBombSlot = Audio.countBombs(bombsStage10);
							break;

                        case 12: unusedBombSlot = Audio.countBombs(bombsStage12);
							break;

                        case 13: unusedBombSlot = Audio.countBombs(bombsStage13);
							break;

                        case 14: unusedBombSlot = Audio.countBombs(bombsStage14);
							break;
					}
				}

                // Key-driven exit after a clear. Boss stages record progress in bombCode (stage 3
                // sets positions 0 and 1, stage 7 positions 0 and 2, stage 11 positions 0 and 3)
                // and stage 15 sets the bonus flag. Starting from "1000", stages 3, 7 and 11 give
                // "1100", "1110" and "1111".
                if (!Constants.carLayout) {
				    if ((int) System.currentTimeMillis() - startTime > endDelay && Constants.actionPending) {
					switch (Constants.stageId) {
						case 3:

                            bombCode = ("11" + bombCode.charAt(2)) + (bombCode.charAt(3));
                            break;

						case 7:

                            bombCode = ("1" + bombCode.charAt(1)) + ("1") + (bombCode.charAt(3));
							break;

						case 11:

                            bombCode = ("1" + bombCode.charAt(1)) + (bombCode.charAt(2)) + ("1");
							break;

						case 15:

                            MenuScreen.bonusFlag = 1;
							break;
					}

					LevelAssets.clearAll();
					Audio.playCue(2);
					loadBombValue();
					Constants.actionPending = false;

                    // The first time all four flags are set the scene goes to state 15 instead.
                    // Otherwise boss stages go to state 12 and the rest to state 13.
                    if (bombCode.equals("1111") && secretUnlocked == -1) {
						secretUnlocked = 1;
						Constants.changeState(15, true);
					}

					else {
						switch (Constants.stageId) {
							case 3:
							case 7:
							case 11:
							case 15:
								Constants.changeState(12, true);
								break;

                            default:
                                Constants.changeState(13, true);
                        }
					}
					return;
				}
                } else if ((int) System.currentTimeMillis() - startTime > endDelay && Constants.actionPending) {
                    switch (Constants.stageId) {
                        case 3:
                            bombCode = ("11" + bombCode.charAt(2)) + (bombCode.charAt(3));
                            break;
                        case 7:
                            bombCode = ("1" + bombCode.charAt(1)) + ("1") + (bombCode.charAt(3));
                            break;
                        case 11:
                            bombCode = ("1" + bombCode.charAt(1)) + (bombCode.charAt(2)) + ("1");
                            break;
                        case 15:
                            MenuScreen.bonusFlag = 1;
                            break;
                    }

                    LevelAssets.clearAll();
                    Audio.playCue(2);
                    loadBombValue();
                    Constants.actionPending = false;
                    Constants.targetMode = 2;

                    if (bombCode.equals("1111") && secretUnlocked == -1) {
                        secretUnlocked = 1;
                        Constants.changeState(15, true);
                        return;
                    }
                    // Boss stages go to state 12, as with keys.
                    Constants.changeState(Constants.stageId % 4 == 3 ? 12 : 13, true);
                }
            }
		}
	}

	/**
	 * Draws state 50 in layers: shaken translation, parallax backdrop, the tile window, actors in
	 * a fixed order, then either the death or clear banners or the HUD. Then come the boss bar and
	 * a white flash for player state 15. It reads the buffers and offsets filled by updateCamera,
	 * so it shows the camera as of the last update. The very first call after enterState ends by
	 * blacking out the screen.
	 */
	public static void renderState(Graphics g, int state) {
		switch (state) {
        case 50:

            // The shake translation is applied only while the player is alive, and it stays on g
            // for the rest of the frame.
            if (Constants.shakeAllowed && !FighterController.isDead())
				g.translate(shakeOffset, 0);

			Graphics g_35_ = g;
            // The backdrop moves one pixel per eight camera pixels: cameraY 890 puts it at 0 and
            // cameraY 810 at 10.
            int verticalOffset = -(cameraY - 890) >> 3;

            // Solid fills above and below the middle of the backdrop cover the screen areas the
            // 160-pixel image does not reach.
            int i_36_ = verticalOffset + (LevelAssets.backgroundImage.getHeight() >> 1);

            switch (Constants.paletteIndex) {
                case 0:
                    g_35_.setColor(0xFFFFF7);
                    g_35_.fillRect(0, 0, 128, i_36_);
                    g_35_.setColor(0xB5B5BD);
                    g_35_.fillRect(0, i_36_, 128, 160 - verticalOffset);
                    break;
                case 1:
                    g_35_.setColor(0, 0, 0);
                    g_35_.fillRect(0, 0, 128, i_36_);
                    g_35_.setColor(80984);
                    g_35_.fillRect(0, i_36_, 128, 160 - verticalOffset);
                    break;
                case 2:
                    g_35_.setColor(265221);
                    g_35_.fillRect(0, 0, 128, i_36_);
                    g_35_.setColor(9157203);
                    g_35_.fillRect(0, i_36_, 128, 160 - verticalOffset);
                    break;
                case 3:
                    g_35_.setColor(5026290);
                    g_35_.fillRect(0, 0, 128, i_36_);
                    g_35_.setColor(3280391);
                    g_35_.fillRect(0, i_36_, 128, 160 - verticalOffset);
                    break;
            }

            if(LevelAssets.backgroundImage != null) {
                g_35_.drawImage(LevelAssets.backgroundImage, 0, verticalOffset, 0);
                g_35_.drawImage(LevelAssets.backgroundScaled, 0 + 64, verticalOffset, 0);
            }

			int i_37_ = 0;
			int i_38_ = 0;

            try {
                // Draws the 11×13 window starting one tile up and left of the screen. Each cell
                // lands at column*16 - offsetX - 16 and row*16 - offsetY - 16, so partial edge
                // tiles are covered. Any failed draw ends the whole tile pass through the catch.
                for (int i_41_ = 0; i_41_ < 13; i_41_++) {
                    for (int i_42_ = 0; i_42_ < 11; i_42_++) {
                        // Buffer value minus 2 equals map value minus 1. Map value 0 and cells
                        // outside the map therefore give negative indices and draw nothing.
                        int j = bgTileBuffer[i_37_] - 2;

						// In palette 0, frames 34 and 29 get a 16×16 fill in the current blink
						// colours behind them.
						if (Constants.paletteIndex == 0) {
                            if (j == 0x22) {
                                g.setColor(blinkColorA);
                                g.fillRect((i_42_ << 4) - offsetX - 16, (i_41_ << 4) - offsetY - 16, 16, 16);
                            }

                            if (j == 0x1D) {
                                g.setColor(blinkColorB);
                                g.fillRect((i_42_ << 4) - offsetX - 16, (i_41_ << 4) - offsetY - 16, 16, 16);
                            }
                        }

                        if (j >= 0) {
                            g.drawImage(LevelAssets.tileFrames[j], (i_42_ << 4) - offsetX - 16, (i_41_ << 4) - offsetY - 16, 0);
                        } else if (j < -2) {
                            g.drawImage(LevelAssets.tileFrames[-j - 2], (i_42_ << 4) - offsetX - 16, (i_41_ << 4) - offsetY - 16, 0);
                            g.drawImage(LevelAssets.shadowImage, (i_42_ << 4) - offsetX - 16, (i_41_ << 4) - offsetY - 16, 0);
                        }

						int i_44_;

                        // The second layer draws over the first. Palette 1 fills the blink colour
                        // behind frames 32 and 33, and palette 3 lowers frame 17 by one pixel.
                        if ((i_44_ = fgTileBuffer[i_38_] - 2) >= 0) {
                            if (Constants.paletteIndex == 1 && (i_44_ == 32 || i_44_ == 33)) {
                                g.setColor(topGradientColor);
                                g.fillRect((i_42_ << 4) - offsetX - 16, (i_41_ << 4) - offsetY - 16, 16, 16);
                            }

                            int i_45_ = 0;

                            if (Constants.paletteIndex == 3 && i_44_ == 17) {
                                i_45_ = 1;
                            }

                            g.drawImage(LevelAssets.tileFrames[i_44_], (i_42_ << 4) - offsetX - 16, (i_41_ << 4) - offsetY - 16 + i_45_, 0);
                        }

                        i_38_++;
                        i_37_++;
                    }
                }
			} catch (Exception objException) {
			}

			// Actor draw order sets layering: hit effects, pickups, both enemy groups,
			// projectiles, debris and explosions go under the player; bosses, smokes and hazards
			// go over it.
			if (hitEffects.length > 0)
				for (int i_46_ = 0; i_46_ < hitEffects.length; i_46_++) {
					if (hitEffects[i_46_].isInRange()) {
						hitEffects[i_46_].render(g);
					}
				}
            LevelAssets.sierraSprite.nextFrame();

            for (int i_47_ = 0; i_47_ < pickups.length; i_47_++) {
                if (pickups[i_47_].isActive()) {
					pickups[i_47_].paint(g);
				}
            }

			if (enemiesA.length > 0) {
				for (int i_48_ = 0; i_48_ < enemiesA.length; i_48_++) {
					if (enemiesA[i_48_].isVisible()) {
						enemiesA[i_48_].draw(g);
					}
				}
			}

			if (enemiesB.length > 0) {
				for (int i_49_ = 0; i_49_ < enemiesB.length; i_49_++) {
					if (enemiesB[i_49_].isVisible()) {
						enemiesB[i_49_].draw(g);
					}

					// The overlay of every enemiesB member is drawn even when the member itself is
					// not visible.
					enemiesB[i_49_].drawOverlay(g);
				}
			}

			if (projectiles.length > 0) {
				for (int i_50_ = 0; i_50_ < projectiles.length; i_50_++) {
					if (projectiles[i_50_].isVisible()) {
						projectiles[i_50_].draw(g);
					}
				}
			}

			if (debris.length > 0) {
				for (int i_51_ = 0; i_51_ < debris.length; i_51_++) {
					if (debris[i_51_].isVisible()) {
						debris[i_51_].draw(g);
					}
				}
			}

			if (explosions.length > 0) {
				for (int i_52_ = 0; i_52_ < explosions.length; i_52_++) {
					if (explosions[i_52_].isVisible()) {
						explosions[i_52_].draw(g);
					}
				}
			}

            // Marker drawn with its bottom centre above the player's screen position, offset 16
            // pixels right, or 8 on stages 12–14.
            if (FighterController.canAttack) {
                if (!showSpecialEffect) {
                    g.drawImage(LevelAssets.exitImage, playerX - cameraX + 16, playerY - cameraY, 33);
                } else {
                    g.drawImage(LevelAssets.exitImage, playerX - cameraX + 8, playerY - cameraY, 33);
                }
			}

			FighterController.draw(g);

			if (bossA != null)
				bossA.paint(g);

			if (bossB != null)
				bossB.draw(g);

			if (bossC != null)
				bossC.render(g);

			if (bossD != null)
				bossD.paint(g);

			if (smokes.length > 0) {
				for (int i_53_ = 0; i_53_ < smokes.length; i_53_++) {
					if (smokes[i_53_].isHit()) {
						smokes[i_53_].paint(g);
					}
				}
			}

			if (hazards.length > 0) {
				for (int i_54_ = 0; i_54_ < hazards.length; i_54_++) {
					if (hazards[i_54_].isOnScreen()) {
						hazards[i_54_].draw(g);
					}
				}
			}

			// Result banners replace the HUD. Each banner is a right-anchored corner at the text's
			// left edge, strips tiled while they have not covered the text width, and a
			// left-anchored corner at the right edge.
			if (FighterController.isDead() || menuActive) {
				if (FighterController.isDead()) {
					textWidth = TextRenderer
							.measureText(1, Constants.labels[34]);

					g.drawImage(LevelAssets.cornerRedImage, 64 - (textWidth >> 1), 80, 10);

					// The strip count is rounded up. For text 50 pixels wide and strips 8 pixels
					// wide, i runs 0..6 and the 7 strips cover 56 pixels.
					for (int i_63_ = 0; i_63_ * LevelAssets.redImage.getWidth() < textWidth; i_63_++) {
						g.drawImage(LevelAssets.redImage, 64
								- (textWidth >> 1)
                                + i_63_ * LevelAssets.redImage.getWidth(), 80, 6);
					}

					g.drawImage(LevelAssets.cornerRedAlpha, 64 + (textWidth >> 1),
							80, 6);

                    TextRenderer.drawText(g, 1, Constants.labels[34], 64, 80, 3, -1);
				} else if (menuActive) {
					g.setColor(16374373);

					textWidth = TextRenderer.measureText(1, Constants.labels[33]);

					g.drawImage(LevelAssets.cornerGreenImage, 64 - (textWidth >> 1), 58, 10);

					for (int i_64_ = 0; i_64_ * LevelAssets.greenImage.getWidth() < textWidth; i_64_++) {
						g.drawImage(LevelAssets.greenImage, 64 - (textWidth >> 1) + i_64_ * LevelAssets.greenImage.getWidth(), 58, 6);
					}

					g.drawImage(LevelAssets.cornerGreenAlpha, 64 + (textWidth >> 1), 58, 6);

                    TextRenderer.drawText(g, 1, Constants.labels[33], 64, 58, 3, -1);

                    // Normal stages add the bomb line, drawn on red while fewer than 4 were found
                    // and on green once all 4 are found.
                    if (Constants.stageId != 3 && Constants.stageId != 7 && Constants.stageId != 11 && Constants.stageId != 15) {
                        textWidth = TextRenderer.measureText(1, Constants.labels[35] + "  " + unusedBombSlot + " / 4");

                        if (unusedBombSlot < 4) {
                            g.drawImage(LevelAssets.cornerRedImage, 64 - (textWidth >> 1), 106, 10);
                            for (int i_65_ = 0; i_65_ * LevelAssets.redImage.getWidth() < textWidth; i_65_++) {
                                g.drawImage(LevelAssets.redImage, 64 - (textWidth >> 1) + i_65_ * LevelAssets.redImage.getWidth(), 106, 6);
                            }
                            g.drawImage(LevelAssets.cornerRedAlpha, 64 + (textWidth >> 1), 106, 6);
                        } else {
                            g.drawImage(LevelAssets.cornerGreenImage, 64 - (textWidth >> 1), 106, 10);
                            for (int i_65_ = 0; i_65_ * LevelAssets.greenImage.getWidth() < textWidth; i_65_++) {
                                g.drawImage(LevelAssets.greenImage, 64 - (textWidth >> 1) + i_65_ * LevelAssets.greenImage.getWidth(), 106, 6);
                            }
                            g.drawImage(LevelAssets.cornerGreenAlpha, 64 + (textWidth >> 1), 106, 6);
                        }

                        // Language 5 shows the total before the count.
                        if (Settings.language != 5)
                            TextRenderer.drawText(g, 1, Constants.labels[35] + "  " + unusedBombSlot + " / 4", 64, 106, 3, -1);
                        else
                            TextRenderer.drawText(g, 1, Constants.labels[35] + " 4 / " + unusedBombSlot + " ", 64, 106, 3, -1);
				    }
                }
			} else if (!menuActive) {
				Graphics g_56_ = g;

				g_56_.setColor(0);

				// Life bar: a black panel, a red fill as wide as FighterController reports, then
				// the frame image on top. The power bar below is half the panel height.
				g_56_.fillRect(5, 5, panelWidth, panelHeight);

				g_56_.setColor(16711680);

				g_56_.fillRect(5, 5, FighterController.getLifeBarWidth(), panelHeight);
				g_56_.drawImage(LevelAssets.hudFrameImage, 5, 5, 0);

				g_56_.setColor(0);
				g_56_.fillRect(5, 5 + panelHeight, panelWidth, panelHeight >> 1);
				// While the special is ready the power fill turns black whenever pulseTimer % 16
				// is 9..15, making it blink.
				if (FighterController.specialReady && Constants.pulseTimer % 16 > 8)
					g_56_.setColor(0);
				else
					g_56_.setColor(-15801074);
				g_56_.fillRect(5, 5 + panelHeight, FighterController.getPowerBarWidth(),
						panelHeight >> 1);
				g_56_.drawImage(LevelAssets.hudFrame2Image, 5,
						5 + panelHeight, 0);

				if (showCounters) {
					g_56_.drawImage(LevelAssets.bombsCounterImage, counterX, 5, 20);

					// lifeCount 0–4 lights that many of the four slots from the left with frame 1.
					// Any other value draws no slots.
					switch (lifeCount) {

						case 0:
							LevelAssets.bombButtonSprite.setFrame(0);
							LevelAssets.bombButtonSprite.setPosition(counterX + 3, 19);
							LevelAssets.bombButtonSprite.paint(g_56_);

							LevelAssets.bombButtonSprite.setFrame(0);
							LevelAssets.bombButtonSprite.setPosition(counterX + 17, 19);
							LevelAssets.bombButtonSprite.paint(g_56_);

							LevelAssets.bombButtonSprite.setFrame(0);
							LevelAssets.bombButtonSprite.setPosition(counterX + 32, 19);
							LevelAssets.bombButtonSprite.paint(g_56_);

							LevelAssets.bombButtonSprite.setFrame(0);
							LevelAssets.bombButtonSprite.setPosition(counterX + 47, 19);
							LevelAssets.bombButtonSprite.paint(g_56_);
							break;

						case 1:
							LevelAssets.bombButtonSprite.setFrame(1);
							LevelAssets.bombButtonSprite.setPosition(counterX + 3, 19);
							LevelAssets.bombButtonSprite.paint(g_56_);

							LevelAssets.bombButtonSprite.setFrame(0);
							LevelAssets.bombButtonSprite.setPosition(counterX + 17, 19);
							LevelAssets.bombButtonSprite.paint(g_56_);

							LevelAssets.bombButtonSprite.setFrame(0);
							LevelAssets.bombButtonSprite.setPosition(counterX + 32, 19);
							LevelAssets.bombButtonSprite.paint(g_56_);

							LevelAssets.bombButtonSprite.setFrame(0);
							LevelAssets.bombButtonSprite.setPosition(counterX + 47, 19);
							LevelAssets.bombButtonSprite.paint(g_56_);
							break;

						case 2:
							LevelAssets.bombButtonSprite.setFrame(1);
							LevelAssets.bombButtonSprite.setPosition(counterX + 3, 19);
							LevelAssets.bombButtonSprite.paint(g_56_);

							LevelAssets.bombButtonSprite.setFrame(1);
							LevelAssets.bombButtonSprite.setPosition(counterX + 17, 19);
							LevelAssets.bombButtonSprite.paint(g_56_);

							LevelAssets.bombButtonSprite.setFrame(0);
							LevelAssets.bombButtonSprite.setPosition(counterX + 32, 19);
							LevelAssets.bombButtonSprite.paint(g_56_);

							LevelAssets.bombButtonSprite.setFrame(0);
							LevelAssets.bombButtonSprite.setPosition(counterX + 47, 19);
							LevelAssets.bombButtonSprite.paint(g_56_);
							break;

						case 3:
							LevelAssets.bombButtonSprite.setFrame(1);
							LevelAssets.bombButtonSprite.setPosition(counterX + 3, 19);
							LevelAssets.bombButtonSprite.paint(g_56_);

							LevelAssets.bombButtonSprite.setFrame(1);
							LevelAssets.bombButtonSprite.setPosition(counterX + 17, 19);
							LevelAssets.bombButtonSprite.paint(g_56_);

							LevelAssets.bombButtonSprite.setFrame(1);
							LevelAssets.bombButtonSprite.setPosition(counterX + 32, 19);
							LevelAssets.bombButtonSprite.paint(g_56_);

							LevelAssets.bombButtonSprite.setFrame(0);
							LevelAssets.bombButtonSprite.setPosition(counterX + 47, 19);
							LevelAssets.bombButtonSprite.paint(g_56_);
							break;

						case 4:
							LevelAssets.bombButtonSprite.setFrame(1);
							LevelAssets.bombButtonSprite.setPosition(counterX + 3, 19);
							LevelAssets.bombButtonSprite.paint(g_56_);

							LevelAssets.bombButtonSprite.setFrame(1);
							LevelAssets.bombButtonSprite.setPosition(counterX + 17, 19);
							LevelAssets.bombButtonSprite.paint(g_56_);

							LevelAssets.bombButtonSprite.setFrame(1);
							LevelAssets.bombButtonSprite.setPosition(counterX + 32, 19);
							LevelAssets.bombButtonSprite.paint(g_56_);

							LevelAssets.bombButtonSprite.setFrame(1);
							LevelAssets.bombButtonSprite.setPosition(counterX + 47, 19);
							LevelAssets.bombButtonSprite.paint(g_56_);
							break;
					}
				}
				if (Constants.carLayout) {

					if (!FighterController.isDead() && !menuActive) {
						if (Constants.panelShown) {
							g_56_.drawImage(LevelAssets.directionImage, padX, padY,
									0);
							// The knob follows the finger. Inside half the pad size it is drawn at
							// the raw touch point (touchX/touchY in targetMode 3, the alternate
							// point otherwise); beyond that it stays at knobX/knobY on the pad
							// rim. When the pad is not touched it rests at the pad centre.
							if (Constants.targetMode != 1 && touchingPad) {

								if (padDistance < padSize >> 1) {
									if (Constants.targetMode == 3)
										g_56_.drawImage(LevelAssets.padBallImage,
                                                Constants.touchX, Constants.touchY,
												3);
									else
										g_56_.drawImage(LevelAssets.padBallImage,
                                                Constants.altTouchX, Constants.altTouchY,
												3);
								} else
									g_56_.drawImage(LevelAssets.padBallImage, knobX,
                                            knobY, 3);
							} else
								g_56_.drawImage(LevelAssets.padBallImage, padX
                                        + (padSize >> 1), padY
                                        + (padSize >> 1), 3);

							g_56_.drawImage(LevelAssets.fistImage, buttonX, actionButtonY, 0);

							g_56_.drawImage(LevelAssets.jumpImage, buttonX - buttonWidth, jumpButtonY, 0);

							if (FighterController.specialReady)
								g_56_.drawImage(LevelAssets.magicImage, buttonX, specialButtonY,
										0);
						}
						// Anchor 24 is TOP|RIGHT, so the pause image sits in the top-right corner.
						g_56_.drawImage(LevelAssets.pauseImage, 128, 0,
                                24);
					}
				} else {
					// Key layout: pause in the bottom-right corner, and while the special is ready
					// the power image anchored BOTTOM|LEFT at the bottom-left corner.
					g_56_.drawImage(LevelAssets.pauseImage,
							128 - LevelAssets.pauseImage.getWidth(),
							160 - LevelAssets.pauseImage.getHeight(), 0);

					if (FighterController.specialReady)
						g_56_.drawImage(LevelAssets.powerImage, 0, 160,
								36);
				}

				g_56_ = g;

                // The boss bar has a black back, then a red fill that blinks on odd flashTimer
                // frames while the shown value is still easing, then the icon and the bar frame on
                // top.
                if (Constants.stageId == 3 || Constants.stageId == 7 || Constants.stageId == 11 || Constants.stageId == 15) {
                    g_56_.setColor(0);
                    g_56_.fillRect(bossBarX, iconDrawY + (bossIcon.getHeight() >> 1)
                                    - (barImage.getHeight() >> 1),
                            barImage.getWidth(), barImage.getHeight());

                    if (maxPowerValue == (bossActor.getMaxLife() << 8) || Constants.flashTimer % 2 <= 0) {
                        g_56_.setColor(16711680);

                        boolean bool = (menuActive || bossActor.dead);

                        // Fill width is value × bar width / full-scale value, kept at 5 pixels or
                        // more, and 0 once the level is cleared or the boss is dead. With a
                        // 60-pixel bar at half life, 12800*60/25600 = 30 pixels.
                        int i_58_ = bool ? 0 :
                                ((maxPowerValue * barImage.getWidth()) / maxPower > 5 ? (maxPowerValue * barImage.getWidth()) / maxPower
                                        : 5);

                        if (i_58_ > 0) {
                            g_56_.fillRect(bossBarX, iconDrawY + (bossIcon.getHeight() >> 1)
                                            - (barImage.getHeight() >> 1),
                                    i_58_, barImage.getHeight());
                        }
                    }

                    g_56_.drawImage(bossIcon, bossIconX, iconDrawY, 0);

                    g_56_.drawImage(barImage, bossBarX, iconDrawY
                                    + (bossIcon.getHeight() >> 1)
                                    - (barImage.getHeight() >> 1), 0);
                }
			}

            if (!menuActive) {
				// Player state 15 flashes the screen white after 16 ticks. The clip is reset to
				// the full screen and the fill is narrowed by the shake offset on both sides.
				if (FighterController.getState() == 15) {
					if (FighterController.getStateTimer() > 16) {
						if (Constants.shakeAllowed) {
							if (Constants.isFlashActive(Constants.flashTimer)) {
								g.setClip(0, 0, 128, 160);
								g.setColor(-1);
								g.fillRect(shakeOffset, 0, 128 - (shakeOffset << 1), 160);
							}
						} else if (Constants.isFlashActive(Constants.flashMode)) {
							g.setClip(0, 0, 128, 160);
							g.setColor(-1);
							g.fillRect(shakeOffset, 0, 128 - (shakeOffset << 1), 160);
						}

					}
				}
			}
		}

		// Runs after all drawing, so the first frame after entering the level is shown black.
		if (!firstFrameDrawn) {
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, 128, 160);
			firstFrameDrawn = true;
		}
	}

	/**
	 * Moves the camera one frame toward targetX - targetOffset and targetY, at speeds chosen from
	 * the player's motion, then refills the tile window. Solid and platform cells are passed to
	 * FighterController as screen coordinates. Falling below the view locks the camera and damages
	 * the player. Horizontal motion is bounded between 16 and cameraLimit.
	 */
	private static void updateCamera() {
		// While unlocked, speeds follow the player: airborne uses its own speeds, while grounded
		// uses the base speed horizontally. Vertically, grounded play uses -speedY once the player
		// is more than 107 pixels below the top, and twice the base speed otherwise.
		if (!cameraLocked) {
			if (FighterController.isAirborne()) {
				scrollSpeedX = FighterController.getSpeedX();
				scrollSpeedY = FighterController.getSpeedY();
				if (FighterController.getState() == 9)
					scrollSpeedY = FighterController.getBaseSpeed() << 1;

				// A player more than 160 pixels below the camera top is off screen. The camera
				// locks, and a living player is stopped and takes 150 damage.
				if (FighterController.getY() - cameraY > 160) {
					setCameraLocked(true);
					FighterController.fallOut();

					if (!FighterController.isDead()) {
						FighterController.stopMovement();
						FighterController.damage(150,
								FighterController.isMirrored(), false, true);
					}
				}

				// A player nearer the top than its own height makes the camera move up at twice
				// the base speed.
				if (FighterController.getY() - cameraY < FighterController
						.getHeight()) {
					scrollSpeedY = FighterController.getBaseSpeed() << 1;
				}
			} else {
				scrollSpeedX = FighterController.getBaseSpeed();

				if (FighterController.getY() - cameraY > 107) {
					scrollSpeedY = -FighterController.getSpeedY();
				} else
					scrollSpeedY = FighterController.getBaseSpeed() << 1;
			}

			// Look-ahead of 16 pixels against the facing direction, or none in player state 17.
			if (FighterController.getState() != 17) {
				if (FighterController.isMirrored()) {
                    targetOffset = -lookAhead;
				} else
                    targetOffset = lookAhead;
			} else
                targetOffset = 0;
		} else {
			// A locked camera uses base speed on both axes and decays the look-ahead by one pixel
			// per frame toward 0.
			scrollSpeedX = FighterController.getBaseSpeed();
			scrollSpeedY = FighterController.getBaseSpeed();

            if (targetOffset > 0) {
                targetOffset--;
            }

            if (targetOffset < 0) {
                targetOffset++;
            }
		}

		// Three-step approach: more than two speeds away moves two speeds, more than one speed
		// away moves one speed, otherwise one pixel. With speed 3 and a goal of 100, cameraX 110
		// goes to 104, then 101, then 100.
		if (cameraX > 16) {
			if (cameraX > targetX + (scrollSpeedX << 1) - targetOffset) {
                offsetX -= (scrollSpeedX << 1);
                cameraX -= (scrollSpeedX << 1);
			} else if (cameraX > targetX + scrollSpeedX - targetOffset) {
                offsetX -= scrollSpeedX;
                cameraX -= scrollSpeedX;
			} else if (cameraX > targetX - targetOffset) {
                cameraX--;
                offsetX--;
			}
		}

		// Rightward motion uses the same steps, capped by cameraLimit.
		if (cameraX < cameraLimit) {
			if (cameraX < targetX - (scrollSpeedX << 1) - targetOffset) {
                offsetX += (scrollSpeedX << 1);
                cameraX += (scrollSpeedX << 1);
			} else if (cameraX < targetX - scrollSpeedX - targetOffset) {
                offsetX += scrollSpeedX;
                cameraX += scrollSpeedX;
			} else if (cameraX < targetX - targetOffset) {
                cameraX++;
                offsetX++;
			}
		}

		// Upward correction moves a single speed even when more than two speeds away.
		if (cameraY > targetY + (scrollSpeedY << 1)) {
            offsetY -= (scrollSpeedY);
            cameraY -= (scrollSpeedY);
		} else if (cameraY > targetY) {
            cameraY--;
            offsetY--;
		}

        // Downward correction is skipped while the player is falling, except in player state 9.
        if (!FighterController.falling || FighterController.getState() == 9) {
            if (cameraY < targetY - (scrollSpeedY << 1)) {
                offsetY += scrollSpeedY;
                cameraY += scrollSpeedY;
            } else if (cameraY < targetY) {
                cameraY++;
                offsetY++;
            }
        }

        // Only one axis wraps per call because of the else-if chain. A larger offset on the other
        // axis is folded in on later calls.
        if (offsetX >= 16) {
            curTileIndex++;
            offsetX -= 16;
        } else if (offsetX <= -16) {
            curTileIndex--;
            offsetX += 16;
        } else if (offsetY >= 16) {
            curTileIndex += 80;
            offsetY -= 16;
        } else if (offsetY <= -16) {
            curTileIndex -= 80;
            offsetY += 16;
        }

		int i_66_ = 0;
		int i_67_ = 0;
		int i_68_ = 0;

		// Fills the 13×11 window from the map, starting at curTileIndex. After each row, i_66_
		// skips the 69 map cells (80 - 11) up to the same column of the next map row.
		for (int i_69_ = -1; i_69_ < 12; i_69_++) {
			try {
				for (int i_70_ = -1; i_70_ < 10; i_70_++) {
                    // Map values 1, 2, 3, 7, 8, 9, 10, 11, 43 and 44 are registered as solid, and
                    // 5, 12, 13 and 14 as platforms. Negated shaded tiles match neither list.
                    tileValue = LevelAssets.tileMap[i_66_ + curTileIndex];
                    bgTileBuffer[i_67_] = (byte) (tileValue + 1);

					if (tileValue != 0) {
						switch (tileValue) {
							case 1:
							case 2:
							case 3:
							case 7:
							case 8:
                            case 9: case 10: case 11: case 43: case 44:
                                tileScreenX = i_70_ * 16 - offsetX;
                                tileScreenY = i_69_ * 16 - offsetY;
                                FighterController.addSolidTile(tileScreenX, tileScreenY);
								break;
                            case 12: case 5: case 13: case 14:
                                tileScreenX = i_70_ * 16 - offsetX;
                                tileScreenY = i_69_ * 16 - offsetY;
                                FighterController.addPlatformTile(tileScreenX, tileScreenY);
								break;
						}

					}

                    // The second layer registers only platforms, for values 3, 5 and 9–14.
                    tileValue = LevelAssets.tileMapSecond[i_66_ + curTileIndex];

					try {
						switch (tileValue) {
                            case 3: case 5: case 9: case 10: case 11: case 12: case 13: case 14:
                                tileScreenX = i_70_ * 16 - offsetX;
                                tileScreenY = i_69_ * 16 - offsetY;
                                FighterController.addPlatformTile(tileScreenX, tileScreenY);
								break;
						}

                        fgTileBuffer[i_67_] = (byte) (tileValue + 1);
					} catch (Exception objException) {
					}

					i_67_++;
					i_66_++;
					i_68_++;
				}

			} catch (Exception objException) {
				// A failed map read (a window row before or past the map) writes empty cells, 0 in
				// the background and -1 in the foreground, from the current buffer position
				// onward.
				try {
					for (int i_71_ = -1; i_71_ < 10; i_71_++) {
						tileValue = -1;

                        bgTileBuffer[i_67_] = (byte) (tileValue + 1);
                        fgTileBuffer[i_67_] = (byte) tileValue;

						i_67_++;
						i_66_++;
						i_68_++;
					}
				} catch (Exception objException1) {
				}
			}

            // Advances the map index to the start of the window's next row, whatever number of
            // cells this row consumed.
            i_66_ += (80 - i_68_);
			i_68_ = 0;
		}
	}

	/**
	 * Counts tile rows downward from the row below posY, in the column under the horizontal
	 * centre, up to and including the first tile in the listed set. With posY 32 (row 2) and such
	 * a tile at row 5 it returns 3. The loop stops only on a listed tile, and a read past the map
	 * end throws.
	 */
	public static int measureFallDistance(int posX, int posY, int width) {
		int tile = 0;
		int tilesFallen = 0;

		int mapY = (posY / 16);
		int mapX = posX + (width >> 1);

		while (tile != 12 && tile != 14 && tile != 13 && tile != 9
				&& tile != 11 && tile != 10 && tile != 44 && tile != 43
                && tile != 8 && tile != 2 && tile != 3
                ) {
			int mapIndex = (mapX / 16) + (80 * (mapY + 1));

			tile = LevelAssets.tileMap[mapIndex];
			mapY++;
			tilesFallen++;
		}

		return tilesFallen;
	}

	/**
	 * Counts columns to the right of posX's column, in the row holding posY + width/2, up to and
	 * including the first tile in the listed set. Like measureFallDistance, it stops only on a
	 * listed tile.
	 */
	public static int measureWallDistance(int posX, int posY, int width) {
		int tile = 0;

		int tilesSideways = 0;
		int mapX = posX / 16;
		int mapY = posY + (width >> 1);

		while (tile != 2 && tile != 3 && tile != 9 && tile != 11
                && tile != 10 && tile != 8 && tile != 7) {
			int mapIndex = (mapX + 1) + (80 * (mapY / 16));

			tile = LevelAssets.tileMap[mapIndex];

			mapX++;
			tilesSideways++;
		}

		return tilesSideways;
	}

	/**
	 * Sets the point updateCamera moves toward. The look-ahead is subtracted horizontally inside
	 * updateCamera.
	 */
	public static void setCameraTarget(int x, int y) {
		targetX = x;
		targetY = y;
	}

	public static int getScaleFactor() {
		return scaleFactor;
	}

	public static int getCameraX() {
		return cameraX;
	}

	public static int getCameraY() {
		return cameraY;
	}

	public static int getTargetX() {
		return targetX;
	}

	public static int getTargetY() {
		return targetY;
	}

	/**
	 * Returns the map tile under the left or right bottom corner of a box. Unless solidOnly is
	 * set, tile 2, and any tile with 2, 7 or 8 directly above it, reads as 0. The row above is
	 * indexed 80 back, so a box in the top map row makes that read fail.
	 */
	public static int getTileAt(int x, int y, int width, int height, boolean rightSide, boolean solidOnly) {
		int tile = 0;
		int aboveTile = 0;
		int idx_ = 0;
		int idx = 0;
		int idy = ((y + height) / 16);

		if (rightSide) {
			idx = ((x + width) / 16);
			idx_ = idx + (80 * idy);
		} else {
			idx = (x / 16);
			idx_ = idx + (80 * idy);
		}

		tile = LevelAssets.tileMap[idx_];
		aboveTile = LevelAssets.tileMap[idx_ - 80];

		if (!solidOnly && tile == 2)
			tile = 0;

		switch (aboveTile) {
			case 2:
            case 7: case 8:
				if (!solidOnly)
					tile = 0;
				break;
		}

		return tile;
	}

	/**
	 * Returns the raw map value under the left or right bottom corner of a box, negated shaded
	 * tiles included.
	 */
	public static int getTileValue(int x, int y, int width, int height, boolean rightSide) {
		int tile = 0;
		int idx = 0;
		int idx_ = 0;
		int idy = ((y + height) / 16);

		if (rightSide) {
			idx = (x + width) / 16;
			idx_ = idx + (80 * idy);
		} else {
			idx = (x / 16);
			idx_ = idx + (80 * idy);
		}

		tile = LevelAssets.tileMap[idx_];

		return tile;
	}

	/**
	 * Reads the tile one row above or below the box's centre and returns its absolute value, so a
	 * shaded -16 reads as 16.
	 */
	public static int getAbsTileValue(int x, int y, int width, int height, boolean above) {
		int tile = 0;
		int idx = 0;
		int idx_ = 0;
		int idy = ((y + (height >> 1)) / 16);

		if (above) {
			idx = (x + (width >> 1)) / 16;
			idx_ = idx + (80 * (idy - 1));
		} else {
			idx = (x + (width >> 1)) / 16;
			idx_ = idx + (80 * (idy + 1));
		}

		tile = LevelAssets.tileMap[idx_];

		tile = Math.abs(tile);

		return tile;
	}

	/**
	 * Scans from the box's leading edge toward the player along the row holding y + height - 16,
	 * one tile per 16 pixels of horizontal distance. Any tile 2, 7 or 8 gives true. With the
	 * player less than 16 pixels away no tile is checked and the result is false.
	 */
	public static boolean isPathBlocked(int x, int y, int height, int width) {
		boolean status = false;
		int o = 0;
		int n = ((y + height) - 16);

		int idy = (n) / 16;
		int idx_ = (80 * idy);
		int idx = 0;
		int tile = 0;
        int dir = (FighterController.getX() - x) / 16;

		for (int a = 0; a < Math.abs(dir); a++) {
			if (dir > 0) {
				idx = (x + width) / 16;
				o = idx + idx_ + a;
			} else {
				idx = x / 16;
				o = idx + idx_ - a;
			}

			switch (tile = LevelAssets.tileMap[o]) {
				case 2:
				case 7: case 8:
					status = true;
					break;

			}
		}

		return status;
	}

	/**
	 * True when the single tile at x's column, in the row holding y + height - 16, is 2, 7 or 8.
	 */
	public static boolean isSolidAt(int x, int y, int height) {
		boolean status = false;

		int n = ((y + height) - 16);

		int idy = (n) / 16;
		int idx_ = (80 * idy);
		int idx = x / 16;
		int o = idx + idx_;
		int tile = 0;

		switch (tile = LevelAssets.tileMap[o]) {
			case 2:
            case 7: case 8:
				status = true;
				break;

		}
		return status;
	}

	/**
	 * Edges are inclusive, so boxes that only touch count as overlapping: x1=0, w1=10 and x2=10
	 * overlap.
	 */
	public static boolean rectsOverlap(int x1, int y1, int w1, int h1,
			int x2, int y2, int w2, int h2) {
		if (x2 + w2 >= x1 && x2 <= x1 + w1) {
			if (y2 + h2 >= y1 && y2 <= y1 + h1)
				return true;

			return false;
		}

		return false;
	}

	/**
	 * Starts a shake only when none is running, input is not locked and the player is not
	 * invulnerable. The size is intensity/4 (40 gives 10), and results above 16 become 14. The
	 * first offset is minus half the size, and a dead player cancels it at once.
	 */
	public static void startShake(int intensity) {
		if (!shaking && !Constants.inputLocked && !FighterController.isInvulnerable()) {
			shaking = true;

            shakeAmount = (intensity << 2) >> 4;

            if (shakeAmount > 16)
                shakeAmount = 14;

            shakeStep = 0;
            shakeOffset = -(shakeAmount >> 1);

			if (FighterController.isDead())
				shaking = false;
		}
	}

	/**
	 * Turns the current touch points into pad and button flags. It computes the pad angle and
	 * distance, places the knob, and maps the angle to left, up, push-left, push-right or right
	 * sectors. It then hit-tests the action, special and jump buttons in that order, and push
	 * flags finally override the horizontal aim. After death, or on the result screen, a release
	 * or a hold only sets actionPending.
	 */
	public static void handleTouchInput() {
		Constants.middlePadHit = false;

        touchingPad = false;

        // A touch within 10 pixels of the left or right edge, or at y 155 or lower, cancels all
        // touch input and puts targetMode back to 1.
        if (Constants.touchX <= 10 || Constants.touchY >= 155 || Constants.touchX >= 118) {
			touchingPad = false;

            Constants.aimRight = (Constants.aimLeft = false);
			Constants.targetMode = 1;
			Constants.resetTouchState();
		}

		if (!FighterController.isDead()) {
			if (!menuActive) {
				if (Constants.targetMode != 1) {
					// The angle is measured from the pad centre to the alternate touch in
					// targetMode 2, and to the main touch otherwise.
					if (Constants.targetMode == 2)
                        aimAngle = FixedMath.angleOf(Constants.altTouchX, Constants.altTouchY, padX
                                + (padSize >> 1), padY
                                + (padSize >> 1));
					else
                        aimAngle = FixedMath.angleOf(Constants.touchX, Constants.touchY, padX
                                + (padSize >> 1), padY
                                + (padSize >> 1));

					if (Constants.targetMode == 2) {
                        long dxSquared = FixedMath.pow2((long) (padX + (padSize >> 1)
                                - Constants.altTouchX));
                        long dySquared = FixedMath.pow2((long) (padY
                                + (padSize >> 1)
								- Constants.altTouchY));

                        padDistance = (int) FixedMath.sqrt((dxSquared << 1)
								+ (dySquared << 1));
					} else {
                        long dxSquared = FixedMath.pow2((long) (padX + (padSize >> 1)
                                - Constants.touchX));
                        long dySquared = FixedMath.pow2((long) (padY
                                + (padSize >> 1)
								- Constants.touchY));

                        padDistance = (int) FixedMath.sqrt((dxSquared << 1)
								+ (dySquared << 1));
					}

					// Both branches place the knob at the same point on the pad rim. The distance
					// test only decides whether the pad counts as touched.
					if (padDistance < padSize >> 1) {
						touchingPad = true;

                        knobX = (int) FixedMath.cos(aimAngle - 180) * (padSize >> 1) >> 10;
                        knobX += (padX + (padSize >> 1));

                        knobY = (int) FixedMath.sin(aimAngle) * (padSize >> 1) >> 10;
                        knobY += (padY + (padSize >> 1));
					}

                    else {
                        knobX = (int) FixedMath.cos(aimAngle - 180) * (padSize >> 1) >> 10;
                        knobX += (padX + (padSize >> 1));

                        knobY = (int) FixedMath.sin(aimAngle) * (padSize >> 1) >> 10;
                        knobY += (padY + (padSize >> 1));
					}
				} else
                    Constants.aimRight = (Constants.aimLeft = false);

				// A touch within one and a half pause-image sizes of the top-right corner sets
				// cornerHit.
				if (Constants.touchX > 128 - LevelAssets.pauseImage.getWidth() - (LevelAssets.pauseImage.getWidth() >> 1)
                        && Constants.touchY < LevelAssets.pauseImage.getHeight() + (LevelAssets.pauseImage.getHeight() >> 1)) {
					Constants.cornerHit = true;
					Constants.targetMode = 2;
				}

				if (!Constants.touchHeld) {
					Constants.resetTouchState();
					Constants.clearTouchState();
				}

				// Entering targetMode 1 resets the touch state once and unlocks the action.
				// targetMode 2 re-arms that reset.
				if (Constants.targetMode == 1 && !resetPending) {
					Constants.resetTouchState();
					Constants.clearTouchState();
					resetPending = true;
					FighterController.actionLocked = false;
				}

				if (Constants.targetMode == 2)
					resetPending = false;

				boolean allowInput = true;

				// Player state 15 ignores pad and button input.
				switch (FighterController.getState()) {
					case 15:
						allowInput = false;
						break;
				}

				if (allowInput) {
					if (Constants.targetMode == 1)
                        Constants.aimRight = (Constants.aimLeft = false);

                    Constants.pushRightFlag = false;
                    Constants.pushLeftFlag = false;

					if (Constants.altTouchX < padX + padSize
							&& Constants.altTouchX > padX
							&& Constants.altTouchY < padY
                            + padSize
							&& Constants.altTouchY > padY) {
						touchingPad = true;
						// Sectors by angle: strictly between 125 and 215 aims left; 55–125 aims
						// up; 215–260 pushes left and 260–315 pushes right, both only on the
						// ground and above padUpperLimit; below 55 or above 315 aims right.
						// Exactly 125 or 215 sets no direction.
						if (aimAngle < 215 && aimAngle > 125) {
                            Constants.aimLeft = true;
                            Constants.aimRight = Constants.aimUp = false;
                            Constants.actionPending = false;
							touchingPad = true;
							if (pushRight) {
                                pushRight = Constants.pushRightFlag = false;
							}
						} else if (aimAngle >= 55 && aimAngle <= 315) {
                            if (aimAngle > 55 && aimAngle < 125) {
                                Constants.aimUp = true;
                                Constants.aimRight = (Constants.aimLeft = false);
                                Constants.actionPending = false;
								touchingPad = true;
							} else if (aimAngle > 215
                                    && aimAngle < 260
									&& !FighterController.isAirborne()
									&& Constants.touchY < padUpperLimit) {

                                pushLeft = Constants.pushLeftFlag = true;
								touchingPad = true;
							} else if (aimAngle > 260
                                    && aimAngle < 315
									&& !FighterController.isAirborne()
                                    && Constants.touchY < padUpperLimit
									) {

                                pushRight = Constants.pushRightFlag = true;
								touchingPad = true;
							}
						} else {

                            Constants.aimRight = true;
                            Constants.aimLeft = Constants.aimUp = false;
                            Constants.actionPending = false;
							touchingPad = true;
							if (pushLeft) {
                                pushLeft = Constants.pushLeftFlag = false;
							}
						}
					} else
						touchingPad = false;
					// The action zone is two button heights tall, reaching below the screen
					// bottom. It is tested first, so the special and jump zones only count when it
					// misses.
					if (Constants.touchX > buttonX && Constants.touchX < buttonX + buttonWidth
                            && Constants.touchY > actionButtonY && Constants.touchY < actionButtonY + (buttonHeight << 1)) {
						if (!FighterController.actionLocked)
							Constants.actionPending = true;
					} else if (Constants.touchX > buttonX
                            && Constants.touchX < buttonX + buttonWidth
                            && Constants.touchY > specialButtonY && Constants.touchY < specialButtonY + buttonHeight) {
						Constants.middlePadHit = true;
						Constants.actionPending = false;
					} else if (Constants.touchX > buttonX - buttonWidth
                            && Constants.touchX < buttonX
                            && Constants.touchY > jumpButtonY
                            && Constants.touchY < jumpButtonY + buttonHeight
                            && !touchingPad) {
						Constants.leftPadHit = true;
						Constants.actionPending = false;
					}
				}
			} else if (Constants.touchHeld) {
				Constants.actionPending = true;
			}
		} else {
			if (Constants.targetMode == 1)
				Constants.actionPending = true;
		}

		// Push flags are dropped while the player is supported. Otherwise they override aim and
		// exclude each other.
		if (FighterController.supported) {
			pushRight = false;
			pushLeft = false;
		}

		if (pushRight) {
			Constants.aimRight = true;
			Constants.aimLeft = false;
			pushLeft = false;
		}

		if (pushLeft) {
			Constants.aimLeft = true;
			Constants.aimRight = false;
			pushRight = false;
		}
	}

	/**
	 * Pauses the level: pauses the music, switches to state 14, clears touch input and stamps
	 * timerMark so resetLevel can measure the pause.
	 */
	public static void finishLevel() {
		if (SoundManager.musicOn)
			SoundManager.pause();
		Constants.changeState(14, true);
		Constants.clearTouchState();
		Constants.resetTouchState();
		touchingPad = false;

        timerMark = (int) System.currentTimeMillis();
	}

	/**
	 * Resumes after finishLevel: restarts the level music (track 4 on boss stages, 1 otherwise),
	 * zeroes both results, and turns timerMark into the time spent since finishLevel. It then sets
	 * finishTimer to 50 and restarts the level runner.
	 */
	public static void resetLevel() {
		if (SoundManager.musicOn)
			SoundManager.stopAll();


		if (Constants.stageId != 3 && Constants.stageId != 7
				&& Constants.stageId != 11 && Constants.stageId != 15)
			SoundManager.play((byte) 1, true, 0);
		else
			SoundManager.play((byte) 4, true, 0);

		if (SoundManager.musicOn)
			SoundManager.resume();

        Constants.resultA = (Constants.resultB = 0);

        timerMark = ((int) System.currentTimeMillis()
                - timerMark);

        Constants.finishTimer = 50;
		Constants.levelRunner.begin();
	}

	public static void setCameraLocked(boolean locked) {
		if (locked)
			cameraLocked = true;
		else
			cameraLocked = false;
	}

	public static boolean isCameraLocked() {
		return cameraLocked;
	}

	/**
	 * Tile codes 2, 3, 5, 8–14, 43 and 44 count as solid. This list differs from the one
	 * updateCamera uses for solid registration.
	 */
	public static boolean isSolidTile(int tileCode) {
		boolean solid = false;

		switch (tileCode) {
            case 2: case 3: case 5: case 8: case 9: case 10: case 11: case 12: case 13: case 14: case 43: case 44:
                solid = true;
				break;
		}

		return solid;
	}

	/**
	 * Tile codes 2, 3, 7, 8 and 9 count as hazards.
	 */
	public static boolean isHazardTile(int tileCode) {
		boolean hazard = false;

		switch (tileCode) {
			case 2: case 3: case 7: case 8: case 9:
				hazard = true;
				break;
		}

		return hazard;
	}

	/**
	 * Copies the stored value for the current stage into bombValue. Boss stages 3, 7, 11 and 15
	 * have no slot and leave bombValue unchanged.
	 */
	public static void loadBombValue() {
		switch (Constants.stageId) {

			case 0:
				bombValue = bombsStage0;
				break;

			case 1:
				bombValue = bombsStage1;
				break;

			case 2:
				bombValue = bombsStage2;
				break;

			case 4:
				bombValue = bombsStage4;
				break;

			case 5:
				bombValue = bombsStage5;
				break;


			case 6:
				bombValue = bombsStage6;
				break;

			case 8:
				bombValue = bombsStage8;
				break;

			case 9:
				bombValue = bombsStage9;
				break;


			case 10:
				bombValue = bombsStage10;
				break;

			case 12:
				bombValue = bombsStage12;
				break;

			case 13:
				bombValue = bombsStage13;
				break;


			case 14:
				bombValue = bombsStage14;
				break;

		}

	}

	/**
	 * Stores a non-zero bombValue into the current stage's slot, then prints the value and the sum
	 * of its second to fifth decimal digits. The value needs at least five digits for those reads:
	 * 10110 gives digits 0, 1, 1, 0 and a total of 2.
	 */
	public static void saveBombValue() {
		if (bombValue != 0) {
			switch (Constants.stageId) {

				case 0:
					bombsStage0 = bombValue;
					break;

				case 1:
					bombsStage1 = bombValue;
					break;

				case 2:
					bombsStage2 = bombValue;
					break;

				case 4:
					bombsStage4 = bombValue;
					break;

				case 5:
					bombsStage5 = bombValue;
					break;

				case 6:
					bombsStage6 = bombValue;
					break;

				case 8:
					bombsStage8 = bombValue;
					break;

				case 9:
					bombsStage9 = bombValue;
					break;

				case 10:
					bombsStage10 = bombValue;
					break;

				case 12:
					bombsStage12 = bombValue;
					break;

				case 13:
					bombsStage13 = bombValue;
					break;

				case 14:
					bombsStage14 = bombValue;
					break;
			}

            System.out.println("-----------GUARDADO FINAL-------------)");
			System.out.println("Valor de bomba: " + bombValue);
			String bombStr = "" + bombValue;
			System.out.println("Valor de bomba n\u00ba0 = " + bombStr.charAt(1));
			System.out.println("Valor de bomba n\u00ba1 = " + bombStr.charAt(2));
			System.out.println("Valor de bomba n\u00ba2 = " + bombStr.charAt(3));
			System.out.println("Valor de bomba n\u00ba2 = " + bombStr.charAt(4));

			int totalBombs;

            // sums the digit characters; 192 removes the four '0' offsets
            totalBombs = bombStr.charAt(1)
					+ bombStr.charAt(2)
					+ bombStr.charAt(3)
                    + bombStr.charAt(4) - 192;


			System.out.println("TOTAL DE BOMBAS DE LA FASE: " + totalBombs);
		}
	}
}
