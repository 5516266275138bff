package ixbevik.miniworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;

import ixbevik.hermes.Hermes;
import ixbevik.lib.Games;
import ixbevik.lib.MaApp;
import ixbevik.lib.MaGame;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaText;
import ixbevik.lib.TimeLogger;
import ixbevik.lib.simple.MsiLevelData;
import ixbevik.libese.MaAppEssential;
import ixbevik.libese.MaSystem;
import ixbevik.newton.NeBlockType;
import ixbevik.newton.NeCharacter;
import ixbevik.newton.NeCoinType;
import ixbevik.newton.NePlatformerGame;
import ixbevik.newton.NeSoundType;

/**
 * Platformer game setup: builds the shared state, loads saved difficulty, slot and character
 * types, then the atlases, texture and font, and maps game sound events to audio files.
 */
public class CassyGame extends NePlatformerGame {

    boolean showParalax = true;
    int maxstars = 300;
    boolean hiddenpassage = false;
    boolean swapMinis = false;
    MaImage bossbar;


    MaText time = null;
    int time1 = 0, time2 = 0, time3 = 0;
    float lastX = 0;
    float lastSynchro = 0;
    float newSynchro = 0;
    long frameLastTouch = 0;

    boolean firstTime=true;

    MaImage[] rain;
    float[] rainValues;

    MusicLevel8 m8 = null;
    MusicLevel9 m9 = null;

    String front0="forestfront";

    int thunder=0;

    CassyState cstate;

    public CassyGame(MaApp app) {
        super(app);

        game = Games.Cassy;

        // Flag is true only when running on the Steam system.
        swapMinis = MaApp.isSystem(MaSystem.Steam);

        MaApp.game = MaGame.Cassy;

        // State
        cstate = new CassyState();
        // state and cstate are the same object, so base-class code and this class see the same
        // values.
        state = cstate;

        // Phone and tablet builds set difficulty to -1 before loadDiff(p) runs.
        if(MaApp.isSystem(MaSystem.PhoneTablet)) cstate.difficulty = -1;

        // Leveldata
        leveldata = new MsiLevelData();
        Preferences p = Gdx.app.getPreferences(MaApp.prefix+"pref");

        // load difficulty:
        cstate.loadDiff(p);
        // With no saved slot, the game code falls back to "1".
        leveldata.gamecode =  p.getString("slot","1");

        // Character types are stored as longs and cast to int; a missing entry yields type 0.
        cstate.characterType[0] = (int)leveldata.loadSpecialValueLong('e', -1, "chtype0", 0L);
        cstate.characterType[1] = (int)leveldata.loadSpecialValueLong('e', -1, "chtype1", 0L);
        cstate.characterType[2] = (int)leveldata.loadSpecialValueLong('e', -1, "chtype2", 0L);
        cstate.characterType[3] = (int)leveldata.loadSpecialValueLong('e', -1, "chtype3", 0L);

        levelloader = new CassyLevelLoader(this);
        MaAppEssential.locale = p.getString("locale",MaAppEssential.locale);
        // Writes the preferences back after reading them.
        p.flush();

        // Hermes
        hermes = new Hermes();
        hermes.init();


        // load atlases
        loadAtlas("interface.atlas");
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



    boolean retro = true;
    @Override
    public void playSound(NeSoundType soundType, Object helper) {
        // In episode 'm' on levels 4, 5, 6, 8 and 9, coin, life and collect sounds play quieter.
        // Each branch returns so the general chain below does not play them again.
        if((state.level == 4  || state.level == 5  || state.level == 6  || state.level == 8  || state.level == 9) && state.episode == 'm') {
            if(soundType == NeSoundType.CollectCoin) {
                NeCoinType type = (NeCoinType)helper;

                if(type == NeCoinType.King || type == NeCoinType.Queen || type == NeCoinType.Doubler)
                    MaApp.playSound("coin4.ogg",0.25f);
                if(type == NeCoinType.Normal || type == NeCoinType.Flying)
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
            // The flag sends the explorer achievement order only on the first reveal in this game
            // instance. The drums play on every reveal.
            if(!hiddenpassage) {
                hiddenpassage = true;
                app.order("++achievement:explorer:ihiddenpassages:1:5");
            }

            MaApp.playSound("drums.ogg",1f);
        }

        else if(soundType == NeSoundType.CollectCoin) {
            NeCoinType type = (NeCoinType)helper;

            if(type == NeCoinType.King || type == NeCoinType.Queen || type == NeCoinType.Doubler)
                MaApp.playSound("coin4.ogg");
            if(type == NeCoinType.Normal || type == NeCoinType.Flying)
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
            // Defaults to the first character's type. The loop matches helper by reference against
            // the other characters, so index i must have an entry in characterType.
            int cht = cstate.characterType[0];
            for(int i=1; i< elements.characters.size; i++) {
                if(elements.characters.get(i) == helper) {
                    cht = cstate.characterType[i];
                }
            }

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
            // A null helper plays nothing. The same holds for the shoot, attack, on and off events
            // below.
            if(helper != null) {
                String name = ((Actor)helper).getName();

                if(name.equals("monster-frog")) {
                    MaApp.playSound("frog2.ogg");
                } else if(name.equals("monster-bird")) {
                    // Picks a tweet from the bird's x position, not at random. For example, x =
                    // 13.5 gives 13.5 % 4 = 1.5, which plays tweet2.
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
                if(((String)helper).equals("eatingfrog")) {
                    MaApp.playSound("buzz1.ogg",0.3f);
                } else {
                    MaApp.playSound("fire2.ogg",0.3f);
                }
            }
        }
        else if(soundType == NeSoundType.MonsterAttack) {
            if(helper != null) {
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
                    // Plays only on frames that are multiples of 25. Attacks on other frames stay
                    // silent, which keeps a repeated attack from stacking the sound.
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
            // Both sounds start together, and the info text appears each time the potion is
            // collected.
            MaApp.playSound("doublejump.ogg");
            showInfo("Spring potion - now you can double jump!");
        }
        else if(soundType == NeSoundType.Whoosh) {
            if(helper != null) {
               MaImage actor = (MaImage) helper;
               // Off-screen whooshes are silent. On-screen ones play only on frames that are
               // multiples of 100.
               if(elements.smartcamera.onScreen(actor)) {
                   if(frame%100==0) MaApp.playSound("whoosh2.ogg",0.6f);
               }
             }
        }
    }
}
