/*
 * Wraps a Box2D world, held through MaPhys, for a game object: init builds a fresh world,
 * registers this class as its contact listener and delays stepping until a chosen game frame.
 * update then steps at a fixed 1/60 s with 6 velocity and 2 position iterations. Every contact
 * callback is forwarded to the game while one is attached. The factory methods take pixel-style
 * units, divide them by the static MaPhys.multiplier to get world units, and wrap the resulting
 * bodies in nucleus objects. destroy and dispose release the lights and the world, and init calls
 * destroy first so it can be run again.
 */
package ixbevik.newton;

import box2dLight.RayHandler;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.utils.Array;

import ixbevik.lib.MaImage;
import ixbevik.lib.MaPhys;
import ixbevik.lib.simple.Msi;

public class NeWorld implements ContactListener
{

	/**
	 * Frame from which update starts stepping; init sets it to game.frame + startIn, so frame 100
	 * with startIn 30 starts physics at frame 130.
	 */
	public long frameToActivatePhysics = -1;

	protected Box2DDebugRenderer debugRenderer;

	/**
	 * Fixed step handed to tick on every update, independent of real frame time.
	 */
	protected float phTime = 1.0f / (float) 60;
	protected int phVelocity = 6;
	protected int phPosition = 2;

	/**
	 * Passed to MaPhys as the y component of gravity, with x fixed at 0.
	 */
	float gravity = -1;

	public MaPhys phys;
	public RayHandler rayHandler = null;
	Msi game;

	Array<MaImage> newtons;
	Array<MaImage> statics;
	Array<MaImage> types;

	public NeWorld()
	{
		// maxImpulse is final and assigned only here, so any added constructor must set it too; it
		// is the bound postSolveFix clamps to.
		maxImpulse = 1000;
	}

	public void init(long startIn, Msi g, float multiplier)
	{
		// The multiplier is static, so setting it here changes unit conversion for every NeWorld
		// and every later factory call.
		MaPhys.multiplier = multiplier;
		// destroy clears game as well, which is why game is assigned only after this call.
		destroy();
		game = g;
		phys = new MaPhys(0, gravity, true);
		frameToActivatePhysics = game.frame + startIn;
		// The listener goes on the static MaPhys.world, which the line above has just replaced, so
		// registration must follow the new MaPhys.
		MaPhys.world.setContactListener(this);
	}

	public void clearLights()
	{
		// Only removes the lights; the handler itself stays usable until dispose.
		if (rayHandler != null)
			rayHandler.removeAll();
	}

	public void dispose()
	{
		if (rayHandler != null)
		{
			// Nulling the handler first makes the clearLights inside destroy skip it.
			rayHandler.dispose();
			rayHandler = null;
		}
		destroy();
	}

	public void destroy()
	{
		clearLights();
		if (phys != null)
		{
			phys.dispose();
			phys = null;
		}
		// With game null, update and all four listener callbacks do nothing until the next init.
		game = null;
	}

	final float maxImpulse;

	/**
	 * Clamps every normal impulse to the range -maxImpulse to maxImpulse and disables the contact
	 * if any value was out of range; for example, 1500 becomes 1000 and -1200 becomes -1000.
	 */
	public void postSolveFix(Contact c, ContactImpulse ci)
	{
		float[] impulses = ci.getNormalImpulses();
		if (impulses.length > 0)
		{
			for (int i = 0; i < impulses.length; i++)
			{
				if (impulses[i] > maxImpulse)
				{
					impulses[i] = maxImpulse;
					c.setEnabled(false);
				}
				else if (impulses[i] < -maxImpulse)
				{
					impulses[i] = -maxImpulse;
					c.setEnabled(false);
				}

			}
		}

		// Tangent impulses follow the same clamping and disabling rule as the normal ones.
		impulses = ci.getTangentImpulses();
		if (impulses.length > 0)
		{
			for (int i = 0; i < impulses.length; i++)
			{
				if (impulses[i] > maxImpulse)
				{
					impulses[i] = maxImpulse;
					c.setEnabled(false);
				}
				else if (impulses[i] < -maxImpulse)
				{
					impulses[i] = -maxImpulse;
					c.setEnabled(false);
				}

			}
		}
	}

	public void update()
	{
		// Stepping needs init to have run, destroy not to have run since, and the activation frame
		// to be reached.
		if (game != null && phys != null && game.frame >= frameToActivatePhysics)
		{
			phys.tick(phTime, phVelocity, phPosition);
			// Forces applied between steps therefore act for a single step only.
			phys.clearForces();
		}
	}

	public void draw()
	{
	}

	// ------------------------------------------------------------------
	// STANDART COLLISION STUFF
	// ------------------------------------------------------------------

	public Fixture addRectangleSensor(Body b, float x, float y, float width, float height)
	{
		PolygonShape wallshape = new PolygonShape();
		// setAsBox takes half extents, hence the extra factor 2; width 64 with multiplier 32 gives
		// a half width of 1, with the centre offset (x, y) on the body.
		wallshape.setAsBox(width / (MaPhys.multiplier * 2), height / (MaPhys.multiplier * 2),
				new Vector2(x / MaPhys.multiplier, y / MaPhys.multiplier), 0);
		FixtureDef fdef = new FixtureDef();
		fdef.shape = wallshape;
		fdef.density = 1;
		fdef.isSensor = true;
		Fixture fixture = b.createFixture(fdef);
		// Box2D copies the shape into the fixture, so the native shape can be freed at once.
		wallshape.dispose();
		return fixture;
	}

	public Fixture addRectangle(Body b, float x, float y, float width, float height, float r)
	{
		PolygonShape wallshape = new PolygonShape();
		wallshape.setAsBox(width / (MaPhys.multiplier * 2), height / (MaPhys.multiplier * 2),
				new Vector2(x / MaPhys.multiplier, y / MaPhys.multiplier), (float) Math.toRadians(r));
		FixtureDef fdef = new FixtureDef();
		fdef.shape = wallshape;
		fdef.density = 1;
		fdef.isSensor = false;
		Fixture fixture = b.createFixture(fdef);
		wallshape.dispose();
		return fixture;
	}

	// ------------------------------------------------------------------
	// CHARACTER NUCLEUS STUFF
	// ------------------------------------------------------------------

	public NeNucleus createCharacterNucleus(float x, float y, float wi, float he, float r)
	{
		NeNucleusWheeled nucleus = new NeNucleusWheeled();

		// Narrows the body to 70%, so width 100 gives wi 70 and wi2 35; the later placement and
		// wheel use this reduced width.
		wi *= 0.7f;

		float wi2 = wi / 2;
		float he2 = he / 2;

		// With he 100 the points are: bottom centre at -35, bottom corners at -28, side tops at 30
		// and the top edge at 50.
		Vector2[] vertices =
		{
				new Vector2(-wi2, -he2 * 0.8f * 0.7f),
				new Vector2(-wi2 * 0.2f, -he2 * 0.7f),
				new Vector2(wi2 * 0.2f, -he2 * 0.7f),
				new Vector2(wi2, -he2 * 0.8f * 0.7f),
				new Vector2(wi2, he2 * 0.6f),
				new Vector2(wi2 * 0.2f, he2),
				new Vector2(-wi2 * 0.2f, he2),
				new Vector2(-wi2, he2 * 0.6f),

		};

		nucleus.body = phys.addPolygon(vertices, x, y);
		// Moves the body origin to x + wi/2 and y + he/2 in world units, rotated r degrees.
		nucleus.body.setTransform((wi / 2 + x) / MaPhys.multiplier, (he / 2 + y) / MaPhys.multiplier,
				(float) Math.toRadians(r));
		// Keeps the body upright while the wheel under it rolls.
		nucleus.body.setFixedRotation(true);

		// Wheels section
		// ---------------------------------
		nucleus.wheel = phys.addCircle(x + (wi * 0.5f), y + (wi * 0.3f), wi * 0.3f, 1.0f);
		nucleus.wheel.setAngularDamping(0.0f);
		// Bullet mode gives both bodies continuous collision so fast moves do not pass through
		// other bodies.
		nucleus.wheel.setBullet(true);
		nucleus.body.setBullet(true);

		RevoluteJointDef jointDef = new RevoluteJointDef();

		// The anchor at the wheel's centre lets it spin about its own middle.
		jointDef.initialize(nucleus.body, nucleus.wheel, nucleus.wheel.getWorldCenter());
		// The motor starts off, as unBubbleCharacter and NeActor.stop leave it: moves drive the
		// wheel by setting its angular velocity, which an enabled motor would hold at 0.
		jointDef.enableMotor = false;
		// The torque cap only matters if the motor is enabled later.
		jointDef.maxMotorTorque = 100000;
		jointDef.motorSpeed = 0;
		jointDef.enableLimit = false;

		nucleus.motor = (RevoluteJoint) MaPhys.world.createJoint(jointDef);

		// Four solid circle fixtures of radius 2 sit just inside the left and right edges, 0.2 he
		// above and below the centre.
		nucleus.left1 = phys.addCircleFixture(nucleus.body, -wi2 + 1, 0.2f * he, 2);
		nucleus.right1 = phys.addCircleFixture(nucleus.body, wi2 - 1, 0.2f * he, 2);
		nucleus.left2 = phys.addCircleFixture(nucleus.body, -wi2 + 1, -he * 0.2f, 2);
		nucleus.right2 = phys.addCircleFixture(nucleus.body, wi2 - 1, -he * 0.2f, 2);

		return nucleus;
	}

	public NeNucleus createMonsterNucleus(float x, float y, float wi, float he, float r, boolean isRound, float shx, float shy)
	{
		NeNucleusWheeledWithTop nucleus = new NeNucleusWheeledWithTop();

		wi *= 0.7f;
		float wi2 = wi / 2;
		// Uses a third of the height rather than half, so this polygon is shorter than the
		// character's, and its top points are lowered a further 8.
		float he2 = he / 3;

		if (!isRound)
		{
			Vector2[] vertices =
			{
					new Vector2(-wi2, -he2 * 0.8f * 0.7f),
					new Vector2(-wi2 * 0.2f, -he2 * 0.7f),
					new Vector2(wi2 * 0.2f, -he2 * 0.7f),
					new Vector2(wi2, -he2 * 0.8f * 0.7f),
					new Vector2(wi2, he2 * 0.6f - 8),
					new Vector2(wi2 * 0.2f, he2 - 8),
					new Vector2(-wi2 * 0.2f, he2 - 8),
					new Vector2(-wi2, he2 * 0.6f - 8),

			};

			// Moves the whole outline by (shx, shy) relative to the body origin.
			for (int i = 0; i < vertices.length; i++)
			{
				vertices[i].x += shx;
				vertices[i].y += shy;
			}

			nucleus.body = phys.addPolygon(vertices, x, y);
			nucleus.body.setTransform((wi / 2 + x) / MaPhys.multiplier, (he / 2 + y) / MaPhys.multiplier,
					(float) Math.toRadians(r));
			nucleus.body.setFixedRotation(true);

		}
		else
		{
			// The round branch uses a circle of radius wi and sets no transform, so r has no
			// effect here.
			nucleus.body = phys.addCircle((x + shx), (y + shy), wi, 1.0f);
			nucleus.body.setFixedRotation(true);
		}
		nucleus.top = phys.addRectangleSensor(nucleus.body, shx, he2 + shy, wi, 0.15f * he);
		// Built with the sensor helper, then switched to solid so the top collides.
		nucleus.top.setSensor(false);

		// Wheels section
		// ---------------------------------

		if (wi > he)
		{
			nucleus.wheel = phys.addCircle(wi * 0.5f + x + shx, he * 0.3f + y + shy, he * 0.2f, 1.0f);
		}
		else
		{
			nucleus.wheel = phys.addCircle(wi * 0.5f + x + shx, he * 0.3f + y + shy, wi * 0.2f, 1.0f);
		}
		nucleus.wheel.setAngularDamping(0.0f);

		RevoluteJointDef jointDef = new RevoluteJointDef();

		jointDef.initialize(nucleus.body, nucleus.wheel, nucleus.wheel.getWorldCenter());
		jointDef.enableMotor = false;
		jointDef.maxMotorTorque = 100000;
		jointDef.motorSpeed = 0;
		jointDef.enableLimit = false;

		nucleus.motor = (RevoluteJoint) MaPhys.world.createJoint(jointDef);

		// These side sensors sit 10 outside the body's edges and report contacts without pushing
		// anything.
		nucleus.left1 = phys.addCircleFixture(nucleus.body, -wi2 - 10, 0, 2);
		nucleus.right1 = phys.addCircleFixture(nucleus.body, 10 + wi2, 0, 2);
		nucleus.left1.setSensor(true);
		nucleus.right1.setSensor(true);

		// The lower sensors sit 10 inside the edges and 10 below -he2.
		nucleus.left2 = phys.addCircleFixture(nucleus.body, -wi2 + 10, -he2 - 10, 2);
		nucleus.right2 = phys.addCircleFixture(nucleus.body, wi2 - 10, -he2 - 10, 2);
		nucleus.left2.setSensor(true);
		nucleus.right2.setSensor(true);

		return nucleus;
	}

	// ------------------------------------------------------------------
	// OBJECT NUCLEUS STUFF
	// ------------------------------------------------------------------

	public NeNucleus createRectangleNucleus(float x, float y, float wi, float he, float r)
	{
		NeNucleus ret = new NeNucleus();
		// Created and then re-placed at the same centre so the r degree rotation is applied.
		Body b = phys.addRectangleStatic(wi / 2 + x, he / 2 + y, wi, he, 1.0f);
		b.setTransform((wi / 2 + x) / MaPhys.multiplier, (he / 2 + y) / MaPhys.multiplier, (float) Math.toRadians(r));
		ret.body = b;
		return ret;
	}

	public NeNucleus createRectangleNucleusShifted(float x, float y, float wi, float he, float r, float ax, float ay)
	{
		NeNucleus ret = new NeNucleus();
		Body b;
		// Both branches put the body at (ax - wi/2, ay - he/2). The rotated builder receives r
		// itself, so the body angle stays 0 there.
		if (r == 0)
		{
			b = phys.addRectangleStaticShifted(x, y, wi, he, ax, ay);

			b.setTransform((ax - wi / 2) / MaPhys.multiplier, (ay - he / 2) / MaPhys.multiplier,
					(float) Math.toRadians(r));
		}
		else
		{
			b = phys.addRectangleStaticShiftedRotated(x, y, wi, he, ax, ay, r);
			b.setTransform((ax - wi / 2) / MaPhys.multiplier, (ay - he / 2) / MaPhys.multiplier, 0);
		}

		ret.body = b;
		return ret;
	}

	public NeNucleus createCircleNucleus(float x, float y, float r)
	{
		NeNucleus ret = new NeNucleus();
		Body b = phys.addCircle(x, y, r, 1.0f);
		b.setTransform(x / MaPhys.multiplier, (y) / MaPhys.multiplier, 0);
		// The circle is made static after creation, so it never moves under simulation.
		b.setType(BodyDef.BodyType.StaticBody);
		ret.body = b;
		return ret;
	}

	public NeNucleus createDiamondNucleus(float x, float y, float r, float rx, float ry)
	{
		NeNucleus ret = new NeNucleus();
		Body b = phys.addDiamond(x, y, rx, ry, 1.0f);
		// rx and ry go to the shape builder; r only sets the body angle, in degrees.
		b.setTransform(x / MaPhys.multiplier, (y) / MaPhys.multiplier, (float) Math.toRadians(r));
		b.setType(BodyDef.BodyType.StaticBody);
		ret.body = b;
		return ret;
	}

	public void joinByWelding(Body a, Body b)
	{
		WeldJointDef jointDef = new WeldJointDef();
		jointDef.initialize(a, b, a.getWorldCenter());
		// The welded pair do not collide with each other.
		jointDef.collideConnected = false;
		MaPhys.world.createJoint(jointDef);
	}

	// ------------------------------------------------------------------
	// BOX2D listener
	// ------------------------------------------------------------------

	@Override
	public void beginContact(Contact contact)
	{
		// Each callback is dropped while no game is attached, for example after destroy.
		if (game != null)
			game.newtonContactBegin(contact);
	}

	@Override
	public void endContact(Contact contact)
	{
		if (game != null)
			game.newtonContactEnd(contact);
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse)
	{
		if (game != null)
			game.newtonPostSolve(contact, impulse);
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold)
	{
		if (game != null)
			game.newtonPreSolve(contact, oldManifold);
	}

}
