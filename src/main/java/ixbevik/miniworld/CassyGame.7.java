package ixbevik.miniworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Slot;
import ixbevik.lib.MaApp;
import ixbevik.lib.MaControllerKey;
import ixbevik.lib.MaControllerMapping;
import ixbevik.lib.MaControllerType;
import ixbevik.lib.MaHelper;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaInImage;
import ixbevik.lib.MaPhys;
import ixbevik.lib.MaText;
import ixbevik.lib.simple.Msi;
import ixbevik.libese.MaAppEssential;
import ixbevik.libese.MaSystem;
import ixbevik.newton.NeCharacter;
import ixbevik.newton.NeMonster;
import ixbevik.newton.NeNucleusWheeled;
import ixbevik.newton.NePlatformerGame;

/**
 * Game-specific setup that runs after each screen or level group loads.
 */
public class CassyGame extends NePlatformerGame{
  /** On-screen time text **/
   MaText time=null;
   
   /** Indicates this is started for the first time **/
   boolean firstTime=true;
   
   /* Level-based variables */
   MusicLevel8 m8=null;
   MusicLevel9 m9=null;

   /**
    * Its difficulty is 1 for hard, -1 for easy and anything else for normal, as used below.
    */
   CassyState cstate;

	
	/** Clean-up operations when entering new level or going back **/
	@Override
	public void afterLoading(Group gr){

    super.afterLoading(gr);

 
    // Easy mode or Hard Mode banner
    if(cstate.difficulty==-1 && specialText("_hardmode")!=null){
      specialText("_hardmode").setText("EASY MODE");
      specialText("_hardmode").label.setColor(0.2f,0.5f,1.0f,0.4f);
    }else if(cstate.difficulty<1 && specialText("_hardmode")!=null){
      specialText("_hardmode").remove();
    }


    // Normal or hard mode?
    setNormalHard();
    // Each mode passes 0.5f to the two modes it is not: 1 is hard, -1 is easy, and any other value
    // is normal.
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
      boolean reselect=false;
      if(controller.selectingGroup!=null)
      for(Actor a:controller.selectingGroup.getChildren()){
        if(a!=null && a instanceof MaInImage){
          MaInImage i=(MaInImage)a;
          // Only the first selected entry is checked. The comparison is by region reference, so it
          // matches only the exact "level-closed" region.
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
      
      // The notice is hidden only when both the saved and the current locale are English. When
      // only the saved one is English, it names the current language. When the saved one is not
      // English, the layout stays unchanged.
      if(localesaved.startsWith("en") && locale.startsWith("en")){
        ((MaImage)specialElements.get("_english1")).hide();
        ((MaText)specialElements.get("_english2")).hide();
      }else if(localesaved.startsWith("en")){
        ((MaText)specialElements.get("_english2")).setText("Language:"+locale);
      }
      
    }


    // multiplayer
    if(multiplayer>1){

      if(round.equals("mainscreen")){
        // All four slots are hidden first, so slots past the player count stay hidden. Players
        // beyond the fourth slot find no element and are skipped.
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
        // The exact zero test matches only pure black. Alpha is kept, and only direct children of
        // the group are checked.
        if(t.label.getColor().r==0 && t.label.getColor().g==0 && t.label.getColor().b==0){
          t.label.getColor().r=0f;
          t.label.getColor().g=0.1f;
          t.label.getColor().b=0.2f;
        }
      }

    }


    // sorting
    bsortv2(elements.synchro);
    
    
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
        // The main screen always uses the first pair, even when "_controllerback2" exists, and
        // reads it without a presence check.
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
          // Each matching physical controller overwrites the text, so the last one in the list
          // wins. If none matches, the text stays empty and the box is hidden below.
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
      
      // On levels, a random tip replaces the controls help, except on levels 1 and 2 of episode
      // 'l'.
      if(round.startsWith("level") && (state.episode!='l' || state.level>2)  )
        t.setText( randomTip() );
      
      if(t.label.getText().toString().equals("")){
        e.setVisible(false);
        t.setVisible(false);
      }
      

      float wi=Msi.getFontBoundsWidth(font , t.label.getText().toString());

      
      // Only the background is stretched, by the width over 1800. A 2700-wide text gives scaleX
      // 1.5, and scaleY 2 grows it upward from its bottom edge.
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
      
      MaImage e=(MaImage)specialElements.get("_mini1");
      // A bottom origin makes the squash keep the feet in place.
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

      // Positions are captured when the action is built. The loop holds, rises 30, then eases back
      // to the captured spot at the start of the next pass.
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
      // Each setCharacter returns the extra delay it used, so each character appears after the one
      // before.
      delay+=setCharacter(0,0,delay,"Mini",0);
      delay+=setCharacter(1,0,delay,"Moe",0);
      delay+=setCharacter(2,50,delay,"Eeny",0.99f);
      delay+=setCharacter(3,75,delay,"Miny",0.99f);
      delay+=setCharacter(4,100,delay,"Redi",0.99f);
      delay+=setCharacter(5,125,delay,"Mae",1.49f);
      delay+=setCharacter(6,150,delay,"Boe",1.49f);
      delay+=setCharacter(7,200,delay,"Tiny",1.49f);
      delay+=setCharacter(8,225,delay,"Nime",1.49f);
      delay+=setCharacter(9,250,delay,"Greenie",1.49f);
      delay+=setCharacter(10,275,delay,"Mini Bis",1.49f);
      delay+=setCharacter(11,300,delay,"Sharpee",1.49f);
      delay+=setCharacter(12,350,delay,"Wish",1.49f);
      delay+=setCharacter(13,380,delay,"Fezzer",1.49f);
      delay+=setCharacter(14,420,delay,"Witchy",1.49f);
      delay+=setCharacter(15,450,delay,"Glassy",1.49f);

    } else if (round.startsWith("stamps")){
        for(Actor a:gr.getChildren()){
            if(a instanceof MaInImage){
                MaInImage im=(MaInImage) a;
                // "stampN" buttons are matched, but "stamps..." navigation buttons are excluded.
                // substring(5) drops "stamp", so "stamp12" gives 12.
                if(im.click!=null && im.click.startsWith("stamp") && !im.click.startsWith("stamps")){
                    
                    int nr=MaHelper.getInt( im.click.substring(5) );
                    // Any stamp not stored as 1, including one with no record (-1), loses its
                    // click and animations and is drawn as a faint grey.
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
        
        // Completion weights each finished level at 10, each star at 1, and each diamond and stamp
        // at 2, rounded to the nearest percent and capped at 100. For example, 54 levels, 100
        // stars, 10 diamonds and 40 stamps give 740, and 740/1638 is 45.18%, shown as 45%.
        float f=levels*10+stars+diamonds*2+stamps*2;
        int finished=(int)( (f/1638.0f*100.0f)+0.5f );
        if(finished>100) finished=100;

        setStat(0,"Levels finished",""+levels+"/108");
        setStat(1,"Stamps",""+stamps+"/81");
        setStat(2,"Diamonds",""+diamonds+"/36");
        setStat(3,"Stars",""+loadStars()+"/450");
        setStat(4,"","");
        setStat(5,"Finished",""+finished+"%");
        
        if( MaApp.isSystem(MaSystem.Steam) ){
         
            int count;
            
            // Each order must be followed straight away by getIAnswer(), which reads the reply to
            // that order, so the pairs must not be split or reordered.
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
            // "_totalstats" is removed without a presence check, so every non-Steam stats layout
            // needs it.
            specialElements.get("_totalstats").remove();
        }
        
    }else if (round.startsWith("selectlevel10")){
        // A finished level 81 on the plain selectlevel10 screen switches to the success screen and
        // returns at once, so nothing below this point runs for that load. The success screen also
        // starts with "selectlevel10" but fails the equals test, so it does not redirect again.
        int v2=leveldata.loadLevelStatus('l',81);
        
       if(round.equals("selectlevel10") && v2>0 ){
            addToDo("screen-selectlevel10success");
            return;
        }
        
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
        // This is the same completion formula as on the stats screen, so the two must change
        // together.
        float f=levels*10+stars+diamonds*2+stamps2*2;
        int finished=(int)( (f/1638.0f*100.0f)+0.5f );
        if(finished>100) finished=100;
                
        t.setText( app.gl("Finished")+": "+finished+"%");
        }
        
        animateTower();
       
       if(MaApp.isSystem(MaSystem.Steam) ){
        // "_share" and "_sharetext" are read without a presence check, so Steam layouts of this
        // screen need both.
        MaImage i=(MaImage)specialElements.get("_share");
        i.hide();
        MaText t=(MaText)specialElements.get("_sharetext");
        t.hide();
       }

    }else if (round.startsWith("selectlevel")){

        if(specialElements.containsKey("_textline0")){

            float preferedwidth=472f;
            MaText t=(MaText) specialElements.get("_textline0");
            // Each line is scaled halfway toward the preferred width of 472. A 944-wide line gets
            // multi 1.5 and shrinks to 2/3, while a 236-wide line gets 0.75 and widens by 4/3. The
            // third line is only ever shrunk.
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
        // The digits after the 11-character "selectlevel" prefix give a 0-based episode, so
        // "selectlevel3" is 2. Its levels are episodeNr*9+1 to +9.
        int episodeNr=MaHelper.getInt( round.substring(11) ) - 1; // 11 : "selectlevel"

        int countStars=0;
        for(int i=1;i<10;i++){
            int v=leveldata.loadLevelStatus('l',episodeNr*9+i);
            if(v>0) countStars+=v;
        }
        // emblemAppear returns the delay for the next emblem, which chains their appearance.
        delay=emblemAppear(episodeNr,"crown",delay,countStars>=27);
        int starsStars=0;
        if(countStars>=27) starsStars=3;
        
        int countDiamonds=0;
        for(int i=1;i<10;i++) 
            countDiamonds+=leveldata.loadSpecialValue('l',episodeNr*9+i,"diamond",0);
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
            int v=leveldata.loadLevelStatus('t',episodeNr*3+i);
            if(v>0) countTimeStars+=v;
        }
        int v=leveldata.loadLevelStatus('m',episodeNr+1);
        if(v>0) countTimeStars+=v;
        
        delay=emblemAppear(episodeNr,"clockemblem",delay,countTimeStars>=9);
        int timeStars=0;
        if(countTimeStars>=9) timeStars=3;

        // The most an episode can score is 27 level stars, 9 time stars, 4 diamonds, 3 crown, 2
        // challenge, 2 stamp and 3 clock bonus stars, which is 50. That is the "/50" shown below,
        // so change both together.
        int stars=countStars+countTimeStars+countDiamonds+starsStars+challengeStars+stampStars+timeStars;

        
        // display stars
         if(specialElements.containsKey("_startext")){
         MaText text=(MaText) specialElements.get("_startext");
         text.setText(  stars+"/50"   );
         leveldata.saveSpecialValueLong('e',episodeNr,"starsss",stars);
         saveStars();


         // Bonus icons 1-3 are the crown, 4-7 one per diamond, 8-10 the clock, 11-12 the stamps
         // and 13-14 the cup.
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
        if(gr.getChildren().contains(t,false)){
            
            float v=leveldata.loadSpecialValue( leveldata.leveltypes.get(i),leveldata.levelnumbers.get(i),      "challenge",-1);
            float lev=leveldata.loadLevelStatus(leveldata.leveltypes.get(i),leveldata.levelnumbers.get(i));
            
            // Labels of levels with any stored status are raised by 10. Those with a status of -1
            // or below are dimmed instead of drawn in the dark blue.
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
            
            // Time-trial labels are drawn smaller and 'm' labels are hidden.
            if(leveldata.leveltypes.get(i)=='t') t.label.setFontScale(0.65f);
            if(leveldata.leveltypes.get(i)=='m') t.label.setVisible(false);
        }
    }
    

	if(specialElements.containsKey("_star1") ){
	  // Star k is switched off when the level's stored stars are below k.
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
        // A special value of -1 means no record and fades the icon. A value of 1 means collected.
        // Any other value shows an empty box at full alpha.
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
                
                // The swap is by slot index, so both the "mini-hoodtop" and "mini-head" slots must
                // exist in that skeleton.
                Array<Slot> a=c.animated.skeleton.getDrawOrder();
                int s1= c.animated.skeleton.findSlotIndex("mini-hoodtop");
                int s2= c.animated.skeleton.findSlotIndex("mini-head");
                a.swap( s1,s2);
            }
        }
    }
    
    
    // Box2D reports the world as locked while it is mid-step. Monster health and wheel changes are
    // made only outside a step, and the level 9 music setup below waits for the same condition.
    if(MaPhys.world!=null && !MaPhys.world.isLocked() ){

        for(int i=0;i<elements.monsters.size;i++){ 
            NeMonster monster = elements.monsters.get(i);
            // Skulls taller than 70 get their health set to 1 before the hard-mode bonus below, so
            // in hard mode they end up at 2.
            if(monster.animated!=null &&  monster.getName().equals("skull") && monster.getHeight()>70 ){
                monster.health=1;
            }else if(monster.animated!=null &&  monster.getName().equals("worm2") && monster.nucleus!=null ){
                ((NeNucleusWheeled) monster.nucleus).disableWheel();
            }
            
            // Hard mode gives monsters with 0 to 99 health one extra point, except in the 'm' and
            // 't' episodes.
            if(cstate.difficulty ==1 && monster.health <100 && monster.health>=0 && cstate.episode !='m' && cstate.episode !='t' ){
                monster.health+=1;
            }
        }
    }
    
    
    
    // Music level 8 starts its helper on every load. Level 9 does so only when the physics world
    // is unlocked.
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
  
}
