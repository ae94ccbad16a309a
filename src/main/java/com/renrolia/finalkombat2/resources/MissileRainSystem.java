/*
 * Falling missile volley. The constructor lays out twice the requested count in two diagonal
 * lines, and LaunchMissiles arms them all. Update moves armed missiles down until they reach
 * certain tiles. Draw paints the missiles and runs each explosion, which also hurts the player and
 * resets the missile's height when it ends. Explosion timing and damage advance once per Draw
 * call, not per Update.
 */
package com.renrolia.finalkombat2.resources;

import com.renrolia.finalkombat2.Game;
import com.renrolia.finalkombat2.Gfx;
import com.renrolia.finalkombat2.Player;

import javax.microedition.lcdui.Graphics;

public class MissileRainSystem {

    private Missile[] missiles;
    private int amount;

    public MissileRainSystem(int _amount, int _initialPositionX, int _initialPositionY) {
        // Doubling gives one line fanning out to the right and one to the left. With _amount 3,
        // the six missiles sit 32, 64 and 96 px to each side, each 64 px higher than the one
        // before, with the first pair level with the given y.
        amount = (_amount << 1);
        missiles = new Missile[amount];
        for (int i = 0; i < missiles.length; i++) {
            if (i < missiles.length >> 1) {
                missiles[i] = new Missile(_initialPositionX + (32 * (i + 1)), _initialPositionY - (64 * (i)));
                missiles[i].alive = false;
            } else {
                missiles[i] = new Missile(_initialPositionX - (32 * ((i - _amount) + 1)), _initialPositionY - (64 * ((i - _amount))));
                missiles[i].alive = false;
            }

        }

    }

    public void Update() {
        for (int i = 0; i < missiles.length; i++) {
            if (missiles[i].getAlive()) {
                missiles[i].update();
            }
        }
    }

    public void Draw(Graphics g) {
        for (int i = 0; i < missiles.length; i++) {
            if (missiles[i].getAlive()) {
                missiles[i].draw(g);
            }
            if (missiles[i].spawnExplosion) {
                missiles[i].DrawExplosion(g);
            }
        }
    }

    public void LaunchMissiles() {
        for (int i = 0; i < missiles.length; i++) {
            missiles[i].alive = true;
        }
    }

    public class Missile {

        private int posX;
        private int posY;
        private int moveSpeed;
        private boolean alive;
        private int initialPosY;

        public Missile(int _posX, int _posY) {
            posX = _posX;
            posY = _posY;
            initialPosY = posY;
            // Falls 6 px per update.
            moveSpeed = 2 * 3;
        }

        private void update() {
            if (alive) {
                // The explosion spot is taken before the step: centred on the missile and 4 px
                // lower.
                explosionX = (posX - (Gfx.explosion.getWidth() >> 1));
                explosionY = (posY - (Gfx.explosion.getHeight() >> 1)) + 4;
                posY += moveSpeed;
                // The missile stops when Game.getTileY reports 9, 10 or 11 under it. Any other
                // value lets it keep falling.
                switch(Game.getTileY(posX - Gfx.missile.getWidth(), posY - Gfx.missile.getHeight(), 32, Gfx.missile.getHeight(), false)){
                    case 9:
                    case 10:
                    case 11:
                    alive = false;
                    SpawnExplosion();
                    break;
                    default:
                    break;
                }
            }
        }

        private void draw(Graphics g) {
            if (alive) {
                // Anchor 0x21 is HCENTER | BOTTOM, so the image's bottom centre is placed 16 px
                // below posY.
                g.drawImage(Gfx.missile, posX - Game.getScrollX(), posY + 16 - Game.getScrollY(), 0x21);
            }
        }

        public void setAlive(boolean _alive) {
            alive = _alive;
        }

        public boolean getAlive() {
            return alive;
        }
        private int explosionFrame = 0;
        private boolean spawnExplosion = false;

        private void SpawnExplosion() {
            spawnExplosion = true;
        }
        private int loopCount = 0;
        private int explosionX;
        private int explosionY;

        private void DrawExplosion(Graphics g) {

            Gfx.explosion.setPosition(posX - (Gfx.explosion.getWidth() >> 1) - Game.getScrollX(),
                    (posY - (Gfx.explosion.getHeight() >> 1)) + 4 - Game.getScrollY());
            Gfx.explosion.setFrame(explosionFrame);
            Gfx.explosion.paint(g);
            // Plays frames 0 to 6 once, then loops 4, 5, 6, raising loopCount each time frame 6 is
            // shown.
            switch (explosionFrame) {
                case 0:
                    explosionFrame = 1;
                    break;
                case 1:
                    explosionFrame = 2;
                    break;
                case 2:
                    explosionFrame = 3;
                    break;
                case 3:
                    explosionFrame = 4;
                    break;
                case 4:
                    explosionFrame = 5;
                    break;
                case 5:
                    explosionFrame = 6;
                    break;
                case 6:
                    loopCount++;
                    explosionFrame = 4;
                    break;
            }
            // After eight loops, 7 + 7*3 = 28 draws in all, the explosion ends. The missile then
            // returns to its start height, so a later launch falls from the same place.
            if (loopCount > 7) {
                spawnExplosion = false;
                posY = initialPosY;
                explosionFrame = 0;
                loopCount = 0;
            }
            // Damage is checked on every explosion frame, so a player standing in it can be hit on
            // each Draw call.
            hitPlayerExplosion(20);
        }

        private void hitPlayerExplosion(int _strong) {
            if (Player.getY() < explosionY + Gfx.explosion.getHeight()
                    && Player.getY() + Player.getHeight() > explosionY
                    && Player.getX() + Player.getWidth() > explosionX
                    && Player.getX() < explosionX + Gfx.explosion.getWidth()) {
                boolean direction = false;
                // Knockback direction is true when the missile's x plus 16 lies left of the
                // player's centre.
                if ((posX + 16) < (Player.getX() + (Player.getWidth() >> 1))) {
                    direction = true;
                } else {
                    direction = false;
                }
                Player.lessLife(_strong, direction, true, false);
                Game.setQuake(_strong);
            }
        }
    }
}
