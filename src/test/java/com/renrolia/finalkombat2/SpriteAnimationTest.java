package com.renrolia.finalkombat2;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Sprites animate through WelderTools.WeeldSprite and its .anu files. In the first level,
 * reached through the menus, the fire key held and then released charges and throws the big fist.
 * The big fist must play through the frame the enemies check and end: the game gives the player
 * back his controls and IDLE only when loopFinished() reports the end.
 */
public class SpriteAnimationTest {

   @Test
   public void bigFistStartedByTheFireKeyRunsToItsEnd() throws InterruptedException {
      GameHarness.start();
      GameHarness.toMainMenu();
      GameHarness.toLevel(0, 0);
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return Gfx.player.getAnimation() == Player.IDLE;
         }
      }, 5000);

      GameHarness.press(GameHarness.FIRE);
      // held past the charge time: the big fist is charged
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return Player.getAnimation() == Player.CHARGING_BIG_FIST;
         }
      }, 5000);
      GameHarness.release(GameHarness.FIRE);
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return Gfx.player.getAnimation() == Player.BIG_FIST;
         }
      }, 5000);

      int lastFrame = 0;
      long end = System.currentTimeMillis() + 5000;
      while (Player.getAnimation() == Player.BIG_FIST) {
         assertTrue("the big fist never ends", System.currentTimeMillis() < end);
         if (Gfx.player.getAnimation() == Player.BIG_FIST) {
            lastFrame = Math.max(lastFrame, Gfx.player.getCurrentFrame());
         }
         Thread.sleep(2);
      }
      // the enemies take the big fist's damage on its frame 3
      assertTrue("big fist stopped at frame " + lastFrame, lastFrame >= 3);
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return Gfx.player.getAnimation() == Player.IDLE;
         }
      }, 2000);
   }
}
