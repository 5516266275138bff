package ixbevik.lib;

import com.badlogic.gdx.physics.box2d.Body;

/**
 * An image bound to a physics body.
 */
public class MaPhysImage extends MaImage
{
	public Body body;
}
