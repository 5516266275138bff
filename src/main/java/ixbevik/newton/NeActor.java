/*
 * Drives a physics-backed, animated game actor. Each frame, act runs the animation, nucleus and
 * interaction-data updates and then copies the Box2D body's position and angle into the actor, so
 * getX and getY report the body rather than the stored fields. move is the single input entry
 * point. It turns a move type and a scale value into body velocities, wheel spin, jump forces, hit
 * and charge actions and callbacks on the given reaction, reading and changing the counters shared
 * in idata. When no branch chose an animation, it picks a fallback one. Pixel and world units
 * convert through MaPhys.multiplier, with the body sitting at the actor's centre.
 */
package ixbevik.newton;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;

import ixbevik.lib.MaImage;
import ixbevik.lib.MaPhys;

public class NeActor extends MaImage
{
	/**
	 * Optional skeleton animation; when null, draw falls back to the texture region and the anim
	 * helpers return without effect.
	 */
	public NeAnimated animated;
	/**
	 * Holds the physics body, and for NeNucleusWheeled also a separate wheel body and motor; a
	 * null nucleus or body makes the actor use its own stored x, y and rotation.
	 */
	public NeNucleus nucleus;
	/**
	 * Movement state read and written by move, the jump helpers and act; move does nothing while
	 * it is null.
	 */
	public NeInteractData idata;
	/**
	 * When true and a body exists, positionX and positionY, and so getX and getY, come from the
	 * body; when false the stored fields are used, although setPos still moves the bodies.
	 */
	public boolean followPhysics=true;
	
	/**
	 * Zeroes the body's speeds and, for a wheeled nucleus, the wheel's too, and switches the wheel
	 * motor off as well.
	 */
	public void stop()
	{
		if( nucleus!=null && nucleus.body!=null )
		{
			nucleus.body.setLinearVelocity(0,0);
			nucleus.body.setAngularVelocity(0);
			
			if( nucleus instanceof NeNucleusWheeled )
			{
				NeNucleusWheeled wnucleus=(NeNucleusWheeled)nucleus;
				wnucleus.wheel.setLinearVelocity(0,0);
				wnucleus.wheel.setAngularVelocity(0);
			
				wnucleus.motor.enableMotor(false);
			}
		}
	}
	
	/**
	 * Gives the x velocity a steering move should use. While forcedMovement is below 35, for
	 * instance the 10 a wall jump sets, the request is ignored and the body's current x velocity
	 * is kept; with no idata the request passes through.
	 */
	public float getForcedMovementX(float newspeed)
	{
		if( idata!=null && idata.forcedMovement<35 ) return nucleus.body.getLinearVelocity().x;
			else return newspeed;
	}
	
	/**
	 * Turns one input into physics and animation, with value scaling the speed; a negative value
	 * in Normal flight selects a blended mode. Many branches return early, and the rest reach the
	 * trailing animation pass, which acts only while wasAnim is still false.
	 */
	public void move( NeMoveType move, NeIActorReaction reaction, float value )
	{
		
		if( nucleus==null || nucleus.body==null ) return;
		if( idata==null ) return;
		// Marks a JumpHeld that was turned into a JumpUp, so the JumpUp branch keeps jumpHit
		// instead of resetting it.
		boolean fakeMove=false;
		
		// Set by any branch that chose an animation itself; it suppresses the fallback animation
		// pass at the end.
		boolean wasAnim=false;
		
		// Inside a bubble each call damps the velocity to 90% and adds bubbledSpeed*value in the
		// pressed direction, e.g. vx 2, bubbledSpeed 5, value 1 and WalkRight give 1.8+5 = 6.8. It
		// does not return, so the move is still handled below.
		if( idata.bubbled )
		{
			float x=nucleus.body.getLinearVelocity().x*0.9f;
			float y=nucleus.body.getLinearVelocity().y*0.9f;
			
			if( move==NeMoveType.WalkLeft ) x-=idata.bubbledSpeed*value;			
			else if( move==NeMoveType.WalkUp ) y+=idata.bubbledSpeed*value;
			else if( move==NeMoveType.WalkRight ) x+=idata.bubbledSpeed*value;
			else if( move==NeMoveType.WalkDown ) y-=idata.bubbledSpeed*value;

			nucleus.body.setLinearVelocity(x,y);
			
		}
			
		if( move==NeMoveType.JumpHeld )
		{
									
			// In Normal flight a held jump does nothing; other fly types push up with
			// flyJumpImpulse on every call and reset jumps.
			if( idata.inFlight>0 )
			{
				if( idata.flyType!=NeInteractFlyType.Normal )
				{
					doFirstJump(0,idata.flyJumpImpulse);
					idata.jumps=0;
					actionMoved(false);
				}
				return;
			}
			if( idata.inWater>0 )
			{
				doFirstJump(0,idata.swimJumpImpulse);
				idata.jumps=0;
				return;
			}	
			if( idata.accumulated>0 ) return;	// can't move when accumulating
													
			idata.jumpIsHeld=true;
			// A held jump soon after a press (jumpHit below 18) while grounded, or with jumps at
			// the 1000 an UnJump leaves, is handled as a JumpUp below. jumpIsHeld is already true
			// then, so that JumpUp can never take the double-jump path.
			if( idata.jumpHit<18 ) if( idata.touchedEarth>0 || idata.jumps==1000 )
			{
				move=NeMoveType.JumpUp;
				fakeMove=true;
			}
			
			// that's for limiting how fast player goes down
			if( 										
					(idata.jumps==1000 || idata.jumps==0) &&  // not for double jumps
					idata.touchedEarth<=0 && 
					idata.limitSpeedWhenFloating!=0 && 
					nucleus.body.getLinearVelocity().y<0 && 
					idata.forcedMovement>=35
				) 
			{
				
				// fast dropping stops
				if( nucleus.body.getLinearVelocity().y<-idata.limitSpeedWhenFloating )  
					nucleus.body.setLinearVelocity
						(nucleus.body.getLinearVelocity().x,-idata.limitSpeedWhenFloating);			
				
				// The clamp above keeps vy at or above -limitSpeedWhenFloating, e.g. a limit of 4
				// turns -7 into -4, and applies only with jumps at 0 or 1000 and no forced
				// movement; the float animation and state follow only for an animated actor.
				if( animated!=null )
				{
					// animation 
					if( animated.isCurrentAnimation("float")==false ) reaction.doFloat(this);
						// pushAnimation runs on every such call, while doFloat on the reaction
						// fires only when float was not already the current animation.
						animated.pushAnimation("float",false,true);
					idata.state=NeActorState.Floating;	
					wasAnim=true;
				}
			} 
		}
		
		// if in flying is in Normal 
		if( idata.inFlight>0 && idata.flyType==NeInteractFlyType.Normal &&
			(	move==NeMoveType.WalkLeft || move==NeMoveType.WalkRight ||
				move==NeMoveType.WalkUp || move==NeMoveType.WalkDown || 
				move==NeMoveType.NoButton || move==NeMoveType.Hit ) )
			{
			
					// Normal flight steering; both modes start from the velocity damped to 90%.
					float x=nucleus.body.getLinearVelocity().x*0.9f;
					float y=nucleus.body.getLinearVelocity().y*0.9f;
					
					
					// A negative value uses its magnitude and averages the damped axis speed with
					// the push, e.g. vx 4, flySpeed 10, value -1 and WalkLeft give (3.6-10)/2 =
					// -3.2, while the other axis keeps its full speed; NoButton halves both.
					if( value<0 )
					{
						value=-value;
						if( move==NeMoveType.WalkLeft ) { x-=idata.flySpeed*value; x/=2; y=nucleus.body.getLinearVelocity().y; }
						else 
						if( move==NeMoveType.WalkUp ) { x=nucleus.body.getLinearVelocity().x; y+=idata.flySpeed*value; y/=2; }
						else
						if( move==NeMoveType.WalkRight ) { x+=idata.flySpeed*value; x/=2; y=nucleus.body.getLinearVelocity().y; }
						else
						if( move==NeMoveType.WalkDown ) { x=nucleus.body.getLinearVelocity().x; y-=idata.flySpeed*value; y/=2; }
						else
						if( move==NeMoveType.NoButton ) { animStand(); x=nucleus.body.getLinearVelocity().x/2; y=nucleus.body.getLinearVelocity().y/2; }
						else
						if( move==NeMoveType.Hit ) 
						{ 
							if( animated.isCurrentAnimation("hit")==false &&
								animated.isCurrentAnimation("shoot")==false ) 
							{
								doHit(0);
								// This mode reports -1 to the reaction, where the non-negative
								// mode and ground hits report 0.
								reaction.doHit(this,-1);
							}
							return;
						}
					} 
					else
					{
						// A non-negative value sets the axis speed outright; the
						// getForcedMovementX result, even a kept body velocity, is then scaled by
						// value. NoButton leaves the 90% damped velocity.
						if( move==NeMoveType.WalkLeft ) { x=getForcedMovementX(-idata.flySpeed)*value;  y=nucleus.body.getLinearVelocity().y; }
						else
						if( move==NeMoveType.WalkUp ) { x=nucleus.body.getLinearVelocity().x; y=idata.flySpeed*value; }
						else
						if( move==NeMoveType.WalkRight ) { x=getForcedMovementX(idata.flySpeed)*value;  y=nucleus.body.getLinearVelocity().y; }
						else
						if( move==NeMoveType.WalkDown ) { x=nucleus.body.getLinearVelocity().x; y=-idata.flySpeed*value; }
						else
						if( move==NeMoveType.NoButton ) animStand();
						else
						if( move==NeMoveType.Hit )	
						{ 
							if( animated.isCurrentAnimation("hit")==false &&
								animated.isCurrentAnimation("shoot")==false ) 
							{
								doHit(0);
								reaction.doHit(this,0);
							}
							return;
						}
					}

					
					
					// animWalk does not set wasAnim, so the trailing animation pass still runs for
					// these moves.
					if( move!=NeMoveType.Hit ) animWalk(); 
					actionMoved(false);
					
					nucleus.body.setLinearVelocity(x,y);
					// Its effect shows in the trailing animation pass: with move as JumpHeld, a
					// current walk animation is not replaced by stand there.
					move=NeMoveType.JumpHeld; // so it won't get into other moves processing
									
			} else
		
	    // now the regular non-flying moves
		if( move==NeMoveType.WalkLeft )
			{
				// Reached only in non-Normal flight, since Normal flight is handled above; only
				// the x velocity is set, and accumulation is not checked.
				if( idata.inFlight>0 ) { nucleus.body.setLinearVelocity(getForcedMovementX(-idata.flySpeed)*value, nucleus.body.getLinearVelocity().y ); actionMoved(false); return; }
				// Charging locks walking, jumping and JumpHeld until UnHit resets accumulated.
				if( idata.accumulated>0 ) return; // can't move when accumulating
										
				// Facing is set from the input here; act later flips it again by velocity when
				// |vx| exceeds 3 out of water.
				if( animated!=null ) animated.skeleton.setFlipX(true);
				
				if( idata.inWater>0 ) /// swimWalk instead walk
				{
					actionMoved(false);
					// A grounded wheeled actor swims by spinning its wheel; any other case sets
					// the body's x velocity.
					if( nucleus instanceof NeNucleusWheeled )
						if( idata.touchedEarth>0 ) 
						{
							NeNucleusWheeled nucleus=(NeNucleusWheeled)this.nucleus;
							nucleus.wheel.setAngularVelocity( idata.swimWalkSpeed*3.14f*value );
							return;
						}
					
					nucleus.body.setLinearVelocity(getForcedMovementX(-idata.swimWalkSpeed)*value, nucleus.body.getLinearVelocity().y ); 
					return;
				}
				
				
				// A grounded wheeled nucleus moves by wheel spin, positive here and negative for
				// WalkRight. The walk animation and the doWalk callback, which counts walkFrame
				// up, start only once jumpHit is above 10.
				if( nucleus instanceof NeNucleusWheeled && idata.touchedEarth>0 )
					{
						NeNucleusWheeled nucleus=(NeNucleusWheeled)this.nucleus;
						nucleus.wheel.setAngularVelocity( idata.walkSpeed*3.14f*value );
						
						if( animated!=null && idata.jumpHit>10 ) 
						{
							
							animWalk();
							reaction.doWalk(this,idata.walkFrame++);
							idata.state=NeActorState.Walking;	
							wasAnim=true;
						}
					} else 
					// attached to something by a joint
					if( ((NeCharacter)this).attachedTo!=null && ((NeCharacter)this).joint!=null )
					{
						// The cast above assumes the actor is an NeCharacter whenever this branch
						// is reached. In the air (touchedEarth below 0) the branches below pick,
						// in order: heavydropWalkSpeed when jumps is 0, dropWalkSpeed while
						// floating, riseWalkSpeed while rising. Next comes lastJumpDirection: the
						// MAX_VALUE marker from doFirstJump is replaced by 1, -1 or 0 from vx with
						// a 0.1 dead band, using drop speed; then 1, 0 or 2 become 2 with drop
						// speed, and -1 keeps rise speed.
						nucleus.body.setLinearVelocity(getForcedMovementX(-idata.riseWalkSpeed*value), nucleus.body.getLinearVelocity().y );
						reaction.doWalk(this,idata.walkFrame++);
					}
					else
					if( idata.touchedEarth<0 && idata.jumps==0 ) 									nucleus.body.setLinearVelocity(getForcedMovementX(-idata.heavydropWalkSpeed*value), nucleus.body.getLinearVelocity().y ); 
					else
					if( idata.touchedEarth<0 && idata.state==NeActorState.Floating ) 					nucleus.body.setLinearVelocity(getForcedMovementX(-idata.dropWalkSpeed*value), nucleus.body.getLinearVelocity().y ); 
					else
					if( idata.touchedEarth<0 && nucleus.body.getLinearVelocity().y>0 ) 				nucleus.body.setLinearVelocity(getForcedMovementX(-idata.riseWalkSpeed*value), nucleus.body.getLinearVelocity().y ); 
					else
					if( idata.touchedEarth<0 && idata.lastJumpDirection==Integer.MAX_VALUE ) { if( nucleus.body.getLinearVelocity().x>0.1f ) idata.lastJumpDirection=1; else if( nucleus.body.getLinearVelocity().x<-0.1f ) idata.lastJumpDirection=-1; else idata.lastJumpDirection=0; nucleus.body.setLinearVelocity(getForcedMovementX(-idata.dropWalkSpeed*value), nucleus.body.getLinearVelocity().y ); }
					else
					if( idata.touchedEarth<0 && (idata.lastJumpDirection==1 || idata.lastJumpDirection==2 || idata.lastJumpDirection==0 )) { idata.lastJumpDirection=2; nucleus.body.setLinearVelocity(getForcedMovementX(-idata.dropWalkSpeed*value), nucleus.body.getLinearVelocity().y ); }
					else
					if( idata.touchedEarth<0 && idata.lastJumpDirection==-1 ) 						nucleus.body.setLinearVelocity(getForcedMovementX(-idata.riseWalkSpeed*value), nucleus.body.getLinearVelocity().y ); 
					else			
																									nucleus.body.setLinearVelocity(-idata.walkSpeed*value, nucleus.body.getLinearVelocity().y );

					// Only a wheeled nucleus has these side sensors. When sensor 2 touches on this
					// side but sensor 1 does not, vertical speed is set to walkSpeed*value.
					NeNucleusWheeled wnucleus=(nucleus instanceof NeNucleusWheeled) ? (NeNucleusWheeled)nucleus : null;
					if( wnucleus!=null && wnucleus.leftTouching1<=0 && wnucleus.leftTouching2>0 )
							nucleus.body.setLinearVelocity( nucleus.body.getLinearVelocity().x, idata.walkSpeed*value); 
				
				// Runs for every land path that did not return, airborne ones included.
				this.actionMoved(false);
			}
		else
		if( move==NeMoveType.NoMove )	{
			idata.walkFrame=0;
			
			if( nucleus instanceof NeNucleusWheeled )
			{
				NeNucleusWheeled nucleus=((NeNucleusWheeled)this.nucleus);
				
				nucleus.wheel.setAngularVelocity(0);
			
				// The x speed halves per call only when forcedMovement is at least 35 and
				// forcedContinuity equals 35, e.g. 8, then 4, then 2 over three calls.
				if( (idata==null || idata.forcedMovement>=35) && (idata.forcedContinuity==35) ) 
					nucleus.body.setLinearVelocity(nucleus.body.getLinearVelocity().x/2,  nucleus.body.getLinearVelocity().y);
				
			}	
			
		}
	    else
	    if( move==NeMoveType.NoButton )
			{
			
				 		// Handled exactly like NoMove.
				 		idata.walkFrame=0;
				 
						if( nucleus instanceof NeNucleusWheeled )
						{
							NeNucleusWheeled nucleus=((NeNucleusWheeled)this.nucleus);
							
							nucleus.wheel.setAngularVelocity(0);
						
							if( (idata==null || idata.forcedMovement>=35) && (idata.forcedContinuity==35) ) 
								nucleus.body.setLinearVelocity(nucleus.body.getLinearVelocity().x/2,  nucleus.body.getLinearVelocity().y);
							
						}
						
						
				}
	    else
		if( move==NeMoveType.WalkRight )
			{
				// Mirror of WalkLeft with the opposite signs, e.g. the wheel spins at
				// -walkSpeed*3.14*value.
				if( idata.inFlight>0 ) { nucleus.body.setLinearVelocity(getForcedMovementX(idata.flySpeed*value),  nucleus.body.getLinearVelocity().y ); this.actionMoved(false); return; } 
				if( idata.accumulated>0 ) return; // can't move when accumulating
				
				
				if( this.animated!=null ) this.animated.skeleton.setFlipX(false);

				if( idata.inWater>0 )  // swimWalk instead walk
				{
					
					this.actionMoved(false);
					if( nucleus instanceof NeNucleusWheeled )
						if( idata.touchedEarth>0 )
						{
							NeNucleusWheeled nucleus=(NeNucleusWheeled)this.nucleus;
							nucleus.wheel.setAngularVelocity( -idata.swimWalkSpeed*3.14f*value );
							return;
						}
						
					nucleus.body.setLinearVelocity( getForcedMovementX(idata.swimWalkSpeed*value),  nucleus.body.getLinearVelocity().y );
					return;
				}
				
				// Land walking to the right acts only on a wheeled nucleus. Other nuclei leave
				// this local null, so the instanceof test skips them.
				NeNucleusWheeled nucleus=(this.nucleus instanceof NeNucleusWheeled) ? (NeNucleusWheeled)this.nucleus : null;
				// Unlike WalkLeft, the rising case below also needs rightTouching1<=0, and the
				// direction mapping is mirrored: -1, 0 or 2 become 2 with drop speed, while 1
				// keeps rise speed.
				if( nucleus instanceof NeNucleusWheeled )
					if( idata.touchedEarth>0 )
					{
						nucleus.wheel.setAngularVelocity( -idata.walkSpeed*3.14f*value );
							
						if( animated!=null && idata.jumpHit>10 )
						{
							animWalk();
							reaction.doWalk(this,idata.walkFrame++);
							idata.state=NeActorState.Walking;	
							wasAnim=true;
						}
					} else // attached to something by a joint
					if( ((NeCharacter)this).attachedTo!=null && ((NeCharacter)this).joint!=null )
					{
						nucleus.body.setLinearVelocity( getForcedMovementX(idata.riseWalkSpeed*value), nucleus.body.getLinearVelocity().y );
						reaction.doWalk(this,idata.walkFrame++);
					}
					else
					if( idata.touchedEarth<0 && idata.jumps==0 ) 									 nucleus.body.setLinearVelocity( getForcedMovementX(idata.heavydropWalkSpeed*value), nucleus.body.getLinearVelocity().y ); 
					else
					if( idata.touchedEarth<0 && idata.state==NeActorState.Floating ) 					 nucleus.body.setLinearVelocity( getForcedMovementX(idata.dropWalkSpeed*value), nucleus.body.getLinearVelocity().y ); 
					else
					if( idata.touchedEarth<0 && nucleus.body.getLinearVelocity().y>0 && nucleus.rightTouching1<=0 ) 	 nucleus.body.setLinearVelocity( getForcedMovementX(idata.riseWalkSpeed*value), nucleus.body.getLinearVelocity().y ); 
					else
					if( idata.touchedEarth<0 && idata.lastJumpDirection==Integer.MAX_VALUE ) { if( nucleus.body.getLinearVelocity().x>0.1f ) idata.lastJumpDirection=1; else if( nucleus.body.getLinearVelocity().x<-0.1f ) idata.lastJumpDirection=-1; else idata.lastJumpDirection=0; nucleus.body.setLinearVelocity(getForcedMovementX(idata.dropWalkSpeed*value), nucleus.body.getLinearVelocity().y ); }
					else
					if( idata.touchedEarth<0 && (idata.lastJumpDirection==-1 || idata.lastJumpDirection==2 || idata.lastJumpDirection==0) ) { idata.lastJumpDirection=2; nucleus.body.setLinearVelocity(getForcedMovementX(idata.dropWalkSpeed*value), nucleus.body.getLinearVelocity().y );  }
					else
					if( idata.touchedEarth<0 && idata.lastJumpDirection==1 ) nucleus.body.setLinearVelocity(getForcedMovementX(idata.riseWalkSpeed*value), nucleus.body.getLinearVelocity().y );
					else
						nucleus.body.setLinearVelocity(idata.walkSpeed*value,nucleus.body.getLinearVelocity().y);
				
				NeNucleusWheeled wnucleus=nucleus;
				// As on the left, sensor 2 touching without sensor 1 sets y to walkSpeed*value.
				if( wnucleus!=null && wnucleus.rightTouching1<=0 && wnucleus.rightTouching2>0 )
					nucleus.body.setLinearVelocity( nucleus.body.getLinearVelocity().x, idata.walkSpeed*value); 
				

				this.actionMoved(false);
			}
		else
	    	if( move==NeMoveType.UnJump )
			{
				// Clearing jumpIsHeld is what lets a later JumpUp take the double-jump path; jumps
				// at 1000 is what JumpHeld and the float limit test for.
				idata.jumpIsHeld=false;			
				idata.jumps=1000; // to be sure that if there was a jump before, will check if jumps==0
			}
		else
		if( move==NeMoveType.JumpUp )
			{
				// The order matters: charging, flight and the actionJumpUp hook can each cancel;
				// then water, quicksand, a wheeled wall contact, the ground and last the double
				// jump are tried. A wheeled actor touching a wall therefore jumps off it even when
				// grounded.
				idata.walkFrame=0;
				if( idata.accumulated>0 ) return; // can't move when accumulating
				if( idata.inFlight>0 ) { this.actionMoved(true); return; }
				if( this.actionJumpUp()==true ) return; //  means something was done rather than jump
								
			// A real press restarts jumpHit, and the walk and stand animations in this method need
			// it above 10; a call derived from JumpHeld keeps the count.
			if( fakeMove==false ) idata.jumpHit=0;
			
									
			if( idata.inWater>0 ) // INSTEAD JUMP
			{
				doFirstJump(0,idata.swimJumpImpulse);
				this.actionMoved(true);
				idata.jumps=0;
				return;
			} else if( idata.inQuickSand>0 )
			{
				doFirstJump(0,idata.quickSandJumpImpulse);
				idata.jumps=0;
				return;
			} else			
			if(	nucleus instanceof NeNucleusWheeled && (((NeNucleusWheeled)nucleus).rightTouching || ((NeNucleusWheeled)nucleus).leftTouching ) )
			{
				NeNucleusWheeled nucleus=(NeNucleusWheeled)this.nucleus;
									
				// Pushes away from the touched side with wallJumpImpulseX and sets forcedMovement
				// to 10, so getForcedMovementX keeps the body's x velocity instead of the steering
				// speed.
				if( nucleus.leftTouching )
				{
					idata.jumpHit=0;
					doFirstJump(idata.wallJumpImpulseX,idata.wallJumpImpulseY);
					idata.forcedMovement=10;
					animJump();
						reaction.doJump(this);
					idata.state=NeActorState.Jumping;	
					wasAnim=true;
				}
				else
				if( nucleus.rightTouching )
				{
					idata.jumpHit=0;
					doFirstJump(-idata.wallJumpImpulseX,idata.wallJumpImpulseY);
					idata.forcedMovement=10;
					animJump();
					reaction.doJump(this);
					idata.state=NeActorState.Jumping;	
					wasAnim=true;
				}					
			} else
			if( idata.touchedEarth>=-idata.allowedAirtimeTillJump && idata.jumps==0 ) 	// ordinary first jump
			{				
				// Negative touchedEarth means airborne here, and a first jump is still allowed
				// down to -allowedAirtimeTillJump, e.g. a limit of 5 accepts -3 but not -6; jumps
				// must still be 0.
				idata.jumpHit=0;
				doFirstJump(0,idata.jumpImpulse1);
				animJump();
				reaction.doJump(this);
				idata.state=NeActorState.Jumping;	
				wasAnim=true;
				actionMoved(true);
				
			} else if( idata.jumpsCount==1 && idata.jumpImpulse2!=0 && idata.jumpIsHeld==false ) // two jumps
			{					
				// Needs exactly one jump done, a non-zero jumpImpulse2 and the button released
				// since; doNextJump raises jumpsCount to 2, so no third jump follows.
				idata.jumpHit=0;
				doNextJump();
				animJump();
				reaction.doJump(this);
				idata.state=NeActorState.Jumping;	
				wasAnim=true;
				
				actionMoved(true);
			}
		}
		else
		
		if( move==NeMoveType.Hit )
		{
			
			// Does nothing while hit or shoot plays; with accumulateLimit 0 it hits at once,
			// otherwise the press only blocks the fallback animation and HitHeld does the
			// charging.
			if( animated.isCurrentAnimation("hit")==false &&
				animated.isCurrentAnimation("shoot")==false ) 
			{

				if( idata.accumulateLimit==0 ) // if not accumulating, immediate hit
				{
					doHit(0);
					reaction.doHit(this,0);
				}
				wasAnim=true;
			}
						
		}
		else
		if( move==NeMoveType.UnHit )
		{
				// Releases the charge as the hit strength and clears accumulated, except while a
				// hit or shoot still plays, when the charge is kept.
				if( animated.isCurrentAnimation("hit")==false && 
					animated.isCurrentAnimation("shoot")==false
					)
				{	
					if( idata.accumulateLimit!=0 ) // if accumulating, release what was accumulated
					{
						doHit( idata.accumulated );
						reaction.doHit(this,idata.accumulated);
						wasAnim=true;
					}					
					idata.accumulated=0;
				}
		}
		else
		if( move==NeMoveType.HitHeld )
		{
			if( animated.isCurrentAnimation("hit")==false && // do not interrupt hitting by accumulating
				animated.isCurrentAnimation("shoot")==false )
				if( idata.accumulateLimit!=0 ) // can accumulate
				{
					// The charge grows by one per call and is clamped, e.g. a limit of 30 stays at
					// 30 while the animation switches to the accumulated variant; doHitHeld
					// reports the count on every call.
					idata.accumulated++;
					
					if( idata.accumulated>=idata.accumulateLimit ) 
					{
						idata.accumulated=idata.accumulateLimit; // in case it is more because still hitHeld when accumulate limit

						if( idata.inWater>0 ) animated.pushAnimation("swimaccumulated",false,true);
							else animated.pushAnimation("accumulated",false,true);
					}
					else
					{
						if( idata.inWater>0 ) animated.pushAnimation("swimaccumulate",false,true);
							else animated.pushAnimation("accumulate",false,true);
					}
					idata.state=NeActorState.Accumulating;
					wasAnim=true;
					
					reaction.doHitHeld(this,idata.accumulated);
					
				}
			
				
		}
		// Reset on every call that has an animation. The falling-stand branch below lowers it to 0.01.
		if( animated!=null ) animated.mixspeed=0.1f; // it delays animation changes
		// Fallback animation, by priority: slide when a wheeled actor's side sensor touches out of
		// water and flight; stand when grounded with jumpHit above 10 and no charge playing; jump
		// when rising with touchedEarth below -18; stand with slow blending when falling that far
		// without floating, a held jump or a charge.
		if( wasAnim==false )
			if( animated!=null )
			{
				if( idata!=null && idata.inWater<=0 && nucleus instanceof NeNucleusWheeled &&
						(((NeNucleusWheeled)nucleus).rightTouching1>0	|| 
						((NeNucleusWheeled)nucleus).leftTouching1>0	||
						((NeNucleusWheeled)nucleus).leftTouching2>0	|| 
						((NeNucleusWheeled)nucleus).rightTouching2>0 ) && 
						idata.inFlight<=0 && 
						idata.inWater<=0
					)
				{					
					animated.pushAnimation("slide",false,true); idata.state=NeActorState.Sliding; 
				} else					
				if( idata.touchedEarth>0 && idata.jumpHit>10 &&
					(
						animated.getCurrentAnimation()!=animated.sd.findAnimation("walk") || move!=NeMoveType.JumpHeld
						) &&
						animated.getCurrentAnimation()!=animated.sd.findAnimation("accumulate") && 
						animated.getCurrentAnimation()!=animated.sd.findAnimation("accumulated") &&
						animated.getCurrentAnimation()!=animated.sd.findAnimation("swimaccumulate") &&
						animated.getCurrentAnimation()!=animated.sd.findAnimation("swimaccumulated")
				)
				{ this.animStand(); idata.state=NeActorState.Standing;	}  else				
				if( nucleus.body.getLinearVelocity().y>0 && idata.touchedEarth<-18 )
				{ animJump(); idata.state=NeActorState.Jumping;	} 		 else 
				
				if( nucleus.body.getLinearVelocity().y<0 && idata.touchedEarth<-18 &&
					animated.isCurrentAnimation("float")==false && 
					idata.jumpIsHeld==false &&
					animated.isCurrentAnimation("accumulate")==false && // not if accumulating
					animated.isCurrentAnimation("accumulated")==false && // not if accumulating
					animated.isCurrentAnimation("swimaccumulate")==false && // not if accumulating
					animated.isCurrentAnimation("swimaccumulated")==false // not if accumulating	
				
				)
					{ this.animStand(); idata.state=NeActorState.Standing;	animated.mixspeed=0.01f;}
			}
		
	}
	
	/**
	 * Hook for subclasses: returning true ends JumpUp right after the hook, in place of the jump;
	 * this class always returns false.
	 */
	public boolean actionJumpUp()
	{
		return false;
	}
	
	/**
	 * Plays hit or, failing that, shoot, with swim variants in water; accumulated is not read
	 * here, and an actor with neither flag set changes nothing.
	 */
	public void doHit(int accumulated)
	{
		if( idata.hits==true )
		{
			if( idata.inWater>0 )
				animated.pushAnimation("swimhit",false,false,5);
			else
				animated.pushAnimation("hit",false,false,5);
			idata.state=NeActorState.Hitting;
		}
		else
		if( idata.shoots==true )
		{
			if( idata.inWater>0 )
				animated.pushAnimation("swimshoot",false,false,5);
			else
				animated.pushAnimation("shoot",false,false,5);
			idata.state=NeActorState.Shooting;
		}
	}
	
	/**
	 * jumpsCount becomes 2 and jumpImpulse2 is applied upward as a force at the body's centre,
	 * waking it; unlike doFirstJump, the fall speed is not cleared first.
	 */
	public void doNextJump()
	{
		idata.jumpsCount++;
		nucleus.body.applyForceToCenter(0 , idata.jumpImpulse2 , true);	
	}
	
	/**
	 * A downward velocity is cleared on body and wheel first, so a jump made while falling at,
	 * say, vy -6 starts from 0. Then jumpsCount becomes 1, jumps counts up, lastJump resets and
	 * lastJumpDirection gets the MAX_VALUE marker the walk branches resolve on the first air
	 * steer.
	 */
	public void doFirstJump(float x,float y)
	{
		
		if( nucleus==null || nucleus.body==null ) return;
	
		if( nucleus.body.getLinearVelocity().y<0 ) 
		{
			nucleus.body.setLinearVelocity( nucleus.body.getLinearVelocity().x, 0);
		
			if( nucleus instanceof NeNucleusWheeled )
			{
				NeNucleusWheeled nucleus=(NeNucleusWheeled)this.nucleus;
				nucleus.wheel.setLinearVelocity( nucleus.wheel.getLinearVelocity().x, 0 );
			}
		}

		this.nucleus.body.applyForceToCenter(x , y , true);	
		if( idata!=null )
		{
			idata.jumpsCount=1;
			idata.jumps++;
			idata.lastJump=0;
		
			idata.lastJumpDirection=Integer.MAX_VALUE;
		}		
	}
	
	/**
	 * Takes x and y as the body centre in pixels: the bodies go to x and y divided by
	 * MaPhys.multiplier, and positionX later subtracts half the width, so width 40 and x 100 read
	 * back as 80. The stored fields are written only when they are what positionX reads.
	 */
	public void setPos(float x, float y)
	{
		if( nucleus==null || nucleus.body==null ) 
		{
			super.setX(x);
			super.setY(y);
		} else if( followPhysics==false ) 
		{

			super.setX(x);
			super.setY(y);
		}
		
		if( nucleus instanceof NeNucleusWheeled )
		{
			NeNucleusWheeled nucleus=(NeNucleusWheeled)this.nucleus;
			nucleus.wheel.setTransform(x/MaPhys.multiplier, y/MaPhys.multiplier, nucleus.body.getAngle());
		}
		
		if( nucleus!=null && nucleus.body!=null )
			this.nucleus.body.setTransform(x/MaPhys.multiplier, y/MaPhys.multiplier, this.nucleus.body.getAngle());
	}
	
	/**
	 * As setPos(x, y), with r in degrees converted to radians for both bodies.
	 */
	public void setPos(float x, float y,float r)
	{
		if( nucleus==null || nucleus.body==null ) 
		{
			super.setX(x);
			super.setY(y);
			super.setRotation(r);
		} else if( followPhysics==false ) 
		{
			super.setX(x);
			super.setY(y);
			super.setRotation(r);
		}
		
		if( nucleus instanceof NeNucleusWheeled )
		{
			NeNucleusWheeled nucleus=(NeNucleusWheeled)this.nucleus;
			nucleus.wheel.setTransform(x/MaPhys.multiplier, y/MaPhys.multiplier, (float)Math.toRadians(r));
		}
		
		if( nucleus!=null && nucleus.body!=null )
			this.nucleus.body.setTransform(x/MaPhys.multiplier, y/MaPhys.multiplier, (float)Math.toRadians(r));
	}
	
	/**
	 * Lower-left x in pixels from the body centre, e.g. body x 3, a multiplier of 100 and width 40
	 * give 280; without a body or physics following, the stored x is returned.
	 */
	public float positionX()
	{
		if( nucleus==null || nucleus.body==null ) return super.getX();
		else
			if( followPhysics==false) return super.getX();
			else
			return nucleus.body.getPosition().x*MaPhys.multiplier-this.getWidth()/2;
	}
	
	/**
	 * Same as positionX for y, using the height.
	 */
	public float positionY()
	{
		if( nucleus==null || nucleus.body==null ) return super.getY();
		else
			if( followPhysics==false) return super.getY();
			else
			return nucleus.body.getPosition().y*MaPhys.multiplier-this.getHeight()/2;
	}
	
	/**
	 * Horizontal distance between the centres.
	 */
	public float dstcx(MaImage other)
	{
		return Math.abs(getX()+getWidth()/2-other.getX()-other.getWidth()/2);
	}
	
	/**
	 * Shifts the actor and its bodies by dx, dy.
	 */
	public void updatePos(float dx, float dy)
	{
		// getX here is positionX, so the shift starts from the physics-derived position; both
		// bodies then move by the same amount in world units and keep their angles.
		setX(getX()+dx);
		setY(getY()+dy);
		if( nucleus instanceof NeNucleusWheeled && ((NeNucleusWheeled)nucleus).wheel!=null )
		{
			NeNucleusWheeled nucleus=(NeNucleusWheeled)this.nucleus;
			nucleus.wheel.setTransform(nucleus.wheel.getPosition().x+dx/MaPhys.multiplier, nucleus.wheel.getPosition().y+dy/MaPhys.multiplier, nucleus.wheel.getAngle());
		}
		if( nucleus!=null && nucleus.body!=null )
			nucleus.body.setTransform(nucleus.body.getPosition().x+dx/MaPhys.multiplier, nucleus.body.getPosition().y+dy/MaPhys.multiplier, nucleus.body.getAngle());
	}
	
	public float centerX()
	{
		return positionX()+this.getWidth()/2;
	}
	
	public float centerY()
	{
		return positionY()+this.getHeight()/2;
	}
	
	/**
	 * A skeleton animation takes precedence over the texture region; with neither, nothing is
	 * drawn.
	 */
	public void draw(Batch batch, float parentAlpha)
	{
		if( animated!=null ) animated.draw(batch,parentAlpha);
		else
			if( region!=null ) drawRegion(batch,parentAlpha);
		
	}
	
	public void drawRegion(Batch batch, float parentAlpha)
	{

		if( this.region.getTexture()==null ) return;
		// Actors with alpha of 0.05 or less, or hidden ones, are skipped; the tint includes
		// parentAlpha, and the position comes from positionX and positionY, so the image follows
		// the body.
		if( this.getColor().a>0.05f && this.isVisible() )
		{

			Color color = getColor();
			batch.setColor( color.r, color.g, color.b, color.a*parentAlpha);
			// Only the texture overload takes flip flags, so flipped images use it with the
			// region's texel rectangle; unflipped ones use the plain region call when unscaled and
			// unrotated, or the transformed one otherwise.
			if( this.fx || this.fy )
			{
				
				batch.draw
				(
					this.region.getTexture(),
					positionX(), positionY(),
					this.getOriginX(), this.getOriginY(),
					this.getWidth(), this.getHeight(),
					this.getScaleX(), this.getScaleY(),
					this.getRotation(),
					region.getRegionX(), region.getRegionY(), region.getRegionWidth(), region.getRegionHeight(),
					this.fx, this.fy
				);		
			}
			else
				if( this.getScaleX()==1 && this.getScaleY()==1 && this.getRotation()==0 ) batch.draw( region, positionX() , positionY(),
																									 this.getWidth(), this.getHeight() );
				else
					batch.draw( region, positionX(), positionY(),
								this.getOriginX(), this.getOriginY(),  
								this.getWidth(), this.getHeight(),
								this.getScaleX(), this.getScaleY(),
								this.getRotation() );
			
			
			
		}
	}
	
	/**
	 * updateNucleus reads getX, which is positionX, so with a body and physics following, the body
	 * stays where it is instead of moving to the x and y just set.
	 */
	public void set(float x, float y, float width, float height,  float r)
	{
		this.setX(x);
		this.setY(y);
		this.setWidth(width);
		this.setHeight(height);
		this.setRotation(r);
		this.updateNucleus();
	}
	
	public boolean isAboveOrOn(Object actor)
	{
		// Asks the other actor whether it lies below this one, passing 50; anything that is not an
		// NeActor gives false.
		if( actor instanceof NeActor ) { NeActor actortochk=(NeActor)actor;
			return actortochk.isBelow(this,50);
		}
		else return false;
	}
	
	public void updateNucleus()
	{
		if( nucleus==null ) return;
		if( nucleus.body==null ) return;
		
		// followActor 0 snaps the body to the actor's centre in world units, with rotation in
		// radians; any other value hands the same target to nucleus.followTo.
		if( nucleus.followActor==0 ) // body is moved directly to the actor
		{
		
			nucleus.body.setTransform	(	
										(this.getX()+this.getWidth()/2)/MaPhys.multiplier, (this.getY()+this.getHeight()/2)/MaPhys.multiplier,
										(float)Math.toRadians(this.getRotation())
										);
		}
		else 
		{
			
			nucleus.followTo(	
										(this.getX()+this.getWidth()/2)/MaPhys.multiplier, (this.getY()+this.getHeight()/2)/MaPhys.multiplier,
										(float)Math.toRadians(this.getRotation())
										);
		}
	}
	
	public float getX()
	{
		return positionX();
	}
	
	public float getY()
	{
		return positionY();
	}
	
	/**
	 * Copies the body-derived position and angle, in degrees, into the stored fields, so code
	 * reading them directly sees the physics state.
	 */
	public void updatePosition()
	{
		if( nucleus==null ) return;
		if( nucleus.body==null ) return;
		if( followPhysics==false ) return;
		setX(positionX());
		setY(positionY());
		setRotation
			(
				(float)Math.toDegrees(nucleus.body.getAngle())
			);
	}
	
	public void act(float delta)
	{
		// The animation and the two state updates run before updatePosition, so the copied
		// position reflects this frame's body; afterwards the skeleton faces its direction of
		// travel when |vx| exceeds 3, and is left alone in water or inside that band.
		super.act(delta);
		
		if( animated!=null ) animated.update();
		if( nucleus!=null ) nucleus.update(this);
		if( idata!=null ) idata.update(this);
		updatePosition();
		
		if( animated!=null && animated.skeleton!=null && nucleus!=null )
			if( idata!=null && idata.inWater>0 ) {}  // not with water actions
			else
			{
				float velX=nucleus.body.getLinearVelocity().x;
				if( velX>3 ) animated.skeleton.setFlipX(false);
				else
				if( velX<-3 ) animated.skeleton.setFlipX(true);
			}
	}
	
	public void removeNucleus()
	{
		// Destroys the wheel before the main body in MaPhys.world and drops both references;
		// afterwards the actor is placed by its stored fields.
		if( nucleus==null || nucleus.body==null ) return;
		
		if( nucleus instanceof NeNucleusWheeled )
		{
			
			if( ((NeNucleusWheeled)nucleus).wheel!=null )
				MaPhys.world.destroyBody(((NeNucleusWheeled)nucleus).wheel);
				
			
		}
		MaPhys.world.destroyBody(nucleus.body);
		nucleus.body=null;
		nucleus=null;
		
	}
	
	// hooks for subclasses
	
	public void actionMoved(boolean jump)
	{
		
	}
	
	public void animStand()
	{
		// The anim helpers share one priority: flight, then water, then the ground animation; only
		// the flight and water cases set state, so callers set it for the ground case.
		if( animated==null || idata==null ) return;
		if( idata.inFlight>0 ) {animated.pushAnimation("fly",false,true); idata.state=NeActorState.Flying; return;}
		if( idata.inWater>0 ) {animated.pushAnimation("swim",false,true); idata.state=NeActorState.Swimming; return; }
		animated.pushAnimation("stand",false,true);
	}
	
	public void animWalk()
	{
		if( animated==null || idata==null ) return;
		if( idata.inFlight>0 ) {animated.pushAnimation("fly",false,true); idata.state=NeActorState.Flying; return;}
		if( idata.inWater>0 ) {animated.pushAnimation("swim",false,true); idata.state=NeActorState.Swimming; return; }
		animated.pushAnimation("walk",false,true);
	}
	
	public void animJump()
	{
		if( animated==null || idata==null) return;
		if( idata.inFlight>0 ) {animated.pushAnimation("fly",false,true); idata.state=NeActorState.Flying; return;}
		if( idata.inWater>0 ) {animated.pushAnimation("swim",false,true); idata.state=NeActorState.Swimming; return; }
		animated.pushAnimation("jump",false,true);
	}
	
	public void actionSwims()
	{
		// Applies the medium's physics. Water gives body and wheel swimGravity with waterDamping.
		// Quicksand stops the body and gives it swimGravity, the wheel quickSandGravity/10, and
		// quickSandDamping. Otherwise gravity scale goes back to 1 with normalDamping and the jump
		// animation.
		if( idata==null || animated==null ) return;
		if( idata.inFlight>0 ) {animated.pushAnimation("fly",false,true); idata.state=NeActorState.Flying; return;}
		if( idata.inWater>0 ) {animated.pushAnimation("swim",false,true); idata.state=NeActorState.Swimming; nucleus.body.setGravityScale(idata.swimGravity); 
			if( nucleus instanceof NeNucleusWheeled )
				((NeNucleusWheeled)nucleus).wheel.setGravityScale(idata.swimGravity);
			nucleus.body.setLinearDamping(idata.waterDamping);
			return; 
		}
		if( idata.inQuickSand>0 ) {  nucleus.body.setLinearVelocity(0,0);
									nucleus.body.setGravityScale(idata.swimGravity); 
									if( nucleus instanceof NeNucleusWheeled )
										((NeNucleusWheeled)nucleus).wheel.setGravityScale(idata.quickSandGravity/10);
									nucleus.body.setLinearDamping(idata.quickSandDamping);
									return; 
								}
		animated.pushAnimation("jump",false,true);
		idata.state=NeActorState.Jumping;	
		nucleus.body.setGravityScale(1);
		if( nucleus instanceof NeNucleusWheeled )
			((NeNucleusWheeled)nucleus).wheel.setGravityScale(1);
		nucleus.body.setLinearDamping(idata.normalDamping);
		return; 
	}
}
