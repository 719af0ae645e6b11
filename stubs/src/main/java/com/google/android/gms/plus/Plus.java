/*
 * Stands in for Google Play services' Plus API: the API and scope a client may add; it needs a
 * signed-in account.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Plus {

	public static final Api API = new Api(true);
	public static final Scope SCOPE_PLUS_LOGIN = new Scope();

	private Plus() {
	}
}
