/*
 * Runs every front-end menu of the game as one state machine keyed by integer state ids: logo,
 * music prompt, main menu, options, language, exit confirmation, about and credits, how to play,
 * new game, character choice, map choice, phase choice, a menu shown over a level (14) and a text
 * message (15). For each state, loadImages fills static image fields, enterState resets the cursor
 * and computes per-state data, updateState turns the key and touch flags held in Constants into
 * cursor moves and Constants.requestScreen calls, and paintState draws the result. Handlers clear
 * each input flag once they consume it, and the touch helpers turn taps into those same flags. The
 * static cursor, the sliding button rows and the label marquee offsets are shared by every state.
 */
package com.renrolia.finalkombat2;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ParticleEffects;
import unnamed.Audio;
import unnamed.StringTable;

/**
 * Images live in static fields, so they outlast a single instance and a single state; most loaders
 * test for null to skip work, and releaseImages clears most of them. enterState(13) reads the
 * heights of phaseBoardImage and bombsBoardImage, so loadImages(13) must have run before it.
 */
public final class MenuScreen extends BaseScreen {
    
    /**
     * Logical screen size, fixed at 128 by 160 by the constructor. Many draw calls use the
     * literals 128, 160, 64 and 80 directly instead of these fields, so the two must stay in step.
     */
    private static int screenWidth;
    private static int screenHeight;
    /**
     * Index 0 to 3 of the map picked on state 12, copied from the cursor there. State 13 uses it
     * to choose the phase costs, the board, line and boss images, the bomb fields read and the
     * stage slot started.
     */
    private static int selectedCharacter = 0;
    /**
     * Set by row 2 of the menu over a level; while true that menu shows the leave confirmation and
     * only OK and Back are handled.
     */
    private boolean exitRequested = false;
    /**
     * Becomes true when the hidden key sequence on state 8 completes and switches the about page
     * to three credits pages. Only Back on state 8 clears it.
     */
    private static boolean creditsScrolling = false;
    /**
     * Current credits page, 0 to 2; left and right change it only while creditsScrolling is set,
     * and Back resets it to 0.
     */
    private int creditsPage = 0;
    private int scrollOffsetH = 0;
    /**
     * Font index handed to TextRenderer for button labels, counters and costs.
     */
    private int fontId = 1;
    /**
     * On state 10, true while the warning that a new game erases progress is shown; OK then wipes
     * the save data and Back hides the warning again.
     */
    private boolean showingMessage = false;
    /**
     * Shared particle effect drawn behind the menus; built on the first entry to a state below 11
     * and afterwards only switched on or off.
     */
    private static ParticleEffects effects;
    /**
     * Last state given to enterState. It is read only by the bottom soft-key check at the end of
     * updateState, which is skipped for states 2 and 3.
     */
    private int screenState;
    /**
     * Selected row or item of whichever menu is showing, reset by each enterState. drawButtons
     * sets it to -2 while a press has not yet landed on a button, so no row is highlighted until
     * hitRegion picks one.
     */
    public static int cursor = -1;
    /**
     * Height of bombsBoardImage, measured in enterState(13); half of it centres the bomb count
     * text on its board.
     */
    private static int boardHeight;
    /**
     * Holds one character of LevelScene.bombCode while the boss row is drawn, compared against
     * "1".
     */
    private String bombLabel = "";
    /**
     * Read by drawPhaseBoard only for map 3: a value of 1 draws the unselected boss row with the
     * tinted image. Starting a new game resets it to 0.
     */
    public static int bonusFlag = 0;
    /**
     * PresentScreen created on entry to state 3; update and paint of that state are forwarded to
     * it until it reports finished.
     */
    private Screen subScreen;
    /**
     * Image cache filled per state by loadImages. boxLeftMirrorImage, boxLeftOffMirrorImage and
     * arrowLeftImage come from Image.createImage with transform 2, the MIDP Sprite.TRANS_MIRROR
     * horizontal flip; jaxMirrorImage, halMirrorImage and bossMirrorImage instead come from
     * LevelAssets.toGrayscale, and bossAltImage from LevelAssets.toTint.
     */
    private static Image logoImage;
    private static Image backgroundImage;
    private static Image titleImage;
    private static Image jaxImage;
    private static Image jaxMirrorImage;
    private static Image halImage;
    private static Image halMirrorImage;
    private static Image map1SelectedImage;
    private static Image map1Image;
    private static Image map2SelectedImage;
    private static Image map2Image;
    private static Image map3SelectedImage;
    private static Image map3Image;
    private static Image bonusSelectedImage;
    private static Image bonusImage;
    private static Image logoMetroImage;
    private static Image lineImage;
    private static Image arrowRightImage;
    private static Image arrowLeftImage;
    private static Image backImage;
    private static Image leftPanelImage;
    private static Image boxLeftImage;
    private static Image boxLeftMirrorImage;
    private static Image boxCenterImage;
    private static Image boxLeftOffImage;
    private static Image boxLeftOffMirrorImage;
    private static Image boxCenterOffImage;
    private static Image exitImage;
    private static Image totalBombsImage;
    private static Image phaseBoardImage;
    private static Image bossImage;
    private static Image bossMirrorImage;
    private static Image bossLockedImage;
    private static Image miniTntImage;
    private static Image bombsBoardImage;
    private static Image bombsRedBoardImage;
    private static Image charsBackgroundImage;
    private static Image phaseSelectedImage;
    private static Image bossAltImage;
    /**
     * True when the language menu was opened by the startup flow of state 0. Confirming then
     * continues to state 2, while Back is ignored and the back soft-key image is not drawn.
     */
    private boolean pendingReturn = false;
    /**
     * Language id restored when the language menu is left with Back; it is set when options opens
     * that menu and again when a language is confirmed.
     */
    private static int lastMenuChoice = 0;
    /**
     * Progress 0 to 5 through the hidden right, left, right, left, right sequence on state 8; Back
     * on that screen resets it to 0.
     */
    private static int creditsStep = 0;
    /**
     * Set by Up at the last step of the sequence together with Constants.bombCount 999; here it
     * only adds a line of text on state 8 and is never cleared in this class.
     */
    private static boolean winFlag = false;
    /**
     * Set by Down at the last step of the sequence together with Constants.godModeOn; like winFlag
     * it only adds a line of text here and is never cleared in this class.
     */
    private static boolean godFlag = false;
    private int lastCharacter = 0;
    /**
     * Arrow bob offset cycling 0 to 8 through advanceAnimation; right arrows are drawn at x 120
     * plus it and left arrows at x 8 minus it, so both move outward together.
     */
    private int animFrame = 0;
    /**
     * Height of phaseBoardImage, measured in enterState(13); half of it places the lock icon and
     * the cost of a locked row on the board.
     */
    private int phaseBoardHeight;
    /**
     * Thickness of the border drawn above and below the 16-pixel title band; with 2 the border
     * spans y 6 to 26 around the band at y 8 to 24.
     */
    private int titleBarHalf = 2;
    /**
     * Per-row unlock flags of the phase menu, 1 when unlocked; row 3 is the boss row. Recomputed
     * on every entry to state 13.
     */
    private int unlockedRow0;
    private int unlockedRow1;
    private int unlockedRow2;
    private int unlockedRow3;
    /**
     * Number of unlocked phase rows. Every cost list ascends, so unlocked rows always form a
     * prefix, and the cursor bound availableCount - 1 reaches exactly those rows.
     */
    private static int availableCount = 0;
    /**
     * Thresholds on LevelScene.savedSlot for the four phase rows of the current map; a locked row
     * shows its threshold beside the lock icon.
     */
    private int cost0;
    private int cost1;
    private int cost2;
    private int cost3;
    /**
     * Widest a button may be drawn: 128 minus two end caps, computed lazily in drawMenuButton once
     * boxLeftImage exists.
     */
    private static int maxBoxWidth;
    /**
     * Width of one button end cap; it is also the margin on each side of the clip used for
     * scrolling labels.
     */
    public static int boxEdgeWidth;
    /**
     * Vertical distance between button rows; many layouts step by half of it, 11 pixels.
     */
    private static int rowSpacing = 22;
    /**
     * Tile width and height of boxCenterImage, measured in enterState. The width is the step of
     * every centre-tiling loop and the height sizes the touch hit boxes of buttons.
     */
    private static int boxCenterWidth;
    private static int boxHeight;
    /**
     * Highlight phase of the selected button, flipped by drawButtons every blinkPeriodMs; touch
     * mode pins it on.
     */
    private static boolean blinkOn = false;
    /**
     * Time of the last blink flip, truncated to int. Subtracting two truncated times still gives
     * the right interval, because int subtraction wraps the same way the truncation does.
     */
    private int blinkTimeMs = (int)System.currentTimeMillis();
    /**
     * Blink half-period in milliseconds: the highlight stays on for about 300 ms, then off for
     * about 300 ms.
     */
    private int blinkPeriodMs = 300;
    /**
     * Horizontal centres of the five button rows. enterState parks them off screen to the left, 64
     * pixels apart, and scrollRows eases each toward x 64, so the rows slide in one after another.
     */
    private int row0Y;
    private int row1Y;
    private int row2Y;
    private int row3Y;
    private int row4Y;
    /**
     * Horizontal offset of the scrolling background, stepped from 0 down to -127 by drawBackground
     * and then reset to 0.
     */
    private int backgroundScroll = 0;
    /**
     * Marquee x position per label slot 0 to 5. drawButtons uses slot i + 1 for row i, so each row
     * scrolls on its own and keeps its position from frame to frame.
     */
    public static int[] scrollOffsets = new int[6];
    /**
     * Size of leftPanelImage, measured lazily at the end of updateState; it defines the two
     * bottom-corner touch soft keys and the band height used by handleMainTouch.
     */
    private static int bottomImageWidth;
    private static int bottomImageHeight;
    
    /**
     * Fixes the logical screen at 128 by 160; everything else is set up per state by loadImages
     * and enterState.
     */
    public MenuScreen() {
        MenuScreen.screenWidth = 128;
        MenuScreen.screenHeight = 160;
    }
    
    /**
     * Prepares a state on entry: parks the slide-in rows off screen, switches the shared particle
     * effect, measures the button tile once, then sets the cursor and any per-state data.
     */
    public final void enterState(final int state) {
        super.enterState(state);
        // Rows start at x -32, -96, -160, -224 and -288. Through easeRow, row 0 reaches -12, 4, 16
        // and 26 on its first four updates, and each later row trails the one before it.
        row0Y = -32;
        row1Y = row0Y - 64;
        row2Y = row1Y - 64;
        row3Y = row2Y - 64;
        row4Y = row3Y - 64;
        // Only states below 11 show the particle effect; for the others the effect object is kept
        // but disabled.
        if (state < 11) {
            if (effects == null) {
                effects = new ParticleEffects(30);
            }
            effects.enabled = true;
        }
        else if (effects != null) {
            effects.enabled = false;
        }
        // Measured the first time any state is entered after boxCenterImage has loaded; until then
        // boxCenterWidth and boxHeight stay 0.
        if (MenuScreen.boxCenterWidth == 0 && MenuScreen.boxCenterImage != null) {
            MenuScreen.boxCenterWidth = MenuScreen.boxCenterImage.getWidth();
            MenuScreen.boxHeight = MenuScreen.boxCenterImage.getHeight();
        }
        switch (state) {
            // States 14 and 15 open with the first row selected.
            case 14: {
                this.screenState = 14;
                MenuScreen.cursor = 0;
                return;
            }
            case 15: {
                this.screenState = 15;
                MenuScreen.cursor = 0;
                return;
            }
            // Startup: plays track 1, loads the stored settings, then plays track 2. The move to
            // the next screen happens in updateState once isWaiting turns false.
            case 0: {
                Audio.playTrack(1);
                Constants.loadSettings();
                Audio.playTrack(2);
                this.screenState = 0;
                return;
            }
            case 2: {
                screenState = 2;
                cursor = 0;
                return;
            }
            case 4: {
                screenState = 4;
                cursor = 0;
                return;
            }
            case 5: {
                screenState = 5;
                cursor = 0;
                return;
            }
            case 6: {
                screenState = 6;
                cursor = 0;
                return;
            }
            // Language menu opens on the language in force, so the first left or right steps away
            // from it.
            case 7: {
                this.screenState = 7;
                MenuScreen.cursor = GameSettings.languageId;
                this.animFrame = 0;
                return;
            }
            case 8: {
                screenState = 8;
                cursor = 0;
                return;
            }
            // State 3 hands update and paint to a new PresentScreen; Constants.prepareSubScreen
            // runs before it is built and loaded.
            case 3: {
                Constants.prepareSubScreen();
                this.subScreen = new PresentScreen();
                this.subScreen.load();
                return;
            }
            // Cases 9, 10 and 11 fall through, so entering 9 or 10 ends with screenState 11 and
            // cursor 0, and showingMessage is cleared for both.
            case 9: {
                screenState = 9;
                cursor = 0;
            }
            // falls through
            case 10: {
                screenState = 10;
                cursor = 0;
                showingMessage = false;
            }
            // falls through
            case 11: {
                this.screenState = 11;
                MenuScreen.cursor = 0;
                return;
            }
            // Phase menu: picks the four cost thresholds of the chosen map, then unlocks each row
            // whose cost LevelScene.savedSlot has reached and counts them.
            case 13: {
                this.unlockedRow0 = this.unlockedRow1 = this.unlockedRow2 = this.unlockedRow3 = 0;
                availableCount = 0;
                // Example: map 1 with savedSlot 13 has costs 9, 12, 15 and 16, so rows 0 and 1
                // unlock and availableCount becomes 2.
                switch (selectedCharacter) {
                    case 0: {
                        this.cost0 = 0;
                        this.cost1 = 2;
                        this.cost2 = 5;
                        this.cost3 = 6;
                        break;
                    }
                    case 1: {
                        this.cost0 = 9;
                        this.cost1 = 12;
                        this.cost2 = 15;
                        this.cost3 = 16;
                        break;
                    }
                    case 2: {
                        this.cost0 = 20;
                        this.cost1 = 24;
                        this.cost2 = 29;
                        this.cost3 = 35;
                        break;
                    }
                    case 3: {
                        this.cost0 = 0;
                        this.cost1 = 15;
                        this.cost2 = 29;
                        this.cost3 = 33;
                        break;
                    }
                }
                // Map 0 always unlocks its first row regardless of savedSlot. The other maps test
                // row 0 like any other row; for map 3, with cost 0, that passes whenever savedSlot
                // is not negative.
                if (selectedCharacter == 0) {
                    this.unlockedRow0 = 1;
                    ++availableCount;
                    if (LevelScene.savedSlot >= this.cost1) {
                        this.unlockedRow1 = 1;
                        ++availableCount;
                    }
                    if (LevelScene.savedSlot >= this.cost2) {
                        this.unlockedRow2 = 1;
                        ++availableCount;
                    }
                    if (LevelScene.savedSlot >= this.cost3) {
                        this.unlockedRow3 = 1;
                        ++availableCount;
                    }
                }
                else {
                    if (LevelScene.savedSlot >= this.cost0) {
                        this.unlockedRow0 = 1;
                        ++availableCount;
                    }
                    if (LevelScene.savedSlot >= this.cost1) {
                        this.unlockedRow1 = 1;
                        ++availableCount;
                    }
                    if (LevelScene.savedSlot >= this.cost2) {
                        this.unlockedRow2 = 1;
                        ++availableCount;
                    }
                    if (LevelScene.savedSlot >= this.cost3) {
                        this.unlockedRow3 = 1;
                        ++availableCount;
                    }
                }
                this.screenState = 13;
                MenuScreen.cursor = 0;
                // These reads need loadImages(13) to have set phaseBoardImage and bombsBoardImage
                // already.
                this.phaseBoardHeight = MenuScreen.phaseBoardImage.getHeight();
                MenuScreen.boardHeight = MenuScreen.bombsBoardImage.getHeight();
                return;
            }
            case 12: {
                this.screenState = 12;
                // Map menu opens on the previously chosen map when there is any saved progress,
                // otherwise on map 0.
                MenuScreen.cursor = ((LevelScene.savedSlot > 0) ? MenuScreen.selectedCharacter : 0);
                this.animFrame = 0;
                return;
            }
        }
    }
    
    /**
     * Runs one frame of logic for the given state: advances the particle effect, handles that
     * state's keys and touches, then turns taps on the bottom corners into OK and Back flags.
     */
    public final void updateState(final int state) {
        super.updateState(state);
        if (effects != null && effects.enabled) {
            // Effects advance by Constants.frameTimeMs on every update while enabled, whatever the
            // state.
            effects.update(Constants.frameTimeMs, 1);
        }
        switch (state) {
            case 0: {
                // Waits for the base screen before leaving the logo. skipLanguageMenu goes
                // straight to the music prompt (2); otherwise an unsaved language sends the player
                // to the language menu (7) first.
                if (!this.isWaiting()) {
                    if (Constants.skipLanguageMenu) {
                        Constants.requestScreen(2, true);
                        break;
                    }
                    if (!Audio.languageSaved) {
                        Constants.requestScreen(7, true);
                        // pendingReturn makes the language menu continue to state 2 on confirm
                        // instead of returning to options.
                        this.pendingReturn = true;
                        break;
                    }
                    Constants.requestScreen(2, true);
                }
                break;
            }
            // Menu shown over a level with rows 0 to 2: row 0 calls LevelScene.finishLevel, row 1
            // toggles music with select, left or right, and row 2 asks for confirmation before
            // leaving.
            case 14: {
                // While the confirmation is up, OK clears level assets, resets sound, reloads the
                // bomb value and opens the phase menu (13); Back only dismisses it.
                if (this.exitRequested) {
                    if (Constants.okPressed) {
                        this.exitRequested = false;
                        Constants.okPressed = false;
                        LevelAssets.clearAll();
                        SoundManager.reset();
                        LevelScene.loadBombValue();
                        Constants.requestScreen(13, true);
                    }
                    if (Constants.backPressed) {
                        Constants.backPressed = false;
                        this.exitRequested = false;
                    }
                }
                else {
                    if (Constants.touchMode) {
                        // A fresh press on the middle row band, y strictly between 69 and 91 with
                        // rowSpacing 22, acts as left or right on the music row; x exactly 64
                        // triggers neither side.
                        if (Constants.touchX < 64 && Constants.touchYAdjusted > 80 - (MenuScreen.rowSpacing >> 1) && Constants.touchYAdjusted < 80 + (MenuScreen.rowSpacing >> 1) && Constants.touchState == 1) {
                            MenuScreen.cursor = 1;
                            Constants.leftPressed = true;
                            Constants.touchState = 2;
                        }
                        if (Constants.touchX > 64 && Constants.touchYAdjusted > 80 - (MenuScreen.rowSpacing >> 1) && Constants.touchYAdjusted < 80 + (MenuScreen.rowSpacing >> 1) && Constants.touchState == 1) {
                            MenuScreen.cursor = 1;
                            Constants.rightPressed = true;
                            Constants.touchState = 2;
                        }
                    }
                    if (Constants.downPressed) {
                        // Keys keep the cursor within 0 to 2.
                        if (MenuScreen.cursor < 2) {
                            ++MenuScreen.cursor;
                        }
                        Constants.downPressed = false;
                    }
                    if (Constants.upPressed) {
                        if (MenuScreen.cursor > 0) {
                            --MenuScreen.cursor;
                        }
                        Constants.upPressed = false;
                    }
                    // Right only acts on the music row, so it cannot trigger row 0 or row 2.
                    if (MenuScreen.cursor != 1) {
                        Constants.rightPressed = false;
                    }
                    if (Constants.selectPressed || Constants.rightPressed) {
                        // Row 0 calls LevelScene.finishLevel and, for stage slot 3 or 11, restarts
                        // bossA or bossC from LevelScene.timerMark; row 1 flips the music flag;
                        // row 2 raises the confirmation.
                        switch (MenuScreen.cursor) {
                            case 0: {
                                LevelScene.finishLevel();
                                if (Constants.stageSlot != 3) {
                                    if (Constants.stageSlot == 11) {
                                        LevelScene.bossC.start(LevelScene.timerMark);
                                        break;
                                    }
                                    break;
                                } else {
                                    LevelScene.bossA.start(LevelScene.timerMark);
                                    break;
                                }
                            }
                            case 1: {
                                if (SoundManager.musicOn) {
                                    SoundManager.musicOn = false;
                                    break;
                                } else {
                                    SoundManager.musicOn = true;
                                    break;
                                }
                            }
                            case 2: {
                                this.exitRequested = true;
                                break;
                            }
                        }
                        Constants.selectPressed = false;
                        Constants.rightPressed = false;
                    }
                    // Left flips music on row 1 just as right does; on other rows it is only
                    // consumed.
                    if (Constants.leftPressed) {
                        if (MenuScreen.cursor == 1) {
                            if (SoundManager.musicOn) {
                                SoundManager.musicOn = false;
                            } else {
                                SoundManager.musicOn = true;
                            }
                        }
                        Constants.leftPressed = false;
                    }
                    // Back does the same as row 0, including the boss restart for stage slots 3
                    // and 11.
                    if (Constants.backPressed) {
                        LevelScene.finishLevel();
                        if (Constants.stageSlot != 3) {
                            if (Constants.stageSlot == 11) {
                                LevelScene.bossC.start(LevelScene.timerMark);
                            }
                        } else {
                            LevelScene.bossA.start(LevelScene.timerMark);
                        }
                        Constants.backPressed = false;
                    }
                }
                // Slides the buttons in and bobs the arrows on every frame of this menu.
                this.scrollRows();
                this.advanceAnimation();
                break;
            }
            case 3: {
                // Ticks the PresentScreen; once it reports finished, a pending screen id below 3
                // is replaced by the main menu (4), and any other id is requested as is.
                this.subScreen.update(Constants.frameTimeMs);
                if (this.subScreen.isFinished()) {
                    if (Constants.pendingScreen < 3) {
                        Constants.requestScreen(4, true);
                        break;
                    }
                    Constants.requestScreen(Constants.pendingScreen, true);
                    break;
                }
                break;
            }
            // Two-row music prompt: row 0 sets music off and row 1 sets it on. Either choice plays
            // sfx 2, then opens the PresentScreen (3) when progressLevel is 0 and the main menu
            // otherwise.
            case 2: {
                if (Constants.upPressed) {
                    if (MenuScreen.cursor > 0) {
                        --MenuScreen.cursor;
                    }
                    Constants.upPressed = false;
                }
                if (Constants.downPressed) {
                    // The test cursor <= 0 on a two-row menu keeps the cursor within 0 to 1; the
                    // other two-row menus use the same pattern.
                    if (MenuScreen.cursor <= 0) {
                        ++MenuScreen.cursor;
                    }
                    Constants.downPressed = false;
                }
                if (Constants.selectPressed || Constants.okPressed) {
                    switch (MenuScreen.cursor) {
                        case 0: {
                            SoundManager.musicOn = false;
                            break;
                        }
                        case 1: {
                            SoundManager.musicOn = true;
                            break;
                        }
                    }
                    Audio.playSfx(2);
                    if (Constants.progressLevel == 0) {
                        Constants.requestScreen(3, true);
                    }
                    else {
                        Constants.requestScreen(4, true);
                    }
                    Constants.selectPressed = false;
                    Constants.okPressed = false;
                }
                this.scrollRows();
                break;
            }
            // Main menu with rows 0 to 3 opening new game (10), options (5), how to play (9) and
            // about (8); Back opens the exit confirmation (6).
            case 4: {
                if (Constants.downPressed) {
                    if (MenuScreen.cursor < 3) {
                        ++MenuScreen.cursor;
                    }
                    Constants.downPressed = false;
                }
                if (Constants.upPressed) {
                    if (MenuScreen.cursor > 0) {
                        --MenuScreen.cursor;
                    }
                    Constants.upPressed = false;
                }
                if (Constants.selectPressed) {
                    switch (MenuScreen.cursor) {
                        case 1: {
                            Constants.requestScreen(5, false);
                            // Sets touchState to 2 so the press that chose options is not acted on
                            // again by the options touch checks, which require touchState 1.
                            if (Constants.touchMode) {
                                Constants.touchState = 2;
                                break;
                            }
                            break;
                        }
                        case 0: {
                            Constants.requestScreen(10, false);
                            break;
                        }
                        case 2: {
                            Constants.requestScreen(9, false);
                            break;
                        }
                        case 3: {
                            Constants.requestScreen(8, false);
                            break;
                        }
                    }
                    Constants.selectPressed = false;
                    Constants.okPressed = false;
                }
                if (Constants.backPressed) {
                    Constants.requestScreen(6, false);
                    Constants.backPressed = false;
                }
                this.scrollRows();
                break;
            }
            // Options: row 0 toggles music and row 1 opens the language menu. A fresh touch in the
            // upper half, touchYAdjusted below 80 with touchY above 0, acts as left or right on
            // the music row.
            case 5: {
                if (Constants.pointerDown) {
                    if (Constants.touchX < 64 && Constants.touchYAdjusted < 80 && Constants.touchY > 0 && Constants.touchState == 1) {
                        MenuScreen.cursor = 0;
                        Constants.leftPressed = true;
                        Constants.touchState = 2;
                    }
                    if (Constants.touchX > 64 && Constants.touchYAdjusted < 80 && Constants.touchY > 0 && Constants.touchState == 1) {
                        MenuScreen.cursor = 0;
                        Constants.rightPressed = true;
                        Constants.touchState = 2;
                    }
                }
                if (Constants.downPressed) {
                    if (MenuScreen.cursor <= 0) {
                        ++MenuScreen.cursor;
                    }
                    Constants.downPressed = false;
                }
                if (Constants.upPressed) {
                    if (MenuScreen.cursor > 0) {
                        --MenuScreen.cursor;
                    }
                    Constants.upPressed = false;
                }
                // As on state 14, right only acts on the toggle row.
                if (MenuScreen.cursor != 0) {
                    Constants.rightPressed = false;
                }
                if (Constants.selectPressed || Constants.okPressed || Constants.rightPressed) {
                    switch (MenuScreen.cursor) {
                        case 1: {//LANGUAGE
                            // lastMenuChoice records the language in force so Back on the language
                            // menu can restore it.
                            Constants.requestScreen(7, false);
                            MenuScreen.lastMenuChoice = GameSettings.languageId;
                            break;
                        }
                        case 0: {//MUSIC ON/OFF
                            // Turning music off stops playback at once; turning it on starts track
                            // 0 looping through SoundManager.play.
                            if (SoundManager.musicOn) {
                                SoundManager.stop();
                                SoundManager.musicOn = false;
                                break;
                            } else {
                                SoundManager.musicOn = true;
                                SoundManager.play((byte)0, true, 0);
                                break;
                            }
                        }
                    }
                    Constants.selectPressed = false;
                    Constants.okPressed = false;
                    Constants.rightPressed = false;
                }
                if (Constants.leftPressed) {
                    if (MenuScreen.cursor == 0) {
                        if (SoundManager.musicOn) {
                            SoundManager.stop();
                            SoundManager.musicOn = false;
                        } else {
                            SoundManager.musicOn = true;
                            SoundManager.play((byte)0, true, 0);
                        }
                    }
                    Constants.leftPressed = false;
                }
                if (Constants.backPressed) {
                    // Back returns to the main menu without touching the music flag.
                    Constants.requestScreen(4, false);
                    Constants.backPressed = false;
                }
                this.scrollRows();
                this.advanceAnimation();
                break;
            }
            // Exit confirmation: row 0 returns to the main menu and row 1 calls
            // MidletPBSP.quitApp.
            case 6: {
                if (Constants.upPressed) {
                    if (MenuScreen.cursor > 0) {
                        --MenuScreen.cursor;
                    }
                    Constants.upPressed = false;
                }
                if (Constants.downPressed) {
                    if (MenuScreen.cursor <= 0) {
                        ++MenuScreen.cursor;
                    }
                    Constants.downPressed = false;
                }
                if (Constants.selectPressed || Constants.okPressed) {
                    switch (MenuScreen.cursor) {
                        case 1: {
                            MidletPBSP.quitApp();
                            break;
                        }
                        case 0: {
                            Constants.requestScreen(4, false);
                            break;
                        }
                    }
                    Constants.selectPressed = false;
                    Constants.okPressed = false;
                }
                this.scrollRows();
                break;
            }
            // Language menu: every left or right moves the cursor, sets languageId and reloads
            // menuTexts at once, so the screen previews the language being browsed.
            case 7: {
                if (Constants.touchMode) {
                    handleMainTouch();
                }
                // Languages 3 to 5 are skipped when they are not available
                if (Constants.rightPressed) {
                    // Right walks 0, 1, 2, then the available ones among 3, 4 and 5, then wraps to
                    // 0. Example: with only language 4 available, right from 2 gives 4 and right
                    // from 4 gives 0.
                    switch (MenuScreen.cursor) {
                        case 0:
                        case 1: {
                            ++MenuScreen.cursor;
                            break;
                        }
                        case 2: {
                            if (TextRenderer.language3Available) {
                                MenuScreen.cursor = 3;
                                break;
                            }
                            if (!TextRenderer.language3Available && TextRenderer.language4Available) {
                                MenuScreen.cursor = 4;
                                break;
                            }
                            if (!TextRenderer.language3Available && !TextRenderer.language4Available && TextRenderer.language5Available) {
                                MenuScreen.cursor = 5;
                                break;
                            }
                            if (!TextRenderer.language3Available && !TextRenderer.language4Available && !TextRenderer.language5Available) {
                                MenuScreen.cursor = 0;
                            }
                            break;
                        }
                        case 3: {
                            // Both of the first two tests give 4, so whenever language 4 exists it
                            // follows 3.
                            if (TextRenderer.language4Available && TextRenderer.language5Available) {
                                MenuScreen.cursor = 4;
                                break;
                            }
                            if (TextRenderer.language4Available && !TextRenderer.language5Available) {
                                MenuScreen.cursor = 4;
                                break;
                            }
                            if (!TextRenderer.language4Available && TextRenderer.language5Available) {
                                MenuScreen.cursor = 5;
                                break;
                            }
                            if (!TextRenderer.language4Available && !TextRenderer.language5Available) {
                                MenuScreen.cursor = 0;
                            }
                            break;
                        }
                        case 4: {
                            if (TextRenderer.language5Available) {
                                MenuScreen.cursor = 5;
                                break;
                            }
                            if (!TextRenderer.language5Available) {
                                MenuScreen.cursor = 0;
                            }
                            break;
                        }
                        case 5: {
                            MenuScreen.cursor = 0;
                            break;
                        }
                    }
                    Constants.rightPressed = false;
                    // The id written here is what StringTable.loadTexts reads on the next line.
                    GameSettings.languageId = (byte)MenuScreen.cursor;
                    Constants.menuTexts = StringTable.loadTexts(GameSettings.languageId);
                }
                if (Constants.leftPressed) {
                    // Left mirrors the walk: from 0 it goes to the highest available of 5, 4 and
                    // 3, else to 2. Example: with only language 3 available, left from 0 gives 3
                    // and left from 3 gives 2.
                    switch (MenuScreen.cursor) {
                        case 0: {
                            if (TextRenderer.language5Available) {
                                MenuScreen.cursor = 5;
                            }
                            if (!TextRenderer.language5Available && TextRenderer.language4Available) {
                                MenuScreen.cursor = 4;
                            }
                            if (!TextRenderer.language5Available && !TextRenderer.language4Available && TextRenderer.language3Available) {
                                MenuScreen.cursor = 3;
                            }
                            if (!TextRenderer.language5Available && !TextRenderer.language4Available && !TextRenderer.language3Available) {
                                MenuScreen.cursor = 2;
                            }
                            break;
                        }
                        case 1:
                        case 2:
                        case 3: {
                            --MenuScreen.cursor;
                            break;
                        }
                        case 4: {
                            if (TextRenderer.language3Available) {
                                --MenuScreen.cursor;
                                break;
                            }
                            MenuScreen.cursor = 2;
                            break;
                        }
                        case 5: {
                            if (TextRenderer.language4Available) {
                                --MenuScreen.cursor;
                                break;
                            }
                            if (!TextRenderer.language4Available && TextRenderer.language3Available) {
                                MenuScreen.cursor = 3;
                                break;
                            }
                            if (!TextRenderer.language4Available && !TextRenderer.language3Available) {
                                MenuScreen.cursor = 2;
                            }
                            break;
                        }
                    }
                    Constants.leftPressed = false;
                    GameSettings.languageId = (byte)MenuScreen.cursor;
                    Constants.menuTexts = StringTable.loadTexts(GameSettings.languageId);
                }
                // Back is ignored while pendingReturn is set; otherwise it restores the language
                // in lastMenuChoice and reloads its texts before returning to options.
                if (!this.pendingReturn && Constants.backPressed) {
                    GameSettings.languageId = (byte)MenuScreen.lastMenuChoice;
                    Constants.menuTexts = StringTable.loadTexts(GameSettings.languageId);
                    Constants.requestScreen(5, false);
                    Constants.backPressed = false;
                }
                else if (Constants.okPressed || Constants.selectPressed) {
                    // Confirming stores the language as the one to restore, plays sfx 1 and
                    // reloads the texts; the startup path then continues to state 2 and clears
                    // pendingReturn.
                    MenuScreen.lastMenuChoice = GameSettings.languageId;
                    GameSettings.languageId = (byte)MenuScreen.cursor;
                    Audio.playSfx(1);
                    Constants.menuTexts = StringTable.loadTexts(GameSettings.languageId);
                    if (this.pendingReturn) {
                        Constants.requestScreen(2, true);
                        this.pendingReturn = false;
                    }
                    else {
                        Constants.requestScreen(5, false);
                    }
                    Constants.okPressed = false;
                    Constants.selectPressed = false;
                }
                this.scrollRows();
                this.advanceAnimation();
                break;
            }
            // About screen. Back also resets the hidden sequence, the credits mode and the credits
            // page.
            case 8: {
                if (Constants.backPressed) {
                    Constants.requestScreen(4, false);
                    Constants.backPressed = false;
                    MenuScreen.creditsStep = 0;
                    MenuScreen.creditsScrolling = false;
                    this.creditsPage = 0;
                }
                // Key sequence right, left, right, left, right unlocks the cheats and the credits
                switch (MenuScreen.creditsStep) {
                    case 0: {
                        if (Constants.rightPressed) {
                            ++MenuScreen.creditsStep;
                            Constants.rightPressed = false;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (Constants.leftPressed) {
                            ++MenuScreen.creditsStep;
                            Constants.leftPressed = false;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (Constants.rightPressed) {
                            ++MenuScreen.creditsStep;
                            Constants.rightPressed = false;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (Constants.leftPressed) {
                            ++MenuScreen.creditsStep;
                            Constants.leftPressed = false;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (Constants.rightPressed) {
                            ++MenuScreen.creditsStep;
                            Constants.rightPressed = false;
                            break;
                        }
                        break;
                    }
                    case 5: {
                        // The last step stays active: Up and Down set their flags each time they
                        // are seen, and neither key flag is cleared here.
                        if (Constants.upPressed) {
                            Constants.bombCount = 999;
                            MenuScreen.winFlag = true;
                        }
                        if (Constants.downPressed) {
                            MenuScreen.godFlag = true;
                            Constants.godModeOn = true;
                        }
                        if (Constants.leftPressed) {
                            // Left turns on the credits pages; the same press then reaches the
                            // paging block below, where it leaves page 0 unchanged.
                            MenuScreen.creditsScrolling = true;
                            break;
                        }
                        break;
                    }
                }
                // Left and right page through the credits, kept within 0 to 2.
                if (MenuScreen.creditsScrolling) {
                    // creditsPage runs from 0 to 2. paintState shows page 0, page 1, and the last
                    // page for any other value.
                    if (Constants.leftPressed) {
                        Constants.leftPressed = false;
                        if (this.creditsPage > 0) {
                            --this.creditsPage;
                        }
                    }
                    if (Constants.rightPressed) {
                        Constants.rightPressed = false;
                        if (this.creditsPage < 2) {
                            ++this.creditsPage;
                        }
                    }
                }
                // Runs after the checks above, so directions it sets from a tap are not seen by
                // them in this call.
                handleStageTouch();
                break;
            }
            // How to play: TextRenderer holds the paged text; select or right moves forward, left
            // moves back, and Back closes it and returns to the main menu.
            case 9://HOW TO PLAY
            {
                if (TextRenderer.isVisible()) {
                    this.advanceAnimation();
                }
                if (Constants.backPressed) {
                    Constants.requestScreen(4, false);
                    Constants.backPressed = false;
                    TextRenderer.close();
                }
                if (Constants.selectPressed || Constants.rightPressed) {
                    TextRenderer.select();
                    Constants.selectPressed = false;
                    Constants.rightPressed = false;
                }
                if (Constants.leftPressed) {
                    TextRenderer.moveLeft();
                    Constants.leftPressed = false;
                }
                if (Constants.touchMode) {
                    handleMainTouch();
                    break;
                }
                break;
            }
            // New game. With no saved progress (savedSlot 0) the single button goes straight to
            // character choice (11); otherwise row 0 goes to 11 keeping the progress and row 1
            // shows the erase warning.
            case 10: {//NEW GAME
                if (!this.showingMessage) {
                    if (LevelScene.savedSlot == 0) {
                        if (Constants.selectPressed || Constants.okPressed) {
                            Constants.requestScreen(11, true);
                            Constants.selectPressed = false;
                            Constants.okPressed = false;
                        }
                    }
                    else {
                        if (Constants.upPressed) {
                            if (MenuScreen.cursor > 0) {
                                --MenuScreen.cursor;
                            }
                            Constants.upPressed = false;
                        }
                        if (Constants.downPressed) {
                            if (MenuScreen.cursor <= 0) {
                                ++MenuScreen.cursor;
                            }
                            Constants.downPressed = false;
                        }
                        if (Constants.selectPressed || Constants.okPressed) {
                            switch (MenuScreen.cursor) {
                                case 0: {
                                    Constants.requestScreen(11, true);
                                    break;
                                }
                                case 1: {
                                    this.showingMessage = true;
                                    break;
                                }
                            }
                            Constants.selectPressed = false;
                            Constants.okPressed = false;
                        }
                    }
                    if (Constants.backPressed) {
                        Constants.requestScreen(4, false);
                        Constants.backPressed = false;
                    }
                }
                else {
                    if (Constants.okPressed) {
                        // OK on the warning wipes progress: the bomb fields of the twelve stages
                        // that show bomb counters, savedSlot, bombCode back to "1000",
                        // secretUnlocked and bonusFlag; then it reloads the bomb value, plays sfx
                        // 2 and opens character choice.
                        LevelScene.unusedBombSlot = -1;
                        LevelScene.bombsStage0 = 0;
                        LevelScene.bombsStage1 = 0;
                        LevelScene.bombsStage2 = 0;
                        LevelScene.bombsStage4 = 0;
                        LevelScene.bombsStage5 = 0;
                        LevelScene.bombsStage6 = 0;
                        LevelScene.bombsStage8 = 0;
                        LevelScene.bombsStage9 = 0;
                        LevelScene.bombsStage10 = 0;
                        LevelScene.bombsStage12 = 0;
                        LevelScene.bombsStage13 = 0;
                        LevelScene.bombsStage14 = 0;
                        LevelScene.savedSlot = 0;
                        LevelScene.bombCode = "1000";
                        LevelScene.secretUnlocked = -1;
                        MenuScreen.bonusFlag = 0;
                        LevelScene.loadBombValue();
                        Audio.playSfx(2);
                        Constants.requestScreen(11, true);
                        Constants.okPressed = false;
                    }
                    if (Constants.backPressed) {
                        this.showingMessage = false;
                        Constants.backPressed = false;
                    }
                }
                this.scrollRows();
                break;
            }
            // Character choice with keys: two rows, and confirming either plays sfx 2, sets
            // LevelScene.unusedBombSlot to the row and opens the map menu (12).
            case 11: {//MENU CHARS
                if (!Constants.touchMode) {
                    if (Constants.downPressed) {
                        if (MenuScreen.cursor <= 0) {
                            ++MenuScreen.cursor;
                        }
                        Constants.downPressed = false;
                    }
                    if (Constants.upPressed) {
                        if (MenuScreen.cursor > 0) {
                            --MenuScreen.cursor;
                        }
                        Constants.upPressed = false;
                    }
                    if (Constants.selectPressed || Constants.okPressed) {
                        switch (MenuScreen.cursor) {
                            case 0: {
                                LevelScene.unusedBombSlot = 0;
                                Audio.playSfx(2);
                                break;
                            }
                            case 1: {
                                LevelScene.unusedBombSlot = 1;
                                Audio.playSfx(2);
                                break;
                            }
                        }
                        Constants.requestScreen(12, true);
                        Constants.selectPressed = false;
                        Constants.okPressed = false;
                    }
                    if (Constants.backPressed) {
                        Constants.requestScreen(4, true);
                        Constants.backPressed = false;
                    }
                    break;
                }
                // In touch mode only taps choose, through handleCharacterTouch; Back still returns
                // to the main menu.
                handleCharacterTouch();
                if (Constants.backPressed) {
                    Constants.requestScreen(4, true);
                    Constants.backPressed = false;
                    break;
                }
                break;
            }
            // Map menu: confirming copies the cursor into selectedCharacter, then left and right
            // move over maps 0 to 3.
            case 12: {
                if (Constants.selectPressed || Constants.okPressed) {
                    MenuScreen.selectedCharacter = MenuScreen.cursor;
                    if (this.lastCharacter != MenuScreen.selectedCharacter) {
                        this.lastCharacter = MenuScreen.selectedCharacter;
                    }
                    // Map 3 leads to the PresentScreen (3) instead of the phase menu unless
                    // progressLevel is 2.
                    if (MenuScreen.cursor == 3 && Constants.progressLevel != 2) {
                        Constants.requestScreen(3, true);
                    }
                    else {
                        Constants.requestScreen(13, true);
                    }
                    Constants.selectPressed = false;
                    Constants.okPressed = false;
                }
                if (Constants.backPressed) {
                    Constants.requestScreen(4, true);
                    Constants.backPressed = false;
                }
                if (Constants.leftPressed) {
                    if (MenuScreen.cursor > 0) {
                        --MenuScreen.cursor;
                    }
                    Constants.leftPressed = false;
                }
                if (Constants.rightPressed) {
                    if (MenuScreen.cursor < 3) {
                        ++MenuScreen.cursor;
                    }
                    Constants.rightPressed = false;
                }
                if (Constants.touchMode) {
                    handleMapTouch();
                }
                this.advanceAnimation();
                break;
            }
            // Phase menu: confirming an unlocked row sets stageSlot to 4 times selectedCharacter
            // plus the row, slotIndex to selectedCharacter and, for rows 0 to 2, lifeCount from
            // that stage's bomb field, then requests screen 50. Example: map 2, row 1 gives
            // stageSlot 9 and bombsStage9.
            case 13: {
                if (Constants.selectPressed || Constants.okPressed) {
                    switch (cursor) {
                        case 0:
                            // A locked row ignores the press; the flags are still cleared below.
                            if (unlockedRow0 == 1) {
                
                                switch (selectedCharacter) {
                                    case 0:
                                        Constants.stageSlot = 0;
                                        LevelScene.lifeCount = Audio.countBombs(LevelScene.bombsStage0);
                                        Constants.slotIndex = 0;
                                        break;
                                    case 1:
                                        Constants.stageSlot = 4;
                                        LevelScene.lifeCount = Audio.countBombs(LevelScene.bombsStage4);
                                        Constants.slotIndex = 1;
                                        break;
                                    case 2:
                                        Constants.stageSlot = 8;
                                        LevelScene.lifeCount = Audio.countBombs(LevelScene.bombsStage8);
                                        Constants.slotIndex = 2;
                                        break;
                                    case 3:
                                        Constants.stageSlot = 12;
                                        LevelScene.lifeCount = Audio.countBombs(LevelScene.bombsStage12);
                                        Constants.slotIndex = 3;
                                        break;
                            
                                }
                                Constants.requestScreen(50, true);
                    
                            }
                            break;
                        case 1:
                            if (unlockedRow1 == 1) {
                
                                switch (selectedCharacter) {
                                    case 0:
                                        Constants.stageSlot = 1;
                                        LevelScene.lifeCount = Audio.countBombs(LevelScene.bombsStage1);
                                        Constants.slotIndex = 0;
                                        break;
                                    case 1:
                                        Constants.stageSlot = 5;
                                        LevelScene.lifeCount = Audio.countBombs(LevelScene.bombsStage5);
                                        Constants.slotIndex = 1;
                                        break;
                                    case 2:
                                        Constants.stageSlot = 9;
                                        LevelScene.lifeCount = Audio.countBombs(LevelScene.bombsStage9);
                                        Constants.slotIndex = 2;
                                        break;
                                    case 3:
                                        Constants.stageSlot = 13;
                                        LevelScene.lifeCount = Audio.countBombs(LevelScene.bombsStage13);
                                        Constants.slotIndex = 3;
                                        break;
                            
                                }
                                Constants.requestScreen(50, true);
                    
                            }
                            break;
                        case 2:
                            if (unlockedRow2 == 1) {
                
                                switch (selectedCharacter) {
                                    case 0:
                                        Constants.stageSlot = 2;
                                        LevelScene.lifeCount = Audio.countBombs(LevelScene.bombsStage2);
                                        Constants.slotIndex = 0;
                                        break;
                                    case 1:
                                        Constants.stageSlot = 6;
                                        LevelScene.lifeCount = Audio.countBombs(LevelScene.bombsStage6);
                                        Constants.slotIndex = 1;
                                        break;
                                    case 2:
                                        Constants.stageSlot = 10;
                                        LevelScene.lifeCount = Audio.countBombs(LevelScene.bombsStage10);
                                        Constants.slotIndex = 2;
                                        break;
                                    case 3:
                                        Constants.stageSlot = 14;
                                        LevelScene.lifeCount = Audio.countBombs(LevelScene.bombsStage14);
                                        Constants.slotIndex = 3;
                                        break;
                            
                                }
                                Constants.requestScreen(50, true);
                    
                            }
                            break;
                        case 3:
                            // The boss row sets no lifeCount, leaving LevelScene.lifeCount as it
                            // was.
                            if (unlockedRow3 == 1) {
                
                                switch (selectedCharacter) {
                                    case 0:
                                        Constants.stageSlot = 3;
                                        Constants.slotIndex = 0;
                                        break;
                                    case 1:
                                        Constants.stageSlot = 7;
                                        Constants.slotIndex = 1;
                                        break;
                                    case 2:
                                        Constants.stageSlot = 11;
                                        Constants.slotIndex = 2;
                                        break;
                                    case 3:
                                        Constants.stageSlot = 15;
                                        Constants.slotIndex = 3;
                                        break;
                            
                                }
                                Constants.requestScreen(50, true);
                    
                            }
                            break;
                    
                    }
                    Constants.selectPressed = false;
                    Constants.okPressed = false;
                }
                // Back returns to the map menu except while Constants.unlockPending is set; in
                // that case the flag stays unconsumed.
                if (Constants.backPressed && !Constants.unlockPending) {
                    Constants.requestScreen(12, true);
                    Constants.backPressed = false;
                }
                // Both branches apply the same bound, so the cursor never passes the last unlocked
                // row.
                if (Constants.downPressed) {
                    if (unlockedRow3 == 1) {
                        if (cursor < availableCount - 1) {
                            ++cursor;
                        }
                    } else if (cursor < availableCount - 1) {
                        ++cursor;
                    }
                    Constants.downPressed = false;
                }
                if (Constants.upPressed) {
                    if (cursor > 0) {
                        --cursor;
                    }
                    Constants.upPressed = false;
                }
                if (Constants.touchMode) {
                    handlePhaseTouch();
                    break;
                }
                break;
            }
            // Message screen: a fresh touch, or select with keys, stops sound and returns to the
            // main menu.
            case 15: {
                if (Constants.touchMode) {
                    if (Constants.touchState == 1) {
                        SoundManager.stop();
                        Constants.requestScreen(4, true);
                        Constants.selectPressed = false;
                    }
                    break;
                }
                if (Constants.selectPressed) {
                    SoundManager.stop();
                    Constants.requestScreen(4, true);
                    Constants.selectPressed = false;
                }
                break;
            }
        }
        // Bottom soft keys for touch, sized by leftPanelImage, which is measured here the first
        // time it exists. Example: a 30 by 20 panel makes the left key x below 30 and the right
        // key x above 98, both with y above 140.
        if (Constants.touchMode && this.screenState != 2 && this.screenState != 3) {
            if (MenuScreen.bottomImageWidth == 0 && MenuScreen.leftPanelImage != null) {
                MenuScreen.bottomImageWidth = MenuScreen.leftPanelImage.getWidth();
                MenuScreen.bottomImageHeight = MenuScreen.leftPanelImage.getHeight();
            }
            // Only these screens get an OK soft key in the bottom-left corner; the bottom-right
            // Back key applies on every screen that reaches this block.
            switch (Constants.currentScreenId) {
                case 3:
                case 10:
                case 11:
                case 12:
                case 14:
                case 40:
                    if (Constants.touchX < MenuScreen.bottomImageWidth && Constants.touchY > MenuScreen.screenHeight - MenuScreen.bottomImageHeight && Constants.touchState == 1) {
                        Constants.okPressed = true;
                        Constants.touchState = 2;
                    }
                    break;
            }
            if (Constants.touchX > MenuScreen.screenWidth - MenuScreen.bottomImageWidth && Constants.touchY > MenuScreen.screenHeight - MenuScreen.bottomImageHeight && Constants.touchState == 1) {
                // Set after the state handlers have run, so this call's handlers do not see it.
                Constants.backPressed = true;
                Constants.touchState = 2;
            }
        }
    }
    
    /**
     * Draws the given state after the base class has painted. Anchors are MIDP Graphics flags: 3
     * centre, 17 top centre, 20 top left, 10 right edge with vertical centre, 6 left edge with
     * vertical centre, 24 top right, 36 bottom left; 0 counts as top left.
     */
    public final void paintState(final Graphics backDraw, final int state) {
        super.paintState(backDraw, state);
        switch (state) {
            case 0: {
                backDraw.setColor(255, 255, 255);
                backDraw.fillRect(0, 0, MenuScreen.screenWidth, MenuScreen.screenHeight);
                // Logo centred on a white screen.
                backDraw.drawImage(MenuScreen.logoImage, MenuScreen.screenWidth >> 1, MenuScreen.screenHeight >> 1, 3);
                return;
            }
            case 4: {
                drawBackground(backDraw);
                if (MenuScreen.titleImage != null) {
                    backDraw.drawImage(MenuScreen.titleImage, 64, 0, 17);
                }
                // Row order matches updateState: texts 3, 5, 4 and 8 label the rows that open
                // states 10, 5, 9 and 8.
                drawButtons(backDraw, 4, new String[] { Constants.menuTexts[3], Constants.menuTexts[5], Constants.menuTexts[4], Constants.menuTexts[8] });
                // Exit soft-key image pinned to the bottom-right corner.
                backDraw.drawImage(MenuScreen.exitImage, 128 - MenuScreen.exitImage.getWidth(), 160 - MenuScreen.exitImage.getHeight(), 0);
                return;
            }
            case 8: {
                drawBackground(backDraw);
                if (!MenuScreen.creditsScrolling) {
                    drawTitleBar(backDraw, Constants.menuTexts[8]);
                    drawScrollingText(backDraw, 0, MidletPBSP.sMIDletName, MenuScreen.screenWidth >> 1, (MenuScreen.screenHeight >> 1) - (MenuScreen.rowSpacing >> 1 << 1), 3, -1, 0, 0);
                    drawScrollingText(backDraw, 0, "v." + MidletPBSP.sMIDletVersion, MenuScreen.screenWidth >> 1, (MenuScreen.screenHeight >> 1) - (MenuScreen.rowSpacing >> 1), 3, -1, 0, 0);
                    drawScrollingText(backDraw, 0, "Pixelforge Studios", MenuScreen.screenWidth >> 1, MenuScreen.screenHeight >> 1, 3, -1, 0, 0);
                    drawScrollingText(backDraw, 0, "All rights reserved", MenuScreen.screenWidth >> 1, (MenuScreen.screenHeight >> 1) + (MenuScreen.rowSpacing >> 1), 3, -1, 0, 0);
                    drawScrollingText(backDraw, 0, "Copyright 2015", MenuScreen.screenWidth >> 1, (MenuScreen.screenHeight >> 1) + (MenuScreen.rowSpacing >> 1 << 1), 3, -1, 0, 0);
                }
                else {
                    drawTitleBar(backDraw, "CREDITS");
                    if (this.creditsPage == 0) {
                        drawScrollingText(backDraw, 0, "--PROJECT MANAGER--", MenuScreen.screenWidth >> 1, 40, 3, -1, 0, 0);
                        drawScrollingText(backDraw, 0, "Tomas Verin", MenuScreen.screenWidth >> 1, 51, 3, -1, 0, 0);
                        drawScrollingText(backDraw, 0, "", MenuScreen.screenWidth >> 1, 62, 3, -1, 0, 0);
                        drawScrollingText(backDraw, 0, "--GAME DESIGNER--", MenuScreen.screenWidth >> 1, 73, 3, -1, 0, 0);
                        drawScrollingText(backDraw, 0, "Marco Ledesma", MenuScreen.screenWidth >> 1, 84, 3, -1, 0, 0);
                        drawScrollingText(backDraw, 0, "", MenuScreen.screenWidth >> 1, 95, 3, -1, 0, 0);
                        drawScrollingText(backDraw, 0, "--DEVELOPERS--", MenuScreen.screenWidth >> 1, 106, 3, -1, 0, 0);
                        drawScrollingText(backDraw, 0, "Pablo Ortega Ruiz", MenuScreen.screenWidth >> 1, 117, 3, -1, 0, 0);
                        drawScrollingText(backDraw, 0, "Sergio Navas", MenuScreen.screenWidth >> 1, 128, 3, -1, 0, 0);
                        drawScrollingText(backDraw, 0, "Ivan Robles", MenuScreen.screenWidth >> 1, 139, 3, -1, 0, 0);
                        drawScrollingText(backDraw, 0, "1/3", MenuScreen.screenWidth >> 1, 152, 33, -1, 0, 0);
                        drawArrowRight(backDraw);
                    }
                    else if (this.creditsPage == 1) {
                        drawScrollingText(backDraw, 0, "--GRAPHIC DESIGNERS--", MenuScreen.screenWidth >> 1, 40, 3, -1, 0, 0);
                        drawScrollingText(backDraw, 0, "Hector Lunar", MenuScreen.screenWidth >> 1, 56, 3, -1, 0, 0);
                        drawScrollingText(backDraw, 0, "Diego Solano", MenuScreen.screenWidth >> 1, 72, 3, -1, 0, 0);
                        drawScrollingText(backDraw, 0, "Adrian Fuster", MenuScreen.screenWidth >> 1, 88, 3, -1, 0, 0);
                        drawScrollingText(backDraw, 0, "Marco Ledesma", MenuScreen.screenWidth >> 1, 104, 3, -1, 0, 0);
                        drawScrollingText(backDraw, 0, "Raul Campos", MenuScreen.screenWidth >> 1, 120, 3, -1, 0, 0);
                        drawScrollingText(backDraw, 0, "Nuria Blanes", MenuScreen.screenWidth >> 1, 136, 3, -1, 0, 0);
                        drawScrollingText(backDraw, 0, "2/3", MenuScreen.screenWidth >> 1, 152, 33, -1, 0, 0);
                        drawArrowLeft(backDraw);
                        drawArrowRight(backDraw);
                    }
                    else {
                        drawScrollingText(backDraw, 0, "--QA--", MenuScreen.screenWidth >> 1, 40, 3, -1, 0, 0);
                        drawScrollingText(backDraw, 0, "Oscar Pineda", MenuScreen.screenWidth >> 1, 56, 3, -1, 0, 0);
                        drawScrollingText(backDraw, 0, "Jorge Salinas", MenuScreen.screenWidth >> 1, 72, 3, -1, 0, 0);
                        drawScrollingText(backDraw, 0, "Victor Almeda", MenuScreen.screenWidth >> 1, 88, 3, -1, 0, 0);
                        drawScrollingText(backDraw, 0, "Elena Morell", MenuScreen.screenWidth >> 1, 104, 3, -1, 0, 0);
                        drawScrollingText(backDraw, 0, "Samir Velasco", MenuScreen.screenWidth >> 1, 120, 3, -1, 0, 0);
                        drawScrollingText(backDraw, 0, "Karim Velasco", MenuScreen.screenWidth >> 1, 136, 3, -1, 0, 0);
                        drawScrollingText(backDraw, 0, "3/3", MenuScreen.screenWidth >> 1, 152, 33, -1, 0, 0);
                        drawArrowLeft(backDraw);
                    }
                }
                // Back soft key in the bottom-right corner.
                backDraw.drawImage(MenuScreen.backImage, 128 - MenuScreen.backImage.getWidth(), 160 - MenuScreen.backImage.getHeight(), 0);
                // Indicators for the two last-step effects, in the small system font at the
                // top-left corner, one font height apart.
                if (MenuScreen.winFlag) {
                    backDraw.setColor(255, 255, 255);
                    backDraw.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    backDraw.drawString("YOU WIN 999 BOMBS!", 0, 0, 0);
                }
                if (MenuScreen.godFlag) {
                    backDraw.setColor(255, 255, 255);
                    backDraw.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    backDraw.drawString("YOU ARE A GOD!", 0, backDraw.getFont().getHeight(), 0);
                    return;
                }
                return;
            }
            // Map menu: black fill, then grid.png or a software grid every 12 pixels, then the
            // four map images, the one under the cursor in its selected version.
            case 12: {
                try {
                    backDraw.setColor(0);
                    backDraw.fillRect(0, 0, 128, 160);
                    if (MenuScreen.backgroundImage != null) {
                        backDraw.drawImage(MenuScreen.backgroundImage, 0, 0, 20);
                    }
                    else {
                        drawGridLines(backDraw, 12, 12);
                    }
                    switch (MenuScreen.cursor) {
                        case 0: {
                            backDraw.drawImage(MenuScreen.map1SelectedImage, 10, 0, 20);
                            backDraw.drawImage(MenuScreen.map2Image, 70, 0, 17);
                            backDraw.drawImage(MenuScreen.map3Image, 69, 0, 17);
                            backDraw.drawImage(MenuScreen.bonusImage, 103, 0, 17);
                            break;
                        }
                        case 1: {
                            backDraw.drawImage(MenuScreen.map1Image, 10, 0, 20);
                            backDraw.drawImage(MenuScreen.map2SelectedImage, 70, 0, 17);
                            backDraw.drawImage(MenuScreen.map3Image, 69, 0, 17);
                            backDraw.drawImage(MenuScreen.bonusImage, 103, 0, 17);
                            break;
                        }
                        case 2: {
                            backDraw.drawImage(MenuScreen.map1Image, 10, 0, 20);
                            backDraw.drawImage(MenuScreen.map2Image, 70, 0, 17);
                            backDraw.drawImage(MenuScreen.map3SelectedImage, 69, 0, 17);
                            backDraw.drawImage(MenuScreen.bonusImage, 103, 0, 17);
                            break;
                        }
                        case 3: {
                            backDraw.drawImage(MenuScreen.map1Image, 10, 0, 20);
                            backDraw.drawImage(MenuScreen.map2Image, 70, 0, 17);
                            backDraw.drawImage(MenuScreen.map3Image, 69, 0, 17);
                            backDraw.drawImage(MenuScreen.bonusSelectedImage, 103, 0, 17);
                            break;
                        }
                    }
                    // Arrows hide at the ends of the 0 to 3 range; animFrame pushes them outward
                    // by up to 8 pixels.
                    if (!(MenuScreen.cursor == 3)) {
                        backDraw.drawImage(MenuScreen.arrowRightImage, 120 + this.animFrame, 80, 10);
                    }
                    if (!(MenuScreen.cursor == 0)) {
                        backDraw.drawImage(MenuScreen.arrowLeftImage, 8 - this.animFrame, 80, 6);
                    }
                    // Left soft key bottom-left and back soft key bottom-right.
                    backDraw.drawImage(MenuScreen.leftPanelImage, 0, 160 - MenuScreen.leftPanelImage.getHeight(), 0);
                    backDraw.drawImage(MenuScreen.backImage, 128 - MenuScreen.backImage.getWidth(), 160 - MenuScreen.backImage.getHeight(), 0);
                    return;
                }
                catch (Exception ex) {
                    return;
                }
            }
            // Menu over a level on a solid fill. Row 1 shows menuTexts 9 or 10 according to
            // musicOn, and the arrows at y 80 flank that row, the middle of the three-row layout.
            case 14: {
                backDraw.setColor(8023399);
                backDraw.fillRect(0, 0, 128, 160);
                if (!this.exitRequested) {
                    drawTitleBar(backDraw, Constants.menuTexts[39]);
                    if (SoundManager.musicOn) {
                        drawButtons(backDraw, 3, new String[] { Constants.menuTexts[30], Constants.menuTexts[9], Constants.menuTexts[14] });
                    }
                    else {
                        drawButtons(backDraw, 3, new String[] { Constants.menuTexts[30], Constants.menuTexts[10], Constants.menuTexts[14] });
                    }
                    if (MenuScreen.cursor == 1) {
                        backDraw.drawImage(MenuScreen.arrowRightImage, 120 + this.animFrame, 80, 10);
                        backDraw.drawImage(MenuScreen.arrowLeftImage, 8 - this.animFrame, 80, 6);
                    }
                }
                else {
                    // Leave confirmation: title, wrapped text centred on the screen and the left
                    // soft key; drawing failures here are swallowed.
                    try {
                        drawTitleBar(backDraw, Constants.menuTexts[14]);
                        TextRenderer.drawWrapped(backDraw, 0, new String[] { Constants.menuTexts[40] }, MenuScreen.screenWidth >> 1, MenuScreen.screenHeight >> 1, MenuScreen.screenWidth - (MenuScreen.screenWidth >> 3), 12, 1, 2, Constants.menuTexts[40].length(), true);
                        backDraw.drawImage(MenuScreen.leftPanelImage, 0, 160 - MenuScreen.leftPanelImage.getHeight(), 0);
                    }
                    catch (Exception ex2) {}
                }
                backDraw.drawImage(MenuScreen.backImage, 128 - MenuScreen.backImage.getWidth(), 160 - MenuScreen.backImage.getHeight(), 0);
                return;
            }
            // State 40: one wrapped text below the centre with both soft keys; the bottom-corner
            // touch check in updateState lists it among the OK screens.
            case 40: {
                drawBackground(backDraw);
                TextRenderer.drawWrapped(backDraw, 0, new String[] { Constants.menuTexts[38] }, MenuScreen.screenWidth >> 1, (MenuScreen.screenHeight >> 1) + 11, MenuScreen.screenWidth - (MenuScreen.screenWidth >> 3), 12, 1, 2, Constants.menuTexts[38].length(), true);
                backDraw.drawImage(MenuScreen.leftPanelImage, 0, 160 - MenuScreen.leftPanelImage.getHeight(), 0);
                backDraw.drawImage(MenuScreen.backImage, 128 - MenuScreen.backImage.getWidth(), 160 - MenuScreen.backImage.getHeight(), 0);
                return;
            }
            // Phase menu; drawing failures end the frame's paint silently.
            case 13: {
                try {
                    drawPhaseBoard(backDraw);
                    return;
                }
                catch (Exception ex3) {
                    return;
                }
            }
            // Character choice: the background plus its mirrored copy aligned to the right edge,
            // or the software gradient when either image is missing.
            case 11: {
                backDraw.setColor(0);
                backDraw.fillRect(0, 0, 128, 160);
                if (MenuScreen.backgroundImage != null && MenuScreen.charsBackgroundImage != null) {
                    backDraw.drawImage(MenuScreen.backgroundImage, 0, 0, 20);
                    backDraw.drawImage(MenuScreen.charsBackgroundImage, 128, 0, 24);
                }
                else {
                    drawGradientBackground(backDraw, -14671744, 0, 0, 0, 128, 160, 32);
                }
                // With keys, the character under the cursor is drawn in colour and the other with
                // its toGrayscale copy; in touch mode both are drawn in colour.
                if (!Constants.touchMode) {
                    switch (MenuScreen.cursor) {
                        case 0: {
                            backDraw.drawImage(MenuScreen.jaxImage, 64, 48, 3);
                            backDraw.drawImage(MenuScreen.halMirrorImage, 64, 112, 3);
                            break;
                        }
                        case 1: {
                            backDraw.drawImage(MenuScreen.jaxMirrorImage, 64, 48, 3);
                            backDraw.drawImage(MenuScreen.halImage, 64, 112, 3);
                            break;
                        }
                    }
                    backDraw.drawImage(MenuScreen.leftPanelImage, 0, 160 - MenuScreen.leftPanelImage.getHeight(), 0);
                }
                else {
                    backDraw.drawImage(MenuScreen.jaxImage, 64, 48, 3);
                    backDraw.drawImage(MenuScreen.halImage, 64, 112, 3);
                }
                backDraw.drawImage(MenuScreen.backImage, 128 - MenuScreen.backImage.getWidth(), 160 - MenuScreen.backImage.getHeight(), 0);
                return;
            }
            // Painting is delegated to the PresentScreen.
            case 3: {
                this.subScreen.render(backDraw);
                return;
            }
            // Options: the arrows at y 69 flank row 0, the music toggle, which is the top of the
            // two-row layout.
            case 5: {
                drawBackground(backDraw);
                drawTitleBar(backDraw, Constants.menuTexts[5]);
                if (SoundManager.musicOn) {
                    drawButtons(backDraw, 2, new String[] { Constants.menuTexts[9], Constants.menuTexts[7] });
                }
                else {
                    drawButtons(backDraw, 2, new String[] { Constants.menuTexts[10], Constants.menuTexts[7] });
                }
                if (MenuScreen.cursor == 0) {
                    backDraw.drawImage(MenuScreen.arrowRightImage, 120 + this.animFrame, 80 - (MenuScreen.rowSpacing >> 1), 10);
                    backDraw.drawImage(MenuScreen.arrowLeftImage, 8 - this.animFrame, 80 - (MenuScreen.rowSpacing >> 1), 6);
                }
                backDraw.drawImage(MenuScreen.backImage, 128 - MenuScreen.backImage.getWidth(), 160 - MenuScreen.backImage.getHeight(), 0);
                // The left soft key is drawn only without touch.
                if (!Constants.touchMode) {
                    backDraw.drawImage(MenuScreen.leftPanelImage, 0, 160 - MenuScreen.leftPanelImage.getHeight(), 0);
                    return;
                }
                return;
            }
            // Music prompt; in touch mode the left soft key is left out.
            case 2: {
                drawBackground(backDraw);
                drawTitleBar(backDraw, Constants.menuTexts[18]);
                drawButtons(backDraw, 2, new String[] { Constants.menuTexts[16], Constants.menuTexts[17] });
                if (!Constants.touchMode) {
                    backDraw.drawImage(MenuScreen.leftPanelImage, 0, 160 - MenuScreen.leftPanelImage.getHeight(), 0);
                    return;
                }
                return;
            }
            // Arrows follow the TextRenderer page: right only on the first, left only when the
            // selection equals the option count, both in between.
            case 9: {
                drawBackground(backDraw);
                if (TextRenderer.isVisible()) {
                    if (TextRenderer.getSelection() == 0) {
                        backDraw.drawImage(MenuScreen.arrowRightImage, 120 + this.animFrame, 80, 10);
                    }
                    else if (TextRenderer.getSelection() == TextRenderer.getOptionCount()) {
                        backDraw.drawImage(MenuScreen.arrowLeftImage, 8 - this.animFrame, 80, 6);
                    }
                    else {
                        backDraw.drawImage(MenuScreen.arrowRightImage, 120 + this.animFrame, 80, 10);
                        backDraw.drawImage(MenuScreen.arrowLeftImage, 8 - this.animFrame, 80, 6);
                    }
                }
                // Keys and touch show different help texts, 25 and 26; the text width leaves room
                // for an arrow on each side.
                if (!Constants.touchMode) {
                    TextRenderer.drawPaged(backDraw, 0, new String[] { Constants.menuTexts[25] }, MenuScreen.screenWidth >> 1, MenuScreen.screenHeight >> 1, MenuScreen.screenWidth - (MenuScreen.screenWidth >> 3) - (MenuScreen.arrowRightImage.getWidth() << 1), 12, 1, Constants.menuTexts[25].length(), true);
                }
                else {
                    TextRenderer.drawPaged(backDraw, 0, new String[] { Constants.menuTexts[26] }, MenuScreen.screenWidth >> 1, MenuScreen.screenHeight >> 1, MenuScreen.screenWidth - (MenuScreen.screenWidth >> 3) - (MenuScreen.arrowRightImage.getWidth() << 1), 12, 1, Constants.menuTexts[26].length(), true);
                }
                backDraw.drawImage(MenuScreen.backImage, 128 - MenuScreen.backImage.getWidth(), 160 - MenuScreen.backImage.getHeight(), 0);
                drawTitleBar(backDraw, Constants.menuTexts[4]);
                return;
            }
            case 6: {
                drawBackground(backDraw);
                drawTitleBar(backDraw, Constants.menuTexts[15]);
                drawButtons(backDraw, 2, new String[] { Constants.menuTexts[16], Constants.menuTexts[17] });
                if (!Constants.touchMode) {
                    backDraw.drawImage(MenuScreen.leftPanelImage, 0, 160 - MenuScreen.leftPanelImage.getHeight(), 0);
                    return;
                }
                return;
            }
            // Message screen: title from text 36 over wrapped text 37.
            case 15: {
                drawBackground(backDraw);
                drawTitleBar(backDraw, Constants.menuTexts[36]);
                TextRenderer.drawWrapped(backDraw, 0, new String[] { Constants.menuTexts[37] }, MenuScreen.screenWidth >> 1, MenuScreen.screenHeight >> 1, MenuScreen.screenWidth - (MenuScreen.screenWidth >> 3), 12, 1, 2, Constants.menuTexts[37].length(), true);
                return;
            }
            // Language menu shows one button holding menuTexts 19 plus the cursor; the arrows
            // flank it at y 80, the single-button row.
            case 7: {
                drawBackground(backDraw);
                drawTitleBar(backDraw, Constants.menuTexts[7]);
                switch (MenuScreen.cursor) {
                    case 0: {
                        drawButtons(backDraw, 1, new String[] { Constants.menuTexts[19] });
                        break;
                    }
                    case 1: {
                        drawButtons(backDraw, 1, new String[] { Constants.menuTexts[20] });
                        break;
                    }

                    case 2: {
                        drawButtons(backDraw, 1, new String[] { Constants.menuTexts[21] });
                        break;
                    }
                    case 3: {
                        drawButtons(backDraw, 1, new String[] { Constants.menuTexts[22] });
                        break;
                    }
                    case 4: {
                        drawButtons(backDraw, 1, new String[] { Constants.menuTexts[23] });
                        break;
                    }
                    case 5: {
                        drawButtons(backDraw, 1, new String[] { Constants.menuTexts[24] });
                        break;
                    }
                }
                backDraw.drawImage(MenuScreen.arrowRightImage, 120 + this.animFrame, 80, 10);
                backDraw.drawImage(MenuScreen.arrowLeftImage, 8 - this.animFrame, 80, 6);
                // No back soft key while pendingReturn is set, matching Back being ignored then.
                if (!this.pendingReturn) {
                    backDraw.drawImage(MenuScreen.backImage, 128 - MenuScreen.backImage.getWidth(), 160 - MenuScreen.backImage.getHeight(), 0);
                }
                if (!Constants.touchMode) {
                    backDraw.drawImage(MenuScreen.leftPanelImage, 0, 160 - MenuScreen.leftPanelImage.getHeight(), 0);
                    return;
                }
                return;
            }
            // New game: one button with no saved progress, two otherwise; the warning replaces the
            // buttons while showingMessage is set.
            case 10: {
                drawBackground(backDraw);
                if (!this.showingMessage) {
                    if (LevelScene.savedSlot == 0) {
                        drawButtons(backDraw, 1, new String[] { Constants.menuTexts[31] });
                    }
                    else {
                        drawButtons(backDraw, 2, new String[] { Constants.menuTexts[30], Constants.menuTexts[31] });
                    }
                }
                else {
                    TextRenderer.drawWrapped(backDraw, 0, new String[] { Constants.menuTexts[32] }, MenuScreen.screenWidth >> 1, MenuScreen.screenHeight >> 1, MenuScreen.screenWidth - (MenuScreen.screenWidth >> 3), 12, 1, 2, Constants.menuTexts[32].length(), true);
                    backDraw.drawImage(MenuScreen.leftPanelImage, 0, 160 - MenuScreen.leftPanelImage.getHeight(), 0);
                }
                if (!Constants.touchMode) {
                    backDraw.drawImage(MenuScreen.leftPanelImage, 0, 160 - MenuScreen.leftPanelImage.getHeight(), 0);
                }
                backDraw.drawImage(MenuScreen.backImage, 128 - MenuScreen.backImage.getWidth(), 160 - MenuScreen.backImage.getHeight(), 0);
            }
        }
    }
    
    /**
     * Credits paging arrow with its right edge on the screen edge, vertically centred on y 80.
     */
    private static void drawArrowRight(final Graphics backDraw) {
        backDraw.drawImage(MenuScreen.arrowRightImage, 128, 80, 10);
    }
    
    /**
     * Credits paging arrow with its left edge on the screen edge, vertically centred on y 80.
     */
    private static void drawArrowLeft(final Graphics backDraw) {
        backDraw.drawImage(MenuScreen.arrowLeftImage, 0, 80, 6);
    }
    
    /**
     * Draws the phase menu: background or a 24-pixel software grid, the map's line image, the
     * logo, the total-bombs counter, then four rows at y 32, 64, 96 and 128 for the current map.
     */
    private void drawPhaseBoard(final Graphics backDraw) {
        backDraw.setColor(0);
        backDraw.fillRect(0, 0, 128, 160);
        if (MenuScreen.backgroundImage != null) {
            backDraw.drawImage(MenuScreen.backgroundImage, 0, 0, 20);
        }
        else {
            drawGridLines(backDraw, 24, 24);
        }
        backDraw.drawImage(MenuScreen.lineImage, 64, 0, 17);
        backDraw.drawImage(MenuScreen.logoMetroImage, 5, 5, 20);
        backDraw.drawImage(MenuScreen.totalBombsImage, 123, 5, 24);
        // The total, LevelScene.savedSlot, is printed inside the counter image, centred on it.
        TextRenderer.drawText(backDraw, this.fontId, "" + LevelScene.savedSlot, 123 - (MenuScreen.totalBombsImage.getWidth() >> 1), 5 + (MenuScreen.totalBombsImage.getHeight() >> 1) - 4, 65, -1);
        // The highlight goes behind the cursor row, whose own board is then skipped so the
        // highlight shows; only rows 0 to 2 use it, and the boss row marks selection by switching
        // images.
        if (MenuScreen.availableCount > 0) {
            backDraw.setColor(255, 255, 255);
            switch (MenuScreen.cursor) {
                case 0: {
                    backDraw.drawImage(MenuScreen.phaseSelectedImage, 64, 32, 17);
                    break;
                }
                case 1: {
                    backDraw.drawImage(MenuScreen.phaseSelectedImage, 64, 64, 17);
                    break;
                }
                case 2: {
                    backDraw.drawImage(MenuScreen.phaseSelectedImage, 64, 96, 17);
                    break;
                }
            }
        }
        
        // Rows 0 and 2 put their bomb counters at x 27 and row 1 at x 101, so counters alternate
        // sides; each map reads its own three bomb fields.
        for (int i = 0; i < 4; ++i) {
            switch (selectedCharacter) {
                case 0: {
                    switch (i) {
                        case 0: {
                            // Row 0 keeps its board when no row is unlocked, since the highlight
                            // is not drawn then.
                            if (i != MenuScreen.cursor || MenuScreen.availableCount == 0) {
                                backDraw.drawImage(MenuScreen.phaseBoardImage, 64, 32 * (i + 1), 17);
                            }
                            if (this.unlockedRow0 == 1) {
                                // Fewer than 4 counted bombs uses the red board; the text shows
                                // the count out of 4.
                                if (Audio.countBombs(LevelScene.bombsStage0) < 4) {
                                    backDraw.drawImage(MenuScreen.bombsRedBoardImage, 27, 32 * (i + 1), 17);
                                }
                                else {
                                    backDraw.drawImage(MenuScreen.bombsBoardImage, 27, 32 * (i + 1), 17);
                                }
                                TextRenderer.drawText(backDraw, this.fontId, "" + Audio.countBombs(LevelScene.bombsStage0) + " / 4", 27, 32 * (i + 1) + (MenuScreen.boardHeight >> 1) - 2, 3, -1);
                                break;
                            }
                            // Locked row: lock icon and cost, both centred on the board.
                            backDraw.drawImage(MenuScreen.miniTntImage, 64, 32 * (i + 1) + (this.phaseBoardHeight >> 1), 17);
                            TextRenderer.drawText(backDraw, this.fontId, "" + this.cost0, 64, 32 * (i + 1) + (this.phaseBoardHeight >> 1) - 2, 65, -1);
                            break;
                        }
                        case 1: {
                            if (i != MenuScreen.cursor) {
                                backDraw.drawImage(MenuScreen.phaseBoardImage, 64, 32 * (i + 1), 17);
                            }
                            if (this.unlockedRow1 == 1) {
                                if (Audio.countBombs(LevelScene.bombsStage1) < 4) {
                                    backDraw.drawImage(MenuScreen.bombsRedBoardImage, 101, 32 * (i + 1), 17);
                                }
                                else {
                                    backDraw.drawImage(MenuScreen.bombsBoardImage, 101, 32 * (i + 1), 17);
                                }
                                TextRenderer.drawText(backDraw, this.fontId, "" + Audio.countBombs(LevelScene.bombsStage1) + " / 4", 101, 32 * (i + 1) + (MenuScreen.boardHeight >> 1) - 2, 3, -1);
                                break;
                            }
                            backDraw.drawImage(MenuScreen.miniTntImage, 64, 32 * (i + 1) + (this.phaseBoardHeight >> 1), 17);
                            TextRenderer.drawText(backDraw, this.fontId, "" + this.cost1, 64, 32 * (i + 1) + (this.phaseBoardHeight >> 1) - 2, 65, -1);
                            break;
                        }
                        case 2: {
                            if (i != MenuScreen.cursor) {
                                backDraw.drawImage(MenuScreen.phaseBoardImage, 64, 32 * (i + 1), 17);
                            }
                            if (this.unlockedRow2 == 1) {
                                if (Audio.countBombs(LevelScene.bombsStage2) < 4) {
                                    backDraw.drawImage(MenuScreen.bombsRedBoardImage, 27, 32 * (i + 1), 17);
                                }
                                else {
                                    backDraw.drawImage(MenuScreen.bombsBoardImage, 27, 32 * (i + 1), 17);
                                }
                                TextRenderer.drawText(backDraw, this.fontId, "" + Audio.countBombs(LevelScene.bombsStage2) + " / 4", 27, 32 * (i + 1) + (MenuScreen.boardHeight >> 1) - 2, 3, -1);
                                break;
                            }
                            backDraw.drawImage(MenuScreen.miniTntImage, 64, 32 * (i + 1) + (this.phaseBoardHeight >> 1), 17);
                            TextRenderer.drawText(backDraw, this.fontId, "" + this.cost2, 64, 32 * (i + 1) + (this.phaseBoardHeight >> 1) - 2, 65, -1);
                            break;
                        }
                        case 3: {
                            // Boss row: full colour when selected; otherwise the tinted image when
                            // character 1 of LevelScene.bombCode is "1", else the grayscale copy;
                            // a locked boss row has its own image.
                            if (this.unlockedRow3 == 1) {
                                if (i == MenuScreen.cursor) {
                                    backDraw.drawImage(MenuScreen.bossImage, 64, 32 * (i + 1), 17);
                                    break;
                                }
                                this.bombLabel = "" + LevelScene.bombCode.charAt(1);
                                if (this.bombLabel.equals("1")) {
                                    backDraw.drawImage(MenuScreen.bossAltImage, 64, 32 * (i + 1), 17);
                                    break;
                                }
                                backDraw.drawImage(MenuScreen.bossMirrorImage, 64, 32 * (i + 1), 17);
                                break;
                            }
                            backDraw.drawImage(MenuScreen.bossLockedImage, 64, 32 * (i + 1), 17);
                            break;
                        }
                    }
                    break;
                }
                // Same layout for map 1, reading bomb fields 4, 5 and 6.
                case 1: {
                    switch (i) {
                        case 0: {
                            if (i != MenuScreen.cursor || MenuScreen.availableCount == 0) {
                                backDraw.drawImage(MenuScreen.phaseBoardImage, 64, 32 * (i + 1), 17);
                            }
                            if (this.unlockedRow0 == 1) {
                                if (Audio.countBombs(LevelScene.bombsStage4) < 4) {
                                    backDraw.drawImage(MenuScreen.bombsRedBoardImage, 27, 32 * (i + 1), 17);
                                }
                                else {
                                    backDraw.drawImage(MenuScreen.bombsBoardImage, 27, 32 * (i + 1), 17);
                                }
                                TextRenderer.drawText(backDraw, this.fontId, "" + Audio.countBombs(LevelScene.bombsStage4) + " / 4", 27, 32 * (i + 1) + (MenuScreen.boardHeight >> 1) - 2, 3, -1);
                                break;
                            }
                            backDraw.drawImage(MenuScreen.miniTntImage, 64, 32 * (i + 1) + (this.phaseBoardHeight >> 1), 17);
                            TextRenderer.drawText(backDraw, this.fontId, "" + this.cost0, 64, 32 * (i + 1) + (this.phaseBoardHeight >> 1) - 2, 65, -1);
                            break;
                        }
                        case 1: {
                            if (i != MenuScreen.cursor) {
                                backDraw.drawImage(MenuScreen.phaseBoardImage, 64, 32 * (i + 1), 17);
                            }
                            if (this.unlockedRow1 == 1) {
                                if (Audio.countBombs(LevelScene.bombsStage5) < 4) {
                                    backDraw.drawImage(MenuScreen.bombsRedBoardImage, 101, 32 * (i + 1), 17);
                                }
                                else {
                                    backDraw.drawImage(MenuScreen.bombsBoardImage, 101, 32 * (i + 1), 17);
                                }
                                TextRenderer.drawText(backDraw, this.fontId, "" + Audio.countBombs(LevelScene.bombsStage5) + " / 4", 101, 32 * (i + 1) + (MenuScreen.boardHeight >> 1) - 2, 3, -1);
                                break;
                            }
                            backDraw.drawImage(MenuScreen.miniTntImage, 64, 32 * (i + 1) + (this.phaseBoardHeight >> 1), 17);
                            TextRenderer.drawText(backDraw, this.fontId, "" + this.cost1, 64, 32 * (i + 1) + (this.phaseBoardHeight >> 1) - 2, 65, -1);
                            break;
                        }
                        case 2: {
                            if (i != MenuScreen.cursor) {
                                backDraw.drawImage(MenuScreen.phaseBoardImage, 64, 32 * (i + 1), 17);
                            }
                            if (this.unlockedRow2 == 1) {
                                if (Audio.countBombs(LevelScene.bombsStage6) < 4) {
                                    backDraw.drawImage(MenuScreen.bombsRedBoardImage, 27, 32 * (i + 1), 17);
                                }
                                else {
                                    backDraw.drawImage(MenuScreen.bombsBoardImage, 27, 32 * (i + 1), 17);
                                }
                                TextRenderer.drawText(backDraw, this.fontId, "" + Audio.countBombs(LevelScene.bombsStage6) + " / 4", 27, 32 * (i + 1) + (MenuScreen.boardHeight >> 1) - 2, 3, -1);
                                break;
                            }
                            backDraw.drawImage(MenuScreen.miniTntImage, 64, 32 * (i + 1) + (this.phaseBoardHeight >> 1), 17);
                            TextRenderer.drawText(backDraw, this.fontId, "" + this.cost2, 64, 32 * (i + 1) + (this.phaseBoardHeight >> 1) - 2, 65, -1);
                            break;
                        }
                        case 3: {
                            if (this.unlockedRow3 == 1) {
                                if (i == MenuScreen.cursor) {
                                    backDraw.drawImage(MenuScreen.bossImage, 64, 32 * (i + 1), 17);
                                    break;
                                }
                                // Map 1 reads character 2 of bombCode.
                                this.bombLabel = "" + LevelScene.bombCode.charAt(2);
                                if (this.bombLabel.equals("1")) {
                                    backDraw.drawImage(MenuScreen.bossAltImage, 64, 32 * (i + 1), 17);
                                    break;
                                }
                                backDraw.drawImage(MenuScreen.bossMirrorImage, 64, 32 * (i + 1), 17);
                                break;
                            }
                            backDraw.drawImage(MenuScreen.bossLockedImage, 64, 32 * (i + 1), 17);
                            break;
                        }
                    }
                    break;
                }
                // Same layout for map 2, reading bomb fields 8, 9 and 10.
                case 2: {
                    switch (i) {
                        case 0: {
                            if (i != MenuScreen.cursor || MenuScreen.availableCount == 0) {
                                backDraw.drawImage(MenuScreen.phaseBoardImage, 64, 32 * (i + 1), 17);
                            }
                            if (this.unlockedRow0 == 1) {
                                if (Audio.countBombs(LevelScene.bombsStage8) < 4) {
                                    backDraw.drawImage(MenuScreen.bombsRedBoardImage, 27, 32 * (i + 1), 17);
                                }
                                else {
                                    backDraw.drawImage(MenuScreen.bombsBoardImage, 27, 32 * (i + 1), 17);
                                }
                                TextRenderer.drawText(backDraw, this.fontId, "" + Audio.countBombs(LevelScene.bombsStage8) + " / 4", 27, 32 * (i + 1) + (MenuScreen.boardHeight >> 1) - 2, 3, -1);
                                break;
                            }
                            backDraw.drawImage(MenuScreen.miniTntImage, 64, 32 * (i + 1) + (this.phaseBoardHeight >> 1), 17);
                            TextRenderer.drawText(backDraw, this.fontId, "" + this.cost0, 64, 32 * (i + 1) + (this.phaseBoardHeight >> 1) - 2, 65, -1);
                            break;
                        }
                        case 1: {
                            if (i != MenuScreen.cursor) {
                                backDraw.drawImage(MenuScreen.phaseBoardImage, 64, 32 * (i + 1), 17);
                            }
                            if (this.unlockedRow1 == 1) {
                                if (Audio.countBombs(LevelScene.bombsStage9) < 4) {
                                    backDraw.drawImage(MenuScreen.bombsRedBoardImage, 101, 32 * (i + 1), 17);
                                }
                                else {
                                    backDraw.drawImage(MenuScreen.bombsBoardImage, 101, 32 * (i + 1), 17);
                                }
                                TextRenderer.drawText(backDraw, this.fontId, "" + Audio.countBombs(LevelScene.bombsStage9) + " / 4", 101, 32 * (i + 1) + (MenuScreen.boardHeight >> 1) - 2, 3, -1);
                                break;
                            }
                            backDraw.drawImage(MenuScreen.miniTntImage, 64, 32 * (i + 1) + (this.phaseBoardHeight >> 1), 17);
                            TextRenderer.drawText(backDraw, this.fontId, "" + this.cost1, 64, 32 * (i + 1) + (this.phaseBoardHeight >> 1) - 2, 65, -1);
                            break;
                        }
                        case 2: {
                            if (i != MenuScreen.cursor) {
                                backDraw.drawImage(MenuScreen.phaseBoardImage, 64, 32 * (i + 1), 17);
                            }
                            if (this.unlockedRow2 == 1) {
                                if (Audio.countBombs(LevelScene.bombsStage10) < 4) {
                                    backDraw.drawImage(MenuScreen.bombsRedBoardImage, 27, 32 * (i + 1), 17);
                                }
                                else {
                                    backDraw.drawImage(MenuScreen.bombsBoardImage, 27, 32 * (i + 1), 17);
                                }
                                TextRenderer.drawText(backDraw, this.fontId, "" + Audio.countBombs(LevelScene.bombsStage10) + " / 4", 27, 32 * (i + 1) + (MenuScreen.boardHeight >> 1) - 2, 3, -1);
                                break;
                            }
                            backDraw.drawImage(MenuScreen.miniTntImage, 64, 32 * (i + 1) + (this.phaseBoardHeight >> 1), 17);
                            TextRenderer.drawText(backDraw, this.fontId, "" + this.cost2, 64, 32 * (i + 1) + (this.phaseBoardHeight >> 1) - 2, 65, -1);
                            break;
                        }
                        case 3: {
                            if (this.unlockedRow3 == 1) {
                                if (i == MenuScreen.cursor) {
                                    backDraw.drawImage(MenuScreen.bossImage, 64, 32 * (i + 1), 17);
                                    break;
                                }
                                // Map 2 reads character 3 of bombCode.
                                this.bombLabel = "" + LevelScene.bombCode.charAt(3);
                                if (this.bombLabel.equals("1")) {
                                    backDraw.drawImage(MenuScreen.bossAltImage, 64, 32 * (i + 1), 17);
                                    break;
                                }
                                backDraw.drawImage(MenuScreen.bossMirrorImage, 64, 32 * (i + 1), 17);
                                break;
                            }
                            backDraw.drawImage(MenuScreen.bossLockedImage, 64, 32 * (i + 1), 17);
                            break;
                        }
                    }
                    break;
                }
                // Same layout for map 3, reading bomb fields 12, 13 and 14.
                case 3: {
                    switch (i) {
                        case 0: {
                            if (i != MenuScreen.cursor || MenuScreen.availableCount == 0) {
                                backDraw.drawImage(MenuScreen.phaseBoardImage, 64, 32 * (i + 1), 17);
                            }
                            if (this.unlockedRow0 == 1) {
                                if (Audio.countBombs(LevelScene.bombsStage12) < 4) {
                                    backDraw.drawImage(MenuScreen.bombsRedBoardImage, 27, 32 * (i + 1), 17);
                                }
                                else {
                                    backDraw.drawImage(MenuScreen.bombsBoardImage, 27, 32 * (i + 1), 17);
                                }
                                TextRenderer.drawText(backDraw, this.fontId, "" + Audio.countBombs(LevelScene.bombsStage12) + " / 4", 27, 32 * (i + 1) + (MenuScreen.boardHeight >> 1) - 2, 3, -1);
                                break;
                            }
                            backDraw.drawImage(MenuScreen.miniTntImage, 64, 32 * (i + 1) + (this.phaseBoardHeight >> 1), 17);
                            TextRenderer.drawText(backDraw, this.fontId, "" + this.cost0, 64, 32 * (i + 1) + (this.phaseBoardHeight >> 1) - 2, 65, -1);
                            break;
                        }
                        case 1: {
                            if (i != MenuScreen.cursor) {
                                backDraw.drawImage(MenuScreen.phaseBoardImage, 64, 32 * (i + 1), 17);
                            }
                            if (this.unlockedRow1 == 1) {
                                if (Audio.countBombs(LevelScene.bombsStage13) < 4) {
                                    backDraw.drawImage(MenuScreen.bombsRedBoardImage, 101, 32 * (i + 1), 17);
                                }
                                else {
                                    backDraw.drawImage(MenuScreen.bombsBoardImage, 101, 32 * (i + 1), 17);
                                }
                                TextRenderer.drawText(backDraw, this.fontId, "" + Audio.countBombs(LevelScene.bombsStage13) + " / 4", 101, 32 * (i + 1) + (MenuScreen.boardHeight >> 1) - 2, 3, -1);
                                break;
                            }
                            backDraw.drawImage(MenuScreen.miniTntImage, 64, 32 * (i + 1) + (this.phaseBoardHeight >> 1), 17);
                            TextRenderer.drawText(backDraw, this.fontId, "" + this.cost1, 64, 32 * (i + 1) + (this.phaseBoardHeight >> 1) - 2, 65, -1);
                            break;
                        }
                        case 2: {
                            if (i != MenuScreen.cursor) {
                                backDraw.drawImage(MenuScreen.phaseBoardImage, 64, 32 * (i + 1), 17);
                            }
                            if (this.unlockedRow2 == 1) {
                                if (Audio.countBombs(LevelScene.bombsStage14) < 4) {
                                    backDraw.drawImage(MenuScreen.bombsRedBoardImage, 27, 32 * (i + 1), 17);
                                }
                                else {
                                    backDraw.drawImage(MenuScreen.bombsBoardImage, 27, 32 * (i + 1), 17);
                                }
                                TextRenderer.drawText(backDraw, this.fontId, "" + Audio.countBombs(LevelScene.bombsStage14) + " / 4", 27, 32 * (i + 1) + (MenuScreen.boardHeight >> 1) - 2, 3, -1);
                                break;
                            }
                            backDraw.drawImage(MenuScreen.miniTntImage, 64, 32 * (i + 1) + (this.phaseBoardHeight >> 1), 17);
                            TextRenderer.drawText(backDraw, this.fontId, "" + this.cost2, 64, 32 * (i + 1) + (this.phaseBoardHeight >> 1) - 2, 65, -1);
                            break;
                        }
                        case 3: {
                            if (this.unlockedRow3 == 1) {
                                if (i == MenuScreen.cursor) {
                                    backDraw.drawImage(MenuScreen.bossImage, 64, 32 * (i + 1), 17);
                                    break;
                                }
                                // Map 3 uses bonusFlag instead of bombCode to choose the tinted
                                // boss.
                                if (MenuScreen.bonusFlag == 1) {
                                    backDraw.drawImage(MenuScreen.bossAltImage, 64, 32 * (i + 1), 17);
                                    break;
                                }
                                backDraw.drawImage(MenuScreen.bossMirrorImage, 64, 32 * (i + 1), 17);
                                break;
                            }
                            backDraw.drawImage(MenuScreen.bossLockedImage, 64, 32 * (i + 1), 17);
                            break;
                        }
                    }
                    break;
                }
            }
        }
        // Left soft key only without touch; back soft key always.
        if (!Constants.touchMode) {
            backDraw.drawImage(MenuScreen.leftPanelImage, 0, 160 - MenuScreen.leftPanelImage.getHeight(), 0);
        }
        backDraw.drawImage(MenuScreen.backImage, 128 - MenuScreen.backImage.getWidth(), 160 - MenuScreen.backImage.getHeight(), 0);
    }
    
    /**
     * Title band: a border of titleBarHalf pixels around a 16-pixel band from y 8, with the text
     * centred at (64, 16); width 0 keeps it from scrolling.
     */
    private void drawTitleBar(final Graphics backDraw, final String text) {
        backDraw.setColor(16564992);
        backDraw.fillRect(0, 8 - this.titleBarHalf, 128, 16 + (this.titleBarHalf << 1));
        backDraw.setColor(20860);
        backDraw.fillRect(0, 8, 128, 16);
        byte languageId = GameSettings.languageId;
        drawScrollingText(backDraw, 0, text, 64, 16, 3, -1, 0, 0);
    }
    
    /**
     * Loads the images the given state draws, then clears pending keys and, in touch mode, sets up
     * touch input again. Missing optional images are logged and the drawn fallbacks are used
     * instead.
     */
    public final void loadImages(final int state) {
        switch (state) {
            case 0: {//LOGO
                try {
                    // Logo for state 0; a failure is only logged.
                    MenuScreen.logoImage = Image.createImage("/renrolia.png");
                }
                catch (IOException ex) {
                    System.out.println("Error cargando LOGO");
                }
                break;
            }
            // Music prompt: background if missing, left soft key, and the button tiles unless the
            // on images and the off left cap are already loaded.
            case 2: {
                try {
                    try {
                        if (MenuScreen.backgroundImage == null) {
                            MenuScreen.backgroundImage = Image.createImage("/bg_menu.png");
                        }
                    }
                    catch (Exception ex6) {
                        System.out.println("Fondo de ASKSOUND no encontrado.");
                    }
                    leftPanelImage = Image.createImage("/sk_left.png");
                    // break here leaves the whole switch, skipping the tile reload but still
                    // reaching the key clearing after it.
                    if (MenuScreen.boxLeftImage != null && MenuScreen.boxCenterImage != null) {
                        if (MenuScreen.boxLeftOffImage != null) {
                            break;
                        }
                    }
                    MenuScreen.boxLeftImage = Image.createImage("/box_left.png");
                    // The right cap is the left cap flipped horizontally, then passed through
                    // LevelAssets.makeAlpha.
                    MenuScreen.boxLeftMirrorImage = Image.createImage((Image)MenuScreen.boxLeftImage, 0, 0, MenuScreen.boxLeftImage.getWidth(), MenuScreen.boxLeftImage.getHeight(), 2);
                    MenuScreen.boxLeftMirrorImage = LevelAssets.makeAlpha(MenuScreen.boxLeftMirrorImage);
                    MenuScreen.boxCenterImage = Image.createImage("/box_center.png");
                    MenuScreen.boxLeftOffImage = Image.createImage("/box_left_off.png");
                    // This flip takes its size from boxLeftImage, so the off cap must be at least
                    // as large; otherwise the exception is caught and logged below.
                    MenuScreen.boxLeftOffMirrorImage = Image.createImage((Image)MenuScreen.boxLeftOffImage, 0, 0, MenuScreen.boxLeftImage.getWidth(), MenuScreen.boxLeftImage.getHeight(), 2);
                    MenuScreen.boxLeftOffMirrorImage = LevelAssets.makeAlpha(MenuScreen.boxLeftOffMirrorImage);
                    MenuScreen.boxCenterOffImage = Image.createImage("/box_center_off.png");
                    break;
                }
                catch (Exception ex3) {
                    System.out.println("Error cargando Asksound");
                    break;
                }
            }
            // Main menu: loads only what is missing, including the title image and the exit soft
            // key; a missing background or title is logged and the fallback drawing used.
            case 4: {
                try {
                    try {
                        if (MenuScreen.backgroundImage == null) {
                            MenuScreen.backgroundImage = Image.createImage("/bg_menu.png");
                        }
                    }
                    catch (Exception ex7) {
                        System.out.println("Fondo no encontrado.");
                    }
                    if (MenuScreen.titleImage == null) {
                        try {
                            MenuScreen.titleImage = Image.createImage("/titulo.png");
                        }
                        catch (Exception ex8) {
                            System.out.println("Im\u00e1gen del t\u00edtulo no encontrada.");
                        }
                    }
                    // The tile set is reloaded as a whole when any of the three pieces is missing.
                    if (MenuScreen.boxLeftImage == null || MenuScreen.boxCenterImage == null || MenuScreen.boxCenterOffImage == null) {
                        MenuScreen.boxLeftImage = Image.createImage("/box_left.png");
                        MenuScreen.boxLeftMirrorImage = Image.createImage((Image)MenuScreen.boxLeftImage, 0, 0, MenuScreen.boxLeftImage.getWidth(), MenuScreen.boxLeftImage.getHeight(), 2);
                        MenuScreen.boxLeftMirrorImage = LevelAssets.makeAlpha(MenuScreen.boxLeftMirrorImage);
                        MenuScreen.boxCenterImage = Image.createImage("/box_center.png");
                        MenuScreen.boxLeftOffImage = Image.createImage("/box_left_off.png");
                        MenuScreen.boxLeftOffMirrorImage = Image.createImage((Image)MenuScreen.boxLeftOffImage, 0, 0, MenuScreen.boxLeftOffImage.getWidth(), MenuScreen.boxLeftOffImage.getHeight(), 2);
                        MenuScreen.boxLeftOffMirrorImage = LevelAssets.makeAlpha(MenuScreen.boxLeftOffMirrorImage);
                        MenuScreen.boxCenterOffImage = Image.createImage("/box_center_off.png");
                    }
                    
                    if (MenuScreen.backImage == null) {
                        MenuScreen.backImage = Image.createImage("/sk_back.png");
                    }
                    if (MenuScreen.leftPanelImage == null) {
                        MenuScreen.leftPanelImage = Image.createImage("/sk_left.png");
                    }
                    if (MenuScreen.exitImage == null) {
                        MenuScreen.exitImage = Image.createImage("/sk_exit.png");
                    }
                    break;
                }
                catch (IOException ex2) {
                    ex2.printStackTrace();
                    break;
                }
            }
            // Options: button tiles if missing, plus fresh arrows and fresh back and left soft
            // keys.
            case 5: {
                try {
                    try {
                        if (MenuScreen.backgroundImage == null) {
                            MenuScreen.backgroundImage = Image.createImage("/bg_menu.png");
                        }
                    }
                    catch (Exception ex9) {
                        System.out.println("Fondo de Opciones no encontrado.");
                    }
                    if (MenuScreen.boxLeftImage == null || MenuScreen.boxCenterImage == null) {
                        MenuScreen.boxLeftImage = Image.createImage("/box_left.png");
                        MenuScreen.boxLeftMirrorImage = Image.createImage((Image)MenuScreen.boxLeftImage, 0, 0, MenuScreen.boxLeftImage.getWidth(), MenuScreen.boxLeftImage.getHeight(), 2);
                        MenuScreen.boxLeftMirrorImage = LevelAssets.makeAlpha(MenuScreen.boxLeftMirrorImage);
                        MenuScreen.boxCenterImage = Image.createImage("/box_center.png");
                        MenuScreen.boxLeftOffImage = Image.createImage("/box_left_off.png");
                        MenuScreen.boxLeftOffMirrorImage = Image.createImage((Image)MenuScreen.boxLeftOffImage, 0, 0, MenuScreen.boxLeftOffImage.getWidth(), MenuScreen.boxLeftOffImage.getHeight(), 2);
                        MenuScreen.boxLeftOffMirrorImage = LevelAssets.makeAlpha(MenuScreen.boxLeftOffMirrorImage);
                        MenuScreen.boxCenterOffImage = Image.createImage("/box_center_off.png");
                    }
                    MenuScreen.arrowRightImage = Image.createImage("/arrow_right.png");
                    // The left arrow is the right arrow flipped horizontally, then passed through
                    // makeAlpha.
                    MenuScreen.arrowLeftImage = Image.createImage((Image)MenuScreen.arrowRightImage, 0, 0, MenuScreen.arrowRightImage.getWidth(), MenuScreen.arrowRightImage.getHeight(), 2);
                    MenuScreen.arrowLeftImage = LevelAssets.makeAlpha(MenuScreen.arrowLeftImage);
                    MenuScreen.backImage = Image.createImage("/sk_back.png");
                    MenuScreen.leftPanelImage = Image.createImage("/sk_left.png");
                    break;
                }
                catch (IOException ex2) {
                    ex2.printStackTrace();
                    break;
                }
            }
            // Exit confirmation: background, button tiles and left soft key, each only if missing.
            case 6: {
                try {
                    try {
                        if (MenuScreen.backgroundImage == null) {
                            MenuScreen.backgroundImage = Image.createImage("/bg_menu.png");
                        }
                    }
                    catch (Exception ex10) {
                        System.out.println("Fondo de EXIT no encontrado.");
                    }
                    if (MenuScreen.boxLeftImage == null || MenuScreen.boxCenterImage == null) {
                        MenuScreen.boxLeftImage = Image.createImage("/box_left.png");
                        MenuScreen.boxLeftMirrorImage = Image.createImage((Image)MenuScreen.boxLeftImage, 0, 0, MenuScreen.boxLeftImage.getWidth(), MenuScreen.boxLeftImage.getHeight(), 2);
                        MenuScreen.boxLeftMirrorImage = LevelAssets.makeAlpha(MenuScreen.boxLeftMirrorImage);
                        MenuScreen.boxCenterImage = Image.createImage("/box_center.png");
                        MenuScreen.boxLeftOffImage = Image.createImage("/box_left_off.png");
                        MenuScreen.boxLeftOffMirrorImage = Image.createImage((Image)MenuScreen.boxLeftOffImage, 0, 0, MenuScreen.boxLeftOffImage.getWidth(), MenuScreen.boxLeftOffImage.getHeight(), 2);
                        MenuScreen.boxLeftOffMirrorImage = LevelAssets.makeAlpha(MenuScreen.boxLeftOffMirrorImage);
                        MenuScreen.boxCenterOffImage = Image.createImage("/box_center_off.png");
                    }
                    if (MenuScreen.leftPanelImage == null) {
                        MenuScreen.leftPanelImage = Image.createImage("/sk_left.png");
                    }
                    break;
                }
                catch (IOException ex2) {
                    ex2.printStackTrace();
                    break;
                }
            }
            // Language menu: background and tiles if missing, then fresh soft keys and arrows.
            case 7: {//LANGUAGE MENU
                try {
                    try {
                        if (MenuScreen.backgroundImage == null) {
                            MenuScreen.backgroundImage = Image.createImage("/bg_menu.png");
                        }
                    }
                    catch (Exception ex11) {
                        System.out.println("Fondo de LANGUAGE no encontrado.");
                    }
                    if (MenuScreen.boxLeftImage == null || MenuScreen.boxCenterImage == null) {
                        MenuScreen.boxLeftImage = Image.createImage("/box_left.png");
                        MenuScreen.boxLeftMirrorImage = Image.createImage((Image)MenuScreen.boxLeftImage, 0, 0, MenuScreen.boxLeftImage.getWidth(), MenuScreen.boxLeftImage.getHeight(), 2);
                        MenuScreen.boxLeftMirrorImage = LevelAssets.makeAlpha(MenuScreen.boxLeftMirrorImage);
                        MenuScreen.boxCenterImage = Image.createImage("/box_center.png");
                        MenuScreen.boxLeftOffImage = Image.createImage("/box_left_off.png");
                        MenuScreen.boxLeftOffMirrorImage = Image.createImage((Image)MenuScreen.boxLeftOffImage, 0, 0, MenuScreen.boxLeftOffImage.getWidth(), MenuScreen.boxLeftOffImage.getHeight(), 2);
                        MenuScreen.boxLeftOffMirrorImage = LevelAssets.makeAlpha(MenuScreen.boxLeftOffMirrorImage);
                        MenuScreen.boxCenterOffImage = Image.createImage("/box_center_off.png");
                    }
                    MenuScreen.backImage = Image.createImage("/sk_back.png");
                    MenuScreen.leftPanelImage = Image.createImage("/sk_left.png");
                    MenuScreen.arrowRightImage = Image.createImage("/arrow_right.png");
                    MenuScreen.arrowLeftImage = Image.createImage((Image)MenuScreen.arrowRightImage, 0, 0, MenuScreen.arrowRightImage.getWidth(), MenuScreen.arrowRightImage.getHeight(), 2);
                    MenuScreen.arrowLeftImage = LevelAssets.makeAlpha(MenuScreen.arrowLeftImage);
                    break;
                }
                catch (IOException ex3) {
                    break;
                }
            }
            // About: arrows and back soft key; the left arrow's makeAlpha step sits inside the
            // background try, so a failure there is only logged.
            case 8: {//ABOUT
                try {
                    MenuScreen.arrowRightImage = Image.createImage("/arrow_right.png");
                    MenuScreen.arrowLeftImage = Image.createImage((Image)MenuScreen.arrowRightImage, 0, 0, MenuScreen.arrowRightImage.getWidth(), MenuScreen.arrowRightImage.getHeight(), 2);
                    try {
                        if (MenuScreen.backgroundImage == null) {
                            MenuScreen.backgroundImage = Image.createImage("/bg_menu.png");
                        }
                        MenuScreen.arrowLeftImage = LevelAssets.makeAlpha(MenuScreen.arrowLeftImage);
                    }
                    catch (Exception ex12) {
                        System.out.println("Fondo de ABOUT no encontrado.");
                    }
                    MenuScreen.backImage = Image.createImage("/sk_back.png");
                    break;
                }
                catch (IOException ex3) {
                    break;
                }
            }
            // How to play: background if missing, back soft key and both arrows.
            case 9: {//HOW TO PLAY
                try {
                    try {
                        if (MenuScreen.backgroundImage == null) {
                            MenuScreen.backgroundImage = Image.createImage("/bg_menu.png");
                        }
                    }
                    catch (Exception ex13) {
                        System.out.println("Fondo de HOW TO PLAY no encontrado.");
                    }
                    MenuScreen.backImage = Image.createImage("/sk_back.png");
                    MenuScreen.arrowRightImage = Image.createImage("/arrow_right.png");
                    MenuScreen.arrowLeftImage = Image.createImage((Image)MenuScreen.arrowRightImage, 0, 0, MenuScreen.arrowRightImage.getWidth(), MenuScreen.arrowRightImage.getHeight(), 2);
                    MenuScreen.arrowLeftImage = LevelAssets.makeAlpha(MenuScreen.arrowLeftImage);
                    break;
                }
                catch (IOException ex3) {
                    break;
                }
            }
            // New game: background and tiles if missing, then both soft keys.
            case 10: {//NEW GAME
                try {
                    try {
                        if (MenuScreen.backgroundImage == null) {
                            MenuScreen.backgroundImage = Image.createImage("/bg_menu.png");
                        }
                    }
                    catch (Exception ex14) {
                        System.out.println("Fondo no encontrado.");
                    }
                    if (MenuScreen.boxLeftImage == null || MenuScreen.boxCenterImage == null) {
                        MenuScreen.boxLeftImage = Image.createImage("/box_left.png");
                        MenuScreen.boxLeftMirrorImage = Image.createImage((Image)MenuScreen.boxLeftImage, 0, 0, MenuScreen.boxLeftImage.getWidth(), MenuScreen.boxLeftImage.getHeight(), 2);
                        MenuScreen.boxLeftMirrorImage = LevelAssets.makeAlpha(MenuScreen.boxLeftMirrorImage);
                        MenuScreen.boxCenterImage = Image.createImage("/box_center.png");
                        MenuScreen.boxLeftOffImage = Image.createImage("/box_left_off.png");
                        MenuScreen.boxLeftOffMirrorImage = Image.createImage((Image)MenuScreen.boxLeftOffImage, 0, 0, MenuScreen.boxLeftOffImage.getWidth(), MenuScreen.boxLeftOffImage.getHeight(), 2);
                        MenuScreen.boxLeftOffMirrorImage = LevelAssets.makeAlpha(MenuScreen.boxLeftOffMirrorImage);
                        MenuScreen.boxCenterOffImage = Image.createImage("/box_center_off.png");
                    }
                    MenuScreen.backImage = Image.createImage("/sk_back.png");
                    MenuScreen.leftPanelImage = Image.createImage("/sk_left.png");
                    break;
                }
                catch (IOException ex3) {
                    break;
                }
            }
            // Character choice: if the character images cannot load, the choice is skipped: slot 0
            // is taken, sfx 2 plays and the map menu is requested at once. Returning from that
            // catch skips the key reset at the end.
            case 11: {//MENU PERSONAJES
                try {
                    try {
                        MenuScreen.jaxImage = Image.createImage("/jax_selected.png");
                        MenuScreen.halImage = Image.createImage("/hal_selected.png");
                        MenuScreen.jaxMirrorImage = LevelAssets.toGrayscale(MenuScreen.jaxImage);
                        MenuScreen.halMirrorImage = LevelAssets.toGrayscale(MenuScreen.halImage);
                    }
                    catch (Exception ex15) {
                        System.out.println("Solo est\u00e1 disponible Jax :_(");
                        LevelScene.unusedBombSlot = 0;
                        Constants.selectPressed = false;
                        Constants.okPressed = false;
                        Audio.playSfx(2);
                        Constants.requestScreen(12, true);
                        return;
                    }
                    try {
                        // Replaces the shared backgroundImage with the character background; a
                        // failure leaves charsBackgroundImage unset and paint falls back to the
                        // gradient.
                        MenuScreen.backgroundImage = Image.createImage("/fondo_chars.png");
                        MenuScreen.charsBackgroundImage = Image.createImage((Image)MenuScreen.backgroundImage, 0, 0, MenuScreen.backgroundImage.getWidth(), MenuScreen.backgroundImage.getHeight(), 2);
                    }
                    catch (Exception ex4) {}
                    // The character and map menus use a different image for the back soft key.
                    MenuScreen.backImage = Image.createImage("/sk_house.png");
                    break;
                }
                catch (IOException ex3) {
                    break;
                }
            }
            // Map menu: grid image if present, all map images, and the blocked bonus images when
            // progressLevel is 1.
            case 12: {//MENU MAPS
                try {
                    try {
                        MenuScreen.backgroundImage = Image.createImage("/grid.png");
                    }
                    catch (Exception ex16) {
                        System.out.println("Rejilla no encontrada. Se dibujar\u00e1 por software.");
                    }
                    MenuScreen.map1SelectedImage = Image.createImage("/mapa1_selected.png");
                    MenuScreen.map2SelectedImage = Image.createImage("/mapa2_selected.png");
                    MenuScreen.map3SelectedImage = Image.createImage("/mapa3_selected.png");
                    if (Constants.progressLevel == 1) {
                        MenuScreen.bonusSelectedImage = Image.createImage("/mapa_bonus_blocked_selected.png");
                        MenuScreen.bonusImage = Image.createImage("/mapa_bonus_blocked.png");
                    }
                    else {
                        MenuScreen.bonusSelectedImage = Image.createImage("/mapa_bonus_selected.png");
                        MenuScreen.bonusImage = Image.createImage("/mapa_bonus.png");
                    }
                    MenuScreen.map1Image = Image.createImage("/mapa1.png");
                    MenuScreen.map2Image = Image.createImage("/mapa2.png");
                    MenuScreen.map3Image = Image.createImage("/mapa3.png");
                    MenuScreen.arrowRightImage = Image.createImage("/arrow_right.png");
                    MenuScreen.arrowLeftImage = Image.createImage((Image)MenuScreen.arrowRightImage, 0, 0, MenuScreen.arrowRightImage.getWidth(), MenuScreen.arrowRightImage.getHeight(), 2);
                    MenuScreen.arrowLeftImage = LevelAssets.makeAlpha(MenuScreen.arrowLeftImage);
                    MenuScreen.backImage = Image.createImage("/sk_house.png");
                    break;
                }
                catch (IOException ex2) {
                    ex2.printStackTrace();
                    break;
                }
            }
            // Phase menu: shared board images, then the board, line and boss images of
            // selectedCharacter, with grayscale and tinted boss copies made from the boss image.
            case 13: {//MENU PHASES
                try {
                    try {
                        MenuScreen.backgroundImage = Image.createImage("/grid.png");
                    }
                    catch (Exception ex17) {
                        System.out.println("Rejilla no encontrada. Se dibujar\u00e1 por software.");
                    }
                    MenuScreen.backImage = Image.createImage("/sk_back.png");
                    if (MenuScreen.leftPanelImage == null) {
                        MenuScreen.leftPanelImage = Image.createImage("/sk_left.png");
                    }
                    MenuScreen.logoMetroImage = Image.createImage("/fases/logo_metro.png");
                    MenuScreen.totalBombsImage = Image.createImage("/fases/total_bombs.png");
                    MenuScreen.phaseSelectedImage = Image.createImage("/fases/phase_selected.png");
                    MenuScreen.miniTntImage = Image.createImage("/fases/mini_tnt.png");
                    MenuScreen.bombsBoardImage = Image.createImage("/fases/bombs_board.png");
                    MenuScreen.bombsRedBoardImage = Image.createImage("/fases/bombs_red_board.png");
                    
                    switch (selectedCharacter) {
                        case 0: {
                            MenuScreen.phaseBoardImage = Image.createImage("/fases/m1.png");
                            MenuScreen.lineImage = Image.createImage("/fases/linea1.png");
                            MenuScreen.bossImage = Image.createImage("/fases/boss1.png");
                            MenuScreen.bossMirrorImage = LevelAssets.toGrayscale(MenuScreen.bossImage);
                            MenuScreen.bossLockedImage = Image.createImage("/fases/boss1_locked.png");
                            MenuScreen.bossAltImage = LevelAssets.toTint(MenuScreen.bossImage);
                            break;
                        }
                        case 1: {
                            MenuScreen.phaseBoardImage = Image.createImage("/fases/m2.png");
                            MenuScreen.lineImage = Image.createImage("/fases/linea2.png");
                            MenuScreen.bossImage = Image.createImage("/fases/boss2.png");
                            MenuScreen.bossMirrorImage = LevelAssets.toGrayscale(MenuScreen.bossImage);
                            MenuScreen.bossLockedImage = Image.createImage("/fases/boss2_locked.png");
                            MenuScreen.bossAltImage = LevelAssets.toTint(MenuScreen.bossImage);
                            break;
                        }
                        case 2: {
                            MenuScreen.phaseBoardImage = Image.createImage("/fases/m3.png");
                            MenuScreen.lineImage = Image.createImage("/fases/linea3.png");
                            MenuScreen.bossImage = Image.createImage("/fases/boss_generico.png");
                            MenuScreen.bossMirrorImage = LevelAssets.toGrayscale(MenuScreen.bossImage);
                            MenuScreen.bossLockedImage = Image.createImage("/fases/boss3_locked.png");
                            MenuScreen.bossAltImage = LevelAssets.toTint(MenuScreen.bossImage);
                            break;
                        }
                        case 3: {
                            MenuScreen.phaseBoardImage = Image.createImage("/fases/m4.png");
                            MenuScreen.lineImage = Image.createImage("/fases/linea4.png");
                            MenuScreen.bossImage = Image.createImage("/fases/boss4.png");
                            MenuScreen.bossMirrorImage = LevelAssets.toGrayscale(MenuScreen.bossImage);
                            MenuScreen.bossLockedImage = Image.createImage("/fases/boss4_locked.png");
                            MenuScreen.bossAltImage = LevelAssets.toTint(MenuScreen.bossImage);
                            break;
                        }
                    }
                    break;
                }
                catch (IOException ex2) {
                    break;
                }
            }
            // Menu over a level: tiles if missing, arrows and soft keys.
            case 14: {
                try {
                    if (MenuScreen.boxLeftImage == null || MenuScreen.boxCenterImage == null) {
                        MenuScreen.boxLeftImage = Image.createImage("/box_left.png");
                        MenuScreen.boxLeftMirrorImage = Image.createImage((Image)MenuScreen.boxLeftImage, 0, 0, MenuScreen.boxLeftImage.getWidth(), MenuScreen.boxLeftImage.getHeight(), 2);
                        MenuScreen.boxLeftMirrorImage = LevelAssets.makeAlpha(MenuScreen.boxLeftMirrorImage);
                        MenuScreen.boxCenterImage = Image.createImage("/box_center.png");
                        MenuScreen.boxLeftOffImage = Image.createImage("/box_left_off.png");
                        MenuScreen.boxLeftOffMirrorImage = Image.createImage((Image)MenuScreen.boxLeftOffImage, 0, 0, MenuScreen.boxLeftOffImage.getWidth(), MenuScreen.boxLeftOffImage.getHeight(), 2);
                        MenuScreen.boxLeftOffMirrorImage = LevelAssets.makeAlpha(MenuScreen.boxLeftOffMirrorImage);
                        MenuScreen.boxCenterOffImage = Image.createImage("/box_center_off.png");
                    }
                    MenuScreen.arrowRightImage = Image.createImage("/arrow_right.png");
                    MenuScreen.arrowLeftImage = Image.createImage((Image)MenuScreen.arrowRightImage, 0, 0, MenuScreen.arrowRightImage.getWidth(), MenuScreen.arrowRightImage.getHeight(), 2);
                    MenuScreen.arrowLeftImage = LevelAssets.makeAlpha(MenuScreen.arrowLeftImage);
                    MenuScreen.backImage = Image.createImage("/sk_back.png");
                    if (MenuScreen.leftPanelImage == null) {
                        MenuScreen.leftPanelImage = Image.createImage("/sk_left.png");
                    }
                    break;
                }
                catch (IOException ex3) {
                    break;
                }
            }
            case 15: {
                try {
                    // Message screen only needs the background.
                    if (MenuScreen.backgroundImage == null) {
                        MenuScreen.backgroundImage = Image.createImage("/bg_menu.png");
                    }
                    break;
                }
                catch (IOException ex3) {
                    break;
                }
            }
        }
        // Every case except the early return of state 11 reaches this reset of input state.
        Constants.clearKeys();
        if (Constants.touchMode) {
            Constants.initTouch();
        }
    }
    
    /**
     * Drops most cached images, disables the particle effect and asks for garbage collection.
     * backImage, leftPanelImage and phaseSelectedImage are kept, so loaders that test for null may
     * reuse them; measured sizes such as boxCenterWidth also stay.
     */
    public final void releaseImages() {
        MenuScreen.logoImage = null;
        MenuScreen.backgroundImage = null;
        MenuScreen.exitImage = null;
        MenuScreen.boxLeftImage = null;
        MenuScreen.boxLeftMirrorImage = null;
        MenuScreen.boxCenterImage = null;
        MenuScreen.boxLeftOffImage = null;
        MenuScreen.boxLeftOffMirrorImage = null;
        MenuScreen.boxCenterOffImage = null;
        MenuScreen.titleImage = null;
        MenuScreen.jaxImage = null;
        MenuScreen.halImage = null;
        if (MenuScreen.effects != null) {
            MenuScreen.effects.enabled = false;
        }
        MenuScreen.map1SelectedImage = null;
        MenuScreen.map2SelectedImage = null;
        MenuScreen.map3SelectedImage = null;
        MenuScreen.bonusSelectedImage = null;
        MenuScreen.map1Image = null;
        MenuScreen.map2Image = null;
        MenuScreen.map3Image = null;
        MenuScreen.bonusImage = null;
        MenuScreen.arrowRightImage = null;
        MenuScreen.arrowLeftImage = null;
        MenuScreen.lineImage = null;
        MenuScreen.logoMetroImage = null;
        MenuScreen.totalBombsImage = null;
        MenuScreen.phaseBoardImage = null;
        MenuScreen.bossImage = null;
        MenuScreen.miniTntImage = null;
        MenuScreen.bombsBoardImage = null;
        MenuScreen.bombsRedBoardImage = null;
        MenuScreen.charsBackgroundImage = null;
        MenuScreen.jaxMirrorImage = null;
        MenuScreen.halMirrorImage = null;
        MenuScreen.bossMirrorImage = null;
        MenuScreen.bossLockedImage = null;
        MenuScreen.bossAltImage = null;
        System.gc();
    }
    
    /**
     * Software grid used when grid.png is missing: vertical lines every n pixels from x n,
     * horizontal lines every n2 from y n2. With n 12 that is 11 vertical lines, at x 12 up to 132.
     */
    private static void drawGridLines(final Graphics backDraw, final int n, final int n2) {
        backDraw.setColor(1924989);
        for (int i = 0; i < 128 / n + 1; ++i) {
            backDraw.drawLine(n * (i + 1), 0, n * (i + 1), 160);
        }
        for (int j = 0; j < 160 / n2 + 1; ++j) {
            backDraw.drawLine(0, n2 * (j + 1), 128, n2 * (j + 1));
        }
    }
    
    /**
     * Cycles animFrame 0, 1, ..., 8, 0, so one bob takes nine updates.
     */
    private void advanceAnimation() {
        if (this.animFrame >= 8) {
            this.animFrame = 0;
            return;
        }
        ++this.animFrame;
    }
    
    /**
     * Draws one button centred at (n, n2): a left cap ending at the left edge, centre tiles from
     * that edge, and the mirrored cap starting at the right edge. b selects the highlighted look,
     * which shows the on images only while blinkOn.
     */
    private void drawMenuButton(final Graphics backDraw, final int n, final int n2, int boxWidth, final boolean b) {
        // Loads the tile set through the state-2 loader when it is missing; that loader also
        // resets pending keys.
        if (MenuScreen.boxCenterOffImage == null) {
            this.loadImages(2);
        }
        if (MenuScreen.maxBoxWidth == 0 && MenuScreen.boxLeftImage != null) {
            MenuScreen.maxBoxWidth = 128 - (MenuScreen.boxLeftImage.getWidth() << 1);
            MenuScreen.boxEdgeWidth = MenuScreen.boxLeftImage.getWidth();
        }
        // Caps the width at maxBoxWidth; with 10-pixel caps that is at most 108. The caller keeps
        // the uncapped width for its label.
        if (boxWidth >= MenuScreen.maxBoxWidth) {
            boxWidth = MenuScreen.maxBoxWidth;
        }
        if (b) {
            if (MenuScreen.blinkOn) {
                backDraw.drawImage(MenuScreen.boxLeftImage, n - (boxWidth >> 1), n2, 10);
                // Tiles step by boxCenterWidth until they cover boxWidth; the right cap, drawn
                // after them, covers any overrun of the last tile.
                for (int n3 = 0; n3 * MenuScreen.boxCenterWidth < boxWidth; ++n3) {
                    backDraw.drawImage(MenuScreen.boxCenterImage, n - (boxWidth >> 1) + n3 * MenuScreen.boxCenterWidth, n2, 6);
                }
                backDraw.drawImage(MenuScreen.boxLeftMirrorImage, n + (boxWidth >> 1), n2, 6);
            }
            else if (!MenuScreen.blinkOn) {
                backDraw.drawImage(MenuScreen.boxLeftOffImage, n - (boxWidth >> 1), n2, 10);
                for (int n4 = 0; n4 * MenuScreen.boxCenterWidth < boxWidth; ++n4) {
                    backDraw.drawImage(MenuScreen.boxCenterOffImage, n - (boxWidth >> 1) + n4 * MenuScreen.boxCenterWidth, n2, 6);
                }
                backDraw.drawImage(MenuScreen.boxLeftOffMirrorImage, n + (boxWidth >> 1), n2, 6);
            }
        }
        else {
            // An unselected button always uses the off images.
            backDraw.drawImage(MenuScreen.boxLeftOffImage, n - (boxWidth >> 1), n2, 10);
            for (int n5 = 0; n5 * MenuScreen.boxCenterWidth < boxWidth; ++n5) {
                backDraw.drawImage(MenuScreen.boxCenterOffImage, n - (boxWidth >> 1) + n5 * MenuScreen.boxCenterWidth, n2, 6);
            }
            backDraw.drawImage(MenuScreen.boxLeftOffMirrorImage, n + (boxWidth >> 1), n2, 6);
        }
    }

    /**
     * Lays out n buttons, 1 to 5, vertically around y 80, labels them from array, marks the cursor
     * row and in touch mode registers hit boxes. Any exception ends the drawing for that frame
     * silently.
     */
    private void drawButtons(final Graphics backDraw, final int n, final String[] array) {
        try {
            int n2 = 0;
            // Languages 3, 4 and 5 shift labels down by a quarter of the font height.
            if (GameSettings.languageId == 5 || GameSettings.languageId == 3 || GameSettings.languageId == 4) {
                n2 = backDraw.getFont().getHeight() / 4;
            }
            // Flips the highlight every 300 ms; the two tests exclude each other, so at most one
            // flip happens per call.
            if (MenuScreen.blinkOn && (int)System.currentTimeMillis() - this.blinkTimeMs > this.blinkPeriodMs) {
                MenuScreen.blinkOn = false;
                this.blinkTimeMs = (int)System.currentTimeMillis();
            }
            else if (!MenuScreen.blinkOn && (int)System.currentTimeMillis() - this.blinkTimeMs > this.blinkPeriodMs) {
                MenuScreen.blinkOn = true;
                this.blinkTimeMs = (int)System.currentTimeMillis();
            }
            // Touch mode keeps the highlight steady.
            if (Constants.touchMode) {
                MenuScreen.blinkOn = true;
            }

            // Row centres: 4 rows at y 47, 69, 91 and 113; 3 rows at 58, 80 and 102; 2 rows at 69
            // and 91; 1 row at 80; 5 rows from 36 to 124 in 22-pixel steps.
            switch (n) {
                case 4: {
                    for (int i = 0; i < n; ++i) {
                        switch (i) {
                            case 0: {
                                final int n3 = (MenuScreen.screenHeight >> 1) - (MenuScreen.rowSpacing >> 1) - MenuScreen.rowSpacing;
                                int boxWidth;
                                // Buttons are at least half the screen, 64 pixels, wide; longer
                                // labels widen them, and past 111 pixels drawScrollingText turns
                                // the label into a marquee.
                                if ((boxWidth = TextRenderer.measureWidth(this.fontId, array[i])) < MenuScreen.screenWidth >> 1) {
                                    boxWidth = MenuScreen.screenWidth >> 1;
                                }
                                // While a press has not yet hit a button, the highlight is
                                // cleared; hitRegion sets the cursor and pointerConsumed once the
                                // press lands on a row.
                                if (Constants.pointerDown && !Constants.pointerConsumed) {
                                    MenuScreen.cursor = -2;
                                }
                                if (MenuScreen.cursor == i) {
                                    this.drawMenuButton(backDraw, this.row0Y, n3, boxWidth, true);
                                }
                                else {
                                    this.drawMenuButton(backDraw, this.row0Y, n3, boxWidth, false);
                                }
                                // Label slot 1 for row 0; each row keeps its own marquee offset.
                                drawScrollingText(backDraw, this.fontId, array[i], this.row0Y, n3 + n2, 3, -1, boxWidth, 1);
                                if (Constants.touchMode) {
                                    // Hit box is boxWidth wide and boxHeight tall around the row's
                                    // y, centred horizontally on row0Y, which settles at 64 like
                                    // every row.
                                    hitRegion(this.row0Y - (boxWidth >> 1), n3 - (MenuScreen.boxHeight >> 1), boxWidth, MenuScreen.boxHeight, i);
                                    break;
                                }
                                break;
                            }
                            case 1: {
                                final int n4 = (MenuScreen.screenHeight >> 1) - (MenuScreen.rowSpacing >> 1);
                                int boxWidth2;
                                if ((boxWidth2 = TextRenderer.measureWidth(this.fontId, array[i])) < MenuScreen.screenWidth >> 1) {
                                    boxWidth2 = MenuScreen.screenWidth >> 1;
                                }
                                if (Constants.pointerDown && !Constants.pointerConsumed) {
                                    MenuScreen.cursor = -2;
                                }
                                if (MenuScreen.cursor == i) {
                                    this.drawMenuButton(backDraw, this.row1Y, n4, boxWidth2, true);
                                }
                                else {
                                    this.drawMenuButton(backDraw, this.row1Y, n4, boxWidth2, false);
                                }
                                drawScrollingText(backDraw, this.fontId, array[i], this.row1Y, n4 + n2, 3, -1, boxWidth2, 2);
                                if (Constants.touchMode) {
                                    hitRegion(this.row0Y - (boxWidth2 >> 1), n4 - (MenuScreen.boxHeight >> 1), boxWidth2, MenuScreen.boxHeight, i);
                                    break;
                                }
                                break;
                            }
                            case 2: {
                                final int n5 = (MenuScreen.screenHeight >> 1) + (MenuScreen.rowSpacing >> 1);
                                int boxWidth3;
                                if ((boxWidth3 = TextRenderer.measureWidth(this.fontId, array[i])) < MenuScreen.screenWidth >> 1) {
                                    boxWidth3 = MenuScreen.screenWidth >> 1;
                                }
                                if (Constants.pointerDown && !Constants.pointerConsumed) {
                                    MenuScreen.cursor = -2;
                                }
                                if (MenuScreen.cursor == i) {
                                    this.drawMenuButton(backDraw, this.row2Y, n5, boxWidth3, true);
                                }
                                else {
                                    this.drawMenuButton(backDraw, this.row2Y, n5, boxWidth3, false);
                                }
                                drawScrollingText(backDraw, this.fontId, array[i], this.row2Y, n5 + n2, 3, -1, boxWidth3, 3);
                                if (Constants.touchMode) {
                                    hitRegion(this.row0Y - (boxWidth3 >> 1), n5 - (MenuScreen.boxHeight >> 1), boxWidth3, MenuScreen.boxHeight, i);
                                    break;
                                }
                                break;
                            }
                            case 3: {
                                final int n6 = (MenuScreen.screenHeight >> 1) + (MenuScreen.rowSpacing >> 1) + MenuScreen.rowSpacing;
                                int boxWidth4;
                                if ((boxWidth4 = TextRenderer.measureWidth(this.fontId, array[i])) < MenuScreen.screenWidth >> 1) {
                                    boxWidth4 = MenuScreen.screenWidth >> 1;
                                }
                                if (Constants.pointerDown && !Constants.pointerConsumed) {
                                    MenuScreen.cursor = -2;
                                }
                                if (MenuScreen.cursor == i) {
                                    this.drawMenuButton(backDraw, this.row3Y, n6, boxWidth4, true);
                                }
                                else {
                                    this.drawMenuButton(backDraw, this.row3Y, n6, boxWidth4, false);
                                }
                                drawScrollingText(backDraw, this.fontId, array[i], this.row3Y, n6 + n2, 3, -1, boxWidth4, 4);
                                if (Constants.touchMode) {
                                    hitRegion(this.row0Y - (boxWidth4 >> 1), n6 - (MenuScreen.boxHeight >> 1), boxWidth4, MenuScreen.boxHeight, i);
                                    break;
                                }
                                break;
                            }
                        }
                    }
                    break;
                }
                // Single button: always drawn with the on images, so it never blinks; its hit box
                // reports index 1 and is not registered on the language menu (7).
                case 1: {
                    final int n7 = MenuScreen.screenHeight >> 1;
                    int boxWidth5;
                    if ((boxWidth5 = TextRenderer.measureWidth(this.fontId, array[0])) < MenuScreen.screenWidth >> 1) {
                        boxWidth5 = MenuScreen.screenWidth >> 1;
                    }
                    backDraw.drawImage(MenuScreen.boxLeftImage, this.row0Y - (boxWidth5 >> 1), n7, 10);
                    for (int n8 = 0; n8 * MenuScreen.boxCenterWidth < boxWidth5; ++n8) {
                        backDraw.drawImage(MenuScreen.boxCenterImage, this.row0Y - (boxWidth5 >> 1) + n8 * MenuScreen.boxCenterWidth, n7, 6);
                    }
                    backDraw.drawImage(MenuScreen.boxLeftMirrorImage, this.row0Y + (boxWidth5 >> 1), n7, 6);
                    drawScrollingText(backDraw, this.fontId, array[0], this.row0Y, n7 + n2, 3, -1, boxWidth5, 1);
                    if (Constants.touchMode && Constants.currentScreenId != 7) {
                        hitRegion(this.row0Y - (boxWidth5 >> 1), n7 - (MenuScreen.boxHeight >> 1), boxWidth5, MenuScreen.boxHeight, 1);
                        break;
                    }
                    break;
                }
                // Two rows at y 69 and 91, using label slots 1 and 2.
                case 2: {
                    for (int j = 0; j < n; ++j) {
                        switch (j) {
                            case 0: {
                                final int n9 = (MenuScreen.screenHeight >> 1) - (MenuScreen.rowSpacing >> 1);
                                int boxWidth6;
                                if ((boxWidth6 = TextRenderer.measureWidth(this.fontId, array[j])) < MenuScreen.screenWidth >> 1) {
                                    boxWidth6 = MenuScreen.screenWidth >> 1;
                                }
                                if (Constants.pointerDown && !Constants.pointerConsumed) {
                                    MenuScreen.cursor = -2;
                                }
                                if (MenuScreen.cursor == j) {
                                    this.drawMenuButton(backDraw, this.row0Y, n9, boxWidth6, true);
                                }
                                else {
                                    this.drawMenuButton(backDraw, this.row0Y, n9, boxWidth6, false);
                                }
                                drawScrollingText(backDraw, this.fontId, array[j], this.row0Y, n9 + n2, 3, -1, boxWidth6, 1);
                                if (Constants.touchMode) {
                                    hitRegion(this.row0Y - (boxWidth6 >> 1), n9 - (MenuScreen.boxHeight >> 1), boxWidth6, MenuScreen.boxHeight, j);
                                    break;
                                }
                                break;
                            }
                            case 1: {
                                final int n10 = (MenuScreen.screenHeight >> 1) + (MenuScreen.rowSpacing >> 1);
                                int boxWidth7;
                                if ((boxWidth7 = TextRenderer.measureWidth(this.fontId, array[j])) < MenuScreen.screenWidth >> 1) {
                                    boxWidth7 = MenuScreen.screenWidth >> 1;
                                }
                                if (Constants.pointerDown && !Constants.pointerConsumed) {
                                    MenuScreen.cursor = -2;
                                }
                                if (MenuScreen.cursor == j) {
                                    this.drawMenuButton(backDraw, this.row1Y, n10, boxWidth7, true);
                                }
                                else {
                                    this.drawMenuButton(backDraw, this.row1Y, n10, boxWidth7, false);
                                }
                                drawScrollingText(backDraw, this.fontId, array[j], this.row1Y, n10 + n2, 3, -1, boxWidth7, 2);
                                if (Constants.touchMode) {
                                    hitRegion(this.row0Y - (boxWidth7 >> 1), n10 - (MenuScreen.boxHeight >> 1), boxWidth7, MenuScreen.boxHeight, j);
                                    break;
                                }
                                break;
                            }
                        }
                    }
                    break;
                }
                // Three rows at y 58, 80 and 102, using label slots 1 to 3.
                case 3: {
                    for (int k = 0; k < n; ++k) {
                        switch (k) {
                            case 0: {
                                final int n11 = (MenuScreen.screenHeight >> 1) - MenuScreen.rowSpacing;
                                int boxWidth8;
                                if ((boxWidth8 = TextRenderer.measureWidth(this.fontId, array[k])) < MenuScreen.screenWidth >> 1) {
                                    boxWidth8 = MenuScreen.screenWidth >> 1;
                                }
                                if (Constants.pointerDown && !Constants.pointerConsumed) {
                                    MenuScreen.cursor = -2;
                                }
                                if (MenuScreen.cursor == k) {
                                    this.drawMenuButton(backDraw, this.row0Y, n11, boxWidth8, true);
                                }
                                else {
                                    this.drawMenuButton(backDraw, this.row0Y, n11, boxWidth8, false);
                                }
                                drawScrollingText(backDraw, this.fontId, array[k], this.row0Y, n11 + n2, 3, -1, boxWidth8, 1);
                                if (Constants.touchMode) {
                                    hitRegion(this.row0Y - (boxWidth8 >> 1), n11 - (MenuScreen.boxHeight >> 1), boxWidth8, MenuScreen.boxHeight, k);
                                    break;
                                }
                                break;
                            }
                            case 1: {
                                final int n12 = MenuScreen.screenHeight >> 1;
                                int boxWidth9;
                                if ((boxWidth9 = TextRenderer.measureWidth(this.fontId, array[k])) < MenuScreen.screenWidth >> 1) {
                                    boxWidth9 = MenuScreen.screenWidth >> 1;
                                }
                                if (Constants.pointerDown && !Constants.pointerConsumed) {
                                    MenuScreen.cursor = -2;
                                }
                                if (MenuScreen.cursor == k) {
                                    this.drawMenuButton(backDraw, this.row1Y, n12, boxWidth9, true);
                                }
                                else {
                                    this.drawMenuButton(backDraw, this.row1Y, n12, boxWidth9, false);
                                }
                                drawScrollingText(backDraw, this.fontId, array[k], this.row1Y, n12 + n2, 3, -1, boxWidth9, 2);
                                if (Constants.touchMode) {
                                    hitRegion(this.row0Y - (boxWidth9 >> 1), n12 - (MenuScreen.boxHeight >> 1), boxWidth9, MenuScreen.boxHeight, k);
                                    break;
                                }
                                break;
                            }
                            case 2: {
                                final int n13 = (MenuScreen.screenHeight >> 1) + MenuScreen.rowSpacing;
                                int boxWidth10;
                                if ((boxWidth10 = TextRenderer.measureWidth(this.fontId, array[k])) < MenuScreen.screenWidth >> 1) {
                                    boxWidth10 = MenuScreen.screenWidth >> 1;
                                }
                                if (Constants.pointerDown && !Constants.pointerConsumed) {
                                    MenuScreen.cursor = -2;
                                }
                                if (MenuScreen.cursor == k) {
                                    this.drawMenuButton(backDraw, this.row2Y, n13, boxWidth10, true);
                                }
                                else {
                                    this.drawMenuButton(backDraw, this.row2Y, n13, boxWidth10, false);
                                }
                                drawScrollingText(backDraw, this.fontId, array[k], this.row2Y, n13 + n2, 3, -1, boxWidth10, 3);
                                if (Constants.touchMode) {
                                    hitRegion(this.row0Y - (boxWidth10 >> 1), n13 - (MenuScreen.boxHeight >> 1), boxWidth10, MenuScreen.boxHeight, k);
                                    break;
                                }
                                break;
                            }
                        }
                    }
                    break;
                }
                // Five-row layout; here the labels of rows 3 and 4 are drawn only in touch mode,
                // and rows 0 to 2 register hit boxes only then.
                case 5: {
                    for (int l = 0; l < n; ++l) {
                        int rowY;
                        int boxWidth11;
                        switch (l) {
                            case 0: {
                                rowY = (MenuScreen.screenHeight >> 1) - (MenuScreen.rowSpacing << 1);
                                if ((boxWidth11 = TextRenderer.measureWidth(this.fontId, array[l])) < MenuScreen.screenWidth >> 1) {
                                    boxWidth11 = MenuScreen.screenWidth >> 1;
                                }
                                if (Constants.pointerDown && !Constants.pointerConsumed) {
                                    MenuScreen.cursor = -2;
                                }
                                if (MenuScreen.cursor == l) {
                                    this.drawMenuButton(backDraw, this.row0Y, rowY, boxWidth11, true);
                                }
                                else {
                                    this.drawMenuButton(backDraw, this.row0Y, rowY, boxWidth11, false);
                                }
                                drawScrollingText(backDraw, this.fontId, array[l], this.row0Y, rowY + n2, 3, -1, boxWidth11, 1);
                                if (Constants.touchMode) {
                                    break;
                                }
                                continue;
                            }
                            case 1: {
                                rowY = (MenuScreen.screenHeight >> 1) - MenuScreen.rowSpacing;
                                if ((boxWidth11 = TextRenderer.measureWidth(this.fontId, array[l])) < MenuScreen.screenWidth >> 1) {
                                    boxWidth11 = MenuScreen.screenWidth >> 1;
                                }
                                if (Constants.pointerDown && !Constants.pointerConsumed) {
                                    MenuScreen.cursor = -2;
                                }
                                if (MenuScreen.cursor == l) {
                                    this.drawMenuButton(backDraw, this.row1Y, rowY, boxWidth11, true);
                                }
                                else {
                                    this.drawMenuButton(backDraw, this.row1Y, rowY, boxWidth11, false);
                                }
                                drawScrollingText(backDraw, this.fontId, array[l], this.row1Y, rowY + n2, 3, -1, boxWidth11, 2);
                                if (Constants.touchMode) {
                                    break;
                                }
                                continue;
                            }
                            case 2: {
                                rowY = MenuScreen.screenHeight >> 1;
                                if ((boxWidth11 = TextRenderer.measureWidth(this.fontId, array[l])) < MenuScreen.screenWidth >> 1) {
                                    boxWidth11 = MenuScreen.screenWidth >> 1;
                                }
                                if (Constants.pointerDown && !Constants.pointerConsumed) {
                                    MenuScreen.cursor = -2;
                                }
                                if (MenuScreen.cursor == l) {
                                    this.drawMenuButton(backDraw, this.row2Y, rowY, boxWidth11, true);
                                }
                                else {
                                    this.drawMenuButton(backDraw, this.row2Y, rowY, boxWidth11, false);
                                }
                                drawScrollingText(backDraw, this.fontId, array[l], this.row2Y, rowY + n2, 3, -1, boxWidth11, 3);
                                if (Constants.touchMode) {
                                    break;
                                }
                                continue;
                            }
                            case 3: {
                                final int n21 = (MenuScreen.screenHeight >> 1) + MenuScreen.rowSpacing;
                                int boxWidth14;
                                if ((boxWidth14 = TextRenderer.measureWidth(this.fontId, array[l])) < MenuScreen.screenWidth >> 1) {
                                    boxWidth14 = MenuScreen.screenWidth >> 1;
                                }
                                if (Constants.pointerDown && !Constants.pointerConsumed) {
                                    MenuScreen.cursor = -2;
                                }
                                if (MenuScreen.cursor == l) {
                                    this.drawMenuButton(backDraw, this.row3Y, n21, boxWidth14, true);
                                }
                                else {
                                    this.drawMenuButton(backDraw, this.row3Y, n21, boxWidth14, false);
                                }
                                if (!Constants.touchMode) {
                                    continue;
                                }
                                drawScrollingText(backDraw, this.fontId, array[l], this.row3Y + n2, n21, 3, -1, boxWidth14, 4);
                                continue;
                            }
                            case 4: {
                                rowY = (MenuScreen.screenHeight >> 1) + (MenuScreen.rowSpacing << 1);
                                if ((boxWidth11 = TextRenderer.measureWidth(this.fontId, array[l])) < MenuScreen.screenWidth >> 1) {
                                    boxWidth11 = MenuScreen.screenWidth >> 1;
                                }
                                if (Constants.pointerDown && !Constants.pointerConsumed) {
                                    MenuScreen.cursor = -2;
                                }
                                if (MenuScreen.cursor == l) {
                                    this.drawMenuButton(backDraw, this.row4Y, rowY, boxWidth11, true);
                                }
                                else {
                                    this.drawMenuButton(backDraw, this.row4Y, rowY, boxWidth11, false);
                                }
                                if (Constants.touchMode) {
                                    drawScrollingText(backDraw, this.fontId, array[l], this.row4Y, rowY + n2, 3, -1, boxWidth11, 5);
                                }
                                break;
                            }
                            default: {
                                continue;
                            }
                        }
                        // Reached for rows 0-2 in touch mode and always for row 4
                        hitRegion(this.row0Y - (boxWidth11 >> 1), rowY - (MenuScreen.boxHeight >> 1), boxWidth11, MenuScreen.boxHeight, l);
                    }
                    break;
                }
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Eases every row centre toward 64 once per call; every state that draws buttons calls it once
     * per update.
     */
    private void scrollRows() {
        this.row0Y = easeRow(this.row0Y, 64, 20);
        this.row1Y = easeRow(this.row1Y, 64, 20);
        this.row2Y = easeRow(this.row2Y, 64, 20);
        this.row3Y = easeRow(this.row3Y, 64, 20);
        this.row4Y = easeRow(this.row4Y, 64, 20);
    }
    
    /**
     * Menu backdrop: two colour halves, then the background image twice side by side, anchored
     * bottom-left at y 160 and scrolling left one pixel per paint, then the particles on top.
     */
    private void drawBackground(final Graphics backDraw) {
        backDraw.setColor(Constants.clearColor);
        backDraw.fillRect(0, 0, 128, 80);
        backDraw.setColor(921130);
        backDraw.fillRect(0, 80, 128, 80);
        if (MenuScreen.backgroundImage != null) {
            backDraw.drawImage(MenuScreen.backgroundImage, this.backgroundScroll, 160, 36);
            backDraw.drawImage(MenuScreen.backgroundImage, this.backgroundScroll + 128, 160, 36);
        }
        else {
            // Without the image, the full-screen gradient covers the two halves.
            drawGradientBackground(backDraw, -14671744, 0, 0, 0, 128, 160, 32);
        }
        if (MenuScreen.effects != null && MenuScreen.effects.enabled) {
            MenuScreen.effects.render(backDraw);
        }
        // Advanced during paint, so the scroll speed follows the paint rate; after 128 steps it
        // wraps, and the second copy has then taken the first copy's place.
        --this.backgroundScroll;
        if (this.backgroundScroll <= -128) {
            this.backgroundScroll = 0;
        }
    }
    
    // Moves the value 20% of the way towards 64 on each call
    private static int easeRow(int n, final int n2, final int n3) {
        // Steps one pixel before easing so the row can close the last gap: from 60 it goes 61, 62,
        // 63, 64, where easing alone would stay at 60.
        if (n < 64) {
            ++n;
        }
        // Example from -32: -31 eases to -12, then 4, 16 and 26; at 64 the result stays 64.
        n = (n * 80 + 1280) / 100;
        return n;
    }

    // The arguments are ignored; always paints the same blue-to-black gradient
    private static void drawGradientBackground(final Graphics backDraw, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7) {
        // Gradient from (32, 32, 128) to black over 32 bands, stepped in 16.16 fixed point: band i
        // is (32 - i, 32 - i, 128 - 4i), so band 31 is (1, 1, 4).
        final int[] array = { 32, 32, 128 };
        final int[] array2 = { 0, 0, 0 };
        final int[] array3 = { (array2[0] - array[0] << 16) / 32, (array2[1] - array[1] << 16) / 32, (array2[2] - array[2] << 16) / 32 };
        backDraw.setColor(-14671744);
        backDraw.fillRect(0, 0, 128, 160);
        for (int i = 0; i < 32; ++i) {
            backDraw.setColor(array[0] + (i * array3[0] >> 16) << 16 | array[1] + (i * array3[1] >> 16) << 8 | array[2] + (i * array3[2] >> 16));
            // Bands are 5 pixels tall; the last one is 35 tall, so the fill runs from 155 to 190,
            // past the bottom edge.
            if (i != 31) {
                backDraw.fillRect(0, 0 + i * 5, 128, 5);
            }
            else {
                backDraw.fillRect(0, 0 + i * 5, 128, 35);
            }
        }
    }

    /**
     * Draws label s at (n, y - 2). Labels narrower than 112 pixels are drawn in place with anchor
     * n2; wider ones become a marquee using slot n4, clipped between the two button caps.
     */
    private static void drawScrollingText(final Graphics g, final int font, final String s, int n, final int y, final int n2, final int n3, int width, final int n4) {
        if (width < 112) {
            TextRenderer.drawText(g, font, s, n, y - 2, n2, -1);
            return;
        }
        // Every language but 5 scrolls leftward; language 5 scrolls rightward and wraps the other
        // way.
        if (GameSettings.languageId != 5) {
            g.setClip(MenuScreen.boxEdgeWidth, 0, MenuScreen.screenWidth - (MenuScreen.boxEdgeWidth << 1), MenuScreen.screenHeight);
            TextRenderer.drawText(g, font, s, MenuScreen.scrollOffsets[n4], y - 2, 6, -1);
            // The clip is restored to the full screen before anything else is drawn.
            g.setClip(0, 0, MenuScreen.screenWidth, MenuScreen.screenHeight);
            final int[] scrollOffsets = MenuScreen.scrollOffsets;
            final int n5 = n4;
            // Moves 32 times frameTimeMs divided by 1024 pixels per call: at 50 ms per frame that
            // is 1 pixel, at 100 ms 3 pixels.
            scrollOffsets[n5] -= 32L * Constants.frameTimeMs >> 10;
            // Once the text's right end passes the left cap, it restarts at the right margin.
            if (MenuScreen.scrollOffsets[n4] + width < MenuScreen.boxEdgeWidth) {
                MenuScreen.scrollOffsets[n4] = MenuScreen.screenWidth - MenuScreen.boxEdgeWidth;
            }
        }
        else {
            g.setClip(MenuScreen.boxEdgeWidth, 0, MenuScreen.screenWidth - (MenuScreen.boxEdgeWidth << 1), MenuScreen.screenHeight);
            TextRenderer.drawText(g, font, s, MenuScreen.scrollOffsets[n4], y - 2, 6, -1);
            g.setClip(0, 0, MenuScreen.screenWidth, MenuScreen.screenHeight);
            final int[] scrollOffsets2 = MenuScreen.scrollOffsets;
            final int n6 = n4;
            scrollOffsets2[n6] += 32L * Constants.frameTimeMs >> 10;
            // Once the text's left end passes the right margin, it restarts just left of the left
            // cap.
            if (MenuScreen.scrollOffsets[n4] > MenuScreen.screenWidth - MenuScreen.boxEdgeWidth) {
                MenuScreen.scrollOffsets[n4] = MenuScreen.boxEdgeWidth - width;
            }
        }
    }
    
    /**
     * Hit test with strict edges: a pointer inside moves the cursor to n5 even while only held; a
     * fresh press, touchState 1, also fires select once and marks the press consumed.
     */
    private static void hitRegion(final int n, final int n2, final int n3, final int n4, final int n5) {
        if (Constants.touchX > n && Constants.touchX < n + n3 && Constants.touchY > n2 && Constants.touchY < n2 + n4) {
            MenuScreen.cursor = n5;
            if (Constants.touchState == 1) {
                Constants.selectPressed = true;
                Constants.touchState = 2;
                Constants.pointerConsumed = true;
            }
        }
    }
    
    /**
     * Splits a band around y 80, bottomImageHeight above and below, into left quarter (left),
     * right quarter (right) and middle half (OK). Example: height 20 covers y 61 to 99, with x
     * below 32, above 96, or between.
     */
    private static void handleMainTouch() {
        if (Constants.touchX < MenuScreen.screenWidth / 4 && Constants.touchY < MenuScreen.screenHeight / 2 + MenuScreen.bottomImageHeight && Constants.touchY > MenuScreen.screenHeight / 2 - MenuScreen.bottomImageHeight && Constants.touchState == 1) {
            // Until updateState has measured the panel, bottomImageHeight is 0 and the band is
            // empty, so no zone fires.
            Constants.leftPressed = true;
            Constants.touchState = 2;
        }
        if (Constants.touchX > MenuScreen.screenWidth * 3 / 4 && Constants.touchY < MenuScreen.screenHeight / 2 + MenuScreen.bottomImageHeight && Constants.touchY > MenuScreen.screenHeight / 2 - MenuScreen.bottomImageHeight && Constants.touchState == 1) {
            Constants.rightPressed = true;
            Constants.touchState = 2;
        }
        if (Constants.touchX > MenuScreen.screenWidth / 4 && Constants.touchX < MenuScreen.screenWidth * 3 / 4 && Constants.touchY < MenuScreen.screenHeight / 2 + MenuScreen.bottomImageHeight && Constants.touchY > MenuScreen.screenHeight / 2 - MenuScreen.bottomImageHeight && Constants.touchState == 1) {
            Constants.okPressed = true;
            Constants.touchState = 2;
        }
    }

    /**
     * Taps between x 12 and 116 pick slot 0 in the top half and slot 1 in the lower half above the
     * left panel; either plays sfx 2 and opens the map menu.
     */
    private static void handleCharacterTouch() {
        try {
            if (Constants.touchX > MenuScreen.screenWidth / 10 && Constants.touchX < MenuScreen.screenWidth - MenuScreen.screenWidth / 10 && Constants.touchYAdjusted < MenuScreen.screenHeight / 2 && Constants.touchState == 1) {
                LevelScene.unusedBombSlot = 0;
                Audio.playSfx(2);
                Constants.requestScreen(12, true);
            }
            if (Constants.touchX > MenuScreen.screenWidth / 10 && Constants.touchX < MenuScreen.screenWidth - MenuScreen.screenWidth / 10 && Constants.touchYAdjusted > MenuScreen.screenHeight / 2 && Constants.touchYAdjusted < MenuScreen.screenHeight - MenuScreen.leftPanelImage.getHeight() && Constants.touchState == 1) {
                LevelScene.unusedBombSlot = 1;
                Audio.playSfx(2);
                Constants.requestScreen(12, true);
            }
        }
        catch (Exception ex) {
            System.out.println("Error en t\u00e1ctil de elegir personaje");
        }
    }
    
    /**
     * Left and right halves above the left panel act as left and right; x exactly 64 does neither.
     */
    private static void handleMapTouch() {
        try {
            if (Constants.touchX < MenuScreen.screenWidth / 2 && Constants.touchYAdjusted < MenuScreen.screenHeight - MenuScreen.leftPanelImage.getHeight() && Constants.touchState == 1) {
                Constants.leftPressed = true;
                Constants.touchState = 2;
            }
            if (Constants.touchX > MenuScreen.screenWidth / 2 && Constants.touchYAdjusted < MenuScreen.screenHeight - MenuScreen.leftPanelImage.getHeight() && Constants.touchState == 1) {
                Constants.rightPressed = true;
                Constants.touchState = 2;
            }
        }
        catch (Exception ex) {
            System.out.println("Error en t\u00e1ctil de elegir mapa");
        }
    }

    /**
     * Quarter-based taps for the about screen: the left and right quarters give left and right, a
     * middle tap below the panel's top gives down, and any other middle tap gives up.
     */
    private static void handleStageTouch() {
        try {

            if (Constants.touchX < MenuScreen.screenWidth / 4 && Constants.touchYAdjusted < MenuScreen.screenHeight - MenuScreen.leftPanelImage.getHeight() && Constants.touchState == 1) {
                Constants.leftPressed = true;
                Constants.touchState = 2;
            }
            if (Constants.touchX > MenuScreen.screenWidth * 3 / 4 && Constants.touchYAdjusted < MenuScreen.screenHeight - MenuScreen.leftPanelImage.getHeight() && Constants.touchState == 1) {
                Constants.rightPressed = true;
                Constants.touchState = 2;
            }
            if (Constants.touchX > MenuScreen.screenWidth / 4 && Constants.touchX < MenuScreen.screenWidth * 3 / 4 && Constants.touchYAdjusted > MenuScreen.screenHeight - MenuScreen.leftPanelImage.getHeight() && Constants.touchState == 1) {
                Constants.downPressed = true;
                Constants.touchState = 2;
            }
            // Checked after the down zone, which has already set touchState 2, so one tap never
            // yields both.
            if (Constants.touchX > MenuScreen.screenWidth / 4 && Constants.touchX < MenuScreen.screenWidth * 3 / 4 && Constants.touchYAdjusted < MenuScreen.screenHeight + MenuScreen.leftPanelImage.getHeight() && Constants.touchState == 1) {
                Constants.upPressed = true;
                Constants.touchState = 2;
            }

        }
        catch (Exception ex) {
            System.out.println("Error en t\u00e1ctil de elegir mapa");
        }
    }
    
    /**
     * Each unlocked phase row has a box twice the highlight's width, centred at x 64, starting at
     * y 32, 64, 96 or 128; hovering moves the cursor and a fresh press also selects.
     */
    private static void handlePhaseTouch() {
        try {
            int width = MenuScreen.phaseSelectedImage.getWidth();
            int height = MenuScreen.phaseSelectedImage.getHeight();
            // Row k responds only when k is below availableCount, keeping taps on locked rows out
            // just as the key bounds do.
            if (Constants.touchX > MenuScreen.screenWidth / 2 - width && Constants.touchX < width + MenuScreen.screenWidth / 2 && Constants.touchY > 32 && Constants.touchY < height + 32 && MenuScreen.availableCount > 0) {
                MenuScreen.cursor = 0;
                if (Constants.touchState == 1) {
                    Constants.selectPressed = true;
                    Constants.touchState = 2;
                }
            }
            if (Constants.touchX > MenuScreen.screenWidth / 2 - width && Constants.touchX < width + MenuScreen.screenWidth / 2 && Constants.touchY > 64 && Constants.touchY < height + 64 && 1 < MenuScreen.availableCount) {
                MenuScreen.cursor = 1;
                if (Constants.touchState == 1) {
                    Constants.selectPressed = true;
                    Constants.touchState = 2;
                }
            }
            if (Constants.touchX > MenuScreen.screenWidth / 2 - width && Constants.touchX < width + MenuScreen.screenWidth / 2 && Constants.touchY > 96 && Constants.touchY < height + 96 && 2 < MenuScreen.availableCount) {
                MenuScreen.cursor = 2;
                if (Constants.touchState == 1) {
                    Constants.selectPressed = true;
                    Constants.touchState = 2;
                }
            }
            if (Constants.touchX > MenuScreen.screenWidth / 2 - width && Constants.touchX < width + MenuScreen.screenWidth / 2 && Constants.touchY > 128 && Constants.touchY < height + 128 && 3 < MenuScreen.availableCount) {
                MenuScreen.cursor = 3;
                if (Constants.touchState == 1) {
                    Constants.selectPressed = true;
                    Constants.touchState = 2;
                }
            }
        }
        catch (Exception ex) {
            System.out.println("Error en t\u00e1ctil de elegir fase");
        }
    }
}
