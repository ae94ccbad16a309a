/*
 * Stand-in for the Nokia UI API's DeviceControl (a device API that MicroEmulator does not have and
 * no registry serves). It only lets the game compile and run: there is no vibrator to drive.
 */
package com.nokia.mid.ui;

public class DeviceControl {

	public static void startVibra(int freq, long duration) {
	}

	public static void stopVibra() {
	}
}
