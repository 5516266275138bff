/*
 * Screen transitions that capture the current frame buffer into a MaImage and fit it to the app
 * area inside the MaApp.px and py margins. The image is then animated away over 30f. At 31,
 * delayed actions dispose the captured texture and remove the canvas. Fade and TVOff use the same
 * shrink-and-fade.
 */
package ixbevik.lib.simple;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.ScreenUtils;

import ixbevik.lib.MaApp;
import ixbevik.lib.MaImage;

public enum MsiTransition {
    Fade,TVOff,FadeTowards;

    public void draw( MaImage canvas ) {
        TextureRegion lastframe = ScreenUtils.getFrameBufferTexture();
        canvas.region= lastframe;
        canvas.setX( MaApp.px );
        canvas.setY( MaApp.py );
        // Margins are subtracted on both sides: px 10 on an 800 wide app gives a 780 wide canvas.
        canvas.setWidth(MaApp.width-2*MaApp.px);
        canvas.setHeight( MaApp.height-2*MaApp.py);
        canvas.setOriginCenter();
        // The captured frame is freed in the act that removes the canvas.
        canvas.addDelayed(31, Actions.run(new Runnable(){ public void run(){ lastframe.getTexture().dispose(); } }));

        if( this == MsiTransition.Fade) {
            canvas.addAction(Actions.scaleTo(0,0, 30f));
            canvas.addAction(Actions.alpha(0, 30f));
            canvas.addDelayed(31, Actions.removeActor());
        }
        else if( this == MsiTransition.FadeTowards) {
            // FadeTowards grows to 1.5 instead of shrinking to 0.
            canvas.addAction(Actions.scaleTo(1.5f,1.5f, 30f));
            canvas.addAction(Actions.alpha(0, 30f));
            canvas.addDelayed(31, Actions.removeActor());
        }
        else if( this == MsiTransition.TVOff) {
            canvas.addAction(Actions.scaleTo(0,0, 30f));
            canvas.addAction(Actions.alpha(0, 30f));
            canvas.addDelayed(31, Actions.removeActor());
        }
    }
}
