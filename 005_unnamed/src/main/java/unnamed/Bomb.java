/*
 * Bomb sits at a fixed world position and, while animState is 0, loops clip 0 and checks on each
 * update whether its rectangle overlaps the player. On the first overlap it switches to animState
 * 1, raises GameScene.lifeLevel and adds a place value chosen by scoreType to
 * GameScene.currentBomb. After that, update only keeps clip 1 playing. detectPlayer is a separate
 * proximity test whose result is also stored in triggered.
 */
package unnamed;

import com.renrolia.finalkombat2.GameScene;
import com.renrolia.finalkombat2.PlayerController;
import com.renrolia.finalkombat2.StageLoader;
import javax.microedition.lcdui.Graphics;

public final class Bomb {
    private int worldX;
    private int worldY;
    private int width = 26;
    private int height = 26;
    
    private int animState = 0;
    
    private int scoreType;
    private boolean triggered = false;
    
    private AnimatedSprite sprite;
    private String imagePath = "/bomba.png";
    private String animationPath = "/bomba.anu";
    
    /**
     * The triggered argument only chooses the starting animState: true gives 0, which can be
     * collected, and false gives 1. The triggered field always starts false, and only detectPlayer
     * changes it.
     */
    public Bomb(int actingType, int x, int y, int scoreType, boolean triggered) {
        width = 26;
        height = 26;
        
        if (triggered) {
            this.animState = 0;
        } else {
            this.animState = 1;
        }
        
        this.triggered = false;
        
        this.worldX = x;
        // With height at 26, worldY ends up equal to y.
        this.worldY = y - this.height + 26;
        
        this.sprite = new AnimatedSprite(actingType, new String[]{this.imagePath, "/fx_02.png"}, this.animationPath, x, y, StageLoader.actorCount);
        this.sprite.load();
        this.sprite.play(this.animState, true);
        
        this.scoreType = scoreType;
    }
    
    public final void update() {
        switch (this.animState) {
            case 0:
                this.sprite.updateAnim();
                if (GameScene.rectsOverlap(this.worldX, this.worldY, this.width, this.height, PlayerController.getX(), PlayerController.getY(), PlayerController.getWidth(), PlayerController.getHeight())) {
                    this.animState = 1;
                    ++GameScene.lifeLevel;
                    int scoreIndex = this.scoreType;
                    // A currentBomb of 0 is first treated as 10000. Example: scoreType 1 gives
                    // 10100, and a later scoreType 2 bomb makes it 10110. Any scoreType outside
                    // 0..3 adds nothing.
                    int collected = GameScene.currentBomb;
                    int digitIndex = scoreIndex;
                    if (collected == 0) {
                        collected = 10000;
                    }
                    switch (digitIndex) {
                        case 0:
                            collected += 1000;
                            break;

                        case 1:
                            collected += 100;
                            break;

                        case 2:
                            collected += 10;
                            break;

                        case 3:
                            collected += 1;
                            break;
                    }
                    GameScene.currentBomb = collected;
                }
                if (this.sprite.getCurrentAnim() != 0) {
                    this.sprite.play(0, true);
                    break;
                }
                break;

            case 1:
                if (this.sprite.getCurrentAnim() != 1) {
                    this.sprite.play(1, true);
                    break;
                }
                break;
        }
    }
    
    public final void render(Graphics g) {
        // The sprite is anchored at the bomb's horizontal centre and 4 px below its bottom edge,
        // in screen coordinates.
        this.sprite.setPosition(this.worldX + (this.width >> 1) - GameScene.getCameraX(), this.worldY + this.height - GameScene.getCameraY() + 4);
        this.sprite.render(g);
    }
    
    public final boolean isTriggered() {
        return this.triggered;
    }
    
    public final boolean detectPlayer() {
        // Compares top-left positions rather than testing overlap: the player counts as near when
        // the horizontal gap is under 320 px and the vertical gap is under 206 px (26 + 180).
        if (Math.abs(this.worldX - PlayerController.getX()) < 320) {
            int py = Math.abs(this.worldY - PlayerController.getY());
            if (py < this.height + 180) {
                this.triggered = true;
                return true;
            }
        }
        this.triggered = false;
        return false;
    }
    
    /**
     * Exceptions are swallowed, so a second call after sprite is nulled does nothing visible.
     */
    public final void releaseResources() {
        try {
            this.sprite.releaseImages();
            this.sprite.releaseBuffers();
            this.sprite = null;
        } catch (Exception e) {
        }
    }
}
