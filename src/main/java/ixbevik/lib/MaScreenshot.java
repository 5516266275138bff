package ixbevik.lib;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

import java.util.zip.Deflater;

public class MaScreenshot
{
	/**
	 * Saves the frame buffer as a PNG in folder (an absolute path) and returns the file's path,
	 * or "" when there is no folder or the file could not be written.
	 */
	public static String saveScreenshot(String folder)
	{
		if(folder==null || folder.equals("")) return "";
		try
		{
			Pixmap p = Pixmap.createFromFrameBuffer(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
			try
			{
				FileHandle f = Gdx.files.absolute(folder).child("screenshot"+System.currentTimeMillis()+".png");
				PixmapIO.writePNG(f, p, Deflater.DEFAULT_COMPRESSION, true);
				return f.file().getAbsolutePath();
			}
			finally
			{
				p.dispose();
			}
		}
		catch(Exception e)
		{
			Gdx.app.log("test", "Screenshot failed: "+e);
			return "";
		}
	}
}
