/*
 * Builds libGDX scene2d action chains that animate an image. playAnimation maps each enum constant
 * onto the static method for that effect, and that method attaches its actions with addAction.
 * Chains added separately run side by side, so a fade, a swell and a move can overlap with
 * different lengths. Durations use the units of the delta the actor later receives in act, and a
 * speed argument, where one is used, divides them. moveTo targets are read at call time, so a
 * return goes to that spot.
 */
package ixbevik.newton;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import ixbevik.lib.MaImage;

/**
 * The constants hold no data. The switch in playAnimation is the only link from a constant to its
 * effect, so a constant without a case falls to default and does nothing.
 */
public enum NeCommonAnimations {
    None,
    Collect, FastBorn, Breaking,
    RotateX, ForeverRotatePulse, HalfPulse, ScalePulse, ShowUnfold, HideCollapse,
    FastHide, LargeBlinkAndHide,
    Explode, DropHide, ShortShake, RiseShow, HalfExplode, DisableNucleus, EnableNucleus,
    BounceCenter, BounceUpDown,
    Appear, SimpleAppear, Disappear, SimpleDisappear;
    

    /**
     * Speed and delay reach only the methods that take them. Collect, FastBorn, Breaking, RotateX,
     * HalfPulse, ScalePulse, ShowUnfold, HideCollapse, Explode and HalfExplode use fixed timings.
     * A speed of 0 makes durations infinite, because 16/0 is float division.
     */
    public static void playAnimation(NeCommonAnimations anim, MaImage target, float speed, int delay){
        // The null test must come before the switch, because switching on a null enum throws
        // NullPointerException.
        if(anim==None || anim==null){return;}
        switch(anim){
            // Overloads are chosen by static type. Without this check, an NeActor held as an
            // MaImage would get the plain overload and skip the nucleus and coin steps.
            case Collect: if(target instanceof NeActor){collect((NeActor)target);}else{collect(target);} break;
            case FastBorn: fastborn(target); break;
            case Breaking: breaking(target); break;
            case RotateX: rotatex(target); break;
            case ForeverRotatePulse: foreverrotatepulse(target,speed,delay); break;
            case HalfPulse: halfpulse(target); break;
            case ScalePulse: scalepulse(target); break;
            case ShowUnfold: showunfold(target); break;
            case HideCollapse: hidecollapse(target); break;
            case FastHide: fasthide(target,speed,delay); break;
            case LargeBlinkAndHide: largeblinkandhide(target,speed,delay); break;
            case Explode: explode(target); break;
            case DropHide: drophide(target,speed,delay); break;
            case ShortShake: shortshake(target,speed,delay); break;
            case RiseShow: riseshow(target,speed,delay); break;
            case HalfExplode: halfexplode(target); break;
            // Both nucleus cases cast the target to NeActor, so any other MaImage throws
            // ClassCastException at call time.
            case DisableNucleus: disablenucleus(target,speed,delay); break;
            case EnableNucleus: enablenucleus(target,speed,delay); break;
            case BounceCenter: bouncecenter(target,speed,delay); break;
            case BounceUpDown: bounceupdown(target,speed,delay); break;
            case Appear: appear(target,speed,delay); break;
            case SimpleAppear: simpleappear(target,speed,delay); break;
            case Disappear: disappear(target,speed,delay); break;
            case SimpleDisappear: simpledisappear(target,speed,delay); break;
            default: break;
        }
    }

    public static void playAnimation(NeCommonAnimations anim, MaImage target){
        playAnimation(anim, target,1,0);
    }

    /**
     * Squashes to 0.7, springs to 1.1 with bounceOut and settles at 1, over 5 + 15 + 5 = 25 units
     * at speed 1. At the same time it dips by 30% of its height and rises back.
     */
    public static void bounceupdown(Actor obj,float speed, int delay) {
        obj.addAction(Actions.sequence(
                Actions.scaleTo(0.7f,0.7f,5/speed),
                Actions.scaleTo(1.1f,1.1f,15/speed, Interpolation.bounceOut),
                Actions.scaleTo(1,1,5/speed)
                )
        );
        // Advances the actor by 100 units before the move chain exists. This pushes the new scale
        // chain and any earlier actions forward, but not the moves, and the coordinates below are
        // read after this step.
        obj.act(100);
        obj.addAction(Actions.sequence(
                Actions.moveTo(obj.getX(),obj.getY()-obj.getHeight()*0.3f,5/speed),
                Actions.moveTo(obj.getX(),obj.getY(),15/speed)
        ));
    }
    
    /**
     * Runs the bounceupdown scale chain alone, without the dip or the early act call, so it plays
     * in place from the next act.
     */
    public static void bouncecenter(Actor obj,float speed, int delay) {
        obj.addAction(Actions.sequence(
            Actions.scaleTo(0.7f,0.7f,5/speed),
            Actions.scaleTo(1.1f,1.1f,15/speed, Interpolation.bounceOut),
            Actions.scaleTo(1,1,5/speed)
            )
        );

    }
    
    /**
     * Bobs and swells with no fade or removal, ending at its call-time position and scale 1. The
     * move chain lasts 4 × 10 = 40 units and the scale chain 10 + 5 + 10 + 10 = 35.
     */
    public static void halfexplode(Actor actor) {
        
        actor.addAction(Actions.sequence(
            Actions.moveTo(actor.getX(), actor.getY()+5, 10 ),
            Actions.moveTo(actor.getX(), actor.getY(), 10 ),
            Actions.moveTo(actor.getX(), actor.getY()+5, 10 ),
            Actions.moveTo(actor.getX(), actor.getY(), 10 )
        ));
        
        actor.addAction(Actions.sequence(
            Actions.scaleTo(1.4f,1.4f,10),
            Actions.scaleTo(1,1,5),
            Actions.scaleTo(1.7f,1.7f,10),
            Actions.scaleTo(1,1,10)
        ));
    }
    
    /**
     * Plays the halfexplode bob and swell, plus a chain that begins with NeActions.removeBody()
     * and then fades.
     */
    public static void explode(Actor actor) {
        
        actor.addAction(Actions.sequence(
            Actions.moveTo(actor.getX(), actor.getY()+5, 10 ),
            Actions.moveTo(actor.getX(), actor.getY(), 10 ),
            Actions.moveTo(actor.getX(), actor.getY()+5, 10 ),
            Actions.moveTo(actor.getX(), actor.getY(), 10 )
        ));
        
        actor.addAction(Actions.sequence(
            Actions.scaleTo(1.4f,1.4f,10),
            Actions.scaleTo(1,1,5),
            Actions.scaleTo(1.7f,1.7f,10),
            Actions.scaleTo(1,1,10)
        ));
        // The two alpha(1) steps hold full opacity for 15 units, so the 20-unit fade ends at 35,
        // just as the scale chain returns to 1. The actor stays attached and is only made
        // transparent.
        actor.addAction(Actions.sequence(
                NeActions.removeBody(),
            Actions.alpha( 1, 10 ),
            Actions.alpha( 1, 5 ),
            Actions.alpha( 0, 20 )
        ));
        
    }
    
    public static void appear(Actor actor) {
        appear(actor, 1, 0);
    }
    
    /**
     * Both chains share the delay, so the 35-unit swell (1.4, 1, 1.7, 1) and the 15-unit fade-in
     * start together. The fade begins from whatever alpha the actor has when the delay ends.
     */
    public static void appear(Actor actor, float speed, int delay) {
        actor.addAction(Actions.sequence(
            Actions.delay(delay),
            Actions.scaleTo(1.4f,1.4f,10),
            Actions.scaleTo(1,1,5),
            Actions.scaleTo(1.7f,1.7f,10),
            Actions.scaleTo(1,1,10)
        ));
        actor.addAction(Actions.sequence(
                Actions.delay(delay),
                Actions.alpha( 1, 15 )
        ));

    }

    public static void disappear(Actor actor) {
        disappear(actor, 1, 0);
    }
    
    /**
     * Mirrors appear, swelling to 1.7 before 1.4 over the same 35 units. The fade to 0 takes 20
     * units, ending 15 before the swell does, and the actor stays attached.
     */
    public static void disappear(Actor actor, float speed, int delay) {
        actor.addAction(Actions.sequence(
                Actions.delay(delay),
            Actions.scaleTo(1.7f,1.7f,10),
            Actions.scaleTo(1,1,5),
            Actions.scaleTo(1.4f,1.4f,10),
            Actions.scaleTo(1,1,10)
        ));
        actor.addAction(Actions.sequence(
                Actions.delay(delay),
                Actions.alpha( 0, 20 )
        ));
    }
    
    public static void simpleappear(Actor actor) {
        simpleappear(actor, 1, 0);
    }
    
    /**
     * Like appear, but with two equal 1.3 swells: 35 units of scale and 15 of fade-in.
     */
    public static void simpleappear(Actor actor, float speed, int delay) {
        actor.addAction(Actions.sequence(
            Actions.delay(delay),
            Actions.scaleTo(1.3f,1.3f,10),
            Actions.scaleTo(1,1,5),
            Actions.scaleTo(1.3f,1.3f,10),
            Actions.scaleTo(1,1,10)
        ));
        actor.addAction(Actions.sequence(
                Actions.delay(delay),
                Actions.alpha( 1, 15 )
        ));

    }
    
    public static void simpledisappear(Actor actor) {
        simpledisappear(actor, 1, 0);
    }
    
    /**
     * Uses the same 1.3 swells as simpleappear, with a 20-unit fade to 0.
     */
    public static void simpledisappear(Actor actor, float speed, int delay) {
        actor.addAction(Actions.sequence(
                Actions.delay(delay),
            Actions.scaleTo(1.3f,1.3f,10),
            Actions.scaleTo(1,1,5),
            Actions.scaleTo(1.3f,1.3f,10),
            Actions.scaleTo(1,1,10)
        ));
        actor.addAction(Actions.sequence(
                Actions.delay(delay),
                Actions.alpha( 0, 20 )
        ));
    }

    /**
     * Grows to 2.5 over 15 units and shrinks to 0 over 30, while fading over the same 45. The
     * actor reaches zero size and zero opacity together and is then removed.
     * NeActions.removeBody(object.nucleus) runs first in the fade chain.
     */
    public static void collect(NeActor object){
        object.addAction(Actions.sequence(
            Actions.scaleTo(2.5f,2.5f,15),
            Actions.scaleTo(0,0,30)
        ));
        object.addAction(Actions.sequence(
                NeActions.removeBody(object.nucleus),
            Actions.alpha( 0, 45 ),
            Actions.removeActor()
        ));
        // An NeCoin's rotator gets its own copy of the 45-unit scale, fade and removeActor, which
        // keeps it in step with the coin.
        if(object instanceof NeCoin){
            ((NeCoin)object).rotator.addAction(Actions.sequence(
                Actions.scaleTo(2.5f,2.5f,15),
                Actions.scaleTo(0,0,30)
            ));
            ((NeCoin)object).rotator.addAction(Actions.sequence(
                Actions.alpha( 0, 45 ),
                Actions.removeActor()
            ));
        }
    }

    /**
     * Works like the NeActor overload, without the body step or the coin handling.
     */
    public static void collect(MaImage object){
        object.addAction(Actions.sequence(
                Actions.scaleTo(2.5f,2.5f,15),
                Actions.scaleTo(0,0,30)
        ));
        object.addAction(Actions.sequence(
                Actions.alpha( 0, 45 ),
                Actions.removeActor()
        ));
    }

    /**
     * Dips 10 units and returns to the call-time position. The rotation nets zero, since +5
     * - 5 = 0.
     */
    public static void shortshake(MaImage object, float speed, float delay){
        object.addAction(Actions.sequence(
                Actions.moveTo(object.getX(),object.getY()-10f,15),
                Actions.moveTo(object.getX(),object.getY(),15)
        ));
        // This chain runs 25 + 45 = 70 units against the dip's 15 + 15 = 30, so the tilt is still
        // easing back for 40 units after the dip ends.
        object.addAction(Actions.sequence(
                Actions.rotateBy(5,25),
                Actions.rotateBy(-5,45)
        ));
    }



    /**
     * Shrinks to 0.5, jitters through four 5-unit diagonal moves, then grows back to 1, over 15 +
     * 20 + 15 = 50 units. The x steps -10 + 10 - 10 + 10 and the y steps -10 + 10 + 10 - 10 both
     * sum to 0.
     */
    public static void fastborn(MaImage object){
        object.addAction(Actions.sequence(
                Actions.scaleTo(0.5f,0.5f,15f),
                Actions.moveBy(-10f,-10f,5f),
                Actions.moveBy(10f,10f,5f),
                Actions.moveBy(-10f,10f,5f),
                Actions.moveBy(10f,-10f,5f),
                Actions.scaleTo(1f,1f,15f)
        ));

        // Drops to opacity 0 over 1 unit, then fades in over 35, ending at 36.
        object.addAction(Actions.sequence(
                Actions.alpha(0f,1f),
                Actions.alpha(1f,35f)
        ));
        // Acting for 1 unit completes the 1-unit drop to 0 at once, so the image is transparent
        // before its next draw. The scale chain advances 1 of its first 15 units.
        object.act(1f);

    }

    /**
     * Jitters through fastborn's four net-zero moves, swells to 4.5 and collapses to 0, over 20 +
     * 25 + 30 = 75 units. setOriginCenter runs before any action is added.
     */
    public static void breaking(MaImage object){
        object.setOriginCenter();
        object.addAction(Actions.sequence(
                Actions.moveBy(-10f,-10f,5f),
                Actions.moveBy(10f,10f,5f),
                Actions.moveBy(-10f,10f,5f),
                Actions.moveBy(10f,-10f,5f),
                Actions.scaleTo(4.5f,4.5f,25f),
                Actions.scaleTo(0f,0f,30f)
        ));

        // Reaches full opacity at 10, fades out by 10 + 55 = 65, then removes the actor from its
        // parent.
        object.addAction(Actions.sequence(
                Actions.alpha(1f,10f),
                Actions.alpha(0f,55f),
                Actions.removeActor()
        ));


    }

    /**
     * Loops forever, so it lasts until the action is cleared. One pass is three blocks, each a
     * 30-unit squash (1.1 × 0.8, 0.8 × 1.1, 1.1 × 1.1) plus six 8-unit tilts, then a 15-unit
     * flatten to zero height and a 15-unit restore: 3 × (30 + 48) + 30 = 264 units. Each block's
     * tilts +20, -40, +20, +20, -40, +20 sum to 0, so the angle swings ±20 degrees and never
     * drifts.
     */
    public static void rotatex(MaImage main){

        main.addAction(
                Actions.sequence(
                        Actions.forever(
                                Actions.sequence(
                                        Actions.scaleTo(1.1f,0.8f,10f),
                                        Actions.scaleTo(0.8f,1.1f,10f),
                                        Actions.scaleTo(1.1f,1.1f,10f),

                                        Actions.rotateBy(20,8f),
                                        Actions.rotateBy(-40,8f),
                                        Actions.rotateBy(20,8f),
                                        Actions.rotateBy(20,8f),
                                        Actions.rotateBy(-40,8f),
                                        Actions.rotateBy(20,8f),

                                        Actions.scaleTo(1.1f,0.8f,10f),
                                        Actions.scaleTo(0.8f,1.1f,10f),
                                        Actions.scaleTo(1.1f,1.1f,10f),

                                        Actions.rotateBy(20,8f),
                                        Actions.rotateBy(-40,8f),
                                        Actions.rotateBy(20,8f),
                                        Actions.rotateBy(20,8f),
                                        Actions.rotateBy(-40,8f),
                                        Actions.rotateBy(20,8f),

                                        Actions.scaleTo(1.1f,0.8f,10f),
                                        Actions.scaleTo(0.8f,1.1f,10f),
                                        Actions.scaleTo(1.1f,1.1f,10f),

                                        Actions.rotateBy(20,8f),
                                        Actions.rotateBy(-40,8f),
                                        Actions.rotateBy(20,8f),
                                        Actions.rotateBy(20,8f),
                                        Actions.rotateBy(-40,8f),
                                        Actions.rotateBy(20,8f),


                                        Actions.scaleTo(1f,0f,15f),
                                        Actions.scaleTo(1f,1f,15f)
                                )
                        )
                )
        );
    }

    /**
     * Three endless loops run side by side. Opacity moves between 0.5 and 0.3 and scale between
     * 1.2 and 1.5, each on a 32-unit cycle, and the image makes one clockwise turn every 60 units.
     * The loops realign only every 480 units, their least common multiple.
     */
    public static void halfpulse(MaImage im){
        im.addAction(
                Actions.sequence(
                        Actions.forever(
                                Actions.sequence(
                                        Actions.alpha(0.5f,16f),
                                        Actions.alpha(0.3f,16f)
                                )

                        )
                )
        );

        im.addAction(
                Actions.sequence(
                        Actions.forever(
                                Actions.sequence(
                                        Actions.scaleTo(1.2f,1.2f,16f),
                                        Actions.scaleTo(1.5f,1.5f,16f)

                                )

                        )
                )
        );

        im.addAction(
                Actions.sequence(
                        Actions.forever(
                                Actions.sequence(
                                        Actions.rotateBy(-360f,60f)
                                )

                        )
                )
        );
    }

    /**
     * Three endless loops with 16/speed steps. Opacity 0.5 to 0.8 and angle 20 to -20 repeat every
     * 32/speed, while scale 1.05, 0.95, 1.05, 0.5 repeats every 64/speed, so the deep 0.5 dip
     * comes on every second swing. At speed 2 each step is 8 units.
     */
    public static void foreverrotatepulse(MaImage im,float speed, float delay){
        im.addAction(
                Actions.sequence(
                        Actions.forever(
                                Actions.sequence(
                                        Actions.alpha(0.5f,16f/speed),
                                        Actions.alpha(0.8f,16f/speed)
                                )

                        )
                )
        );

        im.addAction(
                Actions.sequence(
                        Actions.forever(
                                Actions.sequence(
                                        Actions.scaleTo(1.05f,1.05f,16f/speed),
                                        Actions.scaleTo(0.95f,0.95f,16f/speed),

                                        Actions.scaleTo(1.05f,1.05f,16f/speed),
                                        Actions.scaleTo(0.5f,0.5f,16f/speed)

                                )

                        )
                )
        );

        // rotateTo sets absolute angles, so the first step turns from whatever angle the image has
        // to 20.
        im.addAction(
                Actions.sequence(
                        Actions.forever(
                                Actions.sequence(
                                        Actions.rotateTo(20,16f/speed),
                                        Actions.rotateTo(-20,16f/speed)
                                )

                        )
                )
        );
    }

    /**
     * Opacity and scale both cycle every 32/speed, so the image is faintest (0.9) as it reaches
     * its largest size (1.05).
     */
    public static void scalepulse(MaImage im,float speed){
        im.addAction(
                Actions.sequence(
                        Actions.forever(
                                Actions.sequence(
                                        Actions.alpha(0.9f,16f/speed),
                                        Actions.alpha(1,16f/speed)
                                )

                        )
                )
        );

        im.addAction(
                Actions.sequence(
                        Actions.forever(
                                Actions.sequence(
                                        Actions.scaleTo(1.05f,1.05f,16f/speed),
                                        Actions.scaleTo(0.95f,0.95f,16f/speed)

                                )

                        )
                )
        );
    }

    public static void scalepulse(MaImage im){
        scalepulse(im, 1f);
    }

    /**
     * Four 16/speed steps make a cycle of 64/speed, moving x and y out of phase through (1.1,
     * 1.0), (1.0, 0.9), (0.9, 0.9) and (1.0, 1.1).
     */
    public static void simplepulse(MaImage im,float speed){

        im.addAction(
                Actions.sequence(
                        Actions.forever(
                                Actions.sequence(
                                        Actions.scaleTo(1.1f,1.0f,16f/speed),
                                        Actions.scaleTo(1.0f,0.9f,16f/speed),
                                        Actions.scaleTo(0.9f,0.9f,16f/speed),
                                        Actions.scaleTo(1.0f,1.1f,16f/speed)

                                )

                        )
                )
        );
    }

    /**
     * Scales uniformly between 1.1 and 0.9 at 32/speed a step, twice the step length of
     * scalepulse.
     */
    public static void aspectpulse(MaImage im,float speed){

        im.addAction(
                Actions.sequence(
                        Actions.forever(
                                Actions.sequence(
                                        Actions.scaleTo(1.1f,1.1f,32f/speed),
                                        Actions.scaleTo(0.9f,0.9f,32f/speed)

                                )

                        )
                )
        );

    }

    public static void simplepulse(MaImage im){
        simplepulse(im, 1f);
    }

    public static void aspectpulse(MaImage im){
        aspectpulse(im, 1f);
    }


    /**
     * Fades and shrinks to 0 together over 16 units. The nested single-item sequences add no
     * steps, and the actor stays attached.
     */
    public static void hidecollapse(MaImage im) {

        im.addAction(
                Actions.sequence(
                        Actions.sequence(
                                Actions.sequence(
                                        Actions.alpha(0, 16)
                                )
                        )
                )
        );

        im.addAction(
                Actions.sequence(
                        Actions.sequence(
                                Actions.sequence(
                                        Actions.scaleTo(0, 0, 16)
                                )
                        )
                )
        );
    }

    /**
     * Tweens opacity and scale to 1 over 16 units from whatever values they hold, undoing
     * hidecollapse.
     */
    public static void showunfold(MaImage im){

        im.addAction(
                Actions.sequence(
                        Actions.sequence(
                                Actions.sequence(
                                        Actions.alpha(1, 16)
                                )
                        )
                )
        );

        im.addAction(
                Actions.sequence(
                        Actions.sequence(
                                Actions.sequence(
                                        Actions.scaleTo(1,1, 16)
                                )
                        )
                )
        );

    }

    /**
     * After the shared delay, fades out over 16/speed while sliding down by half its height.
     */
    public static void drophide(MaImage im,float speed, int delay){

        im.addAction(
                Actions.sequence(
                        Actions.delay(delay),
                        Actions.sequence(
                                Actions.sequence(
                                        Actions.alpha(0, 16/speed)
                                )
                        )
                )
        );

        // The closing zero-length moveTo snaps the actor back to the position read at call time,
        // so it ends invisible where it started.
        im.addAction(
                Actions.sequence(
                        Actions.delay(delay),
                        Actions.sequence(
                                Actions.sequence(
                                        Actions.moveTo(im.getX(),im.getY()-im.getHeight()/2,16/speed),
                                        Actions.moveTo(im.getX(),im.getY(),0)
                                )
                        )
                )
        );


    }

    /**
     * After the delay, snaps half a height below the call-time position and rises back over
     * 16/speed while fading in; at speed 2 both take 8 units. Until the delay ends, the actor
     * stays where it is.
     */
    public static void riseshow(MaImage im,float speed, int delay){
        im.addAction(
                Actions.sequence(
                        Actions.delay(delay),
                        Actions.alpha(1, 16/speed)
                )
        );

        im.addAction(
                Actions.sequence(
                        Actions.delay(delay),
                        Actions.sequence(
                            Actions.moveTo(im.getX(),im.getY()-im.getHeight()/2,0),
                            Actions.moveTo(im.getX(),im.getY(),16/speed)
                        )
                )
        );


    }

    /**
     * The cast and the nucleus are read now, not when the delay ends, so a non-NeActor throws at
     * once. Speed has no effect.
     */
    public static void enablenucleus(MaImage im,float speed, int delay){
        im.addAction(
                Actions.sequence(
                        Actions.delay(delay),
                        NeActions.enableNucleus(((NeActor)im).nucleus)
                )
        );
    }

    /**
     * Uses the same timing as enablenucleus, with NeActions.disableNucleus.
     */
    public static void disablenucleus(MaImage im,float speed, int delay){
        im.addAction(
                Actions.sequence(
                        Actions.delay(delay),
                        NeActions.disableNucleus(((NeActor)im).nucleus)
                )
        );
    }

    /**
     * Hides the image with no tween once the delay passes; opacity and scale are left untouched.
     */
    public static void fasthide(MaImage im,float speed,int delay){
        im.addAction(
                Actions.sequence(
                        Actions.delay(delay),
                        Actions.visible(false)
                )
        );
    }

    /**
     * Three chains share the delay. One uses zero-length steps to make the image visible at
     * opacity 0 and scale 1. One raises opacity to 1 over 16/speed, drops it to 0 over 8/speed,
     * then hides the image. One swells to 3 and shrinks to 0.5 over the same spans. At speed 1 the
     * blink peaks at 16 units and hides at 24.
     */
    public static void largeblinkandhide(MaImage im,float speed,int delay){

        im.addAction(
                Actions.sequence(
                        Actions.delay(delay),
                        Actions.visible(true),
                        Actions.alpha(0),
                        Actions.scaleTo(1,1,0)
                )
        );

        im.addAction(
                Actions.sequence(
                        Actions.delay(delay),
                        Actions.sequence(
                                Actions.sequence(
                                        Actions.alpha(1f,16f/speed),
                                        Actions.alpha(0,8f/speed),
                                        Actions.visible(false)

                                )
                        )
                )
        );

        im.addAction(
                Actions.sequence(
                        Actions.delay(delay),
                        Actions.sequence(
                                Actions.sequence(
                                        Actions.scaleTo(3f,3f,16f/speed),
                                        Actions.scaleTo(0.5f,0.5f,8f/speed)
                                )
                        )
                )
        );


    }


}
