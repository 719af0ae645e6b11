package com.evrania.sdk.entity.response;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The R2 uids of a batch of third-party uids of one type; unbound uids are left out.
 */
public class ResponseQueryR2UidsByTPUidsData extends ResponseData {

	private String thirdPartyType = "";
	private final HashMap<String, String> r2Uids = new HashMap<String, String>();

	@Override
	protected void parseMyData(JSONObject data) {
		thirdPartyType = data.optString("openType");
		JSONObject uids = data.optJSONObject("uids");
		if (uids != null) {
			for (Iterator<String> it = uids.keys(); it.hasNext(); ) {
				String tpUid = it.next();
				r2Uids.put(tpUid, uids.optString(tpUid));
			}
		}
	}

	public String getThirdPartyType() {
		return thirdPartyType;
	}

	/**
	 * Third-party uid to R2 uid.
	 */
	public HashMap<String, String> getR2Uids() {
		return r2Uids;
	}
}
