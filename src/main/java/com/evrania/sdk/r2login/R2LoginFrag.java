package com.evrania.sdk.r2login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.entity.R2Account;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * Username/password login screen. Results arrive through loginCallback and, for account binding,
 * R2LoginFrag$2.
 */
public class R2LoginFrag extends Fragment implements View.OnClickListener
{
    int myViewId = 0;
    R2LoginActivity ownerActivity = null;
    Context mContext = null;

    private int usernameEtId;
    private EditText usernameEt;
    private int deleteImgViewId;
    private ImageView deleteImgView;


    private int passwordEtId;
    private EditText passwordEt;


    private int submitLayoutId;
    private int progressImgViewId;

    private ImageView progressImgView;

    private RelativeLayout submitLayout;


    private int forgetPasswordTvId;
    private TextView forgetPasswordTv;

    private int loginTvId;
    private TextView loginTv;

    private int regBtnId;
    private Button regBtn;

    /**
     * Volatile and package-visible: every login and binding callback checks it, and results
     * arriving after stopProgress are dropped.
     */
    volatile boolean isDoingLogin = false;
    private String loginUsername = "";
    private String loginPassword = "";
    private RotateAnimation anim = null;
    private int backImgViewId;
    private ImageView backImgView;

    View myView;

    private String getR2Uid(){
        // Requires arguments to be set. getString returns null when "r2uid" is absent.
        return  getArguments().getString("r2uid");
    }

    @Override
    public void onAttach(Activity activity)
    {
        ownerActivity = (R2LoginActivity) activity;
        mContext =ownerActivity.getBaseContext().getApplicationContext();
        myViewId = ResourceIdUtil.getLayoutId(mContext,"r2_login_login_view");

        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        myView = inflater.inflate(myViewId, container, false);
        initView();
        return myView;
    }

    private native void initView();

    private void populateUsernameAndPassword()
    {
        String username = usernameEt.getText().toString();
        String password = passwordEt.getText().toString();
        // Only when either field is empty, and only from a complete stored account. Both fields
        // are then replaced, including any username already typed.
        if(R2Checker.isStringNullOrEmpty(username)|| R2Checker.isStringNullOrEmpty(password))
        {
            R2Account r2Account = R2Account.getLastLoginAccount(mContext);

            if(r2Account != null && r2Account.isDataComplete())
            {
                usernameEt.setText(r2Account.getAccount());
                passwordEt.setText(r2Account.getPassword());
            }
        }
    }

    private void enableViews(boolean enabled)
    {

        usernameEt.setEnabled(enabled);
        deleteImgView.setClickable(enabled);
        passwordEt.setEnabled(enabled);
        submitLayout.setClickable(enabled);
        forgetPasswordTv.setClickable(enabled);
        regBtn.setEnabled(enabled);
    }

    private native boolean processUsernameAndPassword();

    @Override
    public native void onClick(View v);

    private RotateAnimation getRotateAniamtion()
    {
        if(anim == null)
        {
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

    /**
     * Disables every control so a second login cannot start. stopProgress reverses each step.
     */
    private void startProgress()
    {
        enableViews(false);
        loginTv.setVisibility(View.GONE);
        progressImgView.setVisibility(View.VISIBLE);
        progressImgView.startAnimation(getRotateAniamtion());
        isDoingLogin = true;
    }

    /**
     * Package-visible and final because R2LoginFrag$2 calls it from its callbacks.
     */
    final void stopProgress()
    {
        enableViews(true);
        progressImgView.clearAnimation();
        progressImgView.setVisibility(View.GONE);
        loginTv.setVisibility(View.VISIBLE);
        isDoingLogin = false;
    }

    private R2Callback<ResponseLoginData> loginCallback = new R2Callback<ResponseLoginData>(){

        @Override
        public void onSuccess(ResponseLoginData result)
        {
            // Ignored unless a login is in progress.
            if(isDoingLogin)
            {
                ownerActivity.quitOnSuccess(loginUsername, loginPassword, result);
            }
        }

        @Override
        public void onCancel()
        {
            // A cancelled request is reported to the user as a network error.
            if(isDoingLogin)
            {
                stopProgress();
                ownerActivity.showToastMessage(R2LoginStringFactory.getNetworkError(mContext));
            }
        }

        @Override
        public void onError(R2Error error)
        {
            if(isDoingLogin)
            {
                stopProgress();
                String errorCode = error.getCode();
                // Only "306" and "400" show the username/password message. A null code makes
                // equalsIgnoreCase return false, so it gets the unknown-error message.
                if("306".equalsIgnoreCase(errorCode) || "400".equalsIgnoreCase(errorCode))
                {
                    ownerActivity.showToastMessage(R2LoginStringFactory.getUsernameOrPasswordError(mContext));
                }
                else
                {
                    ownerActivity.showToastMessage(R2LoginStringFactory.getUnknownError(mContext));
                }
            }

        }

    };

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        R2Logger.i("LoginFragment - onDestroy()called");
        // Also resets isDoingLogin, so callbacks arriving after destroy are ignored.
        stopProgress();
        super.onDestroy();
    }

    private native void doLogin();

    private native void doBindR2Account(String r2Uid);


}
