/*
 * Each constant selects a decorative animation, and animate attaches the matching scene2d actions
 * to an NeObject and often to its child images. Most branches build looping forever sequences
 * whose start values, such as position and rotation, are read once at call time, so the loop
 * oscillates around where the object stood when animate ran. Several constants reuse others by
 * calling animate on another constant after moving the origin. Static and Leaves match no branch,
 * so animate adds nothing for them. Random delays are drawn once per call, which puts neighbouring
 * objects out of step.
 */
package ixbevik.newton;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;
import static ixbevik.lib.MaHelper.rand;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import ixbevik.lib.ActionMoveCircular;
import ixbevik.lib.MaActions;
import ixbevik.lib.MaImage;

public enum NeManualAnimations {
	Static, Collect, DiamondRotate, HorizontalSqueeze, HorizontalSqueezeWithSwirl,  ScalePulse, SwirlRotate, VaporWithBubbles, FireWithBubbles,
	SimpleBush, SimpleRound, SimpleGrass, SimpleSway, SimplePulse, AspectPulse, SimpleButterfly, SimpleFish, Leaves,
	SimpleLamp, Frames4Normal, PulsingLight, RandomFlashes, MaterialWindUpDown, SimpleRound2, RotateFast, CloudMovement;

	/**
	 * Scratch vector reused by every VaporWithBubbles call on this constant, since each enum
	 * constant is a single shared instance.
	 */
	Vector2 helper = new Vector2(0, 0);
	
	
	public void animate(NeObject main) {
		if (this == Collect) {
			NeCommonAnimations.collect(main);
			for (MaImage im : main.images) {
				NeCommonAnimations.collect(im);
			}	
			}
		else if (this == DiamondRotate) {
			NeCommonAnimations.rotatex(main);
			int i = 0;
			for (MaImage im : main.images) {
				// Only the first image pulses, whereas SwirlRotate below pulses every non-null
				// image.
				if (i==0) NeCommonAnimations.halfpulse(im);
				i++;
			}	
			}
		else if (this == ScalePulse) {
			NeCommonAnimations.collect(main);
			for (MaImage im : main.images) {
				NeCommonAnimations.scalepulse(im);
				
			}	
			}
		else if (this == SimplePulse) {
			NeCommonAnimations.simplepulse(main);
		}
		else if (this == AspectPulse) {
			NeCommonAnimations.aspectpulse(main);
		}
		else if (this == SwirlRotate) {
			NeCommonAnimations.scalepulse(main);
			int i = 0;
			for (MaImage im : main.images) {
				if (im != null) NeCommonAnimations.halfpulse(im);
				i++;
			}	
			}
		
		else if (this == VaporWithBubbles) {
			// the whole pack
			main.positionAccordingly = false;
			main.addAction(sequence(forever(sequence(alpha(0.9f, 26f), alpha(0.5f, 26f) ))));
			main.addAction(sequence(forever(sequence(scaleTo(1.0f, 1.15f, 56f), scaleTo(0.95f,0.85f,56f)) )));
			
			// some particles
			int i = 0;
			for (MaImage im : main.images) {
				if (im != null) {
					float speed = 0.2f;
					int rand = rand(20,400);
					// Particles start invisible, so nothing shows during their random delay.
					im.getColor().a = 0;
						if (main.getRotation() == 0) {
							// moveTo with duration 0 snaps the particle back to its captured start
							// before each rise of 0.8 main heights, and each rise takes 32/0.2 =
							// 160.
							im.addAction(sequence(delay(rand),
									forever(sequence(moveTo(im.getX(), im.getY(), 0), 
											moveTo(im.getX(), im.getY() + main.getHeight()*0.8f, 32/speed)))));
						} else {
							// rotate the particle's offset and its path along with the main image
							helper.set(im.getCenterX() - main.getCenterX(), im.getCenterY() - main.getCenterY());
							// Vector2.rotate works in degrees, like the actor rotation, so the
							// particle's offset from main's center and its rise direction both
							// turn with main.
							helper.rotate(main.getRotation());
							im.setCenterX(helper.x + main.getCenterX());
							im.setCenterY(helper.y + main.getCenterY());
							helper.set(0, main.getHeight()*0.8f);
							helper.rotate(main.getRotation());
							im.addAction(sequence(delay(rand),
									forever(sequence(moveTo(im.getX(), im.getY(), 0), 
											moveTo(im.getX() + helper.x, im.getY() + helper.y, 32/speed)))));
						}
					// With speed 0.2, the particle grows for 40, holds for 120 and shrinks for 40.
					im.addAction(sequence(delay(rand),
							forever(
									sequence(
											scaleTo(0, 0, 0), 
											scaleTo(1, 1, 8/speed), 
											scaleTo(1, 1, 24/speed), 
											scaleTo(0, 0, 8/speed)))));
					im.addAction(sequence(delay(rand), 
							forever(
									sequence(alpha(0.9f, 16/speed), alpha(0.4f, 16/speed)))));
				}
				i++;
			}
		}
		else if (this == FireWithBubbles) {
			// the whole pack
			main.positionAccordingly = false;
			// Tints main between red at 0.9 alpha and plain white, taking 56 each way.
			main.addAction(sequence(forever(sequence(color(new Color(1, 0, 0, 0.9f), 56f), color(new Color(1, 1, 1, 1), 56f) ))));
			main.addAction(sequence(forever(sequence(scaleTo(1.0f, 1.15f, 56f), scaleTo(0.95f,0.85f,56f)) )));
			
			// some particles
			int i = 0;
			for (MaImage im : main.images) {
				if (im != null) {
					float speed = 0.2f;
					int rand = rand(20,400);
					im.getColor().a = 0;
						// Unlike the vapor particles, fire particles ignore rotation and rise from
						// one to 1.8 main heights above their start.
						im.addAction(sequence(delay(rand),
								forever(sequence(moveTo(im.getX(), im.getY() + main.getHeight(), 0), 
										moveTo(im.getX(), im.getY() + main.getHeight()*1.8f, 32/speed)))));
						im.addAction(sequence(delay(rand),
							forever(
									sequence(
											scaleTo(0, 0, 0), 
											scaleTo(1, 1, 8/speed), 
											scaleTo(1, 1, 24/speed), 
											scaleTo(0, 0, 8/speed)))));
					im.addAction(sequence(delay(rand), 
							forever(
									sequence(alpha(0.1f, 16/speed), alpha(0.6f, 16/speed)))));
				}
				i++;
			}
		}
		else if (this == SimpleBush) {
			float speed = 0.33f;
			// The scale swings between 1.05 and 0.95, with each half cycle lasting 16/0.33 ≈ 48.5.
			main.addAction(sequence(
					forever(
							sequence(
									scaleTo(1.05f, 1.05f, 16/speed), 
									scaleTo(0.95f, 0.95f, 16/speed)))));
		}
		else if (this == SimpleRound) {
			float speed = 0.33f;
			main.addAction(sequence(
					forever(
							sequence(
									scaleTo(1.05f, 1.05f, 16/speed), 
									scaleTo(0.85f, 0.85f, 16/speed)))));
			// Target angles are read once, so the wobble stays within ±10 degrees of the rotation
			// main had when animate ran; the rand(1,30) delay is drawn once per object.
			main.addAction(sequence(
					sequence(
						delay(rand(1,30),
							forever(
									sequence(
											rotateTo(main.getRotation()-10, 16/speed, Interpolation.pow2Out), 
											rotateTo(main.getRotation()+10, 16/speed, Interpolation.pow2Out)))))));
		}
		else if (this == SimpleGrass) {
			// An origin Y of 0 makes the grass pivot about its bottom edge.
			main.setOriginY(0);
			float speed = 0.23f;
			main.addAction(sequence(
					sequence(
						delay(rand(1,30),
							forever(
									sequence(
											rotateTo(main.getRotation()-10, 16/speed, Interpolation.pow2Out), 
											rotateTo(main.getRotation()+10, 16/speed, Interpolation.pow2Out)))))));
		}
		else if (this == SimpleSway) {
			float speed = 0.13f;
			main.addAction(sequence(
					sequence(
						delay(rand(1,30),
							forever(
									sequence(
											rotateTo(main.getRotation()-4, 16/speed, Interpolation.pow2Out), 
											rotateTo(main.getRotation()+4, 16/speed, Interpolation.pow2Out)))))));
		}
		else if (this == SimpleButterfly) {
			float speed = 0.63f;
			// Squashes the width to half and back while moving main on a circle built from its
			// current center and 0.6 of its width.
			main.addAction(sequence(
					delay(rand(1,30),
							forever(
									sequence(
											scaleTo(0.5f, 1.0f, 16/speed, Interpolation.pow2Out), 
											scaleTo(1.0f, 1.0f, 16/speed, Interpolation.pow2Out))))));
			main.addAction(sequence(
						delay(rand(1,30),
							forever(
									ActionMoveCircular.actionCircle(main.getCenterX(), main.getCenterY(), main.getWidth()*0.6f, 1f, false, 360)))));
		}
		else if (this == SimpleFish) {
			float speed = 0.23f;
			main.addAction(sequence(
					sequence(
						delay(rand(1,30),
							forever(
									sequence(
											scaleTo(1.0f, 0.8f, 16/speed, Interpolation.pow2Out), 
											scaleTo(1.0f, 1.0f, 16/speed, Interpolation.pow2Out)))))));
		}
		else if (this == HorizontalSqueeze) {
			float speed = 0.9f;
			main.addAction(sequence(
					forever(
							sequence(
									scaleTo(0.6f, 1, 16/speed), 
									scaleTo(1f, 1f, 16/speed)))));
		}
		else if (this == SimpleLamp) {
			// A hanging lamp sways about its top edge.
			main.setOriginY(main.getHeight());
			// Delegates to SimpleSway: ±4 degrees, with each half cycle lasting 16/0.13 ≈ 123.
			SimpleSway.animate(main);
		}
		else if (this == MaterialWindUpDown) {
			// Banners and flags hang from their top edge and wave up and down.
			main.setOriginY(main.getHeight());
			// Delegates to SimpleFish, which squeezes the height to 0.8 and back about the top
			// origin.
			SimpleFish.animate(main);
		}
		else if (this == Frames4Normal) {
			// Shows region0..region3 (put in the variables by the level loader) in turn.
			float speed = 0.5f;
			// Each region shows for 4/0.5 = 8 before the next swap.
			main.addAction(forever(sequence(
					MaActions.swapRegion((TextureRegion)main.variables.get("region0")), delay(4/speed),
					MaActions.swapRegion((TextureRegion)main.variables.get("region1")), delay(4/speed),
					MaActions.swapRegion((TextureRegion)main.variables.get("region2")), delay(4/speed),
					MaActions.swapRegion((TextureRegion)main.variables.get("region3")), delay(4/speed))));
		}
		else if (this == PulsingLight) {
			NeCommonAnimations.simplepulse(main);
			// Adds an alpha cycle between 1 and 0.5, 32 each way, on top of simplepulse.
			main.addAction(forever(sequence(alpha(1f, 32f), alpha(0.5f, 32f))));
		}
		else if (this == RandomFlashes) {
			// Each element flashes on its own beat, out of step with the others.
			main.getColor().a = 0.3f;
			// Both rand calls run once here, so each element keeps a fixed pause between flashes;
			// each flash rises to full alpha in 4 and fades back to 0.3 in 12.
			main.addAction(sequence(delay(rand(1,120)),
					forever(sequence(alpha(1f, 4f), alpha(0.3f, 12f), delay(rand(30,120))))));
		}
		else if (this == SimpleRound2) {
			// SimpleRound's wobble without its scale pulse, which would fight the bounce
			// animation of a bouncer.
			float speed = 0.33f;
			main.addAction(sequence(
						delay(rand(1,30),
							forever(
									sequence(
											rotateTo(main.getRotation()-10, 16/speed, Interpolation.pow2Out), 
											rotateTo(main.getRotation()+10, 16/speed, Interpolation.pow2Out))))));
		}
		else if (this == RotateFast) {
			// rotateBy(-360) over 20 gives one full turn per cycle and never resets the rotation.
			main.addAction(forever(rotateBy(-360, 20f)));
		}
		else if (this == CloudMovement) {
			// A slow drift to the right and back.
			float speed = 0.1f;
			// moveBy is relative, so each cycle drifts 0.2 widths with sine easing, 160 each way,
			// and returns to the start.
			main.addAction(sequence(
					delay(rand(1,30),
							forever(
									sequence(
											moveBy(main.getWidth()*0.2f, 0, 16/speed, Interpolation.sine), 
											moveBy(-main.getWidth()*0.2f, 0, 16/speed, Interpolation.sine))))));
		}
		else if (this == HorizontalSqueezeWithSwirl) {
			// Squeezes the width to 0.6 and back, each half cycle lasting 16/0.9 ≈ 17.8, and
			// pulses each non-null child image.
			HorizontalSqueeze.animate(main);
			for (MaImage im : main.images) {
				if (im != null) NeCommonAnimations.halfpulse(im);
			}			}
	}
}
