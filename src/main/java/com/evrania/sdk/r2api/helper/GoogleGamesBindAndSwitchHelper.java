/*
 * Binds a Google Games account to the given R2 uid and, when the server refuses the bind with
 * 1008, 1009 or 1010, asks the user through a dialog whether to log in with the Google uid
 * instead. bindAndSwitchGoogleGames signs out of Google Games, obtains the Google uid, and has
 * executeBind send the bind request, whose outcome comes back through mBindCallback. On
 * confirmation a blocking login runs on a new thread, and its reply reaches handleResponse on the
 * main thread. The paths shown end in a quitOnCompleted call to the GGBindAndSwitchCallback with a
 * status code, a message and, on success, the Google login result.
 */
package com.evrania.sdk.r2api.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrania.sdk.R2Login;
import com.evrania.sdk.R2ThirdPartyUidBind;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.callbacks.GoogleGamesBindCallback;
import com.evrania.sdk.google.games.callbacks.R2GoogleGamesUidCallback;
import com.evrania.sdk.google.games.entity.R2GoogleGamesBindError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;
import com.evrania.sdk.google.games.utils.R2GoogleGamesLogger;
import com.evrania.sdk.r2api.callback.GGBindAndSwitchCallback;
import com.evrania.sdk.widget.LoginChoiceDialog;

public class GoogleGamesBindAndSwitchHelper {
	private Activity mAct;
	private Context mCtx;
	private String mR2Uid;
	private boolean isNewR2Uid;
	private R2GoogleGamesLoginResult mGoogleGamesLoginResult;
	private LoginChoiceDialog loginChoiceDialog;
	private GoogleGamesBindCallback mBindCallback;
	private GGBindAndSwitchCallback mBindAndSwitchCallback;

	public GoogleGamesBindAndSwitchHelper(Activity act, String r2Uid) {
		mAct = act;
		mCtx = act.getApplicationContext();
		mR2Uid = r2Uid;
	}

	public void bindAndSwitchGoogleGames(GGBindAndSwitchCallback callback) {
		R2GoogleGamesLogger.e("bindAndSwitchGoogleGames is called");
		mBindAndSwitchCallback = callback;
		bindGoogleGames(true, new GoogleGamesBindCallback() {
			@Override
			public void onSuccess(R2GoogleGamesLoginResult loginResult,
					ResponseBindThirdPartyUidData bindResult) {
				// Status 1 marks a completed bind; only the Google login result is passed, with no
				// login data.
				quitOnCompleted(1, "bound success", loginResult, null);
			}

			@Override
			public void onError(R2GoogleGamesBindError error) {
				R2GoogleGamesLogger.e("bind googlegamesUid failed : " + error);
				// These three server codes open the confirmation dialog; any other code, including
				// -2001 from a failed uid lookup, is reported unchanged.
				switch (error.getCode()) {
					case 1008:
						handle1008Error();
						break;
					case 1009:
						handle1009Error();
						break;
					case 1010:
						handle1010Error();
						break;
					default:
						quitOnCompleted(error.getCode(), error.getDescription(), null, null);
				}
			}

			@Override
			public void onCancel() {
				R2GoogleGamesLogger.e("bind googlegamesUid is cancelled");
				// -600 is the code that both this helper and R2BindOrSwitchHelper report for a
				// user cancel.
				quitOnCompleted(-600, "operation cancel", null, null);
			}
		});
	}

	private void bindGoogleGames(final boolean isUsedForSwitch,
			GoogleGamesBindCallback callback) {
		R2GoogleGamesLogger.e("bindGoogleGames is called, is UsedForSwitch : "
				+ isUsedForSwitch);
		// Kept in a field because the uid and bind callbacks below report through it later.
		mBindCallback = callback;
		// 首先，确保google games是sign out状态
        R2GoogleGamesApi.doGoogleGamesSignOut(mAct);

		R2GoogleGamesApi.getGoogleGamesUid(mAct, true,
				new R2GoogleGamesUidCallback() {
					@Override
					public void onSuccess(R2GoogleGamesLoginResult result) {
						R2GoogleGamesLogger.e("obtain the google uid success");
						// Kept in a field for executeBind, the switch login and the final report,
						// which all read it.
						mGoogleGamesLoginResult = result;
						executeBind();
					}

					@Override
					public void onFailure() {
						R2GoogleGamesLogger.e("obtain the google uid failure");
						// Signs out again so a failed lookup leaves Google Games signed out; the
						// -2001 error then reaches the default branch of the switch above.
						R2GoogleGamesApi.doGoogleGamesSignOut(mAct);
						mBindCallback
								.onError(new R2GoogleGamesBindError(
										-2001,
										"obtain the google uid failure"));
					}
				});
	}

	private void executeBind() {
		// The same uid and the same "3" type are passed again to the switch login in
		// showAccountSwitchDialog.
		R2ThirdPartyUidBind bind = new R2ThirdPartyUidBind(mCtx, mR2Uid,
				mGoogleGamesLoginResult.getGoogleUid(),
				"3",
				new R2Callback<ResponseBindThirdPartyUidData>() {

					@Override
					public void onSuccess(ResponseBindThirdPartyUidData result) {
						R2GoogleGamesLogger.e("bind googlegames uid : "
								+ result.getInputTPUid() + ", success");
						mBindCallback.onSuccess(mGoogleGamesLoginResult,
								result);
					}

					@Override
					public void onError(R2Error error) {
						// A non-numeric server code stays -1, which matches no switch case and is
						// reported directly.
						int code = -1;
						try {
							code = Integer.parseInt(error.getCode());
						} catch (NumberFormatException exception) {
							exception.printStackTrace();
						}
						String desc = error.getDesc();
						mBindCallback.onError(new R2GoogleGamesBindError(code,
								desc));
					}

					@Override
					public void onCancel() {
						R2GoogleGamesApi.doGoogleGamesSignOut(mAct);
						mBindCallback.onCancel();
					}

				});
		bind.executeAsync();
	}

	private void showAccountSwitchDialog(int resId) {
		Context appContext = mAct.getApplicationContext();

		String message = appContext.getResources().getString(resId);

		// A one-line message; the reference is kept in a field so that either listener can close
		// the dialog and clear the field.
		loginChoiceDialog = new LoginChoiceDialog(mAct, new String[] { message });

		loginChoiceDialog
				.setOnChoiceListener(new LoginChoiceDialog.OnChoiceListener() {
					@Override
					public void onConfirm() {
						if (loginChoiceDialog != null) {
							loginChoiceDialog.cancel();
							loginChoiceDialog = null;
						}
						R2GoogleGamesLogger.e("user switches or creates the another r2Uid");
						// Logs in to the r2Uid the Google uid belongs to, or a new one.
						R2Login r2Login = new R2Login(mCtx, null);
						r2Login.initThirdPartyUidLoginData(mGoogleGamesLoginResult.getGoogleUid(), "3");
						r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl());
						doRequest(r2Login);
					}

					@Override
					public void onCancel() {

						// 关闭弹框
						if (loginChoiceDialog != null) {
							loginChoiceDialog.cancel();
							loginChoiceDialog = null;
						}

						R2GoogleGamesLogger
								.e("user cancels to switch or create the another r2Uid");

						// 然后，执行退出google account的操作
						R2GoogleGamesApi.doGoogleGamesSignOut(mAct);

						quitOnCompleted(-600, "operation cancel", null, null);
					}

				});

		loginChoiceDialog.show();
	}

	// 登录
	private void doRequest(R2Login r2Login) {
		// executeSync blocks, so the login runs on a new thread and its result is posted back to
		// the main looper, where dialogs and the callback run.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResponseLoginData tempResponseLoginData = null;
				if (r2Login != null) {
					tempResponseLoginData = r2Login.executeSync();
				}
				final ResponseLoginData responseLoginData = tempResponseLoginData;
				// 强制在主线程中处理事件
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {

					@Override
					public void run() {
						handleResponse(responseLoginData);
					}
				});
			}
		}).start();
	}

	/**
	 * Reports the switch login with the server's code ("0" on success, with the login data), or
	 * -1 when there is no response; a failed switch signs out of Google Games.
	 */
	private void handleResponse(ResponseLoginData loginData) {
		// Example: null data reports -1 with the default message; a failing non-numeric code also
		// gives -1 but passes on the server's description.
		int code = -1;
		String desc = "no response from the server";
		if (loginData != null) {
			desc = loginData.getDesc();
			try {
				code = Integer.parseInt(loginData.getCode());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Success is decided on the raw code string, not on the parsed number.
			if (R2Constants.RESPONSE_OK.equals(loginData.getCode())) {
				quitOnCompleted(code, desc, mGoogleGamesLoginResult, loginData);
				return;
			}
		}
		R2GoogleGamesApi.doGoogleGamesSignOut(mAct);
		quitOnCompleted(code, desc, null, null);
	}

	/**
	 * 处理1008的错误，弹出创建账号的提示框
	 */
	private void handle1008Error() {
		R2GoogleGamesLogger.e("handle1008Error called");
		int hintStringRId = getStringId(mCtx,
				"r2_as_dialog_create_account_hint");
		showAccountSwitchDialog(hintStringRId);
	}

	/**
	 * 处理1009的错误，弹出切换账号的提示框
	 */
	private void handle1009Error() {
		R2GoogleGamesLogger.e("handle1009Error called");
		int hintStringRId = getStringId(mCtx,
				"r2_as_dialog_switch_account_hint");
		showAccountSwitchDialog(hintStringRId);
	}

	/**
	 * 处理1010的错误，弹出切换账号的提示框
	 */
	private void handle1010Error() {
		R2GoogleGamesLogger.e("handle1010Error called");
		int hintStringRId = getStringId(mCtx,
				"r2_as_dialog_switch_account_hint");
		showAccountSwitchDialog(hintStringRId);
	}

	// 根据传入的资源名，返回该名字在string表里面的id
	private int getStringId(Context context, String resName) {
		// getIdentifier returns 0 when the app package has no string of that name.
		return context.getResources().getIdentifier(resName, "string",
				context.getPackageName());
	}

	/**
	 * 绑定third party account， 返回状态信息
	 */
	private void quitOnCompleted(int statusCode, String resultMessage,
			R2GoogleGamesLoginResult loginData,
			ResponseLoginData responseLoginData) {
		// A null callback makes completion silent, since the helper keeps no other record of the
		// result.
		if (mBindAndSwitchCallback != null) {
			mBindAndSwitchCallback.onCompleted(statusCode, resultMessage,
					loginData, responseLoginData);
		}
	}
}
