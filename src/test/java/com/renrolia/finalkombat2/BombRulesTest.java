package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The bomb rules the progress rests on, through the game's screens: a level's stored value 1abcd
 * counts its 1 digits (0 counts none) and the total adds them over the 12 levels plus the About
 * cheat's 999; each phase row opens at its map's threshold (map 0: 0/2/5/6, map 1: 9/12/15/16,
 * map 2: 20/24/29/35, bonus: 0/15/29/33) and not one bomb below it; and a level loads with the
 * bombs of its own stored digits already deactivated, digit a being bomb 0.
 */
public class BombRulesTest {

   private static final int[][] THRESHOLDS = {{0, 2, 5, 6}, {9, 12, 15, 16}, {20, 24, 29, 35}, {0, 15, 29, 33}};

   @Test
   public void digitsTotalThresholdsAndBombsOfALevel() {
      GameHarness.start();
      GameHarness.toMainMenu();
      // stored progress, as a previous game left it
      Game.map12_bombs_deactivated = 11111;
      Game.map13_bombs_deactivated = 10001;
      Game.map21_bombs_deactivated = 10110;
      Game.map22_bombs_deactivated = 11101;
      Game.map31_bombs_deactivated = 11100;
      Game.map32_bombs_deactivated = 10010;
      Game.mapbonus1_bombs_deactivated = 10100;
      Game.mapbonus3_bombs_deactivated = 10011;
      SP.info_sended = 2;
      GameHarness.cheatBombs();
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(10, 10000);
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(11, 10000);
      GameHarness.touch(120, 96); // the character is saved: the total is counted
      GameHarness.waitState(12, 10000);
      assertEquals("4+1+2+3+2+1+1+2 bombs and the cheat", 16 + 999, Game.total_bombs_deactivated);

      for (int m = 0; m < 4; m++) {
         Game.total_bombs_deactivated = 0;
         phaseScreen(m);
         for (int r = 0; r < 4; r++) {
            int t = THRESHOLDS[m][r];
            if (t == 0) {
               assertEquals("map " + m + " with no bombs", r + 1, JavaMenu.activePhases);
            } else {
               assertEquals("map " + m + " with " + (t - 1) + " bombs", r, unlockedRows(t - 1));
               assertEquals("map " + m + " with " + t + " bombs", r + 1, unlockedRows(t));
            }
         }
         GameHarness.key(GameHarness.SOFT_RIGHT);
         GameHarness.waitState(12, 10000);
      }

      // level 2-2 (stored 11101) and bonus 3 (stored 10011): 0 = still to take, 1 = deactivated
      Game.total_bombs_deactivated = 16 + 999;
      phaseScreen(1);
      bombsOfRow(1, 5, new int[]{1, 1, 0, 1}, 3);
      GameHarness.key(GameHarness.SOFT_RIGHT);
      GameHarness.waitState(12, 10000);
      phaseScreen(3);
      bombsOfRow(2, 14, new int[]{0, 0, 1, 1}, 2);
   }

   /** From the map screen: map m chosen, on its phase screen. */
   private static void phaseScreen(int m) {
      for (int i = 0; i < 3; i++) {
         GameHarness.key(GameHarness.LEFT);
      }
      for (int i = 0; i < m; i++) {
         GameHarness.key(GameHarness.RIGHT);
      }
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(13, 10000);
   }

   /** Reopens the phase screen of the map (the map screen keeps it chosen) with that total. */
   private static int unlockedRows(int total) {
      Game.total_bombs_deactivated = total;
      GameHarness.key(GameHarness.SOFT_RIGHT);
      GameHarness.waitState(12, 10000);
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(13, 10000);
      return JavaMenu.activePhases;
   }

   private static void bombsOfRow(int row, int level, int[] states, int taken) {
      for (int i = 0; i < row; i++) {
         GameHarness.key(GameHarness.DOWN);
      }
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(50, 20000);
      assertEquals(level, SP.LEVEL);
      assertEquals("level " + level + " bombs", states.length, Game.eBomba.length);
      for (int i = 0; i < states.length; i++) {
         assertEquals("level " + level + " bomb " + i, states[i], Game.eBomba[i].getState());
      }
      assertEquals("level " + level + " HUD count", taken, Game.numberBombs);
      GameHarness.leaveLevel();
   }
}
