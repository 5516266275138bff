/*
 * Controls a wheeled knight boss that dashes at the first character when close, and otherwise
 * walks and, at low health, jumps on a timer. A red field image is created on the first update and
 * shown while the monster blinks red. The frame on which blinking equals 5 settles a hit. A head
 * hit or death plays armor sounds, and a live head hit adds a taunt, a top attack and at least 5
 * blinking frames for every character. Any other hit raises health by one. Phases at health below
 * 10 and below 5 multiply speed.
 */
package ixbevik.miniworld;

import ixbevik.lib.MaApp;
import ixbevik.lib.MaHelper;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaPhys;
import ixbevik.lib.simple.MsiStatus;
import ixbevik.newton.NeCharacter;
import ixbevik.newton.NeMonster;
import ixbevik.newton.NeNucleusWheeled;
import ixbevik.newton.NePlatformerGame;
import ixbevik.newton.NeSoundType;

public class CassyBossRedKnight extends NeMotionBoss {
	
	MaImage field;
	/**
	 * Counts updates since init; it drives turning, the reversal timer, jump timers and the armor
	 * sound.
	 */
	int counter = 0;
	int phase = 0;
	long resume = 0;
	float vy = 0;
	float vx = 0;
	@Override
	public void init(){
		super.init();
		monster = (NeMonster) actor;
		frequency = 60;
		phase = 0;
		counter = 0;
		field = null;
	}
	
	/**
	 * Counts frames before attackTop may be cleared; it sits at -1 once cleared.
	 */
	int attackTopTime = 0;
	@Override
	public void update(NePlatformerGame game){
		if (monster == null) return;
		monsterBarUpdate((CassyGame)game);
		
		if (monster.isDead()){
			monster.animated.pushAnimation("die", false,false, 12);
		}
		
		if (field == null){
			// Created once and reused; init sets it back to null.
			field = game.addElement(game.grLevel,new MaImage(),"redfield",0,0,false);
			field.setVisible(false);
			field.setWidth(300);
			field.setHeight(300);
		}
		if (monster.blinking>0 && monster.blinkred>0){
			if (monster.attackedOnHead) monster.getColor().r = 0;
			
			field.setVisible(true);
			// The field is drawn 50 left of and 20 above the monster's lower-left corner.
			field.setX(monster.getX()-50);
			field.setY(monster.getY()+20);
		}else{
			field.setVisible(false);
		}
		
		if (monster.blinking == 5){
			if (monster.attackedOnHead || monster.health <= 0){
				MaApp.playSound("armor2.ogg",0.5f);
				if (monster.health>0){
					switch (MaHelper.rand(0, 3)){
						case 0: MaApp.playSound("bad-thathurts.ogg",0.5f); break;
						case 1: MaApp.playSound("bad-stopit.ogg",0.5f); break;
						case 2: MaApp.playSound("bad-ouch.ogg",0.5f); break;
						case 3: MaApp.playSound("bad-myhead.ogg",0.5f); break;
					}
					monster.animated.pushAnimation("topattack", false,false, 11);
					monster.queueDefaultAnimation();
					monster.attackTop = 1;
					for (NeCharacter ch: game.elements.characters){
						if (ch!=null && ch.idata!=null)
						{
							if (ch.idata.blinking<5) ch.idata.blinking  = 5;
						}
					}
					attackTopTime=40;
				}
			}else{
				// A hit elsewhere than the head gives one health back.
				monster.health++;	
			}
		}
		
		if (attackTopTime>0) attackTopTime--;
		
			// When the countdown reaches 0 and the top-attack animation has finished, attackTop is
			// cleared and the counter moves to -1, so this runs once per attack.
			if (attackTopTime==0){
				if (monster.animated.isAnimationFinished()){
						monster.attackTop = 0;
						attackTopTime--;
				}
			}
		
		
		// Each step happens once per phase, and both can run on the same frame; together they make
		// speed 1.8 times its starting value.
		if (monster.health <10 && phase == 0) {phase = 1;speed = (float) (speed*1.2);}
		if (monster.health <5 && phase == 1) {phase = 2;speed = (float) (speed*1.5);}
		
		
		counter++;
		// The knight turns toward the character only on the first 9 updates.
		if (counter<10) flipToCharacter(game);
		
		if (monster.health < 14){
			// Below 14 health, every 480 updates the knight sets directionX from its side of the
			// first character: 1 when it is to the right.
			if (counter % (80 * 6) == 1){
				if (monster.getCenterX()>game.elements.characters.get(0).getCenterX()){
					directionX = 1;
				}else{
					directionX = -1;
				}
			}
		}

		
		if (!dash(game,true)){
			// Phase 2 jumps every 120 updates with factor 5, and phase 1 every 240 with factor 6,
			// both at counter remainder 5.
			if (phase == 2 & counter % (60*2) == 5) jump(game,false,5,5);
			else if (phase == 1 & counter % (80*3) == 5) jump(game,false,6,6);
			
			walk(game);
			
			// Plays the armor step sound every 160 updates while the knight is on screen.
			if (counter % (80*2f) == 0 && game.elements.smartcamera.onScreen(actor)){
				MaApp.playSound("armor.ogg",0.3f);
			}
		}
		
	}
	
	@Override
	public void jump (NePlatformerGame game, boolean onSight, float speedx, float speedy){
		// A directionX above 0 gives a leftward impulse. Each axis is 20 * multiplier * speed *
		// factor, for example 20*m*speed*5 in phase 2.
		if (directionX>0)actor.doFirstJump(-20f*MaPhys.multiplier*speed*speedx,20f*MaPhys.multiplier*speed*speedy);
		else actor.doFirstJump(20f*MaPhys.multiplier*speed*speedx,20f*MaPhys.multiplier*speed*speedy);
		if (actor.animated!=null){
			actor.animated.pushAnimation("jump", false,false);
			actor.animated.pushAnimation("stand", true,true);
		}
		game.playSound(NeSoundType.MonsterJump, monster);
	}

	
	@Override
	public boolean dash(NePlatformerGame game, boolean onSight) {
		if (actor instanceof NeMonster)
		{
			// Returning true makes update skip walking and jumping: when the level is finished,
			// the monster is dead, the wheel is missing or a dash is active.
			if (game.state.status==MsiStatus.FinishedSuccess) return true;
			NeMonster monster = (NeMonster) actor;
			
			if (monster.isDead()) return true;
			
			// With onSight, the first character must be within 4 widths, and the monster's center
			// must lie between 150 below and 50 above the character's center. A character at y 200
			// needs a center y in (50, 250).
			if (game.elements.smartcamera.onScreen(actor))
			if (!onSight || (actor.dstc(game.elements.characters.get(0))<actor.getWidth()*4 && (Math.abs(actor.getCenterY()-game.elements.characters.get(0).getCenterY()+50)<100)))
			{
					
					if (onSight) game.elements.stats.seen++;
					
					flipToCharacter(game);
					
					// Counts consecutive frames in range; the dash starts once this passes 20.
					helper ++;
					
	
					if (helper > 20 || onSight==false)
					if (actor.nucleus instanceof NeNucleusWheeled){
						NeNucleusWheeled welled;
						welled = (NeNucleusWheeled) actor.nucleus;
						if (welled.wheel==null) return true;
						// A flipped skeleton spins the wheel positive, otherwise negative, at
						// speedx * 3.14.
						if (monster.animated.skeleton.getFlipX()){
							welled.wheel.setAngularVelocity(1 * speedx * 3.14f);
						} else{
							welled.wheel.setAngularVelocity(-1 * speedx * 3.14f);
						}
						
						if (monster.animated!=null){
							monster.animated.pushAnimation("attack", false, true);
						}
						game.playSound(NeSoundType.MonsterAttack, monster.getName());
						return true;
					}

					
			}else{ helper = 0;
				if (monster.animated!=null){ 
					monster.animated.pushAnimation("stand", false, true);
					if (actor.nucleus instanceof NeNucleusWheeled){
						NeNucleusWheeled welled;
						welled = (NeNucleusWheeled) actor.nucleus;
						// Out of range, the wheel's spin is halved each frame, slowing it down.
						if (welled.wheel!=null)welled.wheel.setAngularVelocity(0.5f*welled.wheel.getAngularVelocity());
					}
				}
			}
	
		}
		return false;
	}
}
