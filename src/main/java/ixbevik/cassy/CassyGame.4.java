/*
 * Per-frame level effects and helpers for a platformer game built on NePlatformerGame. updateTime
 * uses the frame counter to poll store state, stop secondary music after rain ends, steer
 * characters toward musical sync points, tint characters in quicksand, push characters with wind,
 * animate a pool of particle images (wind leaves, rain, sand or leaves) kept in rain and
 * rainValues, and refresh the time-trial stars. The particle pool is built on the first frame a
 * weather flag is seen, guarded by cstate.rainSet, and later frames only move and recycle the
 * existing images. The other methods spawn a booster with a random pickup, switch the on-screen
 * controls for flying, and recolor level images.
 */
package ixbevik.cassy;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.HashMap;
import ixbevik.lib.MaApp;
import ixbevik.lib.MaHelper;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaInImage;
import ixbevik.lib.MaPhys;
import ixbevik.lib.MaSystem;
import ixbevik.lib.MaText;
import ixbevik.newton.NeCharacter;
import ixbevik.newton.NeLevelLoader;
import ixbevik.newton.NePlatformerGame;
import ixbevik.newton.NeWall;

public class CassyGame extends NePlatformerGame{

	/**
	 * Particle pool shared by the wind and weather effects; each drop's type field holds its
	 * per-drop counter or camera offset, and -1000 marks a drop that has been retired.
	 */
	MaImage rain[];
	/**
	 * One value per drop in rain, reset to 0 when that drop wraps around and raised by one on each
	 * frame it keeps moving.
	 */
	float rainValues[];
	MaText time;
	/**
	 * Time-trial thresholds compared against playTime()-99: time3 controls star 1, time2 star 2
	 * and time1 star 3.
	 */
	int time1;
	int time2;
	int time3;
	/**
	 * X of the last character handled by the music sync loop.
	 */
	float lastX;
	CassyState cstate;
	
	@Override
	public void updateTime()
	{

		

		// Every 60 frames, outside rounds whose name starts with "level" and only on the listed
		// store systems, store data is refreshed when both app answers are 1.
		if(frame%60==7 && !round.startsWith("level") && (MaApp.system==MaSystem.GooglePlay || MaApp.system==MaSystem.Amazon || MaApp.system==MaSystem.NokiaX))
		{
			app.order("billing:store");
			if(app.getIAnswer()==1)
			{
				app.order("billing:wasUpdated");
				if(app.getIAnswer()==1)
				{
					updateStoreData();
				}
			}
		}
		
		// Once set above zero, rainEnds counts frames; at exactly 200 the secondary music is
		// stopped, disposed and set to null, so the release happens only once.
		if(cstate.rainEnds>0)
		{
			cstate.rainEnds++;
			if(cstate.rainEnds==200 && app.music2!=null)
			{
				log("stopMusic2");
				app.music2.stop();
				app.music2.dispose();
				app.music2=null;
			}
		}
	
	
	if(state.episode=='m' && round.startsWith("level"))
	{
		if(state.level==4)
		{
			this.synchronizeMusical4();
		}
		else if(state.level==5)
		{
			this.synchronizeMusical5();
		}
		else if(state.level==6)
		{
			this.synchronizeMusical6();
		}
	}
	
	
	for(NeCharacter ch:elements.characters)
	{
		if(!cstate.characterDark && ch.idata != null && ch.idata.inQuickSand > 0 && ch.idata.quickSandFramesCurrent > 0)
		{
			// p falls from 1 toward 0 as quickSandFramesCurrent nears quickSandFrames; for example
			// 90 of 120 frames gives p = 0.25, a quarter brightness.
			float p = (1.0f - (float)ch.idata.quickSandFramesCurrent/(float)ch.idata.quickSandFrames);
			ch.getColor().r = 1 * p;
			ch.getColor().g = 1 * p;
			ch.getColor().b = 1 * p;
			// The voice cue plays when the current count is 60, 30 or 10 frames short of
			// quickSandFrames, giving three warnings before sinking completes.
			if(ch.idata.quickSandFrames == ch.idata.quickSandFramesCurrent + 60)
				MaApp.playSound("voice2.ogg");
			else if(ch.idata.quickSandFrames == ch.idata.quickSandFramesCurrent + 30)
				MaApp.playSound("voice2.ogg");
			else if(ch.idata.quickSandFrames == ch.idata.quickSandFramesCurrent + 10)
				MaApp.playSound("voice2.ogg");
			
		}	
		else if(!cstate.characterDark)
		{
			ch.getColor().r = 1;
			ch.getColor().g = 1;
			ch.getColor().b = 1;
		}
		else if(cstate.characterDark && ch.idata != null && ch.idata.inQuickSand > 0 && ch.idata.quickSandFramesCurrent > 0)
		{
			// In dark mode a character in quicksand turns pure red instead of fading.
			ch.getColor().r = 1;
			ch.getColor().g = 0;
			ch.getColor().b = 0;
			if(ch.idata.quickSandFrames == ch.idata.quickSandFramesCurrent + 60)
				MaApp.playSound("voice2.ogg");
			else if(ch.idata.quickSandFrames == ch.idata.quickSandFramesCurrent + 30)
				MaApp.playSound("voice2.ogg");
			else if(ch.idata.quickSandFrames == ch.idata.quickSandFramesCurrent + 10)
				MaApp.playSound("voice2.ogg");
		}
		else if(cstate.characterDark)
		{
			ch.getColor().r = 0;
			ch.getColor().g = 0;
			ch.getColor().b = 0;
		}
			
	}
	
	if(frame%60==0)
	{
		for(NeCharacter character:elements.characters)
		{
		}
	}
	
	// levelWind 2 picks a new random wind direction, each component between -1 and 1, every 1200
	// frames.
	if(cstate.levelWind==2)
	{
		if(frame%(60*20)==0)
		{
			cstate.windx=MaHelper.randF(0, 2)-1;
			cstate.windy=MaHelper.randF(0, 2)-1;
		}
	}
	else if(cstate.levelWind==1)
	{
		// levelWind 1 steps through right, up, left and down every 12000 frames, with windphase
		// advancing each time.
		if(frame%(60*200)==0)
		{
			switch(cstate.windphase)
			{
			case 0: cstate.windx=1; cstate.windy=0; break;
			case 1: cstate.windx=0; cstate.windy=1; break;
			case 2: cstate.windx=-1; cstate.windy=0; break;
			case 3: cstate.windx=0; cstate.windy=-1; break;
			}
			cstate.windphase++;
			if(cstate.windphase>4)cstate.windphase=0;
		}
	}
	
	if(cstate.levelWind>0)
	{
		
		for(NeCharacter ch : elements.characters)
		{
			// Wind is applied each frame as a force of 50 times the wind vector on each
			// character's body center; the false argument does not wake sleeping bodies.
			ch.nucleus.body.applyForceToCenter(cstate.windx*50, cstate.windy*50, false);
		}
		// rainSet is shared with the weather branch below, so whichever branch runs first builds
		// the pool.
		if(!cstate.rainSet)
		{
			rain=new MaImage[80];
			rainValues=new float[80];
			cstate.rainSet=true;
				for(int i=0;i<80;i++)
				{
					MaImage drop=addImage(new MaImage(),"leaf"+MaHelper.rand(1,4),MaHelper.rand(0,1280),MaHelper.rand(-100f,900f),MaHelper.rand(-4,4)-20,33,41);
					if(isCandyland())
					{
						drop.setHeight(33);
						drop.setOriginCenter();
					}
					if(isDesert())
					{
						drop.setHeight(36);
						drop.setOriginCenter();
					}
					drop.setRotation(MaHelper.rand(0,360));
					drop.type=(int)drop.getX();
					rainValues[i]=(float)MaHelper.rand(0,600);
					rain[i]=drop;
					
					
					// type becomes a random tick counter from 0 to 200; drops starting above 10
					// are invisible until they are recycled and fade in.
					drop.type=MaHelper.rand(0,200);
					if(drop.type>10)drop.getColor().a = 0;
					// The second half of the pool is drawn at half scale.
					if(i>40)
					{
						drop.setScaleX(0.5f);
						drop.setScaleY(0.5f);
						grLevel.addActor(drop);
					}
					else
					{
						grLevel.addActor(drop);
					}
				}
			
		}
		
			for(int i=0;i<rain.length;i++)
			{
				MaImage drop=rain[i];
				
				if(drop.type!=-1000)
				{
					drop.type++;
					// A drop fades in by 0.1 alpha per tick during its first 10 ticks and fades
					// out after tick 200.
					if(drop.type<10)drop.getColor().a += 0.1f;
					else if(drop.type>200)drop.getColor().a -= 0.1f;
					
					
					// After 210 ticks the drop restarts at a random point within 1000 units of the
					// first character.
					if(drop.type>210)
					{
						drop.getColor().a = 0;
						drop.type=0;
						drop.setX(elements.characters.get(0).getCenterX()+MaHelper.rand(0,2000)-1000);
						drop.setY(elements.characters.get(0).getCenterY()+MaHelper.rand(0,2000)-1000);
						
						// After rain has started ending, each recycled drop has a one-in-two
						// chance of being retired.
						if(this.cstate.rainEnds>0 && Math.random()>0.5)
						{
							drop.type=-1000;
							drop.getColor().a = 0;
						}
					}
					
					drop.setRotation(drop.getRotation()+1);
					drop.setX(drop.getX()+cstate.windx*5);
					drop.setY(drop.getY()+cstate.windy*5);
					
				}
				
			}
		
	}
	
	
	if(cstate.levelRain || cstate.levelSand || cstate.levelLeaves)
	{
		if(!cstate.rainSet)
		{
			rain=new MaImage[120];
			rainValues=new float[120];
			
			// Creation checks rain first, then leaves, then sand.
			if(cstate.levelRain)
			{
				
				for(int i=0;i<120;i++)
				{
					MaImage drop=addImage(new MaImage(),"rain1",MaHelper.rand(0,1280),MaHelper.rand(-100f,900f),MaHelper.rand(-4,4)-20,3,100);
					if(drop.type!=-1000)
					{
						// For rain, type holds the drop's x offset from the camera's left edge.
						drop.type=(int)drop.getX();
						rainValues[i]=(float)MaHelper.rand(0,600);
						rain[i]=drop;
						if(i>60)
						{
							drop.setScaleX(0.5f);
							drop.setScaleY(0.5f);
							// addActorAt(0) puts the smaller, distant drops at the front of the
							// child list, so they are drawn behind the other level actors.
							grLevel.addActorAt(0,drop);
						}
						else
						{
							grLevel.addActor(drop);
						}
					}

				}
			
			}
			else if(cstate.levelLeaves)
			{
				for(int i=0;i<120;i++)
				{
					MaImage drop=addImage(new MaImage(),"leaf"+MaHelper.rand(1,4),MaHelper.rand(0,1280),MaHelper.rand(-100f,900f),MaHelper.rand(-4,4)-20,33,41);
					if(drop.type!=-1000)
					{
						if(isCandyland())
						{
							drop.setHeight(33);
							drop.setOriginCenter();
						}
						if(isDesert())
						{
							drop.setHeight(36);
							drop.setOriginCenter();
						}
						drop.setRotation(MaHelper.rand(0,360));
						drop.type=(int)drop.getX();
						rainValues[i]=MaHelper.rand(0,600);
						rain[i]=drop;
						
						
						
						if(i>60)
						{
							drop.setScaleX(0.5f);
							drop.setScaleY(0.5f);
							grLevel.addActor(drop);
						}
						else
						{
							grLevel.addActor(drop);
						}
					}


				}
			
			}
			else if(cstate.levelSand == true)
			{
				for(int i=0;i<120;i++)
				{
					MaImage drop=addImage(new MaImage(),"sand"+1,MaHelper.rand(0,1280),MaHelper.rand(-100f,900f),MaHelper.rand(-4,4)+0,100,3);
					if(drop.type!=-1000)
					{
						// For sand, type holds the grain's y offset from the camera's bottom edge.
						drop.type=(int)drop.getY();
						rainValues[i]=(float)MaHelper.rand(0,600);
						rain[i]=drop;
						if(i>60)
						{
							drop.setScaleX(0.5f);
							drop.setScaleY(0.5f);
							grLevel.addActorAt(0,drop);
						}
						else
						{
							grLevel.addActor(drop);
						}
					}

				}
			
			}
			
			cstate.rainSet=true;
		}
		else
		{
			// Movement checks sand first, then rain, and otherwise treats the pool as leaves.
			if(cstate.levelSand)
			{
			
				for(int i=0;i<rain.length;i++)
				{
					MaImage drop=rain[i];
					
					if(drop.type!=-1000)
					{
						// Sand blows left at 20 units per frame, while the half-scale back layer
						// moves at 10.
						if(i>60)drop.setX(drop.getX()-10);
						else
							drop.setX(drop.getX()-20);
	
						// Y is pinned to the camera so the sand follows it vertically; a grain
						// wraps once it is 200 units left of the camera and re-enters to the
						// right.
						drop.setY(elements.smartcamera.area.y+drop.type-3);
						if(drop.getX()<-200+elements.smartcamera.area.x)
						{
							rainValues[i]=0;
							drop.type=MaHelper.rand(0,800);
							drop.setX(elements.smartcamera.area.x+1400+MaHelper.rand(-100f,900f));
							
							if(this.cstate.rainEnds>0 && Math.random()>0.5)
							{
								drop.type=-1000;
								drop.getColor().a = 0;
							}
						}
						else
						{
							rainValues[i]+=1;
						}
					}
					
				}
			}
			else if(cstate.levelRain)
			{
			
				for(int i=0;i<rain.length;i++)
				{
					MaImage drop=rain[i];
					
					if(drop.type!=-1000)
					{
						// Rain falls at 20 units per frame, 15 for the back layer, with x pinned
						// to the camera plus the drop's offset.
						if(i>60)drop.setY(drop.getY()-15);
						else
						drop.setY(drop.getY()-20);
	
						drop.setX(elements.smartcamera.area.x+drop.type-5);
						// The wrap test uses a fixed y of -200, not one relative to the camera.
						if(drop.getY()<-200)
						{
							rainValues[i]=0;
							drop.type=MaHelper.rand(0,1280);
							drop.setY(MaHelper.rand(-100f,900f)+1200);
							if(this.cstate.rainEnds>0 && Math.random()>0.5)
							{
								drop.type=-1000;
								drop.getColor().a = 0;
							}
						}
						else
						{
							rainValues[i]+=1;
						}
					}
					
				}
			
			}
			else
			{
				for(int i=0;i<rain.length;i++)
				{
					MaImage drop=rain[i];
					
					if(drop.type!=-1000)
					{
						// Leaves fall slowly, 3 or 5 units per frame, while spinning one degree
						// per frame.
						if(i>60)
							drop.setY(drop.getY()-5);
						else
							drop.setY(drop.getY()-3);
	
						drop.setRotation(drop.getRotation()+1);
						drop.setX(elements.smartcamera.area.x+drop.type-5);
						if(drop.getY()<-200)
						{
							rainValues[i]=0;
							drop.type=MaHelper.rand(0,1280);
							drop.setY(MaHelper.rand(-100f,900f)+1200);
							drop.setX(elements.smartcamera.area.x+1400+MaHelper.rand(-100f,900f));
							drop.setRotation(MaHelper.rand(0,360));
							if(this.cstate.rainEnds>0 && Math.random()>0.5)
							{
								drop.type=-1000;
								drop.getColor().a = 0;
							}
						}
						else
						{
							rainValues[i]+=1;
						}
					}
					
				}
			
			}
		}
	
	
	}
	
	
	
	// music sync: adjust character speed to reach the next sync point on time
	if(cstate.levelMusical)
	{
			// If music exists but is not playing, this returns from updateTime, so the time-trial
			// display below is skipped for that frame.
			if(app != null && app.music != null && !app.music.isPlaying()) return;
			Vector2 pos=null;
			boolean u=false;
			// Sync points are dropped from the front of elements.synchro until one still has some
			// character to its left; pos keeps the last point examined, even if it was removed.
			while(elements.synchro.size>0 || u)
			{
				pos=elements.synchro.get(0);
				for(NeCharacter character:elements.characters)
				{
					if(character.getX()<pos.x)
					{
						u=true;
						break;
					}
				}
				if(u) break;
				else elements.synchro.removeIndex(0);

			}
			if(pos!=null)
			{
				int i=0;
				for(NeCharacter character:elements.characters)
				{
					i++;
					// Current horizontal speed, scaled into level units by MaPhys.multiplier.
					float speedx=character.nucleus.body.getLinearVelocity().x*MaPhys.multiplier;
					lastX=character.getX();
					// t is the music time left until the sync point's time (pos.y), and d is the
					// distance left to its x.
					float t=pos.y-app.getMusicPosition();
					float d=pos.x-character.getX();
					if(t>0)
					{
						float t1=d/t;
						if(speedx>t1) character.speedMultiplier=0.5f; else character.speedMultiplier=1.5f;
						// The multiplier is the ratio of required speed to current speed, clamped
						// to 0.5..2; for example d = 300 and t = 2 need 150, so at speed 100 the
						// multiplier is 1.5. A sync time already passed forces 2, and t = 0 leaves
						// the multiplier unchanged.
						character.speedMultiplier=t1/speedx;
						if(character.speedMultiplier<0.5f)
							character.speedMultiplier=0.5f;
						else if(character.speedMultiplier>2)
							character.speedMultiplier=2f;
					}
					else if(t<0)
						{
							character.speedMultiplier=2f;
						}
				}
			}
			else
			{
				// With no sync point, every character returns to normal speed.
				for(NeCharacter character:elements.characters)
				{
					character.speedMultiplier=1;
				}
			}
	
	}
	
	
	
	if(state.episode=='t')
	{
		// Every 10 frames the time-trial stars and the clock text are refreshed.
		if(frame%10==0)
		{
			int currentTime=playTime();
			// A star dims to 0.3 alpha once playTime minus 99 exceeds its threshold; for example,
			// with time3 = 500, star 1 dims at 600 because 501 > 500.
			if(currentTime-99>time3)
			{
				specialElements.get("_timestar1").getColor().a=0.3f;
				specialElements.get("_time1").getColor().a=0.3f;

			}
			else
			{
				specialElements.get("_timestar1").getColor().a=1;
				specialElements.get("_time1").getColor().a=1;
			}
			
			if(currentTime-99>time2)
			{
				specialElements.get("_timestar2").getColor().a=0.3f;
				specialElements.get("_time2").getColor().a=0.3f;
			}
			else
			{
				specialElements.get("_timestar2").getColor().a=1;
				specialElements.get("_time2").getColor().a=1;
			}
			
			if(currentTime-99>time1)
			{
				specialElements.get("_timestar3").getColor().a=0.3f;
				specialElements.get("_time3").getColor().a=0.3f;
			}
			else
			{
				specialElements.get("_timestar3").getColor().a=1;
				specialElements.get("_time3").getColor().a=1;
				
			}

			time.setText(formatTime(currentTime,false));
			
		}
	}
}

/**
 * True for episode 'l' levels 19–36, episode 'm' levels 3–4, and episode 't' levels 5–8.
 */
private boolean isCandyland()
{
	return (state.episode=='l' && state.level>=19 && state.level<37) || (state.episode=='m' && (state.level==3 || state.level==4)) || (state.episode=='t' && (state.level==5 || state.level==6 || state.level==7 || state.level==8));
}
private boolean isDesert()
{
	// True for episode 'l' levels 37–54, episode 'm' levels 5–6, and episode 't' levels 9–12.
	return (state.episode=='l' && state.level>=37 && state.level<55) || (state.episode=='m' && (state.level==5 || state.level==6)) || (state.episode=='t' && (state.level==9 || state.level==10 || state.level==11 || state.level==12));
}

/**
 * Places a booster at the named "booster" wall if the level has one, otherwise at the first
 * character's position offset by (120, 400), then places a random pickup at the same spot.
 */
public void addBooster()
{
	HashMap<String,String> attr=new HashMap<String,String>();
	
	log("addBooster");
	attr.put("name","booster");
	attr.put("type","-100");
	float x=elements.characters.get(0).getX()+120;
	float y=elements.characters.get(0).getY()+400;
	if(elements.named.containsKey("booster"))
	{
		NeWall wall=(NeWall)elements.named.get("booster");
		x=wall.x;
		y=wall.y;
		
	}
	
	((NeLevelLoader)levelloader).newImage(x,y,121*0.6f,128*0.6f,0,attr);
	HashMap<String,String> attr1=new HashMap<String,String>();
	
	float rand=(float)Math.random();
	float wi=30, he=51;
	attr1.put("type","-100");
	// potion1, potion3 and potion2 each have a 20% chance, and a heart takes the rest with its own
	// 45 by 35.5 size.
	if(rand<0.2f)
		attr1.put("name","potion1");
	else if(rand<0.4)
		attr1.put("name","potion3");
	else if(rand<0.6)
		attr1.put("name","potion2");
	else
		{attr1.put("name","heart"); wi=45;he=35.5f;}
	
	// If a level child already has the chosen potion's name, the pickup becomes potion2 when rand
	// is below 0.5, otherwise a heart; the scan continues with the new name, and the size stays 30
	// by 51 even when the pickup becomes a heart.
	if(attr1.get("name").startsWith("potion"))
	for(Actor a: grLevel.getChildren())
	{
		if(a.getName()!=null && a.getName().equals(attr1.get("name")))
		{
			if(rand<0.5)
				attr1.put("name","potion2");
			else
				attr1.put("name","heart");
		}
	}
	
	((NeLevelLoader)levelloader).newImage(x,y,wi,he,0,attr1);
}
/**
 * Enables the stick as a persistent continuous button and disables and hides the Left, Right and A
 * controls.
 */
@Override
public void doStartFlying()
{
	MaInImage m=(MaInImage) specialElements.get("_Stick1");
	m.setTouchable(Touchable.enabled);
	m.continuousButton=true;
	m.continuousButtonPersistent=true;
	m.setVisible(true);
	
	m=(MaInImage) specialElements.get("_Left");
	m.setTouchable(Touchable.disabled);
	m.setVisible(false);

	m=(MaInImage) specialElements.get("_Right");
	m.setTouchable(Touchable.disabled);
	m.setVisible(false);

	m=(MaInImage) specialElements.get("_A");
	m.setTouchable(Touchable.disabled);
	m.setVisible(false);

}

/**
 * Sets color and alpha on MaImage children of grLevel: with tilesOnly, only those whose names
 * start with yellow, blue, tile, dark or green are changed; otherwise every MaImage that is not an
 * NeCharacter is changed.
 */
public void colorizeLevel(boolean tilesOnly,float r, float g, float b, float alpha)
{
	
	for(Actor actor: grLevel.getChildren())
	{
		boolean changed=false;
		if(actor instanceof MaImage)
		{
			MaImage a=(MaImage)actor;
			
			
			if(tilesOnly)
			{
				if(a.getName()!=null &&
						(a.getName().startsWith("yellow") 
								|| a.getName().startsWith("blue")
								|| a.getName().startsWith("tile")
								|| a.getName().startsWith("dark")
								|| a.getName().startsWith("green"))
						) changed=true;
				
			}
			else
			{
				if(!(a instanceof NeCharacter))
					changed=true;
			}
			if(changed)
			{
				a.getColor().r=r;
				a.getColor().g=g;
				a.getColor().b=b;
				a.getColor().a=alpha;
			}
		}
	}


}
}
