package ixbevik.newton;

import com.badlogic.gdx.physics.box2d.Fixture;

/**
 * Monster nucleus: a wheeled nucleus with an extra solid head fixture, so a stomp on the head can
 * be told from a touch on the side.
 */
public class NeNucleusWheeledWithTop extends NeNucleusWheeled {
	public Fixture top;
}
