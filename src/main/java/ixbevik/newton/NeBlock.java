/*
 * A block that stores actors inside it and releases them when hit, backed by a kinematic physics
 * body and, for the DownHead types, a thin static "legs" body along its bottom. create copies the
 * settings from a NeSetBlock and builds the bodies, putin hides actors as they are stored, and
 * putout releases up to toRemove of them per call through putoutone. After each release putout
 * either plays the per-hit animation or, once nothing is left, plays the empty animation or breaks
 * the block into shards. isEmptied is both a test and a teardown step: when the block is empty it
 * swaps the texture and destroys the legs body.
 */
package ixbevik.newton;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

import ixbevik.lib.MaActions;
import ixbevik.lib.MaHelper;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaPhys;

public class NeBlock extends NeActor{
    String empty, animOneOut, animAllOut;
    NeBlockType blocktype;
	NeBlockOutType outtype;
	
	/**
	 * Number of actors released by each putout call; create overwrites this default of 1 with the
	 * block settings.
	 */
	int toRemove = 1;
	
	/**
	 * Only counted down here, once per act call, and never goes below zero.
	 */
	int pricked;
	public Array<NeActor> inside = new Array<NeActor>();

	NeNucleus legs;
	
	@Override
	public void act(float delta) {
		super.act(delta);
		if(pricked>0)pricked--;
	}
	
    public void putin(NeActor what, boolean keepPosition) {
        inside.add(what);
        if(!keepPosition) {
            // Centers the actor horizontally on the block and leaves Y unchanged, e.g. block x 100
            // and width 64 with an actor 32 wide gives x 116.
            what.setX(getX() + (getWidth() - what.getWidth()) / 2);
            if (what instanceof NeActor) ((NeActor) what).updateNucleus();
        }
        if(what instanceof NeObject) {
            NeObject obj = (NeObject)what;
            // Images stay hidden while stored; putoutone makes them visible again on release.
            for(MaImage i:obj.images)i.setVisible(false);
        }
    }

    /**
     * When empty, act(100) pushes running actions such as a bounce far past their durations so
     * they end at their final values before clearActions drops them. The texture is then swapped
     * to the empty region unless no empty name is set, and the legs body is destroyed and cleared
     * so later calls skip it.
     */
    public boolean isEmptied(NePlatformerGame game){
        boolean empties = true;
        if(inside.size==0){
            this.act(100);
            this.clearActions();
            if(!empty.equals(""))region = game.getRegion(empty);
            if(legs!=null){
				if(legs.body!=null) {
					legs.body.setActive(false);
					MaPhys.destroyBody(legs.body);
				}
                legs.body=null;
                legs=null;
            }
        }else{
            empties = false;
        }
        return empties;
    }

    /**
     * Releases the most recently stored actor (LIFO). The caller must make sure inside is not
     * empty; putout only calls this while size > 0.
     */
    public NeActor putoutone(NePlatformerGame game, int delay) {
        NeActor out = inside.pop();
        out.setVisible(true);
        game.grLevel.removeActor(out);
        out.followPhysics = true;
        if (out instanceof NeCoin) {
            NeCoin coin = (NeCoin)out;
            coin.rotator.setVisible(false);
            // A coin with a saved original position is restored to the block center; otherwise its
            // body is woken, pushed up with force 100 and made dynamic.
            if (coin.originalPosition != null) {
                coin.restorePosition(getX() + (getWidth() - coin.getWidth()) / 2, getY() + (getHeight() - coin.getHeight()) / 2);
            } else {
                out.nucleus.body.setActive(true);
                out.nucleus.body.applyForceToCenter(0, 100, true);
                // Reads the first character, so at least one character must exist.
                if (game.elements.characters.get(0).idata.inFlight > 0) {
                    // lower gravity while the first character is in flight
                    out.nucleus.body.setGravityScale(0.2f);
                }
                out.nucleus.body.setType(BodyDef.BodyType.DynamicBody);
            }
        } else {
            // Non-coins appear 10 units above the block center, centered horizontally.
            out.setY(getCenterY() + 10);
            out.setX(getX() + (getWidth() - out.getWidth()) / 2);
            // An actor without a nucleus returns here after its removal from grLevel, before it is
            // added back or gets a timer.
            if (out.nucleus == null) return out;
            // followActor and followPhysics are switched off while updateNucleus syncs the body to
            // the new position, then set to 1 and true.
            out.nucleus.followActor = 0;
            out.followPhysics = false;
            out.updateNucleus();

            out.nucleus.followActor=1f;

            out.followPhysics = true;

            if (out.nucleus == null || out.nucleus.body == null) return out;

            out.nucleus.body.setActive(true);
            out.nucleus.body.applyForceToCenter(0, 100, true);
            out.nucleus.body.setType(BodyDef.BodyType.DynamicBody);
            if (game.elements.characters.get(0).idata.inFlight > 0) {
                // lower gravity while the first character is in flight
                out.nucleus.body.setGravityScale(0.2f);
            }
        }
        if(out instanceof NeObject){
            NeObject obj = (NeObject)out;
            for(MaImage i:obj.images)i.setVisible(true);
        }
        // Added back after the removal above, which places it last in the group's draw order.
        game.grLevel.addActor(out);
        // The random push of 5 to 30 points toward the first character, e.g. a character left of
        // the actor gives a negative x force.
        if (outtype == NeBlockOutType.RandomlyToCharacter) {
            if (game.elements.characters.get(0).getCenterX() < out.getCenterX()) out.nucleus.body.applyForceToCenter(-MaHelper.randF(5,30),0, true);
            else out.nucleus.body.applyForceToCenter(MaHelper.randF(5,30),0, true);
        }
        // Timed blocks pulse the released actor and then remove its body and the actor. Short:
        // 5×(20+20) + 5×(10+10) = 300 duration units; Medium and Long as written both total
        // 5×(50+50) + 100 = 600.
        if (blocktype== NeBlockType.TouchableTransparentTimerShort) {
            if (out instanceof NeCoin) {
                NeCoin coin = (NeCoin)out;
                coin.rotator.setVisible(false);
            }
            out.addAction(Actions.sequence(
                    Actions.repeat(5,Actions.sequence(
                            Actions.scaleTo(0.6f, 0.6f, 20),
                            Actions.scaleTo(1.2f, 1.2f, 20)
                    )),Actions.repeat(5,Actions.sequence(
                            Actions.scaleTo(0.2f, 0.2f, 10),
                            Actions.scaleTo(1.1f, 1.1f, 10)
                    )),
                    NeActions.removeBody(),
                    Actions.removeActor()
            ));
        } else if (blocktype== NeBlockType.TouchableTransparentTimerMedium) {
            if (out instanceof NeCoin) {
                NeCoin coin = (NeCoin)out;
                coin.rotator.setVisible(false);
            }
            out.addAction(Actions.sequence(
                    Actions.repeat(5,Actions.sequence(
                            Actions.scaleTo(0.6f, 0.6f, 50),
                            Actions.scaleTo(1.2f, 1.2f, 50)
                    )),Actions.repeat(5,Actions.sequence(
                            Actions.scaleTo(0.2f, 0.2f, 10),
                            Actions.scaleTo(1.1f, 1.1f, 10)
                    )),
                    NeActions.removeBody(),
                    Actions.removeActor()
            ));
        } else if (blocktype== NeBlockType.TouchableTransparentTimerLong) {
            if (out instanceof NeCoin) {
                NeCoin coin = (NeCoin)out;
                coin.rotator.setVisible(false);
            }
            out.addAction(Actions.sequence(
                    Actions.repeat(5,Actions.sequence(
                            Actions.scaleTo(0.6f, 0.6f, 50),
                            Actions.scaleTo(1.2f, 1.2f, 50)
                    )),Actions.repeat(5,Actions.sequence(
                            Actions.scaleTo(0.2f, 0.2f, 10),
                            Actions.scaleTo(1.1f, 1.1f, 10)
                    )),
                    NeActions.removeBody(),
                    Actions.removeActor()
            ));
        }
        return out;
    }

	/**
	 * An empty block still enters when it is destructible, so hitting an empty destruct block
	 * breaks it.
	 */
	public void putout(NePlatformerGame game){
        TextureRegion old = region;
        if(!isEmptied(game)||animAllOut.equals("destruct")){
			int delay = 10;
		    int c = toRemove;
            // A shared static counter, reset before each batch of releases.
            NeCoin.sequence = 0;
		    // E.g. toRemove 3 with 2 actors inside releases 2 and stops when inside is empty;
		    // delay grows by 5 per actor.
		    while(c>0&&inside.size>0){
                putoutone(game, delay);
                delay+=5;
                c--;
            }
			// Checked again after the release, so a hit that takes the last actor is handled as
			// emptying the block in the same call.
			if(!isEmptied(game)){
				game.playSound(NeSoundType.BlockHit, blocktype);
				animate(animOneOut);
			}else{
				if(animAllOut.equals("destruct")){
					game.playSound(NeSoundType.BlockDestruct, blocktype);

					// break the block into a 3x3 grid of flying shards
					for(int i=0;i<9;i++){
                        float shardX = i % 3 * getWidth() * 0.33f;
                        float shardY = (int)(i / 3) * getHeight() * 0.33f;
						MaImage shard = game.addImage(game.poolOfImages.obtain(), empty, getX()+shardX, getY()+shardY, getRotation(), 0.33f*getWidth(), 0.33f*getHeight());
						game.grLevel.addActor(shard);

						// Shifts the offset so the middle cell is near zero, then adds a random
						// spread of up to w/3 (the Y spread also uses width). The moveTo below
						// doubles it. E.g. w 60, i 0, random 0: shardX = -20, so the target is x -
						// 40.
						shardX -= getWidth() *0.33f+MaHelper.rand(-getWidth()*0.33f,getWidth()*0.33f);
						shardY -= getHeight()*0.33f+ MaHelper.rand(-getWidth()*0.33f,getWidth()*0.33f);

						shard.addAction(
								Actions.sequence(
										Actions.moveTo(getX()+2*shardX, getY()+2* shardY,25),
										MaActions.returnToPool(game.poolOfImages, shard)
								)
						);
						// The fade and spin run in parallel with the move over the same 25 units;
						// the shard goes back to the pool only when the move sequence ends.
						shard.addAction(Actions.alpha(0,25));
						shard.addAction(Actions.rotateBy(MaHelper.rand(0,359),25));
					}

					// Restores the region that isEmptied swapped, so the block collapses showing
					// its previous look while the shards use the empty texture.
					region = old;
					NeCommonAnimations.hidecollapse(this);
					// Fades the block and removes its body; the actor itself is not removed from
					// the stage here.
					addAction(Actions.sequence(Actions.alpha(0,15), NeActions.removeBody()));

				} else {
					game.playSound(NeSoundType.BlockEmpty, blocktype);
					animate(animAllOut);
				}
			}
		}
	}
	
	/**
	 * Any name other than the three handled here does nothing.
	 */
	public void animate(String anim){
		if(anim.equals("bounce")){
			// Rises 30 over 10 units and returns over 5, from the position at call time, while the
			// scale pulse runs in parallel.
			addAction(Actions.sequence(
					Actions.moveTo(getX(), getY() + 30, 10),
					Actions.moveTo(getX(), getY(), 5)
			));
			addAction(Actions.sequence(
					Actions.scaleTo(1.2f,1.2f,10),
					Actions.scaleTo(1f,1f,5)
			));
		}else if(anim.equals("explode")){
			NeCommonAnimations.explode(this);
		}else if(anim.equals("halfexplode")){
			NeCommonAnimations.halfexplode(this);
		}
	}

    /**
     * A block whose last hit breaks it apart.
     */
    public boolean isDestructable() {
        return animAllOut.equals("destruct");
    }

    /**
     * Position and size must be set before the call, because both bodies are built from getX,
     * getY, getWidth and getHeight.
     */
    public void create(NePlatformerGame game, NeSetBlock im) {

        blocktype = im.type;
        empty = im.empty;
        animOneOut = im.animationOne;
        animAllOut = im.animationAll;
        toRemove = im.toRemove;
        outtype = im.out;

        // The main body covers 17/20 of the height starting 1/20 above the bottom; e.g. height 40
        // gives a body from y+2 that is 34 tall, leaving the top 2 units uncovered.
        nucleus = game.elements.world.createRectangleNucleus(getX(), getY() + getHeight() * (float)(1f / 20f), getWidth(), getHeight() * (float)(17f / 20f), getRotation());
        nucleus.body.setType(BodyDef.BodyType.KinematicBody);
        nucleus.body.setUserData(new NeElementData(NeElementType.Block, 0, this));
        followPhysics = false;


        if (blocktype == NeBlockType.DownHead || blocktype == NeBlockType.DownHeadHitable) {
            // Legs span x + w/20 to x + 0.95w (centered, 9/10 wide) and fill the bottom 1/20 strip
            // under the main body.
            legs = game.elements.world.createRectangleNucleus(getX() + getWidth() * (float)(1f / 10f) / 2, getY(), getWidth() * (float)(9f / 10f), getHeight() * (float)(1f / 20f), getRotation());
            legs.body.setType(BodyDef.BodyType.StaticBody);
            legs.body.setUserData(new NeElementData(NeElementType.BlockLegs, 0, this));
        }

        NeCommonAnimations.playAnimation(im.animationStart, this);

    }

}
