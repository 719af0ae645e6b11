package com.evrania.sdk.r2api.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrania.sdk.network.NetworkImpl;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * Resource lookups by name for the ad dialog, the ad request, and the record of shown ads.
 */
public class R2AdUtils
{
    private static final String AD_INFO_URL     = "https://ad.gamevendor.example/ad/imageInfo";
    private static final String AD_PREFS_NAME   = "rtsdkad";
    static final String SHOWN_AT_KEY            = "shown_at_";  // + image name: last shown, in seconds
    static final String SHOW_NO_MORE_KEY        = "no_more_";   // + image name: "show no more" checked

    public static int getStyleId(Context aContext, String aName)
    {
        return getResourceId(aContext, aName, "style");
    }

    public static int getResourceId(Context aContext, String aName, String aType)
    {
        return aContext.getResources().getIdentifier(aName, aType, aContext.getPackageName());
    }

    /**
     * Returns the server's answer for the game's ad, or null or "" when the request fails.
     */
    public static String retrieveAdImageInfo(String aGameId)
    {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("game_id", aGameId));
        return NetworkImpl.doHttpPostRequest(AD_INFO_URL, params);
    }

    static SharedPreferences getAdPreferences(Context aContext)
    {
        return aContext.getSharedPreferences(AD_PREFS_NAME, Context.MODE_PRIVATE);
    }
}
