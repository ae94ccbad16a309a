package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renrolia.finalkombat2.enemigos.Basico2;
import com.renrolia.finalkombat2.enemigos.Obstaculo;
import com.renrolia.finalkombat2.trampas.Patrulla;

import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Job "enemies", in level 3-1 (opened with the About cheat): the first car sinks under the player
 * who jumps on it and carries him; the police patrols, aims and shoots (5 a shot); the shooting
 * enemy's bullets take 20 and it falls to fists, kick and a big fist. The hits fill the magic bar
 * (the HUD shows it), and the magic, cast with the left soft key, is the one thing that beats the
 * police. Then in level 2-1 the train head stops the player. (The basic enemy has BasicoTest;
 * cars and trains do not hurt or fall: they carry and block.)
 */
public class EnemiesTest {

   private static final int FLOOR = 896;

   @Test
   public void carCarriesPoliceAndShooterHurtAndAreBeaten() {
      GameHarness.start();
      GameHarness.toMainMenu();
      GameHarness.cheatBombs();
      GameHarness.toLevel(2, 0);
      assertEquals(8, SP.LEVEL);
      final Obstaculo car = Game.eObstaculo[0];
      final Patrulla police = Game.ePatrulla[0];
      final Basico2 shooter = Game.eBasico2[0];
      assertEquals(576, car.getX());

      // the car (x 576-686, top 864): jumped on with Right held, it sinks and carries the player
      GameHarness.press(GameHarness.RIGHT);
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return Player.getX() >= 520;
         }
      }, 10000);
      GameHarness.key(GameHarness.UP);
      GameHarness.frames(10);
      GameHarness.release(GameHarness.RIGHT);
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return car.getY() > 868;
         }
      }, 5000);
      assertTrue("on the car", Math.abs(feet() - car.getY()) <= 2);
      assertTrue(feet() < FLOOR);
      GameHarness.frames(30);
      assertTrue("still carried", Math.abs(feet() - car.getY()) <= 2);

      // the police (patrolling x 896-1216) sees the player, aims and shoots
      GameHarness.walkTo(870);
      assertEquals("police shot", 5, waitHurt(15000));
      assertFalse(Player.isDead());

      // on past it to the shooter at x 1792: its bullets take 20 on the way in
      GameHarness.press(GameHarness.RIGHT);
      boolean bullet = false;
      long end = System.currentTimeMillis() + 30000;
      while (Player.getX() < shooter.getPosX() - 40) {
         bullet |= hurt() == 20;
         assertFalse(Player.isDead());
         assertTrue(System.currentTimeMillis() < end);
      }
      GameHarness.release(GameHarness.RIGHT);
      assertTrue("shot by the shooter", bullet);
      assertTrue(shooter.getState() != 6);

      // fist, fist, then fire held through the kick into a big fist: 4 health gone
      int magic = Player.getMagicDelta();
      hit(Player.FIST1, false);
      hit(Player.FIST2, false);
      hit(Player.PATADA, true);
      for (int i = 0; i < 10 && shooter.getHealth() > 0; i++) {
         if (Player.getX() < shooter.getPosX() - 50) {
            GameHarness.walkTo(shooter.getPosX() - 40); // pushed back by a blow
         }
         hit(-1, false);
      }
      assertEquals(0, shooter.getHealth());
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return !shooter.getNear();
         }
      }, 5000);
      assertTrue("landed hits fill the magic bar", Player.getMagicDelta() >= magic + 40);
      // the HUD bars end where life and magic do (the frames are 100 px from x 10)
      BufferedImage hud;
      int life;
      do {
         life = Player.getLifeDelta();
         magic = Player.getMagicDelta();
         GameHarness.frames(2);
         hud = GameHarness.screen();
      } while (life != Player.getLifeDelta() || magic != Player.getMagicDelta());
      assertEquals("life bar", 0xFF0000, hud.getRGB(10 + life - 3, 14) & 0xFFFFFF);
      assertEquals(0x000000, hud.getRGB(10 + life + 3, 14) & 0xFFFFFF);
      if (!Player.isMagic()) { // a full bar blinks
         assertEquals("magic bar", 0x0EE50E, hud.getRGB(10 + magic - 3, 21) & 0xFFFFFF);
         assertEquals(0x000000, hud.getRGB(10 + magic + 3, 21) & 0xFFFFFF);
      }

      // back to the police: its shots fill the bar the rest of the way
      GameHarness.press(GameHarness.LEFT);
      end = System.currentTimeMillis() + 60000;
      while (!Player.isMagic() && Player.getX() > 1220) {
         hurt();
         assertTrue(System.currentTimeMillis() < end);
      }
      GameHarness.release(GameHarness.LEFT);
      while (!Player.isMagic()) {
         hurt();
         assertFalse(Player.isDead());
         assertTrue(System.currentTimeMillis() < end);
      }

      // the magic (left soft key, facing the police) beats it: it is painted and shoots no more
      assertTrue(police.getNear());
      assertFalse(Player.getOrientation());
      int px = police.getPosX() + 32 - Game.getScrollX(), py = police.getPosY() + 16 - Game.getScrollY();
      final int painted = GameHarness.screen().getRGB(px, py);
      GameHarness.press(GameHarness.SOFT_LEFT);
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return Player.getAnimation() == Player.MAGIC_ATTACK;
         }
      }, 10000);
      GameHarness.release(GameHarness.SOFT_LEFT);
      assertFalse(Player.isMagic());
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return Player.getAnimation() != Player.MAGIC_ATTACK;
         }
      }, 5000);
      assertEquals("police stays dying", 4, police.getState());
      GameHarness.frames(2);
      assertTrue("police gone", GameHarness.shows(new GameHarness.Condition() {
         public boolean holds() {
            return painted != GameHarness.screen().getRGB(police.getPosX() + 32 - Game.getScrollX(),
                  police.getPosY() + 16 - Game.getScrollY());
         }
      }));
      long left = Player.bufferLife;
      GameHarness.frames(120);
      assertEquals("no more shots", left, Player.bufferLife);

      // level 2-1: the train head at its left end (blocks at x 32-63) stops the player
      GameHarness.leaveLevel();
      GameHarness.key(GameHarness.SOFT_RIGHT);
      GameHarness.waitState(12, 10000);
      GameHarness.key(GameHarness.LEFT);
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(13, 10000);
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(50, 20000);
      assertEquals(4, SP.LEVEL);
      GameHarness.hold(GameHarness.LEFT, 30);
      assertTrue("stopped by the train at " + Player.getX(), Player.getX() >= 64);
      assertEquals(FLOOR, feet());
   }

   private static int feet() {
      return Player.getY() + Player.getHeight();
   }

   /** Fire pressed until the player shows the move (-1: any fist or kick); held on into a big fist
    * if asked. */
   private static void hit(final int move, boolean bigFist) {
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return Player.getAnimation() == Player.IDLE;
         }
      }, 5000);
      GameHarness.press(GameHarness.FIRE);
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            int a = Player.getAnimation();
            return move < 0 ? a >= Player.FIST1 && a <= Player.PATADA : a == move;
         }
      }, 5000);
      if (bigFist) {
         GameHarness.waitFor(new GameHarness.Condition() {
            public boolean holds() {
               return Player.getAnimation() == Player.CHARGING_BIG_FIST;
            }
         }, 5000);
         GameHarness.release(GameHarness.FIRE);
         GameHarness.waitFor(new GameHarness.Condition() {
            public boolean holds() {
               return Player.getAnimation() == Player.BIG_FIST;
            }
         }, 5000);
      } else {
         GameHarness.release(GameHarness.FIRE);
      }
   }

   /** Life points lost in the next frame. */
   private static int hurt() {
      long before = Player.bufferLife;
      GameHarness.frames(1);
      return (int) ((before - Player.bufferLife) / Game.getLongMagixPixels());
   }

   /** Waits for the next loss of life and returns it. */
   private static int waitHurt(long ms) {
      long end = System.currentTimeMillis() + ms;
      int lost;
      while ((lost = hurt()) == 0) {
         assertTrue("not hurt", System.currentTimeMillis() < end);
      }
      return lost;
   }
}
