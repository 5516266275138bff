package ixbevik.newton;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Pool;

import ixbevik.lib.MaImage;
import ixbevik.lib.MaPhys;
import ixbevik.lib.MaText;
import ixbevik.lib.simple.Msi;

/**
 * Scene2d actions that also handle the physics bodies of NeActors. The stages are acted with a
 * delta of 1 per frame, so every duration here is in frames.
 */
public class NeActions {

	/**
	 * Gives the actor back to the pool (which also takes it off the stage).
	 */
	public static Action returnToPool(final Pool<MaImage> pool) {
		return new Action() {
			@Override
			public boolean act(float delta) {
				pool.free((MaImage)actor);
				return true;
			}
		};
	}

	/**
	 * Destroys the body (and wheel) of the actor; a plain image (an exploding attachable) has
	 * none.
	 */
	public static Action removeBody() {
		return new Action() {
			@Override
			public boolean act(float delta) {
				if (actor instanceof NeActor) ((NeActor)actor).removeNucleus();
				return true;
			}
		};
	}

	/**
	 * Destroys the body (and wheel) of the given nucleus. A null nucleus or body is left alone.
	 */
	public static Action removeBody(final NeNucleus n) {
		return new Action() {
			@Override
			public boolean act(float delta) {
				if (n != null && n.body != null) {
					if (n instanceof NeNucleusWheeled && ((NeNucleusWheeled)n).wheel != null) {
						MaPhys.world.destroyBody(((NeNucleusWheeled)n).wheel);
						((NeNucleusWheeled)n).wheel = null;
					}
					MaPhys.world.destroyBody(n.body);
					n.body = null;
				}
				return true;
			}
		};
	}

	/**
	 * Moves the actor like Actions.moveTo and brings its body along after every step.
	 */
	public static Action moveWithNucleus(float x, float y, float duration) {
		return moveWithNucleus(x, y, duration, null);
	}

	public static Action moveWithNucleus(float x, float y, float duration, Interpolation interpolation) {
		MoveToAction action = new MoveToAction() {
			@Override
			protected void update(float percent) {
				super.update(percent);
				((NeActor)target).updateNucleus();
			}
		};
		action.setPosition(x, y);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		return action;
	}

	public static Action enableNucleus(final NeNucleus n) {
		return new Action() {
			@Override
			public boolean act(float delta) {
				if (n != null) n.setEnabled();
				return true;
			}
		};
	}

	public static Action disableNucleus(final NeNucleus n) {
		return new Action() {
			@Override
			public boolean act(float delta) {
				if (n != null) n.setDisabled();
				return true;
			}
		};
	}

	/**
	 * Holds the body's linear velocity at (vx, vy) for duration frames.
	 */
	public static Action kinematicMove(final float vx, final float vy, float duration) {
		TemporalAction action = new TemporalAction() {
			@Override
			protected void update(float percent) {
				NeNucleus n = ((NeActor)target).nucleus;
				if (n != null && n.body != null) n.body.setLinearVelocity(vx, vy);
			}
		};
		action.setDuration(duration);
		return action;
	}

	/**
	 * Runs the game command on the target once.
	 */
	public static Action action(final String cmd, final Object target, final NePlatformerGame game) {
		return msiAction(game, cmd, target);
	}

	public static Action msiAction(final Msi game, final String cmd, final Object target) {
		return new Action() {
			@Override
			public boolean act(float delta) {
				game.execute(target, cmd, 0);
				return true;
			}
		};
	}

	/**
	 * Sets the text of the target, which must be an MaText.
	 */
	public static Action changeText(final String text) {
		return new Action() {
			@Override
			public boolean act(float delta) {
				((MaText)target).setText(text);
				return true;
			}
		};
	}
}
