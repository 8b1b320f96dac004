/*
 * Wraps the Evsalin ad SDK for the game activity. Placement numbers from the game are mapped to
 * Evsalin IDs, and each ID gets a holder in a static map that keeps its view and a ready flag.
 * Loading builds a fresh view for the ID on the UI thread and starts its fetch, and the SDK
 * callbacks below set or clear the ready flag, retry failed fetches after RETRY_TIMEOUT, and
 * forward most events to the optional listeners given to the constructor. Showing uses up the
 * ready flag or falls back to an in-house ad, and onAdmCompleted pays coin rewards, starts the
 * next fetch and can end the game after the exit ad. A banner view is managed apart from the map,
 * and native ad data goes to native code on the GL thread.
 */
package org.cocos2dx.NautilusCricket2014.Evsalin;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evsalin.sdk.lib.and.EvsalinNativeAd;
import com.evsalin.sdk.lib.and.EvsalinUtil;
import com.evsalin.sdk.lib.and.EvsalinView;
import com.evsalin.sdk.lib.and.EvsalinViewCallback;
import com.evsalin.sdk.lib.and.offers.EvsalinOffersCallback;
import com.evsalin.sdk.lib.and.offers.EvsalinReward;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.NautilusCricket2014.NautilusCricket2014;

/**
 * This Helper class simplifies integration with Evsalin Ad networks.
 *
 */

public class EvsalinHelper implements EvsalinViewCallback,EvsalinOffersCallback{

	private final String TAG = "Evsalin_Helper";
	private Activity mActivity;
	/**
	 * Static, so each new helper replaces it for every instance; onAdmAdReady queues native-ad
	 * work on whichever surface was set last.
	 */
	private static GLSurfaceView mGLSurfaceView;

	/**
	 * Optional listener that gets view events after this class has handled them; each forward
	 * checks for null and logs instead when it is missing.
	 */
	EvsalinViewCallback forwardcallbacks;
	/**
	 * Optional offers listener; it gets the offer wall's transaction success and every wallet
	 * status, exception and failure event.
	 */
	EvsalinOffersCallback offersForwardcallbacks;
	/**
	 * Exit-ad marker. isExitAdAvailable sets it to 0 when the exit ad is ready, and every show
	 * case except GAME_EXIT resets it to -1. onAdmCompleted therefore quits the game only when
	 * isExitAdAvailable ran before showIntertitialAd(POSITION_INTERSTITIAL_GAME_EXIT) and no other
	 * show came between them.
	 */
	int iCurrentAdSloat = -1;

	/**
	 * Per-ID state kept in hmHolder: the latest view built for that ID and whether it has an ad
	 * waiting to be shown.
	 */
	public class EvsalinHelperHolder {
		/**
		 * Replaced by every request for this ID. The banner never stores its view here, so for the
		 * banner ID it stays null.
		 */
		public EvsalinView mEvsalin = null;
		/**
		 * Set true only in onAdmAdReady. It is cleared by each new request, by a show, by
		 * onAdmAdLoaded, by completion and by the failure callbacks.
		 */
		public boolean bisIntReady = false;
		public String mAppID = "";
		public FrameLayout mAdLayout = null;
		public boolean stopfetching = false;
		public int placement = 0;
	}

	/**
	 * Holders are keyed by Evsalin ID, not by placement, and the map is static, so it is shared by
	 * every helper instance. Several placements map to the same ID. For example, SQUAD_INTER,
	 * SCORE_CARD, ENTER_TOURNAMENT, STANDINGS_ENTRY, BACK_TO_MAIN_MENU_TOURNAMENT,
	 * AFTER_3_BOUNDARIES and GAME_EXIT all resolve to EVSALIN_AD_ID_2. They share one view and one
	 * ready flag, so loading any of them replaces the ad for all of them, and showing one uses up
	 * the ad for all of them.
	 */
	private static HashMap<String, EvsalinHelperHolder> hmHolder = new HashMap<String, EvsalinHelperHolder>();
	/**
	 * Delay passed to setAdDelay before a retry fetch after a failure or a no-fill; fresh requests
	 * and completions use 0 instead.
	 */
	private static int RETRY_TIMEOUT = 10;

	//Interstitial AdIds
	private  String mId_Interstitial_Logo = "EVSALIN_AD_ID_1";
	/**
	 * Many placements share one ID among these fields. getStateIdName picks between them, and the
	 * three public ones are also matched in the reward callbacks.
	 */
	private  String mId_Interstitial_Squad_Inter = "EVSALIN_AD_ID_2";
	private  String mId_Interstitial_Loading_Page = "EVSALIN_AD_ID_3";
	private  String mId_Interstitial_Auto_Play = "EVSALIN_AD_ID_4";
	private  String mId_Interstitial_Innings_Completed = "EVSALIN_AD_ID_5";
	private  String mId_Interstitial_After_3_overs = "EVSALIN_AD_ID_6";
	private  String mId_Interstitial_After_3_Wickets = "EVSALIN_AD_ID_1";
	private  String mId_Interstitial_Back_to_Main_Menu = "EVSALIN_AD_ID_3";
	private  String mId_Interstitial_Pause = "EVSALIN_AD_ID_7";
	private  String mId_Interstitial_Score_Card = "EVSALIN_AD_ID_2";
	private  String mId_Interstitial_Enter_Tournament = "EVSALIN_AD_ID_2";
	private  String mId_Interstitial_Fixtures_Entry = "EVSALIN_AD_ID_1";
	private  String mId_Interstitial_Standings_Entry = "EVSALIN_AD_ID_2";
	private  String mId_Interstitial_Back_to_Main_Menu_Tournament = "EVSALIN_AD_ID_2";
	private  String mId_Interstitial_Quiz_Inter = "EVSALIN_AD_ID_6";
	private  String mId_Interstitial_tap_to_continue ="EVSALIN_AD_ID_1";
	/**
	 * Matched case-insensitively in onAdmCompleted and onAdmWalletTransactionSuccess to choose the
	 * earn-coins reward.
	 */
	public  String mId_Interstitial_earncoins = "EVSALIN_AD_ID_8";
	private  String mId_RC14_Boundary_Video = "EVSALIN_AD_ID_2";
	private  String mId_Interstitial_exit_game = "EVSALIN_AD_ID_2";
	/**
	 * Matched in the wallet callback: only this ID's credits are forwarded to the offers listener
	 * and then consumed.
	 */
	public  String mId_Interstitial_Offer_wall = "EVSALIN_AD_ID_9";
	private  String mId_Interstitial_Challenge_Mode = "EVSALIN_AD_ID_10";
	/**
	 * A completion of this ID pays 50 coins in onAdmCompleted, whatever share of the ad was
	 * watched.
	 */
	public String mId_Interstitial_Trigger_ad = "EVSALIN_AD_ID_11";

	//Banner AdIds
	private  String mId_Main_BannerAd = "EVSALIN_AD_ID_12";

	private   final String SHOW_TAG = "Show_Ad";
	private   final String LOAD_TAG = "LOAD_AD";

	//Banner Positions
	public static final int BANNER_POSITION_BOTTOM_CENTER = 1;
	/**
	 * Only these two values pass the range check in changeBannerAdPosition; they choose bottom or
	 * top gravity, centred horizontally.
	 */
	public static final int BANNER_POSITION_TOP_CENTER = 2;





	////Placement ID
	public static final int POSITION_INTERSTITIAL_LOGO = 0;
	/**
	 * Placement numbers that the game passes to loadIntertitial and showIntertitialAd. Both
	 * switches handle 0 through 21, and any other number requests or shows nothing.
	 */
	public static final int POSITION_INTERSTITIAL_SQUAD_INTER = 1;
	public static final int POSITION_INTERSTITIAL_LOADING_PAGE = 2;
	public static final int POSITION_INTERSTITIAL_AUTO_PLAY = 3;
	public static final int POSITION_INTERSTITIAL_INNINGS_COMPLETED = 4;
	public static final int POSITION_INTERSTITIAL_AFTER_3_OVERS = 5;
	public static final int POSITION_INTERSTITIAL_AFTER_3_WICKETS = 6;
	public static final int POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU = 7;
	public static final int POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU_TOURNAMENT = 8;
	public static final int POSITION_INTERSTITIAL_PAUSE = 9;
	public static final int POSITION_INTERSTITIAL_SCORE_CARD = 10;
	public static final int POSITION_INTERSTITIAL_ENTER_TOURNAMENT = 11;
	public static final int POSITION_INTERSTITIAL_FIXTURES_ENTRY = 12;
	public static final int POSITION_INTERSTITIAL_STANDINGS_ENTRY = 13;
	public static final int POSITION_INTERSTITIAL_QUIZ = 14;
	public static final int POSITION_INTERSTITIAL_MAINMENU = 15;
	public static final int POSITION_INTERSTITIAL_EARN_COINS = 16;
	public static final int POSITION_INTERSTITIAL_AFTER_3_BOUNDARIES = 17;
	public static final int POSITION_INTERSTITIAL_GAME_EXIT = 18;
	public static final int POSITION_INTERSTITIAL_OFFER_WALL = 19;
	public static final int POSITION_INTERSTITIAL_CHALLENGE_MODE = 20;
	public static final int POSITION_INTERSTITIAL_TRIGGER_AD = 21;


	/**
	 * The banner view and its wrapping layout, kept out of hmHolder. Because of that, actPause,
	 * actResume and the holder-based retry logic in the callbacks do not touch it.
	 */
	private EvsalinView adView = null;
	/**
	 * Second banner view, built once by loadBannerAdForGreedyGames.
	 */
	private EvsalinView adView2 = null;
	private FrameLayout madLayout = null;
	private FrameLayout madLayout2 = null;
	/**
	 * Only read here for logging when the earn-coins placement is shown.
	 */
	public static boolean isInterstitial_Earn_Coins = false;

	/**
	 * The GL surface is written to a static field, so the surface of the most recently built
	 * helper is the one used for native-ad events.
	 */
	public EvsalinHelper(Activity mActivity,EvsalinViewCallback forwardcallbacks,EvsalinOffersCallback offersForwardcallbacks, GLSurfaceView mGLSurfaceView) {
		super();
		this.mGLSurfaceView = mGLSurfaceView;

		this.mActivity = mActivity;
		this.forwardcallbacks=forwardcallbacks;
		this.offersForwardcallbacks=offersForwardcallbacks;

		// Start with the banner hidden.
		hideBannerAd();
	}

	/**
	 * Writes one debug line under a fixed tag with the three parts joined by colons; for example,
	 * tag A, msg B and an empty info give SendMessage:A:B: .
	 */
	private void LogMessage(String tag, String msg, String info){
		Log.println(Log.DEBUG, "EVSALIN_HELPER", "SendMessage:" + tag + ":" + msg + ":" + info);
	}

	/**
	 * Returns true only when the ID is non-null and non-empty, has a holder, and that holder's
	 * ready flag is set; any exception gives false. IsReadyNativeAd below follows the same steps.
	 */
	public boolean IsReadyAds(String mAppID){

		try {
			if(hmHolder!=null){
				if(mAppID != null && !mAppID.equals("")){
					EvsalinHelperHolder temp = hmHolder.get(mAppID);
					if(temp!=null){
						if(temp.bisIntReady){
							return temp.bisIntReady;
						}
					}
				}else{
					return false;
				}
			}
		}
		catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Same check without the empty-ID test. HashMap accepts a null key, so a null ID simply finds
	 * no holder and returns false. ShowIncentive uses this check to choose between showing and
	 * requesting.
	 */
	public boolean IsReadyInterstitalAd(String mAppID){

		try {
			if (hmHolder != null) {
				EvsalinHelperHolder temp = hmHolder.get(mAppID);
				if (temp != null) {
					if (temp.bisIntReady) {
						return temp.bisIntReady;
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Reads the same ready flag as the interstitial checks, because native views are kept in the
	 * same hmHolder map.
	 */
	public boolean IsReadyNativeAd(String mAppID){


		try {
			if(hmHolder!=null){
				if(mAppID != null && !mAppID.equals("")){
					EvsalinHelperHolder temp = hmHolder.get(mAppID);
					if(temp!=null){
						if(temp.bisIntReady){
							return temp.bisIntReady;
						}
					}
				}else{
					return false;
				}
			}
		}
		catch (Exception e) {
			return false;
		}
		return false;
	}



	/**
	 * Always puts a new holder and replaces any existing one for this ID. Callers check for null
	 * first so that a live view and its ready flag are not lost.
	 */
	public void createHashEntry(String mAppID){
		EvsalinHelperHolder temp = new EvsalinHelperHolder();
		temp.mAppID = mAppID;
		hmHolder.put(mAppID, temp);
	}

	/**
	 * Reports whether the exit-game ID has an ad ready and records the answer in iCurrentAdSloat
	 * (0 for ready, -1 for not ready) for onAdmCompleted. With no holder it returns false and
	 * leaves the slot unchanged.
	 */
	public boolean isExitAdAvailable(){
		boolean available = false;
		if (hmHolder.get(mId_Interstitial_exit_game) != null) {
			EvsalinHelperHolder temp = hmHolder.get(mId_Interstitial_exit_game);
			if (temp.bisIntReady) {
				iCurrentAdSloat = 0;
			} else {
				iCurrentAdSloat = -1;
			}
			available = temp.bisIntReady;
		}
		return available;
	}

	/**
	 * Creates a holder if needed, then shows the ID's ad on the UI thread when it is ready. The
	 * flag is cleared before showInterstitial, so a second queued call cannot show the same ad. If
	 * no view has ever been built for the ID, the task does nothing, including no in-house
	 * fallback.
	 */
	public void showInterstitalAd(final String mAppID){

		try {

			Log.d(TAG, "EvsalinAndroidHelper  showInterstitalAdfor ID:"+mAppID);

			if (hmHolder.get(mAppID) == null) {
				createHashEntry(mAppID);
			}

			final EvsalinHelperHolder temp = hmHolder.get(mAppID);
			final String inhouseAdId = iInhouseAdId;
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (temp.mEvsalin != null) {
						if (temp.bisIntReady) {
							Log.d(TAG, "POSITION_INTERSTITIAL_OFFER_WALL  ShowIncentive showInterstitalAdfor if ID:"+mAppID);
							Log.println(Log.DEBUG,"EVSALIN_UNITY","showInterstitalAd Called");
							temp.bisIntReady=false;
							temp.mEvsalin.showInterstitial();
						}else{
							Log.d(TAG, "POSITION_INTERSTITIAL_OFFER_WALL  ShowIncentive showInterstitalAdfor else ID:"+mAppID);
							// The in-house ad id is the one set when this task was posted. It is
							// cleared after use so the in-house ad is shown at most once per show
							// request.
							if(inhouseAdId!=""){
								NautilusCricket2014.showInhouseAds(inhouseAdId);
								iInhouseAdId="";
							}
						}
					}
				}
			});




		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a fresh type-3 view for the ID on the UI thread. When it becomes ready, onAdmAdReady
	 * marks the holder and passes the raw native data to callback.
	 */
	public void requestNativeAd(final String mAppID){

		if (hmHolder.get(mAppID) == null) {
			createHashEntry(mAppID);
		}

		final EvsalinHelperHolder temp = hmHolder.get(mAppID);

		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				temp.mEvsalin = null;
				temp.mEvsalin= new EvsalinView(mActivity, temp.mAppID, 3, EvsalinHelper.this);
				// Cleared here too, because the holder may still say ready for the view being
				// replaced.
				temp.bisIntReady=false;
				// Zero delay so the first fetch starts at once; retries use RETRY_TIMEOUT instead.
				temp.mEvsalin.setAdDelay(0);
				temp.mEvsalin.startfetch();
			}
		});



	}

	/**
	 * Passes the resume event to the view of every holder and skips holders whose view is still
	 * null, such as the banner's. Exceptions are only printed.
	 */
	public void actResume(){

		try {
			Iterator<Map.Entry<String, EvsalinHelperHolder>> it = hmHolder.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, EvsalinHelperHolder> pairs = it.next();
				final EvsalinHelperHolder itemCache = pairs.getValue();

				if (itemCache.mEvsalin != null) {
					itemCache.mEvsalin.onAdmEventResume();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Mirror of actResume for the pause event, with an extra null check on each holder.
	 */
	public void actPause(){

		try {
			Iterator<Map.Entry<String, EvsalinHelperHolder>> it = hmHolder.entrySet().iterator();
			while(it.hasNext()) {

				Map.Entry<String, EvsalinHelperHolder> pairs =it.next();
				final EvsalinHelperHolder itemCache = pairs.getValue();
				if(null != itemCache){
					if(itemCache.mEvsalin != null){
						itemCache.mEvsalin.onAdmEventPause();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as requestNativeAd, but with type 2. Any previous view and its waiting ad for
	 * this ID are dropped, so a request for one placement discards an ad already loaded for every
	 * other placement that shares the ID.
	 */
	public void requestInterstitalAd(final String mAppID) {
		Log.d("EvsalinAndroidHelper", "requestInterstitalAd for ID:"+mAppID);
		if (hmHolder.get(mAppID) == null) {
			createHashEntry(mAppID);
		}
		final EvsalinHelperHolder temp = hmHolder.get(mAppID);

		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				temp.mEvsalin = null;
				temp.mEvsalin = new EvsalinView(mActivity, temp.mAppID, 2, EvsalinHelper.this);
				temp.bisIntReady=false;
				temp.mEvsalin.setAdDelay(0);
				temp.mEvsalin.startfetch();
			}
		});

	}

	/**
	 * Returns the view's native ad only when the holder is ready and has a view; otherwise, and on
	 * any exception, it returns null. It does not clear the ready flag.
	 */
	public EvsalinNativeAd getNativeAd(String mAppID) {
		try {
			if(hmHolder!=null){
				EvsalinHelperHolder temp = hmHolder.get(mAppID);
				if(temp!=null){
					if(temp.bisIntReady){
						if(temp.mEvsalin!= null){
							return temp.mEvsalin.getNativeAd();
						}
					}
				}
			}
		}
		catch (Exception e) {
			return null;
		}
		return null;
	}

	public void onStart() {
	}

	public void onDestroy(){

	}

	/**
	 * Wallet calls go through the view stored for the ID, so they do nothing until a request has
	 * built one. Errors are printed, not thrown.
	 */
	public void addToWallet(String mAppId,String transactionid,int points) {
		try {

			EvsalinUtil.logMessage(TAG, Log.DEBUG, "addtoWallet function called ::: "+mAppId +" :: "+transactionid+" :: "+points);
			EvsalinHelperHolder temp = hmHolder.get(mAppId);
			if(temp!=null){
				if(temp.mEvsalin!=null){
					temp.mEvsalin.getWalletInstance().addPoints(transactionid, points);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called by onAdmWalletTransactionSuccess with an empty transaction ID and the amount just
	 * credited for the offer wall.
	 */
	public void consumeFromWallet(String mAppId, String transactionid,int points) {
		try {

			EvsalinUtil.logMessage(TAG, Log.DEBUG, "consumeFromWallet function called ::: "+mAppId +" :: "+transactionid+" :: "+points);

			EvsalinHelperHolder temp = hmHolder.get(mAppId);
			if(temp!=null){
				if(temp.mEvsalin!=null){
					temp.mEvsalin.getWalletInstance().consumePoints(transactionid, points);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only starts the status query; this method returns nothing.
	 */
	public void getWalletStatus(String mAppId) {
		try {

			EvsalinUtil.logMessage(TAG, Log.DEBUG, "getwalletStatus function called ::: "+mAppId);
			EvsalinHelperHolder temp = hmHolder.get(mAppId);
			if(temp!=null){
				if(temp.mEvsalin!=null){
					temp.mEvsalin.getWalletInstance().getStatus();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like requestInterstitalAd, but the view also gets this helper as its offers callback, so the
	 * wallet callbacks below can be called for this view. The loaders use it for the earn-coins
	 * and offer-wall placements.
	 */
	public void requestIncentiviseAd(final String mAppID) {
		try {

			if (hmHolder.get(mAppID) == null) {
				createHashEntry(mAppID);
			}
			Log.d(TAG, "POSITION_INTERSTITIAL_OFFER_WALL  requestIncentiviseAd for ID:"+mAppID);
			final EvsalinHelperHolder temp = hmHolder.get(mAppID);

			// The holder was created just above when missing, so this check only guards the post.
			if(temp!=null){
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						temp.mEvsalin = null;
						temp.mEvsalin = new EvsalinView(mActivity, temp.mAppID, 2, EvsalinHelper.this, EvsalinHelper.this);
						temp.bisIntReady=false;
						temp.mEvsalin.setAdDelay(0);
						temp.mEvsalin.startfetch();
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resolves the placement through getStateIdName and loads it. An unknown placement gives an
	 * empty ID and matches no case below, so nothing is requested.
	 */
	public void loadIntertitial(int Placement){
		loadIntertitial(getStateIdName(Placement), Placement);
	}
	/**
	 * Earn-coins and offer-wall placements load through requestIncentiviseAd. Every other listed
	 * placement loads through requestInterstitalAd, and an OutOfMemoryError is caught and followed
	 * by a GC request. For example, SCORE_CARD (10) with EVSALIN_AD_ID_2 rebuilds the single view
	 * that all placements on that ID share.
	 */
	public void loadIntertitial(String AdId,int Placement){


		switch(Placement ){

		case POSITION_INTERSTITIAL_LOGO:
			try {
				requestInterstitalAd(AdId);
			} catch (OutOfMemoryError e) {
				System.gc();
			}
			break;

		case POSITION_INTERSTITIAL_SQUAD_INTER:

			try {
				requestInterstitalAd(AdId);
			} catch (OutOfMemoryError e) {
				System.gc();

			}
			break;

		case POSITION_INTERSTITIAL_LOADING_PAGE:

			try {
				requestInterstitalAd(AdId);
			} catch (OutOfMemoryError e) {
				System.gc();

			}
			break;

		case POSITION_INTERSTITIAL_AUTO_PLAY:

			try {
				requestInterstitalAd(AdId);
			} catch (OutOfMemoryError e) {
				System.gc();

			}
			break;

		case POSITION_INTERSTITIAL_INNINGS_COMPLETED:

			try {
				requestInterstitalAd(AdId);
			} catch (OutOfMemoryError e) {
				System.gc();

			}
			break;

		case POSITION_INTERSTITIAL_AFTER_3_OVERS:

			try {
				requestInterstitalAd(AdId);
			} catch (OutOfMemoryError e) {
				System.gc();

			}
			break;

		case POSITION_INTERSTITIAL_AFTER_3_WICKETS:

			try {
				requestInterstitalAd(AdId);
			} catch (OutOfMemoryError e) {
				System.gc();

			}
			break;

		case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU:

			try {
				requestInterstitalAd(AdId);
			} catch (OutOfMemoryError e) {
				System.gc();

			}
			break;

		case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU_TOURNAMENT:

			try {
				requestInterstitalAd(AdId);
			} catch (OutOfMemoryError e) {
				System.gc();

			}
			break;

		case POSITION_INTERSTITIAL_PAUSE:

			try {
				requestInterstitalAd(AdId);
			} catch (OutOfMemoryError e) {
				System.gc();

			}
			break;

		case POSITION_INTERSTITIAL_SCORE_CARD:

			try {
				requestInterstitalAd(AdId);
			} catch (OutOfMemoryError e) {
				System.gc();

			}
			break;

		case POSITION_INTERSTITIAL_ENTER_TOURNAMENT:

			try {
				requestInterstitalAd(AdId);
			} catch (OutOfMemoryError e) {
				System.gc();

			}
			break;

		case POSITION_INTERSTITIAL_FIXTURES_ENTRY:

			try {
				requestInterstitalAd(AdId);
			} catch (OutOfMemoryError e) {
				System.gc();

			}
			break;

		case POSITION_INTERSTITIAL_STANDINGS_ENTRY:

			try {
				requestInterstitalAd(AdId);
			} catch (OutOfMemoryError e) {
				System.gc();

			}
			break;

		case POSITION_INTERSTITIAL_QUIZ:

			try {
				requestInterstitalAd(AdId);
			} catch (OutOfMemoryError e) {
				System.gc();

			}
			break;
		case POSITION_INTERSTITIAL_MAINMENU:

			try {
				requestInterstitalAd(AdId);
			} catch (OutOfMemoryError e) {
				System.gc();

			}
			break;

		case POSITION_INTERSTITIAL_EARN_COINS:
			requestIncentiviseAd(AdId);
			break;

		case POSITION_INTERSTITIAL_AFTER_3_BOUNDARIES:

			try {
				requestInterstitalAd(AdId);
			} catch (OutOfMemoryError e) {
				System.gc();

			}
			break;

		case POSITION_INTERSTITIAL_GAME_EXIT:

			try {
				requestInterstitalAd(AdId);
			} catch (OutOfMemoryError e) {
				System.gc();

			}
			break;

		case POSITION_INTERSTITIAL_OFFER_WALL:
			Log.d(TAG, "POSITION_INTERSTITIAL_OFFER_WALL  for ID loadIntertitial:"+Placement);
			requestIncentiviseAd(AdId);
			break;
		case POSITION_INTERSTITIAL_CHALLENGE_MODE:

			try {
				requestInterstitalAd(AdId);
			} catch (OutOfMemoryError e) {
				System.gc();

			}
			break;
		case POSITION_INTERSTITIAL_TRIGGER_AD:
			try {
				requestInterstitalAd(AdId);
			} catch (OutOfMemoryError e) {
				System.gc();

			}
			break;
		}
	}


	public void purgeAd(int Placement){

	}
	/**
	 * Implemented on the native side. Here it is called only from the GL thread, with the Evsalin
	 * ID and the raw native ad data.
	 */
	public native static void  callback(String id, String des);
	String iInhouseAdId="";

	/**
	 * Clears the in-house fallback, then sets it per placement before calling showInterstitalAd,
	 * which reads it when posting its UI task. For example, SCORE_CARD (10) resets
	 * iCurrentAdSloat, resolves EVSALIN_AD_ID_2, sets the fallback
	 * POSITION_INTERSTITIAL_SCORE_CARD, and shows the ad if it is ready or the in-house ad if it
	 * is not.
	 */
	public void showIntertitialAd(int Placement){


		// Cleared first so that a fallback from an earlier call cannot carry over to placements
		// that set none, such as challenge mode and the trigger ad.
		iInhouseAdId="";

		switch (Placement) {
		case POSITION_INTERSTITIAL_LOGO:
			Log.d(TAG, "");
			iCurrentAdSloat = -1;
			String APPID1 = getStateIdName(Placement);
			iInhouseAdId = getInhouseAdId(Placement);
			showInterstitalAd(APPID1);
			break;

		case POSITION_INTERSTITIAL_SQUAD_INTER:
			iCurrentAdSloat = -1;
			String APPID3 = getStateIdName(Placement);
			iInhouseAdId = getInhouseAdId(Placement);
			showInterstitalAd(APPID3);
			break;

		case POSITION_INTERSTITIAL_LOADING_PAGE:
			iCurrentAdSloat = -1;
			String APPID4 = getStateIdName(Placement);
			iInhouseAdId = getInhouseAdId(Placement);
			showInterstitalAd(APPID4);
			break;

		case POSITION_INTERSTITIAL_AUTO_PLAY:
			iCurrentAdSloat = -1;
			String APPID5 = getStateIdName(Placement);
			iInhouseAdId = getInhouseAdId(Placement);
			showInterstitalAd(APPID5);
			break;

		case POSITION_INTERSTITIAL_INNINGS_COMPLETED:
			iCurrentAdSloat = -1;
			String APPID6 = getStateIdName(Placement);
			iInhouseAdId = getInhouseAdId(Placement);
			showInterstitalAd(APPID6);
			break;

		case POSITION_INTERSTITIAL_AFTER_3_OVERS:
			iCurrentAdSloat = -1;
			String APPID7 = getStateIdName(Placement);
			iInhouseAdId = getInhouseAdId(Placement);
			showInterstitalAd(APPID7);
			break;

		case POSITION_INTERSTITIAL_AFTER_3_WICKETS:
			iCurrentAdSloat = -1;
			String APPID8 = getStateIdName(Placement);
			iInhouseAdId = getInhouseAdId(Placement);
			showInterstitalAd(APPID8);
			break;

		case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU:
			iCurrentAdSloat = -1;
			String APPID9 = getStateIdName(Placement);
			iInhouseAdId = getInhouseAdId(Placement);
			showInterstitalAd(APPID9);
			break;

		case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU_TOURNAMENT:
			iCurrentAdSloat = -1;
			String APPID10 = getStateIdName(Placement);
			iInhouseAdId = getInhouseAdId(Placement);
			showInterstitalAd(APPID10);
			break;

		case POSITION_INTERSTITIAL_PAUSE:
			iCurrentAdSloat = -1;
			String APPID11 = getStateIdName(Placement);
			iInhouseAdId = getInhouseAdId(Placement);
			showInterstitalAd(APPID11);
			break;

		case POSITION_INTERSTITIAL_SCORE_CARD:
			iCurrentAdSloat = -1;
			String APPID12 = getStateIdName(Placement);
			iInhouseAdId = getInhouseAdId(Placement);
			showInterstitalAd(APPID12);
			break;

		case POSITION_INTERSTITIAL_ENTER_TOURNAMENT:
			iCurrentAdSloat = -1;
			String APPID13 = getStateIdName(Placement);
			iInhouseAdId = getInhouseAdId(Placement);
			showInterstitalAd(APPID13);
			break;

		case POSITION_INTERSTITIAL_FIXTURES_ENTRY:
			iCurrentAdSloat = -1;
			String APPID14 = getStateIdName(Placement);
			iInhouseAdId = getInhouseAdId(Placement);
			showInterstitalAd(APPID14);
			break;

		case POSITION_INTERSTITIAL_STANDINGS_ENTRY:
			iCurrentAdSloat = -1;
			String APPID15 = getStateIdName(Placement);
			iInhouseAdId = getInhouseAdId(Placement);
			showInterstitalAd(APPID15);
			break;

		case POSITION_INTERSTITIAL_QUIZ:
			iCurrentAdSloat = -1;
			String APPID16 = getStateIdName(Placement);
			iInhouseAdId = getInhouseAdId(Placement);
			showInterstitalAd(APPID16);
			break;
		case POSITION_INTERSTITIAL_MAINMENU:
			iCurrentAdSloat = -1;
			String APPID17 = getStateIdName(Placement);
			iInhouseAdId = getInhouseAdId(Placement);
			showInterstitalAd(APPID17);
			break;

		// Incentive placements go through ShowIncentive, which requests an ad instead of showing a
		// fallback when none is ready.
		case POSITION_INTERSTITIAL_EARN_COINS:
			Log.d(SHOW_TAG, "isInterstitial_Earn_Coins::"+isInterstitial_Earn_Coins);

			iCurrentAdSloat = -1;
			APPID17 = getStateIdName(Placement);
			ShowIncentive(APPID17);
			break;


		case POSITION_INTERSTITIAL_AFTER_3_BOUNDARIES:
			iCurrentAdSloat = -1;
			APPID17 = getStateIdName(Placement);
			iInhouseAdId = getInhouseAdId(Placement);
			showInterstitalAd(APPID17);
			break;

		// The only case that keeps iCurrentAdSloat, so a 0 set by isExitAdAvailable survives until
		// onAdmCompleted.
		case POSITION_INTERSTITIAL_GAME_EXIT:
			APPID17 = getStateIdName(Placement);
			iInhouseAdId = getInhouseAdId(Placement);
			showInterstitalAd(APPID17);
			break;
		case POSITION_INTERSTITIAL_OFFER_WALL:
			iCurrentAdSloat = -1;
			APPID17 = getStateIdName(Placement);
			ShowIncentive(APPID17);
			break;
		// No in-house fallback is set for these two placements, so iInhouseAdId stays as cleared
		// above.
		case POSITION_INTERSTITIAL_CHALLENGE_MODE:
			iCurrentAdSloat = -1;
			APPID17 = getStateIdName(Placement);
			showInterstitalAd(APPID17);
			break;
		case POSITION_INTERSTITIAL_TRIGGER_AD:
			iCurrentAdSloat = -1;
			APPID17 = getStateIdName(Placement);
			showInterstitalAd(APPID17);
			break;

		default:
			break;
		}

	}

	/**
	 * Returns the placement constant's own name as the in-house ad ID for 18 placements. Earn
	 * coins, offer wall, challenge mode, trigger ad and unknown numbers get an empty string.
	 */
	public String getInhouseAdId(int Placement) {

		String adId = "";
		switch (Placement) {

		case POSITION_INTERSTITIAL_LOGO:
			adId = "POSITION_INTERSTITIAL_LOGO";
			break;

		case POSITION_INTERSTITIAL_SQUAD_INTER:
			adId = "POSITION_INTERSTITIAL_SQUAD_INTER";
			break;

		case POSITION_INTERSTITIAL_LOADING_PAGE:
			adId = "POSITION_INTERSTITIAL_LOADING_PAGE";
			break;

		case POSITION_INTERSTITIAL_AUTO_PLAY:
			adId = "POSITION_INTERSTITIAL_AUTO_PLAY";
			break;

		case POSITION_INTERSTITIAL_INNINGS_COMPLETED:
			adId = "POSITION_INTERSTITIAL_INNINGS_COMPLETED";
			break;

		case POSITION_INTERSTITIAL_AFTER_3_OVERS:
			adId = "POSITION_INTERSTITIAL_AFTER_3_OVERS";
			break;

		case POSITION_INTERSTITIAL_AFTER_3_WICKETS:
			adId = "POSITION_INTERSTITIAL_AFTER_3_WICKETS";
			break;
		case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU:
			adId = "POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU";
			break;

		case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU_TOURNAMENT:
			adId = "POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU_TOURNAMENT";
			break;

		case POSITION_INTERSTITIAL_PAUSE:
			adId = "POSITION_INTERSTITIAL_PAUSE";
			break;

		case POSITION_INTERSTITIAL_SCORE_CARD:
			adId = "POSITION_INTERSTITIAL_SCORE_CARD";
			break;

		case POSITION_INTERSTITIAL_ENTER_TOURNAMENT:
			adId = "POSITION_INTERSTITIAL_ENTER_TOURNAMENT";
			break;

		case POSITION_INTERSTITIAL_FIXTURES_ENTRY:
			adId = "POSITION_INTERSTITIAL_FIXTURES_ENTRY";
			break;

		case POSITION_INTERSTITIAL_STANDINGS_ENTRY:
			adId = "POSITION_INTERSTITIAL_STANDINGS_ENTRY";
			break;

		case POSITION_INTERSTITIAL_QUIZ:
			adId = "POSITION_INTERSTITIAL_QUIZ";
			break;
		case POSITION_INTERSTITIAL_MAINMENU:
			adId = "POSITION_INTERSTITIAL_MAINMENU";
			break;

		case POSITION_INTERSTITIAL_AFTER_3_BOUNDARIES:
			adId = "POSITION_INTERSTITIAL_AFTER_3_BOUNDARIES";
			break;

		case POSITION_INTERSTITIAL_GAME_EXIT:
			adId = "POSITION_INTERSTITIAL_GAME_EXIT";
			break;

		default:
			break;
		}
		return adId;

	}

	/**
	 * Shows the ad when it is ready and otherwise starts a fetch, so on a cold start the first
	 * call only loads and a later call shows. For example, EARN_COINS (16) maps to
	 * EVSALIN_AD_ID_8; if its holder is not ready, requestIncentiviseAd rebuilds its view.
	 */
	public void ShowIncentive(String mAppID){
		Log.d(TAG, "POSITION_INTERSTITIAL_OFFER_WALL  ShowIncentive for ID:"+mAppID);
		if(IsReadyInterstitalAd(mAppID)){
			Log.d(TAG, "POSITION_INTERSTITIAL_OFFER_WALL  ShowIncentive show for ID:"+mAppID);
			showInterstitalAd(mAppID);
		}else{
			Log.d(TAG, "POSITION_INTERSTITIAL_OFFER_WALL  ShowIncentive requestIncentiviseAd for ID:"+mAppID);
			requestIncentiviseAd(mAppID);
		}
	}

	/**
	 * Both visibility changes run on the UI thread, and only after loadBannerAd has built the view
	 * and its layout; before that this does nothing.
	 */
	public void showBannerAd(){
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(adView!=null && madLayout!=null){
					madLayout.setVisibility(View.VISIBLE);
					adView.setVisibility(View.VISIBLE);
				}

			}
		});


	}

	/**
	 * Uses INVISIBLE, so the banner's layout keeps its place on screen while hidden.
	 */
	public void hideBannerAd(){
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(adView!=null && madLayout!=null){
					madLayout.setVisibility(View.INVISIBLE);
					adView.setVisibility(View.INVISIBLE);
				}
			}
		});


	}

	/**
	 * Maps a placement to its Evsalin ID. Unknown placements return an empty string. MAINMENU uses
	 * the tap-to-continue ID.
	 */
	public String getStateIdName(int placement) {

		String appID = "";
		switch (placement) {

		case POSITION_INTERSTITIAL_LOGO:
			appID = mId_Interstitial_Logo;
			break;

		case POSITION_INTERSTITIAL_SQUAD_INTER:
			appID = mId_Interstitial_Squad_Inter;
			break;

		case POSITION_INTERSTITIAL_LOADING_PAGE:
			appID = mId_Interstitial_Loading_Page;
			break;

		case POSITION_INTERSTITIAL_AUTO_PLAY:
			appID = mId_Interstitial_Auto_Play;
			break;

		case POSITION_INTERSTITIAL_INNINGS_COMPLETED:
			appID = mId_Interstitial_Innings_Completed;
			break;

		case POSITION_INTERSTITIAL_AFTER_3_OVERS:
			appID = mId_Interstitial_After_3_overs;
			break;

		case POSITION_INTERSTITIAL_AFTER_3_WICKETS:
			appID = mId_Interstitial_After_3_Wickets;
			break;
		case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU:
			appID = mId_Interstitial_Back_to_Main_Menu;
			break;

		case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU_TOURNAMENT:
			appID = mId_Interstitial_Back_to_Main_Menu_Tournament;
			break;

		case POSITION_INTERSTITIAL_PAUSE:
			appID = mId_Interstitial_Pause;
			break;

		case POSITION_INTERSTITIAL_SCORE_CARD:
			appID = mId_Interstitial_Score_Card;
			break;

		case POSITION_INTERSTITIAL_ENTER_TOURNAMENT:
			appID = mId_Interstitial_Enter_Tournament;
			break;

		case POSITION_INTERSTITIAL_FIXTURES_ENTRY:
			appID = mId_Interstitial_Fixtures_Entry;
			break;

		case POSITION_INTERSTITIAL_STANDINGS_ENTRY:
			appID = mId_Interstitial_Standings_Entry;
			break;

		case POSITION_INTERSTITIAL_QUIZ:
			appID = mId_Interstitial_Quiz_Inter;
			break;
		case POSITION_INTERSTITIAL_MAINMENU:
			appID = mId_Interstitial_tap_to_continue;
			break;

		case POSITION_INTERSTITIAL_EARN_COINS:
			appID = mId_Interstitial_earncoins;
			break;

		case POSITION_INTERSTITIAL_AFTER_3_BOUNDARIES:
			appID = mId_RC14_Boundary_Video;
			break;

		case POSITION_INTERSTITIAL_GAME_EXIT:
			appID = mId_Interstitial_exit_game;
			break;

		case POSITION_INTERSTITIAL_OFFER_WALL:
			appID = mId_Interstitial_Offer_wall;
			break;

		case POSITION_INTERSTITIAL_CHALLENGE_MODE:
			appID = mId_Interstitial_Challenge_Mode;
			break;
		case POSITION_INTERSTITIAL_TRIGGER_AD:
			appID = mId_Interstitial_Trigger_ad;
			break;

		default:
			break;
		}

		return appID;
	}



	/**
	 * Errors from banner views (type 1) are left alone. For type 2 and 3 views, the holder is
	 * marked not ready, fetching is turned off, and startfetch is called with the RETRY_TIMEOUT
	 * delay. The event is then forwarded.
	 */
	@Override
	public void onAdmException(EvsalinView ads, Exception exc) {
		final EvsalinHelperHolder temp = hmHolder.get(ads.getAppID());
		if(temp!=null && temp.mEvsalin!=null && ads.getAdType() == 1){
		}else if((temp!=null && temp.mEvsalin!=null && ads.getAdType() == 2) || ads.getAdType() == 3) {
			temp.bisIntReady=false;
			temp.mEvsalin.setFetchingAdsEnabled(false);
			temp.mEvsalin.setAdDelay(RETRY_TIMEOUT);
			temp.mEvsalin.startfetch();
			LogMessage("EvsalinAndroidHelper", "onAdmException for ID:"+ temp.mAppID,"");
		}

		if(forwardcallbacks!=null){
			forwardcallbacks.onAdmException(ads, exc);
		}else{
			LogMessage("EvsalinAndroidHelper", "The listener for EvsalinViewCallback is not set:","");
		}
	}

	/**
	 * Unlike the error callbacks, a no-fill does not turn fetching off; it only clears the flag,
	 * calls startfetch after RETRY_TIMEOUT, and forwards the event.
	 */
	@Override
	public void onAdmNoAd(EvsalinView ads) {
		if(ads!=null){
			Log.d(TAG, "onAdmNoAd  for ID:"+ads.getAppID());
		}

		final EvsalinHelperHolder temp = hmHolder.get(ads.getAppID());
		// Retries any view kept in a holder, whatever its type. The banner view lives in adView,
		// not in a holder, so its holder's mEvsalin stays null and this branch never runs for it.
		if(temp!=null && temp.mEvsalin!=null){
			temp.bisIntReady=false;
			temp.mEvsalin.setAdDelay(RETRY_TIMEOUT);
			temp.mEvsalin.startfetch();
			LogMessage("EvsalinAndroidHelper", "onAdmNoAdInterstitial for ID:"+ temp.mAppID,"");
		}

		if(forwardcallbacks!=null){
			forwardcallbacks.onAdmNoAd(ads);
		}else{
			LogMessage("EvsalinAndroidHelper", "The listener for EvsalinViewCallback is not set:","");
		}
	}

	/**
	 * For type 2 and 3 views, further fetching is turned off and the holder becomes ready; this is
	 * the only place the ready flag is set true. The event is forwarded after the native-ad work
	 * is queued.
	 */
	@Override
	public void onAdmAdReady(final EvsalinView ads) {
		final String id = ads.getAppID();
		final EvsalinHelperHolder temp = hmHolder.get(id);
		if((temp!=null && temp.mEvsalin!=null && ads.getAdType() == 2) || ads.getAdType() == 3) {
			LogMessage("EvsalinAndroidHelper", "onAdmAdReady for ID:"+ temp.mAppID ,"");
			temp.mEvsalin.setFetchingAdsEnabled(false);
			temp.bisIntReady=true;
		}

		// Native ad data is handed to the game on the GL thread.
		if(ads!=null && ads.getAdType() == 3){
			// The ad's fields are read inside the queued task on the GL thread. Only the ID and
			// the raw data reach callback; the icon, description and button title are only logged.
			mGLSurfaceView.queueEvent(new Runnable(){
				public void run() {

					String NativeAd_icon=ads.getNativeAd().mNative_icon;
					String NativeAd_RawData = ads.getNativeAd().mNative_raw_data;
					String NativeAd_txt= ads.getNativeAd().mNative_fullDesc;
					String NativeAd_ButtTxt= ads.getNativeAd().mNative_buttonTitle;

					Log.println(Log.DEBUG,"EvsalinNativeAds ", "id:"+id);
					Log.println(Log.DEBUG,"EvsalinNativeAds ", "url:"+NativeAd_icon);
					Log.println(Log.DEBUG,"EvsalinNativeAds ", "rowData:"+NativeAd_RawData);
					Log.println(Log.DEBUG,"EvsalinNativeAds", "des:"+NativeAd_txt); 
					Log.println(Log.DEBUG,"EvsalinNativeAds ", "butnTitle:"+NativeAd_ButtTxt);

					callback(id, NativeAd_RawData);
				}

			});
		}


		if(forwardcallbacks!=null){
			forwardcallbacks.onAdmAdReady(ads);
		}else{
			LogMessage("EvsalinAndroidHelper", "The listener for EvsalinViewCallback is not set:","");
		}
	}


	/**
	 * Same retry as onAdmException for type 2 and 3 views, then the event is logged and forwarded.
	 */
	@Override
	public void onAdmErrorNoNetwork(EvsalinView ads) {
		final EvsalinHelperHolder temp = hmHolder.get(ads.getAppID());
		if(temp!=null && temp.mEvsalin!=null && ads.getAdType() == 1){

		}else if((temp!=null && temp.mEvsalin!=null && ads.getAdType() == 2) || ads.getAdType() == 3) {
			temp.bisIntReady=false;
			temp.mEvsalin.setFetchingAdsEnabled(false);
			temp.mEvsalin.setAdDelay(RETRY_TIMEOUT);
			temp.mEvsalin.startfetch();
		}

		LogMessage("EvsalinAndroidHelper", "onAdmErrorNoNetworkInterstitial for ID:"+ temp.mAppID,"");
		if(forwardcallbacks!=null){
			forwardcallbacks.onAdmErrorNoNetwork(ads);
		}else{
			LogMessage("EvsalinAndroidHelper", "The listener for EvsalinViewCallback is not set:","");
		}
	}

	/**
	 * After any reward, the holder for the ID is marked not ready and refetched with no delay, so
	 * the next show of any placement that shares the ID can find a fresh ad. This event is not
	 * forwarded to forwardcallbacks.
	 */
	@Override
	public void onAdmCompleted(EvsalinView ads) {

		// Rewards are chosen by Evsalin ID. The earn-coins video pays 200 coins only when it was
		// watched to 100 percent. The trigger ad pays 50 coins on every completion. The offer wall
		// only shows a notice, because its coins arrive through onAdmWalletTransactionSuccess.
		if(ads.getAppID().equalsIgnoreCase(mId_Interstitial_earncoins)){ 
			Log.d(TAG," earnAdFinished:");
			if(EvsalinView.percentVideoWatched == 100){
				NautilusCricket2014.pInstance.toastMsgWithLongDuration("Congratulation, you have been rewarded with 200 coins !");
				NautilusCricket2014.pInstance.earningAdFinish(200);
			} 
		}
		else if(ads.getAppID().equalsIgnoreCase(mId_Interstitial_Offer_wall)){ 
			NautilusCricket2014.pInstance.toastMsgWithLongDuration("If you have downloded an app from an offer wall, it could take up to 6 hours for you to require yours coins reward .");
		}else if(ads.getAppID().equalsIgnoreCase(mId_Interstitial_Trigger_ad)){
			NautilusCricket2014.pInstance.toastMsgWithLongDuration("Congratulation, you have been rewarded with 50 coins !");
			NautilusCricket2014.pInstance.earningAdFinish(50);

		}

		try{
			EvsalinHelperHolder temp = hmHolder.get(ads.getAppID());
			if(temp!=null && temp.mEvsalin!=null){
				temp.bisIntReady=false;
				temp.mEvsalin.setAdDelay(0);
				temp.mEvsalin.startfetch();
				LogMessage("EvsalinAndroidHelper", "onAdmCompleted for ID:"+ temp.mAppID , "");
			}
		}catch (Exception e) {
		}
		// Only a type-2 completion of the exit-game ID can quit, and only while iCurrentAdSloat is
		// 0. Every other show case resets the slot to -1, so ads shown for other placements on the
		// same ID do not quit the game.
		if(ads!=null && ads.getAdType() == 2){
			if(ads.getAppID().equalsIgnoreCase(mId_Interstitial_exit_game)){
				if(iCurrentAdSloat == 0){
					((NautilusCricket2014) mActivity).exitGame();
				}
			}

		}

	}

	/**
	 * Same retry as onAdmException but without turning fetching off; the status code and URL are
	 * only forwarded.
	 */
	@Override
	public void onAdmIllegalHttpStatusCode(EvsalinView ads, int statusCode, String url) {
		final EvsalinHelperHolder temp = hmHolder.get(ads.getAppID());

		if(temp!=null && temp.mEvsalin!=null && ads.getAdType() == 1){

		}else if((temp!=null && temp.mEvsalin!=null && ads.getAdType() == 2) || ads.getAdType() == 3) {
			temp.bisIntReady=false;
			temp.mEvsalin.setAdDelay(RETRY_TIMEOUT);
			temp.mEvsalin.startfetch();
		}
		LogMessage("EvsalinAndroidHelper", "onAdmIllegalhttpstatusInterstitial for ID:"+ temp.mAppID ,"");
		if(forwardcallbacks!=null){
			forwardcallbacks.onAdmIllegalHttpStatusCode(ads, statusCode, url);
		}else{
			LogMessage("EvsalinAndroidHelper", "The listener for EvsalinViewCallback is not set:","");
		}
	}



	/**
	 * Fires one tracking request on a new background thread per call. An empty URL does nothing,
	 * and a null URL throws inside the outer try, where it is only printed.
	 */
	public void vSendTracking(final String sURL,final String tag) {

		try {
			if (sURL.length() == 0) {
			} else {
				// The lock covers only building and starting the thread; the request itself runs
				// without it.
				synchronized (this) {
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// A plain GET with the SDK's user agent and 5000 ms connect and
								// read timeouts. The body is never read; only the response code is
								// logged before disconnecting.
								HttpURLConnection connection = (HttpURLConnection) new URL(sURL).openConnection();
								connection.setRequestProperty( "User-Agent",
										EvsalinUtil.getUA());
								connection.setConnectTimeout(5000);
								connection.setReadTimeout(5000);

								EvsalinUtil.logMessage(null, Log.DEBUG, "Sending request");

								int responseCode = connection.getResponseCode();

								EvsalinUtil.logMessage(null, Log.DEBUG, "Response Code => " + responseCode);

								EvsalinUtil.logMessage("EvsalinView", Log.DEBUG, "Tracking:"+tag+":"+responseCode+":"+sURL);
								connection.disconnect();

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
					thread.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	@Override
	public void onAdmWalletTransactionSuccess(EvsalinView view,	EvsalinReward reward, String walletID) {
		EvsalinUtil.logMessage(TAG, Log.DEBUG, "Callback onAdmWalletTransactionSuccess invoked ::: "+walletID);
		String id = view.getAppID();
		
		
		// For the earn-coins ID this only shows the 200-coin message; earningAdFinish is not
		// called here.
		if(id!=null){
			if(view.getAppID().equalsIgnoreCase(mId_Interstitial_earncoins)){ 
			NautilusCricket2014.pInstance.toastMsgWithLongDuration("Congratulation, you have been rewarded with 200 coins !");
		}
		}
		// Offer wall credits are shown, forwarded to the offers callback, and then the same amount
		// is consumed from the Evsalin wallet with an empty transaction ID. The other branch only
		// logs when the callback is missing or the ID is not the offer wall.
		if(offersForwardcallbacks!=null && id!=null && id.equalsIgnoreCase(mId_Interstitial_Offer_wall)){
		
		// A zero or negative amount skips the message but is still forwarded and consumed.
		if(reward.getCurrencyValue() > 0){
			NautilusCricket2014.pInstance.toastMsgWithLongDuration("Congratulation, you have been rewarded with "+reward.getCurrencyValue()+" coins !");
		} 
		offersForwardcallbacks.onAdmWalletTransactionSuccess(view, reward, walletID);
		consumeFromWallet(view.getAppID(), "", reward.getCurrencyValue());

		}else{
			LogMessage("EvsalinAndroidHelper", "The listener for EvsalinOffersCallback is not set:","");
		}
	}



	/**
	 * Forwards the wallet status unchanged; nothing is stored here.
	 */
	@Override
	public void onAdmWalletGetStatus(EvsalinView view, EvsalinReward reward,String walletID) {
		if(offersForwardcallbacks!=null){
			offersForwardcallbacks.onAdmWalletGetStatus(view, reward, walletID);
		}else{
			LogMessage("EvsalinAndroidHelper", "The listener for EvsalinOffersCallback is not set:","");
		}
	}



	@Override
	public void onAdmWalletException(EvsalinView view, Exception exc,	String walletID) {
		EvsalinUtil.logMessage(TAG, Log.DEBUG, "Callback onAdmWalletException invoked ::: "+walletID);
		if(offersForwardcallbacks!=null){
			offersForwardcallbacks.onAdmWalletException(view, exc,walletID);
		}else{
			LogMessage("EvsalinAndroidHelper", "The listener for EvsalinOffersCallback is not set:","");
		}
	}

	@Override
	public void onAdmWalletFailed(EvsalinView view, String walletID) {
		EvsalinUtil.logMessage(TAG, Log.DEBUG, "Callback onAdmWalletFailed invoked ::: "+walletID);
		if(offersForwardcallbacks!=null){
			offersForwardcallbacks.onAdmWalletFailed(view, walletID);
		}else{
			LogMessage("EvsalinAndroidHelper", "The listener for EvsalinOffersCallback is not set:","");
		}
	}

	/**
	 * A loaded event keeps type 2 and 3 holders not ready and starts no fetch; only onAdmAdReady
	 * sets the flag.
	 */
	@Override
	public void onAdmAdLoaded(EvsalinView ads, boolean slot_ready) {
		final EvsalinHelperHolder temp = hmHolder.get(ads.getAppID());
		if((temp!=null && temp.mEvsalin!=null && ads.getAdType() == 2) || ads.getAdType() == 3) {
			temp.bisIntReady=false;
			LogMessage("EvsalinAndroidHelper", "onAdmAdLoaded for ID:"+temp.mAppID,"");
		}

		if(forwardcallbacks!=null){
			forwardcallbacks.onAdmAdLoaded(ads, slot_ready);
		}else{
			LogMessage("EvsalinAndroidHelper", "The listener for EvsalinViewCallback is not set:","");
		}
	}

	/**
	 * Forwarded only; no holder state changes on a click.
	 */
	@Override
	public void onAdmAdClicked(EvsalinView ads) {
		if(forwardcallbacks!=null){
			forwardcallbacks.onAdmAdClicked(ads);
		}else{
			LogMessage("EvsalinAndroidHelper", "The listener for EvsalinViewCallback is not set:","");
		}
	}


	/**
	 * Rebuilds the banner at a new position. Values outside 1 to 2 return without touching the
	 * current banner.
	 */
	public void changeBannerAdPosition(final int bannerPosition){
		if(bannerPosition < BANNER_POSITION_BOTTOM_CENTER || bannerPosition > BANNER_POSITION_TOP_CENTER)
			return;

		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(adView!=null ){
					// Detaching and nulling adView lets loadBannerAd's null check build a new view
					// with the new gravity.
					ViewGroup parent = (ViewGroup) adView.getParent();
					parent.removeView(adView);
					adView=null;
				}

				// This already runs on the UI thread, so the runOnUiThread call inside
				// loadBannerAd runs its task at once.
				loadBannerAd(mId_Main_BannerAd,bannerPosition);
			}
		});
	}


	/**
	 * Creates a holder for the banner ID if it is missing but never stores the view in it; the
	 * view lives in adView. Nothing is built while adView exists, so a repeat call without
	 * changeBannerAdPosition does nothing.
	 */
	private void loadBannerAd(final String id, final int bannerPosition){


		final EvsalinHelperHolder temp = hmHolder.get(id);

		if(temp==null)
			createHashEntry(id);

		mActivity.runOnUiThread(new Runnable() {
			public void run() {

				try {
					if(adView==null){
						adView = new EvsalinView(mActivity,id,1,EvsalinHelper.this);

						FrameLayout.LayoutParams lp =
								new FrameLayout.LayoutParams(
										FrameLayout.LayoutParams.WRAP_CONTENT,
										FrameLayout.LayoutParams.WRAP_CONTENT);

						switch (bannerPosition) {
						case BANNER_POSITION_BOTTOM_CENTER:
							lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
							break;

						case BANNER_POSITION_TOP_CENTER:
							lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
							break;

						default:
							break;
						}
						// The view goes into its own FrameLayout, which is added over the activity
						// content with the chosen gravity; showBannerAd and hideBannerAd toggle
						// this layout and the view.
						madLayout = new FrameLayout(mActivity);
						madLayout.addView(adView);
						mActivity.addContentView(madLayout, lp);
						adView.startfetch();
					}
				} catch (OutOfMemoryError e) {
					System.gc();
				}
			}
		});
	}

	/**
	 * Builds adView2 once, while it is null, with type 1 and starts its fetch on the UI thread; an
	 * OutOfMemoryError is caught and followed by a GC request.
	 */
	private void loadBannerAdForGreedyGames(final String id, final int bannerPosition){

		mActivity.runOnUiThread(new Runnable() {
			public void run() {

				if(adView2==null){

					try{
						adView2 = new EvsalinView(mActivity,id,1,EvsalinHelper.this);

						FrameLayout.LayoutParams lp =
								new FrameLayout.LayoutParams(
										FrameLayout.LayoutParams.WRAP_CONTENT,
										FrameLayout.LayoutParams.WRAP_CONTENT);

						switch (bannerPosition) {
						case BANNER_POSITION_BOTTOM_CENTER:
							lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
							break;

						case BANNER_POSITION_TOP_CENTER:
							lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
							break;

						default:
							break;
						}

						adView2.startfetch();
					} catch (OutOfMemoryError e) {
						System.gc();
					}
				}
			}
		});
	}

}
