package com.renrolia.finalkombat2;

import javax.microedition.lcdui.Graphics;

import unnamed.AnimatedSprite;

/**
 * Box that opens when hit: phase 0 closed, 1 opening, 2 open, 3 collected. Phases only move
 * forward.
 */
public final class Container 
{
	private int posX,posY;
	private int boxWidth, boxHeight;
	private int hitWidth, hitHeight;
	private int hitHalfWidth, hitHalfHeight;
	private int phase;
	private AnimatedSprite animation;
	private String imagePath="/container.png";
	private String dataPath="/container.anu";
	
	public Container(int containerType,int x,int y)
	{
		posX = x;
		posY = y;
		//cuando ser hace el contenedor se coloca cerrado
		boxWidth=20;
		boxHeight=32;
		phase=0;
                //hit box del tipo de ataque al abrir
		hitWidth = boxWidth;
		// The opening hit box is 20x16. Pickup uses half of it, 10x8.
		hitHeight = boxHeight>>1;
		
		hitHalfWidth =hitWidth>>1;
		hitHalfHeight=hitHeight>>1;

		String[] imagePaths={imagePath,"/fx_02.png"};		
		animation = new AnimatedSprite(containerType,imagePaths,dataPath,x,y,LevelAssets.entityCount);
		animation.start();
	}

	public void update()
	{
		animation.advance();
		switch(phase)
		{
			//cerrado
			case 0:
                            //distancia del jugador a la caja
				int distX =Math.abs(FighterController.getPosX()-posX);
				// The vertical distance is measured from the fighter's mid-height.
				int distY =Math.abs((FighterController.getPosY()+(FighterController.getHeight()>>1))-posY);
				// The box opens only if the fighter is inside the hit box, in one of the listed
				// states, and the side of the box centre the fighter's centre is on matches the
				// isFacingRight check for that side.
				if
				(
					//jugador a la izquierda de la caja
					(FighterController.getPosX()+(FighterController.getWidth()>>1)<posX+(boxWidth>>1) && FighterController.isFacingRight() &&
					(distX<hitWidth && distY<hitHeight)
					&&
					(
						//estados que abren la caja
					(FighterController.getState()==2 || FighterController.getState()==3 || FighterController.getState()==4 || FighterController.getState()==6||FighterController.getState()==13 || FighterController.getState()==15)
						
					)
					) || (FighterController.getPosX()+(FighterController.getWidth()>>1)>posX+(boxWidth>>1) && !FighterController.isFacingRight() &&
                                        //jugador a la derecha de la caja
					(distX<hitWidth && distY<hitHeight)
					&&
					(
					//estados que abren la caja
					(FighterController.getState()==2 || FighterController.getState()==3 || FighterController.getState()==4 || FighterController.getState()==6||FighterController.getState()==13 || FighterController.getState()==15)
						
					)
					)
                                //si la condicion se cumple, se abre la caja
				)	phase=1;
			break;
		}

		// This second switch runs in the same frame, so the opening animation starts on the frame
		// the hit lands. play is called only when the animation differs, so it is not restarted
		// each frame.
		switch(phase)
		{
			//cerrado
			case 0:
				//cambio de estado y se coloca cerrrado
				if(animation.currentAnimation()!=0)animation.play(0,true);
			break;
			case 1:
				//se abre dice
				if(animation.currentAnimation()!=1)animation.play(1,true);
				//la animacion de apertura ya esta????
				if(animation.isAnimationDone())phase=2;
			break;
			case 2:
				//caja abierta
				if(animation.currentAnimation()!=2)animation.play(2,true);
				//el jugador toca la caja abierta?
				if( Math.abs(FighterController.getPosX()-posX)<hitHalfWidth &&
					    Math.abs((FighterController.getPosY()+(FighterController.getHeight()>>1))-posY)<hitHalfHeight )
				{
					// Moving to phase 3 here means gainSpecial(30) fires only once.
					phase=3;
					//pasa de fase y le suma energia
					FighterController.gainSpecial(30);
				}
			break;
			case 3:
				//estado final
				if(animation.currentAnimation()!=3)animation.play(3,true);
			break;
		}
	}

	public void render(Graphics g)
	{
		// The world position becomes a screen position by subtracting the camera. The +16 is half
		// of boxHeight.
		animation.setPosition(posX+8-LevelScene.getCameraX(),posY+16-LevelScene.getCameraY());
		animation.render(g);
	}


	public boolean isInRange()
	{
		// The range is one 128 px screen width horizontally and 160+32 = 192 px vertically.
		return (Math.abs(posX-FighterController.getPosX())<128 && Math.abs(posY-FighterController.getPosY())<160+boxHeight);
	}

	public void dispose()
	{
		try
		{
			// Exceptions are swallowed, so a second dispose has no visible effect. update and
			// render must not run after it.
			animation.releaseFrames();
			animation.releaseImages();
			animation = null;
		} catch(Exception e){}
	}
}
