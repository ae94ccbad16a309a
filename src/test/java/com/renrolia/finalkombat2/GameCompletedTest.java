package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job "game completed": the boss list keeps one mark per boss of maps 1-3, in whatever order
 * they fall; the win that completes it opens the ending screen, once. The boss's death is stood
 * for by the flag the bosses set when their death animation ends (BossesTest fights them).
 */
public class GameCompletedTest {

   @Test
   public void bossListFillsInAnyOrderAndTheEndingShowsOnce() {
      GameHarness.start();
      GameHarness.toMainMenu();
      GameHarness.cheats(true);
      int[] maps = {2, 0, 1, 0};
      String[] lists = {"1001", "1101", "1111", "1111"};
      for (int i = 0; i < maps.length; i++) {
         BossesTest.toBossLevel(maps[i]);
         Game.isInTheGetho = true;
         BossesTest.leaveWonLevel();
         assertEquals(lists[i], Game.boss_list);
         if (i == 2) {
            assertEquals("the ending", 15, SP.iState);
            assertEquals(1, Game.msg_game_completed_showed);
            GameHarness.frames(30);
            assertEquals("the ending waits for the player", 15, SP.iState);
            GameHarness.touch(120, 160);
            GameHarness.waitState(4, 10000);
         } else {
            assertEquals(4, SP.iState);
            assertEquals(i < 2 ? -1 : 1, Game.msg_game_completed_showed);
         }
      }
   }
}
