/*
 * Base for menu screens, providing a timed logo fade and two image helpers. runLogo is polled each
 * frame and ramps fLevelAlpha from 0 to 1 over 2000 ms, holds for 1000 ms, then ramps back over
 * 2000 ms. It restarts ms_lInitialLogoTime at each phase change and returns false when the
 * fade-out ends. drawTransformedImage scales and fades an image by rebuilding it row by row with
 * getRGB and drawRGB. Subclasses supply loading and freeing of their graphics.
 */
package com.renrolia.finalkombat2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Menu 
{
	/** last time since logo state was started */
	protected long ms_lInitialLogoTime;
	protected long lInitStateTime;
	
	protected static final float ST_TIME_LOGO_1 = 2000f;
	protected static final float ST_TIME_LOGO_2 = 1000f;
	protected static final float ST_TIME_LOGO_3 = 2000f;
	
	/**
	 * Starts at 0, which is ST_LOGO_1, so the fade-in runs first.
	 */
	protected int ms_iStateLogo;
	
	protected static final int ST_LOGO_1 = 0;
	protected static final int ST_LOGO_2 = 2;
	protected static final int ST_LOGO_3 = 3;
	
	protected float fLevelAlpha = 0.01f;
	
	protected void init(int _state)
	{
		lInitStateTime = System.currentTimeMillis();	
	}
	
	protected void update(int _state)
	{
		
	}
	
	protected void draw(Graphics g,int _state)
	{
		
	}
	
	protected abstract void loadMenuGFX(int _state);
	protected abstract void deleteMenuGFX();


	public Menu() 
	{
		ms_lInitialLogoTime = System.currentTimeMillis();
	}
	
	public boolean runLogo()
	{
		switch( ms_iStateLogo )
		{
			case ST_LOGO_1:	
				// Elapsed time divided by 2000 ms, so 500 ms in gives an alpha of 0.25.
				fLevelAlpha = (System.currentTimeMillis() - ms_lInitialLogoTime) / ST_TIME_LOGO_1;
				if ( fLevelAlpha >= 1.0f )
				{
					fLevelAlpha = 1.0f;
					ms_iStateLogo = ST_LOGO_2;
					ms_lInitialLogoTime = System.currentTimeMillis();
				}
				break;
				
			case ST_LOGO_2:
				if (  System.currentTimeMillis() > (ms_lInitialLogoTime + (long)ST_TIME_LOGO_2) ) 
				{
					ms_iStateLogo = ST_LOGO_3;
					ms_lInitialLogoTime = System.currentTimeMillis();
				}
				break;
								
			case ST_LOGO_3:
			{
				
				// After 1500 ms of fade-out, alpha is 1 - 1500/2000 = 0.25.
				fLevelAlpha = 1.0f - (System.currentTimeMillis() - ms_lInitialLogoTime) / ST_TIME_LOGO_3;
				if ( fLevelAlpha <= 0.0f )
				{
					// The state stays ST_LOGO_3 and the timer is not restarted, so later calls
					// keep returning false.
					fLevelAlpha = 0.01f; 
					return false;
				}
			}	
			break;
		}
		return true;
	}
	
	public static void drawTransformedImage( Graphics _g, Image _vImage, float _fScale, float _fAlpha, int _iPosX, int _iPosY, int _iAnchor ) 
	{	
		// Unscaled, opaque images go straight to drawImage; anything else takes the per-pixel
		// path.
		if ( _fScale == 1.0f && _fAlpha == 1.0f )
		{
			_g.drawImage( _vImage, _iPosX, _iPosY, _iAnchor );
		}
		else
		{
			int i32LimitX = 0;
			int i32LimitY = 0;
			
			// The scale becomes 8-bit fixed point: a 100 px wide image at 0.5 gives (100 * 128) >>
			// 8 = 50.
			int destW = (_vImage.getWidth() * (int) (_fScale * 256.0f )) >> 8;
			int destH = (_vImage.getHeight() * (int) (_fScale * 256.0f )) >> 8;
		 	
			// A scale that rounds a side to zero draws nothing, which also keeps the ratio
			// divisions below from dividing by zero.
			if( destW == 0 || destH == 0 )
			{
				return;
			}
			else
			{
								
				// The drawing below works from the top-left, so each anchor is turned into a
				// top-left position. Shifting by 9 instead of 8 subtracts half the scaled size for
				// centring.
				if ( ( _iAnchor & Graphics.BOTTOM ) != 0 )
	            {
	                _iPosY -= (_vImage.getHeight() * (int)(_fScale * 256.0f) ) >> 8;
	             }
	            if ( ( _iAnchor & Graphics.RIGHT ) != 0 )
	             {
	                 _iPosX -= (_vImage.getWidth() * (int)(_fScale * 256.0f) ) >> 8;
	             }
	             if ( ( _iAnchor & Graphics.VCENTER ) != 0 )
	             {
	                 _iPosY -= (	_vImage.getHeight() * (int)(_fScale * 256.0f) ) >> 9;
	             }
	             if ( ( _iAnchor & Graphics.HCENTER ) != 0 )
	             {
	                 _iPosX -= (_vImage.getWidth() * (int)(_fScale * 256.0f) ) >> 9;
	             }
	      
	            // Any exception during the pixel work is caught and ignored, leaving the image
	            // partly drawn or not drawn.
	            try
	            {	
	            	int scaleRaw[] = new int[ _vImage.getWidth() ];
	            	int scaledRaw[] = new int[ destW ];	
				
					// Source pixels per destination pixel, in 13-bit fixed point. Scaling 100 px
					// to 50 gives 16384, so destination column j reads source column (j * 16384)
					// >> 13 = 2j.
					int xRatio=(_vImage.getWidth() <<13)/destW; 
					int yRatio=(_vImage.getHeight() <<13)/destH;	
					int xD,yD;
	
					// Rows and columns before the clip start are skipped, and width and height are
					// cut at the clip end, so only visible pixels are fetched.
					if ( _iPosX < _g.getClipX() )
					{
						i32LimitX = _g.getClipX() - _iPosX;
					}
					
					if ( _iPosX + destW > _g.getClipX() + _g.getClipWidth() )
					{
						destW -= ( _iPosX + destW - ( _g.getClipX() + _g.getClipWidth() ) );
					}
					
					if ( _iPosY < _g.getClipY() )
					{
						i32LimitY = _g.getClipY() - _iPosY;
					}
					
					if ( _iPosY + destH > _g.getClipY() + _g.getClipHeight() )
					{
						destH -= ( _iPosY + destH - ( _g.getClipY() + _g.getClipHeight() ) );
					}
					
					
					// An alpha above 254/256 counts as opaque, and pixels are copied unchanged.
					if ( _fAlpha * 256.0f > 254 )
					{
						for ( int i = i32LimitY; i < destH; i++)
						{
							yD=(i* yRatio)>> 13;
							_vImage.getRGB( scaleRaw, 0, _vImage.getWidth(),0 ,0+yD, _vImage.getWidth(), 1 );
													
							for( int j = i32LimitX; j < destW; j++ )
							{
								
					            xD=(j* xRatio)>> 13;
					            scaledRaw[j] = scaleRaw[ xD ];
								
							}
									
							// Each row is sent as a one-pixel-high drawRGB with alpha processing
							// on.
							_g.drawRGB( scaledRaw, 0, destW, _iPosX, _iPosY + i, destW, 1, true );			  
						}
					}
					else
					{
						// The alpha is moved into the top byte and added to every pixel whose
						// source alpha byte is nonzero; fully transparent pixels are copied as
						// they are.
						int iAlpha = ( (int) ( _fAlpha * 256.0f ) ) << 24 ;
						for (int i=i32LimitY  ; i<destH ; i++)
						{
							yD=( i* yRatio)>> 13;
							_vImage.getRGB(	scaleRaw, 0, _vImage.getWidth(), 0, yD, _vImage.getWidth(), 1);
							
							for( int j = i32LimitX; j < destW; j++ )
							{
								
					            xD=(j* xRatio)>> 13;
					              
					            if( (scaleRaw[xD]>>24 & 0x000000FF) == 0 )
					            {
					            	scaledRaw[j] = scaleRaw[xD];
					            }
					            else
					            {
					            	scaledRaw[j] = scaleRaw[xD] + iAlpha;
					            }
					            
							}							
							_g.drawRGB( scaledRaw, 0, destW, _iPosX, _iPosY + i, destW, 1, true );			  
						}
					}	          	          
	           	}
	            catch( Exception ex )
	            {
	            }     
            }
		 }
	}

	public static Image createImageFromGraphics( int _iColor, int _iWidth, int _iHeight )
	{
		// The new image is filled with white over its full size.
		Image image = Image.createImage( _iWidth, _iHeight);
		Graphics g = image.getGraphics();
		g.setColor( 255, 255, 255 );
		g.setClip( 0, 0, _iWidth, _iHeight);
		g.fillRect(0, 0, _iWidth, _iHeight);
		
		return image;
	}
	
}
