package com.evrania.sdk.r2login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.evrania.sdk.callbacks.R2BindAccountCallback;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.R2Account;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * The SDK's own login screen. It hosts R2LoginFrag, R2RegisterFrag and R2ForgetPasswordFrag and
 * reports to the callback of the start it was opened with: a login (or a new account) in login
 * mode, a bind in bind mode, a cancel when the player leaves it.
 */
public class R2LoginActivity extends FragmentActivity {

	private static R2Callback<ResponseLoginData> loginCallback = null;
	private static R2BindAccountCallback bindCallback = null;

	private boolean isReported = false;

	public static void start(Context ctx, R2Callback<ResponseLoginData> cb) {
		loginCallback = cb;
		bindCallback = null;
		launch(ctx, null);
	}

	/**
	 * Bind mode: the account logged in with or registered is bound to the uid.
	 */
	public static void start(Context ctx, String uid, R2BindAccountCallback cb) {
		loginCallback = null;
		bindCallback = cb;
		launch(ctx, uid);
	}

	private static void launch(Context ctx, String uid) {
		R2.init(ctx, uid);
		Intent intent = new Intent(ctx, R2LoginActivity.class);
		intent.putExtra(R2Constants.R2UID, uid);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			showLoginFragment();
		}
	}

	private void show(Fragment frag) {
		Bundle args = new Bundle();
		args.putString(R2Constants.R2UID, getIntent().getStringExtra(R2Constants.R2UID));
		frag.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, frag).commit();
	}

	void showLoginFragment() {
		show(new R2LoginFrag());
	}

	void displayAccountFragment() {
		showLoginFragment();
	}

	void showRegisterFragment() {
		show(new R2RegisterFrag());
	}

	void showForgetPasswordFragment() {
		show(new R2ForgetPasswordFrag());
	}

	void showToastMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Saves the account for the next visit, reports the login and closes the screen.
	 */
	void quitOnSuccess(String account, String pwd, ResponseLoginData result) {
		new R2Account(account, pwd).saveAsLastLoginAccount(getApplicationContext());
		if (!isReported && loginCallback != null) {
			isReported = true;
			loginCallback.onSuccess(result);
		}
		finish();
	}

	void quitOnBindingSuccess() {
		if (!isReported && bindCallback != null) {
			isReported = true;
			bindCallback.onSuccess();
		}
		finish();
	}

	/**
	 * Back from register or forget password returns to the login fragment; from there it leaves.
	 */
	@Override
	public void onBackPressed() {
		if (getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof R2LoginFrag) {
			finish();
		} else {
			showLoginFragment();
		}
	}

	/**
	 * Leaving the screen without a login or bind reports a cancel.
	 */
	@Override
	public void finish() {
		if (!isReported) {
			isReported = true;
			if (loginCallback != null) {
				loginCallback.onCancel();
			}
			if (bindCallback != null) {
				bindCallback.onCancel();
			}
		}
		super.finish();
	}
}
