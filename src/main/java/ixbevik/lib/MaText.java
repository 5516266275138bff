/*
 * Wraps a single MaLabel in a transformable Group so that scaling and rotating the group also
 * scale and rotate the text, while the label keeps its own size and alignment.
 */
package ixbevik.lib;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class MaText extends Group
{
	public int type;
	public MaLabel label;
	
	public MaText(String string, Color color, BitmapFont font)
	{
		Label.LabelStyle ls = new Label.LabelStyle(font,color);
		
		label = new MaLabel(string,ls);
		addActor(label);
		// Transform must be on, or the group's scale and rotation would not reach the label.
		this.setTransform(true);
	}

	public MaText(String string, BitmapFont font)
	{
		Label.LabelStyle ls = new Label.LabelStyle(font,new Color(1,1,1,1));
		
		label = new MaLabel(string,ls);
		addActor(label);
		this.setTransform(true);
	}

	public void hide()
	{
		setVisible(false);
	}

	public void setText(String value)
	{
		label.setText(value);
	}
	public void setText(int value)
	{
		label.setText( ""+value );
	}
	public void setText(float value)
	{
		label.setText( ""+value );
	}
	
	/**
	 * The text size is applied as the group's scale, while label and group both take the unscaled
	 * box size.
	 */
	public void setup( float width , float height , float textSizeX , float textSizeY  , int alignment )
	{
		setScaleX(textSizeX);
		setScaleY(textSizeY);
		
		label.setWidth(width);
		label.setHeight(height);
		
		setWidth(width);
		setHeight(height);
		
		// centered text rotates and scales around the middle of the group
		if( alignment == 1 )
		{
			label.setOriginX( 0 );
			label.setOriginY( 0 );
			
			setOriginX(width/2.0f);
			setOriginY(height/2.0f);
		}
		
		label.setAlignment(alignment);
	}
	
}
