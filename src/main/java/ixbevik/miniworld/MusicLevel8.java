/*
 * Drives beat-synchronised effects. init loads four beat tables from text files into one map from
 * frame offset to level 1 to 4. start records the current game frame. update, called once per
 * frame, pulses the registered images on beat frames and paces the registered follower actors
 * against the first character. Calls must come in that order: start reads game, which only init
 * sets, and update does nothing until start has stored a positive frame.
 */
package ixbevik.miniworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

import ixbevik.lib.MaHelper;
import ixbevik.lib.MaImage;
import ixbevik.lib.simple.MsiStatus;
import ixbevik.newton.NeActor;
import ixbevik.newton.NeNucleusWheeled;

public class MusicLevel8 {
	CassyGame game;
	public float target;
	
	float[][] beats80;
	float[][] beats65;
	float[][] beats50;
	float[][] beats40;
	
	/**
	 * Maps a frame offset from start() to a beat level. A frame listed in several files keeps the
	 * level of the file loaded last.
	 */
	HashMap<Long,Integer> beats = new HashMap<Long,Integer>();
	
	Array<MaImage> beatImages = new Array<MaImage>();
	Array<NeActor> beatFollowers= new Array<NeActor>();
	
	long startframe = -1;
	boolean firstUpdate=true;
	boolean first=true;
	
	public MusicLevel8 (){
		
	}
	
	/**
	 * Files load from level 4 down to level 1, so on a frame they share, the lower level
	 * overwrites the higher one.
	 */
	public void init(CassyGame game_){
		
		game = game_;
		loadArray(beats80,"music/80.txt",4);
		
		loadArray(beats65,"music/65.txt",3);
		
		loadArray(beats50,"music/50.txt",2);
		for (Long l : beats.keySet()){
		}
		
		loadArray(beats40,"music/40.txt",1);
		
		
	}
	
	/**
	 * Only lines longer than five characters are parsed. From each, the first tab-separated field
	 * is taken, its comma is turned into a point, and the seconds are converted to a frame. For
	 * example, "1,5" gives 1.5 s, and 1.5/0.016666668+0.5 truncates to frame 90, stored with
	 * value.
	 */
	public void loadArray(float[][] array, String path, int value){
		FileHandle f= Gdx.files.internal(path);
		String[] s = f.readString().split("\n");
		long l=0;
		for (String a:s){
			if (a.length()>5){
				
				String[] b = a.split("\t");
				
				
				b[0]=b[0].replace(',', '.');
				
				
				// seconds to frames at 60 fps, rounded
				l = (long)(MaHelper.getFloat(b[0])/0.016666668f+0.5f);
				beats.put(l,value);
			}			
		}
		
	}
		
	/**
	 * There is no duplicate check. An image added twice is scaled twice per idle update, so it
	 * shrinks by a factor of 0.81.
	 */
	public void addBeat(MaImage image){
		beatImages.add(image);
	}
	
	public void addFollower(NeActor other){
		beatFollowers.add(other);
	}
	
	public void start(){
		startframe = game.frame;
	}		
	public void update(){
		// startframe stays -1 until start() runs, and a start() at frame 0 also leaves updates
		// inactive.
		if (startframe <= 0) return;
		else{
			if (game.state.status==MsiStatus.FinishedSuccess){
				for (NeActor a : beatFollowers){
					// The deactivate request is queued on every update while the status stays
					// FinishedSuccess, not only once.
					CassyGame.addToDo("deactivate:this",a);
				}
			}
			if (first){
				first=false;
				// Runs on the first active update only. Each follower's nucleus must be an
				// NeNucleusWheeled, or the cast throws ClassCastException.
				for (NeActor na : beatFollowers){
					na.clearActions();
					na.nucleus.setKinematic();
					((NeNucleusWheeled)na.nucleus).disableWheelForGood();
					na.nucleus.body.setLinearVelocity(5.34f, 0f);
				}
			}
			else{
				for (NeActor na : beatFollowers){
					// Thresholds are checked from the farthest down. A distance of 300 fails >450
					// and passes >250, giving speed 6; at 150 or less the speed is 2.
					if (na.dstcx(game.elements.characters.get(0))>450){
						na.nucleus.body.setLinearVelocity(8f, 0f);
					}
					else if (na.dstcx(game.elements.characters.get(0))>250){
						na.nucleus.body.setLinearVelocity(6f, 0f);
					}
					else if (na.dstcx(game.elements.characters.get(0))>150){
						na.nucleus.body.setLinearVelocity(5f, 0f);
					}
					else{
						na.nucleus.body.setLinearVelocity(2f, 0f);
					}
				}
			}
			// On a beat, level 4 sets scale 2.0 and alpha 1.0, while level 1 gives 0.5 and 0.625.
			// Between beats the images shrink by 10% per update.
			// The tables count frames from the track's start, which start() records (game.frame counts from
			// the app's start).
			if (beats.containsKey(game.frame-startframe)){
				// The lookup matches the exact frame offset, so a frame on which update is not
				// called misses its beat.
				int level = beats.get(game.frame-startframe);
				float scale = level*0.5f;
				for (MaImage im : beatImages){
					im.setScaleX(scale);
					im.setScaleY(scale);
					// Every beat sets the same RGB; only alpha varies with level. Alpha is not
					// reset between beats.
					im.getColor().r = 0.7490196f;
					im.getColor().g = 0.5372549f;
					im.getColor().b = 0.85882354f;
					im.getColor().a = level*0.25f*0.5f + 0.5f;
					
				}
			}
			else{
				for (MaImage im : beatImages){
					// The shrink compounds: after 10 idle updates a scale of 2.0 is about 0.70.
					im.setScaleX(im.getScaleX()*0.9f);
					im.setScaleY(im.getScaleY()*0.9f);
				}
			}			
		}
	}
}
