/*
 * A scene2d actor that draws a TextureRegion with optional horizontal and vertical mirroring. It
 * adds helpers for distance, overlap and containment tests, and for placing itself against the
 * MaApp screen size. A negative width or height sets a flip flag and is stored positive; draw
 * passes the flags to the batch. As a Pool.Poolable, reset restores defaults and detaches the
 * actor so a pooled instance can be reused.
 */
package ixbevik.lib;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;

//=============================================================================
//=== CoName: MaImage
//===
//=============================================================================
public class MaImage extends Actor implements Pool.Poolable
{
	public TextureRegion region=null;

	public int type=0;
	public boolean fx=false;
	public boolean fy=false;
	
	public MaImage()
	{
	}
	/**
	 * Centers the origin, sizes the actor to the whole texture and wraps all of it in a region.
	 */
	public MaImage(Texture t)
	{
		this.setOriginX(t.getWidth()/2.0f);
		this.setOriginY(t.getHeight()/2.0f);
		this.setWidth(t.getWidth());
		this.setHeight(t.getHeight());
		this.region=new TextureRegion(t);

	}
	public MaImage(TextureRegion t)
	{
		// abs keeps the size positive for flipped regions, whose region width or height is
		// negative.
		this.setWidth((float)Math.abs(t.getRegionWidth()));
		this.setHeight((float)Math.abs(t.getRegionHeight()));
		this.setOriginX(this.getWidth()/2.0f);
		this.setOriginY(this.getHeight()/2.0f);
		this.region=new TextureRegion(t);
	}
	
	@Override
	public void reset()
	{
		this.getColor().r=1.0f;
		this.getColor().g=1.0f;
		this.getColor().b=1.0f;
		this.getColor().a=1.0f;
		this.type=0;
		this.fx=false;
		this.fy=false;
		this.setRotation(0);
		// Parks the actor at (-1001, -1001) and leaves it off-stage through remove().
		this.setX(-1001);
		this.setY(-1001);
		this.setVisible(true);
		this.clearActions();
		this.setScaleX(1);
		this.setScaleY(1);
		this.remove();
	}
	
	/**
	 * True when obj's bottom edge lies within dist/2 of this top edge and the horizontal spans
	 * overlap. With y=0, height 10 and dist 4, obj.y must be in [8, 12).
	 */
	public boolean isBelow(Actor obj,float dist)
	{
		if(obj.getY()>=getY()+getHeight()-dist/2.0f && obj.getY()<getY()+getHeight()+dist/2.0f)//is obj below
		{
			if(obj.getX()+obj.getWidth()>=getX() && obj.getX()<getX()+getWidth()) return true; //if in x range
		}
		
		return false;
	}
	
	/**
	 * Measures between bottom-left corners; the dstc overloads measure from centers.
	 */
	public float dst(Actor o)
	{
		Vector2 a=new Vector2(this.getX(),this.getY());
		Vector2 b=new Vector2(o.getX(),o.getY());
		return a.dst(b);
	}

	public float dstc(Actor o)
	{
		Vector2 a=new Vector2(this.getX()+this.getWidth()/2.0f,this.getY()+this.getHeight()/2.0f);
		Vector2 b=new Vector2(o.getX()+o.getWidth()/2.0f,o.getY()+o.getHeight()/2.0f);
		return a.dst(b);
	}
	public float dstc(Vector2 o)
	{
		Vector2 a=new Vector2(this.getX()+this.getWidth()/2.0f,this.getY()+this.getHeight()/2.0f);
		return a.dst(o.x,o.y);
	}
	public float dstc(float x,float y)
	{
		Vector2 a=new Vector2(this.getX()+this.getWidth()/2.0f,this.getY()+this.getHeight()/2.0f);
		return a.dst(x,y);
	}

	/**
	 * Measures from this actor's center, not from its corner as dst(Actor) does.
	 */
	public float dst(Vector2 o)
	{
		Vector2 a=new Vector2(this.getX()+this.getWidth()/2f,this.getY()+this.getHeight()/2f);
		Vector2 b=new Vector2(o.x,o.y);
		return a.dst(b);
	}

	/**
	 * Treats getX/getY as the rectangle's center. With a 10x10 image and R=4, a point offset (8,
	 * 8) fails both edge tests, and its corner distance squared is 9+9=18, not below 16, so the
	 * result is false.
	 */
	public boolean overlapsWithCircle(float pointX,float pointY,float R)
	{
	    float circleDistanceX = Math.abs(pointX - getX());
	    float circleDistanceY = Math.abs(pointY - getY());

	    if (circleDistanceX > (getWidth()/2.0f + R)) { return false; }
	    if (circleDistanceY > (getHeight()/2.0f + R)) { return false; }

	    if (circleDistanceX <= (getWidth()/2.0f)) { return true; }
	    if (circleDistanceY <= (getHeight()/2.0f)) { return true; }

	    float cornerDistance_sq = (circleDistanceX - getWidth()/2.0f)*(circleDistanceX - getWidth()/2.0f) +
	                         (circleDistanceY - getHeight()/2.0f)*(circleDistanceY - getHeight()/2.0f);

	    return (cornerDistance_sq < (R*R));
	}
	public boolean hasInside(float x,float y)
	{
		// Uses strict comparisons, so points on an edge are outside.
		return ((this.getX()<x) && (this.getY()<y) && (this.getX()+this.getWidth()>x) && (this.getY()+this.getHeight()>y));
	}
	public boolean hasInside(Actor o)
	{
		// Tests whether the other actor's center lies strictly inside this rectangle.
		return ((o.getX()+o.getWidth()/2.0f>this.getX()) && (o.getX()+o.getWidth()/2.0f<this.getX()+this.getWidth()) && (o.getY()+o.getHeight()/2.0f>this.getY()) && (o.getY()+o.getHeight()/2.0f<this.getY()+this.getHeight()));
	}
	@Override
	public Actor hit (float x, float y, boolean touchable)
	{
		
		// Fully transparent images never take hits, so stage.hit in the touch code skips them.
		if(this.getColor().a > 0) return super.hit(x, y, touchable); else return null;
	}

	public float getRealWidth()
	{
		// Signed width, negative when mirrored; it undoes the split done by setWidth.
		if(fx) return -this.getWidth();
		return this.getWidth();
	}
	public float getRealHeight()
	{
		if(fy) return -this.getHeight();
		return this.getHeight();
	}
	@Override
	public void setWidth(float a)
	{
		// setWidth(-40) stores 40 and sets fx, and getRealWidth then returns -40.
		fx = a < 0;
		if(a < 0) super.setWidth(-a);
		else super.setWidth(a);
	}
	
	public void setOriginCenter()
	{
		setOriginX(getWidth()/2.0f);
		setOriginY(getHeight()/2.0f);
	}
	
	@Override
	public void setHeight(float a)
	{
		fy = a < 0;
		if(a < 0) super.setHeight(-a);
		else super.setHeight(a);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		// Draws nothing for a missing texture, alpha at or below 0.05, or a hidden actor.
		if(region==null || region.getTexture()==null || getColor().a<=0.05f || !isVisible()) return;

		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
	
		if(fx || fy)
		{
			// The texture overload takes the region's source rectangle and the flip flags, always
			// applying origin, scale and rotation.
			batch.draw(region.getTexture(), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation(), region.getRegionX(), region.getRegionY(), region.getRegionWidth(), region.getRegionHeight(), fx, fy);
		}
		else
		{		
			// Unscaled, unrotated images use the short overload.
			if(getScaleX()==1 && getScaleY()==1 && getRotation()==0)
			{
				batch.draw(region, getX(), getY(), getWidth(), getHeight());
			}
			else
			{
				batch.draw(region, getX(), getY(),getOriginX(),getOriginY(), getWidth(), getHeight(),getScaleX(),getScaleY(),getRotation());
			}
		}
	}	
	
	public float getCenterX()
	{
		return(getX()+getWidth()/2.0f);
	}

	public float getCenterY()
	{
		return(getY()+getHeight()/2.0f);
	}

	public float getRightX()
	{
		return(getX()+getWidth());
	}

	public float getTopY()
	{
		return(getY()+getHeight());
	}

	public void setCenterX(float n)
	{
		setX(n-getWidth()/2.0f);
	}

	public void setCenterY(float n)
	{
		setY(n-getHeight()/2.0f);
	}

	public void posToRight(int d)
	{
		// d is the margin from the right screen edge.
		float w=MaApp.width-getWidth()-d;
		setX(w);
	}

	public void posToLeft(int d)
	{
		setX(d);
	}

	public void posToTop(int d)
	{
		setY(MaApp.height-getHeight()-d);
	}

	public void posToBottom(int d)
	{
		setY(d);
	}

	//x center
	public void posToXCenter()
	{
		setX((float)(MaApp.width-getWidth())/2.0f);
	}

	//y center
	public void posToYCenter()
	{
		setY((float)(MaApp.height-getHeight())/2.0f);
	}

	public void addDelayed(int delay, Action a)
	{
		// Actions.delay takes seconds, so delay is in whole seconds.
		addAction(Actions.sequence(Actions.delay(delay), a));
	}

	public void hide()
	{
		setVisible(false);
	}

	// sets the height and scales the width by the same factor
	public void setProportionalHeight(float h)
	{
		// Width must be set first, while getHeight still returns the old height: 100x50 with h=25
		// becomes 50x25.
		setWidth(getWidth()*h/getHeight());
		setHeight(h);
	}
}
