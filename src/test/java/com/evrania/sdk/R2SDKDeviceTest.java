/*
 * Robolectric tests of R2SDK's device-side behaviour. They cover init sending the activation flag
 * once and storing it, the debug switch turned on by a file on external storage, and the
 * storage-permission request run by R2RequestPermissionActivity. The permission tests share the
 * callback cb, which writes into granted and denied. launchRequest starts the activity from the
 * intent the SDK fired, answer feeds it a system denial, and click presses a button on the dialog
 * it then shows, after checking that dialog's message.
 */
package com.evrania.sdk;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.evrania.sdk.callbacks.R2RequestPermissionCallback;
import com.evrania.sdk.common.utils.AppFileHelper;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.testutil.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class R2SDKDeviceTest {

	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/**
	 * Runs the account server the SDK talks to; tests read rule.server.accounts to count what
	 * reached it.
	 */
	@Rule
	public ServerRule rule = new ServerRule();

	private Application app;
	private R2SDK sdk;
	/**
	 * granted stays null until onGranted fires and denied stays false until onDenied fires, so
	 * each test can tell which of the two ran.
	 */
	private String[] granted;
	private boolean denied;
	private final R2RequestPermissionCallback cb = new R2RequestPermissionCallback() {
		@Override
		public void onGranted(String[] permissions) {
			granted = permissions;
		}

		@Override
		public void onDenied() {
			denied = true;
		}
	};

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// R2SDK is held as a static instance; only the debug test clears it to force a fresh
		// construction.
		sdk = R2SDK.getInstance(app);
	}

	/**
	 * When storage is not yet granted, the SDK does not ask directly but starts
	 * R2RequestPermissionActivity; setup() runs create, start and resume so the activity issues
	 * its own permission request.
	 */
	private ActivityController<R2RequestPermissionActivity> launchRequest() {
		sdk.requestExternalStoragePermission(app, cb);
		// Taking the intent off the started-activity queue consumes it, so a second launchRequest
		// in the same test gets the newer intent.
		Intent intent = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(R2RequestPermissionActivity.class, intent).setup();
	}

	/** Denies as the system does: its answer also ends the pending request. */
	private void answer(R2RequestPermissionActivity act, boolean rationale) {
		// Without clearing this flag, the retry the activity makes after the rationale dialog
		// would be ignored as a request still in progress.
		ReflectionHelpers.setField(act, "mHasCurrentPermissionsRequest", false);
		// true lets the activity explain and ask again; false acts as "don't ask again", which the
		// activity answers with the app-settings dialog instead.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, rationale);
		act.onRequestPermissionsResult(5555, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
	}

	private AlertDialog shownDialog(String messageName) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Message resources are looked up by name, so a wrong dialog fails here with both texts
		// shown.
		int id = app.getResources().getIdentifier(messageName, "string", app.getPackageName());
		assertEquals(app.getString(id), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		return dialog;
	}

	private void click(String messageName, int button) {
		shownDialog(messageName).getButton(button).performClick();
		// Idling the main looper runs whatever the button's click handler posted, such as
		// finishing the activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void init_sendsTheActivationFlagOnceAndStoresIt() throws Exception {
		// init writes the flag file only with storage permission granted and storage mounted, so
		// both are set first.
		shadowOf(app).grantPermissions(STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sdk.init();
		// The flag is sent asynchronously; polling until the saved file is non-empty is the point
		// at which the first send has finished.
		ServerRule.waitUntil(() -> new File(R2Constants.getActivationFlagSavePath(app)).length() > 0);
		assertNotNull(AppFileHelper.getContent(app, R2Constants.getActivationFlagSaveName()));
		// The second init must find the stored flag and skip the send; the 500 ms pause gives a
		// stray request time to reach the server before the count is checked.
		sdk.init();
		Thread.sleep(500);
		assertEquals(1, rule.server.accounts.activationCount());
	}

	@Test
	public void debugLogIsOnOnlyWithTheDebugFile() throws Exception {
		assertFalse(R2SDK.IS_R2_SDK_DEBUG_ON);
		shadowOf(app).grantPermissions(STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = Environment.getExternalStorageDirectory();
		dir.mkdirs();
		Files.write(new File(dir, "r2sdkdebug.txt").toPath(), "R2SDKDEBUGISON".getBytes("UTF-8"));
		// The debug file is only read when the instance is built, so the cached instance is
		// dropped before getInstance.
		ReflectionHelpers.setStaticField(R2SDK.class, "instance", null);
		try {
			R2SDK.getInstance(app);
			assertTrue(R2SDK.IS_R2_SDK_DEBUG_ON);
		} finally {
			// The flag is static and outlives this test, so it is reset even when the assertion
			// fails.
			R2SDK.IS_R2_SDK_DEBUG_ON = false;
		}
	}

	@Test
	public void requestPermission_alreadyGranted_reportsAtOnce() {
		shadowOf(app).grantPermissions(STORAGE);
		// With the permission already held, the callback runs synchronously with STORAGE and no
		// activity is started.
		sdk.requestExternalStoragePermission(app, cb);
		assertArrayEquals(new String[] { STORAGE }, granted);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void requestPermission_grantedBySystemDialog_reportsGranted() {
		ActivityController<R2RequestPermissionActivity> c = launchRequest();
		ShadowActivity.PermissionsRequest request = shadowOf(c.get()).getLastRequestedPermission();
		assertArrayEquals(new String[] { STORAGE }, request.requestedPermissions);
		// A grant finishes the activity; granted is only checked after destroy.
		c.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertTrue(c.get().isFinishing());
		c.destroy();
		assertArrayEquals(new String[] { STORAGE }, granted);
	}

	@Test
	public void requestPermission_deniedOnce_explainsAndRetriesThenDenies() {
		ActivityController<R2RequestPermissionActivity> c = launchRequest();
		// A first denial with rationale shows the rationale dialog; its positive button asks again
		// and keeps the activity open, and a second denial ends it as denied.
		answer(c.get(), true);
		click("r2_core_permission_rationale", DialogInterface.BUTTON_POSITIVE);
		assertFalse(c.get().isFinishing());
		answer(c.get(), true);
		assertTrue(c.get().isFinishing());
		c.destroy();
		assertTrue(denied);
	}

	@Test
	public void requestPermission_explanationRefused_reportsDenied() {
		ActivityController<R2RequestPermissionActivity> c = launchRequest();
		answer(c.get(), true);
		// Refusing the explanation reports only onDenied; granted stays null.
		click("r2_core_permission_rationale", DialogInterface.BUTTON_NEGATIVE);
		c.destroy();
		assertTrue(denied);
		assertNull(granted);
	}

	@Test
	public void requestPermission_deniedForGood_leadsToAppSettingsNowAndNextTime() {
		ActivityController<R2RequestPermissionActivity> c = launchRequest();
		answer(c.get(), false);
		click("r2_core_permission_settings", DialogInterface.BUTTON_NEGATIVE);
		c.destroy();
		assertTrue(denied);

		// On the next request the settings dialog appears at once, with no system request in
		// between.
		c = launchRequest();
		click("r2_core_permission_settings", DialogInterface.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult settings = shadowOf(c.get()).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
		shadowOf(app).grantPermissions(STORAGE);
		// Result code 0 is RESULT_CANCELED, yet granted is reported, so the activity rechecks the
		// permission on return instead of trusting the result code.
		shadowOf(c.get()).receiveResult(settings.intent, 0, null);
		c.destroy();
		assertArrayEquals(new String[] { STORAGE }, granted);
	}
}
