/*
 * Adds this game's own level setup, menu helpers and progress bookkeeping to the platformer base
 * game. After a level loads, actionAfterLevelLoaded hides and resizes special elements and fills
 * in localized tutorial text. It then picks music by episode and level, sets star times for time
 * levels and stretches tile images so they meet. Night tinting follows, and the superclass hook
 * runs last. The menu helpers read and write per-slot values through leveldata (star totals,
 * unlocked characters, emblems), and refreshPortraits keeps each player's portrait on an unlocked
 * character.
 */
package ixbevik.cassy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import ixbevik.lib.MaApp;
import ixbevik.lib.MaHelper;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaInImage;
import ixbevik.lib.MaInText;
import ixbevik.lib.MaText;
import ixbevik.lib.simple.MsiBorder;
import ixbevik.newton.NeCharacter;
import ixbevik.newton.NeCommonAnimations;
import ixbevik.newton.NePlatformerGame;

public class CassyGame extends NePlatformerGame {

	/**
	 * Game-specific state: level setup reads its rain, music and darkness flags, and
	 * refreshPortraits writes each player's chosen character into characterType.
	 */
	CassyState cstate;
	
	@Override
	public void actionAfterLevelLoaded() {
		app.order("ads:interstitial:load");
		MaImage stick = (MaImage) specialElements.get("_Stick1");
		stick.setTouchable(Touchable.disabled);
		stick.setVisible(false);

		MaImage e = (MaImage) specialElements.get("_controllerback");
		MaText t = (MaText) specialElements.get("_controllertext");
		
		e.setVisible(false);
		t.setVisible(false);
		
		// Alpha is zeroed as well as hiding the elements, so making them visible again still
		// leaves them transparent until their alpha is raised.
		e.getColor().a=0f;
		t.getColor().a=0f;
		
		// Checks info indices 0 to 9 and touches only those whose _goodwizardinfo exists; the
		// _goodwizardcard with the same index must then exist too.
		for(int i=0;i<10;i++){
			log("_goodwizardinfo"+i);
			if(elements.named.containsKey("_goodwizardinfo"+i)){
				elements.named.get("_goodwizardinfo"+i).setVisible(false);
				Actor a = elements.named.get("_goodwizardcard"+i);
				a.setVisible(false);
				// Cards are widened by a factor chosen from locale and level, e.g. a German level
				// 3 card 200 wide becomes 300, while German level 13 keeps 200.
				if(MaApp.locale.equals("es")) {
					if(state.level==12) {
						a.setWidth(a.getWidth()*1.2f);
					} else {
						a.setWidth(a.getWidth()*1.1f);
					}
				} else if(MaApp.locale.equals("de")) {
					if(state.level==3) {
						a.setWidth(a.getWidth()*1.5f);						
					} else if(state.level==13) {
						// level 13 keeps its width
					} else if(state.level==14) {
						a.setWidth(a.getWidth()*1.3f);						
					} else if(state.level==12) {
						a.setWidth(a.getWidth()*1.4f);						
					} else {
						a.setWidth(a.getWidth()*1.2f);						
					}
				}
				// Text pieces are named with the line index j (0 to 4) before the card index i,
				// e.g. card 2 looks for _goodtext02 through _goodtext42; the _1_ and _2_
				// placeholders get localized lines chosen by player count and prefOnScreen.
				for(int j=0;j<5;j++){
					if(elements.named.containsKey("_goodtext"+j+""+i)){
						MaText tt = (MaText) elements.named.get("_goodtext"+j+""+i);
						String s = tt.label.getText().toString();
						
						if(multiplayer>1) {
							s = s.replace("_1_", gl("Oh, look, a flying carpet."));
							s = s.replace("_2_", gl("And there is enough for everyone!"));
						} else {
							if(prefOnScreen) {
								s = s.replace("_1_", gl("Oh, look, a flying carpet."));
								s = s.replace("_2_", gl("Use the touch cirle to steer."));
							} else {
								s = s.replace("_1_", gl("Oh, look, a flying carpet."));
								s = s.replace("_2_", gl("Use arrows/stick to steer."));
							}							
						}
						tt.setText(s);
						tt.setVisible(false);
					}
				}
			}
		}

		if(state.episode=='t' && state.level==4){
			app.loadSoundMusic("music/underwater.ogg");
			if(app.music2!=null){app.music2.setLooping(true);}
			MaImage a = (MaImage) elements.named.get("water");
			// Clearing actions stops any running animation from overwriting the fixed 0.1 alpha
			// set next.
			a.clearActions();
			a.getColor().a=0.1f;
			grLevel.removeActor(a);// re-add the water so it is drawn on top of the level
			grLevel.addActor(a);
		}
		// Rain levels loop a thunder track as the second music unless noMusic2 is set.
		if(cstate.levelRain && !cstate.noMusic2){
			app.loadSoundMusic("music/thunder.ogg");
			if(app.music2!=null){app.music2.setLooping(true);}
		}

		for (NeCharacter p : elements.characters){
			p.score=0;
		}
				
		// The saved failure count defaults to 0, so a level never failed gets no booster; a value
		// of 4 triggers it, 3 does not.
		float failed = leveldata.loadSpecialValue(state.episode, state.level, "failed", 0f);
		if(failed>3f){
			log("failed:"+failed);
			addBooster();
		}
		
		// The order of the checks matters: the listed boss and night levels are tested before the
		// range checks, so level 31 gets night music rather than candyland, and level 20 falls
		// through to candyland. Levels above 54 that are not listed start no new music.
		if(state.episode=='l'){
			if(state.level<9){
				app.loadAndPlayMusic("music/mini-forest.ogg");
			} else if(state.level==9 || state.level==18 || state.level==27 || state.level==36 || state.level==45 || state.level==54){
				app.loadAndPlayMusic("music/mini-boss.ogg");
			} else if(state.level==10 || state.level==14 || state.level==17 || state.level==29 || state.level==31 || state.level==34){
				app.loadAndPlayMusic("music/mini-night.ogg");
			} else if(state.level==46){
				app.loadAndPlayMusic("music/mini-night2.ogg");
			}else if(state.level<18){
				app.loadAndPlayMusic("music/mini-forest.ogg");
			} else if(state.level<27){
				app.loadAndPlayMusic("music/mini-candyland.ogg");
			} else if(state.level<36){
				app.loadAndPlayMusic("music/mini-candyland.ogg");
			} else if(state.level<45){
				app.loadAndPlayMusic("music/mini-desert.ogg");
			} else if(state.level<54){
				app.loadAndPlayMusic("music/mini-desert.ogg");
			} 
		} else if(state.episode=='t'){
			// Time levels share one track per pair of levels; levels above 12 start no new music
			// here.
			if(state.level==1 || state.level==2){
				app.loadAndPlayMusic("music/mini-forest.ogg");
			} else if(state.level==3 || state.level==4){
				app.loadAndPlayMusic("music/mini-night.ogg");
			} else if(state.level==5 || state.level==6){
				app.loadAndPlayMusic("music/mini-candyland.ogg");
			} else if(state.level==7 || state.level==8){
				app.loadAndPlayMusic("music/mini-night.ogg");
			} else if(state.level==9 || state.level==10){
				app.loadAndPlayMusic("music/mini-desert.ogg");
			} else if(state.level==11 || state.level==12){
				app.loadAndPlayMusic("music/mini-nightspeed.ogg");
			}
		}
		
		if(isNight()){
			setTextWhite(specialElements.get("_score"));
			setTextWhite(specialElements.get("_score1"));
			setTextWhite(specialElements.get("_score2"));
			setTextWhite(specialElements.get("_score3"));
			setTextWhite(specialElements.get("_score4"));
			setTextWhite(specialElements.get("_fps"));
		}	
		
		// time levels
		if(state.episode!='t'){
			// Only the time episode uses the timer and star-time widgets, so every other episode
			// removes them from the stage.
			specialElements.get("_timerclock").remove();
			specialElements.get("_timer").remove();
			specialElements.get("_timestar1").remove();
			specialElements.get("_time1").remove();
			specialElements.get("_timestar2").remove();
			specialElements.get("_time2").remove();
			specialElements.get("_timestar3").remove();
			specialElements.get("_time3").remove();
		} else {
			if(isNight()){
				setTextWhite(specialElements.get("_timer"));	
				setTextWhite(specialElements.get("_time1"));	
				setTextWhite(specialElements.get("_time2"));	
				setTextWhite(specialElements.get("_time3"));	
			}
			time = (MaText) specialElements.get("_timer");
			// Each star lower allows 5000 more, e.g. a getTimePerStar of 30000 gives time2 35000
			// and time1 40000; the _time1 label shows the tightest limit (time3) and _time3 the
			// loosest (time1).
			time3 = getTimePerStar();
			time2 = time3+5000;
			time1 = time3+10000;
			MaText t1 = (MaText) specialElements.get("_time1");
			t1.setText(formatTime(time3, true));
			MaText t2 = (MaText) specialElements.get("_time2");
			t2.setText(formatTime(time2, true));
			MaText t3 = (MaText) specialElements.get("_time3");
			t3.setText(formatTime(time1, true));
		}
		
		// rotated blocks
		MaImage a;
		// Every MaImage in grLevel whose name starts with one of the tile prefixes is moved by
		// (-1,-1) and grown by 2 in each dimension, so neighbouring tiles overlap.
		for(Actor actor:grLevel.getChildren()){
			if(actor instanceof MaImage){
				a = (MaImage)actor;
				if(a.getName()!=null){
					if(a.getName().startsWith("tile") || a.getName().startsWith("dark") || a.getName().startsWith("darl")
						|| a.getName().startsWith("blue") || a.getName().startsWith("yellow") || a.getName().startsWith("green")
							){
						//rotated rechtangle with 1px margin = 1px hole between it and next rechtangle 
						// ofsett make it visually connected
						float x = a.getX();
						float y = a.getY();
						// The offset vector comes from a pool and is returned at the end of this
						// block.
						Vector2 v2 = poolOfVectors.obtain();
						v2.x=-1;
						v2.y=-1;
						
						// For late l levels and for the t, m and b episodes, the offset is rotated
						// by the tile's rotation so the shift follows the tile's own axes; other
						// levels use the plain (-1,-1).
						if((state.level>28 && state.episode=='l') || state.episode=='t' || state.episode=='m' || state.episode=='b') {
							v2.rotate(a.getRotation());
						}
						a.setX(v2.x+x);
						a.setY(v2.y+y);
						// A negative real size takes the other branch: the width is negated and
						// reduced by 2 instead of increased by 2.
						if(a.getRealWidth()<0){
							a.setWidth(-a.getWidth()-2);
						} else {
							a.setWidth(a.getWidth()+2);
						}
						if(a.getRealHeight()<0){
							a.setHeight(-a.getHeight()-2);
						} else {
							a.setHeight(a.getHeight()+2);
						}
						poolOfVectors.free(v2);
					}
				}
			}
		}
		if(isNight()){
			// Darkish night levels are tinted dark blue (0.2, 0.2, 0.4); other night levels use
			// black.
			if(cstate.levelDarkish){
				setAllToColor(0.2f,0.2f,0.4f);
			} else {
				setAllToColor(0,0,0);
			}
		}
		// purpleness
		if(state.episode=='t' && state.level==8){	
			colorizeLevel(true, 1f, 0.8f, 1f, 1f);
		}
		
		front0  = "front0";
		setFace();
		
		// The superclass hook runs last, so it sees every change made above.
		super.actionAfterLevelLoaded();
	}
	
	/**
	 * Turns an actor's RGB to white while keeping its alpha, including the label color of a
	 * MaText; a null actor is ignored, so missing score or timer elements pass through.
	 */
	private void setTextWhite(Actor actor) {
		if(actor!=null){
			if(actor instanceof MaText){
				MaText t = (MaText) actor;
				t.label.setColor(1, 1, 1, t.label.getColor().a);
			}
			actor.getColor().r=1;
			actor.getColor().g=1;
			actor.getColor().b=1;
		}
		
	}

	MaText time;
	int time1;
	int time2;
	int time3;
	/**
	 * The denominator shown in each slot's star statistics.
	 */
	int maxstars=300; 
	String front0;
	
	/**
	 * Returns the delay for the next emblem so chained calls stagger: delay 0 animates at 30 and
	 * returns 30, and the next call animates at 60. With appear false, a missing emblem opens the
	 * main screen and resets the delay to 0; otherwise the emblem is dimmed to 0.2 alpha.
	 */
	public int emblemAppear(int episode, String name, int delay, boolean appear) {

		if(appear==false){
			if(specialElements.containsKey("_"+name)==false){
				openScreen("mainscreen");
				delay=0;
			} else {
				specialElements.get("_"+name).getColor().a=0.2f;
			}
		} else {
			int crown= (int) leveldata.loadSpecialValue('e', episode, name, -1);

			specialElements.get("_"+name).clearActions();
			// The first appearance, when the saved flag is not 1 (default -1), fades in from zero
			// alpha with the full animation; later ones use simpleappear. Both record the flag as
			// 1.
			if(crown!=1){
				specialElements.get("_"+name).getColor().a=0f;
				NeCommonAnimations.appear(specialElements.get("_"+name) , 1f,delay+30);
				leveldata.saveSpecialValue('e', episode, name, 1f);
			} else {
				NeCommonAnimations.simpleappear(specialElements.get("_"+name) , 1f,delay+30);
				leveldata.saveSpecialValue('e', episode, name, 1f);
			}
			delay+=30;
		}
		return delay;
	}

	/**
	 * Shows star image _s<n> at half alpha or hides it; that element must exist.
	 */
	public void starShow(int starInClickedField, boolean show) {
		MaImage im = (MaImage) specialElements.get("_s"+starInClickedField); 
		if(show){
			im.setVisible(true);
			im.getColor().a=0.5f;
		} else {
			im.setVisible(false);
		}
		
	}

	
	/**
	 * Characters 0 and 1, and any lower number, are always available; others need a saved chr flag
	 * of 1, which defaults to 0.
	 */
	public boolean isCharacterUnlocked(int character){
		if(character<2){
			return true; //default characters
		} else {
			return (leveldata.loadSpecialValueLong('e',character,"chr",0)==1); // check character presence
		}
	}
	
	/**
	 * Unlocks a character when its chr flag is 0 and either the slot's total stars strictly exceed
	 * areStars or its chul flag is 1, e.g. a price of 20 unlocks at 21 stars but not at 20. A new
	 * unlock fades the lock out 30 later and saves the flag; an earlier unlock hides the lock at
	 * once. When _character<nr> exists, the _lock and _back elements must exist too. The delay is
	 * returned so calls can chain.
	 */
	public int setCharacter(int nr, int areStars, int delay, String name, float price) {
		if(specialElements.containsKey("_character"+nr)){
			
			MaImage image = (MaImage) specialElements.get("_character"+nr);
			MaImage lock = (MaImage) specialElements.get("_lock"+nr);
			MaImage back = (MaImage) specialElements.get("_back"+nr);
			MaImage star = (MaImage) specialElements.get("_starimage"+nr);

			
			int savedStars =(int) leveldata.loadSpecialValueLong('e',nr,"chr",0);
			boolean savedNow = false;
			
			long allstars = loadStars();
			if(nr==0 || nr==1) { savedStars=1; }
			
			if( savedStars==0 && (areStars<allstars || leveldata.loadSpecialValueLong('e',nr,"chul",0)==1f ) ) {
				savedStars=1;
				savedNow = true;
			}

			if(savedStars==1){
				if(savedNow){
					delay+=30;
					NeCommonAnimations.disappear(lock, 1f, delay);
					leveldata.saveSpecialValueLong('e',nr,"chr",1); // save character presence
				} else {
					lock.setVisible(false);
				}
				if(star!=null){
					star.setVisible(false);
				}
				
				// Unlocked characters show their name centred over the back image; locked ones
				// show the star price and the money price.
				addText(curIntGroup, new MaText(name,font), back.getX(),back.getY(), back.getWidth(),back.getHeight(), 0.5f, 0.5f, 1 /* center */, false);
			} else { // locked: show the star price or the money price
				addText(curIntGroup, new MaText(""+areStars+" or $"+price,font), 35+back.getX(),12+back.getY(), back.getWidth()-35,back.getHeight(), 0.3f, 0.3f, 8 /* left */, false);
			}
		
		}
	
		return delay;		
	}


	/**
	 * Sums starsss for indices 0 to 11 of the current slot and stores the total as allstars at
	 * index -1; loadStars reads that stored value, 0 when none was saved, so it is only as fresh
	 * as the last saveStars call.
	 */
	public void saveStars() {	
		int stars =0;
		for(int i=0;i<12;i++){
			stars+=leveldata.loadSpecialValueLong('e',i,"starsss",0);
		}
		
		leveldata.saveSpecialValueLong('e',-1,"allstars",stars);
		
	}
	
	public long loadStars() {	
		return leveldata.loadSpecialValueLong('e',-1,"allstars",0);		
	}

	/**
	 * Moves every actor strictly inside the named zone right by tx times the app width, e.g. tx
	 * 0.5 on an 800-wide app adds 400; an unknown zone name does nothing.
	 */
	public void centerZone(String string, float tx) {
		if(specialZones.containsKey(string)){
			MsiBorder zone = specialZones.get(string);
			
			for(Actor a:curIntGroup.getChildren()){
				if(zone.hasInsideStrict(a)){
					a.setX(a.getX()+MaApp.width*tx);
				}
			}
		}
	}
	
	/**
	 * Multiplayer tips come first; a single player with more than two controller mappings gets
	 * controller tips half of the time; otherwise tips depend on the episode. A draw that matches
	 * no case, or an episode with no tips, returns "".
	 */
	public String randomTip(){
		if(multiplayer>1){
			int rand = MaHelper.rand(0,5);
			switch(rand){
			default: break;
					
			case 0: return app.gl("Hit character bubbles to revive them");
			case 1: return app.gl("Compete to get the highest score");
			case 2: return app.gl("The first one in the exit gets extra points");
			case 3: return app.gl("Collecting diamonds and stamps gets you extra points");
			case 4: return app.gl("You can jump off other characters heads");
			case 5: return app.gl("You can use a USB keyboard as an additional controller");
			}
		} else if(controller.mappings.size>2 && Math.random()>0.5){
			int rand = MaHelper.rand(0,4);
			switch(rand){
			default: break;
					
			case 0: return app.gl("With a few gamepads you can play with friends");
			case 1: return app.gl("For multiplayer settings go into options");
			case 2: return app.gl("You can play using gamepads, remotes or keyboard");
			case 3: return app.gl("You can turn onscreen joystick on and off in options");
			case 4: return app.gl("You can use a USB keyboard as an additional controller");
			
			}
		} else if(state.episode=='l'){
			int rand = MaHelper.rand(0,11);
			// Draws 7 and above shift up by one, e.g. 11 becomes 12, so every draw from 0 to 11
			// lands on a listed tip.
			if(rand>=7){ rand++; } // no tip uses 7
			switch(rand){
			default: break;
			
			case 0: return app.gl("Collect coins to earn stars");
			case 1: return app.gl("Potions give you extra magic powers");
			case 2: return app.gl("Some levels have hidden diamonds");
			case 3: return app.gl("Completing a challenge gets you additional star");
			case 4: return app.gl("Diamonds and stamps give you an additional star");
			case 5: return app.gl("Levels have hidden stamps - add them all to your collection");
			case 6: return app.gl("Hidden passages often contain treasure");
			case 8: return app.gl("Jumping on most monsters kills them");
			case 9: return app.gl("Some monsters are tougher - hit them multiple times");
			case 10: return app.gl("Collect stars to unlock new characters");
			case 11: return app.gl("If you have gamepads you can play with friends");
			case 12: return app.gl("For gamepad settings go into options");
			}
		} else if(state.episode=='m'){
			return app.gl("Listen to the rhythm, try to keep up with the music!");
		} else if(state.episode=='t'){
			int rand = MaHelper.rand(0,1);
			switch(rand){
			default: break;
			
			case 0: return app.gl("Beat the time to earn stars!");
			case 1: return app.gl("Solve all time and music levels to earn additional stars");
			}
		}
		return "";
	}
	
	@Override
	public void initOptions() {
		Preferences p = Gdx.app.getPreferences(MaApp.prefix+"pref");
		
		// slots
		leveldata.gamecode =  p.getString("slot", "1");
		
		// For each slot 1 to 3 with a stats element, gamecode is switched to that slot to read its
		// star total, then restored from the preferences before the selection marks are drawn. The
		// stored slot gets a tick and full alpha; the others get a box and 0.6 alpha.
		for(int i=1;i<4;i++){
		if(specialElements.containsKey("_slotstats"+i)){
			MaInText t = (MaInText) specialElements.get("_slotstats"+i);
			
			leveldata.gamecode = ""+i;	
			long stars = leveldata.loadSpecialValueLong('e', -1, "allstars", 0);
			t.setText(""+stars+"/"+maxstars);
			
			leveldata.gamecode = p.getString("slot", "1");
			MaInImage in = (MaInImage) specialElements.get("_slot"+i);
			in.setTouchable(Touchable.enabled);
			
			MaImage im = (MaImage) specialElements.get("_slot"+i+"selected");
			if(leveldata.gamecode.equals(""+i)){
				im.region = getRegion("beg-tick");
				in.getColor().a=1f;
			} else {
				im.region = getRegion("beg-box");
				in.getColor().a=0.6f;
			}
			
		}
		}
		
		super.initOptions();
	}
	
	/**
	 * Bubble sort by ascending x that swaps the x and y values between the existing vectors rather
	 * than the vectors themselves; it repeats passes until a pass makes no swap. Equal x values
	 * are never swapped, and arrays of size 0 or 1 are left untouched.
	 */
	public static void bsortv2(Array<Vector2> num) {
	    boolean flag = true;
	    Vector2 temp = new Vector2();
	    while (flag) {
	        flag = false;
	        for (int j = 0; j < num.size - 1; j++) {
	            if (num.get(j).x > num.get(j + 1).x) {
	                temp.x = num.get(j).x;
	                temp.y = num.get(j).y;
	                num.get(j).x = num.get(j + 1).x;
	                num.get(j).y = num.get(j + 1).y;
	                num.get(j + 1).x = temp.x;
	                num.get(j + 1).y = temp.y;
	                flag = true;
	            }
	        }
	    }
	}

	/**
	 * For each active player, sets the portrait frame by readiness and moves the portrait index
	 * onto an unlocked character. When every player is ready, it queues the level selection
	 * screen.
	 */
	@Override
	public void refreshPortraits() {
		boolean ready=true;
		
		for(int i=0;i<multiplayer;i++){
			
			if(players[i].ready){
				MaImage e = (MaImage) specialElements.get("_portrait"+(i+1));
				e.region = getRegion("slot3");
			} else {
				MaImage e = (MaImage) specialElements.get("_portrait"+(i+1));
				e.region = getRegion("invisible");
			}
			
			// wrap the portrait index into 0..7
			if(players[i].portrait<0){
				players[i].portrait+=8;
			}
			if(players[i].portrait>=8){
				players[i].portrait-=8;
			}
			
			// Searches upward for the first unlocked character, then restarts from 0; since 0 is
			// always unlocked, the result is unlocked, e.g. a locked 7 falls back to 0.
			for(int j=players[i].portrait;j<8;j++){	
				if(isCharacterUnlocked(j)){
					players[i].portrait=j;
					break;
				}
			}
			if(isCharacterUnlocked(players[i].portrait)==false){
				// if not unlocked go from beginning
				for(int j=0;j<8;j++){	
					if(isCharacterUnlocked(j)){
						players[i].portrait=j;
						break;
					}
				}
			}
			
			cstate.characterType[i]=players[i].portrait;
			MaImage e = (MaImage) specialElements.get("_portrait"+(i+1)+"image");
			e.region = getRegion("character"+players[i].portrait+"face");
		}
		for(int i=0;i<multiplayer;i++){
			if(players[i].ready==false){
				ready = false;
			}
		}
		
		if(ready){
			addToDo("screen-selectlevel1");
		}
	}

}
