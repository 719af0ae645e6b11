package com.evrania.sdk.common.utils;

import android.content.Context;

public class KeystoreUtil {
	
	public native static String getKeyHashes(Context ctx);

}
