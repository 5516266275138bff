package ixbevik.lib.simple;

import com.badlogic.gdx.Preferences;

import ixbevik.lib.MaApp;
import ixbevik.lib.MaState;

public abstract class MsiState extends MaState {
	public boolean paused=true;	// By default games starts as paused
	public int	
		score, 		// Game score
		tempscore,  // Temporary score
		lastscore,	// Displayed score				
		level = 1;  // Current level
	public long 
		timePaused, 	// total time the game has been paused since beginning
		timePauseStarted; 	
	public char episode='l';
	public MsiStatus status = MsiStatus.NotStarted;
	
	public long 
		timeStart, 	// When level started 	
		timeEnd;	// When level ended	
	
	@Override
	public void clear() {
		score = tempscore = lastscore = 0;
		timePaused = timeEnd = timeStart = 0;
		status = MsiStatus.NotStarted;
	}
	
	@Override
	public void load(Preferences prefs) {
		// Only paused, level and episode persist. Scores and times restart from clear().
		paused = (Boolean)MaApp.loadValue(prefs, "paused", paused);
		level = (Integer)MaApp.loadValue(prefs, "level", level);
		episode = (Character)MaApp.loadValue(prefs, "episode", episode);
	}

	@Override
	public void save(Preferences prefs) {
		MaApp.saveValue(prefs, "paused", paused);
		MaApp.saveValue(prefs, "level", level);
		MaApp.saveValue(prefs, "episode", episode);
	}
	
	// Moves the displayed score towards the actual score; returns true if it changed
	public boolean updateScore(){
		boolean sthchanged = false;
		if (score!=lastscore) {				
			sthchanged = true;
			// A drop in score is shown immediately.
			if (score<lastscore) lastscore = score;
			if (score>lastscore) {
				// The step is 1% of score plus one, e.g. 3 for a score of 250, clamped so it never
				// overshoots.
				lastscore+=(int)(score/100f+1);
				if(lastscore>score) lastscore = score;
			}
		} 
		return sthchanged;
	}
}
