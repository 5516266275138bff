package ixbevik.newton;

import java.util.HashMap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

/**
 * Spine skeleton of an actor. The skeleton data of a name is the Spine JSON file
 * "gfx/&lt;name&gt;.json", next to the atlas that getAnimationAtlas gives for that name; it is read
 * once and kept in sdatacache until the atlases are rebuilt.
 * 
 * Animations run on one track and advance one frame (animStep) per update. A pushed animation
 * replaces the current one unless that one was pushed with a higher priority and is still running
 * (looping, or not yet complete).
 */
public class NeAnimated {

	public static HashMap<String, SkeletonData> sdatacache = new HashMap<String, SkeletonData>();
	static SkeletonRenderer renderer = new SkeletonRenderer();

	NeActor parent;
	public Skeleton skeleton;
	public SkeletonData sd;
	AnimationState state;
	/** Cross-fade time, in seconds of animation, between a pushed animation and the one before. */
	public float mixspeed = 0.1f;
	public int currentPriority = 0;
	TrackEntry priorityEntry;
	public float animScale = 1;
	public float animShiftX, animShiftY;
	public float alpha = 1;
	/** 'c': the skeleton turns with the actor every frame; otherwise it keeps the rotation set by fixRotation (upright by default). */
	public char fixedRotation = ' ';
	float rotation = 0;
	Vector2 shift = new Vector2();

	public NeAnimated(NeActor parent, TextureAtlas atlas, String name) {
		this(parent, atlas, name, false);
	}

	/**
	 * flipX starts the skeleton mirrored.
	 */
	public NeAnimated(NeActor parent, TextureAtlas atlas, String name, boolean flipX) {
		this.parent = parent;
		sd = sdatacache.get(name);
		if (sd == null) {
			sd = new SkeletonJson(atlas).readSkeletonData(Gdx.files.internal("gfx/" + name + ".json"));
			sdatacache.put(name, sd);
		}
		skeleton = new Skeleton(sd);
		skeleton.setFlipX(flipX);
		state = new AnimationState(new AnimationStateData(sd));
	}

	public void pushAnimation(String name, boolean queue, boolean loop) {
		pushAnimation(name, queue, loop, 0);
	}

	/**
	 * queue plays the animation after the current one ends. Otherwise it starts now, unless a
	 * higher priority one is still running; pushing the running animation again keeps it going.
	 * Names the skeleton lacks are ignored.
	 */
	public void pushAnimation(String name, boolean queue, boolean loop, int priority) {
		Animation a = sd.findAnimation(name);
		if (a == null) return;
		TrackEntry current = state.getCurrent(0);
		if (queue && current != null) {
			state.addAnimation(0, a, loop, 0).setMixDuration(mixspeed);
			return;
		}
		if (current != null && current == priorityEntry && currentPriority > priority && (current.getLoop() || !current.isComplete())) return;
		if (current != null && current.getAnimation() == a && (current.getLoop() || !current.isComplete())) return;
		TrackEntry entry = state.setAnimation(0, a, loop);
		entry.setMixDuration(mixspeed);
		currentPriority = priority;
		priorityEntry = entry;
	}

	public boolean hasAnimation(String name) {
		return sd.findAnimation(name) != null;
	}

	public Animation getCurrentAnimation() {
		TrackEntry current = state.getCurrent(0);
		return current == null ? null : current.getAnimation();
	}

	public boolean isCurrentAnimation(String name) {
		Animation a = getCurrentAnimation();
		return a != null && a.getName().equals(name);
	}

	/**
	 * True once the current animation has played to its end (a looping one after its first
	 * round), or when there is none.
	 */
	public boolean isAnimationFinished() {
		TrackEntry current = state.getCurrent(0);
		return current == null || current.isComplete();
	}

	/**
	 * Advances the animation by one frame and poses the skeleton.
	 */
	public void update() {
		state.update(NePlatformerElements.animStep);
		state.apply(skeleton);
		if (state.getCurrent(0) != priorityEntry) priorityEntry = null;
	}

	/**
	 * The skeleton keeps the actor's current rotation.
	 */
	public void fixRotation() {
		rotation = parent.getRotation();
	}

	/**
	 * The skeleton turns with the actor from now on (static monsters placed at an angle).
	 */
	public void fixRotationSpecial() {
		fixedRotation = 'c';
	}

	/**
	 * Draws the skeleton at the actor's position plus the shift, scaled by animScale, turned
	 * around the actor's centre, in the actor's colour times alpha.
	 */
	public void draw(Batch batch, float parentAlpha) {
		float r = fixedRotation == 'c' ? parent.getRotation() : rotation;
		shift.set(animShiftX - parent.getWidth() / 2, animShiftY - parent.getHeight() / 2).rotate(r);
		skeleton.setPosition(parent.centerX() + shift.x, parent.centerY() + shift.y);
		skeleton.getColor().set(parent.getColor());
		skeleton.getColor().a *= alpha * parentAlpha;

		Bone root = skeleton.getRootBone();
		float sx = root.getScaleX(), sy = root.getScaleY(), rr = root.getRotation();
		root.setScale(sx * animScale, sy * animScale);
		root.setRotation(rr + r);
		skeleton.updateWorldTransform();
		if (batch instanceof PolygonSpriteBatch) renderer.draw((PolygonSpriteBatch)batch, skeleton);
		else renderer.draw(batch, skeleton);
		root.setScale(sx, sy);
		root.setRotation(rr);
	}
}
