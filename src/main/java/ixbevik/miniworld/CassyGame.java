/*
 * Customizes the NePlatformerGame engine for one platformer. The constructor wires the shared
 * CassyState, the save slot, the level loader and the start-up atlases, and setup() fills
 * NeSettings with element, monster and helper rules that level files refer to by name. Level
 * scripts and menu buttons drive the game through action(), whose string commands set cstate flags
 * (dark, rain, sand, leaves, wind, musical) that actionAfterLevelLoaded, updateTime and
 * drawBackground then read every frame. updateTime runs weather particles, quicksand tinting,
 * music-synchronised motion and the timed-level HUD, while afterLoading and openScreen build menu
 * screens from the progress stored in leveldata. Finishing a level turns coins or elapsed time
 * into stars, fills animated bottles, records stamps, diamonds and challenges, and opens the next
 * level across episodes 'l', 'm', 't' and 'b'.
 */
package ixbevik.miniworld;

import box2dLight.PointLight;
import box2dLight.RayHandler;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.esotericsoftware.spine.Slot;
import ixbevik.hermes.Hermes;
import ixbevik.lib.Games;
import ixbevik.lib.MaActions;
import ixbevik.lib.MaApp;
import ixbevik.lib.MaControllerKey;
import ixbevik.lib.MaControllerMapping;
import ixbevik.lib.MaControllerType;
import ixbevik.lib.MaFileCache;
import ixbevik.lib.MaHelper;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaInImage;
import ixbevik.lib.MaInText;
import ixbevik.lib.MaPhys;
import ixbevik.lib.MaScreenshot;
import ixbevik.lib.MaText;
import ixbevik.lib.TimeLogger;
import ixbevik.lib.simple.Logg;
import ixbevik.lib.simple.MaVariables;
import ixbevik.lib.simple.Msi;
import ixbevik.lib.simple.MsiBorder;
import ixbevik.lib.simple.MsiLevelData;
import ixbevik.lib.simple.MsiStatus;
import ixbevik.libese.MaAppEssential;
import ixbevik.libese.MaSystem;
import ixbevik.newton.NeActions;
import ixbevik.newton.NeActor;
import ixbevik.newton.NeActorState;
import ixbevik.newton.NeAnimated;
import ixbevik.newton.NeAttachableType;
import ixbevik.newton.NeBlock;
import ixbevik.newton.NeBlockType;
import ixbevik.newton.NeCharacter;
import ixbevik.newton.NeCoin;
import ixbevik.newton.NeCoinType;
import ixbevik.newton.NeCommonAnimations;
import ixbevik.newton.NeElementData;
import ixbevik.newton.NeElementType;
import ixbevik.newton.NeFieldType;
import ixbevik.newton.NeFollower;
import ixbevik.newton.NeHelperType;
import ixbevik.newton.NeLevelLoader;
import ixbevik.newton.NeManualAnimations;
import ixbevik.newton.NeMonster;
import ixbevik.newton.NeMonsterType;
import ixbevik.newton.NeMotion;
import ixbevik.newton.NeMotionType;
import ixbevik.newton.NeNucleusWheeled;
import ixbevik.newton.NeObject;
import ixbevik.newton.NePlatformType;
import ixbevik.newton.NePlatformerGame;
import ixbevik.newton.NeProjectile;
import ixbevik.newton.NeProjectileType;
import ixbevik.newton.NeProperty;
import ixbevik.newton.NeSetAdditionalImage;
import ixbevik.newton.NeSetMonster;
import ixbevik.newton.NeSettings;
import ixbevik.newton.NeSoundType;
import ixbevik.newton.NeWall;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Platformer game setup: builds the shared state, loads saved difficulty, slot and character
 * types, then the atlases, texture and font, and maps game sound events to audio files.
 *
 * Game built on NePlatformerGame. setup() creates a fresh NeSettings and fills it with every
 * world, element, monster and control rule this game uses.
 *
 * Game-specific setup that runs after each screen or level group loads.
 *
 * Holds the per-level challenge and coin tables, the chaining between episodes 'l', 'm', 't' and
 * 'b', and the atlas swaps for each theme.
 *
 * A platformer game whose action() dispatches string commands: levels, collectibles, bosses,
 * sharing and scripted animations.
 */
public class CassyGame extends NePlatformerGame {

    /**
     * When false, drawBackground skips every parallax layer and paints the single back0.png
     * texture that the constructor loads; when true the layered world backdrops and the menu
     * castle are drawn instead.
     */
    boolean showParalax = true;
    /**
     * Denominator shown next to each save slot's star total on the options screen by initOptions,
     * so a slot holding 120 stars reads "120/300".
     */
    int maxstars = 300;
    /**
     * Set by the first ShowHiddenPassage sound of a level, so the hidden-passage achievement order
     * is sent only once per level however many passages are found; unloadLevel clears it for the
     * next level.
     */
    boolean hiddenpassage = false;
    /**
     * True on the Steam system. getRegion and selectCharacter then exchange the images and
     * animations of character 0 and character 10, so the same character number shows the other
     * figure on that system.
     */
    boolean swapMinis = false;
    /**
     * Boss health bar image, taken from the _bosshealth special element in actionAfterLevelLoaded
     * on boss levels; other levels remove that image instead, and unloadLevel sets this back to
     * null.
     */
    MaImage bossbar;


    /** On-screen time text **/
    MaText time = null;
    /**
     * Timed-level limits in milliseconds, filled in actionAfterLevelLoaded: time3 comes from
     * getTimePerStar and earns three stars, time2 adds 5000 and time1 adds 10000. For 't' level 1
     * that gives 26000, 31000 and 36000, read by updateTime's HUD and showFinishLevelTimed.
     */
    int time1 = 0, time2 = 0, time3 = 0;
    /**
     * Last character x written by the musical speed adjustment in updateTime; with several
     * characters the loop leaves the x of the last one in the list.
     */
    float lastX = 0;
    /**
     * Music position seen by the previous sync call. Each synchronizeMusical method reads the new
     * position first, runs its checks against the pair, and only at its end copies newSynchro
     * here, so a moment between two frames is caught exactly once.
     */
    float lastSynchro = 0;
    /**
     * Music position read at the start of the current sync call; synchroIs and synchroIsRepeated
     * test whether a given moment lies between lastSynchro and this value.
     */
    float newSynchro = 0;
    /**
     * Frame number of the latest touch. updateTime shows the on-screen controls on each new touch
     * and hides them once more than 300 frames pass without another.
     */
    long frameLastTouch = 0;

    /** Indicates this is started for the first time **/
    boolean firstTime=true;

    /**
     * Weather particles (rain drops, sand streaks or leaves), created on the first updateTime
     * frame that finds cstate.rainSet false. Each particle's type field doubles as its stored
     * screen offset or lifetime counter, and the value -1000 marks a particle retired after the
     * "rain:end" command.
     */
    MaImage[] rain;
    /**
     * Per-particle counters parallel to rain: set to a random 0..600 when created, reset to 0 when
     * a particle is recycled at the screen edge and otherwise raised by one each frame.
     */
    float[] rainValues;

    /**
     * Controllers for musical levels 8 and 9 of episode 'm'. afterLoading creates them, updateTime
     * updates them each frame, the "beat", "beatfollow" and "beatstart" commands feed them, and
     * the null checks in those commands keep them harmless on other levels; unloadLevel clears
     * both.
     */
    MusicLevel8 m8 = null;
    MusicLevel9 m9 = null;

    /**
     * Parallax region drawn in front of the level by drawForeground2; actionAfterLevelLoaded sets
     * it back to "forestfront" on every level load.
     */
    String front0="forestfront";

    /**
     * Remaining frames of a lightning flash. drawBackground may set it to a random value from 5 to
     * 10 on rain levels, clears the screen white while it is above zero and counts it down; most
     * background painters skip their farthest layer during the flash so the white shows through.
     */
    int thunder=0;

    /**
     * Its difficulty is 1 for hard, -1 for easy and anything else for normal, as used below.
     * Must be set before difficulty, rain, collectible or character commands arrive.
     */
    CassyState cstate;

    /**
     * Order matters here: cstate must replace the base state before any difficulty or character
     * value is written, and leveldata.gamecode must hold the saved slot before
     * loadSpecialValueLong reads the character types, since gamecode selects which slot's values
     * are read (initOptions switches it temporarily to read other slots).
     */
    public CassyGame(MaApp app) {
        super(app);

        game = Games.Cassy;

        swapMinis = MaApp.isSystem(MaSystem.Steam);

        MaApp.game = Games.Cassy;

        // State
        cstate = new CassyState();
        state = cstate;

        // Touch phones and tablets start on easy (-1). loadDiff below then receives the same
        // preferences object and may load a saved choice.
        if(MaApp.isSystem(MaSystem.PhoneTablet)) cstate.difficulty = -1;

        // Leveldata
        leveldata = new MsiLevelData();
        Preferences p = Gdx.app.getPreferences(MaApp.prefix+"pref");

        // load difficulty:
        cstate.loadDiff(p);
        // Save slot number as a string, "1" when none was chosen yet; initOptions reads the same
        // "slot" key to mark which slot is active.
        leveldata.gamecode =  p.getString("slot","1");

        // Character type for each of the four player slots, stored as a long under episode 'e' and
        // level -1 and cast to int; 0 is the default figure. These values drive selectCharacter,
        // selectCharacterSkin and the HUD faces in setFace.
        cstate.characterType[0] = (int)leveldata.loadSpecialValueLong('e', -1, "chtype0", 0L);
        cstate.characterType[1] = (int)leveldata.loadSpecialValueLong('e', -1, "chtype1", 0L);
        cstate.characterType[2] = (int)leveldata.loadSpecialValueLong('e', -1, "chtype2", 0L);
        cstate.characterType[3] = (int)leveldata.loadSpecialValueLong('e', -1, "chtype3", 0L);

        levelloader = new CassyLevelLoader(this);
        // A locale saved by the "english" command in action() overrides the default; flush below
        // writes the preference object back.
        MaAppEssential.locale = p.getString("locale",MaAppEssential.locale);
        p.flush();

        // Hermes
        hermes = new Hermes();
        // Hermes is created and initialised here and created again by the "english" command after
        // the locale changes, together with a reload of the interface file cache.
        hermes.init();


        // load atlases
        loadAtlas("interface.atlas");
        // Interface, character and common atlases stay loaded for the whole run; the world atlases
        // (forest, candyland, desert, tower, underground) are swapped per level by the prepare
        // methods, starting from the forest stamps and parallax loaded here.
        loadAtlas("interfacerare.atlas");
        loadAtlas("characters.atlas");
        loadAtlas("common.atlas");
        loadAtlas("stamps-forest.atlas");
        loadAtlas("forest-paralax.atlas");


        // load textures
        loadTexture("back0.png");

        // load font
        loadFont("cantoro1.fnt");

        TimeLogger.gatherFor = 300;
    }

    @Override
    public void addCharacterBubble(NeCharacter character) {
        super.addCharacterBubble(character);
    }



    /**
     * While true, doJump plays jump2.ogg at 0.25 for ordinary jumps on the ground, so its branches
     * that pick card2 or card3 by jump count are not reached.
     */
    boolean retro = true;
    /**
     * Maps engine sound events to audio files. What helper holds depends on the event: an
     * NeCoinType for CollectCoin, an NeBlockType for BlockDestruct and BlockEmpty, the hurt
     * character for CharacterHurt, an Actor for MonsterJump, a monster name String for
     * MonsterShoot, MonsterAttack, MonsterOn and MonsterOff, and an MaImage for Whoosh. A helper
     * of a different type makes the matching cast throw.
     */
    @Override
    public void playSound(NeSoundType soundType, Object helper) {
        // On musical levels 4, 5, 6, 8 and 9 of episode 'm' the coin, life and collect sounds play
        // at 0.1 to 0.25 volume and return at once; every other event on those levels falls
        // through to the general chain below.
        if((state.level == 4  || state.level == 5  || state.level == 6  || state.level == 8  || state.level == 9) && state.episode == 'm') {
            if(soundType == NeSoundType.CollectCoin) {
                NeCoinType type = (NeCoinType)helper;

                if(type == NeCoinType.King || type == NeCoinType.Queen || type == NeCoinType.Doubler)
                    MaApp.playSound("coin4.ogg",0.25f);
                else if(type == NeCoinType.Normal || type == NeCoinType.Flying)
                    MaApp.playSound("coin4.ogg",0.15f);
                else if(type == NeCoinType.Tenner)
                    MaApp.playSound("coin6.ogg",0.25f);

                else  MaApp.playSound("coin4.ogg",0.25f);
                return;
            } else if(soundType == NeSoundType.Life) {
                MaApp.playSound("sound3.ogg",0.2f);
                return;
            } else if(soundType == NeSoundType.Collect1) {
                MaApp.playSound("sound4.ogg",0.2f);
                return;
            } else if(soundType == NeSoundType.Collect2) {
                MaApp.playSound("sound5.ogg",0.1f);
                return;
            }
        }

        if(soundType == NeSoundType.WindForce) {
            MaApp.playSound("leaves.ogg",0.2f);
        }
        else if(soundType == NeSoundType.WindForceSmall) {
            MaApp.playSound("leaves.ogg",0.1f);
        }

        else if(soundType == NeSoundType.Jump1) {
            MaApp.playSound("bump.ogg");
        }
        else if(soundType == NeSoundType.Jump2) {
            MaApp.playSound("bump.ogg");
        }
        else  if(soundType == NeSoundType.Bounce) {
            MaApp.playSound("jump.ogg");
        }
        else if(soundType == NeSoundType.CharacterHitsWall) {
            MaApp.playSound("foot8.ogg",0.15f);
        }
        else if(soundType == NeSoundType.CharacterLands) {
            MaApp.playSound("foot6.ogg",0.15f);
        }
        else if(soundType == NeSoundType.WaterStart) {
            MaApp.playSound("swim1.ogg",0.5f);
        }
        else if(soundType == NeSoundType.SandStart) {
            MaApp.playSound("whoosh1.ogg",1f);
        }
        else if(soundType == NeSoundType.ShowHiddenPassage) {
            // Only the first hidden passage found in a level raises the achievement counter; the
            // drum sound plays for every passage.
            if(!hiddenpassage) {
                hiddenpassage = true;
                app.order("++achievement:explorer:ihiddenpassages:1:5");
            }

            MaApp.playSound("drums.ogg",1f);
        }

        else if(soundType == NeSoundType.CollectCoin) {
            // Full-volume coin4 for king, queen and doubler coins, half volume for normal and
            // flying coins, coin6 for tenners, and full-volume coin4 for any other type.
            NeCoinType type = (NeCoinType)helper;

            if(type == NeCoinType.King || type == NeCoinType.Queen || type == NeCoinType.Doubler)
                MaApp.playSound("coin4.ogg");
            else if(type == NeCoinType.Normal || type == NeCoinType.Flying)
                MaApp.playSound("coin4.ogg",0.5f);
            else if(type == NeCoinType.Tenner)
                MaApp.playSound("coin6.ogg");
            else  MaApp.playSound("coin4.ogg");
        }
        else if(soundType == NeSoundType.Destruct) {
            MaApp.playSound("punch2.ogg");
        }
        else if(soundType == NeSoundType.BlockOn) {
            MaApp.playSound("coin2.ogg");
        }
        else if(soundType == NeSoundType.BlockOff) {
            MaApp.playSound("coin2b.ogg");
        }
        else if(soundType == NeSoundType.BlockDestruct) {
            NeBlockType type = (NeBlockType)helper;
            // Transparent touchable blocks use the softer sound6 at half volume both when
            // destroyed and when hit empty.
            if(type == NeBlockType.TouchableTransparent)
                MaApp.playSound("sound6.ogg",0.5f);
            else
                MaApp.playSound("sound1.ogg",0.5f);
        }
        else if(soundType == NeSoundType.BlockHit) {
            MaApp.playSound("bounce2.ogg");
        }
        else if(soundType == NeSoundType.BlockEmpty) {
            NeBlockType type = (NeBlockType)helper;
            if(type == NeBlockType.TouchableTransparent)
                MaApp.playSound("sound6.ogg",0.5f);
            else
                MaApp.playSound("bounce1.ogg");
        }
        else if(soundType == NeSoundType.Life) {
            MaApp.playSound("sound3.ogg");
        }
        else if(soundType == NeSoundType.Collect1) {
            MaApp.playSound("sound4.ogg");
        }
        else if(soundType == NeSoundType.Collect2) {
            MaApp.playSound("sound5.ogg",0.6f);
        }
        else if(soundType == NeSoundType.CharacterDeath) {
            MaApp.playSound("death1.ogg");
        }
        else if(soundType == NeSoundType.CharacterHurt) {
            // Starts from player 1's character type and searches characters from index 1 for the
            // helper, so a helper that is not in the list, or is player 1, falls back to player
            // 1's voice.
            int cht = cstate.characterType[0];
            for(int i=1; i< elements.characters.size; i++) {
                if(elements.characters.get(i) == helper) {
                    cht = cstate.characterType[i];
                }
            }

            // isGirl chooses between the two hurt voices by character type.
            if(isGirl(cht)) MaApp.playSound("child-ouch2.ogg");

            else MaApp.playSound("death3boy.ogg");
        }
        else if(soundType == NeSoundType.BubbleCreate) {
            MaApp.playSound("monster1.ogg");
        }
        else if(soundType == NeSoundType.BubblePop) {
            MaApp.playSound("pop.ogg");
        }
        else if(soundType == NeSoundType.UnBubble) {
            MaApp.playSound("pop.ogg");
        }
        else if(soundType == NeSoundType.Teleport) {
            MaApp.playSound("teleport.ogg");
        }

        else if(soundType == NeSoundType.MonsterJump) {
            if(helper != null) {
                String name = ((Actor)helper).getName();

                if(name.equals("monster-frog")) {
                    MaApp.playSound("frog2.ogg");
                } else if(name.equals("monster-bird")) {
                    // Alternates the two tweets by position: x modulo 4 above 2 picks tweet1, so a
                    // bird at x 101 (remainder 1) plays tweet2 and one at x 103 (remainder 3)
                    // plays tweet1.
                    if(((Actor)helper).getX()%4f > 2f) MaApp.playSound("tweet1.ogg",0.5f);
                    else MaApp.playSound("tweet2.ogg",0.5f);
                }
            }
        }
        else if(soundType == NeSoundType.ProjectileRemoveFast) {
            MaApp.playSound("foot4.ogg",0.9f);

        }
        else if(soundType == NeSoundType.MonsterShoot) {
            if(helper != null) {
                // For MonsterShoot the helper is the shooter's name; "eatingfrog" is the boss frog
                // whose projectile is "fly" in setup, so it plays the buzz instead of the fire
                // sound.
                if(((String)helper).equals("eatingfrog")) {
                    MaApp.playSound("buzz1.ogg",0.3f);
                } else {
                    MaApp.playSound("fire2.ogg",0.3f);
                }
            }
        }
        else if(soundType == NeSoundType.MonsterAttack) {
            if(helper != null) {
                // Monster names are matched exactly or by prefix: the darkknight and spider checks
                // use startsWith, so names with numbered or coloured suffixes share one sound.
                String name = (String)helper;


                if(name.equals("monster-pan")) {
                    MaApp.playSound("fire1.ogg",1f);
                } else if(name.equals("fly") || name.equals("darkfly")) {
                    MaApp.playSound("buzz1.ogg",1f);
                } else if(name.startsWith("darkknight")) {
                    MaApp.playSound("picksword.ogg",0.5f);
                } else if(name.equals("ghost")) {
                    MaApp.playSound("ghost.ogg",1f);
                } else if(name.equals("smallerghost")) {
                    MaApp.playSound("ghost.ogg",1f);
                }
                else if(name.equals("monster-paper")) {
                    // Limited to frames divisible by 25, so repeated attack events from paper
                    // monsters produce at most one paper sound per 25 frames.
                    if(frame%25 == 0) MaApp.playSound("paper.ogg",0.5f);
                }
                else if (name.startsWith("spider")) {
                    MaApp.playSound("attackbug.ogg",0.5f);
                }
            }
        }
        else if(soundType == NeSoundType.MonsterOff) {
            if(helper != null) {
                String name = (String)helper;

                if(name.equals("ghost") || name.equals("smallerghost")) {
                    MaApp.playSound("ghost.ogg",1f);
                }
            }
        }
        else if(soundType == NeSoundType.MonsterOn) {
            if(helper != null) {
                String name = (String)helper;

                if(name.startsWith("spider")) {
                    MaApp.playSound("attackbug.ogg",0.5f);
                }
            }
        }
        else if(soundType == NeSoundType.CollectDoubleJump) {
            MaApp.playSound("gulp.ogg");
            MaApp.playSound("doublejump.ogg");
            // Besides the two sounds, showInfo flashes the translated message on the controller
            // hint bar.
            showInfo("Spring potion - now you can double jump!");
        }
        else if(soundType == NeSoundType.Whoosh) {
            if(helper != null) {
               MaImage actor = (MaImage) helper;
               // Whooshes sound only for actors on screen and only on frames divisible by 100,
               // which caps them at one per 100 frames however many actors report the event.
               if(elements.smartcamera.onScreen(actor)) {
                   if(frame%100==0) MaApp.playSound("whoosh2.ogg",0.6f);
               }
             }
        }
    }




    /**
     * Setup of the whole game (worlds, platforms, monsters, fields, etc.)
     */
    @Override
    public void setup() {

        // initialize setting
        settings = new NeSettings();

        // common mechanics
        CassyCommonSetup.setup(settings);

        // all world-specific items
        CassyForestSetup.setup(settings);
        // The world setups run after the common one, and the puts below run later still, so any
        // key set again further down replaces the value an earlier setup stored for it.
        CassyCandylandSetup.setup(settings);
        CassyDesertSetup.setup(settings);
        CassyTowerSetup.setup(settings);
        CassyUndergroundSetup.setup(settings);

        // Helpers are tile-fill zones named in level files; defineHelpers registers their type and
        // tile variables after the world setups.
        defineHelpers();


        // How to control the game

        // setup one toggle
        settings.toggleOn = "end-tick";
        settings.toggleOff = "beg-box";

        // setup controller selection images
        settings.controllerSelectedOn = "slot1";
        settings.controllerSelectedOff = "slot3";

        settings.controllerSelected = "yellowband";

        // Platforms setup

        settings.elementsPlatforms.put("waterflower1", NePlatformType.Bouncy);
        // elementsPlatforms maps an element name used in level files to the platform behaviour it
        // gets; the water flowers and the treetop are bouncy, the fields static round platforms.
        settings.elementsPlatforms.put("waterflower2", NePlatformType.Bouncy);
        settings.elementsPlatforms.put("waterflower3", NePlatformType.Bouncy);
        settings.elementsPlatforms.put("treetop1", NePlatformType.Bouncy);

        settings.elementsPlatforms.put("field1", NePlatformType.StaticRound);
        settings.elementsPlatforms.put("field2", NePlatformType.StaticRound);
        settings.elementsPlatforms.put("field3", NePlatformType.StaticRound);
        settings.elementsPlatforms.put("field4", NePlatformType.StaticRound);

        // globes attached above the head
        settings.elementsAttachables.put("globe1", NeAttachableType.AboveHead);
        // Per-element tuning lives in elementsVariables under "name:property" keys; each of the
        // four globes is attached above the head, rotates and pulses, with no x or y offset.
        settings.elementsVariables.put("globe1:anim", NeCommonAnimations.ForeverRotatePulse);
        settings.elementsVariables.put("globe1:shiftx", 0f);
        settings.elementsVariables.put("globe1:shifty", 0f);

        settings.elementsAttachables.put("globe2", NeAttachableType.AboveHead);
        settings.elementsVariables.put("globe2:anim", NeCommonAnimations.ForeverRotatePulse);
        settings.elementsVariables.put("globe2:shiftx", 0f);
        settings.elementsVariables.put("globe2:shifty", 0f);

        settings.elementsAttachables.put("globe3", NeAttachableType.AboveHead);
        settings.elementsVariables.put("globe3:anim", NeCommonAnimations.ForeverRotatePulse);
        settings.elementsVariables.put("globe3:shiftx", 0f);
        settings.elementsVariables.put("globe3:shifty", 0f);

        settings.elementsAttachables.put("globe4", NeAttachableType.AboveHead);
        settings.elementsVariables.put("globe4:anim", NeCommonAnimations.ForeverRotatePulse);
        settings.elementsVariables.put("globe4:shiftx", 0f);
        settings.elementsVariables.put("globe4:shifty", 0f);

        // Clouds
        settings.elementsPlatforms.put("cloud1", NePlatformType.Cloud);
        settings.elementsPlatforms.put("cloud2", NePlatformType.Cloud);

        // Boyant items
        settings.elementsPlatforms.put("fish1", NePlatformType.BoyantRound);
        // Fish are buoyant round platforms with the manual fish animation and a swim motion; the
        // seven kinds get different speeds between 0.25 and 0.46.
        settings.elementsPlatforms.put("fish2", NePlatformType.BoyantRound);
        settings.elementsPlatforms.put("fish3", NePlatformType.BoyantRound);
        settings.elementsPlatforms.put("fish4", NePlatformType.BoyantRound);
        settings.elementsPlatforms.put("fish5", NePlatformType.BoyantRound);
        settings.elementsPlatforms.put("fish6", NePlatformType.BoyantRound);
        settings.elementsPlatforms.put("fish7", NePlatformType.BoyantRound);
        settings.animatedManually.put("fish1", NeManualAnimations.SimpleFish);
        settings.animatedManually.put("fish2", NeManualAnimations.SimpleFish);
        settings.animatedManually.put("fish3", NeManualAnimations.SimpleFish);
        settings.animatedManually.put("fish4", NeManualAnimations.SimpleFish);
        settings.animatedManually.put("fish5", NeManualAnimations.SimpleFish);
        settings.animatedManually.put("fish6", NeManualAnimations.SimpleFish);
        settings.animatedManually.put("fish7", NeManualAnimations.SimpleFish);
        settings.elementsMoving.put("fish1", NeMotionType.Swim);
        settings.elementsMovingSpeeds.put("fish1", 0.25f);
        settings.elementsMoving.put("fish2", NeMotionType.Swim);
        settings.elementsMovingSpeeds.put("fish2", 0.39f);
        settings.elementsMoving.put("fish3", NeMotionType.Swim);
        settings.elementsMovingSpeeds.put("fish3", 0.44f);
        settings.elementsMoving.put("fish4", NeMotionType.Swim);
        settings.elementsMovingSpeeds.put("fish4", 0.35f);
        settings.elementsMoving.put("fish5", NeMotionType.Swim);
        settings.elementsMovingSpeeds.put("fish5", 0.39f);
        settings.elementsMoving.put("fish6", NeMotionType.Swim);
        settings.elementsMovingSpeeds.put("fish6", 0.46f);
        settings.elementsMoving.put("fish7", NeMotionType.Swim);
        settings.elementsMovingSpeeds.put("fish7", 0.29f);

        // Fields

        settings.elementsFields.put("water", NeFieldType.Water);
        // Juice behaves as water; sand fields are quicksand, which updateTime shows by darkening
        // the sinking character and playing a voice near the end.
        settings.elementsFields.put("juice", NeFieldType.Water);
        settings.elementsFields.put("sand", NeFieldType.QuickSand);

        settings.elementsPlatforms.put("cauldron", NePlatformType.StaticFull);
        settings.elementsVariables.put("cauldron:type", -100);

        settings.elementsPlatforms.put("levelexit", NePlatformType.ExitInside);
        // The level exit is scaled to 0.2 on both axes and shifted down by 0.4 before use.
        settings.elementsVariables.put("levelexit:scalex", 0.2f);
        settings.elementsVariables.put("levelexit:scaley", 0.2f);
        settings.elementsVariables.put("levelexit:shiftx", 0f);
        settings.elementsVariables.put("levelexit:shifty", -0.4f);

        // Vapor
        settings.elementsPlatforms.put("vapor", NePlatformType.WindUp);

        // Teleport

        settings.elementsPlatforms.put("teleport1", NePlatformType.TeleportRay);
        // Teleports pair by number: teleportN carries target N and matches the targetN platform
        // whose target variable is also N. The targets start hidden with FastHide and play
        // LargeBlinkAndHide when used.
        settings.elementsVariables.put("teleport1:target", 1);
        settings.elementsPlatforms.put("teleport2", NePlatformType.TeleportRay);
        settings.elementsVariables.put("teleport2:target", 2);
        settings.elementsPlatforms.put("teleport3", NePlatformType.TeleportRay);
        settings.elementsVariables.put("teleport3:target", 3);
        settings.elementsPlatforms.put("teleport4", NePlatformType.TeleportRay);
        settings.elementsVariables.put("teleport4:target", 4);

        settings.elementsPlatforms.put("target1", NePlatformType.TeleportTarget);
        settings.elementsVariables.put("target1:target", 1);
        settings.elementsVariables.put("target1:start", NeCommonAnimations.FastHide);
        settings.elementsVariables.put("target1:teleport", NeCommonAnimations.LargeBlinkAndHide);
        settings.elementsPlatforms.put("target2", NePlatformType.TeleportTarget);
        settings.elementsVariables.put("target2:target", 2);
        settings.elementsVariables.put("target2:start", NeCommonAnimations.FastHide);
        settings.elementsVariables.put("target2:teleport", NeCommonAnimations.LargeBlinkAndHide);
        settings.elementsPlatforms.put("target3", NePlatformType.TeleportTarget);
        settings.elementsVariables.put("target3:target", 3);
        settings.elementsVariables.put("target3:start", NeCommonAnimations.FastHide);
        settings.elementsVariables.put("target3:teleport", NeCommonAnimations.LargeBlinkAndHide);
        settings.elementsPlatforms.put("target4", NePlatformType.TeleportTarget);
        settings.elementsVariables.put("target4:target", 4);
        settings.elementsVariables.put("target4:start", NeCommonAnimations.FastHide);
        settings.elementsVariables.put("target4:teleport", NeCommonAnimations.LargeBlinkAndHide);

        settings.elementsPlatforms.put("vapor", NePlatformType.WindUp);
        settings.animatedManually.put("vapor", NeManualAnimations.VaporWithBubbles);
        // Vapor gets four extra green bubble images, two drawn before it and two after; the float
        // arguments of NeSetAdditionalImage are passed exactly as given.
        settings.animatedManuallyImage0before.put("vapor", new NeSetAdditionalImage("bubble-green",6f,0f,0.2f));
        settings.animatedManuallyImage1before.put("vapor", new NeSetAdditionalImage("bubble-green",19f,2f,0.3f));
        settings.animatedManuallyImage2after.put("vapor", new NeSetAdditionalImage("bubble-green",35f,3f,0.2f));
        settings.animatedManuallyImage3after.put("vapor", new NeSetAdditionalImage("bubble-green",55f,0f,0.3f));

        // Wind
        settings.elementsPlatforms.put("windup2", NePlatformType.WindForce);
        // Wind platform with force 500 whose manual animation spawns three "leaf" images of 33 by
        // 41; the WindForce sounds in playSound rustle leaves.
        settings.elementsVariables.put("windup2:windforce", 500f);
        settings.elementsVariables.put("windup2:anim:name", "leaf");
        settings.elementsVariables.put("windup2:anim:wi", 33);
        settings.elementsVariables.put("windup2:anim:he", 41);
        settings.elementsVariables.put("windup2:anim:count", 3);
        settings.animatedManually.put("windup2", NeManualAnimations.Leaves);

        // collectables actions

        settings.collectablesActions.put("stamp", "stamp++");
        settings.collectablesActions.put("heart", "life++");
        settings.collectablesActions.put("potion0", "projectile:green");
        settings.collectablesActions.put("potion1", "projectile:red");
        settings.collectablesActions.put("potion2", "character:blue");
        settings.collectablesActions.put("potion3", "character:doublejump");
        settings.collectablesActions.put("potion4", "character:destructible");
        settings.collectablesActions.put("whitediamond", "diamond++");

        // some animations

        settings.animatedManually.put("heart", NeManualAnimations.SimplePulse);
        // Manual animations keyed by element name: plants and underwater plants share the grass
        // sway, the bush and the butterfly have their own.
        settings.animatedManually.put("bush", NeManualAnimations.SimpleBush);
        settings.animatedManually.put("grass2", NeManualAnimations.SimpleGrass);
        settings.animatedManually.put("flowers1", NeManualAnimations.SimpleGrass);
        settings.animatedManually.put("flowers2", NeManualAnimations.SimpleGrass);
        settings.animatedManually.put("fern1", NeManualAnimations.SimpleGrass);
        settings.animatedManually.put("fern2", NeManualAnimations.SimpleGrass);
        settings.animatedManually.put("underwater-plant1", NeManualAnimations.SimpleGrass);
        settings.animatedManually.put("underwater-plant2", NeManualAnimations.SimpleGrass);
        settings.animatedManually.put("underwater-plant3", NeManualAnimations.SimpleGrass);
        settings.animatedManually.put("underwater-plant4", NeManualAnimations.SimpleGrass);

        settings.animatedManually.put("butterfly", NeManualAnimations.SimpleButterfly);

        // setup of monsters
        settings.monstersBubble = "bubble";
        // monstersBubble names the bubble image; monsterPrize and bubblePrize are both set to 2.
        settings.monsterPrize = 2;
        settings.bubblePrize = 2;

        // add monsters
        NeSetMonster thorns = new NeSetMonster("thorns0", 1, Integer.MAX_VALUE, NeMonsterType.Static, 0.8f, 0.65f);
        // Thorns hurt from every side (attack, legs and top all 1) and cannot be killed by jumping
        // on them. The same settings object is put under thorns0 and thorns2, and a later put
        // gives thorns2 its own object.
        thorns.attack = 1;
        thorns.attackLegs = 1;
        thorns.attackTop = 1;
        thorns.canBeKilledByJumpingOn = false;
        settings.monsters.put("thorns0", thorns);
        settings.monsters.put("thorns2", thorns);

        // The thistle uses the same hurt-from-everywhere settings but is kinematic and moves by
        // following arrows placed in the level.
        NeSetMonster monstersimple2 = new NeSetMonster("thistle", 1, Integer.MAX_VALUE, NeMonsterType.Kinematic, 0.8f, 0.65f);
        monstersimple2.attack = 1;
        monstersimple2.attackLegs = 1;
        monstersimple2.attackTop = 1;
        monstersimple2.canBeKilledByJumpingOn = false;
        settings.monsters.put("thistle", monstersimple2);
        settings.elementsMoving.put("thistle", NeMotionType.FollowArrows);

        NeSetMonster monster_thorns1 = new NeSetMonster("thorns1", 1, Integer.MAX_VALUE, NeMonsterType.Static, 1f, 0.6f);
        monster_thorns1.attack = 1;
        monster_thorns1.attackLegs = 1;
        monster_thorns1.attackTop = 1;
        monster_thorns1.canBeKilledByJumpingOn = false;
        settings.monsters.put("thorns1", monster_thorns1);

        NeSetMonster monster_thorns2 = new NeSetMonster("thorns2", 1, Integer.MAX_VALUE, NeMonsterType.Static, 1f, 0.6f);
        monster_thorns2.attack = 1;
        monster_thorns2.attackLegs = 1;
        monster_thorns2.attackTop = 1;
        monster_thorns2.canBeKilledByJumpingOn = false;
        // Replaces the shared thorns object stored under thorns2 above with a separate instance
        // built from the thorns1 values.
        settings.monsters.put("thorns2", monster_thorns2);

        NeSetMonster monster_hedgehog1 = new NeSetMonster("hedgehog1", 1, 0, NeMonsterType.Normal, 1f, 0.6f);
        monster_hedgehog1.attack = 1;
        monster_hedgehog1.attackLegs = 1;
        monster_hedgehog1.attackTop = 1;
        monster_hedgehog1.canBeKilledByJumpingOn = false;
        // Settings keys use the level element name "monster-hedgehog1", which differs from the
        // name passed to NeSetMonster.
        settings.monsters.put("monster-hedgehog1", monster_hedgehog1);
        settings.elementsMoving.put("monster-hedgehog1", NeMotionType.Walk);

        NeSetMonster monster_hedgehog2 = new NeSetMonster("hedgehog2", 1, 0, NeMonsterType.Normal, 1f, 0.6f);
        monster_hedgehog2.attack = 1;
        monster_hedgehog2.attackLegs = 1;
        monster_hedgehog2.attackTop = 1;
        monster_hedgehog2.canBeKilledByJumpingOn = false;
        settings.monsters.put("monster-hedgehog2", monster_hedgehog2);
        // The second hedgehog walks and rolls, with a motion speed of 1.5 and an x speed variable
        // of 6.
        settings.elementsMoving.put("monster-hedgehog2", NeMotionType.WalkAndRoll);
        settings.elementsMovingSpeeds.put("monster-hedgehog2", 1.5f);
        settings.elementsVariables.put("monster-hedgehog2:speedx", 6f);

        NeSetMonster monster_frog = new NeSetMonster("frog", 1, 0, NeMonsterType.Normal, 1f, 0.6f);
        monster_frog.attack = 1;
        monster_frog.attackLegs = 1;
        monster_frog.attackTop = 0;
        monster_frog.canBeKilledByJumpingOn = true;
        // Frogs do not hurt from above (attackTop 0) and die when jumped on; the two jump
        // variables keep those rules while they jump. Their MonsterJump event plays frog2 in
        // playSound.
        settings.monsters.put("monster-frog", monster_frog);
        settings.elementsMoving.put("monster-frog", NeMotionType.SitAndJump);
        settings.elementsVariables.put("monster-frog:jump:topattack", 0f);
        settings.elementsVariables.put("monster-frog:jump:topcanbe", true);

        NeSetMonster monster_fish1 = new NeSetMonster("monsterfish1", 1, 0, NeMonsterType.Flying, 1f, 0.6f);
        monster_fish1.attack = 1;
        monster_fish1.attackLegs = 1;
        monster_fish1.attackTop = 0;
        monster_fish1.canBeKilledByJumpingOn = true;
        settings.monsters.put("monsterfish1", monster_fish1);
        settings.elementsMoving.put("monsterfish1", NeMotionType.FlyAndAttack);

        NeSetMonster monster_fish2 = new NeSetMonster("monsterfish2", 1, 0, NeMonsterType.Flying, 1f, 0.6f);
        monster_fish2.attack = 1;
        monster_fish2.attackLegs = 1;
        monster_fish2.attackTop = 0;
        monster_fish2.canBeKilledByJumpingOn = true;
        settings.monsters.put("monsterfish2", monster_fish2);
        settings.elementsMoving.put("monsterfish2", NeMotionType.FlyAround);

        // Boss frog with health 30 that hurts from all sides, moves by the custom CassyBossFrog
        // motion and uses a smaller physics shape (phScale 0.7 by 0.2). It fires rotating "fly"
        // projectiles of size 60, 80 above its origin, with x speed 10, frequency 160 and
        // stopafter 200, in the engine's units.
        NeSetMonster bossfrog = new NeSetMonster("eatingfrog", 1, 0, NeMonsterType.Normal, 1f, 0.6f);
        bossfrog.attack = 1;
        bossfrog.attackLegs = 1;
        bossfrog.attackTop = 1;
        bossfrog.canBeKilledByJumpingOn = false;
        bossfrog.health = 30;
        bossfrog.phScaleX = 0.7f;
        bossfrog.phScaleY = 0.2f;
        bossfrog.lightBubble = false;
        settings.monsters.put("eatingfrog", bossfrog);
        settings.elementsMoving.put("eatingfrog", NeMotionType.Custom);
        settings.elementsVariables.put("eatingfrog:motion", CassyBossFrog.class);
        settings.elementsVariables.put("eatingfrog:animated:scale", 0.5f);
        settings.elementsVariables.put("eatingfrog:projectile", "fly");
        settings.elementsVariables.put("eatingfrog:projectile:size", 60f);
        settings.elementsVariables.put("eatingfrog:projectile:shifty", 80f);
        settings.elementsVariables.put("eatingfrog:projectile:force", 1f);
        settings.elementsVariables.put("eatingfrog:projectile:type", NeProjectileType.Rotating);
        settings.elementsVariables.put("eatingfrog:projectile:speedx", 10f);
        settings.elementsVariables.put("eatingfrog:projectile:speedy", 0f);
        settings.elementsVariables.put("eatingfrog:projectile:stopafter", 200);
        settings.elementsVariables.put("eatingfrog:projectile:frequency", 160);

    }







	/* ---------------------------------------------------------------------
	helpers
	* ---------------------------------------------------------------------*/

	public void defineHelpers(){
		// Each helper gets a fresh MaVariables so no two zones share one map; wi and he set the
		// 65-unit tile size and tile names the atlas region to repeat.
		MaVariables v = new MaVariables();
		String n = "";

		// Tile
		n  = "zone-tile";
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
		// TileDeepSet takes nine tiles, tile1 to tile9, each with its own rotation in degrees:
		// darker corner and fade tiles around the plain dark tile5 in the middle.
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
		// The dark zones reuse the Tile, TileDeep and TileDeepHorizontal types with dark tile
		// regions; the solid-colour zones below follow the same pattern with blue, yellow and
		// green tiles.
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
		// Only when swapMinis is set are the face and body regions of characters 0 and 10
		// exchanged before lookup, matching the animation swap in selectCharacter; a null name
		// returns null only on this path and otherwise goes to the base lookup.
		if(swapMinis) {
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
		// Registers the level types with translated labels and short codes. At each finished load
		// the 'h' level 1 is given status 1 and the 'b' level 1 status -1, before the
		// level-selection sprites are set.
		leveldata.addLevelType('b', gl("Bonus"), "B");
		leveldata.addLevelType('h', gl("Heroes"), "H");
		leveldata.addLevelType('t', gl("Timed"), "T");
		leveldata.addLevelType('m', gl("Musical"), "M");
		leveldata.saveLevelStatus('h',1,1);
        leveldata.saveLevelStatus('b',1,-1);

		// Set sprites for displaying in level selection screen
		leveldata.setLevelRegions(getRegion("diamond"), getRegion("diamond"), getRegion("level-3"),
				getRegion("level-2"), getRegion("level-1"), getRegion("level-0"), getRegion("level-opened"), getRegion("level-closed"));

		// The interface folder is cached before the main screen opens; openScreen then builds it
		// and overlays interface/main.svg.
		MaFileCache.loadFolder("interface/");
		pause = 10;
		openScreen("mainscreen");
		reviewAsk();
	}

	/** Returns true when the current level is a night level */
	public boolean isNight(){
		// Night levels are 'l' 10-18, 28-36 and 46-54; 't' 3, 4, 7, 8, 11 and 12; 'm' 2, 4 and 6.
		// Every branch assigns night again, so for example 'l' 30 gives true, 'l' 73 false and
		// episode 'b' false.
		boolean night = true;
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
		// Only red, green and blue change, and only while levelDark or levelDarkish is set; alpha
		// keeps its value. Images named "fly" are skipped, and player characters are skipped
		// unless characterDark is set.
		for(Actor actor : grLevel.getChildren()){
			boolean ommit = false;
			if(actor instanceof MaImage){
				MaImage image = (MaImage)actor;
				if(image.getName() != null && image.getName().equals("fly")) ommit = true;
				if(image instanceof NeCharacter && elements.characters.contains((NeCharacter)image, false) && !cstate.characterDark) ommit = true;
			}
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
		// Musical levels turn looping off so the track plays once; updateTime's musical speed
		// fitting returns early whenever the track is not playing.
		if(cstate.levelMusical) app.music.setLooping(false);
	}

	/** Checks if the synchronisation time is between this frame's and previous frame's play position.
	 * It means it can be just triggered. */
	public boolean synchroIs(float n){
		// Example: lastSynchro 1.98 and newSynchro 2.01 with n 2 gives true, and the next call
		// with lastSynchro 2.01 gives false, so each moment fires once. The second case fires when
		// the position has not moved and sits exactly on n.
		return (lastSynchro < n && newSynchro >= n) || (lastSynchro == newSynchro && lastSynchro == n);
	}

	/** Same check as synchroIs */
	public boolean synchroIsLog(float n){
		return (lastSynchro < n && newSynchro >= n) || (lastSynchro == newSynchro && lastSynchro == n);
	}

	/** Checks if synchronisation time is repeating every 'm' seconds */
	public boolean synchroIsRepeated(float n, float m){
		// Rounds s/m to the nearest whole number of periods and tests whether the step from s to e
		// crosses that multiple. Example n 0.1, m 2, last 2.05, new 2.12: s 1.95, e 2.02, dif 2,
		// so it fires; on the next frame s is 2.02, dif stays 2 and the result is false.
		float s = lastSynchro - n;
		float e = newSynchro - n;
		float dif = ((int)((s/m)+0.5f))*m;

		return s < dif && e >= dif;
	}

	/* ---------------------------------------------------------------------
	 synhcronize - gears, fish and chain animations to the music
	* ---------------------------------------------------------------------*/

	public void synchronizeMusical6(){
		// Gears gear0 to gear12 spin one way from 0.1 s in each 2-second cycle and the other way
		// from 1.1 s, so the direction changes once per second. The 50 is divided by
		// MaPhys.multiplier to convert to physics units; the loop assumes every gear name exists
		// in the level.
		if(app.music == null) return;
		newSynchro = app.music.getPosition();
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

		lastSynchro = newSynchro;
	}

	public void synchronizeMusical5(){
		if(app.music == null) return;
		newSynchro = app.music.getPosition();

		// Blinks
		if(synchroIsRepeated(0.555f, 1)){
			// Once per second at 0.555 the eyes blink0 to blink7 close to scaleY 0.2 and their
			// teeth grow to 1.5, reopening at 0.805; at most one blink sound plays per beat, and
			// only when one of the teeth images is on screen.
			boolean sound = false;
			for(int i=0;i<8;i++){
				MaImage m = (MaImage)elements.named.get("blink"+i);
				m.setScaleY(0.2f);
				m = (MaImage)elements.named.get("blinkteeth"+i);
				m.setScaleY(1.5f);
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
			// Gears gear0 to gear5 change spin direction at 0.055 and 1.055 of each 2-second
			// cycle.
			for(int i=0;i<6;i++){
				NeActor m = (NeActor)elements.named.get("gear"+i);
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

		// On the even seconds from 0.1 to 16 the green0 to green8 monsters get an upward push of
		// 20 times MaPhys.multiplier; monsters whose nucleus or body is gone are skipped.
		if(synchroIs(0.1f) || synchroIs(2f)	|| synchroIs(4f)
				|| synchroIs(6f) || synchroIs(8f) || synchroIs(10f) || synchroIs(12f)
				|| synchroIs(14f) || synchroIs(16f)){
			for(int i=0;i<9;i++){
				NeMonster m = (NeMonster)elements.named.get("green"+i);
				if(m.nucleus == null || m.nucleus.body == null) continue;
				m.nucleus.body.applyForceToCenter(0, MaPhys.multiplier*20f, true);
			}
		}
		// On the odd seconds 9 to 17 fish0, fish1 and fish2 rise 200 and come back down, 20 each
		// way, moving their physics bodies with them.
		if(synchroIs(9f) || synchroIs(11f)
				|| synchroIs(13f) || synchroIs(15f) || synchroIs(17f)){
			NeMonster m0 = (NeMonster)elements.named.get("fish0");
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
		// The chain pushes form an else-if chain, so at most one of chaina0 to chaina3 is pushed
		// per call, at 37, 38, 39.5 and 40 seconds.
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
		// On the main and level-select screens: with R1 and R2 both held the screen steps back one
		// unless L1 and L2 are also both held; with R1 or R2 released it steps forward one. The
		// base handler runs afterwards in every case.
		if(round.startsWith("selectlevel") || round.startsWith("mainscreen")){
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
		return super.touchDefault();
	}

	/**
	 * Queries the billing layer once for each character 1 to 15 and reads the answer right after
	 * each order. Owned characters get chr 1 saved; if any of them was 0 before, the current
	 * screen is reopened so its lock icons redraw.
	 */
	public void updateStoreData(){
		Logg.log("updateStoreData");
		boolean change = false;
		for(int i=1;i<16;i++){
			app.order("billing:has:character"+i);
			if(app.getIAnswer()==1){
				int s = (int)leveldata.loadSpecialValueLong('e',i,"chr",0L);
				if(s==0) change = true;
				leveldata.saveSpecialValueLong('e',i,"chr",1L);
				Logg.log("unlocking character "+i);
			}
		}
		if(change) openScreen(round);
	}





    /**
     * Character types 3, 7, 9, 11 and 14 use the girl hurt voice in playSound; the rest use the
     * boy voice.
     */
    public boolean isGirl(int skin) {
        return skin == 3 || skin == 7 || skin == 9 || skin == 11 || skin == 14;
    }

    private boolean isCandyland(){
        // Candyland levels are 'l' 19-36, 'm' 3 and 4 and 't' 5 to 8; the weather code gives their
        // leaves a height of 33.
        return (state.episode=='l'&&state.level>=19&&state.level<37)||(state.episode=='m'&&(state.level==3||state.level==4))||(state.episode=='t'&&(state.level==5||state.level==6||state.level==7||state.level==8));
    }

    private boolean isDesert(){
        // Desert levels are 'l' 37-54, 'm' 5 and 6 and 't' 9 to 12; the weather code gives their
        // leaves a height of 36.
        return (state.episode=='l'&&state.level>=37&&state.level<55)||(state.episode=='m'&&(state.level==5||state.level==6))||(state.episode=='t'&&(state.level==9||state.level==10||state.level==11||state.level==12));
    }

    @Override
    public void updateTime(){

        // Runs every frame. A new touch shows the on-screen controls at half alpha; after more
        // than 300 frames without a touch they are hidden again.
        if(Gdx.input.justTouched()){
            frameLastTouch = frame;
            showOnScreen();
        }
        if(frame-frameLastTouch>300){
            hideOnScreen();
        }

        // Once every 60 frames (when frame%60 is 7) outside levels, on three store systems, it
        // asks whether billing data was updated and, if so, refreshes unlocked characters through
        // updateStoreData.
        if(frame%60==7 && !round.startsWith("level")){
            if(MaApp.system== MaSystem.GooglePlay || MaApp.system== MaSystem.Amazon || MaApp.system== MaSystem.NokiaX){
                app.order("billing:store");
                if(app.getIAnswer()==1){
                    app.order ("billing:wasUpdated");
                    if(app.getIAnswer()==1){
                        updateStoreData();
                    }
                }
            }
        }

        // rainEnds counts frames after the "rain:end" command. At 200 the second music track (the
        // thunder loop) is stopped and disposed; drawBackground fades its rain tint between 200
        // and 400.
        if(cstate.rainEnds>0){
            cstate.rainEnds++;
            if(cstate.rainEnds==200&&app.music2!=null){
                app.music2.stop();
                app.music2.dispose();
                app.music2=null;
            }
        }

        // Musical levels are synchronised only while a level screen is showing: 4 to 6 use the
        // methods above, 8 and 9 their controller objects.
        if(state.episode=='m'&&round.startsWith("level")){
            if(state.level==4) synchronizeMusical4();
            else if(state.level==5) synchronizeMusical5();
            else if(state.level==6) synchronizeMusical6();
            else if(state.level==8) m8.update();
            else if(state.level==9) m9.update();
        }

        for(NeCharacter ch:elements.characters){
            // A sinking character darkens: brightness p is 1 - current/total quicksand frames, so
            // with total 120 and current 30 it is 0.75. A voice plays when current is 60, 30 and
            // 10 frames short of the total. Dark characters turn red while sinking and black
            // otherwise.
            if(cstate.characterDark==false&&ch.idata!=null&&ch.idata.inQuickSand>0&&ch.idata.quickSandFramesCurrent>0){
                float p = 1-((float)ch.idata.quickSandFramesCurrent/(float)ch.idata.quickSandFrames);
                ch.getColor().r = 1*p;
                ch.getColor().g = 1*p;
                ch.getColor().b = 1*p;
                if(ch.idata.quickSandFrames == ch.idata.quickSandFramesCurrent + 60)
                    MaApp.playSound("voice2.ogg");
                else if(ch.idata.quickSandFrames == ch.idata.quickSandFramesCurrent + 30)
                    MaApp.playSound("voice2.ogg");
                else if(ch.idata.quickSandFrames == ch.idata.quickSandFramesCurrent + 10)
                    MaApp.playSound("voice2.ogg");
            }else if(cstate.characterDark==false){
                // Light characters outside quicksand are reset to full white each frame, which
                // undoes the darkening as soon as they escape.
                ch.getColor().r = 1;
                ch.getColor().g = 1;
                ch.getColor().b = 1;
            }else if(cstate.characterDark==true&&ch.idata!=null&&ch.idata.inQuickSand>0&&ch.idata.quickSandFramesCurrent>0){
                ch.getColor().r = 1;
                ch.getColor().g = 0;
                ch.getColor().b = 0;
                if(ch.idata.quickSandFrames == ch.idata.quickSandFramesCurrent + 60)
                    MaApp.playSound("voice2.ogg");
                else if(ch.idata.quickSandFrames == ch.idata.quickSandFramesCurrent + 30)
                    MaApp.playSound("voice2.ogg");
                else if(ch.idata.quickSandFrames == ch.idata.quickSandFramesCurrent + 10)
                    MaApp.playSound("voice2.ogg");
            }else if(cstate.characterDark){
                ch.getColor().r = 0;
                ch.getColor().g = 0;
                ch.getColor().b = 0;
            }
        }

        if(frame%60==0){
            for(NeCharacter character:elements.characters){
            }
        }

        // Wind levels: type 2 draws a random direction with each component in -1..1, type 1 turns
        // through right, up, left and down, one phase per change with windphase wrapping from 3
        // back to 0. Every character is then pushed by 50 times the direction.
        if(cstate.levelWind>0){

            if(cstate.levelWind==2){
                if(frame%60*20==0){
                    cstate.windx = MaHelper.randF(0,2)-1;
                    cstate.windy = MaHelper.randF(0,2)-1;
                }
            }else if(cstate.levelWind==1){
                if(frame%60*200==0){

                    switch(cstate.windphase){
                        case 0:cstate.windx=1;cstate.windy=0;break;
                        case 1:cstate.windx=0;cstate.windy=1;break;
                        case 2:cstate.windx=-1;cstate.windy=0;break;
                        case 3:cstate.windx=0;cstate.windy=-1;break;
                    }

                    cstate.windphase++;
                    if(cstate.windphase>3) cstate.windphase=0;

                }
            }


            for(NeCharacter ch:elements.characters){
                // Applied every frame while levelWind is above zero; the false argument leaves
                // sleeping bodies asleep.
                ch.nucleus.body.applyForceToCenter(cstate.windx*50,cstate.windy*50,false);
            }

            if(cstate.rainSet==false){
                // Wind levels carry 80 leaves: indices 0 to 40 full size, 41 to 79 half size. type
                // starts random in 0..200 and leaves with type above 10 start invisible, so they
                // fade in at staggered times as type counts past their start.
                rain = new MaImage[80];
                rainValues = new float[80];
                cstate.rainSet=true;
                MaImage drop;

                for(int i=0;i<80;i++){
                    drop = new MaImage();
                    drop = addImage(drop,"leaf"+MaHelper.rand(1,4),MaHelper.rand(0, 1280),MaHelper.rand(-100f,900f),MaHelper.rand(-4,4)-20,33f,41f);
                    if(isCandyland()){
                        drop.setHeight(33);
                        drop.setOriginCenter();
                    }

                    if(isDesert()){
                        drop.setHeight(36);
                        drop.setOriginCenter();
                    }

                    drop.setRotation(MaHelper.rand(0,360));
                    drop.type = (int)drop.getX();
                    rainValues[i]=MaHelper.rand(0,600);
                    rain[i]=drop;
                    drop.type = MaHelper.rand(0,200);
                    if(drop.type>10)drop.getColor().a=0;

                    if(i>40){
                        drop.setScaleX(0.5f);
                        drop.setScaleY(0.5f);
                        grLevel.addActor(drop);
                    }else{
                        grLevel.addActor(drop);
                    }
                }
            }

            // Leaf life cycle on type: alpha rises below 10, falls after 200, and past 210 the
            // leaf respawns within 1000 of player 1's centre with type 0. After "rain:end" half of
            // the respawning leaves retire as -1000. Live leaves turn one degree and drift 5 times
            // the wind each frame.
            for(int i=0;i<rain.length;i++){
                MaImage drop = rain[i];
                if(drop.type!=-1000){
                    drop.type++;
                    if(drop.type<10) drop.getColor().a+=0.1f;
                    else if(drop.type>200) drop.getColor().a-=0.1f;
                    if(drop.type>210){
                        drop.getColor().a=0;
                        drop.type = 0;
                        drop.setX(elements.characters.get(0).getCenterX() + MaHelper.rand(0, 2000) - 1000);
                        drop.setY(elements.characters.get(0).getCenterY() + MaHelper.rand(0, 2000) - 1000);
                        if(cstate.rainEnds>0&&Math.random()>0.5){
                            drop.type=-1000;
                            drop.getColor().a=0;
                        }
                    }
                    drop.setRotation(drop.getRotation()+1);
                    drop.setX(drop.getX()+cstate.windx*5);
                    drop.setY(drop.getY()+cstate.windy*5);
                }
            }
        }

        if(cstate.levelRain||cstate.levelSand||cstate.levelLeaves){

            if(cstate.rainSet==false){
                // Rain, sand and leaf levels use 120 particles, 300 on 'l' level 81 on desktop and
                // TV systems. Indices above 60 are half size; rain and sand insert them at index 0
                // so they draw behind the level.
                int size = 120;
                if(state.level==81&&(MaApp.isSystem(MaSystem.Desktop)||MaApp.isSystem(MaSystem.TV)))size=300;

                rain = new MaImage[size];
                rainValues = new float[size];

                MaImage drop;

                if(cstate.levelRain){
                    for(int i=0;i<size;i++){
                        drop = new MaImage();
                        drop = addImage(drop,"rain1",MaHelper.rand(0, 1280),MaHelper.rand(-100f,900f),MaHelper.rand(-4,4)-20,3f,100f);
                        if(drop.type!=-1000){
                            // For rain, type stores the drop's x within the screen; the update
                            // places the drop at camera x plus type, so drops stay spread across
                            // the view as the camera moves.
                            drop.type = (int)drop.getX();
                            rainValues[i]=MaHelper.rand(0,600);
                            rain[i]=drop;

                            if(i>60){
                                drop.setScaleX(0.5f);
                                drop.setScaleY(0.5f);
                                grLevel.addActorAt(0,drop);
                            }else{
                                grLevel.addActor(drop);
                            }
                        }
                     }

                }else if(cstate.levelLeaves){
                    for(int i=0;i<size;i++){
                        drop = new MaImage();
                        drop = addImage(drop,"leaf"+MaHelper.rand(1,4),MaHelper.rand(0, 1280),MaHelper.rand(-100f,900f),MaHelper.rand(-4,4)-20,33f,41f);
                        if(drop.type!=-1000) {
                        if(isCandyland()){
                            drop.setHeight(33);
                            drop.setOriginCenter();
                        }

                        if(isDesert()){
                            drop.setHeight(36);
                            drop.setOriginCenter();
                        }

                        drop.setRotation(MaHelper.rand(0,360));
                        // Leaves keep their screen x in type as rain does; candyland and desert
                        // leaves get height 33 or 36 with a centred origin so they spin about
                        // their middle.
                        drop.type = (int)drop.getX();
                        rainValues[i]=MaHelper.rand(0,600);
                        rain[i]=drop;

                            if(i>60){
                            drop.setScaleX(0.5f);
                            drop.setScaleY(0.5f);
                            grLevel.addActor(drop);
                        }else{
                            grLevel.addActor(drop);
                        }
                         }

                    }

                }else if(cstate.levelSand){
                    for(int i=0;i<size;i++){
                        drop = new MaImage();
                        drop = addImage(drop,"sand1",MaHelper.rand(0, 1280),MaHelper.rand(-100f,900f),MaHelper.rand(-4,4)+0,100f,3f);
                        if(drop.type!=-1000) {
                            // Sand streaks keep their screen y in type instead, since they travel
                            // sideways.
                            drop.type = (int) drop.getY();
                            rainValues[i] = MaHelper.rand(0, 600);
                            rain[i] = drop;
                            if (i > 60){
                                drop.setScaleX(0.5f);
                                drop.setScaleY(0.5f);
                                grLevel.addActorAt(0, drop);
                            } else {
                                grLevel.addActor(drop);
                            }
                        }
                    }
                }

                cstate.rainSet=true;

            }else if(cstate.levelSand){
                // Sand moves left 20 per frame, or 10 for the far half-size streaks, at camera y
                // plus type. More than 200 left of the camera it respawns 1300 to 2300 right of
                // the camera with a new y offset of 0 to 800; after "rain:end" half retire
                // instead.
                for(int i=0;i<rain.length;i++){
                    MaImage drop = rain[i];
                    if(drop.type!=-1000) {
                        if(i>60) drop.setX(drop.getX() - 10); else drop.setX(drop.getX() - 20);
                        drop.setY(elements.smartcamera.area.y + drop.type - 3);

                        if (drop.getX() < -200 + elements.smartcamera.area.x) {
                            rainValues[i] = 0;
                            drop.type = MaHelper.rand(0, 800);
                            drop.setX(elements.smartcamera.area.x+1400 + MaHelper.rand(-100f, 900f));
                            if(cstate.rainEnds>0&&Math.random()>0.5){
                                drop.type=-1000;
                                drop.getColor().a=0;
                            }
                        } else {
                            rainValues[i] += 1;
                        }
                    }
                }
            }else if(cstate.levelRain){
                for(int i=0;i<rain.length;i++){
                    MaImage drop = rain[i];
                    if(drop.type!=-1000) {
                        // Rain falls 20 per frame, 15 for far drops. Below y -200 a drop respawns
                        // 1100 to 2100 up with a new screen x from 0 to 1280; after "rain:end"
                        // half retire instead.
                        if(i>60) drop.setY(drop.getY() - 15); else drop.setY(drop.getY() - 20);
                        drop.setX(elements.smartcamera.area.x + drop.type - 5);

                        if (drop.getY() < -200) {
                            rainValues[i] = 0;
                            drop.type = MaHelper.rand(0, 1280);
                            drop.setY(MaHelper.rand(-100f, 900f) + 1200);
                            if(cstate.rainEnds>0&&Math.random()>0.5){
                                drop.type=-1000;
                                drop.getColor().a=0;
                            }
                        } else {
                            rainValues[i] += 1;
                        }
                    }
                }
            }else{
                for(int i=0;i<rain.length;i++){
                    MaImage drop = rain[i];
                    if(drop.type!=-1000) {
                        // Leaves fall 3 per frame (far ones 5) and turn; a respawned leaf gets a
                        // new screen offset, a new height above the view and a random angle.
                        if(i>60) drop.setY(drop.getY() - 5); else drop.setY(drop.getY() - 3);
                        drop.setRotation(drop.getRotation()+1);
                        drop.setX(elements.smartcamera.area.x +drop.type-5);

                        if (drop.getY() < -200) {
                            rainValues[i] = 0;
                            drop.type = MaHelper.rand(0, 1280);
                            drop.setY(MaHelper.rand(-100f, 900f) + 1200);
                            drop.setX(elements.smartcamera.area.x + 1400 + MaHelper.rand(-100f, 900f));
                            drop.setRotation(MaHelper.rand(0, 360));
                            if(cstate.rainEnds>0&&Math.random()>0.5){
                                drop.type=-1000;
                                drop.getColor().a=0;
                            }
                        } else {
                            rainValues[i] += 1;
                        }
                    }
                }
            }

        }

        /// jeśli musyk
        /// za każdym razem pauzuj albo speeduj postaci
        /// tak aby się wpasować w muzyczny interval


        if(cstate.levelMusical){
            // On musical levels nothing is adjusted while the track is not playing, and the return
            // also skips the timed-level HUD further down.
            if(app!=null&&app.music!=null&&!app.music.isPlaying()) return;
            Vector2 pos = null;
            boolean u=false;
            // elements.synchro holds checkpoints (x position, music time) that afterLoading sorts
            // by x. Leading checkpoints that every character has passed are dropped, and the loop
            // stops at the first one some character has not reached yet. pos stays null only when
            // the list is empty on entry.
            while(elements.synchro.size>0 || u){
                pos = elements.synchro.get(0);

                for(NeCharacter character:elements.characters){
                    if(character.getX() < pos.x){
                        u=true;
                        break;
                    }
                }
                if(u){
                    break;
                }
                elements.synchro.removeIndex(0);
            }

            int i=0;


            if(pos!=null){
                for(NeCharacter character:elements.characters){
                    i++;
                    float speedx = character.nucleus.body.getLinearVelocity().x * MaPhys.multiplier;

                    lastX = character.getX();

                    float musicPos = app.getMusicPosition();
                    float target = pos.y - musicPos;
                    float distance = pos.x - character.getX();

                    if(m8!=null) m8.target = pos.x;
                    if(m9!=null) m9.target = pos.x;

                    // Speed fitting: target is the music time left until the checkpoint, distance
                    // its x minus the character's, and the multiplier is the needed speed over the
                    // current one, clamped to 0.5..2. Example: 600 to go in 2 s needs 300; at a
                    // current 200 the multiplier is 1.5.
                    if(target>0){

                        float targetSpeed = distance/target;

                        if(speedx > targetSpeed)character.speedMultiplier = 0.5f; else character.speedMultiplier = 1.5f;

                        character.speedMultiplier = targetSpeed/speedx;

                        if(character.speedMultiplier<0.5f) character.speedMultiplier=0.5f; else if(character.speedMultiplier>=2) character.speedMultiplier=2;

                    }else if(target < 0){
                        // Once the checkpoint time has passed, the horizontal velocity is set to
                        // target (a negative value) and the multiplier to 2; exactly on time gives
                        // a multiplier of 1.
                        character.nucleus.body.setLinearVelocity(target,character.nucleus.body.getLinearVelocity().y);
                        character.speedMultiplier = 2f;
                    }else character.speedMultiplier = 1f;
                }
            }else{
                // Without a checkpoint every character moves at normal speed again.
                for(NeCharacter character:elements.characters){
                    character.speedMultiplier=1;
                }
            }

        }


        // Timed levels refresh the HUD every 10 frames. Each star mark dims to 0.3 once playTime
        // minus 99 exceeds its limit, with _timestar1 paired to time3, the three-star limit; with
        // time3 26000 it dims at 26100 ms. The timer text shows the running time.
        if(state.episode=='t'){
            if(frame%10==0){
                int currentTime = playTime();
                if(specialElements.containsKey("_timestar1")){
                    //time
                    if(currentTime-99>time3){
                        specialElements.get("_timestar1").getColor().a=0.3f;
                        specialElements.get("_time1").getColor().a=0.3f;
                    }else{
                        specialElements.get("_timestar1").getColor().a=1;
                        specialElements.get("_time1").getColor().a=1;
                    }
                    if(currentTime-99>time2){
                        specialElements.get("_timestar2").getColor().a=0.3f;
                        specialElements.get("_time2").getColor().a=0.3f;
                    }else{
                        specialElements.get("_timestar2").getColor().a=1;
                        specialElements.get("_time2").getColor().a=1;
                    }
                    if(currentTime-99>time1){
                        specialElements.get("_timestar3").getColor().a=0.3f;
                        specialElements.get("_time3").getColor().a=0.3f;
                    }else{
                        specialElements.get("_timestar3").getColor().a=1;
                        specialElements.get("_time3").getColor().a=1;
                    }
                    time.setText(formatTime(currentTime,false));
                }
            }
        }


    }

    /**
     * Help for players who keep failing: a booster image and one random item are placed 120 right
     * of and 400 above player 1, or at the "booster" wall's position when the level has one; the
     * gift achievement is ordered first.
     */
    public void addBooster(){
        app.order("achievement:giftreceiver");

        HashMap<String, String> attr = new HashMap<String, String>();
        attr.put("name", "booster");
        attr.put("type", "-100");
        float x = (float) elements.characters.get(0).getX() + 120;
        float y = (float) elements.characters.get(0).getY() + 400;
        if (elements.named.containsKey("booster")) {
            NeWall wall = (NeWall) elements.named.get("booster");
            x = wall.x;
            y = wall.y;
        }

        ((NeLevelLoader) levelloader).newImage(x, y, 72.600006f, 76.8f, 0, attr);

        HashMap<String, String> attr1 = new HashMap<String, String>();
        float rand = (float) Math.random();
        float wi = 30;
        float he = 51;
        attr1.put("type", "-100");
        // Item roll: below 0.2 potion1, below 0.4 potion3, below 0.6 potion2, otherwise a heart of
        // 45 by 35.5. If the level already holds an actor with the chosen potion's name, a roll
        // below 0.5 turns it into potion2 and the rest into a heart, so a repeated potion at 0.3
        // becomes potion2 and one at 0.55 a heart.
        if (rand < 0.2f) {
            attr1.put("name", "potion1");
        } else if (rand < 0.4) {
            attr1.put("name", "potion3");
        } else if (rand < 0.6) {
            attr1.put("name", "potion2");
        } else {
            attr1.put("name", "heart");
            wi = 45;
            he = 35.5f;
        }

        if(attr1.get("name").startsWith("potion")){
            for (Actor a : grLevel.getChildren()) {
                if (a.getName()!=null&&a.getName().equals(attr1.get("name"))) {
                    if(rand<0.5)
                        attr1.put("name", "potion2");
                    else
                        attr1.put("name", "heart");
                }
            }
        }

        ((NeLevelLoader) levelloader).newImage(x, y, wi, he, 0, attr1);
    }

    /**
     * Brings the on-screen controls back to half opacity. The stick is tested first and the
     * buttons only when _Left is not already at 0.5, so the work is done once after each hide.
     */
    public void showOnScreen(){
        if(prefOnScreen){
            MaInImage m = (MaInImage)specialElements.get("_Stick1");
            if(m!=null&&m.getColor().a!=0.5f){
                m.getColor().a=0.5f;
                m = (MaInImage)specialElements.get("_Left");
                if(m!=null&&m.getColor().a!=0.5f){
                    m.getColor().a=0.5f;
                    m = (MaInImage)specialElements.get("_Right");
                    m.getColor().a=0.5f;
                    m = (MaInImage)specialElements.get("_A");
                    m.getColor().a=0.5f;
                    m = (MaInImage)specialElements.get("_B");
                    m.getColor().a=0.5f;
                }
            }
        }
    }





	
	/**
	 * Hides the five on-screen controls by alpha only; they keep their touchable state. Nothing
	 * happens on screens without the stick.
	 */
	public void hideOnScreen(){
		if (prefOnScreen) {
			MaInImage m;
			m = (MaInImage) specialElements.get("_Stick1");
			if (m != null) {
				m.getColor().a = 0;
				m = (MaInImage) specialElements.get("_Left");
				m.getColor().a = 0;
				m = (MaInImage) specialElements.get("_Right");
				m.getColor().a = 0;
				m = (MaInImage) specialElements.get("_A");
				m.getColor().a = 0;
				m = (MaInImage) specialElements.get("_B");
				m.getColor().a = 0;
			}
		}
	}
	@Override
	public  void doStartFlying(){
		// On touch systems with on-screen controls, the stick becomes a persistent continuous
		// button for steering; left, right and A are disabled and hidden on every system.
		app.order("achievement:flyingmaster");
		MaInImage m;
		if (MaApp.isSystem(MaSystem.TouchBased) && (prefOnScreen)){
			m=(MaInImage)specialElements.get("_Stick1");
			m.setTouchable(Touchable.enabled);
			m.continuousButton=true;
			m.continuousButtonPersistent=true;
			m.setVisible(true);
		}


		m=(MaInImage)specialElements.get("_Left");
		m.setTouchable(Touchable.disabled);
		m.setVisible(false);
		m=(MaInImage)specialElements.get("_Right");
		m.setTouchable(Touchable.disabled);
		m.setVisible(false);
		m=(MaInImage)specialElements.get("_A");
		m.setTouchable(Touchable.disabled);
		m.setVisible(false);

	}
	
	/**
	 * tilesOnly colours images whose names begin with yellow, blue, tile, dark or green; otherwise
	 * every image that is not a character. Actors that are not images are left alone, and alpha is
	 * set as well.
	 */
	public void colorizeLevel(boolean tilesOnly,float r,float g,float b,float alpha){
		boolean doit;
		for (@SuppressWarnings("rawtypes")
		Iterator iterator = grLevel.getChildren().iterator(); iterator.hasNext();) {
		    Actor ac=(Actor) iterator.next();
			doit=false;
		    if (ac instanceof MaImage){	    	
		    	MaImage a=(MaImage)ac;
		    	if (tilesOnly) {
		    		if (a.getName()!=null && 
		    				(a.getName().startsWith("yellow") || a.getName().startsWith("blue") ||
		    				a.getName().startsWith("tile") || a.getName().startsWith("dark")
		    				|| a.getName().startsWith("green")))
		    			doit=true;
		    	}
		    	else {
		    		if (!(a instanceof NeCharacter))
		    			doit=true;
		    	}
		    	if (doit){
		    		a.getColor().r=r;
		    		a.getColor().g=g;
		    		a.getColor().b=b;		    	
		    		a.getColor().a=alpha;		    		
		    	}
		    }
		}
	}
	
	public boolean isBossLevel(){				
		// Boss levels are 'l' 79 and any 'l' level divisible by 9, such as 9, 27 or 81.
		if (state.episode == 'l' && state.level==79) return true;
		if (state.episode == 'l' && state.level % 9 == 0) return true;
		return false;
	}
	
	@SuppressWarnings("null")
	@Override
	public void actionAfterLevelLoaded() {
		
		boolean flag=false;
		// With a ray handler (created by the "level:dark" command) each character gets a black
		// x-ray point light of radius 360, converted by MaPhys.multiplier and attached to its
		// body's centre.
		if (rayHandler!=null && round.equals("level")){		
			for (NeCharacter a:elements.characters){
				if (flag){
					PointLight light1 = new PointLight(rayHandler, 15, new Color(0f,0,0f, 1f), 360f/MaPhys.multiplier, (1f*a.getX()+a.getWidth()/2)/MaPhys.multiplier, 1f*(a.getY()+a.getHeight())/MaPhys.multiplier);
					light1.attachToBody(a.nucleus.body, a.getWidth()/2/MaPhys.multiplier, a.getHeight()/2/MaPhys.multiplier);
					light1.setXray(true);
				}
				else{
					PointLight light2 = new PointLight(rayHandler, 15, new Color(0f,0,0f, 1f), 360f/MaPhys.multiplier, (1f*a.getX()+a.getWidth()/2)/MaPhys.multiplier, 1f*(a.getY()+a.getHeight())/MaPhys.multiplier);
					light2.attachToBody(a.nucleus.body, a.getWidth()/2/MaPhys.multiplier, a.getHeight()/2/MaPhys.multiplier);
					light2.setXray(true);
				}
				flag=!flag;
			}
		}
		
		// Moves the on-screen controls by the screen margins: the left and right pads by +px, the
		// A and B buttons by -px, all four up by py, and the pause button down by py.
		if (specialElements.containsKey("_Left")){
			MaImage i;
			i=(MaImage)specialElements.get("_Left");
			i.setX(i.getX()+MaApp.px);
			i.setY(i.getY()+MaApp.py);
			
			i=(MaImage)specialElements.get("_Right");
			i.setX(i.getX()+MaApp.px);
			i.setY(i.getY()+MaApp.py);

			i=(MaImage)specialElements.get("_A");
			i.setX(i.getX()-MaApp.px);
			i.setY(i.getY()+MaApp.py);

			i=(MaImage)specialElements.get("_B");
			i.setX(i.getX()-MaApp.px);
			i.setY(i.getY()+MaApp.py);
			
			i=(MaImage)specialElements.get("_pause");
			i.setY(i.getY()-MaApp.py);
		}
		
		// Non-boss levels remove the health bar; boss levels keep it in bossbar for the boss code.
		if (!isBossLevel()){
			MaImage b=(MaImage)specialElements.get("_bosshealth");
			b.remove();
		}
		else {
			bossbar=(MaImage)specialElements.get("_bosshealth");
		}
		app.order("ads:interstitial:load");		     
	
		MaImage im;
		MaText mt;
		
	    // The stick stays hidden and untouchable until doStartFlying enables it; the hint bar and
	    // its text start invisible for showInfo to reveal.
	    im=(MaImage)specialElements.get("_Stick1");
		im.setTouchable(Touchable.disabled);
		im.setVisible(false);
		
		im=(MaImage)specialElements.get("_controllerback");
		mt=(MaText)specialElements.get("_controllertext");
		im.setVisible(false);
		mt.setVisible(false);
		im.getColor().a=0;
		mt.getColor().a=0;
		Actor h;
		
		// Wizard help cards 0 to 9 start hidden. Spanish cards are 10% wider (20% on level 12);
		// German ones 20% wider, except 50% on level 3, 30% on 14, 40% on 12 and unchanged on 13.
		for (int j=0;j<10;j++){
			if (elements.named.containsKey("_goodwizardinfo"+j)){
				((Actor)elements.named.get("_goodwizardinfo"+j)).setVisible(false);
				h=(Actor)elements.named.get("_goodwizardcard"+j);
				h.setVisible(false);
				if (MaAppEssential.locale.equals("es")){
					if (state.level==12)
						h.setWidth(h.getWidth()*1.20f);	
					else 
						h.setWidth(h.getWidth()*1.10f);	
				}
				else if (MaAppEssential.locale.equals("de")){
					if (state.level==3)
						h.setWidth(h.getWidth()*1.50f);	
					else if (state.level==13){}
					else if (state.level==14)
						h.setWidth(h.getWidth()*1.30f);
					else if (state.level==12)
						h.setWidth(h.getWidth()*1.40f);
					else
						h.setWidth(h.getWidth()*1.20f);	
				}
				
				for (int i=0;i<5;i++){
					if (elements.named.containsKey("_goodtext"+i+j)){
						mt=(MaText)elements.named.get("_goodtext"+i+j);
						
						// Help texts carry _1_ and _2_ placeholders, replaced by translated lines
						// chosen by player count and by whether touch controls are on.
						String s=mt.label.getText().toString();
						if (multiplayer>1){
							s=s.replace("_1_",gl("Oh, look, a flying carpet."));
							s=s.replace("_2_",gl("And there is enough for everyone!"));
						}
						else {
							if (prefOnScreen){
								s=s.replace("_1_",gl("Oh, look, a flying carpet."));
								s=s.replace("_2_",gl("Use the touch cirle to steer."));
							}
							else {
								s=s.replace("_1_",gl("Oh, look, a flying carpet."));
								s=s.replace("_2_",gl("Use arrows/stick to steer."));
							}
						}
						
						mt.setText(s);
						mt.setVisible(false);
					}
				}			
			}
		}
	
		// Timed level 4 loops an underwater track on the second music channel and sets its water
		// image to alpha 0.1, re-adding it so it draws on top of the level.
		if (state.episode=='t' && state.level==4){
			app.loadSoundMusic("music/underwater.ogg");
			if (app.music2!=null) app.music2.setLooping(true);
			MaImage a=(MaImage)elements.named.get("water");
			a.clearActions();
			a.getColor().a=0.1f;
			grLevel.removeActor(a);
			grLevel.addActor(a);
		}
		// Rain levels loop thunder on the second music channel unless "level:rainnomusic" set
		// noMusic2.
		if (cstate.levelRain && !cstate.noMusic2){
			app.loadSoundMusic("music/thunder.ogg");
		if (app.music2!=null) app.music2.setLooping(true);
		}
		
		for (NeCharacter character:elements.characters) character.score=0;
		// After more than three saved failures on this level, or more than one on easy, the level
		// starts with a booster from addBooster.
		float l=leveldata.loadSpecialValue(state.episode,state.level,"failed",0);
		if ((l>3) || (l>1 && cstate.difficulty<0)){
			addBooster();
		}
				
		if (state.episode == 'l') {
			// Music per 'l' level. The checks run in order, so the listed boss and night levels
			// win over the world ranges below them; 63 uses the tower track while 55 to 62 use the
			// ghost tower track, and 64 to 71 underground.
			if (state.level <9)
				app.loadAndPlayMusic("music/mini-forest.ogg");
			else if (state.level==9 || state.level==18 || state.level==27 || 
					state.level==36 || state.level==45 || state.level==54)
				app.loadAndPlayMusic("music/mini-boss.ogg");
			else if (state.level==10 || state.level==14 || state.level==17 || 
					state.level==29 || state.level==31 || state.level==34)
				app.loadAndPlayMusic("music/mini-night.ogg");
			else if (state.level==46)
				app.loadAndPlayMusic("music/mini-night2.ogg");
			else if (state.level < 18)
				app.loadAndPlayMusic("music/mini-forest.ogg");
			else if (state.level < 27)
				app.loadAndPlayMusic("music/mini-candyland.ogg");
			else if (state.level < 36)
				app.loadAndPlayMusic("music/mini-candyland.ogg");
			else if (state.level < 45)
				app.loadAndPlayMusic("music/mini-desert.ogg");
			else if (state.level < 54)
				app.loadAndPlayMusic("music/mini-desert.ogg");
			else if (state.level==63)
				app.loadAndPlayMusic("music/mini-tower.ogg");
			else if (state.level<64)
				app.loadAndPlayMusic("music/mini-ghosttower.ogg");
			else if (state.level<=71)
				app.loadAndPlayMusic("music/mini-underground.ogg");
			else if (state.level==73)
				app.loadAndPlayMusic("music/mini-underground.ogg");
			else if (state.level==74)
				app.loadAndPlayMusic("music/mini-tower.ogg");
			else if (state.level==75)
				app.loadAndPlayMusic("music/mini-desert.ogg");
			else if (state.level==76)
				app.loadAndPlayMusic("music/mini-tower.ogg");
			else if (state.level==78)
				app.loadAndPlayMusic("music/mini-desert.ogg");
			else if (state.level==79)
				app.loadAndPlayMusic("music/mini-tower.ogg");
			else if (state.level == 81)
				app.loadAndPlayMusic("music/mirstation-reloaded.ogg");
			else if (state.level<=81)			
				app.loadAndPlayMusic("music/mini-ghosttower.ogg");
		} else if (state.episode == 't') {
			// Timed levels choose music mostly in pairs; 16 and 17 share the ghost tower track.
			if (state.level == 1 || state.level == 2)
				app.loadAndPlayMusic("music/mini-forest.ogg");
			else if (state.level == 3 || state.level == 4)
				app.loadAndPlayMusic("music/mini-night.ogg");
			else if (state.level == 5 || state.level == 6)
				app.loadAndPlayMusic("music/mini-candyland.ogg");
			else if (state.level == 7 || state.level == 8)
				app.loadAndPlayMusic("music/mini-night.ogg");
			else if (state.level == 9 || state.level == 10)
				app.loadAndPlayMusic("music/mini-desert.ogg");
			else if (state.level == 11 || state.level == 12)
				app.loadAndPlayMusic("music/mini-nightspeed.ogg");				
			else if (state.level == 13 || state.level == 14)
				app.loadAndPlayMusic("music/mini-tower.ogg");
			else if (state.level == 15)
				app.loadAndPlayMusic("music/mini-underground.ogg");
			else if (state.level == 16)
				app.loadAndPlayMusic("music/mini-ghosttower.ogg");
			else if (state.level == 17)
				app.loadAndPlayMusic("music/mini-ghosttower.ogg");
			else if (state.level == 18)
				app.loadAndPlayMusic("music/mini-tower.ogg");
		}
	
		Actor mm=specialElements.get("_score");
		Actor aa;
		// The score text is whitened on every level; in dark levels the per-player scores and the
		// fps text are whitened too.
		setTextWhite(mm);
				
		if (isDark()){
			setTextWhite(mm);
			setTextWhite(specialElements.get("_score1"));
			setTextWhite(specialElements.get("_score2"));
			setTextWhite(specialElements.get("_score3"));
			setTextWhite(specialElements.get("_score4"));
			setTextWhite(specialElements.get("_fps"));
		}
		
		// Outside timed levels the clock, timer and star marks are removed; in timed levels the
		// three limit labels are filled from time3, time2 and time1.
		if (state.episode!='t'){
			specialElements.get("_timerclock").remove();
			specialElements.get("_timer").remove();
			specialElements.get("_timestar1").remove();
			specialElements.get("_time1").remove();
			specialElements.get("_timestar2").remove();
			specialElements.get("_time2").remove();
			specialElements.get("_timestar3").remove();
			specialElements.get("_time3").remove();
		}
		else {
		
			if (isDark()){
				setTextWhite(specialElements.get("_timer"));
				setTextWhite(specialElements.get("_time1"));
				setTextWhite(specialElements.get("_time2"));
				setTextWhite(specialElements.get("_time3"));				
			}
			
			time=(MaText)specialElements.get("_timer");
			// time3 earns three stars, time2 and time1 allow 5 and 10 seconds more.
			time3=getTimePerStar();
			time2=time3+5000;
			time1=time3+10000;
			MaText mt1=(MaText)specialElements.get("_time1");
			mt1.setText(formatTime(time3, true));
			mt1=(MaText)specialElements.get("_time2");
			mt1.setText(formatTime(time2, true));
			mt1=(MaText)specialElements.get("_time3");
			mt1.setText(formatTime(time1, true));
			
		}
		

		
		int i;
		for (@SuppressWarnings("rawtypes")
		Iterator iterator = grLevel.getChildren().iterator(); iterator.hasNext();) {
		    aa=(Actor) iterator.next();
		    if (aa instanceof MaImage){
		    	MaImage a=(MaImage) aa;
		    	// Central shade tiles that are still unrotated get a random multiple of 90
		    	// degrees.
		    	if (a.getName()!=null && a.getName().equals("tile4shadecentral") && a.getRotation()==0){
		    		i=MaHelper.rand(0,3);
		    		switch(i){
		    		case 0:a.setRotation(0);break;
		    		case 1:a.setRotation(90);break;
		    		case 2:a.setRotation(180);break;
		    		case 3:a.setRotation(270);break;		    		
		    		}
		    	}
		    	if (a.getName()!=null && (
		    			a.getName().startsWith("tile") ||
		    			a.getName().startsWith("dark") ||
		    			a.getName().startsWith("darl") ||
		    			a.getName().startsWith("blue") ||
		    			a.getName().startsWith("yellow") ||
		    			a.getName().startsWith("green"))
		    			){
		    		// enlarge tiles by a pixel on each side to hide seams
		    		float ax=a.getX();
		    		float ay=a.getY();
		    		// The one-pixel shift is (-1,-1) rotated with the tile, so the growth lands on
		    		// the tile's own sides: at 90 degrees the shift becomes (1,-1). Pooled vectors
		    		// are freed after use.
		    		Vector2 v2=poolOfVectors.obtain();
		    		v2.x=-1;v2.y=-1;
		    		v2.rotate(a.getRotation());
		    		a.setX(ax+v2.x);
		    		a.setY(ay+v2.y);
		    		if (a.getRealWidth()<0)
		    			a.setWidth(-a.getWidth()-2);
		    		else a.setWidth(a.getWidth()+2);
		    		if (a.getRealHeight()<0)
		    		    a.setHeight(-a.getHeight()-2);
		    		else a.setHeight(a.getHeight()+2);
		    		poolOfVectors.free(v2);	  		    		
		    	}
		    }
		}
		
		// Night levels darken everything except flies and, unless characterDark is set,
		// characters: grey 0.2 on darkish levels, black otherwise.
		if (isNight()){
			if (cstate.levelDarkish) setAllToColor(0.2f,0.2f,0.2f);
			else setAllToColor(0f, 0f, 0f);
		}
		
		if (state.episode=='t' && state.level==8) colorizeLevel(true,1f,0.8f,1f,1f);
		
		// The base class runs last, after the forest foreground name and the HUD faces are reset.
		front0="forestfront";
		setFace();
		super.actionAfterLevelLoaded();
	}
	
	private boolean isDark() {
		// Dark levels (night, tower or underground) get white HUD text in actionAfterLevelLoaded.
		return isNight() || isTower() || isUnderground();
	}
	private boolean isTower() {
		boolean b=false;
		if (state.episode=='l'){
			// Tower levels are 'l' 55-63 and 73-81, 'm' 7 and 't' 13-18; 'l' 73 is also
			// underground, so both tests hold there.
			if (state.level>=55 && state.level<=63 || state.level>=73 && state.level<=81)
				b=true;
		}
		else if (state.episode=='m'){
			if (state.level==7) b=true;
		}
		else if (state.episode=='t'){
			if (state.level>=13 && state.level<=18) b=true;
		}		
		return b;
	}

	private boolean isUnderground() {		
		boolean b=false;		
		if (state.episode=='l'){
			// Underground levels are 'l' 64-73, 'm' 8 and 't' 15 and 16, which also lie inside the
			// 't' tower range.
			if (state.level>=64 && state.level<=73) b=true;
		}
		else if (state.episode=='m'){
			if (state.level==8) b=true;
		}
		else if (state.episode=='t'){
			if (state.level>=15 && state.level<=16) b=true;
		}
		return b;
	}

	private void setTextWhite(Actor actor) {
		// MaText labels carry their own colour, so the label is whitened keeping its alpha, and
		// the actor's colour too.
		if (actor!=null){
			if (actor instanceof MaText){
				((MaText)actor).label.setColor(1,1,1,((MaText)actor).label.getColor().a);
			}
			actor.getColor().r=1;
			actor.getColor().g=1;
			actor.getColor().b=1;				
		}
	}
	
    // ============ EMBLEMS AND CHARACTERS ============
	
	public int emblemAppear (int i, String name, int emblem,  boolean inc){
		
		// Returns the running delay so emblems appear one after another. Unearned: a missing
		// emblem sends the player back to the main screen and resets the delay, an existing one
		// dims to 0.2. Earned: the first time (saved value not 1) it fades in 30 later with the
		// appear animation, afterwards with the simpler one; 1 is saved either way.
		if (!inc){
			if (!specialElements.containsKey("_"+name)){
				openScreen("mainscreen");
				emblem=0;
			}
			
			else specialElements.get("_"+name).getColor().a=0.2f;
		}
		else {		
			int j=(int)leveldata.loadSpecialValue('e', i, name,-1);		
			specialElements.get("_"+name).clearActions();
			if (j!=1) {
				specialElements.get("_"+name).getColor().a=0;
				NeCommonAnimations.appear(specialElements.get("_"+name),1,emblem+=30);
				leveldata.saveSpecialValue('e',i,name,1);
			}
			else {
				NeCommonAnimations.simpleappear(specialElements.get("_"+name),1,emblem+=30);
				leveldata.saveSpecialValue('e',i,name,1);
			}
		}
		return emblem;
	}
		
	public void starShow(int i, boolean b) {
		
		// Star marks _s1 to _s14 show at half alpha when earned and are hidden otherwise.
		MaImage ii=(MaImage)specialElements.get("_s"+i);
		if (b){
			ii.setVisible(true);
			ii.getColor().a=0.5f;
		}
		else ii.setVisible(false);
	}
	
		public boolean isCharacterUnlocked(int i){
			// Characters 0 and 1 are free; the others need chr 1 saved under episode 'e'.
			if (i<2) return true;
			return leveldata.loadSpecialValueLong('e', i, "chr", 0)==1;
		}
	
	@SuppressWarnings("null")
	public int setCharacter(int i, int stars, int emblem, String name, float money){	
		// Builds one tile on the character screen and returns the delay for the next. A locked
		// character unlocks when its star cost is below the saved total or it is flagged chul;
		// then the lock fades and chr 1 is saved. Example: cost 50 with 60 stars unlocks, with
		// exactly 50 it does not.
		if (specialElements.containsKey("_character"+i)) {
			boolean hadAlready=false;
			MaImage mi=(MaImage)specialElements.get("_character"+i);
			MaImage mlock=(MaImage)specialElements.get("_lock"+i);
			MaImage mback=(MaImage)specialElements.get("_back"+i);
			MaImage mstar=(MaImage)specialElements.get("_starimage"+i);
			int j=(int)leveldata.loadSpecialValueLong('e', i, "chr", 0);
			long stars2=loadStars();
			if (i==0 || i==1) j=1;
			if ((j==0) && ((stars<stars2) || ((leveldata.loadSpecialValueLong('e',
					i, "chul",0)==1)))){
				j=1;
				hadAlready=true;
			}
			if (j==1){
				if (hadAlready) {
					emblem+=30;
					NeCommonAnimations.disappear(mlock, 1, emblem);
					leveldata.saveSpecialValueLong('e', i, "chr", 1);					
				}
				else {
					mlock.setVisible(false);
				}
				if (mstar!=null) mstar.setVisible(false);	
				
				// alignment 1: centre
				addText(curIntGroup,new MaText(name,font),mback.getX(),mback.getY(),mback.getWidth(),mback.getHeight(),0.5f,0.5f,1,false);
			}
			else{				
				
				// alignment 8: left
				if (MaAppEssential.system==MaSystem.iOS || MaAppEssential.subsystem==MaSystem.Desktop)
					addText(curIntGroup,new MaText(""+stars,font),mback.getX()+35,mback.getY()+12,mback.getWidth()-35,mback.getHeight(),0.3f,0.3f,8,false);
				else
					addText(curIntGroup,new MaText(stars+" or $"+money,font),mback.getX()+35,mback.getY()+12,mback.getWidth()-35,mback.getHeight(),0.3f,0.3f,8,false);
			}									
		}
		return emblem;
	}







	public void saveStars()
	{
		// Sums the stars saved per episode screen 0 to 11 (written as starsss by the level-select
		// screens) into allstars for the current slot.
		int stars = 0;
		for (int i=0;i<12;i++)
			stars += leveldata.loadSpecialValueLong('e',i,"starsss",0);
		leveldata.saveSpecialValueLong('e',-1,"allstars", stars);
	}

	public long loadStars()
	{
		return leveldata.loadSpecialValueLong('e',-1,"allstars", 0);
	}

	public void centerZone ( String name, float distance )
	{
		// Shifts interface actors lying strictly inside the named zone by distance screen widths;
		// 0.5 moves them half a screen to the right.
		if ( specialZones.containsKey(name) )
		{
			MsiBorder mz = specialZones.get(name);
			for ( Actor a : curIntGroup.getChildren() )
			{
				if ( mz.hasInsideStrict( a )  )
				{
					a.setX( a.getX() + MaApp.width*distance );
				}
			}
		}
	}


	public String randomTip() {
		// Multiplayer tips come first; single players with more than two controller mappings get a
		// controller tip half the time; otherwise the tip depends on the episode. Any case without
		// a tip ends with an empty string.
		if (multiplayer > 1) {
			int rand = MaHelper.rand(0, 5);

			switch (rand) {
				case 0: return app.gl("Hit character bubbles to revive them");
				case 1: return app.gl("Compete to get the highest score");
				case 2: return app.gl("The first one in the exit gets extra points");
				case 3: return app.gl("Collecting diamonds and stamps gets you extra points");
				case 4: return app.gl("You can jump off other characters heads");
				case 5: return app.gl("You can use a USB keyboard as an additional controller");
			}
		} else {

			if ( controller.mappings.size > 2 && Math.random() > 0.5 ) {
				int rand = MaHelper.rand(0, 4);

				switch (rand) {
					case 0:
						return app.gl("With a few gamepads you can play with friends");
					case 1:
						return app.gl("For multiplayer settings go into options");
					case 2:
						return app.gl("You can play using gamepads, remotes or keyboard");
					case 3:
						return app.gl("You can turn onscreen joystick on and off in options");
					case 4:
						return app.gl("You can use a USB keyboard as an additional controller");
				}
			} else {
				if (state.episode=='l') {
					int rand = MaHelper.rand(0, 11);
					if (rand >= 7) rand++; // no tip uses 7
					// On iOS the two gamepad tips above 10 fall back to tip 2 about hidden
					// diamonds.
					if ( rand>10 && MaAppEssential.system == MaSystem.iOS )
						rand = 2;
					switch (rand) {
						case 0:
							return app.gl("Collect coins to earn stars");
						case 1:
							return app.gl("Potions give you extra magic powers");
						case 2:
							return app.gl("Some levels have hidden diamonds");
						case 3:
							return app.gl("Completing a challenge gets you additional star");
						case 4:
							return app.gl("Diamonds and stamps give you an additional star");
						case 5:
							return app.gl("Levels have hidden stamps - add them all to your collection");
						case 6:
							return app.gl("Hidden passages often contain treasure");

						case 8:
							return app.gl("Jumping on most monsters kills them");
						case 9:
							return app.gl("Some monsters are tougher - hit them multiple times");
						case 10:
							return app.gl("Collect stars to unlock new characters");

						case 11:
							return app.gl("If you have gamepads you can play with friends");
						case 12:
							return app.gl("For gamepad settings go into options");
					}
				} else if (state.episode=='m') {
					return app.gl("Listen to the rhythm, try to keep up with the music!");
				} else if (state.episode=='t') {
					int rand = MaHelper.rand(0, 1);
					switch ( rand ) {
						case 0: return app.gl("Beat the time to earn stars!");
						case 1: return app.gl("Solve all time and music levels to earn additional stars");
					}
				}
			}
		}
		return "";
	}

	@Override
	public void initOptions()
	{
		// Shows each slot's star total by switching gamecode to that slot, reading allstars and
		// restoring the chosen slot before anything else reads data. The chosen slot is drawn
		// ticked and opaque, the others boxed at 0.6 alpha.
		Preferences p = Gdx.app.getPreferences(MaApp.prefix + "pref");
		leveldata.gamecode = p.getString("slot", "1");

		for ( int i=1; i<4; i++ ) {
			if ( specialElements.containsKey("_slotstats"+i) ) {
				MaInText t = (MaInText)specialElements.get("_slotstats"+i);
				// switch to slot i temporarily to read its star total
				leveldata.gamecode = ""+i;
				long stars = leveldata.loadSpecialValueLong('e',-1,"allstars", 0);
				t.setText( stars+"/"+maxstars );
				leveldata.gamecode = p.getString("slot", "1");

				MaInImage in = (MaInImage)specialElements.get("_slot"+i);
				in.setTouchable(Touchable.enabled);

				MaImage im = (MaImage)specialElements.get("_slot"+i+"selected");

				if ( leveldata.gamecode.equals(""+i) )
				{
					im.region = getRegion("beg-tick");
					in.getColor().a = 1;
				} else
				{
					im.region = getRegion("beg-box");
					in.getColor().a = 0.6f;
				}
			}
		}

		super.initOptions();
	}

	/**
	 * Bubble sort by x ascending that swaps the coordinates rather than the Vector2 objects;
	 * afterLoading runs it on elements.synchro so the musical checkpoints are met from left to
	 * right. The outer loop repeats until a pass makes no swap.
	 */
	public static void bsortv2( Array<Vector2> num )
	{
		boolean flag = true;
		Vector2 temp = new Vector2();

		while (flag) {
			flag = false;
			for( int j = 0; j < num.size - 1; j++ ) {
				if ( num.get(j).x > num.get(j+1).x ) {
					temp.x = num.get(j).x;
					temp.y = num.get(j).y;

					num.get(j).x = num.get(j+1).x;
					num.get(j).y = num.get(j+1).y;

					num.get(j + 1).x = temp.x;
					num.get(j + 1).y = temp.y;

					flag = true;
				}
			}
		}


	}

	/**
	 * Sets stat row nr to a translated name and a value; an empty name also removes the row's
	 * bottom line image.
	 */
	public void setStat(int nr, String name, String value)
	{
		name = gl(name);
		if ( specialElements.containsKey("_statname" + nr) && specialElements.containsKey("_stat" + nr) )
		{
			MaText text = (MaText)specialElements.get("_statname" + nr);
			MaText stat = (MaText)specialElements.get("_stat" + nr);

			text.setText( name );
			stat.setText( value );

			if ( name.equals("") )
				specialElements.get("_statbottom"+nr).remove();
		}
	}

	@Override
	public void refreshPortraits() {
		// Per player the portrait index wraps first: a negative index becomes the maximum and then
		// 0 by the next check. It then moves up to the next unlocked character and, if none is
		// unlocked above, to the first unlocked from 0. Example with 8 characters and 6 locked: 6
		// moves to 7 if that is unlocked, else to 0.
		for ( int i=0; i<multiplayer; i++ )
		{
			MaImage e = (MaImage)specialElements.get("_portrait"+(i+1));
			e.region = getRegion("slot3");

			// Eight selectable characters, 16 on the Steam system.
			int MAXCHARACTERS = 8;
			if ( MaApp.isSystem(MaSystem.Steam) ) MAXCHARACTERS=16;

			if ( players[i].portrait<0 ) players[i].portrait = MAXCHARACTERS;
			if ( players[i].portrait>=MAXCHARACTERS ) players[i].portrait -= MAXCHARACTERS;

			for ( int j=players[i].portrait; j<MAXCHARACTERS; j++ ) {
				if ( isCharacterUnlocked(j) ) {
					players[i].portrait = j;
					break;
				}
			}

			if ( !isCharacterUnlocked(players[i].portrait) ) {
				for ( int j=0; j<MAXCHARACTERS; j++ ) {
					if ( isCharacterUnlocked(j) ) {
						players[i].portrait = j;
						break;
					}
				}
			}

			// The chosen portrait becomes the player's character type for the next level.
			cstate.characterType[i] = players[i].portrait;

			MaImage e2 = (MaImage)specialElements.get("_portrait"+(i+1)+"image");
			e2.region = getRegion("character"+players[i].portrait+"face");

		}

		for ( int i=0; i<multiplayer; i++ )
		{
			if ( players[i] != null && !players[i].ready  ) {

			}
		}
	}

	public void animateTower() {

		// On the main, stats and final select screens the wizard image bobs, and an animated copy
		// is inserted after the tower and paces back and forth forever. On the very first screen
		// it appears after a delay of 110, matching the book intro in openScreen.
		if ( specialElements.containsKey("_badwizard") ) {
			MaImage e = (MaImage)specialElements.get("_badwizard");
			e.setOriginY(0);

			e.addAction( Actions.forever(
				Actions.sequence(
					Actions.scaleTo( 1.05f, 1.15f, 25, Interpolation.exp5In),
					Actions.scaleTo( 1, 1,  40, Interpolation.exp5Out)
				)
			));

			NeActor i = (NeActor)addImage(new NeActor(), "mainwizard", e.getX(), e.getY(), e.getRotation(), e.getWidth(), e.getHeight());
			i.animated = new NeAnimated( i,  getAnimationAtlas("mainwizard"), "mainwizard", false );
			i.animated.pushAnimation("stand", false, true);
			i.animated.animScale = 0.7f;


			i.set(e.getX(),e.getY(),e.getWidth(),e.getHeight(),e.getRotation());

			e.getParent().addActorAfter( specialElements.get("_tower"), i);

			if ( firstTime )
			{
				i.addAction( Actions.sequence(
					Actions.visible(false),
					Actions.delay( 110 ),
					Actions.visible(true)
				));
			}

			i.addAction( Actions.forever(
				Actions.sequence(
					Actions.moveTo( e.getX(), e.getY(), 10, Interpolation.linear ),
					Actions.moveTo( e.getX()-20, e.getY(), 34, Interpolation.linear ),
					Actions.moveTo( e.getX(), e.getY(), 30, Interpolation.linear ),
					Actions.moveTo( e.getX(), e.getY()+30, 10, Interpolation.linear )
				)
			));

		}

		// The tower squashes and tilts forever; its origin at the bottom keeps its base in place,
		// and both clouds pulse.
		MaImage e = (MaImage)specialElements.get("_tower");
		e.setOriginY(0);
		e.addAction( Actions.forever(
			Actions.sequence(
				Actions.scaleTo( 1.0f, 1.03f, 25, Interpolation.exp5In),
				Actions.scaleTo( 1, 1,  40, Interpolation.exp5Out)
			)
		));

		e.addAction( Actions.forever(
			Actions.sequence(

				Actions.rotateTo( 3,  25, Interpolation.exp5In),
				Actions.rotateTo( 4,  10, Interpolation.exp5Out),
				Actions.rotateTo( 2,  10, Interpolation.exp5Out),
				Actions.rotateTo( 0, 40, Interpolation.exp5Out)
			)
		));

		e = (MaImage)specialElements.get("_cloud1");
		e.addAction( Actions.sequence( Actions.forever( Actions.sequence(  Actions.scaleTo(1.05f,1.05f,16), Actions.scaleTo(0.95f,0.95f,16) ) ) ) );

		e = (MaImage)specialElements.get("_cloud2");
		e.addAction( Actions.sequence( Actions.forever( Actions.sequence(  Actions.scaleTo(1.05f,1.05f,16), Actions.scaleTo(0.95f,0.95f,16) ) ) ) );
	}

	public void doFirework(int nr, float angle) {
		// Mirrors the angle, hides the placeholder image and adds an animated firework at the same
		// place that loops: show, hold 40, fade 20, stay hidden 70 to 120, then restart through
		// the "reanimatestatic" command.
		angle = - angle;

		MaImage e = (MaImage)specialElements.get("_firework"+nr);
		e.hide();

		NeActor i = (NeActor)addImage(new NeActor(), "firework", e.getX(), e.getY(), angle, e.getWidth(), e.getHeight());
		i.animated = new NeAnimated( i,  getAnimationAtlas("firework"), "firework", false );
		i.animated.pushAnimation("static", false, false);
		i.animated.animScale = 1;
		i.animated.fixedRotation = 'c';
		i.set(e.getX(),e.getY(),e.getWidth(),e.getHeight(),angle);

		i.animated.fixRotation();

		e.getParent().addActorAfter( e, i);

		if (firstTime)
		{
			i.addAction( Actions.sequence(
				Actions.visible(false),
				Actions.delay( 110 ),
				Actions.visible(true)
			));
		}

		i.addAction( Actions.forever(
			Actions.sequence(
				Actions.alpha(1,0), // show instantly after reappear
				Actions.alpha(1,40), // keep visible for a while
				Actions.alpha(0,20),  // fade out
				Actions.delay( 60+MaHelper.rand(10,60) ), // stay hidden for a while
				NeActions.msiAction( this, "reanimatestatic", i)
			)
		));

	}

	public void setNormalHard()
	{
	}


	public void setHard(float alpha)
	{
		// Each of these setters fades the two images and the label of one difficulty button to
		// alpha, skipping any that the current screen lacks.
		if ( specialImage("_hard0") != null ) specialImage("_hard0").getColor().a = alpha;
		if ( specialImage("_hard1") != null ) specialImage("_hard1").getColor().a = alpha;
		if ( specialText("_hardtext") != null ) specialText("_hardtext").getColor().a = alpha;
	}
	public void setNormal(float alpha)
	{
		if ( specialImage("_normal0") != null ) specialImage("_normal0").getColor().a = alpha;
		if ( specialImage("_normal1") != null ) specialImage("_normal1").getColor().a = alpha;
		if ( specialText("_normaltext") != null ) specialText("_normaltext").getColor().a = alpha;
	}

	public void setEasy(float alpha)
	{
		if ( specialImage("_easy0") != null ) specialImage("_easy0").getColor().a = alpha;
		if ( specialImage("_easy1") != null ) specialImage("_easy1").getColor().a = alpha;
		if ( specialText("_easytext") != null ) specialText("_easytext").getColor().a = alpha;
	}





	
	/** Clean-up operations when entering new level or going back **/
	@Override
	public void afterLoading(Group gr){

    // Runs after every screen or level group is built: difficulty banner and buttons, controller
    // selection, language toggle, portraits, text colours and hint text, then screen-specific
    // setup from saved progress, and finally per-level HUD marks, skins, monster tweaks and
    // musical controllers.
    super.afterLoading(gr);

 
    // Easy mode or Hard Mode banner
    if(cstate.difficulty==-1 && specialText("_hardmode")!=null){
      // Easy shows a translucent blue "EASY MODE" banner and normal removes it; on hard the
      // screen's own banner stays.
      specialText("_hardmode").setText("EASY MODE");
      specialText("_hardmode").label.setColor(0.2f,0.5f,1.0f,0.4f);
    }else if(cstate.difficulty<1 && specialText("_hardmode")!=null){
      specialText("_hardmode").remove();
    }


    // Normal or hard mode?
    setNormalHard();
    // The two difficulties not in use are dimmed to half alpha on the options screen.
    if(cstate.difficulty == 1){
      setNormal(0.5f);
      setEasy(0.5f);
      
    }else if(cstate.difficulty == -1){
      setNormal(0.5f);
      setHard(0.5f);
    }else{
      setEasy(0.5f);
      setHard(0.5f);
    }


    // move the controller selection away from a closed level
    if(controller!=null){
      // If the controller's selected item shows a closed level, the selection moves to the closest
      // other item.
      boolean reselect=false;
      if(controller.selectingGroup!=null)
      for(Actor a:controller.selectingGroup.getChildren()){
        if(a!=null && a instanceof MaInImage){
          MaInImage i=(MaInImage)a;
          if(i.selected){
            if(i.region==getRegion("level-closed")){
              reselect=true;
            }
            break;
          }
        }
        
      }
      if(reselect) controller.selectClosest(frame,-1,0);
    }
    
    
    // language
    if(specialElements.containsKey("_english1")){
      String locale=getLang();
      
      Preferences p=Gdx.app.getPreferences(MaApp.prefix+"pref");
      String localesaved=p.getString("locale",MaAppEssential.locale);
      
      // The language toggle hides when both the saved and the system language are English; a saved
      // English with another system language offers that language.
      if(localesaved.startsWith("en") && locale.startsWith("en")){
        ((MaImage)specialElements.get("_english1")).hide();
        ((MaText)specialElements.get("_english2")).hide();
      }else if(localesaved.startsWith("en")){
        ((MaText)specialElements.get("_english2")).setText("Language:"+locale);
      }
      
    }


    // multiplayer
    if(multiplayer>1){

      // Multiplayer shows one portrait per player on the main screen; single play removes the
      // multi-only items and the portraits.
      if(round.equals("mainscreen")){
        if(specialElements.containsKey("_portrait1image")) specialElements.get("_portrait1image").setVisible(false);
        if(specialElements.containsKey("_portrait2image")) specialElements.get("_portrait2image").setVisible(false);
        if(specialElements.containsKey("_portrait3image")) specialElements.get("_portrait3image").setVisible(false);
        if(specialElements.containsKey("_portrait4image")) specialElements.get("_portrait4image").setVisible(false);

        for(int i=0;i<multiplayer;i++){
            if(specialElements.containsKey("_portrait"+(i+1)+"image")){
                MaImage e=(MaImage)specialElements.get("_portrait"+(i+1)+"image");
                e.region=getRegion("character"+players[i].portrait+"face");
                e.setVisible(true);
            }
        }
      }      

    }else{
      if(specialElements.containsKey("_single1")) specialElements.get("_single1").remove();
      if(specialElements.containsKey("_single2")) specialElements.get("_single2").remove();
      
      if(round.equals("mainscreen")){

          if(specialElements.containsKey("_portrait1image")) specialElements.get("_portrait1image").remove();
          if(specialElements.containsKey("_portrait2image")) specialElements.get("_portrait2image").remove();
          if(specialElements.containsKey("_portrait3image")) specialElements.get("_portrait3image").remove();
          if(specialElements.containsKey("_portrait4image")) specialElements.get("_portrait4image").remove();
      }
    }


    // replace pure black text with a dark blue
    for(Actor a : gr.getChildren()){
      if(a instanceof MaText ){
        MaText t=(MaText)a;
        // Label text that is pure black becomes dark blue (0, 0.1, 0.2).
        if(t.label.getColor().r==0 && t.label.getColor().g==0 && t.label.getColor().b==0){
          t.label.getColor().r=0f;
          t.label.getColor().g=0.1f;
          t.label.getColor().b=0.2f;
        }
      }

    }


    // sorting
    bsortv2(elements.synchro);
    
    
    // Hint bar text: menu controls on the main screen and play controls in levels, by TV system,
    // desktop, or the last gamepad mapping found that is not keyboard or on-screen. Empty text
    // hides the bar, and very wide text widens it.
    if(specialElements.containsKey("_controllerback") || specialElements.containsKey("_controllerback2") ){
      MaImage e;
      MaText t;
      if(specialElements.containsKey("_controllerback2") ){
        e=(MaImage) specialElements.get("_controllerback2");
        t=(MaText) specialElements.get("_controllertext2");
      }else{
        e=(MaImage) specialElements.get("_controllerback");
        t=(MaText) specialElements.get("_controllertext");
      }
      if(round.equals("mainscreen")){
        e=(MaImage) specialElements.get("_controllerback");
        t=(MaText) specialElements.get("_controllertext");

        t.setText("");
        if(MaApp.subsystem==MaSystem.TV){
          if(MaApp.system==MaSystem.OUYA)
            t.setText( gl("O - confirm, A - back, Left stick - navigate") );
          else if(MaApp.system==MaSystem.Amazon)
            t.setText( gl("A - confirm, B - back, Left stick - navigate") );
          else if(MaApp.system==MaSystem.GooglePlay)
            t.setText( gl("A - confirm, B - back, Left stick - navigate") );
        }else {
          for ( int i=0;i<controller.mappings.size;i++){
            MaControllerMapping m=controller.mappings.get(i);
            if (!m.keyboardBased && m.type!=MaControllerType.OnScreen && m.type!=MaControllerType.Keyboard){
              t.setText(m.getButtonName(MaControllerKey.A)+" - confirm, "+
                        m.getButtonName(MaControllerKey.B)+" - back, "+
                        m.getButtonName(MaControllerKey.Axis1LR)+" - navigate");
            }
          }
        } 
        if(MaApp.subsystem==MaSystem.Desktop){
        }
          
      }else{
        t.setText( "");
        if(MaApp.subsystem==MaSystem.TV){
          if(MaApp.system==MaSystem.OUYA)
            t.setText( gl("O - jump, A - cast spell, Left stick - move") );
          else if(MaApp.system==MaSystem.Amazon  || MaApp.system==MaSystem.GooglePlay )
            t.setText( gl("A - jump, B - cast spell, Left stick - move") );
        }else if(MaApp.subsystem==MaSystem.Desktop)
          t.setText( "F - jump, D - cast spell, arrows - move" );
        else 
          for ( int i=0;i<controller.mappings.size;i++){
            MaControllerMapping m=controller.mappings.get(i);
            if (!m.keyboardBased && m.type!=MaControllerType.OnScreen && m.type!=MaControllerType.Keyboard){
              t.setText(m.getButtonName(MaControllerKey.A)+" - jump, "+
                        m.getButtonName(MaControllerKey.B)+" - cast spell, "+
                        m.getButtonName(MaControllerKey.Axis1LR)+" - move");
            }
          } 
      }
      
      // Levels other than 'l' 1 and 2 replace the control help with a random tip.
      if(round.startsWith("level") && (state.episode!='l' || state.level>2)  )
        t.setText( randomTip() );
      
      if(t.label.getText().toString().equals("")){
        e.setVisible(false);
        t.setVisible(false);
      }
      

      float wi=Msi.getFontBoundsWidth(font , t.label.getText().toString());

      
      // Text wider than 1800 stretches the bar horizontally by width/1800 and doubles its height
      // from the bottom; 2700 wide gives 1.5.
      if ( wi> 1800f ){
        float multi=wi / 1800f;
        e.setScaleX(multi);
        e.setOriginY(0);
        e.setScaleY(2);
      }

    }


    // Prepare animations for menus
    if (round.equals("selectportrait") || round.equals("options4")){
      refreshPortraits();
    }else if (round.equals("mainscreen")){
      
      // Main screen: the four figures and the wizard breathe and tilt about bottom origins; a
      // moveTo to the same spot acts as a pause before each hop of 30.
      MaImage e=(MaImage)specialElements.get("_mini1");
      e.setOriginY(0);
      e.addAction(Actions.forever(Actions.sequence(
          Actions.scaleTo(1.0f,1.0f,40,Interpolation.exp5Out),
          Actions.scaleTo(1.0f,0.90f,25,Interpolation.exp5In)
                                                  )));
      
      MaImage e1=(MaImage)specialElements.get("_mini2");
      e1.setOriginY(0);
      e1.addAction(Actions.forever(Actions.sequence(
          Actions.scaleTo(1.0f,0.90f,25,Interpolation.exp5In),
          Actions.scaleTo(1.0f,1.0f,40,Interpolation.exp5Out)
                                                    )));
      
      e1.addAction(Actions.forever(Actions.sequence(
          Actions.rotateTo(5,25,Interpolation.exp5In),
          Actions.rotateTo(0,40,Interpolation.exp5Out),
          Actions.rotateTo(-5,25,Interpolation.exp5In),
          Actions.rotateTo(0,40,Interpolation.exp5Out)
                                                    )));

      e1.addAction(Actions.forever(Actions.sequence(
          Actions.moveTo(e1.getX(),e1.getY(),10,Interpolation.linear),
          Actions.delay(200),
          Actions.moveTo(e1.getX(),e1.getY(),25,Interpolation.linear),
          Actions.moveTo(e1.getX(),e1.getY()+30,10,Interpolation.linear)
                                                    )));
      
      MaImage e2=(MaImage)specialElements.get("_mini3");
      e2.setOriginY(0);
      e2.addAction(Actions.forever(Actions.sequence(
          Actions.scaleTo(1.0f,1.0f,40,Interpolation.exp5Out),
          Actions.scaleTo(1.0f,0.90f,25,Interpolation.exp5In)
                                                   )));
      e2.addAction(Actions.forever(Actions.sequence(
          Actions.rotateTo(-5,25,Interpolation.exp5In),
          Actions.rotateTo(0,25,Interpolation.exp5Out),
          Actions.rotateTo(5,25,Interpolation.exp5In),
          Actions.rotateTo(0,25,Interpolation.exp5Out)
                                                    )));
      e2.addAction(Actions.forever(Actions.sequence(
          Actions.moveTo(e2.getX(),e2.getY(),10,Interpolation.linear),
          Actions.delay(250),
          Actions.moveTo(e2.getX(),e2.getY(),25,Interpolation.linear),
          Actions.moveTo(e2.getX(),e2.getY()+30,10,Interpolation.linear)
                                                    )));
      
      MaImage e3=(MaImage)specialElements.get("_mini4");
      e3.setOriginY(0);
      e3.addAction(Actions.forever(Actions.sequence(
          Actions.scaleTo(1.0f,0.90f,25,Interpolation.exp5In),
          Actions.scaleTo(1.0f,1.0f,40,Interpolation.exp5Out)
                                                   )));
      

      MaImage e4=(MaImage)specialElements.get("_goodwizard");
      e4.setOriginY(0);
      e4.addAction(Actions.forever(Actions.sequence(
          Actions.scaleTo(1.0f,0.95f,25,Interpolation.exp5In),
          Actions.scaleTo(1.0f,1.0f,40,Interpolation.exp5Out)
          )));
      e4.addAction(Actions.forever(Actions.sequence(
          Actions.rotateTo(8,25,Interpolation.exp5In),
          Actions.rotateTo(10,10,Interpolation.exp5Out),
          Actions.rotateTo(6,10,Interpolation.exp5Out),
          Actions.rotateTo(0,40,Interpolation.exp5Out)
                                                    )));
      e4.addAction(Actions.forever(Actions.sequence(
          Actions.moveTo(e4.getX(),e4.getY(),10,Interpolation.linear),
          Actions.delay(200),
          Actions.moveTo(e4.getX(),e4.getY(),25,Interpolation.linear),
          Actions.moveTo(e4.getX(),e4.getY()+30,10,Interpolation.linear)
                                                    )));
      
      MaImage e5=(MaImage)specialElements.get("_maintop");
      if(firstTime && e5!=null)  e5.addAction(Actions.sequence(Actions.visible(false),Actions.delay(110),
          Actions.visible(true)
                                                    ));

      animateTower();        

    } else if (round.startsWith("characters")){
      
      // Appear
      int delay=30; // delay is rising after every operation..
      // Each setCharacter returns the updated running delay, so each character appears after the
      // one before.
      delay=setCharacter(0,0,delay,"Mini",0);
      delay=setCharacter(1,0,delay,"Moe",0);
      // Each tile gets the star cost and price shown on its lock label; characters 0 and 1 are
      // free.
      delay=setCharacter(2,50,delay,"Eeny",0.99f);
      delay=setCharacter(3,75,delay,"Miny",0.99f);
      delay=setCharacter(4,100,delay,"Redi",0.99f);
      delay=setCharacter(5,125,delay,"Mae",1.49f);
      delay=setCharacter(6,150,delay,"Boe",1.49f);
      delay=setCharacter(7,200,delay,"Tiny",1.49f);
      delay=setCharacter(8,225,delay,"Nime",1.49f);
      delay=setCharacter(9,250,delay,"Greenie",1.49f);
      delay=setCharacter(10,275,delay,"Mini Bis",1.49f);
      delay=setCharacter(11,300,delay,"Sharpee",1.49f);
      delay=setCharacter(12,350,delay,"Wish",1.49f);
      delay=setCharacter(13,380,delay,"Fezzer",1.49f);
      delay=setCharacter(14,420,delay,"Witchy",1.49f);
      delay=setCharacter(15,450,delay,"Glassy",1.49f);

    } else if (round.startsWith("stamps")){
        for(Actor a:gr.getChildren()){
            if(a instanceof MaInImage){
                MaInImage im=(MaInImage) a;
                // A stamp button's click is "stamp" plus the level number; uncollected ones lose
                // their click and are drawn as dark, nearly transparent shapes.
                if(im.click!=null && im.click.startsWith("stamp") && !im.click.startsWith("stamps")){
                    
                    int nr=MaHelper.getInt( im.click.substring(5) );
                    if(leveldata.loadSpecialValue('l',nr,"stamp",-1)!=1){
                        
                        im.clearActions();
                        im.click="";
                        im.getColor().r=0.33f;
                        im.getColor().g=0.33f;
                        im.getColor().b=0.33f;
                        im.getColor().a=0.06f;
                    }

                }
            }
        }
    }else if (round.equals("stats")){
        
        animateTower();
        
        // Progress counts finished 'l' levels with their diamonds and stamps, then finished timed
        // and musical levels with their stars.
        int levels=0;
        int stars=0;
        int diamonds=0;
        int stamps=0;
        for(int i=1;i<=81;i++){
            int v=leveldata.loadLevelStatus('l',i);
            if(v>0){
                levels++;
                stars+=v;
                diamonds+=leveldata.loadSpecialValue('l',i,"diamond",0);
                stamps+=leveldata.loadSpecialValue('l',i,"stamp",0);
            }  
        }
        for(int i=1;i<=18;i++){
            int v=leveldata.loadLevelStatus('t',i);
            if(v>0){
                levels++;
                stars+=v;
            }  
        }
        for(int i=1;i<=9;i++){
            int v=leveldata.loadLevelStatus('m',i);
            if(v>0){
                levels++;
                stars+=v;
            }  
        }
        
        // The completion score weights a level 10, a star 1 and each diamond or stamp 2, divided
        // by 1638 and rounded, capped at 100. Example: 10 levels, 20 stars, 2 diamonds and 3
        // stamps give 130, so 7.9 plus 0.5 truncates to 8%.
        float f=levels*10+stars+diamonds*2+stamps*2;
        int finished=(int)( (f/1638.0f*100.0f)+0.5f );
        if(finished>100) finished=100;

        setStat(0,"Levels finished",""+levels+"/108");
        setStat(1,"Stamps",""+stamps+"/81");
        setStat(2,"Diamonds",""+diamonds+"/36");
        setStat(3,"Stars",""+loadStars()+"/450");
        setStat(4,"","");
        setStat(5,"Finished",""+finished+"%");
        
        // On Steam six counters come from the stats cache, each read right after its order;
        // elsewhere those rows are blanked and the totals header removed.
        if( MaApp.isSystem(MaSystem.Steam) ){
         
            int count;
            
            app.order("getstatscache:iflycatcher");
            count=app.getIAnswer();
            setStat(6,"Flies caught",""+count);
            
            app.order("getstatscache:istampscollector");
            count=app.getIAnswer();
            setStat(7,"Stamps collected",""+count);
            
            app.order("getstatscache:ighostbuster");
            count=app.getIAnswer();
            setStat(8,"Ghosts busted",""+count);
            
            app.order("getstatscache:idiamondhunter");
            count=app.getIAnswer();
            setStat(9,"Diamonds found",""+count);

            app.order("getstatscache:ideaths");
            count=app.getIAnswer();
            setStat(10,"Deaths",""+count);
            
            app.order("getstatscache:ihiddenpassages");
            count=app.getIAnswer();
            setStat(11,"Hidden passages",""+count);           
        }else{
            setStat(6,"","");
            setStat(7,"","");
            setStat(8,"","");
            setStat(9,"","");
            setStat(10,"","");
            setStat(11,"","");
            specialElements.get("_totalstats").remove();
        }
        
    }else if (round.startsWith("selectlevel10")){
        // Once 'l' 81 is finished, opening the last select screen schedules its success variant
        // instead and stops here.
        int v2=leveldata.loadLevelStatus('l',81);
        
       if(round.equals("selectlevel10") && v2>0 ){
            addToDo("screen-selectlevel10success");
            return;
        }
        
        // The success variant launches six fireworks at fixed angles.
        if(round.equals("selectlevel10success")){
            doFirework(1,10f);
            doFirework(2,0f);
            doFirework(3,-20f);
            doFirework(4,-30f);
            doFirework(5,30f);
            doFirework(6,-40f);
        }
        
        
        if(specialElements.containsKey("_finishedtext")){
        MaText t=(MaText)specialElements.get("_finishedtext");
        int levels=0;
        int stars=0;
        int diamonds=0;
        int stamps2=0;
        for(int i=1;i<=81;i++){
            int v=leveldata.loadLevelStatus('l',i);
            if(v>0){
                levels++;
                stars+=v;
                diamonds+=leveldata.loadSpecialValue('l',i,"diamond",0);
                stamps2+=leveldata.loadSpecialValue('l',i,"stamp",0);
            }
        }
        for(int i=1;i<=18;i++){
            int v=leveldata.loadLevelStatus('t',i);
            if(v>0){
                levels++;
                stars+=v;
            }
        }
        for(int i=1;i<=9;i++){
            int v=leveldata.loadLevelStatus('m',i);
            if(v>0){
                levels++;
                stars+=v;
            }
        }
        float f=levels*10+stars+diamonds*2+stamps2*2;
        int finished=(int)( (f/1638.0f*100.0f)+0.5f );
        if(finished>100) finished=100;
                
        t.setText( app.gl("Finished")+": "+finished+"%");
        }
        
        animateTower();
       
       if(MaApp.isSystem(MaSystem.Steam) ){
        MaImage i=(MaImage)specialElements.get("_share");
        i.hide();
        MaText t=(MaText)specialElements.get("_sharetext");
        t.hide();
       }

    }else if (round.startsWith("selectlevel")){

        if(specialElements.containsKey("_textline0")){

            float preferedwidth=472f;
            MaText t=(MaText) specialElements.get("_textline0");
            float multi=0.5f+t.getWidth() / preferedwidth /2f;
            t.setScaleX( t.getScaleX() / multi);
            
            t=(MaText) specialElements.get("_textline1");
            multi=0.5f+t.getWidth() / preferedwidth /2f;
            t.setScaleX( t.getScaleX() / multi);

            t=(MaText) specialElements.get("_textline2");
            multi=0.5f+t.getWidth() / preferedwidth /2f;
            if(multi>1)  t.setScaleX( t.getScaleX() / multi);
        }

        int delay=0;
        // Episode index from the screen name: "selectlevel3" gives 2, covering 'l' levels 19 to
        // 27, timed levels 5 and 6 and musical level 3.
        int episodeNr=MaHelper.getInt( round.substring(11) ) - 1; // 11 : "selectlevel"

        int countStars=0;
        for(int i=1;i<10;i++){
            int v=leveldata.loadLevelStatus('l',episodeNr*9+i);
            if(v>0) countStars+=v;
        }
        // The crown needs 27 stars, nine levels times three, and adds 3 bonus stars.
        delay=emblemAppear(episodeNr,"crown",delay,countStars>=27);
        int starsStars=0;
        if(countStars>=27) starsStars=3;
        
        int countDiamonds=0;
        for(int i=1;i<10;i++) 
            countDiamonds+=leveldata.loadSpecialValue('l',episodeNr*9+i,"diamond",0);
        // Four diamond emblems for one to four diamonds; the stamp emblem at 9 stamps (2 stars),
        // the cup at 9 challenges (2 stars) and the clock at 9 stars from the two timed and one
        // musical level (3 stars).
        delay=emblemAppear(episodeNr,"diamond1",delay,countDiamonds>=1);
        delay=emblemAppear(episodeNr,"diamond2",delay,countDiamonds>=2);
        delay=emblemAppear(episodeNr,"diamond3",delay,countDiamonds>=3);
        delay=emblemAppear(episodeNr,"diamond4",delay,countDiamonds>=4);
        
        int countStamps=0;
        for(int i=1;i<10;i++) 
            countStamps+=leveldata.loadSpecialValue('l',episodeNr*9+i,"stamp",0);
        delay=emblemAppear(episodeNr,"stampemblem",delay,countStamps>=9);
        
        int stampStars=0;
        if(countStamps>=9) stampStars=2;
        
        int countChallenges=0;
        for(int i=1;i<10;i++) 
            countChallenges+=leveldata.loadSpecialValue('l',episodeNr*9+i,"challenge",0);
        delay=emblemAppear(episodeNr,"cup",delay,countChallenges>=9);
        
        int challengeStars=0;
        if(countChallenges>=9) challengeStars=2;
        
        int countTimeStars=0;
        for(int i=1;i<3;i++){
            int v=leveldata.loadLevelStatus('t',episodeNr*2+i);
            if(v>0) countTimeStars+=v;
        }
        int v=leveldata.loadLevelStatus('m',episodeNr+1);
        if(v>0) countTimeStars+=v;
        
        delay=emblemAppear(episodeNr,"clockemblem",delay,countTimeStars>=9);
        int timeStars=0;
        if(countTimeStars>=9) timeStars=3;

        // Episode total out of 50: level, timed and diamond counts plus the bonuses. It is saved
        // as starsss for this episode and summed into allstars.
        int stars=countStars+countTimeStars+countDiamonds+starsStars+challengeStars+stampStars+timeStars;

        
        // display stars
         if(specialElements.containsKey("_startext")){
         MaText text=(MaText) specialElements.get("_startext");
         text.setText(  stars+"/50"   );
         leveldata.saveSpecialValueLong('e',episodeNr,"starsss",stars);
         saveStars();


         starShow(1,starsStars>0);
         starShow(2,starsStars>0);
         starShow(3,starsStars>0);
        
         // diamonds
         starShow(4,countDiamonds>0);
         starShow(5,countDiamonds>1);
         starShow(6,countDiamonds>2);
         starShow(7,countDiamonds>3);
        
         starShow(8,timeStars>0);
         starShow(9,timeStars>0);
         starShow(10,timeStars>0);
        
         starShow(11,stampStars>0);
         starShow(12,stampStars>0);
        
         starShow(13,countChallenges>=9);
         starShow(14,countChallenges>=9);
         
         }

    }

    
    // ticks in leveldata
    for(int i=0;i<leveldata.levellabels.size;i++){
        MaText t=leveldata.levellabels.get(i);
        // For each level label on this screen: finished levels move up 10, a solved challenge adds
        // a faint tick, labels with status -1 or below are greyed, timed labels shrink and musical
        // labels hide.
        if(gr.getChildren().contains(t,false)){
            
            float v=leveldata.loadSpecialValue( leveldata.leveltypes.get(i),leveldata.levelnumbers.get(i),      "challenge",-1);
            float lev=leveldata.loadLevelStatus(leveldata.leveltypes.get(i),leveldata.levelnumbers.get(i));
            
            if(lev>=0){
                t.setY(t.getY()+10);
            }
            if(v>0){
                MaImage im=addImage( new MaImage(),"tickon",0,0,0,16,21);
                im.setScaleX(0.7f);
                im.setScaleY(0.7f);
                im.setX(t.getX()+t.getWidth()*0.58f);
                im.setY(t.getY()+t.getHeight()*0.65f);
                gr.addActor(im);
                im.setColor( 38f/255f, 144f/255f, 201f/255f,0.2f );
                im.addAction(  Actions.alpha(0.2f,30) );
            }
            
            if(lev<=-1){
               t.label.setColor(0,0,0,0.3f);
            }else{
                t.label.setColor(10f/255f, 37f/255f, 52f/255f,1);
            } 
            
            if(leveldata.leveltypes.get(i)=='t') t.label.setFontScale(0.65f);
            if(leveldata.leveltypes.get(i)=='m') t.label.setVisible(false);
        }
    }
    

	if(specialElements.containsKey("_star1") ){
	  // Star marks 1 to 3 switch to the off image when the level's saved stars are below 1, 2 and
	  // 3.
	  int stars=leveldata.loadLevelStatus(state.episode,state.level);
	  if(stars<=0){
	    MaImage i=(MaImage)specialElements.get("_star1");
	    i.region=getRegion("beg-staroff");
	  }
	}
	if(specialElements.containsKey("_star2") ){
	  int stars=leveldata.loadLevelStatus(state.episode,state.level);
	  if(stars<=1){
	    MaImage i=(MaImage)specialElements.get("_star2");
	    i.region=getRegion("beg-staroff");
	  }
	}
	if(specialElements.containsKey("_star3") ){
	  int stars=leveldata.loadLevelStatus(state.episode,state.level);
	  if(stars<=2){
	    MaImage i=(MaImage)specialElements.get("_star3");
	    i.region=getRegion("beg-staroff");
	  }
	}

    if(specialElements.containsKey("_besttime") ){
	    MaText text=(MaText) specialElements.get("_besttime");
        float time=leveldata.loadBestTime(state.episode,state.level);
        text.setText( displayTime(time,true));
    }
    
    
    
    
    if(specialElements.containsKey("_tickdiamond") ){
        // Diamond, stamp and challenge marks show a tick or an empty box; a saved value of -1 also
        // fades them to 0.2.
        float v=leveldata.loadSpecialValue( state.episode, state.level,"diamond",-1);
        MaImage i=(MaImage)specialElements.get("_tickdiamond");
        if(v==1)
            i.region=getRegion("beg-tick");
        else
            i.region=getRegion("beg-box");
            
        if(v==-1)
            i.getColor().a=0.2f;
    }
    if(specialElements.containsKey("_diamond") ){
        float v=leveldata.loadSpecialValue( state.episode, state.level,"diamond",-1);
        MaImage i=(MaImage)specialElements.get("_diamond");
            
        if(v==-1)
            i.getColor().a=0.2f;
    }
    
    
    if(specialElements.containsKey("_tickstamp") ){
        float v=leveldata.loadSpecialValue( state.episode, state.level,"stamp",-1);
        MaImage i=(MaImage)specialElements.get("_tickstamp");
        if(v==1)
            i.region=getRegion("beg-tick");
        else
            i.region=getRegion("beg-box");
            
        if(v==-1)
            i.getColor().a=0.2f;
    }
    if(specialElements.containsKey("_stamp") ){
        float v=leveldata.loadSpecialValue( state.episode, state.level,"stamp",-1);
        MaImage i=(MaImage)specialElements.get("_stamp");
            
        if(v==-1)
            i.getColor().a=0.2f;
    }
    
    
    
    if(specialElements.containsKey("_tickchallenge") ){
        float v=leveldata.loadSpecialValue( state.episode, state.level,"challenge",-1);
        MaImage i=(MaImage)specialElements.get("_tickchallenge");
        if(v==1)
            i.region=getRegion("cupon");
        else
            i.region=getRegion("cupoff");
        if(v==-1)
            i.getColor().a=0.2f;
    }
    
    
    if(specialElements.containsKey("_challenge") ){
        MaText text=(MaText) specialElements.get("_challenge");
        text.label.setWrap(true);
        text.setText( gl( getChallengeType().getName() ) );

        
    }
    
    if(specialElements.containsKey("_allstars") ){
        MaText text=(MaText) specialElements.get("_allstars");
        text.setText( ""+loadStars() );
    }
    
    setFace();
    
    
    // the anime1 skin draws the hood top and the head in swapped order
    for(int i=0;i<elements.characters.size;i++){
        NeCharacter c=elements.characters.get(i);
        if(c!=null && c.animated!=null && c.animated.skeleton!=null){
            String skin=selectCharacterSkin("",i);
            if(skin.equals("anime1")){
                
                Array<Slot> a=c.animated.skeleton.getDrawOrder();
                int s1= c.animated.skeleton.getData().findSlot("mini-hoodtop").getIndex();
                int s2= c.animated.skeleton.getData().findSlot("mini-head").getIndex();
                a.swap( s1,s2);
            }
        }
    }
    
    
    // Monster changes touch physics, so they run only when the world is not locked: skulls taller
    // than 70 die in one hit, worm2 loses its wheel, and hard mode adds one health to monsters
    // with 0..99 outside episodes 'm' and 't'.
    if(MaPhys.world!=null && !MaPhys.world.isLocked() ){

        for(int i=0;i<elements.monsters.size;i++){ 
            NeMonster monster = elements.monsters.get(i);
            if(monster.animated!=null &&  monster.getName().equals("skull") && monster.getHeight()>70 ){
                monster.health=1;
            }else if(monster.animated!=null &&  monster.getName().equals("worm2") && monster.nucleus!=null ){
                ((NeNucleusWheeled) monster.nucleus).disableWheel();
            }
            
            if(cstate.difficulty ==1 && monster.health <100 && monster.health>=0 && cstate.episode !='m' && cstate.episode !='t' ){
                monster.health+=1;
            }
        }
    }
    
    
    
    // Musical levels 8 and 9 build their controllers here; level 9 only when the physics world is
    // unlocked.
    if(state.level==8 && state.episode=='m'){
        m8= new MusicLevel8();
        m8.init(this);
    }
    if(state.level==9 && state.episode=='m'){
        if(MaPhys.world!=null && !MaPhys.world.isLocked()){
            m9= new MusicLevel9();
            m9.init(this);
        }
    } 

	}
  





    private String getLang() {
        // System language code such as "en", used by the language toggle.
        Locale l = Locale.getDefault();
        String locale = l.getLanguage();
        return locale;
    }

    /**
     * In multiplayer each character's score is also written to its _scoreN text.
     */
    public void updateScore() {
        super.updateScore();
        if (multiplayer > 1) {
            for (int i = 0; i < elements.characters.size; i++) {
                if (specialElements.containsKey("_score" + (i + 1))) {
                    MaText text = (MaText) specialElements.get("_score" + (i + 1));
                    text.setText(elements.characters.get(i).score);
                }
            }
        }
    }

    public void setFace() {
        // Face slots _face1 to _face4 stay only in multiplayer for players present; their height
        // follows the region's aspect, so width 60 on a 100 by 120 region gives 72. Single play
        // uses _face with player 1's type.
        for (int i = 0; i < 4; i++) {
            if (specialElements.containsKey("_face" + (i + 1))) {
                MaImage im = (MaImage) specialElements.get("_face" + (i + 1));
                MaText text = (MaText) specialElements.get("_score" + (i + 1));
                if (multiplayer <= i || multiplayer < 2) {
                    text.remove();
                    im.remove();
                } else {
                    im.region = getRegion("character" + cstate.characterType[i] + "face");
                    float wi = im.region.getRegionWidth();
                    float he = im.region.getRegionHeight();
                    im.setHeight(im.getWidth() / wi * he);
                    text.setText("0");
                }
                if (specialElements.containsKey("_r" + (i + 1))) {
                    MaImage im2 = (MaImage) specialElements.get("_r" + (i + 1));
                    if (multiplayer <= i || multiplayer < 2) {
                        im2.remove();
                    }
                }
            }
        }

        if (multiplayer <= 1) {
            MaImage im = (MaImage) specialElements.get("_face");
            if (im == null) return;
            im.region = getRegion("character" + cstate.characterType[0] + "face");
            if (im.region == null) return;
            float wi = im.region.getRegionWidth();
            float he = im.region.getRegionHeight();
            im.setHeight(im.getWidth() / wi * he);
        }
        updateScore();
    }

    /**
     * Formats seconds as m:ss, with one tenth digit when milisecs is set. Example 75.5 gives
     * "1:15.5" and 9.5 gives "0:09.5"; zero or less gives "-:--".
     */
    public String displayTime(float time, boolean milisecs){
        String s = "0:00";
        if (!milisecs) {
            int inttime = (int) time;
            if (time <= 0) s = "-:--";
            else if (time < 10) s = "0:0" + inttime;
            else if (time < 59) s = "0:" + inttime;
            else {
                int seconds = ((int) (time % 60.0f));
                int minutes = ((int) (time / 60.0f));
                if (seconds < 10) s = minutes + ":0" + seconds;
                else s = minutes + ":" + seconds;
            }
        } else {
            float mili = (int) ((time - (int) time) * 10);
            int inttime = (int) time;
            String ms = "."+(int)mili;
            if (time <= 0) s = "-:--";
            else if (time < 10) s = "0:0" + inttime + ms;
            else if (time < 59) s = "0:" + inttime + ms;
            else {
                int seconds = ((int) (time % 60.0f));
                int minutes = ((int) (time / 60.0f));
                if (seconds < 10) s = minutes + ":0" + seconds+ms;
                else s = minutes + ":" + seconds+ms;
            }
        }
        return s;
    }

    /**
     * Clears per-level state around the base unload: the hidden-passage flag, the musical
     * controllers (m9 is disposed), the worm boss counter, the boss bar and the ray handler.
     */
    public void unloadLevel() {
        hiddenpassage = false;
        m8 = null;
        if (m9 != null) m9.dispose();
        m9 = null;

        super.unloadLevel();

        CassyBossCater.count = 0;
        bossbar = null;
        removeRayHandler();
    }

    public void updateHelp(int value) {
        // Subtracts value from help while help is above zero; doJump passes -10, which raises it.
        if (help > 0) help -= value;
    }

    public void hideHelp(Object e) {
        if (e != null && e instanceof MaImage) {
            // Help images store their help number in type; anything else hides card -1.
            helpHide(((MaImage) e).type);
        } else helpHide(-1);
    }

    public void helpHide(int value) {

        MaImage card = (MaImage) elements.named.get("_goodwizardcard" + value);

        if (card != null) {
            card.setVisible(false);
        }

        MaImage info = (MaImage) elements.named.get("_goodwizardinfo" + value);
        if (info != null) {
            info.setVisible(false);
        }

        for (int i = 0; i < 5; i++) {
            if (elements.named.containsKey("_goodtext" + i + value)) {
                MaText text = (MaText) elements.named.get("_goodtext" + i + value);
                if (text != null) text.setVisible(false);
            }
        }
    }

    public void helpMove(Actor a, float x, float y) {
        a.setX(a.getX() + x);
        a.setY(a.getY() + y);
    }

    /**
     * Shows a translated message on the hint bar at full alpha, then fades it out after three
     * delays of 100.
     */
    public void showInfo(String text) {
        String s = gl(text);
        MaImage e = (MaImage) specialElements.get("_controllerback");
        MaText t = (MaText) specialElements.get("_controllertext");

        e.setVisible(true);
        t.setVisible(true);

        e.getColor().a = 1;
        t.getColor().a = 1;

        t.setText(s);
        e.addAction(Actions.sequence(Actions.delay(100), Actions.delay(100), Actions.delay(100), Actions.alpha(0, 10)));
        t.addAction(Actions.sequence(Actions.delay(100), Actions.delay(100), Actions.delay(100), Actions.alpha(0, 10)));
    }

    public void showHelp(int help, Object e) {
        // Shows wizard help card help for the actor, which records the number in type. The info
        // bubble goes just behind the actor and stores its x; cards, bubble and texts fade in and
        // then pulse and rock forever, and act(1) starts them at once.
        NeActor actor = (NeActor) e;
        actor.type = help;
        helpHide(help);
        MaImage card = (MaImage) elements.named.get("_goodwizardcard" + help);
        card.clearActions();
        card.setVisible(true);
        card.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(0.8f, 10)));

        card.setRotation(-5);
        card.addAction(Actions.sequence(Actions.forever(Actions.sequence(Actions.scaleTo(1, 1, 16), Actions.scaleTo(1.05f, 1.05f, 16)))));
        card.addAction(Actions.sequence(Actions.forever(Actions.sequence(Actions.rotateBy(-4, 60), Actions.rotateBy(4, 60)))));


        MaImage info = (MaImage) elements.named.get("_goodwizardinfo" + help);
        grLevel.addActorBefore((Actor) e, info);
        info.type = (int) actor.getX();
        info.setVisible(true);
        info.clearActions();
        info.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, 10)));
        info.getColor().a = 1;

        info.setRotation(-4);
        info.addAction(Actions.sequence(Actions.forever(Actions.sequence(Actions.alpha(0.9f, 16), Actions.alpha(1, 16)))));
        info.addAction(Actions.sequence(Actions.forever(Actions.sequence(Actions.scaleTo(1, 1, 16), Actions.scaleTo(1.1f, 1.1f, 16)))));

        info.addAction(Actions.sequence(Actions.forever(Actions.sequence(Actions.rotateBy(-8, 60), Actions.rotateBy(8, 60)))));

        for (int i = 0; i < 5; i++) {
            if (elements.named.containsKey("_goodtext" + i + help)) {
                MaText text = (MaText) elements.named.get("_goodtext" + i + help);
                text.setVisible(true);
                text.clearActions();
                text.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, 10)));
                text.act(1);
            }
        }
        card.act(1);
        info.act(1);

    }


    public void openScreen(String name) {
        // Switching screens clears the special elements, fades the old actors and stops the second
        // music track. Menus get the menu music, a card sound and the rare interface atlas, plus
        // all stamp atlases for the stamps screen.
        specialElements.clear();
        app.order("ads:interstitial:load");
        if (curIntGroup != null)
            for (Actor a : curIntGroup.getChildren()) {
                a.addAction(Actions.alpha(0, 15));
            }
        if (app.music2 != null) {
            app.music2.stop();
            app.music2.dispose();
            app.music2 = null;
        }

        if (!name.startsWith("level")) {
            app.loadAndPlayMusic("music/mini-forest.ogg");
            if (Math.random() > 0.5 && frame > 60) MaApp.playSound("card2.ogg", 0.2f);
            else MaApp.playSound("card3.ogg", 0.2f);
            loadAtlas("interfacerare.atlas");
            if (name.startsWith("stamps")) {
                loadAtlas("stamps-forest.atlas");
                loadAtlas("stamps-candyland.atlas");
                loadAtlas("stamps-desert.atlas");
                loadAtlas("stamps-tower.atlas");
                loadAtlas("stamps-underground.atlas");
            }
            rebuildAtlasData();
        }
        super.openScreen(name);
        // Menus get the shared main.svg overlay; after the first screen an interstitial show is
        // ordered.
        if (!name.startsWith("level")) loadSVGScreen("interface/main.svg", groups.get(0));

        if (!firstTime) app.order("ads:interstitial:show");
        else {
            // First main screen: actors finish their pending actions, then fade in after 90 while
            // an opening book animation plays and fades out after 110.
            if (name.equals("mainscreen") && firstTime) {
                for (Actor a : curIntGroup.getChildren()) {
                    a.act(1000);
                    a.addAction(Actions.sequence(Actions.alpha(0), Actions.delay(90), Actions.alpha(a.getColor().a, 30)));
                    a.act(1);
                }
                NeActor i = new NeActor();
                float x = 620;
                float y = 68;
                float rot = 0;
                float width = 800;
                float height = 600;
                i = (NeActor) addImage(new NeActor(), "book", x, y, rot, width, height);
                i.animated = new NeAnimated(i, getAnimationAtlas("book"), "book", false);
                i.animated.pushAnimation("slowopening", false, false);
                i.animated.alpha = 1;
                i.animated.update();
                i.animated.animScale = 1.05f;
                i.set(x, y, width, height, rot);
                curIntGroup.addActorAt(0, i);
                i.addAction(Actions.sequence(Actions.alpha(1), Actions.delay(110), Actions.alpha(0, 20)));
            } else {
                // Other first-run screens, except stamps, fade their actors in from zero alpha.
                if (!round.startsWith("stamp")) {
                    for (Actor a : curIntGroup.getChildren()) {
                        a.addAction(Actions.alpha(a.getColor().a, 15));
                        a.getColor().a = 0;
                    }
                }
            }
        }

        // From here on firstTime is false, so the intros and delayed appearances run once per
        // start.
        firstTime = false;
    }


    public void showStartLevel() {
        super.showStartLevel();

        // Start card: the diamond icon is hidden when the level has no white diamond, dark when
        // not yet found and full when found; the stamp icon is dark or full the same way.
        if (!elements.doesLevelHaveCollectable("whitediamond")) {
            specialElements.get("_diamondstart").setColor(0, 0, 0, 0);
        } else {

            float v = leveldata.loadSpecialValue(state.episode, state.level, "diamond", -1);
            if (v <= 0) specialElements.get("_diamondstart").setColor(0, 0, 0, 0.3f);
            else specialElements.get("_diamondstart").setColor(1, 1, 1, 1);
        }
        float v = leveldata.loadSpecialValue(state.episode, state.level, "stamp", -1);
        if (v <= 0) specialElements.get("_stampstart").setColor(0, 0, 0, 0.3f);
        else specialElements.get("_stampstart").setColor(1, 1, 1, 1);


        Logg.list("DIFFICULTY:",cstate.difficulty);

    }

    /**
     * Timed finish: stars by playTime minus 99 against the three limits. Example with time3 26000:
     * 26050 ms gives 3 stars, 30000 gives 2, and 40000 none since time1 is 36000.
     */
    public void showFinishLevelTimed() {
        removeRayHandler();
        int stars = 0;

        int time = playTime();

        if (time - 99 <= time3) {
            stars = 3;
        } else if (time - 99 <= time2) {
            stars = 2;
        } else if (time - 99 <= time1) {
            stars = 1;
        }

        MaText text = (MaText) specialElements.get("_scorevalue");
        text.getColor().a = 0;
        text.setText("");

        // Only a better result than the saved status is stored.
        if (stars > leveldata.loadLevelStatus(state.episode, state.level)) {
            leveldata.saveLevelStatus(state.episode, state.level, stars);
        }

        MaText text1 = (MaText) specialElements.get("_star1value");
        text1.setText(formatTime(time1, true));
        MaText text2 = (MaText) specialElements.get("_star2value");
        text2.setText(formatTime(time2, true));
        MaText text3 = (MaText) specialElements.get("_star3value");
        text3.setText(formatTime(time3, true));

        state.tempscore = state.score;


        showFinishCongratulate(stars);

        // Earned bottles get value 0 and fullFill 0: 0/0 is NaN, which passes neither clamp and
        // reaches animateBottle's full branch. Unearned ones get -1/0, negative infinity, clamped
        // to an empty bottle.
        if (stars >= 1) animateBottle(1, 100, 0, 0);
        else animateBottle(1, 100, -1, 0);
        if (stars >= 2) animateBottle(2, 200, 0, 0);
        else animateBottle(2, 200, -1, 0);
        if (stars >= 3) animateBottle(3, 300, 0, 0);
        else animateBottle(3, 300, -1, 0);

        showFinishBestTime();

        MaImage dia = (MaImage) specialElements.get("_diamond");
        dia.getColor().a = 0;

        MaImage sta = (MaImage) specialElements.get("_stamp");
        sta.getColor().a = 0;

        showFinishChallenge();

    }




    public void showFinishLevelMultiplayer() {

        removeRayHandler();
        app.loadAndPlayMusic("music/mini-ending2.ogg");
        // Multiplayer finish: scores are ranked high to low, and faces, scores and bars are placed
        // in columns 136 apart, centred by player count.
        state.timeEnd = System.currentTimeMillis();
        groups.get(1).getColor().a = 1;
        groups.get(1).clear();
        loadSVGScreen("interface/level-finish-multi.svg", groups.get(1));
        groups.get(0).setVisible(false);

        state.status = MsiStatus.FinishedSuccess;

        curIntGroup = groups.get(1);

        IntArray highest = new IntArray();
        int i = 0;
        for (i = 0; i < multiplayer; i++)
            highest.add(elements.characters.get(i).score);

        highest.sort();
        highest.reverse();

        for (i = 0; i < multiplayer; i++) {
            Logg.log("h[" + i + "]=" + highest.get(i));
        }

        int startx = 387;
        if (multiplayer == 3) startx = 455;
        if (multiplayer == 2) startx = 520;
        int h, j = 0;
        boolean[] placed = new boolean[multiplayer];

        for (i = 0; i < multiplayer; i++) {
            h = highest.get(i);

            // For each rank, the first character not yet placed whose score equals that rank's
            // value takes the column. The break stops a later character with the same score from
            // being matched in the same pass.
            for (j = 0; j < multiplayer; j++) {
                if (!placed[j] && elements.characters.get(j).score == h) {
                    placed[j] = true;
                    MaImage im = (MaImage) specialElements.get("_face" + (j + 1));
                    MaImage imr = (MaImage) specialElements.get("_r" + (i + 1));
                    MaText text = (MaText) specialElements.get("_score" + (j + 1));


                    if (i == 0) {
                        MaImage crown = (MaImage) specialElements.get("_crown");
                        crown.setX(startx - 387 + 420);
                        NeCommonAnimations.scalepulse(crown);
                        NeCommonAnimations.simplepulse(im);
                    }

                    im.setX((i) * (136) + startx);
                    text.setX((i) * (136) + startx + 10);

                    // Bar height is 420 times the score over the top score, at least 10; the
                    // negated test also turns a NaN from a top score of 0 into 10. Example: top
                    // 200, score 50 gives 105.
                    imr.setHeight(420 * ((float) h / highest.get(0)));
                    if (!(imr.getHeight() >= 10)) imr.setHeight(10);
                    imr.setScaleY(0);
                    imr.addAction(Actions.scaleTo(1, 1, 50));
                    imr.setX((i) * (136) + startx);

                    break;
                }

            }


        }

        updateScore();

    }

    /**
     * Regular finish: the musical controllers update once more, ending music plays, and the base
     * finish runs before unlocking and star scoring.
     */
    public void showFinishLevel() {
        Logg.log("sfl");
        removeRayHandler();
        if (m8 != null) m8.update();
        if (m9 != null) m9.update();
        Logg.log("sfl1");
        app.loadAndPlayMusic("music/mini-ending2.ogg");
        super.showFinishLevel();
        Logg.log("sfl2");

        // Finishing the eighth level of a group ('l' 8, 17, ...) rewrites statuses below zero to
        // -1 for level+2 and for the group's two timed levels and one musical level. Example 'l'
        // 17: 'l' 19, 't' 3 and 4, 'm' 2.
        if (state.episode == 'l' && state.level % 9 == 8) {
            int stars = leveldata.loadLevelStatus(state.episode, state.level + 2);
            if (stars < 0) leveldata.saveLevelStatus(state.episode, state.level + 2, -1);
            int l = state.level / 9;
            int t1 = l * 2 + 1;
            int t2 = l * 2 + 2;
            int m = l + 1;
            if (leveldata.loadLevelStatus('t', t1) < 0)
                leveldata.saveLevelStatus('t', t1, -1);
            if (leveldata.loadLevelStatus('t', t2) < 0)
                leveldata.saveLevelStatus('t', t2, -1);
            if (leveldata.loadLevelStatus('m', m) < 0)
                leveldata.saveLevelStatus('m', m, -1);

        }

        // Leaves fall over the finish screen unless rain or sand is already falling.
        if (!cstate.levelRain && !cstate.levelSand) cstate.levelLeaves = true;

        if (state.episode == 't') {
            showFinishLevelTimed();
        } else {

            // Coin stars at 40%, 70% and 100% of the level's coins per star. Example 100: 40, 70
            // and 100, so a score of 75 earns two.
            int star1 = (int) (0.4f * getCoinsPerStar());
            int star2 = (int) (0.7f * getCoinsPerStar());
            int star3 = (int) (1.0f * getCoinsPerStar());
            int stars = 0;
            if (state.score >= star1) {
                stars = 1;
            }
            if (state.score >= star2) stars = 2;
            if (state.score >= star3) stars = 3;

            if (stars > 0) app.order("achievement:firststar");
            if (stars > 2) app.order("achievement:first3stars");

            if (stars > leveldata.loadLevelStatus(state.episode, state.level))
                leveldata.saveLevelStatus(state.episode, state.level, stars);

            MaText text = (MaText) specialElements.get("_star1value");
            text.setText("" + star1);
            MaText text1 = (MaText) specialElements.get("_star2value");
            text1.setText("" + star2);
            MaText text2 = (MaText) specialElements.get("_star3value");
            text2.setText("" + star3);

            text = (MaText) specialElements.get("_scorevalue");
            text.setText("" + state.score);

            state.tempscore = state.score;

            showFinishBestTime();

            // Each bottle gets the coins beyond the previous threshold: with 75 coins and
            // thresholds 40, 70 and 100 the bottles get 75 of 40, 35 of 30 and 5 of 30.
            animateBottle(1, 100, state.score, star1);
            animateBottle(2, 200, state.score - star1, star2 - star1);
            animateBottle(3, 300, state.score - star2, star3 - star2);

            showFinishCongratulate(stars);

            MaImage cauldron = (MaImage) specialElements.get("_cauldron");
            cauldron.addAction(Actions.sequence(Actions.delay(400), Actions.alpha(0, 20)));
            cauldron.addAction(Actions.sequence(Actions.delay(400), Actions.scaleTo(0, 0, 20)));

            showFinishStampDiamond();
            showFinishChallenge();

        }
    }










// ------------------------------------------------------------------------
	public void showFinishBestTime() {
		// Best Time
		MaText t = (MaText)specialElements.get("_time");
		// Time is shown in seconds from milliseconds; a new best is flagged when not slower than
		// the saved one or when none is saved (0).
		t.setText(displayTime(playTime()/1000f,true));
		t.getColor().a=0;
		t.addAction(Actions.sequence( 	Actions.delay( 500 ),
				Actions.alpha(1, 10)
		));
		t.addAction(Actions.sequence(   Actions.delay( 500 ),
				Actions.alpha(1, 10)
		));	

		MaImage i = (MaImage)specialElements.get("_clock");
		i.getColor().a=0;
		i.addAction(Actions.sequence( 	Actions.delay( 500 ),
				Actions.alpha(1, 10)
		));	
		float thistimeCalc = playTime()/1000f;
		float lastbesttime = leveldata.loadBestTime(state.episode, state.level);		
		MaText bti = (MaText)specialElements.get("_besttimeinfo");
		bti.getColor().a=0;

		if(thistimeCalc <= lastbesttime || lastbesttime == 0){

			bti.addAction(Actions.sequence( 
					Actions.delay( 500 ),
					Actions.alpha(1, 10),
					MaActions.playSound("sound2.ogg", 0.6f)
			));	

			bti.addAction(Actions.sequence( 
					Actions.delay( 500 ),
					Actions.moveTo(bti.getX() - 30, bti.getY(), 10),
					Actions.moveTo(bti.getX(), bti.getY(), 10)
			));	
			bti.addAction(Actions.sequence( 
					Actions.delay( 500 ),
					Actions.scaleTo(1.3f, 1.3f, 10),
					Actions.scaleTo(1f, 1f, 10)
			));
		}	


	}
// ------------------------------------------------------------------------
	public void showFinishCongratulate(int stars){
		// The voice line plays after 450 through the best-time label; two stars pick one of two
		// lines at random.
		MaText bti = (MaText)specialElements.get("_besttimeinfo");
		// voice comment depending on the number of stars
		if(stars == 0){
			bti.addAction(Actions.sequence( 
					Actions.delay(450),
					MaActions.playSound("nostars.ogg", 1)
			));	
		}else if(stars == 1){

			bti.addAction(Actions.sequence( 
					Actions.delay(450),
					MaActions.playSound("couldbebetter.ogg", 1)
			));	
		}else if(stars == 2 && Math.random() >0.5){

			bti.addAction(Actions.sequence( 
					Actions.delay(450),
					MaActions.playSound("verywell.ogg", 1)
			));	
		}else if(stars == 2){

			bti.addAction(Actions.sequence( 
					Actions.delay(450),
					MaActions.playSound("notbad.ogg", 1)
			));	
		}else if(stars == 3){

			bti.addAction(Actions.sequence( 
					Actions.delay(450),
					MaActions.playSound("nicelydone.ogg", 1)
			));	
		}
	}

// ------------------------------------------------------------------------
	@Override
	public void showFailLevel(){
		super.showFailLevel();
		// A failure adds to the death stat and orders the first-death achievement.
		this.app.order("++stats:ideaths");
		this.app.order("achievement:firstdeath");

	}
// ------------------------------------------------------------------------
	public void showFinishStampDiamond() {

		// Collected stamps and diamonds are saved and reported; the achievement counter rises only
		// the first time for this level.
		boolean diamond = cstate.diamonds>0;
		boolean stamp = cstate.stamps>0;
		if(stamp) {
			if (this.leveldata.loadSpecialValue(state.episode, state.level, "stamp",0) == 0)
				this.app.order("++achievement:stampcollector:istampcollector:5:20"); // first stamp on this level
			this.leveldata.saveSpecialValue(state.episode, state.level, "stamp",1);
		}	
		if(diamond) {
			if (this.leveldata.loadSpecialValue(state.episode, state.level, "diamond",0) == 0)
				this.app. order("++achievement:diamondhunter:idiamondhunter:5:20"); // first diamond on this level
			this.leveldata.saveSpecialValue(state.episode, state.level, "diamond",1);
		}

		MaImage dia = (MaImage)specialElements.get("_diamond");
		dia.getColor().a = 0;

		MaImage sta = (MaImage)specialElements.get("_stamp");
		sta.getColor().a = 0;				

		// Levels with a white diamond spread the two icons 60 left and right.
		if(elements.doesLevelHaveCollectable("whitediamond") || diamond) {
			dia.setX(dia.getX()-60 );
			sta.setX(sta.getX()+60 );
		}

		if(diamond){				
			dia.addAction(Actions.sequence( 	Actions.delay(600),
					Actions.alpha(1, 10)
			));	
			dia.addAction(Actions.sequence( 	Actions.delay(600),
					Actions.scaleTo(1.3f, 1.3f, 20),
					Actions.scaleTo(1f, 1f, 10),
					MaActions.playSound("sound4.ogg", 1.0f)
			));
		}else{
			if(elements.doesLevelHaveCollectable("whitediamond")){
				dia.addAction(Actions.sequence(   Actions.delay( 600 ),
						Actions.color(new Color(0, 0, 0, 0.3f), 10)
				));			
			}
		}

		if(stamp){
			// The stamp image is the region "stamp" plus level number, sized to the icon's width
			// with its aspect kept.
			TextureAtlas.AtlasRegion tr = getRegion("stamp"+state.level);
			if(tr != null){
				float wi = sta.getWidth();
				float he = (float)tr.getRegionHeight()*(wi / (float)tr.getRegionWidth());
				sta.region = tr;
				sta.setHeight(he);
				sta.setOriginCenter();
			}


			sta.addAction(Actions.sequence( 	Actions.delay(600),
					Actions.alpha(1, 10),
					MaActions.playSound("sound6.ogg", 0.6f)
			));	
			sta.addAction(Actions.sequence( 	Actions.delay(600),
					Actions.scaleTo(1.3f, 1.3f, 20),
					Actions.scaleTo(1f, 1f, 10)
			));

		}else{
			// Musical and timed levels hide the stamp icon.
			if(state.episode == 'm' || state.episode == 't'){
				sta.setVisible(false);
			}

			sta.addAction(Actions.sequence(  Actions.delay( 600 ),
					Actions.color(new Color(0, 0, 0, 0.3f), 10)
			));			
		}

	}
// ------------------------------------------------------------------------

	public void showFinishChallenge(){

		// A solved challenge switches the cup on after 600 and is saved.
		boolean challenge = checkChallenge();

		if(challenge){
			MaImage challengestick = (MaImage)specialElements.get("_challengetick");
			challengestick.getColor().a = 0;

			challengestick.addAction(Actions.sequence(  
					Actions.delay( 600 ),
					MaActions.swapRegion(getRegion("cupon")),
					Actions.scaleTo(1.3f, 1.3f, 20),
					MaActions.playSound("sound3.ogg", 0.6f),
					Actions.scaleTo(1f, 1f, 10)				
			));

			leveldata.saveSpecialValue(state.episode, state.level, "challenge",1);
		}


	}
// ------------------------------------------------------------------------
	public boolean checkChallenge(){
		// Challenges count only once the level has three stars (NotUnlocked otherwise). Time
		// limits compare playTime in ms; the lives checks look at player 1 only. Monsters with 500
		// or more health are ignored by the kill checks.
		boolean challenge=true;

		CassyChallengeType ct = getChallengeType();

		switch(ct) {
		case NotUnlocked:
			challenge = false;
			break;
		case FinishUnder10Seconds:
			if(playTime()>10000) challenge = false;
			break;
		case FinishUnder15Seconds:
			if(playTime()>15000) challenge = false;
			break;
		case FinishUnder20Seconds:
			if(playTime()>20000) challenge = false;
			break;
		case FinishUnder25Seconds:
			if(playTime()>25000) challenge = false;
			break;
		case FinishUnder30Seconds:
			if(playTime()>30000) challenge = false;
			break;
		case FinishUnder45Seconds:
			if(playTime()>45000) challenge = false;
			break;
		case FinishUnder60Seconds:
			if(playTime()>60000) challenge = false;
			break;

		case FinishWithZeroLives:
			if(elements.characters.get(0).idata.lives != 0) challenge = false;
			break;
		case FinishWithOneLife:
			if(elements.characters.get(0).idata.lives != 1) challenge = false;
			break;
		case FinishWithTwoLives:
			if(elements.characters.get(0).idata.lives != 2) challenge = false;
			break;
		case FinishWithThreeLives:
			if(elements.characters.get(0).idata.lives != 3) challenge = false;
			break;
		case FinishWithFourLives:
			if(elements.characters.get(0).idata.lives != 4) challenge = false;
			break;
		case NotLoseASingleLife:
			if(elements.stats.hurt) challenge = false;
			break;

		case NeverGoLeft:
			if(elements.stats.wentLeft) challenge = false;
			break;
		case KillAllMonsters:
			for(NeMonster m : elements.monsters)
			{
				if(!m.isDead() && m.health < 500) challenge = false;
			}
			break;
		case KillNoMonsters:
			if(elements.stats.monsterkilled) challenge = false;
			break;
		case KillAllMonstersAndBubbles:
			// Killing every monster and bubble also requires the bubble count to equal the kill
			// count.
			if(elements.stats.bubbles == elements.stats.kills){
				for(NeMonster m : elements.monsters)
				{
					if(!m.isDead() && m.health < 500) challenge = false;
				}	
			}else{
				challenge = false;
			}
			break;
		case CollectNoCoins:			
			if(state.score != 0) challenge = false;
			break;	
		case CollectBothDiamondAndStamp:
			boolean diamond = cstate.diamonds>0;
			boolean stamp = cstate.stamps>0;
			if(!(diamond && stamp))	challenge = false;
			break;
		case DontUseSpells:
			if(elements.stats.hit1)	challenge = false;
			break;
		case DoNotBeSeen:
			if(elements.stats.seen<=0)	challenge = false;
			break;
		case FinishWithoutFlying:
			boolean fly = false;
			for(NeCharacter character : elements.characters){
				if(character.idata != null){
					if(character.idata.inFlight>0) fly = true;
				}
			}
			if(fly)	challenge = false;
			break;
		case DestroyAllDestroyable:
			// Counts destructible, empty blocks that still have a body; any such block fails the
			// challenge.
			int n=0;
			for(NeBlock b : elements.blocks){
				if(b.inside.size==0 && b.isDestructable() && b.nucleus != null && b.nucleus.body != null){
					n++;
				}
			}
			if(n>0)	challenge = false;
			break;
		default:
			challenge = false;
			break;
		}	
		return challenge;
	}
// ------------------------------------------------------------------------

	public void animateBottle(int nr, float sd, float value, float fullFill){

		// filling is the share of fullFill reached, clamped to 0..1; an overfill caps value to
		// fullFill except on bottle 3, which pours every extra coin. The cauldron bounces
		// int(6*filling+1) times, so 0.75 gives 5.
		float filling = value/fullFill;

		if(filling > 1){
			filling = 1f;
			if(nr !=3) value = fullFill;
		}
		if(filling < 0){
			filling = 0f;
		}

		MaImage star = (MaImage)specialElements.get("_bottlestar"+nr);
		star.getColor().a = 0f;				
		MaImage bottle = (MaImage)specialElements.get("_bottle"+nr);
		bottle.getColor().a = 0.5f;				
		MaImage full = (MaImage)specialElements.get("_bottlefull"+nr);
		full.getColor().a = 0f;				
		MaImage corc = (MaImage)specialElements.get("_corc"+nr);
		corc.getColor().a = 0f;				
		MaImage vapor = (MaImage)specialElements.get("_vapor"+nr);
		vapor.getColor().a = 0f;				
		MaImage cauldron = (MaImage)specialElements.get("_cauldron");		
		MaText starvalue = (MaText)specialElements.get("_star"+nr+"value");

		MaText scorevalue = (MaText)specialElements.get("_scorevalue");

		cauldron.addAction(Actions.sequence(   Actions.delay( sd ),
				Actions.repeat(
						(int)(6 * filling + 1),
						Actions.sequence(
								Actions.scaleTo(0.9f,0.9f,  5 ),
								Actions.scaleTo(1f,1.1f,  10 )
								)
						)				
		));

		// Empty bottles only wobble and get their cork; partly filled ones fill to that alpha with
		// vapour and a cork pop; full ones also show the star with a counted voice.
		if(filling == 0){
			bottle.addAction(Actions.sequence(   Actions.delay( sd ),
					Actions.scaleTo(0.9f,0.9f,  5 ),
					Actions.scaleTo(1.1f,1.1f,  5 )
			));
			corc.addAction(Actions.sequence(   Actions.delay( sd ),
					Actions.alpha(1, 10)
			));
			corc.addAction(Actions.sequence(   
					Actions.moveTo(corc.getX(),corc.getY() +10 ,  10 ),
					Actions.delay( sd ),
					Actions.moveTo(corc.getX(),corc.getY(),  10 )
			));	
		}else{
			if(filling < 1){
				bottle.addAction(Actions.sequence(   Actions.delay( sd ),
						Actions.scaleTo(0.9f,0.9f,  5 ),
						Actions.scaleTo(1.1f,1.1f,  5 )
				));			
				bottle.addAction(Actions.sequence(   Actions.delay( 80+sd ),
						Actions.scaleTo(0.9f,0.9f,  5 ),
						Actions.scaleTo(1.1f,1.1f,  5 )
				));		
				full.addAction(Actions.sequence(   Actions.delay( sd ),
						Actions.alpha(filling, 80)
				));
				vapor.addAction(Actions.sequence(   Actions.delay( sd ),
						Actions.alpha(filling, 10)
				));		

				vapor.addAction(Actions.sequence(   Actions.delay( sd ),
						Actions.scaleTo(1,1.2f,  10 ),
						Actions.scaleTo(1,0.8f,  10 ),
						Actions.scaleTo(1,1.2f,  10 ),
						Actions.scaleTo(1,0.8f,  10 ),
						Actions.scaleTo(1,1.2f,  10 ),
						Actions.scaleTo(1,0.8f,  10 ),
						Actions.scaleTo(1,1.2f,  10 ),
						Actions.scaleTo(1,0.8f,  10 ),
						Actions.alpha(0, 10)
				));		
				corc.addAction(Actions.sequence(   Actions.delay( 80+sd ),
						Actions.alpha(1, 10)
				));
				corc.addAction(Actions.sequence(   
						Actions.moveTo(corc.getX(),corc.getY() +10 ,  10 ),
						Actions.delay( 80+sd ),
						Actions.moveTo(corc.getX(),corc.getY(),  10 ),
						MaActions.playSound("cork.ogg", 0.4f)
				));

			}else{
				bottle.addAction(Actions.sequence(   Actions.delay( sd ),
						Actions.scaleTo(0.9f,0.9f,  5 ),
						Actions.scaleTo(1.1f,1.1f,  5 )
				));			
				bottle.addAction(Actions.sequence(   Actions.delay( 80+sd ),
						Actions.scaleTo(0.9f,0.9f,  5 ),
						Actions.scaleTo(1.1f,1.1f,  5 )
				));		
				full.addAction(Actions.sequence(   Actions.delay( sd ),
						Actions.alpha(filling, 80)
				));
				vapor.addAction(Actions.sequence(   Actions.delay( sd ),
						Actions.alpha(filling, 10)
				));		

				vapor.addAction(Actions.sequence(   Actions.delay( sd ),
						Actions.scaleTo(1,1.2f,  10 ),
						Actions.scaleTo(1,0.8f,  10 ),
						Actions.scaleTo(1,1.2f,  10 ),
						Actions.scaleTo(1,0.8f,  10 ),
						Actions.scaleTo(1,1.2f,  10 ),
						Actions.scaleTo(1,0.8f,  10 ),
						Actions.scaleTo(1,1.2f,  10 ),
						Actions.scaleTo(1,0.8f,  10 ),
						Actions.alpha(0, 10)
				));		
				corc.addAction(Actions.sequence(   Actions.delay( 80+sd ),
						Actions.alpha(1, 10)
				));
				corc.addAction(Actions.sequence(   
						Actions.moveTo(corc.getX(),corc.getY() +10 ,  10 ),
						Actions.delay( 80+sd ),
						Actions.moveTo(corc.getX(),corc.getY(),  10 ),
						MaActions.playSound("cork.ogg", 1)
				));	

				if(nr == 1){
					star.addAction(Actions.sequence(   Actions.delay( 80+sd ),
							Actions.alpha(1, 10),
							MaActions.playSound("child-one.ogg",1	)
					));
				}	
				if(nr == 2){
					star.addAction(Actions.sequence(   Actions.delay( 80+sd ),
							Actions.alpha(1, 10),
							MaActions.playSound("child-two.ogg",1	)
					));
				}	
				if(nr == 3){
					star.addAction(Actions.sequence(   Actions.delay( 80+sd ),
							Actions.alpha(1, 10),
							MaActions.playSound("child-three.ogg",1	)
					));
				}
				star.addAction(Actions.sequence(   Actions.delay( 80+sd ),
						Actions.scaleTo(2,2,  10 ),
						Actions.scaleTo(1,1,  10 )
				));
				star.addAction(Actions.sequence(   
						Actions.moveTo(star.getX(),star.getY() +10 ,  10 ),
						Actions.delay( 80+sd ),
						Actions.moveTo(star.getX(),star.getY(),  20 )
				));	

			}



			// pour coins



			float sped = 100 / value;

			// One coin per unit of value, each started 100/value apart so the pour lasts about 100
			// after sd; each coin also lowers tempscore (not below 0), shown in the score text.
			for(int i=0;i<value;i++){

				MaImage coin = (MaImage) Msi.addImage(
						this.poolOfImages.obtain(),
						"",
						getRegion("coin"),
						cauldron.getX() + cauldron.getWidth()/2 +  MaHelper.randF(-10, 10),
						cauldron.getY() + cauldron.getHeight()  +  MaHelper.randF(-10, 10),
						0,
						50,50
						);
				this.groups.get(1).addActorAfter(full,coin);


				coin.getColor().a = 0f;				
				coin.addAction(Actions.sequence(   Actions.delay( i*sped + sd ),
						Actions.scaleTo(0,0,0 ),
						Actions.scaleTo(1,1,10 ),
						Actions.scaleTo(0,0,10 )
				));
				coin.addAction(Actions.sequence(   Actions.delay( i*sped + sd ),
						MaActions.playSound("coin4.ogg", 0.3f),
						Actions.moveTo(full.getCenterX()-25 ,full.getCenterY()-25  , 20)
				));

				coin.addAction(Actions.sequence(   Actions.delay( i*sped  + sd ),
						Actions.alpha(1, 10),
						Actions.alpha(0, 10),
						NeActions.returnToPool(poolOfImages),
						Actions.removeActor()						
				));							

				state.tempscore -= 1;
				if(state.tempscore < 0) state.tempscore = 0;

				scorevalue.addAction(Actions.sequence(   Actions.delay( i*sped  + sd ),
						Actions.alpha(1, 5),
						Actions.alpha(0, 5),
						NeActions.changeText(""+state.tempscore)
				));			

			}


			starvalue.addAction(Actions.sequence(   Actions.delay( 100 + sd ),
					Actions.alpha(0, 10)
			));
		}		
	}
// ------------------------------------------------------------------------

	public int getTimePerStar(){

		// Three-star limit in ms per timed level; other episodes and unlisted levels use 20000.
		int s = 20000;

		if(state.episode == 't'){


			switch(state.level){
			case 1:
				s = 26000;
				break;
			case 2:
				s = 20000;
				break;
			case 3:
				s = 32000;
				break;
			case 4:
				s = 32000;
				break;	
			case 5:
				s = 19000;
				break;
			case 6:
				s = 35000;
				break;
			case 7:
				s = 40000;
				break;
			case 8:
				s = 40000;
				break;
			case 9:
				s = 26000;
				break;
			case 10:
				s = 18000;
				break;
			case 11:
				s = 70000;
				break;
			case 12:
				s = 40000;
				break;
			case 13:
				s = 40000;
				break;
			case 14:
				s = 45000;
				break;
			case 15:
				s = 25000;
				break;
			case 16:
				s = 45000;
				break;
			case 17:
				s = 40000;
				break;
			case 18:
				s = 50000;
				break;
			default:
				break;

			}
		}

		return s;

	}
// ------------------------------------------------------------------------




	
	// Challenges Section
	// -----------------------------------------------------
	
	public CassyChallengeType getChallengeType(){
		
		// No challenge until the level has three stars; then each level maps to one challenge. 'm'
		// levels above 8 and every other episode fall back to NeverGoLeft.
		if (leveldata.loadLevelStatus(state.episode, state.level)<3) return CassyChallengeType.NotUnlocked;
		
		if (state.episode=='l'){
			if (state.level==1)  return CassyChallengeType.NeverGoLeft;
			if (state.level==2)  return CassyChallengeType.DontUseSpells;
			if (state.level==3)  return CassyChallengeType.KillNoMonsters;
			if (state.level==4)  return CassyChallengeType.KillAllMonsters;
			if (state.level==5)  return CassyChallengeType.FinishWithThreeLives;
			
			if (state.level==6)  return CassyChallengeType.DontUseSpells;
			if (state.level==7)  return CassyChallengeType.FinishUnder45Seconds;
			if (state.level==8)  return CassyChallengeType.KillAllMonsters;
			if (state.level==9)  return CassyChallengeType.FinishWithTwoLives;
			if (state.level==10) return CassyChallengeType.FinishUnder20Seconds;
		
			if (state.level==11) return CassyChallengeType.KillAllMonsters;
			if (state.level==12) return CassyChallengeType.FinishUnder25Seconds;
			if (state.level==13) return CassyChallengeType.DontUseSpells;
			if (state.level==14) return CassyChallengeType.FinishUnder25Seconds;
			if (state.level==15) return CassyChallengeType.KillNoMonsters;	

			if (state.level==16) return CassyChallengeType.CollectBothDiamondAndStamp;
			if (state.level==17) return CassyChallengeType.NeverGoLeft;
			if (state.level==18) return CassyChallengeType.FinishWithTwoLives;
			if (state.level==19) return CassyChallengeType.FinishUnder10Seconds;
			if (state.level==20)  return CassyChallengeType.NeverGoLeft;
		
			if (state.level==21)  return CassyChallengeType.CollectBothDiamondAndStamp;
			if (state.level==22)  return CassyChallengeType.KillAllMonstersAndBubbles;
			if (state.level==23)  return CassyChallengeType.CollectNoCoins;
			if (state.level==24)  return CassyChallengeType.KillNoMonsters;
			if (state.level==25)  return CassyChallengeType.NotLoseASingleLife;

			if (state.level==26)  return CassyChallengeType.KillNoMonsters;
			if (state.level==27)  return CassyChallengeType.FinishUnder60Seconds;
			if (state.level==28)  return CassyChallengeType.FinishUnder15Seconds;
			if (state.level==29)  return CassyChallengeType.NotLoseASingleLife;
			if (state.level==30)  return CassyChallengeType.NotLoseASingleLife;

			if (state.level==31)  return CassyChallengeType.DontUseSpells;
			if (state.level==32)  return CassyChallengeType.NotLoseASingleLife;
			if (state.level==33)  return CassyChallengeType.FinishUnder30Seconds;
			if (state.level==34)  return CassyChallengeType.FinishUnder10Seconds;
			if (state.level==35)  return CassyChallengeType.NeverGoLeft;
		
			if (state.level==36)  return CassyChallengeType.NotLoseASingleLife;
			if (state.level==37)  return CassyChallengeType.KillAllMonstersAndBubbles;
			if (state.level==38)  return CassyChallengeType.KillNoMonsters;
			if (state.level==39)  return CassyChallengeType.KillNoMonsters;
			if (state.level==40)  return CassyChallengeType.KillAllMonstersAndBubbles;

			
			if (state.level==41)  return CassyChallengeType.CollectBothDiamondAndStamp;
			if (state.level==42)  return CassyChallengeType.FinishUnder25Seconds;
			if (state.level==43)  return CassyChallengeType.DontUseSpells;
			if (state.level==44)  return CassyChallengeType.CollectBothDiamondAndStamp;
			if (state.level==45)  return CassyChallengeType.KillAllMonstersAndBubbles;

			
			if (state.level==46)  return CassyChallengeType.KillNoMonsters;
			if (state.level==47)  return CassyChallengeType.NeverGoLeft;
			if (state.level==48)  return CassyChallengeType.NotLoseASingleLife;
			if (state.level==49)  return CassyChallengeType.DontUseSpells;
			if (state.level==50)  return CassyChallengeType.KillAllMonsters;
			
			if (state.level==51)  return CassyChallengeType.FinishUnder60Seconds;
			if (state.level==52)  return CassyChallengeType.NeverGoLeft;
			if (state.level==53)  return  CassyChallengeType.NotLoseASingleLife;
			if (state.level==54)  return  CassyChallengeType.KillAllMonstersAndBubbles;
			if (state.level==55)  return  CassyChallengeType.KillAllMonsters;
			
			if (state.level==56)  return  CassyChallengeType.FinishUnder20Seconds;
			if (state.level==57)  return  CassyChallengeType.NotLoseASingleLife;
			if (state.level==58)  return  CassyChallengeType.DontUseSpells;
			if (state.level==59)  return  CassyChallengeType.CollectBothDiamondAndStamp;
			if (state.level==60)  return  CassyChallengeType.KillNoMonsters;
			
			if (state.level==61)  return  CassyChallengeType.DestroyAllDestroyable;
			if (state.level==62)  return  CassyChallengeType.NotLoseASingleLife;
			if (state.level==63)  return  CassyChallengeType.NotLoseASingleLife;
			if (state.level==64)  return  CassyChallengeType.NeverGoLeft;
			if (state.level==65)  return  CassyChallengeType.KillNoMonsters;
			
			if (state.level==66)  return  CassyChallengeType.KillNoMonsters;
			if (state.level==67)  return  CassyChallengeType.FinishUnder30Seconds;
			if (state.level==68)  return  CassyChallengeType.KillAllMonstersAndBubbles;
			if (state.level==69)  return  CassyChallengeType.KillAllMonsters;
			if (state.level==70)  return  CassyChallengeType.FinishUnder60Seconds;
			
			if (state.level==71)  return  CassyChallengeType.KillNoMonsters;
			if (state.level==72)  return  CassyChallengeType.NotLoseASingleLife;
			if (state.level==73)  return  CassyChallengeType.NotLoseASingleLife;
			if (state.level==74)  return  CassyChallengeType.NotLoseASingleLife;
			if (state.level==75)  return  CassyChallengeType.KillAllMonstersAndBubbles;
		
			if (state.level==76)  return  CassyChallengeType.CollectBothDiamondAndStamp;
			if (state.level==77)  return  CassyChallengeType.KillAllMonstersAndBubbles;
			if (state.level==78)  return  CassyChallengeType.NotLoseASingleLife;
			if (state.level==79)  return  CassyChallengeType.NotLoseASingleLife;
			if (state.level==80)  return  CassyChallengeType.NotLoseASingleLife;
			
			if (state.level==81) return CassyChallengeType.KillAllMonsters;
		}
		
		if (state.episode=='t'){
			if (state.level==1)  return CassyChallengeType.KillAllMonsters;
			if (state.level==2)  return  CassyChallengeType.NeverGoLeft;
			if (state.level==3)  return  CassyChallengeType.KillAllMonstersAndBubbles;
			if (state.level==4)  return CassyChallengeType.KillAllMonsters;
			if (state.level==5)  return CassyChallengeType.FinishWithTwoLives;
			
			if (state.level==6)  return CassyChallengeType.KillAllMonstersAndBubbles;
			if (state.level==7)  return  CassyChallengeType.KillAllMonstersAndBubbles;
			if (state.level==8)  return  CassyChallengeType.KillAllMonstersAndBubbles;
			if (state.level==9)  return  CassyChallengeType.KillAllMonstersAndBubbles;
			if (state.level==10) return CassyChallengeType.FinishWithZeroLives;
			
			if (state.level==11) return  CassyChallengeType.KillNoMonsters;
			if (state.level==12)  return  CassyChallengeType.NotLoseASingleLife;
			if (state.level==13)  return  CassyChallengeType.NeverGoLeft;
			if (state.level==14)  return  CassyChallengeType.KillAllMonsters;
			if (state.level==15)  return  CassyChallengeType.NotLoseASingleLife;
			if (state.level==16)  return  CassyChallengeType.KillNoMonsters;
		}
		
if (state.episode=='m'){
			
	
	if (state.level==1) return CassyChallengeType.KillAllMonsters;
	if (state.level==2) return CassyChallengeType.DontUseSpells;
	if (state.level==3) return CassyChallengeType.KillAllMonsters;
	if (state.level==4) return CassyChallengeType.NotLoseASingleLife;
	if (state.level==5) return CassyChallengeType.FinishWithThreeLives;
	if (state.level==6) return CassyChallengeType.KillAllMonsters;
	if (state.level==7) return CassyChallengeType.NotLoseASingleLife;
	if (state.level==8) return CassyChallengeType.NotLoseASingleLife;
	
		return CassyChallengeType.NeverGoLeft;
		}
		
		
		return CassyChallengeType.NeverGoLeft;
	}
	
	// returns number of coins per star
	public int getCoinsPerStar(){
		
		// Coins needed for full stars per level; unlisted episodes and levels use 100.
		if (state.episode=='b'){
			if (state.level==1) return 310;
			if (state.level==2) return 195;
			if (state.level==3) return 125;
			if (state.level==4) return 150;
			if (state.level==5) return 135;
			if (state.level==6) return 155;
		}
		
		if (state.episode=='m'){
			if (state.level==1) return 115;
			if (state.level==2) return 120;
			if (state.level==3) return 125;
			if (state.level==4) return 150;
			if (state.level==5) return 135;
			if (state.level==6) return 155;
			if (state.level==7) return 100;
			if (state.level==8) return 165;
			if (state.level==9) return 145;
		}
		
		if (state.episode=='l'){
		
		if (state.level==1) return 100;
		if (state.level==2) return 60;
		if (state.level==3) return 150;
		if (state.level==4) return 65;
		if (state.level==5) return 105;
		if (state.level==6) return 90;
		if (state.level==7) return 155;
		if (state.level==8) return 75;
		if (state.level==9) return 60;
		if (state.level==10) return 50;
		
		if (state.level==11) return 120;
		if (state.level==12) return 85;
		if (state.level==13) return 90;
		if (state.level==14) return 95;
		if (state.level==15) return 175;
		if (state.level==16) return 100;
		if (state.level==17) return 40;
		if (state.level==18) return 40;
		if (state.level==19) return 55;
		if (state.level==20) return 68;
		if (state.level==21) return 75;

		if (state.level==22) return 143;
		if (state.level==23) return 85;
		if (state.level==24) return 115;
		if (state.level==25) return 95;
		if (state.level==26) return 68;
		if (state.level==27) return 85;
		if (state.level==28) return 70;
		if (state.level==29) return 70;
		if (state.level==30) return 65;
		if (state.level==31) return 140;
		
		if (state.level==32) return 80;
		if (state.level==33) return 120;
		if (state.level==34) return 80;
		if (state.level==35) return 90;
		if (state.level==36) return 80;
		if (state.level==37) return 110;
		if (state.level==38) return 105;
		if (state.level==39) return 110;
		if (state.level==40) return 120;
		if (state.level==41) return 155;
		 
		if (state.level==42) return 130;
		if (state.level==43) return 120;
		if (state.level==44) return 185;
		if (state.level==45) return 130;
		if (state.level==46) return 85;
		if (state.level==47) return 120;
		if (state.level==48) return 90;
		if (state.level==49) return 155;
		if (state.level==50) return 130;
		if (state.level==51) return 125;
		
		if (state.level==52) return 275;
		if (state.level==53) return 75;
		if (state.level==54) return 125;

		if (state.level==55) return 90;
		if (state.level==56) return 100;
		if (state.level==57) return 75;
		if (state.level==58) return 175;
		if (state.level==59) return 300;
		if (state.level==60) return 155;
		if (state.level==61) return 125;
		 
		if (state.level==62) return 140;
		if (state.level==63) return 60;
		if (state.level==64) return 120;
		if (state.level==65) return 125;
		if (state.level==66) return 105;
		if (state.level==67) return 90;
		if (state.level==68) return 250;
		if (state.level==69) return 75;
		if (state.level==70) return 200;
		if (state.level==71) return 227;
		
		if (state.level==72) return 50;
		if (state.level==73) return 200;
		if (state.level==74) return 215;
		if (state.level==75) return 130;
		if (state.level==76) return 100;
		if (state.level==77) return 110;
		if (state.level==78) return 130;
		if (state.level==79) return 125;
		if (state.level==80) return 135;
		if (state.level==81) return 235;
		 
		}

		return 100;
	}
	
	// OPEN DIFFERENT LEVELS
	// ---------------------------
	
	@Override
	public void openLevel(char episode, int number) {
		// Past level 81 the final select screen opens and the level resets to 1.
		app.order("ads:interstitial:show");
		if (state.level>81){
			state.level=1;
			openScreen("selectlevel10");
		}
		else super.openLevel(episode, number);
	}
	
	@Override
	 protected void actionInstantKill(NeMonster m){

		// Instantly killed monsters turn red by zeroing green and blue.
		m.getColor().g=0;
		m.getColor().b=0;
		 }
	
	@Override
	 public void openNextLevel(){
		
		
		// Next level: 'l' moves on, ending at the final select screen after 81; 'm' N jumps to 'l'
		// N*9+1, so m2 leads to l19; timed levels switch to a musical level after each pair.
		if (state.episode=='l'){
			state.level=state.level+1;
			if (state.level>81){
				state.level=1;
				openScreen("selectlevel10");
			}
			else openLevel(state.episode, state.level);
		}
		
		else if (state.episode=='m'){
			state.level=(state.level*9)+1;
			state.episode='l';
			openLevel(state.episode, state.level);
		}
		
		 
		else if (state.episode=='b'){
			// Bonus levels go to the final select screen whenever the incremented level is 0 or
			// more.
			state.level=state.level+1;
			if (state.level>0){
				state.level=1;
				openScreen("selectlevel10");
			}
			else openLevel(state.episode, state.level);
		}
		
		else if (state.episode=='t'){
			// Timed: after the increment 3 gives m1, 5 gives m2, up to 19 giving m9, so t2 leads
			// to m1 and t18 to m9.
			state.level=state.level+1;
			
			if (state.level==3) {
				state.episode='m';
				state.level=1;
			}
			if (state.level==5) {
				state.episode='m';
				state.level=2;
			}
			if (state.level==7) {
				state.episode='m';
				state.level=3;
			}
			if (state.level==9) {
				state.episode='m';
				state.level=4;
			}
			if (state.level==11) {
				state.episode='m';
				state.level=5;
			}
			if (state.level==13) {
				state.episode='m';
				state.level=6;
			}
			if (state.level==15) {
				state.episode='m';
				state.level=7;
			}
			if (state.level==17) {
				state.episode='m';
				state.level=8;
			}
			if (state.level==19) {
				state.episode='m';
				state.level=9;
			}
			
			openLevel(state.episode, state.level);
		}
		
		
	}
	
	
	public void dropElement(Actor a){
		
		// Turns a physics actor dynamic and makes its image follow the body so it falls.
		if (a!= null){
			if (a instanceof NeActor){
				if (((NeActor)a).nucleus!=null){
					((NeActor)a).nucleus.setDynamic(); 
					((NeActor)a).followPhysics=true; 
				}
			}
		}
	}
	

	/**
	 * Tower levels unload the other worlds' atlases and load the tower set; callers run
	 * rebuildAtlasData afterwards.
	 */
	public void prepareTowerLevel(){	
		unloadAtlas("stamps-candyland.atlas");
		unloadAtlas("candyland.atlas");
		unloadAtlas("candyland-paralax.atlas");
		unloadAtlas("stamps-desert.atlas");
		unloadAtlas("desert.atlas");
		unloadAtlas("desert-paralax.atlas");
		unloadAtlas("stamps-forest.atlas");
		unloadAtlas("forest.atlas");
		unloadAtlas("forest-paralax.atlas");
		unloadAtlas("stamps-underground.atlas");
		unloadAtlas("underground.atlas");
		unloadAtlas("underground-paralax.atlas");
		loadAtlas("stamps-tower.atlas");
		loadAtlas("tower.atlas");
		loadAtlas("tower-paralax.atlas");

	}
	
	/**
	 * Level 81 (and 'm' 9) combines forest and tower: forest and tower atlases plus the forest
	 * parallax.
	 */
	public void prepareLevel81(){
		unloadAtlas("stamps-candyland.atlas");
		unloadAtlas("candyland.atlas");
		unloadAtlas("candyland-paralax.atlas");
		unloadAtlas("stamps-desert.atlas");
		unloadAtlas("desert.atlas");
		unloadAtlas("desert-paralax.atlas");
		unloadAtlas("stamps-underground.atlas");
		unloadAtlas("underground.atlas");
		unloadAtlas("underground-paralax.atlas");
		unloadAtlas("stamps-forest.atlas");
		unloadAtlas("forest.atlas");
		loadAtlas("forest-paralax.atlas");
		
		unloadAtlas("tower.atlas");
		loadAtlas("stamps-tower.atlas");
		loadAtlas("forest.atlas");
		loadAtlas("tower.atlas");
		unloadAtlas("tower-paralax.atlas");
		
	}
	
	/**
	 * Level 73 uses the underground atlases with tower stamps and tower parallax.
	 */
	public void prepareLevel73(){
		unloadAtlas("stamps-forest.atlas");
		unloadAtlas("forest.atlas");
		unloadAtlas("forest-paralax.atlas");
		unloadAtlas("stamps-desert.atlas");
		unloadAtlas("desert.atlas");
		unloadAtlas("desert-paralax.atlas");
		unloadAtlas("tower.atlas");
		unloadAtlas("tower-paralax.atlas");
		unloadAtlas("candyland-paralax.atlas");
		unloadAtlas("candyland.atlas");
		unloadAtlas("stamps-candyland.atlas");
		
		unloadAtlas("stamps-underground.atlas");
		unloadAtlas("tower.atlas");
		unloadAtlas("tower-paralax.atlas");
		unloadAtlas("forest.atlas");
		
		loadAtlas("stamps-tower.atlas");
		loadAtlas("underground.atlas");
		loadAtlas("underground-paralax.atlas");
		loadAtlas("tower-paralax.atlas");
		
	}
	
	public void prepareForestLevel(){
		unloadAtlas("stamps-candyland.atlas");
		unloadAtlas("candyland.atlas");
		unloadAtlas("candyland-paralax.atlas");
		unloadAtlas("stamps-desert.atlas");
		unloadAtlas("desert.atlas");
		unloadAtlas("desert-paralax.atlas");
		unloadAtlas("stamps-tower.atlas");
		unloadAtlas("tower.atlas");
		unloadAtlas("tower-paralax.atlas");
		unloadAtlas("stamps-underground.atlas");
		unloadAtlas("underground.atlas");
		unloadAtlas("underground-paralax.atlas");
		loadAtlas("stamps-forest.atlas");
		loadAtlas("forest.atlas");
		loadAtlas("forest-paralax.atlas");

	}
	
	public void prepareUndergroundLevel(){
		unloadAtlas("stamps-forest.atlas");
		unloadAtlas("forest.atlas");
		unloadAtlas("forest-paralax.atlas");
		unloadAtlas("stamps-desert.atlas");
		unloadAtlas("desert.atlas");
		unloadAtlas("desert-paralax.atlas");
		unloadAtlas("stamps-tower.atlas");
		unloadAtlas("tower.atlas");
		unloadAtlas("tower-paralax.atlas");
		unloadAtlas("candyland-paralax.atlas");
		unloadAtlas("candyland.atlas");
		unloadAtlas("stamps-candyland.atlas");
		
		unloadAtlas("stamps-tower.atlas");
		unloadAtlas("tower.atlas");
		unloadAtlas("tower-paralax.atlas");
		unloadAtlas("forest.atlas");
		
		loadAtlas("stamps-underground.atlas");
		loadAtlas("underground.atlas");
		loadAtlas("underground-paralax.atlas");
		
	}
	
	public void prepareCandylandLevel(){
		unloadAtlas("stamps-forest.atlas");
		unloadAtlas("forest.atlas");
		unloadAtlas("forest-paralax.atlas");
		unloadAtlas("stamps-desert.atlas");
		unloadAtlas("desert.atlas");
		unloadAtlas("desert-paralax.atlas");
		unloadAtlas("stamps-tower.atlas");
		unloadAtlas("tower.atlas");
		unloadAtlas("tower-paralax.atlas");
		unloadAtlas("stamps-underground.atlas");
		unloadAtlas("underground.atlas");
		unloadAtlas("underground-paralax.atlas");
		loadAtlas("candyland-paralax.atlas");
		loadAtlas("candyland.atlas");
		loadAtlas("stamps-candyland.atlas");

	}
	
	public void prepareDesertLevel(){	
		unloadAtlas("stamps-forest.atlas");
		unloadAtlas("forest.atlas");
		unloadAtlas("forest-paralax.atlas");
		unloadAtlas("stamps-candyland.atlas");
		unloadAtlas("candyland.atlas");
		unloadAtlas("candyland-paralax.atlas");
		unloadAtlas("stamps-tower.atlas");
		unloadAtlas("tower.atlas");
		unloadAtlas("tower-paralax.atlas");
		unloadAtlas("stamps-underground.atlas");
		unloadAtlas("underground.atlas");
		unloadAtlas("underground-paralax.atlas");
		loadAtlas("stamps-desert.atlas");
		loadAtlas("desert.atlas");
		loadAtlas("desert-paralax.atlas");

	}
	





	/**
	 * Runs the base action first, then this game's commands. Commands that change physics are
	 * queued again with addToDo while the world is locked.
	 */
	@Override
	public void action(Object e, String fi, int wait) {
		super.action(e, fi, wait);

		if(fi.equals("modehard"))	
		{ 
			// Difficulty buttons light the chosen one, dim the others and save the choice at once.
			setEasy(0.5f); setNormal(0.5f); setHard(1.0f); cstate.difficulty = 1;
			Preferences p = Gdx.app.getPreferences(MaApp.prefix+"pref");
			cstate.saveDiff(p);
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
			// Toggles English: leaving English picks the system language, otherwise English. The
			// text tables and the interface cache are reloaded.
			if(MaApp.locale.startsWith("en"))
				MaAppEssential.locale = locale;
			else
				MaAppEssential.locale = "en";

			 // save the prefer
			Preferences p = Gdx.app.getPreferences(MaApp.prefix+"pref");
			p.putString("locale", MaAppEssential.locale); p.flush();

			Logg.log("setto:", MaAppEssential.locale);

			hermes = new Hermes();

			hermes.init();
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
			// Screenshot share: saves to the folder the platform reports, adds it to the gallery
			// and posts a message; an empty result means no image, so a text message with the time
			// or coin score is posted instead.
			String result = MaScreenshot.saveScreenshot( folder );
			app.order("putIntoGallery:"+result+":Screenshot:Mini's Magic World Screenshot");
			MaApp.playSound("shutter.ogg");
			if(prefOnScreen)
				showTouch();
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
						// Tilts each _rumbleN element in turn by -30 at speed 1 about anchor 8,
						// counting up until a name is missing.
						int anchor = 8; float speed = 1f; float angle = -30; int i; for(i=0; elements.named.containsKey("_rumble"+i); i++) tiltElement(elements.named.get("_rumble"+i),angle,speed,anchor); }}
		else if(fi.equals("screenshot:now:sharenoresult")) { 	app.order("getFolder:screenshot"); String folder = app.getSAnswer();
			String result = MaScreenshot.saveScreenshot( folder );
			app.order("putIntoGallery:"+result+":Screenshot:Mini's Magic World Screenshot");
			MaApp.playSound("shutter.ogg");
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
			// Power potion: every character gets a pink bubble and 1100 of blinking and attacking;
			// the collector scores 500.
			showInfo("Power Potion - temporary invincible");
			MaApp.playSound("gulp.ogg");
			MaApp.playSound("powerpotion.ogg");
			for(NeCharacter ch : elements.characters) {
				NeFollower follower = (NeFollower)addImage(new NeFollower(ch,0,0), "info-bubble-2pink", 0,0,0,ch.getHeight(),ch.getHeight());
				grLevel.addActor(follower);
				ch.idata.blinking=1100;
				ch.idata.attacking=1100;			
				follower.addAction(Actions.sequence(Actions.delay(1000),Actions.scaleTo(0.7f,0.7f,40),Actions.scaleTo(2.5f,2.5f,10),Actions.removeActor()));
				follower.setOriginCenter();
				follower.addAction(Actions.repeat(6,Actions.sequence(Actions.scaleTo(0.9f,0.9f,50),Actions.scaleTo(1.1f,1.1f,50))));
			}
			NeCharacter character = (NeCharacter)e; character.score+=500; updateScore();
		} else if(fi.equals("character:blue")) { 
			// Blueberry potion: every character gets a bubble and 1100 of blinking; the collector
			// scores 500.
			showInfo("Blueberry Potion - temporary force field");
			MaApp.playSound("gulp.ogg");
			MaApp.playSound("forcefield.ogg");
			for(NeCharacter ch : elements.characters) {
				NeFollower follower = (NeFollower)addImage(new NeFollower(ch,0,0), "info-bubble-2", 0,0,0,ch.getHeight(),ch.getHeight());
				grLevel.addActor(follower);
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
			// "stopcamel:N" stops camelN when the event came from it or from a non-monster: riders
			// detach, it stands, becomes a one-way wall and loses Attachable and its motion.
			app.order("achievement:camelrider");
			String[] s = fi.split("\\:"); 
			if(MaPhys.world.isLocked()) 
				addToDo(fi,e);
			else {
			NeMonster m = (NeMonster)elements.named.get("camel"+s[1]);
			if((e instanceof NeMonster==false || m==e) && m.properties.contains(NeProperty.Attachable)) {
				for(NeCharacter character : elements.characters)
					if(character.attachedTo==m) {
						character.detach();
						character.attachedTo=null;
					}
				m.animated.pushAnimation("stand", false, true);
				MaApp.playSound("camel.ogg", 1.0f);
				m.clearActions();
				((NeElementData)m.nucleus.body.getUserData()).type=NeElementType.OneWayWall;
				if(m.properties.contains(NeProperty.Attachable)) m.properties.remove(NeProperty.Attachable);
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
			// Riding an animal: its body gets mass 100 and a walk-and-fall motion at speed 12 with
			// looping hoof sounds.
			NeCharacter character = (NeCharacter)e;
			if(character.attachedTo instanceof NeMonster) {
				NeMonster monster = (NeMonster)character.attachedTo;	
				MaPhys.setMass(monster.nucleus.body,100.0f);
				monster.animated.pushAnimation("walk", false, true);
				NeMotion motion = new NeMotion();	
				motion.actor=monster; motion.type=NeMotionType.WalkAndFall; motion.speed=12.0f;
				motion.init();
				elements.motions.add(motion);
				MaApp.playSound("camel.ogg", 1.0f);
				monster.clearActions();
				monster.addAction(Actions.forever(Actions.sequence(MaActions.playSound("horse.ogg", 0.5f), Actions.delay(50))));
			}
			}
		} else if(fi.equals("selectlevel")) {
			// Back to the select screen for the current group: 'l' 20 gives 3 (ceil of 20/9), 't'
			// 5 gives 3 (ceil of 5/2), 'm' its own number.
			state.status = MsiStatus.Paused;
			int nr = (int)Math.ceil(state.level/9f);
			if(state.episode=='m') nr = state.level;
			if(state.episode=='t') nr = (int)Math.ceil(state.level/2f);
			addToDo("screen-selectlevel"+nr);
		} else if(fi.startsWith("boss:activate")) 
		{ NeMonster m = (NeMonster)elements.named.get("_boss");
			// Activates the worm boss by moving its phase from -1 to 0.
			for(NeMotion n : elements.motions)
				if(n.actor==m)
					if(((CassyBossWorm)n).phase==-1) {
						n = ((CassyBossWorm)n); ((CassyBossWorm)n).phase=0;
					}
		} else if(fi.startsWith("selectcharacter-")) { 	int ch=MaHelper.getInt(fi.substring("selectcharacter-".length())); 
			// An unlocked character becomes player 1's type and is saved; a locked one starts a
			// purchase.
			if(isCharacterUnlocked(ch)) 
			{
				cstate.characterType[0]=ch;
				leveldata.saveSpecialValueLong('e',-1,"chtype0",ch); 	
				setFace();
				MaImage im = (MaImage)specialElements.get("_character"+ch);
				NeCommonAnimations.simpleappear(im);
			}
			else {
				app.order("billing:purchase:character"+ch);
			}
		} else if(fi.equals("h:monsterDead")) {
			// A killed fly ends the level for player 1; ghosts count toward the ghost achievement.
			// Every monster death rechecks the four box and globe barriers.
			if(e instanceof NeMonster) {
			NeMonster m = (NeMonster)e;
			if(m.getName()!=null) {
				String s = m.getName();
				if(s.equals("fly")) { levelExit(elements.characters.get(0)); app.order("++achievement:flycatcher:iflycatcher:1:3"); }
				else if(s.equals("ghost") || s.equals("smallerghost") || s.equals("redghost")) { app.order("++achievement:ghostbuster:ighostbuster:5:10"); MaApp.playSound("ghost.ogg", 1.0f); }
			}} 
			switchObject("box1","globe1", "field1");
			switchObject("box2","globe2", "field2");
			switchObject("box3","globe3", "field3");
			switchObject("box4","globe4", "field4");
		} 
//========================================================================================
// Levels & Characters
//========================================================================================
		else if(fi.equals("level:dark")) {
			cstate.levelDark = true;
			// A dark level gets the ray handler that renders the lights: the characters' lights
			// (actionAfterLevelLoaded, after the level's commands) and "light"/"addLight:" ones.
			if (rayHandler == null) rayHandler = new RayHandler(MaPhys.world);
			// Half the light away from the lights: the silhouettes (isNight) and the HUD, drawn under
			// the light map, stay visible.
			rayHandler.setAmbientLight(0, 0, 0, 0.5f);
		}
		else if(fi.equals("level:musical")) { 
			cstate.levelMusical = true;
			// With music switched off no track was loaded (MaApp.loadAndPlayMusic): nothing to stop.
			if(app.music!=null) app.music.stop();
			if(app.music!=null) app.music.dispose();
			app.music = null;
			app.stopMusic();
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
			// Loads the atlases for the coming level; 73 and 81 are tested before the ranges that
			// contain them, and rebuildAtlasData then applies the change.
			unloadAtlas("interfacerare.atlas");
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
				// Each 'b' level loads the world its backdrop draws (drawBackground): 4 is candyland,
				// 5 and 6 are desert.
				if(state.level==1 || state.level==2)
					prepareForestLevel();
				else if(state.level==3 || state.level==5 || state.level==6)
					prepareDesertLevel();
				else if(state.level==4)
					prepareCandylandLevel();
			}
			rebuildAtlasData();
		}
//========================================================================================
// Collectibles
//========================================================================================
		else if(fi.equals("diamond++")) 
		{
			// Diamond: collect sound, count, 1000 points and the corner icon.
			playSound(NeSoundType.Collect1, null);
			cstate.diamonds++;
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
			// Switch objects: info switches pop (with a random voice in position 2), others use
			// block sounds; then the barriers are rechecked.
			NeObject obj = (NeObject)e;
				int pos = obj.variables.getInt("position");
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
					// "animate:jumpup:D" waits D, then loops a crouch, a leap of 200 with a sound,
					// landing wobbles and a long rest.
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
					// Thunder: the boss plays its thunder animation, the bolt image is placed on
					// the target, and the target (if it has a body) shakes, drops 680, sounds,
					// then jumps 1680 up hidden with its body off and returns.
					MaApp.playSound("thunder.ogg", 1.0f);
					int delay = 0; Actor a = (Actor)e; a.clearActions();
					thunderImage.clearActions(); thunderImage.setX(a.getX()); thunderImage.setY(a.getY()); thunderImage.setScaleX(1.0f); thunderImage.setScaleY(1.0f);
					if(e instanceof NeActor && ((NeActor)e).nucleus!=null) {
						thunderImage.addAction(Actions.sequence(Actions.delay(delay, Actions.sequence(Actions.show(), Actions.scaleTo(1.0f,20.0f,40),Actions.scaleTo(1.0f,1.0f,40),Actions.hide()))));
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
					// "finaldown:x:D" waits D, then loops a drop of 380 with wobbles; physics
					// actors move their body with them.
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
					// "dropgroup:name" drops name0, name1 and so on until a number is missing.
					String[] s = fi.split("\\:"); 
					int i;
					for(i=0; elements.named.containsKey(s[1]+i); i++) {
						Actor obj = (Actor)elements.named.get(s[1]+i);
						dropElement(obj);
					}
				}
				} else if(fi.startsWith("drop:")) { 
						if(MaPhys.world.isLocked()) 
							addToDo(fi,e);	
						else {
					String name = fi.split("\\:")[1]; 
					Actor a = (Actor)elements.named.get(name);
					dropElement(a);
					}
				} else if(fi.startsWith("animate:updown")) { 
					// "animate:updown[:diff[:d1:d2]]" moves between start and start+diff (default
					// -100) with pauses of 40; when d1 is given, d2 must follow. Coins hide their
					// rotator.
					String[] s = fi.split("\\:"); 
					int delay1=40; int delay2 = 40; int diff = -100;	
					if(s.length>2) diff = MaHelper.getInt(s[2]);
					if(s.length>3) { delay1 = MaHelper.getInt(s[3]); delay2 = MaHelper.getInt(s[4]); }

					if(e instanceof NeActor && ((NeActor)e).nucleus!=null) {	Actor a = (Actor)e; a.addAction(Actions.forever(Actions.sequence(NeActions.moveWithNucleus(a.getX(),a.getY(),80.0f), Actions.delay(delay1), NeActions.moveWithNucleus(a.getX(),a.getY()+diff,80.0f), Actions.delay(delay2)))); } 
					else if(e instanceof Actor) {	Actor a = (Actor)e; a.addAction(Actions.forever(Actions.sequence(Actions.moveTo(a.getX(),a.getY(),80.0f), Actions.delay(delay1), Actions.moveTo(a.getX(),a.getY()+diff,80.0f), Actions.delay(delay2)))); }  
					if(e instanceof NeCoin) { NeCoin coin = (NeCoin)e; coin.rotator.setVisible(false); }
				} else if(fi.startsWith("animate:leftright")) { 
					String[] s = fi.split("\\:"); 
					int delay1=40; int delay2 = 40; int diff = -100;	
					if(s.length>2) diff = MaHelper.getInt(s[2]);
					if(s.length>3) { delay1 = MaHelper.getInt(s[3]); delay2 = MaHelper.getInt(s[4]); }

					if(e instanceof NeActor && ((NeActor)e).nucleus!=null) {	Actor a = (Actor)e; a.addAction(Actions.forever(Actions.sequence(NeActions.moveWithNucleus(a.getX(),a.getY(),80.0f), Actions.delay(delay1), NeActions.moveWithNucleus(a.getX()+diff,a.getY(),80.0f), Actions.delay(delay2)))); } 
					else if(e instanceof Actor) {	Actor a = (Actor)e; a.addAction(Actions.forever(Actions.sequence(Actions.moveTo(a.getX(),a.getY(),80.0f), Actions.delay(delay1), Actions.moveTo(a.getX()+diff,a.getY(),80.0f), Actions.delay(delay2)))); }  
					if(e instanceof NeCoin) { NeCoin coin = (NeCoin)e; coin.rotator.setVisible(false); }
				} else if(fi.startsWith("animate:sway")) { 
					// "animate:sway:N" and its variants rotate about anchorN: the origin is the
					// anchor's offset from the centre; the variant picks direction and speed.
					String[] s = fi.split("\\:"); 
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
					// Runs one fast eat cycle: dip 100, rise to 65, dip again and back, stretching
					// to 300 and 200 over the height. Height 150 gives scales 2 and 1.33.
					Actor a = (Actor)e;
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
					a.addAction(Actions.sequence(Actions.scaleTo(1.0f,1.0f,0.0f), Actions.scaleTo(1.0f,300.0f/a.getHeight(),3.0f),  Actions.scaleTo(1.0f,200.0f/a.getHeight(),3.0f), Actions.scaleTo(1.0f,300.0f/a.getHeight(),3.0f), Actions.scaleTo(1.0f,1.0f,3.0f), Actions.scaleTo(1.0f,1.0f,180.0f)));
				}				
				else if(fi.startsWith("animate:eatdown2")) { 
					// Looping eat cycle; physics actors are made kinematic and stop following
					// physics first.
					Actor a = (Actor)e; 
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
					// Looping eat cycle with the same stretch; physics actors keep their body
					// type.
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
					a.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.0f,1.0f,40.0f), Actions.scaleTo(1.0f,300.0f/a.getHeight(),10.0f),  Actions.scaleTo(1.0f,200.0f/a.getHeight(),10.0f), Actions.scaleTo(1.0f,300.0f/a.getHeight(),10.0f), Actions.scaleTo(1.0f,1.0f,10.0f), Actions.scaleTo(1.0f,1.0f,180.0f))));}
			else if(fi.endsWith("right")) {
				if(fi.startsWith("pp"))  {
					// "ppNright" and "ppNleft" step player N's portrait; only 1 to 4 count.
					// Checked last, so earlier commands ending in those words win.
					int i=MaHelper.getInt(fi.substring(2,3));
					if(i<=4 && i>0) {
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
  





	/** Show a collectible image in right-top corner of the screen */
	private void showCollectible(String name) {
		// Corner icon 100 high, 10 from the top-right corner inside the margins, pops, holds 180
		// and fades; pooled images return to the pool.
		MaImage poof = addImage(poolOfImages.obtain(), name, 0, 0, 0, 138, 138);
		poof.setProportionalHeight(100);
		poof.setX(1280 - poof.getWidth() - 10 - MaApp.px);
		poof.setY(MaApp.py + 10);
		poof.setOriginCenter();
		poof.addAction(Actions.sequence(Actions.delay(180), Actions.alpha(0, 20)));
		poof.addAction(Actions.sequence(Actions.scaleTo(0.5f, 0.5f, 7), Actions.scaleTo(1.0f, 1.0f, 27),
				Actions.delay(180), Actions.scaleTo(1.5f, 1.5f, 13), NeActions.returnToPool(poolOfImages),
				Actions.removeActor()));
		stage.addActor(poof);
	}

	/** Show a stamp in right corner of the screen */
	private void showStamp() {
		showCollectible("stamp" + state.level);
	}

	/** Show a white diamond on the right top corner of the screen */
	private void showDiamond() {
		showCollectible("whitediamond");
	}

	/**
	 * Function to open and close doors If all objects from obj are gone it trigger tounlock
	 */
	public void switchObject(String obj, String attobj, String tounlock) {
		// we count objects that make it closed
		boolean unlocked = true;
		// A barrier opens when no object named obj... sits in position 1 (default 1) and no
		// attachable named attobj... remains; it closes again otherwise. Only state changes
		// animate and sound.
		for (NeObject o : elements.objects) {
			if (o.getName().startsWith(obj) && o.variables.getInt("position", 1) == 1) {
				unlocked = false;
			}
		}
		// attobjects are working too!
		for (MaImage o : elements.attachables) {
			if (o.getName().startsWith(attobj)) {
				unlocked = false;
			}
		}
		// now we process obj
		for (NeObject o : elements.objects) {
			if (o.getName().equals(tounlock)) {
				// unlocked while the barrier is still active: collapse it
				if (unlocked && o.nucleus.body.isActive()) {
					o.nucleus.body.setActive(false);
					o.act(100);
					NeCommonAnimations.hidecollapse(o);
					MaApp.playSound("collapse.ogg");
				} else if (!unlocked && !o.nucleus.body.isActive()) {
					o.nucleus.body.setActive(true);
					o.act(100);
					NeCommonAnimations.showunfold(o);
					MaApp.playSound("unfold.ogg");
				}
			}
		}
	}

	// ****************************************************************************************************************
	// Characters
	// ****************************************************************************************************************

	@Override
	public String selectCharacterSkin(String name, int nr) {
		String s = "";
		// Skin name by character type; setFace runs first so the HUD faces match.
		int r = cstate.characterType[nr];

		setFace();
		// same animations but wearing different costumes

		switch (r) {
		default:
		case 0:
			s = "default";
			break;
		case 9:
			s = "green";
			break;
		case 12:
			s = "anime2";
			break;
		case 13:
			s = "turkish";
			break;
		case 8:
			s = "anime1";
			break;
		case 15:
			s = "oldie1";
			break;
		case 11:
			s = "yellow";
			break;
		case 14:
			s = "witch";
			break;
		}

		return s;
	}

	@Override
	public String selectCharacter(String name, int nr) {
		// Animation name by type; 8, 9 and 11 to 15 share the skinned figure, dressed by
		// selectCharacterSkin.
		String s = "";
		int r = cstate.characterType[nr];

		setFace();

		switch (r) {
		default:
			s = "character-mini";
			break;
		case 0:
			s = swapMinis ? "character-orange" : "character-mini";
			break;
		case 1:
			s = "character-moe";
			break;
		case 10:
			s = swapMinis ? "character-mini" : "character-orange";
			break;
		case 8:
			s = "character-skinned";
			break;
		case 9:
			s = "character-skinned";
			break;
		case 15:
			s = "character-skinned";
			break;
		case 11:
			s = "character-skinned";
			break;
		case 12:
			s = "character-skinned";
			break;
		case 13:
			s = "character-skinned";
			break;
		case 14:
			s = "character-skinned";
			break;
		case 2:
			s = "character-mini3";
			break;
		case 3:
			s = "character-miny";
			break;
		case 4:
			s = "character-mini2";
			break;
		case 5:
			s = "character-moe2";
			break;
		case 6:
			s = "character-eeny";
			break;
		case 7:
			s = "character-tiny";
			break;
		}

		return s;
	}

	@Override
	public String getAnimationAtlasName(String animationName) {
		// Atlas for an animation by first match: interface items, characters, common creatures,
		// underground overrides, candyland, desert, tower, else forest. Example: ghost underground
		// gives underground.atlas, elsewhere tower.atlas; redboss outside underground gives
		// candyland by its red prefix.
		String aname = "common.atlas";

		if (animationName.equals("book"))
			aname = "interfacerare.atlas";
		else if (animationName.equals("mainwizard"))
			aname = "interfacerare.atlas";
		else if (animationName.equals("firework"))
			aname = "interfacerare.atlas";
		else if (animationName.startsWith("character-"))
			aname = "characters.atlas";
		else if (animationName.equals("bee") || animationName.equals("hornet") || animationName.startsWith("snail")
				|| animationName.startsWith("cater") || animationName.startsWith("bat")
				|| animationName.startsWith("fly") || animationName.startsWith("darkfly")
				|| animationName.startsWith("monsterfish1") || animationName.startsWith("monsterfish2")
				|| animationName.startsWith("bird")) {
			aname = "common.atlas";
		}
		// underground all other animations are overriden!
		else if (isUnderground()
				&& (animationName.equals("violet") || animationName.equals("redboss") || animationName.equals("skeleton")
						|| animationName.equals("ghost") || animationName.equals("smallerghost")
						|| animationName.startsWith("darkknight") || animationName.startsWith("skull")
						|| animationName.startsWith("worm2") || animationName.startsWith("spider")
						|| animationName.startsWith("worm3")))
			aname = "underground.atlas";

		else if (animationName.equals("paper") || animationName.equals("green") || animationName.startsWith("red")
				|| animationName.startsWith("panfire")) {
			aname = "candyland.atlas";
		}
		// specials:
		else if (animationName.equals("mummy")) {
			aname = "desert.atlas";
		} else if (animationName.equals("tornado")) {
			aname = "desert.atlas";
		} else if (animationName.startsWith("tarantula")) {
			aname = "desert.atlas";
		} else if (animationName.startsWith("scarab")) {
			aname = "desert.atlas";
		} else if (animationName.startsWith("scorpion")) {
			aname = "desert.atlas";
		} else if (animationName.startsWith("cobra")) {
			aname = "desert.atlas";
		} else if (animationName.startsWith("worm")) {
			aname = "desert.atlas";
		} else if (animationName.startsWith("camel")) {
			aname = "desert.atlas";
		}

		else if (animationName.equals("ghost") || animationName.equals("smallerghost")) {
			aname = "tower.atlas";
		} else if (animationName.startsWith("darkknight")) {
			aname = "tower.atlas";
		} else if (animationName.startsWith("darkknightred")) {
			aname = "tower.atlas";
		} else if (animationName.startsWith("skeleton")) {
			aname = "tower.atlas";
		} else if (animationName.startsWith("skull")) {
			aname = "tower.atlas";
		} else if (animationName.startsWith("worm2")) {
			aname = "tower.atlas";
		}

		else if (animationName.startsWith("evilios")) {
			aname = "tower.atlas";
		}

		else
			aname = "forest.atlas";

		return aname;
	}

	public void drawForeground2() {
		// Foreground strip height by level: 150 for 1, 3 and 8; 500 for 11; 200 for the rest,
		// scrolled at camera x over 0.7.
		switch (state.level) {
		// -- front0
		case 1:
		case 3:
		case 8:
			drawParalax(front0, (int) (-elements.smartcamera.area.y - 150 - 88) + MaApp.py, stGame.getCamera().position.x
					/ 0.7f, false);
			break;
		case 2:
		case 4:
		case 5:
		case 6:
		case 7:
		case 12:
		case 9:
			drawParalax(front0, (int) (-elements.smartcamera.area.y - 200 - 88) + MaApp.py, stGame.getCamera().position.x
					/ 0.7f, false);
			break;
		case 11:
			drawParalax(front0, (int) (-elements.smartcamera.area.y - 500 - 88) + MaApp.py, stGame.getCamera().position.x
					/ 0.7f, false);
			break;
		default:
			drawParalax(front0, (int) (-elements.smartcamera.area.y - 200 - 88) + MaApp.py, stGame.getCamera().position.x
					/ 0.7f, false);
			break;
		}
	}

	@Override
	public void drawForeground() {
		// Forest 'l' levels up to 18 draw the foreground, tinted blue-grey at night.
		if (round.equals("level") && state.episode == 'l' && state.level <= 18) {
			spriteBatch.begin();
			spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			spriteBatch.enableBlending();
			if (isNight()) spriteBatch.setColor(0.3f, 0.3f, 0.5f, 1f);
			drawForeground2();
			spriteBatch.end();
		}
	}

	// ****************************************************************************************************************
	// Backgrounds
	// ****************************************************************************************************************

	public void drawBackgroundForest2() {
		// sky background
		gl.glClearColor(0.83137256f, 0.80784315f, 0.5529412f, 1f);

		// Farther layers scroll slower (camera x divided by 4 down to 1); the sky layer is skipped
		// during a flash.
		if (thunder == 0) {
			drawParalax("forestlight6", 50, stGame.getCamera().position.x / 4f, false);
		}
		drawParalax("forestlight5", 100, stGame.getCamera().position.x / 3f, false);
		drawParalax("forestlight4", 00, stGame.getCamera().position.x / 2f, false);
		drawParalax("forestlight2", -160, stGame.getCamera().position.x / 1.2f, false);
		drawParalax("forestlight3", -160, stGame.getCamera().position.x / 1.1f, false);
		drawParalax("forestlight1", -170, stGame.getCamera().position.x / 1.0f, false);
	}

	public void drawBackgroundForest2Night() {
		// sky background
		gl.glClearColor(.7058824f, .85098040f, .7176471f, 1f);

		if (thunder == 0) {
			drawParalax("forestdark6", 50, stGame.getCamera().position.x / 4f, false);
		}
		drawParalax("forestdark5", 100, stGame.getCamera().position.x / 3f, false);
		drawParalax("forestdark4", 00, stGame.getCamera().position.x / 2f, false);
		drawParalax("forestdark2", -160, stGame.getCamera().position.x / 1.2f, false);
		drawParalax("forestdark3", -160, stGame.getCamera().position.x / 1.1f, false);
		drawParalax("forestdark1", -170, stGame.getCamera().position.x / 1.0f, false);
	}

	public void drawBackgroundForest1() {

		if (thunder == 0) {
			drawParalax("pf0", 400, 0, false);
		}
		drawParalax("pf1", 300, stGame.getCamera().position.x / 4f, false);
		drawParalax("pf2", 200, stGame.getCamera().position.x / 2f, false);
		drawParalax("pf3", 70, stGame.getCamera().position.x / 1.1f, false);
		drawParalax("pf4", 0, stGame.getCamera().position.x / 1.0f, false);

	}

	public void drawBackgroundForest() {
		if (state.episode == 't' && state.level == 1) {
			drawBackgroundForest1();
		} else if (state.episode == 't' && state.level == 2) {
			drawBackgroundForest1();
		} else {
			if (state.episode == 'm' && state.level == 1) {
				drawBackgroundForest1();
			} else
				drawBackgroundForest2();
		}

	}

	public void drawBackgroundunderground() {
		// The underground backdrop is drawn outside the open batch, which is reopened after.
		spriteBatch.end();

		drawBackground(getRegion("uback"), true);

		spriteBatch.begin();
	}

    public void drawBackgroundTower2() {
		if (thunder == 0) {
			// Three copies side by side, 512 apart.
			drawParalax("towerback2", stGame.getCamera().position.x, MaApp.py, -512, 2.0f, 1.0f);
			drawParalax("towerback2", stGame.getCamera().position.x, MaApp.py, 000, 2.0f, 1.0f);
			drawParalax("towerback2", stGame.getCamera().position.x, MaApp.py, +512, 2.0f, 1.0f);
		}
	}

	public void drawBackgroundTower() {
		if (thunder == 0) {
			drawParalax("towerback", -stGame.getCamera().position.y, stGame.getCamera().position.x, false);
		}
	}

	public void drawBackgroundSunset() {
		// Sunset backgrounds: 73 plain red, 80 and 81 a castle at dusk, 46 to 54 desert tinted by
		// level, 18 to 45 night candyland, earlier sunset forest; 't' 12 a plain colour.
		if (state.episode == 'l') {
			if (state.level == 73) {
				gl.glClearColor(1, 0, 0, 1);
				gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			} else if (state.level == 80 || state.level == 81) {
				spriteBatch.setColor(1.0f, 0.5f, 0.5f, 1.0f);
				gl.glClearColor(0.5529412f, 0.40392157f, 0.49803922f, 1f);

				drawParalax("pf0", 90, frame / 10f, false);
				drawParalax("castle1", -33, stGame.getCamera().position.x / 4, false);
				drawParalax("castle2", -160, stGame.getCamera().position.x / 7, false);
			} else if (state.level >= 46) {

				if (state.level == 46) {
					spriteBatch.setColor(1.0f, 0.5f, 0.5f, 1.0f);
				} else if (state.level == 54) {
					spriteBatch.setColor(1.0f, 1f, 1f, 1.0f);
				} else {
					spriteBatch.setColor(1.0f, 0.00f, 0.00f, 1.0f);
				}

				if (thunder == 0) {
					drawParalax("dd1", 304, 0, false);
				}
				drawParalax("dd2", 241, stGame.getCamera().position.x / 4, false);
				drawParalax("dd3", 135, stGame.getCamera().position.x / 2, false);
				drawParalax("dd4", 44, stGame.getCamera().position.x / 1.1f, false);
				drawParalax("dd5", 0, stGame.getCamera().position.x / 1.0f, false);
			} else if (state.level >= 18) {
				// night!
				if (thunder == 0) {
					drawParalax("candyp-s0", 0, 0, false);
				}
				drawParalax("candyp-1n", stGame.getCamera().position.x / 4, -380 - stGame.getCamera().position.y / 32,
						-360, 2.5f, 1f);
				drawParalax("candyp-2n", stGame.getCamera().position.x / 3, -300 - stGame.getCamera().position.y / 8,
						-100, 2.5f, 1f);
				drawParalax("candyp-3n", stGame.getCamera().position.x / 2, -200 - stGame.getCamera().position.y / 6,
						-950, 2.5f, 1f);
				drawParalax("candyp-4n", stGame.getCamera().position.x / 1.2f, -250 - stGame.getCamera().position.y
						/ 2, -160, 2.5f, 1f);

			} else {
				if (thunder == 0) {
					drawParalax("ss0", 300, 0, false);
				}
				drawParalax("ss1", 180, stGame.getCamera().position.x / 4, false);
				drawParalax("ss2", 100, stGame.getCamera().position.x / 2, false);
				drawParalax("ss3", 30, stGame.getCamera().position.x / 1.1f, false);
				drawParalax("ss4", 0, stGame.getCamera().position.x / 1.0f, false);
			}
		} else if (state.episode == 't' && state.level == 12) {
			gl.glClearColor(0.005488044f, 0.41960785f, 0.5058824f, 1);
			gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		}

	}

	public void drawBackgroundNightForest() {
		if (state.episode == 'l' && state.level == 10 || state.episode == 'm' && state.level == 2) {
			if (thunder == 0) {
				drawParalax("pnight0", 400, 0, false);
			}
			drawParalax("pnight1", 300, stGame.getCamera().position.x / 4f, false);
			drawParalax("pnight2", 200, stGame.getCamera().position.x / 2f, false);
			drawParalax("pnight3", 70, stGame.getCamera().position.x / 1.1f, false);
			drawParalax("pnight4", 0, stGame.getCamera().position.x / 1.0f, false);
		} else {
			drawBackgroundForest2Night();
		}
	}

	public void drawBackgroundDesert() {
		if (thunder == 0) {
			drawParalax("dd1", 304, 0, false);
		}
		drawParalax("dd2", 241, stGame.getCamera().position.x / 4, false);
		drawParalax("dd3", 135, stGame.getCamera().position.x / 2, false);
		drawParalax("dd4", 44, stGame.getCamera().position.x / 1.1f, false);
		drawParalax("dd5", 0, stGame.getCamera().position.x / 1.0f, false);

	}

	public void drawBackgroundNightDesert() {
		if (cstate.levelRain && thunder == 0) {
			gl.glClearColor(0.0f, 0.08627451f, 0.16862746f, 1.0f);
		}

		if (thunder == 0 && !cstate.levelRain) {
			drawParalax("dn1", 304, 0, false);
		}
		drawParalax("dn2", 241, stGame.getCamera().position.x / 4, false);
		drawParalax("dn3", 135, stGame.getCamera().position.x / 2, false);
		drawParalax("dn4", 44, stGame.getCamera().position.x / 1.1f, false);
		drawParalax("dn5", 0, stGame.getCamera().position.x / 1.0f, false);
	}

	public void drawBackgroundCandyland() {

		if (thunder == 0) {
			drawParalax("candyp-0", 0, 0, false);
		}
		drawParalax("candyp-1", stGame.getCamera().position.x / 4, -380 - stGame.getCamera().position.y / 32, -360,
				2.5f, 1f);
		drawParalax("candyp-2", stGame.getCamera().position.x / 3, -300 - stGame.getCamera().position.y / 8, -100,
				2.5f, 1f);
		drawParalax("candyp-3", stGame.getCamera().position.x / 2, -200 - stGame.getCamera().position.y / 6, -950,
				1.8768328f, 1f);
		drawParalax("candyp-4", stGame.getCamera().position.x / 1.2f, -250 - stGame.getCamera().position.y / 2, -160,
				2.5f, 1f);
	}

	public void drawBackgroundCandylandFog() {

		if (thunder == 0) {
			drawParalax("candyp-0c", 0, 0, false);
		}
		drawParalax("candyp-1b", stGame.getCamera().position.x / 4, -380 - stGame.getCamera().position.y / 32, -360,
				2.5f, 1f);
		drawParalax("candyp-2b", stGame.getCamera().position.x / 3, -300 - stGame.getCamera().position.y / 8, -100,
				2.5f, 1f);
		drawParalax("candyp-3b", stGame.getCamera().position.x / 2, -200 - stGame.getCamera().position.y / 6, -950,
				2.5f, 1f);
		drawParalax("candyp-4b", stGame.getCamera().position.x / 1.2f, -250 - stGame.getCamera().position.y / 2, -160,
				2.5f, 1f);
	}

	public void drawBackgroundCandylandFogLight() {

		if (thunder == 0) {
			drawParalax("candyp-0b", 0, 0, false);
		}
		drawParalax("candyp-1c", stGame.getCamera().position.x / 4, -380 - stGame.getCamera().position.y / 32, -360,
				2.5f, 1f);
		drawParalax("candyp-2c", stGame.getCamera().position.x / 3, -300 - stGame.getCamera().position.y / 8, -100,
				2.5f, 1f);
		drawParalax("candyp-3c", stGame.getCamera().position.x / 2, -200 - stGame.getCamera().position.y / 6, -950,
				2.5f, 1f);
		drawParalax("candyp-4c", stGame.getCamera().position.x / 1.2f, -250 - stGame.getCamera().position.y / 2, -160,
				2.5f, 1f);
	}

	public void drawBackgroundCandylandSpecial() {

		if (thunder != 0) {
			gl.glClearColor(1f, 1f, 1f, 1);
		} else {
			gl.glClearColor(0.005488044f, 0.41960785f, 0.5058824f, 1);
		}
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (thunder != 0) {
			drawParalax("candyp-0", 0, 0, false);
		}
	}

	@Override
	public void actionSetupField(MaImage actor, NeFieldType type) {
		// For episode 'l' level 81 this replaces the base setup entirely. Fields pulse alpha
		// between 0.55 and 0.45 and stretch vertically to 1.65, 60 per half-cycle, forever.
		if (state.episode == 'l' && state.level == 81) {
			actor.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.55f, 60f), Actions.alpha(0.45f, 60f))));
			actor.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1f, 1.65f, 60f),
					Actions.scaleTo(1f, 1f, 60f))));
		} else
			super.actionSetupField(actor, type);
	}




	
	public void drawBackgroundNightCandyland() {
		if (thunder==0)
			drawParalax("candyp-0n", 0,0,false);
		drawParalax("candyp-1n", stGame.getCamera().position.x/4,-380 - stGame.getCamera().position.y/32,-360,2.5f,1);
		drawParalax("candyp-2n", stGame.getCamera().position.x/3,-300 - stGame.getCamera().position.y/8,-100,2.5f,1);
		drawParalax("candyp-3n", stGame.getCamera().position.x/2,-200 - stGame.getCamera().position.y/6,-950,2.5f,1);
		drawParalax("candyp-4n", stGame.getCamera().position.x/1.2f,-250 - stGame.getCamera().position.y/2,-160,2.5f,1);		
	}
	
	@Override
	public void drawBackground() {
		// Draws the backdrop each frame; rain may start a white flash with chance 0.002 per frame
		// until rainEnds reaches 300.
		if (!showParalax) {
			drawBackground(textures.get("back0.png"), true);
		} else {
			spriteBatch.begin();
			spriteBatch.enableBlending();
			spriteBatch.setColor(1,1,1,1);
			if (cstate.levelRain && Math.random()>0.998f && cstate.rainEnds<300) thunder=MaHelper.rand(5,10);
			if (thunder>0) {
				gl.glClearColor(1f,1f,1f, 1);
				gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
				thunder--;
			} else gl.glClearColor(0.0f,0.0f,0.0f, 1);
			
			// DRAWING LEVEL
			if (round.equals("level")) {
				
				// The tint is skipped while thunder is below 5, so the last frames of a flash draw
				// untinted.
				if (cstate.levelRain && thunder<5) {
					// Rain tint: cyan below 200 frames after "rain:end", then fading to white by
					// 400; at 300 it is (0.6, 0.9, 0.9).
					if (cstate.rainEnds<200) {
						spriteBatch.setColor(0.2f,0.8f, 0.8f, 1);
					} else if (cstate.rainEnds>=200 && cstate.rainEnds<400) {
						spriteBatch.setColor(0.2f + 0.8f * (cstate.rainEnds-200)/200, 0.8f + 0.2f*(cstate.rainEnds-200)/200, 0.8f + 0.2f*(cstate.rainEnds-200)/200, 1);
						
					}
					else spriteBatch.setColor(1,1, 1, 1);
				}
				
				// DESCENT
				if (state.episode=='l') {
					// 'l' worlds by level range, with the sunset flag taking precedence.
					if (cstate.backgroundSunset) {
						drawBackgroundSunset();	
					} else {
						if (state.level<=9) {
							drawBackgroundForest();	
						} else if (state.level<=18) {
							drawBackgroundNightForest();	
						} else if (state.level==19) {			
							// LIGHT FOG
							drawBackgroundCandylandFogLight();
						} else if (state.level<=27) {			
							drawBackgroundCandyland();
						} else if (state.level<=36) {			
							drawBackgroundNightCandyland();
						} else if (state.level<=45) {		
							drawBackgroundDesert();
						} else if (state.level<=54) {			
							drawBackgroundNightDesert();
						} else if (state.level<=63) {			
							drawBackgroundTower();
						} else if (state.level<=72) {			
							drawBackgroundunderground();
						} else if (state.level<80) {			
							drawBackgroundTower2();
						} else if (state.level==80) {			
							drawBackgroundTower2();
						} else if (state.level==81) {			
							drawBackgroundNightForest();
						}
					}
				} else 
				// TAMAKO
				if (state.episode=='t') {
					switch (state.level) {
					case 1: 
					case 2: drawBackgroundForest(); break; 
					case 3: drawBackgroundNightForest(); break;
					case 4: drawParalax("underwater", stGame.getCamera().position.x/150,0,0,2.3752968f,1); break;
					case 5: drawBackgroundCandyland(); break;
					case 6: drawBackgroundCandylandSpecial(); break;		
					case 7: drawBackgroundNightCandyland(); break;	
					case 8: drawBackgroundNightCandyland(); break;	
					case 9: drawBackgroundDesert(); break;	
					case 10: drawBackgroundDesert(); break;			
					case 11: drawBackgroundNightDesert(); break;		
					case 12: drawBackgroundNightDesert(); break;		
					case 13: drawBackgroundTower(); break;		
					case 14: drawBackgroundTower(); break;		
					case 15: drawBackgroundunderground(); break;		
					case 16: drawBackgroundunderground(); break;		
					case 17: drawBackgroundTower2(); break;		
					case 18: drawBackgroundTower2(); break;		
					}
				} else
				//MASKE
				if (state.episode=='m') {
					switch (state.level) {
					case 1: 
						spriteBatch.setColor(1f,0.4f,0.4f,1);
						drawBackgroundForest(); break; 
					case 2: drawBackgroundNightForest(); break;
					case 3: 
						gl.glClearColor(0.005488044f, 0.41960785f, 0.5058824f,1f);
						drawBackgroundCandylandFogLight(); 
						break; 
					case 4: drawBackgroundNightCandyland(); break;
					case 5: drawBackgroundDesert(); break;	
					case 6: drawBackgroundNightDesert(); break;		
					case 7: drawBackgroundTower(); break;		
					case 8: drawBackgroundunderground(); break;		
					case 9: drawBackgroundNightForest();
					break;		
						
					}
				} else
					//BARBARA
					if (state.episode=='b') {
						switch (state.level) {
						case 1: drawBackgroundNightForest(); break; 
						case 2: drawBackgroundForest(); break;
						case 3: drawBackgroundDesert(); break;
						case 4: drawBackgroundNightCandyland(); break;
						case 5: drawBackgroundDesert(); break; 
						case 6: drawBackgroundNightDesert(); break;
						}
					}
					
			} else {
				// Load the forest atlas if it isn't loaded yet
				if (!atlasNames.contains("gfx/forest-paralax.atlas",false)) {
					// Menus draw a scrolling castle; the forest parallax atlas is loaded first if
					// missing.
					loadAtlas("forest-paralax.atlas"); rebuildAtlasData();
				}
			  	drawParalax("castle0", 250,0,false);
				drawParalax("castle1", 127,(float)frame/3f,false);
				drawParalax("castle2", 0,(float)frame/1f,false);
			 }
			
			spriteBatch.end();
			
			
		} // if parallax
	} // drawBackground

	// CUSTOM HITS
	@Override
	public void doHit(NeActor actor, int accumulated) {
		// Finds the casting character's index; its projectile variable (default "hit") picks the
		// spell.
		int characterNr=0;
		for (int i=0;i<elements.characters.size;i++) if (elements.characters.get(i)==actor) {characterNr=i; break;}
		
		String projectile = (String)elements.characters.get(characterNr).getVariable("projectile", "hit");
		if (projectile.equals("red")) {
			float size = 1f;
			float imscale = 1.5f;
			float higher = 8;
			// Fireball; a fully charged shot doubles size and force.
			if (accumulated>=actor.idata.accumulateLimit) {
				size = 2; higher = -23f;
			}
			NeProjectile spell = createProjectile(
				"fireball",
				actor, size * 65f, size * 40f,10f,0,140,NeElementType.CharacterProjectile, 
				140,higher,0,true,imscale,characterNr,0);
				
			spell.setScaleX(1.5f); spell.setScaleY(1.5f);
				spell.force = accumulated;
				spell.force = 1;
				if (accumulated>=actor.idata.accumulateLimit) spell.force = 2;
				spell.projectiletype = NeProjectileType.Normal;
				spell.nucleus.body.setType(BodyType.DynamicBody);
				spell.setRotation(0);
				grLevel.addActor(spell);
				elements.projectiles.add(spell);
				
				// SOUND
				if (accumulated>=0) MaApp.playSound("hit3.ogg"); else MaApp.playSound("hit3.ogg",0.1f);
				spell.nucleus.body.setBullet(true);

		} else
			if (projectile.equals("green")) {
				
				if (accumulated>=0) MaApp.playSound("whoosh1.ogg"); else MaApp.playSound("whoosh1.ogg",0.1f);
				
				if (accumulated>=0) MaApp.playSound("hit3.ogg"); else MaApp.playSound("hit3.ogg",0.1f);
				// Tornado: on the ground (not in water or flight) a jump push and two tornadoes
				// whose direction follows facing; otherwise four tornadoes differing in two
				// arguments: (10,0), (-10,0), (0,10) and (0,-10).
				float size = 0.18f;
				
				float imscale = 1.5f;
				float higher = 8;
				if (accumulated>=actor.idata.accumulateLimit) {
					size = 0.35f;
				}
					
					// Touching the ground: push up and cast two tornadoes
					if (actor.idata != null && actor.idata.inWater<=0 && actor.nucleus instanceof NeNucleusWheeled && (
							((NeNucleusWheeled)actor.nucleus).rightTouching1>0
							||((NeNucleusWheeled)actor.nucleus).leftTouching1>0
							||((NeNucleusWheeled)actor.nucleus).leftTouching2>0
							||((NeNucleusWheeled)actor.nucleus).rightTouching2>0
							) && actor.idata.inFlight<=0 && actor.idata.inWater<=0) {
						actor.nucleus.body.applyForceToCenter(0,actor.idata.jumpImpulse1*4f,false);
						if (actor.animated.skeleton.getFlipX()) {
							NeProjectile spell = createProjectile(
								"tornado-green", actor, size * 106f, size * 137f,0,-10,140,NeElementType.CharacterProjectile, 
								140,higher,35,true,imscale,characterNr,/*tornadoType*/ 0);
								spell.setScaleX(1.5f); spell.setScaleY(1.5f);
								spell.force = accumulated;
								spell.force = 1;
								if (accumulated>=actor.idata.accumulateLimit) spell.force = 2;
								spell.projectiletype = NeProjectileType.Normal;
								spell.nucleus.body.setType(BodyType.DynamicBody);
								spell.setRotation(10f);
								grLevel.addActor(spell);
								elements.projectiles.add(spell);
							
								spell = createProjectile(
									"tornado-green", actor, size * 106f, size * 137f,2,-10,140,NeElementType.CharacterProjectile, 
									140,higher,35,true,imscale,characterNr,/*tornadoType*/ 0);
									spell.setScaleX(1.5f); spell.setScaleY(1.5f);
									spell.force = accumulated;
									spell.force = 1;
									if (accumulated>=actor.idata.accumulateLimit) spell.force = 2;
									spell.projectiletype = NeProjectileType.Normal;
									spell.nucleus.body.setType(BodyType.DynamicBody);
									spell.setRotation(0f);
									grLevel.addActor(spell);
									elements.projectiles.add(spell);
							
						} else {
							NeProjectile spell = createProjectile(
								"tornado-green", actor, size * 106f, size * 137f,0,-10,140,NeElementType.CharacterProjectile, 
								140,higher,15,true,imscale,characterNr,/*tornadoType*/ 0);
								spell.setScaleX(1.5f); spell.setScaleY(1.5f);
								spell.force = accumulated;
								spell.force = 1;
								if (accumulated>=actor.idata.accumulateLimit) spell.force = 2;
								spell.projectiletype = NeProjectileType.Normal;
								spell.nucleus.body.setType(BodyType.DynamicBody);
								spell.setRotation(10f);
								grLevel.addActor(spell);
								elements.projectiles.add(spell);
								
								spell = createProjectile(
									"tornado-green", actor, size * 106f, size * 137f,-2,-10,140,NeElementType.CharacterProjectile, 
									140,higher,15,true,imscale,characterNr,/*tornadoType*/ 0);
									spell.setScaleX(1.5f); spell.setScaleY(1.5f);
									spell.force = accumulated;
									spell.force = 1;
									if (accumulated>=actor.idata.accumulateLimit) spell.force = 2;
									spell.projectiletype = NeProjectileType.Normal;
									spell.nucleus.body.setType(BodyType.DynamicBody);
									spell.setRotation(00f);
									grLevel.addActor(spell);
									elements.projectiles.add(spell);
							
						}
					} else {
						NeProjectile spell = createProjectile(
							"tornado-green", actor, size * 106f, size * 137f,10,0,140,NeElementType.CharacterProjectile, 
							140,higher,0,true,imscale,characterNr,/*tornadoType*/ 0);
							spell.setScaleX(1.5f); spell.setScaleY(1.5f);
							spell.force = accumulated;
							spell.force = 1;
							if (accumulated>=actor.idata.accumulateLimit) spell.force = 2;
							spell.projectiletype = NeProjectileType.Normal;
							spell.nucleus.body.setType(BodyType.DynamicBody);
							spell.setRotation(00f);
							grLevel.addActor(spell);
							elements.projectiles.add(spell);
							
							
							spell = createProjectile(
									"tornado-green", actor, size * 106f, size * 137f,-10,0,140,NeElementType.CharacterProjectile, 
									140,higher,0,true,imscale,characterNr,/*tornadoType*/ 0);
									spell.setScaleX(1.5f); spell.setScaleY(1.5f);
									spell.force = accumulated;
									spell.force = 1;
									if (accumulated>=actor.idata.accumulateLimit) spell.force = 2;
									spell.projectiletype = NeProjectileType.Normal;
									spell.nucleus.body.setType(BodyType.DynamicBody);
									spell.setRotation(00f);
									grLevel.addActor(spell);
									elements.projectiles.add(spell);
									
									
									spell = createProjectile(
											"tornado-green", actor, size * 106f, size * 137f,0,10,140,NeElementType.CharacterProjectile, 
											140,higher,15,true,imscale,characterNr,/*tornadoType*/ 0);
											spell.setScaleX(1.5f); spell.setScaleY(1.5f);
											spell.force = accumulated;
											spell.force = 1;
											if (accumulated>=actor.idata.accumulateLimit) spell.force = 2;
											spell.projectiletype = NeProjectileType.Normal;
											spell.nucleus.body.setType(BodyType.DynamicBody);
											spell.setRotation(00f);
											grLevel.addActor(spell);
											elements.projectiles.add(spell);
											
											
											spell = createProjectile(
													"tornado-green", actor, size * 106f, size * 137f,0,-10,140,NeElementType.CharacterProjectile, 
													140,higher,15,true,imscale,characterNr,/*tornadoType*/ 0);
													spell.setScaleX(1.5f); spell.setScaleY(1.5f);
													spell.force = accumulated;
													spell.force = 1;
													if (accumulated>=actor.idata.accumulateLimit) spell.force = 2;
													spell.projectiletype = NeProjectileType.Normal;
													spell.nucleus.body.setType(BodyType.DynamicBody);
													spell.setRotation(00f);
													grLevel.addActor(spell);
													elements.projectiles.add(spell);
							
					}
			} else {
				float size = 1f;
				float imscale = 1;
				float higher = 0;
				// Default spell: a charged shot doubles size and plays hit2.
				if (accumulated>=actor.idata.accumulateLimit) {MaApp.playSound("hit2.ogg"); size = 2; higher = -35f;} else if (accumulated>=0) MaApp.playSound("hit3.ogg"); else MaApp.playSound("hit3.ogg",0.1f);
				NeProjectile spell = createProjectile(
					"spell0",
					actor, size * 80f, size * 40f,6f,0,30,NeElementType.CharacterProjectile, 
					10,higher,0,false,imscale,characterNr,0);
				spell.force = accumulated;
				spell.force = 1;
				if (accumulated>=actor.idata.accumulateLimit) spell.force = 2;
				spell.projectiletype = NeProjectileType.Normal;
				spell.nucleus.body.setType(BodyType.DynamicBody);
				grLevel.addActor(spell);
				elements.projectiles.add(spell);
			}
	}

	@Override
	public String getUrlSelf() {
		// Store page address: a fixed one on Steam, else the market prefix plus the package name.
		return MaApp.isSystem(MaSystem.Steam) ? "http://store.steampowered.com/app/449420" : MaAppEssential.getMarketUrlStart()+"ixbevik.miniworld";
	}

	@Override
	public void doFloat(NeActor actor) {}

	@Override
	public void addPoof(NeCharacter character) {
		
		// Poof trail: mode 1 adds one on frames where frame mod poofFrequency is 2 while airborne,
		// swimming, double-jumping, hitting or grounded over 5; the mode then resets to 0.
		if (character.poof!=0 && character.poof!=2) {
			
			// NORMAL MODE
			if (character.idata!=null && (character.idata.touchedEarth>5 || character.idata.inFlight>0||character.idata.inWater>0||character.idata.jumpsCount==2||character.idata.state==NeActorState.Hitting2 || character.idata.state==NeActorState.Hitting)&& (character.poof==2 || (frame % NePlatformerGame.settings.poofFrequency == 2 && character.poof==1))) {
				addPoofSingle(character, MaHelper.randF(0,10)-5,MaHelper.randF(0,10)-5, MaHelper.randF(0.4f, 1));
			}
			
			character.poof = 0;
		}
	}

	
	// Shows a fading ring around a monster that was hit but survived
	@Override
		public boolean monsterAttacked(NeMonster monster, float force, int type, NeCharacter character) {
			// Survivors of a hit get an orange ring fading over 20; monsters with 1000 or more
			// health get none.
			boolean b = super.monsterAttacked(monster, force, type, character);
			if (b) {
				if (monster.health>0 && monster.health < 1000) {
				MaImage poof = addImage(poolOfImages.obtain(),
									"circle-empty", 0, 0, 0, 138,
									138);
	
							poof.setWidth(monster.getWidth());
							poof.setHeight(monster.getWidth());
							poof.setCenterX(monster.getCenterX());
							poof.setCenterY(monster.getCenterY());
							poof.addAction(Actions.alpha(0, 20.0f));
							poof.addAction(Actions.sequence(Actions.scaleTo(.5f,
									.5f, 7.0f), Actions.scaleTo(1.5f, 1.5f,
									13.0f), NeActions.returnToPool(poolOfImages), Actions
									.removeActor()));
						poof.getColor().r = 1f;
						poof.getColor().g = 0.8f;
						poof.getColor().b = 0.3f;
						poof.getColor().a = 1;
						grLevel.addActorBefore(monster, poof);
				
				}
			}
			return b;
		}
	
	




  
  public void actionCharacterHurt( Object element ){
    // Hurt feedback: a red ring behind the character and a larger filled one behind the whole
    // level.
    super.actionCharacterHurt( element );
    
    NeCharacter p = (NeCharacter)element;
    if (p.nucleus != null){
      MaImage poof = (MaImage) addImage( poolOfImages.obtain(), "circle-empty", 0,0,0,  138, 138); 
      poof.setCenterX( p.getCenterX() );
      poof.setY( p.getY() );
      poof.addAction(Actions.alpha(0,20));
      poof.addAction(Actions.sequence(Actions.scaleTo(0.500f, 0.500f, 7), Actions.scaleTo(1.5f, 1.5f, 13),  NeActions.returnToPool( poolOfImages ) , Actions.removeActor()));
      
      poof.getColor().r = 1.0f;
      poof.getColor().g = 0.3f;
      poof.getColor().b = 0.3f;
      poof.getColor().a = 1.0f;
      
      grLevel.addActorBefore( p, poof );
      
      poof = (MaImage) addImage( poolOfImages.obtain(), "circle", 0,0,0,  138, 138); 
      poof.setCenterX( p.getCenterX() );
      poof.setY( p.getY() );
      poof.addAction(Actions.alpha(0,20));
      poof.addAction(Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 7), Actions.scaleTo(2.5f, 2.5f, 13),  NeActions.returnToPool( poolOfImages ) , Actions.removeActor()));
      poof.getColor().r = 1.0f;
      poof.getColor().g = 0.3f;
      poof.getColor().b = 0.3f;
      poof.getColor().a = 1.0f;
      
      grLevel.addActorBefore( grLevel.getChildren().first(), poof );        
    }
  }
  
  public void actionAddBubble( Object element ){   
    // Bubble feedback: the same two red rings, placed relative to the bubbled monster.
    super.actionAddBubble( element );
    
    NeMonster p = (NeMonster)element;
    if (p.nucleus != null){
      MaImage poof = (MaImage) addImage( poolOfImages.obtain(), "circle-empty", 0,0,0,  138, 138); 
      poof.setCenterX( p.getCenterX() );
      poof.setY( p.getY() );
      poof.addAction(Actions.alpha(0,20));
      poof.addAction(Actions.sequence(Actions.scaleTo(0.500f, 0.500f, 7), Actions.scaleTo(1.5f, 1.5f, 13),  NeActions.returnToPool( poolOfImages ) , Actions.removeActor()));
      
      poof.getColor().r = 1.0f;
      poof.getColor().g = 0.3f;
      poof.getColor().b = 0.3f;
      poof.getColor().a = 1.0f;
      
      grLevel.addActorBefore( p, poof );
      
      poof = (MaImage) addImage( poolOfImages.obtain(), "circle", 0,0,0,  138, 138); 
      poof.setCenterX( p.getCenterX() );
      poof.setY( p.getY() );
      poof.addAction(Actions.alpha(0,20));
      poof.addAction(Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 7), Actions.scaleTo(2.5f, 2.5f, 13),  NeActions.returnToPool( poolOfImages ) , Actions.removeActor()));
      poof.getColor().r = 1.0f;
      poof.getColor().g = 0.3f;
      poof.getColor().b = 0.3f;
      poof.getColor().a = 1.0f;
      
      grLevel.addActorBefore( grLevel.getChildren().first(), poof );        
    }
  }

  public void actionRemoveProjectileFast( NeProjectile p ){
    MaImage poof = (MaImage) addImage( poolOfImages.obtain(), "jump", 0,0,0, 46, 28);
    poof.setCenterX( p.getCenterX() );
    poof.setCenterY( p.getCenterY() );
    poof.addAction(Actions.alpha(0,20));
    poof.addAction(Actions.sequence(Actions.scaleTo(0.000f, 0.000f, 0), Actions.scaleTo(1.0f, 1.0f, 7), Actions.scaleTo(1.5f, 1.5f, 7),  NeActions.returnToPool( poolOfImages ) , Actions.removeActor()));
    grLevel.addActor( poof );         
  }
  
  public void doJump( NeActor actor ){
    // Pressed against a wall (both sensors on one side), the actor moves 5 away, direction by
    // facing.
    NeNucleusWheeled w = (NeNucleusWheeled) actor.nucleus;
    // nudge away from a wall the actor is pressed against
    if ( (w.rightTouching1 > 0 && w.rightTouching2 > 0) || (w.leftTouching1 > 0 && w.leftTouching2 > 0)){
      if (actor.animated.skeleton.getFlipX()){
        actor.updatePos(5, 0);
      } else {
        actor.updatePos(-5, 0);
      }
    }
    if (actor.idata.inFlight > 0){
      MaApp.playSound( "bump.ogg" );
    } else if (actor.idata.inWater > 0) {  
      MaApp.playSound( "bump.ogg" );
    } else if (retro) {
      MaApp.playSound( "jump2.ogg", 0.25f );
    } else if (actor.idata.jumpsCount > 1){  
      MaApp.playSound( "card2.ogg", 0.5f );
    } else if (actor.idata.jumpsCount > 0){
      MaApp.playSound( "card3.ogg", 0.5f );
    }
    
    MaImage poof = (MaImage) addImage( poolOfImages.obtain(), "jump", 0,0,0, 46, 28);
    poof.setCenterX( actor.getCenterX() );
    poof.setY( actor.getY() );
    poof.addAction(Actions.alpha(0,20));
    poof.addAction(Actions.sequence(Actions.scaleTo(0.000f, 0.000f, 0), Actions.scaleTo(1.0f, 1.0f, 7), Actions.scaleTo(1.5f, 1.5f, 7),  NeActions.returnToPool( poolOfImages ) , Actions.removeActor()));
    grLevel.addActor( poof );    
    
    updateHelp( -10 );
  }

  public void doWalk( NeActor actor, int walkFrame ){
    if (((NeCharacter)actor).attachedTo != null && ((NeCharacter)actor).joint != null){
      if (walkFrame == 0) MaApp.playSound( "whoosh3.ogg", 0.2f );
    } else {
      // Footsteps alternate every 15 walk frames; riding plays one whoosh at walk frame 0.
      int fr = walkFrame % 30;
      if (fr == 0) MaApp.playSound( "foot6.ogg", 0.2f );
      else if (fr == 15) MaApp.playSound( "foot8.ogg", 0.2f );
      updateHelp();
    }

  }

  public void doStand( NeActor actor ){
    
  }

  public void doHit2( NeActor actor, int an ){

  }
  
  public void doHitHeld( NeActor actor, int an ){
    // Holding fire in flight repeats a shot every 30 frames.
    if (actor.idata.inFlight > 0){
      actor.idata.accumulated = 1;
      if (frame % 30 == 25){
        doHit( actor, 1 );
      }
    }
    updateHelp();
  }

  
  public void setCharacterProjectile(String name, NeCharacter character) {
    // Potions other than "none" play a gulp and give 500 points; the projectile is set for every
    // character.
    if (!name.equals("none")){
      MaApp.playSound( "gulp.ogg" );
      character.score += 500;
      updateScore();
      if (name.equals("red")) { 
        MaApp.playSound( "fireball2.ogg" );
        showInfo("Fire potion - now you can shoot fireballs!");
      } else if (name.equals("green")) {
        MaApp.playSound( "tornado.ogg" );
        showInfo("Tornado potion - shoot in all directions, go up the walls!");
      }
    }
    for( NeCharacter ch: elements.characters ){
      ch.variables.put("projectile",  name);
    }
  }
  
  public void setupCharacter( String name, NeCharacter character, int plNr )
  {

    // Speeds and jumps are set in stages and the last values win: walk 9, rise 8, drop 4, jump 58,
    // wall jump 23 and 60, one life. Hard uses jump 55 and no lives; easy 66, two lives and a
    // second jump of 25.
    setCharacterProjectile("none", character);
    
    character.shadow = (MaImage) addImage( new MaImage(), "shadow", 0,0,0, 43, 16);

    character.shadow.setWidth( character.getRealWidth() );
    character.shadow.setHeight( 16 * character.getRealWidth() / 43  );
    
    character.idata.walkSpeed = 6;
    character.idata.riseWalkSpeed = 4;
    character.idata.dropWalkSpeed = 3;
    character.idata.heavydropWalkSpeed = 3;
    
    character.idata.riseWalkSpeed = 6;
    character.idata.dropWalkSpeed = 3;
    
    character.idata.walkSpeed = 7;
    character.idata.riseWalkSpeed = 6;
    character.idata.dropWalkSpeed = 4;
    character.idata.heavydropWalkSpeed = 4;
    character.idata.jumpImpulse1 = 23 *MaPhys.multiplier;
    character.idata.jumpImpulse2 = 0 *MaPhys.multiplier;
    character.idata.limitSpeed = 10f;
    character.idata.limitSpeedWhenTouching = 1f;
    character.idata.limitSpeedWhenFloating = 0.7f;
    
    character.idata.accumulateLimit = 90;
    
    character.idata.shoots = false;
    character.idata.hits = true;
    
    character.idata.lives = 1;
    character.idata.maxLives = 10;
    
    character.idata.walkSpeed = 9;
    character.idata.riseWalkSpeed = 8;
    character.idata.dropWalkSpeed = 4;
    character.idata.heavydropWalkSpeed = 4;
    character.idata.jumpImpulse1 = 58 *MaPhys.multiplier;
    character.idata.wallJumpImpulseX = 23 *MaPhys.multiplier;
    character.idata.wallJumpImpulseY = 60 *MaPhys.multiplier;
    
    character.idata.swimJumpImpulse = 1 * MaPhys.multiplier;

    if (cstate.difficulty == 1){
      character.idata.jumpImpulse1 = 55 *MaPhys.multiplier;
      character.idata.lives = 0;
    } else if (cstate.difficulty == -1){
      character.idata.jumpImpulse1 = 66 *MaPhys.multiplier;
      character.idata.lives = 2;
      character.idata.jumpImpulse2 = 25 *MaPhys.multiplier;
    }
    
  }
  
  public void showPauseLevel(){  
    // Musical levels pause the track with the pause screen and resume it when the pause screen
    // closes.
    if (state.status == MsiStatus.InGame){
      if (cstate.levelMusical){
        if (app.music != null) app.music.pause();
      }
      super.showPauseLevel();
    }
  }
  
  public void hidePauseLevel(){
    if (cstate.levelMusical){
      if (app.music != null) app.music.play();
    }
    super.hidePauseLevel();
  }

  public void back(){
    // Back steps through the option and select screens; option screens wait until no button remap
    // is pending, and levels open the pause screen.
    if (round.equals("options4") && waitingForButton==0){
      openScreen("options3");
    } else if (round.equals("options3") && waitingForButton==0){
      openScreen("options2");
    } else if (round.equals("options2") && waitingForButton==0){
      openScreen("options");
    } else if (round.equals("options") && waitingForButton==0){
      openScreen("mainscreen");
    } else if (round.equals("selectlevel1")) {
      openScreen("mainscreen");
    } else if (round.equals("selectlevel2")) {
      openScreen("selectlevel1");
    } else if (round.equals("selectlevel3")) {
      openScreen("selectlevel2");
    } else if (round.equals("selectlevel4")) {
      openScreen("selectlevel3");
    } else if (round.equals("selectlevel5")) {
      openScreen("selectlevel4");
    } else if (round.equals("selectlevel6")) {
      openScreen("selectlevel5");
    } else if (round.equals("selectlevel7")) {
      openScreen("selectlevel6");
    } else if (round.equals("selectlevel8")) {
      openScreen("selectlevel7");
    } else if (round.equals("selectlevel9")) {
      openScreen("selectlevel8");      
    } else if (round.equals("selectlevel10")) {
      openScreen("selectlevel9");      
    } else if (round.startsWith("selectlevel")) {
      openScreen("mainscreen");
    } else if (round.startsWith("stamps")) {
      openScreen("mainscreen");
    } else if (round.startsWith("character")) {
      openScreen("mainscreen");
    } else if (round.startsWith("level")) {
      showPauseLevel();
    } else if (round.startsWith("credits")) {
      openScreen("mainscreen");
    } else {
      super.back();
    }
  }  
}
