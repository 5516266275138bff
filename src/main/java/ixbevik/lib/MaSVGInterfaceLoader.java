/*
 * Builds scene2d actors for a parsed SVG layout: the superclass's hooks hand each image, text or
 * rect element with its geometry to this loader, which adds the actor to the shared group through
 * the game screen. The element's "onmousemove" attribute chooses a nine-patch, a tiled repeater or
 * a plain image, and a text element's "onclick" attribute carries comma-separated styling options.
 * Titles starting with "_" are registered in the game's specialElements and non-text rects in
 * specialZones. Each element's "onload" action is then run through the game with the delay given
 * at construction.
 */
package ixbevik.lib;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import ixbevik.lib.simple.MsiBorder;

public class MaSVGInterfaceLoader extends MaSVGCompressed
{
	/**
	 * When true, the element's SVG opacity is not copied into the actor's alpha.
	 */
	public boolean ignoreOpacity=false;
	/**
	 * Reference text height: a text element is scaled by its height divided by this value.
	 */
	public float fontHeight=70f;
	
	protected MaScreen game;
	protected Group group;
	int wait;
	String originaltext;
	
	/**
	 * The delay is kept in wait and passed along with every action this loader runs.
	 */
	public MaSVGInterfaceLoader( MaScreen game , Group gr , int delay )
	{
		this.game=game;
		this.group=gr;
		wait=delay;
	}
	
	public void execute( Actor e , String s , int wait )
	{
		game.executeAction(e, s, wait);
	}
	
	/**
	 * When count is zero or more it is appended to the title, so repeater tiles get distinct keys
	 * such as "_tile0" and "_tile1".
	 */
	public void getElementData( XmlReader.Element el , MaInImage e , int count )
	{
		XmlReader.Element el3 = getChild(el,"title");
		String title = "";
		if( el3!=null ) title = el3.getText();
		if( count>=0 ) title += ""+count; 
		
		if( title.startsWith("_") )
		{
			e.title=title;
			game.specialElements.put( title , e );
		}
		else e.title=title;
		
		e.load = el.getAttribute("onload","");
    	e.focusin = el.getAttribute("onfocusin","");
    	e.focusout = el.getAttribute("onfocusout","");
    	e.click = el.getAttribute("onclick","");
    	// Only an element with an onclick handler receives touch events.
    	if( !e.click.equals("") ) e.setTouchable(Touchable.enabled);
		
    	// handlers missing on the element are inherited from its parent
    	if( e.load.equals("") && el.getParent()!=null ) e.load = el.getParent().getAttribute("onload","");	
    	if( e.focusin.equals("") && el.getParent()!=null ) e.focusin = el.getParent().getAttribute("onfocusin","");
    	if( e.focusout.equals("") && el.getParent()!=null ) e.focusout = el.getParent().getAttribute("onfocusout","");
    	
    	if( el.getAttribute("onmouseover","").equals("initial") ) { e.selected=true; this.execute( e , "select" , wait );  }
    	
    	// Clicks that name these actions mark the element as a continuous button; any other value,
    	// including an empty one, clears the flag.
    	if( e.click.equals("jump") || e.click.equals("use") || e.click.equals("switch") || e.click.equals("click") || e.click.equals("left") || e.click.equals("right") || e.click.equals("up") || e.click.equals("down") || e.click.equals("a") || e.click.equals("b")  )
    	{
    		e.continuousButton=true;
    	}
    	else e.continuousButton=false;
    	
        // The load action is passed on even when it is empty.
        this.execute( e , e.load , wait );
	}
	
	@Override
	public void newImage( String name, XmlReader.Element el , float xxx, float yyy, float width, float height, float rr)
	{
		MaInImage e = null;
		
		String r = el.getAttribute("onmousemove","");
	
		boolean repeater=false;
		
		// For example, a 50-pixel-wide region gets 11-pixel nine-patch borders, or 17 with
		// "9patch33", since (int)(50*0.33+1) is 17.
		if( r.startsWith("9patch") )
		{
			e = (MaInImage)game.addElement( group , new ixbevik.lib.MaInImage9Patch() , name , (int)xxx , (int)yyy , false);
			
			e.setRotation(rr);
			e.setWidth(width);
			e.setHeight(height);
			e.setOriginX(  e.getWidth()/2 );
			e.setOriginY(  e.getHeight()/2 );
			
			TextureAtlas.AtlasRegion r2 = game.getRegion( name );
			int v = (int)(r2.getRegionWidth()*0.2f+1);
			if( r.equals("9patch33") ) v = (int)(r2.getRegionWidth()*0.33f+1);
			
			NinePatch ninep = new NinePatch(r2,v,v,v, v);
			Image im = new Image(ninep);
	
			// The sizes are made positive only for the nine-patch image; the element itself was
			// already given the signed values.
			if( width<0 ) width = -width;
			if( height<0 ) height = -height;
			
			im.setWidth( width );
			im.setHeight( height );
			
			im.setOrigin(im.getWidth()/2, im.getHeight()/2);
			im.setPosition( xxx , yyy );
			
			group.addActor(im);
			
			if( el.getAttribute("onmousemove","").equals("") )
			{
				group.setTouchable(Touchable.disabled);
			}
			else
			{
				group.setTouchable(Touchable.enabled);
			}
		
			((MaInImage9Patch)e).image = im;
		
			// Element data is read here, so the shared step below skips nine-patch elements.
			getElementData( el , e , -1 );
			
		}
		else
		if( r.startsWith("repeater") )
		{
			Gdx.app.log("test","r:::"+r);
			repeater=true;
			int countx=1;
			int county=1;
			
			// The value needs at least two comma-separated fields, and three when the axis is "x"
			// or "y"; for example "repeater,x,auto".
			String t[] = r.split(",");
			if( t[1].equals("x") )
			{
				if( t[2].equals("auto") )
				{
					float newwidth = game.getRegion(name).getRegionWidth();
					// Tile count rounds the span to whole region widths and adds two: width 300
					// over a 64-pixel region gives (int)(4.6875+0.5)+2, which is 7 tiles of width
					// 64.
					countx = (int)((width/newwidth)+0.5f)+2;
					width = newwidth;
				}
			}
			else if( t[1].equals("y") )
			{
				if( t[2].equals("auto") )
				{
					float newwidth = game.getRegion(name).getRegionHeight();
					county = (int)((height/newwidth)+0.5f)+2;
					height = newwidth;
				}
			}
			
			int c=0;
			
			for( int i=0 ; i<countx ; i++ )
			for( int j=0 ; j<county ; j++ )
			{
				e = (MaInImage)game.addElement( group , new MaInImage() , name , i*width+(int)xxx , j*height+(int)yyy , false);
			
				e.setRotation(rr);
				e.setWidth(width);
				e.setHeight(height);
				e.setOriginX(  e.getWidth()/2 );
				e.setOriginY(  e.getHeight()/2 );
				e.value=c;
				if( !ignoreOpacity ) e.getColor().a = getOpacity(el);
				getElementData( el , e , c++ );
			}
		}
		
		// No branch matched, so the element becomes a single plain image.
		if( e==null )
		{
			e = (MaInImage)game.addElement( group , new MaInImage() , name , (int)xxx , (int)yyy , false);
			
			e.setRotation(rr);
			e.setWidth(width);
			e.setHeight(height);
			e.setOriginX(  e.getWidth()/2 );
			e.setOriginY(  e.getHeight()/2 );
		}
		
		if( repeater ) e.setVisible(false);
		
		if( !ignoreOpacity ) e.getColor().a = getOpacity(el);
		
		// Repeater tiles and nine-patches already read their element data above.
		if( !repeater && !(e instanceof MaInImage9Patch) ) getElementData( el , e , -1 );
	}
	
	@Override
	public void newText( String text , XmlReader.Element el , float xxx, float yyy, float width, float height, float rr, Color color )
	{
		if( text==null ) return;
		originaltext=text;
		// The text is passed through game.app.gl before measuring; the untranslated string stays
		// in originaltext.
		text = game.app.gl(text);
		BitmapFont.TextBounds f = game.font.getBounds(text);
	
		// Width is the measured text width scaled to the element height: 140 pixels of text at
		// height 35 with fontHeight 70 gives 70.
		putText( el , text , xxx, yyy, f.width*(height/fontHeight), height, rr,  color );
	}
	
	public void putText( XmlReader.Element el , String text , float xxx, float yyy, float width, float height, float rr, Color color )
	{
		MaInText e = (MaInText)game.addText( group , new MaInText( text , game.font ) , (int)xxx , (int)yyy , (int)width , (int)height , 1 , 1 , 8 , false);
		e.setRotation(rr);
		e.label.setColor( color );
			
		// The text itself also works as a special-element key when it starts with "_".
		if( text.startsWith("_") ) game.specialElements.put( text , e );
	
		XmlReader.Element el3 = getChild(el,"title");
		String title = "";
		if( el3!=null ) title = el3.getText();
	
		if( title.startsWith("_") )
		{
			e.title=title;
			game.specialElements.put( title , e );
		}
		else e.title=title;
		
		boolean noScale=false;
		
		// comma-separated text options are stored in the onclick attribute
		String text2 = el.getAttribute("onclick","");
		
		String t[] = text2.split(",");
		// A zero height falls back to fontHeight, which makes the default scale 1.
		if( height==0 ) height = fontHeight;
		
		for( int i=0 ; i<t.length ; i++ )
		{
			String s = t[i];
			
			if( s.equals("black") )
			{
				e.label.setColor( 0 , 0 , 0 , 1 );
			}
			else if( s.equals("addadheight") )
			{
				game.app.order("ads:height");
				float h = game.app.getIAnswer();
				e.setY( e.getY()+h );
			}
			else if( s.equals("yellow") )
			{
				e.label.setColor( 0.95686275f , 0.78823529f , 0.42745098f , 1 );
			}
			else if( s.equals("center") )
			{
				// Recomputes the width from the text bounds at the current height so the centred
				// label fits its text.
				BitmapFont.TextBounds f = game.font.getBounds(text);
				width = f.width*(height/fontHeight);
				e.label.setWidth(width);
				// Alignment 1 centres the label, and 16 below aligns it right.
				e.label.setAlignment(1);
			}
			else if( s.equals("right") )
			{
				e.label.setAlignment(16);
			}
			else if( s.equals("1") )
			{
				noScale=true;
			}
			else if( s.equals("small") || s.equals("0.5") )
			{
				noScale=true;
				e.label.setFontScale(0.5f,0.5f);
				// Each scaled option widens the label by the inverse of its scale, so the
				// scaled-down text keeps the same wrap width on screen.
				width *= 2f;
				e.label.setWidth(width);
			}
			else if( s.equals("verysmall") || s.equals("0.4") )
			{
				noScale=true;
				e.label.setFontScale(0.4f,0.4f);
				width /= 0.4f;
				e.label.setWidth(width);
			}
			else if( s.equals("wrap") )
			{
				e.label.setWrap(true);
			}
			else if( s.equals("0.7") )
			{
				noScale=true;
				e.label.setFontScale(0.7f,0.7f);
				width /= 0.7f;
				e.label.setWidth(width);
			}
		}
		
		// Without a size option the font scale follows the element height, as in newText.
		if( !noScale )  e.label.setFontScale(height/fontHeight,height/fontHeight);
		
		// Unlike images, text gets no inherited handlers, no click handler and no touch setting.
		e.load = el.getAttribute("onload","");
    	e.focusin = el.getAttribute("onfocusin","");
    	e.focusout = el.getAttribute("onfocusout","");
    	
		this.execute( e , e.load  , wait );
	}
	
	@Override
	public void newRect( String name, XmlReader.Element el , float xxx, float yyy, float width, float height, float rr ) 
	{
		// A rect named "text" becomes a white label whose text comes from its trimmed "desc"
		// child.
		if( name.equals("text") )
		{
			XmlReader.Element el3 = el.getChildByName("desc");
			String text = "";
			if( el3!=null ) text = el3.getText().trim();
				
			putText( el , text , xxx, yyy, width, height, rr, new Color(1,1,1,1) );
		}
		else
		{
			getColor( getAttribute( el , "style" , "" , false ) );
		
			// Any other rect becomes an invisible zone stored under its name, with its rotation
			// copied into the border.
			MsiBorder border = new MsiBorder( xxx , yyy , width , height );
			border.r=rr;
			
			game.specialZones.put( name , border );
			
			getBorderData( el , border , 0 );
		}
		
	}
	
	/**
	 * Handlers are kept as named strings in the border's variables, and load runs only when
	 * non-empty.
	 */
	public void getBorderData( XmlReader.Element el , MsiBorder e , int count )
	{
		e.variables.put( "load" , el.getAttribute("onload","") );
		e.variables.put( "focusin" , el.getAttribute("onfocusin","") );
		e.variables.put( "focusout" , el.getAttribute("onfocusout","") );
		e.variables.put( "click" , el.getAttribute("onclick","") );
		
		if( !e.variables.getString("load","").equals("") ) game.execute( e , e.variables.getString("load","") , wait);
	}
	
	@Override
	public void newPath( Array<Vector2> path , XmlReader.Element el , String title )
	{
	}

}
