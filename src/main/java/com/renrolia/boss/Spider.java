/*
 * Drives a spider boss: each frame UpdateIA advances the sprite, syncs its animation to state
 * through CheckAnimation, and runs the phase machine in Behavior while the player is near the
 * boss's start point. It then applies contact damage and checks whether the player struck back.
 * Behavior picks a sequence of attack phases from the current health: walking sweeps (A), ground
 * sweeps (B), drops onto the player (C) and a laser sweep (D), each beginning with Reposition to
 * the right marker. Phase, phase_state, direction, loopCount and state are shared by these
 * methods, so each phase method relies on the setup done in its PHASE_START branch.
 */
package com.renrolia.boss;

import WelderTools.WeeldSprite;

import com.renrolia.finalkombat2.Game;
import com.renrolia.finalkombat2.Gfx;
import com.renrolia.finalkombat2.Player;
import com.renrolia.finalkombat2.enemigos.Enemy;

import javax.microedition.lcdui.Graphics;

public class Spider extends Enemy
{
	//Variables para el movimiento.
	private int width;
	private int height;
	/**
	 * Half-sizes of the activation box around initialPosX/initialPosY used by PlayerIsInBossArea;
	 * X is a strict bound on the player's left edge, Y an inclusive bound on the player's feet.
	 */
	private int reactionDistanceX;
	private int reactionDistanceY;
	private int initialPosX;
	private int initialPosY;
	/**
	 * Lowest Y the boss is lowered to, 96 below the start Y; the walking phases turn only when
	 * posY equals it exactly.
	 */
	private int groundPosY;
	private int moveSpeed;
	/**
	 * Beam height in pixels, drawn downward from the pivot; also the vertical reach of laser
	 * contact damage.
	 */
	private int laserLength;
	private int laserWidth;
	/**
	 * Millisecond timestamp cast to int: set when PhaseC finishes aiming a drop, and again at
	 * death for the DEAD check.
	 */
	private int time;
	/**
	 * Milliseconds PhaseC waits above the player before dropping.
	 */
	private int reaction_time;
	/**
	 * Sub-state of the current phase: PHASE_START repositions, PHASE_PROCESING runs the phase
	 * method, PHASE_ENDED lets Behavior pick the next phase.
	 */
	private int phase_state;
	private final int PHASE_START = 0;
	private final int PHASE_PROCESING = 1;
	private final int PHASE_ENDED = 2;
	/**
	 * Toggled on every DrawLaser call, so the pale inner stripe appears on every second frame.
	 */
	private boolean blinked = false;
	/**
	 * Current attack phase; Behavior switches on its raw value 0 to 3.
	 */
	private int phase;
	/**
	 * Phase that ran before the current one; at health 1 and 2 Behavior uses it to alternate the
	 * next phase, and a hit sets it to -1.
	 */
	private int previous_phase;
	private final int PHASE_A = 0;
	private final int PHASE_B = 1;
	private final int PHASE_C = 2;
	private final int PHASE_D = 3;
	private int state; //Estado de la ejecuci?n para las animaciones ect.
	/**
	 * These values are also the animation indices passed to setAnimation.
	 */
	public static final int IDLE = 0;
	public static final int MOVING_LEGS = 1;
	public static final int TWIST_START = 2;
	public static final int TWIST = 3;
	public static final int LASER_START = 4;
	public static final int LASER = 5;
	public static final int HITTED = 6;
	public static final int DEAD = 7;
	/**
	 * Extra X offset added by GetPivotX; it is 0 when the constructor derives the markers from the
	 * pivot.
	 */
	private int fixXlaser;
	
	//Variables para la carga de im?genes.
	private String spiderPngPath = "/spider.png";
	private String spiderAnuPath = "/spider.anu";
	
	//Puntos de refer?ncia del movimiento.
	private int hitLeftX;
	/**
	 * X markers compared against GetPivotX: walks turn at hitLeftX and hitRightX, and PhaseA's
	 * first leg stops at hitCenterX.
	 */
	private int hitCenterX;
	private int hitRightX;
	
	//Variables para fases flip flop
	private int direction = 0;
	/**
	 * CENTER is only handled in PhaseA; Behavior also assigns the raw values 0 (CENTER) and 1
	 * (LEFT).
	 */
	private final int LEFT = 1;
	private final int RIGHT = 2;
	private final int CENTER = 0;
	/**
	 * Counts marker turns in PhaseB and finished drops in PhaseC; reset while B and C reposition.
	 */
	private int loopCount = 0;
	
	//Variables para la fase_c
	private int twist_phase = 0;
	/**
	 * twist_phase values for PhaseC: SEARCH_PLAYER tracks the player, DOWN waits then drops, UP
	 * climbs back and counts the drop.
	 */
	private final int UP = 2;
	private final int DOWN = 1;
    private final int SEARCH_PLAYER = 0;

    //Constructor
	public Spider(int _ID, int _posX, int _posY) 
	{
		posX = _posX;
        posY = _posY;
        width = 64;
        height = 32;
        state = IDLE;
        health = 4;
        // GetPivotX is posX+16 here, so for a start X of P the markers are center P-16, left P-240
        // and right P+208.
        hitCenterX = GetPivotX()-32;
        hitLeftX = hitCenterX-(32*7);
        hitRightX = hitCenterX+(32*7);
        initialPosX = hitCenterX;
        initialPosY = posY;
        reactionDistanceX = 256;
        reactionDistanceY = 160;
        // The sprite gets the boss sheet plus two effect images and the animation file, and loads
        // its pool images before the first setAnimation call.
        enemySprite = new WeeldSprite(_ID,new String[]{spiderPngPath,"/fx_01.png","/fx_03.png"},spiderAnuPath,_posX,_posY,Gfx.totalWeeldSprite);
        enemySprite.loadPoolImage();
        enemySprite.setAnimation(IDLE,true);
        moveSpeed = 3;
        reaction_time = 600;
        // MoveDown targets this ground level and MoveUp targets initialPosY.
        groundPosY = initialPosY+96;
        phase = PHASE_A;
        laserLength = 132;
        // 64>>5 gives 2, so the drawn beam is 4 pixels wide and laser contact reaches 8 pixels
        // either side of the pivot.
        laserWidth = width>>5;
        phase_state = PHASE_START;
        phase = PHASE_A;
        previous_phase = phase;
	}

	
	/**
	 * Per-frame entry point. CheckAnimation runs before Behavior, so a state Behavior sets this
	 * frame reaches the sprite only on the next call.
	 */
	public void UpdateIA() 
	{
		runStopframesByHit();
		enemySprite.update();
		
		if(PlayerIsInBossArea())
		{
			CheckAnimation();
								
			// While the hit or death animation plays no phase logic runs; CheckAnimation alone
			// moves HITTED back to IDLE.
			if(state != HITTED && state != DEAD)
			{				
				if(!Player.isDead())
				{
					//Completamos la ia.		    	
				 	Behavior();
				}
				 else
				 {
				 	if(enemySprite.getAnimation() != IDLE)
				 	{
				 		enemySprite.setAnimation(IDLE,true);					 				
				 	}
				 }
			}
			
			//Golpea al player
			if(CheckCollisionWithPlayer())
			{
				// Player.lessLife is called with 18 on every frame the boxes overlap, except while
				// the boss is recoiling or dying.
				if(state != HITTED && state != DEAD)
				{
					Player.lessLife(18,Player.getOrientation(),true,false);
				}
			}
			// Damage to the boss is checked after damage to the player, and only while the player
			// is inside the area.
			PlayerHitBoss();
		}
		else
		{
			if(enemySprite.getAnimation() != IDLE)
			{
				enemySprite.setAnimation(IDLE,true);
			}
		}
		
		// Limite derecho del area del boss
		while(Player.getX() > 1088)
		{
			// Keeps the player left of X 1088 wherever they are, stepping back one pixel at a
			// time.
			Player.moveX(-1);
		}
	}
	
	/**
	 * Brings the sprite's animation in line with state and performs the timed transitions: the
	 * one-shot animations TWIST_START, LASER_START and HITTED advance state when their loop
	 * finishes, and TWIST_START and DEAD also move the boss vertically.
	 */
	private void CheckAnimation()
	{
		switch(state)
		{
			case IDLE:
				if(enemySprite.getAnimation() != IDLE)
				{					 				
					enemySprite.setAnimation(IDLE,true);
				}
				break;
			case MOVING_LEGS:
				if(enemySprite.getAnimation() != MOVING_LEGS)
				{		 				
					enemySprite.setAnimation(MOVING_LEGS,true);
				}
				break;
			case TWIST_START:
				if(enemySprite.getAnimation() != TWIST_START)
				{		 				
					enemySprite.setAnimation(TWIST_START,false);
				}
				MoveUp();
				if(enemySprite.loopFinished())
				{
					state = TWIST;
				}
				break;
			case TWIST:
				if(enemySprite.getAnimation() != TWIST)
				{
					enemySprite.setAnimation(TWIST,true);
				}
				break;
			case LASER_START:
				if(enemySprite.getAnimation() != LASER_START)
				{
					enemySprite.setAnimation(LASER_START,false);
				}
				
				if(enemySprite.loopFinished())
				{
					state = LASER;
				}
				break;
			case LASER:
				if(enemySprite.getAnimation() != LASER)
				{
					enemySprite.setAnimation(LASER,true);
				}
				break;
			case HITTED:
				if(enemySprite.getAnimation() != HITTED)
				{
					enemySprite.setAnimation(HITTED,false);
				}
				
				if(enemySprite.loopFinished())
				{
					state = IDLE;
				}
				break;
			case DEAD:
				if(enemySprite.getAnimation() != DEAD)
				{
					enemySprite.setAnimation(DEAD,false);
				}
				//Move down
				MoveDown();
				
				if(enemySprite.loopFinished())
				{
					// Finishes the fight once the death animation is done and the clock has passed
					// the time stored by SubstractHealth; the flag is then set again on every
					// later frame.
					if((int)System.currentTimeMillis()-time > 0)
					{
						Game.isInTheGetho = true;
					}
				}
				break;
		}
	}
	
	/**
	 * Runs one step of the phase machine chosen by health. Traced through the PHASE_ENDED
	 * branches: health 4 cycles A, D; health 3 cycles A, B, D; health 2 cycles A, B, A, D; health
	 * 1 cycles A, B, C, B, D. Health outside 0 to 4 matches no case and does nothing.
	 */
	private void Behavior() 
	{
		switch(health)
		{
			case 0:
			{
				state = DEAD;
			}
			break;
			
			case 1:
			{
				switch(phase)
				{				
					case 0:
					{
						switch(phase_state)
						{
							case PHASE_START:
							{
								// Reposition returns false until the boss sits on hitRightX at top
								// height; the else branch re-primes the phase setup on every frame
								// of that approach.
								if(Reposition())
								{
									phase_state = PHASE_PROCESING;
								}
								else
								{
									direction = 0;
								}
							}
							break;
							
							case PHASE_PROCESING:
							{
								PhaseA();
							}
							break;
							
							case PHASE_ENDED:
							{
								previous_phase = phase;
								phase = PHASE_B;
								phase_state = PHASE_START;
							}
							break;
						}
					}
					break;
					
					case 1:
					{
						switch(phase_state)
						{
							case PHASE_START:
							{
								if(Reposition())
								{
									phase_state = PHASE_PROCESING;
								}
								else
								{
									loopCount = 0; // Cuantas veces har? la fase B.
									// Direction 1 is LEFT, so the sweep starts by walking left
									// from the right marker.
									direction = 1;
								}
							}
							break;
							
							case PHASE_PROCESING:
							{
								// Keeps the boss lowering toward ground throughout the ground
								// sweep.
								MoveDown();
								if(loopCount < 4)
								{
									PhaseB();
								}
								else
								{
									phase_state = PHASE_ENDED;
								}
							}
							break;
							
							case PHASE_ENDED:
							{
								phase_state = PHASE_START;
								// At health 1, B alternates: after C it goes to D, otherwise to C.
								if(previous_phase == 2)
								{
									previous_phase = phase;
									phase = 3;
								}
								else
								{
									previous_phase = phase;
									phase = 2;
								}
							}
							break;
						}
					}
					break;
					
					case 2:
					{
						switch(phase_state)
						{
							case PHASE_START:
							{
								if(Reposition())
								{
									phase_state = PHASE_PROCESING;
								}
								else
								{
									loopCount = 0; // Cuantas veces har? la fase C.
								}
							}
							break;
							
							case PHASE_PROCESING:
							{
								if(loopCount < 3)
								{
									PhaseC();
								}
								else
								{
									phase_state = PHASE_ENDED;
								}
							}
							break;
							
							case PHASE_ENDED:
							{
								phase_state = PHASE_START;
								previous_phase = phase;
								phase = 1;
							}
							break;
						}
					}
					break;
					
					case 3:
					{
						switch(phase_state)
						{
							case PHASE_START:
							{
								if(Reposition())
								{
									phase_state = PHASE_PROCESING;
								}
								else
								{
									// Direction 1 is LEFT, so PhaseD sweeps the laser leftward
									// from the right marker.
									direction = 1;
								}
							}
							break;
							
							case PHASE_PROCESING:
							{
								PhaseD();
							}
							break;
							
							case PHASE_ENDED:
							{
								phase_state = PHASE_START;
								direction = 0;
								previous_phase = phase;
								phase = 0;
							}
							break;
						}
					}
					break;
				}
			}
			break;
			
			case 3:
			{
				switch(phase)
				{				
					case 0:
					{
						switch(phase_state)
						{
							case PHASE_START:
							{
								if(Reposition())
								{
									phase_state = PHASE_PROCESING;
								}
								else
								{
									direction = 0;
								}
							}
							break;
							
							case PHASE_PROCESING:
							{
								PhaseA();
							}
							break;
							
							case PHASE_ENDED:
							{
								previous_phase = phase;
								phase = PHASE_B;
								phase_state = PHASE_START;
							}
							break;
						}
					}
					break;
					
					case 1:
					{
						switch(phase_state)
						{
							case PHASE_START:
							{
								if(Reposition())
								{
									phase_state = PHASE_PROCESING;
								}
								else
								{
									loopCount = 0; // Cuantas veces har? la fase B.
									direction = 1;
								}
							}
							break;
							
							case PHASE_PROCESING:
							{
								MoveDown();
								if(loopCount < 4)
								{
									PhaseB();
								}
								else
								{
									phase_state = PHASE_ENDED;
								}
							}
							break;
							
							case PHASE_ENDED:
							{
								phase_state = PHASE_START;
								previous_phase = phase;
								phase = 3;
							}
							break;
						}
					}
					break;
					
					case 3:
					{
						switch(phase_state)
						{
							case PHASE_START:
							{
								if(Reposition())
								{
									phase_state = PHASE_PROCESING;
								}
								else
								{
									direction = 1;
								}
							}
							break;
							
							case PHASE_PROCESING:
							{
								PhaseD();
							}
							break;
							
							case PHASE_ENDED:
							{
								phase_state = PHASE_START;
								direction = 0;
								previous_phase = phase;
								phase = 0;
							}
							break;
						}
					}
					break;
				}
			}
			break;
			
			case 2:
			{
				switch(phase)
				{
					case 0:
					{
						switch(phase_state)
						{
							case PHASE_START:
							{
								if(Reposition())
								{
									phase_state = PHASE_PROCESING;
								}
								else
								{
									direction = 0;
								}
							}
							break;
							
							case PHASE_PROCESING:
							{
								PhaseA();
							}
							break;
							
							case PHASE_ENDED:
							{
								// Phase A runs twice per cycle at health 2; previous_phase 1 means
								// B has just run, so D follows, otherwise B.
								if(previous_phase == 1)
								{
									previous_phase = phase;
									phase = PHASE_D;
								}
								else
								{
									previous_phase = phase;
									phase = PHASE_B;
								}
								phase_state = PHASE_START;
							}
							break;
						}
					}
					break;
					
					case 1:
					{
						switch(phase_state)
						{
							case PHASE_START:
							{
								if(Reposition())
								{
									phase_state = PHASE_PROCESING;
								}
								else
								{
									loopCount = 0; // Cuantas veces har? la fase B.
									direction = 1;
								}
							}
							break;
							
							case PHASE_PROCESING:
							{
								MoveDown();
								if(loopCount < 4)
								{
									PhaseB();
								}
								else
								{
									phase_state = PHASE_ENDED;
								}
							}
							break;
							
							case PHASE_ENDED:
							{
								phase_state = PHASE_START;
								previous_phase = phase;
								phase = 0;
							}
							break;
						}
					}
					break;
					
					case 3:
					{
						switch(phase_state)
						{
							case PHASE_START:
							{
								if(Reposition())
								{
									phase_state = PHASE_PROCESING;
								}
								else
								{
									direction = 1;
								}
							}
							break;
							
							case PHASE_PROCESING:
							{
								PhaseD();
							}
							break;
							
							case PHASE_ENDED:
							{
								phase_state = PHASE_START;
								direction = 0;
								previous_phase = phase;
								phase = 0;
							}
							break;
						}
					}
					break;
				}
			}
			break;
			
			case 4:
			{
				switch(phase)
				{				
					case 0:
					{
						switch(phase_state)
						{
							case PHASE_START:
							{
								if(Reposition())
								{
									phase_state = PHASE_PROCESING;
								}
								else
								{
									direction = 0;
								}
							}
							break;
							
							case PHASE_PROCESING:
							{
								PhaseA();
							}
							break;
							
							case PHASE_ENDED:
							{
								previous_phase = phase;
								phase = 3;
								phase_state = PHASE_START;
							}
							break;
						}
					}
					break;
					
					case 3:
					{
						switch(phase_state)
						{
							case PHASE_START:
							{
								if(Reposition())
								{
									phase_state = PHASE_PROCESING;
								}
								else
								{
									direction = 1;
								}
							}
							break;
							
							case PHASE_PROCESING:
							{
								PhaseD();
							}
							break;
							
							case PHASE_ENDED:
							{
								phase_state = PHASE_START;
								previous_phase = phase;
								phase = 0;
							}
							break;
						}
					}
					break;
				}
			}
			break;
		}
	}

	/**
	 * Walking sweep from the right marker: go left to hitCenterX while lifting, lower to ground,
	 * walk to hitLeftX, lower, walk to hitRightX, lower, then end. For a start X of P, posX begins
	 * at P+208 (pivot P+224) and the first leg stops when the pivot reaches P-16: 240 pixels, 80
	 * frames at speed 3.
	 */
	private void PhaseA()
	{
		state = MOVING_LEGS;
		if(phase != PHASE_A)
		{
			phase = PHASE_A;
		}
		
		switch(direction)
		{
			//Hacia CENTER
			case CENTER:
			{
				if(GetPivotX() > hitCenterX)
				{				
					MoveUp();
					posX -= moveSpeed;
				}
				else
				{
					MoveDown();
					// Turning waits for posY to equal groundPosY exactly, so the boss stays at
					// each marker until it has landed.
					if(posY == groundPosY)
					{
						direction = LEFT;
					}
				}
			}
			break;
			//Hacia LEFT
			case LEFT:
			{
				if(GetPivotX() > hitLeftX)
				{				
					MoveUp();
					posX -= moveSpeed;
				}
				else
				{
					MoveDown();
					if(posY == groundPosY)
					{
						direction = RIGHT;
					}
				}
			}
			break;
				
			case RIGHT:
			{
				if(GetPivotX() < hitRightX)
				{
					MoveUp();
					posX += moveSpeed;
				}
				else
				{
					MoveDown();
					if(posY == groundPosY)
					{
						direction = CENTER;
						phase_state = PHASE_ENDED;
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Ground sweep between the outer markers at full speed; each arrival flips direction and adds
	 * one loop, so four loops from the right marker make two round trips.
	 */
	private void PhaseB()
	{
		state = MOVING_LEGS;
		if(phase != PHASE_B)
		{
			phase = PHASE_B;
		}
		
		switch(direction)
		{
			case LEFT:
			{
				if(GetPivotX() > hitLeftX)
				{				
					posX -= moveSpeed;
				}
				// Checked again after moving so LEFT turns on the frame the marker is reached; the
				// RIGHT branch turns on the following frame.
				if(GetPivotX() <= hitLeftX)
				{
					direction = RIGHT;
					loopCount++;
				}
			}
			break;
			
			case RIGHT:
			{
				if(GetPivotX() < hitRightX)
				{
					posX += moveSpeed;
				}
				else
				{
					loopCount++;
					direction = LEFT;
				}
			}
			break;
		}
	}
	
	/**
	 * Drop attack. Until state is TWIST it requests TWIST_START, which CheckAnimation plays while
	 * lifting the boss and then turns into TWIST. Each drop then follows twist_phase: track the
	 * player at top height, wait reaction_time once within 12 pixels, lower to ground, rise to
	 * initialPosY and count one loop.
	 */
	private void PhaseC()
	{	
		if(phase != PHASE_C)
		{
			phase = PHASE_C;
		}
		
		switch(state)
		{
			case TWIST:
			{
				switch(twist_phase)
				{
					case 0:
					{
						MoveUp();
						// Compares the pivot with the player's center but steers posX toward the
						// player's left edge; tracking ends once they are within 12 pixels.
						if(Math.abs(GetPivotX()-(Player.getX()+(Player.getWidth()>>1))) > (12))
						{
							posX = Gfx.lerp(posX,Player.getX(),12);	
						}
						else
						{
							time = (int)System.currentTimeMillis();
							twist_phase = DOWN;
						}
					}
					break;
					
					case DOWN:
					{
						// The boss holds still above the player for reaction_time before the drop
						// starts.
						if((int)System.currentTimeMillis()-time > reaction_time)
						{
							if(posY != groundPosY)
							{
								MoveDown();
							}
							else
							{
								twist_phase = UP;
							}
						}
					}
					break;
					
					case UP:
					{
						if(posY != initialPosY)
						{
							MoveUp();
						}
						else
						{
							loopCount++;
							twist_phase = SEARCH_PLAYER;
						}
					}
					break;
				}
			}
			break;
				
			default:
			{
				state = TWIST_START;
			}
			break;
		}
	}
	
	/**
	 * Laser sweep. Entered with direction LEFT, it first requests LASER_START, which
	 * CheckAnimation turns into LASER when that animation finishes. Only then does the boss creep
	 * left at moveSpeed/3, at least 1 pixel per frame, until the pivot reaches hitLeftX: from the
	 * right marker that is 464 pixels, 464 frames at speed 3, all at top height.
	 */
	private void PhaseD()
	{		
		if(phase != PHASE_D)
		{
			phase = PHASE_D;
		}
		
		switch(direction)
		{
			case LEFT:
			{
				switch(state)
				{
					case LASER:
					{
						if(GetPivotX() > hitLeftX)
						{				
							if(moveSpeed/3 > 0)
							{
								posX -= (moveSpeed/3);
							}
							else
							{
								posX -= 1;
							}
						}
						
						if(GetPivotX() <= hitLeftX)
						{
							phase_state = PHASE_ENDED;
						}
					}
					break;
					
					default:
					{
						state = LASER_START;
					}
					break;
				}
			}
			break;
			
			case RIGHT:
			{
				// RIGHT walks to hitRightX at full speed without the laser, then switches to LEFT.
				if(GetPivotX() < hitRightX)
				{
					posX += moveSpeed;
				}
				else
				{
					direction = LEFT;
				}
			}
			break;
		}
	}		

	public void Paint(Graphics g) 
	{
		// The beam is drawn before the sprite so the sprite covers its top.
		if(state == LASER)
		{
			DrawLaser(g);
		}
		
		// The sprite is offset 16 on X and 32 on Y from posX/posY, plus the inherited
		// m_iHittedExtraX.
		enemySprite.setDrawPosition((posX+16)-Game.getScrollX()+m_iHittedExtraX, posY+32-Game.getScrollY());
		enemySprite.drawFrame(g);
	}

	
	//El boss est? en un mismo area?
	private boolean PlayerIsInBossArea() 
	{
		// Measures from the start point rather than the current position, so the boss keeps acting
		// wherever it walks as long as the player stays within 256 pixels horizontally and 160
		// vertically of that point.
		if(Math.abs(initialPosX-Player.getX()) < reactionDistanceX 
				&& Math.abs(initialPosY-(Player.getY()+Player.getHeight())) <= reactionDistanceY)
		{
			return true;
		}
		return false;
	}
	
	//Reposiciona al Boss hasta la posici?n de partida
	private boolean Reposition()
	{
		// Forces IDLE while returning; true only once both coordinates match exactly, so the
		// caller keeps calling it frame by frame.
		state = IDLE;
		if(posX == hitRightX && posY == initialPosY)
		{
			return true;
		}
		else
		{
			posX = Gfx.lerp(posX,hitRightX,9);
			MoveUp();
		}
		return false;
	}
	
	public void DeleteMotionWeelderData()
    {
    	// Exceptions from unloading are swallowed; if one is thrown, enemySprite is not set to
    	// null.
    	try{
	    	enemySprite.unloadPoolImage();
	    	enemySprite.unloadSpriteData();
	    	enemySprite=null;
    	}catch(Exception e){}
    }
	
	// funci?n para obtener el x del punto pivote para el disparo/colision
	// (incluye un x extra para el laser)
	private int GetPivotX()
	{
		// The +16 matches the X offset used for the sprite in Paint.
		return posX + 16 + fixXlaser;
	}
	
	// funci?n para obtener el y del punto pivote para el disparo/colision
	private int GetPivotY()
	{
		return posY;
	}

	
	/**
	 * Contact test between the pivot and the player's center with a box per state: LASER reaches 8
	 * pixels sideways and under 132 vertically; TWIST under 32 on both axes; any other state under
	 * 48 horizontally and 24 vertically.
	 */
	private boolean CheckCollisionWithPlayer()
	{
		if(state == LASER)
		{
			//Eje X
			if(Math.abs(GetPivotX()-(Player.getX()+(Player.getWidth()>>1))) <= (laserWidth)<<2)
			{
				//Eje Y
				if(Math.abs(GetPivotY()-(Player.getY()+(Player.getHeight()>>1))) < laserLength)
				{
					return true;
				}
			}
		}
		else if(state == TWIST)
		{
			//Eje X
			if(Math.abs(GetPivotX()-(Player.getX()+(Player.getWidth()>>1))) < width>>1)
			{
				//Eje Y
				if(Math.abs(GetPivotY()-(Player.getY()+(Player.getHeight()>>1))) < height)
				{
					return true;
				}
			}
		}
		else
		{
			//Eje X
			if(Math.abs(GetPivotX()-(Player.getX()+(Player.getWidth()>>1))) < (width>>1)+(width>>2))
			{
				//Eje Y
				if(Math.abs(GetPivotY()-(Player.getY()+(Player.getHeight()>>1))) < (height>>1)+(height>>2))
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * The boss can only be hurt while firing: it needs m_iHittedCount below
	 * Player.ms_lPlayeHitCount, the player's center under 48 pixels from the pivot on both axes,
	 * and Player animation 6. A hit restarts the machine at A with no previous phase, so each
	 * health level begins its sequence from the start.
	 */
	private void PlayerHitBoss()
	{
		if(m_iHittedCount < Player.ms_lPlayeHitCount && (state == LASER))
		{
			//Eje X
			if(Math.abs(GetPivotX()-(Player.getX()+(Player.getWidth()>>1))) < (width>>1)+(width>>2))
			{
				//Eje Y
				if(Math.abs(GetPivotY()-(Player.getY()+(Player.getHeight()>>1))) < (height>>1)+(height))
				{
					if(Player.getAnimation() == 6)
					{
						phase = PHASE_A;
						phase_state = PHASE_START;
						previous_phase = -1;
						SubstractHealth(1);
					}
				}
			}
		}		
	}	
	
	/**
	 * Applies the damage and picks HITTED or DEAD; at zero or below it stamps both time and
	 * Game.time so the DEAD branch of CheckAnimation can end the fight. colisionFist and the quake
	 * run on every hit.
	 */
	private void SubstractHealth(int substract)
	{
		//Baja la vida
		health -= substract;

		Player.colisionFist(substract,true,true);
		Game.setQuake(35);
		if(health > 0)
		{
			state = HITTED;
		}
		else
		{
			isDead = true;
			time = (int)System.currentTimeMillis();
			Game.time = (int)System.currentTimeMillis();
			state = DEAD;
		}
		
		initStopframesByHit(substract);
	}
	
	
	/**
	 * Both moves pass a different third argument to Gfx.lerp when state is TWIST, so the drop
	 * attack climbs and falls at different rates from the walk.
	 */
	private void MoveUp()
	{
		if(state == TWIST)
		{
			posY = Gfx.lerp(posY,initialPosY,10);
		}
		else
		{
			posY = Gfx.lerp(posY,initialPosY,16);
		}
	}	
	
	private void MoveDown()
	{
		if(state == TWIST)
		{
			posY = Gfx.lerp(posY,groundPosY,16);
		}
		else
		{
			posY = Gfx.lerp(posY,groundPosY,10);
		}
	}
	
	/**
	 * With laserWidth 2, laserWidth/3 is 0, so the red beam spans pivot-2 to pivot+2 and runs 132
	 * pixels down; on alternate calls a 1-pixel pale stripe is drawn at the pivot.
	 */
	private void DrawLaser(Graphics g)
	{		
		g.setColor(255,0,0);
		g.fillRect((GetPivotX() + (laserWidth/3))-laserWidth-Game.getScrollX(),GetPivotY()-Game.getScrollY(),laserWidth<<1,laserLength);
		if(blinked)
		{
			g.setColor(255,200,200);
			g.fillRect(GetPivotX()-Game.getScrollX(),GetPivotY()-Game.getScrollY(),laserWidth>>1,laserLength);
			blinked = false;
		}
		else
		{
			blinked = true;
		}
	}
}
