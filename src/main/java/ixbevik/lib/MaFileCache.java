/*
 * Caches internal asset contents in a static map keyed by path, choosing a parser by extension:
 * .svg becomes an XML element tree, .pak raw bytes, and anything else a String. get loads on
 * demand and returns the cached Object, so the caller casts it to the type its extension implies.
 * loadFolder preloads every entry of a directory. clear and the constructor both drop everything
 * cached.
 */
package ixbevik.lib;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.XmlReader;

import java.util.HashMap;

import ixbevik.lib.simple.Msi;
import ixbevik.libese.MaSystem;

//=============================================================================
//=== CoName: MaFileCache
//=============================================================================
public class MaFileCache
{
	static HashMap<String, Object> files=new HashMap<String, Object>();

	/**
	 * Replaces the shared static map, so creating an instance empties the cache for every caller.
	 */
	public MaFileCache()
	{
		files = new HashMap<String, Object>(); 
	}

	public static XmlReader.Element loadSVG(FileHandle s)
	{
		XmlReader xr=new XmlReader();
		// Returned if parsing fails, so callers get an empty element named "a" rather than null.
		XmlReader.Element lev=new XmlReader.Element("a",null);
		try
		{
			lev=xr.parse(s);
		}
		catch(Exception e)
		{
			Gdx.app.log("test","Error loading "+s);
		}
		return(lev);
	}

	public static void clear()
	{
		files.clear();
	}

	public static boolean has(String s)
	{
		return files.containsKey(s);
	}

	public static void load(String s)
	{
		// Paths that failed to load are not cached, so every later get retries and logs again.
		if(files.containsKey(s)) return;

		if(Gdx.files.internal(s)==null) Msi.log("Can't read: "+s);
		else
		if(!Gdx.files.internal(s).exists()) Msi.log("File doesn't exist: "+s);
		else
		{
			Msi.log("loading:"+s);

			if(s.endsWith(".svg"))
			{
				files.put(s, loadSVG(Gdx.files.internal(s)) );
			}
			else if(s.endsWith(".pak"))
			{
				files.put(s, Gdx.files.internal(s).readBytes() );
			}
			else
			{
				files.put(s, Gdx.files.internal(s).readString() );
			}
		}
	}

	public static Object get(String s)
	{
		load(s);

		if(!files.containsKey(s))
		{
			Msi.log("Error opening: "+s);
			// A file that could not be loaded comes back as an empty String, whatever its
			// extension.
			return("");
		}

		return files.get(s);
	}

	public static void loadFolder(String dir)
	{
		FileHandle directory;
		// On desktop the listing comes from a "./bin/" subfolder. Each entry is loaded as dir plus
		// its name, with no separator added and no "./bin/" prefix.
		if(Gdx.app.getType()==Application.ApplicationType.Android || MaApp.system==MaSystem.iOS) directory = Gdx.files.internal(dir+"/");
		else directory = Gdx.files.internal("./bin/"+dir+"/");
		for (FileHandle entry: directory.list()) load(dir+entry.name());
	}
}
