/*
 * Tags a physics element with a type, an int value and its owning object, and uses that tag and a
 * Box2D contact to decide whether something may stand on the element.
 */
package ixbevik.newton;

import com.badlogic.gdx.physics.box2d.Contact;

public class NeElementData{
    public NeElementType type;
    public int value;
    public Object actor;
    
    public NeElementData(NeElementType type, int value, Object actor){
        this.type=type;
        this.value=value;
        this.actor=actor;
    }

    /**
     * Returns true when the world-manifold normal's angle lies strictly between 0 and 180 degrees,
     * that is, when its y part is positive.
     */
    public boolean contactIsFromAbove(Contact contact){
        return contact.getWorldManifold().getNormal().angle()>0 && contact.getWorldManifold().getNormal().angle()<180;
    }

    /**
     * One-way walls count only for contacts from above. Objects count unless they are an NeObject
     * marked Transparent. The six solid types listed always count, and any other type gives false.
     */
    public boolean canStandOn(NeElementData onwhat, Contact contact){
        boolean result=false;

        if(onwhat.type == NeElementType.OneWayWall){
            result=contactIsFromAbove(contact);
        }else if(onwhat.type == NeElementType.Object){
            if( onwhat.actor instanceof NeObject){
                NeObject o = (NeObject) onwhat.actor;
                if(o.properties.contains(NeProperty.Transparent )){
                    return result;
                }
            }
            result=true;

        }else if(onwhat.type == NeElementType.Wall ||
                onwhat.type == NeElementType.WallNoSlide ||
                onwhat.type == NeElementType.Character ||
                onwhat.type == NeElementType.Monster ||
                onwhat.type == NeElementType.Movable ||
                onwhat.type == NeElementType.Block){
            result=true;
        }

        return result;
    }
}
