package org.cocos2dx.NautilusCricket2014;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.ApiJsonOperationCallback;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class AzureManager 
{	
	private static final String TAG =  AzureManager.class.getSimpleName();
	public  static MobileServiceClient mClient;
	private static GLSurfaceView mGLSurfaceView;
	private static Context context;
	/**
	 * These defaults are sent as UserId, UserEntityId and SenderID in every request made while
	 * they hold.
	 */
	private static String m_sUserGuid = "na";
	private static int m_tUserEntityId = -1;
	///////////////////////////////////////////Global Configuration//////////////////////////////
	public static void fetchGlobalConfiguration(final String callBackId)
	{
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("Platform", "Android");
		jsonObject.addProperty("UserId", m_sUserGuid);
		jsonObject.addProperty("UserEntityId", m_tUserEntityId);
		showDebuglog(TAG, "[fetchGlobalConfiguration] calling client api " + " request: " + jsonObject);
		// Every outcome here goes through handleCallBack straight from onCompleted, with no
		// queueEvent as in fetchLeaderboardData.
		AzureManager.mClient.invokeApi("GlobalConfigController/GetGlobalConfig", jsonObject, new ApiJsonOperationCallback()
		{
			@Override
			public void onCompleted(JsonElement jsonObject,
									Exception exception, ServiceFilterResponse response)
			{ 
				JSONObject jObject;
				JSONArray result;
				JSONObject globalConfiguration;
				int rewardPercent = 0;
				// 12 = fetch success, 13 = fetch failed
				if(exception != null) {
					showDebuglog(TAG, "[kEventGlobalConfigurationFetchFailed] 111 exception: " + exception.getLocalizedMessage());
					showDebuglog(TAG, "[kEventGlobalConfigurationFetchFailed] 111 exception: " + exception.getMessage());
					handleCallBack(13, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
					return;
				}
				else if(jsonObject != null)
				{
					try {
						JsonObject gpObj = jsonObject.getAsJsonObject();
						globalConfiguration = new JSONObject();
						// A missing key gets a placeholder: "-" for strings, false for booleans, 0
						// for ints, so the saved file always carries every key. A key present with
						// JSON null is a JsonNull, not null, and its getAs call throws into the
						// catch below, which reports 13.
						globalConfiguration.put("id", gpObj.get("id")!=null?gpObj.get("id").getAsString():"-");
						globalConfiguration.put("appplatform", gpObj.get("appplatform")!=null?gpObj.get("appplatform").getAsString():"-");
						globalConfiguration.put("datafileversion", gpObj.get("datafileversion")!=null?gpObj.get("datafileversion").getAsString():"-");
						globalConfiguration.put("datafilename", gpObj.get("datafilename")!=null?gpObj.get("datafilename").getAsString():"-");						
						globalConfiguration.put("appversion", gpObj.get("appversion")!=null?gpObj.get("appversion").getAsString():"-");
						globalConfiguration.put("forceupdate", gpObj.get("forceupdate")!=null?gpObj.get("forceupdate").getAsBoolean():false);
						globalConfiguration.put("globaliapversion", gpObj.get("globaliapversion")!=null?gpObj.get("globaliapversion").getAsString():"-");
						globalConfiguration.put("offlineadsversion", gpObj.get("offlineadsversion")!=null?gpObj.get("offlineadsversion").getAsString():"-");
						globalConfiguration.put("offlineadsblobname", gpObj.get("offlineadsblobname")!=null?gpObj.get("offlineadsblobname").getAsString():"-");
						globalConfiguration.put("quizversion", gpObj.get("quizversion")!=null?gpObj.get("quizversion").getAsString():"-");
						globalConfiguration.put("quizblobname", gpObj.get("quizblobname")!=null?gpObj.get("quizblobname").getAsString():"-");
						globalConfiguration.put("challengeModeFileversion", gpObj.get("challengeModeFileversion")!=null?gpObj.get("challengeModeFileversion").getAsString():"-");
						globalConfiguration.put("challengeModeFileName", gpObj.get("challengeModeFileName")!=null?gpObj.get("challengeModeFileName").getAsString():"-");
						globalConfiguration.put("isobsoloete", gpObj.get("isobsoloete")!=null?gpObj.get("isobsoloete").getAsBoolean():false);
						globalConfiguration.put("matchFeeData", gpObj.get("matchFeeData")!=null?gpObj.get("matchFeeData").getAsString():"-");
						globalConfiguration.put("serverGMTDate", gpObj.get("serverGMTDate")!=null?gpObj.get("serverGMTDate").getAsString():"-");						
						globalConfiguration.put("userdatablobname", gpObj.get("userdatablobname")!=null?gpObj.get("userdatablobname").getAsString():"-");
						globalConfiguration.put("userdatablobrevision", gpObj.get("userdatablobrevision")!=null?gpObj.get("userdatablobrevision").getAsInt():0);
						globalConfiguration.put("isuserdatafileuploaded", gpObj.get("isuserdatafileuploaded")!=null?gpObj.get("isuserdatafileuploaded").getAsBoolean():false);
						globalConfiguration.put("isParticipant", gpObj.get("isParticipant")!=null?gpObj.get("isParticipant").getAsBoolean():false);						
						globalConfiguration.put("eventId", gpObj.get("eventId")!=null?gpObj.get("eventId").getAsString():"-");
						globalConfiguration.put("squadsBlobversion", gpObj.get("squadsBlobversion")!=null?gpObj.get("squadsBlobversion").getAsString():"-");						
						globalConfiguration.put("squadsBlobname", gpObj.get("squadsBlobname")!=null?gpObj.get("squadsBlobname").getAsString():"-");
						globalConfiguration.put("coinBalancingBlobversion", gpObj.get("coinBalancingBlobversion")!=null?gpObj.get("coinBalancingBlobversion").getAsString():"-");
						globalConfiguration.put("coinBalancingBlobname", gpObj.get("coinBalancingBlobname")!=null?gpObj.get("coinBalancingBlobname").getAsString():"-");
						globalConfiguration.put("isFirstTime", gpObj.get("isFirstTime")!=null?gpObj.get("isFirstTime").getAsBoolean():false);
						globalConfiguration.put("isFacebookFeedsOn", gpObj.get("isFacebookFeedsOn")!=null?gpObj.get("isFacebookFeedsOn").getAsBoolean():false);						
						globalConfiguration.put("isTwitterFeedsOn", gpObj.get("isTwitterFeedsOn")!=null?gpObj.get("isTwitterFeedsOn").getAsBoolean():false);
						globalConfiguration.put("isCricinfoScoreOn", gpObj.get("isCricinfoScoreOn")!=null?gpObj.get("isCricinfoScoreOn").getAsBoolean():false);
						globalConfiguration.put("isCricinfoNewsOn", gpObj.get("isCricinfoNewsOn")!=null?gpObj.get("isCricinfoNewsOn").getAsBoolean():false);
						globalConfiguration.put("isCricbuzzOn", gpObj.get("isCricbuzzOn")!=null?gpObj.get("isCricbuzzOn").getAsBoolean():false);
						globalConfiguration.put("notificationBlobversion", gpObj.get("notificationBlobversion")!=null?gpObj.get("notificationBlobversion").getAsString():"-");
						globalConfiguration.put("notificationBlobname", gpObj.get("notificationBlobname")!=null?gpObj.get("notificationBlobname").getAsString():"-");
						globalConfiguration.put("rcplChallengeBlobversion", gpObj.get("rcplChallengeBlobversion")!=null?gpObj.get("rcplChallengeBlobversion").getAsString():"-");
						globalConfiguration.put("rcplChallengeBlobname", gpObj.get("rcplChallengeBlobname")!=null?gpObj.get("rcplChallengeBlobname").getAsString():"-");
						globalConfiguration.put("canShowUpdate", gpObj.get("canShowUpdate")!=null?gpObj.get("canShowUpdate").getAsBoolean():false);
						
						// rewardPercent falls back to the local default of 0.
						globalConfiguration.put("rewardPercent", gpObj.get("rewardPercent")!=null?gpObj.get("rewardPercent").getAsInt():rewardPercent);
						
						jObject = new JSONObject();
						// The config is wrapped as a one-element array, e.g.
						// {"GlobalConfiguration":[{"id":"...", ...}]}.
						result = new JSONArray().put(globalConfiguration);
						jObject.put("GlobalConfiguration", result);		
						// Mode 0 is MODE_PRIVATE. commit() writes synchronously, so
						// AppVersionOnServer is stored before the file is written and before 12 is
						// sent.
						SharedPreferences settings = context.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", 0);
						SharedPreferences.Editor editor = settings.edit();	
						editor.putString("AppVersionOnServer", gpObj.get("appversion")!=null?gpObj.get("appversion").getAsString():"-");
						editor.commit();
						writeToFile("GlobalConfiguration.dat", "", jObject);
						showDebuglog(TAG, "[kEventGlobalConfigurationFetchSuccess] ");
						// 12 is sent only after the preference commit and writeToFile have
						// returned without throwing. If anything before this throws, including a
						// null context, the result is 13.
						handleCallBack(12, "", "", callBackId);
					} catch (Exception e) {
						showDebuglog(TAG, "[kEventGlobalConfigurationFetchFailed] exception: " + e.getLocalizedMessage());
						handleCallBack(13, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
					}
				}
				else{
					showDebuglog(TAG, "[kEventGlobalConfigurationFetchFailed] 2222");
					handleCallBack(13, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
				}
			}
		});
	}
	// Leaderboard events: 74 = fetch success, 76 = fetch failed
	public static void fetchLeaderboardData(final String sFrequency, final int tCriteria, int tTopPlayers, final boolean seekFriendsData)
	{
		// When seekFriendsData is true, a 76 failure is queued at once, before the request is
		// sent. The request still goes out, so a second result for the same call is queued when it
		// completes.
		if(seekFriendsData == true)
		{
			mGLSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					// Every failure result passes -1 for expEarned, rank and criteria and empty
					// strings for the payloads.
					callbackLeaderBoardResults(76, "Unable to communicate with server, please check your network connection and try again.", -1, -1, -1, "", "", "", "", "", seekFriendsData);
				}});
		}
		try{
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("SenderID", m_sUserGuid);
			jsonObject.addProperty("Frequency", sFrequency);
			jsonObject.addProperty("Criteria", tCriteria);
			jsonObject.addProperty("SeekFriendsData", seekFriendsData);
			jsonObject.addProperty("TopPlayersCount", tTopPlayers);
			showDebuglog(TAG, "[fetchLeaderboardData] calling client api");
		    AzureManager.mClient.invokeApi("RC14Custom/FetchLeaderboardData2", 
		    		jsonObject, new ApiJsonOperationCallback() {
		 @Override
		 public void onCompleted(JsonElement jsonElement, Exception callbackException, ServiceFilterResponse response) {
		    if(callbackException != null) {
		    	mGLSurfaceView.queueEvent(new Runnable() {
					@Override
					public void run() {
						callbackLeaderBoardResults(76, "Unable to communicate with server, please check your network connection and try again.", -1, -1, -1, "", "", "", "", "", seekFriendsData);
					}});
		    } else {										
				try {
					// These shadow the parameters tCriteria and sFrequency. The values reported
					// back are the ones echoed in the server response, not the ones sent in the
					// request.
					final int tCriteria;
					final String sFrequency;
					final int expEarned; 
					final int rank;
					final JSONObject objUserRank;
					final JSONArray jsonArray;
					final JSONObject objTopPlayers;
					
					final JsonObject gpObj = jsonElement.getAsJsonObject();
					// criteria, frequency, userRank and topPlayers are required. If one is
					// missing, get returns null and the chained call throws, which the catch below
					// turns into 76. Other fields fall back to 0, "-", "NA" or the string "0".
					tCriteria = gpObj.get("criteria").getAsInt();
					sFrequency = gpObj.get("frequency").getAsString();
					expEarned = gpObj.get("expEarned")!=null?gpObj.get("expEarned").getAsInt():0;
					rank = gpObj.get("rank")!=null?gpObj.get("rank").getAsInt():0;				
					
					final JsonObject gpObjUserRank = gpObj.get("userRank").getAsJsonObject();
					objUserRank = new JSONObject();
					objUserRank.put("entityId", gpObjUserRank.get("entityId")!=null?gpObjUserRank.get("entityId").getAsInt():0);
					objUserRank.put("fullname", gpObjUserRank.get("fullname")!=null?gpObjUserRank.get("fullname").getAsString():"-");
					objUserRank.put("facebookDPID", gpObjUserRank.get("facebookDPID")!=null?gpObjUserRank.get("facebookDPID").getAsString():"NA");
					objUserRank.put("googleDPID", gpObjUserRank.get("googleDPID")!=null?gpObjUserRank.get("googleDPID").getAsString():"NA");
					objUserRank.put("rank", gpObjUserRank.get("rank")!=null?gpObjUserRank.get("rank").getAsInt():0);
					// score is kept as a string, defaulting to "0", while rank and entityId
					// default to the int 0.
					objUserRank.put("score", gpObjUserRank.get("score")!=null?gpObjUserRank.get("score").getAsString():"0");
					
					final JsonArray topPlayersArray = gpObj.get("topPlayers").getAsJsonArray();
						jsonArray = new JSONArray();
						// An empty topPlayers array still succeeds and sends {"topPlayers":[]}.
						for (int i = 0; i < topPlayersArray.size(); i++) {
							JsonObject perUserPlayer = topPlayersArray.get(i).getAsJsonObject();
							JSONObject playersRankObj = new JSONObject();
							playersRankObj.put("entityId", perUserPlayer.get("entityId")!=null?perUserPlayer.get("entityId").getAsInt():0);
							playersRankObj.put("fullname", perUserPlayer.get("fullname")!=null?perUserPlayer.get("fullname").getAsString():"-");
							playersRankObj.put("facebookDPID", perUserPlayer.get("facebookDPID")!=null?perUserPlayer.get("facebookDPID").getAsString():"NA");
							playersRankObj.put("googleDPID", perUserPlayer.get("googleDPID")!=null?perUserPlayer.get("googleDPID").getAsString():"NA");
							playersRankObj.put("rank", perUserPlayer.get("rank")!=null?perUserPlayer.get("rank").getAsInt():0);
							playersRankObj.put("score", perUserPlayer.get("score")!=null?perUserPlayer.get("score").getAsString():"0");
							jsonArray.put(playersRankObj);
						}
					
						objTopPlayers = new JSONObject();
						objTopPlayers.put("topPlayers", jsonArray);
					final int tExpEarned = expEarned;
					final int tRank = rank;
					mGLSurfaceView.queueEvent(new Runnable() {
						@Override
						public void run() {
							try
							{
								showDebuglog(TAG, "[fetchLeaderboardData] tCriteria: " + tCriteria);
								showDebuglog(TAG, "[fetchLeaderboardData] sFrequency: " + sFrequency);
								showDebuglog(TAG, "[fetchLeaderboardData] userRank: " + new JSONObject().put("userRank", new JSONArray().put(objUserRank)).toString());
								showDebuglog(TAG, "[fetchLeaderboardData] topPlayers: " + new JSONObject().put("topPlayers", jsonArray).toString());
								// Arguments are event, message, expEarned, rank, criteria,
								// frequency, the userRank JSON, two empty strings, the topPlayers
								// JSON and seekFriendsData. The payloads are shaped
								// {"userRank":[{...}]} and {"topPlayers":[{...},...]}.
								callbackLeaderBoardResults(74, "", tExpEarned, tRank, tCriteria, sFrequency, new JSONObject().put("userRank", new JSONArray().put(objUserRank)).toString(),
										"", "", new JSONObject().put("topPlayers", jsonArray).toString(), seekFriendsData);
							}
							catch(Exception e)
							{
								// A failure while building the payload on the GL thread queues a
								// 76 event that runs after the current event finishes.
								mGLSurfaceView.queueEvent(new Runnable() {
									@Override
									public void run() {
										callbackLeaderBoardResults(76, "Unable to communicate with server, please check your network connection and try again.", -1, -1, -1, "", "", "", "", "", seekFriendsData);
									}});
								e.printStackTrace();
							}
						}});
				} catch (Exception e) {
					e.printStackTrace();
					mGLSurfaceView.queueEvent(new Runnable() {
						@Override
						public void run() {
							callbackLeaderBoardResults(76, "Unable to communicate with server, please check your network connection and try again.", -1, -1, -1, "", "", "", "", "", seekFriendsData);
					}});
				}
		    }
	     }
		 
		 });
		}
		catch(Exception e){
			e.printStackTrace();
			// Failures while building or sending the request are reported on the calling thread,
			// not queued on mGLSurfaceView like the other leaderboard results.
			callbackLeaderBoardResults(76, "Unable to communicate with server, please check your network connection and try again.", -1, -1, -1, "", "", "", "", "", seekFriendsData);
		}
	}
}
