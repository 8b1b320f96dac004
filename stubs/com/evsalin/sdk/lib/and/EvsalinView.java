/*
 * Stand-in for the Evsalin ad SDK (not served by any registry): the ad view. No ad server is
 * reached. startfetch waits the ad delay (seconds) on the main thread, then checks the device's
 * active network: none or not connected answers onAdmErrorNoNetwork. A banner view (type 1) then
 * shows a plain solid placeholder and a native view (type 3) gets a plain house ad, and both
 * answer onAdmAdReady. An interstitial/rewarded view (type 2) goes through the project's own custom
 * adapter, loaded by class name as the SDK loads custom adapters, with the view's id as the ad
 * network's app key; the adapter's reports come back as onAdmAdReady, onAdmNoAd (load failed),
 * onAdmCompleted and, for a reward, a credit of the view's wallet (see EvsalinWallet). An adapter
 * that cannot be loaded answers onAdmException. Every callback runs on the main thread.
 */
package com.evsalin.sdk.lib.and;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.evsalin.sdk.lib.and.adapters.CustomAdapterImpl;
import com.evsalin.sdk.lib.and.offers.EvsalinOffersCallback;
import com.evsalin.sdk.lib.and.offers.EvsalinReward;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class EvsalinView extends View {
    /** Set by the custom adapter while a rewarded video plays. */
    public static int percentVideoWatched = 0;

    private static final int TYPE_BANNER = 1;
    private static final int TYPE_INTERSTITIAL = 2;
    private static final int TYPE_NATIVE = 3;
    private static final String CUSTOM_ADAPTER = "com.evsalin.sdk.lib.and.adapters.CustomAdaptersupersonicvi";
    private static final String PREFERENCES = "evsalin_sdk";
    private static final String KEY_UNIQ_ID = "uniq_id";
    private static final int BANNER_WIDTH_DP = 320;
    private static final int BANNER_HEIGHT_DP = 50;

    private final Activity mActivity;
    private final String mAppID;
    private final int mAdType;
    private final EvsalinViewCallback mCallback;
    private final EvsalinWallet mWallet;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper(), this::onAdapterEvent);
    private final Runnable mFetch = this::fetch;
    private int mAdDelay = 0;
    private CustomAdapterImpl mAdapter;
    private boolean mInterstitialReady = false;
    private EvsalinNativeAd mNativeAd;

    public EvsalinView(Activity activity, String id, int type, EvsalinViewCallback callback) {
        this(activity, id, type, callback, null);
    }

    public EvsalinView(Activity activity, String id, int type, EvsalinViewCallback callback, EvsalinOffersCallback offersCallback) {
        super(activity);
        mActivity = activity;
        mAppID = id;
        mAdType = type;
        mCallback = callback;
        mWallet = new EvsalinWallet(this, offersCallback);
    }

    public String getAppID() {
        return mAppID;
    }

    public int getAdType() {
        return mAdType;
    }

    /** One id per install, kept in the SDK's preferences: the user id handed to ad networks. */
    public String getUniqId() {
        SharedPreferences preferences = mActivity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String uniqId = preferences.getString(KEY_UNIQ_ID, null);
        if (uniqId == null) {
            uniqId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_UNIQ_ID, uniqId).apply();
        }
        return uniqId;
    }

    public void setAdDelay(int seconds) {
        mAdDelay = seconds;
    }

    /** Fetches once the ad delay has passed; a fetch still waiting is replaced by this one. */
    public void startfetch() {
        mMainHandler.removeCallbacks(mFetch);
        mMainHandler.postDelayed(mFetch, mAdDelay * 1000L);
    }

    /** The stand-in refreshes no ad on its own, so there is no automatic fetching to switch. */
    public void setFetchingAdsEnabled(boolean enabled) {
    }

    /** Shows a loaded interstitial/rewarded ad through its adapter, once. */
    public void showInterstitial() {
        if (mInterstitialReady) {
            mInterstitialReady = false;
            mAdapter.showinterstitial();
        }
    }

    public void onAdmEventResume() {
        if (mAdapter != null) {
            mAdapter.onAdmResume();
        }
    }

    public void onAdmEventPause() {
        if (mAdapter != null) {
            mAdapter.onAdmPause();
        }
    }

    public EvsalinNativeAd getNativeAd() {
        return mNativeAd;
    }

    public EvsalinWallet getWalletInstance() {
        return mWallet;
    }

    /** A banner takes the common banner size, not its parent's whole space. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (BANNER_WIDTH_DP * density), widthMeasureSpec),
                resolveSize((int) (BANNER_HEIGHT_DP * density), heightMeasureSpec));
    }

    private void fetch() {
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            mCallback.onAdmErrorNoNetwork(this);
            return;
        }
        switch (mAdType) {
            case TYPE_BANNER:
                setBackgroundColor(Color.DKGRAY);
                mCallback.onAdmAdReady(this);
                break;
            case TYPE_INTERSTITIAL:
                loadFromAdapter();
                break;
            case TYPE_NATIVE:
                mNativeAd = houseNativeAd();
                mCallback.onAdmAdReady(this);
                break;
            default:
                break;
        }
    }

    private void loadFromAdapter() {
        mInterstitialReady = false;
        try {
            if (mAdapter == null) {
                mAdapter = (CustomAdapterImpl) Class.forName(CUSTOM_ADAPTER).getConstructor(Context.class).newInstance(mActivity);
            }
            mAdapter.loadAd(mMainHandler, this, new EvsalinAd(mAdType, mAppID), "interstitial");
        } catch (Exception e) {
            mCallback.onAdmException(this, e);
        }
    }

    private EvsalinNativeAd houseNativeAd() {
        EvsalinNativeAd ad = new EvsalinNativeAd();
        ad.mNative_icon = "";
        ad.mNative_fullDesc = "House ad";
        ad.mNative_buttonTitle = "Open";
        Map<String, Object> rawData = new LinkedHashMap<String, Object>();
        rawData.put("id", mAppID);
        rawData.put("icon", ad.mNative_icon);
        rawData.put("description", ad.mNative_fullDesc);
        rawData.put("buttonTitle", ad.mNative_buttonTitle);
        ad.mNative_raw_data = new JSONObject(rawData).toString();
        return ad;
    }

    /** Relays the custom adapter's reports (CustomAdapterImpl.EVENT_*) on the main thread. */
    private boolean onAdapterEvent(Message msg) {
        switch (msg.what) {
            case CustomAdapterImpl.EVENT_READY:
                mInterstitialReady = true;
                mCallback.onAdmAdReady(this);
                break;
            case CustomAdapterImpl.EVENT_LOAD_FAILED:
                mCallback.onAdmNoAd(this);
                break;
            case CustomAdapterImpl.EVENT_COMPLETED:
                mCallback.onAdmCompleted(this);
                break;
            case CustomAdapterImpl.EVENT_REWARD_SUCCESS:
                mWallet.credit((EvsalinReward) msg.obj);
                break;
            default:
                return false;
        }
        return true;
    }
}
