package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Job "Language": on the first run the Language screen comes up in English; each language it
 * offers, stepped to with Right, loads its text file and the screen is drawn with that
 * language's texts and fonts (the graphic fonts for English, Spanish and Portuguese, the system
 * font for the others). Fire keeps the choice.
 */
public class LanguageScreenTest {

   private static final int ASKSOUND = 2, LANGUAGE = 7;

   @Test
   public void switchingTheLanguageChangesTheDrawnTexts() throws Exception {
      GameHarness.start();
      GameHarness.waitState(LANGUAGE, 30000);
      assertEquals(0, Define.iLanguage);
      boolean[] seen = new boolean[6];
      boolean[] english = null;
      for (int i = 0; i < 7 && !seen[Define.iLanguage]; i++) {
         int lang = Define.iLanguage;
         seen[lang] = true;
         for (int t = 3; t <= 41; t++) {
            assertNotNull("language " + lang + " text " + t, SP.languageArray[t]);
         }
         assertEquals("language " + lang + " last line", "@", SP.languageArray[42]);
         boolean[] header = headerText(lang);
         if (english == null) {
            english = header;
         } else {
            assertFalse("language " + lang + " draws the English header", Arrays.equals(english, header));
         }
         GameHarness.key(GameHarness.RIGHT);
      }
      assertTrue("English, Spanish and Portuguese are always offered", seen[0] && seen[1] && seen[2]);

      GameHarness.key(GameHarness.RIGHT); // Spanish
      String[] spanish = SP.languageArray;
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(ASKSOUND, 10000);
      assertEquals(1, Define.iLanguage);
      assertEquals(Arrays.asList(spanish), Arrays.asList(SP.languageArray));
   }

   /** Paints the Language screen and returns which pixels of the header band are not its blue;
    *  the text on it must be there, in the fonts' white (the system font smooths its edges). */
   private static boolean[] headerText(int lang) {
      GameHarness.frames(2);
      Image img = Image.createImage(240, 320);
      SP.vMenu.draw(img.getGraphics(), LANGUAGE);
      int[] px = new int[240 * 32];
      img.getRGB(px, 0, 240, 0, 17, 240, 32);
      boolean[] text = new boolean[px.length];
      int light = 0;
      for (int i = 0; i < px.length; i++) {
         text[i] = (px[i] & 0xFFFFFF) != 0x00517C;
         if ((px[i] & 0x808080) == 0x808080) {
            light++;
         }
      }
      assertTrue("language " + lang + ": no header text drawn", light > 10);
      return text;
   }
}
