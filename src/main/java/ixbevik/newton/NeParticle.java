/*
 * Emits particle bursts from an image. update calls generate once every freq frames. Each generate
 * call takes count images from the game pool, starts them beside the parent and animates them by
 * type, then returns them to the pool and removes them. The parent field is not used here, because
 * both methods take a parent argument that hides it.
 */
package ixbevik.newton;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import ixbevik.lib.MaHelper;
import ixbevik.lib.MaImage;
import ixbevik.lib.simple.Msi;

public class NeParticle {
	public TextureAtlas.AtlasRegion region;
	public NeParticleType type;
	public MaImage parent;
	public int freq;
	public float sizex;
	public float sizey;
	public int count=1;
	public boolean addBefore=true;

	public void randomStart(MaImage poof){
		// Jitters the start point by up to 10 units on each axis.
		poof.setX(poof.getX()+MaHelper.rand(-10, 10));
		poof.setY(poof.getY()+MaHelper.rand(-10, 10));
	}
	public void generate(NePlatformerGame game, MaImage parent){
		for (int i=0;i<count;i++){
			// Each image starts a quarter of the parent's width right of its x, at its vertical
			// centre.
			MaImage poof=Msi.addImage(game.poolOfImages.obtain(),"", region, parent.getX()+parent.getWidth()/4, parent.getCenterY(),0, sizex, sizey);
			if (parent instanceof NeActor){
				NeActor ac=(NeActor) parent;
				// Mirrors the particle when the parent is a NeActor whose skeleton is flipped.
				if (ac.animated!=null && ac.animated.skeleton!=null && ac.animated.skeleton.getFlipX()) 
					poof.fx=true;
			}

			// The default duration is 40; SlowDroppings uses 100, SlowSplash 120, and the explode
			// types reset it to 30.
			float time=40;
			if (type==NeParticleType.SlowDroppings) time=100;
			if (type==NeParticleType.SlowSplash) time=120;
			
			
			if (type==NeParticleType.Droppings || type==NeParticleType.SlowDroppings){
				randomStart(poof);
				poof.addAction(Actions.alpha(0.0f, time));
				// Fade and shrink run side by side, and the sequence returns the image to the pool
				// only after the shrink ends.
				poof.addAction(Actions.sequence(
						Actions.scaleTo(0f, 0f, time),
						NeActions.returnToPool(game.poolOfImages),
						Actions.removeActor()));
			}else
				if (type==NeParticleType.Splash || type==NeParticleType.SlowSplash){
					randomStart(poof);
					poof.addAction(Actions.alpha(0.0f, time));
					poof.addAction(Actions.moveBy(MaHelper.randF(-100, 100), MaHelper.randF(-100, 100), time));
					poof.addAction(Actions.sequence(
							Actions.scaleTo(0f, 0f, time),
							NeActions.returnToPool(game.poolOfImages),
							Actions.removeActor()));
				}else
					if (type==NeParticleType.Explode){
						// This wider scatter is added on top of the jitter from randomStart.
						poof.setX(poof.getX()+MaHelper.rand(-40, 40));
						poof.setY(poof.getY()+MaHelper.rand(-40, 40));
						time=30;
						randomStart(poof);
						poof.addAction(Actions.alpha(0f, time));
						poof.addAction(Actions.scaleTo(0f, 0f, time));
						poof.addAction(Actions.moveBy(MaHelper.randF(-120, 120), MaHelper.randF(-120, 120), time));
						poof.addAction(Actions.sequence(Actions.rotateBy(MaHelper.randF(0, 180), time),
								NeActions.returnToPool(game.poolOfImages),
								Actions.removeActor()));
					}else
						if (type==NeParticleType.ExplodeEffect){
							time=30;
							float explodex=MaHelper.randF(-parent.getWidth()*2, parent.getWidth());
							float explodey=MaHelper.randF(-parent.getHeight(), parent.getHeight());
							poof.addAction(Actions.alpha(0f, time));
							poof.addAction(Actions.scaleTo(0f, 0f, time));
							// The burst move takes 5 time units while fading takes 30. The
							// sequence waits 5 plus 30, so the image returns to the pool only
							// after it has fully faded.
							poof.addAction(Actions.moveBy(explodex,explodey, 5));
							poof.addAction(Actions.sequence(Actions.rotateBy(MaHelper.randF(0, 180), 5),
									Actions.delay(time),
									NeActions.returnToPool(game.poolOfImages),
									Actions.removeActor()));
						}else
							if (type==NeParticleType.SmallExplodeEffect){
								time=30;
								// Same spread as ExplodeEffect, halved horizontally and cut to a
								// fifth vertically.
								float explodex=MaHelper.randF(-parent.getWidth()*2, parent.getWidth())*0.5f;
								float explodey=MaHelper.randF(-parent.getHeight(), parent.getHeight())*0.2f;
								poof.addAction(Actions.alpha(0f, time));
								poof.addAction(Actions.scaleTo(0f, 0f, time));
								poof.addAction(Actions.moveBy(explodex,explodey, 5));
								poof.addAction(Actions.sequence(Actions.rotateBy(MaHelper.randF(0, 180), 5),
										Actions.delay(time),
										NeActions.returnToPool(game.poolOfImages),
										Actions.removeActor()));
							}else
								if (type==NeParticleType.DownExplode){
									time=30;
									float explodex=MaHelper.randF(-parent.getWidth()*2, parent.getWidth())*0.5f;
									float explodey=MaHelper.randF(-parent.getHeight(), -3*parent.getHeight())*0.3f;
									poof.addAction(Actions.alpha(0f, time));
									poof.addAction(Actions.scaleTo(0f, 0f, time));
									poof.addAction(Actions.moveBy(explodex,explodey, 5));
									poof.addAction(Actions.sequence(Actions.rotateBy(MaHelper.randF(0, 180), 5),
											Actions.delay(time),
											NeActions.returnToPool(game.poolOfImages),
											Actions.removeActor()));
								}
			
			// The particle is placed next to the parent in grLevel's draw order only if the parent
			// is a child of grLevel; addBefore draws it behind the parent.
			if (game.grLevel.getChildren().contains(parent, false))						
				if (addBefore){
					game.grLevel.addActorBefore(parent,poof);
				}else{
					game.grLevel.addActorAfter(parent,poof);
				}
		}
	}
	public void update(NePlatformerGame game, MaImage parent){
		// With freq 3, a burst is generated on frames divisible by 3.
		if (Msi.currentFrame%freq==0)
			generate(game,parent);
	}
	
}
