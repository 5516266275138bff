package ixbevik.miniworld;

import box2dLight.PointLight;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import java.util.Iterator;
import ixbevik.lib.MaApp;
import ixbevik.lib.MaHelper;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaInImage;
import ixbevik.lib.MaPhys;
import ixbevik.lib.MaText;
import ixbevik.libese.MaAppEssential;
import ixbevik.libese.MaSystem;
import ixbevik.newton.NeCharacter;
import ixbevik.newton.NeCommonAnimations;
import ixbevik.newton.NePlatformerGame;

public class CassyGame extends NePlatformerGame {

	CassyState cstate;
	
	public void hideOnScreen(){
		if (prefOnScreen) {
			MaInImage m;
			m = (MaInImage) specialElements.get("_Stick1");
			// Only "_Stick1" is checked. The other on-screen buttons are assumed to exist when it
			// does.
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
		app.order("achievement:flyingmaster");
		MaInImage m;
		// The stick is enabled only on touch systems with on-screen controls. The directional and
		// A buttons are hidden regardless, and "_B" is left as it is.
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
	
	public void colorizeLevel(boolean tilesOnly,float r,float g,float b,float alpha){
		boolean doit;
		for (@SuppressWarnings("rawtypes")
		Iterator iterator = grLevel.getChildren().iterator(); iterator.hasNext();) {
		    Actor ac=(Actor) iterator.next();
			doit=false;
		    if (ac instanceof MaImage){	    	
		    	MaImage a=(MaImage)ac;
		    	// With tilesOnly set, actors are picked by name prefix. Otherwise every image
		    	// except characters is recoloured. Alpha is overwritten as well.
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
	
	/**
	 * Episode 'l' boss levels are every multiple of 9, plus level 79. Level 0 also passes the
	 * modulo test.
	 */
	public boolean isBossLevel(){				
		if (state.episode == 'l' && state.level==79) return true;
		if (state.episode == 'l' && state.level % 9 == 0) return true;
		return false;
	}
	
	@SuppressWarnings("null")
	@Override
	public void actionAfterLevelLoaded() {
		
		boolean flag=false;
		// Lights are only added when a ray handler exists and the round is "level".
		if (rayHandler!=null && round.equals("level")){		
			for (NeCharacter a:elements.characters){
				if (flag){
					// Light radius and position are divided by MaPhys.multiplier to move from
					// pixels into physics units. The light starts at the top-centre of the
					// character and is then attached to its body at half width and half height.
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
		
		// Only "_Left" is checked. "_Right", "_A", "_B" and "_pause" are assumed to be present
		// whenever it is. Left-side buttons move right by px, right-side ones move left, and all
		// move up by py, except pause, which moves down.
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
		
		// "_bosshealth" is removed outside boss levels, so bossbar is set only on boss levels.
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
		
		for (int j=0;j<10;j++){
			if (elements.named.containsKey("_goodwizardinfo"+j)){
				elements.named.get("_goodwizardinfo"+j).setVisible(false);
				h=elements.named.get("_goodwizardcard"+j);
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
					// The key is built from both digits: i=1, j=2 gives "_goodtext12". Since i<5
					// and j<10, every pair maps to a different name.
					if (elements.named.containsKey("_goodtext"+i+j)){
						mt=(MaText)elements.named.get("_goodtext"+i+j);
						
						// "_1_" and "_2_" are placeholders in the level text. They are replaced
						// with localized lines chosen by player count and control mode.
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
	
		if (state.episode=='t' && state.level==4){
			app.loadSoundMusic("music/underwater.ogg");
			if (app.music2!=null) app.music2.setLooping(true);
			MaImage a=(MaImage)elements.named.get("water");
			a.clearActions();
			a.getColor().a=0.1f;
			// Removing the water and adding it again moves it to the end of the child list, so it
			// is drawn above the other level actors.
			grLevel.removeActor(a);
			grLevel.addActor(a);
		}
		if (cstate.levelRain && !cstate.noMusic2){
			app.loadSoundMusic("music/thunder.ogg");
		if (app.music2!=null) app.music2.setLooping(true);
		}
		
		for (NeCharacter character:elements.characters) character.score=0;
		float l=leveldata.loadSpecialValue(state.episode,state.level,"failed",0);
		// A booster is given after more than 3 recorded failures, or more than 1 when difficulty
		// is negative.
		if ((l>3) || (l>1 && state.difficulty<0)){
			addBooster();
		}
				
		if (state.episode == 'l') {
			// Branch order matters, because the first match wins. Boss and night levels are tested
			// before the range checks, and level 63 before "<64". Levels 72, 77 and 80 fall
			// through to the ghost tower track. Levels above 81 start no track.
			if (state.level <9)
				app.musicPlay("music/mini-forest.ogg");
			else if (state.level==9 || state.level==18 || state.level==27 || 
					state.level==36 || state.level==45 || state.level==54)
				app.musicPlay("music/mini-boss.ogg");
			else if (state.level==10 || state.level==14 || state.level==17 || 
					state.level==29 || state.level==31 || state.level==34)
				app.musicPlay("music/mini-night.ogg");
			else if (state.level==46)
				app.musicPlay("music/mini-night2.ogg");
			else if (state.level < 18)
				app.musicPlay("music/mini-forest.ogg");
			else if (state.level < 27)
				app.musicPlay("music/mini-candyland.ogg");
			else if (state.level < 36)
				app.musicPlay("music/mini-candyland.ogg");
			else if (state.level < 45)
				app.musicPlay("music/mini-desert.ogg");
			else if (state.level < 54)
				app.musicPlay("music/mini-desert.ogg");
			else if (state.level==63)
				app.musicPlay("music/mini-tower.ogg");
			else if (state.level<64)
				app.musicPlay("music/mini-ghosttower.ogg");
			else if (state.level<=71)
				app.musicPlay("music/mini-underground.ogg");
			else if (state.level==73)
				app.musicPlay("music/mini-underground.ogg");
			else if (state.level==74)
				app.musicPlay("music/mini-tower.ogg");
			else if (state.level==75)
				app.musicPlay("music/mini-desert.ogg");
			else if (state.level==76)
				app.musicPlay("music/mini-tower.ogg");
			else if (state.level==78)
				app.musicPlay("music/mini-desert.ogg");
			else if (state.level==79)
				app.musicPlay("music/mini-tower.ogg");
			else if (state.level == 81)
				app.musicPlay("music/mirstation-reloaded.ogg");
			else if (state.level<=81)			
				app.musicPlay("music/mini-ghosttower.ogg");
		} else if (state.episode == 't') {
			if (state.level == 1 || state.level == 2)
				app.musicPlay("music/mini-forest.ogg");
			else if (state.level == 3 || state.level == 4)
				app.musicPlay("music/mini-night.ogg");
			else if (state.level == 5 || state.level == 6)
				app.musicPlay("music/mini-candyland.ogg");
			else if (state.level == 7 || state.level == 8)
				app.musicPlay("music/mini-night.ogg");
			else if (state.level == 9 || state.level == 10)
				app.musicPlay("music/mini-desert.ogg");
			else if (state.level == 11 || state.level == 12)
				app.musicPlay("music/mini-nightspeed.ogg");				
			else if (state.level == 13 || state.level == 14)
				app.musicPlay("music/mini-tower.ogg");
			else if (state.level == 15)
				app.musicPlay("music/mini-underground.ogg");
			else if (state.level == 16)
				app.musicPlay("music/mini-ghosttower.ogg");
			else if (state.level == 17)
				app.musicPlay("music/mini-ghosttower.ogg");
			else if (state.level == 18)
				app.musicPlay("music/mini-tower.ogg");
		}
	
		Actor mm=specialElements.get("_score");
		Actor aa;
		setTextWhite(mm);
				
		if (isDark()){
			setTextWhite(mm);
			setTextWhite(specialElements.get("_score1"));
			setTextWhite(specialElements.get("_score2"));
			setTextWhite(specialElements.get("_score3"));
			setTextWhite(specialElements.get("_score4"));
			setTextWhite(specialElements.get("_fps"));
		}
		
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
			time3=getTimePerStar();
			// Each star allows 5000 more than the one before. If getTimePerStar() returns 60000,
			// the labels "_time1", "_time2" and "_time3" show 60000, 65000 and 70000 respectively.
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
		    	// Only unrotated central shade tiles get a random quarter turn. This runs before
		    	// the enlarging step, so the seam offset below uses the new rotation.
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
		    		Vector2 v2=poolOfVectors.obtain();
		    		// The (-1,-1) offset is rotated with the tile, so it moves the tile one pixel
		    		// back along the tile's own axes. The +2 in size then covers one pixel on each
		    		// side.
		    		v2.x=-1;v2.y=-1;
		    		v2.rotate(a.getRotation());
		    		a.setX(ax+v2.x);
		    		a.setY(ay+v2.y);
		    		// Tiles with a negative real size take a separate branch.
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
		
		if (isNight()){
			// Darkish night levels are tinted to 0.2 grey instead of full black.
			if (cstate.levelDarkish) setAllToColor(0.2f,0.2f,0.2f);
			else setAllToColor(0f, 0f, 0f);
		}
		
		if (state.episode=='t' && state.level==8) colorizeLevel(true,1f,0.8f,1f,1f);
		
		front0="forestfront";
		setFace();
		// The base class runs last, after the front layer name and the face are set.
		super.actionAfterLevelLoaded();
	}
	
	private boolean isDark() {
		return isNight() || isTower() || isUnderground();
	}
	private boolean isTower() {
		boolean b=false;
		if (state.episode=='l'){
			// Level 73 is counted as both tower and underground. isDark only needs either one.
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
		if (actor!=null){
			if (actor instanceof MaText){
				((MaText)actor).label.setColor(1,1,1,((MaText)actor).label.getColor().a);
			}
			actor.getColor().r=1;
			actor.getColor().g=1;
			actor.getColor().b=1;				
		}
	}

	
	int time1=0;
	int time2=0;
	int time3=0;
	MaImage bossbar;
	MaText time=null;
	String front0="forestfront";
	
    // ============ EMBLEMS AND CHARACTERS ============
	
	public int emblemAppear (int i, String name, int emblem,  boolean inc){
		
		// When inc is false, a missing emblem returns to the main screen and resets the delay to
		// 0. Otherwise the emblem is dimmed to 0.2.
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
			// The saved value defaults to -1, so a first showing fades in from zero. Later
			// showings use the simple appear. Either way the flag is saved as 1.
			if (j!=1) {
				specialElements.get("_"+name).getColor().a=0;
				// Each shown emblem adds 30 to the running delay, which staggers the animations.
				// The caller passes the returned value into the next call.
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
		
		MaImage ii=(MaImage)specialElements.get("_s"+i);
		if (b){
			ii.setVisible(true);
			// Shown stars are drawn at half opacity.
			ii.getColor().a=0.5f;
		}
		else ii.setVisible(false);
	}
	
		public boolean isCharacterUnlocked(int i){
			// Characters 0 and 1 are always unlocked.
			if (i<2) return true;
			return leveldata.loadSpecialValueLong('e', i, "chr", 0)==1;
		}
	
	@SuppressWarnings("null")
	public int setCharacter(int i, int stars, int emblem, String name, float money){	
		if (specialElements.containsKey("_character"+i)) {
			boolean hadAlready=false;
			MaImage mi=(MaImage)specialElements.get("_character"+i);
			MaImage mlock=(MaImage)specialElements.get("_lock"+i);
			MaImage mback=(MaImage)specialElements.get("_back"+i);
			MaImage mstar=(MaImage)specialElements.get("_starimage"+i);
			int j=(int)leveldata.loadSpecialValueLong('e', i, "chr", 0);
			long stars2=loadStars();
			if (i==0 || i==1) j=1;
			// A locked character is unlocked when the given star requirement is below the stored
			// star total, or when the "chul" flag is 1. The unlock is saved, and the lock fades
			// out after the next staggered delay.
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


}
