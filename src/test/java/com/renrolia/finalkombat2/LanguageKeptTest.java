package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Job "Language": a language chosen in Options > Language is saved and comes back after a restart
 * (a second JVM on the same record store), even on a device whose locale names another one; with
 * nothing saved, the device locale (microedition.locale) picks the language and the picker is
 * skipped.
 */
public class LanguageKeptTest {

   private static final int ASKSOUND = 2, OPTIONS = 5, LANGUAGE = 7;

   @Test
   public void chosenLanguageSurvivesARestartAndTheLocalePreselects() throws Exception {
      File home = new File("target/rms-lang-" + System.nanoTime());
      home.mkdirs();
      GameHarness.start(home);
      GameHarness.toMainMenu();
      GameHarness.key(GameHarness.DOWN);
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(OPTIONS, 10000);
      GameHarness.key(GameHarness.DOWN);
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(LANGUAGE, 10000);
      GameHarness.key(GameHarness.RIGHT); // Spanish
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(OPTIONS, 10000);
      assertEquals(1, Define.iLanguage);

      // saved Spanish wins over a Russian device; a fresh Russian device starts in Russian
      assertEquals("LANG " + ASKSOUND + " 1 " + line("/spanish.txt", 18), restart(home, "ru-RU"));
      File fresh = new File("target/rms-lang-" + System.nanoTime());
      fresh.mkdirs();
      assertEquals("LANG " + ASKSOUND + " 4 " + line("/russian.txt", 18), restart(fresh, "ru-RU"));
   }

   private static String restart(File home, String locale) throws Exception {
      Process child = new ProcessBuilder("java", "-Djava.awt.headless=true", "-Dmicroedition.locale=" + locale,
            "-cp", System.getProperty("java.class.path"), LanguageKeptTest.class.getName(), home.getPath())
            .redirectErrorStream(true).start();
      BufferedReader out = new BufferedReader(new InputStreamReader(child.getInputStream(), "UTF-8"));
      String l, found = null;
      while ((l = out.readLine()) != null) {
         if (l.startsWith("LANG ")) {
            found = l;
         }
      }
      assertEquals(0, child.waitFor());
      return found;
   }

   private static String line(String file, int n) throws Exception {
      BufferedReader in = new BufferedReader(new InputStreamReader(LanguageKeptTest.class.getResourceAsStream(file), "UTF-8"));
      for (int i = 0; i < n; i++) {
         in.readLine();
      }
      return in.readLine();
   }

   /** The restarted MIDlet: prints the first state after the logo, the language and its question. */
   public static void main(String[] args) throws Exception {
      GameHarness.start(new File(args[0]));
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return SP.iState != 0 && !SP.isLoading;
         }
      }, 30000);
      new PrintStream(System.out, true, "UTF-8").println("LANG " + SP.iState + " " + Define.iLanguage + " " + SP.languageArray[18]);
      System.exit(0);
   }
}
