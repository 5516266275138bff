package ixbevik.lib.simple;

import ixbevik.lib.MaApp;
import ixbevik.libese.IActivityHandler;

/**
 * An app with one Msi screen. prefix names the app's Preferences (prefix+"pref", prefix+"progress").
 */
public abstract class MsiApp extends MaApp {

	public MsiApp(IActivityHandler handler, String prefix) {
		super(handler);
		MaApp.prefix = prefix;
	}

	/**
	 * Assigns screen.
	 */
	public abstract void createScreen();

	@Override
	public void create() {
		reloadDefaultPrefs();
		createScreen();
	}
}
