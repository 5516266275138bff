package ixbevik.miniworld;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ixbevik.lib.MaApp;
import ixbevik.lib.MaHelper;
import ixbevik.lib.MaImage;
import ixbevik.libese.MaAppEssential;
import ixbevik.libese.MaSystem;
import ixbevik.newton.NeActions;
import ixbevik.newton.NeActor;
import ixbevik.newton.NeActorState;
import ixbevik.newton.NeCharacter;
import ixbevik.newton.NeElementType;
import ixbevik.newton.NeMonster;
import ixbevik.newton.NeNucleusWheeled;
import ixbevik.newton.NePlatformerGame;
import ixbevik.newton.NeProjectile;
import ixbevik.newton.NeProjectileType;

public class CassyGame extends NePlatformerGame {
	boolean showParalax = true;
	int thunder = 0;
	CassyState cstate;
	
	public void drawBackgroundNightCandyland() {
		// The far sky layer is left out during a flash so the white clear colour shows through.
		if (thunder==0)
			drawParalax("candyp-0n", 0,0,false);
		// Nearer layers follow the camera more. At camera x 1200 the offsets are 300, 400, 600 and
		// 1000.
		drawParalax("candyp-1n", stGame.getCamera().position.x/4,-380 - stGame.getCamera().position.y/32,-360,2.5f,1);
		drawParalax("candyp-2n", stGame.getCamera().position.x/3,-300 - stGame.getCamera().position.y/8,-100,2.5f,1);
		drawParalax("candyp-3n", stGame.getCamera().position.x/2,-200 - stGame.getCamera().position.y/6,-950,2.5f,1);
		drawParalax("candyp-4n", stGame.getCamera().position.x/1.2f,-250 - stGame.getCamera().position.y/2,-160,2.5f,1);		
	}
	
	@Override
	public void drawBackground() {
		if (!showParalax) {
			drawBackground(textures.get("back0.png"), true);
		} else {
			spriteBatch.begin();
			spriteBatch.enableBlending();
			spriteBatch.setColor(1,1,1,1);
			// Each frame with rain on and rainEnds under 300 there is roughly a 0.2% chance to
			// start a flash lasting 5 to 10 frames. One frame of thunder is used up per call.
			if (cstate.levelRain && Math.random()>0.998f && cstate.rainEnds<300) thunder=MaHelper.rand(5,10);
			if (thunder>0) {
				gl.glClearColor(1f,1f,1f, 1);
				gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
				thunder--;
			} else gl.glClearColor(0.0f,0.0f,0.0f, 1);
			
			// DRAWING LEVEL
			if (round.equals("level")) {
				
				// The tint is skipped while thunder is below 5, so the last frames of a flash draw
				// untinted. rainEnds exactly 200 matches neither range and draws white.
				if (cstate.levelRain && thunder<5) {
					if (cstate.rainEnds<200) {
						spriteBatch.setColor(0.2f,0.8f, 0.8f, 1);
					} else if (cstate.rainEnds>200 && cstate.rainEnds<400) {
						// Blends linearly from the cyan tint toward white as rainEnds goes from
						// 200 to 400; at 300 the colour is (0.6, 0.9, 0.9).
						spriteBatch.setColor(0.2f + 0.8f * (cstate.rainEnds-200)/200, 0.8f + 0.2f*(cstate.rainEnds-200)/200, 0.8f + 0.2f*(cstate.rainEnds-200)/200, 1);
						
					}
					else spriteBatch.setColor(1,1, 1, 1);
				}
				
				// DESCENT
				if (state.episode=='l') {
					if (cstate.backgroundSunset) {
						drawBackgroundSunset();	
					} else {
						// Nine levels per backdrop, except level 19 (light fog), 73 to 80 (second
						// tower), and 81 (night forest). Levels above 81 draw no backdrop.
						if (state.level<=9) {
							drawBackgroundForest();	
						} else if (state.level<=18) {
							drawBackgroundNightForest();	
						} else if (state.level==19) {			
							// LIGHT FOG
							drawBackgroundCandylandFogLight();
						} else if (state.level<=27) {			
							drawBackgroundCandyland();
						} else if (state.level<=36) {			
							drawBackgroundNightCandyland();
						} else if (state.level<=45) {		
							drawBackgroundDesert();
						} else if (state.level<=54) {			
							drawBackgroundNightDesert();
						} else if (state.level<=63) {			
							drawBackgroundTower();
						} else if (state.level<=72) {			
							drawBackgroundunderground();
						} else if (state.level<80) {			
							drawBackgroundTower2();
						} else if (state.level==80) {			
							drawBackgroundTower2();
						} else if (state.level==81) {			
							drawBackgroundNightForest();
						}
					}
				} else 
				// TAMAKO
				if (state.episode=='t') {
					// Levels outside 1 to 18 draw no backdrop.
					switch (state.level) {
					case 1: 
					case 2: drawBackgroundForest(); break; 
					case 3: drawBackgroundNightForest(); break;
					// Dividing by 150 keeps the underwater layer almost still.
					case 4: drawParalax("underwater", stGame.getCamera().position.x/150,0,0,2.3752968f,1); break;
					case 5: drawBackgroundCandyland(); break;
					case 6: drawBackgroundCandylandSpecial(); break;		
					case 7: drawBackgroundNightCandyland(); break;	
					case 8: drawBackgroundNightCandyland(); break;	
					case 9: drawBackgroundDesert(); break;	
					case 10: drawBackgroundDesert(); break;			
					case 11: drawBackgroundNightDesert(); break;		
					case 12: drawBackgroundNightDesert(); break;		
					case 13: drawBackgroundTower(); break;		
					case 14: drawBackgroundTower(); break;		
					case 15: drawBackgroundunderground(); break;		
					case 16: drawBackgroundunderground(); break;		
					case 17: drawBackgroundTower2(); break;		
					case 18: drawBackgroundTower2(); break;		
					}
				} else
				//MASKE
				if (state.episode=='m') {
					switch (state.level) {
					case 1: 
						// The red tint set here stays on the batch for the forest layers.
						spriteBatch.setColor(1f,0.4f,0.4f,1);
						drawBackgroundForest(); break; 
					case 2: drawBackgroundNightForest(); break;
					case 3: 
						// This replaces the clear colour chosen above, including the thunder
						// white.
						gl.glClearColor(0.005488044f, 0.41960785f, 0.5058824f,1f);
						drawBackgroundCandylandFogLight(); 
						break; 
					case 4: drawBackgroundNightCandyland(); break;
					case 5: drawBackgroundDesert(); break;	
					case 6: drawBackgroundNightDesert(); break;		
					case 7: drawBackgroundTower(); break;		
					case 8: drawBackgroundunderground(); break;		
					case 9: drawBackgroundNightForest();
					break;		
						
					}
				} else
					//BARBARA
					if (state.episode=='b') {
						switch (state.level) {
						case 1: drawBackgroundNightForest(); break; 
						case 2: drawBackgroundForest(); break;
						case 3: drawBackgroundDesert(); break;
						case 4: drawBackgroundNightCandyland(); break;
						case 5: drawBackgroundDesert(); break; 
						case 6: drawBackgroundNightDesert(); break;
						}
					}
					
			} else {
				// Load the forest atlas if it isn't loaded yet
				if (!atlasNames.contains("gfx/forest-paralax.atlas",false)) {
					loadAtlas("forest-paralax.atlas"); rebuildAtlasData();
				}
			  	drawParalax("castle0", 250,0,false);
				// These layers drift with the frame counter, castle2 three times as fast as
				// castle1.
				drawParalax("castle1", 127,(float)frame/3f,false);
				drawParalax("castle2", 0,(float)frame/1f,false);
			 }
			
			// Every branch above draws inside this single begin/end pair.
			spriteBatch.end();
			
			
		} // if parallax
	} // drawBackground

	// CUSTOM HITS
	@Override
	public void doHit(NeActor actor, int accumulated) {
		int characterNr=0;
		// If the actor is not in the character list, characterNr stays 0 and the first character's
		// projectile setting is used.
		for (int i=0;i<elements.characters.size;i++) if (elements.characters.get(i)==actor) {characterNr=i; break;}
		
		// The default is "hit". Any value other than "red" or "green" falls through to the plain
		// spell0 shot.
		String projectile = (String)elements.characters.get(characterNr).getVariable("projectile", "hit");
		if (projectile.equals("red")) {
			float size = 1f;
			float imscale = 1.5f;
			float higher = 8;
			// A charged shot doubles the size and moves the spawn offset from 8 to -23.
			if (accumulated>=actor.idata.accumulateLimit) {
				size = 2; higher = -23f;
			}
			NeProjectile spell = createProjectile(
				"fireball",
				actor, size * 65f, size * 40f,10f,0,140,NeElementType.CharacterProjectile, 
				140,higher,0,true,imscale,characterNr,0);
				
			spell.setScaleX(1.5f); spell.setScaleY(1.5f);
				spell.force = accumulated;
				spell.force = 1;
				// Force is 2 for a charged shot and 1 otherwise.
				if (accumulated>=actor.idata.accumulateLimit) spell.force = 2;
				spell.projectiletype = NeProjectileType.Normal;
				spell.nucleus.body.setType(BodyType.DynamicBody);
				spell.setRotation(0);
				grLevel.addActor(spell);
				elements.projectiles.add(spell);
				
				// SOUND
				if (accumulated>=0) MaApp.playSound("hit3.ogg"); else MaApp.playSound("hit3.ogg",0.1f);
				// Box2D bullet mode gives the fireball continuous collision, so it does not pass
				// through thin bodies between steps.
				spell.nucleus.body.setBullet(true);

		} else
			if (projectile.equals("green")) {
				
				if (accumulated>=0) MaApp.playSound("whoosh1.ogg"); else MaApp.playSound("whoosh1.ogg",0.1f);
				
				if (accumulated>=0) MaApp.playSound("hit3.ogg"); else MaApp.playSound("hit3.ogg",0.1f);
				float size = 0.18f;
				
				float imscale = 1.5f;
				float higher = 8;
				// A charged tornado is about twice the size. The width goes from 0.18 * 106 =
				// 19.08 to 0.35 * 106 = 37.1.
				if (accumulated>=actor.idata.accumulateLimit) {
					size = 0.35f;
				}
					
					// Touching the ground: push up and cast two tornadoes
					if (actor.idata != null && actor.idata.inWater<=0 && actor.nucleus instanceof NeNucleusWheeled && (
							((NeNucleusWheeled)actor.nucleus).rightTouching1>0
							||((NeNucleusWheeled)actor.nucleus).leftTouching1>0
							||((NeNucleusWheeled)actor.nucleus).leftTouching2>0
							||((NeNucleusWheeled)actor.nucleus).rightTouching2>0
							) && actor.idata.inFlight<=0 && actor.idata.inWater<=0) {
						// Pushes the caster up with four times its first jump impulse.
						actor.nucleus.body.applyForceToCenter(0,actor.idata.jumpImpulse1*4f,false);
						// The facing direction picks which pair of tornadoes is cast.
						if (actor.animated.skeleton.getFlipX()) {
							NeProjectile spell = createProjectile(
								"tornado-green", actor, size * 106f, size * 137f,0,-10,140,NeElementType.CharacterProjectile, 
								140,higher,35,true,imscale,characterNr,/*tornadoType*/ 0);
								spell.setScaleX(1.5f); spell.setScaleY(1.5f);
								spell.force = accumulated;
								spell.force = 1;
								if (accumulated>=actor.idata.accumulateLimit) spell.force = 2;
								spell.projectiletype = NeProjectileType.Normal;
								spell.nucleus.body.setType(BodyType.DynamicBody);
								spell.setRotation(10f);
								grLevel.addActor(spell);
								elements.projectiles.add(spell);
							
								spell = createProjectile(
									"tornado-green", actor, size * 106f, size * 137f,2,-10,140,NeElementType.CharacterProjectile, 
									140,higher,35,true,imscale,characterNr,/*tornadoType*/ 0);
									spell.setScaleX(1.5f); spell.setScaleY(1.5f);
									spell.force = accumulated;
									spell.force = 1;
									if (accumulated>=actor.idata.accumulateLimit) spell.force = 2;
									spell.projectiletype = NeProjectileType.Normal;
									spell.nucleus.body.setType(BodyType.DynamicBody);
									spell.setRotation(0f);
									grLevel.addActor(spell);
									elements.projectiles.add(spell);
							
						} else {
							NeProjectile spell = createProjectile(
								"tornado-green", actor, size * 106f, size * 137f,0,-10,140,NeElementType.CharacterProjectile, 
								140,higher,15,true,imscale,characterNr,/*tornadoType*/ 0);
								spell.setScaleX(1.5f); spell.setScaleY(1.5f);
								spell.force = accumulated;
								spell.force = 1;
								if (accumulated>=actor.idata.accumulateLimit) spell.force = 2;
								spell.projectiletype = NeProjectileType.Normal;
								spell.nucleus.body.setType(BodyType.DynamicBody);
								spell.setRotation(10f);
								grLevel.addActor(spell);
								elements.projectiles.add(spell);
								
								spell = createProjectile(
									"tornado-green", actor, size * 106f, size * 137f,-2,-10,140,NeElementType.CharacterProjectile, 
									140,higher,15,true,imscale,characterNr,/*tornadoType*/ 0);
									spell.setScaleX(1.5f); spell.setScaleY(1.5f);
									spell.force = accumulated;
									spell.force = 1;
									if (accumulated>=actor.idata.accumulateLimit) spell.force = 2;
									spell.projectiletype = NeProjectileType.Normal;
									spell.nucleus.body.setType(BodyType.DynamicBody);
									spell.setRotation(00f);
									grLevel.addActor(spell);
									elements.projectiles.add(spell);
							
						}
					} else {
						// When not grounded, four tornadoes are cast, with the values after the
						// size set to 10,0 / -10,0 / 0,10 / 0,-10.
						NeProjectile spell = createProjectile(
							"tornado-green", actor, size * 106f, size * 137f,10,0,140,NeElementType.CharacterProjectile, 
							140,higher,0,true,imscale,characterNr,/*tornadoType*/ 0);
							spell.setScaleX(1.5f); spell.setScaleY(1.5f);
							spell.force = accumulated;
							spell.force = 1;
							if (accumulated>=actor.idata.accumulateLimit) spell.force = 2;
							spell.projectiletype = NeProjectileType.Normal;
							spell.nucleus.body.setType(BodyType.DynamicBody);
							spell.setRotation(00f);
							grLevel.addActor(spell);
							elements.projectiles.add(spell);
							
							
							spell = createProjectile(
									"tornado-green", actor, size * 106f, size * 137f,-10,0,140,NeElementType.CharacterProjectile, 
									140,higher,0,true,imscale,characterNr,/*tornadoType*/ 0);
									spell.setScaleX(1.5f); spell.setScaleY(1.5f);
									spell.force = accumulated;
									spell.force = 1;
									if (accumulated>=actor.idata.accumulateLimit) spell.force = 2;
									spell.projectiletype = NeProjectileType.Normal;
									spell.nucleus.body.setType(BodyType.DynamicBody);
									spell.setRotation(00f);
									grLevel.addActor(spell);
									elements.projectiles.add(spell);
									
									
									spell = createProjectile(
											"tornado-green", actor, size * 106f, size * 137f,0,10,140,NeElementType.CharacterProjectile, 
											140,higher,15,true,imscale,characterNr,/*tornadoType*/ 0);
											spell.setScaleX(1.5f); spell.setScaleY(1.5f);
											spell.force = accumulated;
											spell.force = 1;
											if (accumulated>=actor.idata.accumulateLimit) spell.force = 2;
											spell.projectiletype = NeProjectileType.Normal;
											spell.nucleus.body.setType(BodyType.DynamicBody);
											spell.setRotation(00f);
											grLevel.addActor(spell);
											elements.projectiles.add(spell);
											
											
											spell = createProjectile(
													"tornado-green", actor, size * 106f, size * 137f,0,-10,140,NeElementType.CharacterProjectile, 
													140,higher,15,true,imscale,characterNr,/*tornadoType*/ 0);
													spell.setScaleX(1.5f); spell.setScaleY(1.5f);
													spell.force = accumulated;
													spell.force = 1;
													if (accumulated>=actor.idata.accumulateLimit) spell.force = 2;
													spell.projectiletype = NeProjectileType.Normal;
													spell.nucleus.body.setType(BodyType.DynamicBody);
													spell.setRotation(00f);
													grLevel.addActor(spell);
													elements.projectiles.add(spell);
							
					}
			} else {
				float size = 1f;
				float imscale = 1;
				float higher = 0;
				// A charged shot plays hit2 and doubles the size. Otherwise hit3 plays, quietly
				// when accumulated is negative.
				if (accumulated>=actor.idata.accumulateLimit) {MaApp.playSound("hit2.ogg"); size = 2; higher = -35f;} else if (accumulated>=0) MaApp.playSound("hit3.ogg"); else MaApp.playSound("hit3.ogg",0.1f);
				NeProjectile spell = createProjectile(
					"spell0",
					actor, size * 80f, size * 40f,6f,0,30,NeElementType.CharacterProjectile, 
					10,higher,0,false,imscale,characterNr,0);
				spell.force = accumulated;
				spell.force = 1;
				if (accumulated>=actor.idata.accumulateLimit) spell.force = 2;
				spell.projectiletype = NeProjectileType.Normal;
				spell.nucleus.body.setType(BodyType.DynamicBody);
				grLevel.addActor(spell);
				elements.projectiles.add(spell);
			}
	}

	@Override
	public String getUrlSelf() {
		// Steam builds link to the store page; other builds use the market URL plus this package
		// name.
		return MaApp.isSystem(MaSystem.Steam) ? "http://store.steampowered.com/app/449420" : MaAppEssential.getMarketUrlStart()+"ixbevik.miniworld";
	}

	@Override
	public void doFloat(NeActor actor) {}

	@Override
	public void addPoof(NeCharacter character) {
		
		// Only poof values other than 0 and 2 get past this check. Such a value is always reset to
		// 0 below, whether or not a puff is spawned.
		if (character.poof!=0 && character.poof!=2) {
			
			// NORMAL MODE
			if (character.idata!=null && (character.idata.touchedEarth>5 || character.idata.inFlight>0||character.idata.inWater>0||character.idata.jumpsCount==2||character.idata.state==NeActorState.Hitting2 || character.idata.state==NeActorState.Hitting)&& (character.poof==2 || (frame % NePlatformerGame.settings.poofFrequency == 2 && character.poof==1))) {
				// Offsets are uniform in [-5, 5) on each axis, and the scale is between 0.4 and 1.
				addPoofSingle(character, MaHelper.randF(0,10)-5,MaHelper.randF(0,10)-5, MaHelper.randF(0.4f, 1));
			}
			
			character.poof = 0;
		}
	}

	
	// Shows a fading ring around a monster that was hit but survived
	@Override
		public boolean monsterAttacked(NeMonster monster, float force, int type, NeCharacter character) {
			boolean b = super.monsterAttacked(monster, force, type, character);
			if (b) {
				// The ring is only shown for monsters that survived the hit and have less than
				// 1000 health.
				if (monster.health>0 && monster.health < 1000) {
				MaImage poof = addImage(poolOfImages.obtain(),
									"circle-empty", 0, 0, 0, 138,
									138);
	
							poof.setWidth(monster.getWidth());
							// The height uses the width so the ring stays round.
							poof.setHeight(monster.getWidth());
							poof.setCenterX(monster.getCenterX());
							poof.setCenterY(monster.getCenterY());
							// The fade and the scale sequence both last 20 seconds (7 + 13), so
							// the ring is fully transparent when it goes back to the pool and is
							// removed.
							poof.addAction(Actions.alpha(0, 20.0f));
							poof.addAction(Actions.sequence(Actions.scaleTo(.5f,
									.5f, 7.0f), Actions.scaleTo(1.5f, 1.5f,
									13.0f), NeActions.returnToPool(poolOfImages), Actions
									.removeActor()));
						poof.getColor().r = 1f;
						poof.getColor().g = 0.8f;
						poof.getColor().b = 0.3f;
						poof.getColor().a = 1;
						// Inserted before the monster so the ring draws behind it.
						grLevel.addActorBefore(monster, poof);
				
				}
			}
			// The base result is returned unchanged; the ring only adds a visual.
			return b;
		}
	
	
} // Class
