/*
 * Adapts SVG loading to four abstract creators that take plain coordinates plus a string map of
 * attributes. The overridden element callbacks gather an element's desc, title, event handlers,
 * opacity, layer and parent title into that map, and loadPak reads the same shapes from a binary
 * pak file. load prefers the .svg file and falls back to .pak, while open prefers .pak. A pak file
 * starts with "pak", a big-endian int version and, for version 1, the SVG width and height. Tagged
 * records follow until the stream ends, using zero-terminated strings with back-references into
 * values.
 */
package ixbevik.svg;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;

import ixbevik.lib.MaFileCache;
import ixbevik.lib.simple.Logg;

public abstract class MaSVGClean extends MaSVGCompressed {
    /**
     * Literal attribute values read so far from the current pak file, in order; loadPak clears it
     * so that indices are per file.
     */
    Array<String>values=new Array<String>();
    
    /**
     * Numbers elements that share a parent title: the first element with parenttitle tree gets
     * tree0 and the next gets tree1. Without parenttitle it returns an empty string and leaves the
     * counter unchanged.
     */
    public String getNameByGroup(HashMap<String, String> attributes){
        String parentTitle="";
        if(attributes.containsKey("parenttitle")){
            if(parenttitlecounter==null)
                parenttitlecounter=new HashMap<String,Integer>();
            parentTitle=attributes.get("parenttitle");
            if(parenttitlecounter.containsKey(parentTitle))
                parenttitlecounter.put(parentTitle, parenttitlecounter.get(parentTitle)+1);
            else
                parenttitlecounter.put(parentTitle, 0);
            parentTitle+=parenttitlecounter.get(parentTitle);
        }
        
        
        return parentTitle;
    }
    
    
    @Override
    public void newImage(String name, XmlReader.Element el, float x, float y, float width, float height, float radius){
        HashMap<String,String>attr=getAttributes(el);
        attr.put("name", name);
        newImage(x, y, width, height, radius, attr);
    }
    
    @Override
    public void newRect(String name,XmlReader.Element el, float x, float y, float width, float height, float radius){
        HashMap<String,String>attr=getAttributes(el);
        attr.put("name", name);
        // The fill colour string is taken from the style attribute and stored under color.
        String color=getColor(getAttribute(el,"style", "",false));
        attr.put("color",color);
        newRect(x, y, width, height, radius, attr);
    }
    
    @Override
    public void newText(String text, XmlReader.Element el, float x, float y, float width, float height, float radius, Color color){
        HashMap<String,String>attr=getAttributes(el);
        attr.put("text", text);
        newText(x, y, width, height, radius, color, attr);
    }
    
    @Override
    public void newPath(Array<Vector2> path,XmlReader.Element el,String title){
        HashMap<String,String>attr=getAttributes(el);
        newPath(path,attr);
    }
    
    /**
     * A null map or a missing key gives defaultValue, while a key stored with a null value returns
     * null.
     */
    public String getAttribute(HashMap<String,String> attributes,String name, String defaultValue){
        if(attributes==null || !attributes.containsKey(name))
            return defaultValue;
        return attributes.get(name);
    }
    
    /**
     * desc text is trimmed and title is always present. The event handler, opacity and layer
     * entries are added only when non-empty, and parenttitle only when the element has one.
     */
    public HashMap<String,String> getAttributes(XmlReader.Element el){
         HashMap<String,String> attr=new HashMap<String,String>();
       
            XmlReader.Element descElement=getChild(el, "desc");
            if(descElement!=null)
                attr.put("desc", descElement.getText().trim());
            attr.put("title", getTitle(el));
            putIfNotNull(attr,"onload",getAttribute(el,"onload","",true));
            putIfNotNull(attr,"onfocusin",getAttribute(el,"onfocusin","",true));
            putIfNotNull(attr,"onfocusout",getAttribute(el,"onfocusout","",true));
            putIfNotNull(attr,"onclick",getAttribute(el,"onclick","",true));
            putIfNotNull(attr,"onmousemove",getAttribute(el,"onmousemove","",true));
            putIfNotNull(attr,"onmouseover",getAttribute(el,"onmouseover","",true));
            putIfNotNull(attr,"onmouseout",getAttribute(el,"onmouseout","",true));
            putIfNotNull(attr,"onmouseup",getAttribute(el,"onmouseup","",true));
            putIfNotNull(attr,"onmousedown",getAttribute(el,"onmousedown","",true));
            putIfNotNull(attr,"onfocusout",getAttribute(el,"onfocusout","",true));
            putIfNotNull(attr,"onfocusout",getAttribute(el,"onfocusout","",true));
            // Opacity is read through getAttributeValue from inside the style attribute.
            putIfNotNull(attr,"opacity",getAttributeValue(el, "style", "opacity","") );
            putIfNotNull(attr,"layer",getLayerName(el));
            String pt=getParentTitle(el);
            if(!pt.equals("")){
                putIfNotNull(attr,"parenttitle",pt);
            }
            
            
        
        return attr;
    }
    
    /**
     * Stores data only when it is not the empty string; data must not be null, since equals is
     * called on it.
     */
    public void putIfNotNull(HashMap<String,String>attr,String name,String data){
        if(!data.equals(""))
            attr.put(name,data);
    }
    
    /**
     * Subclasses build the scene objects here; both the SVG callbacks and loadPak end here, and
     * from loadPak the map is null when an attribute block failed to read.
     */
    public abstract void newImage(float x,float y,float width,float height,float radius,HashMap<String,String> attributes);
    public abstract void newRect(float x,float y,float width,float height,float radius,HashMap<String,String> attributes);
    public abstract void newText(float x,float y,float width,float height,float radius, Color color,HashMap<String,String> attributes); 
    public abstract void newPath(Array<Vector2>path,HashMap<String,String> attributes);
    
    /**
     * A name without .svg passes to loadPak unchanged, since replace then finds nothing.
     */
    @Override
    public void load(String name){
        FileHandle f=Gdx.files.internal(name);
        if(f.exists()){
            super.load(name);
        }else{
            loadPak(name.replace(".svg", ".pak"));
        }
    }
    
    /**
     * Takes a base name without extension and checks for name.pak before name.svg.
     */
    public void open(String name){
        FileHandle f=Gdx.files.internal(name+".pak");
        if(f.exists()){
            loadPak(name+".pak");
        }else{
            super.load(name+".svg");
        }
    }
    
    
    
    
    /**
     * Expands the one-letter keys t and n to title and name, and passes other keys through; keys
     * are never stored in values.
     */
    public String getKey(InputStream file){
        String s=getString(file);
        if(s.equals("t")) s="title"; else
        if(s.equals("n")) s="name";
        return s;
    }
    
    /**
     * A value beginning with a backquote is a reference: `3 returns the fourth literal read so far
     * in this file, and an index beyond the list gives an empty string. Any other value, including
     * an empty one, is appended to values.
     */
    public String getHashString(InputStream file){
        String s=getString(file);
        if(s!="" && s.length()>0 && s.charAt(0)=='`'){
            int poz=getInt(s.substring(1));
            if(poz<values.size)s=values.get(poz); else s="";
        }else{
            values.add(s);
        }
        return s;
    }
    
    
        
        /**
         * Reads one byte at a time until a zero byte, which is consumed, or the end of the stream,
         * then decodes with the platform's default charset. A null stream or an I/O error gives an
         * empty string.
         */
        public String getString(InputStream file){
            if(file==null)
                return "";
            try{
                
                Array<Byte> chars=new Array<Byte>();
                // get all data to array and then transform to bytes
                byte[] cc=new byte[1];
                while (true){
                    if(file.read(cc)==-1) break;
                    if(cc[0]==0) break;
                    chars.add(cc[0]);
                }
                byte[] bytes=new byte[chars.size];
                for(int i=0;i<chars.size;i++)
                    bytes[i]=chars.get(i);
                try{ return new String(bytes); }catch (Throwable t){ return new String(bytes); }
            }catch(Exception e){ String s=""; e.printStackTrace(); return s; }
        }
        
        /**
         * The block is a 4-byte big-endian pair count, e.g. 00 00 00 02 for two key and value
         * strings. A later duplicate key overwrites an earlier one, and a null stream or any
         * exception gives null. The local map named values is separate from the values field,
         * which getHashString still fills.
         */
        public HashMap<String,String> getAttributes(InputStream file){
            if(file==null)
                return null;
            try{
                HashMap<String,String> values=new HashMap<String,String>();
                
                byte[] bytes=new byte[4];
                file.read(bytes);
                
                int size=ByteBuffer.wrap(bytes).getInt();
                for(int i=0;i<size;i++){
                    String key=getKey(file);
                    String val=getHashString(file);
                    values.put(key,val);
                }
                
                return values;
             }catch(Exception e){ e.printStackTrace();}
            
            return null;
        }
        
        /**
         * Four big-endian floats in r, g, b, a order; a null stream or an exception gives opaque
         * white.
         */
        public Color getColor(InputStream file){
            if(file==null)
                return new Color(1,1,1,1);
            try{
                
                byte[] bytes=new byte[4];
                file.read(bytes);
                float r=ByteBuffer.wrap(bytes).getFloat();
                
                file.read(bytes);
                float g=ByteBuffer.wrap(bytes).getFloat();
                
                file.read(bytes);
                float b=ByteBuffer.wrap(bytes).getFloat();
                
                file.read(bytes);
                float a=ByteBuffer.wrap(bytes).getFloat();
                
                Color color=new Color(r,g,b,a);
                
                return color;
                    
             }catch(Exception e){ e.printStackTrace(); }
            return new Color(1,1,1,1);
        }
        
        /**
         * A big-endian int count followed by that many x,y pairs read by getVector2; a null stream
         * or an exception gives null.
         */
        public Array<Vector2> getVector2Array(InputStream file){
            if(file==null)
                return null;
            try{
                Array<Vector2> positions=new Array<Vector2>();
                
                byte[] bytes=new byte[4];
                file.read(bytes);
                int count=ByteBuffer.wrap(bytes).getInt();
                
                for(int i=0;i<count;i++){
                    positions.add(getVector2(file));
                }
                
                return positions;
            }catch(Exception e){ e.printStackTrace(); }
            return null;
        }
        
        /**
         * Two big-endian floats, x then y; a null stream or an exception gives (0,0).
         */
        public Vector2 getVector2(InputStream file){
            if(file==null)
                return new Vector2(0,0);
            try{
                Array<Vector2> positions=new Array<Vector2>();
                
                byte[] bytes=new byte[4];
                file.read(bytes);
                
                float x=ByteBuffer.wrap(bytes).getFloat();
                file.read(bytes);
                float y=ByteBuffer.wrap(bytes).getFloat();
                
                return new Vector2(x,y);
            }catch(Exception e){ e.printStackTrace(); }
            return new Vector2(0,0);
        }
        
    
    /**
     * Reads from MaFileCache's bytes when it holds name, otherwise from the internal file. A
     * missing file or a header other than pak returns at once, so onFinish is not called.
     */
    public void loadPak(String name){
        values.clear();
        InputStream file=null;
        try{
            
            if(MaFileCache.has(name)){
                 Logg.list("fromBytes",name);
                file=new ByteArrayInputStream((byte[])MaFileCache.get(name));
            }else{
                Logg.list("fromFILE",name);
                FileHandle f=Gdx.files.internal(name);
                if(!f.exists()){
                    return;
                }
                file=f.read();
            }
            
            byte[] bytes=new byte[3];
            file.read(bytes);
            String ident=new String(bytes);
            
            if(!ident.equals("pak")){
                Logg.list("Corrupted PAK file.");
                return;
            }
            
            // Only version 1 carries SVGWidth and SVGHeight; a version other than 0 or 1 reads no
            // records but still reaches onFinish.
            bytes=new byte[4];
            file.read(bytes);
            int version=ByteBuffer.wrap(bytes).getInt();
            if(version==1){
                bytes=new byte[4];
                file.read(bytes);
                SVGWidth=ByteBuffer.wrap(bytes).getFloat();
                bytes=new byte[4];
                file.read(bytes);
                SVGHeight=ByteBuffer.wrap(bytes).getFloat();
            }
            
            if(version==0 || version==1){
            byte[] chars;
            // Each record starts with a one-byte tag; the loop ends only at end of stream, and a
            // byte that matches no tag is skipped on its own.
            while (true){
                chars=new byte[1];
                int res=file.read(chars);
                char k=(char)chars[0];
if(res==-1){
    break;
    }
                // 'i' and 'r' records hold five big-endian floats (x, y, width, height, radius)
                // followed by an attribute block.
                if(k=='i'){
                    bytes=new byte[4];
                    file.read(bytes);
                    float x=ByteBuffer.wrap(bytes).getFloat();
                    
                    file.read(bytes);
                    float y=ByteBuffer.wrap(bytes).getFloat();
                    
                    file.read(bytes);
                    float width=ByteBuffer.wrap(bytes).getFloat();
                    
                    file.read(bytes);
                    float height=ByteBuffer.wrap(bytes).getFloat();
                    
                    file.read(bytes);
                    float radius=ByteBuffer.wrap(bytes).getFloat();
                    
                    HashMap<String,String> attributes=getAttributes(file);
                    newImage(x, y, width, height, radius,attributes);
                }else if(k=='r'){
                    bytes=new byte[4];
                    file.read(bytes);
                    float x=ByteBuffer.wrap(bytes).getFloat();
                    
                    file.read(bytes);
                    float y=ByteBuffer.wrap(bytes).getFloat();
                    
                    file.read(bytes);
                    float width=ByteBuffer.wrap(bytes).getFloat();
                    
                    file.read(bytes);
                    float height=ByteBuffer.wrap(bytes).getFloat();
                    
                    file.read(bytes);
                    float radius=ByteBuffer.wrap(bytes).getFloat();
                    
                    HashMap<String,String> attributes=getAttributes(file);
                    newRect(x, y, width, height, radius,attributes);
                    
                }else if(k=='p'){
                    // A 'p' record is a point array followed by its attribute block.
                    Array<Vector2> path=getVector2Array(file);
                    
                    HashMap<String,String> attributes=getAttributes(file);
                    newPath(path,attributes);

                }else if(k=='t'){
		    // A 't' record holds the same five floats as an image, then a colour of four floats,
		    // then attributes.
		    bytes=new byte[4];
                    file.read(bytes);
                    float x=ByteBuffer.wrap(bytes).getFloat();
                    
                    file.read(bytes);
                    float y=ByteBuffer.wrap(bytes).getFloat();
                    
                    file.read(bytes);
                    float width=ByteBuffer.wrap(bytes).getFloat();
                    
                    file.read(bytes);
                    float height=ByteBuffer.wrap(bytes).getFloat();
                    
                    file.read(bytes);
                    float radius=ByteBuffer.wrap(bytes).getFloat();
		    
		    Color color=getColor(file);
                    
                    HashMap<String,String> attributes=getAttributes(file);
                    newText(x, y, width, height, radius,color,attributes);
		    
		}
            }
            }
            // End!
            file.close();
            }catch(Exception ex) { ex.printStackTrace(); }
            finally { if(file!=null) try{ file.close(); }catch(Exception e){} }
    
        // Reached after the record loop or after any caught exception, so a failed read still
        // finishes the load.
        onFinish();
    }
    
    
}
