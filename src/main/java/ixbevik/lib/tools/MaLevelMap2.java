/*
 * Scrolls a map held in one Group by setting its offset within the bounds min and max, where
 * either axis can be locked. The bounds come from setMinMax and can then be widened by the border
 * methods. moveMapTo, moveMapBy, touchMap and restorePosition all clamp through the same rules.
 * Named positions are kept in memory, and the offset is persisted through save and load.
 */
package ixbevik.lib.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.HashMap;

import ixbevik.lib.MaApp;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaSaveable;
import ixbevik.lib.MaScreen;
import ixbevik.lib.simple.Logg;
import ixbevik.lib.simple.MsiBorder;

/**
 * A class of map being moved.
 *
 */
public class MaLevelMap2 implements MaSaveable {

	/**
	 * Maximum value regarding map size.
	 * Adjustable.
	 */
	public Vector2 max = new Vector2(25,25);
	
	/**
	 * Minimum value regarding map size.
	 * Adjustable
	 */
	public Vector2 min = new Vector2(-700,-5500);

	/**
	 * Container for all objects in the map.
	 */
	public Group group = new Group();
	/**
	 * Named offsets from savePosition; each entry is a new Vector2, so later moves leave it
	 * unchanged.
	 */
	HashMap<String, Vector2> savedPositions = new HashMap<String, Vector2>();
	
	
	/**
	 * Defines special map rendering.
	 */
	public MaLevelMapEffect specialEffect = MaLevelMapEffect.None;

	/**
	 * A locked axis is skipped by both move methods and reset to 0 by clear.
	 */
	public boolean lockx = false;
	public boolean locky = false;
	/**
	 * Resets the offset to 0,0 but sets no bounds; setMinMax has to supply them.
	 */
	public void init(MaScreen screen, boolean lockx, boolean locky){
		this.lockx = lockx;
		this.locky = locky;
		
		group.setX(0);
		group.setY(0);
		
		screen.afterLoading(group);

	}

	public void moveMapTo(float x, float y){
		if (!lockx){
		group.setX(x);
		// The X axis applies max last, so max wins when min.x > max.x; the Y axis applies min
		// last, so min wins.
		if (group.getX()<min.x) group.setX(min.x);
		if (group.getX()>max.x) group.setX(max.x);
		}
		
		if (!locky){
		group.setY(y);
		if (group.getY()>max.y) group.setY(max.y);
		if (group.getY()<min.y) group.setY(min.y);
		}
		
		
		if (specialEffect!=null) applyEffect();
	}

	public void moveMapToCenter(MaImage selector){
		// Puts the selector's x at mid-screen: with x 1000, scale 1 and width 800, the target is
		// -600. The Y target of 0 is then clamped.
		moveMapTo(-selector.getX()*group.getScaleX()+MaApp.width/2, 0);
	}
	
	public void moveMapBy(float x, float y){
		if (!lockx){
		group.setX(group.getX() - x);
		if (group.getX()<min.x) group.setX(min.x);
		if (group.getX()>max.x) group.setX(max.x);
		}
		
		if (!locky){
		group.setY(group.getY() - y);
		if (group.getY()>max.y) group.setY(max.y);
		if (group.getY()<min.y) group.setY(min.y);
		}

		
		if (specialEffect!=null) applyEffect();
	}
	
	public void applyEffect(){
		if (specialEffect==MaLevelMapEffect.LeftRightHill){
			for (Actor a:group.getChildren()){
				float newscale = 1.0f;
				float wi = MaApp.width/4.0f;
				if (a.getX()<-group.getX()+wi){
					newscale = 1.0f-(-group.getX()+wi-a.getX())/(wi*2.0f);
					Logg.log(newscale);
				}else
				if (a.getX()>-group.getX()+(MaApp.width-wi)){
					newscale = 1.0f-(a.getX()-(-group.getX()+(MaApp.width-wi)))/(wi*2.0f);
				}
				a.setScaleX(newscale);
				a.setScaleY(newscale);
			}
		}
	}

	public void moveToCorner(float x, float y){

		// moveMapBy subtracts, so x = 1 drives the offset to min.x and x = -1 drives it to max.x.
		moveMapBy(1e8f*x, 1e8f*y);
	}
	
	
	
	public void clear(MaScreen screen, boolean toFront){
		float x = group.getX();
		float y = group.getY();
				
		if (toFront) screen.clearToFront(group); else screen.clearGroup(group);
		if (!lockx) group.setX(x); else group.setX(0);
		if (!locky) group.setY(y); else group.setY(0);
	}

	public void setMinMax(Actor a, Actor b){
		min.x = a.getX() + (MaApp.width + MaApp.px*2);
		max.y = -b.getY();
		max.x = b.getX();
		min.y = a.getY() - (MaApp.height + MaApp.py*2);
		
		
	}
	
	public void setMinMax(MsiBorder a){
		// With a.x 0, width 2000, screen width 800 and px 0, this gives min.x -1200 and max.x 0.
		min.x = a.x - a.width + (MaApp.width + MaApp.px*2);
		min.y = -a.y -(MaApp.height + MaApp.py*2)+230;
		max.x = a.x;
		max.y = a.y + a.height;
		
		
	}
	
	

	public void touchMap(Vector2 touch, MaScreen screen,float xscroller){


		if (Gdx.input.isTouched()) {


			Vector2 touchnew = screen.stage.screenToStageCoordinates(new Vector2(Gdx.input.getX(),Gdx.input.getY()));

			if (touch.x!=-100000){
				// A nonzero xscroller scales only the horizontal drag; 0 means a factor of 1.
				if (xscroller!=0)
				moveMapBy((touch.x-touchnew.x)*xscroller,touch.y-touchnew.y);
				else
				moveMapBy(touch.x-touchnew.x,touch.y-touchnew.y);
			}

			touch.set(touchnew);

		} else {
			touch.x = -100000;
		}

	}

	@Override
	public void save(Preferences p, String prefix) {
		if (group!=null){
		p.putFloat(prefix+"mapx", group.getX());
		p.putFloat(prefix+"mapy", group.getY());
		}
			
	}

	@Override
	public void load(Preferences p, String prefix) {
		if (group!=null){
			group.setX(p.getFloat(prefix+"mapx", group.getX()));
			group.setY(p.getFloat(prefix+"mapy", group.getY()));
		}
		
	}

	public void moveOutside(Group source, Group dest, MsiBorder area){
		if (area!=null)
		for (Actor a:source.getChildren().toArray(Actor.class)){
			if (area.hasInside(a)){
				Logg.list("yep");
				continue;
			}else{
				Logg.list("nop");
				a.remove();
				dest.addActor(a);
			}
		}
	}
	
	public void savePosition(String round){	
		savedPositions.put(round,new Vector2(group.getX(), group.getY()));
	}
	
	public void restorePosition(String round, float x, float y){
		if (savedPositions.containsKey(round)){
			Vector2 v = savedPositions.get(round);
			moveMapTo(v.x, v.y);
		}else{
			// Falls back to x,y when no position is stored under that name. Both paths go through
			// moveMapTo, so the result is clamped and respects the locks.
			moveMapTo(x, y);
		}
		
	}
	
	public float getXPercentage(){
		// With min.x -1200, max.x 0 and an offset of -600, this returns 0.5. The result is kept
		// within [0.003, 1].
		float f = -group.getX()/(max.x-min.x);
		if (f>1) f = 1;
		if (f<0.003f) f = 0.003f;
		return f;
	}


	public void takeRightBorderIntoAccount() {
		// Each call widens the bounds again, so repeated calls accumulate.
		min.x+=-MaApp.px*3;
		max.x+=MaApp.px*1;
		
	} 
	
	public void takeBordersIntoAccount() {
		Logg.list("before",min,max);
		min.y+=-MaApp.py*2;
		max.x+=MaApp.px*2;
		max.y+=MaApp.py*2;
		Logg.list("after",min,max);
		
	} 

}
