/*
 * Builds and sends a signed form POST that asks the server to mail a password reset for an account
 * email. The parameters live in a TreeMap that the constructor fills with time, method and
 * account. toHttpParams copies the map into name-value pairs and appends a sign that buildSign
 * computes from the same map. So any setKeyValuePair or removeKeyValuePair call must come before
 * toHttpParams or exec, or the sign will not match. exec logs the URL and returns the raw response
 * string from NetworkImpl.doHttpPost.
 */
package com.evrania.sdk.r2login;

import android.util.Log;

import com.evrania.sdk.common.utils.R2Encryptor;
import com.evrania.sdk.network.NetworkImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FindPwdByEmailRequest
{
    private static final String _TIME_ = "time";
    private static final String _METHOD_ = "method";
    private static final String _KEY_ = "key";
    private static final String _SIGN_ = "sign";
    private static final String _REGISTERED_EMAIL_ = "account";

    private static final String FIND_METHOD_NAME = "findPwdByMail";
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final String FIND_URL = "https://www.sdk-portal.example/?ct=api&ac=mobile";
    /**
     * The map keeps its keys sorted, so the pairs leave toHttpParams in key order.
     */
    private TreeMap<String,String> httpPostParams = null;

    private String registeredEmail = "";

    public FindPwdByEmailRequest(String email)
    {
        httpPostParams = new TreeMap<String,String>();
        registeredEmail = email;
        // The current time is sent as a decimal string of epoch milliseconds.
        setKeyValuePair(_TIME_, ""+System.currentTimeMillis());
        setKeyValuePair(_METHOD_, FIND_METHOD_NAME);
        setKeyValuePair(_REGISTERED_EMAIL_, registeredEmail);
    }

    public void setKeyValuePair(String key,String value)
    {
        // A null or empty key is ignored; a null value is stored as "".
        if(httpPostParams != null && key != null&& !"".equals(key))
        {
            if(value==null)
            {
                value = "";
            }
            httpPostParams.put(key, value);
        }
    }

    public void removeKeyValuePair(String key)
    {
        if(httpPostParams != null && key != null&& !"".equals(key))
        {
            httpPostParams.remove(key);
        }
    }

    public ArrayList<NameValuePair> toHttpParams(){

        Set<Entry<String,String>> entrySet = httpPostParams.entrySet();
        ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        for(Entry<String,String> entry:entrySet)
        {
            paramsList.add(new BasicNameValuePair(entry.getKey(),entry.getValue()));
        }

        // The sign is computed from the map as it stands now and is never stored in it, so it is
        // always the last pair.
        String sign = buildSign();

        paramsList.add(new BasicNameValuePair(_SIGN_,sign));
        return paramsList;
    }

    public String buildSign()
    {
        Set<String> keys = httpPostParams.keySet();
        int count = keys.size();
        String[] keyNameValue = new String[count];
        int index = 0;
        for( String key : keys )
        {
            String value = httpPostParams.get(key);
            keyNameValue[index] = key + "=" + value;
            index++;
        }

        Arrays.sort(keyNameValue);

        StringBuilder builder = new StringBuilder();
        for(String nameValue : keyNameValue)
        {
            builder.append(nameValue);
            builder.append("$");
        }

        String dataStr = builder.toString();
        // With every key removed, dataStr is empty and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        dataStr = dataStr.substring(0,dataStr.length() - 1) + SIGN_KEY;
        return R2Encryptor.encryptMD5(dataStr);
    }

    public String exec(){
        Log.i("r2_sdk","request url -> " + FIND_URL);
        return NetworkImpl.doHttpPost(FIND_URL, this.toHttpParams());
    }

}
