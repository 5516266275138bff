/*
 * Turns the shapes of a parsed SVG into scene2d actors in one group, through the newImage,
 * newText, newRect and newPath callbacks inherited from MaSVGCompressed. Images become MaInImage
 * elements, either plain, nine-patch or tiled, and text becomes MaInText labels; all are created
 * through the screen's addElement and addText. Several SVG event attributes carry layout or action
 * data: onmousemove chooses the image mode, onclick on text lists style flags, and onload strings
 * run through the screen with the shared delay. Titles that start with "_" are registered in
 * game.specialElements, and named rects are stored as MsiBorder zones in game.specialZones.
 */
package ixbevik.svg;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import ixbevik.lib.MaHelper;
import ixbevik.lib.MaInDrawable;
import ixbevik.lib.MaInImage;
import ixbevik.lib.MaInText;
import ixbevik.lib.MaScreen;
import ixbevik.lib.simple.Msi;
import ixbevik.lib.simple.MsiBorder;

public class MaSVGInterfaceLoader extends MaSVGCompressed 
{
	/**
	 * Holds the untranslated text from the most recent newText call; putText receives only the
	 * translated string.
	 */
	String originaltext;
	
	public boolean ignoreOpacity=false;
	
	/**
	 * Reference font height for scaling: a text box 35 high gives a font scale of 35/70 = 0.5.
	 */
	public float fontHeight=70;
	
	protected MaScreen game;
	protected Group group;
	/**
	 * Delay passed to every action this loader runs.
	 */
	int wait;
	
	public MaSVGInterfaceLoader(MaScreen game,Group gr,int delay)
	{
		this.game=game;
		group=gr;
		wait=delay;
	}
	public void execute(Actor e,String s,int wait)
	{
		game.executeAction(e, s,wait);
	}
	/**
	 * Copies the title and event actions from the SVG element onto the image, then runs its onload
	 * action last, after every field is set. A count of zero or more is appended to the title, so
	 * repeater tiles get "name0", "name1" and so on; such a title is never empty, so only untitled
	 * single images fall back to the parent's title.
	 */
	public void getElementData(XmlReader.Element el, MaInImage e,int count)
	{
		XmlReader.Element ref=getChild(el, "title");
		String title="";
		if (ref!=null) title=ref.getText();
		if (count>=0) title=title+count;
		if (title.equals("") && el.getParent()!=null)
		{
			title=getParentTitle(el);
			title=getNameByGroup(title);
		}
		if (title.startsWith("_")) 
		{
			e.title=title;
			game.specialElements.put(title,e);
		}
		else
		{
			e.title=title;
		}
		
		e.load=el.getAttribute("onload","");
		e.focusin=el.getAttribute("onfocusin","");
		e.focusout=el.getAttribute("onfocusout","");
		e.click=el.getAttribute("onclick","");
		
		if (!e.click.equals("")) e.setTouchable(Touchable.enabled);
		
		// Load and focus actions are inherited from the parent group when missing, but click is
		// not, so a parent's onclick never makes a child touchable.
		if (e.load.equals("") && el.getParent()!=null) e.load=el.getParent().getAttribute("onload","");
		if (e.focusin.equals("") && el.getParent()!=null) e.focusin=el.getParent().getAttribute("onfocusin","");
		if (e.focusout.equals("") && el.getParent()!=null) e.focusout=el.getParent().getAttribute("onfocusout","");
		
		if (el.getAttribute("onmouseover","").equals("initial"))
		{
			e.selected = true;
			execute(e,"select",wait);
		}
		
		// These click names mark the element as a continuous button; any other click value clears
		// the flag.
		if (e.click.equals("jump") || e.click.equals("use") || e.click.equals("switch") 
				|| e.click.equals("click") || e.click.equals("left") || e.click.equals("right")
				|| e.click.equals("up") || e.click.equals("down") || e.click.equals("a") 
				|| e.click.equals("b")
				) e.continuousButton=true;else e.continuousButton=false;
		
		execute(e, e.load,wait);
	}
	
	@Override
	public void newImage(String name,XmlReader.Element el, float x,float y, float width, float height, float rotation)
	{
		MaInImage e=null;
		String r=el.getAttribute("onmousemove","");
		boolean repeater=false;
		// The 9patch mode adds a MaInDrawable element with a separate nine-patch Image. By default
		// each border is 20% of the region width plus one, so a 100-pixel-wide region gives 21 on
		// all four sides.
		if (r.startsWith("9patch"))
		{
			e=(MaInImage) game.addElement(group, new MaInDrawable(), name, (int)x, (int)y, false);
			e.setRotation(rotation);
			e.setWidth(width);
			e.setHeight(height);	
			e.setOriginX(e.getWidth()/2);
			e.setOriginY(e.getHeight()/2);

			TextureAtlas.AtlasRegion region=game.getRegion(name);
			int left=(int)(region.getRegionWidth()*0.2f+1) , right=left, top=left, bottom=left;
			
	        if (r.equals("9patch33"))
	        {
	        	// With 9patch33 a region of 99 by 60 gives side borders of (int)(32.67+1) = 33 and
	        	// top and bottom borders of (int)(19.8+1) = 20.
	        	right=(int)(region.getRegionWidth()*0.33f+1);
	        	left=right;
	        	bottom=(int)(region.getRegionHeight()*0.33f+1);
	       		top=bottom;
	        }
	        else
	        if (r.equals("9patch1"))
	        {
	        	right=(int)(region.getRegionWidth()*0.1f+1);
	        	left=right;
	        	bottom=(int)(region.getRegionHeight()*0.1f+1);
	       		top=bottom;
	        }
	        else
	        if (r.startsWith("9patch,"))
	        {
	        	// "9patch,<x percent>,<y percent>"
	        	String s[]=r.split("\\,");
	        	// A value of "9patch,25,10" on an 80 by 40 region gives side borders of 21 and top
	        	// and bottom borders of 5.
	        	right=(int)(region.getRegionWidth()*(MaHelper.getInt(s[1])/100f)+1);
	        	left=right;
	        	bottom=(int)(region.getRegionHeight()*(MaHelper.getInt(s[2])/100f)+1);
	       		top=bottom;
	        }
			NinePatch ninep=new NinePatch(region,left,right,top,bottom);

			Image im = new Image(ninep);
			// Negative sizes are made positive only for the nine-patch image; the element keeps
			// the size it was given above.
			if (width<0) width=-width;
			if (height<0) height=-height;
			im.setWidth(width); im.setHeight(height);
			im.setOrigin(im.getWidth()/2,im.getHeight()/2);
			im.setPosition(x, y);
			group.addActor(im);
			// Adding the element after the image puts it later in the group's child order, so it
			// draws over the nine-patch.
			group.addActor(e);
			getElementData(el, e, -1);
		}
		else
		if (r.startsWith("repeater"))
		{
			// "repeater,<x|y>,auto": tiles the region along one axis
			repeater=true;
			int countx=1,county=1;
			String t[]=r.split(",");
			// Only the "auto" third field changes the count; any other value leaves a single tile
			// at the full size.
			float ow=width, oh=height; 
			if (t[1].equals("x"))
			{
				if (t[2].equals("auto"))
				{
					float newwidth=game.getRegion(name).getRegionWidth();
					// The region size is rounded to the nearest whole count, and two tiles are
					// added. For a width of 300 and a region 100 wide, countx = 3 + 2 = 5 and each
					// tile is 300/4 = 75 wide; the tiles start at offsets 0 to 300.
					countx=(int) (width/newwidth+0.5f );
					countx+=2;
					width=ow/(countx-1);
				}
			}
			else
			if (t[1].equals("y"))
			{
				if (t[2].equals("auto"))
				{
					float newwidth=game.getRegion(name).getRegionHeight();
					county=(int) (height/newwidth+0.5f );
					county+=2;
					height=oh/(county-1);
				}
			}

			int z=0;
			for (int i=0;i<countx;i++)
				for (int j=0;j<county;j++)
				{
					e=(MaInImage) game.addElement(group, new MaInImage(), name, i*width+(int)x, j*height+(int)y, false);
					e.setRotation(rotation);
					e.setWidth(width);
					e.setHeight(height);	
					e.setOriginX(e.getWidth()/2);
					e.setOriginY(e.getHeight()/2);
					// Each tile gets a running index as its value and as the suffix of its title.
					e.value=z++;
					if (!ignoreOpacity) e.getColor().a=getOpacity(el);
					getElementData(el, e,z-1);
					
				}
			
		}
		// Reached only for plain images, because the 9patch and repeater branches always set e.
		if (e==null) 
		{
			e=(MaInImage) game.addElement(group, new MaInImage(), name, (int)x, (int)y, false);
			e.setRotation(rotation);
			e.setWidth(width);
			e.setHeight(height);	
			e.setOriginX(e.getWidth()/2);
			e.setOriginY(e.getHeight()/2);
		}
		if (repeater) e.setVisible(false);
		if (!ignoreOpacity) e.getColor().a=getOpacity(el);
		// The 9patch and repeater branches have already called getElementData, so only plain
		// images need it here.
		if (!repeater && !r.startsWith("9patch")) getElementData(el, e, -1);
	}
	
	@Override
	public void newText(String text,XmlReader.Element el, float x,float y, float width, float height, float rotation, Color color)
	{
		if (text!=null) 
		{
			originaltext=text;
			// The text is translated first, and its width is measured from the font bounds scaled
			// by height/fontHeight: bounds of 140 at height 35 give a width of 70.
			String text2=game.app.gl(text);
			float w2=Msi.getFontBoundsWidth(game.font, text2)*(height/fontHeight);
			putText(el,text2,x, y,w2,height,rotation,color);
		}
	}

	/**
	 * Creates a left-aligned label and applies the comma-separated style flags from onclick in
	 * order. It scales the font by height/fontHeight unless a flag sets its own scale, then runs
	 * onload. A text starting with "_" is registered in specialElements under that text, and a
	 * title starting with "_" is registered under the title.
	 */
	public void putText(XmlReader.Element el,String text,float x,float y, float width, float height, float rotation, Color color)
	{
		MaInText e=(MaInText) game.addText(group, new MaInText(text, game.font), (int)x, (int)y, (int)width, (int)height, 1, 1, Align.left, false);
		e.setRotation(rotation);
    	e.label.setColor(color);
    	if (text.startsWith("_")) game.specialElements.put(text, e);
		
    	XmlReader.Element ref=getChild(el, "title");
		String title="";
		if (ref!=null) title=ref.getText();
		if (title.startsWith("_")) 
		{
			e.title=title;
			game.specialElements.put(title,e);
		}
		else
		{
			e.title=title;
		}

		String text2=el.getAttribute("onclick","");
    	String t[]=text2.split(",");
    	boolean noScale=false;
    	// A height of zero becomes fontHeight, which gives a font scale of 1.
    	if (height==0) height=fontHeight;
    	for (int i=0;i<t.length;i++)
    	{
    		String s=t[i];
    		    if (s.equals("black"))  e.label.setColor(0,0,0,1);
        	else if (s.equals("addadheight")) 
        	{
        		// Shifts the label's y position by the number the app returns for the "ads:height"
        		// order.
        		game.app.order("ads:height");
        		float h=game.app.getIAnswer();
        		e.setY(e.getY()+h);
        		
        	}
			else if (s.equals("yellow")) e.label.setColor(0.956862745098f,0.78823529f,0.42745098f,1);
    		else if (s.equals("center")) 
    		{
    			// Re-measures the width so that centring uses the scaled text width.
    			width=Msi.getFontBoundsWidth(game.font, text)*(height/fontHeight);
    	    	e.label.setWidth(width);
    			e.label.setAlignment(Align.center);
    		}
    		else if (s.equals("right")) e.label.setAlignment(Align.right);
    		else if (s.equals("1")) noScale=true;
    		else if (s.equals("small") || s.equals("0.5"))
    		{
    			noScale=true;
            	e.label.setFontScale(0.5f);
            	// Widening the label by the inverse of the font scale keeps the text's on-screen
            	// width. For example, 100 becomes 250 at a scale of 0.4.
            	width*=2;
            	e.label.setWidth(width);
    		}
    		else if (s.equals("verysmall") || s.equals("0.4"))
    		{
    			noScale=true;
            	e.label.setFontScale(0.4f);
            	width/=0.4f;
            	e.label.setWidth(width);
    		}
    		else if (s.equals("wrap"))
    		{
    			e.label.setWrap(true);
    		}
            else
            if (s.equals("0.7"))
            {
    			noScale=true;
            	e.label.setFontScale(0.7f);
            	width/=0.7f;
            	e.label.setWidth(width);
            }
    	}
    	if (!noScale) e.label.setFontScale(height/fontHeight);
    	
    	e.load=el.getAttribute("onload","");
		e.focusin=el.getAttribute("onfocusin","");
		e.focusout=el.getAttribute("onfocusout","");
		
		execute(e, e.load,wait);
	}
	@Override
	public void newRect(String name,XmlReader.Element el, float x,float y, float width, float height, float rotation) 
	{
		// A rect named "text" is shown as white text taken from its trimmed desc child. Any other
		// rect becomes an invisible border zone, stored by name, so a second rect with the same
		// name replaces the first.
		if (name.equals("text"))
		{
			XmlReader.Element ref=el.getChildByName("desc");
			String text="";
	    	if (ref!=null) text=ref.getText().trim();
	    	this.putText(el, text, x, y, width, height, rotation, new Color(1,1,1,1));
		}
		else
		{
			getColor(getAttribute(el,"style","",false));
			
			MsiBorder border=new MsiBorder(x,y,width,height);
			border.r=rotation;
			game.specialZones.put(name, border);
			getBorderData(el, border,0);
		}
		
	}
	
	/**
	 * Stores the four action strings in the border's variables and runs the load action at once
	 * through game.execute.
	 */
	public void getBorderData(XmlReader.Element el, MsiBorder e,int count)
	{		
		e.variables.put("load", el.getAttribute("onload",""));
		e.variables.put("focusin",el.getAttribute("onfocusin",""));
		e.variables.put("focusout",el.getAttribute("onfocusout",""));
		e.variables.put("click", el.getAttribute("onclick",""));
		
		if (!e.variables.getString("load", "").equals("")) game.execute(e, e.variables.getString("load", ""),wait);
	}

	/**
	 * Paths create nothing in this loader.
	 */
	@Override
	public void newPath(Array<Vector2> path, XmlReader.Element el,String style)
	{
	}

}
