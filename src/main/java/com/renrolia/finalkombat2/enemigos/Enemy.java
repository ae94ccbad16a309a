/*
 * Abstract base for enemies holding health, position, a sprite and a hit-stop effect shared with
 * Player. initStopframesByHit starts a freeze by setting Player.ms_lPlayeStopTime. Each
 * runStopframesByHit call then, while m_bHitted is set, pushes the sprite's delayCount ahead and
 * shakes it until that player timer reaches zero. Subclasses override the empty update and paint
 * hooks.
 */
package com.renrolia.finalkombat2.enemigos;

import WelderTools.WeeldSprite;

import javax.microedition.lcdui.Graphics;

import com.renrolia.finalkombat2.Game;
import com.renrolia.finalkombat2.Player;
import com.renrolia.finalkombat2.SP;

public abstract class Enemy {
    public boolean isDead = false;
    protected int health;
    protected int posX;
    protected int posY;
    protected WeeldSprite enemySprite;
    protected boolean m_bHitted;
    protected int m_iHittedFrame;
    protected int m_iHittedExtraX;
    protected int m_iHittedCount;
    
    public void runStopframesByHit(){
	if(m_bHitted){
		if (Player.ms_lPlayeStopTime > 0) {
			enemySprite.delayCount = SP.ms_lCurrentTime + STOP_TIME;
            // The offset alternates between 2 and -2 on each frame, so the frozen enemy shakes in
            // place.
            if(m_iHittedFrame % 2 == 0)
			m_iHittedExtraX = 2;
            else
            m_iHittedExtraX = -2;
			m_iHittedFrame++;
		}
		else {
			enemySprite.delayCount = SP.ms_lCurrentTime;
			m_bHitted = false;
			m_iHittedExtraX = 0;
		}
	}
}

public void initStopframesByHit(int _iStopMillics) {
m_iHittedCount = Player.ms_lPlayeHitCount;
if( _iStopMillics > 0) {
// animation 15 gets a shorter stop and no camera stop
if( Player.getAnimation() != 15) {
// Scales the stop count by STOP_TIME, so 3 gives 300. Under animation 15 it gives 3 * (100 / 2) =
// 150.
Player.ms_lPlayeStopTime = (_iStopMillics)*STOP_TIME;
Game.stopCamera(true);
}
else {
Player.ms_lPlayeStopTime = (_iStopMillics)*(STOP_TIME/STOP_THUMBLE);
}
m_iHittedFrame = 0;
m_bHitted = true;
}
}


public int getHealt(){
	return health;
} 

public void updateIA(){
}

public void updateBullet(){
}

public void paint(Graphics g){
}

public void paintBullet(Graphics g){
}
   
    public final static int STOP_TIME = 100;  
    public final static int STOP_THUMBLE = 2;  
}
