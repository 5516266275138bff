package ixbevik.newton;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ixbevik.lib.MaHelper;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaPhys;
import ixbevik.lib.simple.Msi;

/**
 * Class representing a general platformer game. One should extend it for particular game.
 */
public abstract class NePlatformerGame extends Msi  implements NeIActorReaction{



	public void monsterContactEnds(NeElementData character, Fixture f, NeElementData data) {
				
		if(!(character.actor instanceof NeActor)) return;
		NeActor actor = (NeActor) character.actor;
		if(!(actor.nucleus instanceof NeNucleusWheeled)) return;
		NeNucleusWheeled wheel =  (NeNucleusWheeled) actor.nucleus;
		
		if (f == wheel.left1 && data.type.isWallForMonster()) {
			wheel.leftTouching1--;
		}
		else if (f == wheel.right1 && data.type.isWallForMonster()) {
			wheel.rightTouching1--;
		}
		
		if (f == wheel.left2 && data.type.isWallForMonster()) {
			wheel.leftTouching2--;
		}
		else if (f == wheel.right2 && data.type.isWallForMonster()) {
			wheel.rightTouching2--;
		}
		
		// A side counts as touching only while both of its sensors still have a positive count, so
		// one sensor leaving is enough to clear the flag.
		if(wheel.leftTouching1>0 && wheel.leftTouching2>0) wheel.leftTouching=true;else wheel.leftTouching=false;
		if(wheel.rightTouching1>0 && wheel.rightTouching2>0) wheel.rightTouching=true;else wheel.rightTouching=false;
				
	}
	
	@Override
	public void newtonContactEnd(Contact contact) {
		Fixture f1 = contact.getFixtureA();
		Fixture f2 = contact.getFixtureB();
		
		if(f1==null || f2 == null) return;
		Body bodyA = contact.getFixtureA().getBody();
		Body bodyB = contact.getFixtureB().getBody();

		if(bodyA==null || bodyB == null) return;

		NeElementData d1 = (NeElementData) bodyA.getUserData();
		NeElementData d2 = (NeElementData) bodyB.getUserData();

		if(d1==null || d2==null) return;
		// Transparent elements disable the contact and skip the character and monster handling
		// entirely.
		if(d1.type == NeElementType.Transparent || d2.type == NeElementType.Transparent)
		{
			contact.setEnabled(false);
			return;
		}
		
		// If a character meets a monster, both branches run, each with the roles swapped.
		if(d1.type == NeElementType.Character) {
			characterContactEnds(d1, f1, d2);
		}
		else if(d2.type == NeElementType.Character) {
			characterContactEnds(d2, f2, d1);
		}
		
		if(d1.type == NeElementType.Monster) {
			monsterContactEnds(d1, f1, d2);
		}
		else if(d2.type == NeElementType.Monster) {
			monsterContactEnds(d2, f2, d1);
		}
		
		
	}

	/**
	 * d1 must be the character's data and f1 its fixture; the casts below assume the actor types
	 * that match each element type.
	 */
	public void characterCollision(Contact contact,NeElementData d1,NeElementData d2,Fixture f1,Fixture f2,Manifold manifold) {

		if(d2.type==NeElementType.Character || d2.type==NeElementType.CharacterLegs)
		{
			contact.setEnabled(false);
		}
		else if(d2.type==NeElementType.CharacterLegs && d1.value == d2.value)
		{
			contact.setEnabled(false);
		}
		else if(d2.type==NeElementType.CharacterProjectile && d1.value != d2.value)
		{
			contact.setEnabled(true);

			// Removal is queued rather than done here, because Box2D locks the world during
			// contact callbacks.
			addToDo("removeProjectileFast",(MaImage) d2.actor);


			NeCharacter character = (NeCharacter) d1.actor;
			NeActor actor = (NeActor) d2.actor;
			if(character.nucleus!=null && actor.nucleus!=null) 
			{
				log("before:"+character.nucleus.body.getLinearVelocity().x+":"+character.nucleus.body.getLinearVelocity().y+actor.nucleus.body.getLinearVelocity().y);
				// Knockback adds five times the projectile's velocity. For example, a projectile
				// moving at x 2 pushes the character by 10.
				character.nucleus.body.setLinearVelocity(character.nucleus.body.getLinearVelocity().x+actor.nucleus.body.getLinearVelocity().x*5, character.nucleus.body.getLinearVelocity().y+actor.nucleus.body.getLinearVelocity().y*5);
				log("after:"+character.nucleus.body.getLinearVelocity().x+":"+character.nucleus.body.getLinearVelocity().y+actor.nucleus.body.getLinearVelocity().y);
			}
		}
		else if(
				d2.type==NeElementType.OneWayWall || 
				d2.type==NeElementType.CharacterProjectile ||
				d2.type==NeElementType.TransparentToCharacter ||
				d2.type==NeElementType.TransparentToCharacterAndMonsters ) {
			contact.setEnabled(false);
		}
		else if(d2.type==NeElementType.BlockLegs) characterCollisionHeadBlock(contact,d1,d2); 
		else if(d2.type==NeElementType.Block) characterCollisionBlock(contact,d1,d2); 
		else if(d2.type==NeElementType.MonsterBarrier || d2.type==NeElementType.Arrow || d2.type==NeElementType.ArrowDouble) contact.setEnabled(false);
		else
		{
			NeCharacter character = (NeCharacter) d1.actor;

			characterCommonCollision(character, contact, d1, d2, f1, f2, manifold);
		}			



	}
	
	//crate special boxes collision
	public void characterCollisionBlock(Contact contact,NeElementData d1,NeElementData d2) {
		NeBlock block = (NeBlock) d2.actor;
		if(block.blocktype==NeBlockType.Touchable || 
				block.blocktype==NeBlockType.TouchableTransparent ||
				block.blocktype==NeBlockType.TouchableTransparentTimerShort ||
				block.blocktype==NeBlockType.TouchableTransparentTimerMedium ||
				block.blocktype==NeBlockType.TouchableTransparentTimerLong)
		{
			blockPrick(block);
		}			
		
		if(block.blocktype==NeBlockType.HitableTransparent || 
				block.blocktype==NeBlockType.TouchableTransparent||
				block.blocktype==NeBlockType.TouchableTransparentTimerShort ||
				block.blocktype==NeBlockType.TouchableTransparentTimerMedium ||
				block.blocktype==NeBlockType.TouchableTransparentTimerLong)
		{
			contact.setEnabled(false);
		}			
	}
	
	
	//crate special boxes collision
	public void characterCollisionHeadBlock(Contact contact,NeElementData d1,NeElementData d2) {
		NeBlock block = (NeBlock) d2.actor;
		if(block.blocktype==NeBlockType.DownHead || block.blocktype==NeBlockType.DownHeadHitable)
		{
			contact.setEnabled(false);
			
			NeCharacter character = (NeCharacter) d1.actor;
			// The block is pricked only when the character is rising at 0.5 or faster, that is,
			// when hitting it from below.
			if(!(character.nucleus.body.getLinearVelocity().y<0.5f)) {
				blockPrick(block);
			}
		}	
	}
	
	
	public void blockPrick(NeBlock block) {
		if(block.pricked<=0) {
			
			addToDo("block:prick",block);
			// While pricked stays above 0, further touches queue nothing.
			block.pricked=30;
		}
	}
	
	
	public void initAnim(NeActorPlus a) {
		if(a.variables.getString("anim:name", "").equals("leaf")) {
			int count = a.variables.getInt("anim:count",0);
			int wi = a.variables.getInt("anim:wi",0);
			int he = a.variables.getInt("anim:he",0);
			// The width and height are summed in floats before truncation. For example, 250x150
			// with anim:count 3 gives (int)(2.5 + 1.5) * 3 + 1 = 13 leaves. There is always at
			// least one leaf, even when the count is 0.
			count = ((int)(a.getWidth()/100+a.getHeight()/100) * count)+1;
			Vector2 xy = new Vector2();
			for(int i=0;i<count;i++) {
				xy.set(MaHelper.rand(0,(int)a.getWidth()),0);
				log(xy.x+":"+xy.y);
				a.localToParentCoordinates(xy);
				MaImage drop = addImage(new MaImage(),"leaf" +MaHelper.rand(1,4),xy.x,xy.y,0.0f,wi,he);
				drop.setRotation(MaHelper.rand(0,360));
				int speed = MaHelper.rand(100,200);
				
				// Leaves in the upper half of the index range are drawn behind the others at half
				// scale, with shorter move durations.
				if(i>(count/2)){
					speed = MaHelper.rand(50,100); 
					drop.setScaleX(0.5f);
					drop.setScaleY(0.5f);
					grLevel.addActorAt(0,drop);
				}else {
					grLevel.addActor(drop);
				}
				
				xy.set(MaHelper.rand(0,(int)a.getWidth()),(int)a.getHeight());
				a.localToParentCoordinates(xy);
				// The return target is the spawn position captured now, so each leaf falls and
				// then jumps back instantly, forever.
				drop.addAction(Actions.forever(Actions.sequence(Actions.moveTo(xy.x , xy.y,speed),Actions.moveTo(drop.getX() , drop.getY(),0))));

				
				// Advancing by a random time desynchronises the leaves, so they do not all fall in
				// step.
				drop.act(MaHelper.rand(0,speed-1));
			}
		}
	}

	public void characterCommonCollision(NeCharacter character,Contact contact, NeElementData d1, NeElementData d2, Fixture f1, Fixture f2, Manifold manifold) {
		
		
		// Touching a no-slide wall sets touchedEarth to 10.
		if(d2.type == NeElementType.WallNoSlide) character.idata.touchedEarth=10;
		else if(d2.type==NeElementType.Coin && (d2.actor instanceof NeCoin))
		{
			playSound(NeSoundType.CollectCoin,((NeCoin) d2.actor).cointype);
			coinCollect(((NeCoin) d2.actor),character);
			
			contact.setEnabled(false);

		}	
		else if(d2.type==NeElementType.CharacterProjectile)	contact.setEnabled(false); 
		else if(d2.type==NeElementType.MonsterProjectile)	
		{
			NeProjectile p = ((NeProjectile)d2.actor);
			if(p.force>-1 && character.attacked(p,p.force)) 
			{
				addToDo("character:hurt",character);
				addToDo("removeProjectile",p);
				// Setting force to -1 makes a projectile hurt at most once, even if more contacts
				// arrive before its queued removal runs.
				p.force=-1;
				character.updateLives(this);
			}
			else
				contact.setEnabled(false); 
		}	
		else
		{
			if(d2.type==NeElementType.Object)
			{
				if(( (NeObject) d2.actor).properties.contains(NeProperty.OneWay))
				{
					if(character.nucleus.body.getLinearVelocity().y>0) contact.setEnabled(false);
				}
				if(( (NeObject) d2.actor).properties.contains(NeProperty.Wind))
				{
					NeObject windObject = (NeObject) d2.actor;
					
					float wx=windObject.variables.getFloat("windx",0);
					float wy=windObject.variables.getFloat("windy",0);
					if(character.nucleus!=null && character.nucleus.body!=null) 
						character.nucleus.body.setLinearVelocity((character.nucleus.body.getLinearVelocity().x+1000*wx/MaPhys.multiplier)/2.0f,(character.nucleus.body.getLinearVelocity().y+1000*wy/MaPhys.multiplier)/2.0f);
					
					if(character.idata!=null) {
						character.idata.jumps=0;
						// The counter starts the sound at the second contact frame and then
						// repeats it every 240 frames while the wind keeps touching.
						if(character.idata.sound%240==1) playSound(NeSoundType.WindForceSmall,character);
						character.idata.sound++;
						character.idata.wasSound=true;
					}
					contact.setEnabled(false);
				}
				if(( (NeObject) d2.actor).properties.contains(NeProperty.WindForce))
				{
					NeObject windObject = (NeObject) d2.actor;
					
					float wx=windObject.variables.getFloat("windx",0);
					float wy=windObject.variables.getFloat("windy",0);
					if(character.nucleus!=null && character.nucleus.body!=null) 
					{
						character.nucleus.body.applyForceToCenter(wx/MaPhys.multiplier,wy/MaPhys.multiplier,false);
					}
					if(character.idata!=null){
						if(character.idata.sound%240==1) playSound(NeSoundType.WindForce,character);
						character.idata.sound++;
						character.idata.wasSound=true;
					}
					contact.setEnabled(false);
				}
				if(( (NeObject) d2.actor).properties.contains(NeProperty.Bouncy))
				{
					// Bouncing is gated by alpha. Below, a bounce sets alpha to 0.9 and fades it
					// back to 1 over 10 seconds, so a plain Bouncy object cannot bounce again
					// until the fade completes. An InvisibleUntilTouched object bounces only while
					// its alpha is under 0.9.
					if(( (NeObject) d2.actor).getColor().a==1.0f ||
							(   ((NeObject) d2.actor).properties.contains(NeProperty.InvisibleUntilTouched) && ((NeObject) d2.actor).getColor().a<0.9f)
							)  
					{
						NeObject obj = (NeObject) d2.actor;

						Vector2 xy = poolOfVectors.obtain();
						// "force" must be present and stored as a Float, otherwise the unboxing
						// cast throws.
						xy.set(0,(Float) obj.variables.get("force")*MaPhys.multiplier);
						// Rotating by rotation+90 turns the force along the object's own up axis,
						// so rotation 0 pushes straight up.
						xy.setAngle(obj.getRotation()+90);
						character.variables.put("bouncex",xy.x);
						character.variables.put("bouncey",xy.y);
						addToDo("character:bounce",character);
						
						if(((NeObject) d2.actor).properties.contains(NeProperty.InvisibleUntilTouched) ) 
							{
								obj.getColor().a=0.9f;
								obj.act(100);
								NeCommonAnimations.playAnimation( (NeCommonAnimations) obj.variables.get("bounceanim"),obj);
								obj.addAction(Actions.sequence(
										Actions.alpha(1.0f,10)
										));
							}
						else
						{
							obj.getColor().a=0.9f;
							obj.act(100);
							NeCommonAnimations.playAnimation( (NeCommonAnimations) obj.variables.get("bounceanim"),obj);
							obj.addAction(Actions.sequence(
										Actions.alpha(1.0f,10)
										));
						}
						
						// The pooled vector goes back only after its components were copied into
						// the character's variables, so it must not be touched past this point.
						poolOfVectors.free(xy);
					}
						contact.setEnabled(false);
				} else if(( (NeObject) d2.actor).properties.contains(NeProperty.BouncyBallDirectional)) {
					if(( (NeObject) d2.actor).getColor().a==1.0f ||
							(   ((NeObject) d2.actor).properties.contains(NeProperty.InvisibleUntilTouched) && ((NeObject) d2.actor).getColor().a<0.9f)
							)  
					{
						NeObject obj = (NeObject) d2.actor;

						Vector2 xy = poolOfVectors.obtain();
						xy.set(0,(Float) obj.variables.get("force")*MaPhys.multiplier);
						xy.setAngle(obj.getRotation()+90);
						
						character.variables.put("bouncex",xy.x);
						character.variables.put("bouncey",xy.y);
						addToDo("character:bounce",character);
						
						if(((NeObject) d2.actor).properties.contains(NeProperty.InvisibleUntilTouched) ) 
							{
								obj.getColor().a=0.9f;
								obj.act(100);
								NeCommonAnimations.playAnimation( (NeCommonAnimations) obj.variables.get("bounceanim"),obj);
								obj.addAction(Actions.sequence(
										Actions.alpha(1.0f,10)
										));
							}
						else
						{
							obj.getColor().a=0.9f;
							obj.act(100);
							NeCommonAnimations.playAnimation( (NeCommonAnimations) obj.variables.get("bounceanim"),obj);
							obj.addAction(Actions.sequence(
										Actions.alpha(1.0f,10)
										));
						}
						
						poolOfVectors.free(xy);
					}
						contact.setEnabled(false);
					
				} else if(( (NeObject) d2.actor).properties.contains(NeProperty.BouncyBall)) 	{
					if(( (NeObject) d2.actor).getColor().a==1.0f) 
					{							
							NeObject obj = (NeObject) d2.actor;

							Vector2 xy = poolOfVectors.obtain();
							xy.set(0,(Float) obj.variables.get("force")*MaPhys.multiplier);
							
							Vector2 helper = poolOfVectors.obtain();
							helper.set(obj.getCenterX()-character.getCenterX(),obj.getCenterY()-character.getCenterY());
							// The angle points from the ball toward the character. Near-horizontal
							// results are tilted to at least 10 degrees above horizontal: -170
							// becomes -190 (170 degrees), and 5 becomes 10.
							float angle = -180f+helper.angle();
							if(angle<-165 && angle>-190) angle=-190;
							if(angle>-12 && angle<10) angle=10;
							xy.setAngle(angle);
							// The bounce impulse is eight times the stored force, and is applied
							// later through the queued "character:bounce:ball" action.
							character.variables.put("bouncex",xy.x*8);
							character.variables.put("bouncey",xy.y*8);
							addToDo("character:bounce:ball",character);
							
							obj.getColor().a=0.9f;
							obj.act(100);
							NeCommonAnimations.playAnimation( (NeCommonAnimations) obj.variables.get("bounceanim"),obj);
							obj.addAction(Actions.sequence(
									Actions.alpha(1.0f,10)									
									));
							
							poolOfVectors.free(xy);
							poolOfVectors.free(helper);
							
					}
							contact.setEnabled(false);
				} else if(( (NeObject) d2.actor).properties.contains(NeProperty.Attachable))
				{
					// Attaching requires no joint, a zero joint counter and not being in flight.
					// Any other case passes through the object.
					if(character.joint==null && character.jointCounter==0 && character.idata.inFlight<=0) 
					{
						NeObject obj = (NeObject) d2.actor;
						character.attachedTo = obj;
						addToDo("character:justAttached",character);
						
						if(character.idata!=null) {
							character.idata.jumps = 0;character.idata.jumpsCount = 0;
							character.idata.touchedEarth = 0;
						}
					}
					else 
						contact.setEnabled(false);
					
				}
				if(( (NeObject) d2.actor).properties.contains(NeProperty.Transparent))
				{
					contact.setEnabled(false);
				}
			}
			
			if((d2.type==NeElementType.Collectable) && (d2.actor instanceof NeActor))
			{
				itemCollect(((NeActor) d2.actor),character);
				contact.setEnabled(false);
			}	
			
			else if(d2.type == NeElementType.MonsterTop) //monster
			{
				NeMonster monster = (NeMonster) d2.actor;
				// A nonzero top attack hurts a non-blinking character before any check for being
				// killable by jumping.
				if(monster.attackTop!=0 && character.isBlinking()==false)
				{
					if(character.attacked(monster,monster.attackTop)) {
						addToDo("character:hurt",character);
						playSound(NeSoundType.MonsterAttack,monster.getName());
					}
					character.updateLives(this);
				}
				else if(monster.canBeKilledByJumpingOn)
				{
					monsterAttacked((NeMonster) d2.actor,1,character);
				}
				else if(monster.health==-1000)
				{
					monsterAttacked((NeMonster) d2.actor,1,character);
					if(character.nucleus.body.getLinearVelocity().y<-0.4f)
					{
						addToDo("character:jump",character);
					}
				}
				
			}
			else if(d2.type == NeElementType.Monster) //monster
			{
				NeMonster monster = (NeMonster) d2.actor;
				if(monster.health==-1000)
				{
					monsterAttacked((NeMonster) d2.actor,1,character);
					if(character.nucleus.body.getLinearVelocity().y<-0.4f)
					{
						addToDo("character:jump",character);
					}
				}
				else
				{
					// Delayed attacks count down once per call, and damage happens only when the
					// counter reaches 0. With attackDelayed 3, the counter goes 3, 2, 1, 0, so
					// every fourth call attacks, and the next call reloads it to 3.
					if(monster.attackDelayed>0) {
						if(monster.attackFrames==0) monster.attackFrames = monster.attackDelayed;
						else monster.attackFrames--;
						log(monster.attackFrames);
						if(monster.attackFrames!=0) return;
					}
					
					float attack = monster.attack;
					boolean isTop=false;
					if(monster.nucleus instanceof NeNucleusWheeledWithTop) 
					{
						NeNucleusWheeledWithTop nwt = (NeNucleusWheeledWithTop) monster.nucleus;
						if(nwt.top == f2)
						{
							attack = monster.attackTop;
							isTop =true;
						}
					}
					// A top fixture with zero attackTop can only be stomped, and only while the
					// character is falling faster than 0.4. Stomping also keeps blinking at least
					// 2.
					if(isTop && attack == 0)
					{
						if((character.nucleus!=null)&&(character.nucleus.body!=null)) {
							if(character.nucleus.body.getLinearVelocity().y<-0.4f)
							{
								monsterAttacked((NeMonster) d2.actor,1,character);
								addToDo("character:jump",character);
								if(character.idata.blinking<2) character.idata.blinking=2;
							}
						}
					}
					else
					{
						if(isTop) attack = monster.attackTop;
						if(attack!=0 && character.isBlinking()==false)
						{
							if(character.attacked(monster,attack)) {
								playSound(NeSoundType.MonsterAttack,monster.getName());
								addToDo("character:hurt",character);
							}
							character.updateLives(this);
						}
					}
					
				}
			}
			else if(d2.type == NeElementType.MonsterLegs) //monster
			{
				if(character.isBlinking()==false)
				{
					NeMonster monster = (NeMonster) d2.actor;
					if(monster.health==-1000)
					{
						monsterAttacked((NeMonster) d2.actor,1,character);
					}
					else
					{
						if(monster.attackLegs!=0) 
						{
							if(character.attacked(monster,monster.attackLegs)) {
								addToDo("character:hurt",character);
								playSound(NeSoundType.MonsterAttack,monster.getName());
							}
							character.updateLives(this);
						}
					}
				}
			}	
			else if(d2.type == NeElementType.Block){
				characterCollisionBlock(contact,d1,d2);
			}
			
		}
	}


	public int playTime() {
		// A timeEnd of -1 means the clock is still running, so the current time is used.
		if(state.timeEnd==-1) {
			// A paused total is subtracted only when it lies between 0 and 3600000 ms, one hour
			// inclusive. The int cast wraps past about 24.8 days of elapsed time.
			if(state.timePaused>=0 && state.timePaused<=3600000) return (int)  (System.currentTimeMillis()-state.timeStart-state.timePaused) ; 
			else return (int)  (System.currentTimeMillis()-state.timeStart); 
		}else {
			if(state.timePaused>=0 && state.timePaused<=3600000) return (int)  (state.timeEnd - state.timeStart -state.timePaused); 		
			else return (int)  (state.timeEnd - state.timeStart); 
		}
	}







}
