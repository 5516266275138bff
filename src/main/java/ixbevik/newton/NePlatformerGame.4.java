package ixbevik.newton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import ixbevik.lib.MaApp;
import ixbevik.lib.MaController;
import ixbevik.lib.MaControllerSetting;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaText;
import ixbevik.lib.simple.Msi;
import ixbevik.lib.simple.MsiStatus;

public abstract class NePlatformerGame extends Msi implements NeIActorReaction {

	public static NeSettings settings = new NeSettings();
	public MaController controller;
	public NePlatformerElements elements;
	// Help state
	public int help;
	// Controller
	public MaControllerSetting players[];
	public int multiplayer;

	public boolean prefOnScreen;

	public void initOptions() {

		autoControllerNumbers();

		// Hide some controls
		if (multiplayer == 1) {
			hideZone("zone2");
			hideZone("zone3");
			hideZone("zone4");
		} else if (multiplayer == 2) {
			hideZone("zone3");
			hideZone("zone4");
		} else if (multiplayer == 3) {
			hideZone("zone4");
		}
		for (int i = 0; i < multiplayer; i++) {
			if (specialElements.containsKey("_autocontroller" + (i + 1))) {
				// -1 means no controller is assigned. Other numbers are shown counting from 1.
				if (players[i].controllerNumber == -1)
					((MaText) specialElements.get("_autocontroller" + (i + 1))).setText("controller: --");
				else
					((MaText) specialElements.get("_autocontroller" + (i + 1))).setText("controller: " + (players[i].controllerNumber + 1));
				// Any type other than Auto (-1) clears the label.
				if (players[i].type != -1) {
					((MaText) specialElements.get("_autocontroller" + (i + 1))).setText("");
				}
			}
		}

		// Toggles
		MaImage musictoggle = (MaImage) specialElements.get("_musictoggle");
		MaImage soundtoggle = (MaImage) specialElements.get("_soundtoggle");
		MaImage onscreentoggle = (MaImage) specialElements.get("_onscreentoggle");

		if (MaApp.isMusicOn)
			musictoggle.region = getRegion(settings.toggleOn);
		else
			musictoggle.region = getRegion(settings.toggleOff);

		if (MaApp.isSoundOn)
			soundtoggle.region = getRegion(settings.toggleOn);
		else
			soundtoggle.region = getRegion(settings.toggleOff);

		if (prefOnScreen)
			onscreentoggle.region = getRegion(settings.toggleOn);
		else
			onscreentoggle.region = getRegion(settings.toggleOff);

		// Connected controllers:
		MaText text;
		text = (MaText) specialElements.get("_con1");
		// Only the first slot reports the empty case. The other slots stay blank.
		if (controller == null || controller.mappings == null || controller.mappings.size == 0) {
			text.setText("No connected controllers.");
		} else {
			if (controller.mappings.size > 0)
				text.setText("1:" + controller.mappings.get(0).type.toString());
			else
				text.setText("");
		}

		text = (MaText) specialElements.get("_con2");
		if (controller == null || controller.mappings == null || controller.mappings.size == 0) {
			text.setText("");
		} else {
			if (controller.mappings.size > 1)
				text.setText("2:" + controller.mappings.get(1).type.toString());
			else
				text.setText("");
		}

		text = (MaText) specialElements.get("_con3");
		if (controller == null || controller.mappings == null || controller.mappings.size == 0) {
			text.setText("");
		} else {
			if (controller.mappings.size > 2)
				text.setText("3:" + controller.mappings.get(2).type.toString());
			else
				text.setText("");
		}

		text = (MaText) specialElements.get("_con4");

		if (controller == null || controller.mappings == null || controller.mappings.size == 0) {
			text.setText("");
		} else {
			if (controller.mappings.size > 3)
				text.setText("4:" + controller.mappings.get(3).type.toString());
			else
				text.setText("");
		}

		// The fifth and sixth slots are optional in the layout.
		if (specialElements.containsKey("_con5")) {
			text = (MaText) specialElements.get("_con5");
			if (controller == null || controller.mappings == null || controller.mappings.size == 0) {
				text.setText("");
			} else {
				if (controller.mappings.size > 4)
					text.setText("5:" + controller.mappings.get(4).type.toString());
				else
					text.setText("");
			}
		}

		if (specialElements.containsKey("_con6")) {
			text = (MaText) specialElements.get("_con6");
			if (controller == null || controller.mappings == null || controller.mappings.size == 0) {
				text.setText("");
			} else {
				if (controller.mappings.size > 5)
					text.setText("6:" + controller.mappings.get(5).type.toString());
				else
					text.setText("");
			}
		}

		// Setting i to players.length ends the loop at the first player with no "_pNtype" label,
		// so later players are skipped.
		for (int i = 0; i < players.length; i++) {
			MaText text1 = (MaText) specialElements.get("_p" + (i + 1) + "type");
			if (!specialElements.containsKey("_p" + (i + 1) + "type")) {
				i =  players.length;
			} else {
				if (players[i].type == -2) {
					text1.setText("Off");
				} else if (players[i].type == -1) {
					text1.setText("Auto");
				} else {
					text1.setText("Custom");
					// The map needs six entries before indices 0 to 5 are read below.
					players[i].create(6);

					{
						MaText text2 = (MaText) specialElements.get("_p" + (i + 1) + "0");
						if (!specialElements.containsKey("_p" + (i + 1) + "0")) {
							// If a player's key labels are missing, this leaves the whole method,
							// not just this player.
							return;
						}
						text2.setText(players[i].map.get(0).getKeyName());
						MaText text3 = (MaText) specialElements.get("_p" + (i + 1) + "1");
						text3.setText(players[i].map.get(1).getKeyName());
						MaText text4 = (MaText) specialElements.get("_p" + (i + 1) + "2");
						text4.setText(players[i].map.get(2).getKeyName());
						MaText text5 = (MaText) specialElements.get("_p" + (i + 1) + "3");
						text5.setText(players[i].map.get(3).getKeyName());
						MaText text6 = (MaText) specialElements.get("_p" + (i + 1) + "4");
						text6.setText(players[i].map.get(4).getKeyName());
						MaText text7 = (MaText) specialElements.get("_p" + (i + 1) + "5");
						text7.setText(players[i].map.get(5).getKeyName());
					}

				}
			}
		}

	}

	public int waitingForButton;
	public int waitingForButtonPlayer;
	public int waitingForButtonNr;

	/**
	 * waitingForButton must be reset before calling controllerInitSetup, which only starts when it
	 * is zero or below. Otherwise the chain to the next button would stop.
	 */
	public void controllerInitSetupFound() {
		waitingForButton = 0;
		for (int i = 0; i < players.length; i++) {
			players[i].save(i);
		}
		openScreen(round);
		// go to next control
		if (waitingForButtonNr < 5)
			controllerInitSetup(waitingForButtonPlayer, waitingForButtonNr + 1);
	}

	public void controllerInitSetup(int player, int buttonNr) {

		if (waitingForButton <= 0) {
			waitingForButton = 6; // non-zero while waiting for a button
			waitingForButtonPlayer = player;
			waitingForButtonNr = buttonNr;

			// The player and button digits are joined directly, so player 1 and button 3 give
			// "_p13b".
			String back = "_p" + player + buttonNr + "b";
			Gdx.app.log("test", back);
			MaImage image = (MaImage) specialElements.get(back);
			image.region = getRegion(settings.controllerSelectedOn);
			((MaText) specialElements.get("_p" + player + buttonNr)).setText("--- ---");
		}
	}

	public void restartLevel() {
		// The state is paused before the level is reopened.
		state.status = MsiStatus.Paused;
		openLevel(state.episode, state.level);
	}

	public void moveElement(Object e, float x, float y, float speed) {
		if (e instanceof NeActor && ((NeActor) e).nucleus != null) {
			NeActor a = (NeActor) e;
			// The actor stops following physics and its body becomes static while the action moves
			// it with its nucleus.
			a.followPhysics = false;
			// The duration is 120 / speed seconds, so a speed of 60 takes 2 seconds.
			a.addAction(Actions.sequence(NeActions.moveWithNucleus(a.getX() + x, a.getY() + y, 120 / speed)));
			if (a.nucleus != null) {
				a.nucleus.setStatic();
			}
		} else if (e instanceof Actor) {
			Actor a = (Actor) e;
			a.addAction(Actions.sequence(Actions.moveTo(a.getX() + x, a.getY() + y, 120 / speed)));
		}
		if (e instanceof NeCoin) { ((NeCoin)e).rotator.setVisible(false);}
	}

	public void tiltElement(Object e, float x, float speed, int anchor) {
		if (e instanceof NeActor && ((NeActor) e).nucleus != null) {
			NeActor a = (NeActor) e;
			a.followPhysics = false;
			// The origin is set to the anchor's centre, relative to the actor, so the rotation
			// pivots on the anchor.
			if (elements.anchors.containsKey("anchor" + anchor)) {
				MaImage aim = elements.anchors.get("anchor" + anchor);
				a.setOriginX(-a.getCenterX() + aim.getCenterX());
				a.setOriginY(-a.getCenterY() + aim.getCenterY());
			}

			a.addAction(Actions.sequence(Actions.rotateBy(x, 120 / speed)));
			if (a.nucleus != null) {
				a.nucleus.setStatic();
			}
		} else if (e instanceof Actor) {
			Actor a = (Actor) e;

			if (elements.anchors.containsKey("anchor" + anchor)) {
				MaImage aim = elements.anchors.get("anchor" + anchor);
				// A plain Actor has no getCenterX, so its centre is built from position plus half
				// its size.
				a.setOriginX(-a.getX() + a.getWidth() / 2 + aim.getCenterX());
				a.setOriginY(-a.getY() + a.getHeight() / 2 + aim.getCenterY());
			}
			a.addAction(Actions.sequence(Actions.rotateBy(x, 120 / speed)));
		}
		if (e instanceof NeCoin) { ((NeCoin)e).rotator.setVisible(false);}
	}

	public void playMusic(String m) {

		app.loadAndPlayMusic("music/" + m + ".ogg");
		// If the first load leaves no music, the load is tried once more.
		if (app.music == null) {
			app.loadAndPlayMusic("music/" + m + ".ogg");
		}

	}

	/**
	 * The time and e arguments are not used. A running help countdown is not restarted.
	 */
	public void showHelp(int time, Object e) {
		if (help <= 0)
			help = 180;
	}

	public void updateHelp(int h) {
		if (help > 0) {
			// h is normally -1, so 180 lasts 180 calls before hideHelp.
			help += h;
			if (help <= 0) {
				hideHelp(null);
			}
		}
	}

	public void updateHelp() {
		updateHelp(-1);

	}

	public void doStartFlying() {
	}

	public void openNextLevel() {
		state.level++;
		openLevel(state.episode, state.level);
	}

	public String getUrlSelf() {
		return "";
	}

	/**
	 * time is in milliseconds. For example, 125340 gives 2 min, 5 s and 3 tenths, so "2'5''3".
	 * format2 drops a zero minutes or tenths part, so 5000 gives "5''".
	 */
	public String formatTime(int time, boolean format2) {
		int mins = time / 60000;
		int secs = (time % 60000) / 1000;
		int mili = ((time % 60000) % 1000) / 100;
		if (format2) {
			if (mins != 0 && mili != 0) {
				return "" + mins + "'" + secs + "''" + mili;
			} else if (mins != 0) {
				return "" + mins + "'" + secs + "''";
			} else if (mili != 0) {
				return "" + secs + "''" + mili;
			} else {
				return "" + secs + "''";
			}
		} else {
			if (mins != 0) {
				return "" + mins + "'" + secs + "''" + mili;
			} else {
				return "" + secs + "''" + mili;
			}
		}
	}
}
