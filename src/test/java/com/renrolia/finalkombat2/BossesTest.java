package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import com.renrolia.finalkombat2.enemigos.Enemy;

import org.junit.Test;


/**
 * Job "bosses": the fourth phase of each map is a boss fight. Registered online (for the bonus
 * map) and with the About cheats (999 bombs open every phase, god mode keeps the player alive),
 * the player beats LittleBad, Spider, MadTank and Bazuka with his own moves, each in its pattern:
 * LittleBad is hit while stuck after a missed attack, Spider by air kicks while it fires its
 * laser, MadTank while stunned after ramming the wall, Bazuka between its shots. The boss bar
 * shows the boss's life and goes when it dies; the win is kept in Game.boss_list (or
 * JavaMenu.bonus_boss_defeated) when the player leaves the level.
 */
public class BossesTest {

   @Test
   public void eachBossFallsToThePlayersMovesAndTheWinIsKept() throws Exception {
      GameHarness.start();
      GameHarness.toMainMenuRegistered();
      GameHarness.cheats(true);
      assertTrue(SP.GOD);

      // LittleBad: ATTACK 4, STUCK 2, DEAD 5
      fight(0, new int[]{4, 2, 5});
      assertEquals("1100", Game.boss_list);
      // Spider: MOVING_LEGS 1, TWIST 3, LASER 5, DEAD 7
      fight(1, new int[]{1, 3, 5, 7});
      assertEquals("1110", Game.boss_list);
      // MadTank: SHOOTING 1, LASER 4, MOVING 6, STUNNED 9, DEAD 11; it fights on below 5 health
      assertTrue(fight(2, new int[]{1, 4, 6, 9, 11}) < 5);
      assertEquals("1111", Game.boss_list);
      // the third boss list win opens the ending; a touch leaves it
      GameHarness.waitState(15, 20000);
      GameHarness.touch(120, 160);
      GameHarness.waitState(4, 10000);
      // Bazuka: HITTED_UP 7, SPECIAL_HIT_SHOOTING 11 (missile rain), DEATH_UP 13; the last blow
      // lands while it shoots upward
      fight(3, new int[]{7, 11, 13});
      assertEquals("1111", Game.boss_list);
      assertEquals(1, JavaMenu.bonus_boss_defeated);
   }

   /** From the main menu: Play, continue, the first character, map m, its boss phase. */
   static void toBossLevel(int m) {
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(10, 10000);
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(11, 10000);
      GameHarness.touch(120, 96);
      GameHarness.waitState(12, 10000);
      for (int i = 0; i < 3; i++) {
         GameHarness.key(GameHarness.LEFT); // the cursor starts on the last map played
      }
      for (int i = 0; i < m; i++) {
         GameHarness.key(GameHarness.RIGHT);
      }
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(13, 10000);
      for (int i = 0; i < 3; i++) {
         GameHarness.key(GameHarness.DOWN);
      }
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(50, 20000);
   }

   /** After a won boss level: fire leaves it for the map screen (or the ending); from there back
    * to the main menu. */
   static void leaveWonLevel() {
      GameHarness.frames(60);
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return SP.iState != 50 && !SP.isLoading && !SP.isClockRunning;
         }
      }, 20000);
      if (SP.iState != 15) {
         assertEquals("a boss win leads to the map screen", 12, SP.iState);
         GameHarness.key(GameHarness.SOFT_RIGHT);
         GameHarness.waitState(4, 10000);
      }
   }

   /** From the main menu into the boss phase of map m; fights until the boss's death ends the
    * level, checks the bar and the boss states seen, and leaves with fire. Returns the lowest
    * health seen above 0. */
   private static int fight(int m, int[] pattern) throws Exception {
      toBossLevel(m);
      assertEquals(m * 4 + 3, SP.LEVEL);
      Enemy boss = m == 0 ? (Enemy) Game.littleBad : m == 1 ? (Enemy) Game.spider
            : m == 2 ? (Enemy) Game.madTank : (Enemy) Game.bazuka;
      GameHarness.frames(5);
      assertTrue("boss " + m + " bar full", GameHarness.shows(new GameHarness.Condition() {
         public boolean holds() {
            return barPixels() > 80;
         }
      }));

      Set seen = new HashSet();
      int lowest = boss.getHealt();
      long end = System.currentTimeMillis() + 280000;
      while (!Game.isInTheGetho) {
         assertTrue("boss " + m + " still alive at " + boss.getHealt(), System.currentTimeMillis() < end);
         int st = state(boss);
         if (boss.getHealt() > 0) {
            lowest = Math.min(lowest, boss.getHealt());
         } else if (m == 3) {
            GameHarness.frames(2);
            assertTrue("boss 3 dies from a blow while shooting", state(boss) >= 12);
         }
         seen.add(Integer.valueOf(st));
         int pivot = ((Integer) field(boss, "posX")).intValue() + 16;
         int centre = Player.getX() + (Player.getWidth() >> 1);
         int away = centre > pivot ? GameHarness.RIGHT : GameHarness.LEFT;
         int toward = centre > pivot ? GameHarness.LEFT : GameHarness.RIGHT;
         int d = Math.abs(centre - pivot);
         switch (m) {
            case 0:
               if (st == 4) {
                  hold(away); // step out of the attack, so it misses and the boss is stuck
               } else if (st == 2) {
                  punch(d > 60, toward);
               } else {
                  hold(0);
               }
               break;
            case 1:
               if (st == 5) {
                  // beside the laser, jump and kick while it fires
                  int target = pivot - 28 - 13 >= 610 ? pivot - 28 : pivot + 28;
                  if (Math.abs(centre - target) > 3) {
                     hold(centre < target ? GameHarness.RIGHT : GameHarness.LEFT);
                  } else {
                     hold(0);
                     GameHarness.hold(GameHarness.UP, 4);
                     GameHarness.key(GameHarness.FIRE);
                     GameHarness.frames(20);
                  }
               } else {
                  hold(0);
               }
               break;
            case 2:
               if (st == 9 || st == 10) {
                  punch(d > 40, toward);
               } else {
                  // behind the tank, by the right wall, out of its charge
                  hold(Player.getX() < 1050 ? GameHarness.RIGHT : 0);
               }
               break;
            default:
               if (st <= 6 && (boss.getHealt() > 1 || st == 3)) {
                  // between its contact reach (48) and the reach of the blows (64)
                  if (d > 58 || d < 50) {
                     hold(d > 58 ? toward : away);
                  } else {
                     punch(false, toward);
                  }
               } else {
                  hold(0);
               }
         }
         GameHarness.frames(1);
      }
      hold(0);
      seen.add(Integer.valueOf(state(boss)));
      for (int i = 0; i < pattern.length; i++) {
         assertTrue("boss " + m + " state " + pattern[i] + " in " + seen, seen.contains(Integer.valueOf(pattern[i])));
      }
      assertTrue(boss.isDead);
      assertEquals(0, boss.getHealt());
      GameHarness.frames(5);
      assertTrue("boss " + m + " bar gone", GameHarness.shows(new GameHarness.Condition() {
         public boolean holds() {
            return barPixels() == 0;
         }
      }));
      leaveWonLevel();
      return lowest;
   }

   private static int held;

   /** Keeps one direction key down (0: none). */
   private static void hold(int k) {
      if (held != k) {
         if (held != 0) {
            GameHarness.release(held);
         }
         if (k != 0) {
            GameHarness.press(k);
         }
         held = k;
      }
   }

   /** Walks toward the boss while far, else turns to it and punches. */
   private static void punch(boolean far, int toward) {
      if (far || Player.getOrientation() != (toward == GameHarness.RIGHT)) {
         hold(toward);
      } else {
         hold(0);
         GameHarness.key(GameHarness.FIRE);
      }
   }

   /** Red pixels of the boss bar (x 86..186 on the bar's row of a touch device). */
   private static int barPixels() {
      BufferedImage img = GameHarness.screen();
      int red = 0;
      for (int x = 86; x < 186; x++) {
         if ((img.getRGB(x, 56) & 0xffffff) == 0xff0000) {
            red++;
         }
      }
      return red;
   }

   private static int state(Enemy boss) throws Exception {
      return ((Integer) field(boss, "state")).intValue();
   }

   private static Object field(Object o, String name) throws Exception {
      for (Class c = o.getClass(); ; c = c.getSuperclass()) {
         try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
         } catch (NoSuchFieldException e) {
            if (c.getSuperclass() == null) {
               throw e;
            }
         }
      }
   }
}
