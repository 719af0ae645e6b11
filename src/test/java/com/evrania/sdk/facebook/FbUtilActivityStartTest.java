/*
 * Checks that FbUtilActivity, created with no operation code in its intent, finishes itself during
 * onCreate.
 */
package com.evrania.sdk.facebook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FbUtilActivityStartTest {

	@Test
	public void startedWithoutOperationCodeFinishesAtOnce() {
		FbUtilActivity activity = Robolectric.buildActivity(FbUtilActivity.class).create().get();
		assertTrue(activity.isFinishing());
	}
}
