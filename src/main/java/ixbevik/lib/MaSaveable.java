package ixbevik.lib;

import com.badlogic.gdx.Preferences;

/**
 * An object that MaApp.saveValue and loadValue store under a key prefix.
 */
public interface MaSaveable
{
	public void save(Preferences p, String prefix);
	public void load(Preferences p, String prefix);
}
