package ixbevik.lib;

import com.badlogic.gdx.Preferences;

/**
 * Game state that can be reset and kept in Preferences.
 */
public abstract class MaState
{
	public abstract void clear();
	public abstract void load(Preferences prefs);
	public abstract void save(Preferences prefs);
}
