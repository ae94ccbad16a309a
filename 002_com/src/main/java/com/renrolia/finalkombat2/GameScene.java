/*
 * Runs the in-level scene: enterState builds the sky gradient, resets the player, camera and HUD
 * layout, negates certain tiles in ImageUtils.tileMap and sets up a boss gauge on levels 3, 7, 11
 * and 15. Each tick moves the camera through updateCamera, which refills two 15 by 10 tile windows
 * and passes listed tile positions to Player. It then updates the player, shooters and active pool
 * objects, and eases the gauge. Once the game is over or the end menu shows, tick waits for a late
 * enough tap before requesting the next screen, while render paints backdrop, tiles, objects,
 * player and HUD from the same shared static state. The remaining helpers answer tile queries on
 * the 80-column map and copy per-level bomb counts.
 */
package com.renrolia.finalkombat2;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Actor;
import unnamed.Bullet;
import unnamed.Effect;
import unnamed.Enemy;
import unnamed.Fireball;
import unnamed.MathUtil;
import unnamed.Mine;
import unnamed.Pickup;
import unnamed.Shooter;
import unnamed.Shot;
import unnamed.Spark;
import unnamed.Spider;
import unnamed.Sprite;
import unnamed.Turret;
import unnamed.BombManager;

/**
 * All state is static, so there is one scene at a time; enterState allocates the tile windows and
 * measures the HUD images that updateCamera and render read, so it is the call that prepares a
 * level.
 */
public final class GameScene
{
    /**
     * Visible window of 15 by 10 cells filled by updateCamera from ImageUtils.tileMap, row by row.
     * Each cell holds the map id plus one, so map id 0 is stored as 1 and a failed read as 0;
     * render subtracts 2 and draws tileImages[id - 1], meaning id 0 and failed cells draw nothing.
     */
    private static byte[] foregroundTiles;
    /**
     * Second window of the same shape, filled from ImageUtils.tileMapFront with id plus one, and
     * -1 where a read failed. render reads it twice: minus 2 for a tile image, then minus 1 to
     * find ids 25 and 42, which get the rock and spike images.
     */
    private static byte[] backgroundTiles;
    /**
     * Pixel offsets of the camera inside its current tile. They change in step with cameraX and
     * cameraY and are folded into mapIndex when they reach 32 or -32, so render can shift every
     * tile left and up by them.
     */
    private static int subTileX, subTileY;
    /**
     * Scratch id shared by the map scan in enterState and the window refill in updateCamera; its
     * value between calls means nothing.
     */
    private static int currentTile;
    /**
     * Screen-relative corner of a window cell, column times 32 minus subTileX and row times 32
     * minus subTileY, handed to Player.spawnAt or Player.spawnAltAt.
     */
    private static int tileWorldX, tileWorldY;
    /**
     * Camera goal on X, set through setCameraTarget; updateCamera eases cameraX toward it minus
     * bounceTimer, and enterState forces it to 32 when the first refill leaves subTileX at zero or
     * below.
     */
    private static int targetCameraX;
    public static int targetCameraY;
    /**
     * Camera position in level pixels. Each change is mirrored in subTileX or subTileY, which is
     * what keeps mapIndex on the tile under the window corner.
     */
    private static int cameraX, cameraY;
    /**
     * Index into the 80-column ImageUtils.tileMap of the window's top-left cell, one tile above
     * and one to the left of the screen. enterState computes it with the camera at 0,0 as 0 + 0 -
     * 80 - 1 = -81, so the first window row reads negative indexes and comes out empty.
     */
    private static int mapIndex;
    /**
     * Scroll speeds in pixels chosen by updateCamera from the player's motion on each call; X
     * moves by up to twice velocityX per call, Y by at most velocityY.
     */
    private static int velocityX, velocityY;
    /**
     * Offset subtracted from targetCameraX in every horizontal comparison. updateCamera sets it to
     * 0 whenever the camera is not following, and otherwise steps it one unit toward 0 per call.
     */
    private static int bounceTimer = 0;
    /**
     * Width of the banner text measured during render; the cap and middle images are laid out
     * around it.
     */
    private static int textWidth = 0;
    private static int idleCounter = 0;
    /**
     * Selects the follow branch of updateCamera, where both velocities equal the player speed. It
     * is set when the player drops more than 240 pixels below the camera, cleared by enterState,
     * and changed from outside through setCameraFollowing.
     */
    private static boolean cameraFollowing;
    /**
     * Makes the game-over or menu track start only once per entry; enterState clears it and tick
     * sets it when it starts a track.
     */
    private static boolean soundStarted = false;

    // Fixed camera limit: 80 tiles x 32px = 2560 total level width.
    // Screen is 400px wide so the right edge can scroll max 2560 - 400 = 2160.
    private static int maxCameraX = 2160;

    /**
     * Player position in level pixels for the marker; render subtracts the camera to reach screen
     * coordinates.
     */
    public static int playerScreenX, playerScreenY;
    /**
     * True while the end-of-level menu is up. tick then skips all object updates, pauses the
     * player and waits for a tap; render draws the banner and bomb tally instead of the HUD.
     */
    public static boolean inMenu;

    /**
     * Health bar frame size read from ImageUtils.healthBarFrame in enterState; the energy bar
     * below it uses the same width and half this height.
     */
    private static int barWidth;
    private static int barHeight;
    /**
     * Bar width per percent in 1/1024 units: a 100-pixel frame gives (100 << 10) / 100 = 1024, and
     * Player.worldWidth is set to 101 times this.
     */
    private static int barScale;
    /**
     * Left edge of the icon panel, 384 minus the panel width, so the panel's right side is 16
     * pixels from the screen's right edge.
     */
    private static int heartsX;
    /**
     * render expects 0..4; any other value draws the panel with no icons on it.
     */
    public static int hudMode = 0;
    /**
     * False on levels 3, 7, 11 and 15, where the boss gauge replaces the icon panel.
     */
    private static boolean showHearts;

    /**
     * Object pools walked by tick and render. Each must be a non-null array before a state-50 tick
     * or render, since both read its length; entries update only when active and paint only when
     * visible.
     */
    public static Bullet[] particles;
    public static Fireball[] fireballs;
    public static Enemy[] enemiesB;
    public static Mine[] projectiles;
    public static Sprite[] actors;
    public static Pickup[] pickups;
    public static Effect[] effects;
    public static Spark[] debris;
    /**
     * Single actors, each updated and painted only when non-null. On levels 3, 7, 11 and 15
     * enterState picks one of them, by level, as the source of the boss gauge.
     */
    public static Shooter shooterA;
    public static Spider shooterB;
    public static Turret shooterC;
    public static Shot shooterD;
    /**
     * Updated before the other pools in tick and painted first among them in render, so everything
     * painted later covers it.
     */
    public static LevelObject[] shots;

    /**
     * Screen shake set up by startCharge and played out by tick: chargeStep counts up to
     * chargeTarget while chargeDirection flips each step to alternate the sign of the push.
     */
    private static boolean charging;
    private static int chargeStep;
    private static int chargeTarget;
    private static boolean chargeDirection;

    /**
     * Side-layout touch geometry, set in enterState only when InputState.sideLayout is on: the
     * stick square at iconX, iconY of size iconSize, the main button at buttonX, buttonY, a top
     * button one hudHeight higher at buttonTopY, a side button one panel width to the left at
     * buttonSideY, and panelLimitY, below which diagonal stick input is ignored.
     */
    private static int leftPanelWidth;
    private static int hudHeight;
    private static int iconSize;
    private static int iconX;
    private static int iconY;
    private static int buttonX;
    private static int buttonY;
    private static int buttonTopY;
    private static int buttonSideY;
    private static int panelLimitY;

    /**
     * Makes handleTouchInput clear input just once when touchMode first becomes 1; set then, and
     * cleared when touchMode becomes 2 or a side-layout level starts.
     */
    private static boolean stickAtEdge = false;
    /**
     * True when the current touch is on the stick; render then draws the knob under the finger or
     * on the rim instead of at the stick centre.
     */
    private static boolean aimVisible;
    /**
     * Latched diagonal choices from the stick. handleTouchInput reapplies them to holdA and holdB
     * at the end of every call and clears both while Player.spawnPending is set.
     */
    public static boolean leftDirection;
    public static boolean rightDirection;
    /**
     * Angle from the stick centre to the touch as returned by MathUtil.angleBetween;
     * handleTouchInput splits it into bands bounded by 55, 125, 215, 260 and 315.
     */
    private static int aimAngle;

    // Warning colors for color cycling effect
    private static int redColor = 0xff0000;
    private static int yellowColor = 0xffff00;
    private static int greyColor = 0xe6e6e6;
    /**
     * colorTimer adds InputState.frameStep each tick; once it passes 100 it resets to 0, dropping
     * the overflow, and colorPhase advances through 0..8 before wrapping to 0.
     */
    private static int colorTimer = 0;
    private static int colorPhase = 0;
    /**
     * Minimum milliseconds after pressStartMs before a tap may leave the game-over or end-menu
     * screen.
     */
    private static int holdThresholdMs = 1600;
    /**
     * Start of that wait, the low 32 bits of System.currentTimeMillis. Subtracting it from another
     * int cast still yields the right elapsed time across the int wrap, since the difference is
     * taken in 32-bit arithmetic.
     */
    public static int pressStartMs;
    /**
     * True on levels 12, 13 and 14, where the player marker sits 16 pixels right of the player
     * position instead of 32.
     */
    private static boolean isSpecialLevel;

    public static int[] pickupCounts = new int[17];
    /**
     * bombValue is the working count for the current level; loadBombCount copies the level's
     * stored field into it and applyBombCount copies it back.
     */
    public static int bombValue, spareBombCount;
    public static int bombCountA; 
    public static int bombCountB;
    public static int bombCountC;
    public static int bombCountD;
    public static int bombCountE;
    public static int bombCountF;
    public static int bombCountG;
    public static int bombCountH;
    public static int bombCountI;
    public static int bombCountJ;
    public static int bombCountK;
    public static int bombCountL;
    public static int stageSequence = 0;
    /**
     * Four flag characters. A win on level 3 sets the first two to '1', level 7 the third and
     * level 11 the fourth, so from 1000 the code becomes 1100, 1110 and 1111 in that order of
     * wins; any order ends at 1111 once all three are won.
     */
    public static String codeDigits = "1000";
    /**
     * -1 until the code reads all ones; tick then sets it to 1 and requests screen 15, so that
     * detour happens at most once.
     */
    public static int secretCodeState = -1;
    /**
     * Distance value from handleTouchInput compared against half the stick size; enterState zeroes
     * it on side layouts.
     */
    private static int aimDistance;
    /**
     * Knob position on the stick's rim, computed by handleTouchInput and used by render when the
     * touch lies outside the stick radius.
     */
    private static int aimTargetX;
    private static int aimTargetY;
    /**
     * Holds the start time from onLevelStart until finishStage replaces it with the elapsed
     * milliseconds.
     */
    public static int elapsedMs;
    /**
     * Set once enterState finishes its setup; nothing in this class clears it.
     */
    public static boolean sceneReady;

    // Gradient colours [top, bottom] per backdrop index
    private static int[][] palettes = new int[][] {
        {0xFFFFF7, 0xB5B5BD},
        {0x010105, 0x013C58},
        {0x040C05, 0x8BBA53},
        {0x4CB1F2, 0x320E07},
    };
    /**
     * Bomb count shown in the end menu, read from BombManager for the current level when the menu
     * opens; boss levels leave it at 0.
     */
    private static int bombsLeft;
    /**
     * Horizontal shift applied to the whole frame in render while the pointer is active and the
     * game is not over.
     */
    private static int shakeOffset;
    /**
     * Boss gauge values scaled by 256: barMaxValue is the boss health at level start, barValue the
     * displayed amount that tick eases toward the current health.
     */
    private static int barMaxValue;
    private static int barValue;
    /**
     * Gauge layout: gaugeX and gaugeY place the boss icon, and gaugeEndX is the icon's right edge,
     * where the frame and red fill begin.
     */
    private static int gaugeX;
    private static int gaugeY;
    private static int gaugeEndX;
    /**
     * Boss actor whose getHealth and dead flag drive the gauge; assigned only on levels 3, 7, 11
     * and 15.
     */
    private static Actor activeGauge;
    /**
     * Gauge frame and boss icon, loaded from resources on every boss-level entry.
     */
    private static Image hudFrame;
    private static Image bossIcon;

    /**
     * Prepares a level. For state 50 it first builds the sky gradient if none is cached. Then, for
     * any state, it resets the player, bombs, camera and HUD layout, snaps the camera onto its
     * target and negates certain tiles in the map. On boss levels it also sets up the gauge. It
     * allocates the tile windows and measures the HUD images that tick and render use.
     */
    public final static void enterState(int state)
    {
        switch (state)
        {
            // Built on the first entry only and cached in ImageUtils.skyGradient; while that field
            // stays set, later entries reuse the image whatever backdropIndex is now.
            case 50:
                if (ImageUtils.skyGradient == null)
                {
                    // A 200 by 240 image; render draws it at x 0 and x 200 to cover the 400-pixel
                    // screen.
                    Image img = Image.createImage(200, 240);
                    Graphics g = img.getGraphics();
                    // 240 / 8 gives 30 stripes of 8 pixels each.
                    int stripeH = 8;
                    int blockCount = 240 / stripeH;
                    int palCol = palettes[InputState.backdropIndex][0];
                    int palRow = palettes[InputState.backdropIndex][1];

                    // Unpacks the top colour (palCol) and bottom colour (palRow) of the chosen
                    // backdrop into 8-bit channels.
                    int r0 = palCol >> 16 & 255;
                    int g0 = palCol >> 8 & 255;
                    int b0 = palCol & 255;
                    int r1 = palRow >> 16 & 255;
                    int g1 = palRow >> 8 & 255;
                    int b1 = palRow & 255;

                    int[] c0 = new int[]{r0, g0, b0};
                    int[] c1 = new int[]{r1, g1, b1};
                    // Channel differences in 16.16 fixed point, so dividing by 30 keeps the
                    // fraction. For backdrop 3, red runs from 76 to 50: (-26 << 16) / 30 = -56797,
                    // and stripe 15 gets 76 + (15 * -56797 >> 16) = 76 - 13 = 63.
                    int diffR = c1[0] - c0[0] << 16;
                    int diffG = c1[1] - c0[1] << 16;
                    int diffB = c1[2] - c0[2] << 16;

                    int[] step = new int[]{diffR / blockCount, diffG / blockCount, diffB / blockCount};

                    for (int i = 0; i < blockCount; i++)
                    {
                        int pr = c0[0] + (i * step[0] >> 16);
                        int pg = c0[1] + (i * step[1] >> 16);
                        int pb = c0[2] + (i * step[2] >> 16);
                        g.setColor(pr << 16 | pg << 8 | pb);

                        // Every stripe but the last is 8 pixels tall; the last starts at 232 and
                        // is filled 38 tall, and the image clips anything past 240. The 400-pixel
                        // width is likewise clipped to 200.
                        if (i != blockCount - 1)
                        {
                            g.fillRect(0, i * stripeH, 400, stripeH);
                        }
                        else
                        {
                            g.fillRect(0, i * stripeH, 400, 38);
                        }
                    }

                    ImageUtils.skyGradient = img;
                    // Both halves share one image, so the left and right skies are identical.
                    ImageUtils.skyGradientRight = img;
                }

                // Starts the wait that tick compares against holdThresholdMs.
                pressStartMs = (int) System.currentTimeMillis();
                soundStarted = false;
                break;
        }

        // From here on the setup runs for every state, not just 50.
        Player.reset();
        GameScene.loadBombCount();
        charging = false;
        GameScene.inMenu = false;
        cameraFollowing = false;
        cameraX = 0;
        cameraY = 0;
        // The char literal is 150, one byte per cell of the 15 by 10 window.
        foregroundTiles = new byte['\u0096'];
        backgroundTiles = new byte[foregroundTiles.length];
        // With the camera just reset to 0,0 this gives -81: one row and one column before the map
        // start, matching the -1 start of updateCamera's row and column loops.
        mapIndex = cameraX / 32 + cameraY / 32 * 80 - 80 - 1;

        barWidth = ImageUtils.healthBarFrame.getWidth();
        barHeight = ImageUtils.healthBarFrame.getHeight();
        // A 150-pixel frame gives (150 << 10) / 100 = 1536 per percent, and Player.worldWidth
        // becomes 101 * 1536 = 155136.
        barScale = (barWidth << 10) / 100;
        Player.worldWidth = 101 * barScale;
        heartsX = 384 - ImageUtils.panelImage.getWidth();
        showHearts = true;

        // Boss levels hide the icon panel.
        switch (InputState.levelIndex)
        {
            case 3:
            case 7:
            case 11:
            case 15:
                showHearts = false;
                break;
        }

        // Side-layout geometry: the stick sits a third of its size from the left edge with its
        // bottom a quarter icon above the screen edge; the main button is the left panel image in
        // the bottom-right corner and the top button one panel height above it.
        if (InputState.sideLayout)
        {
            leftPanelWidth = ImageUtils.leftPanelImage.getWidth();
            hudHeight = ImageUtils.leftPanelImage.getHeight();
            iconSize = ImageUtils.rightPanelImage.getWidth();
            iconX = iconSize / 3;
            iconY = 240 - ImageUtils.rightPanelImage.getHeight() - (iconSize >> 2);
            buttonX = 400 - leftPanelWidth;
            buttonY = 240 - hudHeight;
            buttonTopY = buttonY - hudHeight;
            buttonSideY = buttonY;

            stickAtEdge = false;
            aimDistance = 0;
            // Diagonal stick directions only count while the touch is above a point a third of the
            // way down the stick.
            panelLimitY = iconY + iconSize / 3;
        }

        // Snap sequence: clear the sub-tile offsets, refill the window once, update the player,
        // then step the camera one pixel at a time onto its target, so the first frame starts at
        // the target.
        subTileX = 0;
        subTileY = 0;
        Player.isFacingRight();
        bounceTimer = 0;
        updateCamera();
        //Toda la parte referente al scroll, se mueve a ritmo de sprite (tiene que ver con la velocidad del sprite)
        Player.update();

        // When the refill left subTileX at zero or below, the X target becomes 32, the same value
        // at and below which updateCamera stops scrolling left.
        if (subTileX <= 0)
        {
            targetCameraX = 32;
        }

        // Each pixel moved is mirrored in the sub-tile offset so the folds below can carry whole
        // tiles into mapIndex.
        while (GameScene.cameraX > targetCameraX - bounceTimer)
        {
            --cameraX;
            --subTileX;
        }

        while (GameScene.cameraX < targetCameraX - bounceTimer)
        {
            ++cameraX;
            ++subTileX;
        }

        while (GameScene.cameraY > GameScene.targetCameraY)
        {
            --cameraY;
            --subTileY;
        }

        while (GameScene.cameraY < GameScene.targetCameraY)
        {
            ++cameraY;
            ++subTileY;
        }

        // Unlike updateCamera, which folds at most one tile per call, these loops fold any
        // distance: subTileX 70 becomes mapIndex + 2 with subTileX 6, and each vertical tile moves
        // mapIndex by 80.
        while (GameScene.subTileX >= 32)
        {
            ++mapIndex;
            subTileX -= 32;
        }

        while (GameScene.subTileX <= -32)
        {
            --mapIndex;
            subTileX += 32;
        }

        while (GameScene.subTileY >= 32)
        {
            mapIndex += 80;
            subTileY -= 32;
        }

        while (GameScene.subTileY <= -32)
        {
            mapIndex -= 80;
            subTileY += 32;
        }

        // One pass over the whole 80 by 50 map in row order, so idx - 80 is always the cell
        // directly above.
        int idx = 0;

        // A map shorter than 4000 cells throws at the first missing index outside the inner try;
        // the outer catch then ends the scan there.
        try
        {
            for (int row = 0; row < 50; ++row)
            {
                for (int col = 0; col < 80; ++col)
                {
                    currentTile = ImageUtils.tileMap[idx];
                    try
                    {
                        // Ids 15, 16 and 17 lying directly under one of the listed ids are negated
                        // in place. render draws a negated tile with its normal image plus
                        // hazardOverlay, and getAbsTileAt reads the absolute value. A second
                        // enterState leaves them negated, because a negated id no longer matches
                        // 15 to 17.
                        switch (currentTile)
                        {
                            case 15:
                            case 16:
                            case 17:
                                // On the top row idx - 80 is negative; the exception is caught for
                                // that cell alone and the scan goes on.
                                byte aboveTile = ImageUtils.tileMap[idx - 80];

                                switch (aboveTile)
                                {
                                    case 2:
                                    case 3:
                                    case 6:
                                    case 9:
                                    case 10:
                                    case 11:
                                    case 12:
                                    case 13:
                                    case 14:
                                    case 0x1D:
                                    case 0x1E:
                                        ImageUtils.tileMap[idx] = (byte) (-ImageUtils.tileMap[idx]);
                                        break;
                                    default:
                                        break;
                                }
                            default:
                                break;
                        }
                    }
                    catch (Exception ignored)
                    {
                    }
                    ++idx;
                }
            }
        }
        catch (Exception ignored)
        {
        }

        soundStarted = false;

        // The touch overlay starts open, so side-layout controls are drawn from the first frame.
        InputState.overlayOpen = true;
        // A second refill after the snap, so the window matches the final camera position.
        updateCamera();
        sceneReady = true;

        // Boss levels: choose the gauge actor by level and load the gauge images.
        if (InputState.levelIndex == 3 || InputState.levelIndex == 7 || InputState.levelIndex == 11 || InputState.levelIndex == 15)
        {
            try
            {
                switch (InputState.levelIndex)
                {
                    case 3:
                        activeGauge = shooterA;
                        break;
                    case 7:
                        activeGauge = shooterB;
                        break;
                    case 11:
                        activeGauge = shooterC;
                        break;
                    case 15:
                        activeGauge = shooterD;
                        break;
                }

                // Loaded fresh on every boss-level entry rather than cached.
                bossIcon = Image.createImage("/boss_icon.png");
                hudFrame = Image.createImage("/marcohud.png");
            }
            catch (IOException e)
            {
                System.out.println("No found graphics to load bar!");
            }

            // Both gauge values start at full health scaled by 256: health 40 gives 10240.
            barMaxValue = barValue = activeGauge.getHealth() << 8;
            // Centres icon plus frame on x 200: an icon 40 wide and a frame 160 wide give gaugeX =
            // 200 - 100 = 100.
            gaugeX = 200 - (bossIcon.getWidth() + hudFrame.getWidth()) / 2;
            // At y 30 on side layouts, otherwise flush with the bottom edge.
            gaugeY = InputState.sideLayout ? 30 : 240 - bossIcon.getHeight();
            int gaugeBarWidth = hudFrame.getWidth();
            int gaugeBarHeight = hudFrame.getHeight();
            // The trough, fill and frame all begin right after the icon.
            gaugeEndX = gaugeX + bossIcon.getWidth();
        }

        // Levels 12 to 14 shift the marker offset in render.
        switch (InputState.levelIndex)
        {
            case 12:
            case 13:
            case 14:
                isSpecialLevel = true;
                break;
            default:
                isSpecialLevel = false;
        }

        // No shake carries over from the previous level.
        shakeOffset = 0;
    }

    /**
     * Per-frame update. In state 50 outside the menu it plays out the shake, scrolls the camera,
     * updates the player, cycles warning colours and updates shooters and active pool objects,
     * then on boss levels eases the gauge. After that, for any state, game over and the end menu
     * wait for a tap more than holdThresholdMs after pressStartMs, then request the next screen,
     * updating code digits and bomb state on a win.
     */
    public static final void tick(int state)
    {
        switch (state)
        {
            case 50:
                // Clears the spawn latch once the player is neither being hit nor dying;
                // handleTouchInput drops the direction latches while it stays set.
                if (!Player.playerHit && !Player.dying) Player.spawnPending = false;

                if (!inMenu)
                {
                    // Shake only plays while the pointer is active; losing the pointer ends any
                    // charge at once.
                    if (InputState.pointerActive)
                    {
                        if (charging)
                        {
                            // Each step pushes by the remaining amplitude with alternating sign.
                            // With chargeTarget 6 and chargeDirection false, startCharge's -3 runs
                            // 3, -2, 2, -1, 1, 0, and the next tick ends the charge.
                            if (chargeStep < chargeTarget)
                            {
                                if (!chargeDirection)
                                {
                                    shakeOffset += chargeTarget - chargeStep;
                                }
                                else
                                {
                                    shakeOffset += -chargeTarget + chargeStep;
                                }

                                ++chargeStep;
                                chargeDirection = !chargeDirection;
                            }
                            else
                            {
                                shakeOffset = 0;
                                charging = false;
                                chargeDirection = false;
                            }
                        }
                        else
                        {
                            shakeOffset = 0;
                        }
                    }
                    else
                    {
                        charging = false;
                        shakeOffset = 0;
                    }

                    // The camera moves before the player update, so it uses whatever target was in
                    // place before this tick's player update.
                    updateCamera();
                    Player.update();

                    // Phase 0 resets all three colours and later phases change only some, so the
                    // rest carry over; render uses them for flat fills under certain tiles on
                    // backdrops 0 and 1.
                    colorTimer = (int) (colorTimer + InputState.frameStep);

                    if (colorTimer > 100)
                    {
                        ++colorPhase;
                        colorTimer = 0;
                    }

                    if (colorPhase > 8) colorPhase = 0;

                    switch (colorPhase)
                    {
                        case 0:
                            redColor = 0xff0000;
                            yellowColor = 0xff0000;
                            greyColor = 0xe6e6e6;
                            break;
                        case 1:
                            yellowColor = 0x000000;
                            break;
                        case 2:
                            yellowColor = 0xffff00;
                            break;
                        case 3:
                            yellowColor = 0x00ff00;
                            break;
                        case 4:
                            redColor = 0x000000;
                            yellowColor = 0x000000;
                            greyColor = 0xff0000;
                            break;
                        case 5:
                            yellowColor = 0xff0000;
                            break;
                        case 6:
                            yellowColor = 0x000000;
                            break;
                        case 7:
                            yellowColor = 0xffff00;
                            break;
                        case 8:
                            yellowColor = 0x000000;
                            break;
                    }

                    // Shooters are optional; each updates only when present.
                    if (shooterA != null)
                    {
                        shooterA.update();
                    }

                    if (shooterB != null)
                    {
                        shooterB.update();
                    }

                    if (shooterC != null)
                    {
                        shooterC.update();
                    }

                    if (shooterD != null)
                    {
                        shooterD.update();
                    }

                    int i;

                    // Pools update their active entries only, in this fixed order.
                    if (particles.length > 0)
                    {
                        for (i = 0; i < particles.length; ++i)
                        {
                            if (particles[i].isActive())
                            {
                                particles[i].update();
                            }
                        }
                    }

                    if (shots.length > 0)
                    {
                        for (i = 0; i < shots.length; ++i)
                        {
                            if (shots[i].isActive())
                            {
                                shots[i].update();
                            }
                        }
                    }

                    if (fireballs.length > 0)
                    {
                        for (i = 0; i < fireballs.length; ++i)
                        {
                            if (fireballs[i].isActive())
                            {
                                fireballs[i].moveStep();
                            }

                            // Every fireball gets tick each frame, active or not, after the
                            // moveStep that only active ones get.
                            fireballs[i].tick();
                        }
                    }

                    if (enemiesB.length > 0)
                    {
                        for (i = 0; i < enemiesB.length; ++i)
                        {
                            if (enemiesB[i].isActive())
                            {
                                enemiesB[i].update();
                            }
                        }
                    }

                    if (projectiles.length > 0)
                    {
                        // playerHit is cleared just before the projectile updates, and only when
                        // that pool is non-empty; with an empty pool it keeps its value.
                        Player.playerHit = false;

                        for (i = 0; i < projectiles.length; ++i)
                        {
                            if (projectiles[i].isActive())
                            {
                                projectiles[i].update();
                            }
                        }
                    }

                    if (actors.length > 0)
                    {
                        for (i = 0; i < actors.length; ++i)
                        {
                            if (actors[i].isActive())
                            {
                                actors[i].update();
                            }
                        }
                    }

                    if (pickups.length > 0)
                    {
                        for (i = 0; i < pickups.length; ++i)
                        {
                            if (pickups[i].isActive())
                            {
                                pickups[i].update();
                            }
                        }
                    }

                    if (effects.length > 0)
                    {
                        for (i = 0; i < effects.length; ++i)
                        {
                            if (effects[i].isActive())
                            {
                                effects[i].update();
                            }
                        }
                    }

                    if (debris.length > 0)
                    {
                        for (i = 0; i < debris.length; ++i)
                        {
                            if (debris[i].isActive())
                            {
                                debris[i].update();
                            }
                        }
                    }

                    // On side layouts holdA and holdB are dropped each tick unless something keeps
                    // them: with the overlay open only touch modes above 1 keep them; with it
                    // closed they survive only while leftLocked is set and also rightLocked,
                    // jumpLocked, the player airborne or stuck to a wall.
                    if (InputState.sideLayout)
                    {
                        if (InputState.overlayOpen)
                        {
                            if (InputState.touchMode <= 1)
                            {
                                InputState.holdB = false;
                                InputState.holdA = false;
                            }
                        }
                        else
                        {
                            if (!InputState.leftLocked)
                            {
                                InputState.holdB = false;
                                InputState.holdA = false;
                            }

                            if (!InputState.rightLocked && !InputState.jumpLocked && !Player.isAirborne() && !Player.wallStuck)
                            {
                                InputState.holdB = false;
                                InputState.holdA = false;
                            }
                        }
                    }
                }

                // Non-boss levels leave the switch here; the gauge easing below only runs on
                // levels 3, 7, 11 and 15.
                if (InputState.levelIndex != 3 && InputState.levelIndex != 7 && InputState.levelIndex != 11 && InputState.levelIndex != 15)
                {
                    break;
                }

                // Eases the gauge toward health << 8. Falling takes a quarter of the gap plus 1
                // per tick, clamped at the target: 10240 toward 7680 goes 9599, 9119 and on.
                // Rising adds a quarter plus 256, clamped at the target.
                int diff = Math.abs(barValue - (activeGauge.getHealth() << 8));

                if (barValue > activeGauge.getHealth() << 8)
                {
                    barValue -= (diff / 4) + 1;

                    if (barValue < activeGauge.getHealth() << 8)
                    {
                        barValue = activeGauge.getHealth() << 8;
                    }
                }
                else if (barValue < activeGauge.getHealth() << 8)
                {
                    barValue += (diff / 4) + 256;

                    if (barValue > activeGauge.getHealth() << 8)
                    {
                        barValue = activeGauge.getHealth() << 8;
                    }
                }
        }

        // Runs for every state after the switch. Game over starts track 3 once and the end menu
        // track 2 once, then both wait until more than holdThresholdMs has passed since
        // pressStartMs and tapPending is set.
        if (Player.isGameOver() || inMenu)
        {
            if (Player.isGameOver())
            {
                if (!soundStarted)
                {
                    soundStarted = true;
                    SoundManager.stop();
                    SoundManager.play((byte) 3, false, 0);
                }

                // Both layouts leave game over for screen 13 the same way; the side layout also
                // sets touchMode to 2.
                if (!InputState.sideLayout)
                {
                    if ((int) System.currentTimeMillis() - pressStartMs > holdThresholdMs && InputState.tapPending)
                    {
                        // The image cache is released before the screen change.
                        ImageUtils.releaseCache();
                        InputState.requestScreen(13, true);
                        GameScene.loadBombCount(); // Restart bonus on death
                        InputState.tapPending = false;
                        return;
                    }
                }
                else if ((int) System.currentTimeMillis() - pressStartMs > holdThresholdMs && InputState.tapPending)
                {
                    ImageUtils.releaseCache();
                    InputState.requestScreen(13, true);
                    GameScene.loadBombCount(); // Restart bonus on death
                    InputState.tapPending = false;
                    InputState.touchMode = 2;
                    return;
                }
            }
            else
            {
                // On the menu the player is paused and this level's bomb count is read for the
                // tally; boss levels match no case and keep 0.
                if (inMenu)
                {
                    if (!soundStarted)
                    {
                        SoundManager.stop();
                        SoundManager.play((byte) 2, false, 0);
                        soundStarted = true;
                    }

                    Player.setPaused(true);
                    bombsLeft = 0;

                    switch (InputState.levelIndex)
                    {
                        case 0:
                            bombsLeft = BombManager.getCount(bombCountA);
                            break;
                        case 1:
                            bombsLeft = BombManager.getCount(bombCountB);
                            break;
                        case 2:
                            bombsLeft = BombManager.getCount(bombCountC);
                            break;
                        case 4:
                            bombsLeft = BombManager.getCount(bombCountD);
                            break;
                        case 5:
                            bombsLeft = BombManager.getCount(bombCountE);
                            break;
                        case 6:
                            bombsLeft = BombManager.getCount(bombCountF);
                            break;
                        case 8:
                            bombsLeft = BombManager.getCount(bombCountG);
                            break;
                        case 9:
                            bombsLeft = BombManager.getCount(bombCountH);
                            break;
                        case 10:
                            bombsLeft = BombManager.getCount(bombCountI);
                            break;
                        case 12:
                            bombsLeft = BombManager.getCount(bombCountJ);
                            break;
                        case 13:
                            bombsLeft = BombManager.getCount(bombCountK);
                            break;
                        case 14:
                            bombsLeft = BombManager.getCount(bombCountL);
                            break;
                    }
                }

                if (!InputState.sideLayout)
                {
                    if ((int) System.currentTimeMillis() - pressStartMs > holdThresholdMs && InputState.tapPending) // holdThresholdMs sirve para retrasar la salida del menu de victoria
                    {
                        // A boss win sets its code digits: level 3 the first two, level 7 the
                        // third, level 11 the fourth; level 15 sets MenuScreen.bossStatus instead.
                        switch (InputState.levelIndex)
                        {
                            case 3:
                                codeDigits = "11" + codeDigits.charAt(2) + codeDigits.charAt(3);
                                break;
                            case 7:
                                codeDigits = "1" + codeDigits.charAt(1) + "1" + codeDigits.charAt(3);
                                break;
                            case 11:
                                codeDigits = "1" + codeDigits.charAt(1) + codeDigits.charAt(2) + "1";
                                break;
                            case 15:
                                MenuScreen.bossStatus = 1;
                                break;
                        }

                        // BombManager goes to state 2 and the level's stored bomb count is
                        // reloaded into bombValue before leaving.
                        ImageUtils.releaseCache();
                        BombManager.setState(2);
                        GameScene.loadBombCount();
                        InputState.tapPending = false;

                        // The first time the code reads 1111 the win detours to screen 15 instead
                        // of the usual next screen.
                        if (codeDigits.equals("1111") && secretCodeState == -1)
                        {
                            secretCodeState = 1;
                            InputState.requestScreen(15, true);
                            return;
                        }

                        // Boss levels continue to screen 12, the others to 13.
                        switch (InputState.levelIndex)
                        {
                            case 3:
                            case 7:
                            case 11:
                            case 15:
                                InputState.requestScreen(12, true);
                                break;
                            default:
                                InputState.requestScreen(13, true);
                        }

                        return;
                    }
                }
                else if ((int) System.currentTimeMillis() - pressStartMs > holdThresholdMs && InputState.tapPending)
                {
                    // Same win exit for the side layout, which also sets touchMode to 2.
                    switch (InputState.levelIndex)
                    {
                        case 3:
                            codeDigits = "11" + codeDigits.charAt(2) + codeDigits.charAt(3);
                            break;
                        case 7:
                            codeDigits = "1" + codeDigits.charAt(1) + "1" + codeDigits.charAt(3);
                            break;
                        case 11:
                            codeDigits = "1" + codeDigits.charAt(1) + codeDigits.charAt(2) + "1";
                            break;
                        case 15:
                            MenuScreen.bossStatus = 1;
                            break;
                    }

                    ImageUtils.releaseCache();
                    BombManager.setState(2);
                    GameScene.loadBombCount();
                    InputState.tapPending = false;
                    InputState.touchMode = 2;

                    if (codeDigits.equals("1111") && secretCodeState == -1)
                    {
                        secretCodeState = 1;
                        InputState.requestScreen(15, true);
                  
                        return;
                    }

                    // Boss levels go to screen 12, as with keys.
                    InputState
                        .requestScreen(InputState.levelIndex % 4 == 3 ? 12 : 13, true);
                }
            }
        }
    }

/**
 * Dibujado general del juego
 * @param g Objeto Graphics
 * @param state Estado del juego (solo 50 dibuja)
 */
    public final static void render(Graphics g, int state)
    {
        switch (state)
        {
            case 50:
                // The shake shifts everything drawn after it, backdrop, tiles, objects and HUD
                // alike.
                if (InputState.pointerActive && !Player.isGameOver())
                {
                    g.translate(GameScene.shakeOffset, 0);
                }

                // Skybox - auto horizon

                int horizonY = -(GameScene.cameraY - 890) >> 3; // Fixed Horizon Y
                // Sky scrolls at an eighth of the camera: cameraY 890 puts the gradient at y 0,
                // cameraY 0 at 890 >> 3 = 111, cameraY 1210 at -40. The flat fills split 120 below
                // that, top colour above and bottom colour below, so the screen outside the
                // gradient matches its nearer end.
                int midOffset = horizonY + (ImageUtils.skyGradient.getHeight() >> 1);

                switch (InputState.backdropIndex)
                {
                    case 0:
                        g.setColor(palettes[0][0]);
                        g.fillRect(0, 0, 400, midOffset);
                        g.setColor(palettes[0][1]);
                        g.fillRect(0, midOffset, 400, 240-horizonY);
                        break;
                    case 1:
                        // Backdrop 1 uses black above the split rather than its palette top
                        // colour.
                        g.setColor(0, 0, 0);
                        g.fillRect(0, 0, 400, midOffset);
                        g.setColor(palettes[1][1]);
                        g.fillRect(0, midOffset, 400, 240-horizonY);
                        break;
                    case 2:
                        g.setColor(palettes[2][0]);
                        g.fillRect(0, 0, 400, midOffset);
                        g.setColor(palettes[2][1]);
                        g.fillRect(0, midOffset, 400, 240-horizonY);
                        break;
                    case 3:
                        g.setColor(palettes[3][0]);
                        g.fillRect(0, 0, 400, midOffset);
                        g.setColor(palettes[3][1]);
                        g.fillRect(0, midOffset, 400, 240-horizonY);
                        break;
                }

                // Drawn over the flat fills at x 0 and x 200, the same 200-pixel image in both
                // places.
                if (ImageUtils.skyGradient != null)
                {
                    g.drawImage(ImageUtils.skyGradient, 0, horizonY, 0);
                    g.drawImage(ImageUtils.skyGradientRight, 200, horizonY, 0);
                }

                // Local window index 0 to 149, separate from the mapIndex field.
                int mapIndex = 0;
                int shadowIndex = 0;

                // An exception anywhere in either tile pass ends tile drawing for this frame; the
                // objects below are still drawn.
                try
                {
                    for (int row = 0; row < 10; ++row)
                    {
                        for (int col = 0; col < 15; ++col)
                        {
                            // Window cells hold map id plus one, so this is the map id minus 1:
                            // map 15 draws tileImages[14], map 0 gives -1 and a failed cell -2,
                            // and neither draws.
                            int foregroundTile = foregroundTiles[mapIndex] - 2;

                            // On backdrop 0 cells with map ids 35 and 30 get a flat fill in the
                            // cycling colour before their image, so the colour shows through its
                            // transparent pixels.
                            if (InputState.backdropIndex == 0)
                            {
                                if (foregroundTile == 34)
                                {
                                    g.setColor(redColor);
                                    // Window column and row 0 sit one tile left and up, hence the
                                    // extra -32: column 0 with subTileX 10 lands at x -42.
                                    g.fillRect((col << 5) - GameScene.subTileX - 32, (row << 5) - GameScene.subTileY - 32, 32, 32);
                                }

                                if (foregroundTile == 29)
                                {
                                    g.setColor(yellowColor);
                                    g.fillRect((col << 5) - GameScene.subTileX - 32, (row << 5) - GameScene.subTileY - 32, 32, 32);
                                }
                            }

                            if (foregroundTile >= 0)
                            {
                                g.drawImage(ImageUtils.tileImages[foregroundTile], (col << 5) - GameScene.subTileX - 32, (row << 5) - GameScene.subTileY - 32, 0);
                            }
                            else if (foregroundTile < -2)
                            {
                                // Negated ids from enterState: map -15 is stored as -14 and read
                                // here as -16, which draws tileImages[14], the image of map 15,
                                // then hazardOverlay on top. Values -1 and -2 match neither
                                // branch.
                                g.drawImage(ImageUtils.tileImages[-foregroundTile - 2], (col << 5) - GameScene.subTileX - 32, (row << 5) - GameScene.subTileY - 32, 0);
                                g.drawImage(ImageUtils.hazardOverlay, (col << 5) - GameScene.subTileX - 32, (row << 5) - GameScene.subTileY - 32, 0);
                            }

                            int tileY;

                            // Second layer from tileMapFront, decoded the same way to map id minus
                            // 1.
                            if ((tileY = backgroundTiles[shadowIndex] - 2) >= 0)
                            {
                                // On backdrop 1 map ids 33 and 34 get the grey cycling fill
                                // underneath.
                                if (InputState.backdropIndex == 1 && (tileY == 32 || tileY == 33))
                                {
                                    g.setColor(greyColor);
                                    g.fillRect((col << 5) - GameScene.subTileX - 32, (row << 5) - GameScene.subTileY - 32, 32, 32);
                                }

                                int tileYOffset = 0;

                                // On backdrop 3 map id 18 is drawn 4 pixels lower.
                                if (InputState.backdropIndex == 3 && tileY == 17)
                                {
                                    tileYOffset = 4;
                                }

                                g.drawImage(ImageUtils.tileImages[tileY], (col << 5) - GameScene.subTileX - 32, (row << 5) - GameScene.subTileY - 32 + tileYOffset, 0);
                            }

                            ++shadowIndex;
                            ++mapIndex;
                        }
                    }

                    // A second pass over the background window draws rock and spike images after
                    // every tile of the first pass, so neighbouring tiles cannot cover them.
                    int depthIndex = 0;

                    for (int row = 0; row < 10; ++row)
                    {
                        for (int col = 0; col < 15; ++col)
                        {
                            int tileX;

                            // Minus 1 gives the map id itself: 25 draws rockImage and 42
                            // spikeImage; ids of 0 or below and failed cells are skipped.
                            if ((tileX = backgroundTiles[depthIndex] - 1) > 0)
                            {
                                switch (tileX)
                                {
                                    case 25:
                                        g.drawImage(ImageUtils.rockImage, (col << 5) - GameScene.subTileX - 32, (row << 5) - GameScene.subTileY - 32, 0);
                                        break;
                                    case 42:
                                        g.drawImage(ImageUtils.spikeImage, (col << 5) - GameScene.subTileX - 32, (row << 5) - GameScene.subTileY - 32, 0);
                                }
                            }

                            ++depthIndex;
                        }
                    }
                }
                catch (Exception ignored)
                {
                }

                // Paint order sets the layering: shots, actors, particles, fireballs, enemies,
                // pickups, effects, marker, player, shooters, debris and projectiles, each above
                // those before it.
                int idx;

                if (shots.length > 0)
                {
                    for (idx = 0; idx < shots.length; ++idx)
                    {
                        if (shots[idx].isActive())
                        {
                            shots[idx].paint(g);
                        }
                    }
                }

                // The shared animator advances once per rendered frame, between the shots and the
                // actors.
                ImageUtils.animator.nextFrame();

                for (idx = 0; idx < actors.length; ++idx)
                {
                    if (actors[idx].isVisible())
                    {
                        actors[idx].paint(g);
                    }
                }

                if (particles.length > 0)
                {
                    for (idx = 0; idx < particles.length; ++idx)
                    {
                        if (particles[idx].isVisible())
                        {
                            particles[idx].paint(g);
                        }
                    }
                }

                // Paint fireballs
                if (fireballs.length > 0)
                {
                    for (idx = 0; idx < fireballs.length; ++idx)
                    {
                        if (fireballs[idx].isVisible())
                        {
                            fireballs[idx].paint(g);
                        }

                        // paintGlow runs for every fireball, visible or not.
                        fireballs[idx].paintGlow(g);
                    }
                }

                // Paint enemies B
                if (enemiesB.length > 0)
                {
                    for (idx = 0; idx < enemiesB.length; ++idx)
                    {
                        if (enemiesB[idx].isVisible())
                        {
                            enemiesB[idx].paint(g);
                        }
                    }
                }

                // Paint pickups
                if (pickups.length > 0)
                {
                    for (idx = 0; idx < pickups.length; ++idx)
                    {
                        if (pickups[idx].isVisible())
                        {
                            pickups[idx].paint(g);
                        }
                    }
                }

                // Paint effects
                if (effects.length > 0)
                {
                    for (idx = 0; idx < effects.length; ++idx)
                    {
                        if (effects[idx].isVisible())
                        {
                            effects[idx].paint(g);
                        }
                    }
                }
                // Paint marker
                if (Player.showMarker)
                {
                    // Anchor 33 is BOTTOM | HCENTER, so the marker's bottom centre sits at the
                    // player position minus the camera, shifted right by 32, or by 16 on levels 12
                    // to 14.
                    if (!isSpecialLevel)
                    {
                        g.drawImage(ImageUtils.playerMarkerImage, playerScreenX - GameScene.cameraX + 32, playerScreenY - cameraY, 33);
                    }
                    else
                    {
                        g.drawImage(ImageUtils.playerMarkerImage, playerScreenX - GameScene.cameraX + 16, playerScreenY - cameraY, 33);
                    }
                }

                // Paint player
                Player.render(g);

                // Paint shooters
                if (shooterA != null)
                {
                    shooterA.paint(g);
                }
                if (shooterB != null)
                {
                    shooterB.paint(g);
                }
                if (shooterC != null)
                {
                    shooterC.paint(g);
                }
                if (shooterD != null)
                {
                    shooterD.paint(g);
                }

                // Paint debris
                if (debris.length > 0)
                {
                    for (idx = 0; idx < debris.length; ++idx)
                    {
                        if (debris[idx].isVisible())
                        {
                            debris[idx].paint(g);
                        }
                    }
                }

                // Paint projectiles

                if (projectiles.length > 0)
                {
                    for (idx = 0; idx < projectiles.length; ++idx)
                    {
                        if (projectiles[idx].isVisible())
                        {
                            projectiles[idx].paint(g);
                        }
                    }
                }

                // Normal HUD; game over and the menu draw banners instead.
                if (!Player.isGameOver() && !inMenu)
                {
                    g.setColor(0);
                    // Health bar: black background across the full frame width, red fill of
                    // Player.getHealthWidth, frame on top; the energy bar sits directly below at
                    // half the height.
                    g.fillRect(16, 16, barWidth, barHeight);
                    g.setColor(0xFF0000);
                    g.fillRect(16, 16, Player.getHealthWidth(), barHeight);
                    g.drawImage(ImageUtils.healthBarFrame, 16, 16, 0);
                    g.setColor(0);
                    g.fillRect(16, 16 + barHeight, barWidth, barHeight >> 1);

                    // While Player.warning is set the energy fill blinks: blinkCounter % 16 in 9
                    // to 15 turns it black, 7 counts of every 16.
                    if (Player.warning && InputState.blinkCounter % 16 > 8)
                    {
                        g.setColor(0);
                    }
                    else
                    {
                        g.setColor(-15801074);
                    }

                    g.fillRect(16, 16 + barHeight, Player.getEnergyWidth(), barHeight >> 1);
                    g.drawImage(ImageUtils.energyBarImage, 16, 16 + barHeight, 0);

                    if (showHearts)
                    {
                        // Anchor 20 is TOP | LEFT.
                        g.drawImage(ImageUtils.panelImage, heartsX, 16, 20);

                        // hudMode (0..4) = how many of the four icons use frame 1, from the left
                        switch (hudMode)
                        {
                            // Icons go 24 pixels apart at heartsX + 4, 28, 52 and 76, all at y 39.
                            case 0:
                                ImageUtils.heartSprite.setFrame(0);
                                ImageUtils.heartSprite.setPosition(heartsX + 4, 39);
                                ImageUtils.heartSprite.paint(g);
                                ImageUtils.heartSprite.setFrame(0);
                                ImageUtils.heartSprite.setPosition(heartsX + 28, 39);
                                ImageUtils.heartSprite.paint(g);
                                ImageUtils.heartSprite.setFrame(0);
                                ImageUtils.heartSprite.setPosition(heartsX + 52, 39);
                                ImageUtils.heartSprite.paint(g);
                                ImageUtils.heartSprite.setFrame(0);
                                ImageUtils.heartSprite.setPosition(heartsX + 76, 39);
                                ImageUtils.heartSprite.paint(g);
                                break;
                            case 1:
                                ImageUtils.heartSprite.setFrame(1);
                                ImageUtils.heartSprite.setPosition(heartsX + 4, 39);
                                ImageUtils.heartSprite.paint(g);
                                ImageUtils.heartSprite.setFrame(0);
                                ImageUtils.heartSprite.setPosition(heartsX + 28, 39);
                                ImageUtils.heartSprite.paint(g);
                                ImageUtils.heartSprite.setFrame(0);
                                ImageUtils.heartSprite.setPosition(heartsX + 52, 39);
                                ImageUtils.heartSprite.paint(g);
                                ImageUtils.heartSprite.setFrame(0);
                                ImageUtils.heartSprite.setPosition(heartsX + 76, 39);
                                ImageUtils.heartSprite.paint(g);
                                break;
                            case 2:
                                ImageUtils.heartSprite.setFrame(1);
                                ImageUtils.heartSprite.setPosition(heartsX + 4, 39);
                                ImageUtils.heartSprite.paint(g);
                                ImageUtils.heartSprite.setFrame(1);
                                ImageUtils.heartSprite.setPosition(heartsX + 28, 39);
                                ImageUtils.heartSprite.paint(g);
                                ImageUtils.heartSprite.setFrame(0);
                                ImageUtils.heartSprite.setPosition(heartsX + 52, 39);
                                ImageUtils.heartSprite.paint(g);
                                ImageUtils.heartSprite.setFrame(0);
                                ImageUtils.heartSprite.setPosition(heartsX + 76, 39);
                                ImageUtils.heartSprite.paint(g);
                                break;
                            case 3:
                                ImageUtils.heartSprite.setFrame(1);
                                ImageUtils.heartSprite.setPosition(heartsX + 4, 39);
                                ImageUtils.heartSprite.paint(g);
                                ImageUtils.heartSprite.setFrame(1);
                                ImageUtils.heartSprite.setPosition(heartsX + 28, 39);
                                ImageUtils.heartSprite.paint(g);
                                ImageUtils.heartSprite.setFrame(1);
                                ImageUtils.heartSprite.setPosition(heartsX + 52, 39);
                                ImageUtils.heartSprite.paint(g);
                                ImageUtils.heartSprite.setFrame(0);
                                ImageUtils.heartSprite.setPosition(heartsX + 76, 39);
                                ImageUtils.heartSprite.paint(g);
                                break;
                            case 4:
                                ImageUtils.heartSprite.setFrame(1);
                                ImageUtils.heartSprite.setPosition(heartsX + 4, 39);
                                ImageUtils.heartSprite.paint(g);
                                ImageUtils.heartSprite.setFrame(1);
                                ImageUtils.heartSprite.setPosition(heartsX + 28, 39);
                                ImageUtils.heartSprite.paint(g);
                                ImageUtils.heartSprite.setFrame(1);
                                ImageUtils.heartSprite.setPosition(heartsX + 52, 39);
                                ImageUtils.heartSprite.paint(g);
                                ImageUtils.heartSprite.setFrame(1);
                                ImageUtils.heartSprite.setPosition(heartsX + 76, 39);
                                ImageUtils.heartSprite.paint(g);
                                break;
                        }
                    }

                    // Side layout: stick, knob and buttons while the overlay is open, then the
                    // corner image anchored TOP | RIGHT (24) at the top-right corner.
                    if (InputState.sideLayout)
                    {
                        if (!Player.isGameOver() && !inMenu)
                        {
                            if (InputState.overlayOpen)
                            {
                                g.drawImage(ImageUtils.rightPanelImage, iconX, iconY, 0);

                                // Anchor 3 is HCENTER | VCENTER; the knob stays at the stick
                                // centre when touch mode is 1 or the touch is off the stick.
                                if (InputState.touchMode == 1 || !aimVisible)
                                {
                                    g.drawImage(ImageUtils.aimIconImage, iconX + (iconSize >> 1), iconY + (iconSize >> 1), 3);
                                }
                                else if (aimDistance < iconSize >> 1)
                                {
                                    // Inside the radius the knob follows the finger, from touchX
                                    // in mode 3 and dragX otherwise; outside it sits on the rim at
                                    // aimTargetX, aimTargetY.
                                    if (InputState.touchMode == 3)
                                    {
                                        g.drawImage(ImageUtils.aimIconImage, InputState.touchX, InputState.touchY, 3);
                                    }
                                    else
                                    {
                                        g.drawImage(ImageUtils.aimIconImage, InputState.dragX, InputState.dragY, 3);
                                    }
                                }
                                else
                                {
                                    g.drawImage(ImageUtils.aimIconImage, aimTargetX, aimTargetY, 3);
                                }

                                // Main button, a second panel one panel width to its left, and the
                                // top button image only while warning.
                                g.drawImage(ImageUtils.leftPanelImage, buttonX, buttonY, 0);
                                g.drawImage(ImageUtils.leftPanelShadowImage, buttonX - leftPanelWidth, buttonSideY, 0);

                                if (Player.warning)
                                {
                                    g.drawImage(ImageUtils.shadowImage, buttonX, buttonTopY, 0);
                                }
                            }

                            g.drawImage(ImageUtils.cornerImage, 400, 0, 24);
                        }
                    }
                    else
                    {
                        // Key layout: corner image in the bottom-right corner; anchor 36 is BOTTOM
                        // | LEFT, putting the warning image in the bottom-left corner.
                        g.drawImage(ImageUtils.cornerImage, 400 - ImageUtils.cornerImage.getWidth(), 240 - ImageUtils.cornerImage.getHeight(), 0);

                        if (Player.warning)
                        {
                            g.drawImage(ImageUtils.cornerBottomImage, 0, 240, 36);
                        }
                    }

                    // Dibuja la barra de vida del boss
                    if (InputState.levelIndex == 3 || InputState.levelIndex == 7 || InputState.levelIndex == 11 || InputState.levelIndex == 15)
                    {
                        // Boss gauge: black trough the frame's width, centred vertically on the
                        // icon, then the red fill, the icon and the frame.
                        g.setColor(0);
                        g.fillRect(gaugeEndX, gaugeY + (bossIcon.getHeight() >> 1) - (hudFrame.getHeight() >> 1), hudFrame.getWidth(), hudFrame.getHeight());

                        // While the gauge is still easing, the red fill only shows when
                        // pulseCounter % 3 is 0 or less, so it flickers; once settled it is drawn
                        // every frame.
                        if (barValue == activeGauge.getHealth() << 8 || InputState.pulseCounter % 3 <= 0)
                        {
                            g.setColor(0xFF0000);
                            int gaugeBoss = 0;

                            if (!inMenu && !activeGauge.dead)
                            {
                                // Fill width in proportion, never under 5 pixels: 7680 of 10240 on
                                // a 120-pixel frame gives 90. In the menu or with the boss dead it
                                // stays 0 and only the trough shows.
                                gaugeBoss = Math.max(5, barValue * hudFrame.getWidth() / barMaxValue);
                            }

                            if (gaugeBoss > 0)
                            {
                                g.fillRect(gaugeEndX, gaugeY + (bossIcon.getHeight() >> 1) - (hudFrame.getHeight() >> 1), gaugeBoss, hudFrame.getHeight());
                            }
                        }

                        g.drawImage(bossIcon, gaugeX, gaugeY, 0);
                        g.drawImage(hudFrame, gaugeEndX, gaugeY + (bossIcon.getHeight() >> 1) - (hudFrame.getHeight() >> 1), 0);
                    }
                }
                else if (Player.isGameOver())
                {
                    // Game-over banner: left cap anchored VCENTER | RIGHT (10) at the text's left
                    // end, middle tiles anchored VCENTER | LEFT (6) repeated until they cover
                    // textWidth, right cap at the right end, then the text centred at 200, 120.
                    textWidth = TextRenderer.measure(1, InputState.messages[34]);
                    g.drawImage(ImageUtils.barLeftImage, 200 - (textWidth >> 1), 120, 10);

                    for (idx = 0; idx * ImageUtils.barMidImage.getWidth() < textWidth; ++idx)
                    {
                        g.drawImage(ImageUtils.barMidImage, 200 - (textWidth >> 1) + idx * ImageUtils.barMidImage.getWidth(), 120, 6);
                    }

                    g.drawImage(ImageUtils.barRightImage, 200 + (textWidth >> 1), 120, 6);
                    TextRenderer.drawText(g, 1, InputState.messages[34], 200, 120, 3, -1);
                }
                else if (inMenu)
                {
                    // End menu: the same banner build with the alternate bar images at y 88.
                    g.setColor(16374373);
                    textWidth = TextRenderer.measure(1, InputState.messages[33]);
                    g.drawImage(ImageUtils.altBarLeftImage, 200 - (textWidth >> 1), 88, 10);

                    for (idx = 0; idx * ImageUtils.altBarMidImage.getWidth() < textWidth; ++idx)
                    {
                        g.drawImage(ImageUtils.altBarMidImage, 200 - (textWidth >> 1) + idx * ImageUtils.altBarMidImage.getWidth(), 88, 6);
                    }

                    g.drawImage(ImageUtils.altBarRightImage, 200 + (textWidth >> 1), 88, 6);
                    TextRenderer.drawText(g, 1, InputState.messages[33], 200, 88, 3, -1);

                    // On non-boss levels a second banner at y 160 shows the bomb tally, on the
                    // plain bar below 4 bombs and the alternate bar at 4 or more.
                    if (InputState.levelIndex != 3 && InputState.levelIndex != 7 && InputState.levelIndex != 11 && InputState.levelIndex != 15)
                    {
                        textWidth = TextRenderer.measure(1, InputState.messages[35] + "  " + bombsLeft + " / 4");

                        if (bombsLeft < 4) // Si hay menos de 4 bombas
                        {
                            g.drawImage(ImageUtils.barLeftImage, 200 - (textWidth >> 1), 160, 10);

                            for (idx = 0; idx * ImageUtils.barMidImage.getWidth() < textWidth; ++idx)
                            {
                                g.drawImage(ImageUtils.barMidImage, 200 - (textWidth >> 1) + idx * ImageUtils.barMidImage.getWidth(), 160, 6);
                            }

                            g.drawImage(ImageUtils.barRightImage, 200 + (textWidth >> 1), 160, 6);
                        }
                        else
                        {
                            g.drawImage(ImageUtils.altBarLeftImage, 200 - (textWidth >> 1), 160, 10);

                            for (idx = 0; idx * ImageUtils.altBarMidImage.getWidth() < textWidth; ++idx)
                            {
                                g.drawImage(ImageUtils.altBarMidImage, 200 - (textWidth >> 1) + idx * ImageUtils.altBarMidImage.getWidth(), 160, 6);
                            }

                            g.drawImage(ImageUtils.altBarRightImage, 200 + (textWidth >> 1), 160, 6);
                        }

                        // Precisamente aquí se inicia el marcador
                        if (GameConfig.variant != 5)
                        {
                            // Variant 5 writes the tally with the numbers swapped: with 3 bombs
                            // the text ends in '  3 / 4' normally and ' 4 / 3 ' here.
                            TextRenderer.drawText(g, 1, InputState.messages[35] + "  " + bombsLeft + " / 4", 200, 160, 3, -1);
                        }
                        else
                        {
                            TextRenderer.drawText(g, 1, InputState.messages[35] + " 4 / " + bombsLeft + " ", 200, 160, 3, -1);
                        }
                    }
                }

                // White flash once the player is in state 15 past frame 16 and the checked key is
                // down: pulseCounter when the pointer is active, fireKey otherwise. The clip is
                // reset to the full screen first, and the fill is narrowed by shakeOffset on both
                // sides.
                if (!inMenu && Player.getState() == 15 && Player.getAnimFrame() > 16)
                {
                    if (InputState.pointerActive)
                    {
                        if (InputState.isKeyDown(InputState.pulseCounter))
                        {
                            g.setClip(0, 0, 400, 240);
                            g.setColor(0xFFFFFF);
                            g.fillRect(GameScene.shakeOffset, 0, 400 - (GameScene.shakeOffset << 1), 240);
                        }
                    }
                    else if (InputState.isKeyDown(InputState.fireKey))
                    {
                        g.setClip(0, 0, 400, 240);
                        g.setColor(0xFFFFFF);
                        g.fillRect(GameScene.shakeOffset, 0, 400 - (GameScene.shakeOffset << 1), 240);
                    }
                }
        }
    }

    /**
     * Moves the camera one step toward its target and refills both tile windows. Velocities come
     * from the player's state; X moves by 2v, v or 1 pixel depending on the gap, Y by v or 1. At
     * most one whole tile is folded into mapIndex, and listed cells in the new window go to
     * Player.spawnAt or spawnAltAt in screen-relative pixels.
     */
    private static void updateCamera()
    {
        if (!cameraFollowing)
        {
            // Airborne: follow the player's own deltas; state 9 replaces the vertical speed with
            // twice the player speed.
            if (Player.isAirborne())
            {
                velocityX = Player.getDeltaX();
                velocityY = Player.getDeltaY();
                
                if (Player.getState() == 9)
                {
                    velocityY = Player.getSpeed() << 1;
                }

                // Falling more than 240 pixels below the camera switches to follow mode and
                // respawns the player; unless the game is then over, onDeath runs and the player
                // is launched with 150 in the facing direction.
                if (Player.getY() - cameraY > 240)
                {
                    setCameraFollowing(true);
                    Player.respawn();

                    if (!Player.isGameOver())
                    {
                        Player.onDeath();
                        Player.launch(150, Player.isFacingRight(), false, true);
                    }
                }

                // Within half the player's height of the top edge the vertical speed becomes twice
                // the player speed.
                if (Player.getY() - cameraY < Player.getHeight() >> 1)
                {
                    velocityY = Player.getSpeed() << 1;
                }
            }
            else
            {
                // On the ground X uses the player speed; Y uses minus deltaY when the player is
                // more than 160 pixels below the camera, else twice the speed.
                velocityX = Player.getSpeed();
                if (Player.getY() - cameraY > 160)
                {
                    velocityY = -Player.getDeltaY();
                }
                else
                {
                    velocityY = Player.getSpeed() << 1;
                }
            }

            // Every branch here sets bounceTimer to 0.
            if (Player.getState() != 17)
            {
                if (Player.isFacingRight())
                {
                    bounceTimer = 0;
                }
                else
                {
                    bounceTimer = 0;
                }
            }
            else
            {
                bounceTimer = 0;
            }
        }
        else
        {
            // Follow mode: both axes at the player speed, with bounceTimer stepping one unit
            // toward 0 per call.
            velocityX = Player.getSpeed();
            velocityY = Player.getSpeed();

            if (bounceTimer > 0)
            {
                --bounceTimer;
            }

            if (bounceTimer < 0)
            {
                ++bounceTimer;
            }
        }
        // Scroll fondo cuando va a la izquierda
        if (cameraX > 32)
        {
            // Left scroll, only while cameraX is above 32. With v 4 and a target of 100 from 120:
            // 120 > 108 moves 8 to 112, then 8 more to 104, which is not above 104, so it creeps 1
            // pixel per call down to 100.
            if (cameraX > targetCameraX + (velocityX << 1) - bounceTimer)
            {
                subTileX -= (velocityX << 1);
                cameraX -= (velocityX << 1);
            }
            else if (cameraX > targetCameraX + velocityX - bounceTimer)
            {
                subTileX -= velocityX;
                cameraX -= velocityX;
            }
            else if (cameraX > targetCameraX - bounceTimer)
            {
                --cameraX;
                --subTileX;
            }
        }

        // Scroll fondo cuando va a la derecha
        if (cameraX < maxCameraX)
        {
            // Right scroll, mirrored, only while cameraX is below maxCameraX.
            if (cameraX < targetCameraX - (velocityX << 1) - bounceTimer)
            {
                subTileX += velocityX << 1;
                cameraX += velocityX << 1;
            }
            else if (cameraX < targetCameraX - velocityX - bounceTimer)
            {
                subTileX += velocityX;
                cameraX += velocityX;
            }
            else if (cameraX < targetCameraX - bounceTimer)
            {
                ++cameraX;
                ++subTileX;
            }
        }

        // Upward: a step of velocityY while cameraY exceeds the target by more than 2 * velocityY,
        // otherwise 1 pixel per call.
        if (cameraY > targetCameraY + (velocityY << 1))
        {
            subTileY -= velocityY;
            cameraY -= velocityY;
        }
        else if (cameraY > targetCameraY)
        {
            --cameraY;
            --subTileY;
        }

        // Downward scroll only while the player is off the ground or in state 9; with the player
        // grounded this method never moves the camera down.
        if (!Player.grounded || Player.getState() == 9)
        {
            if (cameraY < targetCameraY - (velocityY << 1))
            {
                subTileY += velocityY;
                cameraY += velocityY;
            }
            else if (cameraY < targetCameraY)
            {
                ++cameraY;
                ++subTileY;
            }
        }

        // One fold per call, X checked before Y: if both axes cross a tile edge on the same call,
        // the Y fold waits for a later call.
        if (subTileX >= 32)
        {
            ++mapIndex;
            subTileX -= 32;
        }
        else if (subTileX <= -32)
        {
            --mapIndex;
            subTileX += 32;
        }
        else if (subTileY >= 32)
        {
            mapIndex += 80;
            subTileY -= 32;
        }
        else if (subTileY <= -32)
        {
            mapIndex -= 80;
            subTileY += 32;
        }

        // Rebuild the visible 15x10 tile window and register solid tiles with the player
        int tileIndex = 0;
        int foregroundIndex = 0;
        int backgroundIndex = 0;
        // Rows -1 to 8 and columns -1 to 13 give the 10 by 15 window, starting one tile above and
        // left of the screen; tileIndex is relative to mapIndex and advances 80 per row.
        int rowOffset = -1;

        while (rowOffset < 9)
        {
            try
            {
                for (int col = -1; col < 14; ++col)
                {
                    // An out-of-range read throws and sends this row to the catch below.
                    currentTile = ImageUtils.tileMap[tileIndex + mapIndex];
                    // Stored plus one so 0 can mark a failed read.
                    foregroundTiles[backgroundIndex] = (byte) (currentTile + 1);

                    if (currentTile != 0)
                    {
                        // These foreground ids are passed to Player.spawnAt at the cell's
                        // screen-relative corner: column 2, row 3 with subTileX 10 and subTileY 0
                        // gives 54, 96.
                        switch (currentTile)
                        {
                            case 1:
                            case 2:
                            case 3:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 0x2B:
                            case 0x2C:
                                tileWorldX = col * 32 - subTileX;
                                tileWorldY = rowOffset * 32 - subTileY;
                                Player.spawnAt(tileWorldX, tileWorldY);
                                break;
                            // Ids 5, 12, 13 and 14 go to Player.spawnAltAt instead.
                            case 5:
                            case 12:
                            case 13:
                            case 14:
                                tileWorldX = col * 32 - subTileX;
                                tileWorldY = rowOffset * 32 - subTileY;
                                Player.spawnAltAt(tileWorldX, tileWorldY);
                        }
                    }

                    // The front map passes its own set of ids to spawnAltAt, independently of the
                    // foreground id in the same cell.
                    currentTile = ImageUtils.tileMapFront[tileIndex + mapIndex];

                    try
                    {
                        switch (currentTile)
                        {
                            case 3:
                            case 5:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                                tileWorldX = col * 32 - subTileX;
                                tileWorldY = rowOffset * 32 - subTileY;
                                Player.spawnAltAt(tileWorldX, tileWorldY);
                        }

                        // Stored after the spawn call; a failure in that call leaves the previous
                        // window value in place.
                        backgroundTiles[backgroundIndex] = (byte) (currentTile + 1);
                    }
                    catch (Exception ignored)
                    {
                    }

                    ++backgroundIndex;
                    ++tileIndex;
                    ++foregroundIndex;
                }
            }
            catch (Exception e)
            {
                // A failed row writes 15 empty cells from the failing position, 0 in the
                // foreground and -1 in the background. When the first column fails, as for rows
                // above the map with mapIndex -81, the whole row comes out empty; overrunning the
                // 150-cell window is caught too.
                try
                {
                    for (int col = -1; col < 14; ++col)
                    {
                        currentTile = -1;
                        foregroundTiles[backgroundIndex] = (byte) (currentTile + 1);
                        backgroundTiles[backgroundIndex] = (byte) currentTile;
                        ++backgroundIndex;
                        ++tileIndex;
                        ++foregroundIndex;
                    }
                }
                catch (Exception ignored)
                {
                }
            }

            // After 15 columns foregroundIndex is 15 on a normal row, so tileIndex moves on by 65,
            // 80 in total per row.
            tileIndex += 80 - foregroundIndex;
            foregroundIndex = 0;
            ++rowOffset;
        }
    }

    /**
     * Counts map rows downward from the one below the player's row, in the column under the
     * player's horizontal centre, until it reaches one of the listed ids, counting the found row.
     * A player on row 5 above a floor on row 8 reads rows 6, 7 and 8 and returns 3. The loop has
     * no other stop, so a column with none of these ids below runs past the map and throws
     * ArrayIndexOutOfBoundsException.
     */
    public final static int measureDropDistance(int playerX, int playerY, int playerWidth)
    {
        int distance = 0;
        byte currentTile = 0;
        int startRow = playerY / 32;

        while (currentTile != 12 && currentTile != 14 && currentTile != 13 && currentTile != 9
            && currentTile != 11 && currentTile != 10 && currentTile != 44 && currentTile != 43
            && currentTile != 8 && currentTile != 2 && currentTile != 3)
        {
            int tileIndex = (playerX + (playerWidth >> 1)) / 32 + 80 * (startRow + 1);
            currentTile = ImageUtils.tileMap[tileIndex];
            ++startRow;
            ++distance;
        }

        return distance;
    }

    /**
     * Same scan to the right along the row under the player's vertical centre, with a shorter list
     * of stop ids: starting in column 4 with a stop id in column 6 it returns 2.
     */
    public final static int measureWallDistance(int playerX, int playerY, int playerHeight)
    {
        int distance = 0;
        byte currentTile = 0;
        int startCol = playerX / 32;

        while (currentTile != 2 && currentTile != 3 && currentTile != 9
            && currentTile != 11 && currentTile != 10 && currentTile != 8 && currentTile != 7)
        {
            int tileIndex = startCol + 1 + 80 * ((playerY + (playerHeight >> 1)) / 32);
            currentTile = ImageUtils.tileMap[tileIndex];
            ++startCol;
            ++distance;
        }

        return distance;
    }

    /**
     * Sets the target only; updateCamera eases toward it over the following calls.
     */
    public final static void setCameraTarget(int x, int y)
    {
        targetCameraX = x;
        targetCameraY = y;
    }

    public final static int getBarScale()
    {
        return barScale;
    }

    public final static int getCameraX()
    {
        return cameraX;
    }

    public final static int getCameraY()
    {
        return cameraY;
    }

    public final static int getTargetCameraX()
    {
        return targetCameraX;
    }

    public final static int getTargetCameraY()
    {
        return targetCameraY;
    }

    /**
     * Reads the cell under the bottom edge, at the right edge when checkRight and the left edge
     * otherwise, plus the cell above it. Unless includeHoles is set it answers 0 when that cell is
     * id 2 or the one above is 2, 7 or 8. Example: x 70, width 20, y 100, height 28 with
     * checkRight gives row 4, column 2, index 322, and checks 242 above.
     */
    public final static int getTileAt(int x, int y, int width, int height, boolean checkRight, boolean includeHoles)
    {
        int row = (y + height) / 32;
        int tileIndex;

        if (checkRight)
        {
            tileIndex = (x + width) / 32 + row * 80;
        }
        else
        {
            tileIndex = x / 32 + row * 80;
        }

        byte tile1 = ImageUtils.tileMap[tileIndex];
        byte tile2 = ImageUtils.tileMap[tileIndex - 80];

        if (!includeHoles && tile1 == 2) return 0;

        switch (tile2)
        {
            case 2:
            case 7:
            case 8:
                if (!includeHoles) return 0;
                return tile1;
            default:
                return tile1;
        }
    }

    /**
     * Same cell as getTileAt with no filtering, returning the raw signed id, so tiles negated in
     * enterState come back negative.
     */
    public final static int getTileAtPoint(int x, int y, int width, int height, boolean checkRight)
    {
        int row = (y + height) / 32;
        int tileIndex;

        if (checkRight)
        {
            tileIndex = (x + width) / 32 + row * 80;
        }
        else
        {
            tileIndex = x / 32 + row * 80;
        }

        byte tile;
        return tile = ImageUtils.tileMap[tileIndex];
    }

    /**
     * Cell in the column under the horizontal centre, one row above the centre's row when
     * checkRight is true and one row below when false, with the sign removed so tiles negated in
     * enterState read as their plain id.
     */
    public final static int getAbsTileAt(int x, int y, int width, int height, boolean checkRight)
    {
        int row = (y + (height >> 1)) / 32;
        int tileIndex;

        if (checkRight)
        {
            tileIndex = (x + (width >> 1)) / 32 + 80 * (row - 1);
        }
        else
        {
            tileIndex = (x + (width >> 1)) / 32 + 80 * (row + 1);
        }

        int tile = Math.abs(ImageUtils.tileMap[tileIndex]);
        return tile;
    }

    /**
     * Walks |tileCount| cells along row (playerY + width - 32) / 32, where tileCount is the
     * whole-tile gap from playerX to Player.getX(). Rightward it starts at (playerX + targetX) /
     * 32, leftward at playerX / 32, and it answers true if any cell is 2, 7 or 8. A gap under 32
     * pixels checks nothing and returns false.
     */
    public final static boolean isWallBetween(int playerX, int playerY, int width, int targetX)
    {
        boolean hasWall = false;
        int row = (playerY + width - 32) / 32;
        int tileCount = (Player.getX() - playerX) / 32;

        for (int i = 0; i < Math.abs(tileCount); ++i)
        {
            int tileIndex;

            if (tileCount > 0)
            {
                tileIndex = (playerX + targetX) / 32 + row * 80 + i;
            }
            else
            {
                tileIndex = playerX / 32 + row * 80 - i;
            }

            byte tile;

            switch (tile = ImageUtils.tileMap[tileIndex])
            {
                case 2:
                case 7:
                case 8:
                    hasWall = true;
                    break;
            }
        }

        return hasWall;
    }

    /**
     * One-cell version: the cell at playerX / 32 in the same row formula, true for ids 2, 7 and 8.
     */
    public final static boolean isWallAbove(int playerX, int playerY, int width)
    {
        boolean hasWall = false;
        int row = (playerY + width - 32) / 32;
        int tileIndex = playerX / 32 + row * 80;
        byte tile;

        switch (tile = ImageUtils.tileMap[tileIndex])
        {
            case 2:
            case 7:
            case 8:
                hasWall = true;
                break;
        }

        return hasWall;
    }

    /**
     * Edges are inclusive, so rectangles that only touch count: (0, 0, 10, 10) and (10, 5, 4, 4)
     * overlap because 10 <= 0 + 10.
     */
    public final static boolean rectsOverlap(int x, int y, int width, int height, int otherX, int otherY, int otherWidth, int otherHeight)
    {
        return otherX + otherWidth >= x && otherX <= x + width && (otherY + otherHeight >= y && otherY <= y + height);
    }

    /**
     * Starts a shake unless one is running, input is locked or the player is busy. The amplitude
     * is power halved by shifts: 20 gives 10, 64 keeps 32, and 70 gives 35, which is over 32 and
     * becomes 30. The first offset is minus half the amplitude, and tick plays out the rest.
     */
    public final static void startCharge(int power)
    {
        if (!charging && !InputState.inputLocked && !Player.isBusy())
        {
            charging = true;
            chargeTarget = power << 3 >> 4;

            if (chargeTarget > 32)
            {
                chargeTarget = 30;
            }

            chargeStep = 0;
            shakeOffset = -(chargeTarget >> 1);

            // On game over the charge is dropped at once, with shakeOffset already set above.
            if (Player.isGameOver())
            {
                charging = false;
            }
        }
    }

    /**
     * Turns the current touch into input flags for the side layout: edge touches reset input, the
     * stick angle picks a direction, and three rectangles act as buttons. On the menu or after
     * game over a press only sets tapPending. At the end the latched diagonals are applied to
     * holdA and holdB.
     */
    public final static void handleTouchInput()
    {
        InputState.specialPressed = false;
        aimVisible = false;

        // Touches within 10 pixels of the left or right edge, or at y 235 and below, drop to touch
        // mode 1 and clear all input.
        if (InputState.touchX <= 10 || InputState.touchY >= 235 || InputState.touchX >= 390)
        {
            aimVisible = false;
            InputState.holdB = false;
            InputState.holdA = false;
            InputState.touchMode = 1;
            InputState.resetInput();
        }

        if (!Player.isGameOver())
        {
            if (!inMenu)
            {
                if (InputState.touchMode != 1)
                {
                    if (InputState.touchMode == 2)
                    {
                        // Mode 2 measures from the drag point and other modes from the touch
                        // point, both against the stick centre.
                        aimAngle = MathUtil.angleBetween(InputState.dragX, InputState.dragY, iconX + (iconSize >> 1), iconY + (iconSize >> 1));
                    }
                    else
                    {
                        aimAngle = MathUtil.angleBetween(InputState.touchX, InputState.touchY, iconX + (iconSize >> 1), iconY + (iconSize >> 1));
                    }

                    // The argument to MathUtil.sqrt is twice dx*dx plus twice dy*dy from the stick
                    // centre: dx 30 and dy -40 give 5000.
                    if (InputState.touchMode == 2)
                    {
                        aimDistance = (int) MathUtil.sqrt((MathUtil.pow2((long) (iconX + (iconSize >> 1) - InputState.dragX)) << 1) + (MathUtil.pow2((long) (iconY + (iconSize >> 1) - InputState.dragY)) << 1));
                    }
                    else
                    {
                        aimDistance = (int) MathUtil.sqrt((MathUtil.pow2((long) (iconX + (iconSize >> 1) - InputState.touchX)) << 1) + (MathUtil.pow2((long) (iconY + (iconSize >> 1) - InputState.touchY)) << 1));
                    }

                    // Both branches put aimTarget on a circle of radius iconSize / 2 around the
                    // stick centre at aimAngle, the >> 10 dividing the product by 1024; only a
                    // touch inside the radius sets aimVisible here.
                    if (aimDistance < iconSize >> 1)
                    {
                        aimVisible = true;
                        aimTargetX = (int) MathUtil.cos(aimAngle - 180) * (iconSize >> 1) >> 10;
                        aimTargetX += iconX + (iconSize >> 1);
                        aimTargetY = (int) MathUtil.sin(aimAngle) * (iconSize >> 1) >> 10;
                        aimTargetY += iconY + (iconSize >> 1);
                    }
                    else
                    {
                        aimTargetX = (int) MathUtil.cos(aimAngle - 180) * (iconSize >> 1) >> 10;
                        aimTargetX += iconX + (iconSize >> 1);
                        aimTargetY = (int) MathUtil.sin(aimAngle) * (iconSize >> 1) >> 10;
                        aimTargetY += iconY + (iconSize >> 1);
                    }
                }
                else
                {
                    InputState.holdB = false;
                    InputState.holdA = false;
                }

                // Top right corner button
                if (InputState.touchX > 400 - ImageUtils.cornerImage.getWidth() - (ImageUtils.cornerImage.getWidth() >> 1)
                    && InputState.touchY < ImageUtils.cornerImage.getHeight() + (ImageUtils.cornerImage.getHeight() >> 1))
                {
                    InputState.cornerPressed = true;
                    InputState.touchMode = 2;
                }

                // With no pointer down all input is reset and cleared on every call.
                if (!InputState.pointerDown)
                {
                    InputState.resetInput();
                    InputState.clearInput();
                }

                // The first call in touch mode 1 clears input and releases Player.actionHeld;
                // stickAtEdge stops this repeating until mode 2 clears it.
                if (InputState.touchMode == 1 && !stickAtEdge)
                {
                    InputState.resetInput();
                    InputState.clearInput();
                    stickAtEdge = true;
                    Player.actionHeld = false;
                }

                if (InputState.touchMode == 2)
                {
                    stickAtEdge = false;
                }

                // In player state 15 the stick and buttons are ignored.
                if (Player.getState() != 15)
                {
                    if (InputState.touchMode == 1)
                    {
                        InputState.holdB = false;
                        InputState.holdA = false;
                    }

                    InputState.diagonalB = false;
                    InputState.diagonalA = false;

                    // Direction pad area
                    if (InputState.dragX < iconX + iconSize && InputState.dragX > iconX && InputState.dragY < iconY + iconSize && InputState.dragY > iconY)
                    {
                        aimVisible = true;

                        // Stick bands: strictly between 125 and 215 holds A; between 55 and 125
                        // holds up; 215 to 260 and 260 to 315 latch the right and left diagonals,
                        // only on the ground with the touch above panelLimitY; below 55 or above
                        // 315 holds B. Exactly 55, 125, 215, 260 or 315 sets nothing; 180 holds A.
                        // Holding A cancels a latched left diagonal, holding B a latched right
                        // one.
                        if (aimAngle < 215 && aimAngle > 125)
                        {
                            InputState.holdA = true;
                            InputState.holdB = false;
                            InputState.holdUp = false;
                            InputState.tapPending = false;
                            aimVisible = true;

                            if (leftDirection)
                            {
                                leftDirection = false;
                                InputState.diagonalB = false;
                            }
                        }
                        else if (aimAngle >= 55 && aimAngle <= 315)
                        {
                            if (aimAngle > 55 && aimAngle < 125)
                            {
                                InputState.holdUp = true;
                                InputState.holdB = false;
                                InputState.holdA = false;
                                InputState.tapPending = false;
                                aimVisible = true;
                            }
                            else if (aimAngle > 215 && aimAngle < 260 && !Player.isAirborne() && InputState.touchY < panelLimitY)
                            {
                                rightDirection = true;
                                InputState.diagonalA = true;
                                aimVisible = true;
                            }
                            else if (aimAngle > 260 && aimAngle < 315 && !Player.isAirborne() && InputState.touchY < panelLimitY)
                            {
                                leftDirection = true;
                                InputState.diagonalB = true;
                                aimVisible = true;
                            }
                        }
                        else
                        {
                            InputState.holdB = true;
                            InputState.holdA = false;
                            InputState.holdUp = false;
                            InputState.tapPending = false;
                            aimVisible = true;

                            if (rightDirection)
                            {
                                rightDirection = false;
                                InputState.diagonalA = false;
                            }
                        }
                    }
                    else
                    {
                        aimVisible = false;
                    }

                    // Button areas on the right side
                    if (InputState.touchX > buttonX && InputState.touchX < buttonX + leftPanelWidth && InputState.touchY > buttonY && InputState.touchY < buttonY + (hudHeight << 1))
                    {
                        // The main button covers two panel heights down from buttonY and sets
                        // tapPending only while the action is not held; the top button sets
                        // specialPressed and the button left of the main one secondaryPressed,
                        // each cancelling the tap. Only the first matching rectangle counts.
                        if (!Player.actionHeld)
                        {
                            InputState.tapPending = true;
                        }
                    }
                    else if (InputState.touchX > buttonX && InputState.touchX < buttonX + leftPanelWidth && InputState.touchY > buttonTopY && InputState.touchY < buttonTopY + hudHeight)
                    {
                        InputState.specialPressed = true;
                        InputState.tapPending = false;
                    }
                    else if (InputState.touchX > buttonX - leftPanelWidth && InputState.touchX < buttonX && InputState.touchY > buttonSideY && InputState.touchY < buttonSideY + hudHeight)
                    {
                        InputState.secondaryPressed = true;
                        InputState.tapPending = false;
                    }
                }
            }
            else if (InputState.pointerDown)
            {
                // On the end menu any press counts as a tap.
                InputState.tapPending = true;
            }
        }
        else if (InputState.touchMode == 1)
        {
            // After game over a tap comes from touch mode 1.
            InputState.tapPending = true;
        }

        // While a spawn is pending both diagonal latches are cleared.
        if (Player.spawnPending)
        {
            leftDirection = false;
            rightDirection = false;
        }

        // Latches are reapplied on every call. If both are set the left one wins, since it clears
        // rightDirection before that check.
        if (leftDirection)
        {
            InputState.holdB = true;
            InputState.holdA = false;
            rightDirection = false;
        }

        if (rightDirection)
        {
            InputState.holdA = true;
            InputState.holdB = false;
            leftDirection = false;
        }
    }

    /**
     * Pauses music when it is playing and sound is on, requests screen 14, clears input and
     * records the start time in elapsedMs.
     */
    public final static void onLevelStart()
    {
        if (SoundManager.musicPlaying && InputState.soundEnabled)
        {
            SoundManager.pause();
        }

        InputState.requestScreen(14, true);
        InputState.clearInput();
        InputState.resetInput();
        aimVisible = false;
        elapsedMs = (int) System.currentTimeMillis();
    }

    /**
     * Restarts music for the level when sound is on, track 4 on boss levels and 1 otherwise, turns
     * elapsedMs into the time since onLevelStart, sets the next state to 50 and refreshes the
     * result screen.
     */
    public final static void finishStage()
    {
        if (SoundManager.musicPlaying)
        {
            SoundManager.stop();
        }

        if (InputState.levelIndex != 3 && InputState.levelIndex != 7 && InputState.levelIndex != 11 && InputState.levelIndex != 15)
        {
            if (InputState.soundEnabled)
            {
                SoundManager.play((byte) 1, true, 0);
            }
        }
        else if (InputState.soundEnabled)
        {
            SoundManager.play((byte) 4, true, 0);
        }

        if (SoundManager.musicPlaying)
        {
            SoundManager.resume();
        }

        InputState.soundStateA = 0;
        InputState.soundStateB = 0;
        // Both int casts subtract correctly across the 32-bit wrap: a start of 1000 and an end of
        // 61000 give 60000.
        elapsedMs = (int) System.currentTimeMillis() - elapsedMs;
        InputState.nextState = 50;
        InputState.resultScreen.refresh();
    }

    /**
     * Sets the follow flag read by updateCamera.
     */
    public final static void setCameraFollowing(boolean following)
    {
        if (following)
        {
            cameraFollowing = true;
        }
        else
        {
            cameraFollowing = false;
        }
    }

    public final static boolean isCameraFollowing()
    {
        return cameraFollowing;
    }

    /**
     * Solid ids are 2, 3, 5, 8 to 14, 43 and 44; negative ids from enterState never count as solid
     * here.
     */
    public final static boolean isSolidTile(int tileId)
    {
        switch (tileId)
        {
            case 2:
            case 3:
            case 5:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 0x2B:
            case 0x2C:
                return true;
            default:
                return false;
        }
    }

    /**
     * Ids 2, 3, 7, 8 and 9; 7 is a hazard but not solid, while 5 and 10 to 14 are solid but not
     * hazards.
     */
    public final static boolean isHazardTile(int tileId)
    {
        switch (tileId)
        {
            case 2:
            case 3:
            case 7:
            case 8:
            case 9:
                return true;
            default:
                return false;
        }
    }

    /**
     * Copies the current level's stored count into bombValue. Levels 3, 7, 11 and 15 match no case
     * and leave bombValue as it was.
     */
    public static void loadBombCount()
    {
        switch (InputState.levelIndex)
        {
            case 0:
                GameScene.bombValue = bombCountA;
                break;
            case 1:
                GameScene.bombValue = bombCountB;
                break;
            case 2:
                GameScene.bombValue = bombCountC;
                break;
            case 4:
                GameScene.bombValue = bombCountD;
                break;
            case 5:
                GameScene.bombValue = bombCountE;
                break;
            case 6:
                GameScene.bombValue = bombCountF;
                break;
            case 8:
                GameScene.bombValue = bombCountG;
                break;
            case 9:
                GameScene.bombValue = bombCountH;
                break;
            case 10:
                GameScene.bombValue = bombCountI;
                break;
            case 12:
                GameScene.bombValue = bombCountJ;
                break;
            case 13:
                GameScene.bombValue = bombCountK;
                break;
            case 14:
                GameScene.bombValue = bombCountL;
                break;
        }
    }

    /**
     * Stores bombValue into the current level's field unless it is 0, then prints a summary; boss
     * levels store nothing but still print it.
     */
    public static void applyBombCount()
    {
        if (GameScene.bombValue != 0)
        {
            switch (InputState.levelIndex)
            {
                case 0:
                    GameScene.bombCountA = GameScene.bombValue;
                    break;
                case 1:
                    GameScene.bombCountB = GameScene.bombValue;
                    break;
                case 2:
                    GameScene.bombCountC = GameScene.bombValue;
                    break;
                case 4:
                    GameScene.bombCountD = GameScene.bombValue;
                    break;
                case 5:
                    GameScene.bombCountE = GameScene.bombValue;
                    break;
                case 6:
                    GameScene.bombCountF = GameScene.bombValue;
                    break;
                case 8:
                    GameScene.bombCountG = GameScene.bombValue;
                    break;
                case 9:
                    GameScene.bombCountH = GameScene.bombValue;
                    break;
                case 10:
                    GameScene.bombCountI = GameScene.bombValue;
                    break;
                case 12:
                    GameScene.bombCountJ = GameScene.bombValue;
                    break;
                case 13:
                    GameScene.bombCountK = GameScene.bombValue;
                    break;
                case 14:
                    GameScene.bombCountL = GameScene.bombValue;
                    break;
            }

            System.out.println("-----------GUARDADO FINAL-------------)"); //DEBUG
            System.out.println("Valor de bomba: " + bombValue); //DEBUG
            // The summary reads characters 1 to 4 of bombValue in decimal, so bombValue needs at
            // least five digits; shorter values throw StringIndexOutOfBoundsException here.
            String digitos = "" + bombValue;
            System.out.println("Valor de bomba n\u00ba0 = " + digitos.charAt(1)); //DEBUG
            System.out.println("Valor de bomba n\u00ba1 = " + digitos.charAt(2)); //DEBUG
            System.out.println("Valor de bomba n\u00ba2 = " + digitos.charAt(3)); //DEBUG
            System.out.println("Valor de bomba n\u00ba2 = " + digitos.charAt(4)); //DEBUG
            // Subtracting 48 four times turns the four digit characters into their sum: 11011
            // gives 1 + 0 + 1 + 1 = 3.
            int TotalDigitos = digitos.charAt(1)+digitos.charAt(2)+digitos.charAt(3)+digitos.charAt(4)-48*4; //Numero de bombas recogidas en esa fase
            System.out.println("TOTAL DE BOMBAS DE LA FASE: " + TotalDigitos);
        }
    }
}
