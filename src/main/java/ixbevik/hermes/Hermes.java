/*
 * Loads translated text from internal asset files into a key-to-text map and looks keys up in it.
 * isPresent checks which of the asset files exist and sets the static localeOnly flag. init then
 * loads English and, when the app locale differs, that locale's file, whose entries overwrite
 * English ones with the same key. gl falls back to the key itself, so untranslated keys still show
 * readable text.
 */
package ixbevik.hermes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.HashMap;

import ixbevik.lib.MaApp;
import ixbevik.lib.MaSaveable;
import ixbevik.lib.simple.Msi;

public class Hermes implements MaSaveable{

	public static boolean localeOnly=false;

	public HashMap<String, String> locale= new HashMap<String, String>();
	
	/**
	 * Returns false only when hermes/global.hermes, locale/global.en and the current locale's file
	 * are all missing. localeOnly is cleared first, then set when the hermes file is absent but a
	 * locale file exists.
	 */
	public static boolean isPresent(){
		boolean present=true;
		localeOnly=false;
		if(!Gdx.files.internal("hermes/global.hermes").exists()){
			if(Gdx.files.internal("locale/global.en").exists()){
				localeOnly = true;
			}else{
				if(Gdx.files.internal("locale/global."+MaApp.locale).exists()){
					Msi.log("hermes: locale");
					localeOnly = true;
				}else{
					Msi.log("hermes: nope");
					present = false;
				}
			}

		}
		return present;
	}
	
	public void init(){
		loadData("hermes/global.hermes");
		loadLocale("locale/global.en");
		if(!MaApp.locale.equals("en")){
			loadLocale("locale/global."+MaApp.locale);
		}
	}
	
	public void loadData(String file){
		if(!Gdx.files.internal(file).exists()){
			
		}
	}
	
	public void loadLocale(String file){
		if(Gdx.files.internal(file).exists()){
			FileHandle f = Gdx.files.internal(file);
			String s = f.readString();
			Msi.log(s);
			if (s!=null){
				String[] shards = s.split("\n");
				for (int i=0;i<shards.length;i++){
					loadLocaleLine(shards[i]);
				}
			}
			
		}
	}
	
	// each line has the form "key|translation"
	public void loadLocaleLine(String line){
		String[] parts=line.split("\\|");
		// Lines without a "|" or with a blank translation are skipped, and text after a second "|"
		// is dropped: "a | b|c" stores a → b.
		if(parts.length>1 && !parts[1].trim().equals("")){
			locale.put(parts[0].trim(), parts[1].trim());
		}
	}
	
	public String gl(String key){
		if(locale.containsKey(key)){
			return locale.get(key);
		}else{
			return key;
		}
	}
	

	
	public void action(String action,Actor actor,Msi game){

			game.action(actor,action);

	}
	
	
	public void update(){
		
	}

	
	
	@Override
	public void save(Preferences p, String prefix) {
		
	}

	@Override
	public void load(Preferences p, String prefix) {
		
	}

}
