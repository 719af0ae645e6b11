/*
 * Checks that AlertDialogHelper.show puts a dialog with the r2api_alert_message text on the
 * activity and that its positive button dismisses it.
 */
package com.evrania.sdk.r2api.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.evrania.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogHelperTest {

	@Test
	public void showsTheNoticeOnTheActivityUntilItsButtonIsPressed() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		AlertDialog dialog = AlertDialogHelper.show(act);
		assertTrue(dialog.isShowing());
		assertEquals(act.getString(R.string.r2api_alert_message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dismissal is posted to the main looper, so it must be idled before isShowing is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
