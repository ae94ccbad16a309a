package com.renrolia.finalkombat2;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MidletPBSP extends MIDlet
{
	/*** Static fields and methods **/
	public static MidletPBSP vMidletInstance;
	public static SP ms_vMain;
	public static Display ms_vDisplay;
	public static Thread ms_vThread;
	private static boolean instanceRegistered = false; 

	/**
	 * Inicializaciones de tu MIDlet
	 */
	public void startMainApp()
	{
		// Replaces the default with the descriptor value, which is null when the attribute is
		// absent.
		sMIDletVersion = getAppProperty("MIDlet-Version");
		
		//Si es la primera vez que pasa por aquí...
		if(!instanceRegistered)
		{
			vMidletInstance = this;
			instanceRegistered = true;
		}		
		
		// SP.gameStarted keeps a resume from building a second SP and game thread; later calls
		// only send showNotify to the existing one.
		if (!SP.gameStarted)
		{
			vMidletInstance = this;
			ms_vMain = new SP(this);
			ms_vDisplay = Display.getDisplay(vMidletInstance);

			ms_vDisplay.setCurrent(ms_vMain);
			
			ms_vThread = new Thread(ms_vMain);
			ms_vThread.start();
			
			SP.gameStarted = true;
		}
		else
		{
			ms_vMain.showNotify();
		}
	}

	public void pauseMainApp()
	{
		ms_vMain.hideNotify();
	}
	
	/**
	 * vMidletInstance is only assigned in startMainApp, so this must not run before it.
	 */
	public static void quitApp()
	{
		vMidletInstance.destroyApp(true);
	}

	public void destroyApp(boolean a_bUnconditional)
	{
		// Sound stops even on a repeated call that returns early below.
		SndManager.StopMusic();
		SndManager.StopFX();
		
		System.gc();

		// ---- Start of PocketVservCode ---

		// Pass the midlet which will be used to access the display property.
		vservMidlet = this;

		// Added to ensure that PocketVserv end ad is shown only once.
		if (isEndInstanceRunning) {
			return;
		}

		// Set before the ad is built so a repeated destroyApp call, for example through quitApp,
		// returns early and the end ad is shown once.
		isEndInstanceRunning = true;

		configHashTable = new Hashtable();

		configHashTable.put("staticAdOnlyOnFailure", "false");

		// Dynamic Ad Location
		configHashTable.put("zoneId",
				"YOUR_ZONE_ID");

		configHashTable.put("viewMandatory", "true");

		configHashTable.put("staticAdResource",
				"Your_Resource_Name.Extention");

		configHashTable.put("supportedScreens",
				"352x288|300x250|216x162|168x126|120x90");

		configHashTable.put("staticAdPosition", "0");

		configHashTable.put("staticAdTemplate",
				"staticAd_end.txt");

		configHashTable.put("showAds", "true");

		VservManager vsManager = new VservManager(vservMidlet, configHashTable);
		vsManager.showAtEnd();

		// -- End of PocketVservCode ---
	}

	/**
	 * startMainApp has not run before VservManager.startMainApp is set, so ms_vMain may still be
	 * null.
	 */
	public void pauseApp()
	{
		// Nothing to pause until the main app has been started
		if (!VservManager.startMainApp)
			return;

		pauseMainApp();
	}

	public void constructorMainApp()
	{
	}

	/**
	 * startApp runs again on every resume. Once VservManager.startMainApp is set it goes straight
	 * to startMainApp; before that, isStartInstanceRunning lets the start ad be requested only
	 * once.
	 */
	protected void startApp()
	{
		// ---- Start of PocketVservCode ---

		if (VservManager.startMainApp) {
			// Start ad already handled: run the main application
			startMainApp();
			return;
		}

		if (isStartInstanceRunning) {
			return;
		}

		isStartInstanceRunning = true;

		configHashTable = new Hashtable();
		configHashTable.put("staticAdOnlyOnFailure", "false");
		configHashTable.put("staticAdTemplate",
				"staticAd_start.txt");

		configHashTable.put("zoneId",
				"YOUR_ZONE_ID");

		configHashTable.put("viewMandatory", "true");

		configHashTable.put("staticAdPosition", "0");

		configHashTable.put("staticAdResource",
				"Your_Resource_Name.Extention");

		configHashTable.put("supportedScreens",
				"352x288|300x250|216x162|168x126|120x90");

		configHashTable.put("showAds", "true");

		VservManager vsManager = new VservManager(this, configHashTable);

		vsManager.showAtStart();

		// -- End of PocketVservCode ---
	}
	/*** Static fields and methods **/

	public static String sMIDletVersion = "1.0.0";
	private static final String APP_VERSION = "1.0.0";
	public static String sMIDletName = "Final Kombat 2";
	private static final String APP_NAME = "Final Kombat 2";
	
	/*** Fields and methods for Vserv Ad **/

	// Hashtable for configuration
	static Hashtable configHashTable;

	// MIDlet instance
	static MIDlet vservMidlet;
	
	static boolean isStartInstanceRunning = false;

	static boolean isEndInstanceRunning = false;
}
