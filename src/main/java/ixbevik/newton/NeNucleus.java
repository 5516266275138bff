/*
 * Wraps an optional Box2D body for an actor. Every setter checks that body is set and does nothing
 * without it, and every query returns false without it. NeNucleusWheeled overrides the type and
 * active-state setters so they also reach its wheel.
 */
package ixbevik.newton;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

public class NeNucleus {
	public Body body;
	float followActor=0;
	public void followTo(float x, float y, float r){
		// Sets a velocity proportional to the offset from the body to (x, y), scaled by
		// followActor; with followActor 2, a body at (1,1) and target (3,1) get velocity (4,0).
		body.setLinearVelocity(followActor*(x-body.getPosition().x), followActor*(y - body.getPosition().y));
	}
	public void update(NeActor parent){
		
	}
		
	public void setData(NeElementType type, int value, Object actor){
        if (this.body!=null)
            this.body.setUserData(new NeElementData(type,value,actor));
    }
	public boolean isMovingDownOrStanding(){
		// Small upward speeds up to 0.1 still count as standing, so a body resting with slight
		// jitter reads as grounded.
		if (body==null) return false;
		if (this.body.getLinearVelocity().y<=0.1f) return true; else return false;
	}
	
	public void setStatic(){
		if (body!=null)
            body.setType(BodyDef.BodyType.StaticBody);
	}
	public void setKinematic(){
		if (body!=null)
            body.setType(BodyDef.BodyType.KinematicBody);
	}
	
	public void setDisabled(){
		if (body!=null)
            body.setActive(false);
	}
	public void setEnabled(){
		if (body!=null)
            body.setActive(true);
	}
	public void setDynamic(){
		if (body!=null)
            body.setType(BodyDef.BodyType.DynamicBody);
	}
	public boolean isDynamic(){
		if (body!=null && body.getType()==BodyDef.BodyType.DynamicBody) return true;
		return false;
	}
	public boolean isStatic(){
		if (body!=null && body.getType()==BodyDef.BodyType.StaticBody) return true;
		return false;
	}
	public boolean isActive(){
		if (body!=null) return body.isActive();
		return false;
	}
	
}
