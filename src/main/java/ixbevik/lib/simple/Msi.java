/*
 * Abstract base screen that drives asset loading with a progress bar, the per-frame update and
 * render cycle, and a text-command dispatcher. render polls the asset manager each frame and shows
 * progress until loading completes. Once, it then resolves atlases, textures and the font and
 * calls the subclass's finishedLoading before drawing the background, game stage, foreground and
 * interface stage. update drains a static queue of deferred commands through execute, which
 * handles url, delay, ';' lists, screen and level commands and passes everything else to the
 * subclass's action. openScreen swaps two interface groups and loads the new screen's SVG into the
 * front one.
 */
package ixbevik.lib.simple;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import java.util.HashMap;

import ixbevik.hermes.Hermes;
import ixbevik.lib.MaApp;
import ixbevik.lib.MaHelper;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaInText;
import ixbevik.svg.MaSVGClean;
import ixbevik.lib.MaScreen;
import ixbevik.lib.TimeLogger;

public abstract class Msi extends MaScreen
{
	
	public static final boolean debug=false;			//turns on/off debug
	public static final boolean hack=false;
	public static final boolean hackClear=false;		//clear score
	public static final boolean hackSolveLevel=false;	//solve current level
	public static final boolean log=false;
	public static final boolean logFPS=false;
	/**
	 * The log overloads have empty bodies, so calls to them only evaluate their arguments.
	 */
	public static void log(String s) { }
	public static void log(int s) { }
	public static void log(float s) { }
	
	/**
	 * Static copy of the frame number from update, so it stops advancing while pause is above
	 * zero.
	 */
	public static long currentFrame=0;
	
	public static Pool<Vector2> poolOfVectors = new Pool<Vector2>(16,100) {
		@Override
		protected Vector2 newObject () {
		return new Vector2();
		}
	};

	static Array<Object> toDoElement=new Array<Object>();
	static Array<String> toDo=new Array<String>();
	protected MsiLevelData leveldata;
	
	protected MaSVGClean levelloader;

	protected Texture loadingBar;
	protected MaImage loadingBarImage;
	protected MaImage loadingLogo;

	public Stage stGame;
	
	public MsiState state;
	
	
	protected Array<TextureAtlas> atlases=new Array<TextureAtlas>();
	

	
	public Array<Group> groups=new Array<Group>();
	
	protected Array<String> atlasNames=new Array<String>();						//names of helper texture atlas
	/**
	 * Keys are file names without the gfx/ prefix. loadTexture stores a null placeholder, and
	 * finishLoading replaces it with the loaded texture.
	 */
	public HashMap<String,Texture> textures=new HashMap<String,Texture>();	//non atlas texture names will be the name of the image
	/**
	 * An empty name means no font was queued, and finishLoading then sets font to null.
	 */
	String fontName="";
	
	public Pool<MaImage> poolOfImages = new Pool<MaImage>(16,200) {
		@Override
		protected MaImage newObject () {
		return new MaImage();
		}
	};

	public Hermes hermes;
	
	public Msi(MaApp app)
	{
		super(app);
		// Clearing the static queue keeps commands queued by an earlier screen from running on
		// this one.
		clearArrays();
		
		app.loadSounds();
		
		if(Hermes.isPresent()){
			hermes = new Hermes();
			hermes.init();
		}
		// openScreen swaps indices 0 and 1, so both groups must exist before the first screen
		// opens.
		groups.add(new Group());	//add group for screen 0
		groups.add(new Group());		//add group for screen 1
	}
	

	@Override
	public String gl(String txt){
		// Text is translated only when Hermes is present; otherwise it is returned unchanged.
		if(hermes!=null){
			return hermes.gl(txt);
		}
		return txt;
	}

	public void newtonPreSolve(Contact contact, Manifold manifold){};
	public void newtonPostSolve(Contact contact, ContactImpulse imp){};
	public void newtonContactBegin(Contact contact){};
	public void newtonContactEnd(Contact contact){};
	
	public void loadTexture(String name)
	{
		manager.load("gfx/"+name,Texture.class);
		textures.put(name,null);
	}
	
	
	
	public void loadAtlas(String name)
	{
		// The guard keeps an atlas from being queued twice. It also keeps atlasNames free of
		// duplicates, and that list's order sets the order in which getRegion searches.
		if (!manager.isLoaded("gfx/"+name) && !atlasNames.contains("gfx/"+name,false)) {
			manager.load("gfx/"+name,TextureAtlas.class);
			atlasNames.add("gfx/"+name);
		}
	}
	
	public void unloadAtlas(String name)
	{
		// Only the name list changes here; atlases keeps the old atlas until finishLoading or
		// rebuildAtlasData rebuilds it.
		if (manager.isLoaded("gfx/"+name)) manager.unload("gfx/"+name);
		if (atlasNames.contains("gfx/"+name,false)) atlasNames.removeValue("gfx/"+name,false);
	}
	
	
	public void loadFont(String name)
	{
		manager.load("fonts/"+name,BitmapFont.class);
		this.fontName="fonts/"+name;
	}
	
	public void finishLoading()
	{
		
		// update returns true once every queued asset is loaded. Otherwise finishLoading blocks
		// until it is.
		if (!manager.update()) {
			manager.finishLoading();
		}
			
	
			
		if (loading!=null) {
			loading.dispose();
			loading=null;
			}

		if (loadingBar!=null) {
			loadingBar.dispose();
			loadingBar=null;
			}
				
		// Clearing the interface stage also removes the logo and bar actors whose textures were
		// just disposed.
		stage.clear();
		atlases.clear();
		for (String an : atlasNames)
			atlases.add(manager.get(an,TextureAtlas.class));
		
		
		// Putting values for keys that already exist does not change the key set being iterated.
		for (String an : textures.keySet())
		{
			textures.put(an, manager.get("gfx/"+an, Texture.class));
			textures.get(an).setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		}
		if (!fontName.equals(""))
		{
			font = manager.get(fontName, BitmapFont.class);
			font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear , Texture.TextureFilter.Linear );
		}
		else
			font = null;
	}
	
	public abstract void finishedLoading();
	
	/**
	 * Finishes the queued loads and rebuilds atlases from atlasNames, in the same order. Caches
	 * built from the old atlases are the subclass's to clear.
	 */
	public void rebuildAtlasData()
	{
		while (!manager.update())
			manager.finishLoading();
		
		atlases.clear();
		for (String an : atlasNames)
			atlases.add(manager.get(an,TextureAtlas.class));
		
		if (loadingLogo!=null)
			loadingLogo.remove();
		if (loadingBarImage!=null)
			loadingBarImage.remove();
	}
	
	public static float getFontBoundsWidth(BitmapFont font, String text)
	{
		// A new GlyphLayout is built on each call, so the width reflects the font's current
		// settings.
		return new GlyphLayout(font,text).width;
	}
	
	
	@Override
	public TextureAtlas.AtlasRegion getRegion(String name)
	{
		// Atlases are searched in atlasNames order and the first match wins. Then a whole loose
		// texture is tried, with ".png" before ".jpg". For example, "bg" with only "bg.jpg" loaded
		// gives a region covering that entire texture, and the result is null when nothing
		// matches.
		TextureAtlas.AtlasRegion r=null;
		
		for (int i=0;i<atlases.size;i++)
		{
			r=atlases.get(i).findRegion(name);
			if (r!=null) return r;
		}
		if (textures.containsKey(name+".png"))
		{
			Texture t=textures.get(name+".png");
			r= new TextureAtlas.AtlasRegion(t,0,0,t.getWidth(),t.getHeight());
		}
		else if (textures.containsKey(name+".jpg"))
		{
			Texture t=textures.get(name+".jpg");
			r= new TextureAtlas.AtlasRegion(t,0,0,t.getWidth(),t.getHeight());
		}
		return r;
	}
	
	
	public void updateProgress()
	{
		
		// On the first call the logo and bar are built only if both image files exist; otherwise
		// loading is finished at once, blocking.
		if (loading==null) {
			if (Gdx.files.internal("gfx/loading-logo.png").exists()
					&& Gdx.files.internal("gfx/loading-line.png").exists()) {
				loading=new Texture(Gdx.files.internal("gfx/loading-logo.png"));
				loading.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				loadingBar=new Texture(Gdx.files.internal("gfx/loading-line.png"));
				
				
				
				loadingLogo=new MaImage(loading);
				loadingBarImage=new MaImage(loadingBar);
				
				float wi=loadingLogo.getWidth();
				loadingLogo.setWidth(491);

				// The logo keeps its aspect ratio at a width of 491. A 982x200 image gives wi=982
				// and a height of 200*(491/982)=100.
				loadingLogo.setHeight(loadingLogo.getHeight()*(loadingLogo.getWidth()/wi));

				loadingLogo.posToXCenter();
				loadingLogo.posToYCenter();
				
				loadingBarImage.setY(loadingLogo.getY()-40);
				loadingBarImage.setX(loadingLogo.getX());
				loadingBarImage.setHeight(20);
				// The bar sits 40 units below the logo and is 20 tall. At progress 0.5 it is 245.5
				// wide, reaching the logo's 491 width at 1.
				loadingBarImage.setWidth(manager.getProgress()*491);
				
				stage.addActor(loadingLogo);
				stage.addActor(loadingBarImage);
			}
			else {
				finishLoading();
			}
			
		}
		
		else
		{
			loadingBarImage.setWidth(manager.getProgress()*491);
			
			// Later calls only resize the bar, and they draw the stage only while not paused.
			if (pause<=0)
				stage.draw();
		}
		
		
			
	}
	
	
	
	
	
	public abstract void drawBackground();
	public void drawForeground()
	{
		
	}
	
	
	
	
	public boolean wasTouched=false;
	public int pause=0;
	private boolean loadingDone=false;
	
	
	@Override
	public void render() 
	{
		
		renderClear();
		
		// While pause is above zero, only the screen clear runs: no loading progress and no
		// drawing.
		if (pause<=0)
		{
				
				if (!manager.update())
				{
					updateProgress();
				}
				else
				{
					// loadingDone marks the loaded state, so this block runs once, on the first
					// frame the manager reports complete.
					if (font==null && !loadingDone)
					{
						loadingDone=true;
						updateProgress();
						finishLoading();
						finishedLoading();
					}
					
					// The draw order puts the interface stage last, so it appears over the game
					// stage and the foreground.
					TimeLogger.timeLog("beforeBackground");
					drawBackground();
					TimeLogger.timeLog("afterBackground");
					
					if (stGame!=null )
						stGame.draw();

					TimeLogger.timeLog("afterGame");
					
					drawForeground();
					TimeLogger.timeLog("afterForeground");

					

					stage.draw();
					TimeLogger.timeLog("afterInterface");

					
					
				}
		
		}
	}
	
	@Override
	public Actor interfaceTouched()
	{
		// A touch counts only on release. The press sets wasTouched, and the first frame with no
		// touch converts the pointer position to stage coordinates and reacts once.
		if (Gdx.input.justTouched()) wasTouched=true;
		Actor actor;
		if (wasTouched && !Gdx.input.isTouched())
		{
			touch.set(Gdx.input.getX(),Gdx.input.getY());
			stage.screenToStageCoordinates(touch);
			wasTouched=false;
			actor=interfaceTouchedReact();
			
			
		}
		else
		{
			if (!Gdx.input.isTouched())
				justTouched=false;
			actor=null;
		}
		return actor;
	}
	
	
	
	public Camera getLevelCamera()
	{
		// Without a game stage, the level shares the interface stage's camera.
		if (stGame==null)
			return stage.getCamera();
		else
			return stGame.getCamera();
	}
	
	
	public void touch()
	{
		interfaceTouched();
	}
	
	
	public void updateScore()
	{
		// The score text updates only when the loaded screen defines a "_score" element, which
		// must be an MaInText.
		if (this.specialElements.containsKey("_score"))
		{
			MaInText text=(MaInText)this.specialElements.get("_score");
			text.setText(""+state.lastscore);
		}
	}
	
	
	public void synchroniseScore()
	{
		if (state.updateScore())
			updateScore();
	}
	
	

	
	
	
	
	@Override
	public void update(long frame, int dropped) 
	{
	
	// A positive pause skips the whole update, including key checks.
	if (pause<=0)
	{	
		this.frame=frame;
		currentFrame=frame;

		
		
		// The size is captured first, so commands queued during execution, such as a re-queued
		// delay, wait until the next update.
		int size=toDo.size;
		for (int i=0;i<size;i++)
		{
			execute(toDoElement.get(i),toDo.get(i));
			// A shrinking queue means something cleared it, as openScreen does through
			// clearArrays. The loop stops, and everything left in the queue is dropped below.
			if (toDo.size<size) break;
		}
		
		if (size>0) {
			if (toDo.size<size) {
				toDo.clear();
				toDoElement.clear();
			}
			else 
			{
				// removeRange is inclusive, so this removes exactly the first size entries. With 2
				// commands run and 1 re-queued, only the re-queued one remains.
				toDo.removeRange(0, size-1);
				toDoElement.removeRange(0, size-1);
			}
		}

		TimeLogger.timeLog("afterToDo");
		
		
		touch();
		TimeLogger.timeLog("afterTouch");

		
		if (frame%61==1) {
		}
		
		synchroniseScore();
		

		// Both stages act with a fixed delta of 1 per update, so actions advance per frame, not
		// per second.
		if (state.status!=MsiStatus.Paused)	
			{
			if (stGame!=null)
				stGame.act(1.0f);
			
			TimeLogger.timeLog("afterstGame.act");
				
			stage.act(1.0f);
			TimeLogger.timeLog("afterst.act");
			
			if(this.hermes!=null){
				this.hermes.update();
			}
		
				
			
			}
		
		TimeLogger.timeLog("afterHermes");
		
		// The back and menu keys are still checked when the state's status is Paused.
		checkBackKey();
		checkMenuKey();
	}}
	
	public void drawParalax(String tex, float x, float y, float shiftx, float scalesource, float scalerepeat)
	{
		TextureAtlas.AtlasRegion reg=this.getRegion(tex);
		// The scroll offset wraps at the visible width, which is the full width minus px on each
		// side. With width 1000 and px 100 the span is 800, and x+shiftx=900 gives f=100. Two
		// copies are drawn, the second offset by 800*scalerepeat, so the image tiles while
		// scrolling.
		float f=(x+shiftx)%(MaApp.width-MaApp.px*2);
		spriteBatch.draw(getRegion(tex), MaApp.px-f,y,reg.getRegionWidth()*scalesource,reg.getRegionHeight()*scalesource);
		spriteBatch.draw(getRegion(tex), MaApp.px-f+(MaApp.width-MaApp.px*2)*scalerepeat,y,reg.getRegionWidth()*scalesource,reg.getRegionHeight()*scalesource);
	}
	
	
	public void drawParalax(String tex, float y, float x, boolean stretch)
	{
		TextureAtlas.AtlasRegion reg=this.getRegion(tex);
		if (reg!=null)
		{
			// Note the parameter order is y then x here. When stretching, the first copy is 2
			// units wider so no gap shows at the seam between copies. Otherwise the height is
			// scaled to keep the region's aspect ratio at the span width.
			float f=(x)%(MaApp.width-MaApp.px*2);
			if (stretch)
			{
				spriteBatch.draw(getRegion(tex), MaApp.px-f,y,MaApp.width-MaApp.px*2+2,MaApp.height-MaApp.py*2);
				spriteBatch.draw(getRegion(tex), MaApp.px-f+(MaApp.width-MaApp.px*2),y,MaApp.width-MaApp.px*2,MaApp.height-MaApp.py*2);
				
			}
			else
			{
				spriteBatch.draw(getRegion(tex), MaApp.px-f,y,MaApp.width-MaApp.px*2,reg.getRegionHeight()*(MaApp.width-MaApp.px*2)/ reg.getRegionWidth());
				spriteBatch.draw(getRegion(tex), MaApp.px-f+(MaApp.width-MaApp.px*2),y,MaApp.width-MaApp.px*2, reg.getRegionHeight()	*(MaApp.width-MaApp.px*2)/ reg.getRegionWidth());
			}
		}
	}
	
	
	
	public void clearArrays()
	{
		toDo.clear();
		toDoElement.clear();
	}
	
	public static void addToDo(String name)
	{
		addToDo(name,null);
	}
	
	/**
	 * Commands queued here run on the next unpaused update, in the order they were added.
	 */
	public static void addToDo(String name,Object obj)
	{
		toDo.add(name);
		toDoElement.add(obj);
	}
	
	
	public void exit()
	{
		// The "isend" order is sent before the application exits.
		app.order("isend");
		Gdx.app.exit();
	}

	public abstract void action(Object currentObject, String filename,int param);
	
	public  void action(Actor e, String fi)
	{
		action(e,fi,0);
	}
	
	public  void action(String fi)
	{
		action(null,fi,0);
	}
	
	
	public void hideZone(String name)
	{
		// Only actors lying strictly inside the named zone in the current interface group are
		// hidden and made untouchable.
		if (specialZones.containsKey(name))
		{
			MsiBorder zone=specialZones.get(name);
			
			for (Actor a : curIntGroup.getChildren())
				if (zone.hasInsideStrict(a))
				{
					a.setVisible(false);
					a.setTouchable(Touchable.disabled);
				}
					
		}
			
	}
	
	public void openScreen(String name)
	{
		clearArrays();
		
		// The sequence is: "end:" for the old round, then "start:" for the new one before its SVG
		// loads, then "loaded:" after one stage act. Subclasses can hook each step.
		action("end:"+round);
		
		round=name;
		
		action("start:"+round);
		
		
		// After the swap, index 0 receives the new screen and index 1 holds the previous one,
		// which is then cleared.
		groups.swap(0,1);
		clearToFront(groups.get(0));
		clearGroup(groups.get(1));
		
		
		curIntGroup=groups.get(0);

		
		loadSVGScreen("interface/"+name+".svg",groups.get(0));
		
		
		stage.act(1f);
		this.action("loaded:"+round);
	}
	
	
	public Group grLevel=new Group();
	
	public void openLevel(char episode, int number)
	{
		clearGroup(grLevel);
		openScreen("level");
		
		// The level group goes at the bottom of the interface group, or into the game stage if one
		// exists.
		if (stGame==null)
			groups.get(0).addActorAt(0, grLevel);
		else
		{
			stGame.clear();
			stGame.addActor(grLevel);
		}
		
			
		state.level=number;
		state.episode=episode;
		
		this.action("start:loadingLevel");

		// The file is levels/ plus the level code from leveldata plus ".svg".
		// actionAfterLevelLoaded runs after the load call returns.
		String file=leveldata.getLevelCode(episode, number)+".svg";
		
		levelloader.load("levels/"+file);
		actionAfterLevelLoaded();
		
	}
	
	public void actionAfterLevelLoaded()
	{
		
	}
	
	
	@Override
	public void execute(Object currentObject, String fi, int param)
	{
		
		// Empty commands, including the empty parts of a ';' list, are ignored.
		if (fi.equals("")) return;
		
		if (fi.startsWith("url|"))
		{
			String f[]=fi.split("\\|");
			app.openUrl("http://"+f[1]);
			unTouch();
			
		}
		
		else if (fi.startsWith("delay:"))
		{
			// The format is delay:N:command. Each update decrements N and re-queues; at zero the
			// command is re-joined with ':' and queued. "delay:2:screen-menu" becomes
			// "delay:1:screen-menu", then "screen-menu", which runs two updates after the first.
			// With fewer than three parts nothing happens. currentObject must be an MaImage or
			// null because of the cast.
			String f[]=fi.split("\\:");
			if (f!=null && f.length>2) {
				int count=MaHelper.getInt(f[1]);
				count--;
				String s="";
				
				if (count<=0)
				{
					for (int i=2;i<f.length;i++) s+=f[i]+":";
					s=s.substring(0,s.length()-1);
					
					addToDo(s,(MaImage)currentObject);
					return;
				}
				else
				{
					
					f[1]=""+(count);
					for (int i=0;i<f.length;i++) 
					{
						s+=f[i]+":";
					}
					s=s.substring(0,s.length()-1);

					addToDo(s,(MaImage)currentObject);
					return;
				}
			}
		}
		
		else if (fi.contains(";"))
		{
			// The delay prefix is checked before ';', so "delay:1:a;b" postpones the whole list.
			// Otherwise each part runs at once, in order, with the same object and param.
			String f[]=fi.split("\\;");
			for (int i=0;i<f.length;i++)
			{
				execute(currentObject,f[i],param);
			}
		}
		
		else if (fi.equals("exit"))
			exit();
			
		else if (fi.startsWith("screen-"))					//exchanges interface groups and reads another screen
		{
			
			// "screen-menu" opens the screen "menu". Text after a second hyphen is ignored.
			String f[]=fi.split("\\-");	
			if (f!=null && f.length>1 && f[0].equals("screen"))
			{
				openScreen(f[1]);			
			}
		}
		
		
		else if (fi.startsWith("level-"))					//opens a level given as episode letter followed by level number
		{
			
			String f[]=fi.split("\\-");	
			if (f!=null && f.length>1 && f[0].equals("level"))
			{
				// "level-a12" opens episode 'a', level 12: the first character is the episode and
				// the rest is the number.
				openLevel(f[1].charAt(0),getInt(f[1].substring(1)));
			}
		}
	
		else
		{
			//screen specific actions
			action(currentObject,fi,param);
		}
	
	}
	
	
	@Override
	public void afterLoading(Group gr)
	{
		
		if (loadingLogo!=null) 
			loadingLogo.remove();
		if (loadingBarImage!=null)
			loadingBarImage.remove();
		
		// Level data gets to process the group once it is loaded, before the "_fps" text is
		// blanked.
		if (leveldata!=null)
			leveldata.afterLoading(this, gr);

		
		if (this.specialElements.containsKey("_fps"))
		{
			MaInText text=(MaInText)this.specialElements.get("_fps");
			text.setText("");
		}
		
		
	}
	
	public MaImage addImage(MaImage i,String name, float xxx, float yyy, float rr, float width, float height) 
	{
		i.setName(name);
		i.region=this.getRegion(name);
		i.setX(xxx);
		i.setY(yyy);
		i.setRotation(rr);
		i.setWidth(width);
		i.setHeight(height);
		// Setting the origin to the centre after the size makes rotation turn the image about its
		// middle.
		i.setOriginX(i.getWidth()/2f);
		i.setOriginY(i.getHeight()/2f);
		i.setVisible(true);
		
		if (width<0) width=-width;
		if (height<0) height=-height;

		return i;
		
	}
	
	public static MaImage addImage(MaImage i,String name, TextureRegion region, float xxx, float yyy, float rr, float width, float height) 
	{
		i.setName(name);
		// Unlike the instance overload, the region is supplied directly instead of being looked up
		// by name, so no screen instance is needed.
		i.region=region;
		i.setX(xxx);
		i.setY(yyy);
		i.setRotation(rr);
		i.setWidth(width);
		i.setHeight(height);
		i.setOriginX(i.getWidth()/2f);
		i.setOriginY(i.getHeight()/2f);
		i.setVisible(true);
		
		if (width<0) width=-width;
		if (height<0) height=-height;

		return i;
		
	}
	
	
}
