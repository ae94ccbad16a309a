/*
 * Loads the graphics, maps and actors for the stage chosen by Config.currentLevel, and frees them
 * again afterwards. loadStage picks a tileset and background by level group and loads the shared
 * sprites and HUD art into static fields. It then has loadMapFiles decode the map resources,
 * builds the player animation if none exists, and lastly cuts the tileset into 26-pixel tiles.
 * loadMapFiles run-length decodes two tile layers, which it keeps, and an object layer whose codes
 * it counts in one pass and turns into actors in the GameScene arrays in a second pass.
 * releaseStage and disposeStage clear these static references to two different depths, and the
 * remaining helpers give random percentages, blend integers and recolour images pixel by pixel.
 */
package com.renrolia.finalkombat2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Enemy;
import unnamed.Hazard;
import unnamed.BossTwo;
import unnamed.AnimatedSprite;
import unnamed.TileTypeLookup;
import unnamed.SpawnPoint;
import unnamed.LittleBad;
import unnamed.Bomb;
import unnamed.Enemy2;
import unnamed.Pickup;
import unnamed.Enemy3;
import unnamed.Civilian;
import unnamed.BossThree;
import unnamed.BazookaBoss;

public final class StageLoader {
    /**
     * Number of looks that code-51 enemies cycle through. It is reset to 4 on each load, then
     * lowered by one for each optional car image that fails to load, so it ends between 1 and 4.
     */
    private static int variantCount;
    /**
     * Created on first use by randomPercent and reused after that.
     */
    private static Random random;
    /**
     * Filled by sliceTiles in row-major order, 7 tiles per row; it holds 42 or 49 tiles depending
     * on GamePhase.extraTileRows.
     */
    public static Image[] tileImages;
    /**
     * Whole tileset sheet for the level group, held only until sliceTiles has cut it up and then
     * cleared.
     */
    private static Image compressedImage;
    public static Image backgroundImage;
    public static Image policeCarImage;
    public static Image car1Image;
    public static Image car2Image;
    public static Image car3Image;
    public static Image spareImage;
    public static Image trainHeadRaw;
    public static Image trainHeadImage;
    /**
     * Horizontally mirrored copy of backgroundImage (transform 2 is Sprite.TRANS_MIRROR) at the
     * same size.
     */
    public static Image scaledBackground;
    public static Image padBallImage;
    public static Image greenCornerRaw;
    public static Image greenImage;
    public static Image greenCornerImage;
    public static Image redCornerRaw;
    public static Image redImage;
    public static Image redCornerImage;
    public static Image exitImage;
    public static Image shadowImage;
    /**
     * Allocated with one slot per entry of imageFiles; the slots are not filled here, and both
     * release methods set the array to null.
     */
    public static Image[] loadedImages;
    public static final String[] imageFiles;
    /**
     * Number of actor ids for the stage, counting the player's id 0. loadMapFiles sets it and it
     * is passed to the player's AnimatedSprite.
     */
    public static int actorCount;
    public static AnimatedSprite playerAnim;
    private static Image sierraRaw;
    public static Sprite sierraSprite;
    public static Image bullet2Image;
    public static Image bulletImage;
    private static Image laserRaw;
    public static Sprite laserSprite;
    public static Sprite laserSpriteFlipped;
    public static Sprite laserSpriteMirrored;
    public static Sprite laserSpriteRotated;
    private static Image mineRaw;
    public static Sprite mineSprite;
    private static Image explosionRaw;
    public static Sprite explosionSprite;
    public static Image missileImage;
    public static Image bombCounterImage;
    public static Image hudFrame;
    public static Image hudFrame2;
    private static Image bombButtonRaw;
    public static Sprite bombButtonSprite;
    public static Image fistImage;
    public static Image jumpImage;
    public static Image directionImage;
    public static Image magicImage;
    public static Image pauseButtonImage;
    public static Image powerButtonImage;
    /**
     * Decoded first tile layer of the current stage. Like layerTwoMap, it holds one byte fewer
     * than its run-length decoding produced.
     */
    public static byte[] layerOneMap;
    public static byte[] layerTwoMap;
    /**
     * Scratch buffers for map decoding; the fixed-size ones are 8000 bytes, and loadMapFiles sets
     * them all to null once the actors are built.
     */
    private static byte[] mapBuffer;
    private static byte[] rawMapData;
    private static byte[] decodedMapData;
    private static byte[] tileCodes;
    /**
     * Four-slot scratch array (alpha, red, green, blue) shared by toGrayscale and applyTint and
     * allocated in the static initializer.
     */
    private static int[] colorScratch;

    /**
     * Loads a stage in a fixed order: level art, shared sprites and HUD images, maps and actors,
     * player animation, then tiles. loadMapFiles must run before the player is built because it
     * sets actorCount, and sliceTiles must run last because it needs compressedImage and the sized
     * tileImages array. Any exception not caught locally jumps to the outer catch, so the later
     * steps are skipped and the fields set so far keep their values.
     */
    public static void loadStage() {
        // Until Config.loadProgress reaches 50, a call only passes the current progress to
        // Config.loader.loadStep and returns without loading anything in this class.
        if (Config.loadProgress < 50) {
            Config.loader.loadStep(Config.loadProgress);
            return;
        }
        try {
            try {
                // A missing exit image is only logged, and the rest of the stage still loads.
                StageLoader.exitImage = Image.createImage("/exit.png");
            } catch (Exception exception) {
                System.out.println("Error cargando META");
            }

            // Levels come in groups of four that share a tileset and a background; extraTileRows
            // sets how many tile rows sliceTiles cuts for the group.
            switch (Config.currentLevel) {
                case 0:
                case 1:
                case 2:
                case 3:
                    GamePhase.extraTileRows = 0;

                    try {
                        // Both images share one try block here, so if the tileset fails the
                        // background is never attempted and keeps whatever it held.
                        StageLoader.compressedImage = Image.createImage("/tiles1.png");
                        StageLoader.backgroundImage = Image.createImage("/fondo1.png");
                    } catch (Exception exception) {
                    }

                    // The mirrored copy is made only when the background loaded.
                    if (StageLoader.backgroundImage != null) {
                        StageLoader.scaledBackground = Image.createImage(StageLoader.backgroundImage, 0, 0, StageLoader.backgroundImage.getWidth(), StageLoader.backgroundImage.getHeight(), 2);
                    }
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    // This group's tileset has one extra row of tiles, 7 rows in all, which gives
                    // 49 tiles instead of 42.
                    GamePhase.extraTileRows = 1;

                    try {
                        StageLoader.compressedImage = Image.createImage("/tiles2.png");
                    } catch (Exception exception) {
                    }

                    try {
                        StageLoader.backgroundImage = Image.createImage("/fondo2.png");
                    } catch (Exception exception) {
                    }

                    if (StageLoader.backgroundImage != null) {
                        StageLoader.scaledBackground = Image.createImage(StageLoader.backgroundImage, 0, 0, StageLoader.backgroundImage.getWidth(), StageLoader.backgroundImage.getHeight(), 2);
                    }

                    // The train head is loaded outside any local try, so a missing file ends the
                    // whole load at the outer catch.
                    StageLoader.trainHeadRaw = Image.createImage("/cabeza_tren.png");
                    StageLoader.trainHeadImage = Image.createImage(StageLoader.trainHeadRaw, 0, 0, StageLoader.trainHeadRaw.getWidth(), StageLoader.trainHeadRaw.getHeight(), 2);
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                    GamePhase.extraTileRows = 0;

                    try {
                        StageLoader.compressedImage = Image.createImage("/tiles3.png");
                    } catch (Exception exception) {
                    }

                    try {
                        StageLoader.backgroundImage = Image.createImage("/fondo3.png");
                    } catch (Exception exception) {
                    }

                    if (StageLoader.backgroundImage != null) {
                        StageLoader.scaledBackground = Image.createImage(StageLoader.backgroundImage, 0, 0, StageLoader.backgroundImage.getWidth(), StageLoader.backgroundImage.getHeight(), 2);
                    }
                    break;
                case 12:
                case 13:
                case 14:
                case 15:
                    GamePhase.extraTileRows = 0;

                    // Only the last level of this group loads the missile image; on the other
                    // three, missileImage keeps whatever it held.
                    if (Config.currentLevel == 15) {
                        StageLoader.missileImage = Image.createImage("/missile.png");
                    }

                    try {
                        StageLoader.compressedImage = Image.createImage("/tiles4.png");
                    } catch (Exception exception) {
                    }

                    try {
                        StageLoader.backgroundImage = Image.createImage("/fondo4.png");
                    } catch (Exception exception) {
                    }

                    if (StageLoader.backgroundImage != null) {
                        StageLoader.scaledBackground = Image.createImage(StageLoader.backgroundImage, 0, 0, StageLoader.backgroundImage.getWidth(), StageLoader.backgroundImage.getHeight(), 2);
                    }
            }

            // Keypad devices get pause and power soft-key images. Touch devices get only the touch
            // pause image, so powerButtonImage is left as it was.
            if (!Config.touchDevice) {
                StageLoader.pauseButtonImage = Image.createImage("/sk_pause.png");
                StageLoader.powerButtonImage = Image.createImage("/sk_power.png");
            } else {
                StageLoader.pauseButtonImage = Image.createImage("/pausetouch.png");
            }

            // Sized from the value the level switch just set: 7 columns times 6 or 7 rows.
            // sliceTiles loops over the same bounds, so both must change together.
            StageLoader.tileImages = new Image[7 * (6 + GamePhase.extraTileRows)];
            StageLoader.shadowImage = Image.createImage("/shadow.png");
            // Each optional car image below that fails lowers this by one. coche1 has no such
            // guard.
            StageLoader.variantCount = 4;

            try {
                StageLoader.policeCarImage = Image.createImage("/cochepol.png");
            } catch (Exception exception) {
                StageLoader.variantCount--;
            }

            try {
                StageLoader.car3Image = Image.createImage("/coche3.png");
            } catch (Exception exception) {
                StageLoader.variantCount--;
            }

            try {
                StageLoader.car2Image = Image.createImage("/coche2.png");
            } catch (Exception exception) {
                StageLoader.variantCount--;
            }

            // coche1 and every image after it have no local try, so any one of them missing ends
            // the load before the maps are read.
            StageLoader.car1Image = Image.createImage("/coche1.png");
            StageLoader.sierraRaw = Image.createImage("/sierra.png");
            StageLoader.bullet2Image = Image.createImage("/bullet2.png");
            StageLoader.bulletImage = Image.createImage("/bullet.png");
            // The frame width is half the sheet width, so the sheet holds two frames side by side.
            // Sprite needs the sheet width to be a whole multiple of the frame width, or its
            // constructor throws.
            StageLoader.sierraSprite = new Sprite(StageLoader.sierraRaw, StageLoader.sierraRaw.getWidth() >> 1, StageLoader.sierraRaw.getHeight());
            StageLoader.laserRaw = Image.createImage("/laser_trap.png");
            StageLoader.laserSprite = new Sprite(StageLoader.laserRaw, StageLoader.laserRaw.getWidth() >> 1, StageLoader.laserRaw.getHeight());
            // Three more sprites share the laser sheet, each with a fixed MIDP transform: 1 is
            // TRANS_MIRROR_ROT180, 5 is TRANS_ROT90 and 4 is TRANS_MIRROR_ROT270.
            StageLoader.laserSpriteFlipped = new Sprite(StageLoader.laserRaw, StageLoader.laserRaw.getWidth() >> 1, StageLoader.laserRaw.getHeight());
            StageLoader.laserSpriteFlipped.setTransform(1);
            StageLoader.laserSpriteRotated = new Sprite(StageLoader.laserRaw, StageLoader.laserRaw.getWidth() >> 1, StageLoader.laserRaw.getHeight());
            StageLoader.laserSpriteRotated.setTransform(5);
            StageLoader.laserSpriteMirrored = new Sprite(StageLoader.laserRaw, StageLoader.laserRaw.getWidth() >> 1, StageLoader.laserRaw.getHeight());
            StageLoader.laserSpriteMirrored.setTransform(4);
            StageLoader.mineRaw = Image.createImage("/mina.png");
            StageLoader.mineSprite = new Sprite(StageLoader.mineRaw, StageLoader.mineRaw.getWidth() >> 1, StageLoader.mineRaw.getHeight());
            StageLoader.explosionRaw = Image.createImage("/explosion.png");
            // The explosion sheet is split into seven frames of equal width.
            StageLoader.explosionSprite = new Sprite(StageLoader.explosionRaw, StageLoader.explosionRaw.getWidth() / 7, StageLoader.explosionRaw.getHeight());
            StageLoader.bombCounterImage = Image.createImage("/bombscounter.png");
            StageLoader.hudFrame = Image.createImage("/marcohud.png");
            StageLoader.hudFrame2 = Image.createImage("/marcohud2.png");
            StageLoader.bombButtonRaw = Image.createImage("/botonbomb.png");
            StageLoader.bombButtonSprite = new Sprite(StageLoader.bombButtonRaw, StageLoader.bombButtonRaw.getWidth() >> 1, StageLoader.bombButtonRaw.getHeight());
            StageLoader.greenCornerRaw = Image.createImage("/corner_green.png");
            // As with the background, the corner images get mirrored copies made with transform 2
            // (TRANS_MIRROR), kept beside the raw images.
            StageLoader.greenCornerImage = Image.createImage(StageLoader.greenCornerRaw, 0, 0, StageLoader.greenCornerRaw.getWidth(), StageLoader.greenCornerRaw.getHeight(), 2);
            StageLoader.greenImage = Image.createImage("/green.png");
            StageLoader.redCornerRaw = Image.createImage("/corner_red.png");
            StageLoader.redCornerImage = Image.createImage(StageLoader.redCornerRaw, 0, 0, StageLoader.redCornerRaw.getWidth(), StageLoader.redCornerRaw.getHeight(), 2);
            StageLoader.redImage = Image.createImage("/red.png");
            // Nothing reads the raw sheets through these fields once the sprites are built, so the
            // fields are cleared.
            StageLoader.sierraRaw = null;
            StageLoader.laserRaw = null;
            StageLoader.mineRaw = null;
            StageLoader.explosionRaw = null;

            // If any touch-pad image fails, the device is treated as keypad-only from here on;
            // images loaded before the failure stay set.
            if (Config.touchDevice) {
                try {
                    StageLoader.fistImage = Image.createImage("/fist.png");
                    StageLoader.jumpImage = Image.createImage("/jump.png");
                    StageLoader.directionImage = Image.createImage("/direction.png");
                    StageLoader.magicImage = Image.createImage("/magic.png");
                    StageLoader.padBallImage = Image.createImage("/padball.png");
                } catch (Exception exception) {
                    System.out.println("No hay touchpad cargado, touchDevice se pondra a false");
                    Config.touchDevice = false;
                }
            }

            // Every slot starts as null.
            StageLoader.loadedImages = new Image[StageLoader.imageFiles.length];
            // Must run before the player animation is built, because it sets actorCount, which the
            // AnimatedSprite constructor receives.
            loadMapFiles();

            // An existing player animation is kept across stages. disposeStage sets it to null,
            // which makes this block build it again.
            if (StageLoader.playerAnim == null) {
                // The value picks the player's art. 0 uses the jax resources. 1 tries hal first
                // and, if that fails, falls back to jax and resets the choice to 0, so later code
                // sees the character that actually loaded.
                switch (GameScene.bombOfStage3) {
                    case 0:
                        StageLoader.playerAnim = new AnimatedSprite(0, new String[]{"/jax.png", "/fx_01.png", "/fx_02.png"}, "/jax.anu", 100, 100, StageLoader.actorCount);
                        break;

                    case 1:
                        try {
                            StageLoader.playerAnim = new AnimatedSprite(0, new String[]{"/hal.png", "/fx_01.png", "/fx_02.png"}, "/hal.anu", 100, 100, StageLoader.actorCount);
                        } catch (Exception exception) {
                        }

                        if (StageLoader.playerAnim == null) {
                            StageLoader.playerAnim = new AnimatedSprite(0, new String[]{"/jax.png", "/fx_01.png", "/fx_02.png"}, "/jax.anu", 100, 100, StageLoader.actorCount);
                            GameScene.bombOfStage3 = 0;
                        }
                }

                StageLoader.playerAnim.init();
            }

            // Uses compressedImage and tileImages from the steps above, and clears compressedImage
            // when it is done.
            sliceTiles();
        } catch (Exception exception) {
            // Failures end up here: the message is printed and loadStage returns normally, so the
            // caller gets no exception.
            System.out.println("Error leyendo GAME");
        }

    }

    /**
     * Light cleanup. It asks Config.loader to release, clears the raw sprite sheets and
     * loadedImages, and requests garbage collection. Sprites, tiles, maps and actors are kept.
     */
    public static void releaseStage() {
        Config.loader.release();
        StageLoader.sierraRaw = null;
        StageLoader.laserRaw = null;
        StageLoader.mineRaw = null;
        StageLoader.explosionRaw = null;
        StageLoader.loadedImages = null;
        System.gc();
    }

    /**
     * Full teardown of a stage: clears the listed image and sprite fields, releases the player
     * animation and actors, and empties the GameScene actor arrays and boss fields. Because
     * playerAnim ends up null, the next loadStage builds it again.
     */
    public static void disposeStage() {
        bombCounterImage = null;
        hudFrame = null;
        hudFrame2 = null;
        laserSprite = null;
        pauseButtonImage = null;
        powerButtonImage = null;
        StageLoader.laserSpriteFlipped = null;
        StageLoader.mineSprite = null;
        StageLoader.explosionSprite = null;
        StageLoader.fistImage = null;
        StageLoader.jumpImage = null;
        StageLoader.directionImage = null;
        StageLoader.magicImage = null;
        StageLoader.tileImages = null;
        StageLoader.compressedImage = null;
        StageLoader.backgroundImage = null;
        StageLoader.policeCarImage = null;
        StageLoader.car1Image = null;
        StageLoader.car2Image = null;
        StageLoader.car3Image = null;
        StageLoader.trainHeadImage = null;
        StageLoader.trainHeadRaw = null;
        StageLoader.spareImage = null;
        missileImage = null;
        StageLoader.redImage = null;
        StageLoader.redCornerRaw = null;
        StageLoader.redCornerImage = null;
        StageLoader.greenImage = null;
        StageLoader.greenCornerRaw = null;
        StageLoader.greenCornerImage = null;
        StageLoader.shadowImage = null;
        StageLoader.loadedImages = null;

        // Wrapped in try, so a playerAnim that was never built or was already disposed is ignored.
        // If either release call throws, playerAnim keeps its reference.
        try {
            StageLoader.playerAnim.releaseImages();
            StageLoader.playerAnim.releaseData();
            StageLoader.playerAnim = null;
        } catch (Exception exception) {
        }

        int index;
        // release is called on each element of these arrays and on the four bosses only;
        // subScreen, tileMap, trapList and turretList are simply set to null below.
        if (GameScene.effects != null) {
            for (index = 0; index < GameScene.effects.length; ++index) {
                GameScene.effects[index].release();
            }
        }

        if (GameScene.enemyList != null) {
            for (index = 0; index < GameScene.enemyList.length; ++index) {
                GameScene.enemyList[index].release();
            }
        }

        if (GameScene.shotList != null) {
            for (index = 0; index < GameScene.shotList.length; ++index) {
                GameScene.shotList[index].release();
            }
        }

        if (GameScene.mineList != null) {
            for (index = 0; index < GameScene.mineList.length; ++index) {
                GameScene.mineList[index].release();
            }
        }

        if (GameScene.hazardList != null) {
            for (index = 0; index < GameScene.hazardList.length; ++index) {
                GameScene.hazardList[index].release();
            }
        }

        if (GameScene.bossOne != null) {
            GameScene.bossOne.release();
        }

        if (GameScene.bossTwo != null) {
            GameScene.bossTwo.release();
        }

        if (GameScene.bossThree != null) {
            GameScene.bossThree.release();
        }

        if (GameScene.bossFour != null) {
            GameScene.bossFour.release();
        }

        // Clearing the arrays lets the next loadMapFiles allocate new ones sized from the new
        // map's counts.
        GameScene.effects = null;
        GameScene.enemyList = null;
        GameScene.mineList = null;
        GameScene.trapList = null;
        GameScene.turretList = null;
        GameScene.subScreen = null;
        GameScene.shotList = null;
        GameScene.tileMap = null;
        GameScene.hazardList = null;
        GameScene.bossOne = null;
        GameScene.bossTwo = null;
        GameScene.bossThree = null;
        GameScene.bossFour = null;
    }

    /**
     * Returns a value from 0 to 99 and ignores its argument. The generator is created lazily and
     * shared by every caller.
     */
    public static int randomPercent(int ignored) {
        if (StageLoader.random == null) {
            StageLoader.random = new Random();
        }

        int percent;
        return percent = Math.abs(StageLoader.random.nextInt()) % 100;
    }

    /**
     * Blends from and to by percent in integer math, returning the end values when percent is
     * below 0 or above 100. When from is less than to, from is first raised by one. For example,
     * from 10, to 20 and percent 50 give (11*50 + 20*50) / 100 = 15, and percent 0 gives 11, not
     * 10.
     */
    public static int interpolate(int from, int to, int percent) {
        if (percent < 0) {
            return from;
        } else if (percent > 100) {
            return to;
        } else {
            if (from < to) {
                ++from;
            }

            return (from * (100 - percent) + to * percent) / 100;
        }
    }

    /**
     * Opens the three map resources for the level, run-length decodes each one, keeps the two tile
     * layers, and turns the third layer's codes into actors in GameScene. Actors are built in two
     * passes: one pass counts the codes so each array gets its exact size, and the next fills the
     * arrays in map order.
     */
    private static void loadMapFiles() throws IOException {
        System.out.println("Empezamos a leer mapa");
        InputStream layerOneStream = null;
        InputStream objectStream = null;
        InputStream layerTwoStream = null;
        // Each level index from 0 to 15 has its own three files; any other index leaves all
        // streams null, so the method only logs.
        switch (Config.currentLevel) {
            case 0:
                layerOneStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1a.map");
                layerTwoStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1a2.map");
                objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1a3.map");
                break;
            case 1:
                layerOneStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1b.map");
                layerTwoStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1b2.map");
                objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1b3.map");
                break;
            case 2:
                layerOneStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1c.map");
                layerTwoStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1c2.map");
                objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1c3.map");
                break;
            case 3:
                layerOneStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1d.map");
                layerTwoStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1d2.map");
                objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1d3.map");
                break;
            case 4:
                layerOneStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2a.map");
                layerTwoStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2a2.map");
                objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2a3.map");
                break;
            case 5:
                layerOneStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2b.map");
                layerTwoStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2b2.map");
                objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2b3.map");
                break;
            case 6:
                layerOneStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2c.map");
                layerTwoStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2c2.map");
                objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2c3.map");
                break;
            case 7:
                layerOneStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2d.map");
                layerTwoStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2d2.map");
                objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2d3.map");
                break;
            case 8:
                layerOneStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3a.map");
                layerTwoStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3a2.map");
                objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3a3.map");
                break;
            case 9:
                layerOneStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3b.map");
                layerTwoStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3b2.map");
                objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3b3.map");
                break;
            case 10:
                layerOneStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3c.map");
                layerTwoStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3c2.map");
                objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3c3.map");
                break;
            case 11:
                layerOneStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3d.map");
                layerTwoStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3d2.map");
                objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3d3.map");
                break;
            case 12:
                layerOneStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4a.map");
                layerTwoStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4a2.map");
                objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4a3.map");
                break;
            case 13:
                layerOneStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4b.map");
                layerTwoStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4b2.map");
                objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4b3.map");
                break;
            case 14:
                layerOneStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4c.map");
                layerTwoStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4c2.map");
                objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4c3.map");
                break;
            case 15:
                layerOneStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4d.map");
                layerTwoStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4d2.map");
                objectStream = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4d3.map");
        }

        // Both the first tile layer and the object layer must exist; the second layer is read
        // under its own try blocks below.
        if (layerOneStream != null && objectStream != null) {
            StageLoader.mapBuffer = new byte[8000];
            // The reads fill at most 8000 bytes. An empty stream returns -1, so the array
            // allocation below throws, and loadStage stops at its outer catch before sliceTiles
            // runs.
            int readLength = readMap(layerOneStream, StageLoader.mapBuffer);
            // Copies only the bytes read, so rawMapData.length equals the resource length, capped
            // at 8000.
            StageLoader.rawMapData = new byte[readLength];

            int index;
            for (index = 0; index < StageLoader.rawMapData.length; ++index) {
                StageLoader.rawMapData[index] = StageLoader.mapBuffer[index];
            }

            System.out.println("Abierto con éxito el mapa comprimido de tiles. Último tile: " + StageLoader.rawMapData[StageLoader.rawMapData.length - 1]);
            int layerOneLength = 0;
            int layerOneRepeat = 0;
            StageLoader.decodedMapData = new byte[8000];

            // A negative byte repeats the previous byte that many times
            int repeat;
            // Example: raw bytes 5, -3, 7 decode to 5, 5, 5, 5, 7, a length of 5. A run marker at
            // index 0 would read index -1 and throw. That catch, like one from a write past the
            // 8000-byte buffer, logs the index and decoding goes on with the next raw byte.
            for (index = 0; index < StageLoader.rawMapData.length; ++index) {
                try {
                    if (StageLoader.rawMapData[index] >= 0) {
                        StageLoader.decodedMapData[layerOneLength] = StageLoader.rawMapData[index];
                        ++layerOneLength;
                    } else {
                        for (repeat = 0; repeat < -StageLoader.rawMapData[index]; ++repeat) {
                            StageLoader.decodedMapData[layerOneLength + layerOneRepeat] = StageLoader.rawMapData[index - 1];
                            ++layerOneRepeat;
                        }

                        layerOneLength += layerOneRepeat;
                        layerOneRepeat = 0;
                    }
                } catch (Exception exception) {
                    System.out.println("ERROR con i1: " + index);
                }
            }

            // The last decoded byte is dropped, so the example above keeps 5, 5, 5, 5.
            --layerOneLength;
            System.out.println("Bytes TOTALES: " + layerOneLength);
            StageLoader.layerOneMap = new byte[layerOneLength];

            for (index = 0; index < layerOneLength; ++index) {
                StageLoader.layerOneMap[index] = StageLoader.decodedMapData[index];
            }

            StageLoader.mapBuffer = new byte[8000];

            // Failures reading this layer are swallowed. If the read or the allocation fails,
            // rawMapData still holds the first layer's bytes, and the decode below runs on them.
            try {
                readLength = readMap(layerTwoStream, StageLoader.mapBuffer);
                StageLoader.rawMapData = new byte[readLength];
            } catch (Exception exception) {
            }

            try {
                for (index = 0; index < StageLoader.rawMapData.length; ++index) {
                    StageLoader.rawMapData[index] = StageLoader.mapBuffer[index];
                }
            } catch (Exception exception) {
            }

            System.out.println("Abierto con éxito el mapa comprimido de tiles. Último tile: " + StageLoader.rawMapData[StageLoader.rawMapData.length - 1]);
            int layerTwoLength = 0;
            int layerTwoRepeat = 0;
            // Same decoding as the first layer, into a new buffer.
            StageLoader.decodedMapData = new byte[8000];

            for (index = 0; index < StageLoader.rawMapData.length; ++index) {
                try {
                    if (StageLoader.rawMapData[index] >= 0) {
                        StageLoader.decodedMapData[layerTwoLength] = StageLoader.rawMapData[index];
                        ++layerTwoLength;
                    } else {
                        for (repeat = 0; repeat < -StageLoader.rawMapData[index]; ++repeat) {
                            StageLoader.decodedMapData[layerTwoLength + layerTwoRepeat] = StageLoader.rawMapData[index - 1];
                            ++layerTwoRepeat;
                        }

                        layerTwoLength += layerTwoRepeat;
                        layerTwoRepeat = 0;
                    }
                } catch (Exception exception) {
                    System.out.println("ERROR con i1: " + index);
                }
            }

            --layerTwoLength;
            System.out.println("Bytes TOTALES: " + layerTwoLength);
            StageLoader.layerTwoMap = new byte[layerTwoLength];

            for (index = 0; index < layerTwoLength; ++index) {
                StageLoader.layerTwoMap[index] = StageLoader.decodedMapData[index];
            }

            StageLoader.mapBuffer = new byte[8000];
            // The object layer has no local try, so an empty object file throws all the way out to
            // loadStage.
            readLength = readMap(objectStream, StageLoader.mapBuffer);
            StageLoader.rawMapData = new byte[readLength];

            for (index = 0; index < StageLoader.rawMapData.length; ++index) {
                StageLoader.rawMapData[index] = StageLoader.mapBuffer[index];
            }

            System.out.println("Abierto con éxito el mapa comprimido de tiles. Último tile: " + StageLoader.rawMapData[StageLoader.rawMapData.length - 1]);
            int objectLength = 0;
            int objectRepeat = 0;
            StageLoader.decodedMapData = new byte[8000];

            // Same decoding again. The result in tileCodes holds one code per cell in row-major
            // order.
            for (index = 0; index < StageLoader.rawMapData.length; ++index) {
                try {
                    if (StageLoader.rawMapData[index] >= 0) {
                        StageLoader.decodedMapData[objectLength] = StageLoader.rawMapData[index];
                        ++objectLength;
                    } else {
                        for (repeat = 0; repeat < -StageLoader.rawMapData[index]; ++repeat) {
                            StageLoader.decodedMapData[objectLength + objectRepeat] = StageLoader.rawMapData[index - 1];
                            ++objectRepeat;
                        }

                        objectLength += objectRepeat;
                        objectRepeat = 0;
                    }
                } catch (Exception exception) {
                    System.out.println("ERROR con i2: " + index);
                }
            }

            --objectLength;
            System.out.println("Bytes TOTALES: " + objectLength);
            StageLoader.tileCodes = new byte[objectLength];

            for (index = 0; index < objectLength; ++index) {
                StageLoader.tileCodes[index] = StageLoader.decodedMapData[index];
            }

            // First pass: count the cells of each code. Some codes share an array: 51, 68 and 69
            // for Enemy; 54, 55, 56 and 67 for Enemy2; 57, 64, 65 and 66 for Hazard. Codes 50 and
            // 63 only set positions and are not counted.
            int enemyCount = 0;
            int civilianCount = 0;
            int bombCount = 0;
            int pickupCount = 0;
            int enemy2Count = 0;
            int hazardCount = 0;
            int spawnPointCount = 0;
            int enemy3Count = 0;
            int bossCount = 0;
            int chestCount = 0;

            for (int cell = 0; cell < StageLoader.tileCodes.length; ++cell) {
                switch (StageLoader.tileCodes[cell]) {
                    case 51:
                        ++enemyCount;
                        break;
                    case 52:
                        ++civilianCount;
                        break;
                    case 53:
                        ++pickupCount;
                        break;
                    case 54:
                        ++enemy2Count;
                        break;
                    case 55:
                        ++enemy2Count;
                        break;
                    case 56:
                        ++enemy2Count;
                        break;
                    case 57:
                        ++hazardCount;
                        break;
                    case 58:
                        ++spawnPointCount;
                        break;
                    case 59:
                        ++bombCount;
                        break;
                    case 60:
                        ++enemy3Count;
                        break;
                    case 61:
                        ++bossCount;
                        break;
                    case 62:
                        ++chestCount;
                        break;
                    case 64:
                        ++hazardCount;
                        break;
                    case 65:
                        ++hazardCount;
                        break;
                    case 66:
                        ++hazardCount;
                        break;
                    case 67:
                        ++enemy2Count;
                        break;
                    case 68:
                        ++enemyCount;
                        break;
                    case 69:
                        ++enemyCount;
                }
            }

            // One id for each actor that takes an actorId below, plus one for the player's id 0.
            // The building pass starts actorId at 1 and adds one for each civilian, pickup, bomb,
            // Enemy3, boss and chest, so it ends equal to actorCount and ids run from 1 to
            // actorCount - 1.
            StageLoader.actorCount = civilianCount + 1 + enemy3Count + pickupCount + bombCount + bossCount + chestCount;
            // Array contents: subScreen holds Enemy, effects Civilian, enemyList Enemy3, shotList
            // Pickup, tileMap Enemy2, trapList Hazard, turretList SpawnPoint, mineList Bomb and
            // hazardList Chest.
            GameScene.subScreen = new Enemy[enemyCount];
            int enemyIndex = 0;
            // Cycles from 0 to variantCount - 1 over code-51 enemies in map order. With
            // variantCount 3, the first five get 0, 1, 2, 0, 1.
            int variant = 0;
            GameScene.effects = new Civilian[civilianCount];
            int civilianIndex = 0;
            GameScene.enemyList = new Enemy3[enemy3Count];
            int enemy3Index = 0;
            GameScene.shotList = new Pickup[pickupCount];
            int pickupIndex = 0;
            GameScene.tileMap = new Enemy2[enemy2Count];
            int enemy2Index = 0;
            GameScene.trapList = new Hazard[hazardCount];
            int hazardIndex = 0;
            GameScene.turretList = new SpawnPoint[spawnPointCount];
            int spawnPointIndex = 0;
            GameScene.mineList = new Bomb[bombCount];
            int bombIndex = 0;
            GameScene.hazardList = new Chest[chestCount];
            int chestIndex = 0;
            int actorId = 1;

            // The object map is 80 cells wide; each cell is a 26-pixel tile
            for (int cell = 0; cell < StageLoader.tileCodes.length; ++cell) {
                // The column is cell - cell / 80 * 80 and the row is cell / 80. Cell 165 is column
                // 5, row 2, so x is 130 and y is 52. A constructor that throws is logged along
                // with its code, and its array index is not advanced.
                try {
                    switch (StageLoader.tileCodes[cell]) {
                        case 50:
                            // The player is placed one tile above its marker cell, so cell 165
                            // puts it at (130, 26).
                            PlayerController.setPosition((cell - cell / 80 * 80) * 26, cell / 80 * 26 - 26);
                            break;
                        case 51:
                            switch (variant) {
                                case 0:
                                    GameScene.subScreen[enemyIndex] = new Enemy((cell - cell / 80 * 80) * 26, cell / 80 * 26, 0);
                                    break;
                                case 1:
                                    GameScene.subScreen[enemyIndex] = new Enemy((cell - cell / 80 * 80) * 26, cell / 80 * 26, 1);
                                    break;
                                case 2:
                                    GameScene.subScreen[enemyIndex] = new Enemy((cell - cell / 80 * 80) * 26, cell / 80 * 26, 2);
                                    break;
                                case 3:
                                    GameScene.subScreen[enemyIndex] = new Enemy((cell - cell / 80 * 80) * 26, cell / 80 * 26, 3);
                            }

                            ++enemyIndex;
                            ++variant;
                            // Wraps at variantCount, which is at least 1, so only kinds 0 to 3
                            // reach the switch above.
                            if (variant >= StageLoader.variantCount) {
                                variant = 0;
                            }
                            break;
                        case 52:
                            GameScene.effects[civilianIndex] = new Civilian(actorId, (cell - cell / 80 * 80) * 26, cell / 80 * 26);
                            ++civilianIndex;
                            ++actorId;
                            break;
                        case 53:
                            GameScene.shotList[pickupIndex] = new Pickup(actorId, (cell - cell / 80 * 80) * 26, cell / 80 * 26);
                            ++pickupIndex;
                            ++actorId;
                            break;
                        case 54:
                            GameScene.tileMap[enemy2Index] = new Enemy2((cell - cell / 80 * 80) * 26, cell / 80 * 26, 0);
                            ++enemy2Index;
                            break;
                        case 55:
                            GameScene.tileMap[enemy2Index] = new Enemy2((cell - cell / 80 * 80) * 26, cell / 80 * 26, 2);
                            ++enemy2Index;
                            break;
                        case 56:
                            GameScene.tileMap[enemy2Index] = new Enemy2((cell - cell / 80 * 80) * 26, cell / 80 * 26, 1);
                            ++enemy2Index;
                            break;
                        case 57:
                            GameScene.trapList[hazardIndex] = new Hazard((cell - cell / 80 * 80) * 26, cell / 80 * 26, false, false);
                            ++hazardIndex;
                            break;
                        case 58:
                            GameScene.turretList[spawnPointIndex] = new SpawnPoint((cell - cell / 80 * 80) * 26, cell / 80 * 26);
                            ++spawnPointIndex;
                            break;
                        case 59:
                            // Bomb also gets its index in mineList and a value from TileTypeLookup
                            // for this level and that index.
                            GameScene.mineList[bombIndex] = new Bomb(actorId, (cell - cell / 80 * 80) * 26, cell / 80 * 26, bombIndex, TileTypeLookup.lookup(Config.currentLevel, bombIndex));
                            ++bombIndex;
                            ++actorId;
                            break;
                        case 60:
                            GameScene.enemyList[enemy3Index] = new Enemy3(actorId, (cell - cell / 80 * 80) * 26, cell / 80 * 26);
                            ++enemy3Index;
                            ++actorId;
                            break;
                        case 61:
                            // The boss class depends on the level, not on the code. On levels
                            // other than 3, 7, 11 and 15 a code-61 cell builds nothing, but it
                            // still uses up an actorId, matching the count above.
                            switch (Config.currentLevel) {
                                case 3:
                                    GameScene.bossOne = new LittleBad(actorId, (cell - cell / 80 * 80) * 26, cell / 80 * 26);
                                    break;
                                case 7:
                                    GameScene.bossTwo = new BossTwo(actorId, (cell - cell / 80 * 80) * 26, cell / 80 * 26);
                                    break;
                                case 11:
                                    GameScene.bossThree = new BossThree(actorId, (cell - cell / 80 * 80) * 26, cell / 80 * 26);
                                    break;
                                case 15:
                                    GameScene.bossFour = new BazookaBoss(actorId, (cell - cell / 80 * 80) * 26, cell / 80 * 26);
                            }

                            ++actorId;
                            break;
                        case 62:
                            GameScene.hazardList[chestIndex] = new Chest(actorId, (cell - cell / 80 * 80) * 26, cell / 80 * 26);
                            ++chestIndex;
                            ++actorId;
                            break;
                        case 63:
                            // Sets GameScene.playerX and playerY one tile above the marker, rather
                            // than calling PlayerController as code 50 does.
                            GameScene.playerX = (cell - cell / 80 * 80) * 26;
                            GameScene.playerY = cell / 80 * 26 - 26;
                            break;
                        case 64:
                            GameScene.trapList[hazardIndex] = new Hazard((cell - cell / 80 * 80) * 26, cell / 80 * 26, true, false);
                            ++hazardIndex;
                            break;
                        case 65:
                            GameScene.trapList[hazardIndex] = new Hazard((cell - cell / 80 * 80) * 26, cell / 80 * 26, false, true);
                            ++hazardIndex;
                            break;
                        case 66:
                            GameScene.trapList[hazardIndex] = new Hazard((cell - cell / 80 * 80) * 26, cell / 80 * 26, true, true);
                            ++hazardIndex;
                            break;
                        case 67:
                            GameScene.tileMap[enemy2Index] = new Enemy2((cell - cell / 80 * 80) * 26, cell / 80 * 26, 3);
                            ++enemy2Index;
                            break;
                        case 68:
                            // Codes 68 and 69 build Enemy with the fixed kinds 6 and 5, outside
                            // the 0 to 3 cycle, and leave variant unchanged.
                            GameScene.subScreen[enemyIndex] = new Enemy((cell - cell / 80 * 80) * 26, cell / 80 * 26, 6);
                            ++enemyIndex;
                            break;
                        case 69:
                            GameScene.subScreen[enemyIndex] = new Enemy((cell - cell / 80 * 80) * 26, cell / 80 * 26, 5);
                            ++enemyIndex;
                    }
                } catch (Exception exception) {
                    System.out.println("Error en la creación de los enemigos y objetos del tipo " + exception + "del enemigo nº " + StageLoader.tileCodes[cell]);
                }
            }

            System.out.println("Abierto con éxito el mapa de enemigos y obstáculos.");
            // The streams are closed only here, after every actor is built, and failures to close
            // are ignored.
            if (layerTwoStream != null) {
                try {
                    layerTwoStream.close();
                } catch (Exception exception) {
                }
            }

            if (layerOneStream != null) {
                try {
                    layerOneStream.close();
                } catch (Exception exception) {
                }
            }

            if (layerTwoStream != null) {
                try {
                    layerTwoStream.close();
                } catch (Exception exception) {
                }
            }

            if (objectStream != null) {
                try {
                    objectStream.close();
                } catch (Exception exception) {
                }
            }

            // Drops the scratch buffers and the object codes; only layerOneMap and layerTwoMap
            // outlive this method.
            StageLoader.mapBuffer = null;
            StageLoader.rawMapData = null;
            StageLoader.decodedMapData = null;
            StageLoader.tileCodes = null;
            System.gc();
        } else {
            System.out.println("Mapa no encontrado");
        }

    }

    /**
     * Reads until the buffer is full or read returns 0 or -1, so a longer stream is cut at
     * buffer.length. Returns the byte count, or -1 if nothing was read, and callers pass that
     * value straight to new byte[].
     */
    private static int readMap(InputStream stream, byte[] buffer) throws IOException {
        int total = 0;
        int count;
        while (total < buffer.length && (count = stream.read(buffer, total, buffer.length - total)) > 0) {
            total += count;
        }
        return total == 0 ? -1 : total;
    }

    /**
     * Cuts the tileset into 26 by 26 tiles, left to right then top to bottom, so the tile index is
     * row * 7 + column: row 2, column 3 is tile 17. The sheet must be at least 182 pixels wide and
     * 156 or 182 pixels high, or createImage throws.
     */
    private static void sliceTiles() {
        int tileIndex = 0;

        for (int row = 0; row < 6 + GamePhase.extraTileRows; ++row) {
            for (int column = 0; column < 7; ++column) {
                StageLoader.tileImages[tileIndex] = Image.createImage(StageLoader.compressedImage, column * 26, row * 26, 26, 26, 0);
                ++tileIndex;
            }
        }

        // Only the cut tiles are kept; the full sheet is dropped and garbage collection is
        // requested.
        StageLoader.compressedImage = null;
        System.gc();
    }

    /**
     * Returns a new image in which red, green and blue each become the sum of the three channels,
     * each divided by 3 before adding, while alpha is kept. For example, red 100, green 50 and
     * blue 10 give 33 + 16 + 3 = 52, and white stays 255. Uses the shared colorScratch array.
     */
    public static Image toGrayscale(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int pixelCount;
        int[] pixels = new int[pixelCount = width * height];
        image.getRGB(pixels, 0, width, 0, 0, width, height);

        for (int index = 0; index < pixelCount; ++index) {
            int pixel = pixels[index];
            // Alpha is masked and then shifted unsigned, so it stays in 0 to 255.
            StageLoader.colorScratch[0] = (pixel & -16777216) >>> 24;
            StageLoader.colorScratch[1] = pixel >>> 16 & 255;
            StageLoader.colorScratch[2] = pixel >>> 8 & 255;
            StageLoader.colorScratch[3] = pixel & 255;
            int gray = StageLoader.colorScratch[1] / 3 + StageLoader.colorScratch[2] / 3 + StageLoader.colorScratch[3] / 3;
            StageLoader.colorScratch[1] = gray;
            StageLoader.colorScratch[2] = gray;
            StageLoader.colorScratch[3] = gray;
            pixels[index] = pixel = StageLoader.colorScratch[0] << 24 | StageLoader.colorScratch[1] << 16 | StageLoader.colorScratch[2] << 8 | StageLoader.colorScratch[3];
        }

        Image result;
        // Passing true keeps the per-pixel alpha that getRGB read.
        return result = Image.createRGBImage(pixels, width, height, true);
    }

    /**
     * Works out the same gray value as toGrayscale, then halves and offsets it: red and blue
     * become gray / 2 + 5 and green becomes gray / 2 + 127, giving a green cast. Gray 52 gives 31,
     * 153, 31, and white gives 132, 254, 132, so no channel passes 255 or spills into its
     * neighbour.
     */
    public static Image applyTint(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int pixelCount;
        int[] pixels = new int[pixelCount = width * height];
        image.getRGB(pixels, 0, width, 0, 0, width, height);

        for (int index = 0; index < pixelCount; ++index) {
            int pixel = pixels[index];
            StageLoader.colorScratch[0] = (pixel & -16777216) >>> 24;
            StageLoader.colorScratch[1] = pixel >>> 16 & 255;
            StageLoader.colorScratch[2] = pixel >>> 8 & 255;
            StageLoader.colorScratch[3] = pixel & 255;
            int gray = StageLoader.colorScratch[1] / 3 + StageLoader.colorScratch[2] / 3 + StageLoader.colorScratch[3] / 3;
            StageLoader.colorScratch[1] = gray / 2 + 5;
            StageLoader.colorScratch[2] = gray / 2 + 127;
            StageLoader.colorScratch[3] = gray / 2 + 5;
            pixels[index] = pixel = StageLoader.colorScratch[0] << 24 | StageLoader.colorScratch[1] << 16 | StageLoader.colorScratch[2] << 8 | StageLoader.colorScratch[3];
        }

        Image result;
        return result = Image.createRGBImage(pixels, width, height, true);
    }

    static {
        // Starting values: four enemy variants, actorCount 1 for the player alone, no player
        // animation yet, and the 17 resource paths whose count sets the size of loadedImages.
        StageLoader.variantCount = 4;
        StageLoader.spareImage = null;
        imageFiles = new String[]{"/jax.png", "/ePatrulla.png", "/eBasico.png", "/bomba.png", "/eBasico2.png", "/littleBad.png", "/container.png", "/hal.png", "/spider.png", "/tank.png", "/bazooka.png", "/fx_01.png", "/fx_02.png", "/fx_03.png", "/fx_04.png", "/fx_05.png", "/fx_06.png"};
        StageLoader.actorCount = 1;
        StageLoader.playerAnim = null;
        StageLoader.colorScratch = new int[4];
    }
}
