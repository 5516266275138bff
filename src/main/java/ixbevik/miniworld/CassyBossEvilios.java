/*
 * Runs a multi-phase boss. Each update watches the players' lives to trigger taunts, maps the
 * boss's remaining health to a phase and firing period, and fires projectile volleys on a timer.
 * Entering a new phase calls thunder, which drops the named bolt above a random character. Phases
 * 2 to 4 also schedule one field list to be absorbed 240 frames later. Absorbing a field opens a
 * 650-frame window, held in fieldedtill, during which thunder and shoot both return at once. Shoot
 * is called up to three times per frame, each time with a different value in the shared delay
 * field, so each call fires at its own offset within the frequency cycle.
 */
package ixbevik.miniworld;

import java.util.Iterator;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

import ixbevik.lib.MaApp;
import ixbevik.lib.MaHelper;
import ixbevik.lib.simple.Logg;
import ixbevik.lib.simple.Msi;
import ixbevik.newton.NeActor;
import ixbevik.newton.NeActorPlus;
import ixbevik.newton.NeCharacter;
import ixbevik.newton.NeElementType;
import ixbevik.newton.NeMonster;
import ixbevik.newton.NePlatformerGame;
import ixbevik.newton.NeProjectile;
import ixbevik.newton.NeProjectileType;
import ixbevik.newton.NeSoundType;

public class CassyBossEvilios extends NeMotionBoss{
	
	/**
	 * Starts at 0 at full health and rises to 6 as health falls; setPhase acts only when this
	 * value changes.
	 */
	int phase = 0;
	
	/**
	 * Counts frames since death; once it passes 120, the level is exited.
	 */
	int dead = 0;
	@Override
	public void init(){
		super.init();
		monster = (NeMonster) actor;
		frequency = 60;
		monster.health = 60f;
		delay = 60;
		// The firing period ends up at 480 frames, overriding the 60 set above; update shortens it
		// per phase once health drops below 50.
		frequency = 80*6;
		// Setting transparent makes shoot build MonsterProjectileTransparent projectiles.
		monster.variables.put("projectile:transparent", true);
		monster.variables.put("projectile:distance", 1200);
		
		phase = 0;
		dead = 0;
	}
	
	/**
	 * These are the actors absorbed by consumeField when phases 2, 3 and 4 begin; each list is
	 * consumed on its own scheduled frame.
	 */
	Array<NeActor> field1 = new Array<NeActor>();
	Array<NeActor> field2 = new Array<NeActor>();
	Array<NeActor> field3 = new Array<NeActor>();
	
	/**
	 * A value of -1 means not scheduled. Update compares each value with game.frame for equality,
	 * so a scheduled frame fires once.
	 */
	long field1frame = -1;
	long field2frame = -1;
	long field3frame = -1;
	
	public boolean setPhase(int newphase, NePlatformerGame game){
		// Update calls this every frame with the current band's phase, so this guard limits
		// thunder and scheduling to the moment the phase changes. A health drop that skips bands
		// sets only the phase reached: falling from 45 to 25 schedules field2 but never field1.
		if (phase == newphase) return false;
		
		phase = newphase;
		thunder(game);
		if (phase == 2){
			field1frame = game.frame + 240;
		}
		if (phase == 3){
			field2frame = game.frame + 240;
		}
		if (phase == 4){
			field3frame = game.frame + 240;
		}
		return true;
	}
	
	public void thunder(NePlatformerGame game){
		// No bolt is dropped while a field is being absorbed.
		if (fieldedtill>game.frame) return;
		NeMonster bolt = (NeMonster) game.elements.getNamed("thunder0");
		NeCharacter ch = game.getRandomCharacter();
		bolt.setCenterX(ch.getCenterX());
		// The bolt starts 600 units above the chosen character's center and is then queued as a
		// "thunder" task.
		bolt.setCenterY(ch.getCenterY() + 600);
		bolt.updateNucleus();
		MaApp.playSound("thunder.ogg",1f);
		Msi.addToDo("thunder", bolt);
	}
	
	public void consumeField(Array<NeActor> field){
		MaApp.playSound("zap2.ogg", 1f);
		monster.animated.pushAnimation("fieldmagic", false, false);
		monster.animated.pushAnimation("stand", true, true);
		Iterator<NeActor> dc = field.iterator();
		while (dc.hasNext()){
			NeActor ob = dc.next();
			// Each actor loses its physics body, so only the scene2d actions move it. It glides to
			// the monster's center, stays opaque for 180 and fades over the last 20, so both
			// actions end together at 200.
			ob.nucleus.setDisabled();
			ob.removeNucleus();
			ob.addAction(Actions.moveTo(monster.getCenterX(), monster.getCenterY(), 200));
			ob.addAction(Actions.sequence(Actions.alpha(1, 180), Actions.alpha(0, 20)));
		}
	}
	
	/**
	 * Holds the lives seen on the previous frame for each player slot, used to detect losses;
	 * every slot starts at 0.
	 */
	public int[] lastLives = new int[8];
	/**
	 * Marks the frame until which thunder and shoot are suppressed; -1 means no suppression.
	 */
	public long fieldedtill = -1;
	@Override
	public void update(NePlatformerGame game){
		
		if (game.frame == field1frame){
			consumeField(field1);
			// Gives 650 frames of suppression, matched by 650 frames of blinking.
			fieldedtill = game.frame + 650;
			monster.blinking = 650;
		}
			
		if (game.frame == field2frame){
			consumeField(field2);
			fieldedtill = game.frame + 650;
			monster.blinking = 650;
		}
			
		if (game.frame == field3frame){
			consumeField(field3);
			fieldedtill = game.frame + 650;
			monster.blinking = 650;
		}
		
		// Character Deaths
		
		for (int i =0;i<game.multiplayer;i++){
			if (i < game.elements.characters.size){
				NeCharacter ch = game.elements.characters.get(i);
				if (ch != null && ch.nucleus!=null && ch.idata != null){
					// The checks run in order: a drop from a positive count to exactly 0 plays the
					// surrender sound, going negative from 0 or more laughs, and any other
					// decrease also laughs. Because lastLives starts at 0, a player already at a
					// negative count triggers one laugh on the first frame.
					if (lastLives[i]>0 && ch.idata.lives == 0){
						MaApp.playSound("surrender.ogg",1);
					} else
					if (lastLives[i]>=0 && ch.idata.lives < 0){
						monster.animated.pushAnimation("laugh", false,false);
						monster.animated.pushAnimation("stand", true,true);
						MaApp.playSound("hahaha.ogg", 1);
					} else
					if (lastLives[i]>ch.idata.lives){
						monster.animated.pushAnimation("laugh", false,false);
						monster.animated.pushAnimation("stand", true,true);
						MaApp.playSound("hahaha.ogg", 1);
					}
					lastLives[i] = ch.idata.lives;
				}
			}
		}
		

		// The lowest threshold is tested first, so the first match gives the current band. For
		// example, health 25 fails <5, <10 and <20, then matches <30, giving phase 3 and a
		// 180-frame period. At 50 or more, nothing changes.
		if (monster.health < 5){
			setPhase(6, game);
			frequency = 60*2;
		} else if (monster.health < 10){
			setPhase(5, game);
			frequency = 60*2;
		} else if (monster.health < 20){
			setPhase(4, game);
			frequency = 60*3;
		} else if (monster.health < 30){
			setPhase(3, game);
			frequency = 60*3;
		} else if (monster.health < 40){
			setPhase(2, game);
			frequency = 60*4;
		} else if (monster.health < 50){
			setPhase(1, game);
			frequency = 60*4;
		}
		
		monsterBarUpdate((CassyGame)game);
		

		if (monster.isDead()){
			dead++;
			// After more than 120 frames of death, levelExit is called on every following frame.
			if (dead>80*1.5f){
				game.levelExit(game.getRandomCharacter());
			}
		}else{
			// Each shoot call reads the delay field for its timing, so these three values give up
			// to three preshoot starts per period, at offsets 15, 35 and 60. The second call needs
			// phase 3 or higher, the third phase 5 or higher.
			delay = 15;
			shoot(game, false);
			if (phase > 2){
				delay = 35;
				shoot(game, false);
			}
			if (phase > 4){
				delay = 60;
				shoot(game, false);
			}
			monster.stop();
			flipToCharacter(game);
		}
	}
	
	@Override
	public void shoot(NePlatformerGame game, boolean onlyOnSight){
		if (fieldedtill>game.frame) return;
		NeActorPlus actorplus;
		actorplus = (NeActorPlus) actor;
		
		NeCharacter character;
		int ch; 
		// ch stays 0, so the sight test and the seen counter below are always skipped.
		ch = 0;
		
		// Picks a random index among the players that exist, at most min(multiplayer, size) - 1.
		character = game.elements.characters.get(MaHelper.rand(0, Math.min(game.multiplayer, game.elements.characters.size)-1));

		if (actor instanceof NeMonster){if (((NeMonster)actor).isDead()){ return; }}
		
		// Forty frames before the delay offset, the preshoot animation is queued ahead of stand
		// when the actor has one.
		if (game.frame % frequency == delay - 40)
			if (ch == 0 || isInSight(character, game))
				if (actorplus.animated!=null)
					if (actorplus.animated.hasAnimation("preshoot"))
					{
						actorplus.animated.pushAnimation("preshoot", false, false);
						actorplus.animated.pushAnimation("stand", true, true);
					}

		// A projectile fires only after a preshoot has played to its end; stand is pushed at once,
		// so this check stops matching.
		if (actorplus.animated.isAnimationFinished() && actorplus.animated.isCurrentAnimation("preshoot"))
		{
			actorplus.animated.pushAnimation("stand", true, true);
			
			if (ch != 0) game.elements.stats.seen++;
			game.playSound(NeSoundType.MonsterShoot,actor.getName());
			
			if (actorplus.animated != null)
			if (actorplus.animated.skeleton != null)
			if (actorplus.animated.sd.findAnimation("shoot") != null){
				actorplus.animated.pushAnimation("shoot", false, false);
				actorplus.animated.pushAnimation("stand", true, true);
			}

			String projectile;
			float size;
			float shifty;
			float shiftx;
			float force;
			float speedx;
			float speedy;
			float stopafter;
			NeProjectile spell; 
			boolean target;
			boolean transparent;
			NeProjectileType type;
			
			// Projectile settings come from the actor's variables with fallbacks; init sets only
			// transparent and distance.
			projectile = actorplus.variables.getString("projectile", "");
			size = (float) actorplus.variables.getFloat("projectile:size", 50.0f);
			
			shifty = (float) actorplus.variables.getFloat("projectile:shifty", 0);
			shiftx = (float) actorplus.variables.getFloat("projectile:shiftx", 0);
			force = (float) actorplus.variables.getFloat("projectile:force",1);
			speedx = (float) actorplus.variables.getFloat("projectile:speedx",10);
			speedy = (float) actorplus.variables.getFloat("projectile:speedy",0);
			stopafter = actorplus.variables.getInt("projectile:stopafter",2*70);
			target = actorplus.variables.getBoolean("projectile:target", false);
			transparent = actorplus.variables.getBoolean("projectile:transparent", false);
			
			
			type = (NeProjectileType) 	actorplus.variables.get("projectile:type",NeProjectileType.Normal);

			// This shadows the delay field within this block only: projectiles spawn with delay 0,
			// while the timing check after the block still uses the field.
			final int delay = 0;
			
			
			if (target){
				Vector2 helper = new Vector2(speedx, speedy);
				Vector2 v_start = new Vector2(actor.getCenterX(),actor.getCenterY());
				// The aim point uses the character's y rather than its center y.
				Vector2 v_finish = new Vector2(character.getCenterX(),character.getY());
				// Computes the angle from the boss center to the target in degrees. A target
				// straight above gives 90, which turns the default (10, 0) into (0, 10).
				float degress = (float) (Math.atan2(v_finish.y - v_start.y,v_finish.x - v_start.x)*180/Math.PI);
				helper.rotate(degress);
				
				speedx = helper.x;
				speedy = helper.y;
				Logg.log("speedx",speedx,"speedy",speedy);
				
				if (actor instanceof NeActor) {
					NeActor act2 = (NeActor) actor;
					if (act2.animated!=null){
						// A flipped skeleton mirrors the horizontal speed after aiming.
						if (act2.animated.skeleton.getFlipX()){
							speedx *= -1;
						}
					}

				}
			}else if (actor.getRotation() != 0){
				// Without targeting, the speed follows the actor's own rotation.
				Vector2 helper = new Vector2(speedx, speedy);
				helper.rotate(actor.getRotation());
				speedx = helper.x;
				speedy = helper.y;
			}
			
			if (transparent){
				spell = game.createProjectile(projectile, actor, (float) size, (float) size*0.8f, speedx,speedy, 140,NeElementType.MonsterProjectileTransparent,stopafter,shifty,shiftx,true,1,-1, delay);
			}else{
				spell = game.createProjectile(projectile, actor, (float) size, (float) size*0.8f, speedx,speedy, 140,NeElementType.MonsterProjectile,stopafter,shifty,shiftx,true,1,-1, delay);
			}
			spell.force = force;
			spell.projectiletype = type;
			// The projectile body is forced to dynamic and its sprite reset to no rotation before
			// init.
			spell.nucleus.body.setType(BodyDef.BodyType.DynamicBody);
			
			
			spell.setRotation(0);
			
			
			spell.init();
			game.grLevel.addActor(spell);
			game.elements.projectiles.add(spell);
			animateProjectile(spell, type);
		}
		// At the delay offset, preshoot is started; the shot follows once it finishes.
		if ((game.frame % frequency) == (delay)){
			if (actorplus.animated!=null)
			{
				actorplus.animated.pushAnimation("preshoot", false, false);
			}
		}

		
	}
}
