/*
 * Moves one game actor each frame according to its NeMotionType: init reads tuning values from the
 * actor's variable map and prepares the physics body once, then update dispatches every frame to a
 * walking, flying, jumping, dashing, rolling, shooting or chasing routine. The routines share
 * mutable fields whose meaning changes with the type: directionX is a heading in the walkers but a
 * frame counter in jump, directionOld is either a previous heading or a stored Y, and helper is a
 * frame counter. For that reason each instance should drive a single motion type. After the
 * per-type step, update can override the body velocity from the arrow fields when arrow following
 * is on. Most routines treat the first entry of gg.elements.characters as the target to face,
 * chase or shoot at.
 */
package ixbevik.newton;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import ixbevik.lib.ActionMoveCircular;
import ixbevik.lib.MaHelper;
import ixbevik.lib.MaPhys;
import ixbevik.lib.simple.MaVariables;
import ixbevik.lib.simple.MsiStatus;

public class NeMotion {

	/**
	 * These negative values are sentinels for the "delay" variable that make init compute the
	 * phase instead of using it as given; a real delay is compared with frame % frequency, so it
	 * is meant to be 0 or more.
	 */
	public static final int randomDelay = -1; //set to random delay
	public static final int xDelay = -2; //delay proporional to x
	public static final int antixDelay = -3; //antiDelay proporional to -x
	public static final int yDelay = -4; //delay proporional to y
	public static final int antiyDelay = -5; //antiDelay proporional to -y
	
	/**
	 * Picks the branch taken in both init and update; it must be set before init runs.
	 */
	public NeMotionType type;
	public NeActor actor;
	/**
	 * A single vector reused by the arrow steering so no vector is allocated each frame.
	 */
	Vector2 helperVector = new Vector2();

	/**
	 * Read in init from "speedx" and "speedy" (default 1); SitAndJumpFreq and FlyChase pass them
	 * on, dash and roll use speedx as wheel spin, and WalkGhost uses speedy as its bob amplitude.
	 */
	protected float speedx, speedy;
	boolean fx = false, fy = false; //mirror x mirror y
	
	/**
	 * Selects the arrow behaviour at the end of update; while it is null, arrow steering never
	 * runs.
	 */
	NeElementType arrowType;
	/**
	 * init turns this off for FlyAndAttack and FlyChase, which set their own velocity or forces.
	 */
	boolean followsArrows = true;
	/**
	 * Counts the frames of arrow steering; ArrowStop waits on it, ArrowCurve bends by its square,
	 * and ArrowRound does its one-time setup when it equals 1.
	 */
	public int arrowCount = 0; 
	/**
	 * For the straight and curved arrows this is a direction; for ArrowRound it is the centre of
	 * the circle. A zero vector stops arrow steering after the ArrowStopStop damping.
	 */
	Vector2 dirArrows = new Vector2(0, 0);
	float dirAngle = 0;
	/**
	 * When true, arrow steering waits until eyeSightPoint is inside the camera's centre area; the
	 * flag is then cleared, so steering continues even after the point leaves it.
	 */
	public boolean onlyWhenInEyeSight = false;
	Vector2 eyeSightPoint = new Vector2(0, 0);
	public boolean onlyWhenInField = false;
	/**
	 * speed scales every routine; speedMultiplier is changed only by FlyAway and is read only by
	 * the arrow steering.
	 */
	public float speed, speedMultiplier = 1;
	/**
	 * Timed events fire on the frames where gg.frame % frequency equals delay.
	 */
	public int frequency, delay;
	public boolean ignoreNext = false;
	
	/**
	 * When false, flipToCharacter leaves the facing unchanged.
	 */
	public boolean flip = true;

	/**
	 * A frame counter shared by walkwithpauses, walkandjump, offuntilclose, dash and roll.
	 */
	public float helper = 0;
	public MaVariables variables = new MaVariables();
	/**
	 * directionX starts at -1 (moving with positive horizontal body velocity for the walkers);
	 * FloatLeftOnSight sets it to 100 as a launched marker, and jump counts frames in it.
	 * directionY is Swim's vertical drift, and directionHelper is walkandjump's own heading.
	 */
	protected int directionX = -1, directionY = 0, directionOld = 0, directionHelper = 0;
	
	Vector2 dir = new Vector2(0, 0);
	
	/**
	 * Must run after actor and type are assigned and before the first update. The variable reads
	 * happen only for NeActorPlus actors, and the Swing and FlyAround branches also cast to or use
	 * nucleus.
	 */
	public void init(){		

		if(actor instanceof NeActorPlus){
             frequency = ((NeActorPlus) actor).variables.getInt("frequency", 60);		

			delay = ((NeActorPlus) actor).variables.getInt("delay", 1);
			// delaystep scales the coordinate before it is wrapped into the frequency for the
			// position-based delays.
			float delaystep= (float)((NeActorPlus) actor).variables.getFloat("delaystep", 10f);
		if(delay==randomDelay){
			// The random draw is truncated to an int so it can match the integer remainder in
			// shoot and SitAndJumpFreq.
			delay = (int)MaHelper.rand(0, frequency-1);
		}else if(delay==xDelay){//delay proporional to x
			// Java's % keeps the sign of the dividend, so abs brings the result back to 0 or more.
			// For example, x = 37 with delaystep 10 and frequency 60 gives 370 % 60 = 10, so the
			// delay is 10.
			delay = (int)Math.abs((actor.getX()*delaystep)%frequency);
		}else if(delay==antixDelay){//delay proporional to -x
			delay = (int)Math.abs((-actor.getX()*delaystep)%frequency);
		}else if(delay==yDelay){//delay proporional to y
			delay = (int)Math.abs((actor.getY()*delaystep)%frequency);
		}else if(delay==antiyDelay){//delay proporional to -y
			delay = (int)Math.abs((-actor.getY()*delaystep)%frequency);
		}
		flip = ((NeActorPlus) actor).variables.getBoolean("flip", true);
		speedx = ((NeActorPlus) actor).variables.getFloat("speedx", 1);
		speedy = ((NeActorPlus) actor).variables.getFloat("speedy", 1);
		}

		// The body sleeps until update first sees the actor on screen in the FloatLeftOnSight
		// case.
		if(type == NeMotionType.FloatLeftOnSight){
			actor.nucleus.body.setActive(false);
		}else if(type == NeMotionType.Swing){
			// The Swing case of update reuses speed as the size of its angular impulse, so speed
			// is taken from "swing:corrections" here rather than from elsewhere.
			directionOld = 1;
			actor.nucleus.body.setGravityScale(((NeActorPlus)actor).variables.getFloat("swing:gravity", 0.4f));
			speed = ((NeActorPlus)actor).variables.getFloat("swing:corrections", 1f);
		}else if(type == NeMotionType.FlyLeftRight || type == NeMotionType.FlyUpDown || type == NeMotionType.WalkGhost){
			// A walking ghost floats left and right at speedx.
			if(type == NeMotionType.WalkGhost) speed = speedx;
			// The flying types move by setting body velocity each frame. Gravity is off, damping 1
			// slows the body whenever velocity is not set, and the wheel and motor are disabled so
			// only the body carries the actor.
			actor.followPhysics = true;
			if(actor.nucleus!=null){
				actor.nucleus.body.setGravityScale(0);
				actor.nucleus.body.setLinearDamping(1);
				if(actor.nucleus instanceof NeNucleusWheeled){
					NeNucleusWheeled nw = (NeNucleusWheeled)actor.nucleus;
					if(nw.wheel!=null){nw.wheel.setActive(false);
					nw.motor.enableMotor(false);
					}
				}
			}
		}else if(type == NeMotionType.FlyAround || type == NeMotionType.FlyAroundWiderGhost || type == NeMotionType.FlyAroundWiderGhostShoot){
			if(actor.nucleus!=null){
				// Runs pending actions 100 seconds ahead and then discards them, so the circle
				// action starts from settled values. The body is made static and followPhysics is
				// turned off, because the action moves the actor and update drags the body along
				// with updateNucleus.
				actor.act(100f);
				actor.clearActions();
				actor.nucleus.setStatic();
				actor.followPhysics = false;
				// Circle of radius 20 around the current position. Its duration argument is
				// 250/speed, so a speed of 0 gives an infinite value.
				// The ghosts fly a circle three times as wide.
				float radius = type == NeMotionType.FlyAround ? 20f : 60f;
				actor.addAction(Actions.forever(ActionMoveCircular.actionCircle(actor.getX(), actor.getY(), radius, 1f, false, 250f / speed)));
				if(actor.nucleus instanceof NeNucleusWheeled){
					NeNucleusWheeled nw = (NeNucleusWheeled)actor.nucleus;
					if(nw.wheel!=null){nw.wheel.setActive(false);}
				}
				// Stores the starting Y, truncated to int; update compares the current Y against
				// it to choose the facing.
				directionOld =(int) actor.getY();
			}
		}else if(type == NeMotionType.FlyAndAttack){
			// Set up like the other fliers, but with arrow following off so the forces applied in
			// update are not overwritten.
			actor.followPhysics = true;
			actor.nucleus.body.setGravityScale(0);
			actor.nucleus.body.setLinearDamping(1);
			if(actor.nucleus instanceof NeNucleusWheeled){
				NeNucleusWheeled nw = (NeNucleusWheeled)actor.nucleus;
				if(nw.wheel!=null){nw.wheel.setActive(false);}
			}
			followsArrows = false;
		}else if(type == NeMotionType.FlyAway){
			actor.followPhysics = true;
			actor.nucleus.body.setGravityScale(0);
			actor.nucleus.body.setLinearDamping(1);
			if(actor.nucleus instanceof NeNucleusWheeled){
				NeNucleusWheeled nw = (NeNucleusWheeled)actor.nucleus;
				if(nw.wheel!=null){nw.wheel.setActive(false);}
			}
			// Arrow following stays on because FlyAway only changes speedMultiplier, which takes
			// effect through the arrow velocity.
			followsArrows = true;
		}else if(type == NeMotionType.FlyChase){
			actor.followPhysics = true;
			actor.nucleus.body.setGravityScale(0);
			actor.nucleus.body.setLinearDamping(1);
			if(actor.nucleus instanceof NeNucleusWheeled){
				NeNucleusWheeled nw = (NeNucleusWheeled)actor.nucleus;
				if(nw.wheel!=null){nw.wheel.setActive(false);}
			}
			// chase sets the velocity directly every frame, so arrow steering is disabled.
			followsArrows = false;
		}

	}
	/**
	 * True when the character's centre Y lies above actor.getY() minus half the height and below
	 * the actor's centre Y plus a full height. Horizontal distance and gg play no part.
	 */
	public boolean isInSight(NeCharacter ch, NePlatformerGame gg){
		if(ch.getCenterY()>actor.getY()-actor.getHeight()/2)
			if(ch.getCenterY()<actor.getCenterY()+actor.getHeight())
				return true;
		return false;
	}
	public void isReadyToJumpOnSight(NePlatformerGame gg){
		if(gg.elements.smartcamera.area.contains(actor.getX(), actor.getY())){
			NeCharacter ch = (NeCharacter)gg.elements.characters.get(0);
		}
	}
	/**
	 * Fires only while the actor is inside the smart camera's area and, for monsters, alive. The
	 * casts to NeActorPlus mean that any other actor type throws a ClassCastException once the
	 * area check passes.
	 */
	public void shoot(NePlatformerGame gg, boolean onlyOnSight){
		if(gg.elements.smartcamera.area.contains(actor.getX(), actor.getY())){
			NeCharacter ch = (NeCharacter)gg.elements.characters.get(0);
			
			NeActorPlus ap = (NeActorPlus)actor;
			if(actor instanceof NeMonster){
				if(((NeMonster)actor).isDead()){
					return;
				}
			}
			
			
			// With frequency 60 and delay 10, this fires on frames 10, 70, 130 and so on.
			if(gg.frame%frequency==delay){
				
				// With onlyOnSight set, the character must also pass isInSight, and each shot
				// fired that way counts toward the seen statistic.
				if(!onlyOnSight || isInSight(ch, gg)){

					if(onlyOnSight) gg.elements.stats.seen++;
					gg.playSound(NeSoundType.MonsterShoot, actor.getName());
					
					String projectile = ((NeActorPlus)actor).variables.getString("projectile", "");
					float size = ((NeActorPlus)actor).variables.getFloat("projectile:size", 50f);
					float shifty = ((NeActorPlus)actor).variables.getFloat("projectile:shifty", 0f);
					float shiftx = ((NeActorPlus)actor).variables.getFloat("projectile:shiftx", 0f);
					float theforce = ((NeActorPlus)actor).variables.getFloat("projectile:force", 1f);
					float speedx = ((NeActorPlus)actor).variables.getFloat("projectile:speedx", 10f);
					float speedy = ((NeActorPlus)actor).variables.getFloat("projectile:speedy", 0f);
					// This is stored as an int in the variables, then widened to a float.
					float stopafter = ((NeActorPlus)actor).variables.getInt("projectile:stopafter", 140);
					NeProjectileType ptype = (NeProjectileType) ((NeActorPlus)actor).variables.get("projectile:type", NeProjectileType.Normal);
					// rotate speed
					if(actor.getRotation()!=0){
						// Vector2.rotate takes degrees, so a shot speed of (10, 0) from an actor
						// rotated 90 degrees becomes roughly (0, 10).
						Vector2 rotationHelper = new Vector2(speedx, speedy);
						rotationHelper.rotate(actor.getRotation());
						speedx = rotationHelper.x;
						speedy = rotationHelper.y;
					}					
					
					
						// The projectile is made dynamic and reset to rotation 0 before init. It
						// is then registered both in the level group and in the projectile list.
						// animateProjectile runs last because it needs the body that init
						// prepared.
						NeProjectile spell = gg.createProjectile(projectile, actor, size, size*0.8f, speedx, speedy, 140, NeElementType.MonsterProjectile, 
								stopafter, shifty, shiftx,
								true, 1, -1);
						spell.force = theforce;
						spell.projectiletype = ptype;
						spell.nucleus.body.setType(BodyDef.BodyType.DynamicBody);
						spell.setRotation(0);
						spell.init();
						gg.grLevel.addActor(spell);
						gg.elements.projectiles.add(spell);
						animateProjectile(spell, ptype);
					}
			
			}
		}
	}

	/**
	 * Look of a shot projectile: PulseRotating spins and pulses.
	 */
	public void animateProjectile(NeProjectile spell, NeProjectileType type){
		// Only PulseRotating changes anything; the other types keep their default look. A missing
		// nucleus or body skips the effect.
		if(type == NeProjectileType.PulseRotating && spell.nucleus != null && spell.nucleus.body != null){
			spell.constantAngle = false;
			spell.nucleus.body.setFixedRotation(false);
			// The body spins at 5 radians per second while the scale cycles between 1.2 and 0.9,
			// with each step taking 15 seconds of scene2d time.
			spell.nucleus.body.setAngularVelocity(5);
			spell.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 15), Actions.scaleTo(0.9f, 0.9f, 15))));
		}
	}

	/**
	 * A wheeled crawler with gravity scale 0 that turns its body by 90 degrees when a sensor count
	 * drops to zero or below, so it follows the surface around corners. Contact counts set the
	 * heading: right contact gives 1 and left gives -1.
	 */
	public void walkaround(NePlatformerGame gg){
		if(actor.nucleus==null)return;
		if(actor.nucleus instanceof NeNucleusWheeled){
			actor.nucleus.body.setGravityScale(0);
			NeNucleusWheeled nw = (NeNucleusWheeled)actor.nucleus;

			// directionOld is saved first so that a heading change this frame can be detected.
			directionOld = directionX;

			if(nw.rightTouching1>0)directionX = 1;
			if(nw.leftTouching1>0)directionX = -1;

			// The rotation is applied on every frame the count stays at zero or below, not only
			// once.
			if(nw.rightTouching2<=0){//sensor
				nw.body.setTransform(nw.body.getPosition(),(float) (nw.body.getAngle()+Math.toRadians(90)));
			}
			if(nw.leftTouching2<=0){//sensor
				nw.body.setTransform(nw.body.getPosition(),(float) (nw.body.getAngle()+Math.toRadians(-90)));
			}

			// The skeleton is flipped only when the heading changes; a heading of 1 sets flipX to
			// true.
			if(directionOld!=directionX && actor.animated != null && actor.animated.skeleton!=null){

				if(directionX>0){
					actor.animated.skeleton.setFlipX(true);
				}else{
					actor.animated.skeleton.setFlipX(false);
				}							
			}				
			// The wheel spin is directionX × speed × 3.14; speed 2 with heading -1 gives -6.28
			// radians per second.
			if(nw.wheel!=null)
			nw.wheel.setAngularVelocity(1*directionX*speed*3.14f);
			
			// On each frame an unfinished "attack" animation is current, the actor faces the
			// character and directionX is negated.
			if(actor.animated!=null)
				if(actor.animated.isAnimationFinished()==false)
			if(actor.animated.getCurrentAnimation() == actor.animated.sd.findAnimation("attack")){
				flipToCharacter(gg);
				directionX = -directionX;
			}
			
		}		
	}	
	/**
	 * Edge sensors are checked first and wall contacts second, so a wall contact decides the
	 * heading when both apply.
	 */
	public void walk(NePlatformerGame gg){
		if(actor.nucleus==null)return;
		if(actor.nucleus instanceof NeNucleusWheeled){
			NeNucleusWheeled nw = (NeNucleusWheeled)actor.nucleus;

			directionOld = directionX;

			if(nw.rightTouching2<=0)directionX = 1;//sensor
			if(nw.leftTouching2<=0)directionX = -1;
			if(nw.rightTouching1>0)directionX = 1;
			if(nw.leftTouching1>0)directionX = -1;

			if(directionOld!=directionX && actor.animated != null && actor.animated.skeleton!=null){
if(directionX>0){
					actor.animated.skeleton.setFlipX(true);
				}else{
					actor.animated.skeleton.setFlipX(false);
				}				

			}		
			if(nw.wheel!=null)nw.wheel.setAngularVelocity(1*directionX*speed*3.14f);

			if(actor.animated!=null)
				if(actor.animated.isAnimationFinished()==false)
			if(actor.animated.getCurrentAnimation() == actor.animated.sd.findAnimation("attack")){
				flipToCharacter(gg);
				directionX = -directionX;
			}		
			
			// Once every 60 frames, at phase 12, the facing is resynced to the wheel's spin.
			if(gg.frame % 60 == 12){
				flipToDirection();
			}
		}
	}
	public void walkwithpauses(NePlatformerGame gg){

		if(actor.nucleus==null)return;
		if(actor.nucleus instanceof NeNucleusWheeled){
			NeNucleusWheeled nw = (NeNucleusWheeled)actor.nucleus;

			directionOld = directionX;

			if(nw.rightTouching2<=0)directionX = 1;//sensor
			if(nw.leftTouching2<=0)directionX = -1;
			if(nw.rightTouching1>0)directionX = 1;
			if(nw.leftTouching1>0)directionX = -1;

			if(directionOld!=directionX && actor.animated != null && actor.animated.skeleton!=null){
				// The pause counter restarts only when the heading changes and a skeleton exists.
				helper = 0;
				if(directionX>0){
					actor.animated.skeleton.setFlipX(true);
				}else{
					actor.animated.skeleton.setFlipX(false);
				}								
			}		
			helper++;
			// After a restart the counter takes values 1 to 99 here, so the walker stands still
			// for 99 frames while keeping its vertical velocity, and walks from the 100th frame
			// on.
			if(helper<100){
				if(nw.wheel!=null)nw.wheel.setAngularVelocity(0);
				nw.body.setLinearVelocity(0,nw.body.getLinearVelocity().y);
			}else{
			if(nw.wheel!=null)nw.wheel.setAngularVelocity(directionX*1*speed*3.14f);
			// Body velocity is set only when a wheel exists, with the opposite sign to the wheel
			// spin, so a heading of -1 and speed 2 gives +2 horizontal.
			if(nw.wheel!=null)nw.body.setLinearVelocity(-1*directionX*speed,nw.body.getLinearVelocity().y);

				if(actor.animated!=null)
					if(actor.animated.isAnimationFinished()==false)
						if(actor.animated.getCurrentAnimation() == actor.animated.sd.findAnimation("attack")){
							flipToCharacter(gg);
							directionX = -directionX;
						}		

				if(gg.frame % 60 == 12){
					flipToDirection();
				}

			}
		}
	}
	/**
	 * Moves horizontally by body velocity alone and keeps the vertical velocity. It reverses only
	 * on wall contact counts, never on edge sensors.
	 */
	public void flyleftright(NePlatformerGame gg){

		if(actor.nucleus==null)return;
		if(actor.nucleus instanceof NeNucleusWheeled){
			NeNucleusWheeled nw = (NeNucleusWheeled)actor.nucleus;

			directionOld = directionX;

			if(nw.rightTouching1>0)directionX = 1;
			if(nw.leftTouching1>0)directionX = -1;

			if(directionOld!=directionX && actor.animated != null && actor.animated.skeleton!=null){

				if(directionX>0){
					actor.animated.skeleton.setFlipX(true);
				}else{
					actor.animated.skeleton.setFlipX(false);
				}				

			}		
			// A heading of -1 with speed 3 sets the horizontal velocity to 3.
			if(nw.body!=null)nw.body.setLinearVelocity(-1*directionX*speed,nw.body.getLinearVelocity().y);

				if(actor.animated!=null){
					if(actor.animated.isAnimationFinished()==false)
						if(actor.animated.getCurrentAnimation() == actor.animated.sd.findAnimation("attack")){
							flipToCharacter(gg);
							directionX = -directionX;
						}		

					if(gg.frame % 60 == 12){
						flipToDirection();
					}
				}
			}
		}
	/**
	 * The heading flips on every frame in which the vertical velocity is exactly 0, such as the
	 * first frame or after a hit. From rest with directionX -1, it flips to 1 and the body is sent
	 * down at -speed.
	 */
	public void flyupdown(NePlatformerGame gg){

		if(actor.nucleus==null)return;
		if(actor.nucleus instanceof NeNucleusWheeled){
			NeNucleusWheeled nw = (NeNucleusWheeled)actor.nucleus;

			directionOld = directionX;

			if(nw.body.getLinearVelocity().y==0)directionX *= -1;

			if(directionOld!=directionX && actor.animated != null && actor.animated.skeleton!=null){

				if(directionX>0){
					actor.animated.skeleton.setFlipX(true);
				}else{
					actor.animated.skeleton.setFlipX(false);
				}				

			}		
			if(nw.body!=null)nw.body.setLinearVelocity(nw.body.getLinearVelocity().x,-1*directionX*speed);

				if(actor.animated!=null){
					if(actor.animated.isAnimationFinished()==false)
						if(actor.animated.getCurrentAnimation() == actor.animated.sd.findAnimation("attack")){
							flipToCharacter(gg);
							directionX = -directionX;
						}		

					if(gg.frame % 60 == 12){
						flipToDirection();
					}
				}
			}
		}
	
		
	/**
	 * directionHelper holds the heading here because jump, which this calls, advances directionX
	 * as its own frame counter. directionHelper is copied from directionX only while it is still
	 * 0.
	 */
	public void walkandjump(NePlatformerGame gg, boolean onSight, float speedx, float speedy){
		if(actor.nucleus==null)return;
		if(actor.nucleus instanceof NeNucleusWheeled){
			if(directionHelper==0)directionHelper = directionX;
			NeNucleusWheeled nw = (NeNucleusWheeled)actor.nucleus;

			// A ledge jump needs the edge sensor on the leading side empty, the other side
			// touching, and more than 60 frames since the last jump. With update's arguments of 2
			// and 1, it passes a horizontal factor of about 0.667.
			if(nw.rightTouching2<=0 && nw.leftTouching2>0 && directionHelper == -1 && helper>60){
				helper = 0;
				jump(gg, false, -speedx/3, speedy);
			}else if(nw.leftTouching2<=0 && nw.rightTouching2>0 && directionHelper == 1 && helper>60){
				helper = 0;
				jump(gg, false, speedx/3, speedy);
			}else{
				helper++;

				if(nw.rightTouching1>0)directionHelper = 1;
				if(nw.leftTouching1>0)directionHelper = -1;

				// If the walker has been nearly still horizontally (|vx| < 0.05) for more than 120
				// frames, it makes a jump in a random direction with twice the vertical factor.
				if(helper>120 && actor.nucleus.body.getLinearVelocity().x<0.05f && actor.nucleus.body.getLinearVelocity().x>-0.05f){
					helper = 0;
					if(Math.random()>0.5f){
						jump(gg, false, speedx/3, 2*speedy);
					}else{
						jump(gg, false, -speedx/3,2*speedy);
					}

				}else{

					// Here directionOld tracks the facing last shown, and it is updated only when
					// a skeleton exists.
					if(directionOld!=directionHelper && actor.animated != null && actor.animated.skeleton!=null){
						directionOld = directionHelper;
						if(directionHelper>0){
							actor.animated.skeleton.setFlipX(true);
						}else{
							actor.animated.skeleton.setFlipX(false);
						}				

					}		
					// Only the wheel is spun; the body velocity is left to physics.
					if(nw.wheel!=null)nw.wheel.setAngularVelocity(directionHelper*1*speed*3.14f);

					if(actor.animated!=null)
						if(actor.animated.isAnimationFinished()==false)
					if(actor.animated.getCurrentAnimation() == actor.animated.sd.findAnimation("attack")){
						flipToCharacter(gg);
						directionHelper = -directionHelper;
					}
					
					if(gg.frame % 60 == 12){
						flipToDirection();
					}
					
				}
			}
		}
	}
	public void walkandfall(NePlatformerGame gg){
		if(actor.nucleus==null)return;
		if(actor.nucleus instanceof NeNucleusWheeled){
			NeNucleusWheeled nw = (NeNucleusWheeled)actor.nucleus;

			directionOld = directionX;

			// The heading may change only while the body is nearly stopped (|vx| < 0.05). While
			// moving, the walker keeps its heading and can walk off ledges.
			if(nw.body!=null&& nw.body.getLinearVelocity().x>-0.05f && nw.body.getLinearVelocity().x<0.05f){
			if(nw.rightTouching1>0)directionX = 1;
			if(nw.leftTouching1>0)directionX = -1;
			}
			if(directionOld!=directionX){

				if(actor.animated != null&& actor.animated.skeleton!=null){
					if(directionX>0){
						actor.animated.skeleton.setFlipX(true);
					}else{
						actor.animated.skeleton.setFlipX(false);
					}				
				}
					
			}	
			// Wheel spin and body velocity are both set, and only when a wheel exists.
			if(nw.wheel!=null)
			{
				nw.wheel.setAngularVelocity(1*directionX*speed*3.14f);
				nw.body.setLinearVelocity(-1*directionX*speed,nw.body.getLinearVelocity().y);
			}
			
			if(actor.animated!=null)
				if(actor.animated.isAnimationFinished()==false)
			if(actor.animated.getCurrentAnimation() == actor.animated.sd.findAnimation("attack")){
				flipToCharacter(gg);
				directionX = -directionX;
			}			
			
			
			if(gg.frame % 60 == 12){
				flipToDirection();
			}
			
		}
	}
	/**
	 * Positive wheel spin sets flipX to true, which matches the mapping the walkers use for
	 * heading 1 at positive speed; zero spin counts as not flipped.
	 */
	public void flipToDirection(){
		if(actor.nucleus instanceof NeNucleusWheeled && actor.animated!=null){
			NeNucleusWheeled nw = (NeNucleusWheeled)actor.nucleus;
				if(nw.wheel!=null)
				{
						if(nw.wheel.getAngularVelocity()>0){
							actor.animated.skeleton.setFlipX(true);
						}else{
							actor.animated.skeleton.setFlipX(false);
						}				
				}
		}
	}
	/**
	 * The actor is flipped when its centre is to the right of the first character's centre, and
	 * not flipped when the centres are equal. Without a skeleton, actor.fx is set instead.
	 */
	public void flipToCharacter(NePlatformerGame gg){
		if(flip){
			if(actor.animated != null&& actor.animated.skeleton!=null){
				if(actor.getCenterX()>gg.elements.characters.get(0).getCenterX()){
					actor.animated.skeleton.setFlipX(true);
				}else{
					actor.animated.skeleton.setFlipX(false);
				}				
			}else{
				if(actor.getCenterX()>gg.elements.characters.get(0).getCenterX()){
					actor.fx = true;
				}else{
					actor.fx = false;
				}				
			}
		}
	}
	/**
	 * Ends a jump started by jump: once phase 1's animation finishes, it restores the saved
	 * attackTop and canBeKilledByJumpingOn, returns to phase 0 and pushes "stand". Phase 1 ends
	 * only when an animation exists.
	 */
	public void jumpUpdate(NePlatformerGame gg, boolean onSight){
		if(actor instanceof NeMonster ){
			NeMonster mon = (NeMonster)actor;
			if(!mon.isDead()){
			if(mon.variables.getInt("jump:phase", 0)==1 && actor.animated!=null){
				if(actor.animated.isAnimationFinished()){
					mon.attackTop = mon.variables.getFloat("jump:oldattack", mon.attackTop);
					mon.canBeKilledByJumpingOn = mon.variables.getBoolean("jump:oldcanbe", mon.canBeKilledByJumpingOn);
					mon.variables.put("jump:phase", 0);
					actor.animated.pushAnimation("stand", false, true);
				}
			}
			}
		}
	}
	/**
	 * Leaves the state unchanged while the actor is off screen. It returns true when the monster
	 * is dead or has been woken, and update ignores the result.
	 */
	public boolean offuntilclose(NePlatformerGame gg){
		if(actor instanceof NeMonster ){
			NeMonster mon = (NeMonster)actor;
			if(mon.isDead())return true;
			
			if(gg.elements.smartcamera.onScreen(actor)){
				
				// The wake range is under 4 actor widths by dstc and under 100 units apart
				// vertically.
				if(actor.dstc(gg.elements.characters.get(0))<actor.getWidth()*4
						&& Math.abs(actor.getCenterY()-gg.elements.characters.get(0).getCenterY())<100){
					
					flipToCharacter(gg);
					helper++;
					// Waking needs 21 frames in range in a row. The body is activated and "stand"
					// pushed on every frame after that, while the "on" sound plays only on frame
					// 21.
					if(helper>20){

						mon.nucleus.body.setActive(true);
						if(actor.nucleus instanceof NeNucleusWheeled){
							NeNucleusWheeled nw = (NeNucleusWheeled)actor.nucleus;
							nw.body.setActive(true);
						}
						if(mon.animated!=null){
							mon.animated.pushAnimation("stand",false,true);
						}
						if(helper==21){gg.playSound(NeSoundType.MonsterOn, mon.getName());}
						
					return true;	
					}
							
				}else{
					// Falling out of range while on screen resets the counter and puts the monster
					// back to sleep, with its body and wheel deactivated.
					helper = 0;
					if(mon.animated!=null){
						gg.playSound(NeSoundType.MonsterOff, mon.getName());
						mon.animated.pushAnimation("off",false,false);
						mon.nucleus.body.setActive(false);
						if(actor.nucleus instanceof NeNucleusWheeled){
							NeNucleusWheeled nw = (NeNucleusWheeled)actor.nucleus;
							if(nw.wheel!=null)nw.wheel.setActive(false);
						}
					}					
				}

			}
		}
		return false;
	}
		/**
		 * For monsters this returns true even when dead, in which case nothing moves; other actors
		 * get false.
		 */
		public boolean chase(NePlatformerGame gg, float speedx, float speedy){
		if(actor instanceof NeMonster ){
			NeMonster mon = (NeMonster)actor;

			if(!mon.isDead()){
				NeCharacter ch ;
				ch = (NeCharacter)gg.elements.characters.get(0);
				// oldpos[1] is a past position of the character, so the chaser steers toward a
				// lagging point rather than the current one.
				float dirx= ch.idata.oldpos[1].x - mon.getCenterX();
				float diry= ch.idata.oldpos[1].y - mon.getCenterY();
				// Once the level has finished with success, the chaser heads straight up and
				// pushes "die".
				if(gg.state.status == MsiStatus.FinishedSuccess){
					diry= 100;
					dirx =0;
					mon.animated.pushAnimation("die", false, true);
				}else{
					// If the monster is within 0.1 of that point on both axes, it uses oldpos[2]
					// instead so it does not stall.
					if(dirx<0.1f && dirx>-0.1f && diry<0.1f && diry>-0.1f ){
						dirx= ch.idata.oldpos[2].x - mon.getCenterX();
						diry= ch.idata.oldpos[2].y - mon.getCenterY();
					}
				}
				// Velocity is proportional to the offset: an offset of (200, -40) with both
				// factors at 1 gives (5, -1).
				actor.nucleus.body.setLinearVelocity(speedx*dirx*0.025f,speedy*diry*0.025f);
				
				}				
			return true;
			}
		return false;
	}
	
	public boolean dash(NePlatformerGame gg, boolean onSight){
		if(actor instanceof NeMonster ){
		
			// Returns true, meaning update's walk is skipped, after level success, for dead
			// monsters, and while dashing.
			if(gg.state.status == MsiStatus.FinishedSuccess){
				return true;
			}
			NeMonster mon = (NeMonster)actor;
			if(mon.isDead())return true;
			// if attack and on sight then dash
			// if enemy is on sight turn to him			
			// if dist to char. is small attack
			
			if(gg.elements.smartcamera.onScreen(actor)){
				
				// With onSight, the character must be under 4 widths away and within 100 units
				// vertically; without it, every on-screen frame counts.
				if(!onSight || (actor.dstc(gg.elements.characters.get(0))<actor.getWidth()*4
						&& Math.abs(actor.getCenterY()-gg.elements.characters.get(0).getCenterY())<100)){
					
					// The seen statistic rises on every in-range frame, not once per sighting.
					if(onSight) gg.elements.stats.seen++;
					flipToCharacter(gg);
					helper++;
					// The first 20 in-range frames return false, so WalkAndDash keeps walking
					// while the monster turns.
					if(!onSight || helper>20){
						if(actor.nucleus instanceof NeNucleusWheeled){
							NeNucleusWheeled nw = (NeNucleusWheeled)actor.nucleus;
							if(nw.wheel!=null){
										// The wheel spin sign follows the skeleton flip that
										// flipToCharacter just set, and uses the speedx field read
										// in init. The "attack" animation and sound are repeated
										// on each dash frame.
										if(mon.animated.skeleton.getFlipX()){
											nw.wheel.setAngularVelocity(speedx*1*3.14f);
										}else{
											nw.wheel.setAngularVelocity(-1*speedx*3.14f);
										}
										if(mon.animated!=null){
											mon.animated.pushAnimation("attack",false,true);
										}
										gg.playSound(NeSoundType.MonsterAttack, mon.getName());

									return true;											
								}
							else return true;		
						}							
					}
							
				}else{
					helper = 0;
					if(mon.animated!=null){
						mon.animated.pushAnimation("stand",false,true);
						if(actor.nucleus instanceof NeNucleusWheeled){
							NeNucleusWheeled nw = (NeNucleusWheeled)actor.nucleus;
							// Out of range, the wheel spin halves on every frame, so 6.28 decays
							// to 3.14 and then 1.57.
							if(nw.wheel!=null)nw.wheel.setAngularVelocity(nw.wheel.getAngularVelocity()/2);
						}
					}					
				}

			}
		}
		return false;
	}
	/**
	 * Works the same way as dash, with a tighter trigger (3 widths, 50 units vertically), the
	 * "roll" animation and no sound.
	 */
	public boolean roll(NePlatformerGame gg, boolean onSight){
		if(actor instanceof NeMonster ){
		
			if(gg.state.status == MsiStatus.FinishedSuccess){
				return true;
			}
			NeMonster mon = (NeMonster)actor;
			if(mon.isDead())return true;
			// if attack and on sight then roll
			// if enemy is on sight turn to him			
			// if dist to char. is small attack
			
			if(gg.elements.smartcamera.onScreen(actor)){
				
				if(!onSight || (actor.dstc(gg.elements.characters.get(0))<actor.getWidth()*3
						&& Math.abs(actor.getCenterY()-gg.elements.characters.get(0).getCenterY())<50)){
					
					if(onSight) gg.elements.stats.seen++;
					flipToCharacter(gg);
					helper++;
					if(!onSight || helper>20){
						if(actor.nucleus instanceof NeNucleusWheeled){
							NeNucleusWheeled nw = (NeNucleusWheeled)actor.nucleus;
							if(nw.wheel!=null){
										if(mon.animated.skeleton.getFlipX()){
											nw.wheel.setAngularVelocity(speedx*1*3.14f);
										}else{
											nw.wheel.setAngularVelocity(-1*speedx*3.14f);
										}
										if(mon.animated!=null){
											
											mon.animated.pushAnimation("roll",false,true);
										}

									return true;											
								}
							else return true;		
						}							
					}
							
				}else{
					helper = 0;
					if(mon.animated!=null){
						mon.animated.pushAnimation("stand",false,true);
						if(actor.nucleus instanceof NeNucleusWheeled){
							NeNucleusWheeled nw = (NeNucleusWheeled)actor.nucleus;
							if(nw.wheel!=null)nw.wheel.setAngularVelocity(nw.wheel.getAngularVelocity()/2);
						}
					}					
				}

			}
		}
		return false;
	}
	
	public void jump(NePlatformerGame gg, boolean onSight, float speedx, float speedy){
		if(actor instanceof NeMonster ){
			NeMonster mon = (NeMonster)actor;
			
			if(!mon.isDead()){
				// A finished jump is closed before a new one is considered, so phase 1 can return
				// to 0 on this same call.
				jumpUpdate(gg, onSight);
				if(gg.elements.smartcamera.onScreen(actor)){
					// Because && binds tighter than ||, a false onSight skips the range and phase
					// tests, so every on-screen call jumps. Callers such as SitAndJumpFreq and
					// walkandjump limit how often that happens.
					if(!onSight ||actor.dstc(gg.elements.characters.get(0))<actor.getWidth()*4&&
							Math.abs(actor.getCenterY()-gg.elements.characters.get(0).getCenterY())<300 &&
							mon.variables.getInt("jump:phase", 0)==0 ){

								// With onSight, directionX counts frames in range: frames 71 to 90
								// hold the actor still, and frame 91 jumps. The counter is not
								// reset after a jump, so later jumps wait only for phase 0.
								directionX++;
								if(directionX>90 ||  !onSight){
									if(gg.elements.characters.get(0).getCenterX()<actor.getCenterX()){
										// The impulse points toward the character. With speed 1,
										// speedx 1 and speedy 0.5, a character to the left gives
										// (-20, 10) times MaPhys.multiplier.
										actor.doFirstJump(MaPhys.multiplier*-20*speed*speedx, MaPhys.multiplier*20*speed*speedy);
									}else{
										actor.doFirstJump(MaPhys.multiplier*20*speed*speedx, MaPhys.multiplier*20*speed*speedy);
									}
									if(actor.animated!=null){
										actor.animated.pushAnimation("jump",false, false);
										actor.animated.pushAnimation("stand",true,true);
									}
									gg.playSound(NeSoundType.MonsterJump, mon);
									// Saves attackTop and canBeKilledByJumpingOn for jumpUpdate to
									// restore, swaps in the "jump:top" values for the airborne
									// phase, and sets phase 1 to block further on-sight jumps.
									mon.variables.put("jump:oldattack",  mon.attackTop);
									mon.variables.put("jump:oldcanbe",  mon.canBeKilledByJumpingOn);
									
									mon.attackTop =   mon.variables.getFloat("jump:topattack",  mon.attackTop);
									mon.canBeKilledByJumpingOn =   mon.variables.getBoolean("jump:topcanbe",  mon.canBeKilledByJumpingOn);									
									mon.variables.put("jump:phase",  1);

								}else{
									if(onSight && directionX>70){
										if(actor.nucleus!=null && actor.nucleus.body!=null){
											if(actor.nucleus instanceof NeNucleusWheeled){
												NeNucleusWheeled nw = (NeNucleusWheeled)actor.nucleus;										
												if(nw.wheel!=null)nw.wheel.setAngularVelocity(0);
											}
											actor.nucleus.body.setLinearVelocity(0,0);
										}
									}
									
								}

					}				
				}else{
					// Leaving the screen restarts the on-sight wind-up from 0.
					directionX = 0;
				}
				}
			
		}
	}
	public void update(NePlatformerGame game){
		
	// A dead monster skips both the motion step and the arrow steering.
	if(actor instanceof NeMonster ){
		 if(((NeMonster)actor).isDead())return;
	}		
	
		switch(type){
		
			case Walk:walk(game);
			break;
			case WalkWithPauses:walkwithpauses(game);
			break;
			case WalkAndFall:walkandfall(game);
			break;
			// Outside the camera, this type does nothing at all.
			case WalkAndFallOnScreen:
				if(game.elements.smartcamera.onScreen(actor)){
					walkandfall(game);
				}
			break;
			// The shot is fired before the walk on the same frame.
			case WalkAndShootOnSight:shoot(game, true);walk(game);
			break;
			case WalkAndShoot:shoot(game, false);walk(game);
			break;
			case WalkAround:walkaround(game);
			break;
			case WalkAndDash:
				// The walker keeps walking only while dash reports no dash.
				if(!dash(game, true)){
					walk(game);
				}
			break;			
			case WalkAndRoll:
				if(!roll(game, true)){
					walk(game);
				}
			break;
			// The literals 2 and 1 are the horizontal and vertical jump factors passed to
			// walkandjump.
			case WalkAndJump:walkandjump(game, true, 2, 1);
			break;
			case WalkAndJumpOnScreen:
				if(game.elements.smartcamera.onScreen(actor)){
					walkandjump(game, true, 2,1);
				}
			break;
			// All three run each frame; flipToCharacter runs last, so facing the character
			// overrides any facing set by walking.
			case WalkAndJumpAtCharacter:
				walkandjump(game, true, 2, 1);
				jump(game, true, 1, 0.5f);
				flipToCharacter(game);
				break;
				case FloatLeftOnSight:
					// directionX == 100 marks a launch that has already happened; the launch wakes
					// the body and applies a single leftward force of 10.
					if(directionX==100)break;
					if(game.elements.smartcamera.onScreen(actor)){
						directionX=100;
						actor.nucleus.body.setActive(true);
						actor.nucleus.body.applyForceToCenter(-10,0, true);
					}
				break;
				case FlipToCharacter:
					flipToCharacter(game);
				break;
				
				// Unlike walk, the edge sensors are checked after the contacts here, so the
				// sensors win.
				case Swim:
					if(actor.nucleus==null)break;
					if(actor.nucleus.body==null)break;
					directionOld = directionX;
					if(actor.nucleus instanceof NeNucleusWheeled){
						NeNucleusWheeled nw = (NeNucleusWheeled)actor.nucleus;
						if(nw.rightTouching1>0)directionX = 1;
						if(nw.leftTouching1>0)directionX = -1;
	
						if(nw.rightTouching2<=0)directionX = 1;//sensor
						if(nw.leftTouching2<=0)directionX = -1;
					}
					else if(actor.nucleus.body.getLinearVelocity().x==0){
						directionX = -directionX;
					}
					if(directionOld!=directionX){
						if(actor.animated != null && actor.animated.skeleton!=null){
							if(directionX>0){
								actor.animated.skeleton.setFlipX(true);
							}else{
								actor.animated.skeleton.setFlipX(false);
							}				
						}else{
							if(directionX>0){
								actor.fx = true;
							}else{
								actor.fx = false;
							}				
						}
					}				
					
					// The vertical drift adds up over frames: vy 0.5 with directionY -1 becomes
					// 0.3.
					float sy = actor.nucleus.body.getLinearVelocity().y+0.2f*directionY;
					
					// The phase is compared with a fresh random draw on each frame, so the drift
					// changes at irregular times.
					if(game.frame%30==MaHelper.rand(5, 25)){
						directionY = MaHelper.rand(0, 2)-1; //-1, 0 or 1
					}
				
					// Unlike the walkers, heading 1 gives positive horizontal velocity; speed 1
					// gives 3.14.
					actor.nucleus.body.setLinearVelocity(directionX*1.0f*speed*3.14f,sy);
				break;
				case WalkGhost:
					flyleftright(game);
					// It bobs up and down at speedy while it floats along.
					if(actor.nucleus!=null && actor.nucleus.body!=null)
						actor.nucleus.body.setLinearVelocity(actor.nucleus.body.getLinearVelocity().x, speedy*MathUtils.sin(game.frame/20f));
				break;
				// The shooting ghost fires first, then shares the circle flight below.
				case FlyAroundWiderGhostShoot:
					shoot(game, false);
					// falls through: it flies like the other ghost
				case FlyAroundWiderGhost:
				case FlyAround:
					// updateNucleus moves the static body along with the circle action. The facing
					// flips while the actor is below the Y stored by init.
					actor.updateNucleus();
					if(actor.animated != null && actor.animated.skeleton!=null){
						if(actor.getY()<directionOld){
							actor.animated.skeleton.setFlipX(true);
						}else{
							actor.animated.skeleton.setFlipX(false);
						}				
					}else{
						if(actor.getY()<directionOld){
							actor.fx = true;
						}else{
							actor.fx = false;
						}				
					}					
				break;
				case FlyAndAttack:
					// Returning here, and at the other returns in this case, skips the arrow step,
					// which init has already disabled for this type.
					if(actor.nucleus==null)return;
					if(actor.nucleus.body==null)return;					
					
					if(actor.animated != null && actor.animated.skeleton!=null){
						if(game.elements.characters.get(0).getCenterX()<actor.getCenterX()){
							actor.animated.skeleton.setFlipX(true);
						}else{
							actor.animated.skeleton.setFlipX(false);
						}				
					}
					// After level success, only the facing keeps updating.
					if(game.state.status == MsiStatus.FinishedSuccess){
						return;
					}
					if( game.elements.smartcamera.onScreen(actor)){
						// The on-screen flag lives in this motion's own variables, not in the
						// actor's.
						if(variables.getBoolean("onscreen", false)==false){
							variables.put("onscreen", true);
						}

						// A nearly still flier (speed under 0.05) gets a random push and skips
						// steering for that frame.
						if(actor.nucleus.body.getLinearVelocity().len()<0.05f){
							actor.nucleus.body.applyForceToCenter((MaHelper.rand(0,2)-1)*speed*300/MaPhys.multiplier,
									(MaHelper.rand(0,2)-1)*speed*300/MaPhys.multiplier, true);
							break;
						}
						// Each axis has a dead zone of speed × 5, which is 10 units at speed 2.
						// Vertical steering force is three times the horizontal.
						if(game.elements.characters.get(0).getCenterY()>actor.getCenterY()+speed*5){
							actor.nucleus.body.applyForceToCenter(0,speed*300/MaPhys.multiplier, true);
						}else if(game.elements.characters.get(0).getCenterY()<actor.getCenterY()-speed*5){
							actor.nucleus.body.applyForceToCenter(0,-speed*300/MaPhys.multiplier, true);
						}					
						if(game.elements.characters.get(0).getCenterX()>actor.getCenterX()+speed*5){
							actor.nucleus.body.applyForceToCenter(speed*100/MaPhys.multiplier,0, true);
							break;
						}else if(game.elements.characters.get(0).getCenterX()<actor.getCenterX()-speed*5){
							actor.nucleus.body.applyForceToCenter(-speed*100/MaPhys.multiplier,0, true);
						}					

					}else{
						if(variables.getBoolean("onscreen", true)==true){
							variables.put("onscreen", false);
						}
						
					}
					
				break;		
				case FlyLeftRight:
					flyleftright(game);
				break;			
				case FlyUpDown:
					flyupdown(game);
				break;		
			// Both cases jump on sight; SitAndJumpUp passes 0 as the horizontal factor, so its
			// jump is vertical.
			case SitAndJump:
					jump(game, true, 1,1);
			break;
			case SitAndJumpUp:
				jump(game, true, 0,1);
				break;				
			case SitAndJumpFreq:
				flipToCharacter(game);
				// The jump is gated by frame phase with onSight off. On other frames, jumpUpdate
				// still closes a finished jump.
				if(game.frame%frequency == delay){
					jump(game, false,speedx, speedy);
				}else{
					jumpUpdate(game, false);
				}
				break;			
			case SitAndDash:
				flipToCharacter(game);
				dash(game, true);
				break;				
			case SitAndShootOnSight:
				flipToCharacter(game);
				shoot(game, true);
			break;
			case SitAndShoot:
				flipToCharacter(game);
				shoot(game, false);
			break;
			// Each frame pushes an angular impulse in the direction the body already spins, so the
			// swing keeps its momentum; zero spin gets a negative push.
			case Swing:
				if(actor.nucleus!=null && actor.nucleus.body!=null){
					if(actor.nucleus instanceof NeNucleusWheeled){
						NeNucleusWheeled nw = (NeNucleusWheeled)actor.nucleus;
						if(nw.body.getAngularVelocity()>0){
							nw.body.applyAngularImpulse(speed*1*10/MaPhys.multiplier,	true);
						}else{
							nw.body.applyAngularImpulse(-1*speed*10/MaPhys.multiplier,	true);
						}
						// The whoosh sound is requested on every frame for a wheeled body.
						game.playSound(NeSoundType.Whoosh, actor);
					}
				}
			break;
			// Acts only while the level scrolls, and only sets speedMultiplier, which the arrow
			// step applies.
			case FlyAway:
				if(game.elements.scrollingSpeedX!=0){
					
					// The closer the character gets, the faster the actor flies. With the actor at
					// x 1000 and the character at 650, the first test fails (650 ≤ 800) and the
					// second passes, giving 6.
					if(game.elements.characters.get(0).getCenterX()>actor.getCenterX()-200){
						speedMultiplier = 8;
					}else if(game.elements.characters.get(0).getCenterX()>actor.getCenterX()-400){
						speedMultiplier = 6;
					}else if(game.elements.characters.get(0).getCenterX()>actor.getCenterX()-600){
						speedMultiplier = 4;
					}else if(game.elements.characters.get(0).getCenterX()>actor.getCenterX()-800){
						speedMultiplier = 3.5f;
					}else if(game.elements.characters.get(0).getCenterX()>actor.getCenterX()-1000){
						speedMultiplier = 2f;
					}else
					{
						speedMultiplier = 5;
					}
					// The level scrolls only while the character is within 1100 units behind the
					// actor.
					if(game.elements.characters.get(0).getCenterX()>actor.getCenterX()-1100){
						game.elements.scroll();
					}
				}else if(game.elements.scrollingSpeedY!=0){
					
					if(game.elements.characters.get(0).getCenterY()>actor.getCenterY()-200){
						speedMultiplier = 8;
					}else if(game.elements.characters.get(0).getCenterY()>actor.getCenterY()-400){
						speedMultiplier = 6;
					}else if(game.elements.characters.get(0).getCenterY()>actor.getCenterY()-600){
						speedMultiplier = 4;
					}else if(game.elements.characters.get(0).getCenterY()>actor.getCenterY()-800){
						speedMultiplier = 3.5f;
					}else if(game.elements.characters.get(0).getCenterY()>actor.getCenterY()-1000){
						speedMultiplier = 2f;
					}else
					{
						speedMultiplier = 5;
					}
					// Vertical scrolling halves the chosen value, so 6 becomes 3.
					speedMultiplier*=0.5f;
					if(game.elements.characters.get(0).getCenterY()>actor.getCenterY()-1100){
						game.elements.scroll();
					}

				}
				break;
				
			case FlyChase:
				flipToCharacter(game);
				chase(game, speedx, speedy);
				break;
				
			case OffUntilClose:
				offuntilclose(game);
				break;
		}
		// Arrow steering runs after the switch and can overwrite the velocity set above.
		if(followsArrows && arrowType!=null)
			 if((!onlyWhenInEyeSight || game.elements.smartcamera.centerarea.contains(eyeSightPoint.x,eyeSightPoint.y))){
				 	onlyWhenInEyeSight = false;
					if(actor.nucleus==null)return;
					if(actor.nucleus.body==null)return;					
				 
				 	// The counter rises before the zero-direction check, so it also counts frames
				 	// spent only damping.
				 	arrowCount++;
					// Velocity loses 10% on every frame: 5 becomes 4.5, then 4.05.
					if(arrowType==NeElementType.ArrowStopStop){
						actor.nucleus.body.setLinearVelocity(actor.nucleus.body.getLinearVelocity().x*0.9f,actor.nucleus.body.getLinearVelocity().y*0.9f);
					}					
					if(dirArrows.x == 0 && dirArrows.y == 0){
						return;
					}else{
						// Only the angle of dirArrows is used; the speed is speed ×
						// speedMultiplier. A direction of (0, -3) at speed 2 gives a velocity of
						// (0, -2).
						if(arrowType==NeElementType.Arrow || arrowType==NeElementType.ArrowDouble){
							 helperVector.x = 0;
							 helperVector.y = speed*speedMultiplier;
							 helperVector.setAngle(dirArrows.angle());
							 
							 actor.nucleus.body.setLinearVelocity(helperVector.x,helperVector.y);
							 if(actor.animated != null && actor.animated.skeleton!=null){
									if(dirArrows.x<0){
										actor.animated.skeleton.setFlipX(true);
									}else{
										actor.animated.skeleton.setFlipX(false);
									}				
								}
						}else if(arrowType==NeElementType.ArrowStop || arrowType==NeElementType.ArrowDoubleStop){
							 helperVector.x = 0;
							 helperVector.y = speed*speedMultiplier;
							 helperVector.setAngle(dirArrows.angle());
							 // The actor holds still until arrowCount exceeds 120/speed, which
							 // means frame 61 at speed 2.
							 if(arrowCount>120f/speed)
							 actor.nucleus.body.setLinearVelocity(helperVector.x,helperVector.y);
							 else actor.nucleus.body.setLinearVelocity(0,0);
							 
							 if(actor.animated != null && actor.animated.skeleton!=null){
									if(dirArrows.x<0){
										actor.animated.skeleton.setFlipX(true);
									}else{
										actor.animated.skeleton.setFlipX(false);
									}				
								}							 
							 
						}else if(arrowType==NeElementType.ArrowCurve){
							 // Horizontal velocity bends off quadratically: after 200 frames with
							 // direction (1, 0) and both scales at 1, vx = 1 - 40000/4000 = -9.
							 actor.nucleus.body.setLinearVelocity(dirArrows.x*speed*speedMultiplier-(arrowCount*arrowCount)/4000f*speed*speedMultiplier,
									 dirArrows.y*speed*speedMultiplier);	
							 
							 if(actor.animated != null && actor.animated.skeleton!=null){
									if(dirArrows.x<0){
										actor.animated.skeleton.setFlipX(true);
									}else{
										actor.animated.skeleton.setFlipX(false);
									}				
								}
						}else if(arrowType==NeElementType.ArrowRound){				
							 // On its first frame, ArrowRound switches the body to kinematic
							 // following and starts a circle around dirArrows. The radius is the
							 // actor's current distance from that point, and the turn direction
							 // comes from the sign of dirAngle.
							 if(arrowCount==1 && actor.nucleus!=null){
								 int direction1 = 1;
								 if(dirAngle<0){
									 direction1 = -1;
								 }
									if(actor.nucleus!=null){
										actor.nucleus.setKinematic();
										
										actor.nucleus.followActor = 20*speed;
										if(actor.nucleus instanceof NeNucleusWheeled){
											NeNucleusWheeled nw = (NeNucleusWheeled)actor.nucleus;
											if(nw.wheel!=null){
												nw.wheel.setActive(false);
											}
										}
									}																				
								 actor.followPhysics = false;
								 // The duration argument is 250/(speed × speedMultiplier), and
								 // directionOld stores the start Y that later frames compare
								 // against for facing.
								 actor.addAction(Actions.forever(ActionMoveCircular.actionCircle(dirArrows.x, dirArrows.y, dirArrows.dst(actor.getCenterX(), actor.getCenterY()),direction1, false, 250f / (speed*speedMultiplier))));
								 directionOld =(int) actor.getY();
							 }

							 // On every frame, the kinematic body is moved to where the circle
							 // action has put the actor.
							 actor.updateNucleus();
							 
								if(actor.animated != null && actor.animated.skeleton!=null){
									if(actor.getY()<directionOld){
										actor.animated.skeleton.setFlipX(true);
									}else{
										actor.animated.skeleton.setFlipX(false);
									}				
								}else{
									if(actor.getY()<directionOld){
										actor.fx = true;
									}else{
										actor.fx = false;
									}				
								}								 
							 
						}
					
				}
			}
	}

}
