/*
 * Stand-in for Facebook's SDK (see standin/FacebookStandIn): what a dialog shows, as named fields.
 */
package com.facebook.share.model;

import android.os.Bundle;

public abstract class ShareModel {
	private final Bundle fields;

	protected ShareModel(Bundle fields) {
		this.fields = new Bundle(fields);
	}

	public Bundle getFields() {
		return new Bundle(fields);
	}
}
