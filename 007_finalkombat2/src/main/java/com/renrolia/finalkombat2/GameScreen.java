package com.renrolia.finalkombat2;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ParticleEffect;
import unnamed.SoundManager;
import unnamed.TextTable;

/**
 * Screen for everything before gameplay; the overrides of enterState, updateState and paintState
 * each call the ScreenBase version first, and isFading and fadeAlpha are inherited from it.
 */
public final class GameScreen extends ScreenBase {

    /**
     * Sub-screen used only by state 3: enterState(3) builds a fresh SplashScreen and calls init,
     * updateState(3) advances it with InputState.deltaTime and watches isFinished, and
     * paintState(3) hands drawing to it. Outside state 3 it may still hold the last splash or be
     * null, so nothing else should call it.
     */
    private SubScreen subScreen;

    /**
     * Mission index 0 to 3 chosen on the grid (state 12), where 3 is the bonus mission. Being
     * static it outlives the screen; enterState(12) puts the cursor back on it once any bombs
     * exist, and state 13 uses it to pick thresholds, the images loaded by loadImages(13), the
     * GameData bomb counters and the stageNumber base (mission * 4).
     */
    private static int selectedStage = 0;

    /**
     * While true, updateState(14) only listens to the left softkey (confirm: save and return to
     * the stage list) and the right softkey (cancel), and paintState(14) swaps the three-row menu
     * for the paragraph of text 40.
     */
    private boolean backPressed = false; //Controla si se muestra la confirmación de volver atrás en la pantalla de introducción.
    /**
     * Set by the secret key sequence in the About screen (up once the sequence is complete);
     * paintState(8) then prints the bomb message in the top-left corner.
     */
    private static boolean showWinText = false;
    /**
     * Companion of showWinText for the down key at the end of the sequence, which also sets
     * InputState.godMode; its message is drawn one font-height below the first.
     */
    private static boolean showGodText = false;
    /**
     * Progress 0 to 5 through the About-screen sequence right, left, right, left, right; each
     * matching key advances it by one and a key that does not match leaves it where it is. It goes
     * back to 0 only when the right softkey leaves state 8.
     */
    private static int creditsStep;
    /**
     * When true the About screen shows the three credits pages instead of the game information,
     * and left/right page through them; set by left at step 5 and cleared when leaving state 8.
     */
    private static boolean creditsScrolling = false;
    /**
     * Credits page 0 to 2, clamped by the left/right handling in state 8; paintState treats any
     * value other than 0 and 1 as the last page.
     */
    private int creditsPage = 0;

    private int animStep = 0;
    /**
     * Font index handed to TextRenderer for menu labels and stage-select numbers; title banners
     * and the About lines pass font 0 instead.
     */
    private int fontId = 1;
    /**
     * Used only by state 10: false shows the continue/new-game rows, true shows the reset
     * confirmation. enterState(10) clears it, and the right softkey inside the confirmation clears
     * it too.
     */
    private boolean resultShown = false;

    /**
     * Shared particle effect behind the menu screens. enterState creates it lazily with argument
     * 30 and activates it for any state below 11, deactivating it from 11 on; updateState advances
     * it each frame while active and drawBackground paints it, so it only shows in states that
     * paint through drawBackground. releaseImages also deactivates it.
     */
    private static ParticleEffect fadeEffect;

    //Menús-------------------------------
    /*Estados:
     *
     * Status = 0 -> Logo
     * Status = 2 -> Asksound
     * Status = 3 -> Splashscreen
     * Status = 4 -> Menú principal
     * Status = 5 -> Opciones de sonido
     * Status = 6 -> Exit
     * Status = 7 -> Selección de idioma
     * Status = 8 -> About y créditos
     * Status = 9 -> Help (How to play)
     * Status = 10 -> Menú para nueva partida
     * Status = 11 -> Selección de personaje (Jax o Hal)
     * Status = 12 -> Selección de misión (Usando rejilla)
     * Status = 13 -> Selección de fase
     * Status = 14 -> Introducción de la fase
     * Status = 15 -> Splashscreen de consejos
     * Status = 40 -> Mensaje con softkeys
     */

    private int state;
    
    /*
     * Variables de selección
     *
     */
    public static int menuCursor = -1; //Usada para decidir qué opción está seleccionada.
    /**
     * Logical screen size; the constructor sets 320 x 240, and many draw calls below also use
     * those literals directly, so changing these two fields alone does not move everything.
     */
    private static int screenWidth;
    private static int screenHeight;
    /**
     * Height of the bombs board image, read in enterState(13); drawStageSelect uses half of it
     * minus 3 to place the 'n / 4' label on the board.
     */
    private static int boardHeight;
    /**
     * One-character string cut from GameData.bossStatus for the mission being drawn; it is only
     * compared with "1" to pick the bright boss image.
     */
    private String bossLabelChar = "";

    /**
     * Only the bonus mission reads it (drawStageSelect, mission 3): 1 draws the bright boss while
     * the boss row is not selected. Starting a new game in state 10 resets it to 0.
     */
    public static int selectedBoss = 0; // 0 = Boss deshabilitado; 1 = Habilitado;
    /*
     * Imágenes...
     *
     */
    private static Image logoImage;
    /**
     * Shared background slot whose file depends on the state: bg_menu for menu screens,
     * fondo_chars for character select, grid for the mission grid and stage list. Menu states load
     * bg_menu only while this is null, so whatever image was last put here is reused until
     * releaseImages clears it; paint code falls back to drawGradient or drawGrid when it is null.
     */
    private static Image backgroundImage;
    private static Image titleImage;
    /**
     * Character portraits: the selected versions load from files in loadImages(11) and the dimmed
     * ones are ImageUtils.dimImage copies of them; keypad mode draws one of each pair depending on
     * menuCursor.
     */
    private static Image jaxSelectedImage;
    private static Image jaxDimmedImage;
    private static Image halSelectedImage;
    private static Image halDimmedImage;
    /**
     * Mission grid pictures: for each of the three missions and the bonus, a plain and a
     * highlighted version. paintState(12) draws the highlighted one for the cursor; the bonus pair
     * comes from the blocked files when versionMode is 1.
     */
    private static Image map1SelectedImage;
    private static Image map1Image;
    private static Image map2SelectedImage;
    private static Image map2Image;
    private static Image map3SelectedImage;
    private static Image map3Image;
    private static Image bonusMapSelectedImage;
    private static Image bonusMapImage;
    /**
     * Stage-list decorations loaded by loadImages(13): the logo top-left, the per-mission vertical
     * line at x 160, and the total-bombs counter top-right.
     */
    private static Image metroLogoImage;
    private static Image lineImage;
    /**
     * The right arrow is loaded from file; the left one is a copy made with transform 2, which in
     * MIDP is Sprite.TRANS_MIRROR, then passed through ImageUtils.processImage.
     */
    private static Image arrowRightImage;
    private static Image arrowLeftImage;
    /**
     * Bottom-right softkey image; states 11 and 12 load sk_house into it and the others sk_back,
     * so its look follows the most recent loadImages call.
     */
    private static Image backButtonImage;
    /**
     * Bottom-left softkey image; its width and height also size the touch boxes of both softkeys
     * (topImageWidth/Height) and the lower limit of several touch regions.
     */
    private static Image softkeyLeftImage;
    /**
     * Selection balloon pieces: left cap, right cap (mirrored copy of the left) and a centre tile,
     * plus an 'off' set used for rows that are not highlighted and for the blink-off phase.
     * drawBox and drawMenuItems tile the centre piece between the caps.
     */
    private static Image boxLeftImage;
    private static Image boxRightImage;
    private static Image boxCenterImage;
    private static Image boxLeftOffImage;
    private static Image boxRightOffImage;
    private static Image boxCenterOffImage;
    /**
     * Exit softkey drawn only on the main menu; the right softkey there leads to the exit
     * confirmation (state 6).
     */
    private static Image exitButtonImage;
    private static Image totalBombsImage;
    /**
     * Stage box for the selected mission; enterState(13) reads its width into stageWidth, and
     * drawStageSelect draws it on every stage row that the selection frame does not cover.
     */
    private static Image stageImage;
    /**
     * Boss art for the mission: bossImage is drawn when the boss row is selected, bossDimmedImage
     * and bossSelectedImage are dim and bright copies made from it at load time, and
     * bossLockedImage replaces all of them while the boss is locked.
     */
    private static Image bossImage;
    private static Image bossDimmedImage;
    private static Image bossLockedImage;
    /**
     * Small marker drawn on locked stage rows together with the number of bombs needed to unlock
     * them.
     */
    private static Image miniTntImage;
    /**
     * Board beside an unlocked stage carrying its 'n / 4' count; the red version is used while the
     * count is below 4.
     */
    private static Image bombsBoardImage;
    private static Image bombsRedBoardImage;
    /**
     * Mirrored copy of fondo_chars, drawn right-anchored at x 320 next to the original in the
     * character screen.
     */
    private static Image charsBackgroundImage;
    private static Image phaseSelectedImage; //Marco blanco que rodea a la fase seleccionada.
    private static Image bossSelectedImage; //Efecto de brillos al seleccionar el boss.
    /*
     * Variables para textos y letreros
     *
     */
    private boolean exitPending = false; //Tras elegir idioma en el arranque se vuelve a Asksound.
    /**
     * Language to return to if the language screen is cancelled. State 5 stores the current
     * language here when opening the language screen, accepting stores the language in force, and
     * the right softkey in state 7 restores it.
     */
    private static int lastSelectedMenu;

    private int lastStage = 0; //Permite memorizar el último mapa seleccionado.

    /*
     * Variables para animación
     *
     */
    private int arrowOffset = 0; //Desplazamiento animado de las flechas
    /**
     * Width of stageImage, but drawStageSelect uses half of it as a vertical offset: the locked
     * marker sits at row top + stageWidth / 2, so for the first row (top 48) and a 60-px-wide
     * image the marker goes at y 78.
     */
    private int stageWidth;
    /**
     * Thickness of the yellow frame around the title bar: drawTitleBanner fills from y 13 - 3 = 10
     * with height 24 + 6 = 30 in yellow, then the blue bar from y 13 to 37, leaving 3 px of yellow
     * above and below.
     */
    private int bannerHalfHeight = 3;

    //Para separar entre desbloqueado y bloqueado en el menú "Chapter select":
    private int stage1Unlocked;
    private int stage2Unlocked;
    private int stage3Unlocked;
    private int bossUnlocked;

    /**
     * Number of unlocked rows. Each mission's thresholds rise from row to row, so the unlocked
     * rows are always a prefix of the list and menuCursor can be limited to unlockedCount - 1;
     * handleStageSelectTouch uses the same count to decide which rows accept touches.
     */
    private static int unlockedCount = 0; //Determinará cuántas fases están desbloqueadas.

    //Los 4 thresholds conservan el valor de los umbrales de desbloqueo de cada fase:
    private int threshold1;
    private int threshold2;
    private int threshold3;
    private int threshold4;

    /*
     * Variables/atributos para globos de selección y navegación por los menús
     *
     */
    private static int maxOptionWidth; //Para fijar ancho máximo de un menú. (Vertical)
    /**
     * Also the left/right clip margin used while a long label scrolls inside its balloon.
     */
    public static int boxEdgeWidth; //Anchura de extremos (izquierdo y derecho) usados en cuadros de diálogo y botones de selección.
    /**
     * Vertical distance between menu rows; half of it (17) places two- and four-row layouts around
     * the screen centre and defines the touch band of the volume row in state 14.
     */
    private static int rowSpacing = 34;	//Espaciado entre filas de una lista de menú.
    /**
     * Width of one centre tile and the balloon height, cached once in enterState as soon as
     * boxCenterImage exists; boxHeight also sets the height of each row's touch rectangle.
     */
    private static int boxCenterWidth;
    private static int boxHeight;
    /**
     * Blink phase of the highlighted balloon; drawMenuItems flips it once more than blinkInterval
     * ms have passed since lastBlinkTime, and touch devices force it on.
     */
    private static boolean blinkOn = false;
    /**
     * Clock kept as an int. Only differences are used, and int subtraction wraps the same way the
     * truncation does, so the difference stays correct while the real gap is below about 24 days.
     */
    private int lastBlinkTime = (int) System.currentTimeMillis();
    /**
     * Milliseconds per blink phase, so a highlighted row is on about 300 ms and off about 300 ms;
     * the check only happens when drawMenuItems runs.
     */
    private int blinkInterval = 300;
    /**
     * Current x centre of each menu row. enterState starts them at -80, -240, -400, -560 and -720
     * and updateSlides eases each toward 160, so the rows slide in from the left one after
     * another.
     */
    private int slideX0; //Item 0
    private int slideX1;	//Item 1
    private int slideX2;	//Item 2.
    private int slideX3;	//Item 3
    private int slideX4;	//Item 4

    /**
     * Horizontal shift of the scrolling menu background, from 0 down to -319; drawBackground
     * decrements it on every paint.
     */
    private int backgroundScroll = 0;

    //offset necesario para el scroll horizontal de textos largos
    public static int[] charScrollOffsets = new int[6];

    /**
     * Size of the bottom-left softkey image, copied once in updateState when touch is on; the same
     * size is used for both softkey hit boxes, and handleMainMenuTouch uses the height as the
     * half-height of its middle band.
     */
    private static int topImageWidth; //Utilizada para detectar las softkeys.
    private static int topImageHeight;

    /**
     * Writes the static screen size, so every instance sees the same 320 x 240.
     */
    public GameScreen() {
        screenWidth = 320;
        screenHeight = 240;
    }

    /**
     * Runs once when a state begins: it resets the row slide positions, turns the particle effect
     * on or off, caches the balloon tile size, then does the state's own setup. Some setups depend
     * on images loaded beforehand, so loadImages for the same state must have run first (state 13
     * calls getWidth and getHeight on stageImage and bombsBoardImage).
     */
    public final void enterState(int newState) {
        super.enterState(newState);
        // Each row starts 160 px further left than the one above it, so with easeToward they reach
        // x 160 at different times: the first row goes -31, 8, 39, 64, ... and lands on 160 about
        // 21 frames later, while the second is still far off-screen.
        slideX0 = -80;
        slideX1 = slideX0 - 160;
        slideX2 = slideX1 - 160;
        slideX3 = slideX2 - 160;
        slideX4 = slideX3 - 160;
        // States below 11 are the menu screens painted through drawBackground, which draws this
        // effect; from the character screen on it is switched off.
        if (newState < 11) {
            if (fadeEffect == null) {
                fadeEffect = new ParticleEffect(30);
            }
            fadeEffect.active = true;
        } else {
            if (fadeEffect != null) {
                fadeEffect.active = false;
            }
        }
        // Cached only once: the first entry after boxCenterImage is loaded fills in both values,
        // and later entries skip this.
        if (boxCenterWidth == 0 && boxCenterImage != null) {
            boxCenterWidth = boxCenterImage.getWidth();
            boxHeight = boxCenterImage.getHeight();
        }

        switch (newState) {

            // Loads saved record 1 and record 2 around InputState.initialize. Record 1 is the one
            // saved after a language change and record 2 the one saved after sound, character and
            // progress changes, as the saveRecord calls in this class show.
            case 0:
                SoundManager.loadRecord(1);
                InputState.initialize();
                SoundManager.loadRecord(2);
                state = 0;
                break;

            // Sound prompt: cursor 0 is the first option (sound off) and 1 the second (sound on),
            // matching updateState(2).
            case 2:
                state = 2;
                menuCursor = 0;
                break;

            // Clears pending keys so a press from the previous screen does not skip the splash,
            // then builds a new SplashScreen each time.
            case 3:
                InputState.clearKeys();
                subScreen = new SplashScreen();
                subScreen.init();
                break;

            case 4: //Menú principal
                state = 4;
                menuCursor = 0;
                break;

            case 5: //Opciones.
                state = 5;
                menuCursor = 0;
                break;

            case 6: //EXIT.
                state = 6;
                menuCursor = 0;
                break;

            // The language carousel starts on the language in use, and updateState(7) steps from
            // there.
            case 7: //Pantalla para elegir idioma.
                state = 7;
                menuCursor = Settings.language;
                arrowOffset = 0;
                break;

            case 8: //Datos sobre el juego y créditos...
                state = 8;
                menuCursor = 0;
                break;

            case 9: // Help (How to play)
                state = 9;
                menuCursor = 0;

            //Juego----------------------------------------------
            case 10:
                resultShown = false;
                state = 10;
                menuCursor = 0;

            // Character select: cursor 0 is Jax (upper portrait) and 1 is Hal (lower portrait), in
            // both updateState(11) and paintState(11).
            case 11: //Selección de personaje
                state = 11;
                menuCursor = 0;
                break;

            // With no bombs collected the grid starts on mission 0; otherwise it starts on the
            // last mission chosen.
            case 12: //Grid de selección de misión.
                state = 12;
                //Establecemos el cursor en la última misión seleccionada:
                if (GameData.totalBombs > 0) {
                    menuCursor = selectedStage;
                } else {
                    menuCursor = 0;
                }
                arrowOffset = 0;
                break;

            // Rebuilds the unlock state of the selected mission from GameData.totalBombs on every
            // entry, so progress saved since the last visit shows up. For example mission index 1
            // with 13 bombs uses thresholds 9, 12, 15, 16: rows 0 and 1 unlock, unlockedCount is 2
            // and the boss stays locked.
            case 13:
                //Reset de unlocks y chequeo de cantidad de stages desbloqueados:
                stage1Unlocked = 0;
                stage2Unlocked = 0;
                stage3Unlocked = 0;
                bossUnlocked = 0;
                unlockedCount = 0;

                //Thresholds:
                switch (selectedStage) {

                    // Per-mission thresholds for stage 1, stage 2, stage 3 and boss. Mission 0's
                    // threshold1 is not consulted, because its first stage is opened
                    // unconditionally below.
                    case 0:
                        threshold1 = 0;
                        threshold2 = 2;
                        threshold3 = 5;
                        threshold4 = 6;
                        break;
                    case 1:
                        threshold1 = 9;
                        threshold2 = 12;
                        threshold3 = 15;
                        threshold4 = 16;
                        break;
                    case 2:
                        threshold1 = 20;
                        threshold2 = 24;
                        threshold3 = 29;
                        threshold4 = 35;
                        break;
                    case 3:
                        threshold1 = 0;
                        threshold2 = 15;
                        threshold3 = 29;
                        threshold4 = 33;
                        break;
                }

                if (selectedStage == 0) { //En la misión 1 la primera fase siempre está desbloqueada.
                    stage1Unlocked = 1;
                    ++unlockedCount;

                    if (GameData.totalBombs >= threshold2) {
                        stage2Unlocked = 1;
                        ++unlockedCount;
                    }

                    if (GameData.totalBombs >= threshold3) {
                        stage3Unlocked = 1;
                        ++unlockedCount;
                    }

                    if (GameData.totalBombs >= threshold4) {
                        bossUnlocked = 1;
                        ++unlockedCount;
                    }

                } else {
                    // Other missions check every row, threshold1 included; mission 3 has
                    // threshold1 0, so its first stage opens with any total. With 25 bombs in
                    // mission index 2 (20, 24, 29, 35) rows 0 and 1 open and unlockedCount is 2.
                    if (GameData.totalBombs >= threshold1) {
                        stage1Unlocked = 1;
                        ++unlockedCount;
                    }

                    if (GameData.totalBombs >= threshold2) {
                        stage2Unlocked = 1;
                        ++unlockedCount;
                    }

                    if (GameData.totalBombs >= threshold3) {
                        stage3Unlocked = 1;
                        ++unlockedCount;
                    }

                    if (GameData.totalBombs >= threshold4) {
                        bossUnlocked = 1;
                        ++unlockedCount;
                    }
                }

                // The cursor always starts on the top row. The two image sizes read here require
                // loadImages(13) to have loaded stageImage and bombsBoardImage, since getWidth or
                // getHeight on null would throw.
                state = 13;
                menuCursor = 0;
                stageWidth = stageImage.getWidth();
                boardHeight = bombsBoardImage.getHeight();
                break;

            case 14: //Introducción de la fase seleccionada
                state = 14;
                menuCursor = 0;
                break;

            case 15: //Splashscreen durante juego. Muestra tips para entender la mecánica.
                state = 15;
                menuCursor = 0;
                break;
        }

    }

    /**
     * Called every frame with the current state: advances the particle effect, runs the state's
     * input handling, then maps touches in the softkey corners to softkey flags. Because that
     * mapping runs after the state's own handling, a softkey touch sets its flag in one frame and
     * the state reacts to it on the next.
     */
    public final void updateState(int newState) {
        super.updateState(newState);
        if (fadeEffect != null && fadeEffect.active) {
            // Advances the effect by InputState.deltaTime only while it is active, so it does not
            // run behind the non-menu screens.
            fadeEffect.update(InputState.deltaTime, 1);
        }
        
        switch (newState) {
            // Waits for the logo fade to finish. If language selection is skipped, or SoundManager
            // reports a language already loaded, it goes straight to the sound prompt; otherwise
            // it opens the language screen with exitPending set, which hides Back there and sends
            // accept on to the sound prompt.
            case 0: //Estado de logo
                if (!isFading()) {
                    if (InputState.skipLanguageSelect) {
                        InputState.changeState(2, true);
                    } else {

                        if (!SoundManager.languageLoaded) {
                            InputState.changeState(7, true);
                            exitPending = true;
                        } else {
                            InputState.changeState(2, true);
                        }

                    }
                }
                break;

            case 2: //Asksound

                // Up stops at 0 and down only steps while the cursor is 0 or below, so the cursor
                // ends in 0..1; a negative cursor left by touch handling (-2) climbs -1, 0, 1 on
                // repeated down presses. The same pattern limits the other two-row menus.
                if (InputState.upPressed) {

                    if (menuCursor > 0) {
                        --menuCursor;
                    }

                    InputState.upPressed = false;
                }

                if (InputState.downPressed) {

                    if (menuCursor <= 0) {
                        ++menuCursor;
                    }

                    InputState.downPressed = false;
                }

                // Cursor 0 turns sound off (volume 0), cursor 1 turns it on at volume 2, and the
                // choice is saved in record 2. versionMode 0 shows the splash screen next; any
                // other mode goes straight to the main menu.
                if (InputState.firePressed || InputState.leftSoftPressed) {

                    switch (menuCursor) {
                        case 0: //Sin sonido
                            OptionsData.soundEnabled = false;
                            OptionsData.volume = 0;
                            break;

                        case 1: //Con sonido
                            OptionsData.soundEnabled = true;
                            OptionsData.volume = 2;
                            break;
                    }

                    SoundManager.saveRecord(2);

                    if (InputState.versionMode == 0) {
                        InputState.changeState(3, true);
                    } else {
                        InputState.changeState(4, true);
                    }

                    InputState.firePressed = false;
                    InputState.leftSoftPressed = false;
                }

                updateSlides();
                break;

            // Hands each frame to the splash sub-screen; when it reports finished, a pending
            // InputState.nextState of 3 or more is honoured and anything lower falls back to the
            // main menu.
            case 3: //Splashscreen

                subScreen.update(InputState.deltaTime);

                if (subScreen.isFinished()) {
                    if (InputState.nextState < 3) {
                        InputState.changeState(4, true);
                    } else {
                        InputState.changeState(InputState.nextState, true);
                    }
                }

                break;


            // Four rows: 0 new game, 1 options, 2 help, 3 about, in the same order as the labels
            // in paintState(4). Down stops at 3 and up at 0.
            case 4: //Menú principal.

                if (InputState.downPressed) {

                    if (menuCursor < 3) {
                        ++menuCursor;
                    }

                    InputState.downPressed = false;
                }

                if (InputState.upPressed) {

                    if (menuCursor > 0) {
                        --menuCursor;
                    }
                    InputState.upPressed = false;
                }

                if (InputState.firePressed) {

                    switch (menuCursor) {

                        case 0: //NEW GAME
                            InputState.changeState(10, false);
                            break;

                        case 1: //OPTIONS
                            InputState.changeState(5, false);
                            // On touch devices the touch that opened Options is marked used
                            // (touchState 2), so the options screen does not read the same touch
                            // again. Every touch check in this class requires touchState 1 and
                            // sets 2 once it acts.
                            if (InputState.touchEnabled) { //Si se toca...
                                InputState.touchState = 2;
                            }
                            break;

                        case 2: //HELP
                            InputState.changeState(9, false);
                            break;

                        case 3: //ABOUT
                            InputState.changeState(8, false);
                            break;
                    }

                    // The left softkey flag is cleared too, so a stale left-softkey press does not
                    // carry into the next screen.
                    InputState.firePressed = false;
                    InputState.leftSoftPressed = false;
                }

                // The right softkey opens the exit confirmation.
                if (InputState.rightSoftPressed) {
                    InputState.changeState(6, false);
                    InputState.rightSoftPressed = false;
                }

                updateSlides();
                break;

            case 5: //Opciones de sonido

                // Touches that start in the upper half become left/right presses on the volume
                // row, split at x 160; a touch at exactly x 160 does neither.
                if (InputState.pointerActive) {
                    if (InputState.pointerX < 160 && InputState.pointerPressY < 120
                            && InputState.pointerY > 0 && InputState.touchState == 1) {
                        menuCursor = 0;
                        InputState.leftPressed = true;
                        InputState.touchState = 2;
                    }


                    if (InputState.pointerX > 160 && InputState.pointerPressY < 120
                            && InputState.pointerY > 0 && InputState.touchState == 1) {
                        menuCursor = 0;
                        InputState.rightPressed = true;
                        InputState.touchState = 2;
                    }

                }

                if (InputState.downPressed) {

                    if (menuCursor <= 0) {
                        ++menuCursor;
                    }
                    InputState.downPressed = false;
                }

                if (InputState.upPressed) {

                    if (menuCursor > 0) {
                        --menuCursor;
                    }
                    InputState.upPressed = false;
                }

                //La tecla derecha solo cambia el volumen en la primera opción
                if (menuCursor != 0) {
                    InputState.rightPressed = false;
                }

                // Right, fire or the left softkey on row 0 steps the volume up through 1, 2, 3 and
                // then to off (volume 0, sound disabled); from off the next step gives volume 1.
                // Left below walks the same ring the other way: 3, 2, 1, off, then back to 3. Each
                // change is applied and a sample sound plays.
                if (InputState.firePressed || InputState.leftSoftPressed || InputState.rightPressed) {

                    switch (menuCursor) {
                        case 0: //Volumen
                            if (OptionsData.volume < 3) {
                                if (OptionsData.soundEnabled == false) {
                                    OptionsData.soundEnabled = true;
                                }
                                ++OptionsData.volume;
                            } else { // Desactivar
                                OptionsData.soundEnabled = false;
                                OptionsData.volume = 0;
                            }
                            OptionsData.applyVolume();
                            OptionsData.playSound((byte) 0, true, 0);
                            break;

                        // Row 1 opens the language screen and remembers the current language so a
                        // cancel there can restore it.
                        case 1: //Idioma
                            InputState.changeState(7, false);
                            lastSelectedMenu = Settings.language;
                            break;
                    }

                    // All three triggering flags are cleared together so one press changes the
                    // volume once.
                    InputState.firePressed = false;
                    InputState.leftSoftPressed = false;
                    InputState.rightPressed = false;
                }

                // Left only changes the volume on row 0; on row 1 it is just consumed.
                if (InputState.leftPressed) {

                    if (menuCursor == 0) {
                        if (OptionsData.volume > 0) {
                            if (OptionsData.soundEnabled == false) {
                                OptionsData.soundEnabled = true;
                            }

                            OptionsData.volume--;
                            if (OptionsData.volume <= 0) {
                                OptionsData.soundEnabled = false;
                            }
                        } else {
                            if (OptionsData.soundEnabled == false) {
                                OptionsData.soundEnabled = true;
                            }

                            OptionsData.volume = 3;
                        }
                        OptionsData.applyVolume();
                        OptionsData.playSound((byte) 0, true, 0);
                    }

                    InputState.leftPressed = false;
                }


                if (InputState.rightSoftPressed) {
                    InputState.changeState(4, false);
                    InputState.rightSoftPressed = false;
                }

                updateSlides();
                advanceArrowOffset();
                break;

            // Exit confirmation: row 0 returns to the main menu, row 1 quits through
            // MidletPBSP.quitApp. Its labels are the same two texts as the sound prompt.
            case 6: //Pantalla de Exit

                if (InputState.upPressed) {

                    if (menuCursor > 0) {
                        --menuCursor;
                    }
                    InputState.upPressed = false;
                }

                if (InputState.downPressed) {

                    if (menuCursor <= 0) {
                        ++menuCursor;
                    }
                    InputState.downPressed = false;
                }

                if (InputState.firePressed || InputState.leftSoftPressed) {

                    switch (menuCursor) {
                        case 0: //Regresa
                            InputState.changeState(4, false);
                            break;

                        case 1: //Salir
                            MidletPBSP.quitApp();
                            break;

                    }
                    InputState.firePressed = false;
                    InputState.leftSoftPressed = false;
                }

                updateSlides();
                break;

            case 7: //Pantalla de elección de idioma.

                /* Derecha/izquierda cambian de idioma,
                 * FIRE acepta y BACK cancela.
                 */

                if (InputState.touchEnabled) {
                    // Touches on the middle band are turned into left, right or accept (left
                    // softkey) presses before the key checks below read them.
                    handleMainMenuTouch();
                }

                // Languages 0, 1 and 2 are always in the cycle; 3, 4 and 5 are included only when
                // TextRenderer reports them. Right walks upward and wraps to 0, skipping absent
                // ones: with only language 4 present the order is 0, 1, 2, 4, 0.
                if (InputState.rightPressed) { //Se verifica si se ha pulsado derecha o equivalente.

                    switch (menuCursor) {
                        case 0:
                        case 1:
                            ++menuCursor;
                            break;

                        case 2:
                            if (TextRenderer.hasLanguage3) {
                                menuCursor = 3;
                            } else {

                                if (!TextRenderer.hasLanguage3 && TextRenderer.hasLanguage4) {
                                    menuCursor = 4;
                                } else {

                                    if (!TextRenderer.hasLanguage3 && !TextRenderer.hasLanguage4 && TextRenderer.hasLanguage5) {
                                        menuCursor = 5;
                                    } else {
                                        if (!TextRenderer.hasLanguage3 && !TextRenderer.hasLanguage4 && !TextRenderer.hasLanguage5) {
                                            //No hay más idiomas
                                            menuCursor = 0;
                                        }
                                    }
                                }
                            }

                            break;
                        case 3:

                            if (TextRenderer.hasLanguage4 && TextRenderer.hasLanguage5) {
                                menuCursor = 4;
                            } else {
                                if (TextRenderer.hasLanguage4 && !TextRenderer.hasLanguage5) {
                                    menuCursor = 4;
                                } else {
                                    if (!TextRenderer.hasLanguage4 && TextRenderer.hasLanguage5) {
                                        menuCursor = 5;
                                    } else {
                                        if (!TextRenderer.hasLanguage4 && !TextRenderer.hasLanguage5) {
                                            //No hay más idiomas
                                            menuCursor = 0;
                                        }
                                    }

                                }

                            }

                            break;

                        case 4:
                            if (TextRenderer.hasLanguage5) {
                                menuCursor = 5;

                            } else {
                                if (!TextRenderer.hasLanguage5) {
                                    menuCursor = 0;
                                }
                            }
                            break;
                        case 5:
                            //No hay más idiomas
                            menuCursor = 0;
                            break;
                    }

                    // The language changes at once, before any accept, so the screen previews
                    // itself in the new language; the right softkey below puts lastSelectedMenu
                    // back.
                    InputState.rightPressed = false;

                    //Actualiza secuencias de texto para el nuevo idioma seleccionado.
                    Settings.language = (byte) menuCursor;
                    InputState.texts = TextTable.getTexts(Settings.language);
                }

                // Left walks the same cycle downward: from 0 it jumps to the highest available
                // language (5, else 4, else 3, else 2). With only language 4 present the order is
                // 0, 4, 2, 1, 0.
                if (InputState.leftPressed) {
                    switch (menuCursor) {
                        case 0:
                            if (TextRenderer.hasLanguage5) {
                                menuCursor = 5;
                            }
                            if (!TextRenderer.hasLanguage5) {
                                if (TextRenderer.hasLanguage4) {
                                    menuCursor = 4;
                                }
                            }

                            if (!TextRenderer.hasLanguage5 && !TextRenderer.hasLanguage4) {
                                if (TextRenderer.hasLanguage3) {
                                    menuCursor = 3;
                                }
                            }

                            if (!TextRenderer.hasLanguage5 && !TextRenderer.hasLanguage4 && !TextRenderer.hasLanguage3) {
                                menuCursor = 2;
                            }
                            break;

                        case 1:
                        case 2:
                        case 3:
                            --menuCursor;
                            break;

                        case 4:
                            if (TextRenderer.hasLanguage3) {
                                --menuCursor;
                            } else {
                                menuCursor = 2;
                            }
                            break;

                        case 5:
                            if (TextRenderer.hasLanguage4) {
                                --menuCursor;
                            } else {
                                if (!TextRenderer.hasLanguage4 && TextRenderer.hasLanguage3) {
                                    menuCursor = 3;
                                } else {
                                    if (!TextRenderer.hasLanguage4 && !TextRenderer.hasLanguage3) {
                                        menuCursor = 2;
                                    }
                                }
                            }
                            break;

                    }

                    InputState.leftPressed = false;

                    //Actualiza secuencias de texto para el nuevo idioma seleccionado.
                    Settings.language = (byte) menuCursor;
                    InputState.texts = TextTable.getTexts(Settings.language);
                }

                // Cancel is allowed only outside the first-run flow (exitPending false): it
                // restores the language saved on entry and returns to Options.
                if (!exitPending && InputState.rightSoftPressed) {
                    Settings.language = (byte) lastSelectedMenu;
                    InputState.texts = TextTable.getTexts(Settings.language);

                    InputState.changeState(5, false);
                    InputState.rightSoftPressed = false;

                } else if (InputState.leftSoftPressed || InputState.firePressed) {
                    // Accept keeps the language, saves it in record 1 and reloads the texts; in
                    // the first-run flow it continues to the sound prompt and clears exitPending,
                    // otherwise it returns to Options.
                    lastSelectedMenu = Settings.language;
                    Settings.language = (byte) menuCursor;

                    SoundManager.saveRecord(1);

                    //Actualiza secuencias de texto para el nuevo idioma seleccionado.
                    InputState.texts = TextTable.getTexts(Settings.language);
                    if (exitPending) {
                        InputState.changeState(2, true);
                        exitPending = false;
                    } else {
                        InputState.changeState(5, false);
                    }
                    InputState.leftSoftPressed = false;
                    InputState.firePressed = false;
                }

                updateSlides();
                advanceArrowOffset();
                break;

            // About screen: the right softkey returns to the main menu and resets both the secret
            // sequence and the credits view.
            case 8://About

                if (InputState.rightSoftPressed) {
                    //Va al menú principal
                    InputState.changeState(4, false);

                    InputState.rightSoftPressed = false;
                    creditsStep = 0;
                    creditsScrolling = false;
                    this.creditsPage = 0;
                }

                //Secuencia de teclas secreta (999 bombas, invencibilidad o créditos)
                switch (creditsStep) {

                    // Steps 0 to 4 expect right, left, right, left, right in turn; only the
                    // expected key is consumed and advances the step.
                    case 0:
                        if (InputState.rightPressed) {
                            ++creditsStep;
                            InputState.rightPressed = false;
                        }
                        break;

                    case 1:
                        if (InputState.leftPressed) {
                            ++creditsStep;
                            InputState.leftPressed = false;
                        }
                        break;

                    case 2:
                        if (InputState.rightPressed) {
                            ++creditsStep;
                            InputState.rightPressed = false;
                        }
                        break;

                    case 3:
                        if (InputState.leftPressed) {
                            ++creditsStep;
                            InputState.leftPressed = false;
                        }
                        break;

                    case 4:
                        if (InputState.rightPressed) {
                            ++creditsStep;
                            InputState.rightPressed = false;
                        }

                        break;

                    // At step 5 the sequence is complete and stays there: up grants 999 bombs,
                    // down turns on god mode, left opens the credits. These keys are not consumed
                    // here; the left press that opens the credits reaches the paging code below in
                    // the same frame, where page 0 stays 0 and the flag is cleared.
                    case 5:
                        if (InputState.upPressed) {
                            InputState.bombCount = 999;
                            showWinText = true;
                        }

                        if (InputState.downPressed) {
                            showGodText = true;
                            InputState.godMode = true;
                        }

                        if (InputState.leftPressed) {
                            creditsScrolling = true;

                        }

                        break;
                }

                // Pages go from 0 to 2. paintState draws pages 0 and 1 and shows the third credits
                // page for any other value.
                if (creditsScrolling) {

                    if (InputState.leftPressed) {
                        InputState.leftPressed = false;
                        if (this.creditsPage > 0) {
                            this.creditsPage--;
                        }
                    }

                    if (InputState.rightPressed) {
                        InputState.rightPressed = false;
                        if (this.creditsPage < 2) {
                            this.creditsPage++;
                        }
                    }
                }

                
                // Touch areas are turned into left/right/up/down flags after this frame's key
                // checks, so they act on the next frame; this is how touch users enter the
                // sequence and page the credits.
                handleGameModeTouch();
                break;

            // Help pages are kept by TextRenderer: fire or right shows the next page, left the
            // previous one, and the right softkey resets the pages and returns to the main menu.
            // The arrow animation only runs when there is more than one page.
            case 9://Help
                //Cambiando páginas de texto (Izquierda/derecha):

                if (TextRenderer.hasPages()) {
                    advanceArrowOffset();
                }


                if (InputState.rightSoftPressed) {
                    InputState.changeState(4, false);
                    InputState.rightSoftPressed = false;

                    TextRenderer.resetPages();
                }

                if (InputState.firePressed || InputState.rightPressed) { //Página siguiente
                    TextRenderer.nextPage();
                    InputState.firePressed = false;
                    InputState.rightPressed = false;
                }


                if (InputState.leftPressed) { //Página anterior
                    TextRenderer.previousPage();
                    InputState.leftPressed = false;
                }

                // Touches on the middle band become left or right page turns through
                // handleMainMenuTouch.
                if (InputState.touchEnabled) {
                    handleMainMenuTouch();
                }


                break;

            // With no bombs collected only one row is shown and fire goes straight to character
            // select. Otherwise row 0 goes to character select and row 1 opens the reset
            // confirmation; the right softkey returns to the main menu.
            case 10: //Menú para escoger nueva partida

                if (!resultShown) {
                    if (GameData.totalBombs == 0) { //Sin bombas recogidas solo se puede continuar.
                        if (InputState.firePressed || InputState.leftSoftPressed) {
                            InputState.changeState(11, true);
                            InputState.firePressed = false;
                            InputState.leftSoftPressed = false;
                        }
                    } else {
                        if (InputState.upPressed) {

                            if (menuCursor > 0) {
                                --menuCursor;
                            }
                            InputState.upPressed = false;
                        }

                        if (InputState.downPressed) {

                            if (menuCursor <= 0) {
                                ++menuCursor;
                            }
                            InputState.downPressed = false;
                        }

                        if (InputState.firePressed || InputState.leftSoftPressed) {

                            switch (menuCursor) {
                                case 0: //Continuar partida.
                                    InputState.changeState(11, true);
                                    break;

                                case 1: //Muestra la confirmación de reinicio.
                                    resultShown = true;
                                    break;
                            }

                            InputState.firePressed = false;
                            InputState.leftSoftPressed = false;
                        }
                    }

                    if (InputState.rightSoftPressed) {
                        InputState.changeState(4, false);
                        InputState.rightSoftPressed = false;
                    }

                } else {


                    // Confirming a new game wipes all twelve per-stage bomb values, the total, the
                    // chosen character and the last played stage, sets bossStatus to "1000" (so
                    // the three per-mission boss characters read as '0') and resets selectedBoss,
                    // then goes to character select.
                    if (InputState.leftSoftPressed) {

                        //Se resetean los datos del jugador para empezar una nueva partida.
                        GameData.character = -1;
                        GameData.mission1Stage1Bombs = 0;
                        GameData.mission1Stage2Bombs = 0;
                        GameData.mission1Stage3Bombs = 0;
                        GameData.mission2Stage1Bombs = 0;
                        GameData.mission2Stage2Bombs = 0;
                        GameData.mission2Stage3Bombs = 0;
                        GameData.mission3Stage1Bombs = 0;
                        GameData.mission3Stage2Bombs = 0;
                        GameData.mission3Stage3Bombs = 0;
                        GameData.mission4Stage1Bombs = 0;
                        GameData.mission4Stage2Bombs = 0;
                        GameData.mission4Stage3Bombs = 0;
                        GameData.totalBombs = 0;
                        GameData.bossStatus = "1000";
                        GameData.lastPlayedStage = -1;
                        selectedBoss = 0;

                        // Both the game data and settings record 2 are written before the state
                        // changes.
                        GameData.save();

                        SoundManager.saveRecord(2);

                        InputState.changeState(11, true);

                        InputState.leftSoftPressed = false;
                    }

                    // The right softkey backs out of the confirmation to the menu without changing
                    // anything.
                    if (InputState.rightSoftPressed) {
                        resultShown = false;
                        InputState.rightSoftPressed = false;
                    }
                }

                updateSlides();
                break;

            case 11: //El usuario escoge personaje.

                // On touch devices the portraits themselves are the buttons (handleCharacterTouch)
                // and only the right softkey is read here.
                if (InputState.touchEnabled) {
                    handleCharacterTouch();
                    if (InputState.rightSoftPressed) {
                        InputState.changeState(4, true);
                        InputState.rightSoftPressed = false;
                    }
                } else {
                    if (InputState.downPressed) {

                        if (menuCursor <= 0) {
                            ++menuCursor;
                        }
                        InputState.downPressed = false;
                    }

                    if (InputState.upPressed) {

                        if (menuCursor > 0) {
                            --menuCursor;
                        }
                        InputState.upPressed = false;
                    }

                    // Fire or the left softkey stores the character (0 Jax, 1 Hal), saves record 2
                    // and opens the mission grid.
                    if (InputState.firePressed || InputState.leftSoftPressed) {

                        switch (menuCursor) {
                            case 0: //Jax.
                                GameData.character = 0;
                                SoundManager.saveRecord(2);
                                break;

                            case 1: //Hal.
                                GameData.character = 1;
                                SoundManager.saveRecord(2);
                                break;
                        }

                        InputState.changeState(12, true); //El caso 12 es el de la selección de misión (grid).
                        InputState.firePressed = false;
                        InputState.leftSoftPressed = false;
                    }

                    if (InputState.rightSoftPressed) {
                        InputState.changeState(4, true);
                        InputState.rightSoftPressed = false;
                    }

                }
                break;

            // Fire or the left softkey makes the cursor the selected mission. Left/right below
            // move the cursor within 0..3.
            case 12: //Selección de misión (grid)
                if (InputState.firePressed || InputState.leftSoftPressed) {
                    selectedStage = menuCursor;

                    if (lastStage != selectedStage) {
                        lastStage = selectedStage;
                    }

                    // The bonus mission goes to the splash screen unless versionMode is 2; every
                    // other choice opens the stage list.
                    if (menuCursor == 3 && InputState.versionMode != 2) { //Mapa bonus
                        InputState.changeState(3, true);
                    } else {
                        InputState.changeState(13, true);
                    }
                    InputState.firePressed = false;
                    InputState.leftSoftPressed = false;
                }

                if (InputState.rightSoftPressed) {
                    InputState.changeState(4, true);
                    InputState.rightSoftPressed = false;
                }

                if (InputState.leftPressed) {
                    if (menuCursor > 0) {
                        --menuCursor;
                    }
                    InputState.leftPressed = false;
                }

                if (InputState.rightPressed) {
                    if (menuCursor < 3) {
                        ++menuCursor;
                    }
                    InputState.rightPressed = false;
                }

                // Map touches become left/right presses that the checks above read on the next
                // frame.
                if (InputState.touchEnabled) {
                    handleMapTouch();
                }

                advanceArrowOffset();
                break;

            // Fire on an unlocked row hands the stage over: stageNumber is mission * 4 + row
            // (mission index 2, row 1 gives 9; the boss of mission 3 gives 15), missionNumber is
            // the mission, and for the three normal stages GameData.stageBombs comes from
            // SoundManager.countBits of that stage's saved value, the same figure the board shows
            // as 'n / 4'. It then changes to state 50. Locked rows ignore fire, but the key is
            // still consumed.
            case 13: //Selección de fase
                
                if (InputState.firePressed || InputState.leftSoftPressed) {

                    switch (menuCursor) {
                        case 0:
                            if (stage1Unlocked == 1) {
                                switch (selectedStage) {
                                    case 0:
                                        InputState.stageNumber = 0;
                                        GameData.stageBombs = SoundManager.countBits(GameData.mission1Stage1Bombs);
                                        InputState.missionNumber = 0;
                                        break;
                                    case 1:
                                        InputState.stageNumber = 4;
                                        GameData.stageBombs = SoundManager.countBits(GameData.mission2Stage1Bombs);
                                        InputState.missionNumber = 1;
                                        break;
                                    case 2:
                                        InputState.stageNumber = 8;
                                        GameData.stageBombs = SoundManager.countBits(GameData.mission3Stage1Bombs);
                                        InputState.missionNumber = 2;
                                        break;
                                    case 3:
                                        InputState.stageNumber = 12;
                                        GameData.stageBombs = SoundManager.countBits(GameData.mission4Stage1Bombs);
                                        InputState.missionNumber = 3;
                                        break;
                                }
                                
                                InputState.changeState(50, true);
                            }
                            break;

                        case 1:
                            if (stage2Unlocked == 1) {
                                switch (selectedStage) {
                                    case 0:
                                        InputState.stageNumber = 1;
                                        GameData.stageBombs = SoundManager.countBits(GameData.mission1Stage2Bombs);
                                        InputState.missionNumber = 0;
                                        break;
                                    case 1:
                                        InputState.stageNumber = 5;
                                        GameData.stageBombs = SoundManager.countBits(GameData.mission2Stage2Bombs);
                                        InputState.missionNumber = 1;
                                        break;
                                    case 2:
                                        InputState.stageNumber = 9;
                                        GameData.stageBombs = SoundManager.countBits(GameData.mission3Stage2Bombs);
                                        InputState.missionNumber = 2;
                                        break;
                                    case 3:
                                        InputState.stageNumber = 13;
                                        GameData.stageBombs = SoundManager.countBits(GameData.mission4Stage2Bombs);
                                        InputState.missionNumber = 3;
                                        break;
                                }


                                InputState.changeState(50, true);
                            }
                            break;

                        case 2:
                            if (stage3Unlocked == 1) {
                                switch (selectedStage) {
                                    case 0:
                                        InputState.stageNumber = 2;
                                        GameData.stageBombs = SoundManager.countBits(GameData.mission1Stage3Bombs);
                                        InputState.missionNumber = 0;
                                        break;
                                    case 1:
                                        InputState.stageNumber = 6;
                                        GameData.stageBombs = SoundManager.countBits(GameData.mission2Stage3Bombs);
                                        InputState.missionNumber = 1;
                                        break;
                                    case 2:
                                        InputState.stageNumber = 10;
                                        GameData.stageBombs = SoundManager.countBits(GameData.mission3Stage3Bombs);
                                        InputState.missionNumber = 2;
                                        break;
                                    case 3:
                                        InputState.stageNumber = 14;
                                        GameData.stageBombs = SoundManager.countBits(GameData.mission4Stage3Bombs);
                                        InputState.missionNumber = 3;
                                        break;
                                }

                                InputState.changeState(50, true);
                            }
                            break;

                        case 3:
                            if (bossUnlocked == 1) {
                                switch (selectedStage) {
                                    case 0:
                                        InputState.stageNumber = 3;
                                        InputState.missionNumber = 0;
                                        break;
                                    case 1:
                                        InputState.stageNumber = 7;
                                        InputState.missionNumber = 1;
                                        break;
                                    case 2:
                                        InputState.stageNumber = 11;
                                        InputState.missionNumber = 2;
                                        break;
                                    case 3:
                                        InputState.stageNumber = 15;
                                        InputState.missionNumber = 3;
                                        break;
                                }

                                InputState.changeState(50, true);
                            }
                            break;
                    }
                    InputState.firePressed = false;
                    InputState.leftSoftPressed = false;
                }

                // Back to the grid only while no dialog is open (InputState.dialogOpen).
                if (InputState.rightSoftPressed && !InputState.dialogOpen) { //Si se pulsa volver atrás...
                    InputState.changeState(12, true);
                    InputState.rightSoftPressed = false;
                }

                // Down stops at unlockedCount - 1, so it never moves the cursor onto a locked row;
                // with nothing unlocked the limit is -1 and the cursor stays on row 0.
                if (InputState.downPressed) {
                    if (bossUnlocked == 1) {
                        if (menuCursor < unlockedCount - 1) {
                            ++menuCursor;
                        }
                    } else {
                        if (menuCursor < unlockedCount - 1) {
                            ++menuCursor;

                        }
                    }
                    InputState.downPressed = false;
                }

                if (InputState.upPressed) {

                    if (menuCursor > 0) {
                        --menuCursor;
                    }
                    InputState.upPressed = false;
                }

                // Touches on unlocked rows move the cursor and, on a fresh touch, fire; see
                // handleStageSelectTouch.
                if (InputState.touchEnabled) {
                    handleStageSelectTouch();
                }
                break;

            // Stage intro menu with three rows: 0 start, 1 volume, 2 back. While backPressed is
            // set only the confirmation below is handled.
            case 14: //Introducción de la fase
                if (!backPressed) {

                    // A touch that starts in the band of the middle row (y between 103 and 137,
                    // that is 120 ± 17) becomes a left or right press on the volume row depending
                    // on which side of x 160 it lands.
                    if (InputState.touchEnabled) {
                        //Se detecta sobre qué lado de la opción de sonido se ha pulsado...
                        if (InputState.pointerX < 160 && InputState.pointerPressY > 120 - (rowSpacing >> 1)
                                && InputState.pointerPressY < 120 + (rowSpacing >> 1) && InputState.touchState == 1) {
                            menuCursor = 1;
                            InputState.leftPressed = true;
                            InputState.touchState = 2;
                        }

                        if (InputState.pointerX > 160 && InputState.pointerPressY > 120 - (rowSpacing >> 1)
                                && InputState.pointerPressY < 120 + (rowSpacing >> 1) && InputState.touchState == 1) {
                            menuCursor = 1;
                            InputState.rightPressed = true;
                            InputState.touchState = 2;
                        }


                    }

                    if (InputState.downPressed) {

                        if (menuCursor < 2) {
                            ++menuCursor;
                        }
                        InputState.downPressed = false;
                    }

                    if (InputState.upPressed) {

                        if (menuCursor > 0) {
                            --menuCursor;
                        }
                        InputState.upPressed = false;
                    }

                    //La tecla derecha solo cambia el volumen en la opción de sonido
                    if (menuCursor != 1) {
                        InputState.rightPressed = false;
                    }

                    // Right only reaches here on row 1 (cleared above otherwise). Row 0 starts the
                    // stage through GameData.startStage and, for stage numbers 3 and 11, also
                    // starts the matching boss scene with GameData.levelContext.
                    if (InputState.firePressed || InputState.rightPressed) {

                        switch (menuCursor) {
                            case 0: //Comienza la fase.
                                GameData.startStage();

                                switch (InputState.stageNumber) {
                                    case 3:
                                        GameData.bossScene1.start(GameData.levelContext);
                                        break;

                                    case 11:
                                        GameData.bossScene3.start(GameData.levelContext);
                                        break;
                                }

                                break;

                            // Volume steps up 1, 2, 3, then off; coming out of off it first calls
                            // OptionsData.resetPlayer before enabling sound.
                            case 1: //Volumen
                                if (OptionsData.volume < 3) {

                                    if (OptionsData.soundEnabled == false) {
                                        OptionsData.resetPlayer();
                                        OptionsData.soundEnabled = true;
                                    }
                                    ++OptionsData.volume;
                                } else { // Desactivar
                                    OptionsData.soundEnabled = false;
                                    OptionsData.volume = 0;
                                }

                                break;

                            case 2: //Muestra la confirmación de volver atrás.
                                backPressed = true;
                                break;
                        }

                        InputState.firePressed = false;
                        InputState.rightPressed = false;
                    }


                    // Left on the volume row steps down 3, 2, 1, off, and from off wraps to 3.
                    if (InputState.leftPressed) {

                        if (menuCursor == 1) {
                            if (OptionsData.volume > 0) {
                                if (OptionsData.soundEnabled == false) {
                                    OptionsData.soundEnabled = true;
                                }

                                OptionsData.volume--;
                                if (OptionsData.volume <= 0) {
                                    OptionsData.soundEnabled = false;
                                }
                            } else {
                                if (OptionsData.soundEnabled == false) {
                                    OptionsData.soundEnabled = true;
                                }

                                OptionsData.volume = 3;
                            }
                        }
                        InputState.leftPressed = false;
                    }


                    // The right softkey starts the stage as well, the same way row 0 does.
                    if (InputState.rightSoftPressed) {
                        GameData.startStage();


                        switch (InputState.stageNumber) {

                            case 3:
                                GameData.bossScene1.start(GameData.levelContext);
                                break;


                            case 11:
                                GameData.bossScene3.start(GameData.levelContext);
                                break;
                        }

                        InputState.rightSoftPressed = false;
                    }

                } else { //Confirmación de volver atrás

                    // Confirmed back: releases the image cache, resets the player, saves progress
                    // and returns to the stage list; backPressed is cleared first so the menu
                    // shows again on the next visit.
                    if (InputState.leftSoftPressed) {
                        backPressed = false;
                        InputState.leftSoftPressed = false;

                        ImageUtils.releaseCache();
                        OptionsData.resetPlayer();
                        GameData.save();

                        InputState.changeState(13, true);
                    }

                    if (InputState.rightSoftPressed) {
                        InputState.rightSoftPressed = false;
                        backPressed = false;
                    }

                }

                
                updateSlides();
                advanceArrowOffset();
                break;

            // Tips screen: a fresh touch, or fire on keypad devices, applies the volume and
            // returns to the main menu.
            case 15:

                if (InputState.touchEnabled) {
                    if (InputState.touchState == 1) {
                        OptionsData.applyVolume();
                        InputState.changeState(4, true);
                        InputState.firePressed = false;
                    }
                } else {
                    if (InputState.firePressed) {
                        OptionsData.applyVolume();
                        InputState.changeState(4, true);
                        InputState.firePressed = false;
                    }
                }
                break;

        }

        //Se comprueba si se ha pulsado en la zona de las softkeys, para poner un flag a true que lo identifique.
        if (InputState.touchEnabled && state != 2 && state != 3) {

            //Inicializando valores en la primera iteración.
            if (GameScreen.topImageWidth == 0 && softkeyLeftImage != null) {
                // Copied once, on the first frame with touch on after the softkey image exists;
                // until then both sizes are 0 and the softkey hit boxes are empty.
                GameScreen.topImageWidth = softkeyLeftImage.getWidth();
                GameScreen.topImageHeight = softkeyLeftImage.getHeight();
            }

            // Left-softkey touches count only in the listed states; its hit box is the bottom-left
            // rectangle the size of the softkey image. The right-softkey box below is the mirrored
            // bottom-right rectangle and is checked in every state that reaches this code.
            switch (InputState.currentState) {

                case 3: //Estados con softkey izquierda
                case 10:
                case 11:
                case 12:
                case 14:
                case 40:

                    if (InputState.pointerX < topImageWidth
                            && InputState.pointerY > screenHeight - topImageHeight
                            && InputState.touchState == 1) {
                        InputState.leftSoftPressed = true;
                        InputState.touchState = 2;
                    }

                    break;
            }

            if (InputState.pointerX > screenWidth - topImageWidth
                    && InputState.pointerY > screenHeight - topImageHeight
                    && InputState.touchState == 1) {
                InputState.rightSoftPressed = true; //BACK position.
                InputState.touchState = 2;
            }
        }
    }

    /**
     * Draws the state given; most screens paint drawBackground, a title banner and a drawMenuItems
     * list, then the softkey images. Menu rows are also touch targets, because drawMenuItems
     * checks touches while drawing.
     */
    public final void paintState(Graphics g, int newState) {
        super.paintState(g, newState);
        switch (newState) {

            // Logo on white, centred, faded in through drawImage with the inherited fadeAlpha.
            case 0:
                // Clear to white
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, screenWidth, screenHeight);

                drawImage(g, logoImage, this.fadeAlpha, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);

                break;

            // Sound prompt: title text 18, rows texts 16 and 17 in the cursor order of
            // updateState(2). The left softkey image is drawn only for keypad devices.
            case 2: { //Asksound
                Graphics g2 = g;
                GameScreen b = this;
                drawBackground(g2);
                b.drawTitleBanner(g2, InputState.texts[18]);

                String[] mainMenuStrings = new String[]{
                    InputState.texts[16],
                    InputState.texts[17]
                };
                b.drawMenuItems(g2, 2, mainMenuStrings);

                //Dibujar softkeys...
                if (!InputState.touchEnabled) {
                    g2.drawImage(softkeyLeftImage, 0, screenHeight,
                            Graphics.BOTTOM | Graphics.LEFT);
                }
            }
            break;

            case 3: //Pantalla de SplashScreen.
                subScreen.paint(g);
                break;

            // Labels are in cursor order 0..3 (new game, options, help, about) even though their
            // text indices are 3, 5, 4, 8.
            case 4: { //Menú principal
                Graphics g4 = g;
                GameScreen b4 = this;

                drawBackground(g4);
                if (titleImage != null) {
                    g4.drawImage(titleImage, 160, 0, Graphics.HCENTER | Graphics.TOP);
                }

                String[] menuStrings = new String[]{
                    InputState.texts[3], //NEW GAME
                    InputState.texts[5], //OPTIONS
                    InputState.texts[4], //HELP
                    InputState.texts[8] //ABOUT
                };

                b4.drawMenuItems(g4, 4, menuStrings);

                g4.drawImage(exitButtonImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            }
            break;

            // The first row shows the volume: text 10 when sound is off, texts 11, 12, 13 for
            // volumes 1, 2, 3; the second row is text 7, which also titles the language screen.
            case 5: { //Opciones de sonido
                Graphics g3 = g;
                GameScreen b3 = this;

                drawBackground(g3);

                b3.drawTitleBanner(g3, InputState.texts[5]);

                if (!OptionsData.soundEnabled) {
                    String[] fontVector = new String[]{
                        InputState.texts[10],
                        InputState.texts[7]
                    };
                    b3.drawMenuItems(g3, 2, fontVector);
                } else {
                    String[] fontVector;
                    switch (OptionsData.volume) {
                        case 1:
                            fontVector = new String[]{
                                InputState.texts[11],
                                InputState.texts[7]
                            };
                            b3.drawMenuItems(g3, 2, fontVector);
                            break;

                        case 2:
                            fontVector = new String[]{
                                InputState.texts[12],
                                InputState.texts[7]
                            };
                            b3.drawMenuItems(g3, 2, fontVector);
                            break;

                        case 3:
                            fontVector = new String[]{
                                InputState.texts[13],
                                InputState.texts[7]
                            };
                            b3.drawMenuItems(g3, 2, fontVector);
                            break;
                    }
                }


                // Arrows sit on the first row of the two-row layout, y = 120 - 17 = 103, and move
                // outward by arrowOffset.
                if (menuCursor == 0) { //Flechas del volumen
                    g3.drawImage(arrowRightImage, 300 + arrowOffset, 120 - (rowSpacing >> 1),
                            Graphics.RIGHT | Graphics.VCENTER);

                    g3.drawImage(arrowLeftImage, 20 - arrowOffset, 120 - (rowSpacing >> 1),
                            Graphics.LEFT | Graphics.VCENTER);
                }

                //Back button
                g3.drawImage(backButtonImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                if (!InputState.touchEnabled) {
                    g3.drawImage(softkeyLeftImage, 0, screenHeight,
                            Graphics.BOTTOM | Graphics.LEFT);
                }
            }
            break;

            case 6: { //Confirmación para salir.
                Graphics g6 = g;
                GameScreen b6 = this;

                drawBackground(g6);

                b6.drawTitleBanner(g6, InputState.texts[15]);
                String[] exitStrings = new String[]{
                    InputState.texts[16],
                    InputState.texts[17]
                };
                b6.drawMenuItems(g6, 2, exitStrings);
                if (!InputState.touchEnabled) {
                    g6.drawImage(softkeyLeftImage, 0, screenHeight,
                            Graphics.BOTTOM | Graphics.LEFT);
                }
            }
            break;

            // A single balloon shows the name of the language under the cursor, text 19 +
            // menuCursor, with the carousel arrows on either side at y 120.
            case 7: { //Submenú de idiomas.
                Graphics g7 = g;
                GameScreen b7 = this;

                drawBackground(g7);

                b7.drawTitleBanner(g7, InputState.texts[7]);
                String[] langString;
                switch (menuCursor) {
                    case 0:
                        langString = new String[]{
                            InputState.texts[19]
                        };
                        b7.drawMenuItems(g7, 1, langString);
                        break;

                    case 1:
                        langString = new String[]{
                            InputState.texts[20]
                        };
                        b7.drawMenuItems(g7, 1, langString);
                        break;

                    case 2:
                        langString = new String[]{
                            InputState.texts[21]
                        };
                        b7.drawMenuItems(g7, 1, langString);
                        break;

                    case 3:
                        langString = new String[]{
                            InputState.texts[22]
                        };
                        b7.drawMenuItems(g7, 1, langString);
                        break;

                    case 4:
                        langString = new String[]{
                            InputState.texts[23]
                        };
                        b7.drawMenuItems(g7, 1, langString);
                        break;

                    case 5:
                        langString = new String[]{
                            InputState.texts[24]
                        };
                        b7.drawMenuItems(g7, 1, langString);
                        break;
                }

                //Flechas de cambio de idioma:

                g7.drawImage(arrowRightImage, 300 + arrowOffset, 120,
                        Graphics.RIGHT | Graphics.VCENTER);

                g7.drawImage(arrowLeftImage, 20 - arrowOffset, 120,
                        Graphics.LEFT | Graphics.VCENTER);

                //Dibujar softkeys...
                if (!exitPending) { //En el primer arranque no se puede volver atrás.
                    g7.drawImage(backButtonImage, screenWidth, screenHeight,
                            Graphics.BOTTOM | Graphics.RIGHT);
                }

                if (!InputState.touchEnabled) {
                    g7.drawImage(softkeyLeftImage, 0, screenHeight,
                            Graphics.BOTTOM | Graphics.LEFT);
                }
            }
            break;

            case 8: { //About y créditos
                Graphics g8 = g;
                GameScreen b8 = this;

                drawBackground(g8);

                if (!creditsScrolling) {

                    b8.drawTitleBanner(g8, InputState.texts[8]);

                    drawScrollingText(g8, 0, MidletPBSP.sMIDletName, 160, (screenHeight >> 1) - ((rowSpacing >> 1) << 1), Graphics.HCENTER | Graphics.VCENTER, 0xffffffff, 0, 0);
                    drawScrollingText(g8, 0, "v." + MidletPBSP.sMIDletVersion, 160, (screenHeight >> 1) - (rowSpacing >> 1), Graphics.HCENTER | Graphics.VCENTER, 0xffffffff, 0, 0);
                    drawScrollingText(g8, 0, "Brightpeak Studios", 160, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER, 0xffffffff, 0, 0);
                    drawScrollingText(g8, 0, "All rights reserved", 160, (screenHeight >> 1) + (rowSpacing >> 1), Graphics.HCENTER | Graphics.VCENTER, 0xffffffff, 0, 0);
                    drawScrollingText(g8, 0, "Copyright 2015", 160, (screenHeight >> 1) + ((rowSpacing >> 1) << 1), Graphics.HCENTER | Graphics.VCENTER, 0xffffffff, 0, 0);
                } else {

                    // Credits pages: page 0 shows only the right arrow, page 1 both, page 2 only
                    // the left, matching the 0..2 clamp in updateState(8); the page number is
                    // drawn bottom-centred at y 227.
                    b8.drawTitleBanner(g8, "CREDITS");

                    if (this.creditsPage == 0) {
                        drawScrollingText(g8, 0, "--PROJECT MANAGER--", 160, 60, Graphics.HCENTER | Graphics.VCENTER, 0xffffffff, 0, 0);
                        drawScrollingText(g8, 0, "Pablo Serrano", 160, 77, Graphics.HCENTER | Graphics.VCENTER, 0xffffffff, 0, 0);
                        drawScrollingText(g8, 0, "", 160, 94, Graphics.HCENTER | Graphics.VCENTER, 0xffffffff, 0, 0);
                        drawScrollingText(g8, 0, "--GAME DESIGNER--", 160, 111, Graphics.HCENTER | Graphics.VCENTER, 0xffffffff, 0, 0);
                        drawScrollingText(g8, 0, "Marcos Vidal", 160, 128, Graphics.HCENTER | Graphics.VCENTER, 0xffffffff, 0, 0);
                        drawScrollingText(g8, 0, "", 160, 145, Graphics.HCENTER | Graphics.VCENTER, 0xffffffff, 0, 0);
                        drawScrollingText(g8, 0, "--DEVELOPERS--", 160, 162, Graphics.HCENTER | Graphics.VCENTER, 0xffffffff, 0, 0);
                        drawScrollingText(g8, 0, "Andres Molina", 160, 179, Graphics.HCENTER | Graphics.VCENTER, 0xffffffff, 0, 0);
                        drawScrollingText(g8, 0, "Diego Navarro", 160, 196, Graphics.HCENTER | Graphics.VCENTER, 0xffffffff, 0, 0);
                        drawScrollingText(g8, 0, "Hugo Ortega", 160, 213, Graphics.HCENTER | Graphics.VCENTER, 0xffffffff, 0, 0);
                        drawScrollingText(g8, 0, "1/3", 160, 227, Graphics.BOTTOM | Graphics.HCENTER, 0xffffffff, 0, 0);
                        drawRightArrow(g8);
                    } else if (this.creditsPage == 1) {

                        drawScrollingText(g8, 0, "--GRAPHIC DESIGNERS--", 160, 60, Graphics.HCENTER | Graphics.VCENTER, 0xffffffff, 0, 0);
                        drawScrollingText(g8, 0, "Sergio Campos", 160, 84, Graphics.HCENTER | Graphics.VCENTER, 0xffffffff, 0, 0);
                        drawScrollingText(g8, 0, "Raul Pastor", 160, 108, Graphics.HCENTER | Graphics.VCENTER, 0xffffffff, 0, 0);
                        drawScrollingText(g8, 0, "Oscar Rivas", 160, 132, Graphics.HCENTER | Graphics.VCENTER, 0xffffffff, 0, 0);
                        drawScrollingText(g8, 0, "Marcos Vidal", 160, 156, Graphics.HCENTER | Graphics.VCENTER, 0xffffffff, 0, 0);
                        drawScrollingText(g8, 0, "Ivan Lozano", 160, 180, Graphics.HCENTER | Graphics.VCENTER, 0xffffffff, 0, 0);
                        drawScrollingText(g8, 0, "Nuria Blanco", 160, 204, Graphics.HCENTER | Graphics.VCENTER, 0xffffffff, 0, 0);

                        drawScrollingText(g8, 0, "2/3", 160, 227, Graphics.BOTTOM | Graphics.HCENTER, 0xffffffff, 0, 0);
                        drawLeftArrow(g8);
                        drawRightArrow(g8);

                    } else {
                        drawScrollingText(g8, 0, "--QA--", 160, 60, Graphics.HCENTER | Graphics.VCENTER, 0xffffffff, 0, 0);
                        drawScrollingText(g8, 0, "Adrian Soler", 160, 84, Graphics.HCENTER | Graphics.VCENTER, 0xffffffff, 0, 0);
                        drawScrollingText(g8, 0, "Ruben Iglesias", 160, 108, Graphics.HCENTER | Graphics.VCENTER, 0xffffffff, 0, 0);
                        drawScrollingText(g8, 0, "Felipe Cano", 160, 132, Graphics.HCENTER | Graphics.VCENTER, 0xffffffff, 0, 0);
                        drawScrollingText(g8, 0, "Elena Prieto", 160, 156, Graphics.HCENTER | Graphics.VCENTER, 0xffffffff, 0, 0);
                        drawScrollingText(g8, 0, "Karim Benali", 160, 180, Graphics.HCENTER | Graphics.VCENTER, 0xffffffff, 0, 0);
                        drawScrollingText(g8, 0, "Samir Benali", 160, 204, Graphics.HCENTER | Graphics.VCENTER, 0xffffffff, 0, 0);
                        drawScrollingText(g8, 0, "3/3", 160, 227, Graphics.BOTTOM | Graphics.HCENTER, 0xffffffff, 0, 0);
                        drawLeftArrow(g8);
                    }

                }

                g8.drawImage(backButtonImage, screenWidth, screenHeight,
                        Graphics.BOTTOM | Graphics.RIGHT);

                //Mensajes de la secuencia secreta:
                if (showWinText) {
                    // Secret-sequence messages in the default font at the top-left corner, the
                    // second one a font-height lower.
                    g8.setColor(255, 255, 255);
                    g8.setFont(Font.getFont(0));
                    g8.drawString("YOU WIN 999 BOMBS!", 0, 0, 0);
                }

                if (showGodText) {
                    g8.setColor(255, 255, 255);
                    g8.drawString("YOU ARE A GOD!", 0, g8.getFont().getHeight(), 0);
                }
            }
            break;

            // Help: the right arrow shows unless on the last page, the left one unless on the
            // first page.
            case 9: { //Help
                Graphics g9 = g;
                GameScreen b9 = this;

                drawBackground(g9);

                if (TextRenderer.hasPages()) {
                    if (TextRenderer.getPage() == 0) {
                        g9.drawImage(arrowRightImage, 300 + arrowOffset, 120,
                                Graphics.RIGHT | Graphics.VCENTER);
                    } else if (TextRenderer.getPage() == TextRenderer.getLastPage()) {
                        g9.drawImage(arrowLeftImage, 20 - arrowOffset, 120,
                                Graphics.LEFT | Graphics.VCENTER);
                    } else {
                        g9.drawImage(arrowRightImage, 300 + arrowOffset, 120,
                                Graphics.RIGHT | Graphics.VCENTER);

                        g9.drawImage(arrowLeftImage, 20 - arrowOffset, 120,
                                Graphics.LEFT | Graphics.VCENTER);
                    }
                }

                //Texto del tutorial

                if (!InputState.touchEnabled) {
                    // Text width is the screen less one eighth (320 - 40 = 280) less two arrow
                    // widths; with a 20-px arrow that leaves 240 px. Touch devices get text 26
                    // instead of 25 in the same box.
                    int maxWidth = screenWidth - (screenWidth >> 3);
                    maxWidth = maxWidth - (arrowRightImage.getWidth() << 1);

                    TextRenderer.drawParagraph(g9, 0, new String[]{InputState.texts[25]},
                            screenWidth >> 1, screenHeight >> 1, maxWidth, 20, 1,
                            InputState.texts[25].length(), true);

                } else {

                    TextRenderer.drawParagraph(g9, 0, new String[]{InputState.texts[26]},
                            screenWidth >> 1, screenHeight >> 1, screenWidth - (screenWidth >> 3) - (arrowRightImage.getWidth() << 1), 20, 1,
                            InputState.texts[26].length(), true);
                }

                g9.drawImage(backButtonImage, screenWidth, screenHeight,
                        Graphics.BOTTOM | Graphics.RIGHT);
                
                // The title banner is painted last, over anything the paragraph drew near the top.
                b9.drawTitleBanner(g9, InputState.texts[4]);
            }
            break;

            case 10: { //Menú de nueva partida
                Graphics g10 = g;
                GameScreen b10 = this;

                drawBackground(g10);

                // Two rows once bombs exist (texts 30 and 31), otherwise only text 31; the reset
                // confirmation (text 32) replaces them while resultShown is set.
                if (!resultShown) {

                    if (GameData.totalBombs != 0) {
                        String[] newGameOptions = new String[]{
                            InputState.texts[30],
                            InputState.texts[31]
                        };
                        b10.drawMenuItems(g10, 2, newGameOptions);

                    } else {
                        String[] newGameOptions = new String[]{
                            InputState.texts[31]
                        };
                        b10.drawMenuItems(g10, 1, newGameOptions);

                    }
                } else {
                    //Confirmación de reinicio de datos

                    TextRenderer.drawParagraphSpaced(g10, 0, new String[]{InputState.texts[32]},
                            screenWidth >> 1, screenHeight >> 1,
                            screenWidth - (screenWidth >> 3), 20,
                            1, 2,
                            InputState.texts[32].length(), true);

                    // The confirmation is accepted only through the left softkey, so its image is
                    // drawn here even in touch mode; the keypad check below may draw it again in
                    // the same place.
                    g10.drawImage(softkeyLeftImage, 0, screenHeight,
                            Graphics.BOTTOM | Graphics.LEFT);

                }


                //Dibujar softkeys...
                if (!InputState.touchEnabled) {
                    g10.drawImage(softkeyLeftImage, 0, screenHeight,
                            Graphics.BOTTOM | Graphics.LEFT);
                }

                g10.drawImage(backButtonImage, screenWidth, screenHeight,
                        Graphics.BOTTOM | Graphics.RIGHT);
            }
            break;

            // Character select: black fill, then the background and its mirrored copy as left and
            // right halves, or the gradient if either is absent.
            case 11: { //Selección de personaje


                Graphics g11 = g;

                g.setColor(0, 0, 0);
                g11.fillRect(0, 0, 320, 240);

                if (backgroundImage != null && charsBackgroundImage != null) {
                    g11.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                    g11.drawImage(charsBackgroundImage, 320, 0, Graphics.RIGHT | Graphics.TOP);
                } else {
                    drawGradient(g11, 0xFF202080, 0, 0, 0, 320, 240, 32);
                }

                //Imágenes de los personajes:

                if (!InputState.touchEnabled) {

                    // Keypad mode highlights the cursor's character and dims the other; Jax is
                    // centred at y 72 and Hal at y 168, the upper and lower halves that
                    // handleCharacterTouch splits at y 120. Touch mode shows both highlighted.
                    switch (menuCursor) {
                        case 0: //Jax
                            g11.drawImage(jaxSelectedImage, 160, 72, Graphics.HCENTER | Graphics.VCENTER);
                            g11.drawImage(halDimmedImage, 160, 168, Graphics.HCENTER | Graphics.VCENTER); //Hal           
                            break;

                        case 1: //Hal
                            g11.drawImage(jaxDimmedImage, 160, 72, Graphics.HCENTER | Graphics.VCENTER); //Jax
                            g11.drawImage(halSelectedImage, 160, 168, Graphics.HCENTER | Graphics.VCENTER);
                            break;

                    }

                    // Softkeys...
                    g11.drawImage(softkeyLeftImage, 0, screenHeight,
                            Graphics.BOTTOM | Graphics.LEFT);

                } else {

                    g11.drawImage(jaxSelectedImage, 160, 72, Graphics.HCENTER | Graphics.VCENTER);
                    g11.drawImage(halSelectedImage, 160, 168, Graphics.HCENTER | Graphics.VCENTER);

                }

                g11.drawImage(backButtonImage, 320, 240, Graphics.BOTTOM | Graphics.RIGHT);

            }
            break;

            // Mission grid: the grid image or a 23-px software grid, then the four maps with the
            // cursor's one in its highlighted version. Exceptions while drawing are swallowed,
            // leaving the frame as far as it got.
            case 12:
                try {

                    Graphics g12 = g;
                    GameScreen b12 = this;

                    g12.setColor(0, 0, 0);
                    g12.fillRect(0, 0, 320, 240);

                    if (backgroundImage != null) {
                        g12.drawImage(backgroundImage, 0, 0,
                                Graphics.LEFT | Graphics.TOP);
                    } else {
                        drawGrid(g12, 23, 23);
                    }

                    switch (menuCursor) {

                        case 0:
                            g12.drawImage(map1SelectedImage, 46, 0, Graphics.LEFT | Graphics.TOP);
                            g12.drawImage(map2Image, 176, 0, Graphics.HCENTER | Graphics.TOP);
                            g12.drawImage(map3Image, 173, 0, Graphics.HCENTER | Graphics.TOP);

                            g12.drawImage(bonusMapImage, 246, 0, Graphics.HCENTER | Graphics.TOP); //Bonus
                            break;

                        case 1:
                            g12.drawImage(map1Image, 46, 0, Graphics.LEFT | Graphics.TOP);
                            g12.drawImage(map2SelectedImage, 176, 0, Graphics.HCENTER | Graphics.TOP);
                            g12.drawImage(map3Image, 173, 0, Graphics.HCENTER | Graphics.TOP);

                            g12.drawImage(bonusMapImage, 246, 0, Graphics.HCENTER | Graphics.TOP); //Bonus
                            break;

                        case 2:
                            g12.drawImage(map1Image, 46, 0, Graphics.LEFT | Graphics.TOP);
                            g12.drawImage(map2Image, 176, 0, Graphics.HCENTER | Graphics.TOP);
                            g12.drawImage(map3SelectedImage, 173, 0, Graphics.HCENTER | Graphics.TOP);

                            g12.drawImage(bonusMapImage, 246, 0, Graphics.HCENTER | Graphics.TOP);//Bonus
                            break;

                        case 3:
                            g12.drawImage(map1Image, 46, 0, Graphics.LEFT | Graphics.TOP);
                            g12.drawImage(map2Image, 176, 0, Graphics.HCENTER | Graphics.TOP);
                            g12.drawImage(map3Image, 173, 0, Graphics.HCENTER | Graphics.TOP);

                            g12.drawImage(bonusMapSelectedImage, 246, 0, Graphics.HCENTER | Graphics.TOP); //Bonus
                            break;
                    }

                    //Dibujar flechas
                    if (menuCursor != 3) {
                        // The right arrow is hidden on the bonus map and the left one on the first
                        // map, matching the 0..3 clamp.
                        g12.drawImage(arrowRightImage, 300 + arrowOffset, 120,
                                Graphics.RIGHT | Graphics.VCENTER);
                    }

                    if (menuCursor != 0) {
                        g12.drawImage(arrowLeftImage, 20 - arrowOffset, 120,
                                Graphics.LEFT | Graphics.VCENTER);
                    }

                    // The mission grid always shows the left softkey image, touch or not.
                    g12.drawImage(softkeyLeftImage, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);

                    g12.drawImage(backButtonImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                } catch (Exception e) {
                }
                break;

            case 13: //Selección de fases
                try {

                    // Exceptions from the stage list are swallowed the same way as on the grid.
                    drawStageSelect(g);

                } catch (Exception e) {
                } 
                break;

            // Stage intro: flat 0x7A6D67 fill, then either the three-row menu (start, volume,
            // back) or the back confirmation.
            case 14: { //Introducción de la fase
                Graphics g14 = g;
                GameScreen b14 = this;

                g14.setColor(0x7A6D67);
                g14.fillRect(0, 0, 320, 240);

                if (!backPressed) {

                    // Title text 39 heads the intro menu.
                    b14.drawTitleBanner(g14, InputState.texts[39]);
                    // The volume row uses the same text choice as Options: 10 when off, 11 to 13
                    // for volumes 1 to 3.
                    if (!OptionsData.soundEnabled) {
                        String[] fontVector = new String[]{
                            InputState.texts[30],
                            InputState.texts[10],
                            InputState.texts[14]
                        };
                        b14.drawMenuItems(g14, 3, fontVector);
                    } else {
                        String[] fontVector;
                        switch (OptionsData.volume) {
                            case 1:
                                fontVector = new String[]{
                                    InputState.texts[30],
                                    InputState.texts[11],
                                    InputState.texts[14]
                                };
                                b14.drawMenuItems(g14, 3, fontVector);
                                break;

                            case 2:
                                fontVector = new String[]{
                                    InputState.texts[30],
                                    InputState.texts[12],
                                    InputState.texts[14]
                                };
                                b14.drawMenuItems(g14, 3, fontVector);
                                break;

                            case 3:
                                fontVector = new String[]{
                                    InputState.texts[30],
                                    InputState.texts[13],
                                    InputState.texts[14]
                                };
                                b14.drawMenuItems(g14, 3, fontVector);
                                break;
                        }
                    }


                    // Arrows at y 120, the middle row of the three-row layout (86, 120, 154).
                    if (menuCursor == 1) { //Flechas del volumen
                        g14.drawImage(arrowRightImage, 300 + arrowOffset, 120,
                                Graphics.RIGHT | Graphics.VCENTER);

                        g14.drawImage(arrowLeftImage, 20 - arrowOffset, 120,
                                Graphics.LEFT | Graphics.VCENTER);
                    }

                } else {

                    try {
                        b14.drawTitleBanner(g14, InputState.texts[14]);

                        // The inner try keeps a failure in the confirmation text from skipping the
                        // back button drawn after it.
                        TextRenderer.drawParagraphSpaced(g14, 0, new String[]{InputState.texts[40]},
                                screenWidth >> 1, screenHeight >> 1, screenWidth - (screenWidth >> 3), 20, 1, 2,
                                InputState.texts[40].length(), true);

                        //Softkeys...
                        g14.drawImage(softkeyLeftImage, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                    } catch (Exception e) {
                    }

                }

                //Botón para BACK
                g14.drawImage(backButtonImage, screenWidth, screenHeight,
                        Graphics.BOTTOM | Graphics.RIGHT);

            }

            break;
            
            // Tips page: title text 36 and paragraph text 37 on the menu background.
            case 15: {
                Graphics g15 = g;
                GameScreen b15 = this;

                drawBackground(g15);

                b15.drawTitleBanner(g15, InputState.texts[36]);

                TextRenderer.drawParagraphSpaced(g15, 0, new String[]{InputState.texts[37]},
                        screenWidth >> 1, screenHeight >> 1,
                        screenWidth - (screenWidth >> 3), 20,
                        1, 2,
                        InputState.texts[37].length(), true);
            }
            break;


            // Message with both softkeys: text 38, centred 17 px below the middle.
            case 40: {
                Graphics g40 = g;
                GameScreen b40 = this;

                drawBackground(g40);

                TextRenderer.drawParagraphSpaced(g40, 0, new String[]{InputState.texts[38]},
                        screenWidth >> 1, (screenHeight >> 1) + 17, screenWidth - (screenWidth >> 3), 20, 1,
                        2,
                        InputState.texts[38].length(), true);

                //Dibujar softkeys...
                g40.drawImage(softkeyLeftImage, 0, screenHeight,
                        Graphics.BOTTOM | Graphics.LEFT);

                g40.drawImage(backButtonImage, screenWidth, screenHeight,
                        Graphics.BOTTOM | Graphics.RIGHT);
            }
            break;

        }

    }

    /**
     * Fixed arrows at the very screen edges for the credits pages; unlike the menu arrows they do
     * not move with arrowOffset.
     */
    private static void drawRightArrow(Graphics g) {
        g.drawImage(arrowRightImage, 320, 120, Graphics.RIGHT | Graphics.VCENTER);
    }

    private static void drawLeftArrow(Graphics g) {
        g.drawImage(arrowLeftImage, 0, 120, Graphics.LEFT | Graphics.VCENTER);
    }

    /**
     * Draws the stage list for selectedStage: four rows at y = 48 * (row + 1), i.e. 48, 96, 144,
     * 192, with stages in rows 0 to 2 and the boss in row 3. Unlocked stages get a bombs board,
     * alternately left (x 68) and right (x 252) of the centre; locked stages get the mini TNT and
     * their threshold; the boss row shows one of four boss images.
     */
    private void drawStageSelect(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 320, 240);

        //Fondo de mapa...
        if (backgroundImage != null) {
            g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        } else {
            drawGrid(g, 46, 46);
        }

        //Línea central vertical...
        g.drawImage(lineImage, 160, 0, Graphics.HCENTER | Graphics.TOP);

        //Logotipo del METRO
        g.drawImage(metroLogoImage, 13, 7, Graphics.LEFT | Graphics.TOP);

        //Marcador de TOTAL BOMBS... (parte superior derecha)
        g.drawImage(totalBombsImage, 307, 7, Graphics.RIGHT | Graphics.TOP);

        // The counter image is right-anchored at 307, so its centre is 307 - width / 2; the total
        // is printed there on a baseline 6 px above the image's vertical middle.
        TextRenderer.drawText(g, fontId, "" + GameData.totalBombs, 307 - (totalBombsImage.getWidth() >> 1),
                7 + (totalBombsImage.getHeight() >> 1) - 6, Graphics.BASELINE | Graphics.HCENTER, 0xFFFFFFFF);

        //Selección...
        if (unlockedCount > 0) {
            g.setColor(255, 255, 255);

            // The white selection frame replaces the stage box of the cursor row for rows 0 to 2;
            // the boss row shows its own selected image instead. With nothing unlocked no frame is
            // drawn.
            switch (menuCursor) {

                case 0:
                    g.drawImage(phaseSelectedImage, 160, 48, Graphics.HCENTER | Graphics.TOP);
                    break;

                case 1:
                    g.drawImage(phaseSelectedImage, 160, 96, Graphics.HCENTER | Graphics.TOP);
                    break;

                case 2:
                    g.drawImage(phaseSelectedImage, 160, 144, Graphics.HCENTER | Graphics.TOP);
                    break;

            }

        }

        //3 fases y el boss de la misión seleccionada...
        for (int i = 0; i < 4; ++i) {

            switch (selectedStage) {

                //Misión 1...
                case 0:

                    switch (i) {

                        case 0: //Misión 1-1...

                            // Row 0's plain box is also drawn when nothing is unlocked, because
                            // then no frame covers it; rows 1 and 2 skip their box whenever the
                            // cursor is on them.
                            if (i != menuCursor || unlockedCount == 0) {
                                g.drawImage(stageImage, 160, 48 * (i + 1), Graphics.HCENTER | Graphics.TOP);
                            }


                            if (stage1Unlocked == 1) {
                                //Cambiar color del tablón dependiendo del número de bombas recogidas.
                                if (SoundManager.countBits(GameData.mission1Stage1Bombs) < 4) {
                                    // The board turns red while fewer than 4 bombs of this stage
                                    // are counted; the label prints the same count as 'n / 4',
                                    // near the vertical middle of the board.
                                    g.drawImage(bombsRedBoardImage, 160 - 92, 48 * (i + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                } else {
                                    g.drawImage(bombsBoardImage, 160 - 92, 48 * (i + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                }

                                TextRenderer.drawText(g, fontId, "" + SoundManager.countBits(GameData.mission1Stage1Bombs) + " / 4", 160 - 92, 48 * (i + 1) + (boardHeight >> 1) - 3,
                                        Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFFFF);

                            } else {
                                // Locked: the mini TNT and the unlock threshold are placed
                                // stageWidth / 2 below the row top.
                                g.drawImage(miniTntImage, 160, 48 * (i + 1) + (stageWidth >> 1), Graphics.HCENTER | Graphics.TOP);
                                TextRenderer.drawText(g, fontId, "" + threshold1, 160, 48 * (i + 1) + (stageWidth >> 1) - 3, Graphics.BASELINE | Graphics.HCENTER, 0xFFFFFFFF);
                            }
                            break;

                        case 1: //Misión 1-2
                            if (i != menuCursor) {
                                g.drawImage(stageImage, 160, 48 * (i + 1), Graphics.HCENTER | Graphics.TOP);
                            }

                            if (stage2Unlocked == 1) {
                                if (SoundManager.countBits(GameData.mission1Stage2Bombs) < 4) {
                                    g.drawImage(bombsRedBoardImage, 160 + 92, 48 * (i + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                } else {
                                    g.drawImage(bombsBoardImage, 160 + 92, 48 * (i + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                }

                                TextRenderer.drawText(g, fontId, "" + SoundManager.countBits(GameData.mission1Stage2Bombs) + " / 4", 160 + 92, 48 * (i + 1) + (boardHeight >> 1) - 3,
                                        Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFFFF);

                            } else {
                                g.drawImage(miniTntImage, 160, 48 * (i + 1) + (stageWidth >> 1),
                                        Graphics.HCENTER | Graphics.TOP);
                                TextRenderer.drawText(g, fontId, "" + threshold2, 160, 48 * (i + 1) + (stageWidth >> 1) - 3,
                                        Graphics.BASELINE | Graphics.HCENTER, 0xFFFFFFFF);
                            }
                            break;

                        case 2:
                            if (i != menuCursor) {
                                g.drawImage(stageImage, 160, 48 * (i + 1), Graphics.HCENTER | Graphics.TOP);
                            }

                            if (stage3Unlocked == 1) {
                                if (SoundManager.countBits(GameData.mission1Stage3Bombs) < 4) {
                                    g.drawImage(bombsRedBoardImage, 160 - 92, 48 * (i + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                } else {
                                    g.drawImage(bombsBoardImage, 160 - 92, 48 * (i + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                }

                                TextRenderer.drawText(g, fontId, "" + SoundManager.countBits(GameData.mission1Stage3Bombs) + " / 4", 160 - 92, 48 * (i + 1) + (boardHeight >> 1) - 3,
                                        Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFFFF);


                            } else {
                                g.drawImage(miniTntImage, 160, 48 * (i + 1) + (stageWidth >> 1),
                                        Graphics.HCENTER | Graphics.TOP);
                                TextRenderer.drawText(g, fontId, "" + threshold3, 160, 48 * (i + 1) + (stageWidth >> 1) - 3,
                                        Graphics.BASELINE | Graphics.HCENTER, 0xFFFFFFFF);
                            }
                            break;

                        // Boss row: when unlocked, the plain boss art marks the selected row,
                        // otherwise character 1 of bossStatus picks bright ('1') or dim; when
                        // locked the locked art is shown whatever the cursor.
                        case 3: //Misión 1-BOSS
                            if (bossUnlocked == 1) {

                                if (i == menuCursor) {
                                    g.drawImage(bossImage, 160, 48 * (i + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                } else { //Si no está seleccionado...
                                    bossLabelChar = "" + GameData.bossStatus.charAt(1);

                                    if (bossLabelChar.equals("1")) {
                                        g.drawImage(bossSelectedImage, 160, 48 * (i + 1),
                                                Graphics.HCENTER | Graphics.TOP); //Imagen brillante.
                                    } else {
                                        g.drawImage(bossDimmedImage, 160, 48 * (i + 1),
                                                Graphics.HCENTER | Graphics.TOP); //Versión atenuada del Jefe.
                                    }
                                }

                            } else {
                                g.drawImage(bossLockedImage, 160, 48 * (i + 1), Graphics.HCENTER | Graphics.TOP);
                            }
                            break;
                    }

                    break;

                //Misión 2...
                case 1:

                    switch (i) {

                        case 0: //Misión 2-1...

                            // Mission index 1 uses the same layout with the mission2 counters and
                            // thresholds 9, 12, 15, 16.
                            if (i != menuCursor || unlockedCount == 0) {
                                g.drawImage(stageImage, 160, 48 * (i + 1), Graphics.HCENTER | Graphics.TOP);
                            }

                            if (stage1Unlocked == 1) {
                                if (SoundManager.countBits(GameData.mission2Stage1Bombs) < 4) {
                                    g.drawImage(bombsRedBoardImage, 160 - 92, 48 * (i + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                } else {
                                    g.drawImage(bombsBoardImage, 160 - 92, 48 * (i + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                }

                                TextRenderer.drawText(g, fontId, "" + SoundManager.countBits(GameData.mission2Stage1Bombs) + " / 4", 160 - 92, 48 * (i + 1) + (boardHeight >> 1) - 3,
                                        Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFFFF);

                            } else {
                                g.drawImage(miniTntImage, 160, 48 * (i + 1) + (stageWidth >> 1), Graphics.HCENTER | Graphics.TOP);
                                TextRenderer.drawText(g, fontId, "" + threshold1, 160, 48 * (i + 1) + (stageWidth >> 1) - 3, Graphics.BASELINE | Graphics.HCENTER, 0xFFFFFFFF);
                            }
                            break;

                        case 1: //Misión 2-2
                            if (i != menuCursor) {
                                g.drawImage(stageImage, 160, 48 * (i + 1), Graphics.HCENTER | Graphics.TOP);
                            }

                            if (stage2Unlocked == 1) {
                                if (SoundManager.countBits(GameData.mission2Stage2Bombs) < 4) {
                                    g.drawImage(bombsRedBoardImage, 160 + 92, 48 * (i + 1),
                                            Graphics.HCENTER | Graphics.TOP);

                                } else {
                                    g.drawImage(bombsBoardImage, 160 + 92, 48 * (i + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                }

                                TextRenderer.drawText(g, fontId, "" + SoundManager.countBits(GameData.mission2Stage2Bombs) + " / 4", 160 + 92, 48 * (i + 1) + (boardHeight >> 1) - 3,
                                        Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFFFF);

                            } else {
                                g.drawImage(miniTntImage, 160, 48 * (i + 1) + (stageWidth >> 1),
                                        Graphics.HCENTER | Graphics.TOP);
                                TextRenderer.drawText(g, fontId, "" + threshold2, 160, 48 * (i + 1) + (stageWidth >> 1) - 3,
                                        Graphics.BASELINE | Graphics.HCENTER, 0xFFFFFFFF);
                            }
                            break;

                        case 2:
                            if (i != menuCursor) {
                                g.drawImage(stageImage, 160, 48 * (i + 1), Graphics.HCENTER | Graphics.TOP);
                            }

                            if (stage3Unlocked == 1) {
                                if (SoundManager.countBits(GameData.mission2Stage3Bombs) < 4) {
                                    g.drawImage(bombsRedBoardImage, 160 - 92, 48 * (i + 1),
                                            Graphics.HCENTER | Graphics.TOP);

                                } else {
                                    g.drawImage(bombsBoardImage, 160 - 92, 48 * (i + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                }

                                TextRenderer.drawText(g, fontId, "" + SoundManager.countBits(GameData.mission2Stage3Bombs) + " / 4", 160 - 92, 48 * (i + 1) + (boardHeight >> 1) - 3,
                                        Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFFFF);

                            } else {
                                g.drawImage(miniTntImage, 160, 48 * (i + 1) + (stageWidth >> 1),
                                        Graphics.HCENTER | Graphics.TOP);
                                TextRenderer.drawText(g, fontId, "" + threshold3, 160, 48 * (i + 1) + (stageWidth >> 1) - 3,
                                        Graphics.BASELINE | Graphics.HCENTER, 0xFFFFFFFF);
                            }
                            break;

                        case 3: //Misión 2-BOSS
                            if (bossUnlocked == 1) {

                                if (i == menuCursor) {
                                    g.drawImage(bossImage, 160, 48 * (i + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                } else { //Si no está seleccionado...
                                    // Mission index 1 reads character 2 of bossStatus.
                                    bossLabelChar = "" + GameData.bossStatus.charAt(2);

                                    if (bossLabelChar.equals("1")) {
                                        g.drawImage(bossSelectedImage, 160, 48 * (i + 1),
                                                Graphics.HCENTER | Graphics.TOP); //Imagen brillante.
                                    } else {
                                        g.drawImage(bossDimmedImage, 160, 48 * (i + 1),
                                                Graphics.HCENTER | Graphics.TOP); //Versión atenuada del Jefe.
                                    }
                                }

                            } else {
                                g.drawImage(bossLockedImage, 160, 48 * (i + 1), Graphics.HCENTER | Graphics.TOP);
                            }
                            break;
                    }

                    break;

                //Misión 3...
                case 2:
                    switch (i) {

                        case 0: //Misión 3-1...

                            // Mission index 2 uses the same layout with the mission3 counters.
                            if (i != menuCursor || unlockedCount == 0) {
                                g.drawImage(stageImage, 160, 48 * (i + 1), Graphics.HCENTER | Graphics.TOP);
                            }

                            if (stage1Unlocked == 1) {
                                if (SoundManager.countBits(GameData.mission3Stage1Bombs) < 4) {
                                    g.drawImage(bombsRedBoardImage, 160 - 92, 48 * (i + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                } else {
                                    g.drawImage(bombsBoardImage, 160 - 92, 48 * (i + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                }

                                TextRenderer.drawText(g, fontId, "" + SoundManager.countBits(GameData.mission3Stage1Bombs) + " / 4", 160 - 92, 48 * (i + 1) + (boardHeight >> 1) - 3,
                                        Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFFFF);

                            } else {
                                g.drawImage(miniTntImage, 160, 48 * (i + 1) + (stageWidth >> 1), Graphics.HCENTER | Graphics.TOP);
                                TextRenderer.drawText(g, fontId, "" + threshold1, 160, 48 * (i + 1) + (stageWidth >> 1) - 3, Graphics.BASELINE | Graphics.HCENTER, 0xFFFFFFFF);
                            }
                            break;

                        case 1: //Misión 3-2
                            if (i != menuCursor) {
                                g.drawImage(stageImage, 160, 48 * (i + 1), Graphics.HCENTER | Graphics.TOP);
                            }

                            if (stage2Unlocked == 1) {
                                if (SoundManager.countBits(GameData.mission3Stage2Bombs) < 4) {
                                    g.drawImage(bombsRedBoardImage, 160 + 92, 48 * (i + 1),
                                            Graphics.HCENTER | Graphics.TOP);

                                } else {
                                    g.drawImage(bombsBoardImage, 160 + 92, 48 * (i + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                }

                                TextRenderer.drawText(g, fontId, "" + SoundManager.countBits(GameData.mission3Stage2Bombs) + " / 4", 160 + 92, 48 * (i + 1) + (boardHeight >> 1) - 3,
                                        Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFFFF);

                            } else {
                                g.drawImage(miniTntImage, 160, 48 * (i + 1) + (stageWidth >> 1),
                                        Graphics.HCENTER | Graphics.TOP);
                                TextRenderer.drawText(g, fontId, "" + threshold2, 160, 48 * (i + 1) + (stageWidth >> 1) - 3,
                                        Graphics.BASELINE | Graphics.HCENTER, 0xFFFFFFFF);
                            }
                            break;

                        case 2:
                            if (i != menuCursor) {
                                g.drawImage(stageImage, 160, 48 * (i + 1), Graphics.HCENTER | Graphics.TOP);
                            }

                            if (stage3Unlocked == 1) {
                                if (SoundManager.countBits(GameData.mission3Stage3Bombs) < 4) {
                                    g.drawImage(bombsRedBoardImage, 160 - 92, 48 * (i + 1),
                                            Graphics.HCENTER | Graphics.TOP);

                                } else {
                                    g.drawImage(bombsBoardImage, 160 - 92, 48 * (i + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                }

                                TextRenderer.drawText(g, fontId, "" + SoundManager.countBits(GameData.mission3Stage3Bombs) + " / 4", 160 - 92, 48 * (i + 1) + (boardHeight >> 1) - 3,
                                        Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFFFF);

                            } else {
                                g.drawImage(miniTntImage, 160, 48 * (i + 1) + (stageWidth >> 1),
                                        Graphics.HCENTER | Graphics.TOP);
                                TextRenderer.drawText(g, fontId, "" + threshold3, 160, 48 * (i + 1) + (stageWidth >> 1) - 3,
                                        Graphics.BASELINE | Graphics.HCENTER, 0xFFFFFFFF);
                            }
                            break;

                        case 3: //Misión 3-BOSS
                            if (bossUnlocked == 1) {

                                if (i == menuCursor) {
                                    g.drawImage(bossImage, 160, 48 * (i + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                } else { //Si no está seleccionado...
                                    // Mission index 2 reads character 3 of bossStatus.
                                    bossLabelChar = "" + GameData.bossStatus.charAt(3);

                                    if (bossLabelChar.equals("1")) {
                                        g.drawImage(bossSelectedImage, 160, 48 * (i + 1),
                                                Graphics.HCENTER | Graphics.TOP); //Imagen brillante.
                                    } else {
                                        g.drawImage(bossDimmedImage, 160, 48 * (i + 1),
                                                Graphics.HCENTER | Graphics.TOP); //Versión atenuada del Jefe.
                                    }
                                }

                            } else {
                                g.drawImage(bossLockedImage, 160, 48 * (i + 1), Graphics.HCENTER | Graphics.TOP);
                            }
                            break;
                    }

                    break;


                //Misión BONUS...
                case 3:
                    switch (i) {

                        case 0: //Bonus-1...

                            // The bonus mission uses the same layout with the mission4 counters.
                            if (i != menuCursor || unlockedCount == 0) {
                                g.drawImage(stageImage, 160, 48 * (i + 1), Graphics.HCENTER | Graphics.TOP);
                            }

                            if (stage1Unlocked == 1) {
                                if (SoundManager.countBits(GameData.mission4Stage1Bombs) < 4) {
                                    g.drawImage(bombsRedBoardImage, 160 - 92, 48 * (i + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                } else {
                                    g.drawImage(bombsBoardImage, 160 - 92, 48 * (i + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                }

                                TextRenderer.drawText(g, fontId, "" + SoundManager.countBits(GameData.mission4Stage1Bombs) + " / 4", 160 - 92, 48 * (i + 1) + (boardHeight >> 1) - 3,
                                        Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFFFF);

                            } else {
                                g.drawImage(miniTntImage, 160, 48 * (i + 1) + (stageWidth >> 1), Graphics.HCENTER | Graphics.TOP);
                                TextRenderer.drawText(g, fontId, "" + threshold1, 160, 48 * (i + 1) + (stageWidth >> 1) - 3, Graphics.BASELINE | Graphics.HCENTER, 0xFFFFFFFF);
                            }
                            break;

                        case 1: //Bonus-2
                            if (i != menuCursor) {
                                g.drawImage(stageImage, 160, 48 * (i + 1), Graphics.HCENTER | Graphics.TOP);
                            }

                            if (stage2Unlocked == 1) {
                                if (SoundManager.countBits(GameData.mission4Stage2Bombs) < 4) {
                                    g.drawImage(bombsRedBoardImage, 160 + 92, 48 * (i + 1),
                                            Graphics.HCENTER | Graphics.TOP);

                                } else {
                                    g.drawImage(bombsBoardImage, 160 + 92, 48 * (i + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                }

                                TextRenderer.drawText(g, fontId, "" + SoundManager.countBits(GameData.mission4Stage2Bombs) + " / 4", 160 + 92, 48 * (i + 1) + (boardHeight >> 1) - 3,
                                        Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFFFF);

                            } else {
                                g.drawImage(miniTntImage, 160, 48 * (i + 1) + (stageWidth >> 1),
                                        Graphics.HCENTER | Graphics.TOP);
                                TextRenderer.drawText(g, fontId, "" + threshold2, 160, 48 * (i + 1) + (stageWidth >> 1) - 3,
                                        Graphics.BASELINE | Graphics.HCENTER, 0xFFFFFFFF);
                            }
                            break;

                        case 2:
                            if (i != menuCursor) {
                                g.drawImage(stageImage, 160, 48 * (i + 1), Graphics.HCENTER | Graphics.TOP);
                            }

                            if (stage3Unlocked == 1) {
                                if (SoundManager.countBits(GameData.mission4Stage3Bombs) < 4) {
                                    g.drawImage(bombsRedBoardImage, 160 - 92, 48 * (i + 1),
                                            Graphics.HCENTER | Graphics.TOP);

                                } else {
                                    g.drawImage(bombsBoardImage, 160 - 92, 48 * (i + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                }

                                TextRenderer.drawText(g, fontId, "" + SoundManager.countBits(GameData.mission4Stage3Bombs) + " / 4", 160 - 92, 48 * (i + 1) + (boardHeight >> 1) - 3,
                                        Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFFFF);

                            } else {
                                g.drawImage(miniTntImage, 160, 48 * (i + 1) + (stageWidth >> 1),
                                        Graphics.HCENTER | Graphics.TOP);
                                TextRenderer.drawText(g, fontId, "" + threshold3, 160, 48 * (i + 1) + (stageWidth >> 1) - 3,
                                        Graphics.BASELINE | Graphics.HCENTER, 0xFFFFFFFF);
                            }
                            break;

                        case 3: //Bonus-BOSS
                            if (bossUnlocked == 1) {

                                if (i == menuCursor) {
                                    g.drawImage(bossImage, 160, 48 * (i + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                } else { //Si no está seleccionado...
                                    // The bonus boss has no bossStatus character; its bright image
                                    // follows selectedBoss instead.
                                    if (selectedBoss == 1) {
                                        g.drawImage(bossSelectedImage, 160, 48 * (i + 1),
                                                Graphics.HCENTER | Graphics.TOP); //Imagen brillante.
                                    } else {
                                        g.drawImage(bossDimmedImage, 160, 48 * (i + 1),
                                                Graphics.HCENTER | Graphics.TOP); //Versión atenuada del Jefe.
                                    }
                                }

                            } else {

                                g.drawImage(bossLockedImage, 160, 48 * (i + 1), Graphics.HCENTER | Graphics.TOP);
                            }
                            break;
                    }

                    break;

            }
        }

        //Dibujar softkeys
        if (!InputState.touchEnabled) {
            // Left softkey image only for keypad devices; touch users tap the rows.
            g.drawImage(softkeyLeftImage, 0, screenHeight,
                    Graphics.BOTTOM | Graphics.LEFT);
        }
        g.drawImage(backButtonImage, screenWidth, screenHeight,
                Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * Title bar: a 30-px yellow band with a 24-px blue bar inside it (y 13 to 37), and the text
     * centred at (160, 25) in font 0. Box width 0 keeps the title from scrolling however long it
     * is.
     */
    private void drawTitleBanner(Graphics g, String key) {
        g.setColor(0xFCC300);
        g.fillRect(0, 13 - bannerHalfHeight, 320, 24
                + (bannerHalfHeight << 1));
        
        g.setColor(0x00517C);
        g.fillRect(0, 13, 320, 24);

        byte language = Settings.language;
        drawScrollingText(g, 0, key, 160, 25, Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFFFF, 0, 0);
    }

    /**
     * Loads the images for a state from the application resources. Shared images (background,
     * balloon pieces, some softkeys) load only when absent, while per-state ones are reloaded each
     * time. Failures are caught per block, often leaving a field null for the paint code to skip
     * or to replace with drawGradient or drawGrid.
     */
    public final void loadImages(int newState) {
        switch (newState) {

            case 0:
                try {
                    //Carga logo
                    logoImage = Image.createImage("/renrolia.png");
                } catch (IOException e) {
                    System.out.println("Error cargando LOGO");
                }
                break;

            case 2: //Asksound
                try {

                    //Imagen de fondo
                    try {
                        if (backgroundImage == null) {
                            backgroundImage = Image.createImage("/bg_menu.png");
                        }
                    } catch (Exception e) {
                        System.out.println("Fondo de ASKSOUND no encontrado.");
                    }
                    
                    // Always reloaded here, which also refreshes the image that gives the softkey
                    // touch boxes their size.
                    softkeyLeftImage = Image.createImage("/sk_left.png");

                    //Globo de selección (y resto de partes)
                    if (boxLeftImage == null || boxCenterImage == null || boxLeftOffImage == null) {
                        // Balloon pieces: each right cap is a mirrored copy (transform 2) of the
                        // matching left cap, then run through ImageUtils.processImage. The pieces
                        // load as a set whenever one of the checked ones is null.
                        boxLeftImage = Image.createImage("/box_left.png");
                        boxRightImage = Image.createImage(boxLeftImage, 0, 0, boxLeftImage.getWidth(),
                                boxLeftImage.getHeight(), 2);
                        boxRightImage = ImageUtils.processImage(boxRightImage);
                        boxCenterImage = Image.createImage("/box_center.png");
                        boxLeftOffImage = Image.createImage("/box_left_off.png");
                        boxRightOffImage = Image.createImage(boxLeftOffImage, 0, 0, boxLeftImage.getWidth(),
                                boxLeftImage.getHeight(), 2);
                        boxRightOffImage = ImageUtils.processImage(boxRightOffImage);
                        boxCenterOffImage = Image.createImage("/box_center_off.png");

                    }
                } catch (Exception e) {
                    System.out.println("Error cargando Asksound");
                }
                break;

            case 4: //Menú principal.

                try {

                    //Imagen de fondo
                    try {

                        if (backgroundImage == null) {
                            backgroundImage = Image.createImage("/bg_menu.png");
                        }
                    } catch (Exception e) {
                        System.out.println("Fondo no encontrado.");
                    }

                    // A title image that fails to load is only logged; paintState(4) skips it when
                    // null.
                    if (titleImage == null) {
                        try {
                            titleImage = Image.createImage("/titulo.png");
                        } catch (Exception e) {
                            System.out.println("Im\u00e1gen del t\u00edtulo no encontrada.");
                        }
                    }

                    //Cajas de diálogo
                    if (boxLeftImage == null || boxCenterImage == null || boxCenterOffImage == null) {
                        boxLeftImage = Image.createImage("/box_left.png");
                        boxRightImage = Image.createImage(boxLeftImage, 0, 0, boxLeftImage.getWidth(),
                                boxLeftImage.getHeight(), 2);
                        boxRightImage = ImageUtils.processImage(boxRightImage);
                        boxCenterImage = Image.createImage("/box_center.png");
                        boxLeftOffImage = Image.createImage("/box_left_off.png");
                        boxRightOffImage = Image.createImage(boxLeftOffImage, 0, 0, boxLeftOffImage.getWidth(),
                                boxLeftOffImage.getHeight(), 2);
                        boxRightOffImage = ImageUtils.processImage(boxRightOffImage);
                        boxCenterOffImage = Image.createImage("/box_center_off.png");

                    }

                    // Softkey and exit images load only when null; an IOException from any of them
                    // falls into the outer catch and stops the rest of this block.
                    if (backButtonImage == null) {
                        backButtonImage = Image.createImage("/sk_back.png");
                    }

                    if (softkeyLeftImage == null) {
                        softkeyLeftImage = Image.createImage("/sk_left.png");
                    }

                    if (exitButtonImage == null) {
                        exitButtonImage = Image.createImage("/sk_exit.png");
                    }


                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                break;

            //Menú de opciones
            case 5:
                try {
                    try {

                        //Imagen de fondo
                        if (backgroundImage == null) {
                            backgroundImage = Image.createImage("/bg_menu.png");
                        }
                    } catch (Exception e) {
                        System.out.println("Fondo de Opciones no encontrado.");
                    }

                    //Cajas de diálogo
                    if (boxLeftImage == null || boxCenterImage == null) {
                        boxLeftImage = Image.createImage("/box_left.png");
                        boxRightImage = Image.createImage(boxLeftImage, 0, 0, boxLeftImage.getWidth(),
                                boxLeftImage.getHeight(), 2);
                        boxRightImage = ImageUtils.processImage(boxRightImage);
                        boxCenterImage = Image.createImage("/box_center.png");
                        boxLeftOffImage = Image.createImage("/box_left_off.png");
                        boxRightOffImage = Image.createImage(boxLeftOffImage, 0, 0, boxLeftOffImage.getWidth(),
                                boxLeftOffImage.getHeight(), 2);
                        boxRightOffImage = ImageUtils.processImage(boxRightOffImage);
                        boxCenterOffImage = Image.createImage("/box_center_off.png");
                    }

                    // Options needs the arrows; the left one is mirrored from the right one as
                    // elsewhere in this method.
                    arrowRightImage = Image.createImage("/arrow_right.png");
                    arrowLeftImage = Image.createImage(arrowRightImage, 0, 0, arrowRightImage.getWidth(),
                            arrowRightImage.getHeight(), 2);
                    arrowLeftImage = ImageUtils.processImage(arrowLeftImage);

                    // Options always reloads the back and left softkey images.
                    backButtonImage = Image.createImage("/sk_back.png");
                    softkeyLeftImage = Image.createImage("/sk_left.png");

                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                break;

            case 6: //EXIT
                try {
                    try {
                        //Imagen de fondo
                        if (backgroundImage == null) {
                            backgroundImage = Image.createImage("/bg_menu.png");
                        }
                    } catch (Exception e) {
                        System.out.println("Fondo de EXIT no encontrado.");
                    }

                    //Cajas de diálogo
                    if (boxLeftImage == null || boxCenterImage == null) {
                        boxLeftImage = Image.createImage("/box_left.png");
                        boxRightImage = Image.createImage(boxLeftImage, 0, 0, boxLeftImage.getWidth(),
                                boxLeftImage.getHeight(), 2);
                        boxRightImage = ImageUtils.processImage(boxRightImage);
                        boxCenterImage = Image.createImage("/box_center.png");
                        boxLeftOffImage = Image.createImage("/box_left_off.png");
                        boxRightOffImage = Image.createImage(boxLeftOffImage, 0, 0, boxLeftOffImage.getWidth(),
                                boxLeftOffImage.getHeight(), 2);
                        boxRightOffImage = ImageUtils.processImage(boxRightOffImage);
                        boxCenterOffImage = Image.createImage("/box_center_off.png");

                    }
                    
                    if (softkeyLeftImage == null) {
                        softkeyLeftImage = Image.createImage("/sk_left.png");
                    }

                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                break;

            case 7: //Selección de idioma

                try {
                    try {

                        //Imagen de fondo
                        if (backgroundImage == null) {
                            backgroundImage = Image.createImage("/bg_menu.png");
                        }
                    } catch (Exception e) {
                        System.out.println("Fondo de LANGUAGE no encontrado.");
                    }

                    //Cajas de diálogo
                    if (boxLeftImage == null || boxCenterImage == null) {
                        boxLeftImage = Image.createImage("/box_left.png");
                        boxRightImage = Image.createImage(boxLeftImage, 0, 0, boxLeftImage.getWidth(),
                                boxLeftImage.getHeight(), 2);
                        boxRightImage = ImageUtils.processImage(boxRightImage);
                        boxCenterImage = Image.createImage("/box_center.png");
                        boxLeftOffImage = Image.createImage("/box_left_off.png");
                        boxRightOffImage = Image.createImage(boxLeftOffImage, 0, 0, boxLeftOffImage.getWidth(),
                                boxLeftOffImage.getHeight(), 2);
                        boxRightOffImage = ImageUtils.processImage(boxRightOffImage);
                        boxCenterOffImage = Image.createImage("/box_center_off.png");
                    }


                    backButtonImage = Image.createImage("/sk_back.png");
                    softkeyLeftImage = Image.createImage("/sk_left.png");

                    arrowRightImage = Image.createImage("/arrow_right.png");
                    arrowLeftImage = Image.createImage(arrowRightImage, 0, 0, arrowRightImage.getWidth(),
                            arrowRightImage.getHeight(), 2);
                    arrowLeftImage = ImageUtils.processImage(arrowLeftImage);

                } catch (IOException ex) {
                }
                break;

            case 8: //About
                try {
                    // About needs the arrows for the credits pages and the back button.
                    arrowRightImage = Image.createImage("/arrow_right.png");
                    arrowLeftImage = Image.createImage(arrowRightImage, 0, 0, arrowRightImage.getWidth(),
                            arrowRightImage.getHeight(), 2);

                    try {
                        //Imagen de fondo
                        if (backgroundImage == null) {
                            backgroundImage = Image.createImage("/bg_menu.png");
                        }
                        arrowLeftImage = ImageUtils.processImage(arrowLeftImage);
                    } catch (Exception e) {
                        System.out.println("Fondo de ABOUT no encontrado.");
                    }


                    backButtonImage = Image.createImage("/sk_back.png");
                } catch (IOException ex) {
                }
                break;

            case 9: //HELP
                try {
                    try {
                        if (backgroundImage == null) {
                            backgroundImage = Image.createImage("/bg_menu.png");
                        }
                    } catch (Exception e) {
                        System.out.println("Fondo de HOW TO PLAY no encontrado.");
                    }

                    backButtonImage = Image.createImage("/sk_back.png"); //Para salir

                    arrowRightImage = Image.createImage("/arrow_right.png");
                    arrowLeftImage = Image.createImage(arrowRightImage, 0, 0, arrowRightImage.getWidth(),
                            arrowRightImage.getHeight(), 2);
                    arrowLeftImage = ImageUtils.processImage(arrowLeftImage);

                } catch (IOException ex) {
                }
                break;

            case 10: //Menú de nueva partida

                try {
                    try {

                        //Imagen de fondo
                        if (backgroundImage == null) {
                            backgroundImage = Image.createImage("/bg_menu.png");
                        }
                    } catch (Exception e) {
                        System.out.println("Fondo no encontrado.");
                    }

                    if (boxLeftImage == null || boxCenterImage == null) {
                        boxLeftImage = Image.createImage("/box_left.png");
                        boxRightImage = Image.createImage(boxLeftImage, 0, 0, boxLeftImage.getWidth(),
                                boxLeftImage.getHeight(), 2);
                        boxRightImage = ImageUtils.processImage(boxRightImage);
                        boxCenterImage = Image.createImage("/box_center.png");
                        boxLeftOffImage = Image.createImage("/box_left_off.png");
                        boxRightOffImage = Image.createImage(boxLeftOffImage, 0, 0, boxLeftOffImage.getWidth(),
                                boxLeftOffImage.getHeight(), 2);
                        boxRightOffImage = ImageUtils.processImage(boxRightOffImage);
                        boxCenterOffImage = Image.createImage("/box_center_off.png");

                    }

                    backButtonImage = Image.createImage("/sk_back.png"); //Para salir

                    softkeyLeftImage = Image.createImage("/sk_left.png");

                } catch (IOException ex) {
                }

                break;

            // If either portrait fails to load, the game falls back to Jax: the character is
            // saved, pending fire/left-softkey presses are cleared and the mission grid opens at
            // once, returning before any other image here loads.
            case 11: //Selección de personaje para la partida.

                try {

                    try {

                        jaxSelectedImage = Image.createImage("/jax_selected.png");
                        halSelectedImage = Image.createImage("/hal_selected.png");

                        //Personajes no seleccionados
                        jaxDimmedImage = ImageUtils.dimImage(jaxSelectedImage);
                        halDimmedImage = ImageUtils.dimImage(halSelectedImage);

                    } catch (Exception e) {

                        System.out.println("Solo est\u00e1 disponible Jax :_(");
                        //En su defecto; será Jax:
                        GameData.character = 0;
                        InputState.firePressed = false;
                        InputState.leftSoftPressed = false;

                        SoundManager.saveRecord(2);
                        InputState.changeState(12, true);
                        return;
                    }

                    try {
                        // The character background goes into the shared backgroundImage slot, and
                        // its mirrored copy becomes the right half drawn in paintState(11); a
                        // failure leaves the gradient fallback.
                        backgroundImage = Image.createImage("/fondo_chars.png");
                        charsBackgroundImage = Image.createImage(backgroundImage, 0, 0, backgroundImage.getWidth(),
                                backgroundImage.getHeight(), 2);
                    } catch (Exception e) {
                    }

                    // Character select loads sk_house into the back softkey slot.
                    backButtonImage = Image.createImage("/sk_house.png"); //Para salir

                } catch (IOException ex) {
                }
                break;

            case 12: //Grid para selección de misiones...
                try {

                    try {
                        // A grid image that fails to load is only logged; the paint code then
                        // draws the grid lines itself.
                        backgroundImage = Image.createImage("/grid.png"); //Grid

                    } catch (Exception e) {
                        System.out.println("Rejilla no encontrada. Se dibujar\u00e1 por software.");
                    }

                    map1SelectedImage = Image.createImage("/mapa1_selected.png");
                    map2SelectedImage = Image.createImage("/mapa2_selected.png");
                    map3SelectedImage = Image.createImage("/mapa3_selected.png");

                    //Imagen bloqueada o no del mapa bonus
                    if (InputState.versionMode == 1) {
                        // versionMode 1 shows the bonus map in its blocked look; the grid still
                        // lets the cursor reach it.
                        bonusMapSelectedImage = Image.createImage(
                                "/mapa_bonus_blocked_selected.png");
                        bonusMapImage = Image.createImage("/mapa_bonus_blocked.png");
                    } else {
                        bonusMapSelectedImage = Image.createImage(
                                "/mapa_bonus_selected.png");
                        bonusMapImage = Image.createImage("/mapa_bonus.png");
                    }

                    map1Image = Image.createImage("/mapa1.png");
                    map2Image = Image.createImage("/mapa2.png");
                    map3Image = Image.createImage("/mapa3.png");

                    arrowRightImage = Image.createImage("/arrow_right.png");
                    arrowLeftImage = Image.createImage(arrowRightImage, 0, 0, arrowRightImage.getWidth(),
                            arrowRightImage.getHeight(), 2);
                    arrowLeftImage = ImageUtils.processImage(arrowLeftImage);
                    backButtonImage = Image.createImage("/sk_house.png");

                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                break;

            case 13: //Selección de fase
                try {

                    try {
                        backgroundImage = Image.createImage("/grid.png"); //Grid

                    } catch (Exception e) {
                        System.out.println("Rejilla no encontrada. Se dibujar\u00e1 por software.");
                    }

                    backButtonImage = Image.createImage("/sk_back.png"); //Para salir

                    if (softkeyLeftImage == null) {
                        softkeyLeftImage = Image.createImage("/sk_left.png");
                    }
                    //Logo de metro
                    metroLogoImage = Image.createImage("/fases/logo_metro.png");
                    //texto total de bombas
                    totalBombsImage = Image.createImage("/fases/total_bombs.png");
                    //Fase seleccionada
                    phaseSelectedImage = Image.createImage("/fases/phase_selected.png");
                    //mini-tnt
                    miniTntImage = Image.createImage("/fases/mini_tnt.png");
                    //Tablón
                    bombsBoardImage = Image.createImage("/fases/bombs_board.png");
                    //Tablón rojo
                    bombsRedBoardImage = Image.createImage("/fases/bombs_red_board.png");


                    //Se mira la misión seleccionada y se carga el letrero y boss correspondientes...
                    switch (selectedStage) {
                        // Per-mission stage box, line and boss art, chosen by selectedStage;
                        // bossImage is assigned inside the dimImage call, so the dim copy, the
                        // bright copy (brightenImage) and the plain art all come from one file.
                        // Mission index 2 uses the generic boss file.
                        case 0: //Misión 1:
                            stageImage = Image.createImage("/fases/m1.png");
                            lineImage = Image.createImage("/fases/linea1.png");
                            bossDimmedImage = ImageUtils.dimImage(bossImage = Image.createImage("/fases/boss1.png"));
                            bossLockedImage = Image.createImage("/fases/boss1_locked.png");
                            bossSelectedImage = ImageUtils.brightenImage(bossImage);
                            break;

                        case 1: //Misión 2:
                            stageImage = Image.createImage("/fases/m2.png");
                            lineImage = Image.createImage("/fases/linea2.png");
                            bossDimmedImage = ImageUtils.dimImage(bossImage = Image.createImage("/fases/boss2.png"));
                            bossLockedImage = Image.createImage("/fases/boss2_locked.png");
                            bossSelectedImage = ImageUtils.brightenImage(bossImage);
                            break;

                        case 2: //Misión 3:
                            stageImage = Image.createImage("/fases/m3.png");
                            lineImage = Image.createImage("/fases/linea3.png");
                            bossDimmedImage = ImageUtils.dimImage(bossImage = Image.createImage("/fases/boss_generico.png"));
                            bossLockedImage = Image.createImage("/fases/boss3_locked.png");
                            bossSelectedImage = ImageUtils.brightenImage(bossImage);
                            break;

                        case 3: //Misión BONUS:
                            stageImage = Image.createImage("/fases/m4.png");
                            lineImage = Image.createImage("/fases/linea4.png");
                            bossDimmedImage = ImageUtils.dimImage(bossImage = Image.createImage("/fases/boss4.png"));
                            bossLockedImage = Image.createImage("/fases/boss4_locked.png");
                            bossSelectedImage = ImageUtils.brightenImage(bossImage);
                            break;
                    }


                } catch (IOException ex) {
                }
                break;

            case 14: //Introducción de la fase...
                try {

                    if (boxLeftImage == null || boxCenterImage == null) {
                        boxLeftImage = Image.createImage("/box_left.png");
                        boxRightImage = Image.createImage(boxLeftImage, 0, 0, boxLeftImage.getWidth(),
                                boxLeftImage.getHeight(), 2);
                        boxRightImage = ImageUtils.processImage(boxRightImage);
                        boxCenterImage = Image.createImage("/box_center.png");
                        boxLeftOffImage = Image.createImage("/box_left_off.png");
                        boxRightOffImage = Image.createImage(boxLeftOffImage, 0, 0, boxLeftOffImage.getWidth(),
                                boxLeftOffImage.getHeight(), 2);
                        boxRightOffImage = ImageUtils.processImage(boxRightOffImage);
                        boxCenterOffImage = Image.createImage("/box_center_off.png");
                    }

                    arrowRightImage = Image.createImage("/arrow_right.png");
                    arrowLeftImage = Image.createImage(arrowRightImage, 0, 0, arrowRightImage.getWidth(),
                            arrowRightImage.getHeight(), 2);
                    arrowLeftImage = ImageUtils.processImage(arrowLeftImage);
                    backButtonImage = Image.createImage("/sk_back.png"); //Para salir

                    if (softkeyLeftImage == null) {
                        softkeyLeftImage = Image.createImage("/sk_left.png");
                    }

                } catch (IOException ex) {
                }
                break;
                
            case 15:
                try {
                    //Imagen de fondo
                    if (backgroundImage == null) {
                        backgroundImage = Image.createImage("/bg_menu.png");
                    }
                } catch (IOException ex) {
                }
                break;
        }


        // Every state load ends by dropping pending key presses, and touches on touch devices, so
        // input made while images loaded does not act on the new screen.
        InputState.flushInput();

        if (InputState.touchEnabled) {
            InputState.clearTouch();
        }

    }

    /**
     * Drops the image references and asks for garbage collection. softkeyLeftImage,
     * backButtonImage and phaseSelectedImage are not cleared, so the null-guarded loads of the
     * softkey reuse it; the cached balloon sizes (boxCenterWidth, maxOptionWidth) also remain.
     */
    public final void releaseImages() {
        //Se liberan las imágenes para que las recoja el garbage collector.
        logoImage = null;
        backgroundImage = null;
        exitButtonImage = null;
        boxLeftImage = null;
        boxRightImage = null;
        boxCenterImage = null;
        boxLeftOffImage = null;
        boxRightOffImage = null;
        boxCenterOffImage = null;
        titleImage = null;
        jaxSelectedImage = null;
        halSelectedImage = null;

        // The particle effect is only deactivated, not dropped; enterState turns it back on for
        // menu states.
        if (fadeEffect != null) {
            fadeEffect.active = false;
        }

        map1SelectedImage = null;
        map2SelectedImage = null;
        map3SelectedImage = null;
        bonusMapSelectedImage = null;
        map1Image = null;
        map2Image = null;
        map3Image = null;
        bonusMapImage = null;

        arrowRightImage = null;
        arrowLeftImage = null;

        lineImage = null;
        metroLogoImage = null;
        totalBombsImage = null;
        stageImage = null;
        bossImage = null;
        miniTntImage = null;
        bombsBoardImage = null;
        bombsRedBoardImage = null;

        charsBackgroundImage = null;

        jaxDimmedImage = null;
        halDimmedImage = null;
        bossDimmedImage = null;
        bossLockedImage = null;
        bossSelectedImage = null;

        // System.gc is only a request; the images are freed once nothing else references them.
        System.gc();
    }

    /**
     * Software grid for when grid.png is absent: vertical lines every gridWidth from x gridWidth
     * up to one step past the edge, and the same for rows. With 23 that is 14 columns (23..322)
     * and 11 rows (23..253); with 46 it is 7 and 6.
     */
    private static void drawGrid(Graphics g, int gridWidth, int gridHeight) {
        g.setColor(0x1D5F7D);

        for (int j = 0; j < (320 / gridWidth) + 1; j++) {
            g.drawLine(gridWidth * (j + 1), 0, gridWidth * (j + 1), 240);
        }

        for (int i = 0; i < (240 / gridHeight) + 1; i++) {
            g.drawLine(0, gridHeight * (i + 1), 320, gridHeight * (i + 1));
        }

    }

    /**
     * Cycles 0..20 and back to 0, one step per call, 21 calls per cycle; right arrows are drawn at
     * 300 + offset and left ones at 20 - offset, so they drift outward by up to 20 px and snap
     * back.
     */
    private void advanceArrowOffset() {
        if (arrowOffset >= 20) {
            arrowOffset = 0;
        } else {
            ++arrowOffset;
        }
    }

    //Dibuja el globo de selección de una opción de menú.
    private void drawBox(Graphics g, int x, int y, int width, boolean cursor) {

        // Loads the balloon set on demand; loadImages(2) also runs its input flush at the end.
        if (boxCenterOffImage == null) {
            this.loadImages(2);
        }

        // Computed once: with 20-px caps the limit is 280. Caps are drawn outside the requested
        // width (left cap right-anchored at x - width/2, right cap left-anchored at x + width/2),
        // so width plus both caps stays within 320.
        if (maxOptionWidth == 0 && boxLeftImage != null) {
            maxOptionWidth = 320 - (boxLeftImage.getWidth() << 1);
            boxEdgeWidth = boxLeftImage.getWidth();
        }

        //Impidiendo que se sobrepase el ancho máximo de las opciones...
        if (width >= maxOptionWidth) {
            width = maxOptionWidth;
        }

        // The highlighted balloon alternates between the on and off piece sets with blinkOn; other
        // rows always use the off set. Centre tiles start at the left edge and repeat until they
        // cover the width, e.g. width 160 with 16-px tiles draws 10 tiles.
        if (cursor) {
            //Parpadeo del cursor!
            if (blinkOn == true) {
                g.drawImage(boxLeftImage, x - (width >> 1), y, Graphics.RIGHT | Graphics.VCENTER);


                for (int i = 0; i * boxCenterWidth < width; i++) {
                    g.drawImage(boxCenterImage, x - (width >> 1) + (i * boxCenterWidth), y, Graphics.LEFT | Graphics.VCENTER);
                }

                g.drawImage(boxRightImage, x + (width >> 1), y, Graphics.LEFT | Graphics.VCENTER);
                return;
            }
            if (blinkOn == false) {
                g.drawImage(boxLeftOffImage, x - (width >> 1), y, Graphics.RIGHT | Graphics.VCENTER);


                for (int i = 0; i * boxCenterWidth < width; i++) {
                    g.drawImage(boxCenterOffImage, x - (width >> 1) + (i * boxCenterWidth), y, Graphics.LEFT | Graphics.VCENTER);
                }

                g.drawImage(boxRightOffImage, x + (width >> 1), y, Graphics.LEFT | Graphics.VCENTER);
                return;
            }
        } else {
            g.drawImage(boxLeftOffImage, x - (width >> 1), y, Graphics.RIGHT | Graphics.VCENTER);


            for (int i = 0; i * boxCenterWidth < width; i++) {
                g.drawImage(boxCenterOffImage, x - (width >> 1) + (i * boxCenterWidth), y, Graphics.LEFT | Graphics.VCENTER);
            }

            g.drawImage(boxRightOffImage, x + (width >> 1), y, Graphics.LEFT | Graphics.VCENTER);

        }

    }

    /**
     * Lays out 1 to 5 balloon rows centred on y 120, rowSpacing 34 apart: 2 rows at 103/137, 3 at
     * 86/120/154, 4 at 69/103/137/171, 5 at 52/86/120/154/188. Each balloon is as wide as its text
     * but at least 160 px, its x is that row's slide position, and a wide label scrolls in slot
     * row + 1 of charScrollOffsets. On touch devices drawing also tests each row for touches, so
     * painting updates menuCursor and can set firePressed.
     */
    private void drawMenuItems(Graphics g, int itemCount, String[] optionsVector) {

        /* PARÁMETROS:
         * itemCount: Número de elementos -líneas- para escribir
         */

        try {
            //Según la fuente utilizada a cada idioma, el texto se desplaza verticalmente.
            int cursorOffset = 0;
            if (Settings.language == 5 || Settings.language == 3 || Settings.language == 4) {
                // With a 16-px font the labels move down 4 px.
                cursorOffset = g.getFont().getHeight() / 4;
            }

            //Lógica de parpadeo (restar con el reloj)
            if (blinkOn == true && ((int) System.currentTimeMillis() - lastBlinkTime) > blinkInterval) {
                blinkOn = false;
                lastBlinkTime = (int) System.currentTimeMillis();
            } else if (blinkOn == false && ((int) System.currentTimeMillis()
                    - lastBlinkTime) > blinkInterval) {
                blinkOn = true;
                lastBlinkTime = (int) System.currentTimeMillis();
            }

            if (InputState.touchEnabled) { //Con pantalla táctil no se parpadea.
                blinkOn = true;
            }

            int y = 0;
            int width = 0;

            switch (itemCount) {

                //Para cuando hay 1 sola opción...
                case 1:

                    // Single row: always drawn with the 'on' pieces and no blink, centred on the
                    // screen; in the language screen (state 7) it is not a touch target, because
                    // the middle band there is handled by handleMainMenuTouch.
                    y = screenHeight >> 1;
                    //Ajustando el ancho mínimo del globo.
                    width = TextRenderer.textWidth(fontId, optionsVector[0]);
                    // Minimum width is half the screen, 160 px, so short labels share one balloon
                    // size.
                    if (width < (screenWidth >> 1)) {
                        width = (screenWidth >> 1);
                    }

                    g.drawImage(boxLeftImage, slideX0 - (width >> 1), y, Graphics.RIGHT | Graphics.VCENTER);
                    for (int i = 0; i * boxCenterWidth < width; i++) {
                        g.drawImage(boxCenterImage, slideX0 - (width >> 1) + (i * boxCenterWidth), y, Graphics.LEFT | Graphics.VCENTER);
                    }
                    g.drawImage(boxRightImage, slideX0 + (width >> 1), y, Graphics.LEFT | Graphics.VCENTER);

                    drawScrollingText(g, fontId, optionsVector[0], slideX0, y + cursorOffset,
                            Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFFFF,
                            width, 1);

                    if (InputState.touchEnabled && InputState.currentState != 7) {
                        handleRegionTouch((slideX0 - (width >> 1)), y - (boxHeight >> 1), width, boxHeight, 1);
                    }
                    break;

                case 2: //Para 2 opciones

                    for (int i = 0; i < itemCount; i++) {

                        switch (i) {

                            case 0:
                                y = (screenHeight >> 1) - (rowSpacing >> 1);
                                width = TextRenderer.textWidth(fontId, optionsVector[i]);
                                if (width < (screenWidth >> 1)) {
                                    width = (screenWidth >> 1);
                                }

                                // While the pointer is down without a touch selection the cursor
                                // is set to -2, which matches no row, so no balloon is highlighted
                                // until handleRegionTouch picks one.
                                if (InputState.pointerActive && InputState.touchSelected == false) {
                                    menuCursor = -2;
                                }

                                if (menuCursor == 0) {
                                    drawBox(g, slideX0, y, width, true);
                                } else {
                                    drawBox(g, slideX0, y, width, false);
                                }


                                drawScrollingText(g, fontId, optionsVector[i], slideX0, y + cursorOffset,
                                        Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFFFF,
                                        width, 1);

                                if (InputState.touchEnabled) {
                                    handleRegionTouch((slideX0 - (width >> 1)), y - (boxHeight >> 1), width, boxHeight, i);
                                }
                                break;

                            case 1:
                                y = (screenHeight >> 1) + (rowSpacing >> 1);
                                width = TextRenderer.textWidth(fontId, optionsVector[i]);
                                if (width < (screenWidth >> 1)) {
                                    width = (screenWidth >> 1);
                                }

                                if (InputState.pointerActive && InputState.touchSelected == false) {
                                    menuCursor = -2;
                                }

                                if (menuCursor == 1) {
                                    drawBox(g, slideX1, y, width, true);
                                } else {
                                    drawBox(g, slideX1, y, width, false);
                                }

                                drawScrollingText(g, fontId, optionsVector[i], slideX1, y + cursorOffset,
                                        Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFFFF,
                                        width, 2);


                                if (InputState.touchEnabled) {
                                    handleRegionTouch((slideX0 - (width >> 1)), y - (boxHeight >> 1), width, boxHeight, i);
                                }

                                break;
                        }
                    }

                    break;

                case 3: //Para 3 opciones

                    for (int i = 0; i < itemCount; i++) {

                        switch (i) {
                            case 0:
                                y = (screenHeight >> 1) - rowSpacing;
                                width = TextRenderer.textWidth(fontId, optionsVector[i]);
                                if (width < (screenWidth >> 1)) {
                                    width = (screenWidth >> 1);
                                }

                                if (InputState.pointerActive && InputState.touchSelected == false) {
                                    menuCursor = -2;
                                }

                                if (menuCursor == 0) {
                                    drawBox(g, slideX0, y, width, true);
                                } else {
                                    drawBox(g, slideX0, y, width, false);
                                }


                                drawScrollingText(g, fontId, optionsVector[i], slideX0, y + cursorOffset,
                                        Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFFFF,
                                        width, 1);

                                if (InputState.touchEnabled) {
                                    handleRegionTouch((slideX0 - (width >> 1)), y - (boxHeight >> 1), width, boxHeight, i);
                                }
                                break;

                            case 1:
                                y = (screenHeight >> 1);
                                width = TextRenderer.textWidth(fontId, optionsVector[i]);
                                if (width < (screenWidth >> 1)) {
                                    width = (screenWidth >> 1);
                                }

                                if (InputState.pointerActive && InputState.touchSelected == false) {
                                    menuCursor = -2;
                                }

                                if (menuCursor == 1) {
                                    drawBox(g, slideX1, y, width, true);
                                } else {
                                    drawBox(g, slideX1, y, width, false);
                                }

                                drawScrollingText(g, fontId, optionsVector[i], slideX1, y + cursorOffset,
                                        Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFFFF,
                                        width, 2);


                                if (InputState.touchEnabled) {
                                    handleRegionTouch((slideX0 - (width >> 1)), y - (boxHeight >> 1), width, boxHeight, i);
                                }

                                break;

                            case 2:
                                y = (screenHeight >> 1) + rowSpacing;
                                width = TextRenderer.textWidth(fontId, optionsVector[i]);
                                if (width < (screenWidth >> 1)) {
                                    width = (screenWidth >> 1);
                                }

                                if (InputState.pointerActive && InputState.touchSelected == false) {
                                    menuCursor = -2;
                                }

                                if (menuCursor == 2) {
                                    drawBox(g, slideX2, y, width, true);
                                } else {
                                    drawBox(g, slideX2, y, width, false);
                                }

                                drawScrollingText(g, fontId, optionsVector[i], slideX2, y + cursorOffset,
                                        Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFFFF,
                                        width, 3);

                                if (InputState.touchEnabled) {
                                    handleRegionTouch((slideX0 - (width >> 1)), y - (boxHeight >> 1), width, boxHeight, i);
                                }

                                break;
                        }
                    }
                    break;

                case 4: //Para 4 opciones

                    for (int i = 0; i < itemCount; i++) {

                        switch (i) {
                            case 0:
                                y = (screenHeight >> 1) - (rowSpacing >> 1) - rowSpacing;
                                width = TextRenderer.textWidth(fontId, optionsVector[i]);
                                if (width < (screenWidth >> 1)) {
                                    width = (screenWidth >> 1);
                                }

                                if (InputState.pointerActive && InputState.touchSelected == false) {
                                    menuCursor = -2;
                                }

                                if (menuCursor == 0) {
                                    drawBox(g, slideX0, y, width, true);
                                } else {
                                    drawBox(g, slideX0, y, width, false);
                                }


                                drawScrollingText(g, fontId, optionsVector[i], slideX0, y + cursorOffset,
                                        Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFFFF,
                                        width, 1);

                                if (InputState.touchEnabled) {
                                    handleRegionTouch((slideX0 - (width >> 1)), y - (boxHeight >> 1), width, boxHeight, i);
                                }
                                break;

                            case 1:
                                y = (screenHeight >> 1) - (rowSpacing >> 1);
                                width = TextRenderer.textWidth(fontId, optionsVector[i]);
                                if (width < (screenWidth >> 1)) {
                                    width = (screenWidth >> 1);
                                }

                                if (InputState.pointerActive && InputState.touchSelected == false) {
                                    menuCursor = -2;
                                }

                                if (menuCursor == 1) {
                                    drawBox(g, slideX1, y, width, true);
                                } else {
                                    drawBox(g, slideX1, y, width, false);
                                }

                                drawScrollingText(g, fontId, optionsVector[i], slideX1, y + cursorOffset,
                                        Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFFFF,
                                        width, 2);


                                if (InputState.touchEnabled) {
                                    handleRegionTouch((slideX0 - (width >> 1)), y - (boxHeight >> 1), width, boxHeight, i);
                                }

                                break;

                            case 2:
                                y = (screenHeight >> 1) + (rowSpacing >> 1);
                                width = TextRenderer.textWidth(fontId, optionsVector[i]);
                                if (width < (screenWidth >> 1)) {
                                    width = (screenWidth >> 1);
                                }

                                if (InputState.pointerActive && InputState.touchSelected == false) {
                                    menuCursor = -2;
                                }

                                if (menuCursor == 2) {
                                    drawBox(g, slideX2, y, width, true);
                                } else {
                                    drawBox(g, slideX2, y, width, false);
                                }

                                drawScrollingText(g, fontId, optionsVector[i], slideX2, y + cursorOffset,
                                        Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFFFF,
                                        width, 3);

                                if (InputState.touchEnabled) {
                                    handleRegionTouch((slideX0 - (width >> 1)), y - (boxHeight >> 1), width, boxHeight, i);
                                }

                                break;

                            case 3:
                                y = (screenHeight >> 1) + (rowSpacing >> 1) + rowSpacing;
                                width = TextRenderer.textWidth(fontId, optionsVector[i]);
                                if (width < (screenWidth >> 1)) {
                                    width = (screenWidth >> 1);
                                }

                                if (InputState.pointerActive && InputState.touchSelected == false) {
                                    menuCursor = -2;
                                }

                                if (menuCursor == 3) {
                                    drawBox(g, slideX3, y, width, true);
                                } else {
                                    drawBox(g, slideX3, y, width, false);
                                }

                                drawScrollingText(g, fontId, optionsVector[i], slideX3, y + cursorOffset,
                                        Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFFFF,
                                        width, 4);

                                if (InputState.touchEnabled) {
                                    handleRegionTouch((slideX0 - (width >> 1)), y - (boxHeight >> 1), width, boxHeight, i);
                                }

                                break;
                        }
                    }

                    break;

                case 5: //Para 5 elementos
                    for (int i = 0; i < itemCount; i++) {

                        switch (i) {
                            case 0:
                                // Five-row layout: rows step by rowSpacing from 120 - 68 = 52 to
                                // 120 + 68 = 188.
                                y = (screenHeight >> 1) - (rowSpacing << 1);
                                width = TextRenderer.textWidth(fontId, optionsVector[i]);
                                if (width < (screenWidth >> 1)) {
                                    width = (screenWidth >> 1);
                                }

                                if (InputState.pointerActive && InputState.touchSelected == false) {
                                    menuCursor = -2;
                                }

                                if (menuCursor == 0) {
                                    drawBox(g, slideX0, y, width, true);
                                } else {
                                    drawBox(g, slideX0, y, width, false);
                                }


                                drawScrollingText(g, fontId, optionsVector[i], slideX0, y + cursorOffset,
                                        Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFFFF,
                                        width, 1);

                                if (InputState.touchEnabled) {
                                    break;
                                }
                                continue;

                            case 1:
                                y = (screenHeight >> 1) - rowSpacing;
                                width = TextRenderer.textWidth(fontId, optionsVector[i]);
                                if (width < (screenWidth >> 1)) {
                                    width = (screenWidth >> 1);
                                }

                                if (InputState.pointerActive && InputState.touchSelected == false) {
                                    menuCursor = -2;
                                }

                                if (menuCursor == 1) {
                                    drawBox(g, slideX1, y, width, true);
                                } else {
                                    drawBox(g, slideX1, y, width, false);
                                }

                                drawScrollingText(g, fontId, optionsVector[i], slideX1, y + cursorOffset,
                                        Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFFFF,
                                        width, 2);

                                if (InputState.touchEnabled) {
                                    break;
                                }
                                continue;

                            case 2:
                                y = (screenHeight >> 1);
                                width = TextRenderer.textWidth(fontId, optionsVector[i]);
                                if (width < (screenWidth >> 1)) {
                                    width = (screenWidth >> 1);
                                }

                                if (InputState.pointerActive && InputState.touchSelected == false) {
                                    menuCursor = -2;
                                }

                                if (menuCursor == 2) {
                                    drawBox(g, slideX2, y, width, true);
                                } else {
                                    drawBox(g, slideX2, y, width, false);
                                }

                                drawScrollingText(g, fontId, optionsVector[i], slideX2, y + cursorOffset,
                                        Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFFFF,
                                        width, 3);

                                if (InputState.touchEnabled) {
                                    break;
                                }
                                continue;

                            case 3:
                                y = (screenHeight >> 1) + rowSpacing;
                                width = TextRenderer.textWidth(fontId, optionsVector[i]);
                                if (width < (screenWidth >> 1)) {
                                    width = (screenWidth >> 1);
                                }

                                if (InputState.pointerActive && InputState.touchSelected == false) {
                                    menuCursor = -2;
                                }

                                if (menuCursor == 3) {
                                    drawBox(g, slideX3, y, width, true);
                                } else {
                                    drawBox(g, slideX3, y, width, false);
                                }

                                if (InputState.touchEnabled) {
                                    drawScrollingText(g, fontId, optionsVector[i], slideX3 + cursorOffset, y,
                                            Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFFFF,
                                            width, 4);
                                }

                                continue;

                            case 4:
                                y = (screenHeight >> 1) + (rowSpacing << 1);
                                width = TextRenderer.textWidth(fontId, optionsVector[i]);
                                if (width < (screenWidth >> 1)) {
                                    width = (screenWidth >> 1);
                                }

                                if (InputState.pointerActive && InputState.touchSelected == false) {
                                    menuCursor = -2;
                                }

                                if (menuCursor == 4) {
                                    drawBox(g, slideX4, y, width, true);
                                } else {
                                    drawBox(g, slideX4, y, width, false);
                                }

                                if (InputState.touchEnabled) {
                                    drawScrollingText(g, fontId, optionsVector[i], slideX4, y + cursorOffset,
                                            Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFFFF,
                                            width, 5);
                                }
                                break;

                            default:
                                continue;
                        }

                        handleRegionTouch((slideX0 - (width >> 1)), y - (boxHeight >> 1), width, boxHeight, i);
                    } //Bucle for para iterar los items.

                    break;
            } //Switch para item count
        } catch (Exception e) {
        }
    }

    /**
     * Called from updateState on menu screens, so the slide advances once per update; each row
     * converges on x 160 independently.
     */
    private void updateSlides() {

        //Movimiento de globos para Item 0
        slideX0 = easeToward(slideX0, 160, 20);

        //Movimiento de globos para Item 1
        slideX1 = easeToward(slideX1, 160, 20);

        //Movimiento de globos para Item 2
        slideX2 = easeToward(slideX2, 160, 20);

        //Movimiento de globos para Item 3
        slideX3 = easeToward(slideX3, 160, 20);

        //Movimiento de globos para Item 4
        slideX4 = easeToward(slideX4, 160, 20);

    }

    /**
     * Top half filled with InputState.backgroundColor and bottom half with a dark blue, then the
     * background image drawn twice side by side, bottom-anchored, from backgroundScroll; a
     * 320-px-wide image therefore scrolls left without a gap and restarts after 320 paints. The
     * particle effect is painted over it while active.
     */
    private void drawBackground(Graphics g) {
        
        g.setColor(InputState.backgroundColor);
        g.fillRect(0, 0, 320, 120);
        
        g.setColor(0x0E0E2A);
        g.fillRect(0, 120, 320, 120);

        //Fondo del menú desplazándose
        if (backgroundImage != null) {
            g.drawImage(backgroundImage, backgroundScroll, 240, Graphics.LEFT
                    | Graphics.BOTTOM);
            g.drawImage(backgroundImage, backgroundScroll + 320,
                    240, Graphics.LEFT | Graphics.BOTTOM);
        } else {
            drawGradient(g, 0xFF202080, 0, 0, 0, 320, 240, 32);
        }

        //Dibujando el efecto de partículas
        if (fadeEffect != null && fadeEffect.active) {
            fadeEffect.paint(g);
        }

        // The scroll advances on every paint, not on every update.
        --backgroundScroll;
        if (backgroundScroll <= -320) {
            backgroundScroll = 0;
        }

    }

    //Acerca la posición hacia 160 (80% de la posición actual + 32).
    private static int easeToward(int initialPos, int movementFactor, int speed) {

        // Moves the value one step toward 160, then maps p to (80 p + 3200) / 100, whose fixed
        // point is 160. From -80: -79 gives -6320 + 3200 = -3120, truncated to -31, then 8, 39,
        // 64, 84, 100, 112, 122, 130, 136, 141, 145, 148, 151, 153, 155, 156, 157, 158, 159, 160;
        // at 160 no step is added and 12800 + 3200 = 16000 stays 160.
        if (initialPos < 160) {
            //Sube 1 por defecto.
            ++initialPos;
        }

        int c = 80; //80%
        return ((initialPos * c) + (100 * 32)) / 100;

    }

    //Método para dibujar el logo con fade-in
    void drawImage(Graphics g, Image im, float alpha, int x, int y, int anchor) {
        // With alpha exactly 1.0 the image goes through Graphics.drawImage with the given anchor;
        // any other alpha copies it row by row with drawRGB, always centred on (x, y) whatever the
        // anchor says.
        if (alpha != 1.0F) {

            // The << 8 and >> 8 around a factor of 1 leave the size unchanged, so imgWidth and
            // imgHeight equal the image size, and ox/oy are x and y minus half of it.
            int imgWidth = ((im.getWidth() << 8) * (int) 1l) >> 8;
            int imgHeight = (((im.getHeight() << 8) * (int) 1l)) >> 8;

            if (imgWidth == 0 || imgHeight == 0) {
                return;
            }

            int ox = x - (((im.getWidth() << 8) * (int) 1l) >> 9);
            int oy = y - (((im.getHeight() << 8) * (int) 1l) >> 9);
            int startX = 0;
            int startY = 0;

            try {
                int[] row_src = new int[im.getWidth()];
                int[] row_dst = new int[imgWidth];
                // Source step in 13-bit fixed point; with the unscaled size it is 8192, so (j *
                // infw) >> 13 is just j and columns map one to one.
                int infw = (im.getWidth() << 13) / imgWidth;
                int infh = (im.getHeight() << 13) / imgHeight;

                // Clips the copy to the Graphics clip: columns and rows before the clip start are
                // skipped through startX/startY, and the end is pulled in when the image runs past
                // the clip's far edge.
                if (ox < g.getClipX()) {
                    startX = g.getClipX() - ox;
                }

                if (ox + imgWidth > g.getClipX() + g.getClipWidth()) {
                    imgWidth -= ((ox + imgWidth) - (g.getClipX() + g.getClipWidth()));
                }

                if (oy < g.getClipY()) {
                    startY = g.getClipY() - oy;
                }

                if (oy + imgHeight > g.getClipY() + g.getClipHeight()) {
                    imgHeight -= ((oy + imgHeight) - (g.getClipY() + g.getClipHeight()));
                }

                // Alpha above 254/256 (about 0.992) counts as opaque and pixels are copied
                // unchanged.
                if (alpha * 256.0F > 254.0F) {
                    for (int i = startY; i < imgHeight; i++) {
                        // Reads source row (i * infh) >> 13, which with the unscaled size is row
                        // i.
                        im.getRGB(row_src, 0, im.getWidth(), 0, (i * infh) >> 13,
                                im.getWidth(), 1);

                        int x_dest;
                        for (int j = startX; j < imgWidth; j++) {
                            x_dest = (j * infw) >> 13;
                            row_dst[j] = row_src[x_dest];
                        }

                        // Each row is drawn with processAlpha true, so per-pixel alpha is
                        // honoured.
                        g.drawRGB(row_dst, 0, imgWidth, ox, oy + i, imgWidth, 1, true);
                    }

                } else {

                    // Alpha scaled to 0..256 and moved into the top byte, e.g. 0.25 gives 64 << 24
                    // = 0x40000000. Adding it to a pixel adds 64 to its alpha byte modulo 256 (a
                    // carry falls off the int), so a pixel with alpha 0x40 ends with 0x80.
                    int mask = (int) (alpha * (255 + 1)) << 24;

                    for (int i = startY; i < imgHeight; i++) {
                        im.getRGB(row_src, 0, im.getWidth(), 0, (i * infh) >> 13,
                                im.getWidth(), 1);

                        for (int j = startX; j < imgWidth; j++) {
                            int x_dest = (j * infw) >> 13;

                            if ((row_src[x_dest] >>> 24) == 0) {
                                //Los píxeles totalmente transparentes se dejan igual.
                                row_dst[j] = row_src[x_dest];
                            } else {
                                row_dst[j] = row_src[x_dest] + mask; //Esto juega con los bytes de ARGB...
                            }
                        }

                        g.drawRGB(row_dst, 0, imgWidth, ox, oy + i, imgWidth, 1, true);
                    }
                }

            } catch (Exception e) {
            }
        } else {
            g.drawImage(im, x, y, anchor);
        }

    }

    //Degradado de fondo cuando no hay imagen disponible.
    private static void drawGradient(Graphics g, int color, int x, int y, int offset, int width, int height, int steps) {

        // Draws 32 horizontal bands from (32, 32, 128) toward black. The per-band step is kept in
        // 16.16 fixed point: red and green fall by 1 per band and blue by 4, so band i has colour
        // (32 - i, 32 - i, 128 - 4 i) and band 31 is (1, 1, 4). Bands are 7 px tall and the last
        // one 37 px, so 31 * 7 + 37 = 254 covers the 240-px screen.
        int[] startColor = {32, 32, 128};
        int[] endColor = {0, 0, 0};
        int[] deltaColor = {
            (endColor[0] - startColor[0] << 16) / 32,
            (endColor[1] - startColor[1] << 16) / 32,
            (endColor[2] - startColor[2] << 16) / 32
        };

        //Ajustar fondo
        g.setColor(0xFF202080);
        g.fillRect(0, 0, 320, 240);

        for (int i1 = 0; i1 < 32; i1++) {
            g.setColor(startColor[0] + (i1 * deltaColor[0] >> 16) << 16
                    | startColor[1] + (i1 * deltaColor[1] >> 16) << 8
                    | startColor[2] + (i1 * deltaColor[2] >> 16));
            if (i1 != 31) {
                g.fillRect(0, 0 + i1 * 7, 320, 7);
            } else {
                g.fillRect(0, 0 + i1 * 7, 320, 37);
            }
        }
    }

    /*Método genérico para pintar el texto; si la caja es ancha el texto se desplaza horizontalmente.
     */
    private static void drawScrollingText(Graphics g, int fontId, String text, int x, int y, int anchorAndAlign,
            int color, int boxWidth, int itemIndex) {

        // Boxes narrower than 280 px get a plain, static label. drawMenuItems passes at least 160,
        // so only labels 280 px or wider scroll, and callers passing 0 never do.
        if (boxWidth < 280) {
            TextRenderer.drawText(g, fontId, text, x, y, anchorAndAlign, 0xFFFFFFFF);
            return;
        }

        if (Settings.language != 5) {
            // Scrolling label: clipped to the space between the caps, drawn left-anchored at its
            // own offset in charScrollOffsets, then the clip is restored to the full screen. The
            // offset moves left by 80 * deltaTime / 1024 px per frame (deltaTime 64 gives 5 px)
            // and, once offset + boxWidth falls below the left cap edge, jumps back to just inside
            // the right cap.
            g.setClip(boxEdgeWidth, 0, 320 - (boxEdgeWidth << 1), 240); //Delimitando el clipping del área de texto

            TextRenderer.drawText(g, fontId, text, charScrollOffsets[itemIndex],
                    y, Graphics.LEFT | Graphics.VCENTER, 0xFFFFFFFF);

            g.setClip(0, 0, 320, 240);

            charScrollOffsets[itemIndex] = (int) (charScrollOffsets[itemIndex] - (80L * InputState.deltaTime >> 10));

            if (charScrollOffsets[itemIndex] + boxWidth < boxEdgeWidth) {
                charScrollOffsets[itemIndex] = 320 - boxEdgeWidth;
            }
        } else {
            g.setClip(boxEdgeWidth, 0, 320 - (boxEdgeWidth << 1), 240); //Delimitando el clipping del área de texto
            TextRenderer.drawText(g, fontId, text, charScrollOffsets[itemIndex], y,
                    Graphics.LEFT | Graphics.VCENTER, 0xFFFFFFFF);
            g.setClip(0, 0, 320, 240);

            // Language 5 moves right at the same speed, 80 * deltaTime / 1024 px per frame.
            charScrollOffsets[itemIndex] = (int) (charScrollOffsets[itemIndex] + (80L * InputState.deltaTime >> 10));

            // Language 5 scrolls the other way: once the start of the text has passed the right
            // cap, it restarts left of the left cap.
            if (charScrollOffsets[itemIndex] > 320 - boxEdgeWidth) {
                charScrollOffsets[itemIndex] = boxEdgeWidth - boxWidth;
            }
        }

    } //drawScrollingText

    /**
     * A pointer inside the rectangle (edges excluded) moves the cursor to that row even while held
     * or moving; only a fresh touch (touchState 1) also presses fire, uses up the touch and sets
     * touchSelected, which stops drawMenuItems from resetting the cursor to -2.
     */
    private static void handleRegionTouch(int x, int y, int width, int height, int itemNo) {
        if (InputState.pointerX > x && InputState.pointerX < (x + width)
                && InputState.pointerY > y && InputState.pointerY < (y + height)) {
            menuCursor = itemNo;
            
            if (InputState.touchState == 1) {
                InputState.firePressed = true;
                InputState.touchState = 2;

                //Se marca que la selección se ha hecho por táctil.
                InputState.touchSelected = true;
            }
        }
    }

    /**
     * Splits a band 120 ± topImageHeight around the screen middle into three zones by current
     * pointer x: below 80 becomes left, above 240 right, and between them the left softkey, i.e.
     * accept. x exactly 80 or 240 triggers nothing.
     */
    private static void handleMainMenuTouch() {
        if (InputState.pointerX < 80 && InputState.pointerY < 120 + topImageHeight
                && InputState.pointerY > 120 - topImageHeight && InputState.touchState == 1) {
            InputState.leftPressed = true;
            InputState.touchState = 2;
        }

        if (InputState.pointerX > 240 && InputState.pointerY < 120 + topImageHeight
                && InputState.pointerY > 120 - topImageHeight && InputState.touchState == 1) {
            InputState.rightPressed = true;
            InputState.touchState = 2;
        }

        if (InputState.pointerX > 80 && InputState.pointerX < 240 && InputState.pointerY < 120 + topImageHeight
                && InputState.pointerY > 120 - topImageHeight && InputState.touchState == 1) {
            //Se ha pulsado en el centro: aceptar.
            InputState.leftSoftPressed = true;
            InputState.touchState = 2;
        }


    }

    /**
     * Character portraits as touch targets, judged by where the touch started: inside x 33..287, a
     * press above y 120 chooses Jax and one between 120 and the top of the softkey strip chooses
     * Hal; either saves record 2 and opens the mission grid. Errors such as a null softkey image
     * are caught and logged.
     */
    private static void handleCharacterTouch() {

        try {
            if (InputState.pointerX > 32 && InputState.pointerX < (320 - 32) && InputState.pointerPressY < 120
                    && InputState.touchState == 1) {
                //Se pulsa sobre la mitad superior; corresponde a Jax.
                GameData.character = 0;

                SoundManager.saveRecord(2);

                InputState.changeState(12, true); //El caso 12 es el de la selección de misión (grid).

            }

            if (InputState.pointerX > 32 && InputState.pointerX < (320 - 32)
                    && InputState.pointerPressY > 120 && InputState.pointerPressY < (240
                    - softkeyLeftImage.getHeight())
                    && InputState.touchState == 1) {
                //Se pulsa sobre la mitad inferior; corresponde a Hal.
                GameData.character = 1;

                SoundManager.saveRecord(2);

                InputState.changeState(12, true); //El caso 12 es el de la selección de misión (grid).
            }

            return;

        } catch (Exception e) {
            System.out.println("Error en t\u00e1ctil de elegir personaje");
        }
    }

    /**
     * Left and right halves of the screen above the softkey strip, judged by the press y, become
     * left and right steps on the mission grid; x exactly 160 does nothing.
     */
    private static void handleMapTouch() {

        try {
            if (InputState.pointerX < 160 && InputState.pointerPressY < (240
                    - softkeyLeftImage.getHeight())
                    && InputState.touchState == 1) {
                //Se pulsa en el lado izquierdo
                InputState.leftPressed = true;
                InputState.touchState = 2;
            }

            //Lado derecho
            if (InputState.pointerX
                    > 160 && InputState.pointerPressY < (240 - softkeyLeftImage.getHeight())
                    && InputState.touchState == 1) {
                InputState.rightPressed = true;
                InputState.touchState = 2;
            }

            return;

        } catch (Exception e) {
            System.out.println("Error en t\u00e1ctil de elegir mapa");
        }
    }

    /**
     * About-screen touch zones: the left fifth (x < 80) and right fifth (x > 240) above the
     * softkey strip become left and right, the middle of the softkey strip becomes down, and the
     * middle above it becomes up. A press in the strip has already used up the touch as down, so
     * the up test only fires for presses above the strip.
     */
    private static void handleGameModeTouch() {

        try {
            if (InputState.pointerX < 80 && InputState.pointerPressY < (240
                    - softkeyLeftImage.getHeight())
                    && InputState.touchState == 1) {
                InputState.leftPressed = true;
                InputState.touchState = 2;
            }

            if (InputState.pointerX > 240 && InputState.pointerPressY < (240
                    - softkeyLeftImage.getHeight())
                    && InputState.touchState == 1) {
                InputState.rightPressed = true;
                InputState.touchState = 2;
            }

            if (InputState.pointerX > 80 && InputState.pointerX < 240
                    && InputState.pointerPressY > 240 - softkeyLeftImage.getHeight()
                    && InputState.touchState == 1) {
                InputState.downPressed = true;
                InputState.touchState = 2;
            }

            if (InputState.pointerX > 80 && InputState.pointerX < 240 && InputState.pointerPressY < 240 + softkeyLeftImage.getHeight()
                    && InputState.touchState == 1) {
                InputState.upPressed = true;
                InputState.touchState = 2;
            }

            return;

        } catch (Exception e) {
            System.out.println("Error en t\u00e1ctil de elegir mapa");
        }
    }

    /**
     * Stage rows as touch targets: row r (0 to 3) covers y from 48 (r + 1) to that plus the frame
     * height, and x within one frame width either side of 160. A row is live only while r <
     * unlockedCount, the same prefix the keypad cursor may reach. A pointer over a live row moves
     * the cursor; a fresh touch also fires, which updateState(13) reads on the next frame.
     */
    private static void handleStageSelectTouch() {

        try {
            //Fase 1 (arriba)
            int stageImgWidth = phaseSelectedImage.getWidth();
            int stageImgHeight = phaseSelectedImage.getHeight();
            if (InputState.pointerX > (160 - stageImgWidth)
                    && InputState.pointerX < ((stageImgWidth) + 160) && InputState.pointerY > 48
                    && InputState.pointerY < stageImgHeight + 48 && unlockedCount > 0) {

                menuCursor = 0;
                if (InputState.touchState == 1) {
                    InputState.firePressed = true;
                    InputState.touchState = 2;
                }
            }

            //Fase 2
            if (InputState.pointerX > (160 - stageImgWidth)
                    && InputState.pointerX < ((stageImgWidth) + 160) && InputState.pointerY > 48 * 2
                    && InputState.pointerY < ((stageImgHeight)) + 48 * 2 && 1 < unlockedCount) {

                menuCursor = 1;
                if (InputState.touchState == 1) {
                    InputState.firePressed = true;
                    InputState.touchState = 2;
                }
            }

            //Fase 3
            if (InputState.pointerX > (160 - stageImgWidth)
                    && InputState.pointerX < ((stageImgWidth) + 160) && InputState.pointerY > 48 * 3
                    && InputState.pointerY < (stageImgHeight + (48 * 3)) && 2 < unlockedCount) {

                menuCursor = 2;
                if (InputState.touchState == 1) {
                    InputState.firePressed = true;
                    InputState.touchState = 2;
                }
            }

            //BOSS (abajo)
            if (InputState.pointerX > (160 - stageImgWidth)
                    && InputState.pointerX < ((stageImgWidth) + 160) && InputState.pointerY > 48 * 4
                    && InputState.pointerY < (stageImgHeight + (48 * 4)) && 3 < unlockedCount) {

                menuCursor = 3;
                if (InputState.touchState == 1) {
                    InputState.firePressed = true;
                    InputState.touchState = 2;
                }
            }

            return;

        } catch (Exception e) {
            System.out.println("Error en t\u00e1ctil de elegir fase");
        }
    }
}
