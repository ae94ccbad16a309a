/*
 * Runs a full-screen 240×320 dialog as a state machine kept in iStateOnline: a question screen, a
 * spinning clock while SP.vSP processes the request, then an error or success screen. The caller
 * must run init first, because it loads the images that draw and the touch tests use. After that
 * the caller calls update and draw each frame and polls isFinish. update reads soft keys and
 * touch, calls sendDataOnline on entering the wait state, and polls updateDataOnline until
 * SP.iStateConnect resolves or fails. isFinish releases the images and saves once the user leaves.
 */
package com.renrolia.finalkombat2;

import com.renrolia.finalkombat2.resources.SavedData;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class OnLineManager implements Controlable
{

	private boolean  isFinish;

	public static final int ST_DATA_OFF = 0;
	public static final int ST_DATA_SHOWED = 1;
	public static final int ST_DATA_SENDED = 2;
	/**
	 * Takes ST_DATA_OFF (0) and ST_DATA_SHOWED (1) from the first group and ST_ERROR (2) and
	 * ST_SUCCES (3) from the second, and also serves as the index into TEXT in draw.
	 */
	private int iStateOnline;

	public static final int ST_QUESTION = 0;
	public static final int ST_IN_PROGRESS = 1;
	public static final int ST_ERROR = 2;
	public static final int ST_SUCCES = 3;

	/**
	 * The order must match the state values, because draw reads TEXT[iStateOnline].
	 */
	private static String[] TEXT = {
		SP.languageArray[28],
		". . . . . . . . ",
		SP.languageArray[38],
		SP.languageArray[29]};

	private static Image vImgSoftkeyLeft;
	private static Image vImgSoftkeyCancel;
	private static Image vImgPresent;

	private static Image vImgBGUnder;
	
	
	private static final int SPEED_ANIMATION = 8;
	private static final int FRAMES = 4;
	/**
	 * Counts update ticks spent waiting; draw moves to the next clock frame on every multiple of
	 * SPEED_ANIMATION, so with one draw per update the 4-frame clock loops every 32 ticks.
	 */
	private static int ms_iFrame = 0;
	private static int iClockFrame = 0;
	
	public static boolean isClockRunning = false;
	private static Image ms_Clock;
	private static Thread ms_tClockThre;
	

	/**
	 * Number of consecutive updates the key has been held; isPressLeft/isPressRight accept only a
	 * value of 0 or 1, so holding a key fires a single time.
	 */
	private int iCounterPressL;
	private int iCounterPressR;


	public void init ()
	{
		// Refilled on every init so the strings follow the current languageArray rather than the
		// one captured when the class loaded.
		TEXT[0] = SP.languageArray[28];
		TEXT[1] = ". . . . . . . . ";
		TEXT[2] = SP.languageArray[38];
		TEXT[3] = SP.languageArray[29];

		try
		{
			vImgSoftkeyLeft   = Image.createImage("/sk_left.png");
			vImgSoftkeyCancel = Image.createImage("/sk_cancel.png");
			vImgPresent       = Image.createImage("/present.png");

			vImgBGUnder = Image.createImage("/bg_menu.png");
		}
		catch (Exception ex) { }

		iStateOnline = ST_DATA_OFF;
		isFinish = false;

		// Set to 1 on entry; update raises it to 2 only after a resolved connection.
		SP.info_sended = 1;
	}


	public void update (long _lDeltaTime)
	{
		// Must run before the press checks so the hold counters describe this tick.
		runButtons();

		switch (iStateOnline)
		{
			case ST_DATA_OFF:
				// isLastLineShowed returns true in every case, so the else branch is never taken.
				if (isLastLineShowed())
				{
					if (isPressLeft() || isTouchUpLeft())
					{
						// Clearing touch and key flags keeps the same press from acting again in
						// the next state.
						SP.resetTouch();
						this.resetButtons();

						iStateOnline = ST_DATA_SHOWED;

						SP.vSP.sendDataOnline();
					}
					else if (isPressRight() || isTouchUpRight())
					{
						SP.resetTouch();
						this.resetButtons();
						isFinish = true;
					}
				}
				else
				{
					this.resetButtons();
				}
				break;

			case ST_DATA_SHOWED:
				SP.vSP.updateDataOnline(_lDeltaTime);
				// Any other connection value keeps this state, and the clock stays on screen.
				if (SP.iStateConnect == SP.STATE_RESOLVED)
				{
					SP.info_sended = 2;
					iStateOnline = ST_SUCCES;
					this.resetButtons();

				}
				else if (SP.iStateConnect == SP.STATE_FAILED)
				{
					iStateOnline = ST_ERROR;
					this.resetButtons();
				}
				ms_iFrame++;
				break;

			// Left retries by returning to the wait state and calling sendDataOnline again; right
			// leaves the dialog.
			case ST_ERROR:
				if (isPressLeft() || isTouchUpLeft())
				{
					SP.resetTouch();

					iStateOnline = ST_DATA_SHOWED;
					this.resetButtons();

					SP.vSP.sendDataOnline();
				}
				else if (isPressRight() || isTouchUpRight())
				{
					SP.resetTouch();
					isFinish = true;
				}
				break;

			case ST_SUCCES:
				// Only the left key is handled here, matching the single soft key drawn for this
				// state.
				if (isPressLeft() || isTouchUpLeft())
				{
					SP.resetTouch();
					this.resetButtons();
					isFinish = true;
					SP.info_sended = 2;
				}
				break;
		}
	}


	public void draw (Graphics _g)
	{
		try
		{
		int iTextOffset = 20;
		int iTextW = 230;
		int iTextH = 120;

		_g.setClip(0, 0, 240, 320);

		if (vImgBGUnder!=null)
		{
			_g.setColor(SP.colorAzul);
			_g.fillRect(0, 0, 240, 320);
			// Anchor 33 is HCENTER|BOTTOM, so the background sits bottom-centred at (120, 320).
			_g.drawImage(vImgBGUnder, 120, 320, 33);
		}
		else
		{
			_g.setColor(SP.colorAzul);
			_g.fillRect(0, 0, 240, 320);
		}


		switch (iStateOnline)
		{
			case ST_DATA_OFF:
				// The block of image plus text is centred on y=160 and raised by half a soft key;
				// for example, a 100 px image and a 20 px soft key give iTotalHeight 240 and a
				// centre y of 160-120+50-10 = 80 (anchor 3 is HCENTER|VCENTER).
				int iTotalHeight = iTextH+vImgPresent.getHeight()+iTextOffset;
				// the image shakes during the first half of every 32 frames
				_g.drawImage(vImgPresent, 120+(SP.isModule(SP.iFrame) ? ((SP.iFrame%32<16)?SP.getRandom(4):0) : ((SP.iFrame%32<16)?SP.getRandom(4):0)*-1), 160-(iTotalHeight>>1)+(vImgPresent.getHeight()>>1)-(vImgSoftkeyLeft.getHeight()>>1)+(SP.isModule(SP.iFrame) ? ((SP.iFrame%32<16)?SP.getRandom(4):0) : ((SP.iFrame%32<16)?SP.getRandom(4):0)*-1), 3);

				FntManager.DrawFontInRectangle(_g, 0, new String[] {TEXT[iStateOnline]}, 120, 160-(iTotalHeight>>1)+vImgPresent.getHeight()+iTextOffset+(iTextH>>1)-(vImgSoftkeyLeft.getHeight()>>1), iTextW, FntManager.GetHeight(0), 1, 2, -1, true);

				if (isLastLineShowed())
				{
					drawSoftKeyOK(_g);
					drawSoftKeyCANCEL(_g);
				}
				break;

			case ST_DATA_SHOWED:
				if(ms_Clock==null){
					try
					{
						ms_Clock = Image.createImage("/clock.png");
					}
					catch (IOException e)
					{
						System.out.println("No se encuentra ninguna imagen de rejoj de carga");
					}
				}
				// clock.png is a vertical strip of FRAMES equal frames; the clip shows one frame,
				// and the image is shifted up by height*iClockFrame. For an 80 px strip, frame 2
				// draws 40 px higher, so rows 40–59 fall inside the clip.
				int width = ms_Clock.getWidth();
				int height = ms_Clock.getHeight()/FRAMES;
				_g.setClip(120-(width>>1), 160-(height>>1), width, height);
				if(ms_iFrame%SPEED_ANIMATION==0) iClockFrame=(iClockFrame+1)%FRAMES;
				_g.drawImage(ms_Clock, 120-(width>>1), 160-(height>>1)-(height*iClockFrame), 0);
				break;

			case ST_ERROR:
				// A yellow band from y 12 to 54 with a blue inner band from 17 to 49 forms the
				// title bar, and the title is centred at y 33.
				_g.setColor(0xfcc300);
				_g.fillRect(0, 12, 240, 42);
				_g.setColor(0x00517C);
				_g.fillRect(0, 17, 240, 32);

				FntManager.DrawFont(_g, 0, SP.languageArray[41], 120, 33, 3, -1);

				FntManager.DrawFontInRectangle(_g, 0, new String[] {TEXT[iStateOnline]}, 120, 160-(vImgSoftkeyLeft.getHeight()>>1), iTextW, FntManager.GetHeight(0), 1, 2, -1, true);

				drawSoftKeyOK(_g);
				drawSoftKeyCANCEL(_g);
				break;

			case ST_SUCCES:
				_g.setColor(0xfcc300);
				_g.fillRect(0, 12, 240, 42);
				_g.setColor(0x00517C);
				_g.fillRect(0, 17, 240, 32);

				FntManager.DrawFont(_g, 0, SP.languageArray[36], 120, 33, 3, -1);

				FntManager.DrawFontInRectangle(_g, 0, new String[] {TEXT[iStateOnline]}, 120, 160-(vImgSoftkeyLeft.getHeight()>>1), iTextW, FntManager.GetHeight(0), 1, 2, -1, true);


				drawSoftKeyOK(_g);
				break;
		}
		} catch (Exception ex) {}
	}


	private boolean isLastLineShowed ()
	{
		return true;
	}


	private boolean isPressLeft ()
	{
		return (((SP.sk_left) && (iCounterPressL<=1)) ? true:false);
	}


	private boolean isPressRight ()
	{
		return (((SP.sk_right) && (iCounterPressR<=1)) ? true:false);
	}


	private void runButtons ()
	{
		if (SP.sk_left) iCounterPressL++;
		else            iCounterPressL = 0;

		if (SP.sk_right) iCounterPressR++;
		else             iCounterPressR = 0;
	}


	private void resetButtons()
	{
		SP.sk_left  = false;
		SP.sk_right = false;
	}


	private boolean isTouchUpLeft ()
	{
		// A release counts when the touch lies in the bottom-left area the size of the left
		// soft-key image and ms_touch_action equals 1.
		if ((SP.ms_iScreenTouched_X < vImgSoftkeyLeft.getWidth()) &&
			(SP.ms_iScreenTouched_Y > 320-vImgSoftkeyLeft.getHeight()) &&
			(SP.ms_touch_action == 1))
		{
			return true;
		}
		return false;
	}


	private boolean isTouchUpRight ()
	{
		if ((SP.ms_iScreenTouched_X > 240-vImgSoftkeyLeft.getWidth()) &&
			(SP.ms_iScreenTouched_Y > 320-vImgSoftkeyLeft.getHeight()) &&
			(SP.ms_touch_action == 1))
		{
			return true;
		}
		return false;
	}


	private void drawSoftKeyOK (Graphics _g)
	{
		_g.setClip(0, 0, 240, 320);
		_g.drawImage(vImgSoftkeyLeft, 0, 320-vImgSoftkeyLeft.getHeight(), 0);
	}


	private void drawSoftKeyCANCEL (Graphics _g)
	{
		_g.setClip(0, 0, 240, 320);
		_g.drawImage(vImgSoftkeyCancel, 240-vImgSoftkeyCancel.getWidth(), 320-vImgSoftkeyCancel.getHeight(), 0);
	}



	/**
	 * Each call that returns true also nulls the images, runs GC and calls SavedData.SaveData(2),
	 * so init must run again before this screen is drawn.
	 */
	public boolean isFinish ()
	{
		if (isFinish == true)
		{
			vImgSoftkeyLeft   = null;
			vImgSoftkeyCancel = null;
			vImgPresent       = null;
			vImgBGUnder       = null;

			System.gc();

			SavedData.SaveData(2);
			return true;
		}
		return false;
	}
}
