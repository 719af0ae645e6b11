package com.evrania.sdk.google;

import android.app.Activity;
import android.content.Context;

import com.evrania.sdk.google.login.GooglePlusLoginAct;
import com.evrania.sdk.google.login.callbacks.GoogleLoginCallback;
import com.evrania.sdk.google.login.utils.GoogleLoginLogger;

public class R2GoogleApi {
	
	/**
	 * Null arguments make this return after logging only, so the callback is never invoked.
	 */
	public static void doGoogleLogin(Context context, GoogleLoginCallback googleLoginCallback){
		GoogleLoginLogger.d("doGoogleLogin() called in the thread "+Thread.currentThread().getId());
		if(context == null || googleLoginCallback == null){
			GoogleLoginLogger.d("doGoogleLogin() called with null arguments");
			return;
		}
		GooglePlusLoginAct.start(context, googleLoginCallback);
	}
	
	
	/**
	 * Implemented in native code.
	 */
	public static native boolean doGoogleLogOut(Activity act);

}
