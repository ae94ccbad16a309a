/*
 * Runs a proximity mine that arms as the player approaches, counts down once the player steps onto
 * it, and then explodes for heavy damage. updateIA moves the state through OFF, ACTIVE, ON and
 * EXPLODE based on the player's distance and a one-second timer. paint draws the current state and
 * also drives the explosion frames, which apply the damage and clear alive. Once alive is false,
 * getNear and isNearPlayer report false.
 */
package com.renrolia.finalkombat2.trampas;

import com.renrolia.finalkombat2.Game;
import com.renrolia.finalkombat2.Gfx;
import com.renrolia.finalkombat2.Player;

import javax.microedition.lcdui.Graphics;

public class Mina {

    // Properties
    private int strength;
    private int posX;
    private int posY;
    private int width;
    private int height;
    private boolean bNearPlayer;

    private int time;
    private int actualFrame;
    private int activationDistanceX;
    private int activationDistanceY;
    private int explodeDistanceX;
    private int explodeDistanceY;
    /**
     * Milliseconds the mine must stay ON before it turns into EXPLODE.
     */
    private int activationTime;    
    /**
     * Advanced from 0 to 3 by paint, one step per call, while exploding.
     */
    private int explosionFrame;
    private int explosionWidth;
    private int explosionHeight;
    /**
     * Cleared after the last explosion frame is painted; from then on the mine reports itself as
     * not near.
     */
    private boolean alive;

    private int state;
    private final int OFF = 0;
    private final int ACTIVE = 1;
    private final int ON = 2;
    private final int EXPLODE = 3;

    // Constructor
    public Mina(int _posX, int _posY) {
        alive = true;
        explosionFrame = 0;
        actualFrame = 0;
        state = OFF;
        strength = 1;
        width = Gfx.mina.getWidth();
        height = Gfx.mina.getHeight();
        // Centers the mine on a 32-pixel tile and rests its bottom on the tile's bottom edge.
        posX = _posX + 16 - (width >> 1);
        posY = _posY + 32 - height;

        time = (int) System.currentTimeMillis();
        activationDistanceX = 64;
        activationDistanceY = 64;
        explodeDistanceX = 32;
        explodeDistanceY = 32;
        activationTime = 1000;

        explosionWidth = Gfx.explosion.getWidth();
        explosionHeight = Gfx.explosion.getHeight();
    }

    public void updateIA() {
        CheckPlayerPos();
    }

    /**
     * OFF shows frame 1 and ACTIVE frame 0. ON swaps between them on each paint as a blinking
     * countdown. The mine sprite is drawn 4 pixels below posY.
     */
    public void paint(Graphics g) {
        switch (state) {
            case OFF:
                Gfx.mina.setPosition(posX - Game.getScrollX(), posY + 4 - Game.getScrollY());
                Gfx.mina.setFrame(1);
                Gfx.mina.paint(g);
                break;
            case ACTIVE:
                Gfx.mina.setPosition(posX - Game.getScrollX(), posY + 4 - Game.getScrollY());
                Gfx.mina.setFrame(0);
                Gfx.mina.paint(g);
                break;
            case ON:
                Gfx.mina.setPosition(posX - Game.getScrollX(), posY + 4 - Game.getScrollY());
                switch (actualFrame) {
                    case 0:
                        actualFrame = 1;
                        break;
                    case 1:
                        actualFrame = 0;
                        break;
                }
                Gfx.mina.setFrame(actualFrame);
                Gfx.mina.paint(g);
                break;
            case EXPLODE:
                // The explosion is shifted left by one mine width and centered vertically on the
                // mine's top edge.
                Gfx.explosion.setPosition((posX - width) - Game.getScrollX(), (posY - (explosionHeight >> 1)) - Game.getScrollY());
                Gfx.explosion.setFrame(explosionFrame);
                Gfx.explosion.paint(g);
                // Damage is applied once, on leaving frame 0, so the hit lands on the first
                // explosion paint; the paint of frame 3 ends the mine.
                switch (explosionFrame) {
                    case 0:
                        explosionFrame = 1;
                        attackPlayer(20);
                        break;
                    case 1:
                        explosionFrame = 2;
                        break;
                    case 2:
                        explosionFrame = 3;
                        break;
                    case 3:
                        alive = false;
                        break;
                }
                break;
        }
    }

    /**
     * The rules are checked in order and only the first match applies. A player 40 px away
     * horizontally and 50 px vertically is in the outer ring, which sets ACTIVE. At 10 px
     * horizontally, with feet within the mine's height of posY, the player sets ON and starts the
     * timer. At exactly 32 px horizontally no rule matches and the state stays as it was.
     */
    private void CheckPlayerPos() {
        if (this.state != EXPLODE && ((Math.abs(Player.getX() - posX) < activationDistanceX && Math.abs(Player.getX() - posX) > explodeDistanceX) && (Math.abs(Player.getY() - posY) <= activationDistanceY) && (Math.abs(Player.getY() - posY) > explodeDistanceY))) {
            state = ACTIVE;
        } else if ((this.state != ON && this.state != EXPLODE) && ((Math.abs(Player.getX() - posX) < explodeDistanceX) && (Math.abs((Player.getY() + Player.getHeight()) - posY) <= height))) {
            state = ON;
            time = (int) System.currentTimeMillis();
        } else if ((this.state != EXPLODE) && ((Math.abs(Player.getX() - posX) > explodeDistanceX) || (Math.abs((Player.getY() + Player.getHeight()) - posY) > height))) {
            state = OFF;
        }
        if (state == ON) {
            // Tested after the rules above, so only a player who keeps the mine ON for over a
            // second sets it off. EXPLODE is then final, because none of the rules act on it.
            if ((int) System.currentTimeMillis() - time > activationTime) {
                state = EXPLODE;
            }
        }

    }

    public int getHeight() {
        return height;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public int getStrength() {
        return strength;
    }

    public int getWidth() {
        return width;
    }

    public boolean getNear() {
        if(!alive){
            return alive;
        }
        return bNearPlayer;
    }

    public boolean isNearPlayer() {
        if(!alive){
            return alive;
        }
        // Near means within 240 pixels horizontally and within 320 plus the mine height
        // vertically.
        if ((Math.abs(posX - Player.getX()) < 240) && (Math.abs(posY - Player.getY()) < 320 + getHeight())) {
            bNearPlayer = true;
            return true;
        } else {
            bNearPlayer = false;
            return false;
        }
    }

    private void attackPlayer(int _strong) {
        // The blast reaches anyone within twice the player's width horizontally and twice its
        // height vertically. direction is true when the player's center is right of the mine's
        // center, and the screen shakes with the same strength as the damage.
        if ((Math.abs(this.posX - Player.getX()) < Player.getWidth()<<1) && (Math.abs(this.posY - Player.getY()) < Player.getHeight()<<1)) {
                boolean direction = false;
                if (posX + (this.getWidth() >> 1) < Player.getX() + (Player.getWidth() >> 1)) {
                    direction = true;
                } else {
                    direction = false;
                }
                Player.lessLife(_strong, direction, true,false);
                Game.setQuake(_strong);
            
        }
    }
}
