/*
 * Game-specific rules for a platformer, built on the NePlatformerGame base, which calls these
 * hooks when a character attacks, jumps, walks, picks up a potion or the back key is pressed. The
 * potion type chosen in setCharacterProjectile is stored as the "projectile" variable on every
 * character, and doHit reads it back to pick fireballs, tornadoes or the default spell.
 * setupCharacter resets that variable and fixes movement and jump tuning, and doHit compares the
 * charge against the accumulateLimit set there. back walks a fixed screen hierarchy, pauses during
 * levels and needs two presses on the main screen to exit.
 */
package ixbevik.cassy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.BodyDef;
import ixbevik.lib.MaApp;
import ixbevik.lib.MaAppEssential;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaPhys;
import ixbevik.lib.simple.MsiStatus;
import ixbevik.newton.NeActor;
import ixbevik.newton.NeCharacter;
import ixbevik.newton.NeElementType;
import ixbevik.newton.NeNucleusWheeled;
import ixbevik.newton.NePlatformerGame;
import ixbevik.newton.NeProjectile;
import ixbevik.newton.NeProjectileType;

public class CassyGame extends NePlatformerGame {

    /**
     * When true, doJump plays the single quiet "jump2" sound instead of the jump-count sounds.
     */
    boolean retro;
    
    /**
     * Frame number of the first back press on the main screen; zero means no press has been
     * recorded yet, so the next press only warns.
     */
    long lastBack;
    
    /**
     * Read for levelMusical, which decides whether pausing and resuming the level also pauses and
     * resumes app.music.
     */
    CassyState cstate;
    
    @Override
    public void doHit(NeActor character,int accumulated)
    {
        
        // Finds the acting character's index in the character list; it stays 0 if no match is
        // found, so character 0's projectile setting and index are used then.
        int characterNr=0;
        for(int i=0;i< elements.characters.size;i++)
            if(elements.characters.get(i)==character)
            {
               characterNr=i;
               break;
            }
        
        
        
        // Any projectile value other than "red" or "green" falls through to the default spell0
        // branch.
        String projectile=(String)elements.characters.get(characterNr).getVariable("projectile","hit");
        
        if (projectile.equals("red")) //red potion - make a fireball
        {
            
            float size=1.0f;
            float imscale=1.5f;
            float higher=8;
            // A charged shot is one whose accumulated value reached accumulateLimit (90 from
            // setupCharacter); for example accumulated 90 doubles size, so the fireball box
            // becomes 130 by 80, and higher becomes -23.
            if(accumulated>=character.idata.accumulateLimit)
            {
                size=2.0f;
                higher=-23;
            }
            
            NeProjectile spell;


            spell=createProjectile("fireball",character,size*65, size*40, 10, 0, 140, NeElementType.CharacterProjectile, 140,higher,0,true,imscale,characterNr);
            
            spell.setScaleX(1.5f);
            spell.setScaleY(1.5f);
            
            spell.force=accumulated;
            spell.force=1;
            // Force is 1 for a normal shot and 2 for a charged one.
            if(accumulated>=character.idata.accumulateLimit)
                spell.force=2;

            spell.projectiletype=NeProjectileType.Normal;
            spell.nucleus.body.setType(BodyDef.BodyType.DynamicBody);
            spell.setRotation(0);
            grLevel.addActor(spell);
            elements.projectiles.add(spell);
            // A negative accumulated value plays the same sound at 0.1 volume.
            if(accumulated>=0)
                MaApp.playSound("hit3.ogg");
            else
                MaApp.playSound("hit3.ogg",.1f);
            // Bullet mode gives the fast fireball continuous collision in Box2D so it does not
            // pass through thin bodies between steps.
            spell.nucleus.body.setBullet(true);


        } else if (projectile.equals("green")) //green potion - make tornadoes
        {
            if(accumulated>=0)
                MaApp.playSound("whoosh1.ogg");
            else
                MaApp.playSound("whoosh1.ogg",.1f);
            
            if(accumulated>=0)
                MaApp.playSound("hit3.ogg");
            else
                MaApp.playSound("hit3.ogg",.1f);
            
            // Tornado scale factor: 106 by 137 times 0.18 gives about 19 by 25, and a charged shot
            // at 0.35 gives about 37 by 48.
            float size=.18f;
            float imscale=1.5f;
            float higher=8;
            if(accumulated>=character.idata.accumulateLimit)
            {
                size=.35f;
            }
            
            NeProjectile spell;
            
            
            // The wall-climb case needs a wheeled nucleus touching a wall on either side through
            // any of the four touch counters, while not in water and not in flight.
            if(character.idata!=null && character.idata.inWater<=0 && character.nucleus instanceof NeNucleusWheeled && (((NeNucleusWheeled)character.nucleus).rightTouching1>0 || ((NeNucleusWheeled)character.nucleus).leftTouching1>0|| ((NeNucleusWheeled)character.nucleus).leftTouching2>0 || ((NeNucleusWheeled)character.nucleus).rightTouching2>0 ) && character.idata.inFlight<=0 && character.idata.inWater<=0)
            {
                // touching a wall on the ground: push up and shoot upwards
                character.nucleus.body.applyForceToCenter(0,character.idata.jumpImpulse1*4,false);
                // The facing direction picks a mirrored pair of tornadoes: with flipX the second
                // one gets a horizontal argument of 2 and the offset argument 35; otherwise -2 and
                // 15.
                if(character.animated.skeleton.getFlipX())
                {
                    spell=createProjectile("tornado-green",character,106*size, 137*size, 0, -10, 140, NeElementType.CharacterProjectile, 140,higher,35,true,imscale,characterNr);
                    spell.setScaleX(1.5f);
                    spell.setScaleY(1.5f);

                    spell.force=accumulated;
                    spell.force=1;
                    if(accumulated>=character.idata.accumulateLimit)
                        spell.force=2;
                    spell.projectiletype=NeProjectileType.Normal;
                    spell.nucleus.body.setType(BodyDef.BodyType.DynamicBody);
                    spell.setRotation(10);
                    grLevel.addActor(spell);
                    elements.projectiles.add(spell);
                    spell=createProjectile("tornado-green",character,106*size, 137*size, 2, -10, 140, NeElementType.CharacterProjectile, 140,higher,35,true,imscale,characterNr);
                    spell.setScaleX(1.5f);
                    spell.setScaleY(1.5f);

                    spell.force=accumulated;
                    spell.force=1;
                    if(accumulated>=character.idata.accumulateLimit)
                        spell.force=2;
                    spell.projectiletype=NeProjectileType.Normal;
                    spell.nucleus.body.setType(BodyDef.BodyType.DynamicBody);
                    spell.setRotation(0);
                    grLevel.addActor(spell);
                    elements.projectiles.add(spell);
                    
                }
                else
                {

                    spell=createProjectile("tornado-green",character,106*size, 137*size, 0, -10, 140, NeElementType.CharacterProjectile, 140,higher,15,true,imscale,characterNr);
                    spell.setScaleX(1.5f);
                    spell.setScaleY(1.5f);

                    spell.force=accumulated;
                    spell.force=1;
                    if(accumulated>=character.idata.accumulateLimit)
                        spell.force=2;
                    spell.projectiletype=NeProjectileType.Normal;
                    spell.nucleus.body.setType(BodyDef.BodyType.DynamicBody);
                    spell.setRotation(10);
                    grLevel.addActor(spell);
                    elements.projectiles.add(spell);
                    spell=createProjectile("tornado-green",character,106*size, 137*size, -2, -10, 140, NeElementType.CharacterProjectile, 140,higher,15,true,imscale,characterNr);
                    spell.setScaleX(1.5f);
                    spell.setScaleY(1.5f);

                    spell.force=accumulated;
                    spell.force=1;
                    if(accumulated>=character.idata.accumulateLimit)
                        spell.force=2;
                    spell.projectiletype=NeProjectileType.Normal;
                    spell.nucleus.body.setType(BodyDef.BodyType.DynamicBody);
                    spell.setRotation(0);
                    grLevel.addActor(spell);
                    elements.projectiles.add(spell);
                
                }
            }
            else
            {

                // Away from walls four tornadoes are made with arguments (10,0), (-10,0), (0,10)
                // and (0,-10), one for each direction.
                spell=createProjectile("tornado-green",character,106*size, 137*size, 10, 0, 140, NeElementType.CharacterProjectile, 140,higher,0,true,imscale,characterNr);
                spell.setScaleX(1.5f);
                spell.setScaleY(1.5f);

                spell.force=accumulated;
                spell.force=1;
                if(accumulated>=character.idata.accumulateLimit)
                    spell.force=2;
                spell.projectiletype=NeProjectileType.Normal;
                spell.nucleus.body.setType(BodyDef.BodyType.DynamicBody);
                spell.setRotation(00);
                grLevel.addActor(spell);
                elements.projectiles.add(spell);
                spell=createProjectile("tornado-green",character,106*size, 137*size, -10, 0, 140, NeElementType.CharacterProjectile, 140,higher,0,true,imscale,characterNr);
                spell.setScaleX(1.5f);
                spell.setScaleY(1.5f);

                spell.force=accumulated;
                spell.force=1;
                if(accumulated>=character.idata.accumulateLimit)
                    spell.force=2;
                spell.projectiletype=NeProjectileType.Normal;
                spell.nucleus.body.setType(BodyDef.BodyType.DynamicBody);
                spell.setRotation(0);
                grLevel.addActor(spell);
                elements.projectiles.add(spell);
                spell=createProjectile("tornado-green",character,106*size, 137*size, 0, 10, 140, NeElementType.CharacterProjectile, 140,higher,15,true,imscale,characterNr);
                spell.setScaleX(1.5f);
                spell.setScaleY(1.5f);

                spell.force=accumulated;
                spell.force=1;
                if(accumulated>=character.idata.accumulateLimit)
                    spell.force=2;
                spell.projectiletype=NeProjectileType.Normal;
                spell.nucleus.body.setType(BodyDef.BodyType.DynamicBody);
                spell.setRotation(0);
                grLevel.addActor(spell);
                elements.projectiles.add(spell);
                spell=createProjectile("tornado-green",character,106*size, 137*size, 0, -10, 140, NeElementType.CharacterProjectile, 140,higher,15,true,imscale,characterNr);
                spell.setScaleX(1.5f);
                spell.setScaleY(1.5f);

                spell.force=accumulated;
                spell.force=1;
                if(accumulated>=character.idata.accumulateLimit)
                    spell.force=2;
                spell.projectiletype=NeProjectileType.Normal;
                spell.nucleus.body.setType(BodyDef.BodyType.DynamicBody);
                spell.setRotation(0);
                grLevel.addActor(spell);
                elements.projectiles.add(spell);

                
            }
            



        } else {


            // Default spell; a charged shot plays hit2 instead of hit3, doubles the box to 160 by
            // 80 and uses higher -35.
            float size=1;
            float imscale=1;
            float higher=0;
            if(accumulated>=character.idata.accumulateLimit)
            {
                MaApp.playSound("hit2.ogg");
                size=2.0f;
                higher=-35;
            }
            else
            {
                if(accumulated>=0)
                    MaApp.playSound("hit3.ogg");
                else
                    MaApp.playSound("hit3.ogg",.1f);
            }

            NeProjectile spell=createProjectile("spell0",character,size*80, size*40, 6, 0, 30, NeElementType.CharacterProjectile, 10,higher,0,false,imscale,characterNr);
            spell.force=accumulated;
            spell.force=1;
            if(accumulated>=character.idata.accumulateLimit)
                spell.force=2;
            spell.projectiletype=NeProjectileType.Normal;
            spell.nucleus.body.setType(BodyDef.BodyType.DynamicBody);
            grLevel.addActor(spell);
            elements.projectiles.add(spell);


        }


    }

    @Override
    public String getUrlSelf()
    {
        // Store link built from the platform's market prefix plus a fixed package id.
        return MaAppEssential.getMarketUrlStart()+"ixbevik.miniworld";
    }
    
    
    @Override
    public void doFloat(NeActor character)
    {
        
    }

    @Override
    public void doJump(NeActor character)
    {

    
        // Sound priority runs flight, water, retro, then jump count; a ground jump with jumpsCount
        // 0 and retro off plays no sound.
        if(character.idata.inFlight>0)
        {
            MaApp.playSound("bump.ogg");    

        }
        else if(character.idata.inWater>0)
        {            
            MaApp.playSound("bump.ogg");
                
        }
        else if(retro) MaApp.playSound("jump2.ogg",.25f);
        else if(character.idata.jumpsCount>1) MaApp.playSound("card2.ogg",.5f);
        else if(character.idata.jumpsCount>0) MaApp.playSound("card3.ogg",.5f);
        // Runs for every jump, whatever sound was chosen.
        updateHelp(-10);
    
    }


    @Override
    public void doWalk(NeActor character, int frame)
    {     
        // While attached through a joint, only frame 0 plays a whoosh and no help update is made.
        if(((NeCharacter)character).attachedTo!=null && ((NeCharacter)character).joint!=null)
        {
            if(frame==0)
            {
                MaApp.playSound("whoosh3.ogg",.2f);
            }
        }
        else
        {
            // Footsteps alternate within a 30-frame cycle: frames 0, 30, 60 play foot6 and frames
            // 15, 45 play foot8.
            int fr=frame%30;
            if (fr==0)
                MaApp.playSound("foot6.ogg",.2f);
            else if (fr==15)
                MaApp.playSound("foot8.ogg",.2f);

            updateHelp();
        }
    }

    @Override
    public void doStand(NeActor character)
    {
    
    }
    
    
    @Override
    public void doHitHeld(NeActor character,int ammount)
    {
        // Holding the attack only acts in flight, firing an uncharged doHit each time the shared
        // frame counter reaches 25 modulo 30, so once every 30 frames.
        if(character.idata.inFlight>0)
        {            
            // accumulated is kept at 1, below accumulateLimit, so held shots never become charged.
            character.idata.accumulated=1;
            if(frame % 30==25)
                doHit(character,1);
        }
        
        updateHelp();
    }
    
    @Override
    public void setCharacterProjectile(String type, NeCharacter character)
    {
        // "none" skips sounds, score and messages but is still written to every character below.
        if(!type.equals("none"))
        {
            MaApp.playSound("gulp.ogg");
            // Each potion adds 500 to the picking character's score before the display is
            // refreshed.
            character.score+=500;
            updateScore();
            if (type.equals("red"))
            {
                MaApp.playSound("fireball2.ogg");
                showInfo("Fire potion - now you can shoot fireballs!");
            }
            else if (type.equals("green"))
            {
                MaApp.playSound("tornado.ogg");
                showInfo("Tornado potion - shoot in all directions, go up the walls!");
            }
        }
        
        // The projectile type is shared: every character gets the same value, not only the one
        // that drank.
        for(NeCharacter ch:elements.characters)
            ch.variables.put("projectile", type);
    }
     
    
    @Override
    public void setupCharacter(String skin,NeCharacter character,int fromPortal)
    {
        
        
        // Starts each character with no potion, which also clears the potion for every other
        // character.
        setCharacterProjectile("none",character);
        
        character.shadow=addImage(new MaImage(),"shadow",0,0,0,43,16);
        character.shadow.setWidth(character.getRealWidth());
        // Keeps the shadow's 43 by 16 proportions at the character's width; for example width 86
        // gives height 32.
        character.shadow.setHeight((16*character.getRealWidth())/43);

        character.idata.walkSpeed=6f;
        character.idata.riseWalkSpeed=4f;        
        character.idata.dropWalkSpeed=3f;
        character.idata.heavydropWalkSpeed=3f;
        character.idata.riseWalkSpeed=6f;
        character.idata.dropWalkSpeed=3f;
       
        character.idata.walkSpeed=7f;
        character.idata.riseWalkSpeed=6f;        
        character.idata.dropWalkSpeed=4f;
        character.idata.heavydropWalkSpeed=4f;
        
        character.idata.jumpImpulse1=23*MaPhys.multiplier;
        character.idata.jumpImpulse2=0;
        character.idata.limitSpeed=10;
        character.idata.limitSpeedWhenTouching=1;
        character.idata.limitSpeedWhenFloating=.7f;
        // Threshold compared in doHit and doHitHeld to decide whether a shot is charged.
        character.idata.accumulateLimit=90;
        
        character.idata.shoots=false;
        character.idata.hits=true;
        
        character.idata.lives=1;
        character.idata.maxLives=10;

        // Because these come last they are the values in effect: walk 9, rise 8, drop and heavy
        // drop 4.
        character.idata.walkSpeed=9f;
        character.idata.riseWalkSpeed=8f;
        character.idata.dropWalkSpeed=4f;
        character.idata.heavydropWalkSpeed=4f;

        // Jump impulses are scaled by MaPhys.multiplier like the other impulses here.
        character.idata.jumpImpulse1=53*MaPhys.multiplier;
        character.idata.wallJumpImpulseX=23*MaPhys.multiplier;
        character.idata.wallJumpImpulseY=60*MaPhys.multiplier;
        
        character.idata.swimJumpImpulse=MaPhys.multiplier*1;
        
    }
    
    @Override
    public void showPauseLevel()
    {
        // Only a running level can be paused; in other states the call does nothing, and music is
        // paused only for musical levels.
        if(state.status==MsiStatus.InGame) 
        {
            if(cstate.levelMusical && app.music!=null) app.music.pause();
            super.showPauseLevel();
        }
    }
    
    @Override
    public void hidePauseLevel()
    {
        // Resumes music without checking status, so it relies on being called only after a pause.
        if(cstate.levelMusical && app.music!=null) app.music.play();
        super.hidePauseLevel();
    }

    @Override
    public void back()
    {
        // Exact screen names are tested before the startsWith prefixes, so selectlevel1 to
        // selectlevel7 step back one page while any other selectlevel name, such as selectlevel10,
        // returns to the main screen.
        if(round.equals("selectportrait"))
        {
            // Clears the pending-button state so the next back from options3 can move on.
            waitingForButton=0;
            openScreen("options3");
        }
        else if(round.equals("options3") && waitingForButton==0)
        {
            openScreen("options2");
        }
        else if(round.equals("options2") && waitingForButton==0)
        {
            openScreen("options");
        }
        else if(round.equals("options") && waitingForButton==0)
        {
            openScreen("mainscreen");
        }
        else if(round.equals("selectlevel1"))
        {
             openScreen("mainscreen");
        }
        else if(round.equals("selectlevel2"))
        {
             openScreen("selectlevel1");
        }
        else if(round.equals("selectlevel3"))
        {
             openScreen("selectlevel2");
        }
        else if(round.equals("selectlevel4"))
        {
             openScreen("selectlevel3");
        }
        else if(round.equals("selectlevel5"))
        {
             openScreen("selectlevel4");
        }
        else if(round.equals("selectlevel6"))
        {
             openScreen("selectlevel5");
        }
        else if(round.equals("selectlevel7"))
        {
             openScreen("selectlevel6");
        }
        else if(round.startsWith("selectlevel"))
        {
             openScreen("mainscreen");
        }
        else if(round.startsWith("stamps"))
        {
             openScreen("mainscreen");
        }
        else if(round.startsWith("character"))
        {
             openScreen("mainscreen");
        }
        else if(round.startsWith("level"))
        {
            // Inside a level back opens the pause screen instead of leaving.
            showPauseLevel();
        }
        else if(round.startsWith("credits"))
        {
             openScreen("mainscreen");
        }
        else if(round.startsWith("mainscreen"))
        {
            // The first press records the frame and shows a warning; any later press exits because
            // lastBack is then nonzero.
            if(lastBack==0)
            {
                lastBack=frame;
                app.order(":"+app.gl("Push back again to exit."));
            }
            else
            {
                // Sends the "isend" order to the app before exiting.
                app.order("isend");
                Gdx.app.exit();
            }
        }
    }
}
