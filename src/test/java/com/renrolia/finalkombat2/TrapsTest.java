package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renrolia.finalkombat2.trampas.Mina;


import org.junit.Test;


/**
 * Job "traps". Level 1-3 (opened with the About cheat): the cycling laser takes 10 from a player
 * crouched in its beam (the shooter's bullets fly over him), the floor saw 8, and the mine, stood
 * on for a second, explodes for 20 and is gone. Then the last boss (bonus map, registered online):
 * hit once, Bazuka rains missiles whose explosions take 20 from the player crouched by him, where
 * neither his bullets nor his body reach.
 */
public class TrapsTest {

   @Test
   public void laserSawMineAndMissileRainHurt() throws Exception {
      GameHarness.start();
      GameHarness.toMainMenuRegistered();
      GameHarness.cheatBombs();
      GameHarness.toLevel(0, 2);
      assertEquals(2, SP.LEVEL);

      // the laser hanging at x 1096 (beam down to the floor), crouched in
      GameHarness.walkTo(1082);
      GameHarness.press(GameHarness.DOWN);
      assertEquals("laser", 10, waitHurt(15000));
      GameHarness.release(GameHarness.DOWN);

      // the saw running on the floor between x 1472 and 1664, waited for out of the shooter's sight
      GameHarness.walkTo(1495);
      long end = System.currentTimeMillis() + 15000;
      int lost;
      while ((lost = waitHurt(15000)) != 8) {
         assertTrue("no saw", System.currentTimeMillis() < end);
      }
      assertFalse(Player.isDead());

      // the mine at x 1796: stood on, it blows up after a second
      final Mina mine = Game.eMina[0];
      assertEquals(1796, mine.getPosX());
      GameHarness.walkTo(1780);
      assertEquals("mine", 20, waitHurt(5000));
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return !mine.isNearPlayer();
         }
      }, 2000);

      // the last boss: bonus map, boss phase
      GameHarness.leaveLevel();
      GameHarness.key(GameHarness.SOFT_RIGHT);
      GameHarness.waitState(12, 10000);
      for (int i = 0; i < 3; i++) {
         GameHarness.key(GameHarness.RIGHT);
      }
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(13, 10000);
      for (int i = 0; i < 3; i++) {
         GameHarness.key(GameHarness.DOWN);
      }
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(50, 20000);
      assertEquals(15, SP.LEVEL);

      // punched (pivot x 1296, reach 64, body 48), then watched crouched: missiles fall by him
      GameHarness.walkTo(1225);
      end = System.currentTimeMillis() + 20000;
      while (Game.bazuka.getHealt() == 13) {
         assertTrue("boss not hit", System.currentTimeMillis() < end);
         GameHarness.waitFor(new GameHarness.Condition() {
            public boolean holds() {
               return Player.getAnimation() == Player.IDLE;
            }
         }, 5000);
         if (Player.getX() < 1219) {
            GameHarness.walkTo(1225);
         }
         GameHarness.key(GameHarness.FIRE);
      }
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return Player.getAnimation() == Player.IDLE && !Player.isInmune();
         }
      }, 5000);
      GameHarness.press(GameHarness.DOWN);
      GameHarness.frames(2);
      assertEquals(Player.CROUCH, Player.getAnimation());
      assertEquals("missile", 20, waitHurt(10000));
      GameHarness.release(GameHarness.DOWN);
   }

   /** Waits for the next loss of life and returns it, in points. */
   private static int waitHurt(long ms) {
      long end = System.currentTimeMillis() + ms;
      while (true) {
         long before = Player.bufferLife;
         GameHarness.frames(1);
         int lost = (int) ((before - Player.bufferLife) / Game.getLongMagixPixels());
         if (lost != 0) {
            return lost;
         }
         assertTrue("not hurt", System.currentTimeMillis() < end);
      }
   }
}
