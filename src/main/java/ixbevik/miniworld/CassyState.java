package ixbevik.miniworld;

import com.badlogic.gdx.Preferences;

import ixbevik.lib.simple.MsiState;

/**
 * Game state: the difficulty and the players' character types live as long as the game; the
 * level flags and counters, set by level commands, are reset by clear() on every unload.
 */
public class CassyState extends MsiState {
	/** 1 hard, -1 easy, anything else normal. */
	public int difficulty = 0;
	/** Character type per player. */
	public int[] characterType = new int[4];

	public boolean levelMusical, levelDark, levelDarkish, characterDark;
	public boolean levelRain, levelSand, levelLeaves, noMusic2, rainSet, backgroundSunset;
	public int rainEnds, levelWind, windphase;
	public float windx, windy;
	/** Diamonds and stamps collected in this level. */
	public int diamonds, stamps;

	@Override
	public void clear() {
		super.clear();
		levelMusical = levelDark = levelDarkish = characterDark = false;
		levelRain = levelSand = levelLeaves = noMusic2 = rainSet = backgroundSunset = false;
		rainEnds = levelWind = windphase = 0;
		windx = windy = 0;
		diamonds = stamps = 0;
	}

	/** The current difficulty stays when none is saved. */
	public void loadDiff(Preferences prefs) {
		difficulty = prefs.getInteger("difficulty", difficulty);
	}

	/** The caller flushes. */
	public void saveDiff(Preferences prefs) {
		prefs.putInteger("difficulty", difficulty);
	}
}
