/*
 * Parses the "data" array of a JSON response into FbGameRequest objects, each holding the sender,
 * receiver, application and message fields copied out of one request object. getGameRequests
 * builds a fresh instance per array element and fills it through parseJsonObject, which the
 * JSONObject constructor also uses; toString prints the parsed fields one per line.
 */
package com.evrania.sdk.facebook.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FbGameRequest {
	
	public String fromUserFbId;
	public String fromUserFbName;
	public String toUserFbId;
    public String toUserFbName;
    public String message;
    public String applicationId;
    public String applicationName;
    public String applicationNamespace;
    public String created_time;
    public String requestId;
    public String uniqueRequestId;
    public String data;
    public String originalJson;

    
    /**
     * Returns an empty list for a null input, a body without a "data" array, or unparsable JSON.
     * An element that is not an object makes getJSONObject throw, which ends the loop, so the list
     * keeps only the requests parsed before it; for {"data":[{...},{...}]} both objects become
     * entries.
     */
    public static ArrayList<FbGameRequest> getGameRequests(String dataJson){
    	ArrayList<FbGameRequest> requestsList = new ArrayList<FbGameRequest>();
		try {
			if (dataJson != null) {
				JSONObject jsonObject = new JSONObject(dataJson);
				JSONArray jsonArray = jsonObject.optJSONArray("data");
				if (jsonArray != null) {
					int len = jsonArray.length();
					for(int i=0; i<len; i++){
						JSONObject requestObj = jsonArray.getJSONObject(i);
						if(requestObj != null){
							FbGameRequest fbGameRequest = new FbGameRequest();
							fbGameRequest.parseJsonObject(requestObj);
							requestsList.add(fbGameRequest);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return requestsList;
		
    }
    
    public FbGameRequest(){
    	
    }
    
    public FbGameRequest(JSONObject jsObj){
    	parseJsonObject(jsObj);  	
    }
    
	/**
	 * optString yields an empty string for a missing key, so message, created_time, requestId and
	 * data are never null after this call, while the sender, application and receiver fields are
	 * set only when their nested object exists and otherwise keep their previous values.
	 */
	public void parseJsonObject(JSONObject jsObj){
    	
    	originalJson = jsObj.toString();
    	
    	JSONObject fromObj = jsObj.optJSONObject("from");
    	if (fromObj != null) {
			fromUserFbId = fromObj.optString("id");
			fromUserFbName = fromObj.optString("name");
		}
    	
    	message = jsObj.optString("message");
    	created_time = jsObj.optString("created_time");
    	JSONObject applicationObj = jsObj.optJSONObject("application");
    	if (applicationObj != null) {
			applicationId = applicationObj.optString("id");
			applicationName = applicationObj.optString("name");
			applicationNamespace = applicationObj.optString("namespace");
		}
    	
    	requestId = jsObj.optString("id");
    	
    	JSONObject toObj = jsObj.optJSONObject("requestto");
    	if (toObj != null) {
			toUserFbId = toObj.optString("id");
			toUserFbName = toObj.optString("name");
		}
    	data = jsObj.optString("data");
    }
    
    @Override
    public String toString(){
    	StringBuffer sb = new StringBuffer();
    	sb.append("fromUserFbId: "+fromUserFbId).append("\n")
    	.append("fromUserFbName: "+fromUserFbName).append("\n")
    	.append("message: "+message).append("\n")
    	.append("created_time: "+created_time).append("\n")
    	.append("applicationId: "+applicationId).append("\n")
    	.append("applicationName: "+applicationName).append("\n")
    	.append("applicationNamespace: "+applicationNamespace).append("\n")
    	.append("requestId: "+requestId).append("\n")
    	.append("toUserFbId: "+toUserFbId).append("\n")
    	.append("toUserFbName: "+toUserFbName).append("\n")
    	.append("data: "+data).append("\n");
    	return sb.toString();
    }
    
}
