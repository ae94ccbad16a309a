package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job "level complete": level 1-1 run through with a jump over its first bomb ends in the win box
 * with a red "bombs 3 / 4"; the phase screen then counts 3, opens phase 1-2 and shows the red board;
 * played again, the three bombs stay deactivated, the first one is taken, and the box, the total
 * and the board reach 4 / 4 in green.
 */
public class LevelCompleteTest {

   @Test
   public void winBoxSavesBombsAndUnlocks() {
      GameHarness.start();
      GameHarness.toMainMenu();
      GameHarness.toLevel(0, 0);
      GameHarness.press(GameHarness.RIGHT);
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return Player.getX() >= 384 - 50; // bomb 0 lies at x 384
         }
      }, 20000);
      GameHarness.key(GameHarness.UP);
      toTheExit();
      assertTrue("win box", green(30, 117));
      assertTrue("bombs 3 / 4 box", red(50, 205));
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(13, 10000);
      assertEquals(10111, Game.map11_bombs_deactivated);
      assertEquals(3, Game.total_bombs_deactivated);
      assertEquals("phase 1-2 open", 2, JavaMenu.activePhases);
      GameHarness.frames(5);
      assertTrue("phase 1-1 board 3 / 4", red(20, 70));

      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(50, 20000);
      int[] states = {0, 1, 1, 1};
      for (int i = 0; i < 4; i++) {
         assertEquals("bomb " + i, states[i], Game.eBomba[i].getState());
      }
      GameHarness.press(GameHarness.RIGHT);
      toTheExit();
      assertTrue("bombs 4 / 4 box", green(50, 205));
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(13, 10000);
      assertEquals(11111, Game.map11_bombs_deactivated);
      assertEquals(4, Game.total_bombs_deactivated);
      GameHarness.frames(5);
      assertTrue("phase 1-1 board 4 / 4", green(20, 70));
   }

   /** Right held to the exit, then the win box is waited for. */
   private static void toTheExit() {
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return Game.isInTheGetho;
         }
      }, 60000);
      GameHarness.release(GameHarness.RIGHT);
      GameHarness.frames(60);
   }

   static boolean red(final int x, final int y) {
      return GameHarness.shows(new GameHarness.Condition() {
         public boolean holds() {
            int c = GameHarness.screen().getRGB(x, y);
            return ((c >> 16) & 0xFF) > 2 * ((c >> 8) & 0xFF) + 40;
         }
      });
   }

   static boolean green(final int x, final int y) {
      return GameHarness.shows(new GameHarness.Condition() {
         public boolean holds() {
            int c = GameHarness.screen().getRGB(x, y);
            return ((c >> 8) & 0xFF) > 2 * ((c >> 16) & 0xFF) + 40;
         }
      });
   }
}
