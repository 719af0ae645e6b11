/*
 * Turns an ad image URL into a file name, downloads that image into the app's files directory
 * under AD_IMAGE_PREFIX, and decides from stored preferences whether it may be shown. The
 * constructor takes originalImageFullName from the last path segment of the URL, and every other
 * method does nothing or returns false while that name is null. loadImageAndSaveLocallyIfNeeded
 * blocks on the network and disk; the dialog calls it from its fetch thread, and it sets
 * localSavedPath only once a cached file exists. needToShowIt reads the show-no-more flag and the
 * last-shown time that the dialog writes under keys built from the same full name.
 */
package com.evrania.sdk.r2api.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.evrania.sdk.network.NetworkImpl;
import com.evrania.sdk.network.RequestFactory;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * R2 广告
 */
public class R2AdImage
{
    /**
     * Downloads the image unless it is cached, keeping only this one cached. localSavedPath stays
     * null when there is no image file.
     */
    public void loadImageAndSaveLocallyIfNeeded()
    {
        if (this.originalImageFullName == null)
        {
            return;
        }
        // The cache file is AD_IMAGE_PREFIX + full name in getFilesDir(), so a URL ending in
        // /b.png is kept as AD_IMAGE_PREFIX + "b.png".
        File cachedFile = new File(this.mContext.getFilesDir(), AD_IMAGE_PREFIX + this.originalImageFullName);
        if (!isCached())
        {
            byte[] bytes = getImageInBytes();
            // A failed request or an empty body returns before the old cache is cleared, so an
            // image cached earlier survives a failed download.
            if (bytes == null || bytes.length == 0)
            {
                return;
            }
            // Older ad images are removed only once new bytes are in hand, so after a successful
            // write this image is the only prefixed file left.
            clearCacheAdImagesIfNeeded();
            try (FileOutputStream os = new FileOutputStream(cachedFile))
            {
                os.write(bytes);
            }
            catch ( Exception e )
            {
                // Removes a partly written file so that isCached does not later count it as
                // present.
                cachedFile.delete();
                e.printStackTrace();
                return;
            }
        }
        // Reached both when the file was already cached and after a successful write.
        this.localSavedPath = cachedFile.getAbsolutePath();
    }

    /**
     * False when the user chose "show no more" for this image or it was shown less than
     * AD_IMAGE_BETWEEN_TIMESTAMP seconds ago.
     */
    public boolean needToShowIt()
    {
        if (this.originalImageFullName == null)
        {
            return false;
        }
        SharedPreferences prefs = R2AdUtils.getAdPreferences(this.mContext);
        // The flag is keyed per full image name, so an image with a new name starts without it.
        if (prefs.getBoolean(R2AdUtils.SHOW_NO_MORE_KEY + this.originalImageFullName, false))
        {
            return false;
        }
        // Times are in seconds, and a missing entry reads as 0, so a never-shown image is always
        // due. Example: shown at 1000 and now 87399 gives 86399, one short of a day, so false; at
        // 87400 it is due.
        long shownAt = prefs.getLong(R2AdUtils.SHOWN_AT_KEY + this.originalImageFullName, 0);
        return System.currentTimeMillis() / 1000 - shownAt >= AD_IMAGE_BETWEEN_TIMESTAMP;
    }

    private byte[] getImageInBytes()
    {
        try
        {
            // Blocks until the response arrives; only a 200 with a body yields bytes, and any
            // other status or exception gives null.
            HttpResponse response = NetworkImpl.getHttpClient().execute(RequestFactory.getHttpGet(this.imageHttpPath, null));
            if (response.getStatusLine().getStatusCode() == 200 && response.getEntity() != null)
            {
                return EntityUtils.toByteArray(response.getEntity());
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes every cached ad image but this one.
     */
    private void clearCacheAdImagesIfNeeded()
    {
        File[] files = this.mContext.getFilesDir().listFiles();
        if (files != null)
        {
            for (File file : files)
            {
                String name = file.getName();
                // Files in getFilesDir() without the prefix are left alone; the log line records
                // whether each delete succeeded.
                if (name.startsWith(AD_IMAGE_PREFIX) && !name.equals(AD_IMAGE_PREFIX + this.originalImageFullName))
                {
                    Log.i("r2_sdk", "delete cached ad image -> " + name + " " + file.delete());
                }
            }
        }
    }
        
    public static final String AD_IMAGE_PREFIX                  = "rtsdkadigdv_";
    /**
     * In seconds, compared with currentTimeMillis() / 1000 in needToShowIt.
     */
    public static final int    AD_IMAGE_BETWEEN_TIMESTAMP       = 3600 * 24; // 广告的间隔时间（1天）
    
    private Context     mContext                = null;
    public String       localSavedPath          = null; // 广告图所在的路径
    public String       imageHttpPath           = null; // 下载广告图的http地址
    public String       linkUrl                 = null; // 用户产生点击事件后的跳转地址
    
    public String       originalImageFullName   = null; // 广告图名（带后缀）
    public String       originalImageName       = null; // 广告图名
    public String       imageType               = null; // 广告图类型
    
    /**
     * Used when the server sends no positive size; the dialog scales from these to fit the screen.
     */
    public int          width                   = 1000; // 广告图的宽
    public int          height                  = 1000; // 广告图的高
    
    /**
     * Set by the dialog once the bitmap is on screen.
     */
    public boolean      showingIt               = false;// 标记是否正在显示
    
    public R2AdImage(Context aContext, String aHttpPath)
    {
        this.mContext = aContext;
        // A null or empty path leaves every derived field null, which makes needToShowIt false and
        // loading a no-op.
        if (aHttpPath != null && aHttpPath.length() > 0)
        {
            this.imageHttpPath = aHttpPath;
            Log.i("r2_sdk", "ad image http path -> " + this.imageHttpPath);
            
            try
            {
                // Example: .../ads/b.png gives full name b.png, name b and type png.
                String tempFullName = getImageFullName();
                if (isImageNameValid(tempFullName))
                {
                    this.originalImageFullName = tempFullName;
                    Log.i("r2_sdk", "ad image full name -> " + this.originalImageFullName);
                    
                    // Splitting at the last dot keeps earlier dots in the name: a.b.png gives a.b
                    // and png.
                    int dot = tempFullName.lastIndexOf(".");
                    this.originalImageName = tempFullName.substring(0, dot);
                    this.imageType = tempFullName.substring(dot + 1);
                    
                    Log.i("r2_sdk", "ad image name -> " + this.originalImageName);
                    Log.i("r2_sdk", "ad image type -> " + this.imageType);
                }
            }
            catch ( Exception e )
            {
                this.originalImageName  = null;
                this.imageType          = null;
                
                e.printStackTrace();
            }
        }
    }
    
    
    private boolean isImageNameValid(String aImageName)
    {
        boolean result = false;
        if (aImageName != null && aImageName.length() > 0)
        {
            int len = aImageName.length();
            int lastIndex = len - 1;
            int dot = aImageName.lastIndexOf(".");
            // Rejects names without a dot, starting with a dot or ending with one: b.png passes,
            // while .png, b. and b fail.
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
                // dex > 0 rules out a path whose only slash is its first character, and the second
                // test rejects a trailing slash, so .../ads/ gives null.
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
        boolean result = true;
        if (this.originalImageFullName == null || "".equals(this.originalImageFullName))
        {
            return false;
        }
        
        String cachedFileName = AD_IMAGE_PREFIX + this.originalImageFullName;
        File filesDirectory = this.mContext.getFilesDir();
        File cachedFile = new File(filesDirectory, cachedFileName);
        // Only existence is checked, not size or contents.
        if (!cachedFile.exists())
        {
            result = false;
        }
        return result;
    }
}
