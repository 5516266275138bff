/*
 * The player character: it draws a ground shadow, tracks lives as floating heart images or as a
 * health pool, and can be held to another actor by a Box2D joint and jump off it. act advances
 * counters, sets the blinking or fading alpha, drags an attached actor that has no active body,
 * and eases the heart images toward a bobbing spot behind the character. Damage enters through the
 * attacked overloads, which call loseLife, and loseLife calls death once lives drop below zero.
 */
package ixbevik.newton;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;

import ixbevik.lib.MaImage;
import ixbevik.lib.MaPhys;
import ixbevik.lib.simple.Msi;

public class NeCharacter extends NeActor {

	public NeActorPlus attachedTo;
	public Joint joint;
	public int score=0;
	public int helper=0;
	public boolean isHearts = true;
	/**
	 * Heart images, one per life, kept in step with idata.lives by updateLives.
	 */
	Array<MaImage> additions = new Array<MaImage>();
	public ArrayMap<String,Object> variables = new ArrayMap<String, Object>();

	public Object getVariable(String name, Object defval) {
		// The default is returned only when the key is absent; a stored null comes back as null.
		return variables.containsKey(name)?variables.get(name):defval;
	}

	NeAttachableType attachedType = NeAttachableType.StaticSlave;
	public float speedMultiplier = 1;

	/**
	 * Set to 25 on detach or jump-off and counted down to 0 in act.
	 */
	int jointCounter;
	public MaImage shadow;
	/**
	 * Set by actionMoved: 1 for a normal move, 2 for a sudden one.
	 */
	public int poof;
	public boolean isDead = false;
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if(shadow!=null&&idata!=null) {
			// Fades in by 0.2 per draw while grounded (full in 5 draws) and out by 0.05 (20
			// draws). It is drawn before super so it sits behind the character.
			if (idata.touchedEarth > 0 && idata.isTouchingEarth) {
				shadow.setY(getY() - 6);
				shadow.setX(getX());
				if (shadow.getColor().a < 1) {
					shadow.getColor().a += 0.2f;
					if (shadow.getColor().a > 1) shadow.getColor().a = 1;
				}
			} else {
				if (shadow.getColor().a > 0) {
					shadow.getColor().a -= 0.05f;
					if (shadow.getColor().a < 0) shadow.getColor().a = 0;
				}
			}
			shadow.draw(batch,parentAlpha);
		}
		super.draw(batch, parentAlpha);
	}


	public void detach(){
		if(joint!=null) MaPhys.world.destroyJoint(joint);
		joint=null;
		jointCounter = 25;
		idata.touchedEarth = 0;
		idata.jumps = 0;
		if(shadow!=null) shadow.getColor().a=0f;
		idata.jumpHit=0;
		if(animated!=null)animated.pushAnimation("stand",false,true);
		idata.state = NeActorState.Standing;
		attachedTo = null;
	}

	@Override
	public boolean actionJumpUp(){

		// Jumping off needs both a target and a joint, and the target must lack
		// ConstantAttachement. Returns false in every case.
		if(attachedTo!=null&&joint!=null){

            if (!attachedTo.properties.contains(NeProperty.ConstantAttachement)) {

                MaPhys.world.destroyJoint(joint);
                joint = null;
                jointCounter = 25;

                idata.touchedEarth = 0;
                idata.jumps = 0;
                if (shadow != null) shadow.getColor().a = 0f;
                idata.jumpHit = 0;
                // The joint is destroyed before the impulse so the jump is not held back by it.
                doFirstJump(0, idata.jumpImpulse1);

                if (animated != null) animated.pushAnimation("jump", false, true);
                idata.state = NeActorState.Jumping;

                actionMoved(true);

                attachedTo = null;
            }
		}
		return false;
	}


	@Override
	public void actionMoved(boolean sudden){
		poof=1;
		if(sudden)poof=2;
	}

	/**
	 * Clamps lives to the maximum and, in floating mode, breaks surplus hearts and spawns missing
	 * ones. Heart i gets width height×(0.2−0.05i), e.g. height 100 gives 20, 15, 10, 5 and 0 at i
	 * = 4.
	 */
	public void updateLives(NePlatformerGame game){
		if(idata.lives>idata.maxLives){
			idata.lives = idata.maxLives;
		}
		if(NePlatformerGame.settings.livesVisible== NeSettings.NeLivesVisible.FloatingBehindCharacter) {
			isHearts = true;
			// The size > 0 guard lets lives of -1 (after death) empty the list without popping an
			// empty array.
			while (additions.size > idata.lives&&additions.size > 0) {
				MaImage oldlife = additions.pop();
				NeCommonAnimations.breaking(oldlife);
			}

			while (additions.size < idata.lives) {
				MaImage newlife = NePlatformerGame.addImage(new MaImage(), NePlatformerGame.settings.elementLife, game.getRegion(NePlatformerGame.settings.elementLife), getX() + getWidth() / 2, getY() + getHeight() / 2, getRotation(), NePlatformerGame.settings.elementLifeWidth, NePlatformerGame.settings.elementLifeHeight);
				// New hearts start fully transparent before fastborn runs.
				newlife.getColor().a = 0;
				newlife.setOriginCenter();
				NeCommonAnimations.fastborn(newlife);
				game.grLevel.addActor(newlife);

				additions.add(newlife);
			}

			int i = 0;
			for (MaImage im : additions) {
				im.setWidth(getHeight() * (0.2f - i * 0.05f));
				im.setHeight(im.getWidth()*NePlatformerGame.settings.elementLifeProp);
				i++;
			}
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		helper++;



		if(jointCounter>0)jointCounter--;

		// Blinking
        if (idata != null) {
            // 0 means opaque. A positive value counts down and alternates every 10 ticks, e.g. 25
            // → 0.8 and 15 → 0.2. A negative value (death sets -1) counts further down as a fade,
            // e.g. -50 → 0.5, and stays at 0 from -100. Bubbled holds 0.5.
            if (idata.blinking == 0) {
                getColor().a = 1;
            } else if (idata.blinking > 0) {
                idata.blinking--;
                if ((int) (idata.blinking / 10f) % 2 == 0) getColor().a = 0.8f;
                else getColor().a = 0.2f;
            } else if (!idata.bubbled) {
                idata.blinking--;
                if (idata.blinking > -100) getColor().a = 1 - -idata.blinking / 100f;
                else getColor().a = 0;
            } else {
                getColor().a = 0.5f;
            }

            if (idata.inFlight > 0) {
                if (this.attachedTo != null) {
                    if (animated != null && animated.skeleton != null && animated.skeleton.getFlipX()) {
                        this.attachedTo.fx = true;
                    } else {
                        this.attachedTo.fx = false;
                    }
                }
            }
        }
		// An attached actor with no active body is placed by hand every frame: an NeObject uses
		// its first shift entry, and other actors use the shiftx/shifty variables plus followActor
		// 20000 and updateNucleus to bring the nucleus along.
		if(this.attachedTo!=null)if(this.attachedTo.nucleus==null||this.attachedTo.nucleus.body==null||!this.attachedTo.nucleus.body.isActive()){
			if (attachedType == NeAttachableType.StaticSlave) {
				if (this.attachedTo instanceof NeObject) {
					this.attachedTo.setX(getX() + ((NeObject) this.attachedTo).shiftx.get(0));
					this.attachedTo.setY(getY() + ((NeObject) this.attachedTo).shifty.get(0));
				} else {
					this.attachedTo.setX(getX() + this.attachedTo.variables.getFloat("shiftx", 0f));
					this.attachedTo.setY(getY() + this.attachedTo.variables.getFloat("shifty", 0f));
					if (this.attachedTo.nucleus != null) {
						this.attachedTo.nucleus.followActor = 20000;
						this.attachedTo.updateNucleus();
					}
				}
			} else if (attachedType == NeAttachableType.FullMovement) {

			}
		}

		if(isHearts) {
			int i = 0;
			float d;
			for (MaImage im : additions) {
				// The target sits behind the character, spaced 0.2×height per heart, or on the
				// right side spaced 0.25×height when the skeleton is flipped. Each frame closes
				// 1/10 of the gap, e.g. a gap of 50 moves 5.
				d = positionX() - i * getHeight() * 0.2f;
				if (animated != null && animated.skeleton.getFlipX()) {
					d = positionX() + i * getHeight() * 0.25f + getWidth();
				}
				im.setX(im.getX() + (d - im.getX()) / 10);

				int f = 5 * (4);

				// With f = 20, mod = |20 − (helper + 5i) mod 40| is a triangle wave from 0 to 20
				// over 40 ticks, shifted 5 ticks per heart, adding up to 2 units to Y; Y closes
				// 1/5 of its gap.
				int mod = 20 - (helper + i * 5) % (f * 2);
				if (mod < 0) mod = -mod;
				d = positionY() + getHeight() - im.getHeight() / 2 - getHeight()*0.1f;
				im.setY(im.getY() + (d - im.getY()) / 5 + mod * 0.1f);


				i++;
			}
		}
	}

	@Override
	public void move(NeMoveType actionType, NeIActorReaction ra, float fx) {
		// The scaled fx is also passed to the attached actor in FullMovement mode.
		fx*=speedMultiplier;
		super.move(actionType, ra, fx);
		if (attachedType == NeAttachableType.FullMovement){
			this.attachedTo.move(actionType,ra,fx);
		}
	}

	/**
	 * Lives -1 and blinking -1 start the fade-out branch in act; the death event is queued through
	 * Msi.
	 */
	public void death() {
		idata.health = 100f;
		idata.lives = -1;
		idata.blinking=-1;
		isDead = true;
		animated.pushAnimation("death",false,true,15);
		Msi.addToDo("character:death", this);
	}

	/**
	 * Only acts when not blinking (blinking 0); it returns false while blinking, while dying, or
	 * when idata is null. E.g. lives 1 → 0 starts blinking, lives 0 → -1 calls death, and both
	 * return true.
	 */
	public boolean loseLife() {
		boolean result=true;
		if(idata!=null&&idata.blinking==0){
            if (idata.lives < 0) {
                death();
            } else {
                idata.lives--;
                if (idata.lives < 0) {
                    death();
                } else {
                    idata.blinking = NePlatformerGame.settings.blinkingTime;
                    idata.health = 100f;
                    if (idata.inWater > 0) {
                        animated.pushAnimation("swimhurt", false, false, 1);
                    } else {
                        animated.pushAnimation("hurt", false, false, 1);
                    }
                }
            }
		}else{
			result=false;
		}
		return result;
	}

	public boolean isBlinking(){
	    return idata!=null&&idata.blinking>0;
    }

	/**
	 * A dead monster (health < 0) does no harm and does not animate. In hearts mode each hit costs
	 * a life whatever the power; otherwise health drops, e.g. 100 with power 30 goes 70, 40, 10,
	 * −20, which costs a life and loseLife resets health to 100.
	 */
	public boolean attacked(NeMonster who, float power) {
	    boolean result = false;
		if(idata!=null) {
		    if (who.health < 0) return false;
			who.animateAttack();
			if (isHearts) {
				result = loseLife();
			} else {
				idata.health -= power;
				if (idata.health < 0) {
					result = loseLife();
				}
			}
		}
		return result;
	}

		/**
		 * A power of -1 means no damage.
		 */
		public boolean attacked(float power) {
			boolean result = false;
			if(power!=-1&&idata!=null) {
				if (isHearts) {
					result = loseLife();
				} else {
					idata.health -= power;
					if (idata.health < 0) {
						result = loseLife();
					}
				}
			}
			return result;
	}

		/**
		 * Same rules as attacked(float).
		 */
		public boolean attacked(NeProjectile who, float power) {
			boolean result = false;
			if(power!=-1&&idata!=null) {
				if (isHearts) {
					result = loseLife();
				} else {
					idata.health -= power;
					if (idata.health < 0) {
						result = loseLife();
					}
				}
			}
			return result;
	}

	public float getFloat(String variable, float defvalue) {
		// A stored value that is not a Float throws ClassCastException.
		return variables.containsKey(variable)?(Float)variables.get(variable):defvalue;
	}
}
