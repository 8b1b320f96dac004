/*
 * Manages in-house ads. On construction it restores the cached configuration, pending impression
 * counts and the last fetch time from SharedPreferences, refetches the configuration from an Azure
 * custom API when none was saved or the last fetch is more than 86400 seconds old, and uploads
 * pending impressions. loadAd finds or downloads the asset files for an ad id under the app's
 * files directory, and onDownLoadFinished marks that ad as loaded. showAd then launches
 * MainActivity with a random asset and records an impression. The static queries read whichever
 * instance was constructed last, through the shared configuration list and flags.
 */
package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.cocos2dx.NautilusCricket2014.Schemas.InHouseAdsAsset;
import com.cocos2dx.NautilusCricket2014.Schemas.InHouseAdsConfiguration;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.microsoft.windowsazure.mobileservices.ApiJsonOperationCallback;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class InHouseAdsManager implements InHouseAdsManagerListener{
//Set once a video or audio asset is available in local storage
public   static Boolean isVedioDownload  = false;
private final  String TAG = InHouseAdsManager.class.getSimpleName();	

/**
 * Assigned in the constructor so the static canShow methods can reach the configuration; it stays
 * null until the first construction.
 */
private  static InHouseAdsManager mInHouseAdsManager = null;

//Inhouse ads configuration
private List<InHouseAdsConfiguration> mInHouseAdsConfigurations = new ArrayList<InHouseAdsConfiguration>();

//If configuration already fetched no need to fetch again
private boolean bAdsConfigurationFetched = false;

//If last configuration fetch date is more than 24 hours re-fetch
private Calendar mConfigRetrievalDate = null;
/**
 * Used for preferences, string resources, the files directory, the connectivity service and
 * starting the ad activity.
 */
private Activity mActivity = null;

//Add id list
private final String INTERSTITIAL_LOGO = "POSITION_INTERSTITIAL_LOGO";
private final String INTERSTITIAL_SQUAD_INTER = "POSITION_INTERSTITIAL_SQUAD_INTER";
private final String INTERSTITIAL_LOADING_PAGE = "POSITION_INTERSTITIAL_LOADING_PAGE";
private final String INTERSTITIAL_AUTO_PLAY ="POSITION_INTERSTITIAL_AUTO_PLAY";
private final String INTERSTITIAL_INNINGS_COMPLETED = "POSITION_INTERSTITIAL_INNINGS_COMPLETED";
private final String INTERSTITIAL_AFTER_3_OVERS ="POSITION_INTERSTITIAL_AFTER_3_OVERS";
private final String INTERSTITIAL_AFTER_3_WICKETS = "POSITION_INTERSTITIAL_AFTER_3_WICKETS";
private final String INTERSTITIAL_BACK_TO_MAIN_MENU= "POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU";
private final String INTERSTITIAL_BACK_TO_MAIN_MENU_TOURNAMENT ="POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU_TOURNAMENT";
private final String INTERSTITIAL_PAUSE="POSITION_INTERSTITIAL_PAUSE";
private final String INTERSTITIAL_SCORE_CARD="POSITION_INTERSTITIAL_SCORE_CARD";
private final String INTERSTITIAL_ENTER_TOURNAMENT = "POSITION_INTERSTITIAL_ENTER_TOURNAMENT";
private final String INTERSTITIAL_FIXTURES_ENTRY = "POSITION_INTERSTITIAL_FIXTURES_ENTRY"
,INTERSTITIAL_STANDINGS_ENTRY = "POSITION_INTERSTITIAL_STANDINGS_ENTRY"
,INTERSTITIAL_QUIZ = "POSITION_INTERSTITIAL_QUIZ"
,INTERSTITIAL_MAINMENU = "POSITION_INTERSTITIAL_MAINMENU"
,INTERSTITIAL_AFTER_3_BOUNDARIES = "POSITION_INTERSTITIAL_AFTER_3_BOUNDARIES"
,INTERSTITIAL_GAME_EXIT = "POSITION_INTERSTITIAL_GAME_EXIT";
	
/**
 * Read from a string resource and passed to each DownloadFileFromStorage task as the remote base
 * for asset names.
 */
private final String mStorageBaseUrl;
/**
 * Ends with a slash because asset storage names are appended to it directly when building file
 * paths.
 */
private String mWritablePath = null;


//Ad impression tracking
private List<ImpressionTrackData> mImpressionTrackDatas = null;
/**
 * This key and the next two are stored in the preferences file named
 * PREFS_RC14FLAGSHIP_PRODUCTION, shared by the load and save methods below.
 */
private final String CONFIG_RETRIEVAL_DATE_PREFS = "CONFIG_RETRIEVAL_DATE_PREFS_DATA";
private final String IMPRESSION_TRACK_PREFS = "IMPRESSION_TRACKING_PREFS_DATA";
private final String INHOUSE_ADS_CONFIG_PREFS = "INHOUSE_ADS_CONFIG_PREFS"; 

/**
 * Stops a second fetch from starting while a request is in flight; the callback clears it before
 * handling the result.
 */
private boolean bIsFetchingInHouseAdsConfig = false;
/**
 * One entry per ad id holds impressions not yet accepted by the server. The random uid lets the
 * server's reply name which entries to drop, and the serialized names match the keys sent in
 * updateAdImpression.
 */
private class ImpressionTrackData{
	
	public ImpressionTrackData(String adId, String impressionUid, int impressionCount) {
		mAdId = adId;
		mImpressionUid = impressionUid;
		
		mImpressionCount = impressionCount;
	}
	
	@SerializedName("AdId")
	public String mAdId = null;
	
	@SerializedName("ImpressionUid")
	public String mImpressionUid = null;
	
	@SerializedName("ImpressionCount")
	public int mImpressionCount = 0;
}

public InHouseAdsManager(Activity activity){
	mInHouseAdsManager = this;
	mActivity = activity;
	mStorageBaseUrl = mActivity.getString(R.string.inhouse_ads_storage_url);
	mWritablePath = mActivity.getFilesDir().getAbsolutePath() + "/";
	// Must run before the logging below, because it is what creates mConfigRetrievalDate.
	loadPersistentData();
	Log.d(TAG, "Time difference: " + (Calendar.getInstance().getTimeInMillis() - mConfigRetrievalDate.getTimeInMillis()) / 1000);
	Log.d(TAG, "Current time: " + Calendar.getInstance().getTimeInMillis());
	Log.d(TAG, "mConfigRetrievalDate time: " + mConfigRetrievalDate.getTimeInMillis());
	// A stored time of 0 means no fetch was ever saved. Example: saved 90000 s ago gives 90000 >
	// 86400, so it refetches; saved 3600 s ago keeps the cached list and marks it fetched. The
	// integer division truncates, so 86400999 ms counts as 86400 and does not refetch.
	if((mConfigRetrievalDate.getTimeInMillis() == 0) || (Calendar.getInstance().getTimeInMillis() - mConfigRetrievalDate.getTimeInMillis()) / 1000 > 86400){
		// Load InHouse Ads Configuration from Azure
		GetInHouseAdsConfiguration();
	} else {
		bAdsConfigurationFetched = true;	
	}
	// Sends any impressions left from earlier sessions on every construction, independent of the
	// configuration fetch.
	updateAdImpression();
	
}

/**
 * Returns at once if a configuration is already fetched or a request is pending; otherwise calls
 * the Azure API and rebuilds the list in the callback.
 */
private void GetInHouseAdsConfiguration(){

	//check if already fetched
	if(bAdsConfigurationFetched || bIsFetchingInHouseAdsConfig)
		return;
	
	bIsFetchingInHouseAdsConfig = true;
	AzureManager.mClient.invokeApi("RC14Custom/GetInHouseAdsConfiguration", 
			new ApiJsonOperationCallback() {			
				@Override
				public void onCompleted(JsonElement result, Exception exception,
						ServiceFilterResponse response) {
					
					// Cleared first so every outcome, success or failure, lets a later loadAd
					// start a new request.
					bIsFetchingInHouseAdsConfig = false;
					
						boolean bError = (exception != null) ? true : false;
						if(bError == false && result != null) {
							
							try {
								JsonArray adConfigJsonArray = result.getAsJsonArray();
								// An empty or absent array counts as an error, so the existing
								// list and the saved copy are left untouched.
								if(adConfigJsonArray != null && adConfigJsonArray.size() > 0) {
									
									// Cleared so fetched entries replace those restored from
									// preferences instead of being appended after them.
									mInHouseAdsConfigurations.clear();
									
									for(int iCount = 0; iCount < adConfigJsonArray.size(); iCount++) {
										InHouseAdsConfiguration inHouseAdsConfiguration = new InHouseAdsConfiguration();
										JsonObject adConfigJson = adConfigJsonArray.get(iCount).getAsJsonObject();
										
										// Missing fields fall back to defaults: ids become empty
										// strings, both display flags false, priority 1 and adType
										// 0.
										inHouseAdsConfiguration.mId  = 	adConfigJson.get("id") != null ? adConfigJson.get("id").getAsString() : "";
										inHouseAdsConfiguration.mAdId = adConfigJson.get("adId") != null ? adConfigJson.get("adId").getAsString() : "";
										inHouseAdsConfiguration.mIsDisplayable_OnlineAd = adConfigJson.get("isDisplayable_OnlineAd") != null ? adConfigJson.get("isDisplayable_OnlineAd").getAsBoolean() : false;
										inHouseAdsConfiguration.mIsDisplayable_OfflineAd = adConfigJson.get("isDisplayable_OfflineAd") != null ? adConfigJson.get("isDisplayable_OfflineAd").getAsBoolean() : false;
										// Every rebuilt entry starts unloaded, so showAd does
										// nothing for it until loadAd reports its assets present.
										inHouseAdsConfiguration.mIsAdLoad = false;
										JsonArray adAssetsJsonArray = (adConfigJson.get("inHouseAdsAssets") != null ? adConfigJson.get("inHouseAdsAssets").getAsJsonArray() : null);
										
										if(adAssetsJsonArray != null && adAssetsJsonArray.size() > 0) {
											
											inHouseAdsConfiguration.mInHouseAdsAssets = new ArrayList<InHouseAdsAsset>();
											
											for(int iAssetCount = 0; iAssetCount < adAssetsJsonArray.size(); iAssetCount++) {
												InHouseAdsAsset inHouseAdsAsset = new InHouseAdsAsset();
												JsonObject assetJsonObject = adAssetsJsonArray.get(iAssetCount).getAsJsonObject();
												
												inHouseAdsAsset.mStorageName = assetJsonObject.get("storageName") != null ? assetJsonObject.get("storageName").getAsString() : "";
												inHouseAdsAsset.mLink = assetJsonObject.get("link") != null ? assetJsonObject.get("link").getAsString() : "";
												inHouseAdsAsset.mPriority = (assetJsonObject.get("priority") != null) ? assetJsonObject.get("priority").getAsInt() : 1;
												inHouseAdsAsset.mAdType = (assetJsonObject.get("adType") != null) ? assetJsonObject.get("adType").getAsInt() : 0;
												
												inHouseAdsConfiguration.mInHouseAdsAssets.add(inHouseAdsAsset);
											}
											
											// Only configurations with at least one asset are
											// kept. An ad id left out this way makes
											// canShowOffLineAds return false and canShowOnlineAdAt
											// return true.
											mInHouseAdsConfigurations.add(inHouseAdsConfiguration);						
										}						
									}
									
									// Saves the raw array, including entries without assets, and
									// stamps the current time. loadPersistentData applies the same
									// asset filter when it reads it back.
									saveInHouseAdsConfigurationData(adConfigJsonArray.toString());
									onFetchInHouseAdsConfigurationCallback(true);						
								} else {						
									bError = true;					
								}
							} catch (Exception ex) {
								ex.printStackTrace();
								bError = true;
							}
							
						} else {
							bError = true;
						}
					
					if(bError) {
						onFetchInHouseAdsConfigurationCallback(false);
					}
				}
			}
		);
	}

/**
 * Returns false when no instance exists or the list is empty; otherwise returns the offline flag
 * of the first id matched case-insensitively, or false if none matches.
 */
public static boolean canShowOffLineAds(String adId){
	
	if(mInHouseAdsManager == null || (mInHouseAdsManager != null && mInHouseAdsManager.mInHouseAdsConfigurations.size() == 0 ))
		return false;
	
	boolean isDisplayable = false;
	for( InHouseAdsConfiguration ads : mInHouseAdsManager.mInHouseAdsConfigurations){
		if(ads.mAdId.equalsIgnoreCase(adId)){
			
			isDisplayable = ads.mIsDisplayable_OfflineAd;
			break;
		}
	}
	return isDisplayable;	
}

/**
 * The mirror of canShowOffLineAds with the opposite default: no instance, an empty list or no
 * match all give true.
 */
public static boolean canShowOnlineAdAt(String adId){
	
	if(mInHouseAdsManager == null || (mInHouseAdsManager != null && mInHouseAdsManager.mInHouseAdsConfigurations.size() == 0 ))
		return true;
	
	boolean isDisplayable = true;
	for( InHouseAdsConfiguration ads : mInHouseAdsManager.mInHouseAdsConfigurations){
		if(ads.mAdId.equalsIgnoreCase(adId)){
			
			isDisplayable = ads.mIsDisplayable_OnlineAd;
			break;
		}
	}
	return isDisplayable;	
}

/**
 * Returns the live list that the fetch callback clears and refills, not a copy.
 */
private List<InHouseAdsConfiguration> getInHouseAdsConfiguration(){
	return mInHouseAdsConfigurations;
}

private void loadPersistentData() {
	SharedPreferences prefs = mActivity.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", Context.MODE_PRIVATE);	

	//Loading Last Configuration Retrieval Date
	mConfigRetrievalDate = Calendar.getInstance();
	// Defaults to 0 when the key is absent, which the constructor treats as never fetched.
	mConfigRetrievalDate.setTimeInMillis(prefs.getLong(CONFIG_RETRIEVAL_DATE_PREFS, 0));
	
	//Loading Impression Tracker
	String serializedImpressionInfo = prefs.getString(IMPRESSION_TRACK_PREFS, null);
	if(serializedImpressionInfo != null && serializedImpressionInfo.isEmpty() == false) {
		Type listType = new TypeToken<ArrayList<ImpressionTrackData>>(){}.getType();
		// Restores the impression entries exactly as saveAdImpressionData wrote them; with nothing
		// saved an empty list is used, so later code can iterate it without a null check.
		mImpressionTrackDatas = new Gson().fromJson(serializedImpressionInfo, listType);
	} else {
		mImpressionTrackDatas = new ArrayList<ImpressionTrackData>();
	}
	
	//Load InHouse Ads Configuration
	String serializedAdsConfigInfo = prefs.getString(INHOUSE_ADS_CONFIG_PREFS, null);
	// Parses the same JSON shape as the fetch callback, but appends without clearing, so it relies
	// on running once, during construction, while the list is still empty.
	if(serializedAdsConfigInfo != null && serializedAdsConfigInfo.isEmpty() == false) {
		
		JsonElement jsonElement =  new Gson().fromJson(serializedAdsConfigInfo, JsonElement.class);
		JsonArray configJsonArray = jsonElement.getAsJsonArray();
		
		if(configJsonArray != null && configJsonArray.size() > 0) {
			
			for(int iCount = 0; iCount < configJsonArray.size(); iCount++) {
				InHouseAdsConfiguration inHouseAdsConfiguration = new InHouseAdsConfiguration();
				JsonObject adConfigJson = configJsonArray.get(iCount).getAsJsonObject();
				
				inHouseAdsConfiguration.mId  = 	adConfigJson.get("id") != null ? adConfigJson.get("id").getAsString() : "";
				inHouseAdsConfiguration.mAdId = adConfigJson.get("adId") != null ? adConfigJson.get("adId").getAsString() : "";
				inHouseAdsConfiguration.mIsDisplayable_OnlineAd = adConfigJson.get("isDisplayable_OnlineAd") != null ? adConfigJson.get("isDisplayable_OnlineAd").getAsBoolean() : false;
				inHouseAdsConfiguration.mIsDisplayable_OfflineAd = adConfigJson.get("isDisplayable_OfflineAd") != null ? adConfigJson.get("isDisplayable_OfflineAd").getAsBoolean() : false;
				inHouseAdsConfiguration.mIsAdLoad = false;
				JsonArray adAssetsJsonArray = (adConfigJson.get("inHouseAdsAssets") != null ? adConfigJson.get("inHouseAdsAssets").getAsJsonArray() : null);
				
				if(adAssetsJsonArray != null && adAssetsJsonArray.size() > 0) {
					
					inHouseAdsConfiguration.mInHouseAdsAssets = new ArrayList<InHouseAdsAsset>();
					
					for(int iAssetCount = 0; iAssetCount < adAssetsJsonArray.size(); iAssetCount++) {
						InHouseAdsAsset inHouseAdsAsset = new InHouseAdsAsset();
						JsonObject assetJsonObject = adAssetsJsonArray.get(iAssetCount).getAsJsonObject();
						
						inHouseAdsAsset.mStorageName = assetJsonObject.get("storageName") != null ? assetJsonObject.get("storageName").getAsString() : "";
						inHouseAdsAsset.mLink = assetJsonObject.get("link") != null ? assetJsonObject.get("link").getAsString() : "";
						inHouseAdsAsset.mPriority = (assetJsonObject.get("priority") != null) ? assetJsonObject.get("priority").getAsInt() : 1;
						inHouseAdsAsset.mAdType = (assetJsonObject.get("adType") != null) ? assetJsonObject.get("adType").getAsInt() : 0;
						
						inHouseAdsConfiguration.mInHouseAdsAssets.add(inHouseAdsAsset);
					}
					
					mInHouseAdsConfigurations.add(inHouseAdsConfiguration);						
				}						
			}
		}
	}	
}

/**
 * Writes the whole impression list as JSON, replacing the previous value. apply and commit both
 * flush the same edit.
 */
private void saveAdImpressionData() {
	//Save Impression Data
	String serializedImpressionData = new Gson().toJson(mImpressionTrackDatas);
	
	SharedPreferences prefs = mActivity.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = prefs.edit();
	editor.putString(IMPRESSION_TRACK_PREFS, serializedImpressionData).apply();
	editor.commit();
}

private void saveInHouseAdsConfigurationData(String serializedAdsConfigInfo) {
	Log.d(TAG, "[saveInHouseAdsConfigurationData] Serialized:" + serializedAdsConfigInfo);
	SharedPreferences prefs = mActivity.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = prefs.edit();
	// The fetch time is taken here, when the data is saved, so a failed fetch never advances the
	// 24-hour window.
	mConfigRetrievalDate = Calendar.getInstance();
	mConfigRetrievalDate.setTimeInMillis(System.currentTimeMillis());
	Log.d(TAG, "mConfigRetrievalDate: " + mConfigRetrievalDate);
	editor.putLong(CONFIG_RETRIEVAL_DATE_PREFS, mConfigRetrievalDate.getTimeInMillis());
	editor.putString(INHOUSE_ADS_CONFIG_PREFS, serializedAdsConfigInfo).apply();
	editor.commit();

}

/**
 * Adds one impression for the ad id. Example: a first show of "X" creates {X, new uid, 1}, and a
 * second makes the count 2. The list is persisted after every call.
 */
private void trackAdImpression(String adId) {
	
	boolean bCreateNew = true;
	for(ImpressionTrackData trackData: mImpressionTrackDatas) {
		if(trackData.mAdId.equalsIgnoreCase(adId)) {
			trackData.mImpressionCount++;
			
			bCreateNew = false;
			break;
		}
	}
	
	if(bCreateNew) {
		ImpressionTrackData trackData = new ImpressionTrackData(adId, UUID.randomUUID().toString(), 1);
		mImpressionTrackDatas.add(trackData);
	}
	
	saveAdImpressionData();
}

/**
 * Sends every pending entry in one request. The server answers with an array of accepted uids;
 * those entries are removed and the rest stay saved for the next construction. Example: entries A
 * and B with only A's uid returned leaves B.
 */
private void updateAdImpression() {
	
	if(mImpressionTrackDatas == null || mImpressionTrackDatas.size() == 0) {
		return;
	}

	JsonArray impressionTrackData = new JsonArray();	
	for(ImpressionTrackData trackData: mImpressionTrackDatas) {
		JsonObject curImpressionData =  new JsonObject();
		curImpressionData.addProperty("AdId", trackData.mAdId);
		curImpressionData.addProperty("ImpressionUid", trackData.mImpressionUid);
		curImpressionData.addProperty("ImpressionCount", trackData.mImpressionCount);
		impressionTrackData.add(curImpressionData);
	}	
	
	AzureManager.mClient.invokeApi("RC14Custom/TrackInHouseAdImpression", impressionTrackData, 
			new ApiJsonOperationCallback() {			
				@Override
				public void onCompleted(JsonElement result, Exception exception,
						ServiceFilterResponse response) {
					
					boolean bError = (exception != null) ? true : false;
					
					if(bError == false && result != null) {
						
						try {
							JsonArray acceptedImpressionUids = result.getAsJsonArray();
							// Each returned uid removes every entry with that uid, compared
							// case-insensitively; entries whose uid is absent from the reply
							// remain.
							for(int iCount = 0; iCount < acceptedImpressionUids.size(); iCount++) {
								String impressionUid = acceptedImpressionUids.get(iCount).getAsString();
								
								Iterator<ImpressionTrackData> it = mImpressionTrackDatas.iterator();
								while (it.hasNext()) {
									ImpressionTrackData trackData = it.next();
									if(trackData != null) {
										if(trackData.mImpressionUid.equalsIgnoreCase(impressionUid)) {
											it.remove();
										}
									}
								}
							}
							
							// Persists what remains so accepted impressions are not sent again
							// next time. A failed request or a bad reply leaves the list and the
							// saved copy as they were.
							saveAdImpressionData();						
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		);
}
/**
 * Reports true only when an active network exists and is both connected and available; any
 * exception gives false.
 */
public boolean isNetworkAvailable() {
	boolean flag = false;
	try
	{
		 ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
	     NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	     if (activeNetwork != null)
	     {
	    	 if (activeNetwork.isConnected() && activeNetwork.isAvailable()) 
	    	 {
	    		 flag = true;
			 }
	      }
	 }
	 catch(Exception e) {}
	 return flag;
}

/**
 * Canonical paths resolve ".." and symbolic links, and the target must lie strictly below the base
 * directory. Example: "a/../../x" resolves outside and gives false. Null or empty names give
 * false.
 */
private boolean isInsideWritablePath(String storageName) {
	if(storageName == null || storageName.isEmpty())
		return false;
	try {
		String basePath = new File(mWritablePath).getCanonicalPath();
		String targetPath = new File(mWritablePath + storageName).getCanonicalPath();
		return targetPath.startsWith(basePath + File.separator);
	} catch (IOException e) {
		return false;
	}
}

/**
 * Assets are only loaded when there is a network. Without a connection this does nothing.
 */
public void loadAd(String adId ) {
	if(isNetworkAvailable()){
		
		// Without a fetched configuration this starts a fetch and loads nothing, so the caller has
		// to call loadAd again after it completes.
		if(bAdsConfigurationFetched) {
			for(InHouseAdsConfiguration ads: mInHouseAdsConfigurations) {
				if(!ads.mAdId.equalsIgnoreCase(adId))
					continue;
				
				// Returns rather than continuing, so an ad id whose first match is not
				// offline-displayable loads nothing.
				if(ads.mIsDisplayable_OfflineAd == false)
					return;
				
				// Use assets already stored locally, download the rest
				for(InHouseAdsAsset adAsset: ads.mInHouseAdsAssets) {
					
					if(!isInsideWritablePath(adAsset.mStorageName))
						continue;
					
					File file = new File(mWritablePath + adAsset.mStorageName);
					// A file already on disk is reported as finished straight away, which marks
					// the ad loaded without any download.
					if(file.exists()) {
						onDownLoadFinished(ads.mAdId, adAsset.mStorageName);
						continue;
					} 
					
					// Each missing asset gets its own download task, with this manager passed as
					// the listener and the arguments in the order name, ad id, base URL, local
					// directory.
					new DownloadFileFromStorage(this).execute(adAsset.mStorageName, ads.mAdId, mStorageBaseUrl, mWritablePath);
				}				
				// Only the first configuration whose id matches is processed.
				break;
			}			
		} else {
			GetInHouseAdsConfiguration();
		}
	}
}

@Override
public void onDownLoadFinished(String adId, String srcname) {
	// A substring test, so the extension may appear anywhere in the name.
	if(srcname.contains(".3gp") || srcname.contains(".mp3") ){
		isVedioDownload = true;
	}
	// Marks every offline-displayable configuration with this id, case-insensitively. One finished
	// asset is enough to mark the whole ad loaded.
	for(InHouseAdsConfiguration ads: mInHouseAdsConfigurations) {
		if(ads.mAdId.equalsIgnoreCase(adId)){
			if(ads.mIsDisplayable_OfflineAd){
					ads.mIsAdLoad = true;
			}
		}
	}
	
}

@Override
public void onFetchInHouseAdsConfigurationCallback(boolean isSuccess) {
	if(isSuccess){
		bAdsConfigurationFetched = true;
		
	}else{
		bAdsConfigurationFetched = false;
	}
}

/**
 * Shows the first offline-displayable configuration matching the id. If it is not yet loaded,
 * nothing is shown and no load is started.
 */
public void showAd(String adId){
	for(InHouseAdsConfiguration ads: mInHouseAdsConfigurations) {
		if(!ads.mAdId.equalsIgnoreCase(adId))
			continue;
		
		if(ads.mIsDisplayable_OfflineAd == false)
			continue;
		
		if(ads.mIsAdLoad){
			InHouseAdsAsset inHouseAdsAsset;
			int adsCount = ads.mInHouseAdsAssets.size();
			// Picks a uniform index from 0 to size minus 1. Example: 3 assets give 0, 1 or 2. Only
			// configurations with at least one asset are stored, so the bound is at least 1.
			int randomNum = new Random().nextInt(adsCount);
			inHouseAdsAsset = ads.mInHouseAdsAssets.get(randomNum);
			// The chosen file is checked again on disk; if it is missing or outside the files
			// directory, loadAd is called to fetch the assets and nothing is shown this time.
			if(inHouseAdsAsset != null && isInsideWritablePath(inHouseAdsAsset.mStorageName) && new File(mWritablePath + inHouseAdsAsset.mStorageName).exists()){
				Intent intent = new Intent(mActivity, MainActivity.class);
				intent.putExtra("adName", mWritablePath + inHouseAdsAsset.mStorageName );
				int adType = inHouseAdsAsset.mAdType;
				// A type 1 asset is skipped silently until some .3gp or .mp3 asset has been
				// reported present.
				if(adType == 1 && !isVedioDownload){
					return;
				}else{
					intent.putExtra("adType", adType);
					intent.putExtra("adsLink", inHouseAdsAsset.mLink);
					mActivity.startActivity(intent);	
					// An impression is recorded only after the activity has been started.
					trackAdImpression(adId);
				}
			
			}else{
			 loadAd(adId);	
			}
		}
		// Stops after the first id match that passes the offline check, whether or not an ad was
		// shown.
		break;
	}	
};

}
