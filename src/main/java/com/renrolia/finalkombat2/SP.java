/*
 * Runs the game's single full-screen canvas and its main loop. run() measures each frame's delta
 * time, calls update(), forces a blocking repaint and then paces the loop with controlFPS().
 * update() and paint() send work to vMenu for states below ST_GAME and to Game otherwise. Key and
 * pointer callbacks only set static flags that the next update reads, and they ignore input while
 * isLoading or isBlockControls is set. changeState() swaps graphics and screens while a second
 * thread animates a loading clock, and updateDataOnline() polls the online score send until it
 * resolves, fails or times out.
 */
package com.renrolia.finalkombat2;

import WelderTools.WeeldSprite;

import com.renrolia.finalkombat2.resources.RscManager;
import com.renrolia.finalkombat2.resources.SavedData;
import com.nokia.mid.ui.DeviceControl;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import renrolia.online.score.api.KitHttpManager;
import renrolia.online.score.api.KitScore;

/**
 * The constructor stores the only instance in vSP, so static code such as updateClock can repaint
 * the canvas without holding a reference to it.
 */
public class SP extends Canvas implements Runnable, KitScore {

   /**
    * Set in hideNotify and cleared in showNotify; every key, pointer and soft-key handler returns
    * at once while it is true.
    */
   public static boolean isBlockControls = false;

   public static SP vSP;


   public static Font vDefaultFont;


   public static boolean ms_bFinishApp;                //Controlamos cuando se sale del juego

   public static boolean TouchDevice;


   public static boolean gameStarted = false;


   public static boolean isPressingDownBeforeJump = false;

   public static int WORLD;   

   public static final int WORLD1 = 0;
   public static final int WORLD2 = 1;
   public static final int WORLD3 = 2;
   public static final int WORLD4BONUS = 3;

   /**
    * Four levels per world, with every fourth index (3, 7, 11, 15) a boss level; musicChange
    * checks those four values to choose music track 4 instead of 1.
    */
   public static int LEVEL = 0;
 
   public static final int LEVEL11 = 0;
   public static final int LEVEL12 = 1;
   public static final int LEVEL13 = 2;
   public static final int LEVEL14BOSS = 3;
   public static final int LEVEL21 = 4;
   public static final int LEVEL22 = 5;
   public static final int LEVEL23 = 6;
   public static final int LEVEL24BOSS = 7;
   public static final int LEVEL31 = 8;
   public static final int LEVEL32 = 9;
   public static final int LEVEL33 = 10;
   public static final int LEVEL34BOSS = 11;
   public static final int LEVEL41 = 12;
   public static final int LEVEL42 = 13;
   public static final int LEVEL43 = 14;
   public static final int LEVEL44BOSS = 15;




   public static boolean JAX_HAL = true;

   public static int hackBombs = 0;

   public static boolean GOD = false;

   public static int info_sended = 0;

   /**
    * Taken when the canvas is hidden; showNotify adds the time spent hidden to ms_lCurrentTime.
    */
   private static long ms_lChronoPauseInit;

   /**
    * Milliseconds between the last two loop passes, copied from dt; both notify callbacks reset it
    * to 0.
    */
   public static long ms_lDeltaTime;
   public static long ms_lCurrentTime;


   public static int debugkeycode;

   /**
    * Incremented once per controlFPS call, so it counts loop passes; isIntervalTwo uses it as its
    * blink clock.
    */
   public static int iFrame;

   public static int isPaintingScreen;


   /**
    * End time of the previous frame; controlFPS waits until MINIM_DURATION_FRAME has passed since
    * this value.
    */
   public static long lInitTime;


   private static int iAcumulativeTicks;

   private static long lAcumulativeTime;

   /**
    * Frames counted in the last full second by controlFPS.
    */
   public static int iFramesXSecond;

   public static final int FRAMES_X_SECOND = 30;

   /**
    * Integer division makes this 33 ms, so the loop runs at most about 30 passes per second.
    */
   private static final long MINIM_DURATION_FRAME = 1000L / 30L;


   static final int FONT_SMALL = 0;
   static final int FONT_BIG = 1;


   static final int FONT_BIG2 = 2;

   static public boolean pause = false;

   public static String[] languageArray;

   public static int iLanguageIndex;

   static String locale;

   static boolean deviceCanDetectLanguage;



   /**
    * Raised by the run loop when the next paint may draw the scene, and cleared by paint after
    * drawing, so extra repaints in between draw only the clock.
    */
   public static boolean FKpaint;

   /**
    * Loop passes since the scene was last allowed to draw.
    */
   private static int bufferFK;

   /**
    * One sampled frame delta in ms, taken by paint after more than 20 drawn game frames; it stays
    * 0 until then, so drawing starts at full rate.
    */
   public static int testDT;

   /**
    * Passes that must go by without drawing: 0 on fast devices (every pass draws), 1 on slow ones
    * (every second pass draws).
    */
   public static int limitFK;

   /**
    * Counts drawn game frames up to a cap of 100; testDT is sampled once it passes 20.
    */
   public static int countLimitFK;


   public static boolean isFastDevice = true;


   public static boolean isPressingKeyLeft = false;
   public static boolean isPressingKeyRight = false;

   //Estados del juego
   public static final int ST_LOGO = 0;
   /**
    * update, paint and changeState pick vMenu for any state below ST_GAME and Game for ST_GAME.
    */
   public static final int ST_ASKSOUND = 2;
   public static final int ST_API_ONLINE = 3; 
   public static final int ST_MAIN_MENU = 4;
   public static final int ST_OPTIONS = 5;
   public static final int ST_EXIT_GAME = 6;
   public static final int ST_LANGUAGE = 7;
   public static final int ST_ABOUT = 8;
   public static final int ST_HOWTOPLAY = 9;
   public static final int ST_CONTINUE = 10;
   public static final int ST_CHARACTER_SELECTION = 11;
   public static final int ST_MAP_SELECTION = 12; 
   public static final int ST_PHASE_SELECTION = 13;
   public static final int ST_PAUSE = 14;
   public static final int ST_GAME_COMPLETED = 15;
   public static final int ST_GAME = 50;


   /**
    * changeState copies the old iState into iLastState; musicChange compares the two to decide
    * whether music must restart.
    */
   public static int iState = 0, iLastState = -1;

//El estado en el que realizar acciones
   public static int iStateLaunch;
//El resultado de la acción
   public static boolean isDataRunning;
   /**
    * Set by sendDataOnline and cleared by initScoreOnline; nothing in this class reads it.
    */
   public static boolean isDataStarted;

   /**
    * Holds one of the STATE_* values: initScoreOnline moves NONE to ASKED, each send sets ASKED,
    * and updateDataOnline ends in RESOLVED or FAILED.
    */
   public static int iStateConnect;

   public static final int STATE_NONE = 0;
   public static final int STATE_ASKED = 1;
   public static final int STATE_RESOLVED = 2;
   public static final int STATE_FAILED = 3;

   public static int iFrameOrder = 0;

   /**
    * Milliseconds spent waiting for the connection during a send; reset by sendDataOnline and
    * compared against 18000.
    */
   public static long lCounter;
   public static int time;
   /**
    * dt is measured from oldDT, which is taken again right after dt is computed.
    */
   public static long dt, oldDT;

   static long timeWhile;

   /**
    * Held-key flags set by the key and pointer callbacks and read by the game and menu updates;
    * resetControls clears most of them.
    */
   public static boolean pressRight, pressLeft, pressUp, pressDown, pressFire,
           sk_right, sk_left, num1, num3, num5, num7, num9, num0;

   public static byte optionSelect;
   public static Menu vMenu;
   public static boolean canControl = true;
   public static boolean pauseSet = true;
   public static boolean vibrateActive = true;
   /**
    * Graphics.setColor uses only the low 24 bits, so the top byte of these values makes no
    * difference when they are passed to it.
    */
   public static final int COLOR_WRHITE = 0xffffffff;
   public static final int COLOR_BLACK = 0x00000000;
   public static final int COLOR_GREEN = 0xff0ee50e;
   public static final int COLOR_RED = 0x00ff0000;
   public static final int COLOR_ORANGE = 0xffff7800;
   public static final int COLOR_YELLOW = 0xffFCFF00;
   public static final int COLOR_PURPLE = 0xffCC00FF;
   public static final int COLOR_BLUE = 0xff202080;
   public static final int COLOR_WHITE = 0xffffffff;
   public static final int COLOR_AZUL1 = 0x00011112;
   public static final int COLOR_AZUL2 = 0x00120E26;
   /**
    * Set to COLOR_AZUL1 when the run loop starts.
    */
   public static int colorAzul;
   /**
    * Set by pointer input and cleared by key input on touch devices, so it reflects the last input
    * method used.
    */
   public static boolean modoTouch = false;
   MIDlet vMidlet;


   /**
    * Counts every paint call, including calls that skip the scene.
    */
   static public int iPaintFrame;

   /**
    * True for the whole of changeState; paint skips the scene and every input handler ignores
    * events while it is set.
    */
   public static boolean isLoading;


   /**
    * Clears the running flags and moves NONE to ASKED, but leaves an earlier RESOLVED or FAILED
    * result in place.
    */
   public static void initScoreOnline() {
      isDataRunning = false;
      isDataStarted = false;
      if (iStateConnect == SP.STATE_NONE) {
         iStateConnect = SP.STATE_ASKED;
      }

   }

   /**
    * Ignored while a send is in flight or after a success, so at most one successful send happens.
    * The register call is made only when the connection is ready; updateDataOnline then polls for
    * the outcome.
    */
   public void sendDataOnline() {
      if (!isDataRunning && iStateConnect != SP.STATE_RESOLVED) {
         // A new send drops the last FAILED result, so the progress screen waits for this one.
         iStateConnect = SP.STATE_ASKED;
         lCounter = 0;
         isDataRunning = true;
         isDataStarted = true;
         if (KitHttpManager.isConnectionReady()) {
            KitHttpManager.registerApplication();
         }
      }
   }

   /**
    * Order matters here: vSP and the menu must exist before changeState runs, because changeState
    * calls vMenu.init. Because iState is still 0, that first changeState also skips starting the
    * loading clock.
    */
   public SP(MIDlet newMain) {
      vSP = this;

      // Standard MIDP constants: FACE_PROPORTIONAL (64), STYLE_PLAIN (0), SIZE_SMALL (8).
      vDefaultFont = Font.getFont(64, 0, 8);

      setFullScreenMode(true);



      FntManager.InitFontManager();
      checkTouch();
      vMidlet = newMain;


      KitHttpManager.init(this, vMidlet);

      
      vMenu = new JavaMenu();

      changeState(ST_LOGO, true);
   }

   /**
    * Called with each frame's delta. Waiting time builds up only while the connection is not
    * ready. At 33 ms per frame, the 18000 ms limit is passed after about 546 frames, which ends
    * the send as FAILED.
    */
   public void updateDataOnline(long _lDeltaTime) {
      if (isDataRunning) {
         // Tras 18 segundos sin respuesta se da la conexión por fallida
         if (lCounter < 18000) {
            if (!KitHttpManager.isConnectionReady()) {
               lCounter += _lDeltaTime;
            } else {
               if (KitHttpManager.isConnectionSuccessful()) {
                  System.out.println("Datos enviados con éxito: " + iFrame);
                  if (iStateConnect != STATE_RESOLVED) {
                     iStateConnect = STATE_RESOLVED;
                  }

               } else {
                  System.out.println("Datos NO enviados con éxito: " + iFrame);
                  iStateConnect = STATE_FAILED;
               }
               isDataRunning = false;
            }
         } else {
            System.out.println("Tiempo excedido...La API sigue intentado obtener respuesta: " + iFrame);
            iStateConnect = STATE_FAILED;
            isDataRunning = false;
         }
      }
   }

   /**
    * Each pass runs update, a blocking repaint, the draw-rate choice and then frame pacing, in
    * that order, until ms_bFinishApp is set.
    */
   public final void run() {
      // time current time
      ms_lCurrentTime = System.currentTimeMillis();
      colorAzul = COLOR_AZUL1;

      while (!ms_bFinishApp) {
         // delta time
         dt = System.currentTimeMillis() - oldDT;

         oldDT = System.currentTimeMillis();
         ms_lDeltaTime = dt;


         ms_lCurrentTime = oldDT;

         // Sprite animation reads this shared time, so it must be set before update runs.
         WeeldSprite.setCurrentTime(ms_lCurrentTime);

         // An exception thrown by update is dropped, and the loop still repaints and keeps going.
         try {
            update();

         } catch (Exception ex) {

         }

         this.repaint();
         // serviceRepaints blocks until paint has finished, so drawing is complete before the
         // draw-rate logic and controlFPS run.
         this.serviceRepaints();

         bufferFK++;



         // Example: with testDT at 60 ms, limitFK becomes 1, bufferFK has to reach 2 before
         // FKpaint is raised, and the scene is drawn on every second pass.
         if (testDT < 50) {
            limitFK = 0;
            FKpaint = true;
            bufferFK = 0;
            isFastDevice = true;
         } else {
            limitFK = 1;
            isFastDevice = false;
         }

         if (bufferFK > limitFK) {
            FKpaint = true;
            bufferFK = 0;
         }


         controlFPS();

      }

   }

   /**
    * Touch timers advance here: in menus the release timer for isFingerInTouch runs, and in game
    * the on-screen pad hide timer runs.
    */
   public static void update() {
      if (iState < ST_GAME) {
         vMenu.update(iState);
      } else {
         Game.update(iState);
      }
      SndManager.UpdateMusic();

      if (TouchDevice) {
         if (iState != ST_GAME) {
            initCounterTouch();
         } else {
            timePad();
         }
      }
   }

   /**
    * The scene is drawn only when FKpaint is set and no loading is in progress. The clock is drawn
    * last, on top, and it draws only while the clock is running.
    */
   public final void paint(Graphics _g) {
      iPaintFrame++;
      Graphics g = _g;
      if (!isClockRunning && !isLoading) {
         if (FKpaint == true) {

            // The clip is fixed at 240x320, whatever the real canvas size.
            g.setClip(0, 0, 240, 320);

            isPaintingScreen++;
            if (iState < ST_GAME) {
               try {
                  vMenu.draw(g, iState);
               } catch (Exception ex) {
               }

            } else {
               try {
                  if (Game.isInited) {
                     Game.draw(g, iState);
                  }
               } catch (Exception ex) {
               }
               // testDT is sampled from the first frame after 20 drawn game frames; it is sampled
               // again only if the captured dt was 0.
               if (countLimitFK > 20 && testDT == 0) {
                  testDT = (int) dt;
               } else {
                  if (countLimitFK < 100) {
                     countLimitFK++;
                  }
               }
            }
            g.setColor(0X00FFFFFF);
            FKpaint = false;
         }
      }
      drawClock(g);
   }

   /**
    * num5, num7, num9 and num0 are not cleared here, so those flags survive state changes and
    * focus loss.
    */
   public static void resetControls() {
      pressFire = false;
      pressUp = false;
      pressDown = false;
      pressLeft = false;
      pressRight = false;
      sk_left = false;
      sk_right = false;
      num1 = false;
      num3 = false;

      Player.startCountBigFist = false;

   }

   /**
    * All menu states loop track 0, stopping the current music first only when coming from ST_GAME.
    * Entering ST_GAME from a menu stops the music and starts track 4 on boss levels or track 1
    * otherwise. Coming back from ST_PAUSE restarts the same track without a stop.
    */
   public static void musicChange() {


      try {

         switch (iState) {
            case ST_LOGO:

            case ST_ASKSOUND:
            case ST_API_ONLINE:
            case ST_MAIN_MENU:
            case ST_OPTIONS:
            case ST_EXIT_GAME:
            case ST_LANGUAGE:
            case ST_ABOUT:
            case ST_HOWTOPLAY:
            case ST_CONTINUE:
            case ST_CHARACTER_SELECTION:
            case ST_MAP_SELECTION:
            case ST_PHASE_SELECTION:
               if (iLastState == SP.ST_GAME) {
                  SndManager.StopMusic();
               }
               SndManager.PlayMusic((byte) 0, true, 0);
               break;

            case ST_GAME:
               // ST_PAUSE is also below ST_GAME, so it has to be excluded here; the pause case is
               // handled by the next branch.
               if (iLastState < ST_GAME && iLastState != ST_PAUSE) {
                  SndManager.StopMusic();
                  if (SP.LEVEL == LEVEL14BOSS || SP.LEVEL == LEVEL24BOSS || SP.LEVEL == LEVEL34BOSS || SP.LEVEL == LEVEL44BOSS) {
                     SndManager.PlayMusic((byte) 4, true, 0);
                  } else {
                     SndManager.PlayMusic((byte) 1, true, 0);
                  }


               }
               if (iLastState == ST_PAUSE) {
                  if (SP.LEVEL == LEVEL14BOSS || SP.LEVEL == LEVEL24BOSS || SP.LEVEL == LEVEL34BOSS || SP.LEVEL == LEVEL44BOSS) {
                     SndManager.PlayMusic((byte) 4, true, 0);
                  } else {
                     SndManager.PlayMusic((byte) 1, true, 0);
                  }
               }
               break;
         }

      } catch (Exception e) {
         System.out.println("Error reproduciendo canción");
      }


   }

/// Cambiar de estado
   public static void changeState(int _iNewState, boolean _isDeleteGFX) {
      isLoading = true;

      resetControls();
      resetTouch();
      // Only a change out of ST_LOGO (value 0) skips the loading clock.
      if (iState != 0) {
         runClock();
      }
      iLastState = iState;
      iState = _iNewState;

      /// Destruir y crear recursos del juego
      if (_isDeleteGFX) {
         Gfx.deleteGFX();
      }
      Gfx.loadGFX();


      if (iState < ST_GAME) {
         vMenu.init(iState);
      } else {
         Game.isInited = false;
         Game.init(iState);
      }
      stopClock();
      musicChange();

      if (TouchDevice) {
         isFingerInTouch = false;
         timePad = 1;
      }


      // When Define.iLanguage is 5 (set for an "ar" locale by detectLanguage), button text offsets
      // become boxWidth; for every other language they become 240 minus boxWidth.
      for (int i = 0; i < JavaMenu.deltaXtextButton.length; i++) {

         if (Define.iLanguage != 5) {
            JavaMenu.deltaXtextButton[i] = 240 - JavaMenu.boxWidth;
         } else {
            JavaMenu.deltaXtextButton[i] = JavaMenu.boxWidth;
         }

      }


      isLoading = false;
   }

   // TECLAS
   protected void keyPressed(int keyCode) {

      if (!isLoading && !isBlockControls) {
         debugkeycode = keyCode;
         ///Miramos si necesita resetear los golpes en determinados casos y con el bigfist


         if (!Player.isBigFist) {
            // Any key press ends a super fist that is in progress, unless Player.isBigFist is set.
            Player.resetSuperFist();
         }

         showPad = false;
         keyPressed = true;

         // A key press on a touch device drops any touch state and makes sure some menu option is
         // highlighted (index at least 0).
         if (TouchDevice) {
            resetTouch();
            modoTouch = false;
            if (JavaMenu.optionSelected < 0) {
               JavaMenu.optionSelected = 0;
            }

         }
         switch (keyCode) {
            case -1:
            case '2':
               {
                // With Player.saltoFijo set, up clears both horizontal flags before setting
                // pressUp.
                if (Player.saltoFijo) {
                  pressLeft = false;
                  pressRight = false;

                }               
                  pressUp = true;
                  break;
               }
            case -2:
            case '8': 
               {
                  pressDown = true;
                  break;
               }
            case -3:
            case '4': 
               {
                  // Left and right are exclusive: the most recent press wins and clears the other.
                  pressLeft = true;
                  Player.leftWasPressed = true;

                  isPressingKeyLeft = true;

                  pressRight = false;
                  break;
               }

            case -4:
            case '6': 
               {
                  pressRight = true;
                  Player.rightWasPressed = true;

                  isPressingKeyRight = true;

                  pressLeft = false;
                  break;

               }

            case -7:
               {
               // Soft keys are ignored while the loading clock runs.
               if (!isClockRunning) {
                  if (!sk_right) {
                     sk_right = true;
                  }
               }
                  break;
               }

            case '3':
               {
                  // The four diagonal flags are exclusive. With Player.saltoFijo or Player.jumping
                  // set, '3' turns into a plain right press and num3 is cleared again.
                  num3 = true;
                  num1 = false;
                  num7 = false;
                  num9 = false;
                  Player.rightWasPressed = false;
                  Player.leftWasPressed = false;

                  if (Player.saltoFijo) {
                     pressRight = true;
                     pressLeft = false;
                     num3 = false;
                  }                  

                  if (Player.jumping) {
                     pressRight = true;
                     num3 = false;
                  }

                  break;
               }

            case -5:
            case '5': 
               {
                  pressFire = true;
                  break;
               }
            case -6:
               {
               if (!isClockRunning) {
                  if (!sk_left) {
                     sk_left = true;
                  }
               }
                  break;
               }

            case '1':
               {
                  // Mirror of '3': it becomes a plain left press while Player.saltoFijo or
                  // Player.jumping is set.
                  num1 = true;
                  num3 = false;
                  num7 = false;
                  num9 = false;
                  Player.leftWasPressed = false;
                  Player.rightWasPressed = false;

                  if (Player.saltoFijo) {
                     pressLeft = true;
                     pressRight = false;
                     num1 = false;
                  }

                  if (Player.jumping) {
                     pressLeft = true;
                     num1 = false;
                  }
                  
                  break;
               }

            case '7':
               {
                  num7 = true;
                  num1 = false;
                  num3 = false;
                  num9 = false;
                  break;
               }

            case '9':
               {
                  num9 = true;
                  num1 = false;
                  num3 = false;
                  num7 = false;
                  break;
               }

         }


      }
   }

   protected void keyReleased(int keyCode) {

      if (!isLoading && !isBlockControls) {
         // Releasing any key stops the big-fist charge count.
         Player.startCountBigFist = false;
         switch (keyCode) {
            case -7:
               sk_right = false;
               break;
            case -6:
               sk_left = false;
               break;
            case -1:
            case '2': 
               {
                  pressUp = false;
                  break;
               }
            case -2:
            case '8': 
               {
                  pressDown = false;
                  break;
               }
            case -3:
            case '4': 
               {                  
                  pressLeft = false;

                  Player.leftWasPressed = false;
                  isPressingKeyLeft = false;
                  break;
               }
            case -4:
            case '6': 
               {
                  pressRight = false;

                  Player.rightWasPressed = false;
                  isPressingKeyRight = false;
                  break;

               }
            case -5:
            case '5': 
               {
                  pressFire = false;
                  break;
               }
            case '1':
               {
                  // Releasing '1' or '3' clears both directions, because pressing them may have
                  // set pressLeft or pressRight.
                  pressLeft = false;
                  pressRight = false;
                  num1 = false;
                  break;
               }
            case '3':
               {
                  pressLeft = false;
                  pressRight = false;
                  num3 = false;
                  break;
               }
            case '7':
               {
                  num7 = false;
                  break;
               }
            case '9':
               {
                  num9 = false;
                  break;
               }
         }
      }
   }

   protected void keyRepeated(int keyCode) {
   }
   /**
    * Current pointer action (one of NO_ACTION, ACTION_UP, ACTION_DOWN or ACTION_DRAG) and
    * coordinates; -1 marks no coordinate after resetTouch.
    */
   public static byte ms_touch_action = SP.NO_ACTION;
   public static boolean ms_isTouching_Screen = false;
   public static int ms_iScreenTouched_X;
   public static int ms_iScreenTouched_Y;
   public static int ms_iScreenOrigin_X;
   public static int ms_iScreenOrigin_Y;
   public static int ms_draggedCount = 0;
   public static final int ms_draggedSens = 25;
   /**
    * On touch devices this is true while a finger is down and for up to 200 ms after release; see
    * initCounterTouch.
    */
   public static boolean isFingerInTouch = false;

   /**
    * Milliseconds since the last release, with 0 meaning idle; it starts at 1 so the counter can
    * tell running from stopped.
    */
   private static int timePressing = 0;

   private static final int timePressRelease = 200;

   static int pointX_new;
   static int widthPad;

   static boolean noTouchLikeAwhile;

   /**
    * Milliseconds since the last release in game; 0 means the pad timer is stopped, as it is while
    * a finger is down.
    */
   private static int timePad;
   public static boolean showPad;

   public static boolean keyPressed;
   public static final byte NO_ACTION = 0;
   public static final byte ACTION_UP = 1;
   public static final byte ACTION_DOWN = 2;
   public static final byte ACTION_DRAG = 3;

   //Chequear si es un dispositivo touch
   public final void checkTouch() {

      // Both pointer presses and pointer motion must be supported. Devices without them start with
      // isFingerInTouch true, and nothing in this class clears it for them.
      TouchDevice = hasPointerEvents() && hasPointerMotionEvents();
      if (TouchDevice) {
         isFingerInTouch = false;
      } else {
         isFingerInTouch = true;
      }

   }

   public static void resetTouch() {
      ms_isTouching_Screen = false;
      ms_iScreenOrigin_X = -1;
      ms_iScreenOrigin_Y = -1;
      ms_iScreenTouched_X = -1;
      ms_iScreenTouched_Y = -1;
      ms_draggedCount = 0;
      ms_touch_action = NO_ACTION;
   }

   /**
    * Updates only the current point; the press origin stays from pointerPressed. The game reads
    * the drag at once through touchControlLogic.
    */
   protected void pointerDragged(int x, int y) {

      if (!isLoading && !isBlockControls) {

         showPad = true;


         ms_isTouching_Screen = true;
         pointX_new = x;
         ms_iScreenTouched_X = x;
         ms_iScreenTouched_Y = y;
         ms_touch_action = ACTION_DRAG;
         ms_draggedCount++;

         if (iState == SP.ST_GAME) {
            Game.touchControlLogic();
         }
         isFingerInTouch = true;


      }
   }

   protected void pointerPressed(int x, int y) {
      if (!isLoading && !isBlockControls) {
         modoTouch = true;
         showPad = true;
         ms_isTouching_Screen = true;


         // Origin and current point start out equal, so a drag can be measured from the press
         // position.
         ms_iScreenOrigin_X = x;
         ms_iScreenOrigin_Y = y;
         ms_iScreenTouched_X = ms_iScreenOrigin_X;
         ms_iScreenTouched_Y = ms_iScreenOrigin_Y;
         ms_touch_action = ACTION_DOWN;
         if (iState == SP.ST_GAME) {
            Game.touchControlLogic();

            // Whatever touchControlLogic did to it, the stored X equals the press point
            // afterwards.
            ms_iScreenTouched_X = x;

         }
         isFingerInTouch = true;
         // Stops the pad hide timer while the finger is down.
         timePad = 0;


      }

   }

   protected void pointerReleased(int x, int y) {
      if (!isLoading && !isBlockControls) {
         modoTouch = true;
         ms_isTouching_Screen = false;
         ms_touch_action = ACTION_UP;


         if (iState == SP.ST_GAME) {
            Game.touchControlLogic();
         }
         // Both timers start at 1 rather than 0, because 0 means stopped.
         timePad = 1;
         timePressing = 1;
         isFingerInTouch = false;
      }
   }

   /**
    * Example at 33 ms per frame: 1, 34, 67 ... 199, then 232 after the 7th frame, which passes 200
    * and clears isFingerInTouch.
    */
   private static void initCounterTouch() {

      if (timePressing > 0) {
         timePressing += dt;

         if (timePressing > timePressRelease) {
            isFingerInTouch = false;
            timePressing = 0;
         }

      }
   }

   /**
    * At 33 ms per frame the value first passes 2000 after 61 frames (1 + 33 × 61 = 2014), about
    * two seconds after release.
    */
   private static void timePad() {
      if (timePad > 0) {
         timePad += dt;

         if (timePad > 2000) {
            timePad = 0;
            showPad = false;
         }

      }
   }

   /**
    * Game.PauseGame is called only when in game, with the player alive and Game.isInTheGetho
    * false; in every other case only the music is paused.
    */
   public void hideNotify() {

      ms_lChronoPauseInit = System.currentTimeMillis();
      ms_lDeltaTime = 0;
      isBlockControls = true;
      if (iState == SP.ST_GAME && !Player.isDead() && !Game.isInTheGetho) {

         Game.PauseGame();
      } else {
         SndManager.PauseMusic();
      }

   }

   public void showNotify() {


      // Moves the clock forward by the time spent hidden, so that time does not count as game
      // time.
      ms_lCurrentTime += System.currentTimeMillis() - ms_lChronoPauseInit;
      ms_lDeltaTime = 0;
      isBlockControls = false;

      // Music stays paused while the game sits in ST_PAUSE.
      if (iState != SP.ST_PAUSE) {
         SndManager.UnpauseMusic();
      }
      // Key releases that happened while hidden were ignored, so held-key flags are cleared to
      // avoid stuck input.
      resetControls();
   }

   /**
    * Spins with Thread.yield until 33 ms have passed since lInitTime. Example at 40 ms per frame:
    * after 24 frames the total is 960 ms; the 25th brings it to 1000, which stores 24 in
    * iFramesXSecond and restarts the count.
    */
   public void controlFPS() {
      while ((System.currentTimeMillis() - lInitTime) < MINIM_DURATION_FRAME) {
         Thread.yield();
      }

      lAcumulativeTime += System.currentTimeMillis() - lInitTime;
      if (lAcumulativeTime < 1000) // una iteracion mas de este segundo - 1000 milis
      {
         iAcumulativeTicks++;
      } else {
         iFramesXSecond = iAcumulativeTicks;
         lAcumulativeTime = 0;
         iAcumulativeTicks = 0;
      }

      lInitTime = System.currentTimeMillis();
      ++iFrame;
   }

   /**
    * These callbacks do nothing: trackwheelClick and trackwheelUnclick report the event as
    * handled, and the key ones report it as not handled.
    */
   public boolean trackwheelRoll(int _iRoll, int _iStatus, int _iTime) {
      return false;
   }

   public boolean trackwheelUnclick(int _iStatus, int _iTime) {
      return true;
   }

   public boolean trackwheelClick(int _iStatus, int _iTime) {
      return true;
   }

   public boolean keyStatus(int _iKeyCode, int _iTime) {
      return false;
   }

   public boolean keyRepeat(int _iKeyCode, int _iTime) {
      return false;
   }

   public boolean keyChar(char _iChar, int _iKeyCode, int _iTime) {
      return false;
   }

   /**
    * Only the soft-key codes -6 and -7 are passed on to keyPressed; a true result tells the caller
    * the event was consumed.
    */
   public boolean keyDown(int keycode, int time) {
      if (!isLoading && !isBlockControls) {
         if (keycode == -6) {
            keyPressed(-6);
            return true;
         } else if (keycode == -7) {
            keyPressed(-7);
            return true;
         }
         return false;			// evento no procesado
      } else {
         return false;
      }
   }

   /**
    * Release counterpart of keyDown, passing on only the soft keys -6 and -7.
    */
   public boolean keyUp(int keycode, int time) {
      if (!isLoading && !isBlockControls) {
         if (keycode == -6) {
            keyReleased(-6);
            return true;
         } else if (keycode == -7) {
            keyReleased(-7);
            return true;
         }
         return false;			// evento no procesado
      } else {
         return false;
      }
   }
   public static boolean isNoLanguage;

   /**
    * Reads the standard MIDP microedition.locale property and matches its first two letters. A
    * missing or too-short value sets isNoLanguage and leaves Define.iLanguage unchanged. An
    * unmatched language falls back to index 0 with deviceCanDetectLanguage false.
    */
   public static void detectLanguage() {

      locale = System.getProperty("microedition.locale");

      if (locale == null || locale.length() < 2) {
         isNoLanguage = true;
         return;
      }

      if ("en".equals(locale.substring(0, 2))) {

         Define.iLanguage = 0;
         System.out.println(new StringBuffer().append("0").append(locale).toString());
         isNoLanguage = false;
         deviceCanDetectLanguage = true;



      } else if ("es".equals(locale.substring(0, 2))) {

         Define.iLanguage = 1;
         System.out.println(new StringBuffer().append("1").append(locale).toString());
         isNoLanguage = false;
         deviceCanDetectLanguage = true;
      } else if ("pt".equals(locale.substring(0, 2))) {

         Define.iLanguage = 2;
         System.out.println(new StringBuffer().append("2").append(locale).toString());
         isNoLanguage = false;
         deviceCanDetectLanguage = true;
      } else if ("bn".equals(locale.substring(0, 2))) {

         Define.iLanguage = 3;
         System.out.println(new StringBuffer().append("3").append(locale).toString());
         isNoLanguage = false;
         deviceCanDetectLanguage = true;
      } else if ("ar".equals(locale.substring(0, 2))) {

         // "ar" maps to index 5 and "ru" to 4, so the order of the indexes differs from the order
         // of the checks.
         Define.iLanguage = 5;
         System.out.println(new StringBuffer().append("4").append(locale).toString());
         isNoLanguage = false;
         deviceCanDetectLanguage = true;
      } else if ("ru".equals(locale.substring(0, 2))) {

         Define.iLanguage = 4;
         System.out.println(new StringBuffer().append("5").append(locale).toString());
         isNoLanguage = false;
         deviceCanDetectLanguage = true;
      } else {
         Define.iLanguage = 0;
         System.out.println("El teléfono no tiene idioma " + locale);
         isNoLanguage = false;
         deviceCanDetectLanguage = false;

      }




   }

   public static void startLanguage() {
      // The language table is loaded only when no saved data was found; otherwise languageArray is
      // left as it is here.
      if (!SavedData.isDataFound) {
         //no data Available, set up game main settings

         languageArray = RscManager.getlanguage(Define.iLanguage);

      }

   }

   static boolean ms_bVibration = true;
   static boolean VIBRATION_SUPPORTED = false;

   static void vibrationCheck() {
      // Display.vibrate(0) returns false when the device cannot vibrate. In that case a short
      // DeviceControl start and stop is tried, and support is assumed if neither call throws.
      VIBRATION_SUPPORTED = Display.getDisplay(MidletPBSP.vMidletInstance).vibrate(0);
      if (!VIBRATION_SUPPORTED) {
         try {
            DeviceControl.startVibra(1, 1L);
            VIBRATION_SUPPORTED = true;
            DeviceControl.stopVibra();
         } catch (Exception ex) {
         }

      }
   }

   //_iDuration vibration time in milliseconds
   static void VibrationStart(int _iDuration) {
      try {
         // Vibrates at level 50 for the given milliseconds, only when vibration is supported and
         // enabled; any exception is dropped.
         if (VIBRATION_SUPPORTED && ms_bVibration) {
            DeviceControl.startVibra(50, _iDuration);
         }
      } catch (Exception _exc) {
      }
   }

   public static int getRandom(int _i0, int _i1) {
      if (vRandom == null) {
         vRandom = new Random();
      }
      // Inclusive range. Example for 3 and 5: the span is 3, nextInt % 3 lies between -2 and 2,
      // its absolute value is 0 to 2, so the result is 3 to 5.
      return _i0 + Math.abs(vRandom.nextInt() % (1 + _i1 - _i0));
   }

   public static int getRandom(int _iNumber) {
      if (vRandom == null) {
         vRandom = new Random();
      }
      if (_iNumber < 0) {
         // For a negative bound the remainder takes the sign of nextInt, so results fall between
         // -(|n|-1) and |n|-1.
         return vRandom.nextInt() % -_iNumber;
      }
      try {
         // An argument of 0 throws ArithmeticException, which is caught here, so the method
         // returns 0.
         return Math.abs(vRandom.nextInt()) % _iNumber;
      } catch (Exception ex) {
         ex.printStackTrace();
         return 0;
      }
   }

   ///false only when number % 2 == 1
   public static boolean isModule(int number) {
      // Java's % keeps the sign of the dividend, so -3 gives a remainder of -1 and the method
      // returns true; only positive odd numbers return false.
      if (number % 2 == 1) {
         return false;
      } else {
         return true;
      }
   }

   /// define mas rápida o más despacio la operaciónde apagar y prender 2veces
   public static boolean isIntervalTwo(int _iSpeed) {
      // Values below 2 are replaced by 50, so _iSpeed / 2 is never 0. Example for 50: within each
      // 25-frame cycle, frames 5 to 10 and 16 to 24 are on, while 0 to 4 and 11 to 15 are off,
      // giving two flashes.
      if (_iSpeed < 2) {
         _iSpeed = 50;
      }
      if (iFrame % (_iSpeed / 2) >= _iSpeed / 10 && (iFrame % (_iSpeed / 2) <= _iSpeed / 5 || iFrame % (_iSpeed / 2) >= _iSpeed / 3)) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Created lazily by the first getRandom call and shared by both overloads.
    */
   private static Random vRandom;

   ///carga del juego
   public static boolean isClockRunning = false;
   //image used
   private static Image vClock;
   //use a thread as lightway as possible
   private static Thread tClockThread;

   /**
    * The clock image holds FRAMES frames stacked vertically; the shown frame advances once every
    * SPEED_ANIMATION clock updates.
    */
   private static final int SPEED_ANIMATION = 8;
   private static final int FRAMES = 4;
   /**
    * Incremented on every pass of the clock thread.
    */
   private static int iFrameClock;
   private static int iClockFrame;

   /**
    * The image is loaded once and kept. Each call starts a new thread that repaints nonstop while
    * isClockRunning stays true; paint skips the scene during that time and shows only the clock.
    */
   public static void runClock() {
      if (vClock == null) {
         try {
            vClock = Image.createImage("/clock.png");
         } catch (IOException e) {
            System.out.println("No se encuentra ninguna imagen de rejoj de carga");
            e.printStackTrace();
         }
      }

      isClockRunning = true;
      iFrameClock = 0;
      iClockFrame = 0;
      tClockThread = new Thread() {

         public void run() {
            while (isClockRunning) {
               updateClock();
            }
         }
      };
      tClockThread.start();
   }

   /**
    * The thread ends when its loop next sees the flag cleared; its reference is dropped here.
    */
   public static void stopClock() {
      if (isClockRunning) {
         isClockRunning = false;
         tClockThread = null;
      }
   }

   /**
    * serviceRepaints blocks until the paint finishes, so the clock thread runs only as fast as
    * painting.
    */
   public static void updateClock() {
      iFrameClock++;
      vSP.repaint();
      vSP.serviceRepaints();
   }

   /**
    * Centers one frame on 120,160. Example: a 32x128 image gives a frame height of 32; frame 2 is
    * drawn at y = 160 - 16 - 64 = 80, and the clip from 144 to 176 shows image rows 64 to 95.
    */
   public static void drawClock(Graphics _g) {
      if (isClockRunning) {
         // define clipping area
         int clockWidth = vClock.getWidth();
         int clockHeight = vClock.getHeight() / FRAMES;
         _g.setClip(120 - (clockWidth >> 1), 160 - (clockHeight >> 1), clockWidth, clockHeight);
         if (iFrameClock % SPEED_ANIMATION == 0) {
            iClockFrame = (iClockFrame + 1) % FRAMES;
         }
         if (vClock != null) {
            _g.drawImage(vClock, 120 - (clockWidth >> 1), 160 - (clockHeight >> 1) - clockHeight * iClockFrame, 0);
         } else {
            _g.drawString("Loading...", 240, 320, 3);
         }
      }
   }
   /**
    * Holds up to 12 characters of the Custom-QWERTY application property; QWERTY is true only when
    * that property exists.
    */
   private static final char[] QK = new char[12];
   public static boolean QWERTY;

   static {
      String buff;
      // Runs when the class loads, so MidletPBSP.vMidletInstance must already be set by the first
      // use of SP.
      buff = MidletPBSP.vMidletInstance.getAppProperty("Custom-QWERTY");
      if (buff != null) {
         QWERTY = true;
         for (int i = 0; i < buff.length() && i < QK.length; i++) {
            QK[i] = buff.charAt(i);
         }
      }
   }

	/**
	 * These three score callbacks have empty bodies, so calls to them have no effect.
	 */
	public void prepareSubmitScore() {
	}

	public void prepareScoreTablesPetition() {
	}

	public void processScoreTables() {
	}
}
