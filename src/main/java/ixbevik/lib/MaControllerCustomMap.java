/*
 * Binds one user-chosen input (a keyboard key, a controller button, or one half of a controller
 * axis) to a frame counter and an analog reading. check() samples the source and advances the
 * counter through calculate, value() returns an instantaneous float, and getKeyName() builds a
 * display label. For buttons and axes both readers scan the MaController's mappings for one that
 * has a connected controller and whose type equals controllerType.
 */
package ixbevik.lib;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

//=============================================================================
//=== CoName: MaControllerCustomMap
//=============================================================================
public class MaControllerCustomMap
{
	/**
	 * check and value read input only for types 1, 2 and 3; any other type makes check return -1
	 * and value return 0.
	 */
	public int type=-1; //0-onScreen,1-keyboard,2-button,3-axis,-1-empty
	
	public MaControllerType controllerType=MaControllerType.Generic;
	public int controllerNumber=0;
	
	public int buttonCode=0;
	/**
	 * The sign picks the axis half: positive accepts readings of zero or above, negative accepts
	 * zero or below. It also gives getKeyName its "-" prefix.
	 */
	public int direction=1;
	/**
	 * Holds the calculate counter between check calls; -1 reads as released for one frame.
	 */
	public int value=-1;
	

	/**
	 * Returns -1 without touching the counter when no mapping matches. For buttons and axes it
	 * uses only the first matching mapping, then returns.
	 */
	public int check(MaController o)
	{
		if(type==1)
		{
			if(Gdx.input.isKeyPressed(buttonCode)) calculate(true);
			else calculate(false);
			return value;
		}
		
		if(type==2 || type==3)
		{
			for(int i=0;i<o.mappings.size;i++)
			{
				MaControllerMapping m=o.mappings.get(i);
				if(m.controller == null) continue;
				if(m.type!=controllerType) continue;
				if(type==2)//button
				{
					if(m.controller.getButton(buttonCode)) calculate(true);
					else calculate(false);
					return value;
				}
				else
				if(type==3)//axis
				{
					float axisPosition=m.controller.getAxis(buttonCode);
					// A stick pushed the wrong way counts as released even past the dead zone;
					// with direction -1 and a reading of 0.8 the counter is released.
					if(direction > 0 && axisPosition < 0) calculate(false);
					else if(direction < 0 && axisPosition > 0) calculate(false);
					else if(axisPosition > m.deadZone || axisPosition < -m.deadZone) calculate(true);
					else calculate(false);
					return value;
				}
			}
		}
		return -1;
	}
	
	//licznik klatek: >0 wcisniety, <=0 puszczony, ograniczony do +-1000
	public void calculate(boolean key)
	{
		// From -5 a press gives 1 and the next press gives 2; from 7 a release gives 0, then -1.
		if(key)
		{
			if(value<0) value=1;
			else value++;
			if(value>1000) value=1000;
		}
		else
		{
			if(value>0) value=0;
			else value--;
			if(value<-1000) value=-1000;
		}
	}
	
	/**
	 * For a button, each matching mapping that is not pressed is skipped and the next one is
	 * tried. For an axis it returns direction*reading, so -0.6 with direction -1 gives 0.6; deadZ
	 * applies deadZoneAlways rather than deadZone.
	 */
	public float value(MaController o,boolean deadZ)
	{
		if(type==1)
		{
			if(Gdx.input.isKeyPressed(buttonCode)) return 1;
			else return 0;
		}
		
		if(type==2 || type==3)
		{
			for(int i=0;i<o.mappings.size;i++)
			{
				MaControllerMapping m=o.mappings.get(i);
				if(m.controller == null) continue;
				if(m.type!=controllerType) continue;
				if(type==2)//button
				{
					//TODO: two modes of recognizing button pressed and realese
					if(m.controller.getButton(buttonCode)) return 1;
				}
				else
				if(type==3)//axis
				{
					float axisPosition=m.controller.getAxis(buttonCode);
					if(direction > 0 && axisPosition < 0) return 0;
					if(direction < 0 && axisPosition > 0) return 0;
					if(deadZ && Math.abs(axisPosition) < m.deadZoneAlways) return 0;
					return direction*axisPosition;
				}
			}
			return 0;
		}
		return 0;

	}
	
	public String getKeyName()
	{
		if(type==0) return "OnScreen";
		if(type==-1) return "--";
		if(type==1) return "Key"+Input.Keys.toString(buttonCode);
		if(type==2) return "Button"+buttonCode;
		if(type==3 && direction>0) return "Axis"+buttonCode;
		if(type==3 && direction<0) return "-Axis"+buttonCode;
		return "?";
	}
}
