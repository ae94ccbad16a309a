package com.renrolia.finalkombat2;

import org.junit.Test;

/**
 * Job "Main menu" on a touch screen (the keys are walked by MenuScreensTest): a tap on each of the
 * four buttons opens Play (continue/new game), Options, How to play and About; a tap on the right
 * soft key goes back, and on the main menu opens Exit, whose No button leads back.
 */
public class MainMenuTouchTest {

   private static final int MAIN_MENU = 4, OPTIONS = 5, EXIT = 6, ABOUT = 8, HOWTOPLAY = 9, CONTINUE = 10;
   /** Centres of the four buttons (45 px apart around y = 160) and of the right soft key. */
   private static final int[] ROW_Y = {93, 138, 182, 227};
   private static final int SOFT_X = 236, SOFT_Y = 316;

   @Test
   public void everyButtonOpensItsStateByTouch() {
      GameHarness.start();
      GameHarness.toMainMenu();
      int[] opens = {CONTINUE, OPTIONS, HOWTOPLAY, ABOUT};
      for (int r = 0; r < opens.length; r++) {
         GameHarness.frames(40); // the buttons slide in
         GameHarness.touch(120, ROW_Y[r]);
         GameHarness.waitState(opens[r], 10000);
         GameHarness.touch(SOFT_X, SOFT_Y);
         GameHarness.waitState(MAIN_MENU, 10000);
      }
      GameHarness.touch(SOFT_X, SOFT_Y);
      GameHarness.waitState(EXIT, 10000);
      GameHarness.frames(40);
      GameHarness.touch(120, ROW_Y[1]); // No
      GameHarness.waitState(MAIN_MENU, 10000);
   }
}
