package ixbevik.lib;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Pool;

/**
 * Factory of the library's own scene2d actions.
 */
public class MaActions
{
	public static Action playSound(String sound, float volume)
	{
		return ActionPlaySound.theAction(sound,volume);
	}

	public static Action returnToPool(Pool<MaImage> pool, MaImage image)
	{
		return ActionReturnToPool.theAction(pool,image);
	}

	/**
	 * Gives the target MaImage another region, once, and shows it: the finish screen hides the
	 * challenge cup until its cupon region is swapped in.
	 */
	public static Action swapRegion(final TextureRegion region)
	{
		return new Action()
		{
			@Override
			public boolean act(float delta)
			{
				((MaImage)target).region=region;
				target.getColor().a=1;
				return true;
			}
		};
	}
}
