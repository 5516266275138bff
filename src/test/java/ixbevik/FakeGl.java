package ixbevik;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import com.badlogic.gdx.graphics.GL20;

/**
 * Test stand-in for GL20 (the headless backend has none): shaders compile and link, frame buffers
 * are complete, every other call does nothing and answers 1, false, 0 or "".
 */
public class FakeGl
{
	public static GL20 create()
	{
		return (GL20)Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, (p, m, a) -> {
			String n = m.getName();
			if ((n.equals("glGetShaderiv") || n.equals("glGetProgramiv")) && a[2] instanceof IntBuffer)
			{
				int pname = (Integer)a[1];
				((IntBuffer)a[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
				return null;
			}
			if (n.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
			if (n.equals("hashCode")) return System.identityHashCode(p);
			if (n.equals("equals")) return p == a[0];
			Class<?> r = m.getReturnType();
			if (r == int.class) return 1;
			if (r == boolean.class) return false;
			if (r == float.class) return 0f;
			if (r == String.class) return "";
			return null;
		});
	}
}
