/*
 * Tracks level and episode progress for a level-select screen, keeping integer statuses in libGDX
 * Preferences named from MaApp.prefix, "progress" and gamecode. afterLoading walks a group's
 * children and styles episode images, requirement buttons and level buttons from those statuses;
 * setLevelButton adds a label to each open level and records it in three parallel arrays. Statuses
 * run from -2 (locked, also the default when a key is missing) through -1 (unlocked) to 0..3,
 * which pick the level0..level3 regions. The remaining methods read and write per-level values
 * under keys built from a genre char and a number.
 */
package ixbevik.lib.simple;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

import ixbevik.lib.MaApp;
import ixbevik.lib.MaInImage;
import ixbevik.lib.MaScreen;
import ixbevik.lib.MaText;

public class MsiLevelData {
	/**
	 * Keyed by the level-type char; getLevelName reads these two maps to build display names.
	 */
	HashMap<Character, String> levelnames = new HashMap<Character, String>();
	HashMap<Character, String> levelshortnames = new HashMap<Character, String>();
	public String gamecode = "";

	/**
	 * Parallel arrays: index i in leveltypes, levelnumbers and levellabels describes the same
	 * button, because setLevelButton appends to all three together.
	 */
	public Array<Character> leveltypes = new Array<Character>();
	public Array<Integer> levelnumbers = new Array<Integer>();
	public Array<MaText> levellabels = new Array<MaText>();
	
	TextureAtlas.AtlasRegion reddot, greendot;
	TextureAtlas.AtlasRegion levelunlocked;
	TextureAtlas.AtlasRegion levellocked;
	TextureAtlas.AtlasRegion level0, level1, level2, level3;
	
	public void addLevelType(char levelcode, String name, String shortname) {
		levelnames.put(levelcode, name);
		levelshortnames.put(levelcode, shortname);
	}
	
	/**
	 * Gold becomes level3 and green fills every other slot, so levellocked == level0 afterwards;
	 * enableLevelButton and disableLevelButton test that to dim buttons that would otherwise look
	 * alike.
	 */
	public void setLevelRegions(TextureAtlas.AtlasRegion reddot, TextureAtlas.AtlasRegion greendot, TextureAtlas.AtlasRegion goldlevel, TextureAtlas.AtlasRegion greenlevel){
		this.reddot = reddot;
		this.greendot = greendot;
		this.level3 = goldlevel;
		this.level2 = level0 = greenlevel;
		this.level1 = level0 = greenlevel;
		this.levelunlocked = level0 = greenlevel;
		this.levellocked = level0 = greenlevel;
	}

	public void setLevelRegions(TextureAtlas.AtlasRegion reddot, TextureAtlas.AtlasRegion greendot, TextureAtlas.AtlasRegion level3, TextureAtlas.AtlasRegion level2, TextureAtlas.AtlasRegion level1, TextureAtlas.AtlasRegion level0, TextureAtlas.AtlasRegion levelunlocked, TextureAtlas.AtlasRegion levellocked){
		this.reddot = reddot;
		this.greendot = greendot;
		this.level3 = level3;
		this.level2 = level2;
		this.level1 = level1;
		this.level0 = level0;
		this.levelunlocked = levelunlocked;
		this.levellocked = levellocked;
	}
	
	/**
	 * The long form falls back to the short name, then to "Mystery Level"; with addLevelType('l',
	 * "Level", "L"), getLevelName(3, 'l', false) gives "L 3".
	 */
	public String getLevelName(int levelNumber, char episodeSign, boolean longname){
		if(longname){
			if(levelnames.containsKey(episodeSign)) return levelnames.get(episodeSign)+" "+levelNumber;
			if(levelshortnames.containsKey(episodeSign)) return levelshortnames.get(episodeSign)+" "+levelNumber;
			return "Mystery Level";
		} else {
			if(levelshortnames.containsKey(episodeSign)) return levelshortnames.get(episodeSign)+" "+levelNumber;
			return "Mystery Level";
		}
	}
	
	public void afterLoading(Msi screen, Group listgr){
		// Empties the label arrays so repeated loads do not pile up stale entries.
		clear();
		Preferences prefs = Gdx.app.getPreferences(MaApp.prefix+"progress"+gamecode);
		for(Actor a : listgr.getChildren()){
			if(a instanceof MaInImage){
				MaInImage i = (MaInImage) a;
				String genre = i.title;
				String desc = i.click;
				if(genre==null) genre="";
				// An unlocked episode (-1) starts a wobble loop after a 100-second delay; a locked
				// one (-2) is tinted dark grey; any other status is left as drawn.
				if(genre.startsWith("episode")){
					int status = getEpisodeStatus(genre);
					if(status == -1){				
						a.addAction(Actions.sequence(Actions.delay(100), Actions.forever(Actions.sequence(Actions.rotateBy(5, 30), Actions.rotateBy( -10, 60), Actions.rotateBy(10, 60), Actions.rotateBy( -10, 60), Actions.rotateBy(5, 30)))));
					} else if (status == -2){
						((MaInImage)a).getColor().r=0.3f;
						((MaInImage)a).getColor().g=0.3f;
						((MaInImage)a).getColor().b=0.3f;
						((MaInImage)a).getColor().a=1f;						
					}
				} else if(genre.startsWith("requires") || genre.startsWith("bonusrequires")){
					// A title such as "requires-levels-l1-l2" splits into the kind, "levels" and
					// then preference keys. Every listed key must hold 0 or more (a missing key
					// reads as -2). The title's first char ('r' or 'b' for "bonusrequires") picks
					// the behaviour in setButtonActive and setButtonNotActive.
					String[] tmp = genre.split("\\-");
					if(tmp[1].equals("levels")){
						boolean setToActive = true;
						for(int c=0;c<tmp.length-2;c++){
							int levelStatus = prefs.getInteger(tmp[c+2], -2);
							if(levelStatus<0) { 
								setButtonNotActive(genre.charAt(0), a);
								setToActive = false;
								break;
							}
						}
						// The status passed on is the one stored under this image's click string,
						// which sets the region for 'r' buttons.
						if(setToActive) setButtonActive(genre.charAt(0), a, prefs.getInteger(desc,-2));
					}
				}
				// A click such as "level-l5" drops the "level-" prefix, takes 'l' as the genre and
				// "5" as the number.
				if(desc.startsWith("level-")){
					desc = desc.substring(6);
					setLevelButton(screen, prefs, listgr, a, MaScreen.getInt(desc.substring(1)), desc.charAt(0));
				}
			}
		}		
	}
	
	/**
	 * episode1 counts as unlocked until a status is stored for it.
	 */
	public int getEpisodeStatus(String genre){
		Preferences prefs = Gdx.app.getPreferences(MaApp.prefix+"progress"+gamecode);
		int status = prefs.getInteger(genre,-2);
		if(genre.equals("episode1") && status==-2) status=-1;
		return status;
	}
	
	public int setEpisodeStatus(String genre, int value){
		Preferences prefs = Gdx.app.getPreferences(MaApp.prefix+"progress"+gamecode);
		int status = prefs.getInteger(genre,-2);
		if(genre.equals("episode1") && status==-2) status=-1;
		return status;
	}	
	
	public int loadLevelStatus(char genre, int number){
		Preferences prefs = Gdx.app.getPreferences(MaApp.prefix+"progress"+gamecode);
		int status = prefs.getInteger(getLevelCode(genre,number),-2);
		// Level 1 (or lower) of genre 'l' is open by default, so a new game always has a first
		// playable level.
		if(number<=1 && (genre=='l') && status==-2) status=-1;
		return status;
	}
	
	
	public void saveLevelStatus(char genre, int number, int value){
		Preferences prefs = Gdx.app.getPreferences(MaApp.prefix+"progress"+gamecode);
		prefs.putInteger(getLevelCode(genre,number), value);
		prefs.flush();
	}

	public void saveSpecialValueLong(char genre, int number, String key, long value){
		Preferences prefs = Gdx.app.getPreferences(MaApp.prefix+"progress"+gamecode);
		// Keys look like "l5-coins" for genre 'l', level 5 and key "coins"; the float and long
		// versions share this scheme.
		prefs.putLong(""+genre+number+"-"+key, value);
		prefs.flush();
	}
	
	public long loadSpecialValueLong(char genre, int number, String key, long defaultValue){
		Preferences prefs = Gdx.app.getPreferences(MaApp.prefix+"progress"+gamecode);
		long value = prefs.getLong(""+genre+number+"-"+key, defaultValue);
		return value;
	}	
	
	public void saveSpecialValue(char genre, int number, String key, float value){
		Preferences prefs = Gdx.app.getPreferences(MaApp.prefix+"progress"+gamecode);
		prefs.putFloat(""+genre+number+"-"+key, value);
		prefs.flush();
	}
	
	public float loadSpecialValue(char genre, int number, String key, float defaultValue){
		Preferences prefs = Gdx.app.getPreferences(MaApp.prefix+"progress"+gamecode);
		float value = prefs.getFloat(""+genre+number+"-"+key, defaultValue);
		return value;
	}
	
	public float loadBestTime(char genre, int number){
		Preferences prefs = Gdx.app.getPreferences(MaApp.prefix+"progress"+gamecode);
		// Key "l5bt" for level l5; 0 means no best time stored.
		float value = prefs.getFloat(""+genre+number+"bt", 0f);
		return value;
	}	
	
	public void saveBestTime(char genre, int number, float best){
		Preferences prefs = Gdx.app.getPreferences(MaApp.prefix+"progress"+gamecode);
		prefs.putFloat(""+genre+number+"bt", best);
		prefs.flush();
	}
	
	public int loadLevelHighscore(int number, char genre){
		Preferences prefs = Gdx.app.getPreferences(MaApp.prefix+"progress"+gamecode);
		int highscore = prefs.getInteger(""+genre+number+"hs", 0);
		return highscore;
	}
	
	public void saveLevelHighscore(int number, char genre, int highscore){
		Preferences prefs = Gdx.app.getPreferences(MaApp.prefix+"progress"+gamecode);
		// Writes only when the new score beats the stored one (default 0), so scores of 0 or below
		// are never saved.
		if(loadLevelHighscore(number, genre)<highscore){
			prefs.putInteger(""+genre+number+"hs", highscore);
			prefs.flush();
		}
	}

	public String getLevelCode(char genre, int number){
		return ""+genre+number;	
	}	
	
	public void setLevelButton(Msi screen, Preferences prefs, Group listgr, Actor a, int levelNumber, char genre){
		int status = loadLevelStatus(genre, levelNumber);
		// Unlocked and completed levels get a label and stay usable; only -2 disables the button.
		if(status>=-1){
			String label = levelNumber+"";
			// Genres 'b', 'a' and 't' prefix the number; any other genre, such as 'l', shows the
			// bare number.
			if(genre=='b') label = "B"+levelNumber;
			else if(genre=='a') label = "A"+levelNumber;
			else if(genre=='t') label = "T"+levelNumber;
			// The text box starts one button-width to the left and is three widths wide, so the
			// label is centred over the button.
			MaText te = screen.addText(listgr, new MaText(label, new Color(1,1,1,1), screen.font), (int)a.getX()-a.getWidth()*1.0f, (int)a.getY(), a.getWidth()*3, a.getHeight(), 0.7f, 0.7f, Align.center, false);
			te.label.setBounds(0, 0, a.getWidth()*3, a.getHeight()/1);
			te.label.setWrap(true);
			te.label.setAlignment(Align.center, Align.center);
			te.label.setColor(0, 0, 0, 1);
			levellabels.add(te);
			levelnumbers.add(levelNumber);
			leveltypes.add(genre);
			enableLevelButton(a, status);
		} else {
			disableLevelButton(a);
		}
	}
		
	
	public void setButtonNotActive(char genre, Actor a){
		if(genre=='b'){
			((MaInImage)a).region = reddot;
		} else if(genre == 'r'){
			disableLevelButton(a);
		}
	}

	public void setButtonActive(char genre, Actor a, int levelStatus){
		if(genre=='b'){
			((MaInImage)a).region = greendot;
		} else if(genre == 'r'){
			enableLevelButton(a, levelStatus);
		}
		if(a instanceof MaInImage){
			MaInImage i = (MaInImage) a;
			// A focusin such as "unlocks-l6-l7" raises each listed key below -1 (or missing) to
			// -1, unlocking it; keys already at -1 or higher keep their value.
			if(i.focusin.startsWith("unlocks")){
				Preferences prefs = Gdx.app.getPreferences(MaApp.prefix+"progress"+gamecode);
				String[] tmp = i.focusin.split("\\-");
				for(int c=0;c<tmp.length-1; c++){
					int status = prefs.getInteger(tmp[c+1],-2);
					if(status<-1) prefs.putInteger(tmp[c+1], -1);
				}
				prefs.flush();
				return;
			}
		}
	}
	
	/**
	 * Statuses below -2 change nothing. The 0.8 alpha is applied only when the unlocked or locked
	 * region is the same image as level0, to set them apart visually.
	 */
	public void enableLevelButton(Actor a, int status){
		if(status>=3){ 
			((MaInImage)a).region = level3;
			a.getColor().a=1;
		} else if(status>=2){ 
			((MaInImage)a).region = level2;
			a.getColor().a=1;
		} else if(status>=1){
			((MaInImage)a).region = level1;
			a.getColor().a=1;
		} else if(status>=0) {				
			((MaInImage)a).region = level0;
			a.getColor().a=1;
		} else if(status>=-1) {				
			((MaInImage)a).region = levelunlocked;
			if(levelunlocked==level0) a.getColor().a = 0.8f;
		} else if(status==-2) {							
			((MaInImage)a).region = levellocked;
			if(levellocked==level0) a.getColor().a = 0.8f;
		}							
	}
	
	/**
	 * Touch is always turned off, but the grey tint is applied only when locked and level0 share
	 * one region; otherwise the locked region alone shows the state.
	 */
	public void disableLevelButton(Actor a){
		a.setTouchable(Touchable.disabled);
		if(levellocked==level0){
			((MaInImage)a).getColor().r=0.3f;
			((MaInImage)a).getColor().g=0.3f;
			((MaInImage)a).getColor().b=0.3f;
			((MaInImage)a).getColor().a=1f;	
		}
	}
	
	/**
	 * Run at the start of afterLoading so the arrays match only the buttons of the current pass.
	 */
	public void clear(){
		levelnumbers.clear();
		leveltypes.clear();
		levellabels.clear();
	}
}
