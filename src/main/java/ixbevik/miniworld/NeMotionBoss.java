/*
 * Keeps the game's boss bar in step with one monster's health: the bar is hidden once the monster
 * is dead, and otherwise its width is scaled from the width and health captured on the first live
 * update.
 */
package ixbevik.miniworld;

import ixbevik.newton.NeMonster;
import ixbevik.newton.NeMotion;

public class NeMotionBoss extends NeMotion{
    public NeMonster monster;
    
    /**
     * maxwidth -1 means nothing is captured yet; a bar 400 wide at health 200 shows as 100 wide
     * when health drops to 50.
     */
    float maxwidth=-1,maxhealth=0;
    
    
    public void monsterBarUpdate(CassyGame cassyGame){
        if(monster!=null)
        if(monster.isDead()){
            cassyGame.bossbar.setVisible(false);
        }else{
            if(maxwidth==-1 && cassyGame.bossbar!=null){
                maxwidth=cassyGame.bossbar.getWidth();
                maxhealth=monster.health;
            }
            if(cassyGame.bossbar!=null)
            cassyGame.bossbar.setWidth(maxwidth*monster.health/maxhealth);
        }
    }
    
}
