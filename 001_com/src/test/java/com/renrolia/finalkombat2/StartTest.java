package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job "start": the start-ad stand-in lets the MIDlet start, the logo shows, and the state after
 * it (the language picker on a first run) is reached behind the loading clock.
 */
public class StartTest {

   @Test
   public void startsAndLeavesTheLogo() {
      GameHarness.start();
      assertTrue(VservManager.startMainApp);
      assertEquals(0, SP.iState);
      GameHarness.waitState(7, 30000);
      assertEquals(0, SP.iLastState);
   }
}
