/*
 * Drives an options panel on a MaScreen whose parts are actors looked up by fixed keys in
 * game.specialElements, with "_optionsback" as the panel background. action() maps command strings
 * to toggling the panel, switching music or sound through the screen, or going back. After a music
 * or sound change, refresh() shows either the on or the off button for each setting, from MaApp's
 * flags. Showing and hiding squeeze the background along x, switch its visibility and fade every
 * button. The background's visibility is what toggleOptions and visible() read as the panel state.
 */
package ixbevik.lib.simple;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import ixbevik.lib.MaApp;
import ixbevik.lib.MaScreen;

public class MsiHorizontalOptions {
    MaScreen game;
    public MsiHorizontalOptions( MaScreen game_ ){
        game = game_;
    }
    /**
     * Unknown commands are ignored, and what must not be null because equals is called on it.
     */
    public void action( String what ){
        if( what.equals("opt-toggle")) {    toggleOptions(); }
        else if( what.equals("opt-musicon")) {    game.setMusic(true);    refresh(); }
        else if( what.equals("opt-musicoff")) {   game.setMusic(false);   refresh(); }
        else if( what.equals("opt-soundon")) {   game.setSound(true);     refresh();  }
        else if( what.equals("opt-soundoff")) {  game.setSound(false);    refresh();  }
        else if( what.equals("opt-back") ){
            // On the main screen back() runs twice, once here and once after the panel is toggled.
            if( game.round.equals("mainscreen") ){
                game.back();
            }
            toggleOptions();  game.back();
        }

    }
    /**
     * Hides the panel at once with no animation. The background turns invisible and it and all
     * five buttons drop to alpha 0. refresh then picks which on/off buttons are visible, though
     * they stay transparent.
     */
    public void quickhide(){
        if( game.specialElements.containsKey("_optionsback") ) {
            game.specialElements.get("_optionsback").setVisible(false);
            game.specialElements.get("_optionsback").getColor().a = 0;
            game.specialElements.get("_optionmusic").getColor().a = 0;
            game.specialElements.get("_optionsound").getColor().a = 0;
            game.specialElements.get("_optionsoundoff").getColor().a = 0;
            game.specialElements.get("_optionmusicoff").getColor().a = 0;
            game.specialElements.get("_optionexit").getColor().a = 0;
            refresh();
        }
    }
    /**
     * Unlike the other methods, this one does not first check that the background key exists.
     */
    public void refresh(){
        game.specialElements.get("_optionmusic").setVisible( MaApp.isMusicOn );
        game.specialElements.get("_optionmusicoff").setVisible( !MaApp.isMusicOn );
        game.specialElements.get("_optionsound").setVisible( MaApp.isSoundOn );
        game.specialElements.get("_optionsoundoff").setVisible( !MaApp.isSoundOn );
    }
    public void toggleOptions(){
        if( game.specialElements.containsKey("_optionsback") ) {
            // Every toggle starts a fade of the "_showoptions" actor to full alpha.
            game.specialElements.get("_showoptions").addAction(Actions.alpha(1, 15f));
            // Advancing the background by 100 completes its pending 15f animations first.
            // isVisible then reflects the end state of any show or hide still running.
            game.specialElements.get("_optionsback").act(100);
            if (game.specialElements.get("_optionsback").isVisible() ) {
                hideOptions();
            } else {
                showOptions();
            }
        }
    }
    public void hideOptions(){
        if( game.specialElements.containsKey("_optionsback") ) {

            game.execute(null,"hideOptions");
            // An x origin of 0 makes the panel shrink and grow from its left edge.
            game.specialElements.get("_optionsback").setOriginX(0);
            // The background squeezes to 20% width, turns invisible, then scales back to 1 while
            // hidden, so the next show starts from normal size.
            game.specialElements.get("_optionsback").addAction(Actions.sequence(Actions.scaleTo(0.2f, 1.0f, 15f), Actions.visible(false), Actions.scaleTo(1.0f, 1.0f, 15f)));
            game.specialElements.get("_optionsback").addAction(Actions.sequence(Actions.alpha(0, 15f)));
            hideOptionsButton("_optionsound");
            hideOptionsButton("_optionmusic");
            hideOptionsButton("_optionsoundoff");
            hideOptionsButton("_optionmusicoff");
            hideOptionsButton("_optionexit");
        }
    }
    public void hideOptionsButton( String name ){
        game.specialElements.get(name).addAction(Actions.sequence(Actions.alpha(0, 15f)));
    }
    public void showOptionsButton( String name ){
        game.specialElements.get(name).addAction(Actions.sequence(Actions.alpha(1, 15f)));
    }
    public void showOptions(){
        if( game.specialElements.containsKey("_optionsback") ) {
            game.execute(null,"showOptions");
            game.specialElements.get("_optionsback").setOriginX(0);
            // On show the scale jumps to 0.2 at once, the panel becomes visible and it grows back
            // to 1 over 15f, mirroring hideOptions.
            game.specialElements.get("_optionsback").addAction(Actions.sequence(Actions.scaleTo(0.2f, 1.0f), Actions.visible(true), Actions.scaleTo(1.0f, 1.0f, 15f)));
            game.specialElements.get("_optionsback").addAction(Actions.sequence(Actions.alpha(1, 15f)));
            showOptionsButton("_optionsound");
            showOptionsButton("_optionmusic");
            showOptionsButton("_optionsoundoff");
            showOptionsButton("_optionmusicoff");
            showOptionsButton("_optionexit");
        }
    }


    /**
     * Reports true when the screen has no options background at all.
     */
    public boolean visible(){
        if( !game.specialElements.containsKey("_optionsback") ) return true;
        return game.specialElements.get("_optionsback").isVisible();
    }
}
