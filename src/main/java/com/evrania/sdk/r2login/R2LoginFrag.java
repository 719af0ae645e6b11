/*
 * Takes an account and password, prefilled from the last saved login when either field is empty,
 * and checks both lengths. It then either logs in through R2SDK or, when the fragment arguments
 * carry an R2UID, binds that account to the uid. startProgress and stopProgress lock or unlock the
 * inputs and set or clear isDoingLogin. Every SDK callback acts only while isDoingLogin is true,
 * so a result that arrives after stopProgress, for example after onDestroy, is dropped. On success
 * the owner activity takes over; on failure the views come back with a toast. The other controls
 * clear the username, finish the activity, or switch to the forget-password or register fragment.
 */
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

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.R2Account;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindR2AccountData;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * Username/password login screen. Results arrive through loginCallback and, for account binding,
 * the callback given in doBindR2Account.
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
     * Gates every SDK callback; set by startProgress and cleared by stopProgress.
     */
    volatile boolean isDoingLogin = false;
    /**
     * Filled by processUsernameAndPassword, sent to R2SDK, and passed to quitOnSuccess after a
     * successful login.
     */
    private String loginUsername = "";
    private String loginPassword = "";
    private RotateAnimation anim = null;
    private int backImgViewId;
    private ImageView backImgView;

    View myView;

    /**
     * The fragment must be created with arguments; with none, getArguments() returns null and a
     * valid submit throws NullPointerException.
     */
    private String getR2Uid(){
        return  getArguments().getString(R2Constants.R2UID);
    }

    @Override
    public void onAttach(Activity activity)
    {
        // The host must be an R2LoginActivity, or this cast throws ClassCastException.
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

    private void initView()
    {
        usernameEtId = ResourceIdUtil.getId(mContext, ResourceUtil.ID_EDT_USERNAME);
        usernameEt = (EditText) myView.findViewById(usernameEtId);
        deleteImgViewId = ResourceIdUtil.getId(mContext, ResourceUtil.ID_DELETE_IMG_VIEW);
        deleteImgView = (ImageView) myView.findViewById(deleteImgViewId);
        deleteImgView.setOnClickListener(this);
        passwordEtId = ResourceIdUtil.getId(mContext, ResourceUtil.ID_EDT_PASSWORD);
        passwordEt = (EditText) myView.findViewById(passwordEtId);
        submitLayoutId = ResourceIdUtil.getId(mContext, ResourceUtil.ID_LAYOUT_SUBMIT);
        submitLayout = (RelativeLayout) myView.findViewById(submitLayoutId);
        submitLayout.setOnClickListener(this);
        progressImgViewId = ResourceIdUtil.getId(mContext, ResourceUtil.ID_PROGRESS_IMG_VIEW);
        progressImgView = (ImageView) myView.findViewById(progressImgViewId);
        forgetPasswordTvId = ResourceIdUtil.getId(mContext, ResourceUtil.ID_TEXT_VIEW_FORGET_PASSWORD);
        forgetPasswordTv = (TextView) myView.findViewById(forgetPasswordTvId);
        forgetPasswordTv.setOnClickListener(this);
        loginTvId = ResourceIdUtil.getId(mContext, ResourceUtil.ID_TEXT_VIEW_SUBMIT);
        loginTv = (TextView) myView.findViewById(loginTvId);
        regBtnId = ResourceIdUtil.getId(mContext, ResourceUtil.ID_BTN_REGISTER);
        regBtn = (Button) myView.findViewById(regBtnId);
        regBtn.setOnClickListener(this);
        backImgViewId = ResourceIdUtil.getId(mContext, ResourceUtil.ID_BACK_IMG_VIEW);
        backImgView = (ImageView) myView.findViewById(backImgViewId);
        backImgView.setOnClickListener(this);

        // Runs after every view is found, because it reads and writes both text fields.
        populateUsernameAndPassword();
    }

    private void populateUsernameAndPassword()
    {
        String username = usernameEt.getText().toString();
        String password = passwordEt.getText().toString();
        // Both fields are overwritten from the last saved account only when at least one is empty
        // and that account reports complete data.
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

    /**
     * Locks every input except the back image.
     */
    private void enableViews(boolean enabled)
    {

        usernameEt.setEnabled(enabled);
        deleteImgView.setClickable(enabled);
        passwordEt.setEnabled(enabled);
        submitLayout.setClickable(enabled);
        forgetPasswordTv.setClickable(enabled);
        regBtn.setEnabled(enabled);
    }

    /**
     * Reads both fields into loginUsername and loginPassword; a field out of its length range gets
     * its message and false.
     */
    private boolean processUsernameAndPassword()
    {
        // The username is trimmed and lowercased, so " Alice " is checked and sent as "alice". The
        // password is used exactly as typed, spaces included.
        loginUsername = usernameEt.getText().toString().trim().toLowerCase();
        loginPassword = passwordEt.getText().toString();
        // Username length is checked first; if it fails, the password is not checked and only the
        // username message is shown.
        if(!R2Checker.isValidLength(loginUsername, R2LoginConstants.MIN_ACCOUNT_LENGTH_INCLUDE, R2LoginConstants.MAX_ACCOUNT_STRING_LENGTH))
        {
            ownerActivity.showToastMessage(R2LoginStringFactory.getRegisterHint(mContext));
            return false;
        }
        if(!R2Checker.isValidLength(loginPassword, R2LoginConstants.MIN_PASSWORD_LENGTH_INCLUDE, R2LoginConstants.MAX_PASSWORD_STRING_LENGTH))
        {
            ownerActivity.showToastMessage(R2LoginStringFactory.getPasswordInvalid(mContext));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v)
    {
        int vid = v.getId();
        if(vid == deleteImgViewId)
        {
            // Clears the username only; the password field keeps its text.
            usernameEt.setText("");
        }
        else if(vid == backImgViewId)
        {
            ownerActivity.finish();
        }
        else if(vid == forgetPasswordTvId)
        {
            ownerActivity.showForgetPasswordFragment();
        }
        else if(vid == regBtnId)
        {
            ownerActivity.showRegisterFragment();
        }
        else if(vid == submitLayoutId)
        {
            if(processUsernameAndPassword())
            {
                // In bind mode the account logged in with is bound to the uid instead.
                String r2Uid = getR2Uid();
                if(R2Checker.isStringNotNullAndEmpty(r2Uid))
                {
                    doBindR2Account(r2Uid);
                }
                else
                {
                    doLogin();
                }
            }
        }
    }

    private RotateAnimation getRotateAnimation()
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

    private void startProgress()
    {
        enableViews(false);
        loginTv.setVisibility(View.GONE);
        progressImgView.setVisibility(View.VISIBLE);
        progressImgView.startAnimation(getRotateAnimation());
        isDoingLogin = true;
    }

    private void stopProgress()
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
            // Once stopProgress has run, isDoingLogin is false and a late success is ignored.
            if(isDoingLogin)
            {
                ownerActivity.quitOnSuccess(loginUsername, loginPassword, result);
            }
        }

        @Override
        public void onCancel()
        {
            if(isDoingLogin)
            {
                stopProgress();
                // A cancelled login is shown to the user as a network error.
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
                // Error codes "306" and "400" show the username-or-password message; any other
                // code shows the unknown-error string.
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
        // Clears isDoingLogin, so callbacks that arrive after the fragment is destroyed do
        // nothing.
        stopProgress();
        super.onDestroy();
    }

    private void doLogin()
    {
        // startProgress runs before the SDK call, so isDoingLogin is already true when any
        // callback arrives.
        startProgress();
        R2SDK.getInstance(mContext).loginWithAccountPassword(loginUsername, loginPassword, loginCallback);
    }

    private void doBindR2Account(String r2Uid)
    {
        startProgress();
        // Binds the uid using the typed credentials; failures show the SDK's own error message as
        // it is.
        R2SDK.getInstance(mContext).bindR2Account(r2Uid, loginUsername, loginPassword, new R2Callback<ResponseBindR2AccountData>()
        {
            @Override
            public void onError(R2Error error)
            {
                if(isDoingLogin)
                {
                    stopProgress();
                    ownerActivity.showToastMessage(error.mErrorMessage);
                }
            }

            @Override
            public void onSuccess(ResponseBindR2AccountData result)
            {
                if(isDoingLogin)
                {
                    // On success the progress stays running, and the owner activity takes over.
                    ownerActivity.quitOnBindingSuccess();
                }
            }

            @Override
            public void onCancel()
            {
                if(isDoingLogin)
                {
                    stopProgress();
                    ownerActivity.showToastMessage(R2LoginStringFactory.getNetworkError(mContext));
                }
            }
        });
    }


}
