package ixbevik.lib;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * Interface text read from an SVG screen, with the handlers of its element.
 */
public class MaInText extends MaText
{
	public String title="",load,focusin,focusout;

	public MaInText(String text, BitmapFont font)
	{
		super(text,font);
	}
}
