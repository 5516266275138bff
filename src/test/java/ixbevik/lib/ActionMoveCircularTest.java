package ixbevik.lib;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

public class ActionMoveCircularTest
{
	// The centre of a 10x10 actor starts 20 right of (100,100); a quarter of the time is a quarter turn.
	float[] quarter(float direction)
	{
		Actor a=new Actor();
		a.setBounds(115,95,10,10);
		a.addAction(ActionMoveCircular.actionCircle(100,100,20,direction,false,4));
		a.act(1);
		return new float[]{a.getX(Align.center),a.getY(Align.center)};
	}

	@Test
	public void movesRoundTheCentreInTheGivenDirection()
	{
		assertArrayEquals(new float[]{100,120},quarter(1),0.1f);
		assertArrayEquals(new float[]{100,80},quarter(-1),0.1f);
	}
}
