package com.renrolia.finalkombat2;

import javax.microedition.lcdui.Graphics;

import unnamed.AnimatedSprite;

/**
 * Contenedor que se abre al ser golpeado por el jugador y se activa al tocarlo
 */
public final class Chaser {

  private int state;             // 0: en espera, 1: abriéndose, 2: abierto, 3: activado
  private String spritePath = "/container.png";
  private String dataPath   = "/container.anu";
  private AnimatedSprite sprite;

  private int originX;
  private int originY;
  private int width;
  private int height;
  private int hitbox;          // Alcance horizontal del golpe
  private int shakeZone;       // Alcance vertical del golpe
  private int halfHitbox;      // Mitad del hitbox
  private int detectionRange;  // Alcance vertical del contacto

  public Chaser(int layer, int x, int y) {
    this.originX = x;
    this.originY = y;
    this.width = 40;
    this.height = 64;
    this.state = 0;
    this.hitbox = 40;
    // With height 64 and hitbox 40, the derived values are shakeZone 32, halfHitbox 20 and
    // detectionRange 16.
    this.shakeZone    = height >> 1;
    this.halfHitbox   = hitbox >> 1;
    this.detectionRange = shakeZone >> 1;

    this.sprite = new AnimatedSprite(
      layer,
      new String[] { spritePath, "/fx_02.png" },
      dataPath,
      x, y,
      Assets.loader
    );
    this.sprite.start();
  }

  public final void update() {
    sprite.update();

    // Lógica principal según estado
    switch (state) {
      case 0: { // Espera el golpe del jugador
        int dx = Math.abs(Player.getX() - originX);
        // dy is measured from the player's vertical centre.
        int dy = Math.abs((Player.getY() + (Player.getHeight() >> 1)) - originY);
        boolean ataqueValido = false;

        // Solo se abre si el jugador lo mira de frente y está golpeando
        if (Player.getX() + (Player.getWidth() >> 1) < originX + (width >> 1) && Player.isFacingRight()) {
          ataqueValido = dx < hitbox && dy < shakeZone &&
            (Player.getState() == 2 || Player.getState() == 3 ||
             Player.getState() == 4 || Player.getState() == 6 ||
             Player.getState() == 13 || Player.getState() == 15);
        }
        else if (Player.getX() + (Player.getWidth() >> 1) > originX + (width >> 1) && !Player.isFacingRight()) {
          ataqueValido = dx < hitbox && dy < shakeZone &&
            (Player.getState() == 2 || Player.getState() == 3 ||
             Player.getState() == 4 || Player.getState() == 6 ||
             Player.getState() == 13 || Player.getState() == 15);
        }

        // This is the only way out of state 0, and no state ever goes back.
        if (ataqueValido) state = 1;
        break;
      }
      default:
        break;
    }

    switch (state) {
      case 0:
        // setState is called only when the state changes, so the running animation is not
        // restarted every frame.
        if (sprite.getState() != 0) sprite.setState(0, true);
        break;

      case 1: // Abriéndose
        if (sprite.getState() != 1) sprite.setState(1, true);
        if (sprite.isAnimationDone()) state = 2;
        break;

      case 2: // Abierto, comprueba el contacto con el jugador
        if (sprite.getState() != 2) sprite.setState(2, true);

        // Contact uses a tighter window than the hit, 20 by 16 pixels against 40 by 32.
        boolean impacto = Math.abs(Player.getX() - originX) < halfHitbox &&
                          Math.abs(Player.getY() + (Player.getHeight() >> 1) - originY) < detectionRange;
        if (impacto) {
          state = 3;
          // Applied once, because state 3 is never left.
          Player.stun(30);
        }
        break;

      case 3: // Activado
        if (sprite.getState() != 3) sprite.setState(3, true);
        break;
    }
  }

  public final void paint(Graphics g) {
    sprite.setPosition(
      originX + 16 - Camera.getCameraX(),
      originY + 32 - Camera.getCameraY()
    );
    sprite.paint(g);
  }

  /**
   * Devuelve true si el jugador está cerca
   */
  public final boolean isNearPlayer() {
    // Near means within one screen width (240) horizontally and 298 + 64 = 362 vertically.
    return (Math.abs(originX - Player.getX()) < 240 &&
            Math.abs(originY - Player.getY()) < 298 + height);
  }

  public final void dispose() {
    try {
      // Exceptions are swallowed, so a repeated call on a null sprite does nothing visible.
      sprite.unload();
      sprite.clear();
      sprite = null;
    } catch (Exception e) {}
  }
}
