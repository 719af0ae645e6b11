/*
 * Supplies the device, app and configuration values that BaseRequest sends. Most getters fall back
 * instead of failing. Device id and OS version become "" on an exception, and platform becomes
 * "Google Play" when there is no channel meta-data. adref is "" when nothing is stored in the
 * r2_sdk_sp preferences, and app version is "-1" when the package can't be found.
 */
package com.evrania.sdk.google.iab.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.MetadataHelper;

import java.util.Locale;

public class R2IABUtil {
	
	private static final String NAME = "r2_sdk_sp";
	
	/**
	 * Sent as sdkversion with each request.
	 */
	public static final String R2IAB_SDK_VERSION = "iab_v3.4.2";
	
	private static final String R2_GAME_ID_KEY = "R2_GAME_ID";
	
	private static final String R2_CHANNEL_KEY = "R2_CHANNEL_ID";
	
	private static final String REFERRER_KEY = "adref";
	
	public static String getDeviceid(Context context){
		String androidId = "";
		try {
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return androidId;
	}
	
	public static String getGameid(Context ctx){
		return getMetadataAsStringByName(ctx,R2_GAME_ID_KEY);
	}
	
	public static String getPlatform(Context ctx){
		String chan = getMetadataAsStringByName(ctx,R2_CHANNEL_KEY);
		if(TextUtils.isEmpty(chan))
			chan = "Google Play";
		return chan;
	}
	
    /**
     * This only reads the preference; nothing in this class writes it.
     */
    public static final String getAdref(Context ctx){
    	return getString(ctx, REFERRER_KEY);
    }
	
	public static String getOs(){
		return "Android";
	}
	
	public static String getOsversion(){
		String androidVersion = "";
		try {
			androidVersion = Build.VERSION.RELEASE;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return androidVersion;
	}
	
	public static String getSdkversion(){
		return R2IAB_SDK_VERSION;
	}
	
	public static String getAppversion(Context context){
		PackageManager pkm = context.getPackageManager();
		int ver = -1;
		try {
			ver = pkm.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// versionCode is an int, so 12 is sent as "12", and a failed lookup is sent as "-1".
		return ver+"";
	}
	
	public static String getBrand(){
		String brand = "";
		try {
			// The device model, not the maker, is what gets sent as brand.
			brand = Build.MODEL;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return brand;
	}
	
	public static String getLang(){
		// Only the language code of the default locale is sent, without the country.
		return Locale.getDefault().getLanguage();
	}


    private static String getString(Context ctx,String key){
        return ctx.getSharedPreferences(NAME,Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * The application's manifest meta-data value under the name, or "" when it is missing.
     */
    private static String getMetadataAsStringByName(Context ctx, String keyName) {
        String value = MetadataHelper.getMetadataAsStringByName(ctx, keyName);
        return value == null ? "" : value;
    }

}
