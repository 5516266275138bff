/*
 * Holds one actor's movement tuning and its per-frame counters, and update advances them once per
 * game frame. Each update applies periodic quicksand and water damage to characters and records a
 * sparse trail of past centers. It then advances the ground, jump and force counters and clamps
 * the body's velocity on each axis. isTouchingEarth is cleared at the end of every update, so
 * contact handling must set it again before the next update for the actor to count as grounded.
 * clear resets the jump-related counters.
 */
package ixbevik.newton;

import com.badlogic.gdx.math.Vector2;

import ixbevik.lib.simple.Msi;

// data used by game loop to relate to objects

public class NeInteractData {

	public NeActorState state; // walking, etc.
	public float
	walkSpeed , 
	riseWalkSpeed,
	limitSpeed,
	limitSpeedWhenTouching,
	limitSpeedWhenFloating,
	normalDamping, 
	dropWalkSpeed, 
	heavydropWalkSpeed, 
	jumps, 
	jumpImpulse1, 
	jumpImpulse2,
	jumpImpulseSmall,
	flyJumpImpulse,
	bubbledSpeed,
	quickSandJumpImpulse, 
	swimWalkSpeed,
	wallJumpImpulseX, 
	wallJumpImpulseY,
	quickSandDamping,
	quickSandGravity,
	quickSandAttackForce,
	swimJumpImpulse,
	flyGravity,
	swimGravity,
	jumpsCount;
	public int walkFrame = 0;
	public int allowedAirtimeTillJump = 5;
	public String shotName;
	public boolean jumpIsHeld, shoots, hits, bubbled, wallBounce;
	public int shotLife, blinking = 0, inWater = 0, inQuickSand = 0, inFlight = 0;
	/** Frames left in which touching a monster kills it. */
	public int attacking = 0;
	public float shotSpeed;
	public float health = 100;
	
	boolean isTouchingEarth;
	public int quickSandFrames, quickSandFramesCurrent, waterFrames, waterFramesCurrent;
	public int balanceFrames = 0;
	public float flySpeed, glideImpulse;
	public NeInteractFlyType flyType;
	static final int jumpPreFrames = 18, maxForceFrames = 35;
	public int lastJump, accumulated, accumulateLimit;
	int lastJumpDirection = 0, jumpHit;
	int forcedMovement, forcedContinuity;
	public int touchedEarth;
	public int maxLives;
	public int lives;
	/**
	 * Ten trail slots, all filled with the current center on the first update.
	 */
	Vector2 []oldpos =new Vector2[10];
	public float waterAttackForce, waterDamping;
	int sound = 0;
	boolean wasSound = false;
	
	public void clear(){
		accumulated = 0;
		jumps =0;
		// -100 marks a long time off the ground; touchedEarth counts up from 0 while grounded and
		// down from -1 while airborne.
		touchedEarth = -100;
		isTouchingEarth = false;
		lastJump = 100;
		forcedMovement = maxForceFrames;
		forcedContinuity = maxForceFrames;
	}

	public void update(NeActor parent){
		// sound survives an update only if wasSound was set since the previous one.
		if (!wasSound) sound = 0;
		wasSound = false;

		// periodic damage while staying in quicksand or water
		if (inQuickSand > 0) {
			quickSandFramesCurrent++;
			// With quickSandFrames = 30, damage comes on the 31st consecutive update in quicksand,
			// and the counter restarts at 0 on leaving; only NeCharacter parents take the damage.
			if (quickSandFramesCurrent > quickSandFrames) {
				quickSandFramesCurrent = 0;
				if (parent instanceof NeCharacter){
					NeCharacter ch=((NeCharacter)parent);
					ch.attacked(quickSandAttackForce);
					Msi.addToDo("character:hurt",parent);
					Msi.addToDo("character:updateLives",parent);
				}
			}
		} else quickSandFramesCurrent = 0;
		if (inWater > 0) {
			waterFramesCurrent++;
			if (waterFramesCurrent > waterFrames) {
				waterFramesCurrent = 0;

				if (parent instanceof NeCharacter){
					NeCharacter ch=((NeCharacter)parent);
					ch.attacked(waterAttackForce);
					Msi.addToDo("character:hurt",parent);
					Msi.addToDo("character:updateLives",parent);
				}
			}
		} else waterFramesCurrent = 0;
		
		// trail of previous center positions
		if (oldpos[0] == null) {
			for (int i = 0; i < oldpos.length; i++) {
				oldpos[i] = new Vector2(parent.getCenterX(), parent.getCenterY());
			}
			
		} else {
			// Sampled when Msi.currentFrame % 21 == 1, so oldpos[9] lags about 189 frames behind
			// oldpos[0].
			if (Msi.currentFrame%(21) == 1) {
				for (int i = oldpos.length-2; i >= 0; i--) {
					oldpos[i+1].set(oldpos[i]);
				}
				oldpos[0].set(parent.getCenterX(), parent.getCenterY());
			}
		}
				
		// some data for jumping types
		if (isTouchingEarth) {
			if (touchedEarth < 0) touchedEarth = 0;
			else
				touchedEarth++;
		} else if (touchedEarth > 0) {
			touchedEarth = -1;
		}
		else touchedEarth--;
		if(jumpHit>=0) {
			jumpHit++;
		}
			
		// A jumps value of 1000 is reset to 0 only once the actor is grounded and more than 5
		// updates have passed since the last jump.
		if (touchedEarth >= 0 && jumps == 1000 ) {
			if (lastJump > 5)
			jumps = 0;
		}
		
		if (lastJump < 100) lastJump++;
		if (attacking > 0) attacking--;
		if (forcedMovement < maxForceFrames) forcedMovement++;
		if (forcedContinuity < maxForceFrames) forcedContinuity++;

		// LIMIT SPEED
		// -- wheeled uses the touching limit while one of its sides touches something
		if (parent.nucleus != null && parent.nucleus.body != null) {
			// Each axis is clamped separately to [-limit, limit], so a diagonal speed can reach
			// about 1.41 times the limit.
			float limitSpeed = this.limitSpeed;
			
			if (parent.nucleus instanceof NeNucleusWheeled
				&& ( ((NeNucleusWheeled)parent.nucleus).leftTouching || ((NeNucleusWheeled)parent.nucleus).rightTouching ))
				limitSpeed = limitSpeedWhenTouching;
			
			// Y
			if (parent.nucleus.body.getLinearVelocity().y > limitSpeed) {
				parent.nucleus.body.setLinearVelocity(parent.nucleus.body.getLinearVelocity().x, limitSpeed);
	        }
	        else if (parent.nucleus.body.getLinearVelocity().y < -limitSpeed) {
	        	parent.nucleus.body.setLinearVelocity(parent.nucleus.body.getLinearVelocity().x, -limitSpeed);
	        }
			
			// X
	        if (parent.nucleus.body.getLinearVelocity().x > limitSpeed) {
	        	parent.nucleus.body.setLinearVelocity(+limitSpeed, parent.nucleus.body.getLinearVelocity().y);
	        }
	        else if (parent.nucleus.body.getLinearVelocity().x < -limitSpeed) {
	        	parent.nucleus.body.setLinearVelocity(-limitSpeed, parent.nucleus.body.getLinearVelocity().y);
	        }
		}
		isTouchingEarth = false;
	}
}
