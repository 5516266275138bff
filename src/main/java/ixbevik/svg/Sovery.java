package ixbevik.svg;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an SVG drawing and hands every image, rect, text and path to the handlers, in document
 * order, in game coordinates: y points up from the bottom of the document, x and y are the lower
 * left corner of the unrotated box, which turns about its centre by rotation degrees
 * (counter-clockwise). A mirrored element gets a negative width (or height). Group and element
 * transforms (translate, scale, rotate, matrix) are applied, nested.
 */
public abstract class Sovery {

	public float SVGWidth, SVGHeight;

	static final Pattern FUNCTION=Pattern.compile("(\\w+)\\s*\\(([^)]*)\\)");
	static final Pattern NUMBER=Pattern.compile("[-+]?(\\d*\\.\\d+|\\d+\\.?)([eE][-+]?\\d+)?");
	static final Pattern PATHTOKEN=Pattern.compile("[MmLlHhVvCcSsQqTtAaZz]|"+NUMBER.pattern());

	/**
	 * name is the linked file's name without folder and extension (the atlas region).
	 */
	public abstract void newImage(String name, XmlReader.Element el, float x, float y, float width, float height, float rotation);
	/**
	 * name is the rect's label, or its id when it has none.
	 */
	public abstract void newRect(String name, XmlReader.Element el, float x, float y, float width, float height, float rotation);
	/**
	 * height is the font size and y the baseline; width is left to the caller's font.
	 */
	public abstract void newText(String text, XmlReader.Element el, float x, float y, float width, float height, float rotation, Color color);
	public abstract void newPath(Array<Vector2> path, XmlReader.Element el, String style);

	public void onFinish() {
	}

	public void load(String name) {
		load(Gdx.files.internal(name));
	}

	public void load(FileHandle f) {
		loadFromString(new XmlReader().parse(f));
	}

	/**
	 * Reads an already parsed document.
	 */
	public void loadFromString(XmlReader.Element root) {
		String[] box = root.getAttribute("viewBox", "").trim().split("[\\s,]+");
		if (box.length == 4) {
			SVGWidth = number(box[2]);
			SVGHeight = number(box[3]);
		} else {
			SVGWidth = number(root.getAttribute("width", "0"));
			SVGHeight = number(root.getAttribute("height", "0"));
		}
		read(root, new Affine2());
		onFinish();
	}

	void read(XmlReader.Element group, Affine2 parent) {
		for (int i = 0; i < group.getChildCount(); i++) {
			XmlReader.Element el = group.getChild(i);
			String n = el.getName();
			Affine2 m = new Affine2(parent).mul(transform(el.getAttribute("transform", "")));
			if (n.equals("g")) {
				read(el, m);
			} else if (n.equals("image") || n.equals("rect")) {
				float[] b = box(m, number(el.getAttribute("x", "0")), number(el.getAttribute("y", "0")),
						number(el.getAttribute("width", "0")), number(el.getAttribute("height", "0")));
				if (n.equals("image")) {
					String href = el.getAttribute("xlink:href", el.getAttribute("href", ""));
					String name = href.substring(href.lastIndexOf('/') + 1);
					if (name.lastIndexOf('.') > 0) name = name.substring(0, name.lastIndexOf('.'));
					newImage(name, el, b[0], b[1], b[2], b[3], b[4]);
				} else {
					newRect(el.getAttribute("inkscape:label", el.getAttribute("id", "")), el, b[0], b[1], b[2], b[3], b[4]);
				}
			} else if (n.equals("text")) {
				readText(el, m);
			} else if (n.equals("path")) {
				newPath(path(el.getAttribute("d", ""), m), el, el.getAttribute("style", ""));
			}
		}
	}

	/**
	 * The text is the element's own text, or its tspans' texts one per line. The position is the
	 * text element's (else its first tspan's); the first tspan's style overrides the text's.
	 */
	void readText(XmlReader.Element el, Affine2 m) {
		Array<XmlReader.Element> spans = el.getChildrenByName("tspan");
		XmlReader.Element first = spans.size > 0 ? spans.get(0) : el;
		String text = "";
		for (XmlReader.Element s : spans) {
			if (s.getText() != null) text += (text.equals("") ? "" : "\n") + s.getText();
		}
		if (spans.size == 0 && el.getText() != null) text = el.getText();

		String style = el.getAttribute("style", "") + ";" + first.getAttribute("style", "");
		float size = number(styleValue(style, "font-size", el.getAttribute("font-size", "0")));
		float x = number(el.getAttribute("x", first.getAttribute("x", "0")));
		float y = number(el.getAttribute("y", first.getAttribute("y", "0")));
		float[] b = box(m, x, y - size, 0, size);

		String fill = styleValue(style, "fill", "#000000");
		Color c = fill.startsWith("#") && fill.length() == 7 ? Color.valueOf(fill) : new Color(0, 0, 0, 1);
		c.a = number(styleValue(style, "fill-opacity", "1")) * number(styleValue(style, "opacity", "1"));
		newText(text, el, b[0], b[1], b[2], b[3], b[4], c);
	}

	/**
	 * x, y, width, height and rotation in game coordinates of a box given in the element's own
	 * coordinates.
	 */
	float[] box(Affine2 m, float x, float y, float w, float h) {
		Vector2 c = new Vector2(x + w / 2, y + h / 2);
		m.applyTo(c);
		float det = m.m00 * m.m11 - m.m01 * m.m10;
		float sx = (float) Math.sqrt(m.m00 * m.m00 + m.m10 * m.m10);
		if (det < 0) sx = -sx;
		float sy = sx == 0 ? 0 : det / sx;
		float rot = sx == 0 ? 0 : (float) Math.toDegrees(Math.atan2(m.m10 / sx, m.m00 / sx));
		w *= sx;
		h *= sy;
		return new float[] { c.x - Math.abs(w) / 2, SVGHeight - c.y - Math.abs(h) / 2, w, h, rot == 0 ? 0 : -rot };
	}

	Affine2 transform(String t) {
		Affine2 m = new Affine2();
		Matcher f = FUNCTION.matcher(t);
		while (f.find()) {
			float[] v = numbers(f.group(2));
			String n = f.group(1);
			Affine2 o = new Affine2();
			if (n.equals("translate") && v.length > 0) {
				o.setToTranslation(v[0], v.length > 1 ? v[1] : 0);
			} else if (n.equals("scale") && v.length > 0) {
				o.setToScaling(v[0], v.length > 1 ? v[1] : v[0]);
			} else if (n.equals("rotate") && v.length > 0) {
				double r = Math.toRadians(v[0]);
				Affine2 rotation = new Affine2().setToRotation((float) Math.cos(r), (float) Math.sin(r));
				if (v.length > 2) o.setToTranslation(v[1], v[2]).mul(rotation).translate(-v[1], -v[2]);
				else o.set(rotation);
			} else if (n.equals("matrix") && v.length > 5) {
				o.m00 = v[0]; o.m10 = v[1]; o.m01 = v[2]; o.m11 = v[3]; o.m02 = v[4]; o.m12 = v[5];
			}
			m.mul(o);
		}
		return m;
	}

	/**
	 * The end point of every segment of a path, in game coordinates; curves are reduced to their
	 * end points.
	 */
	Array<Vector2> path(String d, Affine2 m) {
		Array<Vector2> points = new Array<Vector2>();
		Array<String> tokens = new Array<String>();
		Matcher t = PATHTOKEN.matcher(d);
		while (t.find()) tokens.add(t.group());

		char cmd = 'M';
		float cx = 0, cy = 0, startx = 0, starty = 0;
		int i = 0;
		while (i < tokens.size) {
			String s = tokens.get(i);
			if (Character.isLetter(s.charAt(0))) {
				cmd = s.charAt(0);
				i++;
				if (cmd == 'Z' || cmd == 'z') {
					cx = startx;
					cy = starty;
				}
				continue;
			}
			char up = Character.toUpperCase(cmd);
			int count = "HV".indexOf(up) >= 0 ? 1 : up == 'C' ? 6 : up == 'S' || up == 'Q' ? 4 : up == 'A' ? 7 : 2;
			if (up == 'Z' || i + count > tokens.size) break;
			float[] v = new float[count];
			for (int k = 0; k < count; k++) v[k] = number(tokens.get(i++));
			boolean rel = Character.isLowerCase(cmd);
			if (up == 'H') cx = rel ? cx + v[0] : v[0];
			else if (up == 'V') cy = rel ? cy + v[0] : v[0];
			else {
				cx = (rel ? cx : 0) + v[count - 2];
				cy = (rel ? cy : 0) + v[count - 1];
			}
			if (up == 'M') {
				startx = cx;
				starty = cy;
				cmd = rel ? 'l' : 'L';	// pairs after a move are lines
			}
			Vector2 p = new Vector2(cx, cy);
			m.applyTo(p);
			p.y = SVGHeight - p.y;
			points.add(p);
		}
		return points;
	}

	/**
	 * The value of key in a CSS-like "key:value;key:value" string; the last one wins.
	 */
	public static String styleValue(String style, String key, String defaultValue) {
		String value = defaultValue;
		for (String s : style.split(";")) {
			int c = s.indexOf(':');
			if (c > 0 && s.substring(0, c).trim().equals(key)) value = s.substring(c + 1).trim();
		}
		return value;
	}

	/**
	 * The number a length starts with ("12.5px" gives 12.5); 0 when there is none.
	 */
	static float number(String s) {
		Matcher n = NUMBER.matcher(s.trim());
		return n.lookingAt() ? Float.parseFloat(n.group()) : 0;
	}

	static float[] numbers(String s) {
		Array<String> a = new Array<String>();
		Matcher n = NUMBER.matcher(s);
		while (n.find()) a.add(n.group());
		float[] v = new float[a.size];
		for (int i = 0; i < v.length; i++) v[i] = Float.parseFloat(a.get(i));
		return v;
	}
}
