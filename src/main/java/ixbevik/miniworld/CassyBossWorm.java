/*
 * Moves a worm boss as a kinematic, gravity-free body by setting its linear velocity each update
 * through a phase state machine. Phase 1 moves with positive vy until getY passes 765, phase 2
 * pauses and phase 3 moves with negative vy until getY drops below -31. Phase 4 then picks a
 * horizontal leg by subphase before going back to phase 1. Shared fields r, phase and subphase
 * carry timing across updates, and each phase change plays a sound.
 */
package ixbevik.miniworld;

import com.badlogic.gdx.physics.box2d.BodyDef;

import ixbevik.lib.MaApp;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaPhys;
import ixbevik.newton.NeMonster;
import ixbevik.newton.NeNucleusWheeled;
import ixbevik.newton.NePlatformerGame;
import ixbevik.newton.NeProperty;

public class CassyBossWorm extends NeMotionBoss {

    public int phase=0;
    /**
     * Incremented each time phase 3 ends; selects the phase 4 leg and wraps back to 1 once it
     * reaches 10.
     */
    int subphase=0;
    float speed=1;
    float vx=0; // direction
    float vy=0;
    /**
     * Frame timer shared by phases: phase 2 adds 5 per update, phase 3 leaves it at 180 and phase
     * 4 continues from there.
     */
    int r=0;

    public CassyBossWorm() {
        super();
    }

    int oldphase=-1;
    public void init() {
        super.init();
        monster=(NeMonster)actor;
        frequency=30;
        // Phase -1 matches no branch, so the body gets zero velocity while phase stays at -1.
        phase=-1;
        oldphase=-1;
        speed=1;
        monster.nucleus.body.setType(BodyDef.BodyType.KinematicBody);
        monster.nucleus.body.setGravityScale(0);
        NeNucleusWheeled nucleus=(NeNucleusWheeled)monster.nucleus;
        nucleus.disableWheel();
        vx=0;
        vy=0;
        r=0;
    }

    // up and down or left to right
    public void moveTypeNormal(NePlatformerGame game)
    {
        if(oldphase!=phase)
        {
            MaApp.playSound("fire2.ogg");
        }
        oldphase=phase;
        if(monster.isDead()) {
           // A dead worm is marked phase -2 and skips the velocity update below, so it keeps its
           // last velocity.
           if(phase>0) phase=-2;
        }
        else {
            // phase: before==0 intro==1
            if(phase==0) {

                r+=1;if(r>120) {
                    vx=0;
                    vy=1;
                    phase=1;
                }
            }
            else
            if(phase==1) //intro A
            {
                vx=0;
                vy=1;
                // 150 × 5 + 15 = 765; vy becomes 2 once getY is past 300.
                if(monster.getY()>(150*5+15)) {phase=2;r=0;}
                else if(monster.getY()>300)
                {
                    vx=0;vy=2;
                }

            }
            else
            if(phase==2) { //middle
                vx=0; vy=0;
                r+=5;
                // r climbs 0, 5, ... and passes 170 after 35 updates.
                if(r>10*17) phase=3;
            }
            else
            if(phase==3) { //outro
                r=180;
                vx=0;
                vy=-2;
                if(monster.getY()<-31)  {
                    phase=4;
                    subphase+=1;

                }
            }
            else
            if(phase==4) { //middle B continue to A or what
                vy=0;
                if(subphase==1) {// walk to JI square
                    vx=-1; vy=0;
                    if(monster.getX()<2000) phase=1;
                }
                else
                if(subphase==2) { // walk right close to PI square
                    vx=1; vy=0;
                    if(monster.getX()>2500) phase=1;
                }
                else
                if(subphase==3) {// walk again to JI square
                    vx=1; vy=0;
                    if(monster.getX()>2800) phase=1;
                    r=0;
                }
                else if(subphase<10) {
                    r+=1;

                    vy=0;
                    if(monster.getCenterX()>game.elements.characters.get(0).getCenterX()+60)
                    {
                        vx=-1;
                    }
                    else
                    if(monster.getCenterX()<game.elements.characters.get(0).getCenterX()-60)
                    {
                        vx=1;
                    }
                    // r starts at 180 from phase 3, so tracking the player lasts 181 updates, with
                    // a 60-unit dead zone on each side.
                    if(r>60*6) phase=1;
                } else { // restart the cycle
                    // Subphase 10 goes back to the leftward leg while staying in phase 4.
                    subphase=1;
                }

            }

            //collider
            if(monster.properties.contains(NeProperty.HasSomethingAttached))
            {
                //hide attached object
                MaImage item=(MaImage)monster.variables.get("attached");
                // Assumes an entry "attached" holding an MaImage whenever the property is set.
                item.setVisible(false);
            }

            // For example, vy 2 gives 600 / multiplier, so the speed does not depend on multiplier
            // once scaled.
            monster.nucleus.body.setLinearVelocity(vx*300/MaPhys.multiplier,vy*300/MaPhys.multiplier);
            monster.updateNucleus();

        }

    }


    public void update(NePlatformerGame g) {
        CassyGame game=(CassyGame)g;
        monsterBarUpdate(game);
        moveTypeNormal(game);
    }

}
