package com.renrolia.finalkombat2;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Job "Exit": main menu > Exit (right soft key) > Yes runs the end-ad stand-in, which destroys the
 * MIDlet: MicroEmulator then goes back to its launcher.
 */
public class ExitTest {

   private static final int EXIT = 6;

   @Test
   public void exitYesDestroysTheMidlet() {
      GameHarness.start();
      GameHarness.toMainMenu();
      assertSame(MidletPBSP.vMidletInstance, MIDletBridge.getCurrentMIDlet());
      GameHarness.key(GameHarness.SOFT_RIGHT);
      GameHarness.waitState(EXIT, 10000);
      GameHarness.key(GameHarness.DOWN);
      GameHarness.press(GameHarness.FIRE); // the game loop stops with the MIDlet
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return !(MIDletBridge.getCurrentMIDlet() instanceof MidletPBSP);
         }
      }, 10000);
      assertTrue("end ad", MidletPBSP.isEndInstanceRunning);
   }
}
