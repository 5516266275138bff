/*
 * Adds a wheel body, tied to the main body by a revolute motor joint. Each body-type and
 * active-state change is applied to the main body first and then mirrored onto the wheel, which is
 * skipped once it is null.
 */
package ixbevik.newton;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.utils.Array;

import ixbevik.lib.MaPhys;

public class NeNucleusWheeled extends NeNucleus {
	
	public Body wheel;

	RevoluteJoint motor;
	Fixture left1;
	Fixture left2;
	Fixture right1;
	Fixture right2;
	Vector2 normal;

	Array<Fixture> sensors=new Array<Fixture>();
	Array<Integer> sensorsdata=new Array<Integer>();
	public boolean leftTouching = false;
	public boolean rightTouching = false;
	public int leftTouching1 = 0;
	public int rightTouching1 = 0;
	public int leftTouching2 = 0;
	public int rightTouching2 = 0;

	/**
	 * Pauses the wheel without destroying it. setEnabled later reactivates the wheel body but
	 * leaves the motor switched off.
	 */
	public void disableWheel(){
		if (wheel!=null) wheel.setActive(false);
		if (motor!=null) motor.enableMotor(false);
	}

	/**
	 * Destroys the motor joint and the wheel body; the main body goes on alone.
	 */
	public void disableWheelForGood(){
		// The joint goes before the wheel body. Nulling both afterwards makes later calls skip
		// them instead of touching destroyed objects.
		if (motor!=null) MaPhys.world.destroyJoint(motor);
		motor=null;
		if (wheel!=null) MaPhys.world.destroyBody(wheel);
		wheel=null;
	}
	
	public void setData(NeElementType type, int value, Object actor){
		super.setData(type,value,actor);
        if (wheel!=null){
        	// The wheel gets a legs tag matched to the main type, with the same value and actor:
        	// Character gives CharacterLegs, Monster gives MonsterLegs, and anything else gives
        	// plain Legs.
        	NeElementType type2 = NeElementType.Legs;
        	if (type == NeElementType.Character) 
        		type2 = NeElementType.CharacterLegs;
        	else
        		if (type == NeElementType.Monster) type2 = NeElementType.MonsterLegs;
        	
        	wheel.setUserData(new NeElementData(type2,value,actor));
        }
    }
	public void setStatic(){
		super.setStatic();
		if (wheel!=null) 
            wheel.setType(BodyDef.BodyType.StaticBody);

	}
	public void setKinematic(){
		super.setKinematic();
		if (wheel!=null)
            wheel.setType(BodyDef.BodyType.KinematicBody);
	}
	public void setDynamic(){
		super.setDynamic();
		if (wheel!=null) 
            wheel.setType(BodyDef.BodyType.DynamicBody);
	}
	public void setDisabled(){
		super.setDisabled();
		if (wheel!=null)
            wheel.setActive(false);
	}
	public void setEnabled(){
		super.setEnabled();
		if (wheel!=null)
            wheel.setActive(true);
	}
}
