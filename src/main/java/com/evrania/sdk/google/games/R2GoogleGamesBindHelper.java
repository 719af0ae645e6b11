/*
 * Binds the account id given to the constructor to a Google Games player id, and can switch to the
 * account that id already belongs to. A bind first gets the Google login result through
 * R2GoogleGamesApi.getGoogleGamesUid, stores it in mGoogleGamesLoginResult, then sends an async
 * R2ThirdPartyUidBind request whose outcome goes to whatever callback mBindCallback holds. The
 * switch path wraps that with its own bind callback: bind errors 1008, 1009 and 1010 open a
 * confirmation dialog, and confirming runs a login with the Google id on a worker thread whose
 * response is posted back to the main looper for handleResponse. Each call overwrites the stored
 * callbacks and login result, so a second call on one instance redirects the replies of the first.
 */
package com.evrania.sdk.google.games;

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
import com.evrania.sdk.google.games.callbacks.GoogleGamesBindAndSwitchCallback;
import com.evrania.sdk.google.games.callbacks.GoogleGamesBindCallback;
import com.evrania.sdk.google.games.callbacks.R2GoogleGamesUidCallback;
import com.evrania.sdk.google.games.entity.R2GoogleGamesBindError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;
import com.evrania.sdk.google.games.utils.R2GoogleGamesLogger;
import com.evrania.sdk.widget.LoginChoiceDialog;

public class R2GoogleGamesBindHelper {

	/**
	 * The application context is kept for the network requests, while the activity itself is used
	 * for the Google calls, sign-out and the dialog; noPlus stays false with this constructor.
	 */
	public R2GoogleGamesBindHelper(Activity act, String r2Uid) {
		mAct = act;
		mCtx = act.getApplicationContext();
		mR2Uid = r2Uid;
	}
	
	public R2GoogleGamesBindHelper(Activity act, String r2Uid, boolean noplus) {
		this(act, r2Uid);
		// Passed on to getGoogleGamesUid each time a bind starts.
		this.noPlus = noplus;
	}
	
	
	private Activity mAct;
	private Context mCtx;
	// 用于表示绑定的R2Uid
	private String mR2Uid;
	private boolean noPlus;
	// 获取googlegames必要的信息
	private R2GoogleGamesLoginResult mGoogleGamesLoginResult;
	// bindGoogleGames使用的回调
	private GoogleGamesBindCallback mBindCallback;
	// bindAndSwitchGoogleGames使用的回调
	private GoogleGamesBindAndSwitchCallback mBindAndSwitchCallback;
	private boolean isNewR2Uid;
	
	// 这个方法用于实现当前账号绑定，绑定的内容是googlegames uid
	// 如果获取googlegames uid失败，则注销Google账号，返回errorCode=-2001
	/**
	 * bindGoogleGames 用于把当前登录的R2通行证账号 与 Google Games 的登录凭证进行绑定
	 */
	public void bindGoogleGames(GoogleGamesBindCallback callback) {
		// The non-switch path, so a failed bind request signs out of Google before reporting.
		bindGoogleGames(false, callback);
	}
	
	// 这个方法用于实现切换绑定，绑定的内容是googlegames uid
	public void bindAndSwitchGoogleGames(GoogleGamesBindAndSwitchCallback callback) {
		R2GoogleGamesLogger.e("bindAndSwitchGoogleGames is called");
		// Stored before the bind starts, because the wrapper below, the dialog and handleResponse
		// all report through this field rather than the argument.
		this.mBindAndSwitchCallback = callback;
		bindGoogleGames(true, new GoogleGamesBindCallback() {

			@Override
			// 进行绑定
			public void onSuccess(R2GoogleGamesLoginResult googleGamesLoginResult,
					ResponseBindThirdPartyUidData responseBindThirdPartyUidData) {
				// Reaching here means the current account was bound and no switch took place.
				mBindAndSwitchCallback.onBindCurrentAccountSuccess(googleGamesLoginResult,
						responseBindThirdPartyUidData);
			}

			// 取消绑定
			public void onCancel() {
				// A cancel becomes error -2002 on the switch callback; executeBind's onCancel has
				// already signed out of Google.
				mBindAndSwitchCallback.onError(new R2GoogleGamesBindError(-2002, "bind googlegamesUid is cancelled, so bindAndSwitchGoogleGames onError() will be called"));
			}

			@Override
			// 绑定失败
			public void onError(R2GoogleGamesBindError googleGamesBindError) {
				// In switch mode executeBind skips the Google sign-out, so for these three codes
				// the Google session and stored login result are still in place when the dialog
				// offers the switch.
				switch (googleGamesBindError.getCode()) {
				case 1008:
					handle1008Error();
					return;
				case 1009:
					handle1009Error();
					return;
				case 1010:
					handle1010Error();
					return;
				}
				// Any other code is passed through unchanged; in switch mode nothing on this path
				// has signed out of Google.
				mBindAndSwitchCallback.onError(googleGamesBindError);
			}
		});
	}
	
	/**
	 * The flag is final so the anonymous callbacks can read it later.
	 */
	private void bindGoogleGames(final boolean isUsedForSwitch,
			GoogleGamesBindCallback callback) {
		R2GoogleGamesLogger.e("bindGoogleGames is called, is UsedForSwitch : "
				+ isUsedForSwitch);
		this.mBindCallback = callback;
		R2GoogleGamesApi.getGoogleGamesUid(mAct, noPlus, new R2GoogleGamesUidCallback() {
			@Override
			public void onSuccess(R2GoogleGamesLoginResult googleGamesLoginResult) {
				R2GoogleGamesLogger.e("obtain the google uid success");
				// Must be set before executeBind, which reads getGoogleUid from it; the switch
				// dialog reads it again on confirm.
				mGoogleGamesLoginResult = googleGamesLoginResult;
				executeBind(isUsedForSwitch);
			}

			@Override
			public void onFailure() {
				R2GoogleGamesLogger.e("obtain the google uid failure");
				// Failing to get the Google id signs out in both modes and reports -2001.
				R2GoogleGamesApi.doGoogleGamesSignOut(mAct);
				mBindCallback.onError(new R2GoogleGamesBindError(-2001, "obtain the google uid failure"));
			}
		});
	}
	
	private void executeBind(final boolean isUsedForSwitch) {
		 R2ThirdPartyUidBind bind = new R2ThirdPartyUidBind(
				 mCtx, 
				 mR2Uid,
				 mGoogleGamesLoginResult.getGoogleUid(), 
				 "3", 
				 new R2Callback<ResponseBindThirdPartyUidData>() {
	
					 @Override
					 public void onSuccess(ResponseBindThirdPartyUidData result) {
						 R2GoogleGamesLogger.e("bind googlegames uid : " + result.getInputTPUid() + ", success");
						 mBindCallback.onSuccess(mGoogleGamesLoginResult, result);
					 }
	
					 @Override
					 public void onError(R2Error error) {
						 // 非切换绑定时，绑定失败调用Google注销
						 if (!isUsedForSwitch) {
							 R2GoogleGamesApi.doGoogleGamesSignOut(mAct);
						 }
						 // The server's code is a string: "1009" becomes 1009, which the switch
						 // wrapper then matches, while a non-numeric code leaves -1 with the
						 // server's description.
						 int code = -1;
						 try {
							 code = Integer.parseInt(error.getCode()); 
						 } catch(NumberFormatException e) {
							 e.printStackTrace();
						 }
						 String msg = error.getDesc();
						 mBindCallback.onError(new R2GoogleGamesBindError(code, msg));
					 }
	
					 @Override
					 public void onCancel() {
						 // A cancelled request signs out of Google in both modes.
						 R2GoogleGamesApi.doGoogleGamesSignOut(mAct);
						 mBindCallback.onCancel();
					 }
		 });
		 // Returns at once; the R2Callback above delivers the outcome.
		 bind.executeAsync();
	}

	/**
	 * Reports the switch login: success with the Google result, else the server's code (-1 when
	 * there is no response) after signing out.
	 */
	private void handleResponse(ResponseLoginData response) {
		// Runs on the main thread, posted there by doRequest.
		if (response != null && R2Constants.RESPONSE_OK.equals(response.getCode())) {
			R2GoogleGamesLogger.e("switch to the r2Uid of the google uid success");
			mBindAndSwitchCallback.onSwitchAccountSuccess(mGoogleGamesLoginResult, response);
			return;
		}
		// Every outcome other than RESPONSE_OK signs out of Google before reporting.
		R2GoogleGamesApi.doGoogleGamesSignOut(mAct);
		int code = -1;
		String msg = "no response from the server";
		if (response != null) {
			msg = response.getDesc();
			try {
				code = Integer.parseInt(response.getCode());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		mBindAndSwitchCallback.onError(new R2GoogleGamesBindError(code, msg));
	}
	
	/**
	 * Cleared in both dialog listeners so a later dialog starts from null.
	 */
	LoginChoiceDialog choiceDialog = null;
	private void showAccountSwitchDialog(int strid) {
		// The id comes from getStringId, which gives 0 when no string of that name exists, and
		// getString then throws, so each named resource must be present in the app.
		String msg = mAct.getApplicationContext().getResources().getString(strid);
		choiceDialog = new LoginChoiceDialog(mAct, new String[]{msg});
		choiceDialog.setOnChoiceListener(new LoginChoiceDialog.OnChoiceListener() {
			
			@Override
			public void onConfirm() {
				if (choiceDialog != null) {
					choiceDialog.cancel();
					choiceDialog = null;
				}
				R2GoogleGamesLogger.e("user switches or creates the another r2Uid");
				// Builds a login request from the stored Google id and the same "3" value the bind
				// used, aimed at the LOGIN URL.
				R2Login r2LoginSwitch = new R2Login(mCtx, null);
				r2LoginSwitch.initThirdPartyUidLoginData(
						mGoogleGamesLoginResult.getGoogleUid(), 
						"3");
				r2LoginSwitch.setRequestUrl(R2RequestURL.LOGIN.getUrl());
				doRequest(r2LoginSwitch);
			}
			
			@Override
			public void onCancel() {
				if (choiceDialog != null) {
					choiceDialog.cancel();
					choiceDialog = null;
				}
				R2GoogleGamesLogger.e("user cancels to switch or create the another r2Uid");
				R2GoogleGamesApi.doGoogleGamesSignOut(mAct);
				mBindAndSwitchCallback.onError(new R2GoogleGamesBindError(-2003, "user cancels to switch or create the another r2Uid"));
			}
		});
		choiceDialog.show();
	}

	private void doRequest(final R2Login r2Login) {
		// executeSync blocks, so it runs on a new thread, and the result is posted back to the
		// main looper so the callbacks fire on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResponseLoginData tempResponseLoginData = null;
				// With no request the response stays null, which handleResponse reports as -1 "no
				// response from the server".
				if (r2Login != null) {
					tempResponseLoginData = r2Login.executeSync();
				}
				final ResponseLoginData responseLoginData = tempResponseLoginData;
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {

					public void run() {
						handleResponse(responseLoginData);
					}

				});
			}
		}).start();
	}
	
	private void handle1008Error() {
		R2GoogleGamesLogger.e("handle1008Error called");
		// Code 1008 uses the create-account hint; 1009 and 1010 share the switch-account hint.
		int strID = getStringId(mCtx, "r2_as_dialog_create_account_hint");
		showAccountSwitchDialog(strID);
	}
	
	private void handle1009Error() {
		R2GoogleGamesLogger.e("handle1009Error called");
		int strID = getStringId(mCtx, "r2_as_dialog_switch_account_hint");
		showAccountSwitchDialog(strID);
	}
	
	private void handle1010Error() {
		R2GoogleGamesLogger.e("handle1010Error called");
		int strID = getStringId(mCtx, "r2_as_dialog_switch_account_hint");
		showAccountSwitchDialog(strID);
	}
	
	private int getStringId(Context ctx, String name) {
		// Looked up by name at run time in the app's own package, which lets the resource live in
		// the app rather than in this library.
		return ctx.getResources().getIdentifier(name, "string", ctx.getPackageName());
	}
}
