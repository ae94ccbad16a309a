/*
 * Places a container that the player opens by striking it and then collects for 30 life. Update
 * advances the sprite and lets CheckPlayerPos move CLOSED to OPENING. Its switch moves OPENING to
 * OPENED when the open animation loop ends, and OPENED to PICKED_UP when the player stands close.
 * Each state keeps the sprite on animation index 0 to 3, and Paint draws it relative to the game
 * scroll.
 */
package com.renrolia.finalkombat2;

import WelderTools.WeeldSprite;

import javax.microedition.lcdui.Graphics;

/*
 * Class to draw containers and interact with them
 */
public class Container 
{	
	// Attributes
	private int posX;
	private int posY;
	private int width;
	private int height;
	private int hitDistanceX;
	private int hitDistanceY;
	private int pickUpDistanceX;
	private int pickUpDistanceY;
	private int state;
	
	// States values
	private final int CLOSED = 0;
	private final int OPENING = 1;
	private final int OPENED = 2;
	private final int PICKED_UP = 3;
	
	// Animation
	private WeeldSprite containerSprite;
	
	// Paths
	private String containerPngPath = "/container.png";
	private String containerAnuPath = "/container.anu";
	
	public Container(int _ID, int _posX, int _posY)
	{
		this.posX = _posX;
		this.posY = _posY;
		
		this.width = 40;
		this.height = 64;
		
		this.state = CLOSED;
		
		// With the fixed 40 by 64 size, the hit box is 40 by 32 and the pick-up box, half of each,
		// is 20 by 16.
		hitDistanceX = width;
		hitDistanceY = height >> 1;
		
		pickUpDistanceX = hitDistanceX >> 1;
		pickUpDistanceY = hitDistanceY >> 1;
		
		containerSprite = new WeeldSprite(_ID,
					new String[]{containerPngPath, "/fx_02.png"},
										containerAnuPath,
											_posX,
												_posY,
													Gfx.totalWeeldSprite);

		containerSprite.loadPoolImage();
	}
	
	//////////////////
	// Update logic //
	//////////////////
	public void Update() 
	{
		containerSprite.update();
		
		// Runs before the switch, so a hit that opens the container reaches the OPENING case in
		// the same frame.
		CheckPlayerPos();
		
		switch(state)
		{
			case CLOSED:
				if(containerSprite.getAnimation() != 0)
				{
					containerSprite.setAnimation(0, true);
				}
				
				break;
			
			case OPENING:
				if(containerSprite.getAnimation() != 1)
				{
					containerSprite.setAnimation(1, true);
				}
				
				// Leaves OPENING only after the open animation has played through, so pick-up
				// can't happen mid-animation.
				if(containerSprite.loopFinished())
				{
					state = OPENED;
				}
				
				break;
				
			case OPENED:
				if(containerSprite.getAnimation() != 2)
				{
					containerSprite.setAnimation(2, true);
				}
				
				// Measured from the player's vertical centre: a player 10 px off horizontally and
				// 12 px vertically is inside the 20 by 16 box.
				if(Math.abs(Player.getX() - posX) < pickUpDistanceX 
								&& Math.abs(Player.getY() + (Player.getHeight()>>1) - posY) < pickUpDistanceY)
				{
					state = PICKED_UP;
					
					// Add life
					Player.addLife(30);
				}
				
				break;
				
			case PICKED_UP:
				if(containerSprite.getAnimation() != 3)
				{
					containerSprite.setAnimation(3, true);
				}
				
				break;
		}
	}

	//////////////
	// Painting //
	//////////////
	public void Paint(Graphics g) 
	{
		// The 16 and 32 offsets are added to the container position before the scroll is
		// subtracted to reach screen space.
		containerSprite.setDrawPosition(posX +16 - Game.getScrollX(), posY +32 - Game.getScrollY());
		containerSprite.drawFrame(g);
	}
	
	private void CheckPlayerPos() 
	{
		switch(state)
		{
			case CLOSED:
				if(canPlayerHit())
				{
					state = OPENING;
				}
				break;
		}
	}

	public boolean isNearPlayer() 
	{
		// True within 240 px horizontally and 320 plus the 64 px height, that is 384 px,
		// vertically.
		if(Math.abs(posX - Player.getX()) < 240 
				&& Math.abs(posY - Player.getY()) < 320 + height)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	// Memory management
	public void DeleteMotionWeelderData()
	{
    	// Free all sprite srcImages
 		try
 		{
 			// An exception here is swallowed; if unloading throws, the field keeps the sprite.
 			containerSprite.unloadPoolImage();
 			containerSprite.unloadSpriteData();
 			containerSprite = null;
 		}
 		catch(Exception e){};
	}
	
	// Check if player hit
	private boolean canPlayerHit()
	{
		int playerPosX = Math.abs(Player.getX() - posX);
		int playerPosY = Math.abs(Player.getY() + (Player.getHeight()>>1) - posY);
		
		// A hit needs the player's centre left of the container's centre with the orientation flag
		// true, or right of it with the flag false. A player centred exactly on it never hits. The
		// player must also be inside the 40 by 32 box and playing one of the listed animation
		// indices.
		if(Player.getX() + (Player.getWidth()>>1)< posX + (width>>1) && Player.getOrientation())
		{
			if(playerPosX < hitDistanceX && playerPosY < hitDistanceY 
					&& (Player.getAnimation() == 2
								||Player.getAnimation() ==3
									||Player.getAnimation() == 4
										||Player.getAnimation() == 6
											||Player.getAnimation() == 13
												||Player.getAnimation() == 15))
			{
				return true;
			}
			return false;
		}
		else if(Player.getX() + (Player.getWidth()>>1)> posX + (width>>1) && !Player.getOrientation())
		{
			if(playerPosX < hitDistanceX && playerPosY < hitDistanceY 
					&& (Player.getAnimation() == 2
							||Player.getAnimation() ==3
								||Player.getAnimation() == 4
									||Player.getAnimation() == 6
										||Player.getAnimation() == 13
											||Player.getAnimation() == 15))
			{
				return true;
			}
			return false;
		}
		
		return false;
	}
}
