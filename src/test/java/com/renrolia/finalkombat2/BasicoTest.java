package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renrolia.finalkombat2.enemigos.Basico;

import org.junit.Test;

/**
 * In the first level holding a code-52 cell, the basic enemy walks up to the player,
 * hurts him on contact and dies from his punches.
 */
public class BasicoTest {

   @Test
   public void walksToThePlayerHurtsHimAndDiesFromHisBlows() {
      GameHarness.start();
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return !SP.isLoading && !SP.isClockRunning;
         }
      }, 20000);
      // Loads the levels as SP.changeState does for state 50 (see LevelMapsTest) until one has a
      // Basico; state 51 keeps the game loop off the level meanwhile.
      int level = -1;
      while (Game.eBasico == null || Game.eBasico.length == 0) {
         assertTrue("a level with a code-52 cell", ++level < 16);
         SP.iState = 51;
         GameHarness.frames(2);
         if (level > 0) {
            Gfx.DeleteGameData();
         }
         SP.LEVEL = level;
         SP.WORLD = level / 4;
         Gfx.loadGFX();
         Game.init(50);
      }
      final Basico b = Game.eBasico[0];
      SP.iState = 50;
      GameHarness.frames(5);
      final int feet = b.getPosY() + 64;

      // The player walks toward it until it is 180 px away and stops.
      final int way = b.getPosX() > Player.getX() ? GameHarness.RIGHT : GameHarness.LEFT;
      GameHarness.press(way);
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return Math.abs(b.getPosX() - Player.getX()) < 180;
         }
      }, 30000);
      GameHarness.release(way);
      GameHarness.frames(2);
      assertEquals("on the enemy's floor", feet, Player.getY() + Player.getHeight());
      final int far = Math.abs(b.getPosX() - Player.getX());

      // It comes to the player on its floor, and its blow takes life.
      final long life = Player.bufferLife;
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return Player.bufferLife < life;
         }
      }, 15000);
      assertTrue("walked up to the player", Math.abs(b.getPosX() - Player.getX()) < far - 64);
      assertEquals("stays on its floor", feet, b.getPosY() + 64);
      assertFalse(Player.isDead());

      // Punches (1 each, 4 health) kill it; it blinks and is gone.
      for (int i = 0; i < 40 && b.getNear(); i++) {
         GameHarness.key(GameHarness.FIRE);
         GameHarness.frames(6);
      }
      assertEquals(0, b.getHealt());
      assertFalse("gone after dying", b.getNear());
      assertFalse(b.isNearPlayer());
   }
}
