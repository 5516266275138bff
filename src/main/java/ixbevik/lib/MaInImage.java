/*
 * An MaImage that carries UI event names, selection, a title and a value, plus the on-screen
 * hold-button state that MaControllerMapping reads.
 */
package ixbevik.lib;

public class MaInImage extends MaImage
{
	public String click,focusin,focusout,load;
	public boolean selected=false;
	public String title="";
	
	public boolean continuousButton=false;
	public boolean continuousButtonPersistent=false;
	public int continuousFinger=0;
	
	public int value=0;
}
