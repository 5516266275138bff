package ixbevik.miniworld;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ixbevik.lib.MaApp;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaPhys;
import ixbevik.lib.simple.MsiStatus;
import ixbevik.newton.NeActions;
import ixbevik.newton.NeActor;
import ixbevik.newton.NeCharacter;
import ixbevik.newton.NeMonster;
import ixbevik.newton.NeNucleusWheeled;
import ixbevik.newton.NePlatformerGame;
import ixbevik.newton.NeProjectile;

public class CassyGame extends NePlatformerGame {
  // Settings
  boolean retro = true;

  // State
  CassyState cstate;
  
  public void actionCharacterHurt( Object element ){
    super.actionCharacterHurt( element );
    
    NeCharacter p = (NeCharacter)element;
    if (p.nucleus != null){
      MaImage poof = (MaImage) addImage( poolOfImages.obtain(), "circle-empty", 0,0,0,  138, 138); 
      poof.setCenterX( p.getCenterX() );
      poof.setY( p.getY() );
      poof.addAction(Actions.alpha(0,20));
      // The two scale steps last 7 + 13 = 20, matching the fade, so the image returns to the pool
      // as it disappears.
      poof.addAction(Actions.sequence(Actions.scaleTo(0.500f, 0.500f, 7), Actions.scaleTo(1.5f, 1.5f, 13),  NeActions.returnToPool( poolOfImages ) , Actions.removeActor()));
      
      // Alpha is forced to 1 after the fade action is queued, so the fade starts from full opacity
      // whatever state the pooled image had.
      poof.getColor().r = 1.0f;
      poof.getColor().g = 0.3f;
      poof.getColor().b = 0.3f;
      poof.getColor().a = 1.0f;
      
      // The outline ring is drawn just behind the character.
      grLevel.addActorBefore( p, poof );
      
      poof = (MaImage) addImage( poolOfImages.obtain(), "circle", 0,0,0,  138, 138); 
      poof.setCenterX( p.getCenterX() );
      poof.setY( p.getY() );
      poof.addAction(Actions.alpha(0,20));
      poof.addAction(Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 7), Actions.scaleTo(2.5f, 2.5f, 13),  NeActions.returnToPool( poolOfImages ) , Actions.removeActor()));
      poof.getColor().r = 1.0f;
      poof.getColor().g = 0.3f;
      poof.getColor().b = 0.3f;
      poof.getColor().a = 1.0f;
      
      // The filled ring goes before the first child, so it draws behind everything in the level.
      grLevel.addActorBefore( grLevel.getChildren().first(), poof );        
    }
  }
  
  public void actionAddBubble( Object element ){   
    super.actionAddBubble( element );
    
    NeMonster p = (NeMonster)element;
    if (p.nucleus != null){
      MaImage poof = (MaImage) addImage( poolOfImages.obtain(), "circle-empty", 0,0,0,  138, 138); 
      poof.setCenterX( p.getCenterX() );
      poof.setY( p.getY() );
      poof.addAction(Actions.alpha(0,20));
      poof.addAction(Actions.sequence(Actions.scaleTo(0.500f, 0.500f, 7), Actions.scaleTo(1.5f, 1.5f, 13),  NeActions.returnToPool( poolOfImages ) , Actions.removeActor()));
      
      poof.getColor().r = 1.0f;
      poof.getColor().g = 0.3f;
      poof.getColor().b = 0.3f;
      poof.getColor().a = 1.0f;
      
      grLevel.addActorBefore( p, poof );
      
      poof = (MaImage) addImage( poolOfImages.obtain(), "circle", 0,0,0,  138, 138); 
      poof.setCenterX( p.getCenterX() );
      poof.setY( p.getY() );
      poof.addAction(Actions.alpha(0,20));
      poof.addAction(Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 7), Actions.scaleTo(2.5f, 2.5f, 13),  NeActions.returnToPool( poolOfImages ) , Actions.removeActor()));
      poof.getColor().r = 1.0f;
      poof.getColor().g = 0.3f;
      poof.getColor().b = 0.3f;
      poof.getColor().a = 1.0f;
      
      grLevel.addActorBefore( grLevel.getChildren().first(), poof );        
    }
  }

  public void actionRemoveProjectileFast( NeProjectile p ){
    MaImage poof = (MaImage) addImage( poolOfImages.obtain(), "jump", 0,0,0, 46, 28);
    poof.setCenterX( p.getCenterX() );
    // Centered on both axes, whereas the jump puff sits on the actor's bottom edge.
    poof.setCenterY( p.getCenterY() );
    poof.addAction(Actions.alpha(0,20));
    poof.addAction(Actions.sequence(Actions.scaleTo(0.000f, 0.000f, 0), Actions.scaleTo(1.0f, 1.0f, 7), Actions.scaleTo(1.5f, 1.5f, 7),  NeActions.returnToPool( poolOfImages ) , Actions.removeActor()));
    grLevel.addActor( poof );         
  }
  
  public void doJump( NeActor actor ){
    NeNucleusWheeled w = (NeNucleusWheeled) actor.nucleus;
    // nudge away from a wall the actor is pressed against
    if ( (w.rightTouching1 > 0 && w.rightTouching2 > 0) || (w.leftTouching1 > 0 && w.leftTouching2 > 0)){
      if (actor.animated.skeleton.getFlipX()){
        actor.updatePos(5, 0);
      } else {
        actor.updatePos(-5, 0);
      }
    }
    // Flight and water take priority. While retro is set, the jump-count sounds never play.
    if (actor.idata.inFlight > 0){
      MaApp.playSound( "bump.ogg" );
    } else if (actor.idata.inWater > 0) {  
      MaApp.playSound( "bump.ogg" );
    } else if (retro) {
      MaApp.playSound( "jump2.ogg", 0.25f );
    } else if (actor.idata.jumpsCount > 1){  
      MaApp.playSound( "card2.ogg", 0.5f );
    } else if (actor.idata.jumpsCount > 0){
      MaApp.playSound( "card3.ogg", 0.5f );
    }
    
    MaImage poof = (MaImage) addImage( poolOfImages.obtain(), "jump", 0,0,0, 46, 28);
    poof.setCenterX( actor.getCenterX() );
    poof.setY( actor.getY() );
    poof.addAction(Actions.alpha(0,20));
    // The scale steps end after 14 of the 20-unit fade, so the image is pooled and removed while
    // still faintly visible.
    poof.addAction(Actions.sequence(Actions.scaleTo(0.000f, 0.000f, 0), Actions.scaleTo(1.0f, 1.0f, 7), Actions.scaleTo(1.5f, 1.5f, 7),  NeActions.returnToPool( poolOfImages ) , Actions.removeActor()));
    grLevel.addActor( poof );    
    
    updateHelp( -10 );
  }

  public void doWalk( NeActor actor, int walkFrame ){
    if (((NeCharacter)actor).attachedTo != null && ((NeCharacter)actor).joint != null){
      // While attached by a joint, only frame 0 makes a sound and help is not updated.
      if (walkFrame == 0) MaApp.playSound( "whoosh3.ogg", 0.2f );
    } else {
      // Footsteps alternate every 15 frames: 0, 30 and 60 play foot6, while 15 and 45 play foot8.
      int fr = walkFrame % 30;
      if (fr == 0) MaApp.playSound( "foot6.ogg", 0.2f );
      else if (fr == 15) MaApp.playSound( "foot8.ogg", 0.2f );
      updateHelp();
    }

  }

  public void doStand( NeActor actor ){
    
  }

  public void doHit2( NeActor actor, int an ){

  }
  
  public void doHitHeld( NeActor actor, int an ){
    if (actor.idata.inFlight > 0){
      actor.idata.accumulated = 1;
      // While in flight, a hit fires once per 30 frames, at frame 25 of each cycle.
      if (frame % 30 == 25){
        doHit( actor, 1 );
      }
    }
    updateHelp();
  }

  
  public void setCharacterProjectile(String name, NeCharacter character) {
    if (!name.equals("none")){
      MaApp.playSound( "gulp.ogg" );
      character.score += 500;
      updateScore();
      if (name.equals("red")) { 
        MaApp.playSound( "fireball2.ogg" );
        showInfo("Fire potion - now you can shoot fireballs!");
      } else if (name.equals("green")) {
        MaApp.playSound( "tornado.ogg" );
        showInfo("Tornado potion - shoot in all directions, go up the walls!");
      }
    }
    // The projectile is shared by all characters, while the score bonus goes only to the given
    // one.
    for( NeCharacter ch: elements.characters ){
      ch.variables.put("projectile",  name);
    }
  }
  
  public void setupCharacter( String name, NeCharacter character, int plNr )
  {

    // "none" resets the projectile for every character, not only this one, with no sound and no
    // score.
    setCharacterProjectile("none", character);
    
    character.shadow = (MaImage) addImage( new MaImage(), "shadow", 0,0,0, 43, 16);

    character.shadow.setWidth( character.getRealWidth() );
    // This keeps the 43:16 shadow proportions; for example, a real width of 86 gives a height of
    // 32.
    character.shadow.setHeight( 16 * character.getRealWidth() / 43  );
    
    character.idata.walkSpeed = 6;
    character.idata.riseWalkSpeed = 4;
    character.idata.dropWalkSpeed = 3;
    character.idata.heavydropWalkSpeed = 3;
    
    character.idata.riseWalkSpeed = 6;
    character.idata.dropWalkSpeed = 3;
    
    character.idata.walkSpeed = 7;
    character.idata.riseWalkSpeed = 6;
    character.idata.dropWalkSpeed = 4;
    character.idata.heavydropWalkSpeed = 4;
    character.idata.jumpImpulse1 = 23 *MaPhys.multiplier;
    character.idata.jumpImpulse2 = 0 *MaPhys.multiplier;
    character.idata.limitSpeed = 10f;
    character.idata.limitSpeedWhenTouching = 1f;
    character.idata.limitSpeedWhenFloating = 0.7f;
    
    character.idata.accumulateLimit = 90;
    
    character.idata.shoots = false;
    character.idata.hits = true;
    
    character.idata.lives = 1;
    character.idata.maxLives = 10;
    
    character.idata.walkSpeed = 9;
    character.idata.riseWalkSpeed = 8;
    character.idata.dropWalkSpeed = 4;
    character.idata.heavydropWalkSpeed = 4;
    character.idata.jumpImpulse1 = 58 *MaPhys.multiplier;
    character.idata.wallJumpImpulseX = 23 *MaPhys.multiplier;
    character.idata.wallJumpImpulseY = 60 *MaPhys.multiplier;
    
    character.idata.swimJumpImpulse = 1 * MaPhys.multiplier;

    // Only the last assignment of each field counts, so the effective values are walk 9, rise 8,
    // drop 4, heavy drop 4 and first jump 58. Difficulty 1 lowers the jump to 55 with 0 extra
    // lives; -1 raises it to 66 with 2 lives and a second jump of 25. Any other difficulty keeps
    // 58, 1 life and a second jump of 0.
    if (cstate.difficulty == 1){
      character.idata.jumpImpulse1 = 55 *MaPhys.multiplier;
      character.idata.lives = 0;
    } else if (cstate.difficulty == -1){
      character.idata.jumpImpulse1 = 66 *MaPhys.multiplier;
      character.idata.lives = 2;
      character.idata.jumpImpulse2 = 25 *MaPhys.multiplier;
    }
    
  }
  
  public void showPauseLevel(){  
    // Outside InGame this does nothing, and the parent pause is not shown.
    if (state.status == MsiStatus.InGame){
      if (cstate.levelMusical){
        if (app.music != null) app.music.pause();
      }
      super.showPauseLevel();
    }
  }
  
  public void hidePauseLevel(){
    if (cstate.levelMusical){
      app.music.play();
    }
    super.hidePauseLevel();
  }

  public void back(){
    // Options screens step back only while waitingForButton is 0. Otherwise these rounds match
    // none of the later prefixes and end up in super.back().
    if (round.equals("options4") && waitingForButton==0){
      openScreen("options3");
    } else if (round.equals("options3") && waitingForButton==0){
      openScreen("options2");
    } else if (round.equals("options2") && waitingForButton==0){
      openScreen("options");
    } else if (round.equals("options") && waitingForButton==0){
      openScreen("mainscreen");
    } else if (round.equals("selectlevel1")) {
      openScreen("mainscreen");
    } else if (round.equals("selectlevel2")) {
      openScreen("selectlevel1");
    } else if (round.equals("selectlevel3")) {
      openScreen("selectlevel2");
    } else if (round.equals("selectlevel4")) {
      openScreen("selectlevel3");
    } else if (round.equals("selectlevel5")) {
      openScreen("selectlevel4");
    } else if (round.equals("selectlevel6")) {
      openScreen("selectlevel5");
    } else if (round.equals("selectlevel7")) {
      openScreen("selectlevel6");
    } else if (round.equals("selectlevel8")) {
      openScreen("selectlevel7");
    } else if (round.equals("selectlevel9")) {
      openScreen("selectlevel8");      
    } else if (round.equals("selectlevel10")) {
      openScreen("selectlevel9");      
    } else if (round.startsWith("selectlevel")) {
      openScreen("mainscreen");
    } else if (round.startsWith("stamps")) {
      openScreen("mainscreen");
    } else if (round.startsWith("character")) {
      openScreen("mainscreen");
    } else if (round.startsWith("level")) {
      showPauseLevel();
    } else if (round.startsWith("credits")) {
      openScreen("mainscreen");
    } else {
      super.back();
    }
  }  
}
