/*
 * Public entry point of the SDK: a single process-wide instance, built from the application
 * context, that on first construction also turns debug mode on if a marker file on external
 * storage holds the expected line. Most methods log the calling thread id, check their arguments,
 * then build a request object such as R2Register, R2Login, R2AccountBind or R2IdsRelationshipQuery
 * and run it with executeAsync, which reports to a callback, or with executeSync, which returns
 * the parsed response. Social logins go through R2LoginWithThirdPartyUidBindedHelper subclasses
 * started with doLogin. Several login paths wrap the caller's callback so that a successful token
 * is stored through R2NewLoginTokenUtil before the game is told. Callers get the object from
 * getInstance before using any instance method.
 */
package com.evrania.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2BindAccountCallback;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.callbacks.R2ConnectFbCallback;
import com.evrania.sdk.callbacks.R2RequestPermissionCallback;
import com.evrania.sdk.common.utils.DeviceActivationHelper;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.common.utils.R2PermissionUtil;
import com.evrania.sdk.common.utils.UUIDFactory;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.request.RequestBindNewRegisteredAccountData;
import com.evrania.sdk.entity.response.ResponseBindNewRegisteredAccountData;
import com.evrania.sdk.entity.response.ResponseBindR2AccountData;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.entity.response.ResponseQueryIdsRelationshipData;
import com.evrania.sdk.entity.response.ResponseQueryR2UidsByTPUidsData;
import com.evrania.sdk.entity.response.ResponseResetPasswordData;
import com.evrania.sdk.entity.response.ResponseUnbindThirdPartyUidData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.r2login.R2;
import com.evrania.sdk.r2login.R2LoginActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashSet;

public class R2SDK {
	/**
	 * Off unless the constructor finds the debug file. It is volatile so a change made on one
	 * thread is seen by the others.
	 */
	public static volatile boolean IS_R2_SDK_DEBUG_ON = false;
	/**
	 * Singleton
	 */
	private volatile static R2SDK instance = null;
	/**
	 * Package-private so R2SaveTokenCallback can read it when saving tokens. It holds the
	 * application context from getInstance, so the singleton never keeps a caller's Activity
	 * alive.
	 */
	Context mAppContext = null;

	/**
	 * Returns null for a null context, so callers must check the result. Otherwise the first call
	 * fixes the context for the life of the process, and the contexts passed in later calls are
	 * ignored.
	 */
	public static R2SDK getInstance(Context context) {
		if (context == null) {
			return null;
		}
		// thread safe double checked lock
		if (instance == null) {
			synchronized (R2SDK.class) {
				// Checked again under the lock so that two threads which both saw null above still
				// build only one instance. The field is volatile, so a thread that sees it
				// non-null also sees a fully constructed object.
				if (instance == null) {
					instance = new R2SDK(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * Any exception while looking for or reading the debug file is printed and swallowed, so
	 * construction never fails because of it and IS_R2_SDK_DEBUG_ON stays false.
	 */
	private R2SDK(Context context) {
		mAppContext = context;
		R2.setContext(context);
		try {
			// Without the storage permission the file is not read at all, and debug stays off for
			// this process.
			if (R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
				// The file is only looked for while external storage is mounted.
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					File sdFile = new File(Environment.getExternalStorageDirectory(), "r2sdkdebug.txt");
					if (sdFile.exists()) {
						BufferedReader br = null;
						try {
							br = new BufferedReader(new InputStreamReader(new FileInputStream(sdFile)));
							// Only the first line counts, and it must equal the marker exactly.
							// readLine drops the line ending, so "R2SDKDEBUGISON\r\n" matches, but
							// a trailing space or a leading byte-order mark leaves debug off.
							String line = br.readLine();
							if (line != null && !"".equals(line) && "R2SDKDEBUGISON".equals(line)) {
								IS_R2_SDK_DEBUG_ON = true;
							}
							br.close();
						} catch (Exception e) {
							e.printStackTrace();
							// Reached when reading fails; the reader is closed here as well so the
							// file handle is released on that path too.
							if(br!=null)
								try {
									br.close();
								} catch (Exception e1) {
									e1.printStackTrace();
								}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Whether a game has created the SDK through getInstance.
	 */
	public static boolean hasInstance() {
		return instance != null;
	}

	/**
	 * Hands the application context to DeviceActivationHelper to send the device activation flag.
	 */
	public void init() {
		DeviceActivationHelper.sendActivationFlagToSdkServerIfHasNotYet(mAppContext);
	}

	/**
	 * Goes through requestPermission with WRITE_EXTERNAL_STORAGE. If it is already granted,
	 * cb.onGranted runs on the spot on the caller's thread.
	 */
	public void requestExternalStoragePermission(Context ctx, R2RequestPermissionCallback cb) {
		this.requestPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE, cb);
	}

	/**
	 * A permission already granted is reported at once; otherwise R2RequestPermissionActivity asks
	 * for it.
	 */
	private void requestPermission(Context ctx, String permission, R2RequestPermissionCallback cb) {
		// A null ctx or cb is logged and nothing else happens; the callback is never called.
		if (ctx == null || cb == null) {
			R2Logger.e("requestPermission() called with null arguments");
			return;
		}
		if (ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED) {
			// The granted array holds just the one permission that was asked for.
			cb.onGranted(new String[] { permission });
			return;
		}
		// Only reached when the permission is missing; the activity takes over asking and
		// reporting to cb.
		R2RequestPermissionActivity.launchActivity(ctx, permission, cb);
	}

	/**
	 * A null callback or an empty account or password is only logged, with no error callback, so
	 * the game gets no answer at all.
	 */
	public void register(String account, String pwd, R2Callback<ResponseLoginData> cb) {
		R2Logger.i("register() called in the thread = " + Thread.currentThread().getId());
		if (cb == null || R2Checker.isStringNullOrEmpty(account) || R2Checker.isStringNullOrEmpty(pwd)) {
			R2Logger.i("register() called with null arguments");
			return;
		}
		R2Register r2Register = new R2Register(this.mAppContext, account, pwd, cb);
		r2Register.executeAsync();
	}

	/**
	 * Returns null for an empty account or password, otherwise the result of executeSync.
	 * R2Register gets a null callback because the result is returned instead.
	 */
	public ResponseLoginData registerSync(String account, String pwd) {
		R2Logger.i("registerSync() called in the thread = " + Thread.currentThread().getId());
		ResponseLoginData result = null;
		if (R2Checker.isStringNullOrEmpty(account) || R2Checker.isStringNullOrEmpty(pwd)) {
			R2Logger.i("registerSync() called with null arguments");
			return result;
		}
		R2Register r2Register = new R2Register(this.mAppContext, account, pwd, null);
		result = r2Register.executeSync();
		return result;
	}

	/**
	 * Only the callback is checked here; account and password go on to R2Login as given, whereas
	 * loginWithAccountPasswordSync rejects empty ones.
	 */
	public void loginWithAccountPassword(String account, String pwd, R2Callback<ResponseLoginData> cb) {
		R2Logger.i("loginWithAccountPassword() called in the thread = " + Thread.currentThread().getId());
		if (cb == null) {
			R2Logger.e("loginWithAccountPassword() called with no callback");
			return;
		}
		R2Login r2Login = new R2Login(mAppContext, cb);
		// The login data and URL are both set before executeAsync. The same LOGIN URL is used for
		// third-party logins; initR2AccountLoginData or initThirdPartyUidLoginData is what tells
		// the two kinds apart.
		r2Login.initR2AccountLoginData(account, pwd);
		r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl());
		r2Login.executeAsync();
	}

	/**
	 * Like loginWithAccountPassword, but the token is saved first, so later in-game logins
	 * (loginWithTemp) continue this account.
	 */
	public void loginWithAccountPasswordInGame(String account, String pwd, R2Callback<ResponseLoginData> cb) {
		R2Logger.i("loginWithAccountPasswordInGame() called in the thread = " + Thread.currentThread().getId());
		if (cb == null) {
			R2Logger.e("loginWithAccountPasswordInGame() called with no callback");
			return;
		}
		// The wrapper is never null, so the callback check inside loginWithAccountPassword always
		// passes here.
		loginWithAccountPassword(account, pwd, new R2SaveTokenCallback(this, cb));
	}

	public ResponseLoginData loginWithAccountPasswordSync(String account, String pwd) {
		R2Logger.i("loginWithAccountPasswordSync() called in the thread = " + Thread.currentThread().getId());
		if (R2Checker.isStringNullOrEmpty(account) || R2Checker.isStringNullOrEmpty(pwd)) {
			R2Logger.e("loginWithAccountPasswordSync() called with null arguments");
			return null;
		}
		R2Login r2Login = new R2Login(mAppContext, null);
		r2Login.initR2AccountLoginData(account, pwd);
		r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl());
		return r2Login.executeSync();
	}

	/**
	 * Same helper pattern as the Google and Facebook logins, using R2LoginWithOnlyTemp.
	 */
	public void loginWithTemp(Activity act, R2Callback<ResponseLoginData> cb) {
		R2Logger.i("loginWithTemp() called in the thread = " + Thread.currentThread().getId());
		if (act == null || cb == null) {
			R2Logger.e("loginWithTemp() called with null arguments");
			return;
		}
		R2LoginWithThirdPartyUidBindedHelper helper = new R2LoginWithOnlyTemp(act, cb);
		helper.doLogin();
	}

	/**
	 * Logs in with the uid of a third party of type tpType, and saves the token on success.
	 */
	public void loginWithThirdPartyUid(String tpUid, String tpType, R2Callback<ResponseLoginData> cb) {
		R2Logger.i("loginWithThirdPartyUid() called in the thread = " + Thread.currentThread().getId());
		if (cb == null || R2Checker.isStringNullOrEmpty(tpUid) || R2Checker.isStringNullOrEmpty(tpType)) {
			R2Logger.e("loginWithThirdPartyUid() called with null arguments");
			return;
		}
		// The caller's callback is wrapped, so a successful login stores the token before
		// cb.onSuccess runs.
		R2Login r2Login = new R2Login(mAppContext, new R2SaveTokenCallback(this, cb));
		r2Login.initThirdPartyUidLoginData(tpUid, tpType);
		r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl());
		r2Login.executeAsync();
	}

	/**
	 * Has no callback to wrap, so it saves the token itself. It does this only when a result came
	 * back and isSuccess is true; a null or failed result is returned unchanged.
	 */
	public ResponseLoginData loginWithThirdPartyUidSync(String tpUid, String tpType) {
		R2Logger.i("loginWithThirdPartyUidSync() called in the thread = " + Thread.currentThread().getId());
		if (R2Checker.isStringNullOrEmpty(tpUid) || R2Checker.isStringNullOrEmpty(tpType)) {
			R2Logger.e("loginWithThirdPartyUidSync() called with null arguments");
			return null;
		}
		R2Login r2Login = new R2Login(mAppContext, null);
		r2Login.initThirdPartyUidLoginData(tpUid, tpType);
		r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl());
		ResponseLoginData result = r2Login.executeSync();
		if (result != null && result.isSuccess()) {
			R2NewLoginTokenUtil.saveOrUpdateLoginToken(mAppContext, result.getToken());
		}
		return result;
	}

	/**
	 * act and cb go straight to R2LoginWithGooglePlus with no checks here.
	 */
	public void loginWithGoogle(Activity act, R2Callback<ResponseLoginData> cb) {
		R2Logger.i("loginWithGoogle() called in the thread = " + Thread.currentThread().getId());
		R2LoginWithThirdPartyUidBindedHelper helper = new R2LoginWithGooglePlus(act, cb);
		helper.doLogin();
	}

	/**
	 * This overload fixes checkTempLoginCount at 3. For example, loginWithGoogleGames(act, true,
	 * cb) builds R2LoginWithGoogleGames(act, true, 3, cb).
	 */
	public void loginWithGoogleGames(Activity act, boolean checkFacebookToken, R2Callback<ResponseLoginData> cb) {
		R2Logger.i(
				"loginWithGoogleGames(boolean checkFacebookToken) called in the thread = " + Thread.currentThread().getId());
		R2LoginWithThirdPartyUidBindedHelper helper = new R2LoginWithGoogleGames(act, checkFacebookToken, 3, cb);
		helper.doLogin();
	}

	/**
	 * Uses the two-argument R2LoginWithGoogleGames constructor, so whatever defaults apply are set
	 * there, not here.
	 */
	public void loginWithGoogleGames(Activity act, R2Callback<ResponseLoginData> cb) {
		R2Logger.i("loginWithGoogleGames() called in the thread = " + Thread.currentThread().getId());
		R2LoginWithThirdPartyUidBindedHelper helper = new R2LoginWithGoogleGames(act, cb);
		helper.doLogin();
	}

	public void loginWithGoogleGames(Activity act, boolean checkFacebookToken, int checkTempLoginCount,
			R2Callback<ResponseLoginData> cb) {
		R2Logger.i("loginWithGoogleGames(boolean checkFacebookToken, int checkTempLoginCount) called in the thread = "
				+ Thread.currentThread().getId());
		R2LoginWithThirdPartyUidBindedHelper helper = new R2LoginWithGoogleGames(act, checkFacebookToken, checkTempLoginCount, cb);
		helper.doLogin();
	}

	public void loginWithGoogleGamesAndCheckTemp(Activity act, R2Callback<ResponseLoginData> cb) {
		R2Logger.i("loginWithGoogleGamesAndCheckTemp() called in the thread = " + Thread.currentThread().getId());
		// Pins checkFacebookToken to false and checkTempLoginCount to 1.
		loginWithGoogleGames(act, false, 1, cb);
	}

	/**
	 * Differs from the four-argument loginWithGoogleGames only by the extra true passed to
	 * R2LoginWithGoogleGames.
	 */
	public void loginWithGoogleGamesNoPlus(Activity act, boolean checkFacebookToken, int checkTempLoginCount,
			R2Callback<ResponseLoginData> cb) {
		R2Logger.i("loginWithGoogleGamesNoPlus() called in the thread = " + Thread.currentThread().getId());
		R2LoginWithThirdPartyUidBindedHelper helper = new R2LoginWithGoogleGames(act, checkFacebookToken, checkTempLoginCount, true, cb);
		helper.doLogin();
	}

	public void loginWithGoogleGamesNoPlus(Activity act, R2Callback<ResponseLoginData> cb) {
		// Defaults to checkFacebookToken false and count 0, which differs from the 1 used by the
		// AndCheckTemp variant below.
		this.loginWithGoogleGamesNoPlus(act, false, 0, cb);
	}

	public void loginWithGoogleGamesNoPlusAndCheckTemp(Activity act, R2Callback<ResponseLoginData> cb) {
		// For example, this call becomes loginWithGoogleGamesNoPlus(act, false, 1, cb), which
		// builds R2LoginWithGoogleGames(act, false, 1, true, cb).
		this.loginWithGoogleGamesNoPlus(act, false, 1, cb);
	}

	public void launchR2AccountLoginUI(R2Callback<ResponseLoginData> callback) {
		if (callback != null) {
			// The activity is started from the application context and is handed the callback for
			// its result.
			R2LoginActivity.start(mAppContext, callback);
		} else {
			R2Logger.e("try to called launchR2AccountLoginUI with null callback");
		}
	}

	public void bindR2AccountWithLoginUI(String uid, R2BindAccountCallback cb) {
		R2Logger.i("bindR2AccountWithLoginUI() is called in the thread = " + Thread.currentThread().getId());
		if (TextUtils.isEmpty(uid) || cb == null) {
			R2Logger.e("bindR2AccountWithLoginUI() called with null arguments");
			return;
		}
		// Opens the same R2LoginActivity, but with the uid and a bind callback, so the screen
		// binds to that uid instead of only logging in.
		R2LoginActivity.start(mAppContext, uid, cb);
	}

	public void resetPassword(String email, R2Callback<ResponseResetPasswordData> callback) {
		R2Logger.i("resetPassword() called in the thread = " + Thread.currentThread().getId());
		// email and callback go to R2PasswordReset as given, with no checks here.
		R2PasswordReset r2PasswordReset = new R2PasswordReset(mAppContext, email, callback);
		r2PasswordReset.executeAsync();
	}

	public ResponseResetPasswordData resetPasswordSync(String email) {
		R2Logger.i("resetPasswordSync() called in the thread = " + Thread.currentThread().getId());
		R2PasswordReset r2PasswordReset = new R2PasswordReset(mAppContext, email, null);
		return r2PasswordReset.executeSync();
	}

	/**
	 * Registers a new account and binds it to r2Uid; the server refuses a taken account (306).
	 */
	public void bindNewRegisteredAccount(String r2Uid, String account, String pwd,
			R2Callback<ResponseBindNewRegisteredAccountData> callback) {
		R2Logger.i("bindNewRegisteredAccount() called in the thread = " + Thread.currentThread().getId());
		// The async and sync variants share newRegisteredAccountBind; they differ only in whether
		// a callback is passed and in which execute method runs.
		newRegisteredAccountBind(r2Uid, account, pwd, callback).executeAsync();
	}

	public ResponseBindNewRegisteredAccountData bindNewRegisteredAccountSync(String r2Uid,
			String account, String pwd) {
		R2Logger.i("bindNewRegisteredAccountSync() called in the thread = " + Thread.currentThread().getId());
		return newRegisteredAccountBind(r2Uid, account, pwd, null).executeSync();
	}

	/**
	 * Builds a one-off R2ApiRequest inline instead of a named class. The request data is made
	 * once, eagerly, and is final so the anonymous class can capture it; requestData hands back
	 * that same object every time.
	 */
	private R2ApiRequest<RequestBindNewRegisteredAccountData, ResponseBindNewRegisteredAccountData> newRegisteredAccountBind(
			String r2Uid, String account, String pwd, R2Callback<ResponseBindNewRegisteredAccountData> callback) {
		final RequestBindNewRegisteredAccountData data = new RequestBindNewRegisteredAccountData(mAppContext, r2Uid,
				account, pwd);
		return new R2ApiRequest<RequestBindNewRegisteredAccountData, ResponseBindNewRegisteredAccountData>(mAppContext,
				callback) {
			@Override
			public String requestUrl() {
				return R2RequestURL.BIND_NEW_REGISTERED_ACCOUNT.getUrl();
			}

			@Override
			public RequestBindNewRegisteredAccountData requestData() {
				return data;
			}

			@Override
			public ResponseBindNewRegisteredAccountData handleResponse(String response) {
				// The reply is parsed into a new response object for each call to handleResponse.
				return ResponseData.parse(response, new ResponseBindNewRegisteredAccountData());
			}

			@Override
			public int requestTime() {
				return R2Constants.NETWORK.REQUEST_TIME;
			}
		};
	}

	/**
	 * r2Uid, email and password go on unchecked; R2AccountBind gets the app context.
	 */
	public void bindR2Account(String r2Uid, String newRegisteredEmail, String pwd,
			R2Callback<ResponseBindR2AccountData> callback) {
		R2Logger.i("bindR2Account() called in the thread = " + Thread.currentThread().getId());
		R2AccountBind r2AccountBind = new R2AccountBind(mAppContext, r2Uid, newRegisteredEmail, pwd, callback);
		r2AccountBind.executeAsync();
	}

	public ResponseBindR2AccountData bindR2AccountSync(String r2Uid, String newRegisteredEmail, String pwd) {
		R2Logger.i("bindR2AccountSync() called in the thread = " + Thread.currentThread().getId());
		R2AccountBind r2AccountBind = new R2AccountBind(mAppContext, r2Uid, newRegisteredEmail, pwd, null);
		return r2AccountBind.executeSync();
	}

	public void bindThirdPartyUid(String uid, String thirdPartyUid, String mapType,
			R2Callback<ResponseBindThirdPartyUidData> callback) {
		R2Logger.i("bindThirdPartyUid() called in the thread = " + Thread.currentThread().getId());
		// All four arguments are required; if any is missing the call is only logged and the
		// callback is never invoked.
		if (callback == null || R2Checker.isStringNullOrEmpty(uid) || R2Checker.isStringNullOrEmpty(thirdPartyUid)
				|| R2Checker.isStringNullOrEmpty(mapType)) {
			R2Logger.e("bindThirdPartyUid() called with null arguments");
			return;
		}
		new R2ThirdPartyUidBind(mAppContext, uid, thirdPartyUid, mapType, callback).executeAsync();
	}

	public ResponseBindThirdPartyUidData bindThirdPartyUidSync(String uid, String thirdPartyUid, String mapType) {
		R2Logger.i("bindThirdPartyUidSync() called in the thread = " + Thread.currentThread().getId());
		if (R2Checker.isStringNullOrEmpty(uid) || R2Checker.isStringNullOrEmpty(thirdPartyUid)
				|| R2Checker.isStringNullOrEmpty(mapType)) {
			R2Logger.e("bindThirdPartyUidSync() called with null arguments");
			return null;
		}
		return new R2ThirdPartyUidBind(mAppContext, uid, thirdPartyUid, mapType, null).executeSync();
	}

	/**
	 * There is only an async form; a missing callback, r2Uid or mapType ends the call after
	 * logging.
	 */
	public void unbindThridPartyUid(String r2Uid, String mapType, R2Callback<ResponseUnbindThirdPartyUidData> cb) {
		R2Logger.i("unbindThridPartyUid() called in the thread = " + Thread.currentThread().getId());
		if (cb == null || R2Checker.isStringNullOrEmpty(r2Uid) || R2Checker.isStringNullOrEmpty(mapType)) {
			R2Logger.e("unbindThridPartyUid() called with null arguments");
			return;
		}
		R2ThirdPartyUidUnbind r2TpUnbind = new R2ThirdPartyUidUnbind(mAppContext, r2Uid, mapType, cb);
		r2TpUnbind.executeAsync();
	}

	public void queryThirdPartyUIdByR2Uid(String r2Uid, R2Callback<ResponseQueryIdsRelationshipData> cb) {
		R2Logger.i("queryThirdPartyUIdByR2Uid() called in the thread = " + Thread.currentThread().getId());
		if (R2Checker.isStringNullOrEmpty(r2Uid) || cb == null) {
			R2Logger.e("queryThirdPartyUIdByR2Uid() called with null arguments");
			return;
		}
		// The three-argument R2IdsRelationshipQuery constructor looks up from an r2Uid; the
		// four-argument one in queryR2UidByThirdPartyUid looks up from a third-party uid and map
		// type.
		R2IdsRelationshipQuery r2IdsRelationshipQuery = new R2IdsRelationshipQuery(mAppContext, r2Uid, cb);
		r2IdsRelationshipQuery.executeAsync();
	}

	public ResponseQueryIdsRelationshipData queryThirdPartyUIdByR2UidSync(String r2Uid) {
		R2Logger.i("queryThirdPartyUIdByR2UidSync() called in the thread = " + Thread.currentThread().getId());
		if (R2Checker.isStringNullOrEmpty(r2Uid)) {
			R2Logger.e("queryThirdPartyUIdByR2UidSync() called with null arguments");
			return null;
		}
		R2IdsRelationshipQuery r2IdsRelationshipQuery = new R2IdsRelationshipQuery(mAppContext, r2Uid, null);
		return r2IdsRelationshipQuery.executeSync();
	}

	public void queryR2UidByThirdPartyUid(String tpUid, String mapType, R2Callback<ResponseQueryIdsRelationshipData> cb) {
		R2Logger.i("queryR2UidByThirdPartyUid() called in the thread = " + Thread.currentThread().getId());
		if (R2Checker.isStringNullOrEmpty(tpUid) || R2Checker.isStringNullOrEmpty(mapType) || cb == null) {
			R2Logger.e("queryR2UidByThirdPartyUid() called with null arguments");
			return;
		}
		R2IdsRelationshipQuery r2IdsRelationshipQuery = new R2IdsRelationshipQuery(mAppContext, tpUid, mapType, cb);
		r2IdsRelationshipQuery.executeAsync();
	}

	public ResponseQueryIdsRelationshipData queryR2UidByThirdPartyUidSync(String tpUid, String mapType) {
		R2Logger.i("queryR2UidByThirdPartyUidSync() called in the thread = " + Thread.currentThread().getId());
		ResponseQueryIdsRelationshipData result = null;
		if (R2Checker.isStringNullOrEmpty(tpUid) || R2Checker.isStringNullOrEmpty(mapType)) {
			R2Logger.e("queryR2UidByThirdPartyUidSync() called with null arguments");
			return result;
		}
		R2IdsRelationshipQuery r2IdsRelationshipQuery = new R2IdsRelationshipQuery(mAppContext, tpUid, mapType, null);
		result = r2IdsRelationshipQuery.executeSync();
		return result;
	}

	public void queryR2UidsByThirdPartyUids(HashSet<String> tpUids, String mapType,
			R2Callback<ResponseQueryR2UidsByTPUidsData> callback) {
		R2Logger.i("queryR2UidsByThirdPartyUids() called in the thread = " + Thread.currentThread().getId());
		// Only a null set is refused; an empty set is still sent as a batch query.
		if (tpUids == null || R2Checker.isStringNullOrEmpty(mapType) || callback == null) {
			R2Logger.e("queryR2UidsByThirdPartyUids() called with null arguments");
			return;
		}
		R2UidsBatchQuery r2UidsBatchQuery = new R2UidsBatchQuery(mAppContext, tpUids, mapType, callback);
		r2UidsBatchQuery.executeAsync();
	}

	public ResponseQueryR2UidsByTPUidsData queryR2UidsByThirdPartyUidsSync(HashSet<String> tpUids, String mapType) {
		R2Logger.i("queryR2UidsByThirdPartyUidsSync() called in the thread = " + Thread.currentThread().getId());
		ResponseQueryR2UidsByTPUidsData result = null;
		if (tpUids == null || R2Checker.isStringNullOrEmpty(mapType)) {
			R2Logger.e("queryR2UidsByThirdPartyUidsSync() called with null arguments");
			return result;
		}
		R2UidsBatchQuery r2UidsBatchQuery = new R2UidsBatchQuery(mAppContext, tpUids, mapType, null);
		result = r2UidsBatchQuery.executeSync();
		return result;
	}

	public void connectFacebook(Activity act, String uid, String facebookUid, R2ConnectFbCallback cb) {
		R2Logger.i("connectFacebook() called in the thread = " + Thread.currentThread().getId());
		// TextUtils.isEmpty treats null and "" alike, so either one for uid or facebookUid ends
		// the call after logging.
		if (act == null || TextUtils.isEmpty(uid) || TextUtils.isEmpty(facebookUid) || cb == null) {
			R2Logger.e("connectFacebook() called with null arguments");
			return;
		}
		R2ConnectFacebook connect = new R2ConnectFacebook(act, uid, facebookUid, cb);
		connect.doConnect();
	}

	public void loginWithNewTemp(Activity act, R2Callback<ResponseLoginData> cb) {
		R2Logger.i("loginWithNewTemp() called in the thread = " + Thread.currentThread().getId());
		if (act == null || cb == null) {
			R2Logger.e("loginWithNewTemp() called with null arguments");
			return;
		}
		new R2LoginWithNewTemp(act, cb).doLogin();
	}

	/**
	 * Each call makes a new random third-party uid, so every call goes to the server under an id
	 * that has not been sent before.
	 */
	public void loginWithNewTempInGame(final Activity act, final R2Callback<ResponseLoginData> callback) {
		R2Logger.i("loginWithNewTempInGame() called in the thread = " + Thread.currentThread().getId());
		if (act == null || callback == null) {
			R2Logger.e("loginWithNewTempInGame() called with null arguments");
			return;
		}
		// loginWithThirdPartyUid wraps this callback again in R2SaveTokenCallback. On success that
		// wrapper saves the token first, then this callback saves it again if it is not empty,
		// then tells the game.
		R2Callback<ResponseLoginData> cb = new R2Callback<ResponseLoginData>() {
			@Override
			public void onSuccess(final ResponseLoginData data) {
				final String token = data.getToken();
				// An empty or null token is not saved, but onSuccess is still passed on.
				if (!TextUtils.isEmpty(token)) {
					R2NewLoginTokenUtil.saveOrUpdateLoginToken(act.getApplicationContext(), token);
				}
				// 把callback的方法都调起来吧
				callback.onSuccess(data);
			}

			@Override
			public void onCancel() {
				// 这里调起来
				callback.onCancel();
			}

			@Override
			public void onError(R2Error error) {
				// 这里调起来
				callback.onError(error);
			}
		};
		// A fresh value from UUIDFactory on every call, used as the third-party uid.
		String randomUidForLongTemp = UUIDFactory.generateUUID();
		// "5" is the third party uid type for a long-lived temp account
		loginWithThirdPartyUid(randomUidForLongTemp, "5", cb);
	}

	public void loginWithFacebook(Activity act, R2Callback<ResponseLoginData> cb) {
		R2Logger.i("loginWithFacebook() called in the thread = " + Thread.currentThread().getId());
		if (act == null || cb == null) {
			R2Logger.e("loginWithFacebook() called with null arguments");
			return;
		}
		R2LoginWithThirdPartyUidBindedHelper helper = new R2LoginWithFacebook(act, cb);
		helper.doLogin();
	}

	public void loginFacebook(Activity act, R2Callback<ResponseLoginData> cb) {
		R2Logger.i("loginFacebook() called in the thread = " + Thread.currentThread().getId());
		// The Facebook logout runs whenever act is not null, even if cb is null and the method
		// then returns without logging in.
		if (act != null) {
			R2FacebookApi.doFacebookLogout(act.getApplicationContext());
		}
		if (act == null || cb == null) {
			R2Logger.e("loginFacebook() called with null arguments");
			return;
		}
		// R2LoginWithFacebookNoSaveToken is used here instead of the R2LoginWithFacebook helper
		// used by loginWithFacebook.
		R2LoginWithFacebookNoSaveToken r2LoginWithFacebookNoSaveToken = new R2LoginWithFacebookNoSaveToken(act, cb);
		r2LoginWithFacebookNoSaveToken.doLogin();
	}

	public void loginWithFacebookUid(Activity act, R2Callback<ResponseLoginData> cb) {
		R2Logger.i("loginWithFacebookUid() called in the thread = " + Thread.currentThread().getId());
		// act and cb go straight to R2LoginWithFacebookId with no checks here.
		R2LoginWithFacebookId helper = new R2LoginWithFacebookId(act, cb);
		helper.doLogin();
	}

}
