/*
 * Adds this game's own screens, help cards and result displays on top of the shared platformer
 * game. Interface widgets are fetched by key strings such as "_face1" or "_goodwizardcard3" from
 * specialElements and elements.named, then shown, hidden, resized or animated with scene2d
 * actions. openScreen stops the old music and loads the shared atlases before the base class
 * builds the screen, then fades the new interface group in. The finish methods turn the coin score
 * or play time into zero to three stars, store them in leveldata only when they beat the saved
 * status, and animate the three bottles; multiplayer instead ranks players by score.
 */
package ixbevik.cassy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.IntArray;

import ixbevik.lib.MaActions;
import ixbevik.lib.MaApp;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaText;
import ixbevik.lib.simple.MsiStatus;
import ixbevik.newton.NeActor;
import ixbevik.newton.NeAnimated;
import ixbevik.newton.NeCommonAnimations;
import ixbevik.newton.NePlatformerGame;

public class CassyGame extends NePlatformerGame
{
    /**
     * Star thresholds for timed levels, in the same units as playTime(); a lower finish time earns
     * more stars, and they are shown through formatTime on the result screen.
     */
    int time1,time2,time3;
    /**
     * openScreen sets this to false at its end, so the intro book on "mainscreen" appears only on
     * a call made while it is true.
     */
    boolean firstTime;
    // Reconfirm exit
    long lastBack;
    /**
     * Holds the chosen character per player (characterType, indexed from 0) and the per-level
     * rain, sand and leaves flags.
     */
    CassyState cstate;

    @Override
    public void updateScore()
    {
        super.updateScore();

        // With two or more players, each character's score goes into its own label "_score1",
        // "_score2" and so on; layouts without a given label are skipped by the containsKey check.
        if(multiplayer>1)
        {
            for(int i=0;i<elements.characters.size;i++)
            {
                if(specialElements.containsKey("_score"+(i+1)))
                {
                    MaText text = (MaText) specialElements.get("_score"+(i+1));
                    text.setText(elements.characters.get(i).score);
                }
            }
            return;
        }
    }

    /**
     * Sets up to four face slots, then the single-player face, and finally calls updateScore so
     * the labels show current scores.
     */
    public void setFace()
    {
        // mp only
        for(int i=0;i<4;i++)
        {
            if(specialElements.containsKey("_face"+(i+1)))
            {
                MaImage im = (MaImage) specialElements.get("_face"+(i+1));
                // The score label is fetched without a containsKey check, so the code expects a
                // "_score" label for every face slot that exists.
                MaText text = (MaText) specialElements.get("_score"+(i+1));
                // A slot is kept only in multiplayer and only for an existing player, e.g. with
                // multiplayer 3, slots 1 to 3 stay and slot 4 is removed.
                if(multiplayer>i && multiplayer>=2 )
                {
                    im.region = getRegion("character"+cstate.characterType[i]+"face");
                    float wi = im.region.getRegionWidth();
                    float he = im.region.getRegionHeight();
                    // Keeps the region's aspect ratio at the image's current width, e.g. width 100
                    // with a 50x60 face gives height 100/50*60 = 120.
                    im.setHeight(im.getWidth()/wi*he);
                    text.setText("0");
                }
                else
                {
                    text.remove();
                    im.remove();
                }


                if(specialElements.containsKey("_r"+(i+1)))
                {
                    MaImage im1 = (MaImage) specialElements.get("_r"+(i+1));
                    // Score bars are removed for unused slots and for single player.
                    if(multiplayer<=i || multiplayer<2) im1.remove();
                }


            }
        }

        // single player only
        if(multiplayer<=1)
        {
            MaImage im = (MaImage) specialElements.get("_face");
            // Without a "_face" element the method returns before updateScore is called.
            if(im==null) return;
            im.region = getRegion("character"+cstate.characterType[0]+"face");
            float wi = im.region.getRegionWidth();
            float he = im.region.getRegionHeight();
            im.setHeight(im.getWidth()/wi*he);
        }
        updateScore();
    }

    /**
     * Formats seconds as m:ss, with an optional tenths digit: 7.3 gives "0:07" or "0:07.3", 42.8
     * gives "0:42", 75.42 gives "1:15.4", and zero or less gives "-:--" without tenths.
     */
    public String displayTime(float time, boolean milisecs)
    {
        if(!milisecs)
        {
            int seconds,minutes,inttime=(int)time;
            String s;
            if(time<=0) s="-:--";
            else if(time<10) s="0:0"+inttime;
            else if(time<59) s="0:"+inttime;
            else
            {
                // Times from 59 up to 60 also land here and come out as "0:59".
                seconds=(int)(time  %60);
                minutes=(int)(time  /60);
                s=((seconds<10)?minutes+":0"+seconds:minutes+":"+seconds);
            }
            return s;
        }
        else
        {
            int seconds,minutes,inttime=(int)time;
            String s,ms;

            // The tenths digit is truncated, not rounded, so 2.99 shows ".9".
            float f = time-(int)time; // 2.56 -> 0.56
            f=f*10f; // 0.56*10 -> 5.6
            f=(int)f; //5.6 -> 5
            ms="."+(int)f;

            if(time<=0) s="-:--";
            else if(time<10) s="0:0"+inttime+ms;
            else if(time<59) s="0:"+inttime+ms;
            else
            {
                seconds=(int)(time  %60);
                minutes=(int)(time  /60);
                s=((seconds<10)?minutes+":0"+seconds+ms:minutes+":"+seconds+ms);
            }
            return s;
        }
    }

    @Override
    public void updateHelp(int value)
    {
        // Only a positive count is reduced, but it can pass below zero, e.g. help 3 minus 5 gives
        // -2.
        if(help>0) help-=value;

    }
    
    @Override
    public void hideHelp(Object e)
    {
        // An MaImage passes its type as the help index; anything else, null included, hides the
        // set keyed by -1.
        if(e!=null && e instanceof MaImage)
        {
            helpHide(((MaImage)e).type);
        }
        else helpHide(-1);
    }

    public void helpHide(int value)
    {
        MaImage card = (MaImage) elements.named.get("_goodwizardcard"+value);
        if(card!=null) card.setVisible(false);

        MaImage info = (MaImage) elements.named.get("_goodwizardinfo"+value);
        if(info!=null) info.setVisible(false);


        for(int i=0;i<5;i++)
        {
            if(elements.named.containsKey("_goodtext"+i+value))
            {
                MaText text = (MaText) elements.named.get("_goodtext"+i+value);
                if(text!=null) text.setVisible(false);
            }
        }
    }

    /**
     * Moves the actor relative to where it is now, by x and y.
     */
    public void helpMove(Actor a, float x, float y)
    {
        a.setX(a.getX()+x);
        a.setY(a.getY()+y);
    }

    /**
     * Localizes the key with gl, shows the controller banner and its text at full alpha, then
     * fades both out after three chained delays of 100. Alpha is reset to 1 first because a
     * previous call's fade leaves it at 0.
     */
    public void showInfo(String text)
    {
        String s = gl(text);
        log(s);
        MaImage e = (MaImage) specialElements.get("_controllerback");
        MaText t = (MaText) specialElements.get("_controllertext");

        e.setVisible(true);
        t.setVisible(true);
        e.getColor().a = 1;
        t.getColor().a = 1;
        t.setText(s);

        e.addAction(sequence(delay(100),delay(100),delay(100),alpha(0,10)));
        t.addAction(sequence(delay(100),delay(100),delay(100),alpha(0,10)));
    }
    
    @Override
    public void showHelp(int help, Object e)
    {
        log(help);


        // The help index is stored on the actor's type.
        NeActor actor = (NeActor) e;
        actor.type = help;

        // Hide other text/cards
        helpHide(help);

        // Show the card
        MaImage card = (MaImage) elements.named.get("_goodwizardcard"+help);
        // Clearing old actions first keeps repeated calls from stacking more forever loops on the
        // card.
        card.clearActions();
        card.setVisible(true);
        card.addAction(sequence(alpha(0),alpha(0.8f, 10)));
        // Starting at -5 and rotating by -4 then +4 makes the card swing between -5 and -9
        // degrees, while a separate forever loop pulses its scale between 1 and 1.05.
        card.setRotation(-5);
        card.addAction(sequence(forever(sequence(scaleTo(1,1,16),scaleTo(1.05f,1.05f,16)))));
        card.addAction(sequence(forever(sequence(rotateBy(-4,60),rotateBy(4,60)))));

        // Show the text above the hero (put it in correct order)
        MaImage info = (MaImage) elements.named.get("_goodwizardinfo" + help);
        // Placing info just before the actor in grLevel draws it behind that actor.
        grLevel.addActorBefore((Actor) e, info);
        // The actor's x position, cut to an int, is kept in info.type.
        info.type = (int) ((NeActor)e).getX();

        // Animate it
        info.setVisible(true);
        info.clearActions();
        info.addAction(sequence(alpha(0),alpha(1.0f, 10)));
        info.getColor().a=1;
        info.setRotation(-4);
        // Three forever loops run side by side: alpha 0.9 to 1, scale 1 to 1.1, and rotation
        // between -4 and -12 degrees.
        info.addAction(sequence(forever(sequence(alpha(0.9f, 16),alpha(1f, 16)))));
        info.addAction(sequence(forever(sequence(scaleTo(1,1,16),scaleTo(1.1f,1.1f,16)))));
        info.addAction(sequence(forever(sequence(rotateBy(-8,60),rotateBy(8,60)))));

        for(int i=0;i<5;i++)
        {
            if(elements.named.containsKey("_goodtext"+i+help))
            {
                MaText text = (MaText) elements.named.get("_goodtext"+i+help);
                text.setVisible(true);
                text.clearActions();
                text.addAction(sequence(alpha(0),alpha(1, 10)));
                // Stepping the actions once applies the instant alpha(0) now, so the text is not
                // drawn one frame at its old alpha before fading in.
                text.act(1);
            }
        }

        // Same immediate step for the card and the info image.
        card.act(1);
        info.act(1);
    }

    @Override
    public void openScreen(String name)
    {
        // Ad commands go to the app as strings; loading here lets a later "show" on the main
        // screen have an ad ready.
        app.order("ads:interstitial:load");
        
        // Back exit
        lastBack = 0;
        
        // Fade out last layer
        if(curIntGroup!=null)
        {
            // Children of the screen being left fade out over 15.
            for(Actor a: curIntGroup.getChildren())
            {
                a.addAction(alpha(0,15));
            }
        }


        // Always kill previous music
        if(app.music2!=null)
        {
            app.music2.stop();
            app.music2.dispose();
            app.music2=null;
        }

        if(!name.startsWith("level"))
        {
            app.loadAndPlayMusic("music/mini-forest.ogg");
            // card2 can only play after frame 60 and then about half the time; otherwise card3
            // plays.
            if(Math.random()>0.5 && frame>60) MaApp.playSound("card2.ogg",0.2f);
            else MaApp.playSound("card3.ogg",0.2f);

            // Load those here and reuse in whole app
            loadAtlas("stamps-forest.atlas");
            // rebuildAtlasData runs once, after all four atlases are loaded.
            loadAtlas("stamps-candyland.atlas");
            loadAtlas("stamps-desert.atlas");
            loadAtlas("interfacerare.atlas");
            rebuildAtlasData();
        }

        // Atlases and music are set up before the base class opens the screen, and main.svg is
        // loaded into group 0 after it.
        super.openScreen(name);

        if(!name.startsWith("level"))
        {
            loadSVGScreen("interface/main.svg",groups.get(0));
        }
        
        // show an ad on the main screen, except on the first opening
        if(name.equals("mainscreen") && !firstTime)
        {
            app.order("ads:interstitial:show");
        }
        else if(name.equals("mainscreen") && firstTime)
        {
            // act(1000) runs existing actions far ahead so each child's settled alpha can be read
            // as the fade target; each child is then set to 0 and fades back in after a delay of
            // 90.
            for(Actor a: curIntGroup.getChildren())
            {
                a.act(1000);
                a.addAction(sequence(alpha(0),delay(90),alpha(a.getColor().a,30)));
                a.act(1);
            }
            
            NeActor i = new NeActor();
            // The book image is placed at 620,68 with size 800x600.
            i = (NeActor) addImage(new NeActor(),"book",620,68,0,800,600);
            
            i.animated = new NeAnimated(i, getAnimationAtlas("book"),"book",false);
            // The opening animation plays once; inserting at index 0 draws the book behind the
            // rest of the interface.
            i.animated.pushAnimation("slowopening", false, false);
            i.animated.alpha=1;
            i.animated.update();
            i.animated.animScale=1.05f;
            i.set(620,68,800,600,0);
            curIntGroup.addActorAt(0,i);

            // The book stays fully visible, then after a delay of 110 fades out over 20.
            i.addAction(sequence(alpha(1),delay(110),alpha(0,20)));
            
        }
        else if(round.startsWith("stamp"))
        {
            // stamp screens are not faded in
        }
        else
        {
            for(Actor a: curIntGroup.getChildren())
            {
                // The target alpha is read before it is zeroed; swapping these two lines would
                // fade the children to 0 instead of back in.
                a.addAction(alpha(a.getColor().a,15));
                a.getColor().a=0;
            }
        }
        
        // Cleared after the first call, so later visits to the main screen take the ad branch.
        firstTime=false;
    }

    @Override
    public void showStartLevel()
    {
        super.showStartLevel();
        // Diamond
        if(!elements.doesLevelHaveCollectable("whitediamond"))
        {
            // With no white diamond in the level the indicator is fully hidden. Otherwise it shows
            // dim black at alpha 0.3 if the saved value is 0 or less, with -1 as the default when
            // nothing is saved, and full white when collected.
            specialElements.get("_diamondstart").setColor(0, 0, 0, 0);
        }
        else
        {
            // Episode, level, value, default
            float v = leveldata.loadSpecialValue(state.episode, state.level,"diamond",-1);
            if(v<=0) specialElements.get("_diamondstart").setColor(0, 0, 0, 0.3f);
            else specialElements.get("_diamondstart").setColor(1.0f, 1.0f, 1.0f, 1.0f);
        }

        // Stamp
        // Episode, level, value, default
        float v = leveldata.loadSpecialValue(state.episode, state.level,"stamp",-1);
        // The stamp indicator follows the same dim or full rule, without a check for whether the
        // level has one.
        if(v<=0) specialElements.get("_stampstart").setColor(0, 0, 0, 0.3f);
        else  specialElements.get("_stampstart").setColor(1.0f, 1.0f, 1.0f, 1.0f);


    }

    public void showFinishLevelTimed()
    {
        int stars = 0;
        int time = playTime();
        // Subtracting 99 makes the limits slightly lenient, and time3 is checked first. E.g. with
        // time1=60000, time2=45000 and time3=30000, a play time of 40050 gives 39951, which is
        // over 30000 and within 45000, so 2 stars.
        if(time-99<=time3) stars=3;
        else if(time-99<=time2) stars=2;
        else if(time-99<=time1) stars=1;

        // Timed levels show no coin score, so the label is emptied and made transparent.
        MaText text = (MaText) specialElements.get("_scorevalue");
        text.getColor().a=0;
        text.setText("");

        // Stars are saved only when higher than the stored status, so a stored value below zero is
        // replaced even by 0 stars.
        if(stars>leveldata.loadLevelStatus(state.episode,state.level))
        {
            leveldata.saveLevelStatus(state.episode,state.level,stars);
        }

        // Star times
        MaText text1 = (MaText) specialElements.get("_star1value");
        text1.setText(formatTime(time1,true));
        MaText text2 = (MaText) specialElements.get("_star2value");
        text2.setText(formatTime(time2,true));
        MaText text3 = (MaText) specialElements.get("_star3value");
        text3.setText(formatTime(time3,true));
        state.tempscore = state.score;

        showFinishCongratulate(stars);

        // Each bottle gets 0 when its star is earned and -1 when missed, with 0 as the last
        // argument; delays rise 100, 200, 300 so they animate in turn.
        if(stars>=1) animateBottle(1,100,0,0);
        else animateBottle(1,100,-1,0);
        if(stars>=2) animateBottle(2,200,0,0);
        else animateBottle(2,200,-1,0);
        if(stars>=3) animateBottle(3,300,0,0);
        else animateBottle(3,300,-1,0);

        showFinishBestTime();

        // Diamond and stamp are hidden on timed results.
        MaImage dia = (MaImage) specialElements.get("_diamond");
        dia.getColor().a=0;
        MaImage sta = (MaImage) specialElements.get("_stamp");
        sta.getColor().a=0;

        showFinishChallenge();
    }

    @Override
    public void showFinishLevel() {

        app.loadAndPlayMusic("music/mini-ending.ogg");

        super.showFinishLevel();

        // After the last level of each group of nine in episode 'l' (levels 8, 17, …), any stored
        // status below zero for the level two ahead, the chapter's two 't' levels and its 'm'
        // level is set to -1, and statuses of 0 and up are left as they are. E.g. level 17 gives
        // chapter 1, so 't' levels 3 and 4, 'm' 2 and 'l' 19.
        if(state.episode=='l' && state.level%9==8)
        {
            if(leveldata.loadLevelStatus(state.episode, state.level+2)<0)
            {
                leveldata.saveLevelStatus(state.episode, state.level+2, -1);
            }
            
            // Chapter index
            int l = state.level/9;
            
            
            int t1 = l*2+1;
            int t2 = l*2+2;
            int m = l+1;
            
            if(leveldata.loadLevelStatus('t', t1)<0)
            {
                leveldata.saveLevelStatus('t', t1,-1);
            }
            if(leveldata.loadLevelStatus('t', t2)<0)
            {
                leveldata.saveLevelStatus('t', t2,-1);
            }
            
            if(leveldata.loadLevelStatus('m', m)<0)
            {
                leveldata.saveLevelStatus('m', m,-1);
            }
        }

        // Chapter stamps
        if(!cstate.levelRain && !cstate.levelSand)
        {
            // The leaves flag is set only when neither the rain nor the sand flag is.
            cstate.levelLeaves = true;
        }

        if(state.episode=='t')
        {
            showFinishLevelTimed();
        }
        else
        {
            // Thresholds are 40%, 70% and 100% of getCoinsPerStar, truncated: 25 gives 10, 17 and
            // 25.
            int star1 = (int)(0.4f*getCoinsPerStar());
            int star2 = (int)(0.7f*getCoinsPerStar());
            int star3 = (int)(1.0f*getCoinsPerStar());

            log("score:"+state.score+">> "+star1+" "+star2+" "+star3);

            int stars = 0;
            // Separate ifs rather than else-if, so the highest threshold reached wins; a score of
            // 18 with 10, 17 and 25 gives 2 stars.
            if(state.score>=star1) stars=1;
            if(state.score>=star2) stars=2;
            if(state.score>=star3) stars=3;

            if(stars>leveldata.loadLevelStatus(state.episode,state.level))
            {
                leveldata.saveLevelStatus(state.episode,state.level,stars);
            }

            // Star values
            MaText text;
            text = (MaText) specialElements.get("_star1value");
            text.setText(""+star1);
            text = (MaText) specialElements.get("_star2value");
            text.setText(""+star2);
            text = (MaText) specialElements.get("_star3value");
            text.setText(""+star3);

            text = (MaText) specialElements.get("_scorevalue");
            text.setText(""+state.score);
            state.tempscore = state.score;

            showFinishBestTime();

            // Each bottle gets the score above the previous threshold and the size of its band;
            // score 18 with 10, 17 and 25 gives (18,10), (8,7) and (1,8).
            animateBottle(1,100, state.score, star1);
            animateBottle(2,200, state.score-star1, star2-star1);
            animateBottle(3,300, state.score-star2, star3-star2);

            showFinishCongratulate(stars);

            // After a delay of 400 the cauldron fades and shrinks to nothing over 20.
            MaImage cauldron = (MaImage) specialElements.get("_cauldron");
            cauldron.addAction(sequence(delay(400),alpha(0, 20)));
            cauldron.addAction(sequence(delay(400),scaleTo(0.0f,0.0f, 20)));

            showFinishStampDiamond();
            showFinishChallenge();
        }
    }

    public void showFinishBestTime()
    {
        MaText text = (MaText) specialElements.get("_time");
        // playTime() is divided by 1000 to give seconds, and the time is shown with tenths.
        text.setText(displayTime(playTime()/1000f,true));
        text.getColor().a=0;
        text.addAction(sequence(delay(500),alpha(1,10)));
        text.addAction(sequence(delay(500),alpha(1,10)));

        MaImage image = (MaImage) specialElements.get("_clock");
        image.getColor().a=0;
        image.addAction(sequence(delay(500),alpha(1,10)));

        float time = playTime()/1000f;
        float best = leveldata.loadBestTime(state.episode,state.level);

        // Highlight a new best time
        MaText text1 = (MaText) specialElements.get("_besttimeinfo");
        text1.getColor().a=0;
        // A best of 0 counts as no record, and ties count as a new best; the label then fades in
        // with a sound, a 30-pixel nudge left and back, and a scale pop.
        if(time<=best || best==0)
        {
            text1.addAction(sequence(delay(500),alpha(1,10),MaActions.playSound("sound2.ogg",0.6f)));
            // The target coordinates are captured now, so the label returns to its position at
            // call time.
            text1.addAction(sequence(delay(500),moveTo(text1.getX()-30,text1.getY(),10),moveTo(text1.getX(),text1.getY(),10)));
            text1.addAction(sequence(delay(500),scaleTo(1.3f,1.3f,10),scaleTo(1,1,10)));
        }
    }
    
    @Override
    public void showFinishLevelMultiplayer()
    {
        app.loadAndPlayMusic("music/mini-ending.ogg");

        state.timeEnd = System.currentTimeMillis();
        
        // Group 1 is cleared and filled with the multiplayer results layout while group 0 is
        // hidden; curIntGroup points at it so the next openScreen fades these widgets out.
        groups.get(1).getColor().a=1;
        groups.get(1).clear();
        loadSVGScreen("interface/level-finish-multi.svg",groups.get(1));
        groups.get(0).setVisible(false);

        state.status = MsiStatus.FinishedSuccess;


        curIntGroup = groups.get(1);

        IntArray highest = new IntArray();

        int i;
        for(i=0;i<multiplayer;i++)
        {
            highest.add(elements.characters.get(i).score);
        }
        // Sorting then reversing gives scores from highest to lowest.
        highest.sort();
        highest.reverse();
        for(i=0;i<multiplayer;i++) log("h["+i+"]="+highest.get(i));

        // Sort out
        MaImage im,imr,crown;
        MaText text;

        // Columns are 136 apart, starting at 387 for four players, 455 for three and 520 for two;
        // the crown sits at startx+33.
        int h,j,startx=387;
        if(multiplayer==3)   startx=455;
        if(multiplayer==2)   startx=520;

        // Ranks run from the highest score down. Bar and crown slots go by rank i, and face and
        // score labels go by the player j whose score matches. The break keeps the first matching
        // player not yet placed.
        boolean[] used = new boolean[multiplayer];
        for(i=0;i<multiplayer;i++)
        {
            h = highest.get(i);

            for(j=0;j<multiplayer;j++)
            {
                if(!used[j] && elements.characters.get(j).score==h)
                {
                    used[j] = true;
                    im = (MaImage) specialElements.get("_face"+(j+1));
                    imr = (MaImage) specialElements.get("_r"+(i+1));
                    text = (MaText) specialElements.get("_score"+(j+1));

                    if(i==0)
                    {
                        crown = (MaImage) specialElements.get("_crown");
                        crown.setX(startx-387+420);
                        NeCommonAnimations.scalepulse(crown);

                        NeCommonAnimations.simplepulse(im);

                    }

                    im.setX(i*136+startx);
                    text.setX(i*136+startx+10);
                    // Bars scale to the top score over a height of 420, e.g. top 50 and h 20 give
                    // 168. Written as !(>=10) so that a top score of 0, where 0/0 gives NaN, also
                    // gets the minimum height of 10.
                    imr.setHeight(420f*((float)h/highest.get(0) ));
                    if(!(imr.getHeight()>=10)) imr.setHeight(10);
                    // Bars start flat and grow to full height over 50.
                    imr.setScaleY(0);
                    imr.addAction(scaleTo(1,1,50));
                    imr.setX(i*136+startx);

                    break;
                }
            }
        }

        // Fills the repositioned score labels with each player's score.
        updateScore();
    }

}
