/*
 * Loads a level's binary data into a StageData, and each instance runs one stage object chosen by
 * kind. Kinds 0 to 3 are platforms that can carry the player up and down, kind 4 is a solid block
 * that is never drawn, and kinds 5 and 6 are walls built from five stacked collision blocks. The
 * constructor sets size and position per kind. update() pushes collision into Player each frame
 * and drives the platform state machine, and draw() renders using the same camera offset.
 * updateOnScreen() refreshes the onScreen flag that isOnScreen() later returns.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

import com.renrolia.finalkombat2.Game;
import com.renrolia.finalkombat2.Player;
import com.renrolia.finalkombat2.Resources;
import com.renrolia.finalkombat2.World;

public class Enemy2 {

    private int posX;
    private int posY;
    /**
     * Resting Y that a platform climbs back to while in state 0, one pixel per update.
     */
    private int homeY;
    private int width;
    private int height;
    /**
     * Platform speed in sixty-fourths of a pixel: each step moves posY by velocity >> 6, so 128
     * moves 2 pixels and anything under 64 moves nothing.
     */
    private int velocity;
    /**
     * Set only for kind 4, where it is added to posY when the collision block is placed.
     */
    private int offsetY;
    /**
     * Knockback and bounce are both subtracted from velocity on every step in states 1 and 2, and
     * knockback is reset to 0 whenever one of those states ends.
     */
    private int knockback;
    private int bounce;
    /**
     * True while the player stands on a platform's top edge; recomputed on every update.
     */
    private boolean inRange;
    /**
     * Used only by kind 3, to choose which half of the blinking image is drawn.
     */
    private boolean flip;
    /**
     * Accumulates Game.elapsed for kind 3 and is reset to 0 once it passes 300.
     */
    private int animTimer;
    private int kind;
    /**
     * Cached by updateOnScreen and returned unchanged by isOnScreen.
     */
    private boolean onScreen;
    private int state; // 0 idle, 1 sinking, 2 moving back up

    /**
     * Leaves every field at its default, so such an instance has kind 0 and zero size.
     */
    public Enemy2() {}

    /**
     * The file has no section markers, so sections must be read in exactly this order, with each
     * count read before its records. The stream is closed in finally before any array is stored,
     * so a failed read never returns a stage; the Throwable goes out through sneakyThrow.
     */
    public static StageData loadStage(String[] materials, String level) {
        try {
            StageData stage = new StageData(materials);
            DataInputStream in = new DataInputStream(new String().getClass().getResourceAsStream(level));

            short[] moves;
            short[] paths;
            short[] limits;
            short[] posLookup; // (first, last) index into limits for each group
            short[] pathsPts;
            int[] conveyors;
            int[] stairs;
            int[] ladders;
            int[] pushers;
            try {
                // A leading short and a UTF string are read and discarded to reach the first
                // count.
                in.readShort();
                in.readUTF();
                // This count is read as a signed byte, so values above 127 come out negative.
                byte moveCount = in.readByte();
                moves = new short[moveCount << 1];
                for (int i = 0; i < moveCount; i++) {
                    moves[i << 1] = in.readShort();
                    moves[(i << 1) + 1] = in.readShort();
                }

                short pathCount = in.readShort();
                // Each path packs four values, and the second one is stored from a single byte.
                paths = new short[pathCount << 2];
                for (int i = 0; i < pathCount; i++) {
                    paths[i << 2] = in.readShort();
                    paths[(i << 2) + 1] = in.readByte();
                    paths[(i << 2) + 2] = in.readShort();
                    paths[(i << 2) + 3] = in.readShort();
                }

                // The total length of limits comes from the file and must be at least four times
                // the number of limit records across all groups, or the inner loop indexes past
                // the end.
                limits = new short[in.readShort()];
                short limitGroupCount = in.readShort();
                posLookup = new short[limitGroupCount << 1];

                short limitIdx = 0;
                for (int i = 0; i < limitGroupCount; i++) {
                    // posLookup keeps each group's first and last index into limits; a group of 2
                    // records starting at 0 stores (0, 7). An empty group stores a last index one
                    // below its first.
                    posLookup[i << 1] = limitIdx;
                    short pathLimitCount = in.readShort();
                    for (int j = 0; j < pathLimitCount; j++) {
                        limits[limitIdx++] = in.readShort();
                        limits[limitIdx++] = in.readShort();
                        limits[limitIdx++] = in.readShort();
                        limits[limitIdx++] = in.readByte();
                    }
                    posLookup[(i << 1) + 1] = (short) (limitIdx - 1);
                }

                short pointCount = in.readShort();
                byte pointGroupCount = in.readByte();
                // Sized from pointCount at four shorts per point, and filled group by group in
                // file order.
                pathsPts = new short[pointCount << 2];

                short vecXIdx = 0;
                short[] vecOffsetLookup = new short[pointGroupCount];
                short pointIdx = 0;
                for (int i = 0; i < pointGroupCount; i++) {
                    vecOffsetLookup[i] = pointIdx;
                    short pathLimVecCount = in.readShort();
                    for (int j = 0; j < pathLimVecCount; j++) {
                        pathsPts[vecXIdx++] = in.readShort();
                        pathsPts[vecXIdx++] = in.readShort();
                        pathsPts[vecXIdx++] = in.readShort();
                        pathsPts[vecXIdx++] = in.readShort();
                    }
                    pointIdx += pathLimVecCount;
                }

                short n = in.readShort();
                // Conveyors and pushers hold four shorts and an int per record, five ints each;
                // stairs and ladders hold two shorts and an int, three ints each.
                conveyors = new int[n * 5];
                for (int i = 0; i < n; i++) {
                    conveyors[i * 5] = in.readShort();
                    conveyors[(i * 5) + 1] = in.readShort();
                    conveyors[(i * 5) + 2] = in.readShort();
                    conveyors[(i * 5) + 3] = in.readShort();
                    conveyors[(i * 5) + 4] = in.readInt();
                }

                n = in.readShort();
                stairs = new int[n * 3];
                for (int i = 0; i < n; i++) {
                    stairs[i * 3] = in.readShort();
                    stairs[(i * 3) + 1] = in.readShort();
                    stairs[(i * 3) + 2] = in.readInt();
                }

                n = in.readShort();
                ladders = new int[n * 3];
                for (int i = 0; i < n; i++) {
                    ladders[i * 3] = in.readShort();
                    ladders[(i * 3) + 1] = in.readShort();
                    ladders[(i * 3) + 2] = in.readInt();
                }

                n = in.readShort();
                pushers = new int[n * 5];
                for (int i = 0; i < n; i++) {
                    pushers[i * 5] = in.readShort();
                    pushers[(i * 5) + 1] = in.readShort();
                    pushers[(i * 5) + 2] = in.readShort();
                    pushers[(i * 5) + 3] = in.readShort();
                    pushers[(i * 5) + 4] = in.readInt();
                }

                n = in.readShort();
                short[] jumpers = new short[n << 1];
                for (int i = 0; i < n; i++) {
                    jumpers[i << 1] = in.readShort();
                    jumpers[(i << 1) + 1] = in.readShort();
                }
            } finally {
                in.close();
            }

            // The arrays are handed over as they are, with the local names mapped onto StageData's
            // field names.
            stage.pairs = moves;
            stage.quads = paths;
            stage.limitRanges = posLookup;
            stage.limits = limits;
            stage.segmentStarts = pathsPts;
            stage.segments = conveyors;
            stage.points = stairs;
            stage.boxes = ladders;
            stage.triggers = pushers;

            return stage;
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * An unlisted kind leaves every field at its default. Kinds 0 to 3 share one platform size.
     * Kind 5 starts 16 pixels left of x while its collision column stays at x, so its 48-wide
     * image reaches 16 pixels to the left of that column.
     */
    public Enemy2(int x, int y, int kind) {
        switch (kind) {

            case 0:
            case 1:
            case 2:
            case 3:
                width = 55;
                height = 16;
                posX = x;
                posY = y;
                homeY = y;
                this.kind = kind;
                velocity = 0;
                state = 0;
                animTimer = 0;
                break;

            case 4:
                width = 16;
                height = 16;
                posX = x;
                posY = y;
                homeY = y;
                this.kind = kind;
                velocity = 0;
                state = 0;
                // The offset comes from World.measureFallDistance for this block's position and
                // width, and is applied only to the collision point.
                offsetY = 1*World.measureFallDistance(posX, posY, width);
                break;

            case 5:
                width = 48;
                height = 80;
                posX = x - 16;
                posY = y;
                homeY = y;
                this.kind = kind;
                velocity = 0;
                state = 0;
                animTimer = 0;
                break;
            case 6:
                width = 48;
                height = 80;
                posX = x;
                posY = y;
                homeY = y;
                this.kind = kind;
                velocity = 0;
                state = 0;
                animTimer = 0;
                break;
        }
    }

    public void update() {
        switch (kind) {
            case 0:
            case 1:
            case 2:
            case 3:
                // The solid area skips the platform's left 8 pixels and covers its top half; for
                // the 55 by 16 platform that is 47 by 8, starting at posX + 8.
                Player.collideWithBox(posX + 8, posY, (width - 8), height >> 1);
                //generate detection range
                if ((Player.getPosY() + Player.getHeight() > posY - 2) && (Player.getPosY() + Player.getHeight() < posY + 2) && (Player.getPosX() + Player.getWidth() >= posX) && (Player.getPosX() <= (posX + width + 3)) && !Player.jumping) {
                    inRange = true;
                } else {
                    inRange = false;
                }
                if (kind == 3) {
                    // The image half toggles each time the accumulated elapsed time passes 300, so
                    // kind 3 alternates between two images.
                    animTimer += Game.elapsed;
                    if (animTimer > 300) {
                        animTimer = 0;
                        flip = !flip;
                    }
                }

                if (Player.overlapsSolid == false && inRange == true) {
                    Player.touchingWall = false;
                }

                switch (state) {
                    //waiting for player
                    case 0:
                        if (inRange) {
                            state = 1;
                        } else {
                            // With the player gone, the platform climbs one pixel per update until
                            // it reaches homeY, then snaps to it and clears bounce.
                            if (posY > homeY) {
                                posY--;
                            } else {
                                posY = homeY;
                                bounce = 0;
                            }
                        }
                        break;

                    //sinking under the player
                    case 1:
                        // Velocity drops by knockback plus bounce on each update. posY and the
                        // player move together by velocity >> 6, so the player stays on the top
                        // edge. Once velocity is zero or less, state 2 begins with velocity and
                        // knockback zeroed, and bounce is kept only when it is negative.
                        velocity += 0 - knockback - bounce;
                        knockback = (knockback);
                        posY += (velocity >> 6);
                        Player.shiftY((velocity >> 6));


                        if (velocity <= 0) {
                            state = 2;

                            velocity = 0;
                            knockback = 0;
                            if (bounce < 0) {
                                bounce = (bounce);
                            } else {
                                bounce = 0;
                            }
                        }
                        break;

                    //moving back up
                    case 2:
                        // Mirrors state 1 with the direction reversed, moving the platform and the
                        // player up; when velocity runs out, the platform goes back to waiting in
                        // state 0.
                        velocity += 0 - knockback - bounce;
                        knockback = (knockback);
                        posY -= (velocity >> 6);
                        Player.shiftY(-(velocity >> 6));
                        if (velocity <= 0) {
                            state = 0;
                            velocity = 0;
                            knockback = 0;
                            if (bounce < 0) {
                                bounce = (bounce);
                            } else {
                                bounce = 0;
                            }
                        }
                        break;
                }
                break;
            case 4:
                // Kinds 4 to 6 pass screen coordinates (world position minus camera) to
                // Player.collideWithBlock, unlike the platform box, which uses world coordinates.
                Player.collideWithBlock(posX - World.getCameraX(), posY - World.getCameraY() + offsetY);
                break;
            case 5:
                // Five blocks 16 pixels apart cover the wall's full 80-pixel height, placed 16
                // pixels right of posX to undo the constructor's shift.
                Player.collideWithBlock(posX +16 - World.getCameraX(), posY  - World.getCameraY());
                Player.collideWithBlock(posX +16 - World.getCameraX(), posY+16  - World.getCameraY());
                Player.collideWithBlock(posX +16 - World.getCameraX(), posY+32  - World.getCameraY());
                Player.collideWithBlock(posX +16 - World.getCameraX(), posY+48  - World.getCameraY());
                Player.collideWithBlock(posX +16 - World.getCameraX(), posY+64  - World.getCameraY());
                break;
             case 6:
                Player.collideWithBlock(posX - World.getCameraX(), posY  - World.getCameraY());
                Player.collideWithBlock(posX - World.getCameraX(), posY+16  - World.getCameraY());
                Player.collideWithBlock(posX - World.getCameraX(), posY+32  - World.getCameraY());
                Player.collideWithBlock(posX - World.getCameraX(), posY+48  - World.getCameraY());
                Player.collideWithBlock(posX - World.getCameraX(), posY+64  - World.getCameraY());
                break;
        }
    }

    public void draw(Graphics g) {
        switch (kind) {

            case 0:
                g.drawImage(Resources.platformImage0, posX - World.getCameraX(), posY - World.getCameraY(), 0);
                break;
            case 1:
                g.drawImage(Resources.platformImage1, posX - World.getCameraX(), posY - World.getCameraY(), 0);
                break;
            case 2:
                g.drawImage(Resources.platformImage2, posX - World.getCameraX(), posY - World.getCameraY(), 0);
                break;
            case 3:
                // The clip is limited to the top half of the image, and the image is drawn either
                // at posY or shifted up by half its height, so only one half shows at a time,
                // picked by flip.
                g.setClip(posX - World.getCameraX(), posY - World.getCameraY(), Resources.blinkingPlatformImage.getWidth(), Resources.blinkingPlatformImage.getHeight() >> 1);
                if (flip) {
                    g.drawImage(Resources.blinkingPlatformImage, posX - World.getCameraX(), posY - World.getCameraY(), 0);
                } else {
                    g.drawImage(Resources.blinkingPlatformImage, posX - World.getCameraX(), (posY - World.getCameraY()) - (Resources.blinkingPlatformImage.getHeight() >> 1), 0);
                }
                // Restores the clip to the 128 by 160 area after the half-image draw.
                g.setClip(0, 0, 128, 160);
                break;
            case 4:
                // Kind 4 draws nothing; it only collides.
                break;
            case 5:
                g.drawImage(Resources.wallLeftImage, posX - World.getCameraX(), posY - World.getCameraY(), 0);
                break;
            case 6:
                g.drawImage(Resources.wallRightImage, posX - World.getCameraX(), posY - World.getCameraY(), 0);
            break;
        }
    }

    public int getHeight() {
        return height;
    }

    public boolean isOnScreen() {
        return onScreen;
    }

    public boolean updateOnScreen() {
        //get relative position
        if ((Math.abs(posX - World.getTargetX()) < 153) && (Math.abs(posY - World.getTargetY()) < 160 + getHeight())) {
            onScreen = true;
        } else {
            onScreen = false;
        }
        return (onScreen);
    }

    // rethrows the original exception unchanged, checked or not
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no throws clause is needed; the RuntimeException
        // return type only lets callers write throw sneakyThrow(ex), which shows the compiler that
        // the path ends there.
        throw (T) thrown;
    }
}
