/*
 * Projectile actor that counts down a collision grace period and queues its own removal once it
 * leaves the camera area.
 */
package ixbevik.newton;

import ixbevik.lib.simple.Msi;

public class NeProjectile extends NeActor {
    public float force;
    public int ignoreCollisions;
    public NeProjectileType projectiletype;
    public boolean removed;
    public boolean constantAngle = false;

    public void update(NePlatformerGame game)
    {
        if (!removed)
        {
            if (ignoreCollisions > 0) ignoreCollisions--;
            if (!game.elements.smartcamera.area.contains(getX(), getY()))
            {
                Msi.addToDo("removeProjectile",this);
            }
        }
    }

    public void init()
    {
        removed = false;
        // Collisions are ignored for the next 15 updates.
        ignoreCollisions = 15;
        if (projectiletype == NeProjectileType.Rotating)
        {
            constantAngle = false;
        }
    }
}
