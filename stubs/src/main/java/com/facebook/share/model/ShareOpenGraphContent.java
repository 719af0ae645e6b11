/*
 * Stand-in for Facebook's SDK (see standin/FacebookStandIn): an Open Graph story, one action
 * ("namespace:action") on one object.
 */
package com.facebook.share.model;

import android.os.Bundle;

public final class ShareOpenGraphContent extends ShareModel {
	private ShareOpenGraphContent(Bundle fields) {
		super(fields);
	}

	public static class Builder {
		private final Bundle fields = new Bundle();

		public Builder setAction(String actionType, String objectType, String objectId) {
			fields.putString("action_type", actionType);
			fields.putString(objectType, objectId);
			return this;
		}

		public ShareOpenGraphContent build() {
			return new ShareOpenGraphContent(fields);
		}
	}
}
