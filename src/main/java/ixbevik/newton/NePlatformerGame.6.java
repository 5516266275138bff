package ixbevik.newton;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaPhys;
import ixbevik.lib.simple.Msi;

public abstract class NePlatformerGame extends Msi implements NeIActorReaction {
	public static NeSettings settings=new NeSettings();

	public NePlatformerElements	elements;

	/**
	 * Spawns a coin above p that stays hidden for `delay`, then rises, and schedules its
	 * collection for `character`. If `character` is not in elements.characters, no collect is
	 * scheduled.
	 */
	public void coinCreateAndCollect(Actor p,int delay,NeCharacter character) {
		TextureRegion reg = getRegion(settings.coinElements.get(NeCoinType.Normal) );

		float wi=25;
		// Keeps the region's aspect ratio at a fixed width of 25. For example, a 50x80 region
		// gives he = 80 * (25 / 50) = 40.
		float he= reg.getRegionHeight() * ( wi / reg.getRegionWidth() );
		NeCoin coin= addCoin( settings.coinElements.get(NeCoinType.Normal), p.getX() + p.getWidth()/2, p.getY() ,0,wi,he);
		// Physics no longer places the coin and its body is switched off, so only the actions
		// below move it.
		coin.followPhysics=false;
		coin.addAction( Actions.sequence( Actions.alpha(0)  ,Actions.delay(delay), Actions.alpha(1) ,Actions.moveBy(0, coin.getHeight()*3, 10) ) );
		// The rotator gets the same sequence as the coin so the two stay aligned while hidden,
		// fading in and rising.
		coin.rotator.addAction( Actions.sequence( Actions.alpha(0)  ,Actions.delay(delay), Actions.alpha(1) ,Actions.moveBy(0, coin.getHeight()*3, 10) ) );
		// A sequence runs one step per act call, so this applies only alpha(0) now. That keeps the
		// coin from showing for a frame before the delay starts.
		coin.act(1);
		coin.nucleus.body.setActive(false);
		int j=0;
		// j is the character's index in elements.characters and becomes the last field of the
		// collect command.
		while ( j< elements.characters.size  ) {
			if (character== elements.characters.get(j)) {
				// The offset is the delay plus 11, one more than the 10 of the rise. For example,
				// delay 5 and index 2 give "delay:16:collect:coin:2".
				execute( coin , "delay:" + ( delay + 11 ) +":collect:coin:"+j );
			}
			j++;
		}
	}

	/**
	 * Replaces character.idata with a new object, so any earlier per-character values are lost.
	 */
	public void setupCharacterDefault( String s , NeCharacter character ) {
		character.idata=new NeInteractData();
		character.idata.touchedEarth=-1;
		character.idata.allowedAirtimeTillJump=8;
		character.idata.walkSpeed=6f;
		character.idata.riseWalkSpeed = 4f;
		character.idata.dropWalkSpeed = 3f;
		character.idata.heavydropWalkSpeed = 3f;
		// Impulses are scaled by MaPhys.multiplier. Speeds, gravities and dampings are not.
		character.idata.jumpImpulse1 =20f * MaPhys.multiplier;
		character.idata.jumpImpulseSmall =10f * MaPhys.multiplier;
		character.idata.jumpImpulse2 =0;
		character.idata.wallJumpImpulseX =20f * MaPhys.multiplier;
		// This is 1.5 times the horizontal wall jump, i.e. 30 * MaPhys.multiplier.
		character.idata.wallJumpImpulseY =20f * MaPhys.multiplier*1.5f;
		character.idata.glideImpulse=10f;
		character.idata.limitSpeed=10f;
		character.idata.limitSpeedWhenTouching=1f;
		character.idata.limitSpeedWhenFloating=0.7f;
		character.idata.accumulateLimit=180;
		character.idata.shoots=false;
		character.idata.hits=true;
		character.idata.lives=1;
		character.idata.maxLives=10;
		character.idata.bubbledSpeed=5;

		character.idata.normalDamping=0;
		character.idata.swimWalkSpeed=5f;
		character.idata.swimGravity=0.2f;
		character.idata.swimJumpImpulse =1f * MaPhys.multiplier;
		character.idata.waterDamping=8;
		// Integer.MAX_VALUE leaves no practical frame limit in water, unlike quick sand's 120.
		character.idata.waterFrames = Integer.MAX_VALUE;
		character.idata.waterAttackForce=1;

		character.idata.flyType= NeInteractFlyType.Normal;
		character.idata.flySpeed=6f;
		character.idata.flyJumpImpulse =0.8f* MaPhys.multiplier;
		character.idata.flyGravity=0;

		character.idata.quickSandJumpImpulse = 8f * MaPhys.multiplier;
		character.idata.quickSandGravity = 0.03f;
		character.idata.quickSandDamping = 16;
		character.idata.quickSandFrames = 120;
		character.idata.quickSandAttackForce = 1;


	}

	@Override
	public void newtonPostSolve(Contact contact, ContactImpulse imp) {
		elements.world.postSolveFix( contact , imp );
	}

	@Override
	public void newtonPreSolve(Contact contact, Manifold manifold) {
		Fixture f1,f2;
		Body body1,body2;
		NeElementData eld1,eld2;

		f1 = contact.getFixtureA();
		f2 = contact.getFixtureB();

		body1 = contact.getFixtureA().getBody();
		body2 = contact.getFixtureB().getBody();

		eld1 = (NeElementData) body1.getUserData();
		eld2 = (NeElementData) body2.getUserData();

		// Bodies without NeElementData never collide.
		if ( (eld1 == null) || (eld2 == null) ) {
			contact.setEnabled(false);
			return;
		}


		// Any pairing of Wall and OneWayWall is ignored, so static level pieces never push on each
		// other.
		if ( (eld1.type== NeElementType.Wall) && (eld2.type== NeElementType.Wall)) {
			contact.setEnabled(false);
			return;
		}

		else if ( (eld1.type== NeElementType.Wall) && (eld2.type== NeElementType.OneWayWall)) {
			contact.setEnabled(false);
			return;
		}
		else if ( (eld1.type== NeElementType.OneWayWall) && (eld2.type== NeElementType.Wall)) {
			contact.setEnabled(false);
			return;
		}
		else if ( (eld1.type== NeElementType.OneWayWall) && (eld2.type== NeElementType.OneWayWall)) {
			contact.setEnabled(false);
			return;
		}

		else if ( (eld1.type== NeElementType.Transparent) || (eld2.type== NeElementType.Transparent)) {
			contact.setEnabled(false);
			return;
		}

		// Order matters. Bubble is tested before legs, legs before Character, and the generic
		// rules run last, so a contact goes only to the first matching role.
		if (eld1.type== NeElementType.CharacterBubble) {
			if ( eld2.type == NeElementType.CharacterProjectile) {
				// Only a character projectile touches a bubble, and that contact stays enabled.
				// The projectile's value is passed on as the character index.
				addToDo("character:unbubble:"+eld2.value ,eld1.actor);
			}
			else {
				contact.setEnabled(false);
				return;
			}
		}

		else if (eld2.type== NeElementType.CharacterBubble) {
			if ( eld1.type == NeElementType.CharacterProjectile) {
				addToDo("character:unbubble:"+eld1.value ,eld2.actor );
			}
			else {
				contact.setEnabled(false);
				return;
			}
		}

		else if (eld1.type== NeElementType.CharacterLegs) {
			characterCollisionLegs( contact , eld1,eld2,f1,f2,manifold );
		}

		else if (eld2.type== NeElementType.CharacterLegs) {
			characterCollisionLegs( contact , eld2,eld1,f2,f1,manifold );
		}

		else if (eld1.type== NeElementType.Character) {					// COLL: Character - *
			characterCollision( contact , eld1,eld2,f1,f2,manifold );
		}

		else if (eld2.type== NeElementType.Character) {
			characterCollision( contact , eld2,eld1,f2,f1,manifold );
		}

		// try both orders until one of them handles the contact
		else if (newtonContactCommon( contact , eld1,eld2,f1,f2,manifold )) {
		}
		else if (newtonContactCommon( contact , eld2,eld1,f2,f1,manifold )) {
		}
	}

	// returns true when the contact has been handled
	public boolean newtonContactCommon(Contact contact,NeElementData eld1, NeElementData eld2, Fixture f1, Fixture f2, Manifold manifold) {
		// All rules here test only eld1's role against eld2, which is why the caller tries both
		// orders.
		if (eld1.type== NeElementType.Monster || eld1.type== NeElementType.MonsterLegs || eld1.type== NeElementType.MonsterTop) {
			if (eld2.type== NeElementType.Coin || eld2.type== NeElementType.Collectable || eld2.type== NeElementType.Water ) {
				contact.setEnabled(false); return true;
			}
			if (eld2.type== NeElementType.Monster || eld2.type== NeElementType.MonsterLegs || eld2.type== NeElementType.MonsterTop ) {
				contact.setEnabled(false); return true;
			}
			if (eld2.type== NeElementType.MonsterProjectile ) {
				contact.setEnabled(false); return true;
			}
			if (eld2.type== NeElementType.Collectable ) {
				contact.setEnabled(false); return true;
			}
			if (eld2.type== NeElementType.TransparentToCharacterAndMonsters ) {
				contact.setEnabled(false); return true;
			}
			// Character projectiles still reach monsters that have the Transparent property. Every
			// other element passes through them.
			if (eld2.type!= NeElementType.CharacterProjectile  ){
				// Monster-typed elements must carry an NeMonster actor, or this cast throws.
				if ( ((NeMonster)eld1.actor).properties.contains( NeProperty.Transparent ) ) {
					contact.setEnabled(false); return true;
				}
			}
		}
		if ( (eld1.type== NeElementType.Wall) && (eld2.type== NeElementType.MonsterLegs) ) {
			contact.setEnabled(true); return true;
		}
		if ( (eld2.type== NeElementType.Wall) && (eld1.type== NeElementType.MonsterLegs) ) {
			contact.setEnabled(true); return true;
		}
		// Coins collide with coins and with whatever counts as a wall for monsters. They pass
		// through dynamic objects.
		if ( (eld1.type== NeElementType.Coin) || (eld1.type== NeElementType.Collectable) ) {
			if ( (eld1.type== NeElementType.Coin) && (eld2.type== NeElementType.Coin) ) {
				contact.setEnabled(true); return true;
			}
			if ( (eld2.type== NeElementType.CharacterProjectile) ) {
				contact.setEnabled(false); return true;
			}
			if (!eld2.type.isWallForMonster() ) {
				contact.setEnabled(false); return true;
			}
			if ( (eld2.type== NeElementType.Object) && ( eld2.actor instanceof NeObject ) ) {
				NeObject obj = (NeObject) eld2.actor;
				if (obj.nucleus!=null) {
					if (obj.nucleus.isDynamic()) {
						contact.setEnabled(false); return true;
					}
				}
			}
		}
		else if ( (eld2.type== NeElementType.Object) && ( eld2.actor instanceof NeObject ) ) {
			NeObject obj = (NeObject) eld2.actor;
			// Disables the contact without returning true, so the checks below still run for this
			// pair.
			if (obj.properties.contains(NeProperty.Transparent)) {
				contact.setEnabled(false);
			}
		}
		if ( (eld1.type== NeElementType.Wall) || (eld1.type== NeElementType.OneWayWall)) {
			if ( eld2.type== NeElementType.MonsterBarrier ) {
				if ( eld1.actor!=null  ) {
					if ( eld1.actor instanceof NeActorPlus ) {
						NeActorPlus m = (NeActorPlus)eld1.actor;
						if (m.properties.contains( NeProperty.IgnoreMonsterWalls ) ) {
							contact.setEnabled(false); return true;
						}
					}
				}
			}
		}

		if ( (eld1.type== NeElementType.RunningAnimal) ) {
			if ( (eld2.type== NeElementType.Monster) || (eld2.type== NeElementType.MonsterLegs) || (eld2.type== NeElementType.MonsterTop) ) {
				contact.setEnabled(false); return true;
			}
			else if ( (eld2.type== NeElementType.MonsterBarrier) ) {
				log("t1"+eld2.actor.toString());
				NeWall obj = (NeWall) eld2.actor;
				if (obj.onmouseover!=null) {
					log("t2");
					execute( eld1.actor , obj.onmouseover);
					return true;
				}
			}

		}
		// Setting force to -1 marks a projectile as spent.
		if ( (eld1.type== NeElementType.MonsterProjectile)  ) {
			if ( eld2.type== NeElementType.CharacterProjectile ) {
				addToDo("removeProjectileFast" , (MaImage)eld1.actor );
				addToDo("removeProjectileFast" , (MaImage)eld2.actor );
				((NeProjectile)eld1.actor).force=-1;
				((NeProjectile)eld2.actor).force=-1;
				contact.setEnabled(false);
			}
			if ( (eld2.type== NeElementType.Monster) || (eld2.type== NeElementType.MonsterLegs) || (eld2.type== NeElementType.MonsterTop)  ) {
				contact.setEnabled(false); return true;
			}
			else if ( (eld2.type== NeElementType.MonsterProjectile) || (eld2.type== NeElementType.Collectable)  ) {
					contact.setEnabled(false); return true;
			}
			else if ( (eld2.type== NeElementType.OneWayWall) ) {
				contact.setEnabled(false); return true;
			}
			else {
				addToDo("removeProjectileFast" , (MaImage)eld1.actor );
				return true;
			}
		}

		if ( (eld1.type== NeElementType.CharacterProjectile)  ) {
			if ( (eld2.type== NeElementType.Coin) || (eld2.type== NeElementType.Collectable) ) {
				NeActor obj = (NeActor) eld2.actor;
				if (obj.nucleus!=null) {
					if (obj.nucleus.isDynamic()) {
					}
					else {
						contact.setEnabled(false); return true;
					}
				}
				else {
					contact.setEnabled(false); return true;
				}
			}
			else if ( (eld2.type== NeElementType.MonsterProjectile)  ) {
				addToDo("removeProjectileFast" , (MaImage)eld1.actor );
				addToDo("removeProjectileFast" , (MaImage)eld2.actor );

				((NeProjectile)eld1.actor).force=-1;
				((NeProjectile)eld2.actor).force=-1;
				contact.setEnabled(false);
			}
			else if ( (eld2.type== NeElementType.Character) || (eld2.type== NeElementType.CharacterLegs) || (eld2.type== NeElementType.CharacterTop) ) {
				contact.setEnabled(false); return true;
			}
			else if ( (eld2.type== NeElementType.OneWayWall) ) {
				contact.setEnabled(false); return true;
			}
			else if ( (eld2.type== NeElementType.CharacterProjectile) ) {
				contact.setEnabled(false); return true;
			}
			else if ( (eld2.type== NeElementType.MonsterBarrier) || (eld2.type== NeElementType.Arrow) || (eld2.type== NeElementType.ArrowDouble)  ) {
				contact.setEnabled(false); return true;
			}
			else if ( (eld2.type== NeElementType.Monster) || (eld2.type== NeElementType.MonsterLegs) || (eld2.type== NeElementType.MonsterTop) ) {
				// A spent projectile (force -1) never damages again, even if it is still touching
				// during later steps.
				if ( ((NeProjectile)eld1.actor).force>-1 ) {
					NeMonster m = (NeMonster) eld2.actor;
					// Hit-resistant monsters take no damage and the projectile is removed. The
					// contact is left enabled.
					if (m.properties.contains(NeProperty.HitResistant)) {
						addToDo( "removeProjectileFast" ,(MaImage) eld1.actor);
						return true;
					}
					// eld1.value is used as an index into elements.characters to credit the
					// attacker.
					monsterAttacked( (NeMonster)eld2.actor , ((NeProjectile)eld1.actor).force , elements.characters.get( eld1.value ) );
					addToDo( "removeProjectile" ,(MaImage) eld1.actor);
					((NeProjectile)eld1.actor).force=-1;
				}

				return true;
			}
			else if ( (eld2.type== NeElementType.Object) ) {
				if (  ((NeObject)eld2.actor).properties.contains( NeProperty.Transparent ) ) {
					contact.setEnabled(false);return true;
				}
				(  (NeObject)eld2.actor ).hitBy(  (NeProjectile) eld1.actor );
				// hitBy runs before this check, so a semi-transparent object is still hit while
				// the projectile passes on through.
				if (  ((NeObject)eld2.actor).properties.contains( NeProperty.SemiTransparent ) ) {
					contact.setEnabled(false);return true;
				}
				addToDo( "removeProjectile" ,(MaImage) eld1.actor);
				((NeProjectile)eld1.actor).force=-1;
				return true;
			}
			else if ( (eld2.type== NeElementType.Block) ) {
				NeBlock block = (NeBlock) eld2.actor;
				// Only these block types get pricked and spend the projectile. Other blocks just
				// remove it quickly.
				if ( (( NeBlock) eld2.actor).blocktype== NeBlockType.Hitable ||
						(( NeBlock) eld2.actor).blocktype== NeBlockType.HitableTransparent ||
						(( NeBlock) eld2.actor).blocktype== NeBlockType.JumpOnHitable ||
						(( NeBlock) eld2.actor).blocktype== NeBlockType.DownHeadHitable
						 ) {
					blockPrick( block );
					addToDo( "removeProjectile" ,(MaImage) eld1.actor);
					((NeProjectile)eld1.actor).force=-1;
				}
				else {
					addToDo( "removeProjectileFast" ,(MaImage) eld1.actor);
				}


				return true;
			}
			else if ( (eld2.type== NeElementType.Wall)  ) {
				// Walls use the slow removal. Every other unlisted element uses the fast one.
				addToDo( "removeProjectileSlow" ,(MaImage) eld1.actor);
				return true;

			}

			else {
				addToDo( "removeProjectileFast" ,(MaImage) eld1.actor);
				return true;
			}
		}
		return false;
	}

	/**
	 * The follow-up depends on the exact health value left after attacked() succeeds. -1000 turns
	 * the monster into a bubble and the other sentinel removes it. Any other value does nothing
	 * more.
	 */
	public void monsterAttacked(NeMonster monster, float force, NeCharacter enemyCharacter) {

		// This is set on every call, whether or not attacked() reports a change.
		elements.stats.monsterkilled = true;

		if (monster.attacked( force)) {
			if (monster.health==-1000.0F) {
				playSound(NeSoundType.BubbleCreate, monster.getName() );
				elements.stats.bubbles++;
				addToDo("addBubble", monster);
				addToDo("collectMonsterStars" , enemyCharacter );
			}
			else if (monster.health==-2.1474836E09F) {
				// Only removals count as kills. Bubbling is counted in stats.bubbles instead.
				elements.stats.kills++;
				playSound(NeSoundType.BubblePop, monster.getName() );
				addToDo("removeMonster", monster);
				addToDo("collectMonsterStars" , enemyCharacter );
			}
		}
	}

	@Override
	public void newtonContactBegin(Contact contact) {
		Fixture f1,f2;
		Body body1,body2;
		NeElementData eld1, eld2;

		f1 = contact.getFixtureA	();
		f2 = contact.getFixtureB   ();

		body1 = contact.getFixtureA().getBody();
		body2 = contact.getFixtureB().getBody();

		eld1 = (NeElementData) body1.getUserData();
		eld2 = (NeElementData) body2.getUserData();

		// Transparent elements are dropped here too, before any begin handlers run.
		if ( (eld1.type== NeElementType.Transparent) || (eld2.type== NeElementType.Transparent)) {
			contact.setEnabled(false);
			return;
		}


		// Character, Monster, CharacterLegs and the arrow types are tested independently. One
		// contact can fire several begin handlers, but only one per role.
		if ( (eld1.type== NeElementType.Character) ) {
			characterContactBegins( eld1,f1,eld2 );
		}
		else if ( (eld2.type== NeElementType.Character) ) {
			characterContactBegins( eld2,f2,eld1 );
		}

		if ( (eld1.type== NeElementType.Monster) ) {
			monsterContactBegins( eld1,f1,eld2 );
		}
		else if ( (eld2.type== NeElementType.Monster) ) {
			monsterContactBegins( eld2,f2,eld1 );
		}


		if ( (eld1.type== NeElementType.CharacterLegs) ) {
			characterContactLegsBegins( eld1 , f1, eld2,contact );
		}
		else if ( (eld2.type== NeElementType.CharacterLegs) ) {
			characterContactLegsBegins( eld2,f1, eld1,contact );
		}

		if ( (eld1.type== NeElementType.Arrow)  || (eld1.type== NeElementType.ArrowDouble ) || (eld1.type== NeElementType.ArrowCurve ) || (eld1.type== NeElementType.ArrowDoubleStop) ||
				(eld1.type== NeElementType.ArrowEye) || (eld1.type== NeElementType.ArrowField) || (eld1.type== NeElementType.ArrowRound) || (eld1.type== NeElementType.ArrowStop) ||
				(eld1.type== NeElementType.ArrowStopStop) || (eld1.type== NeElementType.ArrowX2) || (eld1.type== NeElementType.ArrowX3) || (eld1.type== NeElementType.ArrowX4) ||
				(eld1.type== NeElementType.ArrowIgnore) || (eld1.type== NeElementType.ArrowD2) || (eld1.type== NeElementType.ArrowD3) || (eld1.type== NeElementType.ArrowD4) ) {
			arrowContactBegins( eld1 , f1, eld2,contact );
		}
		else if ( (eld2.type== NeElementType.Arrow)  || (eld2.type== NeElementType.ArrowDouble )  || (eld2.type== NeElementType.ArrowCurve ) || (eld2.type== NeElementType.ArrowDoubleStop) ||
				(eld2.type== NeElementType.ArrowEye) || (eld2.type== NeElementType.ArrowField) || (eld2.type== NeElementType.ArrowRound) || (eld2.type== NeElementType.ArrowStop) ||
				(eld2.type== NeElementType.ArrowStopStop) || (eld2.type== NeElementType.ArrowX2) || (eld2.type== NeElementType.ArrowX3) || (eld2.type== NeElementType.ArrowX4) ||
				(eld2.type== NeElementType.ArrowIgnore) || (eld2.type== NeElementType.ArrowD2) || (eld2.type== NeElementType.ArrowD3) || (eld2.type== NeElementType.ArrowD4)  ) {
			arrowContactBegins( eld2,f1, eld1,contact );
		}

	}

}
