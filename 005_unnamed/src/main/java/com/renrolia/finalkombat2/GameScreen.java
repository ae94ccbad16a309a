/*
 * Runs the game's front-end screens as one state machine keyed by integer state ids: splash logo
 * (0), sound question (2), a StatusScreen sub-screen (3), main menu (4), sound options (5), exit
 * confirmation (6), language picker (7), about and credits (8), help pages (9), a start screen
 * that can wipe progress (10), character choice (11), map choice (12), level choice (13), an
 * in-game menu (14) and text notices (15, 40). For each id, loadStateImages fills shared static
 * image fields, enterState resets the selection and per-state data, updateState turns Config's key
 * and touch flags into selection changes and state requests, and paintState draws the result.
 * Touch input is converted into the same Config key flags the keypad sets, so each state's key
 * handling serves both. Shared helpers slide the menu rows in, blink the selected box and scroll
 * long labels as marquees.
 */
package com.renrolia.finalkombat2;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ParticleSystem;
import unnamed.TextLoader;
import unnamed.TileTypeLookup;

public final class GameScreen extends BaseScreen
{
    /**
     * Logical screen size, set by the constructor. These fields are static so the static drawing
     * and touch helpers can read them.
     */
    private static int screenWidth;
    private static int screenHeight;
    /**
     * Map picked on map choice (0..3). It is static, so it outlives this instance, and it drives
     * the thresholds in enterState(13), the images loaded by loadStateImages(13) and the rows
     * drawn by drawLevelSelect.
     */
    private static int selectedLevel = 0;
    /**
     * True while the in-game menu (state 14) shows its leave confirmation instead of its three
     * rows.
     */
    private boolean helpActive = false;
    /**
     * Credits mode on the about screen, switched on by the key sequence tracked in creditsStep.
     * creditsPage then picks page 0..2.
     */
    private static boolean creditsActive = false;
    private int creditsPage = 0;
    private int pageIndex = 0;
    /**
     * Font id passed to TextRenderer for menu labels, counters and marquee text.
     */
    private int fontId = 1;
    /**
     * State 10 only: true while the notice that precedes wiping progress is on screen.
     */
    private boolean messageShown = false;
    /**
     * Particle effect shared by all menus and painted behind them. enterState creates it on the
     * first state below 11 and only toggles active afterwards.
     */
    private static ParticleSystem effects;
    /**
     * Copy of the current state id set by enterState. The touch soft-key block at the end of
     * updateState tests it.
     */
    private int state;
    /**
     * Highlighted row of the current state. It is public and static because checkTouchArea and the
     * touch helpers write it. The value -2 means no row is highlighted while the pointer is down
     * over no row.
     */
    public static int selectedItem = -1;
    /**
     * Height of the bombs board image, read in enterState(13). Subtracting half of it from the row
     * y centres the 'n / 4' count on the board.
     */
    private static int boardHeight;
    /**
     * Scratch string holding one codeDigits character while drawLevelSelect decides how to draw a
     * boss.
     */
    private String digitText = "";
    /**
     * When set to 1, the boss on map 3 is drawn lit in level choice while that boss row is not
     * selected. Wiping progress resets it to 0.
     */
    public static int bonusFlag = 0;
    /**
     * Sub-screen used by state 3. It is rebuilt on each entry and driven by updateState and
     * paintState.
     */
    private ScreenPanel subScreen;
    private static Image logoImage;
    private static Image backgroundImage;
    private static Image titleImage;

    private static Image jaxSelectedImage;

    private static Image jaxSelectedFlipped;
    private static Image halSelectedImage;

    private static Image halSelectedFlipped;
    private static Image map1SelectedImage;
    private static Image map1Image;
    private static Image map2SelectedImage;
    private static Image map2Image;
    private static Image map3SelectedImage;
    private static Image map3Image;
    private static Image bonusSelectedImage;
    private static Image bonusImage;
    private static Image metroLogoImage;
    private static Image lineImage;
    private static Image arrowImage;
    private static Image backButtonImage;
    private static Image leftButtonImage;
    private static Image boxLeftImage;
    private static Image boxLeftMirrored;
    private static Image boxCenterImage;
    private static Image boxLeftOffImage;
    private static Image boxCenterOffImage;
    private static Image exitButtonImage;
    private static Image totalBombsImage;
    private static Image levelImage;
    private static Image bossImage;
    private static Image bossShadowImage;
    private static Image bossLockedImage;
    private static Image miniTntImage;
    private static Image bombsBoardImage;
    private static Image bombsRedBoardImage;
    private static Image charsBackgroundImage;
    private static Image phaseSelectedImage;
    private static Image bossHighlightImage;
    /**
     * Set when the language picker opens on the very first run. With this flag set, the picker
     * cannot be left with the back key, and confirming goes on to the sound question.
     */
    private boolean pendingReturn = false;
    /**
     * Language that was current before the picker changed it. Backing out of the picker restores
     * it.
     */
    private static int savedMenuState;
    /**
     * Progress through the hidden key sequence on the about screen, from 0 to 5.
     */
    private static int creditsStep;
    /**
     * Flags that make the about screen print a notice for each key-sequence effect.
     */
    private static boolean winBombsShown;
    private static boolean godModeShown;
    /**
     * Last map chosen.
     */
    private int lastLevel = 0;
    /**
     * Bobbing offset of the menu arrows, cycling 0..20 in updateArrowOffset.
     */
    private int arrowOffset = 0;
    /**
     * Width of the level row tile. drawLevelSelect uses half of it as the vertical offset of the
     * TNT icon on locked rows.
     */
    private int levelImageWidth;
    /**
     * Thickness of the outer border strip above and below the title bar.
     */
    private int headerPadding = 2;
    /**
     * Open flags for the four rows of the chosen map (1 = open), computed in enterState(13). Row 3
     * is the boss row.
     */
    private int level0Unlocked;
    private int level1Unlocked;
    private int level2Unlocked;
    private int level3Unlocked;
    /**
     * Number of open rows, used to clamp keyDown and to enable the touch rows in level choice.
     */
    private static int unlockedCount = 0;
    /**
     * Phase totals (GameScene.phase) that each row of the chosen map needs before it opens.
     */
    private int level0Threshold;
    private int level1Threshold;
    private int level2Threshold;
    private int level3Threshold;
    /**
     * Widest box drawButtonBox will draw: the screen width minus two caps. It is computed lazily
     * once the caps are loaded.
     */
    private static int maxTextWidth;
    /**
     * Width of the box cap image. It is also the margin that clips marquee text on both sides.
     */
    public static int sideMargin;
    /**
     * Vertical distance between menu rows. Half of it (12) separates the two rows of a two-row
     * menu from the centre.
     */
    private static int rowSpacing = 25;
    /**
     * Size of one centre tile of a box, cached the first time the image is available.
     */
    private static int boxCenterWidth;
    private static int boxCenterHeight;
    /**
     * Blink phase of the selected box, toggled every blinkPeriod milliseconds inside
     * drawMenuItems.
     */
    private static boolean blinkOn = false;
    /**
     * Time of the last blink toggle, stored as truncated int milliseconds. Subtracting two
     * truncated values still gives the right elapsed time across wrap-around.
     */
    private int lastBlinkTime = (int)System.currentTimeMillis();
    private int blinkPeriod = 300;
    /**
     * Current x centre of each menu row. Each row slides toward 160 at its own pace.
     */
    private int rowX0;
    private int rowX1;
    private int rowX2;
    private int rowX3;
    private int rowX4;
    /**
     * Horizontal scroll of the menu background. It decreases once per paint and wraps at -320.
     */
    private int backgroundScrollX = 0;
    /**
     * Marquee x positions, one per slot (0..5). Each caller of drawScrollText keeps its own slot,
     * so long labels in different rows scroll independently.
     */
    public static int[] marqueeOffsets = new int[] { 0, 0, 0, 0, 0, 0 };
    /**
     * Size of the soft-key button image, measured once in updateState and used for the touch
     * soft-key corners and the menu touch band.
     */
    private static int bottomButtonWidth;
    private static int bottomButtonHeight;

    /**
     * Initializes the menu screen.
     * Sets the screen dimensions.
     */
    public GameScreen() {
        // The coordinates used throughout (160, 90, 320, 180) are hard-coded halves and edges of
        // this 320 x 180 size. Changing the size here alone would leave those coordinates
        // misaligned.
        screenWidth = 320;
        screenHeight = 180;
    }
    
    /**
     * Enters the specified state and initializes its selection.
     *
     * @param stateId the ID of the state to enter
     */
    public final void enterState(int stateId) {
        // The base class runs first. Then every row x is reset off-screen to the left, 160 px
        // apart (-80, -240, -400, -560, -720), so updateRowPositions slides the rows in one after
        // another.
        super.enterState(stateId);
        rowX0 = -80;
        rowX1 = rowX0 - 160;
        rowX2 = rowX1 - 160;
        rowX3 = rowX2 - 160;
        rowX4 = rowX3 - 160;
        // States below 11 show the particle effect behind the menu. The system is built once, with
        // argument 30, and is afterwards only switched on or off, so it survives state changes.
        if(stateId < 11) {
            if(effects == null)
                effects = new ParticleSystem(30);
            effects.active = true;
        } else
        if(effects != null) effects.active = false;
        // The centre tile size is cached only once boxCenterImage exists. drawButtonBox and the
        // touch hit areas use it, and it stays 0 until a loader has provided the image.
        if(boxCenterWidth == 0 && boxCenterImage != null)
        {
            boxCenterWidth = boxCenterImage.getWidth();
            boxCenterHeight = boxCenterImage.getHeight();
        }
        switch(stateId)
        {
        case 0: // '\0'
            // Calls load(1), then Config.initialize, then load(2). The same arguments reappear as
            // TileTypeLookup.save(1) after a language is confirmed and save(2) after sound or
            // progress changes.
            TileTypeLookup.load(1);
            Config.initialize();
            TileTypeLookup.load(2);
            state = 0;
            return;

        case 2: // '\002'
            state = 2;
            selectedItem = 0;
            return;

        case 3: // '\003'
            // This case leaves the state field untouched. It prepares Config's status data and
            // builds a fresh StatusScreen, which updateState then feeds each frame until it
            // reports finished.
            Config.prepareStatus();
            subScreen = new StatusScreen();
            subScreen.start();
            return;

        case 4: // '\004'
            state = 4;
            selectedItem = 0;
            return;

        case 5: // '\005'
            state = 5;
            selectedItem = 0;
            return;

        case 6: // '\006'
            state = 6;
            selectedItem = 0;
            return;

        case 7: // '\007'
            state = 7;
            // The picker opens on the current language, so the first arrow press moves away from
            // it.
            selectedItem = GamePhase.language;
            arrowOffset = 0;
            return;

        case 8: // '\b'
            state = 8;
            selectedItem = 0;
            return;

        case 9: // '\t'
            state = 9;
            selectedItem = 0;
            // fall through

        case 10: // '\n'
            messageShown = false;
            state = 10;
            selectedItem = 0;
            // fall through

        case 11: // '\013'
            state = 11;
            selectedItem = 0;
            return;

        case 12: // '\f'
            state = 12;
            // Once any progress exists, map choice reopens on the last chosen map. With phase 0 it
            // always starts on the first map.
            selectedItem = GameScene.phase > 0 ? selectedLevel : 0;
            arrowOffset = 0;
            return;

        case 13: // '\r'
            // Recomputes which rows of the chosen map are open by comparing GameScene.phase with
            // per-map thresholds. The flags and count are cleared first, so re-entering never
            // counts a row twice.
            level0Unlocked = 0;
            level1Unlocked = 0;
            level2Unlocked = 0;
            level3Unlocked = 0;
            unlockedCount = 0;
            switch(selectedLevel)
            {
            case 0: // '\0'
                level0Threshold = 0;
                level1Threshold = 2;
                level2Threshold = 5;
                level3Threshold = 6;
                break;

            case 1: // '\001'
                level0Threshold = 9;
                level1Threshold = 12;
                level2Threshold = 15;
                level3Threshold = 16;
                break;

            case 2: // '\002'
                level0Threshold = 20;
                level1Threshold = 24;
                level2Threshold = 29;
                level3Threshold = 35;
                break;

            case 3: // '\003'
                level0Threshold = 0;
                level1Threshold = 15;
                level2Threshold = 29;
                level3Threshold = 33;
                break;

            default:
                break;
            }
            // On map 0, row 0 is open whatever the phase. On other maps it needs its threshold,
            // but the threshold is 0 for map 3. Example: map 1 with phase 13 opens rows 0 (needs
            // 9) and 1 (needs 12), so unlockedCount becomes 2.
            if(selectedLevel == 0)
            {
                level0Unlocked = 1;
                unlockedCount++;
                if(GameScene.phase >= level1Threshold)
                {
                    level1Unlocked = 1;
                    unlockedCount++;
                }
                if(GameScene.phase >= level2Threshold)
                {
                    level2Unlocked = 1;
                    unlockedCount++;
                }
                if(GameScene.phase >= level3Threshold)
                {
                    level3Unlocked = 1;
                    unlockedCount++;
                }
            } else
            {
                if(GameScene.phase >= level0Threshold)
                {
                    level0Unlocked = 1;
                    unlockedCount++;
                }
                if(GameScene.phase >= level1Threshold)
                {
                    level1Unlocked = 1;
                    unlockedCount++;
                }
                if(GameScene.phase >= level2Threshold)
                {
                    level2Unlocked = 1;
                    unlockedCount++;
                }
                if(GameScene.phase >= level3Threshold)
                {
                    level3Unlocked = 1;
                    unlockedCount++;
                }
            }
            state = 13;
            selectedItem = 0;
            // Image sizes are read here, so loadStateImages(13) must already have loaded
            // levelImage and bombsBoardImage, or this throws.
            levelImageWidth = levelImage.getWidth();
            boardHeight = bombsBoardImage.getHeight();
            return;

        case 14: // '\016'
            state = 14;
            selectedItem = 0;
            return;

        case 15: // '\017'
            state = 15;
            selectedItem = 0;
            return;
        }
    }

    /**
     * Updates the logic for the current menu screen.
     * Handles scrolling, effects, and menu interactions.
     *
     * @param stateId the ID of the current state
     */
    public final void updateState(int stateId) {
        // Particles advance every frame while active, before any state logic runs.
        super.updateState(stateId);
        if(effects != null && effects.active)
            effects.update(Config.frameTime, 1);
        switch(stateId)
        {
        case 0: // '\0'
            // Runs only after the logo fade ends. skipLanguageMenu goes straight to the sound
            // question. With no saved data, the language picker runs first, and pendingReturn
            // makes its confirm continue to the sound question instead of the options screen.
            if(!isFading())
                if(Config.skipLanguageMenu)
                    Config.changeState(2, true);
                else
                if(!TileTypeLookup.hasSavedData)
                {
                    Config.changeState(7, true);
                    pendingReturn = true;
                } else
                {
                    Config.changeState(2, true);
                }
            break;

        case 2: // '\002'
            // Two-item menus clamp down-moves with 'selectedItem <= 0', so the index stops at 1.
            // Each handled key flag is cleared so the same press is not acted on again next frame.
            if(Config.keyUp)
            {
                if(selectedItem > 0)
                    selectedItem--;
                Config.keyUp = false;
            }
            if(Config.keyDown)
            {
                if(selectedItem <= 0)
                    selectedItem++;
                Config.keyDown = false;
            }
            if(Config.keyFire || Config.softKeyLeft)
            {
                // Item 0 turns sound off. Item 1 turns it on at volume 2. The choice is saved with
                // argument 2, and edition 0 passes through the status sub-screen before the main
                // menu.
                switch(selectedItem)
                {
                case 0: // '\0'
                    Settings.soundOn = false;
                    Settings.volume = 0;
                    break;

                case 1: // '\001'
                    Settings.soundOn = true;
                    Settings.volume = 2;
                    break;
                }
                TileTypeLookup.save(2);
                if(Config.edition == 0)
                    Config.changeState(3, true);
                else
                    Config.changeState(4, true);
                Config.keyFire = false;
                Config.softKeyLeft = false;
            }
            // Rows keep easing toward the centre on every frame the menu is active.
            updateRowPositions();
            break;

        case 3: // '\003'
            subScreen.update(Config.frameTime);
            // When the sub-screen finishes, a pending Config.nextState of 3 or more is honoured.
            // Lower values fall back to the main menu.
            if(subScreen.isFinished())
                if(Config.nextState < 3)
                    Config.changeState(4, true);
                else
                    Config.changeState(Config.nextState, true);
            break;

        case 4: // '\004'
            // The main menu has four items, 0..3. Fire maps item 0 to state 10, item 1 to sound
            // options (5), item 2 to the help pages (9) and item 3 to the about screen (8). The
            // right soft key opens exit confirmation (6).
            if(Config.keyDown)
            {
                if(selectedItem < 3)
                    selectedItem++;
                Config.keyDown = false;
            }
            if(Config.keyUp)
            {
                if(selectedItem > 0)
                    selectedItem--;
                Config.keyUp = false;
            }
            if(Config.keyFire)
            {
                switch(selectedItem)
                {
                case 0: // '\0'
                    Config.changeState(10, false);
                    break;

                case 1: // '\001'
                    Config.changeState(5, false);
                    // With touch, touchState is set to 2 so the tap that chose this item is not
                    // read again by the options screen.
                    if(Config.touchEnabled)
                        Config.touchState = 2;
                    break;

                case 2: // '\002'
                    Config.changeState(9, false);
                    break;

                case 3: // '\003'
                    Config.changeState(8, false);
                    break;
                }
                Config.keyFire = false;
                Config.softKeyLeft = false;
            }
            if(Config.softKeyRight)
            {
                Config.changeState(6, false);
                Config.softKeyRight = false;
            }
            updateRowPositions();
            break;

        case 5: // '\005'
            if(Config.pointerActive)
            {
                // A fresh touch (touchState 1) on the upper half (pressY < 90) acts as left or
                // right on the volume row, split at x = 160. touchState then becomes 2, which
                // marks the touch as used.
                if(Config.pointerX < 160 && Config.pressY < 90 && Config.pointerY > 0 && Config.touchState == 1)
                {
                    selectedItem = 0;
                    Config.keyLeft = true;
                    Config.touchState = 2;
                }
                if(Config.pointerX > 160 && Config.pressY < 90 && Config.pointerY > 0 && Config.touchState == 1)
                {
                    selectedItem = 0;
                    Config.keyRight = true;
                    Config.touchState = 2;
                }
            }
            if(Config.keyDown)
            {
                if(selectedItem <= 0)
                    selectedItem++;
                Config.keyDown = false;
            }
            if(Config.keyUp)
            {
                if(selectedItem > 0)
                    selectedItem--;
                Config.keyUp = false;
            }
            // keyRight only raises the volume on row 0. Clearing it on other rows stops a right
            // press from opening the language picker through the fire branch below.
            if(selectedItem != 0)
                Config.keyRight = false;
            if(Config.keyFire || Config.softKeyLeft || Config.keyRight)
            {
                switch(selectedItem)
                {
                case 0: // '\0'
                    // Volume cycles 0..3, and a right press at 3 wraps to silent. Example: 2 -> 3,
                    // then 3 -> 0 with soundOn false. Sound 0 is restarted each time as a preview
                    // of the new level.
                    if(Settings.volume < 3)
                    {
                        if(!Settings.soundOn)
                            Settings.soundOn = true;
                        Settings.volume++;
                    } else
                    {
                        Settings.soundOn = false;
                        Settings.volume = 0;
                    }
                    Settings.stopSound();
                    Settings.playSound((byte)0, true, 0);
                    break;

                case 1: // '\001'
                    // savedMenuState records the language before the picker opens. The picker
                    // previews languages live, so backing out must restore this value.
                    Config.changeState(7, false);
                    savedMenuState = GamePhase.language;
                    break;
                }
                Config.keyFire = false;
                Config.softKeyLeft = false;
                Config.keyRight = false;
            }
            if(Config.keyLeft)
            {
                // Left lowers the volume and switches sound off on reaching 0. From 0 it wraps to
                // 3 and turns sound back on. Example: 1 -> 0 sets soundOn false, and 0 -> 3 sets
                // it true.
                if(selectedItem == 0)
                {
                    if(Settings.volume > 0)
                    {
                        if(!Settings.soundOn)
                            Settings.soundOn = true;
                        Settings.volume--;
                        if(Settings.volume <= 0)
                            Settings.soundOn = false;
                    } else
                    {
                        if(!Settings.soundOn)
                            Settings.soundOn = true;
                        Settings.volume = 3;
                    }
                    Settings.stopSound();
                    Settings.playSound((byte)0, true, 0);
                }
                Config.keyLeft = false;
            }
            if(Config.softKeyRight)
            {
                Config.changeState(4, false);
                Config.softKeyRight = false;
            }
            updateRowPositions();
            updateArrowOffset();
            break;

        case 6: // '\006'
            // Exit confirmation: item 0 returns to the main menu, and item 1 quits the application
            // through MidletPBSP.quitApp.
            if(Config.keyUp)
            {
                if(selectedItem > 0)
                    selectedItem--;
                Config.keyUp = false;
            }
            if(Config.keyDown)
            {
                if(selectedItem <= 0)
                    selectedItem++;
                Config.keyDown = false;
            }
            if(Config.keyFire || Config.softKeyLeft)
            {
                switch(selectedItem)
                {
                case 0: // '\0'
                    Config.changeState(4, false);
                    break;

                case 1: // '\001'
                    MidletPBSP.quitApp();
                    break;
                }
                Config.keyFire = false;
                Config.softKeyLeft = false;
            }
            updateRowPositions();
            break;

        case 7: // '\007'
            // Tapping to the left or right of the centre band becomes keyLeft or keyRight, and a
            // tap in the middle of the band confirms.
            if(Config.touchEnabled)
                handleMainMenuTouch();
            if(Config.keyRight)
            {
                // Languages 0..2 are always offered. Languages 3, 4 and 5 are skipped when
                // TextRenderer reports them unavailable, and the cycle wraps to 0 after the last
                // available one. Example: with only language 4 extra, right from 2 goes to 4, then
                // to 0.
                switch(selectedItem)
                {
                case 0: // '\0'
                case 1: // '\001'
                    selectedItem++;
                    break;

                case 2: // '\002'
                    if(TextRenderer.language3Available)
                        selectedItem = 3;
                    else
                    if(!TextRenderer.language3Available && TextRenderer.language4Available)
                        selectedItem = 4;
                    else
                    if(!TextRenderer.language3Available && !TextRenderer.language4Available && TextRenderer.language5Available)
                        selectedItem = 5;
                    else
                    if(!TextRenderer.language3Available && !TextRenderer.language4Available && !TextRenderer.language5Available)
                        selectedItem = 0;
                    break;

                case 3: // '\003'
                    if(TextRenderer.language4Available && TextRenderer.language5Available)
                        selectedItem = 4;
                    else
                    if(TextRenderer.language4Available && !TextRenderer.language5Available)
                        selectedItem = 4;
                    else
                    if(!TextRenderer.language4Available && TextRenderer.language5Available)
                        selectedItem = 5;
                    else
                    if(!TextRenderer.language4Available && !TextRenderer.language5Available)
                        selectedItem = 0;
                    break;

                case 4: // '\004'
                    if(TextRenderer.language5Available)
                        selectedItem = 5;
                    else
                    if(!TextRenderer.language5Available)
                        selectedItem = 0;
                    break;

                case 5: // '\005'
                    selectedItem = 0;
                    break;
                }
                Config.keyRight = false;
                // Each step stores the language in GamePhase.language and reloads Config.texts at
                // once, so the picker's own labels are redrawn in the language being previewed.
                Config.texts = TextLoader.loadTexts((byte)(GamePhase.language = (byte)selectedItem));
            }
            if(Config.keyLeft)
            {
                // Left walks the same cycle backwards, skipping unavailable languages. Example:
                // with only language 4 extra, left from 0 goes to 4, and left from 4 goes to 2
                // because 3 is missing.
                switch(selectedItem)
                {
                case 0: // '\0'
                    if(TextRenderer.language5Available)
                        selectedItem = 5;
                    if(!TextRenderer.language5Available && TextRenderer.language4Available)
                        selectedItem = 4;
                    if(!TextRenderer.language5Available && !TextRenderer.language4Available && TextRenderer.language3Available)
                        selectedItem = 3;
                    if(!TextRenderer.language5Available && !TextRenderer.language4Available && !TextRenderer.language3Available)
                        selectedItem = 2;
                    break;

                case 1: // '\001'
                case 2: // '\002'
                case 3: // '\003'
                    selectedItem--;
                    break;

                case 4: // '\004'
                    if(TextRenderer.language3Available)
                        selectedItem--;
                    else
                        selectedItem = 2;
                    break;

                case 5: // '\005'
                    if(TextRenderer.language4Available)
                        selectedItem--;
                    else
                    if(!TextRenderer.language4Available && TextRenderer.language3Available)
                        selectedItem = 3;
                    else
                    if(!TextRenderer.language4Available && !TextRenderer.language3Available)
                        selectedItem = 2;
                    break;
                }
                Config.keyLeft = false;
                Config.texts = TextLoader.loadTexts((byte)(GamePhase.language = (byte)selectedItem));
            }
            // Backing out is allowed only when the picker was opened from the options screen. It
            // restores the language kept in savedMenuState and reloads that language's texts.
            if(!pendingReturn && Config.softKeyRight)
            {
                Config.texts = TextLoader.loadTexts((byte)(GamePhase.language = (byte)savedMenuState));
                Config.changeState(5, false);
                Config.softKeyRight = false;
            } else
            if(Config.softKeyLeft || Config.keyFire)
            {
                // Confirm stores the outgoing language, makes the selection current, saves with
                // argument 1 and reloads the texts. The first-run path then continues to the sound
                // question and clears pendingReturn.
                savedMenuState = GamePhase.language;
                GamePhase.language = (byte)selectedItem;
                TileTypeLookup.save(1);
                Config.texts = TextLoader.loadTexts(GamePhase.language);
                if(pendingReturn)
                {
                    Config.changeState(2, true);
                    pendingReturn = false;
                } else
                {
                    Config.changeState(5, false);
                }
                Config.softKeyLeft = false;
                Config.keyFire = false;
            }
            updateRowPositions();
            updateArrowOffset();
            break;

        case 8: // '\b'
            // Leaving the about screen resets the key sequence, credits mode and page, so the
            // sequence must be entered again on the next visit.
            if(Config.softKeyRight)
            {
                Config.changeState(4, false);
                Config.softKeyRight = false;
                creditsStep = 0;
                creditsActive = false;
                creditsPage = 0;
            }
            // creditsStep advances only on the sequence right, left, right, left, right. At step
            // 5, up sets Config.bombs to 999, down sets Config.godMode, and left turns on the
            // credits pages. The first two also raise the flags that paintState uses to print a
            // notice.
            switch(creditsStep)
            {
            case 0: // '\0'
                if(Config.keyRight)
                {
                    creditsStep++;
                    Config.keyRight = false;
                }
                break;

            case 1: // '\001'
                if(Config.keyLeft)
                {
                    creditsStep++;
                    Config.keyLeft = false;
                }
                break;

            case 2: // '\002'
                if(Config.keyRight)
                {
                    creditsStep++;
                    Config.keyRight = false;
                }
                break;

            case 3: // '\003'
                if(Config.keyLeft)
                {
                    creditsStep++;
                    Config.keyLeft = false;
                }
                break;

            case 4: // '\004'
                if(Config.keyRight)
                {
                    creditsStep++;
                    Config.keyRight = false;
                }
                break;

            case 5: // '\005'
                if(Config.keyUp)
                {
                    Config.bombs = 999;
                    winBombsShown = true;
                }
                if(Config.keyDown)
                {
                    godModeShown = true;
                    Config.godMode = true;
                }
                if(Config.keyLeft)
                    creditsActive = true;
                break;
            }
            // Credits pages run 0..2. At step 5 the left press that opens credits also reaches
            // this block, where it is cleared while the page is still 0.
            if(creditsActive)
            {
                if(Config.keyLeft)
                {
                    Config.keyLeft = false;
                    if(creditsPage > 0)
                        creditsPage--;
                }
                if(Config.keyRight)
                {
                    Config.keyRight = false;
                    if(creditsPage < 2)
                        creditsPage++;
                }
            }
            // Taps here are translated into the same left, right, up and down flags, so both the
            // sequence and the paging above work by touch too.
            handleOptionsTouch();
            break;

        case 9: // '\t'
            // Arrows bob only when TextRenderer.hasPages() is true, matching paintState, which
            // draws them only in that case.
            if(TextRenderer.hasPages())
                updateArrowOffset();
            // Leaving resets TextRenderer's paging, so the help text starts from its first page
            // next time.
            if(Config.softKeyRight)
            {
                Config.changeState(4, false);
                Config.softKeyRight = false;
                TextRenderer.resetPages();
            }
            if(Config.keyFire || Config.keyRight)
            {
                TextRenderer.nextPage();
                Config.keyFire = false;
                Config.keyRight = false;
            }
            if(Config.keyLeft)
            {
                TextRenderer.previousPage();
                Config.keyLeft = false;
            }
            if(Config.touchEnabled)
                handleMainMenuTouch();
            break;

        case 10: // '\n'
            // Before the notice is shown: with phase 0 there is one item, and confirming goes to
            // character choice (11). Otherwise item 0 goes to 11 and item 1 shows the notice
            // (texts[32]).
            if(!messageShown)
            {
                if(GameScene.phase == 0)
                {
                    if(Config.keyFire || Config.softKeyLeft)
                    {
                        Config.changeState(11, true);
                        Config.keyFire = false;
                        Config.softKeyLeft = false;
                    }
                } else
                {
                    if(Config.keyUp)
                    {
                        if(selectedItem > 0)
                            selectedItem--;
                        Config.keyUp = false;
                    }
                    if(Config.keyDown)
                    {
                        if(selectedItem <= 0)
                            selectedItem++;
                        Config.keyDown = false;
                    }
                    if(Config.keyFire || Config.softKeyLeft)
                    {
                        switch(selectedItem)
                        {
                        case 0: // '\0'
                            Config.changeState(11, true);
                            break;

                        case 1: // '\001'
                            messageShown = true;
                            break;
                        }
                        Config.keyFire = false;
                        Config.softKeyLeft = false;
                    }
                }
                if(Config.softKeyRight)
                {
                    Config.changeState(4, false);
                    Config.softKeyRight = false;
                }
            } else
            {
                // With the notice shown, the left soft key wipes progress. It sets the listed
                // bombOfStage fields to 0 and bombOfStage3, which character choice writes, to -1.
                // It also sets phase to 0, codeDigits to "1000", secretUnlockState to -1 and
                // bonusFlag to 0, then reloads stage bombs and saves before character choice.
                if(Config.softKeyLeft)
                {
                    GameScene.bombOfStage3 = -1;
                    GameScene.bombOfStage0 = 0;
                    GameScene.bombOfStage1 = 0;
                    GameScene.bombOfStage2 = 0;
                    GameScene.bombOfStage4 = 0;
                    GameScene.bombOfStage5 = 0;
                    GameScene.bombOfStage6 = 0;
                    GameScene.bombOfStage8 = 0;
                    GameScene.bombOfStage9 = 0;
                    GameScene.bombOfStage10 = 0;
                    GameScene.bombOfStage12 = 0;
                    GameScene.bombOfStage13 = 0;
                    GameScene.bombOfStage14 = 0;
                    GameScene.phase = 0;
                    GameScene.codeDigits = "1000";
                    GameScene.secretUnlockState = -1;
                    bonusFlag = 0;
                    GameScene.loadStageBomb();
                    TileTypeLookup.save(2);
                    Config.changeState(11, true);
                    Config.softKeyLeft = false;
                }
                if(Config.softKeyRight)
                {
                    // The right soft key only hides the notice and goes back to the item list.
                    messageShown = false;
                    Config.softKeyRight = false;
                }
            }
            updateRowPositions();
            break;

        case 11: // '\013'
            // Keypad choice: item 0 stores 0 and item 1 stores 1 in GameScene.bombOfStage3, saved
            // with argument 2, before map choice. With touch, the choice comes from the tap
            // position in handleCharacterTouch instead.
            if(!Config.touchEnabled)
            {
                if(Config.keyDown)
                {
                    if(selectedItem <= 0)
                        selectedItem++;
                    Config.keyDown = false;
                }
                if(Config.keyUp)
                {
                    if(selectedItem > 0)
                        selectedItem--;
                    Config.keyUp = false;
                }
                if(Config.keyFire || Config.softKeyLeft)
                {
                    switch(selectedItem)
                    {
                    case 0: // '\0'
                        GameScene.bombOfStage3 = 0;
                        TileTypeLookup.save(2);
                        break;

                    case 1: // '\001'
                        GameScene.bombOfStage3 = 1;
                        TileTypeLookup.save(2);
                        break;
                    }
                    Config.changeState(12, true);
                    Config.keyFire = false;
                    Config.softKeyLeft = false;
                }
                if(Config.softKeyRight)
                {
                    Config.changeState(4, true);
                    Config.softKeyRight = false;
                }
            } else
            {
                handleCharacterTouch();
                if(Config.softKeyRight)
                {
                    Config.changeState(4, true);
                    Config.softKeyRight = false;
                }
            }
            break;

        case 12: // '\f'
            if(Config.keyFire || Config.softKeyLeft)
            {
                // selectedLevel keeps the chosen map. It drives the unlock thresholds in
                // enterState(13), the images loaded for state 13 and the stage numbers picked in
                // state 13. Item 3 passes through the status sub-screen instead, except in edition
                // 2.
                selectedLevel = selectedItem;
                if(lastLevel != selectedLevel)
                    lastLevel = selectedLevel;
                if(selectedItem == 3 && Config.edition != 2)
                    Config.changeState(3, true);
                else
                    Config.changeState(13, true);
                Config.keyFire = false;
                Config.softKeyLeft = false;
            }
            if(Config.softKeyRight)
            {
                Config.changeState(4, true);
                Config.softKeyRight = false;
            }
            // Maps are chosen with left and right, clamped to 0..3. Touching either half of the
            // screen produces these keys through handleMapTouch.
            if(Config.keyLeft)
            {
                if(selectedItem > 0)
                    selectedItem--;
                Config.keyLeft = false;
            }
            if(Config.keyRight)
            {
                if(selectedItem < 3)
                    selectedItem++;
                Config.keyRight = false;
            }
            if(Config.touchEnabled)
                handleMapTouch();
            updateArrowOffset();
            break;

        case 13: // '\r'
            // The stage number is map * 4 + row and the world is the map; for example, map 2 row 1
            // gives stage 9 in world 2. Rows 0..2 also set lifeLevel from countBombs of that
            // stage's record, while the boss row leaves lifeLevel unchanged. A locked row ignores
            // the press; an open row requests state 50.
            if(Config.keyFire || Config.softKeyLeft)
            {
                switch(selectedItem)
                {
                case 0: // '\0'
                    if(level0Unlocked == 1)
                    {
                        switch(selectedLevel)
                        {
                        case 0: // '\0'
                            Config.stage = 0;
                            GameScene.lifeLevel = TileTypeLookup.countBombs(GameScene.bombOfStage0);
                            Config.world = 0;
                            break;

                        case 1: // '\001'
                            Config.stage = 4;
                            GameScene.lifeLevel = TileTypeLookup.countBombs(GameScene.bombOfStage4);
                            Config.world = 1;
                            break;

                        case 2: // '\002'
                            Config.stage = 8;
                            GameScene.lifeLevel = TileTypeLookup.countBombs(GameScene.bombOfStage8);
                            Config.world = 2;
                            break;

                        case 3: // '\003'
                            Config.stage = 12;
                            GameScene.lifeLevel = TileTypeLookup.countBombs(GameScene.bombOfStage12);
                            Config.world = 3;
                            break;

                        default:
                            break;
                        }
                        Config.changeState(50, true);
                    }
                    break;

                case 1: // '\001'
                    if(level1Unlocked == 1)
                    {
                        switch(selectedLevel)
                        {
                        case 0: // '\0'
                            Config.stage = 1;
                            GameScene.lifeLevel = TileTypeLookup.countBombs(GameScene.bombOfStage1);
                            Config.world = 0;
                            break;

                        case 1: // '\001'
                            Config.stage = 5;
                            GameScene.lifeLevel = TileTypeLookup.countBombs(GameScene.bombOfStage5);
                            Config.world = 1;
                            break;

                        case 2: // '\002'
                            Config.stage = 9;
                            GameScene.lifeLevel = TileTypeLookup.countBombs(GameScene.bombOfStage9);
                            Config.world = 2;
                            break;

                        case 3: // '\003'
                            Config.stage = 13;
                            GameScene.lifeLevel = TileTypeLookup.countBombs(GameScene.bombOfStage13);
                            Config.world = 3;
                            break;

                        default:
                            break;
                        }
                        Config.changeState(50, true);
                    }
                    break;

                case 2: // '\002'
                    if(level2Unlocked == 1)
                    {
                        switch(selectedLevel)
                        {
                        case 0: // '\0'
                            Config.stage = 2;
                            GameScene.lifeLevel = TileTypeLookup.countBombs(GameScene.bombOfStage2);
                            Config.world = 0;
                            break;

                        case 1: // '\001'
                            Config.stage = 6;
                            GameScene.lifeLevel = TileTypeLookup.countBombs(GameScene.bombOfStage6);
                            Config.world = 1;
                            break;

                        case 2: // '\002'
                            Config.stage = 10;
                            GameScene.lifeLevel = TileTypeLookup.countBombs(GameScene.bombOfStage10);
                            Config.world = 2;
                            break;

                        case 3: // '\003'
                            Config.stage = 14;
                            GameScene.lifeLevel = TileTypeLookup.countBombs(GameScene.bombOfStage14);
                            Config.world = 3;
                            break;

                        default:
                            break;
                        }
                        Config.changeState(50, true);
                    }
                    break;

                case 3: // '\003'
                    if(level3Unlocked == 1)
                    {
                        switch(selectedLevel)
                        {
                        case 0: // '\0'
                            Config.stage = 3;
                            Config.world = 0;
                            break;

                        case 1: // '\001'
                            Config.stage = 7;
                            Config.world = 1;
                            break;

                        case 2: // '\002'
                            Config.stage = 11;
                            Config.world = 2;
                            break;

                        case 3: // '\003'
                            Config.stage = 15;
                            Config.world = 3;
                            break;

                        default:
                            break;
                        }
                        Config.changeState(50, true);
                    }
                    break;
                }
                Config.keyFire = false;
                Config.softKeyLeft = false;
            }
            // Returning to map choice is refused while Config.backLocked is set.
            if(Config.softKeyRight && !Config.backLocked)
            {
                Config.changeState(12, true);
                Config.softKeyRight = false;
            }
            // Both branches clamp the same way: down stops at unlockedCount - 1, so only open rows
            // can be selected. Example: unlockedCount 2 allows rows 0 and 1.
            if(Config.keyDown)
            {
                if(level3Unlocked == 1)
                {
                    if(selectedItem < unlockedCount - 1)
                        selectedItem++;
                } else
                if(selectedItem < unlockedCount - 1)
                    selectedItem++;
                Config.keyDown = false;
            }
            if(Config.keyUp)
            {
                if(selectedItem > 0)
                    selectedItem--;
                Config.keyUp = false;
            }
            if(Config.touchEnabled)
                handleLevelSelectTouch();
            break;

        case 14: // '\016'
            // The in-game menu has three rows: resume (0), volume (1) and leave (2), which asks
            // for confirmation through helpActive. With rowSpacing 25, touch on the band y 78..102
            // acts as left or right on the volume row.
            if(!helpActive)
            {
                if(Config.touchEnabled)
                {
                    if(Config.pointerX < 160 && Config.pressY > 90 - (rowSpacing >> 1) && Config.pressY < 90 + (rowSpacing >> 1) && Config.touchState == 1)
                    {
                        selectedItem = 1;
                        Config.keyLeft = true;
                        Config.touchState = 2;
                    }
                    if(Config.pointerX > 160 && Config.pressY > 90 - (rowSpacing >> 1) && Config.pressY < 90 + (rowSpacing >> 1) && Config.touchState == 1)
                    {
                        selectedItem = 1;
                        Config.keyRight = true;
                        Config.touchState = 2;
                    }
                }
                if(Config.keyDown)
                {
                    if(selectedItem < 2)
                        selectedItem++;
                    Config.keyDown = false;
                }
                if(Config.keyUp)
                {
                    if(selectedItem > 0)
                        selectedItem--;
                    Config.keyUp = false;
                }
                // As on the options screen, a right press only counts on the volume row, so it
                // cannot resume or leave through the fire branch.
                if(selectedItem != 1)
                    Config.keyRight = false;
                if(Config.keyFire || Config.keyRight)
                {
                    switch(selectedItem)
                    {
                    case 0: // '\0'
                        // Resuming calls cameraLocked_reset and, on stages 3 and 11, resumes that
                        // stage's boss with GameScene.stageElapsed. The right soft key below does
                        // the same.
                        GameScene.cameraLocked_reset();
                        switch(Config.stage)
                        {
                        case 3: // '\003'
                            GameScene.bossOne.resume(GameScene.stageElapsed);
                            break;

                        case 11: // '\013'
                            GameScene.bossThree.resume(GameScene.stageElapsed);
                            break;
                        }
                        break;

                    case 1: // '\001'
                        // Same volume cycle as the options screen, except that turning sound back
                        // on from off first calls Settings.resetSound.
                        if(Settings.volume < 3)
                        {
                            if(!Settings.soundOn)
                            {
                                Settings.resetSound();
                                Settings.soundOn = true;
                            }
                            Settings.volume++;
                        } else
                        {
                            Settings.soundOn = false;
                            Settings.volume = 0;
                        }
                        break;

                    case 2: // '\002'
                        helpActive = true;
                        break;
                    }
                    Config.keyFire = false;
                    Config.keyRight = false;
                }
                if(Config.keyLeft)
                {
                    if(selectedItem == 1)
                    {
                        if(Settings.volume > 0)
                        {
                            if(!Settings.soundOn)
                                Settings.soundOn = true;
                            Settings.volume--;
                            if(Settings.volume <= 0)
                                Settings.soundOn = false;
                        } else
                        {
                            if(!Settings.soundOn)
                                Settings.soundOn = true;
                            Settings.volume = 3;
                        }
                    }
                    Config.keyLeft = false;
                }
                if(Config.softKeyRight)
                {
                    GameScene.cameraLocked_reset();
                    switch(Config.stage)
                    {
                    case 3: // '\003'
                        GameScene.bossOne.resume(GameScene.stageElapsed);
                        break;

                    case 11: // '\013'
                        GameScene.bossThree.resume(GameScene.stageElapsed);
                        break;
                    }
                    Config.softKeyRight = false;
                }
            } else
            {
                // Confirmed leave: unloads the stage, resets sound, reloads the stage bomb records
                // and returns to level choice (13). The right soft key cancels and shows the rows
                // again.
                if(Config.softKeyLeft)
                {
                    helpActive = false;
                    Config.softKeyLeft = false;
                    StageLoader.unload();
                    Settings.resetSound();
                    GameScene.loadStageBomb();
                    Config.changeState(13, true);
                }
                if(Config.softKeyRight)
                {
                    Config.softKeyRight = false;
                    helpActive = false;
                }
            }
            updateRowPositions();
            updateArrowOffset();
            break;

        case 15: // '\017'
            // Any fresh tap, or fire without touch, stops the sound and returns to the main menu.
            if(Config.touchEnabled)
            {
                if(Config.touchState == 1)
                {
                    Settings.stopSound();
                    Config.changeState(4, true);
                    Config.keyFire = false;
                }
            } else
            if(Config.keyFire)
            {
                Settings.stopSound();
                Config.changeState(4, true);
                Config.keyFire = false;
            }
            break;
        }
        // Touch soft keys live in the bottom corners and are sized by leftButtonImage, measured
        // once. The left corner works only in states 3, 10, 11, 12, 14 and 40, while the right
        // corner works in every state that reaches this block. Example: with a 40 x 20 button, the
        // right key zone is x > 280 and y > 160.
        if(Config.touchEnabled && state != 2 && state != 3)
        {
            if(bottomButtonWidth == 0 && leftButtonImage != null)
            {
                bottomButtonWidth = leftButtonImage.getWidth();
                bottomButtonHeight = leftButtonImage.getHeight();
            }
            switch(Config.currentState)
            {
            default:
                break;

            case 3: // '\003'
            case 10: // '\n'
            case 11: // '\013'
            case 12: // '\f'
            case 14: // '\016'
            case 40: // '('
                if(Config.pointerX < bottomButtonWidth && Config.pointerY > screenHeight - bottomButtonHeight && Config.touchState == 1)
                {
                    Config.softKeyLeft = true;
                    Config.touchState = 2;
                }
                break;
            }
            if(Config.pointerX > screenWidth - bottomButtonWidth && Config.pointerY > screenHeight - bottomButtonHeight && Config.touchState == 1)
            {
                Config.softKeyRight = true;
                Config.touchState = 2;
            }
        }
    }

    /**
     * Renders the current menu screen.
     *
     * @param graphics The graphics context for drawing.
     * @param stateId the ID of the state to draw
     */
    public final void paintState(Graphics graphics, int stateId)
    {
        super.paintState(graphics, stateId);
        switch(stateId)
        {
        // Splash: white background with the logo centred. While the inherited fadeAlpha differs
        // from 1, the logo is redrawn row by row with drawRGB so a per-pixel alpha can be applied.
        case 0: // '\0'
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            Image source = logoImage;
            float scale = fadeAlpha;
            int halfWidth = screenWidth >> 1;
            int halfHeight = screenHeight >> 1;
            int anchor = 3;         // HCENTER | VCENTER
            int colorIndex = halfHeight;
            int semitonesX = halfWidth;
            float fScale = scale;
            float one = 1.0F;
            Image image = source;
            Graphics canvas = graphics;

            if(fScale != one)
            {
                // Shifting left and then right by 8 leaves the size unchanged, so the logo keeps
                // its own size. A zero dimension ends the splash drawing for this frame.
                int scaledWidth = image.getWidth() << 8 >> 8;
                int scaledHeight = image.getHeight() << 8 >> 8;
                if(scaledWidth == 0 || scaledHeight == 0)
                    break;

                // Shifting by 8 and then 9 halves the size, so the top-left is placed to centre
                // the logo on the screen. Example: a 100 x 40 logo gets drawX 110 and drawY 70.
                int drawY = colorIndex - (image.getHeight() << 8 >> 9);
                int drawX = semitonesX - (image.getWidth() << 8 >> 9);
                try
                {
                    int startX = 0;
                    int startY = 0;
                    int row[] = new int[image.getWidth()];
                    int outRow[] = new int[scaledWidth];

                    // Source steps use fixed point with 13 fractional bits. At equal sizes each
                    // step is 8192, which is exactly one source pixel per output pixel.
                    int stepX = (image.getWidth() << 13) / scaledWidth;
                    int stepY = (image.getHeight() << 13) / scaledHeight;

                    // Clip trimming: startX and startY skip output pixels left of or above the
                    // clip, and the width and height are cut back at the clip's right and bottom
                    // edges, so only visible pixels are read and written.
                    if(drawX < canvas.getClipX())
                        startX = canvas.getClipX() - drawX;
                    if(drawX + scaledWidth > canvas.getClipX() + canvas.getClipWidth())
                        scaledWidth -= drawX + scaledWidth - (canvas.getClipX() + canvas.getClipWidth());
                    if(drawY < canvas.getClipY())
                        startY = canvas.getClipY() - drawY;
                    if(drawY + scaledHeight > canvas.getClipY() + canvas.getClipHeight())
                        scaledHeight -= drawY + scaledHeight - (canvas.getClipY() + canvas.getClipHeight());

                    // Above 254/256 the rows are copied unchanged. Below that, the fade value
                    // times 256 is shifted into the top byte and added to every pixel whose alpha
                    // byte is non-zero, and fully transparent pixels are left alone.
                    if(fScale * 256F > 254F)
                    {
                        for(int y = startY; y < scaledHeight; y++)
                        {
                            // Reads the one source row that maps to output row y; (y * stepY) >>
                            // 13 converts the output row back to a source row.
                            image.getRGB(row, 0, image.getWidth(), 0, (y * stepY) >> 13, image.getWidth(), 1);
                            for(int x = startX; x < scaledWidth; x++)
                                outRow[x] = row[(x * stepX) >> 13];

                            // Draws one output row with alpha processing on, so transparent pixels
                            // show the white background.
                            canvas.drawRGB(outRow, 0, scaledWidth, drawX, drawY + y, scaledWidth, 1, true);
                        }
                    } else
                    {
                        int alpha = (int)(fScale * 256F) << 24;
                        for(int y = startY; y < scaledHeight; y++)
                        {
                            image.getRGB(row, 0, image.getWidth(), 0, (y * stepY) >> 13, image.getWidth(), 1);
                            for(int x = startX; x < scaledWidth; x++)
                            {
                                int sourceX = (x * stepX) >> 13;
                                if(row[sourceX] >>> 24 != 0)
                                    outRow[x] = row[sourceX] + alpha;
                                else
                                    outRow[x] = row[sourceX];
                            }

                            canvas.drawRGB(outRow, 0, scaledWidth, drawX, drawY + y, scaledWidth, 1, true);
                        }

                    }
                }
                catch(Exception e)
                {
                }
            } else
            {
                // At a fade value of exactly 1 the logo is drawn directly with anchor 3 (HCENTER |
                // VCENTER).
                canvas.drawImage(image, semitonesX, colorIndex, anchor);
            }
            return;

        // Sound question: two rows, plus the left soft-key hint image when touch is off.
        case 2: // '\002'
            drawMenuBackground(graphics);
            drawTitleBar(graphics, Config.texts[18]);
            drawMenuItems(graphics, 2, new String[] {
                Config.texts[16], Config.texts[17]
            });
            if(!Config.touchEnabled)
                graphics.drawImage(leftButtonImage, 0, screenHeight, 36); // BOTTOM | LEFT
            return;

        case 3: // '\003'
            subScreen.paint(graphics);
            return;

        // The main menu draws the title image at the top centre when it loaded, and the exit soft
        // key at the bottom right.
        case 4: // '\004'
            drawMenuBackground(graphics);
            if(titleImage != null)
                graphics.drawImage(titleImage, 160, 0, 17); // HCENTER | TOP
            drawMenuItems(graphics, 4, new String[] {
                Config.texts[3], Config.texts[5], Config.texts[4], Config.texts[8]
            });
            graphics.drawImage(exitButtonImage, screenWidth, screenHeight, 40); // BOTTOM | RIGHT
            return;

        case 5: // '\005'
            drawMenuBackground(graphics);
            drawTitleBar(graphics, Config.texts[5]);
            // The volume label follows the setting: texts[10] when sound is off, and texts[11],
            // [12] or [13] for volumes 1, 2 and 3.
            if(!Settings.soundOn)
            {
                drawMenuItems(graphics, 2, new String[] {
                    Config.texts[10], Config.texts[7]
                });
            } else
            {
                switch(Settings.volume)
                {
                case 1: // '\001'
                    drawMenuItems(graphics, 2, new String[] {
                        Config.texts[11], Config.texts[7]
                    });
                    break;

                case 2: // '\002'
                    drawMenuItems(graphics, 2, new String[] {
                        Config.texts[12], Config.texts[7]
                    });
                    break;

                case 3: // '\003'
                    drawMenuItems(graphics, 2, new String[] {
                        Config.texts[13], Config.texts[7]
                    });
                    break;
                }
            }
            // Bobbing arrows flank the volume row at y = 90 - 12 = 78. The left arrow is the same
            // image mirrored (transform 2) and moves opposite to the right arrow.
            if(selectedItem == 0) {
                graphics.drawImage(arrowImage, 300 + arrowOffset, 90 - (rowSpacing >> 1), 10); // VCENTER | RIGHT
                graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 2, 20 - arrowOffset, 90 - (rowSpacing >> 1), 6); // VCENTER | LEFT
            }
            graphics.drawImage(backButtonImage, screenWidth, screenHeight, 40); // BOTTOM | RIGHT
            if(!Config.touchEnabled)
                graphics.drawImage(leftButtonImage, 0, screenHeight, 36); // BOTTOM | LEFT
            return;

        case 6: // '\006'
            drawMenuBackground(graphics);
            drawTitleBar(graphics, Config.texts[15]);
            drawMenuItems(graphics, 2, new String[] {
                Config.texts[16], Config.texts[17]
            });
            if(!Config.touchEnabled)
                graphics.drawImage(leftButtonImage, 0, screenHeight, 36); // BOTTOM | LEFT
            return;

        case 7: // '\007'
            drawMenuBackground(graphics);
            drawTitleBar(graphics, Config.texts[7]);
            // The picker shows one row whose label is texts[19 + selectedItem], naming the
            // language being previewed.
            switch(selectedItem)
            {
            case 0: // '\0'
                drawMenuItems(graphics, 1, new String[] {
                    Config.texts[19]
                });
                break;

            case 1: // '\001'
                drawMenuItems(graphics, 1, new String[] {
                    Config.texts[20]
                });
                break;

            case 2: // '\002'
                drawMenuItems(graphics, 1, new String[] {
                    Config.texts[21]
                });
                break;

            case 3: // '\003'
                drawMenuItems(graphics, 1, new String[] {
                    Config.texts[22]
                });
                break;

            case 4: // '\004'
                drawMenuItems(graphics, 1, new String[] {
                    Config.texts[23]
                });
                break;

            case 5: // '\005'
                drawMenuItems(graphics, 1, new String[] {
                    Config.texts[24]
                });
                break;
            }
            graphics.drawImage(arrowImage, 300 + arrowOffset, 90, 10); // VCENTER | RIGHT
            graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 2, 20 - arrowOffset, 90, 6); // VCENTER | LEFT
            // The back key is hidden on the first run, when updateState refuses to leave the
            // picker.
            if(!pendingReturn)
                graphics.drawImage(backButtonImage, screenWidth, screenHeight, 40); // BOTTOM | RIGHT
            if(!Config.touchEnabled)
                graphics.drawImage(leftButtonImage, 0, screenHeight, 36); // BOTTOM | LEFT
            return;

        case 8: // '\b'
            drawMenuBackground(graphics);
            // About screen: MIDlet name, version and fixed lines centred at y 66, 78, 90, 102 and
            // 114, that is, 90 plus or minus multiples of half the row spacing.
            if(!creditsActive)
            {
                drawTitleBar(graphics, Config.texts[8]);
                drawScrollText(graphics, 0, MidletPBSP.sMIDletName, 160, (screenHeight >> 1) - ((rowSpacing >> 1) << 1), 3, -1, 0, 0); // HCENTER | VCENTER
                drawScrollText(graphics, 0, (new StringBuffer()).append("v.").append(MidletPBSP.sMIDletVersion).toString(), 160, (screenHeight >> 1) - (rowSpacing >> 1), 3, -1, 0, 0);
                drawScrollText(graphics, 0, "Sample Game Studio", 160, screenHeight >> 1, 3, -1, 0, 0);
                drawScrollText(graphics, 0, "All rights reserved", 160, (screenHeight >> 1) + (rowSpacing >> 1), 3, -1, 0, 0);
                drawScrollText(graphics, 0, "Copyright 2015", 160, (screenHeight >> 1) + ((rowSpacing >> 1) << 1), 3, -1, 0, 0);
            } else
            {
                drawTitleBar(graphics, "CREDITS");
                // Credits pages show a page count at the bottom and edge arrows only in the
                // directions that paging can go.
                if(creditsPage == 0)
                {
                    drawScrollText(graphics, 0, "--PROJECT MANAGER--", 160, 45, 3, -1, 0, 0);
                    drawScrollText(graphics, 0, "Peter Holm", 160, 57, 3, -1, 0, 0);
                    drawScrollText(graphics, 0, "", 160, 69, 3, -1, 0, 0);
                    drawScrollText(graphics, 0, "--GAME DESIGNER--", 160, 81, 3, -1, 0, 0);
                    drawScrollText(graphics, 0, "Anna Berg", 160, 93, 3, -1, 0, 0);
                    drawScrollText(graphics, 0, "", 160, 105, 3, -1, 0, 0);
                    drawScrollText(graphics, 0, "--DEVELOPERS--", 160, 117, 3, -1, 0, 0);
                    drawScrollText(graphics, 0, "Tom Reed", 160, 129, 3, -1, 0, 0);
                    drawScrollText(graphics, 0, "Mark Stone", 160, 141, 3, -1, 0, 0);
                    drawScrollText(graphics, 0, "Paul Finch", 160, 153, 3, -1, 0, 0);
                    drawScrollText(graphics, 0, "1/3", 160, 170, 33, -1, 0, 0);
                    drawArrowRight(graphics);
                } else
                if(creditsPage == 1)
                {
                    drawScrollText(graphics, 0, "--GRAPHIC DESIGNERS--", 160, 45, 3, -1, 0, 0);
                    drawScrollText(graphics, 0, "Oscar Lind", 160, 63, 3, -1, 0, 0);
                    drawScrollText(graphics, 0, "Hugo Brand", 160, 81, 3, -1, 0, 0);
                    drawScrollText(graphics, 0, "Felix Ward", 160, 99, 3, -1, 0, 0);
                    drawScrollText(graphics, 0, "Anna Berg", 160, 117, 3, -1, 0, 0);
                    drawScrollText(graphics, 0, "Ivan Moss", 160, 135, 3, -1, 0, 0);
                    drawScrollText(graphics, 0, "Nora Blake", 160, 153, 3, -1, 0, 0);
                    drawScrollText(graphics, 0, "2/3", 160, 170, 33, -1, 0, 0);
                    drawArrowLeft(graphics);
                    drawArrowRight(graphics);
                } else
                {
                    drawScrollText(graphics, 0, "--QA--", 160, 45, 3, -1, 0, 0);
                    drawScrollText(graphics, 0, "Carl Webb", 160, 63, 3, -1, 0, 0);
                    drawScrollText(graphics, 0, "Simon Frost", 160, 81, 3, -1, 0, 0);
                    drawScrollText(graphics, 0, "Victor Hale", 160, 99, 3, -1, 0, 0);
                    drawScrollText(graphics, 0, "Emma Cole", 160, 117, 3, -1, 0, 0);
                    drawScrollText(graphics, 0, "Adam Pike", 160, 135, 3, -1, 0, 0);
                    drawScrollText(graphics, 0, "Eric Pike", 160, 153, 3, -1, 0, 0);
                    drawScrollText(graphics, 0, "3/3", 160, 170, 33, -1, 0, 0);
                    drawArrowLeft(graphics);
                }
            }
            graphics.drawImage(backButtonImage, screenWidth, screenHeight, 40); // BOTTOM | RIGHT
            // Notices for the two key-sequence effects are printed in the system default font at
            // the top-left, one font height apart.
            if(winBombsShown)
            {
                graphics.setColor(255, 255, 255);
                graphics.setFont(Font.getFont(0));
                graphics.drawString("YOU WIN 999 BOMBS!", 0, 0, 0);
            }
            if(godModeShown)
            {
                graphics.setColor(255, 255, 255);
                graphics.drawString("YOU ARE A GOD!", 0, graphics.getFont().getHeight(), 0);
            }
            return;

        case 9: // '\t'
            drawMenuBackground(graphics);
            // Arrows show direction: right only on the first page, left only on the last, and both
            // in between.
            if(TextRenderer.hasPages())
                if(TextRenderer.currentPage() == 0)
                {
                    graphics.drawImage(arrowImage, 300 + arrowOffset, 90, 10); // VCENTER | RIGHT
                } else
                if(TextRenderer.currentPage() == TextRenderer.lastPage())
                {
                    graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 2, 20 - arrowOffset, 90, 6); // VCENTER | LEFT
                } else
                {
                    graphics.drawImage(arrowImage, 300 + arrowOffset, 90, 10); // VCENTER | RIGHT
                    graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 2, 20 - arrowOffset, 90, 6); // VCENTER | LEFT
                }
            if(!Config.touchEnabled)
            {
                // The text box width is 320 - 40 - 2 * arrow width, so the wrapped text fits
                // between the arrows. Touch devices get texts[26] instead of texts[25].
                TextRenderer.drawTextBox(graphics, 0, new String[] {
                    Config.texts[25]
                }, screenWidth >> 1, screenHeight >> 1, (screenWidth - (screenWidth >> 3)) - (arrowImage.getWidth() << 1), 12, 1, Config.texts[25].length(), true);
            } else
            {
                TextRenderer.drawTextBox(graphics, 0, new String[] {
                    Config.texts[26]
                }, screenWidth >> 1, screenHeight >> 1, (screenWidth - (screenWidth >> 3)) - (arrowImage.getWidth() << 1), 12, 1, Config.texts[26].length(), true);
            }
            graphics.drawImage(backButtonImage, screenWidth, screenHeight, 40); // BOTTOM | RIGHT
            // The title bar is drawn last, so it covers any part of the text box that reaches the
            // top.
            drawTitleBar(graphics, Config.texts[4]);
            return;

        case 10: // '\n'
            drawMenuBackground(graphics);
            // Without the notice, the screen shows one row when there is no progress and two
            // otherwise, matching the items updateState accepts. With the notice, texts[32] is
            // drawn as a wrapped block centred on the screen.
            if(!messageShown)
            {
                if(GameScene.phase == 0)
                    drawMenuItems(graphics, 1, new String[] {
                        Config.texts[31]
                    });
                else
                    drawMenuItems(graphics, 2, new String[] {
                        Config.texts[30], Config.texts[31]
                    });
            } else
            {
                TextRenderer.drawTextBlock(graphics, 0, new String[] {
                    Config.texts[32]
                }, screenWidth >> 1, screenHeight >> 1, screenWidth - (screenWidth >> 3), 12, 1, 2, Config.texts[32].length(), true);
                graphics.drawImage(leftButtonImage, 0, screenHeight, 36); // BOTTOM | LEFT
            }
            if(!Config.touchEnabled)
                graphics.drawImage(leftButtonImage, 0, screenHeight, 36); // BOTTOM | LEFT
            graphics.drawImage(backButtonImage, screenWidth, screenHeight, 40); // BOTTOM | RIGHT
            return;

        case 11: // '\013'
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, 320, 180);
            // Character choice draws the background plus its mirrored copy anchored at the top
            // right, or the drawn gradient when either image is missing.
            if(backgroundImage != null && charsBackgroundImage != null)
            {
                graphics.drawImage(backgroundImage, 0, 0, 20);
                graphics.drawImage(charsBackgroundImage, 320, 0, 24);
            } else
            {
                drawGradient(graphics, -14671744, 0, 0, 0, 320, 180, 32);
            }
            // With the keypad, the selected character uses its normal image and the other uses the
            // StageLoader.toGrayscale result. Touch mode shows both normally because nothing is
            // pre-selected.
            if(!Config.touchEnabled) {
                switch(selectedItem) {
                case 0: // '\0'
                    graphics.drawImage(jaxSelectedImage, 160, 54, 3);
                    graphics.drawImage(halSelectedFlipped, 160, 126, 3);
                    break;
                case 1: // '\001'
                    graphics.drawImage(jaxSelectedFlipped, 160, 54, 3);
                    graphics.drawImage(halSelectedImage, 160, 126, 3);
                    break;
                }
                graphics.drawImage(leftButtonImage, 0, screenHeight, 36); // BOTTOM | LEFT
            } else
            {
                graphics.drawImage(jaxSelectedImage, 160, 54, 3);
                graphics.drawImage(halSelectedImage, 160, 126, 3);
            }
            graphics.drawImage(backButtonImage, 320, 180, 40); // BOTTOM | RIGHT
            return;

        case 12: // '\f'
            try
            {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 320, 180);
                // Map choice uses the grid image, or a grid drawn in code when grid.png failed to
                // load. Four maps sit at fixed positions, and only the selected one uses its
                // selected image.
                if(backgroundImage != null)
                    graphics.drawImage(backgroundImage, 0, 0, 20);
                else
                    drawGrid(graphics, 20, 20);
                switch(selectedItem)
                {
                case 0: // '\0'
                    graphics.drawImage(map1SelectedImage, 46, 0, 20);
                    graphics.drawImage(map2Image, 146, 0, 17);
                    graphics.drawImage(map3Image, 203, 0, 17);
                    graphics.drawImage(bonusImage, 251, 0, 17);
                    break;

                case 1: // '\001'
                    graphics.drawImage(map1Image, 46, 0, 20);
                    graphics.drawImage(map2SelectedImage, 146, 0, 17);
                    graphics.drawImage(map3Image, 203, 0, 17);
                    graphics.drawImage(bonusImage, 251, 0, 17);
                    break;

                case 2: // '\002'
                    graphics.drawImage(map1Image, 46, 0, 20);
                    graphics.drawImage(map2Image, 146, 0, 17);
                    graphics.drawImage(map3SelectedImage, 203, 0, 17);
                    graphics.drawImage(bonusImage, 251, 0, 17);
                    break;

                case 3: // '\003'
                    graphics.drawImage(map1Image, 46, 0, 20);
                    graphics.drawImage(map2Image, 146, 0, 17);
                    graphics.drawImage(map3Image, 203, 0, 17);
                    graphics.drawImage(bonusSelectedImage, 251, 0, 17);
                    break;
                }
                // Arrows hide at the ends of the 0..3 range, where left or right cannot move any
                // further.
                if(selectedItem != 3)
                    graphics.drawImage(arrowImage, 300 + arrowOffset, 90, 10); // VCENTER | RIGHT
                if(selectedItem != 0)
                    graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 2, 20 - arrowOffset, 90, 6); // VCENTER | LEFT
                graphics.drawImage(leftButtonImage, 0, screenHeight, 36); // BOTTOM | LEFT
                graphics.drawImage(backButtonImage, screenWidth, screenHeight, 40); // BOTTOM | RIGHT
            }
            catch(Exception e) { return; }
            return;

        case 13: // '\r'
            // An exception while drawing level choice ends this frame's painting quietly.
            try
            {
                drawLevelSelect(graphics);
                return;
            }
            catch(Exception e) { return; }

        case 14: // '\016'
            graphics.setColor(8023399);
            graphics.fillRect(0, 0, 320, 180);
            // The in-game menu uses the same volume labels as the options screen, with arrows on
            // the volume row when it is selected. In confirmation mode, texts[40] is drawn in its
            // place with the left soft-key hint.
            if(!helpActive)
            {
                drawTitleBar(graphics, Config.texts[39]);
                if(!Settings.soundOn)
                {
                    drawMenuItems(graphics, 3, new String[] {
                        Config.texts[30], Config.texts[10], Config.texts[14]
                    });
                } else
                {
                    switch(Settings.volume)
                    {
                    case 1: // '\001'
                        drawMenuItems(graphics, 3, new String[] {
                            Config.texts[30], Config.texts[11], Config.texts[14]
                        });
                        break;

                    case 2: // '\002'
                        drawMenuItems(graphics, 3, new String[] {
                            Config.texts[30], Config.texts[12], Config.texts[14]
                        });
                        break;

                    case 3: // '\003'
                        drawMenuItems(graphics, 3, new String[] {
                            Config.texts[30], Config.texts[13], Config.texts[14]
                        });
                        break;
                    }
                }
                if(selectedItem == 1) {
                    graphics.drawImage(arrowImage, 300 + arrowOffset, 90, 10); // VCENTER | RIGHT
                    graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 2, 20 - arrowOffset, 90, 6); // VCENTER | LEFT
                }
            } else {

                try
                {
                    drawTitleBar(graphics, Config.texts[14]);
                    TextRenderer.drawTextBlock(graphics, 0, new String[] {
                        Config.texts[40]
                    }, screenWidth >> 1, screenHeight >> 1, screenWidth - (screenWidth >> 3), 12, 1, 2, Config.texts[40].length(), true);
                    graphics.drawImage(leftButtonImage, 0, screenHeight, 36); // BOTTOM | LEFT
                } catch(Exception e) { }
            }
            graphics.drawImage(backButtonImage, screenWidth, screenHeight, 40); // BOTTOM | RIGHT
            return;

        case 15: // '\017'
            drawMenuBackground(graphics);
            drawTitleBar(graphics, Config.texts[36]);
            // State 15 shows texts[36] as its title and texts[37] as a wrapped block. Any tap or
            // fire leaves it in updateState.
            TextRenderer.drawTextBlock(graphics, 0, new String[] {
                Config.texts[37]
            }, screenWidth >> 1, screenHeight >> 1, screenWidth - (screenWidth >> 3), 12, 1, 2, Config.texts[37].length(), true);
            return;

        case 40:
            drawMenuBackground(graphics);
            // State 40 shows texts[38] one text line below centre, with both soft-key images.
            TextRenderer.drawTextBlock(graphics, 0, new String[] {
                Config.texts[38]
            }, screenWidth >> 1, (screenHeight >> 1) + 12, screenWidth - (screenWidth >> 3), 12, 1, 2, Config.texts[38].length(), true);
            graphics.drawImage(leftButtonImage, 0, screenHeight, 36); // BOTTOM | LEFT
            graphics.drawImage(backButtonImage, screenWidth, screenHeight, 40); // BOTTOM | RIGHT
            return;
        }
    }

    private static void drawArrowRight(Graphics graphics)
    {
        // Credits arrows sit flush against the screen edges and do not bob.
        graphics.drawImage(arrowImage, 320, 90, 10); // VCENTER | RIGHT
    }

    private static void drawArrowLeft(Graphics graphics)
    {
        graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 2, 0, 90, 6); // VCENTER | LEFT
    }

    private void drawLevelSelect(Graphics graphics)
    {
        // Level choice draws the track line, logo and total counter, then a highlight behind the
        // selected row. The four rows follow at y = 36 * (row + 1), that is, 36, 72, 108 and 144.
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 320, 180);
        if(backgroundImage != null)
            graphics.drawImage(backgroundImage, 0, 0, 20);
        else
            drawGrid(graphics, 41, 41);
        graphics.drawImage(lineImage, 160, 0, 17);
        graphics.drawImage(metroLogoImage, 13, 5, 20);
        graphics.drawImage(totalBombsImage, 307, 5, 24);
        // The total is GameScene.phase, centred on the icon. The icon is anchored top-right at
        // 307, so its centre is 307 minus half its width, and anchor 65 puts the text baseline
        // there.
        TextRenderer.drawString(graphics, fontId, (new StringBuffer()).append("").append(GameScene.phase).toString(), (307 - (totalBombsImage.getWidth() >> 1)), (5 + (totalBombsImage.getHeight() >> 1)) - 2, 65, -1);
        // The highlight is drawn only for rows 0..2. The boss row shows its selection by switching
        // to bossImage instead.
        if(unlockedCount > 0)
        {
            graphics.setColor(255, 255, 255);
            switch(selectedItem)
            {
            case 0: // '\0'
                graphics.drawImage(phaseSelectedImage, 160, 36, 17);
                break;

            case 1: // '\001'
                graphics.drawImage(phaseSelectedImage, 160, 72, 17);
                break;

            case 2: // '\002'
                graphics.drawImage(phaseSelectedImage, 160, 108, 17);
                break;
            }
        }
        // Every map uses the same layout. Maps differ only in which bombOfStage records back rows
        // 0..2 (stage map * 4 + row) and in what lights the boss: a codeDigits character, or
        // bonusFlag on map 3. Boards alternate sides, at x 68 for rows 0 and 2 and at x 252 for
        // row 1.
        for(int row = 0; row < 4; row++)
            switch(selectedLevel)
            {
            case 0: // '\0'
                switch(row)
                {
                case 0: // '\0'
                    // Row 0 skips its plain tile when selected, because the highlight takes its
                    // place. With no open rows it is drawn anyway, since no highlight was drawn.
                    if(row != selectedItem || unlockedCount == 0)
                        graphics.drawImage(levelImage, 160, 36 * (row + 1), 17);
                    if(level0Unlocked == 1)
                    {
                        // The board turns red while fewer than 4 bombs of the row are collected
                        // and shows the count as 'n / 4'. A locked row shows the TNT icon with the
                        // phase total it needs instead.
                        if(TileTypeLookup.countBombs(GameScene.bombOfStage0) < 4)
                            graphics.drawImage(bombsRedBoardImage, 68, 36 * (row + 1), 17);
                        else
                            graphics.drawImage(bombsBoardImage, 68, 36 * (row + 1), 17);
                        TextRenderer.drawString(graphics, fontId, (new StringBuffer()).append("").append(TileTypeLookup.countBombs(GameScene.bombOfStage0)).append(" / 4").toString(), 68, (36 * (row + 1) + (boardHeight >> 1)) - 1, 3, -1);
                    } else
                    {
                        graphics.drawImage(miniTntImage, 160, 36 * (row + 1) + (levelImageWidth >> 1), 17);
                        TextRenderer.drawString(graphics, fontId, (new StringBuffer()).append("").append(level0Threshold).toString(), 160, (36 * (row + 1) + (levelImageWidth >> 1)) - 1, 65, -1);
                    }
                    break;

                case 1: // '\001'
                    if(row != selectedItem)
                        graphics.drawImage(levelImage, 160, 36 * (row + 1), 17);
                    if(level1Unlocked == 1)
                    {
                        if(TileTypeLookup.countBombs(GameScene.bombOfStage1) < 4)
                            graphics.drawImage(bombsRedBoardImage, 252, 36 * (row + 1), 17);
                        else
                            graphics.drawImage(bombsBoardImage, 252, 36 * (row + 1), 17);
                        TextRenderer.drawString(graphics, fontId, (new StringBuffer()).append("").append(TileTypeLookup.countBombs(GameScene.bombOfStage1)).append(" / 4").toString(), 252, (36 * (row + 1) + (boardHeight >> 1)) - 1, 3, -1);
                    } else
                    {
                        graphics.drawImage(miniTntImage, 160, 36 * (row + 1) + (levelImageWidth >> 1), 17);
                        TextRenderer.drawString(graphics, fontId, (new StringBuffer()).append("").append(level1Threshold).toString(), 160, (36 * (row + 1) + (levelImageWidth >> 1)) - 1, 65, -1);
                    }
                    break;

                case 2: // '\002'
                    if(row != selectedItem)
                        graphics.drawImage(levelImage, 160, 36 * (row + 1), 17);
                    if(level2Unlocked == 1)
                    {
                        if(TileTypeLookup.countBombs(GameScene.bombOfStage2) < 4)
                            graphics.drawImage(bombsRedBoardImage, 68, 36 * (row + 1), 17);
                        else
                            graphics.drawImage(bombsBoardImage, 68, 36 * (row + 1), 17);
                        TextRenderer.drawString(graphics, fontId, (new StringBuffer()).append("").append(TileTypeLookup.countBombs(GameScene.bombOfStage2)).append(" / 4").toString(), 68, (36 * (row + 1) + (boardHeight >> 1)) - 1, 3, -1);
                    } else
                    {
                        graphics.drawImage(miniTntImage, 160, 36 * (row + 1) + (levelImageWidth >> 1), 17);
                        TextRenderer.drawString(graphics, fontId, (new StringBuffer()).append("").append(level2Threshold).toString(), 160, (36 * (row + 1) + (levelImageWidth >> 1)) - 1, 65, -1);
                    }
                    break;

                case 3: // '\003'
                    // Boss row: when selected it shows bossImage. Otherwise codeDigits character 1
                    // being '1' shows the applyTint variant, and any other character shows the
                    // toGrayscale variant. A locked boss shows its locked image.
                    if(level3Unlocked == 1)
                    {
                        if(row == selectedItem)
                        {
                            graphics.drawImage(bossImage, 160, 36 * (row + 1), 17);
                        } else
                        {
                            digitText = (new StringBuffer()).append("").append(GameScene.codeDigits.charAt(1)).toString();
                            if(digitText.equals("1"))
                                graphics.drawImage(bossHighlightImage, 160, 36 * (row + 1), 17);
                            else
                                graphics.drawImage(bossShadowImage, 160, 36 * (row + 1), 17);
                        }
                    } else
                    {
                        graphics.drawImage(bossLockedImage, 160, 36 * (row + 1), 17);
                    }
                    break;
                }
                break;

            case 1: // '\001'
                switch(row)
                {
                case 0: // '\0'
                    if(row != selectedItem || unlockedCount == 0)
                        graphics.drawImage(levelImage, 160, 36 * (row + 1), 17);
                    if(level0Unlocked == 1)
                    {
                        if(TileTypeLookup.countBombs(GameScene.bombOfStage4) < 4)
                            graphics.drawImage(bombsRedBoardImage, 68, 36 * (row + 1), 17);
                        else
                            graphics.drawImage(bombsBoardImage, 68, 36 * (row + 1), 17);
                        TextRenderer.drawString(graphics, fontId, (new StringBuffer()).append("").append(TileTypeLookup.countBombs(GameScene.bombOfStage4)).append(" / 4").toString(), 68, (36 * (row + 1) + (boardHeight >> 1)) - 1, 3, -1);
                    } else
                    {
                        graphics.drawImage(miniTntImage, 160, 36 * (row + 1) + (levelImageWidth >> 1), 17);
                        TextRenderer.drawString(graphics, fontId, (new StringBuffer()).append("").append(level0Threshold).toString(), 160, (36 * (row + 1) + (levelImageWidth >> 1)) - 1, 65, -1);
                    }
                    break;

                case 1: // '\001'
                    if(row != selectedItem)
                        graphics.drawImage(levelImage, 160, 36 * (row + 1), 17);
                    if(level1Unlocked == 1)
                    {
                        if(TileTypeLookup.countBombs(GameScene.bombOfStage5) < 4)
                            graphics.drawImage(bombsRedBoardImage, 252, 36 * (row + 1), 17);
                        else
                            graphics.drawImage(bombsBoardImage, 252, 36 * (row + 1), 17);
                        TextRenderer.drawString(graphics, fontId, (new StringBuffer()).append("").append(TileTypeLookup.countBombs(GameScene.bombOfStage5)).append(" / 4").toString(), 252, (36 * (row + 1) + (boardHeight >> 1)) - 1, 3, -1);
                    } else
                    {
                        graphics.drawImage(miniTntImage, 160, 36 * (row + 1) + (levelImageWidth >> 1), 17);
                        TextRenderer.drawString(graphics, fontId, (new StringBuffer()).append("").append(level1Threshold).toString(), 160, (36 * (row + 1) + (levelImageWidth >> 1)) - 1, 65, -1);
                    }
                    break;

                case 2: // '\002'
                    if(row != selectedItem)
                        graphics.drawImage(levelImage, 160, 36 * (row + 1), 17);
                    if(level2Unlocked == 1)
                    {
                        if(TileTypeLookup.countBombs(GameScene.bombOfStage6) < 4)
                            graphics.drawImage(bombsRedBoardImage, 68, 36 * (row + 1), 17);
                        else
                            graphics.drawImage(bombsBoardImage, 68, 36 * (row + 1), 17);
                        TextRenderer.drawString(graphics, fontId, (new StringBuffer()).append("").append(TileTypeLookup.countBombs(GameScene.bombOfStage6)).append(" / 4").toString(), 68, (36 * (row + 1) + (boardHeight >> 1)) - 1, 3, -1);
                    } else
                    {
                        graphics.drawImage(miniTntImage, 160, 36 * (row + 1) + (levelImageWidth >> 1), 17);
                        TextRenderer.drawString(graphics, fontId, (new StringBuffer()).append("").append(level2Threshold).toString(), 160, (36 * (row + 1) + (levelImageWidth >> 1)) - 1, 65, -1);
                    }
                    break;

                case 3: // '\003'
                    if(level3Unlocked == 1)
                    {
                        if(row == selectedItem)
                        {
                            graphics.drawImage(bossImage, 160, 36 * (row + 1), 17);
                        } else
                        {
                            // Map 1 reads codeDigits character 2 for its boss.
                            digitText = (new StringBuffer()).append("").append(GameScene.codeDigits.charAt(2)).toString();
                            if(digitText.equals("1"))
                                graphics.drawImage(bossHighlightImage, 160, 36 * (row + 1), 17);
                            else
                                graphics.drawImage(bossShadowImage, 160, 36 * (row + 1), 17);
                        }
                    } else
                    {
                        graphics.drawImage(bossLockedImage, 160, 36 * (row + 1), 17);
                    }
                    break;
                }
                break;

            case 2: // '\002'
                switch(row)
                {
                case 0: // '\0'
                    if(row != selectedItem || unlockedCount == 0)
                        graphics.drawImage(levelImage, 160, 36 * (row + 1), 17);
                    if(level0Unlocked == 1)
                    {
                        if(TileTypeLookup.countBombs(GameScene.bombOfStage8) < 4)
                            graphics.drawImage(bombsRedBoardImage, 68, 36 * (row + 1), 17);
                        else
                            graphics.drawImage(bombsBoardImage, 68, 36 * (row + 1), 17);
                        TextRenderer.drawString(graphics, fontId, (new StringBuffer()).append("").append(TileTypeLookup.countBombs(GameScene.bombOfStage8)).append(" / 4").toString(), 68, (36 * (row + 1) + (boardHeight >> 1)) - 1, 3, -1);
                    } else
                    {
                        graphics.drawImage(miniTntImage, 160, 36 * (row + 1) + (levelImageWidth >> 1), 17);
                        TextRenderer.drawString(graphics, fontId, (new StringBuffer()).append("").append(level0Threshold).toString(), 160, (36 * (row + 1) + (levelImageWidth >> 1)) - 1, 65, -1);
                    }
                    break;

                case 1: // '\001'
                    if(row != selectedItem)
                        graphics.drawImage(levelImage, 160, 36 * (row + 1), 17);
                    if(level1Unlocked == 1)
                    {
                        if(TileTypeLookup.countBombs(GameScene.bombOfStage9) < 4)
                            graphics.drawImage(bombsRedBoardImage, 252, 36 * (row + 1), 17);
                        else
                            graphics.drawImage(bombsBoardImage, 252, 36 * (row + 1), 17);
                        TextRenderer.drawString(graphics, fontId, (new StringBuffer()).append("").append(TileTypeLookup.countBombs(GameScene.bombOfStage9)).append(" / 4").toString(), 252, (36 * (row + 1) + (boardHeight >> 1)) - 1, 3, -1);
                    } else
                    {
                        graphics.drawImage(miniTntImage, 160, 36 * (row + 1) + (levelImageWidth >> 1), 17);
                        TextRenderer.drawString(graphics, fontId, (new StringBuffer()).append("").append(level1Threshold).toString(), 160, (36 * (row + 1) + (levelImageWidth >> 1)) - 1, 65, -1);
                    }
                    break;

                case 2: // '\002'
                    if(row != selectedItem)
                        graphics.drawImage(levelImage, 160, 36 * (row + 1), 17);
                    if(level2Unlocked == 1)
                    {
                        if(TileTypeLookup.countBombs(GameScene.bombOfStage10) < 4)
                            graphics.drawImage(bombsRedBoardImage, 68, 36 * (row + 1), 17);
                        else
                            graphics.drawImage(bombsBoardImage, 68, 36 * (row + 1), 17);
                        TextRenderer.drawString(graphics, fontId, (new StringBuffer()).append("").append(TileTypeLookup.countBombs(GameScene.bombOfStage10)).append(" / 4").toString(), 68, (36 * (row + 1) + (boardHeight >> 1)) - 1, 3, -1);
                    } else
                    {
                        graphics.drawImage(miniTntImage, 160, 36 * (row + 1) + (levelImageWidth >> 1), 17);
                        TextRenderer.drawString(graphics, fontId, (new StringBuffer()).append("").append(level2Threshold).toString(), 160, (36 * (row + 1) + (levelImageWidth >> 1)) - 1, 65, -1);
                    }
                    break;

                case 3: // '\003'
                    if(level3Unlocked == 1)
                    {
                        if(row == selectedItem)
                        {
                            graphics.drawImage(bossImage, 160, 36 * (row + 1), 17);
                        } else
                        {
                            // Map 2 reads codeDigits character 3 for its boss.
                            digitText = (new StringBuffer()).append("").append(GameScene.codeDigits.charAt(3)).toString();
                            if(digitText.equals("1"))
                                graphics.drawImage(bossHighlightImage, 160, 36 * (row + 1), 17);
                            else
                                graphics.drawImage(bossShadowImage, 160, 36 * (row + 1), 17);
                        }
                    } else
                    {
                        graphics.drawImage(bossLockedImage, 160, 36 * (row + 1), 17);
                    }
                    break;
                }
                break;

            case 3: // '\003'
                switch(row)
                {
                case 0: // '\0'
                    if(row != selectedItem || unlockedCount == 0)
                        graphics.drawImage(levelImage, 160, 36 * (row + 1), 17);
                    if(level0Unlocked == 1)
                    {
                        if(TileTypeLookup.countBombs(GameScene.bombOfStage12) < 4)
                            graphics.drawImage(bombsRedBoardImage, 68, 36 * (row + 1), 17);
                        else
                            graphics.drawImage(bombsBoardImage, 68, 36 * (row + 1), 17);
                        TextRenderer.drawString(graphics, fontId, (new StringBuffer()).append("").append(TileTypeLookup.countBombs(GameScene.bombOfStage12)).append(" / 4").toString(), 68, (36 * (row + 1) + (boardHeight >> 1)) - 1, 3, -1);
                    } else
                    {
                        graphics.drawImage(miniTntImage, 160, 36 * (row + 1) + (levelImageWidth >> 1), 17);
                        TextRenderer.drawString(graphics, fontId, (new StringBuffer()).append("").append(level0Threshold).toString(), 160, (36 * (row + 1) + (levelImageWidth >> 1)) - 1, 65, -1);
                    }
                    break;

                case 1: // '\001'
                    if(row != selectedItem)
                        graphics.drawImage(levelImage, 160, 36 * (row + 1), 17);
                    if(level1Unlocked == 1)
                    {
                        if(TileTypeLookup.countBombs(GameScene.bombOfStage13) < 4)
                            graphics.drawImage(bombsRedBoardImage, 252, 36 * (row + 1), 17);
                        else
                            graphics.drawImage(bombsBoardImage, 252, 36 * (row + 1), 17);
                        TextRenderer.drawString(graphics, fontId, (new StringBuffer()).append("").append(TileTypeLookup.countBombs(GameScene.bombOfStage13)).append(" / 4").toString(), 252, (36 * (row + 1) + (boardHeight >> 1)) - 1, 3, -1);
                    } else
                    {
                        graphics.drawImage(miniTntImage, 160, 36 * (row + 1) + (levelImageWidth >> 1), 17);
                        TextRenderer.drawString(graphics, fontId, (new StringBuffer()).append("").append(level1Threshold).toString(), 160, (36 * (row + 1) + (levelImageWidth >> 1)) - 1, 65, -1);
                    }
                    break;

                case 2: // '\002'
                    if(row != selectedItem)
                        graphics.drawImage(levelImage, 160, 36 * (row + 1), 17);
                    if(level2Unlocked == 1)
                    {
                        if(TileTypeLookup.countBombs(GameScene.bombOfStage14) < 4)
                            graphics.drawImage(bombsRedBoardImage, 68, 36 * (row + 1), 17);
                        else
                            graphics.drawImage(bombsBoardImage, 68, 36 * (row + 1), 17);
                        TextRenderer.drawString(graphics, fontId, (new StringBuffer()).append("").append(TileTypeLookup.countBombs(GameScene.bombOfStage14)).append(" / 4").toString(), 68, (36 * (row + 1) + (boardHeight >> 1)) - 1, 3, -1);
                    } else
                    {
                        graphics.drawImage(miniTntImage, 160, 36 * (row + 1) + (levelImageWidth >> 1), 17);
                        TextRenderer.drawString(graphics, fontId, (new StringBuffer()).append("").append(level2Threshold).toString(), 160, (36 * (row + 1) + (levelImageWidth >> 1)) - 1, 65, -1);
                    }
                    break;

                case 3: // '\003'
                    if(level3Unlocked == 1)
                    {
                        if(row == selectedItem)
                        {
                            graphics.drawImage(bossImage, 160, 36 * (row + 1), 17);
                        } else
                        {
                            // Map 3 uses bonusFlag instead of a codeDigits character.
                            if(bonusFlag == 1)
                                graphics.drawImage(bossHighlightImage, 160, 36 * (row + 1), 17);
                            else
                                graphics.drawImage(bossShadowImage, 160, 36 * (row + 1), 17);
                        }
                    } else
                    {
                        graphics.drawImage(bossLockedImage, 160, 36 * (row + 1), 17);
                    }
                    break;
                }
                break;
            }
        // The left soft-key hint appears only without touch. The back key always appears.
        if(!Config.touchEnabled)
            graphics.drawImage(leftButtonImage, 0, screenHeight, 36); // BOTTOM | LEFT
        graphics.drawImage(backButtonImage, screenWidth, screenHeight, 40); // BOTTOM | RIGHT
    }

    private void drawTitleBar(Graphics graphics, String title)
    {
        // The outer bar spans y from 10 - headerPadding to 28 + headerPadding. The 18 px inner bar
        // then covers its middle, leaving a border headerPadding px thick above and below.
        graphics.setColor(16564992);
        graphics.fillRect(0, 10 - headerPadding, 320, 18 + (headerPadding << 1));
        graphics.setColor(20860);
        graphics.fillRect(0, 10, 320, 18);
        byte state = GamePhase.language;
        // The title is centred at y 19, the middle of the inner bar. It is passed textWidth 0, so
        // it is always drawn in place and never scrolls.
        drawScrollText(graphics, 0, title, 160, 19, 3, -1, 0, 0);
    }

    public final void loadStateImages(int stateId)
    {
        // Loads the images each state needs into the shared static fields, mostly only when
        // missing, so images survive state changes until releaseImages. After every case, pending
        // keys and touch are cleared, so presses made while loading are dropped.
        switch(stateId)
        {
        case 0: // '\0'
            try
            {
                logoImage = Image.createImage("/renrolia.png");
            }
            catch(IOException e)
            {
                System.out.println("Error cargando LOGO");
            }
            break;

        case 2: // '\002'
            try
            {
                try
                {
                    if(backgroundImage == null)
                        backgroundImage = Image.createImage("/bg_menu.png");
                }
                catch(Exception e)
                {
                    System.out.println("Fondo de ASKSOUND no encontrado.");
                }
                leftButtonImage = Image.createImage("/sk_left.png");
                // If the box set is already loaded, the case ends here. leftButtonImage is
                // reloaded above regardless.
                if(boxLeftImage != null && boxCenterImage != null && boxLeftOffImage != null)
                    break;
                boxLeftImage = Image.createImage("/box_left.png");
                // boxLeftMirrored is the left cap mirrored with transform 2. drawMenuItems uses it
                // as the right cap of single-row menus.
                boxLeftMirrored = Image.createImage(boxLeftImage, 0, 0, boxLeftImage.getWidth(), boxLeftImage.getHeight(), 2);
                boxCenterImage = Image.createImage("/box_center.png");
                boxLeftOffImage = Image.createImage("/box_left_off.png");
                // The mirrored copy is not kept; the right edge is drawn with drawRegion
                Image.createImage(boxLeftOffImage, 0, 0, boxLeftImage.getWidth(), boxLeftImage.getHeight(), 2);
                boxCenterOffImage = Image.createImage("/box_center_off.png");
            }
            catch(Exception e)
            {
                System.out.println("Error cargando Asksound");
            }
            break;

        case 8: // '\b'
            try
            {
                arrowImage = Image.createImage("/arrow_right.png");
                Image.createImage(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 2);
                try
                {
                    if(backgroundImage == null)
                        backgroundImage = Image.createImage("/bg_menu.png");
                }
                catch(Exception e)
                {
                    System.out.println("Fondo de ABOUT no encontrado.");
                }
                backButtonImage = Image.createImage("/sk_back.png");
            }
            catch(IOException e) { }
            break;

        case 9: // '\t'
            try
            {
                try
                {
                    if(backgroundImage == null)
                        backgroundImage = Image.createImage("/bg_menu.png");
                }
                catch(Exception e)
                {
                    System.out.println("Fondo de HOW TO PLAY no encontrado.");
                }
                backButtonImage = Image.createImage("/sk_back.png");
                arrowImage = Image.createImage("/arrow_right.png");
                Image.createImage(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 2);
            }
            catch(IOException e) { }
            break;

        case 10: // '\n'
            try
            {
                try
                {
                    if(backgroundImage == null)
                        backgroundImage = Image.createImage("/bg_menu.png");
                }
                catch(Exception e)
                {
                    System.out.println("Fondo no encontrado.");
                }
                // The box set is reloaded as a whole when either the cap or the centre image is
                // missing.
                if(boxLeftImage == null || boxCenterImage == null)
                {
                    boxLeftImage = Image.createImage("/box_left.png");
                    boxLeftMirrored = Image.createImage(boxLeftImage, 0, 0, boxLeftImage.getWidth(), boxLeftImage.getHeight(), 2);
                    boxCenterImage = Image.createImage("/box_center.png");
                    boxLeftOffImage = Image.createImage("/box_left_off.png");
                    Image.createImage(boxLeftOffImage, 0, 0, boxLeftOffImage.getWidth(), boxLeftOffImage.getHeight(), 2);
                    boxCenterOffImage = Image.createImage("/box_center_off.png");
                }
                backButtonImage = Image.createImage("/sk_back.png");
                leftButtonImage = Image.createImage("/sk_left.png");
            }
            catch(IOException e) { }
            break;

        case 7: // '\007'
            try
            {
                try
                {
                    if(backgroundImage == null)
                        backgroundImage = Image.createImage("/bg_menu.png");
                }
                catch(Exception e)
                {
                    System.out.println("Fondo de LANGUAGE no encontrado.");
                }
                if(boxLeftImage == null || boxCenterImage == null)
                {
                    boxLeftImage = Image.createImage("/box_left.png");
                    boxLeftMirrored = Image.createImage(boxLeftImage, 0, 0, boxLeftImage.getWidth(), boxLeftImage.getHeight(), 2);
                    boxCenterImage = Image.createImage("/box_center.png");
                    boxLeftOffImage = Image.createImage("/box_left_off.png");
                    Image.createImage(boxLeftOffImage, 0, 0, boxLeftOffImage.getWidth(), boxLeftOffImage.getHeight(), 2);
                    boxCenterOffImage = Image.createImage("/box_center_off.png");
                }
                backButtonImage = Image.createImage("/sk_back.png");
                leftButtonImage = Image.createImage("/sk_left.png");
                arrowImage = Image.createImage("/arrow_right.png");
                Image.createImage(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 2);
            }
            catch(IOException e) { }
            break;

        case 14: // '\016'
            try
            {
                if(boxLeftImage == null || boxCenterImage == null)
                {
                    boxLeftImage = Image.createImage("/box_left.png");
                    boxLeftMirrored = Image.createImage(boxLeftImage, 0, 0, boxLeftImage.getWidth(), boxLeftImage.getHeight(), 2);
                    boxCenterImage = Image.createImage("/box_center.png");
                    boxLeftOffImage = Image.createImage("/box_left_off.png");
                    Image.createImage(boxLeftOffImage, 0, 0, boxLeftOffImage.getWidth(), boxLeftOffImage.getHeight(), 2);
                    boxCenterOffImage = Image.createImage("/box_center_off.png");
                }
                arrowImage = Image.createImage("/arrow_right.png");
                Image.createImage(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 2);
                backButtonImage = Image.createImage("/sk_back.png");
                if(leftButtonImage == null)
                    leftButtonImage = Image.createImage("/sk_left.png");
            }
            catch(IOException e) { }
            break;

        case 6: // '\006'
            try
            {
                try
                {
                    if(backgroundImage == null)
                        backgroundImage = Image.createImage("/bg_menu.png");
                }
                catch(Exception e)
                {
                    System.out.println("Fondo de EXIT no encontrado.");
                }
                if(boxLeftImage == null || boxCenterImage == null)
                {
                    boxLeftImage = Image.createImage("/box_left.png");
                    boxLeftMirrored = Image.createImage(boxLeftImage, 0, 0, boxLeftImage.getWidth(), boxLeftImage.getHeight(), 2);
                    boxCenterImage = Image.createImage("/box_center.png");
                    boxLeftOffImage = Image.createImage("/box_left_off.png");
                    Image.createImage(boxLeftOffImage, 0, 0, boxLeftOffImage.getWidth(), boxLeftOffImage.getHeight(), 2);
                    boxCenterOffImage = Image.createImage("/box_center_off.png");
                }
                if(leftButtonImage == null)
                    leftButtonImage = Image.createImage("/sk_left.png");
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
            break;

        case 4: // '\004'
            try
            {
                try
                {
                    if(backgroundImage == null)
                        backgroundImage = Image.createImage("/bg_menu.png");
                }
                catch(Exception e)
                {
                    System.out.println("Fondo no encontrado.");
                }
                // The title image is optional: a failure only prints, and paintState(4) checks it
                // for null.
                if(titleImage == null)
                    try
                    {
                        titleImage = Image.createImage("/titulo.png");
                    }
                    catch(Exception e)
                    {
                        System.out.println("Imágen del título no encontrada.");
                    }
                if(boxLeftImage == null || boxCenterImage == null || boxCenterOffImage == null)
                {
                    boxLeftImage = Image.createImage("/box_left.png");
                    boxLeftMirrored = Image.createImage(boxLeftImage, 0, 0, boxLeftImage.getWidth(), boxLeftImage.getHeight(), 2);
                    boxCenterImage = Image.createImage("/box_center.png");
                    boxLeftOffImage = Image.createImage("/box_left_off.png");
                    Image.createImage(boxLeftOffImage, 0, 0, boxLeftOffImage.getWidth(), boxLeftOffImage.getHeight(), 2);
                    boxCenterOffImage = Image.createImage("/box_center_off.png");
                }
                if(backButtonImage == null)
                    backButtonImage = Image.createImage("/sk_back.png");
                if(leftButtonImage == null)
                    leftButtonImage = Image.createImage("/sk_left.png");
                if(exitButtonImage == null)
                    exitButtonImage = Image.createImage("/sk_exit.png");
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
            break;

        case 5: // '\005'
            try
            {
                try
                {
                    if(backgroundImage == null)
                        backgroundImage = Image.createImage("/bg_menu.png");
                }
                catch(Exception e)
                {
                    System.out.println("Fondo de Opciones no encontrado.");
                }
                if(boxLeftImage == null || boxCenterImage == null)
                {
                    boxLeftImage = Image.createImage("/box_left.png");
                    boxLeftMirrored = Image.createImage(boxLeftImage, 0, 0, boxLeftImage.getWidth(), boxLeftImage.getHeight(), 2);
                    boxCenterImage = Image.createImage("/box_center.png");
                    boxLeftOffImage = Image.createImage("/box_left_off.png");
                    Image.createImage(boxLeftOffImage, 0, 0, boxLeftOffImage.getWidth(), boxLeftOffImage.getHeight(), 2);
                    boxCenterOffImage = Image.createImage("/box_center_off.png");
                }
                arrowImage = Image.createImage("/arrow_right.png");
                Image.createImage(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 2);
                backButtonImage = Image.createImage("/sk_back.png");
                leftButtonImage = Image.createImage("/sk_left.png");
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
            break;

        case 11: // '\013'
            try
            {
                try
                {
                    // Both character images and their StageLoader.toGrayscale variants are
                    // required. If any step fails, character choice is skipped: bombOfStage3
                    // becomes 0, it is saved, and map choice is requested at once.
                    jaxSelectedImage = Image.createImage("/jax_selected.png");
                    halSelectedImage = Image.createImage("/hal_selected.png");
                    jaxSelectedFlipped = StageLoader.toGrayscale(jaxSelectedImage);
                    halSelectedFlipped = StageLoader.toGrayscale(halSelectedImage);
                }
                catch(Exception e)
                {
                    System.out.println("Solo está disponible Jax :_(");
                    GameScene.bombOfStage3 = 0;
                    Config.keyFire = false;
                    Config.softKeyLeft = false;
                    TileTypeLookup.save(2);
                    Config.changeState(12, true);
                    return;
                }
                try
                {
                    // Loads the characters background into backgroundImage and keeps a mirrored
                    // copy, and paintState(11) draws both halves. On failure the gradient fallback
                    // is used when either field is null.
                    charsBackgroundImage = Image.createImage(backgroundImage = Image.createImage("/fondo_chars.png"), 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(), 2);
                }
                catch(Exception e) { }
                // Character and map choice load the sk_house image into backButtonImage, while
                // other states reload sk_back into it.
                backButtonImage = Image.createImage("/sk_house.png");
            }
            catch(IOException e) { }
            break;

        case 12: // '\f'
            try
            {
                try
                {
                    // Replaces the menu background with the grid image. If loading fails,
                    // backgroundImage keeps whatever it held, and the drawn grid is used only when
                    // it is null.
                    backgroundImage = Image.createImage("/grid.png");
                }
                catch(Exception e)
                {
                    System.out.println("Rejilla no encontrada. Se dibujará por software.");
                }
                map1SelectedImage = Image.createImage("/mapa1_selected.png");
                map2SelectedImage = Image.createImage("/mapa2_selected.png");
                map3SelectedImage = Image.createImage("/mapa3_selected.png");
                // Edition 1 uses the blocked versions of the bonus map images.
                if(Config.edition == 1)
                {
                    bonusSelectedImage = Image.createImage("/mapa_bonus_blocked_selected.png");
                    bonusImage = Image.createImage("/mapa_bonus_blocked.png");
                } else
                {
                    bonusSelectedImage = Image.createImage("/mapa_bonus_selected.png");
                    bonusImage = Image.createImage("/mapa_bonus.png");
                }
                map1Image = Image.createImage("/mapa1.png");
                map2Image = Image.createImage("/mapa2.png");
                map3Image = Image.createImage("/mapa3.png");
                arrowImage = Image.createImage("/arrow_right.png");
                Image.createImage(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 2);
                backButtonImage = Image.createImage("/sk_house.png");
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
            break;

        case 13: // '\r'
            try
            {
                try
                {
                    backgroundImage = Image.createImage("/grid.png");
                }
                catch(Exception e)
                {
                    System.out.println("Rejilla no encontrada. Se dibujará por software.");
                }
                backButtonImage = Image.createImage("/sk_back.png");
                if(leftButtonImage == null)
                    leftButtonImage = Image.createImage("/sk_left.png");
                metroLogoImage = Image.createImage("/fases/logo_metro.png");
                totalBombsImage = Image.createImage("/fases/total_bombs.png");
                phaseSelectedImage = Image.createImage("/fases/phase_selected.png");
                miniTntImage = Image.createImage("/fases/mini_tnt.png");
                bombsBoardImage = Image.createImage("/fases/bombs_board.png");
                bombsRedBoardImage = Image.createImage("/fases/bombs_red_board.png");
                // Loads the row tile, track line and boss images for the chosen map. The shadow
                // and highlight variants are derived from bossImage by StageLoader.
                switch(selectedLevel)
                {
                case 0: // '\0'
                    levelImage = Image.createImage("/fases/m1.png");
                    lineImage = Image.createImage("/fases/linea1.png");
                    bossImage = Image.createImage("/fases/boss1.png");
                    bossShadowImage = StageLoader.toGrayscale(bossImage);
                    bossLockedImage = Image.createImage("/fases/boss1_locked.png");
                    bossHighlightImage = StageLoader.applyTint(bossImage);
                    break;

                case 1: // '\001'
                    levelImage = Image.createImage("/fases/m2.png");
                    lineImage = Image.createImage("/fases/linea2.png");
                    bossImage = Image.createImage("/fases/boss2.png");
                    bossShadowImage = StageLoader.toGrayscale(bossImage);
                    bossLockedImage = Image.createImage("/fases/boss2_locked.png");
                    bossHighlightImage = StageLoader.applyTint(bossImage);
                    break;

                case 2: // '\002'
                    levelImage = Image.createImage("/fases/m3.png");
                    lineImage = Image.createImage("/fases/linea3.png");
                    bossImage = Image.createImage("/fases/boss_generico.png");
                    bossShadowImage = StageLoader.toGrayscale(bossImage);
                    bossLockedImage = Image.createImage("/fases/boss3_locked.png");
                    bossHighlightImage = StageLoader.applyTint(bossImage);
                    break;

                case 3: // '\003'
                    levelImage = Image.createImage("/fases/m4.png");
                    lineImage = Image.createImage("/fases/linea4.png");
                    bossImage = Image.createImage("/fases/boss4.png");
                    bossShadowImage = StageLoader.toGrayscale(bossImage);
                    bossLockedImage = Image.createImage("/fases/boss4_locked.png");
                    bossHighlightImage = StageLoader.applyTint(bossImage);
                    break;
                }
            }
            catch(IOException e) { }
            break;

        case 15: // '\017'
            try
            {
                if(backgroundImage == null)
                    backgroundImage = Image.createImage("/bg_menu.png");
            }
            catch(IOException e) { }
            break;
        }
        // Runs for every state, including those with no case above.
        Config.clearKeys();
        if(Config.touchEnabled)
            Config.clearTouch();
    }

    public final void releaseImages()
    {
        // Drops most image references and stops the particle effect, then requests garbage
        // collection. The loaders bring images back on the next state entry, since most of them
        // test for null before loading.
        logoImage = null;
        backgroundImage = null;
        exitButtonImage = null;
        boxLeftImage = null;
        boxLeftMirrored = null;
        boxCenterImage = null;
        boxLeftOffImage = null;
        boxCenterOffImage = null;
        titleImage = null;
        jaxSelectedImage = null;
        halSelectedImage = null;
        if(effects != null) {
            effects.active = false;
        }
        map1SelectedImage = null;
        map2SelectedImage = null;
        map3SelectedImage = null;
        bonusSelectedImage = null;
        map1Image = null;
        map2Image = null;
        map3Image = null;
        bonusImage = null;
        arrowImage = null;
        lineImage = null;
        metroLogoImage = null;
        totalBombsImage = null;
        levelImage = null;
        bossImage = null;
        miniTntImage = null;
        bombsBoardImage = null;
        bombsRedBoardImage = null;
        charsBackgroundImage = null;
        jaxSelectedFlipped = null;
        halSelectedFlipped = null;
        bossShadowImage = null;
        bossLockedImage = null;
        bossHighlightImage = null;
        System.gc();
    }

    private static void drawGrid(Graphics graphics, int cellWidth, int cellHeight)
    {
        // Grid drawn in code when grid.png is missing. Lines start one cell in, and those beyond
        // the screen are clipped. Example: 20 px cells give 17 vertical lines (x = 20..340) and 10
        // horizontal lines (y = 20..200).
        graphics.setColor(1924989);
        for(int i = 0; i < 320 / cellWidth + 1; i++)
            graphics.drawLine(cellWidth * (i + 1), 0, cellWidth * (i + 1), 180);

        for(int i = 0; i < 180 / cellHeight + 1; i++)
            graphics.drawLine(0, cellHeight * (i + 1), 320, cellHeight * (i + 1));

    }

    private void updateArrowOffset()
    {
        // The offset runs 0..20 and then restarts, a 21-step cycle. Right arrows draw at 300 +
        // offset and left arrows at 20 - offset, so the pair moves apart and snaps back.
        if(arrowOffset >= 20)
        {
            arrowOffset = 0;
            return;
        } else
        {
            arrowOffset++;
            return;
        }
    }

    private void drawButtonBox(Graphics g, int x, int y, int width, boolean active)
    {
        // If the off-state centre image is missing, the box set is loaded through the state-2
        // loader. That loader also clears pending keys and touch.
        if(boxCenterOffImage == null)
            loadStateImages(2);
        // The width limit is computed once: the screen minus two caps. Example: a 10 px cap gives
        // maxTextWidth 300 and sideMargin 10.
        if(maxTextWidth == 0 && boxLeftImage != null)
        {
            maxTextWidth = 320 - (boxLeftImage.getWidth() << 1);
            sideMargin = boxLeftImage.getWidth();
        }
        if(width >= maxTextWidth)
            width = maxTextWidth;
        if(active)
        {
            // An active box alternates between the lit and off images every blinkPeriod. An
            // inactive box always uses the off images.
            if(blinkOn)
            {
                // The left cap is anchored by its right edge at x - width/2, and the mirrored cap
                // by its left edge at x + width/2, so both sit just outside the span. Centre tiles
                // repeat from the left edge until they cover width; for example, width 160 with 16
                // px tiles draws 10 tiles.
                g.drawImage(boxLeftImage, x - (width >> 1), y, 10);
                for(int i = 0; i * boxCenterWidth < width; i++)
                    g.drawImage(boxCenterImage, (x - (width >> 1)) + i * boxCenterWidth, y, 6);

                g.drawRegion(boxLeftImage, 0, 0, boxLeftImage.getWidth(), boxLeftImage.getHeight(), 2, x + (width >> 1), y, 6);
            } else
            if(!blinkOn)
            {
                g.drawImage(boxLeftOffImage, x - (width >> 1), y, 10);
                for(int i = 0; i * boxCenterWidth < width; i++)
                    g.drawImage(boxCenterOffImage, (x - (width >> 1)) + i * boxCenterWidth, y, 6);

                g.drawRegion(boxLeftOffImage, 0, 0, boxLeftImage.getWidth(), boxLeftImage.getHeight(), 2, x + (width >> 1), y, 6);
            }
        } else
        {
            g.drawImage(boxLeftOffImage, x - (width >> 1), y, 10);
            for(int i = 0; i * boxCenterWidth < width; i++)
                g.drawImage(boxCenterOffImage, (x - (width >> 1)) + i * boxCenterWidth, y, 6);

            g.drawRegion(boxLeftOffImage, 0, 0, boxLeftImage.getWidth(), boxLeftImage.getHeight(), 2, x + (width >> 1), y, 6);
        }
    }

    private void drawMenuItems(Graphics g, int count, String options[])
    {
        try
        {
            // Draws count rows around y 90, rowSpacing apart, each at its own sliding x. Every box
            // is at least 160 px wide. The method also runs the blink timer and, with touch,
            // hit-tests the rows, so touch selection is set during painting.
            int verticalOffset = 0;
            // Languages 3, 4 and 5 drop the label by a quarter of the font height.
            if(GamePhase.language == 5 || GamePhase.language == 3 || GamePhase.language == 4)
                verticalOffset = g.getFont().getHeight() / 4;
            // Toggles the blink after more than blinkPeriod (300 ms) since the last toggle. Touch
            // forces it on, so a selected box stays lit.
            if(blinkOn)
            {
                if((int)System.currentTimeMillis() - lastBlinkTime > blinkPeriod)
                {
                    blinkOn = false;
                    lastBlinkTime = (int)System.currentTimeMillis();
                }
            } else
            if(!blinkOn && (int)System.currentTimeMillis() - lastBlinkTime > blinkPeriod)
            {
                blinkOn = true;
                lastBlinkTime = (int)System.currentTimeMillis();
            }
            if(Config.touchEnabled)
                blinkOn = true;
            switch(count)
            {
            case 1: // '\001'
            {
                // The single row is centred vertically and drawn with the plain box images,
                // without highlight. Its touch hit area is skipped in the language picker, where
                // handleMainMenuTouch reads the taps.
                int itemY = screenHeight >> 1;
                int boxWidth;
                if((boxWidth = TextRenderer.stringWidth(fontId, options[0])) < screenWidth >> 1)
                    boxWidth = screenWidth >> 1;
                g.drawImage(boxLeftImage, rowX0 - (boxWidth >> 1), itemY, 10);
                for(int i = 0; i * boxCenterWidth < boxWidth; i++)
                    g.drawImage(boxCenterImage, (rowX0 - (boxWidth >> 1)) + i * boxCenterWidth, itemY, 6);

                g.drawImage(boxLeftMirrored, rowX0 + (boxWidth >> 1), itemY, 6);
                drawScrollText(g, fontId, options[0], rowX0, itemY + verticalOffset, 3, -1, boxWidth, 1);
                if(Config.touchEnabled && Config.currentState != 7)
                    checkTouchArea(rowX0 - (boxWidth >> 1), itemY - (boxCenterHeight >> 1), boxWidth, boxCenterHeight, 1);
                break;
            }

            case 2: // '\002'
                for(int j = 0; j < count; j++)
                    switch(j)
                    {
                    case 0: // '\0'
                    {
                        // Two rows at 90 minus and plus half the spacing: y = 78 and 102.
                        int itemY = (screenHeight >> 1) - (rowSpacing >> 1);
                        int boxWidth;
                        if((boxWidth = TextRenderer.stringWidth(fontId, options[j])) < screenWidth >> 1)
                            boxWidth = screenWidth >> 1;
                        // While the pointer is down and no row has been hit, selection becomes -2
                        // so nothing is highlighted. checkTouchArea then selects the row under the
                        // pointer.
                        if(Config.pointerActive && !Config.itemTouched)
                            selectedItem = -2;
                        if(selectedItem == j)
                            drawButtonBox(g, rowX0, itemY, boxWidth, true);
                        else
                            drawButtonBox(g, rowX0, itemY, boxWidth, false);
                        drawScrollText(g, fontId, options[j], rowX0, itemY + verticalOffset, 3, -1, boxWidth, 1);
                        if(Config.touchEnabled)
                            checkTouchArea(rowX0 - (boxWidth >> 1), itemY - (boxCenterHeight >> 1), boxWidth, boxCenterHeight, j);
                        break;
                    }

                    case 1: // '\001'
                    {
                        int itemY1 = (screenHeight >> 1) + (rowSpacing >> 1);
                        int boxWidth1;
                        if((boxWidth1 = TextRenderer.stringWidth(fontId, options[j])) < screenWidth >> 1)
                            boxWidth1 = screenWidth >> 1;
                        if(Config.pointerActive && !Config.itemTouched)
                            selectedItem = -2;
                        if(selectedItem == j)
                            drawButtonBox(g, rowX1, itemY1, boxWidth1, true);
                        else
                            drawButtonBox(g, rowX1, itemY1, boxWidth1, false);
                        // Each row uses its own marquee slot (1, 2, ...), so long labels keep
                        // separate scroll positions.
                        drawScrollText(g, fontId, options[j], rowX1, itemY1 + verticalOffset, 3, -1, boxWidth1, 2);
                        if(Config.touchEnabled)
                            checkTouchArea(rowX0 - (boxWidth1 >> 1), itemY1 - (boxCenterHeight >> 1), boxWidth1, boxCenterHeight, j);
                        break;
                    }
                    }
                break;

            case 3: // '\003'
                for(int k = 0; k < count; k++)
                    switch(k)
                    {
                    case 0: // '\0'
                    {
                        // Three rows at y = 65, 90 and 115, one spacing apart.
                        int itemY = (screenHeight >> 1) - rowSpacing;
                        int boxWidth;
                        if((boxWidth = TextRenderer.stringWidth(fontId, options[k])) < screenWidth >> 1)
                            boxWidth = screenWidth >> 1;
                        if(Config.pointerActive && !Config.itemTouched)
                            selectedItem = -2;
                        if(selectedItem == k)
                            drawButtonBox(g, rowX0, itemY, boxWidth, true);
                        else
                            drawButtonBox(g, rowX0, itemY, boxWidth, false);
                        drawScrollText(g, fontId, options[k], rowX0, itemY + verticalOffset, 3, -1, boxWidth, 1);
                        if(Config.touchEnabled)
                            checkTouchArea(rowX0 - (boxWidth >> 1), itemY - (boxCenterHeight >> 1), boxWidth, boxCenterHeight, k);
                        break;
                    }

                    case 1: // '\001'
                    {
                        int itemY1 = screenHeight >> 1;
                        int boxWidth1;
                        if((boxWidth1 = TextRenderer.stringWidth(fontId, options[k])) < screenWidth >> 1)
                            boxWidth1 = screenWidth >> 1;
                        if(Config.pointerActive && !Config.itemTouched)
                            selectedItem = -2;
                        if(selectedItem == k)
                            drawButtonBox(g, rowX1, itemY1, boxWidth1, true);
                        else
                            drawButtonBox(g, rowX1, itemY1, boxWidth1, false);
                        drawScrollText(g, fontId, options[k], rowX1, itemY1 + verticalOffset, 3, -1, boxWidth1, 2);
                        if(Config.touchEnabled)
                            checkTouchArea(rowX0 - (boxWidth1 >> 1), itemY1 - (boxCenterHeight >> 1), boxWidth1, boxCenterHeight, k);
                        break;
                    }

                    case 2: // '\002'
                    {
                        int itemY2 = (screenHeight >> 1) + rowSpacing;
                        int boxWidth2;
                        if((boxWidth2 = TextRenderer.stringWidth(fontId, options[k])) < screenWidth >> 1)
                            boxWidth2 = screenWidth >> 1;
                        if(Config.pointerActive && !Config.itemTouched)
                            selectedItem = -2;
                        if(selectedItem == k)
                            drawButtonBox(g, rowX2, itemY2, boxWidth2, true);
                        else
                            drawButtonBox(g, rowX2, itemY2, boxWidth2, false);
                        drawScrollText(g, fontId, options[k], rowX2, itemY2 + verticalOffset, 3, -1, boxWidth2, 3);
                        if(Config.touchEnabled)
                            checkTouchArea(rowX0 - (boxWidth2 >> 1), itemY2 - (boxCenterHeight >> 1), boxWidth2, boxCenterHeight, k);
                        break;
                    }
                    }
                break;

            case 4: // '\004'
                for(int l = 0; l < count; l++)
                    switch(l)
                    {
                    case 0: // '\0'
                    {
                        // Four rows at y = 53, 78, 102 and 127: half a spacing either side of the
                        // centre, then one more spacing outward.
                        int itemY = (screenHeight >> 1) - (rowSpacing >> 1) - rowSpacing;
                        int boxWidth;
                        if((boxWidth = TextRenderer.stringWidth(fontId, options[l])) < screenWidth >> 1)
                            boxWidth = screenWidth >> 1;
                        if(Config.pointerActive && !Config.itemTouched)
                            selectedItem = -2;
                        if(selectedItem == l)
                            drawButtonBox(g, rowX0, itemY, boxWidth, true);
                        else
                            drawButtonBox(g, rowX0, itemY, boxWidth, false);
                        drawScrollText(g, fontId, options[l], rowX0, itemY + verticalOffset, 3, -1, boxWidth, 1);
                        if(Config.touchEnabled)
                            checkTouchArea(rowX0 - (boxWidth >> 1), itemY - (boxCenterHeight >> 1), boxWidth, boxCenterHeight, l);
                        break;
                    }

                    case 1: // '\001'
                    {
                        int itemY1 = (screenHeight >> 1) - (rowSpacing >> 1);
                        int boxWidth1;
                        if((boxWidth1 = TextRenderer.stringWidth(fontId, options[l])) < screenWidth >> 1)
                            boxWidth1 = screenWidth >> 1;
                        if(Config.pointerActive && !Config.itemTouched)
                            selectedItem = -2;
                        if(selectedItem == l)
                            drawButtonBox(g, rowX1, itemY1, boxWidth1, true);
                        else
                            drawButtonBox(g, rowX1, itemY1, boxWidth1, false);
                        drawScrollText(g, fontId, options[l], rowX1, itemY1 + verticalOffset, 3, -1, boxWidth1, 2);
                        if(Config.touchEnabled)
                            checkTouchArea(rowX0 - (boxWidth1 >> 1), itemY1 - (boxCenterHeight >> 1), boxWidth1, boxCenterHeight, l);
                        break;
                    }

                    case 2: // '\002'
                    {
                        int itemY2 = (screenHeight >> 1) + (rowSpacing >> 1);
                        int boxWidth2;
                        if((boxWidth2 = TextRenderer.stringWidth(fontId, options[l])) < screenWidth >> 1)
                            boxWidth2 = screenWidth >> 1;
                        if(Config.pointerActive && !Config.itemTouched)
                            selectedItem = -2;
                        if(selectedItem == l)
                            drawButtonBox(g, rowX2, itemY2, boxWidth2, true);
                        else
                            drawButtonBox(g, rowX2, itemY2, boxWidth2, false);
                        drawScrollText(g, fontId, options[l], rowX2, itemY2 + verticalOffset, 3, -1, boxWidth2, 3);
                        if(Config.touchEnabled)
                            checkTouchArea(rowX0 - (boxWidth2 >> 1), itemY2 - (boxCenterHeight >> 1), boxWidth2, boxCenterHeight, l);
                        break;
                    }

                    case 3: // '\003'
                    {
                        int itemY3 = (screenHeight >> 1) + (rowSpacing >> 1) + rowSpacing;
                        int boxWidth3;
                        if((boxWidth3 = TextRenderer.stringWidth(fontId, options[l])) < screenWidth >> 1)
                            boxWidth3 = screenWidth >> 1;
                        if(Config.pointerActive && !Config.itemTouched)
                            selectedItem = -2;
                        if(selectedItem == l)
                            drawButtonBox(g, rowX3, itemY3, boxWidth3, true);
                        else
                            drawButtonBox(g, rowX3, itemY3, boxWidth3, false);
                        drawScrollText(g, fontId, options[l], rowX3, itemY3 + verticalOffset, 3, -1, boxWidth3, 4);
                        if(Config.touchEnabled)
                            checkTouchArea(rowX0 - (boxWidth3 >> 1), itemY3 - (boxCenterHeight >> 1), boxWidth3, boxCenterHeight, l);
                        break;
                    }
                    }
                break;

            case 5: // '\005'
                for(int i1 = 0; i1 < count; i1++)
                {
                    int itemY;
                    int boxWidth;
                    switch(i1)
                    {
                    case 0: // '\0'
                        // Five rows at y = 40, 65, 90, 115 and 140. In this layout 'break' falls
                        // through to the shared checkTouchArea call after the switch, while
                        // 'continue' skips it.
                        itemY = (screenHeight >> 1) - (rowSpacing << 1);
                        if((boxWidth = TextRenderer.stringWidth(fontId, options[i1])) < screenWidth >> 1)
                            boxWidth = screenWidth >> 1;
                        if(Config.pointerActive && !Config.itemTouched)
                            selectedItem = -2;
                        if(selectedItem == i1)
                            drawButtonBox(g, rowX0, itemY, boxWidth, true);
                        else
                            drawButtonBox(g, rowX0, itemY, boxWidth, false);
                        drawScrollText(g, fontId, options[i1], rowX0, itemY + verticalOffset, 3, -1, boxWidth, 1);
                        if(Config.touchEnabled)
                            break;
                        continue;

                    case 1: // '\001'
                        itemY = (screenHeight >> 1) - rowSpacing;
                        if((boxWidth = TextRenderer.stringWidth(fontId, options[i1])) < screenWidth >> 1)
                            boxWidth = screenWidth >> 1;
                        if(Config.pointerActive && !Config.itemTouched)
                            selectedItem = -2;
                        if(selectedItem == i1)
                            drawButtonBox(g, rowX1, itemY, boxWidth, true);
                        else
                            drawButtonBox(g, rowX1, itemY, boxWidth, false);
                        drawScrollText(g, fontId, options[i1], rowX1, itemY + verticalOffset, 3, -1, boxWidth, 2);
                        if(Config.touchEnabled)
                            break;
                        continue;

                    case 2: // '\002'
                        itemY = screenHeight >> 1;
                        if((boxWidth = TextRenderer.stringWidth(fontId, options[i1])) < screenWidth >> 1)
                            boxWidth = screenWidth >> 1;
                        if(Config.pointerActive && !Config.itemTouched)
                            selectedItem = -2;
                        if(selectedItem == i1)
                            drawButtonBox(g, rowX2, itemY, boxWidth, true);
                        else
                            drawButtonBox(g, rowX2, itemY, boxWidth, false);
                        drawScrollText(g, fontId, options[i1], rowX2, itemY + verticalOffset, 3, -1, boxWidth, 3);
                        if(Config.touchEnabled)
                            break;
                        continue;

                    case 3: // '\003'
                    {
                        int itemY2 = (screenHeight >> 1) + rowSpacing;
                        int boxWidth2;
                        if((boxWidth2 = TextRenderer.stringWidth(fontId, options[i1])) < screenWidth >> 1)
                            boxWidth2 = screenWidth >> 1;
                        if(Config.pointerActive && !Config.itemTouched)
                            selectedItem = -2;
                        if(selectedItem == i1)
                            drawButtonBox(g, rowX3, itemY2, boxWidth2, true);
                        else
                            drawButtonBox(g, rowX3, itemY2, boxWidth2, false);
                        if(Config.touchEnabled)
                            drawScrollText(g, fontId, options[i1], rowX3 + verticalOffset, itemY2, 3, -1, boxWidth2, 4);
                        continue;
                    }

                    case 4: // '\004'
                        itemY = (screenHeight >> 1) + (rowSpacing << 1);
                        if((boxWidth = TextRenderer.stringWidth(fontId, options[i1])) < screenWidth >> 1)
                            boxWidth = screenWidth >> 1;
                        if(Config.pointerActive && !Config.itemTouched)
                            selectedItem = -2;
                        if(selectedItem == i1)
                            drawButtonBox(g, rowX4, itemY, boxWidth, true);
                        else
                            drawButtonBox(g, rowX4, itemY, boxWidth, false);
                        if(Config.touchEnabled)
                            drawScrollText(g, fontId, options[i1], rowX4, itemY + verticalOffset, 3, -1, boxWidth, 5);
                        break;

                    default:
                        continue;
                    }
                    checkTouchArea(rowX0 - (boxWidth >> 1), itemY - (boxCenterHeight >> 1), boxWidth, boxCenterHeight, i1);
                }
                return;

            default:
                return;
            }
        } catch(Exception e) { }
    }

    private void updateRowPositions()
    {
        // Every row eases toward x 160. Starting from the staggered positions set in enterState,
        // the rows arrive in order, top first.
        rowX0 = easeTowards(rowX0, 160, 20);
        rowX1 = easeTowards(rowX1, 160, 20);
        rowX2 = easeTowards(rowX2, 160, 20);
        rowX3 = easeTowards(rowX3, 160, 20);
        rowX4 = easeTowards(rowX4, 160, 20);
    }

    private void drawMenuBackground(Graphics graphics)
    {
        // The upper half is filled with Config.skyColor and the lower half with a fixed colour, as
        // a base under or in place of the image.
        graphics.setColor(Config.skyColor);
        graphics.fillRect(0, 0, 320, 90);
        graphics.setColor(921130);
        graphics.fillRect(0, 90, 320, 90);
        if(backgroundImage != null)
        {
            // Two copies 320 px apart, bottom-left anchored at the screen bottom, so the second
            // copy fills the gap the first leaves while scrolling.
            graphics.drawImage(backgroundImage, backgroundScrollX, 180, 36);
            graphics.drawImage(backgroundImage, backgroundScrollX + 320, 180, 36);
        } else
        {
            drawGradient(graphics, -14671744, 0, 0, 0, 320, 180, 32);
        }
        // Particles are painted over the background, under everything the state draws afterwards.
        if(effects != null && effects.active)
            effects.paint(graphics);
        // Scrolls 1 px per paint and snaps back at -320, so the two copies loop. The speed is
        // therefore tied to the paint rate.
        backgroundScrollX--;
        if(backgroundScrollX <= -320)
            backgroundScrollX = 0;
    }

    private static int easeTowards(int value, int limit, int rate)
    {
        // The value is nudged by 1 and then moved a fifth of the way to 160: (v * 80 + 3200) / 100
        // = v + (160 - v) / 5. Example: -80 -> -79 -> -31, then -30 -> 8. At 160 there is no nudge
        // and the result stays 160.
        if(value < 160)
            value++;
        return (value * 80 + 0xc80) / 100;
    }

    private static void drawGradient(Graphics graphics, int color, int x, int y, int z, int width, int height, int steps)
    {
        int[] startColor = {
            32, 32, 128
        };
        int[] endColor = {
            0, 0, 0
        };
        // The channels step in 16.16 fixed point from (32, 32, 128) toward black. Red and green
        // fall by 1 per band and blue by 4, so band 31 is (1, 1, 4).
        int step[] = {
            (endColor[0] - startColor[0] << 16) / 32, (endColor[1] - startColor[1] << 16) / 32, (endColor[2] - startColor[2] << 16) / 32
        };
        graphics.setColor(-14671744);
        graphics.fillRect(0, 0, 320, 180);
        for(int i = 0; i < 32; i++)
        {
            graphics.setColor(startColor[0] + ((i * step[0]) >> 16)  << 16 | startColor[1] + ((i * step[1]) >> 16) << 8 | startColor[2] + ((i * step[2]) >> 16));
            // Bands are 5 px high. The last band is 35 px, so 31 * 5 + 35 = 190 covers the full
            // 180 px screen.
            if(i != 31)
                graphics.fillRect(0, 0 + i * 5, 320, 5);
            else
                graphics.fillRect(0, 0 + i * 5, 320, 35);
        }

    }

    // Text wider than the box scrolls as a marquee clipped between the side margins
    private static void drawScrollText(Graphics graphics, int font, String text, int x, int y, int anchor, int color, int textWidth, int slot)
    {
        // Widths under 280 are drawn in place with the caller's anchor. Wider text is drawn
        // left-anchored at marqueeOffsets[slot], clipped to the band from sideMargin to 320 -
        // sideMargin.
        if(textWidth < 280)
        {
            TextRenderer.drawString(graphics, font, text, x, y, anchor, -1);
            return;
        }
        if(GamePhase.language != 5)
        {
            graphics.setClip(sideMargin, 0, 320 - (sideMargin << 1), 180);
            TextRenderer.drawString(graphics, font, text, marqueeOffsets[slot], y, 6, -1);
            // The full-screen clip is restored so later drawing is not cut off.
            graphics.setClip(0, 0, 320, 180);
            // Moves by 80 * frameTime / 1024 px per frame; for example, frameTime 50 gives 4000 >>
            // 10 = 3 px. Once the text's right end passes the left margin, it restarts at the
            // right margin.
            marqueeOffsets[slot] -= (80L * (long)(Config.frameTime)) >> 10;
            if(marqueeOffsets[slot] + textWidth < sideMargin)
                marqueeOffsets[slot] = 320 - sideMargin;
        } else
        {
            // Language 5 scrolls rightward. The text restarts just left of the left margin once it
            // moves past the right margin.
            graphics.setClip(sideMargin, 0, 320 - (sideMargin << 1), 180);
            TextRenderer.drawString(graphics, font, text, marqueeOffsets[slot], y, 6, -1);
            graphics.setClip(0, 0, 320, 180);
            marqueeOffsets[slot] += (80L * (long)(Config.frameTime)) >> 10;
            if(marqueeOffsets[slot] > 320 - sideMargin)
                marqueeOffsets[slot] = sideMargin - textWidth;
        }
    }

    private static void checkTouchArea(int x, int y, int width, int height, int index)
    {
        // Uses strict inequalities, so the edges of the rectangle do not count. A pointer inside
        // selects index even without a press, acting as a hover highlight. A fresh press also sets
        // fire, marks the touch used and sets itemTouched, which stops drawMenuItems resetting the
        // selection to -2.
        if(Config.pointerX > x && Config.pointerX < x + width && Config.pointerY > y && Config.pointerY < y + height)
        {
            selectedItem = index;
            if(Config.touchState == 1)
            {
                Config.keyFire = true;
                Config.touchState = 2;
                Config.itemTouched = true;
            }
        }
    }

    private static void handleMainMenuTouch()
    {
        // Splits the band y in (90 - h, 90 + h), where h is the soft-key height. Left of x 80
        // gives keyLeft, right of 240 gives keyRight, and the middle confirms through softKeyLeft.
        // Points exactly at 80 or 240 hit nothing.
        if(Config.pointerX < 80 && Config.pointerY < 90 + bottomButtonHeight && Config.pointerY > 90 - bottomButtonHeight && Config.touchState == 1)
        {
            Config.keyLeft = true;
            Config.touchState = 2;
        }
        if(Config.pointerX > 240 && Config.pointerY < 90 + bottomButtonHeight && Config.pointerY > 90 - bottomButtonHeight && Config.touchState == 1)
        {
            Config.keyRight = true;
            Config.touchState = 2;
        }
        if(Config.pointerX > 80 && Config.pointerX < 240 && Config.pointerY < 90 + bottomButtonHeight && Config.pointerY > 90 - bottomButtonHeight && Config.touchState == 1)
        {
            Config.softKeyLeft = true;
            Config.touchState = 2;
        }
    }

    private static void handleCharacterTouch()
    {
        try
        {
            // The upper half (pressY < 90) between x 32 and 288 picks 0, and the lower half above
            // the soft-key row picks 1. The choice goes into bombOfStage3, is saved, and map
            // choice follows. A failure, such as leftButtonImage not yet loaded, is caught and
            // printed.
            if(Config.pointerX > 32 && Config.pointerX < 288 && Config.pressY < 90 && Config.touchState == 1)
            {
                GameScene.bombOfStage3 = 0;
                TileTypeLookup.save(2);
                Config.changeState(12, true);
            }
            if(Config.pointerX > 32 && Config.pointerX < 288 && Config.pressY > 90 && Config.pressY < 180 - leftButtonImage.getHeight() && Config.touchState == 1)
            {
                GameScene.bombOfStage3 = 1;
                TileTypeLookup.save(2);
                Config.changeState(12, true);
            }
        }
        catch(Exception ex)
        {
            System.out.println("Error en táctil de elegir personaje");
        }
    }

    private static void handleMapTouch()
    {
        try
        {
            // The screen halves left and right of x 160, above the soft-key row, become keyLeft
            // and keyRight.
            if(Config.pointerX < 160 && Config.pressY < 180 - leftButtonImage.getHeight() && Config.touchState == 1)
            {
                Config.keyLeft = true;
                Config.touchState = 2;
            }
            if(Config.pointerX > 160 && Config.pressY < 180 - leftButtonImage.getHeight() && Config.touchState == 1)
            {
                Config.keyRight = true;
                Config.touchState = 2;
            }
        }
        catch(Exception ex)
        {
            System.out.println("Error en táctil de elegir mapa");
        }
    }

    private static void handleOptionsTouch()
    {
        try
        {
            // The left strip (x < 80) and right strip (x > 240) above the soft-key row give left
            // and right. In the middle strip, a tap on the soft-key row gives keyDown and uses up
            // the touch, so the up test fails; higher taps give keyUp.
            if(Config.pointerX < 80 && Config.pressY < 180 - leftButtonImage.getHeight() && Config.touchState == 1)
            {
                Config.keyLeft = true;
                Config.touchState = 2;
            }
            if(Config.pointerX > 240 && Config.pressY < 180 - leftButtonImage.getHeight() && Config.touchState == 1)
            {
                Config.keyRight = true;
                Config.touchState = 2;
            }
            if(Config.pointerX > 80 && Config.pointerX < 240 && Config.pressY > 180 - leftButtonImage.getHeight() && Config.touchState == 1)
            {
                Config.keyDown = true;
                Config.touchState = 2;
            }
            if(Config.pointerX > 80 && Config.pointerX < 240 && Config.pressY < 180 + leftButtonImage.getHeight() && Config.touchState == 1)
            {
                Config.keyUp = true;
                Config.touchState = 2;
            }
        }
        catch(Exception ex)
        {
            System.out.println("Error en táctil de elegir mapa");
        }
    }

    private static void handleLevelSelectTouch()
    {
        try
        {
            int width = phaseSelectedImage.getWidth();
            int height = phaseSelectedImage.getHeight();
            // Hit boxes for the four rows start at y 36, 72, 108 and 144, take the highlight
            // image's height, and span x from 160 - w to 160 + w. Only rows below unlockedCount
            // respond. This runs after the fire check in updateState(13), so a fire set here is
            // handled on the next update.
            if(Config.pointerX > 160 - width && Config.pointerX < width + 160 && Config.pointerY > 36 && Config.pointerY < height + 36 && unlockedCount > 0)
            {
                selectedItem = 0;
                if(Config.touchState == 1)
                {
                    Config.keyFire = true;
                    Config.touchState = 2;
                }
            }
            if(Config.pointerX > 160 - width && Config.pointerX < width + 160 && Config.pointerY > 72 && Config.pointerY < height + 72 && 1 < unlockedCount)
            {
                selectedItem = 1;
                if(Config.touchState == 1)
                {
                    Config.keyFire = true;
                    Config.touchState = 2;
                }
            }
            if(Config.pointerX > 160 - width && Config.pointerX < width + 160 && Config.pointerY > 108 && Config.pointerY < height + 108 && 2 < unlockedCount)
            {
                selectedItem = 2;
                if(Config.touchState == 1)
                {
                    Config.keyFire = true;
                    Config.touchState = 2;
                }
            }
            if(Config.pointerX > 160 - width && Config.pointerX < width + 160 && Config.pointerY > 144 && Config.pointerY < height + 144 && 3 < unlockedCount)
            {
                selectedItem = 3;
                if(Config.touchState == 1)
                {
                    Config.keyFire = true;
                    Config.touchState = 2;
                }
            }
        }
        catch(Exception ex)
        {
            System.out.println("Error en táctil de elegir fase");
        }
    }

}
