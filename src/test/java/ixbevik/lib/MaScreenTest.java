/*
 * Runs MaScreen on the headless backend with FakeGl and an 800x480 game size set once before all
 * tests. One test writes a small SVG, loads it into a group, and checks placement and touch
 * dispatch. The other checks how MaTextJustify spreads a label's text.
 */
package ixbevik.lib;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import ixbevik.FakeGl;

public class MaScreenTest
{
	static HeadlessApplication app;

	@BeforeClass
	public static void start()
	{
		app=new HeadlessApplication(new ApplicationAdapter(){});
		// FakeGl is installed after the application is built, so it is the GL in place when images
		// and fonts load.
		Gdx.gl=Gdx.gl20=FakeGl.create();
		MaApp.width=800;
		MaApp.height=480;
	}

	@AfterClass
	public static void stop()
	{
		app.exit();
	}

	@Test
	public void svgScreenIsBuiltAndItsButtonsRunTheirClicks() throws Exception
	{
		File svg=File.createTempFile("screen",".svg");
		svg.deleteOnExit();
		// The image with onclick and a title becomes a named button. The second image has no
		// onclick. The rect's id names a zone.
		Files.write(svg.toPath(),("<svg width='800' height='480'>"+
				"<image xlink:href='play.png' x='100' y='80' width='200' height='100' onclick='screen-options'><title>_play</title></image>"+
				"<image xlink:href='shine.png' x='100' y='80' width='50' height='50'/>"+
				"<rect id='zone2' x='0' y='0' width='400' height='240'/>"+
				"</svg>").getBytes());

		final List<String> done=new ArrayList<String>();
		MaScreen s=new MaScreen(null){
			// Records each non-empty action, so the list shows exactly which touches fired a
			// click.
			@Override public void execute(Object o,String action,int param){ if (!action.equals("")) done.add(action); }
		};
		Group g=new Group();
		g.setVisible(false);	// as a finished level leaves its interface group
		g.setX(33);
		// clearToFront puts the group on the stage root before loading; loadSVGScreen then makes
		// it visible again.
		s.clearToFront(g);
		s.loadSVGScreen(svg.getPath(),g);

		assertTrue(g.isVisible());
		assertSame(s.stage.getRoot(),g.getParent());
		MaInImage play=(MaInImage)s.specialElements.get("_play");
		// The element's x is kept relative to the group moved to 33, so play.getX() is 67. SVG y
		// grows downward and stage y upward: 480-80-100 = 300.
		assertEquals(100,play.getX()+g.getX(),0.01f);
		assertEquals(300,play.getY(),0.01f);
		assertEquals(200,play.getWidth(),0.01f);
		// The zone flips the same way: 480-0-240 = 240.
		assertEquals(240,s.specialZones.get("zone2").y,0.01f);

		// the shine lies over the button but takes no touch
		s.touch.set(120,370);
		// (120,370) lies in the button's box (x 100 to 300, y 300 to 400) and in the shine's (x
		// 100 to 150, y 350 to 400), yet the button is returned.
		assertSame(play,s.interfaceTouchedReact());
		s.touch.set(700,50);
		// (700,50) hits no element, so nothing is returned and no action runs; the list keeps the
		// single click.
		assertNull(s.interfaceTouchedReact());
		assertEquals("[screen-options]",done.toString());
	}

	/** A justified paragraph that starts with a space, in a label wider than the text. */
	@Test
	public void aJustifiedTextThatStartsWithASpaceIsSpreadOverItsLabel()
	{
		BitmapFont font=new BitmapFont();
		Label label=new Label(" Tap to jump",new Label.LabelStyle(font,null));
		// 1.5 times the natural width leaves room that the justifier fills. The leading space is
		// dropped and each gap becomes two spaces.
		label.setWidth(new GlyphLayout(font," Tap to jump").width*1.5f);
		new MaTextJustify(font).updateText(label);
		assertEquals("Tap  to  jump",label.getText().toString());
	}
}
