/*
 * Shows the account registration form, checks the entered username and password, and then either
 * registers a new account or, when a uid is available, binds that uid to the new account. onAttach
 * resolves the layout id and terms URL that onCreateView and initView need. initView stores each
 * view's resource id so onClick can tell the views apart. startProgress and stopProgress lock and
 * unlock the form and set isDoingSubmitting, the flag that both the register callback and
 * BindRegisterCallback check before touching the UI.
 */
package com.evrania.sdk.r2login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2login.dialogs.TermsDialog;

public class R2RegisterFrag extends Fragment implements View.OnClickListener {

	/**
	 * Application context rather than the activity, set in onAttach and used for resource lookups
	 * and message strings.
	 */
	Context mContext = null;

	private ImageView backImgView = null, progressImgView = null,
			deleteImgView = null;

	private EditText passwordEt = null, usernameEt = null;

	private TextView submitTv = null, regTermsTV = null;

	private RelativeLayout submitLayout = null, userTermsLayout = null;

	private CheckBox termsCb = null;

	private RotateAnimation anim = null;

	View myView = null;
	int myViewId = 0;

	/**
	 * Resource ids looked up by name in initView; onClick compares a clicked view's id against
	 * them, so each must match the id that findViewById used.
	 */
	private int backImgViewId = 0, progressImgViewId = 0, deleteImgViewId = 0,
			usernameEtId = 0, passwordEtId = 0, submitTvId = 0, regTermsId = 0,
			termsCbId = 0;

	private int submitLayoutId = 0, userTermsLayoutId = 0;

	R2LoginActivity ownerActivity = null;

	private String userTermsUrl = null;

	/**
	 * Username and password as last read by processUsernameAndPassword; the username is trimmed
	 * and lowercased there, and both are passed unchanged to register, bind and quitOnSuccess.
	 */
	private String registerUsername = "", registerPassword = "";

	private R2Callback<ResponseLoginData> registerCallback = new R2Callback<ResponseLoginData>() {


		@Override
		public void onSuccess(ResponseLoginData result) {

			// A reply after stopProgress, for example after onDestroy, finds the flag cleared and
			// is ignored.
			if (isDoingSubmitting) {
				ownerActivity.quitOnSuccess(registerUsername,
						registerPassword, result);
			}
		}

		@Override
		public void onCancel() {
			if (isDoingSubmitting) {
				stopProgress();
				ownerActivity.showToastMessage(R2LoginStringFactory
						.getNetworkError(mContext));
			}
		}

		@Override
		public void onError(R2Error error) {
			if (isDoingSubmitting) {
				stopProgress();
				// 注册错误弹框提示
				ownerActivity.showToastMessage(error.mErrorMessage);
			}
		}

	};

	/**
	 * True from startProgress until stopProgress; it gates both result callbacks and blocks the
	 * back branch while a request is in flight.
	 */
	boolean isDoingSubmitting = false;

	/**
	 * A fragment has to have an empty constructor!
	 */
	public R2RegisterFrag() {

	}

	private String getR2Uid() {
		// Reads the uid from the fragment's arguments; doRegister uses this only when
		// R2Checker.isR2ExtendGames() is true.
		return this.getArguments().getString(R2Constants.R2UID);
	}

	@Override
	public void onAttach(Activity activity) {
		R2Logger.i("R2RegisterFrag onAttach() called");
		this.ownerActivity = (R2LoginActivity) activity;
		this.mContext = this.ownerActivity.getBaseContext()
				.getApplicationContext();

		// The layout id is resolved by name here so onCreateView, which runs after onAttach, can
		// inflate it.
		this.myViewId = ResourceIdUtil.getLayoutId(this.mContext,
				"r2_login_register_view");
		this.userTermsUrl = MetadataHelper.getUserTermsUrl(this.mContext);
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		R2Logger.i("R2RegisterFrag onDetach() called");
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		this.myView = inflater.inflate(this.myViewId, container, false);

		this.initView();

		return this.myView;
	}

	private void initView() {
		int tempId = 0;
		// Each step stores the id in a field for onClick and also in tempId for the lookup that
		// follows; the back image is then made INVISIBLE but keeps its listener.
		tempId = this.backImgViewId = ResourceIdUtil.getId(this.mContext,
				ResourceUtil.ID_BACK_IMG_VIEW);
		this.backImgView = (ImageView) this.myView.findViewById(tempId);
		this.backImgView.setOnClickListener(this);

		//去除返回按钮
		this.backImgView.setVisibility(View.INVISIBLE);

		tempId = this.progressImgViewId = ResourceIdUtil.getId(this.mContext,
				ResourceUtil.ID_PROGRESS_IMG_VIEW);
		this.progressImgView = (ImageView) this.myView.findViewById(tempId);
		tempId = this.deleteImgViewId = ResourceIdUtil.getId(this.mContext,
				ResourceUtil.ID_DELETE_IMG_VIEW);
		this.deleteImgView = (ImageView) this.myView.findViewById(tempId);
		this.deleteImgView.setOnClickListener(this);

		tempId = this.usernameEtId = ResourceIdUtil.getId(this.mContext,
				ResourceUtil.ID_EDT_USERNAME);
		this.usernameEt = (EditText) this.myView.findViewById(tempId);
		tempId = this.passwordEtId = ResourceIdUtil.getId(this.mContext,
				ResourceUtil.ID_EDT_PASSWORD);
		this.passwordEt = (EditText) this.myView.findViewById(tempId);
		// 注册用户协议标签
		tempId = this.regTermsId = ResourceIdUtil.getId(this.mContext,
				ResourceUtil.ID_TEXT_VIEW_REG_USER_TERMS);
		tempId = this.termsCbId = ResourceIdUtil.getId(this.mContext,
				ResourceUtil.ID_CHECKBOX_AGREE_TERMS);
		this.termsCb = (CheckBox) this.myView.findViewById(tempId);
		this.termsCb.setOnCheckedChangeListener(new TermsCheckListener(this));
		// regTermsTV is found with regTermsId directly, because tempId has already been
		// overwritten by the checkbox id.
		this.regTermsTV = (TextView) this.myView.findViewById(this.regTermsId);
		this.regTermsTV.setText(Html.fromHtml("<u>注册用户协议<u>"));
		this.regTermsTV.setOnClickListener(this);
		// 提交按钮
		tempId = this.submitLayoutId = ResourceIdUtil.getId(this.mContext,
				ResourceUtil.ID_LAYOUT_SUBMIT);
		this.submitLayout = (RelativeLayout) this.myView.findViewById(tempId);
		this.submitLayout.setOnClickListener(this);
		tempId = this.submitTvId = ResourceIdUtil.getId(this.mContext,
				ResourceUtil.ID_TEXT_VIEW_SUBMIT);
		this.submitTv = (TextView) this.myView.findViewById(this.submitTvId);
		this.submitTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The back branch remains although initView hides the back image; while a request is
		// running it returns without leaving.
		if (id == this.backImgViewId) {
			if (this.isDoingSubmitting) {
				return;
			}

			this.ownerActivity.displayAccountFragment();
		} else if (id == this.deleteImgViewId) {
			this.usernameEt.setText("");
		} else if (id == this.regTermsId) { // RegTerms
			this.openTermsInBrowser();
		} else if (id == this.submitTvId) { // Submit
			// Submit via the text view: the terms must be accepted, the fields must pass
			// processUsernameAndPassword, and the password may not equal the username, ignoring
			// case.
			if (!this.termsCb.isChecked()) {
				// 弹框提示
				this.ownerActivity.showToastMessage(R2LoginStringFactory
						.getUserTermsHint(this.mContext));
				return;
			}
			if (!this.processUsernameAndPassword()) { // Error occurs here.
				return;
			}
			if (this.registerUsername.toLowerCase().equals(
					this.registerPassword.toLowerCase())) {
				// 弹框提示
				this.ownerActivity.showToastMessage(R2LoginStringFactory
						.getPasswordCannotSameToUsername(this.mContext));
				this.passwordEt.setText("");
				return;
			}
			// This check also trims one side at a time. With username "abc" and password " ABC ",
			// the check above compares "abc" with " abc " and passes, but here the trimmed
			// password "abc" matches, so it is rejected.
			if (this.registerUsername.toLowerCase().equals(
					this.registerPassword.toLowerCase().trim())
					|| this.registerUsername.toLowerCase().trim()
							.equals(this.registerPassword.toLowerCase())) {
				// 弹框提示
				this.ownerActivity.showToastMessage(R2LoginStringFactory
						.getPasswordCannotSameToUsername(this.mContext));
				this.passwordEt.setText("");
				return;
			}
			this.doRegister();
		} else if (id == this.submitLayoutId) {
			// Submit via the surrounding layout runs the same checks except the trimmed
			// comparison, so password " ABC " with username "abc" gets through here.
			if (!this.termsCb.isChecked()) {
				// 弹框提示
				this.ownerActivity.showToastMessage(R2LoginStringFactory
						.getUserTermsHint(this.mContext));
			} else { // Submit
				if (!this.processUsernameAndPassword()) { // Error occurs here.
					return;
				}
				if (this.registerUsername.equalsIgnoreCase(this.registerPassword)) {
					// 弹框提示
					this.ownerActivity.showToastMessage(R2LoginStringFactory
							.getPasswordCannotSameToUsername(this.mContext));
					this.passwordEt.setText("");
					return;
				}
				this.doRegister();
			}
		}
	}

	/**
	 * Checks the account and password for a register OR binding with a new r2 account; doRegister()
	 * binds when there is a uid to bind.
	 */
	private boolean processUsernameAndPassword() {
		// Returns false after showing a message and clearing fields on the first failed check;
		// registerPassword is read only once the username passes.
		boolean flag = true;
		this.registerUsername = this.usernameEt.getText().toString();
		// Length is checked on the raw text, before trimming, against the account bounds from
		// R2LoginConstants.
		if (!R2Checker.isValidLength(this.registerUsername,
				R2LoginConstants.MIN_ACCOUNT_LENGTH_INCLUDE, R2LoginConstants.MAX_ACCOUNT_STRING_LENGTH)) {
			// A name of invalid length that the email-account check accepts gets its own hint, and
			// both fields are cleared.
			if (R2Checker.isEvraNiaEmailAccount(this.registerUsername)) {
				flag = false;

				// 弹框提示
				this.ownerActivity.showToastMessage(R2LoginStringFactory
						.getEvraNiaEmailAccountHint(this.mContext));
				this.usernameEt.setText("");
				this.passwordEt.setText("");
			} else {
				flag = false;
				// 弹框提示
				this.ownerActivity.showToastMessage(R2LoginStringFactory
						.getRegisterHint(this.mContext));
				this.passwordEt.setText("");
			}
		} else {
			this.registerUsername = this.registerUsername.trim().toLowerCase();
			this.registerPassword = this.passwordEt.getText().toString();
			// Any single or double quote in the password rejects it before its length is checked.
			if (this.registerPassword.indexOf("\"") != -1
					|| this.registerPassword.indexOf("\'") != -1) {
				flag = false;
				// 弹框提示
				this.ownerActivity.showToastMessage(R2LoginStringFactory
						.getRegisterPasswordHint(this.mContext));
				this.passwordEt.setText("");
			} else {
				if (!R2Checker
						.isValidLength(this.registerPassword,
								R2LoginConstants.MIN_PASSWORD_LENGTH_INCLUDE,
								R2LoginConstants.MAX_PASSWORD_STRING_LENGTH)) {
					flag = false;
					// 弹框提示
					this.ownerActivity.showToastMessage(R2LoginStringFactory
							.getPasswordInvalid(this.mContext));
					this.passwordEt.setText("");
				} 
			}
		}

		return flag;
	}

	/**
	 * submitTv is not toggled here because startProgress hides it instead, and the back image is
	 * guarded by isDoingSubmitting in onClick.
	 */
	private void enableViews(boolean flag) {
		this.usernameEt.setEnabled(flag);
		this.deleteImgView.setClickable(flag);
		this.passwordEt.setEnabled(flag);
		this.termsCb.setEnabled(flag);
		this.regTermsTV.setClickable(flag);
		this.submitLayout.setClickable(flag);
	}

	/**
	 * Binds when a non-empty uid exists and otherwise registers; both paths call startProgress
	 * before the request, so isDoingSubmitting is already true when a result arrives.
	 */
	private void doRegister() {
		String uid = null;
		if (R2Checker.isR2ExtendGames()) {
			uid = this.getR2Uid();
		} else {
			uid = R2.getR2Uid();
		}

		if (R2Checker.isStringNotNullAndEmpty(uid)) {
			this.doBindR2Account(uid);
			return;
		}
		this.startProgress();
		R2.register(this.registerUsername, this.registerPassword,
				this.registerCallback);
	}

	/**
	 * Shows the user terms in a customized dialog.
	 */
	private void openTermsInBrowser() {
		if (R2Checker.isStringNotNullAndEmpty(this.userTermsUrl)) {
			TermsDialog dialog = new TermsDialog(this.ownerActivity, this.userTermsUrl);
			dialog.show();
		}
	}

	/**
	 * Built once and reused: a full 0 to 360 degree turn about the view's centre every 1500 ms,
	 * linear and repeating without end.
	 */
	private RotateAnimation getRotateAnimation() {
		if (this.anim == null) {
			this.anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			this.anim.setDuration(1500);
			this.anim.setInterpolator( new LinearInterpolator() );
			this.anim.setStartOffset(-1);
			this.anim.setRepeatMode(Animation.RESTART);
			this.anim.setRepeatCount(Animation.INFINITE);
		}
		return this.anim;
	}

	private void startProgress() {
		this.enableViews(false);
		this.submitTv.setVisibility(View.GONE);
		this.progressImgView.setVisibility(View.VISIBLE);
		this.progressImgView.startAnimation(this.getRotateAnimation());
		this.isDoingSubmitting = true;
	}

	/**
	 * Package-private so the callbacks can call it; clearing isDoingSubmitting makes any later
	 * reply a no-op.
	 */
	final void stopProgress() {
		this.enableViews(true);
		this.progressImgView.clearAnimation();
		this.progressImgView.setVisibility(View.GONE);
		this.submitTv.setVisibility(View.VISIBLE);
		this.isDoingSubmitting = false;
	}

	private void doBindR2Account(String uid) {
		this.startProgress();
		// Passes TP_NONE where the token goes, and a BindRegisterCallback that reads this
		// fragment's flag.
		R2.bindRegister(uid, this.registerUsername, this.registerPassword,
				R2LoginConstants.TP_NONE, new BindRegisterCallback(this)); // tpToken
	}

	@Override
	public void onDestroy() {
		R2Logger.i("RegisterFragment - onDestroy()called");

		// Stops the spinner and clears isDoingSubmitting, so a reply that lands after destruction
		// is ignored by both callbacks.
		this.stopProgress();

		super.onDestroy();
	}

}
