package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/**
 * Each of the 16 levels loads its three map files through Gfx.loadGFX and Game.init, the
 * way SP.changeState starts state 50 from the phase screen, with the player start, the bombs and
 * the exit (or the boss) in place; the player then stands on the floor.
 */
public class LevelMapsTest {

   /** Per level: floor row, start column, exit column (-1 on the boss levels). */
   private static final int[][] LEVELS = {
      {28, 3, 74}, {28, 3, 74}, {28, 3, 74}, {28, 5, -1},
      {28, 4, 73}, {28, 3, 74}, {28, 72, 5}, {28, 21, -1},
      {28, 3, 74}, {28, 72, 5}, {28, 3, 74}, {13, 28, -1},
      {28, 3, 74}, {28, 3, 74}, {28, 72, 5}, {28, 34, -1}};

   @Test
   public void everyLevelLoadsWithStartBombsAndExitOrBoss() {
      GameHarness.start();
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return !SP.isLoading && !SP.isClockRunning;
         }
      }, 20000);
      for (int level = 0; level < 16; level++) {
         // A state past 50 that Game.update and Game.draw skip keeps the game loop off the level
         // while this thread loads it.
         SP.iState = 51;
         GameHarness.frames(2);
         if (level > 0) {
            Gfx.DeleteGameData();
         }
         SP.LEVEL = level;
         SP.WORLD = level / 4;
         Gfx.loadGFX();
         Game.init(50);

         int floorY = LEVELS[level][0] * 32;
         String at = "level " + level;
         assertEquals(at + " start x", LEVELS[level][1] * 32, Player.getX());
         assertEquals(at + " start feet", floorY, Player.getY() + Player.getHeight());
         noNullSlots(at, Game.eBasico);
         noNullSlots(at, Game.eBasico2);
         noNullSlots(at, Game.ePatrulla);
         noNullSlots(at, Game.eObstaculo);
         noNullSlots(at, Game.eSierra);
         noNullSlots(at, Game.eLaser);
         noNullSlots(at, Game.eMina);
         noNullSlots(at, Game.containers);
         noNullSlots(at, Game.eBomba);
         if (LEVELS[level][2] >= 0) {
            assertEquals(at + " bombs", 4, Game.eBomba.length);
            assertEquals(at + " exit x", LEVELS[level][2] * 32, Game.metaX);
            assertEquals(at + " exit y", floorY - 64, Game.metaY);
         } else {
            assertEquals(at + " bombs", 0, Game.eBomba.length);
            Object[] bosses = {Game.littleBad, Game.spider, Game.madTank, Game.bazuka};
            assertNotNull(at + " boss", bosses[level / 4]);
         }

         SP.iState = 50;
         GameHarness.frames(30);
         assertFalse(at + " dead", Player.isDead());
         assertEquals(at + " stands", floorY, Player.getY() + Player.getHeight());
      }
   }

   private static void noNullSlots(String at, Object[] slots) {
      assertNotNull(at, slots);
      for (int i = 0; i < slots.length; i++) {
         assertNotNull(at + " slot " + i + " of " + slots.getClass().getSimpleName(), slots[i]);
      }
   }
}
