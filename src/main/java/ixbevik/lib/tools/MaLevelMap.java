/*
 * Keeps a scrollable map in one scene2d Group whose offset is the scroll position, clamped by the
 * bounds in min and max, with an optional per-child scaling effect. init hands the group to the
 * screen, builds the culling rectangle, then derives the bounds from the children. moveMap and
 * touchMap change the offset, and each move refreshes the culling rectangle and reapplies the
 * effect.
 */
package ixbevik.lib.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import ixbevik.lib.MaApp;
import ixbevik.lib.MaSaveable;
import ixbevik.lib.MaScreen;
import ixbevik.lib.MaText;
import ixbevik.lib.simple.Logg;
import ixbevik.lib.simple.MsiBorder;
import ixbevik.libese.MaSystem;

public class MaLevelMap implements MaSaveable {

	/**
	 * Culling rectangle in group coordinates; init gives this same object to the group, so
	 * updateMapArea edits it in place.
	 */
	public Rectangle area;
	/**
	 * moveMap uses max as the lowest allowed offset and min as the highest.
	 */
	Vector2 max = new Vector2(25,25);
	Vector2 min = new Vector2(-700,-5500);

	public Group group = new Group();
	
	public MaLevelMapEffect specialEffect = MaLevelMapEffect.None;

	public void init(MaScreen screen){
		
		screen.afterLoading(group);
		// Must run before setCullingArea because it creates area.
		updateMapArea();
		group.setCullingArea(area);
		
		mapUpdateMinMax();

	}

	public void moveMap(float x, float y){
		group.setX(group.getX() - x);
		group.setY(group.getY() - y);

		if (group.getX()>min.x) group.setX(min.x);
		if (group.getY()>min.y) group.setY(min.y);
		if (group.getX()<max.x) group.setX(max.x);
		if (group.getY()<max.y) group.setY(max.y);

		updateMapArea();
		if (specialEffect!=null) applyEffect();
	}

	public void applyEffect(){
		if (specialEffect==MaLevelMapEffect.LeftRightHill){
			for (Actor a:group.getChildren()){
				float newscale = 1.0f;
				float wi = MaApp.width/4.0f;
				// wi is a quarter of the screen width and -group.getX() the visible left edge.
				// With width 800 and offset 0, a child at x 0 gets scale 1-200/400 = 0.5, and a
				// child at x 800 on the right side also gets 0.5.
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

	/**
	 * Sets the offset directly, with no clamping or culling update.
	 */
	public void moveToCorner(float x, float y){
		group.setX(1e8f*x);
		group.setY(1e8f*y);
	}

	public void mapUpdateMinMax(){
		min.x = 1e6f;
		min.y = 1e6f;
		max.x = -1e6f;
		max.y = -1e6f;
		for (Actor a:group.getChildren()){
			if (a instanceof MaText) continue;
			
			if (a instanceof Group){
				Group b = (Group) a;
				for (Actor c:b.getChildren()){
					setMinMax(c);
				}
			}
			setMinMax(a);
		}

		// Turns the extents into offsets: children spanning x 0..2000 on an 800-wide screen give
		// min.x 100 and max.x -2000+800-100 = -1300. moveMap(0,0) then clamps the current offset
		// into these bounds.
		min.x+=100;
		min.y+=100;
		max.x = -max.x+MaApp.width-100;
		max.y = -max.y+MaApp.height-100;


		moveMap(0,0);
	}

	public void setMinMax(MsiBorder a){
		min.x = a.x;
		min.y = a.y;
		max.x = min.x + a.width;
		max.y = min.y + a.height;
		
	    min.x+=100;
		max.x = -max.x+ MaApp.width;
		max.y = -max.y+MaApp.height;
	}
	
	
	private void setMinMax(Actor a){
		if (a.getX()<min.x) min.x = a.getX();
		if (a.getY()<min.y) min.y = a.getY();
		if (a.getX()+a.getWidth()>max.x) max.x = a.getX()+a.getWidth();
		if (a.getY()+a.getHeight()>max.y) max.y = a.getY()+a.getHeight();
	}

	public void updateMapArea(){

		if (area==null) area = new Rectangle();
		area.x = -group.getX()-100;
		area.y = -group.getY()-100;
		area.width = MaApp.width - MaApp.px*2+200;
		area.height = MaApp.height- MaApp.py*2+200;

		if (MaApp.subsystem==MaSystem.TV){			
			area.x = -group.getX()-300;
			area.width = MaApp.width - MaApp.px*2+600;			
		}

	}

	public void clear(MaScreen screen, boolean toFront){
		float x = group.getX();
		float y = group.getY();
				
		if (toFront) screen.clearToFront(group); else screen.clearGroup(group);
		group.setX(x);
		group.setY(y);
	}

	public void touchMap(Vector2 touch, MaScreen screen){


		if (Gdx.input.isTouched()) {


			Vector2 touchnew = screen.stage.screenToStageCoordinates(new Vector2(Gdx.input.getX(),Gdx.input.getY()));

			// A touch.x of -100000 means no drag is in progress, so the first touched frame only
			// records the point. A finger moving 20 to the right gives moveMap(-20, ..), which
			// raises the offset by 20.
			if (touch.x!=-100000){
				moveMap(touch.x-touchnew.x,touch.y-touchnew.y);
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
			// Missing keys fall back to the current offset; no clamping follows.
			group.setX(p.getFloat(prefix+"mapx", group.getX()));
			group.setY(p.getFloat(prefix+"mapy", group.getY()));
		}
		
	}




}
