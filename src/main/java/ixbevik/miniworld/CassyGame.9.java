package ixbevik.miniworld;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ixbevik.lib.MaActions;
import ixbevik.lib.MaHelper;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaText;
import ixbevik.lib.simple.Msi;
import ixbevik.newton.NeActions;
import ixbevik.newton.NeBlock;
import ixbevik.newton.NeCharacter;
import ixbevik.newton.NeMonster;
import ixbevik.newton.NePlatformerGame;

public class CassyGame extends NePlatformerGame {

	CassyState cstate;

// ------------------------------------------------------------------------
	public void showFinishBestTime() {
		// Best Time
		MaText t = (MaText)specialElements.get("_time");
		t.setText(displayTime(playTime()/1000f,true));
		t.getColor().a=0;
		t.addAction(Actions.sequence( 	Actions.delay( 500 ),
				Actions.alpha(1, 10)
		));
		t.addAction(Actions.sequence(   Actions.delay( 500 ),
				Actions.alpha(1, 10)
		));	

		MaImage i = (MaImage)specialElements.get("_clock");
		i.getColor().a=0;
		i.addAction(Actions.sequence( 	Actions.delay( 500 ),
				Actions.alpha(1, 10)
		));	
		// playTime() is in milliseconds, so 12345 becomes 12.345 seconds.
		float thistimeCalc = playTime()/1000f;
		float lastbesttime = leveldata.loadBestTime(state.episode, state.level);		
		MaText bti = (MaText)specialElements.get("_besttimeinfo");
		bti.getColor().a=0;

		// A time equal to the saved best also counts as a new best. A saved best of 0 is treated
		// as no record yet.
		if(thistimeCalc <= lastbesttime || lastbesttime == 0){

			bti.addAction(Actions.sequence( 
					Actions.delay( 500 ),
					Actions.alpha(1, 10),
					MaActions.playSound("sound2.ogg", 0.6f)
			));	

			bti.addAction(Actions.sequence( 
					Actions.delay( 500 ),
					Actions.moveTo(bti.getX() - 30, bti.getY(), 10),
					Actions.moveTo(bti.getX(), bti.getY(), 10)
			));	
			bti.addAction(Actions.sequence( 
					Actions.delay( 500 ),
					Actions.scaleTo(1.3f, 1.3f, 10),
					Actions.scaleTo(1f, 1f, 10)
			));
		}	


	}
// ------------------------------------------------------------------------
	public void showFinishCongratulate(int stars){
		MaText bti = (MaText)specialElements.get("_besttimeinfo");
		// voice comment depending on the number of stars
		if(stars == 0){
			bti.addAction(Actions.sequence( 
					Actions.delay(450),
					MaActions.playSound("nostars.ogg", 1)
			));	
		}else if(stars == 1){

			bti.addAction(Actions.sequence( 
					Actions.delay(450),
					MaActions.playSound("couldbebetter.ogg", 1)
			));	
		}else if(stars == 2 && Math.random() >0.5){

			bti.addAction(Actions.sequence( 
					Actions.delay(450),
					MaActions.playSound("verywell.ogg", 1)
			));	
		}else if(stars == 2){

			bti.addAction(Actions.sequence( 
					Actions.delay(450),
					MaActions.playSound("notbad.ogg", 1)
			));	
		}else if(stars == 3){

			bti.addAction(Actions.sequence( 
					Actions.delay(450),
					MaActions.playSound("nicelydone.ogg", 1)
			));	
		}
	}

// ------------------------------------------------------------------------
	@Override
	public void showFailLevel(){
		super.showFailLevel();
		this.app.order("++stats:ideaths");
		this.app.order("achievement:firstdeath");

	}
// ------------------------------------------------------------------------
	public void showFinishStampDiamond() {

		boolean diamond = cstate.diamonds>0;
		boolean stamp = cstate.stamps>0;
		if(stamp) {
			// The achievement is counted only the first time on each level, because the flag below
			// is then set to 1.
			if (this.leveldata.loadSpecialValue(state.episode, state.level, "stamp",0) == 0)
				this.app.order("++achievement:stampcollector:istampcollector:5:20"); // first stamp on this level
			this.leveldata.saveSpecialValue(state.episode, state.level, "stamp",1);
		}	
		if(diamond) {
			if (this.leveldata.loadSpecialValue(state.episode, state.level, "diamond",0) == 0)
				this.app. order("++achievement:diamondhunter:idiamondhunter:5:20"); // first diamond on this level
			this.leveldata.saveSpecialValue(state.episode, state.level, "diamond",1);
		}

		MaImage dia = (MaImage)specialElements.get("_diamond");
		dia.getColor().a = 0;

		MaImage sta = (MaImage)specialElements.get("_stamp");
		sta.getColor().a = 0;				

		// When a diamond is shown, the two icons move 60 apart each so they sit side by side.
		if(elements.doesLevelHaveCollectable("whitediamond") || diamond) {
			dia.setX(dia.getX()-60 );
			sta.setX(sta.getX()+60 );
		}

		if(diamond){				
			dia.addAction(Actions.sequence( 	Actions.delay(600),
					Actions.alpha(1, 10)
			));	
			dia.addAction(Actions.sequence( 	Actions.delay(600),
					Actions.scaleTo(1.3f, 1.3f, 20),
					Actions.scaleTo(1f, 1f, 10),
					MaActions.playSound("sound4.ogg", 1.0f)
			));
		}else{
			// A diamond that is on the level but was not collected is shown as a dark, faint
			// silhouette.
			if(elements.doesLevelHaveCollectable("whitediamond")){
				dia.addAction(Actions.sequence(   Actions.delay( 600 ),
						Actions.color(new Color(0, 0, 0, 0.3f), 10)
				));			
			}
		}

		if(stamp){
			// Each level may have its own stamp image. Without one, the default image stays.
			TextureAtlas.AtlasRegion tr = getRegion("stamp"+state.level);
			if(tr != null){
				float wi = sta.getWidth();
				// Keeps the region's aspect ratio at the icon's width. For example, a 200x100
				// region at width 80 gives height 40.
				float he = (float)tr.getRegionHeight()*(wi / (float)tr.getRegionWidth());
				sta.region = tr;
				sta.setHeight(he);
				sta.setOriginCenter();
			}


			sta.addAction(Actions.sequence( 	Actions.delay(600),
					Actions.alpha(1, 10),
					MaActions.playSound("sound6.ogg", 0.6f)
			));	
			sta.addAction(Actions.sequence( 	Actions.delay(600),
					Actions.scaleTo(1.3f, 1.3f, 20),
					Actions.scaleTo(1f, 1f, 10)
			));

		}else{
			// In episodes 'm' and 't' an uncollected stamp is hidden. Elsewhere it is shown
			// dimmed.
			if(state.episode == 'm' || state.episode == 't'){
				sta.setVisible(false);
			}

			sta.addAction(Actions.sequence(  Actions.delay( 600 ),
					Actions.color(new Color(0, 0, 0, 0.3f), 10)
			));			
		}

	}
// ------------------------------------------------------------------------

	public void showFinishChallenge(){

		boolean challenge = checkChallenge();

		if(challenge){
			MaImage challengestick = (MaImage)specialElements.get("_challengetick");
			challengestick.getColor().a = 0;

			challengestick.addAction(Actions.sequence(  
					Actions.delay( 600 ),
					MaActions.swapRegion(getRegion("cupon")),
					Actions.scaleTo(1.3f, 1.3f, 20),
					MaActions.playSound("sound3.ogg", 0.6f),
					Actions.scaleTo(1f, 1f, 10)				
			));

			// The challenge flag is only ever set here, on success, and never cleared.
			leveldata.saveSpecialValue(state.episode, state.level, "challenge",1);
		}


	}
// ------------------------------------------------------------------------
	public boolean checkChallenge(){
		// Each case can only clear the flag. Unknown types fall to default and fail.
		boolean challenge=true;

		CassyChallengeType ct = getChallengeType();

		switch(ct) {
		case NotUnlocked:
			challenge = false;
			break;
		case FinishUnder10Seconds:
			// Limits are inclusive: exactly 10000 ms still passes.
			if(playTime()>10000) challenge = false;
			break;
		case FinishUnder15Seconds:
			if(playTime()>15000) challenge = false;
			break;
		case FinishUnder20Seconds:
			if(playTime()>20000) challenge = false;
			break;
		case FinishUnder25Seconds:
			if(playTime()>25000) challenge = false;
			break;
		case FinishUnder30Seconds:
			if(playTime()>30000) challenge = false;
			break;
		case FinishUnder45Seconds:
			if(playTime()>45000) challenge = false;
			break;
		case FinishUnder60Seconds:
			if(playTime()>60000) challenge = false;
			break;

		case FinishWithZeroLives:
			// Only the first character's lives count, so the list must not be empty.
			if(elements.characters.get(0).idata.lives != 0) challenge = false;
			break;
		case FinishWithOneLife:
			if(elements.characters.get(0).idata.lives != 1) challenge = false;
			break;
		case FinishWithTwoLives:
			if(elements.characters.get(0).idata.lives != 2) challenge = false;
			break;
		case FinishWithThreeLives:
			if(elements.characters.get(0).idata.lives != 3) challenge = false;
			break;
		case FinishWithFourLives:
			if(elements.characters.get(0).idata.lives != 4) challenge = false;
			break;
		case NotLoseASingleLife:
			if(elements.stats.hurt) challenge = false;
			break;

		case NeverGoLeft:
			if(elements.stats.wentLeft) challenge = false;
			break;
		case KillAllMonsters:
			for(NeMonster m : elements.monsters)
			{
				// Only monsters with health under 500 have to be killed. Living ones at 500 or
				// more do not fail the challenge.
				if(!m.isDead() && m.health < 500) challenge = false;
			}
			break;
		case KillNoMonsters:
			if(elements.stats.monsterkilled) challenge = false;
			break;
		case KillAllMonstersAndBubbles:
			// This challenge needs two things: every kill must have been a bubble kill (bubbles
			// equals kills), and no living monster under 500 health may remain.
			if(elements.stats.bubbles == elements.stats.kills){
				for(NeMonster m : elements.monsters)
				{
					if(!m.isDead() && m.health < 500) challenge = false;
				}	
			}else{
				challenge = false;
			}
			break;
		case CollectNoCoins:			
			if(state.score != 0) challenge = false;
			break;	
		case CollectBothDiamondAndStamp:
			boolean diamond = cstate.diamonds>0;
			boolean stamp = cstate.stamps>0;
			if(!(diamond && stamp))	challenge = false;
			break;
		case DontUseSpells:
			if(elements.stats.hit1)	challenge = false;
			break;
		case DoNotBeSeen:
			if(elements.stats.seen<=0)	challenge = false;
			break;
		case FinishWithoutFlying:
			boolean fly = false;
			for(NeCharacter character : elements.characters){
				if(character.idata != null){
					// Any character with inFlight above 0 fails the challenge. Characters with
					// null idata are skipped.
					if(character.idata.inFlight>0) fly = true;
				}
			}
			if(fly)	challenge = false;
			break;
		case DestroyAllDestroyable:
			int n=0;
			for(NeBlock b : elements.blocks){
				// A block still counts as standing when it has nothing inside, can be destroyed
				// and still has a physics body. Any such block fails the challenge.
				if(b.inside.size==0 && b.isDestructable() && b.nucleus != null && b.nucleus.body != null){
					n++;
				}
			}
			if(n>0)	challenge = false;
			break;
		default:
			challenge = false;
			break;
		}	
		return challenge;
	}
// ------------------------------------------------------------------------

	public void animateBottle(int nr, float sd, float value, float fullFill){

		float filling = value/fullFill;

		// Clamps the fill ratio to the range 0 to 1.
		if(filling > 1){
			filling = 1f;
			// Bottles other than 3 cap the value at fullFill, so they pour at most fullFill coins.
			// Bottle 3 keeps the overflow, so value 150 with fullFill 100 fills to 1 but pours all
			// 150 coins.
			if(nr !=3) value = fullFill;
		}
		if(filling < 0){
			filling = 0f;
		}

		MaImage star = (MaImage)specialElements.get("_bottlestar"+nr);
		star.getColor().a = 0f;				
		MaImage bottle = (MaImage)specialElements.get("_bottle"+nr);
		bottle.getColor().a = 0.5f;				
		MaImage full = (MaImage)specialElements.get("_bottlefull"+nr);
		full.getColor().a = 0f;				
		MaImage corc = (MaImage)specialElements.get("_corc"+nr);
		corc.getColor().a = 0f;				
		MaImage vapor = (MaImage)specialElements.get("_vapor"+nr);
		vapor.getColor().a = 0f;				
		MaImage cauldron = (MaImage)specialElements.get("_cauldron");		
		MaText starvalue = (MaText)specialElements.get("_star"+nr+"value");

		MaText scorevalue = (MaText)specialElements.get("_scorevalue");

		cauldron.addAction(Actions.sequence(   Actions.delay( sd ),
				Actions.repeat(
						(int)(6 * filling + 1),
						Actions.sequence(
								Actions.scaleTo(0.9f,0.9f,  5 ),
								Actions.scaleTo(1f,1.1f,  10 )
								)
						)				
		));

		// An empty bottle only bounces and gets its cork. No coins or star appear.
		if(filling == 0){
			bottle.addAction(Actions.sequence(   Actions.delay( sd ),
					Actions.scaleTo(0.9f,0.9f,  5 ),
					Actions.scaleTo(1.1f,1.1f,  5 )
			));
			corc.addAction(Actions.sequence(   Actions.delay( sd ),
					Actions.alpha(1, 10)
			));
			// The cork starts 10 above its place and settles back after the delay.
			corc.addAction(Actions.sequence(   
					Actions.moveTo(corc.getX(),corc.getY() +10 ,  10 ),
					Actions.delay( sd ),
					Actions.moveTo(corc.getX(),corc.getY(),  10 )
			));	
		}else{
			if(filling < 1){
				bottle.addAction(Actions.sequence(   Actions.delay( sd ),
						Actions.scaleTo(0.9f,0.9f,  5 ),
						Actions.scaleTo(1.1f,1.1f,  5 )
				));			
				bottle.addAction(Actions.sequence(   Actions.delay( 80+sd ),
						Actions.scaleTo(0.9f,0.9f,  5 ),
						Actions.scaleTo(1.1f,1.1f,  5 )
				));		
				full.addAction(Actions.sequence(   Actions.delay( sd ),
						Actions.alpha(filling, 80)
				));
				vapor.addAction(Actions.sequence(   Actions.delay( sd ),
						Actions.alpha(filling, 10)
				));		

				vapor.addAction(Actions.sequence(   Actions.delay( sd ),
						Actions.scaleTo(1,1.2f,  10 ),
						Actions.scaleTo(1,0.8f,  10 ),
						Actions.scaleTo(1,1.2f,  10 ),
						Actions.scaleTo(1,0.8f,  10 ),
						Actions.scaleTo(1,1.2f,  10 ),
						Actions.scaleTo(1,0.8f,  10 ),
						Actions.scaleTo(1,1.2f,  10 ),
						Actions.scaleTo(1,0.8f,  10 ),
						Actions.alpha(0, 10)
				));		
				corc.addAction(Actions.sequence(   Actions.delay( 80+sd ),
						Actions.alpha(1, 10)
				));
				corc.addAction(Actions.sequence(   
						Actions.moveTo(corc.getX(),corc.getY() +10 ,  10 ),
						Actions.delay( 80+sd ),
						Actions.moveTo(corc.getX(),corc.getY(),  10 ),
						MaActions.playSound("cork.ogg", 0.4f)
				));

			}else{
				bottle.addAction(Actions.sequence(   Actions.delay( sd ),
						Actions.scaleTo(0.9f,0.9f,  5 ),
						Actions.scaleTo(1.1f,1.1f,  5 )
				));			
				bottle.addAction(Actions.sequence(   Actions.delay( 80+sd ),
						Actions.scaleTo(0.9f,0.9f,  5 ),
						Actions.scaleTo(1.1f,1.1f,  5 )
				));		
				full.addAction(Actions.sequence(   Actions.delay( sd ),
						Actions.alpha(filling, 80)
				));
				vapor.addAction(Actions.sequence(   Actions.delay( sd ),
						Actions.alpha(filling, 10)
				));		

				vapor.addAction(Actions.sequence(   Actions.delay( sd ),
						Actions.scaleTo(1,1.2f,  10 ),
						Actions.scaleTo(1,0.8f,  10 ),
						Actions.scaleTo(1,1.2f,  10 ),
						Actions.scaleTo(1,0.8f,  10 ),
						Actions.scaleTo(1,1.2f,  10 ),
						Actions.scaleTo(1,0.8f,  10 ),
						Actions.scaleTo(1,1.2f,  10 ),
						Actions.scaleTo(1,0.8f,  10 ),
						Actions.alpha(0, 10)
				));		
				corc.addAction(Actions.sequence(   Actions.delay( 80+sd ),
						Actions.alpha(1, 10)
				));
				corc.addAction(Actions.sequence(   
						Actions.moveTo(corc.getX(),corc.getY() +10 ,  10 ),
						Actions.delay( 80+sd ),
						Actions.moveTo(corc.getX(),corc.getY(),  10 ),
						MaActions.playSound("cork.ogg", 1)
				));	

				if(nr == 1){
					star.addAction(Actions.sequence(   Actions.delay( 80+sd ),
							Actions.alpha(1, 10),
							MaActions.playSound("child-one.ogg",1	)
					));
				}	
				if(nr == 2){
					star.addAction(Actions.sequence(   Actions.delay( 80+sd ),
							Actions.alpha(1, 10),
							MaActions.playSound("child-two.ogg",1	)
					));
				}	
				if(nr == 3){
					star.addAction(Actions.sequence(   Actions.delay( 80+sd ),
							Actions.alpha(1, 10),
							MaActions.playSound("child-three.ogg",1	)
					));
				}
				star.addAction(Actions.sequence(   Actions.delay( 80+sd ),
						Actions.scaleTo(2,2,  10 ),
						Actions.scaleTo(1,1,  10 )
				));
				star.addAction(Actions.sequence(   
						Actions.moveTo(star.getX(),star.getY() +10 ,  10 ),
						Actions.delay( 80+sd ),
						Actions.moveTo(star.getX(),star.getY(),  20 )
				));	

			}



			// pour coins



			float sped = 100 / value;

			// Coins are spread over 100 time units after sd (sped = 100 / value). For example,
			// value 20 gives one coin every 5 units. A fractional value rounds the coin count up.
			for(int i=0;i<value;i++){

				MaImage coin = (MaImage) Msi.addImage(
						this.poolOfImages.obtain(),
						"",
						getRegion("coin"),
						cauldron.getX() + cauldron.getWidth()/2 +  MaHelper.randF(-10, 10),
						cauldron.getY() + cauldron.getHeight()  +  MaHelper.randF(-10, 10),
						0,
						50,50
						);
				// The coin is placed after the full bottle in the group, so it is drawn above it.
				this.groups.get(1).addActorAfter(full,coin);


				coin.getColor().a = 0f;				
				coin.addAction(Actions.sequence(   Actions.delay( i*sped + sd ),
						Actions.scaleTo(0,0,0 ),
						Actions.scaleTo(1,1,10 ),
						Actions.scaleTo(0,0,10 )
				));
				coin.addAction(Actions.sequence(   Actions.delay( i*sped + sd ),
						MaActions.playSound("coin4.ogg", 0.3f),
						Actions.moveTo(full.getCenterX()-25 ,full.getCenterY()-25  , 20)
				));

				// When the fade ends, the coin goes back to the pool and is then removed from the
				// stage.
				coin.addAction(Actions.sequence(   Actions.delay( i*sped  + sd ),
						Actions.alpha(1, 10),
						Actions.alpha(0, 10),
						NeActions.returnToPool(poolOfImages),
						Actions.removeActor()						
				));							

				// tempscore drops at once for each coin and never goes below 0. The text it shows
				// is fixed now but only appears at this coin's delay, so the counter ticks down in
				// step with the coins.
				state.tempscore -= 1;
				if(state.tempscore < 0) state.tempscore = 0;

				scorevalue.addAction(Actions.sequence(   Actions.delay( i*sped  + sd ),
						Actions.alpha(1, 5),
						Actions.alpha(0, 5),
						NeActions.changeText(""+state.tempscore)
				));			

			}


			starvalue.addAction(Actions.sequence(   Actions.delay( 100 + sd ),
					Actions.alpha(0, 10)
			));
		}		
	}
// ------------------------------------------------------------------------

	public int getTimePerStar(){

		// The default is 20000 ms per star. Only episode 't', levels 1 to 18, override it.
		int s = 20000;

		if(state.episode == 't'){


			switch(state.level){
			case 1:
				s = 26000;
				break;
			case 2:
				s = 20000;
				break;
			case 3:
				s = 32000;
				break;
			case 4:
				s = 32000;
				break;	
			case 5:
				s = 19000;
				break;
			case 6:
				s = 35000;
				break;
			case 7:
				s = 40000;
				break;
			case 8:
				s = 40000;
				break;
			case 9:
				s = 26000;
				break;
			case 10:
				s = 18000;
				break;
			case 11:
				s = 70000;
				break;
			case 12:
				s = 40000;
				break;
			case 13:
				s = 40000;
				break;
			case 14:
				s = 45000;
				break;
			case 15:
				s = 25000;
				break;
			case 16:
				s = 45000;
				break;
			case 17:
				s = 40000;
				break;
			case 18:
				s = 50000;
				break;
			default:
				break;

			}
		}

		return s;

	}
// ------------------------------------------------------------------------

}
