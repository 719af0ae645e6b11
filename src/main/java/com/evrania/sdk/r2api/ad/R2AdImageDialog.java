package com.evrania.sdk.r2api.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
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
    public native void setDialogSize(int aWidth, int aHeight);
    public native void processImageSize();
    public native void handleResponse(String aResponseString);
    public native void showAdImage();
    
    public Activity         ACT         = null;
    /**
     * Fallback used when the metadata game id cannot be parsed. It is read on the fetch thread in
     * retrieveAdImageInfo.
     */
    public volatile int     GAME_ID     = 1;
    public R2AdCallback     adCallback  = null;
    public R2AdImage        AD_IMAGE    = null;
    
    /**
     * Set once by onAdsFinishShowing. Posted UI work and the timeout check it so they do nothing
     * after the ad has ended.
     */
    public boolean          isDialogCancelledAlready = false;
    
    public int              adImageWidthInPx    = 500;
    public int              adImageHeightInPx   = 500;
    
    /**
     * In milliseconds: 1000 * 8 = 8 seconds before onTimesUp cancels the dialog.
     */
    public static final int LONGEST_WAITING_TIMESTAMP   = 1000 * 8; // 最长等待时间
    
    public TextView checkTextView;
    public int checkTextViewId;
    
    /**
     * 显示广告弹出框
     */
    public static void showWithCallback(final Activity aAct, final R2AdCallback aCallback)
    {
        if (aCallback != null)
        {
            if (aAct == null)
            {
                aCallback.onCancel();
            }
            else
            {
                aAct.runOnUiThread(new Runnable() 
                {
                    public void run()
                    {
                        R2AdImageDialog busyAdImageDialog = new R2AdImageDialog(aAct, aCallback);
                        busyAdImageDialog.show();
                    }
                });
            }
        }
    }
    
    private Handler                 handler     = null;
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
        // The dialog style is looked up by resource name at runtime.
        super(act, R2AdUtils.getStyleId(act.getBaseContext(), "rt_ad_img_dialog_style")); 
        this.ACT = act;
        this.GAME_ID = obtainGameId(act.getBaseContext());
        this.adCallback = callback;
        // A back press or a touch outside the dialog cancels it.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setCustomDialog();
    }
  
    /**
     * Returns the current GAME_ID when the metadata value is missing or not a number.
     */
    private int obtainGameId(Context aContext)
    {
        int finalAppId = GAME_ID;
        
        String gameId = MetadataHelper.getGameId(aContext);
        try
        {
            finalAppId = Integer.parseInt(gameId);
        }
        catch ( Exception e )
        {
            finalAppId = GAME_ID;
            e.printStackTrace();
        }
        
        return finalAppId;
    }
    
    /**
     * 获取广告信息
     */
    public void retrieveAdImageInfo()
    {
        // The request runs off the UI thread, so handleResponse is called on this background
        // thread.
        this.thread = new Thread(new Runnable() 
        {
            public void run()
            {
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
        // Skipped once cancelled or before a handler exists. Views are touched only inside the
        // posted runnable.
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
        // Stops any pending timeout before the cancelled flag is checked.
        stopTheTimer();
        
        // The callback runs at most once, however many cancel paths reach this point.
        if (!this.isDialogCancelledAlready)
        {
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
                    // Checked again on the UI thread, because the dialog may have ended between
                    // posting and running.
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
        // Restarting replaces any earlier timer, so only one timeout is pending.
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
        
        // A daemon timer does not keep the process alive. Its thread calls onTimesUp, which hands
        // the cancel to the handler.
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
            timer.cancel();
            timer = null;
        }
    }
    
    
    private native void setCustomDialog();
    
    public native void onClick(View v);
}
