/*
 * Stand-in for Facebook's SDK (see standin/FacebookStandIn): a game request. Without recipients the
 * person picks them among the suggestions, else among the friends who play.
 */
package com.facebook.share.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class GameRequestContent extends ShareModel {
	private GameRequestContent(Bundle fields) {
		super(fields);
	}

	public static class Builder {
		private final Bundle fields = new Bundle();

		public Builder setMessage(String message) {
			fields.putString("message", message);
			return this;
		}

		public Builder setRecipients(List<String> recipients) {
			fields.putStringArrayList("to", recipients == null ? null : new ArrayList<>(recipients));
			return this;
		}

		public Builder setObjectId(String objectId) {
			fields.putString("object_id", objectId);
			return this;
		}

		/**
		 * Takes an int in this stub, where the SDK's builder takes its ActionType enum, as
		 * setFilters takes its Filters enum.
		 */
		public Builder setActionType(int actionType) {
			fields.putInt("action_type", actionType);
			return this;
		}

		public Builder setTitle(String title) {
			fields.putString("title", title);
			return this;
		}

		public Builder setData(String data) {
			fields.putString("data", data);
			return this;
		}

		public Builder setSuggestions(List<String> suggestions) {
			fields.putStringArrayList("suggestions", suggestions == null ? null : new ArrayList<>(suggestions));
			return this;
		}

		public Builder setFilters(int filters) {
			fields.putInt("filters", filters);
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(fields);
		}
	}
}
