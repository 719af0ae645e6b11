/*
 * Collects the form parameters that every pay request shares and signs them. toHttpParams calls
 * buildSign, which takes a fresh map from the overridable buildRequestParams, adds the sign and
 * keeps the result in signedRequestParams. The entries are then copied out as name-value pairs.
 * Subclasses add their own keys by overriding buildRequestParams and starting from super's map.
 */
package com.evrania.sdk.google.iab.entity;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Encryptor;
import com.evrania.sdk.google.iab.utils.R2IABUtil;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseRequest  {

	protected Context ctx;
	
	public BaseRequest(Context ctx){
		this.ctx = ctx;
		// Cleared on every construction; buildSign fills it.
		signedRequestParams = null;
	}
	
	/**
	 * These key names are private, so a subclass declares its own copies for any key it puts
	 * again.
	 */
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
	
	public ArrayList<NameValuePair> toHttpParams() {
		buildSign();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// The pairs follow the map's iteration order, and sign is among them.
		for (Map.Entry<String, String> entry : signedRequestParams.entrySet()) {
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return params;
	}
	
	/**
	 * The sign is the MD5 of every other parameter as a form string in key order, as the pay
	 * server checks it.
	 */
	private void buildSign() {
		// The map is rebuilt on each call, so every toHttpParams call gives a new timestamp and a
		// new sign.
		signedRequestParams = buildRequestParams();
		// The sign is computed before it is put, so it is not part of its own input.
		signedRequestParams.put("sign", R2Encryptor.encryptMD5(signedRequestParams.getRequestStr()));
	}
	
	protected RequestParamMap buildRequestParams() {
		RequestParamMap map = new RequestParamMap();
		map.put(_DEVICEID, R2IABUtil.getDeviceid(ctx));
		map.put(_GAMEID, R2IABUtil.getGameid(ctx));
		map.put(_PLATFORM, R2IABUtil.getPlatform(ctx));
		map.put(_ADREF, R2IABUtil.getAdref(ctx));
		map.put(_OS, R2IABUtil.getOs());
		map.put(_OSVERSION, R2IABUtil.getOsversion());
		map.put(_SDKVERSION, R2IABUtil.getSdkversion());
		map.put(_APPVERSION, R2IABUtil.getAppversion(ctx));
		map.put(_BRAND, R2IABUtil.getBrand());
		map.put(_LANG, R2IABUtil.getLang());
		// Seconds, not milliseconds: 12345678 ms becomes 12345.
		map.put(_TIMESTAMP, String.valueOf(System.currentTimeMillis() / 1000));
		return map;
	}
	
}
