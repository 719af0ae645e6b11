package com.evrania.sdk.r2api.ad;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * R2 广告
 */
public class R2AdImage
{
    public native void loadImageAndSaveLocallyIfNeeded();
    public native boolean needToShowIt();
    private native byte[] getImageInBytes();
    private native void clearCacheAdImagesIfNeeded();
        
    /**
     * Prepended to the image file name to form the cached file's name in the app files directory.
     * isCached() uses the same name.
     */
    public static final String AD_IMAGE_PREFIX                  = "rtsdkadigdv_";
    /**
     * The value is in seconds: 3600 * 24 = 86400.
     */
    public static final int    AD_IMAGE_BETWEEN_TIMESTAMP       = 3600 * 24; // 广告的间隔时间（1天）
    
    private Context     mContext                = null;
    public String       localSavedPath          = null; // 广告图所在的路径
    public String       imageHttpPath           = null; // 下载广告图的http地址
    public String       linkUrl                 = null; // 用户产生点击事件后的跳转地址
    
    public String       originalImageFullName   = null; // 广告图名（带后缀）
    public String       originalImageName       = null; // 广告图名
    public String       imageType               = null; // 广告图类型
    
    public int          width                   = 1000; // 广告图的宽
    public int          height                  = 1000; // 广告图的高
    
    public boolean      showingIt               = false;// 标记是否正在显示
    
    /**
     * The name, base name and type stay null when the path is null or empty, has no usable last
     * segment, or fails isImageNameValid.
     */
    public R2AdImage(Context aContext, String aHttpPath)
    {
        this.mContext = aContext;
        if (aHttpPath != null && aHttpPath.length() > 0)
        {
            this.imageHttpPath = aHttpPath;
            Log.i("r2_sdk", "ad image http path -> " + this.imageHttpPath);
            
            try
            {
                String tempFullName = getImageFullName();
                if (isImageNameValid(tempFullName))
                {
                    this.originalImageFullName = tempFullName;
                    Log.i("r2_sdk", "ad image full name -> " + this.originalImageFullName);
                    
                    // Splits at the last dot. For example, "a.b.png" gives name "a.b" and type
                    // "png". isImageNameValid guarantees the dot is neither first nor last.
                    int dot = tempFullName.lastIndexOf(".");
                    this.originalImageName = tempFullName.substring(0, dot);
                    this.imageType = tempFullName.substring(dot + 1);
                    
                    Log.i("r2_sdk", "ad image name -> " + this.originalImageName);
                    Log.i("r2_sdk", "ad image type -> " + this.imageType);
                }
            }
            catch ( Exception e )
            {
                // Clears the base name and type. originalImageFullName keeps whatever was assigned
                // before the exception.
                this.originalImageName  = null;
                this.imageType          = null;
                
                e.printStackTrace();
            }
        }
    }
    
    
    /**
     * A name is valid when it is non-empty and has a dot that is neither at index 0 nor the last
     * character. For example, "ad.png" passes, while ".png" and "ad." fail.
     */
    private boolean isImageNameValid(String aImageName)
    {
        boolean result = false;
        if (aImageName != null && aImageName.length() > 0)
        {
            int len = aImageName.length();
            int lastIndex = len - 1;
            int dot = aImageName.lastIndexOf(".");
            if (dot > 0 && dot != lastIndex)
            {
                result = true;
            }
        }
        
        return result;
    }
    
    /**
     * 获得全名（带后缀）
     */
    private String getImageFullName()
    {
        String result = null;
        try
        {
            if (this.imageHttpPath != null && this.imageHttpPath.length() > 0)
            {
                int dex = this.imageHttpPath.lastIndexOf("/");
                if (dex > 0 && (dex + 1) < this.imageHttpPath.length())
                {
                    result = this.imageHttpPath.substring(dex + 1);
                }
            }
        }
        catch ( Exception e )
        {
            result = null;
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 判断是否已经缓存在本地
     */
    public boolean isCached()
    {
        // Starts as true, and only a missing file turns it false. The check looks at the file name
        // alone, not the file's content.
        boolean result = true;
        if (this.originalImageFullName == null || "".equals(this.originalImageFullName))
        {
            return false;
        }
        
        String cachedFileName = AD_IMAGE_PREFIX + this.originalImageFullName;
        // Uses the context given to the constructor, so that context must not be null here.
        File filesDirectory = this.mContext.getFilesDir();
        File cachedFile = new File(filesDirectory, cachedFileName);
        if (!cachedFile.exists())
        {
            result = false;
        }
        return result;
    }
}
