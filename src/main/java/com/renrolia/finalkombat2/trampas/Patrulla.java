/*
 * Controls a patrolling soldier that walks along floor tiles and stops and turns where they end.
 * Once it sees the player on its own floor with no wall between them, it aims and then fires
 * repeatedly until it must reload. updateIA runs on each tick in a fixed order: check the player's
 * magic attack, sync the WeeldSprite animation to state, then sense the player and either patrol
 * or attack. The state constants double as animation indices in the sprite, so CheckAnimation can
 * pass state straight to setAnimation. Death plays the DEAD animation once; after that isAlive is
 * false and the soldier neither updates nor paints.
 */
package com.renrolia.finalkombat2.trampas;

import WelderTools.WeeldSprite;

import com.renrolia.finalkombat2.Game;
import com.renrolia.finalkombat2.Gfx;
import com.renrolia.finalkombat2.Player;
import com.renrolia.finalkombat2.SP;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Patrulla {

    // Properties
    private int strength;
    private int posX;
    private int posY;
    private int width;
    private int height;
    private boolean facingRight; //True es derecha   
    private int moveSpeed;
    /**
     * Also serves as the sprite's animation index.
     */
    private int state = 0;
    private final int IDLE = 0;
    private final int WALK = 1;
    private final int ATTACK = 2;
    private final int AIM = 3;
    private final int DEAD = 4;
    private boolean isAlive;
    /**
     * How far ahead, in pixels, the soldier can see. sightDistanceY equals its height, so it only
     * sees feet within one body height above its own floor.
     */
    private int sightDistanceX;
    private int sightDistanceY;
    /**
     * Stays set until CheckPlayerPos finds a reason to clear it, so it can outlast the conditions
     * that set it.
     */
    private boolean playerSight = false;
    private Random random;
    private int idleTime;
    /**
     * Time of the last step. Idling waits idleTime after it before turning round.
     */
    private int time;
    private boolean bNearPlayer;
    /**
     * Shots fired since the last reload. Reload starts once this passes maxBullets, that is, after
     * 101 shots.
     */
    private int countBullets;
    private final int maxBullets = 100;
    private boolean initReloadBullets;
    private int bufferRealodBullets;
    /**
     * Milliseconds of aiming, summed from SP.dt. Firing begins once it reaches timeRecharging.
     */
    private int bufferFirstCharging;
    private final int timeRecharging = 2000;
    // WeeldSprite
    private WeeldSprite sprite;
    private final String pngPath = "/ePatrulla.png";
    private final String anuPath = "/ePatrulla.anu";

    // Constructor
    public Patrulla(int _ID, int _posX, int _posY) {
        strength = 1;
        width = 64;
        height = 32;
        // Position is the sprite's top-left corner in the world: half the sprite width left of the
        // given x. Because height is 32, posY equals _posY.
        posX = _posX - 32;
        posY = _posY - height + 32;
        facingRight = false;
        moveSpeed = 2;
        sightDistanceX = 120;
        sightDistanceY = height;
        idleTime = 3000;
        state = 0;

        try {
            // If loading fails, the exception is printed and construction goes on.
            sprite = new WeeldSprite(_ID, new String[]{pngPath, "/fx_01.png", "/fx_05.png", "/fx_06.png"}, anuPath, _posX, _posY, Gfx.totalWeeldSprite);
            sprite.loadPoolImage();
            sprite.setAnimation(state, false);
            // Orientation 1 goes with facingRight false, and Flip keeps this pairing.
            sprite.setSpriteOrientation((byte) 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Time to idle
        time = (int) System.currentTimeMillis();

        //Creamos random
        if (random == null) {
            random = new Random();
        }

        countBullets = 0;
        initReloadBullets = false;

        isAlive = true;
    }

    /**
     * Order matters: updateMagic may set DEAD, and CheckAnimation must run afterwards so the death
     * animation plays. The early return keeps a dying soldier from moving or shooting.
     */
    public void updateIA() {
        if (isAlive) {
            updateMagic();
            CheckAnimation();
            if (state == DEAD) {
                return;
            }
            CheckPlayerPos();
            // While Game.isInTheGetho is set, the soldier stands in IDLE and neither moves nor
            // attacks.
            if (!Game.isInTheGetho) {
                if (!playerSight) {
                    Patrol();
                    // Losing sight resets the aim, reload and shot counters, so the next sighting
                    // starts with a full two-second aim.
                    bufferRealodBullets = 0;
                    bufferFirstCharging = 0;
                    initReloadBullets = false;
                    countBullets = 0;
                } else {
                    if (!Game.checkWallBetweenPLayer(posX, posY, height, width)) {
                        Attack();
                    } else {
                        // A wall in between keeps the soldier patrolling but leaves the counters
                        // as they are, so aiming resumes where it stopped.
                        Patrol();
                    }
                }
            } else {
                state = IDLE;
                if(sprite.getAnimation() != IDLE){
                    sprite.setAnimation(IDLE, true);
                }
            }
        }
    }

    /**
     * Game.getTileX is given the facing direction, so the tile tested depends on which way the
     * soldier faces.
     */
    private void Patrol() {
        // Walk over walkable tiles, otherwise wait and turn around
        switch (Game.getTileX(posX, posY, width, height, facingRight, false)) {
            case 3:
            case 5:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 43:
            case 44:
                Walk();
                break;
            default:
                state = IDLE;
                // Every step renews time, so this 3-second wait counts from the last step. After
                // it the soldier flips and sets WALK, but it only moves on a later tick once the
                // tile ahead is walkable. If neither side is walkable, time is never renewed and
                // the soldier flips on every tick.
                if ((int) System.currentTimeMillis() - time > idleTime) {
                    state = WALK;
                    Flip();
                }
                break;
        }
    }

    private void Attack() {
        // Fires only when the player's feet are exactly level with the soldier's and no reload is
        // pending. With SP.dt of 50, the aim reaches 2000 after 40 ticks, and from then on every
        // tick fires one shot of strength 5.
        if ((Player.getY() + Player.getHeight()) == (posY + height)&& !initReloadBullets) {
            if (bufferFirstCharging < timeRecharging) {
                bufferFirstCharging = (int) (bufferFirstCharging + SP.dt);
                state = AIM;
            } else {
                state = ATTACK;
                attackPlayer(5);
                countBullets++;
                if (countBullets > maxBullets) {
                    initReloadBullets = true;
                }
            }
        } else {
            // Player not level, or reload pending: keep aiming and turn to face the player.
            state = AIM;
            // Flip si es necesario
            if (facingRight) {
                if (Player.getX() < posX) {
                    Flip();

                }
            }
            if (!facingRight) {
                if (Player.getX() > posX) {
                    Flip();
                }
            }
        }
        // The reload timer runs whatever the player's position and clears the count once it passes
        // 2000 ms. bufferFirstCharging is not reset here, so firing resumes without a new aim.
        if (initReloadBullets) {
            bufferRealodBullets = (int) (bufferRealodBullets + SP.dt);
            if(bufferRealodBullets > timeRecharging){
                bufferRealodBullets = 0;
                initReloadBullets = false;
                countBullets = 0;
            }  
        }
    }

    /**
     * Facing right, the view runs from one width behind (posX - 64) to posX + 120. Facing left it
     * runs from posX - 88 to posX + 96, measured from the sprite's center. Both need feet between
     * posY and posY + height. A player inside the view but behind the soldier makes it turn.
     */
    private void CheckPlayerPos() {
        if (facingRight) {
            if ((Player.getX() > posX - width) && (Player.getX() < posX + sightDistanceX)
                    && (Player.getY() + Player.getHeight() >= ((posY + height) - sightDistanceY)) && ((Player.getY() + Player.getHeight() <= posY + height))) {
                playerSight = true;
                //Flip si es necesario
                if ((Player.getX() > posX - width) && (Player.getX() < posX)) {
                    Flip();
                }
            } else if ((!Player.isPlayerJumping() && Player.getY() + Player.getHeight() != posY + height)
                    || Player.getX() > posX + sightDistanceX) {
                // Sight is dropped only when the player stands on another level or has gone out of
                // range ahead, so a jumping player stays seen.
                playerSight = false;
            }
        } else {
            if ((Player.getX() < posX + (width + (width >> 1))) && (Player.getX() > (posX + (width >> 1)) - sightDistanceX)
                    && ((Player.getY() + Player.getHeight() >= ((posY + height) - sightDistanceY)) && ((Player.getY() + Player.getHeight() <= posY + height)))) {
                playerSight = true;
                //Flip si es necesario
                if ((Player.getX() < posX + (width + (width >> 1))) && (Player.getX() > posX)) {
                    Flip();
                }
            } else if ((!Player.isPlayerJumping() && Player.getY() + Player.getHeight() != posY + height)
                    || Player.getX() < posX - sightDistanceX) {
                // Mirror of the right-facing rule: a jumping player stays seen, and range is
                // measured to posX - sightDistanceX.
                playerSight = false;
            }
        }
    }

    /**
     * sprite.update advances the current animation on every tick. setAnimation is called only when
     * state has changed, so a running animation is not restarted.
     */
    private void CheckAnimation() {
        sprite.update();
        switch (state) {
            case IDLE:
                if (sprite.getAnimation() != IDLE) {
                    sprite.setAnimation(IDLE, true);
                }
                break;
            case WALK:
                if (sprite.getAnimation() != WALK) {
                    sprite.setAnimation(WALK, true);
                }
                break;
            case ATTACK:
                if (sprite.getAnimation() != ATTACK) {
                    sprite.setAnimation(ATTACK, true);
                }
                break;
            case AIM:
                if (sprite.getAnimation() != AIM) {
                    sprite.setAnimation(AIM, false);
                }
                break;
            case DEAD:
                if (sprite.getAnimation() != DEAD) {
                    sprite.setAnimation(DEAD, false);
                }
                // isAlive turns false only after the death animation completes, which stops both
                // updates and drawing.
                if(sprite.loopFinished()){                    
                    isAlive = false;
                }                
                break;
            default:
                break;
        }
    }

    private void Walk() {
        state = WALK;
        if (facingRight) {
            posX += moveSpeed;
        } else {
            posX -= moveSpeed;
        }
        // Each step renews time, so Patrol's idle wait counts from here.
        time = (int) System.currentTimeMillis();
    }

    /**
     * The new orientation is chosen from the old facing before facingRight flips: turning right
     * sets 0 and turning left sets 1.
     */
    private void Flip() {
        if (facingRight) {
            sprite.setSpriteOrientation((byte) 1);
        } else if (!facingRight) {
            sprite.setSpriteOrientation((byte) 0);
        }
        facingRight = !facingRight;
    }

    public void paint(Graphics g) {
        if (isAlive) {
            // The sprite is anchored at the soldier's bottom center in screen coordinates.
            sprite.setDrawPosition(posX + (width >> 1) - Game.getScrollX(), posY + height - Game.getScrollY());
            sprite.drawFrame(g);
        }
    }

    public int getAnimation() {
        return this.state;
    }

    /**
     * Only state is set; the sprite animation follows on the next CheckAnimation.
     */
    public void setAnimation(int animation) {
        this.state = animation;
    }

    public boolean isFacingRight() {
        return facingRight;
    }

    public void setFacingRight(boolean facingRight) {
        this.facingRight = facingRight;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getMoveSpeed() {
        return moveSpeed;
    }

    public void setMoveSpeed(int moveSpeed) {
        this.moveSpeed = moveSpeed;
    }

    public int getPosX() {
        return this.posX;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public int getPosY() {
        return this.posY;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getState() {
        return this.state;
    }

    public boolean getNear() {
        return this.bNearPlayer;
    }

    /**
     * Near means within 240 pixels horizontally and 320 plus the height vertically. When the
     * player is far, the aim progress is cleared, so a returning player faces a full aiming delay.
     */
    public boolean isNearPlayer() {
        if ((Math.abs(this.posX - Player.getX()) < 240) && (Math.abs(this.posY - Player.getY()) < 320 + this.getHeight())) {
            bNearPlayer = true;
            return true;
        } else {
            bufferFirstCharging = 0;
            bNearPlayer = false;
            return false;
        }
    }

    /**
     * After this, sprite is null, yet updateIA and paint on a living soldier both use it, so call
     * this only once the soldier is no longer updated or drawn. Exceptions during unloading are
     * ignored.
     */
    public void DeleteMotionWeelderData() {
        try {
            sprite.unloadPoolImage();
            sprite.unloadSpriteData();
            sprite = null;
        } catch (Exception e) {
        }
    }

    /**
     * Only hits a player who is not immune. It first cancels any jump input and motion, then
     * applies damage, with direction true when the player's center is right of the soldier's.
     */
    private void attackPlayer(int _strong) {
        if (!Player.isInmune()) {
            boolean direction = false;
            SP.pressUp = false;
            Player.jumping = false;
            Player.setAceleration(0);
            if (posX + (this.getWidth() >> 1) < Player.getX() + (Player.getWidth() >> 1)) {
                direction = true;
            } else {
                direction = false;
            }
            Player.lessLife(_strong, direction, false,false);
        }
    }
    
    // Dies when caught by the player's big fireball
    private void updateMagic() {
        // Animation 15 past frame 16 kills a soldier whose top is within one player height of the
        // player's top and who is fully in front of the player. When getOrientation is true, the
        // soldier must be right of the player's right edge; otherwise its right edge must be left
        // of the player's x.
        if (Player.getAnimation() == 15) {
            if (Player.getOrientation()) {
                if (this.getPosY() > Player.getY() - Player.getHeight() && this.getPosY() < Player.getY() + Player.getHeight()) {
                    if (this.getPosX() > Player.getX() + Player.getWidth()) {
                        if(Player.getFrame() > 16){
                            this.state = DEAD;
                        }
                    }
                }
            } else {
                if (this.getPosY() > Player.getY() - Player.getHeight() && this.getPosY() < Player.getY() + Player.getHeight()) {
                    if (this.getPosX() + this.width < Player.getX()) {
                        if(Player.getFrame() > 16){
                            this.state = DEAD;
                        }
                    }
                }
            }
        }
    }
}
