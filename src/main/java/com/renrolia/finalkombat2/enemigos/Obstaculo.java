/*
 * Level obstacles built from a type code: cars that sink and spring back when the player stands on
 * them, and a box and two train-head halves that block the player through Player.checkBlock. The
 * constructor sets size and position per type. update runs each frame to collide with or move the
 * player, and paint draws the matching image offset by the camera scroll. isNearPlayer stores its
 * camera-distance test in bNearPlayer, which getNear reads back.
 */
package com.renrolia.finalkombat2.enemigos;

import com.renrolia.finalkombat2.Game;
import com.renrolia.finalkombat2.Gfx;
import com.renrolia.finalkombat2.Player;
import com.renrolia.finalkombat2.SP;

import javax.microedition.lcdui.Graphics;

public class Obstaculo {

    private int posX;
    private int posY;
    private int initPosY;
    private int widht;
    private int height;
    private int deltaY;
    private int deltaMoveDown;
    private int brakeDelta;
    private int brakeBrakeDelta;
    private boolean isABove;
    private boolean nextFrame;
    private int time;
    private static final int timeNextFrame = 300;
    private int tipo;
    public static final int CAR1 = 0;
    public static final int CAR2 = 1;
    public static final int CAR3 = 2;
    public static final int CAR_POLICE = 3;
    public static final int BOX = 4;
    public static final int VAGON_IZQ = 5;
    public static final int VAGON_DER = 6;
    private boolean bNearPlayer;    //dice si está cerca del player
    /**
     * Bounce state of a car: IDLE, MOVING_DOWN or MOVINg_UP.
     */
    private int STATE;
    private static final int IDLE = 0;
    private static final int MOVING_DOWN = 1;
    private static final int MOVINg_UP = 2;
    public static boolean estoyEnElCOche;//boolean para almacenar que el player está en un coche o no

    public Obstaculo(int _x, int _y, int _tipo) {
        switch (_tipo) {
            case CAR1:
            case CAR2:
            case CAR3:
            case CAR_POLICE:
                widht = 111;
                height = 32;
                posX = _x;
                posY = _y;
                initPosY = _y;
                tipo = _tipo;
                deltaY = 0;
                STATE = IDLE;
                time = 0;

                break;
            case BOX:
                widht = 32;
                height = 32;
                posX = _x;
                posY = _y;
                initPosY = _y;
                tipo = _tipo;
                deltaY = 0;
                STATE = IDLE;
                // The box's collision point is pushed down by four times what Game.getLimitLaserY
                // returns for its spot, computed once here.
                deltaMoveDown = 4 * (Game.getLimitLaserY(posX, posY, widht));
                break;
            case VAGON_IZQ:
                widht = 96;
                height = 160;
                // The left half is stored 32 px left of the given x. update adds the 32 back, so
                // its blocking column sits at the given x.
                posX = _x - 32;
                posY = _y;
                initPosY = _y;
                tipo = _tipo;
                deltaY = 0;
                STATE = IDLE;
                time = 0;
                break;
            case VAGON_DER:
                widht = 96;
                height = 160;
                posX = _x;
                posY = _y;
                initPosY = _y;
                tipo = _tipo;
                deltaY = 0;
                STATE = IDLE;
                time = 0;
                break;
            default:
                break;
        }

    }

    public void update() {

        switch (tipo) {
            case CAR1:
            case CAR2:
            case CAR3:
            case CAR_POLICE:

                // The collision box skips the car's first 16 px on the left and covers only its
                // top half.
                Player.checkCollisionObject(posX + 16, posY, widht - 16, (height >> 1));

                // The player counts as standing on top when its feet are strictly between posY-2
                // and posY+2. It must also overlap the car horizontally, with 5 px extra on the
                // right, and not be jumping.
                if (Player.getY() + Player.getHeight() > posY - 2 && Player.getY() + Player.getHeight() < posY + 2
                        && Player.getX() + Player.getWidth() >= posX && Player.getX() <= posX + widht + 5
                        && !Player.jumping) {
                    isABove = true;
                } else {
                    isABove = false;
                }
                // Type 3 is CAR_POLICE: its light frame flips each time more than 300 ms of SP.dt
                // have built up.
                if (tipo == 3) {
                    time += SP.dt;

                    if (time > timeNextFrame) {
                        time = 0;
                        nextFrame = !nextFrame;
                    }
                }
                // While the player is on top but not flagged as over a car, collision is switched
                // off so it can stand there.
                if (!(Player.isOverCar) && isABove) {
                    Player.isCollision = false;
                }
                switch (STATE) {
                    case IDLE:
                        // A bounce starts only with the player on top. Otherwise the car creeps
                        // back up 1 px per frame to its start, and once there its damping is
                        // cleared.
                        if (isABove) {
                            STATE = MOVING_DOWN;
                        } else if (posY > initPosY) {
                            posY--;
                        } else {
                            posY = initPosY;
                            brakeBrakeDelta = 0;
                        }
                        break;
                    case MOVING_DOWN:
                        // deltaY is a velocity in 1/64 px, and each frame adds 100 minus a growing
                        // brake. With no damping it runs 100, 170, 210, 220, 200, 150, 70, -40, so
                        // the car sinks 1+2+3+3+3+2+1-1 = 14 px before turning round. The player
                        // moves by the same step and rides along.
                        deltaY += 100 - brakeDelta - brakeBrakeDelta;
                        brakeDelta += 30;
                        posY += deltaY >> 6;
                        Player.moveY(deltaY >> 6);

                        if (deltaY <= 0) {
                            STATE = MOVINg_UP;
                            deltaY = 0;
                            brakeDelta = 0;
                            // Each phase adds 15 to the damping: 0, 15, 30, 45, 60, then 100. At
                            // 100 the first step adds nothing, deltaY stays 0 and the phase ends
                            // at once, so the car stops moving.
                            if (brakeBrakeDelta < 50) {
                                brakeBrakeDelta += 15;
                            } else {
                                brakeBrakeDelta = 100;
                            }
                        }

                        break;
                    case MOVINg_UP:

                        deltaY += 100 - brakeDelta - brakeBrakeDelta;
                        brakeDelta += 30;
                        posY -= deltaY >> 6;
                        Player.moveY(-(deltaY >> 6));
                        if (deltaY <= 0) {
                            STATE = IDLE;
                            deltaY = 0;
                            brakeDelta = 0;
                            if (brakeBrakeDelta < 50) {
                                brakeBrakeDelta += 15;
                            } else {
                                brakeBrakeDelta = 100;
                            }
                        }
                        break;
                }
                break;
            case BOX:
                // Block positions are passed in screen coordinates, hence the scroll subtraction.
                Player.checkBlock(posX - Game.getScrollX(), posY - Game.getScrollY() + deltaMoveDown);
                break;
            case VAGON_IZQ:
                // Five 32 px blocks stacked at 32 px steps cover the 160 px height of the train
                // head.
                Player.checkBlock(posX + 32 - Game.getScrollX(), posY - Game.getScrollY());
                Player.checkBlock(posX + 32 - Game.getScrollX(), posY + 32 - Game.getScrollY());
                Player.checkBlock(posX + 32 - Game.getScrollX(), posY + 64 - Game.getScrollY());
                Player.checkBlock(posX + 32 - Game.getScrollX(), posY + 96 - Game.getScrollY());
                Player.checkBlock(posX + 32 - Game.getScrollX(), posY + 128 - Game.getScrollY());
                break;
            case VAGON_DER:

                Player.checkBlock(posX - Game.getScrollX(), posY - Game.getScrollY());
                Player.checkBlock(posX - Game.getScrollX(), posY + 32 - Game.getScrollY());
                Player.checkBlock(posX - Game.getScrollX(), posY + 64 - Game.getScrollY());
                Player.checkBlock(posX - Game.getScrollX(), posY + 96 - Game.getScrollY());
                Player.checkBlock(posX - Game.getScrollX(), posY + 128 - Game.getScrollY());

                break;
        }
    }

    public void paint(Graphics g) {
        switch (tipo) {
            case CAR1: {
                // Cars are drawn 7 px above their logical top.
                g.drawImage(Gfx.coche1, posX - Game.getScrollX(), posY - Game.getScrollY() - 7, 0);
                break;
            }
            case CAR2: {
                g.drawImage(Gfx.coche2, posX - Game.getScrollX(), posY - Game.getScrollY() - 7, 0);
                break;
            }
            case CAR3: {
                g.drawImage(Gfx.coche3, posX - Game.getScrollX(), posY - Game.getScrollY() - 7, 0);
                break;
            }

            case CAR_POLICE: {
                // The police car image holds two frames stacked vertically, and the clip shows
                // only one frame's height at the car's spot. Drawing the image half its height
                // higher brings the lower frame into view.
                g.setClip(posX - Game.getScrollX(), posY - Game.getScrollY() - 7, Gfx.cochePolicia.getWidth(), Gfx.cochePolicia.getHeight() >> 1);
                if (nextFrame) {
                    g.drawImage(Gfx.cochePolicia, posX - Game.getScrollX(), posY - Game.getScrollY() - 7, 0);
                } else {
                    g.drawImage(Gfx.cochePolicia, posX - Game.getScrollX(), posY - Game.getScrollY() - (Gfx.cochePolicia.getHeight() >> 1) - 7, 0);
                }
                // Resets the clip to 240x320 for the drawing that follows.
                g.setClip(0, 0, 240, 320);

                break;
            }

            case VAGON_IZQ:
                g.drawImage(Gfx.cabezaTrenIzquierda, posX - Game.getScrollX(), posY - Game.getScrollY(), 0);
                break;
            case VAGON_DER:
                g.drawImage(Gfx.cabezaTrenDerecha, posX - Game.getScrollX(), posY - Game.getScrollY(), 0);
                break;
        }

    }

    public int getX() {
        return posX;
    }

    public int getY() {
        return posY;
    }

    public int getWidth() {
        return widht;
    }

    public int getHeight() {
        return height;
    }

    public boolean getNear() {
        return bNearPlayer;
    }

    public boolean isNearPlayer() {
        // Near means within 288 px of the camera horizontally and within 320 plus the obstacle
        // height vertically.
        if(Math.abs(posX - Game.getCameraX()) < 288 && Math.abs(posY - Game.getCameraY()) < 320+getHeight())
        {
            bNearPlayer = true;
            return true;
        }
        bNearPlayer = false;
        return false;
    }
}
