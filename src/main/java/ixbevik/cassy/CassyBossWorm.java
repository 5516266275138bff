/*
 * Moves a worm boss whose kinematic, gravity-free body has its wheel disabled, setting its
 * velocity each frame from a phase machine. No branch handles phase -1, set by init, so the body
 * keeps zero velocity until phase, which is public, changes. The phases wait, rise, turn, dive,
 * then travel sideways by subphase and rise again. A sound plays whenever phase differs from the
 * last frame's value, including on the first update.
 */
package ixbevik.cassy;

import com.badlogic.gdx.physics.box2d.BodyDef;

import ixbevik.lib.MaApp;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaPhys;
import ixbevik.newton.NeMonster;
import ixbevik.newton.NeMotion;
import ixbevik.newton.NeNucleusWheeled;
import ixbevik.newton.NePlatformerGame;
import ixbevik.newton.NeProperty;

public class CassyBossWorm  extends NeMotion{
	
	NeMonster monster;
	
	
	public int phase=0;
	int subphase=0;
	float speed=1;
	float vx=0;
	float vy=0;
	int r=0;
	int oldphase=-1;
	@Override
	public void init(){
		
		super.init();
		monster = (NeMonster) actor;
		frequency=30;
		phase=-1;
		oldphase=-1;
		speed=1;
		monster.nucleus.body.setType( BodyDef.BodyType.KinematicBody);
		monster.nucleus.body.setGravityScale(0);
		NeNucleusWheeled wheeled=(NeNucleusWheeled) monster.nucleus;
		wheeled.disableWheel();
		vx=0;
		vy=0;
		r=0;
	}
	
	public void moveTypeNormal(NePlatformerGame game){
		
		if(oldphase!=phase)
			MaApp.playSound("fire2.ogg");
		oldphase=phase;
		
		
		if(monster.isDead()){
			if(phase>0){
				phase=-2;
			}
			
		}else{	
			
			
			// r serves as a frame counter here: after 121 frames the worm starts rising.
			if(phase==0){
				r+=1;
				if(r>120){
					vx=0;
					vy=1;
					phase=1;
				}
			}else if(phase==1){
				vx=0;
				vy=1;
				
				// The speed doubles above y 300. Past y 765, r is reset so it can count the turn.
				if(monster.getY()>765){
					phase=2;
					r=0;
				}else if(monster.getY()>300){
					vx=0;
					vy=2;
				}
			}else if(phase==2){
				vx=0;
				vy=0;
				r+=5;
				if(r>170){
					phase=3;
				}
			}else if(phase==3){
				r=180;
				vx=0;
				vy=-2;
				
				if(monster.getY()<-31){
					phase=4;
					subphase++;
				}
			}else if(phase==4){
				vy=0;
				// Subphases 1 to 3 head for fixed X limits: below 2000, above 2500 and above 2800.
				// Subphases 4 to 9 follow the first character, moving only while the centers
				// differ by more than 60; since r arrives at 180 from the dive, this lasts about
				// 181 frames. Subphase 10 resets to 1.
				if(subphase==1){
					vx=-1;
					vy=0;
					if(monster.getX()<2000){
						phase=1;
					}
				}else if(subphase==2){
					vx=1;
					vy=0;
					if(monster.getX()>2500){
						phase=1;
					}
				}else if(subphase==3){
					vx=1;
					vy=0;
					if(monster.getX()>2800){
						phase=1;
					}
					r=0;
				}else if(subphase<10){
					r++;
					vy=0;
					if(monster.getCenterX()>game.elements.characters.get(0).getCenterX()+60){
						vx=-1;
					}else if( monster.getCenterX()<game.elements.characters.get(0).getCenterX()-60){
						vx=1;
					}
					if(r>360)
					{
						phase=1;
					}
				}else{
					subphase=1;
				}
			}

			
			if(monster.properties.contains(NeProperty.HasSomethingAttached)){
				MaImage attachable=(MaImage) monster.variables.get("attached");
				attachable.setVisible(false);
			}
			
			// Each unit of vx or vy becomes 300 scaled by MaPhys.multiplier, so vy 2 is twice as
			// fast as vy 1.
			monster.nucleus.body.setLinearVelocity(vx*300/MaPhys.multiplier,vy*300/MaPhys.multiplier);
			
			monster.updateNucleus();
			
		}
		
	}
	
	public void update(NePlatformerGame game){
		moveTypeNormal(game);
	}
}
