package com.evrania.sdk.google.iab;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.evrania.sdk.google.iab.entity.GooglePayLoad;
import com.evrania.sdk.google.iab.entity.R2AdjustData;
import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.gutils.IabHelper;
import com.evrania.sdk.google.iab.gutils.IabResult;
import com.evrania.sdk.google.iab.gutils.Inventory;
import com.evrania.sdk.google.iab.gutils.Purchase;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.google.iab.utils.GoogleIabLoggerHelper;
import com.evrania.sdk.google.iab.utils.R2LoadingView;

/**
 * Hosts one purchase flow. It is opened through start(), reports through the static iabCallback
 * and finishes itself on success, cancel or error.
 */
public class GoogleIabAct extends Activity {



    private static final String PAY_DATA = "_pay_data";
    private static final String PRODUCT_ID = "_product_id";
    private static final String PAYLOAD = "_payload";
    private static final String USER_ID = "user_id";
    private static final String CNO = "cno";
    private static final String INTERNAL_TRACK = "is_internal_track";
    private IabHelper mHelper = null;
    public static final int RC_REQUEST = 10001;
    private String payload = "";
    private String SKU_GAS = "";
    private volatile boolean hasOrder = false;
    private String userId = "";
    private boolean internalTrack = true;
    private Intent startIntent = null;
    private Bundle iabPayData = null;

    private PayResultDbHelper payResultDbHelper = null;
    private R2PayResult r2PayResult = null;
    private GoogleIabResult googlePayResult = null;
    private CnoDbHelper cnoDbHelper;
    private String cno;

    private volatile boolean cancelledByProgram = false;

    /**
     * Static because the callback cannot travel in the Intent. Each start() replaces it, so only
     * the latest caller is notified.
     */
    private static GoogleIabCallback<GoogleIabResult> iabCallback = null;

    /**
     * Tracking data is stored only when a token is given. Any exception while saving is logged and
     * swallowed, and the purchase still starts.
     */
    public static void start(Context context, boolean internalTrack, String user_id, String productId, String cno, String adjustTrackToken, double adjustTrackAmount, GoogleIabCallback<GoogleIabResult> cb) {

        //将追踪数据入库
        if (!TextUtils.isEmpty(adjustTrackToken))
            try {
                R2AdjustData adjustData = new R2AdjustData();
                adjustData.setProductId(productId);
                adjustData.setTrackToken(adjustTrackToken);
                adjustData.setTrackAmount(adjustTrackAmount);



                // Nothing is written without a context, or when the data reports itself empty.
                if (context != null && !adjustData.isEmpty()) {
                    AdjustDataDbHelper dataHelper = new AdjustDataDbHelper(context);

                    dataHelper.insertNewAdjustData(adjustData);
                }
            } catch (Exception e) {
                GoogleIabLogger.i("exception when saving the adjust data");
            }


        // The purchase starts whether or not the tracking data was saved.
        start(context, internalTrack, user_id, productId, cno, cb);

    }


    public static void start(Context context, boolean internalTrack, String user_id, String productId, String cno, GoogleIabCallback<GoogleIabResult> cb) {
        iabCallback = cb;
        // The payload combines user id and cno. It travels with the product id in the PAY_DATA
        // bundle.
        String payload = GooglePayLoad.toJSONStr(user_id, cno);
        Bundle data = new Bundle();
        data.putString(PRODUCT_ID, productId);
        data.putString(PAYLOAD, payload);
        Intent intent = new Intent(context, GoogleIabAct.class);
        intent.putExtra(PAY_DATA, data);
        intent.putExtra(USER_ID, user_id);
        intent.putExtra(CNO, cno);
        intent.putExtra(INTERNAL_TRACK, internalTrack);
        // Required when context is not an Activity, for example the application context; otherwise
        // startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected native void onCreate(Bundle savedState);


    /**
     * called when google pay activity is returned with an
     * activity result and before {@link #onResume()} is being called
     */
    @Override
    protected native void onActivityResult(int requestCode, int resultCode, Intent intent);


    protected void onStart() {
        GoogleIabLogger.e(this.getClass().getSimpleName() + "-onStart() called");
        super.onStart();
    }

    protected void onRestart() {
        GoogleIabLogger.e(this.getClass().getSimpleName() + "-onRestart() called");
        super.onRestart();
    }

    protected void onResume() {
        GoogleIabLogger.e(this.getClass().getSimpleName() + "-onResume() called");
        super.onResume();

    }

    public void onPause() {
        GoogleIabLogger.e(this.getClass().getSimpleName() + "-onPause() called");
        super.onPause();

    }

    public void onStop() {
        GoogleIabLogger.e(this.getClass().getSimpleName() + "-onStop() called");
        super.onStop();

    }

    protected void onDestroy() {
        GoogleIabLogger.e(this.getClass().getSimpleName() + "-onDestroy() called");
        if (dialog != null) {
            // Set before cancel so the cancel listener treats this close as teardown and does not
            // report a user cancel.
            cancelledByProgram = true;
            dialog.cancel();
            dialog = null;
        }

        super.onDestroy();

    }


    private volatile boolean isCancelled = false;
    private R2LoadingView dialog = null;

    private void showSystemDefaultProgressDialog() {
        // Only one loading dialog is kept at a time.
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }

        dialog = new R2LoadingView(this);

        isCancelled = false;

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                // Set for both user and program cancels; only cancelledByProgram tells them apart.
                isCancelled = true;

                if (!cancelledByProgram) {
                    GoogleIabLogger.e("---user call OnCancelListener()---");
                    quitOnCancel();
                } else {
                    GoogleIabLogger.e("---onDestroy call OnCancelListener()---");
                }

            }
        });

        dialog.show();
    }


    private void dismissSystemDefaultProgressDialog() {

        if (dialog != null) {
            // dismiss, unlike cancel, does not run the OnCancelListener, so hiding the dialog
            // never reports a cancel.
            dialog.dismiss();
        }
    }


    private void doDispose(){
        if (mHelper != null) {
            mHelper.dispose();
            // Setting mHelper to null makes repeated quit paths dispose only once.
            mHelper = null;
        }
    }

    /**
     * 根据传入的pay data在google play商店中查询商品
     *
     */
    private void startIab(){

        isCancelled = false;

        showSystemDefaultProgressDialog();

        mHelper = new IabHelper(this);
        mHelper.enableDebugLogging(GoogleIabLoggerHelper.getInstance().isDebugOn());

        GoogleIabLogger.e("---google iab starts to set up---");

        try{

            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public native void onIabSetupFinished(IabResult paramIabResult);
            });

        }catch(Exception e){
            e.printStackTrace();
            // A setup exception is reported with code -1.
            quitOnError(new GoogleIabError(-1,"exception when setup"));
        }
    }


    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public native void onQueryInventoryFinished(IabResult result, Inventory inventory);
    };
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public native void onIabPurchaseFinished(IabResult result, Purchase purchase);
    };
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public native void onConsumeFinished(Purchase purchase, IabResult result);
    };


    /**
     * 回调onSuccess()并结束当前界面
     */
    private void quitOnSuccess(final GoogleIabResult rst){




        // Callbacks always run on the UI thread, and finish() follows each callback. This path
        // does not dispose mHelper, unlike the cancel and error paths.
        runOnUiThread(new Runnable() {

            public void run() {

                GoogleIabLogger.e("quitOnSuccess() called in thread " + Thread.currentThread().getId());
                if (iabCallback != null) {
                    iabCallback.onSuccess(rst);
                }
                finish();
            }

        });



    }

    private void quitOnCancel() {


        runOnUiThread(new Runnable() {

            public void run() {

                // The helper is disposed before the caller is notified.
                doDispose();

                GoogleIabLogger.e("quitOnCancel() called in thread " + Thread.currentThread().getId());
                if (iabCallback != null) {
                    iabCallback.onCancel();
                }
                finish();
            }

        });
    }


    private void quitOnError(final GoogleIabError error) {

        runOnUiThread(new Runnable() {

            public void run() {

                doDispose();

                GoogleIabLogger.e("quitOnError() called in thread " + Thread.currentThread().getId());
                if (iabCallback != null) {
                    iabCallback.onError(error);
                }
                finish();
            }

        });
    }

    private native void notifyOrderOffToSDKServer(Purchase purchase);

    private native void notifySdkServerExternalTrack(GoogleIabResult rst);

    private native void notifySDKServerInternalTrack(GoogleIabResult rst);








}
