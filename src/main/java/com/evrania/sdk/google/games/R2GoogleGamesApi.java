/*
 * Static entry points for Google Play Games: login, sign-out, achievements, leaderboards and
 * binding the player's Google uid to an r2Uid. Login and the uid lookup start
 * R2GoogleGamesLoginAct, with a flag choosing whether the Plus API is left out; the other calls
 * read the GoogleApiClient held by the application object, cast to R2IApplication, and act only
 * while it is connected. Binding goes either through R2GoogleGamesBindHelper or through a login
 * whose callback adapter performs the bind. The achievement and leaderboard screens open with
 * request code 1597, which disConnectGoogleOnActivityResult later matches, so these must stay in
 * step.
 */
package com.evrania.sdk.google.games;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.evrania.sdk.google.games.callbacks.GoogleGamesBindAndSwitchCallback;
import com.evrania.sdk.google.games.callbacks.GoogleGamesBindCallback;
import com.evrania.sdk.google.games.callbacks.R2GoogleGamesBindCallback;
import com.evrania.sdk.google.games.callbacks.R2GoogleGamesLoginCallback;
import com.evrania.sdk.google.games.callbacks.R2GoogleGamesUidCallback;
import com.evrania.sdk.google.games.utils.R2GoogleGamesLogger;

public class R2GoogleGamesApi {
	

	/**
	 * Passes false where doGoogleGamesLoginNoPlus passes true, so the Plus API and scope are always
	 * added; the callback is not checked for null here.
	 */
	public static void doGoogleGamesLogin(Activity gameActivity,
			R2GoogleGamesLoginCallback googleLoginCallback) {
		R2GoogleGamesLogger.i("doGoogleGamesLogin() called in the thread " + Thread.currentThread().getId());
		if (gameActivity == null) {
			R2GoogleGamesLogger.e("doGoogleGamesLogin() called with null gameActivity");
			return;
		}
		
        R2GoogleGamesLoginAct.start(gameActivity, false, googleLoginCallback);
        
	}
	
	/**
	 * The log lines name this method doGoogleGamesSingleLogin, so search logs under that name.
	 */
	public static void doGoogleGamesLoginNoPlus(Activity gameActivity,
			R2GoogleGamesLoginCallback googleLoginCallback) {
		R2GoogleGamesLogger.i("doGoogleGamesSingleLogin() called in the thread " + Thread.currentThread().getId());
		if (gameActivity == null) {
			R2GoogleGamesLogger.e("doGoogleGamesSingleLogin() called with null gameActivity");
			return;
		}
		
        R2GoogleGamesLoginAct.start(gameActivity, true, googleLoginCallback);
        
	}

	
	/**
	 * sign out google games
	 * @param act
	 * @return true if the client was connected and has been signed out
	 */
	public static boolean doGoogleGamesSignOut(Activity act){
		R2GoogleGamesLogger.i("doGoogleGamesSignOut");
		boolean bRet = false;
		try{
			// A null act throws inside the try, as does an application that is not an
			// R2IApplication; both are caught and the method returns false.
			GoogleApiClient googleAPIClient = ((R2IApplication)act.getApplication()).getGoogleApiClient();
			if(googleAPIClient != null && googleAPIClient.isConnected()){
				//sign out
				R2GoogleGamesLogger.i("Games.signOut() called");
				// Games.signOut is issued while the client is still connected; disconnecting first
				// would leave it nothing to act on.
				Games.signOut(googleAPIClient);
				R2GoogleGamesLogger.i("disconnect now");
				googleAPIClient.disconnect();
				
				bRet = true;
			}
			else{
				R2GoogleGamesLogger.e("doGoogleGamesSignOut() called with GoogleApiClient is null or not connected");
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return bRet;
	}
	
	
	
	/**
	 * Reports only whether the application's client is currently connected; a missing client or a
	 * cast failure counts as not logged in.
	 */
	public static boolean isPlayerLoggedInWithGoogleGames(Activity act){
		boolean bIsLoggedIn = false;
		if(act == null){
			return bIsLoggedIn;
		}
		try {
			GoogleApiClient googleApiClient = ((R2IApplication)act.getApplication()).getGoogleApiClient();
			if(googleApiClient != null && googleApiClient.isConnected()){
				bIsLoggedIn = true;
			}
		} catch (Exception e) {
			R2GoogleGamesLogger.e("exception when getting GoogleApiClient");
			e.printStackTrace();
		}
		return bIsLoggedIn;
	}
	
	/**
	 * @param act
	 * @return the connected GoogleApiClient, or null
	 */
	public static GoogleApiClient getGoogleApiClient(Activity act){
		// Null covers a missing client, a disconnected one and a cast failure, so the unlock,
		// increment, score and disconnect helpers below need only one null check.
		GoogleApiClient gApiClient = null;
		if(act == null){
			return gApiClient;
		}
		try{
		gApiClient = ((R2IApplication)act.getApplication()).getGoogleApiClient();
			if( gApiClient == null || gApiClient.isConnected() == false){
				gApiClient = null;
			}
		}
		catch(Exception e){
			R2GoogleGamesLogger.e("exception when getting GoogleApiClient");
			e.printStackTrace();
		}
		return gApiClient;
	}

	/**
	 * show achievements UI
	 * @param act
	 */
	public static void showAchievements(Activity act) {
		if (act == null){
			R2GoogleGamesLogger.e("showAchievements() called with act = null");
			return;
		}
		
		try {
			GoogleApiClient gApiClient = ((R2IApplication)act.getApplication()).getGoogleApiClient();
			if (gApiClient != null && gApiClient.isConnected()) {
				// Request code 1597 is what disConnectGoogleOnActivityResult checks for; changing
				// it here means changing it there and in showLeaderboard too.
				act.startActivityForResult(
						Games.Achievements.getAchievementsIntent(gApiClient),
						1597);
			} else {
				R2GoogleGamesLogger.e("showAchievements() called with GoogleApiClient is null or not connected");
			}
		} catch (Exception e) {
			R2GoogleGamesLogger.e("exception when showAchievements() called");
			e.printStackTrace();
		}
	}
	/**
	 * need to invoke this method when one achievements is unlocked 
	 * @param activity
	 * @param achievementId
	 * @return boolean
	 */
	public static boolean unlockAchievement(Activity activity,
			String achievementId) {
		GoogleApiClient gApiClient = getGoogleApiClient(activity);
		if (gApiClient == null || TextUtils.isEmpty(achievementId)) {
			R2GoogleGamesLogger.e("unlockAchievement() called with GoogleApiClient not connected or empty achievementId");
			return false;
		}
		// The unlock is issued without waiting for a result, so true means the request was sent
		// with a connected client and a non-empty id, not that the server accepted it.
		Games.Achievements.unlock(gApiClient, achievementId);
		return true;
	}

	/**
	 * need to invoke this method when a achievements is increase
	 * 
	 * @param activity
	 * @param achievementId
	 * @param increment
	 * @return boolean
	 */
	public static boolean incrementAchievement(Activity activity,
			String achievementId, int increment) {
		GoogleApiClient gApiClient = getGoogleApiClient(activity);
		if (gApiClient == null || TextUtils.isEmpty(achievementId)) {
			R2GoogleGamesLogger.e("incrementAchievement() called with GoogleApiClient not connected or empty achievementId");
			return false;
		}
		// increment is passed through unchecked; as with unlock, true only reports that the
		// request was issued.
		Games.Achievements.increment(gApiClient, achievementId, increment);
		return true;
	}

	/**
	 * show leaderboard UI
	 * @param act
	 */
	public static void showLeaderboard(final Activity act, final String leaderboardId) {
		// Unlike the achievements screen, an empty leaderboardId also ends the call early, and the
		// same request code 1597 is used so the result handler treats both screens alike.
		if(act == null || TextUtils.isEmpty(leaderboardId)){
			R2GoogleGamesLogger.e("showLeaderboard() called with null arguments");
			return;
		}
		try {
			GoogleApiClient gApiClient = ((R2IApplication)act.getApplication()).getGoogleApiClient();
			if (gApiClient != null && gApiClient.isConnected()) {
				act.startActivityForResult(Games.Leaderboards
						.getLeaderboardIntent(gApiClient, leaderboardId),
						1597);
			} else {
				R2GoogleGamesLogger.e("showLeaderboard() called with GoogleApiClient is null or not connected");
			}
		} catch (Exception e) {
			R2GoogleGamesLogger.e("exception when showLeaderboard() called");
			e.printStackTrace();
		}

	}

	public static boolean updateLeaderboardScore(Activity act,
			String leaderboardId, long score) {
		GoogleApiClient gApiClient = getGoogleApiClient(act);
		if (gApiClient == null || TextUtils.isEmpty(leaderboardId)) {
			R2GoogleGamesLogger.e("updateLeaderboardScore() called with GoogleApiClient not connected or empty leaderboardId");
			return false;
		}
		// submitScore does not wait for a response, so a true result only means a connected client
		// and non-empty id were available.
		Games.Leaderboards.submitScore(gApiClient, leaderboardId, score);
		return true;
	}
	


	/**
	 * Checks arguments, then hands the whole bind-and-switch flow to a fresh
	 * R2GoogleGamesBindHelper built with the two-argument constructor; the NoPlus variants differ
	 * only by passing true as a third argument. Invalid arguments return silently without invoking
	 * the callback.
	 */
	public static void bindAndSwitchGoogleGames(Activity activity, String r2Uid, final GoogleGamesBindAndSwitchCallback callback) {
		R2GoogleGamesLogger.e("bindAndSwitchGoogleGames() called in the thread - "+Thread.currentThread().getId());
		if(activity==null || TextUtils.isEmpty(r2Uid) || callback == null){
			R2GoogleGamesLogger.e("arguments of bindAndSwitchGoogleGames() must not be null");
			return;
		}
		
		R2GoogleGamesBindHelper bindHelper = new R2GoogleGamesBindHelper(activity, r2Uid);
		bindHelper.bindAndSwitchGoogleGames(callback);
		
	}
	/**
	 * Same checks as bindAndSwitchGoogleGames, but the helper runs bindGoogleGames; the callback
	 * is not invoked when arguments are invalid.
	 */
	public static void bindGoogleGames(Activity activity, String r2Uid, final GoogleGamesBindCallback callback) {
		R2GoogleGamesLogger.e("bindGoogleGames() called in the thread - "+Thread.currentThread().getId());
		if(activity==null || TextUtils.isEmpty(r2Uid) || callback == null){
			R2GoogleGamesLogger.e("arguments of bindGoogleGames() must not be null");
			return;
		}
		
		R2GoogleGamesBindHelper bindHelper = new R2GoogleGamesBindHelper(activity, r2Uid);
		bindHelper.bindGoogleGames(callback);
	}
	/**
	 * Logs in to Google Play Games, then binds the player's Google uid to r2Uid.
	 */
	public static void doGoogleGamesBindR2Uid(Activity activity, String r2Uid, R2GoogleGamesBindCallback r2GoogleGamesBindCallback) {
		R2GoogleGamesLogger.i("doGoogleGamesBindR2Uid() called in the thread - " + Thread.currentThread().getId());
		if (activity == null || TextUtils.isEmpty(r2Uid) || r2GoogleGamesBindCallback == null) {
			R2GoogleGamesLogger.e("arguments of doGoogleGamesBindR2Uid() must not be null");
			return;
		}
		// The login callback adapter receives the Google uid on success and performs the bind
		// itself, so the caller's callback is reached only through that adapter.
		doGoogleGamesLogin(activity, new R2GoogleGamesBindLoginCallback(activity, r2Uid, r2GoogleGamesBindCallback));
	}

    public static void bindAndSwitchGoogleGamesNoPlus(Activity activity, String r2Uid, final GoogleGamesBindAndSwitchCallback callback) {
        R2GoogleGamesLogger.e("bindAndSwitchGoogleGamesNoPlus() called in the thread - "+Thread.currentThread().getId());
        if(activity==null || TextUtils.isEmpty(r2Uid) || callback == null){
            R2GoogleGamesLogger.e("arguments of bindAndSwitchGoogleGamesNoPlus() must not be null");
            return;
        }

        R2GoogleGamesBindHelper bindHelper = new R2GoogleGamesBindHelper(activity, r2Uid, true);
        bindHelper.bindAndSwitchGoogleGames(callback);

    }
    public static void bindGoogleGamesNoPlus(Activity activity, String r2Uid, final GoogleGamesBindCallback callback) {
        // The log messages here reuse the bindAndSwitchGoogleGamesNoPlus name, so failures of this
        // method appear under that name.
        R2GoogleGamesLogger.e("bindAndSwitchGoogleGamesNoPlus() called in the thread - "+Thread.currentThread().getId());
        if(activity==null || TextUtils.isEmpty(r2Uid) || callback == null){
            R2GoogleGamesLogger.e("arguments of bindAndSwitchGoogleGamesNoPlus() must not be null");
            return;
        }

        R2GoogleGamesBindHelper bindHelper = new R2GoogleGamesBindHelper(activity, r2Uid, true);
        bindHelper.bindGoogleGames(callback);
    }

    public static void doGoogleGamesBindR2UidNoPlus(Activity activity, String r2UID, R2GoogleGamesBindCallback r2GoogleGamesBindCallback) {
        R2GoogleGamesLogger.i("doGoogleGamesBindR2UidNoPlus() called in the thread - " + Thread.currentThread().getId());
        if (activity == null || TextUtils.isEmpty(r2UID) || r2GoogleGamesBindCallback == null) {
            R2GoogleGamesLogger.e("arguments of doGoogleGamesBindR2UidNoPlus() must not be null");
            return;
        }
        // Uses the NoPlus login together with the NoPlus adapter class, which binds the same way
        // R2GoogleGamesBindLoginCallback does.
        doGoogleGamesLoginNoPlus(activity, new R2GoogleGamesBindNoPlusLoginCallback(activity, r2UID, r2GoogleGamesBindCallback));
    }

    /**
	 * get the connected google uid asynchronously
	 * @param activity
	 * @param noPlus
	 * @param r2GoogleGamesUidCallback
	 */
	public static void getGoogleGamesUid(Activity activity, boolean noPlus, R2GoogleGamesUidCallback r2GoogleGamesUidCallback) {
		// The activity is not checked here; a null one reaches the login method, which logs and
		// returns, so the uid callback is then never called.
		if (r2GoogleGamesUidCallback == null) {
			R2GoogleGamesLogger.e("getGoogleGamesUid() called with null callback");
			return;
		}
		// The adapter turns a login success into onSuccess and both a login error and a cancel
		// into onFailure.
		R2GoogleGamesUidLoginCallback loginCallback = new R2GoogleGamesUidLoginCallback(r2GoogleGamesUidCallback);
		if (noPlus) {
			doGoogleGamesLoginNoPlus(activity, loginCallback);
		} else {
			doGoogleGamesLogin(activity, loginCallback);
		}
	}
	
	/**
	 * call this method in your activity's onActivityResult(); it disconnects the GoogleApiClient
	 * when the games UI returns with result code 10001
	 * @param act
	 * @param requestCode
	 * @param resultCode
	 * @return true if the client has been disconnected
	 */
	public static boolean disConnectGoogleOnActivityResult(Activity act, int requestCode, int resultCode){
		boolean bResult = false;
		// Both codes must match: 1597 is the request code used when opening the games screens, and
		// only result 10001 leads to a disconnect; any other pair returns false without touching
		// the client.
		if(requestCode==1597){
			if(resultCode==10001){
				GoogleApiClient googleApiClient = getGoogleApiClient(act);
				if(googleApiClient != null){
					try{
						googleApiClient.disconnect();
						bResult = true;
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}
		return bResult;
	}
	
}
