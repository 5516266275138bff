/*
 * Loads a Sovery document, using a pre-parsed XML element from MaFileCache when one is stored
 * under the name and logging the load time. Otherwise it reads the internal file.
 */
package ixbevik.svg;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.XmlReader;

import ixbevik.lib.MaFileCache;
import ixbevik.lib.simple.Logg;

public abstract class SoveryCached extends Sovery{

    @Override
    public void load(String name) {
        if (MaFileCache.has(name)){
            Logg.log("fromString:"+name);
            long t = System.currentTimeMillis();
            this.loadFromString((XmlReader.Element) MaFileCache.get(name));
            Logg.log("loadedIn:"+(System.currentTimeMillis()-t));
        }else {
            this.load(Gdx.files.internal(name));
        }
    }

}
