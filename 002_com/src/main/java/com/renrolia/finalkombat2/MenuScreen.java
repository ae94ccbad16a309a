/*
 * Runs the game's front-end screens as one state machine: logo, a sound question, main menu,
 * options, language, exit question, about and credits, instructions, new game, character, world
 * and level selection, pause, and a screen that returns to the main menu. Each state number has an
 * image loader (loadStateImages), an entry step (enterState), a per-frame step (updateState) and a
 * painter (paintState), all switched on that same number. updateState turns InputState key flags
 * and touches into a new menuSelection or a jump through InputState.setScreen, and paintState
 * draws the same state from static images and that shared cursor. Menu rows slide in through
 * updateSlots and blink through drawMenuItems. Level unlocking compares GameScene.stageSequence
 * with per-world thresholds.
 */
package com.renrolia.finalkombat2;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ParticleEffect;
import unnamed.BombManager;
import unnamed.TextLoader;

/**
 * Most images, counters and the cursor are static, so they outlive any one instance and are shared
 * by all of them; releaseImages is what drops the images. Per-instance fields hold the slide-in
 * layout, blink timing, unlock flags and the flags of the open panels.
 */
public final class MenuScreen extends ScreenBase {
   /**
    * Logical screen size, set to 400 x 240 by the constructor. Much of the drawing and touch code
    * uses the literals 400, 240, 200 and 120 directly, so changing these two fields alone does not
    * move everything.
    */
   private static int screenWidth;
   private static int screenHeight;
   /**
    * World chosen on the map screen (state 12), 0..3. It selects the unlock thresholds in
    * enterState(13), the per-world art in loadStateImages(13) and the level numbers in
    * updateState(13), so it must be set before state 13 is loaded or entered.
    */
   private static int worldIndex = 0;
   /**
    * True while the pause menu (state 14) shows its confirmation panel instead of its three rows;
    * confirm and back then act on the panel only.
    */
   private boolean helpOpen = false;
   /**
    * Becomes true only at the last step of the about-screen key sequence; the back key on that
    * screen clears it along with the sequence.
    */
   private static boolean showCredits = false;
   /**
    * Current credits page, kept within 0..2 by the left/right handling of state 8 and reset to 0
    * on back.
    */
   private int creditsPage = 0;
   private int spareOffset = 0;
   /**
    * Font index handed to TextRenderer for menu rows, counters and row labels.
    */
   private int fontId = 1;
   /**
    * Set on the new-game screen (state 10) when its second row is chosen. It swaps the rows for a
    * confirmation text, and confirm then wipes progress while back only closes the panel.
    */
   private boolean showingInfo = false;
   /**
    * Particle effect drawn over the menu backgrounds. It is created once, switched on when a state
    * below 11 is entered, and switched off for later states and by releaseImages.
    */
   private static ParticleEffect particles;
   /**
    * Last state number stored by enterState; the softkey block at the end of updateState reads it
    * to skip states 2 and 3. Entering state 3 does not store it.
    */
   private int currentState;
   /**
    * Cursor shared by every menu state. It starts at -1, drawMenuItems sets -2 during an unlocked
    * drag so no row is highlighted, and otherwise it is a row or column index whose range depends
    * on the state.
    */
   public static int menuSelection = -1;
   /**
    * Height of the bomb board image, measured on entry to state 13 and used to centre the count
    * text on the board.
    */
   private static int boardHeight;
   /**
    * Scratch string holding one character of GameScene.codeDigits while boss rows are painted.
    */
   private String levelCode = "";
   /**
    * Read only for the boss row of world 3, where 1 shows the highlighted boss picture; reset to 0
    * together with the rest of the progress.
    */
   public static int bossStatus = 0;
   /**
    * Child screen run by state 3; created fresh on each entry to that state and ticked until
    * isDone reports true.
    */
   private SubScreen subScreen;
   /**
    * Images are loaded per state by loadStateImages and set back to null by releaseImages. Most
    * paint code draws them without null checks, so each state needs its own images in place before
    * it is painted.
    */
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
   private static Image bonusMapSelectedImage;
   private static Image bonusMapImage;
   private static Image logoMetroImage;
   private static Image lineImage;
   private static Image arrowRightImage;
   private static Image arrowLeftImage;
   private static Image backButtonImage;
   private static Image leftButtonImage;
   private static Image boxLeftImage;
   private static Image boxRightImage;
   private static Image boxCenterImage;
   private static Image boxLeftOffImage;
   private static Image boxRightOffImage;
   private static Image boxCenterOffImage;
   private static Image exitButtonImage;
   private static Image totalBombsImage;
   private static Image mapImage;
   private static Image bossImage;
   private static Image bossMirrorImage;
   private static Image bossLockedImage;
   private static Image miniTntImage;
   private static Image bombsBoardImage;
   private static Image bombsRedBoardImage;
   private static Image charsBackgroundImage;
   private static Image phaseSelectedImage;
   private static Image bossSelectedImage;
   /**
    * True when the language screen was reached from the logo state rather than from options. In
    * that mode back is refused, the back button is not drawn, and confirm goes on to the sound
    * question (state 2) and clears the flag.
    */
   private boolean returnToMenu = false;
   /**
    * Language active before the language screen opened; back on that screen reloads it, undoing
    * the live previews made while cycling.
    */
   private static int savedSelection;
   /**
    * Progress through the about-screen key sequence, 0..5; only step 5 reads the extra up, down
    * and left keys.
    */
   private static int creditsStep;
   /**
    * Flags for the two cheat lines drawn at the top left of the about screen; nothing in this
    * class sets them back to false.
    */
   private static boolean winBanner;
   private static boolean godBanner;
   /**
    * Copy of the last confirmed world, written only on the map screen.
    */
   private int lastWorld = 0;
   /**
    * Bounce offset for arrow images, 0..25, stepped by stepArrowOffset. Right arrows add it and
    * left arrows subtract it, so both move outward together.
    */
   private int arrowOffset = 0;
   /**
    * Width of the level map image, measured in enterState(13); half of it is used as the vertical
    * drop of the lock icon under a locked row.
    */
   private int mapWidth;
   /**
    * Extra height of the banner's outer band above and below the inner band.
    */
   private int bannerPadding = 3;
   /**
    * 1 when the matching slot of the current world is open, 0 otherwise; recomputed on every entry
    * to state 13.
    */
   private int level0Unlocked;
   private int level1Unlocked;
   private int level2Unlocked;
   private int level3Unlocked;
   /**
    * Number of open slots in the current world, 0..4. The thresholds rise with the slot, so the
    * open slots are always 0..unlockedCount-1; the cursor bound in updateState(13) and the touch
    * rows in handleLevelTouch rely on this.
    */
   private static int unlockedCount = 0;
   /**
    * Minimum GameScene.stageSequence needed for each slot of the current world, also printed under
    * a locked slot. Slot 0 of world 0 is opened without consulting its threshold.
    */
   private int bombThreshold0;
   private int bombThreshold1;
   private int bombThreshold2;
   private int bombThreshold3;
   /**
    * Widest box drawBox will draw: the screen width minus both edge caps, measured once when the
    * left cap image is first available.
    */
   private static int boxMaxWidth;
   /**
    * Width of one box edge cap; drawScrollText clips scrolling text to the space between the two
    * caps.
    */
   public static int boxEdgeWidth;
   /**
    * Vertical distance between menu rows; half of it, 17, also gives the touch band of the pause
    * menu's middle row and the arrow heights of the options screen.
    */
   private static int rowSpacing = 34;
   private static int boxCenterWidth;
   private static int boxHeight;
   /**
    * Blink phase of the selected box, toggled by drawMenuItems every blinkInterval milliseconds
    * and forced on while the pointer is down.
    */
   private static boolean blinkOn = false;
   /**
    * Low 32 bits of the clock at the last blink toggle.
    */
   private int blinkTimer;
   private int blinkInterval;
   /**
    * Horizontal centres of up to five menu rows. enterState starts them staggered off screen to
    * the left and updateSlots eases each toward 200, so the rows arrive one after another.
    */
   private int leftColumnX;
   private int centerColumnX;
   private int rightColumnX;
   private int farRightColumnX;
   private int farEdgeColumnX;
   /**
    * Horizontal offset of the scrolling background, running from 0 down to -399.
    */
   private int backgroundScroll;
   /**
    * Scroll position of wide text for each row slot; drawMenuItems passes row + 1, and calls with
    * slot 0 pass width 0 and never scroll. Being static, the positions carry over between screens.
    */
   public static int[] textScroll = new int[6];
   /**
    * Size of the left softkey image, measured lazily in updateState; it gives both softkey corners
    * and the height of the arrow touch band.
    */
   private static int softkeyWidth;
   private static int softkeyHeight;

   /**
    * Starts the blink clock and fixes the logical screen size; the size fields are static, so
    * every new instance writes them again.
    */
   public MenuScreen() {
      this.blinkTimer = (int)System.currentTimeMillis();
      this.blinkInterval = 300;
      this.backgroundScroll = 0;
      screenWidth = 400;
      screenHeight = 240;
   }

   /**
    * Prepares a state for display after the base class's entry step: restarts the slide-in
    * positions, switches particles, caches box metrics and sets the initial cursor. For state 13
    * it also decides which of the world's four slots are open; it dereferences mapImage and
    * bombsBoardImage there, so loadStateImages(13) must already have loaded them, or a
    * NullPointerException follows.
    */
   public final void enterState(int state) {
      super.enterState(state);
      // Slots start 200 px apart at -100, -300, -500, -700 and -900. With updateSlots pulling each
      // toward 200 by the same rule, the first row lands first and the others follow in order.
      this.leftColumnX = -100;
      this.centerColumnX = this.leftColumnX - 200;
      this.rightColumnX = this.centerColumnX - 200;
      this.farRightColumnX = this.rightColumnX - 200;
      this.farEdgeColumnX = this.farRightColumnX - 200;
      // Particles run only in states 0..10; from the character screen on they are switched off but
      // kept for later reuse.
      if (state < 11) {
         if (particles == null) {
            particles = new ParticleEffect(30);
         }

         // Reactivated on every entry to a menu state, because later states and releaseImages
         // switch it off.
         particles.active = true;
      } else if (particles != null) {
         particles.active = false;
      }

      // Caches the centre tile size the first time the box image is present; 0 means not yet
      // measured, and drawBox's tiling loop depends on it.
      if (boxCenterWidth == 0 && boxCenterImage != null) {
         boxCenterWidth = boxCenterImage.getWidth();
         boxHeight = boxCenterImage.getHeight();
      }

      switch (state) {
         case 0:
            BombManager.setMode(1);
            InputState.clearInput();
            BombManager.setMode(2);
            this.currentState = 0;
            break;
         case 2:
            this.currentState = 2;
            menuSelection = 0;
            break;
         case 3:
            InputState.resetInput();
            // A new child screen each time, so it always starts from its beginning; open runs
            // before the first tick in updateState.
            this.subScreen = new IntroScreen();
            this.subScreen.open();
            break;
         case 4:
            this.currentState = 4;
            menuSelection = 0;
            break;
         case 5:
            this.currentState = 5;
            menuSelection = 0;
            break;
         case 6:
            this.currentState = 6;
            menuSelection = 0;
            break;
         case 7:
            // The language screen starts on the active language, so the first left or right step
            // moves from it.
            this.currentState = 7;
            menuSelection = GameConfig.language;
            this.arrowOffset = 0;
            break;
         case 8:
            this.currentState = 8;
            menuSelection = 0;
            break;
         case 9:
            this.currentState = 9;
            menuSelection = 0;
         case 10:
            this.showingInfo = false;
            this.currentState = 10;
            menuSelection = 0;
         case 11:
            this.currentState = 11;
            menuSelection = 0;
            break;
         case 12:
            this.currentState = 12;
            // The map screen reopens on the last chosen world once any stage progress exists,
            // otherwise on the first world.
            menuSelection = GameScene.stageSequence > 0 ? worldIndex : 0;
            this.arrowOffset = 0;
            break;
         case 13:
            // All four slots start locked and the counter starts at 0; the checks below reopen
            // slots from the world's thresholds.
            this.level0Unlocked = 0;
            this.level1Unlocked = 0;
            this.level2Unlocked = 0;
            this.level3Unlocked = 0;
            unlockedCount = 0;
            // Thresholds per world in slot order. Each list rises, so a stageSequence that passes
            // one slot also passes every earlier slot.
            switch (worldIndex) {
               case 0:
                  this.bombThreshold0 = 0;
                  this.bombThreshold1 = 2;
                  this.bombThreshold2 = 5;
                  this.bombThreshold3 = 6;
                  break;
               case 1:
                  this.bombThreshold0 = 9;
                  this.bombThreshold1 = 12;
                  this.bombThreshold2 = 15;
                  this.bombThreshold3 = 16;
                  break;
               case 2:
                  this.bombThreshold0 = 20;
                  this.bombThreshold1 = 24;
                  this.bombThreshold2 = 29;
                  this.bombThreshold3 = 35;
                  break;
               case 3:
                  this.bombThreshold0 = 0;
                  this.bombThreshold1 = 15;
                  this.bombThreshold2 = 29;
                  this.bombThreshold3 = 33;
            }

            // In world 0 the first slot is open from the start. Example: stageSequence 5 opens
            // slot 0, slot 1 (5 >= 2) and slot 2 (5 >= 5) but not slot 3, which needs 6, giving
            // unlockedCount 3.
            if (worldIndex == 0) {
               this.level0Unlocked = 1;
               ++unlockedCount;
               if (GameScene.stageSequence >= this.bombThreshold1) {
                  this.level1Unlocked = 1;
                  ++unlockedCount;
               }

               if (GameScene.stageSequence >= this.bombThreshold2) {
                  this.level2Unlocked = 1;
                  ++unlockedCount;
               }

               if (GameScene.stageSequence >= this.bombThreshold3) {
                  this.level3Unlocked = 1;
                  ++unlockedCount;
               }
            } else {
               // Other worlds test all four thresholds. Example for world 1 with stageSequence 13:
               // 13 >= 9 and 13 >= 12 open slots 0 and 1, while 15 and 16 are not reached, so
               // unlockedCount is 2 and the cursor stops at row 1.
               if (GameScene.stageSequence >= this.bombThreshold0) {
                  this.level0Unlocked = 1;
                  ++unlockedCount;
               }

               if (GameScene.stageSequence >= this.bombThreshold1) {
                  this.level1Unlocked = 1;
                  ++unlockedCount;
               }

               if (GameScene.stageSequence >= this.bombThreshold2) {
                  this.level2Unlocked = 1;
                  ++unlockedCount;
               }

               if (GameScene.stageSequence >= this.bombThreshold3) {
                  this.level3Unlocked = 1;
                  ++unlockedCount;
               }
            }

            this.currentState = 13;
            menuSelection = 0;
            // Measures images loaded by loadStateImages(13); a null image here throws.
            this.mapWidth = mapImage.getWidth();
            boardHeight = bombsBoardImage.getHeight();
            break;
         case 14:
            this.currentState = 14;
            menuSelection = 0;
            break;
         case 15:
            this.currentState = 15;
            menuSelection = 0;
      }

   }

   /**
    * Per-frame logic for the given state. It advances the particles, then handles that state's
    * keys and touches; most handlers set the flag they act on back to false so one press acts
    * once. Touch helpers turn taps into the same key flags, and flags they raise after a state's
    * key checks are read on the next frame. A shared block at the end maps the bottom screen
    * corners to confirm and back.
    */
   public final void updateState(int state) {
      super.updateState(state);
      if (particles != null && particles.active) {
         // Particles advance before any state logic and only while active, that is in states below
         // 11.
         particles.update(InputState.frameTime, 1);
      }

      switch (state) {
         case 0:
            // handleMainTouchCheck belongs to the base class; while it returns true the logo state
            // stays. Afterwards backToMenu or bonusReady lead to the sound question (state 2);
            // otherwise the language screen opens first in returnToMenu mode.
            if (!this.handleMainTouchCheck()) {
               if (InputState.backToMenu) {
                  InputState.setScreen(2, true);
               } else if (!BombManager.bonusReady) {
                  InputState.setScreen(7, true);
                  this.returnToMenu = true;
               } else {
                  InputState.setScreen(2, true);
               }
            }
            break;
         case 2:
            // Two rows: up stops at 0 and down stops at 1.
            if (InputState.upPressed) {
               if (menuSelection > 0) {
                  --menuSelection;
               }

               InputState.upPressed = false;
            }

            if (InputState.downPressed) {
               if (menuSelection <= 0) {
                  ++menuSelection;
               }

               InputState.downPressed = false;
            }

            // Row 0 turns music off and row 1 turns it on. Either way the next screen is the intro
            // (state 3) when progressState is 0 and the main menu (state 4) otherwise.
            if (InputState.selectPressed || InputState.confirmPressed) {
               switch (menuSelection) {
                  case 0:
                     SoundManager.musicOn = false;
                     break;
                  case 1:
                     SoundManager.musicOn = true;
               }

               BombManager.setStage(2);
               if (InputState.progressState == 0) {
                  InputState.setScreen(3, true);
               } else {
                  InputState.setScreen(4, true);
               }

               InputState.selectPressed = false;
               InputState.confirmPressed = false;
            }

            this.updateSlots();
            break;
         case 3:
            // The child screen advances by the frame time. When done, a stageChoice below 3 goes
            // to the main menu and any other value is used directly as the next screen number.
            this.subScreen.tick(InputState.frameTime);
            if (this.subScreen.isDone()) {
               if (InputState.stageChoice < 3) {
                  InputState.setScreen(4, true);
               } else {
                  InputState.setScreen(InputState.stageChoice, true);
               }
            }
            break;
         case 4:
            // Four rows, 0..3, clamped at both ends.
            if (InputState.downPressed) {
               if (menuSelection < 3) {
                  ++menuSelection;
               }

               InputState.downPressed = false;
            }

            if (InputState.upPressed) {
               if (menuSelection > 0) {
                  --menuSelection;
               }

               InputState.upPressed = false;
            }

            if (InputState.selectPressed) {
               // Row 0 opens the new-game screen (10), row 1 options (5), row 2 instructions (9)
               // and row 3 about (8).
               switch (menuSelection) {
                  case 0:
                     InputState.setScreen(10, false);
                     break;
                  case 1:
                     InputState.setScreen(5, false);
                     // A choice made by touch marks the touch as handled (touchState 2), so the
                     // options screen's own touch checks, which need state 1, ignore it.
                     if (InputState.pointerDown) {
                        InputState.touchState = 2;
                     }
                     break;
                  case 2:
                     InputState.setScreen(9, false);
                     break;
                  case 3:
                     InputState.setScreen(8, false);
               }

               InputState.selectPressed = false;
               InputState.confirmPressed = false;
            }

            // Back on the main menu opens the exit question (state 6).
            if (InputState.backPressed) {
               InputState.setScreen(6, false);
               InputState.backPressed = false;
            }

            this.updateSlots();
            break;
         case 5:
            // A drag in the top half taps the music row: the left half acts as left, the right
            // half as right. Both select row 0 and mark the touch handled.
            if (InputState.dragging) {
               if (InputState.touchX < 200 && InputState.pointerY < 120 && InputState.touchY > 0 && InputState.touchState == 1) {
                  menuSelection = 0;
                  InputState.leftPressed = true;
                  InputState.touchState = 2;
               }

               if (InputState.touchX > 200 && InputState.pointerY < 120 && InputState.touchY > 0 && InputState.touchState == 1) {
                  menuSelection = 0;
                  InputState.rightPressed = true;
                  InputState.touchState = 2;
               }
            }

            // Two rows, 0 and 1, clamped at both ends.
            if (InputState.downPressed) {
               if (menuSelection <= 0) {
                  ++menuSelection;
               }

               InputState.downPressed = false;
            }

            if (InputState.upPressed) {
               if (menuSelection > 0) {
                  --menuSelection;
               }

               InputState.upPressed = false;
            }

            // Right only counts on the music row. On the language row it is dropped, so only
            // select or confirm open the language screen.
            if (menuSelection != 0) {
               InputState.rightPressed = false;
            }

            if (InputState.selectPressed || InputState.confirmPressed || InputState.rightPressed) {
               switch (menuSelection) {
                  case 0:
                     // The music row toggles: when on, playback stops and musicOn clears; when
                     // off, musicOn is set and SoundManager.playMusic starts playback.
                     if (SoundManager.musicOn) {
                        SoundManager.stopMusic();
                        SoundManager.musicOn = false;
                     } else {
                        SoundManager.musicOn = true;
                        SoundManager.playMusic((byte)0, true, 0);
                     }
                     break;
                  case 1:
                     // The current language is remembered before the language screen opens, so
                     // back there can restore it.
                     InputState.setScreen(7, false);
                     savedSelection = GameConfig.language;
               }

               InputState.selectPressed = false;
               InputState.confirmPressed = false;
               InputState.rightPressed = false;
            }

            // Left also toggles music, but only on row 0; the flag is cleared in every case.
            if (InputState.leftPressed) {
               if (menuSelection == 0) {
                  if (SoundManager.musicOn) {
                     SoundManager.stopMusic();
                     SoundManager.musicOn = false;
                  } else {
                     SoundManager.musicOn = true;
                     SoundManager.playMusic((byte)0, true, 0);
                  }
               }

               InputState.leftPressed = false;
            }

            if (InputState.backPressed) {
               InputState.setScreen(4, false);
               InputState.backPressed = false;
            }

            this.updateSlots();
            // The arrows beside the music row bounce.
            this.stepArrowOffset();
            break;
         case 6:
            // Exit question: row 0 returns to the main menu and row 1 quits through
            // MidletPBSP.quitApp.
            if (InputState.upPressed) {
               if (menuSelection > 0) {
                  --menuSelection;
               }

               InputState.upPressed = false;
            }

            if (InputState.downPressed) {
               if (menuSelection <= 0) {
                  ++menuSelection;
               }

               InputState.downPressed = false;
            }

            if (InputState.selectPressed || InputState.confirmPressed) {
               switch (menuSelection) {
                  case 0:
                     InputState.setScreen(4, false);
                     break;
                  case 1:
                     MidletPBSP.quitApp();
               }

               InputState.selectPressed = false;
               InputState.confirmPressed = false;
            }

            this.updateSlots();
            break;
         case 7:
            // Taps in the middle band become left, right or confirm through handleArrowTouch.
            if (InputState.pointerDown) {
               handleArrowTouch();
            }

            // Cycles forward through the languages, skipping the ones that are not available
            if (InputState.rightPressed) {
               // Languages 0, 1 and 2 are always offered; 3, 4 and 5 only when TextRenderer
               // reports them. Example: from 2 with only language 5 available, the chain skips 3
               // and 4 and lands on 5, and the next right press wraps to 0.
               switch (menuSelection) {
                  case 0:
                  case 1:
                     ++menuSelection;
                     break;
                  case 2:
                     if (TextRenderer.language3Available) {
                        menuSelection = 3;
                     } else if (!TextRenderer.language3Available && TextRenderer.language4Available) {
                        menuSelection = 4;
                     } else if (!TextRenderer.language3Available && !TextRenderer.language4Available && TextRenderer.language5Available) {
                        menuSelection = 5;
                     } else if (!TextRenderer.language3Available && !TextRenderer.language4Available && !TextRenderer.language5Available) {
                        menuSelection = 0;
                     }
                     break;
                  case 3:
                     if (TextRenderer.language4Available && TextRenderer.language5Available) {
                        menuSelection = 4;
                     } else if (TextRenderer.language4Available && !TextRenderer.language5Available) {
                        menuSelection = 4;
                     } else if (!TextRenderer.language4Available && TextRenderer.language5Available) {
                        menuSelection = 5;
                     } else if (!TextRenderer.language4Available && !TextRenderer.language5Available) {
                        menuSelection = 0;
                     }
                     break;
                  case 4:
                     if (TextRenderer.language5Available) {
                        menuSelection = 5;
                     } else if (!TextRenderer.language5Available) {
                        menuSelection = 0;
                     }
                     break;
                  case 5:
                     menuSelection = 0;
               }

               InputState.rightPressed = false;
               // Texts are reloaded on every step and GameConfig.language follows the cursor, so
               // the screen previews the highlighted language at once.
               InputState.texts = TextLoader.load(GameConfig.language = (byte)menuSelection);
            }

            // Cycles backward through the languages, skipping the ones that are not available
            if (InputState.leftPressed) {
               // The four ifs test exclusive conditions, so only one of them assigns. Example:
               // from 0 with 5 missing but 4 present, the cursor moves to 4; with 3, 4 and 5 all
               // missing it moves to 2.
               switch (menuSelection) {
                  case 0:
                     if (TextRenderer.language5Available) {
                        menuSelection = 5;
                     }

                     if (!TextRenderer.language5Available && TextRenderer.language4Available) {
                        menuSelection = 4;
                     }

                     if (!TextRenderer.language5Available && !TextRenderer.language4Available && TextRenderer.language3Available) {
                        menuSelection = 3;
                     }

                     if (!TextRenderer.language5Available && !TextRenderer.language4Available && !TextRenderer.language3Available) {
                        menuSelection = 2;
                     }
                     break;
                  case 1:
                  case 2:
                  case 3:
                     --menuSelection;
                     break;
                  // From 4, step to 3 only if it exists, otherwise jump to 2, which is always
                  // available.
                  case 4:
                     if (TextRenderer.language3Available) {
                        --menuSelection;
                     } else {
                        menuSelection = 2;
                     }
                     break;
                  case 5:
                     if (TextRenderer.language4Available) {
                        --menuSelection;
                     } else if (!TextRenderer.language4Available && TextRenderer.language3Available) {
                        menuSelection = 3;
                     } else if (!TextRenderer.language4Available && !TextRenderer.language3Available) {
                        menuSelection = 2;
                     }
               }

               InputState.leftPressed = false;
               InputState.texts = TextLoader.load(GameConfig.language = (byte)menuSelection);
            }

            // Back is refused in returnToMenu mode. Otherwise it reloads the remembered language,
            // discarding the previews, and returns to options.
            if (!this.returnToMenu && InputState.backPressed) {
               InputState.texts = TextLoader.load(GameConfig.language = (byte)savedSelection);
               InputState.setScreen(5, false);
               InputState.backPressed = false;
            } else if (InputState.confirmPressed || InputState.selectPressed) {
               savedSelection = GameConfig.language;
               GameConfig.language = (byte)menuSelection;
               BombManager.setStage(1);
               InputState.texts = TextLoader.load(GameConfig.language);
               if (this.returnToMenu) {
                  InputState.setScreen(2, true);
                  this.returnToMenu = false;
               } else {
                  InputState.setScreen(5, false);
               }

               InputState.confirmPressed = false;
               InputState.selectPressed = false;
            }

            this.updateSlots();
            this.stepArrowOffset();
            break;
         case 8:
            // Leaving the about screen resets the key sequence, hides the credits and rewinds to
            // the first page; the cheat banners stay as they are.
            if (InputState.backPressed) {
               InputState.setScreen(4, false);
               InputState.backPressed = false;
               creditsStep = 0;
               showCredits = false;
               this.creditsPage = 0;
            }

            // Right, left, right, left, right opens the credits and enables the cheat keys
            switch (creditsStep) {
               // Each step waits for its one expected key and consumes only that key; any other
               // key neither advances nor resets the sequence.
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
               // At step 5 the keys are read but not cleared here. Up sets bombCount to 999, down
               // sets godMode, and left opens the credits; that same left press then reaches the
               // page block below, which clears it while page 0 stays 0.
               case 5:
                  if (InputState.upPressed) {
                     InputState.bombCount = 999;
                     winBanner = true;
                  }

                  if (InputState.downPressed) {
                     godBanner = true;
                     InputState.godMode = true;
                  }

                  if (InputState.leftPressed) {
                     showCredits = true;
                  }
            }

            // Pages turn only once credits are shown; before that the left and right keys only
            // feed the sequence above.
            if (showCredits) {
               if (InputState.leftPressed) {
                  InputState.leftPressed = false;
                  if (this.creditsPage > 0) {
                     --this.creditsPage;
                  }
               }

               if (InputState.rightPressed) {
                  InputState.rightPressed = false;
                  // The credit page is kept within 0..2.
                  if (this.creditsPage < 2) {
                     ++this.creditsPage;
                  }
               }
            }

            // Touches are converted after the key checks, so a tapped direction is read on the
            // next frame.
            handleCreditsTouch();
            break;
         case 9:
            // Arrows bounce only when the text spans more than one page.
            if (TextRenderer.hasPages()) {
               this.stepArrowOffset();
            }

            // Leaving the instructions resets the paging so they reopen at the first page.
            if (InputState.backPressed) {
               InputState.setScreen(4, false);
               InputState.backPressed = false;
               TextRenderer.resetPages();
            }

            // Select and right both advance the page.
            if (InputState.selectPressed || InputState.rightPressed) {
               TextRenderer.nextPage();
               InputState.selectPressed = false;
               InputState.rightPressed = false;
            }

            if (InputState.leftPressed) {
               TextRenderer.previousPage();
               InputState.leftPressed = false;
            }

            if (InputState.pointerDown) {
               handleArrowTouch();
            }
            break;
         case 10:
            // Without progress (stageSequence 0) the screen has a single row and select goes
            // straight to character selection without the reset panel; with progress it has two
            // rows.
            if (!this.showingInfo) {
               if (GameScene.stageSequence == 0) {
                  if (InputState.selectPressed || InputState.confirmPressed) {
                     InputState.setScreen(11, true);
                     InputState.selectPressed = false;
                     InputState.confirmPressed = false;
                  }
               } else {
                  if (InputState.upPressed) {
                     if (menuSelection > 0) {
                        --menuSelection;
                     }

                     InputState.upPressed = false;
                  }

                  if (InputState.downPressed) {
                     if (menuSelection <= 0) {
                        ++menuSelection;
                     }

                     InputState.downPressed = false;
                  }

                  // Row 0 goes to character selection; row 1 opens the confirmation panel instead
                  // of acting at once.
                  if (InputState.selectPressed || InputState.confirmPressed) {
                     switch (menuSelection) {
                        case 0:
                           InputState.setScreen(11, true);
                           break;
                        case 1:
                           this.showingInfo = true;
                     }

                     InputState.selectPressed = false;
                     InputState.confirmPressed = false;
                  }
               }

               if (InputState.backPressed) {
                  InputState.setScreen(4, false);
                  InputState.backPressed = false;
               }
            } else {
               // Confirmed: wipe all saved progress and start over
               if (InputState.confirmPressed) {
                  // spareBombCount is set to -1 here; the character screen sets 0 or 1 when a
                  // character is picked. codeDigits goes back to "1000", so the boss rows of
                  // worlds 0 to 2 read '0' and show the flipped picture.
                  GameScene.spareBombCount = -1;
                  GameScene.bombCountA = 0;
                  GameScene.bombCountB = 0;
                  GameScene.bombCountC = 0;
                  GameScene.bombCountD = 0;
                  GameScene.bombCountE = 0;
                  GameScene.bombCountF = 0;
                  GameScene.bombCountG = 0;
                  GameScene.bombCountH = 0;
                  GameScene.bombCountI = 0;
                  GameScene.bombCountJ = 0;
                  GameScene.bombCountK = 0;
                  GameScene.bombCountL = 0;
                  GameScene.stageSequence = 0;
                  GameScene.codeDigits = "1000";
                  GameScene.lastLevel = -1;
                  bossStatus = 0;
                  GameScene.saveProgress();
                  BombManager.setStage(2);
                  InputState.setScreen(11, true);
                  InputState.confirmPressed = false;
               }

               // Back in the panel only closes it and returns to the rows.
               if (InputState.backPressed) {
                  this.showingInfo = false;
                  InputState.backPressed = false;
               }
            }

            this.updateSlots();
            break;
         case 11:
            // Keys are handled only while the pointer is up; while a touch is in progress the
            // screen uses handleCharacterTouch instead. Back is checked on both paths.
            if (!InputState.pointerDown) {
               if (InputState.downPressed) {
                  if (menuSelection <= 0) {
                     ++menuSelection;
                  }

                  InputState.downPressed = false;
               }

               if (InputState.upPressed) {
                  if (menuSelection > 0) {
                     --menuSelection;
                  }

                  InputState.upPressed = false;
               }

               // Rows 0 and 1 store 0 or 1 in GameScene.spareBombCount; the map screen (12)
               // follows either way.
               if (InputState.selectPressed || InputState.confirmPressed) {
                  switch (menuSelection) {
                     case 0:
                        GameScene.spareBombCount = 0;
                        BombManager.setStage(2);
                        break;
                     case 1:
                        GameScene.spareBombCount = 1;
                        BombManager.setStage(2);
                  }

                  InputState.setScreen(12, true);
                  InputState.selectPressed = false;
                  InputState.confirmPressed = false;
               }

               if (InputState.backPressed) {
                  InputState.setScreen(4, true);
                  InputState.backPressed = false;
               }
               break;
            }

            // handleCharacterTouch jumps to the map screen on its own, without reading
            // menuSelection.
            handleCharacterTouch();
            if (InputState.backPressed) {
               InputState.setScreen(4, true);
               InputState.backPressed = false;
            }
            break;
         case 12:
            // Confirm stores the column as worldIndex, which enterState(13) and
            // loadStateImages(13) read. Column 3 routes through state 3 unless progressState is 2.
            if (InputState.selectPressed || InputState.confirmPressed) {
               worldIndex = menuSelection;
               if (this.lastWorld != worldIndex) {
                  this.lastWorld = worldIndex;
               }

               if (menuSelection == 3 && InputState.progressState != 2) {
                  InputState.setScreen(3, true);
               } else {
                  InputState.setScreen(13, true);
               }

               InputState.selectPressed = false;
               InputState.confirmPressed = false;
            }

            if (InputState.backPressed) {
               InputState.setScreen(4, true);
               InputState.backPressed = false;
            }

            // Left and right move over the four map columns, clamped at 0 and 3.
            if (InputState.leftPressed) {
               if (menuSelection > 0) {
                  --menuSelection;
               }

               InputState.leftPressed = false;
            }

            if (InputState.rightPressed) {
               if (menuSelection < 3) {
                  ++menuSelection;
               }

               InputState.rightPressed = false;
            }

            // A tap in the left or right half steps the column through handleMapTouch.
            if (InputState.pointerDown) {
               handleMapTouch();
            }

            this.stepArrowOffset();
            break;
         case 13:
            // A locked slot ignores select. Open slots give selectedLevel = worldIndex * 4 + slot
            // and levelIndex = worldIndex, then state 50. Example: world 2, slot 1 gives level 9.
            if (InputState.selectPressed || InputState.confirmPressed) {
               switch (menuSelection) {
                  case 0:
                     if (this.level0Unlocked == 1) {
                        switch (worldIndex) {
                           case 0:
                              InputState.selectedLevel = 0;
                              GameScene.hudMode = BombManager.countOf(GameScene.bombCountA);
                              InputState.levelIndex = 0;
                              break;
                           case 1:
                              InputState.selectedLevel = 4;
                              GameScene.hudMode = BombManager.countOf(GameScene.bombCountD);
                              InputState.levelIndex = 1;
                              break;
                           case 2:
                              InputState.selectedLevel = 8;
                              GameScene.hudMode = BombManager.countOf(GameScene.bombCountG);
                              InputState.levelIndex = 2;
                              break;
                           case 3:
                              InputState.selectedLevel = 12;
                              GameScene.hudMode = BombManager.countOf(GameScene.bombCountJ);
                              InputState.levelIndex = 3;
                        }

                        // Screen 50 is entered only for an open slot; select on a locked slot is
                        // consumed with no effect.
                        InputState.setScreen(50, true);
                     }
                     break;
                  case 1:
                     if (this.level1Unlocked == 1) {
                        switch (worldIndex) {
                           case 0:
                              InputState.selectedLevel = 1;
                              GameScene.hudMode = BombManager.countOf(GameScene.bombCountB);
                              InputState.levelIndex = 0;
                              break;
                           case 1:
                              InputState.selectedLevel = 5;
                              GameScene.hudMode = BombManager.countOf(GameScene.bombCountE);
                              InputState.levelIndex = 1;
                              break;
                           case 2:
                              InputState.selectedLevel = 9;
                              GameScene.hudMode = BombManager.countOf(GameScene.bombCountH);
                              InputState.levelIndex = 2;
                              break;
                           case 3:
                              InputState.selectedLevel = 13;
                              GameScene.hudMode = BombManager.countOf(GameScene.bombCountK);
                              InputState.levelIndex = 3;
                        }

                        InputState.setScreen(50, true);
                     }
                     break;
                  case 2:
                     if (this.level2Unlocked == 1) {
                        switch (worldIndex) {
                           case 0:
                              InputState.selectedLevel = 2;
                              GameScene.hudMode = BombManager.countOf(GameScene.bombCountC);
                              InputState.levelIndex = 0;
                              break;
                           case 1:
                              InputState.selectedLevel = 6;
                              GameScene.hudMode = BombManager.countOf(GameScene.bombCountF);
                              InputState.levelIndex = 1;
                              break;
                           case 2:
                              InputState.selectedLevel = 10;
                              GameScene.hudMode = BombManager.countOf(GameScene.bombCountI);
                              InputState.levelIndex = 2;
                              break;
                           case 3:
                              InputState.selectedLevel = 14;
                              GameScene.hudMode = BombManager.countOf(GameScene.bombCountL);
                              InputState.levelIndex = 3;
                        }

                        InputState.setScreen(50, true);
                     }
                     break;
                  case 3:
                     if (this.level3Unlocked == 1) {
                        switch (worldIndex) {
                           case 0:
                              InputState.selectedLevel = 3;
                              InputState.levelIndex = 0;
                              break;
                           case 1:
                              InputState.selectedLevel = 7;
                              InputState.levelIndex = 1;
                              break;
                           case 2:
                              InputState.selectedLevel = 11;
                              InputState.levelIndex = 2;
                              break;
                           case 3:
                              InputState.selectedLevel = 15;
                              InputState.levelIndex = 3;
                        }

                        InputState.setScreen(50, true);
                     }
               }

               InputState.selectPressed = false;
               InputState.confirmPressed = false;
            }

            // Back returns to the map only while InputState.busy is clear.
            if (InputState.backPressed && !InputState.busy) {
               InputState.setScreen(12, true);
               InputState.backPressed = false;
            }

            // Both branches bound the cursor by unlockedCount - 1. Example: with unlockedCount 2
            // the cursor can reach rows 0 and 1 only.
            if (InputState.downPressed) {
               if (this.level3Unlocked == 1) {
                  if (menuSelection < unlockedCount - 1) {
                     ++menuSelection;
                  }
               } else if (menuSelection < unlockedCount - 1) {
                  ++menuSelection;
               }

               InputState.downPressed = false;
            }

            if (InputState.upPressed) {
               if (menuSelection > 0) {
                  --menuSelection;
               }

               InputState.upPressed = false;
            }

            // Touches select a row through handleLevelTouch, which also raises selectPressed for a
            // new touch; that flag is read on the next frame.
            if (InputState.pointerDown) {
               handleLevelTouch();
            }
            break;
         case 14:
            // Pause menu with three rows: resume, music, and a row that opens a confirmation
            // panel.
            if (!this.helpOpen) {
               if (InputState.pointerDown) {
                  // Taps inside the middle row's band, y strictly between 103 and 137 (120 ± 17),
                  // act as left or right on the music row, split at x 200.
                  if (InputState.touchX < 200 && InputState.pointerY > 120 - (rowSpacing >> 1) && InputState.pointerY < 120 + (rowSpacing >> 1) && InputState.touchState == 1) {
                     menuSelection = 1;
                     InputState.leftPressed = true;
                     InputState.touchState = 2;
                  }

                  if (InputState.touchX > 200 && InputState.pointerY > 120 - (rowSpacing >> 1) && InputState.pointerY < 120 + (rowSpacing >> 1) && InputState.touchState == 1) {
                     menuSelection = 1;
                     InputState.rightPressed = true;
                     InputState.touchState = 2;
                  }
               }

               if (InputState.downPressed) {
                  if (menuSelection < 2) {
                     ++menuSelection;
                  }

                  InputState.downPressed = false;
               }

               if (InputState.upPressed) {
                  if (menuSelection > 0) {
                     --menuSelection;
                  }

                  InputState.upPressed = false;
               }

               // As on the options screen, right only counts on the music row.
               if (menuSelection != 1) {
                  InputState.rightPressed = false;
               }

               if (InputState.selectPressed || InputState.rightPressed) {
                  switch (menuSelection) {
                     case 0:
                        // Resume hands control back to GameScene; for levels 3 and 11 it also
                        // restores the saved boss state.
                        GameScene.resumeGame();
                        switch (InputState.selectedLevel) {
                           case 3:
                              GameScene.bossOne.restore(GameScene.bossState);
                              break;
                           case 11:
                              GameScene.bossThree.restore(GameScene.bossState);
                        }
                        break;
                     case 1:
                        // On this screen the music toggle changes only the flag; no playback call
                        // is made here.
                        if (SoundManager.musicOn) {
                           SoundManager.musicOn = false;
                        } else {
                           SoundManager.musicOn = true;
                        }
                        break;
                     case 2:
                        this.helpOpen = true;
                  }

                  InputState.selectPressed = false;
                  InputState.rightPressed = false;
               }

               if (InputState.leftPressed) {
                  if (menuSelection == 1) {
                     if (SoundManager.musicOn) {
                        SoundManager.musicOn = false;
                     } else {
                        SoundManager.musicOn = true;
                     }
                  }

                  InputState.leftPressed = false;
               }

               // Back resumes exactly like row 0.
               if (InputState.backPressed) {
                  GameScene.resumeGame();
                  switch (InputState.selectedLevel) {
                     case 3:
                        GameScene.bossOne.restore(GameScene.bossState);
                        break;
                     case 11:
                        GameScene.bossThree.restore(GameScene.bossState);
                  }

                  InputState.backPressed = false;
               }
            } else {
               // Confirming the panel clears the image cache, stops sounds, saves progress and
               // returns to level selection (13). Back only closes the panel.
               if (InputState.confirmPressed) {
                  this.helpOpen = false;
                  InputState.confirmPressed = false;
                  ImageUtils.clearCache();
                  SoundManager.stopSounds();
                  GameScene.saveProgress();
                  InputState.setScreen(13, true);
               }

               if (InputState.backPressed) {
                  InputState.backPressed = false;
                  this.helpOpen = false;
               }
            }

            this.updateSlots();
            this.stepArrowOffset();
            break;
         case 15:
            // Any new touch or select stops the music and returns to the main menu.
            if (InputState.pointerDown) {
               if (InputState.touchState == 1) {
                  SoundManager.stopMusic();
                  InputState.setScreen(4, true);
                  InputState.selectPressed = false;
               }
            } else if (InputState.selectPressed) {
               SoundManager.stopMusic();
               InputState.setScreen(4, true);
               InputState.selectPressed = false;
            }
            break;
         default:
            break;
      }

      // Touch areas of the left and right softkeys
      if (InputState.pointerDown && this.currentState != 2 && this.currentState != 3) {
         // Measured once when the left softkey image exists; until then both sizes are 0 and
         // neither corner area can be hit.
         if (softkeyWidth == 0 && leftButtonImage != null) {
            softkeyWidth = leftButtonImage.getWidth();
            softkeyHeight = leftButtonImage.getHeight();
         }

         // The left softkey acts as confirm only on screens 3, 10, 11, 12, 14 and 40; screenId
         // comes from InputState, not from currentState.
         switch (InputState.screenId) {
            case 3:
            case 10:
            case 11:
            case 12:
            case 14:
            case 40:
               // Bottom-left corner: x within the softkey width and y within its height from the
               // bottom.
               if (InputState.touchX < softkeyWidth && InputState.touchY > screenHeight - softkeyHeight && InputState.touchState == 1) {
                  InputState.confirmPressed = true;
                  InputState.touchState = 2;
               }
         }

         // The bottom-right corner maps to back in every state except 2 and 3.
         if (InputState.touchX > screenWidth - softkeyWidth && InputState.touchY > screenHeight - softkeyHeight && InputState.touchState == 1) {
            InputState.backPressed = true;
            InputState.touchState = 2;
         }
      }

   }

   /**
    * Draws the given state after the base class's paint. Menu states share drawBackground,
    * drawBanner and drawMenuItems, while the character, map, level and pause screens paint their
    * own full-screen layers. Softkey images sit in the bottom corners, the left one mostly only
    * while no touch is in progress.
    */
   public final void paintState(Graphics graphics, int state) {
      super.paintState(graphics, state);
      switch (state) {
         // Logo centred on white. Below full opacity the image is copied row by row through getRGB
         // and drawRGB so its alpha can be changed.
         case 0: {
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            Image logo = logoImage;
            float alpha = this.transition;
            int centerX = screenWidth >> 1;
            int centerY = screenHeight >> 1;
            int drawY = centerY;
            int drawX = centerX;
            float fade = alpha;
            Image img = logo;
            Graphics gfx = graphics;
            if (fade != 1.0F) {
               // imgW and imgH equal the image size, since shifting left then right by 8 leaves
               // them unchanged, so the 13-bit fixed-point steps come out as 8192 and the copy is
               // 1:1. Example: width 120 gives stepX = (120 << 13) / 120 = 8192, and x * 8192 >>
               // 13 = x.
               int imgW = img.getWidth() << 8 >> 8;
               int imgH = img.getHeight() << 8 >> 8;
               if (imgW == 0 || imgH == 0) {
                  break;
               }

               // Top-left corner that centres the image on the screen centre: half the size is
               // subtracted, written as << 8 >> 9.
               int top = drawY - (img.getHeight() << 8 >> 9);
               int left = drawX - (img.getWidth() << 8 >> 9);
               int startX = 0;
               int startY = 0;

               try {
                  int[] row = new int[img.getWidth()];
                  int[] out = new int[imgW];
                  int stepX = (img.getWidth() << 13) / imgW;
                  int stepY = (img.getHeight() << 13) / imgH;
                  // The copy is trimmed to the clip: startX and startY skip columns and rows left
                  // of or above it, and imgW and imgH are cut back at its right and bottom edges.
                  if (left < gfx.getClipX()) {
                     startX = gfx.getClipX() - left;
                  }

                  if (left + imgW > gfx.getClipX() + gfx.getClipWidth()) {
                     imgW -= left + imgW - (gfx.getClipX() + gfx.getClipWidth());
                  }

                  if (top < gfx.getClipY()) {
                     startY = gfx.getClipY() - top;
                  }

                  if (top + imgH > gfx.getClipY() + gfx.getClipHeight()) {
                     imgH -= top + imgH - (gfx.getClipY() + gfx.getClipHeight());
                  }

                  // At near-full opacity, fade above 254/256, pixels are copied unchanged.
                  if (fade * 256.0F > 254.0F) {
                     // Each destination row y reads source row y * stepY >> 13, then fills out
                     // from startX; columns before startX keep the array's initial 0, fully
                     // transparent.
                     for(int y = startY; y < imgH; ++y) {
                        img.getRGB(row, 0, img.getWidth(), 0, y * stepY >> 13, img.getWidth(), 1);

                        for(int x = startX; x < imgW; ++x) {
                           out[x] = row[x * stepX >> 13];
                        }

                        gfx.drawRGB(out, 0, imgW, left, top + y, imgW, 1, true);
                     }
                  } else {
                     // trans moves the fade into the alpha byte and is added only to pixels whose
                     // alpha is not 0, so fully clear pixels stay clear. For an opaque pixel at
                     // fade 0.5, trans is 128 << 24 and 0xFF + 0x80 wraps the alpha byte to 0x7F.
                     int trans = (int)(fade * 256.0F);
                     trans = trans << 24;

                     for(int y = startY; y < imgH; ++y) {
                        img.getRGB(row, 0, img.getWidth(), 0, y * stepY >> 13, img.getWidth(), 1);

                        for(int sx = startX; sx < imgW; ++sx) {
                           int srcX = sx * stepX >> 13;
                           if (row[srcX] >>> 24 == 0) {
                              out[sx] = row[srcX];
                           } else {
                              out[sx] = row[srcX] + trans;
                           }
                        }

                        gfx.drawRGB(out, 0, imgW, left, top + y, imgW, 1, true);
                     }
                  }
               } catch (Exception e) {
               }
            } else {
               // At fade exactly 1.0 the image is drawn directly, centred by anchor 3 (HCENTER |
               // VCENTER).
               gfx.drawImage(img, drawX, drawY, 3);
            }
            break;
         }
         case 2: {
            Graphics gfx = graphics;
            MenuScreen menu = this;
            drawBackground(gfx);
            // Sound question: banner and two rows; the left softkey image is hidden while the
            // pointer is down.
            menu.drawBanner(gfx, InputState.texts[18]);
            menu.drawMenuItems(gfx, 2, new String[]{InputState.texts[16], InputState.texts[17]});
            if (!InputState.pointerDown) {
               gfx.drawImage(leftButtonImage, 0, 240 - leftButtonImage.getHeight(), 0);
            }
            break;
         }
         case 3:
            this.subScreen.draw(graphics);
            break;
         case 4: {
            Graphics gfx = graphics;
            MenuScreen menu = this;
            drawBackground(gfx);
            if (titleImage != null) {
               // Title centred at the top, anchor 17 (HCENTER | TOP).
               gfx.drawImage(titleImage, 200, 0, 17);
            }

            // Row order matches the targets in updateState(4).
            menu.drawMenuItems(gfx, 4, new String[]{InputState.texts[3], InputState.texts[5], InputState.texts[4], InputState.texts[8]});
            // Bottom-right corner: the image's own size is subtracted from 400 x 240, and anchor 0
            // places it by its top-left.
            gfx.drawImage(exitButtonImage, 400 - exitButtonImage.getWidth(), 240 - exitButtonImage.getHeight(), 0);
            break;
         }
         case 5: {
            Graphics gfx = graphics;
            MenuScreen menu = this;
            drawBackground(gfx);
            menu.drawBanner(gfx, InputState.texts[5]);
            // The first row's label follows musicOn. The arrows bounce beside it only while it is
            // selected, at y 103, the centre of the first of two rows.
            if (SoundManager.musicOn) {
               menu.drawMenuItems(gfx, 2, new String[]{InputState.texts[9], InputState.texts[7]});
            } else {
               menu.drawMenuItems(gfx, 2, new String[]{InputState.texts[10], InputState.texts[7]});
            }

            if (menuSelection == 0) {
               gfx.drawImage(arrowRightImage, 375 + this.arrowOffset, 120 - (rowSpacing >> 1), 10);
               gfx.drawImage(arrowLeftImage, 25 - this.arrowOffset, 120 - (rowSpacing >> 1), 6);
            }

            gfx.drawImage(backButtonImage, 400 - backButtonImage.getWidth(), 240 - backButtonImage.getHeight(), 0);
            if (!InputState.pointerDown) {
               gfx.drawImage(leftButtonImage, 0, 240 - leftButtonImage.getHeight(), 0);
            }
            break;
         }
         case 6: {
            Graphics gfx = graphics;
            MenuScreen menu = this;
            drawBackground(gfx);
            menu.drawBanner(gfx, InputState.texts[15]);
            menu.drawMenuItems(gfx, 2, new String[]{InputState.texts[16], InputState.texts[17]});
            if (!InputState.pointerDown) {
               gfx.drawImage(leftButtonImage, 0, 240 - leftButtonImage.getHeight(), 0);
            }
            break;
         }
         case 7: {
            Graphics gfx = graphics;
            MenuScreen menu = this;
            drawBackground(gfx);
            menu.drawBanner(gfx, InputState.texts[7]);
            // Only the highlighted language's name is shown, as a single row; the arrows at
            // mid-height show that left and right change it.
            switch (menuSelection) {
               case 0:
                  menu.drawMenuItems(gfx, 1, new String[]{InputState.texts[19]});
                  break;
               case 1:
                  menu.drawMenuItems(gfx, 1, new String[]{InputState.texts[20]});
                  break;
               case 2:
                  menu.drawMenuItems(gfx, 1, new String[]{InputState.texts[21]});
                  break;
               case 3:
                  menu.drawMenuItems(gfx, 1, new String[]{InputState.texts[22]});
                  break;
               case 4:
                  menu.drawMenuItems(gfx, 1, new String[]{InputState.texts[23]});
                  break;
               case 5:
                  menu.drawMenuItems(gfx, 1, new String[]{InputState.texts[24]});
            }

            gfx.drawImage(arrowRightImage, 375 + this.arrowOffset, 120, 10);
            gfx.drawImage(arrowLeftImage, 25 - this.arrowOffset, 120, 6);
            // No back button in returnToMenu mode, where back is refused.
            if (!this.returnToMenu) {
               gfx.drawImage(backButtonImage, 400 - backButtonImage.getWidth(), 240 - backButtonImage.getHeight(), 0);
            }

            if (!InputState.pointerDown) {
               gfx.drawImage(leftButtonImage, 0, 240 - leftButtonImage.getHeight(), 0);
            }
            break;
         }
         case 8: {
            Graphics gfx = graphics;
            MenuScreen menu = this;
            drawBackground(gfx);
            // Before the key sequence completes: name, version and further lines stacked in 17 px
            // steps at y 86, 103, 120, 137 and 154.
            if (!showCredits) {
               menu.drawBanner(gfx, InputState.texts[8]);
               drawScrollText(gfx, 0, MidletPBSP.sMIDletName, 200, (screenHeight >> 1) - (rowSpacing >> 1 << 1), 3, -1, 0, 0);
               drawScrollText(gfx, 0, "v." + MidletPBSP.sMIDletVersion, 200, (screenHeight >> 1) - (rowSpacing >> 1), 3, -1, 0, 0);
               drawScrollText(gfx, 0, "Example Games Studio", 200, screenHeight >> 1, 3, -1, 0, 0);
               drawScrollText(gfx, 0, "All rights reserved", 200, (screenHeight >> 1) + (rowSpacing >> 1), 3, -1, 0, 0);
               drawScrollText(gfx, 0, "Copyright 2015", 200, (screenHeight >> 1) + (rowSpacing >> 1 << 1), 3, -1, 0, 0);
            } else {
               // Credits: three fixed pages, each ending with a page label at y 227, with arrows
               // only toward pages that exist.
               menu.drawBanner(gfx, "CREDITS");
               if (menu.creditsPage == 0) {
                  drawScrollText(gfx, 0, "--PROJECT MANAGER--", 200, 60, 3, -1, 0, 0);
                  drawScrollText(gfx, 0, "Marco Delgado", 200, 77, 3, -1, 0, 0);
                  drawScrollText(gfx, 0, "", 200, 94, 3, -1, 0, 0);
                  drawScrollText(gfx, 0, "--GAME DESIGNER--", 200, 111, 3, -1, 0, 0);
                  drawScrollText(gfx, 0, "Tomas Ribera", 200, 128, 3, -1, 0, 0);
                  drawScrollText(gfx, 0, "", 200, 145, 3, -1, 0, 0);
                  drawScrollText(gfx, 0, "--DEVELOPERS--", 200, 162, 3, -1, 0, 0);
                  drawScrollText(gfx, 0, "Hugo Sanz Prieto", 200, 179, 3, -1, 0, 0);
                  drawScrollText(gfx, 0, "Carlos Vidal", 200, 196, 3, -1, 0, 0);
                  drawScrollText(gfx, 0, "Andres Molina", 200, 213, 3, -1, 0, 0);
                  drawScrollText(gfx, 0, "1/3", 200, 227, 33, -1, 0, 0);
                  drawRightArrow(gfx);
               } else if (menu.creditsPage == 1) {
                  drawScrollText(gfx, 0, "--GRAPHIC DESIGNERS--", 200, 60, 3, -1, 0, 0);
                  drawScrollText(gfx, 0, "Felipe Navas", 200, 84, 3, -1, 0, 0);
                  drawScrollText(gfx, 0, "Sergio Campos", 200, 108, 3, -1, 0, 0);
                  drawScrollText(gfx, 0, "Raul Ortega", 200, 132, 3, -1, 0, 0);
                  drawScrollText(gfx, 0, "Tomas Ribera", 200, 156, 3, -1, 0, 0);
                  drawScrollText(gfx, 0, "Victor Soler", 200, 180, 3, -1, 0, 0);
                  drawScrollText(gfx, 0, "Marta Lozano", 200, 204, 3, -1, 0, 0);
                  drawScrollText(gfx, 0, "2/3", 200, 227, 33, -1, 0, 0);
                  drawLeftArrow(gfx);
                  drawRightArrow(gfx);
               } else {
                  drawScrollText(gfx, 0, "--QA--", 200, 60, 3, -1, 0, 0);
                  drawScrollText(gfx, 0, "Oscar Pineda", 200, 84, 3, -1, 0, 0);
                  drawScrollText(gfx, 0, "Diego Herrera", 200, 108, 3, -1, 0, 0);
                  drawScrollText(gfx, 0, "Ivan Rosales", 200, 132, 3, -1, 0, 0);
                  drawScrollText(gfx, 0, "Clara Benitez", 200, 156, 3, -1, 0, 0);
                  drawScrollText(gfx, 0, "Samir Quintero", 200, 180, 3, -1, 0, 0);
                  drawScrollText(gfx, 0, "Nabil Quintero", 200, 204, 3, -1, 0, 0);
                  drawScrollText(gfx, 0, "3/3", 200, 227, 33, -1, 0, 0);
                  drawLeftArrow(gfx);
               }
            }

            gfx.drawImage(backButtonImage, 400 - backButtonImage.getWidth(), 240 - backButtonImage.getHeight(), 0);
            // Cheat confirmations at the top left in the small system font; the second line starts
            // one font height lower.
            if (winBanner) {
               gfx.setColor(255, 255, 255);
               gfx.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
               gfx.drawString("YOU WIN 999 BOMBS!", 0, 0, 0);
            }

            if (godBanner) {
               gfx.setColor(255, 255, 255);
               gfx.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
               gfx.drawString("YOU ARE A GOD!", 0, gfx.getFont().getHeight(), 0);
            }
            break;
         }
         case 9: {
            Graphics gfx = graphics;
            MenuScreen menu = this;
            drawBackground(gfx);
            // The first page shows only the right arrow, the last page only the left, and pages
            // between show both.
            if (TextRenderer.hasPages()) {
               if (TextRenderer.currentPage() == 0) {
                  gfx.drawImage(arrowRightImage, 375 + menu.arrowOffset, 120, 10);
               } else if (TextRenderer.currentPage() == TextRenderer.lastPageIndex()) {
                  gfx.drawImage(arrowLeftImage, 25 - menu.arrowOffset, 120, 6);
               } else {
                  gfx.drawImage(arrowRightImage, 375 + menu.arrowOffset, 120, 10);
                  gfx.drawImage(arrowLeftImage, 25 - menu.arrowOffset, 120, 6);
               }
            }

            // One instruction text while no touch is in progress, another while one is. The wrap
            // width leaves room for both arrows: 400 - 50 - 2 * arrow width.
            if (!InputState.pointerDown) {
               TextRenderer.drawPagedText(gfx, 0, new String[]{InputState.texts[25]}, screenWidth >> 1, screenHeight >> 1, screenWidth - (screenWidth >> 3) - (arrowRightImage.getWidth() << 1), 20, 1, InputState.texts[25].length(), true);
            } else {
               TextRenderer.drawPagedText(gfx, 0, new String[]{InputState.texts[26]}, screenWidth >> 1, screenHeight >> 1, screenWidth - (screenWidth >> 3) - (arrowRightImage.getWidth() << 1), 20, 1, InputState.texts[26].length(), true);
            }

            gfx.drawImage(backButtonImage, 400 - backButtonImage.getWidth(), 240 - backButtonImage.getHeight(), 0);
            // The banner is painted last, over the top of the text.
            menu.drawBanner(gfx, InputState.texts[4]);
            break;
         }
         case 10: {
            Graphics gfx = graphics;
            MenuScreen menu = this;
            drawBackground(gfx);
            // Row layout follows updateState(10); with showingInfo set, the confirmation text and
            // the left softkey are drawn instead.
            if (!menu.showingInfo) {
               if (GameScene.stageSequence == 0) {
                  menu.drawMenuItems(gfx, 1, new String[]{InputState.texts[31]});
               } else {
                  menu.drawMenuItems(gfx, 2, new String[]{InputState.texts[30], InputState.texts[31]});
               }
            } else {
               TextRenderer.drawWrappedLines(gfx, 0, new String[]{InputState.texts[32]}, screenWidth >> 1, screenHeight >> 1, screenWidth - (screenWidth >> 3), 20, 1, 2, InputState.texts[32].length(), true);
               gfx.drawImage(leftButtonImage, 0, 240 - leftButtonImage.getHeight(), 0);
            }

            if (!InputState.pointerDown) {
               gfx.drawImage(leftButtonImage, 0, 240 - leftButtonImage.getHeight(), 0);
            }

            gfx.drawImage(backButtonImage, 400 - backButtonImage.getWidth(), 240 - backButtonImage.getHeight(), 0);
            break;
         }
         case 11: {
            Graphics gfx = graphics;
            graphics.setColor(0, 0, 0);
            gfx.fillRect(0, 0, 400, 240);
            // Character screen background: the picture at the left edge and its mirrored copy
            // against the right edge (anchor 24 = RIGHT | TOP); without them a gradient.
            if (backgroundImage != null && charsBackgroundImage != null) {
               gfx.drawImage(backgroundImage, 0, 0, 20);
               gfx.drawImage(charsBackgroundImage, 400, 0, 24);
            } else {
               drawGradientBackground(gfx, -14671744, 0, 0, 0, 400, 240, 32);
            }

            if (!InputState.pointerDown) {
               // With keys the highlighted character uses its plain image and the other its
               // flipped one; during a touch both are drawn plain.
               switch (menuSelection) {
                  case 0:
                     gfx.drawImage(jaxSelectedImage, 200, 72, 3);
                     gfx.drawImage(halSelectedFlipped, 200, 168, 3);
                     break;
                  case 1:
                     gfx.drawImage(jaxSelectedFlipped, 200, 72, 3);
                     gfx.drawImage(halSelectedImage, 200, 168, 3);
               }

               gfx.drawImage(leftButtonImage, 0, 240 - leftButtonImage.getHeight(), 0);
            } else {
               gfx.drawImage(jaxSelectedImage, 200, 72, 3);
               gfx.drawImage(halSelectedImage, 200, 168, 3);
            }

            gfx.drawImage(backButtonImage, 400 - backButtonImage.getWidth(), 240 - backButtonImage.getHeight(), 0);
            break;
         }
         case 12:
            // The map screen is drawn inside a try, so a missing image ends the frame's drawing
            // instead of throwing out of paintState.
            try {
               Graphics gfx = graphics;
               MenuScreen menu = this;
               gfx.setColor(0, 0, 0);
               gfx.fillRect(0, 0, 400, 240);
               if (backgroundImage != null) {
                  gfx.drawImage(backgroundImage, 0, 0, 20);
               } else {
                  drawGrid(gfx, 26, 26);
               }

               // Four map columns at fixed x positions, and only the chosen one uses its selected
               // picture. The first is left-aligned (anchor 20), the others centred at the top
               // (anchor 17).
               switch (menuSelection) {
                  case 0:
                     gfx.drawImage(map1SelectedImage, 53, 0, 20);
                     gfx.drawImage(map2Image, 161, 0, 17);
                     gfx.drawImage(map3Image, 236, 0, 17);
                     gfx.drawImage(bonusMapImage, 320, 0, 17);
                     break;
                  case 1:
                     gfx.drawImage(map1Image, 53, 0, 20);
                     gfx.drawImage(map2SelectedImage, 161, 0, 17);
                     gfx.drawImage(map3Image, 236, 0, 17);
                     gfx.drawImage(bonusMapImage, 320, 0, 17);
                     break;
                  case 2:
                     gfx.drawImage(map1Image, 53, 0, 20);
                     gfx.drawImage(map2Image, 161, 0, 17);
                     gfx.drawImage(map3SelectedImage, 236, 0, 17);
                     gfx.drawImage(bonusMapImage, 320, 0, 17);
                     break;
                  case 3:
                     gfx.drawImage(map1Image, 53, 0, 20);
                     gfx.drawImage(map2Image, 161, 0, 17);
                     gfx.drawImage(map3Image, 236, 0, 17);
                     gfx.drawImage(bonusMapSelectedImage, 320, 0, 17);
               }

               // Arrows hide at the ends: no right arrow on column 3, no left arrow on column 0.
               if (menuSelection != 3) {
                  gfx.drawImage(arrowRightImage, 375 + menu.arrowOffset, 120, 10);
               }

               if (menuSelection != 0) {
                  gfx.drawImage(arrowLeftImage, 25 - menu.arrowOffset, 120, 6);
               }

               gfx.drawImage(leftButtonImage, 0, 240 - leftButtonImage.getHeight(), 0);
               gfx.drawImage(backButtonImage, 400 - backButtonImage.getWidth(), 240 - backButtonImage.getHeight(), 0);
            } catch (Exception e) {
            }
            break;
         case 13:
            try {
               drawBombCounter(graphics);
            } catch (Exception e) {
            }
            break;
         case 14: {
            Graphics gfx = graphics;
            MenuScreen menu = this;
            // Pause screen: plain fill, then either the three rows or the confirmation text.
            gfx.setColor(8023399);
            gfx.fillRect(0, 0, 400, 240);
            if (!menu.helpOpen) {
               menu.drawBanner(gfx, InputState.texts[39]);
               if (SoundManager.musicOn) {
                  menu.drawMenuItems(gfx, 3, new String[]{InputState.texts[30], InputState.texts[9], InputState.texts[14]});
               } else {
                  menu.drawMenuItems(gfx, 3, new String[]{InputState.texts[30], InputState.texts[10], InputState.texts[14]});
               }

               // Arrows bounce beside the music row, the middle of three rows at y 120, while it
               // is selected.
               if (menuSelection == 1) {
                  gfx.drawImage(arrowRightImage, 375 + this.arrowOffset, 120, 10);
                  gfx.drawImage(arrowLeftImage, 25 - this.arrowOffset, 120, 6);
               }
            } else {
               try {
                  menu.drawBanner(gfx, InputState.texts[14]);
                  // Inside a try, so a missing text or image only skips the panel.
                  TextRenderer.drawWrappedLines(gfx, 0, new String[]{InputState.texts[40]}, screenWidth >> 1, screenHeight >> 1, screenWidth - (screenWidth >> 3), 20, 1, 2, InputState.texts[40].length(), true);
                  gfx.drawImage(leftButtonImage, 0, 240 - leftButtonImage.getHeight(), 0);
               } catch (Exception e) {
               }
            }

            gfx.drawImage(backButtonImage, 400 - backButtonImage.getWidth(), 240 - backButtonImage.getHeight(), 0);
            break;
         }
         case 15: {
            Graphics gfx = graphics;
            MenuScreen menu = this;
            drawBackground(gfx);
            menu.drawBanner(gfx, InputState.texts[36]);
            TextRenderer.drawWrappedLines(gfx, 0, new String[]{InputState.texts[37]}, screenWidth >> 1, screenHeight >> 1, screenWidth - (screenWidth >> 3), 20, 1, 2, InputState.texts[37].length(), true);
            break;
         }
         // updateState has no case for state 40, but the shared softkey block gives it confirm and
         // back; its text sits 17 px below the centre.
         case 40: {
            Graphics gfx = graphics;
            drawBackground(gfx);
            TextRenderer.drawWrappedLines(gfx, 0, new String[]{InputState.texts[38]}, screenWidth >> 1, (screenHeight >> 1) + 17, screenWidth - (screenWidth >> 3), 20, 1, 2, InputState.texts[38].length(), true);
            gfx.drawImage(leftButtonImage, 0, 240 - leftButtonImage.getHeight(), 0);
            gfx.drawImage(backButtonImage, 400 - backButtonImage.getWidth(), 240 - backButtonImage.getHeight(), 0);
            break;
         }
         default:
            break;
      }

   }

   /**
    * Fixed arrows for the credit pages, flush with the screen edges at y 120 (anchors 10 = RIGHT |
    * VCENTER and 6 = LEFT | VCENTER).
    */
   private static void drawRightArrow(Graphics graphics) {
      graphics.drawImage(arrowRightImage, 400, 120, 10);
   }

   private static void drawLeftArrow(Graphics graphics) {
      graphics.drawImage(arrowLeftImage, 0, 120, 6);
   }

   /**
    * Paints the level-selection screen for worldIndex: background or grid, a header with the total
    * stageSequence, and four rows at y 48, 96, 144 and 192. Rows 0 to 2 are levels opened by the
    * levelNUnlocked flags; row 3 is the world's boss. It reads fields set by enterState(13) and
    * images from loadStateImages(13).
    */
   private void drawBombCounter(Graphics graphics) {
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, 0, 400, 240);
      if (backgroundImage != null) {
         graphics.drawImage(backgroundImage, 0, 0, 20);
      } else {
         drawGrid(graphics, 53, 53);
      }

      // The line image hangs from the top centre, the logo sits at the top left and the counter
      // image right-aligned at x 384.
      graphics.drawImage(lineImage, 200, 0, 17);
      graphics.drawImage(logoMetroImage, 16, 7, 20);
      graphics.drawImage(totalBombsImage, 384, 7, 24);
      // The total is centred on the counter image, 6 px above its middle.
      TextRenderer.drawText(graphics, this.fontId, "" + GameScene.stageSequence, 384 - (totalBombsImage.getWidth() >> 1), 7 + (totalBombsImage.getHeight() >> 1) - 6, 65, -1);
      // The highlight sits under rows 0..2; when row 3 is selected, the boss picture itself
      // changes instead.
      if (unlockedCount > 0) {
         graphics.setColor(255, 255, 255);
         switch (menuSelection) {
            case 0:
               graphics.drawImage(phaseSelectedImage, 200, 48, 17);
               break;
            case 1:
               graphics.drawImage(phaseSelectedImage, 200, 96, 17);
               break;
            case 2:
               graphics.drawImage(phaseSelectedImage, 200, 144, 17);
         }
      }

      for(int i = 0; i < 4; ++i) {
         switch (worldIndex) {
            case 0:
               switch (i) {
                  case 0:
                     // The map picture is skipped under the selected row so the highlight shows
                     // through, except in slot 0 when no slot is open.
                     if (i != menuSelection || unlockedCount == 0) {
                        graphics.drawImage(mapImage, 200, 48 * (i + 1), 17);
                     }

                     // Open slot: a board beside the row showing count / 4, red while fewer than
                     // 4. Boards alternate sides, x 124 for slots 0 and 2 and x 276 for slot 1.
                     // Locked slot: a small TNT icon with the threshold needed.
                     if (this.level0Unlocked == 1) {
                        if (BombManager.countOf(GameScene.bombCountA) < 4) {
                           graphics.drawImage(bombsRedBoardImage, 124, 48 * (i + 1), 17);
                        } else {
                           graphics.drawImage(bombsBoardImage, 124, 48 * (i + 1), 17);
                        }

                        // Text y is the row top plus half the board height, less 3.
                        TextRenderer.drawText(graphics, this.fontId, BombManager.countOf(GameScene.bombCountA) + " / 4", 124, 48 * (i + 1) + (boardHeight >> 1) - 3, 3, -1);
                     } else {
                        // The lock icon sits half the map width below the row top, with the
                        // threshold number drawn over it.
                        graphics.drawImage(miniTntImage, 200, 48 * (i + 1) + (this.mapWidth >> 1), 17);
                        TextRenderer.drawText(graphics, this.fontId, "" + this.bombThreshold0, 200, 48 * (i + 1) + (this.mapWidth >> 1) - 3, 65, -1);
                     }
                     break;
                  case 1:
                     if (i != menuSelection) {
                        graphics.drawImage(mapImage, 200, 48 * (i + 1), 17);
                     }

                     if (this.level1Unlocked == 1) {
                        if (BombManager.countOf(GameScene.bombCountB) < 4) {
                           graphics.drawImage(bombsRedBoardImage, 276, 48 * (i + 1), 17);
                        } else {
                           graphics.drawImage(bombsBoardImage, 276, 48 * (i + 1), 17);
                        }

                        TextRenderer.drawText(graphics, this.fontId, BombManager.countOf(GameScene.bombCountB) + " / 4", 276, 48 * (i + 1) + (boardHeight >> 1) - 3, 3, -1);
                     } else {
                        graphics.drawImage(miniTntImage, 200, 48 * (i + 1) + (this.mapWidth >> 1), 17);
                        TextRenderer.drawText(graphics, this.fontId, "" + this.bombThreshold1, 200, 48 * (i + 1) + (this.mapWidth >> 1) - 3, 65, -1);
                     }
                     break;
                  case 2:
                     if (i != menuSelection) {
                        graphics.drawImage(mapImage, 200, 48 * (i + 1), 17);
                     }

                     if (this.level2Unlocked == 1) {
                        if (BombManager.countOf(GameScene.bombCountC) < 4) {
                           graphics.drawImage(bombsRedBoardImage, 124, 48 * (i + 1), 17);
                        } else {
                           graphics.drawImage(bombsBoardImage, 124, 48 * (i + 1), 17);
                        }

                        TextRenderer.drawText(graphics, this.fontId, BombManager.countOf(GameScene.bombCountC) + " / 4", 124, 48 * (i + 1) + (boardHeight >> 1) - 3, 3, -1);
                     } else {
                        graphics.drawImage(miniTntImage, 200, 48 * (i + 1) + (this.mapWidth >> 1), 17);
                        TextRenderer.drawText(graphics, this.fontId, "" + this.bombThreshold2, 200, 48 * (i + 1) + (this.mapWidth >> 1) - 3, 65, -1);
                     }
                     break;
                  case 3:
                     // Boss row: when selected it shows the base picture; otherwise one character
                     // of codeDigits picks the highlighted ('1') or flipped picture. World 0 reads
                     // index 1, world 1 index 2, world 2 index 3.
                     if (this.level3Unlocked == 1) {
                        if (i == menuSelection) {
                           graphics.drawImage(bossImage, 200, 48 * (i + 1), 17);
                        } else {
                           this.levelCode = "" + GameScene.codeDigits.charAt(1);
                           if (this.levelCode.equals("1")) {
                              graphics.drawImage(bossSelectedImage, 200, 48 * (i + 1), 17);
                           } else {
                              graphics.drawImage(bossMirrorImage, 200, 48 * (i + 1), 17);
                           }
                        }
                     } else {
                        graphics.drawImage(bossLockedImage, 200, 48 * (i + 1), 17);
                     }
                  default:
                     break;
               }
               break;
            case 1:
               switch (i) {
                  case 0:
                     if (i != menuSelection || unlockedCount == 0) {
                        graphics.drawImage(mapImage, 200, 48 * (i + 1), 17);
                     }

                     if (this.level0Unlocked == 1) {
                        if (BombManager.countOf(GameScene.bombCountD) < 4) {
                           graphics.drawImage(bombsRedBoardImage, 124, 48 * (i + 1), 17);
                        } else {
                           graphics.drawImage(bombsBoardImage, 124, 48 * (i + 1), 17);
                        }

                        TextRenderer.drawText(graphics, this.fontId, BombManager.countOf(GameScene.bombCountD) + " / 4", 124, 48 * (i + 1) + (boardHeight >> 1) - 3, 3, -1);
                     } else {
                        graphics.drawImage(miniTntImage, 200, 48 * (i + 1) + (this.mapWidth >> 1), 17);
                        TextRenderer.drawText(graphics, this.fontId, "" + this.bombThreshold0, 200, 48 * (i + 1) + (this.mapWidth >> 1) - 3, 65, -1);
                     }
                     break;
                  case 1:
                     if (i != menuSelection) {
                        graphics.drawImage(mapImage, 200, 48 * (i + 1), 17);
                     }

                     if (this.level1Unlocked == 1) {
                        if (BombManager.countOf(GameScene.bombCountE) < 4) {
                           graphics.drawImage(bombsRedBoardImage, 276, 48 * (i + 1), 17);
                        } else {
                           graphics.drawImage(bombsBoardImage, 276, 48 * (i + 1), 17);
                        }

                        TextRenderer.drawText(graphics, this.fontId, BombManager.countOf(GameScene.bombCountE) + " / 4", 276, 48 * (i + 1) + (boardHeight >> 1) - 3, 3, -1);
                     } else {
                        graphics.drawImage(miniTntImage, 200, 48 * (i + 1) + (this.mapWidth >> 1), 17);
                        TextRenderer.drawText(graphics, this.fontId, "" + this.bombThreshold1, 200, 48 * (i + 1) + (this.mapWidth >> 1) - 3, 65, -1);
                     }
                     break;
                  case 2:
                     if (i != menuSelection) {
                        graphics.drawImage(mapImage, 200, 48 * (i + 1), 17);
                     }

                     if (this.level2Unlocked == 1) {
                        if (BombManager.countOf(GameScene.bombCountF) < 4) {
                           graphics.drawImage(bombsRedBoardImage, 124, 48 * (i + 1), 17);
                        } else {
                           graphics.drawImage(bombsBoardImage, 124, 48 * (i + 1), 17);
                        }

                        TextRenderer.drawText(graphics, this.fontId, BombManager.countOf(GameScene.bombCountF) + " / 4", 124, 48 * (i + 1) + (boardHeight >> 1) - 3, 3, -1);
                     } else {
                        graphics.drawImage(miniTntImage, 200, 48 * (i + 1) + (this.mapWidth >> 1), 17);
                        TextRenderer.drawText(graphics, this.fontId, "" + this.bombThreshold2, 200, 48 * (i + 1) + (this.mapWidth >> 1) - 3, 65, -1);
                     }
                     break;
                  case 3:
                     if (this.level3Unlocked == 1) {
                        if (i == menuSelection) {
                           graphics.drawImage(bossImage, 200, 48 * (i + 1), 17);
                        } else {
                           this.levelCode = "" + GameScene.codeDigits.charAt(2);
                           if (this.levelCode.equals("1")) {
                              graphics.drawImage(bossSelectedImage, 200, 48 * (i + 1), 17);
                           } else {
                              graphics.drawImage(bossMirrorImage, 200, 48 * (i + 1), 17);
                           }
                        }
                     } else {
                        graphics.drawImage(bossLockedImage, 200, 48 * (i + 1), 17);
                     }
                  default:
                     break;
               }
               break;
            case 2:
               switch (i) {
                  case 0:
                     if (i != menuSelection || unlockedCount == 0) {
                        graphics.drawImage(mapImage, 200, 48 * (i + 1), 17);
                     }

                     if (this.level0Unlocked == 1) {
                        if (BombManager.countOf(GameScene.bombCountG) < 4) {
                           graphics.drawImage(bombsRedBoardImage, 124, 48 * (i + 1), 17);
                        } else {
                           graphics.drawImage(bombsBoardImage, 124, 48 * (i + 1), 17);
                        }

                        TextRenderer.drawText(graphics, this.fontId, BombManager.countOf(GameScene.bombCountG) + " / 4", 124, 48 * (i + 1) + (boardHeight >> 1) - 3, 3, -1);
                     } else {
                        graphics.drawImage(miniTntImage, 200, 48 * (i + 1) + (this.mapWidth >> 1), 17);
                        TextRenderer.drawText(graphics, this.fontId, "" + this.bombThreshold0, 200, 48 * (i + 1) + (this.mapWidth >> 1) - 3, 65, -1);
                     }
                     break;
                  case 1:
                     if (i != menuSelection) {
                        graphics.drawImage(mapImage, 200, 48 * (i + 1), 17);
                     }

                     if (this.level1Unlocked == 1) {
                        if (BombManager.countOf(GameScene.bombCountH) < 4) {
                           graphics.drawImage(bombsRedBoardImage, 276, 48 * (i + 1), 17);
                        } else {
                           graphics.drawImage(bombsBoardImage, 276, 48 * (i + 1), 17);
                        }

                        TextRenderer.drawText(graphics, this.fontId, BombManager.countOf(GameScene.bombCountH) + " / 4", 276, 48 * (i + 1) + (boardHeight >> 1) - 3, 3, -1);
                     } else {
                        graphics.drawImage(miniTntImage, 200, 48 * (i + 1) + (this.mapWidth >> 1), 17);
                        TextRenderer.drawText(graphics, this.fontId, "" + this.bombThreshold1, 200, 48 * (i + 1) + (this.mapWidth >> 1) - 3, 65, -1);
                     }
                     break;
                  case 2:
                     if (i != menuSelection) {
                        graphics.drawImage(mapImage, 200, 48 * (i + 1), 17);
                     }

                     if (this.level2Unlocked == 1) {
                        if (BombManager.countOf(GameScene.bombCountI) < 4) {
                           graphics.drawImage(bombsRedBoardImage, 124, 48 * (i + 1), 17);
                        } else {
                           graphics.drawImage(bombsBoardImage, 124, 48 * (i + 1), 17);
                        }

                        TextRenderer.drawText(graphics, this.fontId, BombManager.countOf(GameScene.bombCountI) + " / 4", 124, 48 * (i + 1) + (boardHeight >> 1) - 3, 3, -1);
                     } else {
                        graphics.drawImage(miniTntImage, 200, 48 * (i + 1) + (this.mapWidth >> 1), 17);
                        TextRenderer.drawText(graphics, this.fontId, "" + this.bombThreshold2, 200, 48 * (i + 1) + (this.mapWidth >> 1) - 3, 65, -1);
                     }
                     break;
                  case 3:
                     if (this.level3Unlocked == 1) {
                        if (i == menuSelection) {
                           graphics.drawImage(bossImage, 200, 48 * (i + 1), 17);
                        } else {
                           this.levelCode = "" + GameScene.codeDigits.charAt(3);
                           if (this.levelCode.equals("1")) {
                              graphics.drawImage(bossSelectedImage, 200, 48 * (i + 1), 17);
                           } else {
                              graphics.drawImage(bossMirrorImage, 200, 48 * (i + 1), 17);
                           }
                        }
                     } else {
                        graphics.drawImage(bossLockedImage, 200, 48 * (i + 1), 17);
                     }
                  default:
                     break;
               }
               break;
            case 3:
               switch (i) {
                  case 0:
                     if (i != menuSelection || unlockedCount == 0) {
                        graphics.drawImage(mapImage, 200, 48 * (i + 1), 17);
                     }

                     if (this.level0Unlocked == 1) {
                        if (BombManager.countOf(GameScene.bombCountJ) < 4) {
                           graphics.drawImage(bombsRedBoardImage, 124, 48 * (i + 1), 17);
                        } else {
                           graphics.drawImage(bombsBoardImage, 124, 48 * (i + 1), 17);
                        }

                        TextRenderer.drawText(graphics, this.fontId, BombManager.countOf(GameScene.bombCountJ) + " / 4", 124, 48 * (i + 1) + (boardHeight >> 1) - 3, 3, -1);
                     } else {
                        graphics.drawImage(miniTntImage, 200, 48 * (i + 1) + (this.mapWidth >> 1), 17);
                        TextRenderer.drawText(graphics, this.fontId, "" + this.bombThreshold0, 200, 48 * (i + 1) + (this.mapWidth >> 1) - 3, 65, -1);
                     }
                     break;
                  case 1:
                     if (i != menuSelection) {
                        graphics.drawImage(mapImage, 200, 48 * (i + 1), 17);
                     }

                     if (this.level1Unlocked == 1) {
                        if (BombManager.countOf(GameScene.bombCountK) < 4) {
                           graphics.drawImage(bombsRedBoardImage, 276, 48 * (i + 1), 17);
                        } else {
                           graphics.drawImage(bombsBoardImage, 276, 48 * (i + 1), 17);
                        }

                        TextRenderer.drawText(graphics, this.fontId, BombManager.countOf(GameScene.bombCountK) + " / 4", 276, 48 * (i + 1) + (boardHeight >> 1) - 3, 3, -1);
                     } else {
                        graphics.drawImage(miniTntImage, 200, 48 * (i + 1) + (this.mapWidth >> 1), 17);
                        TextRenderer.drawText(graphics, this.fontId, "" + this.bombThreshold1, 200, 48 * (i + 1) + (this.mapWidth >> 1) - 3, 65, -1);
                     }
                     break;
                  case 2:
                     if (i != menuSelection) {
                        graphics.drawImage(mapImage, 200, 48 * (i + 1), 17);
                     }

                     if (this.level2Unlocked == 1) {
                        if (BombManager.countOf(GameScene.bombCountL) < 4) {
                           graphics.drawImage(bombsRedBoardImage, 124, 48 * (i + 1), 17);
                        } else {
                           graphics.drawImage(bombsBoardImage, 124, 48 * (i + 1), 17);
                        }

                        TextRenderer.drawText(graphics, this.fontId, BombManager.countOf(GameScene.bombCountL) + " / 4", 124, 48 * (i + 1) + (boardHeight >> 1) - 3, 3, -1);
                     } else {
                        graphics.drawImage(miniTntImage, 200, 48 * (i + 1) + (this.mapWidth >> 1), 17);
                        TextRenderer.drawText(graphics, this.fontId, "" + this.bombThreshold2, 200, 48 * (i + 1) + (this.mapWidth >> 1) - 3, 65, -1);
                     }
                     break;
                  case 3:
                     // World 3 chooses its boss picture from bossStatus instead of codeDigits.
                     if (this.level3Unlocked == 1) {
                        if (i == menuSelection) {
                           graphics.drawImage(bossImage, 200, 48 * (i + 1), 17);
                        } else if (bossStatus == 1) {
                           graphics.drawImage(bossSelectedImage, 200, 48 * (i + 1), 17);
                        } else {
                           graphics.drawImage(bossMirrorImage, 200, 48 * (i + 1), 17);
                        }
                     } else {
                        graphics.drawImage(bossLockedImage, 200, 48 * (i + 1), 17);
                     }
                  default:
                     break;
               }
               break;
            default:
               break;
         }
      }

      // The left softkey is hidden during a touch; the back softkey is always drawn.
      if (!InputState.pointerDown) {
         graphics.drawImage(leftButtonImage, 0, 240 - leftButtonImage.getHeight(), 0);
      }

      graphics.drawImage(backButtonImage, 400 - backButtonImage.getWidth(), 240 - backButtonImage.getHeight(), 0);
   }

   /**
    * Two bars: an outer one 30 px tall from y 10 to 40 (13 - 3, 24 + 2 * 3) and an inner one from
    * y 13 to 37, with the text centred at y 25, the inner bar's middle.
    */
   private void drawBanner(Graphics graphics, String text) {
      graphics.setColor(16564992);
      graphics.fillRect(0, 13 - this.bannerPadding, 400, 24 + (this.bannerPadding << 1));
      graphics.setColor(20860);
      graphics.fillRect(0, 13, 400, 24);
      drawScrollText(graphics, 0, text, 200, 25, 3, -1, 0, 0);
   }

   /**
    * Loads the images a state needs from the application resources. Shared pictures such as the
    * menu background and box parts are loaded only when missing, while others are reloaded on each
    * call. Failures are caught per state, some with a printed message, and leave the affected
    * images as they were. Afterwards pending keys are cleared and any touch is ended.
    */
   public final void loadStateImages(int state) {
      switch (state) {
         case 0:
            try {
               // Logo for state 0; on failure logoImage keeps its previous value and a message is
               // printed.
               logoImage = Image.createImage("/renrolia.png");
            } catch (IOException e) {
               System.out.println("Error cargando LOGO");
            }
            break;
         case 2:
            try {
               try {
                  // The menu background is shared by all menu screens, so it is loaded only once
                  // and reused.
                  if (backgroundImage == null) {
                     backgroundImage = Image.createImage("/bg_menu.png");
                  }
               } catch (Exception e) {
                  System.out.println("Fondo de ASKSOUND no encontrado.");
               }

               // The left softkey is reloaded on every call for this state.
               leftButtonImage = Image.createImage("/sk_left.png");
               // The box set is reloaded as a whole when any of the listed parts is missing.
               if (boxLeftImage == null || boxCenterImage == null || boxLeftOffImage == null) {
                  boxLeftImage = Image.createImage("/box_left.png");
                  // The right cap is made from the left cap: a region copy with transform 2
                  // (Sprite.TRANS_MIRROR), then passed through ImageUtils.mirror.
                  boxRightImage = Image.createImage(boxLeftImage, 0, 0, boxLeftImage.getWidth(), boxLeftImage.getHeight(), 2);
                  boxRightImage = ImageUtils.mirror(boxRightImage);
                  boxCenterImage = Image.createImage("/box_center.png");
                  boxLeftOffImage = Image.createImage("/box_left_off.png");
                  boxRightOffImage = Image.createImage(boxLeftOffImage, 0, 0, boxLeftImage.getWidth(), boxLeftImage.getHeight(), 2);
                  boxRightOffImage = ImageUtils.mirror(boxRightOffImage);
                  boxCenterOffImage = Image.createImage("/box_center_off.png");
               }
            } catch (Exception e) {
               System.out.println("Error cargando Asksound");
            }
            break;
         case 4:
            try {
               try {
                  if (backgroundImage == null) {
                     backgroundImage = Image.createImage("/bg_menu.png");
                  }
               } catch (Exception e) {
                  System.out.println("Fondo no encontrado.");
               }

               if (titleImage == null) {
                  try {
                     titleImage = Image.createImage("/titulo.png");
                  } catch (Exception e) {
                     System.out.println("Imágen del título no encontrada.");
                  }
               }

               if (boxLeftImage == null || boxCenterImage == null || boxCenterOffImage == null) {
                  boxLeftImage = Image.createImage("/box_left.png");
                  boxRightImage = Image.createImage(boxLeftImage, 0, 0, boxLeftImage.getWidth(), boxLeftImage.getHeight(), 2);
                  boxRightImage = ImageUtils.mirror(boxRightImage);
                  boxCenterImage = Image.createImage("/box_center.png");
                  boxLeftOffImage = Image.createImage("/box_left_off.png");
                  boxRightOffImage = Image.createImage(boxLeftOffImage, 0, 0, boxLeftOffImage.getWidth(), boxLeftOffImage.getHeight(), 2);
                  boxRightOffImage = ImageUtils.mirror(boxRightOffImage);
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
            } catch (IOException e) {
               e.printStackTrace();
            }
            break;
         case 5:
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
                  boxRightImage = Image.createImage(boxLeftImage, 0, 0, boxLeftImage.getWidth(), boxLeftImage.getHeight(), 2);
                  boxRightImage = ImageUtils.mirror(boxRightImage);
                  boxCenterImage = Image.createImage("/box_center.png");
                  boxLeftOffImage = Image.createImage("/box_left_off.png");
                  boxRightOffImage = Image.createImage(boxLeftOffImage, 0, 0, boxLeftOffImage.getWidth(), boxLeftOffImage.getHeight(), 2);
                  boxRightOffImage = ImageUtils.mirror(boxRightOffImage);
                  boxCenterOffImage = Image.createImage("/box_center_off.png");
               }

               // The left arrow is derived from the right picture the same way as the box caps.
               arrowRightImage = Image.createImage("/arrow_right.png");
               arrowLeftImage = Image.createImage(arrowRightImage, 0, 0, arrowRightImage.getWidth(), arrowRightImage.getHeight(), 2);
               arrowLeftImage = ImageUtils.mirror(arrowLeftImage);
               backButtonImage = Image.createImage("/sk_back.png");
               leftButtonImage = Image.createImage("/sk_left.png");
            } catch (IOException e) {
               e.printStackTrace();
            }
            break;
         case 6:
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
                  boxRightImage = Image.createImage(boxLeftImage, 0, 0, boxLeftImage.getWidth(), boxLeftImage.getHeight(), 2);
                  boxRightImage = ImageUtils.mirror(boxRightImage);
                  boxCenterImage = Image.createImage("/box_center.png");
                  boxLeftOffImage = Image.createImage("/box_left_off.png");
                  boxRightOffImage = Image.createImage(boxLeftOffImage, 0, 0, boxLeftOffImage.getWidth(), boxLeftOffImage.getHeight(), 2);
                  boxRightOffImage = ImageUtils.mirror(boxRightOffImage);
                  boxCenterOffImage = Image.createImage("/box_center_off.png");
               }

               if (leftButtonImage == null) {
                  leftButtonImage = Image.createImage("/sk_left.png");
               }
            } catch (IOException e) {
               e.printStackTrace();
            }
            break;
         case 7:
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
                  boxRightImage = Image.createImage(boxLeftImage, 0, 0, boxLeftImage.getWidth(), boxLeftImage.getHeight(), 2);
                  boxRightImage = ImageUtils.mirror(boxRightImage);
                  boxCenterImage = Image.createImage("/box_center.png");
                  boxLeftOffImage = Image.createImage("/box_left_off.png");
                  boxRightOffImage = Image.createImage(boxLeftOffImage, 0, 0, boxLeftOffImage.getWidth(), boxLeftOffImage.getHeight(), 2);
                  boxRightOffImage = ImageUtils.mirror(boxRightOffImage);
                  boxCenterOffImage = Image.createImage("/box_center_off.png");
               }

               backButtonImage = Image.createImage("/sk_back.png");
               leftButtonImage = Image.createImage("/sk_left.png");
               arrowRightImage = Image.createImage("/arrow_right.png");
               arrowLeftImage = Image.createImage(arrowRightImage, 0, 0, arrowRightImage.getWidth(), arrowRightImage.getHeight(), 2);
               arrowLeftImage = ImageUtils.mirror(arrowLeftImage);
            } catch (IOException e) {
            }
            break;
         case 8:
            try {
               arrowRightImage = Image.createImage("/arrow_right.png");
               arrowLeftImage = Image.createImage(arrowRightImage, 0, 0, arrowRightImage.getWidth(), arrowRightImage.getHeight(), 2);

               try {
                  if (backgroundImage == null) {
                     backgroundImage = Image.createImage("/bg_menu.png");
                  }

                  arrowLeftImage = ImageUtils.mirror(arrowLeftImage);
               } catch (Exception e) {
                  System.out.println("Fondo de ABOUT no encontrado.");
               }

               backButtonImage = Image.createImage("/sk_back.png");
            } catch (IOException e) {
            }
            break;
         case 9:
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
               arrowLeftImage = Image.createImage(arrowRightImage, 0, 0, arrowRightImage.getWidth(), arrowRightImage.getHeight(), 2);
               arrowLeftImage = ImageUtils.mirror(arrowLeftImage);
            } catch (IOException e) {
            }
            break;
         case 10:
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
                  boxRightImage = Image.createImage(boxLeftImage, 0, 0, boxLeftImage.getWidth(), boxLeftImage.getHeight(), 2);
                  boxRightImage = ImageUtils.mirror(boxRightImage);
                  boxCenterImage = Image.createImage("/box_center.png");
                  boxLeftOffImage = Image.createImage("/box_left_off.png");
                  boxRightOffImage = Image.createImage(boxLeftOffImage, 0, 0, boxLeftOffImage.getWidth(), boxLeftOffImage.getHeight(), 2);
                  boxRightOffImage = ImageUtils.mirror(boxRightOffImage);
                  boxCenterOffImage = Image.createImage("/box_center_off.png");
               }

               backButtonImage = Image.createImage("/sk_back.png");
               leftButtonImage = Image.createImage("/sk_left.png");
            } catch (IOException e) {
            }
            break;
         case 11:
            try {
               try {
                  jaxSelectedImage = Image.createImage("/jax_selected.png");
                  halSelectedImage = Image.createImage("/hal_selected.png");
                  // The flipped versions are drawn for the character that is not highlighted.
                  jaxSelectedFlipped = ImageUtils.flip(jaxSelectedImage);
                  halSelectedFlipped = ImageUtils.flip(halSelectedImage);
               } catch (Exception e) {
                  // Without the character images only the first character can be played
                  System.out.println("Solo está disponible Jax :_(");
                  // The early return also skips the key and touch reset at the end of this method.
                  GameScene.spareBombCount = 0;
                  InputState.selectPressed = false;
                  InputState.confirmPressed = false;
                  BombManager.setStage(2);
                  InputState.setScreen(12, true);
                  return;
               }

               try {
                  // charsBackgroundImage is a TRANS_MIRROR copy of the character background, drawn
                  // against the right edge.
                  backgroundImage = Image.createImage("/fondo_chars.png");
                  charsBackgroundImage = Image.createImage(backgroundImage, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(), 2);
               } catch (Exception e) {
               }

               // The back softkey uses a different picture on this and the map screen.
               backButtonImage = Image.createImage("/sk_house.png");
            } catch (IOException e) {
            }
            break;
         case 12:
            try {
               try {
                  // paintState falls back to drawGrid only when backgroundImage is null.
                  backgroundImage = Image.createImage("/grid.png");
               } catch (Exception e) {
                  System.out.println("Rejilla no encontrada. Se dibujará por software.");
               }

               map1SelectedImage = Image.createImage("/mapa1_selected.png");
               map2SelectedImage = Image.createImage("/mapa2_selected.png");
               map3SelectedImage = Image.createImage("/mapa3_selected.png");
               // progressState 1 selects the blocked variants of the bonus map pictures.
               if (InputState.progressState == 1) {
                  bonusMapSelectedImage = Image.createImage("/mapa_bonus_blocked_selected.png");
                  bonusMapImage = Image.createImage("/mapa_bonus_blocked.png");
               } else {
                  bonusMapSelectedImage = Image.createImage("/mapa_bonus_selected.png");
                  bonusMapImage = Image.createImage("/mapa_bonus.png");
               }

               map1Image = Image.createImage("/mapa1.png");
               map2Image = Image.createImage("/mapa2.png");
               map3Image = Image.createImage("/mapa3.png");
               arrowRightImage = Image.createImage("/arrow_right.png");
               arrowLeftImage = Image.createImage(arrowRightImage, 0, 0, arrowRightImage.getWidth(), arrowRightImage.getHeight(), 2);
               arrowLeftImage = ImageUtils.mirror(arrowLeftImage);
               backButtonImage = Image.createImage("/sk_house.png");
            } catch (IOException e) {
               e.printStackTrace();
            }
            break;
         case 13:
            try {
               try {
                  backgroundImage = Image.createImage("/grid.png");
               } catch (Exception e) {
                  System.out.println("Rejilla no encontrada. Se dibujará por software.");
               }

               backButtonImage = Image.createImage("/sk_back.png");
               if (leftButtonImage == null) {
                  leftButtonImage = Image.createImage("/sk_left.png");
               }

               // Level-screen parts shared by all worlds.
               logoMetroImage = Image.createImage("/fases/logo_metro.png");
               totalBombsImage = Image.createImage("/fases/total_bombs.png");
               phaseSelectedImage = Image.createImage("/fases/phase_selected.png");
               miniTntImage = Image.createImage("/fases/mini_tnt.png");
               bombsBoardImage = Image.createImage("/fases/bombs_board.png");
               bombsRedBoardImage = Image.createImage("/fases/bombs_red_board.png");
               // Per-world art; the boss's flipped, locked and highlighted forms all follow
               // worldIndex, which must be set before this state loads.
               switch (worldIndex) {
                  case 0:
                     mapImage = Image.createImage("/fases/m1.png");
                     lineImage = Image.createImage("/fases/linea1.png");
                     bossImage = Image.createImage("/fases/boss1.png");
                     bossMirrorImage = ImageUtils.flip(bossImage);
                     bossLockedImage = Image.createImage("/fases/boss1_locked.png");
                     bossSelectedImage = ImageUtils.highlight(bossImage);
                     break;
                  case 1:
                     mapImage = Image.createImage("/fases/m2.png");
                     lineImage = Image.createImage("/fases/linea2.png");
                     bossImage = Image.createImage("/fases/boss2.png");
                     bossMirrorImage = ImageUtils.flip(bossImage);
                     bossLockedImage = Image.createImage("/fases/boss2_locked.png");
                     bossSelectedImage = ImageUtils.highlight(bossImage);
                     break;
                  case 2:
                     mapImage = Image.createImage("/fases/m3.png");
                     lineImage = Image.createImage("/fases/linea3.png");
                     bossImage = Image.createImage("/fases/boss_generico.png");
                     bossMirrorImage = ImageUtils.flip(bossImage);
                     bossLockedImage = Image.createImage("/fases/boss3_locked.png");
                     bossSelectedImage = ImageUtils.highlight(bossImage);
                     break;
                  case 3:
                     mapImage = Image.createImage("/fases/m4.png");
                     lineImage = Image.createImage("/fases/linea4.png");
                     bossImage = Image.createImage("/fases/boss4.png");
                     bossMirrorImage = ImageUtils.flip(bossImage);
                     bossLockedImage = Image.createImage("/fases/boss4_locked.png");
                     bossSelectedImage = ImageUtils.highlight(bossImage);
               }
            } catch (IOException e) {
            }
            break;
         case 14:
            try {
               if (boxLeftImage == null || boxCenterImage == null) {
                  boxLeftImage = Image.createImage("/box_left.png");
                  boxRightImage = Image.createImage(boxLeftImage, 0, 0, boxLeftImage.getWidth(), boxLeftImage.getHeight(), 2);
                  boxRightImage = ImageUtils.mirror(boxRightImage);
                  boxCenterImage = Image.createImage("/box_center.png");
                  boxLeftOffImage = Image.createImage("/box_left_off.png");
                  boxRightOffImage = Image.createImage(boxLeftOffImage, 0, 0, boxLeftOffImage.getWidth(), boxLeftOffImage.getHeight(), 2);
                  boxRightOffImage = ImageUtils.mirror(boxRightOffImage);
                  boxCenterOffImage = Image.createImage("/box_center_off.png");
               }

               arrowRightImage = Image.createImage("/arrow_right.png");
               arrowLeftImage = Image.createImage(arrowRightImage, 0, 0, arrowRightImage.getWidth(), arrowRightImage.getHeight(), 2);
               arrowLeftImage = ImageUtils.mirror(arrowLeftImage);
               backButtonImage = Image.createImage("/sk_back.png");
               if (leftButtonImage == null) {
                  leftButtonImage = Image.createImage("/sk_left.png");
               }
            } catch (IOException e) {
            }
            break;
         case 15:
            try {
               if (backgroundImage == null) {
                  backgroundImage = Image.createImage("/bg_menu.png");
               }
            } catch (IOException e) {
            }
            break;
         default:
            break;
      }

      // Runs for every state, including those with nothing to load, except after the early return
      // in state 11.
      InputState.clearKeys();
      if (InputState.pointerDown) {
         InputState.endTouch();
      }

   }

   /**
    * Drops the references to the loaded images, stops the particles and asks for garbage
    * collection. leftButtonImage, backButtonImage and phaseSelectedImage are not cleared, so
    * loaders that guard them with null checks keep the old pictures. Box metrics such as
    * boxCenterWidth and boxMaxWidth stay cached as well.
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
      if (particles != null) {
         particles.active = false;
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
      logoMetroImage = null;
      totalBombsImage = null;
      mapImage = null;
      bossImage = null;
      miniTntImage = null;
      bombsBoardImage = null;
      bombsRedBoardImage = null;
      charsBackgroundImage = null;
      jaxSelectedFlipped = null;
      halSelectedFlipped = null;
      bossMirrorImage = null;
      bossLockedImage = null;
      bossSelectedImage = null;
      // System.gc is only a request; it comes after all references are dropped so the images can
      // be collected.
      System.gc();
   }

   /**
    * Draws lines every i1 pixels across and every i2 pixels down, starting one step in from the
    * edges. Example: i1 26 draws 400 / 26 + 1 = 16 vertical lines at x 26, 52, ... 416, the last
    * beyond the screen.
    */
   private static void drawGrid(Graphics graphics, int i1, int i2) {
      graphics.setColor(1924989);

      int i3;
      for(i3 = 0; i3 < 400 / i1 + 1; ++i3) {
         graphics.drawLine(i1 * (i3 + 1), 0, i1 * (i3 + 1), 240);
      }

      for(i3 = 0; i3 < 240 / i2 + 1; ++i3) {
         graphics.drawLine(0, i2 * (i3 + 1), 400, i2 * (i3 + 1));
      }

   }

   /**
    * Cycles 0, 1, ... 25, 0: 26 frames per bounce, snapping back at the end.
    */
   private void stepArrowOffset() {
      if (this.arrowOffset >= 25) {
         this.arrowOffset = 0;
      } else {
         ++this.arrowOffset;
      }

   }

   /**
    * Draws a box centred on x, y: left cap right-aligned at x - w/2, centre tiles from there,
    * right cap left-aligned at x + w/2. Selected boxes switch between the on and off images with
    * blinkOn; other boxes always use the off images.
    */
   private void drawBox(Graphics graphics, int x, int y, int w, boolean selected) {
      // Missing box images are fetched through the state 2 loader, which also clears keys and ends
      // a touch.
      if (boxCenterOffImage == null) {
         this.loadStateImages(2);
      }

      if (boxMaxWidth == 0 && boxLeftImage != null) {
         // Example: a 20 px cap gives boxMaxWidth 360 and boxEdgeWidth 20.
         boxMaxWidth = 400 - (boxLeftImage.getWidth() << 1);
         boxEdgeWidth = boxLeftImage.getWidth();
      }

      // Long labels keep their full width for scrolling, but the box stops at boxMaxWidth.
      if (w >= boxMaxWidth) {
         w = boxMaxWidth;
      }

      if (selected) {
         if (blinkOn) {
            graphics.drawImage(boxLeftImage, x - (w >> 1), y, 10);

            // Tiles repeat until they cover w, so the last one may run under the right cap.
            // Example: w 200 with a 16 px tile draws 13 tiles, 208 px.
            for(int col = 0; col * boxCenterWidth < w; ++col) {
               graphics.drawImage(boxCenterImage, x - (w >> 1) + col * boxCenterWidth, y, 6);
            }

            graphics.drawImage(boxRightImage, x + (w >> 1), y, 6);
         } else if (!blinkOn) {
            graphics.drawImage(boxLeftOffImage, x - (w >> 1), y, 10);

            for(int col = 0; col * boxCenterWidth < w; ++col) {
               graphics.drawImage(boxCenterOffImage, x - (w >> 1) + col * boxCenterWidth, y, 6);
            }

            graphics.drawImage(boxRightOffImage, x + (w >> 1), y, 6);
         }
      } else {
         graphics.drawImage(boxLeftOffImage, x - (w >> 1), y, 10);

         for(int col = 0; col * boxCenterWidth < w; ++col) {
            graphics.drawImage(boxCenterOffImage, x - (w >> 1) + col * boxCenterWidth, y, 6);
         }

         graphics.drawImage(boxRightOffImage, x + (w >> 1), y, 6);
      }

   }

   /**
    * Draws count rows (1 to 5) centred around y 120 with rowSpacing between them, each in its own
    * sliding column and textScroll slot (row + 1), and each at least half the screen wide. It also
    * runs the blink timer and, while the pointer is down, hit-tests the rows to set menuSelection.
    * Any exception ends the drawing for the frame.
    */
   private void drawMenuItems(Graphics graphics, int count, String[] ss) {
      try {
         int lineOffset = 0;
         // Languages 3, 4 and 5 draw their text a quarter font height lower.
         if (GameConfig.language == 5 || GameConfig.language == 3 || GameConfig.language == 4) {
            lineOffset = graphics.getFont().getHeight() / 4;
         }

         // The blink flips once blinkInterval (300 ms) has passed since the last flip. Subtracting
         // the truncated int clock still gives the right difference across its wrap.
         if (blinkOn && (int)System.currentTimeMillis() - this.blinkTimer > this.blinkInterval) {
            blinkOn = false;
            this.blinkTimer = (int)System.currentTimeMillis();
         } else if (!blinkOn && (int)System.currentTimeMillis() - this.blinkTimer > this.blinkInterval) {
            blinkOn = true;
            this.blinkTimer = (int)System.currentTimeMillis();
         }

         // While a touch is held the selected box shows its on images steadily.
         if (InputState.pointerDown) {
            blinkOn = true;
         }

         int rowY;
         int tw;
         int i;
         switch (count) {
            case 1:
               rowY = screenHeight >> 1;
               // Single-row layout: the box is drawn straight from the on images rather than
               // through drawBox, and no hit test runs on the language screen (7), which uses
               // handleArrowTouch.
               if ((tw = TextRenderer.measureText(this.fontId, ss[0])) < screenWidth >> 1) {
                  tw = screenWidth >> 1;
               }

               graphics.drawImage(boxLeftImage, this.leftColumnX - (tw >> 1), rowY, 10);

               for(i = 0; i * boxCenterWidth < tw; ++i) {
                  graphics.drawImage(boxCenterImage, this.leftColumnX - (tw >> 1) + i * boxCenterWidth, rowY, 6);
               }

               graphics.drawImage(boxRightImage, this.leftColumnX + (tw >> 1), rowY, 6);
               drawScrollText(graphics, this.fontId, ss[0], this.leftColumnX, rowY + lineOffset, 3, -1, tw, 1);
               if (InputState.pointerDown && InputState.screenId != 7) {
                  hitTestMenuItem(this.leftColumnX - (tw >> 1), rowY - (boxHeight >> 1), tw, boxHeight, 1);
                  return;
               }
               break;
            case 2:
               for(i = 0; i < count; ++i) {
                  switch (i) {
                     case 0:
                        // Two rows at 120 - 17 = 103 and 120 + 17 = 137.
                        rowY = (screenHeight >> 1) - (rowSpacing >> 1);
                        if ((tw = TextRenderer.measureText(this.fontId, ss[i])) < screenWidth >> 1) {
                           tw = screenWidth >> 1;
                        }

                        // An unlocked drag sets -2, which matches no row, so nothing is
                        // highlighted; hitTestMenuItem sets dragLocked once a row is tapped.
                        if (InputState.dragging && !InputState.dragLocked) {
                           menuSelection = -2;
                        }

                        if (menuSelection == i) {
                           this.drawBox(graphics, this.leftColumnX, rowY, tw, true);
                        } else {
                           this.drawBox(graphics, this.leftColumnX, rowY, tw, false);
                        }

                        drawScrollText(graphics, this.fontId, ss[i], this.leftColumnX, rowY + lineOffset, 3, -1, tw, 1);
                        if (InputState.pointerDown) {
                           // Hit rectangles use leftColumnX for every row; once updateSlots has
                           // settled, every column equals 200.
                           hitTestMenuItem(this.leftColumnX - (tw >> 1), rowY - (boxHeight >> 1), tw, boxHeight, i);
                        }
                        break;
                     case 1:
                        rowY = (screenHeight >> 1) + (rowSpacing >> 1);
                        if ((tw = TextRenderer.measureText(this.fontId, ss[i])) < screenWidth >> 1) {
                           tw = screenWidth >> 1;
                        }

                        if (InputState.dragging && !InputState.dragLocked) {
                           menuSelection = -2;
                        }

                        if (menuSelection == i) {
                           this.drawBox(graphics, this.centerColumnX, rowY, tw, true);
                        } else {
                           this.drawBox(graphics, this.centerColumnX, rowY, tw, false);
                        }

                        drawScrollText(graphics, this.fontId, ss[i], this.centerColumnX, rowY + lineOffset, 3, -1, tw, 2);
                        if (InputState.pointerDown) {
                           hitTestMenuItem(this.leftColumnX - (tw >> 1), rowY - (boxHeight >> 1), tw, boxHeight, i);
                        }
                  }
               }
               break;
            case 3:
               for(i = 0; i < count; ++i) {
                  switch (i) {
                     case 0:
                        // Three rows at 86, 120 and 154.
                        rowY = (screenHeight >> 1) - rowSpacing;
                        if ((tw = TextRenderer.measureText(this.fontId, ss[i])) < screenWidth >> 1) {
                           tw = screenWidth >> 1;
                        }

                        if (InputState.dragging && !InputState.dragLocked) {
                           menuSelection = -2;
                        }

                        if (menuSelection == i) {
                           this.drawBox(graphics, this.leftColumnX, rowY, tw, true);
                        } else {
                           this.drawBox(graphics, this.leftColumnX, rowY, tw, false);
                        }

                        drawScrollText(graphics, this.fontId, ss[i], this.leftColumnX, rowY + lineOffset, 3, -1, tw, 1);
                        if (InputState.pointerDown) {
                           hitTestMenuItem(this.leftColumnX - (tw >> 1), rowY - (boxHeight >> 1), tw, boxHeight, i);
                        }
                        break;
                     case 1:
                        rowY = screenHeight >> 1;
                        if ((tw = TextRenderer.measureText(this.fontId, ss[i])) < screenWidth >> 1) {
                           tw = screenWidth >> 1;
                        }

                        if (InputState.dragging && !InputState.dragLocked) {
                           menuSelection = -2;
                        }

                        if (menuSelection == i) {
                           this.drawBox(graphics, this.centerColumnX, rowY, tw, true);
                        } else {
                           this.drawBox(graphics, this.centerColumnX, rowY, tw, false);
                        }

                        drawScrollText(graphics, this.fontId, ss[i], this.centerColumnX, rowY + lineOffset, 3, -1, tw, 2);
                        if (InputState.pointerDown) {
                           hitTestMenuItem(this.leftColumnX - (tw >> 1), rowY - (boxHeight >> 1), tw, boxHeight, i);
                        }
                        break;
                     case 2:
                        rowY = (screenHeight >> 1) + rowSpacing;
                        if ((tw = TextRenderer.measureText(this.fontId, ss[i])) < screenWidth >> 1) {
                           tw = screenWidth >> 1;
                        }

                        if (InputState.dragging && !InputState.dragLocked) {
                           menuSelection = -2;
                        }

                        if (menuSelection == i) {
                           this.drawBox(graphics, this.rightColumnX, rowY, tw, true);
                        } else {
                           this.drawBox(graphics, this.rightColumnX, rowY, tw, false);
                        }

                        drawScrollText(graphics, this.fontId, ss[i], this.rightColumnX, rowY + lineOffset, 3, -1, tw, 3);
                        if (InputState.pointerDown) {
                           hitTestMenuItem(this.leftColumnX - (tw >> 1), rowY - (boxHeight >> 1), tw, boxHeight, i);
                        }
                  }
               }
               break;
            case 4:
               for(i = 0; i < count; ++i) {
                  switch (i) {
                     case 0:
                        // Four rows at 69, 103, 137 and 171.
                        rowY = (screenHeight >> 1) - (rowSpacing >> 1) - rowSpacing;
                        if ((tw = TextRenderer.measureText(this.fontId, ss[i])) < screenWidth >> 1) {
                           tw = screenWidth >> 1;
                        }

                        if (InputState.dragging && !InputState.dragLocked) {
                           menuSelection = -2;
                        }

                        if (menuSelection == i) {
                           this.drawBox(graphics, this.leftColumnX, rowY, tw, true);
                        } else {
                           this.drawBox(graphics, this.leftColumnX, rowY, tw, false);
                        }

                        drawScrollText(graphics, this.fontId, ss[i], this.leftColumnX, rowY + lineOffset, 3, -1, tw, 1);
                        if (InputState.pointerDown) {
                           hitTestMenuItem(this.leftColumnX - (tw >> 1), rowY - (boxHeight >> 1), tw, boxHeight, i);
                        }
                        break;
                     case 1:
                        rowY = (screenHeight >> 1) - (rowSpacing >> 1);
                        if ((tw = TextRenderer.measureText(this.fontId, ss[i])) < screenWidth >> 1) {
                           tw = screenWidth >> 1;
                        }

                        if (InputState.dragging && !InputState.dragLocked) {
                           menuSelection = -2;
                        }

                        if (menuSelection == i) {
                           this.drawBox(graphics, this.centerColumnX, rowY, tw, true);
                        } else {
                           this.drawBox(graphics, this.centerColumnX, rowY, tw, false);
                        }

                        drawScrollText(graphics, this.fontId, ss[i], this.centerColumnX, rowY + lineOffset, 3, -1, tw, 2);
                        if (InputState.pointerDown) {
                           hitTestMenuItem(this.leftColumnX - (tw >> 1), rowY - (boxHeight >> 1), tw, boxHeight, i);
                        }
                        break;
                     case 2:
                        rowY = (screenHeight >> 1) + (rowSpacing >> 1);
                        if ((tw = TextRenderer.measureText(this.fontId, ss[i])) < screenWidth >> 1) {
                           tw = screenWidth >> 1;
                        }

                        if (InputState.dragging && !InputState.dragLocked) {
                           menuSelection = -2;
                        }

                        if (menuSelection == i) {
                           this.drawBox(graphics, this.rightColumnX, rowY, tw, true);
                        } else {
                           this.drawBox(graphics, this.rightColumnX, rowY, tw, false);
                        }

                        drawScrollText(graphics, this.fontId, ss[i], this.rightColumnX, rowY + lineOffset, 3, -1, tw, 3);
                        if (InputState.pointerDown) {
                           hitTestMenuItem(this.leftColumnX - (tw >> 1), rowY - (boxHeight >> 1), tw, boxHeight, i);
                        }
                        break;
                     case 3:
                        rowY = (screenHeight >> 1) + (rowSpacing >> 1) + rowSpacing;
                        if ((tw = TextRenderer.measureText(this.fontId, ss[i])) < screenWidth >> 1) {
                           tw = screenWidth >> 1;
                        }

                        if (InputState.dragging && !InputState.dragLocked) {
                           menuSelection = -2;
                        }

                        if (menuSelection == i) {
                           this.drawBox(graphics, this.farRightColumnX, rowY, tw, true);
                        } else {
                           this.drawBox(graphics, this.farRightColumnX, rowY, tw, false);
                        }

                        drawScrollText(graphics, this.fontId, ss[i], this.farRightColumnX, rowY + lineOffset, 3, -1, tw, 4);
                        if (InputState.pointerDown) {
                           hitTestMenuItem(this.leftColumnX - (tw >> 1), rowY - (boxHeight >> 1), tw, boxHeight, i);
                        }
                  }
               }
               break;
            case 5:
               for(i = 0; i < count; ++i) {
                  switch (i) {
                     case 0:
                        // Five rows at 52, 86, 120, 154 and 188.
                        rowY = (screenHeight >> 1) - (rowSpacing << 1);
                        if ((tw = TextRenderer.measureText(this.fontId, ss[i])) < screenWidth >> 1) {
                           tw = screenWidth >> 1;
                        }

                        if (InputState.dragging && !InputState.dragLocked) {
                           menuSelection = -2;
                        }

                        if (menuSelection == i) {
                           this.drawBox(graphics, this.leftColumnX, rowY, tw, true);
                        } else {
                           this.drawBox(graphics, this.leftColumnX, rowY, tw, false);
                        }

                        drawScrollText(graphics, this.fontId, ss[i], this.leftColumnX, rowY + lineOffset, 3, -1, tw, 1);
                        if (InputState.pointerDown) {
                           hitTestMenuItem(this.leftColumnX - (tw >> 1), rowY - (boxHeight >> 1), tw, boxHeight, i);
                        }
                        break;
                     case 1:
                        rowY = (screenHeight >> 1) - rowSpacing;
                        if ((tw = TextRenderer.measureText(this.fontId, ss[i])) < screenWidth >> 1) {
                           tw = screenWidth >> 1;
                        }

                        if (InputState.dragging && !InputState.dragLocked) {
                           menuSelection = -2;
                        }

                        if (menuSelection == i) {
                           this.drawBox(graphics, this.centerColumnX, rowY, tw, true);
                        } else {
                           this.drawBox(graphics, this.centerColumnX, rowY, tw, false);
                        }

                        drawScrollText(graphics, this.fontId, ss[i], this.centerColumnX, rowY + lineOffset, 3, -1, tw, 2);
                        if (InputState.pointerDown) {
                           hitTestMenuItem(this.leftColumnX - (tw >> 1), rowY - (boxHeight >> 1), tw, boxHeight, i);
                        }
                        break;
                     case 2:
                        rowY = screenHeight >> 1;
                        if ((tw = TextRenderer.measureText(this.fontId, ss[i])) < screenWidth >> 1) {
                           tw = screenWidth >> 1;
                        }

                        if (InputState.dragging && !InputState.dragLocked) {
                           menuSelection = -2;
                        }

                        if (menuSelection == i) {
                           this.drawBox(graphics, this.rightColumnX, rowY, tw, true);
                        } else {
                           this.drawBox(graphics, this.rightColumnX, rowY, tw, false);
                        }

                        drawScrollText(graphics, this.fontId, ss[i], this.rightColumnX, rowY + lineOffset, 3, -1, tw, 3);
                        if (InputState.pointerDown) {
                           hitTestMenuItem(this.leftColumnX - (tw >> 1), rowY - (boxHeight >> 1), tw, boxHeight, i);
                        }
                        break;
                     case 3:
                        int rowY2 = (screenHeight >> 1) + rowSpacing;
                        int tw2;
                        if ((tw2 = TextRenderer.measureText(this.fontId, ss[i])) < screenWidth >> 1) {
                           tw2 = screenWidth >> 1;
                        }

                        if (InputState.dragging && !InputState.dragLocked) {
                           menuSelection = -2;
                        }

                        if (menuSelection == i) {
                           this.drawBox(graphics, this.farRightColumnX, rowY2, tw2, true);
                        } else {
                           this.drawBox(graphics, this.farRightColumnX, rowY2, tw2, false);
                        }

                        if (InputState.pointerDown) {
                           drawScrollText(graphics, this.fontId, ss[i], this.farRightColumnX + lineOffset, rowY2, 3, -1, tw2, 4);
                        }
                        break;
                     case 4:
                        rowY = (screenHeight >> 1) + (rowSpacing << 1);
                        if ((tw = TextRenderer.measureText(this.fontId, ss[i])) < screenWidth >> 1) {
                           tw = screenWidth >> 1;
                        }

                        if (InputState.dragging && !InputState.dragLocked) {
                           menuSelection = -2;
                        }

                        if (menuSelection == i) {
                           this.drawBox(graphics, this.farEdgeColumnX, rowY, tw, true);
                        } else {
                           this.drawBox(graphics, this.farEdgeColumnX, rowY, tw, false);
                        }

                        if (InputState.pointerDown) {
                           drawScrollText(graphics, this.fontId, ss[i], this.farEdgeColumnX, rowY + lineOffset, 3, -1, tw, 5);
                        }

                        hitTestMenuItem(this.leftColumnX - (tw >> 1), rowY - (boxHeight >> 1), tw, boxHeight, i);
                  }
               }
         }
      } catch (Exception e) {
      }

   }

   /**
    * Advances the five column positions one easing step per frame; once a column reaches 200 it
    * stays there.
    */
   private void updateSlots() {
      this.leftColumnX = easeSlot(this.leftColumnX, 200, 20);
      this.centerColumnX = easeSlot(this.centerColumnX, 200, 20);
      this.rightColumnX = easeSlot(this.rightColumnX, 200, 20);
      this.farRightColumnX = easeSlot(this.farRightColumnX, 200, 20);
      this.farEdgeColumnX = easeSlot(this.farEdgeColumnX, 200, 20);
   }

   /**
    * Fills the top and bottom halves, tiles the background image twice, 400 px apart and
    * bottom-anchored (36 = LEFT | BOTTOM) so it loops, draws the particles over it, then shifts
    * the scroll 1 px left. The scroll moves once per paint and resets after 400 paints.
    */
   private void drawBackground(Graphics graphics) {
      graphics.setColor(InputState.topColor);
      graphics.fillRect(0, 0, 400, 120);
      graphics.setColor(921130);
      // The top half's colour comes from InputState.topColor; the bottom half's is fixed.
      graphics.fillRect(0, 120, 400, 120);
      if (backgroundImage != null) {
         graphics.drawImage(backgroundImage, this.backgroundScroll, 240, 36);
         graphics.drawImage(backgroundImage, this.backgroundScroll + 400, 240, 36);
      } else {
         drawGradientBackground(graphics, -14671744, 0, 0, 0, 400, 240, 32);
      }

      if (particles != null && particles.active) {
         particles.draw(graphics);
      }

      --this.backgroundScroll;
      if (this.backgroundScroll <= -400) {
         this.backgroundScroll = 0;
      }

   }

   // Moves a slot 20% of the way towards the screen centre each frame
   private static int easeSlot(int value, int target, int speed) {
      // The extra pixel below 200 keeps the ease from stalling short of the centre: 199 becomes
      // 200, a fixed point since (200 * 80 + 4000) / 100 = 200. Example from -100: -99 gives -39,
      // then -38 gives 9, and so on toward 200.
      if (value < 200) {
         ++value;
      }

      return (value * 80 + 4000) / 100;
   }

   /**
    * Fills the screen, then paints 32 bands of 7 px fading from (32, 32, 128) toward black; the
    * last band is 37 px tall, so the bands reach past y 240. Steps are 16.16 fixed point: red and
    * green fall by 1 per band and blue by 4, so band i is (32 - i, 32 - i, 128 - 4i).
    */
   private static void drawGradientBackground(Graphics graphics, int color, int x, int y, int zero, int width, int height, int step) {
      int[] topRgb = new int[]{32, 32, 128};
      int[] bottomRgb = new int[]{0, 0, 0};
      int[] stepRgb = new int[]{(bottomRgb[0] - topRgb[0] << 16) / 32, (bottomRgb[1] - topRgb[1] << 16) / 32, (bottomRgb[2] - topRgb[2] << 16) / 32};
      graphics.setColor(-14671744);
      graphics.fillRect(0, 0, 400, 240);

      for(int i = 0; i < 32; ++i) {
         graphics.setColor(topRgb[0] + (i * stepRgb[0] >> 16) << 16 | topRgb[1] + (i * stepRgb[1] >> 16) << 8 | topRgb[2] + (i * stepRgb[2] >> 16));
         if (i != 31) {
            graphics.fillRect(0, 0 + i * 7, 400, 7);
         } else {
            graphics.fillRect(0, 0 + i * 7, 400, 37);
         }
      }

   }

   // Text wider than 350 pixels scrolls inside the box, the direction depending on the language
   private static void drawScrollText(Graphics graphics, int font, String text, int x, int y, int align, int flags, int textWidth, int slot) {
      // Text narrower than 350 px is drawn once with the caller's anchor; callers passing 0 as
      // width, such as the banner and the about lines, always take this path.
      if (textWidth < 350) {
         TextRenderer.drawText(graphics, font, text, x, y, align, -1);
      } else if (GameConfig.language != 5) {
         // Wide text is clipped to the space between the box caps, drawn left-anchored at
         // textScroll[slot], and the clip is then restored to the full screen.
         graphics.setClip(boxEdgeWidth, 0, 400 - (boxEdgeWidth << 1), 240);
         TextRenderer.drawText(graphics, font, text, textScroll[slot], y, 6, -1);
         graphics.setClip(0, 0, 400, 240);
         int[] scroll = textScroll;
         // Moves 100 * frameTime / 1024 px per call, in long arithmetic. Example: frameTime 40
         // gives 4000 >> 10 = 3 px. Once the text's right end passes the left cap it restarts at
         // the right cap.
         scroll[slot] = (int)((long)scroll[slot] - (100L * (long)InputState.frameTime >> 10));
         if (textScroll[slot] + textWidth < boxEdgeWidth) {
            textScroll[slot] = 400 - boxEdgeWidth;
         }
      } else {
         graphics.setClip(boxEdgeWidth, 0, 400 - (boxEdgeWidth << 1), 240);
         TextRenderer.drawText(graphics, font, text, textScroll[slot], y, 6, -1);
         graphics.setClip(0, 0, 400, 240);
         int[] scroll = textScroll;
         // Language 5 scrolls the other way: rightward, restarting with its right end at the left
         // cap once its left end passes the right cap.
         scroll[slot] = (int)((long)scroll[slot] + (100L * (long)InputState.frameTime >> 10));
         if (textScroll[slot] > 400 - boxEdgeWidth) {
            textScroll[slot] = boxEdgeWidth - textWidth;
         }
      }

   }

   /**
    * Selects row menuIndex whenever the touch lies strictly inside the rectangle. Only a new touch
    * (touchState 1) also raises selectPressed; setting touchState to 2 stops later checks in the
    * same frame from acting on it, and dragLocked stops a drag from clearing the highlight.
    */
   private static void hitTestMenuItem(int x, int y, int w, int h, int menuIndex) {
      if (InputState.touchX > x && InputState.touchX < x + w && InputState.touchY > y && InputState.touchY < y + h) {
         menuSelection = menuIndex;
         if (InputState.touchState == 1) {
            InputState.selectPressed = true;
            InputState.touchState = 2;
            InputState.dragLocked = true;
         }
      }

   }

   /**
    * Splits a band around y 120, ± softkeyHeight, into thirds: x below 100 is left, above 300
    * right, strictly between is confirm; x exactly 100 or 300 hits none. softkeyHeight is 0 until
    * updateState measures it, and the band is empty until then.
    */
   private static void handleArrowTouch() {
      if (InputState.touchX < 100 && InputState.touchY < 120 + softkeyHeight && InputState.touchY > 120 - softkeyHeight && InputState.touchState == 1) {
         InputState.leftPressed = true;
         InputState.touchState = 2;
      }

      if (InputState.touchX > 300 && InputState.touchY < 120 + softkeyHeight && InputState.touchY > 120 - softkeyHeight && InputState.touchState == 1) {
         InputState.rightPressed = true;
         InputState.touchState = 2;
      }

      if (InputState.touchX > 100 && InputState.touchX < 300 && InputState.touchY < 120 + softkeyHeight && InputState.touchY > 120 - softkeyHeight && InputState.touchState == 1) {
         InputState.confirmPressed = true;
         InputState.touchState = 2;
      }

   }

   /**
    * Between x 40 and 360, a new touch above y 120 picks the first character (0) and one below 120
    * but above the left softkey picks the second (1); both go straight to the map screen. A null
    * leftButtonImage throws and is caught here.
    */
   private static void handleCharacterTouch() {
      try {
         if (InputState.touchX > 40 && InputState.touchX < 360 && InputState.pointerY < 120 && InputState.touchState == 1) {
            GameScene.spareBombCount = 0;
            BombManager.setStage(2);
            InputState.setScreen(12, true);
         }

         if (InputState.touchX > 40 && InputState.touchX < 360 && InputState.pointerY > 120 && InputState.pointerY < 240 - leftButtonImage.getHeight() && InputState.touchState == 1) {
            GameScene.spareBombCount = 1;
            BombManager.setStage(2);
            InputState.setScreen(12, true);
         }
      } catch (Exception e) {
         System.out.println("Error en táctil de elegir personaje");
      }

   }

   /**
    * New touches above the softkey strip act as left or right, split at x 200; x exactly 200 does
    * neither.
    */
   private static void handleMapTouch() {
      try {
         int midX = 200;
         int legendHeight = leftButtonImage.getHeight();
         if (InputState.touchX < midX && InputState.pointerY < 240 - legendHeight && InputState.touchState == 1) {
            InputState.leftPressed = true;
            InputState.touchState = 2;
         }

         if (InputState.touchX > midX && InputState.pointerY < 240 - legendHeight && InputState.touchState == 1) {
            InputState.rightPressed = true;
            InputState.touchState = 2;
         }
      } catch (Exception e) {
         System.out.println("Error en táctil de elegir mapa");
      }

   }

   /**
    * Turns new touches into keys for the about screen: x below 100 is left, above 300 is right,
    * and the middle third is down in the bottom strip. Each test needs touchState 1 and sets it to
    * 2, so a middle tap in the bottom strip gives down only and any other middle tap gives up.
    */
   private static void handleCreditsTouch() {
      try {
         int legendHeight = leftButtonImage.getHeight();
         if (InputState.touchX < 100 && InputState.pointerY < 240 - legendHeight && InputState.touchState == 1) {
            InputState.leftPressed = true;
            InputState.touchState = 2;
         }

         if (InputState.touchX > 300 && InputState.pointerY < 240 - legendHeight && InputState.touchState == 1) {
            InputState.rightPressed = true;
            InputState.touchState = 2;
         }

         if (InputState.touchX > 100 && InputState.touchX < 300 && InputState.pointerY > 240 - legendHeight && InputState.touchState == 1) {
            InputState.downPressed = true;
            InputState.touchState = 2;
         }

         if (InputState.touchX > 100 && InputState.touchX < 300 && InputState.pointerY < 240 + legendHeight && InputState.touchState == 1) {
            InputState.upPressed = true;
            InputState.touchState = 2;
         }
      } catch (Exception e) {
         System.out.println("Error en táctil de elegir mapa");
      }

   }

   /**
    * Four row areas, each as tall as the highlight image from y 48, 96, 144 and 192 and spanning
    * 200 ± its width. A row answers only when its index is below unlockedCount. Touching a row
    * selects it on every frame; only a new touch raises selectPressed.
    */
   private static void handleLevelTouch() {
      try {
         int width = phaseSelectedImage.getWidth();
         int height = phaseSelectedImage.getHeight();
         if (InputState.touchX > 200 - width && InputState.touchX < width + 200 && InputState.touchY > 48 && InputState.touchY < height + 48 && unlockedCount > 0) {
            menuSelection = 0;
            if (InputState.touchState == 1) {
               InputState.selectPressed = true;
               InputState.touchState = 2;
            }
         }

         if (InputState.touchX > 200 - width && InputState.touchX < width + 200 && InputState.touchY > 96 && InputState.touchY < height + 96 && 1 < unlockedCount) {
            menuSelection = 1;
            if (InputState.touchState == 1) {
               InputState.selectPressed = true;
               InputState.touchState = 2;
            }
         }

         if (InputState.touchX > 200 - width && InputState.touchX < width + 200 && InputState.touchY > 144 && InputState.touchY < height + 144 && 2 < unlockedCount) {
            menuSelection = 2;
            if (InputState.touchState == 1) {
               InputState.selectPressed = true;
               InputState.touchState = 2;
            }
         }

         if (InputState.touchX > 200 - width && InputState.touchX < width + 200 && InputState.touchY > 192 && InputState.touchY < height + 192 && 3 < unlockedCount) {
            menuSelection = 3;
            if (InputState.touchState == 1) {
               InputState.selectPressed = true;
               InputState.touchState = 2;
            }
         }
      } catch (Exception e) {
         System.out.println("Error en táctil de elegir fase");
      }

   }
}
