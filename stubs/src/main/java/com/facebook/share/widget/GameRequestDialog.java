/*
 * Stand-in for Facebook's SDK (see standin/FacebookStandIn): the screen that sends a game request.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;
import com.facebook.standin.FacebookStandIn;

import java.util.List;

public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {
	public static class Result {
		private final String requestId;
		private final List<String> recipients;

		/**
		 * Public here with plain values; the SDK's Result constructor is private and takes a
		 * Bundle.
		 */
		public Result(String requestId, List<String> recipients) {
			this.requestId = requestId;
			this.recipients = recipients;
		}

		public String getRequestId() {
			return requestId;
		}

		public List<String> getRequestRecipients() {
			return recipients;
		}
	}

	public GameRequestDialog(Activity activity) {
		super(activity, FacebookStandIn.GAME_REQUEST);
	}

	@Override
	protected Result toResult(Bundle answer) {
		return new Result(answer.getString("request"), answer.getStringArrayList("to"));
	}
}
