package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job "map": touching the right or left half steps through the 3 maps and the bonus map. With no
 * bomb, map 2 opens with every phase locked (its first needs 9); the bonus map, while the game is
 * not registered online, opens the online screen, and declining comes back to the maps with it
 * still locked; map 1 opens its first phase.
 */
public class MapSelectionTest {

   @Test
   public void mapsOpenOrStayLockedByBombsAndOnlineState() {
      GameHarness.start();
      GameHarness.toMainMenu();
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(10, 10000);
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(11, 10000);
      GameHarness.touch(120, 96);
      GameHarness.waitState(12, 10000);

      GameHarness.touch(200, 100);
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(13, 10000);
      assertEquals("map 2 phases open", 0, JavaMenu.activePhases);
      GameHarness.key(GameHarness.FIRE);
      GameHarness.frames(10);
      assertEquals("a locked phase starts nothing", 13, SP.iState);
      GameHarness.key(GameHarness.SOFT_RIGHT);
      GameHarness.waitState(12, 10000);

      for (int round = 0; round < 2; round++) {
         step(200, 5); // past the last map: the bonus map
         GameHarness.key(GameHarness.FIRE);
         GameHarness.waitState(3, 10000);
         assertEquals(1, SP.info_sended);
         for (int i = 0; i < 100 && SP.iState == 3; i++) {
            GameHarness.key(GameHarness.SOFT_RIGHT); // no, once the offer is shown
         }
         GameHarness.waitState(12, 10000);
      }
      step(40, 5); // back past the first map
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(13, 10000);
      assertEquals("map 1 phases open", 1, JavaMenu.activePhases);
   }

   private static void step(int x, int n) {
      for (int i = 0; i < n; i++) {
         GameHarness.touch(x, 100);
      }
   }
}
