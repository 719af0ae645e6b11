package com.evrania.sdk.common.utils;

import android.content.Context;

/**
 * Looks up the SDK's resources by name in the app's package; 0 when the name is unknown.
 */
public class ResourceIdUtil {

	public static int getId(Context ctx, String name) {
		return getIdentifier(ctx, name, "id");
	}

	public static int getLayoutId(Context ctx, String name) {
		return getIdentifier(ctx, name, "layout");
	}

	public static int getStringId(Context ctx, String name) {
		return getIdentifier(ctx, name, "string");
	}

	private static int getIdentifier(Context ctx, String name, String type) {
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}
}
