/*
 * Scene2d action that plays one named sound through MaApp.playSound at a stored volume, built in a
 * single step by theAction.
 */
package ixbevik.lib;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * act plays the named sound once and sets removed; reset and restart (a repeat's next round) clear
 * removed so the sound can play again.
 */
public class ActionPlaySound  extends Action{

    private boolean removed;
    /**
     * Passed straight to MaApp.playSound, which hands it to the libGDX Sound.play call.
     */
    private float volume;
   
                @Override
                public void reset() {
                        super.reset();
                    removed=false;
                    
               }

                @Override
                public void restart() {
                    removed=false;
               }

	private String soundToPlay;
    public void setSound ( String s ){
        this.soundToPlay = s;
    }
    
    public void setVolume( float v ){
        this.volume = v;
    }
   
    public static ActionPlaySound theAction (  String sound, float volume ) {

    	ActionPlaySound action = new ActionPlaySound();

        action.setSound ( sound );
        action.setVolume ( volume );
        
        return action;
    }
   
    @Override
    public boolean act ( float delta ) {
        // Both branches return true, so the action is finished after its first act. A later call
        // before reset or restart plays nothing.
        boolean result = true;
   
        if ( !removed ) {
            
            // playSound also checks isSoundOn and swaps .ogg for .mp3 on iOS, so the .ogg name
            // works on every platform. A name that was never loaded is only logged.
            MaApp.playSound(soundToPlay, volume);
            removed = true;
            
        } else {
                        
            result = true;
        }
        
        return result;
    }
}
