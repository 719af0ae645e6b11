/*
 * Holds one ad-info reply; initWithJsonString parses a JSON object into these public fields and
 * leaves the defaults when the string is empty or not valid JSON.
 */
package com.evrania.sdk.r2api.ad;

import org.json.JSONObject;

/**
 * 广告回调信息
 */
public class R2AdResponse
{
    public int      status          = -1;
    public String   message         = "";
    public String   imageUrl        = null; // 广告图
    public String   imageLinkUrl    = null; // 点击广告之后的跳转地址
    
    public int      width           = 0; // 广告图宽
    public int      height          = 0; // 广告图高
    
    public R2AdResponse()
    {
        // A reply that is never parsed therefore has status Integer.MIN_VALUE, never the value 0
        // that the dialog checks for.
        this.status = Integer.MIN_VALUE;
    }
    
    /**
     * 解析回调信息
     */
    public void initWithJsonString(String aJSONString)
    {
        if (aJSONString != null && !"".equals(aJSONString))
        {
            try
            {
                JSONObject json = new JSONObject(aJSONString);
                if (json != null)
                {
                    this.parseJson(json);
                }
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Missing keys keep the current values.
     */
    public void parseJson(JSONObject aJSONObject)
    {
        // Example: {"status":0,"image_url":"u"} sets status and imageUrl and leaves width and
        // height at 0, so the dialog keeps its 1000x1000 default.
        this.status = aJSONObject.optInt("status", this.status);
        this.message = aJSONObject.optString("message", this.message);
        this.imageUrl = aJSONObject.optString("image_url", this.imageUrl);
        this.imageLinkUrl = aJSONObject.optString("link_url", this.imageLinkUrl);
        this.width = aJSONObject.optInt("width", this.width);
        this.height = aJSONObject.optInt("height", this.height);
    }
}
