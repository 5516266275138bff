/*
 * Drives a music level by turning timing tables, a spectrum image and the music's playback
 * position into motion on screen. init fills a frame-to-strength beat map from four tab-separated
 * time lists, loads the spectrum image and collects sixteen bands and walls by name. update runs
 * each frame once start has recorded the track's first frame: it moves the follower actors, pulses
 * the beat images and reshapes the bands and walls. init must run before update, which reads the
 * spectrum and the band and wall lists, and dispose frees the spectrum afterwards.
 */
package ixbevik.miniworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

import ixbevik.lib.MaHelper;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaPhys;
import ixbevik.lib.simple.MsiStatus;
import ixbevik.newton.NeActions;
import ixbevik.newton.NeActor;
import ixbevik.newton.NeNucleusWheeled;
import ixbevik.newton.NeWall;

public class MusicLevel9 {
    CassyGame game;
    
    public float target;
    /**
     * Maps a 60 Hz frame counted from the track's start (game.frame - startframe) to beat strength
     * 1..4.
     */
    HashMap<Long,Integer> beats=new HashMap<>();
    /**
     * Images that pulse on beats; filled through addBeat, then scaled and tinted in update.
     */
    Array<MaImage> beatImages=new Array<>();
    /**
     * Actors filled through addFollower whose speed update sets every active frame.
     */
    Array<NeActor> beatFollowers=new Array<>();
    /**
     * bands and walls are index-parallel: entry i of each comes from the elements named band+i and
     * wall+i, and both init and update pair them by that index.
     */
    Array<MaImage> bands=new Array<>();
    Array<NeWall> walls=new Array<>();
    /**
     * Read in update: the column is playback time scaled by wi/se, and row i belongs to band i.
     */
    Pixmap spectrum;
    /**
     * Game frame at which start was called; update does nothing while this is not positive.
     */
    long startframe=-1;
    boolean firstUpdate=true;
    /**
     * wi/se is the number of spectrum pixels per second of music: 1012/72 is about 14.06, so at 10
     * s update samples column 140.
     */
    float wi=1012,se=72;
    /**
     * True until update's first active call, which switches the followers to kinematic bodies.
     */
    boolean first=true;
    
    float[][] beats40,beats50,beats65,beats80;
    
    public void dispose(){
        // Releases the pixmap's native memory; clearing the field makes a second call do nothing.
        if(spectrum!=null){
            spectrum.dispose();
            spectrum=null;
        }
    }
    
    public void init(CassyGame game_){
        game=game_;
        // Loaded strongest first, and beats.put replaces an existing frame, so where two lists
        // share a frame the later, weaker load wins: a frame in both the 80 and 40 lists ends up
        // with strength 1.
        loadArray(beats80, "music/80mir.txt", 4);
        loadArray(beats65, "music/65mir.txt", 3);
        loadArray(beats50, "music/50mir.txt", 2);
        loadArray(beats40, "music/40mir.txt", 1);
        
        for(long fr:beats.keySet()){
        }
        spectrum=new Pixmap(Gdx.files.internal("gfx/mir-data2.png"));
        
        
        // A missing band name adds null, and the loops below stop at the first null band.
        for(int i=0;i<16;i++){   // getting all bands
            bands.add((MaImage)game.elements.named.get("band"+i));
        }
        for(int i=0;i<16;i++){   // getting all walls
            walls.add((NeWall)game.elements.named.get("wall"+i));
        }
        for(int i=0;i<16;i++){
            MaImage band=bands.get(i);
            if(band==null)
                break;
            band.setColor(i/16f,1f-i/16f,1f-i/16f,1f);
            band.setColor(0f,0f,0f,1f);
            NeWall wall=walls.get(i);
            // Places each wall at the band's scaled height less 300, divided by MaPhys.multiplier
            // to get physics units; x is kept and the angle reset to 0.
            wall.nucleus.body.setTransform(wall.nucleus.body.getPosition().x, (band.getHeight() * band.getScaleY() - 300f) / MaPhys.multiplier, 0f);
        }
        
    }
    
    /**
     * Lines of five or fewer characters are skipped; otherwise the first tab-separated field is a
     * time in seconds, with a comma allowed as decimal mark, and it is mapped to value in beats.
     */
    public void loadArray(float[][] array, String path,int value){
        FileHandle file = Gdx.files.internal(path);
            String content = file.readString();
            String[]data=content.split("\n");
            for(String line:data){
                if(line.length()>5){
                    String[]split=line.split("\t");
                    
                    split[0]=split[0].replace(',', '.');
                    // Seconds times 60, rounded half up: "1,5" becomes 1.5, 1.5/(1/60) is 90, and
                    // adding 0.5 then truncating gives frame 90; 0.51 s gives 30.6+0.5, so frame
                    // 31.
                    long frame=(long)(MaHelper.getFloat(split[0])/(1f/60f)+0.5f);
                    
                    beats.put(frame,value);
                }
            }
        
        }

    public void addBeat(MaImage e){
        beatImages.add(e);
    }
    
    public void addFollower(NeActor e){
        beatFollowers.add(e);
    }
    
    public void start(){
        // Beat keys are counted from this frame, so the tables line up with the track and not with
        // the app's start.
        startframe=game.frame;
    }
    
    /**
     *
     * @param color color that receives the result
     * @param hue values from 0.0 to 1.0
     * @param saturation values from 0.0 to 1.0
     * @param value values from 0.0 to 1.0
     */
    public static Color setColor(Color color,float hue,float saturation,float value){
        // Converts HSV to RGB into color, keeping its alpha. The hue is wrapped into [0,1) and
        // split into six sectors; pv, qv and tv are the sector's low, falling and rising channels.
        // For hue 0.5 with full saturation and value, hf is 3 and frac is 0, so red=pv=0,
        // green=qv=1 and blue=1, which is cyan.
        float sat=MathUtils.clamp(saturation,0f,1f);
        while(hue<0)
            hue+=1;
        while(hue>=1)
            hue-=1;
        float val=MathUtils.clamp(value, 0f,1f);
        

        float red=0,green=0,blue=0;

        float hf = (hue-(int)hue)*6.0f;
        int ihf = (int)hf;
        float frac = hf-ihf;
        float pv   = val*(1.0f-sat);
        float qv   = val*(1.0f-sat*frac);
        float tv   = val*(1.0f-(1.0f-frac)*sat);

        switch (ihf) {
            case 0: red=val; green=tv; blue=pv; break;
            case 1: red=qv; green=val; blue=pv; break;
            case 2: red=pv; green=val; blue=tv; break;
            case 3: red=pv; green=qv; blue=val; break;
            case 4: red=tv; green=pv; blue=val; break;
            case 5: red=val; green=pv; blue=qv; break;
        }
        return color.set(red,green,blue,color.a);
    }

    /**
     * Returns a hue in whole degrees from 0 to 360: the largest channel picks a sector base of 0,
     * 2 or 4, and the other two channels' difference over max-min gives the offset, all times 60.
     * Pure blue (0,0,255) gives 4, so 240. For a grey pixel max equals min, the float division
     * gives NaN, and Math.round returns 0.
     */
    public int getHue(int red,int green,int blue){
        float min = Math.min(Math.min(red, green), blue);
        float max = Math.max(Math.max(red, green), blue);

        float hue = 0f;
        if (max == red) {
            hue = (green - blue) / (max - min);

        } else if (max == green) {
            hue = 2f + (blue - red) / (max - min);

        } else {
            hue = 4f + (red - green) / (max - min);
        }

        hue = hue * 60;
        // A negative hue arises when red is largest and blue exceeds green: (255,0,128) gives
        // about -0.50*60, roughly -30, which becomes 330.
        if (hue < 0) hue = hue + 360;

        return Math.round(hue);
    }

    /**
     * Scratch colour reused for every band on every frame.
     */
    Color helpColor=new Color();
    public void update(){
        if(startframe>0){
            
            // While the level reports success, every follower is queued for deactivation on each
            // update.
            if(game.state.status==MsiStatus.FinishedSuccess){
                for(NeActor monster : beatFollowers){
                    CassyGame.addToDo("deactivate:this", monster);
                }
                
            }
            // First active frame: clears the followers' actions, makes their bodies kinematic with
            // the wheel turned off, and starts them at 5.34 along x.
            if(first){
                first=false;
                // inits monsters:
                for(NeActor monster : beatFollowers){
                    monster.clearActions();
                    monster.nucleus.setKinematic();
                    ((NeNucleusWheeled)monster.nucleus).disableWheelForGood();
                    monster.nucleus.body.setLinearVelocity(5.34f, 0f);
                    
                }
            }else{
                // Later frames set speed from the dstcx value to the first character: above 450
                // gives 8, above 250 gives 6, above 150 gives 5, otherwise 2; at 300 the speed is
                // 6.
                for(NeActor monster : beatFollowers){
                    if(monster.dstcx(game.elements.characters.get(0))>450f){
                        monster.nucleus.body.setLinearVelocity(8, 0f);
                    }else if(monster.dstcx(game.elements.characters.get(0))>250f){
                        monster.nucleus.body.setLinearVelocity(6, 0f);
                    }else if(monster.dstcx(game.elements.characters.get(0))>150f){
                        monster.nucleus.body.setLinearVelocity(5, 0f);
                    }else{
                        monster.nucleus.body.setLinearVelocity(2, 0f);
                    }
                }
            }
            
            // The tables count frames from the track's start, which start() records (game.frame
            // counts from the app's start).
            if(beats.containsKey(game.frame-startframe)){
                int beatValue=beats.get(game.frame-startframe);
                // Strength 1..4 becomes scale 0.5..2 and alpha 0.625..1; strength 4 gives scale 2
                // and alpha 0.5+4*0.125=1.
                float value=0.5f*beatValue;
                for(MaImage im:beatImages){
                    im.setScaleX(value);
                    im.setScaleY(value);
                    
                    im.getColor().r=0.4f;
                    im.getColor().g=0.6313726f;
                    im.getColor().b=0.827451f;
                    im.getColor().a=0.5f+beatValue*0.25f*0.5f;
                }
            }else{
                // Off-beat frames shrink each image by 10%, so a scale of 2 falls to about 0.70
                // after ten frames.
                for(MaImage im:beatImages){
                    im.setScaleX(0.9f*im.getScaleX());
                    im.setScaleY(0.9f*im.getScaleY());
                }
            }
            
            // Without a music instance, the bands and walls keep their last shape and position.
            if(game.app.music!=null){
                game.newSynchro=game.app.music.getPosition();
                // Every band reads the same column, set by playback position, from its own row i.
                for(int i=0;i<16;i++){
                    // Check sound spectrum and calculate positions based on that
                    int poz=(int)(game.newSynchro*(wi/se));
                    
                    MaImage band=bands.get(i);
                    if(band==null)
                        break;
                    helpColor.set(spectrum.getPixel(poz,i));
                    
                    // The pixel's hue as a fraction of a turn, then inverted, and a full turn
                    // folds to 0. Pure red gives 0, inverts to 1 and folds back to 0. Blue at 240
                    // degrees gives 1-0.667, about 0.333.
                    float hue=getHue((int)(helpColor.r*255),(int)(helpColor.g*255),(int)(helpColor.b*255))/360f;
                    hue=1f-hue;
                    if(hue==1f)
                        hue=0f;
                
                    // setColor gets 1-hue, which restores the pixel's own hue. The alpha 0.5+hue/2
                    // and the height scale hue grow as the original hue falls: pure blue gives
                    // scale 0.333 and alpha 0.667, while pure red gives 0 and 0.5.
                    setColor(band.getColor(),1f-hue, 1f, 1f);
                    band.getColor().a=0.5f+hue/2;
                    // With the origin at the bottom, scaling grows the band upward from a fixed
                    // base.
                    band.setOriginY(0f);
                    band.setScaleY(hue);
                    
                    NeWall wall=walls.get(i);
                    // The target is the band's top less 150, in physics units. The two clamps
                    // limit each frame's move to 10/multiplier either way, so a sudden jump is
                    // followed over several frames.
                    float newpos=(band.getHeight() * band.getScaleY() - 150f + band.getY()) / MaPhys.multiplier;
                    if(newpos>wall.nucleus.body.getPosition().y+10f/MaPhys.multiplier)
                        newpos=wall.nucleus.body.getPosition().y+10f/MaPhys.multiplier;
                    if(newpos<wall.nucleus.body.getPosition().y-10f/MaPhys.multiplier)
                        newpos=wall.nucleus.body.getPosition().y-10f/MaPhys.multiplier;
                    // Box2D rejects setTransform while the world is stepping; in that case the
                    // wall skips this frame's move.
                    if(!MaPhys.world.isLocked())
                       wall.nucleus.body.setTransform(wall.nucleus.body.getPosition().x, newpos , 0f);
                }
            
                game.lastSynchro=game.newSynchro;
            }
        }
    }
    
    /**
     * Shows a pooled 100x100 empty-circle image at x,y in the given colour. The two parallel
     * sequences grow and fade it in over 10 s and shrink and fade it out over 10 s. Then it is
     * returned to the pool and removed from the stage.
     */
    public void circleEmpty(float x,float y,float r,float g, float b){
        MaImage poof=game.poolOfImages.obtain();
        poof.region=game.getRegion("circle-empty");
        game.grLevel.addActor(poof);
        poof.setWidth(100f);
        poof.setHeight(100f);
        poof.setX(x);
        poof.setY(y);
        // A centred origin makes the scale actions grow and shrink around the middle.
        poof.setOriginCenter();
        poof.getColor().a=0f;
        poof.getColor().r=r;
        poof.getColor().g=g;
        poof.getColor().b=b;
        // The zero-duration first steps reset a reused pooled image to scale 0 and alpha 0 before
        // it animates.
        poof.addAction(Actions.sequence( Actions.scaleTo(0,0,0f) ,Actions.scaleTo(1,1,10f),  Actions.scaleTo(0,0,10f) ));
        poof.addAction(Actions.sequence( Actions.alpha(0,0f) ,Actions.alpha(1,10f), Actions.alpha(0,10f), NeActions.returnToPool(game.poolOfImages), Actions.removeActor() ));
    }

   
}
