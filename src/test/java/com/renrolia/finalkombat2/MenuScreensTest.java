package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.sound.midi.MidiSystem;

import org.junit.Test;

/**
 * Job "images and music": every menu state is entered through the game, first run, as a player
 * does, and then painted with the game's own draw (SP.paint swallows its exceptions, so the
 * draw is called here on an off-screen image where a missing image throws). The music of the
 * menus and of the level must be playing, from a readable MIDI track.
 */
public class MenuScreensTest {

   private static final int LOGO = 0, ASKSOUND = 2, API_ONLINE = 3, MAIN_MENU = 4, OPTIONS = 5, EXIT = 6,
         LANGUAGE = 7, ABOUT = 8, HOWTOPLAY = 9, CONTINUE = 10, CHARACTER_SELECTION = 11,
         MAP_SELECTION = 12, PHASE_SELECTION = 13, PAUSE = 14, GAME = 50;

   @Test
   public void everyMenuStateOpensAndPaints() throws Exception {
      GameHarness.start();
      paints(LOGO); // the logo fades for five seconds
      // no saved data: the logo is followed by the language picker
      GameHarness.waitState(LANGUAGE, 30000);
      paints(LANGUAGE);
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(ASKSOUND, 10000);
      paints(ASKSOUND);
      assertNotNull("the loading clock /clock.png", staticField(SP.class, "vClock"));
      GameHarness.key(GameHarness.DOWN);
      GameHarness.key(GameHarness.FIRE); // sound on
      GameHarness.waitState(API_ONLINE, 10000);
      paints(API_ONLINE);
      // the online offer takes the soft keys once its text is shown; the right one declines
      for (int i = 0; i < 100 && SP.iState == API_ONLINE; i++) {
         GameHarness.key(GameHarness.SOFT_RIGHT);
      }
      GameHarness.waitState(MAIN_MENU, 10000);
      paints(MAIN_MENU);
      musicPlays(SndManager.MUSIC_MENU);

      // main menu rows 1..3 and back with the right soft key
      int[] rows = {OPTIONS, HOWTOPLAY, ABOUT};
      for (int r = 0; r < rows.length; r++) {
         for (int d = 0; d <= r; d++) {
            GameHarness.key(GameHarness.DOWN);
         }
         GameHarness.key(GameHarness.FIRE);
         GameHarness.waitState(rows[r], 10000);
         paints(rows[r]);
         GameHarness.key(GameHarness.SOFT_RIGHT);
         GameHarness.waitState(MAIN_MENU, 10000);
      }
      GameHarness.key(GameHarness.SOFT_RIGHT);
      GameHarness.waitState(EXIT, 10000);
      paints(EXIT);
      GameHarness.key(GameHarness.FIRE); // row 0: stay
      GameHarness.waitState(MAIN_MENU, 10000);

      GameHarness.key(GameHarness.FIRE); // row 0: play
      GameHarness.waitState(CONTINUE, 10000);
      paints(CONTINUE);
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(CHARACTER_SELECTION, 10000);
      paints(CHARACTER_SELECTION);
      if (SP.TouchDevice) {
         GameHarness.touch(120, 96); // the upper character
      } else {
         GameHarness.key(GameHarness.FIRE);
      }
      GameHarness.waitState(MAP_SELECTION, 10000);
      paints(MAP_SELECTION);
      GameHarness.key(GameHarness.FIRE); // map 1
      GameHarness.waitState(PHASE_SELECTION, 10000);
      paints(PHASE_SELECTION);
      GameHarness.key(GameHarness.FIRE); // phase 1
      GameHarness.waitState(GAME, 30000);
      GameHarness.frames(10);
      musicPlays(SndManager.MUSIC_GAMEPLAY);
      for (int i = 0; i < Gfx.tile.length; i++) {
         assertNotNull("tile " + (i + 1) + " of /tiles1.png", Gfx.tile[i]);
      }
      paints(GAME);

      GameHarness.key(GameHarness.SOFT_RIGHT);
      GameHarness.waitState(PAUSE, 10000);
      paints(PAUSE);
   }

   /** Draws the state with the game's own draw on a 240x320 image: it must throw nothing and
    *  cover the screen. */
   private static void paints(int state) throws Exception {
      assertEquals(state, SP.iState);
      GameHarness.frames(2);
      Image img = Image.createImage(240, 320);
      Graphics g = img.getGraphics();
      g.setColor(0x123456);
      g.fillRect(0, 0, 240, 320);
      try {
         if (state == GAME) {
            Game.draw(g, state);
         } else {
            SP.vMenu.draw(g, state);
         }
      } catch (RuntimeException e) {
         throw new AssertionError("state " + state + " does not paint: " + e, e);
      }
      int[] px = new int[240 * 320];
      img.getRGB(px, 0, 240, 0, 0, 240, 320);
      int drawn = 0;
      for (int i = 0; i < px.length; i++) {
         if ((px[i] & 0xFFFFFF) != 0x123456) {
            drawn++;
         }
      }
      assertTrue("state " + state + " paints nothing", drawn > 240 * 320 / 4);
      if (state == MAP_SELECTION || state == PHASE_SELECTION) {
         // these two draws swallow their own exceptions; the right soft key is drawn last
         Image sk = (Image) staticField(JavaMenu.class, "sk_right");
         int[] corner = new int[1];
         sk.getRGB(corner, 0, 1, sk.getWidth() - 1, sk.getHeight() - 1, 1, 1);
         assertEquals("state " + state + " stops before its last image", corner[0] & 0xFFFFFF, px[px.length - 1] & 0xFFFFFF);
      }
   }

   private static Object staticField(Class c, String name) throws Exception {
      Field f = c.getDeclaredField(name);
      f.setAccessible(true);
      return f.get(null);
   }

   /** The track of the current state is the one that was opened, and its player runs. */
   private static void musicPlays(int track) throws Exception {
      GameHarness.frames(5);
      assertEquals(track, ((Byte) staticField(SndManager.class, "ms_iCurrentMusicClip")).intValue());
      assertNotNull("no player for " + SndManager.MUSIC_FILES[track], SndManager.ms_vMusicPlayer);
      assertEquals(SndManager.MUSIC_FILES[track], Player.STARTED, SndManager.ms_vMusicPlayer.getState());
      // with no sound device the player never reads its stream, so the track is read here
      InputStream in = MidletPBSP.ms_vMain.getClass().getResourceAsStream(SndManager.MUSIC_FILES[track]);
      assertNotNull(SndManager.MUSIC_FILES[track], in);
      assertTrue(SndManager.MUSIC_FILES[track], MidiSystem.getSequence(in).getTickLength() > 0);
   }
}
