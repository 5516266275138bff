/*
 * Drives a boss made of a head monster and five segment monsters that trail it around a fixed
 * looping path, and feeds a boss health bar that several instances can share. Each frame update
 * first refreshes the bar, then moves the boss. The head's pose is written into a 60-slot ring
 * buffer every fifth frame, and each segment replays an older entry. The phase field sequences the
 * fight: hide coin and stamp, wait for the fiend's body to go inactive, record the other fiends'
 * positions, then on death reveal the rewards and slide the fiends.
 */
package ixbevik.miniworld;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;

import ixbevik.lib.MaImage;
import ixbevik.lib.simple.Logg;
import ixbevik.newton.NeActions;
import ixbevik.newton.NeActor;
import ixbevik.newton.NeCoin;
import ixbevik.newton.NeMonster;
import ixbevik.newton.NeNucleusWheeled;
import ixbevik.newton.NePlatformerGame;
import ixbevik.newton.NeProperty;

public class CassyBossCater  extends NeMotionBoss {
	
	/**
	 * Static slots with room for four instances, indexed by nr; count is the number of instances
	 * that have run init.
	 */
	static float[] health = new float[4];
	static float[] maxhealthdata = new float[4];
	static int count = 0;

	static boolean pathModified = false;
	
	public void monsterBarUpdate(CassyGame game) {
		if (monster!=null) {
			
			// With fewer than two bosses the inherited bar logic is used; otherwise the bar width
			// is maxwidth times the summed health fractions, e.g. two bosses at 50% and 100% give
			// wi = 1.5.
			if (count < 2) {
				super.monsterBarUpdate(game);
			}else {
				
				if (monster.isDead()) {
					// A dead boss zeroes its slot, so it adds nothing to the shared bar.
					health[nr] = 0;
					return;
				}
				
				// While maxwidth still holds -1, the first frame with a bar only records its full
				// width and leaves it unchanged.
				if (maxwidth==-1 && game.bossbar!=null) {
					maxwidth = game.bossbar.getWidth();
					return;
				}

				health[nr] = monster.health;
				
				// combined health of all bosses drives one shared bar
				float wi = 0;
				for(int i=0;i<count;i++) {
					wi += health[i] / ((float)maxhealthdata[i]);
				}

				if (game.bossbar!=null) game.bossbar.setWidth( maxwidth * wi );
				
			}
			
		}
	}
	
	int shooting = 0;
	int nr;
	int phase = 0;
	long resume = 0;
	
	float vy = 0;
	float vx = 0;
	
	Vector3 movement[] = new Vector3[60];
	int movementpos = 0;
	
	NeMonster segments[] = new NeMonster[5];
	
	NeActor fiend,fiend1; float fiend1X;
	MaImage fiend2; float fiend2X;
	
	public void init() {
		super.init();
		monster = (NeMonster) actor;
		frequency = 30;
		phase = 0;
		monster.nucleus.body.setType(BodyDef.BodyType.KinematicBody);
		monster.nucleus.body.setGravityScale(0.00f);
		vy = 0;
		vx = 0;
		// nr takes count before the increment, so the first instance gets slot 0 and the second
		// slot 1.
		nr = count;
		
		count++;	
		health[nr] = monster.health;
		maxhealthdata[nr] = monster.health;
	}
	
	Array<Vector2> path;
	
	/**
	 * Returns the pose poz records from the write position; after addMovement, getMovement(-1) is
	 * the newest entry, and with movementpos 10 and poz -12, p = -2 becomes 58.
	 */
	public Vector3 getMovement(int poz) {
		int p = movementpos + poz;
			if (p > movementpos) p = p % movement.length;
			if (p < 0) p += movement.length;
			if (p<0) p += movement.length;

			return movement[p];
		
	}
	
	public void addMovement() {
		
		if (monster == null) return;
		
		// Writes at movementpos and then advances, wrapping at 60, so movementpos always points at
		// the oldest entry.
		Vector3 v = movement[movementpos++];
		v.x = monster.getX();
		v.y = monster.getY();
		v.z = monster.getRotation();
		
		if (movementpos>=movement.length) {
			movementpos = 0;
		}
	}
	
	public void moveTypeNormal(NePlatformerGame game) {

		// The path, the action loop and the segments are set up only on the first call.
		if (path == null) {
			path = new Array<Vector2>();
			
			path.add(new Vector2(519.2028f   ,  717.47949f )  );
			path.add(new Vector2(581.50714f  ,  777.43268f  ));
			path.add(new Vector2(1105.0203f  ,  779.78381f  ));
			path.add(new Vector2(1166.149f   ,  715.52026f  ));
			path.add(new Vector2(1167.71644f ,  194.358155f ));
			path.add(new Vector2(1108.155f ,  125.00049f  ));
			path.add(new Vector2(581.507f    ,  124.2168f   ));
			path.add(new Vector2(519.59454f  ,  197.492986f ));
			path.add(new Vector2(581.50714f  ,  777.43268f  ));
			
			// Reordering leaves eight waypoints: original entries 2 to 7, then entry 8 and entry 0
			// after the swap.
			Vector2 o = path.get(0);
			path.removeIndex(0);
			path.removeIndex(0);
			path.add(o);
			
			path.swap(6, 7);
			
			if(nr==0) {
				pathModified = true;
			}
			
			actor.animated.fixedRotation = 'c';
			((NeNucleusWheeled) monster.nucleus).disableWheel();
			
			int wait = 10;
			
			monster.followPhysics = false;
			
			
			SequenceAction s = Actions.sequence();
			
			
			Vector2 start = new Vector2(monster.getX(),monster.getY());
			
			float r = 0;
			float len;
			int pos=0;
			for(Vector2 v2: path) {
				
				// Copied so the offsets and per-waypoint nudges do not change the stored path; r
				// turns the head a further -45 degrees at each corner.
				Vector2 v = new Vector2(v2);
				v.x -= 180;
				v.y -= 50;
				
				Logg.log(v);
				
				switch(pos) {
				case 0: r = 0; v.x += 30; break;
				case 1: r = -45; v.x += 50; break;
				case 2: r = -90; v.x += 50; break;
				case 3: r = -45*3; v.y -= 30; break;
				case 4: r = -45*4; v.y -= 30; break;
				case 5: r = -45*5; v.x -= 20; break;
				case 6: r = -45*6; v.x -= 30; v.y -= 10; break;
				case 7: r = -45*7; break;
				case 8: r = 0; break;
				}
				
				// The leg length from the previous point is passed to moveWithNucleus, so the
				// value grows with the distance covered.
				len = start.dst(v);
				
				if (pos == 8) {
					s.addAction( Actions.rotateTo(r,0));
					
				}else {
					s.addAction( Actions.rotateTo(r,10));
				}
				
				s.addAction( NeActions.moveWithNucleus( v.x, v.y, len));
				
				wait += 110;
				
				start = v;
				pos++;
				
			}

			// The last leg returns to the pose at setup time, so the sequence repeated by forever
			// is a closed loop.
			Vector2 v = new Vector2(monster.getX(),monster.getY());
			len = start.dst(v);
			s.addAction( Actions.rotateTo(0,0));
			s.addAction( NeActions.moveWithNucleus( monster.getX(), monster.getY(), len));
			
			monster.addAction( Actions.forever(s));
			
			

			// Every slot is filled with the starting pose so that segment lookups never see an
			// empty entry.
			for(int i=0;i<movement.length;i++) {
				movement[i] = new Vector3();
			}
			for(int i=0;i<movement.length;i++) {
				addMovement();
			}

			// look up the five body segments of this boss
			for(int i=0;i<5;i++) {
				// Segments are found by name, e.g. boss 1 segment 3 is "_segment13".
				segments[i] = (NeMonster) game.elements.named.get("_segment"+nr+""+i);
				segments[i].followPhysics = false;
				segments[i].animated.fixedRotation = 'c';
				
				segments[i].setPos( monster.getX(), monster.getY()+140, monster.getRotation() );
			}

		}
		
		float r = monster.getRotation();
		Logg.log(r);
		
		setRotationCompensation(monster, r);
		
		
		// every 5th frame each segment follows a delayed position of the head
		if (game.frame % 5 == 0) {
		for(int i=0;i<5;i++) {
			NeMonster b = segments[i];
			
			if (b==null) break;

			// Segment i reads 6*(i+1) records back; with one record every fifth frame, segment 0
			// trails the head by about 30 frames.
			Vector3 v = getMovement(-i*6 - 6);
			b.setRotation(v.z);
			b.clearActions();
			
			// Upside down at -180 degrees, a segment gets an extra 18 in y on top of the 140 x
			// offset.
			if (v.z == -180) {
				b.addAction(NeActions.moveWithNucleus((v.x+140), (v.y+18), 5));
			}else {
				b.addAction(NeActions.moveWithNucleus((v.x+140), (v.y), 5));
			}
			
		}
		
			addMovement();
		}
		
		// Runs from the last segment to the first and stops at the first null slot, so nothing
		// runs once death has cleared the slots.
		for(int i=0;i<5;i++) {
			NeMonster m = segments[4-i];
			if (m==null) break;
			setRotationCompensation2(m, m.getRotation());
		}
		
		// On death every remaining segment is forced dead, queued for removal and its slot
		// cleared, so later frames skip it.
		if(monster.isDead()) {
			for(int i=0;i<5;i++) {
				NeMonster m = segments[4-i];
				if (m==null) break;
				if (!m.isDead()) {
					m.health = -10000;
					m.die();
					game.addToDo("removeMonster", m);
				}

				segments[4-i] = null;
			}

			// phase is positive only on the first frame after death; setting it to -1 reveals coin
			// and stamp once.
			if (phase>0) {
				Logg.log("SHOW coin/stamp");
				
				NeActor coin = (NeActor) game.elements.named.get("coin");
				NeActor stamp = (NeActor) game.elements.named.get("stamp");
				
				if (coin!=null) {
					coin.setVisible(true);
					if (coin.nucleus!=null && coin.nucleus.body!=null)
						coin.nucleus.body.setActive(true);
				}
				
				if (stamp!=null) {
					stamp.setVisible(true);
					if (stamp.nucleus!=null && stamp.nucleus.body!=null)
						stamp.nucleus.body.setActive(true);
				}
				
				phase = -1;
				
			}
			
			// Only boss 0 moves the fiends, 0.3 per frame: with phase -1 the target is their
			// recorded start X; afterwards it is 360 further right, about 1200 frames away.
			float fiendToX = 360;
			if (nr==0) {
				
				if (phase == -1) fiendToX = 0;
				
				if (fiend1.getX() < fiend1X + fiendToX - .3f )
					fiend1.setX( fiend1.getX() + .3f);
				if (fiend1.getX() > fiend1X + fiendToX + .3f ) {
					fiend1.setX( fiend1.getX() - .3f);
				}else {
					phase = -2;
				}
				fiend1.updateNucleus();
				
				if (fiend2.getX() < fiend2X + fiendToX - .3f )
					fiend2.setX(fiend2.getX() + .3f);
				if (fiend2.getX() > fiend2X + fiendToX + .3f )
					fiend2.setX(fiend2.getX() - .3f);
				
			}
				
			
			return;
		}
		
		
		// Phase 1 ends once the fiend's body is missing or inactive; fiend1 and fiend2's current X
		// values then become the base of the slide after death.
		if (phase == 1 && (fiend.nucleus == null || fiend.nucleus.body == null || !fiend.nucleus.body.isActive()) ) {
			phase = 2;
			fiend1 = (NeActor) game.elements.named.get("fiend1");
			fiend2 = (MaImage) game.elements.named.get("fiend2");
			
			fiend1X = fiend1.getX();
			fiend2X = fiend2.getX();
			
			
		}
		
		
		
		// Runs once: coin and stamp stay hidden, with their bodies inactive, until death reveals
		// them.
		if (phase == 0) {
			// maxhealthdata was recorded in init before this halving, so on level 36 the bar
			// starts at half.
			if (game.state.level==36)
			monster.health = monster.health/2;
			
			fiend = (NeActor) game.elements.named.get("fiend");
			phase = 1;
			
			NeActor coin = (NeActor) game.elements.named.get("coin");
			NeActor stamp = (NeActor) game.elements.named.get("stamp");
			
			coin.setVisible(false);
			
			((NeCoin)coin).rotator.setVisible(false);
			coin.nucleus.body.setActive(false);
			stamp.setVisible(false);
			stamp.nucleus.body.setActive(false);
		}
		
		
		// The attached image is hidden again on every frame while the boss lives.
		if (this.monster.properties.contains(NeProperty.HasSomethingAttached)) {
			MaImage attachable = (MaImage) this.monster.variables.get("attached");
			attachable.setVisible(false);
		}
	
	}
	
	/**
	 * Shifts the animation offset only for exact multiples of -45 from 0 to -270, sized by the
	 * head; any other angle, as during a turn, keeps the previous shift.
	 */
	private void setRotationCompensation(NeMonster actor, float r) {
		
		if (r == 0) {
			
			actor.animated.animShiftX = monster.getWidth()/2;
			actor.animated.animShiftY = monster.getHeight()/4;
			
		}else if (r == -45) {
			actor.animated.animShiftX = monster.getWidth()*0.38f;
			actor.animated.animShiftY = monster.getHeight()*0.2f;
			
		}else if (r == -90) {
			actor.animated.animShiftX = monster.getWidth()/2 - 40;
			actor.animated.animShiftY = monster.getHeight()/4 + 30;
			
		}else if (r == -135) {
			actor.animated.animShiftX = monster.getWidth()/2 - 40 + 20;
			actor.animated.animShiftY = monster.getHeight()/4 + 30 + 20;
			
		}else if (r == -180) {
			actor.animated.animShiftX = monster.getWidth()/2;
			actor.animated.animShiftY = monster.getHeight()/4 + 60;
			
		}else if (r == -225) {
			actor.animated.animShiftX = monster.getWidth()/2 + 30;
			actor.animated.animShiftY = monster.getHeight()/4 + 60;
			
		}else if (r == -270) {
			actor.animated.animShiftX = monster.getWidth()/2 + 40;
			actor.animated.animShiftY = monster.getHeight()/4 + 40;
			
		}
		
		
	}
	
	/**
	 * Same angle table as for the head, but sized by each segment's own width and height.
	 */
	private void setRotationCompensation2(NeMonster actor, float r) {
		
		if (r == 0) {
			
			actor.animated.animShiftX = actor.getWidth()*0.5f;
			actor.animated.animShiftY = actor.getHeight()*0.3f;
			
		}else if (r == -45) {
			actor.animated.animShiftX = actor.getWidth()*0.3f;
			actor.animated.animShiftY = actor.getHeight()*0.2f - 5;
			
		}else if (r == -90) {
			actor.animated.animShiftX = -actor.getWidth()*0.1f;
			actor.animated.animShiftY = actor.getHeight()*0.5f;
			
		}else if (r == -135) {
			actor.animated.animShiftX = actor.getWidth()*0.5f - 10;
			actor.animated.animShiftY = actor.getHeight()*0.5f + 20;
			
		}else if (r == -180) {
			actor.animated.animShiftX = actor.getWidth()*0.5f;
			actor.animated.animShiftY = actor.getHeight()*0.2f + 50;
			
		}else if (r == -225) {
			actor.animated.animShiftX = actor.getWidth()*0.75f + 28;
			actor.animated.animShiftY = actor.getHeight()*0.5f  + 28;
			
		}else if (r == -270) {
			actor.animated.animShiftX = actor.getWidth()*0.4f + 45;
			actor.animated.animShiftY = actor.getHeight()*0.6f;
			
		}
		
		
	}

	/**
	 * The bar is refreshed before movement, so a death detected during movement reaches the bar on
	 * the next frame.
	 */
	public void update(NePlatformerGame game) {
		
		monsterBarUpdate((CassyGame) game);
		
		moveTypeNormal(game);
		
	}
	

}
