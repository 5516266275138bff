/*
 * Loads the app's sounds on a background thread, creates the game screen and keeps its stages in
 * step with the window size. loadSounds starts a SoundLoader, and dispose blocks on that loader's
 * monitor until its finished flag is set, so disposal never overlaps loading.
 */
package ixbevik.miniworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import ixbevik.lib.MaApp;
import ixbevik.lib.simple.Logg;
import ixbevik.lib.simple.MsiApp;
import ixbevik.libese.IActivityHandler;

public class CassyApp extends MsiApp {

	public class SoundLoader implements Runnable {
		boolean finished = false;
		public void run() {

			Gdx.app.log("test", "loadingSounds");
			
			loadSounds("");
			
			// Setting the flag and calling notifyAll on the same monitor wakes the wait loop in
			// dispose; without notifyAll that loop would block forever.
			synchronized(this) { finished = true; notifyAll(); }
			Gdx.app.log("test", "finishedLoadingSounds");
		}
	}
	
	SoundLoader loader;
	
	Array<String> localeHelper;
	
    public CassyApp(IActivityHandler aHandler) {
         
        super(aHandler,"ca");  
        
    }
 
    @Override
    public void resize(int width, int height) {

    	MaApp.realwi = width;
    	MaApp.realhe = height;

    	Logg.log("RESIZE:wi", MaApp.realwi);
    	Logg.log("RESIZE:he", MaApp.realhe);

    	
    	// The camera translation at the end of resize reads MaApp.px and py, so they are
    	// recomputed from the new real size first.
    	MaApp.calculatePxy();
        
    	// reseting viewport
    	screen.stage.getViewport().update(width, height, true);
    	// The game's second stage is resized without recentring its camera.
    	if(screen instanceof CassyGame) {
    		if( ((CassyGame)screen).stGame != null) {
    			((CassyGame) screen).stGame.getViewport().update(width,height,false);
    		}
    	}
    	
    	// centering screen
    	screen.stage.getCamera().translate(MaApp.px , MaApp.py, 0);
    	
        
    }
    
    public void loadSounds() {
    	loader = new SoundLoader();
        new Thread(loader).start();
    }
    
    public void dispose() {
    	if(loader!=null && loader.finished == false) {
    		try {
				// The loop re-checks the flag after each wake; if interrupted, the stack trace is
				// printed and disposal goes ahead anyway.
				synchronized(loader) { while(loader.finished == false) loader.wait(); }
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    	}
    	super.dispose();
    }
    
    public void createScreen() {
    	screen = new CassyGame(this);
    }
    
    public String gl(String aStr) {
    	return screen.gl(aStr);
    }
    
}
