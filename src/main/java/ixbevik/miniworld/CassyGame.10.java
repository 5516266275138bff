package ixbevik.miniworld;
import com.badlogic.gdx.scenes.scene2d.Actor;
import ixbevik.newton.NeActor;
import ixbevik.newton.NeMonster;
import ixbevik.newton.NePlatformerGame;

/**
 * Holds the per-level challenge and coin tables, the chaining between episodes 'l', 'm', 't' and
 * 'b', and the atlas swaps for each theme.
 */
public class CassyGame extends NePlatformerGame {
	
	// Challenges Section
	// -----------------------------------------------------
	
	public CassyChallengeType getChallengeType(){
		
		// Any level whose saved status is below 3 reports NotUnlocked, whatever its episode or
		// number. This check comes before the episode tables, so a level listed below never wins
		// over it.
		if (leveldata.loadLevelStatus(state.episode, state.level)<3) return CassyChallengeType.NotUnlocked;
		
		// Episode 'l' has one entry for each level from 1 to 81. A level outside that range falls
		// through to the default below.
		if (state.episode=='l'){
			if (state.level==1)  return CassyChallengeType.NeverGoLeft;
			if (state.level==2)  return CassyChallengeType.DontUseSpells;
			if (state.level==3)  return CassyChallengeType.KillNoMonsters;
			if (state.level==4)  return CassyChallengeType.KillAllMonsters;
			if (state.level==5)  return CassyChallengeType.FinishWithThreeLives;
			
			if (state.level==6)  return CassyChallengeType.DontUseSpells;
			if (state.level==7)  return CassyChallengeType.FinishUnder45Seconds;
			if (state.level==8)  return CassyChallengeType.KillAllMonsters;
			if (state.level==9)  return CassyChallengeType.FinishWithTwoLives;
			if (state.level==10) return CassyChallengeType.FinishUnder20Seconds;
		
			if (state.level==11) return CassyChallengeType.KillAllMonsters;
			if (state.level==12) return CassyChallengeType.FinishUnder25Seconds;
			if (state.level==13) return CassyChallengeType.DontUseSpells;
			if (state.level==14) return CassyChallengeType.FinishUnder25Seconds;
			if (state.level==15) return CassyChallengeType.KillNoMonsters;	

			if (state.level==16) return CassyChallengeType.CollectBothDiamondAndStamp;
			if (state.level==17) return CassyChallengeType.NeverGoLeft;
			if (state.level==18) return CassyChallengeType.FinishWithTwoLives;
			if (state.level==19) return CassyChallengeType.FinishUnder10Seconds;
			if (state.level==20)  return CassyChallengeType.NeverGoLeft;
		
			if (state.level==21)  return CassyChallengeType.CollectBothDiamondAndStamp;
			if (state.level==22)  return CassyChallengeType.KillAllMonstersAndBubbles;
			if (state.level==23)  return CassyChallengeType.CollectNoCoins;
			if (state.level==24)  return CassyChallengeType.KillNoMonsters;
			if (state.level==25)  return CassyChallengeType.NotLoseASingleLife;

			if (state.level==26)  return CassyChallengeType.KillNoMonsters;
			if (state.level==27)  return CassyChallengeType.FinishUnder60Seconds;
			if (state.level==28)  return CassyChallengeType.FinishUnder15Seconds;
			if (state.level==29)  return CassyChallengeType.NotLoseASingleLife;
			if (state.level==30)  return CassyChallengeType.NotLoseASingleLife;

			if (state.level==31)  return CassyChallengeType.DontUseSpells;
			if (state.level==32)  return CassyChallengeType.NotLoseASingleLife;
			if (state.level==33)  return CassyChallengeType.FinishUnder30Seconds;
			if (state.level==34)  return CassyChallengeType.FinishUnder10Seconds;
			if (state.level==35)  return CassyChallengeType.NeverGoLeft;
		
			if (state.level==36)  return CassyChallengeType.NotLoseASingleLife;
			if (state.level==37)  return CassyChallengeType.KillAllMonstersAndBubbles;
			if (state.level==38)  return CassyChallengeType.KillNoMonsters;
			if (state.level==39)  return CassyChallengeType.KillNoMonsters;
			if (state.level==40)  return CassyChallengeType.KillAllMonstersAndBubbles;

			
			if (state.level==41)  return CassyChallengeType.CollectBothDiamondAndStamp;
			if (state.level==42)  return CassyChallengeType.FinishUnder25Seconds;
			if (state.level==43)  return CassyChallengeType.DontUseSpells;
			if (state.level==44)  return CassyChallengeType.CollectBothDiamondAndStamp;
			if (state.level==45)  return CassyChallengeType.KillAllMonstersAndBubbles;

			
			if (state.level==46)  return CassyChallengeType.KillNoMonsters;
			if (state.level==47)  return CassyChallengeType.NeverGoLeft;
			if (state.level==48)  return CassyChallengeType.NotLoseASingleLife;
			if (state.level==49)  return CassyChallengeType.DontUseSpells;
			if (state.level==50)  return CassyChallengeType.KillAllMonsters;
			
			if (state.level==51)  return CassyChallengeType.FinishUnder60Seconds;
			if (state.level==52)  return CassyChallengeType.NeverGoLeft;
			if (state.level==53)  return  CassyChallengeType.NotLoseASingleLife;
			if (state.level==54)  return  CassyChallengeType.KillAllMonstersAndBubbles;
			if (state.level==55)  return  CassyChallengeType.KillAllMonsters;
			
			if (state.level==56)  return  CassyChallengeType.FinishUnder20Seconds;
			if (state.level==57)  return  CassyChallengeType.NotLoseASingleLife;
			if (state.level==58)  return  CassyChallengeType.DontUseSpells;
			if (state.level==59)  return  CassyChallengeType.CollectBothDiamondAndStamp;
			if (state.level==60)  return  CassyChallengeType.KillNoMonsters;
			
			if (state.level==61)  return  CassyChallengeType.DestroyAllDestroyable;
			if (state.level==62)  return  CassyChallengeType.NotLoseASingleLife;
			if (state.level==63)  return  CassyChallengeType.NotLoseASingleLife;
			if (state.level==64)  return  CassyChallengeType.NeverGoLeft;
			if (state.level==65)  return  CassyChallengeType.KillNoMonsters;
			
			if (state.level==66)  return  CassyChallengeType.KillNoMonsters;
			if (state.level==67)  return  CassyChallengeType.FinishUnder30Seconds;
			if (state.level==68)  return  CassyChallengeType.KillAllMonstersAndBubbles;
			if (state.level==69)  return  CassyChallengeType.KillAllMonsters;
			if (state.level==70)  return  CassyChallengeType.FinishUnder60Seconds;
			
			if (state.level==71)  return  CassyChallengeType.KillNoMonsters;
			if (state.level==72)  return  CassyChallengeType.NotLoseASingleLife;
			if (state.level==73)  return  CassyChallengeType.NotLoseASingleLife;
			if (state.level==74)  return  CassyChallengeType.NotLoseASingleLife;
			if (state.level==75)  return  CassyChallengeType.KillAllMonstersAndBubbles;
		
			if (state.level==76)  return  CassyChallengeType.CollectBothDiamondAndStamp;
			if (state.level==77)  return  CassyChallengeType.KillAllMonstersAndBubbles;
			if (state.level==78)  return  CassyChallengeType.NotLoseASingleLife;
			if (state.level==79)  return  CassyChallengeType.NotLoseASingleLife;
			if (state.level==80)  return  CassyChallengeType.NotLoseASingleLife;
			
			if (state.level==81) return CassyChallengeType.KillAllMonsters;
		}
		
		if (state.episode=='t'){
			if (state.level==1)  return CassyChallengeType.KillAllMonsters;
			if (state.level==2)  return  CassyChallengeType.NeverGoLeft;
			if (state.level==3)  return  CassyChallengeType.KillAllMonstersAndBubbles;
			if (state.level==4)  return CassyChallengeType.KillAllMonsters;
			if (state.level==5)  return CassyChallengeType.FinishWithTwoLives;
			
			if (state.level==6)  return CassyChallengeType.KillAllMonstersAndBubbles;
			if (state.level==7)  return  CassyChallengeType.KillAllMonstersAndBubbles;
			if (state.level==8)  return  CassyChallengeType.KillAllMonstersAndBubbles;
			if (state.level==9)  return  CassyChallengeType.KillAllMonstersAndBubbles;
			if (state.level==10) return CassyChallengeType.FinishWithZeroLives;
			
			if (state.level==11) return  CassyChallengeType.KillNoMonsters;
			if (state.level==12)  return  CassyChallengeType.NotLoseASingleLife;
			if (state.level==13)  return  CassyChallengeType.NeverGoLeft;
			if (state.level==14)  return  CassyChallengeType.KillAllMonsters;
			if (state.level==15)  return  CassyChallengeType.NotLoseASingleLife;
			if (state.level==16)  return  CassyChallengeType.KillNoMonsters;
		}
		
if (state.episode=='m'){
			
	
	if (state.level==1) return CassyChallengeType.KillAllMonsters;
	if (state.level==2) return CassyChallengeType.DontUseSpells;
	if (state.level==3) return CassyChallengeType.KillAllMonsters;
	if (state.level==4) return CassyChallengeType.NotLoseASingleLife;
	if (state.level==5) return CassyChallengeType.FinishWithThreeLives;
	if (state.level==6) return CassyChallengeType.KillAllMonsters;
	if (state.level==7) return CassyChallengeType.NotLoseASingleLife;
	if (state.level==8) return CassyChallengeType.NotLoseASingleLife;
	
		// Inside episode 'm', every level that is not listed, including 9, gets NeverGoLeft.
		return CassyChallengeType.NeverGoLeft;
		}
		
		
		// Levels and episodes with no entry, such as any level of episode 'b', also get
		// NeverGoLeft.
		return CassyChallengeType.NeverGoLeft;
	}
	
	// returns number of coins per star
	public int getCoinsPerStar(){
		
		// Episode 'b' lists only levels 1 to 6. Any other 'b' level falls through to the default
		// of 100.
		if (state.episode=='b'){
			if (state.level==1) return 310;
			if (state.level==2) return 195;
			if (state.level==3) return 125;
			if (state.level==4) return 150;
			if (state.level==5) return 135;
			if (state.level==6) return 155;
		}
		
		if (state.episode=='m'){
			if (state.level==1) return 115;
			if (state.level==2) return 120;
			if (state.level==3) return 125;
			if (state.level==4) return 150;
			if (state.level==5) return 135;
			if (state.level==6) return 155;
			if (state.level==7) return 100;
			if (state.level==8) return 165;
			if (state.level==9) return 145;
		}
		
		// Episode 'l' lists levels 1 to 81, the same range that openNextLevel treats as the whole
		// episode.
		if (state.episode=='l'){
		
		if (state.level==1) return 100;
		if (state.level==2) return 60;
		if (state.level==3) return 150;
		if (state.level==4) return 65;
		if (state.level==5) return 105;
		if (state.level==6) return 90;
		if (state.level==7) return 155;
		if (state.level==8) return 75;
		if (state.level==9) return 60;
		if (state.level==10) return 50;
		
		if (state.level==11) return 120;
		if (state.level==12) return 85;
		if (state.level==13) return 90;
		if (state.level==14) return 95;
		if (state.level==15) return 175;
		if (state.level==16) return 100;
		if (state.level==17) return 40;
		if (state.level==18) return 40;
		if (state.level==19) return 55;
		if (state.level==20) return 68;
		if (state.level==21) return 75;

		if (state.level==22) return 143;
		if (state.level==23) return 85;
		if (state.level==24) return 115;
		if (state.level==25) return 95;
		if (state.level==26) return 68;
		if (state.level==27) return 85;
		if (state.level==28) return 70;
		if (state.level==29) return 70;
		if (state.level==30) return 65;
		if (state.level==31) return 140;
		
		if (state.level==32) return 80;
		if (state.level==33) return 120;
		if (state.level==34) return 80;
		if (state.level==35) return 90;
		if (state.level==36) return 80;
		if (state.level==37) return 110;
		if (state.level==38) return 105;
		if (state.level==39) return 110;
		if (state.level==40) return 120;
		if (state.level==41) return 155;
		 
		if (state.level==42) return 130;
		if (state.level==43) return 120;
		if (state.level==44) return 185;
		if (state.level==45) return 130;
		if (state.level==46) return 85;
		if (state.level==47) return 120;
		if (state.level==48) return 90;
		if (state.level==49) return 155;
		if (state.level==50) return 130;
		if (state.level==51) return 125;
		
		if (state.level==52) return 275;
		if (state.level==53) return 75;
		if (state.level==54) return 125;

		if (state.level==55) return 90;
		if (state.level==56) return 100;
		if (state.level==57) return 75;
		if (state.level==58) return 175;
		if (state.level==59) return 300;
		if (state.level==60) return 155;
		if (state.level==61) return 125;
		 
		if (state.level==62) return 140;
		if (state.level==63) return 60;
		if (state.level==64) return 120;
		if (state.level==65) return 125;
		if (state.level==66) return 105;
		if (state.level==67) return 90;
		if (state.level==68) return 250;
		if (state.level==69) return 75;
		if (state.level==70) return 200;
		if (state.level==71) return 227;
		
		if (state.level==72) return 50;
		if (state.level==73) return 200;
		if (state.level==74) return 215;
		if (state.level==75) return 130;
		if (state.level==76) return 100;
		if (state.level==77) return 110;
		if (state.level==78) return 130;
		if (state.level==79) return 125;
		if (state.level==80) return 135;
		if (state.level==81) return 235;
		 
		}

		// Any episode or level without a table entry costs 100 coins per star.
		return 100;
	}
	
	// OPEN DIFFERENT LEVELS
	// ---------------------------
	
	@Override
	public void openLevel(char episode, int number) {
		// Requests an interstitial ad before either branch runs, so the wrap back to level
		// selection also triggers it.
		app.order("ads:interstitial:show");
		// This tests state.level, not the number argument, so the wrap to level 1 depends on what
		// the caller stored in state beforehand.
		if (state.level>81){
			state.level=1;
			openScreen("selectlevel10");
		}
		else super.openLevel(episode, number);
	}
	
	@Override
	 protected void actionInstantKill(NeMonster m){

		// Zeroing green and blue keeps red and alpha, so the monster is drawn red-tinted. The base
		// action is not invoked here.
		m.getColor().g=0;
		m.getColor().b=0;
		 }
	
	@Override
	 public void openNextLevel(){
		
		
		// Level 81 is the last one in 'l'. Moving past it resets the level to 1 and opens the
		// level select screen instead of a level.
		if (state.episode=='l'){
			state.level=state.level+1;
			if (state.level>81){
				state.level=1;
				openScreen("selectlevel10");
			}
			else openLevel(state.episode, state.level);
		}
		
		else if (state.episode=='m'){
			// Finishing level n of episode 'm' continues at level n*9+1 of episode 'l': m1 leads
			// to l10 and m8 to l73. m9 gives 82, which openLevel then sends back to level 1 and
			// the "selectlevel10" screen because it is above 81.
			state.level=(state.level*9)+1;
			state.episode='l';
			openLevel(state.episode, state.level);
		}
		
		 
		else if (state.episode=='b'){
			state.level=state.level+1;
			if (state.level>0){
				state.level=1;
				openScreen("selectlevel10");
			}
			else openLevel(state.episode, state.level);
		}
		
		else if (state.episode=='t'){
			// The level is incremented first and then tested, so only even levels stay in episode
			// 't'. Reaching an odd level from 3 to 19 jumps to episode 'm' at (level-1)/2:
			// finishing t4 gives 5, which leads to m2, and finishing t18 gives 19, which leads to
			// m9.
			state.level=state.level+1;
			
			if (state.level==3) {
				state.episode='m';
				state.level=1;
			}
			if (state.level==5) {
				state.episode='m';
				state.level=2;
			}
			if (state.level==7) {
				state.episode='m';
				state.level=3;
			}
			if (state.level==9) {
				state.episode='m';
				state.level=4;
			}
			if (state.level==11) {
				state.episode='m';
				state.level=5;
			}
			if (state.level==13) {
				state.episode='m';
				state.level=6;
			}
			if (state.level==15) {
				state.episode='m';
				state.level=7;
			}
			if (state.level==17) {
				state.episode='m';
				state.level=8;
			}
			if (state.level==19) {
				state.episode='m';
				state.level=9;
			}
			
			// Opens whatever the checks above left in state, so this is either the next 't' level
			// or the mapped 'm' level.
			openLevel(state.episode, state.level);
		}
		
		
	}
	
	
	/**
	 * Does nothing for null, for actors that are not NeActor, and for NeActor instances without a
	 * nucleus. Otherwise the body becomes dynamic and the actor follows physics from then on.
	 */
	public void dropElement(Actor a){
		
		if (a!= null){
			if (a instanceof NeActor){
				if (((NeActor)a).nucleus!=null){
					((NeActor)a).nucleus.setDynamic(); 
					((NeActor)a).followPhysics=true; 
				}
			}
		}
	}
	

	/**
	 * The same unload-others-then-load pattern is used for the tower theme. The loads come last so
	 * that an earlier unload cannot remove them.
	 */
	public void prepareTowerLevel(){	
		unloadAtlas("stamps-candyland.atlas");
		unloadAtlas("candyland.atlas");
		unloadAtlas("candyland-paralax.atlas");
		unloadAtlas("stamps-desert.atlas");
		unloadAtlas("desert.atlas");
		unloadAtlas("desert-paralax.atlas");
		unloadAtlas("stamps-forest.atlas");
		unloadAtlas("forest.atlas");
		unloadAtlas("forest-paralax.atlas");
		unloadAtlas("stamps-underground.atlas");
		unloadAtlas("underground.atlas");
		unloadAtlas("underground-paralax.atlas");
		loadAtlas("stamps-tower.atlas");
		loadAtlas("tower.atlas");
		loadAtlas("tower-paralax.atlas");

	}
	
	/**
	 * The sequence ends with stamps-tower, tower, forest and forest-paralax requested, and
	 * tower-paralax unloaded. tower.atlas is unloaded and then loaded again after forest.atlas, so
	 * moving these lines changes which atlases remain requested.
	 */
	public void prepareLevel81(){
		unloadAtlas("stamps-candyland.atlas");
		unloadAtlas("candyland.atlas");
		unloadAtlas("candyland-paralax.atlas");
		unloadAtlas("stamps-desert.atlas");
		unloadAtlas("desert.atlas");
		unloadAtlas("desert-paralax.atlas");
		unloadAtlas("stamps-underground.atlas");
		unloadAtlas("underground.atlas");
		unloadAtlas("underground-paralax.atlas");
		unloadAtlas("stamps-forest.atlas");
		unloadAtlas("forest.atlas");
		loadAtlas("forest-paralax.atlas");
		
		unloadAtlas("tower.atlas");
		loadAtlas("stamps-tower.atlas");
		loadAtlas("forest.atlas");
		loadAtlas("tower.atlas");
		unloadAtlas("tower-paralax.atlas");
		
	}
	
	/**
	 * The final loads are stamps-tower, underground, underground-paralax and tower-paralax.
	 * stamps-underground is unloaded even though the underground art is loaded.
	 */
	public void prepareLevel73(){
		unloadAtlas("stamps-forest.atlas");
		unloadAtlas("forest.atlas");
		unloadAtlas("forest-paralax.atlas");
		unloadAtlas("stamps-desert.atlas");
		unloadAtlas("desert.atlas");
		unloadAtlas("desert-paralax.atlas");
		unloadAtlas("tower.atlas");
		unloadAtlas("tower-paralax.atlas");
		unloadAtlas("candyland-paralax.atlas");
		unloadAtlas("candyland.atlas");
		unloadAtlas("stamps-candyland.atlas");
		
		unloadAtlas("stamps-underground.atlas");
		unloadAtlas("tower.atlas");
		unloadAtlas("tower-paralax.atlas");
		unloadAtlas("forest.atlas");
		
		loadAtlas("stamps-tower.atlas");
		loadAtlas("underground.atlas");
		loadAtlas("underground-paralax.atlas");
		loadAtlas("tower-paralax.atlas");
		
	}
	
	/**
	 * The forest theme follows the same pattern. Adding a new theme means adding its three unloads
	 * to every prepare method.
	 */
	public void prepareForestLevel(){
		unloadAtlas("stamps-candyland.atlas");
		unloadAtlas("candyland.atlas");
		unloadAtlas("candyland-paralax.atlas");
		unloadAtlas("stamps-desert.atlas");
		unloadAtlas("desert.atlas");
		unloadAtlas("desert-paralax.atlas");
		unloadAtlas("stamps-tower.atlas");
		unloadAtlas("tower.atlas");
		unloadAtlas("tower-paralax.atlas");
		unloadAtlas("stamps-underground.atlas");
		unloadAtlas("underground.atlas");
		unloadAtlas("underground-paralax.atlas");
		loadAtlas("stamps-forest.atlas");
		loadAtlas("forest.atlas");
		loadAtlas("forest-paralax.atlas");

	}
	
	/**
	 * Unloads every other theme's stamps, tiles and parallax, then loads the three underground
	 * atlases last so none of them is undone.
	 */
	public void prepareUndergroundLevel(){
		unloadAtlas("stamps-forest.atlas");
		unloadAtlas("forest.atlas");
		unloadAtlas("forest-paralax.atlas");
		unloadAtlas("stamps-desert.atlas");
		unloadAtlas("desert.atlas");
		unloadAtlas("desert-paralax.atlas");
		unloadAtlas("stamps-tower.atlas");
		unloadAtlas("tower.atlas");
		unloadAtlas("tower-paralax.atlas");
		unloadAtlas("candyland-paralax.atlas");
		unloadAtlas("candyland.atlas");
		unloadAtlas("stamps-candyland.atlas");
		
		unloadAtlas("stamps-tower.atlas");
		unloadAtlas("tower.atlas");
		unloadAtlas("tower-paralax.atlas");
		unloadAtlas("forest.atlas");
		
		loadAtlas("stamps-underground.atlas");
		loadAtlas("underground.atlas");
		loadAtlas("underground-paralax.atlas");
		
	}
	
	/**
	 * The candyland theme follows the same pattern. Its three atlases are loaded after all the
	 * other themes are unloaded.
	 */
	public void prepareCandylandLevel(){
		unloadAtlas("stamps-forest.atlas");
		unloadAtlas("forest.atlas");
		unloadAtlas("forest-paralax.atlas");
		unloadAtlas("stamps-desert.atlas");
		unloadAtlas("desert.atlas");
		unloadAtlas("desert-paralax.atlas");
		unloadAtlas("stamps-tower.atlas");
		unloadAtlas("tower.atlas");
		unloadAtlas("tower-paralax.atlas");
		unloadAtlas("stamps-underground.atlas");
		unloadAtlas("underground.atlas");
		unloadAtlas("underground-paralax.atlas");
		loadAtlas("candyland-paralax.atlas");
		loadAtlas("candyland.atlas");
		loadAtlas("stamps-candyland.atlas");

	}
	
	/**
	 * The desert theme follows the same pattern, with its three atlases loaded last.
	 */
	public void prepareDesertLevel(){	
		unloadAtlas("stamps-forest.atlas");
		unloadAtlas("forest.atlas");
		unloadAtlas("forest-paralax.atlas");
		unloadAtlas("stamps-candyland.atlas");
		unloadAtlas("candyland.atlas");
		unloadAtlas("candyland-paralax.atlas");
		unloadAtlas("stamps-tower.atlas");
		unloadAtlas("tower.atlas");
		unloadAtlas("tower-paralax.atlas");
		unloadAtlas("stamps-underground.atlas");
		unloadAtlas("underground.atlas");
		unloadAtlas("underground-paralax.atlas");
		loadAtlas("stamps-desert.atlas");
		loadAtlas("desert.atlas");
		loadAtlas("desert-paralax.atlas");

	}
	

}
