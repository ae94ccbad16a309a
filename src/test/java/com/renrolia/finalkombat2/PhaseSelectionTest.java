package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job "phase": with 3 bombs (level 1-1) the first two phases of map 1 are open and the cursor stops
 * on the second; each starts its own level with that level's bombs in the HUD count; a touch on a
 * locked phase starts nothing, a touch on an open one starts it.
 */
public class PhaseSelectionTest {

   @Test
   public void openPhasesStartTheirLevels() {
      GameHarness.start();
      GameHarness.toMainMenu();
      Game.map11_bombs_deactivated = 10111; // a saved game: 3 bombs of level 1-1
      Game.total_bombs_deactivated = 3;
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(10, 10000);
      GameHarness.key(GameHarness.FIRE); // Continue
      GameHarness.waitState(11, 10000);
      GameHarness.touch(120, 96);
      GameHarness.waitState(12, 10000);
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(13, 10000);
      assertEquals(3, Game.total_bombs_deactivated);
      assertEquals(2, JavaMenu.activePhases);

      GameHarness.key(GameHarness.DOWN);
      GameHarness.key(GameHarness.DOWN);
      GameHarness.key(GameHarness.DOWN);
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(50, 20000);
      assertEquals("level 1-2", 1, SP.LEVEL);
      assertEquals(0, SP.WORLD);
      assertEquals(0, Game.numberBombs);
      GameHarness.leaveLevel();

      GameHarness.touch(120, 192 + 10); // phase 3 needs 5 bombs
      GameHarness.frames(10);
      assertEquals(13, SP.iState);
      GameHarness.touch(120, 64 + 10);
      GameHarness.waitState(50, 20000);
      assertEquals("level 1-1", 0, SP.LEVEL);
      assertEquals(3, Game.numberBombs);
   }
}
