package com.renrolia.finalkombat2;

import javax.microedition.lcdui.Graphics;

/**
 * Single static banner: show replaces the current message and restarts its slide-in.
 */
public final class NotificationBanner {

	private static String[] lines;
	private static int bannerWidth,bannerHeight;
	private static int textWidth,textHeight;
	private static int paddingX = 4,paddingY = 2;
	private static int centerY;
	private static int backColor;
	private static int contentHeight;
	private static int lineCount;
	private static int scrollOffset;
	private static int pauseTimer;
	private static boolean scrolling;
	private static long scrollStep,frameDelta;
	
	public static void show(String message,int unused0,int centerYPos,int width,/*unused*/int horizontalOffset)
	{
		try 
		{
			lines = new String[1];
			lines[0] = message;
			// The size is fixed at 128x60. Of the arguments, only message and centerYPos are read.
			bannerWidth = 128;
			bannerHeight = 60;
			centerY = centerYPos;
			backColor = 0;//color de fondo
			// With 4 px and 2 px padding on each side, the text area is 120x56.
			textWidth = bannerWidth-(paddingX<<1);
			textHeight = bannerHeight-(paddingY<<1);
			lineCount = TextRenderer.fontHeight(0);
			contentHeight = lineCount*TextRenderer.countLines(0,lines,textWidth);
			
			// scrollOffset is fixed point with 8 fraction bits. Starting it at contentHeight puts
			// the text a full content height below its resting place, so it slides in from there.
			scrollOffset = contentHeight<<8;
			scrolling = false;
			System.out.println("Notification created width "+TextRenderer.countLines(0,lines,textWidth)+" lines");
			System.out.println("Size: "+contentHeight);
			System.out.println(message);
		} catch (Exception e) 
		{ 
			System.out.println("Notification error!");
		}
	}

	public static void update(long deltaTime)
	{
		// The clamp keeps a long frame from moving the text by more than 150 ms worth.
		frameDelta = deltaTime>150?150:deltaTime;
		// The speed is bannerHeight pixels per 3 s. For example, 100 ms gives 100*15360/3000 =
		// 512, which is 2 px.
		scrollStep = frameDelta * (bannerHeight <<8) / 3000;
                //se mueve hacia abajo?
		if(scrolling && Constants.downPressed && (scrollOffset>>8) < contentHeight-textHeight)
		{
			scrollOffset+=scrollStep;
			pauseTimer = 0;
			//limita al final del scroll
			if(scrollOffset>contentHeight<<8)scrollOffset = contentHeight<<8;
		}
		//se mueve hacia arriba?
		else
                if(scrolling && Constants.upPressed && scrollOffset>0)
		{
			scrollOffset-=scrollStep;
			pauseTimer = 0;
			//limita al inicio del scroll
			if(scrollOffset<0)scrollOffset = 0;
		}
		else
		//hay que bajar el panel?
		if(scrollOffset>0 && pauseTimer>=1000)
		{
			// The slide-in runs only after 1000 ms without up or down input. Reaching 0 turns on
			// user scrolling, which isActive reports.
			scrollOffset-=scrollStep;
			//si llego al final del panel se activa el scroll
			if(scrollOffset<=0)
			{
				scrolling = true;
				scrollOffset=0;
			}
		}
		//cuenta la pausa hasta 1000 ms
		if(pauseTimer<1000)pauseTimer+=deltaTime;
	}

	/**
	 * Text is clipped to the 56 px area. It is centred on centerY and then shifted by the integer
	 * part of scrollOffset.
	 */
	public static void render(Graphics g)
	{
		//dibuja un rectangulo relleno del tamaño del banner bajo el texto
		g.setClip(0,0,128,160);
		g.setColor(backColor);
		g.fillRect(0,centerY-(bannerHeight>>1),bannerWidth,bannerHeight);
		//limita el clipping region para que solo el banner sea el que tenga el texto
		g.setClip(0,centerY-(textHeight>>1),128,textHeight);
		//dibuja el texto
		TextRenderer.drawWrappedText(g,0,lines,64,(centerY+(textHeight>>1)-(contentHeight>>1))+(scrollOffset>>8),textWidth,lineCount,1,2,0xFFFFFFFF,true);
		//resetea los limitantes y se obtiene al 0,0
		g.setClip(0,0,128,160);
		//color de las flechas
		g.setColor(255,0,0);
		
		// The arrows are 6 px tall and sit just outside the banner edges. The first one points up.
		int arrowHeight = paddingY*3;
		//si aun se podra mover, dibuja la sig
		if(scrolling && (scrollOffset>>8) < contentHeight-textHeight && Constants.chance(100)) 
		{
			g.fillTriangle(	64,centerY-(bannerHeight>>1)-arrowHeight,
							64-(arrowHeight>>1),centerY-(bannerHeight>>1),
							64+(arrowHeight>>1),centerY-(bannerHeight>>1));
		}
		//lo mismo pero abajo...
		if(scrolling && scrollOffset >0 && Constants.chance(100))
		{
			g.fillTriangle(	64,centerY+(bannerHeight>>1)+arrowHeight,
							64-(arrowHeight>>1),centerY+(bannerHeight>>1),
							64+(arrowHeight>>1),centerY+(bannerHeight>>1));
		}
	}

	/**
	 * This is true only after the slide-in ends, and it stays true until show runs again.
	 */
	public static boolean isActive()
	{
		return (scrolling);
	}	
}
