package com.evrania.sdk.entity.response;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The ids bound together: queried by a third-party uid it gives the R2 uid; queried by an R2 uid
 * it gives every bound third-party uid by type.
 */
public class ResponseQueryIdsRelationshipData extends ResponseData {

	private String r2Uid = "";
	private final HashMap<String, String> thirdPartyUids = new HashMap<String, String>();

	@Override
	protected void parseMyData(JSONObject data) {
		r2Uid = data.optString("muid");
		JSONObject binds = data.optJSONObject("binds");
		if (binds != null) {
			for (Iterator<String> it = binds.keys(); it.hasNext(); ) {
				String type = it.next();
				thirdPartyUids.put(type, binds.optString(type));
			}
		}
	}

	public String getR2Uid() {
		return r2Uid;
	}

	/**
	 * Type to third-party uid, for a query by R2 uid.
	 */
	public HashMap<String, String> getThirdPartyUids() {
		return thirdPartyUids;
	}
}
