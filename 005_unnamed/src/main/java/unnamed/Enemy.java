/*
 * Models stage objects the player can stand on or bump into, and parses a level's binary resource
 * into a LevelData. loadLevel reads a fixed sequence of counted sections from a DataInputStream
 * into flat arrays with fixed strides, then stores them on the LevelData it returns. Instances
 * come from the (x, y, type) constructor; update and render both switch on type, and updateActive
 * checks distance to the GameScene target. Platform types share a three-state sink-and-rebound
 * machine that moves the player with them through PlayerController.shiftY. Drawing and
 * collideWithEnemy probes use camera-relative coordinates, while collideWithBlock and the touch
 * test use world coordinates.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

import com.renrolia.finalkombat2.Config;
import com.renrolia.finalkombat2.GameScene;
import com.renrolia.finalkombat2.PlayerController;
import com.renrolia.finalkombat2.StageLoader;

public class Enemy {
    /**
     * posX and posY are world coordinates and homeY is the rest height; velocity is in 1/64 pixel
     * units (it is shifted right by 6 before moving), damping grows by 30 each moving frame, and
     * recoil grows with each bounce to weaken the next one.
     */
    private int posX, posY, homeY, width, height, velocity, offsetY, damping, recoil;
    private boolean touching, flipped;
    /**
     * timer adds up Config.frameDelta for the image flip of type 3; type picks the behaviour in
     * update and render.
     */
    private int timer, type;
    private boolean active;
    private int state;

    public Enemy() {}

    /**
     * spriteNames goes only to the LevelData constructor; the resource is found through the String
     * class, so a path without a leading slash resolves against that class's package.
     */
    public static LevelData loadLevel(String[] spriteNames, String resourcePath) {
        try {
            LevelData data = new LevelData(spriteNames);
            DataInputStream in = new DataInputStream(new String().getClass().getResourceAsStream(resourcePath));
            short[] platformData;
            short[] fightScenes;
            short[] hurtBoxesRaw;
            short[] inputCombos;
            short[] attackSteps;
            int[] hurtBoxes;
            int[] arcSpritesRaw;
            int[] bulletSpritesRaw;
            int[] specialEffectsRaw;
            try {
             // A leading short and a UTF string header are read and dropped before the first
             // counted section.
             in.readShort();
             in.readUTF();
             byte sectionCount = in.readByte();
             // Two shorts per section, so 3 sections fill 6 slots; the count is a signed byte, so
             // this section holds at most 127 entries.
             platformData = new short[(int)sectionCount << 1];
             for (int i = 0; i < sectionCount; i++) {
              platformData[i * 2] = in.readShort();
              platformData[i * 2 + 1] = in.readShort();
             }
             short sceneCount = in.readShort();
             // Four slots per scene; the second slot comes from a single byte widened to short.
             fightScenes = new short[(int)sceneCount << 2];
             for (int i = 0; i < sceneCount; i++) {
              fightScenes[i * 4] = in.readShort();
              fightScenes[i * 4 + 1] = (short)in.readByte();
              fightScenes[i * 4 + 2] = in.readShort();
              fightScenes[i * 4 + 3] = in.readShort();
             }
             short hurtBoxTotal = in.readShort();
             // The pool is sized from a total read before the moves, so that total must be at
             // least four times the number of boxes across all moves or the writes below run past
             // the array end.
             hurtBoxesRaw = new short[hurtBoxTotal];
             short moveCount = in.readShort();
             short hurtBoxAccum = 0;
             attackSteps = new short[(int)moveCount << 1];
             for (int i = 0; i < moveCount; i++) {
              // first and last index into hurtBoxesRaw for this entry
              attackSteps[i * 2] = hurtBoxAccum;
              short hurtBoxCount = in.readShort();
              for (int j = 0; j < hurtBoxCount; j++) {
               hurtBoxesRaw[hurtBoxAccum++] = in.readShort();
               hurtBoxesRaw[hurtBoxAccum++] = in.readShort();
               hurtBoxesRaw[hurtBoxAccum++] = in.readShort();
               hurtBoxesRaw[hurtBoxAccum++] = (short)in.readByte();
              }
              // Example: a first move with 2 boxes spans slots 0 to 7, and the next move starts at
              // 8; a move with no boxes gets a last index one below its first, an empty range.
              attackSteps[i * 2 + 1] = (short)(hurtBoxAccum - 1);
             }
             short inputCount = in.readShort();
             byte figureCount = in.readByte();
             // Sized from inputCount records of four shorts, so inputCount must be at least the
             // sum of every figure length read below.
             inputCombos = new short[(int)inputCount << 2];
             short stepIndex = 0;
             short[] figureLengths = new short[(int)figureCount];
             short figureOffset = 0;
             for (int figureIdx = 0; figureIdx < figureCount; figureIdx++) {
              // Stores each figure's starting record index, not its length; figures of length 3
              // and 2 get 0 and 3.
              figureLengths[figureIdx] = figureOffset;
              short figureLength = in.readShort();
              for (int j = 0; j < figureLength; j++) {
               inputCombos[stepIndex++] = in.readShort();
               inputCombos[stepIndex++] = in.readShort();
               inputCombos[stepIndex++] = in.readShort();
               inputCombos[stepIndex++] = in.readShort();
              }
              figureOffset += figureLength;
             }
             short hurtCount = in.readShort();
             // Five ints per hurt box: four shorts widened to int, then a full int.
             hurtBoxes = new int[(int)hurtCount * 5];
             for (int i = 0; i < hurtCount; i++) {
              hurtBoxes[i * 5] = in.readShort();
              hurtBoxes[i * 5 + 1] = in.readShort();
              hurtBoxes[i * 5 + 2] = in.readShort();
              hurtBoxes[i * 5 + 3] = in.readShort();
              hurtBoxes[i * 5 + 4] = in.readInt();
             }
             short arcSpriteCount = in.readShort();
             // Three ints per entry: two widened shorts and one full int; the next section uses
             // the same layout.
             arcSpritesRaw = new int[(int)arcSpriteCount * 3];
             for (int i = 0; i < arcSpriteCount; i++) {
              arcSpritesRaw[i * 3] = in.readShort();
              arcSpritesRaw[i * 3 + 1] = in.readShort();
              arcSpritesRaw[i * 3 + 2] = in.readInt();
             }
             short bulletContrastCount = in.readShort();
             bulletSpritesRaw = new int[(int)bulletContrastCount * 3];
             for (int i = 0; i < bulletContrastCount; i++) {
              bulletSpritesRaw[i * 3] = in.readShort();
              bulletSpritesRaw[i * 3 + 1] = in.readShort();
              bulletSpritesRaw[i * 3 + 2] = in.readInt();
             }
             short bulletSpriteCount = in.readShort();
             // Five ints per entry, laid out like hurtBoxes.
             specialEffectsRaw = new int[(int)bulletSpriteCount * 5];
             for (int i = 0; i < bulletSpriteCount; i++) {
              specialEffectsRaw[i * 5] = in.readShort();
              specialEffectsRaw[i * 5 + 1] = in.readShort();
              specialEffectsRaw[i * 5 + 2] = in.readShort();
              specialEffectsRaw[i * 5 + 3] = in.readShort();
              specialEffectsRaw[i * 5 + 4] = in.readInt();
             }
              // read but not kept
              short rawMoveCount = in.readShort();
              // Pairs of shorts, read so the stream is consumed to the end of this section.
              short[] rawMoves = new short[(int)rawMoveCount << 1];
              for (int i = 0; i < rawMoveCount; i++) {
                rawMoves[i * 2] = in.readShort();
                rawMoves[i * 2 + 1] = in.readShort();
              }
          }
            catch (java.lang.Exception ex) {
                java.lang.Exception e = ex;
                throw ex;
            }
            finally {
                // Runs whether parsing succeeds or throws, so the stream is closed on both paths.
                in.close();
            }
            // The arrays are copied onto data only after every section parsed, so a read failure
            // returns nothing partly filled.
            data.platformData = platformData;
            data.fightScenes = fightScenes;
            data.attackSteps = attackSteps;
            data.hurtBoxesRaw = hurtBoxesRaw;
            data.inputCombos = inputCombos;
            data.hurtBoxes = hurtBoxes;
            data.arcSpritesRaw = arcSpritesRaw;
            data.bulletSpritesRaw = bulletSpritesRaw;
            data.specialEffectsRaw = specialEffectsRaw;
            return data;
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves the method as an unchecked throw, which is why
            // loadLevel declares no exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // types 0-3: platforms that sink and bounce back when stood on (type 3 also alternates its image)
    // type 4: single collision block
    // types 5 and 6: columns of five collision blocks
    public Enemy(int x, int y, int type) {
        // Sizes are multiples of a 26-pixel block; a type outside 0 to 6 leaves every field at
        // zero, and update and render then do nothing.
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
                this.width = 90;
                this.height = 26;
                this.posX = x;
                this.posY = y;
                this.homeY = y;
                this.type = type;
                this.velocity = 0;
                this.state = 0;
                this.timer = 0;
                break;
            case 4:
                this.width = 26;
                this.height = 26;
                this.posX = x;
                this.posY = y;
                this.homeY = y;
                this.type = type;
                this.velocity = 0;
                this.state = 0;
                // offsetY is four times what GameScene.probeDown gives for this block's position
                // and width, and is added to the y of its collision probe.
                this.offsetY = 4 * GameScene.probeDown(this.posX, this.posY, this.width);
                break;
            case 5:
                this.width = 78;
                this.height = 130; // 26*5
                // Moved 26 pixels left because its probes sit at posX + 26, which puts the probe
                // column back at the given x.
                this.posX = x - 26;
                this.posY = y;
                this.homeY = y;
                this.type = type;
                this.velocity = 0;
                this.state = 0;
                this.timer = 0;
                break;
            case 6:
                this.width = 78;
                this.height = 130; // 26*5
                this.posX = x;
                this.posY = y;
                this.homeY = y;
                this.type = type;
                this.velocity = 0;
                this.state = 0;
                this.timer = 0;
                break;
        }
    }

    /**
     * Called each frame; the platform types move the player through shiftY, so their update
     * belongs in the same frame as player movement.
     */
    public void update() {
        switch (this.type) {
            case 0:
            case 1:
            case 2:
                this.updateChaseCar();
                break;
            case 3:
                this.updatePoliceCar();
                break;
            case 4:
                this.updateInvisibleWall();
                break;
            case 5:
                this.updateTrainHeadInvisible();
                break;
            case 6:
                this.updateTrainTailInvisible();
                break;
        }
    }

    /**
     * Type 4 has no image and draws nothing, so it acts only as collision.
     */
    public void render(Graphics graphics) {
        switch (this.type) {
            case 0:
                this.renderChaseCar1(graphics);
                break;
            case 1:
                this.renderChaseCar2(graphics);
                break;
            case 2:
                this.renderChaseCar3(graphics);
                break;
            case 3:
                this.renderPoliceCar(graphics);
                break;
            case 4:
                break;
            case 5:
                this.renderTrainHead(graphics);
                break;
            case 6:
                this.renderTrainTail(graphics);
                break;
        }
    }

    private void updateTrainHeadInvisible() {
        // Five probes 26 pixels apart cover the 130-pixel column, one per block, each converted to
        // screen coordinates by subtracting the camera.
        PlayerController.collideWithEnemy(this.posX + 26 - GameScene.getCameraX(), this.posY - GameScene.getCameraY());
        PlayerController.collideWithEnemy(this.posX + 26 - GameScene.getCameraX(), this.posY + 26 - GameScene.getCameraY());
        PlayerController.collideWithEnemy(this.posX + 26 - GameScene.getCameraX(), this.posY + 52 - GameScene.getCameraY());
        PlayerController.collideWithEnemy(this.posX + 26 - GameScene.getCameraX(), this.posY + 78 - GameScene.getCameraY());
        PlayerController.collideWithEnemy(this.posX + 26 - GameScene.getCameraX(), this.posY + 104 - GameScene.getCameraY());
    }

    private void updateTrainTailInvisible() {
        // Same five probes as the head, but on the left edge at posX.
        PlayerController.collideWithEnemy(this.posX - GameScene.getCameraX(), this.posY - GameScene.getCameraY());
        PlayerController.collideWithEnemy(this.posX - GameScene.getCameraX(), this.posY + 26 - GameScene.getCameraY());
        PlayerController.collideWithEnemy(this.posX - GameScene.getCameraX(), this.posY + 52 - GameScene.getCameraY());
        PlayerController.collideWithEnemy(this.posX - GameScene.getCameraX(), this.posY + 78 - GameScene.getCameraY());
        PlayerController.collideWithEnemy(this.posX - GameScene.getCameraX(), this.posY + 104 - GameScene.getCameraY());
    }

    private void updateInvisibleWall() {
        PlayerController.collideWithEnemy(this.posX - GameScene.getCameraX(), this.posY - GameScene.getCameraY() + this.offsetY);
    }

    private void updatePoliceCar() {
        // Blocks the player against a box starting 13 pixels in from the left and covering the top
        // half of the height, 13 pixels for a 26-pixel platform.
        PlayerController.collideWithBlock(this.posX + 13, this.posY, this.width - 13, this.height >> 1);
        // Touching means the player's bottom is strictly between posY - 2 and posY + 2, so within
        // one pixel of the top, overlapping horizontally with 4 pixels of slack on the right, and
        // not jumping.
        if (PlayerController.getY() + PlayerController.getHeight() > this.posY - 2 && PlayerController.getY() + PlayerController.getHeight() < this.posY + 2 && PlayerController.getX() + PlayerController.getWidth() >= this.posX && PlayerController.getX() <= this.posX + this.width + 4 && !PlayerController.jumping) {
            this.touching = true;
        } else {
            this.touching = false;
        }
        // Once the sum passes 300 it restarts at zero and flipped toggles, which swaps the image
        // half shown by renderPoliceCar.
        this.timer = (int)(this.timer + Config.frameDelta);
        if (this.timer > 300) {
            this.timer = 0;
            this.flipped = !this.flipped;
        }
        // A player standing on this platform but not flagged as on a platform has touchingEnemy
        // cleared.
        if (!PlayerController.onPlatform && this.touching) {
            PlayerController.touchingEnemy = false;
        }
        // State 0 rests or creeps back up, state 1 sinks, state 2 rises; a touch while at rest
        // starts the cycle again.
        switch (this.state) {
            case 0:
                if (this.touching) {
                    this.state = 1;
                } else if (this.posY > this.homeY) {
                    --this.posY;
                } else {
                    this.posY = this.homeY;
                    this.recoil = 0;
                }
                break;
            case 1:
                // Traced from rest with recoil 0: velocity goes 100, 170, 210, 220, 200, 150, 70,
                // then -40, moving 1, 2, 3, 3, 3, 2, 1 and then -1 pixels because the shift on a
                // negative value rounds down, a net sink of 14 before state 2.
                this.velocity += 100 - this.damping - this.recoil;
                this.damping += 30;
                this.posY += this.velocity >> 6;
                PlayerController.shiftY(this.velocity >> 6);
                if (this.velocity <= 0) {
                    this.state = 2;
                    this.velocity = 0;
                    this.damping = 0;
                    // Recoil steps 0, 15, 30, 45, 60, then 100; at 100 the first frame adds
                    // nothing, velocity stays 0 and the state flips at once, so bouncing dies out
                    // until state 0 resets recoil at homeY.
                    if (this.recoil < 50) {
                        this.recoil += 15;
                    } else {
                        this.recoil = 100;
                    }
                }
                break;
            case 2:
                this.velocity += 100 - this.damping - this.recoil;
                this.damping += 30;
                // Mirrors the sink, moving the platform up and shifting the player by the same
                // amount so the player stays on top.
                this.posY -= this.velocity >> 6;
                PlayerController.shiftY(-(this.velocity >> 6));
                if (this.velocity <= 0) {
                    this.state = 0;
                    this.velocity = 0;
                    this.damping = 0;
                    if (this.recoil < 50) {
                        this.recoil += 15;
                    } else {
                        this.recoil = 100;
                    }
                }
                break;
        }
    }

    /**
     * Same sink-and-rebound cycle as the police car without the image timer.
     */
    private void updateChaseCar() {
        PlayerController.collideWithBlock(this.posX + 13, this.posY, this.width - 13, this.height >> 1);
        if (PlayerController.getY() + PlayerController.getHeight() > this.posY - 2 && PlayerController.getY() + PlayerController.getHeight() < this.posY + 2 && PlayerController.getX() + PlayerController.getWidth() >= this.posX && PlayerController.getX() <= this.posX + this.width + 4 && !PlayerController.jumping) {
            this.touching = true;
        } else {
            this.touching = false;
        }
        if (!PlayerController.onPlatform && this.touching) {
            PlayerController.touchingEnemy = false;
        }
        switch (this.state) {
            case 0:
                if (this.touching) {
                    this.state = 1;
                } else if (this.posY > this.homeY) {
                    // Returns one pixel per frame until it reaches homeY.
                    --this.posY;
                } else {
                    this.posY = this.homeY;
                    this.recoil = 0;
                }
                break;
            case 1:
                this.velocity += 100 - this.damping - this.recoil;
                this.damping += 30;
                this.posY += this.velocity >> 6;
                PlayerController.shiftY(this.velocity >> 6);
                if (this.velocity <= 0) {
                    this.state = 2;
                    this.velocity = 0;
                    this.damping = 0;
                    if (this.recoil < 50) {
                        this.recoil += 15;
                    } else {
                        this.recoil = 100;
                    }
                }
                break;
            case 2:
                this.velocity += 100 - this.damping - this.recoil;
                this.damping += 30;
                this.posY -= this.velocity >> 6;
                PlayerController.shiftY(-(this.velocity >> 6));
                if (this.velocity <= 0) {
                    this.state = 0;
                    this.velocity = 0;
                    this.damping = 0;
                    if (this.recoil < 50) {
                        this.recoil += 15;
                    } else {
                        this.recoil = 100;
                    }
                }
                break;
        }
    }

    private void renderPoliceCar(Graphics graphics) {
        // The clip keeps only half the image height, so only one of two stacked frames shows.
        graphics.setClip(this.posX - GameScene.getCameraX(), this.posY - GameScene.getCameraY() - 7, StageLoader.policeCarImage.getWidth(), StageLoader.policeCarImage.getHeight() >> 1);
        if (this.flipped) {
            // Drawn at its position, so the upper half falls inside the clip.
            graphics.drawImage(StageLoader.policeCarImage, this.posX - GameScene.getCameraX(), this.posY - GameScene.getCameraY() - 7, 0);
        } else {
            // Raised by half the image height, so the lower half lands in the clip.
            graphics.drawImage(StageLoader.policeCarImage, this.posX - GameScene.getCameraX(), this.posY - GameScene.getCameraY() - (StageLoader.policeCarImage.getHeight() >> 1) - 7, 0);
        }
        // Resets the clip to the full 320 by 180 screen so later drawing is not cut off.
        graphics.setClip(0, 0, 320, 180);
    }

    private void renderChaseCar1(Graphics graphics) {
        // Drawn 7 pixels above the platform top; anchor 0 is treated by MIDP as top-left.
        graphics.drawImage(StageLoader.car1Image, this.posX - GameScene.getCameraX(), this.posY - GameScene.getCameraY() - 7, 0);
    }

    private void renderChaseCar2(Graphics graphics) {
        graphics.drawImage(StageLoader.car2Image, this.posX - GameScene.getCameraX(), this.posY - GameScene.getCameraY() - 7, 0);
    }

    private void renderChaseCar3(Graphics graphics) {
        graphics.drawImage(StageLoader.car3Image, this.posX - GameScene.getCameraX(), this.posY - GameScene.getCameraY() - 7, 0);
    }

    private void renderTrainHead(Graphics graphics) {
        // Drawn at posX, the left edge of the shifted 78-pixel area, with no vertical offset.
        graphics.drawImage(StageLoader.trainHeadRaw, this.posX - GameScene.getCameraX(), this.posY - GameScene.getCameraY(), 0);
    }

    private void renderTrainTail(Graphics graphics) {
        graphics.drawImage(StageLoader.trainHeadImage, this.posX - GameScene.getCameraX(), this.posY - GameScene.getCameraY(), 0);
    }

    public int getHeight() {
        return this.height;
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean updateActive() {
        // Active within 426 pixels horizontally and 180 plus its height vertically of the target;
        // a 26-pixel platform has a vertical range of 206.
        if (Math.abs(this.posX - GameScene.getTargetX()) < 320 + 106 && Math.abs(this.posY - GameScene.getTargetY()) < 180 + this.getHeight()) {
            this.active = true;
            return true;
        }
        this.active = false;
        return false;
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original Throwable is thrown unchanged; the
        // RuntimeException return type is never produced and only lets callers write throw before
        // the call.
        throw (T) thrown;
    }
}
