package com.evrania.sdk.common.utils;

import java.util.UUID;

/**
 * Random ids for temp logins and activation flags.
 */
public class UUIDFactory {

	public static String generateUUID() {
		return UUID.randomUUID().toString();
	}
}
