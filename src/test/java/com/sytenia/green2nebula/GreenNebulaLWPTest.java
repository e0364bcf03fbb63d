/*
 * Robolectric tests that drive the wallpaper service through its binder interface and check the
 * calls it makes into Unity, which the UnityPlayer stub records as log lines under the tag Unity.
 * Each test attaches an engine and then feeds it touches, visibility or offset changes, or
 * preference edits. It runs the main looper and compares the joined log. Two shadows make the
 * display report that it is on and, once wallpaperSet is true, report this package's wallpaper as
 * the current one.
 */
package com.sytenia.green2nebula;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.*;

import android.app.*;
import android.content.*;
import android.graphics.Rect;
import android.os.*;
import android.preference.*;
import android.service.wallpaper.*;
import android.view.*;
import java.util.*;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GreenNebulaLWPTest.Wallpapers.class, GreenNebulaLWPTest.ScreenOn.class})
public class GreenNebulaLWPTest {
	// Read by the Wallpapers shadow; the settings test turns it on partway through, so only its
	// later double taps find this wallpaper active.
	static boolean wallpaperSet;

	@Implements(WallpaperManager.class)
	public static class Wallpapers {
		@Implementation
		protected WallpaperInfo getWallpaperInfo() throws Exception {
			Context c = RuntimeEnvironment.getApplication();
			// Builds the info from the service resolved for the wallpaper intent, with flag 128 so
			// its meta-data is loaded; this is null while wallpaperSet is false.
			return wallpaperSet ? new WallpaperInfo(c, c.getPackageManager().resolveService(
					new Intent(WallpaperService.SERVICE_INTERFACE), 128 /* GET_META_DATA */)) : null;
		}
	}

	@Implements(Display.class)
	public static class ScreenOn extends ShadowDisplay {
		/**
		 * Reports the display as on whatever its real state.
		 */
		@Implementation
		protected int getCommittedState() {
			return Display.STATE_ON;
		}
	}

	// JUnit builds a new instance per test, so each test gets a fresh service; prefs opens the
	// file the service reads by that name.
	GreenNebulaLWP service = Robolectric.setupService(GreenNebulaLWP.class);
	SharedPreferences prefs = service.getSharedPreferences(GreenNebulaLWP.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	IWallpaperEngine engine;

	void attach(boolean preview) throws Exception {
		Binder token = new Binder();
		// Attaches through the binder stub with a do-nothing proxy connection, a new token and a
		// 1080x1920 size.
		IWallpaperService.Stub.asInterface(service.onBind(null)).attach(createNullProxy(
				IWallpaperConnection.class), token, 2013, preview, 1080, 1920, new Rect(), 0, 1, null);
		// attach returns no engine, so it is read back by token from the service's private map.
		engine = ((Map<IBinder, IWallpaperEngine>) getField(service, "mActiveEngines")).get(token);
		// Runs the queued main-looper messages so the attach work is done before the engine is
		// used.
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void touch(long time, int action, float x) throws Exception {
		engine.dispatchPointer(MotionEvent.obtain(time, time, action, x, 0, 0));
		idle();
	}

	// Calls onOffsetsChanged on the inner engine directly, with an x offset of 0.5.
	void scroll() {
		((WallpaperService.Engine) getField(engine, "mEngine")).onOffsetsChanged(0.5f, 0, 0.5f, 0, 0, 0);
	}

	// Joins every message logged under Unity with commas, in log order.
	static String unity() {
		return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.joining(","));
	}

	@Test
	public void startAndChangeSendSettings() throws Exception {
		// Stored before attach, so star size starts at 150 while the rest keep their default of
		// 100.
		prefs.edit().putString("starSizeEntries", "150").commit();
		attach(false);
		// The replace prefixes each call with Main Camera, matching the stub's log format.
		String five = "changeNebulaSpeed(100),changeNebulaSize(100),changeStarsSpeed(100),changeStarsSize(150),changeSwipe(false)"
				.replace("change", "Main Camera.change");
		assertTrue(unity().startsWith(five));
		ShadowLog.reset();
		// After the log is cleared, changing any preference is expected to resend all five
		// settings, not just the changed one.
		prefs.edit().putBoolean("doubleTap", false).commit();
		assertEquals(five, unity());
	}

	@Test
	public void shownResumesHiddenPausesEndQuits() throws Exception {
		attach(false);
		ShadowLog.reset();
		// Expected order: showing resumes, hiding pauses media volume and then the player, and
		// destroy quits.
		engine.setVisibility(true);
		idle();
		engine.setVisibility(false);
		idle();
		service.onDestroy();
		prefs.edit().clear().commit();
		assertEquals("resume,PauseMediaVolume(401),pause,quit", unity());
	}

	@Test
	public void scrollOrSwipeEmulationDragMovesCamera() throws Exception {
		attach(true);
		scroll();
		attach(false);
		touch(0, MotionEvent.ACTION_DOWN, 300);
		touch(50, MotionEvent.ACTION_MOVE, 200);
		// Neither the preview engine's scroll nor a drag with swipe emulation off may send an
		// offset.
		assertFalse(unity().contains("SetCamOffset"));
		scroll();
		assertTrue(unity().endsWith("onTouchEvent(0),onTouchEvent(2),Main Camera.SetCamOffset(0.5)"));
		prefs.edit().putBoolean("swipeEmul", true).commit();
		scroll();
		touch(100, MotionEvent.ACTION_MOVE, 100);
		// With swipeEmul on, the scroll sends nothing and the drag moves the camera: from x 200 to
		// 100, distanceX is 100, and on the 320-pixel-wide test display 0.5 + 100/320 = 0.8125.
		assertTrue(unity().endsWith("changeSwipe(true),onTouchEvent(2),Main Camera.SetCamOffset(0.8125)"));
	}

	void doubleTap() throws Exception {
		// Four events 50 ms apart; time/50%2 gives 0,1,0,1, so DOWN, UP, DOWN, UP at x 0 make two
		// taps.
		for (int time = 0; time < 200; time += 50)
			touch(time, time / 50 % 2, 0);
	}

	@Test
	public void doubleTapOpensSettingsThatReachScene() throws Exception {
		attach(false);
		doubleTap();
		// The first double tap ran with no active wallpaper and the second with the option off;
		// only the third, after the key is removed, should start an activity.
		wallpaperSet = true;
		prefs.edit().putBoolean("doubleTap", false).commit();
		doubleTap();
		prefs.edit().remove("doubleTap").commit();
		doubleTap();
		Intent opened = shadowOf(service).getNextStartedActivity();
		// Exactly one activity was started.
		assertNull(shadowOf(service).getNextStartedActivity());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags());
		PreferenceActivity settings = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName())
				.asSubclass(PreferenceActivity.class), opened).setup().get();
		// TreeMap sorts the six stored keys so the string is stable.
		assertEquals("{doubleTap=true, nebulaSizeEntries=100, nebulaSpeedEntries=100, starSizeEntries=100, "
				+ "starSpeedEntries=100, swipeEmul=false}", new TreeMap<>(prefs.getAll()).toString());
		((ListPreference) settings.findPreference("nebulaSpeedEntries")).setValue("150");
		((CheckBoxPreference) settings.findPreference("swipeEmul")).setChecked(true);
		assertTrue(unity().contains("Main Camera.changeNebulaSpeed(150)") && unity().endsWith("changeSwipe(true)"));
	}
}
