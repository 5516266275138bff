/*
 * On each act, this image moves itself to another image's position plus a fixed offset set at
 * construction.
 */
package ixbevik.newton;

import ixbevik.lib.MaImage;

public class NeFollower extends MaImage{

	MaImage tofollow;
	float shiftX, shiftY;
	
	public NeFollower(MaImage tf, float x, float y){
		tofollow = tf;
		shiftX = x;
		shiftY = y;
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		setX(tofollow.getX() + shiftX);
		setY(tofollow.getY() + shiftY);	
	}
}
