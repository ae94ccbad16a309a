package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;

/**
 * Job "save and load": a level completed with its bombs taken is kept in RMS; a restart of the
 * MIDlet (a second JVM on the same record store) finds the language, the character and the bombs,
 * counts them in the total and shows them inactive in the level.
 */
public class SavedDataTest {

   @Test
   public void completedLevelSurvivesARestart() throws Exception {
      File home = new File("target/rms-" + System.nanoTime());
      home.mkdirs();
      GameHarness.start(home);
      GameHarness.toMainMenu();
      GameHarness.toLevel(0, 0);
      GameHarness.press(GameHarness.RIGHT);
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return Game.isInTheGetho;
         }
      }, 60000);
      GameHarness.release(GameHarness.RIGHT);
      GameHarness.frames(60);
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(13, 10000);
      assertEquals(4, Game.total_bombs_deactivated);

      Process child = new ProcessBuilder("java", "-Djava.awt.headless=true", "-cp",
            System.getProperty("java.class.path"), SavedDataTest.class.getName(), home.getPath())
            .redirectErrorStream(true).start();
      BufferedReader out = new BufferedReader(new InputStreamReader(child.getInputStream(), "UTF-8"));
      String line, found = null;
      while ((line = out.readLine()) != null) {
         if (line.startsWith("SAVED ")) {
            found = line;
         }
      }
      assertEquals(0, child.waitFor());
      // language 0, sound asked again, character 0, level 1-1 with 4 bombs, total 4, none shown active
      assertEquals("SAVED 0 2 0 11111 4 0", found);
   }

   /** The restarted MIDlet: prints what it loaded once it reaches its first screen and the level. */
   public static void main(String[] args) {
      GameHarness.start(new File(args[0]));
      GameHarness.waitState(2, 30000);
      String loaded = Define.iLanguage + " " + SP.iState + " " + Game.character_selected + " "
            + Game.map11_bombs_deactivated + " " + Game.total_bombs_deactivated;
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(4, 10000);
      GameHarness.toLevel(0, 0);
      int active = 0;
      for (int i = 0; i < Game.eBomba.length; i++) {
         active += Game.eBomba[i].getState() == 0 ? 1 : 0;
      }
      System.out.println("SAVED " + loaded + " " + active);
      System.exit(0);
   }
}
