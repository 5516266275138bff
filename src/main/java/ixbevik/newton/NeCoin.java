/*
 * Coin actor with a static circular physics body. create builds the body and records the starting
 * type and region as the "normal" ones. animate queues looping scale and rotate actions chosen by
 * type. update starts a drop-in entrance for Flying and Timed coins once they are inside the
 * camera area, and counts down a temporary type swap. delete plays the collect animation and nulls
 * the nucleus, so getValue then returns 0. create must run before swapType, or normal captures the
 * swapped type.
 */
package ixbevik.newton;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import ixbevik.lib.MaImage;
import ixbevik.lib.MaPhys;

public class NeCoin extends NeActor {
	NeCoinType cointype;
	TextureRegion normalregion;
	
	public MaImage rotator;
	
	/**
	 * Read only by restorePosition, which does nothing while this is null.
	 */
	Vector2 originalPosition;
	/**
	 * Type and region captured in create that update restores when the timetonormal countdown
	 * reaches zero.
	 */
	NeCoinType normal;
	/**
	 * Remaining update calls before reverting to normal; -1 means no countdown, since update only
	 * decrements positive values and reverts only at exactly 0.
	 */
	int timetonormal=-1;
		
	/**
	 * True until update or restorePosition starts an entrance animation; while true, animate
	 * clears existing actions before adding its loop.
	 */
	boolean firstseen = true;
	/**
	 * Counter shared by every coin instance, bumped once per update entrance and twice per
	 * restorePosition.
	 */
	static int sequence = 0;
	
	public void create(NeWorld world) {
		// Radius is 1.1 times half the width, centred that far in from the corner; width 40 gives
		// radius 22 centred at (x+22, y+22).
		nucleus = world.createCircleNucleus(getX() + getWidth() * 1.1f / 2, getY() + getWidth() * 1.1f / 2, getWidth() * 1.1f / 2);
		nucleus.body.setType(BodyDef.BodyType.StaticBody);
		nucleus.body.setUserData(new NeElementData(NeElementType.Coin, 0, this));
		MaPhys phys = world.phys;
		MaPhys.setFrictionAndRestitution(nucleus.body, 10, 0.5f);
		nucleus.body.setAngularDamping(1);
		
		// Snapshot taken before any swapType so update can revert to it.
		normal = cointype;
		normalregion = region;
	}

	/**
	 * Timed coins get no loop, Double spins with a pulsing rotator, and every other type gets the
	 * same wobble: three squash-and-sway rounds, then a flatten to zero height and back.
	 */
	public void animate() {
		
		if(firstseen){
			clearActions();
			rotator.clearActions();
		}
		
		// Each sway round of rotateBy steps sums to zero (20-40+20, twice), so the coin ends every
		// cycle upright.
		if(cointype==NeCoinType.Normal)	{			
			addAction(Actions.forever(Actions.sequence(
					Actions.scaleTo(1.1f,  0.8f,  10),
					Actions.scaleTo(0.8f,  1.1f,  10),
					Actions.scaleTo(1.1f,  1.1f,  10),
					Actions.rotateBy(20, 8),
					Actions.rotateBy(-40, 8),
					Actions.rotateBy(20, 8),
					Actions.rotateBy(20, 8),
					Actions.rotateBy(-40, 8),
					Actions.rotateBy(20, 8),
					
					Actions.scaleTo(1.1f,  0.8f,  10),
					Actions.scaleTo(0.8f,  1.1f,  10),
					Actions.scaleTo(1.1f,  1.1f,  10),
					Actions.rotateBy(20, 8),
					Actions.rotateBy(-40, 8),
					Actions.rotateBy(20, 8),
					Actions.rotateBy(20, 8),
					Actions.rotateBy(-40, 8),
					Actions.rotateBy(20, 8),
					
					Actions.scaleTo(1.1f,  0.8f,  10),
					Actions.scaleTo(0.8f,  1.1f,  10),
					Actions.scaleTo(1.1f,  1.1f,  10),
					Actions.rotateBy(20, 8),
					Actions.rotateBy(-40, 8),
					Actions.rotateBy(20, 8),
					Actions.rotateBy(20, 8),
					Actions.rotateBy(-40, 8),
					Actions.rotateBy(20, 8),

					Actions.scaleTo(1f,  0f,  15),
					Actions.scaleTo(1f,  1f,  15)
					)));
		} else if(cointype==NeCoinType.Flying) {
			addAction(Actions.forever(Actions.sequence(
					Actions.scaleTo(1.1f,  0.8f,  10),
					Actions.scaleTo(0.8f,  1.1f,  10),
					Actions.scaleTo(1.1f,  1.1f,  10),
					Actions.rotateBy(20, 8),
					Actions.rotateBy(-40, 8),
					Actions.rotateBy(20, 8),
					Actions.rotateBy(20, 8),
					Actions.rotateBy(-40, 8),
					Actions.rotateBy(20, 8),
					
					Actions.scaleTo(1.1f,  0.8f,  10),
					Actions.scaleTo(0.8f,  1.1f,  10),
					Actions.scaleTo(1.1f,  1.1f,  10),
					Actions.rotateBy(20, 8),
					Actions.rotateBy(-40, 8),
					Actions.rotateBy(20, 8),
					Actions.rotateBy(20, 8),
					Actions.rotateBy(-40, 8),
					Actions.rotateBy(20, 8),
					
					Actions.scaleTo(1.1f,  0.8f,  10),
					Actions.scaleTo(0.8f,  1.1f,  10),
					Actions.scaleTo(1.1f,  1.1f,  10),
					Actions.rotateBy(20, 8),
					Actions.rotateBy(-40, 8),
					Actions.rotateBy(20, 8),
					Actions.rotateBy(20, 8),
					Actions.rotateBy(-40, 8),
					Actions.rotateBy(20, 8),

					Actions.scaleTo(1f,  0f,  15),
					Actions.scaleTo(1f,  1f,  15)
					)));
		} else if(cointype==NeCoinType.Timed) {
			// timed coins are not animated
		} else if(cointype==NeCoinType.Double) {
			addAction(Actions.forever(Actions.sequence(
					Actions.scaleTo(0.6f,  0.6f,  10),
					Actions.scaleTo(1f,  0.9f,  10),
					Actions.scaleTo(1.1f,  1.1f,  10),
					Actions.rotateBy(360, 50),
					Actions.rotateBy(360, 50),
					Actions.scaleTo(1f,  0f,  15),
					Actions.scaleTo(1f,  1f,  15)
					)));
			
			// The rotator only pulses in scale and never rotates, unlike the coin's two 360-degree
			// spins.
			rotator.addAction(Actions.forever(Actions.sequence(
					Actions.scaleTo(0.6f,  0.6f,  10),
					Actions.scaleTo(1f,  0.9f,  10),
					Actions.scaleTo(1.1f,  1.1f,  10),
					Actions.scaleTo(1f,  1f,  15),
					Actions.scaleTo(1f,  1f,  15)
					)));
		} else {
			// The forever loop is wrapped in a one-element sequence, which plays the same as the
			// Normal branch.
			addAction(Actions.sequence(Actions.forever(Actions.sequence(
					Actions.scaleTo(1.1f,  0.8f,  10),
					Actions.scaleTo(0.8f,  1.1f,  10),
					Actions.scaleTo(1.1f,  1.1f,  10),
					Actions.rotateBy(20, 8),
					Actions.rotateBy(-40, 8),
					Actions.rotateBy(20, 8),
					Actions.rotateBy(20, 8),
					Actions.rotateBy(-40, 8),
					Actions.rotateBy(20, 8),
					
					Actions.scaleTo(1.1f,  0.8f,  10),
					Actions.scaleTo(0.8f,  1.1f,  10),
					Actions.scaleTo(1.1f,  1.1f,  10),
					Actions.rotateBy(20, 8),
					Actions.rotateBy(-40, 8),
					Actions.rotateBy(20, 8),
					Actions.rotateBy(20, 8),
					Actions.rotateBy(-40, 8),
					Actions.rotateBy(20, 8),
					
					Actions.scaleTo(1.1f,  0.8f,  10),
					Actions.scaleTo(0.8f,  1.1f,  10),
					Actions.scaleTo(1.1f,  1.1f,  10),
					Actions.rotateBy(20, 8),
					Actions.rotateBy(-40, 8),
					Actions.rotateBy(20, 8),
					Actions.rotateBy(20, 8),
					Actions.rotateBy(-40, 8),
					Actions.rotateBy(20, 8),

					Actions.scaleTo(1f,  0f,  15),
					Actions.scaleTo(1f,  1f,  15)
					))));
		}
		
	}
	

	/**
	 * The nucleus null check makes a second call do nothing; nulling it also drops getValue to 0.
	 */
	public void delete() {
		if(nucleus!=null) {			
			this.clearActions();
			rotator.clearActions();
			NeCommonAnimations.collect(this);
			nucleus = null;
		}
	}

	/**
	 * Normal, Flying and Timed are worth 1, Tenner 10, and Double, Doubler, King, Queen and
	 * Rotator 2.
	 */
	public int getValue() {
		if(nucleus==null) return 0;
		if(cointype==NeCoinType.Normal || cointype==NeCoinType.Flying || cointype==NeCoinType.Timed) {
			return 1;
		} else if(cointype==NeCoinType.Tenner ) {
			return 10;
		}
		return 2;
	}
	
	/**
	 * Only fields change, so the running action loop stays. Pass -1 to disable reverting, or a
	 * positive count to revert after that many update calls.
	 */
	public void swapType(NeCoinType _cointype, TextureRegion _region, int _timetonormal) {
		this.cointype = _cointype;
		this.region = _region;
		this.timetonormal = _timetonormal;
	}

	/**
	 * Raises the coin 100 units above originalPosition while invisible, then fades it in over 20
	 * and drops it back with an accelerating curve. After that it enables the body and loops a
	 * diamond of 8-unit offsets.
	 */
	public void restorePosition(float _killedByX, float _killedByY) {
		
		if(originalPosition!=null) {
			this.setX(originalPosition.x);
			this.setY(originalPosition.y+100);
			// Syncs the body to the raised position before it is deactivated.
			updateNucleus();
			getColor().a = 0;
			followPhysics = false;
			
			if(nucleus!=null && nucleus.body!=null) {
				nucleus.body.setType(BodyDef.BodyType.StaticBody);
				nucleus.body.setActive(false);
				sequence ++;
				this.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1,20)));
				this.addAction(Actions.sequence(NeActions.moveWithNucleus(originalPosition.x, originalPosition.y, 20, Interpolation.pow2In), NeActions.enableNucleus(nucleus), Actions.forever(
						Actions.sequence(
								NeActions.moveWithNucleus(originalPosition.x+8, originalPosition.y+8, 30),
								NeActions.moveWithNucleus(originalPosition.x+16, originalPosition.y, 30),
								NeActions.moveWithNucleus(originalPosition.x+8, originalPosition.y-8, 30),
								NeActions.moveWithNucleus(originalPosition.x, originalPosition.y, 30)
						)
						)));
				
				if(rotator!=null) {
					rotator.setVisible(true);
					rotator.getColor().a = 0;
					rotator.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, 25)));
					// The rotator is raised by 100 too, so the getY()-100 targets below resolve to
					// its height before the raise.
					rotator.setY(rotator.getY()+100);
					rotator.addAction(Actions.sequence(Actions.moveTo(rotator.getX(), rotator.getY()-100,  20, Interpolation.pow2In), Actions.forever(
							Actions.sequence(
									Actions.moveTo(rotator.getX() + 8, rotator.getY()-100+8,  30),
									Actions.moveTo(rotator.getX() + 16, rotator.getY()-100,  30),
									Actions.moveTo(rotator.getX() + 8, rotator.getY()-100-8,  30),
									Actions.moveTo(rotator.getX(), rotator.getY()-100,  30)
							)
							)));
				}
				firstseen = false;	
				sequence ++;
			}
		

		}
	}

	public void update(NePlatformerGame game) {
		// Runs at most once per coin, because firstseen is cleared inside.
		if( (cointype==NeCoinType.Flying || cointype==NeCoinType.Timed ) && firstseen) {
			if(game.elements.smartcamera.area.contains(getCenterX(), getCenterY())) {
				this.getColor().a = 0;
				this.addAction(Actions.sequence(NeActions.disableNucleus(nucleus), Actions.alpha(0), Actions.alpha(1, 85), NeActions.enableNucleus(nucleus)));
				// getX and getY are read when the actions are built. The coin jumps 500 up and
				// falls back over 85 to where it stood, then loops the diamond +8/+8, +16/0,
				// +8/-8, origin.
				this.addAction(Actions.sequence(NeActions.moveWithNucleus(getX(), getY()+500, 0), NeActions.moveWithNucleus(getX(), getY(), 85, Interpolation.pow2In), Actions.forever(
						Actions.sequence(
								NeActions.moveWithNucleus(getX()+8, getY()+8, 30),
								NeActions.moveWithNucleus(getX()+16, getY(), 30),
								NeActions.moveWithNucleus(getX()+8, getY()-8, 30),
								NeActions.moveWithNucleus(getX(), getY(), 30)
						)
						)));
				
				if(rotator!=null) {
					rotator.addAction(Actions.sequence( Actions.alpha(0), Actions.alpha(1, 130)));
					rotator.addAction(Actions.sequence(Actions.moveTo(rotator.getX(), rotator.getY()+500, 0), Actions.moveTo(rotator.getX(), rotator.getY(), 85, Interpolation.pow2In), Actions.forever(
							Actions.sequence(
									Actions.moveTo(rotator.getX()+8, rotator.getY()+8, 30),
									Actions.moveTo(rotator.getX()+16, rotator.getY(), 30),
									Actions.moveTo(rotator.getX()+8, rotator.getY()-8, 30),
									Actions.moveTo(rotator.getX(), rotator.getY(), 30)
							)
							)));
				}
				firstseen = false;	
				sequence ++;
				
				// Steps the actions once so the zero-length jump upward applies at once.
				this.act(1);
			}
		}
		

		// With timetonormal 3, the third call reaches 0 and reverts; swapType then sets -1, so the
		// revert fires only once.
		if(timetonormal>0) timetonormal--;
		if(timetonormal==0) swapType(normal, normalregion, -1);
	}
}
