package com.evrania.sdk.entity.response;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The R2 uids of a batch of third-party uids of one type; unbound uids are left out.
 */
public class ResponseQueryR2UidsByTPUidsData extends ResponseData {

	private final HashMap<String, String> r2Uids = new HashMap<String, String>();

	@Override
	protected void parseMyData(JSONObject data) {
		JSONObject uids = data.optJSONObject("uids");
		if (uids != null) {
			for (Iterator<String> it = uids.keys(); it.hasNext(); ) {
				String tpUid = it.next();
				r2Uids.put(tpUid, uids.optString(tpUid));
			}
		}
	}

	/**
	 * Third-party uid to R2 uid.
	 */
	public HashMap<String, String> getR2Uids() {
		return r2Uids;
	}
}
