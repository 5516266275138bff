package ixbevik.lib;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Align;

//Moves the actor's centre once round the circle (cx,cy,radius) over the duration, starting from
//the angle the actor is at; direction 1 turns counter-clockwise, -1 clockwise.
public class ActionMoveCircular extends TemporalAction
{
	float cx,cy,radius,direction,start;

	public static ActionMoveCircular actionCircle(float cx,float cy,float radius,float direction,boolean b,float duration)
	{
		ActionMoveCircular a=new ActionMoveCircular();
		a.cx=cx;
		a.cy=cy;
		a.radius=radius;
		a.direction=direction;
		a.setDuration(duration);
		return a;
	}

	@Override
	protected void begin()
	{
		start=MathUtils.atan2(target.getY(Align.center)-cy,target.getX(Align.center)-cx);
	}

	@Override
	protected void update(float percent)
	{
		float a=start+direction*MathUtils.PI2*percent;
		target.setPosition(cx+radius*MathUtils.cos(a),cy+radius*MathUtils.sin(a),Align.center);
	}
}
