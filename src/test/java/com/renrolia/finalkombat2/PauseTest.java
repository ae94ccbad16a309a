package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Job "pause": the soft key pauses the level (it stands still) and Continue resumes it; the MIDlet
 * hidden by the system opens the pause menu too; Sound switches the sound; Exit asks first (the
 * right soft key stays), then leaves to the phase screen without the level's bombs.
 */
public class PauseTest {

   @Test
   public void pauseResumeHiddenSoundAndLeave() throws Exception {
      GameHarness.start();
      GameHarness.toMainMenu();
      GameHarness.toLevel(0, 0);
      GameHarness.press(GameHarness.RIGHT);
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return Game.numberBombs > 0;
         }
      }, 20000);
      GameHarness.release(GameHarness.RIGHT);
      GameHarness.frames(5);
      int x = Player.getX();
      GameHarness.key(GameHarness.SOFT_RIGHT);
      GameHarness.waitState(14, 10000);
      GameHarness.hold(GameHarness.RIGHT, 20);
      assertEquals("the level stands still", x, Player.getX());
      GameHarness.key(GameHarness.FIRE); // Continue
      GameHarness.waitState(50, 10000);

      MIDletBridge.getMIDletAccess().pauseApp();
      GameHarness.frames(5);
      MIDletBridge.getMIDletAccess().startApp();
      GameHarness.waitState(14, 10000);
      boolean sound = SndManager.ms_bSound;
      GameHarness.key(GameHarness.DOWN);
      GameHarness.key(GameHarness.FIRE);
      assertEquals(!sound, SndManager.ms_bSound);

      GameHarness.key(GameHarness.DOWN);
      GameHarness.key(GameHarness.FIRE); // Exit: the question
      GameHarness.key(GameHarness.SOFT_RIGHT); // no
      assertEquals(14, SP.iState);
      GameHarness.key(GameHarness.FIRE);
      GameHarness.key(GameHarness.SOFT_LEFT); // yes
      GameHarness.waitState(13, 10000);
      assertEquals(0, Game.map11_bombs_deactivated);
      assertEquals(0, Game.bufferBombs);
   }
}
