package ixbevik.miniworld;

import java.util.Locale;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import ixbevik.lib.MaApp;
import ixbevik.libese.IActivityHandler;
import ixbevik.libese.MaSystem;

/**
 * Desktop start (README): the game in a 1280x720 window. As handler it answers getFolder:screenshot
 * with the pictures folder; every other order leaves the answers at 0, 0 and "" (billing: unpaid).
 */
public class DesktopLauncher implements IActivityHandler {

	String sAnswer = "";

	public static void main(String[] args) {
		MaApp.width = MaApp.realwi = 1280;
		MaApp.height = MaApp.realhe = 720;
		MaApp.subsystem = MaSystem.Desktop;
		MaApp.locale = Locale.getDefault().getLanguage();
		Lwjgl3ApplicationConfiguration cfg = new Lwjgl3ApplicationConfiguration();
		cfg.setTitle("Miniworld");
		cfg.setWindowedMode(1280, 720);
		new Lwjgl3Application(new CassyApp(new DesktopLauncher()), cfg);
	}

	public void openUrl(String url) {
		Gdx.net.openURI(url);
	}

	public void order(String command) {
		sAnswer = command.equals("getFolder:screenshot") ? System.getProperty("user.home") + "/Pictures" : "";
	}

	public int getIAnswer() {
		return 0;
	}

	public float getFAnswer() {
		return 0;
	}

	public String getSAnswer() {
		return sAnswer;
	}

	public String getUrlString(String url) {
		return "";
	}
}
