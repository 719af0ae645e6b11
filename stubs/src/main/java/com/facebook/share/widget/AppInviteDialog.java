/*
 * Stand-in for Facebook's SDK (see standin/FacebookStandIn): the screen that invites friends to the
 * app.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.AppInviteContent;
import com.facebook.standin.FacebookStandIn;

public class AppInviteDialog extends FacebookDialogBase<AppInviteContent, AppInviteDialog.Result> {
	public static class Result {
		private final Bundle data;

		public Result(Bundle data) {
			this.data = data;
		}

		public Bundle getData() {
			return data;
		}
	}

	public AppInviteDialog(Activity activity) {
		super(activity, FacebookStandIn.INVITE);
	}

	@Override
	protected Result toResult(Bundle answer) {
		return new Result(answer);
	}
}
