/*
 * Runs the game's menu screens on a fixed 240x320 canvas, from the start-up logo through the sound
 * and language prompts, the main menu, options, about and help, to character, map and phase
 * selection, pause and game-completed screens. The caller passes the same state number to
 * update(state), which reads and clears input flags on SP and moves between screens with
 * SP.changeState, and to draw(g, state), which paints that screen. init(state) sets up a screen's
 * selection and data, and loadMenuGFX(state) loads its images into static fields that
 * deleteMenuGFX releases. Selection is held in the static optionSelected, which every screen and
 * every touch hit test share. Touch input is turned into the same SP key flags, and a touch is
 * marked used by setting ms_touch_action from 1 to 2.
 */
package com.renrolia.finalkombat2;

import com.renrolia.finalkombat2.resources.RainParticleSystem;
import com.renrolia.finalkombat2.resources.RscManager;
import com.renrolia.finalkombat2.resources.SavedData;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Menu subclass whose public hooks (init, update, draw) each call the Menu version first and then
 * dispatch on the state number. Most of its state is static, so it outlives any one instance:
 * images, rain particles, the chosen map, the shared selection index, the scroll offsets and the
 * cheat flags.
 */
public class JavaMenu extends Menu {

    /**
     * Font ids passed to FntManager: FNT_NORMAL is used for body text and headers, and FNT_BIG for
     * button labels and bomb counters.
     */
    private int FNT_NORMAL = 0;
    private int FNT_BIG = 1;
    /**
     * True while the CONTINUE screen shows the erase-progress confirmation instead of its buttons;
     * init(CONTINUE) clears it.
     */
    private boolean showDeleteDataMsg = false;
    /**
     * Static, so one particle system is shared by every instance; init creates it once and
     * afterwards only switches its emit flag.
     */
    private static RainParticleSystem rain;
    private static Random rand;
    /**
     * State last set by init; update uses it to decide whether touch softkeys are polled.
     */
    private int actualState;
    /**
     * 1 marks the bonus map's boss as beaten, which draws its phase icon green; ResetData sets it
     * back to 0.
     */
    public static int bonus_boss_defeated = 0;
    /**
     * Built anew each time init(API_ONLINE) runs; update polls it until isFinish() and draw
     * delegates to it.
     */
    private Controlable vDataOnLine;

    /*
     *
     * Constructor
     *
     */
    public JavaMenu() {
        // BLOCKED and ACTIVE are blank finals, so Java requires them to be assigned here in the
        // constructor.
        BLOCKED = 0;
        ACTIVE = 1;
        // Start point for the button blink timer in drawButtons. Subtracting two int-truncated
        // millisecond readings still gives the real elapsed time as long as the gap stays below
        // 2^31 ms.
        time = (int) System.currentTimeMillis();
        // Milliseconds between on and off phases of the selected-button blink.
        blink_delay = 300;
        posScrollX = 0;
        // Get screen Resolution from concrete implementation
        this.getScreenWidth();
        this.getScreenHeight();
    }

/*
     *
     * Function: void init( _iState )
     *
     * Purpose: Initialize the state of the menu
     * @param: _iState: the actual state
     */
    public void init(int _iState) {
        // Lets Menu do its own setup for the state before the button positions and selection below
        // are reset.
        super.init(_iState);
        /*----------------------------------------------------------------------------------------------
         Text positioning
         -----------------------------------------------------------------------------------------------*/
        textPosX1 = -60;
        // Each later button starts 120 px further to the left of the first (-60, -180, -300, -420,
        // -540), so moveButtons brings them on screen one after another.
        textPosX2 = textPosX1 - 120;
        textPosX3 = textPosX2 - 120;
        textPosX4 = textPosX3 - 120;
        textPosX5 = textPosX4 - 120;


        /*----------------------------------------------------------------------------------------------
         Logo and main menu particles effect
         -----------------------------------------------------------------------------------------------*/

        if (_iState < 11) {
            // RAIN PARTICLES EFFECT
            if (rain == null) {
                // State numbers below 11 (LOGO up to CONTINUE) show rain. The system is created
                // only on first need, with 30 passed to its constructor, and is then reused.
                rain = new RainParticleSystem(30);
            }
            // Switching emit on again resumes a rain system that an earlier deleteMenuGFX or later
            // state had stopped.
            rain.emit = true;
        } else {
            if (rain != null) {
                // CHARACTER_SELECTION and later states stop emission but keep the object, so going
                // back to an earlier menu brings the rain back.
                rain.emit = false;
            }

        }
        // Caches the button tile size once box_center has been loaded. If it is still unloaded,
        // the check is repeated on the next init.
        if (box_tile_width == 0 && box_center != null) {
            box_tile_width = box_center.getWidth();
            box_tile_heigh = box_center.getHeight();
        }


        /*----------------------------------------------------------------------------------------------
         Choose menu by state
         -----------------------------------------------------------------------------------------------*/
        switch (_iState) {
            case LOGO:
                // Slot 1 is loaded before SP.startLanguage() runs and slot 2 after it.
                // updateLanguage writes slot 1 after a language change, while the sound choice and
                // progress are written to slot 2.
                SavedData.LoadData(1);
                SP.startLanguage();
                SavedData.LoadData(2);
                actualState = LOGO;
                break;
            case ASKSOUND:
                actualState = ASKSOUND;
                optionSelected = 0;
                break;
            case API_ONLINE:
                //Instantiate function to send information online
                SP.initScoreOnline();
                // A new manager each visit means each entry starts its exchange from scratch;
                // update waits for isFinish before leaving the state.
                vDataOnLine = new OnLineManager();
                vDataOnLine.init();
                break;
            case MAIN_MENU:
                actualState = MAIN_MENU;
                optionSelected = 0;
                break;
            case OPTIONS:
                actualState = OPTIONS;
                optionSelected = 0;
                break;
            case EXIT:
                actualState = EXIT;
                optionSelected = 0;
                break;
            case LANGUAGE:
                actualState = LANGUAGE;
                // On this screen optionSelected is the language id itself, so the list opens on
                // the language currently in use.
                optionSelected = Define.iLanguage;
                arrowDeltaPosX = 0;
                break;
            case ABOUT:
                actualState = ABOUT;
                optionSelected = 0;
                break;
            case HOWTOPLAY:
                actualState = HOWTOPLAY;
                optionSelected = 0;
            case CONTINUE:
                showDeleteDataMsg = false;
                actualState = CONTINUE;
                optionSelected = 0;
            case CHARACTER_SELECTION:
                actualState = CHARACTER_SELECTION;
                optionSelected = 0;
                break;
            case MAP_SELECTION:
                actualState = MAP_SELECTION;
                // Resumes on the last map picked, but only once at least one bomb has been
                // deactivated; a fresh game starts on map 0.
                optionSelected = (Game.total_bombs_deactivated > 0) ? map_selected : 0;
                arrowDeltaPosX = 0;
                break;
            case PHASE_SELECTION:
                // CheckPhases only ever sets these flags to 1, so they must be cleared first or
                // unlocks from a previously shown map would carry over.
                phase1 = phase2 = phase3 = phaseBoss = 0;
                CheckPhases();
                actualState = PHASE_SELECTION;
                optionSelected = 0;
                // Reads sizes from phase_circle and bombs_board, so loadMenuGFX(PHASE_SELECTION)
                // must already have run; on null images these calls throw.
                selection_circle_width = phase_circle.getWidth();
                boardHeight = bombs_board.getHeight();
                break;
            case PAUSE:
                actualState = PAUSE;
                optionSelected = 0;
                // Sets the game's pause flag; updatePause clears the pause through
                // Game.UnpauseGame.
                SP.pause = true;
                break;
            case GAME_COMPLETED:
                actualState = GAME_COMPLETED;
                optionSelected = 0;
                // Game sets msg_game_completed_showed after its SaveData(2), so it is saved here.
                SavedData.SaveData(2);
                break;


        }
    }

    /*
     *
     * Function: void update( _iState )
     *
     * Purpose: update loop for all menu
     * @param: _iState: actual state of the menu
     */
    private boolean askingFirstTimeLang = false;
    public static int originalLang;

    /**
     * Per-frame entry point: advances the rain, runs the handler for the state and, on touch
     * devices, then checks the on-screen softkeys.
     */
    public void update(int _iState) {
        super.update(_iState);
        if (rain != null) {
            if (rain.emit) {
                // Rain moves by the frame time SP.dt whenever it emits, including on screens that
                // do not draw it.
                rain.update(SP.dt, 1);
            }
        }

        switch (_iState) {
            case LOGO:
                // runLogo returns false once the logo sequence is over, and only then is the next
                // screen chosen.
                if (!runLogo()) {
                    // When the device can report its language, the language prompt is skipped.
                    // Otherwise it is shown only when SavedData found no save, and
                    // askingFirstTimeLang makes the language screen continue to ASKSOUND and hide
                    // its back key.
                    if (SP.deviceCanDetectLanguage) {
                        SP.changeState(ASKSOUND, true);
                    } else {
                        if (!SavedData.isDataFound) {
                            SP.changeState(LANGUAGE, true);
                            askingFirstTimeLang = true;
                        } else {
                            SP.changeState(ASKSOUND, true);
                        }
                    }
                }
                break;
            case ASKSOUND:
                updateAskSound();
                moveButtons();
                break;

            case API_ONLINE:
                // Only API_ONLINE advances vDataOnLine, so its timing follows SP.dt just like the
                // rest of the menu.
                vDataOnLine.update(SP.dt);
                if (vDataOnLine.isFinish()) {
                    // Only LOGO (0) and ASKSOUND (2) have numbers below API_ONLINE (3), so coming
                    // from start-up leads on to the main menu. Any other caller, such as
                    // MAP_SELECTION, gets its own screen back.
                    if (SP.iLastState < API_ONLINE) {
                        SP.changeState(MAIN_MENU, true);
                    } else {
                        SP.changeState(SP.iLastState, true);
                    }
                }
                break;
            case MAIN_MENU:
                updateMainMenu();
                moveButtons();
                break;
            case OPTIONS:
                updateOptions();
                moveButtons();
                updateArrowPosX();
                break;
            case EXIT:
                updateExit();
                moveButtons();
                break;
            case LANGUAGE:
                updateLanguage();
                moveButtons();
                updateArrowPosX();
                break;
            case ABOUT:
                updateAbout();
                break;
            case HOWTOPLAY:
                updateHowToPlay();
                break;
            case CONTINUE:
                updateContinue();
                moveButtons();
                break;
            case CHARACTER_SELECTION:
                updateCharacterSelection();
                break;
            case MAP_SELECTION:
                updateMapSelection();
                updateArrowPosX();
                break;
            case PHASE_SELECTION:
                updatePhaseSelection();
                break;
            case PAUSE:
                updatePause();
                moveButtons();
                updateArrowPosX();
                break;
            case GAME_COMPLETED:
                updateGameCompleted();
                break;
        }
        // Runs after the state handler, so a softkey flag set here is acted on by the next update.
        // ASKSOUND and API_ONLINE are excluded by checking actualState.
        if (SP.TouchDevice && actualState != ASKSOUND && actualState != API_ONLINE) {
            updateTouchSK();
        }
    }

    /**
     * Options 0 to 3 open CONTINUE, OPTIONS, HOWTOPLAY and ABOUT. drawMainMenu lists its labels in
     * this same order, so both must change together.
     */
    private void updateMainMenu() {
        if (SP.pressDown) {
            // The selection clamps at 3 and does not wrap. Each key flag is cleared once read, so
            // holding a key moves the selection only once per press.
            if (optionSelected < 3) {
                optionSelected++;
            }
            SP.pressDown = false;
        }

        if (SP.pressUp) {
            if (optionSelected > 0) {
                optionSelected--;
            }
            SP.pressUp = false;
        }
        if (SP.pressFire) {
            switch (optionSelected) {
                case 0:
                    SP.changeState(CONTINUE, false);
                    break;
                case 1:
                    SP.changeState(OPTIONS, false);
                    if (SP.TouchDevice) {
                        // Marks the tap that opened OPTIONS as used, so updateTouchOption on the
                        // next screen does not read the same touch as a sound toggle.
                        SP.ms_touch_action = 2;
                    }
                    break;
                case 2:
                    SP.changeState(HOWTOPLAY, false);
                    break;
                case 3:
                    SP.changeState(ABOUT, false);
                    break;
            }
            SP.pressFire = false;
            // sk_left is cleared together with fire because a left-softkey tap can arrive
            // alongside pressFire, and left must not act on the next screen.
            SP.sk_left = false;
        }
        // The right softkey, drawn as sk_exit, leads to the quit confirmation rather than straight
        // out of the app.
        if (SP.sk_right) {
            SP.changeState(EXIT, false);
            SP.sk_right = false;
        }
    }

    /**
     * Shows message 38 in a wrapped text box below the middle of the screen, with both softkey
     * images.
     */
    private void drawAchievement_fail(Graphics g) {
        drawBackground(g);
        FntManager.DrawFontInRectangle(g, FNT_NORMAL, new String[]{SP.languageArray[38]}, scrWidth >> 1, (scrHeight >> 1) + 22, scrWidth - (scrWidth >> 3), 20, Graphics.HCENTER, 2, SP.languageArray[38].length(), true);
        g.drawImage(sk_left, 0, scrHeight - sk_left.getHeight(), Graphics.TOP | Graphics.LEFT);

        g.drawImage(sk_right, scrWidth - sk_right.getWidth(), scrHeight - sk_right.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Two choices with labels 16 and 17 (see drawExit): 0 returns to the main menu, 1 calls
     * MidletPBSP.quitApp. Fire and the left softkey both confirm.
     */
    private void updateExit() {
        if (SP.pressUp) {
            if (optionSelected > 0) {
                optionSelected--;
            }
            SP.pressUp = false;
        }

        if (SP.pressDown) {
            if (optionSelected < 1) {
                optionSelected++;
            }
            SP.pressDown = false;
        }
        if (SP.pressFire || SP.sk_left) {
            switch (optionSelected) {
                case 0:
                    SP.changeState(MAIN_MENU, false);
                    break;
                case 1:
                    MidletPBSP.quitApp();
                    break;
            }
            SP.pressFire = false;
            SP.sk_left = false;
        }
    }

    /**
     * Same two-button layout as the exit screen: choice 0 turns sound off with volume index 0, and
     * choice 1 turns it on with volume index 2.
     */
    private void updateAskSound() {
        if (SP.pressUp) {
            if (optionSelected > 0) {
                optionSelected--;
            }
            SP.pressUp = false;
        }

        if (SP.pressDown) {
            if (optionSelected < 1) {
                optionSelected++;
            }
            SP.pressDown = false;
        }
        if (SP.pressFire || SP.sk_left) {
            switch (optionSelected) {
                case 0:
                    SndManager.ms_bSound = false;
                    SndManager.ms_iSoundVolumeIndex = 0;
                    break;
                case 1:
                    SndManager.ms_bSound = true;
                    SndManager.ms_iSoundVolumeIndex = 2;
                    break;

            }
            // Writes the sound choice to slot 2 before leaving, so it is kept even if the online
            // step that follows is left early.
            SavedData.SaveData(2);
            // info_sended 0 sends the player through API_ONLINE first; afterwards
            // update(API_ONLINE) comes back to MAIN_MENU, because ASKSOUND's number is below
            // API_ONLINE.
            if (SP.info_sended == 0) {
                SP.changeState(API_ONLINE, true);
            } else {
                SP.changeState(MAIN_MENU, true);
            }
            SP.pressFire = false;
            SP.sk_left = false;
        }
    }

    /**
     * Steps through language ids 0 to 5, skipping 3, 4 and 5 when FntManager.BENGAL_SUPPORT,
     * RUSSIAN_SUPPORT or ARABIC_SUPPORT is off. Each step loads that language's strings at once as
     * a live preview; confirming saves it, and back restores originalLang.
     */
    private void updateLanguage() {
        if (SP.TouchDevice) {
            updateTouchLanguage();
        }
        // Right goes 0, 1, 2 and then to the next supported id, wrapping to 0. For example, with
        // only Arabic supported: 0 to 1 to 2 to 5 and back to 0.
        if (SP.pressRight) {
            switch (optionSelected) {
                case 0:
                    optionSelected++;
                    break;
                case 1:
                    optionSelected++;
                    break;
                case 2:
                    if (FntManager.BENGAL_SUPPORT) {
                        optionSelected = 3;
                    } else if (!FntManager.BENGAL_SUPPORT && FntManager.RUSSIAN_SUPPORT) {
                        optionSelected = 4;
                    } else if (!FntManager.BENGAL_SUPPORT && !FntManager.RUSSIAN_SUPPORT && FntManager.ARABIC_SUPPORT) {
                        optionSelected = 5;
                    } else if (!FntManager.BENGAL_SUPPORT && !FntManager.RUSSIAN_SUPPORT && !FntManager.ARABIC_SUPPORT) {
                        optionSelected = 0;
                    }
                    break;
                case 3:
                    if (FntManager.RUSSIAN_SUPPORT && FntManager.ARABIC_SUPPORT) {
                        optionSelected = 4;
                    } else if (FntManager.RUSSIAN_SUPPORT && !FntManager.ARABIC_SUPPORT) {
                        optionSelected = 4;
                    } else if (!FntManager.RUSSIAN_SUPPORT && FntManager.ARABIC_SUPPORT) {
                        optionSelected = 5;
                    } else if (!FntManager.RUSSIAN_SUPPORT && !FntManager.ARABIC_SUPPORT) {
                        optionSelected = 0;
                    }
                    break;
                case 4:
                    if (FntManager.ARABIC_SUPPORT) {
                        optionSelected = 5;
                    } else if (!FntManager.ARABIC_SUPPORT) {
                        optionSelected = 0;
                    }
                    break;
                case 5:
                    optionSelected = 0;
                    break;
            }
            SP.pressRight = false;
            // Define.iLanguage and the string table change at every step, so the screen is redrawn
            // in the language being browsed.
            Define.iLanguage = (byte) optionSelected;
            SP.languageArray = RscManager.getlanguage(Define.iLanguage);
        }
        if (SP.pressLeft) {
            // Left walks the same cycle backwards. With only Arabic supported: 0 to 5 to 2 to 1 to
            // 0, because case 5 falls back to 2 when neither Russian nor Bengal is on.
            switch (optionSelected) {
                case 0:
                    if (FntManager.ARABIC_SUPPORT) {
                        optionSelected = 5;
                    }
                    if (!FntManager.ARABIC_SUPPORT && FntManager.RUSSIAN_SUPPORT) {
                        optionSelected = 4;
                    }
                    if (!FntManager.ARABIC_SUPPORT && !FntManager.RUSSIAN_SUPPORT && FntManager.BENGAL_SUPPORT) {
                        optionSelected = 3;
                    }
                    if (!FntManager.ARABIC_SUPPORT && !FntManager.RUSSIAN_SUPPORT && !FntManager.BENGAL_SUPPORT) {
                        optionSelected = 2;
                    }
                    break;
                case 1:
                    optionSelected--;
                    break;
                case 2:
                    optionSelected--;
                    break;
                case 3:
                    optionSelected--;
                    break;
                case 4:
                    if (FntManager.BENGAL_SUPPORT) {
                        optionSelected--;
                    } else {
                        optionSelected = 2;
                    }
                    break;
                case 5:
                    if (FntManager.RUSSIAN_SUPPORT) {
                        optionSelected--;
                    } else {
                        if (!FntManager.RUSSIAN_SUPPORT && FntManager.BENGAL_SUPPORT) {
                            optionSelected = 3;
                        } else if (!FntManager.RUSSIAN_SUPPORT && !FntManager.BENGAL_SUPPORT) {
                            optionSelected = 2;
                        }
                    }
                    break;
            }
            SP.pressLeft = false;
            Define.iLanguage = (byte) optionSelected;
            SP.languageArray = RscManager.getlanguage(Define.iLanguage);
        }
        // Back is only offered when this screen was opened from OPTIONS. It undoes the preview by
        // reloading originalLang, which updateOptions stored before opening this screen.
        if (!askingFirstTimeLang) {
            if (SP.sk_right) {
                Define.iLanguage = (byte) originalLang;
                SP.languageArray = RscManager.getlanguage(Define.iLanguage);
                SP.changeState(OPTIONS, false);
                SP.sk_right = false;
                return;

            }
        }
        // Confirming saves slot 1 and then goes on to ASKSOUND on the first run, or back to
        // OPTIONS otherwise. Clearing askingFirstTimeLang here makes later visits show the back
        // key.
        if (SP.sk_left || SP.pressFire) {
            originalLang = Define.iLanguage;
            Define.iLanguage = (byte) optionSelected;
            SavedData.SaveData(1);
            SP.languageArray = RscManager.getlanguage(Define.iLanguage);
            if (askingFirstTimeLang) {
                SP.changeState(ASKSOUND, true);
                askingFirstTimeLang = false;
            } else {
                SP.changeState(OPTIONS, false);
            }
            SP.sk_left = false;
            SP.pressFire = false;
        }
    }

    /**
     * Row 0 toggles sound and row 1 opens the language screen. Fire, the left softkey and right
     * all act on the row, and left also toggles sound.
     */
    private void updateOptions() {
        // This check uses SP.modoTouch, while the other screens check SP.TouchDevice.
        if (SP.modoTouch) {
            updateTouchOption();

        }

        if (SP.pressDown) {
            if (optionSelected < 1) {
                optionSelected++;
            }
            SP.pressDown = false;
        }

        if (SP.pressUp) {
            if (optionSelected > 0) {
                optionSelected--;
            }
            SP.pressUp = false;
        }

        // Right is dropped on the language row, so only fire or the left softkey opens LANGUAGE,
        // and right only toggles sound.
        if (optionSelected != 0) {
            SP.pressRight = false;
        }
        if (SP.pressFire || SP.sk_left || SP.pressRight) {
            switch (optionSelected) {
                case 0:
                    // Turning sound off stops the music at once; turning it on restarts track 0,
                    // looping.
                    if (SndManager.ms_bSound) {
                        SndManager.StopMusic();
                        SndManager.ms_bSound = false;
                    } else {
                        SndManager.ms_bSound = true;
                        SndManager.PlayMusic((byte) 0, true, 0);
                    }
                    break;
                case 1:
                    SP.changeState(LANGUAGE, false);
                    // Stored after changeState so that a back press on the language screen can
                    // restore the language in use now.
                    originalLang = Define.iLanguage; //Guardo el idioma original para restaurarlo en caso de que no seleccione y pulse atrás
                    break;
            }
            SP.pressFire = false;
            SP.sk_left = false;
            SP.pressRight = false;
        }
        // Left toggles sound the same way as right, so either arrow switches it.
        if (SP.pressLeft) {
            if (optionSelected == 0) {
                if (SndManager.ms_bSound) {
                    SndManager.StopMusic();
                    SndManager.ms_bSound = false;
                } else {
                    SndManager.ms_bSound = true;
                    SndManager.PlayMusic((byte) 0, true, 0);
                }
            }
            SP.pressLeft = false;
        }
        // The right softkey returns to MAIN_MENU without saving; sound changes made here are not
        // written to storage by this method.
        if (SP.sk_right) {
            SP.changeState(MAIN_MENU, false);

            SP.sk_right = false;
        }
    }
    /*Used to hack bombs or make player immortal*/
    private static int countHack;
    /**
     * Static flags set by the About-screen key sequence; they stay set after leaving About, so
     * drawAbout keeps showing their notices on later visits.
     */
    private static boolean isHackBombs;
    private static boolean isGodMode;

    /**
     * Handles back, a key sequence counted in countHack, credits paging and touch input for the
     * About screen.
     */
    private void updateAbout() {
        if (SP.sk_right) {
            // Leaving resets the sequence and credits view, but not isHackBombs or isGodMode, nor
            // the SP values they set.
            SP.changeState(MAIN_MENU, false);
            SP.sk_right = false;

            // Reset the variables used for the hack:


            countHack = 0;
            showCredits = false;
            pagCredits = 0;
        }
        //Code to access credits
        switch (countHack) {
            // countHack moves up one stage for each press matching the order right, left, right,
            // left, right. A different key leaves the stage as it is, and a matching press is
            // consumed so it counts only once.
            case 0:
                if (SP.pressRight) {
                    countHack++;
                    SP.pressRight = false;
                }
                break;
            case 1:
                if (SP.pressLeft) {
                    countHack++;
                    SP.pressLeft = false;
                }
                break;
            case 2:
                if (SP.pressRight) {
                    countHack++;
                    SP.pressRight = false;
                }
                break;
            case 3:
                if (SP.pressLeft) {
                    countHack++;
                    SP.pressLeft = false;
                }
                break;
            case 4:
                if (SP.pressRight) {
                    countHack++;
                    SP.pressRight = false;
                }
                break;
            // At stage 5, up sets SP.hackBombs to 999, down sets SP.GOD, and left turns on the
            // credits. These flags are not cleared here, so the stage keeps listening on later
            // frames.
            case 5:
                /**
                 * UP: hack all Bombs
                 * DOWN: GOD MODE
                 * LEFT: SEE CREDITS
                 */
                if (SP.pressUp) {
                    SP.hackBombs = 999;
                    isHackBombs = true;
                }
                if (SP.pressDown) {
                    isGodMode = true;
                    SP.GOD = true;
                }
                if (SP.pressLeft) {
                    showCredits = true;
                }
                break;
        }
        // The credits have three pages, 0 to 2, and pagCredits is clamped at both ends. A left
        // press that just opened the credits at stage 5 is consumed here in the same frame and
        // leaves page 0 as it is.
        if (showCredits) {
            if (SP.pressLeft) {
                SP.pressLeft = false;
                if (pagCredits > 0) {
                    pagCredits--;
                }
            }
            if (SP.pressRight) {
                SP.pressRight = false;
                if (pagCredits < 2) {
                    pagCredits++;
                }
            }
        }
        // Touch zones are checked after the keys, so a touch handled here acts on the next update.
        updateTouchAbout();
    }

    private void updateHowToPlay() {
        // The arrows are animated only when FntManager reports text longer than one page, matching
        // drawHowToPlay, which draws them only then.
        if (FntManager.isLongText()) {
            updateArrowPosX();
        }
        if (SP.sk_right) {
            SP.changeState(MAIN_MENU, false);
            SP.sk_right = false;
            // Resets the help text paging so the next visit starts on the first page.
            FntManager.resetTextHowToPlay();
        }
        // Fire and right both turn to the next page; FntManager keeps track of the page.
        if (SP.pressFire || SP.pressRight) {
            FntManager.nextPagina();
            SP.pressFire = false;
            SP.pressRight = false;
        }
        if (SP.pressLeft) {
            FntManager.prevPagina();
            SP.pressLeft = false;
        }

        if (SP.TouchDevice) {
            // Reuses the language screen's touch zones: the left edge sets pressLeft and the right
            // edge sets pressRight.
            updateTouchLanguage();
        }
    }

    /**
     * With no progress (Game.total_bombs_deactivated 0) there is one button that starts a game.
     * With progress, row 0 continues and row 1 asks to erase progress, and while that question is
     * shown only the two softkeys are read.
     */
    private void updateContinue() {
        if (!showDeleteDataMsg) {
            if (Game.total_bombs_deactivated == 0) {
                if (SP.pressFire || SP.sk_left) {
                    SP.changeState(CHARACTER_SELECTION, true);
                    SP.pressFire = false;
                    SP.sk_left = false;
                }
            } else {
                if (SP.pressUp) {
                    if (optionSelected > 0) {
                        optionSelected--;
                    }
                    SP.pressUp = false;
                }

                if (SP.pressDown) {
                    if (optionSelected < 1) {
                        optionSelected++;
                    }
                    SP.pressDown = false;
                }
                if (SP.pressFire || SP.sk_left) {
                    switch (optionSelected) {
                        case 0:
                            SP.changeState(CHARACTER_SELECTION, true);
                            break;
                        case 1:
                            showDeleteDataMsg = true;
                            break;
                    }
                    SP.pressFire = false;
                    SP.sk_left = false;
                }
            }
            if (SP.sk_right) {
                SP.changeState(MAIN_MENU, false);
                SP.sk_right = false;
            }

        } else {
            // The left softkey confirms: progress is wiped and saved by ResetData, then a new game
            // starts at character selection.
            if (SP.sk_left) {
                ResetData();
                SP.changeState(CHARACTER_SELECTION, true);
                SP.sk_left = false;
            }
            // The right softkey only closes the question; the screen goes back to its two buttons.
            if (SP.sk_right) {
                showDeleteDataMsg = false;
                SP.sk_right = false;
            }
        }
    }

    /**
     * Key devices move between rows 0 and 1; touch devices pick a character by tapping
     * (updateTouchSelectPlayer). Either way the choice is saved to slot 2 before MAP_SELECTION.
     */
    private void updateCharacterSelection() {

        if (!SP.TouchDevice) {
            if (SP.pressDown) {
                if (optionSelected < 1) {
                    optionSelected++;
                }
                SP.pressDown = false;
            }

            if (SP.pressUp) {
                if (optionSelected > 0) {
                    optionSelected--;
                }
                SP.pressUp = false;
            }
            if (SP.pressFire || SP.sk_left) {
                switch (optionSelected) {
                    case 0:
                        // Game.character_selected takes the row number directly: 0 for the upper
                        // portrait, 1 for the lower one.
                        Game.character_selected = 0;
                        SavedData.SaveData(2);
                        break;
                    case 1:
                        Game.character_selected = 1;
                        SavedData.SaveData(2);
                        break;
                }
                SP.changeState(MAP_SELECTION, true);
                SP.pressFire = false;
                SP.sk_left = false;
            }
            if (SP.sk_right) {
                SP.changeState(MAIN_MENU, true);
                SP.sk_right = false;
            }
        } else {
            updateTouchSelectPlayer();
            if (SP.sk_right) {
                SP.changeState(MAIN_MENU, true);
                SP.sk_right = false;
            }
        }
    }
    /**
     * Static, so the last map picked survives leaving the menus. init(MAP_SELECTION),
     * CheckBombsNeeded, loadMenuGFX(PHASE_SELECTION) and drawPhaseSelection all read it.
     */
    private static int map_selected = 0;
    /**
     * The map the last phase choice belongs to; when a different map is chosen, option_buffer is
     * reset.
     */
    private int map_buffer = 0;

    private void updateMapSelection() {
        if (SP.pressFire || SP.sk_left) {
            // Set before changeState because loading PHASE_SELECTION picks its per-map images from
            // map_selected.
            map_selected = optionSelected;
            if (map_buffer != map_selected) {
                map_buffer = map_selected;
                option_buffer = 0;
            }
            // The bonus map (3) goes through API_ONLINE unless SP.info_sended is 2;
            // update(API_ONLINE) then returns to MAP_SELECTION.
            if (optionSelected == 3 && SP.info_sended != 2) {
                SP.changeState(API_ONLINE, true);
            } else {
                SP.changeState(PHASE_SELECTION, true);
            }
            SP.pressFire = false;
            SP.sk_left = false;
        }
        if (SP.sk_right) {
            SP.changeState(MAIN_MENU, true);
            SP.sk_right = false;
        }
        // Left and right move through maps 0 to 3 and stop at the ends; drawMapSelection hides the
        // arrow on the side that cannot move further.
        if (SP.pressLeft) {
            if (optionSelected > 0) {
                optionSelected--;
            }
            SP.pressLeft = false;
        }
        if (SP.pressRight) {
            if (optionSelected < 3) {
                optionSelected++;
            }
            SP.pressRight = false;
        }

        if (SP.TouchDevice) {
            updateTouchSelectMap();
        }
    }
    /**
     * Row last confirmed on the phase screen; updatePhaseSelection writes it on every confirm, and
     * updateMapSelection sets it back to 0 when the map changes.
     */
    public static int option_buffer = 0;

    /**
     * Starts a level only when the chosen row is unlocked (its phase flag is 1). SP.LEVEL is
     * map_selected * 4 + row, so map 1, row 2 gives 6, and SP.WORLD is map_selected.
     */
    private void updatePhaseSelection() {
        if (SP.pressFire || SP.sk_left) {
            switch (optionSelected) {
                case 0:
                    if (phase1 == 1) {
                        switch (map_selected) {
                            case 0:
                                SP.LEVEL = 0;
                                // Game.numberBombs is loaded from the saved counter of the chosen
                                // map and phase, read through SavedData.getBombsLevel.
                                Game.numberBombs = SavedData.getBombsLevel(Game.map11_bombs_deactivated);
                                SP.WORLD = 0;
                                break;
                            case 1:
                                SP.LEVEL = 4;
                                Game.numberBombs = SavedData.getBombsLevel(Game.map21_bombs_deactivated);
                                SP.WORLD = 1;
                                break;
                            case 2:
                                SP.LEVEL = 8;
                                Game.numberBombs = SavedData.getBombsLevel(Game.map31_bombs_deactivated);
                                SP.WORLD = 2;
                                break;
                            case 3:
                                SP.LEVEL = 12;
                                Game.numberBombs = SavedData.getBombsLevel(Game.mapbonus1_bombs_deactivated);
                                SP.WORLD = 3;
                                break;
                        }
                        // Starts state 50 only after LEVEL, WORLD and numberBombs are set. A
                        // locked row does nothing, but fire is still consumed below.
                        SP.changeState(50, true);
                    }
                    break;
                case 1:
                    if (phase2 == 1) {
                        switch (map_selected) {
                            case 0:
                                SP.LEVEL = 1;
                                Game.numberBombs = SavedData.getBombsLevel(Game.map12_bombs_deactivated);
                                SP.WORLD = 0;
                                break;
                            case 1:
                                SP.LEVEL = 5;
                                Game.numberBombs = SavedData.getBombsLevel(Game.map22_bombs_deactivated);
                                SP.WORLD = 1;
                                break;
                            case 2:
                                SP.LEVEL = 9;
                                Game.numberBombs = SavedData.getBombsLevel(Game.map32_bombs_deactivated);
                                SP.WORLD = 2;
                                break;
                            case 3:
                                SP.LEVEL = 13;
                                Game.numberBombs = SavedData.getBombsLevel(Game.mapbonus2_bombs_deactivated);
                                SP.WORLD = 3;
                                break;
                        }
                        SP.changeState(50, true);
                    }
                    break;
                case 2:
                    if (phase3 == 1) {
                        switch (map_selected) {
                            case 0:
                                SP.LEVEL = 2;
                                Game.numberBombs = SavedData.getBombsLevel(Game.map13_bombs_deactivated);
                                SP.WORLD = 0;
                                break;
                            case 1:
                                SP.LEVEL = 6;
                                Game.numberBombs = SavedData.getBombsLevel(Game.map23_bombs_deactivated);
                                SP.WORLD = 1;
                                break;
                            case 2:
                                SP.LEVEL = 10;
                                Game.numberBombs = SavedData.getBombsLevel(Game.map33_bombs_deactivated);
                                SP.WORLD = 2;
                                break;
                            case 3:
                                SP.LEVEL = 14;
                                Game.numberBombs = SavedData.getBombsLevel(Game.mapbonus3_bombs_deactivated);
                                SP.WORLD = 3;
                                break;
                        }
                        SP.changeState(50, true);
                    }
                    break;
                // Boss rows set LEVEL and WORLD but leave Game.numberBombs at its previous value.
                case 3:
                    if (phaseBoss == 1) {
                        switch (map_selected) {
                            case 0:
                                SP.LEVEL = 3;
                                SP.WORLD = 0;
                                break;
                            case 1:
                                SP.LEVEL = 7;
                                SP.WORLD = 1;
                                break;
                            case 2:
                                SP.LEVEL = 11;
                                SP.WORLD = 2;
                                break;
                            case 3:
                                SP.LEVEL = 15;
                                SP.WORLD = 3;
                                break;
                        }
                        SP.changeState(50, true);
                    }
                    break;
            }
            SP.pressFire = false;
            SP.sk_left = false;
            option_buffer = optionSelected;
        }
        // The back key is ignored while SP.isLoading is true, so it cannot fire while a level is
        // loading.
        if (SP.sk_right && !SP.isLoading) {
            SP.changeState(MAP_SELECTION, true);
            SP.sk_right = false;
        }

        // The selection stops at activePhases - 1. The thresholds in CheckBombsNeeded increase on
        // every map, so unlocked rows always form a block from row 0 and the cursor never lands on
        // a locked row.
        if (SP.pressDown) {
            if (phaseBoss == 1) {
                if (optionSelected < activePhases - 1) {
                    optionSelected++;
                }
            } else {
                if (optionSelected < activePhases - 1) {
                    optionSelected++;
                }
            }
            SP.pressDown = false;
        }
        if (SP.pressUp) {
            if (optionSelected > 0) {
                optionSelected--;
            }
            SP.pressUp = false;
        }
        if (SP.TouchDevice) {
            updateTouchSelectPhase();
        }

    }
    /**
     * True while the pause screen asks whether to leave the level; in that mode only the softkeys
     * are read.
     */
    private boolean showAdvertExitPause = false;

    /**
     * Rows: 0 resumes, 1 toggles sound, 2 asks to quit. The right softkey resumes the same way as
     * row 0.
     */
    private void updatePause() {
        if (!showAdvertExitPause) {

            if (SP.TouchDevice) {
                updateTouchSoundPause();
            }

            if (SP.pressDown) {
                if (optionSelected < 2) {
                    optionSelected++;
                }
                SP.pressDown = false;
            }

            if (SP.pressUp) {
                if (optionSelected > 0) {
                    optionSelected--;
                }
                SP.pressUp = false;
            }

            // Right is kept only on the sound row, so it cannot resume the game or open the quit
            // question.
            if (optionSelected != 1) {
                SP.pressRight = false;
            }
            if (SP.pressFire || SP.pressRight) {
                switch (optionSelected) {
                    case 0:
                        // Resuming passes Game.paused_time to Game.littleBad on LEVEL 3 and to
                        // Game.madTank on LEVEL 11. Going by updatePhaseSelection's numbering,
                        // these are the boss phases of maps 0 and 2.
                        Game.UnpauseGame();
                        switch (SP.LEVEL) {
                            case 3:
                                Game.littleBad.SetStunTime(Game.paused_time);
                                break;
                            case 11:
                                Game.madTank.SetTime(Game.paused_time);
                                break;
                        }
                        break;
                    case 1:
                        // Only flips the sound flag; unlike updateOptions it does not stop or
                        // start the music here.
                        if (SndManager.ms_bSound) {
                            SndManager.ms_bSound = false;
                        } else {
                            SndManager.ms_bSound = true;
                        }
                        break;
                    case 2:
                        showAdvertExitPause = true;
                        break;
                }
                SP.pressFire = false;
                SP.pressRight = false;
            }
            if (SP.pressLeft) {
                if (optionSelected == 1) {
                    if (SndManager.ms_bSound) {
                        SndManager.ms_bSound = false;
                    } else {
                        SndManager.ms_bSound = true;
                    }
                }
                SP.pressLeft = false;
            }
            if (SP.sk_right) {
                Game.UnpauseGame();
                switch (SP.LEVEL) {
                    case 3:
                        Game.littleBad.SetStunTime(Game.paused_time);
                        break;
                    case 11:
                        Game.madTank.SetTime(Game.paused_time);
                        break;
                }
                SP.sk_right = false;
            }
        } else {
            // Confirming with the left softkey frees the game data through Gfx.DeleteGameData,
            // resumes the music, runs Game.bufferBombs and returns to PHASE_SELECTION.
            if (SP.sk_left) {
                showAdvertExitPause = false;
                SP.sk_left = false;
                Gfx.DeleteGameData();

                SndManager.UnpauseMusic();
                Game.bufferBombs();
                SP.changeState(PHASE_SELECTION, true);
            }
            // The right softkey cancels the quit question and shows the pause rows again.
            if (SP.sk_right) {
                SP.sk_right = false;
                showAdvertExitPause = false;
            }
        }
    }

    /**
     * Touch devices leave on any fresh tap (ms_touch_action 1), and key devices on fire. Music is
     * stopped first in both cases.
     */
    private void updateGameCompleted() {
        if (SP.TouchDevice) {
            if (SP.ms_touch_action == 1) {
                SndManager.StopMusic();
                SP.changeState(MAIN_MENU, true);
                SP.pressFire = false;
            }
        } else {
            if (SP.pressFire) {
                SndManager.StopMusic();
                SP.changeState(MAIN_MENU, true);
                SP.pressFire = false;
            }
        }
    }

    /*
     * Function: void draw(Graphics g, int _iState )
     * 
     * Purpose: Draw all the menus in Java
     */
    public void draw(Graphics g, int _iState) {
        // Menu draws first, so everything below is painted on top of it.
        super.draw(g, _iState);
        switch (_iState) {
            case LOGO:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, scrWidth, scrHeight);
                // White screen with the logo centred, drawn at alpha fLevelAlpha so it can fade in
                // and out.
                drawTransformedImage(g, logoRenrolia, 1.0F, fLevelAlpha, scrWidth >> 1, scrHeight >> 1, (Graphics.HCENTER | Graphics.VCENTER));
                break;
            case ASKSOUND:
                drawAskSound(g);
                break;
            case API_ONLINE:
                vDataOnLine.draw(g);
                break;
            case MAIN_MENU:
                drawMainMenu(g);
                break;
            case OPTIONS:
                drawOptions(g);
                break;
            case EXIT:
                drawExit(g);
                break;
            case LANGUAGE:
                drawLanguage(g);
                break;
            case ABOUT:
                drawAbout(g);
                break;
            case HOWTOPLAY:
                drawHowToPlay(g);
                break;
            case CONTINUE:
                drawContinue(g);
                break;
            case CHARACTER_SELECTION:
                drawCharacterSelection(g);
                break;
            case MAP_SELECTION:
                // Exceptions while drawing these two screens are caught and dropped, so for
                // example an image not yet loaded leaves a partly drawn frame instead of stopping
                // the draw loop.
                try {
                    drawMapSelection(g);
                } catch (Exception e) {
                }
                break;
            case PHASE_SELECTION:
                try {
                    drawPhaseSelection(g);
                } catch (Exception e) {
                }
                break;
            case PAUSE:
                drawPause(g);
                break;
            case GAME_COMPLETED:
                drawGameCompleted(g);
                break;
            case ACHIEVEMENT_FAIL:
                drawAchievement_fail(g);
                break;

        }
    }
    /**
     * Static copies of the fixed 240x320 size, set by the constructor and read by the static touch
     * handlers.
     */
    private static int scrWidth;
    private static int scrHeight;
    /**
     * Static and public, so it stays set until updateAbout resets it on leaving.
     */
    public static boolean showCredits = false;
    /**
     * Credits page 0 to 2, clamped in updateAbout.
     */
    private int pagCredits = 0;
    int borderColor = 0xFFD800;
    int buttonColorSelected = 0xA73333;
    int buttonColorNormal = 0x000000;

    private void drawMainMenu(Graphics g) {
        drawBackground(g);

        if (titulo != null) {
            // 240 >> 1 is the fixed centre x (120) of the assumed 240-pixel-wide screen.
            g.drawImage(titulo, 240 >> 1, 0, Graphics.TOP | Graphics.HCENTER);
        }
        // Label order 3, 5, 4, 8 must match updateMainMenu's option order: continue, options, how
        // to play, about.
        drawButtons(g, 4, new String[]{SP.languageArray[3], SP.languageArray[5], SP.languageArray[4], SP.languageArray[8]});
        g.drawImage(sk_exit, scrWidth - sk_exit.getWidth(), scrHeight - sk_exit.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    private void drawAskSound(Graphics g) {
        drawBackground(g);
        // Message 18 is the question, and labels 16 and 17 are the two choices read by
        // updateAskSound.
        drawHeader(g, SP.languageArray[18]);
        drawButtons(g, 2, new String[]{SP.languageArray[16], SP.languageArray[17]});
        if (!SP.TouchDevice) {
            // Touch devices get no left softkey image because they confirm by tapping a button.
            g.drawImage(sk_left, 0, scrHeight - sk_left.getHeight(), Graphics.TOP | Graphics.LEFT);

        }
    }

    private void drawOptions(Graphics g) {
        drawBackground(g);
        drawHeader(g, SP.languageArray[5]);
        // Row 0's label follows the current sound state (9 when on, 10 when off), and row 1 is 7,
        // the same text as the language screen's header.
        if (SndManager.ms_bSound) {
            drawButtons(g, 2, new String[]{SP.languageArray[9], SP.languageArray[7]});
        } else {
            drawButtons(g, 2, new String[]{SP.languageArray[10], SP.languageArray[7]});
        }
        if (optionSelected == 0) {
            // With two rows, row 0 is centred at 160 - (45 >> 1) = 138, so the arrows sit on that
            // row and pulse by arrowDeltaPosX.
            g.drawImage(arrow_right, 225 + arrowDeltaPosX, (scrHeight >> 1) - (btnsSpace >> 1), Graphics.RIGHT | Graphics.VCENTER);
            g.drawImage(arrow_left, 15 - arrowDeltaPosX, (scrHeight >> 1) - (btnsSpace >> 1), Graphics.LEFT | Graphics.VCENTER);
        }
        g.drawImage(sk_right, scrWidth - sk_right.getWidth(), scrHeight - sk_right.getHeight(), Graphics.TOP | Graphics.LEFT);
        if (!SP.TouchDevice) {
            g.drawImage(sk_left, 0, scrHeight - sk_left.getHeight(), Graphics.TOP | Graphics.LEFT);

        }
    }

    private void drawExit(Graphics g) {
        drawBackground(g);
        drawHeader(g, SP.languageArray[15]);
        drawButtons(g, 2, new String[]{SP.languageArray[16], SP.languageArray[17]});
        if (!SP.TouchDevice) {
            g.drawImage(sk_left, 0, scrHeight - sk_left.getHeight(), Graphics.TOP | Graphics.LEFT);

        }
    }

    private void drawLanguage(Graphics g) {
        drawBackground(g);
        drawHeader(g, SP.languageArray[7]);
        // Only one button is drawn, and its label is string 19 + optionSelected, so language id 0
        // to 5 shows strings 19 to 24.
        switch (optionSelected) {
            case 0:
                drawButtons(g, 1, new String[]{SP.languageArray[19]});
                break;
            case 1:
                drawButtons(g, 1, new String[]{SP.languageArray[20]});
                break;
            case 2:
                drawButtons(g, 1, new String[]{SP.languageArray[21]});
                break;
            case 3:
                drawButtons(g, 1, new String[]{SP.languageArray[22]});
                break;
            case 4:
                drawButtons(g, 1, new String[]{SP.languageArray[23]});
                break;
            case 5:
                drawButtons(g, 1, new String[]{SP.languageArray[24]});
                break;
        }
        g.drawImage(arrow_right, 225 + arrowDeltaPosX, (scrHeight >> 1), Graphics.RIGHT | Graphics.VCENTER);
        g.drawImage(arrow_left, 15 - arrowDeltaPosX, (scrHeight >> 1), Graphics.LEFT | Graphics.VCENTER);
        // On the first-run prompt back is not possible, so its softkey is hidden to match
        // updateLanguage.
        if (!askingFirstTimeLang) {
            g.drawImage(sk_right, scrWidth - sk_right.getWidth(), scrHeight - sk_right.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        if (!SP.TouchDevice) {
            g.drawImage(sk_left, 0, scrHeight - sk_left.getHeight(), Graphics.TOP | Graphics.LEFT);

        }
    }

    /**
     * Shows either the about lines or one of three credits pages, plus notices for the About
     * key-sequence flags.
     */
    private void drawAbout(Graphics g) {
        drawBackground(g);
        int separacion = 0;
        if (!showCredits) {
            drawHeader(g, SP.languageArray[8]);
            // The five lines sit at 160 - 44, 160 - 22, 160, 160 + 22 and 160 + 44, because (45 >>
            // 1) << 1 is 44.
            drawString(g, FNT_NORMAL, MidletPBSP.sMIDletName, (scrWidth >> 1), (scrHeight >> 1) - ((btnsSpace >> 1) << 1), Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
            drawString(g, FNT_NORMAL, "v."+MidletPBSP.sMIDletVersion, (scrWidth >> 1), (scrHeight >> 1) - (btnsSpace >> 1), Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
            drawString(g, FNT_NORMAL, "Example Studios", (scrWidth >> 1), (scrHeight >> 1), Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
            drawString(g, FNT_NORMAL, "All rights reserved", (scrWidth >> 1), (scrHeight >> 1) + (btnsSpace >> 1), Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
            drawString(g, FNT_NORMAL, "Copyright 2015" , (scrWidth >> 1), (scrHeight >> 1) + ((btnsSpace >> 1) << 1), Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
        } else {
            // Credits pages use fixed y positions from 80 downward; the "n/3" page marker is
            // bottom-anchored at y 303.
            drawHeader(g, "CREDITS");

            if (pagCredits == 0) {
                // Page 0 has ten lines, so it uses a 22 px step: the last line is at 80 + 22 * 9 =
                // 278, above the marker at 303.
                separacion = 22;
                drawString(g, FNT_NORMAL, "--PROJECT MANAGER--", (scrWidth >> 1), 80, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                drawString(g, FNT_NORMAL, "Marco Veltri", (scrWidth >> 1), 80 + separacion, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                drawString(g, FNT_NORMAL, "", (scrWidth >> 1), 80 + separacion * 2, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);

                drawString(g, FNT_NORMAL, "--GAME DESIGNER--", (scrWidth >> 1), 80 + separacion * 3, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                drawString(g, FNT_NORMAL, "Pablo Serrat", (scrWidth >> 1), 80 + separacion * 4, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                drawString(g, FNT_NORMAL, "", (scrWidth >> 1), 80 + separacion * 5, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);

                drawString(g, FNT_NORMAL, "--DEVELOPERS--", (scrWidth >> 1), 80 + separacion * 6, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                drawString(g, FNT_NORMAL, "Andrés Olivar", (scrWidth >> 1), 80 + separacion * 7, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                drawString(g, FNT_NORMAL, "Jorge Ramal", (scrWidth >> 1), 80 + separacion * 8, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                drawString(g, FNT_NORMAL, "Hugo Bernal", (scrWidth >> 1), 80 + separacion * 9, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                drawString(g, FNT_NORMAL, "1/3", (scrWidth >> 1), 303, Graphics.BOTTOM | Graphics.HCENTER, -1, 0, 0);
                // Edge arrows appear only in the directions where pagCredits can still move.
                drawArrowRight(g);
            } else if (pagCredits == 1) {
                separacion = 32;
                drawString(g, FNT_NORMAL, "--GRAPHIC DESIGNERS--", (scrWidth >> 1), 80, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                drawString(g, FNT_NORMAL, "Rafael Quintas", (scrWidth >> 1), 80 + separacion, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                drawString(g, FNT_NORMAL, "Diego Soler", (scrWidth >> 1), 80 + separacion * 2, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                drawString(g, FNT_NORMAL, "Carlos Ferrán", (scrWidth >> 1), 80 + separacion * 3, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                drawString(g, FNT_NORMAL, "Pablo Serrat", (scrWidth >> 1), 80 + separacion * 4, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                drawString(g, FNT_NORMAL, "Sergio Llado", (scrWidth >> 1), 80 + separacion * 5, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                drawString(g, FNT_NORMAL, "Nuria Campos", (scrWidth >> 1), 80 + separacion * 6, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                drawString(g, FNT_NORMAL, "2/3", (scrWidth >> 1), 303, Graphics.BOTTOM | Graphics.HCENTER, -1, 0, 0);
                drawArrowLeft(g);
                drawArrowRight(g);
            } else {
                separacion = 32;
                drawString(g, FNT_NORMAL, "--QA--", (scrWidth >> 1), 80, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                drawString(g, FNT_NORMAL, "Óscar Vidal", (scrWidth >> 1), 80 + separacion, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                drawString(g, FNT_NORMAL, "Iván Morales", (scrWidth >> 1), 80 + separacion * 2, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                drawString(g, FNT_NORMAL, "Felipe Anaya", (scrWidth >> 1), 80 + separacion * 3, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                drawString(g, FNT_NORMAL, "Elena Prats", (scrWidth >> 1), 80 + separacion * 4, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                drawString(g, FNT_NORMAL, "Samir Duval", (scrWidth >> 1), 80 + separacion * 5, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                drawString(g, FNT_NORMAL, "Karim Duval", (scrWidth >> 1), 80 + separacion * 6, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                drawString(g, FNT_NORMAL, "3/3", (scrWidth >> 1), 303, Graphics.BOTTOM | Graphics.HCENTER, -1, 0, 0);
                drawArrowLeft(g);
            }
        }
        g.drawImage(sk_right, scrWidth - sk_right.getWidth(), scrHeight - sk_right.getHeight(), Graphics.TOP | Graphics.LEFT);
        // Drawn in the system font at the top left, each on its own line, whenever the flags set
        // by the About key sequence are on.
        if (isHackBombs) {
            g.setColor(255, 255, 255);
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.drawString("YOU WIN 999 BOMBS!", 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        if (isGodMode) {
            g.setColor(255, 255, 255);
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.drawString("YOU ARE A GOD!", 0, g.getFont().getHeight(), Graphics.TOP | Graphics.LEFT);
        }

    }

    /**
     * Drawn flush against the right screen edge at mid height, without the pulsing offset used on
     * other screens.
     */
    private void drawArrowRight(Graphics g) {
        g.drawImage(arrow_right, (scrWidth), (scrHeight >> 1), Graphics.RIGHT | Graphics.VCENTER);
    }

    private void drawArrowLeft(Graphics g) {
        g.drawImage(arrow_left, 0, (scrHeight >> 1), Graphics.LEFT | Graphics.VCENTER);
    }

    /**
     * Thickness of the yellow frame that drawHeader draws above and below the header band.
     */
    private int headerBorderSize = 5;

    /**
     * Draws the paged help text with page arrows, and the header last so it stays on top of the
     * text.
     */
    private void drawHowToPlay(Graphics g) {
        drawBackground(g);
        if (FntManager.isLongText()) {
            // The first page shows only the right arrow, and a page equal to getTotalPages() shows
            // only the left one; pages in between show both.
            if (FntManager.getCurrentPage() == 0) {
                g.drawImage(arrow_right, 225 + arrowDeltaPosX, (scrHeight >> 1), Graphics.RIGHT | Graphics.VCENTER);
            } else if (FntManager.getCurrentPage() == FntManager.getTotalPages()) {
                g.drawImage(arrow_left, 15 - arrowDeltaPosX, (scrHeight >> 1), Graphics.LEFT | Graphics.VCENTER);
            } else {
                g.drawImage(arrow_right, 225 + arrowDeltaPosX, (scrHeight >> 1), Graphics.RIGHT | Graphics.VCENTER);
                g.drawImage(arrow_left, 15 - arrowDeltaPosX, (scrHeight >> 1), Graphics.LEFT | Graphics.VCENTER);
            }
        }
        if (!SP.TouchDevice) {
            // String 25 is used on key devices and 26 on touch devices. The text box is 240 - 30 -
            // 2 * arrow width wide, so the text keeps clear of both arrows.
            FntManager.DrawFontInRectangleHotToPlay(g, FNT_NORMAL, new String[]{SP.languageArray[25]}, scrWidth >> 1, scrHeight >> 1, scrWidth - (scrWidth >> 3) - (arrow_right.getWidth() << 1), 20, Graphics.HCENTER, 2, SP.languageArray[25].length(), true, false);
        } else {
            FntManager.DrawFontInRectangleHotToPlay(g, FNT_NORMAL, new String[]{SP.languageArray[26]}, scrWidth >> 1, scrHeight >> 1, scrWidth - (scrWidth >> 3) - (arrow_right.getWidth() << 1), 20, Graphics.HCENTER, 2, SP.languageArray[26].length(), true, false);
        }
        g.drawImage(sk_right, scrWidth - sk_right.getWidth(), scrHeight - sk_right.getHeight(), Graphics.TOP | Graphics.LEFT);
        drawHeader(g, SP.languageArray[4]);
    }

    private void drawContinue(Graphics g) {

        drawBackground(g);
        // Mirrors updateContinue: one button (string 31) before any progress, or two buttons (30
        // and 31) once progress exists.
        if (!showDeleteDataMsg) {
            if (Game.total_bombs_deactivated == 0) {
                drawButtons(g, 1, new String[]{SP.languageArray[31]});
            } else {
                drawButtons(g, 2, new String[]{SP.languageArray[30], SP.languageArray[31]});
            }
        } else {
            // The erase question, string 32, is wrapped in a box 7/8 of the screen wide, with the
            // left softkey as its confirm.
            FntManager.DrawFontInRectangle(g, FNT_NORMAL, new String[]{SP.languageArray[32]}, scrWidth >> 1, scrHeight >> 1, scrWidth - (scrWidth >> 3), 20, Graphics.HCENTER, 2, SP.languageArray[32].length(), true);
            g.drawImage(sk_left, 0, scrHeight - sk_left.getHeight(), Graphics.TOP | Graphics.LEFT);

        }
        if (!SP.TouchDevice) {
            g.drawImage(sk_left, 0, scrHeight - sk_left.getHeight(), Graphics.TOP | Graphics.LEFT);

        }
        g.drawImage(sk_right, scrWidth - sk_right.getWidth(), scrHeight - sk_right.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the character choice over a background made of an image and its mirror, or over a
     * gradient when either half is missing.
     */
    private void drawCharacterSelection(Graphics g) {
        //Fill the black background
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, scrWidth, scrHeight);


        if (menuBackground != null && menuBackground_right != null) {
            g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(menuBackground_right, scrWidth, 0, Graphics.TOP | Graphics.RIGHT);

        } else {
            drawGradientBackground(g, 0xFF202080, 0, 0, 0, scrWidth, scrHeight, 32);
        }

        // Key devices show the chosen portrait in colour and the other in the grey copy made at
        // load time. Touch devices show both in colour, since a tap chooses directly.
        if (!SP.TouchDevice) {
            switch (optionSelected) {
                case 0:
                    g.drawImage(jax_selected, (scrWidth >> 1), 96, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(hal_deselected, (scrWidth >> 1), 224, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case 1:
                    g.drawImage(jax_deselected, (scrWidth >> 1), 96, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(hal_selected, (scrWidth >> 1), 224, Graphics.HCENTER | Graphics.VCENTER);
                    break;
            }
            g.drawImage(sk_left, 0, scrHeight - sk_left.getHeight(), Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(jax_selected, (scrWidth >> 1), 96, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(hal_selected, (scrWidth >> 1), 224, Graphics.HCENTER | Graphics.VCENTER);

        }
        g.drawImage(sk_right, scrWidth - sk_right.getWidth(), scrHeight - sk_right.getHeight(), Graphics.TOP | Graphics.LEFT);
    }
    /**
     * Pulse offset for the arrows, 0 to 15, moved by updateArrowPosX; right arrows move right by
     * it and left arrows move left.
     */
    private int arrowDeltaPosX = 0;
    /**
     * Width of phase_circle cached by init(PHASE_SELECTION); half of it places the locked-phase
     * bomb icon inside the circle.
     */
    private int selection_circle_width;

    /**
     * Each map image has a normal and a highlighted version, and only the selected map uses the
     * highlighted one.
     */
    private void drawMapSelection(Graphics g) {
        int fixXmap1 = 0;
        int fixXmap2 = 0;
        int fixXmap3 = 0;
        int fixXmap4 = 0;

        g.setColor(0, 0, 0);
        g.fillRect(0, 0, scrWidth, scrHeight);
        if (menuBackground != null) {
            g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            // Without the grid image, lines are drawn by drawGrid at 23 px spacing.
            drawGrid(g, 23, 23);
        }
        switch (optionSelected) {
            case 0:
                g.drawImage(map1_selected, 20 + fixXmap1, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(map2, 132 + fixXmap2, 0, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(map3, 130 + fixXmap3, 0, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(mapBonus, 192 + fixXmap4, 0, Graphics.TOP | Graphics.HCENTER);
                break;
            case 1:
                g.drawImage(map1, 20 + fixXmap1, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(map2_selected, 132 + fixXmap2, 0, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(map3, 130 + fixXmap3, 0, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(mapBonus, 192 + fixXmap4, 0, Graphics.TOP | Graphics.HCENTER);
                break;
            case 2:
                g.drawImage(map1, 20 + fixXmap1, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(map2, 132 + fixXmap2, 0, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(map3_selected, 130 + fixXmap3, 0, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(mapBonus, 192 + fixXmap4, 0, Graphics.TOP | Graphics.HCENTER);
                break;
            case 3:
                g.drawImage(map1, 20 + fixXmap1, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(map2, 132 + fixXmap2, 0, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(map3, 130 + fixXmap3, 0, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(mapBonus_selected, 192 + fixXmap4, 0, Graphics.TOP | Graphics.HCENTER);
                break;
        }
        // The arrows show only the directions updateMapSelection can still move: no right arrow on
        // map 3, no left arrow on map 0.
        if (optionSelected != 3) {
            g.drawImage(arrow_right, 225 + arrowDeltaPosX, scrHeight / 2, Graphics.RIGHT | Graphics.VCENTER);
        }
        if (optionSelected != 0) {
            g.drawImage(arrow_left, 15 - arrowDeltaPosX, scrHeight / 2, Graphics.LEFT | Graphics.VCENTER);
        }
        g.drawImage(sk_left, 0, scrHeight - sk_left.getHeight(), Graphics.TOP | Graphics.LEFT);
        g.drawImage(sk_right, scrWidth - sk_right.getWidth(), scrHeight - sk_right.getHeight(), Graphics.TOP | Graphics.LEFT);
    }
    /**
     * Per-row unlock flags for the phase screen: 1 means the row can be played. Set by CheckPhases
     * and reset by init(PHASE_SELECTION).
     */
    private int phase1, phase2, phase3, phaseBoss;
    private final int BLOCKED;
    private final int ACTIVE;
    /**
     * Total deactivated bombs each row needs on the current map; filled in by CheckBombsNeeded.
     */
    private int bombs_needed_phase1, bombs_needed_phase2, bombs_needed_phase3, bombs_needed_phaseBoss;
    /**
     * Holds one character of Game.boss_list while the boss row is drawn.
     */
    private String checkBoss = "";

    /**
     * Rows 0 to 3 sit at y = 64, 128, 192 and 256. Unlocked rows show the map's saved "n / 4" bomb
     * board, alternating left (x 51) and right (x 189). Locked rows show the number of bombs
     * needed, and the boss row shows on, completed, grey or locked.
     */
    private void drawPhaseSelection(Graphics g) {
        int sbox_margen_x = 0;
        int fixYBombsYouGet = 0;
        int fixYBombsYouNeed = 0;
        int fixY = 0;
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, scrWidth, scrHeight);
        if (menuBackground != null) {
            g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            drawGrid(g, 46, 46);
        }
        g.drawImage(phase_bar, (scrWidth >> 1), 0, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(logo_metro, 10, 10, Graphics.TOP | Graphics.LEFT);
        g.drawImage(total_bombs_hud, scrWidth - 10, 10, Graphics.TOP | Graphics.RIGHT);
        // Total deactivated bombs, centred on the HUD image at the top right.
        FntManager.DrawFont(g, FNT_BIG, "" + Game.total_bombs_deactivated, scrWidth - 10 - (total_bombs_hud.getWidth() >> 1), 10 + (total_bombs_hud.getHeight() >> 1) - 6 + fixY, Graphics.BASELINE | Graphics.HCENTER, -1);
        // The ring only marks rows 0 to 2; on the boss row the selection is shown by drawing
        // boss_on instead.
        if (activePhases > 0) {
            g.setColor(0xFFFFFF);
            switch (optionSelected) {
                case 0:
                    g.drawImage(selection_circle, (scrWidth >> 1), 64, Graphics.TOP | Graphics.HCENTER);
                    break;
                case 1:
                    g.drawImage(selection_circle, (scrWidth >> 1), 128, Graphics.TOP | Graphics.HCENTER);
                    break;
                case 2:
                    g.drawImage(selection_circle, (scrWidth >> 1), 192, Graphics.TOP | Graphics.HCENTER);
                    break;
            }
        }
        for (int i = 0; i < 4; i++) {
            switch (map_selected) {
                case 0:
                    switch (i) {
                        case 0:
                            // Row 0's plain circle is left out only when the selection ring covers
                            // it; with activePhases 0 no ring is drawn, so the circle is drawn as
                            // usual.
                            if (i != optionSelected || activePhases == 0) {
                                g.drawImage(phase_circle, (scrWidth >> 1), 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                            }

                            if (phase1 == 1) {
                                // A board with fewer than 4 of its 4 bombs is drawn red, and a
                                // full one uses the normal board.
                                if (SavedData.getBombsLevel(Game.map11_bombs_deactivated) < 4) {
                                    g.drawImage(bombs_red_board, 51 + sbox_margen_x, 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                } else {
                                    g.drawImage(bombs_board, 51 + sbox_margen_x, 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                }

                                FntManager.DrawFont(g, FNT_BIG, "" + SavedData.getBombsLevel(Game.map11_bombs_deactivated) + " / " + 4, 51 + sbox_margen_x, 64 * (i + 1) + (boardHeight >> 1) - 3 + fixYBombsYouGet + fixY, Graphics.HCENTER | Graphics.VCENTER, -1);
                            } else {
                                // Locked rows show the bomb icon and bombs_needed_phase1, the
                                // threshold from CheckBombsNeeded, placed half a circle width
                                // down.
                                g.drawImage(bombs_needed, (scrWidth >> 1), 64 * (i + 1) + (selection_circle_width >> 1), Graphics.TOP | Graphics.HCENTER);
                                FntManager.DrawFont(g, FNT_BIG, "" + bombs_needed_phase1, (scrWidth >> 1), 64 * (i + 1) + (selection_circle_width >> 1) - 3 + fixY + fixYBombsYouNeed, Graphics.BASELINE | Graphics.HCENTER, -1);
                            }
                            break;
                        case 1:
                            if (i != optionSelected) {
                                g.drawImage(phase_circle, (scrWidth >> 1), 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                            }
                            if (phase2 == 1) {
                                if (SavedData.getBombsLevel(Game.map12_bombs_deactivated) < 4) {
                                    g.drawImage(bombs_red_board, 189 - sbox_margen_x, 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                } else {
                                    g.drawImage(bombs_board, 189 - sbox_margen_x, 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                }

                                FntManager.DrawFont(g, FNT_BIG, "" + SavedData.getBombsLevel(Game.map12_bombs_deactivated) + " / " + 4, 189 - sbox_margen_x, 64 * (i + 1) + (boardHeight >> 1) - 3 + fixYBombsYouGet + fixY, Graphics.HCENTER | Graphics.VCENTER, -1);
                            } else {
                                g.drawImage(bombs_needed, (scrWidth >> 1), 64 * (i + 1) + (selection_circle_width >> 1), Graphics.TOP | Graphics.HCENTER);
                                FntManager.DrawFont(g, FNT_BIG, "" + bombs_needed_phase2, (scrWidth >> 1), 64 * (i + 1) + (selection_circle_width >> 1) - 3 + fixY + fixYBombsYouNeed, Graphics.BASELINE | Graphics.HCENTER, -1);
                            }
                            break;
                        case 2:
                            if (i != optionSelected) {
                                g.drawImage(phase_circle, (scrWidth >> 1), 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                            }
                            if (phase3 == 1) {
                                if (SavedData.getBombsLevel(Game.map13_bombs_deactivated) < 4) {
                                    g.drawImage(bombs_red_board, 51 + sbox_margen_x, 64 * (i + 1) + fixY, Graphics.TOP | Graphics.HCENTER);
                                } else {
                                    g.drawImage(bombs_board, 51 + sbox_margen_x, 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                }

                                FntManager.DrawFont(g, FNT_BIG, "" + SavedData.getBombsLevel(Game.map13_bombs_deactivated) + " / " + 4, 51 + sbox_margen_x, 64 * (i + 1) + (boardHeight >> 1) - 3 + fixYBombsYouGet + fixY, Graphics.HCENTER | Graphics.VCENTER, -1);
                            } else {
                                g.drawImage(bombs_needed, (scrWidth >> 1), 64 * (i + 1) + (selection_circle_width >> 1), Graphics.TOP | Graphics.HCENTER);
                                FntManager.DrawFont(g, FNT_BIG, "" + bombs_needed_phase3, (scrWidth >> 1), 64 * (i + 1) + (selection_circle_width >> 1) - 3 + fixY + fixYBombsYouNeed, Graphics.BASELINE | Graphics.HCENTER, -1);
                            }
                            break;
                        case 3:
                            // An unlocked boss shows boss_on when selected. Otherwise
                            // Game.boss_list decides: a '1' at index map_selected + 1 (here index
                            // 1) shows the green completed image, anything else the grey one.
                            if (phaseBoss == 1) {
                                if (i == optionSelected) {
                                    g.drawImage(boss_on, (scrWidth >> 1), 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                } else {
                                    checkBoss = "" + Game.boss_list.charAt(1);
                                    if (checkBoss.equals("1")) {
                                        g.drawImage(boss_completed, (scrWidth >> 1), 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                    } else {
                                        g.drawImage(boss_off, (scrWidth >> 1), 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                    }

                                }
                            } else {
                                g.drawImage(boss_locked, (scrWidth >> 1), 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                            }
                            break;
                    }
                    break;
                case 1:
                    switch (i) {
                        case 0:
                            if (i != optionSelected || activePhases == 0) {
                                g.drawImage(phase_circle, (scrWidth >> 1), 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                            }

                            if (phase1 == 1) {
                                if (SavedData.getBombsLevel(Game.map21_bombs_deactivated) < 4) {
                                    g.drawImage(bombs_red_board, 51 + sbox_margen_x, 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                } else {
                                    g.drawImage(bombs_board, 51 + sbox_margen_x, 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                }

                                FntManager.DrawFont(g, FNT_BIG, "" + SavedData.getBombsLevel(Game.map21_bombs_deactivated) + " / " + 4, 51 + sbox_margen_x, 64 * (i + 1) + (boardHeight >> 1) - 3 + fixYBombsYouGet + fixY, Graphics.HCENTER | Graphics.VCENTER, -1);
                            } else {
                                g.drawImage(bombs_needed, (scrWidth >> 1), 64 * (i + 1) + (selection_circle_width >> 1), Graphics.TOP | Graphics.HCENTER);
                                FntManager.DrawFont(g, FNT_BIG, "" + bombs_needed_phase1, (scrWidth >> 1), 64 * (i + 1) + (selection_circle_width >> 1) - 3 + fixY + fixYBombsYouNeed, Graphics.BASELINE | Graphics.HCENTER, -1);
                            }
                            break;
                        case 1:
                            if (i != optionSelected) {
                                g.drawImage(phase_circle, (scrWidth >> 1), 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                            }
                            if (phase2 == 1) {
                                if (SavedData.getBombsLevel(Game.map22_bombs_deactivated) < 4) {
                                    g.drawImage(bombs_red_board, 189 - sbox_margen_x, 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                } else {
                                    g.drawImage(bombs_board, 189 - sbox_margen_x, 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                }

                                FntManager.DrawFont(g, FNT_BIG, "" + SavedData.getBombsLevel(Game.map22_bombs_deactivated) + " / " + 4, 189 - sbox_margen_x, 64 * (i + 1) + (boardHeight >> 1) - 3 + fixYBombsYouGet + fixY, Graphics.HCENTER | Graphics.VCENTER, -1);
                            } else {
                                g.drawImage(bombs_needed, (scrWidth >> 1), 64 * (i + 1) + (selection_circle_width >> 1), Graphics.TOP | Graphics.HCENTER);
                                FntManager.DrawFont(g, FNT_BIG, "" + bombs_needed_phase2, (scrWidth >> 1), 64 * (i + 1) + (selection_circle_width >> 1) - 3 + fixY + fixYBombsYouNeed, Graphics.BASELINE | Graphics.HCENTER, -1);
                            }
                            break;
                        case 2:
                            if (i != optionSelected) {
                                g.drawImage(phase_circle, (scrWidth >> 1), 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                            }
                            if (phase3 == 1) {
                                if (SavedData.getBombsLevel(Game.map23_bombs_deactivated) < 4) {
                                    g.drawImage(bombs_red_board, 51 + sbox_margen_x, 64 * (i + 1) + fixY, Graphics.TOP | Graphics.HCENTER);
                                } else {
                                    g.drawImage(bombs_board, 51 + sbox_margen_x, 64 * (i + 1) + fixY, Graphics.TOP | Graphics.HCENTER);
                                }

                                FntManager.DrawFont(g, FNT_BIG, "" + SavedData.getBombsLevel(Game.map23_bombs_deactivated) + " / " + 4, 51 + sbox_margen_x, 64 * (i + 1) + (boardHeight >> 1) - 3 + fixYBombsYouGet, Graphics.HCENTER | Graphics.VCENTER, -1);
                            } else {
                                g.drawImage(bombs_needed, (scrWidth >> 1), 64 * (i + 1) + (selection_circle_width >> 1) + fixY, Graphics.TOP | Graphics.HCENTER);
                                FntManager.DrawFont(g, FNT_BIG, "" + bombs_needed_phase3, (scrWidth >> 1), 64 * (i + 1) + (selection_circle_width >> 1) - 3 + fixY + fixYBombsYouNeed, Graphics.BASELINE | Graphics.HCENTER, -1);
                            }
                            break;
                        case 3:
                            if (phaseBoss == 1) {
                                if (i == optionSelected) {
                                    g.drawImage(boss_on, (scrWidth >> 1), 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                } else {
                                    checkBoss = "" + Game.boss_list.charAt(2);
                                    if (checkBoss.equals("1")) {
                                        g.drawImage(boss_completed, (scrWidth >> 1), 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                    } else {
                                        g.drawImage(boss_off, (scrWidth >> 1), 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                    }
                                }
                            } else {
                                g.drawImage(boss_locked, (scrWidth >> 1), 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                            }
                            break;
                    }
                    break;
                case 2:
                    switch (i) {
                        case 0:
                            if (i != optionSelected || activePhases == 0) {
                                g.drawImage(phase_circle, (scrWidth >> 1), 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                            }

                            if (phase1 == 1) {
                                if (SavedData.getBombsLevel(Game.map31_bombs_deactivated) < 4) {
                                    g.drawImage(bombs_red_board, 51 + sbox_margen_x, 64 * (i + 1) + fixY, Graphics.TOP | Graphics.HCENTER);
                                } else {
                                    g.drawImage(bombs_board, 51 + sbox_margen_x, 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                }

                                FntManager.DrawFont(g, FNT_BIG, "" + SavedData.getBombsLevel(Game.map31_bombs_deactivated) + " / " + 4, 51 + sbox_margen_x, 64 * (i + 1) + (boardHeight >> 1) - 3 + fixYBombsYouGet + fixY, Graphics.HCENTER | Graphics.VCENTER, -1);
                            } else {
                                g.drawImage(bombs_needed, (scrWidth >> 1), 64 * (i + 1) + (selection_circle_width >> 1), Graphics.TOP | Graphics.HCENTER);
                                FntManager.DrawFont(g, FNT_BIG, "" + bombs_needed_phase1, (scrWidth >> 1), 64 * (i + 1) + (selection_circle_width >> 1) - 3 + fixY + fixYBombsYouNeed, Graphics.BASELINE | Graphics.HCENTER, -1);
                            }
                            break;
                        case 1:
                            if (i != optionSelected) {
                                g.drawImage(phase_circle, (scrWidth >> 1), 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                            }
                            if (phase2 == 1) {
                                if (SavedData.getBombsLevel(Game.map32_bombs_deactivated) < 4) {
                                    g.drawImage(bombs_red_board, 189 - sbox_margen_x, 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                } else {
                                    g.drawImage(bombs_board, 189 - sbox_margen_x, 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                }

                                FntManager.DrawFont(g, FNT_BIG, "" + SavedData.getBombsLevel(Game.map32_bombs_deactivated) + " / " + 4, 189 - sbox_margen_x, 64 * (i + 1) + (boardHeight >> 1) - 3 + fixYBombsYouGet + fixY, Graphics.HCENTER | Graphics.VCENTER, -1);
                            } else {
                                g.drawImage(bombs_needed, (scrWidth >> 1), 64 * (i + 1) + (selection_circle_width >> 1), Graphics.TOP | Graphics.HCENTER);
                                FntManager.DrawFont(g, FNT_BIG, "" + bombs_needed_phase2, (scrWidth >> 1), 64 * (i + 1) + (selection_circle_width >> 1) - 3 + fixY + fixYBombsYouNeed, Graphics.BASELINE | Graphics.HCENTER, -1);
                            }
                            break;
                        case 2:
                            if (i != optionSelected) {
                                g.drawImage(phase_circle, (scrWidth >> 1), 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                            }
                            if (phase3 == 1) {
                                if (SavedData.getBombsLevel(Game.map33_bombs_deactivated) < 4) {
                                    g.drawImage(bombs_red_board, 51 + sbox_margen_x, 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                } else {
                                    g.drawImage(bombs_board, 51 + sbox_margen_x, 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                }

                                FntManager.DrawFont(g, FNT_BIG, "" + SavedData.getBombsLevel(Game.map33_bombs_deactivated) + " / " + 4, 51 + sbox_margen_x, 64 * (i + 1) + (boardHeight >> 1) - 3 + fixYBombsYouGet + fixY, Graphics.HCENTER | Graphics.VCENTER, -1);
                            } else {
                                g.drawImage(bombs_needed, (scrWidth >> 1), 64 * (i + 1) + (selection_circle_width >> 1), Graphics.TOP | Graphics.HCENTER);
                                FntManager.DrawFont(g, FNT_BIG, "" + bombs_needed_phase3, (scrWidth >> 1), 64 * (i + 1) + (selection_circle_width >> 1) - 3 + fixY + fixYBombsYouNeed, Graphics.BASELINE | Graphics.HCENTER, -1);
                            }
                            break;
                        case 3:
                            if (phaseBoss == 1) {
                                if (i == optionSelected) {
                                    g.drawImage(boss_on, (scrWidth >> 1), 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                } else {
                                    checkBoss = "" + Game.boss_list.charAt(3);
                                    if (checkBoss.equals("1")) {
                                        g.drawImage(boss_completed, (scrWidth >> 1), 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                    } else {
                                        g.drawImage(boss_off, (scrWidth >> 1), 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                    }
                                }
                            } else {
                                g.drawImage(boss_locked, (scrWidth >> 1), 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                            }
                            break;
                    }
                    break;
                case 3:
                    switch (i) {
                        case 0:
                            if (i != optionSelected || activePhases == 0) {
                                g.drawImage(phase_circle, (scrWidth >> 1), 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                            }

                            if (phase1 == 1) {
                                if (SavedData.getBombsLevel(Game.mapbonus1_bombs_deactivated) < 4) {
                                    g.drawImage(bombs_red_board, 51 + sbox_margen_x, 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                } else {
                                    g.drawImage(bombs_board, 51 + sbox_margen_x, 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                }
                                FntManager.DrawFont(g, FNT_BIG, "" + SavedData.getBombsLevel(Game.mapbonus1_bombs_deactivated) + " / " + 4, 51 + sbox_margen_x, 64 * (i + 1) + (boardHeight >> 1) - 3 + fixYBombsYouGet + fixY, Graphics.HCENTER | Graphics.VCENTER, -1);
                            } else {
                                g.drawImage(bombs_needed, (scrWidth >> 1), 64 * (i + 1) + (selection_circle_width >> 1), Graphics.TOP | Graphics.HCENTER);
                                FntManager.DrawFont(g, FNT_BIG, "" + bombs_needed_phase1, (scrWidth >> 1), 64 * (i + 1) + (selection_circle_width >> 1) - 3 + fixY + fixYBombsYouNeed, Graphics.BASELINE | Graphics.HCENTER, -1);
                            }
                            break;
                        case 1:
                            if (i != optionSelected) {
                                g.drawImage(phase_circle, (scrWidth >> 1), 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                            }
                            if (phase2 == 1) {
                                if (SavedData.getBombsLevel(Game.mapbonus2_bombs_deactivated) < 4) {
                                    g.drawImage(bombs_red_board, 189 - sbox_margen_x, 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                } else {
                                    g.drawImage(bombs_board, 189 - sbox_margen_x, 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                }
                                FntManager.DrawFont(g, FNT_BIG, "" + SavedData.getBombsLevel(Game.mapbonus2_bombs_deactivated) + " / " + 4, 189 - sbox_margen_x, 64 * (i + 1) + (boardHeight >> 1) - 3 + fixYBombsYouGet + fixY, Graphics.HCENTER | Graphics.VCENTER, -1);
                            } else {
                                g.drawImage(bombs_needed, (scrWidth >> 1), 64 * (i + 1) + (selection_circle_width >> 1), Graphics.TOP | Graphics.HCENTER);
                                FntManager.DrawFont(g, FNT_BIG, "" + bombs_needed_phase2, (scrWidth >> 1), 64 * (i + 1) + (selection_circle_width >> 1) - 3 + fixY + fixYBombsYouNeed, Graphics.BASELINE | Graphics.HCENTER, -1);
                            }
                            break;
                        case 2:
                            if (i != optionSelected) {
                                g.drawImage(phase_circle, (scrWidth >> 1), 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                            }
                            if (phase3 == 1) {
                                if (SavedData.getBombsLevel(Game.mapbonus3_bombs_deactivated) < 4) {
                                    g.drawImage(bombs_red_board, 51 + sbox_margen_x, 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                } else {
                                    g.drawImage(bombs_board, 51 + sbox_margen_x, 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                }

                                FntManager.DrawFont(g, FNT_BIG, "" + SavedData.getBombsLevel(Game.mapbonus3_bombs_deactivated) + " / " + 4, 51 + sbox_margen_x, 64 * (i + 1) + (boardHeight >> 1) - 3 + fixYBombsYouGet + fixY, Graphics.HCENTER | Graphics.VCENTER, -1);
                            } else {
                                g.drawImage(bombs_needed, (scrWidth >> 1), 64 * (i + 1) + (selection_circle_width >> 1), Graphics.TOP | Graphics.HCENTER);
                                FntManager.DrawFont(g, FNT_BIG, "" + bombs_needed_phase3, (scrWidth >> 1), 64 * (i + 1) + (selection_circle_width >> 1) - 3 + fixY + fixYBombsYouNeed, Graphics.BASELINE | Graphics.HCENTER, -1);
                            }
                            break;
                        case 3:
                            if (phaseBoss == 1) {
                                if (i == optionSelected) {
                                    g.drawImage(boss_on, (scrWidth >> 1), 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                } else {
                                    // The bonus map reads bonus_boss_defeated instead of
                                    // Game.boss_list.
                                    if (bonus_boss_defeated == 1) {
                                        g.drawImage(boss_completed, (scrWidth >> 1), 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                    } else {
                                        g.drawImage(boss_off, (scrWidth >> 1), 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                                    }
                                }
                            } else {
                                g.drawImage(boss_locked, (scrWidth >> 1), 64 * (i + 1), Graphics.TOP | Graphics.HCENTER);
                            }
                            break;
                    }
                    break;
            }
        }
        if (!SP.TouchDevice) {
            g.drawImage(sk_left, 0, scrHeight - sk_left.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        g.drawImage(sk_right, scrWidth - sk_right.getWidth(), scrHeight - sk_right.getHeight(), Graphics.TOP | Graphics.LEFT);



    }

    /**
     * Fills a flat colour instead of drawBackground, so neither rain nor scrolling appears over a
     * paused game.
     */
    private void drawPause(Graphics g) {
        g.setColor(0x7A6D67);
        g.fillRect(0, 0, scrWidth, scrHeight);

        if (!showAdvertExitPause) {
            drawHeader(g, SP.languageArray[39]);
            if (SndManager.ms_bSound) {
                // Three rows centred at 115, 160 and 205: resume (30), sound on or off (9 or 10),
                // and quit (14).
                drawButtons(g, 3, new String[]{SP.languageArray[30], SP.languageArray[9], SP.languageArray[14]});
            } else {
                drawButtons(g, 3, new String[]{SP.languageArray[30], SP.languageArray[10], SP.languageArray[14]});
            }
            // Row 1 is the middle row at y 160; updateTouchSoundPause uses the same band for its
            // left and right zones.
            if (optionSelected == 1) {
                g.drawImage(arrow_right, 225 + arrowDeltaPosX, (scrHeight >> 1), Graphics.RIGHT | Graphics.VCENTER);
                g.drawImage(arrow_left, 15 - arrowDeltaPosX, (scrHeight >> 1), Graphics.LEFT | Graphics.VCENTER);
            }
        } else {
            try {
                drawHeader(g, SP.languageArray[14]);

                // The quit question, string 40, under header 14, with the left softkey to confirm.
                FntManager.DrawFontInRectangle(g, FNT_NORMAL, new String[]{SP.languageArray[40]}, scrWidth >> 1, scrHeight >> 1, scrWidth - (scrWidth >> 3), 20, Graphics.HCENTER, 2, SP.languageArray[40].length(), true);
                g.drawImage(sk_left, 0, scrHeight - sk_left.getHeight(), Graphics.TOP | Graphics.LEFT);
            } catch (Exception e) {
            }
        }
        g.drawImage(sk_right, scrWidth - sk_right.getWidth(), scrHeight - sk_right.getHeight(), Graphics.TOP | Graphics.LEFT);

    }

    /**
     * Header 36 and a wrapped message 37; updateGameCompleted handles leaving.
     */
    private void drawGameCompleted(Graphics g) {
        drawBackground(g);
        drawHeader(g, SP.languageArray[36]);
        FntManager.DrawFontInRectangle(g, FNT_NORMAL, new String[]{SP.languageArray[37]}, scrWidth >> 1, scrHeight >> 1, scrWidth - (scrWidth >> 3), 20, Graphics.HCENTER, 2, SP.languageArray[37].length(), true);
    }
    /*
     *
     * Function: void drawHeader( Graphics g, String _text )
     *
     * Purpose: Draw the title band of the menu with the given text
     */
    private void drawHeader(Graphics g, String _text) {
        int fixY = 0;
        int fixk500 = 0;

        g.setColor(0xFCC300);
        // Yellow frame from y 12 with height 42, then a blue band at y 17 with height 32, so 5 px
        // of frame shows above and below. The text is centred at y 33.
        g.fillRect(0, 17 - headerBorderSize, scrWidth, 32 + (headerBorderSize << 1));

        g.setColor(0x00517C);
        g.fillRect(0, 17, scrWidth, 32);

        // Both branches give y 33, because fixY and fixk500 are both 0.
        if (Define.iLanguage < 4) {
            drawString(g, FNT_NORMAL, _text, (scrWidth >> 1), 33 - fixY, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
        } else {
            drawString(g, FNT_NORMAL, _text, (scrWidth >> 1), 33 + fixk500, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
        }
    }

    /**
     * Loads the images the given screen needs. Shared pieces (background, button parts, softkeys)
     * are often loaded only when still null, while screen-specific ones are reloaded. Afterwards
     * it clears all key and touch input, so presses from the previous screen do not carry over.
     */
    public void loadMenuGFX(int _iState) {

        switch (_iState) {
            case LOGO:
                try {
                    // A load failure is only printed; logoRenrolia then stays null for the LOGO
                    // draw.
                    logoRenrolia = Image.createImage("/renrolia.png");
                } catch (IOException ex) {
                    System.out.println("Error cargando LOGO");
                }
                break;
            case ASKSOUND:
                try {
                    try {
                        if (menuBackground == null) {
                            menuBackground = Image.createImage("/bg_menu.png");
                        }
                    } catch (Exception e) {
                        System.out.println("Fondo de ASKSOUND no encontrado.");
                    }

                    sk_left = Image.createImage("/sk_left.png");
                    if (box_left == null || box_center == null || box_left_off == null) {
                        box_left = Image.createImage("/box_left.png");
                        // The right end of each button is a mirrored copy of the left end, passed
                        // through Gfx.makeAlplha after mirroring.
                        box_right = Image.createImage(box_left, 0, 0, box_left.getWidth(), box_left.getHeight(), Sprite.TRANS_MIRROR);
                        box_right = Gfx.makeAlplha(box_right);
                        box_center = Image.createImage("/box_center.png");

                        box_left_off = Image.createImage("/box_left_off.png");
                        box_right_off = Image.createImage(box_left_off, 0, 0, box_left.getWidth(), box_left.getHeight(), Sprite.TRANS_MIRROR);
                        box_right_off = Gfx.makeAlplha(box_right_off);
                        box_center_off = Image.createImage("/box_center_off.png");

                    }
                } catch (Exception ex) {
                    System.out.println("Error cargando Asksound");
                }
                break;
            case MAIN_MENU:
                try {
                    try {
                        if (menuBackground == null) {
                            menuBackground = Image.createImage("/bg_menu.png");
                        }
                    } catch (Exception e) {
                        System.out.println("Fondo no encontrado.");
                    }
                    // The title image is optional: drawMainMenu skips it when it is null.
                    if (titulo == null) {
                        try {
                            titulo = Image.createImage("/titulo.png");
                        } catch (Exception e) {
                            System.out.println("Imágen del título no encontrada.");
                        }

                    }
                    if (box_left == null || box_center == null || box_center_off == null) {
                        box_left = Image.createImage("/box_left.png");
                        box_right = Image.createImage(box_left, 0, 0, box_left.getWidth(), box_left.getHeight(), Sprite.TRANS_MIRROR);
                        box_right = Gfx.makeAlplha(box_right);
                        box_center = Image.createImage("/box_center.png");
                        box_left_off = Image.createImage("/box_left_off.png");
                        box_right_off = Image.createImage(box_left_off, 0, 0, box_left_off.getWidth(), box_left_off.getHeight(), Sprite.TRANS_MIRROR);
                        box_right_off = Gfx.makeAlplha(box_right_off);
                        box_center_off = Image.createImage("/box_center_off.png");
                    }
                    if (sk_right == null) {
                        sk_right = Image.createImage("/sk_back.png");
                    }
                    if (sk_left == null) {
                        sk_left = Image.createImage("/sk_left.png");
                    }
                    if (sk_exit == null) {
                        sk_exit = Image.createImage("/sk_exit.png");
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                break;
            case OPTIONS:
                try {
                    try {
                        if (menuBackground == null) {
                            menuBackground = Image.createImage("/bg_menu.png");
                        }
                    } catch (Exception e) {
                        System.out.println("Fondo de Opciones no encontrado.");
                    }
                    if (box_left == null || box_center == null) {
                        box_left = Image.createImage("/box_left.png");
                        box_right = Image.createImage(box_left, 0, 0, box_left.getWidth(), box_left.getHeight(), Sprite.TRANS_MIRROR);
                        box_right = Gfx.makeAlplha(box_right);
                        box_center = Image.createImage("/box_center.png");
                        box_left_off = Image.createImage("/box_left_off.png");
                        box_right_off = Image.createImage(box_left_off, 0, 0, box_left_off.getWidth(), box_left_off.getHeight(), Sprite.TRANS_MIRROR);
                        box_right_off = Gfx.makeAlplha(box_right_off);
                        box_center_off = Image.createImage("/box_center_off.png");

                    }
                    // Left arrows are likewise mirrored from the right-arrow image rather than
                    // loaded.
                    arrow_right = Image.createImage("/arrow_right.png");
                    arrow_left = Image.createImage(arrow_right, 0, 0, arrow_right.getWidth(), arrow_right.getHeight(), Sprite.TRANS_MIRROR);
                    arrow_left = Gfx.makeAlplha(arrow_left);
                    sk_right = Image.createImage("/sk_back.png");
                    sk_left = Image.createImage("/sk_left.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                break;
            case EXIT:

                try {
                    try {
                        if (menuBackground == null) {
                            menuBackground = Image.createImage("/bg_menu.png");
                        }
                    } catch (Exception e) {
                        System.out.println("Fondo de EXIT no encontrado.");
                    }
                    if (box_left == null || box_center == null) {
                        box_left = Image.createImage("/box_left.png");
                        box_right = Image.createImage(box_left, 0, 0, box_left.getWidth(), box_left.getHeight(), Sprite.TRANS_MIRROR);
                        box_right = Gfx.makeAlplha(box_right);
                        box_center = Image.createImage("/box_center.png");
                        box_left_off = Image.createImage("/box_left_off.png");
                        box_right_off = Image.createImage(box_left_off, 0, 0, box_left_off.getWidth(), box_left_off.getHeight(), Sprite.TRANS_MIRROR);
                        box_right_off = Gfx.makeAlplha(box_right_off);
                        box_center_off = Image.createImage("/box_center_off.png");

                    }
                    if (sk_left == null) {
                        sk_left = Image.createImage("/sk_left.png");
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                break;
            case LANGUAGE:

                try {
                    try {
                        if (menuBackground == null) {
                            menuBackground = Image.createImage("/bg_menu.png");
                        }
                    } catch (Exception e) {
                        System.out.println("Fondo de LANGUAGE no encontrado.");
                    }
                    if (box_left == null || box_center == null) {
                        box_left = Image.createImage("/box_left.png");
                        box_right = Image.createImage(box_left, 0, 0, box_left.getWidth(), box_left.getHeight(), Sprite.TRANS_MIRROR);
                        box_right = Gfx.makeAlplha(box_right);
                        box_center = Image.createImage("/box_center.png");
                        box_left_off = Image.createImage("/box_left_off.png");
                        box_right_off = Image.createImage(box_left_off, 0, 0, box_left_off.getWidth(), box_left_off.getHeight(), Sprite.TRANS_MIRROR);
                        box_right_off = Gfx.makeAlplha(box_right_off);
                        box_center_off = Image.createImage("/box_center_off.png");
                    }

                    sk_right = Image.createImage("/sk_back.png");
                    sk_left = Image.createImage("/sk_left.png");
                    arrow_right = Image.createImage("/arrow_right.png");
                    arrow_left = Image.createImage(arrow_right, 0, 0, arrow_right.getWidth(), arrow_right.getHeight(), Sprite.TRANS_MIRROR);
                    arrow_left = Gfx.makeAlplha(arrow_left);
                } catch (IOException ex) {

                }
                break;
            case ABOUT:
                try {
                    arrow_right = Image.createImage("/arrow_right.png");
                    arrow_left = Image.createImage(arrow_right, 0, 0, arrow_right.getWidth(), arrow_right.getHeight(), Sprite.TRANS_MIRROR);
                    try {
                        if (menuBackground == null) {
                            menuBackground = Image.createImage("/bg_menu.png");
                        }
                        arrow_left = Gfx.makeAlplha(arrow_left);
                    } catch (Exception e) {
                        System.out.println("Fondo de ABOUT no encontrado.");
                    }

                    sk_right = Image.createImage("/sk_back.png");
                } catch (IOException ex) {
                }
                break;
            case HOWTOPLAY:
                try {
                    try {
                        if (menuBackground == null) {
                            menuBackground = Image.createImage("/bg_menu.png");
                        }
                    } catch (Exception e) {
                        System.out.println("Fondo de HOW TO PLAY no encontrado.");
                    }
                    sk_right = Image.createImage("/sk_back.png");
                    arrow_right = Image.createImage("/arrow_right.png");
                    arrow_left = Image.createImage(arrow_right, 0, 0, arrow_right.getWidth(), arrow_right.getHeight(), Sprite.TRANS_MIRROR);
                    arrow_left = Gfx.makeAlplha(arrow_left);
                } catch (IOException ex) {
                }
                break;
            case CONTINUE:
                try {
                    try {
                        if (menuBackground == null) {
                            menuBackground = Image.createImage("/bg_menu.png");
                        }
                    } catch (Exception e) {
                        System.out.println("Fondo no encontrado.");
                    }
                    if (box_left == null || box_center == null) {
                        box_left = Image.createImage("/box_left.png");
                        box_right = Image.createImage(box_left, 0, 0, box_left.getWidth(), box_left.getHeight(), Sprite.TRANS_MIRROR);
                        box_right = Gfx.makeAlplha(box_right);
                        box_center = Image.createImage("/box_center.png");
                        box_left_off = Image.createImage("/box_left_off.png");
                        box_right_off = Image.createImage(box_left_off, 0, 0, box_left_off.getWidth(), box_left_off.getHeight(), Sprite.TRANS_MIRROR);
                        box_right_off = Gfx.makeAlplha(box_right_off);
                        box_center_off = Image.createImage("/box_center_off.png");
                    }

                    sk_right = Image.createImage("/sk_back.png");
                    sk_left = Image.createImage("/sk_left.png");
                } catch (IOException ex) {
                }
                break;
            case CHARACTER_SELECTION:
                try {
                    try {
                        // Grey copies of both portraits are made from the colour images for the
                        // unselected look.
                        jax_selected = Image.createImage("/jax_selected.png");
                        hal_selected = Image.createImage("/hal_selected.png");
                        jax_deselected = Gfx.makeBlackAndWhite(jax_selected);
                        hal_deselected = Gfx.makeBlackAndWhite(hal_selected);

                    } catch (Exception e) {
                        // If either portrait fails to load, character 0 is chosen and saved, and
                        // the screen jumps to MAP_SELECTION. The early return skips the input
                        // reset at the end of this method.
                        System.out.println("Solo está disponible Jax :_(");
                        Game.character_selected = 0;
                        SP.pressFire = false;
                        SP.sk_left = false;
                        SavedData.SaveData(2);
                        SP.changeState(MAP_SELECTION, true);
                        return;
                    }
                    try {
                        // Always replaces the shared menuBackground with the character backdrop
                        // and its mirror; if this fails, drawCharacterSelection uses a gradient.
                        menuBackground = Image.createImage("/fondo_chars.png");
                        menuBackground_right = Image.createImage(menuBackground, 0, 0, menuBackground.getWidth(), menuBackground.getHeight(), Sprite.TRANS_MIRROR);
                    } catch (Exception e) {
                    }
                    sk_right = Image.createImage("/sk_house.png");
                } catch (IOException ex) {
                }
                break;
            case MAP_SELECTION:
                try {
                    try {
                        // The grid replaces menuBackground; on failure the old background remains.
                        menuBackground = Image.createImage("/grid.png");
                    } catch (Exception e) {
                        System.out.println("Rejilla no encontrada. Se dibujará por software.");
                    }

                    map1_selected = Image.createImage("/mapa1_selected.png");
                    map2_selected = Image.createImage("/mapa2_selected.png");
                    map3_selected = Image.createImage("/mapa3_selected.png");

                    // SP.info_sended 1 loads the blocked version of the bonus map images.
                    if (SP.info_sended == 1)
                    {
                        mapBonus_selected = Image.createImage("/mapa_bonus_blocked_selected.png");
                        mapBonus = Image.createImage("/mapa_bonus_blocked.png");
                    } else {
                        mapBonus_selected = Image.createImage("/mapa_bonus_selected.png");
                        mapBonus = Image.createImage("/mapa_bonus.png");
                    }
                    map1 = Image.createImage("/mapa1.png");
                    map2 = Image.createImage("/mapa2.png");
                    map3 = Image.createImage("/mapa3.png");
                    arrow_right = Image.createImage("/arrow_right.png");
                    arrow_left = Image.createImage(arrow_right, 0, 0, arrow_right.getWidth(), arrow_right.getHeight(), Sprite.TRANS_MIRROR);
                    arrow_left = Gfx.makeAlplha(arrow_left);
                    sk_right = Image.createImage("/sk_house.png");

                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                break;
            case PHASE_SELECTION:
                try {
                    try {
                        menuBackground = Image.createImage("/grid.png");
                    } catch (Exception e) {
                        System.out.println("Rejilla no encontrada. Se dibujará por software.");
                    }
                    sk_right = Image.createImage("/sk_back.png");
                    if (sk_left == null) {
                        sk_left = Image.createImage("/sk_left.png");
                    }
                    logo_metro = Image.createImage("/fases/logo_metro.png");
                    total_bombs_hud = Image.createImage("/fases/total_bombs.png");
                    selection_circle = Image.createImage("/fases/phase_selected.png");
                    bombs_needed = Image.createImage("/fases/mini_tnt.png");
                    bombs_board = Image.createImage("/fases/bombs_board.png");
                    bombs_red_board = Image.createImage("/fases/bombs_red_board.png");
                    // Circle, line and boss images depend on map_selected, so it must be set
                    // before this state loads. The grey and green boss versions are made from
                    // boss_on.
                    switch (map_selected) {
                        case 0:
                            phase_circle = Image.createImage("/fases/m1.png");
                            phase_bar = Image.createImage("/fases/linea1.png");
                            boss_on = Image.createImage("/fases/boss1.png");
                            boss_off = Gfx.makeBlackAndWhite(boss_on);
                            boss_locked = Image.createImage("/fases/boss1_locked.png");
                            boss_completed = Gfx.makeGreen(boss_on);
                            break;
                        case 1:
                            phase_circle = Image.createImage("/fases/m2.png");
                            phase_bar = Image.createImage("/fases/linea2.png");
                            boss_on = Image.createImage("/fases/boss2.png");
                            boss_off = Gfx.makeBlackAndWhite(boss_on);
                            boss_locked = Image.createImage("/fases/boss2_locked.png");
                            boss_completed = Gfx.makeGreen(boss_on);
                            break;
                        case 2:
                            phase_circle = Image.createImage("/fases/m3.png");
                            phase_bar = Image.createImage("/fases/linea3.png");
                            boss_on = Image.createImage("/fases/boss_generico.png");
                            boss_off = Gfx.makeBlackAndWhite(boss_on);
                            boss_locked = Image.createImage("/fases/boss3_locked.png");
                            boss_completed = Gfx.makeGreen(boss_on);
                            break;
                        case 3:
                            phase_circle = Image.createImage("/fases/m4.png");
                            phase_bar = Image.createImage("/fases/linea4.png");
                            boss_on = Image.createImage("/fases/boss4.png");
                            boss_off = Gfx.makeBlackAndWhite(boss_on);
                            boss_locked = Image.createImage("/fases/boss4_locked.png");
                            boss_completed = Gfx.makeGreen(boss_on);
                            break;
                    }

                } catch (IOException ex) {
                }
                break;
            case PAUSE:
                try {
                    if (box_left == null || box_center == null) {
                        box_left = Image.createImage("/box_left.png");
                        box_right = Image.createImage(box_left, 0, 0, box_left.getWidth(), box_left.getHeight(), Sprite.TRANS_MIRROR);
                        box_right = Gfx.makeAlplha(box_right);
                        box_center = Image.createImage("/box_center.png");
                        box_left_off = Image.createImage("/box_left_off.png");
                        box_right_off = Image.createImage(box_left_off, 0, 0, box_left_off.getWidth(), box_left_off.getHeight(), Sprite.TRANS_MIRROR);
                        box_right_off = Gfx.makeAlplha(box_right_off);
                        box_center_off = Image.createImage("/box_center_off.png");
                    }
                    arrow_right = Image.createImage("/arrow_right.png");
                    arrow_left = Image.createImage(arrow_right, 0, 0, arrow_right.getWidth(), arrow_right.getHeight(), Sprite.TRANS_MIRROR);
                    arrow_left = Gfx.makeAlplha(arrow_left);
                    sk_right = Image.createImage("/sk_back.png");
                    if (sk_left == null) {
                        sk_left = Image.createImage("/sk_left.png");
                    }
                } catch (IOException ex) {
                }
                break;
            case GAME_COMPLETED:
                try {
                    if (menuBackground == null) {
                        menuBackground = Image.createImage("/bg_menu.png");
                    }
                } catch (IOException ex) {
                }
                break;
        }
        // Runs for every state except the CHARACTER_SELECTION fallback, and also when botonGUI
        // loads the button images mid-draw.
        SP.resetControls();
        if (SP.TouchDevice) {
            SP.resetTouch();
        }

    }

    /**
     * Releases the menu images and stops the rain, then asks for garbage collection. sk_left,
     * sk_right and selection_circle are not released, so the touch handlers that read their sizes
     * keep working.
     */
    public void deleteMenuGFX() {
        logoRenrolia = null;
        menuBackground = null;
        sk_exit = null;
        box_left = null;
        box_right = null;
        box_center = null;
        box_left_off = null;
        box_right_off = null;
        box_center_off = null;
        titulo = null;
        present = null;
        jax_selected = null;
        hal_selected = null;
        if (rain != null) {
            rain.emit = false;
        }
        map1_selected = null;
        map2_selected = null;
        map3_selected = null;
        mapBonus_selected = null;
        map1 = null;
        map2 = null;
        map3 = null;
        mapBonus = null;
        arrow_right = null;
        arrow_left = null;
        phase_bar = null;
        logo_metro = null;
        total_bombs_hud = null;
        phase_circle = null;
        boss_on = null;
        bombs_needed = null;
        bombs_board = null;
        bombs_red_board = null;
        menuBackground_right = null;
        jax_deselected = null;
        hal_deselected = null;
        boss_off = null;
        boss_locked = null;
        boss_completed = null;
        System.gc();
    }

    /**
     * Count of unlocked rows on the phase screen; the cursor limit, the ring drawing and the touch
     * hit tests all read it.
     */
    public static int activePhases = 0;

    /**
     * Counts how many of the current map's four thresholds Game.total_bombs_deactivated reaches.
     * For example, with 5 bombs on map 0 (0, 2, 5, 6), phases 1 to 3 unlock, the boss stays locked
     * and activePhases is 3.
     */
    private void CheckPhases() {
        activePhases = 0;
        CheckBombsNeeded();
        if (map_selected == 0) {
            // On map 0, phase 1 is unlocked without a check; its threshold is 0 anyway.
            phase1 = 1;
            activePhases++;
            if (Game.total_bombs_deactivated >= bombs_needed_phase2) {
                phase2 = 1;
                activePhases++;
            }
            if (Game.total_bombs_deactivated >= bombs_needed_phase3) {
                phase3 = 1;
                activePhases++;
            }
            if (Game.total_bombs_deactivated >= bombs_needed_phaseBoss) {
                phaseBoss = 1;
                activePhases++;
            }
        } else {
            if (Game.total_bombs_deactivated >= bombs_needed_phase1) {
                phase1 = 1;
                activePhases++;
            }
            if (Game.total_bombs_deactivated >= bombs_needed_phase2) {
                phase2 = 1;
                activePhases++;
            }
            if (Game.total_bombs_deactivated >= bombs_needed_phase3) {
                phase3 = 1;
                activePhases++;
            }
            if (Game.total_bombs_deactivated >= bombs_needed_phaseBoss) {
                phaseBoss = 1;
                activePhases++;
            }
        }

    }

    /**
     * Thresholds per map, in increasing order, which keeps the unlocked rows a block from row 0.
     * Map 1 with 12 bombs, for instance, unlocks phases 1 and 2 (9 and 12) but not 15 or 16.
     */
    private void CheckBombsNeeded() {
        switch (map_selected) {
            case 0:
                bombs_needed_phase1 = 0;
                bombs_needed_phase2 = 2;
                bombs_needed_phase3 = 5;
                bombs_needed_phaseBoss = 6;
                break;
            case 1:
                bombs_needed_phase1 = 9;
                bombs_needed_phase2 = 12;
                bombs_needed_phase3 = 15;
                bombs_needed_phaseBoss = 16;
                break;
            case 2:
                bombs_needed_phase1 = 20;
                bombs_needed_phase2 = 24;
                bombs_needed_phase3 = 29;
                bombs_needed_phaseBoss = 35;
                break;
            case 3: //MAPA BONUS;
                bombs_needed_phase1 = 0;
                bombs_needed_phase2 = 15;
                bombs_needed_phase3 = 29;
                bombs_needed_phaseBoss = 33;
                break;
        }
    }

    // Draws a grid of lines when the grid image is not available
    private void drawGrid(Graphics g, int _iSeparationX, int _iSeparationY) {
        // Lines start one spacing in from the edge. With spacing 23 on a 240-wide screen, 240 / 23
        // + 1 = 11 vertical lines are drawn, at x = 23 up to 253.
        g.setColor(0x1D5F7D);
        for (int i = 0; i < scrWidth / _iSeparationX + 1; i++) {
            g.drawLine(_iSeparationX * (i + 1), 0, _iSeparationX * (i + 1), scrHeight);
        }
        for (int i = 0; i < scrHeight / _iSeparationY + 1; i++) {
            g.drawLine(0, _iSeparationY * (i + 1), scrWidth, _iSeparationY * (i + 1));
        }
    }

    private void updateArrowPosX() {
        // Counts 0 to 15 and then jumps back to 0, so the arrow pulse repeats every 16 update
        // calls.
        if (arrowDeltaPosX >= 15) {
            arrowDeltaPosX = 0;
        } else {
            arrowDeltaPosX++;
        }
    }

    /**
     * Wipes the saved progress: the chosen character, every map and phase bomb counter, the total,
     * the boss flags and the game-completed marker. It then runs Game.bufferBombs and writes slot
     * 2, so the wipe is stored at once.
     */
    private void ResetData() {
        Game.character_selected = -1;
        Game.map11_bombs_deactivated = 0;
        Game.map12_bombs_deactivated = 0;
        Game.map13_bombs_deactivated = 0;
        Game.map21_bombs_deactivated = 0;
        Game.map22_bombs_deactivated = 0;
        Game.map23_bombs_deactivated = 0;
        Game.map31_bombs_deactivated = 0;
        Game.map32_bombs_deactivated = 0;
        Game.map33_bombs_deactivated = 0;
        Game.mapbonus1_bombs_deactivated = 0;
        Game.mapbonus2_bombs_deactivated = 0;
        Game.mapbonus3_bombs_deactivated = 0;
        Game.total_bombs_deactivated = 0;
        // After this reset the characters at indexes 1 to 3 are '0', so drawPhaseSelection shows
        // no map boss as completed.
        Game.boss_list = "1000";
        Game.msg_game_completed_showed = -1;
        bonus_boss_defeated = 0;
        Game.bufferBombs();
        SavedData.SaveData(2);
    }

    /**
     * Draws one button frame: a left end, tiled centre pieces and a right end around a centred
     * text width. The bright pieces are used only when the button is selected and blink is on.
     */
    private void botonGUI(Graphics g, int _textPosX, int _textPosY, int _textWidth, boolean _selected) {
        if (box_center_off == null) {
            // If the button images are missing, they are loaded here mid-draw through the ASKSOUND
            // branch of loadMenuGFX.
            loadMenuGFX(ASKSOUND);
        }
        // Works out once the widest button that fits between two end pieces: 240 - 2 * end width.
        // boxWidth is also the clip inset used by drawString.
        if (maxWidthButtom == 0 && box_left != null) {
            maxWidthButtom = scrWidth - (box_left.getWidth() << 1);
            boxWidth = box_left.getWidth();
        }
        // Only this method's copy of the width is clamped; drawButtons passes its own unclamped
        // width on to drawString.
        if (_textWidth >= maxWidthButtom) {
            _textWidth = maxWidthButtom;
        }
        if (_selected) {
            if (blink) {
                g.drawImage(box_left, _textPosX - (_textWidth >> 1), _textPosY, Graphics.RIGHT | Graphics.VCENTER);
                // Tiles are added until they cover the width. For example, width 120 with 16 px
                // tiles draws 8 tiles (j = 0 to 7), ending at 128, and the right end is drawn at
                // +60.
                for (int j = 0; j * box_tile_width < _textWidth; j++) {
                    g.drawImage(box_center, (_textPosX - (_textWidth >> 1)) + (j * box_tile_width), _textPosY, Graphics.LEFT | Graphics.VCENTER);
                }
                g.drawImage(box_right, _textPosX + (_textWidth >> 1), _textPosY, Graphics.LEFT | Graphics.VCENTER);
            } else if (!blink) {
                g.drawImage(box_left_off, _textPosX - (_textWidth >> 1), _textPosY, Graphics.RIGHT | Graphics.VCENTER);
                for (int j = 0; j * box_tile_width < _textWidth; j++) {
                    g.drawImage(box_center_off, (_textPosX - (_textWidth >> 1)) + (j * box_tile_width), _textPosY, Graphics.LEFT | Graphics.VCENTER);
                }
                g.drawImage(box_right_off, _textPosX + (_textWidth >> 1), _textPosY, Graphics.LEFT | Graphics.VCENTER);
            }
        } else {
            g.drawImage(box_left_off, _textPosX - (_textWidth >> 1), _textPosY, Graphics.RIGHT | Graphics.VCENTER);
            for (int j = 0; j * box_tile_width < _textWidth; j++) {
                g.drawImage(box_center_off, (_textPosX - (_textWidth >> 1)) + (j * box_tile_width), _textPosY, Graphics.LEFT | Graphics.VCENTER);
            }
            g.drawImage(box_right_off, _textPosX + (_textWidth >> 1), _textPosY, Graphics.LEFT | Graphics.VCENTER);
        }
    }

    /**
     * Draws the sky in the top half and a dark fill in the bottom half, then a scrolling image or
     * a gradient, then the rain.
     */
    private void drawBackground(Graphics g) {
        //Draw fixed sky
        g.setColor(SP.colorAzul);
        g.fillRect(0, 0, scrWidth, scrHeight / 2);

        g.setColor(0x0E0E2A);
        g.fillRect(0, scrHeight / 2, scrWidth, scrHeight / 2);

        //Scrolling background
        if (menuBackground != null) {
            // Two copies of the image placed side by side, bottom edge at y 320, make the scroll
            // seamless.
            g.drawImage(menuBackground, posScrollX, 320, Graphics.BOTTOM | Graphics.LEFT);
            g.drawImage(menuBackground, posScrollX + scrWidth, 320, Graphics.BOTTOM | Graphics.LEFT);
        } else {
            drawGradientBackground(g, 0xFF202080, 0, 0, 0, scrWidth, scrHeight, 32);
        }
        if (rain != null) {
            if (rain.emit) {
                rain.draw(g);
            }
        }
        // Scrolling moves one pixel per draw call and wraps at -240 back to 0, where the second
        // copy lines up exactly with the first.
        posScrollX--;
        if (posScrollX <= -scrWidth) {
            posScrollX = 0;
        }
    }
    /**
     * Vertical distance between button centres; half of it (22) is the offset used for even
     * numbers of rows.
     */
    private static int btnsSpace = 45;

    /*
     * Lineal Interpolation
     * int a = valor inicial
     * int b = valor final
     * int c = valor 0..100
     */
    private int lerp(int a, int b, int c) {
        // c outside 0 to 100 returns an end value unchanged.
        if (c < 0) {
            return a;
        }
        if (c > 100) {
            return b;
        }

        // Adding 1 when moving upward stops the integer result from stalling. With a 119, b 120, c
        // 20, the plain formula gives (9520 + 2400) / 100 = 119; with a raised to 120 it gives
        // 120. Division truncates toward zero, so a = -59 gives -2320 / 100 = -23.
        if (a < b) {
            a++;
        }
        int value = (a * (100 - c) + (b * c)) / 100;

        return value;
    }

    public static void drawGradientBackground(Graphics g, int color1, int color2, int x, int y, int width, int height,
            int steps) {
        // Splits the height into steps bands of equal size. For 320 px and 32 steps each band is
        // 10 px, and any remainder is covered by the extra 30 px on the last band.
        int stepSize = height / steps;
        int[] color1RGB = {color1 >> 16 & 0xff, color1 >> 8 & 0xff, color1 & 0xff};
        int[] color2RGB = {color2 >> 16 & 0xff, color2 >> 8 & 0xff, color2 & 0xff};
        // Per-step colour change in 16.16 fixed point. For a channel going from 32 to 0 over 32
        // steps, the step is (-32 << 16) / 32 = -65536, so at i = 16 the channel is 32 + (-1048576
        // >> 16) = 16.
        int[] colorCalc = {((color2RGB[0] - color1RGB[0]) << 16) / steps, ((color2RGB[1] - color1RGB[1]) << 16) / steps,
            ((color2RGB[2] - color1RGB[2]) << 16) / steps};
        g.setColor(color1);
        // Fills the whole fixed 240x320 area with color1 first, whatever x, y, width and height
        // were passed.
        g.fillRect(0, 0, 240, 320);
        for (int i = 0; i < steps; i++) {
            // Each channel goes back into bits 16, 8 and 0; the source channels were masked with
            // 0xff, so higher bits of the input colours are dropped.
            g.setColor((color1RGB[0] + ((i * colorCalc[0]) >> 16)) << 16 | (color1RGB[1] + ((i * colorCalc[1]) >> 16)) << 8
                    | (color1RGB[2] + ((i * colorCalc[2]) >> 16)));
            if (i != steps - 1) {
                g.fillRect(x, y + i * stepSize, width, stepSize);
            } else {
                g.fillRect(x, y + i * stepSize, width, stepSize + 30);
            }
        }
    }

    /*
     *
     * Function: int lerpRGB( int a, int b, int c )
     *
     * Purpose: Linear interpolation for RGB
     *
     * int a: value 1 RGB
     * int b: value 2 RGB
     * int c: 0%-100%
     */
    private int lerpRGB(int a, int b, int c) {
        // c outside 0 to 100 returns a colour unchanged, without splitting it into channels.
        if (c < 0) {
            return a;
        }
        if (c > 100) {
            return b;
        }
        // Each 8-bit channel is interpolated on its own by lerp, so lerp's upward step adjustment
        // applies per channel.
        int R = lerp((a & 0xff0000) >>> 16, (b & 0xff0000) >>> 16, c);
        int G = lerp((a & 0xff00) >>> 8, (b & 0xff00) >>> 8, c);
        int B = lerp(a & 0xff, b & 0xff, c);
        return R << 16 | G << 8 | B;
    }

    private int randomShake(int numero, boolean entero) {
        // Zero or negative ranges return 0 without calling SP.getRandom.
        if (numero <= 0) {
            return 0;
        }

        int i = SP.getRandom(numero);
        if (entero) {
            // With entero set, a second SP.getRandom call replaces the first value, and its
            // absolute value is returned.
            i = Math.abs(SP.getRandom(numero));
        }
        return i;
    }

    public void getScreenWidth() {
        // Fixed size, not read from the device; the layout throughout assumes 240x320 (for example
        // x 225 and 15 for arrows and y 160 for mid screen).
        scrWidth = 240;
    }

    public void getScreenHeight() {
        scrHeight = 320;
    }

    /**
     * Size of one box_center tile, cached by init for tiling buttons and for the touch hit height
     * in drawButtons.
     */
    private static int box_tile_width;
    private static int box_tile_heigh;
    /**
     * Public and static, so every button drawn in the same frame shares one blink phase.
     */
    public static boolean blink = false;
    private int time;
    private int blink_delay;
    private int textPosX1;
    private int textPosX2;
    private int textPosX3;
    private int textPosX4;
    private int textPosX5;
    private int posScrollX;

    /**
     * Lays out one to five buttons centred on y 160, 45 px apart, each sliding in from its own
     * textPosX. A button is at least 120 px wide (half the screen) or as wide as its FNT_BIG text.
     * On touch devices each button is also hit-tested.
     */
    private void drawButtons(Graphics g, int _numberOfOptions, String[] _texts) {
        try {
            int textPosY = 0, textWidth = 0;
            int mod_text = 0;
            // For language ids 3, 4 and 5, labels are moved down by a quarter of the current font
            // height.
            if (Define.iLanguage == 5 || Define.iLanguage == 3 || Define.iLanguage == 4) {
                mod_text = g.getFont().getHeight() / 4;
            }
            // Switches blink whenever more than blink_delay ms have passed since the last switch,
            // so the selected button flashes on and off every 300 ms.
            if (blink && (int) System.currentTimeMillis() - time > blink_delay) {
                blink = false;
                time = (int) System.currentTimeMillis();
            } else if (!blink && (int) System.currentTimeMillis() - time > blink_delay) {
                blink = true;
                time = (int) System.currentTimeMillis();
            }
            // On touch devices blink is forced on, so a highlighted button stays bright.
            if (SP.TouchDevice) {
                blink = true;
            }
            switch (_numberOfOptions) {
                case 1:
                    // A single button is drawn straight from the bright images, without botonGUI,
                    // so it neither blinks nor changes with the selection.
                    textPosY = (scrHeight >> 1);
                    textWidth = FntManager.StringWidth(FNT_BIG, _texts[0]);
                    if (textWidth < scrWidth >> 1) {
                        textWidth = scrWidth >> 1;
                    }
                    g.drawImage(box_left, textPosX1 - (textWidth >> 1), textPosY, Graphics.RIGHT | Graphics.VCENTER);
                    for (int j = 0; j * box_tile_width < textWidth; j++) {
                        g.drawImage(box_center, (textPosX1 - (textWidth >> 1)) + (j * box_tile_width), textPosY, Graphics.LEFT | Graphics.VCENTER);
                    }
                    g.drawImage(box_right, textPosX1 + (textWidth >> 1), textPosY, Graphics.LEFT | Graphics.VCENTER);
                    drawString(g, FNT_BIG, _texts[0], textPosX1, textPosY + mod_text, Graphics.HCENTER | Graphics.VCENTER, -1, textWidth, 1);
                    // On the language screen the button shows the language name and is not a tap
                    // target; updateTouchLanguage handles its taps.
                    if (SP.TouchDevice && SP.iState != LANGUAGE) {
                        checkButtom(g, textPosX1 - (textWidth >> 1), textPosY - (box_tile_heigh >> 1), textWidth, box_tile_heigh, 1);
                    }
                    break;
                case 2:
                    for (int i = 0; i < _numberOfOptions; i++) {
                        switch (i) {
                            case 0:
                                // With two rows the centres are 160 - 22 = 138 and 160 + 22 = 182.
                                textPosY = (scrHeight >> 1) - (btnsSpace >> 1);
                                textWidth = FntManager.StringWidth(FNT_BIG, _texts[i]);
                                if (textWidth < scrWidth >> 1) {
                                    textWidth = scrWidth >> 1;
                                }
                                // On a touch device with no finger down, the selection is set to
                                // -2 so no button is highlighted until one is touched.
                                if (SP.modoTouch && !SP.isFingerInTouch) {
                                    optionSelected = -2;
                                }
                                if (optionSelected == i) {
                                    botonGUI(g, textPosX1, textPosY, textWidth, true);
                                } else {
                                    botonGUI(g, textPosX1, textPosY, textWidth, false);
                                }
                                drawString(g, FNT_BIG, _texts[i], textPosX1, textPosY + mod_text, Graphics.HCENTER | Graphics.VCENTER, -1, textWidth, 1);
                                if (SP.TouchDevice) {
                                    checkButtom(g, textPosX1 - (textWidth >> 1), textPosY - (box_tile_heigh >> 1), textWidth, box_tile_heigh, i);
                                }
                                break;
                            case 1:
                                textPosY = (scrHeight >> 1) + (btnsSpace >> 1);
                                textWidth = FntManager.StringWidth(FNT_BIG, _texts[i]);
                                if (textWidth < scrWidth >> 1) {
                                    textWidth = scrWidth >> 1;
                                }
                                if (SP.modoTouch && !SP.isFingerInTouch) {
                                    optionSelected = -2;
                                }
                                if (optionSelected == i) {
                                    botonGUI(g, textPosX2, textPosY, textWidth, true);
                                } else {
                                    botonGUI(g, textPosX2, textPosY, textWidth, false);
                                }
                                drawString(g, FNT_BIG, _texts[i], textPosX2, textPosY + mod_text, Graphics.HCENTER | Graphics.VCENTER, -1, textWidth, 2);
                                if (SP.TouchDevice) {
                                    checkButtom(g, textPosX1 - (textWidth >> 1), textPosY - (box_tile_heigh >> 1), textWidth, box_tile_heigh, i);
                                }
                                break;

                        }

                    }
                    break;
                case 3:
                    for (int i = 0; i < _numberOfOptions; i++) {
                        switch (i) {
                            case 0:
                                // With three rows the centres are 115, 160 and 205.
                                textPosY = (scrHeight >> 1) - btnsSpace;
                                textWidth = FntManager.StringWidth(FNT_BIG, _texts[i]);
                                if (textWidth < scrWidth >> 1) {
                                    textWidth = scrWidth >> 1;
                                }
                                if (SP.modoTouch && !SP.isFingerInTouch) {
                                    optionSelected = -2;
                                }
                                if (optionSelected == i) {
                                    botonGUI(g, textPosX1, textPosY, textWidth, true);
                                } else {
                                    botonGUI(g, textPosX1, textPosY, textWidth, false);
                                }
                                drawString(g, FNT_BIG, _texts[i], textPosX1, textPosY + mod_text, Graphics.HCENTER | Graphics.VCENTER, -1, textWidth, 1);
                                if (SP.TouchDevice) {
                                    checkButtom(g, textPosX1 - (textWidth >> 1), textPosY - (box_tile_heigh >> 1), textWidth, box_tile_heigh, i);
                                }
                                break;
                            case 1:
                                textPosY = (scrHeight >> 1);
                                textWidth = FntManager.StringWidth(FNT_BIG, _texts[i]);
                                if (textWidth < scrWidth >> 1) {
                                    textWidth = scrWidth >> 1;
                                }
                                if (SP.modoTouch && !SP.isFingerInTouch) {
                                    optionSelected = -2;
                                }
                                if (optionSelected == i) {
                                    botonGUI(g, textPosX2, textPosY, textWidth, true);
                                } else {
                                    botonGUI(g, textPosX2, textPosY, textWidth, false);
                                }
                                drawString(g, FNT_BIG, _texts[i], textPosX2, textPosY + mod_text, Graphics.HCENTER | Graphics.VCENTER, -1, textWidth, 2);
                                if (SP.TouchDevice) {
                                    checkButtom(g, textPosX1 - (textWidth >> 1), textPosY - (box_tile_heigh >> 1), textWidth, box_tile_heigh, i);
                                }
                                break;
                            case 2:
                                textPosY = (scrHeight >> 1) + btnsSpace;
                                textWidth = FntManager.StringWidth(FNT_BIG, _texts[i]);
                                if (textWidth < scrWidth >> 1) {
                                    textWidth = scrWidth >> 1;
                                }
                                if (SP.modoTouch && !SP.isFingerInTouch) {
                                    optionSelected = -2;
                                }
                                if (optionSelected == i) {
                                    botonGUI(g, textPosX3, textPosY, textWidth, true);
                                } else {
                                    botonGUI(g, textPosX3, textPosY, textWidth, false);
                                }
                                drawString(g, FNT_BIG, _texts[i], textPosX3, textPosY + mod_text, Graphics.HCENTER | Graphics.VCENTER, -1, textWidth, 3);
                                if (SP.TouchDevice) {
                                    checkButtom(g, textPosX1 - (textWidth >> 1), textPosY - (box_tile_heigh >> 1), textWidth, box_tile_heigh, i);
                                }
                                break;

                        }

                    }
                    break;
                case 4:
                    for (int i = 0; i < _numberOfOptions; i++) {
                        switch (i) {
                            case 0:
                                // With four rows the centres are 160 - 22 - 45 = 93, then 138, 182
                                // and 227.
                                textPosY = (scrHeight >> 1) - (btnsSpace >> 1) - btnsSpace;
                                textWidth = FntManager.StringWidth(FNT_BIG, _texts[i]);
                                if (textWidth < scrWidth >> 1) {
                                    textWidth = scrWidth >> 1;
                                }
                                if (SP.modoTouch && !SP.isFingerInTouch) {
                                    optionSelected = -2;
                                }
                                if (optionSelected == i) {
                                    botonGUI(g, textPosX1, textPosY, textWidth, true);
                                } else {
                                    botonGUI(g, textPosX1, textPosY, textWidth, false);
                                }
                                drawString(g, FNT_BIG, _texts[i], textPosX1, textPosY + mod_text, Graphics.HCENTER | Graphics.VCENTER, -1, textWidth, 1);
                                if (SP.TouchDevice) {
                                    checkButtom(g, textPosX1 - (textWidth >> 1), textPosY - (box_tile_heigh >> 1), textWidth, box_tile_heigh, i);
                                }
                                break;
                            case 1:

                                textPosY = (scrHeight >> 1) - (btnsSpace >> 1);
                                textWidth = FntManager.StringWidth(FNT_BIG, _texts[i]);
                                if (textWidth < scrWidth >> 1) {
                                    textWidth = scrWidth >> 1;
                                }
                                if (SP.modoTouch && !SP.isFingerInTouch) {
                                    optionSelected = -2;
                                }
                                if (optionSelected == i) {
                                    botonGUI(g, textPosX2, textPosY, textWidth, true);
                                } else {
                                    botonGUI(g, textPosX2, textPosY, textWidth, false);
                                }
                                drawString(g, FNT_BIG, _texts[i], textPosX2, textPosY + mod_text, Graphics.HCENTER | Graphics.VCENTER, -1, textWidth, 2);
                                if (SP.TouchDevice) {
                                    checkButtom(g, textPosX1 - (textWidth >> 1), textPosY - (box_tile_heigh >> 1), textWidth, box_tile_heigh, i);
                                }
                                break;
                            case 2:
                                textPosY = (scrHeight >> 1) + (btnsSpace >> 1);
                                textWidth = FntManager.StringWidth(FNT_BIG, _texts[i]);
                                if (textWidth < scrWidth >> 1) {
                                    textWidth = scrWidth >> 1;
                                }
                                if (SP.modoTouch && !SP.isFingerInTouch) {
                                    optionSelected = -2;
                                }
                                if (optionSelected == i) {
                                    botonGUI(g, textPosX3, textPosY, textWidth, true);
                                } else {
                                    botonGUI(g, textPosX3, textPosY, textWidth, false);
                                }
                                drawString(g, FNT_BIG, _texts[i], textPosX3, textPosY + mod_text, Graphics.HCENTER | Graphics.VCENTER, -1, textWidth, 3);
                                if (SP.TouchDevice) {
                                    checkButtom(g, textPosX1 - (textWidth >> 1), textPosY - (box_tile_heigh >> 1), textWidth, box_tile_heigh, i);
                                }
                                break;
                            case 3:
                                textPosY = (scrHeight >> 1) + (btnsSpace >> 1) + btnsSpace;
                                textWidth = FntManager.StringWidth(FNT_BIG, _texts[i]);
                                if (textWidth < scrWidth >> 1) {
                                    textWidth = scrWidth >> 1;
                                }
                                if (SP.modoTouch && !SP.isFingerInTouch) {
                                    optionSelected = -2;
                                }
                                if (optionSelected == i) {
                                    botonGUI(g, textPosX4, textPosY, textWidth, true);
                                } else {
                                    botonGUI(g, textPosX4, textPosY, textWidth, false);
                                }
                                drawString(g, FNT_BIG, _texts[i], textPosX4, textPosY + mod_text, Graphics.HCENTER | Graphics.VCENTER, -1, textWidth, 4);
                                if (SP.TouchDevice) {
                                    checkButtom(g, textPosX1 - (textWidth >> 1), textPosY - (box_tile_heigh >> 1), textWidth, box_tile_heigh, i);
                                }
                                break;

                        }

                    }
                    break;
                case 5:
                    for (int i = 0; i < _numberOfOptions; i++) {
                        switch (i) {
                            case 0:
                                // With five rows the centres are 70, 115, 160, 205 and 250.
                                textPosY = (scrHeight >> 1) - (btnsSpace << 1);
                                textWidth = FntManager.StringWidth(FNT_BIG, _texts[i]);
                                if (textWidth < scrWidth >> 1) {
                                    textWidth = scrWidth >> 1;
                                }
                                if (SP.modoTouch && !SP.isFingerInTouch) {
                                    optionSelected = -2;
                                }
                                if (optionSelected == i) {
                                    botonGUI(g, textPosX1, textPosY, textWidth, true);
                                } else {
                                    botonGUI(g, textPosX1, textPosY, textWidth, false);
                                }
                                drawString(g, FNT_BIG, _texts[i], textPosX1, textPosY + mod_text, Graphics.HCENTER | Graphics.VCENTER, -1, textWidth, 1);
                                if (SP.TouchDevice) {
                                    checkButtom(g, textPosX1 - (textWidth >> 1), textPosY - (box_tile_heigh >> 1), textWidth, box_tile_heigh, i);
                                }
                                break;
                            case 1:
                                textPosY = (scrHeight >> 1) - btnsSpace;
                                textWidth = FntManager.StringWidth(FNT_BIG, _texts[i]);
                                if (textWidth < scrWidth >> 1) {
                                    textWidth = scrWidth >> 1;
                                }
                                if (SP.modoTouch && !SP.isFingerInTouch) {
                                    optionSelected = -2;
                                }
                                if (optionSelected == i) {
                                    botonGUI(g, textPosX2, textPosY, textWidth, true);
                                } else {
                                    botonGUI(g, textPosX2, textPosY, textWidth, false);
                                }
                                drawString(g, FNT_BIG, _texts[i], textPosX2, textPosY + mod_text, Graphics.HCENTER | Graphics.VCENTER, -1, textWidth, 2);
                                if (SP.TouchDevice) {
                                    checkButtom(g, textPosX1 - (textWidth >> 1), textPosY - (box_tile_heigh >> 1), textWidth, box_tile_heigh, i);
                                }
                                break;
                            case 2:
                                textPosY = (scrHeight >> 1);
                                textWidth = FntManager.StringWidth(FNT_BIG, _texts[i]);
                                if (textWidth < scrWidth >> 1) {
                                    textWidth = scrWidth >> 1;
                                }
                                if (SP.modoTouch && !SP.isFingerInTouch) {
                                    optionSelected = -2;
                                }
                                if (optionSelected == i) {
                                    botonGUI(g, textPosX3, textPosY, textWidth, true);
                                } else {
                                    botonGUI(g, textPosX3, textPosY, textWidth, false);
                                }
                                drawString(g, FNT_BIG, _texts[i], textPosX3, textPosY + mod_text, Graphics.HCENTER | Graphics.VCENTER, -1, textWidth, 3);
                                if (SP.TouchDevice) {
                                    checkButtom(g, textPosX1 - (textWidth >> 1), textPosY - (box_tile_heigh >> 1), textWidth, box_tile_heigh, i);
                                }
                                break;
                            case 3:
                                textPosY = (scrHeight >> 1) + btnsSpace;
                                textWidth = FntManager.StringWidth(FNT_BIG, _texts[i]);
                                if (textWidth < scrWidth >> 1) {
                                    textWidth = scrWidth >> 1;
                                }
                                if (SP.modoTouch && !SP.isFingerInTouch) {
                                    optionSelected = -2;
                                }
                                if (optionSelected == i) {
                                    botonGUI(g, textPosX4, textPosY, textWidth, true);
                                } else {
                                    botonGUI(g, textPosX4, textPosY, textWidth, false);
                                }
                                if (SP.TouchDevice) {
                                    drawString(g, FNT_BIG, _texts[i], textPosX4 + mod_text, textPosY, Graphics.HCENTER | Graphics.VCENTER, -1, textWidth, 4);
                                }
                                break;
                            case 4:
                                textPosY = (scrHeight >> 1) + (btnsSpace << 1);
                                textWidth = FntManager.StringWidth(FNT_BIG, _texts[i]);
                                if (textWidth < scrWidth >> 1) {
                                    textWidth = scrWidth >> 1;
                                }
                                if (SP.modoTouch && !SP.isFingerInTouch) {
                                    optionSelected = -2;
                                }
                                if (optionSelected == i) {
                                    botonGUI(g, textPosX5, textPosY, textWidth, true);
                                } else {
                                    botonGUI(g, textPosX5, textPosY, textWidth, false);
                                }
                                if (SP.TouchDevice) {
                                    drawString(g, FNT_BIG, _texts[i], textPosX5, textPosY + mod_text, Graphics.HCENTER | Graphics.VCENTER, -1, textWidth, 5);
                                }
                                checkButtom(g, textPosX1 - (textWidth >> 1), textPosY - (box_tile_heigh >> 1), textWidth, box_tile_heigh, i);
                                break;
                        }

                    }
                    break;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Each call moves every button 20% of the way toward x 120. The first button goes from -60 to
     * -23 in one step: -60 is raised to -59, and (-59 * 80 + 120 * 20) / 100 = -23.
     */
    private void moveButtons() {
        textPosX1 = lerp(textPosX1, (scrWidth >> 1), 20);
        textPosX2 = lerp(textPosX2, (scrWidth >> 1), 20);
        textPosX3 = lerp(textPosX3, (scrWidth >> 1), 20);
        textPosX4 = lerp(textPosX4, (scrWidth >> 1), 20);
        textPosX5 = lerp(textPosX5, (scrWidth >> 1), 20);
    }
    /**
     * Softkey hit-box size, taken from the sk_left image the first time updateTouchSK finds it
     * loaded.
     */
    private static int softKeyWidth;
    private static int softKeyHeight;

    /**
     * Maps taps in the bottom corners to the softkey flags. The left softkey is active only in the
     * listed states; the right one is active on every screen that calls this.
     */
    private static void updateTouchSK() {
        if (softKeyWidth == 0 && sk_left != null) {
            softKeyWidth = sk_left.getWidth();
            softKeyHeight = sk_left.getHeight();
        }
        switch (SP.iState) {
            case API_ONLINE:
            case ACHIEVEMENT_FAIL:
            case CONTINUE:
            case CHARACTER_SELECTION:
            case MAP_SELECTION:
            case PAUSE:
                // A tap counts only while ms_touch_action is 1; setting it to 2 marks it used, so
                // one tap triggers once.
                if (SP.ms_iScreenTouched_X < softKeyWidth && SP.ms_iScreenTouched_Y > scrHeight - softKeyHeight && SP.ms_touch_action == 1) {
                    SP.sk_left = true;
                    SP.ms_touch_action = 2;
                }
                break;
        }
        if (SP.ms_iScreenTouched_X > scrWidth - softKeyWidth && SP.ms_iScreenTouched_Y > scrHeight - softKeyHeight && SP.ms_touch_action == 1) {
            SP.sk_right = true;
            SP.ms_touch_action = 2;
        }
    }

    /**
     * Tests whether the touch point lies strictly inside a button's rectangle. While it does, that
     * button becomes optionSelected; a fresh tap also sets pressFire and marks the finger as down,
     * which keeps drawButtons from setting the selection to -2.
     */
    private static void checkButtom(Graphics g, int _x, int _y, int _w, int _h, int _optionSelected) {
        if (SP.ms_iScreenTouched_X > _x && SP.ms_iScreenTouched_X < (_x + _w) && SP.ms_iScreenTouched_Y > _y && SP.ms_iScreenTouched_Y < (_y + _h)) {
            optionSelected = _optionSelected;
            if (SP.ms_touch_action == 1) {
                SP.pressFire = true;
                SP.ms_touch_action = 2;
                SP.isFingerInTouch = true;
            }

        }
    }
    /**
     * Scroll offsets for long labels, indexed by drawString's _id: 0 for headers and other text, 1
     * to 5 for button rows.
     */
    public static int[] deltaXtextButton = new int[6];
    /**
     * Shared by every screen, and by the static touch handlers that set it; -2 is the no-highlight
     * value drawButtons sets on touch devices.
     */
    public static int optionSelected = -1;

    /**
     * Draws text normally when it is narrower than 210 px. Wider text is clipped between the two
     * button ends and scrolls each frame by its slot in deltaXtextButton, wrapping when it leaves
     * the visible strip.
     */
    public void drawString(Graphics _g, int _iFontID, String _Frase, int _iPosX, int _iPosY, int _iAnchor, int _iChars, int _anchoTexto, int _id) {
        int fixY = 0;
        if (_anchoTexto < 210) {
            FntManager.DrawFont(_g, _iFontID, _Frase, _iPosX, _iPosY + fixY, _iAnchor, _iChars);
        } else {
            if (Define.iLanguage != 5) {
                // The clip runs from boxWidth to 240 - boxWidth and is reset to the full screen
                // right after drawing. While boxWidth is still 0, the clip covers the whole width.
                _g.setClip(boxWidth, 0, scrWidth - (boxWidth << 1), 320);

                FntManager.DrawFont(_g, _iFontID, _Frase, JavaMenu.deltaXtextButton[_id], _iPosY + fixY, Graphics.LEFT | Graphics.VCENTER, _iChars);

                _g.setClip(0, 0, scrWidth, scrHeight);//Restore clipping
                // Moves (60 * SP.dt) >> 10 pixels per frame. For example, dt 34 moves 2040 >> 10 =
                // 1 px, while dt 16 gives 960 >> 10 = 0, so the scroll does not advance that
                // frame.
                deltaXtextButton[_id] -= (60L * SP.dt) >> 10;

                // Once the text's right end passes the left clip edge, it restarts at the right
                // clip edge.
                if (deltaXtextButton[_id] + _anchoTexto < (boxWidth)) {
                    deltaXtextButton[_id] = scrWidth - boxWidth;
                }
            } else {
                // Language id 5, which updateLanguage reaches only when FntManager.ARABIC_SUPPORT
                // is set, scrolls to the right and restarts just off the left edge.
                _g.setClip(boxWidth, 0, scrWidth - (boxWidth << 1), 320);

                FntManager.DrawFont(_g, _iFontID, _Frase, JavaMenu.deltaXtextButton[_id], _iPosY + fixY, Graphics.LEFT | Graphics.VCENTER, _iChars);

                _g.setClip(0, 0, scrWidth, scrHeight);//Restore clipping
                deltaXtextButton[_id] += (60L * SP.dt) >> 10;

                if (deltaXtextButton[_id] > (scrWidth - boxWidth)) {
                    deltaXtextButton[_id] = boxWidth - _anchoTexto;
                }
            }
        }
    }
    /**
     * Both are computed once by botonGUI from box_left and reused by drawString for clipping.
     */
    public static int maxWidthButtom;
    public static int boxWidth;

    /**
     * Three zones on the band 160 ± softKeyHeight: x below 60 presses left, x above 180 presses
     * right, and the middle confirms with sk_left.
     */
    private static void updateTouchLanguage() {
        if (SP.ms_iScreenTouched_X < 60 && SP.ms_iScreenTouched_Y < 160 + softKeyHeight && SP.ms_iScreenTouched_Y > 160 - softKeyHeight && SP.ms_touch_action == 1) {
            SP.pressLeft = true;
            SP.ms_touch_action = 2;
        }
        if (SP.ms_iScreenTouched_X > 180 && SP.ms_iScreenTouched_Y < 160 + softKeyHeight && SP.ms_iScreenTouched_Y > 160 - softKeyHeight && SP.ms_touch_action == 1) {
            SP.pressRight = true;
            SP.ms_touch_action = 2;
        }
        if (SP.ms_iScreenTouched_X > 60 && SP.ms_iScreenTouched_X < 180 && SP.ms_iScreenTouched_Y < 160 + softKeyHeight && SP.ms_iScreenTouched_Y > 160 - softKeyHeight && SP.ms_touch_action == 1) {
            SP.sk_left = true;
            SP.ms_touch_action = 2;
        }
    }
    /**
     * Height of bombs_board cached by init(PHASE_SELECTION); half of it places the "n / 4" text
     * inside the board.
     */
    private static int boardHeight;

    /**
     * The x range 24 to 216 covers the portraits. Where the touch began, the upper half picks
     * character 0 and the lower half (above the softkey row) picks 1; each choice is saved to slot
     * 2 before going to MAP_SELECTION.
     */
    private static void updateTouchSelectPlayer() {
        try {
            if (SP.ms_iScreenTouched_X > 24 && SP.ms_iScreenTouched_X < 216 && SP.ms_iScreenOrigin_Y < 160 && SP.ms_touch_action == 1) {
                Game.character_selected = 0;
                SavedData.SaveData(2);
                SP.changeState(MAP_SELECTION, true);
            }
            if (SP.ms_iScreenTouched_X > 24 && SP.ms_iScreenTouched_X < 216 && SP.ms_iScreenOrigin_Y > 160 && SP.ms_iScreenOrigin_Y < 320 - sk_left.getHeight() && SP.ms_touch_action == 1) {
                Game.character_selected = 1;
                SavedData.SaveData(2);
                SP.changeState(MAP_SELECTION, true);
            }
        } catch (Exception e) {
            System.out.println("Error en táctil de elegir personaje");
        }
    }

   

    /**
     * A tap begun above the softkey row moves left on the left half (x below 120) and right on the
     * right half, which updateMapSelection then applies.
     */
    private static void updateTouchSelectMap() {
        try {

            if (SP.ms_iScreenTouched_X < 120 && SP.ms_iScreenOrigin_Y < 320 - sk_left.getHeight() && SP.ms_touch_action == 1) {
                SP.pressLeft = true;
                SP.ms_touch_action = 2;
            }
            if (SP.ms_iScreenTouched_X > 120 && SP.ms_iScreenOrigin_Y < 320 - sk_left.getHeight() && SP.ms_touch_action == 1) {
                SP.pressRight = true;
                SP.ms_touch_action = 2;
            }
        } catch (Exception e) {
            System.out.println("Error en táctil de elegir mapa");

        }
    }

    /**
     * The left and right thirds above the softkey row page the credits. In the middle column, a
     * touch begun in the softkey row presses down; any other middle touch presses up, because down
     * has already marked the touch as used.
     */
    private static void updateTouchAbout() {
        try {

            if (SP.ms_iScreenTouched_X < 60 && SP.ms_iScreenOrigin_Y < 320 - sk_left.getHeight() && SP.ms_touch_action == 1) {
                SP.pressLeft = true;
                SP.ms_touch_action = 2;
            }
            if (SP.ms_iScreenTouched_X > 180 && SP.ms_iScreenOrigin_Y < 320 - sk_left.getHeight() && SP.ms_touch_action == 1) {
                SP.pressRight = true;
                SP.ms_touch_action = 2;
            }
            if (SP.ms_iScreenTouched_X > 60 && SP.ms_iScreenTouched_X < 180 && SP.ms_iScreenOrigin_Y > 320 - sk_left.getHeight() && SP.ms_touch_action == 1) {
                SP.pressDown = true;
                SP.ms_touch_action = 2;
            }
            if (SP.ms_iScreenTouched_X > 60 && SP.ms_iScreenTouched_X < 180 && SP.ms_iScreenOrigin_Y < 320 + sk_left.getHeight() && SP.ms_touch_action == 1) {
                SP.pressUp = true;
                SP.ms_touch_action = 2;
            }
        } catch (Exception e) {
            System.out.println("Error en táctil de elegir mapa");

        }
    }

    /**
     * Each row's hit box is 120 ± the ring width across and one ring height down from its top (64,
     * 128, 192, 256), and counts only if the row is below activePhases. Touching moves the
     * selection there; a fresh tap also confirms it.
     */
    private static void updateTouchSelectPhase() {
        try {
            int anchoCircle = selection_circle.getWidth();
            int altoCircle = selection_circle.getHeight();
            if (SP.ms_iScreenTouched_X > 120 - anchoCircle && SP.ms_iScreenTouched_X < 120 + anchoCircle && SP.ms_iScreenTouched_Y > 64 && SP.ms_iScreenTouched_Y < 64 + altoCircle && 0 < activePhases) {
                optionSelected = 0;
                if (SP.ms_touch_action == 1) {
                    SP.pressFire = true;
                    SP.ms_touch_action = 2;
                }
            }
            if (SP.ms_iScreenTouched_X > 120 - anchoCircle && SP.ms_iScreenTouched_X < 120 + anchoCircle && SP.ms_iScreenTouched_Y > 128 && SP.ms_iScreenTouched_Y < 128 + altoCircle && 1 < activePhases) {
                optionSelected = 1;
                if (SP.ms_touch_action == 1) {
                    SP.pressFire = true;
                    SP.ms_touch_action = 2;
                }
            }
            if (SP.ms_iScreenTouched_X > 120 - anchoCircle && SP.ms_iScreenTouched_X < 120 + anchoCircle && SP.ms_iScreenTouched_Y > 192 && SP.ms_iScreenTouched_Y < 192 + altoCircle && 2 < activePhases) {
                optionSelected = 2;
                if (SP.ms_touch_action == 1) {
                    SP.pressFire = true;
                    SP.ms_touch_action = 2;
                }
            }
            if (SP.ms_iScreenTouched_X > 120 - anchoCircle && SP.ms_iScreenTouched_X < 120 + anchoCircle && SP.ms_iScreenTouched_Y > 256 && SP.ms_iScreenTouched_Y < 256 + altoCircle && 3 < activePhases) {
                optionSelected = 3;
                if (SP.ms_touch_action == 1) {
                    SP.pressFire = true;
                    SP.ms_touch_action = 2;
                }
            }
        } catch (Exception e) {
            System.out.println("Error en táctil de elegir fase");
        }
    }

    /**
     * A touch begun in the upper half selects the sound row. The left half sends pressLeft and the
     * right half pressRight, and either one toggles sound in updateOptions.
     */
    private static void updateTouchOption() {
        if (SP.ms_iScreenTouched_X < 120 && SP.ms_iScreenOrigin_Y < 160 && SP.ms_iScreenTouched_Y > 0 && SP.ms_touch_action == 1) {
            optionSelected = 0;
            SP.pressLeft = true;
            SP.ms_touch_action = 2;
        }
        if (SP.ms_iScreenTouched_X > 120 && SP.ms_iScreenOrigin_Y < 160 && SP.ms_iScreenTouched_Y > 0 && SP.ms_touch_action == 1) {
            optionSelected = 0;
            SP.pressRight = true;
            SP.ms_touch_action = 2;
        }
    }

    /**
     * Targets the pause screen's middle row, the band 160 ± 22. The left half sends pressLeft and
     * the right half pressRight, and either one toggles sound in updatePause.
     */
    private static void updateTouchSoundPause() {
        if (SP.ms_iScreenTouched_X < 120 && SP.ms_iScreenOrigin_Y > 160 - (btnsSpace >> 1) && SP.ms_iScreenOrigin_Y < 160 + (btnsSpace >> 1) && SP.ms_touch_action == 1) {
            optionSelected = 1;
            SP.pressLeft = true;
            SP.ms_touch_action = 2;
        }
        if (SP.ms_iScreenTouched_X > 120 && SP.ms_iScreenOrigin_Y > 160 - (btnsSpace >> 1) && SP.ms_iScreenOrigin_Y < 160 + (btnsSpace >> 1) && SP.ms_touch_action == 1) {
            optionSelected = 1;
            SP.pressRight = true;
            SP.ms_touch_action = 2;
        }
    }
    /*
     ---------------- GRAPHICS AND RESOURCES ---------- //
     */
    // BackGround menu
    private static Image logoRenrolia;
    /**
     * Shared background: bg_menu on most screens, replaced by the grid on map and phase selection
     * and by the character backdrop on the character screen.
     */
    private static Image menuBackground;
    private static Image titulo;
    private static Image jax_selected;
    private static Image jax_deselected;
    private static Image hal_selected;
    private static Image hal_deselected;
    // MAPS
    private static Image map1_selected;
    private static Image map1;
    private static Image map2_selected;
    private static Image map2;
    private static Image map3_selected;
    private static Image map3;
    private static Image mapBonus_selected;
    private static Image mapBonus;
    //Selection phase screen
    private static Image logo_metro;
    private static Image phase_bar;
    private static Image arrow_right;
    private static Image arrow_left;
    private static Image sk_right;
    private static Image sk_left;
    // Menu rectangulars.
    private static Image box_left;
    /**
     * Mirrored copy of box_left, made at load time rather than read from a file.
     */
    private static Image box_right;
    private static Image box_center;
    private static Image box_left_off;
    private static Image box_right_off;
    private static Image box_center_off;
    private static Image present;
    private static Image sk_exit;
    private static Image total_bombs_hud;
    private static Image phase_circle;
    private static Image boss_on;
    private static Image boss_off;
    private static Image boss_locked;
    private static Image bombs_needed;
    private static Image bombs_board;
    private static Image bombs_red_board;
    private static Image menuBackground_right;
    private static Image selection_circle;
    private static Image boss_completed;

    /**
     * State ids passed to init, update, draw and loadMenuGFX. Their order matters: rain depends on
     * ids below 11, and the API_ONLINE return depends on ids below 3.
     */
    private static final int LOGO = 0;
    private static final int API_ONLINE = 3;
    private static final int MAIN_MENU = 4;
    private static final int OPTIONS = 5;
    private static final int EXIT = 6;
    private static final int ASKSOUND = 2;
    private static final int LANGUAGE = 7;
    private static final int ABOUT = 8;
    private static final int HOWTOPLAY = 9;
    private static final int CONTINUE = 10;
    private static final int CHARACTER_SELECTION = 11;
    private static final int MAP_SELECTION = 12;
    private static final int PHASE_SELECTION = 13;
    private static final int PAUSE = 14;
    private static final int GAME_COMPLETED = 15;
    /**
     * Only draw handles this state; init, update and loadMenuGFX have no case for it, though
     * updateTouchSK does.
     */
    private static final int ACHIEVEMENT_FAIL = 40;
}
