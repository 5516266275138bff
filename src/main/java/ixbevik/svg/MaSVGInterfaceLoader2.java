/*
 * Builds scene2d actors from parsed SVG shapes: newImage, newText and newRect receive a position,
 * size, rotation and attribute map, and add images, nine-patch drawables, tiled repeaters, text
 * labels or touch zones to the group through the MaScreen. Several SVG attributes are reused as
 * commands: onmousemove selects the image mode, and onclick on text holds comma-separated style
 * flags. Titles or texts beginning with "_" register the element in game.specialElements. Once an
 * element is set up, its onload script runs through the game with the delay given to the
 * constructor.
 */
package ixbevik.svg;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

import ixbevik.lib.MaHelper;
import ixbevik.lib.MaInDrawable;
import ixbevik.lib.MaInImage;
import ixbevik.lib.MaInText;
import ixbevik.lib.MaScreen;
import ixbevik.lib.MaTextJustify;
import ixbevik.lib.simple.Msi;
import ixbevik.lib.simple.MsiBorder;

public class MaSVGInterfaceLoader2 extends MaSVGClean{
	
	protected MaScreen game;
	protected Group group;
	String originaltext;
	public float fontHeight=70;
	public boolean ignoreOpacity=false;

	/**
	 * Forwards a script to the game with this loader's delay.
	 */
	public void execute(Actor e,String s,int wait){
		game.executeAction(e, s, wait);
		
	}
	
	/**
	 * The index is appended before the empty check, so a title "tile" with count 3 becomes
	 * "tile3", and with count 0 an empty title becomes "0" rather than falling back to
	 * parenttitle. A "_" key overwrites any element already stored under it.
	 */
	public void getElementData(MaInImage e,int count,HashMap<String, String>attributes){
		
		String title = getAttribute(attributes, "title", "");
		if (count>=0){ title+=count+""; }

		if (title.equals("")){
			title = getAttribute(attributes, "parenttitle", "");
			title = getNameByGroup(title);
		}
		
		if (title.startsWith("_")){
			e.title=title;
			
			game.specialElements.put(title, e);
		}else{
			e.title=title;
		}

		e.load = getAttribute(attributes, "onload", "");
			e.focusin = getAttribute(attributes, "onfocusin", "");
			e.focusout = getAttribute(attributes, "onfocusout", "");
			
			e.click = getAttribute(attributes, "onclick", "");
			// Only elements with a click script receive touch input.
			if (!e.click.equals("")){ 
				e.setTouchable(Touchable.enabled);
				
			}
			
			// "initial" preselects the element, and select is queued at once and again at delays
			// 10, 15, 20 and 25.
			if (this.getAttribute(attributes, "onmouseover", "").equals("initial")){
				e.selected=true;
				Msi.addToDo("select", e);
				Msi.addToDo("delay:10:select", e);
				Msi.addToDo("delay:15:select", e);
				Msi.addToDo("delay:20:select", e);
				Msi.addToDo("delay:25:select", e);
			}
			
			
			if (e.click.equals("jump") ||e.click.equals("use") ||e.click.equals("switch") ||
					e.click.equals("click") ||e.click.equals("left") ||e.click.equals("right") || 
					e.click.equals("up") || e.click.equals("down") || e.click.equals("a") || e.click.equals("b")){
				e.continuousButton=true;
			}else{
				e.continuousButton=false;
			}
			
			// The load script runs last, so it sees the title, handlers and touchable state
			// already set.
			execute(e,e.load,wait);
	}
	
	@Override
	public void newImage(
			float x, float y, float width, float height, float rotation,
			HashMap<String, String> attributes) {
		String name = getAttribute(attributes, "name", "");
		String r = getAttribute(attributes, "onmousemove", "");
		
		MaInImage e=null;
		
		boolean repeater=false;
		
		// Nine-patch borders default to 20% of the region width plus 1 on all four sides.
		// "9patch33" and "9patch1" use 33% and 10% of width and height. "9patch,w,h" gives
		// percentages: "9patch,25,40" on an 80x60 region yields left/right 21 and top/bottom 25.
		if (r.startsWith("9patch")){
			
			e = (MaInImage) game.addElement(group,new MaInDrawable(), name, (int)x,(int)y,false);
			
			e.setRotation(rotation);
			e.setWidth(width);
			e.setHeight(height);
			e.setOriginX(e.getWidth()/2f);
			e.setOriginY(e.getHeight()/2f);
			
			TextureAtlas.AtlasRegion region = game.getRegion(name);
			int left = (int) (region.getRegionWidth()*.2f+1);
			int right = left;
			int top = left;
			int bottom = left;
			
			if (r.equals("9patch33")){
				right=left= (int) (region.getRegionWidth()*.33f+1);
				top=bottom= (int) (region.getRegionHeight()*.33f+1);
				
			}else if (r.equals("9patch1")){
				right=left= (int) (region.getRegionWidth()*.1f+1);
				top=bottom= (int) (region.getRegionHeight()*.1f+1);
			}else if (r.startsWith("9patch,")){
				String[] s = r.split("\\,");
				right=left= (int) (region.getRegionWidth()*
						(MaHelper.getInt(s[1])/100f)+1);
				top=bottom= (int) (region.getRegionHeight()*(MaHelper.getInt(s[2])/100f)+1);
				
			}
			
			NinePatch ninep = new NinePatch(region,left,right,top,bottom);
			
			((MaInDrawable)e).drawable = new NinePatchDrawable(ninep);
			
			getElementData(e,-1,attributes);
		}else{	
		
		// "repeater,x,auto" or "repeater,y,auto" tiles the region along one axis, and the value
		// needs at least three comma parts. For width 300 and region width 100, countx =
		// (int)(3.5)+2 = 5 and each tile is 300/4 = 75 wide, at x, x+75 … x+300. Any other value
		// leaves a single tile.
		if (r.startsWith("repeater")){
			repeater=true;
			int countx=1,county=1;
			int z=0;
			String[]t = r.split(",");
			float ow = width;
			float oh = height;
			if (t[1].equals("x")){
				if (t[2].equals("auto")){
					float newwidth=game.getRegion(name).getRegionWidth();
					countx = (int) ((width/newwidth)+0.5f)+2;
					width=ow/(countx-1);
				}
				
			}else if (t[1].equals("y")){
				if (t[2].equals("auto")){
					float newwidth=game.getRegion(name).getRegionHeight();
					county = (int) ((height/newwidth)+0.5f)+2;
					height=oh/(county-1);
				}
				
			}
			
			for (int i=0;i<countx;i++){
				for (int j=0;j<county;j++,z++){
					e = (MaInImage) game.addElement(group,new MaInImage(), name, (int)x+(i*width),(int)y+(j*height),false);
					e.setRotation(rotation);
					e.setWidth(width);
					e.setHeight(height);
					e.setOriginX(e.getWidth()/2f);
					e.setOriginY(e.getHeight()/2f);
					// The tile index goes into value and, through getElementData, into the title.
					e.value=z;
					if (!ignoreOpacity) e.getColor().a=getFloat(getAttribute(attributes, "opacity", "1"));
					getElementData(e,z,attributes);
				}
			}
			
		}//repeater
		
		
		// Null only when no repeater ran, because a repeater always creates at least one tile.
		if (e==null){
			e = (MaInImage) game.addElement(group,new MaInImage(), name, (int)x,(int)y,false);
			e.setRotation(rotation);
			e.setWidth(width);
			e.setHeight(height);
			e.setOriginX(e.getWidth()/2f);
			e.setOriginY(e.getHeight()/2f);
		}
		
		// Giving the actor its name lets it be looked up by name later.
		if (r.startsWith("savename")){
			e.setName(name);
			
		}
		
		// After the loop, e refers to the last tile created, so only that tile is hidden.
		if (repeater){
			e.setVisible(false);
		}
		
		// Opacity defaults to 1. For a repeater this reapplies it to the last tile.
		if (!ignoreOpacity){
			String opacity = getAttribute(attributes, "opacity", "1");
			
				e.getColor().a=getFloat(opacity);
		}
		
		// Repeater tiles already received their element data in the loop above.
		if (!repeater){
			getElementData(e,-1,attributes);
		}
		
		}
	}

	@Override	
	public void newPath(Array<Vector2> path,
			HashMap<String, String> attributes) {
		
	}

	/**
	 * An empty text creates nothing. originaltext keeps the untranslated string. The width is
	 * recomputed from the translated text's font bounds scaled by height/fontHeight, so bounds of
	 * 140 at height 35 with fontHeight 70 give width 70.
	 */
	@Override
	public void newText(float x, float y, float width, float height,
			float rotation, Color color, HashMap<String, String> attributes) {
		
		String text = getAttribute(attributes, "text", "");
		
		if (!text.equals("")){
			originaltext=text;
			text = game.app.gl(text);
			width=Msi.getFontBoundsWidth(game.font,text)*(height/fontHeight);
			putText(text,x,y,width,height,rotation,color,attributes);
		}
		
	}

	/**
	 * The delay is stored as wait and passed to every script executed by this loader.
	 */
	public MaSVGInterfaceLoader2(MaScreen game,Group gr, int delay){
		this.game=game;
		this.group=gr;
		this.wait=delay;
	}
	
	int wait;
	
	public void putText(
			String text,
			float x, float y, float width,float height,
			float rotation, Color color,
			HashMap<String, String> attributes
			) {
		

		// The label starts white-independent: the passed color is applied, but "black", "yellow"
		// or "color" flags below replace it.
		MaInText e = (MaInText) game.addText(group, new MaInText(text, game.font),(int)x,(int)y,(int)width,(int)height,1f,1f,Align.left, false);
			e.setRotation(rotation);
			e.label.setColor(color);
			
			int i=0;
			
			// "[]name" texts are registered under the first free "name0".."name99" key
			if (text.startsWith("[]")){
				String name = text.substring(2);
				for (i=0;i<100;i++){
					if (!game.specialElements.containsKey(name+i)){
						
						game.specialElements.put(name+i, e);
						break;
						
					}
				}
				

			}
			
			// A text beginning with "_" is stored under the text itself, and a "_" title is stored
			// as well, so one label can have two keys.
			if (text.startsWith("_")){
				
				game.specialElements.put(text, e);

			}
			
			String title = getAttribute(attributes, "title", "");
			if (title.startsWith("_")){
				game.specialElements.put(title, e);
			}
			e.title = title;

			boolean noScale=false;
			
			// Each comma-separated token is applied in order, so a later token can override
			// colors, alignment or width set by an earlier one.
			String text2 = getAttribute(attributes, "onclick", "");
			String[]t=text2.split(",");
			
			// A zero height becomes fontHeight, which gives a font scale of 1 below.
			if (height==0){height=fontHeight;}
					
				for (i=0;i<t.length;i++){
					String s=t[i];
					if (s.equals("black")){
					e.label.setColor(0,0,0,1);
					
					}
					else if (s.equals("addadheight")){
					// The app is asked for the ad height, which is read back with getIAnswer and
					// added to y.
					game.app.order("ads:height");
					float h = game.app.getIAnswer();
					
					e.setY(e.getY()+h);
					
					}
					else if (s.equals("yellow")){
						e.label.setColor((float)244/255,(float)201/255,(float)109/255,1);
					}
					else if (s.startsWith("color")){
						// Expects "color.r.g.b" with 0–255 parts, so "color.255.128.0" gives (1,
						// about 0.5, 0).
						String[] col = s.split("\\.");
						e.label.setColor((MaHelper.getInt(col[1])/255f),(MaHelper.getInt(col[2])/255f),(MaHelper.getInt(col[3])/255f),1f);
					}
					else if (s.equals("vcenter")){
					e.label.setAlignment(Align.center, e.label.getLineAlign());
					}
					else if (s.equals("center")){
						width=Msi.getFontBoundsWidth(game.font,text)*(height/fontHeight);
						e.label.setWidth(width);
						
	                    e.label.setAlignment(Align.center);
							
						}
					else if (s.equals("centered")){
						// The label's left edge moves to its former center and its width becomes
						// zero, so centered text grows out from that point.
						e.label.setX(e.label.getX()+(e.label.getWidth()/2f));
						e.label.setWidth(0);
	                    e.label.setAlignment(Align.center);
							
						}
					
					else if (s.equals("justify")){
	                    // The justified label is laid out from the origin at half the computed
	                    // width.
	                    e.label.justify=new MaTextJustify(game.font);
	                    e.label.justify.updateText(e.label);
	                    e.label.setAlignment(Align.top, Align.left);
	                    e.label.setBounds(0, 0, width/2f, height);
	                    e.setScaleX(1f);
						e.setScaleY(1f);
							
						}
					else if (s.equals("scale")){
						noScale=true;
						e.label.setFontScale(0.5f,0.5f);
						width*=2;
						e.label.setWidth(width);
								
					}
					else if (s.equals("right")){
	                    e.label.setAlignment(Align.right);
					}
					
					
					else if (s.equals("1")){
						noScale=true;
								
					}
					else if (s.equals("smallish") || s.equals("0.6")){
						// Fixed-scale flags divide the width by the scale so the unscaled layout
						// still spans the same screen width: width 100 with "small" becomes 200.
						noScale=true;
						e.label.setFontScale(0.6f,0.6f);
						width/=0.6f;
						e.label.setWidth(width);
								
					}
					else if (s.equals("small") || s.equals("0.5")){
						noScale=true;
						e.label.setFontScale(0.5f,0.5f);
						width/=0.5f;
						e.label.setWidth(width);
								
					}
					else if (s.equals("verysmall") || s.equals("0.4")){
						noScale=true;
						e.label.setFontScale(0.4f,0.4f);
						width/=0.4f;
						e.label.setWidth(width);
								
					}
					else if (s.equals("tiny") || s.equals("0.2")){
						noScale=true;
						e.label.setFontScale(0.2f,0.2f);
						width/=0.2f;
						e.label.setWidth(width);
								
					}
					else if (s.equals("wrap")){
						e.label.setWrap(true);
						
					}else if (s.equals("0.7")){
						noScale=true;
						e.label.setFontScale(0.7f,0.7f);
						width/=0.7f;
						e.label.setWidth(width);
								
					}
				}//for
				
				// Without a size flag the font scales by height/fontHeight: height 35 with
				// fontHeight 70 gives 0.5.
				if (!noScale){
					e.label.setFontScale(height/fontHeight,height/fontHeight);	
				}
				
				
				e.load = getAttribute(attributes, "onload", "");
				e.focusin = getAttribute(attributes, "onfocusin", "");
				e.focusout = getAttribute(attributes, "onfocusout", "");
				this.execute(e,e.load,wait);
				
	}
	
	/**
	 * A rect named "text" becomes a white label showing its trimmed desc, titled from onmouseover
	 * or else title. Any other rect becomes an MsiBorder zone stored in specialZones under its
	 * name, replacing an earlier zone with the same name.
	 */
	@Override
	public void newRect(float x, float y, float width, float height, float rotation, HashMap<String, String> attributes) {
		
		String name = getAttribute(attributes, "name", "");
		
		if (name.equals("text")){
			
			String text = getAttribute(attributes, "desc", "");
			attributes.put("title", getAttribute(attributes, "onmouseover", getAttribute(attributes, "title", "")));	
			
			putText(text.trim(),x,y,width,height,rotation,new Color(1,1,1,1),attributes);
			
		}else{	
		
			getAttribute(attributes, "color", "");
			MsiBorder e = new MsiBorder(x,y,width,height);

			e.r=rotation;
			game.specialZones.put(name, e);
			getBorderData(e,0,attributes);
		
		}
		
	}
	
	/**
	 * Handlers are kept as string variables on the zone. Unlike images, the load script is
	 * executed only when it is not empty.
	 */
	public void getBorderData(MsiBorder e,int count,HashMap<String, String>attributes){
		
		e.variables.put("load", getAttribute(attributes, "onload", ""));	
		e.variables.put("focusin", getAttribute(attributes, "onfocusin", ""));
		e.variables.put("focusout", getAttribute(attributes, "onfocusout", ""));
			
		e.variables.put("click", getAttribute(attributes, "onclick", ""));

		if (!e.variables.getString("load","").equals("")){ 
			game.execute(e,e.variables.getString("load",""),wait);
		}
		
	}
	
}
