package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * Job "About": on the About screen Right, Left, Right, Left, Right, then Up gives 999 bombs, Down
 * god mode and Left the credits, whose three pages turn with Right and Left. The 999 bombs count
 * in the total once progress is saved (the character choice), so every phase of the third map,
 * its boss too (35 bombs), can be played.
 */
public class AboutTest {

   private static final int MAIN_MENU = 4, ABOUT = 8, GAME = 50;

   @Test
   public void cheatCodesAndCreditPages() throws Exception {
      GameHarness.start();
      GameHarness.toMainMenu();
      for (int i = 0; i < 3; i++) {
         GameHarness.key(GameHarness.DOWN);
      }
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(ABOUT, 10000);
      int[] code = {GameHarness.RIGHT, GameHarness.LEFT, GameHarness.RIGHT, GameHarness.LEFT, GameHarness.RIGHT};
      for (int i = 0; i < code.length; i++) {
         GameHarness.key(code[i]);
      }
      GameHarness.key(GameHarness.UP);
      assertEquals(999, SP.hackBombs);
      GameHarness.key(GameHarness.DOWN);
      assertTrue(SP.GOD);

      GameHarness.key(GameHarness.LEFT);
      assertTrue(JavaMenu.showCredits);
      assertEquals(0, page());
      GameHarness.key(GameHarness.RIGHT);
      GameHarness.key(GameHarness.RIGHT);
      GameHarness.key(GameHarness.RIGHT);
      assertEquals(2, page());
      GameHarness.key(GameHarness.LEFT);
      assertEquals(1, page());
      GameHarness.key(GameHarness.SOFT_RIGHT);
      GameHarness.waitState(MAIN_MENU, 10000);

      GameHarness.toLevel(2, 3);
      assertEquals(999, Game.total_bombs_deactivated);
      assertEquals(11, SP.LEVEL);
      assertEquals(GAME, SP.iState);
   }

   private static int page() throws Exception {
      Field f = JavaMenu.class.getDeclaredField("pagCredits");
      f.setAccessible(true);
      return f.getInt(SP.vMenu);
   }
}
