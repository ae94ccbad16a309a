package unnamed;

import javax.microedition.lcdui.Graphics;

import com.renrolia.finalkombat2.Assets;
import com.renrolia.finalkombat2.Camera;
import com.renrolia.finalkombat2.Player;

public final class Spike {

  private int x;   // Posición X
  private int y;   // Posición Y
  private int width;
  private int height;
  private boolean active;
  private int length;

  // Temporizador para alternar estado
  private int lastToggleTime;
  private int toggleInterval;
  private int state;    // 0: oculto, 1: saliendo, 2: peligro
  private int frame;
  private boolean flashing;

  // Orientación vertical
  private boolean vertical = false;

  // Si es estático no se oculta
  private boolean fixed = true;

  public Spike(int posX, int posY, boolean fixed, boolean vertical) {
    flashing = true;
    frame = 0;

    // Indicamos si está fijo o cambia de estado
    this.fixed = fixed;

    // Si está fijo mantenemos un estado 2
    if(this.fixed) {
      // Fixed spikes stay in state 2 forever, because update only cycles states when fixed is
      // false.
      state = 2;
    } else {
      state = 0;
    }

    // Indicamos si es vertical
    this.vertical = vertical;

    // Posiciones iniciales
    width = Assets.spikeSpriteA.getWidth();
    height = Assets.spikeSpriteA.getHeight();

    // Centres the sprite on a 32-pixel tile. For example, posX 64 and width 20 give x = 70.
    x = posX + 16 - (width >> 1);
    y = posY;

    if(!this.vertical) {
      // length is in pixels: the tile count times 32.
      length = Camera.countTilesX(x, y, width) * 32;
    } else {
      length = Camera.countTilesY(x, y, width) * 32;
    }

    // Temporizador
    lastToggleTime = (int)System.currentTimeMillis();
    toggleInterval = 1000;
  }

  public final void update() {
    // Cambiar estado cada segundo
    if(!fixed && (int)(System.currentTimeMillis()) - lastToggleTime > toggleInterval) {
      lastToggleTime = (int)System.currentTimeMillis();

      // The cycle is hidden, then emerging, then danger, with each state lasting toggleInterval
      // (1000 ms).
      switch (state) {
         case 0: state = 1; break;
         case 1: state = 2; break;
         case 2: state = 0; break;
      }
    }

    if(state == 2) {
      if(!vertical) {
        // The centres must be less than 3/4 of width apart. For example, width 32 gives 24 pixels.
        if(Math.abs((x + (width >> 1)) - (Player.getX() + (Player.getWidth() >> 1))) < width - width / 4) {
          // Comprobamos que el personaje esté a la altura de los pinchos
          if(Player.getY() + Player.getHeight() > y && Player.getY() < y + length
             && (fixed || Player.getState() != 17)) {
            // The knockback pushes the player away from the spike's centre line.
            boolean jumpRight = x + (width >> 1) < Player.getX() + (Player.getWidth() >> 1);

            // Si los pinchos son estáticos agarramos al jugador
            if(fixed && !Player.grabbed) {
              // The grab is applied only once. It also resets lastHitTime and clears invulnerable
              // so the hit lands.
              Player.grabbed = true;
              Player.lastHitTime = 0;
              Player.invulnerable = false;
            }

            // Ordenamos al jugador que salte
            Player.knockback(10, jumpRight, true, false);
          }
        }
      } else {
        // The hit band is the lower half of the sprite's height, across the full length; state 17
        // is excluded even for fixed spikes.
        if(Player.getY() + Player.getHeight() > (y + (height >> 1))
           && Player.getY() < (y + height) && Player.getX() + Player.getWidth() > x && Player.getX() < x + length
           && Player.getState() != 17
        ) {          
          // Si los pinchos son estáticos agarramos al jugador
          if(fixed && !Player.grabbed) {
            Player.grabbed = true;
            Player.lastHitTime = 0;
            Player.invulnerable = false;
          }

          Player.knockback(10, !Player.isFacingRight(), true, false);
        }
      }
    }
  }

  public final void paint(Graphics g) {
    // Dibujamos según el estado
    switch(state) {
      case 0: {
        if(!vertical) {
          Assets.spikeSpriteA.setFrame(0);
          Assets.spikeSpriteB.setFrame(0);

          // Sprite inicial
          Assets.spikeSpriteA.setPosition(x - Camera.getCameraX(), y - Camera.getCameraY());
          Assets.spikeSpriteA.paint(g);

          // Sprite del extremo
          Assets.spikeSpriteB.setPosition(x - Camera.getCameraX(), (y - height) + length + 4 - Camera.getCameraY());
          Assets.spikeSpriteB.paint(g);
        } else {
          Assets.sideSpriteA.setFrame(0);
          Assets.sideSpriteB.setFrame(0);

          // Sprite inicial
          Assets.sideSpriteA.setPosition(x - Camera.getCameraX(), y - Camera.getCameraY());
          Assets.sideSpriteA.paint(g);

          // Sprite del extremo
          Assets.sideSpriteB.setPosition(x + length - width - Camera.getCameraX(), y - Camera.getCameraY());
          Assets.sideSpriteB.paint(g);
        }
      } break;

      case 1: {
        // Alternamos entre los fotogramas 0 y 1
        switch (frame) {
          // The frame flips on every paint call, so the flicker rate follows the paint rate.
          case 0: {
            frame = 1;
          } break;
          case 1: {
            frame = 0;
          } break;
          default:
        }

        if(!vertical) {
          Assets.spikeSpriteA.setFrame(frame);
          Assets.spikeSpriteB.setFrame(frame);

          // Sprite inicial
          Assets.spikeSpriteA.setPosition(x - Camera.getCameraX(), y - Camera.getCameraY());
          Assets.spikeSpriteA.paint(g);

          // Sprite del extremo
          Assets.spikeSpriteB.setPosition(x - Camera.getCameraX(), (y - height) + length + 4 - Camera.getCameraY());
          Assets.spikeSpriteB.paint(g);
        } else {
          Assets.sideSpriteA.setFrame(frame);
          Assets.sideSpriteB.setFrame(frame);

          // Sprite inicial
          Assets.sideSpriteA.setPosition(x - Camera.getCameraX(), y - Camera.getCameraY());
          Assets.sideSpriteA.paint(g);

          // Sprite del extremo
          Assets.sideSpriteB.setPosition(x + length - width - Camera.getCameraX(), y - Camera.getCameraY());
          Assets.sideSpriteB.paint(g);
        }
      } break;

      case 2: {
        // Zona de peligro
        g.setColor(255, 0, 0);

        if(!vertical) {
          // The beam is width/8 + width/32 wide. For example, width 32 gives 5 pixels, starting 2
          // left of centre.
          g.fillRect((x + (width >> 1)) - (width >> 4) - Camera.getCameraX(), y - Camera.getCameraY(), (width >> 3) + (width >> 5), length);
        
          if (flashing) {
              g.setColor(255, 200, 200);
              g.fillRect(x + (width >> 1) - (width >> 5) - Camera.getCameraX(), y - Camera.getCameraY(), width >> 4, length);
              // flashing flips on every paint, so the inner line shows on every other frame.
              flashing = false;
          } else {
              flashing = true;
          }
        } else {
          g.fillRect(x - Camera.getCameraX(), (y + (height >> 1)) - (height >> 4) - Camera.getCameraY(), length, (height >> 3) + (height >> 5));
        
          if (flashing) {
              g.setColor(255, 200, 200);
              g.fillRect(x - Camera.getCameraX(), (y + (height >> 1)) - (height >> 5) - Camera.getCameraY(), length, height >> 4);
              flashing = false;
          } else {
              flashing = true;
          }
        }

        if(!vertical) {
          // Cambiar los pinchos completamente a su fotograma 1
          Assets.spikeSpriteA.setFrame(1);
          Assets.spikeSpriteB.setFrame(1);

          // Sprite inicial
          Assets.spikeSpriteA.setPosition(x - Camera.getCameraX(), y - Camera.getCameraY());
          Assets.spikeSpriteA.paint(g);

          // Sprite del extremo
          Assets.spikeSpriteB.setPosition(x - Camera.getCameraX(), (y - height) + length + 4 - Camera.getCameraY());
          Assets.spikeSpriteB.paint(g);
        } else {
          // Cambiar los pinchos completamente a su fotograma 1
          Assets.sideSpriteA.setFrame(1);
          Assets.sideSpriteB.setFrame(1);

          // Sprite inicial
          Assets.sideSpriteA.setPosition(x - Camera.getCameraX(), y - Camera.getCameraY());
          Assets.sideSpriteA.paint(g);

          // Sprite del extremo
          Assets.sideSpriteB.setPosition(x + length - width - Camera.getCameraX(), y - Camera.getCameraY());
          Assets.sideSpriteB.paint(g);
        }
      } break;

      default:
    }
  }

  // Para saber si esta activo o no el objeto
  public final boolean isActive() {
    // Reflects the last call to refreshActive(), not the player's current position.
    return active;
  }

  // Actualiza si el objeto está activo
  public final boolean refreshActive() {
    // Comprobamos si está cerca del jugador
    if(Math.abs(x - Player.getX()) < 480 &&
       Math.abs(y - Player.getY()) < 596) {
      active = true;
      return true;
    } else {
      active = false;
      return false;
    }
  }
}
