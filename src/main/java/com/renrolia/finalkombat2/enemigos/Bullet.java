/*
 * A projectile with two modes chosen at construction. Horizontal bullets move 4 px per update and
 * die on walls. Aimed bullets fix an angle toward the player on their first update and then move
 * along it, scaled by SP.dt, with sub-pixel remainders kept. Both modes die when too far off
 * screen horizontally or on touching the player, who then loses 20. Owners keep pooled instances
 * and reuse them by setting the position, direction and alive flag.
 */
package com.renrolia.finalkombat2.enemigos;

import com.renrolia.finalkombat2.Game;
import com.renrolia.finalkombat2.Gfx;
import com.renrolia.finalkombat2.Player;
import com.renrolia.finalkombat2.SP;
import com.renrolia.finalkombat2.tool.Math2D;

import javax.microedition.lcdui.Graphics;

public class Bullet {
	
	private int speed, posX, posY, width, height;
	private boolean leftAndRight, alive, direction;
	private int angle,bufferPosX,bufferPosY;
	private boolean bigBullet;
	
	public Bullet(int _posX, int _posY, boolean _leftAndRight, boolean _bigBullet)
	{
		leftAndRight = _leftAndRight;
		posX = _posX;
		posY = _posY;
		alive = false;
		bigBullet=_bigBullet;
		
		// Horizontal bullets move a fixed 4 px per update; the aimed speed of 120 is scaled by
		// frame time instead.
		if(_leftAndRight)
			speed = 4;
		else
			speed = 120;
		
		// The 8x20 hitbox is centred on posX/posY, matching the centred draw.
		width = 8;
		height = 20;
		angle = 0;
	}
	
	public void update()
	{
		if(alive)
		{
			if(leftAndRight)
			{
				if(direction)
					posX += speed;
				else
					posX -= speed;
				
				if(Game.chechWallBullet(direction, posX, posY, width, height)) 
				{
					alive = false;
				 }
			}else{
				
				// An angle of 0 means the aim is not yet set, so an aim that comes out as 0 is
				// recomputed on every update. Player animation 16 aims at a point higher up the
				// body.
				if (angle == 0) { //calcula el angulo una vez...
					if(Player.getAnimation() == 16){
						angle = Math2D.getAngle360(posX, posY, Player.getX(),
								Player.getY() + (Player.getHeight() >> 4));
					} else {
						angle = Math2D.getAngle360(posX, posY,  Player.getX(),
								Player.getY() + (Player.getHeight() >> 2));
					}
				}
				
				//actualiza la posicion del envase de posicion...
				bufferPosX += (int)(Math2D.cos(angle) * ((speed * SP.dt) >> 10)) ;
				// bufferPosX/Y keep only the fractional remainder after each move, so the
				// step stays constant.
				bufferPosY += (int)(Math2D.sin(angle) * ((speed * SP.dt) >> 10)) ;
				
				//modifica la posicion...
				posX += (int) (bufferPosX >> 12);
				// The buffers hold 12 fractional bits. For example, 9000 moves 2 px and keeps 808;
				// the arithmetic shift floors negatives, so -5000 moves -2 and keeps 3192.
				bufferPosX -= (bufferPosX >> 12) << 12;
				// Screen y grows downward, so the vertical step is subtracted.
				posY -= (int) (bufferPosY >> 12);
				bufferPosY -= (bufferPosY >> 12) << 12;
				
			}
			
			// Only the horizontal distance from the scroll is checked: more than 360 to the right
			// or 120 to the left.
			if(posX-Game.getScrollX() > 360 || posX-Game.getScrollX() < -120)
			{
				// The aim state is cleared so a reused bullet aims afresh.
				bufferPosX = 0;
				bufferPosY = 0;
				angle = 0;
				alive = false;
			}
			
			if(CollidesWithPlayer()){
				// Crouching changes only the third flag passed to lessLife; the damage is 20
				// either way.
				if(Player.isCroch){
					Player.lessLife(20, direction, false,false);
				} else {
					Player.lessLife(20, direction, true,false);
				}
				
				bufferPosX = 0;
				bufferPosY = 0;
				angle = 0;
				alive = false;
			}
		}
	}
	
	public void paint(Graphics g)
	{
		// Both images are drawn centred on the bullet's position after scrolling.
		if(bigBullet){
			g.drawImage(Gfx.bulletBig, posX-Game.getScrollX(), posY-Game.getScrollY(), Graphics.VCENTER|Graphics.HCENTER);
		} else {
			g.drawImage(Gfx.bulletSmall, posX-Game.getScrollX(), posY-Game.getScrollY(), Graphics.VCENTER|Graphics.HCENTER);
		}
	}

	public int getPosX() {
		return posX;
	}

	public void setPosX(int posX) {
		this.posX = posX;
	}

	public int getPosY() {
		return posY;
	}

	public void setPosY(int posY) {
		this.posY = posY;
	}
	
	public boolean isDirection() {
		return direction;
	}

	public void setDirection(boolean direction) {
		this.direction = direction;
	}

	public boolean isAlive() {
		return alive;
	}

	public void setAlive(boolean alive) {
		this.alive = alive;
	}
	
	private boolean CollidesWithPlayer()
	{
		// A small bullet hits when one of its x edges lies strictly inside the player's width and
		// one of its y edges lies in the player's top three quarters. A big bullet instead needs
		// its vertical span to overlap the player's full height. A dead player is never hit.
		if(!bigBullet)
		{
			if(((posX - (width >> 1) < (Player.getX() + Player.getWidth()) && 
				posX - (width >> 1) > Player.getX()) || 
					(posX + (width >> 1) > Player.getX() && 
					 posX + (width >> 1) < (Player.getX() + Player.getWidth()))) &&
				((posY - (height >> 1) <= ((Player.getY() + Player.getHeight()) - (Player.getHeight() >> 2)) && 
				  posY - (height >> 1) >= Player.getY()) ||
				 (posY + (height >> 1) >= Player.getY() && 
				  posY + (height >> 1) <= ((Player.getY() + Player.getHeight()) - (Player.getHeight() >> 2)))) &&
				  !Player.isDead()
				)
			{
				return true;
			}
		
			return false;
		}else{
			if(((posX - (width >> 1) < (Player.getX() + Player.getWidth()) && 
					posX - (width >> 1) > Player.getX()) || 
						(posX + (width >> 1) > Player.getX() && 
						 posX + (width >> 1) < (Player.getX() + Player.getWidth()))) &&
						 (posY - (height >> 1) <= ((Player.getY() + Player.getHeight())) && 
						 posY + (height >> 1) >= Player.getY()) && !Player.isDead()) 
			{
						return true;
					}
			return false;
		}
	}

}
