package ixbevik.lib;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import java.util.HashMap;

import ixbevik.lib.simple.MsiBorder;
import ixbevik.svg.MaSVGInterfaceLoader2;

/**
 * Base screen driven by MaApp: the interface stage, the background batch, the asset manager and
 * the named interface elements and zones read from SVG screens.
 */
public abstract class MaScreen
{
	public MaApp app;
	public Stage stage;
	public SpriteBatch spriteBatch;
	public AssetManager manager;
	public GL20 gl;
	public Games game;

	public BitmapFont font;			// stays null until the assets are loaded
	public Texture loading;			// loading logo

	public Vector2 touch=new Vector2();
	public boolean justTouched=false;	// set when a touch has been handled

	public HashMap<String,Actor> specialElements=new HashMap<String,Actor>();	// elements whose title starts with "_"
	public HashMap<String,MsiBorder> specialZones=new HashMap<String,MsiBorder>();	// named rects

	public long frame=0;
	public String round="";			// name of the open screen
	public Group curIntGroup;			// current interface group

	boolean backKey=true;

	public MaScreen(MaApp app)
	{
		this.app=app;
		gl=Gdx.gl;
		stage=createStage();
		spriteBatch=new SpriteBatch();
		manager=new AssetManager();
		Gdx.input.setCatchKey(Keys.BACK, true);
	}

	public Stage createStage()
	{
		Stage s=new Stage(new ExtendViewport(MaApp.width,MaApp.height));
		s.getCamera().translate(MaApp.px, MaApp.py, 0);
		return s;
	}

	public void update(long frame, int dropped)
	{
		this.frame=frame;
		interfaceTouched();
		stage.act(1.0f);
		checkBackKey();
		checkMenuKey();
	}

	public void render()
	{
		renderClear();
		stage.draw();
	}

	/**
	 * Clears the frame with the colour last set on gl. The background batch draws in the
	 * interface stage's coordinates.
	 */
	public void renderClear()
	{
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		spriteBatch.setProjectionMatrix(stage.getCamera().combined);
	}

	/**
	 * Draws a region over the whole game area, or over its width keeping the proportions. Opens
	 * and closes the batch itself.
	 */
	public void drawBackground(TextureRegion r, boolean stretch)
	{
		float w=MaApp.width-MaApp.px*2;
		spriteBatch.begin();
		spriteBatch.draw(r, MaApp.px, MaApp.py, w, stretch?MaApp.height-MaApp.py*2:r.getRegionHeight()*w/r.getRegionWidth());
		spriteBatch.end();
	}

	public void drawBackground(Texture t, boolean stretch)
	{
		float w=MaApp.width-MaApp.px*2;
		spriteBatch.begin();
		spriteBatch.draw(t, MaApp.px, MaApp.py, w, stretch?MaApp.height-MaApp.py*2:t.getHeight()*w/t.getWidth());
		spriteBatch.end();
	}

	public void dispose()
	{
		stage.dispose();
		spriteBatch.dispose();
		manager.dispose();
		if (loading!=null) loading.dispose();
	}

	public String gl(String key)
	{
		return key;
	}

	public TextureAtlas.AtlasRegion getRegion(String name)
	{
		return null;
	}

	public Actor interfaceTouched()
	{
		if (!Gdx.input.justTouched()) return null;
		touch.set(Gdx.input.getX(),Gdx.input.getY());
		stage.screenToStageCoordinates(touch);
		return interfaceTouchedReact();
	}

	/**
	 * Runs the click action of the interface image under touch (stage coordinates). Continuous
	 * buttons are left to the controllers.
	 */
	public Actor interfaceTouchedReact()
	{
		Actor a=stage.hit(touch.x, touch.y, true);
		if (a instanceof MaInImage)
		{
			MaInImage im=(MaInImage)a;
			if (!im.continuousButton && im.click!=null && !im.click.equals(""))
			{
				justTouched=true;
				execute(im,im.click);
			}
		}
		return a;
	}

	public void execute(Object obj, String action, int param)
	{
	}

	public void execute(Object obj, String action)
	{
		execute(obj,action,0);
	}

	/**
	 * Runs an element's action for the SVG loader; wait is the loader's delay.
	 */
	public void executeAction(Actor a, String action, int wait)
	{
		execute(a,action,wait);
	}

	public void executeXYAction(String what, float x, float y)
	{
	}

	public void afterLoading(Group g)
	{
	}

	public MaImage addElement(Group g, MaImage img, String region, float x, float y, boolean b)
	{
		img.region=getRegion(region);
		img.setPosition(x,y);
		if (img.region!=null)
		{
			img.setWidth(img.region.getRegionWidth());
			img.setHeight(img.region.getRegionHeight());
		}
		img.setOriginCenter();
		img.setTouchable(Touchable.disabled);	// the SVG loader enables the clickable ones
		g.addActor(img);
		return img;
	}

	public MaText addText(Group g, MaText t, float x, float y, float w, float h, float scaleX, float scaleY, int align, boolean b)
	{
		t.setPosition(x,y);
		t.setup(w,h,scaleX,scaleY,align);
		t.setTouchable(Touchable.disabled);	// texts never take touches from the elements below them
		g.addActor(t);
		return t;
	}

	public MaImage specialImage(String name)
	{
		Actor a=specialElements.get(name);
		return a instanceof MaImage?(MaImage)a:null;
	}

	public MaText specialText(String name)
	{
		Actor a=specialElements.get(name);
		return a instanceof MaText?(MaText)a:null;
	}

	/**
	 * Empties the group and gives it back its plain transform, colour and visibility, so it can
	 * hold the next screen.
	 */
	public void clearGroup(Group g)
	{
		g.clear();
		g.setPosition(0,0);
		g.setScale(1);
		g.setRotation(0);
		g.setColor(1,1,1,1);
		g.setVisible(true);
	}

	public void clearToFront(Group g)
	{
		clearGroup(g);
		stage.addActor(g);
	}

	public void loadSVGScreen(String path, Group g)
	{
		new MaSVGInterfaceLoader2(this,g,0).load(path);
		afterLoading(g);
	}

	/**
	 * Drops the current touch, so it is not handled again (after leaving the app for a URL or a
	 * share).
	 */
	public void unTouch()
	{
		justTouched=true;
	}

	public void back()
	{
		Gdx.app.exit();
	}

	public void checkBackKey()
	{
		if (backKey && (Gdx.input.isKeyJustPressed(Keys.BACK) || Gdx.input.isKeyJustPressed(Keys.ESCAPE)))
			back();
	}

	/**
	 * No screen reacts to the menu key.
	 */
	public void checkMenuKey()
	{
	}

	/**
	 * The back key stays caught, but back() is left to the screen's own controls.
	 */
	public void turnOffBackKey()
	{
		backKey=false;
	}

	public void setMusic(boolean on)
	{
		MaApp.setMusic(on);
		if (on) app.resumeMusic(); else app.stopMusic();
	}

	public void setSound(boolean on)
	{
		MaApp.setSound(on);
	}

	public static int getInt(String s)
	{
		return MaHelper.getInt(s);
	}

	public static float getFloat(String s)
	{
		return MaHelper.getFloat(s);
	}
}
