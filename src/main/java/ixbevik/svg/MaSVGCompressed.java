package ixbevik.svg;

import com.badlogic.gdx.utils.XmlReader;

import java.util.HashMap;

import ixbevik.lib.MaHelper;

/**
 * The SVG reader with the helpers its handlers use to read an element's title, description,
 * handlers, style, group and layer.
 */
public abstract class MaSVGCompressed extends SoveryCached {

	/**
	 * Elements counted so far under each parent title, for getNameByGroup.
	 */
	public HashMap<String, Integer> parenttitlecounter;

	/**
	 * The attribute's value, or, with inherit, the nearest enclosing group's; defaultValue when
	 * none has it.
	 */
	public String getAttribute(XmlReader.Element el, String name, String defaultValue, boolean inherit) {
		for (XmlReader.Element e = el; e != null; e = inherit ? e.getParent() : null) {
			String v = e.getAttribute(name, null);
			if (v != null) return v;
		}
		return defaultValue;
	}

	/**
	 * The value of key inside the CSS-like attribute attr (such as "opacity" in "style").
	 */
	public String getAttributeValue(XmlReader.Element el, String attr, String key, String defaultValue) {
		return styleValue(getAttribute(el, attr, "", false), key, defaultValue);
	}

	/**
	 * The fill of a style in lower case, as "#rrggbb" or "none"; SVG's black when it has none.
	 */
	public String getColor(String style) {
		return styleValue(style, "fill", "#000000").toLowerCase();
	}

	public float getOpacity(XmlReader.Element el) {
		return getFloat(getAttributeValue(el, "style", "opacity", "1"));
	}

	public XmlReader.Element getChild(XmlReader.Element el, String name) {
		return el.getChildByName(name);
	}

	/**
	 * The text of the element's title, or "".
	 */
	public String getTitle(XmlReader.Element el) {
		XmlReader.Element t = getChild(el, "title");
		if (t == null || t.getText() == null) return "";
		return t.getText().trim();
	}

	/**
	 * The title of the group the element is in, or "".
	 */
	public String getParentTitle(XmlReader.Element el) {
		if (el.getParent() == null || !el.getParent().getName().equals("g")) return "";
		return getTitle(el.getParent());
	}

	/**
	 * The label of the Inkscape layer the element is in, or "".
	 */
	public String getLayerName(XmlReader.Element el) {
		for (XmlReader.Element e = el.getParent(); e != null; e = e.getParent()) {
			if (e.getAttribute("inkscape:groupmode", "").equals("layer")) return e.getAttribute("inkscape:label", "");
		}
		return "";
	}

	/**
	 * Numbers the elements of a parent title in order: "grp0", "grp1"...; "" without a title.
	 */
	public String getNameByGroup(String parentTitle) {
		if (parentTitle.equals("")) return "";
		if (parenttitlecounter == null) parenttitlecounter = new HashMap<String, Integer>();
		Integer n = parenttitlecounter.get(parentTitle);
		n = n == null ? 0 : n + 1;
		parenttitlecounter.put(parentTitle, n);
		return parentTitle + n;
	}

	public int getInt(String s) {
		return MaHelper.getInt(s);
	}

	public float getFloat(String s) {
		return MaHelper.getFloat(s);
	}
}
