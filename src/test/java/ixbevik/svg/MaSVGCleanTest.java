/*
 * Checks MaSVGClean's readers through a Recorder subclass that logs each callback as text: an SVG
 * drawing and a hand-built .pak of the same drawing must give the same log, with y measured up
 * from the bottom of the 600 high drawing. Both files must be in MaFileCache before a recorder
 * reads them. The headless app provides file access, and after the class the cache is cleared and
 * the app exits. getNameByGroup is checked on its own for its per-title counters.
 */
package ixbevik.svg;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import ixbevik.lib.MaFileCache;

public class MaSVGCleanTest
{
	static HeadlessApplication app;

	@BeforeClass
	public static void start()
	{
		app=new HeadlessApplication(new ApplicationAdapter(){});
	}

	@AfterClass
	public static void stop()
	{
		MaFileCache.clear();
		app.exit();
	}

	/** Writes down every callback with its numbers (one decimal) and its attributes. */
	static class Recorder extends MaSVGClean
	{
		List<String> log=new ArrayList<String>();

		static String f(float... v)
		{
			String s="";
			// Adding 0f turns -0.0 into 0.0, so a zero that comes from a flipped value prints as
			// 0.0 in both logs.
			for (float x : v) s+=String.format(Locale.ROOT,"%.1f ",x+0f);
			return s;
		}
		/**
		 * A TreeMap sorts the keys, so the attribute text does not depend on the order of the
		 * HashMap.
		 */
		public void newImage(float x,float y,float w,float h,float r,HashMap<String,String> a){ log.add("image "+f(x,y,w,h,r)+new TreeMap<String,String>(a)); }
		public void newRect(float x,float y,float w,float h,float r,HashMap<String,String> a){ log.add("rect "+f(x,y,w,h,r)+new TreeMap<String,String>(a)); }
		public void newText(float x,float y,float w,float h,float r,Color c,HashMap<String,String> a){ log.add("text "+f(x,y,w,h,r)+c+" "+new TreeMap<String,String>(a)); }
		public void newPath(Array<Vector2> p,HashMap<String,String> a)
		{
			String s="path ";
			for (Vector2 v : p) s+=f(v.x,v.y);
			log.add(s+new TreeMap<String,String>(a));
		}
		@Override public void onFinish(){ log.add("finish "+f(SVGWidth,SVGHeight)); }
	}

	/**
	 * Expected values follow from the transforms: the path's M 0,0 under translate(100,50) lands
	 * at 100 and 600-50=550, and v 10 then moves it to 540; the mirrored rect has x
	 * 100-(10+30)=60, width -30 and y 600-50-20-40=490.
	 */
	static final String SVG=
		"<svg xmlns='http://www.w3.org/2000/svg' xmlns:xlink='http://www.w3.org/1999/xlink' width='800px' height='600px'>"+
		" <g inkscape:groupmode='layer' inkscape:label='foreground1' transform='translate(100,50)'>"+
		"  <g transform='rotate(90)' onclick='screen-main'><title>grp</title>"+
		"   <image xlink:href='../gfx/button.png' x='0' y='0' width='40' height='20' onload='pulse'><title>_play</title><desc> hello </desc></image>"+
		"  </g>"+
		"  <rect id='zone2' x='10' y='20' width='30' height='40' transform='matrix(-1,0,0,1,0,0)' style='fill:#FF00FF;opacity:0.5'/>"+
		"  <text x='5' y='100' style='fill:#ff0000'><tspan style='font-size:35px'>Hi</tspan></text>"+
		"  <path d='M 0,0 l 10,0 v 10 z'/>"+
		" </g>"+
		"</svg>";

	static void floats(DataOutputStream d,float... v) throws Exception
	{
		for (float x : v) d.writeFloat(x);
	}

	/**
	 * Writes the pair count and then every key and value as bytes ending in a zero byte.
	 */
	static void attributes(DataOutputStream d,String... kv) throws Exception
	{
		d.writeInt(kv.length/2);
		for (String s : kv) { d.write(s.getBytes()); d.write(0); }
	}

	/** The drawing above as .pak; "`5" and "`8" refer back to "foreground1" and "". */
	static byte[] pak() throws Exception
	{
		ByteArrayOutputStream b=new ByteArrayOutputStream();
		DataOutputStream d=new DataOutputStream(b);
		// After the pak tag and an int, the width and height, each element is a type letter, its
		// floats and its attributes; text has four more floats for the colour 1,0,0,1, logged as
		// ff0000ff.
		d.writeBytes("pak");
		d.writeInt(1);
		floats(d,800,600);
		d.write('i'); floats(d,70,520,40,20,-90);
		attributes(d,"n","button","t","_play","desc","hello","onload","pulse","onclick","screen-main","layer","foreground1","parenttitle","grp");
		d.write('r'); floats(d,60,490,-30,40,0);
		attributes(d,"n","zone2","t","","color","#ff00ff","opacity","0.5","layer","`5");
		d.write('t'); floats(d,105,450,0,35,0,1,0,0,1);
		attributes(d,"text","Hi","t","`8","layer","`5");
		// A path gives its point count, 3, before its x,y pairs.
		d.write('p'); d.writeInt(3); floats(d,100,550,110,550,110,540);
		attributes(d,"t","`8","layer","`5");
		return b.toByteArray();
	}

	@Test
	public void svgAndPakGiveTheSameElements() throws Exception
	{
		File dir=Files.createTempDirectory("svg").toFile();
		// Files marked deleteOnExit are removed in reverse order of marking, so the two files go
		// before the directory, which is then empty.
		dir.deleteOnExit();
		File svg=new File(dir,"d.svg"), pak=new File(dir,"d.pak");
		svg.deleteOnExit();
		pak.deleteOnExit();
		Files.write(svg.toPath(),SVG.getBytes());
		Files.write(pak.toPath(),pak());
		MaFileCache.load(svg.getPath());
		MaFileCache.load(pak.getPath());

		Recorder fromSvg=new Recorder();
		fromSvg.load(svg.getPath());
		assertEquals(Arrays.asList(
				"image 70.0 520.0 40.0 20.0 -90.0 {desc=hello, layer=foreground1, name=button, onclick=screen-main, onload=pulse, parenttitle=grp, title=_play}",
				"rect 60.0 490.0 -30.0 40.0 0.0 {color=#ff00ff, layer=foreground1, name=zone2, opacity=0.5, title=}",
				"text 105.0 450.0 0.0 35.0 0.0 ff0000ff {layer=foreground1, text=Hi, title=}",
				"path 100.0 550.0 110.0 550.0 110.0 540.0 {layer=foreground1, title=}",
				"finish 800.0 600.0 "),fromSvg.log);

		Recorder fromPak=new Recorder();
		// open is given the path without an extension, unlike load, which gets the full svg path.
		fromPak.open(new File(dir,"d").getPath());
		assertEquals(fromSvg.log,fromPak.log);
	}

	@Test
	public void groupMembersAreNumberedPerParentTitle()
	{
		Recorder r=new Recorder();
		// Each title keeps its own counter, starting at 0; an empty title gives an empty name with
		// no number.
		assertEquals("grp0",r.getNameByGroup("grp"));
		assertEquals("other0",r.getNameByGroup("other"));
		assertEquals("grp1",r.getNameByGroup("grp"));
		assertEquals("",r.getNameByGroup(""));
	}
}
