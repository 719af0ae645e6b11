/*
 * Activity that runs one in-app purchase from start to end and reports it through a static
 * callback. start packs the product id and a payload built from the user id and cno into the
 * intent. onCreate records the cno as pending and startIab sets up billing under a loading view.
 * If an unconsumed purchase of the same product exists, it is recorded and consumed first, and the
 * new purchase is launched when that consumption finishes. A paid purchase is stored as a pay
 * result, its cno is removed, and it is consumed. The result is then sent on a background thread.
 * Every path ends in quitOnSuccess, quitOnCancel or quitOnError, which call the callback on the UI
 * thread and finish the activity.
 */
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
import com.evrania.sdk.widget.R2LoadingView;

public class GoogleIabAct extends Activity {



    /**
     * Extra keys shared by start, which writes the intent, and onCreate, which reads it; the two
     * must stay in step.
     */
    private static final String PAY_DATA = "_pay_data";
    private static final String PRODUCT_ID = "_product_id";
    private static final String PAYLOAD = "_payload";
    private static final String USER_ID = "user_id";
    private static final String CNO = "cno";
    private static final String INTERNAL_TRACK = "is_internal_track";
    private IabHelper mHelper = null;
    /**
     * Passed to launchPurchaseFlow; handleActivityResult uses it to recognise the purchase result
     * in onActivityResult.
     */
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

    /**
     * Set only by onDestroy before it cancels the loading view, so the cancel listener can tell
     * this apart from the user cancelling.
     */
    private volatile boolean cancelledByProgram = false;

    /**
     * Static, so the callback from the most recent start call receives the result. A second start
     * before the first purchase ends replaces the first callback.
     */
    private static GoogleIabCallback<GoogleIabResult> iabCallback = null;

    /**
     * Tracking data is stored only when the token is non-empty, the context is non-null and the
     * data is not empty. Any exception while saving is logged, and the purchase starts anyway.
     */
    public static void start(Context context, boolean internalTrack, String user_id, String productId, String cno, String adjustTrackToken, double adjustTrackAmount, GoogleIabCallback<GoogleIabResult> cb) {

        //将追踪数据入库
        if (!TextUtils.isEmpty(adjustTrackToken))
            try {
                R2AdjustData adjustData = new R2AdjustData();
                adjustData.setProductId(productId);
                adjustData.setTrackToken(adjustTrackToken);
                adjustData.setTrackAmount(adjustTrackAmount);



                if (context != null && !adjustData.isEmpty()) {
                    AdjustDataDbHelper dataHelper = new AdjustDataDbHelper(context);

                    dataHelper.insertNewAdjustData(adjustData);
                }
            } catch (Exception e) {
                GoogleIabLogger.i("exception when saving the adjust data");
            }


        start(context, internalTrack, user_id, productId, cno, cb);

    }


    /**
     * The payload carries the cno that IabResubmitOrderHelper later reads back from owned
     * purchases. FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
     * activity.
     */
    public static void start(Context context, boolean internalTrack, String user_id, String productId, String cno, GoogleIabCallback<GoogleIabResult> cb) {
        iabCallback = cb;
        String payload = GooglePayLoad.toJSONStr(user_id, cno);
        Bundle data = new Bundle();
        data.putString(PRODUCT_ID, productId);
        data.putString(PAYLOAD, payload);
        Intent intent = new Intent(context, GoogleIabAct.class);
        intent.putExtra(PAY_DATA, data);
        intent.putExtra(USER_ID, user_id);
        intent.putExtra(CNO, cno);
        intent.putExtra(INTERNAL_TRACK, internalTrack);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Reads the pay data, stores the cno so that a purchase left unfinished is found at the next
     * init, and starts billing.
     */
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        startIntent = getIntent();
        iabPayData = startIntent.getBundleExtra(PAY_DATA);
        SKU_GAS = iabPayData.getString(PRODUCT_ID);
        payload = iabPayData.getString(PAYLOAD);
        userId = startIntent.getStringExtra(USER_ID);
        cno = startIntent.getStringExtra(CNO);
        internalTrack = startIntent.getBooleanExtra(INTERNAL_TRACK, true);
        payResultDbHelper = new PayResultDbHelper(this);
        cnoDbHelper = new CnoDbHelper(this);
        // Recorded before billing starts, so the cno stays pending until the purchase is stored or
        // found unconsumed. insertCno ignores an empty cno.
        cnoDbHelper.insertCno(cno);
        startIab();
    }


    /**
     * called when google pay activity is returned with an
     * activity result and before {@link #onResume()} is being called
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        GoogleIabLogger.d("onActivityResult(" + requestCode + "," + resultCode + ")");
        // IabHelper gets the result first; only results it does not handle, or any result after
        // disposal, go to the default handling.
        if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, intent)) {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }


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
            // Cancelling the dialog fires its OnCancelListener. Setting this flag first makes that
            // listener only log, so quitOnCancel is not run a second time from onDestroy.
            cancelledByProgram = true;
            dialog.cancel();
            dialog = null;
        }

        super.onDestroy();

    }


    private volatile boolean isCancelled = false;
    private R2LoadingView dialog = null;

    /**
     * Replaces any previous dialog. When the user cancels the loading view, isCancelled is set and
     * the flow ends as a cancel. The setup and inventory listeners check that flag and stop.
     */
    private void showSystemDefaultProgressDialog() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }

        dialog = new R2LoadingView(this);

        isCancelled = false;

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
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


    /**
     * Uses dismiss, not cancel, so the cancel listener does not fire and the flow goes on into the
     * purchase screen.
     */
    private void dismissSystemDefaultProgressDialog() {

        if (dialog != null) {
            dialog.dismiss();
        }
    }


    private void doDispose(){
        if (mHelper != null) {
            mHelper.dispose();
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
                public void onIabSetupFinished(IabResult result) {
                    // Stops when the user cancelled while setup ran, or the helper was already
                    // disposed by an earlier ending.
                    if (isCancelled || mHelper == null) {
                        return;
                    }
                    if (!result.isSuccess()) {
                        GoogleIabLogger.e("---iab setup failed---");
                        quitOnError(new GoogleIabError(result.getResponse(), result.getMessage()));
                        return;
                    }
                    // Passes false and no ids, so only owned purchases are queried, without
                    // product details.
                    mHelper.queryInventoryAsync(false, null, mGotInventoryListener);
                }
            });

        }catch(Exception e){
            e.printStackTrace();
            quitOnError(new GoogleIabError(-1,"exception when setup"));
        }
    }


    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        /**
         * An unconsumed purchase of the product is an order left over: it is recorded and consumed
         * first, and the new purchase starts when that consumption finishes.
         */
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (isCancelled || mHelper == null) {
                return;
            }
            if (result.isFailure()) {
                quitOnError(new GoogleIabError(result.getResponse(), result.getMessage()));
                return;
            }
            // An owned purchase of this same product was never consumed, so it is handled before a
            // new purchase can start.
            Purchase leftOver = inventory.getPurchase(SKU_GAS);
            if (leftOver != null) {
                notifyOrderOffToSDKServer(leftOver);
            } else {
                launchPurchase();
            }
        }
    };
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        /**
         * A paid purchase is stored as a pay result (its cno is no longer pending) and consumed;
         * a purchase ended by the player (unpaid) is a cancel.
         */
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (mHelper == null) {
                return;
            }
            if (result.isFailure()) {
                // A purchase ended by the user is reported through onCancel, not onError.
                if (result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED) {
                    quitOnCancel();
                } else {
                    quitOnError(new GoogleIabError(result.getResponse(), result.getMessage()));
                }
                return;
            }
            // The result is written to the database before any network call, so it can be resent
            // later if sending fails. Deleting the cno afterwards marks this purchase as no longer
            // pending.
            r2PayResult = R2PayResult.fromPurchase(GoogleIabAct.this, purchase, "0");
            payResultDbHelper.insertNewPayResult(r2PayResult);
            cnoDbHelper.deleteCno(cno);
            googlePayResult = new GoogleIabResult(r2PayResult);
            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
        }
    };
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        /**
         * The pay result is sent whether or not consumption worked: it is paid either way, and an
         * unconsumed purchase is found again as left over.
         */
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            GoogleIabLogger.d("consume finished: " + result);
            // googlePayResult is still null only when this consumption was for a left-over
            // purchase, so the new purchase starts now. Otherwise, the internalTrack value from
            // the start intent picks which sender runs.
            if (googlePayResult == null) {
                launchPurchase();
            } else if (internalTrack) {
                notifySDKServerInternalTrack(googlePayResult);
            } else {
                notifySdkServerExternalTrack(googlePayResult);
            }
        }
    };


    /**
     * 回调onSuccess()并结束当前界面
     */
    private void quitOnSuccess(final GoogleIabResult rst){




        // Callbacks reach this method from billing listeners and from the background sender
        // thread. Running the callback and finish through runOnUiThread keeps them on the main
        // thread.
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

    /**
     * Disposes before calling back, so any billing listener that fires later finds mHelper null
     * and returns.
     */
    private void quitOnCancel() {


        runOnUiThread(new Runnable() {

            public void run() {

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

    /**
     * Hides the loading view because the store's purchase screen takes over. Its result comes back
     * through onActivityResult to mPurchaseFinishedListener.
     */
    private void launchPurchase() {
        dismissSystemDefaultProgressDialog();
        mHelper.launchPurchaseFlow(this, SKU_GAS, RC_REQUEST, mPurchaseFinishedListener, payload);
    }

    /**
     * Records a purchase left over from an earlier flow for the orders handler and consumes it.
     */
    private void notifyOrderOffToSDKServer(Purchase purchase) {
        R2PayResult offResult = R2PayResult.fromPurchase(this, purchase, "1");
        // The pay result is not stored twice when one for this cno already exists. The cno is
        // removed from the pending table either way.
        if (!payResultDbHelper.exists(offResult.getCno())) {
            payResultDbHelper.insertNewPayResult(offResult);
        }
        cnoDbHelper.deleteCno(offResult.getCno());
        // Starts the orders handler so that stored pay results, this one included, are sent in the
        // background.
        GoogleIabOrdersHandler.start(this);
        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
    }

    /** The game tracks this purchase itself, so its tracking data is only removed. */
    private void notifySdkServerExternalTrack(GoogleIabResult rst) {
        GoogleIabLogger.d("notify pay result (external track) of " + rst.getCno());
        // Sending goes over the network, so it runs on a new thread rather than the UI thread.
        new Thread() {
            public void run() {
                sendPayResult(false);
            }
        }.start();
    }

    private void notifySDKServerInternalTrack(GoogleIabResult rst) {
        GoogleIabLogger.d("notify pay result (internal track) of " + rst.getCno());
        new Thread() {
            public void run() {
                sendPayResult(true);
            }
        }.start();
    }

    /**
     * Runs on a background thread: sends the pay result (kept for the orders handler when the
     * server does not accept it) and reports success.
     */
    private void sendPayResult(boolean internal) {
        boolean accepted;
        if (internal) {
            // Internal tracking uses the first-time send and takes its isSuccess; external
            // tracking uses the plain send and then clears the tracking row.
            accepted = PayResultSender.notifySdkServerFirstTime(r2PayResult, this).isSuccess();
        } else {
            accepted = PayResultSender.notifySdkServer(r2PayResult, this);
            AdjustDataDbHelper adjustDb = new AdjustDataDbHelper(this);
            // Removes all rows matching the first stored row's product id and token. Rows for the
            // same product with another token stay.
            R2AdjustData adjustData = adjustDb.getAdjustDataByProductId(SKU_GAS);
            if (adjustData != null) {
                adjustDb.deleteAdjustData(adjustData);
            }
        }
        // Only a result the server accepted is deleted; otherwise it stays for
        // GoogleIabOrdersHandler to resend. Success is reported in both cases because the purchase
        // itself was paid and consumed.
        if (accepted) {
            payResultDbHelper.deletePayResult(r2PayResult);
        }
        quitOnSuccess(googlePayResult);
    }








}
