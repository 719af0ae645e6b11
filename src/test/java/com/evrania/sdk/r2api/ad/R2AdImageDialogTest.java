package com.evrania.sdk.r2api.ad;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.evrania.sdk.R;
import com.evrania.sdk.testutil.ServerRule;
import com.evrania.standin.server.AdEndpoints;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The house ad dialog against the ad endpoint of the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class R2AdImageDialogTest {

	@Rule
	public ServerRule rule = new ServerRule();

	private final AtomicInteger cancels = new AtomicInteger();
	private Activity act;
	private AdEndpoints ads;

	@Before
	public void setUp() throws Exception {
		// The meta-data value "7" matches the game id the ad is registered under below.
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo info = pm.getPackageInfo("com.evrania.sdk", PackageManager.GET_META_DATA);
		info.applicationInfo.metaData = new Bundle();
		info.applicationInfo.metaData.putString("R2_GAME_ID", "7");
		shadowOf(pm).installPackage(info);
		act = Robolectric.buildActivity(Activity.class).setup().get();
		ads = rule.server.ads;
		ads.setAd("7", "spring.png", "https://game.example/event", 400, 200);
	}

	/** Shows the ad and waits until its image is up or the dialog has ended. */
	private R2AdImageDialog show() throws Exception {
		shadowOf(Looper.getMainLooper()).idle(); // an earlier dialog's cancel reaches its listener first
		// Snapshot taken so the wait detects this dialog's ending, not one counted earlier.
		final int before = cancels.get();
		R2AdImageDialog.showWithCallback(act, cancels::incrementAndGet);
		shadowOf(Looper.getMainLooper()).idle();
		final R2AdImageDialog dialog = (R2AdImageDialog) ShadowDialog.getLatestDialog();
		// Either a higher count or a visible image ends the wait; waitUntil throws after ten
		// seconds.
		ServerRule.waitUntil(() -> cancels.get() > before
				|| dialog.findViewById(R.id.r2_ad_image).getVisibility() == View.VISIBLE);
		return dialog;
	}

	@Test
	public void showsTheGamesAdFittedToTheScreenAndOpensItsLink() throws Exception {
		R2AdImageDialog dialog = show();
		assertTrue(dialog.isShowing());
		int screenWidth = act.getResources().getDisplayMetrics().widthPixels;
		// The image takes 90% of the screen width, e.g. a 1000 px screen gives 900, and half that
		// as height to keep the 400 by 200 ratio; the delta of 1 allows for rounding.
		assertEquals((int) (screenWidth * 0.9f), dialog.adImageWidthInPx);
		assertEquals(dialog.adImageWidthInPx / 2, dialog.adImageHeightInPx, 1);
		assertEquals(dialog.adImageWidthInPx, dialog.findViewById(R.id.r2_ad_main_content).getLayoutParams().width);

		// Clicking the image must start an ACTION_VIEW intent for the ad link, close the dialog
		// and fire the callback once.
		dialog.findViewById(R.id.r2_ad_image).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://game.example/event", opened.getDataString());
		assertFalse(dialog.isShowing());
		assertEquals(1, cancels.get());
	}

	@Test
	public void showsOnceADayReusesTheCachedImageAndHonoursShowNoMore() throws Exception {
		// Closing the first dialog counts 1; an immediate second show ends at once (count 2) with
		// no image, since the ad was already shown today.
		show().findViewById(R.id.r2_ad_cancel_layout).performClick();
		R2AdImageDialog again = show();
		assertEquals(2, cancels.get());
		assertNull(again.AD_IMAGE);
		assertFalse(again.isShowing());

		// Backdates the stored shown-at time, kept in seconds under the key prefix plus the image
		// name, by AD_IMAGE_BETWEEN_TIMESTAMP so the next show finds the interval elapsed.
		R2AdUtils.getAdPreferences(act).edit().putLong(R2AdUtils.SHOWN_AT_KEY + "spring.png",
				System.currentTimeMillis() / 1000 - R2AdImage.AD_IMAGE_BETWEEN_TIMESTAMP).commit();
		R2AdImageDialog nextDay = show();
		assertTrue(nextDay.isShowing());
		// Still one download: the third dialog reused the image cached by the first.
		assertEquals(1, ads.imageDownloads.get());

		// Selecting show-no-more and leaving with back counts 3; clearing the shown-at time
		// removes the daily limit, yet the next show still ends without an image (count 4), so the
		// show-no-more choice alone blocks it.
		nextDay.findViewById(R.id.r2_ad_show_no_more_layout).performClick();
		assertTrue(nextDay.findViewById(R.id.r2_ad_check_image).isSelected());
		nextDay.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		R2AdUtils.getAdPreferences(act).edit().remove(R2AdUtils.SHOWN_AT_KEY + "spring.png").commit();
		assertNull(show().AD_IMAGE);
		assertEquals(4, cancels.get());
	}

	@Test
	public void noAdEndsAtOnce() throws Exception {
		ads.clearAd("7");
		R2AdImageDialog dialog = show();
		assertEquals(1, cancels.get());
		assertFalse(dialog.isShowing());
	}

	/**
	 * Reads a private field of the dialog by reflection; the tests use "task" and "thread".
	 */
	private static Object member(R2AdImageDialog dialog, String name) throws Exception {
		Field field = R2AdImageDialog.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(dialog);
	}

	/** The timeout (a java.util.Timer, outside Robolectric's clock) is run, not waited for. */
	@Test
	public void cancelOrTimeoutWhileLoadingEndsOnceAndIgnoresTheLateAnswer() throws Exception {
		// A one-second answer delay keeps both dialogs loading while one is cancelled and the
		// other times out.
		ads.setAnswerDelay(1000);
		long start = System.currentTimeMillis();
		R2AdImageDialog.showWithCallback(act, cancels::incrementAndGet);
		R2AdImageDialog.showWithCallback(act, cancels::incrementAndGet);
		shadowOf(Looper.getMainLooper()).idle();
		R2AdImageDialog cancelled = (R2AdImageDialog) ShadowDialog.getShownDialogs().get(0);
		R2AdImageDialog timedOut = (R2AdImageDialog) ShadowDialog.getLatestDialog();
		cancelled.onBackPressed();
		TimerTask timeout = (TimerTask) member(timedOut, "task");
		// For a task scheduled once, scheduledExecutionTime is its due time, so subtracting
		// LONGEST_WAITING_TIMESTAMP must give a moment inside this test, showing the timeout was
		// scheduled that long after showing.
		long shownAt = timeout.scheduledExecutionTime() - R2AdImageDialog.LONGEST_WAITING_TIMESTAMP;
		assertTrue(shownAt >= start && shownAt <= System.currentTimeMillis());
		// Runs the timeout directly; idling then delivers the dismissal.
		timeout.run();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(cancelled.isShowing() || timedOut.isShowing());

		((Thread) member(cancelled, "thread")).join();
		((Thread) member(timedOut, "thread")).join();
		// After both loader threads have finished, each dialog must have fired its callback once
		// (count 2) and no image download may have started from the late answers.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, cancels.get());
		assertEquals(0, ads.imageDownloads.get());
	}
}
