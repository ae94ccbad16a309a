package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;

/**
 * Job "Sound": No on the ask-sound screen leaves the menus silent; Options > Sound turns the menu
 * music on and off; Pause > Sound turns the level's music on or off for when the level resumes.
 */
public class SoundTest {

   private static final int OPTIONS = 5, MAIN_MENU = 4, PAUSE = 14, GAME = 50;

   @Test
   public void theSoundSwitchesTurnTheMusicOnAndOff() throws Exception {
      GameHarness.start();
      GameHarness.toMainMenu(); // answers No to the sound
      assertFalse(SndManager.ms_bSound);
      assertEquals("silent menus", -1, playing());

      GameHarness.key(GameHarness.DOWN);
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(OPTIONS, 10000);
      GameHarness.key(GameHarness.FIRE); // Sound: on
      assertEquals(SndManager.MUSIC_MENU, playing());
      GameHarness.key(GameHarness.FIRE); // Sound: off
      assertEquals(-1, playing());
      GameHarness.key(GameHarness.SOFT_RIGHT);
      GameHarness.waitState(MAIN_MENU, 10000);
      assertEquals(-1, playing());

      GameHarness.toLevel(0, 0);
      assertEquals("silent level", -1, playing());
      GameHarness.key(GameHarness.SOFT_RIGHT);
      GameHarness.waitState(PAUSE, 10000);
      GameHarness.key(GameHarness.DOWN);
      GameHarness.key(GameHarness.FIRE); // Sound: on
      assertTrue(SndManager.ms_bSound);
      GameHarness.key(GameHarness.UP);
      GameHarness.key(GameHarness.FIRE); // resume
      GameHarness.waitState(GAME, 10000);
      assertEquals(SndManager.MUSIC_GAMEPLAY, playing());

      GameHarness.key(GameHarness.SOFT_RIGHT);
      GameHarness.waitState(PAUSE, 10000);
      assertEquals("paused", -1, playing());
      GameHarness.key(GameHarness.DOWN);
      GameHarness.key(GameHarness.FIRE); // Sound: off
      GameHarness.key(GameHarness.UP);
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(GAME, 10000);
      assertEquals(-1, playing());
   }

   /** The track whose player is running a few frames on, or -1 when none runs. */
   private static int playing() throws Exception {
      GameHarness.frames(10);
      Player p = SndManager.ms_vMusicPlayer;
      if (p == null || p.getState() != Player.STARTED) {
         return -1;
      }
      Field f = SndManager.class.getDeclaredField("ms_iCurrentMusicClip");
      f.setAccessible(true);
      return ((Byte) f.get(null)).intValue();
   }
}
