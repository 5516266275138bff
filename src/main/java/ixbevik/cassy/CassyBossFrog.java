/*
 * Controls a frog boss with a kinematic, gravity-free body. update runs the night pattern on level
 * 18 and the normal pattern otherwise. In both patterns, phase advances on the exact frame
 * game.frame equals resume: odd phases move for 120 frames, and even phases stand still and count
 * shots. After more than 20 counted shots, an eat animation plays and resume is set 360 frames
 * ahead. On death, every object whose name starts with "box4" gets "position" 1 once.
 */
package ixbevik.cassy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.BodyDef;

import ixbevik.lib.MaApp;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaPhys;
import ixbevik.newton.NeMonster;
import ixbevik.newton.NeMotion;
import ixbevik.newton.NeObject;
import ixbevik.newton.NePlatformerGame;
import ixbevik.newton.NeProperty;

public class CassyBossFrog  extends NeMotion{
	
	NeMonster monster;
	int shooting=0;
	int phase=0;
	long resume=0;
	float vy=0;
	float vx=0;
	@Override
	public void init(){
		
		super.init();
		monster = (NeMonster) actor;
		frequency=60;
		phase=0;
		monster.nucleus.body.setType( BodyDef.BodyType.KinematicBody);
		monster.nucleus.body.setGravityScale(0);
		vy=0;
		vx=0;

	}
	
	int shot=0;
	public void moveTypeNormal(NePlatformerGame game){
		if(monster.isDead()){
			// Setting phase to 4 (8 at night) makes this release run only once per death.
			if(phase!=4){
				for(NeObject o: game.elements.objects){
					if(o.getName().startsWith("box4"))
						o.variables.put("position", 1);
				}
				phase=4;
				return;
			}
		}else{			
			flipToCharacter(game);
			if(monster.properties.contains(NeProperty.HasSomethingAttached)){
				MaImage attachable=(MaImage) monster.variables.get("attached");
				attachable.setVisible(false);
			}
			
			
			// resume is compared with ==, so the transition fires on one frame only. When resume
			// is already past, nothing advances until the eat branch sets a new resume.
			if(game.frame==resume){
				
				shooting=0;
				MaApp.playSound("frog2.ogg");
				phase++;
				// Cycle 0→1→2→3→0: phase 1 uses vy 100 and phase 3 uses vy -100, each for 120
				// frames; phases 0 and 2 hold still.
				if(phase>3){
				
					phase=0;
				}
				
				if(phase==1){
					resume=game.frame+120;
					vy=100;
				}else if(phase==3){
					resume=game.frame+120;
					vy=-100;
				}else{
					vy=0;
				}
			}
			
			// Velocity is set every frame from vy, scaled by MaPhys.multiplier, so the kinematic
			// body keeps it until vy changes.
			if(monster.nucleus!=null)
				if(monster.nucleus.body!=null)
					monster.nucleus.body.setLinearVelocity(0, vy/MaPhys.multiplier);
			
			
			// The test resume<game.frame stops this from firing again while the 360-frame wait is
			// pending. When the wait ends, the == check above advances phase and resets shooting.
			if((phase==0||phase==2)&&shooting>20&&resume<game.frame){
				MaApp.playSound("frog1.ogg");
				monster.animated.pushAnimation("eat", false,false);
				monster.animated.pushAnimation("stand", true,true);
				resume=game.frame+360;
			}
			
			// shoot runs every frame while shooting ≤ 20, but a shot is counted only once per 60
			// frames, when frame % 60 is 56, and only in standing phases. The 21 counts needed
			// take about 1260 frames.
			if(shooting<=20){
				shoot(game,false);
			
				// shot only cycles through 0 to 3 and is logged.
				shot++;
				shot%=4;
				Gdx.app.log("test","shot:"+shot);
				if (game.frame % frequency == frequency-4) {
					
					if(phase==0||phase==2){
						shooting++;
					}
					monster.animated.pushAnimation("shoot", false,false);
					monster.animated.pushAnimation("stand", true,true);
				}
			}
		}
	}
	
	public void moveTypeNight(NePlatformerGame game){
		if(monster.isDead()){
			if(phase!=8){
				for(NeObject o: game.elements.objects){
					if(o.getName().startsWith("box4"))
						o.variables.put("position", 1);
				}
				phase=8;
				return;
			}
		}else{			
			flipToCharacter(game);
			
			if(monster.properties.contains(NeProperty.HasSomethingAttached)){
				MaImage attachable=(MaImage) monster.variables.get("attached");
				attachable.setVisible(false);
			}
			
			
			Gdx.app.log("test","phase:"+phase);
			if(game.frame==resume){
				Gdx.app.log("test","RESUME");
				shooting=0;

				phase++;
				if(phase>7){
					phase=0;
				}
				// vx is cleared first so that a standing phase never keeps the last sideways
				// speed.
				vx=0;
				// Night cycle over 8 phases: phase 1 uses vx -400, 3 uses vy 160, 5 uses vx 400
				// and 7 uses vy -160, each for 120 frames. The even phases stand still and shoot.
				if(phase==1){
					resume=game.frame+120;
					vy=0;
					vx=-400;
				}else if(phase==3){
					resume=game.frame+120;
					vy=160;
					vx=0;
				}else if(phase==5){
					resume=game.frame+120;
					vy=0;
					vx=400;
				}else if(phase==7){
					resume=game.frame+120;
					vy=-160;
					vx=0;
				}else{
					vy=0;
				}
			}
			
			if(monster.nucleus!=null)
				if(monster.nucleus.body!=null)
					monster.nucleus.body.setLinearVelocity(vx/MaPhys.multiplier, vy/MaPhys.multiplier);
			
			
			if((phase==0||phase==2||phase==4||phase==6)&&shooting>20&&resume<game.frame){
				monster.animated.pushAnimation("eat", false,false);
				monster.animated.pushAnimation("stand", true,true);
				resume=game.frame+360;
			}
			
			if(shooting<=20){
				shoot(game,false);
			
				if (game.frame % frequency == frequency-4) {
					
					if(phase==0||phase==2||phase==4||phase==6){
						shooting++;
					}
					monster.animated.pushAnimation("shoot", false,false);
					monster.animated.pushAnimation("stand", true,true);
				}
			}
		}
	}
	
	
	public void update(NePlatformerGame game){
		
		if(game.state.level==18)
			moveTypeNight(game);
		else
			moveTypeNormal(game);
		
	}
}
