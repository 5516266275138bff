package ixbevik.newton;

import box2dLight.RayHandler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.sybetra.postprocessing.PostProcessor;

import ixbevik.lib.MaApp;
import ixbevik.lib.MaAppEssential;
import ixbevik.lib.MaController;
import ixbevik.lib.MaControllerKey;
import ixbevik.lib.MaControllerSetting;
import ixbevik.lib.MaControllerType;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaInImage;
import ixbevik.lib.MaSystem;
import ixbevik.lib.MaText;
import ixbevik.lib.simple.Msi;
import ixbevik.lib.simple.MsiStatus;

/**
 * Default implementation of the platformer framework.
 * 
 * Extend this class and implement your own project.
 * 
 * The project works using SVG files (located in interface/*.svg)
 */
public abstract class NePlatformerGame extends Msi implements NeIActorReaction {

	public static NeSettings settings = new NeSettings();
	
	public MaController controller;
	
	Group grMap;
	
	PostProcessor pp;
	
	public NePlatformerElements elements = new NePlatformerElements();
	
	protected PolygonSpriteBatch spriteBatchGame = new PolygonSpriteBatch(500);
	
	public int multiplayer=1;
	public int help=0;
	
	Vector2 lastTouched = new Vector2(-10000,-10000);
	final int TOUCHPAUSE=20;
	int touchpause=0;
	
	float fpsAverage=60;
	long fpsTimes=0;
	
	boolean ppOn=true;
	
	public RayHandler rayHandler = null;
	
	protected NePostProcessing postprocessing=NePostProcessing.None;
	protected boolean ppOnlyBack=false; // post processing only for background
	
	public boolean prefOnScreen = true;
	public int waitingForButton=0;
	public int waitingForButtonPlayer=1;
	public int waitingForButtonNr=0;
	public int waitingForButtonCounter=0;
	
	public MaControllerSetting players[] = new MaControllerSetting[4]; // 4 players
	
	MaImage selected = null;
	boolean selectedVisible = false;
	
	protected boolean wasPaused=false;
	
	/**
	 * Use only PolygonSpriteBatch
	 */
	public NePlatformerGame(MaApp parentApp) {
		super(parentApp);
		// Post-processing is turned off on screens narrower than 400 pixels.
		if (MaApp.realwi<400) ppOn=false;
		turnOffBackKey();
		setup();		
		stGame = new Stage(new ExtendViewport(MaAppEssential.width,MaAppEssential.height),spriteBatchGame);
		stGame.getCamera().translate(MaAppEssential.px, MaAppEssential.py, 0);
		
		setupController();
		
		// Each of the 4 player slots gets 6 entries and loads the settings stored under its own
		// index.
		for (int i=0;i<players.length;i++){
			players[i] = new MaControllerSetting();
			players[i].create(6);
			players[i].load(i);
		}
		
		Preferences prefs = Gdx.app.getPreferences(MaApp.prefix+"pref");
		// Without a saved choice, on-screen controls are off on TV and Desktop and on elsewhere.
		prefOnScreen = prefs.getBoolean("onScreen", MaApp.subsystem==MaSystem.TV || MaApp.subsystem==MaSystem.Desktop?false:true);
		
		if (MaApp.subsystem == MaSystem.TV){
			selectedVisible = true;
		}
		
	}
	
    public void hideHelp(Object helper){
    	
    	for (Actor ac : groups.get(1).getChildren()) {
    		// Help actors slide up 300, fade out and then remove themselves.
    		ac.addAction(Actions.sequence(Actions.moveBy(0,300,50,Interpolation.exp5Out),Actions.alpha(0,10),Actions.removeActor()));
    	}
    	
    	// Every named element whose name starts with "help" is exploded as well.
    	for (String s : elements.named.keySet()) {
			if (s.startsWith("help")) {
				NeCommonAnimations.explode((MaImage)elements.named.get(s));
			}
		}
    	
    }
	
	public void setupController(){
		controller = new MaController(this);
    	
		if (MaApp.system == MaSystem.Amazon && MaApp.subsystem == MaSystem.TV){
			controller.addController(MaControllerType.FireTVRemote);
		}
		
		if (MaApp.system == MaSystem.GooglePlay && MaApp.subsystem == MaSystem.TV){
			controller.addController(MaControllerType.AndroidTVRemote);
		}
		
		controller.addController(MaControllerType.Keyboard);
		controller.addController(MaControllerType.OnScreen);
	}
	
	@Override
	public Stage createStage() {
		Stage tmCustomDialog = new Stage(new ExtendViewport(MaApp.width,MaApp.height), new PolygonSpriteBatch());
		tmCustomDialog.getCamera().translate(MaApp.px, MaApp.py, 0);
		return tmCustomDialog;
	}
	
	/**
	 * Selects the character to use; by default returns the given name.
	 * @param character character name
	 * @return character name to use
	 */
	public String selectCharacter(String character, int episode){
		return character;
	}
	
	/**
	 * Override to return a different atlas for each animation name.
	 * @param anim animation name
	 * @return atlas name
	 */
	public String getAnimationAtlasName(String anim){
		return "interface.atlas";
	}
	
	/**
	 * Returns the atlas for the given animation name.
	 * NOTE: it assumes the path is "gfx/" and it's not added
	 * @param anim animation name
	 * @return atlas 
	 */
	public TextureAtlas getAnimationAtlas(String anim){
		// Looks the atlas up by position: atlasNames and atlases must stay in the same order. E.g.
		// names ["gfx/a.atlas", "gfx/interface.atlas"] give ap=1 for "interface.atlas"; a name
		// that isn't found leaves ap equal to the list size, so atlas 0 is returned instead.
		String atlasName = getAnimationAtlasName(anim);
		int ap = 0;
		for (String a :  atlasNames) {
			if (a.equals("gfx/"+atlasName)) {
				break;
			}
			ap++;
		}
		return atlases.size>ap?atlases.get(ap):atlases.get(0);
	}
		
	@Override
	public void openScreen(String name) {
		// The current level and the hand arrow are cleared before the new screen loads, so nothing
		// from the old screen remains.
		unloadLevel();
		removeHandArrow();
		super.openScreen(name);
		if (controller!=null){
			// Controller selection follows the group the new screen made current.
			controller.selectingGroup = curIntGroup;
		}
		if (name.equals("selectlevel")){
			if (MaApp.subsystem == MaSystem.TV){
				addHandArrow(curIntGroup);
			}
		}
		if (name.startsWith("level")){
			state.status = MsiStatus.InGame;
		}
	}
	
	public void addHandArrow(Group gr){
		if (controller!=null){
			// Any earlier arrow is removed first, so at most one exists and controller.handArrow
			// points to it.
			removeHandArrow();
			MaImage im = addElement(gr, new MaImage(), "touch",0,0,false);
			im.setRotation(90);
			im.setWidth(185);
			im.setHeight(102);
			im.setOriginCenter();
			im.setX(MaApp.width/2f);
			im.setY(MaApp.height/2f);
			
			// Pulses between scale 1 and 1.2 until the arrow is removed.
			im.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 1.2f,50),Actions.scaleTo(1, 1,50))));
			controller.handArrow = im;
		}
	}
	
	public void removeHandArrow(){
		if (controller!=null && controller.handArrow!=null){
			controller.handArrow.remove();
			controller.handArrow = null;
		}
	}
	
	@Override
	public void executeXYAction(String what, float x, float y) {
		// moveMap
		if (what.equals("moveMap") && grMap!=null){
			grMap.setX(grMap.getX()-x);
			grMap.setY(grMap.getY()-y);
			
			// The drag delta is subtracted, so the map moves opposite to x/y. Its position stays
			// within [-650, 25] horizontally and [-2200, 25] vertically.
			if (grMap.getX()>25) grMap.setX(25);
			if (grMap.getY()>25) grMap.setY(25);
			
			if (grMap.getX()<-650) grMap.setX(-650);
			if (grMap.getY()<-2200) grMap.setY(-2200);
		}
	}

	
	public void showStartLevel(){
		groups.get(1).getColor().a=1;
		groups.get(1).clear();
		loadSVGScreen("interface/level-start.svg",groups.get(1));
		groups.get(0).setVisible(false);
		state.status = MsiStatus.NotStarted;
        curIntGroup = groups.get(1);
        state.timeEnd = -1;
        state.timePaused = 0;
        state.timePauseStarted = -1;
	}
	
	public void updateTime(){
		
	}
	
	public void showFinishLevelMultiplayer(){
		showFinishLevel();
	}
	
	public void showFinishLevel(){
		touchpause=TOUCHPAUSE;
		// Only the first call records the end time, so showing the screen again keeps the same
		// result. E.g. 83500 ms after timeStart gives t = 83.5 s.
		if (state.timeEnd==-1) state.timeEnd =  System.currentTimeMillis();
		float t = (state.timeEnd-state.timeStart)/1000f;
		float best=leveldata.loadBestTime(state.episode, state.level);
		// A stored best of 0 means no time has been saved yet, so any time replaces it.
		if (t<best || best==0) leveldata.saveBestTime(state.episode, state.level, t);
		groups.get(1).getColor().a=1;
		groups.get(1).clear();
		loadSVGScreen("interface/level-finish.svg",groups.get(1));
		groups.get(0).setVisible(false);
		state.status = MsiStatus.FinishedSuccess;
        curIntGroup = groups.get(1);
        
        if (state.episode=='l'){
        	// unlock next level
        	float unlock = leveldata.loadLevelStatus(state.episode,state.level+1);
        	if (unlock<0) leveldata.saveLevelStatus(state.episode, state.level+1,-1);
        	
        }
        
        // A finished level stores -3 under "failed", which replaces the fail count built up by
        // showFailLevel.
        leveldata.saveSpecialValue(state.episode, state.level, "failed",-3);
        

	}
	
	public void showFailLevel(){
		touchpause=TOUCHPAUSE;
		groups.get(1).getColor().a=1;
		groups.get(1).clear();
		loadSVGScreen("interface/level-fail.svg",groups.get(1));
		groups.get(0).setVisible(false);
		state.status = MsiStatus.FinishedFailure;
        curIntGroup = groups.get(1);
        
        // count fails
        float v = leveldata.loadSpecialValue(state.episode, state.level, "failed",0);
        leveldata.saveSpecialValue(state.episode, state.level, "failed",v+1);

	}
	
	public void showPauseLevel(){
		// Pausing works only from InGame, so a finish or fail screen can't be replaced by the
		// pause screen.
		if (state.status == MsiStatus.InGame){
			touchpause=TOUCHPAUSE;
			state.timePauseStarted = System.currentTimeMillis();
			groups.get(1).getColor().a=1;
			groups.get(1).clear();
			loadSVGScreen("interface/level-paused.svg",groups.get(1));
			groups.get(0).setVisible(false);
			state.status = MsiStatus.Paused;
	        curIntGroup = groups.get(1);
		}
		
	}
	
	public void hidePauseLevel(){
		// Must follow showPauseLevel, which sets timePauseStarted; the pause length is added to
		// timePaused.
		state.timePaused+= System.currentTimeMillis()-state.timePauseStarted;
		groups.get(1).getColor().a=1;
		groups.get(1).clear();
		groups.get(0).setVisible(true);
		state.status = MsiStatus.InGame;
		curIntGroup = groups.get(0);
	}
	
	@Override
	public void afterLoading(Group gr) {
		super.afterLoading(gr);
		if (specialElements.containsKey("_levelname")){
			MaText txt = (MaText)specialElements.get("_levelname");
			txt.setText(leveldata.getLevelName(state.level, state.episode, true));
			
			
		}
		if (round.equals("mainscreen")){
			app.order("gc");
		}

	}
	
	public void hideGameDialogs(){
		if (round.equals("level")){
			
	        // The first dismissal starts the level clock and fades the game group in while the
	        // dialog fades out.
	        if (state.status == MsiStatus.NotStarted){
	        	state.status = MsiStatus.InGame;
	        	state.timeStart =  System.currentTimeMillis();
	    		groups.get(0).setVisible(true);
	    		groups.get(0).getColor().a=0;
	    		
	    		groups.get(0).addAction(Actions.alpha(1,10));
	    		groups.get(1).addAction(Actions.alpha(0,10));
	    		
	            curIntGroup = groups.get(0);
	    	}else if (state.status == MsiStatus.FinishedSuccess){
	    		addToDo("selectlevel");
	    	}else if (state.status == MsiStatus.FinishedFailure){
	    		restartLevel();
	    	}
			
		}
	}
	
	public void hideTouch(){
		if (specialElements.containsKey("_Left")) specialElements.get("_Left").setVisible(false);
		if (specialElements.containsKey("_Right")) specialElements.get("_Right").setVisible(false);
		if (specialElements.containsKey("_A")) specialElements.get("_A").setVisible(false);
		if (specialElements.containsKey("_B")) specialElements.get("_B").setVisible(false);
		
        if (specialElements.containsKey("_pause")) specialElements.get("_pause").setVisible(false);
	}
	
	public void showTouch(){
		if (specialElements.containsKey("_Left")) specialElements.get("_Left").setVisible(true);
		if (specialElements.containsKey("_Right")) specialElements.get("_Right").setVisible(true);
		if (specialElements.containsKey("_A")) specialElements.get("_A").setVisible(true);
		if (specialElements.containsKey("_B")) specialElements.get("_B").setVisible(true);
		
        if (specialElements.containsKey("_pause")) specialElements.get("_pause").setVisible(true);
	}
	
	@Override
	public void actionAfterLevelLoaded(){
		if (specialElements.containsKey("_score")){
			MaText txt = (MaText)specialElements.get("_score");
			txt.setText(""+state.score);
			
		}
		
		if (!prefOnScreen) hideTouch();
		
		showStartLevel();
		app.order("gc");
		
		// Arrows are activated through the to-do queue after a delay of 2.
		addToDo("delay:2:activateArrows");
		
	}
	
	public void playSound(NeSoundType what, Object helper){
		// OVERLOAD
	}
	
	
	
	@Override
	public Actor interfaceTouched() {
		if (Gdx.input.justTouched()) {
			wasTouched = true;
		}
		// Reacts when the finger is released, not when it goes down. wasTouched is cleared first
		// so one tap is handled once.
		if (wasTouched && Gdx.input.isTouched() == false) {
			Actor candidateTouched = null;
			touch.set(Gdx.input.getX(),Gdx.input.getY());
			stage.screenToStageCoordinates(touch);
			wasTouched = false;
			candidateTouched = interfaceTouchedReact();
			if (justTouched==false && state.status == MsiStatus.NotStarted){
				hideGameDialogs();
			}
			
			return candidateTouched;	
		}else{
			// With no finger down, justTouched is cleared so the next tap can close the start
			// dialog.
			if (Gdx.input.isTouched() == false) justTouched = false;
		}
		return null;
	}
	
	public boolean touchDefault(){
		
		// Back always goes back; B does so only outside level screens, where it is needed for
		// play.
		if (controller.getButton(MaControllerKey.Back)==1 || (!round.startsWith("level") && controller.getButton(MaControllerKey.B)==1)) {
			back();
			return true;
		}
		
	    // The else-if chain handles at most one direction per frame, in the order left, right, up,
	    // down, then buttons.
	    if (
	    		controller.getButton(MaControllerKey.Left)==1 ||
	    		controller.getAxisClickLow(MaControllerKey.Axis1LR) ||
	    		controller.getAxisClickLow(MaControllerKey.AxisDpadLR)
	    		) {
	    		controller.selectClosest(frame, -1, 0);
	    		selectedVisible = true;
		    	if (state.status == MsiStatus.NotStarted){
		    		hideGameDialogs();
		    	}
		    }else if (
	    		controller.getButton(MaControllerKey.Right)==1 ||
	    		controller.getAxisClickHigh(MaControllerKey.Axis1LR) ||
	    		controller.getAxisClickHigh(MaControllerKey.AxisDpadLR)
	    		) {
	    		controller.selectClosest(frame, 1, 0);
	    		selectedVisible = true;
		    	if (state.status == MsiStatus.NotStarted){
		    		hideGameDialogs();
		    	}
		    	
		    }else if (
	    		controller.getButton(MaControllerKey.Up)==1 ||
	    		controller.getAxisClickHigh(MaControllerKey.Axis1UD) ||
	    		controller.getAxisClickHigh(MaControllerKey.AxisDpadUD)
	    		) {
		    		
		    		controller.selectClosest(frame, 0, 1);
	    			selectedVisible = true;
		    	}else if (
	    		controller.getButton(MaControllerKey.Down)==1 ||
	    		controller.getAxisClickLow(MaControllerKey.Axis1UD) ||
	    		controller.getAxisClickLow(MaControllerKey.AxisDpadUD)
	    		) {
	    		
	    		controller.selectClosest(frame, 0, -1);
	    		selectedVisible = true;
	        }
	    	// A, X or Y
	    	else if(controller.getButton(MaControllerKey.A)==0 || controller.getButton(MaControllerKey.X)==0 || controller.getButton(MaControllerKey.Y)==0
	    			
	    		){
	    		
	    		if (state.status == MsiStatus.NotStarted){
		    		hideGameDialogs();
		    	}
	    		controller.clickSelected(frame);
				
	    		selectedVisible = true;
	    		
	    	}
	    	
	    	return false;
	}
	
	
	public boolean touchFlyReaction(NeCharacter ch){
		
		// Stick steering applies only while the character is in flight with the Normal fly type.
		if (ch.idata.inFlight <=0) return false;
		
		if (ch.idata.flyType!=NeInteractFlyType.Normal){
				
			return false;
		}
		MaInImage im=(MaInImage)specialElements.get("_Stick1");
			
		if (im.getColor().a!=1){
			
			// Alpha other than 1 means no finger holds the stick yet; the first five pointers are
			// scanned for one.
			for (int i=0;i<5;i++){ 
	    		if (Gdx.input.isTouched(i)){
	    			 touch.set(Gdx.input.getX(i),Gdx.input.getY(i));
					 stage.screenToStageCoordinates(touch);
					 
					 
	    			 // A finger claims the stick if it lands within twice the stick's width of it.
	    			 // Setting alpha to 1 marks the stick as held, so the recursive call takes the
	    			 // steering branch with that finger.
	    			 if (im.dstc(touch)<im.getWidth()*2){
	    				 im.continuousFinger=i;
	    				 im.getColor().a=1;
	    				 return touchFlyReaction(ch);
	    			 }
	    		}
	    	}
		}else{
			if (Gdx.input.isTouched(im.continuousFinger)){
				
				touch.set(Gdx.input.getX(im.continuousFinger),Gdx.input.getY(im.continuousFinger));
				stage.screenToStageCoordinates(touch);
				
				// The offset from the stick centre is scaled by half the width and clamped to [-1,
				// 1]. E.g. centre x 100, width 100, touch x 50 gives (100-50)/50 = 1, which is
				// WalkLeft at full strength.
				float x = (im.getCenterX()-touch.x)/(im.getWidth()/2);
				float y = (im.getCenterY()-touch.y)/(im.getWidth()/2);
				if (x>1) x=1;
				if (y>1) y=1;
				if (x<-1) x=-1;
				if (y<-1) y=-1;
				
				if (x<0) {
					ch.move(NeMoveType.WalkRight, this, -x);
				}
				else {
					ch.move(NeMoveType.WalkLeft, this, x);
					elements.stats.wentLeft=true;
				}
				// Stage y grows upward, so a touch above the centre gives a negative y and moves
				// up.
				if (y<0) {
					ch.move(NeMoveType.WalkUp, this, -y);
					return true;
				}
				else {
					ch.move(NeMoveType.WalkDown, this, y);
					return true;
				}
			}
    	}
		
		// Reached when the held finger is lifted or nothing grabbed the stick. Each call halves
		// the body's velocity, so it slows down quickly.
		ch.nucleus.body.setLinearVelocity(ch.nucleus.body.getLinearVelocity().x/2,ch.nucleus.body.getLinearVelocity().y/2);
		
		return false;
	}
	
}
