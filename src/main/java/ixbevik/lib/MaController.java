package ixbevik.lib;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerMapping;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;

//============================================================================
//=== MaController
//============================================================================
//All input devices of a screen, one MaControllerMapping each; gamepads are added when they appear.
//Buttons are frame counters: 1 just pressed, >0 held, 0 just released, <0 released.
public class MaController
{
	public Array<MaControllerMapping> mappings=new Array<MaControllerMapping>();
	
	//menu navigation: the MaInImage with selected=true in this group is the current choice
	public Group selectingGroup;
	public MaImage handArrow;
	
	MaScreen screen;
	
	public MaController(MaScreen s)
	{
		screen=s;
	}
	
	public void addController(MaControllerType t)
	{
		addController(t,null);
	}
	
	void addController(MaControllerType t,Controller c)
	{
		MaControllerMapping m=new MaControllerMapping();
		m.type=t;
		m.controller=c;
		m.deadZone=0.5f;
		
		if(t==MaControllerType.OnScreen)
		{
			//names of the interface elements (titles) that act as buttons
			m.addMapping(MaControllerKey.Left,0,"_Left",false);
			m.addMapping(MaControllerKey.Right,0,"_Right",false);
			m.addMapping(MaControllerKey.A,0,"_A",false);
			m.addMapping(MaControllerKey.B,0,"_B",false);
		}
		else
		if(c!=null)
		{
			ControllerMapping p=c.getMapping();
			m.addMapping(MaControllerKey.A,p.buttonA,"A",false);
			m.addMapping(MaControllerKey.B,p.buttonB,"B",false);
			m.addMapping(MaControllerKey.X,p.buttonX,"X",false);
			m.addMapping(MaControllerKey.Y,p.buttonY,"Y",false);
			m.addMapping(MaControllerKey.Back,p.buttonBack,"Back",false);
			m.addMapping(MaControllerKey.Up,p.buttonDpadUp,"Up",false);
			m.addMapping(MaControllerKey.Down,p.buttonDpadDown,"Down",false);
			m.addMapping(MaControllerKey.Left,p.buttonDpadLeft,"Left",false);
			m.addMapping(MaControllerKey.Right,p.buttonDpadRight,"Right",false);
			m.addMapping(MaControllerKey.TriggerL1,p.buttonL1,"L1",false);
			m.addMapping(MaControllerKey.TriggerL2,p.buttonL2,"L2",false);
			m.addMapping(MaControllerKey.TriggerR1,p.buttonR1,"R1",false);
			m.addMapping(MaControllerKey.TriggerR2,p.buttonR2,"R2",false);
			m.addMapping(MaControllerKey.Axis1LR,p.axisLeftX,"Left stick",true);
			//gamepads give y growing downwards, the game up
			m.addMapping(MaControllerKey.Axis1UD,p.axisLeftY,"Left stick",true,-1);
		}
		else
		{
			//keyboard and TV remotes (their buttons come as key presses)
			m.keyboardBased=true;
			boolean remote=t==MaControllerType.FireTVRemote || t==MaControllerType.AndroidTVRemote;
			boolean android=remote || Gdx.app.getType()==ApplicationType.Android;
			
			addKey(m,MaControllerKey.Left,Keys.LEFT);
			addKey(m,MaControllerKey.Right,Keys.RIGHT);
			addKey(m,MaControllerKey.Up,Keys.UP);
			addKey(m,MaControllerKey.Down,Keys.DOWN);
			addKey(m,MaControllerKey.A,remote?Keys.CENTER:Keys.F);
			addKey(m,MaControllerKey.B,remote?Keys.MEDIA_PLAY_PAUSE:Keys.D);
			if(!remote)
			{
				addKey(m,MaControllerKey.X,Keys.ENTER);
				addKey(m,MaControllerKey.Y,Keys.SPACE);
			}
			addKey(m,MaControllerKey.Back,android?Keys.BACK:Keys.ESCAPE);
		}
		
		mappings.add(m);
	}
	
	void addKey(MaControllerMapping m,MaControllerKey k,int code)
	{
		m.addMapping(k,code,Keys.toString(code),false);
	}
	
	//adds gamepads connected since the last call, then updates every mapping
	public void fullupdate(MaScreen s)
	{
		Array<Controller> connected=Controllers.getControllers();
		for(int i=0;i<connected.size;i++)
		{
			boolean known=false;
			for(int a=0;a<mappings.size;a++) if(mappings.get(a).controller==connected.get(i)) known=true;
			if(!known) addController(MaControllerType.Generic,connected.get(i));
		}
		
		for(int i=0;i<mappings.size;i++) mappings.get(i).update(s);
	}
	
	//the most pressed state over all devices
	public int getButton(MaControllerKey k)
	{
		int r=-1000;
		for(int i=0;i<mappings.size;i++) r=Math.max(r,mappings.get(i).getButton(k));
		return r;
	}
	
	public int getButton(MaControllerKey k,int mapping)
	{
		if(mapping<0 || mapping>=mappings.size) return -1;
		return mappings.get(mapping).getButton(k);
	}
	
	//the strongest deflection over all devices
	public float getAxis(MaControllerKey k)
	{
		float r=0;
		for(int i=0;i<mappings.size;i++)
		{
			float n=mappings.get(i).getAxis(k);
			if(Math.abs(n)>Math.abs(r)) r=n;
		}
		return r;
	}
	
	public float getAxis(MaControllerKey k,int mapping)
	{
		if(mapping<0 || mapping>=mappings.size) return 0;
		return mappings.get(mapping).getAxis(k);
	}
	
	//every mapping is asked, so each keeps its own release state
	public boolean getAxisClickLow(MaControllerKey k)
	{
		boolean r=false;
		for(int i=0;i<mappings.size;i++) if(mappings.get(i).getAxisClickLow(k)) r=true;
		return r;
	}
	
	public boolean getAxisClickHigh(MaControllerKey k)
	{
		boolean r=false;
		for(int i=0;i<mappings.size;i++) if(mappings.get(i).getAxisClickHigh(k)) r=true;
		return r;
	}
	
	MaInImage getSelected()
	{
		if(selectingGroup==null) return null;
		for(Actor a:selectingGroup.getChildren())
			if(a instanceof MaInImage && ((MaInImage)a).selected) return (MaInImage)a;
		return null;
	}
	
	/**
	 * Selects the clickable image of selectingGroup nearest to the selected one in direction
	 * (dx,dy), a sideways offset counting twice, and runs "select" on it. With nothing selected
	 * the first clickable image is taken. The hand arrow moves onto the new choice.
	 */
	public void selectClosest(long frame,int dx,int dy)
	{
		if(selectingGroup==null) return;
		MaInImage current=getSelected();
		MaInImage best=null;
		float bestDistance=Float.MAX_VALUE;
		
		for(Actor a:selectingGroup.getChildren())
		{
			if(!(a instanceof MaInImage) || a==current) continue;
			MaInImage i=(MaInImage)a;
			if(i.click==null || i.click.equals("") || !i.isVisible() || i.getTouchable()!=Touchable.enabled) continue;
			if(current==null)
			{
				best=i;
				break;
			}
			float x=i.getCenterX()-current.getCenterX();
			float y=i.getCenterY()-current.getCenterY();
			float along=x*dx+y*dy;
			float side=x*dy-y*dx;
			if(along<=0) continue;
			float distance=along*along+4*side*side;
			if(distance<bestDistance)
			{
				bestDistance=distance;
				best=i;
			}
		}
		if(best==null) return;
		
		if(current!=null) current.selected=false;
		best.selected=true;
		if(handArrow!=null) handArrow.setPosition(best.getCenterX()-handArrow.getWidth()/2,best.getCenterY()-handArrow.getHeight()/2);
		screen.execute(best,"select",0);
	}
	
	public void clickSelected(long frame)
	{
		MaInImage i=getSelected();
		if(i!=null && i.isVisible() && i.click!=null && !i.click.equals("")) screen.execute(i,i.click,0);
	}
}
