/*
 * An MaImage that also carries a public integer id, with each constructor passing its argument to
 * the matching MaImage constructor.
 */
package ixbevik.miniworld;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import ixbevik.lib.MaImage;

public class SpaceElement extends MaImage{
    public int id;
    public SpaceElement(TextureRegion tr){
        super(tr);
    }
    
    public SpaceElement(Texture tr){
        super(tr);
    }
    
    public SpaceElement(){
        super();
    }
}
