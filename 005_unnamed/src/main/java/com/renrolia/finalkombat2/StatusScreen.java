/*
 * Drives a four-state screen on a 320x180 canvas: a prompt, a waiting clock, a retry page and a
 * final page. loadImages must run first. It resets the labels, loads the shared static icons and
 * sets Config.phase to 1. update reads the Config touch flags, and in the waiting state it polls
 * Config.tick until Config.pendingAction reports 2 or 3. paint draws whatever state update left.
 * The owner polls releaseImagesIfDone, which drops the images and returns true once either exit
 * path has set finished.
 */
package com.renrolia.finalkombat2;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.TileTypeLookup;

public final class StatusScreen implements ScreenPanel {
    private boolean finished;
    private int state;
    /**
     * paint indexes this by state, and entry 1 is never drawn because the waiting state shows only
     * the clock.
     */
    private static String[] labels = new String[]{Config.messages[28], ". . . . . . . . ", Config.messages[38], Config.messages[29]};
    private static Image leftKeyIcon;
    private static Image cancelIcon;
    private static Image presentIcon;
    private static Image background;
    /**
     * frameCounter counts updates spent in state 1, and clockFrame (0 to 3) is the clock frame on
     * screen. Both are static, so they carry over between screens.
     */
    private static int frameCounter;
    private static int clockFrame;
    private static Image clockImage;
    /**
     * Counts the consecutive updates that each side's touch flag has been held, and resets to 0 on
     * release.
     */
    private int leftHoldTicks;
    private int rightHoldTicks;

    public final void loadImages() {
        // Labels are read again from Config.messages on every load, so the static array picks up
        // the current message table.
        labels[0] = Config.messages[28];
        labels[1] = ". . . . . . . . ";
        labels[2] = Config.messages[38];
        labels[3] = Config.messages[29];
        try {
            leftKeyIcon = Image.createImage("/sk_left.png");
            cancelIcon = Image.createImage("/sk_cancel.png");
            presentIcon = Image.createImage("/present.png");
            // A failed load skips the images after it and leaves them null.
            background = Image.createImage("/bg_menu.png");
        } catch (Exception e) {
        }
        this.state = 0;
        this.finished = false;
        Config.phase = 1;
    }

    public final void update(long delta) {
        if (Config.touchLeft) {
            this.leftHoldTicks++;
        } else {
            this.leftHoldTicks = 0;
        }
        if (Config.touchRight) {
            this.rightHoldTicks++;
        } else {
            this.rightHoldTicks = 0;
        }
        switch (this.state) {
            case 0:
                // A left press moves to the waiting state and calls Config.commitState, whose
                // progress update later polls. Clearing the flags stops the same press from acting
                // again in the next state.
                if (isLeftTapped() || touchingLeftButton()) {
                    Config.clearTouch();
                    clearInput();
                    this.state = 1;
                    Config.commitState();
                } else if (isRightTapped() || touchingRightButton()) {
                    Config.clearTouch();
                    clearInput();
                    this.finished = true;
                }
                // Only the prompt state advances MenuEffects.
                MenuEffects.tick(delta);
                return;
            case 1:
                Config.tick(delta);
                // pendingAction 2 leads to the final page with phase 2, and 3 leads to the retry
                // page. Any other value keeps waiting.
                if (Config.pendingAction == 2) {
                    Config.phase = 2;
                    this.state = 3;
                    clearInput();
                } else if (Config.pendingAction == 3) {
                    this.state = 2;
                    clearInput();
                }
                frameCounter++;
                return;
            case 2:
                // Left retries by going back to the waiting state and committing again. Right
                // finishes without clearing the touch flags.
                if (isLeftTapped() || touchingLeftButton()) {
                    Config.clearTouch();
                    this.state = 1;
                    clearInput();
                    Config.commitState();
                    return;
                } else if (isRightTapped() || touchingRightButton()) {
                    Config.clearTouch();
                    this.finished = true;
                    return;
                } else {
                    return;
                }
            case 3:
                // The final page offers only the left key, which finishes with Config.phase 2.
                if (isLeftTapped() || touchingLeftButton()) {
                    Config.clearTouch();
                    clearInput();
                    this.finished = true;
                    Config.phase = 2;
                    return;
                }
                return;
            default:
                return;
        }
    }

    public final void paint(Graphics g) {
        int bobX;
        int bobY;
        try {
            // The clip is reset because state 1 narrows it to the clock frame.
            g.setClip(0, 0, 320, 180);
            int sw = 320;
            int sh = 180;
            if (background != null) {
                g.setColor(Config.backgroundColor);
                g.fillRect(0, 0, 320, 180);
                // Anchor 33 is HCENTER|BOTTOM, so the background is centred on the bottom edge.
                g.drawImage(background, 160, 180, 33);
            } else {
                g.setColor(Config.backgroundColor);
                g.fillRect(0, 0, 320, 180);
            }
            switch (this.state) {
                case 0:
                    // This is the height of the icon-plus-text block, used to centre it
                    // vertically.
                    int blockHeight = 68 + presentIcon.getHeight() + 11;
                    // Both offsets get the same value, so the icon bobs diagonally. The offset
                    // applies during the first 16 of every 32 blink ticks, and its sign flips with
                    // the blink phase.
                    if (Config.isBlinkPhase(Config.blinkTick)) {
                        bobX = Config.blinkTick % 32 < 16 ? Config.getBlinkOffset(3) : 0;
                    } else {
                        bobX = -(Config.blinkTick % 32 < 16 ? Config.getBlinkOffset(3) : 0);
                    }
                    if (Config.isBlinkPhase(Config.blinkTick)) {
                        bobY = Config.blinkTick % 32 < 16 ? Config.getBlinkOffset(3) : 0;
                    } else {
                        bobY = -(Config.blinkTick % 32 < 16 ? Config.getBlinkOffset(3) : 0);
                    }
                    g.drawImage(presentIcon, (sw >> 1) + bobX, (sh >> 1) - (blockHeight >> 1) + (presentIcon.getHeight() >> 1) - (leftKeyIcon.getHeight() >> 1) + bobY, 1 | 2);
                    TextRenderer.drawText(g, 0, new String[]{labels[this.state]}, sw >> 1, (sh >> 1) - (blockHeight >> 1) + presentIcon.getHeight() + 11 + 34 - (leftKeyIcon.getHeight() >> 1), 307, TextRenderer.getTextColor(0), 1, 2, -1, true);
                    drawLeftKey(g);
                    drawCancelKey(g);
                    break;
                case 1:
                    if (clockImage == null) {
                        try {
                            clockImage = Image.createImage("/clock.png");
                        } catch (IOException e) {
                            System.out.println("No se encuentra ninguna imagen de rejoj de carga");
                        }
                    }
                    // the clock image holds four frames stacked vertically
                    int cw = clockImage.getWidth();
                    int ch = clockImage.getHeight() / 4;
                    // Clips to one frame's window, then draws the strip shifted up by ch times
                    // clockFrame so only that frame shows. With ch 20 and frame 2, the image
                    // starts 40 pixels above the window.
                    g.setClip((sw >> 1) - (cw >> 1), (sh >> 1) - (ch >> 1), cw, ch);
                    // The frame advances whenever the update counter is a multiple of 8.
                    if (frameCounter % 8 == 0) {
                        clockFrame = (clockFrame + 1) % 4;
                    }
                    g.drawImage(clockImage, (sw >> 1) - (cw >> 1), ((sh >> 1) - (ch >> 1)) - (ch * clockFrame), 0);
                    break;
                case 2:
                    g.setColor(0xFCC300);
                    // An 18-pixel strip drawn over a 22-pixel one leaves a 2-pixel border above
                    // and below the title bar, whose text is centred at y 19.
                    g.fillRect(0, 8, 320, 22);
                    g.setColor(20860);
                    g.fillRect(0, 10, 320, 18);
                    TextRenderer.drawText(g, 0, Config.messages[41], (sw >> 1), 19, 3, -1);
                    TextRenderer.drawText(g, 0, new String[]{labels[this.state]}, sw >> 1, (sh >> 1) - (leftKeyIcon.getHeight() >> 1), 307, TextRenderer.getTextColor(0), 1, 2, -1, true);
                    drawLeftKey(g);
                    drawCancelKey(g);
                    break;
                case 3:
                    g.setColor(0xFCC300);
                    g.fillRect(0, 8, 320, 22);
                    g.setColor(20860);
                    g.fillRect(0, 10, 320, 18);
                    TextRenderer.drawText(g, 0, Config.messages[36], (sw >> 1), 19, 3, -1);
                    TextRenderer.drawText(g, 0, new String[]{labels[this.state]}, sw >> 1, (sh >> 1) - (leftKeyIcon.getHeight() >> 1), 307, TextRenderer.getTextColor(0), 1, 2, -1, true);
                    // There is no cancel key here, matching update, which ignores the right side
                    // in state 3.
                    drawLeftKey(g);
                    break;
            }
        } catch (Exception e) {
        }
    }

    private boolean isLeftTapped() {
        // This is true only on the first update of a hold: update has already counted it, so
        // leftHoldTicks is 1 then and 2 or more afterwards.
        if (Config.touchLeft && (this.leftHoldTicks <= 1)) {
            return true;
        }
        return false;
    }

    private boolean isRightTapped() {
        if (Config.touchRight && (this.rightHoldTicks <= 1)) {
            return true;
        }
        return false;
    }

    private static void clearInput() {
        Config.touchLeft = false;
        Config.touchRight = false;
    }

    private static boolean touchingLeftButton() {
        // The hit area is the bottom-left corner, the size of the left key icon, and
        // Config.touchState must be 1.
        if ((Config.touchX < leftKeyIcon.getWidth()) && ((Config.touchY > (180 - leftKeyIcon.getHeight())) && (Config.touchState == 1))) {
            return true;
        }
        return false;
    }

    private static boolean touchingRightButton() {
        // Mirrors the left test at the right edge, and it also uses the left icon's size.
        if (((320 - leftKeyIcon.getWidth()) < Config.touchX) && ((Config.touchY > (180 - leftKeyIcon.getHeight())) && (Config.touchState == 1))) {
            return true;
        }
        return false;
    }

    private static void drawLeftKey(Graphics g) {
        g.setClip(0, 0, 320, 180);
        g.drawImage(leftKeyIcon, 0, 180 - leftKeyIcon.getHeight(), 0);
    }

    private static void drawCancelKey(Graphics g) {
        g.setClip(0, 0, 320, 180);
        // Uses the left icon's height so both keys share one baseline.
        g.drawImage(cancelIcon, 320 - cancelIcon.getWidth(), 180 - leftKeyIcon.getHeight(), 0);
    }

    public final boolean releaseImagesIfDone() {
        // While the screen is still running this returns false and keeps the images. Once finished
        // is set, the static images are dropped, a collection is requested and
        // TileTypeLookup.releaseTiles is called with 2.
        if (finished) {
            leftKeyIcon = null;
            cancelIcon = null;
            presentIcon = null;
            background = null;
            System.gc();
            TileTypeLookup.releaseTiles(2);
            return true;
        } else {
            return false;
        }
    }
}
