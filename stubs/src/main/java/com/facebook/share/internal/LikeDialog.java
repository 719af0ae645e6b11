/*
 * Stand-in for Facebook's SDK (see standin/FacebookStandIn): the like screen; its answer says whether
 * the object is now liked.
 */
package com.facebook.share.internal;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.standin.FacebookStandIn;

public class LikeDialog extends FacebookDialogBase<LikeContent, Bundle> {
	public LikeDialog(Activity activity) {
		super(activity, FacebookStandIn.LIKE);
	}

	@Override
	protected Bundle toResult(Bundle answer) {
		return answer;
	}
}
