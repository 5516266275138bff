/*
 * Ties one input device (a gamepad Controller, the keyboard, or on-screen touch buttons) to
 * logical MaControllerKey names and keeps a frame counter for each key. addMapping registers a key
 * as a button or an axis. update(MaScreen) refreshes every button counter from the source chosen
 * by keyboardBased and type, and the axis counter pair for every axis; the getters then read those
 * counters. For the on-screen type, update first dims the continuous MaInImage buttons and
 * relights the touched ones, so that alpha 1.0 means pressed. The axis click methods keep a
 * per-key released flag, so a push registers once until the reading returns inside the dead zone.
 */
package ixbevik.lib;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.HashMap;

//============================================================================
//=== MaControllerMapping
//============================================================================
//kontroler jest dopisany do obiektu, pod dyktat + oraz inne elementy
public class MaControllerMapping
{
	public MaControllerType type;
	public Controller controller;

	/**
	 * Java's default is 0 and nothing here sets it, so until it is assigned any nonzero reading
	 * counts as outside the dead zone.
	 */
	float deadZone;
	/**
	 * Only MaControllerCustomMap.value reads this, and only when deadZ is true.
	 */
	float deadZoneAlways=0.10f;
	int player;
	
	public boolean keyboardBased=false;
	
	//tlumaczenie klawiszy z konkretnym mianem (nr<=>klawisz)
	
	HashMap<MaControllerKey,Integer> keys=new HashMap<MaControllerKey,Integer>();
	HashMap<MaControllerKey,String> keyNames=new HashMap<MaControllerKey,String>();
	/**
	 * Button counters start at -1 in addMapping. A positive value counts frames held, zero or
	 * below counts frames released, and both are clamped to ±1000.
	 */
	HashMap<MaControllerKey,Integer> keyState=new HashMap<MaControllerKey,Integer>();
	
	HashMap<MaControllerKey,Integer> axis=new HashMap<MaControllerKey,Integer>();
	HashMap<MaControllerKey,String> axisNames=new HashMap<MaControllerKey,String>();

	HashMap<MaControllerKey,Float> axisDirection=new HashMap<MaControllerKey,Float>();
	HashMap<MaControllerKey,Boolean> axisReleased=new HashMap<MaControllerKey,Boolean>();
	
	/**
	 * LU counts frames the reading is below -deadZone, RD frames it is above +deadZone, with the
	 * same counter rules; entries appear on the first calculateAxisState call.
	 */
	HashMap<MaControllerKey,Integer> axisStateLU=new HashMap<MaControllerKey,Integer>();
	HashMap<MaControllerKey,Integer> axisStateRD=new HashMap<MaControllerKey,Integer>();
	
	public void addMapping(MaControllerKey key,int code,String name, boolean axis)
	{
		addMapping(key,code,name,axis,1);
	}
	
	//key - np BUTTONX itp., code - nr przycisku, name - nazwa przycisku
	public void addMapping(MaControllerKey key,int code,String name, boolean axis,float axisDir)
	{
		// A key lands in either the button maps or the axis maps. Adding it again overwrites its
		// code and name and resets its counter or released flag.
		if(!axis)
		{
			keys.put(key,code);
			keyNames.put(key,name);
			keyState.put(key,-1);
		}
		else
		{
			this.axis.put(key,code);
			this.axisNames.put(key,name);
			this.axisDirection.put(key,axisDir);
			this.axisReleased.put(key,true);
		}
	}
	
	public int getButton(MaControllerKey a)
	{
		// With no controller, only keyboard-based or on-screen sources report counters; anything
		// else reads as -1.
		if(controller==null && !keyboardBased && type!=MaControllerType.OnScreen) return -1;
		
		if(!keyState.containsKey(a)) return -1;
		return keyState.get(a);
	}
	public String getButtonName(MaControllerKey a)
	{
		// A key present in both maps shows its axis name.
		if(axisNames.containsKey(a)) return axisNames.get(a);
		if(!keyState.containsKey(a)) return "";
		return keyNames.get(a);
	}
	public int getAxisLU(MaControllerKey a)
	{
		if(controller==null) return 0;
		if(!axisStateLU.containsKey(a)) return 0;
		return axisStateLU.get(a);
	}
	public int getAxisRD(MaControllerKey a)
	{
		if(controller==null) return 0;
		if(!axisStateRD.containsKey(a)) return 0;
		return axisStateRD.get(a);
	}

	public float getAxisDead(MaControllerKey a)
	{
		float n=getAxis(a);
		if(n < deadZone && n > -deadZone) return 0;
		return n;
	}
	/**
	 * Returns the reading only on the first call after leaving the dead zone. With deadZone 0.2,
	 * readings 0.0, 0.7, 0.8, 0.1, 0.9 return 0, 0.7, 0, 0, 0.9.
	 */
	public float getAxisClick(MaControllerKey a)
	{
		float n=getAxis(a);
		
		if(n < deadZone && n > -deadZone)
		{
			if(axisReleased!=null && axisReleased.containsKey(a) && axisReleased.get(a) == false)
			{
				axisReleased.put(a, true);
			}
			
			return 0;
		}
		
		if(axisReleased!=null && axisReleased.containsKey(a) && axisReleased.get(a)==true)
		{
			axisReleased.put(a, false);
			return n;
		}
		
		return 0;
	}
	/**
	 * Low, High and getAxisClick share one released flag per key, so whichever is called first
	 * after leaving the dead zone takes the edge. A push the other way returns false and leaves
	 * the flag as it is.
	 */
	public boolean getAxisClickLow(MaControllerKey a)
	{
		float n=getAxis(a);
		
		if(n < deadZone && n > -deadZone)
		{
			if(axisReleased!=null && axisReleased.containsKey(a) && axisReleased.get(a) == false)
			{
				axisReleased.put(a, true);
			}
			
			return false;
		}
		else
		if(n < 0 && axisReleased!=null && axisReleased.containsKey(a) && axisReleased.get(a)==true)
		{
			axisReleased.put(a, false);
			return true;
		}
		
		return false;
	}
	public boolean getAxisClickHigh(MaControllerKey a)
	{
		float n=getAxis(a);
		
		if(n < deadZone && n > -deadZone)
		{
			if(axisReleased!=null && axisReleased.containsKey(a) && axisReleased.get(a) == false)
			{
				axisReleased.put(a, true);
			}
			
			return false;
		}
		else
		if(n > 0 && axisReleased!=null && axisReleased.containsKey(a) && axisReleased.get(a)==true)
		{
			axisReleased.put(a, false);
			return true;
		}
		
		return false;
	}
	public float getAxis(MaControllerKey a)
	{
		if(controller==null) return 0;
		if(!axis.containsKey(a)) return 0;
		
		float n=controller.getAxis(axis.get(a));
		
		// axisDirection always has an entry when axis does, because addMapping fills both
		// together.
		return axisDirection.get(a)*n; //axisDirection -1 lub 1
	}
	public void calculateAxisState(MaControllerKey a)
	{
		if(controller==null) return;
		
		float n=this.getAxis(a);
		
		// A key with no stored entry reads 0, so its first pushed frame gives 1 and its first
		// released frame gives -1.
		int k=getAxisRD(a);
		
		// Both counters change on every call, so a reading inside the dead zone counts as released
		// for both directions.
		if(n > deadZone)
		{
			if(k<0) k=1;
			else k++;
			if(k>1000) k=1000;
			axisStateRD.put(a,k);
		}
		else
		{
			if(k>0) k=0;
			else k--;
			if(k<-1000) k=-1000;
			axisStateRD.put(a,k);
		}
		
		k=getAxisLU(a);
		
		if(n < -deadZone)
		{
			if(k<0) k=1;
			else k++;
			if(k>1000) k=1000;
			axisStateLU.put(a,k);
		}
		else
		{
			if(k>0) k=0;
			else k--;
			if(k<-1000) k=-1000;
			axisStateLU.put(a,k);
		}
	}
	public void calculateButtonState(MaControllerKey a)
	{
		if(controller==null) return;
		
		//TODO: Check if all controllers are tested
		int k=getButton(a);
		// update calls this only for keys in the keys map, so keys.get(a) has a value.
		if(controller.getButton(keys.get(a)))
		{
			if(k<0) k=1; else k++;
			if(k>1000) k=1000;
			keyState.put(a,k);
		}
		else
		{
			if(k>0) k=0; else k--;
			if(k<-1000) k=-1000;
			keyState.put(a,k);
		}
	}
	
	public void calculateButtonStateTouch(MaControllerKey a)
	{
	}
	
	public void calculateButtonStateKey(MaControllerKey a)
	{
		// For keyboard-based mappings, the stored code is a Gdx key code rather than a controller
		// button index.
		int k=getButton(a);
		if(Gdx.input.isKeyPressed(keys.get(a)))
		{
			if(k<0) k=1; else k++;
			if(k>1000) k=1000;
			keyState.put(a,k);
		}
		else
		{
			if(k>0) k=0; else k--;
			if(k<-1000) k=-1000;
			keyState.put(a,k);
		}
			
	}
	
	//via screen
	public void update(MaScreen s)
	{
		// Clearing and relighting must come before the per-key pass, because
		// calculateOnScreenState reads the alpha that these calls set.
		if(type==MaControllerType.OnScreen)
		{
			clearTouchButtonStates(s);
			
			// Only the first three touch pointers can press on-screen buttons.
			contTouched(0,s);
			contTouched(1,s);
			contTouched(2,s);
		}
		
		for(MaControllerKey k : keys.keySet())
		{
			if(keyboardBased) calculateButtonStateKey(k);	
			else
			if(type==MaControllerType.OnScreen) calculateOnScreenState(s,k);
			else
				calculateButtonState(k);
		}

		for(MaControllerKey k : axis.keySet())
		{
			calculateAxisState(k);
		}
		
	}
	
	public void calculateOnScreenState(MaScreen s,MaControllerKey a)
	{
		//TODO:Add continuous button pressing for on screen and horizontal and vertical buttons
		int k=getButton(a);
		// The button is the special element stored under the key's name, and it counts as pressed
		// only at alpha exactly 1.0, the value contTouched sets.
		if(s.specialElements.containsKey(keyNames.get(a)) && s.specialElements.get(keyNames.get(a)).getColor().a == 1.0f)
		{
			if(k<0) k=1; else k++;
			if(k>1000) k=1000;
			keyState.put(a,k);
		}
		else
		{
			if(k>0) k=0; else k--;
			if(k<-1000) k=-1000;
			keyState.put(a,k);
		}
	}
	
	public void clearTouchButtonStates(MaScreen s)
	{
		// A persistent button stays lit while its recorded finger still touches, even away from
		// the button. A plain continuous button is dimmed every frame and lit again only if hit
		// this frame.
		for(Actor i:s.specialElements.values())
		{
			if(i instanceof MaInImage)
			{
				if(((MaInImage) i).continuousButtonPersistent)
				{
					if(Gdx.input.isTouched(((MaInImage) i).continuousFinger)==false)
					{
						i.getColor().a=0.5f;
						i.getColor().r=1.0f;
						i.getColor().g=1.0f;
						i.getColor().b=1.0f;
					}
				}
				else
				if(((MaInImage) i).continuousButton)
				{
					i.getColor().a=0.5f;
					i.getColor().r=1.0f;
					i.getColor().g=1.0f;
					i.getColor().b=1.0f;
				}
			}
		}
	}
	
	public void contTouched(int i,MaScreen s)
	{
		if(Gdx.input.isTouched(i)==true)
		{
			// Reuses the screen's shared touch vector, turning pointer coordinates into stage
			// coordinates before the hit test.
			s.touch.set(Gdx.input.getX(i), Gdx.input.getY(i));
			s.stage.screenToStageCoordinates(s.touch);
			Actor hit=s.stage.hit(s.touch.x, s.touch.y, true);
			
			if(hit!=null && hit instanceof MaInImage && ((MaInImage) hit).continuousButton)
			{
				((MaInImage) hit).continuousFinger=i;
				hit.getColor().a = 1.0f;
				hit.getColor().r = 0.9f;
				hit.getColor().g = 1.0f;
				hit.getColor().b = 0.9f;
			}
		}

	}
}
