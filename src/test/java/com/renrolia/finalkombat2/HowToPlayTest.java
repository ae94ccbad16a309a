package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * Job "How to play": the screen lays out the touch version of the text (this device has a touch
 * screen) in pages; Right or Fire and a tap on the right side turn forward, Left and a tap on the
 * left side turn back; the right soft key goes back to the main menu and the next visit starts on
 * the first page.
 */
public class HowToPlayTest {

   private static final int MAIN_MENU = 4, HOWTOPLAY = 9;

   @Test
   public void pagesTurnAndGoBack() throws Exception {
      GameHarness.start();
      GameHarness.toMainMenu();
      open();
      assertTrue("fewer than three pages", FntManager.getTotalPages() >= 2);
      Field f = FntManager.class.getDeclaredField("ms_zDrawRectFontStr");
      f.setAccessible(true);
      String[] lines = (String[]) f.get(null);
      for (int i = 0; lines[i] != null; i++) {
         assertTrue("line " + i + " is not from the touch text: " + lines[i], SP.languageArray[26].indexOf(lines[i].trim()) >= 0);
      }

      GameHarness.key(GameHarness.RIGHT);
      assertEquals(1, FntManager.getCurrentPage());
      GameHarness.key(GameHarness.FIRE);
      assertEquals(2, FntManager.getCurrentPage());
      GameHarness.key(GameHarness.LEFT);
      assertEquals(1, FntManager.getCurrentPage());
      GameHarness.touch(220, 160);
      assertEquals(2, FntManager.getCurrentPage());
      GameHarness.touch(20, 160);
      assertEquals(1, FntManager.getCurrentPage());

      GameHarness.key(GameHarness.SOFT_RIGHT);
      GameHarness.waitState(MAIN_MENU, 10000);
      open();
      assertEquals(0, FntManager.getCurrentPage());

      // a text that fills the 50 lines: its last page still draws the soft key after the text
      GameHarness.key(GameHarness.SOFT_RIGHT);
      GameHarness.waitState(MAIN_MENU, 10000);
      StringBuffer text = new StringBuffer();
      for (int i = 0; i < 200; i++) {
         text.append("Deactivate the bombs. ");
      }
      SP.languageArray[26] = text.toString();
      open();
      final int softKey = GameHarness.screen().getRGB(230, 310);
      for (int i = 0; i < 20 && FntManager.getCurrentPage() < FntManager.getTotalPages(); i++) {
         GameHarness.key(GameHarness.RIGHT);
      }
      assertEquals(8, FntManager.getTotalPages());
      assertTrue("the last page is cut short", GameHarness.shows(new GameHarness.Condition() {
         public boolean holds() {
            return GameHarness.screen().getRGB(230, 310) == softKey;
         }
      }));
   }

   private static void open() {
      GameHarness.key(GameHarness.DOWN);
      GameHarness.key(GameHarness.DOWN);
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(HOWTOPLAY, 10000);
      GameHarness.frames(3);
   }
}
