/*
 * Stand-in for Facebook's SDK (see standin/FacebookStandIn): the object (a page, ...) to like.
 */
package com.facebook.share.internal;

import android.os.Bundle;

import com.facebook.share.model.ShareModel;

/**
 * No getObjectId or getObjectType here, unlike the SDK's LikeContent.
 */
public final class LikeContent extends ShareModel {
	private LikeContent(Bundle fields) {
		super(fields);
	}

	public static class Builder {
		private final Bundle fields = new Bundle();

		public Builder setObjectId(String objectId) {
			fields.putString("object_id", objectId);
			return this;
		}

		public Builder setObjectType(String objectType) {
			fields.putString("object_type", objectType);
			return this;
		}

		public LikeContent build() {
			return new LikeContent(fields);
		}
	}
}
