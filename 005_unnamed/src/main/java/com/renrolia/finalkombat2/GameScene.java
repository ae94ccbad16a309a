/*
 * Runs one side-scrolling stage. loadStage builds the gradient sky, snaps the camera, marks
 * shadowed tiles in the 80-column map and picks the boss for stages 3, 7, 11 and 15. Each frame,
 * updateStage moves the shake, camera, flash colours, bosses and entity arrays, then handles
 * leaving a finished or paused stage. renderStage draws the sky, the 15x9 tile window, the
 * entities, the player and the HUD. updateCamera fills tileBuffer and overlayBuffer, which
 * renderStage reads, so loadStage must run first. All state is static and shared with
 * PlayerController, Config and StageLoader.
 */
package com.renrolia.finalkombat2;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Hazard;
import unnamed.Actor;
import unnamed.BossTwo;
import unnamed.TileTypeLookup;
import unnamed.SpawnPoint;
import com.renrolia.finalkombat2.Trig;
import unnamed.LittleBad;
import unnamed.Bomb;
import unnamed.Enemy2;
import unnamed.Pickup;
import unnamed.Enemy3;
import unnamed.Civilian;
import unnamed.Enemy;
import unnamed.BossThree;
import unnamed.BazookaBoss;

public final class GameScene {

    // =========================================================================
    // GEOMETRÍA
    // =========================================================================
    private static final int TILE_COLS       = 15;
    /**
     * The two screen buffers hold TILE_COLS*TILE_ROWS = 135 cells. updateCamera fills them
     * starting one tile above and one tile left of the screen, so renderStage subtracts TILE_SIZE
     * from every draw position.
     */
    private static final int TILE_ROWS       = 9;
    /**
     * Half of the 320-pixel width used by the fills, and the x that the banners and the boss bar
     * are centred on.
     */
    private static final int SCREEN_CENTER_X = 160;
    private static final int SCREEN_H        = 180;
    /**
     * World pixels are divided by 26 to get map columns and rows. For example, x 130 is column 5.
     */
    private static final int TILE_SIZE       = 26;
    /**
     * Used only to right-align the bomb counter: hudX = 307 minus the counter image width.
     */
    private static final int VIEWPORT_W      = 307;

    // =========================================================================
    // BUFFERS
    // =========================================================================
    private static byte[] tileBuffer;
    /**
     * Same layout for layer two. A row that fails to load is written as -1, which renderStage
     * skips.
     */
    private static byte[] overlayBuffer;

    // =========================================================================
    // STATE FLAGS
    // =========================================================================
    private static int offsetX;
    private static int offsetY;
    /**
     * Holds only the last map value read during a scan.
     */
    private static int currentTile;
    /**
     * Screen position of the tile being tested, passed to the PlayerController collision calls.
     */
    private static int drawX;
    private static int drawY;
    /**
     * Camera goal in world pixels, set through setTarget and chased by updateCamera.
     */
    private static int targetX;
    private static int targetY;
    /**
     * Camera position in world pixels. Objects are drawn at their world position minus these
     * values.
     */
    private static int cameraX;
    private static int cameraY;
    /**
     * Map index of the cell drawn at buffer position 0. It moves by 1 per tile horizontally and by
     * 80 per tile vertically.
     */
    private static int tileIndex;
    /**
     * Per-call camera step chosen by updateCamera from the player's state.
     */
    private static int speedX;
    private static int speedY;
    /**
     * Subtracted from targetX when chasing. Every shown branch sets it to 0, and while the camera
     * is locked it moves one step toward 0 per call.
     */
    private static int leadOffset = 0;
    private static int textWidth = 0;
    private static int reservedValue = 0;
    /**
     * When set, updateCamera uses the player's move speed on both axes instead of speeds based on
     * the jump state.
     */
    private static boolean cameraLocked;

    /**
     * Makes sure the finish or pause jingle starts only once. loadStage clears it.
     */
    private static boolean soundPlayed = false;
    /**
     * The camera only steps right while cameraX is below this value. A large step taken just below
     * it can carry it past.
     */
    private static final int MAX_CAMERA_X = 1760;
    /**
     * Player world position, read by renderStage to place the exit marker.
     */
    public static int playerX;
    public static int playerY;
    /**
     * While true, updateStage skips the simulation and runs the pause exit path, and renderStage
     * shows the pause banner instead of the HUD.
     */
    public static boolean pauseActive;
    /**
     * Size of StageLoader.hudFrame, read in loadStage. It sets the size of the power bar and the
     * half-height rage bar.
     */
    private static int bufferWidth;
    private static int bufferHeight;
    /**
     * One percent of the HUD bar width in 10-bit fixed point. For example, a width of 100 gives
     * (100<<10)/100 = 1024.
     */
    private static int zoomUnit;
    private static int hudX;
    /**
     * Values 0 to 4 choose how many of the four bomb icons use frame 1. Any other value draws no
     * icons.
     */
    public static int lifeLevel = 0;
    /**
     * Cleared on stages 3, 7, 11 and 15, which hides the bomb counter there.
     */
    private static boolean showHud;

    /**
     * updateStage and renderStage index every element without a null check. Each array must
     * therefore exist and be fully filled before the first frame. An empty array is fine.
     */
    public static Civilian[] effectList;
    public static Enemy3[]   enemyList;
    public static Pickup[]   pickupList;
    public static Enemy[]    shotList;
    public static Enemy2[]   tileMap;
    public static Hazard[]   trapList;

    public static SpawnPoint[] turretList;
    public static Bomb[]     mineList;


    /**
     * Each boss is optional: null entries are skipped in both update and render.
     */
    public static LittleBad  bossOne;
    public static BossTwo    bossTwo;
    public static BossThree    bossThree;

    public static BazookaBoss bossFour;


    /**
     * Updated right after the effects, and drawn first among the entities so that the others paint
     * over it.
     */
    public static Chest[]  hazardList;

    /**
     * Horizontal shake: shakeStep counts up to shakeSteps, and shakeDirection flips the sign of
     * each step.
     */
    private static boolean shaking;
    private static int shakeStep;
    private static int shakeSteps;
    private static boolean shakeDirection;

    /**
     * Touch-control layout, computed in loadStage from the pad and button image sizes.
     */
    private static int iconWidth;
    private static int iconHeight;
    private static int panelSize;
    private static int panelX;
    private static int panelY;
    private static int rightIconX;
    private static int topIconY;
    private static int lowerIconY;
    private static int leftIconY;
    /**
     * The two fire sectors of the pad register only while touchY is above this line, a third of
     * the way down the pad.
     */
    private static int aimLimitY;
    /**
     * Makes the buttonMode 1 input reset in updateAim happen once. It is cleared again when
     * buttonMode becomes 2.
     */
    private static boolean aimLatched = false;
    /**
     * True while the pad ball should follow the finger instead of resting at the pad centre.
     */
    private static boolean aimingNow;

    /**
     * Queued shots. At the end of updateAim, A forces downHeld and clears B, and B forces upHeld
     * and clears A.
     */
    public static boolean shotQueuedA;
    public static boolean shotQueuedB;
    /**
     * Pad angle in degrees from Trig.angleBetween, compared with the sector bounds 55, 125, 215,
     * 260 and 315.
     */
    private static int aimAngle;

    /**
     * RGB values used for the flashing tile fills.
     */
    private static final int EFFECT_ATTACK_B = 0x00FF0000;
    private static final int EFFECT_ATTACK_C = 0x00FFFF00;
    private static final int EFFECT_COMBAT   = 0x00E6E6E6;

    /**
     * Current fill colours, rewritten by the nine-phase cycle in updateStage.
     */
    private static int flashColorRed   = EFFECT_ATTACK_B;
    private static int flashColorYellow  = EFFECT_ATTACK_C;
    private static int flashColorGray  = EFFECT_COMBAT;
    /**
     * flashTimer collects Config.frameStep. Each time it passes 100, flashPhase moves forward,
     * wrapping from 8 back to 0.
     */
    private static int flashTimer  = 0;
    private static int flashPhase = 0;
    /**
     * Minimum number of milliseconds after startTime before a finished or paused stage may be
     * left.
     */
    private static final int DELAY_UNTIL = 1600;
    /**
     * Stored as an int. The int subtraction in updateStage still gives the right gap across
     * wraparound while the gap stays under 2^31 ms.
     */
    public static int startTime;
    /**
     * True on stages 12 to 14, where the exit marker sits half a tile right of the player instead
     * of a full tile.
     */
    private static boolean bonusStage;

    public static int [] tileCounts = new int[17];

    /**
     * The active stage's bomb value. The bombOfStageN fields keep each stage's value. Stages 3, 7,
     * 11 and 15 have no case that assigns it, so they keep the previous currentBomb.
     */
    public static int currentBomb;
    public static int bombOfStage3;
    public static int bombOfStage0;
    public static int bombOfStage1;
    public static int bombOfStage2;
    public static int bombOfStage4;
    public static int bombOfStage5;
    public static int bombOfStage6;

    public static int bombOfStage8;
    public static int bombOfStage9;
    public static int bombOfStage10;
    public static int bombOfStage12;
    public static int bombOfStage13;
    public static int bombOfStage14;
    public static int code = 0;
    /**
     * Finishing stage 3 sets characters 0 and 1 to '1', stage 7 sets 0 and 2, and stage 11 sets 0
     * and 3. Starting from "1000", all three together give "1111".
     */
    public static String codeDigits = "1000";
    /**
     * Stays -1 until the code reaches "1111". Then it becomes 1, so screen 15 is entered only
     * once.
     */
    public static int dialogoMaquina = -1;

    /**
     * Distance and rim point of the current touch on the pad, computed in updateAim and used to
     * draw the pad ball.
     */
    private static int aimDistance;
    private static int aimTargetX;
    private static int aimTargetY;
    /**
     * restartLevel stores a start time here, and finishStage turns it into elapsed milliseconds.
     */
    public static int stageElapsed;
    public static boolean sceneReady;

    /**
     * Two RGB values per Config.themeIndex. loadStage blends the first into the second to build
     * the sky gradient.
     */
    private static final int[][] bgPalette = {{16777207, 11908541}, {65797, 80984}, {265221, 9157203}, {5026290, 3280391}};

    /**
     * renderStage paints a full black frame once after each loadStage. It does so after the stage
     * drawing, so the first rendered frame shows only black.
     */
    private static boolean blankDrawn;
    /**
     * Bomb count shown on the pause banner as "n / 4".
     */
    private static int attemptCount;
    /**
     * Horizontal shift applied to the whole frame while shaking.
     */
    private static int shakeOffsetX;
    /**
     * Boss health shifted left 8 bits. bossHealthAnim chases the real value so the bar drains
     * smoothly.
     */
    private static int bossMaxHealth;
    private static int bossHealthAnim;
    /**
     * The boss whose health the bar shows. loadStage sets it only on stages 3, 7, 11 and 15.
     */
    private static Actor currentBoss;
    private static Image hudFrame;
    private static Image bossIcon;
    /**
     * bossBarX centres the icon and frame together. bossBarRight is where the frame starts, just
     * right of the icon.
     */
    private static int bossBarX;
    private static int bossBarY;
    private static int bossBarRight;

    /**
     * Prepares a stage for play. Type 50 also builds the sky image once and restarts the exit
     * timer. The rest runs for any type. It needs the StageLoader maps and images to be loaded
     * already.
     */
    public static void loadStage(int type) {
        switch (type) {
            case 50 :
                if (StageLoader.backgroundImage == null) {
                    Image image;
                    // The image is 160x180. renderStage draws it at x 0 and x 160 to cover the
                    // 320-pixel width.
                    Graphics graphics = (image = Image.createImage(160, 180)).getGraphics();
                    int topColor = bgPalette[Config.themeIndex][0];
                    int bottomColor = bgPalette[Config.themeIndex][1];
                    // The two palette colours are split into channels so each can be blended
                    // separately.
                    int[] topRgb = new int[]{ topColor >> 16 & 255, topColor >> 8 & 255, topColor & 255 };
                    int[] bottomRgb = new int[]{ bottomColor >> 16 & 255, bottomColor >> 8 & 255, bottomColor & 255 };
                    // Per-band step in 16.16 fixed point, so no fraction is lost. For example, a
                    // channel going from 0 to 60 gets a step of 2<<16, so band 15 adds 30.
                    int[] stepRgb = new int[]{ (bottomRgb[0] - topRgb[0] << 16) / 30, (bottomRgb[1] - topRgb[1] << 16) / 30, (bottomRgb[2] - topRgb[2] << 16) / 30 };
                    for(int band = 0; band < 30; ++band) {
                        graphics.setColor(topRgb[0] + (band * stepRgb[0] >> 16) << 16 | topRgb[1] + (band * stepRgb[1] >> 16) << 8 | topRgb[2] + (band * stepRgb[2] >> 16));
                        // 30 bands of 6 px cover the 180-pixel height. The last band is made
                        // taller and 320 wide, and the image bounds clip the extra.
                        if (band != 29) {
                            graphics.fillRect(0, 0 + band * 6, 320, 6);
                        } else {
                            graphics.fillRect(0, 0 + band * 6, 320, 36);
                        }
                    }

                    // The same image goes into both fields, which renderStage draws side by side.
                    StageLoader.backgroundImage = image;
                    StageLoader.scaledBackground = image;
                }

                // Starts the exit delay. Only this line sets startTime, so the delay counts from
                // stage load, not from the finish.
                startTime = (int)System.currentTimeMillis();
                soundPlayed = false;
                break;
        }

        // The player is reset before the bomb value and the camera are set up, because
        // updateCamera below asks the player for speeds and state.
        PlayerController.reset();

        loadStageBomb();

        shaking = false;
        cameraLocked = false;
        pauseActive = false;
        cameraX = 0;
        cameraY = 0;
        // Both buffers are allocated again on every load, which drops the previous stage's cells.
        tileBuffer = new byte[TILE_COLS * TILE_ROWS];
        overlayBuffer = new byte[tileBuffer.length];
        // With the camera at 0,0 this gives -81: one row above and one column left of the map
        // start. updateCamera turns reads outside the map into blank cells.
        tileIndex = (cameraX / 26) + (cameraY / 26) * 80 - 80 - 1;
        bufferWidth = StageLoader.hudFrame.getWidth();
        bufferHeight = StageLoader.hudFrame.getHeight();
        // Worked example: a 100-pixel frame gives zoomUnit 1024, so powerTicks starts at 101 *
        // 1024 = 103424.
        zoomUnit = (bufferWidth << 10) / 100;
        PlayerController.powerTicks = 101 * zoomUnit;
        hudX = VIEWPORT_W - StageLoader.bombCounterImage.getWidth();
        showHud = true;

        // The four stages listed here hide the bomb counter.
        switch (Config.stageId) {
            case 3:
                showHud = false;
                break;
            case 7:
                showHud = false;
                break;
            case 11:
                showHud = false;
                break;
            case 15:
                showHud = false;
                break;
        }
        if (Config.touchEnabled) {
            iconWidth  = StageLoader.jumpImage.getWidth();
            iconHeight = StageLoader.jumpImage.getHeight();
            panelSize  = StageLoader.directionImage.getWidth();
            // The pad starts a third of its width from the left. Its bottom sits a quarter of its
            // width above the screen bottom.
            panelX     = panelSize / 3;
            panelY     = SCREEN_H - StageLoader.directionImage.getHeight() - (panelSize >> 2);
            // The jump icon sits in the bottom-right corner. The magic icon sits directly above
            // it, and the fist icon to its left.
            rightIconX = 320 - iconWidth;
            topIconY   = SCREEN_H - iconHeight;
            lowerIconY = topIconY - iconHeight;
            leftIconY  = topIconY;
            aimLatched = false;
            aimDistance = 0;
            aimLimitY  = panelY + panelSize / 3;
        }

        // The offsets are cleared, then one camera update and one player update give the first
        // target.
        offsetX = 0;
        offsetY = 0;
        PlayerController.isFacingRight();
        leadOffset = 0;

        updateCamera();
        PlayerController.update();

        // When offsetX is not positive, the target is forced to one tile, so the stage opens at
        // the left edge.
        if (offsetX <= 0) {
            targetX = TILE_SIZE;
        }

        // These loops walk the camera one pixel at a time all the way to the target, keeping the
        // offsets in step, so the stage opens without easing.
        while(cameraX > targetX - leadOffset) {
            --cameraX;
            --offsetX;
        }

        while(cameraX < targetX - leadOffset) {
            ++cameraX;
            ++offsetX;
        }

        while(cameraY > targetY) {
            --cameraY;
            --offsetY;
        }

        while(cameraY < targetY) {
            ++cameraY;
            ++offsetY;
        }

        // Unlike updateCamera, these loops remove every whole tile. For example, offsetX 60
        // becomes 8 and tileIndex grows by 2.
        while(offsetX >= TILE_SIZE) {
            ++tileIndex;
            offsetX -= TILE_SIZE;
        }

        while(offsetX <= -TILE_SIZE) {
            --tileIndex;
            offsetX += TILE_SIZE;
        }

        while(offsetY >= TILE_SIZE) {
            tileIndex += 80;
            offsetY -= TILE_SIZE;
        }

        while(offsetY <= -TILE_SIZE) {
            tileIndex += -80;
            offsetY += TILE_SIZE;
        }

        // The shadow pass visits 50 rows of 80 cells, 4000 in all. Cells already negated no longer
        // match 15 to 17, so running it again leaves them unchanged.
        int tilePosition = 0;

        // Tiles 15-17 lying under one of the listed tiles are negated so they render with the shadow overlay
        try {
            for(int row = 0; row < 50; ++row) {
                for(int col = 0; col < 80; ++col) {
                    int axisValue = StageLoader.layerOneMap[tilePosition];
                    currentTile = axisValue;
                    try {
                        switch (axisValue) {
                            case 15:
                            case 16:
                            case 17:
                                // In row 0 the cell above lies outside the array. The inner catch
                                // skips that cell, and the outer catch ends the scan if the map is
                                // shorter than 4000 cells.
                                int frameVal = StageLoader.layerOneMap[tilePosition - 80];
                                switch (frameVal) {
                                    case 2:
                                    case 3:
                                    case 6:
                                    case 9:
                                    case 10:
                                    case 11:
                                    case 12:
                                    case 13:
                                    case 14:
                                    case 29:
                                    case 30:
                                        StageLoader.layerOneMap[tilePosition] = (byte) (-StageLoader.layerOneMap[tilePosition]);
                                        break;
                                }
                                break;
                        }
                    }catch (Exception e){}

                    ++tilePosition;
                }
            }
        }catch (Exception e){}

        // The second updateCamera fills both buffers from the snapped camera before the first
        // frame is drawn.
        soundPlayed = false;
        Config.buttonsVisible = true;
        updateCamera();
        sceneReady = true;

        // Boss stages pick their boss and load the icon and frame images for the health bar.
        if(Config.stageId == 3 || Config.stageId == 7 || Config.stageId == 11 || Config.stageId == 15){
            try{
            switch (Config.stageId) {
                case 3:
                    currentBoss = bossOne;
                    break;
                case 7:
                    currentBoss = bossTwo;
                    break;
                case 11:
                    currentBoss = bossThree;
                    break;
                case 15:
                    currentBoss = bossFour;
                    break;
            }
            // Imagenes de la barra de vida del boss
                bossIcon = Image.createImage("/boss_icon.png");
                hudFrame  = Image.createImage("/marcohud.png");

            } catch (IOException e) {
                System.out.println("No found graphics to load bar!");
            }

            // Both values start at the full health shifted left 8 bits. For example, health 40
            // gives 10240.
            bossHealthAnim = bossMaxHealth = currentBoss.getHealth() << 8;
            // The icon and frame are centred as one block around x 160 and sit on the bottom edge
            // of the screen.
            bossBarX       = SCREEN_CENTER_X - (bossIcon.getWidth() + hudFrame.getWidth()) / 2;
            bossBarY       = (SCREEN_H - bossIcon.getHeight());
            hudFrame.getWidth();
            hudFrame.getHeight();
            bossBarRight   = bossBarX + bossIcon.getWidth();

        }

        // Stages 12 to 14 are bonus stages. All others clear the flag.
        switch (Config.stageId) {
            case 12:
               bonusStage = true;
                break;
            case 13:
                bonusStage = true;
                break;
            case 14:
                bonusStage = true;
                break;
            default:
                bonusStage = false;
                break;
        }
        // Clearing blankDrawn makes the next renderStage paint a black frame.
        shakeOffsetX = 0;
        blankDrawn     = false;
    }


    /**
     * Call once per frame after loadStage. Type 50 runs the gameplay. The finish and pause exit
     * handling below runs for any type.
     */
    public static void updateStage(int type){

        switch (type) {
            case 50:
                // The enemy-contact flag is cleared only when neither the collided nor the
                // crouched flag from the previous frame is set.
                if (!PlayerController.collided && !PlayerController.crouched) {
                    PlayerController.touchingEnemy = false;
                }

                if (!pauseActive) {
                    if (Config.slideEnabled) {
                        // Each step adds a shrinking amount with alternating sign. With 12 steps
                        // the offset goes -6, 6, -5, 5, -4 and so on, then resets to 0 after the
                        // last step.
                        if (shaking) {
                            if (shakeStep < shakeSteps) {
                                if (!shakeDirection) {
                                    shakeOffsetX += shakeSteps - shakeStep;
                                } else {
                                    shakeOffsetX += -shakeSteps + shakeStep;
                                }
                                ++shakeStep;
                                shakeDirection = !shakeDirection;
                            } else {
                                shakeOffsetX = 0;
                                shaking = false;
                                shakeDirection = false;
                            }
                        } else {
                            shakeOffsetX = 0;
                        }
                    } else {
                        shaking = false;
                        shakeOffsetX = 0;
                    }

                    // The camera runs first, so its tile callbacks (collideWithEnemy, landOn)
                    // reach the player before PlayerController.update runs.
                    updateCamera();
                    PlayerController.update();
                    flashTimer += Config.frameStep;
                    // Example: with frameStep 50, the timer reaches 150 on the third frame, the
                    // phase moves forward and the timer restarts at 0, not 50.
                    if (flashTimer > 100) {
                        ++flashPhase;
                        flashTimer = 0;
                    }

                    if (flashPhase > 8) {
                        flashPhase = 0;
                    }

                    // Phase 0 restores the base colours. Later phases change mainly the yellow
                    // fill, and phase 4 also swaps the red and gray fills.
                    switch (flashPhase){
                        case 0:
                            flashColorRed = EFFECT_ATTACK_B;
                            flashColorYellow = EFFECT_ATTACK_B;
                            flashColorGray = EFFECT_COMBAT;

                            break;
                        case 1:
                            flashColorYellow = 0x000000;
                            break;
                        case 2:
                            flashColorYellow = EFFECT_ATTACK_C;
                            break;
                        case 3:
                            flashColorYellow = 0x00FF00;
                            break;
                        case 4:
                            flashColorRed = 0x000000;
                            flashColorYellow = 0x000000;
                            flashColorGray = EFFECT_ATTACK_B;
                            break;
                        case 5:
                            flashColorYellow = EFFECT_ATTACK_B;
                            break;
                        case 6:
                            flashColorYellow = 0x000000;
                            break;
                        case 7:
                            flashColorYellow = EFFECT_ATTACK_C;
                            break;
                        case 8:
                            flashColorYellow = 0x000000;
                            break;
                    }

                    // Bosses update before all the entity arrays.
                    if (bossOne != null) {
                        bossOne.update();
                    }

                    if (bossTwo != null) {
                        bossTwo.update();
                    }

                    if (bossThree != null) {
                        bossThree.update();
                    }

                    if (bossFour != null) {
                        bossFour.update();
                    }

                    // Order: effects, chests, enemies, pickups, shots, tileMap, traps, turrets,
                    // mines. Only active entries update.
                    if(effectList.length > 0){
                        for(int i = 0; i < effectList.length; ++i) {
                            if (effectList[i].isActive()) {
                                effectList[i].update();
                            }
                        }
                    }

                    if(hazardList.length > 0){
                        for(int i = 0; i < hazardList.length; ++i) {
                            if (hazardList[i].isActive()) {
                                hazardList[i].update();
                            }
                        }
                    }

                    if(enemyList.length > 0){
                        for(int i = 0; i < enemyList.length; ++i) {
                            if (enemyList[i].isActive()) {
                                enemyList[i].update();
                            }

                            // updateExtras runs for every enemy, active or not, so the enemy's
                            // extras keep moving after it stops.
                            enemyList[i].updateExtras();
                        }
                    }

                    if(pickupList.length > 0){
                        for(int i = 0; i < pickupList.length; ++i) {
                            if (pickupList[i].isActive()) {
                                pickupList[i].update();
                            }
                        }
                    }

                    if(shotList.length > 0){
                        // collided is cleared only when at least one shot exists, just before the
                        // shots update.
                        PlayerController.collided = false;
                        for(int i = 0; i < shotList.length; ++i) {
                            if (shotList[i].isActive()) {
                                shotList[i].update();
                            }
                        }
                    }

                    if(tileMap.length > 0){
                        for(int i = 0; i < tileMap.length; ++i) {
                            if (tileMap[i].isActive()) {
                                tileMap[i].update();
                            }
                        }
                    }

                    if(trapList.length > 0){
                        for(int i = 0; i < trapList.length; ++i) {
                            if (trapList[i].isActive()) {
                                trapList[i].update();
                            }
                        }
                    }

                    if(turretList.length > 0){
                        for(int i = 0; i < turretList.length; ++i) {
                            if (turretList[i].isActive()) {
                                turretList[i].update();
                            }
                        }
                    }

                    if(mineList.length > 0){
                        for(int i = 0; i < mineList.length; ++i) {
                            if (mineList[i].isActive()) {
                                mineList[i].update();
                            }
                        }
                    }

                    if (Config.touchEnabled) {
                        // Touch input: with buttons shown and buttonMode 0 or 1, the up and down
                        // holds are dropped every frame.
                        if (Config.buttonsVisible) {
                            if (Config.buttonMode <= 1) {
                                Config.downHeld = false;
                                Config.upHeld = false;
                            }
                        } else {
                            // With buttons hidden, up and down are dropped when there is no
                            // control. They are also dropped when no action button is held and the
                            // player is neither jumping nor landing.
                            if (!Config.hasControl) {
                                Config.downHeld = false;
                                Config.upHeld = false;
                            }

                            if (!Config.actionHeld && !Config.secondaryHeld && !PlayerController.isJumping() && !PlayerController.landing) {
                                Config.downHeld = false;
                                Config.upHeld = false;
                            }
                        }
                    }

                }

                // This runs even while paused, so the bar keeps settling. Falling example: anim
                // 10240 and real 7680 give a step of 2560/4 + 1 = 641, so anim becomes 9599 and
                // then clamps at the real value.
                switch (Config.stageId) {
                    case 3:
                    case 7:
                    case 11:
                    case 15:
                        // Boss loop ******************************************************************
                        int healthDiff = Math.abs(bossHealthAnim - (currentBoss.getHealth() << 8));
                        if (bossHealthAnim > currentBoss.getHealth() << 8) {
                            bossHealthAnim -= healthDiff / 4 + 1;
                            if (bossHealthAnim < currentBoss.getHealth() << 8)
                                bossHealthAnim = currentBoss.getHealth() << 8;
                        } else if (bossHealthAnim < currentBoss.getHealth() << 8) {
                            // Rising steps add a whole health unit (256) on top of a quarter of
                            // the gap, then clamp at the real value.
                            bossHealthAnim += healthDiff / 4 + (1 << 8);
                            if (bossHealthAnim > currentBoss.getHealth() << 8)
                                bossHealthAnim = currentBoss.getHealth() << 8;
                        }
                        break;
                }
                break;
        }
        // Leaving a stage needs the player to be finishing or paused, at least DELAY_UNTIL ms
        // since startTime, and Config.exitReady.
        if (PlayerController.isFinishing() || pauseActive) {
            if (PlayerController.isFinishing()) {
                // Sound 3 is played once when the finish starts.
                if (!soundPlayed) {
                    soundPlayed = true;
                    Settings.stopSound();
                    Settings.playSound((byte) 3, false, 0);
                }

                if (Config.touchEnabled) {
                    // After the wait, the stage is disposed and screen 13 opens. The bomb value is
                    // reloaded and exitReady is cleared so the exit does not fire twice.
                    if ((int) System.currentTimeMillis() - startTime > DELAY_UNTIL && Config.exitReady) {
                        StageLoader.disposeStage();
                        Config.goTo(13, true);
                        loadStageBomb();
                        Config.exitReady = false;
                        Config.buttonMode = 2;
                    }
                } else if ((int) System.currentTimeMillis() - startTime > DELAY_UNTIL && Config.exitReady) {
                    StageLoader.disposeStage();
                    Config.goTo(13, true);
                    loadStageBomb();
                    Config.exitReady = false;
                }
            } else {
                if (pauseActive) {
                    // Sound 2 is played once when the pause starts.
                    if (!soundPlayed) {
                        Settings.stopSound();
                        Settings.playSound((byte) 2, false, 0);
                        soundPlayed = true;
                    }

                    // While paused, the player is held busy and the bomb count of the stage's
                    // saved value is worked out again each frame. Stages 3, 7, 11 and 15 have no
                    // case and get 0.
                    PlayerController.setBusy(true);
                    int count = 0;

                    switch (Config.stageId) {
                        case 0:
                            count = TileTypeLookup.countBombs(bombOfStage0);
                            break;
                        case 1:
                            count = TileTypeLookup.countBombs(bombOfStage1);
                            break;
                        case 2:
                            count = TileTypeLookup.countBombs(bombOfStage2);
                            break;
                        case 4:
                            count = TileTypeLookup.countBombs(bombOfStage4);
                            break;
                        case 5:
                            count = TileTypeLookup.countBombs(bombOfStage5);
                            break;
                        case 6:
                            count = TileTypeLookup.countBombs(bombOfStage6);
                            break;
                        case 8:
                            count = TileTypeLookup.countBombs(bombOfStage8);
                            break;
                        case 9:
                            count = TileTypeLookup.countBombs(bombOfStage9);
                            break;
                        case 10:
                            count = TileTypeLookup.countBombs(bombOfStage10);
                            break;
                        case 12:
                            count = TileTypeLookup.countBombs(bombOfStage12);
                            break;
                        case 13:
                            count = TileTypeLookup.countBombs(bombOfStage13);
                            break;
                        case 14:
                            count = TileTypeLookup.countBombs(bombOfStage14);
                            break;
                    }
                    attemptCount = count;
                }

                if (!Config.touchEnabled) {
                    if ((int) System.currentTimeMillis() - startTime > DELAY_UNTIL && Config.exitReady) {
                        // Boss stages record their digit in codeDigits before leaving. Stage 15
                        // sets the bonus flag instead.
                        switch (Config.stageId) {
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
                                GameScreen.bonusFlag = 1;
                                break;
                        }
                        StageLoader.disposeStage();
                        // The stage is disposed and TileTypeLookup is set to state 2 before the
                        // next screen is chosen.
                        TileTypeLookup.setState(2);
                        loadStageBomb();
                        Config.exitReady = false;
                        // The first time the code reads "1111", screen 15 opens. After that, boss
                        // stages go to screen 12 and the others to screen 13.
                        if (codeDigits.equals("1111") && dialogoMaquina == -1) {
                            dialogoMaquina = 1;
                            Config.goTo(15, true);
                        } else {
                            switch (Config.stageId) {
                                case 3:
                                    Config.goTo(12, true);
                                    break;
                                case 7:
                                    Config.goTo(12, true);
                                    break;
                                case 11:
                                    Config.goTo(12, true);
                                    break;
                                case 15:
                                    Config.goTo(12, true);
                                    break;
                                default:
                                    Config.goTo(13, true);
                                    break;
                            }
                        }
                    }
                } else if ((int) System.currentTimeMillis() - startTime > DELAY_UNTIL && Config.exitReady) {
                    // The touch path repeats the key path and also sets buttonMode 2 for the next
                    // screen.
                    switch (Config.stageId) {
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
                            GameScreen.bonusFlag = 1;
                            break;
                    }
                    StageLoader.disposeStage();
                    TileTypeLookup.setState(2);
                    loadStageBomb();
                    Config.exitReady = false;
                    Config.buttonMode = 2;
                    // On touch devices the same unlock applies, and boss stages go to screen 12
                    // and all other stages to screen 13, as with keys.
                    if (codeDigits.equals("1111") && dialogoMaquina == -1) {
                        dialogoMaquina = 1;
                        Config.goTo(15, true);
                    } else
                        Config.goTo(Config.stageId % 4 == 3 ? 12 : 13, true);
                }
            }
        }

    }


    /**
     * Draws one frame for type 50 in this order: sky, tiles, entities, player, bosses, HUD or
     * banner, hit flash. The black frame after a load is painted for any type.
     */
    public static void renderStage(Graphics graphics, int type) {
        switch (type) {
            case 50 :
            if (Config.slideEnabled && !PlayerController.isFinishing()) {
                // The translation stays on this Graphics for every later draw in this call, HUD
                // included.
                graphics.translate(shakeOffsetX, 0);
            }

            Graphics bgGraphics = graphics;
            int skyOffset;
            // The sky moves at one eighth of the camera's vertical speed and sits at 0 when
            // cameraY is 890. For example, cameraY 810 gives 10 and horizonY 10 + 90 = 100.
            int horizonY = (skyOffset = -(cameraY - 890) >> 3) + (StageLoader.backgroundImage.getHeight() >> 1);
            // Each theme fills above and below the horizon with its palette colours. Any area the
            // shifted gradient leaves uncovered still matches.
            switch (Config.themeIndex) {
                case 0:
                    bgGraphics.setColor(16777207);
                    bgGraphics.fillRect(0, 0, 320, horizonY);
                    bgGraphics.setColor(11908541);
                    bgGraphics.fillRect(0, horizonY, 320, 180 - skyOffset);

                    break;
                case 1:
                    bgGraphics.setColor(0, 0, 0);
                    bgGraphics.fillRect(0, 0, 320, horizonY);
                    bgGraphics.setColor(80984);
                    bgGraphics.fillRect(0, horizonY, 320, 180 - skyOffset);
                    break;
                case 2:
                    bgGraphics.setColor(265221);
                    bgGraphics.fillRect(0, 0, 320, horizonY);
                    bgGraphics.setColor(9157203);
                    bgGraphics.fillRect(0, horizonY, 320, 180 - skyOffset);
                    break;
                case 3:
                    bgGraphics.setColor(5026290);
                    bgGraphics.fillRect(0, 0, 320, horizonY);
                    bgGraphics.setColor(3280391);
                    bgGraphics.fillRect(0, horizonY, 320, 180 - skyOffset);
                    break;
            }

            if (StageLoader.backgroundImage != null) {
                // The 160-pixel image is drawn twice to span the 320-pixel screen.
                bgGraphics.drawImage(StageLoader.backgroundImage, 0, skyOffset, 0);
                bgGraphics.drawImage(StageLoader.scaledBackground, 160, skyOffset, 0);
            }

            int bufIdx = 0;
            int overlayIdx = 0;

            try {
                for (int row = 0; row < 9; ++row) {
                    for (int col = 0; col < 15; ++col) {
                        // tileId is the map value minus one. For example, map 35 gives tileId 34,
                        // which on theme 0 gets a flashing red fill behind it.
                        int tileId = tileBuffer[bufIdx] - 2;
                        if (Config.themeIndex == 0) {
                            // On theme 0, the fills are painted before the tile image, so they
                            // show only through the tile's transparent parts.
                            if (tileId == 34) {
                                bgGraphics.setColor(flashColorRed);
                                // Column 0 is drawn one tile left of the screen and row 0 one tile
                                // above, shifted by the sub-tile offsets.
                                bgGraphics.fillRect(col * TILE_SIZE - offsetX - TILE_SIZE, row * TILE_SIZE - offsetY - TILE_SIZE, TILE_SIZE, TILE_SIZE);
                            }

                            if (tileId == 29) {
                                bgGraphics.setColor(flashColorYellow);
                                bgGraphics.fillRect(col * TILE_SIZE - offsetX - TILE_SIZE, row * TILE_SIZE - offsetY - TILE_SIZE, TILE_SIZE, TILE_SIZE);
                            }
                        }

                        if (tileId >= 0) {
                            bgGraphics.drawImage(StageLoader.tileImages[tileId], col * TILE_SIZE - offsetX - TILE_SIZE, row * TILE_SIZE - offsetY - TILE_SIZE, 0);
                        } else if (tileId < -2) {
                            bgGraphics.drawImage(StageLoader.tileImages[-tileId - 2], col * TILE_SIZE - offsetX - TILE_SIZE, row * TILE_SIZE - offsetY - TILE_SIZE, 0);
                            bgGraphics.drawImage(StageLoader.shadowImage, col * TILE_SIZE - offsetX - TILE_SIZE, row * TILE_SIZE - offsetY - TILE_SIZE, 0);
                        }

                        int overlayId;
                        if ((overlayId = overlayBuffer[overlayIdx] - 2) >= 0) {
                            // On theme 1, layer-two tiles 32 and 33 get the flashing gray fill. On
                            // theme 3, tile 17 is drawn 4 px lower.
                            if (Config.themeIndex == 1 && (overlayId == 32 || overlayId == 33)) {
                                bgGraphics.setColor(flashColorGray);
                                bgGraphics.fillRect(col * TILE_SIZE - offsetX - TILE_SIZE, row * TILE_SIZE - offsetY - TILE_SIZE, TILE_SIZE, TILE_SIZE);
                            }
                            int yShift = 0;
                            if (Config.themeIndex == 3 && overlayId == 17) {
                                yShift = 4;
                            }

                            bgGraphics.drawImage(StageLoader.tileImages[overlayId], col * TILE_SIZE - offsetX - TILE_SIZE, row * TILE_SIZE - offsetY - TILE_SIZE + yShift, 0);
                        }

                        ++overlayIdx;
                        ++bufIdx;
                    }
                }
            } catch (Exception e) {
            }

            // Painter's order: chests, tileMap, effects, enemies, pickups, traps, turrets, exit
            // marker, player, bosses, mines, shots. Drawing checks isVisible, while updating
            // checks isActive.
            if (hazardList.length > 0) {
                for(int i = 0; i < hazardList.length; ++i) {
                    if (hazardList[i].isActive()) {
                        hazardList[i].render(graphics);
                    }
                }
            }

            // The shared sprite moves forward one frame per rendered frame, so its speed follows
            // the render rate.
            StageLoader.sierraSprite.nextFrame();

            for(int i = 0; i < tileMap.length; ++i) {
                if (tileMap[i].isVisible()) {
                    tileMap[i].render(graphics);
                }
            }

            if (effectList.length > 0) {
                for(int i = 0; i < effectList.length; ++i) {
                    if (effectList[i].isVisible()) {
                        effectList[i].render(graphics);
                    }
                }
            }
            if (enemyList.length > 0) {
                for(int i = 0; i < enemyList.length; ++i) {
                    if (enemyList[i].isVisible()) {
                        enemyList[i].render(graphics);
                    }
                    enemyList[i].renderExtras(graphics);
                }
            }

            if (pickupList.length > 0) {
                for(int i = 0; i < pickupList.length; ++i) {
                    if (pickupList[i].isVisible()) {
                        pickupList[i].render(graphics);
                    }
                }
            }

            if (trapList.length > 0) {
                for(int i = 0; i < trapList.length; ++i) {
                    if (trapList[i].isVisible()) {
                        trapList[i].render(graphics);
                    }
                }
            }

            if (turretList.length > 0) {
                for(int i = 0; i < turretList.length; ++i) {
                    if (turretList[i].isVisible()) {
                        turretList[i].render(graphics);
                    }
                }
            }

            if (PlayerController.attackEnabled){
                if(!bonusStage){
                    // Anchor 33 is HCENTER|BOTTOM, so the marker's bottom centre sits at the
                    // player's screen position shifted right.
                    graphics.drawImage(StageLoader.exitImage, playerX - cameraX + TILE_SIZE, playerY - cameraY, 33);
                } else {
                    graphics.drawImage(StageLoader.exitImage, playerX - cameraX + (TILE_SIZE >> 1), playerY - cameraY, 33);
                }
            }

            PlayerController.render(graphics);
            if (bossOne != null) {
                bossOne.render(graphics);
            }

            if (bossTwo != null) {
                bossTwo.render(graphics);
            }

            if(bossThree != null){
                bossThree.render(graphics);
            }

            if(bossFour != null){
                bossFour.render(graphics);
            }

            if (mineList.length > 0) {
                for(int i = 0; i < mineList.length; ++i) {
                    if (mineList[i].isVisible()) {
                        mineList[i].render(graphics);
                    }
                }
            }

            if (shotList.length > 0) {
                for(int i = 0; i < shotList.length; ++i) {
                    if (shotList[i].isVisible()) {
                        shotList[i].render(graphics);
                    }
                }
            }

            // Power bar: a black background, a red fill getPowerLevel() wide, and the frame on
            // top. The half-height rage bar sits under it.
            if (!PlayerController.isFinishing() && !pauseActive) {
                Graphics hudGraphics = graphics;
                graphics.setColor(0);
                hudGraphics.fillRect(13, 13, bufferWidth, bufferHeight);
                hudGraphics.setColor(16711680);
                hudGraphics.fillRect(13, 13, PlayerController.getPowerLevel(), bufferHeight);
                hudGraphics.drawImage(StageLoader.hudFrame, 13, 13, 0);
                hudGraphics.setColor(0);
                hudGraphics.fillRect(13, 13 + bufferHeight, bufferWidth, bufferHeight >> 1);
                // When the special is ready, the rage fill blinks black for counts 9 to 15 of
                // every 16.
                if (PlayerController.specialReady && (Config.blinkCounter % 16 > 8))
                    hudGraphics.setColor(0);
                else
                    hudGraphics.setColor(-15801074);
                hudGraphics.fillRect(13, 13 + bufferHeight, PlayerController.getRageLevel(), bufferHeight >> 1);
                hudGraphics.drawImage(StageLoader.hudFrame2, 13, 13 + bufferHeight, 0);
                if (showHud) {
                    // Anchor 20 is TOP|LEFT. The four bomb icons sit at hudX + 5, 23, 43 and 62 on
                    // y 32.
                    hudGraphics.drawImage(StageLoader.bombCounterImage, hudX, 13, 20);
                    switch (lifeLevel) {
                        case 0:
                            StageLoader.bombButtonSprite.setFrame(0);
                            StageLoader.bombButtonSprite.setPosition(hudX + 5, 32);
                            StageLoader.bombButtonSprite.paint(hudGraphics);
                            StageLoader.bombButtonSprite.setFrame(0);
                            StageLoader.bombButtonSprite.setPosition(hudX + 23, 32);
                            StageLoader.bombButtonSprite.paint(hudGraphics);
                            StageLoader.bombButtonSprite.setFrame(0);
                            StageLoader.bombButtonSprite.setPosition(hudX + 43, 32);
                            StageLoader.bombButtonSprite.paint(hudGraphics);
                            StageLoader.bombButtonSprite.setFrame(0);
                            StageLoader.bombButtonSprite.setPosition(hudX + 62, 32);
                            StageLoader.bombButtonSprite.paint(hudGraphics);
                            break;
                        case 1:
                            StageLoader.bombButtonSprite.setFrame(1);
                            StageLoader.bombButtonSprite.setPosition(hudX + 5, 32);
                            StageLoader.bombButtonSprite.paint(hudGraphics);
                            StageLoader.bombButtonSprite.setFrame(0);
                            StageLoader.bombButtonSprite.setPosition(hudX + 23, 32);
                            StageLoader.bombButtonSprite.paint(hudGraphics);
                            StageLoader.bombButtonSprite.setFrame(0);
                            StageLoader.bombButtonSprite.setPosition(hudX + 43, 32);
                            StageLoader.bombButtonSprite.paint(hudGraphics);
                            StageLoader.bombButtonSprite.setFrame(0);
                            StageLoader.bombButtonSprite.setPosition(hudX + 62, 32);
                            StageLoader.bombButtonSprite.paint(hudGraphics);
                            break;
                        case 2:
                            StageLoader.bombButtonSprite.setFrame(1);
                            StageLoader.bombButtonSprite.setPosition(hudX + 5, 32);
                            StageLoader.bombButtonSprite.paint(hudGraphics);
                            StageLoader.bombButtonSprite.setFrame(1);
                            StageLoader.bombButtonSprite.setPosition(hudX + 23, 32);
                            StageLoader.bombButtonSprite.paint(hudGraphics);
                            StageLoader.bombButtonSprite.setFrame(0);
                            StageLoader.bombButtonSprite.setPosition(hudX + 43, 32);
                            StageLoader.bombButtonSprite.paint(hudGraphics);
                            StageLoader.bombButtonSprite.setFrame(0);
                            StageLoader.bombButtonSprite.setPosition(hudX + 62, 32);
                            StageLoader.bombButtonSprite.paint(hudGraphics);
                            break;
                        case 3:
                            StageLoader.bombButtonSprite.setFrame(1);
                            StageLoader.bombButtonSprite.setPosition(hudX + 5, 32);
                            StageLoader.bombButtonSprite.paint(hudGraphics);
                            StageLoader.bombButtonSprite.setFrame(1);
                            StageLoader.bombButtonSprite.setPosition(hudX + 23, 32);
                            StageLoader.bombButtonSprite.paint(hudGraphics);
                            StageLoader.bombButtonSprite.setFrame(1);
                            StageLoader.bombButtonSprite.setPosition(hudX + 43, 32);
                            StageLoader.bombButtonSprite.paint(hudGraphics);
                            StageLoader.bombButtonSprite.setFrame(0);
                            StageLoader.bombButtonSprite.setPosition(hudX + 62, 32);
                            StageLoader.bombButtonSprite.paint(hudGraphics);
                            break;
                        case 4:
                            StageLoader.bombButtonSprite.setFrame(1);
                            StageLoader.bombButtonSprite.setPosition(hudX + 5, 32);
                            StageLoader.bombButtonSprite.paint(hudGraphics);
                            StageLoader.bombButtonSprite.setFrame(1);
                            StageLoader.bombButtonSprite.setPosition(hudX + 23, 32);
                            StageLoader.bombButtonSprite.paint(hudGraphics);
                            StageLoader.bombButtonSprite.setFrame(1);
                            StageLoader.bombButtonSprite.setPosition(hudX + 43, 32);
                            StageLoader.bombButtonSprite.paint(hudGraphics);
                            StageLoader.bombButtonSprite.setFrame(1);
                            StageLoader.bombButtonSprite.setPosition(hudX + 62, 32);
                            StageLoader.bombButtonSprite.paint(hudGraphics);
                            break;
                    }
                }
                if (Config.touchEnabled) {
                    if (!PlayerController.isFinishing() && !pauseActive) {
                        if (Config.buttonsVisible) {
                            hudGraphics.drawImage(StageLoader.directionImage, panelX, panelY, 0);

                            // The pad ball follows the finger (touch in mode 3, cursor otherwise)
                            // while it is within half the pad size. Outside that, it is pinned to
                            // the rim point, and when not aiming it rests at the pad centre.
                            if (Config.buttonMode != 1 && aimingNow) {
                                if (aimDistance < panelSize >> 1) {
                                    if (Config.buttonMode == 3)
                                        hudGraphics.drawImage(StageLoader.padBallImage, Config.touchX, Config.touchY, Graphics.HCENTER | Graphics.VCENTER);
                                    else
                                        hudGraphics.drawImage(StageLoader.padBallImage, Config.cursorX, Config.cursorY, Graphics.HCENTER | Graphics.VCENTER);
                                } else {
                                    hudGraphics.drawImage(StageLoader.padBallImage, aimTargetX, aimTargetY, Graphics.HCENTER | Graphics.VCENTER);
                                }
                            } else
                                hudGraphics.drawImage(StageLoader.padBallImage, panelX + (panelSize >> 1), panelY + (panelSize >> 1), Graphics.HCENTER | Graphics.VCENTER);

                            hudGraphics.drawImage(StageLoader.jumpImage, rightIconX, topIconY, 0);
                            hudGraphics.drawImage(StageLoader.fistImage, rightIconX - iconWidth, leftIconY, 0);

                            if (PlayerController.specialReady)
                                hudGraphics.drawImage(StageLoader.magicImage, rightIconX, lowerIconY, 0);
                        }
                        // Anchor 24 is TOP|RIGHT. On touch devices the pause button sits in the
                        // top-right corner.
                        hudGraphics.drawImage(StageLoader.pauseButtonImage, 320, 0, 24);
                    }

                } else {
                    // With keys, pause is anchored BOTTOM|RIGHT and the power button BOTTOM|LEFT,
                    // and the power button is drawn only when the special is ready.
                    hudGraphics.drawImage(StageLoader.pauseButtonImage, 320, 180, 40);
                    if (PlayerController.specialReady){
                        hudGraphics.drawImage(StageLoader.powerButtonImage, 0, 180, 36);
                    }
                }

                Graphics bossGraphics = hudGraphics;
                // The boss bar is a black trough, a red fill and the frame on top, all centred on
                // the icon's middle height.
                if(Config.stageId == 3 || Config.stageId == 7 || Config.stageId == 11 || Config.stageId == 15){
                    bossGraphics.setColor(0);
                    bossGraphics.fillRect(bossBarRight, bossBarY + (bossIcon.getHeight() >> 1) - (hudFrame.getHeight() >> 1), hudFrame.getWidth(), hudFrame.getHeight());

                    // While the anim value differs from the real health, the fill is drawn only
                    // when Config.flashTimer % 3 is 0, so the fill blinks.
                    if (bossHealthAnim == currentBoss.getHealth() << 8 || Config.flashTimer % 3 <= 0) {
                        bossGraphics.setColor(16711680);
                        // Example: a frame 80 px wide, max 10240 and anim 5120 give a 40 px fill.
                        // The fill is at least 5 px while the boss lives, and 0 when paused or the
                        // boss is defeated.
                        int barWidth = !pauseActive && !currentBoss.defeated ? ((bossHealthAnim * hudFrame.getWidth()) / bossMaxHealth > 5 ? (bossHealthAnim * hudFrame.getWidth()) / bossMaxHealth : 5) : 0;
                        if (barWidth > 0)
                            bossGraphics.fillRect(bossBarRight, bossBarY + (bossIcon.getHeight() >> 1) - (hudFrame.getHeight() >> 1), barWidth, hudFrame.getHeight());
                    }

                    bossGraphics.drawImage(bossIcon, bossBarX, bossBarY, 0);
                    bossGraphics.drawImage(hudFrame, bossBarRight, bossBarY + (bossIcon.getHeight() >> 1) - (hudFrame.getHeight() >> 1), 0);
                }

            } else if (PlayerController.isFinishing()) {
                // Finish banner: a left cap, middle tiles repeated until they span the text width,
                // a right cap, then messages[34] at y 90.
                textWidth = TextRenderer.measure(1, Config.messages[34]);
                graphics.drawImage(StageLoader.redCornerRaw, SCREEN_CENTER_X - (textWidth >> 1), 90, 10);

                for(int i = 0; i * StageLoader.redImage.getWidth() < textWidth; ++i) {
                    graphics.drawImage(StageLoader.redImage, SCREEN_CENTER_X - (textWidth >> 1) + i * StageLoader.redImage.getWidth(), 90, 6);
                }

                graphics.drawImage(StageLoader.redCornerImage, SCREEN_CENTER_X + (textWidth >> 1), 90, 6);
                TextRenderer.drawText(graphics, 1, Config.messages[34], SCREEN_CENTER_X, 90, 3, -1);
            } else if (pauseActive) {
                // The pause banner shows messages[33] at y 66. Non-boss stages add a bomb line at
                // y 120, drawn red below 4 and green at 4 or more.
                graphics.setColor(16374373);
                textWidth = TextRenderer.measure(1, Config.messages[33]);
                graphics.drawImage(StageLoader.greenCornerRaw, SCREEN_CENTER_X - (textWidth >> 1), 66, 10);

                for(int i = 0; i * StageLoader.greenImage.getWidth() < textWidth; ++i) {
                    graphics.drawImage(StageLoader.greenImage, SCREEN_CENTER_X - (textWidth >> 1) + i * StageLoader.greenImage.getWidth(), 66, 6);
                }

                graphics.drawImage(StageLoader.greenCornerImage, SCREEN_CENTER_X + (textWidth >> 1), 66, 6);

                TextRenderer.drawText(graphics, 1, Config.messages[33], SCREEN_CENTER_X, 66, 3, -1);
                if(Config.stageId != 3 && Config.stageId != 7 && Config.stageId != 11 && Config.stageId != 15){
                    textWidth = TextRenderer.measure(1, Config.messages[35] + "  " + attemptCount + " / 4");
                    if (attemptCount < 4)
                    {
                    graphics.drawImage(StageLoader.redCornerRaw, SCREEN_CENTER_X - (textWidth >> 1), 120, 10);
                    for(int i = 0; i * StageLoader.redImage.getWidth() < textWidth; ++i) {
                    graphics.drawImage(StageLoader.redImage, SCREEN_CENTER_X - (textWidth >> 1) + i * StageLoader.redImage.getWidth(), 120, 6);
                    }
                    graphics.drawImage(StageLoader.redCornerImage, SCREEN_CENTER_X + (textWidth >> 1), 120, 6);
                    }else{
                    graphics.drawImage(StageLoader.greenCornerRaw, SCREEN_CENTER_X - (textWidth >> 1), 120, 10);
                    for(int i = 0; i * StageLoader.greenImage.getWidth() < textWidth; ++i) {
                    graphics.drawImage(StageLoader.greenImage, SCREEN_CENTER_X - (textWidth >> 1) + i * StageLoader.greenImage.getWidth(), 120, 6);
                    }
                    graphics.drawImage(StageLoader.greenCornerImage, SCREEN_CENTER_X + (textWidth >> 1), 120, 6);
                    }

                    if(GamePhase.current != 5){
                    TextRenderer.drawText(graphics, 1, Config.messages[35] + "  " + attemptCount + " / 4", SCREEN_CENTER_X, 120, 3, -1);
                    }
                    else
                    {
                    // When GamePhase.current is 5, the line is written as "4 / n" instead of "n /
                    // 4".
                    TextRenderer.drawText(graphics, 1, Config.messages[35] + " 4 / " + attemptCount + " ", SCREEN_CENTER_X, 120, 3, -1);
                    }
                }
            }

            // A white flash covers the screen while the player is in state 15 past animation frame
            // 16. The fill is narrowed by twice the shake offset.
            if (!pauseActive && PlayerController.getState() == 15 && PlayerController.getAnimFrame() > 16){
                if (Config.slideEnabled) {
                    // With slide enabled, the flash timing uses Config.flashTimer. Otherwise it
                    // uses Config.flashSpan.
                    if (Config.isFlashing(Config.flashTimer)) {
                        graphics.setClip(0, 0, 320, 180);
                        graphics.setColor(-1);
                        graphics.fillRect(shakeOffsetX, 0, 320 - (shakeOffsetX << 1), 180);
                    }
                } else if (Config.isFlashing(Config.flashSpan)) {
                    graphics.setClip(0, 0, 320, 180);
                    graphics.setColor(-1);
                    graphics.fillRect(shakeOffsetX, 0, 320 - (shakeOffsetX << 1), 180);
                }
            }
                                break; }

        // This runs after all drawing, so the first frame after loadStage is fully black.
        if (!blankDrawn) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, 320, 180);
            blankDrawn = true;
        }

    }


    /**
     * Chooses camera speeds from the player's state and eases the camera toward the target. It
     * then moves whole tiles into tileIndex and copies the visible map into both buffers, calling
     * player collision for solid cells.
     */
    private static void updateCamera() {
        if (!cameraLocked) {
            // While jumping, the horizontal speed is the dash speed and the vertical speed the
            // fall speed. State 9 uses twice the move speed instead.
            if (PlayerController.isJumping()) {
                speedX = PlayerController.getDashSpeed();
                speedY = PlayerController.getFallSpeed();
                if (PlayerController.getState() == 9) {
                    speedY = PlayerController.getMoveSpeed() << 1;
                }

                // A player more than 180 px below the camera top has fallen off. The camera locks,
                // and the finish and a 150 hit start once, guarded by isFinishing.
                if (PlayerController.getY() - cameraY > SCREEN_H) {
                    setCameraLocked(true);
                    PlayerController.stopWalk();
                    if (!PlayerController.isFinishing()) {
                        PlayerController.startFinish();
                        PlayerController.takeHit(150, PlayerController.isFacingRight(), false, true);
                    }
                }

                // A player near the top of the view makes the camera move vertically at twice the
                // move speed.
                if (PlayerController.getY() - cameraY < PlayerController.getHeight() >> 1) {
                    speedY = PlayerController.getMoveSpeed() << 1;
                }

                if (PlayerController.getY() - cameraY < PlayerController.getHeight() + (PlayerController.getHeight() >> 1)) {
                    speedY = PlayerController.getMoveSpeed() << 1;
                }
            } else {
                speedX = PlayerController.getMoveSpeed();
                // On the ground, a player more than 120 px below the camera top sets speedY to the
                // negated fall speed. Otherwise it is twice the move speed.
                if (PlayerController.getY() - cameraY > 120) {
                    speedY = -PlayerController.getFallSpeed();
                } else {
                    speedY = PlayerController.getMoveSpeed() << 1;
                }
            }

            if (PlayerController.getState() != 17) {
                if (PlayerController.isFacingRight()) {
                    leadOffset = 0;
                } else {
                    leadOffset = 0;
                }
            } else {
                leadOffset = 0;
            }
        } else {
            // Locked: both axes use the move speed, and leadOffset moves one step toward 0.
            speedX = PlayerController.getMoveSpeed();
            speedY = PlayerController.getMoveSpeed();
            if (leadOffset > 0) {
                --leadOffset;
            }

            if (leadOffset < 0) {
                ++leadOffset;
            }
        }

        // There are three bands. More than two steps away moves two steps, more than one step
        // moves one, otherwise 1 px. Example with speed 4, target 100: cameraX 120 becomes 112,
        // then 104, 103, 102, 101, 100.
        if (cameraX > TILE_SIZE) {
            if (cameraX > targetX + (speedX << 1) - leadOffset) {
                offsetX -= speedX << 1;
                cameraX -= speedX << 1;
            } else if (cameraX > targetX + speedX - leadOffset) {
                offsetX -= speedX;
                cameraX -= speedX;
            } else if (cameraX > targetX - leadOffset) {
                --cameraX;
                --offsetX;
            }
        }

        // Moving right is allowed only below MAX_CAMERA_X. The block above allows moving left only
        // above one tile.
        if (cameraX < MAX_CAMERA_X) {
            if (cameraX < targetX - (speedX << 1) - leadOffset) {
                offsetX += speedX << 1;
                cameraX += speedX << 1;
            } else if (cameraX < targetX - speedX - leadOffset) {
                offsetX += speedX;
                cameraX += speedX;
            } else if (cameraX < targetX - leadOffset) {
                ++cameraX;
                ++offsetX;
            }
        }

        // Moving up uses a single step (not doubled) when more than two steps away, otherwise 1
        // px.
        if (cameraY > targetY + (speedY << 1)) {
            offsetY -= speedY;
            cameraY -= speedY;
        } else if (cameraY > targetY) {
            --cameraY;
            --offsetY;
        }

        // The camera moves down only when the player is not jumping or is in state 9, so it does
        // not drop during a jump.
        if (!PlayerController.jumping || PlayerController.getState() == 9) {
            if (cameraY < targetY - (speedY << 1)) {
                offsetY += speedY;
                cameraY += speedY;
            } else if (cameraY < targetY) {
                ++cameraY;
                ++offsetY;
            }
        }

        // Only one tile is moved per call, X before Y. If both offsets pass 26, the Y carry waits
        // for the next call.
        if (offsetX >= TILE_SIZE) {
            ++tileIndex;
            offsetX -= TILE_SIZE;
        } else if (offsetX <= -TILE_SIZE) {
            --tileIndex;
            offsetX += TILE_SIZE;
        } else if (offsetY >= TILE_SIZE) {
            tileIndex += 80;
            offsetY -= TILE_SIZE;
        } else if (offsetY <= -TILE_SIZE) {
            tileIndex += -80;
            offsetY += TILE_SIZE;
        }

        int mapIdx = 0;
        int colCount = 0;
        int bufIdx = 0;

        // Rows and columns run from -1, so drawX and drawY are screen positions matching those
        // used by renderStage.
        for(int row = -1; row < TILE_ROWS - 1; ++row) {
            try {
                for(int col = -1; col < TILE_COLS - 1; ++col) {
                    int axisValue = StageLoader.layerOneMap[mapIdx + tileIndex];
                    currentTile = axisValue;
                    tileBuffer[bufIdx] = (byte)(axisValue + 1);
                    if (axisValue != 0) {
                        switch(axisValue) {
                            // Layer-one values in this list report an enemy-style collision at the
                            // cell's screen position. Values 5 and 12 to 14 report a landing.
                            case 1:
                            case 2:
                            case 3:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 43:
                            case 44:
                                drawX = col * TILE_SIZE - offsetX;
                                drawY = row * TILE_SIZE - offsetY;
                                PlayerController.collideWithEnemy(drawX, drawY);
                                break;
                            case 5:
                            case 12:
                            case 13:
                            case 14:
                                drawX = col * TILE_SIZE - offsetX;
                                drawY = row * TILE_SIZE - offsetY;
                                PlayerController.landOn(drawX, drawY);
                                break;
                            default:
                                break;
                        }
                    }

                    axisValue = StageLoader.layerTwoMap[mapIdx + tileIndex];
                    currentTile = axisValue;
                    try {
                        // Layer-two values in this list report a landing. If the read fails, the
                        // inner catch leaves that overlay cell unchanged.
                        switch(axisValue) {
                            case 3:
                            case 5:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                                drawX = col * TILE_SIZE - offsetX;
                                drawY = row * TILE_SIZE - offsetY;
                                PlayerController.landOn(drawX, drawY);
                                break;
                        }

                        overlayBuffer[bufIdx] = (byte)(axisValue + 1);
                    } catch (Exception e) {
                    }
                    ++bufIdx;
                    ++mapIdx;
                    ++colCount;
                }
            } catch (Exception ex) {
                // When a read falls outside the map, this writes 15 blank cells from the current
                // buffer position and moves the counters on as a full row would.
                try {
                    for (int col2 = -1; col2 < TILE_COLS - 1; ++col2) {
                        currentTile = -1;
                        tileBuffer[bufIdx] = (byte)(currentTile + 1);
                        overlayBuffer[bufIdx] = (byte)currentTile;
                        ++bufIdx;
                        ++mapIdx;
                        ++colCount;
                    }
                } catch (Exception e) {
                }
            }

            // Moves mapIdx back to the first column of the next map row. For a full row colCount
            // is 15, so it adds 65.
            mapIdx += 80 - colCount;
            colCount = 0;
        }

    }

    /**
     * Counts the rows down from the row below y until the column under the centre of the width
     * holds one of the listed values. For example, y 52 is row 2, so it checks row 3 first and
     * returns 1 if that cell matches. A column with no match runs past the array, which throws.
     */
    public static int probeDown(int x, int y, int width) {
        int distance = 0;
        byte tile = 0;
        int row = y / TILE_SIZE;

        while(tile != 12 && tile != 14 && tile != 13 && tile != 9 && tile != 11 && tile != 10 && tile != 44 && tile != 43 && tile != 8 && tile != 2 && tile != 3) {
            int tileIdx = (x + (width >> 1)) / TILE_SIZE + 80 * (row + 1);
            tile = StageLoader.layerOneMap[tileIdx];
            ++row;
            ++distance;
        }

        return distance;
    }

    /**
     * Counts the columns right from the column after x along the row at the vertical centre until
     * a listed value is found. It returns at least 1.
     */
    public static int probeRight(int x, int y, int height) {
        int distance = 0;
        byte tile = 0;
        int column = x / TILE_SIZE;

        while(tile != 2 && tile != 3 && tile != 9 && tile != 11 && tile != 10 && tile != 8 && tile != 7) {
            int tileIdx = column + 1 + 80 * ((y + (height >> 1)) / TILE_SIZE);
            tile = StageLoader.layerOneMap[tileIdx];
            ++column;
            ++distance;
        }

        return distance;
    }

    /**
     * The camera chases this point from the next updateCamera onward.
     */
    public static void setTarget(int x, int y) {
        targetX = x;
        targetY = y;
    }

    /**
     * One percent of the HUD bar width in 10-bit fixed point.
     */
    public static int getZoom() {
        return zoomUnit;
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
     * Reads the cell under the bottom edge, at the right edge when bComp is set and the left edge
     * otherwise. Without cConsi, tile 2 reads as 0, and any cell under a 2, 7 or 8 reads as 0. For
     * example, x 30, width 20, y 40, height 12 with bComp gives row 2, column 1, index 161.
     */
    public static int tileAt(int x, int y, int width, int height, boolean bComp, boolean cConsi) {
        int row = (y + height) / TILE_SIZE;
        int tileIdx;
        if (bComp) {
            tileIdx = (x + width) / TILE_SIZE + row * 80;
        } else {
            tileIdx = x / TILE_SIZE + row * 80;
        }

        byte tile = StageLoader.layerOneMap[tileIdx];
        byte tileAbove = StageLoader.layerOneMap[tileIdx - 80];
        if (!cConsi && tile == 2) {
            tile = 0;
        }

        switch(tileAbove) {
            case 2:
            case 7:
            case 8:
                // With cConsi set, this case falls through to default and returns the tile.
                if (!cConsi) {
                    return 0;
                }
            default:
                return tile;
        }
    }

    /**
     * Same cell choice as tileAt, but the raw signed value is returned, so shadowed tiles come
     * back negative.
     */
    public static int tileCell(int x, int y, int width, int height, boolean corrected) {
        int row = (y + height) / TILE_SIZE;
        int tileIdx;
        if (corrected) {
            tileIdx = (x + width) / TILE_SIZE + row * 80;
        } else {
            tileIdx = x / TILE_SIZE + row * 80;
        }

        byte tile;
        return tile = StageLoader.layerOneMap[tileIdx];
    }

    /**
     * Reads the cell above or below the row at the vertical centre. Math.abs removes the shadow
     * negation, so -15 reads as 15.
     */
    public static int absTileAt(int x, int y, int width, int height, boolean up) {
        int row = (y + (height >> 1)) / TILE_SIZE;
        int tileIdx;
        if (up) {
            tileIdx = (x + (width >> 1)) / TILE_SIZE + 80 * (row - 1);
        } else {
            tileIdx = (x + (width >> 1)) / TILE_SIZE + 80 * (row + 1);
        }

        int absValue;
        return absValue = Math.abs(StageLoader.layerOneMap[tileIdx]);
    }

    /**
     * Walks the whole tiles between x and the player along the row one tile above the bottom edge.
     * It starts from the right edge when the player is to the right, otherwise from the left edge.
     * A gap under 26 px gives 0 steps and returns false.
     */
    public static boolean hasWallSide(int x, int y, int height, int width) {
        boolean found = false;
        int rowIndex = (y + height - TILE_SIZE) / TILE_SIZE;
        int steps = (PlayerController.getX() - x) / TILE_SIZE;

        for(int step = 0; step < Math.abs(steps); ++step) {
            int tileIdx;
            if (steps > 0) {
                tileIdx = (x + width) / TILE_SIZE + rowIndex * 80 + step;
            } else {
                tileIdx = x / TILE_SIZE + rowIndex * 80 - step;
            }

            byte tile;
            // Only the raw values 2, 7 and 8 count, so shadowed negatives never match. The
            // fall-through into default changes nothing.
            switch(tile = StageLoader.layerOneMap[tileIdx]) {
                case 2:
                case 7:
                case 8:
                    found = true;
                default:
            }
        }

        return found;
    }

    /**
     * Checks a single cell: the column of x on the row one tile above the bottom edge.
     */
    public static boolean isWallAt(int x, int y, int height) {
        boolean found = false;
        int rowIndex = (y + height - TILE_SIZE) / TILE_SIZE;
        int tileIdx = x / TILE_SIZE + rowIndex * 80;
        byte tile;
        switch(tile = StageLoader.layerOneMap[tileIdx]) {
            case 2:
            case 7:
            case 8:
                found = true;
            default:
                return found;
        }
    }

    /**
     * Edges are inclusive, so boxes that only touch count as overlapping. For example, a at x 0
     * width 10 and b at x 10 overlap.
     */
    public static boolean rectsOverlap(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
        if (bx + bw >= ax && bx <= ax + aw) {
            if (by + bh >= ay && by <= ay + ah) {
                return true;
            }
        }

        return false;
    }

    /**
     * Ignored while already shaking, while shake is locked, or while the player is hitting.
     * Example: intensity 40 gives 240>>4 = 15 steps. Intensity 72 gives 27, which is capped to 24,
     * while 25 and 26 are kept.
     */
    public static void shake(int intensity) {
        if (!shaking && !Config.shakeLocked && !PlayerController.isHitting()) {
            shaking = true;
            if ((shakeSteps = intensity * 6 >> 4) > 26) {
                shakeSteps = 24;
            }

            shakeStep = 0;
            // Starting at minus half the steps keeps the first swing centred. A finishing player
            // cancels the shake, and updateStage zeroes the offset on the next frame.
            shakeOffsetX = -(shakeSteps >> 1);
            if (PlayerController.isFinishing()) {
                shaking = false;
            }
        }

    }

    /**
     * Turns the touch or cursor position into pad directions, fire requests and button flags in
     * Config. Call it on input, before updateStage reads those flags.
     */
    public static void updateAim() {
        Config.swipeRight = false;
        aimingNow = false;

        // A touch within 10 px of the left or right edge, or 5 px of the bottom, drops all
        // directions and forces buttonMode 1.
        if (Config.touchX <= 10 || Config.touchY >= 175 || Config.touchX >= 310) {
            aimingNow = false;
            Config.downHeld = false;
            Config.upHeld = false;
            Config.buttonMode = 1;
            Config.resetButtons();
        }

        if (!PlayerController.isFinishing()) {
            if (!pauseActive) {
                if (Config.buttonMode != 1) {
                    if (Config.buttonMode == 2) {
                        aimAngle = Trig.angleBetween(Config.cursorX, Config.cursorY, panelX + (panelSize >> 1), panelY + (panelSize >> 1));
                    } else
                        aimAngle = Trig.angleBetween(Config.touchX, Config.touchY, panelX + (panelSize >> 1), panelY + (panelSize >> 1));

                    if (Config.buttonMode == 2) {
                        // The squared terms are doubled, so this is √2 times the true distance.
                        // Example: panelSize 80 and dx 20 give about 28, under the limit of 40.
                        aimDistance = (int) Trig.sqrt((Trig.pow2(panelX + (panelSize >> 1) - Config.cursorX) << 1) + (Trig.pow2(panelY + (panelSize >> 1) - Config.cursorY) << 1));
                    } else
                        aimDistance = (int) Trig.sqrt((Trig.pow2(panelX + (panelSize >> 1) - Config.touchX) << 1) + (Trig.pow2(panelY + (panelSize >> 1) - Config.touchY) << 1));

                    if (aimDistance < panelSize >> 1) {
                        aimingNow = true;
                        // Trig returns values scaled by 1024. Multiplying by half the pad size and
                        // shifting right 10 puts the point on the pad rim. Both branches compute
                        // the same point.
                        aimTargetX = (int) Trig.cos(aimAngle - 180);
                        aimTargetX *= (panelSize >> 1);
                        aimTargetX >>= 10;
                        aimTargetX += (panelX + (panelSize >> 1));

                        aimTargetY = (int) Trig.sin(aimAngle);
                        aimTargetY *= (panelSize >> 1);
                        aimTargetY >>= 10;
                        aimTargetY += (panelY + (panelSize >> 1));
                    } else {
                        aimTargetX = (int) Trig.cos(aimAngle - 180);
                        aimTargetX *= (panelSize >> 1);
                        aimTargetX >>= 10;
                        aimTargetX += (panelX + (panelSize >> 1));

                        aimTargetY = (int) Trig.sin(aimAngle);
                        aimTargetY *= (panelSize >> 1);
                        aimTargetY >>= 10;
                        aimTargetY += (panelY + (panelSize >> 1));


                    }
                } else {
                    Config.upHeld = false;
                    Config.downHeld = false;
                }

                // The pause hit area stretches half a button past the top-right button's width and
                // height.
                if (Config.touchX > 320 - StageLoader.pauseButtonImage.getWidth() - (StageLoader.pauseButtonImage.getWidth() >> 1)
                        && Config.touchY < StageLoader.pauseButtonImage.getHeight() + (StageLoader.pauseButtonImage.getHeight() >> 1)) {
                    Config.pauseTouched = true;
                    Config.buttonMode = 2;
                }

                if (!Config.released) {
                    Config.resetButtons();
                    Config.resetSlide();
                }

                // The first frame of buttonMode 1 resets buttons, slide and charging once, until
                // buttonMode 2 clears the latch.
                if (Config.buttonMode == 1 && !aimLatched) {
                    Config.resetButtons();
                    Config.resetSlide();
                    aimLatched = true;
                    PlayerController.charging = false;
                }

                if (Config.buttonMode == 2) {
                    aimLatched = false;
                }

                if (PlayerController.getState() != 15) {
                    if (Config.buttonMode == 1) {
                        Config.downHeld = false;
                        Config.upHeld = false;
                    }
                    Config.fireLeft = false;
                    Config.fireRight = false;

                    if (Config.cursorX < panelX + panelSize && Config.cursorX > panelX
                            && Config.cursorY < panelY + panelSize && Config.cursorY > panelY) {

                        aimingNow = true;

                        // Sectors: 125 to 215 is up, 55 to 125 is side, and 215 to 260 or 260 to
                        // 315 fire left or right when not jumping and above aimLimitY. The
                        // remaining angles, below 55 or above 315, mean down. The exact bounds 55,
                        // 125, 215, 260 and 315 set nothing.
                        if (aimAngle < 215 && aimAngle > 125) {
                            Config.upHeld = true;
                            Config.downHeld = false;
                            Config.sideHeld = false;
                            Config.exitReady = false;
                            aimingNow = true;

                            // Going up cancels a queued right shot. Going down, below, cancels a
                            // queued left shot.
                            if (shotQueuedA) {
                                shotQueuedA = false;
                                Config.fireRight = false;
                            }
                        } else {
                            if (aimAngle >= 55 && aimAngle <= 315) {
                                if (aimAngle > 55 && aimAngle < 125) {
                                    Config.sideHeld = true;
                                    Config.downHeld = false;
                                    Config.upHeld = false;
                                    Config.exitReady = false;
                                    aimingNow = true;
                                } else if (aimAngle > 215 && aimAngle < 260
                                        && !PlayerController.isJumping() && Config.touchY < aimLimitY) {
                                    shotQueuedB = true;
                                    Config.fireLeft = true;
                                    aimingNow = true;
                                } else if (aimAngle > 260 && aimAngle < 315
                                        && !PlayerController.isJumping() && Config.touchY < aimLimitY) {
                                    shotQueuedA = true;
                                    Config.fireRight = true;
                                    aimingNow = true;
                                }
                            } else {
                                Config.downHeld = true;
                                Config.upHeld = false;
                                Config.sideHeld = false;
                                Config.exitReady = false;
                                aimingNow = true;

                                if (shotQueuedB) {
                                    shotQueuedB = false;
                                    Config.fireLeft = false;
                                }
                            }
                        }
                    } else {
                        aimingNow = false;
                    }

                    // The jump area spans two icon heights down from topIconY and sets exitReady
                    // only when not charging. The icon above it sets swipeRight. The fist sets
                    // swipeLeft only when not aiming.
                    if (Config.touchX > rightIconX && Config.touchX < rightIconX + iconWidth
                            && Config.touchY > topIconY && Config.touchY < topIconY + (iconHeight << 1)) {
                        if (!PlayerController.charging) {
                            Config.exitReady = true;
                        }
                    } else if (Config.touchX > rightIconX && Config.touchX < rightIconX + iconWidth
                            && Config.touchY > lowerIconY && Config.touchY < lowerIconY + iconHeight) {
                        Config.swipeRight = true;
                        Config.exitReady  = false;
                    } else if (Config.touchX > rightIconX - iconWidth && Config.touchX < rightIconX
                            && Config.touchY > leftIconY && Config.touchY < leftIconY + iconHeight && !aimingNow) {
                        Config.swipeLeft = true;
                        Config.exitReady = false;
                    }
                }
            } else if(Config.released){
                Config.exitReady = true;
            }
        } else if(Config.buttonMode == 1){
            Config.exitReady = true;
        }

        // Touching an enemy drops both queued shots. After that, A is checked first and clears B,
        // so A wins if both were set.
        if (PlayerController.touchingEnemy) {
            shotQueuedA = false;
            shotQueuedB = false;
        }

        if (shotQueuedA) {
            Config.downHeld = true;
            Config.upHeld = false;
            shotQueuedB = false;
        }

        if (shotQueuedB) {
            Config.upHeld = true;
            Config.downHeld = false;
            shotQueuedA = false;
        }


    }

    /**
     * Pauses music if it is on, opens screen 14, clears input and stores the start time that
     * finishStage turns into elapsed time.
     */
    public static void restartLevel() {
        if (Settings.musicOn) {
            Settings.pauseSound();
        }

        Config.goTo(14, true);
        Config.resetSlide();
        Config.resetButtons();
        aimingNow = false;
        stageElapsed = (int)System.currentTimeMillis();
    }

    /**
     * Restarts music: loop 1 on normal stages, loop 4 on stages 3, 7, 11 and 15. It also clears
     * touch deltas and stores elapsed time since restartLevel.
     */
    public static void finishStage() {
        if (Settings.musicOn) {
            Settings.stopSound();
        }

        if (Config.stageId != 3 && Config.stageId != 7 && Config.stageId != 11 && Config.stageId != 15) {
            Settings.playSound((byte) 1, true, 0);
        }
        else{
            Settings.playSound((byte) 4, true, 0);
        }

        if (Settings.musicOn) {
            Settings.resumeSound();
        }

        Config.touchDeltaX = 0;
        Config.touchDeltaY = 0;
        // This gives a real duration only if restartLevel stored a start time first.
        stageElapsed = (int)System.currentTimeMillis() - stageElapsed;
        Config.repeatDelay = 50;
        Config.panel.refresh();
    }

    public static void setCameraLocked(boolean locked) {
        if (locked) {
            cameraLocked = true;
        } else {
            cameraLocked = false;
        }

    }

    public static boolean isCameraLocked() {
        return cameraLocked;
    }

    /**
     * Listed values are solid. 4, 6, 7 and every unlisted value are not.
     */
    public static boolean isSolidTile(int tile) {
        switch(tile) {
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
            case 43:
            case 44:
                return true;
            case 4:
            case 6:
            case 7:
            default:
                return false;
        }
    }

    /**
     * Only 2, 3, 7, 8 and 9 count as hazards.
     */
    public static boolean isHazardTile(int tile) {
        switch(tile) {
            case 2:
            case 3:
            case 7:
            case 8:
            case 9:
                return true;
            case 4:
            case 5:
            case 6:
            default:
                return false;
        }
    }

    /**
     * Copies the stage's saved bomb value into currentBomb. Stages 3, 7, 11 and 15 leave it
     * unchanged.
     */
    public static void loadStageBomb(){
        switch (Config.stageId){
            case 0:
                 currentBomb = bombOfStage0;
                break;

            case 1:
                currentBomb = bombOfStage1;
                break;

            case 2:
                currentBomb = bombOfStage2;
                break;
            case 3:
                break;

            case 4:
                currentBomb = bombOfStage4;
                break;

            case 5:
                currentBomb = bombOfStage5;
                break;

            case 6:
                currentBomb = bombOfStage6;
                break;
            case 7:
               break;
            case 8:
                currentBomb = bombOfStage8;
                break;

            case 9:
                currentBomb = bombOfStage9;
                break;

            case 10:
                currentBomb = bombOfStage10;
                break;

            case 11:
                break;

            case 12:
                currentBomb = bombOfStage12;
                break;
            case 13:
                currentBomb = bombOfStage13;
                break;
            case 14:
                currentBomb = bombOfStage14;
                break;
        }
    }

    /**
     * Stores currentBomb back into the stage's slot only when it is nonzero, then prints the value
     * and its digit total.
     */
    public static void saveStageBomb(){
        if(currentBomb != 0) {
            switch (Config.stageId){
                case 0:
                    bombOfStage0 = currentBomb;
                    break;

                case 1:
                    bombOfStage1 = currentBomb;
                    break;

                case 2:
                    bombOfStage2 = currentBomb;
                    break;
                case 3:
                    break;

                case 4:
                    bombOfStage4 = currentBomb;
                    break;

                case 5:
                    bombOfStage5 = currentBomb;
                    break;

                case 6:
                    bombOfStage6 = currentBomb;
                    break;
                case 7:
                    break;
                case 8:
                    bombOfStage8 = currentBomb;
                    break;

                case 9:
                    bombOfStage9 = currentBomb;
                    break;

                case 10:
                    bombOfStage10 = currentBomb;
                    break;

                case 11:
                    break;

                case 12:
                    bombOfStage12 = currentBomb;
                    break;
                case 13:
                    bombOfStage13 = currentBomb;
                    break;
                case 14:
                    bombOfStage14 = currentBomb;
                    break;
            }

            System.out.println("-----------GUARDADO FINAL-------------)");
            System.out.println("Valor de bomba: " + currentBomb);
            String digitString = "";
            // The decimal string is read at positions 1 to 4, so the first character is skipped.
            // For example, 15432 gives '5', '4', '3', '2' and a total of 14.
            digitString += currentBomb;

            System.out.println("Valor de bomba n\u00ba0 = " + digitString.charAt(1));
            System.out.println("Valor de bomba n\u00ba1 = " + digitString.charAt(2));
            System.out.println("Valor de bomba n\u00ba2 = " + digitString.charAt(3));
            System.out.println("Valor de bomba n\u00ba2 = " + digitString.charAt(4));

            int conversion = digitString.charAt(1);
            int conversion2 = digitString.charAt(2);
            int conversion3 = digitString.charAt(3);
            int conversion4 = digitString.charAt(4);

            // Sum of the four digit characters; 192 is four times the code of '0'
            int total = conversion + conversion2 + conversion3+ conversion4  - 192;

            System.out.println("TOTAL DE BOMBAS DE LA FASE: " + total);


        }
    }

}
