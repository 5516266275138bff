/*
 * Named Scene2D animations: each constant builds one or more Actions and attaches them to an
 * actor, with every duration divided by the shared static speed. The instance helpers once,
 * remove, forever, delayed and repeat only choose the delay and count for anim(actor, delay,
 * count). Its switch builds this constant's actions and passes each one to the static a(), which
 * wraps it by count and delay. Effects that attach several actions run them side by side on the
 * same actor. tryAttaching instead chains an action onto an actor's newest sequence.
 */
package ixbevik.lib.simple;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import ixbevik.lib.MaText;

public enum MaAnims {
    None,AlphaPulse, Blink, FadeIn,FadeOut,Finish,PopUp,ExtremePop,Pop,Shake,JumpAndShake,PopOut,ScaleOut,SwipeLeft,SwipeRight,
    ScalePulse,ScalePulseAndRotate,ScalePulseHide,SwipeReturn,Spark,FlashText;

    /**
     * Shared by every constant, and each duration below is divided by it. Speed 2 halves them, so
     * 32f becomes 16f.
     */
    public static float speed = 1f;
    private static float oldspeed = 1f;
    /**
     * Only one previous value is kept. Starting at 1, speed(2), then speed(3), then restore()
     * leaves speed at 2, not 1.
     */
    public static void speed( float s ){
        oldspeed = speed;
        speed = s;
    }
    public static void restore(){
        speed = oldspeed;
    }

    /**
     * Wraps action a according to count: 0 repeats forever and above 1 repeats count times. -1
     * runs once, then removes the actor from its parent. 1 and any other value, including other
     * negatives, run once. A nonzero delay is put in front as a delay action, and a null actor is
     * ignored.
     */
    public static void a( Actor actor, int count, int delay, Action a ){
        if( actor == null ) return;
        if( delay == 0 ) {
            if (count == 0) { //forever
                actor.addAction(Actions.forever(a));
            } else if( count > 1) { //repeat
                actor.addAction(Actions.repeat(count, a));
            } else if( count == -1 ){ //after that, remove, once
                actor.addAction( Actions.sequence( a, Actions.removeActor() ) );
            } else { //once
                actor.addAction(a);
            }
        }
        else{
            if (count == 0) {
                actor.addAction(Actions.sequence(Actions.delay(delay), Actions.forever(a)));
            } else if (count > 1) {
                actor.addAction(Actions.sequence(Actions.delay(delay), Actions.repeat(count, a)));
            } else if( count == -1 ){ //after that, remove, once
                actor.addAction( Actions.sequence(  Actions.delay(delay), a, Actions.removeActor() ) );
            } else {
                actor.addAction(Actions.sequence(Actions.delay(delay), a));
            }

        }
    }
    /**
     * Static form whose arguments are ordered delay then count, matching the instance method.
     */
    public static void anim( MaAnims anim, Actor actor, int delay, int count ){
        anim.anim( actor,delay,count );
    }
    /**
     * These helpers only fix count: once uses 1, remove uses -1 and forever uses 0, while repeat
     * passes the caller's count through.
     */
    public void once( Actor actor ){    anim( actor, 0,1 ); }
    public void once( Actor actor, int delay ){ anim( actor, delay,1 ); }
    public void remove( Actor actor ){    anim( actor, 0,-1   ); }
    public void remove( Actor actor, int delay ){ anim( actor, delay,-1 ); }
    public void forever( Actor actor ){    anim( actor, 0,0 ); }
    public void forever( Actor actor, int delay ){ anim( actor, delay,0 ); }
    /**
     * Chooses between count 0 (forever) and count 1 (a single run) after the given delay.
     */
    public void delayed( Actor actor, int delay, boolean forever ){
        if( forever ){
            anim( actor, delay,0 );
        }
        else{
            anim( actor, delay,1 );
        }
    }
    public void repeat( Actor actor, int repeatCount ){ anim( actor, 0,repeatCount ); }
    /**
     * Constants without a case, such as None, attach nothing.
     */
    public void anim( Actor actor, int delay, int count ){
        if( actor == null ) return;

        Action a=null;

    switch (this){
        case AlphaPulse:
            // Pulse targets come from the actor's alpha at call time. An actor at alpha 0.5 pulses
            // between 0.5 and 0.3.
            a = Actions.sequence( Actions.alpha(1f*actor.getColor().a,32f/speed),
                            Actions.alpha( 0.6f*actor.getColor().a,32f/speed) );
            a(actor,count,delay,a);
            break;
        case FadeIn:
            a = Actions.sequence( Actions.alpha(1,32f/speed));
            a(actor,count,delay,a);
            break;
        case FlashText:
            // For a MaText, the inner label's running actions are cleared and it gets a fade-in, a
            // hold and a fade-out. The MaText itself then fades in like any other actor.
            if( actor instanceof MaText ) {
                MaText text = (MaText) actor;
                text.label.clearActions();
                a = Actions.sequence(Actions.alpha(1, 16f / speed), Actions.delay(300f / speed), Actions.alpha(0, 16f / speed));
                a(text.label, count, delay, a);
            }
            a = Actions.sequence( Actions.alpha(1,16f/speed));
            a(actor,count,delay,a);
            break;
        case FadeOut:
            a = Actions.sequence( Actions.alpha(0,32f/speed) );
            a(actor,count,delay,a);
            break;
        case SwipeReturn:
            // Move targets are read from the actor's position when anim is called, not when a
            // delayed action starts.
            a = Actions.sequence( Actions.moveTo( actor.getX(),actor.getY(), 32f/speed));
            a(actor,count,delay,a);
            break;
        case SwipeLeft:
            // The offset is a fixed 100 units left or right of the position read now.
            a = Actions.sequence( Actions.moveTo( actor.getX()-100,actor.getY(), 32f/speed));
            a(actor,count,delay,a);
            break;
        case SwipeRight:
            a = Actions.sequence( Actions.moveTo( actor.getX()+100,actor.getY(), 32f/speed));
            a(actor,count,delay,a);
            break;
        case Shake:
            // Six rotations of 8f/speed each swing to 10 degrees, back to 0, to -10, back, to 10
            // and back. The last target is 0, so the actor ends upright.
            a = Actions.sequence( Actions.rotateTo( 10f,8f/speed),Actions.rotateTo( 0f,8f/speed),
                    Actions.rotateTo(-10f,8f/speed),Actions.rotateTo( 0f,8f/speed),
                    Actions.rotateTo( 10f,8f/speed),Actions.rotateTo( 0f,8f/speed)
            );
            a(actor,count,delay,a);
            break;
        // A smaller 3 degree shake runs alongside a vertical bounce of shrinking height: +10, -10,
        // +8, -5, +3, then back to the start.
        case JumpAndShake:
            a = Actions.sequence( Actions.rotateTo( 3f,8f/speed),Actions.rotateTo( 0f,8f/speed),
                    Actions.rotateTo(-3f,8f/speed),Actions.rotateTo( 0f,8f/speed),
                    Actions.rotateTo( 3f,8f/speed),Actions.rotateTo( 0f,8f/speed)
            );
            a(actor,count,delay,a);
            a = Actions.sequence(
                    Actions.moveTo( actor.getX(),actor.getY()+10, 8f/speed ),
                    Actions.moveTo( actor.getX(),actor.getY()-10, 8f/speed ),
                    Actions.moveTo( actor.getX(),actor.getY()+8, 8f/speed ),
                    Actions.moveTo( actor.getX(),actor.getY()-5, 8f/speed ),
                    Actions.moveTo( actor.getX(),actor.getY()+3, 8f/speed ),
                    Actions.moveTo( actor.getX(),actor.getY(), 8f/speed )
            );
            a(actor,count,delay,a);
            break;
        case Blink:
            a = Actions.sequence( Actions.alpha(1,32f/speed),Actions.alpha(0,32f/speed) );
            a(actor,count,delay,a);
            break;
        case ScalePulse:
            // Alpha flicker and scale pulse are attached as separate actions, so they run at the
            // same time.
            a = Actions.sequence( Actions.alpha(0.9f,16f/speed),Actions.alpha(1f,16f/speed) );
            a(actor,count,delay,a);
            // After a single run the scale ends at 0.95, not 1.
            a = Actions.sequence( Actions.scaleTo(1.05f,1.05f, 16f/speed ),Actions.scaleTo(0.95f,0.95f, 16f/speed) );
            a(actor,count,delay,a);
            break;
        case ScalePulseAndRotate:
            a = Actions.sequence( Actions.alpha(0.9f,16f/speed),Actions.alpha(1f,16f/speed) );
            a(actor,count,delay,a);
            a = Actions.sequence( Actions.scaleTo(1.05f,1.05f, 16f/speed ),Actions.scaleTo(0.95f,0.95f, 16f/speed) );
            a(actor,count,delay,a);
            // rotateBy is relative, so each repeat adds another full turn on top of the current
            // rotation.
            a = Actions.rotateBy(360f,80f/speed);
            a(actor,count,delay,a);
            break;
        case ScalePulseHide:
            // The alpha sequence ends at 0, leaving the actor invisible once it completes.
            a = Actions.sequence( Actions.alpha(0.9f,16f/speed),Actions.alpha(1f,16f/speed),Actions.alpha(0f,16f/speed) );
            a(actor,count,delay,a);

            a = Actions.sequence( Actions.scaleTo(1.05f,1.05f, 16f/speed ),Actions.scaleTo(0.95f,0.95f, 16f/speed) );
            a(actor,count,delay,a);
            break;
        case Spark:
            a = Actions.sequence( Actions.alpha(0.4f,32f/speed),
                    Actions.alpha(1f,16f/speed), Actions.alpha(0f,16f/speed) );
            a(actor,count,delay,a);
            a = Actions.sequence( Actions.scaleTo(1.05f,1.05f, 16f/speed ),Actions.scaleTo(0.95f,0.95f, 16f/speed) );
            a(actor,count,delay,a);
            a = Actions.sequence( Actions.rotateBy(45f, 16f/speed) );
            a(actor,count,delay,a);
            break;
        case Finish:
            // Advances the actor and its actions by 10009 in one step, which completes any timed
            // action shorter than that. The delay and count are not used here.
            if (actor != null) {  actor.act(10009f);   }
            break;
            case Pop:
                a = Actions.sequence( Actions.alpha(0.9f,16f/speed),Actions.alpha(1f,16f/speed) );
                a(actor,count,delay,a);
                // Pop stretches more horizontally (1.15) than vertically (1.05), while ExtremePop
                // scales both axes to 1.65.
                a = Actions.sequence( Actions.scaleTo(1.15f,1.05f, 16f/speed ),Actions.scaleTo(0.95f,0.95f, 16f/speed) );
                a(actor,count,delay,a);
                break;
            case ExtremePop:
                a = Actions.sequence( Actions.alpha(0.9f,16f/speed),Actions.alpha(1f,16f/speed) );
                a(actor,count,delay,a);
                a = Actions.sequence( Actions.scaleTo(1.65f,1.65f, 16f/speed ),Actions.scaleTo(0.95f,0.95f, 16f/speed) );
                a(actor,count,delay,a);
                break;
            case PopUp:
                a = Actions.sequence( Actions.alpha(0.9f,16f/speed),Actions.alpha(1f,16f/speed) );
                a(actor,count,delay,a);
                a = Actions.sequence( Actions.scaleTo(1.15f,1.05f, 16f/speed ),Actions.scaleTo(0.95f,0.95f, 16f/speed) );
                a(actor,count,delay,a);
                // PopUp adds a 10 unit rise and return to the Pop scale and alpha actions.
                a = Actions.sequence( Actions.moveTo( actor.getX(),actor.getY()+10, 16f/speed),
                        Actions.moveTo( actor.getX(),actor.getY(), 16f/speed) );
                a(actor,count,delay,a);
                break;
            case ScaleOut:
                // ScaleOut and PopOut fade to alpha 0 while growing, to 1.25 and 1.15
                // respectively. PopOut also dips 5 units and comes back.
                a = Actions.sequence( Actions.alpha(0.9f,16f/speed),Actions.alpha(0f,16f/speed) );
                a(actor,count,delay,a);
                a = Actions.sequence( Actions.scaleTo(0.95f,0.95f, 16f/speed ),Actions.scaleTo(1.25f,1.25f, 16f/speed) );
                a(actor,count,delay,a);
                break;
            case PopOut:

                a = Actions.sequence( Actions.alpha(0.9f,16f/speed),Actions.alpha(0f,16f/speed) );
                a(actor,count,delay,a);
                a = Actions.sequence( Actions.scaleTo(0.95f,0.95f, 16f/speed ),Actions.scaleTo(1.15f,1.15f, 16f/speed) );
                a(actor,count,delay,a);
                a = Actions.sequence( Actions.moveTo( actor.getX(),actor.getY()-5, 16f/speed),
                        Actions.moveTo( actor.getX(),actor.getY(), 16f/speed) );
                a(actor,count,delay,a);
                break;

        }
    }

    /**
     * Chains a after a delay of duration. If the actor's newest action is a SequenceAction, the
     * delay and a are appended to it, so they run after what it already holds. Otherwise, or when
     * the actor has no actions, a new delay-then-a sequence is attached and runs alongside
     * anything already there.
     */
    public static void tryAttaching(Action a, int duration, Actor actor) {
        if( actor == null ) return;
          if( actor.getActions() == null ||  actor.getActions().size <= 0 ){
              actor.addAction( Actions.sequence( Actions.delay( duration ), a ) );
          }
          else {
              Action lastAction = actor.getActions().get(actor.getActions().size - 1);
              if( lastAction instanceof SequenceAction ){
                  SequenceAction sequenceAction = (SequenceAction) lastAction;
                  sequenceAction.addAction( Actions.delay(duration) );
                  sequenceAction.addAction( a );
              }
              else{
                  actor.addAction( Actions.sequence( Actions.delay( duration ), a ) );
              }
          }
    }
}
