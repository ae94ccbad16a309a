/*
 * Stand-in for the ad SDK's VservManager (an ad service that is not rebuilt here). It shows no ad:
 * showAtStart lets the game start at once and showAtEnd ends the MIDlet.
 */
package com.renrolia.finalkombat2;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {

	public static boolean startMainApp = false;

	private MIDlet midlet;

	public VservManager(MIDlet _midlet, Hashtable _config) {
		midlet = _midlet;
	}

	public void showAtStart() {
		startMainApp = true;
		((MidletPBSP) midlet).startMainApp();
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
