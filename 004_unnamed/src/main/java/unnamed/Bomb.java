/*
 * A pickup. While active (phase 0) it animates and is collected when its box overlaps the
 * player's. On collection it switches to the spent sequence 1, adds one to LevelScene.lifeCount
 * and raises LevelScene.bombValue by one decimal place chosen by bonusType. Separately,
 * checkPlayerNear stores in hit whether the player is within range, and isHit reads that flag.
 */
package unnamed;

import com.renrolia.finalkombat2.FighterController;
import com.renrolia.finalkombat2.LevelAssets;
import com.renrolia.finalkombat2.LevelScene;
import javax.microedition.lcdui.Graphics;

public final class Bomb {

    private int posX;
    private int posY;
    private int width;
    private int height;

    private int phase;

    private int bonusType;

    private AnimatedSprite sprite;
    private String animationPath = "/bomba.anu";
    private String imagePath = "/bomba.png";

    private boolean hit;

    /**
     * A bomb built inactive starts spent in phase 1 and can never be collected.
     */
    public Bomb(int spriteSet, int x, int y, int bonusType, boolean active) {
        this.phase = 0;
        this.hit = false;
        this.width = 16;
        this.height = 16;
        if (active) {
            this.phase = 0;
        } else {
            this.phase = 1;
        }

        this.hit = false;
        this.posX = x;
        // With height 16, this leaves posY equal to y.
        this.posY = y - this.height + 16;
        String[] images = new String[]{this.imagePath, "/fx_02.png"};
        this.sprite = new AnimatedSprite(spriteSet, images, this.animationPath, x, y, LevelAssets.entityCount);
        this.sprite.load();
        this.sprite.play(this.phase, true);
        this.bonusType = bonusType;
    }

    public final void update() {
        switch (this.phase) {
            case 0:
                this.sprite.update();
                if (LevelScene.rectsOverlap(this.posX, this.posY, this.width, this.height, FighterController.getPosX(), FighterController.getPosY(),
                    FighterController.getWidth(), FighterController.getHeight())) {
                    // Moving to phase 1 stops further overlap checks, so each bomb is collected at
                    // most once.
                    this.phase = 1;
                    LevelScene.lifeCount += 1;
                    int type = this.bonusType;
                    int value = LevelScene.bombValue;
                    // A zero value starts from 10000 before the increment; for example, the first
                    // pickup of type 2 gives 10010. Types outside 0-3 add nothing.
                    if (value == 0) {
                        value = 10000;
                    }

                    // Each bonus type bumps its own decimal digit
                    switch (type) {
                        case 0:
                            value += 1000;
                            break;
                        case 1:
                            value += 100;
                            break;
                        case 2:
                            value += 10;
                            break;
                        case 3:
                            ++value;
                    }

                    LevelScene.bombValue = value;
                }

                if (this.sprite.getSequence() != 0) {
                    this.sprite.play(0, true);
                }
                break;
            case 1:
                if (this.sprite.getSequence() != 1) {
                    this.sprite.play(1, true);
                }
        }

    }

    public final void paint(Graphics graphics) {
        // Anchors the sprite one pixel below the bottom centre of the 16 by 16 box.
        this.sprite.setPosition(this.posX + (this.width >> 1) - LevelScene.getCameraX(), this.posY + this.height - LevelScene.getCameraY() + 1);
        this.sprite.draw(graphics);
    }

    public final boolean isHit() {
        return this.hit;
    }

    /**
     * Compares top-left corners: within 128 pixels horizontally and 176 (height + 160) vertically.
     * The result is stored, so isHit returns the last check.
     */
    public final boolean checkPlayerNear() {
        if (Math.abs(this.posX - FighterController.getPosX()) < 128 && Math.abs(this.posY - FighterController.getPosY()) < this.height + 160) {
            return this.hit = true;
        } else {
            return this.hit = false;
        }
    }

    /**
     * update and paint use the sprite, so neither may run after this; any exception during release
     * is swallowed.
     */
    public final void dispose() {
        try {
            this.sprite.releaseImages();
            this.sprite.releaseFrames();
            this.sprite = null;
        } catch (Exception ignored) {
        }

    }
}
