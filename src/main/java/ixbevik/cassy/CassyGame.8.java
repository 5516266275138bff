/*
 * Runs the end-of-level results screen. It plays a voice clip for the star count, shows and saves
 * the stamp, diamond and challenge results, checks the level's challenge, and animates bottles
 * filling with coins from a cauldron. Every visual is a scene2d action queued on an actor looked
 * up by key in specialElements, so the methods only schedule timed steps, and their delays (450,
 * 600, 80 + delay) set the order on screen. Results are saved through leveldata.saveSpecialValue,
 * keyed by state.episode and state.level. animateBottle lowers state.tempscore once per coin, so
 * successive calls for different bottles keep counting the score down.
 */
package ixbevik.cassy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import ixbevik.lib.MaActions;
import ixbevik.lib.MaHelper;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaText;
import ixbevik.lib.simple.Msi;
import ixbevik.newton.NeActions;
import ixbevik.newton.NeMonster;
import ixbevik.newton.NePlatformerGame;

public class CassyGame extends NePlatformerGame {
	
	//Cassy specific stuff
	CassyState cstate;	

	/**
	 * Queues one clip on the best-time text, 450 units after the call. Star counts outside 0..3
	 * queue nothing.
	 */
	public void showFinishCongratulate(int stars){
		MaText text = (MaText) specialElements.get("_besttimeinfo");		
		if(stars == 0){
			text.addAction(Actions.sequence(Actions.delay(450),MaActions.playSound("nostars.ogg",1f)));
		} else if(stars == 1){
			text.addAction(Actions.sequence(Actions.delay(450),MaActions.playSound("couldbebetter.ogg",1f)));
		} else if(stars == 2 && Math.random()>0.5){
			text.addAction(Actions.sequence(Actions.delay(450),MaActions.playSound("verywell.ogg",1f)));
		} else if(stars == 2){
			text.addAction(Actions.sequence(Actions.delay(450),MaActions.playSound("notbad.ogg",1f)));
		} else if(stars ==3){
			text.addAction(Actions.sequence(Actions.delay(450),MaActions.playSound("nicelydone.ogg",1f)));
		}
	}
	
	public void showFinishStampDiamond(){
		boolean diamond = (cstate.diamonds>0);
		boolean stamp = (cstate.stamps>0);
				
		// A found item is saved as 1f; nothing is written for one not found, so an earlier saved
		// value is left as it was.
		if(stamp) leveldata.saveSpecialValue(state.episode, state.level, "stamp", 1f);
		if(diamond) leveldata.saveSpecialValue(state.episode, state.level, "diamond", 1f);
		
		MaImage dia = (MaImage)specialElements.get("_diamond");
		// Both icons start invisible and appear only through the actions queued below.
		dia.getColor().a = 0;
		MaImage sta = (MaImage)specialElements.get("_stamp");
		sta.getColor().a = 0;
		
		// When the level has a white diamond, or one was found, the two icons move 60 apart to sit
		// side by side; otherwise the stamp keeps its place. X changes each call, so a second call
		// shifts them again.
		if(elements.doesLevelHaveCollectable("whitediamond") || diamond){
			dia.setX(dia.getX() - 60);
			sta.setX(sta.getX() + 60);
		}		
		
		if(diamond) {
			dia.addAction(Actions.sequence(Actions.delay(600),Actions.alpha(1, 10) ));
			dia.addAction(Actions.sequence(Actions.delay(600),Actions.scaleTo(1.3f,1.3f,20),Actions.scaleTo(1f,1f,10),MaActions.playSound("sound4.ogg",1f)));
		} else if (elements.doesLevelHaveCollectable("whitediamond")){
			// Actions.color animates the whole color, alpha included, so the unfound diamond fades
			// from invisible to a grey silhouette at 0.3 alpha.
			dia.addAction(Actions.sequence(Actions.delay(600),Actions.color(new Color(0f,0f,0f,0.3f),10) ));
		}
		
		if(stamp){
			// Each level has its own stamp region, e.g. "stamp4" for level 4; if it is missing,
			// the image keeps its current region.
			TextureAtlas.AtlasRegion reg = getRegion("stamp"+state.level);
			if(reg!=null){
				float wi = sta.getWidth();
				// Keeps the region's aspect ratio at the current width: width 100 and a 200x300
				// region give height 150.
				float he = reg.getRegionHeight() * (wi/reg.getRegionWidth());
				sta.region = reg;
				sta.setHeight(he);    
				// Re-centers the origin after the height change so the scale pop grows from the
				// middle.
				sta.setOriginCenter();
			}
			
			sta.addAction(Actions.sequence(Actions.delay(600),Actions.alpha(1, 10),MaActions.playSound("sound6.ogg",0.6f)));
			sta.addAction(Actions.sequence(Actions.delay(600),Actions.scaleTo(1.3f,1.3f,20),Actions.scaleTo(1f,1f,10) ));
		} else {
			// In episodes 'm' and 't' an unfound stamp is hidden entirely; the grey tint below is
			// still queued on the hidden actor.
			if(state.episode == 'm' || state.episode == 't'){
				sta.setVisible(false);
			}			
			sta.addAction(Actions.sequence(Actions.delay(600),Actions.color(new Color(0f,0f,0f,0.3f),10) ));
		}
	}
	
	/**
	 * Only a passed challenge is animated and saved; a failed one leaves the tick and any stored
	 * value untouched.
	 */
	public void showFinishChallenge(){		
		boolean challenge = checkChallenge();
		
		if(challenge){
			MaImage challengestick = (MaImage)specialElements.get("_challengetick");
			challengestick.getColor().a = 0;		
			challengestick.addAction(Actions.sequence(Actions.delay(600),MaActions.swapRegion(getRegion("cupon")),Actions.scaleTo(1.3f,1.3f,20),MaActions.playSound("sound3.ogg",0.6f),Actions.scaleTo(1,1,10)));
			leveldata.saveSpecialValue(state.episode, state.level, "challenge", 1f);
		}		
	}	
	
	/**
	 * Cases that return decide at once; every case that breaks, and NONE, falls through to false.
	 * BUBBLES_ALL is false in every case.
	 */
	public boolean checkChallenge(){
		CassyChallengeType type = getChallengeType();
		
		switch(type){
		case BUBBLES_ALL:
			return false;
		case ENEMIES_DIED:
			// Passes only if each monster still alive has health of at least 500; dead monsters
			// are skipped.
			for(NeMonster m : elements.monsters){
				if(m.isDead()) continue;
				if(m.health < 500) return false;
			}
			return true;
		case KILL_BUBBLES:
			// Needs the bubble count to equal the kill count and every monster to be dead.
			if(elements.stats.bubbles == elements.stats.kills){
				for(NeMonster m : elements.monsters){
					if(!m.isDead()) return false;
				}
				return true;
			} else {
				return false;	
			}		
		case KILL_NONE:
			if(elements.stats.monsterkilled) return false;
			return true;
		case LIVES0:
			// Each LIVES case checks the first character only, and needs an exact match: LIVES2
			// fails with 3 lives left.
			if(elements.characters.get(0).idata.lives==0) return true;
			break;
		case LIVES1:
			if(elements.characters.get(0).idata.lives==1) return true;
			break;
		case LIVES2:
			if(elements.characters.get(0).idata.lives==2) return true;
			break;
		case LIVES3:
			if(elements.characters.get(0).idata.lives==3) return true;
			break;
		case LIVES4:
			if(elements.characters.get(0).idata.lives==4) return true;
			break;
		case NONE_HURT:
			if(elements.stats.hurt==false) return true;
			break;
		case NONE_LEFT:
			if(elements.stats.wentLeft==false) return true;
			break;
		case NO_SCORE:
			if(state.score == 0) return true;
			break;
		case SECONDS_10:
			// Times are in milliseconds and the limit is inclusive: exactly 10000 still passes.
			if(playTime()<=10*1000) return true;
			break;
		case SECONDS_15:
			if(playTime()<=15*1000) return true;
			break;
		case SECONDS_20:
			if(playTime()<=20*1000) return true;
			break;
		case SECONDS_25:
			if(playTime()<=25*1000) return true;
			break;
		case SECONDS_30:
			Msi.log(playTime());
			if(playTime()<=30*1000) return true;
			break;
		case SECONDS_45:
			Msi.log(playTime());
			if(playTime()<=45*1000) return true;
			break;
		case SECONDS_60:
			if(playTime()<=60*1000) return true;
			break;
			
		
		case FIND_STAMPS:
			// Passes only if both a diamond and a stamp were collected.
			boolean diamond = (cstate.diamonds>0);
			boolean stamp = (cstate.stamps>0);
			if(diamond && stamp) return true;
			break;
		case NONE_HIT:
			if(!elements.stats.hit) return true;
			break;
		case NONE:
			break;
		default:
			break;
		}
		
		
		return false;
	}

	/**
	 * Fills bottle nr from the coins left to spend. Clamps fullness to 0..1. For bottles other
	 * than 3, surplus coins are capped at coinsToFull, so only the needed coins fly: 30 left with
	 * 20 to full gives fullness 1 and 20 coins for bottle 1, but 30 coins for bottle 3.
	 */
	public void animateBottle(int nr, float delay, float coinsLeft, float coinsToFull){
		
		
		float fullness = coinsLeft/coinsToFull;
		if(fullness>1) {
			fullness = 1;
			if(nr!=3) coinsLeft = coinsToFull;
		} else if(fullness<0){
			fullness = 0;
		}
		
		log(fullness + " = " + coinsLeft + "/" + coinsToFull);
		
		MaImage star = (MaImage)specialElements.get("_bottlestar"+nr);
		star.getColor().a = 0;
		MaImage bottle = (MaImage)specialElements.get("_bottle"+nr);
		bottle.getColor().a = 0.5f;
		MaImage full = (MaImage)specialElements.get("_bottlefull"+nr);
		full.getColor().a = 0;
		MaImage corc = (MaImage)specialElements.get("_corc"+nr);
		corc.getColor().a = 0;
		MaImage vapor = (MaImage)specialElements.get("_vapor"+nr);
		vapor.getColor().a = 0;
		// The cauldron wobbles 1 + fullness*6 times, cut to a whole number: a half-full bottle
		// gives 4, a full one 7.
		MaImage cauldron = (MaImage)specialElements.get("_cauldron");
		MaText starvalue = (MaText)specialElements.get("_star"+nr+"value");
		MaText scorevalue = (MaText)specialElements.get("_scorevalue");
		
		// animate cauldron
		cauldron.addAction(Actions.sequence(Actions.delay(delay),Actions.repeat((int) (1 + fullness*6), Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 5f),Actions.scaleTo(1f, 1.1f, 10f)))));
		
		// An empty bottle only wobbles and shows its cork; no coins fly and tempscore is
		// unchanged.
		if(fullness!=0){
			
			// a full bottle (or an undefined fullness) earns the star
			if(!(fullness<1)){
				
				// animate bottle
				bottle.addAction(Actions.sequence(Actions.delay(delay),Actions.scaleTo(0.9f, 0.9f, 5f),Actions.scaleTo(1.1f, 1.1f, 5f)));
				// The second pulse lines up with the cork closing at 80 + delay.
				bottle.addAction(Actions.sequence(Actions.delay(80+delay),Actions.scaleTo(0.9f, 0.9f, 5f),Actions.scaleTo(1.1f, 1.1f, 5f)));
				
				
				// show inside of bottle and vapor
				full.addAction(Actions.sequence(Actions.delay(delay),Actions.alpha(fullness, 80)));
				vapor.addAction(Actions.sequence(Actions.delay(delay),Actions.alpha(fullness, 10)));
				vapor.addAction(Actions.sequence(Actions.delay(delay),Actions.scaleTo(1,1.2f,10),Actions.scaleTo(1,0.8f,10),Actions.scaleTo(1,1.2f,10),Actions.scaleTo(1,0.8f,10),Actions.scaleTo(1,1.2f,10),Actions.scaleTo(1,0.8f,10),Actions.scaleTo(1,1.2f,10),Actions.scaleTo(1,0.8f,10),Actions.alpha(0,10)));
				
				// close bottle
				corc.addAction(Actions.sequence(Actions.delay(80+delay),Actions.alpha(1, 10)));
				// The cork is lifted 10 at once, then lowered back after the delay to the position
				// read here when the call is made.
				corc.addAction(Actions.sequence(Actions.moveTo(corc.getX(), corc.getY()+10, 10),Actions.delay(80+delay),Actions.moveTo(corc.getX(), corc.getY(), 10),MaActions.playSound("cork.ogg",1f)));
				
				
				
				// Each of bottles 1 to 3 has its own clip; for any other nr the star never fades
				// in and only the scale and move actions run.
				if(nr==1){
					star.addAction(Actions.sequence(Actions.delay(80+delay),Actions.alpha(1, 10),MaActions.playSound("child-one.ogg",1f) ));
				}
				if(nr==2){
					star.addAction(Actions.sequence(Actions.delay(80+delay),Actions.alpha(1, 10),MaActions.playSound("child-two.ogg",1f) ));
				}
				if(nr==3){
					star.addAction(Actions.sequence(Actions.delay(80+delay),Actions.alpha(1, 10),MaActions.playSound("child-three.ogg",1f) ));
				}
				
				star.addAction(Actions.sequence(Actions.delay(80+delay),Actions.scaleTo(2, 2, 10),Actions.scaleTo(1, 1, 10)));
				star.addAction(Actions.sequence(Actions.moveTo(star.getX(), star.getY()+10, 10),Actions.delay(80+delay),Actions.moveTo(star.getX(), star.getY(), 20)));	
			} else {
				// A partly filled bottle gets a quieter cork (0.4) and no star.
				bottle.addAction(Actions.sequence(Actions.delay(delay),Actions.scaleTo(0.9f, 0.9f, 5f),Actions.scaleTo(1.1f, 1.1f, 5f)));
			
				// show inside of bottle and vapor
				full.addAction(Actions.sequence(Actions.delay(delay),Actions.alpha(fullness, 80)));
				vapor.addAction(Actions.sequence(Actions.delay(delay),Actions.alpha(fullness, 10)));
				vapor.addAction(Actions.sequence(Actions.delay(delay),Actions.scaleTo(1,1.2f,10),Actions.scaleTo(1,0.8f,10),Actions.scaleTo(1,1.2f,10),Actions.scaleTo(1,0.8f,10),Actions.scaleTo(1,1.2f,10),Actions.scaleTo(1,0.8f,10),Actions.scaleTo(1,1.2f,10),Actions.scaleTo(1,0.8f,10),Actions.alpha(0,10)));
				
				// close bottle
				corc.addAction(Actions.sequence(Actions.delay(80+delay),Actions.alpha(1, 10)));
				corc.addAction(Actions.sequence(Actions.moveTo(corc.getX(), corc.getY()+10, 10),Actions.delay(80+delay),Actions.moveTo(corc.getX(), corc.getY(), 10),MaActions.playSound("cork.ogg",0.4f)));
				
				bottle.addAction(Actions.sequence(Actions.delay(80+delay),Actions.scaleTo(0.9f, 0.9f, 5f),Actions.scaleTo(1.1f, 1.1f, 5f)));
			}
			
			
			// Spreads all coins over 100 units: 20 coins are 5 apart, and coin i starts at i*5 +
			// delay.
			float singleDelay = 100f/coinsLeft;			
			
			// A fractional count rounds up: 2.5 coins runs the loop 3 times.
			for(int i=0;i<coinsLeft;i++){
				
				
				// A pooled 50x50 coin starts within 10 of the top centre of the cauldron.
				MaImage poof = Msi.addImage(poolOfImages.obtain(), "", getRegion("coin"), cauldron.getX()+cauldron.getWidth()/2 + MaHelper.randF(-10, 10), cauldron.getY() + cauldron.getHeight() + MaHelper.randF(-10, 10), 0, 50, 50);
				// Inserted just after the bottle contents in group 1, so the coin draws on top of
				// them.
				groups.get(1).addActorAfter(full, poof);
				poof.getColor().a = 0;
			
				// Snaps the scale to zero before the pop, so the coin grows from nothing.
				poof.addAction(Actions.sequence(Actions.delay(i*singleDelay+delay),Actions.scaleTo(0,0,0),Actions.scaleTo(1,1,10),Actions.scaleTo(0,0,10)));
				// Subtracting half the coin size, 25, centres the coin on the bottle contents.
				poof.addAction(Actions.sequence(Actions.delay(i*singleDelay+delay),MaActions.playSound("coin4.ogg",0.3f),Actions.moveTo(full.getCenterX()-25, full.getCenterY() -25, 20)));
				// After fading, the coin goes back to the pool and leaves the stage, ready for
				// reuse.
				poof.addAction(Actions.sequence(Actions.delay(i*singleDelay+delay),Actions.alpha(1, 10),Actions.alpha(0f, 10),NeActions.returnToPool(poolOfImages),Actions.removeActor()));
				
			
				// The score drops now, while the actions are queued, and stops at 0; each coin
				// keeps the value current at its turn, so the label counts down as the coins
				// arrive.
				state.tempscore--;
				if(state.tempscore < 0) state.tempscore = 0;
				scorevalue.addAction(Actions.sequence(Actions.delay(i*singleDelay+delay),Actions.alpha(1, 5),Actions.alpha(0f, 5),NeActions.changeText(""+state.tempscore)));
				
				
			}
			
			
			// Fades the star value label at 100 + delay, when the last coin starts.
			starvalue.addAction(Actions.sequence(Actions.delay(100+delay),Actions.alpha(0, 10)));
			
		} else {
			// animate bottle			
			bottle.addAction(Actions.sequence(Actions.delay(delay),Actions.scaleTo(0.9f, 0.9f, 5f),Actions.scaleTo(1.1f, 1.1f, 5f)));
			corc.addAction(Actions.sequence(Actions.delay(delay),Actions.alpha(1, 10)));
			corc.addAction(Actions.sequence(Actions.moveTo(corc.getX(), corc.getY()+10, 10),Actions.delay(delay),Actions.moveTo(corc.getX(), corc.getY(), 10)));
		}
		
		
	}	
	
	// Cassy specific
	public int getTimePerStar(){
		// Only episode 't' has its own time per level; other levels and episodes fall back to
		// 20000.
		if(state.episode == 't'){
			switch(state.level){
			case 1: return 26*1000;
			case 2: return 20*1000;
			case 3: return 32*1000;
			case 4: return 29*1000;
			case 5: return 19*1000;
			case 6: return 38*1000;
			case 7: return 32*1000;
			case 8: return 32*1000;
			case 9: return 26*1000;
			case 10: return 18*1000;
			case 11: return 70*1000;
			case 12: return 40*1000;
			default:break;
			}
		}
			
		
		return 20*1000; // default is 20 sec. per star
	}
	
}
