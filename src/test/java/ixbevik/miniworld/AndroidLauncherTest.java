/*
 * Builds AndroidLauncher under Robolectric on a 1280x800 landscape mdpi display before each test.
 * Most tests send a text order through order() and read the result from getSAnswer, getIAnswer or
 * getFAnswer, or from the shadow's started intents, toasts and dialogs. The leading character or
 * prefix picks the action: '>' fetches a URL, ':' shows a toast, '@' mails and '#' shares. Named
 * prefixes cover the folder, device id, density, dialog, restart, orientation, billing and ads
 * orders.
 */
package ixbevik.miniworld;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.InetAddress;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.Settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.surfaceview.GLSurfaceView20;

import ixbevik.FakeGl;
import ixbevik.lib.MaApp;

/**
 * The Android start under Robolectric: the launcher on a 1280x800 landscape display and the orders
 * AndPremium answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AndroidLauncherTest
{
	/**
	 * A new activity is built for every test, so orders from one test don't carry over.
	 */
	AndroidLauncher a;

	@Before
	public void start()
	{
		// setup() drives the activity through create, start and resume, so the game view and MaApp
		// sizes exist before any assertion.
		a = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
	}

	@Test
	public void theLauncherHoldsTheGameViewSizedFromTheDisplay()
	{
		// The first child of globalLayout is the GL view that libGDX created.
		assertTrue(a.globalLayout.getChildAt(0) instanceof GLSurfaceView20);
		assertTrue(a.getApplicationListener() instanceof CassyApp);
		// game 1280x720 (16:9) on 1280x800 (16:10): the game area grows to 800 high, centred 40 lower
		assertEquals(1280, MaApp.width, 0);
		assertEquals(720, MaApp.height, 0);
		assertEquals(1280, MaApp.realwi, 0);
		assertEquals(800, MaApp.realhe, 0);
		assertEquals(0, MaApp.px, 0);
		assertEquals(-40, MaApp.py, 0);
	}

	/**
	 * Robolectric gives the view no surface: driven by hand, it runs CassyApp.create() and a frame
	 * (assets read from the APK, controllers polled through gdx-controllers' Android manager).
	 */
	@Test
	public void theSurfaceRunsTheGame()
	{
		// A GL10 whose glGetString answers with a version naming ES 2.0 for AndroidGraphics to
		// read; every other call gets null.
		GL10 gl10 = (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
			(p, m, x) -> m.getName().equals("glGetString") ? "OpenGL ES 2.0 fake" : null);
		AndroidGraphics g = (AndroidGraphics)Gdx.graphics;
		// FakeGl is installed after onSurfaceCreated and before the size change and the frame that
		// follow, so the game's GL calls there go to it.
		g.onSurfaceCreated(gl10, null);
		Gdx.gl = Gdx.gl20 = FakeGl.create();
		g.onSurfaceChanged(gl10, 1280, 800);
		g.onDrawFrame(gl10);
		assertEquals(1, a.app.fpsCount);
	}

	@Test
	public void screenshotFolderIsThePicturesFolder()
	{
		a.order("getFolder:screenshot");
		// The screenshot folder is the Pictures folder, so the path ends in "/Pictures".
		assertTrue(a.getSAnswer().endsWith("/Pictures"));
	}

	@Test
	public void deviceIdSumsTheFirstCharactersOfTheAndroidId()
	{
		// Writes the id the launcher reads through the content resolver.
		Settings.System.putString(a.getContentResolver(), Settings.System.ANDROID_ID, "abcd99");
		a.order("getDeviceID");
		// Only the first four characters count, weighted 1, 1, 10 and 7: 97+98+990+700 = 1885;
		// "99" is ignored.
		assertEquals('a' + 'b' + 'c' * 10 + 'd' * 7, a.getIAnswer());
	}

	@Test
	public void densityIsTheDisplays()
	{
		a.order("getdensity");
		// An mdpi display has density 1.
		assertEquals(1f, a.getFAnswer(), 0);
	}

	@Test
	public void urlOrderFetchesTheBody() throws Exception
	{
		// Port 0 takes any free port. The server listens on loopback with a backlog of one for the
		// single request.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			new Thread(() -> {
				try (Socket s = server.accept(); OutputStream o = s.getOutputStream())
				{
					// The request is read once before replying; the reply doesn't depend on what
					// arrives.
					s.getInputStream().read(new byte[4096]);
					// HTTP/1.0 with Content-Length 5 ends the body after "hello" and closes the
					// connection.
					o.write("HTTP/1.0 200 OK\r\nContent-Length: 5\r\n\r\nhello".getBytes());
				}
				catch (Exception e) {}
			}).start();
			// The fetch finishes off the calling thread, so the answer is polled below.
			a.order(">http://127.0.0.1:" + server.getLocalPort() + "/code");
			// Polls at most 100 times 50 ms, about 5 s, while the answer still reads "empty", its
			// value before the body arrives.
			for (int i = 0; i < 100 && a.getSAnswer().equals("empty"); i++) Thread.sleep(50);
		}
		assertEquals("hello", a.getSAnswer());
	}

	@Test
	public void textOrderShowsAToast()
	{
		a.order(":Screenshot saved");
		assertEquals("Screenshot saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mailOrderSendsSubjectAndText()
	{
		// Fields after '@' are split on '|' into subject and text.
		a.order("@|Subject|Text");
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, i.getAction());
		assertEquals("text/plain", i.getType());
		assertEquals("Subject", i.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Text", i.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareOrderOffersTheImage()
	{
		// Fields after '#' are path, subject and body; the share intent is wrapped in a chooser.
		a.order("#|/sdcard/Pictures/s.png|Subject|Body");
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		Intent share = i.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", share.getType());
		assertEquals("Body", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("file:////sdcard/Pictures/s.png", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
	}

	@Test
	public void askShowsADialogAndStoresTheAnswer()
	{
		// The order is ask:message:positive:negative, and the answer stays -1 until a button is
		// pressed.
		a.order("ask:Quit?:Yes:No");
		assertEquals(-1, a.getIAnswer());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit?", shadowOf(d).getMessage());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Button handling is posted to the main looper; idling it runs that before the answer is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, a.getIAnswer());
		a.order("ask:Quit?:Yes:No");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Positive stores 1 and negative stores 2, on a fresh dialog each time.
		assertEquals(2, a.getIAnswer());
	}

	@Test
	public void restartStartsTheLauncherAgain()
	{
		a.order("app:restart");
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(AndroidLauncher.class.getName(), i.getComponent().getClassName());
		// CLEAR_TOP must be among the restart intent's flags.
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void deviceFlipsTurnTheScreen()
	{
		a.order("device:flipvertical");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		a.order("device:fliphorizontal");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
	}

	@Test
	public void billingAnswersUnpaid()
	{
		// Set to 1 first, so the 0 afterwards shows the order wrote its answer.
		a.iAnswer = 1;
		a.order("billing:has:character1");
		assertEquals(0, a.getIAnswer());
	}

	@Test
	public void adsHeightIsZero()
	{
		// Set to 954 first, so the 0 afterwards can only come from the order.
		a.iAnswer = 954;
		a.order("ads:height");
		assertEquals(0, a.getIAnswer());
	}
}
