package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job "death": in level 1-2 (opened with the About cheat) the player takes a bomb, then stands
 * before the first enemy until his life is gone; the red lose box shows, fire goes back to the
 * phase screen and the bomb taken is not kept.
 */
public class DeathTest {

   @Test
   public void loseBoxThenPhaseScreenWithoutTheLevelsBombs() {
      GameHarness.start();
      GameHarness.toMainMenu();
      GameHarness.cheatBombs();
      GameHarness.toLevel(0, 1);
      GameHarness.press(GameHarness.RIGHT);
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return Player.getX() >= 540; // past bomb 2, within sight of the enemy at 640
         }
      }, 20000);
      GameHarness.release(GameHarness.RIGHT);
      assertEquals(1, Game.numberBombs);
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return Player.isDead();
         }
      }, 60000);
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return LevelCompleteTest.red(70, 150); // the red lose box
         }
      }, 10000);
      GameHarness.frames(60); // fire is taken once the box has shown for a while
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(13, 10000);
      assertEquals(0, Game.map12_bombs_deactivated);
      assertEquals("nothing left to save later", 0, Game.bufferBombs);
      assertEquals(999, Game.total_bombs_deactivated);
   }
}
