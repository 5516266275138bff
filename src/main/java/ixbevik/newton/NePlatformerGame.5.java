package ixbevik.newton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import ixbevik.lib.MaApp;
import ixbevik.lib.MaController;
import ixbevik.lib.MaControllerSetting;
import ixbevik.lib.MaHelper;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaPhys;
import ixbevik.lib.MaScreenshot;
import ixbevik.lib.MaSystem;
import ixbevik.lib.simple.Msi;
import ixbevik.lib.simple.MsiStatus;

/**
 * Platformer game template
 *
 */
public abstract class NePlatformerGame extends Msi implements NeIActorReaction {
  
  public static NeSettings settings = new NeSettings();            // game's settings
  
  public NePlatformerElements elements;                            // elements of the level
  
  public MaController controller;
  
  public int multiplayer;
  
  protected NePostProcessing postprocessing;
  /**
   * Set by pp:background. No effect value is changed here.
   */
  protected boolean ppOnlyBack;
  
  public boolean prefOnScreen;
  
  public MaControllerSetting[] players;

  MaImage selected;      // image selected now
  /**
   * When false, the selection highlight is kept positioned but not shown.
   */
  boolean selectedVisible;
  
  /**
   * Shared between screenshot and screenshot:now, so the pause screen comes back only if it was
   * open before the capture.
   */
  protected boolean wasPaused;

  @Override
  public void action( Object e, String fi, int wait ){

    log( fi );
    
    if( fi.startsWith( "help:hide" ) ){
      hideHelp( e );
    }
    
    else if( fi.equals( "interstitial" ) ){
      app.order("ads:interstitial:show" );
    }
    
    else if( fi.equals( "pause" ) ){
      showPauseLevel( );
    }
    
    else if( fi.equals( "rate" ) ){
      app.openUrl( getUrlSelf() );
      unTouch();
    }
    
    else if( fi.equals( "review-rateit" ) ){
      Preferences p = Gdx.app.getPreferences( MaApp.prefix + "pref" );
      p.putBoolean( "dontaskforreview", true );
      p.flush();
      app.openUrl( getUrlSelf() );
      unTouch();
      reviewClose();
    }
    
    else if( fi.equals( "review-reportaproblem" ) ){
      Preferences p = Gdx.app.getPreferences( MaApp.prefix + "pref" );
      p.putBoolean( "dontaskforreview", true );
      p.flush();
      app.openUrl( "http://studio.example/contact" );
      unTouch();
      reviewClose();
    }
    
    else if( fi.equals( "review-remindmelater" ) ){
      Preferences p = Gdx.app.getPreferences( MaApp.prefix + "pref" );
      p.putInteger( "runs", 0 );
      p.putLong( "firstRun", 0 );
      p.flush();
      reviewClose();
    }
    
    else if( fi.equals( "review-nothanks" ) ){
      Preferences p = Gdx.app.getPreferences( MaApp.prefix + "pref" );
      p.putBoolean( "dontaskforreview", true );
      p.flush();
      reviewClose();
    }
    
    else if( fi.equals("screenshotshare") ){
      if( prefOnScreen ) hideTouch();
      addToDo( "delay:5:screenshot:now:share" );
    }
    
    else if( fi.equals("screenshotsharenoresult") ){
      // The pause screen and touch controls are hidden first. The capture is delayed by 5 so they
      // are off the frame. screenshot:now shows them again from wasPaused and prefOnScreen.
      wasPaused = state.status == MsiStatus.Paused;
      if( wasPaused ) hidePauseLevel();
      if( prefOnScreen ) hideTouch();
      addToDo( "delay:5:screenshot:now:sharenoresult" );
    }
    
    else if( fi.equals("screenshot:now") ){
      app.order("getFolder:screenshot");
      String folder = app.getSAnswer();
      String path = MaScreenshot.saveScreenshot( folder );
      app.order("putIntoGallery:"+path+":Screenshot:Mini's Magic World Screenshot" );
      MaApp.playSound("shutter.ogg");
      app.order(":Screenshot saved in your pictures folder");
      if( wasPaused ) showPauseLevel();
      if( prefOnScreen ) showTouch();
    }
    
    else if( fi.equals("screenshot") ){
      wasPaused = state.status == MsiStatus.Paused;
      if( wasPaused ) hidePauseLevel();
      if( prefOnScreen ) hideTouch();
      addToDo( "delay:5:screenshot:now" );
    }
    
    else if( fi.equals( "nomotion" ) ){
      NeMotion toRemove = null;
      for( NeMotion m : elements.motions ){
        if( m.actor == e ){
          toRemove = m;
          break;
        }
      }
      if( toRemove != null ){
        elements.motions.removeValue( toRemove , false );
        ((Actor)e).clearActions();
      }
      // Returns right after removing the first motion whose actor is e, and stops its running
      // actions. If no motion matches, nothing changes.
      return;
    }
    
    else if( fi.equals("characters:flipx") ){
      for( NeCharacter ch : elements.characters ){
        ch.animated.skeleton.setFlipX(true);
      }
    }
    
    else if( fi.equals("highfriction") ){
      if( e instanceof NeWall ){
        NeWall wall = (NeWall)e;
        if( wall.nucleus != null && wall.nucleus.body!= null ){
          // Friction 1e8 makes the wall practically non-slip.
          MaPhys.setFrictionAndRestitution( wall.nucleus.body, 1e8f, 1 );
        }
      }
    }
    
    else if( fi.equals("activateArrows") ){
      for( NeWall wall : elements.walls ){
        // Only walls in category 1 are enabled.
        if( wall.category == (short)1 ) wall.nucleus.setEnabled();
      }
    }
    
    else if( fi.startsWith("slot") ){
      Preferences p = Gdx.app.getPreferences( MaApp.prefix + "pref" );
      // The slot code is the text after "slot", so "slot2" stores "2".
      leveldata.gamecode = fi.substring( 4 );
      p.putString( "slot", leveldata.gamecode  );
      p.flush();
      initOptions();
    }
    
    else if( fi.startsWith( "continue" ) ){
      hidePauseLevel();
    }
    
    
    else if( fi.startsWith( "help:" ) ){
      // Format is help:n, where n is read as an int.
      showHelp( MaHelper.getInt( fi.split( "\\:")[1] ), e );
    }
    
    else if( fi.equals( "clear" ) ){
      if( e instanceof NeWall ){
        NeWall w = (NeWall)e;
        w.onmouseout = "";
        w.onmouseover = "";
      }
    }
        
    else if( fi.startsWith( "setplayers" ) ){
      // "setplayers3" sets multiplayer to 3.
      multiplayer = MaHelper.getInt( fi.split( "setplayers")[1] );
    }
    
    else if( fi.startsWith( "start:options" ) ){
      for( MaControllerSetting p : players ) p.ready = false;
    }
    
    else if( fi.startsWith( "sound:" ) ){
      // Format is sound:name[:volume].
      String s[] = fi.split("\\:");
      if( s.length > 2 ){
        MaApp.playSound( s[1], MaHelper.getFloat(s[2] ) );
      }else{
        MaApp.playSound( s[1] );
      }
    }
    
    else if( fi.startsWith( "movegroup:" ) ){
      // Box2D forbids changing bodies while the world is stepping. A locked world therefore queues
      // the same command and actor with addToDo, to run again later. The same rule holds for
      // deactivate:, activate:, music: and setgravity:.
      if( MaPhys.world.isLocked() ){
        addToDo( fi, e );
      }
      else {
        // Format is movegroup:name[:x:y[:speed]], with x and y 40 and speed 1 by default. The
        // offsets are read only when both are present. For example, "movegroup:crate:10:0:2" moves
        // crate0, crate1 and so on by 10,0 at speed 2.
        String s[] = fi.split("\\:");
        int x = 40;
        int y = 40;
        float speed = 1;
        if( s.length > 3 ){
          x = MaHelper.getInt(s[2] );
          y = MaHelper.getInt(s[3] );
        }
        if( s.length > 4 ) speed = MaHelper.getFloat(s[4] );
        
        int i = 0;
        // Walks name0, name1, name2 and so on, and stops at the first missing index. A gap in the
        // numbering hides every element after it.
        while( elements.named.containsKey( s[1]+i ) ){
          Object obj = elements.named.get( s[1]+i );
          moveElement( obj, x, y,speed );
          i++;
        }
      }
    }
    
    else if( fi.startsWith( "tiltgroup:" ) ){
      if( MaPhys.world.isLocked() ){
        addToDo( fi, e );
      }
      else {
        // Format is tiltgroup:name:anchor:speed:angle. All four fields are required, since s[2] to
        // s[4] are read without a length check.
        String s[] = fi.split("\\:");
        int anchor = MaHelper.getInt(s[2] );
        float speed = MaHelper.getFloat(s[3] );
        float angle = MaHelper.getFloat(s[4] );
        int i = 0;
        while( elements.named.containsKey( s[1]+i ) ){
          Object obj = elements.named.get( s[1]+i );
          tiltElement( obj, angle, speed, anchor );
          i++;
        }
      }
    }
    
    else if( fi.startsWith( "character:unbubble" ) ){
      String s[] = fi.split("\\:");
      unBubbleCharacter((NeCharacter) e, MaHelper.getInt(s[2]) );
    }
    
    else if( fi.equals("character:death") ){
      playSound( NeSoundType.CharacterDeath, e );
      levelExit( (NeCharacter)e );
    }
    
    else if( fi.equals("character:doublejump") ){
      playSound( NeSoundType.CollectDoubleJump, e );
      for( NeCharacter ch : elements.characters ){
        // The pickup gives every character a second jump as strong as the first, and adds 500 to
        // the collector's score.
        ch.idata.jumpImpulse2 = ch.idata.jumpImpulse1;
      }
      NeCharacter e1 = (NeCharacter)e;
      e1.score += 500;
      updateScore();
    }
    
    else if( fi.equals("pp:background") ){
      ppOnlyBack = true;
    }
    
    else if( fi.equals("pp:pixelating:low") ){
      postprocessing = NePostProcessing.PixelingLow;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:colorize:gameboy") ){
      postprocessing = NePostProcessing.ColorizeGameboy;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:pixelating:normal") ){
      postprocessing = NePostProcessing.PixelingNormal;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:pixelating:saturated") ){
      postprocessing = NePostProcessing.PixelingSaturated;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:pixelating:high") ){
      postprocessing = NePostProcessing.PixelingHigh;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:bloom") ){
      postprocessing = NePostProcessing.Bloom;
      ppSetEffect();
    }
    else if( fi.equals("pp:smallbloom") ){
      postprocessing = NePostProcessing.BloomSmall;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:greyscale") ){
      postprocessing = NePostProcessing.Greyscale;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:bloomgreyscale") ){
      postprocessing = NePostProcessing.BloomGreyscale;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:oversaturated") ){
      postprocessing = NePostProcessing.Oversaturated;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:overblown") ){
      postprocessing = NePostProcessing.Overblown;
      ppSetEffect();
    }
    else if( fi.equals("pp:lowsaturated") ){
      postprocessing = NePostProcessing.Lowsaturated;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:oldtime") ){
      // The old-time effect applies only on TV, on desktop, or above 1900 real width. Elsewhere
      // the command is ignored.
      if( MaApp.subsystem == MaSystem.TV || MaApp.subsystem == MaSystem.Desktop || MaApp.realwi > 1900 ){
        postprocessing = NePostProcessing.OldTime;
        ppSetEffect();
      }
    }
    else if( fi.equals("pp:underwater") ){
      postprocessing = NePostProcessing.Underwater;
      ppSetEffect();
    }
    else if( fi.equals("pp:shine") ){
      postprocessing = NePostProcessing.Shine;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:fire") ){
      postprocessing = NePostProcessing.Fire;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:bloombackground") ){
      postprocessing = NePostProcessing.BloomBackground;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:blurbackground") ){
      postprocessing = NePostProcessing.BlurBackground;
      ppSetEffect();
    }
    else if( fi.equals("pp:greyscalebackground") ){
      postprocessing = NePostProcessing.GreyscaleBackground;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:bloomgreyscalebackground") ){
      postprocessing = NePostProcessing.BloomGreyscaleBackground;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:crt") ){
      postprocessing = NePostProcessing.CRT;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:vignette") ){
      postprocessing = NePostProcessing.Vignette;
      ppSetEffect();
    }
    
    else if( fi.equals("pp:curved") ){
      postprocessing = NePostProcessing.Curved;
      ppSetEffect();
    }
    
    else if( fi.equals("select") ){
      Actor a = (Actor) e;
      float wi = 20;
      if( selected != null ) selected.remove();
      // The highlight is built once and reused. It is 20 units larger than the actor and offset by
      // 10 on each side. An actor of 100×50 at 0,0 gets a highlight at -10,-10 of 120×70.
      if( selected == null ) selected = addImage( new MaImage(), settings.controllerSelected, a.getX() - wi/2, a.getY() - wi/2, a.getRotation(), a.getWidth() + wi, a.getHeight() + wi );
      selected.clearActions();
      selected.reset();
      selected.remove();
      // Re-added just below the selected actor in its parent, so it draws behind the actor and
      // moves to whichever group the actor is in.
      a.getParent().addActorBefore(a,  selected );
      controller.selectingGroup = a.getParent();
      selected.setX( a.getX() - wi/2 );
      selected.setY( a.getY() - wi/2 );
      selected.setRotation( a.getRotation() );
      selected.setWidth( a.getWidth() + wi );
      selected.setHeight( a.getHeight() + wi );
      // With selectedVisible false the highlight is still positioned but stays hidden.
      if( !selectedVisible ) selected.setVisible( false );
    }
    
    else if( fi.startsWith("p1") && players[0].type  == 0  ){
        controllerInitSetup( 1, MaHelper.getInt( fi.substring(2) ) );
    }
    
    else if( fi.startsWith("p2") && players[1].type  == 0 ){
        controllerInitSetup( 2, MaHelper.getInt( fi.substring(2) ) );
    }
    
    else if( fi.startsWith("p3") && players[2].type  == 0 ){
        controllerInitSetup( 3, MaHelper.getInt( fi.substring(2) ) );
    }
    
    else if( fi.startsWith("p4") && players[3] .type == 0 ){
        controllerInitSetup( 4, MaHelper.getInt( fi.substring(2) ) );
    }
    
    else if( fi.equals("player1controller") ){
      // Toggles between -1 and 0, and any other type becomes -1. The setting is saved under the
      // player index and the screen reopened to redraw it.
      if( players[0].type == -1 ) players[0].type = 0;
      else players[0].type = -1;
      players[0].save(0);
      openScreen( round );
    }
    
    else if( fi.equals("player2controller") ){
      if( players[1].type == -1 ) players[1].type = 0;
      else players[1].type = -1;
      players[1].save(1);
      openScreen( round );
    }
    
    else if( fi.equals("player3controller") ){
      if( players[2].type == -1 ) players[2].type = 0;
      else players[2].type = -1;
      players[2].save(2);
      openScreen( round );
    }
    
    else if( fi.equals("player4controller") ){
      if( players[3].type == -1 ) players[3].type = 0;
      else players[3].type = -1;
      players[3].save(3);
      openScreen( round );
    }
    
    else if( fi.equals( "start:level" ) ){
      elements.start(this);
    }
    
    else if( fi.startsWith("loaded:options") || fi.startsWith( "loaded:selectportrait" ) ){
      initOptions(); 
    }
    
    else if( fi.equals("musictoggle") ){
      MaApp.setMusic( !MaApp.isMusicOn );
      // Turning music off also stops the track now playing.
      if( !MaApp.isMusicOn ){
        if( app.music != null) app.music.stop();
      }
      initOptions();
    }
    
    else if( fi.equals("onscreentoggle") ){
      prefOnScreen = !prefOnScreen;
      Preferences p = Gdx.app.getPreferences( MaApp.prefix + "pref" );
      p.putBoolean( "onScreen", prefOnScreen );
      p.flush();
      initOptions();
    }
    
    else if( fi.equals("soundtoggle") ){
      MaApp.setSound( !MaApp.isSoundOn );
      initOptions();
    }
    
    else if( fi.equals("restart") ){
      restartLevel();
    }
      
    else if( fi.equals("nextlevel") ){
      // The game is paused before the next level opens.
      state.status = MsiStatus.Paused;
      openNextLevel();
    }
    
    else if( fi.equals( "end:level" ) ){
      elements.end();
    }
    
    else {
    
      if( fi.equals("h:destructObject") ){
        NeObject obj = (NeObject)e;
        playSound( NeSoundType.Destruct, obj );
        if( obj.nucleus != null && obj.nucleus.body != null ) obj.nucleus.body.setActive( false );
        if( obj.variables.get("particles") != null ){
          NeParticle p = (NeParticle)obj.variables.get("particles");
          p.generate(this, obj );
        }
        
        // Neighbours within 0.625 × (width + height) of this object are destroyed too. For a 64×64
        // object the radius is 80. Only neighbours with working 0, an active body and one of the
        // destructable properties qualify.
        if( obj.properties.contains( NeProperty.DestructableSurroundingsToo ) ){
          
          for( Actor a : grLevel.getChildren() ){
            if( a != obj && a instanceof NeObject ){
              if( obj.dstc( a  ) < ( ((obj.getWidth()+obj.getHeight())) * 0.625f ) ){
                NeObject obj2 = (NeObject) a;
                if( obj2.working == 0 && obj2.nucleus != null && obj2.nucleus.body != null && obj2.nucleus.body.isActive() ){
                  if( obj2.properties.contains( NeProperty.DestructableHit ) ||obj2.properties.contains( NeProperty.DestructableJumpOn ) || obj2.properties.contains( NeProperty.DestructableStepOn ) ){
                    obj2.destruct();
                  }
                }
              }
            }
          }
        }
      }
      
      else if( fi.equals("movewithscroll") ){
        elements.movingWithScroll.add( e );
      }
      
      
      else if( fi.equals("h:removeAttachable") ){
  
        if( elements.attachables.contains( (MaImage) e, false )  ){
          elements.attachables.removeValue( (MaImage) e, false );
        }
      }
      
      else if( fi.startsWith("deactivate:") ){
        if( MaPhys.world.isLocked() ){
          addToDo( fi, e );
        }
        else {
          Object o;
          String s[] = fi.split("\\:");
          if( elements.named.containsKey( s[1] ) ){
            o = elements.named.get(s[1]);
          }
          else if( s[1].equals("this") ){
            o = e;
          }
          else {
            return;
          }
          
          if( o instanceof NeActor ){ 
            NeActor a = (NeActor)o;
            if( a.nucleus != null && a.nucleus.body != null )  a.nucleus.body.setActive( false );
          }
          else if( o instanceof NeWall ){
            NeWall a = (NeWall)o;
            if( a.nucleus != null && a.nucleus.body != null )  a.nucleus.body.setActive( false );
          }
        }
      }
      
      
      else if( fi.startsWith("music:") ){
        if( MaPhys.world.isLocked() ){
          addToDo( fi, e );
        }
        else {
          String s[] = fi.split("\\:");
          playMusic( s[1] );
          // Format is music:name[:position]. The position is applied only when a track is loaded.
          if( s.length > 2 ) if( app.music != null ) app.music.setPosition( MaHelper.getFloat( s[2] ) );
        }
      }
      
      else if( fi.startsWith("activate:") ){
        if( MaPhys.world.isLocked() ){
          addToDo( fi, e );
        }
        else {
          Object o;
          String s[] = fi.split("\\:");
          if( elements.named.containsKey( s[1] ) ){
            o = elements.named.get(s[1]);
          }
          else if( s[1].equals("this") ){
            o = e;
          }
          else {
            return;
          }
          
          if( o instanceof NeActor ){ 
            NeActor a = (NeActor)o;
            if( a.nucleus != null && a.nucleus.body != null )  a.nucleus.body.setActive( true  );
          }
          else if( o instanceof NeWall ){
            NeWall a = (NeWall)o;
            if( a.nucleus != null && a.nucleus.body != null )  a.nucleus.body.setActive( true );
          }
        }
      }
      
      else if( fi.startsWith("makefly") ){
        NeActor actor = (NeActor)e;
        if( actor.nucleus != null ){
          actor.followPhysics = true;
          actor.nucleus.body.setGravityScale(0f);
          actor.nucleus.body.setLinearDamping(1f);
          if( actor.nucleus instanceof NeNucleusWheeled ){
            NeNucleusWheeled wheeled = (NeNucleusWheeled)actor.nucleus;
            wheeled.wheel.setActive(false);
          }
        }
        // Flying actors also lose their wheel and motor, through the simplifybody command.
        action( e, "simplifybody", 0 );
        
      }
      
      else if( fi.startsWith("simplifybody") ){
        // The motor joint is destroyed before the wheel body it connects, and both fields are
        // nulled. A second call finds motor null and does nothing.
        NeActorPlus actorplus = (NeActorPlus)e;
        if( actorplus.nucleus instanceof NeNucleusWheeled  ){
          NeNucleusWheeled wheeled = (NeNucleusWheeled)actorplus.nucleus;
          if( wheeled.motor != null ){
            MaPhys.destroyJoint( wheeled.motor );
            wheeled.motor = null;
            MaPhys.destroyBody( wheeled.wheel );
            wheeled.wheel = null;
          }
        }
        
      }
      
      else if( fi.startsWith("setgravity:") ){
        if( MaPhys.world.isLocked() ){
          addToDo( fi, e );
        }
        else {
          String s[] = fi.split("\\:");
          float i = MaHelper.getFloat( s[1] );
          if( e instanceof NeActor ){
            if( ((NeActor)e).nucleus != null && ((NeActor)e).nucleus.body != null ){
              NeActor e1 = (NeActor)e;
              e1.nucleus.body.setGravityScale( i );
              Gdx.app.log("test", "setgravity:" + i );
            }
          }
        }
      }
      
      else if( fi.startsWith("static") ){
        if( e instanceof NeActor ){
          NeActor a = (NeActor) e;
          if( a.nucleus != null ){
            a.nucleus.setStatic();
          }
        }
      }
      
      else if( fi.startsWith("attach") ){
        if( e instanceof NeWall ){
          NeWall wall = (NeWall)e;
          // The search radius starts at width + height of the wall. The nearest MaImage among the
          // level children, and the children of level groups one level deep, becomes the anchor. A
          // tie keeps the earlier image because the test is strict.
          float d, min = wall.width + wall.height;
          for( Actor a : grLevel.getChildren() ){
            if( a instanceof MaImage ){
              MaImage im = (MaImage) a;
              if( ( d = im.dstc( wall.x + ( wall.width / 2 ), wall.y + ( wall.height / 2 )  ) ) < min  ){
                wall.anchor = a;
                min = d;
              }
            }
            else if( a instanceof Group ){
              Group g = (Group)a;
              for( Actor b : g.getChildren() ){
                if( b instanceof MaImage ){
                  MaImage im = (MaImage) b;
                  if( ( d = im.dstc( wall.x + ( wall.width / 2 ), wall.y + ( wall.height / 2 )  ) ) < min  ){
                    wall.anchor = b;
                    min = d;
                  }
                }
              }
            }
          }
          // The anchored wall becomes kinematic so it follows the anchor. It is added to
          // elements.walls at most once.
          if( wall.anchor != null ){
            wall.setAnchor( wall.anchor );
            if( wall.nucleus != null && wall.nucleus.body != null ){
              wall.nucleus.body.setType(BodyDef.BodyType.KinematicBody);
            }
            if( !elements.walls.contains( wall , false ) ) elements.walls.add(wall);
            else return;
             
          }
          else return;
        }
      }
      
      else if( fi.startsWith("scroll:") ){
        String s[] = fi.split("\\:");
        elements.scrollingSpeedX = getFloat( s[1] );
      }
      
      else if( fi.startsWith("scrolly:") ){
        String s[] = fi.split("\\:");
        elements.scrollingSpeedY = getFloat( s[1] );
      }
      
      
      
      else if( fi.startsWith("projectile:") ){
        String s = fi.split("\\:")[1];
        setCharacterProjectile( s, (NeCharacter) e );
      }
      
      
      else if( fi.equals( "addBubble" ) ){
        NeMonster p = (NeMonster)e;
        if( p.nucleus != null ){
          p.nucleus.setKinematic();
          p.followPhysics = true;
          // Only monsters with lightBubble float upward, and only while the first character is not
          // flying.
          if( elements.characters.get(0).idata.inFlight <= 0 && p.lightBubble ){
            p.addAction( Actions.sequence(
              NeActions.kinematicMove(  0, 2.5f, 175 ),
              NeActions.kinematicMove(  0, 3f, 175 )
            ) );
          }
          p.addAction( Actions.sequence(
            Actions.alpha( 0f, 350 ),
            NeActions.removeBody(),
            Actions.removeActor()
          ));
        }
        
        float w = p.getWidth();
        float h = p.getHeight();
        // The bubble side is 0.6 × (width + height), and the shift centres it on the monster. A
        // 50×50 monster gets a 60×60 bubble shifted by -5, -5.
        float bubblew = (p.getWidth() + p.getHeight() ) * 0.6f;
        
        NeFollower follower = (NeFollower)addImage( new NeFollower( p, 0, 0 ), settings.monstersBubble, 0, 0, 0, bubblew, bubblew );
        follower.shiftX = ( p.getWidth() - bubblew ) * 0.5f;
        follower.shiftY = ( p.getHeight() - bubblew ) * 0.5f;
        follower.addAction( Actions.sequence( 
          Actions.delay(300), 
          Actions.scaleTo(0.7f, 0.7f, 40f),
          Actions.scaleTo(2.5f, 2.5f, 10f),
          Actions.removeActor() 
        ) );
        follower.setOriginCenter();
        follower.addAction( Actions.repeat(6,  Actions.sequence( Actions.scaleTo(0.9f, 0.9f, 50f ), Actions.scaleTo(1.1f, 1.1f, 50f ) )) );
        // A first act step applies the initial action state before the follower is added to the
        // level.
        follower.act(1);
        grLevel.addActor( follower ); 
        p.additional = follower;
        
        
      }
      
      
      else if( fi.equals( "collectMonsterStars" ) ){
        if( settings.bubblePrize > 0 ){
          for( int i = 0; i < settings.bubblePrize ; i++ ){
            // Coins are staggered by i × 15 + 2, giving 2, 17, 32 and so on. e is used as both the
            // coin origin and the collecting character.
            coinCreateAndCollect( (Actor) e, i * 15 + 2, (NeCharacter) e );
          }
        }
      }
      
      
      else if( fi.equals( "removeMonster" ) ){
        NeMonster p = (NeMonster)e;
        if( p.nucleus != null ){
          p.clearActions();
          p.followPhysics = false;
          p.addAction( Actions.sequence(
            Actions.scaleTo(2f, 2f, 10f ),
            Actions.scaleTo(3f, 3f, 10f )
          ) );
          p.addAction( Actions.sequence( 
            Actions.color( new Color( 1f, 1f, 0.5f, 0.5f ) , 11f ),
            Actions.alpha( 0f, 11f ),
            Actions.removeActor() 
          ) );
          
          // Destroys the bodies at once rather than through a queued removeBody. The cast assumes
          // this monster's nucleus is a NeNucleusWheeled. Nulling the references keeps the later
          // actions from touching freed bodies.
          MaPhys.world.destroyBody(p.nucleus.body);
          p.nucleus.body = null;
          MaPhys.world.destroyBody(((NeNucleusWheeled)p.nucleus).wheel);
          ((NeNucleusWheeled)p.nucleus).wheel = null;
          p.nucleus = null;
          if( p.additional != null )p.additional.addAction( Actions.sequence( 
            Actions.scaleTo( 0.7f, 0.7f, 10f),
            Actions.scaleTo( 2.5f, 2.5f, 10f), 
            Actions.removeActor() 
          ) );
          
          
        }
      }
      
      else if( fi.equals( "removeProjectileFast" ) ){
        NeProjectile p = (NeProjectile)e;
        // The removed flag stops a second removal: the sound, list removal and actions run once
        // per projectile. Projectiles with ignoreCollisions set are left alone.
        if( p.nucleus != null && p.ignoreCollisions == 0 && !p.removed ){
          p.removed = true;
          // The body is only deactivated here. NeActions.removeBody at the end of the fade
          // sequence destroys it after the animation.
          p.nucleus.body.setActive(false);
          playSound( NeSoundType.ProjectileRemoveFast, p );
          
          if( elements.projectiles.contains(p) ) elements.projectiles.remove(p);
          
          if( p.constantAngle ){
          
            p.addAction( Actions.sequence( 
              Actions.scaleTo( 1.2f, 1.2f, 10f),
              Actions.scaleTo( 0, 0, 14f)
            ) );
            p.addAction( Actions.sequence( 
              Actions.delay(10f),
              Actions.alpha( 0, 14f  ),
              Actions.alpha( 0, 11f  ),
              NeActions.removeBody(),
              Actions.removeActor() 
            ) );
            
          }
          else {
          
            p.addAction( Actions.sequence( 
              Actions.delay(10f),
              Actions.scaleTo( 0, 0, 14f)
            ) );
            p.addAction( Actions.sequence( 
              Actions.delay(10f),
              Actions.alpha( 1, 11f  ),
              Actions.alpha( 0, 11f  ),
              NeActions.removeBody(),
              Actions.removeActor() 
            ) );
          }
        }
      }
      
      
      else if( fi.equals( "removeProjectileSlow" ) ){
        NeProjectile p = (NeProjectile)e;
        if( p.nucleus != null && p.ignoreCollisions == 0 && !p.removed ){
          // Fades to half alpha, then sends removeProjectileFast. That command checks removed
          // again, so the projectile cannot be removed twice.
          p.addAction( Actions.sequence(
            Actions.alpha( 0.5f, 10f ),
            NeActions.action("removeProjectileFast", p, this )
          ));
        }
      }
      
      else if( fi.equals( "removeProjectile" ) ){
        NeProjectile p = (NeProjectile)e;
        if( p.nucleus != null && p.ignoreCollisions == 0 && !p.removed ){
          p.removed = true;
          p.nucleus.body.setActive(false);
          playSound( NeSoundType.ProjectileRemove, p );
          
          if( elements.projectiles.contains(p) ) elements.projectiles.remove(p);
          
          if( p.constantAngle ){
            p.addAction( Actions.sequence( 
              Actions.scaleTo( 2.5f, 3f, 10f),
              Actions.scaleTo( 2.2f, 4f, 10f)
            ) );
          }
          else {
            p.addAction( Actions.sequence( 
              Actions.scaleTo( 2f, 2f, 10f),
              Actions.scaleTo( 3f, 3f, 10f)
            ) );
          }
          
          p.addAction( Actions.sequence( 
            Actions.alpha( 1, 11f  ),
            Actions.alpha( 0, 11f  ),
            Actions.removeActor() 
          ) );
          // Unlike the fast variant, the body is destroyed right away and the animation plays on
          // the bare actor.
          MaPhys.world.destroyBody(p.nucleus.body);
          p.nucleus.body = null;
          p.nucleus = null;
          
        }
      }
      
      
      else if( fi.equals( "nucleus:toKinematic" ) ){
        NeActor actor = (NeActor)e;
        if( actor.nucleus != null && actor.nucleus.body != null ){
          actor.nucleus.body.setType( BodyDef.BodyType.KinematicBody );
        }
      }
      
      else if( fi.equals( "nucleus:toStatic" ) ){
        NeActor actor = (NeActor)e;
        if( actor.nucleus != null && actor.nucleus.body != null ){
          actor.nucleus.body.setType( BodyDef.BodyType.StaticBody );
        }
      }
      
      
      else if( fi.equals( "character:updateNucleus" ) ){
        NeCharacter character = (NeCharacter)e;
        character.updateNucleus( );
      }
      
      
      
      else if( fi.equals( "character:teleport" ) ){
        playSound( NeSoundType.Teleport, e );
        NeCharacter character = (NeCharacter)e;
        character.setPos( character.getFloat( "teleportx", character.positionX() ), character.getFloat( "teleporty", character.positionY() ) );
      }
      
      
      else if( fi.equals( "character:justAttached" ) ){
        NeCharacter character = (NeCharacter)e;
        if( character.joint == null ){
          // The spring joint is made only once per attachment. attachedX, attachedY and
          // attachedLength must be stored as Float on the attached object. The anchor point is
          // lowered by half the character's height.
          character.joint =  elements.world.phys.joinByDistanceSpringPoint(
            character.nucleus.body, 
            character.attachedTo.nucleus.body, 
            (Float)character.attachedTo.variables.get( "attachedX" ), 
            (Float)character.attachedTo.variables.get( "attachedY" ) - (character.getHeight()/2) , 
            (Float)character.attachedTo.variables.get( "attachedLength" ), 
            false, 
            50.0f, 
            20.4f 
          );
        }
      }
      
      else if( fi.equals( "character:justFlyingCarpet" ) ){
        NeCharacter character = (NeCharacter)e;
        // The inFlight guard makes the carpet setup run once. A 100×40 carpet carrying a 40-wide
        // character gets shifts of -35 and -16.
        if( character.idata.inFlight == 0 ){
          character.idata.inFlight = 1;
          character.attachedType = NeAttachableType.StaticSlave;
          character.setPos( character.attachedTo.getCenterX(), character.getY() + character.getHeight() /4   );
          if( character.attachedTo.nucleus != null && character.attachedTo.nucleus.body != null )  character.attachedTo.nucleus.body.setActive( false );
          
          character.nucleus.body.setGravityScale( character.idata.flyGravity );
          // Friction is zeroed and restitution scaled by 1 / MaPhys.multiplier. The wheel of a
          // wheeled nucleus gets the same gravity and surface values, so both bodies move alike.
          MaPhys.setFrictionAndRestitution( character.nucleus.body , 0f, 1f / MaPhys.multiplier );
          if( character.nucleus instanceof NeNucleusWheeled ){
            ((NeNucleusWheeled)character.nucleus).wheel.setGravityScale( character.idata.flyGravity );
            MaPhys.setFrictionAndRestitution( ((NeNucleusWheeled)character.nucleus).wheel  , 0f, 1f / MaPhys.multiplier );
          }
          if( character.attachedTo instanceof NeObject ){
            ((NeObject)(character.attachedTo)).shiftx.add( -character.attachedTo.getWidth()/4 -character.getWidth()/4  );
            ((NeObject)(character.attachedTo)).shifty.add( -character.attachedTo.getHeight()* 0.4f    );
          }else{
            character.attachedTo.variables.put( "shiftx", -character.attachedTo.getWidth()/4 -character.getWidth()/4);
            character.attachedTo.variables.put( "shifty", -character.attachedTo.getHeight()* 0.4f);
          }
          doStartFlying();
        }
      }
      
      
      else if( fi.equals( "character:updateLives" ) ){
        NeCharacter character = (NeCharacter)e;
        character.updateLives( this );
      }
      
      
      else if( fi.equals( "character:hurt" ) ){
        playSound( NeSoundType.CharacterHurt, e );
        elements.stats.hurt = true;
        NeCharacter character = (NeCharacter)e;
        if( character.idata != null ){          
          // The jump count is cleared to 0 for this jump and left at 1000 afterwards. The jump,
          // smalljump and bounce commands follow the same pattern.
          character.idata.jumps = 0;
          character.doFirstJump( 0, character.idata.jumpImpulse1 );
          character.idata.jumps = 1000;
        }
      }
      
      
      else if( fi.equals( "character:smalljump" ) ){
        NeCharacter character = (NeCharacter)e;
        if( character.idata != null ){
          character.idata.jumps = 0;
          if( character.idata.inWater > 0 ){
            character.doFirstJump( 0, character.idata.swimJumpImpulse );
          }else{
            character.doFirstJump( 0, character.idata.jumpImpulseSmall );
          }
          character.idata.jumps = 1000;
        }
      }
      
      else if( fi.equals( "character:jump" ) ){
        NeCharacter character = (NeCharacter)e;
        if( character.idata != null ){
          character.idata.jumps = 0;
          // Flight takes priority over water, and water over the normal first impulse.
          if( character.idata.inFlight > 0 ){
            character.doFirstJump( 0, character.idata.flyJumpImpulse );
          }
          else if( character.idata.inWater > 0 ){
            character.doFirstJump( 0, character.idata.swimJumpImpulse );
          }else{
            character.doFirstJump( 0, character.idata.jumpImpulse1 );
          }
          
          character.idata.jumps = 1000;
        }
      }
      
      
      else if( fi.startsWith( "character:bounce" ) ){
        NeCharacter character = (NeCharacter)e;
        if( character.idata != null && character.nucleus != null && character.nucleus.body != null ){
          // Ball bounces clear ground contact and lift the character by 2 units, then resync the
          // nucleus before the impulse.
          if( fi.equals( "character:bounce:ball" ) ){
            character.idata.touchedEarth = -1;
            character.idata.isTouchingEarth = false;
            character.setY( character.getY() + 2 );
            character.updateNucleus();
          }
          
          character.idata.jumps = 0;
          float x, y;
          // bouncex and bouncey must be present as Float variables. A missing one fails while
          // unboxing.
          x = (Float)character.variables.get( "bouncex");
          y = (Float)character.variables.get( "bouncey" );
          
          playSound(NeSoundType.Bounce, null);
          
          character.doFirstJump( x, y );
          // forcedContinuity is set to 10 after every bounce.
          character.idata.forcedContinuity = 10;
          character.idata.jumps = 1000;
          
        }
      }
      
      
      else if( fi.equals( "block:prick" ) ){
        NeBlock block = (NeBlock)e;
        block.putout( this );
      }
      
      
      else if( fi.startsWith( "collect:coin" ) ){
        String s[] = fi.split("\\:");
        NeCoin coin = (NeCoin)e;
        // Format is collect:coin:n, where n indexes elements.characters, for example
        // "collect:coin:0".
        coinCollect( coin,  elements.characters.get( getInt( s[2] ) ) );
      }
      
      else if( fi.equals( "life++" ) ){
        playSound(NeSoundType.Life, null);
        NeActor a = (NeActor)e;
        // The extra life and 500 points go only to characters with idata. The sound plays in any
        // case.
        if( a instanceof NeCharacter && a.idata != null ){
          a.idata.lives ++;
          ((NeCharacter)a).updateLives( this );
          NeCharacter a1 = (NeCharacter)a;
          a1.score += 500;
          updateScore();
        }
      }
    }
  }
}
