package com.renrolia.finalkombat2;

import javax.microedition.lcdui.Graphics;

/**
 * Implementers get init once, then update before draw on every loop, until isFinish returns true.
 */
public interface Controlable 
{
	
	
	/**
	 * Init the game. Create and initialize all the variables
	 */
	public void init();
	

	/**
	 * Update the game. Should be called in every game loop
	 */
	public void update(long _lDeltaTime);
	
	/**
	 * Draw the game in the screen. Should be called in every game loop
	 * afterward the update method
	 */	
	public void draw(Graphics _g);
	
	/**
	 * State of the controlable. This method should be used to identify if the current controlable must be destroyed or not
	 * @return true if the current controlable should be destroyed
	 */
	public boolean isFinish();
}
