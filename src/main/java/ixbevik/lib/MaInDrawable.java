/*
 * Draws a Drawable, such as a nine-patch, stretched over the actor's bounds and tinted by the
 * actor's colour times the parent alpha, instead of the inherited region.
 */
package ixbevik.lib;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;

/**
 * Interface image drawn by a Drawable (a nine-patch) over its whole bounds instead of its region.
 */
public class MaInDrawable extends MaInImage
{
	public Drawable drawable;

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		// Actors whose alpha is 0.05 or less are skipped entirely.
		if(drawable==null || getColor().a<=0.05f || !isVisible()) return;

		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		// Only a TransformDrawable receives the origin, scale and rotation; any other Drawable is
		// drawn unrotated at the plain bounds.
		if(drawable instanceof TransformDrawable)
			((TransformDrawable)drawable).draw(batch, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
		else
			drawable.draw(batch, getX(), getY(), getWidth(), getHeight());
	}
}
