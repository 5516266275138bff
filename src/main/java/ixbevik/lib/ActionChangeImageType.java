/*
 * One-shot scene2d action that writes a stored type into an MaImage's type field the first time it
 * acts. theAction builds it from the type and image, and reset clears the done flag so the same
 * object can fire again.
 */
package ixbevik.lib;

import com.badlogic.gdx.scenes.scene2d.Action;

public class ActionChangeImageType  extends Action{

    private MaImage im;
    private int type;
    private boolean removed;
   
                @Override
                public void reset() {
                        super.reset();
                    removed=false;
                    
               }
   
    public void setImage ( MaImage image ){
        this.im = image;
    }
    
    public void setType( int type ){
        this.type = type;
    }
   
    public static ActionChangeImageType theAction ( int type, MaImage image ) {

    	ActionChangeImageType action = new ActionChangeImageType();

        action.setImage ( image );
        action.setType ( type );
        
        return action;
    }
   
    @Override
    public boolean act ( float delta ) {
        boolean result = true;
   
        if ( !removed ) {

            removed = true;
            im.type=type;
            
        } else {
                        
            result = false;
        }
        
        return result;
    }
}
