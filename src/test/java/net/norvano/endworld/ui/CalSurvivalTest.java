/*
 * Drives the survival calculator screen under Robolectric by filling its name field and three
 * spinners, clicking the calculate button and reading the dialog it shows. Other tests follow the
 * delayed full-screen ad: the main looper's clock is moved three seconds ahead to fire it, network
 * access is removed to make it fail, and a failure timestamp in shared preferences decides whether
 * a later opening asks for an ad again.
 */
package net.norvano.endworld.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import java.time.Duration;

import net.norvano.endworld.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CalSurvivalTest {
	/**
	 * One day in milliseconds, 86,400,000.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	private ActivityController<CalSurvival> controller;

	@After
	public void closeScreen() {
		// Some tests destroy the screen themselves, so this skips a second destroy.
		if (!controller.get().isDestroyed()) controller.destroy();
	}

	private CalSurvival open() {
		controller = Robolectric.buildActivity(CalSurvival.class).setup();
		// Runs the tasks the screen posted while starting, but not ones delayed into the future
		// such as the ad, which is why the displayer is still null right after opening.
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	private String score(CalSurvival screen, String name, int sex, int local, int keyword) {
		((EditText) screen.findViewById(R.id.name)).setText(name);
		((Spinner) screen.findViewById(R.id.sex)).setSelection(sex);
		((Spinner) screen.findViewById(R.id.local)).setSelection(local);
		((Spinner) screen.findViewById(R.id.keyword)).setSelection(keyword);
		// Runs any work that the text and selection changes posted before the click.
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.butcal).performClick();
		// Takes the latest dialog, so each call within one test reads its own result.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private SharedPreferences records() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ADWO_FULLSCREEN_AD", Context.MODE_PRIVATE);
	}

	private void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private void waitThreeSeconds() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@Test
	public void showsTheSurvivalScoreInADialog() {
		// 刘 10 + 男 20 + 西北地区 20 + 储备 45
		String text = score(open(), "刘备", 0, 6, 4);
		// The full text is passed as the failure message.
		assertTrue(text, text.startsWith("您的生还几率是：95%!\n您的生还几率还已经很高了。"));
		assertTrue(text.endsWith("此手册还是具有一定的参考价值的。"));
	}

	@Test
	public void scoresNamesAndBands() {
		CalSurvival screen = open();
		// An empty name: -60 + 女 20 + 华东地区 15 + 地震 20
		assertTrue(score(screen, "", 1, 0, 0).startsWith("您的生还几率是：-5%!\n您已经逆天了。"));
		// A 2 to 4 character name with no listed character counts 0, whatever was typed before:
		// 0 + 妖 0 + 西南地区 18 + 储备 45
		assertTrue(score(screen, "张三", 2, 4, 4).startsWith("您的生还几率是：63%!\n您的生还几率相对一般。"));
		// o or k: 8 + 男 20 + 港澳台地区 11 + 活动 10
		assertTrue(score(screen, "Bob", 0, 7, 10).startsWith("您的生还几率是：49%!\n您的生命太脆弱了"));
		// One character, or more than four, counts 5: 5 + 男 20 + 西北地区 20 + 栖息 45
		assertTrue(score(screen, "王", 0, 6, 14).startsWith("您的生还几率是：90%!\n您的生还几率还已经很高了。"));
	}

	@Test
	public void showsAFullScreenAdThreeSecondsAfterOpening() {
		CalSurvival screen = open();
		// Child count before the ad, used to show that the ad adds exactly one view and closing
		// removes it.
		int views = screen.layout.getChildCount();
		assertNull(CalSurvival.displayer);

		waitThreeSeconds();
		assertNotNull(CalSurvival.displayer);
		assertEquals(views + 1, screen.layout.getChildCount());

		controller.pause().stop().destroy();
		// Destroying the screen clears the static displayer and takes its view out of the layout.
		assertNull(CalSurvival.displayer);
		assertEquals(views, screen.layout.getChildCount());
	}

	@Test
	public void recordsAFailedAdAndPausesForTwoDays() {
		goOffline();
		open();
		waitThreeSeconds();
		long stamp = records().getLong("ADWO_FAILED_RECORD", 0);
		// The stamp is the failure time in milliseconds, so it must be less than a day old.
		assertTrue(System.currentTimeMillis() - stamp < DAY);
		controller.destroy();

		open();
		waitThreeSeconds();
		// Within the pause no ad is requested, so the stamp keeps its first value.
		assertNull(CalSurvival.displayer);
		assertEquals(stamp, records().getLong("ADWO_FAILED_RECORD", 0));
	}

	@Test
	public void requestsAnAdAgainOnceTheFailureIsOverTwoDaysOld() {
		// A stamp two days and one minute old; commit writes it before the screen opens and reads
		// it.
		records().edit().putLong("ADWO_FAILED_RECORD", System.currentTimeMillis() - 2 * DAY - 60000).commit();
		goOffline();
		open();
		// The stale record is dropped as soon as the screen opens, before the delay runs, so a
		// request goes out again even though the device is offline.
		assertFalse(records().contains("ADWO_FAILED_RECORD"));

		waitThreeSeconds();
		assertNotNull(CalSurvival.displayer);
		// The new failure starts a new pause.
		assertTrue(System.currentTimeMillis() - records().getLong("ADWO_FAILED_RECORD", 0) < DAY);
	}
}
