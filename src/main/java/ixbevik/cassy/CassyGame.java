/*
 * Sets up one platformer game and picks a sound for each game event. The constructor makes a
 * CassyState and stores it both in cstate and in the inherited state field, so later code and the
 * base class share one object. It then takes the save slot from preferences, reads four character
 * types from level data, makes the level loader, and queues atlases, a texture and a font.
 * playSound maps each NeSoundType to a file and volume. The meaning of helper depends on the
 * event: a coin type, block type, character, actor or monster name.
 */
package ixbevik.cassy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import ixbevik.lib.MaApp;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaText;
import ixbevik.lib.TimeLogger;
import ixbevik.lib.simple.MsiLevelData;
import ixbevik.newton.NeBlockType;
import ixbevik.newton.NeCharacter;
import ixbevik.newton.NeCoinType;
import ixbevik.newton.NePlatformerGame;
import ixbevik.newton.NeSoundType;

// The game's state fields, its constructor, and the routines that choose which sound
// to play for each event.
public class CassyGame extends NePlatformerGame {
	
	
	
	MaImage[] rain;
	float[] rainValues;
	
	boolean showParalax=true;
	int maxstars=300;
	
	final boolean scale2=false;

	
	MaText time=null;
	int time1=0;
	int time2=0;
	int time3=0;
	
	float lastX=0;

	float lastSynchro=0;
	float newSynchro=0;
	boolean firstTime=true;
	
	String front0="front0";
	
	int thunder=0;
	
	boolean retro=true;
	
	long lastBack=0;
	
	/**
	 * Holds the same object as the inherited state but with its concrete type, so characterType
	 * can be read without a cast.
	 */
	CassyState cstate;
	
	public CassyGame(MaApp app) {
		super(app);
		
				
		cstate=new CassyState();
		state=cstate;
		
		leveldata=new MsiLevelData();
		Preferences p=Gdx.app.getPreferences(MaApp.prefix+"pref");
		
		// An unset slot falls back to "1", so leveldata always has a game code.
		leveldata.gamecode=p.getString("slot", "1");
		
		// Each slot defaults to 0 when nothing is stored; the long value is narrowed to int.
		cstate.characterType[0]=(int) leveldata.loadSpecialValueLong('e',-1,"chtype0",0);
		cstate.characterType[1]=(int) leveldata.loadSpecialValueLong('e',-1,"chtype1",0);
		cstate.characterType[2]=(int) leveldata.loadSpecialValueLong('e',-1,"chtype2",0);
		cstate.characterType[3]=(int) leveldata.loadSpecialValueLong('e',-1,"chtype3",0);
		
		
		levelloader=new CassyLevelLoader(this);
		
		loadAtlas("interface.atlas");
		loadAtlas("interfacerare.atlas");
		loadAtlas("characters.atlas");
		loadAtlas("common.atlas");
		
		loadAtlas("stamps-forest.atlas");
		loadAtlas("stamps-candyland.atlas");
		
		loadAtlas("forest-paralax.atlas");
		
		loadTexture("back0.png");
		
		loadFont("cantoro1.fnt");
		
		TimeLogger.gatherFor=300;
		
	
	}
	
	@Override
	public void addCharacterBubble(NeCharacter character) {
		super.addCharacterBubble(character);
	}




	@Override
	public void loadAtlas(String file)
	{
		super.loadAtlas(file);
	}
	
	@Override
	public void playSound(NeSoundType type,Object helper)
	{
		// quieter sounds for levels 4-6 of episode 'm'
		if ((state.level==4 || state.level==5 || state.level==6) &&  state.episode=='m')
		{
			// Only CollectCoin, Life, Collect1 and Collect2 are quieter here; any other type falls
			// through to the general chain below. For example, a Normal coin on level 5 of episode
			// 'm' plays at 0.15 instead of 0.5.
			if (type==NeSoundType.CollectCoin)
			{
				// Callers must pass a NeCoinType for CollectCoin, or the cast throws. A null
				// helper matches no branch and gets the last else.
				NeCoinType ctype=(NeCoinType)helper;
				
				if (ctype==NeCoinType.King || ctype==NeCoinType.Queen || ctype==NeCoinType.Doubler) MaApp.playSound("coin4.ogg",0.25f);
				else if (ctype==NeCoinType.Normal || ctype==NeCoinType.Flying) MaApp.playSound("coin4.ogg",0.15f);
				else if (ctype==NeCoinType.Tenner) MaApp.playSound("coin6.ogg",0.25f);
				else MaApp.playSound("coin4.ogg",0.25f);
				// Returning here stops the general chain from playing a second sound for the same
				// coin.
				return;
			}
			else if (type==NeSoundType.Life) {MaApp.playSound("sound3.ogg",0.2f); return;}
			else if (type==NeSoundType.Collect1) {MaApp.playSound("sound4.ogg",0.2f); return;}
			else if (type==NeSoundType.Collect2) {MaApp.playSound("sound5.ogg",0.1f); return;}
		}
		
		
		
		
		// Calls without a volume argument use whatever default MaApp.playSound applies.
		if (type==NeSoundType.WindForce)
			MaApp.playSound("leaves.ogg",0.2f);
		else if (type==NeSoundType.WindForceSmall)
			MaApp.playSound("leaves.ogg",0.1f);
		else if (type==NeSoundType.Jump1)
			MaApp.playSound("bump.ogg");
		else if (type==NeSoundType.Jump2)
			MaApp.playSound("bump.ogg");
		else if (type==NeSoundType.Bounce)
			MaApp.playSound("jump.ogg");
		else if (type==NeSoundType.CharacterHitsWall)
			MaApp.playSound("foot8.ogg",0.15f);
		else if (type==NeSoundType.CharacterLands)
		{
			MaApp.playSound("foot6.ogg",0.15f);
		}
		else if (type==NeSoundType.WaterStart)
			MaApp.playSound("swim1.ogg",0.5f);
		else if (type==NeSoundType.SandStart)
			MaApp.playSound("whoosh1.ogg",1f);
		else if (type==NeSoundType.ShowHiddenPassage)
			MaApp.playSound("drums.ogg",1f);
		else if (type==NeSoundType.CollectCoin)
		{
			NeCoinType ctype=(NeCoinType)helper;
			
			if (ctype==NeCoinType.King || ctype==NeCoinType.Queen || ctype==NeCoinType.Doubler) MaApp.playSound("coin4.ogg");
			else if (ctype==NeCoinType.Normal || ctype==NeCoinType.Flying) MaApp.playSound("coin4.ogg",0.5f);
			else if (ctype==NeCoinType.Tenner) MaApp.playSound("coin6.ogg");
			else MaApp.playSound("coin4.ogg");
		}
		else if (type==NeSoundType.Destruct)
			MaApp.playSound("punch2.ogg");
		else if (type==NeSoundType.BlockOn)
			MaApp.playSound("coin2.ogg");
		else if (type==NeSoundType.BlockOff)
			MaApp.playSound("coin2b.ogg");
		else if (type==NeSoundType.BlockDestruct)
		{
			// For block events the helper must be a NeBlockType.
			NeBlockType blockType=(NeBlockType)helper;
			if (blockType==NeBlockType.TouchableTransparent) MaApp.playSound("sound6.ogg",0.5f);
			else MaApp.playSound("sound1.ogg",0.5f);
		}
		else if (type==NeSoundType.BlockHit)
			MaApp.playSound("bounce2.ogg");
		else if (type==NeSoundType.BlockEmpty)
		{
			NeBlockType blockType=(NeBlockType)helper;
			if (blockType==NeBlockType.TouchableTransparent) MaApp.playSound("sound6.ogg",0.5f);
			else MaApp.playSound("bounce1.ogg");
		}
		else if (type==NeSoundType.Life)
			MaApp.playSound("sound3.ogg");
		else if (type==NeSoundType.Collect1)
			MaApp.playSound("sound4.ogg");
		else if (type==NeSoundType.Collect2)
			MaApp.playSound("sound5.ogg",0.6f);
		else if (type==NeSoundType.CharacterDeath)
			MaApp.playSound("death1.ogg");
		else if (type==NeSoundType.CharacterHurt)
		{
			
			// Starts from slot 0 and looks for a later character that is the same object as
			// helper, using that slot's type. If none matches, slot 0's type is kept. For example,
			// if helper is characters.get(2) and characterType[2] is 7, child-ouch.ogg plays.
			int cht=cstate.characterType[0];
			
			for (int i=1;i<elements.characters.size;i++)
				if (elements.characters.get(i)==helper) cht=cstate.characterType[i];
			
			if (cht==3 || cht==7) MaApp.playSound("child-ouch.ogg");
			else MaApp.playSound("death3boy.ogg");
		}
		else if (type==NeSoundType.BubbleCreate)
			MaApp.playSound("monster1.ogg");
		else if (type==NeSoundType.BubblePop)
			MaApp.playSound("pop.ogg");
		else if (type==NeSoundType.UnBubble)
			MaApp.playSound("pop.ogg");
		else if (type==NeSoundType.Teleport)
			MaApp.playSound("teleport.ogg");
		
		else if (type==NeSoundType.MonsterJump)
		{
			// Here the helper is an Actor, and only the frog and bird names make a sound. Every
			// other monster jumps silently.
			if (helper!=null)
			{
				//AVOID JUMP SOUNDS BY BLAND CRITTERS
				
				String name=((Actor)helper).getName();
				
				if (name.equals("monster-frog")) MaApp.playSound("frog2.ogg");
				else if (name.equals("monster-bird")) 
				{
					// Float remainder of x picks the tweet: x=10.5 gives 2.5, so tweet1 plays; x=9
					// gives 1, so tweet2 plays.
					if (((Actor)helper).getX()%4 > 2) MaApp.playSound("tweet1.ogg",0.5f);
					else MaApp.playSound("tweet2.ogg",0.5f);
					
				}
			}
		}
		else if (type==NeSoundType.ProjectileRemoveFast)
			MaApp.playSound("foot4.ogg",0.9f);
		else if (type==NeSoundType.MonsterShoot)
		{
			if (helper!=null)
			{
				// For shooting and attacking the helper is the monster's name String, not an
				// Actor.
				String name=(String)helper;
				
				if (name.equals("eatingfrog"))
					MaApp.playSound("buzz1.ogg",0.3f);
				else
					MaApp.playSound("fire2.ogg",0.3f);
			}
		}
		else if (type==NeSoundType.MonsterAttack)
		{
			if (helper!=null)
			{
				String name=(String)helper;
				
				// Names that match no branch (not pan, fly, darkfly, paper or a spider prefix)
				// make no sound.
				if (name.equals("monster-pan"))
					MaApp.playSound("fire1.ogg",1f);
				else 
					if (name.equals("fly") || name.equals("darkfly"))
						MaApp.playSound("buzz1.ogg",1f);
				else if (name.equals("monster-paper"))
				{
					// Limits the paper sound to frames that are multiples of 25, such as 0, 25 and
					// 50, so it does not repeat every frame.
					if (frame % 25 == 0) MaApp.playSound("paper.ogg",0.5f);
				}
				else if (name.startsWith("spider"))
				{
					MaApp.playSound("attackbug.ogg",0.5f);
				}
					
			}
		}
		else if (type==NeSoundType.MonsterOn)
		{
			if (helper!=null)
			{
				String name=(String)helper;				
				if (name.startsWith("spider"))
				{
					MaApp.playSound("attackbug.ogg",0.5f);
				}
			}
		}
		else if (type==NeSoundType.CollectDoubleJump)
		{
			// Both sounds start together, and the info text tells the player about the new
			// ability.
			MaApp.playSound("gulp.ogg");
			MaApp.playSound("doublejump.ogg");
			
			showInfo("Spring potion - now you can double jump!");
		}
		else if (type==NeSoundType.Whoosh)
		{
			// A null helper returns before the MaImage cast.
			if (helper==null) return;
			MaImage actor=(MaImage)helper;
			
			// Plays only when the actor is on screen and the frame is a multiple of 100, such as
			// frame 300, which caps it at one play per 100 frames.
			if (elements.smartcamera.onScreen(actor) && frame%100==0)
				MaApp.playSound("whoosh2.ogg",0.6f);			
		}
	}
	
}
