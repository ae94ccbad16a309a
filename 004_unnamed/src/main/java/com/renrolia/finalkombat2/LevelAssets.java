/*
 * Loads and frees the assets of one game stage, turning the current stage index into images,
 * sprites, tile maps and placed game objects that live in static fields here and in LevelScene.
 * loadLevel chooses the tile sheet and background for each group of four stages and loads the
 * shared HUD and trap images. It then calls loadMaps, which reads three run-length-encoded map
 * files, counts the object codes to size the LevelScene arrays, and builds each object at a
 * 16-pixel grid position. After that it creates the player and cuts the tile sheet into
 * transparent 16x16 frames. releaseLoadingData drops loading-only data, unloadLevel nulls and
 * disposes what a stage built, and the remaining static helpers do random numbers, interpolation
 * and per-pixel colour changes.
 */
package com.renrolia.finalkombat2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.AnimatedSprite;
import unnamed.Audio;
import unnamed.BazookaFighter;
import unnamed.Bomb;
import unnamed.Car;
import unnamed.Crate;
import unnamed.Enemy;
import unnamed.Enemy2;
import unnamed.Enemy3;
import unnamed.Enemy4;
import unnamed.Patrol;
import unnamed.Tank;
import unnamed.Tank2;
import unnamed.Turret;

public final class LevelAssets {
	/**
	 * Number of hazard variants that code 51 cycles through. loadLevel resets it to 4 and lowers
	 * it by one for each of the three optional car images that fails to load, so it ends between 1
	 * and 4.
	 */
	private static int hazardCycle = 4;
	/**
	 * Created on the first randomPercent call and reused after that.
	 */
	private static Random random;

	/**
	 * Holds 7 * (6 + tileSetVariant) frames of 16x16 pixels, filled row by row by buildTileFrames:
	 * 42 frames for variant 0 and 49 for variant 1.
	 */
	public static Image[] tileFrames;
	private static Image tileSheet;
	public static Image backgroundImage;
	public static Image cochePolImage;
	public static Image coche1Image;
	public static Image coche2Image;
	public static Image coche3Image;
	public static Image spareImage;
	public static Image trainHeadRaw;
	public static Image trainHead;
	public static Image backgroundScaled;
	public static Image padBallImage;
	public static Image cornerGreenImage;
	public static Image greenImage;
	public static Image cornerGreenAlpha;
	public static Image cornerRedImage;
	public static Image redImage;
	public static Image cornerRedAlpha;
	public static Image exitImage;
	public static Image shadowImage;
	public static Image[] resourceImages;
	/**
	 * loadLevel sizes resourceImages to this array's length but loads none of these paths itself.
	 */
	public static final String[] resourcePaths = {
		"/jax.png", "/ePatrulla.png", "/eBasico.png", "/bomba.png", "/eBasico2.png",
		"/littleBad.png", "/container.png", "/hal.png", "/spider.png", "/tank.png",
		"/bazooka.png", "/fx_01.png", "/fx_02.png", "/fx_03.png", "/fx_04.png",
		"/fx_05.png", "/fx_06.png"
	};
	/**
	 * Number of entity ids a map needs: one per patrol, car, bomb, Enemy4, boss and container,
	 * plus one. loadMaps sets it before the player is built, so the player gets the count for the
	 * current map.
	 */
	public static int entityCount = 1;

	public static AnimatedSprite player;
	private static Image sierraImage;
	public static Sprite sierraSprite;
	public static Image bullet2Image;
	public static Image bulletImage;
	private static Image laserImage;
	public static Sprite laserSprite;
	public static Sprite laserSpriteFlipped;
	public static Sprite laserSpriteMirrored;
	public static Sprite laserSpriteRotated;
	private static Image mineImage;
	public static Sprite mineSprite;
	private static Image explosionImage;
	public static Sprite explosionSprite;
	public static Image missileImage;
	public static Image bombsCounterImage;
	public static Image hudFrameImage;
	public static Image hudFrame2Image;
	private static Image bombButtonImage;
	public static Sprite bombButtonSprite;
	public static Image fistImage;
	public static Image jumpImage;
	public static Image directionImage;
	public static Image magicImage;
	public static Image pauseImage;
	public static Image powerImage;
	public static byte[] tileMap;
	public static byte[] tileMapSecond;
	/**
	 * Scratch buffers used only while loadMaps runs; they are nulled at its end so the garbage
	 * collector can reclaim them.
	 */
	private static byte[] readBuffer;
	private static byte[] mapBytes;
	private static byte[] expandedBytes;
	private static byte[] objectMapBytes;
	private static boolean alphaApplied = false;
	/**
	 * Shared scratch space of alpha, red, green and blue channels for toGrayscale and toTint, so
	 * both write into the same array.
	 */
	private static int[] pixelChannels = new int[4];

	/**
	 * Only devices whose deviceVersion is 50 or more load anything; older ones only have their
	 * loading screen mode set. After that, the steps run in a fixed order: stage images, shared
	 * sprites, loadMaps, the player, and finally buildTileFrames. Any exception that is not caught
	 * locally lands in the outer catch, which logs it and skips every step that follows.
	 */
	public static void loadLevel() {
		if (Constants.deviceVersion < 50) {
			Constants.loadingScreen.setMode(Constants.deviceVersion);
			return;
		}

		try {
			try {
				exitImage = Image.createImage("/exit.png");
			} catch (Exception e) {
				System.out.println("Error cargando META");
			}

			// Stages come in groups of four: 0-3, 4-7, 8-11 and 12-15. Each group picks its own
			// tile sheet and background. Only stages 4-7 use tile set variant 1, which has one
			// more row of tiles. An index above 15 matches no case and loads no stage images.
			switch (Constants.stageIndex) {
				case 0:
				case 1:
				case 2:
				case 3:
					GameSettings.tileSetVariant = 0;
					try {
						tileSheet = Image.createImage("/tiles1.png");
						backgroundImage = Image.createImage("/fondo1.png");
					} catch (Exception e) {
						// Continue loading other resources
					}

					if (backgroundImage != null) {
						// Transform 2 is Sprite.TRANS_MIRROR, so backgroundScaled is a
						// horizontally mirrored copy of the background at the same size. The null
						// check skips it when the background failed to load.
						backgroundScaled = Image.createImage(backgroundImage, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(), 2);
					}
					break;
				case 4:
				case 5:
				case 6:
				case 7:
					GameSettings.tileSetVariant = 1;
					try {
						tileSheet = Image.createImage("/tiles2.png");
					} catch (Exception e) {
						// Continue loading other resources
					}
					try {
						backgroundImage = Image.createImage("/fondo2.png");
					} catch (Exception e) {
						// Continue loading other resources
					}
					if (backgroundImage != null) {
						backgroundScaled = Image.createImage(backgroundImage, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(), 2);
					}
					// The train head images have no try block of their own, so if they are missing
					// the outer catch ends the whole load.
					trainHeadRaw = Image.createImage("/cabeza_tren.png");
					// The train head is mirrored first and then passed through makeAlpha, so its
					// keyed colour becomes transparent.
					trainHead = makeAlpha(Image.createImage(trainHeadRaw, 0, 0, trainHeadRaw.getWidth(), trainHeadRaw.getHeight(), 2));
					break;
				case 8:
				case 9:
				case 10:
				case 11:
					GameSettings.tileSetVariant = 0;
					try {
						tileSheet = Image.createImage("/tiles3.png");
					} catch (Exception e) {
						// Continue loading other resources
					}
					try {
						backgroundImage = Image.createImage("/fondo3.png");
					} catch (Exception e) {
						// Continue loading other resources
					}
					if (backgroundImage != null) {
						backgroundScaled = Image.createImage(backgroundImage, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(), 2);
					}
					break;
				case 12:
				case 13:
				case 14:
				case 15:
					GameSettings.tileSetVariant = 0;
					// Only the last stage of the fourth group loads the missile image.
					if (Constants.stageIndex == 15) {
						missileImage = Image.createImage("/missile.png");
					}
					try {
						tileSheet = Image.createImage("/tiles4.png");
					} catch (Exception e) {
						// Continue loading other resources
					}
					try {
						backgroundImage = Image.createImage("/fondo4.png");
					} catch (Exception e) {
						// Continue loading other resources
					}
					if (backgroundImage != null) {
						backgroundScaled = Image.createImage(backgroundImage, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(), 2);
					}
			}

			// Without touch, both soft-key images are loaded. With touch, only the touch pause
			// image is loaded and powerImage stays as it was.
			if (!Constants.touchEnabled) {
				pauseImage = Image.createImage("/sk_pause.png");
				powerImage = Image.createImage("/sk_power.png");
			} else {
				pauseImage = Image.createImage("/pausetouch.png");
			}

			// The array size must match the loop bounds in buildTileFrames, which fills exactly 7
			// columns by (6 + tileSetVariant) rows.
			tileFrames = new Image[7 * (6 + GameSettings.tileSetVariant)];
			shadowImage = Image.createImage("/shadow.png");

			// The three car images below are optional, and each one that fails lowers hazardCycle.
			// For example, if only coche2.png is missing, hazardCycle becomes 3 and the code-51
			// hazards take variants 0, 1, 2, 0, 1 and so on.
			hazardCycle = 4;
			try {
				cochePolImage = Image.createImage("/cochepol.png");
			} catch (Exception e) {
				// Carro de policía no disponible
				--hazardCycle;
			}

			try {
				coche3Image = Image.createImage("/coche3.png");
			} catch (Exception e) {
				--hazardCycle;
			}

			try {
				coche2Image = Image.createImage("/coche2.png");
			} catch (Exception e) {
				--hazardCycle;
			}

			// Unlike the three cars above, coche1.png and the images after it are required, and a
			// failure in any of them goes to the outer catch.
			coche1Image = Image.createImage("/coche1.png");
			sierraImage = Image.createImage("/sierra.png");
			bullet2Image = Image.createImage("/bullet2.png");
			bulletImage = Image.createImage("/bullet.png");
			// Dividing the width by two gives two frames placed side by side. The saw, laser, mine
			// and bomb button sheets are all split this way, while the explosion sheet below is
			// split into seven frames.
			sierraSprite = new Sprite(sierraImage, sierraImage.getWidth() >> 1, sierraImage.getHeight());
			laserImage = Image.createImage("/laser_trap.png");
			laserSprite = new Sprite(laserImage, laserImage.getWidth() >> 1, laserImage.getHeight());
			laserSpriteFlipped = new Sprite(laserImage, laserImage.getWidth() >> 1, laserImage.getHeight());
			// The four laser sprites share one image. Three of them get fixed transforms (mirror
			// plus 180°, mirror plus 270°, and 90°), giving the laser trap its other orientations.
			laserSpriteFlipped.setTransform(Sprite.TRANS_MIRROR_ROT180);
			laserSpriteMirrored = new Sprite(laserImage, laserImage.getWidth() >> 1, laserImage.getHeight());
			laserSpriteMirrored.setTransform(Sprite.TRANS_MIRROR_ROT270);
			laserSpriteRotated = new Sprite(laserImage, laserImage.getWidth() >> 1, laserImage.getHeight());
			laserSpriteRotated.setTransform(Sprite.TRANS_ROT90);
			mineImage = Image.createImage("/mina.png");
			mineSprite = new Sprite(mineImage, mineImage.getWidth() >> 1, mineImage.getHeight());
			explosionImage = Image.createImage("/explosion.png");
			explosionSprite = new Sprite(explosionImage, explosionImage.getWidth() / 7, explosionImage.getHeight());
			bombsCounterImage = Image.createImage("/bombscounter.png");
			hudFrameImage = Image.createImage("/marcohud.png");
			hudFrame2Image = Image.createImage("/marcohud2.png");
			bombButtonImage = Image.createImage("/botonbomb.png");
			bombButtonSprite = new Sprite(bombButtonImage, bombButtonImage.getWidth() >> 1, bombButtonImage.getHeight());
			cornerGreenImage = Image.createImage("/corner_green.png");
			// The green and red corner images are each mirrored and then keyed through makeAlpha,
			// while the plain originals are also kept.
			cornerGreenAlpha = Image.createImage(cornerGreenImage, 0, 0, cornerGreenImage.getWidth(), cornerGreenImage.getHeight(), 2);
			cornerGreenAlpha = makeAlpha(cornerGreenAlpha);
			greenImage = Image.createImage("/green.png");
			cornerRedImage = Image.createImage("/corner_red.png");
			cornerRedAlpha = Image.createImage(cornerRedImage, 0, 0, cornerRedImage.getWidth(), cornerRedImage.getHeight(), 2);
			cornerRedAlpha = makeAlpha(cornerRedAlpha);
			redImage = Image.createImage("/red.png");
			// These source images are only needed to build the sprites above, and each Sprite
			// keeps its own reference to its image.
			sierraImage = null;
			laserImage = null;
			mineImage = null;
			explosionImage = null;
			// If any touch-control image fails, touch input is switched off for the rest of the
			// game, not only for this load.
			if (Constants.touchEnabled) {
				try {
					fistImage = Image.createImage("/fist.png");
					jumpImage = Image.createImage("/jump.png");
					directionImage = Image.createImage("/direction.png");
					magicImage = Image.createImage("/magic.png");
					padBallImage = Image.createImage("/padball.png");
				} catch (Exception e) {
					System.out.println("No hay touchpad cargado, touchDevice se pondra a false");
					Constants.touchEnabled = false;
				}
			}

			// The array is empty at this point and is dropped again by releaseLoadingData or
			// unloadLevel.
			resourceImages = new Image[resourcePaths.length];
			// loadMaps must run before the player is created, because it sets entityCount, which
			// the player constructor receives.
			loadMaps();
			// The player is built only when the field is null; unloadLevel clears it, so a kept
			// player is reused between loads.
			if (player == null) {
				// A value of 1 tries the hal assets. If that fails, it falls back to jax and sets
				// the selection back to 0, so later loads go straight to jax.
				switch (LevelScene.unusedBombSlot) {
					case 0:
						player = new AnimatedSprite(0, new String[] {"/jax.png", "/fx_01.png", "/fx_02.png"}, "/jax.anu", 100, 100, entityCount);
						break;
					case 1:
						try {
							player = new AnimatedSprite(0, new String[] {"/hal.png", "/fx_01.png", "/fx_02.png"}, "/hal.anu", 100, 100, entityCount);
						} catch (Exception e) {
							// Hal no disponible, usar Jax como fallback
						}

						if (player == null) {
							player = new AnimatedSprite(0, new String[] {"/jax.png", "/fx_01.png", "/fx_02.png"}, "/jax.anu", 100, 100, entityCount);
							LevelScene.unusedBombSlot = 0;
						}
				}

				player.dispose();
			}

			// This runs last because it needs tileSheet, which was loaded above, and tileFrames,
			// which was sized above. It also nulls tileSheet when it is done.
			buildTileFrames();
		} catch (Exception e) {
			System.out.println("Error leyendo GAME");
		}
	}

	/**
	 * Called after loading to clear the loading screen progress and drop references that are only
	 * needed during the load, then asks for a garbage collection.
	 */
	public static void releaseLoadingData() {
		Constants.loadingScreen.clearProgress();
		sierraImage = null;
		laserImage = null;
		mineImage = null;
		explosionImage = null;
		resourceImages = null;
		System.gc();
	}

	/**
	 * Nulls every stage image, then frees the player and all LevelScene objects. The player calls
	 * sit in a try block, so a player that is already null is skipped without error.
	 */
	public static void unloadLevel() {
		bombsCounterImage = null;
		hudFrameImage = null;
		hudFrame2Image = null;
		laserSprite = null;
		pauseImage = null;
		powerImage = null;
		laserSpriteFlipped = null;
		mineSprite = null;
		explosionSprite = null;
		fistImage = null;
		jumpImage = null;
		directionImage = null;
		magicImage = null;
		tileFrames = null;
		tileSheet = null;
		backgroundImage = null;
		cochePolImage = null;
		coche1Image = null;
		coche2Image = null;
		coche3Image = null;
		trainHead = null;
		trainHeadRaw = null;
		spareImage = null;
		missileImage = null;
		redImage = null;
		cornerRedImage = null;
		cornerRedAlpha = null;
		greenImage = null;
		cornerGreenImage = null;
		cornerGreenAlpha = null;
		shadowImage = null;
		resourceImages = null;

		try {
			player.clear();
			player.unload();
			player = null;
		} catch (Exception e) {
			// Sin jugador
		}

		// Each array that holds objects with resources is walked and every element is freed.
		// enemiesB elements use release, while the other arrays use dispose. The hazard, pickup,
		// crate and turret arrays are only nulled further down.
		int index;
		if (LevelScene.enemiesA != null) {
			for (index = 0; index < LevelScene.enemiesA.length; ++index) {
				LevelScene.enemiesA[index].dispose();
			}
		}

		if (LevelScene.enemiesB != null) {
			for (index = 0; index < LevelScene.enemiesB.length; ++index) {
				LevelScene.enemiesB[index].release();
			}
		}

		if (LevelScene.projectiles != null) {
			for (index = 0; index < LevelScene.projectiles.length; ++index) {
				LevelScene.projectiles[index].dispose();
			}
		}

		if (LevelScene.smokes != null) {
			for (index = 0; index < LevelScene.smokes.length; ++index) {
				LevelScene.smokes[index].dispose();
			}
		}

		if (LevelScene.hitEffects != null) {
			for (index = 0; index < LevelScene.hitEffects.length; ++index) {
				LevelScene.hitEffects[index].dispose();
			}
		}

		if (LevelScene.bossA != null) {
			LevelScene.bossA.dispose();
		}

		if (LevelScene.bossB != null) {
			LevelScene.bossB.dispose();
		}

		if (LevelScene.bossC != null) {
			LevelScene.bossC.dispose();
		}

		if (LevelScene.bossD != null) {
			LevelScene.bossD.dispose();
		}

		// Nulling every array and boss lets the next loadMaps allocate them fresh, sized to the
		// new map's counts.
		LevelScene.enemiesA = null;
		LevelScene.enemiesB = null;
		LevelScene.smokes = null;
		LevelScene.debris = null;
		LevelScene.explosions = null;
		LevelScene.hazards = null;
		LevelScene.projectiles = null;
		LevelScene.pickups = null;
		LevelScene.hitEffects = null;
		LevelScene.bossA = null;
		LevelScene.bossB = null;
		LevelScene.bossC = null;
		LevelScene.bossD = null;
	}

	/**
	 * The argument is not used. The result is the absolute value of nextInt modulo 100, which is
	 * always below 100.
	 */
	public static int randomPercent(int ignored) {
		if (random == null) {
			random = new Random();
		}

		return Math.abs(random.nextInt()) % 100;
	}

	/**
	 * A percent below 0 returns from, and a percent above 100 returns to. Otherwise the result is
	 * a weighted integer mix that starts from from + 1 when from < to. For example, from=10,
	 * to=20, percent=50 gives (11*50 + 20*50)/100 = 15, and percent=25 gives (825 + 500)/100 = 13.
	 */
	public static int interpolate(int from, int to, int percent) {
		return percent < 0 ? from : (percent > 100 ? to : ((from < to ? from + 1 : from) * (100 - percent) + to * percent) / 100);
	}

	/**
	 * Reads three map files for the current stage: tiles, a second tile layer, and objects. Each
	 * file is read into an 8000-byte buffer and run-length decoded. The decoded object map is then
	 * scanned twice, first to count each object code and size the LevelScene arrays, then to build
	 * each object. Exceptions thrown outside the per-byte and per-cell catches propagate to
	 * loadLevel.
	 */
	private static void loadMaps() throws IOException {
		System.out.println("Empezamos a leer mapa");
		InputStream tileStream = null;
		InputStream objectStream = null;
		InputStream layerStream = null;
		// Each stage has its own set of three files. getResourceAsStream returns null for a
		// missing resource, and any stage above 15 leaves all three streams null.
		switch (Constants.stageIndex) {
			case 0:
				tileStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1a.map");
				layerStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1a2.map");
				objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1a3.map");
				break;
			case 1:
				tileStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1b.map");
				layerStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1b2.map");
				objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1b3.map");
				break;
			case 2:
				tileStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1c.map");
				layerStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1c2.map");
				objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1c3.map");
				break;
			case 3:
				tileStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1d.map");
				layerStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1d2.map");
				objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1d3.map");
				break;
			case 4:
				tileStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2a.map");
				layerStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2a2.map");
				objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2a3.map");
				break;
			case 5:
				tileStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2b.map");
				layerStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2b2.map");
				objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2b3.map");
				break;
			case 6:
				tileStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2c.map");
				layerStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2c2.map");
				objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2c3.map");
				break;
			case 7:
				tileStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2d.map");
				layerStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2d2.map");
				objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2d3.map");
				break;
			case 8:
				tileStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3a.map");
				layerStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3a2.map");
				objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3a3.map");
				break;
			case 9:
				tileStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3b.map");
				layerStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3b2.map");
				objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3b3.map");
				break;
			case 10:
				tileStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3c.map");
				layerStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3c2.map");
				objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3c3.map");
				break;
			case 11:
				tileStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3d.map");
				layerStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3d2.map");
				objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3d3.map");
				break;
			case 12:
				tileStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4a.map");
				layerStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4a2.map");
				objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4a3.map");
				break;
			case 13:
				tileStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4b.map");
				layerStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4b2.map");
				objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4b3.map");
				break;
			case 14:
				tileStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4c.map");
				layerStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4c2.map");
				objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4c3.map");
				break;
			case 15:
				tileStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4d.map");
				layerStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4d2.map");
				objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4d3.map");
		}

		// The tile map and the object map are both required. Without either one, nothing is
		// decoded and no LevelScene arrays are created.
		if (tileStream != null && objectStream != null) {
			readBuffer = new byte[8000];
			// At most 8000 bytes are read. Each map file must decode to at most 8000 bytes; writes
			// past that throw inside the loop and are only logged.
			mapBytes = new byte[readFully(tileStream, readBuffer)];

			// The read bytes are copied into an array of exactly the length read, so the decode
			// loop only sees real data.
			int count;
			for (count = 0; count < mapBytes.length; ++count) {
				mapBytes[count] = readBuffer[count];
			}

			System.out.println("Abierto con \u00e9xito el mapa comprimido de tiles. \u00daltimo tile: " + mapBytes[mapBytes.length - 1]);
			count = 0;
			int run = 0;
			expandedBytes = new byte[8000];

			int index;
			int repeat;
			// Run-length decoding: a negative byte repeats the previous byte that many times
			for (index = 0; index < mapBytes.length; ++index) {
				// Example: the input bytes 5, -3, 7 decode to 5, 5, 5, 5, 7, because the -3 writes
				// three more copies of the 5 after the 5 itself. A negative byte at index 0 has no
				// previous byte, so its index error is caught and logged, and decoding continues.
				try {
					if (mapBytes[index] >= 0) {
						expandedBytes[count] = mapBytes[index];
						++count;
					} else {
						// Runs go to count + run, and count then moves forward by the whole run,
						// so the next literal byte follows straight after the repeated ones.
						for (repeat = 0; repeat < -mapBytes[index]; ++repeat) {
							expandedBytes[count + run] = mapBytes[index - 1];
							++run;
						}

						count += run;
						run = 0;
					}
				} catch (Exception e) {
					System.out.println("ERROR con i1: " + index);
				}
			}

			// count is lowered by one before copying, so tileMap keeps the first count - 1 decoded
			// bytes; in the 5, 5, 5, 5, 7 example above, that is 5, 5, 5, 5.
			count -= 1;
			System.out.println("Bytes TOTALES: " + count);
			tileMap = new byte[count];

			for (index = 0; index < count; ++index) {
				tileMap[index] = expandedBytes[index];
			}

			// A fresh buffer is used so bytes left over from the first file cannot show up in the
			// second.
			readBuffer = new byte[8000];

			// The second layer is optional. A failed read is caught, and the decoding below still
			// runs on whatever mapBytes holds.
			try {
				mapBytes = new byte[readFully(layerStream, readBuffer)];
			} catch (Exception e) {
				// Mapa secundario no encontrado
			}

			try {
				for (index = 0; index < mapBytes.length; ++index) {
					mapBytes[index] = readBuffer[index];
				}
			} catch (Exception e) {
				// Error leyendo mapa secundario
			}

			System.out.println("Abierto con \u00e9xito el mapa comprimido de tiles. \u00daltimo tile: " + mapBytes[mapBytes.length - 1]);
			count = 0;
			run = 0;
			expandedBytes = new byte[8000];

			for (index = 0; index < mapBytes.length; ++index) {
				try {
					if (mapBytes[index] >= 0) {
						expandedBytes[count] = mapBytes[index];
						++count;
					} else {
						for (repeat = 0; repeat < -mapBytes[index]; ++repeat) {
							expandedBytes[count + run] = mapBytes[index - 1];
							++run;
						}

						count += run;
						run = 0;
					}
				} catch (Exception e) {
					System.out.println("ERROR con i1: " + index);
				}
			}

			count -= 1;
			System.out.println("Bytes TOTALES: " + count);
			tileMapSecond = new byte[count];

			for (index = 0; index < count; ++index) {
				tileMapSecond[index] = expandedBytes[index];
			}

			// The object map is read with no catch around it, so a failure here goes up to
			// loadLevel.
			readBuffer = new byte[8000];
			mapBytes = new byte[readFully(objectStream, readBuffer)];

			for (index = 0; index < mapBytes.length; ++index) {
				mapBytes[index] = readBuffer[index];
			}

			System.out.println("Abierto con \u00e9xito el mapa comprimido de tiles. \u00daltimo tile: " + mapBytes[mapBytes.length - 1]);
			count = 0;
			run = 0;
			expandedBytes = new byte[8000];

			for (index = 0; index < mapBytes.length; ++index) {
				try {
					if (mapBytes[index] >= 0) {
						expandedBytes[count] = mapBytes[index];
						++count;
					} else {
						for (repeat = 0; repeat < -mapBytes[index]; ++repeat) {
							expandedBytes[count + run] = mapBytes[index - 1];
							++run;
						}

						count += run;
						run = 0;
					}
				} catch (Exception e) {
					System.out.println("ERROR con i2: " + index);
				}
			}

			count -= 1;
			System.out.println("Bytes TOTALES: " + count);
			objectMapBytes = new byte[count];

			for (index = 0; index < count; ++index) {
				objectMapBytes[index] = expandedBytes[index];
			}

			int hazardCount = 0;
			int patrolCount = 0;
			int carCount = 0;
			int pickupCount = 0;
			int crateCount = 0;
			int turretCount = 0;
			int bombCount = 0;
			int enemy4Count = 0;
			int bossCount = 0;
			int containerCount = 0;

			// Count the objects of each kind placed in the object map
			for (int cell = 0; cell < objectMapBytes.length; ++cell) {
				// The codes counted here must match the creating switch below. Each array is sized
				// from these counts, so a code added to only one of the two switches leads to an
				// index error, which is logged for that cell. Codes 50 and 63 only set positions
				// and are not counted.
				switch (objectMapBytes[cell]) {
					case 51:
						++hazardCount;
						break;
					case 52:
						patrolCount++;
						break;
					case 53:
						++carCount;
						break;
					case 54:
						++pickupCount;
						break;
					case 55:
						++pickupCount;
						break;
					case 56:
						++pickupCount;
						break;
					case 57:
					case 64:
					case 65:
					case 66:
						++crateCount;
						break;
					case 58:
						++turretCount;
						break;
					case 59:
						++bombCount;
						break;
					case 60:
						++enemy4Count;
						break;
					case 61:
						++bossCount;
						break;
					case 62:
						++containerCount;
						break;
					case 67:
						++pickupCount;
						break;
					case 68:
						++hazardCount;
						break;
					case 69:
						++hazardCount;
				}
			}

			// The counts are the sizes of the new arrays and are then reset to 0 so they can serve
			// as fill indexes in the next pass.
			entityCount = patrolCount + 1 + enemy4Count + carCount + bombCount + bossCount + containerCount;
			LevelScene.hazards = new Enemy2[hazardCount];
			hazardCount = 0;
			int hazardVariant = 0;
			LevelScene.enemiesA = new Patrol[patrolCount];
			patrolCount = 0;
			LevelScene.enemiesB = new Enemy4[enemy4Count];
			enemy4Count = 0;
			LevelScene.projectiles = new Car[carCount];
			carCount = 0;
			LevelScene.pickups = new Enemy3[pickupCount];
			pickupCount = 0;
			LevelScene.debris = new Crate[crateCount];
			crateCount = 0;
			LevelScene.explosions = new Turret[turretCount];
			turretCount = 0;
			LevelScene.smokes = new Bomb[bombCount];
			bombCount = 0;
			LevelScene.hitEffects = new Container[containerCount];
			containerCount = 0;
			// Ids start at 1 and rise for each patrol, car, bomb, Enemy4, boss and container.
			// These are the same kinds summed into entityCount, so the largest id given out is
			// entityCount - 1.
			int entityId = 1;

			// The object map is 80 cells wide, each cell 16 pixels
			for (int cell = 0; cell < objectMapBytes.length; ++cell) {
				// Each cell's work is in its own try block, so a failing constructor skips only
				// that object and the remaining cells are still built.
				try {
					switch (objectMapBytes[cell]) {
						case 50:
							// Subtraction binds tighter than the shift, so x = (cell % 80) * 16
							// and y = (cell / 80) * 16. For example, cell 165 gives column 5 and
							// row 2, so x = 80 and y = 32. The start position is placed 16 pixels
							// higher, at y = 16.
							FighterController.setPosition(cell - (cell / 80) * 80 << 4, (cell / 80 << 4) - 16);
							break;
						case 51:
							// Code-51 hazards rotate through variants 0 to hazardCycle - 1 in the
							// order they appear in the map. Codes 68 and 69 always use variants 6
							// and 5 and do not move the rotation forward.
							switch (hazardVariant) {
								case 0:
									LevelScene.hazards[hazardCount] = new Enemy2(cell - (cell / 80) * 80 << 4, cell / 80 << 4, 0);
									break;
								case 1:
									LevelScene.hazards[hazardCount] = new Enemy2(cell - (cell / 80) * 80 << 4, cell / 80 << 4, 1);
									break;
								case 2:
									LevelScene.hazards[hazardCount] = new Enemy2(cell - (cell / 80) * 80 << 4, cell / 80 << 4, 2);
									break;
								case 3:
									LevelScene.hazards[hazardCount] = new Enemy2(cell - (cell / 80) * 80 << 4, cell / 80 << 4, 3);
							}

							++hazardCount;
							++hazardVariant;
							if (hazardVariant >= hazardCycle) {
								hazardVariant = 0;
							}
							break;
						case 52:
							LevelScene.enemiesA[patrolCount] = new Patrol(entityId, cell - (cell / 80) * 80 << 4, cell / 80 << 4);
							++patrolCount;
							++entityId;
							break;
						case 53:
							LevelScene.projectiles[carCount] = new Car(entityId, cell - (cell / 80) * 80 << 4, cell / 80 << 4);
							++carCount;
							++entityId;
							break;
						case 54:
							LevelScene.pickups[pickupCount] = new Enemy3(cell - (cell / 80) * 80 << 4, cell / 80 << 4, 0);
							++pickupCount;
							break;
						case 55:
							LevelScene.pickups[pickupCount] = new Enemy3(cell - (cell / 80) * 80 << 4, cell / 80 << 4, 2);
							++pickupCount;
							break;
						case 56:
							LevelScene.pickups[pickupCount] = new Enemy3(cell - (cell / 80) * 80 << 4, cell / 80 << 4, 1);
							++pickupCount;
							break;
						case 57:
							LevelScene.debris[crateCount] = new Crate(cell - (cell / 80) * 80 << 4, cell / 80 << 4, false, false);
							++crateCount;
							break;
						case 58:
							LevelScene.explosions[turretCount] = new Turret(cell - (cell / 80) * 80 << 4, cell / 80 << 4);
							++turretCount;
							break;
						case 59:
							// Each bomb receives its own index within the stage along with a value
							// that Audio.getStageValue looks up by stage and that index.
							LevelScene.smokes[bombCount] = new Bomb(entityId, cell - (cell / 80) * 80 << 4, cell / 80 << 4, bombCount, Audio.getStageValue(Constants.stageIndex, bombCount));
							++bombCount;
							++entityId;
							break;
						case 60:
							LevelScene.enemiesB[enemy4Count] = new Enemy4(entityId, cell - (cell / 80) * 80 << 4, cell / 80 << 4);
							++enemy4Count;
							++entityId;
							break;
						default:
							break;
						case 61:
							// Only stages 3, 7, 11 and 15 create a boss, and each uses a different
							// class. In other stages a code-61 cell builds nothing but still uses
							// up an id, which keeps the ids in line with entityCount.
							switch (Constants.stageIndex) {
								case 3:
									LevelScene.bossA = new Enemy(entityId, cell - (cell / 80) * 80 << 4, cell / 80 << 4);
									break;
								case 7:
									LevelScene.bossB = new Tank(entityId, cell - (cell / 80) * 80 << 4, cell / 80 << 4);
									break;
								case 11:
									LevelScene.bossC = new Tank2(entityId, cell - (cell / 80) * 80 << 4, cell / 80 << 4);
									break;
								case 15:
									LevelScene.bossD = new BazookaFighter(entityId, cell - (cell / 80) * 80 << 4, cell / 80 << 4);
							}

							++entityId;
							break;
						case 62:
							LevelScene.hitEffects[containerCount] = new Container(entityId, cell - (cell / 80) * 80 << 4, cell / 80 << 4);
							++containerCount;
							++entityId;
							break;
						case 63:
							// Code 63 sets LevelScene's player coordinates, while code 50 sends
							// its position to FighterController; both place the point 16 pixels
							// above the cell.
							LevelScene.playerX = cell - (cell / 80) * 80 << 4;
							LevelScene.playerY = (cell / 80 << 4) - 16;
							break;
						case 64:
							LevelScene.debris[crateCount] = new Crate(cell - (cell / 80) * 80 << 4, cell / 80 << 4, true, false);
							++crateCount;
							break;
						case 65:
							LevelScene.debris[crateCount] = new Crate(cell - (cell / 80) * 80 << 4, cell / 80 << 4, false, true);
							++crateCount;
							break;
						case 66:
							LevelScene.debris[crateCount] = new Crate(cell - (cell / 80) * 80 << 4, cell / 80 << 4, true, true);
							++crateCount;
							break;
						case 67:
							LevelScene.pickups[pickupCount] = new Enemy3(cell - (cell / 80) * 80 << 4, cell / 80 << 4, 3);
							++pickupCount;
							break;
						case 68:
							LevelScene.hazards[hazardCount] = new Enemy2(cell - (cell / 80) * 80 << 4, cell / 80 << 4, 6);
							++hazardCount;
							break;
						case 69:
							LevelScene.hazards[hazardCount] = new Enemy2(cell - (cell / 80) * 80 << 4, cell / 80 << 4, 5);
							++hazardCount;
					}
				} catch (Exception e) {
					System.out.println("Error en la creaci\u00f3n de los enemigos y objetos del tipo " + e + "del enemigo n\u00ba " + objectMapBytes[cell]);
				}
			}

			System.out.println("Abierto con \u00e9xito el mapa de enemigos y obst\u00e1culos.");
			if (layerStream != null) {
				try {
					layerStream.close();
				} catch (Exception e) {
					// Ignorar al cerrar
				}
			}

			if (tileStream != null) {
				try {
					tileStream.close();
				} catch (Exception e) {
					// Ignorar al cerrar
				}
			}

			if (layerStream != null) {
				try {
					layerStream.close();
				} catch (Exception e) {
					// Ignorar al cerrar
				}
			}

			if (objectStream != null) {
				try {
					objectStream.close();
				} catch (Exception e) {
					// Ignorar al cerrar
				}
			}

			// Dropping the scratch buffers before gc frees up to four 8000-byte arrays plus the
			// decoded maps that were copied out.
			readBuffer = null;
			mapBytes = null;
			expandedBytes = null;
			objectMapBytes = null;
			System.gc();
		} else {
			System.out.println("Mapa no encontrado");
		}
	}

	/**
	 * Repeats read calls until the buffer is full or a read returns 0 or -1, so a file longer than
	 * buf.length is cut at buf.length bytes. Returns -1 instead of 0 when nothing was read.
	 */
	private static int readFully(InputStream in, byte[] buf) throws IOException {
		int total = 0;
		int n;
		while (total < buf.length && (n = in.read(buf, total, buf.length - total)) > 0) {
			total += n;
		}
		return total == 0 ? -1 : total;
	}

	/**
	 * Cuts tileSheet into 16x16 frames, row by row and seven to a row, keys the listed colours to
	 * transparent, and stores each frame as an RGB image with alpha. tileSheet is released at the
	 * end, so this can only run once per loadLevel.
	 */
	private static void buildTileFrames() {
		int frame = 0;

		int row;
		int column;
		int pixel;
		for (row = 0; row < 6 + GameSettings.tileSetVariant; ++row) {
			for (column = 0; column < 7; ++column) {
				// Frame index = row * 7 + column. For example, row 1, column 2 is frame 9, cut
				// from the sheet at x=32, y=16. The sheet must cover 7 columns and all rows, or
				// createImage throws.
				tileFrames[frame] = Image.createImage(tileSheet, column << 4, row << 4, 16, 16, 0);
				int[] pixels = new int[tileFrames[frame].getWidth() * tileFrames[frame].getHeight()];
				tileFrames[frame].getRGB(pixels, 0, tileFrames[frame].getWidth(), 0, 0, tileFrames[frame].getWidth(), tileFrames[frame].getHeight());

				// Make the tile's background colours transparent
				for (pixel = 0; pixel < pixels.length; ++pixel) {
					// Every listed case falls through to the same assignment. It replaces the
					// pixel with a value whose alpha byte is zero, and createRGBImage with
					// processAlpha set to true draws that as transparent.
					switch (pixels[pixel]) {
						case -15988435:
						case -15655120:
						case -5340284:
						case -460552:
						case -1:
							pixels[pixel] = 16777215;
						default:
					}
				}

				// The frame is rebuilt from the edited pixels with processAlpha set to true;
				// without that flag the transparent pixels would be drawn opaque.
				tileFrames[frame] = Image.createRGBImage(pixels, tileFrames[frame].getWidth(), tileFrames[frame].getHeight(), true);
				++frame;
			}
		}

		tileSheet = null;
		System.gc();
	}

	/**
	 * Copies the image's pixels and replaces the one listed colour with a zero-alpha value, then
	 * builds a new alpha-enabled image. If getRGB or createRGBImage fails, the error is logged and
	 * null is returned.
	 */
	public static Image makeAlpha(Image source) {
		Image result = null;
		int[] pixels = new int[source.getWidth() * source.getHeight()];

		try {
			source.getRGB(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());

			for (int pixel = 0; pixel < pixels.length; ++pixel) {
				if (!alphaApplied) {
					alphaApplied = true;
				}

				switch (pixels[pixel]) {
					case -16777216:
						pixels[pixel] = 16777215;
				}
			}

			result = Image.createRGBImage(pixels, source.getWidth(), source.getHeight(), true);
		} catch (Exception e) {
			System.out.println("Error creando alpha en MakeAlpha de tipo " + e);
		}

		return result;
	}

	/**
	 * Returns a new image in which each pixel's red, green and blue are set to the sum of each
	 * channel divided by 3, while its alpha is kept. Each channel is truncated on its own, so a
	 * pixel of 100, 50, 10 becomes 33 + 16 + 3 = 52, and pure white stays 255.
	 */
	public static Image toGrayscale(Image source) {
		int width = source.getWidth();
		int height = source.getHeight();
		int[] pixels = new int[width * height];
		source.getRGB(pixels, 0, width, 0, 0, width, height);

		for (int pixel = 0; pixel < pixels.length; ++pixel) {
			int color = pixels[pixel];
			// The channels are split out with unsigned shifts, so alpha ends up in 0-255 even
			// though the packed int is negative whenever the alpha's top bit is set.
			pixelChannels[0] = (color & -16777216) >>> 24;
			pixelChannels[1] = (color & 16711680) >>> 16;
			pixelChannels[2] = (color & '\uff00') >>> 8;
			pixelChannels[3] = (color & 255);
			color = pixelChannels[1] / 3 + pixelChannels[2] / 3 + pixelChannels[3] / 3;
			pixelChannels[1] = color;
			pixelChannels[2] = color;
			pixelChannels[3] = color;
			pixels[pixel] = (pixelChannels[0] << 24) | (pixelChannels[1] << 16) | (pixelChannels[2] << 8) | pixelChannels[3];
		}

		return Image.createRGBImage(pixels, width, height, true);
	}

	/**
	 * Works like toGrayscale, but maps the gray value g to g/2+5 for red and blue and g/2+127 for
	 * green, which gives a green tint. The maximum g of 255 gives 132, 254, 132, so every channel
	 * stays within one byte.
	 */
	public static Image toTint(Image source) {
		int width = source.getWidth();
		int height = source.getHeight();
		int[] pixels = new int[width * height];
		source.getRGB(pixels, 0, width, 0, 0, width, height);

		for (int pixel = 0; pixel < pixels.length; ++pixel) {
			int color = pixels[pixel];
			pixelChannels[0] = (color & -16777216) >>> 24;
			pixelChannels[1] = (color & 16711680) >>> 16;
			pixelChannels[2] = (color & '\uff00') >>> 8;
			pixelChannels[3] = (color & 255);
			color = pixelChannels[1] / 3 + pixelChannels[2] / 3 + pixelChannels[3] / 3;
			pixelChannels[1] = color / 2 + 5;
			pixelChannels[2] = color / 2 + 127;
			pixelChannels[3] = color / 2 + 5;
			pixels[pixel] = (pixelChannels[0] << 24) | (pixelChannels[1] << 16) | (pixelChannels[2] << 8) | pixelChannels[3];
		}

		return Image.createRGBImage(pixels, width, height, true);
	}
}
