/*
 * Turns the elements that the SVG parser base class reports through newImage, newRect, newText and
 * newPath into game content: actors, monsters, collectables, coins, blocks, fields, physics-backed
 * platforms, walls, arrows, hidden places, anchors and a camera border. newImage forwards to
 * create, which picks the first branch whose lookup tables in NePlatformerGame.settings hold the
 * element's name; most branches end in putIntoPlace, which applies per-name settings and motions
 * and then calls checkAttributeData for the onload, title and mouse attributes. newRect picks a
 * wall kind from the fill colour. All results land in the shared game.elements collections and the
 * game.grLevel stage. Several branches search what earlier elements created (blocks, collectables,
 * anchors, hidden places, motions, stage actors), so the element order in the level file matters.
 */
package ixbevik.newton;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Iterator;

import ixbevik.lib.MaHelper;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaInText;
import ixbevik.lib.MaPhys;
import ixbevik.svg.MaSVGClean;
import ixbevik.lib.simple.MaVariables;
import ixbevik.lib.simple.Msi;
import ixbevik.lib.simple.MsiBorder;

/**
 * Abstract, so a concrete subclass is what gets built; the parser base class drives it by calling
 * the overridden new* callbacks once per parsed element.
 */
public abstract class NeLevelLoader extends MaSVGClean
{

	/**
	 * Counts uses of each "parenttitle" value so that repeats get distinct keys: the first element
	 * with a given value stores 0, the next 1, and so on.
	 */
	public HashMap<String, Integer> parenttitlecounter=new HashMap<String, Integer>();
	
	/**
	 * The game whose elements, stage, settings lookups and physics world every method here reads
	 * and fills.
	 */
	NePlatformerGame game;
	public NeLevelLoader(NePlatformerGame g)
	{
		super();
		game=g;
		// Numbering for parent titles starts from empty for each loader, so suffixes restart at 0.
		parenttitlecounter.clear();
	}

	/**
	 * Finishes setup that several create branches share: attribute type, hidden-place membership,
	 * animation variables, region, colour and an optional motion, then checkAttributeData.
	 * Per-name settings are applied after the raw attributes, so settings win where both set the
	 * same thing.
	 */
	public void putIntoPlace(MaImage i,HashMap<String, String> otherAttributes)
	{
		
		if(otherAttributes.containsKey("type"))
		{
			// The raw "type" attribute comes first; a ":type" entry in the settings for the same
			// name replaces it further down.
			i.type=MaHelper.getInt(otherAttributes.get("type"));	
		}	
		
		// Only images whose layer attribute starts with "foreground" are matched against hidden
		// places. An image inside two hidden places is added to both, and places must already
		// exist from earlier rectangles to be found.
		if( otherAttributes.containsKey("layer")==true && otherAttributes.get("layer").startsWith("foreground"))
		{
			//---Check if image is in invisible place
			for(NePlace pl:game.elements.places)
			{
				if(pl.type==NeElementType.PlaceHidden && pl.hasInside(i))
				{
					pl.elements.add(i);
				}
			}	
		}	

		// If the element has no "name" attribute, name is null and every key below is built as
		// "null:..." by Java string concatenation, so no per-name setting is found.
		String name=otherAttributes.get("name");
		
		// The four animation keys are copied into the actor's variables before initAnim runs, so
		// any of them present are already in place when it is called.
		if(i instanceof NeActorPlus)
		{	
			NeActorPlus go=(NeActorPlus)i;
			if(NePlatformerGame.settings.elementsVariables.containsKey(name+":anim:name")) {
				go.variables.put("anim:name", NePlatformerGame.settings.elementsVariables.get(name+":anim:name"));
			}
			if(NePlatformerGame.settings.elementsVariables.containsKey(name+":anim:wi")) {
				go.variables.put("anim:wi", NePlatformerGame.settings.elementsVariables.get(name+":anim:wi"));
			}
			if(NePlatformerGame.settings.elementsVariables.containsKey(name+":anim:he")) {
				go.variables.put("anim:he", NePlatformerGame.settings.elementsVariables.get(name+":anim:he"));
			}
			if(NePlatformerGame.settings.elementsVariables.containsKey(name+":anim:count")) {
				go.variables.put("anim:count", NePlatformerGame.settings.elementsVariables.get(name+":anim:count"));
			}
			game.initAnim(go);			
		}
		
		if(NePlatformerGame.settings.elementsVariables.containsKey(name+":type")==true)
		{
			// Settings type overrides the attribute type set above; the cast expects an Integer in
			// the settings.
			i.type=(Integer)(NePlatformerGame.settings.elementsVariables.get(name+":type"));
		}
		if(NePlatformerGame.settings.elementsVariables.containsKey(name+":region")==true)
		{
			String region=(String)(NePlatformerGame.settings.elementsVariables.get(name+":region"));
			// The settings hold a region name, which game.getRegion resolves to the region object
			// stored on the image.
			i.region=game.getRegion(region);	
		}		
		// Each colour channel is parsed on its own with getFloat; a channel that is not given
		// keeps the image's current value.
		if(otherAttributes.containsKey("r"))
		{
			i.getColor().r=getFloat(otherAttributes.get("r"));
		}
		if(otherAttributes.containsKey("g"))
		{
			i.getColor().g=getFloat(otherAttributes.get("g"));
		}
		if(otherAttributes.containsKey("b"))
		{
			i.getColor().b=getFloat(otherAttributes.get("b"));
		}
		if(otherAttributes.containsKey("a"))
		{
			i.getColor().a=getFloat(otherAttributes.get("a"));
		}
		// A motion is built only for names listed in elementsMoving and only for NeActor
		// instances; other images skip straight to checkAttributeData.
		if(NePlatformerGame.settings.elementsMoving.containsKey(name) && i instanceof NeActor)
		{
			NeActor n=(NeActor)i;

			if(NePlatformerGame.settings.elementsMovingSpeeds.containsKey(name)) {NePlatformerGame.settings.elementsMovingSpeeds.get(name).floatValue();}
					
			NeMotion m;
			// A custom motion class from the settings is created through its no-argument
			// constructor. If that fails the stack trace is printed and the method returns, so no
			// motion is registered and checkAttributeData is not called for this image.
			if(NePlatformerGame.settings.elementsVariables.containsKey(name+":motion")==true)
			{
				Class<?> motionClass=(Class<?>)NePlatformerGame.settings.elementsVariables.get(name+":motion");
				try {
					m = (NeMotion) motionClass.newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
					return;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					return;
				}
			}
			else
			{
				m = new NeMotion();			
			}

			// A positive direction flips the skeleton on X; zero or negative leaves it unflipped.
			// Actors without an animation keep the direction but nothing is flipped.
			if(NePlatformerGame.settings.elementsVariables.containsKey(name+":direction")==true)
			{
				m.directionX=(Integer)(NePlatformerGame.settings.elementsVariables.get(name+":direction"));
				if(i instanceof NeActor)
				{
					NeActor a=(NeActor)i;
					if(a.animated!=null)
					{
						if(m.directionX>0) a.animated.skeleton.setFlipX(true);
						else a.animated.skeleton.setFlipX(false);
					}
				}
			
			}
					
			// Speed falls back to 1.0 when the name has no entry in elementsMovingSpeeds.
			m.actor=n;
			m.type=NePlatformerGame.settings.elementsMoving.get(name);
			if(NePlatformerGame.settings.elementsMovingSpeeds.containsKey(name)) {m.speed=NePlatformerGame.settings.elementsMovingSpeeds.get(name);}
			else {m.speed=1.0f;}
					
			// Copies optional per-name behaviour values into the actor's variables. Both
			// ":projectile:frequency" and ":frequency" write the key "frequency", and both delay
			// keys write "delay"; the plain keys are copied later, so they win when both are set.
			if(i instanceof NeActorPlus)
			{
				NeActorPlus na=(NeActorPlus)n;
					
				if(NePlatformerGame.settings.elementsVariables.containsKey(name+":flip")==true)
				{
					na.variables.put("flip",(Boolean)(NePlatformerGame.settings.elementsVariables.get(name+":flip")));
				}
					
				if(NePlatformerGame.settings.elementsVariables.containsKey(name+":projectile")==true)
				{
					na.variables.put("projectile",(String)(NePlatformerGame.settings.elementsVariables.get(name+":projectile")));
				}
				if(NePlatformerGame.settings.elementsVariables.containsKey(name+":projectile:size")==true)
				{
					na.variables.put("projectile:size",(Float)(NePlatformerGame.settings.elementsVariables.get(name+":projectile:size")));
				}
				if(NePlatformerGame.settings.elementsVariables.containsKey(name+":projectile:shiftx")==true)
				{
					na.variables.put("projectile:shiftx",(Float)(NePlatformerGame.settings.elementsVariables.get(name+":projectile:shiftx")));
				}	
				if(NePlatformerGame.settings.elementsVariables.containsKey(name+":projectile:shifty")==true)
				{
					na.variables.put("projectile:shifty",(Float)(NePlatformerGame.settings.elementsVariables.get(name+":projectile:shifty")));
				}
					
				if(NePlatformerGame.settings.elementsVariables.containsKey(name+":projectile:force")==true)
				{
					na.variables.put("projectile:force",(Float)(NePlatformerGame.settings.elementsVariables.get(name+":projectile:force")));
				}	
				if(NePlatformerGame.settings.elementsVariables.containsKey(name+":projectile:speedx")==true)
				{
					na.variables.put("projectile:speedx",(Float)(NePlatformerGame.settings.elementsVariables.get(name+":projectile:speedx")));
				}	
				if(NePlatformerGame.settings.elementsVariables.containsKey(name+":projectile:speedy")==true)
				{
					na.variables.put("projectile:speedy",(Float)(NePlatformerGame.settings.elementsVariables.get(name+":projectile:speedy")));
				}	
				if(NePlatformerGame.settings.elementsVariables.containsKey(name+":projectile:stopafter")==true)
				{
					na.variables.put("projectile:stopafter",(Integer)(NePlatformerGame.settings.elementsVariables.get(name+":projectile:stopafter")));
				}	
				if(NePlatformerGame.settings.elementsVariables.containsKey(name+":projectile:frequency")==true)
				{
					na.variables.put("frequency",(Integer)(NePlatformerGame.settings.elementsVariables.get(name+":projectile:frequency")));
				}
				if(NePlatformerGame.settings.elementsVariables.containsKey(name+":projectile:delay")==true)
				{
					na.variables.put("delay",(Integer)(NePlatformerGame.settings.elementsVariables.get(name+":projectile:delay")));
				}
				
				if(NePlatformerGame.settings.elementsVariables.containsKey(name+":projectile:type")==true)
				{
					na.variables.put("projectile:type",(NeProjectileType)(NePlatformerGame.settings.elementsVariables.get(name+":projectile:type")));
				}				

				if(NePlatformerGame.settings.elementsVariables.containsKey(name+":jump:topattack")==true)
				{
					na.variables.put("jump:topattack",(Float)(NePlatformerGame.settings.elementsVariables.get(name+":jump:topattack")));
				}
				if(NePlatformerGame.settings.elementsVariables.containsKey(name+":jump:topcanbe")==true)
				{
					na.variables.put("jump:topcanbe",(Boolean)(NePlatformerGame.settings.elementsVariables.get(name+":jump:topcanbe")));
				}	
				
				if(NePlatformerGame.settings.elementsVariables.containsKey(name+":speedx")==true)
				{
					na.variables.put("speedx",(Float)(NePlatformerGame.settings.elementsVariables.get(name+":speedx")));
				}	
				if(NePlatformerGame.settings.elementsVariables.containsKey(name+":speedy")==true)
				{
					na.variables.put("speedy",(Float)(NePlatformerGame.settings.elementsVariables.get(name+":speedy")));
				}									
				if(NePlatformerGame.settings.elementsVariables.containsKey(name+":frequency")==true)
				{
					na.variables.put("frequency",(Integer)(NePlatformerGame.settings.elementsVariables.get(name+":frequency")));
				}							
				if(NePlatformerGame.settings.elementsVariables.containsKey(name+":delay")==true)
				{
					na.variables.put("delay",(Integer)(NePlatformerGame.settings.elementsVariables.get(name+":delay")));
				}	
						
			}
					
			// init runs only after actor, type, speed and direction are set on the motion, and the
			// motion is registered in game.elements.motions afterwards.
			m.init();

			game.elements.motions.add(m);

			//---Static bodies become kinematic so the motion can move them
			NeActor nx=(NeActor)i;
			// Dynamic and kinematic bodies are left unchanged, and actors without a nucleus or
			// body are skipped.
			if(nx.nucleus!=null && nx.nucleus.body!=null)
			{
				if(nx.nucleus.body.getType()==BodyDef.BodyType.StaticBody)
				{
					nx.nucleus.body.setType(BodyDef.BodyType.KinematicBody);
				}				
			}
			
			
		
		}
		
		// Reached by every path except the early returns when the motion class cannot be created.
		checkAttributeData(i, otherAttributes);
	}
	
	/**
	 * Takes Object because it also receives non-wall values such as the camera border. Each
	 * attribute block runs independently, so one element can be queued for actions, named,
	 * numbered and given mouse handlers at once.
	 */
	public void checkAttributeData(Object i,HashMap<String, String> otherAttributes)
	{		
		if(otherAttributes.containsKey("onload"))
		{
			// The onload value is split on ";": "deactivate;open" gives two entries, each passed
			// to Msi.addToDo in order.
			String[] tododeeds=otherAttributes.get("onload").split("\\;");
			if(tododeeds.length>0)
			{
				for(String todo:tododeeds)
				{
					
				
					// "deactivate" switches the body off immediately and is still queued like any
					// other entry. It needs a nucleus with a body on the wall or actor.
					if(todo.equals("deactivate"))
					{
						if(i instanceof NeWall)
						{
							NeWall j=(NeWall)i;
							j.nucleus.body.setActive(false);
						}
						if(i instanceof NeActor)
						{
							NeActor j=(NeActor)i;
							j.nucleus.body.setActive(false);
						}
					}
				
					Msi.addToDo(todo, i);
				}
				
				// Walls with onload actions are put into the walls list once; contains with false
				// compares with equals rather than by reference.
				if(i instanceof NeWall)
				{
					if(game.elements.walls.contains((NeWall)i, false)==false)
					{
						game.elements.walls.add((NeWall)i);
					}	
				}
			}
			
		}		
		
		// A title makes the element reachable through game.elements.named; a second element with
		// the same title replaces the first in that map. Walls also take the title as their actor
		// name.
		if(otherAttributes.containsKey("title"))
		{
			if(i instanceof NeWall)
			{
				if(game.elements.walls.contains((NeWall)i, false)==false)
				{
					game.elements.walls.add((NeWall)i);
				}	

				((NeWall)i).setName(otherAttributes.get("title"));
			}
			game.elements.named.put(otherAttributes.get("title"), i);
		}
		
		// parenttitle gives a numbered name instead: three elements with parenttitle "gate" are
		// stored as "gate0", "gate1" and "gate2" in creation order.
		if(otherAttributes.containsKey("parenttitle"))
		{
			String ptitle=otherAttributes.get("parenttitle");
			if(parenttitlecounter.containsKey(ptitle)==true)
			{
				parenttitlecounter.put(ptitle, parenttitlecounter.get(ptitle)+1);
			}
			else
			{
				parenttitlecounter.put(ptitle,0);
			}
			
			// The counter was updated just above, so the suffix already counts this element.
			ptitle+=parenttitlecounter.get(ptitle);
			
			if(i instanceof NeWall)
			{
				if(game.elements.walls.contains((NeWall)i, false)==false)
				{
					game.elements.walls.add((NeWall)i);
				}	

				((NeWall)i).setName(ptitle);
			}
			game.elements.named.put( ptitle , i);			
		}
		
		
		// Walls keep the raw handler string in a field. NeObject instances store it in variables,
		// except that the value "description" means the "desc" attribute is used with all
		// whitespace removed, e.g. "open door" becomes "opendoor".
		if(otherAttributes.containsKey("onmouseover"))
		{
			if(i instanceof NeWall)
			{
				NeWall j=(NeWall)i;
				if(game.elements.walls.contains(j, false)==false)
				{
					game.elements.walls.add(j);
				}	
				j.onmouseover=otherAttributes.get("onmouseover");
			}
			if(i instanceof NeObject)
			{
				
				NeObject j=(NeObject)i;
				if(otherAttributes.get("onmouseover").equals("description"))
				{
					j.variables.put("onmouseover",otherAttributes.get("desc").replaceAll("\\s", ""));
					Msi.log(j.variables.getString("onmouseover",""));
				}
				else
				{
					j.variables.put("onmouseover",otherAttributes.get("onmouseover"));
				}
			}
		}	
		
		// Only walls take an onmouseout handler; other element kinds ignore it.
		if(otherAttributes.containsKey("onmouseout"))
		{
			if(i instanceof NeWall)
			{
				NeWall j=(NeWall)i;
				if(game.elements.walls.contains(j, false)==false)
				{
					game.elements.walls.add(j);
				}	
				j.onmouseout=otherAttributes.get("onmouseout");
			}
		}
		
		// Only NeObject instances take onclick, with the same "description" rule as onmouseover.
		if(otherAttributes.containsKey("onclick"))
		{			
			if(i instanceof NeObject)
			{
				NeObject j=(NeObject)i;
				if(otherAttributes.get("onclick").equals("description"))
				{
					j.variables.put("onclick",otherAttributes.get("desc").replaceAll("\\s", ""));
					Msi.log(j.variables.getString("onclick",""));
				}
				else
				{
					j.variables.put("onclick",otherAttributes.get("onclick"));
				}
			}			
		}	
		
	}

	/**
	 * Links an attachable image to a nearby actor: plays an optional animation on the image,
	 * stores an end animation on the target, marks the target HasSomethingAttached and keeps the
	 * image under "attached" with its offset.
	 */
	public void putAttachable(String name,NeAttachableType attype,MaImage image,NeActorPlus target)
	{
		if(NePlatformerGame.settings.elementsVariables.containsKey(name+":anim"))
		{
			NeCommonAnimations anim=(NeCommonAnimations)NePlatformerGame.settings.elementsVariables.get(name+":anim");
			NeCommonAnimations.playAnimation(anim, image);
		}	
		
		if(NePlatformerGame.settings.elementsVariables.containsKey(name+":endanim")==true)
		{
			target.variables.put("attached:endanim",NePlatformerGame.settings.elementsVariables.get(name+":endanim"));
		}
				

		image.setName(name);
		target.properties.add(NeProperty.HasSomethingAttached);
		target.variables.put("attached",image);
		if(attype==NeAttachableType.AboveHead)
		{
			// AboveHead centres the image over the target's top: a target 100 wide and 80 high
			// with an image 40 wide gives shiftx 30 and shifty 80.
			target.variables.put("attached:shiftx",(target.getWidth()-image.getWidth())/2.0f);
			target.variables.put("attached:shifty",(target.getHeight()));
		}	
		
		// Shift	
		if(NePlatformerGame.settings.elementsVariables.containsKey(name+":shiftx")==true)
		{
			// Extra shifts are added to the offset already stored on the target, or to 0 when
			// there is none, so they adjust the AboveHead placement rather than replace it.
			float shiftx=(Float)NePlatformerGame.settings.elementsVariables.get(name+":shiftx");
			target.variables.put("attached:shiftx",target.variables.getFloat("attached:shiftx", 0f)+shiftx);
		}				
		if(NePlatformerGame.settings.elementsVariables.containsKey(name+":shifty")==true)
		{
			float shifty=(Float)NePlatformerGame.settings.elementsVariables.get(name+":shifty");
			target.variables.put("attached:shifty",target.variables.getFloat("attached:shifty", 0f)+shifty);
		}	
		
	}
	
	/**
	 * Tests the element name against each category in a fixed order, and the first match wins, so
	 * a name present in two settings tables is handled by the earlier branch. A missing name
	 * attribute makes the first startsWith call throw.
	 */
	public void create(float x,float y,float wi,float he,float ro,HashMap<String, String> otherAttributes)
	{
		
		
		String name=otherAttributes.get("name");
		
		// One character is added per multiplayer slot, passing the slot index; with multiplayer 2
		// the indices are 0 and 1. This branch does not call putIntoPlace.
		if(name.startsWith("character"))
		{
			for(int i=0;i<game.multiplayer;i++)
			{
				game.elements.addCharacter(name, x, y, wi, he, ro, i);
			}
		}
		
		else if(name.startsWith("staticanim-"))
		{
			
			// "staticanim-tree" yields the asset name "tree"; only the second hyphen-separated
			// token is used, so "staticanim-a-b" yields "a".
			String[] tokens=name.split("\\-");
			name=tokens[1];
			
			NeActor n=(NeActor)game.addImage(new NeActor(),name, x, y, ro, wi, he);
			n.animated=new NeAnimated(n,game.getAnimationAtlas(name),name, false);
			n.animated.pushAnimation("static", false, true);
			
			// Animation scale is the width over 100 and the shift is half the width: an element
			// 250 wide gives scale 2.5 and shift 125.
			n.animated.animScale=wi/100.0f;
			n.animated.animShiftX=wi/2.0f;
			
			n.set(x, y, wi, he,ro);
			// fixRotation is called after set, which applies the element's rotation to the actor.
			n.animated.fixRotation();

			game.grLevel.addActor(n);
			
			putIntoPlace(n, otherAttributes);			
		}
		
		else if(NePlatformerGame.settings.monsters.containsKey(name))
		{
			// The monster settings object builds the monster before it is added to the stage;
			// putIntoPlace then applies any per-name motion before the monster is listed.
			NeMonster n=(NeMonster)game.addImage(new NeMonster(),name,x,y,ro,wi,he);
			NeSetMonster settings=NePlatformerGame.settings.monsters.get(name);
			settings.create(game,n);
			game.grLevel.addActor(n);	
			putIntoPlace(n,otherAttributes);
			game.elements.monsters.add(n);
		}
		else if(NePlatformerGame.settings.elementsAttachables.containsKey(name))
		{
			// The image is added to the stage before the search, which is why the loop below must
			// skip it.
			MaImage image=game.addImage(new MaImage(),name, x, y, ro, wi, he);
			
			game.grLevel.addActor(image);	
			
			//---Attach to something
			for (Iterator<Actor> it = game.grLevel.getChildren().iterator(); it.hasNext();)
			{
				Actor a=it.next();
					
				//---Check if found is not image (first image to be)
				if(a!=image)
				{
					if(a instanceof NeActorPlus)
					{
						// The first NeActorPlus in stage order that passes this test gets the
						// image, and the method returns. The limit is half the sum of both widths:
						// an image 40 wide and an actor 100 wide give 70. If no actor qualifies,
						// the image stays on the stage unattached and is not listed in
						// attachables.
						if(image.dstc(a)<(image.getWidth()*0.5f+a.getWidth()*0.5f)) 
						{
							NeAttachableType attype=NePlatformerGame.settings.elementsAttachables.get(name);
							putAttachable(name,attype,image,(NeActorPlus) a);
							game.elements.attachables.add(image);
							return;
						}
					}
				}	
			}		
			
		}
		
		
		else if(NePlatformerGame.settings.collectablesActions.containsKey(name))
		{
			// Collectables are either a plain image added here or a layered manual animation,
			// which adds itself to the stage; a null result skips all physics setup.
			NeActor n=null;
			if(NePlatformerGame.settings.animatedManually.containsKey(name)==false)
			{
				n=(NeActor)game.addImage(new NeActor(),name, x, y, ro, wi, he);
				game.grLevel.addActor(n);
			}
			else
			{
				//---Manually animated collectables
				n=createMultipleAnimated(name, x,y, ro, wi, he);				
			}

			if(n!=null)
			{
				n.followPhysics=false;
				
				// The circle radius is half the larger side: a 60 by 40 collectable gets radius 30
				// at the image centre.
				if(n.getWidth()>n.getHeight())
				{
					n.nucleus=game.elements.world.createCircleNucleus(
							n.getX()+n.getWidth()/2.0f,
							n.getY()+n.getHeight()/2.0f, 
							n.getWidth()/2.0f);				
				}
				else
				{
					n.nucleus=game.elements.world.createCircleNucleus(
							n.getX()+n.getWidth()/2.0f,
							n.getY()+n.getHeight()/2.0f, 
							n.getHeight()/2.0f);
				}
				
				// Collectables get static bodies tagged Collectable, so contacts can tell them
				// apart from walls.
				n.nucleus.body.setType(BodyDef.BodyType.StaticBody);				
				n.nucleus.body.setUserData(new NeElementData(NeElementType.Collectable,0,n));

				game.elements.putInBlock(n);

				game.elements.collectables.add(n);
				n.setName(name);
			
				MaPhys mp=game.elements.world.phys;
				// Friction 10 and restitution 0.5 are passed in the order the helper's name gives.
				mp.setFrictionAndRestitution(n.nucleus.body,10.0f,0.5f);
			
				n.nucleus.body.setAngularDamping(1.0f);
				putIntoPlace(n, otherAttributes);
				
			}

		}
		
		else if(NePlatformerGame.settings.elementsBlocks.containsKey(name))
		{
			// The block settings drive n.create before the block is staged and listed.
			NeBlock n=(NeBlock)game.addImage(new NeBlock(),name, x, y, ro, wi, he);
			
			
			
			NeSetBlock bt=NePlatformerGame.settings.elementsBlocks.get(name);
			n.create(game,bt);
			
			game.grLevel.addActor(n);	
			game.elements.blocks.add(n);
			
			//---Put into place
			putIntoPlace(n, otherAttributes);
			
			//---Dynamic?
			if(NePlatformerGame.settings.elementsVariables.containsKey(name+":dynamic")) if((Boolean)NePlatformerGame.settings.elementsVariables.get(name+":dynamic")==true)
			{
				n.nucleus.setDynamic();
				n.followPhysics=true;
			}
		}
		//-- If this is block zone we need to place all the stars inside 
		else if(NePlatformerGame.settings.elementsBlockZones.containsKey(name))
		{
			// A block zone does not create anything itself. It finds the nearest existing block of
			// its block type within half the zone width of the zone centre, then moves every
			// collectable within that same distance into that block. Blocks and collectables must
			// be created before the zone to be found.
			NeBlockType bt=NePlatformerGame.settings.elementsBlockZones.get(name);
			
			//---Check what block is out there
			float mindist=Math.abs(wi/2.0f);
			NeBlock found=null;
			for(NeBlock b:game.elements.blocks)
			{
				if(b.blocktype==bt)
				{
					if(b.dstc(wi/2.0f+x, he/2.0f+y)<mindist)
					{
						mindist=b.dstc(wi/2.0f+x,he/2.0f+y);
						found=b;
					}
				}
			}
			
			if(found!=null)
			{
				mindist=Math.abs(wi/2.0f);
				for(NeActor c:game.elements.collectables)
				{
					if(c.dstc(wi/2.0f+x, he/2.0f+y)<mindist)
					{
						game.elements.putInBlock(found,c,true);
					}
				}	
			}
		
		}
		
		//---Add coin
		else if(name.equals(NePlatformerGame.settings.coinElements.get(NeCoinType.Normal)) || 
				name.equals(NePlatformerGame.settings.coinElements.get(NeCoinType.Doubler)) ||
				name.equals(NePlatformerGame.settings.coinElements.get(NeCoinType.King)) ||
				name.equals(NePlatformerGame.settings.coinElements.get(NeCoinType.Queen)) ||
				name.equals(NePlatformerGame.settings.coinElements.get(NeCoinType.Tenner)) ||
				name.equals(NePlatformerGame.settings.coinElements.get(NeCoinType.Flying)) ||
				name.equals(NePlatformerGame.settings.coinElements.get(NeCoinType.Timed))
				)
		{
			// Coins of all seven types are put into a block, set up by putIntoPlace and listed as
			// collectables.
			NeCoin n=game.addCoin(name, x, y, ro, wi, he);
			game.elements.putInBlock(n);
			putIntoPlace(n, otherAttributes);
			game.elements.collectables.add(n);
			
			//---If Invisible coin
			if(name.equals(NePlatformerGame.settings.coinElements.get(NeCoinType.Flying)))
			{
				// Flying and Timed coins start fully transparent; this runs after putIntoPlace, so
				// it overrides any "a" attribute.
				n.getColor().a=0.0f;
			}			
			if(name.equals(NePlatformerGame.settings.coinElements.get(NeCoinType.Timed)))
			{
				n.getColor().a=0.0f;
			}				
		}
		
		//---individual objects
		else
		{
			//---Add Object
			if(NePlatformerGame.settings.elementsFields.containsKey(name))
			{
				// Fields become static sensor rectangles, so they report overlaps without blocking
				// movement. Only Water and QuickSand get user data here; other field types get
				// none.
				NeFieldType ft=NePlatformerGame.settings.elementsFields.get(name);				
				NeObject n=(NeObject)game.addImage(new NeObject(),name,x,y,ro,wi,he);

				game.actionSetupField(n, ft);

				// The sensor uses the element's wi and he rather than the image size returned by
				// addImage.
				n.nucleus=game.elements.world.createRectangleNucleus(n.getX(), n.getY(), wi, he,n.getRotation());		
				n.nucleus.setStatic();				
				game.elements.world.phys.convertToSensor(n.nucleus.body,true);
				
				
				
				if(ft==NeFieldType.Water)
				{
					n.nucleus.body.setUserData(new NeElementData(NeElementType.Water,0,n));
				}
				else if(ft==NeFieldType.QuickSand)
				{				
					n.nucleus.body.setUserData(new NeElementData(NeElementType.QuickSand,0,n));
				}			

				
				n.setName(name);
				game.grLevel.addActor(n);
				
				putIntoPlace(n, otherAttributes);					
			}
			//--- Platforms
			else if(NePlatformerGame.settings.elementsPlatforms.containsKey(name))
			{
				// Platforms: the image is created first, a body is shaped by platform type, then
				// body type, user data tag, properties and variables are adjusted per type before
				// the object is named, listed and passed to putIntoPlace.
				NePlatformType twhat=NePlatformerGame.settings.elementsPlatforms.get(name);

				
				
				NeObject n=null;
				if(NePlatformerGame.settings.animatedManually.containsKey(name)==false)
				{
					n=(NeObject)game.addImage(new NeObject(),name, x, y, ro,  wi, he);
				}
				else
				{
					n=(NeObject)createMultipleAnimated(name, x,y, ro, wi, he);			
						
				}
				if(n==null) return;//Skip platforms which have no image
				
				
				
				// Scale and shift defaults are 1, 1, 0, 0. The values read below only shape the
				// FlyingCarpet body and the StaticFull group, and any nonzero shift turns off
				// followPhysics at the end.
				float scalex=1;
				float scaley=1;
				float shiftx=0;
				float shifty=0;
				
				if(NePlatformerGame.settings.elementsVariables.containsKey(name+":scalex")==true)
				{
					scalex=(Float)NePlatformerGame.settings.elementsVariables.get(name+":scalex");					
				}				
				if(NePlatformerGame.settings.elementsVariables.containsKey(name+":scaley")==true)
				{
					scaley=(Float)NePlatformerGame.settings.elementsVariables.get(name+":scaley");					
				}	
				if(NePlatformerGame.settings.elementsVariables.containsKey(name+":shiftx")==true)
				{
					shiftx=(Float)NePlatformerGame.settings.elementsVariables.get(name+":shiftx");					
				}				
				if(NePlatformerGame.settings.elementsVariables.containsKey(name+":shifty")==true)
				{
					shifty=(Float)NePlatformerGame.settings.elementsVariables.get(name+":shifty");					
				}
				
				
				//---Set up the element				
				game.grLevel.addActor(n);
								
				// Teleport targets get no body; the later steps that touch the nucleus either
				// check for null or run only for other types.
				if(twhat==NePlatformType.TeleportTarget)
				{
					n.nucleus=null;
				}
				else
				{
					if(
					   twhat==NePlatformType.StaticRound || 
					   twhat==NePlatformType.BoyantRound || 
					   twhat==NePlatformType.Wheel ||
					   twhat==NePlatformType.WheelStatic || 
					   twhat==NePlatformType.WheelStaticDestructable || 
					   twhat==NePlatformType.WheelStaticOneWay || 
					   twhat==NePlatformType.WheelDynamic ||
					   twhat==NePlatformType.LightFloater
					)
					{
						// Round types get a circle of radius 0.49 of the image height at the image
						// centre: height 100 gives radius 49.
						n.nucleus=game.elements.world.createCircleNucleus(n.getX()+n.getWidth()/2.0f, n.getY()+n.getHeight()/2.0f, n.getHeight()*0.49f);	
					}	
					else if(twhat==NePlatformType.Cog5)
					{
						// The hub radius uses the original height, and only afterwards is the
						// height forced to the width. The five rectangles are extra fixtures on
						// the same body, each 0.25 of the width square, so they move and collide
						// together with the hub.
						n.nucleus=game.elements.world.createCircleNucleus(n.getX()+n.getWidth()/2.0f, n.getY()+n.getHeight()/2.0f, n.getHeight()*0.35f);	
						n.setHeight(n.getWidth());
						n.setOriginCenter();
						float cogwi=n.getWidth();
						game.elements.world.addRectangle(n.nucleus.body, cogwi*0f, cogwi*0.35f, cogwi*0.25f, cogwi*0.25f, 90);
						game.elements.world.addRectangle(n.nucleus.body, cogwi*0.35f, cogwi*0.13f, cogwi*0.25f, cogwi*0.25f, 18);
						game.elements.world.addRectangle(n.nucleus.body, cogwi*0.23f, cogwi*-0.25f, cogwi*0.25f, cogwi*0.25f, 90-144);
						game.elements.world.addRectangle(n.nucleus.body, cogwi*-0.18f, cogwi*-0.28f, cogwi*0.25f, cogwi*0.25f, 90-144-72);
						game.elements.world.addRectangle(n.nucleus.body, cogwi*-0.32f, cogwi*0.12f, cogwi*0.25f, cogwi*0.25f, -192);
					}		
					else if(twhat==NePlatformType.Box || twhat==NePlatformType.BoxStatic || twhat==NePlatformType.BoxStaticOneWay || twhat==NePlatformType.BoxDynamic)
					{
						// Boxes use 95% of the image size in each direction.
						n.nucleus=game.elements.world.createRectangleNucleus(n.getX(), n.getY()+n.getHeight(), n.getWidth()*0.95f, n.getHeight()*0.95f,n.getRotation());
						
					}	
					else if(twhat==NePlatformType.TeleportDisappear || twhat==NePlatformType.TeleportDown || twhat==NePlatformType.TeleportRay)
					{
						// Teleports get a thin trigger at the horizontal centre: an image 200 high
						// gives a 6 by 40 rectangle.
						n.nucleus=game.elements.world.createRectangleNucleus(n.getX()+n.getWidth()/2.0f, n.getY(), n.getHeight()*0.03f, n.getHeight()*0.2f,n.getRotation());
					}				
					else if(twhat==NePlatformType.BouncyBall || twhat==NePlatformType.BouncyBallDirectional)
					{
						n.nucleus=game.elements.world.createCircleNucleus(n.getX()+n.getWidth()/2.0f, n.getY()+n.getHeight()/2.0f, n.getHeight()*0.49f);
					}	
					else if(twhat==NePlatformType.BouncyHalfBall)
					{
						// The half ball uses a diamond shape with 0.49 of width and height and the
						// raw element rotation.
						n.nucleus=game.elements.world.createDiamondNucleus(n.getX()+n.getWidth()/2.0f, n.getY()+n.getHeight()/2.0f,ro, n.getWidth()*0.49f, n.getHeight()*0.49f);
					}					
					
					
					else if(twhat==NePlatformType.Switchable || twhat==NePlatformType.SwitchableOnce || twhat==NePlatformType.SwitchableOnceTransparent || twhat==NePlatformType.SwitchableTransparent)
					{
						// Switchables use 85% of the height, raised by 5% of it.
						n.nucleus=game.elements.world.createRectangleNucleus(n.getX(), n.getY()+n.getHeight()*0.05f, n.getWidth(), n.getHeight()*0.85f,n.getRotation());
					}				
					
					else if(twhat==NePlatformType.SimpleRope || twhat==NePlatformType.SimpleHandle)
					{
						n.nucleus=game.elements.world.createRectangleNucleus(n.getX(), n.getY(), n.getWidth(), n.getHeight(),n.getRotation());
					}
					else if(twhat==NePlatformType.TriangleStatic)
					{
						// A triangle on the image's bottom edge with its apex at the top centre.
						float tw=n.getWidth()/2.0f;
						float th=n.getHeight()/2.0f;
						n.nucleus=new NeNucleus();
						// The polygon vertices are relative to the image centre, which is passed
						// as the body position.
						n.nucleus.body=game.elements.world.phys.addPolygon(new Vector2[]{new Vector2(-tw,-th),new Vector2(tw,-th),new Vector2(0,th)}, n.getX()+tw, n.getY()+th);
						// getRotation is in degrees and Box2D transforms take radians, hence the
						// conversion.
						n.nucleus.body.setTransform(n.nucleus.body.getPosition(), (float)Math.toRadians(n.getRotation()));
					}

					else if(twhat==NePlatformType.OneWay || twhat==NePlatformType.Cloud)
					{
						// One-way platforms and clouds use 65% of the height, raised by 5% of it.
						n.nucleus=game.elements.world.createRectangleNucleus(n.getX(), n.getY()+n.getHeight()*0.05f, n.getWidth(), n.getHeight()*0.65f,n.getRotation());	
					}		
					else if(
							twhat==NePlatformType.BouncyDestructableBarrier 
							|| twhat==NePlatformType.StaticDestructableBarrier
							|| twhat==NePlatformType.BouncyDestructableBarrierWithSurroundings
							|| twhat==NePlatformType.StaticDestructableBarrierWithSurroundings
							|| twhat==NePlatformType.StandOnDestructableBarrier
							|| twhat==NePlatformType.StandOnDestructableBarrierWithSurroundings
						)
					{						
						
						// Destructible barriers default to 40% of the width and 80% of the height,
						// and ":physWidth" and ":physHeight" replace those fractions.
						float phw=n.getWidth()*0.4f;
						float phh=n.getHeight()*0.8f;
						
						if(NePlatformerGame.settings.elementsVariables.containsKey(name+":physWidth")) phw = n.getWidth()*(Float)NePlatformerGame.settings.elementsVariables.get(name+":physWidth");
						if(NePlatformerGame.settings.elementsVariables.containsKey(name+":physHeight")) phh = n.getHeight()*(Float)NePlatformerGame.settings.elementsVariables.get(name+":physHeight");
						
						// The offset is half the difference between the image size and the element
						// size: an image 120 wide placed as a 100-wide element gives wx 10.
						float wx=(n.getWidth()-wi)/2.0f;
						float hx=(n.getHeight()-he)/2.0f;
						
						n.nucleus=game.elements.world.createRectangleNucleus(
								n.getX()+wx, 
								n.getY()+hx, 
								phw, 
								phh,
								n.getRotation());	
						
					}						
					else if(twhat==NePlatformType.RunningAnimal)
					{
						NeMonster mons=(NeMonster)game.addImage(new NeMonster(),name,x,y,ro,wi,he);
						NeSetMonster settings=(NeSetMonster)NePlatformerGame.settings.elementsVariables.get(name+":monster"); 
						settings.create(game,mons);
						mons.health=1000;
						game.grLevel.addActor(mons);	
						putIntoPlace(mons,otherAttributes);
						game.elements.monsters.add(mons);
						
						((NeElementData)(mons.nucleus.body.getUserData())).type=NeElementType.RunningAnimal;
						mons.nucleus.body.setType(BodyDef.BodyType.DynamicBody);
						mons.nucleus.body.setFixedRotation(true);
						mons.nucleus.body.setGravityScale(1);

						mons.properties.add(NeProperty.Attachable);
						mons.variables.put("attachedX", 0f);
						// The attach point sits below the animal by its height plus 80: a 60-high
						// animal gives attachedY -140.
						mons.variables.put("attachedY", -(mons.getHeight()+80f));
						mons.variables.put("attachedLength", 0.2f);
						
						return;
					}
					else if(twhat==NePlatformType.FlyingCarpet)
					{

						
						// The carpet body is 80% of the width times scalex and 30% of the height
						// times scaley, centred horizontally. For a 200-wide image with scalex 1
						// and shiftx 0, phw is 160 and the x offset is 20. It is built with
						// rotation 0 whatever the image rotation is.
						float phw=n.getWidth() *0.8f *scalex;
						float phh=n.getHeight()*0.3f *scaley;
						
						n.nucleus=game.elements.world.createRectangleNucleus(
								n.getX()+(n.getWidth()-phw)/2.0f	+ n.getWidth()*shiftx, 
								n.getY()+(n.getHeight()*0.1f/scaley)+n.getHeight()*shifty, 
								phw, 
								phh,
								0);	

					}
					else if(twhat==NePlatformType.StaticFull 
							|| twhat==NePlatformType.WindUp 
							|| twhat==NePlatformType.WindRotated 
							|| twhat==NePlatformType.ExitDisapear
							|| twhat==NePlatformType.ExitDown
							|| twhat==NePlatformType.ExitInside
							|| twhat==NePlatformType.WindForce					
							)
					{						
						// The StaticFull group uses 60% of the width and 80% of the height, scaled
						// and shifted the same way, and keeps the image rotation.
						float phw=n.getWidth() *0.6f *scalex;
						float phh=n.getHeight()*0.8f *scaley;
						
						n.nucleus=game.elements.world.createRectangleNucleus(
								n.getX()+(n.getWidth()-phw)/2.0f	+ n.getWidth()*shiftx, 
								n.getY()+(n.getHeight()*0.1f/scaley)+n.getHeight()*shifty, 
								phw, 
								phh,
								n.getRotation());	
					}					
					else
					{
						// Any other platform type gets a thin slab 25% of the height, raised by 5%
						// of it.
						n.nucleus=game.elements.world.createRectangleNucleus(n.getX(), n.getY()+n.getHeight()*0.05f, n.getWidth(), n.getHeight()*0.25f,n.getRotation());
					}				
				}
				
				// Every body starts static; the branches below switch it to dynamic or kinematic
				// where the type needs it.
				if(n.nucleus!=null) n.nucleus.body.setType(BodyDef.BodyType.StaticBody);
				
				// Springy platforms become dynamic bodies tied by a distance spring to a small
				// static Transparent anchor at the element centre. The three strengths differ only
				// in the numbers passed to joinByDistanceSpring.
				if(twhat==NePlatformType.Bouncy || 
						twhat==NePlatformType.SlightlyBouncy || 
						twhat==NePlatformType.VeryBouncy || 
						twhat==NePlatformType.BouncyRotable || 
						twhat==NePlatformType.VeryBouncyRotable)
				{
					n.nucleus.body.setType(BodyDef.BodyType.DynamicBody);					
					// The anchor is 6% of the width by 5% of the height, and it is tagged
					// Transparent.
					Body trans=game.elements.world.phys.addRectangle(x+wi/2,y+he/2,wi*0.06f,he*0.05f,1.0f);
					trans.setUserData(new NeElementData(NeElementType.Transparent,0,n));
					trans.setType(BodyDef.BodyType.StaticBody);	
					
					if(twhat==NePlatformType.SlightlyBouncy) game.elements.world.phys.joinByDistanceSpring(n.nucleus.body, trans, 2.5f,false,2.0f,0.9f);
					else if(twhat==NePlatformType.Bouncy || twhat==NePlatformType.BouncyRotable) game.elements.world.phys.joinByDistanceSpring(n.nucleus.body, trans, 5.0f,false,4.0f,0.5f);
					else if(twhat==NePlatformType.VeryBouncy || twhat==NePlatformType.VeryBouncyRotable) game.elements.world.phys.joinByDistanceSpring(n.nucleus.body, trans, 10.0f,false,6.0f,0.4f);					
					
					if(				
						twhat==NePlatformType.Bouncy 
						|| twhat==NePlatformType.SlightlyBouncy 
						|| twhat==NePlatformType.VeryBouncy 
						|| twhat==NePlatformType.BouncyDestructableBarrier
					)
					{
						// The Rotable variants are not in this list, so they keep free rotation on
						// the spring.
						n.nucleus.body.setFixedRotation(true);
					}
					
					// IgnoreMonsterWalls is added for every springy type, Rotable variants
					// included.
					n.properties.add(NeProperty.IgnoreMonsterWalls);
				}
				else if(twhat==NePlatformType.SimpleRope || twhat==NePlatformType.Hanging)
				{
					// Ropes and hanging platforms swing: a static anchor at the top centre (y plus
					// he) is pinned to the dynamic body by a revolute joint at the anchor's world
					// centre. The limit is off, so the two angles set below do not restrict the
					// swing.
					n.nucleus.body.setType(BodyDef.BodyType.DynamicBody);								
					Body trans=game.elements.world.phys.addRectangle(x+wi/2,y+he,wi*0.06f,he*0.05f,1.0f);
					trans.setUserData(new NeElementData(NeElementType.Transparent,0,n));
					trans.setType(BodyDef.BodyType.StaticBody);
					RevoluteJointDef jdRev=new RevoluteJointDef();
					jdRev.initialize(trans, n.nucleus.body, trans.getWorldCenter());
					
					jdRev.enableLimit=false;
					jdRev.upperAngle=2.355f;
					jdRev.lowerAngle=0.785f;
					
					RevoluteJoint l=(RevoluteJoint)MaPhys.world.createJoint(jdRev);
					// Strong angular damping makes the swing die out quickly.
					n.nucleus.body.setAngularDamping(10.0f);
				}
				
				// Every platform with a body is first tagged Wall. The later branches change the
				// type on this same NeElementData object through getUserData instead of replacing
				// it.
				if(n.nucleus!=null) n.nucleus.body.setUserData(new NeElementData(NeElementType.Wall,0,n));
				n.followPhysics=true;
				// A shifted body no longer lines up with the image, so the image stops following
				// it. Some later branches set followPhysics again and override this.
				if(shiftx!=0 || shifty!=0) n.followPhysics=false;
				
				if(twhat==NePlatformType.FlyingCarpet)
				{
					((NeElementData)(n.nucleus.body.getUserData())).type=NeElementType.FlyingCarpet;
					
					// The carpet is kinematic with no gravity, so it moves only where its velocity
					// or a motion sends it; riders attach at the image's top edge.
					n.nucleus.body.setType(BodyDef.BodyType.KinematicBody);
					n.nucleus.body.setFixedRotation(true);
					
					n.nucleus.body.setGravityScale(0);

					n.properties.add(NeProperty.ConstantAttachement);
					n.properties.add(NeProperty.Attachable);
					n.variables.put("attachedX", 0f);
					n.variables.put("attachedY", n.getHeight());
					n.variables.put("attachedLength", 0.1f);					
				}				
				else if(twhat==NePlatformType.WheelStaticOneWay || twhat==NePlatformType.BoxStaticOneWay )
				{
					((NeElementData)(n.nucleus.body.getUserData())).type=NeElementType.OneWayWall;
					// Wheels and boxes marked one-way become static OneWayWall bodies.
					n.nucleus.body.setType(BodyDef.BodyType.StaticBody);
				}
				else if(twhat==NePlatformType.WheelDynamic || twhat==NePlatformType.BoxDynamic || twhat==NePlatformType.LightFloater )
				{
					((NeElementData)(n.nucleus.body.getUserData())).type=NeElementType.Object;					
					// Free dynamic objects; a light floater also gets a tiny mass, 2% gravity, a
					// starting spin of 10 and a tag that lets characters and monsters pass through
					// it.
					n.nucleus.body.setType(BodyDef.BodyType.DynamicBody);
					if(twhat==NePlatformType.LightFloater)
					{
						MaPhys.setMass(n.nucleus.body,0.05f);
						n.nucleus.body.setGravityScale(0.02f);
						n.nucleus.body.setAngularDamping(0);
						n.nucleus.body.setAngularVelocity(10.0f);
						n.nucleus.body.setFixedRotation(false);
						n.followPhysics=true;
						((NeElementData)(n.nucleus.body.getUserData())).type=NeElementType.TransparentToCharacterAndMonsters;
					}
				}
				//---Rotating platforms fixed on an anchor
				else if(twhat==NePlatformType.Wheel || twhat==NePlatformType.Box || twhat==NePlatformType.Cog5 )
				{					
					// Wheels, boxes and cogs spin on a fixed pivot. With a ":speed" they stay
					// kinematic and keep turning at the angular velocity set at the end, because
					// Box2D kinematic bodies are not driven by forces or joint motors. With speed
					// 0 or no setting they become damped dynamic bodies turned by the joint motor.
					n.followPhysics=true;
					n.nucleus.body.setType(BodyDef.BodyType.KinematicBody);
					n.nucleus.body.setAngularDamping(0);
					
					float speed=0;
					if(NePlatformerGame.settings.elementsVariables.containsKey(name+":speed")==true)
					{
						speed=(Float)NePlatformerGame.settings.elementsVariables.get(name+":speed");
					}
					if(speed==0){
						n.nucleus.body.setAngularDamping(3);
						n.nucleus.body.setType(BodyDef.BodyType.DynamicBody);
					}
					
					Body trans=game.elements.world.phys.addRectangle(x+wi/2,y+he/2,wi*0.06f,he*0.05f,1.0f);
					trans.setUserData(new NeElementData(NeElementType.Transparent,0,n));
					trans.setType(BodyDef.BodyType.StaticBody);
					
					RevoluteJointDef jdRev=new RevoluteJointDef();
					jdRev.initialize(trans, n.nucleus.body, trans.getWorldCenter());
					jdRev.enableMotor=true;
					// Motor speed and starting spin are both divided by MaPhys.multiplier; speed 2
					// gives an angular velocity of 100 divided by that multiplier.
					jdRev.motorSpeed=10000/MaPhys.multiplier;
					
					jdRev.enableLimit=false;
					
					RevoluteJoint l=(RevoluteJoint)MaPhys.world.createJoint(jdRev);
					if(speed==0){
						l.enableMotor(true);
						l.setMotorSpeed(10000/MaPhys.multiplier);
					}
					
					n.nucleus.body.setAngularVelocity(50*speed/MaPhys.multiplier);
				}
				else if(twhat==NePlatformType.ExitDisapear || twhat==NePlatformType.ExitDown || twhat==NePlatformType.ExitInside)
				{	
					// Exits become sensors tagged Exit, and game.elements.exit holds only the last
					// exit created.
					game.elements.world.phys.convertToSensor(n.nucleus.body,true);
					((NeElementData)(n.nucleus.body.getUserData())).type=NeElementType.Exit;
					game.elements.exit=n;
				}				
				else if(twhat==NePlatformType.BoyantRound)
				{
					((NeElementData)(n.nucleus.body.getUserData())).type=NeElementType.Object;
					// Buoyant round objects float: no gravity, no rotation, heavy linear damping
					// and a very small mass.
					n.followPhysics=true;
					n.nucleus.body.setGravityScale(0);
					n.nucleus.body.setType(BodyDef.BodyType.DynamicBody);
					
					n.nucleus.body.setFixedRotation(true);
					n.nucleus.body.setLinearDamping(20.0f);
					MaPhys.setMass(n.nucleus.body,0.0004f);	
				}				
				else if(twhat==NePlatformType.BouncyDestructableBarrier
						|| twhat==NePlatformType.StaticDestructableBarrier
						|| twhat==NePlatformType.WheelStaticDestructable
						|| twhat==NePlatformType.BouncyDestructableBarrierWithSurroundings
						|| twhat==NePlatformType.StaticDestructableBarrierWithSurroundings 
						|| twhat==NePlatformType.StandOnDestructableBarrier
						|| twhat==NePlatformType.StandOnDestructableBarrierWithSurroundings
						)
				{
					((NeElementData)(n.nucleus.body.getUserData())).type=NeElementType.Object;
					
					//---Properties
					
					n.properties.add(NeProperty.DestructableHit);
					n.properties.add(NeProperty.DestructableJumpOn);
					
					if(twhat==NePlatformType.StandOnDestructableBarrier 
							|| twhat==NePlatformType.StandOnDestructableBarrierWithSurroundings)
					{
						n.properties.add(NeProperty.DestructableStepOn);
					}
					
					if(twhat==NePlatformType.BouncyDestructableBarrierWithSurroundings
							|| twhat==NePlatformType.StaticDestructableBarrierWithSurroundings 
							|| twhat==NePlatformType.StandOnDestructableBarrierWithSurroundings)
					{
						n.properties.add(NeProperty.DestructableSurroundingsToo);
					}
					
					//---Setting up destructable animation
					n.variables.put("anim", NeCommonAnimations.Explode);
					if(NePlatformerGame.settings.elementsVariables.containsKey(name+":anim")==true)
					{
						n.variables.put("anim",(NeCommonAnimations)(NePlatformerGame.settings.elementsVariables.get(name+":anim")));
					}
					
					if(NePlatformerGame.settings.elementsVariables.containsKey(name+":stepdelay")==true)
					{
						n.variables.put("stepdelay",NePlatformerGame.settings.elementsVariables.get(name+":stepdelay"));
					}
					
					if(NePlatformerGame.settings.elementsVariables.containsKey(name+":stepdelay:anim")==true)
					{
						n.variables.put("stepdelay:anim",NePlatformerGame.settings.elementsVariables.get(name+":stepdelay:anim"));
					}					
					
					if(NePlatformerGame.settings.elementsVariables.containsKey(name+":particles")==true)
					{
						NeParticle particles=(NeParticle)(NePlatformerGame.settings.elementsVariables.get(name+":particles"));
						
						// The particle region name comes from a separate ":particles:region"
						// setting, and the particles are parented to this platform before being
						// stored on it.
						particles.region=game.getRegion((String)NePlatformerGame.settings.elementsVariables.get(name+":particles:region"));
						particles.parent=n;
						
						
						n.variables.put("particles",particles);
					}
					
				}					
				else if(twhat==NePlatformType.WindUp)
				{
					((NeElementData)(n.nucleus.body.getUserData())).type=NeElementType.Object;
					
					n.properties.add(NeProperty.Wind);
					n.properties.add(NeProperty.Transparent);

					// WindUp always blows straight up with unit strength, whatever the rotation.
					n.variables.put("windx", 0f);
					n.variables.put("windy", 1f);
				}				
				else if(twhat==NePlatformType.WindForce)
				{
					((NeElementData)(n.nucleus.body.getUserData())).type=NeElementType.Object;
					
					n.properties.add(NeProperty.WindForce);
					n.properties.add(NeProperty.Transparent);
					// The force vector starts as (0, strength) and is rotated by the image
					// rotation in degrees: strength 2 at rotation 90 gives about (-2, 0). The
					// strength defaults to 1.
					Vector2 helper=new Vector2(0,1);
					if(NePlatformerGame.settings.elementsVariables.containsKey(name+":windforce")==true)
					{
						helper.y=(Float)(NePlatformerGame.settings.elementsVariables.get(name+":windforce"));
					}
					
					helper.rotate(n.getRotation());
					
					n.variables.put("windx", helper.x);
					n.variables.put("windy", helper.y);				
				}				
				else if(twhat==NePlatformType.WindRotated)
				{
					((NeElementData)(n.nucleus.body.getUserData())).type=NeElementType.Object;
					
					n.properties.add(NeProperty.Wind);
					n.properties.add(NeProperty.Transparent);
					
					
					// Same as WindForce with strength fixed at 1: rotation 0 gives (0, 1).
					Vector2 helper=new Vector2(0,1);
					helper.rotate(n.getRotation());
					
					n.variables.put("windx", helper.x);
					n.variables.put("windy", helper.y);
				}																		
				else if(
						twhat==NePlatformType.SlightlyBouncy ||
						twhat==NePlatformType.Bouncy
					)
				{
					((NeElementData)(n.nucleus.body.getUserData())).type=NeElementType.OneWayWall;
				}		
				else if(				
						twhat==NePlatformType.OneWay
					)
				{
					((NeElementData)(n.nucleus.body.getUserData())).type=NeElementType.OneWayWall;
				}					
				else if(				
						twhat==NePlatformType.Cloud
					)
				{
					((NeElementData)(n.nucleus.body.getUserData())).type=NeElementType.OneWayWall;
					((NeElementData)(n.nucleus.body.getUserData())).type=NeElementType.Object;
					// The second assignment above wins, so clouds end up tagged Object and get
					// one-way behaviour through the OneWay property. They hide when stepped or
					// jumped on, using the two animations, speed 1 and delays 30 and 180.
					n.properties.add(NeProperty.ShortHideStepOn);
					n.properties.add(NeProperty.ShortHideJumpOn);
					n.properties.add(NeProperty.OneWay);
					
					n.variables.put("hide",NeCommonAnimations.DropHide);
					n.variables.put("show",NeCommonAnimations.RiseShow);
					n.variables.put("speed", 1f);
					n.variables.put("delay1", 30);
					n.variables.put("delay2", 180);
					
					n.followPhysics=false;					
				}	
				else if(				
						twhat==NePlatformType.Switchable
					)
				{
					((NeElementData)(n.nucleus.body.getUserData())).type=NeElementType.Object;					
					n.properties.add(NeProperty.SwitchableStepOn);
					n.properties.add(NeProperty.SwitchableJumpOn);
					
					// The last character of the name is the switch position, and the two regions
					// are the name with that character replaced by 1 and 2: "lever2" gives
					// position 2 and regions "lever1" and "lever2".
					n.variables.put("position",MaHelper.getInt(name.substring(name.length()-1,name.length())));
					n.variables.put("region1",game.getRegion(name.substring(0,name.length()-1)+"1"));
					n.variables.put("region2",game.getRegion(name.substring(0,name.length()-1)+"2"));
				}	
				else if(				
						twhat==NePlatformType.SwitchableOnce
					)
				{
					((NeElementData)(n.nucleus.body.getUserData())).type=NeElementType.Object;	
					
					// The once-only switch also reacts to hits and is marked SwitchableOnce.
					n.properties.add(NeProperty.SwitchableHit);
					n.properties.add(NeProperty.SwitchableStepOn);
					n.properties.add(NeProperty.SwitchableJumpOn);
					n.properties.add(NeProperty.SwitchableOnce);
					
					n.variables.put("position",MaHelper.getInt(name.substring(name.length()-1,name.length())));
					n.variables.put("region1",game.getRegion(name.substring(0,name.length()-1)+"1"));
					n.variables.put("region2",game.getRegion(name.substring(0,name.length()-1)+"2"));
				}	
				else if(				
						twhat==NePlatformType.SwitchableTimed
					)
				{
					((NeElementData)(n.nucleus.body.getUserData())).type=NeElementType.Object;					
					// Timed switches take their time from ":switchtime" and are transparent; their
					// body is the default slab shape.
					n.properties.add(NeProperty.SwitchableTimed);
					n.properties.add(NeProperty.Transparent);
					
					n.variables.put("switch:time", NePlatformerGame.settings.elementsVariables.get(name+":switchtime"));
					n.variables.put("position",MaHelper.getInt(name.substring(name.length()-1,name.length())));
					n.variables.put("region1",game.getRegion(name.substring(0,name.length()-1)+"1"));
					n.variables.put("region2",game.getRegion(name.substring(0,name.length()-1)+"2"));					
				}					
				else if(				
						twhat==NePlatformType.SwitchableTransparent
					)
				{
					((NeElementData)(n.nucleus.body.getUserData())).type=NeElementType.Object;					
					n.properties.add(NeProperty.SwitchableStepOn);
					n.properties.add(NeProperty.SwitchableJumpOn);
					// Same triggers as Switchable, plus SemiTransparent.
					n.properties.add(NeProperty.SemiTransparent);
					
					n.variables.put("position",MaHelper.getInt(name.substring(name.length()-1,name.length())));
					n.variables.put("region1",game.getRegion(name.substring(0,name.length()-1)+"1"));
					n.variables.put("region2",game.getRegion(name.substring(0,name.length()-1)+"2"));
				}	
				else if(				
						twhat==NePlatformType.SwitchableOnceTransparent
					)
				{
					((NeElementData)(n.nucleus.body.getUserData())).type=NeElementType.Object;		

					// The once-only switch with hit triggers, made semi-transparent.
					n.properties.add(NeProperty.SwitchableHit);
					n.properties.add(NeProperty.SwitchableStepOn);
					n.properties.add(NeProperty.SwitchableJumpOn);
					n.properties.add(NeProperty.SwitchableOnce);
					n.properties.add(NeProperty.SemiTransparent);
					
					n.variables.put("position",MaHelper.getInt(name.substring(name.length()-1,name.length())));
					n.variables.put("region1",game.getRegion(name.substring(0,name.length()-1)+"1"));
					n.variables.put("region2",game.getRegion(name.substring(0,name.length()-1)+"2"));
				}
				else if(				
						twhat==NePlatformType.BouncyBall || twhat==NePlatformType.BouncyHalfBall || twhat==NePlatformType.BouncyBallDirectional
					)
				{
					//---Stable bouncy ball
					{
						// Each bouncy ball type gets its own property and default bounce
						// animation; ":bounceanim" and ":force" override the animation and the
						// default force of 10. The body angle is reset to 0 so the fixed-rotation
						// body stays upright even when the image is rotated.
						n.nucleus.body.setFixedRotation(true);
						
						//---Setting up animation
						((NeElementData)(n.nucleus.body.getUserData())).type=NeElementType.Object;

						if(twhat==NePlatformType.BouncyHalfBall)
						{
							n.properties.add(NeProperty.Bouncy);
							n.variables.put("bounceanim",NeCommonAnimations.BounceUpDown);
						}
						else if(twhat==NePlatformType.BouncyBallDirectional)
						{
							n.properties.add(NeProperty.BouncyBallDirectional);
							n.variables.put("bounceanim",NeCommonAnimations.BounceCenter);	
						}
						else
						{
							n.properties.add(NeProperty.BouncyBall);
							n.variables.put("bounceanim",NeCommonAnimations.BounceCenter);	
						}
						
						//---Replace animation if necessary
						if(NePlatformerGame.settings.elementsVariables.containsKey(name+":bounceanim")==true)
						{
							n.variables.put("bounceanim",(NeCommonAnimations)(NePlatformerGame.settings.elementsVariables.get(name+":bounceanim")));
						}

						
						//---Setting up force
						n.variables.put("force", 10.0f);
						if(NePlatformerGame.settings.elementsVariables.containsKey(name+":force")==true)
						{
							n.variables.put("force",(Float)(NePlatformerGame.settings.elementsVariables.get(name+":force")));
						}
						
						n.followPhysics=false;
						n.nucleus.body.setTransform(n.nucleus.body.getPosition(), 0);
					}									
				}

				else if(				
						twhat==NePlatformType.SimpleRope || twhat==NePlatformType.SimpleHandle
					)
				{
					// A handle is held like a rope but stays static: it is not in the swinging
					// branch above.
					((NeElementData)(n.nucleus.body.getUserData())).type=NeElementType.Object;					
					// Holding a rope or handle is set up as an attachment with attachedY at the
					// top edge and attachedLength 5.
					n.properties.add(NeProperty.Attachable);
					n.variables.put("attachedX", 0f);
					n.variables.put("attachedY", n.getHeight());
					n.variables.put("attachedLength", 5f);
				}				
				else if(				
						twhat==NePlatformType.TeleportDisappear || twhat==NePlatformType.TeleportDown || twhat==NePlatformType.TeleportRay
					)
				{
					// Teleports are sensors tagged Teleport, so they trigger without blocking, and
					// they store their ":target" under "totarget".
					n.followPhysics=false;
					
					((NeElementData)(n.nucleus.body.getUserData())).type=NeElementType.Teleport;
					if(NePlatformerGame.settings.elementsVariables.containsKey(name+":target")==true)
					{
						n.variables.put("totarget",NePlatformerGame.settings.elementsVariables.get(name+":target"));
					}
					
					game.elements.world.phys.convertToSensor(n.nucleus.body,true);
				}					
				else if(				
						twhat==NePlatformType.TeleportTarget
					)
				{
					// Targets store optional target, start and teleport settings, then play the
					// "start" animation on the image, or FastHide when none is set.
					n.followPhysics=false;
					if(NePlatformerGame.settings.elementsVariables.containsKey(name+":target")==true)
					{
						n.variables.put("target",NePlatformerGame.settings.elementsVariables.get(name+":target"));
					}	
					if(NePlatformerGame.settings.elementsVariables.containsKey(name+":start")==true)
					{
						n.variables.put("start",NePlatformerGame.settings.elementsVariables.get(name+":start"));
					}					
					if(NePlatformerGame.settings.elementsVariables.containsKey(name+":teleport")==true)
					{
						n.variables.put("teleport",NePlatformerGame.settings.elementsVariables.get(name+":teleport"));
					}						
					NeCommonAnimations.playAnimation(n.variables.getCommonAnimation("start",NeCommonAnimations.FastHide),n);
				}					

				// The platform is named and listed only after its body and variables are ready,
				// and putIntoPlace comes last so a motion sees the final body type.
				n.setName(name);
				
				game.elements.objects.add(n);
				
				//---Put into place
				putIntoPlace(n, otherAttributes);
				
			}
			
			//----Arrows
			else if(name.equals(NePlatformerGame.settings.elementArrowNoFollow))
			{
				// The wall is used only for its hasInside test and is never added to
				// game.elements. The stage scan runs once per registered motion, so with no
				// motions nothing is marked and with several the same actors are marked each time.
				NeWall n=new NeWall(x,y,wi,he);
				
				for(NeMotion motion:game.elements.motions)
				{
					for (Iterator<Actor> it = game.grLevel.getChildren().iterator(); it.hasNext();)
					{
						Actor a=it.next();
						if(n.hasInside(a)==true)
						{
							if(a instanceof NeActorPlus)
							{
								NeActorPlus actor=(NeActorPlus)a;
								
								actor.properties.add(NeProperty.DontFollowArrows);
							}
							else if(a instanceof NeActor)
							{
								NeActor actor=(NeActor)a;
								// Plain actors inside the area are given type -100 instead of the
								// property.
								actor.type=-100;
							}
						}
					}
				}
			}
			else if(name.equals(NePlatformerGame.settings.elementArrow))
			{
				// Each arrow kind maps to one element type, and addArrow builds the same sensor
				// wall for all of them.
				addArrow(NeElementType.Arrow,name,x,y,ro,wi,he,otherAttributes);
			}
			
			else if(name.equals(NePlatformerGame.settings.elementArrowDouble))
			{
				addArrow(NeElementType.ArrowDouble, name, x, y, ro, wi, he,otherAttributes);
			}		

			else if(name.equals(NePlatformerGame.settings.elementArrowCurved))
			{
				addArrow(NeElementType.ArrowCurve, name, x, y, ro, wi, he,otherAttributes);
			}		
			
			else if(name.equals(NePlatformerGame.settings.elementArrowDoubleStop))
			{
				addArrow(NeElementType.ArrowDoubleStop, name, x, y, ro, wi, he,otherAttributes);
			}		
			else if(name.equals(NePlatformerGame.settings.elementArrowEye))
			{
				addArrow(NeElementType.ArrowEye, name, x, y, ro, wi, he,otherAttributes);
			}				
			else if(name.equals(NePlatformerGame.settings.elementArrowField))
			{
				addArrow(NeElementType.ArrowField, name, x, y, ro, wi, he,otherAttributes);
			}					
			else if(name.equals(NePlatformerGame.settings.elementArrowRound))
			{
				addArrow(NeElementType.ArrowRound, name, x, y, ro, wi, he,otherAttributes);
			}
			else if(name.equals(NePlatformerGame.settings.elementArrowStop))
			{
				addArrow(NeElementType.ArrowStop, name, x, y, ro, wi, he,otherAttributes);
			}					
			
			else if(name.equals(NePlatformerGame.settings.elementArrowStopStop))
			{
				addArrow(NeElementType.ArrowStopStop, name, x, y, ro, wi, he,otherAttributes);
			}	
			
			else if(name.equals(NePlatformerGame.settings.elementArrowX2))
			{
				addArrow(NeElementType.ArrowX2, name, x, y, ro, wi, he,otherAttributes);
			}	
			else if(name.equals(NePlatformerGame.settings.elementArrowX3))
			{
				addArrow(NeElementType.ArrowX3, name, x, y, ro, wi, he,otherAttributes);
			}	
			else if(name.equals(NePlatformerGame.settings.elementArrowX4))
			{
				addArrow(NeElementType.ArrowX4, name, x, y, ro, wi, he,otherAttributes);
			}					
			
			else if(name.equals(NePlatformerGame.settings.elementArrowD2))
			{
				addArrow(NeElementType.ArrowD2, name, x, y, ro, wi, he,otherAttributes);
			}	
			else if(name.equals(NePlatformerGame.settings.elementArrowD3))
			{
				addArrow(NeElementType.ArrowD3, name, x, y, ro, wi, he,otherAttributes);
			}	
			else if(name.equals(NePlatformerGame.settings.elementArrowD4))
			{
				addArrow(NeElementType.ArrowD4, name, x, y, ro, wi, he,otherAttributes);
			}					
			else if(name.equals(NePlatformerGame.settings.elementArrowIgnore))
			{
				addArrow(NeElementType.ArrowIgnore, name, x, y, ro, wi, he,otherAttributes);
			}				
			
			//---Other generic animated element
			else if(NePlatformerGame.settings.animatedManually.containsKey(name))
			{
				// Any other manually animated name becomes a layered animation; putIntoPlace runs
				// only when all its layers were created.
				NeActor n=createMultipleAnimated(name,x,y,ro,wi,he);
				if(n!=null) putIntoPlace(n, otherAttributes);
			}
			
			//---Helpers which generate several objects from one element
			else if(NePlatformerGame.settings.helpers.containsKey(name))
			{
				// Helper names expand into several images instead of one.
				executeHelper(name,x,y,ro,wi,he,otherAttributes);			
			}
			
			
			else
			{
				// Fallback for any other name: a plain image. If no region was found for it, it is
				// hidden and stored as an anchor under its name, which "anchor:" rectangles in
				// newRect look up later; a later anchor with the same name replaces it.
				MaImage i=game.addImage(new MaImage(), name,x, y, ro, wi, he);
				
				game.grLevel.addActor(i);
				if(i.region==null)
				{
					i.setVisible(false);
					game.elements.anchors.put(name, i);
				}
				putIntoPlace(i, otherAttributes);
			}
		}
	}
		
	/**
	 * Expands one helper element into a grid of tiles that exactly fills the element, each tile
	 * passed back through newImage with its own colour.
	 */
	public void executeHelper(String name,float x,float y,float ro,float wi,float he,HashMap<String, String> otherAttributes)
	{
		NeHelperType helper=NePlatformerGame.settings.helpers.get(name);
		MaVariables variables=NePlatformerGame.settings.helpersVariables.get(name);
		if(helper==NeHelperType.Tile || helper==NeHelperType.TileDeep || helper==NeHelperType.TileDeepHorizontal)
		{
			float tilewi=variables.getFloat("wi", 100);
			float tilehe=variables.getFloat("he", 100);
			
			// Tile counts round to the nearest whole number and the tile size is then stretched to
			// fit: width 350 with a 100-wide tile gives 4 tiles of 87.5. A width under half a tile
			// gives 0 tiles and no images.
			int ntilesx=(int)(wi/tilewi+0.5f);
			int ntilesy=(int)(he/tilehe+0.5f);
			
			tilewi=wi/ntilesx;
			tilehe=he/ntilesy;
			

			String newname=variables.getString("tile", "");
			// The caller's attribute map is reused: its name is replaced by the tile name and r, g
			// and b are overwritten for each tile, and it keeps these values after the helper
			// returns.
			otherAttributes.put("name", newname);
			
			// Plain Tile helpers never change these, so every tile gets colour 1, 1, 1.
			String cr="1";
			String cg="1";
			String cb="1";
			
			int ix,iy;
			for(ix=0;ix<ntilesx;ix++)
			{
				for(iy=0;iy<ntilesy;iy++)
				{			
					float ux=x+tilewi*ix;
					float uy=y+tilehe*iy;
				
					if(helper==NeHelperType.TileDeep)
					{
						// TileDeep shades three bands by column and row. With 8 columns, columns
						// 0, 1 and 7 get the 0 colours (default 1), columns 2 and 6 the 1 colours
						// (default 0.9) and columns 3 to 5 the 2 colours (default 0.8), with rows
						// treated the same way.
						if(ix>2 && ix<ntilesx-2 && iy>2 && iy<ntilesy-2)
						{
							cr=variables.getString("r2", "0.8");
							cg=variables.getString("g2", "0.8");
							cb=variables.getString("b2", "0.8");
						}
						else if(ix>1 && ix<ntilesx-1 && iy>1 && iy<ntilesy-1)
						{
							cr=variables.getString("r1", "0.9");
							cg=variables.getString("g1", "0.9");
							cb=variables.getString("b1", "0.9");
						}
						else 
						{
							cr=variables.getString("r0", "1");
							cg=variables.getString("g0", "1");
							cb=variables.getString("b0", "1");
						}
					}
					else if( helper==NeHelperType.TileDeepHorizontal )
					{
						// TileDeepHorizontal applies the same bands to rows only, so every tile in
						// a row gets one colour.
						if(iy>2 && iy<ntilesy-2)
						{
							cr=variables.getString("r2", "0.8");
							cg=variables.getString("g2", "0.8");
							cb=variables.getString("b2", "0.8");
						}
						else if(iy>1 && iy<ntilesy-1)
						{
							cr=variables.getString("r1", "0.9");
							cg=variables.getString("g1", "0.9");
							cb=variables.getString("b1", "0.9");
						}
						else 
						{
							cr=variables.getString("r0", "1");
							cg=variables.getString("g0", "1");
							cb=variables.getString("b0", "1");
						}						
						
					}
						
					otherAttributes.put("r", cr);
					otherAttributes.put("g", cg);
					otherAttributes.put("b", cb);
					// Going through newImage lets tile names listed in multiplyPerCharacter be
					// repeated like any other image.
					newImage(ux,uy,tilewi,tilehe,ro,otherAttributes);
				}
			}
		}
	}
	

	//---Image is supposed to be a static, element which we don't want to change, but sometimes we might want to MULTIPLY
	@Override
	public void newImage(float x,float y,float wi,float he,float ro,HashMap<String, String> otherAttributes)
	{
		// Names in multiplyPerCharacter are created game.multiplayer times in total: the loop adds
		// multiplayer minus one copies and the final call adds the last. With multiplayer 3 that
		// is three creates; with 1 or less, one.
		String name=otherAttributes.get("name");
		if(NePlatformerGame.settings.multiplyPerCharacter.contains(name))
		{
			for(int i=1;i<game.multiplayer;i++)	
			{
				create(x,y,wi,he,ro,otherAttributes);
			}
		}
		
		create(x,y,wi,he,ro,otherAttributes);
	}
	
	/**
	 * Chooses what a rectangle becomes from its "color" attribute. The attribute must be present,
	 * because equals is called on it directly. The black and dark red test is a separate if, so
	 * those rectangles also pass through the chain below, where no colour matches them.
	 */
	@Override
	public void newRect(float x,float y,float wi,float he,float ro,HashMap<String, String> otherAttributes)
	{
		// Rectangles that arrive before game.elements exists are ignored.
		if(game.elements==null) return;
		String name="";
		if(otherAttributes.containsKey("name")) name=otherAttributes.get("name");
		
		if(otherAttributes.get("color").equals("#000000")||otherAttributes.get("color").equals("#440000"))
		{
			// Black gives a normal wall and #440000 a wall tagged WallNoSlide.
			NeElementType wt=NeElementType.Wall;
			if(otherAttributes.get("color").equals("#440000")) wt=NeElementType.WallNoSlide;
			
			if(otherAttributes.containsKey("onload") && otherAttributes.get("onload").startsWith("anchor:"))
			{
				// "anchor:gear" looks up the hidden image stored as "gear", so that image must
				// come earlier in the level. A missing anchor is logged and the rectangle is
				// dropped before checkAttributeData. Otherwise the wall is built around the
				// anchor's centre, made kinematic and free to rotate, and queued with "attach".
				// checkAttributeData also queues the whole onload string as its own entry.
				String[] tokens=otherAttributes.get("onload").split("\\:");
				MaImage anchor=game.elements.anchors.get(tokens[1]);
				if(anchor==null)
				{
					Msi.log("No Anchor:"+tokens[1]);
					return;
				}
				
				NeWall neWall=game.elements.addWall(name,new NeWall(x,y,wi,he),ro,wt,0,anchor.getCenterX(),anchor.getCenterY());
				checkAttributeData(neWall, otherAttributes);
				
				neWall.rotate=true;
				neWall.nucleus.body.setFixedRotation(false);
				neWall.nucleus.body.setType(BodyDef.BodyType.KinematicBody);
				Msi.addToDo("attach", neWall);
			}
			else
			{
			// An onload of "nojumpoff" turns a black wall into WallNoSlide.
			if(otherAttributes.containsKey("onload") && otherAttributes.get("onload").equals("nojumpoff"))
			{
				wt=NeElementType.WallNoSlide;
				NeWall neWall=game.elements.addWall(name,new NeWall(x,y,wi,he),ro,wt,0);
				checkAttributeData(neWall, otherAttributes);
			}
			else
			{
				NeWall neWall=game.elements.addWall(name,new NeWall(x,y,wi,he),ro,wt,0);
				checkAttributeData(neWall, otherAttributes);
			}				
			}				
		}
			
		// Grey walls are queued with "attach" like anchored walls, but with rotate false;
		// "nojumpoff" makes them WallNoSlide.
		if(otherAttributes.get("color").equals("#444444"))
		{
			NeWall newWall;
			
			if(otherAttributes.containsKey("onload") && otherAttributes.get("onload").equals("nojumpoff"))
			{
				newWall=game.elements.addWall(name,new NeWall(x,y,wi,he),ro,NeElementType.WallNoSlide,0);
			}
			else
			{
				newWall=game.elements.addWall(name,new NeWall(x,y,wi,he),ro,NeElementType.Wall,0);
			}
			
			checkAttributeData(newWall, otherAttributes);
			
			newWall.rotate=false;
			
			Msi.addToDo("attach", newWall);
		}
		
		//---Transparent same as walls
		else if(otherAttributes.get("color").equals("#ff00ff"))
		{
			// Magenta rectangles are walls tagged Transparent.
			NeWall n=game.elements.addWall(name,new NeWall(x,y,wi,he),ro,NeElementType.Transparent,0);
			checkAttributeData(n, otherAttributes);
		}	
		
		//---One way platform
		else if(otherAttributes.get("color").equals("#0000ff"))
		{
			// Blue one-way platforms keep half the rectangle: y 100 and height 40 become y 120 and
			// height 20.
			NeWall n=game.elements.addWall(name,new NeWall(x,y+he/2.0f,wi,he/2.0f),ro,NeElementType.OneWayWall,0);
			checkAttributeData(n,otherAttributes);
		}			
		
		//---One way wall
		else if(otherAttributes.get("color").equals("#000044"))
		{
			// Dark blue one-way walls are a strip one unit high at y plus he minus 1, queued with
			// "attach".
			NeWall n=game.elements.addWall(name,new NeWall(x,y+(he-1.0f),wi,1f),ro,NeElementType.OneWayWall,0);
			checkAttributeData(n,otherAttributes);
			
			Msi.addToDo("attach", n);
		}			
		
		//---Monster wall
		else if(otherAttributes.get("color").equals("#ff8800"))
		{
			// Orange rectangles are barriers tagged MonsterBarrier.
			NeWall n=game.elements.addWall(name,new NeWall(x,y,wi,he),ro,NeElementType.MonsterBarrier,0);
			checkAttributeData(n,otherAttributes);						
		}			
		
		//---Hidden place
		else if(otherAttributes.get("color").equals("#ffff00"))
		{
			// Yellow rectangles become hidden places; putIntoPlace checks foreground images
			// against this list, so a place must come before the images meant to sit in it.
			NePlace n=(NePlace)game.elements.addWall(name,new NePlace(x,y,wi,he),ro,NeElementType.PlaceHidden,0);
			game.elements.places.add(n);
			checkAttributeData(n,otherAttributes);						
		}		
		
		//---synchro point
		else if(otherAttributes.get("color").equals("#ffffff"))
		{
			String onclick=otherAttributes.get("onclick");
		
			// "synchro:12.5" yields the value after the eight-character prefix, stored as the
			// point (x minus 50, 12.5). Rectangles without that onclick prefix add nothing.
			if(onclick!=null && onclick.startsWith("synchro:"))
			{
				Msi.log(onclick.substring(8));
				float sync=MaHelper.getFloat(onclick.substring(8));
				Vector2 v=new Vector2(x-50,sync);
				game.elements.synchro.add(v);
			}
			
		}					
		
		//---Camera border
		else if(otherAttributes.get("color" ).equals("none" ))
		{
			// A rectangle with no fill sets the camera border, centred by half the SVG size and
			// shrunk by the full SVG size: x 0, width 2000 and SVGWidth 800 give centre x 400 and
			// width 1200. A later border replaces an earlier one.
			MsiBorder b=new MsiBorder(SVGWidth/2.0f+x,SVGHeight/2.0f+y,wi-SVGWidth,he-SVGHeight);
			game.elements.smartcamera.cameraBorder=b;
			
			checkAttributeData(b, otherAttributes);
			
			
		}					
		else if(otherAttributes.get("color" ).equals("#00ff00"))
		{
			// Green rectangles are walls tagged ActionBarrier.
			NeWall n=game.elements.addWall(name,new NeWall(x,y,wi,he),ro,NeElementType.ActionBarrier,0);
			checkAttributeData(n, otherAttributes);
		}							
	}
	
	/**
	 * Builds a manually animated object out of up to four extra layer images: layers 0 and 1 are
	 * staged before the main image and 2 and 3 after it, so stage order puts them behind and in
	 * front. If any layer cannot be created it returns null, but layers and the main image already
	 * staged stay on the stage.
	 */
	public NeActor createMultipleAnimated(String name,float x,float y, float rotate, float width, float height)
	{		
		NeActor i=(NeActor)game.addImage(new NeObject(),name, x,y, rotate, width, height);	
		NeObject n=(NeObject)i;
		NeManualAnimations man=NePlatformerGame.settings.animatedManually.get(name);
		
		if(NePlatformerGame.settings.animatedManuallyImage0before.containsKey(name))
		{
			MaImage l=game.addMultiple(n,NePlatformerGame.settings.animatedManuallyImage0before.get(name),x,y,rotate,width);
			if(l==null) return null;
			game.grLevel.addActor(l);
		}
		if(NePlatformerGame.settings.animatedManuallyImage1before.containsKey(name))
		{
			MaImage l=game.addMultiple(n,NePlatformerGame.settings.animatedManuallyImage1before.get(name),x,y,rotate,width);
			if(l==null) return null;
			game.grLevel.addActor(l);
		}			
		

		
		game.grLevel.addActor(i);		
		if(NePlatformerGame.settings.animatedManuallyImage2after.containsKey(name))
		{
			MaImage l=game.addMultiple(n,NePlatformerGame.settings.animatedManuallyImage2after.get(name),x,y,rotate,width);
			if(l==null) return null;
			game.grLevel.addActor(l);
		}

		if(NePlatformerGame.settings.animatedManuallyImage3after.containsKey(name))
		{
			MaImage l=game.addMultiple(n,NePlatformerGame.settings.animatedManuallyImage3after.get(name),x,y,rotate,width);
			if(l==null) return null;
			game.grLevel.addActor(l);
		}
		
		// Frames4Normal shows the regions named like this one with the last digit 0..3 (troch0..troch3).
		if(man==NeManualAnimations.Frames4Normal)
		{
			for(int f=0;f<4;f++) n.variables.put("region"+f,game.getRegion(name.substring(0,name.length()-1)+f));
		}
		// The animation type from the settings starts the animation on the object, after any frame
		// regions have been stored.
		man.animate(n);
		
		return i;
	}
	
	/**
	 * Handles text elements: an "onload:" text runs its command when loaded, and titled texts are
	 * shown on the level.
	 */
	@Override
	public void newText(float x,float y,float wi,float he,float ro, Color col, HashMap<String, String> otherAttributes)
	{
		String content=otherAttributes.get("text");
		
		
		//---This is special <text> command to execute ANY command on start
		if(content.startsWith("onload:")) 
		{
			// "onload:open" runs "open" through game.execute with no source object; the text can
			// still be shown below if its title qualifies.
			game.execute(null, content.substring(new String("onload:").length()));
		}
		// Only titles starting with "_goodtext" or "__" are shown; a text without a title
		// attribute makes this call throw.
		if(otherAttributes.get("title").startsWith("_goodtext")||otherAttributes.get("title").startsWith("__"))
		{
			float orhe=70;
			// The font is scaled from a 70-unit reference height: he 35 gives scale 0.5, and the
			// width is the measured text width times that scale.
			float towi=Msi.getFontBoundsWidth(game.font,content)*(he/orhe);
			
			MaInText i=(MaInText)game.addText(game.grLevel,new MaInText(game.app.gl(content),game.font),(int)x,(int)y,(int)towi,(int)he,1f,1f,8,false);
			i.setRotation(ro);
			i.label.setColor(col);
			i.label.setFontScale(he/orhe, he/orhe);
			// The shown text is reachable by its title through game.elements.named.
			game.elements.named.put(otherAttributes.get("title"),i);
		}
	}
	
	/**
	 * Paths produce nothing in this loader.
	 */
	@Override
	public void newPath(Array<Vector2> points,HashMap<String, String> otherAttributes)
	{
	}
	
	/**
	 * Arrows are walls turned into zero-gravity, very heavy dynamic sensors. Every arrow except
	 * ArrowEye is then made inactive, put into category 1 and listed in walls once; ArrowEye stays
	 * active.
	 */
	public void addArrow(NeElementType t,String name,float x,float y,float rotation,float wi,float he,HashMap<String, String> otherAttributes)
	{
		// Negative sizes are made positive before the wall is built.
		if(wi<0) wi=-wi;
		if(he<0) he=-he;
		
		NeWall arr=game.elements.addWall(name,new NeWall(x,y,wi,he),rotation,t,0);

		arr.nucleus.body.setType(BodyDef.BodyType.DynamicBody);
		arr.nucleus.body.setGravityScale(0);
		MaPhys.setMass(arr.nucleus.body,100000000.0f);
		game.elements.world.phys.convertToSensor(arr.nucleus.body,true);
		// Attribute handling runs before deactivation, so an onload "deactivate" and the later
		// setActive both leave non-eye arrows inactive.
		checkAttributeData(arr,otherAttributes);
		
		if(t!=NeElementType.ArrowEye)
		{
			arr.nucleus.body.setActive(false);
			arr.category=1;
			{
				if(game.elements.walls.contains(arr,false)==false)
				{
					game.elements.walls.add(arr);
				}	
			}	
		}			
	}
}
