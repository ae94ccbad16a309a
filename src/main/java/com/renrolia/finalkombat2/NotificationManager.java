/*
 * Shows one message at a time in a coloured band across a 240 px wide screen, with text that
 * scrolls into view. generateNotification stores the text and sizes in static fields and starts
 * the text pushed down by its full height. runNotifications, called each frame with elapsed
 * milliseconds, waits until about 1000 ms have accumulated, then scrolls the offset down to zero.
 * At that point up and down presses take over. drawNotifications paints from the same state, and
 * isLastLineShowed reports whether that hand-over has happened.
 */
package com.renrolia.finalkombat2;

import javax.microedition.lcdui.Graphics;

public class NotificationManager 
{	
    /**
     * Scroll offset and speed carry 8 fractional bits.
     */
    public static final int PRECISION_BITS = 8;

	private static String[] sTextNotification;
	private static int iBoxWidthRect;
	private static int iBoxHeightRect;
	private static int iBoxWidthTxt;
	private static int iBoxHeightTxt;
	private static int MARGIN_X = 8;
	private static int MARGIN_Y = 4;
	
	private static int iPosY;
	private static int iColor;
	
	private static int iTextSizeY;
	private static int iStringHeight;
	
	private static int iModScrollY;
	private static final long SPEED_SCROLL = 3000;
	
	private static int iWaitCount;
	private static final int WAIT_DURATION = 1000;
	
	private static boolean isControl;
	
	public static long lSpeed;
	public static long lDeltaTime;
	
	public static void generateNotification( String _sText, int _iFontType, int _iPosY, int _iBoxHeight, int _iColor )
	{
		try
		{
			sTextNotification = new String[]{ _sText };
			
			iBoxWidthRect = 240;
			iBoxHeightRect = _iBoxHeight;
			
			iPosY = _iPosY;
			iColor = _iColor;
			
			iBoxWidthTxt = 240 - (MARGIN_X * 2);
			iBoxHeightTxt = iBoxHeightRect - (MARGIN_Y * 2) ;
			
			iStringHeight = FntManager.GetHeight( _iFontType );
			// Text height is the line height times the number of lines the font wraps the text
			// into at 240 - 16 = 224 px.
			iTextSizeY = iStringHeight * FntManager.getNumberLinesInRect( _iFontType, sTextNotification, iBoxWidthTxt );
			
			// The offset starts at the full text height, so the text first sits that far below its
			// resting place.
			iModScrollY = iTextSizeY << NotificationManager.PRECISION_BITS;
			
			isControl = false;
			
			System.out.println( "Notification created width " + FntManager.getNumberLinesInRect( _iFontType, sTextNotification, iBoxWidthTxt) + " lines" );
			System.out.println( "Size: " + iTextSizeY );
			System.out.println( _sText );	
		}
		catch( Exception e )
		{
			System.out.println( "Notification error!" );			
		}
	}
	
	public static void runNotifications( long _lDeltaTime )
	{		
		// The delta is capped at 150 ms; the speed is one box height per 3000 ms. For a 60 px box
		// at 50 ms, 50 * 15360 / 3000 = 256, one pixel.
		lDeltaTime =  _lDeltaTime > 150 ? 150 : _lDeltaTime; 
		lSpeed = ( lDeltaTime * (iBoxHeightRect << PRECISION_BITS) / SPEED_SCROLL );
		
		if ( isControl && SP.pressUp && (iModScrollY >> PRECISION_BITS) < (iTextSizeY - iBoxHeightTxt) )
		{
			iModScrollY +=  lSpeed;
			iWaitCount = 0;
			if ( iModScrollY > ( iTextSizeY << PRECISION_BITS ) )
			{
				iModScrollY = ( iTextSizeY << PRECISION_BITS );
			}
		}
		else if ( isControl && SP.pressDown && iModScrollY > 0 )
		{
			iModScrollY -=  lSpeed;
			iWaitCount = 0;
			if ( iModScrollY < 0 )
			{
				iModScrollY = 0;
			}
		}
		else if ( iModScrollY > 0 && iWaitCount >= WAIT_DURATION )
		{
			iModScrollY -= lSpeed;
			if ( iModScrollY <= 0 )
			{
				isControl = true;
				iModScrollY = 0;
			}
		}
		
		// Adds the uncapped delta until the count reaches 1000.
		if ( iWaitCount < WAIT_DURATION )
			iWaitCount+=_lDeltaTime;
	}

	public static void drawNotifications( Graphics _g )
	{
		//draw rect		
		
		_g.setClip( 0, 0, 240, 320);		
		_g.setColor( iColor );
		_g.fillRect( 0, 
					 iPosY - ( iBoxHeightRect >> 1 ),
					 iBoxWidthRect, 
					 iBoxHeightRect
		);
		
		//draw text

		_g.setClip( 0, iPosY - ( iBoxHeightTxt >> 1 ), 240, iBoxHeightTxt );
	
		// The y adds the offset back in whole pixels, and the clip set just before limits the text
		// to the inner area.
		FntManager.DrawFontInRectangle( _g, 
										0, 
										sTextNotification, 
										(240>>1), 
										iPosY + (iBoxHeightTxt >> 1 ) - (  iTextSizeY >> 1 ) + ( iModScrollY >> PRECISION_BITS ), 
										iBoxWidthTxt, 
										iStringHeight, 
										Graphics.HCENTER, 
										2 , 
										0xFFFFFFFF, 
										true
		);
		
		_g.setClip( 0, 0, 240, 320);
								
		// draw triangle			
		
		_g.setColor( 255, 0, 0 );
		
		// The arrows are 12 px tall with a 12 px base.
		int tiSize = MARGIN_Y * 3;
		
		// The upper arrow shows while the offset is below the text height minus the text area, and
		// the lower one while the offset is above zero. Both are gated by SP.isIntervalTwo(100).
		if ( isControl && (iModScrollY>>PRECISION_BITS) < iTextSizeY - iBoxHeightTxt && SP.isIntervalTwo( 100 ) )
		{
			_g.fillTriangle( ( 240 >> 1 ), 
							 iPosY - ( iBoxHeightRect >> 1 ) - (tiSize), 
							 ( 240 >> 1 ) - (tiSize >> 1), 
							 iPosY - ( iBoxHeightRect >> 1 ),
							 ( 240 >> 1 ) + (tiSize >> 1), 
							 iPosY - ( iBoxHeightRect >> 1 ) 
			);
		}
		
		if ( isControl && iModScrollY > 0 && SP.isIntervalTwo( 100 ) )
		{
			_g.fillTriangle( ( 240 >> 1 ), 
					 		 iPosY + ( iBoxHeightRect >> 1 ) + (tiSize), 
							 ( 240 >> 1 ) - (tiSize >> 1), 
							 iPosY + ( iBoxHeightRect >> 1 ),
							 ( 240 >> 1 ) + (tiSize >> 1), 
							 iPosY + ( iBoxHeightRect >> 1 ) 
			 );
		}				
	}
	
	public static boolean isLastLineShowed()
	{
		if ( isControl )
		{
			return true;
		}
		return false;
	}
}
