/*
 * A fragment inside R2LoginActivity that takes an account email and asks the server to send a
 * password-reset mail. A submit click goes through doFind, then processEmail, then sendRequest.
 * sendRequest locks the inputs, spins the progress image, and runs FindPwdByEmailRequest on an
 * R2SdkAsyncTask. onPostExecute or onCancelled restores the views, and the owner activity shows
 * the outcome as a toast. registeredEmail is shared by the click path and the task; syncTask holds
 * the one running task, which is cancelled when replaced and in onDestroy.
 */
package com.evrania.sdk.r2login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2SdkAsyncTask;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.config.R2Constants;

import org.json.JSONObject;

public class R2ForgetPasswordFrag extends Fragment implements View.OnClickListener
{
    int myViewId = 0;
    R2LoginActivity ownerActivity = null;
    Context mContext = null;
    View myView;

    private int emailEtId;
    private EditText emailEt;
    private int submitTvId;
    private TextView submitTv;

    private int submitLayoutId;
    private RelativeLayout submitLayout;

    private int progressImgViewId;
    private ImageView progressImgView;
    private int backImgViewId;
    private ImageView backImgView;

    private String registeredEmail = "";

    private RotateAnimation anim = null;
    private boolean isDoingSubmitting = false;
    private R2SdkAsyncTask<String> syncTask = null;

    @Override
    public void onAttach(Activity activity)
    {
        R2Logger.i("R2ForgetPasswordFrag onAttach() called");
        // The host must be an R2LoginActivity; any other activity makes this cast throw
        // ClassCastException.
        ownerActivity = (R2LoginActivity) activity;
        // The application context is used for every resource id and string lookup in this
        // fragment.
        mContext = ownerActivity.getBaseContext().getApplicationContext();
        myViewId = ResourceIdUtil.getLayoutId(mContext,"r2_login_forget_password_view");
        super.onAttach(activity);
    }

    @Override
    public void onDetach()
    {
        R2Logger.i("R2ForgetPasswordFrag onDetach() called");
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        myView = inflater.inflate(myViewId, container, false);
        initView();

        return myView;
    }

    private void initView()
    {
        // Each view id is looked up by resource name and kept in a field, so onClick can compare
        // v.getId() against it.
        emailEtId = ResourceIdUtil.getId(mContext, ResourceUtil.ID_EDT_EMAIL);
        emailEt = (EditText) myView.findViewById(emailEtId);
        submitTvId = ResourceIdUtil.getId(mContext, ResourceUtil.ID_TEXT_VIEW_SUBMIT);
        submitTv = (TextView) myView.findViewById(submitTvId);
        submitLayoutId = ResourceIdUtil.getId(mContext, ResourceUtil.ID_LAYOUT_SUBMIT);
        submitLayout = (RelativeLayout) myView.findViewById(submitLayoutId);
        submitLayout.setOnClickListener(this);
        progressImgViewId = ResourceIdUtil.getId(mContext, ResourceUtil.ID_PROGRESS_IMG_VIEW);
        progressImgView = (ImageView) myView.findViewById(progressImgViewId);
        backImgViewId = ResourceIdUtil.getId(mContext, ResourceUtil.ID_BACK_IMG_VIEW);
        backImgView = (ImageView) myView.findViewById(backImgViewId);
        backImgView.setOnClickListener(this);
    }

    /**
     * Only the email field and submit are locked; back stays usable while a request runs.
     */
    private void enableViews(boolean enabled)
    {
        emailEt.setEnabled(enabled);
        submitLayout.setClickable(enabled);
    }

    /**
     * Reads the email field into registeredEmail; an address that is not an email gets its message
     * and false.
     */
    private boolean processEmail()
    {
        registeredEmail = emailEt.getText().toString().trim();
        // An empty or blank entry becomes "" after trim and fails this match.
        if(!Patterns.EMAIL_ADDRESS.matcher(registeredEmail).matches())
        {
            ownerActivity.showToastMessage(R2LoginStringFactory.getEmailInvalid(mContext));
            return false;
        }
        return true;
    }


    @Override
    public void onClick(View v) {

        int vid = v.getId();
        if(vid == backImgViewId)
        {
            ownerActivity.showLoginFragment();
        }
        else if(vid == submitLayoutId)
        {
            // A false result drops the click with no message.
            if (!DeviceUtil.canDoing())
            {
               return;
            }

            doFind();

        }

    }

    private RotateAnimation getRotateAnimation()
    {
        if(anim == null)
        {
            // One full turn about the image's centre every 1.5 seconds, repeated until
            // stopProgress calls clearAnimation. It is built once and reused.
            anim = new RotateAnimation(0, 360f, RotateAnimation.RELATIVE_TO_SELF,
                    0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(1500);
            anim.setInterpolator(new LinearInterpolator());

            anim.setStartOffset(-1);
            anim.setRepeatMode(Animation.RESTART);
            anim.setRepeatCount(Animation.INFINITE);
        }

        return anim;
    }

    private void startProgress()
    {
        enableViews(false);
        submitTv.setVisibility(View.GONE);

        progressImgView.setVisibility(View.VISIBLE);
        progressImgView.startAnimation(getRotateAnimation());
        isDoingSubmitting = true;
    }

    private void stopProgress()
    {
        enableViews(true);
        progressImgView.clearAnimation();
        progressImgView.setVisibility(View.GONE);
        submitTv.setVisibility(View.VISIBLE);
        isDoingSubmitting = false;
    }

    private void sendRequest()
    {
        // Any earlier task is cancelled before a new one replaces it.
        if(syncTask != null)
        {
            syncTask.cancel(true);
            syncTask = null;
        }

        syncTask = new R2SdkAsyncTask<String>() {

            @Override
            public Activity getOwnerActivity()
            {
                return ownerActivity;
            }

            @Override
            protected String doInBackground() {
                // Uses registeredEmail as it stands when the task runs.
                FindPwdByEmailRequest request = new FindPwdByEmailRequest(registeredEmail);

                return request.exec();
            }

            /**
             * The server answers {"code":"0"} when the mail is sent, else an error code and its
             * "message"; no answer is a network error.
             */
            @Override
            protected void onPostExecute(String result) {
                stopProgress();
                String msg;
                try {
                    // A null result makes the JSONObject constructor throw, which shows the
                    // network-error toast. A reply such as {"code":"12"} with no "message" shows
                    // the unknown-error string.
                    JSONObject json = new JSONObject(result);
                    msg = R2Constants.RESPONSE_OK.equals(json.optString("code"))
                            ? R2LoginStringFactory.getFindPasswordSuccess(mContext)
                            : json.optString("message", R2LoginStringFactory.getUnknownError(mContext));
                } catch (Exception e) {
                    msg = R2LoginStringFactory.getNetworkError(mContext);
                }
                ownerActivity.showToastMessage(msg);
            }

            @Override
            protected void onCancelled() {
                // A cancelled task only restores the views; no toast is shown.
                stopProgress();
            }

        };

        // The views are locked on the main thread before execute, so the task can't finish before
        // they are disabled.
        startProgress();
        syncTask.execute();
    }

    private void doFind()
    {
        // Without a network connection, the email is not checked and no request is sent.
        if(!R2Checker.isNetworkConnected(mContext))
        {
            ownerActivity.showToastMessage(R2LoginStringFactory.getNoActiveNetworkError(mContext));
        }
        else
        {
            if(processEmail())
            {
                R2Logger.i("doRegister() called with ["+registeredEmail+"]");
                sendRequest();
            }
        }
    }

    @Override
    public void onDestroy()
    {
        R2Logger.i("RegisterFragment - onDestroy()called");
        if(syncTask != null)
        {
            syncTask.cancel(true);
            syncTask = null;
        }

        // Restores the views and clears isDoingSubmitting even when no request was running.
        stopProgress();
        super.onDestroy();
    }
}
