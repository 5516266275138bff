package ixbevik.miniworld;

import java.util.HashMap;

import ixbevik.lib.simple.MaVariables;
import ixbevik.newton.NeHelperType;
import ixbevik.newton.NeLevelLoader;
import ixbevik.newton.NePlatformerGame;

/**
 * The game's level loader: the engine's, plus the nine-tile set helper.
 */
public class CassyLevelLoader extends NeLevelLoader
{
	public CassyLevelLoader(NePlatformerGame g)
	{
		super(g);
	}

	/**
	 * TileDeepSet fills the area like Tile, taking corners, edges and centre from tile1..tile9
	 * in keypad order (tile1..3 the bottom row, tile7..9 the top row), each turned by its
	 * tileNangle. The other helpers go to the engine.
	 */
	@Override
	public void executeHelper(String name,float x,float y,float ro,float wi,float he,HashMap<String, String> otherAttributes)
	{
		if(NePlatformerGame.settings.helpers.get(name)!=NeHelperType.TileDeepSet)
		{
			super.executeHelper(name,x,y,ro,wi,he,otherAttributes);
			return;
		}
		MaVariables variables=NePlatformerGame.settings.helpersVariables.get(name);
		int ntilesx=(int)(wi/variables.getFloat("wi", 100)+0.5f);
		int ntilesy=(int)(he/variables.getFloat("he", 100)+0.5f);
		float tilewi=wi/ntilesx;
		float tilehe=he/ntilesy;
		for(int ix=0;ix<ntilesx;ix++)
		{
			for(int iy=0;iy<ntilesy;iy++)
			{
				int column=ix==0 ? 0 : (ix==ntilesx-1 ? 2 : 1);
				int row=iy==0 ? 0 : (iy==ntilesy-1 ? 2 : 1);
				String tile="tile"+(row*3+column+1);
				otherAttributes.put("name", variables.getString(tile, ""));
				newImage(x+tilewi*ix,y+tilehe*iy,tilewi,tilehe,ro+variables.getInt(tile+"angle", 0),otherAttributes);
			}
		}
	}
}
