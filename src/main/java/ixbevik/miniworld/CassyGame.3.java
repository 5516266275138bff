package ixbevik.miniworld;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ixbevik.lib.MaApp;
import ixbevik.lib.MaControllerKey;
import ixbevik.lib.MaFileCache;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaPhys;
import ixbevik.lib.simple.Logg;
import ixbevik.lib.simple.MaVariables;
import ixbevik.newton.NeActions;
import ixbevik.newton.NeActor;
import ixbevik.newton.NeCharacter;
import ixbevik.newton.NeHelperType;
import ixbevik.newton.NeMonster;
import ixbevik.newton.NePlatformerGame;

public class CassyGame extends NePlatformerGame {
	/* -------------------------------------------------------------------------
	 internal
	* ------------------------------------------------------------------------*/

	boolean swapMinis = false;

	CassyState cstate;
	float lastSynchro = 0;
    float newSynchro = 0;

	/* ---------------------------------------------------------------------
	helpers
	* ---------------------------------------------------------------------*/

	public void defineHelpers(){
		MaVariables v = new MaVariables();
		String n = "";

		// Tile
		n  = "zone-tile";
		// Each helper's type and variables are stored under the same key n. All helpers use 65x65
		// tiles.
		settings.helpers.put(n,NeHelperType.Tile);
		v = new MaVariables();
		v.put("wi",65f);
		v.put("he",65f);
		v.put("tile","tile4");
		settings.helpersVariables.put(n,v);

		// TileDeep
		n  = "zone-tile-deep";
		settings.helpers.put(n,NeHelperType.TileDeep);
		v = new MaVariables();
		v.put("wi",65f);
		v.put("he",65f);
		v.put("tile","tile4");
		settings.helpersVariables.put(n,v);

		// TileDeep2
		n  = "zone-tile-deep2";
		// The nine tile names and their angles go together by number, so tileN goes with
		// tileNangle.
		settings.helpers.put(n,NeHelperType.TileDeepSet);
		v = new MaVariables();
		v.put("wi",65f);
		v.put("he",65f);
		v.put("tile1","tile4darkcorner");
		v.put("tile2","tile4darkfade");
		v.put("tile3","tile4darkcorner");
		v.put("tile4","tile4darkfade");
		v.put("tile5","tile4dark");
		v.put("tile6","tile4darkfade");
		v.put("tile7","tile4darkcorner");
		v.put("tile8","tile4darkfade");
		v.put("tile9","tile4darkcorner");
		v.put("tile1angle",180);
		v.put("tile2angle",180);
		v.put("tile3angle",-90);
		v.put("tile4angle",450);
		v.put("tile5angle",0);
		v.put("tile6angle",270);
		v.put("tile7angle",90);
		v.put("tile8angle",360);
		v.put("tile9angle",0);
		settings.helpersVariables.put(n,v);

		// TileDeepHorizontal
		n  = "zone-tile-deeph";
		settings.helpers.put(n,NeHelperType.TileDeepHorizontal);
		v = new MaVariables();
		v.put("wi",65f);
		v.put("he",65f);
		v.put("tile","tile4");
		settings.helpersVariables.put(n,v);

		// dark
		n  = "zone-dark";
		settings.helpers.put(n,NeHelperType.Tile);
		v = new MaVariables();
		v.put("wi",65f);
		v.put("he",65f);
		v.put("tile","dark4");
		settings.helpersVariables.put(n,v);

		// dark2
		n  = "zone-dark2";
		settings.helpers.put(n,NeHelperType.Tile);
		v = new MaVariables();
		v.put("wi",65f);
		v.put("he",65f);
		v.put("tile","tile4dark");
		settings.helpersVariables.put(n,v);

		// dark deep
		n  = "zone-dark-deep";
		settings.helpers.put(n,NeHelperType.TileDeep);
		v = new MaVariables();
		v.put("wi",65f);
		v.put("he",65f);
		v.put("tile","dark4");
		settings.helpersVariables.put(n,v);

		// dark deephorizontal
		n  = "zone-dark-deeph";
		settings.helpers.put(n,NeHelperType.TileDeepHorizontal);
		v = new MaVariables();
		v.put("wi",65f);
		v.put("he",65f);
		v.put("tile","dark4");
		settings.helpersVariables.put(n,v);

		// solid color
		n= "bluesolid";
		settings.helpers.put(n,NeHelperType.Tile);
		v = new MaVariables();
		v.put("wi",65f);
		v.put("he",65f);
		v.put("tile","blue0");
		settings.helpersVariables.put(n,v);

		n= "bluedark";
		settings.helpers.put(n,NeHelperType.TileDeep);
		v = new MaVariables();
		v.put("wi",65f);
		v.put("he",65f);
		v.put("tile","blue0");
		settings.helpersVariables.put(n,v);

		n= "yellowsolid";
		settings.helpers.put(n,NeHelperType.Tile);
		v = new MaVariables();
		v.put("wi",65f);
		v.put("he",65f);
		v.put("tile","yellow3");
		settings.helpersVariables.put(n,v);

		n= "yellowdark";
		settings.helpers.put(n,NeHelperType.TileDeep);
		v = new MaVariables();
		v.put("wi",65f);
		v.put("he",65f);
		v.put("tile","yellow3");
		settings.helpersVariables.put(n,v);

		n= "greensolid";
		settings.helpers.put(n,NeHelperType.Tile);
		v = new MaVariables();
		v.put("wi",65f);
		v.put("he",65f);
		v.put("tile","green4");
		settings.helpersVariables.put(n,v);

		n= "greendark";
		settings.helpers.put(n,NeHelperType.TileDeep);
		v = new MaVariables();
		v.put("wi",65f);
		v.put("he",65f);
		v.put("tile","green4");
		settings.helpersVariables.put(n,v);
	}

	@Override
	public TextureAtlas.AtlasRegion getRegion(String n){
		// Swaps the two character sprites both ways, for the face and the body. Names other than
		// these four pass through unchanged.
		if(swapMinis) {
			// Null is returned before equals() can be called on it.
			if (n == null) return null;
			if (n.equals("character0face")) {
				n = "character10face";
			} else if (n.equals("character10face")) {
				n = "character0face";
			} else if (n.equals("character0")) n = "character10";
			else if (n.equals("character10")) n = "character0";

		}
		return super.getRegion(n);
	}

	/* ---------------------------------------------------------------------
	events
	* ---------------------------------------------------------------------*/

	@Override
	public void finishedLoading(){
		// custom level types added
		leveldata.addLevelType('l', gl("Level"), "L");
		leveldata.addLevelType('b', gl("Bonus"), "B");
		leveldata.addLevelType('h', gl("Heroes"), "H");
		leveldata.addLevelType('t', gl("Timed"), "T");
		leveldata.addLevelType('m', gl("Musical"), "M");
		leveldata.saveLevelStatus('h',1,1);
        leveldata.saveLevelStatus('b',1,-1);

		// Set sprites for displaying in level selection screen
		leveldata.setLevelRegions(getRegion("diamond"), getRegion("diamond"), getRegion("level-3"),
				getRegion("level-2"), getRegion("level-1"), getRegion("level-0"), getRegion("level-opened"), getRegion("level-closed"));

		MaFileCache.loadFolder("interface/");
		pause = 10;
		openScreen("mainscreen");
		reviewAsk();
	}

	/** Returns true when the current level is a night level */
	public boolean isNight(){
		boolean night = true;
		// Night levels in episode 'l' are 10-18, 28-36 and 46-54. In 't' they are 3, 4, 7, 8, 11
		// and 12, and in 'm' they are 2, 4 and 6. Every other episode or level is day.
		if(state.episode == 'l') {
			if ((state.level >= 10 && state.level < 19)
					|| (state.level >= 28 && state.level < 37)
					|| (state.level >= 46 && state.level < 55)) night = true;
			else if (state.episode == 'l' && state.level == 73) night = false;
			else night = false;
		}
		else if(state.episode == 't') {
			switch(state.level){
				case 1: case 2: night = false; break;
				case 3: case 4: night = true; break;
				case 5: case 6: night = false; break;
				case 7: case 8: night = true; break;
				case 9: case 10: night = false; break;
				case 11: case 12: night = true; break;
				default: night = false; break;
			}
		}
		else if(state.episode == 'm') {
			switch(state.level){
				case 1: case 3: case 5: night = false; break;
				case 2: case 4: case 6: night = true; break;
				default: night = false; break;
			}
		}
		else night = false;

		return night;
	}

	/** Changes the colour of all actors in the level (except images named "fly",
	 *  and characters unless cstate.characterDark is set) when the level is dark or darkish.
	 *  This creates the partial grayscale (or any color) effect. */
	public void setAllToColor(float r, float g, float b){
		for(Actor actor : grLevel.getChildren()){
			boolean ommit = false;
			if(actor instanceof MaImage){
				MaImage image = (MaImage)actor;
				if(image.getName() != null && image.getName().equals("fly")) ommit = true;
				// Characters keep their colour unless cstate.characterDark is set.
				if(image instanceof NeCharacter && elements.characters.contains((NeCharacter)image, false) && !cstate.characterDark) ommit = true;
			}
			// Only r, g and b are set, so alpha and fades keep working. When the level is neither
			// dark nor darkish, nothing changes.
			if(!ommit) if(cstate.levelDark || cstate.levelDarkish){
				actor.getColor().r = r;
				actor.getColor().g = g;
				actor.getColor().b = b;
			}
		}
	}

	@Override
	public void playMusic(String filename){
		super.playMusic(filename);
		// Musical levels play their track once. The synchro checks only fire while the position
		// moves forward.
		if(cstate.levelMusical) app.music.setLooping(false);
	}

	/** Checks if the synchronisation time is between this frame's and previous frame's play position.
	 * It means it can be just triggered. */
	public boolean synchroIs(float n){
		// Fires once when n lies in (lastSynchro, newSynchro]. If the position does not move and
		// sits exactly on n, it fires again every frame.
		return (lastSynchro < n && newSynchro >= n) || (lastSynchro == newSynchro && lastSynchro == n);
	}

	/** Same check as synchroIs */
	public boolean synchroIsLog(float n){
		return (lastSynchro < n && newSynchro >= n) || (lastSynchro == newSynchro && lastSynchro == n);
	}

	/** Checks if synchronisation time is repeating every 'm' seconds */
	public boolean synchroIsRepeated(float n, float m){
		float s = lastSynchro - n;
		float e = newSynchro - n;
		// Rounds s/m to the nearest period boundary (the int cast truncates, +0.5 rounds up from
		// halfway), so dif is the multiple of m nearest the previous position. Example: n=0.1,
		// m=2, last=2.05, new=2.12 gives s=1.95, e=2.02, dif=2, and the event fires once.
		float dif = ((int)((s/m)+0.5f))*m;

		// True only when this frame crossed n + k*m from below. A frame step longer than half a
		// period can miss a boundary, because dif then rounds to the boundary already passed.
		return s < dif && e >= dif;
	}

	/* ---------------------------------------------------------------------
	 synhcronize - gears, fish and chain animations to the music
	* ---------------------------------------------------------------------*/

	public void synchronizeMusical6(){
		if(app.music == null) return;
		newSynchro = app.music.getPosition();
		// Gears turn one way from 0.1 s and reverse from 1.1 s in each 2 s cycle. gear0 to gear12
		// must all exist, or the cast result is null and the body access throws.
		if(synchroIsRepeated(0.1f, 2)){
			for(int i=0;i<13;i++){
				NeActor m = (NeActor)elements.named.get("gear"+i);
				m.nucleus.body.setAngularVelocity(50f / MaPhys.multiplier);
			}
		}
		else if(synchroIsRepeated(1.1f, 2)){
			for(int i=0;i<13;i++){
				NeActor m = (NeActor)elements.named.get("gear"+i);
				m.nucleus.body.setAngularVelocity(-50f / MaPhys.multiplier);
			}
		}

		// Must stay the last step. The next frame's checks compare against this position, and
		// skipping it would make every boundary since the stored value fire again.
		lastSynchro = newSynchro;
	}

	public void synchronizeMusical5(){
		if(app.music == null) return;
		newSynchro = app.music.getPosition();

		// Blinks
		if(synchroIsRepeated(0.555f, 1)){
			boolean sound = false;
			for(int i=0;i<8;i++){
				MaImage m = (MaImage)elements.named.get("blink"+i);
				m.setScaleY(0.2f);
				m = (MaImage)elements.named.get("blinkteeth"+i);
				m.setScaleY(1.5f);
				// The sound plays at most once per blink, and only if some blinkteeth actor is on
				// screen.
				if(!sound && elements.smartcamera.onScreen(m)) {
					MaApp.playSound("blink1.ogg", 0.3f);
					sound=true;
				}
			}
		}
		else if(synchroIsRepeated(0.805f, 1)){
			for(int i=0;i<8;i++){
				MaImage m = (MaImage)elements.named.get("blink"+i);
				m.setScaleY(1);
				MaImage me = (MaImage)elements.named.get("blinkteeth"+i);
				me.setScaleY(1);
			}
		}
		// Gears
		if(synchroIsRepeated(0.055f, 2)){
			for(int i=0;i<6;i++){
				NeActor m = (NeActor)elements.named.get("gear"+i);
				// Speed is divided by MaPhys.multiplier, while forces elsewhere are multiplied by
				// it.
				m.nucleus.body.setAngularVelocity(50f / MaPhys.multiplier);
			}
		}
		else if(synchroIsRepeated(1.055f, 2)){
			for(int i=0;i<6;i++){
				NeActor m = (NeActor)elements.named.get("gear"+i);
				m.nucleus.body.setAngularVelocity(-50f / MaPhys.multiplier);
			}
		}

		lastSynchro = newSynchro;
	}

	public void synchronizeMusical4(){
		if(app.music == null) return;
		newSynchro = app.music.getPosition();

		// Pushes green0 to green8 upward every 2 s from 0.1 s to 16 s. Monsters without a body are
		// skipped.
		if(synchroIs(0.1f) || synchroIs(2f)	|| synchroIs(4f)
				|| synchroIs(6f) || synchroIs(8f) || synchroIs(10f) || synchroIs(12f)
				|| synchroIs(14f) || synchroIs(16f)){
			for(int i=0;i<9;i++){
				NeMonster m = (NeMonster)elements.named.get("green"+i);
				if(m.nucleus == null || m.nucleus.body == null) continue;
				m.nucleus.body.applyForceToCenter(0, MaPhys.multiplier*20f, true);
			}
		}
		if(synchroIs(9f) || synchroIs(11f)
				|| synchroIs(13f) || synchroIs(15f) || synchroIs(17f)){
			NeMonster m0 = (NeMonster)elements.named.get("fish0");
			// The fish rise 200 units and return to the position read at trigger time.
			m0.addAction(Actions.sequence(
						NeActions.moveWithNucleus(m0.getX(), m0.getY()+200,20),
						NeActions.moveWithNucleus(m0.getX(), m0.getY(),20)));

			NeMonster m1 = (NeMonster)elements.named.get("fish1");
			m1.addAction(Actions.sequence(
						NeActions.moveWithNucleus(m1.getX(), m1.getY()+200,20),
						NeActions.moveWithNucleus(m1.getX(), m1.getY(),20)));

			NeMonster m2 = (NeMonster)elements.named.get("fish2");
			m2.addAction(Actions.sequence(
						NeActions.moveWithNucleus(m2.getX(), m2.getY()+200,20),
						NeActions.moveWithNucleus(m2.getX(), m2.getY(),20)));
		}
		if(synchroIs(20f) || synchroIs(22f)	|| synchroIs(24f) || synchroIs(26f)){
			NeMonster m = (NeMonster)elements.named.get("green9");
			if(m.nucleus != null && m.nucleus.body != null)
				m.nucleus.body.applyForceToCenter(0, MaPhys.multiplier*20f, true);
		}
		// The chain links are chained with else-if, so at most one link is pushed per frame.
		if(synchroIs(37f)){
			NeMonster m = (NeMonster)elements.named.get("chaina0");
			if(m.nucleus != null && m.nucleus.body != null)
				m.nucleus.body.applyForceToCenter(0, MaPhys.multiplier*20f, true);
		}
		else if(synchroIs(38f)){
			NeMonster m = (NeMonster)elements.named.get("chaina1");
			if(m.nucleus != null && m.nucleus.body != null)
				m.nucleus.body.applyForceToCenter(0, MaPhys.multiplier*20f, true);
		}
		else if(synchroIs(39.5f)){
			NeMonster m = (NeMonster)elements.named.get("chaina2");
			if(m.nucleus != null && m.nucleus.body != null)
				m.nucleus.body.applyForceToCenter(0, MaPhys.multiplier*20f, true);
		}
		else if(synchroIs(40f)){
			NeMonster m = (NeMonster)elements.named.get("chaina3");
			if(m.nucleus != null && m.nucleus.body != null)
				m.nucleus.body.applyForceToCenter(0, MaPhys.multiplier*20f, true);
		}

		lastSynchro = newSynchro;
	}

	/* ---------------------------------------------------------------------
	custom events
	* ---------------------------------------------------------------------*/

	@Override
	public boolean touchDefault(){
		if(round.startsWith("selectlevel") || round.startsWith("mainscreen")){
			// Holding R1 and R2, unless L1 and L2 are both held too, steps back one screen. Any
			// other touch steps forward, from mainscreen through selectlevel1 to selectlevel10.
			if(controller.getButton(MaControllerKey.TriggerR1) != 0
				&& controller.getButton(MaControllerKey.TriggerR2)!=0){
				if(controller.getButton(MaControllerKey.TriggerL1) == 0
					|| controller.getButton(MaControllerKey.TriggerL2)==0){
					if(round.equals("selectlevel10")) openScreen("selectlevel9");
					else if(round.equals("selectlevel9")) openScreen("selectlevel8");
					else if(round.equals("selectlevel8")) openScreen("selectlevel7");
					else if(round.equals("selectlevel7")) openScreen("selectlevel6");
					else if(round.equals("selectlevel6")) openScreen("selectlevel5");
					else if(round.equals("selectlevel5")) openScreen("selectlevel4");
					else if(round.equals("selectlevel4")) openScreen("selectlevel3");
					else if(round.equals("selectlevel3")) openScreen("selectlevel2");
					else if(round.equals("selectlevel2")) openScreen("selectlevel1");
					else if(round.equals("selectlevel1")) openScreen("mainscreen");
				}
			}
			else{
				// selectlevel10 has no forward target, so the touch is ignored there.
				if(round.equals("mainscreen")) openScreen("selectlevel1");
				else if(round.equals("selectlevel1")) openScreen("selectlevel2");
				else if(round.equals("selectlevel2")) openScreen("selectlevel3");
				else if(round.equals("selectlevel3")) openScreen("selectlevel4");
				else if(round.equals("selectlevel4")) openScreen("selectlevel5");
				else if(round.equals("selectlevel5")) openScreen("selectlevel6");
				else if(round.equals("selectlevel6")) openScreen("selectlevel7");
				else if(round.equals("selectlevel7")) openScreen("selectlevel8");
				else if(round.equals("selectlevel8")) openScreen("selectlevel9");
				else if(round.equals("selectlevel9")) openScreen("selectlevel10");
			}
		}
		// The base handler always runs after the screen change.
		return super.touchDefault();
	}

	public void updateStoreData(){
		Logg.log("updateStoreData");
		boolean change = false;
		// Checks characters 1 to 15. The answer to each billing order is read with getIAnswer
		// right after that order.
		for(int i=1;i<16;i++){
			app.order("billing:has:character"+i);
			if(app.getIAnswer()==1){
				int s = (int)leveldata.loadSpecialValueLong('e',i,"chr",0L);
				// Only a newly unlocked character counts as a change. Characters already saved as
				// unlocked are rewritten but do not trigger a reopen.
				if(s==0) change = true;
				leveldata.saveSpecialValueLong('e',i,"chr",1L);
				Logg.log("unlocking character "+i);
			}
		}
		// Reopens the current screen so it shows the unlocked characters.
		if(change) openScreen(round);
	}
}
