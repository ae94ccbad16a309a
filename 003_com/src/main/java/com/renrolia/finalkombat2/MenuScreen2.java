/*
 * Runs a four-phase menu screen: a presentation with two soft keys, a loading phase driven by
 * Game.update, an error phase offering retry or cancel, and a final confirmation phase. update
 * moves between phases on a fresh key press or a soft-key touch, and paint draws the layout for
 * the current phase on a 240x298 area over a solid fill and an optional background. The images are
 * static and loaded in load, so load must run before paint or the touch checks, which read
 * softKeyLeft's size. release frees the images only once finished is set.
 */
package com.renrolia.finalkombat2;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameStorage;

/**
 * Pantalla de menú secundaria: presentación y transiciones
 */
public final class MenuScreen2 implements Screen {

  /**
   * Set by cancel in phase 0 or 2, or by confirm in phase 3; release checks it.
   */
  private boolean finished;
  /**
   * Estado interno: 0 = presentación, 1 = carga, 2 = error, 3 = fin
   */
  private int phase;

  /**
   * Indexed by phase to pick the text drawn under each layout; load refills the slots from
   * Game.strings.
   */
  private static String[] labels = {
      Game.strings[28], ". . . . . . . . ", Game.strings[38],
      Game.strings[29]};
  private static Image softKeyLeft, softKeyCancel;
  private static Image presentImage, backgroundImage;
  private static int frameCounter;
  private static int clockFrame;
  private static Image clockImage;
  /**
   * Counts consecutive updates with the key down and drops back to 0 on release; together with
   * rightHoldTicks it turns a held key into one press.
   */
  private int leftHoldTicks;
  private int rightHoldTicks;

  public final void load() {
    // Actualiza las etiquetas desde Game
    labels[0] = Game.strings[28];
    labels[1] = ". . . . . . . . ";
    labels[2] = Game.strings[38];
    labels[3] = Game.strings[29];
    // A failed load is swallowed, leaving that image field as it was.
    try {
      softKeyLeft = Image.createImage("/sk_left.png");
      softKeyCancel = Image.createImage("/sk_cancel.png");
      presentImage = Image.createImage("/present.png");
      backgroundImage = Image.createImage("/bg_menu.png");
    } catch (Exception e) {
    }
    phase = 0;
    finished = false;
    Game.gameState = 1;
  }

  public final void update(final long delta) {
    if (Game.leftHeld) {
      leftHoldTicks++;
    } else {
      leftHoldTicks = 0;
    }

    if (Game.rightHeld) {
      rightHoldTicks++;
    } else {
      rightHoldTicks = 0;
    }

    // Phases outside 0 to 3 return before any phase logic runs.
    switch (phase) {
      default:
        return;
      case 0: {
        // Esperando acción principal (izquierda para avanzar, derecha
        // para cancelar)
        if (isLeftHeld() || isTouchingLeft()) {
          // Clearing input here keeps the same press from being read again by the phase entered
          // next.
          Game.clearInput();
          resetInput();
          phase = 1; // Ir a fase de carga
          Game.startMusic();
        } else if (isRightHeld() || isTouchingRight()) {
          Game.clearInput();
          resetInput();
          finished = true; // Cancelar menú
        }
        Effects.update(delta);
        break;
      }
      case 1: {
        // Actualiza la carga
        Game.update(delta);
        // Cambiar de fase según la subfase interna de Game
        if (Game.subState == 2) {
          Game.gameState = 2;
          phase = 3;
          resetInput();
        } else if (Game.subState == 3) {
          phase = 2;
          resetInput();
        }
        // Drives the clock animation in paint.
        frameCounter++;
        break;
      }
      case 2: {
        // Pantalla de error: reintentar o cancelar
        if (isLeftHeld() || isTouchingLeft()) {
          Game.clearInput();
          phase = 1;
          resetInput();
          Game.startMusic();
          break;
        } else if (isRightHeld() || isTouchingRight()) {
          Game.clearInput();
          finished = true;
          break;
        }
        break;
      }
      case 3: {
        // Fin: confirmar y terminar
        if (isLeftHeld() || isTouchingLeft()) {
          Game.clearInput();
          resetInput();
          finished = true;
          Game.gameState = 2;
          break;
        }
        break;
      }
    }
  }

  public final void paint(Graphics g) {
    try {
      g.setClip(0, 0, 240, 298);
      int y = 149; // Centro vertical
      int totalH;

      // --- Dibuja el fondo primero ---
      if (backgroundImage != null) {
        g.setColor(Game.backgroundColor);
        g.fillRect(0, 0, 240, 298);
        // Bottom-anchored at y 298, so the background sits on the bottom edge of the screen.
        g.drawImage(backgroundImage, 120, 149 + 149, Graphics.BOTTOM | Graphics.HCENTER);
      } else {
        // Si no hay fondo, limpia con color sólido
        g.setColor(Game.backgroundColor);
        g.fillRect(0, 0, 240, 298);
      }

      switch (phase) {
        default:
          break;
        case 0: {
          // Presentación con imagen y soft keys
          totalH = 112 + presentImage.getHeight() + 18;
          g.drawImage(
              presentImage,
              120 + (Game.isPhaseForward(Game.tick)
                  ? Game.tick % 32 < 16 ? Game.randomRange(4) : 0
                  : -(Game.tick % 32 < 16 ? Game.randomRange(4) : 0)),
              y - (totalH >> 1) + (presentImage.getHeight() >> 1)
                  - (softKeyLeft.getHeight() >> 1)
                  + (Game.isPhaseForward(Game.tick)
                      ? Game.tick % 32 < 16 ? Game.randomRange(4) : 0
                      : -(Game.tick % 32 < 16 ? Game.randomRange(4) : 0)),
              Graphics.HCENTER | Graphics.VCENTER);
          TextRenderer.drawWrappedText(
              g, 0, new String[] {labels[phase]}, 120,
              y - (totalH >> 1) + presentImage.getHeight() + 18 + 56
                  - (softKeyLeft.getHeight() >> 1),
              230, TextRenderer.getLineHeight(0),
              Graphics.HCENTER, 2, -1, true);
          drawSoftKeyLeft(g);
          drawSoftKeyCancel(g);
          break;
        }
        case 1: {
          // Pantalla de carga: animación de reloj
          if (clockImage == null) {
            try {
              clockImage = Image.createImage("/clock.png");
            } catch (IOException err) {
              System.out.println("No se encuentra ninguna imagen de rejoj de carga");
            }
          }
          int w = clockImage.getWidth();
          // The clock image holds four frames stacked vertically, so h is the height of one frame.
          int h = clockImage.getHeight() / 4;
          g.setClip(120 - (w >> 1), y - (h >> 1), w, h);

          // The frame advances only when frameCounter is a multiple of 4, cycling 0 to 3.
          if (frameCounter % 4 == 0) {
            clockFrame = (clockFrame + 1) % 4;
          }
          // The clip shows a single window of height h; shifting the image up by h * clockFrame
          // brings that frame into it, so with h 20 frame 2 is drawn 40 pixels higher.
          g.drawImage(clockImage, 120 - (w >> 1), y - (h >> 1) - h * clockFrame, 0);
          break;
        }
        case 2: {
          // Pantalla de error
          g.setColor(0xFCC300);
          g.fillRect(0, 12, 240, 37);
          g.setColor(0x00517C);
          g.fillRect(0, 16, 240, 29);
          TextRenderer.drawText(g, 0, Game.strings[41], 120, 30,
              Graphics.HCENTER | Graphics.VCENTER, -1);
          TextRenderer.drawWrappedText(g, 0, new String[] {labels[phase]}, 120,
              149 - (softKeyLeft.getHeight() >> 1), 230,
              TextRenderer.getLineHeight(0), Graphics.HCENTER, 2, -1, true);
          drawSoftKeyLeft(g);
          drawSoftKeyCancel(g);
          break;
        }
        case 3: {
          // Pantalla final
          g.setColor(0xFCC300);
          g.fillRect(0, 12, 240, 37);
          g.setColor(0x00517C);
          g.fillRect(0, 16, 240, 29);
          TextRenderer.drawText(g, 0, Game.strings[36], 120, 30,
              Graphics.HCENTER | Graphics.VCENTER, -1);
          TextRenderer.drawWrappedText(g, 0, new String[] {labels[phase]}, 120,
              149 - (softKeyLeft.getHeight() >> 1), 230,
              TextRenderer.getLineHeight(0), Graphics.HCENTER, 2, -1, true);
          drawSoftKeyLeft(g);
          break;
        }
      }

    } catch (Exception err) {
    }
  }

  private boolean isLeftHeld() {
    // update increments the counter before this runs, so a press is reported only on its first
    // tick, when the count is 1.
    return Game.leftHeld && leftHoldTicks <= 1;
  }

  private boolean isRightHeld() {
    return Game.rightHeld && rightHoldTicks <= 1;
  }

  private static void resetInput() {
    Game.leftHeld = false;
    Game.rightHeld = false;
  }

  private static boolean isTouchingLeft() {
    // The hit area is a softKeyLeft-sized corner at the bottom left and needs touchDown equal to
    // 1.
    return Game.touchX < softKeyLeft.getWidth()
        && Game.touchY > 298 - softKeyLeft.getHeight() && Game.touchDown == 1;
  }

  private static boolean isTouchingRight() {
    // The right-hand area also uses softKeyLeft's width, not softKeyCancel's.
    return Game.touchX > 240 - softKeyLeft.getWidth()
        && Game.touchY > 298 - softKeyLeft.getHeight() && Game.touchDown == 1;
  }

  private static void drawSoftKeyLeft(Graphics g) {
    g.setClip(0, 0, 240, 298);
    g.drawImage(softKeyLeft, 0, 298 - softKeyLeft.getHeight(), 0);
  }

  private static void drawSoftKeyCancel(Graphics g) {
    g.setClip(0, 0, 240, 298);
    // The y position uses softKeyLeft's height, so both keys share one bottom line.
    g.drawImage(softKeyCancel, 240 - softKeyCancel.getWidth(),
        298 - softKeyLeft.getHeight(), 0);
  }

  public final boolean release() {
    // Drops the static images and sets GameStorage state 2 before reporting true; while not
    // finished, nothing is freed and it reports false.
    if (finished) {
      softKeyLeft = null;
      softKeyCancel = null;
      presentImage = null;
      backgroundImage = null;
      System.gc();
      GameStorage.setState(2);
      return true;
    } else {
      return false;
    }
  }
}
