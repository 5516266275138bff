/*
 * Runs the shared flow of a physics platformer on top of the Msi screen framework. It builds the
 * game stage and input controllers, switches between the level start, pause, finish and failure
 * dialogs, and turns controller, keyboard or touch input into character moves on every touch()
 * call. The Box2D callbacks newtonPreSolve, newtonContactBegin and newtonContactEnd read the
 * NeElementData stored as body user data, then pass each pair to the character, legs, monster,
 * arrow and projectile handlers. Those handlers enable or disable the contact and queue follow-up
 * work with addToDo. action() is a string-command dispatcher for level scripts and queued work:
 * post-processing, screenshots, the rating prompt, options, and effects on objects and characters.
 * Rendering goes through the post-processor only inside a level with an effect selected;
 * subclasses supply setup, loading and character configuration.
 */
package ixbevik.newton;

import box2dLight.PointLight;
import box2dLight.RayHandler;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.bitfire.postprocessing.PostProcessor;
import com.bitfire.postprocessing.effects.Bloom;
import com.bitfire.postprocessing.effects.Colorize;
import com.bitfire.postprocessing.effects.CrtMonitor;
import com.bitfire.postprocessing.effects.Curvature;
import com.bitfire.postprocessing.effects.MotionBlur;
import com.bitfire.postprocessing.effects.Pixelator;
import com.bitfire.postprocessing.effects.Vignette;
import com.bitfire.postprocessing.filters.Blur;
import com.bitfire.postprocessing.filters.CrtScreen;
import com.bitfire.utils.ShaderLoader;
import ixbevik.lib.MaApp;
import ixbevik.libese.MaAppEssential;
import ixbevik.lib.MaController;
import ixbevik.lib.MaControllerKey;
import ixbevik.lib.MaControllerMapping;
import ixbevik.lib.MaControllerSetting;
import ixbevik.lib.MaControllerType;
import ixbevik.lib.MaHelper;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaInImage;
import ixbevik.lib.MaPhys;
import ixbevik.lib.MaScreenshot;
import ixbevik.libese.MaSystem;
import ixbevik.lib.MaText;
import ixbevik.lib.TimeLogger;
import ixbevik.lib.simple.Msi;
import ixbevik.lib.simple.MsiStatus;
import java.util.HashSet;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/**
 * Default implementation of the platformer framework.
 * 
 * Extend this class and implement your own project.
 * 
 * The project works using SVG files (located in interface/*.svg)
 *
 * Platformer game template
 *
 *
 * Class representing a general platformer game. One should extend it for particular game.
 *
 * Base platformer game: coin and item pickup, leg contact rules, projectile creation and the
 * review prompt; subclasses supply setup and characters.
 */
public abstract class NePlatformerGame extends Msi implements NeIActorReaction {

	/** Class with settings, can be replaced to have custom settings.
	 * settings is static and shared by every instance. */
	public static NeSettings settings = new NeSettings();
	
	/**
	 * Built by setupController from the constructor; touch() polls it on every call, and several
	 * methods check it for null before use.
	 */
	public MaController controller;
	
	/**
	 * Group scrolled by the "moveMap" command in executeXYAction; while it is null that command
	 * does nothing.
	 */
	Group grMap;
	
	/**
	 * Post-processor made by ppCreate; ppSetEffect builds a new one for each effect change and
	 * disposes the previous one, so only one effect chain is live at a time.
	 */
	PostProcessor pp;
	
	/**
	 * Per-level container for characters, coins, motions, statistics and the physics world
	 * wrapper. unloadLevel replaces it with a new instance, so references to the old one go stale
	 * when a level is left.
	 */
	public NePlatformerElements elements = new NePlatformerElements();
	
	/**
	 * Batch shared with stGame, which the constructor creates with it; the dialog stage from
	 * createStage gets its own batch.
	 */
	protected PolygonSpriteBatch spriteBatchGame = new PolygonSpriteBatch(500);
	
	/**
	 * Number of active players, read as a count for players[], which has four slots. The
	 * "setplayers" command sets it, and touch(), autoControllerNumbers, initOptions and portrait
	 * selection loop over this many players.
	 */
	public int multiplayer=1;
	/**
	 * Frame countdown for help overlays: showHelp starts it at 180, updateHelp adds its argument,
	 * and when it reaches zero or below hideHelp runs.
	 */
	public int help=0;
	
	Vector2 lastTouched = new Vector2(-10000,-10000);
	/**
	 * Number of touch() calls after a finish, fail or pause dialog opens during which the
	 * controller is only updated and nothing is acted on, so a press still held when the dialog
	 * appears does not also operate it.
	 */
	final int TOUCHPAUSE=20;
	/**
	 * Counts down from TOUCHPAUSE by one per touch() call; zero means input is handled normally.
	 */
	int touchpause=0;
	
	/**
	 * Running frame-rate average kept by averageFPS; fpsTimes is the number of samples it
	 * currently counts as, which is reset to 10 after every 200 samples.
	 */
	float fpsAverage=60;
	long fpsTimes=0;
	
	/**
	 * Whether post-processing may run at all. It starts false when the real screen width is under
	 * 400, and averageFPS switches it on and off by measured frame rate.
	 */
	boolean ppOn=true;
	
	/**
	 * Optional box2dLight handler; when it is set, both render paths draw its lights after
	 * everything else, and the "addLight" command can attach point lights to it.
	 */
	public RayHandler rayHandler = null;
	
	/**
	 * Effect currently selected for the level; None means render() uses the plain parent path.
	 */
	protected NePostProcessing postprocessing=NePostProcessing.None;
	/**
	 * When true, renderPP applies the effect right after drawBackground, and the game stage and
	 * foreground are then drawn over the result without it.
	 */
	protected boolean ppOnlyBack=false; // post processing only for background
	
	/**
	 * Whether on-screen touch buttons are shown. It is loaded from the "onScreen" preference,
	 * which defaults to false on TV and desktop and true elsewhere, and the "onscreentoggle"
	 * command flips and saves it.
	 */
	public boolean prefOnScreen = true;
	/**
	 * Key-capture state: 0 idle. controllerInitSetup sets it to 6; update() lowers it by one on
	 * each frame with no input held; touch() captures the next input only once it equals 1. So a
	 * press still held from the menu click is never captured.
	 */
	public int waitingForButton=0;
	/**
	 * One-based player whose mapping is being captured; it indexes players[] as
	 * waitingForButtonPlayer-1.
	 */
	public int waitingForButtonPlayer=1;
	/**
	 * Index of the mapping entry being captured, 0 to 5; touch() reads entries 0 to 3 as left,
	 * right, up and down, 4 as jump and 5 as hit.
	 */
	public int waitingForButtonNr=0;
	/**
	 * Frames spent waiting while waitingForButton is above 1; past 300 update() gives up and
	 * reopens the screen.
	 */
	public int waitingForButtonCounter=0;
	
	/**
	 * Per-player input settings. From how initOptions labels them, type -2 is off, -1 automatic (a
	 * whole controller chosen by autoControllerNumbers) and any other value custom (per-action
	 * mappings in map).
	 */
	public MaControllerSetting players[] = new MaControllerSetting[4]; // 4 players
	
	/**
	 * Highlight frame that the "select" command moves behind the selected actor; it is created
	 * once and reused.
	 */
	MaImage selected = null;
	/**
	 * Whether that highlight is drawn; it starts true on TV and becomes true once directional or
	 * confirm input navigates menus.
	 */
	boolean selectedVisible = false;
	
	/**
	 * Records, across the delayed screenshot, whether the pause dialog had to be hidden, so
	 * "screenshot:now" can show it again.
	 */
	protected boolean wasPaused=false;
	
	/**
	 * Use only PolygonSpriteBatch
	 */
	public NePlatformerGame(MaApp parentApp) {
		super(parentApp);
		// Post-processing is disabled from the start on narrow screens; averageFPS only turns it
		// back on when the real width is above 400.
		if (MaApp.realwi<400) ppOn=false;
		turnOffBackKey();
		// The abstract setup() runs before this constructor builds the game stage, so subclass
		// setup code here cannot use stGame yet; unloadLevel calls setup() again for each level.
		setup();		
		// The game stage uses MaAppEssential's virtual size with the shared polygon batch, and its
		// camera is shifted by the same px/py offsets.
		stGame = new Stage(new ExtendViewport(MaAppEssential.width,MaAppEssential.height),spriteBatchGame);
		stGame.getCamera().translate(MaAppEssential.px, MaAppEssential.py, 0);
		
		setupController();
		
		// Each of the four slots loads its saved settings by index, and create(6) is given the six
		// mapping entries that touch() and initOptions read.
		for (int i=0;i<players.length;i++){
			players[i] = new MaControllerSetting();
			players[i].load(i);
			players[i].create(6);
		}
		
		Preferences prefs = Gdx.app.getPreferences(MaApp.prefix+"pref");
		// The default for the on-screen controls depends on the subsystem: hidden on TV and
		// desktop, shown elsewhere, unless a saved choice exists.
		prefOnScreen = prefs.getBoolean("onScreen", MaApp.subsystem==MaSystem.TV || MaApp.subsystem==MaSystem.Desktop?false:true);
		
		// TV has no touch, so the selection highlight is visible from the start.
		if (MaApp.subsystem == MaSystem.TV){
			selectedVisible = true;
		}
		
	}
	
    /**
     * Ends the help overlay. Each actor in dialog group 1 slides up by 300 over 50, fades over 10
     * and is removed, and each named element whose name starts with "help" plays the explode
     * animation. The helper argument is not used.
     */
    public void hideHelp(Object helper){
    	
    	for (Actor ac : groups.get(1).getChildren()) {
    		ac.addAction(Actions.sequence(Actions.moveBy(0,300,50,Interpolation.exp5Out),Actions.alpha(0,10),Actions.removeActor()));
    	}
    	
    	// This matches any name with the prefix, for example "help", "help1" or "helpArrow".
    	for (String s : elements.named.keySet()) {
			if (s.startsWith("help")) {
				NeCommonAnimations.explode((MaImage)elements.named.get(s));
			}
		}
    	
    }
	
	/**
	 * Registers input sources on a new MaController: a TV remote only when both the store system
	 * and the TV subsystem match, then the keyboard and the on-screen controls in every case.
	 */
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
		// Dialog stage with its own polygon batch, sized to MaApp.width/height and shifted by
		// MaApp.px/py.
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
	 * Selects the skin of the character's skeleton; by default none ("").
	 * @param name character name
	 * @return skin name
	 */
	public String selectCharacterSkin(String name, int nr){
		return "";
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
		// Finds the atlas for an animation. It searches atlasNames for "gfx/" plus the name from
		// getAnimationAtlasName; ap ends at the matching index, or at the list length when nothing
		// matches.
		String atlasName = getAnimationAtlasName(anim);
		int ap = 0;
		for (String a :  atlasNames) {
			if (a.equals("gfx/"+atlasName)) {
				break;
			}
			ap++;
		}
		// When ap is past the end of atlases, which happens whenever no name matched, the first
		// atlas is used. Example: names ["gfx/a.atlas","gfx/interface.atlas"] and the default name
		// give ap 1 and atlases.get(1).
		return atlases.size>ap?atlases.get(ap):atlases.get(0);
	}
		
	@Override
	public void openScreen(String name) {
		// Any open level is unloaded before every screen change, so bodies, zones and the effect
		// of the previous level are cleared before the new screen loads.
		unloadLevel();
		// The hand arrow belongs to the old interface group and is removed before that group is
		// replaced.
		removeHandArrow();
		super.openScreen(name);
		// Controller navigation then selects among the actors of the newly opened interface group.
		if (controller!=null){
			controller.selectingGroup = curIntGroup;
		}
		if (name.equals("selectlevel")){
			if (MaApp.subsystem == MaSystem.TV){
				addHandArrow(curIntGroup);
			}
		}
		// Any screen whose name starts with "level" counts as gameplay; hideGameDialogs and
		// touch() key off this status.
		if (name.startsWith("level")){
			state.status = MsiStatus.InGame;
		}
	}
	
	/**
	 * Puts a pulsing hand pointer at the screen centre of the given group and registers it as
	 * controller.handArrow; it does nothing without a controller.
	 */
	public void addHandArrow(Group gr){
		if (controller!=null){
			// Removing the old pointer first keeps at most one on screen.
			removeHandArrow();
			MaImage im = addElement(gr, new MaImage(), "touch",0,0,false);
			im.setRotation(90);
			im.setWidth(185);
			im.setHeight(102);
			im.setOriginCenter();
			im.setX(MaApp.width/2f);
			im.setY(MaApp.height/2f);
			
			// The pointer scales to 1.2 and back over 50 each, forever, around its centre.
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
			// The drag delta is subtracted, so dragging right moves the map left in stage
			// coordinates.
			grMap.setX(grMap.getX()-x);
			grMap.setY(grMap.getY()-y);
			
			// The map offset is clamped to x in [-650, 25] and y in [-2200, 25]. Example: x at 20
			// with a drag of -30 gives 50, which is clamped to 25.
			if (grMap.getX()>25) grMap.setX(25);
			if (grMap.getY()>25) grMap.setY(25);
			
			if (grMap.getX()<-650) grMap.setX(-650);
			if (grMap.getY()<-2200) grMap.setY(-2200);
		}
	}

	
	public void showStartLevel(){
		// Alpha is reset to 1 because hideGameDialogs fades this group to 0 when play starts.
		groups.get(1).getColor().a=1;
		groups.get(1).clear();
		loadSVGScreen("interface/level-start.svg",groups.get(1));
		groups.get(0).setVisible(false);
		state.status = MsiStatus.NotStarted;
        curIntGroup = groups.get(1);
        // timeEnd -1 marks the level as not finished; showFinishLevel then takes the finish time
        // only once, and playTime measures up to the current time.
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
		// Touch input is paused briefly so the press that finished the level does not operate the
		// new dialog.
		touchpause=TOUCHPAUSE;
		// The finish time is set only once, so a repeated call keeps the first finish time.
		if (state.timeEnd==-1) state.timeEnd =  System.currentTimeMillis();
		// Elapsed time in seconds without subtracting pauses. Example: start 10000 ms and end
		// 25500 ms give 15.5.
		float t = (state.timeEnd-state.timeStart)/1000f;
		float best=leveldata.loadBestTime(state.episode, state.level);
		// A stored best of 0 counts as no record yet, so any time is saved then.
		if (t<best || best==0) leveldata.saveBestTime(state.episode, state.level, t);
		groups.get(1).getColor().a=1;
		groups.get(1).clear();
		loadSVGScreen("interface/level-finish.svg",groups.get(1));
		groups.get(0).setVisible(false);
		state.status = MsiStatus.FinishedSuccess;
        curIntGroup = groups.get(1);
        
        // Only for the episode code 'l': the next level's status is written as -1 when it loads as
        // negative.
        if (state.episode=='l'){
        	// unlock next level
        	float unlock = leveldata.loadLevelStatus(state.episode,state.level+1);
        	if (unlock<0) leveldata.saveLevelStatus(state.episode, state.level+1,-1);
        	
        }
        
        // The "failed" special value of this level is overwritten with -3 on success;
        // showFailLevel counts upward from whatever is stored.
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
		// Pausing is only possible during play, so pause requests in other states are ignored.
		if (state.status == MsiStatus.InGame){
			touchpause=TOUCHPAUSE;
			// The pause start time is what hidePauseLevel later subtracts from.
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
		// Adds the length of this pause to the total. Example: pause started at 5000 ms and
		// resumed at 8000 ms adds 3000, which playTime then leaves out.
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
		// Fills the level-name text when the loaded SVG has a "_levelname" element.
		if (specialElements.containsKey("_levelname")){
			MaText txt = (MaText)specialElements.get("_levelname");
			txt.setText(leveldata.getLevelName(state.level, state.episode, true));
			
			
		}
		// Loading the main screen sends the app the "gc" order.
		if (round.equals("mainscreen")){
			app.order("gc");
		}

	}
	
	public void hideGameDialogs(){
		// Only acts in the "level" round; a touch on a dialog then starts, leaves or restarts the
		// level by its status.
		if (round.equals("level")){
			
	        // First touch on the start dialog: the clock starts, the game group fades in from 0
	        // and the dialog group fades out, both over 10.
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
		// Hides each on-screen control that the loaded SVG defines; missing ones are skipped.
		if (specialElements.containsKey("_Left")) specialElements.get("_Left").setVisible(false);
		if (specialElements.containsKey("_Right")) specialElements.get("_Right").setVisible(false);
		if (specialElements.containsKey("_A")) specialElements.get("_A").setVisible(false);
		if (specialElements.containsKey("_B")) specialElements.get("_B").setVisible(false);
		
        if (specialElements.containsKey("_pause")) specialElements.get("_pause").setVisible(false);
	}
	
	public void showTouch(){
		// Shows the same on-screen controls again; screenshots use this pair to leave them out of
		// the image.
		if (specialElements.containsKey("_Left")) specialElements.get("_Left").setVisible(true);
		if (specialElements.containsKey("_Right")) specialElements.get("_Right").setVisible(true);
		if (specialElements.containsKey("_A")) specialElements.get("_A").setVisible(true);
		if (specialElements.containsKey("_B")) specialElements.get("_B").setVisible(true);
		
        if (specialElements.containsKey("_pause")) specialElements.get("_pause").setVisible(true);
	}
	
	@Override
	public void actionAfterLevelLoaded(){
		// Shows the current score when the level SVG has a "_score" text.
		if (specialElements.containsKey("_score")){
			MaText txt = (MaText)specialElements.get("_score");
			txt.setText(""+state.score);
			
		}
		
		// On-screen controls stay hidden when the player turned them off in options.
		if (!prefOnScreen) hideTouch();
		
		showStartLevel();
		app.order("gc");
		
		// Arrow walls are enabled through the queued "activateArrows" command after a delay of 2,
		// not at load time.
		addToDo("delay:2:activateArrows");
		
	}
	
	public void playSound(NeSoundType what, Object helper){
		// OVERLOAD
	}
	
	
	
	@Override
	public Actor interfaceTouched() {
		// A touch is acted on only when the finger lifts: justTouched arms wasTouched, and the
		// release runs the reaction.
		if (Gdx.input.justTouched()) {
			wasTouched = true;
		}
		// At release the screen point is converted to stage coordinates before
		// interfaceTouchedReact looks for an actor under it.
		if (wasTouched && Gdx.input.isTouched() == false) {
			Actor candidateTouched = null;
			touch.set(Gdx.input.getX(),Gdx.input.getY());
			stage.screenToStageCoordinates(touch);
			wasTouched = false;
			candidateTouched = interfaceTouchedReact();
			// A release on the start dialog also starts the level, unless the superclass's
			// justTouched flag is still set.
			if (justTouched==false && state.status == MsiStatus.NotStarted){
				hideGameDialogs();
			}
			
			return candidateTouched;	
		}else{
			if (Gdx.input.isTouched() == false) justTouched = false;
		}
		return null;
	}
	
	public boolean touchDefault(){
		
		// Back always leaves the screen, and B does too outside levels; returning true tells
		// touch() to stop for this frame.
		if (controller.getButton(MaControllerKey.Back)==1 || (!round.startsWith("level") && controller.getButton(MaControllerKey.B)==1)) {
			back();
			return true;
		}
		
	    // Directional input moves the selection to the nearest actor in that direction, using the
	    // unit vector passed to selectClosest; on the start dialog left or right also starts the
	    // level.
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
	    		
	    		// Following how touch() reads getButton (1 first pressed frame, above 1 held, 0
	    		// released, below 0 idle), A, X or Y act on release: they start a waiting level
	    		// and click the selected actor.
	    		if (state.status == MsiStatus.NotStarted){
		    		hideGameDialogs();
		    	}
	    		controller.clickSelected(frame);
				
	    		selectedVisible = true;
	    		
	    	}
	    	
	    	return false;
	}
	
	
	public boolean touchFlyReaction(NeCharacter ch){
		
		// The virtual stick is used only while the character is in flight with the normal fly
		// type; otherwise the caller reads buttons and axes.
		if (ch.idata.inFlight <=0) return false;
		
		if (ch.idata.flyType!=NeInteractFlyType.Normal){
				
			return false;
		}
		// "_Stick1" must exist in the level SVG when a character is flying, because it is cast and
		// used without a check.
		MaInImage im=(MaInImage)specialElements.get("_Stick1");
			
		// A stick whose alpha is not 1 has no finger yet: up to five touch pointers are searched
		// for one within twice the stick width of its centre.
		if (im.getColor().a!=1){
			
			for (int i=0;i<5;i++){ 
	    		if (Gdx.input.isTouched(i)){
	    			 touch.set(Gdx.input.getX(i),Gdx.input.getY(i));
					 stage.screenToStageCoordinates(touch);
					 
					 
	    			 if (im.dstc(touch)<im.getWidth()*2){
	    				 im.continuousFinger=i;
	    				 im.getColor().a=1;
	    				 // After claiming a finger, the method calls itself once so this frame
	    				 // already steers with that finger.
	    				 return touchFlyReaction(ch);
	    			 }
	    		}
	    	}
		}else{
			// With a finger claimed, the offset from the stick centre, divided by half the stick
			// width and clamped to [-1, 1], becomes the move strength.
			if (Gdx.input.isTouched(im.continuousFinger)){
				
				touch.set(Gdx.input.getX(im.continuousFinger),Gdx.input.getY(im.continuousFinger));
				stage.screenToStageCoordinates(touch);
				
				// Centre minus touch inverts the sign: touching right of centre gives a negative
				// x. Example: width 100, centre x 200, touch x 240 gives -0.8, so WalkRight with
				// 0.8.
				float x = (im.getCenterX()-touch.x)/(im.getWidth()/2);
				float y = (im.getCenterY()-touch.y)/(im.getWidth()/2);
				if (x>1) x=1;
				if (y>1) y=1;
				if (x<-1) x=-1;
				if (y<-1) y=-1;
				
				// An exact 0 takes the left branch, which also marks wentLeft.
				if (x<0) {
					ch.move(NeMoveType.WalkRight, this, -x);
				}
				else {
					ch.move(NeMoveType.WalkLeft, this, x);
					elements.stats.wentLeft=true;
				}
				// Either vertical branch returns true, so the caller treats any held stick as
				// input.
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
		
		// When no finger steers, each call halves the body's velocity, so a flying character slows
		// to a stop instead of drifting.
		ch.nucleus.body.setLinearVelocity(ch.nucleus.body.getLinearVelocity().x/2,ch.nucleus.body.getLinearVelocity().y/2);
		
		return false;
	}
	





    @Override
    public void touch () {
        
        // While the post-dialog pause runs, the controller is still updated so its button states
        // keep advancing, but nothing reacts.
        if (touchpause > 0) {
            if (controller != null) controller.fullupdate(this);
            touchpause--;
        } else {
        
        // Touch releases are handled first, then controller input.
        interfaceTouched();
        if (controller != null) {
        controller.fullupdate(this);
        // Outside gameplay, controller input drives menu navigation, unless a key is being
        // captured; then only Back is honoured, so it can cancel the capture.
        if (state.status != MsiStatus.InGame || !round.equals("level")) {
            if (waitingForButton == 0) {
                if (touchDefault()) return;
            } else {
                if (controller.getButton(MaControllerKey.Back)==1) { 
                    back();
                    return;
                }
            }
            
        }
        
        // Gameplay input: each active player's character gets at most one horizontal and one
        // vertical move, then jump and hit state, each frame.
        if (round.equals("level") && state.status == MsiStatus.InGame) {
            // Set when any move was issued. It decides between NoMove and NoButton, and it is
            // declared once for all players in the loop.
            boolean clicked2 = false;
            for (int i=0; i<multiplayer; i++) {
                // Automatic players read whole controllers; in single player the merged input of
                // all mappings is read, so any device moves the first character.
                if (players[i].type == -1) {
                    
                    if ( multiplayer == 1 && i == 0) {
                        
                        //Read controller inputs
                        
                        if (!touchFlyReaction(elements.characters.get(0))) { 
                            // Horizontal order is right button, right axis, left button, left
                            // axis. Axes need more than 0.2 to count and pass their magnitude:
                            // axis -0.6 gives WalkLeft with 0.6.
                            if (controller.getButton(MaControllerKey.Right) > 0) {
                                elements.characters.get(0).move(NeMoveType.WalkRight,this,1);
                                clicked2 = true;
                            } else if (controller.getAxis(MaControllerKey.Axis1LR) > 0.2f) {
                                elements.characters.get(0).move(NeMoveType.WalkRight,this,controller.getAxis(MaControllerKey.Axis1LR));
                                clicked2 = true;
                            } else if (controller.getButton(MaControllerKey.Left) > 0)  {
                                elements.stats.wentLeft=true;
                                elements.characters.get(0).move(NeMoveType.WalkLeft,this,1);
                                clicked2 = true;
                            } else if (controller.getAxis(MaControllerKey.Axis1LR) < -0.2f) {
                                elements.stats.wentLeft=true;
                                elements.characters.get(0).move(NeMoveType.WalkLeft,this,-controller.getAxis(MaControllerKey.Axis1LR));
                                clicked2 = true;
                            }
                            // Down is tested before up here, and a positive Axis1UD value means
                            // up.
                            if (controller.getButton(MaControllerKey.Down) > 0) {
                                elements.characters.get(0).move(NeMoveType.WalkDown,this,1);
                                clicked2 = true;
                            } else if (controller.getAxis(MaControllerKey.Axis1UD) < -0.2f) {
                                elements.characters.get(0).move(NeMoveType.WalkDown,this,-controller.getAxis(MaControllerKey.Axis1UD));
                                clicked2 = true;
                            } else if (controller.getButton(MaControllerKey.Up) > 0)  {
                                elements.characters.get(0).move(NeMoveType.WalkUp,this,1);
                                clicked2 = true;
                            } else if (controller.getAxis(MaControllerKey.Axis1UD) > 0.2f) {
                                elements.characters.get(0).move(NeMoveType.WalkUp,this,controller.getAxis(MaControllerKey.Axis1UD));
                                clicked2 = true;
                            }
                        
                            
                        } else {
                            clicked2 = true;
                        }
                        // With no move this frame, the character gets NoButton when A and B are
                        // both idle (below 0), otherwise NoMove.
                        if (!clicked2) {
                            if (controller.getButton(MaControllerKey.A) < 0 && controller.getButton(MaControllerKey.B) < 0) {
                                elements.characters.get(0).move(NeMoveType.NoButton,this,0);            
                            } else {
                                elements.characters.get(0).move(NeMoveType.NoMove,this,0);
                            }
                        }
                        
                        
                        // Jump state from A: 1 starts a jump and marks the jumped statistic, above
                        // 1 holds it, 0 releases it; idle values send nothing.
                        if (controller.getButton(MaControllerKey.A)==1) {
                            elements.stats.jumped=true;
                            elements.characters.get(0).move(NeMoveType.JumpUp,this,0);
                        } else if (controller.getButton(MaControllerKey.A)>1) {
                            elements.characters.get(0).move(NeMoveType.JumpHeld,this,0);
                        } else if (controller.getButton(MaControllerKey.A)==0) {
                            elements.characters.get(0).move(NeMoveType.UnJump,this,0);
                        }    
                        // The hit button B follows the same press, hold and release pattern as
                        // jump.
                        if (controller.getButton(MaControllerKey.B)==1) {
                            elements.stats.hit=true;
                            elements.characters.get(0).move(NeMoveType.Hit,this,0);
                        } else if (controller.getButton(MaControllerKey.B)>1) {
                            elements.characters.get(0).move(NeMoveType.HitHeld,this,0);
                        } else if (controller.getButton(MaControllerKey.B)==0) {
                            elements.characters.get(0).move(NeMoveType.UnHit,this,0);
                        }
                    
                    } else {
                    //Multiplayer
                        if (players[i].controllerNumber >= 0 && players[i].controllerNumber < controller.mappings.size) {
                            
                            // The virtual stick is consulted only when this player's assigned
                            // mapping is the on-screen one.
                            if (controller.mappings.get(players[i].controllerNumber).type == MaControllerType.OnScreen && touchFlyReaction(elements.characters.get(i))) { 
                                clicked2 = true;
                            } else {
                            
                            if (controller.getButton(MaControllerKey.Right,players[i].controllerNumber) > 0) {
                                elements.characters.get(i).move(NeMoveType.WalkRight,this,1);
                                clicked2 = true;
                            } else if (controller.getAxis(MaControllerKey.Axis1LR,players[i].controllerNumber) > 0.2f) {
                                elements.characters.get(i).move(NeMoveType.WalkRight,this,controller.getAxis(MaControllerKey.Axis1LR,players[i].controllerNumber));
                                clicked2 = true;
                            } else if (controller.getButton(MaControllerKey.Left, players[i].controllerNumber) > 0)  {
                                elements.stats.wentLeft=true;
                                elements.characters.get(i).move(NeMoveType.WalkLeft,this,1);
                                clicked2 = true;
                            } else if (controller.getAxis(MaControllerKey.Axis1LR,players[i].controllerNumber) < -0.2f) {
                                elements.stats.wentLeft=true;
                                elements.characters.get(i).move(NeMoveType.WalkLeft,this,-controller.getAxis(MaControllerKey.Axis1LR,players[i].controllerNumber));
                                clicked2 = true;
                            }
                            // In multiplayer, up is tested before down, with the same 0.2 axis
                            // threshold.
                            if (controller.getButton(MaControllerKey.Up,players[i].controllerNumber) > 0) {
                                elements.characters.get(i).move(NeMoveType.WalkUp,this,1);
                                clicked2 = true;
                            } else if (controller.getAxis(MaControllerKey.Axis1UD,players[i].controllerNumber) > 0.2f) {
                                elements.characters.get(i).move(NeMoveType.WalkUp,this,controller.getAxis(MaControllerKey.Axis1UD,players[i].controllerNumber));
                                clicked2 = true;
                            } else if (controller.getButton(MaControllerKey.Down,players[i].controllerNumber) > 0)  {
                                elements.characters.get(i).move(NeMoveType.WalkDown,this,1);
                                clicked2 = true;
                            } else if (controller.getAxis(MaControllerKey.Axis1UD,players[i].controllerNumber) < -0.2f) {
                                elements.characters.get(i).move(NeMoveType.WalkDown,this,-controller.getAxis(MaControllerKey.Axis1UD,players[i].controllerNumber));
                                clicked2 = true;
                            }
                            }
                            // Same NoButton or NoMove fallback, read from this player's own
                            // controller.
                            if (!clicked2) {
                                if (controller.getButton(MaControllerKey.A,players[i].controllerNumber) < 0 && controller.getButton(MaControllerKey.B,players[i].controllerNumber) < 0) {
                                    elements.characters.get(i).move(NeMoveType.NoButton,this,0);            
                                } else {
                                    elements.characters.get(i).move(NeMoveType.NoMove,this,0);
                                }
                            }
                        
                       
                            if (controller.getButton(MaControllerKey.A,players[i].controllerNumber)==1) {
                                elements.stats.jumped=true;
                                elements.characters.get(i).move(NeMoveType.JumpUp,this,0);
                            } else if (controller.getButton(MaControllerKey.A,players[i].controllerNumber)>1) {
                                elements.characters.get(i).move(NeMoveType.JumpHeld,this,0);
                            } else if (controller.getButton(MaControllerKey.A,players[i].controllerNumber)==0) {
                                elements.characters.get(i).move(NeMoveType.UnJump,this,0);
                            }   
                            if (controller.getButton(MaControllerKey.B,players[i].controllerNumber)==1) {
                                elements.stats.hit=true;
                                elements.characters.get(i).move(NeMoveType.Hit,this,0);
                            } else if (controller.getButton(MaControllerKey.B,players[i].controllerNumber)>1) {
                                elements.characters.get(i).move(NeMoveType.HitHeld,this,0);
                            } else if (controller.getButton(MaControllerKey.B,players[i].controllerNumber)==0) {
                                elements.characters.get(i).move(NeMoveType.UnHit,this,0);
                            }    
                        
                        }
                
                    }
            
            
            } else {
                // Custom Key Setup
                
                float l = players[i].map.get(0).value(controller,true);
                // Custom players: map entries 0 to 3 give analog values for left, right, up and
                // down, where any non-zero value moves. Entries 4 and 5 give press states on the
                // same scale as getButton. Unlike the automatic path, left and right can both fire
                // in one frame.
                float r = players[i].map.get(1).value(controller,true);
                float u = players[i].map.get(2).value(controller,true);
                float d = players[i].map.get(3).value(controller,true);
                int jump = players[i].map.get(4).check(controller);
                int hit = players[i].map.get(5).check(controller);
                    
                if (l != 0) {
                    elements.characters.get(i).move(NeMoveType.WalkLeft,this,l);
                    clicked2 = true;
                    elements.stats.wentLeft=true;
                }
                if (r != 0) {
                    elements.characters.get(i).move(NeMoveType.WalkRight,this,r);
                    clicked2 = true;
                }
                if (u != 0) {
                    elements.characters.get(i).move(NeMoveType.WalkUp,this,u);
                    clicked2 = true;
                }
                if (d != 0) {
                    elements.characters.get(i).move(NeMoveType.WalkDown,this,d);
                    clicked2 = true;
                }
                if (!clicked2) {
                    if (jump < 0 && hit < 0) {
                        elements.characters.get(i).move(NeMoveType.NoButton,this,0);            
                    } else {
                        elements.characters.get(i).move(NeMoveType.NoMove,this,0);
                    }
                }
                        
                        
                if (jump==1) {
                    elements.stats.jumped=true;
                    elements.characters.get(i).move(NeMoveType.JumpUp,this,0);
                } else if (jump>1) {
                    elements.characters.get(i).move(NeMoveType.JumpHeld,this,0);
                } else if (jump==0) {
                    elements.characters.get(i).move(NeMoveType.UnJump,this,0);
                }    
                if (hit==1) {
                    elements.stats.hit=true;
                    elements.characters.get(i).move(NeMoveType.Hit,this,0);
                } else if (hit>1) {
                    elements.characters.get(i).move(NeMoveType.HitHeld,this,0);
                } else if (hit==0) {
                    elements.characters.get(i).move(NeMoveType.UnHit,this,0);
                }
                    
            }
                    
                    
                    
                
            }
            } else if (round.startsWith("options")) {
                
                // Key capture in options runs only once update() has brought waitingForButton down
                // to 1.
                if (waitingForButton==1) {
                    // Mappings are scanned in order, and the first input found is stored into the
                    // current player's entry.
                    for (int i=0; i<controller.mappings.size; i++) {
                        MaControllerMapping m = controller.mappings.get(i);
                        // Gamepads: buttons 0 to 253 are tested first; the first pressed one is
                        // stored with type 2 and direction 1.
                        if (m.controller != null && !m.keyboardBased) {
                            int nr=0;
                            for (nr = 0; nr<254; nr++) {
                                if (m.controller.getButton(nr)) {
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).buttonCode=nr;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).controllerNumber=i;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).controllerType=m.type;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).direction=1;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).type=2;
                                    controllerInitSetupFound();
                                    return;
                                }
                            }
                            // Then axes 0 to 253 at full deflection are tested: +1 is stored with
                            // direction 1 and -1 with direction -1, both as type 3.
                            for (nr = 0; nr<254; nr++) {
                                if (m.controller.getAxis(nr)>=1) {
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).buttonCode=nr;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).controllerNumber=i;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).controllerType=m.type;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).direction=1;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).type=3;
                                    controllerInitSetupFound();
                                    return;
                                }
                                if (m.controller.getAxis(nr)<=-1) {
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).buttonCode=nr;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).controllerNumber=i;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).controllerType=m.type;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).direction=-1;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).type=3;
                                    controllerInitSetupFound();
                                    return;
                                }
                            }
                        } else if (m.keyboardBased) {
                            int nr=0;
                            // Keyboard mappings test key codes 0 to 255 through Gdx.input and
                            // store type 1.
                            for (nr = 0; nr<256; nr++) {
                                if (Gdx.input.isKeyPressed(nr)) {
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).buttonCode=nr;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).controllerNumber=i;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).controllerType=m.type;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).direction=1;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).type=1;
                                    controllerInitSetupFound();
                                    return;
                                }
                            }
                        }
                    
                    }
                }
                
            } else if (round.equals("selectportrait") && multiplayer > 1) {
                // Portrait selection only reacts when more than one player is active; any change
                // triggers one refreshPortraits call at the end.
                boolean any = false;
                for (int i=0; i<multiplayer; i++) {

                	 // Automatic players: a released right or left button, or an axis beyond 0.9,
                	 // steps the portrait. The axis is tested every frame, so holding it keeps
                	 // stepping.
                	 if (players[i].type == -1) {
                    
                    if (players[i].controllerNumber < controller.mappings.size) {
                        
                        if (controller.getButton(MaControllerKey.Right,players[i].controllerNumber) == 0) {
                            players[i].portrait++;
                            any=true;
                        } else if( controller.getAxis(MaControllerKey.Axis1LR,players[i].controllerNumber) > 0.9f) {
                            players[i].portrait++;
                            any=true;
                        } else if ( controller.getButton(MaControllerKey.Left,players[i].controllerNumber) == 0)  {
                            players[i].portrait--;
                            any=true;
                        } else if (controller.getAxis(MaControllerKey.Axis1LR,players[i].controllerNumber) < -0.9f) {
                            players[i].portrait--;
                            any=true;
                        }
                        // Releasing A or B toggles ready, so pressing both in one frame toggles
                        // twice.
                        if (controller.getButton(MaControllerKey.A,players[i].controllerNumber)==0) {
                            players[i].ready = !players[i].ready;
                            any=true;
                        }
                        if (controller.getButton(MaControllerKey.B,players[i].controllerNumber)==0) {
                            players[i].ready = !players[i].ready;
                            any=true;
                        }
                    }
                	 } else {
                         // Custom players use the same release convention (check returns 0) on
                         // their left, right, jump and hit entries. Portrait values are not
                         // clamped here.
                         float l = players[i].map.get(0).check(controller);
                         float r = players[i].map.get(1).check(controller);
                         int jump = players[i].map.get(4).check(controller);
                         int hit = players[i].map.get(5).check(controller);
                                 
                             if (l == 0) {
                            	 players[i].portrait--;
                                 any=true;
                             }
                             if (r == 0) {
                            	 players[i].portrait++;
                                 any=true;
                             }
                             if (jump==0) {
                                 players[i].ready = !players[i].ready;
                                 any = true;
                             }
                             if (hit==0) {
                            	 players[i].ready = !players[i].ready;
                                 any = true;
                             }
                             
                	 }
                
            }
                 // The hook runs only when some player changed a portrait or ready state.
                 if (any) {
                     refreshPortraits();
                	
                }
            }
        }
        }
    }
    
    public void refreshPortraits() {
		
	}

	/**
	 * Gives field images a looping pulse. Quicksand stretches vertically to 1.05 and its alpha
	 * swings between 0.85 and 0.95; other fields swing between 0.55 and 0.45 alpha with the same
	 * stretch. Each half takes 60.
	 */
	public void actionSetupField(MaImage actor, NeFieldType type) {
        if (type == NeFieldType.QuickSand) {
            actor.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1f,1.05f,60f),Actions.scaleTo(1f,1f,60f))));
            actor.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.85f,60f),Actions.alpha(0.95f,60f))));
        } else {
            actor.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.55f,60f),Actions.alpha(0.45f,60f))));
            actor.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1f,1.05f,60f),Actions.scaleTo(1f,1f,60f))));
        }
    }
    
    public void averageFPS() {
        // The first 100 frames are skipped so loading hitches do not enter the average.
        if (frame>100) {
            // Running mean: an average of 60 over 10 samples with a new value of 30 gives (600 +
            // 30) / 11, about 57.3.
            fpsAverage=(fpsAverage*fpsTimes+MaApp.lastFpsCount)/(fpsTimes+1);
            fpsTimes++;
            // After 200 samples the weight drops to 10, so later frames move the average faster,
            // and a decision is made.
            if (fpsTimes>200) {
                fpsTimes=10;
                
                // Hysteresis: above 50 fps effects are allowed again (only on screens wider than
                // 400), below 28 they are turned off, and rates in between leave ppOn unchanged.
                if (fpsAverage>50) {
                    if (MaApp.realwi>400) ppOn=true;
                } else if (fpsAverage<28) {
                    if (ppOn) ppOn=false;
                }
                
            }
            
        }
    }
    
    public void setQuality() {
        
    }
    
    @Override
    public void update (long frame, int dropped) {
        // While pause is positive, each frame only counts it down.
        if (pause>0) pause--; else {
        TimeLogger.timeLog("beforeUpdate");
        super.update(frame, dropped);
        // Level elements and the time hook stop updating while the pause dialog is shown.
        if (state.status != MsiStatus.Paused ) {
            
            elements.update();
            updateTime();
        } 
        TimeLogger.timeLog("afterElements&Update");
        // Frames that dropped ticks are left out of the average, which would otherwise be pulled
        // down by catch-up frames.
        if (dropped==0) averageFPS();
        
        // Key capture countdown: values above 1 are lowered only on frames with no input held.
        if (waitingForButton > 1) {
            log(waitingForButton+":"+waitingForButtonCounter);
            waitingForButtonCounter++;
            // After 300 frames of waiting, capture is abandoned and the screen is reopened to
            // restore its labels.
            if (waitingForButtonCounter>300) {
                waitingForButton=0;
                waitingForButtonCounter = 0;
                openScreen(round);
            } else {
                
                // Any pressed button, full-deflection axis or key returns at once, skipping the
                // decrement at the end.
                boolean wait = false;
                    for (int i=0; i<controller.mappings.size; i++) {
                        MaControllerMapping m = controller.mappings.get(i);
                        if (m.controller != null && !m.keyboardBased) {
                            
                            
                            log("controller:"+i);
                            int nr=0;
                            for (nr = 0; nr<254; nr++) {
                                if (m.controller.getButton(nr)) {
                                    log("a"+""+nr);
                                    return;
                                }
                            }
                            for (nr = 0; nr<254; nr++) {
                                if (m.controller.getAxis(nr)>=1) {
                                    log("b"+nr+" value:"+m.controller.getAxis(nr));
                                    return;
                                }
                                if (m.controller.getAxis(nr)<=-1) {
                                    log("c"+nr);
                                    return;
                                }
                            }
                        } else if (m.keyboardBased) {
                            int nr=0;
                            for (nr = 0; nr<256; nr++) {
                                if (Gdx.input.isKeyPressed(nr)) {
                                    return;
                                }
                            }
                        }
                    }
                    // A frame with nothing pressed brings capture one step closer; from 6 it takes
                    // five idle frames to reach 1.
                    if (!wait) waitingForButton--;
                
                
            }
        }
        
        
        }
    }
    
    /**
     * Always unloads first, even when no level is opened.
     */
    @Override public void openLevel(char episode, int number) { 
        // unloadLevel also resets elements and the game stage, so the superclass loads the new
        // level into empty containers.
        unloadLevel();
        super.openLevel(episode, number);
        ((NeLevelLoader)levelloader).parenttitlecounter.clear();
    }
    




	public void unloadLevel(){
		// Selecting None turns post-processing off between levels; the post-processor object
		// itself is kept.
		postprocessing=NePostProcessing.None;
		ppSetEffect();
		specialZones.clear();
		state.clear();
		stGame.clear();
		grLevel.clear();
		// setup() runs again so each level starts from the subclass's base configuration.
		setup();
		float zoom=-1f;
		boolean fixZoom=false;
		// When the old smart camera had a first zoom above -1000, the game camera zoom is set to
		// its negation before elements are replaced.
		if (elements!=null && elements.smartcamera!=null && elements.smartcamera.firstZoom>-1000f ){
			((OrthographicCamera)stGame.getCamera()).zoom =-elements.smartcamera.firstZoom;
			fixZoom=true;
			
		}
		
		
		// New elements are created and started for this game; nothing from the old level's element
		// lists carries over.
		elements=new NePlatformerElements();
		elements.start(this);
		
		// In that case the new smart camera's firstZoom is set to the local zoom value, -1.
		if (fixZoom) elements.smartcamera.firstZoom=zoom;
		
		
		
		// The new camera starts without a border.
		if (elements!=null & elements.smartcamera!=null){
			elements.smartcamera.cameraBorder=null;
		}
		
	}
	
 
 
	public void ppCreate(){
		// The previous post-processor is disposed before a new one is built, so its GPU resources
		// are released.
		if (pp!=null) pp.dispose();
		ShaderLoader.BasePath = "shaders/";
		// Shaders are loaded from the "shaders/" folder set on the line before.
		pp = new PostProcessor( false, false, false );
	}
	public void ppSetEffect(){
		
		// With None selected nothing happens; otherwise a fresh post-processor is built and given
		// the chain for the current selection.
		if (postprocessing!=NePostProcessing.None){
		// When effects are not allowed, the selection is dropped to None so render() takes the
		// plain path.
		if (!ppOn){
			postprocessing=NePostProcessing.None;
		}else{
			ppCreate();
			
			// only the background gets the effect in these modes
			ppOnlyBack=false;
			// These four modes set ppOnlyBack, so renderPP applies their effect to the background
			// only.
			if (	postprocessing==NePostProcessing.GreyscaleBackground ||
				postprocessing==NePostProcessing.BloomBackground ||
				postprocessing==NePostProcessing.BlurBackground ||
				postprocessing==NePostProcessing.BloomGreyscaleBackground ) {
				ppOnlyBack=true;
			}
			
			// The pixelate modes differ only in pixel size: 4 for normal and saturated, 2 for low,
			// 8 for high.
			if (postprocessing==NePostProcessing.PixelingNormal ){
			
				Pixelator effect = new Pixelator( 4, 4 );
			
				
				pp.addEffect( effect );

				}else if (postprocessing==NePostProcessing.ColorizeGameboy){
					final Colorize effect = new Colorize(
							new Color( 0f, 0.5f, 1.0f, 1f),
							new Color( 1f, 0.5f, 0.5f, 1f ),
							new Color( 0f, 0f, 0f, 1f ) );
					pp.addEffect( effect );

								}else if (postprocessing==NePostProcessing.ColorizeGreyscale){
									final Colorize effect = new Colorize(
											new Color( 0.3f, 0.3f, 0.3f, 1f),
											new Color( 0.3f, 0.3f, 0.3f, 1 ),
											new Color( 0.3f, 0.3f, 0.3f, 1f ) );
									pp.addEffect( effect );

										}else if (postprocessing==NePostProcessing.PixelingSaturated){
					Pixelator effect = new Pixelator( 4, 4 );
					pp.addEffect( effect );
					
						}else if (postprocessing==NePostProcessing.PixelingLow){
							Pixelator effect = new Pixelator( 2, 2 );
							pp.addEffect( effect );
					
								}else if (postprocessing==NePostProcessing.PixelingHigh){
									Pixelator effect = new Pixelator( 8, 8 );
									pp.addEffect( effect );


									}else if (postprocessing==NePostProcessing.SlightBloom){
										// Bloom-based modes work at a quarter of the screen size:
										// a 1920 by 1080 screen gives a 480 by 270 buffer.
										Bloom effect=new Bloom((int)(Gdx.graphics.getWidth()*0.25f),(int)(Gdx.graphics.getHeight()*0.25f) );
										effect.setBaseIntesity(0.9f );
										effect.setThreshold(0.75f);
										
										
										
										
		effect.setBloomIntesity(1.2f);
										
										pp.addEffect( effect );

										}else if (postprocessing==NePostProcessing.MotionBlurHeavy){


											// Motion blur strength is the blur opacity: 0.65 low,
											// 0.8 normal, 0.9 heavy, 0.96 unreal.
											MotionBlur mb = new MotionBlur();
											mb.setBlurOpacity(0.9f);
											pp.addEffect(mb);

											}else if (postprocessing==NePostProcessing.MotionBlurUnreal){


												MotionBlur mb = new MotionBlur();
												mb.setBlurOpacity(0.96f);
												pp.addEffect(mb);


												}else if (postprocessing==NePostProcessing.MotionBlurLow){


													MotionBlur mb = new MotionBlur();
													mb.setBlurOpacity(0.65f);
													pp.addEffect(mb);

													}else if (postprocessing==NePostProcessing.MotionBlurNormal){


														MotionBlur mb = new MotionBlur();
														mb.setBlurOpacity(0.8f);
														pp.addEffect(mb);
	
														}else if (postprocessing==NePostProcessing.Fire){

					Bloom effect=new Bloom((int)(Gdx.graphics.getWidth()*0.25f),(int)(Gdx.graphics.getHeight()*0.25f) );
					effect.setBaseIntesity(1f );
					effect.setThreshold(0.5f);
					effect.setBaseSaturation(1.5f);
					effect.setBloomIntesity(2.5f);
					effect.setBloomSaturation(2.0f);
					pp.addEffect( effect );

				}else if (postprocessing==NePostProcessing.Underwater){

					// Underwater and old-time use a vignette with no intensity and a colour lookup
					// from the "back0.png" texture, differing in the lookup index passed.
					Vignette effect=new Vignette((int)(Gdx.graphics.getWidth()*0.25f),(int)(Gdx.graphics.getHeight()*0.25f),false );
					pp.addEffect( effect );
					effect.setIntensity(0);
					effect.setSaturation(0);
					effect.setLutTexture(textures.get("back0.png"));
					effect.setLutIndexVal(0, 15);

 
				}else if (postprocessing==NePostProcessing.Shine){
					Bloom effect=new Bloom((int)(Gdx.graphics.getWidth()*0.25f),(int)(Gdx.graphics.getHeight()*0.25f) );
					effect.setBaseIntesity(1f );
					effect.setThreshold(0.65f);
					effect.setBloomIntesity(2f);	
					pp.addEffect( effect );
	
	
				}else if (postprocessing==NePostProcessing.OldTime){
					Vignette effect=new Vignette((int)(Gdx.graphics.getWidth()*0.25f),(int)(Gdx.graphics.getHeight()*0.25f),false );
					pp.addEffect( effect );
					effect.setIntensity(0);
					effect.setLutTexture(textures.get("back0.png"));
					effect.setLutIndexVal(0, 16);

				}else if (postprocessing==NePostProcessing.Greyscale || postprocessing==NePostProcessing.GreyscaleBackground){


					// Greyscale is bloom with base saturation 0, and its background variant shares
					// the same settings.
					Bloom effect=new Bloom((int)(Gdx.graphics.getWidth()*0.25f),(int)(Gdx.graphics.getHeight()*0.25f) );
					effect.setBaseIntesity(1f );
					effect.setThreshold(1f);
					effect.setBaseSaturation(0f);
					effect.setBloomIntesity(2.0f);
					effect.setBloomSaturation(1.0f);
					pp.addEffect( effect );
					
				}else if (postprocessing==NePostProcessing.BloomGreyscale || postprocessing==NePostProcessing.BloomGreyscaleBackground){


					Bloom effect=new Bloom((int)(Gdx.graphics.getWidth()*0.25f),(int)(Gdx.graphics.getHeight()*0.25f) );
					effect.setBaseIntesity(1f );
					effect.setThreshold(0.8f);
					effect.setBaseSaturation(0f);
					effect.setBloomIntesity(2.0f);
					effect.setBloomSaturation(1.0f);
					pp.addEffect( effect );

 
				}else if (postprocessing==NePostProcessing.Oversaturated){


					Bloom effect=new Bloom((int)(Gdx.graphics.getWidth()*0.25f),(int)(Gdx.graphics.getHeight()*0.25f) );
					effect.setBaseIntesity(1f );
					effect.setThreshold(1f);
					effect.setBaseSaturation(1.5f);
					effect.setBloomIntesity(2.0f);
					effect.setBloomSaturation(1.0f);
					pp.addEffect( effect );


				}else if (postprocessing==NePostProcessing.Lowsaturated){


					Bloom effect=new Bloom((int)(Gdx.graphics.getWidth()*0.25f),(int)(Gdx.graphics.getHeight()*0.25f) );
					effect.setBaseIntesity(1f );
					effect.setThreshold(0.5f);
					effect.setBaseSaturation(0.3f);
					effect.setBloomIntesity(1f);
					effect.setBloomSaturation(1.0f);
					pp.addEffect( effect );
	

				}else if (postprocessing==NePostProcessing.Overblown){


					Bloom effect=new Bloom((int)(Gdx.graphics.getWidth()*0.25f),(int)(Gdx.graphics.getHeight()*0.25f) );
					effect.setBaseIntesity(1f );
					effect.setThreshold(0.5f);
					effect.setBaseSaturation(1.5f);
					effect.setBloomIntesity(2.5f);
					effect.setBloomSaturation(2.0f);
					pp.addEffect( effect );


				}else if (postprocessing==NePostProcessing.Bloom || postprocessing==NePostProcessing.BloomBackground){


					Bloom effect=new Bloom((int)(Gdx.graphics.getWidth()*0.25f),(int)(Gdx.graphics.getHeight()*0.25f) );
					pp.addEffect( effect );


			}else if (postprocessing==NePostProcessing.BloomSmall){


					// Small bloom keeps default thresholds but uses one pass of a 3x3 Gaussian
					// blur at amount 0.2.
					Bloom effect=new Bloom((int)(Gdx.graphics.getWidth()*0.25f),(int)(Gdx.graphics.getHeight()*0.25f) );

					effect.setBlurAmount( 0.2f );
					effect.setBlurType( Blur.BlurType.Gaussian3x3b );
					effect.setBlurPasses( 1 );

					pp.addEffect(effect);

			}else if (postprocessing==NePostProcessing.BlurBackground){

				// Threshold 0 and base intensity 0.1 make this bloom mostly a blurred copy of the
				// scene; the mode is in the background-only list.
				Bloom effect=new Bloom((int)(Gdx.graphics.getWidth()*0.25f),(int)(Gdx.graphics.getHeight()*0.25f) );

				effect.setThreshold(0);

				effect.setBlurPasses(1);
				effect.setBlurType(Blur.BlurType.Gaussian3x3);
				effect.setBlurAmount(1f);
				effect.setBaseIntesity(0.1f);
				
				pp.addEffect(effect);


			}else if (postprocessing==NePostProcessing.CRT){
				// CRT combines the listed screen effects as bit flags into one int for CrtMonitor.
				int effects = CrtScreen.Effect.PhosphorVibrance.v |
						CrtScreen.Effect.Tint.v |
						CrtScreen.Effect.Scanlines.v |
					 	CrtScreen.Effect.Vignette.v | 
					 	CrtScreen.Effect.TweakContrast.v  |
				 		CrtScreen.Effect.ScanDistortion.v;

				// The CRT monitor works at half the screen size.
				CrtMonitor effect = new CrtMonitor( (int)(Gdx.graphics.getWidth()*0.5f),
						(int)(Gdx.graphics.getHeight()*0.5f), false, false, CrtScreen.RgbMode.ChromaticAberrations, effects );				
				
				effect.setTint(1.0f, 1.0f, 1.0f);


				// Curvature and vignette are added to the chain before the CRT monitor.
				Curvature cEffect=new Curvature();
				pp.addEffect(cEffect);

				Vignette vEffect=new Vignette((int)(Gdx.graphics.getWidth()*0.25f),(int)(Gdx.graphics.getHeight()*0.25f),false );
				pp.addEffect(vEffect);


				pp.addEffect( effect );

			}else if (postprocessing==NePostProcessing.Vignette){
				Vignette effect=new Vignette((int)(Gdx.graphics.getWidth()*0.25f),(int)(Gdx.graphics.getHeight()*0.25f),false );
				pp.addEffect(effect);
				
			}else if (postprocessing==NePostProcessing.Curved){


				Curvature effect=new Curvature();
				pp.addEffect(effect);

			}




		}
		}
	}
	



	public void resume(){
		// After a resume the post-processor is rebound so its buffers are usable again.
		if (pp!=null) pp.rebind();
	}
	
	public void renderPP(){
		// While the pause counter runs nothing is drawn here.
		if (pause>0)return;
		// A post-processor is built on demand if an effect is selected but none exists yet.
		if (postprocessing!=NePostProcessing.None && pp==null) ppCreate();	
		// When effects are not allowed, the frame is skipped and the selection falls back to None,
		// so the next render() uses the plain path.
		if (!ppOn){
			postprocessing=NePostProcessing.None;
			
		}else{
			// Everything drawn from here on goes into the post-processor's buffer until
			// pp.render().
			pp.capture();
		 
		 
		    renderClear();
			// While the asset manager is still loading, only the progress display is updated.
			if ( !manager.update() ){
				// loading
				updateProgress();
			}else{
				// A missing font marks the first frame after loading finished; the
				// loading-finished hooks run once then.
				if ( font == null ){
					updateProgress();
					finishLoading();
					finishedLoading();
				}
				

				
				drawBackground();
				// In background-only mode the effect is applied here, and the game stage and
				// foreground are drawn over its output without it.
				if (postprocessing!=NePostProcessing.None && ppOnlyBack) pp.render();
				
				if (stGame!=null) stGame.draw();
				drawForeground();
				
				// The dialog stage, elements and lights are drawn after the effect in both modes,
				// so they are never filtered.
				if (!ppOnlyBack) pp.render();
				stage.draw();
				
				if (elements!=null) elements.draw();
				if (rayHandler!=null){
					// Lights get the game camera matrix scaled by MaPhys.multiplier, so light
					// positions are given in physics units; the scale is applied to the camera's
					// own combined matrix.
					rayHandler.setCombinedMatrix(stGame.getCamera().combined.scale(MaPhys.multiplier,MaPhys.multiplier, 1));
					rayHandler.updateAndRender();
				}
				
				
				
			}

			
		}
	}
	
	public void render(){
		// During a pause only the screen is cleared.
		if (pause>0){
			renderClear();
			return;
		}
		 
		TimeLogger.timeLog("beforeRender");
		// The post-processed path is used only inside a level with an effect selected; menus
		// always use the parent renderer.
		if (round.equals("level") && postprocessing!=NePostProcessing.None){
			renderPP(); 
			TimeLogger.timeLog("afterRender");
		}else{
			// Plain path: the parent draws its stages, then elements and lights are drawn over
			// them.
			super.render();
			if (elements!=null) elements.draw();   
			
			if (rayHandler!=null){
				rayHandler.setCombinedMatrix(stGame.getCamera().combined.scale(MaPhys.multiplier,MaPhys.multiplier, 1));
				rayHandler.updateAndRender();
			}
			TimeLogger.timeLog("afterRender");
			
		}		
	}

	
	/**
	 * Gives each automatic player a mapping index that no other player uses. Pass one prefers real
	 * controllers, pass two allows on-screen controls, pass three allows the keyboard. Example on
	 * a phone with mappings [Keyboard, OnScreen] and two automatic players: pass two gives index 1
	 * to player one, and pass three gives index 0 to player two.
	 */
	public void autoControllerNumbers(){
		int i,j;
		// controller numbers already taken
		HashSet<Integer> zaj = new HashSet<Integer>();
		// Indices referenced by custom players (type 0) are reserved first, and every player's
		// controllerNumber is reset to -1.
		for (i=0;i<multiplayer;i++){
			if (players[i].type==0){
				for (j=0;j<players[i].map.size;j++){
					zaj.add(players[i].map.get(j).controllerNumber);
				}
			}
			players[i].controllerNumber=-1;
		}
		
		// Pass one skips both on-screen and keyboard mappings.
		for (i=0;i<multiplayer;i++){
			if (players[i].type==-1){
				for (j=0;j<controller.mappings.size;j++){
					MaControllerMapping m = controller.mappings.get(j);	
					if (!(m.type==MaControllerType.OnScreen || m.type==MaControllerType.Keyboard) && zaj.contains(j)==false){
						zaj.add(j);
						players[i].controllerNumber = j;
						break;
					}
				}
			}
		}
		
		// Pass two skips the keyboard unless the app runs on desktop.
		for (i=0;i<multiplayer;i++){
			if (players[i].type==-1 && players[i].controllerNumber==-1){
				for (j=0;j<controller.mappings.size;j++){
					MaControllerMapping m = controller.mappings.get(j);	
					if (! ((m.type==MaControllerType.Keyboard && MaApp.subsystem!=MaSystem.Desktop)) && zaj.contains(j)==false){
						zaj.add(j);
						players[i].controllerNumber = j;
						break;
					}
				}
			}
		}
		
		// Pass three skips on-screen controls unless on desktop; players still without a match
		// keep -1 and are skipped by touch().
		for (i=0;i<multiplayer;i++){
			if (players[i].type==-1 && players[i].controllerNumber==-1){
				for (j=0;j<controller.mappings.size;j++){
					MaControllerMapping m = controller.mappings.get(j);	
					if (! ((m.type==MaControllerType.OnScreen && MaApp.subsystem!=MaSystem.Desktop)) && zaj.contains(j)==false){
						zaj.add(j);
						players[i].controllerNumber = j;
						break;
					}
				}
			}
		}
		
	}





	public void initOptions() {

		// Controller numbers are reassigned each time the options screen refreshes, so the labels
		// below show the current assignment.
		autoControllerNumbers();

		// Hide some controls
		if (multiplayer == 1) {
			// Zones for player slots beyond the active count are hidden.
			hideZone("zone2");
			hideZone("zone3");
			hideZone("zone4");
		} else if (multiplayer == 2) {
			hideZone("zone3");
			hideZone("zone4");
		} else if (multiplayer == 3) {
			hideZone("zone4");
		}
		for (int i = 0; i < multiplayer; i++) {
			if (specialElements.containsKey("_autocontroller" + (i + 1))) {
				// The label shows the one-based controller number or "--" when none was found;
				// custom players get an empty label.
				if (players[i].controllerNumber == -1)
					((MaText) specialElements.get("_autocontroller" + (i + 1))).setText("controller: --");
				else
					((MaText) specialElements.get("_autocontroller" + (i + 1))).setText("controller: " + (players[i].controllerNumber + 1));
				if (players[i].type != -1) {
					((MaText) specialElements.get("_autocontroller" + (i + 1))).setText("");
				}
			}
		}

		// Toggles
		MaImage musictoggle = (MaImage) specialElements.get("_musictoggle");
		MaImage soundtoggle = (MaImage) specialElements.get("_soundtoggle");
		MaImage onscreentoggle = (MaImage) specialElements.get("_onscreentoggle");

		// The music, sound and on-screen toggles must exist in the SVG; they are cast and used
		// without checks.
		if (MaApp.isMusicOn)
			musictoggle.region = getRegion(settings.toggleOn);
		else
			musictoggle.region = getRegion(settings.toggleOff);

		if (MaApp.isSoundOn)
			soundtoggle.region = getRegion(settings.toggleOn);
		else
			soundtoggle.region = getRegion(settings.toggleOff);

		if (prefOnScreen)
			onscreentoggle.region = getRegion(settings.toggleOn);
		else
			onscreentoggle.region = getRegion(settings.toggleOff);

		// Connected controllers:
		MaText text;
		text = (MaText) specialElements.get("_con1");
		// "_con1" to "_con4" must exist and list the first four mappings as "n:type"; "_con5" and
		// "_con6" are optional.
		if (controller == null || controller.mappings == null || controller.mappings.size == 0) {
			text.setText("No connected controllers.");
		} else {
			if (controller.mappings.size > 0)
				text.setText("1:" + controller.mappings.get(0).type.toString());
			else
				text.setText("");
		}

		text = (MaText) specialElements.get("_con2");
		if (controller == null || controller.mappings == null || controller.mappings.size == 0) {
			text.setText("");
		} else {
			if (controller.mappings.size > 1)
				text.setText("2:" + controller.mappings.get(1).type.toString());
			else
				text.setText("");
		}

		text = (MaText) specialElements.get("_con3");
		if (controller == null || controller.mappings == null || controller.mappings.size == 0) {
			text.setText("");
		} else {
			if (controller.mappings.size > 2)
				text.setText("3:" + controller.mappings.get(2).type.toString());
			else
				text.setText("");
		}

		text = (MaText) specialElements.get("_con4");

		if (controller == null || controller.mappings == null || controller.mappings.size == 0) {
			text.setText("");
		} else {
			if (controller.mappings.size > 3)
				text.setText("4:" + controller.mappings.get(3).type.toString());
			else
				text.setText("");
		}

		if (specialElements.containsKey("_con5")) {
			text = (MaText) specialElements.get("_con5");
			if (controller == null || controller.mappings == null || controller.mappings.size == 0) {
				text.setText("");
			} else {
				if (controller.mappings.size > 4)
					text.setText("5:" + controller.mappings.get(4).type.toString());
				else
					text.setText("");
			}
		}

		if (specialElements.containsKey("_con6")) {
			text = (MaText) specialElements.get("_con6");
			if (controller == null || controller.mappings == null || controller.mappings.size == 0) {
				text.setText("");
			} else {
				if (controller.mappings.size > 5)
					text.setText("6:" + controller.mappings.get(5).type.toString());
				else
					text.setText("");
			}
		}

		// Player type labels are filled in order; the loop stops at the first "_pNtype" element
		// the SVG lacks.
		for (int i = 0; i < players.length; i++) {
			MaText text1 = (MaText) specialElements.get("_p" + (i + 1) + "type");
			// Setting i to the array length is what ends the loop.
			if (!specialElements.containsKey("_p" + (i + 1) + "type")) {
				i =  players.length;
			} else {
				if (players[i].type == -2) {
					text1.setText("Off");
				} else if (players[i].type == -1) {
					text1.setText("Auto");
				} else {
					text1.setText("Custom");
					// Custom players get their six entries ensured before their key names are
					// shown.
					players[i].create(6);

					{
						MaText text2 = (MaText) specialElements.get("_p" + (i + 1) + "0");
						// If a custom player's first key label is missing, the whole method
						// returns, so later players' labels are not filled.
						if (!specialElements.containsKey("_p" + (i + 1) + "0")) {
							return;
						}
						text2.setText(players[i].map.get(0).getKeyName());
						MaText text3 = (MaText) specialElements.get("_p" + (i + 1) + "1");
						text3.setText(players[i].map.get(1).getKeyName());
						MaText text4 = (MaText) specialElements.get("_p" + (i + 1) + "2");
						text4.setText(players[i].map.get(2).getKeyName());
						MaText text5 = (MaText) specialElements.get("_p" + (i + 1) + "3");
						text5.setText(players[i].map.get(3).getKeyName());
						MaText text6 = (MaText) specialElements.get("_p" + (i + 1) + "4");
						text6.setText(players[i].map.get(4).getKeyName());
						MaText text7 = (MaText) specialElements.get("_p" + (i + 1) + "5");
						text7.setText(players[i].map.get(5).getKeyName());
					}

				}
			}
		}

	}

	public void controllerInitSetupFound() {
		// A captured key ends waiting, all four players are saved, and the options screen is
		// reopened to show the new name.
		waitingForButton = 0;
		for (int i = 0; i < players.length; i++) {
			players[i].save(i);
		}
		// Capture then moves to the next entry of the same player, up to index 5, so one click
		// walks through all six actions.
		openScreen(round);
		// go to next control
		if (waitingForButtonNr < 5)
			controllerInitSetup(waitingForButtonPlayer, waitingForButtonNr + 1);
	}

	public void controllerInitSetup(int player, int buttonNr) {

		// A new capture starts only when none is in progress.
		if (waitingForButton <= 0) {
			waitingForButton = 6; // non-zero while waiting for a button
			waitingForButtonPlayer = player;
			waitingForButtonNr = buttonNr;

			// Element names join player and entry: player 2, entry 3 gives "_p23b" for the
			// highlight and "_p23" for the label.
			String back = "_p" + player + buttonNr + "b";
			Gdx.app.log("test", back);
			MaImage image = (MaImage) specialElements.get(back);
			image.region = getRegion(settings.controllerSelectedOn);
			((MaText) specialElements.get("_p" + player + buttonNr)).setText("--- ---");
		}
	}

	public void restartLevel() {
		// The state is marked paused before the level is opened again.
		state.status = MsiStatus.Paused;
		openLevel(state.episode, state.level);
	}

	public void moveElement(Object e, float x, float y, float speed) {
		// Physics actors stop following their bodies, glide over 120/speed (speed 2 gives 60) and
		// get a static nucleus.
		if (e instanceof NeActor && ((NeActor) e).nucleus != null) {
			NeActor a = (NeActor) e;
			a.followPhysics = false;
			a.addAction(Actions.sequence(NeActions.moveWithNucleus(a.getX() + x, a.getY() + y, 120 / speed)));
			if (a.nucleus != null) {
				a.nucleus.setStatic();
			}
		} else if (e instanceof Actor) {
			Actor a = (Actor) e;
			a.addAction(Actions.sequence(Actions.moveTo(a.getX() + x, a.getY() + y, 120 / speed)));
		}
		// A moved coin hides its rotator, which does not travel with it.
		if (e instanceof NeCoin) { ((NeCoin)e).rotator.setVisible(false);}
	}

	public void tiltElement(Object e, float x, float speed, int anchor) {
		if (e instanceof NeActor && ((NeActor) e).nucleus != null) {
			NeActor a = (NeActor) e;
			a.followPhysics = false;
			// When an image named "anchor"+n exists, the actor's origin is set from that anchor's
			// centre so the rotation turns around it.
			if (elements.anchors.containsKey("anchor" + anchor)) {
				MaImage aim = elements.anchors.get("anchor" + anchor);
				a.setOriginX(-a.getCenterX() + aim.getCenterX());
				a.setOriginY(-a.getCenterY() + aim.getCenterY());
			}

			// The rotation takes 120/speed, as in moveElement.
			a.addAction(Actions.sequence(Actions.rotateBy(x, 120 / speed)));
			if (a.nucleus != null) {
				a.nucleus.setStatic();
			}
		} else if (e instanceof Actor) {
			Actor a = (Actor) e;

			if (elements.anchors.containsKey("anchor" + anchor)) {
				MaImage aim = elements.anchors.get("anchor" + anchor);
				a.setOriginX(-a.getX() - a.getWidth() / 2 + aim.getCenterX());
				a.setOriginY(-a.getY() - a.getHeight() / 2 + aim.getCenterY());
			}
			a.addAction(Actions.sequence(Actions.rotateBy(x, 120 / speed)));
		}
		if (e instanceof NeCoin) { ((NeCoin)e).rotator.setVisible(false);}
	}

	public void playMusic(String m) {

		// Plays "music/<name>.ogg"; when app.music is still null after the first call, loading is
		// tried once more.
		app.loadAndPlayMusic("music/" + m + ".ogg");
		if (app.music == null) {
			app.loadAndPlayMusic("music/" + m + ".ogg");
		}

	}

	public void showHelp(int time, Object e) {
		// A running countdown is not restarted; the time and element arguments are not used.
		if (help <= 0)
			help = 180;
	}

	public void updateHelp(int h) {
		// The countdown moves by h per call; updateHelp() passes -1, and reaching zero or below
		// hides the help.
		if (help > 0) {
			help += h;
			if (help <= 0) {
				hideHelp(null);
			}
		}
	}

	public void updateHelp() {
		updateHelp(-1);

	}

	public void doStartFlying() {
	}

	public void openNextLevel() {
		// The level number advances in the state before it is opened.
		state.level++;
		openLevel(state.episode, state.level);
	}

	public String getUrlSelf() {
		return "";
	}

	public String formatTime(int time, boolean format2) {
		// Milliseconds split into minutes, seconds and tenths: 83450 gives 1, 23 and 4, shown as
		// 1'23''4 in both formats.
		int mins = time / 60000;
		int secs = (time % 60000) / 1000;
		int mili = ((time % 60000) % 1000) / 100;
		// format2 drops zero parts: 5000 gives 5'' with format2 and 5''0 without.
		if (format2) {
			if (mins != 0 && mili != 0) {
				return "" + mins + "'" + secs + "''" + mili;
			} else if (mins != 0) {
				return "" + mins + "'" + secs + "''";
			} else if (mili != 0) {
				return "" + secs + "''" + mili;
			} else {
				return "" + secs + "''";
			}
		} else {
			if (mins != 0) {
				return "" + mins + "'" + secs + "''" + mili;
			} else {
				return "" + secs + "''" + mili;
			}
		}
	}




  @Override
  public void action( Object e, String fi, int wait ){

    // Every command is logged before dispatch; the first matching branch handles it, so an earlier
    // prefix test hides a later one with the same start.
    log( fi );
    
    // "help:hide" is tested before the general "help:" prefix further down.
    if( fi.startsWith( "help:hide" ) ){
      hideHelp( e );
    }
    
    else if( fi.equals( "interstitial" ) ){
      app.order("ads:interstitial:show" );
    }
    
    else if( fi.equals( "pause" ) ){
      showPauseLevel( );
    }
    
    else if( fi.equals( "rate" ) ){
      app.openUrl( getUrlSelf() );
      unTouch();
    }
    
    else if( fi.equals( "review-rateit" ) ){
      // Three of the four rating-prompt answers set "dontaskforreview", which stops the prompt
      // from showing again.
      Preferences p = Gdx.app.getPreferences( MaApp.prefix + "pref" );
      p.putBoolean( "dontaskforreview", true );
      p.flush();
      app.openUrl( getUrlSelf() );
      unTouch();
      reviewClose();
    }
    
    else if( fi.equals( "review-reportaproblem" ) ){
      Preferences p = Gdx.app.getPreferences( MaApp.prefix + "pref" );
      p.putBoolean( "dontaskforreview", true );
      p.flush();
      app.openUrl( "http://studio.example/contact" );
      unTouch();
      reviewClose();
    }
    
    else if( fi.equals( "review-remindmelater" ) ){
      // "Remind me later" resets the run count and first-run time, so the wait for the prompt
      // starts over.
      Preferences p = Gdx.app.getPreferences( MaApp.prefix + "pref" );
      p.putInteger( "runs", 0 );
      p.putLong( "firstRun", 0 );
      p.flush();
      reviewClose();
    }
    
    else if( fi.equals( "review-nothanks" ) ){
      Preferences p = Gdx.app.getPreferences( MaApp.prefix + "pref" );
      p.putBoolean( "dontaskforreview", true );
      p.flush();
      reviewClose();
    }
    
    else if( fi.equals("screenshotshare") ){
      // Screenshot commands hide the pause dialog and touch controls, then capture after a delay
      // of 5, so the hidden state is already drawn.
      if( prefOnScreen ) hideTouch();
      addToDo( "delay:5:screenshot:now:share" );
    }
    
    else if( fi.equals("screenshotsharenoresult") ){
      // Whether the pause dialog was hidden is stored so "screenshot:now" can restore it.
      wasPaused = state.status == MsiStatus.Paused;
      if( wasPaused ) hidePauseLevel();
      if( prefOnScreen ) hideTouch();
      addToDo( "delay:5:screenshot:now:sharenoresult" );
    }
    
    else if( fi.equals("screenshot:now") ){
      // The app supplies the folder; the saved file is put into the gallery, the shutter sound
      // plays and a confirmation order is sent.
      app.order("getFolder:screenshot");
      String folder = app.getSAnswer();
      String path = MaScreenshot.saveScreenshot( folder );
      app.order("putIntoGallery:"+path+":Screenshot:Mini's Magic World Screenshot" );
      MaApp.playSound("shutter.ogg");
      app.order(":Screenshot saved in your pictures folder");
      // Dialogs and controls hidden for the capture are shown again.
      if( wasPaused ) showPauseLevel();
      if( prefOnScreen ) showTouch();
    }
    
    else if( fi.equals("screenshot") ){
      wasPaused = state.status == MsiStatus.Paused;
      if( wasPaused ) hidePauseLevel();
      if( prefOnScreen ) hideTouch();
      addToDo( "delay:5:screenshot:now" );
    }
    
    else if( fi.equals( "nomotion" ) ){
      // Only the first motion found for this actor is removed, and the actor's actions are cleared
      // with it.
      NeMotion toRemove = null;
      for( NeMotion m : elements.motions ){
        if( m.actor == e ){
          toRemove = m;
          break;
        }
      }
      if( toRemove != null ){
        elements.motions.removeValue( toRemove , false );
        ((Actor)e).clearActions();
      }
      return;
    }
    
    else if( fi.equals("characters:flipx") ){
      // Flips every character's skeleton horizontally.
      for( NeCharacter ch : elements.characters ){
        ch.animated.skeleton.setFlipX(true);
      }
    }
    
    else if( fi.equals("highfriction") ){
      if( e instanceof NeWall ){
        NeWall wall = (NeWall)e;
        if( wall.nucleus != null && wall.nucleus.body!= null ){
          // A very high friction of 1e8 on this wall's body.
          MaPhys.setFrictionAndRestitution( wall.nucleus.body, 1e8f, 1 );
        }
      }
    }
    
    else if( fi.equals("activateArrows") ){
      // Walls of collision category 1 start disabled and are enabled here, queued from
      // actionAfterLevelLoaded.
      for( NeWall wall : elements.walls ){
        if( wall.category == (short)1 ) wall.nucleus.setEnabled();
      }
    }
    
    else if( fi.startsWith("slot") ){
      Preferences p = Gdx.app.getPreferences( MaApp.prefix + "pref" );
      // The text after "slot" is the game code: "slot2" gives "2", which is saved and shown again
      // by initOptions.
      leveldata.gamecode = fi.substring( 4 );
      p.putString( "slot", leveldata.gamecode  );
      p.flush();
      initOptions();
    }
    
    else if( fi.startsWith( "continue" ) ){
      hidePauseLevel();
    }
    
    
    else if( fi.startsWith( "help:" ) ){
      // "help:<n>" calls showHelp with n.
      showHelp( MaHelper.getInt( fi.split( "\\:")[1] ), e );
    }
    
    else if( fi.equals( "clear" ) ){
      if( e instanceof NeWall ){
        NeWall w = (NeWall)e;
        w.onmouseout = "";
        w.onmouseover = "";
      }
    }
        
    else if( fi.startsWith( "setplayers" ) ){
      // The text after "setplayers" is the count: "setplayers3" gives 3.
      multiplayer = MaHelper.getInt( fi.split( "setplayers")[1] );
    }
    
    else if( fi.startsWith( "start:options" ) ){
      // Entering options clears every player's ready flag.
      for( MaControllerSetting p : players ) p.ready = false;
    }
    
    else if( fi.startsWith( "sound:" ) ){
      String s[] = fi.split("\\:");
      // "sound:<name>" or "sound:<name>:<volume>".
      if( s.length > 2 ){
        MaApp.playSound( s[1], MaHelper.getFloat(s[2] ) );
      }else{
        MaApp.playSound( s[1] );
      }
    }
    
    else if( fi.startsWith( "movegroup:" ) ){
      // During a physics step bodies cannot be changed, so the command is queued again with its
      // element and retried later.
      if( MaPhys.world.isLocked() ){
        addToDo( fi, e );
      }
      else {
        String s[] = fi.split("\\:");
        int x = 40;
        int y = 40;
        float speed = 1;
        // Defaults move by (40, 40) at speed 1; an offset needs at least four parts and a speed
        // five.
        if( s.length > 3 ){
          x = MaHelper.getInt(s[2] );
          y = MaHelper.getInt(s[3] );
        }
        if( s.length > 4 ) speed = MaHelper.getFloat(s[4] );
        
        int i = 0;
        // Elements named prefix0, prefix1 and so on are moved until the first missing number.
        // Example: "movegroup:door:0:-80:2" moves door0, door1 ... down by 80 over 60.
        while( elements.named.containsKey( s[1]+i ) ){
          Object obj = elements.named.get( s[1]+i );
          moveElement( obj, x, y,speed );
          i++;
        }
      }
    }
    
    else if( fi.startsWith( "tiltgroup:" ) ){
      // "tiltgroup:<prefix>:<anchor>:<speed>:<angle>"; all four parts are required, and it is
      // queued again while the world is locked.
      if( MaPhys.world.isLocked() ){
        addToDo( fi, e );
      }
      else {
        String s[] = fi.split("\\:");
        int anchor = MaHelper.getInt(s[2] );
        float speed = MaHelper.getFloat(s[3] );
        float angle = MaHelper.getFloat(s[4] );
        int i = 0;
        while( elements.named.containsKey( s[1]+i ) ){
          Object obj = elements.named.get( s[1]+i );
          tiltElement( obj, angle, speed, anchor );
          i++;
        }
      }
    }
    
    else if( fi.startsWith( "character:unbubble" ) ){
      String s[] = fi.split("\\:");
      // "character:unbubble:<n>": n is the index of the character whose projectile freed this one.
      unBubbleCharacter((NeCharacter) e, MaHelper.getInt(s[2]) );
    }
    
    else if( fi.equals("character:death") ){
      playSound( NeSoundType.CharacterDeath, e );
      // Death goes through levelExit, which turns it into a bubble or a failure depending on the
      // other players.
      levelExit( (NeCharacter)e );
    }
    
    else if( fi.equals("character:doublejump") ){
      playSound( NeSoundType.CollectDoubleJump, e );
      // Picking up the double jump gives every character a second jump as strong as the first, and
      // the collector 500 points.
      for( NeCharacter ch : elements.characters ){
        ch.idata.jumpImpulse2 = ch.idata.jumpImpulse1;
      }
      NeCharacter e1 = (NeCharacter)e;
      e1.score += 500;
      updateScore();
    }
    
    else if( fi.equals("pp:background") ){
      // Only switches to background-only mode; the current effect chain is not rebuilt.
      ppOnlyBack = true;
    }
    
    else if( fi.equals("pp:pixelating:low") ){
      postprocessing = NePostProcessing.PixelingLow;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:colorize:gameboy") ){
      postprocessing = NePostProcessing.ColorizeGameboy;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:pixelating:normal") ){
      postprocessing = NePostProcessing.PixelingNormal;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:pixelating:saturated") ){
      postprocessing = NePostProcessing.PixelingSaturated;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:pixelating:high") ){
      postprocessing = NePostProcessing.PixelingHigh;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:bloom") ){
      postprocessing = NePostProcessing.Bloom;
      ppSetEffect();
    }
    else if( fi.equals("pp:smallbloom") ){
      postprocessing = NePostProcessing.BloomSmall;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:greyscale") ){
      postprocessing = NePostProcessing.Greyscale;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:bloomgreyscale") ){
      postprocessing = NePostProcessing.BloomGreyscale;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:oversaturated") ){
      postprocessing = NePostProcessing.Oversaturated;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:overblown") ){
      postprocessing = NePostProcessing.Overblown;
      ppSetEffect();
    }
    else if( fi.equals("pp:lowsaturated") ){
      postprocessing = NePostProcessing.Lowsaturated;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:oldtime") ){
      // The old-time effect is applied only on TV, desktop or real widths above 1900; elsewhere
      // the command does nothing.
      if( MaApp.subsystem == MaSystem.TV || MaApp.subsystem == MaSystem.Desktop || MaApp.realwi > 1900 ){
        postprocessing = NePostProcessing.OldTime;
        ppSetEffect();
      }
    }
    else if( fi.equals("pp:underwater") ){
      postprocessing = NePostProcessing.Underwater;
      ppSetEffect();
    }
    else if( fi.equals("pp:shine") ){
      postprocessing = NePostProcessing.Shine;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:fire") ){
      postprocessing = NePostProcessing.Fire;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:bloombackground") ){
      postprocessing = NePostProcessing.BloomBackground;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:blurbackground") ){
      postprocessing = NePostProcessing.BlurBackground;
      ppSetEffect();
    }
    else if( fi.equals("pp:greyscalebackground") ){
      postprocessing = NePostProcessing.GreyscaleBackground;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:bloomgreyscalebackground") ){
      postprocessing = NePostProcessing.BloomGreyscaleBackground;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:crt") ){
      postprocessing = NePostProcessing.CRT;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:vignette") ){
      postprocessing = NePostProcessing.Vignette;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:curved") ){
      postprocessing = NePostProcessing.Curved;
      ppSetEffect();
    }
    
    else if( fi.equals("select") ){
      Actor a = (Actor) e;
      // The highlight is 20 larger than the actor, 10 on each side, and copies its rotation.
      float wi = 20;
      if( selected != null ) selected.remove();
      // The image is created once, then reset and moved to each new target.
      if( selected == null ) selected = addImage( new MaImage(), settings.controllerSelected, a.getX() - wi/2, a.getY() - wi/2, a.getRotation(), a.getWidth() + wi, a.getHeight() + wi );
      selected.clearActions();
      selected.reset();
      selected.remove();
      // Placed just before the actor in its parent, the highlight is drawn behind it, and
      // controller navigation switches to that parent group.
      a.getParent().addActorBefore(a,  selected );
      controller.selectingGroup = a.getParent();
      selected.setX( a.getX() - wi/2 );
      selected.setY( a.getY() - wi/2 );
      selected.setRotation( a.getRotation() );
      selected.setWidth( a.getWidth() + wi );
      selected.setHeight( a.getHeight() + wi );
      // Until menu navigation has been used the highlight stays invisible.
      if( !selectedVisible ) selected.setVisible( false );
    }
    
    else if( fi.startsWith("p1") && players[0].type  == 0  ){
        // "p<player><entry>" starts key capture only for custom players: "p23" captures entry 3 of
        // player 2.
        controllerInitSetup( 1, MaHelper.getInt( fi.substring(2) ) );
    }
    
    else if( fi.startsWith("p2") && players[1].type  == 0 ){
        controllerInitSetup( 2, MaHelper.getInt( fi.substring(2) ) );
    }
    
    else if( fi.startsWith("p3") && players[2].type  == 0 ){
        controllerInitSetup( 3, MaHelper.getInt( fi.substring(2) ) );
    }
    
    else if( fi.startsWith("p4") && players[3] .type == 0 ){
        controllerInitSetup( 4, MaHelper.getInt( fi.substring(2) ) );
    }
    
    else if( fi.equals("player1controller") ){
      // Toggles between automatic (-1) and custom (0); an off player (-2) becomes automatic. It is
      // saved and the screen reopened.
      if( players[0].type == -1 ) players[0].type = 0;
      else players[0].type = -1;
      players[0].save(0);
      openScreen( round );
    }
    
    else if( fi.equals("player2controller") ){
      if( players[1].type == -1 ) players[1].type = 0;
      else players[1].type = -1;
      players[1].save(1);
      openScreen( round );
    }
    
    else if( fi.equals("player3controller") ){
      if( players[2].type == -1 ) players[2].type = 0;
      else players[2].type = -1;
      players[2].save(2);
      openScreen( round );
    }
    
    else if( fi.equals("player4controller") ){
      if( players[3].type == -1 ) players[3].type = 0;
      else players[3].type = -1;
      players[3].save(3);
      openScreen( round );
    }
    
    else if( fi.equals( "start:level" ) ){
      // Starts the level's elements again for this game.
      elements.start(this);
    }
    
    else if( fi.startsWith("loaded:options") || fi.startsWith( "loaded:selectportrait" ) ){
      // Options and portrait screens refresh their labels once loaded.
      initOptions(); 
    }
    
    else if( fi.equals("musictoggle") ){
      MaApp.setMusic( !MaApp.isMusicOn );
      // Turning music off also stops the track that is playing.
      if( !MaApp.isMusicOn ){
        if( app.music != null) app.music.stop();
      }
      initOptions();
    }
    
    else if( fi.equals("onscreentoggle") ){
      // The on-screen control choice is saved right away under "onScreen".
      prefOnScreen = !prefOnScreen;
      Preferences p = Gdx.app.getPreferences( MaApp.prefix + "pref" );
      p.putBoolean( "onScreen", prefOnScreen );
      p.flush();
      initOptions();
    }
    
    else if( fi.equals("soundtoggle") ){
      MaApp.setSound( !MaApp.isSoundOn );
      initOptions();
    }
    
    else if( fi.equals("restart") ){
      restartLevel();
    }
      
    else if( fi.equals("nextlevel") ){
      // As in restartLevel, the state is marked paused before the next level opens.
      state.status = MsiStatus.Paused;
      openNextLevel();
    }
    
    else if( fi.equals( "end:level" ) ){
      elements.end();
    }
    
    else {
    
      // Destroys an object: its body is deactivated, its particle effect is generated if one is
      // stored, and destructable neighbours may go with it.
      if( fi.equals("h:destructObject") ){
        NeObject obj = (NeObject)e;
        playSound( NeSoundType.Destruct, obj );
        if( obj.nucleus != null && obj.nucleus.body != null ) obj.nucleus.body.setActive( false );
        if( obj.variables.get("particles") != null ){
          NeParticle p = (NeParticle)obj.variables.get("particles");
          p.generate(this, obj );
        }
        
        // Neighbours count when their distance from this object is under (width + height) * 0.625;
        // an 80 by 40 object reaches 75.
        if( obj.properties.contains( NeProperty.DestructableSurroundingsToo ) ){
          
          for( Actor a : grLevel.getChildren() ){
            if( a != obj && a instanceof NeObject ){
              if( obj.dstc( a  ) < ( ((obj.getWidth()+obj.getHeight())) * 0.625f ) ){
                NeObject obj2 = (NeObject) a;
                // Only idle neighbours with an active body and a destructable property are
                // destroyed.
                if( obj2.working == 0 && obj2.nucleus != null && obj2.nucleus.body != null && obj2.nucleus.body.isActive() ){
                  if( obj2.properties.contains( NeProperty.DestructableHit ) ||obj2.properties.contains( NeProperty.DestructableJumpOn ) || obj2.properties.contains( NeProperty.DestructableStepOn ) ){
                    obj2.destruct();
                  }
                }
              }
            }
          }
        }
      }
      
      else if( fi.equals("movewithscroll") ){
        // The element is added to those moved along with the level scroll.
        elements.movingWithScroll.add( e );
      }
      
      
      else if( fi.equals("h:removeAttachable") ){
  
        // Removes the element from the attachables list if present.
        if( elements.attachables.contains( (MaImage) e, false )  ){
          elements.attachables.removeValue( (MaImage) e, false );
        }
      }
      
      else if( fi.startsWith("deactivate:") ){
        // "deactivate:<name>" or "deactivate:this"; unknown names are ignored. Queued again while
        // the world is locked.
        if( MaPhys.world.isLocked() ){
          addToDo( fi, e );
        }
        else {
          Object o;
          String s[] = fi.split("\\:");
          // Actors and walls lose collision by deactivating their body; the actor itself stays
          // visible.
          if( elements.named.containsKey( s[1] ) ){
            o = elements.named.get(s[1]);
          }
          else if( s[1].equals("this") ){
            o = e;
          }
          else {
            return;
          }
          
          if( o instanceof NeActor ){ 
            NeActor a = (NeActor)o;
            if( a.nucleus != null && a.nucleus.body != null )  a.nucleus.body.setActive( false );
          }
          else if( o instanceof NeWall ){
            NeWall a = (NeWall)o;
            if( a.nucleus != null && a.nucleus.body != null )  a.nucleus.body.setActive( false );
          }
        }
      }
      
      
      else if( fi.startsWith("music:") ){
        if( MaPhys.world.isLocked() ){
          addToDo( fi, e );
        }
        else {
          String s[] = fi.split("\\:");
          playMusic( s[1] );
          // "music:<name>:<seconds>" also starts playback at that position.
          if( s.length > 2 ) if( app.music != null ) app.music.setPosition( MaHelper.getFloat( s[2] ) );
        }
      }
      
      else if( fi.startsWith("activate:") ){
        if( MaPhys.world.isLocked() ){
          addToDo( fi, e );
        }
        else {
          Object o;
          String s[] = fi.split("\\:");
          if( elements.named.containsKey( s[1] ) ){
            o = elements.named.get(s[1]);
          }
          else if( s[1].equals("this") ){
            o = e;
          }
          else {
            return;
          }
          
          if( o instanceof NeActor ){ 
            NeActor a = (NeActor)o;
            if( a.nucleus != null && a.nucleus.body != null )  a.nucleus.body.setActive( true  );
          }
          else if( o instanceof NeWall ){
            NeWall a = (NeWall)o;
            if( a.nucleus != null && a.nucleus.body != null )  a.nucleus.body.setActive( true );
          }
        }
      }
      
      // disappear:<name> - the named element stops colliding, fades out and leaves the level.
      else if( fi.startsWith("disappear:") ){
        // Queued again while the world is locked, because body state changes here.
        if( MaPhys.world.isLocked() ){
          addToDo( fi, e );
        }
        else {
          Object o = elements.named.get( fi.split("\\:")[1] );
          // Walls only stop colliding; actors also lose their body, play the disappear animation
          // and are removed after 35.
          if( o instanceof NeWall ){
            NeWall a = (NeWall)o;
            if( a.nucleus != null && a.nucleus.body != null )  a.nucleus.body.setActive( false );
          }
          else if( o instanceof Actor ){
            if( o instanceof NeActor && ((NeActor)o).nucleus != null && ((NeActor)o).nucleus.body != null ) ((NeActor)o).nucleus.body.setActive( false );
            NeCommonAnimations.disappear( (Actor)o );
            ((Actor)o).addAction( sequence( Actions.delay(35), Actions.removeActor() ) );
          }
        }
      }
      
      // addLight:<rays>:<distance>:<r,g,b,a>:flicker:<frames>:<r,g,b,a> - a light at the element's
      // centre (colour parts in percent) that swaps between the two colours every <frames>/2.
      else if( fi.startsWith("addLight:") ){
        // Needs a light handler and an actor; the light sits at the actor's centre.
        if( rayHandler != null && e instanceof Actor ){
          String s[] = fi.split("\\:");
          Actor a = (Actor)e;
          // Distance and position are divided by MaPhys.multiplier because lights are drawn with
          // the camera matrix scaled by it.
          final PointLight light = new PointLight( rayHandler, MaHelper.getInt( s[1] ), lightColor( s[3] ), MaHelper.getFloat( s[2] )/MaPhys.multiplier,
            (a.getX()+a.getWidth()/2)/MaPhys.multiplier, (a.getY()+a.getHeight()/2)/MaPhys.multiplier );
          // The flicker needs all seven parts; the colours then swap every half of the given
          // period, forever, on the actor's action list.
          if( s.length > 6 && s[4].equals("flicker") ){
            final Color c1 = lightColor( s[3] ), c2 = lightColor( s[6] );
            float half = MaHelper.getFloat( s[5] )/2;
            a.addAction( forever( sequence( Actions.delay( half ), Actions.run( new Runnable(){ public void run(){ light.setColor( c2 ); } } ),
              Actions.delay( half ), Actions.run( new Runnable(){ public void run(){ light.setColor( c1 ); } } ) ) ) );
          }
        }
      }
      
      else if( fi.startsWith("makefly") ){
        // Flying actors follow their body with no gravity and damping 1; a wheeled actor's wheel
        // is deactivated.
        NeActor actor = (NeActor)e;
        if( actor.nucleus != null ){
          actor.followPhysics = true;
          actor.nucleus.body.setGravityScale(0f);
          actor.nucleus.body.setLinearDamping(1f);
          if( actor.nucleus instanceof NeNucleusWheeled ){
            NeNucleusWheeled wheeled = (NeNucleusWheeled)actor.nucleus;
            wheeled.wheel.setActive(false);
          }
        }
        // The wheel and its motor are then removed by simplifybody.
        action( e, "simplifybody", 0 );
        
      }
      
      else if( fi.startsWith("simplifybody") ){
        // Wheeled actors lose their motor joint and wheel body; both references are set to null.
        NeActorPlus actorplus = (NeActorPlus)e;
        if( actorplus.nucleus instanceof NeNucleusWheeled  ){
          NeNucleusWheeled wheeled = (NeNucleusWheeled)actorplus.nucleus;
          if( wheeled.motor != null ){
            MaPhys.destroyJoint( wheeled.motor );
            wheeled.motor = null;
            MaPhys.destroyBody( wheeled.wheel );
            wheeled.wheel = null;
          }
        }
        
      }
      
      else if( fi.startsWith("setgravity:") ){
        // "setgravity:<scale>" sets the gravity scale of the element's body; queued again while
        // the world is locked.
        if( MaPhys.world.isLocked() ){
          addToDo( fi, e );
        }
        else {
          String s[] = fi.split("\\:");
          float i = MaHelper.getFloat( s[1] );
          if( e instanceof NeActor ){
            if( ((NeActor)e).nucleus != null && ((NeActor)e).nucleus.body != null ){
              NeActor e1 = (NeActor)e;
              e1.nucleus.body.setGravityScale( i );
              Gdx.app.log("test", "setgravity:" + i );
            }
          }
        }
      }
      
      else if( fi.startsWith("static") ){
        if( e instanceof NeActor ){
          NeActor a = (NeActor) e;
          if( a.nucleus != null ){
            a.nucleus.setStatic();
          }
        }
      }
      
      else if( fi.startsWith("attach") ){
        // Attaches a wall to the nearest image in the level, searching direct children and one
        // level of groups.
        if( e instanceof NeWall ){
          NeWall wall = (NeWall)e;
          // Only images closer to the wall's centre than its width plus height can be chosen.
          float d, min = wall.width + wall.height;
          for( Actor a : grLevel.getChildren() ){
            if( a instanceof MaImage ){
              MaImage im = (MaImage) a;
              if( ( d = im.dstc( wall.x + ( wall.width / 2 ), wall.y + ( wall.height / 2 )  ) ) < min  ){
                wall.anchor = a;
                min = d;
              }
            }
            else if( a instanceof Group ){
              Group g = (Group)a;
              for( Actor b : g.getChildren() ){
                if( b instanceof MaImage ){
                  MaImage im = (MaImage) b;
                  if( ( d = im.dstc( wall.x + ( wall.width / 2 ), wall.y + ( wall.height / 2 )  ) ) < min  ){
                    wall.anchor = b;
                    min = d;
                  }
                }
              }
            }
          }
          // With an anchor found, the wall follows it, its body becomes kinematic so it can be
          // moved, and it is added to the walls list once.
          if( wall.anchor != null ){
            wall.setAnchor( wall.anchor );
            if( wall.nucleus != null && wall.nucleus.body != null ){
              wall.nucleus.body.setType(BodyDef.BodyType.KinematicBody);
            }
            if( !elements.walls.contains( wall , false ) ) elements.walls.add(wall);
            else return;
             
          }
          else return;
        }
      }
      
      else if( fi.startsWith("scroll:") ){
        String s[] = fi.split("\\:");
        // Horizontal scroll speed of the level.
        elements.scrollingSpeedX = getFloat( s[1] );
      }
      
      else if( fi.startsWith("scrolly:") ){
        String s[] = fi.split("\\:");
        elements.scrollingSpeedY = getFloat( s[1] );
      }
      
      
      
      else if( fi.startsWith("projectile:") ){
        // "projectile:<name>" hands the projectile choice to the subclass.
        String s = fi.split("\\:")[1];
        setCharacterProjectile( s, (NeCharacter) e );
      }
      
      
      else if( fi.equals( "addBubble" ) ){
        actionAddBubble( e );
      }
      
      
      else if( fi.equals( "collectMonsterStars" ) ){
        // A bubbled or removed monster releases settings.bubblePrize coins, spaced 15 apart in
        // delay starting at 2.
        if( settings.bubblePrize > 0 ){
          for( int i = 0; i < settings.bubblePrize ; i++ ){
            coinCreateAndCollect( (Actor) e, i * 15 + 2, (NeCharacter) e );
          }
        }
      }
      
      
      else if( fi.equals( "removeMonster" ) ){
        // Monster removal: it grows to 3 and turns pale yellow, then fades and is removed; its
        // body and wheel are destroyed at once.
        NeMonster p = (NeMonster)e;
        if( p.nucleus != null ){
          p.clearActions();
          p.followPhysics = false;
          p.addAction( Actions.sequence(
            Actions.scaleTo(2f, 2f, 10f ),
            Actions.scaleTo(3f, 3f, 10f )
          ) );
          p.addAction( Actions.sequence( 
            Actions.color( new Color( 1f, 1f, 0.5f, 0.5f ) , 11f ),
            Actions.alpha( 0f, 11f ),
            Actions.removeActor() 
          ) );
          
          // Destroying bodies here is possible because this command comes from the to-do queue,
          // outside the physics step.
          MaPhys.world.destroyBody(p.nucleus.body);
          p.nucleus.body = null;
          MaPhys.world.destroyBody(((NeNucleusWheeled)p.nucleus).wheel);
          ((NeNucleusWheeled)p.nucleus).wheel = null;
          p.nucleus = null;
          if( p.additional != null )p.additional.addAction( Actions.sequence( 
            Actions.scaleTo( 0.7f, 0.7f, 10f),
            Actions.scaleTo( 2.5f, 2.5f, 10f), 
            Actions.removeActor() 
          ) );
          
          
        }
      }
      
      else if( fi.equals( "removeProjectileFast" ) ){
        NeProjectile p = (NeProjectile)e;
        // The removed flag and nucleus check keep a projectile from being removed twice when
        // several contacts report it.
        if( p.nucleus != null && p.ignoreCollisions == 0 && !p.removed ){
          p.removed = true;
          p.nucleus.body.setActive(false);
          playSound( NeSoundType.ProjectileRemoveFast, p );
          
          // It leaves the projectile list first, so it is no longer treated as active.
          if( elements.projectiles.contains(p) ) elements.projectiles.remove(p);
          
          // Fixed-angle projectiles pop to 1.2 then shrink; others shrink after a delay of 10;
          // both fade and then drop their body and actor.
          if( p.constantAngle ){
          
            p.addAction( Actions.sequence( 
              Actions.scaleTo( 1.2f, 1.2f, 10f),
              Actions.scaleTo( 0, 0, 14f)
            ) );
            p.addAction( Actions.sequence( 
              Actions.delay(10f),
              Actions.alpha( 0, 14f  ),
              Actions.alpha( 0, 11f  ),
              NeActions.removeBody(),
              Actions.removeActor() 
            ) );
            
          }
          else {
          
            p.addAction( Actions.sequence( 
              Actions.delay(10f),
              Actions.scaleTo( 0, 0, 14f)
            ) );
            p.addAction( Actions.sequence( 
              Actions.delay(10f),
              Actions.alpha( 1, 11f  ),
              Actions.alpha( 0, 11f  ),
              NeActions.removeBody(),
              Actions.removeActor() 
            ) );
          }
          // Subclass hook, called after the removal animation is set up.
          actionRemoveProjectileFast( p );
        }
      }
      
      
      else if( fi.equals( "removeProjectileSlow" ) ){
        NeProjectile p = (NeProjectile)e;
        if( p.nucleus != null && p.ignoreCollisions == 0 && !p.removed ){
          // Slow removal fades to half over 10 and then runs the fast removal.
          p.addAction( Actions.sequence(
            Actions.alpha( 0.5f, 10f ),
            NeActions.action("removeProjectileFast", p, this )
          ));
        }
      }
      
      else if( fi.equals( "removeProjectile" ) ){
        // Same guard as fast removal; here the body is destroyed right away and nucleus set to
        // null, so later checks skip the projectile.
        NeProjectile p = (NeProjectile)e;
        if( p.nucleus != null && p.ignoreCollisions == 0 && !p.removed ){
          p.removed = true;
          p.nucleus.body.setActive(false);
          playSound( NeSoundType.ProjectileRemove, p );
          
          if( elements.projectiles.contains(p) ) elements.projectiles.remove(p);
          
          if( p.constantAngle ){
            p.addAction( Actions.sequence( 
              Actions.scaleTo( 2.5f, 3f, 10f),
              Actions.scaleTo( 2.2f, 4f, 10f)
            ) );
          }
          else {
            p.addAction( Actions.sequence( 
              Actions.scaleTo( 2f, 2f, 10f),
              Actions.scaleTo( 3f, 3f, 10f)
            ) );
          }
          
          p.addAction( Actions.sequence( 
            Actions.alpha( 1, 11f  ),
            Actions.alpha( 0, 11f  ),
            Actions.removeActor() 
          ) );
          // Only the picture remains, growing and fading until it is removed.
          MaPhys.world.destroyBody(p.nucleus.body);
          p.nucleus.body = null;
          p.nucleus = null;
          
        }
      }
      
      
      else if( fi.equals( "nucleus:toKinematic" ) ){
        NeActor actor = (NeActor)e;
        if( actor.nucleus != null && actor.nucleus.body != null ){
          actor.nucleus.body.setType( BodyDef.BodyType.KinematicBody );
        }
      }
      
      else if( fi.equals( "nucleus:toStatic" ) ){
        NeActor actor = (NeActor)e;
        if( actor.nucleus != null && actor.nucleus.body != null ){
          actor.nucleus.body.setType( BodyDef.BodyType.StaticBody );
        }
      }
      
      
      else if( fi.equals( "character:updateNucleus" ) ){
        NeCharacter character = (NeCharacter)e;
        character.updateNucleus( );
      }
      
      
      
      else if( fi.equals( "character:teleport" ) ){
        playSound( NeSoundType.Teleport, e );
        NeCharacter character = (NeCharacter)e;
        // Target coordinates come from the "teleportx"/"teleporty" variables, defaulting to the
        // current position.
        character.setPos( character.getFloat( "teleportx", character.positionX() ), character.getFloat( "teleporty", character.positionY() ) );
      }
      
      
      else if( fi.equals( "character:justAttached" ) ){
        NeCharacter character = (NeCharacter)e;
        // The spring joint is made only once per attachment, using "attachedX", "attachedY" and
        // "attachedLength" stored on the target; the two constants are passed as the spring
        // parameters.
        if( character.joint == null ){
          // The hang point is lowered by half the character's height.
          character.joint =  elements.world.phys.joinByDistanceSpringPoint(
            character.nucleus.body, 
            character.attachedTo.nucleus.body, 
            (Float)character.attachedTo.variables.get( "attachedX" ), 
            (Float)character.attachedTo.variables.get( "attachedY" ) - (character.getHeight()/2) , 
            (Float)character.attachedTo.variables.get( "attachedLength" ), 
            false, 
            50.0f, 
            20.4f 
          );
        }
      }
      
      else if( fi.equals( "character:justFlyingCarpet" ) ){
        NeCharacter character = (NeCharacter)e;
        // Only the first contact starts carpet flight; inFlight 1 blocks repeats.
        if( character.idata.inFlight == 0 ){
          character.idata.inFlight = 1;
          character.attachedType = NeAttachableType.StaticSlave;
          // The character is centred over the carpet and lifted by a quarter of its height, and
          // the carpet's own body is deactivated.
          character.setPos( character.attachedTo.getCenterX(), character.getY() + character.getHeight() /4   );
          if( character.attachedTo.nucleus != null && character.attachedTo.nucleus.body != null )  character.attachedTo.nucleus.body.setActive( false );
          
          // Flight gravity and zero friction apply to the body and, if wheeled, the wheel.
          character.nucleus.body.setGravityScale( character.idata.flyGravity );
          MaPhys.setFrictionAndRestitution( character.nucleus.body , 0f, 1f / MaPhys.multiplier );
          if( character.nucleus instanceof NeNucleusWheeled ){
            ((NeNucleusWheeled)character.nucleus).wheel.setGravityScale( character.idata.flyGravity );
            MaPhys.setFrictionAndRestitution( ((NeNucleusWheeled)character.nucleus).wheel  , 0f, 1f / MaPhys.multiplier );
          }
          // The carpet is drawn shifted left by a quarter of each width and down by 0.4 of its
          // height: a 200 by 50 carpet with an 80-wide character gives -70 and -20.
          if( character.attachedTo instanceof NeObject ){
            ((NeObject)(character.attachedTo)).shiftx.add( -character.attachedTo.getWidth()/4 -character.getWidth()/4  );
            ((NeObject)(character.attachedTo)).shifty.add( -character.attachedTo.getHeight()* 0.4f    );
          }else{
            character.attachedTo.variables.put( "shiftx", -character.attachedTo.getWidth()/4 -character.getWidth()/4);
            character.attachedTo.variables.put( "shifty", -character.attachedTo.getHeight()* 0.4f);
          }
          doStartFlying();
        }
      }
      
      
      else if( fi.equals( "character:updateLives" ) ){
        NeCharacter character = (NeCharacter)e;
        character.updateLives( this );
      }
      
      
      else if( fi.equals( "character:hurt" ) ){
        actionCharacterHurt( e );
      }
      
      
      else if( fi.equals( "character:smalljump" ) ){
        NeCharacter character = (NeCharacter)e;
        // Jump counters are cleared so doFirstJump is allowed, then set to 1000.
        if( character.idata != null ){
          character.idata.jumps = 0;
          if( character.idata.inWater > 0 ){
            character.doFirstJump( 0, character.idata.swimJumpImpulse );
          }else{
            character.doFirstJump( 0, character.idata.jumpImpulseSmall );
          }
          // 1000 is the value the legs handlers test to treat the next landing as landing on top
          // of something.
          character.idata.jumps = 1000;
        }
      }
      
      else if( fi.equals( "character:jump" ) ){
        NeCharacter character = (NeCharacter)e;
        if( character.idata != null ){
          character.idata.jumps = 0;
          // Jump strength depends on the medium: flight, water or ground.
          if( character.idata.inFlight > 0 ){
            character.doFirstJump( 0, character.idata.flyJumpImpulse );
          }
          else if( character.idata.inWater > 0 ){
            character.doFirstJump( 0, character.idata.swimJumpImpulse );
          }else{
            character.doFirstJump( 0, character.idata.jumpImpulse1 );
          }
          
          character.idata.jumps = 1000;
        }
      }
      
      
      else if( fi.startsWith( "character:bounce" ) ){
        NeCharacter character = (NeCharacter)e;
        if( character.idata != null && character.nucleus != null && character.nucleus.body != null ){
          // A ball bounce first lifts the character by 2 and marks it as off the ground.
          if( fi.equals( "character:bounce:ball" ) ){
            character.idata.touchedEarth = -1;
            character.idata.isTouchingEarth = false;
            character.setY( character.getY() + 2 );
            character.updateNucleus();
          }
          
          character.idata.jumps = 0;
          float x, y;
          // The impulse comes from "bouncex"/"bouncey", which characterCommonCollision stores
          // before queueing the bounce.
          x = (Float)character.variables.get( "bouncex");
          y = (Float)character.variables.get( "bouncey" );
          
          playSound(NeSoundType.Bounce, null);
          
          character.doFirstJump( x, y );
          // forcedContinuity is set to 10 after the bounce jump.
          character.idata.forcedContinuity = 10;
          character.idata.jumps = 1000;
          
        }
      }
      
      
      else if( fi.equals( "block:prick" ) ){
        NeBlock block = (NeBlock)e;
        block.putout( this );
      }
      
      
      else if( fi.startsWith( "collect:coin" ) ){
        String s[] = fi.split("\\:");
        NeCoin coin = (NeCoin)e;
        // "collect:coin:<n>": n indexes elements.characters, as queued by coinCreateAndCollect.
        coinCollect( coin,  elements.characters.get( getInt( s[2] ) ) );
      }
      
      else if( fi.equals( "life++" ) ){
        playSound(NeSoundType.Life, null);
        NeActor a = (NeActor)e;
        if( a instanceof NeCharacter && a.idata != null ){
          // One more life, then the lives display is updated and 500 points are added.
          a.idata.lives ++;
          ((NeCharacter)a).updateLives( this );
          NeCharacter a1 = (NeCharacter)a;
          a1.score += 500;
          updateScore();
        }
      }
    }
  }

  /**
   * A hurt character jumps up.
   */
  public void actionCharacterHurt( Object e ){
    // Marks the hurt statistic and throws the character up with its normal jump impulse.
    playSound( NeSoundType.CharacterHurt, e );
    elements.stats.hurt = true;
    NeCharacter character = (NeCharacter)e;
    if( character.idata != null ){          
      // The same 0 and 1000 bracket as "character:jump".
      character.idata.jumps = 0;
      character.doFirstJump( 0, character.idata.jumpImpulse1 );
      character.idata.jumps = 1000;
    }
  }

  /**
   * Called when a projectile is removed fast, after its removal has started.
   */
  public void actionRemoveProjectileFast( NeProjectile p ){
    
  }

  /**
   * A monster that became a bubble floats up, fades and loses its body; a bubble image follows it.
   */
  public void actionAddBubble( Object e ){
    // Turns a monster into a floating bubble. Its body becomes kinematic, and light bubbles rise
    // in two 175-long moves unless the first character is flying. The monster fades over 350
    // before its body and actor are removed.
    NeMonster p = (NeMonster)e;
    if( p.nucleus != null ){
      p.nucleus.setKinematic();
      p.followPhysics = true;
      if( elements.characters.get(0).idata.inFlight <= 0 && p.lightBubble ){
        p.addAction( Actions.sequence(
          NeActions.kinematicMove(  0, 2.5f, 175 ),
          NeActions.kinematicMove(  0, 3f, 175 )
        ) );
      }
      p.addAction( Actions.sequence(
        Actions.alpha( 0f, 350 ),
        NeActions.removeBody(),
        Actions.removeActor()
      ));
    }
    
    float w = p.getWidth();
    float h = p.getHeight();
    // Bubble size is 0.6 of width plus height, centred on the monster: 50 by 30 gives 48, with
    // shifts 1 and -9.
    float bubblew = (p.getWidth() + p.getHeight() ) * 0.6f;
    
    // NeFollower keeps the bubble image on the monster; after 300 it shrinks and pops.
    NeFollower follower = (NeFollower)addImage( new NeFollower( p, 0, 0 ), settings.monstersBubble, 0, 0, 0, bubblew, bubblew );
    follower.shiftX = ( p.getWidth() - bubblew ) * 0.5f;
    follower.shiftY = ( p.getHeight() - bubblew ) * 0.5f;
    follower.addAction( Actions.sequence( 
      Actions.delay(300), 
      Actions.scaleTo(0.7f, 0.7f, 40f),
      Actions.scaleTo(2.5f, 2.5f, 10f),
      Actions.removeActor() 
    ) );
    follower.setOriginCenter();
    // Six slow pulses of 100 each.
    follower.addAction( Actions.repeat(6,  Actions.sequence( Actions.scaleTo(0.9f, 0.9f, 50f ), Actions.scaleTo(1.1f, 1.1f, 50f ) )) );
    // act(1) places the follower before it is first drawn.
    follower.act(1);
    grLevel.addActor( follower ); 
    // The follower is stored on the monster so removeMonster can pop it too.
    p.additional = follower;
  }





	public void coinCreateAndCollect(Actor p,int delay,NeCharacter character) {
		// Spawns a normal coin at an actor's bottom centre and collects it for a character after a
		// delay.
		TextureRegion reg = getRegion(settings.coinElements.get(NeCoinType.Normal) );

		float wi=25;
		// Coin width 25, with height from the region's aspect: a 50 by 60 region gives 30.
		float he= reg.getRegionHeight() * ( wi / reg.getRegionWidth() );
		NeCoin coin= addCoin( settings.coinElements.get(NeCoinType.Normal), p.getX() + p.getWidth()/2, p.getY() ,0,wi,he);
		coin.followPhysics=false;
		// Coin and rotator are invisible until the delay ends, then rise three coin heights over
		// 10.
		coin.addAction( Actions.sequence( Actions.alpha(0)  ,Actions.delay(delay), Actions.alpha(1) ,Actions.moveBy(0, coin.getHeight()*3, 10) ) );
		coin.rotator.addAction( Actions.sequence( Actions.alpha(0)  ,Actions.delay(delay), Actions.alpha(1) ,Actions.moveBy(0, coin.getHeight()*3, 10) ) );
		coin.act(1);
		// The body is deactivated so the coin cannot be touched before its queued collection.
		coin.nucleus.body.setActive(false);
		int j=0;
		// The character's index is found by identity, and collection is queued for delay + 11,
		// after the rise ends.
		while ( j< elements.characters.size  ) {
			if (character== elements.characters.get(j)) {
				execute( coin , "delay:" + ( delay + 11 ) +":collect:coin:"+j );
			}
			j++;
		}
	}

	public void setupCharacterDefault( String s , NeCharacter character ) {
		// Baseline movement values for a new character. Jump impulses are multiplied by
		// MaPhys.multiplier; speeds and damping are not.
		character.idata=new NeInteractData();
		character.idata.touchedEarth=-1;
		character.idata.allowedAirtimeTillJump=8;
		character.idata.walkSpeed=6f;
		character.idata.riseWalkSpeed = 4f;
		character.idata.dropWalkSpeed = 3f;
		character.idata.heavydropWalkSpeed = 3f;
		character.idata.jumpImpulse1 =20f * MaPhys.multiplier;
		character.idata.jumpImpulseSmall =10f * MaPhys.multiplier;
		character.idata.jumpImpulse2 =0;
		character.idata.wallJumpImpulseX =20f * MaPhys.multiplier;
		character.idata.wallJumpImpulseY =20f * MaPhys.multiplier*1.5f;
		character.idata.glideImpulse=10f;
		character.idata.limitSpeed=10f;
		character.idata.limitSpeedWhenTouching=1f;
		character.idata.limitSpeedWhenFloating=0.7f;
		character.idata.accumulateLimit=180;
		character.idata.shoots=false;
		character.idata.hits=true;
		character.idata.lives=1;
		character.idata.maxLives=10;
		character.idata.bubbledSpeed=5;

		character.idata.normalDamping=0;
		character.idata.swimWalkSpeed=5f;
		character.idata.swimGravity=0.2f;
		character.idata.swimJumpImpulse =1f * MaPhys.multiplier;
		character.idata.waterDamping=8;
		// Integer.MAX_VALUE for water frames.
		character.idata.waterFrames = Integer.MAX_VALUE;
		character.idata.waterAttackForce=1;

		character.idata.flyType= NeInteractFlyType.Normal;
		character.idata.flySpeed=6f;
		character.idata.flyJumpImpulse =0.8f* MaPhys.multiplier;
		character.idata.flyGravity=0;

		character.idata.quickSandJumpImpulse = 8f * MaPhys.multiplier;
		character.idata.quickSandGravity = 0.03f;
		character.idata.quickSandDamping = 16;
		character.idata.quickSandFrames = 120;
		character.idata.quickSandAttackForce = 1;


	}

	@Override
	public void newtonPostSolve(Contact contact, ContactImpulse imp) {
		// Post-solve handling is left to the physics world wrapper.
		elements.world.postSolveFix( contact , imp );
	}

	@Override
	public void newtonPreSolve(Contact contact, Manifold manifold) {
		Fixture f1,f2;
		Body body1,body2;
		NeElementData eld1,eld2;

		f1 = contact.getFixtureA();
		f2 = contact.getFixtureB();

		body1 = contact.getFixtureA().getBody();
		body2 = contact.getFixtureB().getBody();

		// Each body's user data classifies it; bodies without it never collide.
		eld1 = (NeElementData) body1.getUserData();
		eld2 = (NeElementData) body2.getUserData();

		// Bodies without element data never collide.
		if ( (eld1 == null) || (eld2 == null) ) {
			contact.setEnabled(false);
			return;
		}


		// Walls and one-way walls never collide with each other.
		if ( (eld1.type== NeElementType.Wall) && (eld2.type== NeElementType.Wall)) {
			contact.setEnabled(false);
			return;
		}

		else if ( (eld1.type== NeElementType.Wall) && (eld2.type== NeElementType.OneWayWall)) {
			contact.setEnabled(false);
			return;
		}
		else if ( (eld1.type== NeElementType.OneWayWall) && (eld2.type== NeElementType.Wall)) {
			contact.setEnabled(false);
			return;
		}
		else if ( (eld1.type== NeElementType.OneWayWall) && (eld2.type== NeElementType.OneWayWall)) {
			contact.setEnabled(false);
			return;
		}

		else if ( (eld1.type== NeElementType.Transparent) || (eld2.type== NeElementType.Transparent)) {
			contact.setEnabled(false);
			return;
		}

		// A bubbled character collides only with character projectiles, which queue its release
		// with the shooter's index; all other contacts are disabled.
		if (eld1.type== NeElementType.CharacterBubble) {
			if ( eld2.type == NeElementType.CharacterProjectile) {
				addToDo("character:unbubble:"+eld2.value ,eld1.actor);
			}
			else {
				contact.setEnabled(false);
				return;
			}
		}

		else if (eld2.type== NeElementType.CharacterBubble) {
			if ( eld1.type == NeElementType.CharacterProjectile) {
				addToDo("character:unbubble:"+eld1.value ,eld2.actor );
			}
			else {
				contact.setEnabled(false);
				return;
			}
		}

		else if (eld1.type== NeElementType.CharacterLegs) {
			// Dispatch order: legs before the character body, each tested in both orders, then the
			// common rules in both orders.
			characterCollisionLegs( contact , eld1,eld2,f1,f2,manifold );
		}

		else if (eld2.type== NeElementType.CharacterLegs) {
			characterCollisionLegs( contact , eld2,eld1,f2,f1,manifold );
		}

		else if (eld1.type== NeElementType.Character) {					// COLL: Character - *
			characterCollision( contact , eld1,eld2,f1,f2,manifold );
		}

		else if (eld2.type== NeElementType.Character) {
			characterCollision( contact , eld2,eld1,f2,f1,manifold );
		}

		// try both orders until one of them handles the contact
		else if (newtonContactCommon( contact , eld1,eld2,f1,f2,manifold )) {
		}
		else if (newtonContactCommon( contact , eld2,eld1,f2,f1,manifold )) {
		}
	}

	// returns true when the contact has been handled
	public boolean newtonContactCommon(Contact contact,NeElementData eld1, NeElementData eld2, Fixture f1, Fixture f2, Manifold manifold) {
		// All rules here test only eld1's role against eld2, which is why the caller tries both
		// orders.
		// A transparent monster projectile passes through everything; only the character (handled
		// before this) stops it.
		if (eld1.type== NeElementType.MonsterProjectileTransparent || eld2.type== NeElementType.MonsterProjectileTransparent) {
			contact.setEnabled(false); return true;
		}
		// Monster parts ignore coins, collectables, water, other monsters, monster projectiles and
		// elements transparent to monsters.
		if (eld1.type== NeElementType.Monster || eld1.type== NeElementType.MonsterLegs || eld1.type== NeElementType.MonsterTop) {
			if (eld2.type== NeElementType.Coin || eld2.type== NeElementType.Collectable || eld2.type== NeElementType.Water ) {
				contact.setEnabled(false); return true;
			}
			if (eld2.type== NeElementType.Monster || eld2.type== NeElementType.MonsterLegs || eld2.type== NeElementType.MonsterTop ) {
				contact.setEnabled(false); return true;
			}
			if (eld2.type== NeElementType.MonsterProjectile ) {
				contact.setEnabled(false); return true;
			}
			if (eld2.type== NeElementType.Collectable ) {
				contact.setEnabled(false); return true;
			}
			if (eld2.type== NeElementType.TransparentToCharacterAndMonsters ) {
				contact.setEnabled(false); return true;
			}
			// Monsters with the Transparent property only collide with character projectiles.
			if (eld2.type!= NeElementType.CharacterProjectile  ){
				if ( ((NeMonster)eld1.actor).properties.contains( NeProperty.Transparent ) ) {
					contact.setEnabled(false); return true;
				}
			}
		}
		// Monster legs always stand on walls.
		if ( (eld1.type== NeElementType.Wall) && (eld2.type== NeElementType.MonsterLegs) ) {
			contact.setEnabled(true); return true;
		}
		if ( (eld2.type== NeElementType.Wall) && (eld1.type== NeElementType.MonsterLegs) ) {
			contact.setEnabled(true); return true;
		}
		// Coins and collectables collide with other coins and with anything that counts as a wall
		// for monsters, except dynamic objects; collectables touching coins pass through.
		if ( (eld1.type== NeElementType.Coin) || (eld1.type== NeElementType.Collectable) ) {
			if ( (eld1.type== NeElementType.Coin) && (eld2.type== NeElementType.Coin) ) {
				contact.setEnabled(true); return true;
			}
			if ( (eld2.type== NeElementType.CharacterProjectile) ) {
				contact.setEnabled(false); return true;
			}
			if (!eld2.type.isWallForMonster() ) {
				contact.setEnabled(false); return true;
			}
			// Dynamic objects do not push coins or collectables.
			if ( (eld2.type== NeElementType.Object) && ( eld2.actor instanceof NeObject ) ) {
				NeObject obj = (NeObject) eld2.actor;
				if (obj.nucleus!=null) {
					if (obj.nucleus.isDynamic()) {
						contact.setEnabled(false); return true;
					}
				}
			}
		}
		else if ( (eld2.type== NeElementType.Object) && ( eld2.actor instanceof NeObject ) ) {
			// Transparent objects disable the contact without returning true, so later rules still
			// run.
			NeObject obj = (NeObject) eld2.actor;
			if (obj.properties.contains(NeProperty.Transparent)) {
				contact.setEnabled(false);
			}
		}
		// Walls whose actor has IgnoreMonsterWalls pass through monster barriers.
		if ( (eld1.type== NeElementType.Wall) || (eld1.type== NeElementType.OneWayWall)) {
			if ( eld2.type== NeElementType.MonsterBarrier ) {
				if ( eld1.actor!=null  ) {
					if ( eld1.actor instanceof NeActorPlus ) {
						NeActorPlus m = (NeActorPlus)eld1.actor;
						if (m.properties.contains( NeProperty.IgnoreMonsterWalls ) ) {
							contact.setEnabled(false); return true;
						}
					}
				}
			}
		}

		// Running animals ignore monsters and run a barrier's onmouseover script on contact.
		if ( (eld1.type== NeElementType.RunningAnimal) ) {
			if ( (eld2.type== NeElementType.Monster) || (eld2.type== NeElementType.MonsterLegs) || (eld2.type== NeElementType.MonsterTop) ) {
				contact.setEnabled(false); return true;
			}
			else if ( (eld2.type== NeElementType.MonsterBarrier) ) {
				log("t1"+eld2.actor.toString());
				NeWall obj = (NeWall) eld2.actor;
				if (obj.onmouseover!=null) {
					log("t2");
					execute( eld1.actor , obj.onmouseover);
					return true;
				}
			}

		}
		// Two opposing projectiles both leave, and force -1 keeps either from dealing damage.
		if ( (eld1.type== NeElementType.MonsterProjectile)  ) {
			if ( eld2.type== NeElementType.CharacterProjectile ) {
				addToDo("removeProjectileFast" , (MaImage)eld1.actor );
				addToDo("removeProjectileFast" , (MaImage)eld2.actor );
				((NeProjectile)eld1.actor).force=-1;
				((NeProjectile)eld2.actor).force=-1;
				contact.setEnabled(false);
			}
			// Monster projectiles pass through monsters, other monster projectiles, collectables
			// and one-way walls; anything else removes them.
			if ( (eld2.type== NeElementType.Monster) || (eld2.type== NeElementType.MonsterLegs) || (eld2.type== NeElementType.MonsterTop)  ) {
				contact.setEnabled(false); return true;
			}
			else if ( (eld2.type== NeElementType.MonsterProjectile) || (eld2.type== NeElementType.Collectable)  ) {
					contact.setEnabled(false); return true;
			}
			else if ( (eld2.type== NeElementType.OneWayWall) ) {
				contact.setEnabled(false); return true;
			}
			else {
				addToDo("removeProjectileFast" , (MaImage)eld1.actor );
				return true;
			}
		}

		// Character projectiles: dynamic coins and collectables are pushed, and the method then
		// returns false; all others are passed through.
		if ( (eld1.type== NeElementType.CharacterProjectile)  ) {
			if ( (eld2.type== NeElementType.Coin) || (eld2.type== NeElementType.Collectable) ) {
				NeActor obj = (NeActor) eld2.actor;
				if (obj.nucleus!=null) {
					if (obj.nucleus.isDynamic()) {
					}
					else {
						contact.setEnabled(false); return true;
					}
				}
				else {
					contact.setEnabled(false); return true;
				}
			}
			else if ( (eld2.type== NeElementType.MonsterProjectile)  ) {
				addToDo("removeProjectileFast" , (MaImage)eld1.actor );
				addToDo("removeProjectileFast" , (MaImage)eld2.actor );

				((NeProjectile)eld1.actor).force=-1;
				((NeProjectile)eld2.actor).force=-1;
				contact.setEnabled(false);
			}
			else if ( (eld2.type== NeElementType.Character) || (eld2.type== NeElementType.CharacterLegs) || (eld2.type== NeElementType.CharacterTop) ) {
				// Characters, one-way walls, other character projectiles, barriers and arrows let
				// them pass.
				contact.setEnabled(false); return true;
			}
			else if ( (eld2.type== NeElementType.OneWayWall) ) {
				contact.setEnabled(false); return true;
			}
			else if ( (eld2.type== NeElementType.CharacterProjectile) ) {
				contact.setEnabled(false); return true;
			}
			else if ( (eld2.type== NeElementType.MonsterBarrier) || (eld2.type== NeElementType.Arrow) || (eld2.type== NeElementType.ArrowDouble)  ) {
				contact.setEnabled(false); return true;
			}
			else if ( (eld2.type== NeElementType.Monster) || (eld2.type== NeElementType.MonsterLegs) || (eld2.type== NeElementType.MonsterTop) ) {
				// Force above -1 marks a projectile that has not hit yet; a hit-resistant monster
				// only removes it.
				if ( ((NeProjectile)eld1.actor).force>-1 ) {
					NeMonster m = (NeMonster) eld2.actor;
					if (m.properties.contains(NeProperty.HitResistant)) {
						addToDo( "removeProjectileFast" ,(MaImage) eld1.actor);
						return true;
					}
					// eld1.value is the index of the shooting character, who gets credit for the
					// attack.
					monsterAttacked( (NeMonster)eld2.actor , ((NeProjectile)eld1.actor).force , elements.characters.get( eld1.value ) );
					addToDo( "removeProjectile" ,(MaImage) eld1.actor);
					((NeProjectile)eld1.actor).force=-1;
				}

				return true;
			}
			else if ( (eld2.type== NeElementType.Object) ) {
				// A transparent object ignores the projectile; otherwise hitBy runs first.
				if (  ((NeObject)eld2.actor).properties.contains( NeProperty.Transparent ) ) {
					contact.setEnabled(false);return true;
				}
				(  (NeObject)eld2.actor ).hitBy(  (NeProjectile) eld1.actor );
				// A semi-transparent object registers the hit and lets the projectile pass.
				if (  ((NeObject)eld2.actor).properties.contains( NeProperty.SemiTransparent ) ) {
					contact.setEnabled(false);return true;
				}
				addToDo( "removeProjectile" ,(MaImage) eld1.actor);
				((NeProjectile)eld1.actor).force=-1;
				return true;
			}
			else if ( (eld2.type== NeElementType.Block) ) {
				// Hitable block types are pricked and the projectile removed with the normal
				// animation; other blocks remove it fast.
				NeBlock block = (NeBlock) eld2.actor;
				if ( (( NeBlock) eld2.actor).blocktype== NeBlockType.Hitable ||
						(( NeBlock) eld2.actor).blocktype== NeBlockType.HitableTransparent ||
						(( NeBlock) eld2.actor).blocktype== NeBlockType.JumpOnHitable ||
						(( NeBlock) eld2.actor).blocktype== NeBlockType.DownHeadHitable
						 ) {
					blockPrick( block );
					addToDo( "removeProjectile" ,(MaImage) eld1.actor);
					((NeProjectile)eld1.actor).force=-1;
				}
				else {
					addToDo( "removeProjectileFast" ,(MaImage) eld1.actor);
				}


				return true;
			}
			else if ( (eld2.type== NeElementType.Wall)  ) {
				// Walls stop projectiles with the slow removal.
				addToDo( "removeProjectileSlow" ,(MaImage) eld1.actor);
				return true;

			}

			else {
				addToDo( "removeProjectileFast" ,(MaImage) eld1.actor);
				return true;
			}
		}
		// False lets the caller retry with the roles swapped.
		return false;
	}

	public void monsterAttacked(NeMonster monster, float force, NeCharacter enemyCharacter) {
		// A plain hit, type 0.
		monsterAttacked(monster, force, 0, enemyCharacter);
	}

	/**
	 * The follow-up depends on the exact health value left after attacked() succeeds. -1000 turns
	 * the monster into a bubble and the other sentinel removes it. Any other value does nothing
	 * more. type: 0 a hit, 1 a stomp on the head, 2 an instant kill. Returns whether the monster
	 * took the hit.
	 */
	public boolean monsterAttacked(NeMonster monster, float force, int type, NeCharacter enemyCharacter) {

		// The statistic is set even when the monster does not take the hit.
		elements.stats.monsterkilled = true;

		// monster.attacked decides whether the hit counts and updates health, which the sentinel
		// tests below read.
		boolean attacked = monster.attacked( force);
		if (attacked) {
			// The stomp flag is refreshed on every successful hit.
			monster.attackedOnHead = type == 1;
			if (type == 2) actionInstantKill(monster);
			// -1000 queues the bubble and its coin prize; the other sentinel value queues removal
			// and the same prize.
			if (monster.health==-1000.0F) {
				playSound(NeSoundType.BubbleCreate, monster.getName() );
				elements.stats.bubbles++;
				addToDo("addBubble", monster);
				addToDo("collectMonsterStars" , enemyCharacter );
			}
			else if (monster.health==-2.1474836E09F) {
				elements.stats.kills++;
				playSound(NeSoundType.BubblePop, monster.getName() );
				addToDo("removeMonster", monster);
				addToDo("collectMonsterStars" , enemyCharacter );
			}
		}
		return attacked;
	}

	/**
	 * Called when a character with attacking time left has killed a monster by touching it.
	 */
	protected void actionInstantKill(NeMonster monster) {

	}

	@Override
	public void newtonContactBegin(Contact contact) {
		Fixture f1,f2;
		Body body1,body2;
		NeElementData eld1, eld2;

		f1 = contact.getFixtureA	();
		f2 = contact.getFixtureB   ();

		body1 = contact.getFixtureA().getBody();
		body2 = contact.getFixtureB().getBody();

		eld1 = (NeElementData) body1.getUserData();
		eld2 = (NeElementData) body2.getUserData();

		// Contacts involving bodies without element data are not processed.
		if ( (eld1 == null) || (eld2 == null) ) return;

		// A transparent element ends processing.
		if ( (eld1.type== NeElementType.Transparent) || (eld2.type== NeElementType.Transparent)) {
			contact.setEnabled(false);
			return;
		}


		// Character, monster, legs and arrow handling can each run for the same contact.
		if ( (eld1.type== NeElementType.Character) ) {
			characterContactBegins( eld1,f1,eld2 );
		}
		else if ( (eld2.type== NeElementType.Character) ) {
			characterContactBegins( eld2,f2,eld1 );
		}

		// Monster bodies update their side-touch counters.
		if ( (eld1.type== NeElementType.Monster) ) {
			monsterContactBegins( eld1,f1,eld2 );
		}
		else if ( (eld2.type== NeElementType.Monster) ) {
			monsterContactBegins( eld2,f2,eld1 );
		}


		// The legs handler gets the legs, a fixture and the other element.
		if ( (eld1.type== NeElementType.CharacterLegs) ) {
			characterContactLegsBegins( eld1 , f1, eld2,contact );
		}
		else if ( (eld2.type== NeElementType.CharacterLegs) ) {
			characterContactLegsBegins( eld2,f1, eld1,contact );
		}

		// Any of the arrow element types starts arrow handling for the other element.
		if ( (eld1.type== NeElementType.Arrow)  || (eld1.type== NeElementType.ArrowDouble ) || (eld1.type== NeElementType.ArrowCurve ) || (eld1.type== NeElementType.ArrowDoubleStop) ||
				(eld1.type== NeElementType.ArrowEye) || (eld1.type== NeElementType.ArrowField) || (eld1.type== NeElementType.ArrowRound) || (eld1.type== NeElementType.ArrowStop) ||
				(eld1.type== NeElementType.ArrowStopStop) || (eld1.type== NeElementType.ArrowX2) || (eld1.type== NeElementType.ArrowX3) || (eld1.type== NeElementType.ArrowX4) ||
				(eld1.type== NeElementType.ArrowIgnore) || (eld1.type== NeElementType.ArrowD2) || (eld1.type== NeElementType.ArrowD3) || (eld1.type== NeElementType.ArrowD4) ) {
			arrowContactBegins( eld1 , f1, eld2,contact );
		}
		else if ( (eld2.type== NeElementType.Arrow)  || (eld2.type== NeElementType.ArrowDouble )  || (eld2.type== NeElementType.ArrowCurve ) || (eld2.type== NeElementType.ArrowDoubleStop) ||
				(eld2.type== NeElementType.ArrowEye) || (eld2.type== NeElementType.ArrowField) || (eld2.type== NeElementType.ArrowRound) || (eld2.type== NeElementType.ArrowStop) ||
				(eld2.type== NeElementType.ArrowStopStop) || (eld2.type== NeElementType.ArrowX2) || (eld2.type== NeElementType.ArrowX3) || (eld2.type== NeElementType.ArrowX4) ||
				(eld2.type== NeElementType.ArrowIgnore) || (eld2.type== NeElementType.ArrowD2) || (eld2.type== NeElementType.ArrowD3) || (eld2.type== NeElementType.ArrowD4)  ) {
			arrowContactBegins( eld2,f1, eld1,contact );
		}

	}






    public void arrowContactBegins(NeElementData d1,
                                   Fixture f, NeElementData d2, Contact contact) {

        // Only whole actors follow arrows, not monster top or legs fixtures; DontFollowArrows is
        // tested first.
        if (d2.type == NeElementType.MonsterTop ||
                d2.type == NeElementType.MonsterLegs)
            return;
        // actors of type -100 never follow arrows
        if (d2.actor instanceof NeActorPlus) {
            if (((NeActorPlus) d2.actor).properties.contains(NeProperty.DontFollowArrows))
                return;
            if (((NeActor) d2.actor).type == -100)
                return;
        } else if (d2.actor instanceof NeActor) {
            if (((NeActor) d2.actor).type == -100)
                return;
        }
        // Actors that already have a motion get this arrow applied; others get a motion first, at
        // the end.
        for (int i = 0; i < elements.motions.size; i++) {
            NeMotion m = elements.motions.get(i);
            if (m.actor == d2.actor) {
                // ignoreNext skips this arrow while set; ArrowIgnore sets it.
                if (!m.ignoreNext) {
                    // Modifier arrows change motion settings and return without changing
                    // direction.
                    if (d1.type == NeElementType.ArrowEye) {
                        m.onlyWhenInEyeSight = true;
                        if (d1.actor instanceof NeWall) {
                            NeWall wall = (NeWall) d1.actor;
                            m.eyeSightPoint.x = wall.x;
                            m.eyeSightPoint.y = wall.y;
                        }
                        return;

                    } else if (d1.type == NeElementType.ArrowStopStop) {
                        // Stop-stop arrows halt the motion.
                        m.dirArrows.x = 0;
                        m.dirArrows.y = 0;
                        m.arrowType = NeElementType.ArrowStopStop;
                        return;
                    } else if (d1.type == NeElementType.ArrowField) {
                        m.onlyWhenInField = true;
                        return;
                    } else if (d1.type == NeElementType.ArrowX2) {
                        // Speed arrows multiply motion speed: X2 to X4 speed up, D2 to D4 slow to
                        // a half, a third or a quarter.
                        m.speedMultiplier = 2;
                        return;
                    } else if (d1.type == NeElementType.ArrowX3) {
                        m.speedMultiplier = 3;
                        return;
                    } else if (d1.type == NeElementType.ArrowX4) {
                        m.speedMultiplier = 4;
                        return;
                    } else if (d1.type == NeElementType.ArrowD2) {
                        m.speedMultiplier = 0.5f;
                        return;
                    } else if (d1.type == NeElementType.ArrowD3) {
                        m.speedMultiplier = 1 / 3f;
                        return;
                    } else if (d1.type == NeElementType.ArrowD4) {
                        m.speedMultiplier = 1 / 4f;
                        return;
                    } else if (d1.type == NeElementType.ArrowIgnore) {
                        m.ignoreNext = true;
                        return;
                    }
                    // A direction arrow resets the count, records its type and makes the actor
                    // follow its body.
                    m.arrowCount = 0;
                    m.arrowType = d1.type;
                    m.actor.followPhysics = true;

                    // The previous direction is kept in a pooled vector, freed at the end.
                    Vector2 helper = poolOfVectors.obtain();
                    helper.set(m.dirArrows);

                    NeWall arrow = (NeWall) d1.actor;
                    // The new direction is a unit vector at arrow.r + 90 degrees, so an unrotated
                    // arrow points up.
                    m.dirArrows.x = 0;
                    m.dirArrows.y = 1;
                    m.dirArrows.setAngle(arrow.r + 90);

                    // Round arrows store the arrow's centre in dirArrows instead of a direction,
                    // with its rotation in dirAngle.
                    if (d1.type == NeElementType.ArrowRound) {
                        m.dirArrows.x = arrow.x + arrow.width / 2;
                        m.dirArrows.y = arrow.y + arrow.height / 2;
                        m.dirAngle = arrow.r;
                        return;
                    } else if (d1.type == NeElementType.ArrowDouble ||
                            d1.type == NeElementType.ArrowDoubleStop) {
                        // pick whichever of the two arrow directions is closer to the previous one
                        float dist = Math.abs(m.dirArrows.angle() - helper.angle());
                        // Angle gaps above 180 are measured the other way round the circle.
                        if (dist > 180)
                            dist = helper.angle() + 360 - m.dirArrows.angle();

                        // The second candidate is at arrow.r, a quarter turn from the first.
                        m.dirArrows.x = 0;
                        m.dirArrows.y = 1;
                        m.dirArrows.setAngle(arrow.r + 90 - 90);

                        float dist2 = Math.abs(m.dirArrows.angle() - helper.angle());
                        if (dist2 > 180)
                            dist2 = helper.angle() + 360 - m.dirArrows.angle();

                        // The candidate closer to the previous direction is kept. Example:
                        // previous 80 degrees, arrow r 0: candidate 90 is 10 away and 0 is 80, so
                        // 90 stays.
                        if (dist2 > dist) {
                            m.dirArrows.x = 0;
                            m.dirArrows.y = 1;
                            m.dirArrows.setAngle(arrow.r + 90);
                        }
                    }

                    poolOfVectors.free(helper);
                }
                return;

            }
        }
        // Coins, collectables and monsters without a motion get a follow-arrows motion, and the
        // call repeats once to apply this arrow; coins hide their rotator.
        if (d2.actor instanceof NeCoin) {
            addMotion((NeActor) d2.actor, NeMotionType.FollowArrows, 1);
            NeCoin coin = (NeCoin) d2.actor;
            coin.rotator.setVisible(false);
            arrowContactBegins(d1, f, d2, contact);
            return;
        } else if (d2.type == NeElementType.Collectable) {
            addMotion((NeActor) d2.actor, NeMotionType.FollowArrows, 1);
            arrowContactBegins(d1, f, d2, contact);
            return;
        } else if (d2.type == NeElementType.Monster) {
            addMotion((NeActor) d2.actor, NeMotionType.FollowArrows, 1);
            arrowContactBegins(d1, f, d2, contact);
            return;
        }
    }

    public void addMotion(NeActor actor, NeMotionType type, float speed) {
        // Creates a follow-arrows motion with speed 1 and registers it in elements.
        NeMotion motion = new NeMotion();
        motion.actor = actor;
        motion.type = NeMotionType.FollowArrows;
        motion.speed = 1;
        motion.init();
        elements.motions.add(motion);
        // A static body cannot be moved by the motion, so conversion to kinematic is queued,
        // outside the physics step.
        if (actor.nucleus != null) {
            if (actor.nucleus.body != null)
                if (actor.nucleus.body.getType() == BodyDef.BodyType.StaticBody)
                    addToDo("nucleus:toKinematic", actor);
        }

    }

    public void characterContactLegsBegins(NeElementData d1,
                                           Fixture f, NeElementData d2, Contact contact) {
        // Legs landing on an object it can be stood on call jumpOn or standOn.
        if (d2.type == NeElementType.Object) {
            NeCharacter character = (NeCharacter) d1.actor;

            if ((character.idata != null) && (d1.canStandOn(d2, contact))) {
                if (d2.type == NeElementType.Object && d2.actor instanceof NeObject) {
                    if (character.nucleus != null)
                        if (character.nucleus.body != null)
                            if (character.idata != null) {
                                // Landing while airborne from a forced jump (jumps 1000) counts as
                                // jumping on; anything else as standing.
                                if (character.idata.touchedEarth < 0 && character.idata.jumps == 1000)
                                    ((NeObject) d2.actor).jumpOn(character);
                                else
                                    ((NeObject) d2.actor).standOn(character);

                                // Semi-transparent objects report the landing but do not hold the
                                // character.
                                if (((NeObject) d2.actor).properties.contains(NeProperty.SemiTransparent))
                                    contact.setEnabled(false);
                            }

                }
            }
        } else if (d2.type == NeElementType.Exit) {
            // Touching the exit only counts during play.
            if (state.status == MsiStatus.InGame) {
                NeCharacter character = (NeCharacter) d1.actor;
                levelExit(character);
            }
        } else if (d2.type == NeElementType.Teleport) {
            NeObject o = (NeObject) d2.actor;
            // The teleport's "totarget" is matched against each object's "target"; when several
            // match, the last one wins.
            int target = o.variables.getInt("totarget", -1);
            NeObject targetObj = null;
            if (target != -1) {
                // The search runs over elements.objects.
                for (NeObject obj : elements.objects)
                    if (obj.variables.getInt("target", -1) == target)
                        targetObj = obj;
                // A missing target is only logged.
                if (targetObj == null) {
                    log("teleport error: empty target");
                    return;
                }
                NeCharacter character = (NeCharacter) d1.actor;
                // The destination is stored on the character and the move queued, since the body
                // cannot be moved during the callback.
                character.variables.put("teleportx", (Float) targetObj.getCenterX());
                character.variables.put("teleporty", (Float) targetObj.getCenterY());
                addToDo("character:teleport", character);
                NeCommonAnimations.playAnimation(
                        targetObj.variables.getCommonAnimation("teleport",
                                NeCommonAnimations.RiseShow), targetObj);
                return;

            } else {
                log("teleport error: no target");
                return;
            }
        }

    }

    public void levelExit(NeCharacter character) {
        // A level already won ignores further exits or deaths.
        if (state.status != MsiStatus.FinishedSuccess) {
            // Live characters reaching this point finish the level: 1000 points, everyone stops,
            // and the exit animation plays at priority 1000.
            if (!character.isDead) {
                state.status = MsiStatus.FinishedSuccess;
                character.score += 1000;
                updateScore();
                // All characters stop, not only the one that exited.
                for (NeCharacter ch : elements.characters)
                    ch.stop();

                if (character.animated != null) {

                    character.animated.pushAnimation("exit", false, true, 1000);
                }
                // "level:finished" is queued for this character before the finish dialog opens.
                addToDo("level:finished", character);
                if (multiplayer > 1) {
                    showFinishLevelMultiplayer();
                } else {
                    showFinishLevel();
                }
            } else {
                // A death in multiplayer turns the character into a bubble while someone else is
                // alive, costing 500 points down to a floor of 0; when the last one dies the level
                // fails.
                if (multiplayer > 1) {
                    boolean end = true;
                    for (NeCharacter character2 : elements.characters)
                        if (character2 != character)
                            if (!character2.isDead)
                                end = false;
                    if (!end) {
                        addCharacterBubble(character);
                        // The penalty cannot make the score negative.
                        character.score -= 500;
                        if (character.score < 0)
                            character.score = 0;
                        updateScore();
                    } else {
                        state.status = MsiStatus.FinishedFailure;
                        showFailLevel();
                    }
                } else {
                    state.status = MsiStatus.FinishedFailure;
                    showFailLevel();
                }
            }
        }
    }

    public void unBubbleCharacter(NeCharacter character, int source) {
        // Undoes addCharacterBubble for a wheeled character.
        if (character.nucleus != null) {
            NeNucleusWheeled wheeled = (NeNucleusWheeled) character.nucleus;
            NeElementData data = (NeElementData) wheeled.body.getUserData();
            NeElementData wheeldata = (NeElementData) wheeled.wheel.getUserData();
            // The motor is stopped, given torque 100000 and speed 0, and its limit removed.
            wheeled.motor.enableMotor(false);
            wheeled.motor.setMaxMotorTorque(100000);
            wheeled.motor.setMotorSpeed(0);
            wheeled.motor.enableLimit(false);
            wheeled.body.setGravityScale(1);
            wheeled.wheel.setGravityScale(1);
            // The element types are restored so the contact rules treat it as a character again.
            data.type = NeElementType.Character;
            wheeldata.type = NeElementType.CharacterLegs;
            character.followPhysics = true;
            // A freed character comes back with one life.
            character.idata.lives = 1;

            // Both bubble images stored by addCharacterBubble are removed.
            NeFollower f1 = (NeFollower) character.variables.get("follower1");
            f1.remove();
            NeFollower f2 = (NeFollower) character.variables.get("follower2");
            f2.remove();

            playSound(NeSoundType.UnBubble, character);
            character.animated.currentPriority = 0;
            character.animated.pushAnimation("jump", false, true);
            character.idata.bubbled = false;
            character.isDead = false;

            // move the revived character onto the one that freed it, copying its motion
            NeCharacter origin = elements.characters.get(source);
            // The freed character is placed on its rescuer and copies its body and wheel velocity;
            // the wheel is moved onto the body's position.
            if (origin != null) {
                character.setX(origin.getX());
                character.setY(origin.getY());
                character.updateNucleus();
                character.nucleus.body.setLinearVelocity(origin.nucleus.body.getLinearVelocity().x, origin.nucleus.body.getLinearVelocity().y);
                ((NeNucleusWheeled) character.nucleus).wheel.setLinearVelocity(((NeNucleusWheeled) origin.nucleus).wheel.getLinearVelocity().x, ((NeNucleusWheeled) origin.nucleus).wheel.getLinearVelocity().y);
                ((NeNucleusWheeled) character.nucleus).wheel.setAngularVelocity(((NeNucleusWheeled) origin.nucleus).wheel.getAngularVelocity());
                ((NeNucleusWheeled) character.nucleus).wheel.setTransform(character.nucleus.body.getPosition().x, character.nucleus.body.getPosition().y, 0);
            }
            // At least 10 blinking frames follow, unless blinking is already at 2 or more.
            if (character.idata.blinking < 2)
                character.idata.blinking = 10;
        }
    }

    public void addCharacterBubble(NeCharacter character) {
        if (character.nucleus != null) {
            // Both body and wheel become CharacterBubble, which newtonPreSolve lets collide only
            // with character projectiles.
            NeElementData data = (NeElementData) character.nucleus.body.getUserData();
            NeElementData wheeldata = (NeElementData) ((NeNucleusWheeled) character.nucleus).wheel.getUserData();
            data.type = NeElementType.CharacterBubble;
            wheeldata.type = NeElementType.CharacterBubble;
            NeNucleusWheeled wheeled = (NeNucleusWheeled) character.nucleus;
            // Zero gravity keeps the bubble floating.
            wheeled.body.setGravityScale(0);
            wheeled.wheel.setGravityScale(0);
            character.followPhysics = true;
        }


        float wi = character.getWidth();
        float hi = character.getHeight();

        // Bubble size 0.6 of width plus height, centred: a 60 by 90 character gives 90, with
        // shifts -15 and 0.
        float wi2 = (wi + hi) * 0.6f;

        // two bubble images pulsing in opposite phase
        NeFollower follower = ((NeFollower) addImage(new NeFollower(character, 0f, 0f), settings.monstersBubble, 0, 0, 0, wi2, wi2));
        follower.shiftX = (character.getWidth() - wi2) * 0.5f;
        follower.shiftY = (character.getHeight() - wi2) * 0.5f;
        follower.setOriginCenter();
        // Two bubble images pulse in opposite phase between 0.8 and 1.2, forever; both are stored
        // so unBubbleCharacter can remove them.
        follower.addAction(forever(sequence(
                scaleTo(0.8f, 0.8f, 100), scaleTo(1.2f, 1.2f, 100))));
        character.variables.put("follower1", follower);
        grLevel.addActor(follower);

        NeFollower follower1 = ((NeFollower) addImage(new NeFollower(character, 0f, 0f), settings.monstersBubble, 0, 0, 0, wi2, wi2));
        follower1.shiftX = (character.getWidth() - wi2) * 0.5f;
        follower1.shiftY = (character.getHeight() - wi2) * 0.5f;
        follower1.setOriginCenter();
        follower1.addAction(forever(sequence(
                scaleTo(1.2f, 1.2f, 100), scaleTo(0.8f, 0.8f, 100))));
        character.variables.put("follower2", follower1);
        grLevel.addActor(follower1);

        // Set last, after both images exist.
        character.idata.bubbled = true;
    }

    public void characterContactBegins(NeElementData character, Fixture f, NeElementData data) {
        // Objects are told about the contact; ActionBarrier walls run their onmouseover script.
        if (data.type == NeElementType.Object) {
            if (character.actor instanceof NeCharacter) {
                NeCharacter actor = (NeCharacter) character.actor;
                if (actor.idata != null)
                    ((NeObject) data.actor).comeInContact((NeCharacter) character.actor);
            }

        } else if (data.type == NeElementType.ActionBarrier) {
            NeWall wall = (NeWall) data.actor;
            if (wall.onmouseover != null)
                execute(wall, wall.onmouseover);

        } else if (data.type == NeElementType.Water) {
            if (character.actor instanceof NeActor) {
                NeActor actor = (NeActor) character.actor;
                if (actor.idata != null) {
                    // Water and quicksand contacts are counted once per wheeled character through
                    // the left1 fixture; the counters allow overlapping zones.
                    if (actor.nucleus instanceof NeNucleusWheeled) {
                        NeNucleusWheeled wheel = (NeNucleusWheeled) actor.nucleus;
                        if (f == wheel.left1) {
                            actor.idata.inWater++;
                            actor.actionSwims();
                            playSound(NeSoundType.WaterStart, actor);
                        }
                    } else {
                        actor.idata.inWater++;
                        actor.actionSwims();
                        playSound(NeSoundType.WaterStart, actor);
                    }
                }
            }
        } else if (data.type == NeElementType.QuickSand) {
            if (character.actor instanceof NeActor) {
                NeActor actor = (NeActor) character.actor;
                if (actor.idata != null) {
                    if (actor.nucleus instanceof NeNucleusWheeled) {
                        NeNucleusWheeled wheel = (NeNucleusWheeled) actor.nucleus;
                        if (f == wheel.left1) {
                            actor.idata.inQuickSand++;
                            actor.actionSwims();
                            playSound(NeSoundType.SandStart, actor);
                        }
                    } else {
                        actor.idata.inQuickSand++;
                        actor.actionSwims();
                        playSound(NeSoundType.SandStart, actor);
                    }
                }
            }
        } else if (character.actor instanceof NeActor) {
            NeActor actor = ((NeActor) character.actor);
            // Side-wall counters: a side counts as touching only when both of its sensors touch a
            // slide wall, and the wall sound plays when that starts.
            if (actor.nucleus instanceof NeNucleusWheeled) {
                NeNucleusWheeled wheel = (NeNucleusWheeled) actor.nucleus;
                if (f == wheel.left1 && data.type.isSlideWall())
                    wheel.leftTouching1++;
                else if (f == wheel.right1 && data.type.isSlideWall())
                    wheel.rightTouching1++;

                if (f == wheel.left2 && data.type.isSlideWall())
                    wheel.leftTouching2++;
                else if (f == wheel.right2 && data.type.isSlideWall())
                    wheel.rightTouching2++;

                if (wheel.leftTouching1 > 0 && wheel.leftTouching2 > 0) {
                    if (!wheel.leftTouching)
                        playSound(NeSoundType.CharacterHitsWall, actor);
                    wheel.leftTouching = true;
                } else
                    wheel.leftTouching = false;

                if (wheel.rightTouching1 > 0 && wheel.rightTouching2 > 0) {
                    if (!wheel.rightTouching)
                        playSound(NeSoundType.CharacterHitsWall, actor);
                    wheel.rightTouching = true;
                } else
                    wheel.rightTouching = false;
            }
            // Entering a hidden place hides its cover elements, with a sound when the first was
            // fully visible.
            if (data.type == NeElementType.PlaceHidden) {
                NePlace place = (NePlace) data.actor;
                if (place.elements.size != 0) {
                    place.hideElements();
                    if (place.elements.get(0).getColor().a == 1)
                        playSound(NeSoundType.ShowHiddenPassage, place);
                }

            }
        }
    }

    public void characterContactEnds(NeElementData character, Fixture f, NeElementData data) {
        // Mirror of characterContactBegins: onmouseout scripts, water and quicksand counters, side
        // counters and hidden places.
        if (data.type == NeElementType.ActionBarrier) {
            NeWall wall = (NeWall) data.actor;
            if (wall.onmouseout != null)
                execute(wall, wall.onmouseout);

        } else if (data.type == NeElementType.Water) {
            if (character.actor instanceof NeActor) {
                NeActor actor = (NeActor) character.actor;
                if (actor.nucleus instanceof NeNucleusWheeled) {
                    NeNucleusWheeled wheel = (NeNucleusWheeled) actor.nucleus;
                    if (f == wheel.left1) {
                        actor.idata.inWater--;
                        actor.actionSwims();
                    }
                } else {
                    actor.idata.inWater--;
                    actor.actionSwims();
                }
                // Leaving the last water zone queues a small jump out of it.
                if (actor.idata.inWater <= 0)
                    addToDo("character:smalljump", actor);
            }
        } else if (data.type == NeElementType.QuickSand) {
            if (character.actor instanceof NeActor) {
                NeActor actor = (NeActor) character.actor;
                if (actor.idata != null) {

                    if (actor.nucleus instanceof NeNucleusWheeled) {
                        NeNucleusWheeled wheel = (NeNucleusWheeled) actor.nucleus;
                        if (f == wheel.left1) {
                            actor.idata.inQuickSand--;
                            actor.actionSwims();
                        }
                    } else {
                        actor.idata.inQuickSand--;
                        actor.actionSwims();
                    }
                }
                // Leaving the last quicksand zone queues a small jump out of it.
                if (actor.idata.inQuickSand <= 0)
                    addToDo("character:smalljump", actor);
            }
        } else if (character.actor instanceof NeActor) {
            NeActor actor = ((NeActor) character.actor);
            if (actor.nucleus instanceof NeNucleusWheeled) {
                NeNucleusWheeled wheel = (NeNucleusWheeled) actor.nucleus;
                if (f == wheel.left1 && data.type.isSlideWall())
                    wheel.leftTouching1--;
                else if (f == wheel.right1 && data.type.isSlideWall())
                    wheel.rightTouching1--;

                if (f == wheel.left2 && data.type.isSlideWall())
                    wheel.leftTouching2--;
                else if (f == wheel.right2 && data.type.isSlideWall())
                    wheel.rightTouching2--;

                // Touching states are recalculated from the counters after each decrement.
                if (wheel.leftTouching1 > 0 && wheel.leftTouching2 > 0)
                    wheel.leftTouching = true;
                else
                    wheel.leftTouching = false;

                if (wheel.rightTouching1 > 0 && wheel.rightTouching2 > 0)
                    wheel.rightTouching = true;
                else
                    wheel.rightTouching = false;
            }
            if (data.type == NeElementType.PlaceHidden) {
                NePlace place = (NePlace) data.actor;
                // Leaving a hidden place shows its cover again.
                if (place.elements.size != 0)
                    place.showElements();
            }
        }
    }

    /**
     * Side counters for monster sensors count only elements that are walls for monsters.
     */
    public void monsterContactBegins(NeElementData character, Fixture f, NeElementData data) {
        if (character.actor instanceof NeActor) {
            NeActor actor = ((NeActor) character.actor);
            if (actor.nucleus instanceof NeNucleusWheeled) {
                NeNucleusWheeled wheel = (NeNucleusWheeled) actor.nucleus;
                if (f == wheel.left1 && data.type.isWallForMonster())
                    wheel.leftTouching1++;
                else if (f == wheel.right1 && data.type.isWallForMonster())
                    wheel.rightTouching1++;

                if (f == wheel.left2 && data.type.isWallForMonster())
                    wheel.leftTouching2++;
                else if (f == wheel.right2 && data.type.isWallForMonster())
                    wheel.rightTouching2++;

                if (wheel.leftTouching1 > 0 && wheel.leftTouching2 > 0)
                    wheel.leftTouching = true;
                else
                    wheel.leftTouching = false;

                if (wheel.rightTouching1 > 0 && wheel.rightTouching2 > 0)
                    wheel.rightTouching = true;
                else
                    wheel.rightTouching = false;
            }

        }
    }







	public void monsterContactEnds(NeElementData character, Fixture f, NeElementData data) {
				
		// Mirror of monsterContactBegins for non-wheeled actors, which are ignored.
		if(!(character.actor instanceof NeActor)) return;
		NeActor actor = (NeActor) character.actor;
		if(!(actor.nucleus instanceof NeNucleusWheeled)) return;
		NeNucleusWheeled wheel =  (NeNucleusWheeled) actor.nucleus;
		
		if (f == wheel.left1 && data.type.isWallForMonster()) {
			wheel.leftTouching1--;
		}
		else if (f == wheel.right1 && data.type.isWallForMonster()) {
			wheel.rightTouching1--;
		}
		
		if (f == wheel.left2 && data.type.isWallForMonster()) {
			wheel.leftTouching2--;
		}
		else if (f == wheel.right2 && data.type.isWallForMonster()) {
			wheel.rightTouching2--;
		}
		
		// Each side counts as touching only while both of its sensors still touch.
		if(wheel.leftTouching1>0 && wheel.leftTouching2>0) wheel.leftTouching=true;else wheel.leftTouching=false;
		if(wheel.rightTouching1>0 && wheel.rightTouching2>0) wheel.rightTouching=true;else wheel.rightTouching=false;
				
	}
	
	@Override
	public void newtonContactEnd(Contact contact) {
		Fixture f1 = contact.getFixtureA();
		Fixture f2 = contact.getFixtureB();
		
		// Contacts can end while fixtures or bodies are being destroyed, so each step is guarded
		// against null.
		if(f1==null || f2 == null) return;
		Body bodyA = contact.getFixtureA().getBody();
		Body bodyB = contact.getFixtureB().getBody();

		if(bodyA==null || bodyB == null) return;

		NeElementData d1 = (NeElementData) bodyA.getUserData();
		NeElementData d2 = (NeElementData) bodyB.getUserData();

		if(d1==null || d2==null) return;
		if(d1.type == NeElementType.Transparent || d2.type == NeElementType.Transparent)
		{
			contact.setEnabled(false);
			return;
		}
		
		// Character and monster handling can both run for one ending contact.
		if(d1.type == NeElementType.Character) {
			characterContactEnds(d1, f1, d2);
		}
		else if(d2.type == NeElementType.Character) {
			characterContactEnds(d2, f2, d1);
		}
		
		if(d1.type == NeElementType.Monster) {
			monsterContactEnds(d1, f1, d2);
		}
		else if(d2.type == NeElementType.Monster) {
			monsterContactEnds(d2, f2, d1);
		}
		
		
	}

	public void characterCollision(Contact contact,NeElementData d1,NeElementData d2,Fixture f1,Fixture f2,Manifold manifold) {

		// Character bodies never collide with other characters or their legs.
		if(d2.type==NeElementType.Character || d2.type==NeElementType.CharacterLegs)
		{
			contact.setEnabled(false);
		}
		else if(d2.type==NeElementType.CharacterLegs && d1.value == d2.value)
		{
			contact.setEnabled(false);
		}
		else if(d2.type==NeElementType.CharacterProjectile && d1.value != d2.value)
		{
			// A projectile of a different character (the value holds the owner index) pushes this
			// character by five times the projectile's velocity and is removed: vx 2 and 10 give
			// 52.
			contact.setEnabled(true);

			addToDo("removeProjectileFast",(MaImage) d2.actor);


			NeCharacter character = (NeCharacter) d1.actor;
			NeActor actor = (NeActor) d2.actor;
			if(character.nucleus!=null && actor.nucleus!=null) 
			{
				log("before:"+character.nucleus.body.getLinearVelocity().x+":"+character.nucleus.body.getLinearVelocity().y+actor.nucleus.body.getLinearVelocity().y);
				character.nucleus.body.setLinearVelocity(character.nucleus.body.getLinearVelocity().x+actor.nucleus.body.getLinearVelocity().x*5, character.nucleus.body.getLinearVelocity().y+actor.nucleus.body.getLinearVelocity().y*5);
				log("after:"+character.nucleus.body.getLinearVelocity().x+":"+character.nucleus.body.getLinearVelocity().y+actor.nucleus.body.getLinearVelocity().y);
			}
		}
		else if(
				d2.type==NeElementType.OneWayWall || 
				d2.type==NeElementType.CharacterProjectile ||
				d2.type==NeElementType.TransparentToCharacter ||
				d2.type==NeElementType.TransparentToCharacterAndMonsters ) {
			// Own projectiles, one-way walls and elements transparent to characters let the body
			// pass.
			contact.setEnabled(false);
		}
		else if(d2.type==NeElementType.BlockLegs) characterCollisionHeadBlock(contact,d1,d2); 
		else if(d2.type==NeElementType.Block) characterCollisionBlock(contact,d1,d2); 
		else if(d2.type==NeElementType.MonsterBarrier || d2.type==NeElementType.Arrow || d2.type==NeElementType.ArrowDouble) contact.setEnabled(false);
		else
		{
			// Everything else goes to the common rules shared with the legs.
			NeCharacter character = (NeCharacter) d1.actor;

			characterCommonCollision(character, contact, d1, d2, f1, f2, manifold);
		}			



	}
	
	//crate special boxes collision
	public void characterCollisionBlock(Contact contact,NeElementData d1,NeElementData d2) {
		// Touchable blocks are pricked on any contact; their transparent kinds also let the
		// character through.
		NeBlock block = (NeBlock) d2.actor;
		if(block.blocktype==NeBlockType.Touchable || 
				block.blocktype==NeBlockType.TouchableTransparent ||
				block.blocktype==NeBlockType.TouchableTransparentTimerShort ||
				block.blocktype==NeBlockType.TouchableTransparentTimerMedium ||
				block.blocktype==NeBlockType.TouchableTransparentTimerLong)
		{
			blockPrick(block);
		}			
		
		if(block.blocktype==NeBlockType.HitableTransparent || 
				block.blocktype==NeBlockType.TouchableTransparent||
				block.blocktype==NeBlockType.TouchableTransparentTimerShort ||
				block.blocktype==NeBlockType.TouchableTransparentTimerMedium ||
				block.blocktype==NeBlockType.TouchableTransparentTimerLong)
		{
			contact.setEnabled(false);
		}			
	}
	
	
	//crate special boxes collision
	public void characterCollisionHeadBlock(Contact contact,NeElementData d1,NeElementData d2) {
		NeBlock block = (NeBlock) d2.actor;
		// Blocks hit from below let the character pass and are pricked only while it moves upward
		// at 0.5 or more.
		if(block.blocktype==NeBlockType.DownHead || block.blocktype==NeBlockType.DownHeadHitable)
		{
			contact.setEnabled(false);
			
			NeCharacter character = (NeCharacter) d1.actor;
			if(!(character.nucleus.body.getLinearVelocity().y<0.5f)) {
				blockPrick(block);
			}
		}	
	}
	
	
	public void blockPrick(NeBlock block) {
		// A block is pricked only when its cooldown is zero or below; the prick itself is queued.
		if(block.pricked<=0) {
			
			addToDo("block:prick",block);
			// 30 starts the cooldown.
			block.pricked=30;
		}
	}
	
	
	public void initAnim(NeActorPlus a) {
		// Only the "leaf" animation exists: leaves move upward through the element and start again
		// from their spawn point.
		if(a.variables.getString("anim:name", "").equals("leaf")) {
			int count = a.variables.getInt("anim:count",0);
			int wi = a.variables.getInt("anim:wi",0);
			int he = a.variables.getInt("anim:he",0);
			// Count scales with size in hundreds: 250 by 120 with anim:count 2 gives (int)(2.5 +
			// 1.2) * 2 + 1 = 7.
			count = ((int)(a.getWidth()/100+a.getHeight()/100) * count)+1;
			Vector2 xy = new Vector2();
			for(int i=0;i<count;i++) {
				// Each leaf starts at a random x on the element's bottom edge, converted to parent
				// coordinates.
				xy.set(MaHelper.rand(0,(int)a.getWidth()),0);
				log(xy.x+":"+xy.y);
				a.localToParentCoordinates(xy);
				MaImage drop = addImage(new MaImage(),"leaf" +MaHelper.rand(1,4),xy.x,xy.y,0.0f,wi,he);
				drop.setRotation(MaHelper.rand(0,360));
				int speed = MaHelper.rand(100,200);
				
				// Leaves past the middle index are half size, slower and inserted first in the
				// level group, so they are drawn behind.
				if(i>(count/2)){
					speed = MaHelper.rand(50,100); 
					drop.setScaleX(0.5f);
					drop.setScaleY(0.5f);
					grLevel.addActorAt(0,drop);
				}else {
					grLevel.addActor(drop);
				}
				
				// The target is a random x on the top edge; each cycle moves there, then jumps
				// back at once.
				xy.set(MaHelper.rand(0,(int)a.getWidth()),(int)a.getHeight());
				a.localToParentCoordinates(xy);
				drop.addAction(Actions.forever(Actions.sequence(Actions.moveTo(xy.x , xy.y,speed),Actions.moveTo(drop.getX() , drop.getY(),0))));

				
				// A random head start spreads the leaves along their paths.
				drop.act(MaHelper.rand(0,speed-1));
			}
		}
	}

	public void characterCommonCollision(NeCharacter character,Contact contact, NeElementData d1, NeElementData d2, Fixture f1, Fixture f2, Manifold manifold) {
		
		
		// No-slide walls set touchedEarth to 10.
		if(d2.type == NeElementType.WallNoSlide) character.idata.touchedEarth=10;
		else if(d2.type==NeElementType.Coin && (d2.actor instanceof NeCoin))
		{
			// Coins are collected on touch and never collide.
			playSound(NeSoundType.CollectCoin,((NeCoin) d2.actor).cointype);
			coinCollect(((NeCoin) d2.actor),character);
			
			contact.setEnabled(false);

		}	
		else if(d2.type==NeElementType.CharacterProjectile)	contact.setEnabled(false); 
		else if(d2.type==NeElementType.MonsterProjectile || d2.type==NeElementType.MonsterProjectileTransparent)	
		{
			NeProjectile p = ((NeProjectile)d2.actor);
			// A live monster projectile (force above -1) that damages the character queues hurt
			// and removal; otherwise it passes through.
			if(p.force>-1 && character.attacked(p,p.force)) 
			{
				addToDo("character:hurt",character);
				addToDo("removeProjectile",p);
				p.force=-1;
				character.updateLives(this);
			}
			else
				contact.setEnabled(false); 
		}	
		else
		{
			if(d2.type==NeElementType.Object)
			{
				// One-way objects pass the character while it moves up.
				if(( (NeObject) d2.actor).properties.contains(NeProperty.OneWay))
				{
					if(character.nucleus.body.getLinearVelocity().y>0) contact.setEnabled(false);
				}
				// Wind averages velocity with 1000 times the wind over MaPhys.multiplier and
				// passes the character through.
				if(( (NeObject) d2.actor).properties.contains(NeProperty.Wind))
				{
					NeObject windObject = (NeObject) d2.actor;
					
					float wx=windObject.variables.getFloat("windx",0);
					float wy=windObject.variables.getFloat("windy",0);
					if(character.nucleus!=null && character.nucleus.body!=null) 
						character.nucleus.body.setLinearVelocity((character.nucleus.body.getLinearVelocity().x+1000*wx/MaPhys.multiplier)/2.0f,(character.nucleus.body.getLinearVelocity().y+1000*wy/MaPhys.multiplier)/2.0f);
					
					if(character.idata!=null) {
						character.idata.jumps=0;
						// The wind sound plays when the counter modulo 240 is 1, so once every 240
						// contacts.
						if(character.idata.sound%240==1) playSound(NeSoundType.WindForceSmall,character);
						character.idata.sound++;
						character.idata.wasSound=true;
					}
					contact.setEnabled(false);
				}
				// Wind force adds a force instead of setting velocity.
				if(( (NeObject) d2.actor).properties.contains(NeProperty.WindForce))
				{
					NeObject windObject = (NeObject) d2.actor;
					
					float wx=windObject.variables.getFloat("windx",0);
					float wy=windObject.variables.getFloat("windy",0);
					if(character.nucleus!=null && character.nucleus.body!=null) 
					{
						character.nucleus.body.applyForceToCenter(wx/MaPhys.multiplier,wy/MaPhys.multiplier,false);
					}
					if(character.idata!=null){
						if(character.idata.sound%240==1) playSound(NeSoundType.WindForce,character);
						character.idata.sound++;
						character.idata.wasSound=true;
					}
					contact.setEnabled(false);
				}
				if(( (NeObject) d2.actor).properties.contains(NeProperty.Bouncy))
				{
					// Bouncy objects fire at full alpha, or below 0.9 if invisible until touched;
					// alpha is set to 0.9 and fades back over 10, so the same object cannot bounce
					// again while it fades.
					if(( (NeObject) d2.actor).getColor().a==1.0f ||
							(   ((NeObject) d2.actor).properties.contains(NeProperty.InvisibleUntilTouched) && ((NeObject) d2.actor).getColor().a<0.9f)
							)  
					{
						NeObject obj = (NeObject) d2.actor;

						// The bounce is "force" times MaPhys.multiplier, pointed at the object's
						// rotation plus 90, so an unrotated object bounces straight up.
						Vector2 xy = poolOfVectors.obtain();
						xy.set(0,(Float) obj.variables.get("force")*MaPhys.multiplier);
						xy.setAngle(obj.getRotation()+90);
						character.variables.put("bouncex",xy.x);
						character.variables.put("bouncey",xy.y);
						addToDo("character:bounce",character);
						
						if(((NeObject) d2.actor).properties.contains(NeProperty.InvisibleUntilTouched) ) 
							{
								obj.getColor().a=0.9f;
								obj.act(100);
								NeCommonAnimations.playAnimation( (NeCommonAnimations) obj.variables.get("bounceanim"),obj);
								obj.addAction(Actions.sequence(
										Actions.alpha(1.0f,10)
										));
							}
						else
						{
							obj.getColor().a=0.9f;
							obj.act(100);
							NeCommonAnimations.playAnimation( (NeCommonAnimations) obj.variables.get("bounceanim"),obj);
							obj.addAction(Actions.sequence(
										Actions.alpha(1.0f,10)
										));
						}
						
						poolOfVectors.free(xy);
					}
						// The contact is disabled either way; the queued bounce moves the
						// character.
						contact.setEnabled(false);
				} else if(( (NeObject) d2.actor).properties.contains(NeProperty.BouncyBallDirectional)) {
					if(( (NeObject) d2.actor).getColor().a==1.0f ||
							(   ((NeObject) d2.actor).properties.contains(NeProperty.InvisibleUntilTouched) && ((NeObject) d2.actor).getColor().a<0.9f)
							)  
					{
						NeObject obj = (NeObject) d2.actor;

						Vector2 xy = poolOfVectors.obtain();
						xy.set(0,(Float) obj.variables.get("force")*MaPhys.multiplier);
						xy.setAngle(obj.getRotation()+90);
						
						character.variables.put("bouncex",xy.x);
						character.variables.put("bouncey",xy.y);
						addToDo("character:bounce",character);
						
						if(((NeObject) d2.actor).properties.contains(NeProperty.InvisibleUntilTouched) ) 
							{
								obj.getColor().a=0.9f;
								obj.act(100);
								NeCommonAnimations.playAnimation( (NeCommonAnimations) obj.variables.get("bounceanim"),obj);
								obj.addAction(Actions.sequence(
										Actions.alpha(1.0f,10)
										));
							}
						else
						{
							obj.getColor().a=0.9f;
							obj.act(100);
							NeCommonAnimations.playAnimation( (NeCommonAnimations) obj.variables.get("bounceanim"),obj);
							obj.addAction(Actions.sequence(
										Actions.alpha(1.0f,10)
										));
						}
						
						poolOfVectors.free(xy);
					}
						contact.setEnabled(false);
					
				} else if(( (NeObject) d2.actor).properties.contains(NeProperty.BouncyBall)) 	{
					// A ball bounces the character away from its centre, at eight times the force,
					// only at full alpha.
					if(( (NeObject) d2.actor).getColor().a==1.0f) 
					{							
							NeObject obj = (NeObject) d2.actor;

							Vector2 xy = poolOfVectors.obtain();
							xy.set(0,(Float) obj.variables.get("force")*MaPhys.multiplier);
							
							Vector2 helper = poolOfVectors.obtain();
							helper.set(obj.getCenterX()-character.getCenterX(),obj.getCenterY()-character.getCenterY());
							// helper points from the character to the ball, so subtracting 180
							// gives the direction from the ball to the character.
							float angle = -180f+helper.angle();
							// Near-horizontal angles are pushed out: -165 to -190 becomes -190 and
							// -12 to 10 becomes 10.
							if(angle<-165 && angle>-190) angle=-190;
							if(angle>-12 && angle<10) angle=10;
							xy.setAngle(angle);
							character.variables.put("bouncex",xy.x*8);
							character.variables.put("bouncey",xy.y*8);
							addToDo("character:bounce:ball",character);
							
							obj.getColor().a=0.9f;
							obj.act(100);
							NeCommonAnimations.playAnimation( (NeCommonAnimations) obj.variables.get("bounceanim"),obj);
							obj.addAction(Actions.sequence(
									Actions.alpha(1.0f,10)									
									));
							
							poolOfVectors.free(xy);
							poolOfVectors.free(helper);
							
					}
							contact.setEnabled(false);
				} else if(( (NeObject) d2.actor).properties.contains(NeProperty.Attachable))
				{
					// Attaching needs no current joint, a zero joint counter and no flight;
					// otherwise the contact is disabled.
					if(character.joint==null && character.jointCounter==0 && character.idata.inFlight<=0) 
					{
						NeObject obj = (NeObject) d2.actor;
						character.attachedTo = obj;
						addToDo("character:justAttached",character);
						
						if(character.idata!=null) {
							character.idata.jumps = 0;character.idata.jumpsCount = 0;
							character.idata.touchedEarth = 0;
						}
					}
					else 
						contact.setEnabled(false);
					
				}
				if(( (NeObject) d2.actor).properties.contains(NeProperty.Transparent))
				{
					contact.setEnabled(false);
				}
			}
			
			// Collectables are collected on touch and pass through.
			if((d2.type==NeElementType.Collectable) && (d2.actor instanceof NeActor))
			{
				itemCollect(((NeActor) d2.actor),character);
				contact.setEnabled(false);
			}	
			
			else if(d2.type == NeElementType.MonsterTop) //monster
			{
				NeMonster monster = (NeMonster) d2.actor;
				// A monster top with an attack hurts unless the character is blinking; otherwise a
				// stomp-killable or bubbled monster is attacked instead.
				if(monster.attackTop!=0 && character.isBlinking()==false)
				{
					if(character.attacked(monster,monster.attackTop)) {
						addToDo("character:hurt",character);
						playSound(NeSoundType.MonsterAttack,monster.getName());
					}
					character.updateLives(this);
				}
				else if(monster.canBeKilledByJumpingOn)
				{
					monsterAttacked((NeMonster) d2.actor,1,character);
				}
				else if(monster.health==-1000)
				{
					// Stomping a bubble while falling faster than 0.4 also bounces the character.
					monsterAttacked((NeMonster) d2.actor,1,character);
					if(character.nucleus.body.getLinearVelocity().y<-0.4f)
					{
						addToDo("character:jump",character);
					}
				}
				
			}
			else if(d2.type == NeElementType.Monster) //monster
			{
				NeMonster monster = (NeMonster) d2.actor;
				// Touching a bubble pops it; an attacking character kills the monster outright
				// with force health + 1 as type 2.
				if(monster.health==-1000)
				{
					monsterAttacked((NeMonster) d2.actor,1,character);
					if(character.nucleus.body.getLinearVelocity().y<-0.4f)
					{
						addToDo("character:jump",character);
					}
				}
				else if(character.idata.attacking>0)
				{
					monsterAttacked(monster,monster.health+1,2,character);
				}
				else
				{
					// Delayed attackers hit only every attackDelayed + 1 contacts: with 3,
					// contacts set the counter to 3, then 2, 1, 0, and damage is dealt at 0.
					if(monster.attackDelayed>0) {
						if(monster.attackFrames==0) monster.attackFrames = monster.attackDelayed;
						else monster.attackFrames--;
						log(monster.attackFrames);
						if(monster.attackFrames!=0) return;
					}
					
					float attack = monster.attack;
					boolean isTop=false;
					// The top fixture of a wheeled-with-top monster uses attackTop.
					if(monster.nucleus instanceof NeNucleusWheeledWithTop) 
					{
						NeNucleusWheeledWithTop nwt = (NeNucleusWheeledWithTop) monster.nucleus;
						if(nwt.top == f2)
						{
							attack = monster.attackTop;
							isTop =true;
						}
					}
					// A harmless top stomped while falling counts as a head hit (type 1), bounces
					// the character and gives at least 2 blinking frames.
					if(isTop && attack == 0)
					{
						if((character.nucleus!=null)&&(character.nucleus.body!=null)) {
							if(character.nucleus.body.getLinearVelocity().y<-0.4f)
							{
								monsterAttacked((NeMonster) d2.actor,1,1,character);
								addToDo("character:jump",character);
								if(character.idata.blinking<2) character.idata.blinking=2;
							}
						}
					}
					else
					{
						// Damage needs a non-zero attack and a character that is not blinking;
						// lives update even when the attack fails.
						if(isTop) attack = monster.attackTop;
						if(attack!=0 && character.isBlinking()==false)
						{
							if(character.attacked(monster,attack)) {
								playSound(NeSoundType.MonsterAttack,monster.getName());
								addToDo("character:hurt",character);
							}
							character.updateLives(this);
						}
					}
					
				}
			}
			else if(d2.type == NeElementType.MonsterLegs) //monster
			{
				// Monster legs pop bubbles and otherwise hurt by attackLegs, unless the character
				// is blinking.
				if(character.isBlinking()==false)
				{
					NeMonster monster = (NeMonster) d2.actor;
					if(monster.health==-1000)
					{
						monsterAttacked((NeMonster) d2.actor,1,character);
					}
					else
					{
						if(monster.attackLegs!=0) 
						{
							if(character.attacked(monster,monster.attackLegs)) {
								addToDo("character:hurt",character);
								playSound(NeSoundType.MonsterAttack,monster.getName());
							}
							character.updateLives(this);
						}
					}
				}
			}	
			else if(d2.type == NeElementType.Block){
				// Blocks touched in any other way use the block rules.
				characterCollisionBlock(contact,d1,d2);
			}
			
		}
	}


	public int playTime() {
		// Play time in milliseconds, up to now or up to the finish; pauses are left out.
		if(state.timeEnd==-1) {
			// Pause totals outside 0 to 3600000 (one hour) are ignored.
			if(state.timePaused>=0 && state.timePaused<=3600000) return (int)  (System.currentTimeMillis()-state.timeStart-state.timePaused) ; 
			else return (int)  (System.currentTimeMillis()-state.timeStart); 
		}else {
			if(state.timePaused>=0 && state.timePaused<=3600000) return (int)  (state.timeEnd - state.timeStart -state.timePaused); 		
			else return (int)  (state.timeEnd - state.timeStart); 
		}
	}











	/**
	 * Method called when a coin is collected
	 * 
	 * @param coin
	 * Coin that has been collected
	 * @param character
	 * Character that has picked up coin
	 */
	public void coinCollect(NeCoin coin, NeCharacter character) {
		// The level score grows by the coin value and the character score by a hundred times it.
		state.score += coin.getValue();
		character.score += coin.getValue() * 100;

		if (coin.cointype == NeCoinType.Doubler) {
			// A doubler turns the closest ordinary coin within 100 into a doubler for
			// coinDoublerTime.
			NeCoin c2 = coinFindClosest(coin, 100);
			if (c2 != null) {
				if (c2.cointype == NeCoinType.Normal || c2.cointype == NeCoinType.Flying || c2.cointype == NeCoinType.Timed) {
					coinSwapTo(c2, NeCoinType.Doubler, settings.coinDoublerTime);
					// A smaller neighbour is enlarged to this coin's size around its centre: 20
					// versus 30 moves it back by 5.
					if (c2.getWidth() < coin.getWidth()) {
						c2.setX(c2.getX() + (c2.getWidth() - coin.getWidth()) / 2);
						c2.setY(c2.getY() + (c2.getHeight() - coin.getHeight()) / 2);
						c2.setWidth(coin.getWidth());
						c2.setHeight(coin.getHeight());
						c2.setOriginCenter();
					}
				}
			}
		} else if (coin.cointype == NeCoinType.King) {
			// A king swaps every coin on screen to Double for coinKingTime.
			coinSwapOnScreen(70, NeCoinType.Double, settings.coinKingTime);
		} else if (coin.cointype == NeCoinType.Queen) {
			for(NeCoin c2 : elements.coins){
				// A queen pulls visible coins with bodies within 300 to itself over 15, and
				// ordinary ones become Double for 40.
				if (c2 != coin && c2.nucleus != null && c2.getColor().a > 0 && c2.isVisible() && c2.dstc(coin) < 300) {
					if (c2.cointype == NeCoinType.Normal || c2.cointype == NeCoinType.Flying || c2.cointype == NeCoinType.Timed) {
						coinSwapTo(c2, NeCoinType.Double, 40);
					}
					c2.addAction(NeActions.moveWithNucleus(coin.getX(), coin.getY(), 15));
					if (c2.rotator != null)
						c2.rotator.addAction(NeActions.moveWithNucleus(coin.getX() + coin.getWidth() / 2 - c2.rotator.getWidth() / 2, coin.getY(), 15));
				}
			}	
		}
		// The coin is deleted and dropped from the list after its effects.
		coin.delete();
		elements.coins.removeValue(coin, false);

	}
	
	/**
	 * Item was collected
	 * 
	 * @param item
	 * @param character
	 */
	public void itemCollect(NeActor item, NeCharacter character) {
		// Collection happens once; a repeated contact finds the item already removed.
		if (elements.collectables.contains(item, false)) {
			elements.collectables.removeValue(item,false);
			// An action string configured for the item's name runs with the character as its
			// element.
			if (settings.collectablesActions.containsKey(item.getName())) {
				String action = settings.collectablesActions.get(item.getName()); 
							
				execute(character, action);
			}

			// The item stops following its body so the removal animation can move it.
			item.followPhysics = false;

			// Objects with a configured manual animation use it; everything else plays the common
			// collect animation.
			if (item instanceof NeObject && settings.animatedManuallyRemove.containsKey(item.getName())) {
				NeObject m = (NeObject) item;
				NeManualAnimations anim = settings.animatedManuallyRemove.get(item.getName());
				anim.animate(m);
			} else {
				NeCommonAnimations.collect(item);
			}
		}
	}
	
	/**
	 * Swaps / replace coin type
	 * @param coin
	 * @param type
	 * @param howlong
	 * How long the new coin type is active
	 */
	public void coinSwapTo(NeCoin coin, NeCoinType type, int howlong){
		// Coin region is looked up for the new type and set for howlong.
		coin.swapType(type, NePlatformerGame.this.getRegion(settings.coinElements.get(type)), howlong);		
	}
	
	public NeCoin coinFindClosest(NeCoin coin, float dist, NeCoinType thatis){
		NeCoin lastcoin = null;
		// The limit is dist + 1, so a coin exactly at dist still qualifies; only coins with bodies
		// count, and a null type matches any.
		float mindist = dist + 1;
		for(NeCoin c2 : elements.coins){
			if (c2 != coin && c2.nucleus != null) {
				if (thatis == null || c2.cointype == thatis) {
					float d = c2.dstc(coin);
					if (d < mindist) {
						mindist = d;
						lastcoin = c2;
					}
				}
			}
		}		
		return lastcoin;
	}
	public NeCoin coinFindClosest(NeCoin coin, float dist){
		return coinFindClosest(coin, dist, null);
	}
	
	public void coinSwapOnScreen(float dist, NeCoinType swapto, int howlong){
		// Every coin with a body that the smart camera reports on screen is swapped if ordinary.
		for (int i = 0; i < elements.coins.size; i++) {
			NeCoin coin = elements.coins.get(i);
			if (coin.nucleus != null && elements.smartcamera.onScreen(coin)) {
				if (coin.cointype == NeCoinType.Normal || coin.cointype == NeCoinType.Flying || coin.cointype == NeCoinType.Timed) {
					coinSwapTo(coin, swapto,howlong);
				}
				// Each such coin also swaps its closest Normal coin within dist, even off screen.
				NeCoin c2 = coinFindClosest(coin, dist, NeCoinType.Normal);
				if (c2 != null) {
					if (c2.cointype == NeCoinType.Normal || c2.cointype == NeCoinType.Flying || c2.cointype == NeCoinType.Timed) {
						coinSwapTo(c2, swapto,howlong);
					}
				}
			}
		}		
	}

	public void characterCollisionLegs(Contact contact, NeElementData d1, NeElementData d2, Fixture f1, Fixture f2, Manifold manifold) {
		// Character vs character, necessary contact only when one of them
		// touches surface below
		if (d2.type == NeElementType.Character && d1.value != d2.value) {

			// One character stands on another only when it is not rising faster and its legs are
			// above the other's top minus 10; with the other's top at 200, legs at 185 pass
			// through.
			if (d2.actor instanceof NeActor) {
				NeCharacter character = (NeCharacter) d1.actor;
				NeActor actor = (NeActor) d2.actor;

				if (actor.nucleus != null && actor.nucleus.body != null && (character.nucleus.body.getLinearVelocity().y > actor.nucleus.body.getLinearVelocity().y || character.getY() < actor.getY() + actor.getHeight() - 10)) {
					contact.setEnabled(false);
				} else {
					character.idata.isTouchingEarth = true;
					// A landing sound plays after more than five frames in the air.
					if (character.idata.touchedEarth < -5) {
						playSound(NeSoundType.CharacterLands, character);
					}
				}

			} else {
				contact.setEnabled(false);
			}

			// Always disable character vs charactersLegs
		} else if (d2.type == NeElementType.Character || d2.type == NeElementType.CharacterLegs) {
			contact.setEnabled(false);
		} else if (d2.type == NeElementType.Character && d1.value == d2.value) {
			contact.setEnabled(false);
		} else if (d2.type == NeElementType.MonsterBarrier || d2.type == NeElementType.Arrow || d2.type == NeElementType.ArrowDouble || d2.type == NeElementType.TransparentToCharacter
				|| d2.type == NeElementType.TransparentToCharacterAndMonsters) {
			contact.setEnabled(false);

		} else {

			// Legs of a character with interaction data can ride carpets, mount animals, and stand
			// on or jump off blocks.
			NeCharacter character = (NeCharacter) d1.actor;
			
			if (character.idata != null ) {

				// The first carpet contact queues carpet flight, which cannot start during the
				// callback.
				if (d2.type == NeElementType.FlyingCarpet) {
					character.idata.isTouchingEarth = true;
					NeObject obj = (NeObject) d2.actor;
					if (character.attachedTo == null) {
						character.attachedTo = obj;
						addToDo("character:justFlyingCarpet", character);
					}
					return;
				}
				if (d2.type == NeElementType.RunningAnimal) {
					// Attachable running animals are mounted, resetting jumps, and the mount is
					// reported through action().
					if (character.joint == null && character.jointCounter == 0 && character.idata.inFlight <= 0) {
						NeMonster obj = (NeMonster) d2.actor;
						if (obj.properties.contains(NeProperty.Attachable)) {
							character.attachedTo = obj;
							addToDo("character:justAttached", character);
							if (character.idata != null) {
								character.idata.jumps = 0;
								character.idata.jumpsCount = 0;
								character.idata.touchedEarth = 0;
							}
							action(character, "attached:runningAnimal");
						}
						return;
					} else {
						contact.setEnabled(false);
					}
					return;
				}

				// canStandOn tests whether the element is a surface to stand on.
				if (d1.canStandOn(d2, contact)) {

					character.idata.isTouchingEarth = true;

					if (character.idata.touchedEarth < -5) {
						playSound(NeSoundType.CharacterLands, character);
					}

					// Let's jump on this block!
					if (d2.type == NeElementType.Block && d2.actor instanceof NeBlock && character.nucleus != null && character.nucleus.body != null && character.idata != null
							&& character.idata.touchedEarth < 0) {
						// Landing on a jump-on block during a forced jump pricks it and jumps
						// again.
						if (character.idata.jumps == 1000) {
							NeBlock block = (NeBlock) d2.actor;
							if (block.blocktype == NeBlockType.JumpOn || block.blocktype == NeBlockType.JumpOnHitable) {
								blockPrick((NeBlock) d2.actor);
								addToDo("character:jump", character);

							}
						}
					}

				}
			}
			// One-way walls let the legs through while the character rises faster than the
			// platform.
			if (d2.type == NeElementType.OneWayWall && character.nucleus.body.getLinearVelocity().y > 0) {
				if (d2.actor instanceof NeActor) {
					NeActor actor = (NeActor) d2.actor;
					if (actor.nucleus != null && actor.nucleus.body != null && character.nucleus.body.getLinearVelocity().y > actor.nucleus.body.getLinearVelocity().y) {
						contact.setEnabled(false);
					}

				} else {
					contact.setEnabled(false);
				}

			} else {
				// Other contacts use the common rules.
				characterCommonCollision(character, contact, d1, d2, f1, f2, manifold);
			}

		}
	}

	public NeProjectile createProjectile(String name, MaImage source, float size, float bodysize, float speedx, float speedy, float life, NeElementType type, float stopAfter, float higher, float righter,
			boolean constantAngle, float imageScale, int value) {
		// Same as the full version with no start delay.
		return createProjectile(name, source, size, bodysize, speedx, speedy, life, type, stopAfter, higher, righter, constantAngle, imageScale, value, 0);
	}

	/**
	 * The projectile waits delay frames before it starts moving. Character projectiles count as
	 * used spells.
	 */
	public NeProjectile createProjectile(String name, MaImage source, float size, float bodysize, float speedx, float speedy, float life, NeElementType type, float stopAfter, float higher, float righter,
			boolean constantAngle, float imageScale, int value, int delay) {
		// Character projectiles set the hit1 statistic.
		if (type == NeElementType.CharacterProjectile) elements.stats.hit1 = true;
		NeProjectile actor = new NeProjectile();
		actor.constantAngle = constantAngle;

		actor.region = getRegion(name);

		// direction 1 faces right; push places the body size/2 ahead to the right and 0 to the
		// left.
		float direction = 1;
		// With size 40: right gives push 20, left 0.
		float push = (1 + direction) * size / 4;

		if (source instanceof NeActor) {
			NeActor sourceactor = (NeActor) source;

			// A flipped skeleton shoots left.
			if (sourceactor.animated != null && sourceactor.animated.skeleton.getFlipX()) {
				direction = -1;
				push = (1 + direction) * size / 4;
			}

			if (sourceactor.nucleus instanceof NeNucleusWheeled) {
				NeNucleusWheeled wheeled = (NeNucleusWheeled) sourceactor.nucleus;
				// In flight the speed is 2.5 times, and push becomes 3.5 or -1.5 quarters of size.
				if (sourceactor.idata != null && sourceactor.idata.inFlight > 0) {
					if (!sourceactor.animated.skeleton.getFlipX()) {
						direction = 2.5f;
					} else {
						direction = -2.5f;
					}
					push = (1 + direction) * size / 4;
				}
				// On the ground, moving faster than 1 either way adds 40 in that direction.
				if (sourceactor.idata != null && wheeled.body != null && sourceactor.idata.inFlight == 0) {
					if (wheeled.body.getLinearVelocity().x > 1) {
						push += 40;
					} else if (wheeled.body.getLinearVelocity().x < -1) {
						push -= 40;
					}
				}

			}
			// A projectile with no horizontal speed starts at the source position.
			if (speedx == 0)
				push = 0;

			// Height follows the region's aspect from the requested size; the offsets move the
			// start point.
			actor.set(sourceactor.positionX() + righter, sourceactor.positionY() + higher, size, size / actor.region.getRegionWidth() * actor.region.getRegionHeight(), 0);

			// A circle body of diameter bodysize.
			actor.nucleus = elements.world.createCircleNucleus(actor.positionX() + push, actor.positionY() + size / 2, bodysize / 2);
			actor.updatePosition();
		} else {

			// Non-actor sources use the projectile's own flip flag.
			if (actor.fx)
				direction = -1;

			actor.set(source.getX() + righter, source.getY() + higher, size, size / actor.region.getRegionWidth() * actor.region.getRegionHeight(), 0);

			actor.nucleus = elements.world.createCircleNucleus(actor.getX(), actor.getY(), bodysize / 2);

		}

		// User data holds the type and value, read by the contact rules as the owner index.
		actor.nucleus.body.setUserData(new NeElementData(type, value, actor));
		actor.nucleus.body.setType(BodyDef.BodyType.DynamicBody);
		// Dynamic body without gravity; its path comes from kinematic moves.
		actor.nucleus.body.setGravityScale(0);

		actor.setOriginCenter();
		// Fixed-angle projectiles going left are drawn flipped.
		if ((constantAngle) && direction < 0)
			actor.fx = true;

		// Fixed rotation and a reset angle keep the image level.
		if (constantAngle) {
			actor.nucleus.body.setFixedRotation(true);
			actor.nucleus.body.setTransform(actor.nucleus.body.getPosition().x, actor.nucleus.body.getPosition().y, 0);
		}
		// Movement waits delay frames, then moves for stopAfter, stays still for life - stopAfter
		// + 10, and then loses its body.
		actor.addAction(Actions.sequence(Actions.delay(delay), NeActions.kinematicMove(direction * speedx, speedy, stopAfter), NeActions.kinematicMove(0, 0, life - stopAfter + 10), NeActions.removeBody()));

		// The scale and alpha animations start at once, without the delay.
		actor.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0), Actions.scaleTo(1, 1, 8, Interpolation.bounceOut), Actions.scaleTo(1 * imageScale, 1 * imageScale, 8),
				Actions.scaleTo(1 * imageScale, 1 * imageScale, stopAfter - 8, Interpolation.bounceOut), 
				Actions.scaleTo(0, 0, life - stopAfter + 10, Interpolation.bounceOut)));
		actor.addAction(Actions.sequence(Actions.alpha(0, 0), Actions.alpha(1, 8, Interpolation.bounceOut), Actions.alpha(1, stopAfter, Interpolation.bounceOut),
				Actions.alpha(0,  life - stopAfter + 10, Interpolation.bounceOut)));
		// act(0) applies the zero-length scale and alpha so the projectile starts invisible.
		actor.act(0);
		return actor;
	}
	public void reviewClose(){
		// Closing the rating prompt reopens the current screen.
		openScreen(round);
	}
	public void reviewAsk(){
		Preferences p = Gdx.app.getPreferences(MaApp.prefix+"pref");
	    // Counts runs and remembers the first run time; the prompt appears only later.
	    int runs = p.getInteger("runs",0);
	    p.putInteger("runs", runs+1);
	    long firstRun = p.getLong("firstRun",0);
	    // The first call stores the time and shows nothing.
	    if(firstRun==0){
	    	p.putLong("firstRun", MaHelper.getUnixtime());
	    }else {
	    	// More than 172800 (two days in seconds) and more than three earlier runs, so from the
	    	// fifth call.
	    	if (MaHelper.getUnixtime() - firstRun > 60*60*24*2 && runs > 3){
	    		boolean dontAskForReview = p.getBoolean("dontaskforreview",false);
	    		// TV never shows the prompt.
	    		if (MaApp.subsystem == MaSystem.TV) dontAskForReview=true;
	    		if(!dontAskForReview){
		    		loadSVGScreen("interface/pleasereview.svg",groups.get(0));
		    		MaApp.playSound("pleasereview.ogg", 1);
	    		}
	    	}
	    }

	    // Preferences are flushed on every call, saving the run count even without a prompt.
	    p.flush();
	}
	@Override
	public void drawBackground() {
	}
	@Override
	public void drawForeground() {
	}

	public NeCoin addCoin(String name, float xxx, float yyy, float rr, float width, float height) {
		// The rotator is a thin image, 10 % of the width and 80 % of the height, centred and
		// rotated by 90 more than the coin: a 40 by 40 coin gives a 4 by 32 strip at x + 18 and y
		// + 4.
		NeCoin coin = (NeCoin) addImage(new NeCoin(), name, xxx, yyy, rr, width, height);
		coin.followPhysics = false;
		coin.rotator = addImage(new MaImage(),settings.coinElements.get(NeCoinType.Rotator), width/2+xxx-0.1f*width/2,yyy+0.2f*height/2,rr+90, width*0.1f, height*0.8f);

		// Coin type comes from the image name; names matching no type keep the default type.
		if (name.equals(settings.coinElements.get(NeCoinType.Normal))) {
			coin.cointype = NeCoinType.Normal;
		} else if (name.equals(settings.coinElements.get(NeCoinType.Flying))) {
			coin.cointype = NeCoinType.Flying;
		} else if (name.equals(settings.coinElements.get(NeCoinType.Timed))) {
			coin.cointype = NeCoinType.Timed;
		} else if (name.equals(settings.coinElements.get(NeCoinType.King))) {
			coin.cointype = NeCoinType.King;
		} else if (name.equals(settings.coinElements.get(NeCoinType.Queen))) {
			coin.cointype = NeCoinType.Queen;
		} else if (name.equals(settings.coinElements.get(NeCoinType.Doubler))) {
			coin.cointype = NeCoinType.Doubler;
		} else if (name.equals(settings.coinElements.get(NeCoinType.Tenner))) {
			coin.cointype = NeCoinType.Tenner;
		}

		// Body, animation and list entry are set up after the type is known.
		coin.create(elements.world);
		coin.animate();

		// The rotator is added before the coin, so it is drawn behind.
		grLevel.addActor(coin.rotator);
		grLevel.addActor(coin);
		elements.coins.add(coin);

		return coin;
	}

	/**
	 * Monsters, blocks or other object may have multiple images. 
	 * @param m
	 * NeObject
	 * @param imdata
	 * Object containing additional image-related data
	 * @param xxx 
	 * Position of base image (lower left)
	 * @param yyy 
	 * Position of base image (lower left)
	 * @param rr 
	 * Rotation of base image (degrees)
	 * @param width 
	 * Width of basic image
	 * @return
	 * The added image, or null if its region was not found
	 */
	public MaImage addMultiple(NeObject m, NeSetAdditionalImage imdata, float xxx, float yyy, float rr, float width) {
		MaImage im = null;
		// A missing region is logged, and null is returned.
		TextureRegion r = getRegion(imdata.imageToLoad);
		if (r == null) {
			log("No multiple region: " + imdata.imageToLoad);
		} else {
			// The image is scale times the base width, with height from its own aspect.
			float wi = width * imdata.scale;
			float he = r.getRegionHeight() * (imdata.scale * width / r.getRegionWidth());
			// Offsets are percentages of the object's size: x 50 on an 80-wide object adds 40.
			im = addImage(new MaImage(), imdata.imageToLoad, xxx+imdata.x*m.getWidth()/100, yyy+imdata.y*m.getHeight()/100, rr, wi, he);
			m.images.add(im);
			m.shiftx.add(imdata.x);
			m.shifty.add(imdata.y);
			m.positionAccordingly = true;
		}
		return im;
	}

	/**
	 * Poofs behind a moving character, through the game so that a subclass can change them.
	 */
	public void addPoof(NeCharacter character) {
		elements.addPoof(character);
	}

	public void addPoofSingle(NeCharacter character, float shiftX, float shiftY, float scale) {
		elements.addPoofSingle(character, shiftX, shiftY, scale);
	}

	/**
	 * A random living character, or any character when all are dead.
	 */
	public NeCharacter getRandomCharacter() {
		// Living characters are collected into a new array.
		Array<NeCharacter> living = new Array<NeCharacter>();
		for (NeCharacter ch : elements.characters)
			if (!ch.isDead) living.add(ch);
		return living.size > 0 ? living.random() : elements.characters.random();
	}

	/** "r,g,b,a" in percent, as addLight writes it. */
	Color lightColor(String rgba) {
		// "50,100,0,100" gives colour (0.5, 1, 0, 1).
		String c[] = rgba.split(",");
		return new Color(MaHelper.getFloat(c[0])/100f, MaHelper.getFloat(c[1])/100f, MaHelper.getFloat(c[2])/100f, MaHelper.getFloat(c[3])/100f);
	}

	public void removeRayHandler() {
		// The light handler is disposed and cleared.
		if (rayHandler != null) {
			rayHandler.dispose();
			rayHandler = null;
		}
	}

	/**
	 * Skeleton data holds regions of the old atlases, so its cache goes too.
	 */
	@Override
	public void rebuildAtlasData() {
		super.rebuildAtlasData();
		NeAnimated.sdatacache.clear();
	}

	@Override
	public abstract void finishedLoading();
	/**
	 * Subclass sets up the projectile a character shoots; called by the "projectile:" command.
	 */
	public abstract void setCharacterProjectile(String charname, NeCharacter character);
	/**
	 * Subclass configuration, called from the constructor and unloadLevel.
	 */
	public abstract void setup();
	/**
	 * Subclass character setup; the meaning of was is left to the subclass.
	 */
	public abstract void setupCharacter(String charname, NeCharacter character, int was);

}
