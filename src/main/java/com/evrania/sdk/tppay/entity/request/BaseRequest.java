/*
 * Base for payment API requests: subclasses supply the URL and HTTP method and may extend
 * buildRequestParams. getRequestParams builds the map and turns it into the request string with
 * RequestParamMap.getRequestStr.
 */
package com.evrania.sdk.tppay.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.r2login.R2;
import com.evrania.sdk.google.iab.entity.RequestParamMap;

public abstract class BaseRequest {

	private static final String _SDK_VERSION = "sdkversion";
	private static final String _OS_VERSION = "osversion";
	private static final String _APP_VERSION = "appversion";
	private static final String _AD_ID = "adid";
	private static final String _BRAND = "brand";
	private static final String _OS = "os";
	private static final String _DEVICE_ID = "deviceid";
	private static final String _PLATFORM = "platform";
	private static final String _LANG = "lang";
	private static final String _COUNTRY = "country";
	private static final String _TIMESTAMP = "timestamp";
	private static final String _GAME_ID = "gameid";

    private Context context;

	public BaseRequest(Context context) {
	    this.context = context;
    }

	public abstract String getRequestUrl();

	public abstract String getRequestMethod();

	/**
	 * Fills the common fields: SDK, OS and app versions, ad id, brand, device id, platform,
	 * language, country, timestamp and the game id from R2.getNameSpace(). Subclasses call this
	 * first and then add their own.
	 */
	protected RequestParamMap buildRequestParams() {
		RequestParamMap parameters = new RequestParamMap();

		parameters.put(_SDK_VERSION, R2Constants.SDK_VERSION);
		parameters.put(_OS_VERSION, R2Constants.RequestConstants.OSVERSION);
		parameters.put(_APP_VERSION, R2Constants.RequestConstants.APPVERSION);
		parameters.put(_AD_ID, DeviceUtil.getDeviceAID(this.context));
		parameters.put(_BRAND, DeviceUtil.getDeviceBrand());
		parameters.put(_OS, R2Constants.RequestConstants.OS);
		parameters.put(_DEVICE_ID, DeviceUtil.getMacId(this.context));
		parameters.put(_PLATFORM, R2Constants.RequestConstants.PLATFORM);
		
		parameters.put(_LANG, R2Constants.RequestConstants.LANG);
		
		parameters.put(_COUNTRY, DeviceUtil.getDeviceCountry(this.context));
		// Fetched on each build rather than cached, so every getRequestParams call asks DeviceUtil
		// for the timestamp again.
		parameters.put(_TIMESTAMP, DeviceUtil.getTimestamp());
		parameters.put(_GAME_ID, R2.getNameSpace());

		return parameters;
	}
	
	/**
	 * Builds through the overridable buildRequestParams, so a subclass's extra fields are
	 * included.
	 */
	public String getRequestParams() {
		RequestParamMap params = this.buildRequestParams();
		return params.getRequestStr();
	}
}
