/*
 * Starts the app with the code "ca" and loads sounds on a background thread. dispose waits for
 * that thread to finish before the base class disposes.
 */
package ixbevik.cassy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import ixbevik.lib.IActivityHandler;
import ixbevik.lib.simple.MsiApp;

public class CassyApp extends MsiApp {

	public CassyApp(IActivityHandler handler) {
		super(handler,"ca");
		
	}
	
	//Asynchronous sound loading.
	SoundLoader loader;
	Array<String> localeHelper;
	public class SoundLoader implements Runnable{

		boolean finished=false;
		public void run() {
			Gdx.app.log("test","loadingSounds");
			loadSounds("");
			// The flag is set and waiters are woken inside the same lock that dispose waits on, so
			// the change cannot slip in between dispose's check and its wait.
			synchronized(this){ finished=true; notifyAll(); }
			Gdx.app.log("test","finishedLoadingSounds");
			
		}
		
	}
	public void loadSounds(){
		loader=new SoundLoader();
		(new Thread(loader)).start();
	}
	
	/**
	 * Blocks until sound loading finishes. If the wait is interrupted, it prints the trace and
	 * still goes on to super.dispose.
	 */
	public void dispose(){
		if(loader!=null){
			if(loader.finished==false){
				try {
					synchronized(loader){ while(loader.finished==false) loader.wait(); }
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		super.dispose();
	}

	
	@Override
	public void createScreen() {
		
		screen= new CassyGame(this);
		
	}
	public String gl(String str){
		return screen.gl(str);
	}

	
	
}
