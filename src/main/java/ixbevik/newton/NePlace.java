/*
 * A named wall-shaped area whose registered elements fade to 30% opacity, or back to full, over 60
 * time units. The 0.9 threshold skips elements already on the target side.
 */
package ixbevik.newton;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

public class NePlace extends NeWall{
	public NePlace(float x, float y, float w, float h) {
		super(x, y, w, h);
	}
	public String name;
	public String inside;
	public String outside;
	
	Array<Actor> elements=new Array<Actor>();
	public void hideElements(){
		for (Actor i:elements)
			if (i.getColor().a>0.9f)
				i.addAction(Actions.alpha(0.3f,60));
	}
	public void showElements(){
		for (Actor i:elements)
			if (i.getColor().a<0.9f)
				i.addAction(Actions.alpha(1.0f,60));
	}

}
