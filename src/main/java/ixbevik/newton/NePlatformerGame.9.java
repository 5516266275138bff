package ixbevik.newton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import ixbevik.lib.MaApp;
import ixbevik.lib.MaHelper;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaSystem;
import ixbevik.lib.simple.Msi;

/**
 * Base platformer game: coin and item pickup, leg contact rules, projectile creation and the
 * review prompt; subclasses supply setup and characters.
 */
public abstract class NePlatformerGame extends Msi implements NeIActorReaction {
	/** Class with settings, can be replaced to have custom settings */
	public static NeSettings settings = new NeSettings();
	public NePlatformerElements elements;

	/**
	 * Method called when a coin is collected
	 * 
	 * @param coin
	 * Coin that has been collected
	 * @param character
	 * Character that has picked up coin
	 */
	public void coinCollect(NeCoin coin, NeCharacter character) {
		state.score += coin.getValue();
		// The character's own score counts the coin value a hundredfold.
		character.score += coin.getValue() * 100;

		if (coin.cointype == NeCoinType.Doubler) {
			NeCoin c2 = coinFindClosest(coin, 100);
			if (c2 != null) {
				if (c2.cointype == NeCoinType.Normal || c2.cointype == NeCoinType.Flying || c2.cointype == NeCoinType.Timed) {
					coinSwapTo(c2, NeCoinType.Doubler, settings.coinDoublerTime);
					if (c2.getWidth() < coin.getWidth()) {
						// Shifts by half the size difference before the new size is set, keeping
						// the enlarged coin centred; e.g. widths 40 and 60 move it 10 left.
						c2.setX(c2.getX() + (c2.getWidth() - coin.getWidth()) / 2);
						c2.setY(c2.getY() + (c2.getHeight() - coin.getHeight()) / 2);
						c2.setWidth(coin.getWidth());
						c2.setHeight(coin.getHeight());
						c2.setOriginCenter();
					}
				}
			}
		} else if (coin.cointype == NeCoinType.King) {
			coinSwapOnScreen(70, NeCoinType.Double, settings.coinKingTime);
		} else if (coin.cointype == NeCoinType.Queen) {
			for(NeCoin c2 : elements.coins){
				// Only visible, non-transparent coins with a body within 300 are pulled toward the
				// queen; other types are pulled but keep their type.
				if (c2 != coin && c2.nucleus != null && c2.getColor().a > 0 && c2.isVisible() && c2.dstc(coin) < 300) {
					if (c2.cointype == NeCoinType.Normal || c2.cointype == NeCoinType.Flying || c2.cointype == NeCoinType.Timed) {
						coinSwapTo(c2, NeCoinType.Double, 40);
					}
					c2.addAction(NeActions.moveWithNucleus(coin.getX(), coin.getY(), 15));
					if (c2.rotator != null)
						c2.rotator.addAction(NeActions.moveWithNucleus(coin.getX() + coin.getWidth() / 2 - c2.rotator.getWidth() / 2, coin.getY(), 15));
				}
			}	
		}
		// The coin is deleted and dropped from the list only after the loops above have walked
		// elements.coins.
		coin.delete();
		elements.coins.removeValue(coin, false);

	}
	
	/**
	 * Item was collected
	 * 
	 * @param item
	 * @param character
	 */
	public void itemCollect(NeActor item, NeCharacter character) {
		if (elements.collectables.contains(item, false)) {
			elements.collectables.removeValue(item,false);
			if (settings.collectablesActions.containsKey(item.getName())) {
				String action = settings.collectablesActions.get(item.getName()); 
							
				execute(character, action);
			}

			item.followPhysics = false;

			if (item instanceof NeObject && settings.animatedManuallyRemove.containsKey(item.getName())) {
				NeObject m = (NeObject) item;
				NeManualAnimations anim = settings.animatedManuallyRemove.get(item.getName());
				anim.animate(m);
			} else {
				NeCommonAnimations.collect(item);
			}
		}
	}
	
	/**
	 * Swaps / replace coin type
	 * @param coin
	 * @param type
	 * @param howlong
	 * How long the new coin type is active
	 */
	public void coinSwapTo(NeCoin coin, NeCoinType type, int howlong){
		coin.swapType(type, NePlatformerGame.this.getRegion(settings.coinElements.get(type)), howlong);		
	}
	
	public NeCoin coinFindClosest(NeCoin coin, float dist, NeCoinType thatis){
		NeCoin lastcoin = null;
		// Starting one above dist lets a coin at exactly dist count, e.g. dist 100 accepts a coin
		// at 100.5 but not at 101.
		float mindist = dist + 1;
		for(NeCoin c2 : elements.coins){
			if (c2 != coin && c2.nucleus != null) {
				if (thatis == null || c2.cointype == thatis) {
					float d = c2.dstc(coin);
					if (d < mindist) {
						mindist = d;
						lastcoin = c2;
					}
				}
			}
		}		
		return lastcoin;
	}
	public NeCoin coinFindClosest(NeCoin coin, float dist){
		return coinFindClosest(coin, dist, null);
	}
	
	public void coinSwapOnScreen(float dist, NeCoinType swapto, int howlong){
		for (int i = 0; i < elements.coins.size; i++) {
			NeCoin coin = elements.coins.get(i);
			// The nearest Normal neighbour within dist is swapped as well, even when that
			// neighbour is off screen.
			if (coin.nucleus != null && elements.smartcamera.onScreen(coin)) {
				if (coin.cointype == NeCoinType.Normal || coin.cointype == NeCoinType.Flying || coin.cointype == NeCoinType.Timed) {
					coinSwapTo(coin, swapto,howlong);
				}
				NeCoin c2 = coinFindClosest(coin, dist, NeCoinType.Normal);
				if (c2 != null) {
					if (c2.cointype == NeCoinType.Normal || c2.cointype == NeCoinType.Flying || c2.cointype == NeCoinType.Timed) {
						coinSwapTo(c2, swapto,howlong);
					}
				}
			}
		}		
	}

	public void characterCollisionLegs(Contact contact, NeElementData d1, NeElementData d2, Fixture f1, Fixture f2, Manifold manifold) {
		// Character vs character, necessary contact only when one of them
		// touches surface below
		if (d2.type == NeElementType.Character && d1.value != d2.value) {

			if (d2.actor instanceof NeActor) {
				NeCharacter character = (NeCharacter) d1.actor;
				NeActor actor = (NeActor) d2.actor;

				// The other character is only solid when this one is above its top (10 units of
				// tolerance) and not rising faster than it; otherwise it passes through.
				if (actor.nucleus != null && actor.nucleus.body != null && (character.nucleus.body.getLinearVelocity().y > actor.nucleus.body.getLinearVelocity().y || character.getY() < actor.getY() + actor.getHeight() - 10)) {
					contact.setEnabled(false);
				} else {
					character.idata.isTouchingEarth = true;
					if (character.idata.touchedEarth < -5) {
						playSound(NeSoundType.CharacterLands, character);
					}
				}

			} else {
				contact.setEnabled(false);
			}

			// Always disable character vs charactersLegs
		} else if (d2.type == NeElementType.Character || d2.type == NeElementType.CharacterLegs) {
			contact.setEnabled(false);
		} else if (d2.type == NeElementType.Character && d1.value == d2.value) {
			contact.setEnabled(false);
		} else if (d2.type == NeElementType.MonsterBarrier || d2.type == NeElementType.Arrow || d2.type == NeElementType.ArrowDouble || d2.type == NeElementType.TransparentToCharacter
				|| d2.type == NeElementType.TransparentToCharacterAndMonsters) {
			contact.setEnabled(false);

		} else {

			NeCharacter character = (NeCharacter) d1.actor;
			
			if (character.idata != null ) {

				if (d2.type == NeElementType.FlyingCarpet) {
					character.idata.isTouchingEarth = true;
					NeObject obj = (NeObject) d2.actor;
					// Attaches only once; the follow-up is handed to addToDo because Box2D does
					// not allow creating joints or bodies while the world is stepping.
					if (character.attachedTo == null) {
						character.attachedTo = obj;
						addToDo("character:justFlyingCarpet", character);
					}
					// Carpets skip the one-way-wall and common collision handling below.
					return;
				}
				if (d2.type == NeElementType.RunningAnimal) {
					// Attaching needs no joint, a zero jointCounter and not being in flight;
					// otherwise the contact is disabled so the character passes through.
					if (character.joint == null && character.jointCounter == 0 && character.idata.inFlight <= 0) {
						NeMonster obj = (NeMonster) d2.actor;
						if (obj.properties.contains(NeProperty.Attachable)) {
							character.attachedTo = obj;
							addToDo("character:justAttached", character);
							if (character.idata != null) {
								character.idata.jumps = 0;
								character.idata.jumpsCount = 0;
								character.idata.touchedEarth = 0;
							}
							action(character, "attached:runningAnimal");
						}
						return;
					} else {
						contact.setEnabled(false);
					}
					return;
				}

				if (d1.canStandOn(d2, contact)) {

					character.idata.isTouchingEarth = true;

					if (character.idata.touchedEarth < -5) {
						playSound(NeSoundType.CharacterLands, character);
					}

					// Let's jump on this block!
					if (d2.type == NeElementType.Block && d2.actor instanceof NeBlock && character.nucleus != null && character.nucleus.body != null && character.idata != null
							&& character.idata.touchedEarth < 0) {
						if (character.idata.jumps == 1000) {
							NeBlock block = (NeBlock) d2.actor;
							if (block.blocktype == NeBlockType.JumpOn || block.blocktype == NeBlockType.JumpOnHitable) {
								blockPrick((NeBlock) d2.actor);
								addToDo("character:jump", character);

							}
						}
					}

				}
			}
			// A one-way wall lets a character pass from below while it rises faster than the wall;
			// that case skips characterCommonCollision.
			if (d2.type == NeElementType.OneWayWall && character.nucleus.body.getLinearVelocity().y > 0) {
				if (d2.actor instanceof NeActor) {
					NeActor actor = (NeActor) d2.actor;
					if (actor.nucleus != null && actor.nucleus.body != null && character.nucleus.body.getLinearVelocity().y > actor.nucleus.body.getLinearVelocity().y) {
						contact.setEnabled(false);
					}

				} else {
					contact.setEnabled(false);
				}

			} else {
				characterCommonCollision(character, contact, d1, d2, f1, f2, manifold);
			}

		}
	}

	public NeProjectile createProjectile(String name, MaImage source, float size, float bodysize, float speedx, float speedy, float life, NeElementType type, float stopAfter, float higher, float righter,
			boolean constantAngle, float imageScale, int value) {
		NeProjectile actor = new NeProjectile();
		actor.constantAngle = constantAngle;

		actor.region = getRegion(name);

		float direction = 1;
		// Spawn offset from direction: with size 40, facing right (1) gives 20, facing left (-1)
		// gives 0, mid-air right (2.5) gives 35 and mid-air left (-2.5) gives -15.
		float push = (1 + direction) * size / 4;

		if (source instanceof NeActor) {
			NeActor sourceactor = (NeActor) source;

			if (sourceactor.animated != null && sourceactor.animated.skeleton.getFlipX()) {
				direction = -1;
				push = (1 + direction) * size / 4;
			}

			if (sourceactor.nucleus instanceof NeNucleusWheeled) {
				NeNucleusWheeled wheeled = (NeNucleusWheeled) sourceactor.nucleus;
				if (sourceactor.idata != null && sourceactor.idata.inFlight > 0) {
					if (!sourceactor.animated.skeleton.getFlipX()) {
						direction = 2.5f;
					} else {
						direction = -2.5f;
					}
					push = (1 + direction) * size / 4;
				}
				if (sourceactor.idata != null && wheeled.body != null && sourceactor.idata.inFlight == 0) {
					if (wheeled.body.getLinearVelocity().x > 1) {
						push += 40;
					} else if (wheeled.body.getLinearVelocity().x < -1) {
						push -= 40;
					}
				}

			}
			// A projectile with no horizontal speed spawns its body without any offset.
			if (speedx == 0)
				push = 0;

			// Height keeps the region's aspect ratio, e.g. size 40 on a 64x32 region gives 20.
			actor.set(sourceactor.positionX() + righter, sourceactor.positionY() + higher, size, size / actor.region.getRegionWidth() * actor.region.getRegionHeight(), 0);

			actor.nucleus = elements.world.createCircleNucleus(actor.positionX() + push, actor.positionY() + size / 2, bodysize / 2);
			actor.updatePosition();
		} else {

			if (actor.fx)
				direction = -1;

			actor.set(source.getX() + righter, source.getY() + higher, size, size / actor.region.getRegionWidth() * actor.region.getRegionHeight(), 0);

			actor.nucleus = elements.world.createCircleNucleus(actor.getX(), actor.getY(), bodysize / 2);

		}

		actor.nucleus.body.setUserData(new NeElementData(type, value, actor));
		actor.nucleus.body.setType(BodyDef.BodyType.DynamicBody);
		// No gravity, so the projectile moves only through the kinematic move actions.
		actor.nucleus.body.setGravityScale(0);

		actor.setOriginCenter();
		// With rotation fixed, a left-facing projectile has to be mirrored instead of turned.
		if ((constantAngle) && direction < 0)
			actor.fx = true;

		if (constantAngle) {
			actor.nucleus.body.setFixedRotation(true);
			actor.nucleus.body.setTransform(actor.nucleus.body.getPosition().x, actor.nucleus.body.getPosition().y, 0);
		}
		// The body moves for stopAfter, then holds still for life - stopAfter + 10, and only then
		// is removed, so it exists for life + 10 in total.
		actor.addAction(Actions.sequence(NeActions.kinematicMove(direction * speedx, speedy, stopAfter), NeActions.kinematicMove(0, 0, life - stopAfter + 10), NeActions.removeBody()));

		// Pops in from zero over 8, settles to imageScale over the next 8, holds, then shrinks to
		// nothing while the body stands still.
		actor.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0), Actions.scaleTo(1, 1, 8, Interpolation.bounceOut), Actions.scaleTo(1 * imageScale, 1 * imageScale, 8),
				Actions.scaleTo(1 * imageScale, 1 * imageScale, stopAfter - 8, Interpolation.bounceOut), 
				Actions.scaleTo(0, 0, life - stopAfter + 10, Interpolation.bounceOut)));
		actor.addAction(Actions.sequence(Actions.alpha(0, 0), Actions.alpha(1, 8, Interpolation.bounceOut), Actions.alpha(1, stopAfter, Interpolation.bounceOut),
				Actions.alpha(0,  life - stopAfter + 10, Interpolation.bounceOut)));
		// Acting once with zero delta applies the zero-length scale and alpha steps now, so the
		// first frame never shows the projectile at full size.
		actor.act(0);
		return actor;
	}
	public void reviewClose(){
		openScreen(round);
	}
	public void reviewAsk(){
		Preferences p = Gdx.app.getPreferences(MaApp.prefix+"pref");
	    int runs = p.getInteger("runs",0);
	    p.putInteger("runs", runs+1);
	    long firstRun = p.getLong("firstRun",0);
	    if(firstRun==0){
	    	p.putLong("firstRun", MaHelper.getUnixtime());
	    }else {
	    	// 60*60*24*2 is 172800, two days with Unix time in seconds; runs is the count before
	    	// this call, so the prompt can appear from the fifth call on.
	    	if (MaHelper.getUnixtime() - firstRun > 60*60*24*2 && runs > 3){
	    		boolean dontAskForReview = p.getBoolean("dontaskforreview",false);
	    		// The review prompt is never shown on TV.
	    		if (MaApp.subsystem == MaSystem.TV) dontAskForReview=true;
	    		if(!dontAskForReview){
		    		loadSVGScreen("interface/pleasereview.svg",groups.get(0));
		    		MaApp.playSound("pleasereview.ogg", 1);
	    		}
	    	}
	    }

	    // Without the flush the run count and first-run time may not persist, and the two-day and
	    // run checks would never be met.
	    p.flush();
	}
	@Override
	public void drawBackground() {
	}
	@Override
	public void drawForeground() {
	}

	public NeCoin addCoin(String name, float xxx, float yyy, float rr, float width, float height) {
		NeCoin coin = (NeCoin) addImage(new NeCoin(), name, xxx, yyy, rr, width, height);
		coin.followPhysics = false;
		// The rotator is 10% of the coin's width and 80% of its height, centred horizontally and
		// raised by 10% of the height; width 50 puts it 22.5 right of xxx.
		coin.rotator = addImage(new MaImage(),settings.coinElements.get(NeCoinType.Rotator), width/2+xxx-0.1f*width/2,yyy+0.2f*height/2,rr+90, width*0.1f, height*0.8f);

		// A name that matches no configured coin leaves cointype unchanged.
		if (name.equals(settings.coinElements.get(NeCoinType.Normal))) {
			coin.cointype = NeCoinType.Normal;
		} else if (name.equals(settings.coinElements.get(NeCoinType.Flying))) {
			coin.cointype = NeCoinType.Flying;
		} else if (name.equals(settings.coinElements.get(NeCoinType.Timed))) {
			coin.cointype = NeCoinType.Timed;
		} else if (name.equals(settings.coinElements.get(NeCoinType.King))) {
			coin.cointype = NeCoinType.King;
		} else if (name.equals(settings.coinElements.get(NeCoinType.Queen))) {
			coin.cointype = NeCoinType.Queen;
		} else if (name.equals(settings.coinElements.get(NeCoinType.Doubler))) {
			coin.cointype = NeCoinType.Doubler;
		} else if (name.equals(settings.coinElements.get(NeCoinType.Tenner))) {
			coin.cointype = NeCoinType.Tenner;
		}

		coin.create(elements.world);
		coin.animate();

		// The rotator is added first so the coin is drawn over it.
		grLevel.addActor(coin.rotator);
		grLevel.addActor(coin);
		elements.coins.add(coin);

		return coin;
	}

	/**
	 * Monsters, blocks or other object may have multiple images. 
	 * @param m
	 * NeObject
	 * @param imdata
	 * Object containing additional image-related data
	 * @param xxx 
	 * Position of base image (lower left)
	 * @param yyy 
	 * Position of base image (lower left)
	 * @param rr 
	 * Rotation of base image (degrees)
	 * @param width 
	 * Width of basic image
	 * @return
	 * The added image, or null if its region was not found
	 */
	public MaImage addMultiple(NeObject m, NeSetAdditionalImage imdata, float xxx, float yyy, float rr, float width) {
		MaImage im = null;
		TextureRegion r = getRegion(imdata.imageToLoad);
		if (r == null) {
			log("No multiple region: " + imdata.imageToLoad);
		} else {
			float wi = width * imdata.scale;
			// Keeps the region's aspect ratio: width 100, scale 0.5 and a 64x32 region give 50 by
			// 25.
			float he = r.getRegionHeight() * (imdata.scale * width / r.getRegionWidth());
			// imdata.x and imdata.y are percentages of the object's width and height.
			im = addImage(new MaImage(), imdata.imageToLoad, xxx+imdata.x*m.getWidth()/100, yyy+imdata.y*m.getHeight()/100, rr, wi, he);
			m.images.add(im);
			m.shiftx.add(imdata.x);
			m.shifty.add(imdata.y);
			m.positionAccordingly = true;
		}
		return im;
	}

	@Override
	public abstract void finishedLoading();
	public abstract void setCharacterProjectile(String charname, NeCharacter character);
	public abstract void setup();
	public abstract void setupCharacter(String charname, NeCharacter character, int was);

}
