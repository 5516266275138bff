/*
 * Customises each freshly loaded screen group after the base platformer game has built it,
 * branching on the current round name. The flow goes through the shared specialElements lookup by
 * underscore-prefixed keys, the controller, the player setup and the saved progress in leveldata.
 * Cross-screen work runs first: menu selection repair, portraits, text colour and the input-hint
 * bar. Then per-screen work runs for portrait selection, the animated main screen, characters,
 * stamps and the episode summary. Last come the per-level labels, star, tick and best-time
 * widgets, which are driven by state.episode and state.level.
 */
package ixbevik.cassy;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ixbevik.lib.MaApp;
import ixbevik.lib.MaControllerKey;
import ixbevik.lib.MaControllerMapping;
import ixbevik.lib.MaControllerType;
import ixbevik.lib.MaHelper;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaInImage;
import ixbevik.lib.MaSystem;
import ixbevik.lib.MaText;
import ixbevik.newton.NeActor;
import ixbevik.newton.NeAnimated;
import ixbevik.newton.NePlatformerGame;

/**
 * Adds game-specific screen setup on top of NePlatformerGame by overriding afterLoading, which
 * must call the base version before touching the loaded elements.
 */
public class CassyGame extends NePlatformerGame {
	
	/**
	 * Not read in this method; the local float named time in the best-time block shadows it.
	 */
	MaText time;
	
	/**
	 * Read on the main screen to decide whether the title art and wizard are hidden briefly before
	 * appearing; it is not assigned here.
	 */
	boolean firstTime;
	
	public void afterLoading(Group gr){
		
		// Runs first so that specialElements, elements, controller and the level labels exist
		// before any lookup below.
		super.afterLoading(gr);
		if(controller!=null){
			boolean reselect=false;
			for(Actor a : controller.selectingGroup.getChildren()){
				if(!(a instanceof MaInImage))continue;
				MaInImage i = (MaInImage)a;
				if(!i.selected)continue;
				if(i.region==getRegion("level-closed"))reselect=true;
				break;
			}
			// Only the first selected MaInImage is inspected, because the loop breaks on it; if it
			// shows the closed-level region, the selection moves to the nearest item to the left
			// so the cursor does not rest on a locked level.
			if(reselect){
				controller.selectClosest(frame, -1, 0);
			}
		}
		// With several players, each main-screen portrait slot from 1 to multiplayer gets that
		// player's face region; otherwise the single-player markers and all four portrait slots
		// are removed.
		if(multiplayer>1){
			if(round.equals("mainscreen")){
				for(int i=0;i<multiplayer;i++){
					if(specialElements.containsKey("_portrait"+(i+1)+"image")){
						MaImage e = (MaImage)specialElements.get("_portrait"+(i+1)+"image");
						e.region=getRegion("character"+players[i].portrait+"face");
					}
					
				}
			}
		}else{
			if(specialElements.containsKey("_single1")){
				specialElements.get("_single1").remove();
			}
			if(specialElements.containsKey("_single2")){
				specialElements.get("_single2").remove();
			}
			if(round.equals("mainscreen"))
			{
				if(specialElements.containsKey("_portrait1image")){
					specialElements.get("_portrait1image").remove();
				}
				if(specialElements.containsKey("_portrait2image")){
					specialElements.get("_portrait2image").remove();
				}
				if(specialElements.containsKey("_portrait3image")){
					specialElements.get("_portrait3image").remove();
				}
				if(specialElements.containsKey("_portrait4image")){
					specialElements.get("_portrait4image").remove();
				}
			}
		}
		// Only direct children of gr are checked; an exactly black label colour becomes a dark
		// blue (0, 0.1, 0.2) and its alpha is left as it was.
		for(Actor a : gr.getChildren()){
			if(a instanceof MaText){
				MaText t=(MaText)a;
				if(t.label.getColor().r==0 && t.label.getColor().g==0 && t.label.getColor().b==0){
					t.label.getColor().r=0;
					t.label.getColor().g=0.1f;
					t.label.getColor().b=0.20f;
				}
			}
		}
		bsortv2(elements.synchro);
		
		// The hint bar prefers the second background/text pair when present, but the main screen
		// always switches back to the first pair, so both keys must exist there.
		if(specialElements.containsKey("_controllerback") || specialElements.containsKey("_controllerback2")){
			MaImage e;
			MaText t;
			if(specialElements.containsKey("_controllerback2")){
				e = (MaImage)specialElements.get("_controllerback2");
				t = (MaText)specialElements.get("_controllertext2");
			}else{
				e = (MaImage)specialElements.get("_controllerback");
				t = (MaText)specialElements.get("_controllertext");
			}
			if(round.equals("mainscreen")){
				e = (MaImage)specialElements.get("_controllerback");
				t = (MaText)specialElements.get("_controllertext");
				t.setText("");
				if(MaApp.subsystem==MaSystem.TV){
					if(MaApp.system==MaSystem.OUYA){
						t.setText(gl("O - confirm, A - back, Left stick - navigate"));
					}
					else if(MaApp.system==MaSystem.Amazon){
						t.setText(gl("A - confirm, B - back, Left stick - navigate"));
					}
					else if(MaApp.system==MaSystem.GooglePlay){
						t.setText(gl("A - confirm, B - back, Left stick - navigate"));
					}
				}else{
					// Every mapping that is a physical, non-keyboard controller overwrites the
					// text, so the last such mapping in the list decides the button names shown.
					for(int i=0;i<controller.mappings.size;i++){
						MaControllerMapping m=controller.mappings.get(i);
						if(!m.keyboardBased && m.type!=MaControllerType.OnScreen && m.type!=MaControllerType.Keyboard){
							t.setText( 
									m.getButtonName(MaControllerKey.A)+" - confirm, "+
									m.getButtonName(MaControllerKey.B)+" - back, "+
									m.getButtonName(MaControllerKey.Axis1LR)+" - navigate");
						}
					}
				}
			}else{ // not mainscreen
				t.setText("");
				if(MaApp.subsystem==MaSystem.TV){
					if(MaApp.system==MaSystem.OUYA){
						t.setText(gl("O - jump, A - cast spell, Left stick - move"));
					}else if(MaApp.system==MaSystem.Amazon || MaApp.system==MaSystem.GooglePlay){
						t.setText(gl("A - jump, B - cast spell, Left stick - move"));
					}
				}else if(MaApp.subsystem==MaSystem.Desktop){
					
					// Desktop gets fixed keyboard labels; other non-TV platforms fall through to
					// the controller-mapping loop below.
					t.setText("F - jump, D - cast spell, arrows - move");
				}
				else{
					for(int i=0;i<controller.mappings.size;i++){
						MaControllerMapping m=controller.mappings.get(i);
						if(!m.keyboardBased && m.type!=MaControllerType.OnScreen && m.type!=MaControllerType.Keyboard){
							t.setText( 
									m.getButtonName(MaControllerKey.A)+" - jump, "+
									m.getButtonName(MaControllerKey.B)+" - cast spell, "+
									m.getButtonName(MaControllerKey.Axis1LR)+" - move");
						}
					}
				}	
			}
			// In any level round, the control hint is replaced by a random tip, except in the
			// first two levels of episode 'l' where the controls stay visible.
			if( round.startsWith("level") && (state.episode!='l' || state.level>2)){
				t.setText(randomTip());
				
			}
			// An empty hint hides both the text and its background, for example on a TV platform
			// that matches none of the listed systems.
			if(t.label.getText().toString().equals("")){
				e.setVisible(false);
				t.setVisible(false);
			}
			// Long hints stretch the background from its bottom edge: a text width of 2700 gives
			// scaleX 2700/1800 = 1.5 and a doubled height.
			float wi = font.getBounds(t.label.getText()).width;
			if(wi>1800){
				float multi=wi/1800;
				e.setScaleX(multi);
				e.setOriginY(0);
				e.setScaleY(2); 
			}
		}
		
		// Shared loop counter for the episode summary and the level-label pass below.
		int i;
		if(round.equals("selectportrait")){
			refreshPortraits();
			
		}
		else if(round.equals("mainscreen")){
			MaImage e=(MaImage)specialElements.get("_mini1");
			e.setOriginY(0);
			// Several forever actions on one actor run at the same time, so scale, rotation and
			// position loops combine into an idle wobble.
			e.addAction(Actions.forever(Actions.sequence(
					Actions.scaleTo(1,1,40,Interpolation.exp5Out),
					Actions.scaleTo(1,0.9f,25,Interpolation.exp5In) 
					)));
			MaImage e1=(MaImage)specialElements.get("_mini2");
			e1.setOriginY(0);
			e1.addAction(Actions.forever(Actions.sequence(
					Actions.scaleTo(1,0.9f,25,Interpolation.exp5In) ,
					Actions.scaleTo(1,1,40,Interpolation.exp5Out)
					)));
			e1.addAction(Actions.forever(Actions.sequence(
					Actions.rotateTo(5,25,Interpolation.exp5In) ,
					Actions.rotateTo(0,40,Interpolation.exp5Out),
					Actions.rotateTo(-5,25,Interpolation.exp5In) ,
					Actions.rotateTo(0,40,Interpolation.exp5Out)
					)));
			// Positions are captured now, so the two moveTo steps to the same spot only hold
			// still; the last step lifts the actor 30 units, and the next cycle's first step
			// brings it back down, giving a periodic hop.
			e1.addAction(Actions.forever(Actions.sequence(
					Actions.moveTo(e1.getX(),e1.getY(),10,Interpolation.linear),
					Actions.delay(200),
					Actions.moveTo(e1.getX(),e1.getY(),25,Interpolation.linear) ,
					Actions.moveTo(e1.getX(),e1.getY()+30,10,Interpolation.linear) 
					)));
			MaImage e2=(MaImage)specialElements.get("_mini3");
			e2.setOriginY(0);
			e2.addAction(Actions.forever(Actions.sequence(
					Actions.scaleTo(1,1,40,Interpolation.exp5Out),
					Actions.scaleTo(1,0.9f,25,Interpolation.exp5In) 
					)));
			
			e2.addAction(Actions.forever(Actions.sequence(
					Actions.rotateTo(-5,25,Interpolation.exp5In) ,
					Actions.rotateTo(0,25,Interpolation.exp5Out),
					Actions.rotateTo(5,25,Interpolation.exp5In) ,
					Actions.rotateTo(0,25,Interpolation.exp5Out)
					)));
			e2.addAction(Actions.forever(Actions.sequence(
					Actions.moveTo(e2.getX(),e2.getY(),10,Interpolation.linear),
					Actions.delay(250),
					Actions.moveTo(e2.getX(),e2.getY(),25,Interpolation.linear) ,
					Actions.moveTo(e2.getX(),e2.getY()+30,10,Interpolation.linear) 
					)));
			MaImage e3=(MaImage)specialElements.get("_mini4");
			e3.setOriginY(0);
			e3.addAction(Actions.forever(Actions.sequence(
					Actions.scaleTo(1,0.9f,25,Interpolation.exp5In) ,
					Actions.scaleTo(1,1,40,Interpolation.exp5Out)
					)));
			MaImage e4=(MaImage)specialElements.get("_goodwizard");
			e4.setOriginY(0);
			e4.addAction(Actions.forever(Actions.sequence(
					Actions.scaleTo(1,0.95f,25,Interpolation.exp5In) ,
					Actions.scaleTo(1,1,40,Interpolation.exp5Out)
					)));
			e4.addAction(Actions.forever(Actions.sequence(
					Actions.rotateTo(8,25,Interpolation.exp5In) ,
					Actions.rotateTo(10,10,Interpolation.exp5Out),
					Actions.rotateTo(6,10,Interpolation.exp5Out),
					Actions.rotateTo(0,40,Interpolation.exp5Out)
					)));
			
			e4.addAction(Actions.forever(Actions.sequence(
					Actions.moveTo(e4.getX(),e4.getY(),10,Interpolation.linear),
					Actions.delay(200),
					Actions.moveTo(e4.getX(),e4.getY(),25,Interpolation.linear) ,
					Actions.moveTo(e4.getX(),e4.getY()+30,10,Interpolation.linear) 
					)));
			MaImage e5=(MaImage)specialElements.get("_maintop");
			// The title and the wizard are hidden for a delay of 110 and then shown, only when
			// firstTime is set.
			if(firstTime){
				e5.addAction( Actions.sequence( Actions.visible(false),Actions.delay(110),Actions.visible(true)) );
			}
			MaImage e6=(MaImage)specialElements.get("_badwizard");
			e6.setOriginY(0);
			e6.addAction(Actions.forever(Actions.sequence(
					Actions.scaleTo(1.05f,1.15f,25,Interpolation.exp5In) ,
					Actions.scaleTo(1,1,40,Interpolation.exp5Out)
					)));
			// Builds an animated wizard over the _badwizard image's bounds, then inserts it right
			// after _tower in that parent so it is drawn above the tower.
			NeActor wizard = (NeActor)addImage(new NeActor(), "mainwizard", e6.getX() , e6.getY(), e6.getRotation(), e6.getWidth(), e6.getHeight());
			wizard.animated = new NeAnimated(wizard, getAnimationAtlas("mainwizard"), "mainwizard",false);
			wizard.animated.pushAnimation("stand",false,true);
			wizard.animated.animScale=0.7f;
			wizard.set(e6.getX() , e6.getY(), e6.getWidth(), e6.getHeight(), e6.getRotation());
			e6.getParent().addActorAfter(specialElements.get("_tower"), wizard);
			if(firstTime)
				wizard.addAction( Actions.sequence( Actions.visible(false),Actions.delay(110),Actions.visible(true)) );
			
			// The wizard loop drifts 20 units left, returns, and hops 30 units up before the next
			// cycle pulls it back to the start.
			wizard.addAction(Actions.forever(Actions.sequence(
					Actions.moveTo(e6.getX(),e6.getY(),10,Interpolation.linear),
					Actions.moveTo(e6.getX()-20,e6.getY(),34,Interpolation.linear) ,
					Actions.moveTo(e6.getX(),e6.getY(),30,Interpolation.linear),
					Actions.moveTo(e6.getX(),e6.getY()+30,10,Interpolation.linear) 
					)));
			
			MaImage e7=(MaImage)specialElements.get("_tower");
			e7.setOriginY(0);
			e7.addAction(Actions.forever(Actions.sequence(
					Actions.scaleTo(1,1.03f,25,Interpolation.exp5In) ,
					Actions.scaleTo(1,1,40,Interpolation.exp5Out)
					)));
			e7.addAction(Actions.forever(Actions.sequence(
					Actions.rotateTo(3,25,Interpolation.exp5In) ,
					Actions.rotateTo(4,10,Interpolation.exp5Out),
					Actions.rotateTo(2,10,Interpolation.exp5Out),
					Actions.rotateTo(0,40,Interpolation.exp5Out)
					)));
			
			MaImage e8=(MaImage)specialElements.get("_cloud1");
			// The clouds pulse between 105% and 95% size, 16 per half.
			e8.addAction( Actions.sequence( Actions.forever(  Actions.sequence(   Actions.scaleTo(1.05f,1.05f,16),Actions.scaleTo(0.95f,0.95f,16)) ) ));
			
			MaImage e9=(MaImage)specialElements.get("_cloud2");
			e9.addAction( Actions.sequence( Actions.forever(  Actions.sequence(   Actions.scaleTo(1.05f,1.05f,16),Actions.scaleTo(0.95f,0.95f,16)) ) ));
			
		}
		else if(round.startsWith("characters")){
			// Each setCharacter call returns the extra delay it used, and this is added up, so
			// every later character starts after the previous ones.
			int delay=30;
			delay+=setCharacter(0, 0,delay,"Mini",0);
			delay+=setCharacter(1, 0,delay,"Moe",0);
			delay+=setCharacter(2, 50,delay,"Eeny",0.99f);
			delay+=setCharacter(3, 100,delay,"Miny",0.99f);
			delay+=setCharacter(4, 200,delay,"Redi",0.99f);
			delay+=setCharacter(5, 300,delay,"Mae",1.49f);
			delay+=setCharacter(6, 400,delay,"Boe",1.49f);
			delay+=setCharacter(7, 500,delay,"Tiny",1.49f);
			
		}
		else if(round.startsWith("stamps")){
			for(Actor a : gr.getChildren()){
				if( a instanceof MaInImage){
					MaInImage im=(MaInImage)a;
					// Matches click names such as "stamp12" but not "stamps…"; substring(5) then
					// yields 12 as the level number in episode 'l'.
					if(im.click!=null && im.click.startsWith("stamp") && !im.click.startsWith("stamps")  ){
						int nr=MaHelper.getInt(im.click.substring(5));
						// A stamp not recorded as exactly 1 is made inert: actions cleared, click
						// emptied, and greyed almost fully transparent.
						if(leveldata.loadSpecialValue('l', nr, "stamp", -1)!=1){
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
		}
		else if(round.startsWith("selectlevel")){
			if(specialElements.containsKey("_textline0")){
				// squeeze the title lines according to their width relative to the preferred width
				float preferedwidth=472;
				MaText t = (MaText)specialElements.get("_textline0");
				float multi=0.5f+t.getWidth()/preferedwidth/2;
				t.setScaleX(t.getScaleX()/multi);
				MaText t1 = (MaText)specialElements.get("_textline1");
				multi=0.5f+t1.getWidth()/preferedwidth/2;
				t1.setScaleX(t1.getScaleX()/multi);
				MaText t2 = (MaText)specialElements.get("_textline2");
				multi=0.5f+t2.getWidth()/preferedwidth/2;
				if(multi>1)
					t2.setScaleX(t2.getScaleX()/multi);
				
			}
			int delay=0;
			// "selectlevel" is 11 characters, so "selectlevel2" gives the zero-based episode 1,
			// whose levels are numbered 10 to 18.
			int episodeNr=MaHelper.getInt(round.substring(11))-1;
			int countStars=0;
			// Sums the positive star statuses of the episode's nine levels and skips non-positive
			// ones, so the maximum is 27, which earns the crown and 3 bonus stars.
			for(i=1;i<10;i++){
				int v=leveldata.loadLevelStatus('l', episodeNr*9+i);
				if(v>0){
					countStars+=v;
				}
			}
			// Each emblemAppear call returns the updated delay, which chains the emblems into a
			// staggered reveal.
			delay=emblemAppear(episodeNr,"crown",delay,countStars>=27);
			int starsStars=0;
			if(countStars>=27)
				starsStars=3;
			
			int countDiamonds=0;
			// Diamonds default to 0 when unsaved; up to four diamond emblems light at thresholds 1
			// to 4, with no extra bonus.
			for(i=1;i<10;i++){
				countDiamonds+=leveldata.loadSpecialValue('l', episodeNr*9+i,"diamond",0);
			}
			delay=emblemAppear(episodeNr,"diamond1",delay,countDiamonds>=1);
			delay=emblemAppear(episodeNr,"diamond2",delay,countDiamonds>=2);
			delay=emblemAppear(episodeNr,"diamond3",delay,countDiamonds>=3);
			delay=emblemAppear(episodeNr,"diamond4",delay,countDiamonds>=4);
			
			int countStamps=0;
			// All nine stamps earn the stamp emblem and 2 bonus stars; the stamp count itself is
			// not added to the total.
			for(i=1;i<10;i++){
				countStamps+=leveldata.loadSpecialValue('l', episodeNr*9+i,"stamp",0);
			}
			delay=emblemAppear(episodeNr,"stampemblem",delay,countStamps>=9);
			int stampStars=0;
			if(countStamps>=9)
				stampStars=2;
			
			int countChallenges=0;
			// All nine challenges earn the cup and 2 bonus stars; like stamps, only the bonus
			// counts toward the total.
			for(i=1;i<10;i++){
				countChallenges+=leveldata.loadSpecialValue('l', episodeNr*9+i,"challenge",0);
			}
			delay=emblemAppear(episodeNr,"cup",delay,countChallenges>=9);
			
			int challengeStars=0;
			if(countChallenges>=9)
				challengeStars=2;
			
			int countTimeStars=0;
			// Two 't' levels (episodeNr*3+1 and +2) and one 'm' level (episodeNr+1) supply time
			// stars; 9 or more earn the clock emblem and 3 bonus stars.
			for(i=1;i<3;i++){
				int v=leveldata.loadLevelStatus('t', episodeNr*3+i);
				if(v>0){
					countTimeStars+=v;
				}
			}
			int v=leveldata.loadLevelStatus('m', episodeNr+1);
			if(v>0){
				countTimeStars+=v;
			}
			log(countTimeStars);
			delay=emblemAppear(episodeNr,"clockemblem",delay,countTimeStars>=9);
			int timeStars=0;
			if(countTimeStars>=9)
				timeStars=3;
			// Full completion gives 27 + 9 + 4 + 3 + 2 + 2 + 3 = 50, which matches the "/50"
			// shown.
			int stars=countStars+countTimeStars+countDiamonds+starsStars+challengeStars+stampStars+timeStars;
			
			MaText text = (MaText)specialElements.get("_startext");
			text.setText(stars+"/50");
			// The episode total is stored under type 'e' before saveStars, so the saved overall
			// count includes this episode.
			leveldata.saveSpecialValueLong('e', episodeNr, "starsss", stars);
			saveStars();
			// The star slots are grouped: 1–3 crown, 4–7 one per diamond, 8–10 time, 11–12 stamps,
			// 13–14 challenges.
			starShow( 1 ,starsStars>0);
			starShow( 2 ,starsStars>0);
			starShow( 3 ,starsStars>0);
			
			starShow( 4 ,countDiamonds>0);
			starShow( 5 ,countDiamonds>1);
			starShow( 6 ,countDiamonds>2);
			starShow( 7 ,countDiamonds>3);
			
			starShow( 8 ,timeStars>0);
			starShow( 9 ,timeStars>0);
			starShow( 10 ,timeStars>0);
			
			starShow( 11 ,stampStars>0);
			starShow( 12 ,stampStars>0);
			
			starShow( 13 ,countChallenges>=9);
			starShow( 14 ,countChallenges>=9);
			
			
		}
		// levellabels, leveltypes and levelnumbers are parallel lists read at the same index; only
		// labels that belong to this group are styled.
		for(i=0;i<leveldata.levellabels.size;i++){
			MaText t = leveldata.levellabels.get(i);
			if(gr.getChildren().contains(t, false)){
				float v = leveldata.loadSpecialValue(leveldata.leveltypes.get(i), leveldata.levelnumbers.get(i), "challenge", -1);
				
				float lev = leveldata.loadLevelStatus(leveldata.leveltypes.get(i),leveldata.levelnumbers.get(i));
				
				// Levels with a non-negative status are raised by 10; a status of -1 or below
				// instead greys the label to translucent black.
				if(lev>=0){
					t.setY(t.getY()+10);
				}
				if(v>0){
					// A completed challenge adds a small tick near the label's upper right, at 58%
					// of its width and 65% of its height, tinted blue at alpha 0.2.
					MaImage im=(MaImage) addImage(new MaImage(),"tickon",0,0,0,16,21);
					im.setScaleX(0.7f);
					im.setScaleY(0.7f);
					im.setX(t.getX()+ t.getWidth()*0.58f  );
					im.setY(t.getY()+ t.getHeight()*0.65f  );
					gr.addActor(im);
					im.setColor(  38/255f,144/255f,201/255f,0.2f);
					im.addAction(Actions.alpha(0.2f,30));
				}
				if(lev<=-1){
					t.label.setColor(0,0,0,0.3f);
				}else{
					t.label.setColor(10/255f,37/255f,52/255f,1);
				}
				// Labels of type 't' use a smaller font and labels of type 'm' are hidden.
				if(leveldata.leveltypes.get(i)=='t'){
					t.label.setFontScale(0.65f);
				}	
				if(leveldata.leveltypes.get(i)=='m'){
					t.label.setVisible(false);
				}
				
			}
		}
		
		if(specialElements.containsKey("_star1")){
			// Stars light cumulatively: a status of 2 keeps stars 1 and 2 lit and turns star 3 to
			// the off region.
			int stars=leveldata.loadLevelStatus(state.episode,state.level );
			if( stars<=0){
				MaImage star =  (MaImage)specialElements.get("_star1");
				star.region=getRegion("beg-staroff");
			}
		}
		if(specialElements.containsKey("_star2")){
			int stars=leveldata.loadLevelStatus(state.episode,state.level );
			if( stars<=1){
				MaImage star =  (MaImage)specialElements.get("_star2");
				star.region=getRegion("beg-staroff");
			}
		}
		if(specialElements.containsKey("_star3")){
			int stars=leveldata.loadLevelStatus(state.episode,state.level );
			if( stars<=2){
				MaImage star =  (MaImage)specialElements.get("_star3");
				star.region=getRegion("beg-staroff");
			}
		}
		if(specialElements.containsKey("_besttime")){
			MaText text = (MaText)specialElements.get("_besttime");
			float time=leveldata.loadBestTime(state.episode,state.level);
			text.setText(displayTime(time,true));
		}
		if(specialElements.containsKey("_tickdiamond")){
			// A diamond value of 1 shows a tick and anything else shows a box; the default -1
			// means nothing is stored, and the element is then faded to alpha 0.2.
			float v = leveldata.loadSpecialValue(state.episode, state.level, "diamond", -1);
			MaImage tick =  (MaImage)specialElements.get("_tickdiamond");
			if(v==1){
				tick.region=getRegion("beg-tick");
			}
			else {
				tick.region=getRegion("beg-box");
			}
			if(v==-1){
				tick.getColor().a=0.2f;
			}
		}
		if(specialElements.containsKey("_diamond")){
			float v = leveldata.loadSpecialValue(state.episode, state.level, "diamond", -1);
			MaImage icon =  (MaImage)specialElements.get("_diamond");
			if(v==-1){
				icon.getColor().a=0.2f;
			}
		}
		if(specialElements.containsKey("_tickstamp")){
			float v = leveldata.loadSpecialValue(state.episode, state.level, "stamp", -1);
			MaImage tick =  (MaImage)specialElements.get("_tickstamp");
			if(v==1){
				tick.region=getRegion("beg-tick");
			}
			else {
				tick.region=getRegion("beg-box");
			}
			if(v==-1){
				tick.getColor().a=0.2f;
			}
		}
		if(specialElements.containsKey("_stamp")){
			float v = leveldata.loadSpecialValue(state.episode, state.level, "stamp", -1);
			MaImage icon =  (MaImage)specialElements.get("_stamp");
			if(v==-1){
				icon.getColor().a=0.2f;
			}
		}
		if(specialElements.containsKey("_tickchallenge")){
			// Same rule as the diamond and stamp ticks, but with cup regions for the challenge.
			float v = leveldata.loadSpecialValue(state.episode, state.level, "challenge", -1);
			MaImage tick =  (MaImage)specialElements.get("_tickchallenge");
			if(v==1){
				tick.region=getRegion("cupon");
			}
			else {
				tick.region=getRegion("cupoff");
			}
			if(v==-1){
				tick.getColor().a=0.2f;
			}
		}
		if(specialElements.containsKey("_challenge")){
			MaText text = (MaText)specialElements.get("_challenge");
			text.label.setWrap(true);
			text.setText(gl(getChallengeType().getName()));
		}
		if(specialElements.containsKey("_allstars")){
			MaText text = (MaText)specialElements.get("_allstars");
			// Shows the overall saved star count, which the episode screen refreshes through
			// saveStars.
			text.setText(""+loadStars());
		}
		// Runs last, after every screen-specific element has been set up.
		setFace();
	}
	
	
	
}
