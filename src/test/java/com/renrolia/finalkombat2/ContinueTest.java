package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;

import com.renrolia.finalkombat2.resources.SavedData;

import org.junit.Test;

/**
 * Job "continue / new game": with saved progress, Continue keeps it; New game asks first (the
 * right soft key keeps the progress), then deletes the saved progress and starts from nothing.
 */
public class ContinueTest {

   @Test
   public void continueKeepsProgressAndNewGameDeletesIt() {
      GameHarness.start();
      GameHarness.toMainMenu();
      // progress of an earlier game (level 1-1 with its 4 bombs), saved with the character
      Game.map11_bombs_deactivated = 11111;
      Game.total_bombs_deactivated = 4;
      play();
      GameHarness.key(GameHarness.FIRE); // Continue
      GameHarness.waitState(11, 10000);
      GameHarness.touch(120, 96);
      GameHarness.waitState(12, 10000);
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(13, 10000);
      assertEquals(4, Game.total_bombs_deactivated);
      assertEquals("phase 1-2 open with 4 bombs", 2, JavaMenu.activePhases);

      GameHarness.key(GameHarness.SOFT_RIGHT);
      GameHarness.waitState(12, 10000);
      GameHarness.key(GameHarness.SOFT_RIGHT);
      GameHarness.waitState(4, 10000);
      play();
      GameHarness.key(GameHarness.DOWN);
      GameHarness.key(GameHarness.FIRE); // New game: the question
      GameHarness.key(GameHarness.SOFT_RIGHT); // no: the question closes, the screen stays
      assertEquals(10, SP.iState);
      assertEquals(11111, Game.map11_bombs_deactivated);
      GameHarness.key(GameHarness.FIRE);
      GameHarness.key(GameHarness.SOFT_LEFT); // yes
      GameHarness.waitState(11, 10000);
      assertEquals(0, Game.total_bombs_deactivated);
      assertEquals(-1, Game.character_selected);
      SavedData.LoadData(2);
      assertEquals("saved level 1-1", 0, Game.map11_bombs_deactivated);

      GameHarness.touch(120, 96);
      GameHarness.waitState(12, 10000);
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(13, 10000);
      assertEquals("only phase 1-1 open", 1, JavaMenu.activePhases);
   }

   private static void play() {
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(10, 10000);
   }
}
