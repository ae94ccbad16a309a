/*
 * Models a breakable container in the stage: each update it checks the player against the chest,
 * plays the opening animation, then waits for the player to step onto it to grant power. The state
 * runs 0 closed, 1 opening, 2 open and waiting, 3 collected. The same value picks the sprite
 * animation index, so animations 0 to 3 must follow that order. The player is read through
 * PlayerController's static getters, and paint turns the world position into screen space with
 * GameScene's camera.
 */
package com.renrolia.finalkombat2;

import javax.microedition.lcdui.Graphics;

import unnamed.AnimatedSprite;

public final class Chest {
    private int spawnX;
    private int spawnY;
    private int width;
    private int height;
    private int hitWidth;
    private int hitHeight;
    private int halfHitWidth;
    private int quarterHitHeight;
    private int state;
    private AnimatedSprite sprite;
    private String spritePath;
    private String animationPath;

    /**
     * The second and third arguments become the chest's world position, and together with x they
     * are passed to the sprite along with the current StageLoader.actorCount. Hit sizes come from
     * the 32x52 box: hitHeight 26, halfHitWidth 16, quarterHitHeight 13.
     */
    public Chest(int x, int y, int param) {
        this.spritePath = "/container.png";
        this.animationPath = "/container.anu";
        this.spawnX = y;
        this.spawnY = param;
        this.width = 32;
        this.height = 52;
        this.state = 0;
        this.hitWidth = this.width;
        this.hitHeight = this.height >> 1;
        this.halfHitWidth = this.hitWidth >> 1;
        this.quarterHitHeight = this.hitHeight >> 1;
        this.sprite = new AnimatedSprite(x, new String[] { this.spritePath, "/fx_02.png" }, this.animationPath, y, param, StageLoader.actorCount);
        this.sprite.load();
    }

    public final void update() {
        this.sprite.update();
        switch(this.state) {
            case 0: {
                int v2 = Math.abs(PlayerController.getX() - this.spawnX);
                // Vertical distance is measured from the player's vertical midpoint, not from its
                // top.
                int v5 = Math.abs(PlayerController.getY() + (PlayerController.getHeight() >> 1) - this.spawnY);
                // the chest only opens when the player faces it while attacking
                if(((PlayerController.getX() + (PlayerController.getWidth() >> 1) < this.spawnX + (this.width >> 1)) && (PlayerController.isFacingRight()) ? v2 < this.hitWidth && v5 < this.hitHeight && (PlayerController.getState() == 2 || PlayerController.getState() == 3 || PlayerController.getState() == 4 || PlayerController.getState() == 6 || PlayerController.getState() == 13 || PlayerController.getState() == 15) ? 1 : 0 : PlayerController.getX() + (PlayerController.getWidth() >> 1) > this.spawnX + (this.width >> 1) && !PlayerController.isFacingRight() ? v2 < this.hitWidth && v5 < this.hitHeight && (PlayerController.getState() == 2 || PlayerController.getState() == 3 || PlayerController.getState() == 4 || PlayerController.getState() == 6 || PlayerController.getState() == 13 || PlayerController.getState() == 15) ? 1 : 0 : 0) != 0) {
                    this.state = 1;
                }
                break;
            }
        }

        // This runs right after the hit check, so a chest switched to state 1 starts its opening
        // animation in the same update.
        switch(this.state) {
            case 0: {
                if(this.sprite.getAnimation() != 0) {
                    this.sprite.setAnimation(0, true);
                }

                return;
            }
            case 1: {
                if(this.sprite.getAnimation() != 1) {
                    this.sprite.setAnimation(1, true);
                }

                // The chest reaches state 2 only here, once the opening animation reports done.
                if(this.sprite.isAnimationDone()) {
                    this.state = 2;
                    return;
                }
                break;
            }
            case 2: {
                if(this.sprite.getAnimation() != 2) {
                    this.sprite.setAnimation(2, true);
                }

                // Collecting needs a tighter box than opening: for a 32x52 chest, |dx| must be
                // under 16 and the midpoint |dy| under 13. State 3 has no exit, so the 30 power is
                // added once.
                if(Math.abs(PlayerController.getX() - this.spawnX) < this.halfHitWidth && Math.abs(PlayerController.getY() + (PlayerController.getHeight() >> 1) - this.spawnY) < this.quarterHitHeight) {
                    this.state = 3;
                    PlayerController.addPower(30);
                }

                return;
            }
            case 3: {
                if(this.sprite.getAnimation() != 3) {
                    this.sprite.setAnimation(3, true);
                }
            }
        }
    }

    public final void paint(Graphics g) {
        // Offsets of 13 and 26 shift the sprite from the world anchor before the camera is
        // subtracted.
        this.sprite.setPosition(this.spawnX + 13 - GameScene.getCameraX(), this.spawnY + 26 - GameScene.getCameraY());
        this.sprite.paint(g);
    }

    public final boolean isNearPlayer() {
        // The range is 320 horizontally and 180 plus the chest height vertically, which is 232 for
        // a height of 52.
        if(Math.abs(this.spawnX - PlayerController.getX()) < 320 && Math.abs(this.spawnY - PlayerController.getY()) < 180 + this.height) {
            return true;
        }

        return false;
    }

    public final void dispose() {
        // Any exception during release is swallowed, and the sprite reference is cleared only if
        // both calls return normally.
        try {
            this.sprite.release();
            this.sprite.dispose();
            this.sprite = null;
        }
        catch(Exception e) {
        }
    }
}
