/*
 * Runs the game as a libGDX application listener. render drives a fixed-step loop: it updates the
 * current MaScreen once per frame (twice when MAX_FPS is 30), renders, optionally sleeps, and adds
 * catch-up updates when the previous frame ran long. Static state holds the loaded sounds in a
 * name-keyed map, the sound and music switches persisted under prefix+"pref", and helpers that
 * store values, string arrays and MaSaveable objects in Preferences under keys built from a name.
 * Music uses two channels: music loops the track named in playing, while music2 plays a separate
 * track once. Platform requests go through the optional IActivityHandler, with fixed answers when
 * it is null.
 */
package ixbevik.lib;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.Texture;

import java.util.HashMap;
import java.util.Iterator;
import ixbevik.libese.IActivityHandler;
import ixbevik.libese.MaAppEssential;
import ixbevik.libese.MaSystem;

public class MaApp extends MaAppEssential {



	public static boolean isMusicOn;
	public static boolean isSoundOn;
	public static boolean mute = false;

	static FPSLogger fps = new FPSLogger();
	public static boolean logThis = false;
	public static int lastFpsCount = 0;
	int maxFpsCount = 0;

	public int fpsCount = 0;

	public static String prefix = "";
	public static Games game; // which game is running

	public static int MAX_FPS = 60; // desired fps
	public static int MAX_FRAME_SKIPS = 5; // maximum number of frames to be skipped
	/**
	 * Integer division gives 16 ms at 60 fps. The value is fixed when the class initialises, so
	 * changing MAX_FPS later does not change it.
	 */
	public static int FRAME_PERIOD = 1000 / MAX_FPS; // the frame period
	

	public static Texture.TextureFilter defaultFilter = Texture.TextureFilter.Linear;



	protected IActivityHandler handler;



	protected MaScreen screen;

	public long beginTime; // the time when the cycle began
	public long timeDiff; // the time it took for the cycle to execute
	public long sleepTime; // ms to sleep (<0 if we're behind)
	public int framesSkipped; // number of frames being skipped

	/**
	 * Result runs from start up to but excluding stop: rand(2,5) gives 2, 3 or 4.
	 */
	public static int rand(int start, int stop) {
		return (int) (Math.random() * (stop - start) + start);
	}

	/**
	 * Converts dp to real pixels through the display density, then scales by the game width
	 * (offsets removed) over the real width. For example, density 2, width 800, px 0 and realwi
	 * 1600 turn 10 dp into 20 px and then 10 game units.
	 */
	public float calculateDimension(float dp){
		float pixels = dp*Gdx.graphics.getDensity(); //pixels on screen
		float scale = (width-2*px)/realwi; //scaling factor from real screen to game screen
		return pixels*scale;
	}

	/**
	 * Shared by every instance. Keys are the names as given to loadSound, after the iOS
	 * .ogg-to-.mp3 swap.
	 */
	public static HashMap<String, Sound> sounds = new HashMap<String, Sound>();


	public Music music;

	public Music music2;

	/**
	 * Start of the current one-second FPS window; 0 until the first render.
	 */
	long startCount = 0;



	boolean needsSleep = false;

	protected boolean isInitialized = false;

	/**
	 * Incremented on every screen.update call, including catch-up updates.
	 */
	protected long frame = 0;

	/**
	 * Makes loadSounds run once per instance, whatever subfolder later calls pass.
	 */
	boolean soundsLoaded = false;

	public MaApp(IActivityHandler hand) {
		this.handler = hand;
	}


	/**
	 * These overloads only join prefix and name into one key: prefix "slot1" with name "score"
	 * gives "slot1score".
	 */
	public static void	saveValue(Preferences p,String prefix,String name,Object value){
		saveValue(p,prefix+name,value);
	}

	public static Object	loadValue(Preferences p, String prefix, String name, Object value){
		return loadValue(p,prefix+name,value);
	}

	public static void	saveValue(Preferences p,String prefix,String name,Object value,String type){
		saveValue(type,p,prefix+name,value);
	}

	public static Object	loadValue(Preferences p, String prefix, String name, Object value, String type){
		return loadValue(type,p,prefix+name,value);
	}

	//SAVING ARRAYS
	public static void	saveValue(String type,Preferences p,String name,Object value){
		if(type.equals("String[][]")){
			if(value==null){
				p.putInteger(name+"LEN",-1);
			}else{
				String[][] s = (String[][]) value;
				p.putInteger(name+"LEN",s.length);
				for(int i = 0;i<s.length;i++){
					if(s[i]!=null){
						saveValue("String[]",p,name+":"+i,s[i]);
					}
				}
			}
		}else if(type.equals("String[]")){
			if(value==null){
				p.putInteger(name+"LEN",-1);
			}else{
				String[] s = (String[]) value;
				p.putInteger(name+"LEN",s.length);
				for(int i = 0;i<s.length;i++){
					if(s[i]!=null){
						saveValue(p,name+":"+i,s[i]);
					}
				}
			}
		}
	}

	/**
	 * A missing LEN key reads as 0, so an array never saved loads as an empty array, while a saved
	 * null (-1) loads as null. A null row of a String[][] has no LEN key and loads as an empty
	 * row. Missing elements load as "", and an unknown type gives null.
	 */
	public static Object	loadValue(String type,Preferences p, String name, Object value){
		if(type.equals("String[][]")){
			Object[] s = null;
			int l = p.getInteger(name+"LEN");
			if(l!=-1){
				s =new String[l][];
				String[] defaults={""};
				for(int i = 0;i<s.length;i++){
					s[i]=(String[]) loadValue("String[]",p,name+":"+i,defaults);
				}
			}

			return s;
		}else if(type.equals("String[]")){
			String[] s = null;
			int l = p.getInteger(name+"LEN");
			if(l!=-1){
				s =new String[l];
				for(int i = 0;i<s.length;i++){
					s[i]=p.getString(name+":"+i, "");

				}
			}
			return s;
		}else{

			return null;
		}
	}



	/**
	 * Picks the put method from the runtime type. A MaSaveable writes its own keys using name as
	 * prefix, and a MaSaveable[] stores its length under LEN and each non-null element under
	 * name+":"+i. Any other type writes nothing.
	 */
	public static void	saveValue(Preferences p,String name,Object value){
		if(value instanceof String){
			p.putString(name, (String) value);
		}else if(value instanceof Character){
			p.putString(name, ""+(Character) value);
		}else if(value instanceof Boolean){
			p.putBoolean(name, (Boolean)value);
		}else if(value instanceof Integer){
			p.putInteger(name, (Integer)value);
		}else if(value instanceof Float){
			p.putFloat(name, (Float)value);
		}else if(value instanceof MaSaveable){
			MaSaveable s=(MaSaveable)value;
			s.save(p, name);
		}else if(value instanceof MaSaveable[]){
			MaSaveable[] s=(MaSaveable[]) value;
			p.putInteger(name+"LEN",s.length);
			for(int i = 0;i<s.length;i++){
				if(s[i]!=null){
					s[i].save(p,name+":"+i);
				}
			}
		}
	}

	/**
	 * The runtime type of value picks the getter and doubles as the default. A Character reads the
	 * first stored char, or ' ' when the stored string is empty. MaSaveable and other types are
	 * not read here and give the Integer 0.
	 */
	public static Object	loadValue(Preferences p, String name, Object value){
		if(value instanceof String){
			return p.getString(name,(String)value);
		}else if(value instanceof Character){
			String s = p.getString(name,' '+"");
			if(s.length()==0){
				return ' ';
			}else{
				return s.charAt(0);
			}
		}else if(value instanceof Boolean){
			return p.getBoolean(name,((Boolean)value).booleanValue());
		}else if(value instanceof Integer){
			return p.getInteger(name,((Integer)value).intValue());
		}else if(value instanceof Float){
			return (Float)p.getFloat(name,((Float)value).floatValue());
		}else{
			return 0;
		}
	}


	//MUSIC AND PLAY

		public void loadSounds(){
			loadSounds("");
		}
	/**
	 * Android and iOS list the internal audio folder, while other platforms list ./bin/audio.
	 * loadSound opens "audio/"+name either way. The file name is appended to subfolder directly,
	 * so "sfx/" yields keys like "sfx/hit.ogg".
	 */
	public  void loadSounds(String subfolder){
		if(!soundsLoaded){
			soundsLoaded=true;

			FileHandle[] files;
			if(Gdx.app.getType() == Application.ApplicationType.Android || system==MaSystem.iOS){
				files = Gdx.files.internal("audio/"+subfolder).list();
			}else{
				files = Gdx.files.internal("./bin/audio/"+subfolder).list();
			}

			for(FileHandle f:files){
				Gdx.app.log("test", ":"+subfolder+f.name());
				loadSound(subfolder+f.name());
			}
		}
	}

	/**
	 * Writes and flushes the switch at once. Neither setter starts or stops playback;
	 * reloadDefaultPrefs does that for music.
	 */
	public static void setSound(boolean set){
		Preferences p = Gdx.app.getPreferences(prefix+"pref");
		p.putBoolean("soundOn", set);
		isSoundOn=set;
		p.flush();
	}

	public static void setMusic(boolean set){
		Preferences p = Gdx.app.getPreferences(prefix+"pref");
		p.putBoolean("musicOn", set);
		isMusicOn=set;
		p.flush();
	}

	/**
	 * Missing keys default to on. Music is resumed or stopped only when the switch differs from
	 * the current isMusicOn.
	 */
	public void reloadDefaultPrefs(){
		Preferences p = Gdx.app.getPreferences(prefix+"pref");
		isSoundOn = p.getBoolean("soundOn",true);
		boolean was = isMusicOn;
		isMusicOn = p.getBoolean("musicOn",true);
		if(!was&&isMusicOn){
			resumeMusic();
		}else if(was&&!isMusicOn){
			stopMusic();
		}
	}

	/**
	 * Offsets that centre the game area (width x height) on the real screen (realwi x realhe);
	 * only one axis gets an offset.
	 */
	public static void calculatePxy(){
		// Example: a game of 800x480 (1.667) on a 1280x720 screen (1.778) gives wx=853 and
		// px=(800-853)/2=-26 after integer truncation. width-2*px is then 852 game units across
		// the full screen.
		float prop1=width/height;
		float prop2=realwi/realhe;
		px=0;
		py=0;
		if (prop2>=prop1){
			int wx=(int) (width*prop2/prop1);
			px=(int)(width-wx)/2;
		}else{
			int wy=(int) (height*prop1/prop2);
			py=(int)(height-wy)/2;
		}
	}

	public static long getUnixtime(){
		// Whole seconds since the epoch, truncated.
		return System.currentTimeMillis()/1000;
	}


	@Override
	public void create() {

	}

	@Override
	public void dispose() {
		if (sounds!=null&&sounds.size()>0){
			
			// Handles are copied out before disposal, and the shared map is then cleared.
			// Afterwards playSound logs a missing name instead of reaching a disposed Sound.
			Sound[] sounds2 = new Sound[sounds.size()+1];
			int i = 0;
			for (Sound s:sounds.values()) {
				if (i < sounds2.length) {
					sounds2[i] = s;
					i++;
				}
			}

			for (i = sounds.size() - 1; i >= 0; --i) {
				if ( sounds2[i] != null && i >= 0) {
					sounds2[i].dispose();
				}
			}
			sounds.clear();
		}

		if(music!=null){
			music.stop();
			music.dispose();
			music=null;
		}
		if(music2!=null){
			music2.stop();
			music2.dispose();
			music2=null;
		}
	}


	@Override
	public void pause() {
		// stop, not pause, so a later resumeMusic on the same track plays it from its start.
		// music2 is left as it is.
		stopMusic();
	}

	@Override
	public void render() {
		TimeLogger.timeStart();
		beginTime = System.currentTimeMillis();


		if(startCount==0){
			startCount=beginTime;
		}else if(beginTime-startCount>1000){
			startCount=beginTime;
			lastFpsCount=fpsCount;
			if(logThis){
				if(needsSleep){
					Gdx.app.log("FPSLogger","ns:"+fpsCount);
				}else{
					Gdx.app.log("FPSLogger",""+fpsCount);
				}
				fps.log();
			}

			if(MAX_FPS==60){
				if(fpsCount>MAX_FPS+5){
					needsSleep=true;

				}else if(fpsCount<=MAX_FPS){
					needsSleep=false;
				}
			}else{
				needsSleep=true;
			}
			fpsCount=0;
		}
		fpsCount++;
		//begin game loop
		framesSkipped = 0; // resetting the frames skipped
		// Uses timeDiff from the previous frame, because it is measured only after rendering. A 10
		// ms frame leaves 6 ms to sleep, and the first frame gets the full 16.
		sleepTime = (int) (FRAME_PERIOD - timeDiff);

		// At 30 fps each frame does two updates, so the game still steps 60 times a second.
		if(MAX_FPS==30){
			screen.update(frame++,0);  // update game state
			screen.update(frame++,0);  // update game state
			TimeLogger.gatherEventCount("30FRAMES");
		}else{
			screen.update(frame++,0);  // update game state
			TimeLogger.gatherEventCount("NORMALUPDATE");
		}
		screen.render();




		// calculate how long did the cycle take
		timeDiff = System.currentTimeMillis() - beginTime;
		if (sleepTime > 0) {
			// if sleepTime > 0 we're OK
			try {
				// Without sleeping, sleepTime is zeroed so the catch-up loop below does not run.
				if(!needsSleep){
					sleepTime=0;
				}else{
					Thread.sleep(sleepTime);
					// send the thread to sleep for a short period
					TimeLogger.gatherEventCount("SLEEP");
				}

			} catch (InterruptedException e) {
			}
		}

		// If the previous frame took 40 ms, sleepTime starts at -24 and two catch-up updates run
		// (-24 → -8 → 8), capped at MAX_FRAME_SKIPS. The second argument of update is 0 for normal
		// updates and the catch-up index, from 1, here.
		while (sleepTime < 0 && framesSkipped < MAX_FRAME_SKIPS) {
			// we need to catch up
			if(MAX_FPS==30){
				screen.update(frame++,framesSkipped+1);  // update state but don't render
				screen.update(frame++,framesSkipped+1);  // update state but don't render
			}else{
				screen.update(frame++,framesSkipped+1);  // update state but don't render
			}

			sleepTime += FRAME_PERIOD; // add frame period to check if in next frame
			framesSkipped++;
		}
		TimeLogger.timeLog("FINISH");
	}

	@Override
	public void resize(int width, int height) {

	}


	/**
	 * Returns the key unchanged for every locale.
	 */
	public String gl(String key){
		if(locale.equals("pl")){
		}
		return key;
	}

	public void openUrl(String url){
		if(handler!=null){
			handler.openUrl(url);
		}
	}

	public void order(String tail){
		if(handler!=null){
			handler.order(tail);
		}
	}

	/**
	 * Without a handler, the answers are -1, -1 and "" respectively.
	 */
	public int getIAnswer(){
		if(handler!=null){
			return handler.getIAnswer();
		}
		return -1;

	}

	public float getFAnswer(){
		if(handler!=null){
			return handler.getFAnswer();
		}
		return -1;

	}

	public String getSAnswer(){
		if(handler!=null){
			return handler.getSAnswer();
		}
		return "";
	}

	@Override
	public void resume() {

	}

	public void stopMusic(){
		if(music!=null){
			music.stop();
		}
	}

		public float musicvolume=1;

		public void setMusicVolume( float newvalue ){
			musicvolume = newvalue;
			// With music off or no track loaded, the value is only stored and applied when
			// resumeMusic next creates a track.
			if ( isMusicOn && music!=null ) music.setVolume( musicvolume );
		}

	
	
	/**
	 * Calls stopSound for each key, and stopSound does nothing while isSoundOn is false.
	 */
	public static void stopAllSounds(){
		Iterator<String> it = sounds.keySet().iterator();
		while(it.hasNext()){
			stopSound(it.next());
		}
	}

	/**
	 * Only this form checks mute; the two-argument form checks isSoundOn alone.
	 */
	public static void playSound(String name){
		if ( !mute ) playSound( name, 1.0f ); 
	}


	public static void playSound(String name,float volume){
		if ( system == MaSystem.iOS ) name = name.replace(".ogg", ".mp3");
		
		if ( isSoundOn ) {
			if(sounds.containsKey(name)){
				sounds.get(name).play(volume);	
			}else{
				Gdx.app.log("test", "No sound:"+name);
			}	
		}
		
	}

	public static void stopSound(String name){
		if ( system == MaSystem.iOS ) name = name.replace(".ogg", ".mp3");
		
		if ( isSoundOn ) {

			if(sounds.containsKey(name)){
				sounds.get(name).stop();	
			}
		}	
	}

	/**
	 * Names already in the map are skipped. After an exception it waits 200 ms and tries once
	 * more; a second failure is only logged, leaving the name absent.
	 */
	public static void loadSound(String  name){
		
		if(system==MaSystem.iOS){
			name = name.replace(".ogg", ".mp3");
		}

		
		try {
			if(!sounds.containsKey(name)){
				Sound sound;
				sound = Gdx.app.getAudio().newSound(Gdx.files.internal("audio/"+name));
				sounds.put(name,sound);
			}
				


		} catch (Exception e) {
			// retry once after a short pause
			try {
				Gdx.app.log("test", "Problems loading sound:"+name);
				Thread.sleep(200);
				Sound  sound;
				sound = Gdx.app.getAudio().newSound(Gdx.files.internal("audio/"+name));
				sounds.put(name,sound);
			} catch (Exception e1) {
				Gdx.app.log("test", "Unable to load sound:"+name);
			}

		}

	}

	/**
	 * Path of the looping track. While it is "", resumeMusic does nothing.
	 */
	public String playing="";



	/**
	 * Resumes the existing Music, or else creates one from playing that loops at musicvolume. A
	 * creation error is printed and leaves music null. It does not check isMusicOn itself.
	 */
	public void resumeMusic() {
		if(!playing.equals("")){
			if(music!=null){
				music.play();
			}else{

				try {
		
					music = Gdx.app.getAudio().newMusic(Gdx.files.internal(playing));
					music.setLooping(true);
					music.setVolume(musicvolume);
					music.play();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

		public void stopSoundMusic(){
			if ( music2!=null ) {

				music2.stop();
				music2.dispose();
				
				
			}

		}

		public void loadSoundMusic(String  name){
			// The .mp3 swap is skipped when subsystem is Desktop. The track is not looped and
			// plays at full volume, ignoring musicvolume and isMusicOn.
			if(system==MaSystem.iOS && subsystem!=MaSystem.Desktop){
				name = name.replace(".ogg", ".mp3");
			}

			if ( music2!=null ) {

				music2.stop();
				music2.dispose();
			}

			
			if(!Gdx.files.internal(name).exists()){
				Gdx.app.log("test", "No music:"+name);
			}else{
				music2 = null;
				music2 = Gdx.app.getAudio().newMusic(Gdx.files.internal(name));
				music2.setVolume(1);
				music2.play();
				music2.play();
				music2.setVolume(1);
			}

		}

		public void loadAndPlayMusic(String  name){
			
			if(system==MaSystem.iOS && subsystem!=MaSystem.Desktop){
				name = name.replace(".ogg", ".mp3");
			}


			// For a new name the old track is disposed and nulled, so resumeMusic builds one from
			// the new path. With music off, only the path is recorded for a later resume. The same
			// name with music on just resumes the existing track.
			if(!playing.equals(name)){

				playing = name;

				if(music!=null){
					music.stop();
					music.dispose();
				}
				music=null;
				
				if(isMusicOn) resumeMusic();

			}else if(isMusicOn&&playing.equals(name)){
				resumeMusic();

			}
			playing = name;
		}



	/**
	 * Returns -1 when music is off or no track exists.
	 */
	public float getMusicPosition() {
		if(isMusicOn&&music!=null){
			return music.getPosition();
		}else{
			return -1;
		}
	}



}
