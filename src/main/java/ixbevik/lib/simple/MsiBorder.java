package ixbevik.lib.simple;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Rectangular zone spanning x to x+width and y to y+height.
 */
public class MsiBorder  
{
	public float x;
	public float y;
	public float width;
	public float height;
	public float r;

	public MaVariables variables=new MaVariables();
	
	
	public MsiBorder(float x, float y, float width, float height)
	{
		this.x=x;
		this.y=y;
		this.width=width;
		this.height=height;
	}
	
	
	
	/**
	 * Detects actors whose center is inside the zone, including actors partly shifted out of it
	 */
	public boolean hasInside(Actor a)
	{
		return (a.getX()+a.getWidth()/2>x && a.getX()+a.getWidth()/2<x+width
				&& a.getY()+a.getHeight()/2>y && a.getY()+a.getHeight()/2<y+height);
	}
	
	/**
	 * Detects if actor is really inside the zone, doesn't detect actors that are shifted from the zone
	 */
	public boolean hasInsideStrict(Actor a)
	{
		// All comparisons are strict, so an actor touching an edge counts as outside.
		return (a.getX()>x && a.getX()+a.getWidth()<x+width
				&& a.getY()>y && a.getY()+a.getHeight()<y+height);
	}
	
	
}
