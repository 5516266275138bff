package ixbevik.newton;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import ixbevik.lib.MaPhys;
import ixbevik.lib.simple.MsiBorder;

public class NeWall extends MsiBorder {

	/** Name of the wall. */
	public String name;
	/** Element type of the wall. */
	NeElementType type;
	/** Actor the wall follows. */
	Actor anchor;
	/** Anchor's initial position. */
	Vector2 initialanchor;
	/** Initial position for the body connected to the anchor. */
	Vector2 initialpos;
	/** Physics nucleus of the wall. */
	public NeNucleus nucleus;
	/** If the wall should rotate as the anchor rotates. Default: false. */
	boolean rotate = false;
	/** On mouse button over. */
	public String onmouseover;
	/** On mouse button out. */
	public String onmouseout;

	int category = 0;

    public NeWall(float _x, float _y, float _width, float _height) {
        super(_x, _y, _width, _height);
    }

    /**
     * nucleus and its body must exist before this call. Both starting positions are kept in
     * pixels, so update can move the body by the anchor's offset.
     */
    public void setAnchor( Actor a ){
    	anchor = a;
    	initialanchor = new Vector2( a.getX(), a.getY() );
    	initialpos = new Vector2(
    			nucleus.body.getPosition().x*MaPhys.multiplier,
    			nucleus.body.getPosition().y*MaPhys.multiplier
    			);
    }

    /**
     * Returns false when either side lacks a nucleus or body. The actor's y is divided by
     * MaPhys.multiplier so both sides are in physics units; equal heights count as above.
     */
    public boolean isActorAbove(NeActor a){
    	if (nucleus==null || a.nucleus == null || a.nucleus.body==null || nucleus.body == null) return false;
    	return nucleus.body.getPosition().y <=  a.positionY() / MaPhys.multiplier;
    }

    public void update(){
    	if (anchor!=null){
	    	float desiredx = initialpos.x + (anchor.getX()-initialanchor.x);
			float desiredy = initialpos.y + (anchor.getY()-initialanchor.y);
			if (rotate){
				desiredx+=width/2;
				desiredy+=height/2;
			}
			// The velocity is the remaining gap times 45, so the body closes the gap in about 1/45
			// s: 0.1 units off gives 4.5 units/s.
			float multi = 45f;
			if (nucleus!=null && nucleus.body!=null){
				nucleus.body.setLinearVelocity(
					(desiredx/MaPhys.multiplier - nucleus.body.getPosition().x)*multi,
					(desiredy/MaPhys.multiplier - nucleus.body.getPosition().y)*multi
				);
				if (rotate){
					// Example: a body angle of 30 and an anchor rotation of 10 give a diff of -20.
					float diff = -((float)((((Math.toDegrees(nucleus.body.getAngle()) - anchor.getRotation() + 180.0) % 360.0) + 360.0) % 360.0) - 180f);
					if (diff<0){
						nucleus.body.setAngularVelocity(diff * 60f/MaPhys.multiplier);
					} else nucleus.body.setAngularVelocity(diff * 60f/MaPhys.multiplier);
				}
			}
    	}
    }

    public void setName(String string) {
		name = string;
	}

}
