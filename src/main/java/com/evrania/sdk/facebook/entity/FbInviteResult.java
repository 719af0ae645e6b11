package com.evrania.sdk.facebook.entity;

import android.os.Bundle;

/**
 * What the app invite dialog returned; empty when it returned nothing.
 */
public class FbInviteResult {
	private Bundle data = new Bundle();

	public Bundle getData() {
		return data;
	}

	public void setData(Bundle data) {
		this.data = data;
	}
}
