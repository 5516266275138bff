/*
 * Abstract screen that owns a static physics world shared by every screen and steps it once per
 * update. Each step is 1/60 with 6 velocity and 2 position iterations. The screen registers itself
 * as the contact listener. Subclasses supply actionStartPhys, called once when frame reaches
 * frameToActivatePhysics, and actionPredatePhys, called before every step. actionUpdatePhys runs
 * after each step, and forces are cleared after that.
 */
package ixbevik.newton;

import box2dLight.RayHandler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.utils.Array;

import ixbevik.lib.MaApp;
import ixbevik.lib.MaPhys;
import ixbevik.lib.MaPhysImage;
import ixbevik.lib.MaScreen;

abstract public class NeScreen extends MaScreen implements ContactListener {

    public static MaPhys phys;
    protected Box2DDebugRenderer debugRenderer;
    public RayHandler rayHandler = null;
    public long frameToActivatePhysics=-1;
    protected float phTime = 1/60.0f;
    protected int phFrame = 1;
    protected int phVelocity = 6;
    protected int phPosition = 2;



    public Array<MaPhysImage> embodied = new Array<MaPhysImage>();
    public Array<Vector2> embodiedOldPos = new Array<Vector2>();
    public Array<Vector2> embodiedOldBodyPos = new Array<Vector2>();

    public NeScreen(MaApp aapp)
    {
        super(aapp);
    }

    /**
     * Any existing world is disposed first. Physics starts startIn frames after the current frame.
     */
    public void initPhys(float gx,float gy,boolean sleep,int startIn)
    {
        destroyPhys();
        phys = new MaPhys(gx,gy, sleep);
        frameToActivatePhysics = frame + startIn;
        MaPhys.world.setContactListener(this);
    }

    public void clearLights()
    {
        if (rayHandler != null) rayHandler.removeAll();
    }

    public abstract void actionPredatePhys();
    public abstract void actionStartPhys();
    public void actionUpdatePhys()
    {

    }

    public void dispose()
    {
        Gdx.app.log("test","disposing");
        if (rayHandler != null)
        {
            rayHandler.dispose();
            rayHandler = null;
        }
        destroyPhys();
        super.dispose();
    }
    public void destroyPhys()
    {
        if (phys != null)
        {
            phys.dispose();
            phys = null;
        }
    }

    @Override
    public void update(long frame,int dropped)
    {
        super.update(frame,dropped);
        actPhys(dropped);
    }

    public void actPhys(int dropped)
    {
        // Fires only on exact equality, and even when phys is null; with the initial -1 it never
        // fires.
        if (frame == frameToActivatePhysics)
        {
            actionStartPhys();
        }
        if (phys != null)
        {
            actionPredatePhys();
            phys.tick(phTime,phVelocity,phPosition);
            actionUpdatePhys();
            phys.clearForces();
        }
    }
}
