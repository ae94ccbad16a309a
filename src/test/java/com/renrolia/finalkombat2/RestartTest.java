package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;

/**
 * Job "save and load", beyond SavedDataTest: Hal, the online registration, the bombs of every level
 * (each stored in its own place), the four bosses beaten and the ending seen survive a restart of
 * the MIDlet; after it the online offer is not made again and the bonus map opens its phases at
 * once.
 */
public class RestartTest {

   private static final int[] BOMBS = {11111, 10001, 10110, 11101, 11100, 10010, 10100, 11000, 10011, 11010, 11001, 10111};

   @Test
   public void progressSurvivesARestart() throws Exception {
      File home = new File("target/rms-" + System.nanoTime());
      home.mkdirs();
      GameHarness.start(home);
      GameHarness.toMainMenu();
      SP.info_sended = 2; // registered online (OnlineRegistrationTest)
      setBombs();
      GameHarness.cheatBombs();
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(10, 10000);
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(11, 10000);
      GameHarness.touch(120, 224); // Hal
      GameHarness.waitState(12, 10000);
      // each boss level ended the way its boss's death ends it; the last one completes the game,
      // and the MIDlet is restarted from the main menu the ending leads to
      int[] maps = {3, 0, 1, 2};
      for (int k = 0; k < maps.length; k++) {
         for (int i = 0; i < 3; i++) {
            GameHarness.key(GameHarness.LEFT);
         }
         for (int i = 0; i < maps[k]; i++) {
            GameHarness.key(GameHarness.RIGHT);
         }
         GameHarness.key(GameHarness.FIRE);
         GameHarness.waitState(13, 10000);
         GameHarness.key(GameHarness.DOWN);
         GameHarness.key(GameHarness.DOWN);
         GameHarness.key(GameHarness.DOWN);
         GameHarness.key(GameHarness.FIRE);
         GameHarness.waitState(50, 20000);
         Game.isInTheGetho = true;
         GameHarness.frames(60);
         GameHarness.key(GameHarness.FIRE);
         if (k < 3) {
            GameHarness.waitState(12, 10000);
         }
      }
      GameHarness.waitState(15, 10000);
      GameHarness.touch(120, 160);
      GameHarness.waitState(4, 10000);

      Process child = new ProcessBuilder("java", "-Djava.awt.headless=true", "-cp",
            System.getProperty("java.class.path"), RestartTest.class.getName(), home.getPath())
            .redirectErrorStream(true).start();
      BufferedReader out = new BufferedReader(new InputStreamReader(child.getInputStream(), "UTF-8"));
      String line, found = null;
      while ((line = out.readLine()) != null) {
         if (line.startsWith("SAVED ")) {
            found = line;
         }
      }
      assertEquals(0, child.waitFor());
      StringBuilder bombs = new StringBuilder();
      for (int i = 0; i < BOMBS.length; i++) {
         bombs.append(' ').append(BOMBS[i]);
      }
      // Hal, registered, bosses, ending seen, bonus boss, 12 levels, their 24 bombs; then the main
      // menu after the sound question (no online offer) and the bonus map's phase screen
      assertEquals("SAVED 1 2 1111 1 1" + bombs + " 24 4 13", found);
   }

   private static void setBombs() {
      Game.map11_bombs_deactivated = BOMBS[0];
      Game.map12_bombs_deactivated = BOMBS[1];
      Game.map13_bombs_deactivated = BOMBS[2];
      Game.map21_bombs_deactivated = BOMBS[3];
      Game.map22_bombs_deactivated = BOMBS[4];
      Game.map23_bombs_deactivated = BOMBS[5];
      Game.map31_bombs_deactivated = BOMBS[6];
      Game.map32_bombs_deactivated = BOMBS[7];
      Game.map33_bombs_deactivated = BOMBS[8];
      Game.mapbonus1_bombs_deactivated = BOMBS[9];
      Game.mapbonus2_bombs_deactivated = BOMBS[10];
      Game.mapbonus3_bombs_deactivated = BOMBS[11];
   }

   /** The restarted MIDlet: prints what it loaded, then plays on to the bonus map. */
   public static void main(String[] args) {
      GameHarness.start(new File(args[0]));
      GameHarness.waitState(2, 30000);
      StringBuilder s = new StringBuilder("SAVED " + Game.character_selected + " " + SP.info_sended + " "
            + Game.boss_list + " " + Game.msg_game_completed_showed + " " + JavaMenu.bonus_boss_defeated);
      int[] bombs = {Game.map11_bombs_deactivated, Game.map12_bombs_deactivated, Game.map13_bombs_deactivated,
         Game.map21_bombs_deactivated, Game.map22_bombs_deactivated, Game.map23_bombs_deactivated,
         Game.map31_bombs_deactivated, Game.map32_bombs_deactivated, Game.map33_bombs_deactivated,
         Game.mapbonus1_bombs_deactivated, Game.mapbonus2_bombs_deactivated, Game.mapbonus3_bombs_deactivated};
      for (int i = 0; i < bombs.length; i++) {
         s.append(' ').append(bombs[i]);
      }
      s.append(' ').append(Game.total_bombs_deactivated);
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return SP.iState != 2 && !SP.isLoading && !SP.isClockRunning;
         }
      }, 10000);
      s.append(' ').append(SP.iState);
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(10, 10000);
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(11, 10000);
      GameHarness.touch(120, 224);
      GameHarness.waitState(12, 10000);
      for (int i = 0; i < 3; i++) {
         GameHarness.key(GameHarness.RIGHT);
      }
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return SP.iState != 12 && !SP.isLoading && !SP.isClockRunning;
         }
      }, 10000);
      s.append(' ').append(SP.iState);
      System.out.println(s);
      System.exit(0);
   }
}
