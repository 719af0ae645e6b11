/*
 * Stand-in for Facebook's SDK (see standin/FacebookStandIn): the screen that posts a link or an Open
 * Graph story for the person.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareModel;
import com.facebook.standin.FacebookStandIn;

public class ShareDialog extends FacebookDialogBase<ShareModel, Sharer.Result> {
	public ShareDialog(Activity activity) {
		super(activity, FacebookStandIn.SHARE);
	}

	@Override
	protected Sharer.Result toResult(Bundle answer) {
		return new Sharer.Result(answer.getString("post_id"));
	}
}
