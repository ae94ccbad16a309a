/*
 * Runs the game's front-end menus as a state machine keyed by the integer state ids below.
 * enterState resets the row slide positions and sets up the selection and derived data for a
 * state. updateState turns the key flags and touch coordinates on Game into selection changes and
 * Game.changeState calls. paintState draws the same state, and loadImages and releaseImages fill
 * and clear the static image fields it paints. Input flags are shared static booleans that each
 * handler clears once consumed, and touch input is translated into those same flags, so one press
 * acts once. Layout assumes a fixed 240 × 298 canvas whose midline is y = 149.
 */
package com.renrolia.finalkombat2;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.GameStorage;
import unnamed.LocalizedText;
import unnamed.ParticleEffect;

/**
 * Overrides the per-state hooks of GameScreen. Most state lives in static fields, so it is shared
 * by every instance and outlives a single screen object.
 */
public final class MenuScreen extends GameScreen {

	// DEFINICIONES GENERALES
	private static final int LOGO = 0;
	// Definiciones de estados de menú
	private static final int ASK_SOUND = 2;
	/**
	 * State ids are also compared by size: enterState turns the particle effect on only for ids
	 * below SELECT_CHAR, and leaving MENU2 goes to MAIN_MENU when the previous id is below MENU2.
	 * Renumbering must keep that order.
	 */
	private static final int MENU2 = 3;
	private static final int MAIN_MENU = 4;
	private static final int OPTIONS = 5;
	private static final int EXIT = 6;
	private static final int CHANGE_LANGUAGE_1 = 7;
	private static final int CREDITS = 8;
	private static final int INSTRUCTIONS = 9;
	private static final int PLAY = 10;
	private static final int SELECT_CHAR = 11;
	private static final int SELECT_MAP = 12;
	private static final int SELECT_PHASE = 13;
	private static final int IN_GAME = 14;
	private static final int GAME_END = 15;
	/**
	 * GET_READY is painted here and listed for the bottom-left touch zone, but enterState and
	 * updateState have no branch for it.
	 */
	private static final int GET_READY = 40;
	/**
	 * Set to 240 × 298 by the constructor. Many draw calls write 240, 298, 120 and 149 (half of
	 * 298) directly instead of reading these fields, so both forms must change together.
	 */
	private static int screenWidth;
	private static int screenHeight;
	/**
	 * Map index 0..3 chosen on SELECT_MAP, where 3 is the bonus map. It is static, so it survives
	 * between screens and drives the SELECT_PHASE thresholds, level numbers and images.
	 */
	private static int selectedMap = 0;
	/**
	 * True while the pause menu in IN_GAME shows its exit confirmation instead of the three-row
	 * list.
	 */
	private boolean isSubScreenOpen = false;
	/**
	 * Set by the left key once the credits key sequence is complete. It switches CREDITS from the
	 * version panel to the paged staff list.
	 */
	private static boolean creditsFinished = false;
	/**
	 * Staff page 0..2 shown once creditsFinished is true. It is reset to 0 when the credits are
	 * left.
	 */
	private int creditsPage = 0;
	private int menuScroll = 0;
	/**
	 * Font id passed to TextRenderer for menu labels and phase counters.
	 */
	private int fontId = 1;
	/**
	 * In PLAY, true while the erase-progress confirmation is shown. The left soft key then wipes
	 * the save and the right soft key cancels.
	 */
	private boolean showingNoBombsMessage = false;
	/**
	 * Set by enterState. updateState reads it only to leave out the corner soft-key touch zones on
	 * ASK_SOUND and MENU2.
	 */
	private int currentState;
	/**
	 * Highlighted row on whichever screen is active. It is public and static so drawMenuItems,
	 * checkTouchTarget and the touch helpers can write it directly. It starts at -1, and
	 * drawMenuItems sets it to -2 while a press has not landed on any row, so no row is
	 * highlighted.
	 */
	public static int menuSelection = -1;
	/**
	 * Height of the bombs board, cached on SELECT_PHASE entry. drawPhaseMap uses half of it to
	 * centre the "n / 4" text on each board.
	 */
	private static int bombsBoardHeight;
	/**
	 * One-character string taken from Camera.bossesBeaten to choose a boss icon in drawPhaseMap.
	 */
	private String lockStatus = "";
	/**
	 * Read only for the bonus map's boss icon. A value of 1 draws the desaturated icon. Erasing
	 * progress in PLAY resets it to 0.
	 */
	public static int bossUnlockedFlag = 0;
	
	/**
	 * Image fields are filled by loadImages for the state about to be shown and cleared by
	 * releaseImages. paintState draws most of them without null checks, so the matching loadImages
	 * branch must have run first.
	 */
	private static Image logoImage;
	private static Image backgroundImage;
	private static Image titleImage;

	/**
	 * Character portraits for SELECT_CHAR. The Flipped fields hold Assets.darken copies, which are
	 * drawn for the character that is not selected.
	 */
	private static Image jaxSelectedImage;
	private static Image jaxSelectedFlippedImage;
	private static Image halSelectedImage;
	private static Image halSelectedFlippedImage;

	/**
	 * Each map has a normal and a highlighted thumbnail. The bonus pair is loaded from blocked or
	 * open artwork depending on Game.gameProgress.
	 */
	private static Image map1SelectedImage;
	private static Image map1Image;
	private static Image map2SelectedImage;
	private static Image map2Image;
	private static Image map3SelectedImage;
	private static Image map3Image;
	private static Image bonusMapSelectedImage;
	private static Image bonusMapImage;

	private static Image logoMetroImage;
	private static Image phaseLineImage;
	private static Image arrowRightImage;
	private static Image arrowLeftImage;
	private static Image backButtonImage;
	/**
	 * Bottom-left soft-key image. Its size also defines the corner touch zones and the bottom edge
	 * of most touch areas, so several touch helpers throw, and catch the exception, while it is
	 * null.
	 */
	private static Image leftButtonImage;
	/**
	 * Pieces of a menu box: a left cap, a tiled centre and a right cap that is a mirrored copy of
	 * the left cap. The Off set is drawn for rows that are not lit.
	 */
	private static Image boxLeftImage;
	private static Image boxRightImage;
	private static Image boxCenterImage;
	private static Image boxLeftOffImage;
	private static Image boxRightOffImage;
	private static Image boxCenterOffImage;
	private static Image exitButtonImage;
	private static Image totalBombsImage;
	private static Image phaseMarkerImage;
	/**
	 * Per-map boss icons. bossUnlockedImage is a darkened copy, bossFlippedImage a desaturated
	 * copy and bossLockedImage separate artwork.
	 */
	private static Image bossImage;
	private static Image bossUnlockedImage;
	private static Image bossLockedImage;
	private static Image miniTntImage;
	private static Image bombsBoardImage;
	private static Image bombsRedBoardImage;
	private static Image fondoCharsImage;
	private static Image phaseSelectedImage;
	private static Image bossFlippedImage;

	private boolean returnToMenu = false;
	/**
	 * Language restored when the language screen is left with the back soft key.
	 */
	private static int savedLanguage;

	// CREDITS ATTRIBUTES
	private static int introStep;
	/**
	 * Set by the credits cheat keys. They are drawn as text in the top-left corner of the credits
	 * screen and never reset here.
	 */
	private static boolean showWinText;
	private static boolean showGodText;

	// SELECT MAP
	private int savedMapIndex = 0;
	/**
	 * Runs 0..15 through advanceAnimation. Arrows drawn at 225 + slideOffset and 15 - slideOffset
	 * move outwards by that many pixels.
	 */
	private int slideOffset = 0; // Offset para la animación de pulsación en las
									// flechas
	private int markerWidth;
	/**
	 * Thickness of the outer band drawn above and below the title bar's inner strip.
	 */
	private int titleBarInset = 4; // Offset para el recuadro de arriba en el que
									// viene el título

	// SELECT PHASE
	private int unlockedItem1; // Fase desbloqueada?
	/**
	 * Flags equal to 1 for phases 1..4 of selectedMap that are open, where item 4 is the boss.
	 * enterState recomputes them on every SELECT_PHASE entry from Camera.totalBombs.
	 */
	private int unlockedItem2; // Fase desbloqueada?
	private int unlockedItem3; // Fase desbloqueada?
	private int unlockedItem4; // Fase desbloqueada?

	/**
	 * Number of open phases. Each map's thresholds rise, so the open phases always form a prefix,
	 * and a count is enough to bound the selection and the touch hit tests.
	 */
	private static int unlockedCount = 0;
	/**
	 * Total bomb counts needed to open each phase of the selected map. drawPhaseMap also prints
	 * them beside locked stops.
	 */
	private int threshold1;
	private int threshold2;
	private int threshold3;
	private int threshold4;

	// MENU ITEMS (Fases)
	private static int maxTextWidth;
	/**
	 * boxCapWidth is the width of a box cap and is also the left edge of the clip window for
	 * scrolling labels. maxTextWidth is 240 minus two caps. Both are measured on the first
	 * drawSlideBox call after the caps load.
	 */
	public static int boxCapWidth;
	/**
	 * Vertical gap between menu rows. Half of it (21) spaces two-row layouts and sets the touch
	 * band around the middle row in IN_GAME.
	 */
	private static int itemSpacing = 42;

	/**
	 * Tile width and height of box_center, read once when that image first exists. They stay 0
	 * until then, and drawMenuItems tiles by the width and uses the height for touch rectangles.
	 */
	private static int boxCenterWidth;
	private static int boxHeight;

	/**
	 * Flips every blinkInterval ms inside drawMenuItems. The selected box is drawn lit only while
	 * it is true, and touch devices force it true.
	 */
	private static boolean blinkOn = false;
	/**
	 * Holds System.currentTimeMillis() cut to int. The blink check subtracts two such values, so
	 * two's-complement arithmetic keeps the difference right across the wrap.
	 */
	private int lastBlinkTime = (int) System.currentTimeMillis();
	/**
	 * Milliseconds between blink flips of the selected box.
	 */
	private int blinkInterval = 300;

	/**
	 * Current x centres of up to five rows. enterState places them at -60, -180, -300, -420 and
	 * -540, and updateMenuPositions eases each towards 120, so the rows slide in from the left one
	 * after another.
	 */
	private int menuItemPos1; // Variables de estado para los 5 posibles items
	private int menuItemPos2;
	private int menuItemPos3;
	private int menuItemPos4;
	private int menuItemPos5;

	/**
	 * x offset of the scrolling menu background. It goes from 0 down to -239, then wraps to 0.
	 */
	private int backgroundScroll = 0;

	/**
	 * Per-slot x positions of labels too wide to fit. Slots 1..5 are menu rows and slot 0 is
	 * shared by the title bar and credits. drawScrollingText moves them each frame.
	 */
	public static int[] textScrollOffsets = new int[6];

	/**
	 * Size of leftButtonImage, read once in updateState. It sizes the bottom corner touch zones
	 * and the vertical band around y = 149 used by handleTouchMainMenu.
	 */
	private static int bossButtonWidth;
	private static int bossButtonHeight;

	/**
	 * Screen object that MENU2 delegates to. It is created and loaded on entry and updated and
	 * painted while MENU2 runs, and its release() result ends the state.
	 */
	private SubMenu subScreen;

	/**
	 * Particle effect drawn over the menu background. It is created once with the argument 30, and
	 * enterState switches it on or off.
	 */
	private static ParticleEffect ambientEffect;

	/**
	 * Each new instance sets the shared static canvas size again.
	 */
	public MenuScreen() {
		screenWidth = 240;
		screenHeight = 298;
	}

	/**
	 * Called on entry to a state. It resets the row slide positions, toggles the particle effect
	 * and sets the selection and any derived data for that state.
	 */
	public final void enterState(int state) {
		super.enterState(state);

		// Cada vez que hacemos un enter state, reinicializamos las variables
		menuItemPos1 = -60;
		// Each row starts 120 px further left than the one before. Rows converge at the same rate,
		// so they arrive at the centre in order.
		menuItemPos2 = menuItemPos1 - 120;
		menuItemPos3 = menuItemPos2 - 120;
		menuItemPos4 = menuItemPos3 - 120;
		menuItemPos5 = menuItemPos4 - 120;

		// Puesta en marcha del sistema de partículas para evitar NPEs
		if (state < SELECT_CHAR) {
			// Menus with ids below SELECT_CHAR show the particle effect, and later screens stop
			// it. Creating the effect on first use means the update and background code never meet
			// a null effect while it is active.
			if (ambientEffect == null) {
				ambientEffect = new ParticleEffect(30);
			}
			ambientEffect.active = true;
		} else {
			if (ambientEffect != null) {
				ambientEffect.active = false;
			}
		}

		// Measures the box tile once the box images exist. Until a loadImages branch has loaded
		// them, the cached sizes stay 0.
		if (boxCenterWidth == 0 && boxCenterImage != null) {
			boxCenterWidth = boxCenterImage.getWidth();
			boxHeight = boxCenterImage.getHeight();
		}

		// Most branches set currentState and reset menuSelection to 0, so every screen opens on
		// its first row unless set otherwise below.
		switch (state) {
		case LOGO:
			// On LOGO, GameStorage.load(1) runs before Game.initialize and GameStorage.load(2)
			// after it. Keep this order when editing.
			GameStorage.load(1);
			Game.initialize();
			GameStorage.load(2);
			currentState = LOGO;
			break;
		case ASK_SOUND:
			currentState = ASK_SOUND;
			menuSelection = 0;
			break;
		// Builds a new MenuScreen2 on every entry. currentState and menuSelection keep their
		// previous values.
		case MENU2:
			Game.prepareMenu();
			subScreen = new MenuScreen2();
			subScreen.load();
			break;
		case MAIN_MENU:
			currentState = MAIN_MENU;
			menuSelection = 0;
			break;
		case OPTIONS:
			currentState = OPTIONS;
			menuSelection = 0;
			break;
		case EXIT:
			currentState = EXIT;
			menuSelection = 0;
			break;
		case CHANGE_LANGUAGE_1:
			currentState = CHANGE_LANGUAGE_1;
			// The language screen opens on the active language, so left and right cycle onwards
			// from it.
			menuSelection = Language.current;
			slideOffset = 0;
			break;
		case CREDITS:
			currentState = CREDITS;
			menuSelection = 0;
			break;
		case INSTRUCTIONS:
			currentState = INSTRUCTIONS;
			menuSelection = 0;
		case PLAY:
			showingNoBombsMessage = false;
			currentState = PLAY;
			menuSelection = 0;
		case SELECT_CHAR:
			currentState = SELECT_CHAR;
			menuSelection = 0;
			break;
		case SELECT_MAP:
			currentState = SELECT_MAP;
			// Players with bombs return to the last confirmed map. With no bombs the first map is
			// selected.
			menuSelection = Camera.totalBombs > 0 ? selectedMap : 0;
			slideOffset = 0;
			break;
		case SELECT_PHASE:
			// Unlocks are recomputed from Camera.totalBombs on every entry, so bombs earned in a
			// phase show up when the player returns here.
			unlockedItem1 = 0;
			unlockedItem2 = 0;
			unlockedItem3 = 0;
			unlockedItem4 = 0;

			unlockedCount = 0;

			// Example: on map index 1 with 13 total bombs, the phases needing 9 and 12 open and
			// those needing 15 and 16 stay locked, giving unlockedCount 2.
			switch (selectedMap) {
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
			default:
				break;
			}

			// Map 0's first phase is opened without a check. The other maps test threshold1 as
			// well, so map 3, also at threshold 0, opens its first phase whenever totalBombs is
			// not negative.
			if (selectedMap == 0) { // Siempre está desbloqueada la 1ª fase del
									// primer mapa
				unlockedItem1 = 1;
				unlockedCount++;

				if (Camera.totalBombs >= threshold2) {
					unlockedItem2 = 1;
					unlockedCount++;
				}

				if (Camera.totalBombs >= threshold3) {
					unlockedItem3 = 1;
					unlockedCount++;
				}

				if (Camera.totalBombs >= threshold4) {
					unlockedItem4 = 1;
					unlockedCount++;
				}

			} else {

				if (Camera.totalBombs >= threshold1) {
					unlockedItem1 = 1;
					unlockedCount++;
				}

				if (Camera.totalBombs >= threshold2) {
					unlockedItem2 = 1;
					unlockedCount++;
				}

				if (Camera.totalBombs >= threshold3) {
					unlockedItem3 = 1;
					unlockedCount++;
				}

				if (Camera.totalBombs >= threshold4) {
					unlockedItem4 = 1;
					unlockedCount++;
				}
			}

			currentState = SELECT_PHASE;
			menuSelection = 0;
			// These reads need phaseMarkerImage and bombsBoardImage to be loaded already, or the
			// entry throws.
			markerWidth = phaseMarkerImage.getWidth();
			bombsBoardHeight = bombsBoardImage.getHeight();
			break;
		case IN_GAME:
			currentState = IN_GAME;
			menuSelection = 0;
			break;
		case GAME_END:
			currentState = GAME_END;
			menuSelection = 0;
			break;
		default:
			break;
		}
	}

	/**
	 * Called once per frame for the active state. It advances the particle effect, handles that
	 * state's input flags, then maps taps in the bottom corners to soft keys. Handlers clear each
	 * flag they consume, so a press is acted on once.
	 */
	public final void updateState(int state) {

		// Actualizamos el sistema de partículas
		super.updateState(state);

		// The particle effect only moves while it is active, and enterState and releaseImages
		// switch it off on the later screens.
		if (ambientEffect != null && ambientEffect.active) {
			ambientEffect.update(Game.deltaTime, 1);
		}

		switch (state) {

		// ///////////////////////////////////////////////////
		case LOGO: {
			// Waits for the logo fade to finish. On a first run with no saved language the
			// language screen comes first, unless Game.skipLanguageMenu is set. returnToMenu then
			// makes the language screen continue to ASK_SOUND instead of OPTIONS.
			if (!isFading()) {
				if (Game.skipLanguageMenu) {
					Game.changeState(ASK_SOUND, true);
				} else if (!GameStorage.languageSaved) {
					Game.changeState(CHANGE_LANGUAGE_1, true);
					returnToMenu = true;
				} else {
					Game.changeState(ASK_SOUND, true);
				}
			}
		}
		break;

		// ///////////////////////////////////////////////////
		case ASK_SOUND: {

			if (Game.keyUp) { // HACIA ARRIBA
				if (menuSelection > 0) {
					menuSelection--;
				}
				Game.keyUp = false;
			}

			if (Game.keyDown) { // HACIA ABAJO
				// The "<= 0" guard caps this two-row menu at index 1: row 0 turns sound off and
				// row 1 turns it on.
				if (menuSelection <= 0) {
					menuSelection++;
				}
				Game.keyDown = false;
			}

			if (Game.keyFire || Game.softKeyLeft) { // ENTER
				switch (menuSelection) {
				case 0:
					OptionsSettings.soundOn = false;
					break;
				case 1:
					OptionsSettings.soundOn = true;
					break;
				default:
					break;
				}
				// GameStorage.save(2) keeps the choice. A game with gameProgress 0 then passes
				// through MENU2, and any other game goes straight to the main menu.
				GameStorage.save(2);
				if (Game.gameProgress == 0) {
					Game.changeState(MENU2, true);
				} else {
					Game.changeState(MAIN_MENU, true);
				}
				Game.keyFire = false;
				Game.softKeyLeft = false;
			}

			updateMenuPositions();
		}
		break;

		// ///////////////////////////////////////////////////
		case MENU2: {
			// Runs the sub-screen until release() reports it is done.
			subScreen.update(Game.deltaTime);

			if (subScreen.release()) {
				// The return target is MAIN_MENU when the previous id is below MENU2 (LOGO or
				// ASK_SOUND); otherwise the screen that opened MENU2.
				if (Game.previousState < MENU2) {
					Game.changeState(MAIN_MENU, true);
				} else {
					Game.changeState(Game.previousState, true);
				}
			}
		}
		break;

		// ///////////////////////////////////////////////////
		case MAIN_MENU: {

			// 4 items
			if (Game.keyDown) { // HACIA ABAJO
				if (menuSelection < 3) {
					menuSelection++;
				}
				Game.keyDown = false;
			}

			if (Game.keyUp) { // HACIA ARRIBA
				if (menuSelection > 0) {
					menuSelection--;
				}
				Game.keyUp = false;
			}

			if (Game.keyFire) { // ENTER
				// Rows 0..3 open PLAY, OPTIONS, INSTRUCTIONS and CREDITS, in that order. The right
				// soft key opens the exit confirmation.
				switch (menuSelection) {
				case 0:
					Game.changeState(PLAY, false);
					break;
				case 1:
					Game.changeState(OPTIONS, false);
					// touchState 2 marks the press as used, so the options screen, which acts only
					// on a fresh press (state 1), does not read the same tap.
					if (Game.touchScreen) {
						Game.touchState = 2;
					}
					break;
				case 2:
					Game.changeState(INSTRUCTIONS, false);
					break;
				case 3:
					Game.changeState(CREDITS, false);
					break;
				default:
					break;
				}
				Game.keyFire = false;
				Game.softKeyLeft = false;
			}

			// Taps in the bottom-right corner set this flag through the corner check at the end of
			// updateState.
			if (Game.softKeyRight) { // SOFT KEY 2
				Game.changeState(EXIT, false);
				Game.softKeyRight = false;
			}

			updateMenuPositions();
		}
		break;

		// ///////////////////////////////////////////////////
		case OPTIONS: {

			// A fresh tap above y = 149 on the left or right half becomes left or right on row 0.
			// Both end up toggling sound below.
			if (Game.pointerPressed) { // EN CASO DE PRESIONAR LA CAJA NO SELECCIONADA
				if (Game.pointerX < 120 && Game.pointerStartY < 149
						&& Game.pointerY > 0 && Game.touchState == 1) {
					menuSelection = 0;
					Game.keyLeft = true;
					Game.touchState = 2;
				}
				if (Game.pointerX > 120 && Game.pointerStartY < 149
						&& Game.pointerY > 0 && Game.touchState == 1) {
					menuSelection = 0;
					Game.keyRight = true;
					Game.touchState = 2;
				}
			}

			// Two rows: row 0 toggles sound and row 1 opens the language screen. The guard caps
			// the index at 1.
			if (Game.keyDown) { // DERECHA
				if (menuSelection <= 0) {
					menuSelection++;
				}
				Game.keyDown = false;
			}

			if (Game.keyUp) { // IZQUIERDA
				if (menuSelection > 0) {
					menuSelection--;
				}
				Game.keyUp = false;
			}

			// Right acts as confirm only on row 0. It is dropped on row 1 so a right press there
			// does not open the language screen.
			if (menuSelection != 0) { // Reinicialización del flag de la derecha
				Game.keyRight = false;
			}

			if (Game.keyFire || Game.softKeyLeft || Game.keyRight) { // ENTER
				switch (menuSelection) {
				case 0:
					// Switching off unloads sounds before clearing the flag. Switching on sets the
					// flag first, then starts sound 0 through playSound.
					if (OptionsSettings.soundOn) {
						OptionsSettings.unloadSounds();
						OptionsSettings.soundOn = false;
					} else {
						OptionsSettings.soundOn = true;
						OptionsSettings.playSound((byte) 0, true, 0);
					}
					break;
				case 1:
					Game.changeState(CHANGE_LANGUAGE_1, false);
					// Remembers the active language so that backing out of the language screen can
					// restore it.
					savedLanguage = Language.current;
					break;
				default:
					break;
				}
				Game.keyFire = false;
				Game.softKeyLeft = false;
				Game.keyRight = false;
			}

			// Left on row 0 flips sound just like confirm, so either arrow toggles the setting.
			if (Game.keyLeft) { // CASO ESPECIAL CAJAS NO SELECCIONADAS
				if (menuSelection == 0) {
					if (OptionsSettings.soundOn) {
						OptionsSettings.unloadSounds();
						OptionsSettings.soundOn = false;
					} else {
						OptionsSettings.soundOn = true;
						OptionsSettings.playSound((byte) 0, true, 0);
					}
				}
				Game.keyLeft = false;
			}

			// Back to the main menu without saving. Sound changes made here are not written to
			// storage in this branch.
			if (Game.softKeyRight) { // VUELVO AL MENÚ
				Game.changeState(MAIN_MENU, false);
				Game.softKeyRight = false;
			}

			updateMenuPositions();
			advanceAnimation();
		}
		break;

		// ///////////////////////////////////////////////////
		case EXIT: {

			// Row 0 cancels to MAIN_MENU and row 1 quits through MidletPBSP.quitApp().
			if (Game.keyUp) {
				if (menuSelection > 0) {
					menuSelection--;
				}
				Game.keyUp = false;
			}

			if (Game.keyDown) { // HACIA ABAJO
				if (menuSelection <= 0) {
					menuSelection++;
				}
				Game.keyDown = false;
			}

			if (Game.keyFire || Game.softKeyLeft) { // ENTER
				switch (menuSelection) {
				case 0:
					Game.changeState(MAIN_MENU, false);
					break;
				case 1:
					MidletPBSP.quitApp();
					break;
				default:
					break;
				}
				Game.keyFire = false;
				Game.softKeyLeft = false;
			}

			updateMenuPositions();
		}
		break;

		// ///////////////////////////////////////////////////
		case CHANGE_LANGUAGE_1: {

			// Languages 0, 1 and 2 are always offered, and 3, 4 and 5 only when TextRenderer
			// reports them. Right goes to the next available index and wraps to 0 after the last.
			// Left goes back and wraps to the highest available. Example with only language 4
			// extra: right from 2 goes to 4, and from 4 wraps to 0. Left from 0 goes to 4, and
			// from 4 goes to 2.
			if (Game.touchScreen) {
				handleTouchMainMenu();
			}

			if (Game.keyRight) {

				switch (menuSelection) {

				case 0:
				case 1:
					menuSelection++;
					break;

				case 2:
					if (TextRenderer.hasLanguage3) {
						menuSelection = 3;
						break;
					}

					if (!TextRenderer.hasLanguage3 && TextRenderer.hasLanguage4) {
						menuSelection = 4;
						break;

					}

					if (!TextRenderer.hasLanguage3 && !TextRenderer.hasLanguage4 && TextRenderer.hasLanguage5) {
						menuSelection = 5;
						break;

					}

					if (!TextRenderer.hasLanguage3 && !TextRenderer.hasLanguage4 && !TextRenderer.hasLanguage5) {
						menuSelection = 0;
					}

					break;

				case 3:
					if (TextRenderer.hasLanguage4 && TextRenderer.hasLanguage5) {
						menuSelection = 4;
						break;
					}

					if (TextRenderer.hasLanguage4 && !(TextRenderer.hasLanguage5)) {
						menuSelection = 4;
						break;
					}

					if (!(TextRenderer.hasLanguage4) && TextRenderer.hasLanguage5) {
						menuSelection = 5;
						break;

					}

					if (!(TextRenderer.hasLanguage4) && !(TextRenderer.hasLanguage5)) {
						menuSelection = 0;
					}

					break;

				case 4:
					if (TextRenderer.hasLanguage5) {
						menuSelection = 5;
						break;

					}

					if (!(TextRenderer.hasLanguage5)) {
						menuSelection = 0;
					}

					break;

				case 5:
					menuSelection = 0;
					break;
				default:
					break;
				}

				Game.keyRight = false;
				// Each step switches Language.current and reloads Game.texts at once, so the
				// screen previews the language before it is confirmed. Nothing is saved here.
				Language.current = (byte) menuSelection;
				Game.texts = LocalizedText.load(Language.current);
			}

			if (Game.keyLeft) {

				switch (menuSelection) {

				case 0:
					if (TextRenderer.hasLanguage5) {
						menuSelection = 5;
					}

					if (!(TextRenderer.hasLanguage5) && TextRenderer.hasLanguage4) {
						menuSelection = 4;
					}

					if (!(TextRenderer.hasLanguage5) && !(TextRenderer.hasLanguage4)
							&& TextRenderer.hasLanguage3) {
						menuSelection = 3;
					}

					if (!(TextRenderer.hasLanguage5) && !(TextRenderer.hasLanguage4)
							&& !(TextRenderer.hasLanguage3)) {
						menuSelection = 2;
					}

					break;

				case 1:
				case 2:
				case 3:
					menuSelection--;
					break;

				case 4:
					if (TextRenderer.hasLanguage3) {
						menuSelection--;
					} else {
						menuSelection = 2;
					}
					break;
				case 5:
					if (TextRenderer.hasLanguage4) {
						menuSelection--;
					} else {
						if (!(TextRenderer.hasLanguage4) && TextRenderer.hasLanguage3) {
							menuSelection = 3;
						}

						if (!(TextRenderer.hasLanguage4) && !(TextRenderer.hasLanguage3)) {
							menuSelection = 2;
						}
					}
					break;
				default:
					break;
				}
				Game.keyLeft = false;
				Language.current = (byte) menuSelection;
				Game.texts = LocalizedText.load(Language.current);
			}

			// Back is ignored while returnToMenu is set, so a first-run language choice must be
			// confirmed. Otherwise back restores savedLanguage, reloads its texts and returns to
			// OPTIONS.
			if (!returnToMenu && Game.softKeyRight) { // Restauro el idioma anterior
				Language.current = (byte) savedLanguage;
				Game.texts = LocalizedText.load(Language.current);
				Game.changeState(OPTIONS, false);
				Game.softKeyRight = false;
			} else if (Game.softKeyLeft || Game.keyFire) {
				// Confirm writes the language with GameStorage.save(1). A first run then continues
				// to ASK_SOUND, and any other visit returns to OPTIONS.
				savedLanguage = Language.current;
				Language.current = (byte) menuSelection;
				GameStorage.save(1);
				Game.texts = LocalizedText.load(Language.current);
				if (returnToMenu) {
					Game.changeState(ASK_SOUND, true);
					returnToMenu = false;
				} else {
					Game.changeState(OPTIONS, false);
				}
				Game.softKeyLeft = false;
				Game.keyFire = false;
			}

			updateMenuPositions();
			advanceAnimation();
		}
		break;

		// ///////////////////////////////////////////////////
		case CREDITS: {

			// Leaving resets the key sequence, the page and creditsFinished, so the next visit
			// starts at the version panel again.
			if (Game.softKeyRight) { // SOFT KEY 2
				Game.changeState(MAIN_MENU, false);
				Game.softKeyRight = false;
				introStep = 0;
				creditsFinished = false;
				creditsPage = 0;
			}

			// introStep counts the key sequence right, left, right, left, right. A wrong key does
			// nothing and does not reset it.
			switch (introStep) {
			// Pulsar derecha / izquierda
			case 0:
				if (Game.keyRight) {
					introStep++;
					Game.keyRight = false;
				}
				break;
			case 1:
				if (Game.keyLeft) {
					introStep++;
					Game.keyLeft = false;
				}
				break;
			case 2:
				if (Game.keyRight) {
					introStep++;
					Game.keyRight = false;
				}
				break;
			case 3:
				if (Game.keyLeft) {
					introStep++;
					Game.keyLeft = false;
				}
				break;
			case 4:
				if (Game.keyRight) {
					introStep++;
					Game.keyRight = false;
				}
				break;

			// Once the sequence is complete, up sets Game.bombs to 999, down sets Game.godMode,
			// and left opens the staff pages. These flags are not cleared here, so holding a key
			// repeats its action.
			case 5:
				if (Game.keyUp) {
					Game.bombs = 999;
					showWinText = true;
				}

				if (Game.keyDown) {
					showGodText = true;
					Game.godMode = true;
				}

				if (Game.keyLeft) {
					creditsFinished = true; // Paso a los créditos
				}
				break;
			default:
				break;
			}

			// The page index is clamped to 0..2. paintState draws every index above 1 as the last
			// page.
			if (creditsFinished) {
				if (Game.keyLeft) {
					Game.keyLeft = false;

					if (creditsPage > 0) {
						creditsPage--;
					}
				}

				if (Game.keyRight) {
					Game.keyRight = false;

					if (creditsPage < 2) {
						creditsPage++;
					}
				}

			}

			// Turns taps into arrow flags that are read on the next frame.
			handleTouchOptions();

		}
		break;

		// ///////////////////////////////////////////////
		case INSTRUCTIONS: {

			// Arrows animate only when the instructions span several pages. Leaving resets the
			// page index so the next visit starts on page one.
			if (TextRenderer.hasPages()) {
				advanceAnimation();
			}

			if (Game.softKeyRight) { // VUELVO AL MENÚ PRINCIPAL
				Game.changeState(MAIN_MENU, false);
				Game.softKeyRight = false;
				TextRenderer.resetPages();
			}

			if (Game.keyFire || Game.keyRight) { // ENTER (o derecha)
				TextRenderer.nextPage();
				Game.keyFire = false;
				Game.keyRight = false;
			}

			if (Game.keyLeft) { // IZQUIERDA
				TextRenderer.previousPage();
				Game.keyLeft = false;
			}

			if (Game.touchScreen) {
				handleTouchMainMenu();
			}

		}
		break;

		// //////////////////////////////////////////////////////////
		case PLAY: {
			// With no bombs a single row is shown, and confirm goes straight to character select.
			// Otherwise row 0 continues to character select and row 1 asks to erase progress.
			if (!showingNoBombsMessage) {
				if (Camera.totalBombs == 0) { // SI NO HAY BOMBAS
					if (Game.keyFire || Game.softKeyLeft) {
						Game.changeState(SELECT_CHAR, true); // Vamos directamente a
													// elegir jugador
						Game.keyFire = false;
						Game.softKeyLeft = false;
					}
				} else {

					if (Game.keyUp) {
						if (menuSelection > 0) {
							menuSelection--;
						}
						Game.keyUp = false;
					}

					if (Game.keyDown) {
						if (menuSelection <= 0) {
							menuSelection++;
						}
						Game.keyDown = false;
					}

					if (Game.keyFire || Game.softKeyLeft) { // ENTER
						switch (menuSelection) {
						case 0:
							Game.changeState(SELECT_CHAR, true);
							break;
						case 1:
							showingNoBombsMessage = true;
							break;
						default:
							break;
						}
						Game.keyFire = false;
						Game.softKeyLeft = false;
					}

				}

				if (Game.softKeyRight) { // VUELVO AL MENÚ PRINCIPAL
					Game.changeState(MAIN_MENU, false);
					Game.softKeyRight = false;
				}
			} else {

				// The erase is confirmed here. It clears the character, every per-phase record,
				// the total bombs and the boss record, restores the starting bossesBeaten string,
				// saves through Camera.save and GameStorage.save(2), and starts again at character
				// select.
				if (Game.softKeyLeft) {

					// Si pulsamos borrar partida
					Camera.character = -1;
					Camera.map1Phase1 = 0;
					Camera.map1Phase2 = 0;
					Camera.map1Phase3 = 0;
					Camera.map2Phase1 = 0;
					Camera.map2Phase2 = 0;
					Camera.map2Phase3 = 0;
					Camera.map3Phase1 = 0;
					Camera.map3Phase2 = 0;
					Camera.map3Phase3 = 0;
					Camera.map4Phase1 = 0;
					Camera.map4Phase2 = 0;
					Camera.map4Phase3 = 0;
					Camera.totalBombs = 0;
					Camera.bossesBeaten = "1000";
					Camera.currentPhase = -1;
					bossUnlockedFlag = 0;

					Camera.save();

					GameStorage.save(2);

					Game.changeState(SELECT_CHAR, true);
					Game.softKeyLeft = false;

				}

				if (Game.softKeyRight) {
					showingNoBombsMessage = false;
					Game.softKeyRight = false;
				}
			}

			updateMenuPositions();

		}
		break;

		// //////////////////////////////////////////////////////////
		case SELECT_CHAR: {

			// With keys, up and down choose character 0 or 1, and confirm stores it in
			// Camera.character, saves and moves to map select.
			if (!Game.touchScreen) {

				if (Game.keyDown) { // HACIA ABAJO
					if (menuSelection <= 0) {
						menuSelection++;
					}
					Game.keyDown = false;
				}

				if (Game.keyUp) { // HACIA ARRIBA
					if (menuSelection > 0) {
						menuSelection--;
					}
					Game.keyUp = false;
				}

				if (Game.keyFire || Game.softKeyLeft) { // ENTER
					switch (menuSelection) {
					case 0:
						Camera.character = 0;
						GameStorage.save(2);
						break;
					case 1:
						Camera.character = 1;
						GameStorage.save(2);
						break;
					default:
						break;
					}

					Game.changeState(SELECT_MAP, true);
					Game.keyFire = false;
					Game.softKeyLeft = false;
				}

				if (Game.softKeyRight) {
					Game.changeState(MAIN_MENU, true);
					Game.softKeyRight = false;
				}
			} else {
				// On touch screens a tap on the upper or lower half chooses directly. See
				// handleTouchCharacterSelect.
				handleTouchCharacterSelect();

				if (Game.softKeyRight) { // VUELVO AL MENÚ PRINCIPAL
					Game.changeState(MAIN_MENU, true);
					Game.softKeyRight = false;
				}
			}
		}
		break;

		// //////////////////////////////////////////////////////////
		case SELECT_MAP: {

			// Confirm copies the highlighted map into the static selectedMap, which enterState for
			// SELECT_PHASE and loadImages read next.
			if (Game.keyFire || Game.softKeyLeft) { // ENTER

				selectedMap = menuSelection;

				if (savedMapIndex != selectedMap) {
					savedMapIndex = selectedMap;
				}

				// The bonus map (index 3) leads to MENU2 instead of phase select unless
				// Game.gameProgress is 2.
				if (menuSelection == 3 && Game.gameProgress != 2) { // SI ES EL MAPA
															// BONUS Y NO ESTÁ
															// COMPLETADO
					Game.changeState(MENU2, true);
				} else {
					Game.changeState(SELECT_PHASE, true); // Vamos a seleccionar fase
				}

				Game.keyFire = false;
				Game.softKeyLeft = false;

			}

			if (Game.softKeyRight) { // VUELVO AL MENÚ PRINCIPAL
				Game.changeState(MAIN_MENU, true);
				Game.softKeyRight = false;
			}

			// Four maps, index 0..3. Left and right stop at the ends and do not wrap.
			if (Game.keyLeft) {
				if (menuSelection > 0) {
					menuSelection--;
				}
				Game.keyLeft = false;
			}

			if (Game.keyRight) {
				if (menuSelection < 3) { // MAPS
					menuSelection++;
				}
				Game.keyRight = false;
			}

			// Acción táctil
			if (Game.touchScreen) {
				// Taps are turned into left and right flags, which are read on the next frame.
				handleTouchMapSelect();
			}

			advanceAnimation();

		}
		break;

		// //////////////////////////////////////////////////////////
		case SELECT_PHASE: {

			// An open phase sets Game.level to selectedMap × 4 + row and Game.map to selectedMap,
			// then changes state. Example: map 2, row 1 gives level 9. A locked row does nothing,
			// but the keys are still cleared.
			if (Game.keyFire || Game.softKeyLeft) { // ENTER
				switch (menuSelection) {
				case 0:
					if (unlockedItem1 == 1) {
						switch (selectedMap) {
						case 0:
							Game.level = 0;
							Camera.phaseBombs = GameStorage.countBombs(Camera.map1Phase1);
							Game.map = 0;
							break;
						case 1:
							Game.level = 4;
							Camera.phaseBombs = GameStorage.countBombs(Camera.map2Phase1);
							Game.map = 1;
							break;
						case 2:
							Game.level = 8;
							Camera.phaseBombs = GameStorage.countBombs(Camera.map3Phase1);
							Game.map = 2;
							break;
						case 3:
							Game.level = 12;
							Camera.phaseBombs = GameStorage.countBombs(Camera.map4Phase1);
							Game.map = 3;
							break;
						default:
							break;
						}

						Game.changeState(50, true); // Carga de la fase
					}
					break;
				case 1:
					if (unlockedItem2 == 1) {

						switch (selectedMap) {
						case 0:
							Game.level = 1;
							Camera.phaseBombs = GameStorage.countBombs(Camera.map1Phase2);
							Game.map = 0;
							break;
						case 1:
							Game.level = 5;
							Camera.phaseBombs = GameStorage.countBombs(Camera.map2Phase2);
							Game.map = 1;
							break;
						case 2:
							Game.level = 9;
							Camera.phaseBombs = GameStorage.countBombs(Camera.map3Phase2);
							Game.map = 2;
							break;
						case 3:
							Game.level = 13;
							Camera.phaseBombs = GameStorage.countBombs(Camera.map4Phase2);
							Game.map = 3;
							break;
						default:
							break;
						}

						Game.changeState(50, true);
					}
					break;
				case 2:
					if (unlockedItem3 == 1) {

						switch (selectedMap) {
						case 0:
							Game.level = 2;
							Camera.phaseBombs = GameStorage.countBombs(Camera.map1Phase3);
							Game.map = 0;
							break;
						case 1:
							Game.level = 6;
							Camera.phaseBombs = GameStorage.countBombs(Camera.map2Phase3);
							Game.map = 1;
							break;
						case 2:
							Game.level = 10;
							Camera.phaseBombs = GameStorage.countBombs(Camera.map3Phase3);
							Game.map = 2;
							break;
						case 3:
							Game.level = 14;
							Camera.phaseBombs = GameStorage.countBombs(Camera.map4Phase3);
							Game.map = 3;
							break;
						default:
							break;
						}

						Game.changeState(50, true);
					}
					break;
				// The boss row sets no Camera.phaseBombs, unlike the three phase rows, which load
				// it from their saved record through GameStorage.countBombs.
				case 3:
					if (unlockedItem4 == 1) {

						switch (selectedMap) {
						case 0:
							Game.level = 3;
							Game.map = 0;
							break;
						case 1:
							Game.level = 7;
							Game.map = 1;
							break;
						case 2:
							Game.level = 11;
							Game.map = 2;
							break;
						case 3:
							Game.level = 15;
							Game.map = 3;
							break;
						default:
							break;
						}

						Game.changeState(50, true);
					}
					break;
				default:
					break;
				}
				Game.keyFire = false;
				Game.softKeyLeft = false;
			}

			// Back to map select is refused while Game.backLocked is set.
			if (Game.softKeyRight && !Game.backLocked) { // VUELVO AL MENÚ ANTERIOR
				Game.changeState(SELECT_MAP, true);
				Game.softKeyRight = false;
			}

			// Down stops at the last open phase, index unlockedCount - 1. Up always moves one row
			// at a time.
			if (Game.keyDown) { // DERECHA
				if (unlockedItem4 == 1) {

					if (menuSelection < unlockedCount - 1) {
						menuSelection++;
					}

				} else {

					if (menuSelection < unlockedCount - 1) {
						menuSelection++;
					}
				}

				Game.keyDown = false;
			}

			if (Game.keyUp) { // IZQUIERDA
				if (menuSelection > 0) { // Me muevo de uno en uno siempre
					menuSelection--;
				}
				Game.keyUp = false;
			}

			// Acción táctil
			if (Game.touchScreen) {
				handleTouchPhaseSelect();
			}

		}
		break;

		// ///////////////////////////////////////////////
		case IN_GAME: {

			// Pause menu with three rows: row 0 resumes, row 1 toggles sound and row 2 asks for
			// exit confirmation.
			if (!isSubScreenOpen) { // Si estamos jugando

				// The middle row sits at y = 149, so a fresh tap within 149 ± 21 (128..170) on
				// either half selects row 1 and acts as left or right.
				if (Game.touchScreen) { // PULSAR IZQUIERDA / DERECHA sobre el item central
					if (Game.pointerX < 120
							&& Game.pointerStartY > 149 - (itemSpacing >> 1)
							&& Game.pointerStartY < 149 + (itemSpacing >> 1)
							&& Game.touchState == 1) {
						menuSelection = 1;
						Game.keyLeft = true;
						Game.touchState = 2;
					}
					if (Game.pointerX > 120
							&& Game.pointerStartY > 149 - (itemSpacing >> 1)
							&& Game.pointerStartY < 149 + (itemSpacing >> 1)
							&& Game.touchState == 1) {
						menuSelection = 1;
						Game.keyRight = true;
						Game.touchState = 2;
					}
				}

				if (Game.keyDown) { // HACIA ABAJO
					if (menuSelection < 2) {
						menuSelection++;
					}
					Game.keyDown = false;
				}

				if (Game.keyUp) { // HACIA ARRIBA
					if (menuSelection > 0) {
						menuSelection--;
					}
					Game.keyUp = false;
				}

				// Right acts as confirm only on row 1 (sound), mirroring row 0 on OPTIONS.
				if (menuSelection != 1) { // Reinicialización del flag de la derecha
					Game.keyRight = false;
				}

				if (Game.keyFire || Game.keyRight) { // ENTER
					switch (menuSelection) {
					case 0: // CONTINUE
						// Resuming on level 3 or 11 also calls restore(Camera.player) on
						// Camera.firstBoss or Camera.thirdBoss. The right soft key below repeats
						// these same steps.
						Camera.resume();

						switch (Game.level) {
						case 3:
							Camera.firstBoss.restore(Camera.player);
							break;
						case 11:
							Camera.thirdBoss.restore(Camera.player);
							break;
						default:
							break;
						}

						break;
					case 1: // OPTIONS

						// This in-game toggle only flips the flag. Unlike OPTIONS, it neither
						// unloads nor plays sounds.
						if (OptionsSettings.soundOn) {
							OptionsSettings.soundOn = false;
						} else {
							OptionsSettings.soundOn = true;
						}

						break;
					case 2: // EXIT
						isSubScreenOpen = true;
						break;
					default:
						break;
					}
					Game.keyFire = false;
					Game.keyRight = false;
				}

				if (Game.keyLeft) { // CASO ESPECIAL CAJAS NO SELECCIONADAS
					if (menuSelection == 1) {
						if (OptionsSettings.soundOn) {
							OptionsSettings.soundOn = false;
						} else {
							OptionsSettings.soundOn = true;
						}
					}
					Game.keyLeft = false;
				}

				if (Game.softKeyRight) { // VUELVO AL JUEGO
					Camera.resume();

					switch (Game.level) {
					case 3:
						Camera.firstBoss.restore(Camera.player);
						break;
					case 11:
						Camera.thirdBoss.restore(Camera.player);
						break;
					default:
						break;
					}

					Game.softKeyRight = false;
				}

			} else { // Si estamos en la sub-opción del menú in-game

				// Confirming exit calls Assets.reload(), saves the sound option and camera
				// progress, then returns to phase select.
				if (Game.softKeyLeft) { // Ejecutamos el EXIT

					// Flag de salida 
					isSubScreenOpen = false;
					Game.softKeyLeft = false;

					Assets.reload();

					// Guardo la opción del sonido
					OptionsSettings.save();

					Camera.save();

					Game.changeState(SELECT_PHASE, true);
				}

				// Cancelling the confirmation goes back to the three-row pause list.
				if (Game.softKeyRight) {
					// Flag de salida de la pantalla de "EXIT Are you sure?"
					Game.softKeyRight = false;
					isSubScreenOpen = false;
				}
			}

			updateMenuPositions();
			advanceAnimation();
		}
		break;

		// ///////////////////////////////////////////////
		case GAME_END: {

			// A fresh tap, or fire without touch, unloads sounds and returns to the main menu.
			if (Game.touchScreen) { // Si estamos en un móvil táctil
				if (Game.touchState == 1) {
					OptionsSettings.unloadSounds();
					Game.changeState(MAIN_MENU, true);
					Game.keyFire = false;
				}
			} else {
				if (Game.keyFire) {
					OptionsSettings.unloadSounds();
					Game.changeState(MAIN_MENU, true);
					Game.keyFire = false;
				}
			}
			break;
		}
		default:
			break;
		}

		// Pulsaciones sobre las teclas de pantalla de las esquinas inferiores
		if (Game.touchScreen) {
			// Corner soft keys for touch devices, skipped on ASK_SOUND and MENU2 through this
			// screen's currentState. The inner switch reads Game.currentState.
			if (currentState != ASK_SOUND && currentState != MENU2) {

				// Solo lo leo una vez
				if (bossButtonWidth == 0 && leftButtonImage != null) {
					// The size is read once leftButtonImage exists. Until then both values are 0
					// and neither corner zone can match.
					bossButtonWidth = leftButtonImage.getWidth();
					bossButtonHeight = leftButtonImage.getHeight();
				}

				// The bottom-left rectangle acts as the left soft key only on the states listed
				// here.
				switch (Game.currentState) {
				case MENU2:
				case PLAY:
				case SELECT_CHAR:
				case SELECT_MAP:
				case IN_GAME:
				case GET_READY:
					if (Game.pointerX < bossButtonWidth
							&& Game.pointerY > (screenHeight - bossButtonHeight)
							&& Game.touchState == 1) {
						Game.softKeyLeft = true;
						Game.touchState = 2;
					}
					break;
				default:
					break;
				}

				// The bottom-right rectangle acts as the right soft key on every state that
				// reaches this check.
				if ((Game.pointerX > (screenWidth - bossButtonWidth))
						&& Game.pointerY > (screenHeight - bossButtonHeight)
						&& Game.touchState == 1) {
					Game.softKeyRight = true;
					Game.touchState = 2;
				}

			}
		}
	}

	/**
	 * Draws the given state. Most menus stack drawBackground, an optional title bar, the sliding
	 * boxes from drawMenuItems, arrows and the corner soft-key images. Several screens draw the
	 * left soft-key image only when there is no touch screen.
	 */
	public final void paintState(Graphics g, int state) {

		super.paintState(g, state);

		switch (state) {

		// ///////////////////////////////////////////////////
		case LOGO:
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, screenWidth, screenHeight);

			// The logo uses logoAlpha from the base class. drawScaledImage takes the plain
			// drawImage path only when alpha is exactly 1.
			drawScaledImage(logoImage, screenWidth >> 1,
					screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER,
					this.logoAlpha, g);

			break;

		// ///////////////////////////////////////////////////
		case ASK_SOUND:
			this.drawBackground(g);

			this.drawTitleBar(g, Game.texts[18]);

			// Rows follow updateState's order: row 0 turns sound off and row 1 turns it on.
			this.drawMenuItems(g, 2, new String[] { Game.texts[16],
					Game.texts[17] });

			// Si no nos encontramos en la pantalla táctil se dibuja el botón de la esquina inferior izquierda
			if (!Game.touchScreen) {
				g.drawImage(leftButtonImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
			}

			break;

		// ///////////////////////////////////////////////////
		case MENU2:
			subScreen.paint(g);
			break;

		// ///////////////////////////////////////////////////
		case MAIN_MENU:

			this.drawBackground(g);

			// titleImage may be missing because its load failure is caught, so it is drawn only
			// when present.
			if (titleImage != null) {
				g.drawImage(titleImage, 120, 0, Graphics.HCENTER
						| Graphics.TOP);
			}

			// The four labels must stay in the same order as the rows handled in updateState's
			// MAIN_MENU case.
			this.drawMenuItems(g, 4, new String[] { Game.texts[3],
					Game.texts[5], Game.texts[4], Game.texts[8] });

			// Botón de EXIT
			g.drawImage(exitButtonImage, screenWidth, screenHeight,
					Graphics.RIGHT | Graphics.BOTTOM);

			break;

		// ///////////////////////////////////////////////////
		case OPTIONS:

			this.drawBackground(g);
			this.drawTitleBar(g, Game.texts[5]);

			// Row 0's label changes with the sound setting, choosing between two texts.
			if (OptionsSettings.soundOn) {
				this.drawMenuItems(g, 2, new String[] { Game.texts[9],
						Game.texts[7] });
			} else {
				this.drawMenuItems(g, 2, new String[] { Game.texts[10],
						Game.texts[7] });
			}

			// The arrows sit at row 0's height, 149 - 21 = 128, and move outwards by slideOffset.
			if (menuSelection == 0) {
				g.drawImage(arrowRightImage, 225 + slideOffset,
						149 - (itemSpacing >> 1), Graphics.RIGHT
								| Graphics.VCENTER);
				g.drawImage(arrowLeftImage, 15 - slideOffset, 149
						- (itemSpacing >> 1), Graphics.LEFT | Graphics.VCENTER);
			}

			g.drawImage(backButtonImage, screenWidth, screenHeight,
					Graphics.RIGHT | Graphics.BOTTOM);

			// Si no nos encontramos en la pantalla táctil se dibuja el botón de la esquina inferior izquierda
			if (!Game.touchScreen) {
				g.drawImage(leftButtonImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
			}
			break;

		// ///////////////////////////////////////////////////
		case EXIT:
			this.drawBackground(g);

			this.drawTitleBar(g, Game.texts[15]);

			this.drawMenuItems(g, 2, new String[] { Game.texts[16],
					Game.texts[17] });

			// Si no nos encontramos en la pantalla táctil se dibuja el botón de la esquina inferior izquierda
			if (!Game.touchScreen) {
				g.drawImage(leftButtonImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
			}

			break;

		// //////////////////////////////////////////////////////////
		case CHANGE_LANGUAGE_1:

			this.drawBackground(g);
			this.drawTitleBar(g, Game.texts[7]);

			// A single box shows the name of the previewed language. Texts 19..24 follow language
			// indices 0..5.
			switch (menuSelection) {

			case 0:
				this.drawMenuItems(g, 1, new String[] { Game.texts[19] });
				break;

			case 1:
				this.drawMenuItems(g, 1, new String[] { Game.texts[20] });
				break;

			case 2:
				this.drawMenuItems(g, 1, new String[] { Game.texts[21] });
				break;

			case 3:
				this.drawMenuItems(g, 1, new String[] { Game.texts[22] });
				break;

			case 4:
				this.drawMenuItems(g, 1, new String[] { Game.texts[23] });
				break;

			case 5:
				this.drawMenuItems(g, 1, new String[] { Game.texts[24] });
				break;
			default:
				break;
			}

			// The arrows are always drawn, because cycling wraps in both directions.
			g.drawImage(arrowRightImage, 225 + slideOffset, 149,
					Graphics.RIGHT | Graphics.VCENTER);
			g.drawImage(arrowLeftImage, 15 - slideOffset, 149, Graphics.LEFT
					| Graphics.VCENTER);

			// The back key is hidden during the first-run choice, matching updateState, which
			// ignores back then.
			if (!returnToMenu) {
				g.drawImage(backButtonImage, screenWidth, screenHeight,
						Graphics.RIGHT | Graphics.BOTTOM);
			}

			// Si no nos encontramos en la pantalla táctil se dibuja el botón de la esquina inferior izquierda
			if (!Game.touchScreen) {
				g.drawImage(leftButtonImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
			}
			break;

		// /////////////////////////////////////////////////////
		case CREDITS:

			this.drawBackground(g);
			// Before the key sequence is complete the screen shows the app name, version and fixed
			// lines. Afterwards it shows the staff page chosen by creditsPage.
			if (!creditsFinished) {
				this.drawTitleBar(g, Game.texts[8]);

				// itemSpacing >> 1 << 1 equals 42, so the five lines sit 21 px apart at y = 107,
				// 128, 149, 170 and 191. Width 0 is passed, so drawScrollingText never scrolls
				// them.
				drawScrollingText(g, 0,
						MidletPBSP.sMIDletName, 120,
						(screenHeight >> 1) - (itemSpacing >> 1 << 1),
						Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);

				drawScrollingText(g, 0, "v."
						+ MidletPBSP.sMIDletVersion, 120,
						(screenHeight >> 1) - (itemSpacing >> 1),
						Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);

				drawScrollingText(g, 0, "Northwind Studios",
						120, screenHeight >> 1, Graphics.HCENTER
								| Graphics.VCENTER, -1, 0, 0);

				drawScrollingText(g, 0, "All rights reserved", 120,
						(screenHeight >> 1) + (itemSpacing >> 1),
						Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);

				drawScrollingText(g, 0, "Copyright 2015", 120,
						(screenHeight >> 1) + (itemSpacing >> 1 << 1),
						Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
			} else {
				// Staff lines are at fixed y positions with the page number at 282. Arrow hints
				// appear only towards pages that exist.
				this.drawTitleBar(g, "CREDITS");

				if (creditsPage == 0) {
					drawScrollingText(g, 0, "--PROJECT MANAGER--",
							120, 74, Graphics.HCENTER | Graphics.VCENTER,
							-1, 0, 0);
					drawScrollingText(g, 0, "Tomas Brenner", 120,
							95, Graphics.HCENTER | Graphics.VCENTER, -1,
							0, 0);
					drawScrollingText(g, 0, "", 120, 116,
							Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
					drawScrollingText(g, 0, "--GAME DESIGNER--",
							120, 137, Graphics.HCENTER | Graphics.VCENTER,
							-1, 0, 0);
					drawScrollingText(g, 0, "Felix Ortmann", 120,
							158, Graphics.HCENTER | Graphics.VCENTER, -1,
							0, 0);
					drawScrollingText(g, 0, "", 120, 179,
							Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
					drawScrollingText(g, 0, "--DEVELOPERS--", 120,
							200, Graphics.HCENTER | Graphics.VCENTER, -1,
							0, 0);
					drawScrollingText(g, 0, "Mateo Lindqvist",
							120, 221, Graphics.HCENTER | Graphics.VCENTER,
							-1, 0, 0);
					drawScrollingText(g, 0, "Oscar Hartley", 120,
							242, Graphics.HCENTER | Graphics.VCENTER, -1,
							0, 0);
					drawScrollingText(g, 0, "Nico Varga", 120,
							263, Graphics.HCENTER | Graphics.VCENTER, -1,
							0, 0);
					drawScrollingText(g, 0, "1/3", 120, 282,
							Graphics.BOTTOM | Graphics.HCENTER, -1, 0, 0);

					// flecha derecha
					drawRightArrowHint(g);
				} else if (creditsPage == 1) {
					drawScrollingText(g, 0, "--GRAPHIC DESIGNERS--",
							120, 74, Graphics.HCENTER | Graphics.VCENTER,
							-1, 0, 0);
					drawScrollingText(g, 0, "Bruno Keller", 120,
							103, Graphics.HCENTER | Graphics.VCENTER, -1,
							0, 0);
					drawScrollingText(g, 0, "Hugo Sandell", 120,
							132, Graphics.HCENTER | Graphics.VCENTER, -1,
							0, 0);
					drawScrollingText(g, 0, "Marco Tellier", 120,
							161, Graphics.HCENTER | Graphics.VCENTER, -1,
							0, 0);
					drawScrollingText(g, 0, "Felix Ortmann", 120,
							190, Graphics.HCENTER | Graphics.VCENTER, -1,
							0, 0);
					drawScrollingText(g, 0, "Pablo Renner", 120,
							219, Graphics.HCENTER | Graphics.VCENTER, -1,
							0, 0);
					drawScrollingText(g, 0, "Nora Falk", 120,
							248, Graphics.HCENTER | Graphics.VCENTER, -1,
							0, 0);
					drawScrollingText(g, 0, "2/3", 120, 282,
							Graphics.BOTTOM | Graphics.HCENTER, -1, 0, 0);

					// flecha izquierda
					drawLeftArrowHint(g);
					// flecha derecha
					drawRightArrowHint(g);
				} else {
					drawScrollingText(g, 0, "--QA--", 120, 74,
							Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
					drawScrollingText(g, 0, "Simon Ashby", 120,
							103, Graphics.HCENTER | Graphics.VCENTER, -1,
							0, 0);
					drawScrollingText(g, 0, "Adrian Moll", 120,
							132, Graphics.HCENTER | Graphics.VCENTER, -1,
							0, 0);
					drawScrollingText(g, 0, "Victor Lund",
							120, 161, Graphics.HCENTER | Graphics.VCENTER,
							-1, 0, 0);
					drawScrollingText(g, 0, "Elena Marsh", 120, 190,
							Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
					drawScrollingText(g, 0, "Karim Dunmore", 120,
							219, Graphics.HCENTER | Graphics.VCENTER, -1,
							0, 0);
					drawScrollingText(g, 0, "Samir Dunmore", 120,
							248, Graphics.HCENTER | Graphics.VCENTER, -1,
							0, 0);
					drawScrollingText(g, 0, "3/3", 120, 282,
							Graphics.BOTTOM | Graphics.HCENTER, -1, 0, 0);

					// flecha izquierda
					drawLeftArrowHint(g);
				}

			}

			// Exit
			g.drawImage(backButtonImage, screenWidth, screenHeight,
					Graphics.RIGHT | Graphics.BOTTOM);

			// Trucos activados en los créditos
			if (showWinText) {
				// Cheat messages use the default font in the top-left corner, the second one a
				// font height lower.
				g.setColor(255, 255, 255);
				g.setFont(Font.getFont(0)); // Letras normales
				g.drawString("YOU WIN 999 BOMBS!", 0, 0, 0);
			}

			if (showGodText) {
				g.setColor(255, 255, 255);
				g.drawString("YOU ARE A GOD!", 0, g.getFont().getHeight(), 0);
			}

			break;

		// ////////////////////////////////////////////////////////////
		case INSTRUCTIONS:

			this.drawBackground(g);

			// Arrows show only the directions that still lead to a page: right on the first, left
			// on the last, both in between.
			if (TextRenderer.hasPages()) {
				if (TextRenderer.currentPage() == 0) {
					g.drawImage(arrowRightImage, 225 + slideOffset, 149,
							Graphics.RIGHT | Graphics.VCENTER);
				} else if (TextRenderer.currentPage() == TextRenderer.lastPage()) {
					g.drawImage(arrowLeftImage, 15 - slideOffset, 149,
							Graphics.LEFT | Graphics.VCENTER);
				} else {
					g.drawImage(arrowRightImage, 225 + slideOffset, 149,
							Graphics.RIGHT | Graphics.VCENTER);
					g.drawImage(arrowLeftImage, 15 - slideOffset, 149,
							Graphics.LEFT | Graphics.VCENTER);
				}
			}

			// Touch and key devices get different texts. The paragraph width leaves room for both
			// arrows: 240 - 30 - 2 × arrow width.
			if (!Game.touchScreen) {
				TextRenderer.drawParagraph(g, 0,
						new String[] { Game.texts[25] }, screenWidth >> 1,
						screenHeight >> 1,
						screenWidth - (screenWidth >> 3)
								- (arrowRightImage.getWidth() << 1), 20, 1,
						Game.texts[25].length(), true);
			} else {
				TextRenderer.drawParagraph(g, 0,
						new String[] { Game.texts[26] }, screenWidth >> 1,
						screenHeight >> 1,
						screenWidth - (screenWidth >> 3)
								- (arrowRightImage.getWidth() << 1), 20, 1,
						Game.texts[26].length(), true);
			}

			// Botón salir
			g.drawImage(backButtonImage, screenWidth, screenHeight,
					Graphics.RIGHT | Graphics.BOTTOM);

			// The title bar is drawn after the paragraph, so it covers any text that reaches its
			// band.
			this.drawTitleBar(g, Game.texts[4]);

			break;

		// //////////////////////////////////////////////////////////
		case PLAY:
			this.drawBackground(g);

			// Same rule as updateState: one row when there are no bombs, two rows otherwise.
			if (!showingNoBombsMessage) {
				if (Camera.totalBombs == 0) {
					this.drawMenuItems(g, 1,
							new String[] { Game.texts[31] });
				} else {
					this.drawMenuItems(g, 2, new String[] { Game.texts[30],
							Game.texts[31] });
				}
			} else {

				// The erase confirmation draws the left soft-key image even on touch screens,
				// because confirming needs it.
				TextRenderer.drawParagraph(g, 0,
						new String[] { Game.texts[32] }, screenWidth >> 1,
						screenHeight >> 1, screenWidth - (screenWidth >> 3),
						20, 1, 2, Game.texts[32].length(), true);

				g.drawImage(leftButtonImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
			}

			// Si no nos encontramos en la pantalla táctil se dibuja el botón de la esquina inferior izquierda
			if (!Game.touchScreen) {
				g.drawImage(leftButtonImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
			}
			g.drawImage(backButtonImage, screenWidth, screenHeight,
					Graphics.RIGHT | Graphics.BOTTOM);
			break;

		// ////////////////////////////////////////////////////////////
		case SELECT_CHAR:

			// The backdrop is the character image with its mirrored copy anchored to the right
			// edge. If either is missing, a gradient is drawn.
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, 240, 298);

			// Anchors 20 and 24 are the MIDP values LEFT|TOP and RIGHT|TOP.
			if (backgroundImage != null && fondoCharsImage != null) {
				g.drawImage(backgroundImage, 0, 0, 20);
				g.drawImage(fondoCharsImage, 240, 0, 24);
			} else {
				drawGradientBackground(g, 0xFF202080, 0, 0, 0, 240, 298, 32);
			}

			// Si no estamos en el MENU TÁCTIL
			if (!Game.touchScreen) {
				// With keys, the chosen character is drawn normally and the other darkened. On
				// touch screens both are drawn normally, since either half can be tapped.
				switch (menuSelection) {
				case 0:
					g.drawImage(jaxSelectedImage, 120, 90,
							Graphics.VCENTER | Graphics.HCENTER);
					g.drawImage(halSelectedFlippedImage, 120, 208,
							Graphics.VCENTER | Graphics.HCENTER);
					break;
				case 1:
					g.drawImage(jaxSelectedFlippedImage, 120, 90,
							Graphics.VCENTER | Graphics.HCENTER);
					g.drawImage(halSelectedImage, 120, 208,
							Graphics.VCENTER | Graphics.HCENTER);
					break;
				default:
					break;
				}
				g.drawImage(leftButtonImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
			} else {
				g.drawImage(jaxSelectedImage, 120, 90,
						Graphics.VCENTER | Graphics.HCENTER);
				g.drawImage(halSelectedImage, 120, 208,
						Graphics.VCENTER | Graphics.HCENTER);
			}

			// Exit
			g.drawImage(backButtonImage, 240, 298, Graphics.RIGHT
					| Graphics.BOTTOM);
			break;

		// ///////////////////////////////////////////////
		case SELECT_MAP:
			// Exceptions while drawing are swallowed, so a missing image leaves this frame partly
			// drawn instead of stopping the paint.
			try {
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, 240, 298);

				if (backgroundImage != null) {
					g.drawImage(backgroundImage, 0, 0, 20);
				} else {
					drawGridLines(g, 22, 22);
				}

				switch (menuSelection) {
				case 0:
					// Anchor 17 is the MIDP value HCENTER|TOP. Each thumbnail is swapped for its
					// highlighted image when its index is selected.
					g.drawImage(map1SelectedImage, 20, 0, 20);
					g.drawImage(map2Image, 132, 0, 17);
					g.drawImage(map3Image, 130, 0, 17);
					g.drawImage(bonusMapImage, 192, 0, 17);
					break;
				case 1:
					g.drawImage(map1Image, 20, 0, 20);
					g.drawImage(map2SelectedImage, 132, 0, 17);
					g.drawImage(map3Image, 130, 0, 17);
					g.drawImage(bonusMapImage, 192, 0, 17);

					break;
				case 2:
					g.drawImage(map1Image, 20, 0, 20);
					g.drawImage(map2Image, 132, 0, 17);
					g.drawImage(map3SelectedImage, 130, 0, 17);
					g.drawImage(bonusMapImage, 192, 0, 17);
					break;
				case 3:
					g.drawImage(map1Image, 20, 0, 20);
					g.drawImage(map2Image, 132, 0, 17);
					g.drawImage(map3Image, 130, 0, 17);
					g.drawImage(bonusMapSelectedImage, 192, 0, 17);
					break;
				default:
					break;
				}

				// Flechas (grandes)
				if (menuSelection != 3) {
					// The right arrow is hidden on the last map and the left arrow on the first,
					// matching the clamped navigation.
					g.drawImage(arrowRightImage, 225 + slideOffset, 149,
							Graphics.RIGHT | Graphics.VCENTER);
				}

				if (menuSelection != 0) {

					g.drawImage(arrowLeftImage, 15 - slideOffset, 149,
							Graphics.LEFT | Graphics.VCENTER);
				}

				// Back boton
				g.drawImage(leftButtonImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);

				// Exit boton
				g.drawImage(backButtonImage, screenWidth, screenHeight,
						Graphics.RIGHT | Graphics.BOTTOM);
			} catch (Exception e) {
			};

			break;

		// ////////////////////////////////////////////////////////////
		case SELECT_PHASE:
			// Failures in drawPhaseMap, such as images not yet loaded, are swallowed here.
			try {

				drawPhaseMap(g);

			} catch (Exception e) {
			};

			break;

		// ////////////////////////////////////////////////////////////
		case IN_GAME:

			// The pause menu uses a flat fill instead of the scrolling background.
			g.setColor(8023399);
			g.fillRect(0, 0, 240, 298);

			// Three rows at 107, 149 and 191. Arrows frame the middle row only when it is
			// selected, since only that row reacts to left and right.
			if (!isSubScreenOpen) {
				this.drawTitleBar(g, Game.texts[39]);
				if (OptionsSettings.soundOn) {
					this.drawMenuItems(g, 3, new String[] { Game.texts[30],
							Game.texts[9], Game.texts[14] });
				} else {
					this.drawMenuItems(g, 3, new String[] { Game.texts[30],
							Game.texts[10], Game.texts[14] });
				}

				if (menuSelection == 1) {
					g.drawImage(arrowRightImage, 225 + slideOffset, 149,
							Graphics.RIGHT | Graphics.VCENTER);
					g.drawImage(arrowLeftImage, 15 - slideOffset, 149,
							Graphics.LEFT | Graphics.VCENTER);
				}

				// ESTO SON LOS MENSAJES EXIT ARE YOU SURE
			} else {
				// Exit confirmation: title, question paragraph and the left soft-key image used to
				// confirm.
				try {
					this.drawTitleBar(g, Game.texts[14]);
					TextRenderer.drawParagraph(g, 0,
							new String[] { Game.texts[40] },
							screenWidth >> 1, screenHeight >> 1,
							screenWidth - (screenWidth >> 3), 20, 1, 2,
							Game.texts[40].length(), true);
					g.drawImage(leftButtonImage, 0, screenHeight,
							Graphics.LEFT | Graphics.BOTTOM);
				} catch (Exception e) {
				}
			}

			// Exit
			g.drawImage(backButtonImage, screenWidth, screenHeight,
					Graphics.RIGHT | Graphics.BOTTOM);

			break;

		// ////////////////////////////////////////////////////////////
		case GAME_END:

			this.drawBackground(g);
			this.drawTitleBar(g, Game.texts[36]);
			TextRenderer.drawParagraph(g, 0,
					new String[] { Game.texts[37] }, screenWidth >> 1,
					screenHeight >> 1, screenWidth - (screenWidth >> 3), 20,
					1, 2, Game.texts[37].length(), true);
			break;

		// ////////////////////////////////////////////////////////////
		case GET_READY:

			// GET_READY centres its paragraph 21 px below the middle, at y = 170, and draws both
			// soft keys.
			this.drawBackground(g);

			TextRenderer.drawParagraph(g, 0,
					new String[] { Game.texts[38] }, screenWidth >> 1,
					(screenHeight >> 1) + 21, screenWidth
							- (screenWidth >> 3), 20, 1, 2,
					Game.texts[38].length(), true);

			g.drawImage(leftButtonImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);

			// Exit boton
			g.drawImage(backButtonImage, screenWidth, screenHeight,
					Graphics.RIGHT | Graphics.BOTTOM);
			break;
		default:
			break;
		}
	}

	// Dibuja la imagen con transparencia (alpha entre 0 y 1)
	private static void drawScaledImage(Image image, int x, int y,
			int anchor, float alpha, Graphics g) {
		// Alpha 1 takes the plain drawImage path with the given anchor. Any other alpha copies the
		// image row by row through getRGB and drawRGB, centred on (x, y) whatever the anchor, with
		// rows and columns trimmed to the clip rectangle.
		if (alpha != 1.0F) {
			// The << 8 >> 8 round trip leaves any real image size unchanged, so the target size
			// equals the source size.
			int width = image.getWidth() << 8 >> 8;
			int height = image.getHeight() << 8 >> 8;
			if (width == 0 || height == 0) {
				return;
			}
			// Halving through << 8 >> 9 centres the copy. Example: a 100 px wide image at x = 120
			// starts at left = 70.
			int top = y - (image.getHeight() << 8 >> 9);
			int left = x - (image.getWidth() << 8 >> 9);
			int startX = 0;
			int startY = 0;
			try {
				int[] srcRow = new int[image.getWidth()];
				int[] dstRow = new int[width];
				// 13-bit fixed-point source steps. With equal sizes they are 8192, so column 37
				// reads source column 37 × 8192 >> 13 = 37.
				int stepX = (image.getWidth() << 13) / width;
				int stepY = (image.getHeight() << 13) / height;
				// Clipping: rows and columns before the clip origin are skipped through startX and
				// startY, and the far edges shrink width and height.
				if (left < g.getClipX()) {
					startX = g.getClipX() - left;
				}
				if (left + width > g.getClipX() + g.getClipWidth()) {
					width -= left + width - (g.getClipX() + g.getClipWidth());
				}
				if (top < g.getClipY()) {
					startY = g.getClipY() - top;
				}
				if (top + height > g.getClipY() + g.getClipHeight()) {
					height -= top + height - (g.getClipY() + g.getClipHeight());
				}
				// Alpha above 254/256 is treated as opaque and copies the pixels unchanged.
				if (alpha * 256.0F > 254.0F) {
					for (int row = startY; row < height; row++) {
						image.getRGB(srcRow, 0, image.getWidth(), 0, row * stepY >> 13, image.getWidth(), 1);
						for (int col = startX; col < width; col++) {
							dstRow[col] = srcRow[col * stepX >> 13];
						}
						g.drawRGB(dstRow, 0, width, left, top + row, width, 1, true);
					}
					return;
				}
				// Otherwise the value alpha × 256 is shifted into the top byte. Example: alpha 0.5
				// gives 128 << 24.
				int alphaBits = (int) (alpha * 256.0F) << 24;
				for (int row = startY; row < height; row++) {
					image.getRGB(srcRow, 0, image.getWidth(), 0, row * stepY >> 13, image.getWidth(), 1);
					for (int col = startX; col < width; col++) {
						int src = col * stepX >> 13;
						// Pixels whose alpha byte is 0 are copied unchanged. The others have
						// alphaBits added to their value.
						if (srcRow[src] >>> 24 == 0) {
							dstRow[col] = srcRow[src];
						} else {
							dstRow[col] = srcRow[src] + alphaBits;
						}
					}
					g.drawRGB(dstRow, 0, width, left, top + row, width, 1, true);
				}
			} catch (Exception e) {
			}
		} else {
			g.drawImage(image, x, y, anchor);
		}
	}

	/**
	 * Edge arrow for the credits pages on the middle line, without the slideOffset movement used
	 * on other screens.
	 */
	private static void drawRightArrowHint(Graphics g) {
		g.drawImage(arrowRightImage, 240, 149,
				Graphics.RIGHT | Graphics.VCENTER);
	}

	/**
	 * Left counterpart of drawRightArrowHint, flush with x = 0.
	 */
	private static void drawLeftArrowHint(Graphics g) {
		g.drawImage(arrowLeftImage, 0, 149, Graphics.LEFT
				| Graphics.VCENTER);
	}

	/**
	 * Draws phase select. Four stops sit at y = 59 × (i + 1), which is 59, 118, 177 and 236, on
	 * the map's line art, with the logo and total bombs counter at the top. An open stop shows a
	 * record board at x 51 or 189, alternating by row. A locked stop shows a bomb icon with its
	 * threshold. The fourth stop is the boss.
	 */
	private void drawPhaseMap(Graphics g) {

		// Fondo
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, 240, 298);

		// Cargo el fondo (actualmente la rejilla)
		if (backgroundImage != null) {
			g.drawImage(backgroundImage, 0, 0, 20);
		} else {
			drawGridLines(g, 44, 44);
		}

		// Dibujo la línea
		g.drawImage(phaseLineImage, 120, 0, 17);
		// Dibujo el logo del metro arriba a la izquierda
		g.drawImage(logoMetroImage, 10, 9, 20);

		// Dibujo el texto Total Bombs y el número de total bombs 
		g.drawImage(totalBombsImage, 230, 9, 24);

		// The counter text is placed at the middle of the total bombs image: its x centre, and its
		// vertical middle minus 6.
		TextRenderer.drawString(g, fontId, "" + Camera.totalBombs, 230
				- (totalBombsImage.getWidth() >> 1),
				9 + (totalBombsImage.getHeight() >> 1) - 6, 65, -1);

		// El cuadrado de selección (sólo si hay al menos una fase
		// desbloqueada)
		if (unlockedCount > 0) {
			// The highlight frame is drawn only for rows 0..2. The boss row shows selection by
			// drawing bossImage in full colour instead.
			g.setColor(255, 255, 255);

			// Each selected position matches a stop's y, so the frame lands on the stop.
			switch (menuSelection) {
			case 0:
				g.drawImage(phaseSelectedImage, 120, 59, 17);
				break;
			case 1:
				g.drawImage(phaseSelectedImage, 120, 118, 17);
				break;
			case 2:
				g.drawImage(phaseSelectedImage, 120, 177, 17);
				break;
			default:
				break;
			}

		}

		// Each map repeats the same four stop layouts. Only the Camera record field and, for the
		// boss, the bossesBeaten index or flag differ.
		for (int i = 0; i < 4; i++) {
			switch (selectedMap) {

			case 0:
				switch (i) {
				case 0:
					// The marker under row 0 is skipped while the frame covers it. It is still
					// drawn when no phase is open, because no frame is drawn then.
					if (i != menuSelection || unlockedCount == 0) {
						g.drawImage(phaseMarkerImage, 120, 59 * (i + 1), 17);
					}
					// Records below 4 use the red board, and 4 or more the normal board. The text
					// shows the record out of 4.
					if (unlockedItem1 == 1) { // Si la fase está desbloqueada
						// Si el número de bombas es menor de 4
						if (GameStorage.countBombs(Camera.map1Phase1) < 4) {
							g.drawImage(bombsRedBoardImage, 51, 59 * (i + 1),
									17);
						} else {
							g.drawImage(bombsBoardImage, 51, 59 * (i + 1), 17);
						}

						TextRenderer.drawString(g, fontId, "" + GameStorage
								.countBombs(Camera.map1Phase1)
								+ " / 4", 51, 59 * (i + 1)
								+ (bombsBoardHeight >> 1) - 3, 3, 0xffffffff);

					} else {
						// A locked stop draws the bomb icon half a marker width below the stop,
						// with that phase's threshold printed on it.
						g.drawImage(miniTntImage, 120, 59 * (i + 1)
								+ (markerWidth >> 1), 17);
						TextRenderer.drawString(g, fontId, "" + threshold1, 120,

						59 * (i + 1) + (markerWidth >> 1) - 3, 65, 0xffffffff);
					}
					break;
				case 1:
					if (i != menuSelection) {
						g.drawImage(phaseMarkerImage, 120, 59 * (i + 1), 17);
					}
					if (unlockedItem2 == 1) { // Si la fase está desbloqueada
						if (GameStorage.countBombs(Camera.map1Phase2) < 4) {
							// Row 1 places its board at x 189, to the right of the line. Rows 0
							// and 2 use x 51.
							g.drawImage(bombsRedBoardImage, 189, 59 * (i + 1),
									17);
						} else {
							g.drawImage(bombsBoardImage, 189, 59 * (i + 1), 17);
						}

						TextRenderer.drawString(g, fontId, "" + GameStorage
								.countBombs(Camera.map1Phase2)
								+ " / 4", 189, 59 * (i + 1)
								+ (bombsBoardHeight >> 1) - 3, 3, 0xffffffff);

					} else { // Si NO está desbloqueada
						g.drawImage(miniTntImage, 120, 59 * (i + 1)
								+ (markerWidth >> 1), 17);
						TextRenderer.drawString(g, fontId, "" + threshold2, 120,
								59 * (i + 1) + (markerWidth >> 1) - 3,
								65, 0xffffffff);
					}
					break;
				case 2:
					if (i != menuSelection) {
						g.drawImage(phaseMarkerImage, 120, 59 * (i + 1), 17);
					}
					if (unlockedItem3 == 1) {
						if (GameStorage.countBombs(Camera.map1Phase3) < 4) {
							g.drawImage(bombsRedBoardImage, 51, 59 * (i + 1),
									17);
						} else {
							g.drawImage(bombsBoardImage, 51, 59 * (i + 1), 17);
						}
						TextRenderer.drawString(g, fontId, "" + GameStorage
								.countBombs(Camera.map1Phase3)
								+ " / 4", 51, 59 * (i + 1)
								+ (bombsBoardHeight >> 1) - 3, 3, 0xffffffff);
					} else {
						g.drawImage(miniTntImage, 120, 59 * (i + 1)
								+ (markerWidth >> 1), 17);

						TextRenderer.drawString(g, fontId, "" + threshold3, 120,
								59 * (i + 1) + (markerWidth >> 1) - 3, 65,

								0xffffffff);
					}
					break;

				case 3:
					// The boss is drawn in full colour when selected. Otherwise it is desaturated
					// or darkened by its beaten state, or shown as locked art if the row is
					// closed.
					if (unlockedItem4 == 1) {
						if (i == menuSelection) {
							g.drawImage(bossImage, 120, 59 * (i + 1), 17);
						} else {
							// Map index m reads Camera.bossesBeaten.charAt(m + 1): "1" picks the
							// desaturated icon and anything else the darkened one.
							lockStatus = "" + Camera.bossesBeaten.charAt(1);
							if (lockStatus.equals("1")) {
								g.drawImage(bossFlippedImage, 120, 59 * (i + 1),
										17);
							} else {
								g.drawImage(bossUnlockedImage, 120, 59 * (i + 1),
										17);
							}
						}
					} else {
						g.drawImage(bossLockedImage, 120, 59 * (i + 1), 17);
					}
					break;
				default:
					break;
				}
				break;
			// Map 1 uses the map2 record fields and bossesBeaten index 2.
			case 1:
				switch (i) {
				case 0:
					if (i != menuSelection || unlockedCount == 0) {
						g.drawImage(phaseMarkerImage, 120, 59 * (i + 1), 17);
					}
					if (unlockedItem1 == 1) {
						if (GameStorage.countBombs(Camera.map2Phase1) < 4) {
							g.drawImage(bombsRedBoardImage, 51, 59 * (i + 1),
									17);
						} else {
							g.drawImage(bombsBoardImage, 51, 59 * (i + 1), 17);
						}
						TextRenderer.drawString(g, fontId, "" + GameStorage
								.countBombs(Camera.map2Phase1)
								+ " / 4", 51, 59 * (i + 1)
								+ (bombsBoardHeight >> 1) - 3, 3, 0xffffffff);

					} else {
						g.drawImage(miniTntImage, 120, 59 * (i + 1)
								+ (markerWidth >> 1), 17);
						TextRenderer.drawString(g, fontId, "" + threshold1, 120,

						59 * (i + 1) + (markerWidth >> 1) - 3, 65, 0xffffffff);
					}
					break;
				case 1:
					if (i != menuSelection) {
						g.drawImage(phaseMarkerImage, 120, 59 * (i + 1), 17);
					}
					if (unlockedItem2 == 1) {
						if (GameStorage.countBombs(Camera.map2Phase2) < 4) {
							g.drawImage(bombsRedBoardImage, 189, 59 * (i + 1),
									17);
						} else {
							g.drawImage(bombsBoardImage, 189, 59 * (i + 1), 17);
						}
						TextRenderer.drawString(g, fontId, "" + GameStorage
								.countBombs(Camera.map2Phase2)
								+ " / 4", 189, 59 * (i + 1)
								+ (bombsBoardHeight >> 1) - 3, 3, 0xffffffff);
					} else {
						g.drawImage(miniTntImage, 120, 59 * (i + 1)
								+ (markerWidth >> 1), 17);
						TextRenderer.drawString(g, fontId, "" + threshold2, 120,
								59 * (i + 1) + (markerWidth >> 1) - 3, 65,

								0xffffffff);
					}
					break;

				case 2:
					if (i != menuSelection) {
						g.drawImage(phaseMarkerImage, 120, 59 * (i + 1), 17);
					}
					if (unlockedItem3 == 1) {
						if (GameStorage.countBombs(Camera.map2Phase3) < 4) {
							g.drawImage(bombsRedBoardImage, 51, 59 * (i + 1),
									17);
						} else {
							g.drawImage(bombsBoardImage, 51, 59 * (i + 1), 17);
						}
						TextRenderer.drawString(g, fontId, "" + GameStorage
								.countBombs(Camera.map2Phase3)
								+ " / 4", 51, 59 * (i + 1)
								+ (bombsBoardHeight >> 1) - 3, 3, 0xffffffff);
					} else {
						g.drawImage(miniTntImage, 120, 59 * (i + 1)
								+ (markerWidth >> 1), 17);
						TextRenderer.drawString(g, fontId, "" + threshold3, 120,
								59 * (i + 1) + (markerWidth >> 1) - 3,
								65, 0xffffffff);
					}
					break;

				case 3:
					if (unlockedItem4 == 1) {
						if (i == menuSelection) {
							g.drawImage(bossImage, 120, 59 * (i + 1), 17);
						} else {
							lockStatus = "" + Camera.bossesBeaten.charAt(2);
							if (lockStatus.equals("1")) {
								g.drawImage(bossFlippedImage, 120, 59 * (i + 1),
										17);
							} else {
								g.drawImage(bossUnlockedImage, 120, 59 * (i + 1),
										17);
							}
						}
					} else {
						g.drawImage(bossLockedImage, 120, 59 * (i + 1), 17);
					}
					break;
				default:
					break;
				}
				break;
			case 2:
				switch (i) {
				case 0:
					if (i != menuSelection || unlockedCount == 0) {
						g.drawImage(phaseMarkerImage, 120, 59 * (i + 1), 17);
					}
					if (unlockedItem1 == 1) {
						if (GameStorage.countBombs(Camera.map3Phase1) < 4) {
							g.drawImage(bombsRedBoardImage, 51, 59 * (i + 1),
									17);
						} else {
							g.drawImage(bombsBoardImage, 51, 59 * (i + 1), 17);
						}
						TextRenderer
								.drawString(g, fontId, "" + GameStorage
										.countBombs(Camera.map3Phase1)
										+ " / 4", 51, 59 * (i + 1)
										+ (bombsBoardHeight >> 1) - 3, 3,
										0xffffffff);
					} else {
						g.drawImage(miniTntImage, 120, 59 * (i + 1)
								+ (markerWidth >> 1), 17);
						TextRenderer.drawString(g, fontId, "" + threshold1, 120,
								59 * (i + 1) + (markerWidth >> 1) - 3, 65,

								0xffffffff);
					}
					break;
				case 1:
					if (i != menuSelection) {
						g.drawImage(phaseMarkerImage, 120, 59 * (i + 1), 17);
					}
					if (unlockedItem2 == 1) {
						if (GameStorage.countBombs(Camera.map3Phase2) < 4) {
							g.drawImage(bombsRedBoardImage, 189, 59 * (i + 1),
									17);
						} else {
							g.drawImage(bombsBoardImage, 189, 59 * (i + 1), 17);
						}
						TextRenderer.drawString(g, fontId, "" + GameStorage
								.countBombs(Camera.map3Phase2)
								+ " / 4", 189, 59 * (i + 1)
								+ (bombsBoardHeight >> 1) - 3, 3, 0xffffffff);
					} else {
						g.drawImage(miniTntImage, 120, 59 * (i + 1)
								+ (markerWidth >> 1), 17);
						TextRenderer.drawString(g, fontId, "" + threshold2, 120,
								59 * (i + 1) + (markerWidth >> 1) - 3,
								65, 0xffffffff);
					}
					break;

				case 2:
					if (i != menuSelection) {
						g.drawImage(phaseMarkerImage, 120, 59 * (i + 1), 17);
					}
					if (unlockedItem3 == 1) {
						if (GameStorage.countBombs(Camera.map3Phase3) < 4) {
							g.drawImage(bombsRedBoardImage, 51, 59 * (i + 1),
									17);
						} else {
							g.drawImage(bombsBoardImage, 51, 59 * (i + 1), 17);
						}
						TextRenderer.drawString(g, fontId, "" + GameStorage
								.countBombs(Camera.map3Phase3)
								+ " / 4", 51, 59 * (i + 1)
								+ (bombsBoardHeight >> 1) - 3, 3, 0xffffffff);
					} else {
						g.drawImage(miniTntImage, 120, 59 * (i + 1)
								+ (markerWidth >> 1), 17);
						TextRenderer.drawString(g, fontId, "" + threshold3, 120,
								59 * (i + 1) + (markerWidth >> 1) - 3, 65,

								0xffffffff);
					}
					break;

				case 3:
					if (unlockedItem4 == 1) {
						if (i == menuSelection) {
							g.drawImage(bossImage, 120, 59 * (i + 1), 17);
						} else {
							lockStatus = "" + Camera.bossesBeaten.charAt(3);
							if (lockStatus.equals("1")) {
								g.drawImage(bossFlippedImage, 120, 59 * (i + 1),
										17);
							} else {
								g.drawImage(bossUnlockedImage, 120, 59 * (i + 1),
										17);
							}
						}
					} else {
						g.drawImage(bossLockedImage, 120, 59 * (i + 1), 17);
					}
					break;
				default:
					break;
				}
				break;
			// The bonus map reads bossUnlockedFlag instead of a bossesBeaten character for its
			// boss icon.
			case 3: // Bonus
				switch (i) {
				case 0:
					if (i != menuSelection || unlockedCount == 0) {
						g.drawImage(phaseMarkerImage, 120, 59 * (i + 1), 17);
					}
					if (unlockedItem1 == 1) {
						if (GameStorage.countBombs(Camera.map4Phase1) < 4) {
							g.drawImage(bombsRedBoardImage, 51, 59 * (i + 1),
									17);
						} else {
							g.drawImage(bombsBoardImage, 51, 59 * (i + 1), 17);
						}
						TextRenderer.drawString(g, fontId, "" + GameStorage
								.countBombs(Camera.map4Phase1)
								+ " / 4", 51, 59 * (i + 1)
								+ (bombsBoardHeight >> 1) - 3, 3, 0xffffffff);
					} else {
						g.drawImage(miniTntImage, 120, 59 * (i + 1)
								+ (markerWidth >> 1), 17);
						TextRenderer.drawString(g, fontId, "" + threshold1, 120,
								59 * (i + 1) + (markerWidth >> 1) - 3, 65,

								0xffffffff);
					}
					break;
				case 1:
					if (i != menuSelection) {
						g.drawImage(phaseMarkerImage, 120, 59 * (i + 1), 17);
					}
					if (unlockedItem2 == 1) {

						if (GameStorage.countBombs(Camera.map4Phase2) < 4) {
							g.drawImage(bombsRedBoardImage, 189, 59 * (i + 1),
									17);
						} else {
							g.drawImage(bombsBoardImage, 189, 59 * (i + 1), 17);
						}
						TextRenderer.drawString(g, fontId, "" + GameStorage
								.countBombs(Camera.map4Phase2)
								+ " / 4", 189, 59 * (i + 1)
								+ (bombsBoardHeight >> 1) - 3, 3, 0xffffffff);
					} else {
						g.drawImage(miniTntImage, 120, 59 * (i + 1)
								+ (markerWidth >> 1), 17);
						TextRenderer.drawString(g, fontId, "" + threshold2, 120,
								59 * (i + 1) + (markerWidth >> 1) - 3, 65,

								0xffffffff);
					}
					break;

				case 2:
					if (i != menuSelection) {
						g.drawImage(phaseMarkerImage, 120, 59 * (i + 1), 17);
					}
					if (unlockedItem3 == 1) {

						if (GameStorage.countBombs(Camera.map4Phase3) < 4) {
							g.drawImage(bombsRedBoardImage, 51, 59 * (i + 1),
									17);
						} else {
							g.drawImage(bombsBoardImage, 51, 59 * (i + 1), 17);
						}
						TextRenderer.drawString(g, fontId, "" + GameStorage
								.countBombs(Camera.map4Phase3)
								+ " / 4", 51, 59 * (i + 1)
								+ (bombsBoardHeight >> 1) - 3, 3, 0xffffffff);
					} else {
						g.drawImage(miniTntImage, 120, 59 * (i + 1)
								+ (markerWidth >> 1), 17);
						TextRenderer.drawString(g, fontId, "" + threshold3, 120,
								59 * (i + 1) + (markerWidth >> 1) - 3, 65,

								0xffffffff);
					}
					break;

				case 3:
					if (unlockedItem4 == 1) {
						if (i == menuSelection) {
							g.drawImage(bossImage, 120, 59 * (i + 1), 17);
						} else {
							if (bossUnlockedFlag == 1) {
								g.drawImage(bossFlippedImage, 120, 59 * (i + 1),
										17);
							} else {
								g.drawImage(bossUnlockedImage, 120, 59 * (i + 1),
										17);
							}
						}
					} else {
						g.drawImage(bossLockedImage, 120, 59 * (i + 1), 17);
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}

		}

		// Back boton
		if (!Game.touchScreen) {
			g.drawImage(leftButtonImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
		}

		// Exit boton
		g.drawImage(backButtonImage, screenWidth, screenHeight,
				Graphics.RIGHT | Graphics.BOTTOM);
	}

	/**
	 * Outer band from y 12 to 49 (16 ∓ titleBarInset), with an inner strip from 16 to 45 and the
	 * text centred at (120, 30). Width 0 is passed, so titles are never scrolled.
	 */
	private void drawTitleBar(Graphics g, String textToShow) {

		g.setColor(0xFCC300);
		g.fillRect(0, 16 - titleBarInset, 240, 29 + (titleBarInset << 1));
		g.setColor(0x517C);
		g.fillRect(0, 16, 240, 29);

		byte lang = Language.current;
		drawScrollingText(g, 0, textToShow,

		120, 30,

		Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);

	}

	/**
	 * Loads the images the given state paints into the static fields, then resets key and touch
	 * input, so a press made during loading is not read by the new screen. Background, box pieces
	 * and soft keys are loaded only when null in several branches and are shared across menus
	 * until releaseImages.
	 */
	public final void loadImages(int state) {

		switch (state) {

		case LOGO:
			try {
				logoImage = Image.createImage("/renrolia.png");
			} catch (IOException ex) {
				System.out.println("Error cargando LOGO");
			}
			break;

		case ASK_SOUND:
			try {

				// A failed background load is reported and ignored, and drawBackground then falls
				// back to the gradient. backgroundImage is shared: SELECT_CHAR, SELECT_MAP and
				// SELECT_PHASE overwrite it, while the menu branches load bg_menu.png only when it
				// is null.
				try {
					if (backgroundImage == null) {
						backgroundImage = Image.createImage("/bg_menu.png");
					}
				} catch (Exception e) {
					System.out.println("Fondo de ASKSOUND no encontrado.");
				}
				// ASK_SOUND always reloads the soft-key image. drawSlideBox also calls this branch
				// to load missing box pieces.
				leftButtonImage = Image.createImage("/sk_left.png");

				// The box pieces are built together. Each right cap is the left cap flipped with
				// Sprite.TRANS_MIRROR.
				if (boxLeftImage == null || boxCenterImage == null
						|| boxLeftOffImage == null) {
					boxLeftImage = Image.createImage("/box_left.png");
					boxRightImage = Image.createImage(boxLeftImage, 0, 0,
							boxLeftImage.getWidth(), boxLeftImage.getHeight(),
							Sprite.TRANS_MIRROR);

					boxCenterImage = Image.createImage("/box_center.png");

					boxLeftOffImage = Image.createImage("/box_left_off.png");
					boxRightOffImage = Image.createImage(boxLeftOffImage, 0, 0,
							boxLeftImage.getWidth(), boxLeftImage.getHeight(),
							Sprite.TRANS_MIRROR);

					boxCenterOffImage = Image.createImage("/box_center_off.png");
				}
			} catch (Exception e) {
				System.out.println("Error cargando Asksound");
			}
			break;
		case MAIN_MENU:
			try {
				try {
					if (backgroundImage == null) {
						backgroundImage = Image.createImage("/bg_menu.png");
					}
				} catch (Exception e) {
					System.out.println("Fondo no encontrado.");
				}
				// A missing title image is tolerated here and skipped in paintState.
				if (titleImage == null) {
					try {
						titleImage = Image.createImage("/titulo.png");
					} catch (Exception e) {
						System.out.println("Im\u00e1gen del t\u00edtulo no encontrada.");
					}
				}
				if (boxLeftImage == null || boxCenterImage == null
						|| boxCenterOffImage == null) {
					boxLeftImage = Image.createImage("/box_left.png");
					boxRightImage = Image.createImage(boxLeftImage, 0, 0,
							boxLeftImage.getWidth(), boxLeftImage.getHeight(),
							Sprite.TRANS_MIRROR);

					boxCenterImage = Image.createImage("/box_center.png");
					boxLeftOffImage = Image.createImage("/box_left_off.png");
					boxRightOffImage = Image.createImage(boxLeftOffImage, 0, 0,
							boxLeftOffImage.getWidth(),
							boxLeftOffImage.getHeight(),
							Sprite.TRANS_MIRROR);

					boxCenterOffImage = Image.createImage("/box_center_off.png");
				}

				if (backButtonImage == null) {
					backButtonImage = Image.createImage("/sk_back.png");
				}

				if (leftButtonImage == null) {
					leftButtonImage = Image.createImage("/sk_left.png");
				}

				if (exitButtonImage == null) {
					exitButtonImage = Image.createImage("/sk_exit.png");
				}

			} catch (IOException ex) {
				ex.printStackTrace();
			}
			break;

		case OPTIONS:
			try {
				try {
					if (backgroundImage == null) {
						backgroundImage = Image.createImage("/bg_menu.png");
					}
				} catch (Exception e) {
					System.out.println("Fondo de Opciones no encontrado.");
				}

				if (boxLeftImage == null || boxCenterImage == null) {
					boxLeftImage = Image.createImage("/box_left.png");
					boxRightImage = Image.createImage(boxLeftImage, 0, 0,
							boxLeftImage.getWidth(), boxLeftImage.getHeight(),
							Sprite.TRANS_MIRROR);

					boxCenterImage = Image.createImage("/box_center.png");
					boxLeftOffImage = Image.createImage("/box_left_off.png");
					boxRightOffImage = Image.createImage(boxLeftOffImage, 0, 0,
							boxLeftOffImage.getWidth(),
							boxLeftOffImage.getHeight(),
							Sprite.TRANS_MIRROR);

					boxCenterOffImage = Image.createImage("/box_center_off.png");
				}

				// The left arrow is always the mirrored right arrow, so replacing arrow_right.png
				// changes both.
				arrowRightImage = Image.createImage("/arrow_right.png");
				arrowLeftImage = Image.createImage(arrowRightImage, 0, 0,
						arrowRightImage.getWidth(),
						arrowRightImage.getHeight(),
						Sprite.TRANS_MIRROR);

				// OPTIONS always reloads both soft-key images, overwriting any loaded earlier.
				backButtonImage = Image.createImage("/sk_back.png");
				leftButtonImage = Image.createImage("/sk_left.png");

			} catch (IOException ex) {
				ex.printStackTrace();
			}
			break;

		case EXIT:
			try {
				try {
					if (backgroundImage == null) {
						backgroundImage = Image.createImage("/bg_menu.png");
					}
				} catch (Exception e) {
					System.out.println("Fondo de EXIT no encontrado.");
				}

				if (boxLeftImage == null || boxCenterImage == null) {
					boxLeftImage = Image.createImage("/box_left.png");
					boxRightImage = Image.createImage(boxLeftImage, 0, 0,
							boxLeftImage.getWidth(), boxLeftImage.getHeight(),
							Sprite.TRANS_MIRROR);

					boxCenterImage = Image.createImage("/box_center.png");
					boxLeftOffImage = Image.createImage("/box_left_off.png");
					boxRightOffImage = Image.createImage(boxLeftOffImage, 0, 0,
							boxLeftOffImage.getWidth(),
							boxLeftOffImage.getHeight(),
							Sprite.TRANS_MIRROR);

					boxCenterOffImage = Image.createImage("/box_center_off.png");
				}
				if (leftButtonImage == null) {
					leftButtonImage = Image.createImage("/sk_left.png");
				}

			} catch (IOException ex) {
				ex.printStackTrace();
			}
			break;

		case CHANGE_LANGUAGE_1:
			try {
				try {
					if (backgroundImage == null) {
						backgroundImage = Image.createImage("/bg_menu.png");
					}
				} catch (Exception e) {
					System.out.println("Fondo de LANGUAGE no encontrado.");
				}

				if (boxLeftImage == null || boxCenterImage == null) {
					boxLeftImage = Image.createImage("/box_left.png");
					boxRightImage = Image.createImage(boxLeftImage, 0, 0,
							boxLeftImage.getWidth(), boxLeftImage.getHeight(),
							Sprite.TRANS_MIRROR);

					boxCenterImage = Image.createImage("/box_center.png");
					boxLeftOffImage = Image.createImage("/box_left_off.png");
					boxRightOffImage = Image.createImage(boxLeftOffImage, 0, 0,
							boxLeftOffImage.getWidth(),
							boxLeftOffImage.getHeight(),
							Sprite.TRANS_MIRROR);

					boxCenterOffImage = Image.createImage("/box_center_off.png");
				}

				backButtonImage = Image.createImage("/sk_back.png");
				leftButtonImage = Image.createImage("/sk_left.png");

				arrowRightImage = Image.createImage("/arrow_right.png");
				arrowLeftImage = Image.createImage(arrowRightImage, 0, 0,
						arrowRightImage.getWidth(),
						arrowRightImage.getHeight(),
						Sprite.TRANS_MIRROR);

			} catch (IOException ex) {
			}
			break;

		case CREDITS:

			try {
				arrowRightImage = Image.createImage("/arrow_right.png");
				arrowLeftImage = Image.createImage(arrowRightImage, 0, 0,
						arrowRightImage.getWidth(),
						arrowRightImage.getHeight(),
						Sprite.TRANS_MIRROR);
				try {
					if (backgroundImage == null) {
						backgroundImage = Image.createImage("/bg_menu.png");
					}

				} catch (Exception e) {
					System.out.println("Fondo de ABOUT no encontrado.");
				}

				backButtonImage = Image.createImage("/sk_back.png");

			} catch (IOException ex) {
			}
			break;

		case INSTRUCTIONS:

			try {

				try {
					if (backgroundImage == null) {
						backgroundImage = Image.createImage("/bg_menu.png");
					}
				} catch (Exception e) {
					System.out.println("Fondo de HOW TO PLAY no encontrado.");
				}

				backButtonImage = Image.createImage("/sk_back.png");

				arrowRightImage = Image.createImage("/arrow_right.png");
				arrowLeftImage = Image.createImage(arrowRightImage, 0, 0,
						arrowRightImage.getWidth(),
						arrowRightImage.getHeight(),
						Sprite.TRANS_MIRROR);

			} catch (IOException ex) {
			}
			break;

		case PLAY:
			try {

				try {
					if (backgroundImage == null) {
						backgroundImage = Image.createImage("/bg_menu.png");
					}
				} catch (Exception e) {
					System.out.println("Fondo no encontrado.");
				}

				if (boxLeftImage == null || boxCenterImage == null) {
					boxLeftImage = Image.createImage("/box_left.png");
					boxRightImage = Image.createImage(boxLeftImage, 0, 0,
							boxLeftImage.getWidth(), boxLeftImage.getHeight(),
							Sprite.TRANS_MIRROR);

					boxCenterImage = Image.createImage("/box_center.png");
					boxLeftOffImage = Image.createImage("/box_left_off.png");
					boxRightOffImage = Image.createImage(boxLeftOffImage, 0, 0,
							boxLeftOffImage.getWidth(),
							boxLeftOffImage.getHeight(),
							Sprite.TRANS_MIRROR);

					boxCenterOffImage = Image.createImage("/box_center_off.png");
				}

				backButtonImage = Image.createImage("/sk_back.png");
				leftButtonImage = Image.createImage("/sk_left.png");

			} catch (IOException ex) {
			}
			break;

		case SELECT_CHAR:

			try {
				try {
					// If either portrait fails to load, character 0 is chosen and saved, and the
					// screen jumps to map select. The return skips the key reset at the end of
					// this method.
					jaxSelectedImage = Image.createImage("/jax_selected.png");
					halSelectedImage = Image.createImage("/hal_selected.png");

					jaxSelectedFlippedImage = Assets.darken(jaxSelectedImage);
					halSelectedFlippedImage = Assets.darken(halSelectedImage);

				} catch (Exception e) {
					System.out.println("Solo est\u00e1 disponible Jax :_(");
					Camera.character = 0;
					Game.keyFire = false;
					Game.softKeyLeft = false;
					GameStorage.save(2);
					Game.changeState(SELECT_MAP, true);
					return;
				}

				try {
					// The character backdrop replaces backgroundImage, and its mirrored copy fills
					// the right side. If loading fails, paintState draws a gradient.
					backgroundImage = Image.createImage("/fondo_chars.png");
					fondoCharsImage = Image.createImage(backgroundImage, 0, 0,
							backgroundImage.getWidth(),
							backgroundImage.getHeight(),
							Sprite.TRANS_MIRROR);
				} catch (Exception e) {
				}

				// Character and map select load the house image into the back slot. SELECT_PHASE
				// loads sk_back.png again.
				backButtonImage = Image.createImage("/sk_house.png");

			} catch (IOException ex) {
			}
			break;

		case SELECT_MAP:

			try {
				try {
					// A missing grid leaves the previous backgroundImage in place, since the field
					// is only assigned on success.
					backgroundImage = Image.createImage("/grid.png");
				} catch (Exception e) {
					System.out
							.println("Rejilla no encontrada. Se dibujar\u00e1 por software.");
				}

				map1SelectedImage = Image.createImage("/mapa1_selected.png");
				map2SelectedImage = Image.createImage("/mapa2_selected.png");
				map3SelectedImage = Image.createImage("/mapa3_selected.png");

				// The bonus thumbnails come from the blocked artwork while Game.gameProgress is 1.
				if (Game.gameProgress == 1) { // SI ESTÁ BLOQUEADO
					bonusMapSelectedImage = Image
							.createImage("/mapa_bonus_blocked_selected.png");
					bonusMapImage = Image.createImage("/mapa_bonus_blocked.png");

				} else { // Si NO está BLOQUEADO
					bonusMapSelectedImage = Image
							.createImage("/mapa_bonus_selected.png");
					bonusMapImage = Image.createImage("/mapa_bonus.png");
				}

				map1Image = Image.createImage("/mapa1.png");
				map2Image = Image.createImage("/mapa2.png");
				map3Image = Image.createImage("/mapa3.png");

				arrowRightImage = Image.createImage("/arrow_right.png");
				arrowLeftImage = Image.createImage(arrowRightImage, 0, 0,
						arrowRightImage.getWidth(),
						arrowRightImage.getHeight(),
						Sprite.TRANS_MIRROR);

				backButtonImage = Image.createImage("/sk_house.png");

			} catch (IOException ex) {
				ex.printStackTrace();
			}
			break;

		case SELECT_PHASE:
			try {
				try {
					// Phase select reads selectedMap, so SELECT_MAP must have stored the chosen
					// map before this runs.
					backgroundImage = Image.createImage("/grid.png");
				} catch (Exception e) {
					System.out
							.println("Rejilla no encontrada. Se dibujar\u00e1 por software.");
				}

				backButtonImage = Image.createImage("/sk_back.png");

				if (leftButtonImage == null) {
					leftButtonImage = Image.createImage("/sk_left.png");
				}

				logoMetroImage = Image.createImage("/fases/logo_metro.png");

				totalBombsImage = Image.createImage("/fases/total_bombs.png");

				phaseSelectedImage = Image.createImage("/fases/phase_selected.png");
				miniTntImage = Image.createImage("/fases/mini_tnt.png");
				bombsBoardImage = Image.createImage("/fases/bombs_board.png");
				bombsRedBoardImage = Image
						.createImage("/fases/bombs_red_board.png");

				// Per-map marker, line art and boss icons. The darkened and desaturated variants
				// are derived from bossImage by Assets.
				switch (selectedMap) {
				case 0:
					phaseMarkerImage = Image.createImage("/fases/m1.png");
					phaseLineImage = Image.createImage("/fases/linea1.png");

					bossImage = Image.createImage("/fases/boss1.png");
					bossUnlockedImage = Assets.darken(bossImage);
					bossLockedImage = Image.createImage("/fases/boss1_locked.png");
					bossFlippedImage = Assets.desaturate(bossImage);
					break;
				case 1:
					phaseMarkerImage = Image.createImage("/fases/m2.png");
					phaseLineImage = Image.createImage("/fases/linea2.png");

					bossImage = Image.createImage("/fases/boss2.png");

					bossUnlockedImage = Assets.darken(bossImage);
					bossLockedImage = Image.createImage("/fases/boss2_locked.png");
					bossFlippedImage = Assets.desaturate(bossImage);

					break;
				case 2:
					phaseMarkerImage = Image.createImage("/fases/m3.png");
					phaseLineImage = Image.createImage("/fases/linea3.png");

					bossImage = Image.createImage("/fases/boss_generico.png");
					bossUnlockedImage = Assets.darken(bossImage);
					bossLockedImage = Image.createImage("/fases/boss3_locked.png");
					bossFlippedImage = Assets.desaturate(bossImage);
					break;
				case 3:
					phaseMarkerImage = Image.createImage("/fases/m4.png");
					phaseLineImage = Image.createImage("/fases/linea4.png");

					bossImage = Image.createImage("/fases/boss4.png");

					bossUnlockedImage = Assets.darken(bossImage);
					bossLockedImage = Image.createImage("/fases/boss4_locked.png");
					bossFlippedImage = Assets.desaturate(bossImage);
					break;
				default:
					break;
				}
			} catch (IOException ex) {
			}
			break;

		case IN_GAME:
			try {
				if (boxLeftImage == null || boxCenterImage == null) {
					boxLeftImage = Image.createImage("/box_left.png");
					boxRightImage = Image.createImage(boxLeftImage, 0, 0,
							boxLeftImage.getWidth(), boxLeftImage.getHeight(),
							Sprite.TRANS_MIRROR);

					boxCenterImage = Image.createImage("/box_center.png");
					boxLeftOffImage = Image.createImage("/box_left_off.png");
					boxRightOffImage = Image.createImage(boxLeftOffImage, 0, 0,
							boxLeftOffImage.getWidth(),
							boxLeftOffImage.getHeight(),
							Sprite.TRANS_MIRROR);

					boxCenterOffImage = Image.createImage("/box_center_off.png");
				}
				arrowRightImage = Image.createImage("/arrow_right.png");
				arrowLeftImage = Image.createImage(arrowRightImage, 0, 0,
						arrowRightImage.getWidth(),
						arrowRightImage.getHeight(),
						Sprite.TRANS_MIRROR);

				backButtonImage = Image.createImage("/sk_back.png");

				if (leftButtonImage == null) {
					leftButtonImage = Image.createImage("/sk_left.png");
				}

			} catch (IOException ex) {
			}
			break;

		case GAME_END:
			try {
				if (backgroundImage == null) {
					backgroundImage = Image.createImage("/bg_menu.png");
				}

			} catch (IOException ex) {
			}
			break;
		default:
			break;
		}

		// Clears any input pressed while images were loading, so it does not reach the new screen.
		Game.resetKeys();

		if (Game.touchScreen) {
			Game.resetTouch();
		}

	}

	/**
	 * Drops most image references, stops the particle effect and asks for garbage collection.
	 * leftButtonImage, backButtonImage and phaseSelectedImage are kept. Cached sizes such as
	 * boxCenterWidth, maxTextWidth and bossButtonWidth stay as first measured.
	 */
	public final void releaseImages() {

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

		if (ambientEffect != null) {
			ambientEffect.active = false;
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
		phaseLineImage = null;
		logoMetroImage = null;
		totalBombsImage = null;

		phaseMarkerImage = null;
		bossImage = null;

		miniTntImage = null;
		bombsBoardImage = null;
		bombsRedBoardImage = null;

		fondoCharsImage = null;

		jaxSelectedFlippedImage = null;
		halSelectedFlippedImage = null;

		bossUnlockedImage = null;
		bossLockedImage = null;
		bossFlippedImage = null;

		// System.gc() is only a request; collection timing depends on the VM.
		System.gc();

	}

	/**
	 * Software fallback for the grid: lines every w px starting at w, not at 0.
	 */
	private static void drawGridLines(Graphics g, int w, int h) {

		g.setColor(0x1D5F7D);

		// Las líneas verticales
		for (int i = 0; i < 240 / w + 1; i++) {
			// Example with w = 22: 240 / 22 + 1 = 11 vertical lines at x 22..242 and 298 / 22 + 1
			// = 14 horizontal lines at y 22..308, some past the canvas edge.
			g.drawLine(w * (i + 1), 0, w * (i + 1), 298);
		}

		// Las líneas horizontales
		for (int i = 0; i < 298 / h + 1; i++) {
			g.drawLine(0, h * (i + 1), 240, h * (i + 1));
		}
	}

	/**
	 * Cycles slideOffset 0, 1, ..., 15, 0, one step per update, so the arrows move up to 15 px
	 * outwards and snap back.
	 */
	private void advanceAnimation() {
		if (slideOffset >= 15) {
			slideOffset = 0;
		} else {
			slideOffset++;
		}
	}

	/**
	 * Draws one box centred on x: left cap anchored RIGHT at the left edge, centre tiles from
	 * there until they cover width, and right cap anchored LEFT at the right edge.
	 */
	private void drawSlideBox(Graphics g, int x, int y, int width,
			boolean isSelected) {
		// Loads the box pieces on demand through the ASK_SOUND branch. That call also resets key
		// and touch input.
		if (boxCenterOffImage == null) {
			loadImages(ASK_SOUND);
		}

		// Measured once, after the caps exist: maxTextWidth = 240 - 2 × cap width.
		if (maxTextWidth == 0 && boxLeftImage != null) {
			maxTextWidth = 240 - (boxLeftImage.getWidth() << 1);
			boxCapWidth = boxLeftImage.getWidth();
		}

		// Wider labels are capped so both caps stay on screen. The text then scrolls inside the
		// box instead.
		if (width >= maxTextWidth) {
			width = maxTextWidth;
		}

		// A selected box blinks between the lit and off pieces, and an unselected box always uses
		// the off pieces.
		if (isSelected) {
			if (blinkOn) {
				g.drawImage(boxLeftImage, x - (width >> 1), y,
						Graphics.RIGHT | Graphics.VCENTER);

				// Example: width 120 with 16 px tiles draws 8 tiles (128 px) from x - 60. The
				// right cap is drawn after them, on top of the overhang.
				for (int i = 0; i * boxCenterWidth < width; i++) {
					g.drawImage(boxCenterImage, x - (width >> 1) + i
							* boxCenterWidth, y, Graphics.LEFT
							| Graphics.VCENTER);
				}

				g.drawImage(boxRightImage, x + (width >> 1), y, Graphics.LEFT
						| Graphics.VCENTER);
			} else if (!blinkOn) {

				g.drawImage(boxLeftOffImage, x - (width >> 1), y,
						Graphics.RIGHT | Graphics.VCENTER);

				for (int i = 0; i * boxCenterWidth < width; i++) {
					g.drawImage(boxCenterOffImage, x - (width >> 1) + i
							* boxCenterWidth, y,

					Graphics.LEFT | Graphics.VCENTER);
				}
				g.drawImage(boxRightOffImage, x + (width >> 1), y,

				Graphics.LEFT | Graphics.VCENTER);
			}
		} else {
			g.drawImage(boxLeftOffImage, x - (width >> 1), y,
					Graphics.RIGHT | Graphics.VCENTER);

			for (int i = 0; i * boxCenterWidth < width; i++) {
				g.drawImage(boxCenterOffImage, x - (width >> 1) + i
						* boxCenterWidth, y, Graphics.LEFT
						| Graphics.VCENTER);
			}

			g.drawImage(boxRightOffImage, x + (width >> 1), y, Graphics.LEFT
					| Graphics.VCENTER);
		}

	}

	/**
	 * Lays out 1..5 rows centred on y = 149 at itemSpacing steps, each at its own sliding x. It
	 * also runs the blink timer, clears the highlight while a press is unresolved and registers a
	 * touch rectangle per row. Any exception while drawing is swallowed.
	 */
	private void drawMenuItems(Graphics g, int itemCount, String[] itemNames) {

		try {

			// Ajuste vertical del texto para algunos idiomas
			int yOffset = 0;
			// Languages 3, 4 and 5 move labels down by a quarter of the current font height.
			if (Language.current == 5 || Language.current == 3
					|| Language.current == 4) {
				yOffset = g.getFont().getHeight() / 4;
			}

			// Gestiono el efecto de parpadeo del recuadro en base a la última
			// vez que se parpadeó y el intervalo de parpadeo blinkInterval
			if (!blinkOn
					&& (int) System.currentTimeMillis() - lastBlinkTime > blinkInterval) {
				// The lit or off phase flips on the first call more than blinkInterval ms after
				// the last flip, so the rate depends on how often paint runs.
				blinkOn = true;
				lastBlinkTime = (int) System.currentTimeMillis();
			} else if (blinkOn
					&& (int) System.currentTimeMillis() - lastBlinkTime > blinkInterval) {
				blinkOn = false;
				lastBlinkTime = (int) System.currentTimeMillis();
			}

			// Si estamos en el touch siempre estará el item seleccionado
			if (Game.touchScreen) {
				blinkOn = true;
			}

			// itemCount selects a fixed layout. itemNames must hold at least itemCount entries, or
			// the lookup throws and the rest of the frame's rows are skipped.
			switch (itemCount) {

			// ///////////////////////////////////////////////
			case 1: {
				// Box width is the label width, but at least half the screen (120 px). Example: a
				// 90 px label still gets a 120 px box.
				int item1Y = (screenHeight >> 1);
				int textWidth1;

				if ((textWidth1 = TextRenderer.stringWidth(
						fontId, itemNames[0])) < (screenWidth >> 1)) {
					textWidth1 = (screenWidth >> 1);
				}

				g.drawImage(boxLeftImage, menuItemPos1 - (textWidth1 >> 1),
						item1Y, Graphics.RIGHT | Graphics.VCENTER);

				for (int i = 0; i * boxCenterWidth < textWidth1; i++) {
					g.drawImage(
							boxCenterImage, menuItemPos1 - (textWidth1 >> 1)
									+ (i * boxCenterWidth), item1Y,
							Graphics.LEFT | Graphics.VCENTER);
				}

				g.drawImage(boxRightImage, menuItemPos1 + (textWidth1 >> 1),
						item1Y, Graphics.LEFT | Graphics.VCENTER);

				drawScrollingText(
						g,
						fontId,
						itemNames[0],

						menuItemPos1, item1Y + yOffset,

						Graphics.HCENTER | Graphics.VCENTER, 0xffffffff,
						textWidth1, 1);

				// Si estamos en el menú táctil
				if (Game.touchScreen && Game.currentState != CHANGE_LANGUAGE_1) {
					// The single-row target reports id 1. It is skipped on the language screen,
					// where handleTouchMainMenu turns taps into arrow keys.
					checkTouchTarget(
							menuItemPos1 - (textWidth1 >> 1),
							item1Y - (boxHeight >> 1),
							textWidth1,
							boxHeight, 1);
				}
				break;
			}

			// /////////////////////////////////////////////
			case 2: {
				for (int j = 0; j < itemCount; j++) {
					switch (j) {
					// Two rows at 149 ∓ 21 = 128 and 170.
					case 0:
						int item1Y = (screenHeight >> 1)
								- (itemSpacing >> 1);
						int textWidth2;
						if ((textWidth2 = TextRenderer.stringWidth(
								fontId, itemNames[j])) < (screenWidth >> 1)) {
							textWidth2 = (screenWidth >> 1);
						}

						// While a press is down and no row has claimed it, the selection becomes
						// -2, so nothing is highlighted. checkTouchTarget sets it back to the row
						// under the pointer.
						if (Game.pointerPressed && !Game.touchSelected) {
							menuSelection = -2;
						}

						if (menuSelection == j) {
							drawSlideBox(g, menuItemPos1, item1Y, textWidth2,
									true);
						} else {
							drawSlideBox(g, menuItemPos1, item1Y, textWidth2,
									false);
						}

						drawScrollingText(g, fontId,
								itemNames[j], menuItemPos1,
								item1Y + yOffset, Graphics.HCENTER
										| Graphics.VCENTER, 0xffffffff,
								textWidth2, 1);

						if (Game.touchScreen) {
							checkTouchTarget(menuItemPos1 - (textWidth2 >> 1),
									item1Y - (boxHeight >> 1), textWidth2,
									boxHeight, j);
						}

						break;

					case 1:
						// The second row's y moves to 170, and its label scrolls in slot 2 so it
						// does not share the first row's offset.
						item1Y = (screenHeight >> 1)
								+ (itemSpacing >> 1);

						if ((textWidth2 = TextRenderer.stringWidth(
								fontId, itemNames[j])) < (screenWidth >> 1)) {
							textWidth2 = (screenWidth >> 1);
						}

						if (Game.pointerPressed && !Game.touchSelected) {
							menuSelection = -2;
						}

						if (menuSelection == j) {
							drawSlideBox(g, menuItemPos2, item1Y, textWidth2,
									true);
						} else {
							drawSlideBox(g, menuItemPos2, item1Y, textWidth2,
									false);
						}

						drawScrollingText(g, fontId,
								itemNames[j], menuItemPos2,

								item1Y + yOffset,

								Graphics.HCENTER | Graphics.VCENTER, 0xffffffff,
								textWidth2, 2);

						if (Game.touchScreen) {
							// Touch rectangles use menuItemPos1 for the x of every row, so they
							// follow the first row's slide position.
							checkTouchTarget(menuItemPos1 - (textWidth2 >> 1),
									item1Y - (boxHeight >> 1), textWidth2,
									boxHeight, j);
						}

						break;
					default:
						break;
					}
				}
				break;
			}

			// /////////////////////////////////////////////
			case 3: {
				for (int j = 0; j < itemCount; j++) {
					switch (j) {
					case 0:
						// Three rows at 149 - 42 = 107, 149 and 191.
						int item1Y = (screenHeight >> 1)
								- itemSpacing;
						int textWidth3;

						if ((textWidth3 = TextRenderer.stringWidth(
								fontId, itemNames[j])) < (screenWidth >> 1)) {
							textWidth3 = (screenWidth >> 1);
						}

						if (Game.pointerPressed && !Game.touchSelected) {
							menuSelection = -2;
						}

						if (menuSelection == j) {
							drawSlideBox(g, menuItemPos1, item1Y, textWidth3,
									true);
						} else {
							drawSlideBox(g, menuItemPos1, item1Y, textWidth3,
									false);
						}

						drawScrollingText(g, fontId,
								itemNames[j], menuItemPos1, item1Y + yOffset,
								Graphics.HCENTER | Graphics.VCENTER,
								0xffffffff, textWidth3, 1);

						if (Game.touchScreen) {
							checkTouchTarget(menuItemPos1 - (textWidth3 >> 1),
									item1Y - (boxHeight >> 1), textWidth3,
									boxHeight, j);
						}

						break;

					case 1:
						item1Y = (screenHeight >> 1);

						if ((textWidth3 = TextRenderer.stringWidth(
								fontId, itemNames[j])) < (screenWidth >> 1)) {
							textWidth3 = (screenWidth >> 1);
						}

						if (Game.pointerPressed && !Game.touchSelected) {
							menuSelection = -2;
						}

						if (menuSelection == j) {
							drawSlideBox(g, menuItemPos2, item1Y, textWidth3,
									true);
						} else {
							drawSlideBox(g, menuItemPos2, item1Y, textWidth3,
									false);

						}

						drawScrollingText(g, fontId,
								itemNames[j], menuItemPos2, item1Y + yOffset,
								Graphics.HCENTER | Graphics.VCENTER,

								0xffffffff, textWidth3, 2);

						if (Game.touchScreen) {
							checkTouchTarget(menuItemPos1 - (textWidth3 >> 1),
									item1Y - (boxHeight >> 1), textWidth3,
									boxHeight, j);
						}

						break;

					case 2:
						item1Y = (screenHeight >> 1) + itemSpacing;

						if ((textWidth3 = TextRenderer.stringWidth(
								fontId, itemNames[j])) < (screenWidth >> 1)) {
							textWidth3 = (screenWidth >> 1);
						}

						if (Game.pointerPressed && !Game.touchSelected) {
							menuSelection = -2;
						}

						if (menuSelection == j) {
							drawSlideBox(g, menuItemPos3, item1Y,

							textWidth3, true);
						} else {
							drawSlideBox(g, menuItemPos3, item1Y,

							textWidth3, false);
						}

						drawScrollingText(g, fontId,
								itemNames[j], menuItemPos3, item1Y + yOffset,
								Graphics.HCENTER | Graphics.VCENTER,

								0xffffffff, textWidth3, 3);

						if (Game.touchScreen) {
							checkTouchTarget(menuItemPos1 - (textWidth3 >> 1),
									item1Y - (boxHeight >> 1), textWidth3,
									boxHeight, j);
						}

						break;
					default:
						break;
					}
				}

				break;
			}

			// ///////////////////////////////////////////////
			case 4: {
				for (int j = 0; j < itemCount; j++) {
					switch (j) {
					case 0:
						// Four rows at 149 - 21 - 42 = 86, 128, 170 and 212.
						int item1Y = (screenHeight >> 1)
								- (itemSpacing >> 1) - itemSpacing;
						int textWidth3;

						if ((textWidth3 = TextRenderer.stringWidth(
								fontId, itemNames[j])) < (screenWidth >> 1)) {
							textWidth3 = (screenWidth >> 1);
						}

						if (Game.pointerPressed && !Game.touchSelected) {
							menuSelection = -2;
						}

						if (menuSelection == j) {
							drawSlideBox(g, menuItemPos1, item1Y,

							textWidth3, true);
						} else {
							drawSlideBox(g, menuItemPos1, item1Y,

							textWidth3, false);
						}

						drawScrollingText(g, fontId,
								itemNames[j], menuItemPos1, item1Y + yOffset,
								Graphics.HCENTER | Graphics.VCENTER,

								0xffffffff, textWidth3, 1);

						if (Game.touchScreen) {
							checkTouchTarget(menuItemPos1 - (textWidth3 >> 1),
									item1Y - (boxHeight >> 1), textWidth3,
									boxHeight, j);
						}

						break;

					case 1:
						item1Y = (screenHeight >> 1)
								- (itemSpacing >> 1);

						if ((textWidth3 = TextRenderer.stringWidth(
								fontId, itemNames[j])) < (screenWidth >> 1)) {
							textWidth3 = (screenWidth >> 1);
						}

						if (Game.pointerPressed && !Game.touchSelected) {
							menuSelection = -2;
						}

						if (menuSelection == j) {
							drawSlideBox(g, menuItemPos2, item1Y,

							textWidth3, true);
						} else {
							drawSlideBox(g, menuItemPos2, item1Y,

							textWidth3, false);
						}

						drawScrollingText(g, fontId,
								itemNames[j], menuItemPos2,

								item1Y + yOffset,

								Graphics.HCENTER | Graphics.VCENTER,

								0xffffffff, textWidth3, 2);

						if (Game.touchScreen) {
							checkTouchTarget(menuItemPos1 - (textWidth3 >> 1),
									item1Y - (boxHeight >> 1), textWidth3,
									boxHeight, j);
						}

						break;

					case 2:
						item1Y = (screenHeight >> 1)
								+ (itemSpacing >> 1);

						if ((textWidth3 = TextRenderer.stringWidth(
								fontId, itemNames[j])) < (screenWidth >> 1)) {
							textWidth3 = (screenWidth >> 1);
						}

						if (Game.pointerPressed && !Game.touchSelected) {
							menuSelection = -2;
						}

						if (menuSelection == j) {
							drawSlideBox(g, menuItemPos3, item1Y,

							textWidth3, true);
						} else {
							drawSlideBox(g, menuItemPos3, item1Y,

							textWidth3, false);
						}

						drawScrollingText(g, fontId,
								itemNames[j], menuItemPos3, item1Y + yOffset,
								Graphics.HCENTER | Graphics.VCENTER,

								0xffffffff, textWidth3, 3);

						if (Game.touchScreen) {
							checkTouchTarget(menuItemPos1 - (textWidth3 >> 1),
									item1Y - (boxHeight >> 1), textWidth3,
									boxHeight, j);
						}

						break;

					case 3:
						item1Y = (screenHeight >> 1)
								+ (itemSpacing >> 1) + itemSpacing;

						if ((textWidth3 = TextRenderer.stringWidth(
								fontId, itemNames[j])) < (screenWidth >> 1)) {
							textWidth3 = (screenWidth >> 1);
						}

						if (Game.pointerPressed && !Game.touchSelected) {
							menuSelection = -2;
						}

						if (menuSelection == j) {
							drawSlideBox(g, menuItemPos4, item1Y,

							textWidth3, true);
						} else {
							drawSlideBox(g, menuItemPos4, item1Y,

							textWidth3, false);
						}

						drawScrollingText(g, fontId,
								itemNames[j], menuItemPos4, item1Y + yOffset,
								Graphics.HCENTER | Graphics.VCENTER,

								0xffffffff, textWidth3, 4);

						if (Game.touchScreen) {
							checkTouchTarget(menuItemPos1 - (textWidth3 >> 1),
									item1Y - (boxHeight >> 1), textWidth3,
									boxHeight, j);
						}

						break;
					default:
						break;
					}
				}
				break;
			}

			// ///////////////////////////////////////////////
			case 5: {
				int item1Y = 0; // Coordenadas Y
				int textWidth5 = 0; // Width del string de texto en px

				for (int j = 0; j < itemCount; j++) {
					{
						switch (j) {
						case 0:
							// Five rows at 149 - 84 = 65, 107, 149, 191 and 233.
							item1Y = (screenHeight >> 1)
									- (itemSpacing << 1);

							if ((textWidth5 = TextRenderer.stringWidth(
									fontId, itemNames[j])) < (screenWidth >> 1)) {
								textWidth5 = (screenWidth >> 1);
							}

							if (Game.pointerPressed && !Game.touchSelected) {
								menuSelection = -2;
							}

							if (menuSelection == j) {
								drawSlideBox(g, menuItemPos1, item1Y,

								textWidth5, true);
							} else {
								drawSlideBox(g, menuItemPos1, item1Y,

								textWidth5, false);
							}

							drawScrollingText(g, fontId,
									itemNames[j], menuItemPos1, item1Y + yOffset,
									Graphics.HCENTER | Graphics.VCENTER,

									0xffffffff, textWidth5, 1);

							if (Game.touchScreen) {
								checkTouchTarget(menuItemPos1
										- (textWidth5 >> 1), item1Y
										- (boxHeight >> 1), textWidth5,
										boxHeight, j);
							}

							break;

						case 1:
							item1Y = (screenHeight >> 1) - itemSpacing;

							if ((textWidth5 = TextRenderer.stringWidth(
									fontId, itemNames[j])) < (screenWidth >> 1)) {
								textWidth5 = (screenWidth >> 1);
							}

							if (Game.pointerPressed && !Game.touchSelected) {
								menuSelection = -2;
							}

							if (menuSelection == j) {
								drawSlideBox(g, menuItemPos2, item1Y,

								textWidth5, true);
							} else {
								drawSlideBox(g, menuItemPos2, item1Y,

								textWidth5, false);
							}

							drawScrollingText(g, fontId,
									itemNames[j], menuItemPos2,

									item1Y + yOffset,

									Graphics.HCENTER | Graphics.VCENTER,

									0xffffffff, textWidth5, 2);

							if (Game.touchScreen) {
								checkTouchTarget(menuItemPos1
										- (textWidth5 >> 1), item1Y
										- (boxHeight >> 1), textWidth5,
										boxHeight, j);
							}

							break;

						case 2:
							item1Y = (screenHeight >> 1);

							if ((textWidth5 = TextRenderer.stringWidth(
									fontId, itemNames[j])) < (screenWidth >> 1)) {
								textWidth5 = (screenWidth >> 1);
							}

							if (Game.pointerPressed && !Game.touchSelected) {
								menuSelection = -2;
							}

							if (menuSelection == j) {
								drawSlideBox(g, menuItemPos3, item1Y,

								textWidth5, true);
							} else {
								drawSlideBox(g, menuItemPos3, item1Y,

								textWidth5, false);
							}

							drawScrollingText(g, fontId,
									itemNames[j], menuItemPos3, item1Y + yOffset,
									Graphics.HCENTER | Graphics.VCENTER,
									0xffffffff, textWidth5, 3);

							if (Game.touchScreen) {
								checkTouchTarget(menuItemPos1
										- (textWidth5 >> 1), item1Y
										- (boxHeight >> 1), textWidth5,
										boxHeight, j);
							}

							break;

						case 3:
							item1Y = (screenHeight >> 1)
									+ itemSpacing;

							if ((textWidth5 = TextRenderer.stringWidth(
									fontId, itemNames[j])) < (screenWidth >> 1)) {
								textWidth5 = (screenWidth >> 1);
							}

							if (Game.pointerPressed && !Game.touchSelected) {
								menuSelection = -2;
							}

							if (menuSelection == j) {
								drawSlideBox(g, menuItemPos4, item1Y,

								textWidth5, true);
							} else {
								drawSlideBox(g, menuItemPos4, item1Y,

								textWidth5, false);
							}

							if (Game.touchScreen) {
								drawScrollingText(g, fontId,
										itemNames[j], menuItemPos4 + yOffset,

										item1Y,

										Graphics.HCENTER | Graphics.VCENTER,

										0xffffffff, textWidth5, 4);
							}

							break;

						case 4:

							item1Y = (screenHeight >> 1)
									+ (itemSpacing << 1);

							if ((textWidth5 = TextRenderer.stringWidth(
									fontId, itemNames[j])) < (screenWidth >> 1)) {
								textWidth5 = (screenWidth >> 1);
							}

							if (Game.pointerPressed && !Game.touchSelected) {
								menuSelection = -2;
							}

							if (menuSelection == j) {
								drawSlideBox(g, menuItemPos5, item1Y,

								textWidth5, true);
							} else {
								drawSlideBox(g, menuItemPos5, item1Y,

								textWidth5, false);
							}

							if (Game.touchScreen) {
								drawScrollingText(g, fontId,
										itemNames[j], menuItemPos5,

										item1Y + yOffset,

										Graphics.HCENTER | Graphics.VCENTER,

										0xffffffff, textWidth5, 5);
							}

							checkTouchTarget(menuItemPos1 - (textWidth5 >> 1), item1Y
									- (boxHeight >> 1), textWidth5, boxHeight, j);
							break;
						default:
							break;
						}
					}
				}
				break;
			}
			default:
				break;
			}

		} catch (Exception e) {
		}
	}

	private void updateMenuPositions() {

		// Each row takes one easing step per call towards 120; see easeToward for the rate.
		menuItemPos1 = easeToward(menuItemPos1, 120, 20);
		menuItemPos2 = easeToward(menuItemPos2, 120, 20);
		menuItemPos3 = easeToward(menuItemPos3, 120, 20);
		menuItemPos4 = easeToward(menuItemPos4, 120, 20);
		menuItemPos5 = easeToward(menuItemPos5, 120, 20);
	}

	/**
	 * Two-tone fill split at y = 149, with Game.skyColor above. The background image is drawn
	 * twice side by side, bottom-aligned, or a gradient is drawn when it is missing. The particle
	 * effect is painted over it.
	 */
	private void drawBackground(Graphics g) {
		g.setColor(Game.skyColor); // Color de fondo claro
		g.fillRect(0, 0, 240, 149);

		// Color de fondo oscuro
		g.setColor(0x0E0E2A);
		g.fillRect(0, 149, 240, 149);

		// Si no hay imagen de fondo se usa un degradado vertical
		if (backgroundImage != null) {
			// The second copy starts 240 px to the right of the first, so the left scroll never
			// exposes the fill while the offset is in 0..-239.
			g.drawImage(backgroundImage, backgroundScroll,
					298, Graphics.LEFT | Graphics.BOTTOM);
			g.drawImage(backgroundImage, backgroundScroll
					+ 240, 298,
					Graphics.LEFT | Graphics.BOTTOM);
		} else {
			drawGradientBackground(g, 0xFF202080, 0, 0, 0,
					240, 298, 32);
		}

		// Dibujo el efecto en el fondo
		if (ambientEffect != null) {
			if (ambientEffect.active) {
				ambientEffect.paint(g);
			}
		}

		// Moves 1 px per paint and wraps at -240.
		backgroundScroll = (backgroundScroll - 1);

		if (backgroundScroll <= -240) {
			backgroundScroll = 0;
		}
	}

	/**
	 * Acerca la posición hacia 120 recorriendo un 20% de la distancia.
	 */
	private static int easeToward(int currentPos, int targetPos,
			int speedDivisor) {

		// Positions below 120 are nudged up by 1 first. Without this, integer truncation would
		// stall them short of 120: at 116 the formula alone gives 116.
		if (currentPos < 120) {
			currentPos += 1;
		}
		// Computes 0.8 × pos + 24, whose fixed point is 120. Example: -60 is nudged to -59, then
		// (-4720 + 2400) / 100 = -23. Next -22 gives 6. At 120 the result stays 120.
		return (currentPos * 80 + 2400) / 100;
	}

	// para rellenar el fondo con un degradado vertical
	private static void drawGradientBackground(Graphics g, int color, int x,
			int y, int width, int height, int screenWidth, int screenHeight) {
		// End color values for the gradient.
		final int endR = 0x00;
		// Thirty-two bands run from the start colour towards black in 16.16 fixed-point steps.
		// Example: the blue step is (-128 << 16) / 32 = -4 << 16, so band 10 has blue 128 - 40 =
		// 88.
		final int endG = 0x00;
		final int endB = 0x00;
		// Start color.
		int startR = 0x20;
		int startG = 0x20;
		int startB = 0x80;

		// Color increase
		int colorIncrementR;
		int colorIncrementG;
		int colorIncrementB;

		// Divisor for the available transition levels.
		final int numberOfTransitions = 32;
		// Fixed point 16:16
		colorIncrementR = ((endR - startR) << 16) / numberOfTransitions;
		colorIncrementG = ((endG - startG) << 16) / numberOfTransitions;
		colorIncrementB = ((endB - startB) << 16) / numberOfTransitions;

		// First fill it all with the base color.
		g.setColor(color);
		// Base fill with the color argument. The bands then cover it completely.
		g.fillRect(0, 0, 240, 298);

		// Now go through and paint the transition bands.
		for (int i = 0; i < numberOfTransitions; ++i) {
			// Each channel is start + (increment × i >> 16), packed as red << 16 | green << 8 |
			// blue.
			g.setColor((startR + ((colorIncrementR * i) >> 16)) << 16
					| (startG + ((colorIncrementG * i) >> 16)) << 8
					| (startB + ((colorIncrementB * i) >> 16)));
			// Bands are 9 px tall and the last is 39 px, so 31 × 9 + 39 = 318 px covers the 298 px
			// canvas.
			if (i != numberOfTransitions - 1) {
				g.fillRect(0, i * 9, 240, 9);
			} else {
				g.fillRect(0, i * 9, 240, 39);
			}
		}
	}

	/**
	 * Labels whose given width is below 210 are drawn in place with the given anchor. Wider ones
	 * are drawn left-anchored at textScrollOffsets[scrollVarPos] inside a clip that leaves out the
	 * box caps, and the clip is then reset to the full canvas.
	 */
	private static void drawScrollingText(Graphics g, int fontId, String text,
			int xCenter, int yCenter, int anchor, int colSet, int stringWidth,
			int scrollVarPos) {

		// Callers pass the box width, at least 120, or 0 for titles and credits, so only labels
		// wider than 209 px scroll.
		if (stringWidth < 210) { // Si el texto cabe...lo dibujo
			TextRenderer.drawString(
					g,
					fontId,
					text, xCenter, yCenter,
					anchor, -1);
		} else {

			// Language 5 scrolls to the right and re-enters from the left. The others scroll left
			// and re-enter from the right.
			if (Language.current != 5) {
				// The clip window runs from boxCapWidth to 240 - boxCapWidth.
				g.setClip(boxCapWidth, 0, 240
						- (boxCapWidth << 1), 298);
				TextRenderer
						.drawString(g,
								fontId,
								text,
								textScrollOffsets[scrollVarPos],
								yCenter,
								Graphics.LEFT | Graphics.VCENTER, -1);

				g.setClip(0, 0, 240, 298);
				// Moves 60 × deltaTime / 1024 px per call. Example: deltaTime 50 gives 3000 >> 10
				// = 2 px. The compound assignment narrows the long result back to int.
				textScrollOffsets[scrollVarPos] -= 60L * Game.deltaTime >> 10;

				// Once the right end passes the left clip edge, the label restarts at the right
				// clip edge.
				if (textScrollOffsets[scrollVarPos] + stringWidth < boxCapWidth) {
					textScrollOffsets[scrollVarPos] = 240
							- boxCapWidth;
				}

			} else {
				g.setClip(boxCapWidth, 0, 240
						- (boxCapWidth << 1), 298);
				TextRenderer
						.drawString(g,
								fontId,
								text,
								textScrollOffsets[scrollVarPos],
								yCenter,
								Graphics.LEFT | Graphics.VCENTER, -1);

				g.setClip(0, 0, 240, 298);

				// Same speed as the leftward case, applied in the opposite direction.
				textScrollOffsets[scrollVarPos] += 60L * Game.deltaTime >> 10;

				// Once the label's start passes the right clip edge, it restarts with its right
				// end at the left clip edge.
				if (textScrollOffsets[scrollVarPos] > 240 - boxCapWidth) {
					textScrollOffsets[scrollVarPos] = boxCapWidth - stringWidth;
				}

			}

		}

	}

	/**
	 * Any pointer position strictly inside the rectangle selects id, even without a new press. A
	 * fresh press also raises keyFire, marks the press used and sets touchSelected, so
	 * drawMenuItems stops clearing the selection.
	 */
	private static void checkTouchTarget(int bx, int by, int bw, int bh, int id) {

		// Bounds are exclusive, so a point on a rectangle's edge selects nothing.
		if (Game.pointerX > bx && Game.pointerX < bx + bw) {
			if (Game.pointerY > by && Game.pointerY < by + bh) {
				menuSelection = id;
				if (Game.touchState == 1) { // Forzamos la selección
					Game.keyFire = true;
					Game.touchState = 2; // Se ha pulsado
					Game.touchSelected = true;
				}
			}
		}
	}

	/**
	 * Splits the band 149 ± soft-key height into three zones: x < 60 acts as left, x > 180 as
	 * right, and the middle as softKeyLeft. A point at exactly x 60 or 180 matches none.
	 */
	private static void handleTouchMainMenu() {
		// IZQUIERDA
		if (Game.pointerX < 60
				&& Game.pointerY < 149 + bossButtonHeight
				&& Game.pointerY > 149 - bossButtonHeight && Game.touchState == 1) {
			Game.keyLeft = true;
			Game.touchState = 2;
		}

		// DERECHA
		if (Game.pointerX > 180
				&& Game.pointerY < 149 + bossButtonHeight
				&& Game.pointerY > 149 - bossButtonHeight && Game.touchState == 1) {
			Game.keyRight = true;
			Game.touchState = 2;
		}

		// CENTRO
		if (Game.pointerX > 60 && Game.pointerX < 180
				&& Game.pointerY < 149 + bossButtonHeight
				&& Game.pointerY > 149 - bossButtonHeight && Game.touchState == 1) {
			Game.softKeyLeft = true;
			Game.touchState = 2;
		}
	}

	/**
	 * A fresh tap with x in 24..216 chooses character 0 when it started above y = 149, or
	 * character 1 below it but above the soft-key row. Either choice saves and goes to map select.
	 * A null leftButtonImage throws inside the try and is only printed.
	 */
	private static void handleTouchCharacterSelect() {
		try {
			// PRESIONAR LA CAJA DE ARRIBA (JAX)
			if (Game.pointerX > 24 && Game.pointerX < 216 && Game.pointerStartY < 149
					&& Game.touchState == 1) {
				Camera.character = 0;
				GameStorage.save(2);

				Game.changeState(SELECT_MAP, true);
			}

			// PULSAR LA CAJA DE ABAJO (HAL)
			if (Game.pointerX > 24 && Game.pointerX < 216 && Game.pointerStartY > 149
					&& Game.pointerStartY < 298 - leftButtonImage.getHeight()
					&& Game.touchState == 1) {
				Camera.character = 1;

				GameStorage.save(2);

				Game.changeState(SELECT_MAP, true);
			}

		} catch (Exception e) {
			System.out.println("Error en t\u00e1ctil de elegir personaje");
		}
	}

	/**
	 * Taps started above the soft-key row act as left or right depending on the side of x = 120.
	 * Exactly 120 matches neither side.
	 */
	private static void handleTouchMapSelect() {
		try {
			// PULSAR MAPA IZQUIERDA
			if (Game.pointerX < 120
					&& Game.pointerStartY < 298 - leftButtonImage.getHeight()
					&& Game.touchState == 1) {
				Game.keyLeft = true;
				Game.touchState = 2;
			}

			// PULSAR MAPA DERECHA
			if (Game.pointerX > 120
					&& Game.pointerStartY < 298 - leftButtonImage.getHeight()
					&& Game.touchState == 1) {
				Game.keyRight = true;
				Game.touchState = 2;
			}
		} catch (Exception e) {
			System.out.println("Error en t\u00e1ctil de elegir mapa");
		}
	}

	/**
	 * The edge zones (x < 60, x > 180) above the soft-key row act as left and right. In the centre
	 * band, a tap started inside the soft-key row acts as down, and one started above it as up.
	 */
	private static void handleTouchOptions() {
		try {
			// PULSAR IZQUIERDA
			if (Game.pointerX < 60
					&& Game.pointerStartY < 298 - leftButtonImage.getHeight()
					&& Game.touchState == 1) {
				Game.keyLeft = true;
				Game.touchState = 2;
			}

			// PULSAR DERECHA
			if (Game.pointerX > 180
					&& Game.pointerStartY < 298 - leftButtonImage.getHeight()
					&& Game.touchState == 1) {
				Game.keyRight = true;
				Game.touchState = 2;
			}

			// PULSAR ABAJO
			if (Game.pointerX > 60 && Game.pointerX < 180
					&& Game.pointerStartY > 298 - leftButtonImage.getHeight()
					&& Game.touchState == 1) {
				// Each match sets touchState to 2, so at most one zone fires per press, and the
				// down check runs before the up check.
				Game.keyDown = true;
				Game.touchState = 2;
			}

			// PULSAR ARRIBA
			if (Game.pointerX > 60 && Game.pointerX < 180
					&& Game.pointerStartY < 298 + leftButtonImage.getHeight()
					&& Game.touchState == 1) {
				Game.keyUp = true;
				Game.touchState = 2;
			}
		} catch (Exception e) {
			System.out.println("Error en t\u00e1ctil de elegir mapa");
		}
	}

	/**
	 * The hit box for stop i spans x from 120 - w to 120 + w and y from the stop's y to y + h,
	 * where w and h are the highlight frame's size. Only rows below unlockedCount react.
	 */
	private static void handleTouchPhaseSelect() {

		try {
			// Ancho y alto del phase selected image
			int psiW = phaseSelectedImage.getWidth();
			// A null phaseSelectedImage throws here, and the catch leaves the selection unchanged.
			int psiH = phaseSelectedImage.getHeight();

			// PULSAR FASE 1
			if (Game.pointerX > 120 - psiW && Game.pointerX < 120 + psiW
					&& Game.pointerY > 59
					&& Game.pointerY < 59 + psiH && 0 < unlockedCount) {
				// The pointer position moves the selection even without a new press. A fresh press
				// also raises keyFire, which the SELECT_PHASE handler consumes on the next frame.
				menuSelection = 0;

				if (Game.touchState == 1) {
					Game.keyFire = true;
					Game.touchState = 2;
				}
			}

			// PULSAR FASE 2
			if (Game.pointerX > 120 - psiW && Game.pointerX < 120 + psiW
					&& Game.pointerY > 118 && Game.pointerY < 118 + psiH
					&& 1 < unlockedCount) {
				menuSelection = 1;

				if (Game.touchState == 1) {
					Game.keyFire = true;
					Game.touchState = 2;
				}
			}

			// PULSAR FASE 3
			if (Game.pointerX > 120 - psiW && Game.pointerX < 120 + psiW
					&& Game.pointerY > 177 && Game.pointerY < 177 + psiH
					&& 2 < unlockedCount) {
				menuSelection = 2;

				if (Game.touchState == 1) {
					Game.keyFire = true;
					Game.touchState = 2;
				}
			}

			// PULSAR FASE 4
			if (Game.pointerX > 120 - psiW && Game.pointerX < 120 + psiW
					&& Game.pointerY > 236 && Game.pointerY < 236 + psiH
					&& 3 < unlockedCount) {
				menuSelection = 3;

				if (Game.touchState == 1) {
					Game.keyFire = true;
					Game.touchState = 2;
				}
			}
		} catch (Exception e) {
			System.out.println("Error en t\u00e1ctil de elegir fase");
		}
	}
}
