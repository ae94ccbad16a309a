/*
 * A four-state entry screen: state 0 shows a shaking present image with a NotificationBanner
 * message, and a left key press or left tap moves to state 1 while the right one finishes the
 * screen. State 1 shows a loading clock and calls Constants.advance each tick until
 * Constants.selectedOption reads 2 (go to state 3) or 3 (go to state 2). State 2 lets left return
 * to state 1 or right finish, and state 3 finishes on left. load must run before update and
 * render, because it loads the images and lays out the banner that both of them read.
 */
package com.renrolia.finalkombat2;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Audio;

public final class PresentScreen implements Screen 
{

    private boolean done;
    private int state;
    /**
     * render reads hints by state, so only entries 2 and 3 are drawn; load fills the array again
     * from Constants.messages each time the screen loads.
     */
    private static String[] hints = {
        Constants.messages[28],
        ". . . . . . . . ",
        Constants.messages[38],
        Constants.messages[29]
    };

    //image assets

    private static Image leftSoftkeyImage;
    private static Image rightSoftkeyImage;
    private static Image presentImage;
    private static Image backgroundImage;
    /**
     * Static, so it keeps counting across screen instances; render steps clockFrame on every
     * fourth value.
     */
    private static int stateTicks;
    private static int clockFrame;
    private static Image clockImage;
    /**
     * Number of consecutive update calls with the key held; it is 1 on the first held tick, and
     * isLeftPressed accepts only up to 1, so a held key fires once.
     */
    private int leftTicks;
    private int rightTicks;

    @Override
    public void load()
    {
        // init localized strings
        hints[0] = Constants.messages[28];
        hints[1] = ". . . . . . . . ";
        hints[2] = Constants.messages[38];
        hints[3] = Constants.messages[29];
        // assets
        try {
            leftSoftkeyImage  = Image.createImage("/sk_left.png");
            rightSoftkeyImage = Image.createImage("/sk_cancel.png");
            presentImage      = Image.createImage("/present.png");
            backgroundImage   = Image.createImage("/bg_menu.png");
        } catch (Exception e) {
            // fallback: leave nulls
        }
        //para principio de represetntacion
        state = 0;
        //para saber si puede cambiar de pantalla
        done = false;
        //ultimo mostrado en pantalla
        Constants.currentScreen = 1;
        
        //inicializa el presentBanner
        int targetY = 80 - (60+presentImage.getHeight()+10>>1);
        int panelX = 0;
        // Puts the banner centre 40 pixels below the image, raised by half a softkey; with targetY
        // 25, image 40 and softkey 16 this gives 25+40+10+30-8 = 97.
        int panelY = targetY+presentImage.getHeight()+10+30-(leftSoftkeyImage.getHeight()>>1);
        int panelWidth = 60;
        
        NotificationBanner.show(Constants.messages[28],panelX,panelY,panelWidth,0);
    }

    @Override
    public void update(long elapsed)
    {
        //cuenta los frames con la tecla pulsada; solo el primero cuenta como pulsacion
        if(Constants.leftPressed)leftTicks++;
        else leftTicks=0;
        //igual para la derecha
        if(Constants.rightPressed)rightTicks++;
        else rightTicks=0;

        switch(state)
        {
            case 0://estado de advertencia
                // The banner reports active only after its opening scroll has settled, so softkeys
                // are ignored and presses are cleared until then.
                if(NotificationBanner.isActive())
                {
                    //tecla o toque en el softkey izquierdo
                    if(isLeftPressed() || isLeftTapped())
                    {
                        // Clearing touch and key flags stops the same press from being read again
                        // by the next state.
                        Constants.clearTouch();
                        clearInput();
                        state = 1;
                        Constants.playSelectSound();
                    }
                    else
                    //tecla o toque en el softkey derecho
                    if(isRightPressed() || isRightTapped())
                    {
                        Constants.clearTouch();
                        clearInput();
                        done = true;
                    }
                }
                else
                clearInput();
                // The banner is advanced on every state-0 tick, whichever branch ran above.
                NotificationBanner.update(elapsed);
            break;
            //fin de estado 0
            case 1:
                // Any selectedOption other than 2 or 3 keeps the screen here, ticking the clock.
                Constants.advance(elapsed);
                if(Constants.selectedOption==2)
                {
                    Constants.currentScreen = 2;
                    state=3;
                    clearInput();
                }
                else
                if(Constants.selectedOption==3)
                {
                    state=2;
                    clearInput();
                }
                stateTicks++;
            break;
            case 2:
                //izquierda reintenta, derecha sale
                if(isLeftPressed() || isLeftTapped())
                {
                    Constants.clearTouch();
                    // Retry returns to state 1, where Constants.advance is driven again.
                    state = 1;
                    clearInput();
                    Constants.playSelectSound();					
                }
                else
                if(isRightPressed() || isRightTapped())
                {
                    Constants.clearTouch();
                    done = true;
                }
            break;
            case 3:
                //izquierda termina esta pantalla
                if(isLeftPressed() || isLeftTapped())
                {
                    Constants.clearTouch();
                    clearInput();
                    done = true;
                    // Screen 2 is recorded as current when leaving from state 3, matching the
                    // value set on entering it.
                    Constants.currentScreen=2;
                }
            break;
        }
    }

    @Override
    public void render(Graphics g) {
        // Any exception during drawing, such as from an image that failed to load, ends the frame
        // without drawing the rest.
        try {
        g.setClip(0, 0, 128, 160);
        
        // Render menu background first
        if (backgroundImage != null) {
            g.setColor(Constants.backgroundColor);
            g.fillRect(0, 0, 128, 160);
            g.drawImage(backgroundImage, 64, 160, Graphics.HCENTER|Graphics.BOTTOM);
        } else {
            g.setColor(Constants.backgroundColor);
            g.fillRect(0, 0, 128, 160);
        }

        switch (state) {
            case 0: // present image
                int targetY = 80 - (60 + presentImage.getHeight() + 10 >> 1);
                // Shakes only while blinkTick % 32 is below 16, with isForward choosing the sign;
                // at blinkTick 40, 40 % 32 = 8, so shakeOffset(2) is applied.
                int posX = 64 + (Constants.isForward(Constants.blinkTick) ? (Constants.blinkTick % 32 < 16 ? Constants.shakeOffset(2) : 0) : -(Constants.blinkTick % 32 < 16 ? Constants.shakeOffset(2) : 0));
                int posY = targetY + (presentImage.getHeight() >> 1) - (leftSoftkeyImage.getHeight() >> 1) + (Constants.isForward(Constants.blinkTick) ? (Constants.blinkTick % 32 < 16 ? Constants.shakeOffset(2) : 0) : -(Constants.blinkTick % 32 < 16 ? Constants.shakeOffset(2) : 0));
                g.drawImage(presentImage, posX, posY, Graphics.HCENTER | Graphics.VCENTER);

                NotificationBanner.render(g);
                if (NotificationBanner.isActive()) {
                    drawLeftSoftkey(g);
                    drawRightSoftkey(g);
                }
            break;
            case 1: // loading clock
                if (clockImage == null) {
                    try { clockImage = Image.createImage("/clock.png"); } catch (IOException e) { System.out.println("No se encuentra ninguna imagen de rejoj de carga"); }
                }
                // The clock image is a vertical strip of four frames; with height 64 each frame is
                // 16, and clockFrame 2 draws the image 32 pixels up so the third frame sits in the
                // clip.
                int frameW = clockImage.getWidth();
                int frameH = clockImage.getHeight() / 4;
                g.setClip(64 - (frameW >> 1), 80 - (frameH >> 1), frameW, frameH);
                // Frames advance only when stateTicks is a multiple of 4, cycling through 0 to 3.
                if (stateTicks % 4 == 0) clockFrame = (clockFrame + 1) % 4;
                g.drawImage(clockImage, 64 - (frameW >> 1), 80 - (frameH >> 1) - frameH * clockFrame, 0);
            break;
            case 2:
                g.setColor(0xFCC300);
                g.fillRect(0, 6, 128, 20);
                g.setColor(0x00517C);
                g.fillRect(0, 8, 128, 16);
                TextRenderer.drawText(g, 0, Constants.messages[41], 64, 16, Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFFFF);
                // Wrapped to 123 pixels and centred at x 64, just above mid-screen by half a
                // softkey height.
                TextRenderer.drawWrappedText(g, 0, new String[]{hints[state]}, 64, 80 - (leftSoftkeyImage.getHeight() >> 1), 128 - 5, TextRenderer.fontHeight(0), 1, 2, 0xFFFFFFFF, true);
                drawLeftSoftkey(g);
                drawRightSoftkey(g);
            break;
            case 3:
                g.setColor(0xFCC300);
                g.fillRect(0, 6, 128, 20);
                g.setColor(0x00517C);
                g.fillRect(0, 8, 128, 16);
                TextRenderer.drawText(g, 0, Constants.messages[36], 64, 16, Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFFFF);
                TextRenderer.drawWrappedText(g, 0, new String[]{hints[state]}, 64, 80 - (leftSoftkeyImage.getHeight() >> 1), 128 - 5, TextRenderer.fontHeight(0), 1, 2, 0xFFFFFFFF, true);
                drawLeftSoftkey(g);
            break;
        }
        } catch (Exception e) { /* swallow */ }
    }

    private boolean isLeftPressed()
    {
        // The ticks limit turns a held key into a single press.
        return (Constants.leftPressed && leftTicks<=1);
    }

    private boolean isRightPressed()
    {
        return (Constants.rightPressed && rightTicks<=1);
    }

    private static void clearInput()
    {
        Constants.leftPressed = false;
        Constants.rightPressed = false;
    }

    private static boolean isLeftTapped()
    {
        // A tap counts when touchState is 1 and it falls in the bottom-left rectangle the size of
        // the left softkey image.
        return (Constants.touchX<leftSoftkeyImage.getWidth() && Constants.touchY> 160-leftSoftkeyImage.getHeight() && Constants.touchState==1);
    }

    private static boolean isRightTapped()
    {
        // The bottom-right hit area is sized from the left softkey image, not the right one.
        return (Constants.touchX> 128-leftSoftkeyImage.getWidth() && Constants.touchY> 160-leftSoftkeyImage.getHeight() && Constants.touchState==1);
    }

    private static void drawLeftSoftkey(Graphics g)
    {
        g.setClip(0,0,128,160);
        g.drawImage(leftSoftkeyImage,0,160-leftSoftkeyImage.getHeight(),0);
    }
    private static void drawRightSoftkey(Graphics g)
    {
        g.setClip(0,0,128,160);
        g.drawImage(rightSoftkeyImage,128-rightSoftkeyImage.getWidth(),160-rightSoftkeyImage.getHeight(),0);
    }

    @Override
    public boolean isFinished()
    {
        // Each call made while done is set drops the static images, requests garbage collection
        // and plays audio cue 2.
        if(done)
        {
            leftSoftkeyImage = null;
            rightSoftkeyImage = null;
            presentImage = null;
            backgroundImage = null;
            System.gc();
            Audio.play(2);
            return true;
        }
        return false;
    }
	
	
	
}
