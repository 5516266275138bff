/*
 * Drives a two-sided boss each frame: update plays a periodic sound while not blinking and scores
 * hits against the side currently shown. It also raises the phase and speed as health drops, faces
 * the player and jumps on timers, and then either dashes or walks. The top flag decides which hits
 * count and which animation set is used; jump and dash read it as well. The first update after
 * death queues two disappear tasks through Msi once, guarded by died.
 */
package ixbevik.miniworld;

import ixbevik.lib.MaApp;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaPhys;
import ixbevik.lib.simple.Msi;
import ixbevik.lib.simple.MsiStatus;
import ixbevik.newton.NeMonster;
import ixbevik.newton.NeNucleusWheeled;
import ixbevik.newton.NePlatformerGame;
import ixbevik.newton.NeSoundType;

public class CassyBossStalker extends NeMotionBoss    {

   MaImage field;
   /**
    * Update calls since init; the facing, turning and jump timers all take its remainder.
    */
   int counter=0;
   /**
    * 0 at start, 1 below 10 health, 2 below 5 health; each step multiplies speed and changes the
    * jump rhythm.
    */
   int phase=0;
   long resume=0;
   float vy=0f;
   float vx=0f;
   int attackTopTime=0;
   /**
    * Which side is exposed: true means only head hits count, false means only non-head hits count.
    */
   boolean top=false;
   /**
    * Counts valid hits, so that in phases 0 and 1 the side flips only on every second one.
    */
   int lasttop=0;
   /**
    * Keeps the disappear tasks from being queued again on later frames after death.
    */
   boolean died=false;

   public CassyBossStalker() {
      super();
   }


   public void init() {
      super.init();
      monster=(NeMonster)actor;
      frequency=60;
      phase=0;
      counter=0;
      field=null;
   }


   public void update(NePlatformerGame g)   {
      if(monster!=null) {

         CassyGame game=(CassyGame)g;
         monsterBarUpdate(game);

         //When killed then always die
         if(monster.isDead()==true) {

            // Death does not return, so the timers and movement below still run on the dead
            // monster.
            monster.animated.pushAnimation("die",false,false,12);
            if(died==false) {
               Msi.addToDo("disappear:bridgec");
               Msi.addToDo("disappear:bridged");
            }
            died=true;
            //do not return
         }
         else if(game.state.status==MsiStatus.FinishedSuccess) {
            return;
         }
         else if(monster.blinking<=0) {
            if(game.frame%360==0)
            {
               MaApp.playSound("whopwhop.ogg",0.5f);
            }
         }
         //go down and go up after getting a hit


         if(monster.blinking==5) {
            // Blinking equals 5 once per hit; a hit on the protected side gets its point of health
            // back, so it has no effect.
            if(monster.attackedOnHead && monster.health>0 && top)
            {
               monster.health+=1;
            }
            else
            if(monster.attackedOnHead==false && monster.health>0 && top==false)
            {
               monster.health+=1;
            }
            else
            {
               if(top) MaApp.playSound("wooo.ogg",0.5f);
               lasttop++;
               // With lasttop 1, 2, 3, 4 the side flips on 2 and 4 only, until phase 2 flips it on
               // every valid hit.
               if(lasttop%2==0 || phase>1) {
                  top=!top;
                  if(!top) {
                     monster.attackTop=0;
                     actor.animated.pushAnimation("stand",false,true);
                  }
               }
            }
         }
         else if(monster.blinking==1 && top)
         {
            // Near the end of blinking the top attack is armed again and the top pose is shown.
            monster.attackTop=1;
            actor.animated.pushAnimation("standtop",false,true);
         }

         //change phase
         if(monster.health<10 && phase==0 ) {
            phase=1;
            speed*=1.2;
         }

         if(monster.health<5 && phase==1 ) {
            phase=2;
            speed*=1.5;
         }


         counter++;
         //face main character sometimes and then jump
         if(counter<10) {
            // Counter runs 1 to 9 here, so the boss faces the player for the first nine updates
            // after init.
            flipToCharacter(game);
         }

           if(monster.health<14) {
              // Below 14 health, every 480 updates (counter 1, 481, ...) directionX is set to 1
              // when the boss is right of the player; jump turns that into a leftward push, so the
              // leap goes toward the player.
              if(counter%(120*4)==1) {
                 if (monster.getCenterX() > game.elements.characters.get(0).getCenterX()){
                    directionX=1;
                 }
                 else
                 {
                    directionX=-1;
                 }
              }
           }

           // Phase 2 jumps every 120 updates with factors 2, phase 1 every 240 updates with
           // factors 3; both start at counter 5.
           if(phase==2 & counter%(60*2)==5) {
              jump(game,false,2,2);
           }
           else if( phase==1 & counter%(60*4)==5) {
              jump(game,false,3,3);
           }


         if(top==false) {
            //only attack if character is on sight
            if(dash(game,true)==false) {
               //run
               if(phase>0) walk(game);
            }
         }
         else
         {
            if(top) monster.animated.pushAnimation("standtop",true,true);
            else monster.animated.pushAnimation("stand",true,true);
            walk(game);
         }
         //walk around always
         //special phase = only top activated

      }
   }

   /**
    * The horizontal push is the opposite of the sign of directionX. For example, speed 1 with
    * speedx 2 and directionX 1 gives -40 × multiplier.
    */
   public void jump(NePlatformerGame game,boolean onSight,float speedx,float speedy) {
      if(directionX>0) {
         actor.doFirstJump(-20*MaPhys.multiplier*speed*speedx,20*MaPhys.multiplier*speed*speedy);
      }
      else
      {
         actor.doFirstJump(20*MaPhys.multiplier*speed*speedx,20*MaPhys.multiplier*speed*speedy);
      }
      if(actor.animated!=null) {
         if(top) {
            actor.animated.pushAnimation("attacktop",false,false);
            actor.animated.pushAnimation("standtop",true,true);
         } else {
            actor.animated.pushAnimation("attack",false,false);
            actor.animated.pushAnimation("stand",true,true);
         }
      }
      game.playSound(NeSoundType.MonsterJump,monster);
   }


   /**
    * Returns true when the level is finished, the monster is dead or a dash was started; false
    * means the caller may walk. A miss resets helper and halves the wheel's spin on each call.
    */
   public boolean dash(NePlatformerGame game,boolean onSight) {
      if(actor instanceof NeMonster) {
         if(game.state.status==MsiStatus.FinishedSuccess) return true;
         NeMonster monster=(NeMonster) actor;
         if(monster.isDead()) return true;
         if(game.elements.smartcamera.onScreen(actor)) {
            // Only dash only if on sight

            if( (onSight==false) || ((actor.dstc(game.elements.characters.get(0))<actor.getWidth()*4)
                  && (Math.abs(actor.getCenterY()-game.elements.characters.get(0).getCenterY())<100)))
            {
               if(onSight) game.elements.stats.seen+=1;
               flipToCharacter(game);
               helper+=1;

               // helper counts updates with the player in range, so a dash starts only after more
               // than 20 of them in a row.
               if( (helper>20 || (onSight==false) ) && actor.nucleus instanceof NeNucleusWheeled) {
                  NeNucleusWheeled nucleus=(NeNucleusWheeled)actor.nucleus;
                  if(nucleus.wheel==null) return true;
                  if(monster.animated.skeleton.getFlipX()) {
                     // The wheel's spin follows the skeleton flip; speedx 1 gives about π rad/s.
                     nucleus.wheel.setAngularVelocity(1f*speedx*3.14f);
                  } else {
                     nucleus.wheel.setAngularVelocity(-1*speedx*3.14f);
                  }
                  if(monster.animated!=null) monster.animated.pushAnimation("attack",false,true);
                  game.playSound(NeSoundType.MonsterAttack,monster.getName());
                  return true;
               }
            } else {
               helper=0;


               if(monster.animated!=null) {
                  if(top) monster.animated.pushAnimation("standtop",false,true);
                  else monster.animated.pushAnimation("stand",false,true);
                  if(actor.nucleus instanceof NeNucleusWheeled) {
                     NeNucleusWheeled nucleus=(NeNucleusWheeled)actor.nucleus;
                     if(nucleus.wheel!=null) {
                        // Repeated misses slow the wheel geometrically, for example 4 → 2 → 1.
                        nucleus.wheel.setAngularVelocity(nucleus.wheel.getAngularVelocity()/2);
                     }
                  }
               }
            }

         }
      }
      return false;
   }



}
