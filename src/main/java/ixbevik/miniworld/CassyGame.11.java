package ixbevik.miniworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import ixbevik.hermes.Hermes;
import ixbevik.lib.MaActions;
import ixbevik.lib.MaApp;
import ixbevik.lib.MaFileCache;
import ixbevik.lib.MaHelper;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaPhys;
import ixbevik.lib.MaScreenshot;
import ixbevik.lib.simple.Logg;
import ixbevik.lib.simple.MsiStatus;
import ixbevik.libese.MaAppEssential;
import ixbevik.newton.NeActions;
import ixbevik.newton.NeActor;
import ixbevik.newton.NeCharacter;
import ixbevik.newton.NeCoin;
import ixbevik.newton.NeCommonAnimations;
import ixbevik.newton.NeElementData;
import ixbevik.newton.NeElementType;
import ixbevik.newton.NeFollower;
import ixbevik.newton.NeMonster;
import ixbevik.newton.NeMotion;
import ixbevik.newton.NeMotionType;
import ixbevik.newton.NeNucleusWheeled;
import ixbevik.newton.NeObject;
import ixbevik.newton.NePlatformerGame;
import ixbevik.newton.NeProperty;
import ixbevik.newton.NeSoundType;

/**
 * A platformer game whose action() dispatches string commands: levels, collectibles, bosses,
 * sharing and scripted animations.
 */
public class CassyGame extends NePlatformerGame {

	/**
	 * Beat commands go only to whichever of these is non-null.
	 */
	MusicLevel8 m8 = null;
	MusicLevel9 m9 = null;

	/**
	 * Must be set before difficulty, rain, collectible or character commands arrive.
	 */
	CassyState cstate;

	@Override
	public void action(Object e, String fi, int wait) {
		// The base class handles every key first; keys it also knows run in both places.
		super.action(e, fi, wait);

		if(fi.equals("modehard"))	
		{ 
			// The chosen mode gets weight 1.0 and the other two 0.5; difficulty is -1 easy, 0
			// normal, 1 hard.
			setEasy(0.5f); setNormal(0.5f); setHard(1.0f); cstate.difficulty = 1;
			Preferences p = Gdx.app.getPreferences(MaApp.prefix+"pref");
			cstate.saveDiff(p);
			// Flushed at once so the difficulty persists even if the game is closed right away.
			p.flush();
		}
		else if(fi.equals("modenormal"))	
		{ 
			setEasy(0.5f); setNormal(1.0f); setHard(0.5f); cstate.difficulty = 0;
			Preferences p = Gdx.app.getPreferences(MaApp.prefix+"pref");
			cstate.saveDiff(p);
			p.flush();
		}
		else if(fi.equals("modeeasy"))
		{ setEasy(1.0f); setNormal(0.5f); setHard(0.5f); cstate.difficulty = -1;
			Preferences p = Gdx.app.getPreferences(MaApp.prefix+"pref");
			cstate.saveDiff(p);
			p.flush();
		}
		else if(fi.equals("english"))
		{ String locale = getLang();
			// Only when MaApp.locale starts with "en" does getLang() decide the language;
			// otherwise English is forced.
			if(MaApp.locale.startsWith("en"))
				MaAppEssential.locale = locale;
			else
				MaAppEssential.locale = "en";

			 // save the prefer
			Preferences p = Gdx.app.getPreferences(MaApp.prefix+"pref");
			// Stored in the same preferences file as the difficulty.
			p.putString("locale", MaAppEssential.locale); p.flush();

			Logg.log("setto:", MaAppEssential.locale);

			// The locale is set and saved before the new Hermes is created and initialised.
			hermes = new Hermes();

			hermes.init();
	                // The cache is cleared and the interface folder reloaded after the locale
	                // change.
	                MaFileCache.clear();
                        MaFileCache.loadFolder("interface/");
		}
		else if(fi.equals("field1")) { CassyBossEvilios cbe; NeMonster monster = (NeMonster)elements.getNamed("evilios"); for(NeMotion n : elements.motions) if(n.actor==monster) {cbe=(CassyBossEvilios)n; cbe.field1.add((NeActor)e); } }
		else if(fi.equals("reanimatestatic")) {NeActor i = (NeActor)e; i.animated.pushAnimation("static", false, false); i.animated.alpha=1.0f;}
		else if(fi.equals("field2")) { CassyBossEvilios cbe; NeMonster monster = (NeMonster)elements.getNamed("evilios"); for(NeMotion n : elements.motions) if(n.actor==monster) {cbe=(CassyBossEvilios)n; cbe.field2.add((NeActor)e); } }
		else if(fi.equals("field3")) { CassyBossEvilios cbe; NeMonster monster = (NeMonster)elements.getNamed("evilios"); for(NeMotion n : elements.motions) if(n.actor==monster) {cbe=(CassyBossEvilios)n; cbe.field3.add((NeActor)e); } }
		else if(fi.equals("beat")) {if(m8!=null) m8.addBeat((MaImage)e); if(m9 != null) m9.addBeat((MaImage)e); }
		else if(fi.equals("beatfollow")) {if(m8!=null) m8.addFollower((NeActor)e); if(m9!=null) m9.addFollower((NeActor)e); ((NeActor)e).nucleus.setKinematic(); 
((NeNucleusWheeled)((NeActor)e).nucleus).disableWheel(); }
		else if(fi.equals("beatstart")) {if(m8!=null) m8.start(); if(m9!=null) m9.start(); }
		else if(fi.equals("hideglobes:forsure")) {for(MaImage o : elements.attachables) if(o.getName().startsWith("globe")){o.clearActions();o.hide();}}
		else if(fi.equals("hideglobes")) addToDo("delay:2:hideglobes:forsure");
		else if(fi.equals("light")) addToDo("addLight:10:320:0,0,0,80:flicker:60:0,0,0,100", e);
		else if(fi.equals("screenshot:now:share")) { 	app.order("getFolder:screenshot"); String folder = app.getSAnswer();
			String result = MaScreenshot.saveScreenshot( folder );
			app.order("putIntoGallery:"+result+":Screenshot:Mini's Magic World Screenshot");
			MaApp.playSound("shutter.ogg");
			if(prefOnScreen)
				showTouch();
			// An empty result means no image path, so only text is shared: play time on 't'
			// episodes, coins elsewhere. With a path, the image is shared.
			if(result.equals("")) 
				if(state.episode=='t')
					app.order("@|Mini's Magic World|"+app.gl("Look at my result on "+leveldata.getLevelName(state.level, state.episode, true)+" in Mini's Magic World: "+formatTime(playTime(),true)+" time http://studio.example #android #indie #minis"));
				else
					app.order("@|Mini's Magic World|"+app.gl("Look at my result on "+leveldata.getLevelName(state.level, state.episode, true)+" in Mini's Magic World: "+state.score+" coins http://studio.example #android #indie #minis"));
			else		
				app.order("#|"+result+"|Mini's Magic World result|"+app.gl("Look at my result on "+leveldata.getLevelName(state.level, state.episode, true)+" in Mini's Magic World! http://studio.example #android #indie #minis"));
			unTouch();
		}
		else if(fi.startsWith("rumble1")) { if(MaPhys.world.isLocked()) 
						addToDo(fi,e);
					    else {
						// Names must run _rumble0, _rumble1, ... without gaps; the loop stops at
						// the first missing index. While the physics world is stepping, the
						// command is re-queued instead.
						int anchor = 8; float speed = 1f; float angle = -30; int i; for(i=0; elements.named.containsKey("_rumble"+i); i++) tiltElement(elements.named.get("_rumble"+i),angle,speed,anchor); }}
		else if(fi.equals("screenshot:now:sharenoresult")) { 	app.order("getFolder:screenshot"); String folder = app.getSAnswer();
			String result = MaScreenshot.saveScreenshot( folder );
			app.order("putIntoGallery:"+result+":Screenshot:Mini's Magic World Screenshot");
			MaApp.playSound("shutter.ogg");
			// This variant also restores the pause screen when the game was paused.
			if(wasPaused) showPauseLevel();
			if(prefOnScreen)
				showTouch();
			if(result.equals("")) 
				app.order("@|Playing Mini's Magic World|"+"Awesome platform game! "+leveldata.getLevelName(state.level, state.episode, true)+" http://studio.example #android #indie #minis");
			else
				app.order("#|"+result+"|Playing Mini's Magic World|"+app.gl("Awesome platform game! "+leveldata.getLevelName(state.level, state.episode, true)+" in Mini's Magic World! http://studio.example #android #indie #minis"));
			unTouch();
		}
		else if(fi.startsWith("facebook")) { 
			app.openUrl("https://www.facebook.com/pages/ExampleStudio/000000000000000");
			unTouch();
		}
		else if(fi.startsWith("twitter")) { 
			app.openUrl("https://twitter.com/ExampleStudio");
			unTouch();
		}
		else if(fi.startsWith("share")) { 
			app.order("@|Playing Mini's Magic World|"+"Awesome platform game! "+leveldata.getLevelName(state.level, state.episode, true)+" http://studio.example #android #indie #minis");
			unTouch();
		}
		else if(fi.equals("character:destructible")) { 
			showInfo("Power Potion - temporary invincible");
			MaApp.playSound("gulp.ogg");
			MaApp.playSound("powerpotion.ogg");
			for(NeCharacter ch : elements.characters) {
				// The bubble is sized to the character's height and follows it.
				NeFollower follower = (NeFollower)addImage(new NeFollower(ch,0,0), "info-bubble-2pink", 0,0,0,ch.getHeight(),ch.getHeight());
				grLevel.addActor(follower);
				// Both timers are 1100, a little longer than the bubble, which is removed after
				// 1000 + 40 + 10 = 1050.
				ch.idata.blinking=1100;
				ch.idata.attacking=1100;			
				follower.addAction(Actions.sequence(Actions.delay(1000),Actions.scaleTo(0.7f,0.7f,40),Actions.scaleTo(2.5f,2.5f,10),Actions.removeActor()));
				// The origin is set before the actions first run, so both scalings centre on the
				// bubble.
				follower.setOriginCenter();
				// Pulses six times, 100 each, so 600 in all.
				follower.addAction(Actions.repeat(6,Actions.sequence(Actions.scaleTo(0.9f,0.9f,50),Actions.scaleTo(1.1f,1.1f,50))));
			}
			// Bubbles go to every character, but only the one who drank gets the 500 points.
			NeCharacter character = (NeCharacter)e; character.score+=500; updateScore();
		} else if(fi.equals("character:blue")) { 
			showInfo("Blueberry Potion - temporary force field");
			MaApp.playSound("gulp.ogg");
			MaApp.playSound("forcefield.ogg");
			for(NeCharacter ch : elements.characters) {
				NeFollower follower = (NeFollower)addImage(new NeFollower(ch,0,0), "info-bubble-2", 0,0,0,ch.getHeight(),ch.getHeight());
				grLevel.addActor(follower);
				// Unlike the power potion, this sets blinking only.
				ch.idata.blinking=1100;
				follower.addAction(Actions.sequence(Actions.delay(1000),Actions.scaleTo(0.7f,0.7f,40),Actions.scaleTo(2.5f,2.5f,10),Actions.removeActor()));
				follower.setOriginCenter();
				follower.addAction(Actions.repeat(6,Actions.sequence(Actions.scaleTo(0.9f,0.9f,50),Actions.scaleTo(1.1f,1.1f,50))));
			}
			NeCharacter character = (NeCharacter)e; character.score+=500; updateScore();
		} else if(fi.equals("showfinishlevel")) {
			showFinishLevel();
		}
		else if(fi.equals("tutorial")) 	{ execute(e, "level-t1",0); }
		else if(fi.equals("heroes")) 	{ execute(e, "level-h1",0); }
		else if(fi.equals("rain:end")) 	 cstate.rainEnds=1;
		else if(fi.startsWith("stopcamel:")) { 
			app.order("achievement:camelrider");
			String[] s = fi.split("\\:"); 
			// The achievement order above runs before this check, so each deferral repeats it when
			// the queued command runs again.
			if(MaPhys.world.isLocked()) 
				addToDo(fi,e);
			else {
			NeMonster m = (NeMonster)elements.named.get("camel"+s[1]);
			// A non-monster trigger stops the named camel; a monster only stops itself. Requiring
			// Attachable, which is removed below, makes a second stop a no-op.
			if((e instanceof NeMonster==false || m==e) && m.properties.contains(NeProperty.Attachable)) {
				for(NeCharacter character : elements.characters)
					if(character.attachedTo==m) {
						// Riders are detached before the body type changes, so nobody stays
						// attached to a wall.
						character.detach();
						character.attachedTo=null;
					}
				m.animated.pushAnimation("stand", false, true);
				MaApp.playSound("camel.ogg", 1.0f);
				// This also ends the endless horse sound loop started by "attached:runningAnimal".
				m.clearActions();
				((NeElementData)m.nucleus.body.getUserData()).type=NeElementType.OneWayWall;
				if(m.properties.contains(NeProperty.Attachable)) m.properties.remove(NeProperty.Attachable);
				// Only the first motion driving the camel is taken, and it is removed after the
				// loop so the array is not changed while iterating.
				NeMotion toRemove = null;
				for(NeMotion n : elements.motions) {
					if(n.actor==m) {
						toRemove=n; 
						n.speed=0;
						break;
					}
				}
				if(toRemove!=null)
					elements.motions.removeValue(toRemove,false);
			}}
		} else if(fi.equals("attached:runningAnimal")) { 
			if(MaPhys.world.isLocked()) 
				addToDo(fi,e);
			else {
			NeCharacter character = (NeCharacter)e;
			if(character.attachedTo instanceof NeMonster) {
				NeMonster monster = (NeMonster)character.attachedTo;	
				// Runs only once the physics step is over; the command is re-queued while it is
				// locked.
				MaPhys.setMass(monster.nucleus.body,100.0f);
				monster.animated.pushAnimation("walk", false, true);
				NeMotion motion = new NeMotion();	
				// The motion is set up and initialised before it is added to the motion list.
				motion.actor=monster; motion.type=NeMotionType.WalkAndFall; motion.speed=12.0f;
				motion.init();
				elements.motions.add(motion);
				MaApp.playSound("camel.ogg", 1.0f);
				monster.clearActions();
				// The horse sound repeats every 50 until the camel is stopped.
				monster.addAction(Actions.forever(Actions.sequence(MaActions.playSound("horse.ogg", 0.5f), Actions.delay(50))));
			}
			}
		} else if(fi.equals("selectlevel")) {
			// The level is paused before the select screen is queued.
			state.status = MsiStatus.Paused;
			// Select screens hold nine levels each, e.g. level 10 gives ceil(10/9) = 2; 'm' has
			// one level per screen and 't' two, e.g. t5 gives 3.
			int nr = (int)Math.ceil(state.level/9f);
			if(state.episode=='m') nr = state.level;
			if(state.episode=='t') nr = (int)Math.ceil(state.level/2f);
			addToDo("screen-selectlevel"+nr);
		} else if(fi.startsWith("boss:activate")) 
		{ NeMonster m = (NeMonster)elements.named.get("_boss");
			for(NeMotion n : elements.motions)
				if(n.actor==m)
					if(((CassyBossWorm)n).phase==-1) {
						// Only a boss still in phase -1 is started, so a repeated trigger does not
						// restart a running fight. Every motion driving _boss must be a
						// CassyBossWorm.
						n = ((CassyBossWorm)n); ((CassyBossWorm)n).phase=0;
					}
		} else if(fi.startsWith("selectcharacter-")) { 	int ch=MaHelper.getInt(fi.substring("selectcharacter-".length())); 
			if(isCharacterUnlocked(ch)) 
			{
				cstate.characterType[0]=ch;
				// Saved as a special value under episode 'e', level -1, key "chtype0".
				leveldata.saveSpecialValueLong('e',-1,"chtype0",ch); 	
				setFace();
				MaImage im = (MaImage)specialElements.get("_character"+ch);
				NeCommonAnimations.simpleappear(im);
			}
			else {
				// Locked characters start a purchase instead of being selected.
				app.order("billing:purchase:character"+ch);
			}
		} else if(fi.equals("h:monsterDead")) {
			if(e instanceof NeMonster) {
			NeMonster m = (NeMonster)e;
			if(m.getName()!=null) {
				String s = m.getName();
				// Killing the fly ends the level for the first character.
				if(s.equals("fly")) { levelExit(elements.characters.get(0)); app.order("++achievement:flycatcher:iflycatcher:1:3"); }
				else if(s.equals("ghost") || s.equals("smallerghost") || s.equals("redghost")) { app.order("++achievement:ghostbuster:ighostbuster:5:10"); MaApp.playSound("ghost.ogg", 1.0f); }
			}} 
			// The same four box, globe and field groups are refreshed as in "h:switchObject".
			switchObject("box1","globe1", "field1");
			switchObject("box2","globe2", "field2");
			switchObject("box3","globe3", "field3");
			switchObject("box4","globe4", "field4");
		} 
//========================================================================================
// Levels & Characters
//========================================================================================
		else if(fi.equals("level:dark")) cstate.levelDark = true;
		else if(fi.equals("level:musical")) { 
			// The track is stopped before it is disposed and the field cleared; isMusicOn stays
			// true afterwards.
			cstate.levelMusical = true;
			app.music.stop();
			app.music.dispose();
			app.music = null;
			app.musicStop();
			MaApp.isMusicOn=true;
		}
		else if(fi.equals("level:rain")) cstate.levelRain = true;
		else if(fi.equals("level:rainnomusic")) {cstate.levelRain = true;cstate.noMusic2=true;}
		else if(fi.equals("level:randomWind1")) cstate.levelWind=1;
		else if(fi.equals("level:leaves")) cstate.levelLeaves = true;
		else if(fi.equals("level:sand")) cstate.levelSand = true;
		else if(fi.equals("background:sunset")) cstate.backgroundSunset = true;
		else if(fi.equals("level:darkish")) cstate.levelDarkish = true;
		else if(fi.equals("character:dark")) cstate.characterDark = true;
		else if(fi.equals("level:finished")) {NeCharacter t = elements.characters.get(0); t.addAction(Actions.color(new Color(1,1,1,1),30));} 
//========================================================================================
// Prepare levels
//========================================================================================
		else if(fi.equals("start:loadingLevel")) 
		{
			// The rare interface atlas is unloaded first, and the atlas data is rebuilt after the
			// level-specific preparation.
			unloadAtlas("interfacerare.atlas");
			// Order matters here: levels 73 and 81 are tested before any range, and isTower() is
			// only reached after the 1 to 54 ranges have failed, so it cannot claim those levels.
			// Episode 'l' levels that match no branch get only the atlas unload and rebuild below.
			if(state.episode=='l' && state.level==73)
				prepareLevel73();				
			else if(state.episode=='l' && state.level==81)
				prepareLevel81();				
			else if(state.episode=='l' && state.level>=19 && state.level<=36)
				prepareCandylandLevel();				
			else if(state.episode=='l' && state.level<19)
				prepareForestLevel();				
			else if(state.episode=='l' && state.level>=37 && state.level<=54)
				prepareDesertLevel();				
			else if(state.episode=='l' && isTower())
				prepareTowerLevel();				
			else if(state.episode=='l' && state.level>=64 && state.level<=72)
				prepareUndergroundLevel();
			else if(state.episode=='t' && state.level>=5 && state.level<=8)
				prepareCandylandLevel();				
			else if(state.episode=='t' && state.level<=4)
				prepareForestLevel();				
			else if(state.episode=='t' && state.level>=9 && state.level<=12)
				prepareDesertLevel();				
			else if(state.episode=='t' && state.level>=13 && state.level<=14)
				prepareTowerLevel();
			else if(state.episode=='t' && state.level>=15 && state.level<=16)
				prepareUndergroundLevel();
			else if(state.episode=='t' && state.level>=17 && state.level<=18)
				prepareTowerLevel();
			else if(state.episode=='m' && (state.level==1 || state.level==2))
				prepareForestLevel();
			else if(state.episode=='m' && (state.level==3 || state.level==4))
				prepareCandylandLevel();
			else if(state.episode=='m' && (state.level==5 || state.level==6))
				prepareDesertLevel();
			else if(state.episode=='m' && state.level==7)
				prepareTowerLevel();
			else if(state.episode=='m' && state.level==8)
				prepareUndergroundLevel();
			else if(state.episode=='m' && state.level==9)
				prepareLevel81();
			else if(state.episode=='b') {
				// Only 'b' levels 1 to 3 get any preparation.
				if(state.level==1 || state.level==2)
					prepareForestLevel();
				else if(state.level==3)
					prepareDesertLevel();
			}
			rebuildAtlasData();
		}
//========================================================================================
// Collectibles
//========================================================================================
		else if(fi.equals("diamond++")) 
		{
			playSound(NeSoundType.Collect1, null);
			cstate.diamonds++;
			// e must be the collecting NeCharacter.
			NeCharacter character = (NeCharacter)e; character.score+=1000; updateScore();
			showDiamond();
		}
		else if(fi.equals("stamp++")) 
		{
			playSound(NeSoundType.Collect2, null);
			cstate.stamps++;

			NeCharacter character = (NeCharacter)e; character.score+=1000; updateScore();
			app.order("++stats:istampscollector");
			showStamp();
		}
//========================================================================================
// Switching objects, blinking...
//========================================================================================
		else if(fi.equals("h:switchObject")) { 
			NeObject obj = (NeObject)e;
				// Position 2 is treated as switched on.
				int pos = obj.variables.getInt("position");
				// "info" objects pop, and when switched on add one of two voice clips at random;
				// everything else gets the block on or off sound.
				if(obj.getName().startsWith("info")) { 
			//sound
					if(pos==2) { MaApp.playSound("pop.ogg", 0.3f); if(Math.random()>0.5) MaApp.playSound("pebble-oh2.ogg", 0.3f); else MaApp.playSound("pebble-mm.ogg", 0.3f);}
					else MaApp.playSound("pop.ogg", 0.3f); 
				} else {
				if(pos==2) { playSound(NeSoundType.BlockOn, null); }
				else { playSound(NeSoundType.BlockOff, null); }
				}
				switchObject("box1","globe1", "field1");
				switchObject("box2","globe2", "field2");
				switchObject("box3","globe3", "field3");
				switchObject("box4","globe4", "field4");
		}
		else if(fi.equals("animate:blinky:sound")) { MaImage obj = (MaImage)e; if(elements.smartcamera.onScreen(obj)) MaApp.playSound("blink1.ogg", 0.3f); }
		else if(fi.equals("animate:blinkys")) ((Actor)e).addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.0f,1.0f,20.0f), NeActions.msiAction(this,"animate:blinky:sound", e), Actions.scaleTo(1.0f,0.0f,9.0f), Actions.scaleTo(1.0f,1.0f,10.0f),  Actions.scaleTo(1.0f,1.0f,220.0f))));
		else if(fi.equals("animate:blinky")) ((Actor)e).addAction(Actions.forever(Actions.sequence(Actions.delay(MaHelper.rand(0,10)), Actions.scaleTo(1.0f,1.0f,20.0f), NeActions.msiAction(this,"animate:blinky:sound", e), Actions.scaleTo(1.0f,0.0f,9.0f), Actions.scaleTo(1.0f,1.0f,10.0f),  Actions.scaleTo(1.0f,1.0f,220.0f))));
		else if(fi.equals("h:turnVisible")) ((Actor)e).addAction(Actions.sequence(Actions.alpha(1.0f,20),Actions.alpha(0.1f,20)));

		else if(fi.equals("invisible")) {if(e instanceof NeObject) {((NeObject)e).properties.add(NeProperty.InvisibleUntilTouched); ((Actor)e).getColor().a=0.1f;} else if (e instanceof Actor) { ((Actor)e).getColor().a=0.0f; ((Actor)e).addAction(Actions.forever(Actions.sequence(Actions.alpha(0.15f,30),Actions.alpha(0.2f,30),Actions.alpha(0.15f, 30),Actions.alpha(0.25f, 30))));}}
		else if(fi.equals("animate:uha")) { ((Actor)e).addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.0f,1.0f,10.0f), Actions.scaleTo(1.0f,0.9f,10.0f),  Actions.scaleTo(1.0f,0.7f,10.0f),  Actions.scaleTo(1.0f,0.9f,10.0f))));  }
		else if(fi.equals("animate:voice1")) {MaImage obj = (MaImage)e; if(elements.smartcamera.onScreen(obj)) MaApp.playSound("voice7.ogg", 0.2f);   }
		else if(fi.equals("animate:voice2")) {MaImage obj = (MaImage)e; if(elements.smartcamera.onScreen(obj)) MaApp.playSound("voice8.ogg", 0.2f);   }
		else if(fi.startsWith("animate:mouth1")) (((Actor)e)).addAction(Actions.forever(Actions.sequence(Actions.alpha(0.0f,0.0f), Actions.delay(MaHelper.rand(200,400)), Actions.alpha(1.0f,0.0f), NeActions.msiAction(this,"animate:voice1", e), Actions.delay(MaHelper.rand(40,80)))));
		else if(fi.startsWith("animate:mouth2")) {  }
		else if(fi.startsWith("animate:mouth3")) (((Actor)e)).addAction(Actions.forever(Actions.sequence(Actions.alpha(0.0f,0.0f),  Actions.delay(MaHelper.rand(300,600)), Actions.alpha(1.0f,0.0f), NeActions.msiAction(this,"animate:voice2", e), Actions.delay(MaHelper.rand(60,100)))));
		else if(fi.equals("animate:blinkysway")) ((Actor)e).addAction(Actions.forever(Actions.sequence(Actions.moveBy(0.0f,10.0f,20.0f), Actions.moveBy(0.0f,-10.0f,10.0f),  Actions.moveBy(0.0f,0.0f,10.0f))));
				else if(fi.startsWith("animate:movewitheating")) { Actor a = (Actor)e; a.addAction(Actions.forever(Actions.sequence(Actions.moveTo(a.getX(),a.getY(),40.0f), Actions.moveTo(a.getX(),a.getY()-100.0f,10.0f), Actions.moveTo(a.getX(),a.getY()-65.0f,10.0f), Actions.moveTo(a.getX(),a.getY()-100.0f,10.0f), Actions.moveTo(a.getX(),a.getY(),10.0f), Actions.moveTo(a.getX(),a.getY(),180.0f))));  }
				else if(fi.startsWith("animate:eatup")) 
				{ Actor a = (Actor)e; a.addAction(Actions.forever(Actions.sequence(
								Actions.moveTo(a.getX(),a.getY(),20.0f), 
								Actions.moveTo(a.getX(),a.getY()-5.0f,10.0f), 
								Actions.moveTo(a.getX(),a.getY()+5.0f,10.0f), 
								Actions.moveTo(a.getX(),a.getY(),20.0f), 
								Actions.moveTo(a.getX(),a.getY()+200.0f,10.0f), 
								NeActions.msiAction(this,"animate:eatdown:point", a),
								Actions.moveTo(a.getX(),a.getY()+200.0f+10.0f,5.0f), 
								Actions.moveTo(a.getX(),a.getY()+200.0f-10.0f,5.0f), 
								Actions.moveTo(a.getX(),a.getY()+200.0f+10.0f,5.0f), 
								Actions.moveTo(a.getX(),a.getY()+200.0f-10.0f,5.0f), 
								Actions.moveTo(a.getX(),a.getY()+10.0f,5.0f), 
								Actions.moveTo(a.getX(),a.getY()-10.0f,5.0f), 
								Actions.moveTo(a.getX(),a.getY()+10.0f,5.0f), 
								Actions.moveTo(a.getX(),a.getY()-10.0f,5.0f), 
								Actions.moveTo(a.getX(),a.getY(),30.0f), 
								Actions.moveTo(a.getX(),a.getY(),180.0f))));  }

				else if(fi.equals("animate:jumpup:point")) {MaImage a = (MaImage)e; if(elements.smartcamera.onScreen(a)) MaApp.playSound("trollbreak.ogg", 0.3f); }				

				else if(fi.startsWith("animate:jumpup")) 
				{ String[] s = fi.split("\\:");
					// Every getX() and getY() below is read once, when the action is built, so
					// each loop returns to the position at setup time rather than following the
					// actor. The key needs a delay in its third field, e.g. "animate:jumpup:30".
					Actor a = (Actor)e; a.addAction(Actions.sequence(
								Actions.delay(MaHelper.getInt(s[2])),
						Actions.forever(Actions.sequence(
								Actions.moveTo(a.getX(),a.getY(),20.0f), 
								Actions.moveTo(a.getX(),a.getY()-5.0f,10.0f), 
								Actions.moveTo(a.getX(),a.getY()+5.0f,10.0f), 
								Actions.moveTo(a.getX(),a.getY(),20.0f), 
								Actions.moveTo(a.getX(),a.getY()+200.0f,10.0f), 
								NeActions.msiAction(this,"animate:jumpup:point", a),
								Actions.moveTo(a.getX(),a.getY()+200.0f+10.0f,5.0f), 
								Actions.moveTo(a.getX(),a.getY()+200.0f-10.0f,5.0f), 
								Actions.moveTo(a.getX(),a.getY()+200.0f+10.0f,5.0f), 
								Actions.moveTo(a.getX(),a.getY()+200.0f-10.0f,5.0f), 
								Actions.moveTo(a.getX(),a.getY()+10.0f,5.0f), 
								Actions.moveTo(a.getX(),a.getY()-10.0f,5.0f), 
								Actions.moveTo(a.getX(),a.getY()+10.0f,5.0f), 
								Actions.moveTo(a.getX(),a.getY()-10.0f,5.0f), 
								Actions.moveTo(a.getX(),a.getY(),30.0f), 
								Actions.moveTo(a.getX(),a.getY(),180.0f)))));  }

				else if(fi.equals("animate:finaldown:point")) {MaImage a = (MaImage)e; if(elements.smartcamera.onScreen(a)) MaApp.playSound("trollbreak.ogg", 0.3f); }				

				else if(fi.equals("thunder:point")) {MaApp.playSound("fire1.ogg", 1.0f); MaApp.playSound("teleport.ogg",1.0f); }				
				else if(fi.startsWith("thunder")) { NeMonster monster = (NeMonster)elements.getNamed("evilios");	monster.animated.pushAnimation("thunder", false, false);monster.animated.pushAnimation("stand", true, true); MaImage thunderImage = (MaImage)elements.getNamed("thunder1");				
					MaApp.playSound("thunder.ogg", 1.0f);
					// Actions are cleared before the nucleus check, so an actor without a nucleus
					// only loses its actions and gets the thunder sound and strike image.
					int delay = 0; Actor a = (Actor)e; a.clearActions();
					thunderImage.clearActions(); thunderImage.setX(a.getX()); thunderImage.setY(a.getY()); thunderImage.setScaleX(1.0f); thunderImage.setScaleY(1.0f);
					if(e instanceof NeActor && ((NeActor)e).nucleus!=null) {
						// The strike image stretches to 20 times its height and back, 40 each way,
						// then hides.
						thunderImage.addAction(Actions.sequence(Actions.delay(delay, Actions.sequence(Actions.show(), Actions.scaleTo(1.0f,20.0f,40),Actions.scaleTo(1.0f,1.0f,40),Actions.hide()))));
						// The actor drops 680, fires "thunder:point", then jumps instantly 1680 up
						// with its nucleus disabled and hidden, and slides back to its start over
						// 80.
						a.addAction(Actions.sequence(Actions.delay(delay, Actions.sequence(
											Actions.show(),
											NeActions.enableNucleus(((NeActor)e).nucleus),
											NeActions.moveWithNucleus(a.getX(),a.getY(),40.0f),
											NeActions.moveWithNucleus(a.getX(),a.getY()-5.0f,10.0f), 
											NeActions.moveWithNucleus(a.getX(),a.getY()+5.0f,10.0f), 
											NeActions.moveWithNucleus(a.getX(),a.getY(),20.0f), 
											NeActions.moveWithNucleus(a.getX(),a.getY()-680.0f,30.0f), 
											NeActions.msiAction(this,"thunder:point", a),
											Actions.delay(10),
											NeActions.moveWithNucleus(a.getX(),a.getY()+1680.0f,0.0f), 
											NeActions.disableNucleus(((NeActor)e).nucleus),
											Actions.hide(),
											NeActions.moveWithNucleus(a.getX(),a.getY(),80.0f)
											))
										));  
						
					}
				}

				else if(fi.startsWith("finaldown")) 
				{ String[] s = fi.split("\\:");
					// As with "animate:jumpup", the delay comes from the third field and positions
					// are fixed at setup.
					Actor a = (Actor)e; 
					if(e instanceof NeActor && ((NeActor)e).nucleus!=null) {
						a.addAction(Actions.sequence(
								Actions.delay(MaHelper.getInt(s[2])),
						Actions.forever(
								Actions.sequence(
											NeActions.moveWithNucleus(a.getX(),a.getY(),20.0f), 
											NeActions.moveWithNucleus(a.getX(),a.getY()-5.0f,10.0f), 
											NeActions.moveWithNucleus(a.getX(),a.getY()+5.0f,10.0f), 
											NeActions.moveWithNucleus(a.getX(),a.getY(),20.0f), 
											NeActions.moveWithNucleus(a.getX(),a.getY()-380.0f,30.0f), 
											NeActions.msiAction(this,"animate:finaldown:point", a),
											NeActions.moveWithNucleus(a.getX(),a.getY()-380.0f+10.0f,5.0f), 
											NeActions.moveWithNucleus(a.getX(),a.getY()-380.0f-10.0f,5.0f), 
											NeActions.moveWithNucleus(a.getX(),a.getY()-380.0f+10.0f,5.0f), 
											NeActions.moveWithNucleus(a.getX(),a.getY()-380.0f-10.0f,5.0f), 
											Actions.delay(60),
											NeActions.moveWithNucleus(a.getX(),a.getY()+10.0f,5.0f), 
											NeActions.moveWithNucleus(a.getX(),a.getY()-10.0f,5.0f), 
											NeActions.moveWithNucleus(a.getX(),a.getY()+10.0f,5.0f), 
											NeActions.moveWithNucleus(a.getX(),a.getY()-10.0f,5.0f), 
											NeActions.moveWithNucleus(a.getX(),a.getY(),30.0f), 
											NeActions.moveWithNucleus(a.getX(),a.getY(),180.0f)))));  
					} else { 
					a.addAction(Actions.sequence(
								Actions.delay(MaHelper.getInt(s[2])),
						Actions.forever(Actions.sequence(
								Actions.moveTo(a.getX(),a.getY(),20.0f), 
								Actions.moveTo(a.getX(),a.getY()-5.0f,10.0f), 
								Actions.moveTo(a.getX(),a.getY()+5.0f,10.0f), 
								Actions.moveTo(a.getX(),a.getY(),20.0f), 
								Actions.moveTo(a.getX(),a.getY()-380.0f,30.0f), 
								NeActions.msiAction(this,"animate:finaldown:point", a),
								Actions.moveTo(a.getX(),a.getY()-380.0f+10.0f,5.0f), 
								Actions.moveTo(a.getX(),a.getY()-380.0f-10.0f,5.0f), 
								Actions.moveTo(a.getX(),a.getY()-380.0f+10.0f,5.0f), 
								Actions.moveTo(a.getX(),a.getY()-380.0f-10.0f,5.0f), 
								Actions.delay(60),
								Actions.moveTo(a.getX(),a.getY()+10.0f,5.0f), 
								Actions.moveTo(a.getX(),a.getY()-10.0f,5.0f), 
								Actions.moveTo(a.getX(),a.getY()+10.0f,5.0f), 
								Actions.moveTo(a.getX(),a.getY()-10.0f,5.0f), 
								Actions.moveTo(a.getX(),a.getY(),30.0f), 
								Actions.moveTo(a.getX(),a.getY(),180.0f)))));  
					}
				}
				else if(fi.startsWith("dropgroup:")) { 
						if(MaPhys.world.isLocked()) 
							addToDo(fi,e);	
						else {
					String[] s = fi.split("\\:"); 
					int i;
					// As with _rumble, the group is s[1]+"0", s[1]+"1", ... up to the first gap,
					// e.g. "dropgroup:rock" drops rock0, rock1, rock2 if rock3 does not exist.
					for(i=0; elements.named.containsKey(s[1]+i); i++) {
						Actor obj = (Actor)elements.named.get(s[1]+i);
						dropElement(obj);
					}
				}
				} else if(fi.startsWith("drop:")) { 
						// Re-queued while the physics world is stepping.
						if(MaPhys.world.isLocked()) 
							addToDo(fi,e);	
						else {
					String name = fi.split("\\:")[1]; 
					Actor a = (Actor)elements.named.get(name);
					dropElement(a);
					}
				} else if(fi.startsWith("animate:updown")) { 
					String[] s = fi.split("\\:"); 
					int delay1=40; int delay2 = 40; int diff = -100;	
					// Format is "animate:updown:<diff>:<delay1>:<delay2>"; diff defaults to -100,
					// delays to 40. A fourth field requires a fifth. Example "animate:updown:50"
					// rises 50 and comes back.
					if(s.length>2) diff = MaHelper.getInt(s[2]);
					if(s.length>3) { delay1 = MaHelper.getInt(s[3]); delay2 = MaHelper.getInt(s[4]); }

					// Actors with a nucleus move through it so the body stays aligned with the
					// image.
					if(e instanceof NeActor && ((NeActor)e).nucleus!=null) {	Actor a = (Actor)e; a.addAction(Actions.forever(Actions.sequence(NeActions.moveWithNucleus(a.getX(),a.getY(),80.0f), Actions.delay(delay1), NeActions.moveWithNucleus(a.getX(),a.getY()+diff,80.0f), Actions.delay(delay2)))); } 
					else if(e instanceof Actor) {	Actor a = (Actor)e; a.addAction(Actions.forever(Actions.sequence(Actions.moveTo(a.getX(),a.getY(),80.0f), Actions.delay(delay1), Actions.moveTo(a.getX(),a.getY()+diff,80.0f), Actions.delay(delay2)))); }  
					// The coin's rotator is hidden while it moves.
					if(e instanceof NeCoin) { NeCoin coin = (NeCoin)e; coin.rotator.setVisible(false); }
				} else if(fi.startsWith("animate:leftright")) { 
					String[] s = fi.split("\\:"); 
					int delay1=40; int delay2 = 40; int diff = -100;	
					// Same field layout as "animate:updown", but diff is applied to x.
					if(s.length>2) diff = MaHelper.getInt(s[2]);
					if(s.length>3) { delay1 = MaHelper.getInt(s[3]); delay2 = MaHelper.getInt(s[4]); }

					if(e instanceof NeActor && ((NeActor)e).nucleus!=null) {	Actor a = (Actor)e; a.addAction(Actions.forever(Actions.sequence(NeActions.moveWithNucleus(a.getX(),a.getY(),80.0f), Actions.delay(delay1), NeActions.moveWithNucleus(a.getX()+diff,a.getY(),80.0f), Actions.delay(delay2)))); } 
					else if(e instanceof Actor) {	Actor a = (Actor)e; a.addAction(Actions.forever(Actions.sequence(Actions.moveTo(a.getX(),a.getY(),80.0f), Actions.delay(delay1), Actions.moveTo(a.getX()+diff,a.getY(),80.0f), Actions.delay(delay2)))); }  
					if(e instanceof NeCoin) { NeCoin coin = (NeCoin)e; coin.rotator.setVisible(false); }
				} else if(fi.startsWith("animate:sway")) { 
					String[] s = fi.split("\\:"); 
					// Origin is the anchor centre relative to the actor centre, so rotation pivots
					// on the anchor. Example: actor centre (100,50), anchor centre (120,80) gives
					// origin (20,30). An unknown s[1] sets the origin but adds no sway.
					int anchor = MaHelper.getInt(s[2]);
					MaImage aim = elements.anchors.get("anchor"+anchor);
					MaImage a = (MaImage)e;
					a.setOriginX(-a.getCenterX() + aim.getCenterX());
					a.setOriginY(-a.getCenterY() + aim.getCenterY());
					if(s[1].equals("sway")) a.addAction(Actions.forever(Actions.sequence(
									Actions.rotateTo(-10.0f,30.0f), 
									Actions.rotateTo(0.0f,30.0f), 
									Actions.rotateTo(10.0f,30.0f), 
									Actions.rotateTo(0.0f,30.0f)))); 
					else if(s[1].equals("sway2")) a.addAction(Actions.forever(Actions.sequence(
									Actions.rotateTo(10.0f,30.0f), 
									Actions.rotateTo(0.0f,30.0f), 
									Actions.rotateTo(-10.0f,30.0f), 
									Actions.rotateTo(0.0f,30.0f)))); 
					else if(s[1].equals("swayslow")) a.addAction(Actions.forever(Actions.sequence(
									Actions.rotateTo(10.0f,130.0f), 
									Actions.rotateTo(0.0f,130.0f), 
									Actions.rotateTo(-10.0f,130.0f), 
									Actions.rotateTo(0.0f,130.0f)))); 
					else if(s[1].equals("swayslow2")) a.addAction(Actions.forever(Actions.sequence(
									Actions.rotateTo(-10.0f,130.0f), 
									Actions.rotateTo(0.0f,130.0f), 
									Actions.rotateTo(10.0f,130.0f), 
									Actions.rotateTo(0.0f,130.0f)))); 
				}

				else if(fi.equals("animate:eatdown:facea")) { Object obj; int i; for(i=0; elements.named.containsKey("facea"+i); i++){ obj = elements.named.get("facea"+i); action(obj, "animate:eatdown:fast",0); }}			
				else if(fi.equals("animate:eatdown:point")) {MaImage a = (MaImage)e; if(elements.smartcamera.onScreen(a)) MaApp.playSound("ohnomnom4slow.ogg", 0.3f); }				
				else if(fi.startsWith("animate:eatdown:fast")) { 
					Actor a = (Actor)e;
					// One-shot variant: plays once, with 3-step moves instead of 10.
					if(e instanceof NeActor && ((NeActor)e).nucleus!=null) 
						a.addAction(Actions.sequence(
								NeActions.moveWithNucleus(a.getX(),a.getY(),0.0f), 
								NeActions.msiAction(this,"animate:eatdown:point", a),
								NeActions.moveWithNucleus(a.getX(),a.getY(),0.0f), 
								NeActions.moveWithNucleus(a.getX(),a.getY()-100.0f,3.0f), 
								NeActions.moveWithNucleus(a.getX(),a.getY()-65.0f,3.0f), 
								NeActions.moveWithNucleus(a.getX(),a.getY()-100.0f,3.0f), 
								NeActions.moveWithNucleus(a.getX(),a.getY(),3.0f), 
								NeActions.moveWithNucleus(a.getX(),a.getY(),180.0f)))  ;
					else
						a.addAction(Actions.sequence(
								Actions.moveTo(a.getX(),a.getY(),0.0f), 
								Actions.moveTo(a.getX(),a.getY()-100.0f,3.0f), 
								Actions.moveTo(a.getX(),a.getY()-65.0f,3.0f), 
								Actions.moveTo(a.getX(),a.getY()-100.0f,3.0f), 
								Actions.moveTo(a.getX(),a.getY(),3.0f), 
								Actions.moveTo(a.getX(),a.getY(),180.0f))) ; 
					// Scale targets are divided by the height, so the stretch is in absolute size:
					// height 100 gives 3.0, i.e. 300 tall, then 200, then 300 again, whatever the
					// original height.
					a.addAction(Actions.sequence(Actions.scaleTo(1.0f,1.0f,0.0f), Actions.scaleTo(1.0f,300.0f/a.getHeight(),3.0f),  Actions.scaleTo(1.0f,200.0f/a.getHeight(),3.0f), Actions.scaleTo(1.0f,300.0f/a.getHeight(),3.0f), Actions.scaleTo(1.0f,1.0f,3.0f), Actions.scaleTo(1.0f,1.0f,180.0f)));
				}				
				else if(fi.startsWith("animate:eatdown2")) { 
					// Prefix checks go from longest to shortest: "animate:eatdown:fast" is tested
					// before "animate:eatdown2", which is tested before "animate:eatdown".
					// Reordering them would send the longer keys into the plain eatdown loop.
					Actor a = (Actor)e; 
					// The body is made kinematic and stops driving the actor before the loop
					// starts, so the moves below position the body rather than fight gravity.
					if(e instanceof NeActor && ((NeActor)e).nucleus!=null){
						((NeActor)e).nucleus.setKinematic(); ((NeActor)e).followPhysics = false;  a.addAction(Actions.forever(Actions.sequence(
								NeActions.moveWithNucleus(a.getX(),a.getY(),20.0f), 
								NeActions.msiAction(this,"animate:eatdown:point", a),
								NeActions.moveWithNucleus(a.getX(),a.getY(),19.0f), 
								NeActions.moveWithNucleus(a.getX(),a.getY()-100.0f,10.0f), 
								NeActions.moveWithNucleus(a.getX(),a.getY()-65.0f,10.0f), 
								NeActions.moveWithNucleus(a.getX(),a.getY()-100.0f,10.0f), 
								NeActions.moveWithNucleus(a.getX(),a.getY(),10.0f), 
								NeActions.moveWithNucleus(a.getX(),a.getY(),180.0f))))  ;
					} else {
						a.addAction(Actions.forever(Actions.sequence(
								Actions.moveTo(a.getX(),a.getY(),40.0f), 
								Actions.moveTo(a.getX(),a.getY()-100.0f,10.0f), 
								Actions.moveTo(a.getX(),a.getY()-65.0f,10.0f), 
								Actions.moveTo(a.getX(),a.getY()-100.0f,10.0f), 
								Actions.moveTo(a.getX(),a.getY(),10.0f), 
								Actions.moveTo(a.getX(),a.getY(),180.0f))));  
					}}
				else if(fi.startsWith("animate:eatdown")) { 
					Actor a = (Actor)e; 
					if(e instanceof NeActor && ((NeActor)e).nucleus!=null) a.addAction(Actions.forever(Actions.sequence(
								NeActions.moveWithNucleus(a.getX(),a.getY(),20.0f), 
								NeActions.msiAction(this,"animate:eatdown:point", a),
								NeActions.moveWithNucleus(a.getX(),a.getY(),19.0f), 
								NeActions.moveWithNucleus(a.getX(),a.getY()-100.0f,10.0f), 
								NeActions.moveWithNucleus(a.getX(),a.getY()-65.0f,10.0f), 
								NeActions.moveWithNucleus(a.getX(),a.getY()-100.0f,10.0f), 
								NeActions.moveWithNucleus(a.getX(),a.getY(),10.0f), 
								NeActions.moveWithNucleus(a.getX(),a.getY(),180.0f)))) ; 
					else
						a.addAction(Actions.forever(Actions.sequence(
									Actions.moveTo(a.getX(),a.getY(),40.0f), 
									Actions.moveTo(a.getX(),a.getY()-100.0f,10.0f), 
									Actions.moveTo(a.getX(),a.getY()-65.0f,10.0f), 
									Actions.moveTo(a.getX(),a.getY()-100.0f,10.0f), 
									Actions.moveTo(a.getX(),a.getY(),10.0f), 
									Actions.moveTo(a.getX(),a.getY(),180.0f)))) ; 
					// Same absolute stretch as the fast variant, repeated forever and timed to the
					// movement loop.
					a.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.0f,1.0f,40.0f), Actions.scaleTo(1.0f,300.0f/a.getHeight(),10.0f),  Actions.scaleTo(1.0f,200.0f/a.getHeight(),10.0f), Actions.scaleTo(1.0f,300.0f/a.getHeight(),10.0f), Actions.scaleTo(1.0f,1.0f,10.0f), Actions.scaleTo(1.0f,1.0f,180.0f))));}
			else if(fi.endsWith("right")) {
				if(fi.startsWith("pp"))  {
					// Key format is "pp<digit>right" or "pp<digit>left"; only players 1 to 4 are
					// changed, e.g. "pp3right" increments players[2]. Other keys ending in right
					// or left that reach this branch do nothing.
					int i=MaHelper.getInt(fi.substring(2,3));
					if(i<=4 && i>0) {
						// The portrait index is not bounded here.
						players[i-1].portrait++;
						refreshPortraits();
					}
				}
			} else if(fi.endsWith("left"))  {
				if(fi.startsWith("pp")) {
					int i=MaHelper.getInt(fi.substring(2,3));
					if(i<=4 && i>0) {
						players[i-1].portrait--;
						refreshPortraits();
					}
				}
			}
	}
  
}
