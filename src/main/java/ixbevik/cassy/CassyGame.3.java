/*
 * Game subclass for a platformer that registers tile helper presets, sets up level types and the
 * menu once assets are loaded, decides whether a level is night, tints level actors, and drives
 * music-synchronised effects on musical levels. Each synchronizeMusical method reads the music
 * position into newSynchro, tests cue times against the window between lastSynchro and newSynchro,
 * then stores newSynchro as lastSynchro, so calling it once per frame catches each cue once.
 * updateStoreData asks the billing layer which characters are owned and records them in level
 * data.
 */
package ixbevik.cassy;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ixbevik.lib.MaApp;
import ixbevik.lib.MaFileCache;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaPhys;
import ixbevik.lib.simple.MaVariables;
import ixbevik.lib.simple.Msi;
import ixbevik.newton.NeActions;
import ixbevik.newton.NeActor;
import ixbevik.newton.NeCharacter;
import ixbevik.newton.NeHelperType;
import ixbevik.newton.NeMonster;
import ixbevik.newton.NePlatformerGame;

public class CassyGame extends NePlatformerGame {

	/**
	 * Music position, in seconds, seen at the end of the previous synchronizeMusical call; the
	 * lower, open end of the cue window.
	 */
	float lastSynchro;
	/**
	 * Music position read at the start of the current synchronizeMusical call; the upper, closed
	 * end of the cue window.
	 */
	float newSynchro;	
	/**
	 * Level flags read here: levelDark and levelDarkish gate tinting, characterDark tints player
	 * characters, and levelMusical turns off music looping.
	 */
	CassyState cstate;
	
	/**
	 * Each helper name maps to a NeHelperType plus a fresh MaVariables of 65x65 size and a tile
	 * name, so no two names share a variables object. Every colour gets a solid Tile and a
	 * TileDeep variant, and zone-tile and zone-dark also get a TileDeepHorizontal variant.
	 */
	public void defineHelpers() {
		MaVariables v = new MaVariables();
		
		
		String name = "zone-tile";	
		settings.helpers.put(name, NeHelperType.Tile); // Helper-tile is made of several
		v = new MaVariables();
		v.put("wi", 65f);
		v.put("he", 65f);
		v.put("tile","tile4"); // Tiles
		settings.helpersVariables.put(name, v);
		name = "zone-tile-deep";	
		settings.helpers.put(name, NeHelperType.TileDeep); // Helper-tile is made of several
		v = new MaVariables();
		v.put("wi", 65f);
		v.put("he", 65f);
		v.put("tile","tile4"); // Tiles
		settings.helpersVariables.put(name, v);	
		name = "zone-tile-deeph";	
		settings.helpers.put(name, NeHelperType.TileDeepHorizontal); // Helper-tile is made of several
		v = new MaVariables();
		v.put("wi", 65f);
		v.put("he", 65f);
		v.put("tile","tile4"); // Tiles
		settings.helpersVariables.put(name, v);				
		
		name = "zone-dark";	
		settings.helpers.put(name, NeHelperType.Tile); // Helper-tile is made of several
		v = new MaVariables();
		v.put("wi", 65f);
		v.put("he", 65f);
		v.put("tile","dark4"); // Tiles
		settings.helpersVariables.put(name, v);	
		name = "zone-dark-deep";	
		settings.helpers.put(name, NeHelperType.TileDeep); // Helper-tile is made of several
		v = new MaVariables();
		v.put("wi", 65f);
		v.put("he", 65f);
		v.put("tile","dark4"); // Tiles
		settings.helpersVariables.put(name, v);	
		name = "zone-dark-deeph";	
		settings.helpers.put(name, NeHelperType.TileDeepHorizontal); // Helper-tile is made of several
		v = new MaVariables();
		v.put("wi", 65f);
		v.put("he", 65f);
		v.put("tile","dark4"); // Tiles
		settings.helpersVariables.put(name, v);				
		
		name = "bluesolid";	
		settings.helpers.put(name, NeHelperType.Tile); // Helper-tile is made of several
		v = new MaVariables();
		v.put("wi", 65f);
		v.put("he", 65f);
		v.put("tile","blue0"); // Tiles
		settings.helpersVariables.put(name, v);	
		name = "bluedark";	
		settings.helpers.put(name, NeHelperType.TileDeep); // Helper-tile is made of several
		v = new MaVariables();
		v.put("wi", 65f);
		v.put("he", 65f);
		v.put("tile","blue0"); // Tiles
		settings.helpersVariables.put(name, v);	
		
		name = "yellowsolid";	
		settings.helpers.put(name, NeHelperType.Tile); // Helper-tile is made of several
		v = new MaVariables();
		v.put("wi", 65f);
		v.put("he", 65f);
		v.put("tile","yellow3"); // Tiles
		settings.helpersVariables.put(name, v);	
		name = "yellowdark";	
		settings.helpers.put(name, NeHelperType.TileDeep); // Helper-tile is made of several
		v = new MaVariables();
		v.put("wi", 65f);
		v.put("he", 65f);
		v.put("tile","yellow3"); // Tiles
		settings.helpersVariables.put(name, v);		

		name = "greensolid";	
		settings.helpers.put(name, NeHelperType.Tile); // Helper-tile is made of several
		v = new MaVariables();
		v.put("wi", 65f);
		v.put("he", 65f);
		v.put("tile","green4"); // Tiles
		settings.helpersVariables.put(name, v);	
		name = "greendark";	
		settings.helpers.put(name, NeHelperType.TileDeep); // Helper-tile is made of several
		v = new MaVariables();
		v.put("wi", 65f);
		v.put("he", 65f);
		v.put("tile","green4"); // Tiles
		settings.helpersVariables.put(name, v);			
		
		

	}
	
	@Override
	public void finishedLoading() {		
		
		// Each level type pairs a char key, as used in state.episode, with a localised title and a
		// short label.
		leveldata.addLevelType('l',gl("Level"),"L"); 	
		leveldata.addLevelType('b',gl("Bonus"),"B");	
		leveldata.addLevelType('h',gl("Heroes"),"H");	
		leveldata.addLevelType('t',gl("Timed"),"T");	
		leveldata.addLevelType('m',gl("Musical"),"M");	
		
		leveldata.saveLevelStatus('h',1,1);
		
		leveldata.setLevelRegions(getRegion("diamond"),
		getRegion("diamond"),
		getRegion("level-3"),
		getRegion("level-2"),
		getRegion("level-1"),
		getRegion("level-0"),
		getRegion("level-opened"),
		getRegion("level-closed"));
		
		
		
		
		MaFileCache.loadFolder("interface/");
	
		
		// pause is set before the main menu opens.
		pause=10;
		openScreen("mainscreen"); // Show menu
		
		reviewAsk();		

	}
	
	/**
	 * Night is chosen per episode and level. For episode 'l', levels 10-18, 28-36 and 46-54 are
	 * night. For 't', levels 3, 4, 7, 8, 11 and 12 are night. For 'm', levels 2, 4 and 6 are
	 * night. Every other episode or level is day.
	 */
	public boolean isNight() {
		boolean night = true;
		
		// If in level it is in certain spots
		if (state.episode=='l') {
			if ((state.level>=10 && state.level<19)||(state.level>=28 && state.level<37) || (state.level>=46 && state.level<55)) {
				night=true;
			}
			else night= false;			
		} else
		if (state.episode=='t') {
			switch(state.level) {
			case 1: night=false;break;
			case 2: night=false;break;
			case 3: night=true;break;
			case 4: night=true;break;

			case 5: night=false;break;
			case 6: night=false;break;
			case 7: night=true;break;
			case 8: night=true;break;		

			case 9: night=false;break;
			case 10: night=false;break;
			case 11: night=true;break;
			case 12: night=true;break;
			default: night=false;break;
			}
		} else
		if (state.episode=='m') {
			switch(state.level) {
			case 1: night=false;break;
			case 2: night=true;break;
			case 3: night=false;break;
			case 4: night=true;break;

			case 5: night=false;break;
			case 6: night=true;break;
			default: night=false;break;
			}
		}		
		else night= false;	
	
		
		return night;
	}
	
	
	/**
	 * Only r, g and b are overwritten and alpha is kept. Nothing changes unless the level is dark
	 * or darkish.
	 */
	public void setAllToColor(float r,float g,float b) {				
		for (Actor actor:grLevel.getChildren()) {
			
			boolean ommit = false;
			// Images named "fly" are never tinted. Listed player characters are tinted only when
			// cstate.characterDark is set.
			if (actor instanceof MaImage) {
				MaImage im = (MaImage)actor;
				if (im.getName()!=null && im.getName().equals("fly")) {
					ommit = true;				
				}
				
				if ( im instanceof NeCharacter && elements.characters.contains((NeCharacter)im,false)) {
					if (!cstate.characterDark)
						ommit = true;
				}
			}
			

			if (!ommit && (cstate.levelDark || cstate.levelDarkish)) {
				actor.getColor().r=r;
				actor.getColor().g=g;
				actor.getColor().b=b;					
			}
		}
	}
	
	@Override
	public void playMusic(String st) {
		super.playMusic(st);
		
		// On musical levels the track plays once instead of looping; setLooping is called after
		// the base playMusic.
		if (cstate.levelMusical) {
			app.music.setLooping(false);

			
		}
	}
	
	
	//Util
	public boolean synchroIs(float f) { return ((lastSynchro<f && newSynchro>=f) || (lastSynchro==newSynchro && lastSynchro==f)); }
	/**
	 * Same test as synchroIs, but it also logs the window. For example, last=1.95, new=2.02 and
	 * f=2 gives true, because 2 lies in (1.95, 2.02].
	 */
	public boolean synchroIsLog(float f) { Msi.log("value:"+ f + " in:"+lastSynchro + " to "+newSynchro); return ((lastSynchro<f && newSynchro>=f) || (lastSynchro==newSynchro && lastSynchro==f)); }
	// True when a beat repeating every f, counted from start, was passed since the last check
	public boolean synchroIsRepeated(float start,float f) {
		float s = lastSynchro-start;
		float e = newSynchro-start;
		
		
		
		// dif is the beat multiple nearest s. For example, start=0.1, f=2, last=2.05, new=2.15
		// gives s=1.95 and e=2.05, so s/f+0.5=1.475 truncates to 1 and dif=2; since 1.95<2<=2.05,
		// the result is true.
		float dif = ((int)(s/f+0.5f))*f;
		return (s < dif && e>=dif);
	}		
	
	
	
	/**
	 * When there is no music, the method returns before either synchro field is touched.
	 * gear0-gear12 spin one way on beats at 0.1, 2.1, 4.1 and so on, and the other way at 1.1, 3.1
	 * and so on, so direction flips every second.
	 */
	public void synchronizeMusical6() {
		if (app.music==null) return;
		newSynchro = app.music.getPosition();
		if (synchroIsRepeated(0.1f,2)){
			for (int i=0;i<13;i++) {
				NeActor gear = (NeActor)elements.named.get("gear"+i);
				// The velocity is divided by MaPhys.multiplier, while the forces below are
				// multiplied by it.
				gear.nucleus.body.setAngularVelocity(50f/MaPhys.multiplier);
			}
		} else if (synchroIsRepeated(1.1f,2)){
			for (int i=0;i<13;i++) {
				NeActor gear = (NeActor)elements.named.get("gear"+i);
				gear.nucleus.body.setAngularVelocity(-50f/MaPhys.multiplier);
			}			
		} 
		lastSynchro = newSynchro;
	}	
	
	public void synchronizeMusical5() {
		if (app.music==null) return;
		newSynchro = app.music.getPosition();
		// Blink cue every second starting at 0.555: blink images squash to 0.2 height and teeth
		// stretch to 1.5. The reset cue at 0.805 restores both 0.25 s later.
		if (synchroIsRepeated(0.555f,1)){
			boolean sound = false;
			for (int i=0;i<8;i++) {
				MaImage blink = (MaImage)elements.named.get("blink"+i);
				blink.setScaleY(0.2f);
				MaImage teeth = (MaImage)elements.named.get("blinkteeth"+i);
				teeth.setScaleY(1.5f);
				
				// At most one blink sound plays per cue, for the first teeth found on screen, so
				// eight blinks don't stack eight sounds.
				if (!sound) {
					
					if (elements.smartcamera.onScreen(teeth)) {
						MaApp.playSound("blink1.ogg",0.3f);
						sound = true;
					}	
									
				}
			}
		} else if (synchroIsRepeated(0.805f,1)){
			for (int i=0;i<8;i++) {
				MaImage blink = (MaImage)elements.named.get("blink"+i);
				blink.setScaleY(1f);
				MaImage teeth = (MaImage)elements.named.get("blinkteeth"+i);
				teeth.setScaleY(1f);
			}
		}
		
		// gear0-gear5 flip spin direction on the same 2-second pattern as synchronizeMusical6,
		// offset to 0.055 and 1.055.
		if (synchroIsRepeated(0.055f,2)){
			for (int i=0;i<6;i++) {
				NeActor gear = (NeActor)elements.named.get("gear"+i);
				gear.nucleus.body.setAngularVelocity(50f/MaPhys.multiplier);
			}
        
            
            
			
		} else if (synchroIsRepeated(1.055f,2)){
			for (int i=0;i<6;i++) {
				NeActor gear = (NeActor)elements.named.get("gear"+i);
				gear.nucleus.body.setAngularVelocity(-50f/MaPhys.multiplier);
			}			
		} 
		lastSynchro = newSynchro;
	}
	
	/**
	 * Plays one-off cues at fixed song times, not repeating beats, so each fires once per pass
	 * through the track.
	 */
	public void synchronizeMusical4() {
		if (app.music==null) return;
		
		newSynchro = app.music.getPosition();
		
		// green0-green8 get an upward push at 0.1 s and then every 2 s up to 16 s; monsters whose
		// nucleus or body is null are skipped.
		if (synchroIs(0.1f)||
			synchroIs(2f)||
			synchroIs(4f)||
			synchroIs(6f)||
			synchroIs(8f)||
			synchroIs(10f)||
			synchroIs(12f)||
			synchroIs(14f)||
			synchroIs(16f)				
		) {
			for (int i=0;i<9;i++) {
				NeMonster green = (NeMonster)elements.named.get("green"+i);
				if (green.nucleus!=null && green.nucleus.body!=null)
					green.nucleus.body.applyForceToCenter(0,MaPhys.multiplier*20f,true);
			}
		}
		
		if (synchroIs(9f)||
			synchroIs(11f)||
			synchroIs(13f)||
			synchroIs(15f)||
			synchroIs(17f)				
		) {
			NeMonster fish0 = (NeMonster)elements.named.get("fish0");
			// Each fish rises 200 units and returns. Both targets come from its position when the
			// cue fires, so it ends where it started.
			fish0.addAction(Actions.sequence(
				NeActions.moveWithNucleus(fish0.getX(),fish0.getY()+200f,20f),
				NeActions.moveWithNucleus(fish0.getX(),fish0.getY(),20f)
			));
			
			NeMonster fish1 = (NeMonster)elements.named.get("fish1");
			fish1.addAction(Actions.sequence(
				NeActions.moveWithNucleus(fish1.getX(),fish1.getY()+200f,20f),
				NeActions.moveWithNucleus(fish1.getX(),fish1.getY(),20f)
			));
			
			NeMonster fish2 = (NeMonster)elements.named.get("fish2");
			fish2.addAction(Actions.sequence(
				NeActions.moveWithNucleus(fish2.getX(),fish2.getY()+200f,20f),
				NeActions.moveWithNucleus(fish2.getX(),fish2.getY(),20f)
			));			
			
		}
		
		if (
			synchroIs(20f)||
			synchroIs(22f)||
			synchroIs(24f)||
			synchroIs(26f)				
		) {
			NeMonster green = (NeMonster)elements.named.get("green9");
			if (green.nucleus!=null && green.nucleus.body!=null)
				green.nucleus.body.applyForceToCenter(0,MaPhys.multiplier*20f,true);						
		}
		
		
		// The else-if chain lets at most one chain cue fire per call, even when a large position
		// jump spans several of 37, 38, 39.5 and 40.
		if (synchroIs(37f)){
			NeMonster chain = (NeMonster)elements.named.get("chaina0");
			if (chain.nucleus!=null && chain.nucleus.body!=null)
				chain.nucleus.body.applyForceToCenter(0,MaPhys.multiplier*20f,true);				
			
		} else
		if (synchroIs(38f)){
			NeMonster chain = (NeMonster)elements.named.get("chaina1");
			if (chain.nucleus!=null && chain.nucleus.body!=null)
				chain.nucleus.body.applyForceToCenter(0,MaPhys.multiplier*20f,true);				
			
		} else
		if (synchroIs(39.5f)){
			NeMonster chain = (NeMonster)elements.named.get("chaina2");
			if (chain.nucleus!=null && chain.nucleus.body!=null)
				chain.nucleus.body.applyForceToCenter(0,MaPhys.multiplier*20f,true);				
			
		} else
		if (synchroIsLog(40f)){
			NeMonster chain = (NeMonster)elements.named.get("chaina3");
			if (chain.nucleus!=null && chain.nucleus.body!=null)
				chain.nucleus.body.applyForceToCenter(0,MaPhys.multiplier*20f,true);				
			
		}			
		
		lastSynchro = newSynchro;					
	}
	/**
	 * Checks characters 1 to 15. An answer of 1 from the billing query marks the character as
	 * unlocked under episode 'e', key "chr".
	 */
	public void updateStoreData()	{
		Msi.log("updateStoreData");
		boolean change = false;
		for (int i=1;i<16;i++) {
			app.order("billing:has:character"+i);
			if (app.getIAnswer()==1) {
				int s = (int) leveldata.loadSpecialValueLong('e',i,"chr",0L);
				// change is set only when a character was stored as locked before, so the round
				// screen is reopened only after a new unlock and not on every call.
				if (s==0) change = true;
				leveldata.saveSpecialValueLong('e',i,"chr",1L);	
				Msi.log("unlocking character "+i);				
			}	
		}
		if (change) {
			openScreen(round);
		}
	}
	
}
