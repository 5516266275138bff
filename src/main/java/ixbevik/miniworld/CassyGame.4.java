package ixbevik.miniworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.HashMap;
import ixbevik.lib.MaApp;
import ixbevik.lib.MaHelper;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaInImage;
import ixbevik.lib.MaPhys;
import ixbevik.lib.MaText;
import ixbevik.libese.MaSystem;
import ixbevik.newton.NeCharacter;
import ixbevik.newton.NeLevelLoader;
import ixbevik.newton.NePlatformerGame;
import ixbevik.newton.NeWall;

public class CassyGame extends NePlatformerGame {

    MaText time = null;

    int time1 = 0;
    int time2 = 0;
    int time3 = 0;

    float lastX = 0;

    long frameLastTouch = 0;

    MaImage[] rain;
    float[] rainValues;

    MusicLevel8 m8 = null;
    MusicLevel9 m9 = null;

    CassyState cstate;

    /**
     * Only skins 3, 7, 9, 11 and 14 count; every other value is false.
     */
    public boolean isGirl(int skin) {
        return skin == 3 || skin == 7 || skin == 9 || skin == 11 || skin == 14;
    }

    /**
     * These ranges and isDesert do not overlap, so at most one leaf-height override applies to a
     * level.
     */
    private boolean isCandyland(){
        return (state.episode=='l'&&state.level>=19&&state.level<37)||(state.episode=='m'&&(state.level==3||state.level==4))||(state.episode=='t'&&(state.level==5||state.level==6||state.level==7||state.level==8));
    }

    private boolean isDesert(){
        return (state.episode=='l'&&state.level>=37&&state.level<55)||(state.episode=='m'&&(state.level==5||state.level==6))||(state.episode=='t'&&(state.level==9||state.level==10||state.level==11||state.level==12));
    }

    @Override
    public void updateTime(){

        if(Gdx.input.justTouched()){
            frameLastTouch = frame;
            showOnScreen();
        }
        // On-screen controls hide after more than 300 frames without a tap.
        if(frame-frameLastTouch>300){
            hideOnScreen();
        }

        // Store polling runs once every 60 frames at offset 7, only outside "level" rounds and on
        // store platforms. The update query is sent only after the store answers 1.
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

        // Once rain ends, the counter keeps climbing. At exactly 200 the second music track is
        // stopped, disposed and cleared, so it fires only once.
        if(cstate.rainEnds>0){
            cstate.rainEnds++;
            if(cstate.rainEnds==200&&app.music2!=null){
                app.music2.stop();
                app.music2.dispose();
                app.music2=null;
            }
        }

        // Musical levels 8 and 9 call m8 and m9 without a null check, so those objects must exist
        // whenever those levels run.
        if(state.episode=='m'&&round.startsWith("level")){
            if(state.level==4) synchronizeMusical4();
            else if(state.level==5) synchronizeMusical5();
            else if(state.level==6) synchronizeMusical6();
            else if(state.level==8) m8.update();
            else if(state.level==9) m9.update();
        }

        for(NeCharacter ch:elements.characters){
            // Sinking characters fade to black, or turn red in dark mode. Characters that are not
            // sinking are reset to white, or to black in dark mode.
            if(cstate.characterDark==false&&ch.idata!=null&&ch.idata.inQuickSand>0&&ch.idata.quickSandFramesCurrent>0){
                // p runs from 1 to 0 as quickSandFramesCurrent nears quickSandFrames. With 120
                // total and 30 current, p = 0.75 and the tint is 75% grey.
                float p = 1-((float)ch.idata.quickSandFramesCurrent/(float)ch.idata.quickSandFrames);
                ch.getColor().r = 1*p;
                ch.getColor().g = 1*p;
                ch.getColor().b = 1*p;
                // Warning voices play 60, 30 and 10 frames before the sinking counter reaches its
                // total.
                if(ch.idata.quickSandFrames == ch.idata.quickSandFramesCurrent + 60)
                    MaApp.playSound("voice2.ogg");
                else if(ch.idata.quickSandFrames == ch.idata.quickSandFramesCurrent + 30)
                    MaApp.playSound("voice2.ogg");
                else if(ch.idata.quickSandFrames == ch.idata.quickSandFramesCurrent + 10)
                    MaApp.playSound("voice2.ogg");
            }else if(cstate.characterDark==false){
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

        if(cstate.levelWind>0){

            if(cstate.levelWind==2){
                if(frame%60*20==0){
                    cstate.windx = MaHelper.randF(0,2)-1;
                    cstate.windy = MaHelper.randF(0,2)-1;
                }
            }else if(cstate.levelWind==1){
                if(frame%60*200==0){

                    switch(cstate.windphase){
                        // Phase order is right, up, left, down.
                        case 0:cstate.windx=1;cstate.windy=0;break;
                        case 1:cstate.windx=0;cstate.windy=1;break;
                        case 2:cstate.windx=-1;cstate.windy=0;break;
                        case 3:cstate.windx=0;cstate.windy=-1;break;
                    }

                    cstate.windphase++;
                    if(cstate.windphase>4) cstate.windphase=0;

                }
            }


            for(NeCharacter ch:elements.characters){
                // Every character gets a wind force of 50 per unit each frame. The false flag
                // keeps sleeping bodies asleep.
                ch.nucleus.body.applyForceToCenter(cstate.windx*50,cstate.windy*50,false);
            }

            // The rain array is shared with the rain, sand and leaf effects. Because rainSet is a
            // single flag, whichever block runs first builds it once. Here that means 80 leaves,
            // with those above index 40 at half scale.
            if(cstate.rainSet==false){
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
                    // A start value above 10 makes the leaf begin invisible and fade in later.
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

            // type works as a lifetime counter. Below 10 the leaf fades in by 0.1 per frame, and
            // above 200 it fades out. Past 210 it reappears invisible within ±1000 of the first
            // character with type 0. A type of -1000 marks a retired leaf.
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
                        // After rain has begun to end, about half of the respawning particles are
                        // retired, so the effect thins out. The same rule applies in the rain,
                        // sand and leaf loops.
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
                // 120 particles, or 300 on level 81 on Desktop and TV. Particles above index 60
                // are half scale. Rain and sand add them at child index 0, so they draw behind the
                // rest of grLevel.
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
                for(int i=0;i<rain.length;i++){
                    MaImage drop = rain[i];
                    if(drop.type!=-1000) {
                        if(i>60) drop.setX(drop.getX() - 10); else drop.setX(drop.getX() - 20);
                        // For sand, type is the vertical offset from the camera instead. Grains
                        // move left 20 per frame, or 10 for the far ones, and reappear 1300 to
                        // 2300 right of the camera once they fall 200 behind it.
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
                            // rainValues counts the frames since the particle last respawned.
                            rainValues[i] += 1;
                        }
                    }
                }
            }else if(cstate.levelRain){
                for(int i=0;i<rain.length;i++){
                    MaImage drop = rain[i];
                    if(drop.type!=-1000) {
                        if(i>60) drop.setY(drop.getY() - 15); else drop.setY(drop.getY() - 20);
                        // type holds the drop's horizontal offset from the camera, so drops stay
                        // fixed across the screen while falling 20 per frame, or 15 for the far
                        // ones.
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
            // This returns from the whole method while the music is paused, so the episode 't'
            // timer below is also skipped for that frame.
            if(app!=null&&app.music!=null&&!app.music.isPlaying()) return;
            Vector2 pos = null;
            boolean u=false;
            // Pops checkpoints until one is still ahead of at least one character. If the queue
            // empties this way, pos is left on the last removed checkpoint, not null. Only a queue
            // that was already empty leaves pos null.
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

                    // This holds the x of the last character iterated.
                    lastX = character.getX();

                    float musicPos = app.musicGetPosition();
                    float target = pos.y - musicPos;
                    float distance = pos.x - character.getX();

                    // The m8 and m9 objects receive the current checkpoint x each frame.
                    if(m8!=null) m8.target = pos.x;
                    if(m9!=null) m9.target = pos.x;

                    if(target>0){

                        // Required speed is the distance left divided by the time left. For
                        // example, 300 units with 2 left gives 150. The ratio to the current speed
                        // is then clamped to the range 0.5 to 2.
                        float targetSpeed = distance/target;

                        if(speedx > targetSpeed)character.speedMultiplier = 0.5f; else character.speedMultiplier = 1.5f;

                        character.speedMultiplier = targetSpeed/speedx;

                        if(character.speedMultiplier<0.5f) character.speedMultiplier=0.5f; else if(character.speedMultiplier>=2) character.speedMultiplier=2;

                    }else if(target < 0){
                        character.nucleus.body.setLinearVelocity(target,character.nucleus.body.getLinearVelocity().y);
                        character.speedMultiplier = 2f;
                    }else character.speedMultiplier = 1f;
                }
            }else{
                for(NeCharacter character:elements.characters){
                    character.speedMultiplier=1;
                }
            }

        }


        // Each star dims to 0.3 once playTime is more than 99 past its threshold. For example,
        // with time3 = 600, a playTime of 700 gives 601 > 600, so it dims. Star 1 follows time3
        // and star 3 follows time1. Only "_timestar1" is checked, so the other star and time
        // elements must exist with it.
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

    public void addBooster(){
        app.order("achievement:giftreceiver");

        HashMap<String, String> attr = new HashMap<String, String>();
        attr.put("name", "booster");
        attr.put("type", "-100");
        float x = (float) elements.characters.get(0).getX() + 120;
        float y = (float) elements.characters.get(0).getY() + 400;
        // A wall named "booster" overrides the default spot, 120 right and 400 off the first
        // character. The booster and the item share this spot.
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
        // Item odds are 20% potion1, 20% potion3, 20% potion2 and 40% heart. Only the heart uses
        // its own size of 45 by 35.5.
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
                    // A duplicate potion1 or potion3 always has rand below 0.4, so it becomes
                    // potion2. A duplicate potion2 stays potion2 for rand from 0.4 to 0.5 and
                    // becomes heart above that. The replacement itself is not checked again.
                    if(rand<0.5)
                        attr1.put("name", "potion2");
                    else
                        attr1.put("name", "heart");
                }
            }
        }

        ((NeLevelLoader) levelloader).newImage(x, y, wi, he, 0, attr1);
    }

    public void showOnScreen(){
        if(prefOnScreen){
            MaInImage m = (MaInImage)specialElements.get("_Stick1");
            // Each control is updated only if the one before exists and is not yet at 0.5, so
            // repeat taps change nothing. _Right, _A and _B are assumed present whenever _Left is.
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

}
