/*
 * Keeps a string-keyed map of loosely typed values that is created lazily on the first put or
 * clear, so reads before then return the caller's default instead of failing. Each typed getter
 * tests the key with containsKey and then casts the stored object to the requested type.
 */
package ixbevik.lib.simple;

import com.badlogic.gdx.utils.ArrayMap;

import ixbevik.newton.NeCommonAnimations;

public class MaVariables
{
	public ArrayMap<String, Object> variables=null;
	
	public MaVariables()
	{		
	}

	public void clear()  {
		// Creating the map here lets clear be called first without a null check by the caller.
		if (variables==null) init();
		variables.clear();
	}
	
	public void init()
	{
		variables=new ArrayMap<String, Object>();
	}
	
	
	public void put(String name,Object value)
	{
		if (variables==null) init();
		variables.put(name,value);
	}
	
	public String getString(String variable, String defaultValue)
	{
		// A key stored with a null value returns null here, not the default, because only the
		// key's presence is tested.
		return (variables!=null && variables.containsKey(variable)? (String) variables.get(variable):defaultValue);
	}
	
	
	
	public boolean getBoolean(String variable, boolean defaultValue)
	{
		return (variables!=null && variables.containsKey(variable)? (Boolean) variables.get(variable):defaultValue);
	}

	public NeCommonAnimations getCommonAnimation(String variable, NeCommonAnimations defaultValue)
	{
		return (variables!=null && variables.containsKey(variable)? (NeCommonAnimations) variables.get(variable):defaultValue);
	}

	public boolean containsKey(String key)
	{
		return (variables!=null && variables.containsKey(key));
	}
	
	public Object get(String variable)
	{
		return (variables!=null && variables.containsKey(variable)? (Object) variables.get(variable):null);
	}
	
	public Object get(String variable,Object def)
	{
		return (variables!=null && variables.containsKey(variable)? (Object) variables.get(variable):def);
	}
	
	public int getInt(String variable)
	{
		// -1 is returned when the key is absent or the map was never created.
		return getInt(variable,-1);
	}
	
	public int getInt(String variable, int defaultValue)
	{
		// The stored value must be an Integer, which the cast unboxes to int.
		return (variables!=null && variables.containsKey(variable)? (Integer) variables.get(variable):defaultValue);
	}
	
	public float getFloat(String variable, float defaultValue)
	{
		return (variables!=null && variables.containsKey(variable)? (Float) variables.get(variable):defaultValue);
	}
}
