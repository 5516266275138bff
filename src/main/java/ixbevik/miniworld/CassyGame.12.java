package ixbevik.miniworld;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ixbevik.lib.MaApp;
import ixbevik.lib.MaImage;
import ixbevik.newton.NeActions;
import ixbevik.newton.NeCommonAnimations;
import ixbevik.newton.NeFieldType;
import ixbevik.newton.NeObject;
import ixbevik.newton.NePlatformerGame;

public class CassyGame extends NePlatformerGame {
	
	boolean									swapMinis		= false;
	
	String									front0			= "forestfront";

	int										thunder			= 0;

	CassyState								cstate;

	/** Show a collectible image in right-top corner of the screen */
	private void showCollectible(String name) {
		// The region is 138x138; the proportional height below rescales it to 100, so a square
		// image ends up 100 wide.
		MaImage poof = addImage(poolOfImages.obtain(), name, 0, 0, 0, 138, 138);
		poof.setProportionalHeight(100);
		// Anchors the right edge 10 units inside a 1280-wide screen, shifted by the screen offset.
		// A 100-wide image with px = 0 lands at x = 1170.
		poof.setX(1280 - poof.getWidth() - 10 - MaApp.px);
		poof.setY(MaApp.py + 10);
		// The origin is set after the final size so that the scale actions below pulse around the
		// image's centre.
		poof.setOriginCenter();
		// The fade starts after 180 and ends at 200, which is before the scale sequence below
		// finishes at 7 + 27 + 180 + 13 = 227. The image is therefore invisible while it grows to
		// 1.5.
		poof.addAction(Actions.sequence(Actions.delay(180), Actions.alpha(0, 20)));
		// The image goes back to the pool before it is removed from the stage, and only at the
		// very end of this sequence.
		poof.addAction(Actions.sequence(Actions.scaleTo(0.5f, 0.5f, 7), Actions.scaleTo(1.0f, 1.0f, 27),
				Actions.delay(180), Actions.scaleTo(1.5f, 1.5f, 13), NeActions.returnToPool(poolOfImages),
				Actions.removeActor()));
		stage.addActor(poof);
	}

	/** Show a stamp in right corner of the screen */
	private void showStamp() {
		showCollectible("stamp" + state.level);
	}

	/** Show a white diamond on the right top corner of the screen */
	private void showDiamond() {
		showCollectible("whitediamond");
	}

	/**
	 * Function to open and close doors If all objects from obj are gone it trigger tounlock
	 */
	public void switchObject(String obj, String attobj, String tounlock) {
		// we count objects that make it closed
		boolean unlocked = true;
		for (NeObject o : elements.objects) {
			// An object with no "position" variable counts as closed, because the default is 1.
			if (o.getName().startsWith(obj) && o.variables.getInt("position", 1) == 1) {
				unlocked = false;
			}
		}
		// attobjects are working too!
		for (MaImage o : elements.attachables) {
			// Any remaining attachable with this prefix keeps the barrier closed, whatever the
			// objects say.
			if (o.getName().startsWith(attobj)) {
				unlocked = false;
			}
		}
		// now we process obj
		for (NeObject o : elements.objects) {
			// The barrier only toggles when its state disagrees with the computed result. Repeated
			// calls with no change play no animation or sound.
			if (o.getName().equals(tounlock)) {
				// unlocked while the barrier is still active: collapse it
				if (unlocked && o.nucleus.body.isActive()) {
					o.nucleus.body.setActive(false);
					o.act(100);
					NeCommonAnimations.hidecollapse(o);
					MaApp.playSound("collapse.ogg");
				} else if (!unlocked && !o.nucleus.body.isActive()) {
					o.nucleus.body.setActive(true);
					o.act(100);
					NeCommonAnimations.showunfold(o);
					MaApp.playSound("unfold.ogg");
				}
			}
		}
	}

	// ****************************************************************************************************************
	// Characters
	// ****************************************************************************************************************

	@Override
	public String selectCharacterSkin(String name, int nr) {
		String s = "";
		int r = cstate.characterType[nr];

		setFace();
		// same animations but wearing different costumes

		switch (r) {
		// Unknown types fall through to case 0 and get "default". Types with no costume here (1-7,
		// 10) also get "default".
		default:
		case 0:
			s = "default";
			break;
		case 9:
			s = "green";
			break;
		case 12:
			s = "anime2";
			break;
		case 13:
			s = "turkish";
			break;
		case 8:
			s = "anime1";
			break;
		case 15:
			s = "oldie1";
			break;
		case 11:
			s = "yellow";
			break;
		case 14:
			s = "witch";
			break;
		}

		return s;
	}

	@Override
	public String selectCharacter(String name, int nr) {
		String s = "";
		int r = cstate.characterType[nr];

		setFace();

		switch (r) {
		default:
			s = "character-mini";
			break;
		case 0:
			// swapMinis exchanges the sprites of types 0 and 10.
			s = swapMinis ? "character-orange" : "character-mini";
			break;
		case 1:
			s = "character-moe";
			break;
		case 10:
			s = swapMinis ? "character-mini" : "character-orange";
			break;
		case 8:
			// Types 8, 9 and 11-15 share one skinned body, and selectCharacterSkin picks their
			// costume.
			s = "character-skinned";
			break;
		case 9:
			s = "character-skinned";
			break;
		case 15:
			s = "character-skinned";
			break;
		case 11:
			s = "character-skinned";
			break;
		case 12:
			s = "character-skinned";
			break;
		case 13:
			s = "character-skinned";
			break;
		case 14:
			s = "character-skinned";
			break;
		case 2:
			s = "character-mini3";
			break;
		case 3:
			s = "character-miny";
			break;
		case 4:
			s = "character-mini2";
			break;
		case 5:
			s = "character-moe2";
			break;
		case 6:
			s = "character-eeny";
			break;
		case 7:
			s = "character-tiny";
			break;
		}

		return s;
	}

	@Override
	public String getAnimationAtlasName(String animationName) {
		String aname = "common.atlas";

		// The first matching branch wins, so the order matters. For example, "redboss" reaches the
		// underground branch only because that branch comes before the "red" prefix test below.
		if (animationName.equals("book"))
			aname = "interfacerare.atlas";
		else if (animationName.equals("mainwizard"))
			aname = "interfacerare.atlas";
		else if (animationName.equals("firework"))
			aname = "interfacerare.atlas";
		else if (animationName.startsWith("character-"))
			aname = "characters.atlas";
		else if (animationName.equals("bee") || animationName.equals("hornet") || animationName.startsWith("snail")
				|| animationName.startsWith("cater") || animationName.startsWith("bat")
				|| animationName.startsWith("fly") || animationName.startsWith("darkfly")
				|| animationName.startsWith("monsterfish1") || animationName.startsWith("monsterfish2")
				|| animationName.startsWith("bird")) {
			aname = "common.atlas";
		}
		// underground all other animations are overriden!
		else if (isUnderground()
				&& (animationName.equals("violet") || animationName.equals("redboss") || animationName.equals("skeleton")
						|| animationName.equals("ghost") || animationName.equals("smallerghost")
						|| animationName.startsWith("darkknight") || animationName.startsWith("skull")
						|| animationName.startsWith("worm2") || animationName.startsWith("spider")
						|| animationName.startsWith("worm3")))
			aname = "underground.atlas";

		else if (animationName.equals("paper") || animationName.equals("green") || animationName.startsWith("red")
				|| animationName.startsWith("panfire")) {
			aname = "candyland.atlas";
		}
		// specials:
		else if (animationName.equals("mummy")) {
			aname = "desert.atlas";
		} else if (animationName.equals("tornado")) {
			aname = "desert.atlas";
		} else if (animationName.startsWith("tarantula")) {
			aname = "desert.atlas";
		} else if (animationName.startsWith("scarab")) {
			aname = "desert.atlas";
		} else if (animationName.startsWith("scorpion")) {
			aname = "desert.atlas";
		} else if (animationName.startsWith("cobra")) {
			aname = "desert.atlas";
		} else if (animationName.startsWith("worm")) {
			aname = "desert.atlas";
		} else if (animationName.startsWith("camel")) {
			aname = "desert.atlas";
		}

		else if (animationName.equals("ghost") || animationName.equals("smallerghost")) {
			aname = "tower.atlas";
		} else if (animationName.startsWith("darkknight")) {
			aname = "tower.atlas";
		} else if (animationName.startsWith("darkknightred")) {
			aname = "tower.atlas";
		} else if (animationName.startsWith("skeleton")) {
			aname = "tower.atlas";
		} else if (animationName.startsWith("skull")) {
			aname = "tower.atlas";
		} else if (animationName.startsWith("worm2")) {
			aname = "tower.atlas";
		}

		else if (animationName.startsWith("evilios")) {
			aname = "tower.atlas";
		}

		else
			aname = "forest.atlas";

		return aname;
	}

	public void drawForeground2() {
		switch (state.level) {
		// -- front0
		case 1:
		case 3:
		case 8:
			// The y offset follows the camera area: with area.y = 0 and py = 0 it is -238.
			// Dividing camera x by 0.7 scrolls the layer faster than the camera (x 700 gives
			// 1000), so it reads as nearer than the level.
			drawParalax(front0, (int) (-elements.smartcamera.area.y - 150 - 88) + MaApp.py, stGame.getCamera().position.x
					/ 0.7f, false);
			break;
		case 2:
		case 4:
		case 5:
		case 6:
		case 7:
		case 12:
		case 9:
			drawParalax(front0, (int) (-elements.smartcamera.area.y - 200 - 88) + MaApp.py, stGame.getCamera().position.x
					/ 0.7f, false);
			break;
		case 11:
			drawParalax(front0, (int) (-elements.smartcamera.area.y - 500 - 88) + MaApp.py, stGame.getCamera().position.x
					/ 0.7f, false);
			break;
		default:
			drawParalax(front0, (int) (-elements.smartcamera.area.y - 200 - 88) + MaApp.py, stGame.getCamera().position.x
					/ 0.7f, false);
			break;
		}
	}

	@Override
	public void drawForeground() {
		// The foreground is only drawn in level rounds of episode 'l' up to level 18.
		if (round.equals("level") && state.episode == 'l' && state.level <= 18) {
			spriteBatch.begin();
			spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			spriteBatch.enableBlending();
			// This night tint stays on the batch for every draw until its colour is set again.
			if (isNight()) spriteBatch.setColor(0.3f, 0.3f, 0.5f, 1f);
			drawForeground2();
			spriteBatch.end();
		}
	}

	// ****************************************************************************************************************
	// Backgrounds
	// ****************************************************************************************************************

	public void drawBackgroundForest2() {
		// sky background
		gl.glClearColor(0.83137256f, 0.80784315f, 0.5529412f, 1f);

		// Layers are drawn back to front. A larger divisor scrolls more slowly and looks farther
		// away. While thunder is nonzero the farthest layer is skipped and the cleared sky colour
		// shows through.
		if (thunder == 0) {
			drawParalax("forestlight6", 50, stGame.getCamera().position.x / 4f, false);
		}
		drawParalax("forestlight5", 100, stGame.getCamera().position.x / 3f, false);
		drawParalax("forestlight4", 00, stGame.getCamera().position.x / 2f, false);
		drawParalax("forestlight2", -160, stGame.getCamera().position.x / 1.2f, false);
		drawParalax("forestlight3", -160, stGame.getCamera().position.x / 1.1f, false);
		drawParalax("forestlight1", -170, stGame.getCamera().position.x / 1.0f, false);
	}

	public void drawBackgroundForest2Night() {
		// sky background
		gl.glClearColor(.7058824f, .85098040f, .7176471f, 1f);

		if (thunder == 0) {
			drawParalax("forestdark6", 50, stGame.getCamera().position.x / 4f, false);
		}
		drawParalax("forestdark5", 100, stGame.getCamera().position.x / 3f, false);
		drawParalax("forestdark4", 00, stGame.getCamera().position.x / 2f, false);
		drawParalax("forestdark2", -160, stGame.getCamera().position.x / 1.2f, false);
		drawParalax("forestdark3", -160, stGame.getCamera().position.x / 1.1f, false);
		drawParalax("forestdark1", -170, stGame.getCamera().position.x / 1.0f, false);
	}

	public void drawBackgroundForest1() {

		if (thunder == 0) {
			drawParalax("pf0", 400, 0, false);
		}
		drawParalax("pf1", 300, stGame.getCamera().position.x / 4f, false);
		drawParalax("pf2", 200, stGame.getCamera().position.x / 2f, false);
		drawParalax("pf3", 70, stGame.getCamera().position.x / 1.1f, false);
		drawParalax("pf4", 0, stGame.getCamera().position.x / 1.0f, false);

	}

	public void drawBackgroundForest() {
		if (state.episode == 't' && state.level == 1) {
			drawBackgroundForest1();
		} else if (state.episode == 't' && state.level == 2) {
			drawBackgroundForest1();
		} else {
			if (state.episode == 'm' && state.level == 1) {
				drawBackgroundForest1();
			} else
				drawBackgroundForest2();
		}

	}

	public void drawBackgroundunderground() {
		// The caller must have the batch open. It is closed around drawBackground and reopened, so
		// the caller still finds it open.
		spriteBatch.end();

		drawBackground(getRegion("uback"), true);

		spriteBatch.begin();
	}

    public void drawBackgroundTower2() {
		if (thunder == 0) {
			// Three copies 512 apart so the layer covers more than one tile's width.
			drawParalax("towerback2", stGame.getCamera().position.x, MaApp.py, -512, 2.0f, 1.0f);
			drawParalax("towerback2", stGame.getCamera().position.x, MaApp.py, 000, 2.0f, 1.0f);
			drawParalax("towerback2", stGame.getCamera().position.x, MaApp.py, +512, 2.0f, 1.0f);
		}
	}

	public void drawBackgroundTower() {
		if (thunder == 0) {
			drawParalax("towerback", -stGame.getCamera().position.y, stGame.getCamera().position.x, false);
		}
	}

	public void drawBackgroundSunset() {
		if (state.episode == 'l') {
			// The level checks run in this order: 73, then 80/81, then 46 and up, then 18 and up.
			// Levels 80 and 81 must be tested before the 46-and-up range, which would otherwise
			// catch them.
			if (state.level == 73) {
				gl.glClearColor(1, 0, 0, 1);
				gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			} else if (state.level == 80 || state.level == 81) {
				spriteBatch.setColor(1.0f, 0.5f, 0.5f, 1.0f);
				gl.glClearColor(0.5529412f, 0.40392157f, 0.49803922f, 1f);

				drawParalax("pf0", 90, frame / 10f, false);
				drawParalax("castle1", -33, stGame.getCamera().position.x / 4, false);
				drawParalax("castle2", -160, stGame.getCamera().position.x / 7, false);
			} else if (state.level >= 46) {

				if (state.level == 46) {
					spriteBatch.setColor(1.0f, 0.5f, 0.5f, 1.0f);
				} else if (state.level == 54) {
					// A white tint leaves level 54 untinted, unlike the other levels from 46 up.
					spriteBatch.setColor(1.0f, 1f, 1f, 1.0f);
				} else {
					spriteBatch.setColor(1.0f, 0.00f, 0.00f, 1.0f);
				}

				if (thunder == 0) {
					drawParalax("dd1", 304, 0, false);
				}
				drawParalax("dd2", 241, stGame.getCamera().position.x / 4, false);
				drawParalax("dd3", 135, stGame.getCamera().position.x / 2, false);
				drawParalax("dd4", 44, stGame.getCamera().position.x / 1.1f, false);
				drawParalax("dd5", 0, stGame.getCamera().position.x / 1.0f, false);
			} else if (state.level >= 18) {
				// night!
				if (thunder == 0) {
					drawParalax("candyp-s0", 0, 0, false);
				}
				drawParalax("candyp-1n", stGame.getCamera().position.x / 4, -380 - stGame.getCamera().position.y / 32,
						-360, 2.5f, 1f);
				drawParalax("candyp-2n", stGame.getCamera().position.x / 3, -300 - stGame.getCamera().position.y / 8,
						-100, 2.5f, 1f);
				drawParalax("candyp-3n", stGame.getCamera().position.x / 2, -200 - stGame.getCamera().position.y / 6,
						-950, 2.5f, 1f);
				drawParalax("candyp-4n", stGame.getCamera().position.x / 1.2f, -250 - stGame.getCamera().position.y
						/ 2, -160, 2.5f, 1f);

			} else {
				if (thunder == 0) {
					drawParalax("ss0", 300, 0, false);
				}
				drawParalax("ss1", 180, stGame.getCamera().position.x / 4, false);
				drawParalax("ss2", 100, stGame.getCamera().position.x / 2, false);
				drawParalax("ss3", 30, stGame.getCamera().position.x / 1.1f, false);
				drawParalax("ss4", 0, stGame.getCamera().position.x / 1.0f, false);
			}
		} else if (state.episode == 't' && state.level == 12) {
			gl.glClearColor(0.005488044f, 0.41960785f, 0.5058824f, 1);
			gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		}

	}

	public void drawBackgroundNightForest() {
		if (state.episode == 'l' && state.level == 10 || state.episode == 'm' && state.level == 2) {
			if (thunder == 0) {
				drawParalax("pnight0", 400, 0, false);
			}
			drawParalax("pnight1", 300, stGame.getCamera().position.x / 4f, false);
			drawParalax("pnight2", 200, stGame.getCamera().position.x / 2f, false);
			drawParalax("pnight3", 70, stGame.getCamera().position.x / 1.1f, false);
			drawParalax("pnight4", 0, stGame.getCamera().position.x / 1.0f, false);
		} else {
			drawBackgroundForest2Night();
		}
	}

	public void drawBackgroundDesert() {
		if (thunder == 0) {
			drawParalax("dd1", 304, 0, false);
		}
		drawParalax("dd2", 241, stGame.getCamera().position.x / 4, false);
		drawParalax("dd3", 135, stGame.getCamera().position.x / 2, false);
		drawParalax("dd4", 44, stGame.getCamera().position.x / 1.1f, false);
		drawParalax("dd5", 0, stGame.getCamera().position.x / 1.0f, false);

	}

	public void drawBackgroundNightDesert() {
		// Rainy levels clear to a dark sky and never draw the far layer.
		if (cstate.levelRain && thunder == 0) {
			gl.glClearColor(0.0f, 0.08627451f, 0.16862746f, 1.0f);
		}

		if (thunder == 0 && !cstate.levelRain) {
			drawParalax("dn1", 304, 0, false);
		}
		drawParalax("dn2", 241, stGame.getCamera().position.x / 4, false);
		drawParalax("dn3", 135, stGame.getCamera().position.x / 2, false);
		drawParalax("dn4", 44, stGame.getCamera().position.x / 1.1f, false);
		drawParalax("dn5", 0, stGame.getCamera().position.x / 1.0f, false);
	}

	public void drawBackgroundCandyland() {

		if (thunder == 0) {
			drawParalax("candyp-0", 0, 0, false);
		}
		drawParalax("candyp-1", stGame.getCamera().position.x / 4, -380 - stGame.getCamera().position.y / 32, -360,
				2.5f, 1f);
		drawParalax("candyp-2", stGame.getCamera().position.x / 3, -300 - stGame.getCamera().position.y / 8, -100,
				2.5f, 1f);
		drawParalax("candyp-3", stGame.getCamera().position.x / 2, -200 - stGame.getCamera().position.y / 6, -950,
				1.8768328f, 1f);
		drawParalax("candyp-4", stGame.getCamera().position.x / 1.2f, -250 - stGame.getCamera().position.y / 2, -160,
				2.5f, 1f);
	}

	public void drawBackgroundCandylandFog() {

		if (thunder == 0) {
			drawParalax("candyp-0c", 0, 0, false);
		}
		drawParalax("candyp-1b", stGame.getCamera().position.x / 4, -380 - stGame.getCamera().position.y / 32, -360,
				2.5f, 1f);
		drawParalax("candyp-2b", stGame.getCamera().position.x / 3, -300 - stGame.getCamera().position.y / 8, -100,
				2.5f, 1f);
		drawParalax("candyp-3b", stGame.getCamera().position.x / 2, -200 - stGame.getCamera().position.y / 6, -950,
				2.5f, 1f);
		drawParalax("candyp-4b", stGame.getCamera().position.x / 1.2f, -250 - stGame.getCamera().position.y / 2, -160,
				2.5f, 1f);
	}

	public void drawBackgroundCandylandFogLight() {

		if (thunder == 0) {
			drawParalax("candyp-0b", 0, 0, false);
		}
		drawParalax("candyp-1c", stGame.getCamera().position.x / 4, -380 - stGame.getCamera().position.y / 32, -360,
				2.5f, 1f);
		drawParalax("candyp-2c", stGame.getCamera().position.x / 3, -300 - stGame.getCamera().position.y / 8, -100,
				2.5f, 1f);
		drawParalax("candyp-3c", stGame.getCamera().position.x / 2, -200 - stGame.getCamera().position.y / 6, -950,
				2.5f, 1f);
		drawParalax("candyp-4c", stGame.getCamera().position.x / 1.2f, -250 - stGame.getCamera().position.y / 2, -160,
				2.5f, 1f);
	}

	public void drawBackgroundCandylandSpecial() {

		// This is inverted compared with the other backgrounds: the far layer and a white clear
		// appear only during thunder.
		if (thunder != 0) {
			gl.glClearColor(1f, 1f, 1f, 1);
		} else {
			gl.glClearColor(0.005488044f, 0.41960785f, 0.5058824f, 1);
		}
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (thunder != 0) {
			drawParalax("candyp-0", 0, 0, false);
		}
	}

	@Override
	public void actionSetupField(MaImage actor, NeFieldType type) {
		// For episode 'e' level 81 this replaces the base setup entirely. Fields pulse alpha
		// between 0.55 and 0.45 and stretch vertically to 1.65, 60 per half-cycle, forever.
		if (state.episode == 'e' && state.level == 81) {
			actor.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.55f, 60f), Actions.alpha(0.45f, 60f))));
			actor.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1f, 1.65f, 60f),
					Actions.scaleTo(1f, 1f, 60f))));
		} else
			super.actionSetupField(actor, type);
	}
}
