/*
 * Shows an ad in a dialog. While a spinner shows, a background thread fetches ad info for the game
 * id; handleResponse, still on that thread, loads and caches the image, then posts showAdImage to
 * the main thread through handler. An 8-second timer cancels the dialog if no image has appeared,
 * and showing the image stops it. Timeout, close, image tap, back, outside touch and no ad all go
 * through cancel(), whose listener calls onAdsFinishShowing; that sets isDialogCancelledAlready,
 * drops ACT and calls the callback once. Posted tasks and the fetch path check that flag so that
 * nothing runs after the dialog has ended.
 */
package com.evrania.sdk.r2api.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrania.sdk.common.utils.MetadataHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告弹出框
 */
public class R2AdImageDialog extends Dialog implements View.OnClickListener
{
    /**
     * Gives the ad's frame this size in pixels.
     */
    public void setDialogSize(int aWidth, int aHeight)
    {
        // Sets the pixel size on the frame found by setCustomDialog.
        ViewGroup.LayoutParams params = this.adMainContentFramelayout.getLayoutParams();
        params.width = aWidth;
        params.height = aHeight;
        this.adMainContentFramelayout.setLayoutParams(params);
    }

    /**
     * Scales the image, keeping its aspect, to nine tenths of the screen's width or height.
     */
    public void processImageSize()
    {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Example: a 1080x1920 screen and a 1000x1000 image give min(0.972, 1.728) = 0.972, so
        // 972x972; taking the smaller ratio keeps both sides within 90%.
        float scale = Math.min(metrics.widthPixels * 0.9f / this.AD_IMAGE.width,
                metrics.heightPixels * 0.9f / this.AD_IMAGE.height);
        // The cast truncates, so each side rounds down by less than a pixel.
        this.adImageWidthInPx = (int) (this.AD_IMAGE.width * scale);
        this.adImageHeightInPx = (int) (this.AD_IMAGE.height * scale);
        setDialogSize(this.adImageWidthInPx, this.adImageHeightInPx);
    }

    /**
     * Runs on the fetch thread: loads the image of a due ad and shows it, otherwise ends the
     * dialog.
     */
    public void handleResponse(String aResponseString)
    {
        Activity act = this.ACT;
        // ACT is cleared when the dialog ends, so a reply that arrives after cancel is dropped
        // here.
        if (this.isDialogCancelledAlready || act == null)
        {
            return;
        }
        R2AdResponse response = new R2AdResponse();
        response.initWithJsonString(aResponseString);
        // Only status 0 leads to an image; a reply that fails to parse keeps R2AdResponse's
        // default status, which is not 0, and falls through to the cancel below.
        if (response.status == 0)
        {
            R2AdImage image = new R2AdImage(act.getApplicationContext(), response.imageUrl);
            image.linkUrl = response.imageLinkUrl;
            // The server's size replaces the 1000x1000 default only when both sides are positive,
            // so processImageSize never divides by a zero size.
            if (response.width > 0 && response.height > 0)
            {
                image.width = response.width;
                image.height = response.height;
            }
            if (image.needToShowIt())
            {
                // The download runs here on the fetch thread; a failed download leaves
                // localSavedPath null and ends the dialog just as a missing ad does.
                image.loadImageAndSaveLocallyIfNeeded();
                if (image.localSavedPath != null)
                {
                    this.AD_IMAGE = image;
                    showAdImageInThread();
                    return;
                }
            }
        }
        Log.i("r2_sdk", "no ad to show: " + response.status + " " + response.message);
        // Posted to the main thread, and the flag is checked again there because the dialog may
        // have ended in between.
        this.handler.post(new Runnable()
        {
            public void run()
            {
                if (!R2AdImageDialog.this.isDialogCancelledAlready)
                {
                    R2AdImageDialog.this.cancel();
                }
            }
        });
    }

    /**
     * Shows the cached image and records when it was shown.
     */
    public void showAdImage()
    {
        if (this.isDialogCancelledAlready)
        {
            return;
        }
        // A file that cannot be decoded ends the dialog instead of showing an empty frame.
        Bitmap bitmap = BitmapFactory.decodeFile(this.AD_IMAGE.localSavedPath);
        if (bitmap == null)
        {
            cancel();
            return;
        }
        // Stopping the timer first keeps the 8-second timeout from closing an ad that is already
        // on screen.
        stopTheTimer();
        processImageSize();
        this.adImage.setImageBitmap(bitmap);
        this.adImage.setVisibility(View.VISIBLE);
        this.loadingLayout.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
        this.cancelRelativeLayout.setVisibility(View.VISIBLE);
        this.AD_IMAGE.showingIt = true;
        // Seconds since the epoch, read back by R2AdImage.needToShowIt to wait a day before
        // showing the same image again.
        R2AdUtils.getAdPreferences(getContext()).edit().putLong(R2AdUtils.SHOWN_AT_KEY
                + this.AD_IMAGE.originalImageFullName, System.currentTimeMillis() / 1000).apply();
    }
    
    public Activity         ACT         = null;
    /**
     * Written in the constructor and read by the fetch thread; it stays 1 when the metadata id is
     * not a number.
     */
    public volatile int     GAME_ID     = 1;
    public R2AdCallback     adCallback  = null;
    public R2AdImage        AD_IMAGE    = null;
    
    public boolean          isDialogCancelledAlready = false;
    
    public int              adImageWidthInPx    = 500;
    public int              adImageHeightInPx   = 500;
    
    /**
     * Milliseconds; after 8000 ms startTheTimer's task cancels a dialog that is still loading.
     */
    public static final int LONGEST_WAITING_TIMESTAMP   = 1000 * 8; // 最长等待时间
    
    public TextView checkTextView;
    public int checkTextViewId;
    
    /**
     * 显示广告弹出框
     */
    public static void showWithCallback(final Activity aAct, final R2AdCallback aCallback)
    {
        // A null callback means nothing is shown; a null activity reports onCancel at once, so the
        // caller still gets its single completion.
        if (aCallback != null)
        {
            if (aAct == null)
            {
                aCallback.onCancel();
            }
            else
            {
                // Built on the UI thread because the constructor inflates views and starts the
                // timer and the fetch.
                aAct.runOnUiThread(new Runnable() 
                {
                    public void run()
                    {
                        new R2AdImageDialog(aAct, aCallback).show();
                    }
                });
            }
        }
    }
    
    private Handler                 handler     = null;
    /**
     * State of the show-no-more toggle; it starts unchecked each time a dialog is created.
     */
    private boolean                 checked     = false;
    private Thread                  thread      = null;
    
    // 页面内各元件在XML文件中的id
    private int             adMainContentFramelayoutId;  // 广告内容布局
    private FrameLayout     adMainContentFramelayout;
    private int             mainContentId;
    private View            mainContent;
    private int             loadingLayoutId;
    private RelativeLayout  loadingLayout;
    private int             adImageId;
    private ImageView       adImage;
    private int             progressBarId;
    private ProgressBar     progressBar;
    private int             checkImageId;
    private ImageView       checkImage;
    private int             cancelLayoutId;
    private LinearLayout    cancelLayout;
    private int             cancelRelativeLayoutId;
    private RelativeLayout  cancelRelativeLayout;
    private int             showNoMoreLayoutId;
    private RelativeLayout  showNoMoreLayout;

    /**
     * 构造函数
     */
    public R2AdImageDialog(Activity act, R2AdCallback callback)
    {
        super(act, R2AdUtils.getStyleId(act.getBaseContext(), "rt_ad_img_dialog_style")); 
        this.ACT = act;
        // GAME_ID has to be set before setCustomDialog starts the fetch thread, which sends it.
        this.GAME_ID = obtainGameId(act.getBaseContext());
        this.adCallback = callback;
        // Back press and outside touch both go through cancel, so they end the ad through the
        // cancel listener.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setCustomDialog();
    }
  
    private int obtainGameId(Context aContext)
    {
        // Example: metadata "123" gives 123; a missing or non-numeric value throws and keeps the
        // current GAME_ID, which is 1.
        int result = GAME_ID;
        
        String gameId = MetadataHelper.getGameId(aContext);
        try
        {
            result = Integer.parseInt(gameId);
        }
        catch ( Exception e )
        {
            result = GAME_ID;
            e.printStackTrace();
        }
        
        return result;
    }
    
    /**
     * 获取广告信息
     */
    public void retrieveAdImageInfo()
    {
        this.thread = new Thread(new Runnable() 
        {
            public void run()
            {
                // Blocking request on a new thread; handleResponse then runs on this same thread,
                // not on the main one.
                String response = R2AdUtils.retrieveAdImageInfo(R2AdImageDialog.this.GAME_ID + "");
                R2AdImageDialog.this.handleResponse(response);
            }
        });
        this.thread.start();
    }
    
    /**
     * 显示菊花转转
     */
    public void showLoadingImageProgress()
    {
        // handler is null only until setCustomDialog creates it.
        if (!this.isDialogCancelledAlready && this.handler != null)
        {
            this.handler.post(new Runnable()
            {
                public void run()
                {
                    R2AdImageDialog.this.loadingLayout.setVisibility(View.VISIBLE);
                    R2AdImageDialog.this.progressBar.setVisibility(View.VISIBLE);
                }
            });
        }
    }
    
    /**
     * 通过线程显示广告图
     */
    private void showAdImageInThread()
    {
        if (!this.isDialogCancelledAlready && this.handler != null)
        {
            this.handler.post(new Runnable()
            {
                public void run()
                {
                    R2AdImageDialog.this.showAdImage();
                }
            });
        }
    }

    /**
     * 停止广告展示
     */
    public void onAdsFinishShowing()
    {
        Log.e("r2_sdk", "onAdsFinishShowing() called");
        stopTheTimer();
        
        if (!this.isDialogCancelledAlready)
        {
            // The flag lets this body run only once; later calls, such as a second cancel, only
            // stop the timer.
            this.isDialogCancelledAlready = true; // now is cancelled
            this.ACT = null;
            if (this.adCallback != null)
            {
                this.adCallback.onCancel();
            }
        }        
    }
    
    /**
     * 到达广告展示的最长时间
     */
    public void onTimesUp()
    {
        Log.e("r2_sdk", "onTimesUp CALLED");
        if (!this.isDialogCancelledAlready && this.handler != null)
        {
            this.handler.post(new Runnable()
            {
                public void run()
                {
                    if (!R2AdImageDialog.this.isDialogCancelledAlready)
                    {
                        R2AdImageDialog.this.cancel();
                    }
                }
            });
        }
    }
    
    private Timer timer = null;
    private TimerTask task = null;
    
    
    /**
     * 启动计时器，时间到后取消弹框
     */
    public void startTheTimer()
    {
        Log.i("r2_sdk", "startTheTimer called");
        // Cancels any earlier timer so that at most one timeout is pending.
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        if (task != null)
        {
            task = null;
        }
        
        task = new TimerTask()
        {
            @Override
            public void run()
            {
                R2AdImageDialog.this.onTimesUp();
            }
        };
        
        // A daemon timer does not keep the process alive; its task runs on the timer's thread and
        // only posts the cancel.
        timer = new Timer(true);
        timer.schedule(task, LONGEST_WAITING_TIMESTAMP);
    }
    
    /**
     * 停止时间
     */
    public void stopTheTimer()
    {
        Log.i("r2_sdk", "stopTheTimer called");
        if (timer != null)
        {
            // Timer.cancel discards the scheduled task; the TimerTask reference is left and
            // replaced on the next start.
            timer.cancel();
            timer = null;
        }
    }
    
    
    private int viewId(String aName)
    {
        return R2AdUtils.getResourceId(getContext(), aName, "id");
    }

    /**
     * Builds the content, then starts the loading spinner, the timeout and the ad request.
     */
    private void setCustomDialog()
    {
        // Layout and view ids are looked up by name through R2AdUtils.getResourceId, not through
        // compile-time resource fields.
        this.mainContentId = R2AdUtils.getResourceId(getContext(), "r2_ad_img_dialog", "layout");
        this.mainContent = LayoutInflater.from(getContext()).inflate(this.mainContentId, null);
        this.adMainContentFramelayoutId = viewId("r2_ad_main_content");
        this.adMainContentFramelayout = (FrameLayout) this.mainContent.findViewById(this.adMainContentFramelayoutId);
        this.loadingLayoutId = viewId("r2_ad_loading_layout");
        this.loadingLayout = (RelativeLayout) this.mainContent.findViewById(this.loadingLayoutId);
        this.adImageId = viewId("r2_ad_image");
        this.adImage = (ImageView) this.mainContent.findViewById(this.adImageId);
        this.progressBarId = viewId("r2_ad_progress_bar");
        this.progressBar = (ProgressBar) this.mainContent.findViewById(this.progressBarId);
        this.checkImageId = viewId("r2_ad_check_image");
        this.checkImage = (ImageView) this.mainContent.findViewById(this.checkImageId);
        this.checkTextViewId = viewId("r2_ad_check_text");
        this.checkTextView = (TextView) this.mainContent.findViewById(this.checkTextViewId);
        this.cancelLayoutId = viewId("r2_ad_cancel_layout");
        this.cancelLayout = (LinearLayout) this.mainContent.findViewById(this.cancelLayoutId);
        this.cancelRelativeLayoutId = viewId("r2_ad_cancel_relative_layout");
        this.cancelRelativeLayout = (RelativeLayout) this.mainContent.findViewById(this.cancelRelativeLayoutId);
        this.showNoMoreLayoutId = viewId("r2_ad_show_no_more_layout");
        this.showNoMoreLayout = (RelativeLayout) this.mainContent.findViewById(this.showNoMoreLayoutId);
        setContentView(this.mainContent);

        this.adImage.setOnClickListener(this);
        this.cancelLayout.setOnClickListener(this);
        this.showNoMoreLayout.setOnClickListener(this);
        // The cancel listener is the single place that reports completion to adCallback.
        setOnCancelListener(new R2AdImageCancelListener(this));

        // Created before the steps below, which post through it.
        this.handler = new Handler(Looper.getMainLooper());
        // The timer starts before the request, so a slow server still ends the dialog after 8
        // seconds.
        showLoadingImageProgress();
        startTheTimer();
        retrieveAdImageInfo();
    }

    /**
     * The image opens its link and ends the ad; "show no more" toggles and is saved at once; the
     * close button ends the ad.
     */
    public void onClick(View v)
    {
        if (v == this.adImage)
        {
            // Without a link, or once the dialog has ended, a tap only closes it; a failure to
            // open the link, such as no activity handling the URI, is caught and the dialog still
            // closes.
            if (this.ACT != null && !TextUtils.isEmpty(this.AD_IMAGE.linkUrl))
            {
                try
                {
                    this.ACT.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.AD_IMAGE.linkUrl)));
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                }
            }
            cancel();
        }
        else if (v == this.showNoMoreLayout)
        {
            this.checked = !this.checked;
            this.checkImage.setSelected(this.checked);
            // Saved on each toggle, so unticking writes false and the image is shown again after
            // the daily wait.
            R2AdUtils.getAdPreferences(getContext()).edit().putBoolean(R2AdUtils.SHOW_NO_MORE_KEY
                    + this.AD_IMAGE.originalImageFullName, this.checked).apply();
        }
        else if (v == this.cancelLayout)
        {
            cancel();
        }
    }
}
