/*
 * One-shot scene2d action that gives an MaImage back to a libGDX Pool with free the first time it
 * acts. theAction binds pool and image, and reset clears the done flag so the object can fire
 * again.
 */
package ixbevik.lib;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Pool;

public class ActionReturnToPool  extends Action{

    private MaImage im;
    private com.badlogic.gdx.utils.Pool pool;
    private boolean removed;
   
    public void setImage ( MaImage image ){
        this.im = image;
    }
    public void setPoolPool( Pool pool ){
        this.pool = pool;
    }
    
    
                @Override
                public void reset() {
                        super.reset();
                    removed=false;
                    
               }
   
   
    public static ActionReturnToPool theAction ( Pool pool, MaImage image ) {

    	ActionReturnToPool action = new ActionReturnToPool();

        action.setImage ( image );
        action.setPoolPool( pool );
        
        return action;
    }
   
    @Override
    public boolean act ( float delta ) {
        // True after freeing marks the action finished. Later calls before reset free nothing and
        // return false, so this action never frees the image twice.
        boolean result = true;
   
        if ( !removed ) {
            
            removed = true;

            pool.free(im);
            
        } else {
                        
            result = false;
        }
        
        return result;
    }
}
