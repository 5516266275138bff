/*
 * Drives a level object that reacts to being touched, hit by a projectile, jumped on or stood on.
 * It picks the reaction from its property flags and announces it by queuing an "h:..." task
 * through Msi.addToDo. The working counter links the handlers to act: a positive value is a
 * cooldown that act counts down, and a negative value is a delay that act counts up. The handlers
 * react only while working is zero or below. act also keeps the extra images at fixed offsets from
 * the object.
 */
package ixbevik.newton;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;

import ixbevik.lib.MaImage;
import ixbevik.lib.simple.Msi;

public class NeObject extends NeActorPlus {
	int working;
	Array<MaImage> images=new Array<MaImage>();
	/**
	 * Per-image offsets, indexed in parallel with images.
	 */
	FloatArray shiftx=new FloatArray();
	FloatArray shifty=new FloatArray();
	boolean positionAccordingly=false;
	boolean rotateAccordingly=false;
	
	public void turnVisible(){
		Msi.addToDo("h:turnVisible",this);
	}
	
	public void destruct(){
		// Setting working to 10 blocks a repeat destruct, and every other handler, for the next 10
		// act calls.
		if (working<=0){
			working=10;
			destructObject();
			Msi.addToDo("h:destructObject",this);
		}
	}
	
	public void comeInContact(NeCharacter chara) {
		if (working<=0){
			if (this.properties.contains(NeProperty.SwitchableOnce)){
				working=100;
				switchObject();
				Msi.addToDo("h:switchObject",this);
			}else
				if (this.properties.contains(NeProperty.SwitchableTimed)){
					// The timed switch holds for switch:time act calls, after which act switches
					// it back.
					working=variables.getInt("switch:time");
					switchObject();
					Msi.addToDo("h:switchObject",this);
				}
		}
	}

	public void hitBy(NeProjectile proj) {
		if (working<=0){

			if (this.properties.contains(NeProperty.InvisibleUntilTouched)) turnVisible();
			
			// Only the first matching property in this chain reacts: switching beats destruction,
			// which beats a short hide, which beats a short drop. Turning visible is checked on
			// its own.
			if (this.properties.contains(NeProperty.SwitchableHit)){
				working=100;
				switchObject();
				Msi.addToDo("h:switchObject",this);
			}else
				if (this.properties.contains(NeProperty.DestructableHit)) {
					destruct();
				}else
					if (this.properties.contains(NeProperty.ShortHideHit)){
						working=10;
						shortHideObject();
						Msi.addToDo("h:shortHideObject",this);
					}else
						if (this.properties.contains(NeProperty.ShortDropHit)){
							working=10;
							shortDropObject();
							Msi.addToDo("h:shortDropObject",this);
						}
		}
	}

	public void jumpOn(NeCharacter chara) {
		if (working<=0){
			if (this.properties.contains(NeProperty.InvisibleUntilTouched)) turnVisible();
			
			if (this.properties.contains(NeProperty.SwitchableJumpOn)){
				working=10;
				switchObject();
				Msi.addToDo("h:switchObject",this);
			}else
				if (this.properties.contains(NeProperty.DestructableJumpOn)) {
					// A stepdelay becomes a negative countdown. With stepdelay 30, working becomes
					// -30 and the delay animation plays with followPhysics off; after 30 act
					// calls, act sees task destruct and destroys the object.
					working=-variables.getInt("stepdelay",0);
					if (working==0) destruct();
					else{
						followPhysics=false;
						NeCommonAnimations.playAnimation((NeCommonAnimations)variables.get("stepdelay:anim"),this);
						variables.put("task", "destruct");
					
					}
				}else
					if (this.properties.contains(NeProperty.ShortHideJumpOn)){
						working=10;
						shortHideObject();
						Msi.addToDo("h:shortHideObject",this);
					}else
						if (this.properties.contains(NeProperty.ShortDropJumpOn)){
							working=10;
							shortDropObject();
							Msi.addToDo("h:shortDropObject",this);
						}
		}
	}

	public void standOn(NeCharacter chara) {
		if (working<=0){
			if (this.properties.contains(NeProperty.InvisibleUntilTouched)) turnVisible();

			if (this.properties.contains(NeProperty.SwitchableStepOn)){
				working=10;
				switchObject();
				Msi.addToDo("h:switchObject",this);
			}else
				if (this.properties.contains(NeProperty.DestructableStepOn)){
					working=-variables.getInt("stepdelay",0);
					if (working==0) destruct();
					else{
						followPhysics=false;
						NeCommonAnimations.playAnimation((NeCommonAnimations)variables.get("stepdelay:anim"),this);
						variables.put("task", "destruct");
					
					}
				}else
					if (this.properties.contains(NeProperty.ShortHideStepOn)){
						working=10;
						shortHideObject();
						Msi.addToDo("h:shortHideObject",this);
					}else
						if (this.properties.contains(NeProperty.ShortDropStepOn)){
							working=10;
							shortDropObject();
							Msi.addToDo("h:shortDropObject",this);
						}
		}
	}

	public void switchObject() {
		int pos;
		// Toggles between positions 1 and 2, showing region2 in position 2 and region1 otherwise;
		// any stored position other than 1 switches to 1.
		if (variables.getInt("position")==1){
			pos=2;
			region = (TextureAtlas.AtlasRegion) variables.get("region2");
		}else{
			pos=1;
			region = (TextureAtlas.AtlasRegion) variables.get("region1");
		}
		
		
		// A one-shot switch strips every switch trigger, so no later contact switches it again,
		// and queues its own deactivation.
		if (properties.contains(NeProperty.SwitchableOnce)){
			properties.remove(NeProperty.SwitchableHit);
			properties.remove(NeProperty.SwitchableJumpOn);
			properties.remove(NeProperty.SwitchableOnce);
			properties.remove(NeProperty.SwitchableStepOn);
			Msi.addToDo("deactivate:this",this);
		}

		Msi.log("a");
		// With both scripts set, moving to position 2 queues onclick and moving back queues
		// onmouseover. With onclick alone, it is queued on every switch.
		if (variables.containsKey("onmouseover") && variables.containsKey("onclick")){
			Msi.log("b"+pos);
			if (pos==2)
				Msi.addToDo(variables.getString("onclick",""),this);
			else
				Msi.addToDo(variables.getString("onmouseover",""),this);
		}else{
			if (variables.containsKey("onclick"))
				Msi.addToDo(variables.getString("onclick",""),this);
		}

		// Stored last, so the check at the top sees the previous position.
		variables.put("position", pos);
	}

	private void shortDropObject() {
		
	}

	private void shortHideObject() {
		// Extends the caller's cooldown of 10 by both delays, each defaulting to 1 here; delay1 20
		// and delay2 50 give working 80. Hiding and disabling start after delay1, and showing and
		// re-enabling after delay2, where both delays default to 0.
		working+=variables.getInt("delay1",1)+variables.getInt("delay2",1);
		if (variables.containsKey("hide")){
			NeCommonAnimations.playAnimation((NeCommonAnimations)variables.get("hide"),this,variables.getFloat("speed",1),variables.getInt("delay1",0));
			NeCommonAnimations.playAnimation(NeCommonAnimations.DisableNucleus,this,variables.getFloat("speed",1),variables.getInt("delay1",0));
		}
		if (variables.containsKey("show")){
			NeCommonAnimations.playAnimation((NeCommonAnimations)variables.get("show"),this,variables.getFloat("speed",1),variables.getInt("delay2",0));				
			NeCommonAnimations.playAnimation(NeCommonAnimations.EnableNucleus,this,variables.getFloat("speed",1),variables.getInt("delay2",0));				
		}
	}

	private void destructObject() {
		if (variables.containsKey("anim")){
			NeCommonAnimations.playAnimation((NeCommonAnimations)variables.get("anim"),this);				
		}
	}

	@Override
	public void act(float delta){
		super.act(delta);
		if (positionAccordingly)
			for (int i=0;i<images.size;i++){
				MaImage im=images.get(i);
				im.setX(positionX()+shiftx.get(i));
				im.setY(positionY()+shifty.get(i));
				if (rotateAccordingly) im.setRotation(getRotation());
						
			}
		if (working>0) {
			working--;
			if (working==0 && properties.contains(NeProperty.SwitchableTimed)){
				switchObject();
				Msi.addToDo("h:switchObject",this);
			}
		}
		if (working<0) {
			working++;
			if (working==0 && (variables.getString("task","").equals("destruct"))){
				destruct();
			}
		}
		
	}
	
}
