/*
 * Holds one monster's configuration and, in create, turns it into a live NeMonster by copying
 * stats onto the actor and building a physics nucleus chosen by the monster type. Static, Dynamic
 * and Kinematic types and the Normal family use the world's createMonsterNucleus. Pendulum and
 * Mallet use pendulumCreate, and Knife and KnifeStatic use createKnifeNucleus. In every branch the
 * physics size is the actor size times phScaleX/phScaleY, centred in the actor's bounds.
 * Per-monster tuning values are read from game.settings.elementsVariables under keys that begin
 * with name followed by a colon. The two static counters are shared by all instances and feed only
 * log lines.
 */
package ixbevik.newton;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import ixbevik.lib.MaPhys;
import ixbevik.lib.simple.Msi;

public class NeSetMonster {

    /**
     * Also used as the key prefix for elementsVariables lookups and as the animation atlas name in
     * create.
     */
    public String name;
    /** 
     * Monster type.
     */
    public NeMonsterType type;
    /**
     * Monster damage when touching with the sides.
     */
    public int attack;
    /**
     * Monster damage when touching from the top.
     */
    public int attackTop;
    /**
     * Monster damage when touching the character's legs.
     */
    public int attackLegs;
    /** 
     * Monster health. */
    public int health;

    /** Additional shift for the physics fixture. */
    public float phShiftX;
    /** Additional shift for the physics fixture. */
    public float phShiftY;
    /** How much the physics body is scaled relative to the monster size. */
    public float phScaleX;
    /** How much the physics body is scaled relative to the monster size. */
    public float phScaleY;

    /** If the monster can be killed by jumping on it. */
    public boolean canBeKilledByJumpingOn = false;
    /** If the monster is transparent. */
    public boolean isTransparent = false;
    /** If the monster is resistant to hits. */
    public boolean hitResistant = false;
    /** Delay of the monster's attack. Default: 0. */
    public int attackDelayed = 0;
    /** Particle for a monster. */
    public String particle;
    /** The frequency of the particle. Default: 0. */
    public int particleFreq = 0;
    /** Particle type. Default: NeParticleType.Droppings .*/
    public NeParticleType particleType = NeParticleType.Droppings;
    /** Particle width. Default 10 [px]. */
    public float particleSizeX = 10;
    /** Particle height. Default 10 [px]. */
    public float particleSizeY = 10;
    /** If set, the monster's region is loaded by this name. */
    public String setname;

    /** Passed on to the monster's lightBubble flag. */
    public boolean lightBubble = true;
    /** How long the monster blinks, unhurt, after a hit. */
    public int blinkingTime = 5;


    /**
     * attackTop, attackLegs and the physics shifts start at 0; sx and sy scale the body, so sx =
     * 0.8 on a 100-wide monster gives an 80-wide body.
     */
    public NeSetMonster(String name, int attack, int health, NeMonsterType type, float sx, float sy) {
        this.name = name;
        this.attack = attack;
        this.health = health;
        this.type = type;
        this.phScaleX = sx;
        this.phScaleY = sy;
        this.phShiftX = 0;
        this.phShiftY = 0;
    }

    /**
     * Shared by every NeSetMonster, never reset in this code, and read only when building log
     * messages.
     */
    static int staticCount = 0;
    static int createCount = 0;

    /**
     * Expects group to already have its position, size and rotation set. A type that matches none
     * of the branches gets stats and properties but no nucleus.
     */
    public void create(NePlatformerGame game, NeMonster group) {
        Msi.log("create" + createCount + this.type.toString());
        createCount++;
        // When setname is null the group keeps whatever region it already had.
        if (setname != null) group.region = game.getRegion( setname );
        group.lightBubble = lightBubble;
        group.health = health;
        group.attack = attack;
        group.attackTop = attackTop;
        group.attackLegs = attackLegs;
        group.attackDelayed = attackDelayed;
        group.blinkingTime = blinkingTime;
        group.canBeKilledByJumpingOn = canBeKilledByJumpingOn;
        if (isTransparent) group.properties.add(NeProperty.Transparent);
        if (hitResistant) group.properties.add(NeProperty.HitResistant);
        // A particle is built only when a particle region name is given; frequency, size and type
        // then come from the particle fields.
        if (particle != null){
            group.particle = new NeParticle();
            group.particle.freq = particleFreq;
            group.particle.sizex = particleSizeX;
            group.particle.sizey = particleSizeY;
            group.particle.region = game.getRegion(particle);
            group.particle.type = particleType;
        }
        // Centring example: width 100 and phScaleX 0.8 give a body 80 wide, placed at x + (100 -
        // 80)/2 = x + 10.
        if(type == NeMonsterType.Static || type == NeMonsterType.Dynamic || type == NeMonsterType.Kinematic){
            group.nucleus = game.elements.world.createMonsterNucleus(
                    group.getX()+(group.getWidth()-group.getWidth()*phScaleX)/2, group.getY()+(group.getHeight()-group.getHeight()*phScaleY)/2,
                    group.getWidth()*phScaleX, group.getHeight()*phScaleY, group.getRotation(), false, this.phShiftX, this.phShiftY
                    );
            // Tags the nucleus with the Monster element type and the owning group.
            group.nucleus.setData(NeElementType.Monster, 0, group);
            if(type == NeMonsterType.Static){
                Msi.log("static" + staticCount);
                staticCount++;
                group.followPhysics = false;
                group.nucleus.setStatic();
                // Body and wheel both become static, and followPhysics is false, so the actor does
                // not take its position from the body.
                group.nucleus.body.setType(BodyDef.BodyType.StaticBody);
                ((NeNucleusWheeledWithTop)group.nucleus).wheel.setType(BodyDef.BodyType.StaticBody);
            } else if(type == NeMonsterType.Kinematic){
                // Kinematic bodies move only by set velocities; the actor follows them.
                group.nucleus.body.setType(BodyDef.BodyType.KinematicBody);
                group.followPhysics = true;
            } else if(type == NeMonsterType.Dynamic){
                // Dynamic bodies respond to gravity and collisions; the actor follows them.
                group.nucleus.body.setType(BodyDef.BodyType.DynamicBody);
                group.followPhysics = true;
            }
        } else if (type == NeMonsterType.Pendulum || type == NeMonsterType.Mallet){
            // Moves the actor by half its size first; the nucleus coordinates below are then
            // computed from the shifted position.
            group.setX(group.getX() + group.getWidth()/2);  //shift to the center of the object
            group.setY(group.getY() + group.getHeight()/2);
            if(type == NeMonsterType.Mallet){ 
                group.nucleus = createMalletNucleus(game,
                        group.getX()+(group.getWidth()-group.getWidth()*phScaleX)/2,group.getY()+(group.getHeight()-group.getHeight()*phScaleY)/2,
                        group.getWidth()*phScaleX, group.getHeight()*phScaleY);             
            } else {
                group.nucleus = createPendulumNucleus(game,
                        group.getX()+(group.getWidth()-group.getWidth()*phScaleX)/2,group.getY()+(group.getHeight()-group.getHeight()*phScaleY)/2,
                        group.getWidth()*phScaleX, group.getHeight()*phScaleY);
            }
            // Both nucleus builders used here return NeNucleusWheeledWithTop, so the cast holds.
            NeNucleusWheeledWithTop nn = (NeNucleusWheeledWithTop)group.nucleus;
            nn.setData(NeElementType.Monster, 0, group);
            // The wheel is tagged Transparent, not Monster, unlike the swinging body.
            nn.wheel.setUserData( new NeElementData( NeElementType.Transparent, 0, group ));
            group.followPhysics = true;
            nn.body.setType(BodyDef.BodyType.DynamicBody);
            // The static wheel serves as the fixed pivot while the dynamic body swings under full
            // gravity; the wheel ignores gravity.
            nn.wheel.setType(BodyDef.BodyType.StaticBody);
            nn.body.setGravityScale(1.0f);
            nn.wheel.setGravityScale(0.0f);

            // The gravity value is copied as stored, while the corrections value is cast to Float
            // and must be stored as one.
            if (game.settings.elementsVariables.containsKey(name+":swing:gravity")){
                group.variables.put("swing:gravity", game.settings.elementsVariables.get(name+":swing:gravity"));
            }
            if (game.settings.elementsVariables.containsKey(name+":swing:corrections")){
                group.variables.put("swing:corrections", (Float) game.settings.elementsVariables.get(name+":swing:corrections"));
            }
            // With no override the kick is 10000/MaPhys.multiplier; an override of 0.5 halves it
            // to 5000/MaPhys.multiplier.
            float initialImpulse = 1f;
            //scale factor for the initial swing
            if (game.settings.elementsVariables.containsKey(name+":swing:initialImpulse")){
                initialImpulse = (Float) game.settings.elementsVariables.get(name+":swing:initialImpulse");
            }
            // Starts the swing at once; true wakes the body.
            nn.body.applyAngularImpulse(10000f*initialImpulse/MaPhys.multiplier, true);
        } else if (type == NeMonsterType.Knife){
            group.setX(group.getX() + group.getWidth()/2);
            group.setY(group.getY() + group.getHeight()/2);
            // Same centre shift and knife nucleus as KnifeStatic, but with a dynamic blade.
            group.nucleus = createKnifeNucleus(game,
                    group.getX()+(group.getWidth()-group.getWidth()*phScaleX)/2,group.getY()+(group.getHeight()-group.getHeight()*phScaleY)/2,
                    group.getWidth()*phScaleX, group.getHeight()*phScaleY);
            NeNucleusWheeledWithTop nn = (NeNucleusWheeledWithTop)group.nucleus;
            nn.setData(NeElementType.Monster, 0, group);
            nn.wheel.setUserData( new NeElementData( NeElementType.Transparent, 0, group ));
            group.followPhysics = true;
            nn.body.setType(BodyDef.BodyType.DynamicBody);
            nn.wheel.setType(BodyDef.BodyType.StaticBody);
            // Only the dynamic knife receives ReturnsToAngle0.
            group.properties.add(NeProperty.ReturnsToAngle0);
        } else if (type == NeMonsterType.KnifeStatic){
            group.setX(group.getX() + group.getWidth()/2);
            group.setY(group.getY() + group.getHeight()/2);
            group.nucleus = createKnifeNucleus(game,
                    group.getX()+(group.getWidth()-group.getWidth()*phScaleX)/2,group.getY()+(group.getHeight()-group.getHeight()*phScaleY)/2,
                    group.getWidth()*phScaleX, group.getHeight()*phScaleY);
            NeNucleusWheeledWithTop nn = (NeNucleusWheeledWithTop)group.nucleus;
            // Turns the body to the actor's rotation, converting degrees to radians, so 90 degrees
            // becomes about 1.571.
            nn.body.setTransform(nn.body.getPosition(), (float) Math.toRadians(group.getRotation()));
            nn.setData(NeElementType.Monster, 0, group);
            nn.wheel.setUserData( new NeElementData( NeElementType.Transparent, 0, group ));
            group.followPhysics = true;
            // Kinematic, so the blade keeps this angle and moves only when code sets its velocity.
            nn.body.setType(BodyDef.BodyType.KinematicBody);
            nn.wheel.setType(BodyDef.BodyType.StaticBody);
        } else  if (type == NeMonsterType.Normal|| type == NeMonsterType.NormalStatic || type == NeMonsterType.NormalKinematic || type == NeMonsterType.Flying || type == NeMonsterType.Ghost || type == NeMonsterType.Hidable || type == NeMonsterType.HidableAndRollable) {
            group.nucleus = game.elements.world.createMonsterNucleus(
                    group.getX()+(group.getWidth()-group.getWidth()*phScaleX)/2, group.getY()+(group.getHeight()-group.getHeight()*phScaleY)/2,
                    group.getWidth()*phScaleX, group.getHeight()*phScaleY, group.getRotation(), false, this.phShiftX, this.phShiftY
                    );
            // NormalStatic calls setStatic here and again after the animation is set up.
            if (type == NeMonsterType.NormalStatic){
                group.nucleus.setStatic();
            }
            // Moved only by code (boss segments), never by gravity or impacts.
            if (type == NeMonsterType.NormalKinematic){
                group.nucleus.setKinematic();
            }
            // A ghost floats: neither its body nor its wheel feels gravity.
            if (type == NeMonsterType.Ghost){
                // Both body and wheel have gravity scale 0, so a ghost stays at its height unless
                // moved.
                group.nucleus.body.setGravityScale(0);
                ((NeNucleusWheeled)group.nucleus).wheel.setGravityScale(0);
            }
            group.nucleus.setData(NeElementType.Monster, 0, group);
            group.followPhysics = true;
            // The animation atlas and the animated object are both looked up by the monster name.
            group.animated = new NeAnimated(group, game.getAnimationAtlas(name), name);
            group.defaultAnimation = "stand";
            // Flying and Ghost start with "fly"; all other Normal-family types start with "stand".
            if (type == NeMonsterType.Flying || type == NeMonsterType.Ghost) group.defaultAnimation = "fly";
            group.animated.pushAnimation(group.defaultAnimation, false, true);
            // Example: a 100-wide monster gets scale 0.5; a stored ":animated:scale" of 2.0 (must
            // be a Float) would bring it to 1.0.
            group.animated.animScale = group.getWidth()/200f;
            if (game.settings.elementsVariables.containsKey(name+":animated:scale")){
                group.animated.animScale = group.animated.animScale*(Float) game.settings.elementsVariables.get(name+":animated:scale");
            }
            // The drawing is offset by half the width and a quarter of the height.
            group.animated.animShiftX = group.getWidth()/2;
            group.animated.animShiftY = group.getHeight()/4;
            // Re-applies the actor's current position, size and rotation once nucleus and
            // animation exist.
            group.set(group.getX(),group.getY(),group.getWidth(),group.getHeight(),group.getRotation());
            if (type == NeMonsterType.NormalStatic){
                group.nucleus.setStatic();
                group.followPhysics = true;
                group.animated.fixRotationSpecial();
            }
        } 
    }

    /**
     * Builds a swinging element from a head shape (rectangle for a mallet, diamond otherwise) and
     * a small circle pivot placed 0.5*he above y, joined by a revolute joint at the circle's
     * centre. Example: he = 200 puts the pivot at y + 100 with radius 20.
     */
    public NeNucleusWheeledWithTop pendulumCreate(boolean isMallet, NePlatformerGame game, float x, float y, float wi, float he){
        NeNucleusWheeledWithTop retu = new NeNucleusWheeledWithTop();
        float wi2 = wi/2;
        float he2 = he/2;
        if (isMallet){
            retu.body = game.elements.world.phys.addRectangle(x,y, wi*0.45f, he*0.15f, 1f,0f, -he*0.35f, 0 );
            retu.top = game.elements.world.phys.addRectangleSensor(retu.body,0f,-he*0.35f, wi, he2*0.2f);
        } else {
            retu.body = game.elements.world.phys.addDiamond(x,y, wi*0.45f, he*0.15f, 1f,0f, -he*0.35f, 0 );
            retu.top = game.elements.world.phys.addRectangleSensor(retu.body,0f,-he*0.35f, wi, he2*0.2f);
        }
        retu.body.setFixedRotation(false);
        // The top fixture is made as a sensor and then switched to a solid fixture so it collides.
        retu.top.setSensor(false);
        retu.wheel = game.elements.world.phys.addCircle(x,+0.5f*he + y, 0.1f*he, 1f);
        retu.wheel.setAngularDamping(0f);

        // With the motor and limit disabled, the torque and speed values have no effect and the
        // head rotates freely about the pivot.
        RevoluteJointDef jointDef = new RevoluteJointDef();
        jointDef.initialize(retu.body, retu.wheel, retu.wheel.getWorldCenter());
        jointDef.enableMotor = false;
        jointDef.maxMotorTorque = 100f;
        jointDef.motorSpeed = -1000f;
        jointDef.collideConnected = false;
        jointDef.enableLimit = false;
        // The joint is created in the shared MaPhys.world.
        retu.motor= (RevoluteJoint)MaPhys.world.createJoint(jointDef);    	    

        // Four radius-2 sensor circles. With wi = 100 and he = 200, left1/right1 sit at (-60, 0)
        // and (60, 0), and left2/right2 at (-40, -110) and (40, -110), in the body's local frame.
        retu.left1 = game.elements.world.phys.addCircleFixture(retu.body,-wi2-10, 0, 2);
        retu.right1 = game.elements.world.phys.addCircleFixture(retu.body,10+wi2,0, 2);
        retu.left1.setSensor(true);
        retu.right1.setSensor(true);

        retu.left2 = game.elements.world.phys.addCircleFixture(retu.body,-wi2+10,-he2-10, 2);
        retu.right2 = game.elements.world.phys.addCircleFixture(retu.body,wi2-10,-he2-10, 2);
        retu.left2.setSensor(true);
        retu.right2.setSensor(true);	    

        //change the mass of body
        MassData massData = retu.body.getMassData();
        // Set after every fixture exists, because adding a fixture with density recomputes mass in
        // Box2D and would overwrite this. Mass 10 with a centre offset of (0, 0.5).
        massData.mass = 10f;
        massData.center.set(0f, 0.5f);
        retu.body.setMassData(massData);

        // No angular damping, so the swing is not slowed by the body's own damping.
        retu.body.setAngularDamping(0f);

        return retu;
    }


    /**
     * Mallet variant: rectangle head.
     */
    public NeNucleus createMalletNucleus(NePlatformerGame game, float x, float y, float wi, float he) {
        return pendulumCreate(true, game, x, y, wi, he);
    }

    /**
     * Pendulum variant: diamond head.
     */
    public NeNucleus createPendulumNucleus(NePlatformerGame game, float x, float y, float wi, float he) {
        return pendulumCreate(false, game, x, y, wi, he);
    }

    /**
     * Creates a knife/sword monster out of a circle and a rectangle. The rectangle rotates around the circle center.
     * @param game Game object.
     * @param x X position.
     * @param y Y position.
     * @param wi Width.
     * @param he Height.
     * @return NeNucleus object.
     */
    public NeNucleus createKnifeNucleus(NePlatformerGame game, float x, float y, float wi, float he) {
        // Unlike the pendulum, the circle sits at the same (x, y) as the blade, so the blade turns
        // about its own position. Example: he = 100 gives a blade 50 high and a circle of radius
        // 20.
        NeNucleusWheeledWithTop retu = new NeNucleusWheeledWithTop();	
        float wi2 = wi/2;
        float he2 = he/2;

        retu.body  = game.elements.world.phys.addRectangle(x, y, wi, he*0.5f, 1f);
        retu.body.setFixedRotation(false);
        // Solid top fixture offset up-left of the blade's centre, just over half the blade wide.
        retu.top = game.elements.world.phys.addRectangleSensor(retu.body,-wi2*0.4f,-he2*0.4f, wi2*1.13f, he2*0.2f);       
        retu.top.setSensor(false);
        retu.wheel = game.elements.world.phys.addCircle(x,y,0.2f*he, 1f);
        retu.wheel.setAngularDamping(0f);

        RevoluteJointDef jointDef = new RevoluteJointDef();
        jointDef.initialize(retu.body, retu.wheel, retu.wheel.getWorldCenter());
        jointDef.enableMotor = false;
        // The motor stays disabled, so this torque only matters if it is enabled later.
        jointDef.maxMotorTorque = 100000000f;
        jointDef.motorSpeed = -1000f;
        jointDef.collideConnected = false;
        retu.motor= (RevoluteJoint)MaPhys.world.createJoint(jointDef);
        
        retu.left1 = game.elements.world.phys.addCircleFixture(retu.body,-wi2-10, 0, 2);
        retu.right1 = game.elements.world.phys.addCircleFixture(retu.body,10+wi2,0, 2);
        retu.left1.setSensor(true);
        retu.right1.setSensor(true);

        retu.left2 = game.elements.world.phys.addCircleFixture(retu.body,-wi2+10,-he2-10, 2);
        retu.right2 = game.elements.world.phys.addCircleFixture(retu.body,wi2-10,-he2-10, 2);
        retu.left2.setSensor(true);
        retu.right2.setSensor(true);	    

        MassData massData = retu.body.getMassData();
        // A light 0.15 mass centred at the origin, with very high angular damping, so turning
        // motion dies out quickly.
        massData.mass = 0.15f;
        massData.center.set(0f, 0f);
        retu.body.setMassData(massData);
        retu.body.setAngularDamping(5000f);

        return retu;
    }

}
