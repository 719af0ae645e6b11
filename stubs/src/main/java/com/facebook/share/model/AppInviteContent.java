/*
 * Stand-in for Facebook's SDK (see standin/FacebookStandIn): what an app invite shows.
 */
package com.facebook.share.model;

import android.os.Bundle;

/**
 * No getApplinkUrl or getPreviewImageUrl here, unlike the SDK's AppInviteContent.
 */
public final class AppInviteContent extends ShareModel {
	private AppInviteContent(Bundle fields) {
		super(fields);
	}

	public static class Builder {
		private final Bundle fields = new Bundle();

		public Builder setApplinkUrl(String url) {
			fields.putString("app_link_url", url);
			return this;
		}

		public Builder setPreviewImageUrl(String url) {
			fields.putString("preview_image_url", url);
			return this;
		}

		public AppInviteContent build() {
			return new AppInviteContent(fields);
		}
	}
}
