/*
 * Monster actor whose damage, death and red hit flash run on three counters: health, blinking
 * (frames of immunity) and blinkred (frames of red tint, -1 until the first hit). attacked and die
 * change these counters, and act counts them down each frame and restores the saved color. act
 * also steers the body's angle and keeps any attached image beside the monster while it is alive.
 * Death is recorded by health at -1000 or lower, which is what isDead checks.
 */
package ixbevik.newton;

import com.badlogic.gdx.math.MathUtils;

import ixbevik.lib.MaImage;
import ixbevik.lib.MaPhys;
import ixbevik.lib.simple.Msi;

public class NeMonster extends NeActorPlus{
		
	public float health;
	boolean canBeKilledByJumpingOn;
	public float attackLegs, attackTop, attack;
	public NeParticle particle;
	/**
	 * -1 means no tint has happened yet, so the next hit saves the real color first.
	 */
	public int blinkred = -1;
	public boolean lightBubble = true;
	MaImage additional;
	int attackDelayed;
	int attackFrames;
	public String defaultAnimation;	
	public int blinking;
	int blinkingTime = 5;
	/** Whether the last hit that took was a stomp on the head. */
	public boolean attackedOnHead;
	
	public boolean attacked(float importance) {
		// While blinking is above 0, attacks do nothing; a hit gives blinkingTime (5 by default) act
		// calls without damage.
		if (blinking > 0) return false;
		
		health -= importance;
		// Health reaching exactly 0 does not kill; only a value below 0 does.
		if (health < 0) die();
		if (blinkred < 0) saveColor();
		blinking = Math.max(blinking, blinkingTime);
		blinkred = 5;
		return true;
	}

	public void saveColor() {
		variables.put("r", getColor().r);
		variables.put("g", getColor().g);
		variables.put("b", getColor().b);
	}

	public void die() {
		if (animated!=null)
			animated.pushAnimation("die",false, true, 1);
		// Example: a dead monster at -1000 takes a hit of 5 once its 35 immunity frames pass and
		// falls to -1005. This call then sets the lower value below and queues no second
		// monsterDead. Later calls return here after restarting the die animation.
		if (health == -2.1474836E9f) return;
		if (health < -1000) {
			health = -2.1474836E9f;
			
			if (blinkred < 0) {
				saveColor();
			}
			blinkred = 5;
		} else {
			health = -1000;
			blinking = 35;
			if (blinkred < 0) {
				saveColor();
			}
			blinkred = 5;
			if (properties.contains(NeProperty.HasSomethingAttached)) {
				MaImage attachable = (MaImage)variables.get("attached");
				attachable.clearActions();
				NeCommonAnimations.playAnimation(variables.getCommonAnimation("attached:endanim", NeCommonAnimations.Explode), attachable);
				Msi.addToDo("h:removeAttachable", attachable);
			}
			
			Msi.addToDo("h:monsterDead", this);
		}
	}
	
	@Override
	public void act(float delta){
		super.act(delta);
		if (blinking > 0) blinking--;
		if (blinkred > 0) {
			blinkred--;
			// The color comes back only if immunity has ended by blinkred's last frame; after a
			// death, blinking (35) outlasts blinkred (5), so the red stays.
			if (blinking == 0) {
				getColor().r = variables.getFloat("r", 1f);
				getColor().g = variables.getFloat("g", 1f);
				getColor().b = variables.getFloat("b", 1f);
			}
			else {
				getColor().r = 1;
				getColor().g = 0;
				getColor().b = 0;
			}
		}
		
		if (nucleus != null && nucleus.body != null) {
			if (properties.contains(NeProperty.ReturnsToAngle0)){
				// Applies a fixed-speed correction toward angle 0; ReturnsToAngle0 takes priority
				// when both properties are set.
				if (nucleus.body.getAngle() > 0) nucleus.body.setAngularVelocity(-500 / MaPhys.multiplier);
				else if (nucleus.body.getAngle() < 0) nucleus.body.setAngularVelocity(500 / MaPhys.multiplier);
			}
			else if (properties.contains(NeProperty.ReturnsToAngle90) ){
				if (nucleus.body.getAngle() > MathUtils.HALF_PI) nucleus.body.setAngularVelocity(-500 / MaPhys.multiplier);
				else if (nucleus.body.getAngle() < MathUtils.HALF_PI) nucleus.body.setAngularVelocity(500 / MaPhys.multiplier);
			}
		}
		
		if (properties.contains(NeProperty.HasSomethingAttached) && health > -1000) {
			MaImage attachable = (MaImage)variables.get("attached");
			attachable.setX( getX() + variables.getFloat("attached:shiftx", 0) );
			attachable.setY( getY() + variables.getFloat("attached:shifty", 0) );
		}
	}

	// queues the default animation
	public void queueDefaultAnimation() {
		animated.pushAnimation(defaultAnimation, true, true);
	}
	
	// plays the attack animation, then returns to the default one
	public void animateAttack() {
		if (animated != null) {
			animated.pushAnimation("attack", false, false);
			queueDefaultAnimation();
		}
	}
	
	public boolean isDead() {
		return health <= -1000;
	}
	
	@Override
	public void update(NePlatformerGame game) {
		if (particle != null) particle.update(game, this);
	}

}
