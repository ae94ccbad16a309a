package com.renrolia.finalkombat2;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.BindException;

import com.sun.net.httpserver.HttpServer;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

import renrolia.online.score.server.ScoreServer;

/**
 * Starts the MIDlet in MicroEmulator (headless, 240x320) in this JVM and drives it as a player:
 * keys, pointer, waiting on game frames. One game per JVM (surefire forks per test class).
 */
public final class GameHarness {

   public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

   /** Starts the game with RMS kept in memory. */
   public static void start() {
      start(null);
   }

   /** Starts the game; with a folder, RMS is kept in files under it (so a restart finds it). */
   public static void start(File rmsHome) {
      if (rmsHome != null) {
         System.setProperty("user.home", rmsHome.getAbsolutePath());
      }
      String jad = new File("src/main/resources/game.jad").getAbsolutePath();
      Headless.main(new String[]{"--resizableDevice", "240", "320", "--rms", rmsHome != null ? "file" : "memory",
            "--appclassloader", "system", "--logCallLocation", "false",
            "com.renrolia.finalkombat2.MidletPBSP", "--propertiesjad", jad});
      waitFor(new Condition() {
         public boolean holds() {
            return SP.vSP != null && SP.iFrame > 0;
         }
      }, 10000);
   }

   public interface Condition {
      boolean holds();
   }

   /** From the start to the main menu: English (first run), sound off, online declined. */
   public static void toMainMenu() {
      waitFor(new Condition() {
         public boolean holds() {
            return (SP.iState == 7 || SP.iState == 2) && !SP.isLoading && !SP.isClockRunning;
         }
      }, 30000);
      if (SP.iState == 7) {
         key(FIRE);
         waitState(2, 10000);
      }
      key(FIRE);
      while (SP.iState != 4) {
         key(SOFT_RIGHT);
      }
      waitState(4, 10000);
   }

   /** From the main menu: Play, continue (or the new game of a first run), the first character,
    * map m and its unlocked row p: the level. */
   public static void toLevel(int m, int p) {
      key(FIRE);
      waitState(10, 10000);
      key(FIRE);
      waitState(11, 10000);
      if (SP.TouchDevice) {
         touch(120, 96);
      } else {
         key(FIRE);
      }
      waitState(12, 10000);
      for (int i = 0; i < m; i++) {
         key(RIGHT);
      }
      key(FIRE);
      waitState(13, 10000);
      for (int i = 0; i < p; i++) {
         key(DOWN);
      }
      key(FIRE);
      waitState(50, 20000);
   }

   /** From the main menu: the About cheat Right, Left, Right, Left, Right, Up (999 bombs), and back. */
   public static void cheatBombs() {
      cheats(false);
   }

   /** From the main menu: the About cheats (999 bombs, then Down for god mode if asked), and back. */
   public static void cheats(boolean god) {
      key(DOWN);
      key(DOWN);
      key(DOWN);
      key(FIRE);
      waitState(8, 10000);
      int[] keys = {RIGHT, LEFT, RIGHT, LEFT, RIGHT, UP};
      for (int i = 0; i < keys.length; i++) {
         key(keys[i]);
      }
      if (god) {
         key(DOWN);
      }
      key(SOFT_RIGHT);
      waitState(4, 10000);
   }

   /** From the start to the main menu, registered online with the score server stand-in (the
    * bonus map opens): English, sound off, accept. */
   public static void toMainMenuRegistered() throws Exception {
      waitState(7, 30000);
      key(FIRE);
      waitState(2, 10000);
      key(FIRE);
      waitState(3, 10000);
      HttpServer server = startScoreServer();
      try {
         key(SOFT_LEFT);
         waitFor(new Condition() {
            public boolean holds() {
               return SP.iStateConnect == SP.STATE_RESOLVED;
            }
         }, 25000);
         key(SOFT_LEFT);
         waitState(4, 10000);
      } finally {
         server.stop(0);
      }
   }

   /** The score server stand-in on its port; another test's may hold it for a moment. */
   public static HttpServer startScoreServer() throws Exception {
      for (int i = 0; ; i++) {
         try {
            return ScoreServer.start(18080);
         } catch (BindException e) {
            if (i == 60) {
               throw e;
            }
            Thread.sleep(1000);
         }
      }
   }

   /** In a level: walks (holding Left or Right) until the player's x reaches x. */
   public static void walkTo(final int x) {
      final boolean right = x > Player.getX();
      press(right ? RIGHT : LEFT);
      waitFor(new Condition() {
         public boolean holds() {
            return right ? Player.getX() >= x : Player.getX() <= x;
         }
      }, 30000);
      release(right ? RIGHT : LEFT);
   }

   /** In a level: pause, Exit, confirm; back on the phase screen. */
   public static void leaveLevel() {
      key(SOFT_RIGHT);
      waitState(14, 10000);
      key(DOWN);
      key(DOWN);
      key(FIRE);
      key(SOFT_LEFT);
      waitState(13, 10000);
   }

   /** Waits until the condition holds; fails after ms. */
   public static void waitFor(Condition c, long ms) {
      long end = System.currentTimeMillis() + ms;
      while (!c.holds()) {
         if (System.currentTimeMillis() > end) {
            throw new AssertionError("timed out after " + ms + " ms (state " + SP.iState + ")");
         }
         sleep(10);
      }
   }

   public static void waitState(final int state, long ms) {
      waitFor(new Condition() {
         public boolean holds() {
            return SP.iState == state && !SP.isLoading && !SP.isClockRunning;
         }
      }, ms);
   }

   /** Waits n iterations of the game loop. */
   public static void frames(int n) {
      final int target = SP.iFrame + n;
      waitFor(new Condition() {
         public boolean holds() {
            return SP.iFrame >= target;
         }
      }, 20000L + n * 200L);
   }

   private static DisplayAccess display() {
      return MIDletBridge.getMIDletAccess().getDisplayAccess();
   }

   private static void ready() {
      waitFor(new Condition() {
         public boolean holds() {
            return !SP.isLoading && !SP.isClockRunning;
         }
      }, 20000);
   }

   public static void press(int code) {
      ready();
      display().keyPressed(code);
   }

   public static void release(int code) {
      display().keyReleased(code);
   }

   /** A key pressed for a few frames, then released. */
   public static void key(int code) {
      press(code);
      frames(3);
      release(code);
      frames(3);
   }

   /** Holds a key for n frames. */
   public static void hold(int code, int n) {
      press(code);
      frames(n);
      release(code);
      frames(2);
   }

   /** A finger down and up at x,y. */
   public static void touch(int x, int y) {
      ready();
      display().pointerPressed(x, y);
      frames(3);
      display().pointerReleased(x, y);
      frames(3);
   }

   /** Whether the display shows what c looks for, within 5 s: the game paints straight into the
    * display, so a single read can catch a frame halfway through its paint. */
   public static boolean shows(Condition c) {
      long end = System.currentTimeMillis() + 5000;
      while (!c.holds()) {
         if (System.currentTimeMillis() > end) {
            return false;
         }
         sleep(10);
      }
      return true;
   }

   /** What the display shows now. */
   public static BufferedImage screen() {
      return (BufferedImage) ((J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage()).getImage();
   }

   private static void sleep(long ms) {
      try {
         Thread.sleep(ms);
      } catch (InterruptedException e) {
         throw new RuntimeException(e);
      }
   }
}
