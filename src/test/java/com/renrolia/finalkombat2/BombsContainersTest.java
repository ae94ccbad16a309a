package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renrolia.finalkombat2.enemigos.Basico;
import com.renrolia.finalkombat2.enemigos.Bomba;

import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Job "bombs and containers", in level 1-2 (opened with the About cheat). Touching a bomb
 * deactivates it: it turns inactive, the counter and its HUD slot go up, and the level's value
 * gets the digit of the bomb's place among the map's bombs (1abcd, a = bomb 0), not of the order
 * they are taken in: here bombs 2, 1 and 3 give 10111. The container, punched, opens and gives
 * back 30 life when walked into.
 */
public class BombsContainersTest {

   private static final int FLOOR = 896;

   @Test
   public void bombsAreDeactivatedAndTheContainerGivesLife() {
      GameHarness.start();
      GameHarness.toMainMenu();
      GameHarness.cheatBombs();
      GameHarness.toLevel(0, 1);
      assertEquals(1, SP.LEVEL);
      assertEquals(0, Game.numberBombs);
      assertEquals(0, Game.bufferBombs);
      Bomba[] bombs = Game.eBomba;
      // map order: bomb 0 high at x 1952, 1 on the platform at 768, 2 and 3 on the floor
      assertEquals(448, bombs[2].getPosX());
      assertEquals(768, bombs[1].getPosX());
      assertEquals(1408, bombs[3].getPosX());

      // the floor bomb at x 448
      GameHarness.walkTo(470);
      assertEquals(1, bombs[2].getState());
      assertEquals(0, bombs[1].getState());
      assertEquals(1, Game.numberBombs);
      assertEquals(10010, Game.bufferBombs);
      assertSlots(1);

      // the basic enemy comes and hits; the player's punches beat it
      final Basico enemy = Game.eBasico[0];
      final long full = Player.bufferLife;
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return Player.bufferLife < full;
         }
      }, 15000);
      for (int i = 0; i < 40 && enemy.getNear(); i++) {
         GameHarness.key(GameHarness.FIRE);
         GameHarness.frames(6);
      }
      assertFalse(enemy.getNear());

      // the bomb on the platform of x 736-863 (top 832): jumped to with Right held
      GameHarness.walkTo(690);
      GameHarness.press(GameHarness.RIGHT);
      GameHarness.key(GameHarness.UP);
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return Game.numberBombs == 2;
         }
      }, 5000);
      GameHarness.release(GameHarness.RIGHT);
      assertEquals(1, bombs[1].getState());
      assertEquals(10110, Game.bufferBombs);
      assertSlots(2);

      // the floor bomb at x 1408
      GameHarness.walkTo(1430);
      assertEquals(3, Game.numberBombs);
      assertEquals(10111, Game.bufferBombs);
      assertEquals(0, bombs[0].getState());
      assertSlots(3);

      // on to the container at x 2240, past the second basic enemy
      GameHarness.walkTo(1700);
      final Basico second = Game.eBasico[1];
      for (int i = 0; i < 60 && second.getNear(); i++) {
         GameHarness.key(GameHarness.FIRE);
         GameHarness.frames(6);
      }
      assertFalse(second.getNear());
      GameHarness.walkTo(2205);
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return Player.getAnimation() == Player.IDLE;
         }
      }, 5000);
      int before = (int) (Player.bufferLife / Game.getLongMagixPixels());
      assertTrue("hurt by now", before < 100);
      GameHarness.key(GameHarness.FIRE); // opens it
      GameHarness.frames(30);
      assertEquals("nothing given yet", before, Player.bufferLife / Game.getLongMagixPixels());
      GameHarness.walkTo(2240);
      int after = (int) (Player.bufferLife / Game.getLongMagixPixels());
      assertTrue("30 life, up to the full 100: " + before + " -> " + after, after == before + 30 || after == 100 && before > 70);
      GameHarness.frames(30);
      assertEquals("given once", after, Player.bufferLife / Game.getLongMagixPixels());
   }

   /** The first n of the HUD's four bomb slots (24 px apart, from 4,33 in the counter) lit. */
   private static void assertSlots(final int n) {
      final int x = 230 - Gfx.hudCountBombs.getWidth() + 4 + 10;
      // the screen can be caught halfway through a paint, so it is read until the slots show n
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            BufferedImage hud = GameHarness.screen();
            for (int i = 0; i < 4; i++) {
               if (((hud.getRGB(x + 24 * i, 43) & 0xFFFFFF) == 0xD02020) != (i < n)) {
                  return false;
               }
            }
            return true;
         }
      }, 5000);
   }
}
