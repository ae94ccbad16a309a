package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Job "play a level": level 1-1 from the phase screen. With the keys the player walks, the camera
 * follows, he jumps and lands on the floor tiles, crouches, throws the fist-fist-kick combo and an
 * air kick, and a jump with Right held lands him on a platform that carries him. The HUD paints
 * the life bar and the bomb counter, and on this touch device the pad walks and jumps, the fist
 * button punches and, held, charges the big fist. (The magic needs a full bar, which only hits
 * fill: EnemiesTest casts it.)
 */
public class PlayLevelTest {

   private static final int FLOOR = 896, PLATFORM = 832;

   @Test
   public void keysAndTouchMoveFightAndTheHudShows() {
      GameHarness.start();
      GameHarness.toMainMenu();
      GameHarness.toLevel(0, 0);
      assertEquals(FLOOR, feet());

      // walk: 5 px a frame, the camera comes along
      int x = Player.getX(), camera = Game.getScrollX();
      GameHarness.hold(GameHarness.RIGHT, 20);
      assertTrue("walked", Player.getX() >= x + 80);
      assertTrue("camera followed", Game.getScrollX() >= camera + 60);
      assertEquals(FLOOR, feet());

      // jump: up about 90 px, down onto the floor tiles
      GameHarness.press(GameHarness.UP);
      waitUntil(new GameHarness.Condition() {
         public boolean holds() {
            return feet() < FLOOR - 80;
         }
      });
      GameHarness.release(GameHarness.UP);
      waitLanded(FLOOR);

      // crouch: half the height, the feet stay
      waitAnimation(Player.IDLE);
      GameHarness.press(GameHarness.DOWN);
      GameHarness.frames(3);
      assertEquals(27, Player.getHeight());
      assertEquals(Player.CROUCH, Player.getAnimation());
      assertEquals(FLOOR, feet());
      GameHarness.release(GameHarness.DOWN);

      // fire, fire, fire: fist, fist, kick (the first one stands him up)
      hit(GameHarness.FIRE, Player.FIST1);
      assertEquals(54, Player.getHeight());
      hit(GameHarness.FIRE, Player.FIST2);
      hit(GameHarness.FIRE, Player.PATADA);

      // fire in the air: the air kick
      waitAnimation(Player.IDLE);
      GameHarness.press(GameHarness.UP);
      waitUntil(new GameHarness.Condition() {
         public boolean holds() {
            return Player.isPlayerJumping();
         }
      });
      GameHarness.release(GameHarness.UP);
      hit(GameHarness.FIRE, Player.PATADA_AEREA);
      waitLanded(FLOOR);

      // the platform of columns 18-21 (x 576-703): jumped onto with Right held, it carries him
      GameHarness.press(GameHarness.RIGHT);
      waitUntil(new GameHarness.Condition() {
         public boolean holds() {
            return Player.getX() >= 550;
         }
      });
      GameHarness.press(GameHarness.UP);
      GameHarness.frames(2);
      GameHarness.release(GameHarness.UP);
      waitLanded(PLATFORM);
      GameHarness.release(GameHarness.RIGHT);
      GameHarness.frames(10);
      assertEquals("stands on the platform", PLATFORM, feet());

      // HUD: the life bar (red, in its frame at 10,10) and the bomb counter right-aligned at 230,
      // its first slot lit by the bomb passed at x 384 (slots 24 px apart, 20x20, from y 33)
      assertEquals(1, Game.numberBombs);
      final int slot = 230 - Gfx.hudCountBombs.getWidth() + 4 + 10;
      assertTrue("life bar, slot 1 lit, slot 2 empty", GameHarness.shows(new GameHarness.Condition() {
         public boolean holds() {
            BufferedImage hud = GameHarness.screen();
            return (hud.getRGB(50, 14) & 0xFFFFFF) == 0xFF0000 && (hud.getRGB(slot, 43) & 0xFFFFFF) == 0xD02020
                  && (hud.getRGB(slot + 24, 43) & 0xFFFFFF) != 0xD02020;
         }
      }));

      // touch: back down on the floor, the pad (centre 80,248) pressed right walks
      assertTrue(SP.TouchDevice);
      GameHarness.press(GameHarness.LEFT);
      waitUntil(new GameHarness.Condition() {
         public boolean holds() {
            return feet() == FLOOR && Player.getX() < 540;
         }
      });
      GameHarness.release(GameHarness.LEFT);
      waitAnimation(Player.IDLE);
      x = Player.getX();
      pointer(120, 248, 10);
      assertTrue("the pad walks", Player.getX() >= x + 30);
      waitAnimation(Player.IDLE);
      assertEquals(FLOOR, feet());

      // the jump button (left of the fist button) jumps
      display().pointerPressed(168, 296);
      waitUntil(new GameHarness.Condition() {
         public boolean holds() {
            return feet() < FLOOR - 60;
         }
      });
      display().pointerReleased(168, 296);
      waitLanded(FLOOR);
      waitAnimation(Player.IDLE);

      // the fist button (bottom right) punches, and held charges and throws the big fist
      display().pointerPressed(216, 296);
      waitAnimation(Player.FIST1);
      waitAnimation(Player.CHARGING_BIG_FIST);
      display().pointerReleased(216, 296);
      waitAnimation(Player.BIG_FIST);
      waitAnimation(Player.IDLE);
   }

   private static int feet() {
      return Player.getY() + Player.getHeight();
   }

   /** Presses the key until the player shows the animation, then lets it go. */
   private static void hit(int key, int animation) {
      GameHarness.press(key);
      waitAnimation(animation);
      GameHarness.release(key);
      waitAnimation(Player.IDLE);
   }

   /** A finger on x,y for n frames, then lifted. */
   private static void pointer(int x, int y, int n) {
      display().pointerPressed(x, y);
      GameHarness.frames(n);
      display().pointerReleased(x, y);
      GameHarness.frames(2);
   }

   private static org.microemu.DisplayAccess display() {
      return org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess();
   }

   private static void waitAnimation(final int animation) {
      waitUntil(new GameHarness.Condition() {
         public boolean holds() {
            return Player.getAnimation() == animation;
         }
      });
   }

   private static void waitLanded(final int feet) {
      waitUntil(new GameHarness.Condition() {
         public boolean holds() {
            return !Player.isPlayerJumping() && feet() == feet;
         }
      });
   }

   private static void waitUntil(GameHarness.Condition c) {
      GameHarness.waitFor(c, 5000);
   }
}
