/*
 * Drives a boss that a kinematic, gravity-free body places on a fixed loop each frame, with update
 * calling moveTypeNormal. phase tracks the fight: 0 hides the "coin" and "stamp" prizes, 1 and 2
 * move along the loop, and 2 begins once "fiend" loses its body and also slides "fiend1" and
 * "fiend2". After death the prizes reappear. The static count gives each instance a number nr that
 * offsets it along the loop, and only instance 0 moves the fiends.
 */
package ixbevik.cassy;

import com.badlogic.gdx.physics.box2d.BodyDef;

import ixbevik.lib.MaImage;
import ixbevik.lib.simple.Msi;
import ixbevik.newton.NeActor;
import ixbevik.newton.NeCoin;
import ixbevik.newton.NeMonster;
import ixbevik.newton.NeMotion;
import ixbevik.newton.NePlatformerGame;
import ixbevik.newton.NeProperty;

public class CassyBossCater  extends NeMotion{
	
	NeMonster monster;
	
	/**
	 * Shared by all instances and never reset here, so each init takes the next number and the
	 * first boss created gets nr 0.
	 */
	static int count=0;
	int nr=0;
	int shooting=0;
	int phase=0;
	long resume=0;
	float vy=0;
	float vx=0;
	NeActor fiend;
	NeActor fiend1; 
	float fiend1X;
	MaImage fiend2;
	float fiend2X;
	public void init(){
		
		super.init();
		monster = (NeMonster) actor;
		frequency=30;
		phase=0;
		monster.nucleus.body.setType( BodyDef.BodyType.KinematicBody);
		monster.nucleus.body.setGravityScale(0);
		vy=0;
		vx=0;
		nr=count;
		count++;
	}
	
	public void moveTypeNormal(NePlatformerGame game){
		if(monster.isDead()){
			// Runs on the first dead frame after the fight has started, because phase then becomes
			// -1 and this test fails afterwards.
			if(phase>0){
				Msi.log("SHOW coin/stamp");
				NeActor coin=(NeActor) game.elements.named.get("coin");
				NeActor stamp=(NeActor) game.elements.named.get("stamp");
				if(coin!=null){					
					coin.setVisible(true);
					if(coin.nucleus!=null){
						if(coin.nucleus.body!=null){
							coin.nucleus.body.setActive(true);
						}	
					}
				}
				if(stamp!=null){					
					stamp.setVisible(true);
					if(stamp.nucleus!=null){
						if(stamp.nucleus.body!=null){
							stamp.nucleus.body.setActive(true);
						}	
					}
				}
				phase=-1;
			}
			// Fiends step 1 unit per frame toward their saved start X plus fiendToX. A band of ±1
			// around the target keeps them from overshooting back and forth.
			float fiendToX=360;
			if(nr==0){
				if(phase==-1)
					fiendToX=0;
				if(fiend1.getX()<fiend1X+fiendToX-1){
					fiend1.setX(fiend1.getX()+1);
				}
				if(fiend1.getX()>fiend1X+fiendToX+1){
					fiend1.setX(fiend1.getX()-1);
				}else{
					phase=-2;
				}
				fiend1.updateNucleus();
				if(fiend2.getX()<fiend2X+fiendToX-1){
					fiend2.setX(fiend2.getX()+1);
				}
				if(fiend2.getX()>fiend2X+fiendToX+1){
					fiend2.setX(fiend2.getX()-1);
				}
			}
		}else{
			if(phase==0){
				// On level 36 the boss starts with its health halved.
				if(game.state.level==36){
					monster.health=monster.health/2;
				}
				
				fiend=(NeActor) game.elements.named.get("fiend");
				phase=1;
				NeActor coin=(NeActor) game.elements.named.get("coin");
				NeActor stamp=(NeActor) game.elements.named.get("stamp");
				coin.setVisible(false);
				((NeCoin)coin).rotator.setVisible(false);
				coin.nucleus.body.setActive(false);
				stamp.setVisible(false);
				stamp.nucleus.body.setActive(false);
				
			}
			
			if(monster.properties.contains(NeProperty.HasSomethingAttached)){
				MaImage attachable=(MaImage) monster.variables.get("attached");
				attachable.setVisible(false);
			}
	
			if(phase==1||phase==2){
				// Phase 2 starts when the fiend has no body or an inactive one. The fiends' X at
				// that moment becomes the anchor for all their later moves.
				if(phase==1&&(fiend.nucleus==null||fiend.nucleus.body==null||!fiend.nucleus.body.isActive())){
					phase=2;
					fiend1= (NeActor) game.elements.named.get("fiend1");
					fiend2= (MaImage) game.elements.named.get("fiend2");
					fiend1X=fiend1.getX();
					fiend2X=fiend2.getX();
				}
				
				// Adding nr*125 puts each later boss an eighth of the 1000-frame loop ahead.
				// posPhase picks one of four 250-frame sides, and perc is the progress along it
				// from 0 to 1. For example, at frame 1100 with nr 0: pos is 100, posPhase is 0 and
				// perc is 0.4, so x = 495 + 278 = 773 and y = 811.
				long theframe = game.frame;
				theframe = theframe+(nr)*250/2;
				int pos = (int) (theframe%1000);
				int pos4= (int)(theframe%250);
				int posPhase= (int)(pos/250);
				float perc=(pos4)/250f;
				float lastPart=(perc-0.9f)/0.1f;
				float firstPart=perc*10f;
				
				float fiendToX=0;
				float x=495;
				float y=811;
				float r=0;
				
				actor.animated.fixedRotation='c';
				// The sides trace a rectangle: from (495,811) across to x 1190, then to y 141,
				// back to x 495, and up again. The base r values are 0, 90, 180 and 270.
				switch(posPhase){
					case 0:
						actor.animated.skeleton.setFlipX(false);
						actor.animated.skeleton.setFlipY(false);
						actor.animated.animShiftX=(monster.getWidth()/2f);
						actor.animated.animShiftY=(monster.getHeight()/4f);
						r=0;
						x=495+695*perc;
						y=811+0;
						// Corner tilt: r gains up to 35 at the start of a side, fading over its
						// first tenth, and loses up to 45 over its last tenth. For example, perc
						// 0.95 gives lastPart 0.5, which takes 22.5 off r.
						if(firstPart<1){
							r+=35*(1-firstPart);
						}
						if(lastPart>0){
							r+=-45*(lastPart);
						}
						
						// fiendToX is 360 on the first two sides and 0 on the last two, so the
						// fiends shift out and back once per loop.
						fiendToX=360;
						break;
					case 1:
						actor.animated.skeleton.setFlipX(true);
						actor.animated.skeleton.setFlipY(true);
						actor.animated.animShiftX=(monster.getWidth()/2f-40);
						actor.animated.animShiftY=(monster.getHeight()/4f+30);
						r=90;
						x=495+695*1;
						y=811-perc*670f;
						if(firstPart<1){
							r+=35*(1-firstPart);
						}
						if(lastPart>0){
							r+=-45*(lastPart);
						}
						fiendToX=360;
						break;
					case 2:
						actor.animated.skeleton.setFlipX(false);
						actor.animated.skeleton.setFlipY(false);
						actor.animated.animShiftX=(monster.getWidth()/2f);
						actor.animated.animShiftY=(monster.getHeight()/4f+60);
						r=180;
						x=495+(695-695*perc);
						y=811-670;
						if(firstPart<1){
							r+=35*(1-firstPart);
						}
						if(lastPart>0){
							r+=-45*(lastPart);
						}
						fiendToX=0;
						break;
					case 3:
						actor.animated.skeleton.setFlipX(true);
						actor.animated.skeleton.setFlipY(true);
						actor.animated.animShiftX=(monster.getWidth()/2f+40);
						actor.animated.animShiftY=(monster.getHeight()/4f);
						r=270;
						x=495+0;
						y=811+(-670+670*perc);
						if(firstPart<1){
							r+=35*(1-firstPart);
						}
						if(lastPart>0){
							r+=-45*(lastPart);
						}
						fiendToX=0;
						break;
				}
				
				// While alive, the fiends move 3 units per frame with a ±3 band, three times
				// faster than the slide after death.
				if(phase==2&&nr==0){
					if(fiend1.getX()<fiend1X+fiendToX-3){
						fiend1.setX(fiend1.getX()+3);
					}
					if(fiend1.getX()>fiend1X+fiendToX+3){
						fiend1.setX(fiend1.getX()-3);
					}
					fiend1.updateNucleus();
					if(fiend2.getX()<fiend2X+fiendToX-3){
						fiend2.setX(fiend2.getX()+3);
					}
					if(fiend2.getX()>fiend2X+fiendToX+3){
						fiend2.setX(fiend2.getX()-3);
					}
				}
				
				// The position comes straight from the loop each frame; no velocity is set for
				// this body.
				monster.setPos(x, y, r);

				
				monster.updatePosition();
				
			}
			

		}
		
	}
	
	public void update(NePlatformerGame game){

		moveTypeNormal(game);

	}
}
