/*
 * Static HTTP helpers over Apache HttpClient. Each call builds a new client with the connection
 * and socket timeouts from R2Constants and gets its request from RequestFactory. doHttpPost and
 * doHttpGet make one attempt and return the body of a 200 answer or "". doHttpPostRequest,
 * doHttpGetRequest and request_with_times repeat those attempts while the answer is empty. A null
 * or empty url gives null, which callers can tell apart from the "" of a failed request.
 */
package com.evrania.sdk.network;

import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.request.RequestData;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class NetworkImpl {
	/**
	 * Unlike doHttpGet, this returns the body for any status code. It gives null when the action
	 * is null or empty.
	 */
	public static String simpleHttpGetRequest(String action){    
    	//HttpGet和HttpResponse是HttpClient中最常用的两个类.    
        String strGetRequest = "";
        HttpClient httpClient = getHttpClient();
		HttpGet httpGet = RequestFactory.getHttpGet(action, null);

        if(null == httpClient || null == httpGet){
            return null;
        }
        
        try {   
            //执行httpGet对象请求    
            HttpResponse response = httpClient.execute(httpGet);

            if(null == response){
                return null;
            }
          
            //用entity对象获取响应的内容    
            HttpEntity httpEntity = response.getEntity();  
            if(null != httpEntity){
                strGetRequest = EntityUtils.toString(httpEntity,"UTF-8");                  
            }
            
        } catch (ClientProtocolException e) {   
            e.printStackTrace();   
        } catch (IOException e) {   
            e.printStackTrace();   
        }

        return strGetRequest;
    }  
	
	/**
	 * The given params control the timeouts; getHttpClient() passes the defaults.
	 */
	public static HttpClient getHttpClient(HttpParams httpParams){
		
		return new DefaultHttpClient(httpParams);
	}
	
	private static HttpParams getDefaultHttpParams(){
		HttpParams httpParams = new BasicHttpParams();  
        HttpConnectionParams.setConnectionTimeout(httpParams,  
                R2Constants.NETWORK.CONNECTION_TIMEOUT);  
        HttpConnectionParams.setSoTimeout(httpParams,  
                R2Constants.NETWORK.SOCKET_TIMEOUT);  
        return httpParams;
	}
	
    /**
     * Nothing is shared between calls, since every request gets a fresh client.
     */
    public static HttpClient getHttpClient(){
    	return getHttpClient(getDefaultHttpParams());
    }
	
	//execute again if failed < ALLOWED_TIMES
	public static String doHttpPostRequest(String url,ArrayList<NameValuePair> httpParams){
		
		if(R2Checker.isStringNullOrEmpty(url)){
			return null;
		}
		
		// There are at most two tries. The second runs only when the first gave "", which also
		// happens for a 200 answer with an empty body.
		final int ALLOWED_TIMES = 2;
		
		String response = "";
		
		for(int time = 0; time < ALLOWED_TIMES ; time++){
			response = doHttpPost(url,httpParams);
			if(R2Checker.isStringNotNullAndEmpty(response))
				break;
		}
		
		return response;
	}
	
	/**
	 * Only the body of a 200 response is returned. Any other status, a missing entity or any
	 * exception gives "".
	 */
	public static String doHttpPost(String url,ArrayList<NameValuePair> httpParams){
		if(R2Checker.isStringNullOrEmpty(url)){
			return null;
		}
		String response = "";
		try {
			// RequestFactory may send the request to the host in the r2sdk.server.url system
			// property instead of the url's own host.
			HttpResponse httpResponse = getHttpClient().execute(RequestFactory.getHttpPost(url, httpParams));
			if(httpResponse != null && httpResponse.getStatusLine() != null && httpResponse.getStatusLine().getStatusCode() == 200){
				HttpEntity httpEntity = httpResponse.getEntity();
				if(httpEntity != null)
					response = EntityUtils.toString(httpEntity,"UTF-8");
			}
		} catch (Exception e) {
			R2Logger.e("exception when doHttpPost() is called");
			e.printStackTrace();
		}
		return response;
	}
	
	public static String doHttpGet(String url,ArrayList<NameValuePair> httpParams){
		
		if(R2Checker.isStringNullOrEmpty(url)){
			return null;
		}
		
		String response = "";
		// A failed GET is not retried here; doHttpGetRequest does that.
		HttpGet httpGet = RequestFactory.getHttpGet(url,httpParams);
    	HttpClient httpClient = getHttpClient();
		
    	try {
    		HttpResponse httpResponse = httpClient.execute(httpGet);
    		if(httpResponse != null && httpResponse.getStatusLine() != null && httpResponse.getStatusLine().getStatusCode() == 200){
    			HttpEntity httpEntity = httpResponse.getEntity();
    			if(httpEntity != null)
    				response = EntityUtils.toString(httpEntity,"UTF-8");
    		}
		} catch (Exception e) {
			R2Logger.e("exception when doHttpGet() is called");
			e.printStackTrace();
		}
    	
    	return response;
	}
	
	//execute again if failed < ALLOWED_TIMES
	public static String doHttpGetRequest(String url,ArrayList<NameValuePair> httpParams){
		
		if(R2Checker.isStringNullOrEmpty(url)){
			return null;
		}
		
		String response = "";
		
		final int ALLOWED_TIMES = 2;
		
		try {
			for(int time = 0; time < ALLOWED_TIMES ; time++){
				response = doHttpGet(url,httpParams);
				// An empty answer goes round again, and a second empty answer is returned as it
				// is.
				if(R2Checker.isStringNullOrEmpty(response))
					continue;
				else 
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	public static String request(RequestData rd,String url){
		// This makes one try only; use request_with_times to allow more.
		return request_with_times(rd, url, 1);
	}
	
	/**
	 * Posts the request's fields, trying again up to allow_time times in all while the answer is
	 * empty.
	 */
	public static String request_with_times(RequestData rd,String url,int allow_time){
		if(rd == null || R2Checker.isStringNullOrEmpty(url)){
			return null;
		}
		// The parameters are built once, so every retry posts the same list.
		ArrayList<NameValuePair> params = rd.toHttpParams();
		String response = "";
		// An allow_time of 0 or less still makes one try. A value of 3 allows up to three posts,
		// stopping at the first non-empty answer.
		for(int time = 0; time < Math.max(allow_time, 1) ; time++){
			response = doHttpPost(url, params);
			if(R2Checker.isStringNotNullAndEmpty(response))
				break;
		}
		return response;
	}
}
