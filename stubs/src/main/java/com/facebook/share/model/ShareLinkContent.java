/*
 * Stand-in for Facebook's SDK (see standin/FacebookStandIn): a link to post.
 */
package com.facebook.share.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class ShareLinkContent extends ShareModel {
	private ShareLinkContent(Bundle fields) {
		super(fields);
	}

	public static class Builder {
		private final Bundle fields = new Bundle();

		public Builder setContentTitle(String title) {
			fields.putString("title", title);
			return this;
		}

		public Builder setContentDescription(String description) {
			fields.putString("description", description);
			return this;
		}

		public Builder setImageUrl(String url) {
			fields.putString("image_url", url);
			return this;
		}

		/**
		 * Takes a String in this stub; the SDK's builders take a Uri for the content and image
		 * URLs.
		 */
		public Builder setContentUrl(String url) {
			fields.putString("link", url);
			return this;
		}

		public Builder setPeopleIds(List<String> ids) {
			fields.putStringArrayList("people_ids", ids == null ? null : new ArrayList<>(ids));
			return this;
		}

		public Builder setPlaceId(String placeId) {
			fields.putString("place_id", placeId);
			return this;
		}

		public Builder setRef(String ref) {
			fields.putString("ref", ref);
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(fields);
		}
	}
}
