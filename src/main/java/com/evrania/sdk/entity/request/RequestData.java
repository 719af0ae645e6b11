package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.config.R2Constants;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The body of an account request: the game, the SDK and the device, then what the subclass puts
 * in setMyDataIntoJson. Every key goes out as one form field.
 */
public abstract class RequestData {

	private final Context context;
	private JSONObject json = new JSONObject();

	public RequestData(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Puts the subclass's own fields with putIntoJson.
	 */
	public abstract void setMyDataIntoJson();

	protected void putIntoJson(String key, String value) {
		try {
			json.put(key, value == null ? "" : value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONObject buildJson() {
		json = context == null ? new JSONObject() : DeviceUtil.getDeviceInfo(context).buildJson();
		if (context != null) {
			putIntoJson("gameid", MetadataHelper.getGameId(context));
			putIntoJson("channel", MetadataHelper.getChannelId(context));
		}
		putIntoJson("sdkversion", R2Constants.SDK_VERSION);
		setMyDataIntoJson();
		return json;
	}

	public ArrayList<NameValuePair> toHttpParams() {
		JSONObject data = buildJson();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Iterator<String> it = data.keys(); it.hasNext(); ) {
			String key = it.next();
			params.add(new BasicNameValuePair(key, data.optString(key)));
		}
		return params;
	}
}
