/*
 * Wraps a Box2D world so game code can build bodies, fixtures and spring joints in game pixels and
 * degrees. Body builders create their body through body(), which scales the position, and every
 * fixture goes through fixture(), which consumes the shape it is given. The world and the
 * pixels-per-unit multiplier are static, so instance methods and static helpers all act on the
 * world of the most recently constructed MaPhys. tick steps that world; dispose releases it and
 * clears the reference.
 */
package ixbevik.lib;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;

//=============================================================================
//=== MaPhys
//=============================================================================
//Box2D world wrapper: positions, sizes and lengths are given in game pixels and divided by
//multiplier (pixels per world unit); angles are in degrees.
public class MaPhys
{
	/**
	 * Divisor for every position and length handed to Box2D: with 32, a 64-pixel width becomes 2
	 * world units; bodies already built are not rescaled when it changes.
	 */
	public static float multiplier=1;
	public static World world;
	
	public MaPhys(float gravityX,float gravityY,boolean allowSleep)
	{
		world=new World(new Vector2(gravityX,gravityY),allowSleep);
	}
	
	public void tick(float dt,int velocityIterations,int positionIterations)
	{
		world.step(dt,velocityIterations,positionIterations);
	}
	
	public void clearForces()
	{
		world.clearForces();
	}
	
	public void dispose()
	{
		if(world!=null) world.dispose();
		// Cleared so that a second dispose call does nothing.
		world=null;
	}
	
	Body body(BodyType type,float x,float y)
	{
		BodyDef def=new BodyDef();
		def.type=type;
		def.position.set(x/multiplier,y/multiplier);
		return world.createBody(def);
	}
	
	Fixture fixture(Body b,Shape shape,float density,boolean sensor)
	{
		FixtureDef def=new FixtureDef();
		def.shape=shape;
		def.density=density;
		def.isSensor=sensor;
		Fixture f=b.createFixture(def);
		// Box2D copies the shape into the fixture, so the shape is released here and a caller must
		// not reuse it afterwards.
		shape.dispose();
		return f;
	}
	
	//box of w x h centred at (dx,dy) from the body origin
	PolygonShape box(float w,float h,float dx,float dy,float angle)
	{
		PolygonShape shape=new PolygonShape();
		// setAsBox takes half extents, so w=64 with multiplier 32 gives a half width of 1; the
		// angle turns the box about its own centre.
		shape.setAsBox(w/(multiplier*2),h/(multiplier*2),new Vector2(dx/multiplier,dy/multiplier),(float)Math.toRadians(angle));
		return shape;
	}
	
	//---bodies (dynamic unless named static)
	
	public Body addCircle(float x,float y,float r,float density)
	{
		Body b=body(BodyType.DynamicBody,x,y);
		CircleShape shape=new CircleShape();
		shape.setRadius(r/multiplier);
		fixture(b,shape,density,false);
		return b;
	}
	
	public Fixture addCircleFixture(Body b,float dx,float dy,float r)
	{
		CircleShape shape=new CircleShape();
		shape.setRadius(r/multiplier);
		shape.setPosition(new Vector2(dx/multiplier,dy/multiplier));
		return fixture(b,shape,1,false);
	}
	
	//rx, ry: half of the diamond's width and height
	public Body addDiamond(float x,float y,float rx,float ry,float density)
	{
		return addDiamond(x,y,rx,ry,density,0,0,0);
	}
	
	public Body addDiamond(float x,float y,float rx,float ry,float density,float dx,float dy,int angle)
	{
		Vector2[] v={new Vector2(rx,0),new Vector2(0,ry),new Vector2(-rx,0),new Vector2(0,-ry)};
		// Each vertex is turned about the diamond's centre first and only then moved by (dx,dy),
		// so the offset itself is not rotated; (rx,0) with rx=32 at angle 90 becomes (0,32).
		for(Vector2 p:v) p.rotateDeg(angle).add(dx,dy).scl(1/multiplier);
		Body b=body(BodyType.DynamicBody,x,y);
		PolygonShape shape=new PolygonShape();
		shape.set(v);
		fixture(b,shape,density,false);
		return b;
	}
	
	//vertices relative to the body origin (x,y)
	public Body addPolygon(Vector2[] vertices,float x,float y)
	{
		Vector2[] v=new Vector2[vertices.length];
		// Scaled copies, so the caller's vertices stay in pixels.
		for(int i=0;i<v.length;i++) v[i]=new Vector2(vertices[i]).scl(1/multiplier);
		Body b=body(BodyType.DynamicBody,x,y);
		PolygonShape shape=new PolygonShape();
		shape.set(v);
		fixture(b,shape,1,false);
		return b;
	}
	
	//(cx,cy) is the centre
	public Body addRectangle(float cx,float cy,float w,float h,float density)
	{
		return addRectangle(cx,cy,w,h,density,0,0,0);
	}
	
	public Body addRectangle(float x,float y,float w,float h,float density,float dx,float dy,int angle)
	{
		Body b=body(BodyType.DynamicBody,x,y);
		fixture(b,box(w,h,dx,dy,angle),density,false);
		return b;
	}
	
	public Fixture addRectangleSensor(Body b,float dx,float dy,float w,float h)
	{
		return fixture(b,box(w,h,dx,dy,0),1,true);
	}
	
	public Body addRectangleStatic(float cx,float cy,float w,float h,float density)
	{
		Body b=body(BodyType.StaticBody,cx,cy);
		fixture(b,box(w,h,0,0,0),density,false);
		return b;
	}
	
	//the rectangle at (x,y) (lower left) on a body whose origin is the anchor point (ax,ay)
	public Body addRectangleStaticShifted(float x,float y,float w,float h,float ax,float ay)
	{
		return addRectangleStaticShiftedRotated(x,y,w,h,ax,ay,0);
	}
	
	public Body addRectangleStaticShiftedRotated(float x,float y,float w,float h,float ax,float ay,float r)
	{
		Body b=body(BodyType.StaticBody,ax,ay);
		// The box centre is made relative to the anchor: x=0, y=0, w=20, h=10 with anchor (10,0)
		// gives offset (0,5).
		fixture(b,box(w,h,x+w/2-ax,y+h/2-ay,r),1,false);
		return b;
	}
	
	public void convertToSensor(Body b,boolean sensor)
	{
		for(Fixture f:b.getFixtureList()) f.setSensor(sensor);
	}
	
	//---joints
	
	//spring between the two centres
	public Joint joinByDistanceSpring(Body a,Body b,float length,boolean collideConnected,float frequency,float damping)
	{
		DistanceJointDef def=new DistanceJointDef();
		// initialize sets the length to the current gap between the centres; spring then
		// overwrites it with the given length.
		def.initialize(a,b,a.getWorldCenter(),b.getWorldCenter());
		return spring(def,length,collideConnected,frequency,damping);
	}
	
	//spring between the point (x,y) of a, relative to a's origin, and b's centre (an attached object hangs or rides at that offset)
	public Joint joinByDistanceSpringPoint(Body a,Body b,Float x,float y,Float length,boolean collideConnected,float frequency,float damping)
	{
		DistanceJointDef def=new DistanceJointDef();
		// x and length are boxed and get unboxed here and in spring, so neither may be null.
		def.initialize(a,b,a.getWorldPoint(new Vector2(x/multiplier,y/multiplier)),b.getWorldCenter());
		return spring(def,length,collideConnected,frequency,damping);
	}
	
	Joint spring(DistanceJointDef def,float length,boolean collideConnected,float frequency,float damping)
	{
		def.length=length/multiplier;
		def.collideConnected=collideConnected;
		// Frequency and damping pass unscaled; in Box2D a frequency of 0 makes the joint rigid.
		def.frequencyHz=frequency;
		def.dampingRatio=damping;
		return world.createJoint(def);
	}
	
	//---body settings
	
	public static void setFrictionAndRestitution(Body b,float friction,float restitution)
	{
		for(Fixture f:b.getFixtureList())
		{
			// Only fixtures present now are changed; fixtures added later keep their own values.
			f.setFriction(friction);
			f.setRestitution(restitution);
		}
	}
	
	public static void setMass(Body b,float mass)
	{
		MassData m=b.getMassData();
		// Only the mass is replaced; the centre and rotational inertia read from the body are
		// kept.
		m.mass=mass;
		b.setMassData(m);
	}
	
	public static void destroyBody(Body b)
	{
		// Box2D forbids this while the world is stepping, such as inside a contact callback.
		world.destroyBody(b);
	}
	
	public static void destroyJoint(Joint j)
	{
		world.destroyJoint(j);
	}
}
