package ixbevik.lib;

/**
 * Static helpers: lenient number parsing, random numbers and the unix time.
 */
public class MaHelper
{
	/**
	 * Lenient parse: surrounding spaces are ignored, a decimal number is cut to its integer part
	 * and anything unreadable (or null) gives 0.
	 */
	public static int getInt(String s)
	{
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch(Exception e)
		{
			return (int)getFloat(s);
		}
	}

	public static float getFloat(String s)
	{
		try
		{
			return Float.parseFloat(s.trim());
		}
		catch(Exception e)
		{
			return 0;
		}
	}

	public static long getUnixtime()
	{
		return MaApp.getUnixtime();
	}

	/**
	 * Both ends are included: rand(0, 3) yields 0, 1, 2 or 3 (unlike MaApp.rand).
	 */
	public static int rand(int a, int b)
	{
		return a+(int)(Math.random()*(b-a+1));
	}

	public static float rand(float a, float b)
	{
		return randF(a,b);
	}

	/**
	 * Uniform in [a, b).
	 */
	public static float randF(float a, float b)
	{
		return a+(float)Math.random()*(b-a);
	}
}
