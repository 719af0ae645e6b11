/*
 * Takes a one-time snapshot of device and app details in its constructor, from DeviceUtil and the
 * given Context, and turns them into a flat JSON object in buildJson. toString returns that JSON's
 * text. parseJson does nothing, so data only flows out to JSON, never back in. The "" and 0 field
 * defaults are all overwritten by the constructor.
 */
package com.evrania.sdk.entity;

import android.content.Context;

import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.json.IJsonParsable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo implements IJsonParsable {

	/**
	 * Values are read once here; a changed network or screen only shows up in a new instance.
	 */
	public DeviceInfo(Context context) {
		this.phoneModel = DeviceUtil.getPhoneModel();
		this.osVersion = DeviceUtil.getOSVersion();
		this.localeLanguage = DeviceUtil.getLocaleLanguage(context);
		this.androidId = DeviceUtil.getAndroidId(context);
		this.packageName = context.getPackageName();
		this.activeNetworkInfo = DeviceUtil.getActiveNetworkInfo(context);
		this.pixelsInWidth = DeviceUtil.getScreenWidthInPixel(context);
		this.pixelsInHeight = DeviceUtil.getScreenHeightInPixel(context);
		this.pixelsPerDot = DeviceUtil.getScreenDensityDpi(context);
	}

	/**
	 * JSON keys differ from field names in places: phoneModel goes out as "brand", osVersion as
	 * "version", androidId as "device_id".
	 */
	private static final String _PHONE_MODEL_ = "brand";
	private static final String _OS_VERSION_ = "version";
	private static final String _LOCALE_LANGUAGE_ = "localeLanguage";
	private static final String _ACTIVE_NETWORK_INFO_ = "activeNetworkInfo";
	private static final String _PACKAGE_NAME_ = "packageName";
	private static final String _ANDROID_ID_ = "device_id";
	private static final String _PIXELS_IN_WIDTH_ = "pixelsInWidth";
	private static final String _PIXELS_IN_HEIGHT_ = "pixelsInHeight";
	private static final String _PIXELS_PER_DOT_ = "pixelsPerDot";
	private String phoneModel = "";
	private String osVersion = "";
	private String localeLanguage = "";
	private String androidId = "";
	private String packageName = "";
	private String activeNetworkInfo = "";
	private int pixelsInWidth = 0;
	private int pixelsInHeight = 0;
	private int pixelsPerDot = 0;

	@Override
	public void parseJson(JSONObject jsonObject) {

	}

	@Override
	public JSONObject buildJson() {
		JSONObject json = new JSONObject();
		// On a JSONException the stack trace is printed and the object is returned with the keys
		// put before the failure.
		try {
			json.put(_PHONE_MODEL_, phoneModel);
			json.put(_OS_VERSION_, osVersion);
			json.put(_LOCALE_LANGUAGE_, localeLanguage);
			json.put(_ACTIVE_NETWORK_INFO_, activeNetworkInfo);
			json.put(_PACKAGE_NAME_, packageName);
			json.put(_ANDROID_ID_, androidId);
			json.put(_PIXELS_IN_WIDTH_, pixelsInWidth);
			json.put(_PIXELS_IN_HEIGHT_, pixelsInHeight);
			json.put(_PIXELS_PER_DOT_, pixelsPerDot);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public String getMyJsonName() {
		return null;
	}

	@Override
	public String toString() {
		// Builds a fresh JSON object on every call.
		return buildJson().toString();
	}

}
