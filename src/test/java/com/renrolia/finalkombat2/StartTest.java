package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Job "start": the start-ad stand-in lets the MIDlet start, the logo shows and fades in and out,
 * and the state after it (the language picker on a first run) is reached; the next change of
 * state shows the loading clock.
 */
public class StartTest {

   @Test
   public void startsAndLeavesTheLogo() throws Exception {
      GameHarness.start();
      assertTrue(VservManager.startMainApp);
      assertEquals(0, SP.iState);
      // the fade: rising below 1, held at 1, falling below 1; the logo is painted on the white
      boolean rising = false, held = false, falling = false, logo = false;
      while (SP.iState == 0) {
         float a = SP.vMenu.fLevelAlpha;
         rising |= !held && a > 0.05f && a < 0.95f;
         held |= rising && a == 1.0f;
         falling |= held && a > 0.05f && a < 0.95f;
         if (a > 0.5f && SP.iState == 0) {
            BufferedImage s = GameHarness.screen();
            logo |= (s.getRGB(120, 160 - 30) & 0xFFFFFF) != 0xFFFFFF && (s.getRGB(10, 160) & 0xFFFFFF) == 0xFFFFFF;
         }
         Thread.sleep(20);
      }
      assertTrue("fade in " + rising + ", hold " + held + ", fade out " + falling, rising && held && falling);
      assertTrue("the logo is not painted", logo);
      GameHarness.waitState(7, 30000);
      assertEquals(0, SP.iLastState);

      // the language picker confirmed: the clock (4 frames of clock.png) turns at the centre
      // while the next state loads
      Image clock = Image.createImage("/clock.png");
      int[] frames = new int[32 * 128];
      clock.getRGB(frames, 0, 32, 0, 0, 32, 128);
      GameHarness.press(GameHarness.FIRE);
      int best = 0;
      while (SP.iState != 2 || SP.isClockRunning || SP.isLoading) {
         if (SP.isClockRunning) {
            best = Math.max(best, clockMatch(GameHarness.screen(), frames));
         }
         Thread.sleep(2);
      }
      GameHarness.release(GameHarness.FIRE);
      assertTrue("clock not shown, best match " + best + "%", best >= 90);
   }

   /** Percentage of the clock's opaque pixels that the screen shows, for the best frame. */
   private static int clockMatch(BufferedImage s, int[] frames) {
      int best = 0;
      for (int f = 0; f < 4; f++) {
         int opaque = 0, same = 0;
         for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
               int p = frames[(f * 32 + y) * 32 + x];
               if ((p >>> 24) == 0xFF) {
                  opaque++;
                  same += (s.getRGB(104 + x, 144 + y) & 0xFFFFFF) == (p & 0xFFFFFF) ? 1 : 0;
               }
            }
         }
         best = Math.max(best, same * 100 / opaque);
      }
      return best;
   }
}
