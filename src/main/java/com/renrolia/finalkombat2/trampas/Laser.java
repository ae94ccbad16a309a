/*
 * Runs a laser trap whose beam runs vertically or horizontally from a tile to the limit Game
 * reports, and it hurts the player who touches it while lit. A caller drives it on each tick
 * through updateIA, which advances the timed state and applies damage, and through paint, which
 * draws the end emitters and, when lit, the beam. Both methods read the shared state field.
 * Permanent lasers stay ON from construction. Others cycle OFF, START and ON about once per
 * second. isNearPlayer stores its result so that getNear can return it later without testing
 * again.
 */
package com.renrolia.finalkombat2.trampas;

import com.renrolia.finalkombat2.Game;
import com.renrolia.finalkombat2.Gfx;
import com.renrolia.finalkombat2.Player;

import javax.microedition.lcdui.Graphics;

public class Laser {

    // Properties
    private int strength;
    private int posX;
    private int posY;
    private int width;
    private int height;
    private boolean bNearPlayer;
    /**
     * Beam length in pixels, a whole number of 32-pixel tiles. It also places the far emitter: at
     * posY + laserLength - height + 4 when vertical, or at posX + laserLength - width when
     * horizontal.
     */
    private int laserLength;

    /**
     * Millisecond clock truncated to int, taken at the last state change. The int subtraction in
     * LaserOnOff still gives the right interval across wraparound while the interval stays under
     * about 24 days.
     */
    private int time;
    private int actionDelay;
    /**
     * Warning frame, 0 or 1, flipped on every paint call while in START.
     */
    private int actualFrame;
    /**
     * Toggled on every paint call while ON, so the pale core stripe shows on every other frame.
     */
    private boolean blinked;

    private boolean horizontal = false;
    private boolean permanent = true;

    /**
     * One of OFF, START or ON. After construction only LaserOnOff changes it, and only for
     * non-permanent lasers.
     */
    private int state;
    private final int OFF = 0;
    private final int START = 1;
    private final int ON = 2;

    // Constructor
    public Laser(int _posX, int _posY, boolean _permanent, boolean _horizontal) {
        blinked = true;
        actualFrame = 0;
        permanent = _permanent;
        if (permanent) {
            state = ON;
        } else {
            state = OFF;
        }
        horizontal = _horizontal;
        strength = 1;
        width = Gfx.laser_top.getWidth();
        height = Gfx.laser_top.getHeight();
        // Centers the emitter on a 32-pixel tile; for a 16-pixel sprite, posX = _posX + 8.
        posX = _posX + 16 - (width >> 1);
        posY = _posY;
        if (!horizontal) {
            // Game gives the reach in tiles, so 3 tiles gives a 96-pixel beam. The reach is fixed
            // here and never measured again.
            laserLength = 32 * Game.getLimitLaserY(posX, posY, width);
        } else {
            laserLength = 32 * Game.getLimitLaserX(posX, posY, width);
        }
        time = (int) System.currentTimeMillis();
        // Each non-permanent state lasts just over this many milliseconds, so a full OFF-START-ON
        // cycle takes about three seconds.
        actionDelay = 1000;
    }

    /**
     * Damage comes from this call, so a player standing in a lit beam is hit on every tick, not
     * once per activation.
     */
    public void updateIA() {
        LaserOnOff();
    }

    /**
     * All three states draw both emitters at the same positions and differ only in sprite frame.
     * Only ON draws the beam.
     */
    public void paint(Graphics g) {
        switch (state) {
            case OFF:
                if (!horizontal) {
                    Gfx.laser_top.setFrame(0);
                    Gfx.laser_bottom.setFrame(0);
                    Gfx.laser_top.setPosition(posX - Game.getScrollX(), posY - Game.getScrollY());
                    Gfx.laser_top.paint(g);
                    Gfx.laser_bottom.setPosition(posX - Game.getScrollX(), (posY - height + laserLength) + 4 - Game.getScrollY());
                    Gfx.laser_bottom.paint(g);
                } else {
                    Gfx.laser_left.setFrame(0);
                    Gfx.laser_right.setFrame(0);
                    Gfx.laser_left.setPosition(posX - Game.getScrollX(), posY - Game.getScrollY());
                    Gfx.laser_left.paint(g);
                    Gfx.laser_right.setPosition((posX + laserLength - width) - Game.getScrollX(), posY - Game.getScrollY());
                    Gfx.laser_right.paint(g);
                }
                break;
            case START:
                // Swapping the frame on each paint makes the emitters flicker before the beam
                // turns on. The rate follows paint calls, not time.
                switch (actualFrame) {
                    case 0:
                        actualFrame = 1;
                        break;
                    case 1:
                        actualFrame = 0;
                        break;
                }
                if (!horizontal) {
                    Gfx.laser_top.setFrame(actualFrame);
                    Gfx.laser_bottom.setFrame(actualFrame);
                    Gfx.laser_top.setPosition(posX - Game.getScrollX(), posY - Game.getScrollY());
                    Gfx.laser_top.paint(g);
                    Gfx.laser_bottom.setPosition(posX - Game.getScrollX(), (posY - height + laserLength) + 4 - Game.getScrollY());
                    Gfx.laser_bottom.paint(g);
                } else {
                    Gfx.laser_left.setFrame(actualFrame);
                    Gfx.laser_right.setFrame(actualFrame);
                    Gfx.laser_left.setPosition(posX - Game.getScrollX(), posY - Game.getScrollY());
                    Gfx.laser_left.paint(g);
                    Gfx.laser_right.setPosition((posX + laserLength - width) - Game.getScrollX(), posY - Game.getScrollY());
                    Gfx.laser_right.paint(g);
                }
                break;
            case ON:
                // The beam is drawn first so that the emitters paint over its ends.
                DrawLaser(g);

                if (!horizontal) {
                    Gfx.laser_top.setFrame(1);
                    Gfx.laser_bottom.setFrame(1);
                    Gfx.laser_top.setPosition(posX - Game.getScrollX(), posY - Game.getScrollY());
                    Gfx.laser_top.paint(g);
                    Gfx.laser_bottom.setPosition(posX - Game.getScrollX(), (posY - height + laserLength) + 4 - Game.getScrollY());
                    Gfx.laser_bottom.paint(g);
                } else {
                    Gfx.laser_left.setFrame(1);
                    Gfx.laser_right.setFrame(1);
                    Gfx.laser_left.setPosition(posX - Game.getScrollX(), posY - Game.getScrollY());
                    Gfx.laser_left.paint(g);
                    Gfx.laser_right.setPosition((posX + laserLength - width) - Game.getScrollX(), posY - Game.getScrollY());
                    Gfx.laser_right.paint(g);
                }

                break;
        }

    }

    /**
     * Draws an outer red band and, on every other call, a pale core on the sprite's midline. Both
     * widths come from shifts of the sprite size.
     */
    private void DrawLaser(Graphics g) {
        g.setColor(255, 0, 0);
        if (!horizontal) {
            // For a 32-pixel sprite the band starts at posX + 16 - 2 = posX + 14 and is 4 + 1 = 5
            // pixels wide, running the full beam length.
            g.fillRect((posX + (width >> 1) - (width >> 4)) - Game.getScrollX(), posY - Game.getScrollY(), (width >> 3) + (width >> 5), laserLength);
            if (blinked) {
                g.setColor(255, 200, 200);
                // For a 32-pixel sprite the core starts at posX + 15 and is 2 pixels wide. Any
                // sprite narrower than 16 pixels makes it zero pixels wide.
                g.fillRect((posX + (width >> 1) - (width >> 5)) - Game.getScrollX(), posY - Game.getScrollY(), (width >> 4), laserLength);
                blinked = false;
            } else {
                blinked = true;
            }
        } else {
            // Same layout turned sideways, using the sprite height for the band's thickness and
            // offset.
            g.fillRect(posX - Game.getScrollX(), (posY + (height >> 1) - (height >> 4)) - Game.getScrollY(), laserLength, (height >> 3) + (height >> 5));
            if (blinked) {
                g.setColor(255, 200, 200);
                g.fillRect(posX - Game.getScrollX(), (posY + (height >> 1) - (height >> 5)) - Game.getScrollY(), laserLength, (height >> 4));
                blinked = false;
            } else {
                blinked = true;
            }
        }
    }

    /**
     * Permanent lasers skip the timer and stay ON, so they attack on every call.
     */
    private void LaserOnOff() {
        if (!permanent) {
            // Moves one state per elapsed delay. Because time is reset to now, a long stall still
            // advances only one step.
            if ((int) System.currentTimeMillis() - time > actionDelay) {
                time = (int) System.currentTimeMillis();
                switch (state) {
                    case OFF:
                        state = START;
                        break;
                    case START:
                        state = ON;
                        break;
                    case ON:
                        state = OFF;
                        break;
                }
            }
        }
        if (state == ON) {
            attackPlayer(10);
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

    /**
     * Returns the result of the latest isNearPlayer call, or false before the first one.
     */
    public boolean getNear() {
        return bNearPlayer;
    }

    /**
     * The window reaches 480 pixels horizontally and 640 vertically around the laser's top-left
     * corner.
     */
    public boolean isNearPlayer() {
        if ((Math.abs(posX - Player.getX()) < 240*2) && (Math.abs(posY - Player.getY()) < 320*2)) {
            bNearPlayer = true;
            return true;
        } else {
            bNearPlayer = false;
            return false;
        }
    }

    /**
     * Vertical beams test the distance between centers and the vertical overlap; horizontal beams
     * test an overlap box. Both skip the hit while the player's animation is 17, except a
     * permanent vertical laser, which ignores the animation.
     */
    private void attackPlayer(int _strong) {
        if(!horizontal){
            // Hit when the centers are closer than three quarters of the sprite width (under 24
            // for a 32-pixel sprite) and the player's span from Y to Y + height overlaps the
            // beam's span from posY to posY + laserLength.
            if ((Math.abs((this.posX + (width >> 1)) - ((Player.getX() + (Player.getWidth() >> 1)))) < width - (width/4)) && (((Player.getY() + (Player.getHeight())) > (posY)) && (Player.getY() < (posY + laserLength)))) {
                if (permanent) {
                    boolean direction = false;                    
                    // direction is true when the player's center lies right of the laser's center.
                    if (posX + (this.getWidth() >> 1) < Player.getX() + (Player.getWidth() >> 1)) {
                        direction = true;
                    } else {
                        direction = false;
                    }
                    // The first contact with a permanent laser marks the player to die, empties
                    // bufferLife and removes immunity. youMustDie stops this from repeating on
                    // later ticks.
                    if(permanent && !Player.youMustDie){
                        Player.youMustDie = true;
                        Player.bufferLife = 0;
                        Player.inmune = false;
                    }                    
                    Player.lessLife(_strong, direction, true,false);
                } else {
                    if (Player.getAnimation() != 17) {
                        boolean direction = false;
                        if (posX + (this.getWidth() >> 1) < Player.getX() + (Player.getWidth() >> 1)) {
                            direction = true;
                        } else {                            
                            direction = false;
                        }
                        if(permanent && !Player.youMustDie){
                            Player.youMustDie = true;
                            Player.bufferLife = 0;
                            Player.inmune = false;
                        }                       
                        Player.lessLife(_strong, direction, true,false);
                    }
                }
            }
        } else {
            // Hit when the player overlaps the lower half of the emitter's height band and the
            // beam's span from posX to posX + laserLength.
            if (((Player.getY() + (Player.getHeight()) > (posY + (height >> 1))) && (Player.getY() < (posY + height))) && ((Player.getX() + (Player.getWidth())> posX) && (Player.getX() < posX + laserLength))) {
                if (Player.getAnimation() != 17) {
                    if(permanent && !Player.youMustDie){
                        Player.youMustDie = true;
                        Player.bufferLife = 0;
                        Player.inmune = false;
                    }
                    // Here direction is the reverse of the player's own orientation, not derived
                    // from positions.
                    Player.lessLife(_strong, !(Player.getOrientation()), true,false);
                }
            }
        }

    }
}
