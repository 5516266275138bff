package ixbevik.miniworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import ixbevik.lib.MaApp;
import ixbevik.lib.MaHelper;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaInImage;
import ixbevik.lib.MaInText;
import ixbevik.lib.MaText;
import ixbevik.lib.simple.MsiBorder;
import ixbevik.libese.MaAppEssential;
import ixbevik.libese.MaSystem;
import ixbevik.newton.NeActions;
import ixbevik.newton.NeActor;
import ixbevik.newton.NeAnimated;
import ixbevik.newton.NePlatformerGame;

public class CassyGame extends NePlatformerGame  {

	int maxstars = 300;
	boolean firstTime = true;

	CassyState cstate;

	/**
	 * Sums the per-level stars of levels 0 to 11 of episode 'e' into the cached total that
	 * loadStars and the slot screen read.
	 */
	public void saveStars()
	{
		int stars = 0;
		for (int i=0;i<12;i++)
			stars += leveldata.loadSpecialValueLong('e',i,"starsss",0);
		leveldata.saveSpecialValueLong('e',-1,"allstars", stars);
	}

	public long loadStars()
	{
		return leveldata.loadSpecialValueLong('e',-1,"allstars", 0);
	}

	/**
	 * Moves every actor strictly inside the named zone sideways by distance screen widths, e.g.
	 * 0.5 with a width of 1280 moves it 640. An unknown zone name does nothing.
	 */
	public void centerZone ( String name, float distance )
	{
		if ( specialZones.containsKey(name) )
		{
			MsiBorder mz = specialZones.get(name);
			for ( Actor a : curIntGroup.getChildren() )
			{
				if ( mz.hasInsideStrict( a )  )
				{
					a.setX( a.getX() + MaApp.width*distance );
				}
			}
		}
	}


	public String randomTip() {
		if (multiplayer > 1) {
			int rand = MaHelper.rand(0, 5);

			switch (rand) {
				case 0: return app.gl("Hit character bubbles to revive them");
				case 1: return app.gl("Compete to get the highest score");
				case 2: return app.gl("The first one in the exit gets extra points");
				case 3: return app.gl("Collecting diamonds and stamps gets you extra points");
				case 4: return app.gl("You can jump off other characters heads");
				case 5: return app.gl("You can use a USB keyboard as an additional controller");
			}
		} else {

			// With more than two controller mappings, about half the tips are about controllers.
			if ( controller.mappings.size > 2 && Math.random() > 0.5 ) {
				int rand = MaHelper.rand(0, 4);

				switch (rand) {
					case 0:
						return app.gl("With a few gamepads you can play with friends");
					case 1:
						return app.gl("For multiplayer settings go into options");
					case 2:
						return app.gl("You can play using gamepads, remotes or keyboard");
					case 3:
						return app.gl("You can turn onscreen joystick on and off in options");
					case 4:
						return app.gl("You can use a USB keyboard as an additional controller");
				}
			} else {
				if (state.episode=='l') {
					int rand = MaHelper.rand(0, 12);
					// On iOS, draws 11 and 12 (the gamepad tips) are replaced by the hidden
					// diamonds tip.
					if ( rand>10 && MaAppEssential.system == MaSystem.iOS )
						rand = 2;
					switch (rand) {
						case 0:
							return app.gl("Collect coins to earn stars");
						case 1:
							return app.gl("Potions give you extra magic powers");
						case 2:
							return app.gl("Some levels have hidden diamonds");
						case 3:
							return app.gl("Completing a challenge gets you additional star");
						case 4:
							return app.gl("Diamonds and stamps give you an additional star");
						case 5:
							return app.gl("Levels have hidden stamps - add them all to your collection");
						case 6:
							return app.gl("Hidden passages often contain treasure");

						case 8:
							return app.gl("Jumping on most monsters kills them");
						case 9:
							return app.gl("Some monsters are tougher - hit them multiple times");
						case 10:
							return app.gl("Collect stars to unlock new characters");

						case 11:
							return app.gl("If you have gamepads you can play with friends");
						case 12:
							return app.gl("For gamepad settings go into options");
					}
				} else if (state.episode=='m') {
					return app.gl("Listen to the rhythm, try to keep up with the music!");
				} else if (state.episode=='t') {
					int rand = MaHelper.rand(0, 1);
					switch ( rand ) {
						case 0: return app.gl("Beat the time to earn stars!");
						case 1: return app.gl("Solve all time and music levels to earn additional stars");
					}
				}
			}
		}
		// Reached when no branch returns a tip, e.g. for an episode other than 'l', 'm' or 't'.
		return "";
	}

	@Override
	public void initOptions()
	{
		Preferences p = Gdx.app.getPreferences(MaApp.prefix + "pref");
		leveldata.gamecode = p.getString("slot", "1");

		for ( int i=1; i<4; i++ ) {
			if ( specialElements.containsKey("_slotstats"+i) ) {
				MaInText t = (MaInText)specialElements.get("_slotstats"+i);
				// switch to slot i temporarily to read its star total
				leveldata.gamecode = ""+i;
				long stars = leveldata.loadSpecialValueLong('e',-1,"allstars", 0);
				t.setText( stars+"/"+maxstars );
				// Restore the slot stored in preferences before the tick check below; otherwise
				// leveldata keeps the last slot read and the tick would always go to slot i.
				leveldata.gamecode = p.getString("slot", "1");

				MaInImage in = (MaInImage)specialElements.get("_slot"+i);
				in.setTouchable(Touchable.enabled);

				MaImage im = (MaImage)specialElements.get("_slot"+i+"selected");

				if ( leveldata.gamecode.equals(""+i) )
				{
					im.region = getRegion("beg-tick");
					in.getColor().a = 1;
				} else
				{
					im.region = getRegion("beg-box");
					in.getColor().a = 0.6f;
				}
			}
		}

		super.initOptions();
	}

	/**
	 * Bubble sort by x, ascending. Swaps the x and y values rather than the Vector2 objects, so
	 * each index keeps its object but its contents change. Equal x values are never swapped, so
	 * their order is kept. Passes repeat until one makes no swap; an empty or one-element array is
	 * left untouched.
	 */
	public static void bsortv2( Array<Vector2> num )
	{
		boolean flag = true;
		Vector2 temp = new Vector2();

		while (flag) {
			flag = false;
			for( int j = 0; j < num.size - 1; j++ ) {
				if ( num.get(j).x > num.get(j+1).x ) {
					temp.x = num.get(j).x;
					temp.y = num.get(j).y;

					num.get(j).x = num.get(j+1).x;
					num.get(j).y = num.get(j+1).y;

					num.get(j + 1).x = temp.x;
					num.get(j + 1).y = temp.y;

					flag = true;
				}
			}
		}


	}

	public void setStat(int nr, String name, String value)
	{
		// The name is translated first, so the empty check below sees the translated text.
		name = gl(name);
		if ( specialElements.containsKey("_statname" + nr) && specialElements.containsKey("_stat" + nr) )
		{
			MaText text = (MaText)specialElements.get("_statname" + nr);
			MaText stat = (MaText)specialElements.get("_stat" + nr);

			text.setText( name );
			stat.setText( value );

			// An empty name also removes the row's bottom element, which must exist in that case.
			if ( name.equals("") )
				specialElements.get("_statbottom"+nr).remove();
		}
	}

	@Override
	public void refreshPortraits() {
		for ( int i=0; i<multiplayer; i++ )
		{
			MaImage e = (MaImage)specialElements.get("_portrait"+(i+1));
			e.region = getRegion("slot3");

			int MAXCHARACTERS = 8;
			if ( MaApp.isSystem(MaSystem.Steam) ) MAXCHARACTERS=16;

			// Both ends wrap to 0: -1 becomes 8 and then 0 (with 8 characters), and 8 also becomes
			// 0.
			if ( players[i].portrait<0 ) players[i].portrait = MAXCHARACTERS;
			if ( players[i].portrait>=MAXCHARACTERS ) players[i].portrait -= MAXCHARACTERS;

			// Search forward from the current index for an unlocked character; if none is found up
			// to the end, the loop below restarts from 0. If nothing is unlocked at all, the index
			// is kept as is.
			for ( int j=players[i].portrait; j<MAXCHARACTERS; j++ ) {
				if ( isCharacterUnlocked(j) ) {
					players[i].portrait = j;
					break;
				}
			}

			if ( !isCharacterUnlocked(players[i].portrait) ) {
				for ( int j=0; j<MAXCHARACTERS; j++ ) {
					if ( isCharacterUnlocked(j) ) {
						players[i].portrait = j;
						break;
					}
				}
			}

			cstate.characterType[i] = players[i].portrait;

			MaImage e2 = (MaImage)specialElements.get("_portrait"+(i+1)+"image");
			e2.region = getRegion("character"+players[i].portrait+"face");

		}

		for ( int i=0; i<multiplayer; i++ )
		{
			if ( players[i] != null && !players[i].ready  ) {

			}
		}
	}

	public void animateTower() {

		if ( specialElements.containsKey("_badwizard") ) {
			MaImage e = (MaImage)specialElements.get("_badwizard");
			// Origin at the bottom so scaling stretches the image upward from its base.
			e.setOriginY(0);

			e.addAction( Actions.forever(
				Actions.sequence(
					Actions.scaleTo( 1.05f, 1.15f, 25, Interpolation.exp5In),
					Actions.scaleTo( 1, 1,  40, Interpolation.exp5Out)
				)
			));

			NeActor i = (NeActor)addImage(new NeActor(), "mainwizard", e.getX(), e.getY(), e.getRotation(), e.getWidth(), e.getHeight());
			i.animated = new NeAnimated( i,  getAnimationAtlas("mainwizard"), "mainwizard", false );
			i.animated.pushAnimation("stand", false, true);
			i.animated.animScale = 0.7f;


			i.set(e.getX(),e.getY(),e.getWidth(),e.getHeight(),e.getRotation());

			// Placed after the tower so the wizard is drawn above it.
			e.getParent().addActorAfter( specialElements.get("_tower"), i);

			// On the first showing, the wizard stays hidden for 110 seconds.
			if ( firstTime )
			{
				i.addAction( Actions.sequence(
					Actions.visible(false),
					Actions.delay( 110 ),
					Actions.visible(true)
				));
			}

			i.addAction( Actions.forever(
				Actions.sequence(
					Actions.moveTo( e.getX(), e.getY(), 10, Interpolation.linear ),
					Actions.moveTo( e.getX()-20, e.getY(), 34, Interpolation.linear ),
					Actions.moveTo( e.getX(), e.getY(), 30, Interpolation.linear ),
					Actions.moveTo( e.getX(), e.getY()+30, 10, Interpolation.linear )
				)
			));

		}

		// "_tower", "_cloud1" and "_cloud2" are cast and used without a check, so the layout must
		// contain them.
		MaImage e = (MaImage)specialElements.get("_tower");
		e.setOriginY(0);
		e.addAction( Actions.forever(
			Actions.sequence(
				Actions.scaleTo( 1.0f, 1.03f, 25, Interpolation.exp5In),
				Actions.scaleTo( 1, 1,  40, Interpolation.exp5Out)
			)
		));

		e.addAction( Actions.forever(
			Actions.sequence(

				Actions.rotateTo( 3,  25, Interpolation.exp5In),
				Actions.rotateTo( 4,  10, Interpolation.exp5Out),
				Actions.rotateTo( 2,  10, Interpolation.exp5Out),
				Actions.rotateTo( 0, 40, Interpolation.exp5Out)
			)
		));

		e = (MaImage)specialElements.get("_cloud1");
		e.addAction( Actions.sequence( Actions.forever( Actions.sequence(  Actions.scaleTo(1.05f,1.05f,16), Actions.scaleTo(0.95f,0.95f,16) ) ) ) );

		e = (MaImage)specialElements.get("_cloud2");
		e.addAction( Actions.sequence( Actions.forever( Actions.sequence(  Actions.scaleTo(1.05f,1.05f,16), Actions.scaleTo(0.95f,0.95f,16) ) ) ) );
	}

	public void doFirework(int nr, float angle) {
		// The angle is negated before use in the rotation below.
		angle = - angle;

		MaImage e = (MaImage)specialElements.get("_firework"+nr);
		e.hide();

		NeActor i = (NeActor)addImage(new NeActor(), "firework", e.getX(), e.getY(), angle, e.getWidth(), e.getHeight());
		i.animated = new NeAnimated( i,  getAnimationAtlas("firework"), "firework", false );
		i.animated.pushAnimation("static", false, false);
		i.animated.animScale = 1;
		i.animated.fixedRotation = 'c';
		i.set(e.getX(),e.getY(),e.getWidth(),e.getHeight(),angle);

		i.animated.fixRotation();

		e.getParent().addActorAfter( e, i);

		// Hidden for the same 110 seconds as the wizard on the first showing.
		if (firstTime)
		{
			i.addAction( Actions.sequence(
				Actions.visible(false),
				Actions.delay( 110 ),
				Actions.visible(true)
			));
		}

		i.addAction( Actions.forever(
			Actions.sequence(
				Actions.alpha(1,0), // show instantly after reappear
				Actions.alpha(1,40), // keep visible for a while
				Actions.alpha(0,20),  // fade out
				Actions.delay( 60+MaHelper.rand(10,60) ), // stay hidden for a while
				NeActions.msiAction( this, "reanimatestatic", i)
			)
		));

	}

	public void setNormalHard()
	{
	}


	/**
	 * Each element is optional; the ones missing from the layout are skipped.
	 */
	public void setHard(float alpha)
	{
		if ( specialImage("_hard0") != null ) specialImage("_hard0").getColor().a = alpha;
		if ( specialImage("_hard1") != null ) specialImage("_hard1").getColor().a = alpha;
		if ( specialText("_hardtext") != null ) specialText("_hardtext").getColor().a = alpha;
	}
	public void setNormal(float alpha)
	{
		if ( specialImage("_normal0") != null ) specialImage("_normal0").getColor().a = alpha;
		if ( specialImage("_normal1") != null ) specialImage("_normal1").getColor().a = alpha;
		if ( specialText("_normaltext") != null ) specialText("_normaltext").getColor().a = alpha;
	}

	public void setEasy(float alpha)
	{
		if ( specialImage("_easy0") != null ) specialImage("_easy0").getColor().a = alpha;
		if ( specialImage("_easy1") != null ) specialImage("_easy1").getColor().a = alpha;
		if ( specialText("_easytext") != null ) specialText("_easytext").getColor().a = alpha;
	}

}
