package ixbevik.newton;

/**
 * Extra image layered on a manually animated object. x and y are percent of the object's width
 * and height, scale is a factor of the object's width.
 */
public class NeSetAdditionalImage {
	public String imageToLoad;
	public float x, y;
	public float scale;

	public NeSetAdditionalImage(String imageToLoad, float x, float y, float scale) {
		this.imageToLoad = imageToLoad;
		this.x = x;
		this.y = y;
		this.scale = scale;
	}
}
