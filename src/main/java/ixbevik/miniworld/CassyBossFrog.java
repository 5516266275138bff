/*
 * Runs a frog boss on a kinematic, gravity-free body whose velocity is set directly every frame. A
 * phase counter advances each time game.frame reaches resume. Odd phases move for 120 frames. Even
 * phases hold still and shoot until more than 20 shot cycles pass, then play eat and set resume
 * 360 frames ahead. Level 18 uses an eight-phase loop that traces a rectangle; other levels move
 * up and down in four phases. On death, each object named box4… gets position 1, once.
 */
package ixbevik.miniworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.BodyDef;

import ixbevik.lib.MaApp;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaPhys;
import ixbevik.newton.NeMonster;
import ixbevik.newton.NeObject;
import ixbevik.newton.NePlatformerGame;
import ixbevik.newton.NeProperty;

public class CassyBossFrog extends NeMotionBoss {
	
	/**
	 * Counts shot cycles in resting phases; shooting stops above 20 until resume resets it.
	 */
	int shooting = 0;
	int phase = 0;
	/**
	 * Holds the frame at which the next phase starts.
	 */
	long resume = 0;
	float vy = 0;
	float vx = 0;

	@Override
	public void init(){
		super.init();
		monster = (NeMonster) actor;
		frequency = 60;
		phase = 0;
		
		monster.nucleus.body.setType(BodyDef.BodyType.KinematicBody);
		monster.nucleus.body.setGravityScale(0f);
		vy = 0;
		vx = 0;
	}
	
	public void moveTypeNormal(NePlatformerGame game){
		if (monster.isDead()){
			if (phase != 4){
				for (NeObject o: game.elements.objects){
					if (o.getName().startsWith("box4")){
						o.variables.put("position", 1);
					}
				}
				// Phase 4 lies outside the 0–3 cycle and marks the death handling as done.
				phase = 4;
			}
		}else{
			flipToCharacter(game);
			if (monster.properties.contains(NeProperty.HasSomethingAttached)){
		        MaImage attachable = ((MaImage)monster.variables.get("attached"));
		        attachable.setVisible(false);
			}
			
			
			if (game.frame == resume){
				shooting = 0;
				MaApp.playSound("frog2.ogg");
				phase++;
				if (phase > 3) phase = 0;
				if (phase == 1){
					// Phase 1 rises at 100 for 120 frames and phase 3 sinks at 100 for as long, so
					// the frog returns to its height each loop.
					resume = game.frame + 120;
					vy=100;
				}else if (phase == 3){
					resume = game.frame + 120;
					vy=-100;
				}else{
					vy = 0;
				}
				
			}
			
			if (monster.nucleus!=null){
				if (monster.nucleus.body!=null){
					// The speed is divided by MaPhys.multiplier before it reaches the body.
					monster.nucleus.body.setLinearVelocity(0,vy/MaPhys.multiplier);
				}
			}
			
			if (phase == 0 || phase == 2){
				// After more than 20 cycles, and only once resume has passed, eat plays and resume
				// moves 360 frames ahead. Shooting then stays above 20, so there are no more shots
				// or eats until that frame resets it; at one cycle per 60 frames, that is about
				// 1260 frames of shooting.
				if (shooting > 20 && resume < game.frame){
					MaApp.playSound("frog1.ogg");
					monster.animated.pushAnimation("eat", false,false);
					monster.animated.pushAnimation("stand", true,true);
					resume = game.frame + (int)(80*4.5f);
				}
			}
			
			if (shooting <= 20){
				shoot(game, false);
				shot++;
				shot = shot % 4;
				
				Gdx.app.log("test","shot:"+shot);
				
				// frame % 60 == 56 ticks one cycle per period.
				if ((game.frame % frequency) == (frequency-4) ){
					if (phase == 0 || phase == 2){
						shooting++;
					}
					monster.animated.pushAnimation("shoot", false,false);
					monster.animated.pushAnimation("stand", true,true);
				}
			}
			
		}
	}
	
	public void moveTypeNight(NePlatformerGame game){
		if (monster.isDead()){
			if (phase != 8){
				for (NeObject o: game.elements.objects){
					if (o.getName().startsWith("box4")){
						o.variables.put("position", 1);
					}
				}
				phase = 8;
			}
		}else{
			flipToCharacter(game);
			if (monster.properties.contains(NeProperty.HasSomethingAttached)){
		        MaImage attachable = ((MaImage)monster.variables.get("attached"));
		        attachable.setVisible(false);
			}
			
			Gdx.app.log("test","phase:"+phase);
			
			if (game.frame == resume){
				
				Gdx.app.log("test","RESUME");
				
				shooting = 0;
				phase++;
				// In the night cycle, phase 1 moves left at 400, 3 up at 160, 5 right at 400 and 7
				// down at 160, each for 120 frames, so the frog returns to its start. Even phases
				// hold still and shoot.
				if (phase > 7) phase = 0;
				vx = 0;
				if (phase == 1){
					resume = game.frame + 120;
					vy=0;
					vx=-400;
				}else if (phase == 3){
					resume = game.frame + 120;
					vy=160;
					vx = 0;
				}else if (phase == 5){
					resume = game.frame + 120;
					vy=0;
					vx=400;
				}else if (phase == 7){
					resume = game.frame + 120;
					vy=-160;
					vx = 0;
				}else{
					vy = 0;
				}
				
			}
			
			if (monster.nucleus!=null){
				if (monster.nucleus.body!=null){
					monster.nucleus.body.setLinearVelocity(vx/MaPhys.multiplier,vy/MaPhys.multiplier);
				}
			}
			
			if (phase == 0 || phase == 2 || phase == 4 || phase == 6){
				if (shooting > 20 && resume < game.frame){
					monster.animated.pushAnimation("eat", false,false);
					monster.animated.pushAnimation("stand", true,true);
					resume = game.frame + (int)(80*4.5f);
				}
			}
			
			if (shooting <= 20){
				shoot(game, false);
				if ((game.frame % frequency) == (frequency-4) ){
					if (phase == 0 || phase == 2 || phase == 4 || phase == 6){
						shooting++;
					}
					monster.animated.pushAnimation("shoot", false,false);
					monster.animated.pushAnimation("stand", true,true);
				}
			}
			
		}
	}
	
	
	int shot = 0;
	@Override
	public void update(NePlatformerGame game){

		monsterBarUpdate((CassyGame)game);
	
		// Level 18 selects the night pattern.
		if (game.state.level == 18) this.moveTypeNight(game); 
		else this.moveTypeNormal(game); 
	}
}
