package ixbevik.lib;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * The label of a MaText; justify is set for texts laid out as justified.
 */
public class MaLabel extends Label
{
	public MaTextJustify justify;

	public MaLabel(CharSequence text, LabelStyle style)
	{
		super(text,style);
	}
}
