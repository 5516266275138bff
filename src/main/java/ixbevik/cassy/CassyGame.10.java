/*
 * Extends the platformer base game with this game's own string commands, all dispatched through
 * one action(e, fi, wait) override. The base game handles each command first, then a single
 * if/else chain matches fi by equals or startsWith, so at most one branch runs per call. Branches
 * change level flags and counters in cstate, queue physics changes with addToDo while the world is
 * locked, send requests to the host app as order strings, and attach looping libGDX actions to
 * actors. Some of those actions call back into action with another command, such as a sound cue,
 * so a few branches exist only to serve others.
 */
package ixbevik.cassy;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import ixbevik.lib.MaActions;
import ixbevik.lib.MaApp;
import ixbevik.lib.MaHelper;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaPhys;
import ixbevik.lib.MaScreenshot;
import ixbevik.lib.simple.MsiStatus;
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
import ixbevik.newton.NeObject;
import ixbevik.newton.NePlatformerGame;
import ixbevik.newton.NeProperty;
import ixbevik.newton.NeSoundType;

/**
 * Game subclass that adds level themes, weather and lighting flags, collectibles, sharing,
 * character selection and scripted actor animations on top of NePlatformerGame.
 */
public class CassyGame extends NePlatformerGame
    {
    
    /**
     * Game-specific state the branches below read and write: weather and lighting flags, the
     * rain-end marker, diamond and stamp counts and the chosen character type.
     */
    CassyState cstate;
    
	/**
	 * Here e is the element that raised the command (a character, monster, object or actor,
	 * depending on the branch), fi is the command text, and wait is passed on to the base class
	 * unchanged.
	 */
	@Override
	public void action(Object e, String fi, int wait)
	    {
	    // The base class always sees the command first; the branches below only add to what it
	    // does.
	    super.action(e,fi,wait);
	    
        // Saves a screenshot, adds it to the gallery and shares it with the player's result: play
        // time for episode 't', coin score for any other episode.
        if (fi.equals("screenshot:now:share"))
            {
            
            // The folder comes back through a request/answer pair: order() asks the host app, and
            // getSAnswer() reads its reply, so the two calls must stay in this order.
            app.order("getFolder:screenshot");
            String folder=app.getSAnswer();
            String result=MaScreenshot.saveScreenshot(folder);
            
            app.order("putIntoGallery:"+result+":Screenshot:Mini's Magic World Screenshot");
            
            MaApp.playSound("shutter.ogg");
            // Puts back the on-screen touch controls, if that preference is on, after the shot is
            // taken.
            if (prefOnScreen)showTouch();
            // An empty path from saveScreenshot leads to a text-only share with the "@|" order; a
            // real path is sent with the "#|" order so the image goes with the text.
            if (result.equals(""))
                {
                if (state.episode=='t')
                    app.order("@|Mini's Magic World|"+app.gl("Look at my result on "+leveldata.getLevelName(state.level,state.episode,true)+" in Mini's Magic World: "+formatTime(playTime(),true)+" time http://studio.example #android #indie #minis"));
                else
                    app.order("@|Mini's Magic World|"+app.gl("Look at my result on "+leveldata.getLevelName(state.level,state.episode,true)+" in Mini's Magic World: "+state.score+" coins http://studio.example #android #indie #minis"));
                }
            else
                {
                app.order("#|"+result+"|Mini's Magic World result|"+app.gl("Look at my result on "+leveldata.getLevelName(state.level,state.episode,true)+" in Mini's Magic World! http://studio.example #android #indie #minis"));    
                }
                
            // Clears the touch state once the share request has gone out.
            unTouch();
            }
        else
        if (fi.equals("screenshot:now:sharenoresult"))
            {
            // Works like the branch above but shares a general message without the score, and also
            // reopens the pause menu when the game was paused before the shot.
            app.order("getFolder:screenshot");
            String folder=app.getSAnswer();
            String result=MaScreenshot.saveScreenshot(folder);

            app.order("putIntoGallery:"+result+":Screenshot:Mini's Magic World Screenshot");


            MaApp.playSound("shutter.ogg");
            if (wasPaused)showPauseLevel();
            if (prefOnScreen)showTouch();
            if (result.equals(""))
                {
                app.order("@|Playing Mini's Magic World|Awesome platform game! "+leveldata.getLevelName(state.level,state.episode,true)+" http://studio.example #android #indie #minis");
                }
            else
                {
                app.order("#|"+result+"|Playing Mini's Magic World|"+app.gl("Awesome platform game! "+leveldata.getLevelName(state.level,state.episode,true)+" in Mini's Magic World! http://studio.example #android #indie #minis"));
                }
            unTouch();
            }
        else
            
        if (fi.startsWith("facebook"))
            {
            // Prefix match, so any command that starts with "facebook" opens the page.
            app.openUrl("https://www.facebook.com/pages/Studio/000000000000000");
            unTouch();
            }
            
            else
            if (fi.startsWith("twitter"))
                {
                // Any command that starts with "twitter" opens the profile.
                app.openUrl("https://twitter.com/StudioGames");
                unTouch();
                }
            else
                if (fi.startsWith("share"))
                    {

                    // Prefix match: any fi that starts with "share" and was not caught above sends
                    // a text-only share naming the current level.
                    app.order("@|Playing Mini's Magic World|Awesome platform game! "+leveldata.getLevelName(state.level,state.episode,true)+" http://studio.example #android #indie #minis");
                    unTouch();
                    }
        else
        if (fi.equals("character:blue"))
                {
                // Blueberry potion: shows the info text, plays two sounds, and for each character
                // adds a bubble that follows it and sets its blinking counter to 1100.
                showInfo("Blueberry Potion - temporary force field");
                MaApp.playSound("gulp.ogg");
                MaApp.playSound("forcefield.ogg");
                for (NeCharacter ch:elements.characters)
                    {
                    // The bubble is sized to the character's height in both directions, so it
                    // surrounds the character whatever its size.
                    NeFollower follower=(NeFollower)addImage(new NeFollower(ch,0,0),"info-bubble-2",0,0,0,ch.getHeight(),ch.getHeight());

                    grLevel.addActor(follower);

                    ((NeCharacter)ch).idata.blinking=1100;

                    // After a 1000-unit wait the bubble shrinks to 0.7 over 40, swells to 2.5 over
                    // 10 and removes itself; this sequence sets the bubble's lifetime.
                    follower.addAction(Actions.sequence(Actions.delay(1000), Actions.scaleTo(0.7f, 0.7f,40), Actions.scaleTo(2.5f, 2.5f,10), Actions.removeActor()));


                    // Scaling is about the origin, so centring it keeps the pulse on the character
                    // instead of growing from a corner.
                    follower.setOriginCenter();
                    // Runs beside the removal sequence: six pulses of 100 units each (600 in all),
                    // all finished before the removal begins at 1000.
                    follower.addAction(Actions.repeat(6,Actions.sequence(Actions.scaleTo(0.9f, 0.9f,50), Actions.scaleTo(1.1f, 1.1f,50))));

                    }
                ((NeCharacter)e).score+=500;
                // e must be an NeCharacter; it receives the 500 bonus before the display is
                // refreshed.
                updateScore();

                // Returns at once; no code follows the chain, so the return changes nothing else.
                return;
                }
                else
            if (fi.equals("showfinishlevel"))
                    {

                    // Shows the end-of-level screen when a script asks for it.
                    showFinishLevel();


                    }
            else
            if (fi.equals("tutorial"))
                {
                
                // Both of these re-enter the command system with a level command: "tutorial" runs
                // "level-t1" and "heroes" runs "level-h1".
                execute(e, "level-t1", 0);        
                }
            else
            if (fi.equals("heroes"))
                {
                
                execute(e, "level-h1", 0);        
                }
            else
            if (fi.equals("rain:end"))
                {
                // Only records that the rain should end; whatever reads cstate.rainEnds does the
                // rest.
                cstate.rainEnds=1;
                }
            else
            if (fi.startsWith("stopcamel:"))
                {
                // Command form "stopcamel:<id>": s[1] completes the element name, so "stopcamel:2"
                // looks up "camel2".
                String s[]=fi.split("\\:");
                // Body changes are not made while MaPhys reports the world locked; the command is
                // queued with addToDo instead of being applied now.
                if (MaPhys.world.isLocked()) 
                    addToDo(fi,e);    
                else
                    {
                    NeMonster m=(NeMonster)elements.named.get("camel"+s[1]);
                    
                    // Goes ahead when a non-monster raised the command, or when the camel itself
                    // did; a different monster raising it does nothing.
                    if (!(e instanceof NeMonster) || m==e) 
                        {
                        // The Attachable check makes the stop happen once: the property is removed
                        // below, so a second call finds it gone and skips all of this.
                        if (m.properties.contains(NeProperty.Attachable))
                            {
                            // Frees every character riding this camel before the camel stops being
                            // rideable.
                            for (NeCharacter c:elements.characters)
                                if (c.attachedTo==m)
                                    {
                                    c.detach();
                                    c.attachedTo=null;
                                    }

                            
                            
                            m.animated.pushAnimation("stand",false,true);
                            MaApp.playSound("camel.ogg",1);
                            m.clearActions();
                            
                            ((NeElementData)m.nucleus.body.getUserData()).type=NeElementType.OneWayWall;
                            
                            if (m.properties.contains(NeProperty.Attachable)) m.properties.remove(NeProperty.Attachable);
                            // The matching motion is only noted inside the loop and removed after
                            // it, so the collection is not changed while it is walked; only the
                            // first motion for the camel is affected.
                            NeMotion toRemove=null;
                            for (NeMotion n:elements.motions)
                                {
                                if (n.actor==m)
                                    {
                                    toRemove=n;
                                    n.speed=0;
                                    break;
                                    }
                                }
                                if (toRemove!=null)elements.motions.removeValue(toRemove, false);
                                
                            return;
                            }
                        }
                    }
                }
            else
            if (fi.equals("attached:runningAnimal"))
                {
                // Starts a rideable animal when a character attaches to it; like stopcamel, it is
                // deferred while the physics world is locked.
                if (MaPhys.world.isLocked()) 
                    addToDo(fi,e);    
                else
                    {
                    NeCharacter character=(NeCharacter)e;
                    
                    // Only acts when the character is attached to a monster; any other attachment
                    // leaves things unchanged.
                    if (character.attachedTo instanceof NeMonster)
                        {
                        NeMonster monster=(NeMonster)character.attachedTo;
                        
                        // Raises the animal's body mass to 100 before it starts walking.
                        MaPhys.setMass(monster.nucleus.body, 100);
                        monster.animated.pushAnimation("walk",false,true);
                        
                        // A new WalkAndFall motion at speed 12 drives the animal; init() must run
                        // before the motion joins elements.motions.
                        NeMotion motion=new NeMotion();
                        motion.actor=monster;
                        motion.type=NeMotionType.WalkAndFall;
                        motion.speed=12;
                        motion.init();
                        
                        elements.motions.add(motion);
                        
                        
                        MaApp.playSound("camel.ogg",1);
                        // Earlier actions are cleared so the endless hoof-sound loop (one sound
                        // every 50 units) is the only action on it; stopcamel clears it again
                        // later.
                        monster.clearActions();
                        monster.addAction(Actions.forever(Actions.sequence(MaActions.playSound("horse.ogg",0.5f), Actions.delay(50))));
                        
                        }
                    }
                }
                else
            if (fi.equals("selectlevel"))
                    {

                    // Pauses play and opens the page of the level-select screen that holds the
                    // current level.
                    state.status=MsiStatus.Paused;

                    // Episode 'l' has nine levels per page: level 10 gives ceil(10/9) = 2. Episode
                    // 'm' uses one page per level, and 't' uses two levels per page, so level 5
                    // gives ceil(5/2) = 3.
                    int nr=(int)Math.ceil(state.level/9f);

                    if (state.episode=='m') nr=state.level;
                    if (state.episode=='t') nr=(int)(Math.ceil(state.level/2f));
                    
                    addToDo("screen-selectlevel"+nr);

                    }
                    else
                        if (fi.startsWith("boss:activate"))
                            {
                            // Finds the boss named "_boss" and sets its motion phase to 0 if it is
                            // still -1, which starts the fight.
                            NeMonster m=(NeMonster)elements.named.get("_boss");
                            log(m.toString());
                            for (NeMotion n:elements.motions)
                                {
                                if (n.actor==m)
                                    {

                                    log("ok3");
                                    // The motion tied to the boss is cast to CassyBossWorm, so
                                    // this branch requires that the boss's motion is of that type.
                                    if (((CassyBossWorm)n).phase==-1)

                                        {
                                      n=(CassyBossWorm)n;
                                      ((CassyBossWorm)n).phase=0;

                                        }
                                    }
                                }                            
                            }
                        else 
            if (fi.startsWith("selectcharacter-"))
                {
                // The number after the prefix picks the character: "selectcharacter-3" gives 3.
                int ch=MaHelper.getInt(fi.substring("selectcharacter-".length()));
                if (isCharacterUnlocked(ch))
                    {
                    // An unlocked character becomes slot 0, is saved under the key "chtype0",
                    // updates the face and plays the appear animation on its image
                    // "_character<n>".
                    cstate.characterType[0]=ch;
                    leveldata.saveSpecialValueLong('e',-1,"chtype0",ch);
                    setFace();     
                    MaImage im=(MaImage)specialElements.get("_character"+ch);
                    NeCommonAnimations.simpleappear(im);
                    }
                else
                    {
                    // A locked character starts a purchase request for that character.
                    app.order("billing:purchase:character"+ch);
                    }

                }
            else
        if (fi.equals("h:monsterDead"))
            {
            // Killing the monster named "fly" ends the level for the first character; the checks
            // guard against other elements and unnamed monsters.
            if (e instanceof NeMonster)
                {
                NeMonster m=(NeMonster)e;
                if (m.getName()!=null && m.getName().equals("fly"))
                    {
                    levelExit(elements.characters.get(0));        
                    }
                }
            // Runs after any monster death, fly or not, and updates each of the four
            // box/globe/field groups.
            switchObject("box1","globe1","field1");
            switchObject("box2","globe2","field2");
            switchObject("box3","globe3","field3");
            switchObject("box4","globe4","field4");

            }
            else 
            if (fi.equals("level:dark"))
                {
                // The "level:" and "background:" commands below only set flags on cstate; other
                // code reads those flags to build the level's look.
                cstate.levelDark=true;        
                }
                else
            if (fi.equals("level:musical"))
                {
                // A musical level stops the current track but leaves the music switch on.
                cstate.levelMusical=true;        
                app.stopMusic();
                MaApp.isMusicOn=true;
                }
            else 
            if (fi.equals("level:rain"))
                {
                cstate.levelRain=true;        
                }
            else 
            if (fi.equals("level:rainnomusic"))
                {
                // Rain without the second music track; both flags are set together.
                cstate.levelRain=true;        
                cstate.noMusic2=true;
                }
            else 
            if (fi.equals("level:randomWind1"))
                {
                // Wind is an int mode, not a flag; this command selects mode 1.
                cstate.levelWind=1;        
                }
            else 
            if (fi.equals("level:leaves"))
                {
                cstate.levelLeaves=true;
                }
            else 
            if (fi.equals("level:sand"))
                {
                cstate.levelSand=true;        
                }
            else 
            if (fi.equals("background:sunset"))
                {
                cstate.backgroundSunset=true;
                }        
                else 
                if (fi.equals("level:darkish"))
                    {
                    cstate.levelDarkish=true;        
                    }
        else
            if (fi.equals("character:dark"))
                {
                cstate.characterDark=true;        
                }
        else
            if (fi.equals("level:finished"))
                {
                ((NeCharacter)elements.characters.get(0)).addAction(Actions.color(new Color(1,1,1,1), 30));
                }
                else 
                if (fi.equals("start:loadingLevel"))
                    {

                    // Frees the rare-interface atlas, then picks the level theme from episode and
                    // level number, and rebuilds the atlas data last so it covers whatever the
                    // prepare call loaded.
                    unloadAtlas("interfacerare.atlas"); 

                    // Episode 'l' themes by range: levels 1 to 18 forest, 19 to 36 candyland, 37
                    // to 54 desert. Level 40, for example, gets the desert.
                    if (state.episode=='l' && state.level>=19 && state.level<=36)
                        {
                        prepareCandylandLevel();

                        }
                    else
                        if (state.episode=='l' && state.level<19)
                            {
                            prepareForestLevel();
                            }
                        else
                            if (state.episode=='l' && state.level>=37 && state.level<=54)
                                {
                                prepareDesertLevel();
                                }

                    // A separate chain that covers the other episodes: 't' levels up to 4 forest,
                    // 5 to 8 candyland, 9 to 12 desert; 'm' levels 1-2 forest, 3-4 candyland, 5-6
                    // desert; 'b' levels 1-2 forest and 3-4 candyland. Levels outside these ranges
                    // get no prepare call.
                    if (state.episode=='t' && state.level>=5 && state.level<=8)
                        {
                        prepareCandylandLevel();

                        }
                    else
                        if (state.episode=='t' && (state.level<=4))
                            {
                            prepareForestLevel();
                            }
                        else
                            if (state.episode=='t' && (state.level>=9 && state.level<=12))
                                {
                                prepareDesertLevel();
                                }
                                else
                                        if (state.episode=='m' && (state.level==1 || state.level==2))
                                            {
                                            prepareForestLevel();
                                            }
                                            else
                                                if (state.episode=='m' && (state.level==3 || state.level==4))
                                                    {
                                                    prepareCandylandLevel();
                                                    }
                                                    else
                                                        if (state.episode=='m' && (state.level==5 || state.level==6))
                                                            {
                                                            prepareDesertLevel();
                                                            }
                                                            else
                                                                if (state.episode=='b' && (state.level==1 || state.level==2))
                                                                    {
                                                                    prepareForestLevel();
                                                                    }
                                                                    else
                                                                        if (state.episode=='b' && (state.level==3 || state.level==4))
                                                                            {
                                                                            prepareCandylandLevel();
                                                                            }

                    rebuildAtlasData();
                    }
        else
           if (fi.equals("diamond++"))
                {
                // Diamonds and stamps each add to their own counter in cstate and give the
                // character 1000 points; e must be the collecting NeCharacter.
                playSound(NeSoundType.Collect1,null);
                cstate.diamonds++;
                ((NeCharacter)e).score+=1000;
                updateScore();
                }
            else
            if (fi.equals("stamp++"))
                {
                    playSound(NeSoundType.Collect2,null);
                    cstate.stamps++;
                    ((NeCharacter)e).score+=1000;
                    updateScore();
                }
            else 
            if (fi.equals("h:switchObject"))
                {
                // A switch object was toggled. Its "position" variable picks the sound, and every
                // switch then updates all four box groups.
                NeObject obj=(NeObject)e;
                int pos=obj.variables.getInt("position");
                // Objects whose name starts with "info" use pop sounds: at position 2 there is
                // also a voice clip, chosen with a 50/50 roll between two clips.
                if (obj.getName().startsWith("info"))
                    {
                    if (pos==2)
                        {
                        MaApp.playSound("pop.ogg",0.3f);
                        if (Math.random()>0.5) MaApp.playSound("pebble-oh2.ogg",0.3f); else MaApp.playSound("pebble-mm.ogg",0.3f);

                        }
                        else MaApp.playSound("pop.ogg",0.3f);
                    }
                    else    
                    if (pos==2)
                        playSound(NeSoundType.BlockOn,null);
                    else
                        playSound(NeSoundType.BlockOff,null);


                // Each call is given a box, globe and field name with the same index, 1 to 4.
                switchObject("box1","globe1","field1");
                switchObject("box2","globe2","field2");
                switchObject("box3","globe3","field3");
                switchObject("box4","globe4","field4");

                }
                else
            if (fi.equals("animate:blinky:sound"))
                {
                // Blink sound cue called back from the blink loops below; it only plays while the
                // actor is on screen, so blinkers out of view stay quiet.
                MaImage obj=(MaImage)e;

                if (elements.smartcamera.onScreen(obj))
                    {
                    MaApp.playSound("blink1.ogg",0.3f);
                    }
                }
                else
            if (fi.equals("animate:blinkys"))
                {
                ((Actor)e).addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1,1,20), NeActions.msiAction(this,"animate:blinky:sound",e), Actions.scaleTo(1,0,9),Actions.scaleTo(1,1,10), Actions.scaleTo(1,1,220))));

                }
                else
            if (fi.equals("animate:blinky"))
                {
                ((Actor)e).addAction(Actions.forever(Actions.sequence(Actions.delay(MaHelper.rand(0,10)), Actions.scaleTo(1,1,20), NeActions.msiAction(this,"animate:blinky:sound",e), Actions.scaleTo(1,0,9),Actions.scaleTo(1,1,10), Actions.scaleTo(1,1,220))));
                }
            else
                if (fi.equals("h:turnVisible"))
                    {
                    ((Actor)e).addAction(Actions.sequence(Actions.alpha(1,20),Actions.alpha(0.1f,20)));
                    }
                else                    
            if (fi.equals("invisible"))
                {
                // Game objects stay faint at alpha 0.1 and are marked invisible until touched;
                // other actors flicker without end between 0, 0.3, 0 and 0.5 over 30 units per
                // step.
                if (e instanceof NeObject)
                    {
                    ((NeObject)e).properties.add(NeProperty.InvisibleUntilTouched);
                    ((Actor)e).getColor().a=0.1f;    
                    }
                else
                if (e instanceof Actor)
                    {
                    ((Actor)e).getColor().a=0;
                    ((Actor)e).addAction(Actions.forever(Actions.sequence(Actions.alpha(0,30),Actions.alpha(0.3f,30),Actions.alpha(0,30),Actions.alpha(0.5f,30))));    
                    }
                }
            else
                if (fi.equals("animate:uha"))
                    {
                    ((Actor)e).addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1,1,10), Actions.scaleTo(1,0.9f,10),Actions.scaleTo(1,0.7f,10), Actions.scaleTo(1,0.9f,10))));

                    }
            else
                if (fi.equals("animate:voice1"))
                    {
                    // Voice cues for the mouth loops, each played at volume 0.2 only when the
                    // actor is on screen.
                    MaImage obj=(MaImage)e;
                    if (elements.smartcamera.onScreen(obj))MaApp.playSound("voice7.ogg",0.2f);

                    }
                else
                    if (fi.equals("animate:voice2"))
                        {
                        MaImage obj=(MaImage)e;
                        if (elements.smartcamera.onScreen(obj))MaApp.playSound("voice8.ogg",0.2f);
                        }
                else        
                        if (fi.startsWith("animate:mouth1"))
                            {
                            ((Actor)e).addAction(Actions.forever(Actions.sequence(
                                Actions.alpha(0,0),
                                Actions.delay(MaHelper.rand(200,400)),
                                Actions.alpha(1,0), 
                                NeActions.msiAction(this,"animate:voice1",e),
                                Actions.delay(MaHelper.rand(40,80))
                                
                                
                                
                            )));
                            }
                else
                        if (fi.startsWith("animate:mouth2"))
                            {
                            
                            
                            }
                else
                if (fi.startsWith("animate:mouth3"))
                    {
                    ((Actor)e).addAction(Actions.forever(Actions.sequence(
                        Actions.alpha(0,0),
                        Actions.delay(MaHelper.rand(300,600)),
                        Actions.alpha(1,0), 
                        NeActions.msiAction(this,"animate:voice2",e),
                        Actions.delay(MaHelper.rand(60,100))

                        )));
                    }
                else
                    if (fi.equals("animate:blinkysway"))
                        {
                        ((Actor)e).addAction(Actions.forever(Actions.sequence(Actions.moveBy(0,10,20), Actions.moveBy(0,-10,10),Actions.moveBy(0,0,10))));
                        }
                    else    
                        if (fi.startsWith("animate:movewitheating"))
                            {
                            // Target positions are taken from where the actor is now, so it dips
                            // 100, rises to 65 below, dips to 100 again, returns home and waits
                            // 180, then repeats.
                            Actor a=(Actor)e;
                            a.addAction(Actions.forever(Actions.sequence(Actions.moveTo(a.getX(),a.getY(), 40), Actions.moveTo(a.getX(),a.getY()-100, 10),Actions.moveTo(a.getX(),a.getY()-65, 10), Actions.moveTo(a.getX(),a.getY()-100, 10),Actions.moveTo(a.getX(),a.getY(), 10),  Actions.moveTo(a.getX(),a.getY(), 180))));
                            }
                else 
            if (fi.startsWith("dropgroup:"))
                {
                // Drops named elements prefix0, prefix1 and so on; "dropgroup:rock" drops rock0,
                // rock1 and onward, stopping at the first missing index, so a gap in the numbers
                // ends the group.
                if (MaPhys.world.isLocked()) 
                    addToDo(fi,e);    
                else
                    {
                    String s[]=fi.split("\\:");
                    
                    int i=0;
                    while (elements.named.containsKey(s[1]+i))
                        {
                        Actor obj=(Actor)elements.named.get(s[1]+i);
                        
                        dropElement(obj);
                        i++;
                        }
                    }

                }        
                else 
                    if (fi.startsWith("drop:"))
                        {
                        // Form "drop:<name>:<number>"; only the named element is dropped, and it
                        // is deferred while the physics world is locked.
                        if (MaPhys.world.isLocked()) 
                            addToDo(fi,e);    
                        else
                            {
                            String s[]=fi.split("\\:");
                            String name=s[1];
                            MaHelper.getFloat(s[2]);
                        
                            Actor a=(Actor)elements.named.get(name);
                        
                            dropElement(a);
                            }
                            
                            
                        }
                        else
                if (fi.startsWith("animate:updown"))
                    {
                    // Form "animate:updown[:diff[:delay1:delay2]]". The defaults are diff -100,
                    // which moves down, and 40-unit pauses; "animate:updown:-50:20:30" moves 50
                    // down with pauses of 20 and 30. A fourth part requires a fifth, since s[4] is
                    // read as well.
                    String s[]=fi.split("\\:");
                

                

                    int delay1=40;
                    int delay2=40;

                    int diff=-100;
                
                    if (s.length>2) diff=MaHelper.getInt(s[2]);
                    if (s.length>3)
                        {
                        delay1=MaHelper.getInt(s[3]);
                        delay2=MaHelper.getInt(s[4]);
                        }

                    // Actors with a physics nucleus move through moveWithNucleus, so their body
                    // goes with them; plain actors just use moveTo. Both loop between home and
                    // home+diff at 80 units per leg.
                    if (e instanceof NeActor && ((NeActor)e).nucleus!=null)
                        {
                        Actor a=(Actor)e;
                        a.addAction(Actions.forever(Actions.sequence(NeActions.moveWithNucleus(a.getX(),a.getY(), 80), Actions.delay(delay1), NeActions.moveWithNucleus(a.getX(),a.getY()+diff, 80), Actions.delay(delay2))));
                        }
                    else
                    if (e instanceof Actor)
                        {
                        Actor a=(Actor)e;
                        a.addAction(Actions.forever(Actions.sequence(Actions.moveTo(a.getX(),a.getY(), 80), Actions.delay(delay1), Actions.moveTo(a.getX(),a.getY()+diff, 80), Actions.delay(delay2))));
                        }
                    // Coins that move in a path have their rotator hidden.
                    if (e instanceof NeCoin)
                        {
                        ((NeCoin)e).rotator.setVisible(false);
                        }
                    }
                else
                    if (fi.startsWith("animate:leftright"))
                        {
                        // Same as updown, but the offset diff applies to x, so the default swings
                        // 100 to the left.
                        String s[]=fi.split("\\:");
                
                    
                    

                        int delay1=40;
                        int delay2=40;

                        int diff=-100;
                
                        if (s.length>2) diff=MaHelper.getInt(s[2]);
                        if (s.length>3)
                            {
                            delay1=MaHelper.getInt(s[3]);
                            delay2=MaHelper.getInt(s[4]);
                            }

                        if (e instanceof NeActor && ((NeActor)e).nucleus!=null)
                            {
                            Actor a=(Actor)e;
                            a.addAction(Actions.forever(Actions.sequence(NeActions.moveWithNucleus(a.getX(),a.getY(), 80), Actions.delay(delay1), NeActions.moveWithNucleus(a.getX()+diff,a.getY(), 80), Actions.delay(delay2))));
                            }
                        else
                        if (e instanceof Actor)
                            {
                            Actor a=(Actor)e;
                            a.addAction(Actions.forever(Actions.sequence(Actions.moveTo(a.getX(),a.getY(), 80), Actions.delay(delay1), Actions.moveTo(a.getX()+diff,a.getY(), 80), Actions.delay(delay2))));
                            }
                        if (e instanceof NeCoin)
                            {
                            ((NeCoin)e).rotator.setVisible(false);
                            }
                        }
                else
                        if (fi.startsWith("animate:sway"))
                            {
                        // Form "animate:<variant>:<anchor>", for example "animate:sway:3". s[1]
                        // picks the variant and s[2] the anchor image "anchor3", which must exist.
                        String s[]=fi.split("\\:");
                        
                                {
                                int anchor=MaHelper.getInt(s[2]);
                                MaImage aim=elements.anchors.get("anchor"+anchor);
                                MaImage a=(MaImage)e;
                                // Moves the rotation origin by the gap between the anchor's centre
                                // and the actor's centre, so the actor swings about the anchor
                                // point.
                                a.setOriginX(-a.getCenterX()+aim.getCenterX());
                                a.setOriginY(-a.getCenterY()+aim.getCenterY());                        
                                
                                // Variants "sway" and "sway2" swing ±10 degrees at 30 units per
                                // step, starting in opposite directions; "swayslow" and
                                // "swayslow2" do the same at 130 per step. Any other variant sets
                                // the pivot and adds no motion.
                                if (s[1].equals("sway"))
                                    a.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(-10,30), Actions.rotateTo(0,30),Actions.rotateTo(10,30), Actions.rotateTo(0,30))));
                                else
                                if (s[1].equals("sway2"))
                                    a.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(10,30), Actions.rotateTo(0,30),Actions.rotateTo(-10,30), Actions.rotateTo(0,30))));
                                else
                                if (s[1].equals("swayslow"))
                                    a.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(10,130), Actions.rotateTo(0,130),Actions.rotateTo(-10,130), Actions.rotateTo(0,130))));
                                else 
                                if (s[1].equals("swayslow2"))
                                    a.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(-10,130), Actions.rotateTo(0,130),Actions.rotateTo(10,130), Actions.rotateTo(0,130))));

                        }
                        } else
                        if (fi.equals("animate:eatdown:facea"))
                            {
                    // Starts the fast eating move once on each of facea0, facea1 and onward,
                    // through a nested call to action, stopping at the first missing index.
                    int i=0;
                    while (elements.named.containsKey("facea"+i))
                        {
                        Object obj=elements.named.get("facea"+i);

                        action(obj,"animate:eatdown:fast",0);

                        i++;
                        }
                            }
        else
            if (fi.equals("animate:eatdown:point"))
                {
                // Eating sound cue for the eating sequences, played only when the actor is on
                // screen.
                MaImage a=(MaImage)e;


                    if (elements.smartcamera.onScreen(a)) MaApp.playSound("ohnomnom4slow.ogg",0.3f);

                }
        else
        if (fi.startsWith("animate:eatdown:fast"))
            {
               

                
                // This prefix check must come before the plain "animate:eatdown" check below,
                // which would also match this text; the ":point" command is safe because it is an
                // exact match placed above.
                Actor a=(Actor)e;
                if (e instanceof NeActor && ((NeActor)e).nucleus!=null)
                    {
                    // One-time quick version with 3-unit steps. Physics actors move with their
                    // nucleus and also fire the sound cue; plain actors move without it.
                    a.addAction(Actions.sequence(
                        NeActions.moveWithNucleus(a.getX(),a.getY(), 0),  
                        NeActions.msiAction(this,"animate:eatdown:point",a),

                        NeActions.moveWithNucleus(a.getX(),a.getY(), 0), NeActions.moveWithNucleus(a.getX(),a.getY()-100, 3),NeActions.moveWithNucleus(a.getX(),a.getY()-65, 3), 
                        NeActions.moveWithNucleus(a.getX(),a.getY()-100, 3),NeActions.moveWithNucleus(a.getX(),a.getY(), 3),  NeActions.moveWithNucleus(a.getX(),a.getY(), 180)));
                    }
                    else
                a.addAction(Actions.sequence(Actions.moveTo(a.getX(),a.getY(), 0), Actions.moveTo(a.getX(),a.getY()-100, 3),Actions.moveTo(a.getX(),a.getY()-65, 3), Actions.moveTo(a.getX(),a.getY()-100, 3),Actions.moveTo(a.getX(),a.getY(), 3),  Actions.moveTo(a.getX(),a.getY(), 180)));

                // Runs beside the move: height scale 300/h, then 200/h, then 300/h before going
                // back to 1. For an actor 150 high that is 2.0, then about 1.33, then 2.0, which
                // stretches it while it dips.
                a.addAction(Actions.sequence(Actions.scaleTo(1,1,0), Actions.scaleTo(1,300f/a.getHeight(), 3),Actions.scaleTo(1,200f/a.getHeight(), 3), Actions.scaleTo(1,300f/a.getHeight(), 3),Actions.scaleTo(1,1,3),  Actions.scaleTo(1,1,180)));



                }
        else
             if (fi.startsWith("animate:eatdown"))
            {
               
                
                // Looping version of the eating move with 10-unit steps and a 180 rest. For
                // physics actors the 40-unit opening hold is split 20/19 around the sound cue;
                // plain actors get the move with no sound.
                Actor a=(Actor)e;
                if (e instanceof NeActor && ((NeActor)e).nucleus!=null)
                    {
                    a.addAction(Actions.forever(Actions.sequence(NeActions.moveWithNucleus(a.getX(),a.getY(), 20), NeActions.msiAction(this,"animate:eatdown:point",a), NeActions.moveWithNucleus(a.getX(),a.getY(), 19), NeActions.moveWithNucleus(a.getX(),a.getY()-100, 10),NeActions.moveWithNucleus(a.getX(),a.getY()-65, 10), NeActions.moveWithNucleus(a.getX(),a.getY()-100, 10),NeActions.moveWithNucleus(a.getX(),a.getY(), 10),  NeActions.moveWithNucleus(a.getX(),a.getY(), 180))));
                    } else
                a.addAction(Actions.forever(Actions.sequence(Actions.moveTo(a.getX(),a.getY(), 40), Actions.moveTo(a.getX(),a.getY()-100, 10),Actions.moveTo(a.getX(),a.getY()-65, 10), Actions.moveTo(a.getX(),a.getY()-100, 10),Actions.moveTo(a.getX(),a.getY(), 10),  Actions.moveTo(a.getX(),a.getY(), 180))));

                // The stretch loop uses the same 300/h and 200/h factors and the same timing as
                // the move loop, so the two stay in step.
                a.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1,1,40), Actions.scaleTo(1,300f/a.getHeight(), 10),Actions.scaleTo(1,200f/a.getHeight(), 10), Actions.scaleTo(1,300f/a.getHeight(), 10),Actions.scaleTo(1,1,10),  Actions.scaleTo(1,1,180))));



                }
        
	    }
	
	
    }
