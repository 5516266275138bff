/*
 * Holds one player's input configuration (source type, controller number and a list of custom
 * maps) and stores it in application Preferences under keys that begin with "CON" and the slot
 * index. save writes the header values and five fields per map, then flushes. load rebuilds the
 * list from the stored size in the same order.
 */
package ixbevik.lib;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;

//Ustawienia kontrolera gracza
public class MaControllerSetting
{
	public int type=-1;
	public int controllerNumber=-1;
	public int portrait=0;
	
	public boolean ready=false;
	
	public Array<MaControllerCustomMap> map=new Array<MaControllerCustomMap>();

	/**
	 * Only appends empty maps until the list reaches size; a longer list is left as it is.
	 */
	public void create(int size)
	{
		while(map.size < size) map.add(new MaControllerCustomMap());
	}
	
	public void save(int i)
	{
		Preferences p=Gdx.app.getPreferences(MaApp.prefix+"pref");
		p.putInteger("CON"+i+"t", type);
		p.putInteger("CON"+i+"cnn", controllerNumber);
		p.putInteger("CON"+i+"s", map.size);
		
		for(int a=0;a<map.size;a++)
		{
			MaControllerCustomMap m=map.get(a);
			p.putInteger("CON"+i+"m"+a+"bc", m.buttonCode);
			p.putInteger("CON"+i+"m"+a+"cn", m.controllerNumber);
			p.putInteger("CON"+i+"m"+a+"ct", m.controllerType.ordinal());
			p.putInteger("CON"+i+"m"+a+"di", m.direction);
			p.putInteger("CON"+i+"m"+a+"ty", m.type);
		}
		
		p.flush();
	}
	
	public void load(int i)
	{
		Preferences p=Gdx.app.getPreferences(MaApp.prefix+"pref");
		
		// Default when nothing is stored: slot 0 gets -1 and every other slot gets -2.
		if(i == 0) type=-1; else type=-2;
		type=p.getInteger("CON"+i+"t",type);
		controllerNumber=p.getInteger("CON"+i+"cnn", controllerNumber);
		map.clear();
		
		int size=p.getInteger("CON"+i+"s",0);
		
		for(int a=0;a<size;a++)
		{
			MaControllerCustomMap m=new MaControllerCustomMap();
			m.buttonCode=p.getInteger("CON"+i+"m"+a+"bc",m.buttonCode);
			m.controllerNumber=p.getInteger("CON"+i+"m"+a+"cn",m.controllerNumber);
			
			try
			{
				// A stored ordinal outside the enum throws; the catch swallows it and leaves
				// Generic.
				m.controllerType=MaControllerType.values()[p.getInteger("CON"+i+"m"+a+"ct", m.controllerType.ordinal())];
			}catch(Exception e){}
			
			
			m.direction=p.getInteger("CON"+i+"m"+a+"di",m.direction);
			// The value counters are not stored, so loaded maps start at -1.
			m.type=p.getInteger("CON"+i+"m"+a+"ty",m.type);
			map.add(m);
		}
		
		
		
	}
	
}
