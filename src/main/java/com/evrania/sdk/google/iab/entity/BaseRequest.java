package com.evrania.sdk.google.iab.entity;

import android.content.Context;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Subclasses extend buildRequestParams by calling this base version first and then adding their
 * own keys to the returned map.
 */
public abstract class BaseRequest  {

	protected Context ctx;
	
	public BaseRequest(Context ctx){
		this.ctx = ctx;
		// Cleared on every construction, and no Java code in this class assigns it afterwards.
		signedRequestParams = null;
	}
	
	private String _DEVICEID = "deviceid";
	private String _GAMEID = "gameid";
	private String _PLATFORM = "platform";
	private String _ADREF = "adref";
	private String _OS = "os";
	private String _OSVERSION = "osversion";
	private String _SDKVERSION = "sdkversion";
	private String _APPVERSION = "appversion";
	private String _BRAND = "brand";
	private String _LANG = "lang";
	private String _TIMESTAMP = "timestamp";
		

	private RequestParamMap signedRequestParams;
	
	public native ArrayList<NameValuePair> toHttpParams();
	
	private native void buildSign();
	
	protected native RequestParamMap buildRequestParams();
	
}
