package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Job "character": touching the lower half of the character screen chooses Hal, and the level is
 * played with Hal's sheet (/hal.png, green) rather than Jax's (/jax.png, blue).
 */
public class CharacterTest {

   @Test
   public void halIsChosenAndPlayed() {
      GameHarness.start();
      GameHarness.toMainMenu();
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(10, 10000);
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(11, 10000);
      GameHarness.touch(120, 224);
      GameHarness.waitState(12, 10000);
      assertEquals(1, Game.character_selected);
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(13, 10000);
      GameHarness.key(GameHarness.FIRE);
      GameHarness.waitState(50, 20000);
      GameHarness.frames(10);
      // the player's box on the screen: green pixels, no blue ones
      assertTrue("Hal drawn, no Jax", GameHarness.shows(new GameHarness.Condition() {
         public boolean holds() {
            BufferedImage s = GameHarness.screen();
            int x0 = Player.getX() - Game.getScrollX(), y0 = Player.getY() - Game.getScrollY();
            int green = 0, blue = 0;
            for (int y = y0; y < y0 + Player.getHeight(); y++) {
               for (int x = x0; x < x0 + Player.getWidth(); x++) {
                  int r = (s.getRGB(x, y) >> 16) & 0xFF, g = (s.getRGB(x, y) >> 8) & 0xFF, b = s.getRGB(x, y) & 0xFF;
                  green += g > r + 50 && g > b + 50 ? 1 : 0;
                  blue += b > r + 50 && b > g + 50 ? 1 : 0;
               }
            }
            return green > Player.getWidth() * Player.getHeight() / 2 && blue == 0;
         }
      }));
   }
}
