/*
 * Bridges the game's native code to an Azure Mobile Services backend, Azure blob storage, Facebook
 * and Google Play services, using only static members. initialize must run first: it stores the
 * activity, context and GL view, reads the blob connection string, creates mClient and restores a
 * saved login through loadAuthInfo. setWritablePath must be set before any file is read or
 * written. Most server methods build a Gson request from the cached m_sUserGuid and
 * m_tUserEntityId, call mClient.invokeApi, turn the reply into org.json text and report an event
 * code, message, data and the caller's id through handleCallBack, which queues the native callback
 * on the GL thread. Leaderboard fetches report through callbackLeaderBoardResults and coin updates
 * through handleCallBackUserEconomy. Custom, Facebook and Google logins end in
 * createMobileServiceUser, which fills the user fields, writes UserProfile.dat and saves
 * credentials with saveAuthInfo; logout clears them and deletes the cached files.
 */
package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;
import com.cocos2dx.NautilusCricket2014.Schemas.ChallengeModeScore;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;
import com.microsoft.windowsazure.mobileservices.ApiJsonOperationCallback;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceList;
import com.microsoft.windowsazure.mobileservices.authentication.MobileServiceUser;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;
import com.microsoft.windowsazure.mobileservices.table.MobileServiceTable;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static org.cocos2dx.NautilusCricket2014.MobileServiceDefines.*;

/**
 * Every member is static, so all callers share one login state, one service client and one set of
 * activity, context and view references, all set by initialize.
 */
public class AzureManager 
{
	/**
	* Logical Name of class to be used to identify class for log .
	*/
	private static final String TAG = AzureManager.class.getSimpleName();
	
	/**
	 * pickUserAccount passes this value to startActivityForResult. The hosting activity's result
	 * handler must test for the same value to recognise the account picker's answer.
	 */
	public static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
	/** The hosting activity. */
	private static Activity mActivity = null;	
	/** Our instance of application context. */
	private static Context context;
	/** We need the GLSurfaceView handy to call our callbacks through GL queueing mechanism. */
	private static GLSurfaceView mGLSurfaceView;
	/**
	 * Every file path in this class is this prefix joined directly to a bare file name, so the
	 * value set through setWritablePath must already end with a path separator.
	 */
	private static String m_sWritablePath;
	/**
	 * The message that failure events pass to native code. Many later methods write the same text
	 * as a literal instead of using this constant, so changing the wording means changing every
	 * copy.
	 */
	public static final String m_sServerErrorMessage = "Unable to communicate with server, please check your network connection and try again.";
	
	/*********************** Preference Keys And Files Start ***********************/
	public static final String CURRENT_USER_DATA = "CURRENT_USER_DATA";
	public static final String FB_EMAIL = "FB_EMAIL_RC14FLAGSHIP";
	public static final String FB_ID = "FB_ID_RC14FLAGSHIP";
	public static final String FB_NAME = "FB_NAME_RC14FLAGSHIP";
	/**
	 * Same name as the file cacheFacebookFriends writes, but that method spells the name as a
	 * literal, so both must change together.
	 */
	private static final String FB_USER_DATA_FILE = "FBUserData.dat";
	private static final String FB_USER_FRIENDS_DATA_FILE = "FBUserFriendsData.dat";
	private static final String FB_USER_INVITABLE_FRIENDS_FILE = "FBUserInvitableFriendsData.dat";
	public static final String GOOGLE_EMAIL = "GOOGLE_EMAIL_RC14FLAGSHIP";
	public static final String GOOGLE_ID = "GOOGLE_ID_RC14FLAGSHIP";
	/**
	 * getTokenAndLogin passes the same scope text as a literal to GoogleTokenAndLoginTask, so this
	 * constant and that literal must stay equal.
	 */
	private static final String GOOGLE_ID_TOKEN_SCOPE = "oauth2:https://www.googleapis.com/auth/plus.login";
	/**
	 * createMobileServiceUser and saveAuthInfo write the Google display name under this key, and
	 * loadAuthInfo reads it back into m_sGoogleName, all through the literal text.
	 */
	public static final String GOOGLE_NAME = "GOOGLE_NAME_RC14FLAGSHIP";
	/**
	 * postGGPSSignin writes the Google profile to a file of this name, spelled there as a literal.
	 */
	private static final String GOOGLE_USER_DATA_FILE = "GoogleUserdata.dat";
	/**
	 * Guest counterpart of GOOGLE_NAME: written by createMobileServiceUser and saveAuthInfo, read
	 * by loadAuthInfo into m_sGuestName.
	 */
	public static final String GUEST_NAME = "GUEST_NAME_RC14FLAGSHIP";
	/**
	 * Name of the preferences file. Every method below opens it by the literal text, so renaming
	 * this constant alone would not move any stored data.
	 */
	public static final String SHARED_PREF_FILE = "PREFS_RC14FLAGSHIP_PRODUCTION";
	/**
	 * saveAuthInfo stores the MobileServiceUser token under this key and loadAuthInfo rebuilds the
	 * user from it.
	 */
	public static final String TOKENPREF = "TKN_RC14FLAGSHIP";
	/**
	 * Presence of this key is what loadAuthInfo treats as a saved login: without it every user
	 * field is reset to its logged-out value.
	 */
	public static final String USERIDPREF = "UID_RC14FLAGSHIP";
	/**
	 * Written true by saveAuthInfo and false by loadAuthInfo when no login is saved; restored into
	 * m_bIsUserLoggedIn.
	 */
	public static final String USERLOGGEDIN = "USERLOGGEDIN_RC14FLAGSHIP";
	/**
	 * saveAuthInfo writes m_tUserEntityId here and loadAuthInfo restores it, defaulting to -1.
	 */
	public static final String USER_ENTITY_ID = "USER_ENTITY_ID_RC14FLAGSHIP";
	/**
	 * saveAuthInfo writes m_sUserGuid here and loadAuthInfo restores it, defaulting to "na".
	 */
	public static final String USER_GUID = "USER_GUID_RC14FLAGSHIP";
	public static final String USER_NAME = "USER_NAME_RC14FLAGSHIP";
	/**
	 * Holds m_tAzureUserType between runs; loadAuthInfo uses it to decide whether the Google API
	 * client must reconnect.
	 */
	public static final String USER_TYPE = "USER_TYPE_RC14FLAGSHIP";
	/*********************** Preference Keys And Files End ***********************/
	

	/*********************** Server Implementation Starts ***********************/
	/**
	 * Mobile Service Client reference
	 */
	/** Holds a reference to the azure mobileservice client */
	public static MobileServiceClient mClient;	
	/**
	 * initialize replaces this value with the azure_storage_connection_string resource;
	 * downloadBlob and uploadBlob parse whatever value the field holds at the moment each transfer
	 * starts.
	 */
	private static String azureStorageConnectionString = 
					"DefaultEndpointsProtocol=https;" + 
					"AccountName=YOUR_STORAGE_ACCOUNT_NAME;" + 
					"AccountKey=YOUR_STORAGE_ACCOUNT_KEY";
	
	/**
	 * Requests the DLC catalogue for player animations and hands it to native code as
	 * {"PlayerAnimationDLCData":[...]}. Every failure path, an empty list included, sends the same
	 * failure event with m_sServerErrorMessage and empty data.
	 */
	public static void FetchPlayerAnimationDLCData(final String callBackId)
	{	
		showDebuglog(TAG, "[FetchPlayerAnimationDLCData] calling client api");
		// No request body or user id is sent, so this call does not depend on m_sUserGuid being
		// set.
		mClient.invokeApi("DLCController/FetchPlayerAnimationDLCData", new ApiJsonOperationCallback() {
			
			@Override
			public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse response) {
				// Transport and server errors arrive through exception; the response is not read,
				// so the server's own error text never reaches native code on this path.
				if(exception != null)
				{
					handleCallBack(kEventFetchPlayerAnimationDLCDataFailed, m_sServerErrorMessage, "", callBackId);
				}
				else if(jsonElement != null)
				{
					try
					{
						// getAsJsonArray throws IllegalStateException when the reply is an object
						// or a primitive; the catch below turns that into the failure event.
						JsonArray dataArray = jsonElement.getAsJsonArray();
						
						// An empty catalogue counts as a failure here, whereas FetchUserAllStats
						// passes an empty array through as success.
						if(dataArray.size() == 0)
						{
							handleCallBack(kEventFetchPlayerAnimationDLCDataFailed, m_sServerErrorMessage, "", callBackId);
							return;
						}
						
						// Output is built with org.json because native code receives the result as
						// one text produced by toString.
						JSONArray jsonArray = new JSONArray();
						JsonObject dataObject = null;
						for (int i = 0; i < dataArray.size(); i++) 
						{
							// Every element must be an object; one primitive element throws and
							// fails the whole fetch, not only that entry.
							dataObject = dataArray.get(i).getAsJsonObject();										
							
							JSONObject jsonObject = new JSONObject();											
										
							// Absent keys get placeholders: "-" for text and 0 for numbers. A key
							// present with a JSON null is not absent: Gson returns JsonNull, whose
							// getAsString or getAsInt throws, so the whole fetch fails.
							jsonObject.put("id", dataObject.get("id") != null ? dataObject.get("id").getAsString() : "-");									
							jsonObject.put("entityId", dataObject.get("entityId") != null ? dataObject.get("entityId").getAsInt() : 0);
							jsonObject.put("playerDLCType", dataObject.get("playerDLCType") != null ? dataObject.get("playerDLCType").getAsInt() : 0);
							jsonObject.put("playerAnimationType", dataObject.get("playerAnimationType") != null ? dataObject.get("playerAnimationType").getAsInt() : 0);
							jsonObject.put("playerAnimationStyleName", dataObject.get("playerAnimationStyleName") != null ? dataObject.get("playerAnimationStyleName").getAsString() : "-");
							jsonObject.put("purchaseType", dataObject.get("purchaseType") != null ? dataObject.get("purchaseType").getAsInt() : 0);
							jsonObject.put("purchaseValue", dataObject.get("purchaseValue") != null ? dataObject.get("purchaseValue").getAsInt() : 0);
							// Both blob name variants are passed through unchanged; this method
							// does not choose between them.
							jsonObject.put("playerDLCBlobName_HighEnd", dataObject.get("playerDLCBlobName_HighEnd") != null ? dataObject.get("playerDLCBlobName_HighEnd").getAsString() : "-");
							jsonObject.put("playerDLCBlobName_LowEnd", dataObject.get("playerDLCBlobName_LowEnd") != null ? dataObject.get("playerDLCBlobName_LowEnd").getAsString() : "-");
							
							jsonArray.put(jsonObject);									
						}
																
						JSONObject jsonObject = new JSONObject();
						// The list is wrapped under one key so native code receives a single JSON
						// object instead of a bare array.
						jsonObject.put("PlayerAnimationDLCData", jsonArray);	
						showDebuglog(TAG, jsonObject.toString());
						
						// Success carries an empty message and the JSON text in the data slot.
						handleCallBack(kEventFetchPlayerAnimationDLCDataSuccess, "", jsonObject.toString(), callBackId);
					}
					catch(Exception ex)
					{
						// Any parse or type error ends here, so native code cannot tell a
						// malformed reply from a network failure.
						handleCallBack(kEventFetchPlayerAnimationDLCDataFailed, m_sServerErrorMessage, "", callBackId);
					}
				}
				else
				{
					handleCallBack(kEventFetchPlayerAnimationDLCDataFailed, m_sServerErrorMessage, "", callBackId);
				}
			}
		});
	}
	
	/**
	 * Fetches every stats record of the current user and returns them as {"UserAllStats":[...]}.
	 * The cached ids are sent without a login check, so before login the request carries "na" and
	 * -1 and the server decides the outcome.
	 */
	public static void FetchUserAllStats(final String callBackId)
	{				
		JsonObject json = new JsonObject();
		json.addProperty("Id", m_sUserGuid);
		json.addProperty("EntityId", m_tUserEntityId);
		
		showDebuglog(TAG, "[FetchUserAllStats] calling client api");
		// The reply must be an array; a single object throws in getAsJsonArray and becomes the
		// failure event.
		mClient.invokeApi("RC14Custom/FetchUserAllStats", json, new ApiJsonOperationCallback() {
			
			@Override
			public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse response) {
				if(exception != null)
				{
					handleCallBack(kEventFetchUserAllStatsFailed, m_sServerErrorMessage, "", callBackId);
				}
				else if(jsonElement != null)
				{
					try
					{
						// Unlike the animation catalogue, an empty array passes through and yields
						// success with "UserAllStats":[].
						JsonArray dataArray = jsonElement.getAsJsonArray();
						JSONArray jsonArray = new JSONArray();
						JsonObject dataObject = null;
						for (int i = 0; i < dataArray.size(); i++) 
						{
							dataObject = dataArray.get(i).getAsJsonObject();										
							
							JSONObject jsonObject = new JSONObject();											
										
							// Same default rule as the catalogue: a missing key becomes 0, "-" or
							// 0.0, while an explicit JSON null throws and fails the whole fetch.
							jsonObject.put("matchesplayed", dataObject.get("matchesplayed") != null ? dataObject.get("matchesplayed").getAsInt() : 0);									
							jsonObject.put("matchwon", dataObject.get("matchwon") != null ? dataObject.get("matchwon").getAsInt() : 0);									
							jsonObject.put("totalrunstaken", dataObject.get("totalrunstaken") != null ? dataObject.get("totalrunstaken").getAsInt() : 0);									
							jsonObject.put("wicketstaken", dataObject.get("wicketstaken") != null ? dataObject.get("wicketstaken").getAsInt() : 0);									
							jsonObject.put("highestindividualScore", dataObject.get("highestindividualScore") != null ? dataObject.get("highestindividualScore").getAsInt() : 0);									
							jsonObject.put("bestbowling", dataObject.get("bestbowling") != null ? dataObject.get("bestbowling").getAsString() : "-");									
							jsonObject.put("highestinningstotal", dataObject.get("highestinningstotal") != null ? dataObject.get("highestinningstotal").getAsInt() : 0);									
							jsonObject.put("lowestoppopnenttotal", dataObject.get("lowestoppopnenttotal") != null ? dataObject.get("lowestoppopnenttotal").getAsInt() : 0);									
							// The ternary mixes float and double, so the float is widened and
							// put(String, double) stores it. 12.5f comes out as 12.5, but 0.1f is
							// stored as its widened value 0.10000000149011612.
							jsonObject.put("battingaverage", dataObject.get("battingaverage") != null ? dataObject.get("battingaverage").getAsFloat() : 0.0);									
							jsonObject.put("bowlingaverage", dataObject.get("bowlingaverage") != null ? dataObject.get("bowlingaverage").getAsFloat() : 0.0);									
							jsonObject.put("strikerate", dataObject.get("strikerate") != null ? dataObject.get("strikerate").getAsFloat() : 0.0);									
							jsonObject.put("economyrate", dataObject.get("economyrate") != null ? dataObject.get("economyrate").getAsFloat() : 0.0);
							jsonObject.put("totalhundreds", dataObject.get("totalhundreds") != null ? dataObject.get("totalhundreds").getAsInt() : 0);
							jsonObject.put("totalfifties", dataObject.get("totalfifties") != null ? dataObject.get("totalfifties").getAsInt() : 0);
							jsonObject.put("longestsix", dataObject.get("longestsix") != null ? dataObject.get("longestsix").getAsFloat() : 0.0);
							jsonObject.put("sixesscored", dataObject.get("sixesscored") != null ? dataObject.get("sixesscored").getAsInt() : 0);
							jsonObject.put("foursscored", dataObject.get("foursscored") != null ? dataObject.get("foursscored").getAsInt() : 0);
							jsonObject.put("bestquizscore", dataObject.get("bestquizscore") != null ? dataObject.get("bestquizscore").getAsInt() : 0);
							jsonObject.put("frequency", dataObject.get("frequency") != null ? dataObject.get("frequency").getAsString() : "-");
							
							// Add to json array
							jsonArray.put(jsonObject);									
						}
																
						// The records are wrapped under one key so native code receives one JSON
						// object.
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("UserAllStats", jsonArray);							
						
						// Success carries the JSON text in the data slot and an empty message.
						handleCallBack(kEventFetchUserAllStatsSuccessful, "", jsonObject.toString(), callBackId);
					}
					catch(Exception ex)
					{
						handleCallBack(kEventFetchUserAllStatsFailed, m_sServerErrorMessage, "", callBackId);
					}
				}
				else
				{
					handleCallBack(kEventFetchUserAllStatsFailed, m_sServerErrorMessage, "", callBackId);
				}
			}
		});
	}
	
	/**
	 * Asks the server for the user's rank on one level of the RCPL challenge leaderboard and
	 * reports it as decimal text. Without a logged-in user it fails at once without sending a
	 * request.
	 */
	public static void FetchUserRankRCPLChallengeModeLB(final String callBackId, int levelId)
	{
		// "na" is the value loadAuthInfo and logout leave in m_sUserGuid when nobody is logged in.
		if(m_sUserGuid == "na")
		{
			handleCallBack(kEventFetchUserRankRCPLChallengeLBFailed, m_sServerErrorMessage, "", callBackId);
			return;
		}
		
		JsonObject rootObject = new JsonObject();
		// Key casing here (LevelID, SenderID) differs from UpdateRCPLChallengeLeaderBoard
		// (SenderId); each endpoint expects its own names, so keep them as they are.
		rootObject.addProperty("LevelID", levelId);		
		rootObject.addProperty("SenderID", m_sUserGuid);
		
		showDebuglog(TAG, "[FetchUserRankRCPLChallengeModeLB] calling client api");
		mClient.invokeApi("RC14Custom/FetchUserRankRCPLChallengeModeLB", rootObject, 			
		new ApiJsonOperationCallback() {
			
			@Override
			public void onCompleted(JsonElement jsonObject, Exception exception,
					ServiceFilterResponse response) {
				if (exception != null) {
					handleCallBack(kEventFetchUserRankRCPLChallengeLBFailed, m_sServerErrorMessage, "",callBackId);
				} else {
					try {						
						// The reply must be an object with a numeric rank. A null reply, a missing
						// rank or a non-numeric one throws and becomes the failure event.
						int rank = jsonObject.getAsJsonObject().get("rank").getAsInt();				
					
						// A rank of 42 is sent as the text "42" in the data slot.
						handleCallBack(kEventFetchUserRankRCPLChallengeLBSuccess, "", Integer.toString(rank),callBackId);
					} catch (Exception e) {
						e.printStackTrace();
						handleCallBack(kEventFetchUserRankRCPLChallengeLBFailed, m_sServerErrorMessage, "",callBackId);
					}					
				}
			}
		});
	}	
	
	/**
	 * Fetches one summary object of the user's stats, coins, grade and rank and delivers it as
	 * {"UserStats":[{...}]}. It uses the leaderboard-stats event pair, so native code handles it
	 * with those events.
	 */
	public static void FetchUserStats(final String callBackId)
	{				
		JsonObject json = new JsonObject();
		json.addProperty("Id", m_sUserGuid);
		json.addProperty("EntityId", m_tUserEntityId);
		
		showDebuglog(TAG, "[FetchUserStats] calling client api");
		mClient.invokeApi("RC14Custom/FetchUserStats", json, new ApiJsonOperationCallback() {
			
			@Override
			public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse response) {
				if(exception != null)
				{
					handleCallBack(kEventFetchLeaderBoardStatsFailed, m_sServerErrorMessage, "", callBackId);					
				}
				else if(jsonElement != null)
				{
					try
					{						
						// Here the reply must be a single object; an array reply throws and
						// becomes the failure event.
						JsonObject dataObject = jsonElement.getAsJsonObject();
						
						JSONObject jsonObject = new JSONObject();																										
									
						// A missing userName becomes "-", and numeric fields follow the same
						// default rule as the other stats methods.
						jsonObject.put("userName", dataObject.get("userName") != null ? dataObject.get("userName").getAsString() : "-");									
						jsonObject.put("matchesplayed", dataObject.get("matchesplayed") != null ? dataObject.get("matchesplayed").getAsInt() : 0);
						jsonObject.put("matchwon", dataObject.get("matchwon") != null ? dataObject.get("matchwon").getAsInt() : 0);						
						jsonObject.put("totalrunstaken", dataObject.get("totalrunstaken") != null ? dataObject.get("totalrunstaken").getAsInt() : 0);
						jsonObject.put("totalrunsgiven", dataObject.get("totalrunsgiven") != null ? dataObject.get("totalrunsgiven").getAsInt() : 0);								
						jsonObject.put("totalballsfaced", dataObject.get("totalballsfaced") != null ? dataObject.get("totalballsfaced").getAsInt() : 0);									
						jsonObject.put("totalballsbowled", dataObject.get("totalballsbowled") != null ? dataObject.get("totalballsbowled").getAsInt() : 0);									
						jsonObject.put("wicketstaken", dataObject.get("wicketstaken") != null ? dataObject.get("wicketstaken").getAsInt() : 0);									
						jsonObject.put("wicketslost", dataObject.get("wicketslost") != null ? dataObject.get("wicketslost").getAsInt() : 0);									
						jsonObject.put("highestindividualScore", dataObject.get("highestindividualScore") != null ? dataObject.get("highestindividualScore").getAsInt() : 0);									
						jsonObject.put("bestbowling", dataObject.get("bestbowling") != null ? dataObject.get("bestbowling").getAsString() : "-");									
						jsonObject.put("highestinningstotal", dataObject.get("highestinningstotal") != null ? dataObject.get("highestinningstotal").getAsInt() : 0);									
						jsonObject.put("lowestoppopnenttotal", dataObject.get("lowestoppopnenttotal") != null ? dataObject.get("lowestoppopnenttotal").getAsInt() : 0);									
						jsonObject.put("battingaverage", dataObject.get("battingaverage") != null ? dataObject.get("battingaverage").getAsFloat() : 0.0);									
						jsonObject.put("bowlingaverage", dataObject.get("bowlingaverage") != null ? dataObject.get("bowlingaverage").getAsFloat() : 0.0);									
						jsonObject.put("strikerate", dataObject.get("strikerate") != null ? dataObject.get("strikerate").getAsFloat() : 0.0);									
						jsonObject.put("economyrate", dataObject.get("economyrate") != null ? dataObject.get("economyrate").getAsFloat() : 0.0);
						jsonObject.put("totalhundreds", dataObject.get("totalhundreds") != null ? dataObject.get("totalhundreds").getAsInt() : 0);
						jsonObject.put("totalfifties", dataObject.get("totalfifties") != null ? dataObject.get("totalfifties").getAsInt() : 0);
						jsonObject.put("longestsix", dataObject.get("longestsix") != null ? dataObject.get("longestsix").getAsFloat() : 0.0);
						jsonObject.put("sixesscored", dataObject.get("sixesscored") != null ? dataObject.get("sixesscored").getAsInt() : 0);
						jsonObject.put("foursscored", dataObject.get("foursscored") != null ? dataObject.get("foursscored").getAsInt() : 0);
						jsonObject.put("bestquizscore", dataObject.get("bestquizscore") != null ? dataObject.get("bestquizscore").getAsInt() : 0);								
						
						// Coin and progression fields come in the same object; they default to 0
						// and grade to "-".
						jsonObject.put("currentCoins", dataObject.get("currentCoins") != null ? dataObject.get("currentCoins").getAsInt() : 0);
						jsonObject.put("coinsEarned", dataObject.get("coinsEarned") != null ? dataObject.get("coinsEarned").getAsInt() : 0);
						jsonObject.put("coinsSpent", dataObject.get("coinsSpent") != null ? dataObject.get("coinsSpent").getAsInt() : 0);
						jsonObject.put("grade", dataObject.get("grade") != null ? dataObject.get("grade").getAsString() : "-");
						jsonObject.put("expEarned", dataObject.get("expEarned") != null ? dataObject.get("expEarned").getAsInt() : 0);
						jsonObject.put("rank", dataObject.get("rank") != null ? dataObject.get("rank").getAsInt() : 0);						
						
						showDebuglog(TAG, "FetchUserStats: " + jsonObject);
						
						// Add to json array
						JSONArray jsonArray = new JSONArray();
						// The single object is wrapped in a one-element array so the payload has
						// the same array shape as FetchUserAllStats.
						jsonArray.put(jsonObject);												
																
						JSONObject jsonObjectRoot = new JSONObject();
						jsonObjectRoot.put("UserStats", jsonArray);
						
						// Success carries the wrapped JSON text; failure in any step sends the
						// stats failure event with empty data.
						handleCallBack(kEventFetchLeaderBoardStatsSuccess, "", jsonObjectRoot.toString(), callBackId);
					}
					catch(Exception ex)
					{
						handleCallBack(kEventFetchLeaderBoardStatsFailed, m_sServerErrorMessage, "", callBackId);	
					}
				}
				else
				{
					handleCallBack(kEventFetchLeaderBoardStatsFailed, m_sServerErrorMessage, "", callBackId);	
				}
			}
		});
	}
	
	/**
	 * Submits the user's score for one chapter of the RCPL challenge leaderboard. The reply body
	 * is not read: any completion without an exception counts as success.
	 */
	public static void UpdateRCPLChallengeLeaderBoard(int chapterId, int score, final String callBackId)
	{
		// Without a logged-in user nothing is sent and the failure event goes out at once.
		if(m_sUserGuid == "na")
		{
			handleCallBack(kEventRCPLChallengeModeLBUpdateFailed, m_sServerErrorMessage, "", callBackId);
			return;
		}
		
		JsonObject rootObject = new JsonObject();
		rootObject.addProperty("SenderId", m_sUserGuid);
		rootObject.addProperty("SenderEntityId", m_tUserEntityId);
		rootObject.addProperty("ChapterId", chapterId);
		rootObject.addProperty("Score", score);
		
		showDebuglog(TAG, "UpdateRCPLChallengeLeaderBoard rootObject: " + rootObject);
		
		showDebuglog(TAG, "[UpdateRCPLChallengeLeaderBoard] calling client api");
		// Both sender ids come from the last login or from loadAuthInfo.
		mClient.invokeApi("RC14Custom/UpdateRCPLChallengeLeaderBoard", rootObject, 
		
		new ApiJsonOperationCallback() {
			
			@Override
			public void onCompleted(JsonElement jsonObject, Exception exception,
					ServiceFilterResponse response) {
				if (exception != null) {
					handleCallBack(kEventRCPLChallengeModeLBUpdateFailed, m_sServerErrorMessage, "",callBackId);
				} else {
					try {																
						// Only the queueing call is inside this try, so the failure branch below
						// runs only if handleCallBack itself throws.
						handleCallBack(kEventRCPLChallengeModeLBUpdateSuccess, "", "",callBackId);
					} catch (Exception e) {
						e.printStackTrace();
						handleCallBack(kEventRCPLChallengeModeLBUpdateFailed, m_sServerErrorMessage, "",callBackId);
					}					
				}
			}
		});
	}
		
	/*********************** Server Implementation Ends ***********************/
	

	/*********************** Callback Implementation Starts ***********************/
	
	private static String fbcallBackId;	
	/**
	 * Public, and written by googleGPSSignIn, postGGPSSignin and signInExistingUser before a
	 * Google sign-in starts.
	 */
	public static String googlecallBackId;
	/**
	 * One shared callback object is attached to every open request made by fbLogin.
	 */
	private static FacebookSessionStatusCallback statusCallback = new FacebookSessionStatusCallback();
	private static List<JSONObject> fbInvitableFriends = new ArrayList<JSONObject>();
	
	/**
	 * Reacts to Facebook session changes: an error reports the Facebook failure event, an open
	 * session continues to fetchUserInformationAndLogin, and the id used for both is whatever
	 * fbcallBackId holds when the change arrives.
	 */
	private static class FacebookSessionStatusCallback implements Session.StatusCallback
	{
		@Override
		public void call(Session session, SessionState state, Exception exception) 
		{
			// Any exception from the SDK maps to the Facebook failure event with the shared
			// network message.
			if(exception != null)
			{
				handleCallBack(kEventFBLoginFailed, m_sServerErrorMessage, "", fbcallBackId);						
			}
			else if (session.isOpened()) 
			{				
				// Any other state, such as opening or closed without an error, sends nothing, so
				// the caller waits for a later state change.
				showDebuglog(TAG, "[SessionStatusCallback] Callback Method: Facebook Login Successful");											
				fetchUserInformationAndLogin(fbcallBackId);
			}			
		}
	}	
	
	/*********************** Callback Implementation Ends ***********************/
	

	/*********************** User Variables Start ***********************/
	// user profile entities
	private static JSONObject mCurrentUserData = null;
	/**
	 * "na" marks that no user is logged in. Several server methods test it before sending, and
	 * loadAuthInfo and logout reset it.
	 */
	private static String m_sUserGuid = "na";
	/**
	 * -1 means no entity id; createMobileServiceUser also stores -1 when the login reply lacks
	 * entityId.
	 */
	private static int m_tUserEntityId = -1;
	/**
	 * Set from the login reply's userId or, after a restart, from the cached MobileServiceUser id;
	 * getUserName strips "custom:" from it for custom logins.
	 */
	private static String m_sUserName = "";
	/**
	 * Becomes true only in saveAuthInfo and is restored by loadAuthInfo; guestSignIn,
	 * postFacebookLogin, postGGPSSignin and signInExistingUser branch on it.
	 */
	private static boolean m_bIsUserLoggedIn = false;
	//0-Custom, 1-Facebook, 2-Google and 3-Guest
	private static int m_tAzureUserType = -1;
	/**
	 * Filled from userId for Google logins and saved under GOOGLE_NAME so getUserName can return
	 * it after a restart.
	 */
	private static String m_sGoogleName = "";
	/**
	 * Filled from guestname for guest logins and saved under GUEST_NAME.
	 */
	private static String m_sGuestName = "";
	/**
	 * Kept as "0.0" until initialize reads the installed package's versionName, and stays so if
	 * that lookup fails.
	 */
	private static String m_sAppVersionOfPackage = "0.0";
	/**
	 * enableLogging is the only writer and initialize passes it false, so showDebuglog prints
	 * nothing with the calls as shown.
	 */
	private static boolean mEnableLogs = false;
	/*********************** User Variables End ***********************/


	public static void UpdateUserDataRevision(final int newRevision, final String callBackId) {
	    // Tells the server the save data reached newRevision. If the reply grants canUpdateFile,
	    // GlobalConfiguration.dat is rewritten with the granted blob revision and
	    // isuserdatafileuploaded set, then the reply fields go to native code as
	    // {"UserDataRevisionUpdationResponse":[{canUpdateFile,newBlobRevision,failureReason}]}.
	    // Without a login it fails at once.
	    if (m_sUserGuid == "na") {
	    	handleCallBack(kEventUserDataRevisionUpdatationFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
	    	return;	    	
	    }
	    
	    JsonObject rootObject = new JsonObject();
		rootObject.addProperty("Id", m_sUserGuid);
		rootObject.addProperty("CurrentRevision", newRevision);

		showDebuglog(TAG, "UpdateUserDataRevision rootObject: " + rootObject);
		
		showDebuglog(TAG, "[UpdateUserDataRevision] calling client api");
		
	    // Only the guid and revision are sent; the entity id is not part of this request.
	    mClient.invokeApi("RC14Custom/UpdateUserDataRevision", rootObject, new ApiJsonOperationCallback() {
			@Override
			public void onCompleted(com.google.gson.JsonElement result,
					Exception error, ServiceFilterResponse response) {
				// A transport or server error reports failure without touching any local file.
				if (error != null) {
					showDebuglog(TAG, "MobileServiceCommonDefines.kEventUserDataRevisionUpdatationFailed error: " + error);
					handleCallBack(kEventUserDataRevisionUpdatationFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
				} else {
					try {
						showDebuglog(TAG, "MobileServiceCommonDefines.kEventUserDataRevisionUpdatationSuccess result: " + result);
						
						// A reply that is not an object throws and is reported as failure.
						JsonObject userDataRevisionObject = result.getAsJsonObject();
		    				
						JSONArray items = new JSONArray();
						
						// canUpdateFile defaults to false and newBlobRevision to 0 when the reply
						// lacks them.
						boolean bCanUpdateFile = false;	
						JSONObject item= new JSONObject();			
						if(userDataRevisionObject.get("canUpdateFile")!=null)
				        {
							bCanUpdateFile = userDataRevisionObject.get("canUpdateFile").getAsBoolean();
				        }
						item.put("canUpdateFile",bCanUpdateFile);
						int newBlobRevision = 0;
						if(userDataRevisionObject.get("newBlobRevision")!=null)
				        {
							newBlobRevision = userDataRevisionObject.get("newBlobRevision").getAsInt();
				        }
						item.put("newBlobRevision",newBlobRevision);
						// failureReason has no default: a reply without it throws, and the update
						// is reported as failed even when the server granted it.
						item.put("failureReason",userDataRevisionObject.get("failureReason").getAsString());
						items.put(item);
						
						// Only a granted update touches local files; a refused one still sends the
						// success event, with canUpdateFile false in the data.
						if(bCanUpdateFile == true)
						{
							showDebuglog(TAG, "[bCanUpdateFile]" + bCanUpdateFile);
							// updating local global configuration data
							String textFile = m_sWritablePath + "GlobalConfiguration.dat";
			                // The file written by fetchGlobalConfiguration must already exist; if
			                // it is missing, reading it throws and even a granted update is
			                // reported as failed.
			                File file = new File (textFile);
			                // The buffer is sized from the file length and filled by one read; the
			                // int cast limits this to files under 2 GiB.
			                byte[] buffer = new byte[(int) file.length()];
			                FileInputStream openFileInput = new FileInputStream(file);
			                openFileInput.read(buffer);
			                openFileInput.close();
			                // Decodes with the platform default charset, the same one FileWriter
			                // used when writeToFile stored the file.
			                String content = new String(buffer);
			                
			                Gson gson = new Gson();										
							JsonElement element = gson.fromJson(content,JsonElement.class);
							JsonObject rootObject = element.getAsJsonObject();
							// The file must have the shape {"GlobalConfiguration":[{...}]} that
							// fetchGlobalConfiguration writes; only element 0 is read.
							JsonArray globalConfigArray = rootObject.get("GlobalConfiguration").getAsJsonArray();
										
							JsonObject currentObject = globalConfigArray.get(0).getAsJsonObject();
		    				
		    				// The object is rebuilt key by key from a fixed list, so any key in
		    				// the file that is not listed here is lost on rewrite. A key added to
		    				// fetchGlobalConfiguration must be added here too.
		    				JSONObject globalObject = new JSONObject();
		    				globalObject.put("id",currentObject.get("id")!=null?currentObject.get("id").getAsString():"-");
		    				globalObject.put("appplatform",currentObject.get("appplatform")!=null?currentObject.get("appplatform").getAsString():"-");
		    				globalObject.put("datafileversion",currentObject.get("datafileversion")!=null?currentObject.get("datafileversion").getAsString():"-");
		    				globalObject.put("datafilename",currentObject.get("datafilename")!=null?currentObject.get("datafilename").getAsString():"-");
		    				globalObject.put("appversion",currentObject.get("appversion")!=null?currentObject.get("appversion").getAsString():"-");
		    				
		    				// Boolean fields default to false when absent from the file.
		    				globalObject.put("forceupdate",currentObject.get("forceupdate")!=null?currentObject.get("forceupdate").getAsBoolean():false);
		    				
		    				globalObject.put("globaliapversion",currentObject.get("globaliapversion")!=null?currentObject.get("globaliapversion").getAsString():"-");
		    				globalObject.put("offlineadsversion",currentObject.get("offlineadsversion")!=null?currentObject.get("offlineadsversion").getAsString():"-");
		    				globalObject.put("offlineadsblobname",currentObject.get("offlineadsblobname")!=null?currentObject.get("offlineadsblobname").getAsString():"-");
		    				globalObject.put("quizversion",currentObject.get("quizversion")!=null?currentObject.get("quizversion").getAsString():"-");
		    				globalObject.put("quizblobname",currentObject.get("quizblobname")!=null?currentObject.get("quizblobname").getAsString():"-");
		    				globalObject.put("challengeModeFileversion",currentObject.get("challengeModeFileversion")!=null?currentObject.get("challengeModeFileversion").getAsString():"-");
		    				globalObject.put("challengeModeFileName",currentObject.get("challengeModeFileName")!=null?currentObject.get("challengeModeFileName").getAsString():"-");
		    				
		    				globalObject.put("isobsoloete",currentObject.get("isobsoloete")!=null?currentObject.get("isobsoloete").getAsBoolean():false);
		    				
		    				globalObject.put("matchFeeData",currentObject.get("matchFeeData")!=null?currentObject.get("matchFeeData").getAsString():"-");
		    				globalObject.put("serverGMTDate",currentObject.get("serverGMTDate")!=null?currentObject.get("serverGMTDate").getAsString():"-");
		    				
		    				globalObject.put("userdatablobname",currentObject.get("userdatablobname")!=null?currentObject.get("userdatablobname").getAsString():"-");
		    				// The granted revision replaces the stored one; every other value is
		    				// copied from the file unchanged. A file holding revision 4 and a
		    				// reply granting 5 leaves the file holding 5.
		    				globalObject.put("userdatablobrevision",newBlobRevision);
		    				// Marks the save data as uploaded, since the server has accepted the
		    				// new revision.
		    				globalObject.put("isuserdatafileuploaded",true);
		    				
		    				globalObject.put("isParticipant",currentObject.get("isParticipant")!=null?currentObject.get("isParticipant").getAsBoolean():false);
		    				globalObject.put("eventId",currentObject.get("eventId")!=null ? currentObject.get("eventId").getAsString():"-");
		    				
		    				globalObject.put("squadsBlobversion",currentObject.get("squadsBlobversion")!=null ? currentObject.get("squadsBlobversion").getAsString():"-");
		    				globalObject.put("squadsBlobname",currentObject.get("squadsBlobname")!=null? currentObject.get("squadsBlobname").getAsString():"-");
		    				globalObject.put("coinBalancingBlobversion",currentObject.get("coinBalancingBlobversion")!=null? currentObject.get("coinBalancingBlobversion").getAsString():"-");
		    				globalObject.put("coinBalancingBlobname",currentObject.get("coinBalancingBlobname")!=null? currentObject.get("coinBalancingBlobname").getAsString():"-");
		    				
		    				globalObject.put("isFirstTime",currentObject.get("isFirstTime")!=null?currentObject.get("isFirstTime").getAsBoolean():false);
		    				globalObject.put("isFacebookFeedsOn",currentObject.get("isFacebookFeedsOn")!=null?currentObject.get("isFacebookFeedsOn").getAsBoolean():false);
		    				globalObject.put("isTwitterFeedsOn",currentObject.get("isTwitterFeedsOn")!=null?currentObject.get("isTwitterFeedsOn").getAsBoolean():false);
		    				globalObject.put("isCricinfoScoreOn",currentObject.get("isCricinfoScoreOn")!=null?currentObject.get("isCricinfoScoreOn").getAsBoolean():false);
		    				globalObject.put("isCricinfoNewsOn",currentObject.get("isCricinfoNewsOn")!=null?currentObject.get("isCricinfoNewsOn").getAsBoolean():false);
		    				globalObject.put("isCricbuzzOn",currentObject.get("isCricbuzzOn")!=null?currentObject.get("isCricbuzzOn").getAsBoolean():false);
		    				
		    				//adding notification blob version,name
		    				globalObject.put("notificationBlobversion",currentObject.get("notificationBlobversion")!=null ? currentObject.get("notificationBlobversion").getAsString():"-");
		    				globalObject.put("notificationBlobname",currentObject.get("notificationBlobname")!=null ? currentObject.get("notificationBlobname").getAsString():"-");	    				
		    				
		    				//adding rcpl challenge blob version,name
		    				globalObject.put("rcplChallengeBlobversion",currentObject.get("rcplChallengeBlobversion")!=null ? currentObject.get("rcplChallengeBlobversion").getAsString():"-");
		    				globalObject.put("rcplChallengeBlobname",currentObject.get("rcplChallengeBlobname")!=null ? currentObject.get("rcplChallengeBlobname").getAsString():"-");	    				
		    				
		    				globalObject.put("canShowUpdate",currentObject.get("canShowUpdate")!=null ? currentObject.get("canShowUpdate").getAsBoolean():false);
		    				// rewardPercent is the one integer copied from the file, defaulting to
		    				// 0.
		    				globalObject.put("rewardPercent",currentObject.get("rewardPercent")!=null ? currentObject.get("rewardPercent").getAsInt():0);
																		
							JSONArray globalConfigDataArray = new JSONArray();											    				
		    				globalConfigDataArray.put(globalObject);		    				
		    				JSONObject globalConfigData = new JSONObject();
		    				globalConfigData.put("GlobalConfiguration", globalConfigDataArray);		    					    				
		
							// AppVersionOnServer is refreshed from the file's appversion, not from
							// this reply, so it repeats the value fetchGlobalConfiguration stored.
							SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putString("AppVersionOnServer",currentObject.get("appversion")!=null?currentObject.get("appversion").getAsString():"-");
							// commit writes synchronously, so the preference is on disk before the
							// file is rewritten and before the callback is queued.
							editor.commit(); // commit changes							
		    				
		    				// Write JSON to the file.
		    				writeToFile("GlobalConfiguration.dat","",globalConfigData);
		    				
						}

						showDebuglog(TAG, "MobileServiceCommonDefines.kEventUserDataRevisionUpdatationSuccess error: " + new JSONObject().put("UserDataRevisionUpdationResponse", items).toString());

						// writeToFile logs its own I/O errors and returns normally, so a failed
						// rewrite still reports success with the reply fields.
						handleCallBack(kEventUserDataRevisionUpdatationSuccess, "", new JSONObject().put("UserDataRevisionUpdationResponse", items).toString(), callBackId);
					} catch (Exception e1) {
						e1.printStackTrace();
						handleCallBack(kEventUserDataRevisionUpdatationFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
					}									
				}					
			}
		        
		});	  
	}
	
	/**
	 * Sends a batch of coin changes and reports through handleCallBackUserEconomy, whose last
	 * argument carries the server's updatedCoins on success and -1 on failure. jsonData must be
	 * JSON text of an object holding a BulkData array.
	 */
	public static void UpdateUserEconomy(final String jsonData) {
		// Without a login the failure goes out at once with -1 as the coin value.
		if (m_sUserGuid == "na") {
	    	handleCallBackUserEconomy(kEventCoinUpdationFailed, "Unable to communicate with server, please check your network connection and try again.", "", -1);
	    	return;
		}
	    
		JsonObject rootObject = new JsonObject();
		rootObject.addProperty("Id", m_sUserGuid);
		rootObject.addProperty("EntityId", m_tUserEntityId);
				
		Gson gson = new Gson();										
		// Parsing runs on the calling thread outside any try, so malformed jsonData throws to the
		// caller instead of producing a failure event.
		JsonElement dataElement = gson.fromJson(jsonData,JsonElement.class);
		JsonObject rootDataObject = dataElement.getAsJsonObject();		
		
		// A missing BulkData gives null here, and add stores it as JSON null, so the request is
		// still sent.
		JsonArray userCoinsJsonArray = rootDataObject.getAsJsonArray("BulkData");
        rootObject.add("BulkData", userCoinsJsonArray);
		
		showDebuglog(TAG, "UpdateUserEconomy rootObject: " + rootObject);
		
		showDebuglog(TAG, "[UpdateUserEconomy] calling client api");
		
	    mClient.invokeApi("RC14Custom/UpdateUserEconomy", rootObject, new ApiJsonOperationCallback() {
			@Override
			public void onCompleted(com.google.gson.JsonElement result, Exception error, ServiceFilterResponse response) {
				// Every failure path reports -1 as the coin value.
				if (error != null) {
					handleCallBackUserEconomy(kEventCoinUpdationFailed, "Unable to communicate with server, please check your network connection and try again.", "", -1);
					return;
				} else if (result != null) {
					JsonObject resultRootObject = result.getAsJsonObject();
					showDebuglog(TAG, "[UpdateUserEconomy] resultRootObject: " + resultRootObject);
										
					try {
					// A missing economyUpdationData array makes the loop below throw, and a
					// non-numeric updatedCoins throws here; both are reported as code 80.
					JsonArray jsonArray = resultRootObject.getAsJsonArray("economyUpdationData");
					
					// A reply without updatedCoins reports success with 0 coins.
					int updatedCoins =0;
					if(resultRootObject.get("updatedCoins")!=null)
                    {
						updatedCoins = resultRootObject.get("updatedCoins").getAsInt();
                    }
					
						JSONArray items = new JSONArray();
						
						// Each entry reports one applied change as id and updateType; missing
						// values become "-" and 0.
						for (int i = 0; i < jsonArray.size(); i ++) {
							JsonObject currentObject = jsonArray.get(i).getAsJsonObject();														
							
							JSONObject item= new JSONObject();
							item.put("id",currentObject.get("id")!=null?currentObject.get("id").getAsString():"-");
							item.put("updateType",currentObject.get("updateType")!=null?currentObject.get("updateType").getAsInt():0);						
							items.put(item);							
						}
						
						
						// The coin count travels in the integer slot, separate from the JSON data.
						handleCallBackUserEconomy(kEventCoinUpdationSuccess,
							"", new JSONObject().put("UserCoinsResponse", items).toString(), updatedCoins);						
					} catch (Exception e) {
						showDebuglog(TAG, "[updateLeaderBoardStats] Exception: " + e);
						handleCallBackUserEconomy(kEventCoinUpdationFailed, "Unable to communicate with server, please check your network connection and try again.", "", -1);
						return;
					}
				} else {
					handleCallBackUserEconomy(kEventCoinUpdationFailed, "Unable to communicate with server, please check your network connection and try again.", "", -1);
				}
			}
	        
		});		
	}
	
	/**
	 * Tells the server a login reward was handled for loginType, then marks the matching flag in
	 * the cached profile using the type the server sends back. The cached ids are sent without a
	 * login check.
	 */
	public static void UpdateUserLoginGiftStatus(int loginType, final String callBackId) {
    	JsonObject rootObject = new JsonObject();
		rootObject.addProperty("Id", m_sUserGuid);
		rootObject.addProperty("EntityId", m_tUserEntityId);
		rootObject.addProperty("LoginType", loginType);
		
		showDebuglog(TAG, "[UpdateUserLoginGiftStatus] calling client api");
		
		mClient.invokeApi("RC14Custom/UpdateUserLoginGiftStatus", rootObject, new ApiJsonOperationCallback() {
			@Override
			public void onCompleted(com.google.gson.JsonElement result, Exception error, ServiceFilterResponse response) {
				// On error the failure event carries an empty message, unlike most methods here.
				if (error != null) {
					showDebuglog(TAG, "[UpdateUserLoginGiftStatus] Error: " + error.getLocalizedMessage());
					handleCallBack(kEventUpdateUserLoginGiftStatusFailed, "", "", callBackId);
					return;
				} else {
					// The local profile is updated only when a user profile is already cached;
					// 83 is sent either way.
					if (mCurrentUserData != null) {
						try {
							JsonObject jsonObject = result.getAsJsonObject();
							// This local shadows the parameter, so the flag set below follows the
							// server's reply, not the value the caller passed.
							int loginType = -1;							
                            if (jsonObject.get("loginType") != null) {
                            	loginType = jsonObject.get("loginType").getAsInt();
                            }
                            
                            // Without a loginType in the reply nothing local changes, yet success
                            // is still reported.
                            if (loginType != -1) {
                            	// Facebook, Google and welcome types each map to one profile flag.
                            	// Any other value leaves the profile unchanged but still rewrites
                            	// the preference and the file.
                            	if (loginType == kUserFacebookLogin)
        							mCurrentUserData.getJSONArray("UserProfile").getJSONObject(0).put("isFBRewardGiven", true);
        						else if (loginType == kUserGoogleLogin)
        							mCurrentUserData.getJSONArray("UserProfile").getJSONObject(0).put("isGoogleRewardGiven", true);
        						else if (loginType == kWelcomeReward)
        							mCurrentUserData.getJSONArray("UserProfile").getJSONObject(0).put("isWelcomeGiftGiven", true);
                            	
                            	// update file
                            	SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", Context.MODE_PRIVATE);
    					        // The profile is stored both in preferences, which loadAuthInfo
    					        // restores, and in UserProfile.dat, which createMobileServiceUser
    					        // also writes, so the two copies stay equal.
    					        SharedPreferences.Editor editor = sharedPreferences.edit();
    							editor.putString("CURRENT_USER_DATA", mCurrentUserData.toString());
    							editor.commit(); // commit changes

    							// Write JSON to the file.
    							writeToFile("UserProfile.dat", "", mCurrentUserData);
                            }

				        	handleCallBack(kEventUpdateUserLoginGiftStatusSuccess,
				        			"", "", callBackId);
						} catch (JSONException e) {
							e.printStackTrace();
							handleCallBack(kEventUpdateUserLoginGiftStatusFailed, "", "", callBackId);
						}
					} else {
						// With no cached profile there is nothing to update locally, and success
						// is reported.
						handleCallBack(kEventUpdateUserLoginGiftStatusSuccess, "", "", callBackId);
					}
				}
			}
		});
    }
	
	/**
	 * Acknowledges contest gifts. giftStatusIds is sent as one string value, not parsed, unlike
	 * acknowledgeUserGifts. The returned ids come back as
	 * {"AcknowledgeContestUserGifts":[{"Id":...}]}.
	 */
	public static void acknowledgeContestUserGifts(String giftStatusIds, final String callBackId) {
		JsonObject rootObject = new JsonObject();
		rootObject.addProperty("Id", giftStatusIds);
		rootObject.addProperty("SenderId", m_sUserGuid);
		rootObject.addProperty("SenderEntityId", m_tUserEntityId);
		
		showDebuglog(TAG, "acknowledgeContestUserGifts rootObject: " + rootObject);
		
		showDebuglog(TAG, "[acknowledgeContestUserGifts] calling client api");
		
	    mClient.invokeApi("RC14Custom/AcknowledgeContestUserGifts", rootObject, new ApiJsonOperationCallback() {
			@Override
			public void onCompleted(com.google.gson.JsonElement result,
					Exception error, ServiceFilterResponse response) {
				if (error != null) {
					handleCallBack(kEventAcknowledgeContestUserGiftsFailed, 
							"Unable to communicate with server, please check your network connection and try again.", "", callBackId);
					return;
				} else {
					try {
						// A reply that is not an array, or a null reply, throws and is reported as
						// failure.
						JsonArray jsonArray = result.getAsJsonArray();							
						JSONArray items = new JSONArray();
						for (int i = 0; i < jsonArray.size(); i ++) {
							JsonObject currentObject = jsonArray.get(i).getAsJsonObject();	                        
							// id is required on every element; one element without it fails the
							// whole report.
							String guid = currentObject.get("id").getAsString();
							
							// The reply's lower-case id is passed on under the capitalised key Id.
							items.put(new JSONObject().put("Id", guid));
						}
					
						handleCallBack(kEventAcknowledgeContestUserGiftsSuccess, "",
								new JSONObject().put("AcknowledgeContestUserGifts", items).toString(), callBackId);	                 	        			
					} catch (Exception e) {
						e.printStackTrace();
						handleCallBack(kEventAcknowledgeContestUserGiftsFailed, "Unable to communicate with server, please check your network connection and try again.",
								"", callBackId);
						return;
					}
				}
			}	        
		});	 
	}
	
	/**
	 * Acknowledges regular gifts. giftStatusIds must be JSON text of an object holding a
	 * GiftTransactionsSendeeData array, forwarded as SendeeData; parsing runs on the calling
	 * thread outside any try, so bad input throws to the caller.
	 */
	public static void acknowledgeUserGifts(String giftStatusIds, final String callBackId) {
		JsonObject rootObject = new JsonObject();
		rootObject.addProperty("SenderId", m_sUserGuid);
		rootObject.addProperty("SenderEntityId", m_tUserEntityId);
		
		Gson gson = new Gson();										
		JsonElement ackUserGiftsJsonElement = gson.fromJson(giftStatusIds, JsonElement.class);
		JsonObject rootAckUserGiftsObject = ackUserGiftsJsonElement.getAsJsonObject();
		// A missing array gives null, which add stores as JSON null.
		JsonArray giftTransactionsSendeeDataArray = rootAckUserGiftsObject.getAsJsonArray("GiftTransactionsSendeeData");
		
		rootObject.add("SendeeData", giftTransactionsSendeeDataArray);
		showDebuglog(TAG, "acknowledgeUserGifts rootObject: " + rootObject);
		
		showDebuglog(TAG, "[acknowledgeUserGifts] calling client api");
		
	    mClient.invokeApi("RC14Custom/AcknowledgeUserGifts", rootObject, new ApiJsonOperationCallback() {
			@Override
			public void onCompleted(com.google.gson.JsonElement result,
					Exception error, ServiceFilterResponse response) {
				if (error != null) {
					handleCallBack(kEventAcknowledgeUserGiftsFailed, 
							"Unable to communicate with server, please check your network connection and try again.", "", callBackId);
	                return;
				} else {
					try {
						// The reply must be an array of objects, each carrying an id.
						JsonArray jsonArray = result.getAsJsonArray();
						showDebuglog(TAG, "[acknowledgeUserGifts] jsonArray: " + jsonArray);
						JSONArray items = new JSONArray();
						for (int i = 0; i < jsonArray.size(); i ++) {
							JsonObject currentObject = jsonArray.get(i).getAsJsonObject();	                        
							String guid = currentObject.get("id").getAsString();
							
							items.put(new JSONObject().put("Id", guid));
						}

						// The acknowledged ids reach native code as
						// {"AcknowledgedUserGifts":[{"Id":...}]}.
						handleCallBack(kEventAcknowledgeUserGiftsSuccess, "",
								new JSONObject().put("AcknowledgedUserGifts", items).toString(), callBackId);
					} catch (Exception e) {
						e.printStackTrace();
						handleCallBack(kEventAcknowledgeUserGiftsFailed, 
								"Unable to communicate with server, please check your network connection and try again.",
								"", callBackId);
	                    return;
					}
				}
			}	        
		});	      
	}
	

	/**
	 * Writes the given friends to FBUserFriendsData.dat as {"FriendsData":[...]} with picture url,
	 * id and name parts. A null list does nothing and an empty one only logs, so an earlier file
	 * is kept in both cases.
	 */
	private static void cacheFacebookFriends(final List<GraphUser> friends){
		try{
			if(friends != null){
				if(friends.size() == 0){
					showDebuglog(TAG, "[cacheFacebookFriends] Friends Count is zero!");
				}else{
					JSONArray   friendsArray = new JSONArray();
				
					for (GraphUser friend : friends) {
						// asMap exposes the raw graph fields. A friend without picture data makes
						// a lookup return null and the next access throws; the outer catch then
						// drops the whole list and no file is written.
						Map<String, Object> parentObject = friend.asMap();
						JSONObject pictureObject = (JSONObject)parentObject.get("picture");
						JSONObject dataObject    = (JSONObject)pictureObject.get("data");
																	
						JSONObject friendsInfo = new JSONObject();
										
						// Only the picture url is kept, not the rest of the picture data.
						friendsInfo.put("url", dataObject.get("url"));						
						friendsInfo.put("id",friend.getId());
						friendsInfo.put("name",friend.getName());
						friendsInfo.put("first_name",friend.getFirstName());
						friendsInfo.put("last_name",friend.getLastName());
						
						friendsArray.put(friendsInfo);
					}
					
					JSONObject friendsData = new JSONObject();
					
					// insert user friends array
					friendsData.put("FriendsData", friendsArray);
					
					// Store friends data in file
					String filename = getWritablePath() + "FBUserFriendsData.dat";
					
					FileWriter file = null;
					 
					try {
						// FileWriter replaces any earlier content of the file.
						file = new FileWriter(filename);
						file.write(friendsData.toString());
					} catch (IOException e) {
						// Write errors are only logged; no caller is told.
						showDebuglog(TAG,"[cacheFacebookFriends] Error while writing file: FBUserFriendsData.dat");
						e.printStackTrace();
					}finally{
						// The writer is flushed and closed even after a failed write.
						if(file!=null){
							try {
								file.flush();
								file.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						
					}					
				}	
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Implemented in native code. handleCallBackUserEconomy is its only caller here, and always
	 * calls it from a runnable on the GL thread.
	 */
	public static native void callBackUserEconomyUpdation(int eventType, String message, String data, int value);

	/**
	 * Implemented in native code. handleCallBack is its only caller here, so every result routed
	 * through handleCallBack runs on the GL thread.
	 */
	public static native void callback(int eventType, String message, String data, String callBackId);

	/**
	 * Slot meaning depends on the caller: fetchLeaderboardData fills the three ints with
	 * expEarned, rank and criteria and stringValue1 with frequency; fetchGameEventLeaderBoard puts
	 * game mode and criteria in the first two ints; all put user-rank or event-detail JSON in
	 * stringValue2 and top players in stringValue5. Calls come from GL runnables, except the outer
	 * catch blocks of fetchChallengeModeLeaderboardData2 and fetchLeaderboardData.
	 */
	public static native void callbackLeaderBoardResults(int eventType, String message, int intValue1, int intValue2,
			int intValue3, String stringValue1, String stringValue2, String stringValue3, String stringValue4,
			String stringValue5, boolean flag);
		
	/**
	 * Turns a successful login reply into the current user: fills the static user fields, stores
	 * names in preferences, sets mClient's current user, writes UserProfile.dat, replaces
	 * mCurrentUserData and saves credentials. Returns false for a null reply or a JSON error while
	 * building the profile.
	 */
	@SuppressWarnings("unchecked")
	static boolean createMobileServiceUser(JsonElement jsonUser,int tUserType)
	{
		// A null reply means no user; the caller reports the login as failed.
		if(jsonUser == null)
			return false;
		JsonObject userObject = jsonUser.getAsJsonObject();
		// uid and userId are read without checks and outside the try, so a reply missing either
		// throws out of this method instead of returning false.
		m_sUserGuid = (userObject.get("uid")).getAsString();
		m_sUserName = (userObject.get("userId")).getAsString();
		if(userObject.get("entityId") != null)
		{
			m_tUserEntityId   = (userObject.get("entityId")).getAsInt();
		}
		else
		{
			m_tUserEntityId   = -1;
		}
		// The type is recorded before the branches so saveAuthInfo, called at the end, stores it.
		m_tAzureUserType = tUserType;
		String sUserId = null;
		
		// Only the name keys are put here; the full credential set is written later by
		// saveAuthInfo.
		SharedPreferences sharedpreferences = context.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		
		
		// The MobileServiceUser id depends on the login type: userId for custom and guest,
		// facebookid for Facebook, googleid for Google. Any other type leaves it null.
		if(tUserType == kUserCustomLogin){ // custom login
			sUserId = (userObject.get("userId")).getAsString();		
		}
		else if(tUserType == kUserFacebookLogin){ // Facebook
			sUserId = (userObject.get("facebookid")).getAsString();
			
		}
		else if(tUserType == kUserGoogleLogin){ // Google
			// For Google the display name comes from userId and also replaces m_sUserName.
			m_sGoogleName = (userObject.get("userId")).getAsString();
			m_sUserName = m_sGoogleName;
			sUserId = (userObject.get("googleid")).getAsString();
			editor.putString("GOOGLE_NAME_RC14FLAGSHIP", m_sGoogleName);
		}
		else if(tUserType == kUserGuestLogin){ // guest
			m_sGuestName = (userObject.get("guestname")).getAsString();
			sUserId = (userObject.get("userId")).getAsString();
			editor.putString("GUEST_NAME_RC14FLAGSHIP", m_sGuestName);
		}
		
		// Commits the name keys before the profile work below, so they are stored even if that
		// work fails.
		editor.commit();
				
		// Setting this user on mClient makes every later invokeApi call carry the reply's token.
		MobileServiceUser muser = new MobileServiceUser(sUserId);
		muser.setAuthenticationToken(jsonUser.getAsJsonObject().get("mobileServiceAuthenticationToken").getAsString());
		mClient.setCurrentUser(muser);
				
		try {
			
			// The profile mirrors the reply with defaults; currentCoins and currentLevel are
			// stored under lower-case keys.
			JSONObject   obj = new JSONObject();
			
			obj.put("uid",  userObject.get("uid").getAsString());
			obj.put("userId",  userObject.get("userId").getAsString());
			obj.put("mobileServiceAuthenticationToken",  userObject.get("mobileServiceAuthenticationToken").getAsString());
			obj.put("entityId",  userObject.get("entityId") != null ?userObject.get("entityId").getAsInt() : 0);			
			obj.put("currentcoins",  userObject.get("currentCoins") != null ?userObject.get("currentCoins").getAsInt() : 0);
			obj.put("currentlevel",  userObject.get("currentLevel") != null ?userObject.get("currentLevel").getAsInt() : 0);
			obj.put("userdatablobname",  userObject.get("userdatablobname").getAsString());
			obj.put("userdatablobrevision",  userObject.get("userdatablobrevision") != null ?userObject.get("userdatablobrevision").getAsInt() : 0);
			obj.put("isuserdatafileuploaded",  userObject.get("isuserdatafileuploaded") != null ?userObject.get("isuserdatafileuploaded").getAsBoolean() : false);
			obj.put("friendsCount",  userObject.get("friendsCount") != null ?userObject.get("friendsCount").getAsInt() : 0);
			obj.put("userType",  tUserType);
			obj.put("fullname", userObject.get("fullname") != null ?userObject.get("fullname").getAsString() : "-");
			obj.put("facebookDPID", userObject.get("facebookDPID") != null ?userObject.get("facebookDPID").getAsString() : "-");
			obj.put("googleDPID", userObject.get("googleDPID") != null ?userObject.get("googleDPID").getAsString() : "-");
			// The reply key isfbRewardGiven is stored as isFBRewardGiven, the key
			// UpdateUserLoginGiftStatus later sets.
			obj.put("isFBRewardGiven", userObject.get("isfbRewardGiven") != null ? userObject.get("isfbRewardGiven").getAsBoolean() : false);
			obj.put("isGoogleRewardGiven", userObject.get("isGoogleRewardGiven") != null ? userObject.get("isGoogleRewardGiven").getAsBoolean() : false);
			obj.put("isWelcomeGiftGiven", userObject.get("isWelcomeGiftGiven") != null ? userObject.get("isWelcomeGiftGiven").getAsBoolean() : false);
			
			JSONArray   array = new JSONArray();
			array.put(obj);
			
			JSONObject finalObj = new JSONObject();
			finalObj.put("UserProfile", array);

			// The file is written before mCurrentUserData is replaced; writeToFile only logs
			// failures, so the new profile is still used in memory when the write fails.
			writeToFile("UserProfile.dat","",finalObj);
			mCurrentUserData = finalObj;

		} catch (JSONException e1) {
			showDebuglog(TAG,"[MobileServiceCommonDefines.kEventLoginFailed] Error: "+ e1.getLocalizedMessage()) ;
			return false;
		}
		// saveAuthInfo runs after mCurrentUserData is set, so the CURRENT_USER_DATA preference
		// receives the new profile; it also sets m_bIsUserLoggedIn to true.
		saveAuthInfo(muser);
		return true;
	}
	
	

	/**
	 * Logs in with a user name and password through the CustomLogin endpoint and, on success,
	 * makes the reply the current user through createMobileServiceUser.
	 */
	public static void customLogin(String sUserName,String sPassword,final String callBackId)
	{	
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("username", sUserName); 
		jsonObj.addProperty("password", sPassword); 
		jsonObj.addProperty("Platform", "Android"); 
		// The push registration id is added only when the activity has one; the activity must be a
		// NautilusCricket2014 or the cast throws.
		if(((NautilusCricket2014) mActivity).getGCMRegistrationId()!= null)
			jsonObj.addProperty("PushRegistrationId", ((NautilusCricket2014) mActivity).getGCMRegistrationId()); 
					
		showDebuglog(TAG,"[customLogin] calling client api");
		mClient.invokeApi("CustomLogin", jsonObj, new ApiJsonOperationCallback() {
            @Override
            public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse response) {
                    // 2 = login succeeded, 3 = login failed
                    if (exception != null) {
                       // When a response exists, its body text becomes the failure message, so the
                       // server's error text reaches native code instead of the network message.
                       if(response!= null)
                    	   handleCallBack(kEventLoginFailed, response.getContent(), "",callBackId);
                       else
                    	   handleCallBack(kEventLoginFailed, "Unable to communicate with server, please check your network connection and try again.", "",callBackId);
                    } else {
                    	// user type 0: custom login
                    	if(createMobileServiceUser(jsonElement,kUserCustomLogin))
                    		handleCallBack(kEventLoginSuccessful, "", "",callBackId);
                    	else
                    		handleCallBack(kEventLoginFailed, "Unable to communicate with server, please check your network connection and try again.", "",callBackId);                    	
                    }
            }
        });

	}
	
	
	/**
	 * Deletes a file given by bare name under the writable path and reports whether it was
	 * removed.
	 */
	public static boolean deleteFile(String strFileName)
	{
		boolean fileDeleted = false;
		try{
			File file = new File(m_sWritablePath + strFileName);
			// File.delete returns false for a missing file as well as for one it could not remove;
			// the catch also yields false.
			fileDeleted = file.delete();
		}catch(Exception ex)
		{
			fileDeleted = false;
		}
		return fileDeleted;
	}


	/**
	 * Deletes the gifts whose ids are listed and returns the ids the server confirmed as
	 * {"UserGiftsDeleteResponse":[{"id":...}]}.
	 */
	public static void deleteUserGifts(String sData,final String callBackId){
		JsonObject input = new JsonObject();		
		input.addProperty("SenderId", m_sUserGuid);
		input.addProperty("SenderEntityId", m_tUserEntityId);
		// sData must be JSON text of an object holding a GiftIds array; it is parsed on the
		// calling thread outside any try, so bad input throws to the caller.
		input.add("GiftIds", new Gson().fromJson(sData, JsonElement.class).getAsJsonObject().getAsJsonArray("GiftIds")); 

		showDebuglog(TAG,"[DeleteUserGifts] calling client api");
		
		mClient.invokeApi("RC14Custom/DeleteUserGifts", input, new ApiJsonOperationCallback() {
            @Override
            public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse response) {
                    // 93 = gifts deleted, 94 = deletion failed
                    if (exception != null) {
                    	handleCallBack(kEventDeleteUserGiftsFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                    } else {
                    	if(jsonElement != null){                     		
                    		try
                    		{
                    			JsonArray jData = jsonElement.getAsJsonArray();
                    			// An empty reply counts as failure, so a success always lists at
                    			// least one deleted id.
                    			if(jData.size() == 0)
                    			{
                    				handleCallBack(kEventDeleteUserGiftsFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                    			}
                    			else
                    			{
                    				JSONArray idsArray = new JSONArray();
                    				
                    				for(int i = 0; i < jData.size();i++)
                    				{
                    					JsonObject v = jData.get(i).getAsJsonObject();
                    					
                    					JSONObject uObj = new JSONObject();                    				
                    					// A missing id becomes "-" instead of failing the report.
                    					uObj.put("id", v.get("id") != null ? v.get("id").getAsString() :"-");
                    				
                    					idsArray.put(uObj);
                    				}
                    				
                    				JSONObject finalObj = new JSONObject();
                    				// insert deleted gift ids array
                    				finalObj.put("UserGiftsDeleteResponse", idsArray);
                    				handleCallBack(kEventDeleteUserGiftsSuccess, "",finalObj.toString(), callBackId);
                    			}                            		
                        	}catch(Exception e){
                    			handleCallBack(kEventDeleteUserGiftsFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                        	}
                        }else{                    		
                    		handleCallBack(kEventDeleteUserGiftsFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                    	}
                    }
            }
        });
		
	}
	
	/**
	 * Downloads one blob to path + blobname in the background and reports eventType + 1 on success
	 * or eventType + 2 on failure, with the blob name in the data slot either way so the receiver
	 * knows which download ended.
	 */
	public static void downloadBlob(final String containername,final String path,final String blobname,final int eventType,final String callBackId,final boolean isReportToServer) {
		showDebuglog(TAG,"[downloadBlob] containername: " + containername);
		showDebuglog(TAG,"[downloadBlob] path: " + path);
		showDebuglog(TAG,"[downloadBlob] blobname: " + blobname);
		showDebuglog(TAG,"[downloadBlob] eventType: " + eventType);
		
		// The network probe runs only when isReportToServer is true; it blocks the calling thread
		// for up to ten seconds.
		if(isReportToServer && !isNetworkAvailable())
		{
			showDebuglog(TAG,"[downloadBlob] network problem: blobname " + blobname);
			// Callers pass a base code whose next two values are its success and failure events;
			// this failure carries the network message.
			handleCallBack(eventType + 2, "Unable to communicate with server, please check your network connection and try again.", blobname, callBackId);
		}
		else
		{
			// The transfer runs in an AsyncTask off the calling thread; its result still reaches
			// native code on the GL thread through handleCallBack.
			new AsyncTask<Void,Void,Void>() {
	    		
	    		@Override
	    		protected Void doInBackground(Void... params) {
	    			try {
	    				    				
	    				// The account is parsed from azureStorageConnectionString on each call, so
	    				// the value initialize set is the one used.
	    				CloudStorageAccount cloudStorageAccount = CloudStorageAccount.parse(azureStorageConnectionString);
	    				CloudBlobClient blobStorageClient = cloudStorageAccount.createCloudBlobClient();
	    				CloudBlobContainer container = blobStorageClient.getContainerReference(containername);
	    				// createIfNotExists makes an empty container when the name is new; the
	    				// download then finds no blob and reports eventType + 2.
	    				container.createIfNotExists();
	    				
	    				CloudBlockBlob blobReference = container.getBlockBlobReference(blobname);
	    				// path is joined to blobname without a separator, so it must end with one;
	    				// an existing local file of that name is replaced.
	    				blobReference.downloadToFile(path +  blobname);
	    				
	    				showDebuglog(TAG,"[downloadBlob] success  blobname: " + blobname);
	    				
	    				handleCallBack(eventType + 1, "", blobname, callBackId);
	    				
	    			}catch(Exception e){
	    				showDebuglog(TAG,"[downloadBlob] success  blobname: " + blobname);
	    				showDebuglog(TAG,"[downloadBlob] exception " +  e.getLocalizedMessage());
	    				e.printStackTrace();	    				
	    				// The exception branch sends an empty message, unlike the no-network
	    				// branch.
	    				handleCallBack(eventType + 2, "", blobname, callBackId);
	    			}
	    			return null;
	    		}
			}.execute();
		}
	}

	/**
	 * Private, and called only from initialize.
	 */
	private static void enableLogging(boolean enable) {
		mEnableLogs = enable;
	}
	
	/**
	 * Closes the Facebook session, clears the cached Facebook user and then clears the whole
	 * preferences file, which also removes the saved Azure login, the server app version and the
	 * version-lock flag.
	 */
	public static void facebookLogout(){
		Session session = Session.getActiveSession();
		// Without an active session a new one is created only so its cached token can be cleared.
		if(session == null)
			session = new Session(mActivity); 
		
		session.closeAndClearTokenInformation();
		FacebookUser.getInstance().clearUserData();
		
		SharedPreferences sharedpreferences = context.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		// clear removes every key in the file, not only Facebook ones.
		editor.clear();
		editor.commit();
		
	}
	
	/**
	 * Starts a Facebook login with email, profile and friends permissions; the outcome arrives
	 * later through FacebookSessionStatusCallback under fbcallBackId.
	 */
	private static void fbLogin(String callBackId){
		fbcallBackId = callBackId;
		Session session;
		 Session.OpenRequest openRequest = new Session.OpenRequest(mActivity);		 		 
		 openRequest.setPermissions(Arrays.asList("email", "public_profile", "user_friends"));
		 // statusCallback receives every state change of this open request and continues to
		 // fetchUserInformationAndLogin once the session opens.
		 openRequest.setCallback(statusCallback);
				  
		 session = Session.getActiveSession();
		  
		 // A missing or closed session is replaced by a fresh one that becomes the active session.
		 if (session == null || session.isClosed()) {
		    session = new Session(mActivity);
		    Session.setActiveSession(session);
		 }
		// Only a session that is neither opened nor closed, such as one just created above, is
		// opened for reading. An already opened session takes the else branch: the session and all
		// preferences are cleared and the login reports failure, so the caller must retry.
		if (!session.isOpened() && !session.isClosed())
		    session.openForRead(openRequest);
		else 
		{
			facebookLogout();
			// 7 = Facebook authentication failed
			handleCallBack(kEventFBLoginFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
		}
	}	
	/**
	 * Reads the user's challenge scores straight from the ChallengeModeScore table.
	 * execute().get() waits for the reply, so this method blocks the calling thread until the
	 * query ends.
	 */
	public static void fetchChallengeModeData(int levelId,final String callBackId){		
						
        MobileServiceTable<ChallengeModeScore> tableClient = mClient.getTable(ChallengeModeScore.class);
        
        MobileServiceList<ChallengeModeScore> challengeModeScores = null;
        
        try{
        	// levelId -1 fetches the scores of all levels
        	if(levelId == -1){
        		// Both filters use the cached ids; before login these are "na" and -1, and no
        		// matching rows leads to the failure event.
        		challengeModeScores = tableClient.where().field("Uid_fk").eq(m_sUserGuid).and().field("Entityid_fk").eq(m_tUserEntityId).execute().get();
		       }
		       else{
		    	   challengeModeScores = tableClient.where().field("Uid_fk").eq(m_sUserGuid).and().field("Entityid_fk").eq(m_tUserEntityId).and().field("Level").eq(levelId).execute().get();
		       }
        	    
            // The condition reduces to non-null and non-empty; an empty result sends the failure
            // event with the network message, not an empty list.
            if(challengeModeScores != null && !(challengeModeScores != null && challengeModeScores.size() == 0)){
            	JSONArray   array = new JSONArray();
            	for (ChallengeModeScore item : challengeModeScores) {
            		JSONObject obj  = new JSONObject();
            		// Level, Score and Ratings are copied straight from the mapped fields of
            		// ChallengeModeScore.
            		obj.put("Level", item.Level);
            		obj.put("Score", item.Score);
            		obj.put("Ratings", item.Ratings);
            		
            		array.put(obj);
            	}
                
            	JSONObject finalObj = new JSONObject();
            	finalObj.put("ChallengeModeScore", array);
            	
            	// 61 = fetch succeeded, 62 = fetch failed
            	handleCallBack(kEventChallengeModeDataFetchSuccess, "", finalObj.toString(), callBackId);
            }else{
            	handleCallBack(kEventChallengeModeDataFetchFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
            }
        }catch(Exception e){
        	e.printStackTrace();
        	handleCallBack(kEventChallengeModeDataFetchFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
        }		
	}
	
	public static void fetchChallengeModeLeaderboardData(int levelId,int topPlayersCount,final String callBackId){
		// 71 = leaderboard data, 72 = empty leaderboard, 73 = fetch failed
		if(m_sUserGuid == "na"){
			handleCallBack(kEventFetchChallengeModeLeaderBoardDataFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
		}else{
			try{
				JsonObject input = new JsonObject();		
				input.addProperty("senderID", m_sUserGuid);
				input.addProperty("levelID", levelId);
				input.addProperty("topPlayersCount", topPlayersCount);
				
				showDebuglog(TAG,"[fetchChallengeModeLeaderboardData] calling client api");
				
				mClient.invokeApi("RC14Custom/FetchChallengeModeLeaderboardData", input, new ApiJsonOperationCallback() {
		            @Override
		            public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse response) {
		                    if (exception != null) 
		                    {
		                    	handleCallBack(kEventFetchChallengeModeLeaderBoardDataFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
		                    }
		                    else 
		                    {
		                    	try{
		                    		
		                    		// A null reply without an exception throws here and becomes
		                    		// the failure event.
		                    		JsonArray jData = jsonElement.getAsJsonArray();
	                    			
	                    			// No players is a separate event with no data, not a failure.
	                    			if(jData.size() == 0)
	                    			{
	                    				handleCallBack(kEventFetchChallengeModeLeaderBoardDataSuccessWithNoResult, "", "", callBackId);
	                    			}
	                    			else
	                    			{
	                    				JSONArray Leaderboard = new JSONArray();
	                    				
	                    				for(int i = 0; i < jData.size();i++)
	                    				{
	                    					JsonObject v = jData.get(i).getAsJsonObject();
	                    					
	                    					JSONObject uObj = new JSONObject();
	                    					// id, facebookDPID and googleDPID have no defaults;
	                    					// one row missing any of them fails the whole board.
	                    					uObj.put("id", v.get("id").getAsString());
	                    					uObj.put("entityId", v.get("entityId") != null ? v.get("entityId").getAsInt() : 0);
	                    					uObj.put("fullname", v.get("fullname") != null ? v.get("fullname").getAsString() : "-");
	                    					uObj.put("facebookDPID",  v.get("facebookDPID").getAsString() );
	                    					uObj.put("googleDPID",  v.get("googleDPID").getAsString() );
	                    					// score stays text, defaulting to "0", while rank is a
	                    					// number defaulting to 0.
	                    					uObj.put("score", v.get("score") != null ? v.get("score").getAsString() : "0");
	                    					uObj.put("rank", v.get("rank") != null ? v.get("rank").getAsInt() : 0);
	                    					// ratings arrives as text and is parsed: "3" becomes
	                    					// 3, and a non-numeric value fails the whole board.
	                    					uObj.put("ratings",  v.get("ratings") != null ? Integer.parseInt(v.get("ratings").getAsString()) : 0);
	                    					
	                    					Leaderboard.put(uObj);
	                    				}
	                    				
	                    				JSONObject finalObj = new JSONObject();
	                    				
	                    				finalObj.put("ChallengeModeLeaderboardData", Leaderboard);

		                    			handleCallBack(kEventFetchChallengeModeLeaderBoardDataSuccess, "",finalObj.toString(), callBackId);	                    				
	                    			}		                    		
		                    		
		                    	}catch(Exception e){
		                    		e.printStackTrace();
		                    		handleCallBack(kEventFetchChallengeModeLeaderBoardDataFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
		                    	}
		                    }
		            }
		        });

			}catch(Exception e){
				// Only exceptions raised while building or sending the request reach this catch;
				// reply errors are handled in the callback.
				e.printStackTrace();
    			handleCallBack(kEventFetchChallengeModeLeaderBoardDataFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
			}
		}
	}
	
	/**
	 * Copies Cocos2dxPrefsFile.xml from the app's shared_prefs directory into the writable path;
	 * overWriteUserPersistentFiles copies it back the other way.
	 */
	public static void copySharedPrefsFilesToWritablePath(){
		try{
												
			final String sRootDir = new File(context.getApplicationInfo().dataDir, "shared_prefs").getAbsolutePath();
			final String sFileName = sRootDir + "/Cocos2dxPrefsFile.xml";
			
			File src = new File(sFileName);
			
			byte[] data = null;
			
			// Check for file existence
			if (src == null || (src != null && !src.exists()))
			{
				// A missing source is only logged, so any earlier copy in the writable path stays
				// as it was.
				showDebuglog(TAG,"[copySharedPrefsFilesToWritablePath] File doesn't exist");

			}
			else{
			
			// The whole file is read into memory in one array sized by its length, then written
			// out in one call.
			data = new byte[(int) src.length()];
			
			// Create FileInputStream object
			FileInputStream fis = new FileInputStream(src);
			
			// Read all in
			fis.read(data);
				
			// Close the file
			fis.close();
			
			// Write file
			
			String filename = m_sWritablePath + "Cocos2dxPrefsFile.xml";
			
			// Obtain file output stream
            BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(filename));
				
			// Write whole preference file
			fos.write(data);
			
			// flush the stream
			fos.flush();
			
			// Close the file
			fos.close();
			
			showDebuglog(TAG,"[copySharedPrefsFilesToWritablePath] Successfully copied files!");
			}
			
		}catch(Exception ex){
			// Any I/O error is logged only; the caller gets no result either way.
			showDebuglog(TAG,"[copySharedPrefsFilesToWritablePath] Got exception! "+ ex);
			
		}
	}
	

    /**
     * Fetches a challenge-mode board with the user's own rank and the top players and reports
     * through callbackLeaderBoardResults, echoing seekFriendsData in the last slot.
     */
    public static void fetchChallengeModeLeaderboardData2(final String callBackId, final int levelId, final int topPlayersCount, final boolean seekFriendsData) {
        // A friends-only request is refused locally, the same way as a missing login: the failure
        // is queued and no request is sent.
        if ((m_sUserGuid == "na") || (seekFriendsData == true)) {
            mGLSurfaceView.queueEvent(new Runnable() {

                @Override
                public void run() {
                    callbackLeaderBoardResults(kEventFetchChallengeModeLeaderBoardDataFailed, "Unable to communicate with server, please check your network connection and try again.", -1,-1,-1, "","", "", "", "", seekFriendsData);
                }
            });
        } else {
            try {

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("senderID", m_sUserGuid);
                jsonObject.addProperty("levelID", levelId);
                jsonObject.addProperty("topPlayersCount", topPlayersCount);
                jsonObject.addProperty("seekFriendsData", seekFriendsData);

                showDebuglog(TAG, "fetchChallengeModeLeaderboardData2: jsonObject: " + jsonObject) ;

                showDebuglog(TAG, "[fetchChallengeModeLeaderboardData2] calling client api");

                // The request goes to the FetchChallengeModeLeaderboardData3 endpoint with the
                // same four fields this method builds.
                mClient.invokeApi("RC14Custom/FetchChallengeModeLeaderboardData3", jsonObject, new ApiJsonOperationCallback() {

                    @Override
                    public void onCompleted(JsonElement result, Exception exception,
                                            ServiceFilterResponse response) {
                        if (exception != null) {
                            mGLSurfaceView.queueEvent(new Runnable() {

                                @Override
                                public void run() {
                                    callbackLeaderBoardResults(kEventFetchChallengeModeLeaderBoardDataFailed, "Unable to communicate with server, please check your network connection and try again.", -1,-1,-1, "","", "", "", "", seekFriendsData);

                                }
                            });
                        } else {

                            try {
                                // The reply must hold a userRank object and a topPlayers array;
                                // either missing throws and takes the failure path.
                                JsonObject jsonObject = result.getAsJsonObject();


                                JsonObject userRank = jsonObject.get("userRank").getAsJsonObject();
                                JSONObject jsonObjectUserRank = new JSONObject();
                                jsonObjectUserRank.put("entityId",   userRank.get("entityId") != null?  userRank.get("entityId").getAsInt() : 0  );
                                jsonObjectUserRank.put("fullname", userRank.get("fullname") != null?  userRank.get("fullname").getAsString() : "-"  );

                                jsonObjectUserRank.put("facebookDPID", userRank.get("facebookDPID") != null?  userRank.get("facebookDPID").getAsString() : "NA");
                                jsonObjectUserRank.put("googleDPID", userRank.get("googleDPID") != null?  userRank.get("googleDPID").getAsString() : "NA");

                                jsonObjectUserRank.put("rank", userRank.get("rank") != null? userRank.get("rank").getAsInt() : 0);
                                // score stays text with a "0" default, and picture ids default to
                                // "NA", unlike the "-" used by other fields.
                                jsonObjectUserRank.put("score", userRank.get("score") != null? userRank.get("score").getAsString() : "0");

                                JsonArray topPlayers = jsonObject.get("topPlayers").getAsJsonArray();

                                JSONArray jsonArrayTopPlayers = new JSONArray();

                                for (int i = 0; i < topPlayers.size(); i++) {
                                    JsonObject topPlayer = topPlayers.get(i).getAsJsonObject();

                                    JSONObject jsonObjectTopPlayer = new JSONObject();
                                    jsonObjectTopPlayer.put("entityId", topPlayer.get("entityId") != null ? topPlayer.get("entityId").getAsInt() : 0);
                                    jsonObjectTopPlayer.put("fullname", topPlayer.get("fullname") != null ? topPlayer.get("fullname").getAsString() : "-");
                                    jsonObjectTopPlayer.put("facebookDPID", topPlayer.get("facebookDPID") != null ? topPlayer.get("facebookDPID").getAsString() : "NA");
                                    jsonObjectTopPlayer.put("googleDPID", topPlayer.get("googleDPID") != null ? topPlayer.get("googleDPID").getAsString() : "NA");
                                    jsonObjectTopPlayer.put("rank", topPlayer.get("rank") != null ? topPlayer.get("rank").getAsInt() : 0);
                                    jsonObjectTopPlayer.put("score", topPlayer.get("score") != null ? topPlayer.get("score").getAsString() : "0");

                                    jsonArrayTopPlayers.put(jsonObjectTopPlayer);
                                }

                                // This wrapper feeds only the log line inside the runnable; the
                                // callback builds its own wrapper from fTopPlayer.
                                JSONObject jsonObjectTopPlayer = new JSONObject();
                                jsonObjectTopPlayer.put("topPlayers", jsonArrayTopPlayers);

                                // Final copies let the GL runnable capture the objects built on
                                // the callback thread.
                                final JSONObject fUserRank = jsonObjectUserRank;
                                final JSONArray fTopPlayer = jsonArrayTopPlayers;

                                // The final JSON text is produced on the GL thread right before
                                // the native call.
                                mGLSurfaceView.queueEvent(new Runnable()
                                {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject objUserRank = new JSONObject();
                                            JSONArray jsonUserRank = new JSONArray();
                                            jsonUserRank.put(fUserRank);
                                            objUserRank.put("userRank", jsonUserRank);

                                            showDebuglog(TAG, "[fetchChallengeModeLeaderboardData2] userRank: "  + objUserRank.toString());
                                            showDebuglog(TAG, "[fetchChallengeModeLeaderboardData2] topPlayers: "  + jsonObjectTopPlayer.toString());

                                            callbackLeaderBoardResults(kEventFetchChallengeModeLeaderBoardDataSuccess,
                                                    "",  // Error Msg
                                                    -1, // GameModeId
                                                    -1, // Leaderboard Criterian
                                                    -1,
                                                    "",
                                                    objUserRank.toString(), // User Rank data
                                                    "",
                                                    "",
                                                    new JSONObject().put("topPlayers", fTopPlayer).toString(), // Top players data
                                                    seekFriendsData);
                                        }catch (final Exception ex) {
                                            // A failure inside the runnable queues a second
                                            // runnable, which runs after the current one returns.
                                            mGLSurfaceView.queueEvent(new Runnable() {

                                                @Override
                                                public void run() {
                                                    callbackLeaderBoardResults(kEventFetchChallengeModeLeaderBoardDataFailed, "Unable to communicate with server, please check your network connection and try again.", -1,-1,-1, "","", "", "", "", seekFriendsData);
                                                }
                                            });
                                            ex.printStackTrace();
                                        }
                                    }
                                });

                            } catch (final Exception ex) {
                                ex.printStackTrace();
                                mGLSurfaceView.queueEvent(new Runnable() {

                                    @Override
                                    public void run() {
                                        callbackLeaderBoardResults(kEventFetchChallengeModeLeaderBoardDataFailed, "Unable to communicate with server, please check your network connection and try again.", -1,-1,-1, "","", "", "", "", seekFriendsData);
                                    }
                                });
                            }
                        }
                    }
                });
            } catch(final Exception ex) {
                ex.printStackTrace();
                // This catch calls the native method directly on the calling thread rather than
                // through queueEvent.
                callbackLeaderBoardResults(kEventFetchChallengeModeLeaderBoardDataFailed, "Unable to communicate with server, please check your network connection and try again.", -1,-1,-1, "","", "", "", "", seekFriendsData);

            }
        }
    }

    /**
     * Fetches contest gifts for the user and returns them as {"ContestUserGifts":[...]}; an empty
     * list has its own no-result event, and without a login the call fails at once.
     */
    public static void fetchContestUserGifts(final String callBackId) {
        if (m_sUserGuid == "na") {
            handleCallBack(kEventFetchContestUserGiftsFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
        } else {

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("Id", m_sUserGuid);
            jsonObject.addProperty("EntityId", m_tUserEntityId);

            showDebuglog(TAG, "[fetchContestUserGifts] calling client api");
            mClient.invokeApi("RC14Custom/FetchContestUserGifts", jsonObject, new ApiJsonOperationCallback() {

                @Override
                public void onCompleted(JsonElement result, Exception exception,
                                        ServiceFilterResponse response) {
                    if (exception != null) {
                        handleCallBack(kEventFetchContestUserGiftsFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                    } else {

                        if (result != null){
                            try {

                                JsonArray jsonArray = result.getAsJsonArray();

                                // An empty list is its own event with no data, not a failure.
                                if (jsonArray.size() == 0){
                                    handleCallBack(kEventFetchContestUserGiftsSuccessWithNoResult, "", "", callBackId);
                                }else {

                                    JSONArray jsonArrayGifts = new JSONArray();

                                    for (int i = 0; i < jsonArray.size(); i++) {

                                        JsonObject jsonGiftObject = jsonArray.get(i).getAsJsonObject();
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("id", jsonGiftObject.get("id") != null ? jsonGiftObject.get("id").getAsString() : "-");
                                        jsonObject.put("eventId", jsonGiftObject.get("eventId") != null ? jsonGiftObject.get("eventId").getAsString() : "-");

                                        // Gift type and value default to 0, and text fields to "-"
                                        // or "na".
                                        jsonObject.put("gifttype", jsonGiftObject.get("gifttype") != null ? jsonGiftObject.get("gifttype").getAsInt() : 0);
                                        jsonObject.put("giftvalue", jsonGiftObject.get("giftvalue") != null ? jsonGiftObject.get("giftvalue").getAsInt() : 0);

                                        jsonObject.put("title",jsonGiftObject.get("title") != null ? jsonGiftObject.get("title").getAsString() : "na");
                                        jsonObject.put("description",jsonGiftObject.get("description") != null ? jsonGiftObject.get("description").getAsString() : "na");
                                        jsonObject.put("prizeImage",jsonGiftObject.get("prizeImage") != null ? jsonGiftObject.get("prizeImage").getAsString() : "na");

                                        jsonObject.put("rank", jsonGiftObject.get("rank") != null ? jsonGiftObject.get("rank").getAsInt() : 0);

                                        jsonArrayGifts.put(jsonObject);
                                    }

                                    // The success message here is "na", not the empty message most
                                    // other success events use.
                                    handleCallBack(kEventFetchContestUserGiftsSuccess, "na", new JSONObject().put("ContestUserGifts", jsonArrayGifts).toString(), callBackId);
                                }
                            } catch (final Exception ex) {
                                ex.printStackTrace();
                                handleCallBack(kEventFetchContestUserGiftsFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                            }
                        }else {
                            handleCallBack(kEventFetchContestUserGiftsFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                        }
                    }
                }
            });
        }
    }

///////////////////////////////////////////////////// Leaderboard ////////////////////////////

    public static void fetchGameEventLeaderBoard(final int topPlayersCount) {
        // Fetches the running event's leaderboard. There is no callBackId: every outcome goes
        // through callbackLeaderBoardResults with the flag false, and a reply error carries a
        // no-running-events message rather than the network message.
        try {

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("id", m_sUserGuid);
            jsonObject.addProperty("entityId", m_tUserEntityId);
            jsonObject.addProperty("topPlayersCount", topPlayersCount);

            showDebuglog(TAG, "[FetchGameEventLeaderBoard] jsonObject: "+ jsonObject) ;

            showDebuglog(TAG, "[fetchGameEventLeaderBoard] calling client api");

            mClient.invokeApi("RC14Custom/FetchGameEventLeaderBoard2", jsonObject, new ApiJsonOperationCallback() {

                @Override
                public void onCompleted(JsonElement result, Exception exception,
                                        ServiceFilterResponse response) {
                    if (exception != null) {
                        mGLSurfaceView.queueEvent(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                callbackLeaderBoardResults(kEventFetchContestLeaderBoardDataFailed, "Currently, no events are running!", -1,-1,-1, "","", "", "", "",false);

                            }
                        });
                    } else {

                        try {
                            JsonObject jsonObject = result.getAsJsonObject();
                            // Game mode and criteria default to 0 and fill the first two integer
                            // slots.
                            int tGameMode        = jsonObject.get("gamemode") != null ? jsonObject.get("gamemode").getAsInt() : 0;
                            int tLeaderboardCriteria = jsonObject.get("criteria") != null ? jsonObject.get("criteria").getAsInt() : 0;


                            // The reply must hold a userRank object and a topPlayers array; either
                            // missing takes the failure path.
                            JsonObject userRank = jsonObject.get("userRank").getAsJsonObject();
                            JSONObject jsonObjectUserRank = new JSONObject();
                            // Unlike the challenge-mode boards, each entry here keeps its id.
                            jsonObjectUserRank.put("id", userRank.get("id") != null ? userRank.get("id").getAsString() : "-");
                            jsonObjectUserRank.put("entityId",   userRank.get("entityId") != null?  userRank.get("entityId").getAsInt() : 0  );
                            jsonObjectUserRank.put("fullname", userRank.get("fullname") != null?  userRank.get("fullname").getAsString() : "-"  );

                            jsonObjectUserRank.put("facebookDPID", userRank.get("facebookDPID") != null?  userRank.get("facebookDPID").getAsString() : "NA");
                            jsonObjectUserRank.put("googleDPID", userRank.get("googleDPID") != null?  userRank.get("googleDPID").getAsString() : "NA");

                            jsonObjectUserRank.put("rank", userRank.get("rank") != null? userRank.get("rank").getAsInt() : 0);
                            jsonObjectUserRank.put("score", userRank.get("score") != null? userRank.get("score").getAsString() : "0");

                            JsonArray topPlayers = jsonObject.get("topPlayers").getAsJsonArray();

                            JSONArray jsonArrayTopPlayers = new JSONArray();

                            for (int i=0; i< topPlayers.size(); i++){
                                JsonObject topPlayer = topPlayers.get(i).getAsJsonObject();

                                JSONObject jsonObjectTopPlayer = new JSONObject();
                                jsonObjectTopPlayer.put("id", topPlayer.get("id") != null ? topPlayer.get("id").getAsString() : "-");
                                jsonObjectTopPlayer.put("entityId",   topPlayer.get("entityId") != null?  topPlayer.get("entityId").getAsInt() : 0  );
                                jsonObjectTopPlayer.put("fullname", topPlayer.get("fullname") != null?  topPlayer.get("fullname").getAsString() : "-"  );

                                jsonObjectTopPlayer.put("facebookDPID", topPlayer.get("facebookDPID") != null?  topPlayer.get("facebookDPID").getAsString() : "NA");
                                jsonObjectTopPlayer.put("googleDPID", topPlayer.get("googleDPID") != null?  topPlayer.get("googleDPID").getAsString() : "NA");

                                jsonObjectTopPlayer.put("rank", topPlayer.get("rank") != null?  topPlayer.get("rank").getAsInt() : 0);
                                jsonObjectTopPlayer.put("score", topPlayer.get("score") != null?  topPlayer.get("score").getAsString() : "0");

                                jsonArrayTopPlayers.put(jsonObjectTopPlayer);
                            }

                            JSONObject jsonObjectTopPlayer = new JSONObject();
                            jsonObjectTopPlayer.put("topPlayers", jsonArrayTopPlayers);

                            final int fGameMode = tGameMode;
                            final int fLeaderboardCriteria = tLeaderboardCriteria;
                            final JSONObject fUserRank = jsonObjectUserRank;
                            final JSONArray fTopPlayer = jsonArrayTopPlayers;

                            mGLSurfaceView.queueEvent(new Runnable()
                            {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject objUserRank = new JSONObject();
                                        JSONArray jsonUserRank = new JSONArray();
                                        jsonUserRank.put(fUserRank);
                                        objUserRank.put("userRank", jsonUserRank);

                                        showDebuglog(TAG, "[FetchGameEventLeaderBoard] userRank: "  + objUserRank.toString());
                                        showDebuglog(TAG, "[FetchGameEventLeaderBoard] topPlayers: "  + jsonObjectTopPlayer.toString());

                                        callbackLeaderBoardResults(kEventFetchContestLeaderBoardDataSuccess,
                                                "", // Error
                                                fGameMode,
                                                fLeaderboardCriteria,
                                                -1,
                                                "",
                                                objUserRank.toString(), // User Rank data
                                                "",
                                                "",
                                                new JSONObject().put("topPlayers", fTopPlayer).toString(), // Top players data
                                                false);
                                    }catch (final Exception ex) {
                                        // The failure is called directly here, since this code
                                        // already runs on the GL thread.
                                        callbackLeaderBoardResults(kEventFetchContestLeaderBoardDataFailed, "Unable to communicate with server, please check your network connection and try again.", -1,-1,-1, "","", "", "", "",false);
                                        ex.printStackTrace();
                                    }
                                }
                            });

                        } catch (final Exception ex) {
                            ex.printStackTrace();
                            mGLSurfaceView.queueEvent(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    callbackLeaderBoardResults(kEventFetchContestLeaderBoardDataFailed, "Unable to communicate with server, please check your network connection and try again.", -1,-1,-1, "","", "", "", "",false);

                                }
                            });
                        }
                    }
                }
            });
        } catch(final Exception ex) {
            ex.printStackTrace();

            // Even the outer failure is queued, so every result of this method reaches native code
            // on the GL thread.
            mGLSurfaceView.queueEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    callbackLeaderBoardResults(kEventFetchContestLeaderBoardDataFailed, "Unable to communicate with server, please check your network connection and try again.", -1,-1,-1, "","", "", "", "",false);
                }
            });
        }
    }

    /**
     * Fetches the current game event for the user and reports it as {"GameEvents":[{...}]};
     * without a login it fails at once.
     */
    public static void fetchGameEvents(final String callBackId) {
        if (m_sUserGuid == "na") {

            handleCallBack(kEventFetchEventsFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);

        } else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("Id", m_sUserGuid);
            jsonObject.addProperty("EntityId", m_tUserEntityId);

            showDebuglog(TAG, "[fetchGameEvents] calling client api");
            mClient.invokeApi("RC14Custom/FetchGameEventsDebug", jsonObject, new ApiJsonOperationCallback() {

                @Override
                public void onCompleted(JsonElement result, Exception exception,
                                        ServiceFilterResponse response) {
                    if (exception != null) {
                        showDebuglog(TAG, "GameEvents: ex 1111");
                        handleCallBack(kEventFetchEventsFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                    } else {
                        showDebuglog(TAG, "GameEvents: result: " + result);
                        if (result != null) {
                            try {
                                // The reply is one event object, delivered as a one-element array
                                // under GameEvents.
                                JsonObject jsonGameEventObj = result.getAsJsonObject();

                                JSONArray jsonArray = new JSONArray();

                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("id", jsonGameEventObj.get("id") !=  null? jsonGameEventObj.get("id").getAsString() : "na");
                                jsonObject.put("title", jsonGameEventObj.get("title") !=  null? jsonGameEventObj.get("title").getAsString() : "na");
                                jsonObject.put("description", jsonGameEventObj.get("description") !=  null? jsonGameEventObj.get("description").getAsString() : "na");
                                jsonObject.put("reward", jsonGameEventObj.get("reward") !=  null? jsonGameEventObj.get("reward").getAsString() : "na");
                                jsonObject.put("prizeImage", jsonGameEventObj.get("prizeImage") !=  null? jsonGameEventObj.get("prizeImage").getAsString() : "na");
                                // Integer fields default to 0 and text fields to "na".
                                jsonObject.put("leaderBoardCriteria", jsonGameEventObj.get("leaderBoardCriteria") !=  null? jsonGameEventObj.get("leaderBoardCriteria").getAsInt() : 0);
                                jsonObject.put("gameModeAbv", jsonGameEventObj.get("gameModeAbv") !=  null? jsonGameEventObj.get("gameModeAbv").getAsInt() : 0);

                                jsonObject.put("progress", jsonGameEventObj.get("progress") != null? jsonGameEventObj.get("progress").getAsInt() : 0);
                                jsonObject.put("startsAt", jsonGameEventObj.get("startsAt") !=  null? jsonGameEventObj.get("startsAt").getAsString() : "na");
                                jsonObject.put("endsAt", jsonGameEventObj.get("endsAt") !=  null? jsonGameEventObj.get("endsAt").getAsString() : "na");
                                jsonObject.put("isParticipant", jsonGameEventObj.get("isParticipant") !=  null? jsonGameEventObj.get("isParticipant").getAsBoolean() : false);
                                jsonObject.put("participantStartDate", jsonGameEventObj.get("participantStartDate") !=  null? jsonGameEventObj.get("participantStartDate").getAsString() : "na");
                                jsonObject.put("systemDate", jsonGameEventObj.get("systemDate") !=  null? jsonGameEventObj.get("systemDate").getAsString() : "na");
                                // timeDifferenceInSeconds keeps fractions, so 12.5 reaches native
                                // code as 12.5; a missing value becomes 0.0.
                                jsonObject.put("timeDifferenceInSeconds", jsonGameEventObj.get("timeDifferenceInSeconds") !=  null? jsonGameEventObj.get("timeDifferenceInSeconds").getAsDouble() : 0.0);

                                jsonArray.put(jsonObject);

                                showDebuglog(TAG, "GameEvents: " + jsonGameEventObj);
                                handleCallBack(kEventFetchEventsSuccess, "", new JSONObject().put("GameEvents", jsonArray).toString(), callBackId);
                            } catch (final Exception ex) {
                                showDebuglog(TAG, "GameEvents: ex" + ex);
                                ex.printStackTrace();
                                handleCallBack(kEventFetchEventsFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                            }
                        } else {
                            showDebuglog(TAG, "GameEvents: result: is null");
                            handleCallBack(kEventFetchEventsFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                        }
                    }
                }
            });
        }
    }

	///////////////////////////////////////////Global Configuration//////////////////////////////
	public static void fetchGlobalConfiguration(final String callBackId)
	{
		// Fetches the global configuration, stores the server app version in preferences and the
		// configuration in GlobalConfiguration.dat, then reports success with no data, so native
		// code reads the file. The ids are sent even before login, as "na" and -1.
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("Platform", "Android");
		jsonObject.addProperty("UserId", m_sUserGuid);
		jsonObject.addProperty("UserEntityId", m_tUserEntityId);
		showDebuglog(TAG, "[fetchGlobalConfiguration] calling client api " + " request: " + jsonObject);
		AzureManager.mClient.invokeApi("GlobalConfigController/GetGlobalConfig", jsonObject, new ApiJsonOperationCallback()
		{
			@Override
			public void onCompleted(JsonElement jsonObject,
									Exception exception, ServiceFilterResponse response)
			{ 
				JSONObject jObject;
				JSONArray result;
				JSONObject globalConfiguration;
				// Used as the rewardPercent default when the reply lacks that key.
				int rewardPercent = 0;
				// 12 = fetch success, 13 = fetch failed
				if(exception != null) {
					showDebuglog(TAG, "[kEventGlobalConfigurationFetchFailed] 111 exception: " + exception.getLocalizedMessage());
					showDebuglog(TAG, "[kEventGlobalConfigurationFetchFailed] 111 exception: " + exception.getMessage());
					handleCallBack(kEventGlobalConfigurationFetchFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
					return;
				}
				else if(jsonObject != null)
				{
					try {
						// A reply that is not an object throws and is reported as failure.
						JsonObject gpObj = jsonObject.getAsJsonObject();
						globalConfiguration = new JSONObject();
						globalConfiguration.put("id", gpObj.get("id")!=null?gpObj.get("id").getAsString():"-");
						globalConfiguration.put("appplatform", gpObj.get("appplatform")!=null?gpObj.get("appplatform").getAsString():"-");
						globalConfiguration.put("datafileversion", gpObj.get("datafileversion")!=null?gpObj.get("datafileversion").getAsString():"-");
						globalConfiguration.put("datafilename", gpObj.get("datafilename")!=null?gpObj.get("datafilename").getAsString():"-");						
						globalConfiguration.put("appversion", gpObj.get("appversion")!=null?gpObj.get("appversion").getAsString():"-");
						// Boolean flags default to false and text fields to "-".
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
						// The user data blob revision stored here is what UpdateUserDataRevision
						// later replaces with a granted revision.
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
						
						globalConfiguration.put("rewardPercent", gpObj.get("rewardPercent")!=null?gpObj.get("rewardPercent").getAsInt():rewardPercent);
						
						jObject = new JSONObject();
						// The file shape {"GlobalConfiguration":[{...}]} is what
						// UpdateUserDataRevision reads back at index 0.
						result = new JSONArray().put(globalConfiguration);
						jObject.put("GlobalConfiguration", result);		
						// commit() writes synchronously, so
						// AppVersionOnServer is stored before the file is written and before 12 is
						// sent.
						SharedPreferences settings = context.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();	
						editor.putString("AppVersionOnServer", gpObj.get("appversion")!=null?gpObj.get("appversion").getAsString():"-");
						editor.commit();
						// writeToFile logs write errors without throwing, so success is reported
						// even when the file could not be written.
						writeToFile("GlobalConfiguration.dat", "", jObject);
						showDebuglog(TAG, "[kEventGlobalConfigurationFetchSuccess] ");
						// Success carries no data; the configuration is only in the file.
						handleCallBack(kEventGlobalConfigurationFetchSuccess, "", "", callBackId);
					} catch (Exception e) {
						showDebuglog(TAG, "[kEventGlobalConfigurationFetchFailed] exception: " + e.getLocalizedMessage());
						handleCallBack(kEventGlobalConfigurationFetchFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
					}
				}
				else{
					showDebuglog(TAG, "[kEventGlobalConfigurationFetchFailed] 2222");
					handleCallBack(kEventGlobalConfigurationFetchFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
				}
			}
		});
	}
	// Leaderboard events: 74 = fetch success, 76 = fetch failed
	public static void fetchLeaderboardData(final String sFrequency, final int tCriteria, int tTopPlayers, final boolean seekFriendsData)
	{
		// When seekFriendsData is true, a 76 failure is queued at once and no request is sent, so
		// the call has one result, as in fetchChallengeModeLeaderboardData2.
		if(seekFriendsData == true)
		{
			// The refusal runs on the GL thread like the network results, so native code sees it
			// in queue order.
			mGLSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					callbackLeaderBoardResults(kEventFetchLeaderBoardDataFailed, "Unable to communicate with server, please check your network connection and try again.", -1, -1, -1, "", "", "", "", "", seekFriendsData);
				}});
			return;
		}
		// Sends the requested frequency, criteria and player count; the criteria and frequency
		// that reach native code are the ones the reply carries.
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
						callbackLeaderBoardResults(kEventFetchLeaderBoardDataFailed, "Unable to communicate with server, please check your network connection and try again.", -1, -1, -1, "", "", "", "", "", seekFriendsData);
					}});
		    } else {										
				try {
					// These finals shadow the parameters, so the values passed to native code come
					// from the reply.
					final int tCriteria;
					final String sFrequency;
					final int expEarned; 
					final int rank;
					final JSONObject objUserRank;
					final JSONArray jsonArray;
					final JSONObject objTopPlayers;
					
					final JsonObject gpObj = jsonElement.getAsJsonObject();
					// criteria and frequency have no defaults; a reply without either fails the
					// whole fetch.
					tCriteria = gpObj.get("criteria").getAsInt();
					sFrequency = gpObj.get("frequency").getAsString();
					// expEarned and rank default to 0.
					expEarned = gpObj.get("expEarned")!=null?gpObj.get("expEarned").getAsInt():0;
					rank = gpObj.get("rank")!=null?gpObj.get("rank").getAsInt():0;				
					
					final JsonObject gpObjUserRank = gpObj.get("userRank").getAsJsonObject();
					objUserRank = new JSONObject();
					objUserRank.put("entityId", gpObjUserRank.get("entityId")!=null?gpObjUserRank.get("entityId").getAsInt():0);
					objUserRank.put("fullname", gpObjUserRank.get("fullname")!=null?gpObjUserRank.get("fullname").getAsString():"-");
					objUserRank.put("facebookDPID", gpObjUserRank.get("facebookDPID")!=null?gpObjUserRank.get("facebookDPID").getAsString():"NA");
					objUserRank.put("googleDPID", gpObjUserRank.get("googleDPID")!=null?gpObjUserRank.get("googleDPID").getAsString():"NA");
					objUserRank.put("rank", gpObjUserRank.get("rank")!=null?gpObjUserRank.get("rank").getAsInt():0);
					objUserRank.put("score", gpObjUserRank.get("score")!=null?gpObjUserRank.get("score").getAsString():"0");
					
					// The reply must hold a topPlayers array; a missing one fails the fetch.
					final JsonArray topPlayersArray = gpObj.get("topPlayers").getAsJsonArray();
						jsonArray = new JSONArray();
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
					mGLSurfaceView.queueEvent(new Runnable() {
						@Override
						public void run() {
							try
							{
								showDebuglog(TAG, "[fetchLeaderboardData] tCriteria: " + tCriteria);
								showDebuglog(TAG, "[fetchLeaderboardData] sFrequency: " + sFrequency);
								showDebuglog(TAG, "[fetchLeaderboardData] userRank: " + new JSONObject().put("userRank", new JSONArray().put(objUserRank)).toString());
								showDebuglog(TAG, "[fetchLeaderboardData] topPlayers: " + new JSONObject().put("topPlayers", jsonArray).toString());
								// For this event expEarned, rank and criteria fill the three
								// integer slots, frequency the first string, the user-rank JSON
								// the second and the top-players JSON the fifth.
								callbackLeaderBoardResults(kEventFetchLeaderBoardDataSuccess, "", expEarned, rank, tCriteria, sFrequency, new JSONObject().put("userRank", new JSONArray().put(objUserRank)).toString(),
										"", "", new JSONObject().put("topPlayers", jsonArray).toString(), seekFriendsData);
							}
							catch(Exception e)
							{
								// A failure inside the runnable queues a separate failure runnable
								// after this one.
								mGLSurfaceView.queueEvent(new Runnable() {
									@Override
									public void run() {
										callbackLeaderBoardResults(kEventFetchLeaderBoardDataFailed, "Unable to communicate with server, please check your network connection and try again.", -1, -1, -1, "", "", "", "", "", seekFriendsData);
									}});
								e.printStackTrace();
							}
						}});
				} catch (Exception e) {
					e.printStackTrace();
					mGLSurfaceView.queueEvent(new Runnable() {
						@Override
						public void run() {
							callbackLeaderBoardResults(kEventFetchLeaderBoardDataFailed, "Unable to communicate with server, please check your network connection and try again.", -1, -1, -1, "", "", "", "", "", seekFriendsData);
					}});
				}
		    }
	     }
		 
		 });
		}
		catch(Exception e){
			e.printStackTrace();
			// This catch calls the native method directly on the calling thread, without
			// queueEvent.
			callbackLeaderBoardResults(kEventFetchLeaderBoardDataFailed, "Unable to communicate with server, please check your network connection and try again.", -1, -1, -1, "", "", "", "", "", seekFriendsData);
		}
	}

    /**
     * Fetch Previous GameEvents LeaderBoard
     */
    public static void fetchPreviousGameEventLeaderBoard(final int topPlayersCount) {
        // Fetches the last finished event's details and board. Only topPlayersCount is sent, so
        // the result does not depend on the logged-in user; a reply error carries a
        // no-previous-data message.
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("topPlayersCount", topPlayersCount);
            showDebuglog(TAG, "[FetchPreviousGameEventLeaderBoard] jsonObject: " + jsonObject);
            showDebuglog(TAG, "[fetchPreviousGameEventLeaderBoard] calling client api");
            mClient.invokeApi("RC14Custom/FetchPreviousGameEventLeaderBoard",
                    jsonObject, new ApiJsonOperationCallback() {
                        @Override
                        public void onCompleted(JsonElement jsonElement, Exception exception,
                                                ServiceFilterResponse response) {

                            if (exception != null) {
                                mGLSurfaceView.queueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        callbackLeaderBoardResults(kEventFetchPreviousContestLeaderBoardDataFailed, "No Data found for previous events", -1, -1, -1, "", "","","","",false);
                                    }

                                });
                            } else {

                                try {


                                    JsonObject rootJsonObject = jsonElement.getAsJsonObject();

                                    // The reply must hold a gameEventDetails object and a
                                    // leaderBoardResults array; either missing takes the failure
                                    // path.
                                    JsonObject gameEventDetails = rootJsonObject.get("gameEventDetails").getAsJsonObject();

                                    JSONObject javaObjectGameEventDetails = new JSONObject();
                                    javaObjectGameEventDetails.put("id", gameEventDetails.get("id") != null ? gameEventDetails.get("id").getAsString() : "na");
                                    javaObjectGameEventDetails.put("title", gameEventDetails.get("title") != null ? gameEventDetails.get("title").getAsString() : "na");
                                    javaObjectGameEventDetails.put("description", gameEventDetails.get("description") != null ? gameEventDetails.get("description").getAsString() : "na");
                                    javaObjectGameEventDetails.put("reward", gameEventDetails.get("reward") != null ? gameEventDetails.get("reward").getAsString() : "na");
                                    javaObjectGameEventDetails.put("prizeImage", gameEventDetails.get("prizeImage") != null ? gameEventDetails.get("prizeImage").getAsString() : "na");
                                    javaObjectGameEventDetails.put("leaderBoardCriteria", gameEventDetails.get("leaderBoardCriteria") != null ? gameEventDetails.get("leaderBoardCriteria").getAsInt() : 0);
                                    javaObjectGameEventDetails.put("gameModeAbv", gameEventDetails.get("gameModeAbv") != null ? gameEventDetails.get("gameModeAbv").getAsInt() : 0);
                                    javaObjectGameEventDetails.put("progress", gameEventDetails.get("progress") != null ? gameEventDetails.get("progress").getAsInt() : 0);
                                    javaObjectGameEventDetails.put("startsAt", gameEventDetails.get("startsAt") != null ? gameEventDetails.get("startsAt").getAsString() : "na");
                                    javaObjectGameEventDetails.put("endsAt", gameEventDetails.get("endsAt") != null ? gameEventDetails.get("endsAt").getAsString() : "na");
                                    javaObjectGameEventDetails.put("isParticipant", gameEventDetails.get("isParticipant") != null ? gameEventDetails.get("isParticipant").getAsBoolean() : false);
                                    javaObjectGameEventDetails.put("participantStartDate", gameEventDetails.get("participantStartDate") != null ? gameEventDetails.get("participantStartDate").getAsString() : "na");
                                    javaObjectGameEventDetails.put("systemDate", gameEventDetails.get("systemDate") != null ? gameEventDetails.get("systemDate").getAsString() : "na");
                                    // The int 0 in this ternary is widened to double, so a missing
                                    // value is stored as 0.0, matching fetchGameEvents.
                                    javaObjectGameEventDetails.put("timeDifferenceInSeconds", gameEventDetails.get("timeDifferenceInSeconds") != null ? gameEventDetails.get("timeDifferenceInSeconds").getAsDouble() : 0);


                                    JsonArray leaderBoardResults = rootJsonObject.get("leaderBoardResults").getAsJsonArray();
                                    JSONArray javaArrayTopPlayers = new JSONArray();


                                    for (int i = 0; i < leaderBoardResults.size(); i++) {
                                        JsonObject leaderBoardResult = leaderBoardResults.get(i).getAsJsonObject();// fetch object jsonObject from the array jsonArray
                                        JSONObject javaObjectLeaderBoardResults = new JSONObject();

                                        // The reply's id_fk and entityId_fk are passed on as id
                                        // and entityId, so this board uses the same keys as the
                                        // live event board.
                                        javaObjectLeaderBoardResults.put("id", leaderBoardResult.get("id_fk") != null ? leaderBoardResult.get("id_fk").getAsString() : "-");
                                        javaObjectLeaderBoardResults.put("entityId", leaderBoardResult.get("entityId_fk") != null ? leaderBoardResult.get("entityId_fk").getAsInt() : 0);
                                        javaObjectLeaderBoardResults.put("fullname", leaderBoardResult.get("fullname") != null ? leaderBoardResult.get("fullname").getAsString() : "-");
                                        javaObjectLeaderBoardResults.put("facebookDPID", leaderBoardResult.get("facebookDPID") != null ? leaderBoardResult.get("facebookDPID").getAsString() : "NA");
                                        javaObjectLeaderBoardResults.put("googleDPID", leaderBoardResult.get("googleDPID") != null ? leaderBoardResult.get("googleDPID").getAsString() : "NA");
                                        javaObjectLeaderBoardResults.put("rank", leaderBoardResult.get("rank") != null ? leaderBoardResult.get("rank").getAsInt() : 0);
                                        javaObjectLeaderBoardResults.put("score", leaderBoardResult.get("score") != null ? leaderBoardResult.get("score").getAsString() : "0");


                                        javaArrayTopPlayers.put(javaObjectLeaderBoardResults);
                                    }


                                    final JSONArray topPlayersFinal = javaArrayTopPlayers;
                                    final JSONObject javaObjectGameEventDetailsFinal = javaObjectGameEventDetails;


                                    mGLSurfaceView.queueEvent(new Runnable() {
                                        @Override
                                        public void run() {

                                            try {

                                                JSONArray javaArrayGameEventDetails = new JSONArray();
                                                javaArrayGameEventDetails.put(javaObjectGameEventDetailsFinal);


                                                JSONObject javaObjectGameEventDetailsAll = new JSONObject();
                                                javaObjectGameEventDetailsAll.put("gameEventDetails", javaArrayGameEventDetails);

                                                showDebuglog(TAG, "[FetchPreviousGameEventLeaderBoard] gameEventDetails: " + javaObjectGameEventDetailsAll.toString());


                                                JSONObject javaObjectTopPlayersAll = new JSONObject();
                                                javaObjectTopPlayersAll.put("topPlayers", topPlayersFinal);

                                                showDebuglog(TAG, "[FetchPreviousGameEventLeaderBoard] topPlayers: " + javaObjectTopPlayersAll.toString());


                                                // Event details go in the second string slot and the
                                                // top players in the fifth; the integer slots stay
                                                // -1.
                                                callbackLeaderBoardResults(kEventFetchPreviousContestLeaderBoardDataSuccess, "", -1, -1, -1, "", javaObjectGameEventDetailsAll.toString(), "","",javaObjectTopPlayersAll.toString(),false);


                                            } catch (Exception ex) {
                                                callbackLeaderBoardResults(kEventFetchPreviousContestLeaderBoardDataFailed,
                                                        "Unable to communicate with server, please check your network connection and try again.",
                                                        -1, -1, -1, "", "","","","",false);
                                                ex.printStackTrace();
                                            }
                                        }

                                    });

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    mGLSurfaceView.queueEvent(new Runnable() {
                                        @Override
                                        public void run() {
                                            callbackLeaderBoardResults(kEventFetchPreviousContestLeaderBoardDataFailed,
                                                    "Unable to communicate with server, please check your network connection and try again.",
                                                    -1, -1, -1, "", "","","","",false);
                                        }

                                    });
                                }

                            }
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
            mGLSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    callbackLeaderBoardResults(kEventFetchPreviousContestLeaderBoardDataFailed,
                            "Unable to communicate with server, please check your network connection and try again.",
                            -1, -1, -1, "", "","","","",false);
                }

            });
        }
    }

    /**
     * fetchRCPLLeaderBoardTime
     */
    public static void fetchRCPLLeaderBoardTime(final String callBackId) {
        // Fetches the RCPL leaderboard's current time, reset time and header text as strings
        // defaulting to "-", under RCPLLeaderBoardTime. No body or user id is sent.
        mClient.invokeApi("RC14Custom/FetchRCPLLeaderBoardTime",
                new ApiJsonOperationCallback() {
                    @Override
                    public void onCompleted(JsonElement jsonElement, Exception exception,
                                            ServiceFilterResponse response) {

                        if (exception != null) {
                            handleCallBack(kEventRCPLLeaderBoardTimeFailed,
                                    "Unable to communicate with server, please check your network connection and try again.",
                                    "", callBackId);
                        } else  if (jsonElement != null) {

                            try {

                                JsonObject jsonObject = jsonElement.getAsJsonObject();
                                JSONArray javaArrayRCPLLeaderBoardTime = new JSONArray();

                                JSONObject javaObjectRCPLLeaderBoardTime = new JSONObject();
                                javaObjectRCPLLeaderBoardTime.put("currentTime", jsonObject.get("currentTime") != null ? jsonObject.get("currentTime").getAsString() : "-");
                                javaObjectRCPLLeaderBoardTime.put("resetTime", jsonObject.get("resetTime") != null ? jsonObject.get("resetTime").getAsString() : "-");
                                javaObjectRCPLLeaderBoardTime.put("headerText", jsonObject.get("headerText") != null ? jsonObject.get("headerText").getAsString() : "-");

                                javaArrayRCPLLeaderBoardTime.put(javaObjectRCPLLeaderBoardTime);
                                JSONObject javaObjectRCPLLeaderBoardTimeAll = new JSONObject();
                                javaObjectRCPLLeaderBoardTimeAll.put("RCPLLeaderBoardTime", javaArrayRCPLLeaderBoardTime);

                                handleCallBack(kEventRCPLLeaderBoardTimeSuccessful, "", javaObjectRCPLLeaderBoardTimeAll.toString(),
                                        callBackId);

                            } catch (Exception ex) {
                                showDebuglog(TAG, "RCPLLeaderBoardTime ex" + ex);
                                ex.printStackTrace();
                                handleCallBack(kEventRCPLLeaderBoardTimeFailed,
                                        "Unable to communicate with server, please check your network connection and try again.",
                                        "", callBackId);

                            }

                        } else {
                            showDebuglog(TAG, "RCPLLeaderBoardTime result is null");
                            handleCallBack(kEventRCPLLeaderBoardTimeFailed,
                                    "Unable to communicate with server, please check your network connection and try again.",
                                    "", callBackId);

                        }

                    }
                });
    }




    /**
     * fetchRandomFriends
     */
    public static void fetchRandomFriends(final int maxCountValue, final String callBackId) {
        // Asks for maxCountValue random players, sending only the guid, and returns them as
        // {"RandomFriendSearchResult":[...]}.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Id", m_sUserGuid);
        jsonObject.addProperty("FriendsCount", maxCountValue);

        showDebuglog(TAG, "[fetchRandomFriends] calling client api");

        mClient.invokeApi("RC14Custom/FetchRandomFriends", jsonObject,
                new ApiJsonOperationCallback() {
                    @Override
                    public void onCompleted(JsonElement jsonElement, Exception exception,
                                            ServiceFilterResponse response) {

                        if (exception != null) {
                            handleCallBack(kEventFetchRandomFriendsFailed,
                                    "Unable to communicate with server, please check your network connection and try again.",
                                    "", callBackId);
                        } else {

                            try {

                                JsonArray jsonArray = jsonElement.getAsJsonArray();

                                if (jsonArray.size() == 0) {

                                    // No players is its own event, with a message for the player
                                    // but no data.
                                    handleCallBack(kEventRandomFriendsSuccessWithNoResult,
                                            "No players available at this moment. Please try again later!",
                                            "", callBackId);


                                } else {


                                    JSONArray javaArrayRandomUserInfo = new JSONArray();
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        JsonObject randomUser = jsonArray.get(i).getAsJsonObject();// fetch object jsonObject from the array jsonArray
                                        JSONObject javaObjectRandomUser = new JSONObject();

                                        // All five fields are required on every player; one
                                        // missing field fails the whole list.
                                        javaObjectRandomUser.put("id", randomUser.get("id").getAsString());
                                        javaObjectRandomUser.put("entityId", randomUser.get("entityId").getAsInt());
                                        javaObjectRandomUser.put("fullname", randomUser.get("fullname").getAsString());
                                        javaObjectRandomUser.put("facebookDPID", randomUser.get("facebookDPID").getAsString());
                                        javaObjectRandomUser.put("googleDPID", randomUser.get("googleDPID").getAsString());

                                        javaArrayRandomUserInfo.put(javaObjectRandomUser);
                                    }

                                    JSONObject javaObjectRandomFriendAll = new JSONObject();
                                    javaObjectRandomFriendAll.put("RandomFriendSearchResult", javaArrayRandomUserInfo);

                                    handleCallBack(kEventFetchRandomFriendsSuccess, "", javaObjectRandomFriendAll.toString(), callBackId);
                                }


                            } catch (Exception ex) {
                                handleCallBack(kEventFetchRandomFriendsFailed,
                                        "Unable to communicate with server, please check your network connection and try again.",
                                        "", callBackId);
                            }
                        }

                    }
                });
    }

    /**
     * fetchUserFriends
     */
    public static void fetchUserFriends(final int statusType, final String callBackId) {

        // Fetches friends of one status and caches them: statusType 1 writes UserFriends.dat and 0
        // writes PendingUserFriends.dat. Success carries no data, so native code reads the file.
        showDebuglog(TAG, "[fetchUserFriends] called");

        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("Id", m_sUserGuid);
            jsonObject.addProperty("UserRelationsUpdateType", statusType);
            jsonObject.addProperty("EntityId", m_tUserEntityId);

            showDebuglog(TAG, "[fetchUserFriends] calling client api");

            mClient.invokeApi("RC14Custom/FetchUserFriends", jsonObject,
                    new ApiJsonOperationCallback() {
                        @Override
                        public void onCompleted(JsonElement jsonElement, Exception exception,
                                                ServiceFilterResponse response) {

                            if (exception != null) {
                                handleCallBack(kEventFetchUserFriendsRequestFailed,
                                        "Unable to communicate with server, please check your network connection and try again.",
                                        "", callBackId);
                            } else {

                                try {

                                    JsonArray jsonArray = jsonElement.getAsJsonArray();

                                    if (jsonArray.size() == 0) {

                                        // An empty list does not rewrite the cache, so a file from
                                        // an earlier fetch stays as it was.
                                        handleCallBack(kEventFetchUserFriendsRequestSuccessWithNoResult, "", "", callBackId);

                                    } else {

                                        showDebuglog(TAG, "[fetchUserFriends] jsonArray: " + jsonArray);

                                        JSONArray javaArrayUserFriends = new JSONArray();
                                        for (int i = 0; i < jsonArray.size(); i++) {
                                            JsonObject userFriend = jsonArray.get(i).getAsJsonObject();// fetch object jsonObject from the array jsonArray
                                            JSONObject javaObjectUserFriend = new JSONObject();

                                            // All five fields are required on every friend; one
                                            // missing field fails the whole fetch and leaves the
                                            // file unchanged.
                                            javaObjectUserFriend.put("id", userFriend.get("id").getAsString());
                                            javaObjectUserFriend.put("entityId", userFriend.get("entityId").getAsInt());
                                            javaObjectUserFriend.put("fullname", userFriend.get("fullname").getAsString());
                                            javaObjectUserFriend.put("facebookDPID", userFriend.get("facebookDPID").getAsString());
                                            javaObjectUserFriend.put("googleDPID", userFriend.get("googleDPID").getAsString());

                                            javaArrayUserFriends.put(javaObjectUserFriend);
                                        }


                                        // Any other statusType writes nothing yet still reports
                                        // success.
                                        if (statusType == 1) {
                                            JSONObject javaObjectUserFriendAll = new JSONObject();
                                            javaObjectUserFriendAll.put("UserFriends", javaArrayUserFriends);
                                            writeToFile("UserFriends.dat", "", javaObjectUserFriendAll);

                                        } else if (statusType == 0) {

                                            JSONObject javaObjectPendingUserFriendAll = new JSONObject();
                                            javaObjectPendingUserFriendAll.put("PendingUserFriends", javaArrayUserFriends);
                                            writeToFile("PendingUserFriends.dat", "", javaObjectPendingUserFriendAll);

                                        }


                                        handleCallBack(kEventFetchUserFriendsRequestSuccess, "", "", callBackId);

                                    }


                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    handleCallBack(kEventFetchUserFriendsRequestFailed,
                                            "Unable to communicate with server, please check your network connection and try again.",
                                            "", callBackId);
                                }
                            }

                        }
                    });
        } catch (Exception ex) {
            // Only errors raised while building or sending the request reach this catch.
            ex.printStackTrace();
            handleCallBack(kEventFetchUserFriendsRequestFailed,
                    "Unable to communicate with server, please check your network connection and try again.",
                    "", callBackId);
        }
    }



    /**
     * FetchUserGifts
     */
    public static void fetchUserGifts(final String callBackId) {
        // Fetches pending gifts for the user and returns them as {"UserGifts":[...]}; an empty
        // list has its own no-result event.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Id", m_sUserGuid);
        jsonObject.addProperty("EntityId", m_tUserEntityId);


        showDebuglog(TAG, "[fetchUserGifts] calling client api");

        mClient.invokeApi("RC14Custom/FetchUserGifts", jsonObject,
                new ApiJsonOperationCallback() {
                    @Override
                    public void onCompleted(JsonElement jsonElement, Exception exception,
                                            ServiceFilterResponse response) {

                        if (exception != null) {
                            handleCallBack(kEventFetchUserGiftsFailed,
                                    "Unable to communicate with server, please check your network connection and try again.",
                                    "", callBackId);
                        } else if (jsonElement != null) {

                            try {

                                JsonArray jsonArray = jsonElement.getAsJsonArray();

                                if (jsonArray.size() == 0) {

                                    handleCallBack(kEventFetchUserGiftsSuccessWithNoResult, "", "", callBackId);

                                } else {


                                    JSONArray javaArrayUserGifts = new JSONArray();
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        JsonObject userGift = jsonArray.get(i).getAsJsonObject();// fetch object jsonObject from the array jsonArray
                                        JSONObject javaObjectUserGift = new JSONObject();

                                        // Output keys are capitalised (Id, Senderid and so on)
                                        // while the reply's keys are lower case; missing values
                                        // become "-" or 0.
                                        javaObjectUserGift.put("Id", userGift.get("id") != null ? userGift.get("id").getAsString() : "-");
                                        javaObjectUserGift.put("Senderid", userGift.get("senderid") != null ? userGift.get("senderid").getAsString() : "-");
                                        javaObjectUserGift.put("SenderEntityid", userGift.get("senderEntityid") != null ? userGift.get("senderEntityid").getAsInt() : 0);
                                        javaObjectUserGift.put("Gifttype", userGift.get("gifttype") != null ? userGift.get("gifttype").getAsInt() : 0);
                                        javaObjectUserGift.put("Requesttype", userGift.get("requesttype") != null ? userGift.get("requesttype").getAsInt() : 0);
                                        javaObjectUserGift.put("Giftvalue", userGift.get("giftvalue") != null ? userGift.get("giftvalue").getAsInt() : 0);
                                        javaObjectUserGift.put("Fullname", userGift.get("fullname") != null ? userGift.get("fullname").getAsString() : "-");
                                        javaObjectUserGift.put("FacebookDPID", userGift.get("facebookDPID") != null ? userGift.get("facebookDPID").getAsString() : "-");
                                        javaObjectUserGift.put("GoogleDPID", userGift.get("googleDPID") != null ? userGift.get("googleDPID").getAsString() : "-");

                                        javaArrayUserGifts.put(javaObjectUserGift);
                                    }

                                    JSONObject javaObjectUserGiftsAll = new JSONObject();
                                    javaObjectUserGiftsAll.put("UserGifts", javaArrayUserGifts);

                                    handleCallBack(kEventFetchUserGiftsSuccess, "", javaObjectUserGiftsAll.toString(), callBackId);
                                }


                            } catch (Exception ex) {
                                ex.printStackTrace();
                                handleCallBack(kEventFetchUserGiftsFailed,
                                        "Unable to communicate with server, please check your network connection and try again.",
                                        "", callBackId);
                            }

                        } else {
                            handleCallBack(kEventFetchUserGiftsFailed,
                                    "Unable to communicate with server, please check your network connection and try again.",
                                    "", callBackId);

                        }

                    }
                });
    }

    /**
     * FetchUserGiftsAndFriendRequestsCount
     */
    public static void fetchUserGiftsAndFriendRequestsCount(final String callBackId) {

        // Fetches the numbers of pending gift and friend requests; without a login it fails at
        // once.
        if (m_sUserGuid == "na") {
            handleCallBack(kEventFetchGiftAndFriendRequestCountFailed,
                    "Unable to communicate with server, please check your network connection and try again.",
                    "", callBackId);
        } else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("Id", m_sUserGuid);
            jsonObject.addProperty("EntityId", m_tUserEntityId);


            showDebuglog(TAG, "[fetchUserGiftsAndFriendRequestsCount] calling client api");

            mClient.invokeApi("RC14Custom/FetchUserGiftsAndFriendRequestsCount", jsonObject,
                    new ApiJsonOperationCallback() {
                        @Override
                        public void onCompleted(JsonElement jsonElement, Exception exception,
                                                ServiceFilterResponse response) {

                            if (exception != null) {
                                handleCallBack(kEventFetchGiftAndFriendRequestCountFailed,
                                        "Unable to communicate with server, please check your network connection and try again.",
                                        "", callBackId);
                            } else if (jsonElement != null) {

                                try {

                                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                                    JSONArray javaArrayFetchUserGiftsAndFriendRequestsCount = new JSONArray();

                                    JSONObject javaObjectFetchUserGiftsAndFriendRequestsCount = new JSONObject();
                                    // Both counts default to 0, so a reply without them reports
                                    // success with zero counts.
                                    javaObjectFetchUserGiftsAndFriendRequestsCount.put("pendingGiftRequestCount", jsonObject.get("pendingGiftRequestCount") != null ? jsonObject.get("pendingGiftRequestCount").getAsInt() : 0);
                                    javaObjectFetchUserGiftsAndFriendRequestsCount.put("pendingFriendRequestCount", jsonObject.get("pendingFriendRequestCount") != null ? jsonObject.get("pendingFriendRequestCount").getAsInt() : 0);

                                    javaArrayFetchUserGiftsAndFriendRequestsCount.put(javaObjectFetchUserGiftsAndFriendRequestsCount);
                                    JSONObject javaObjectFetchUserGiftsAndFriendRequestsCountAll = new JSONObject();
                                    javaObjectFetchUserGiftsAndFriendRequestsCountAll.put("FetchUserGiftsAndFriendRequestsCount", javaArrayFetchUserGiftsAndFriendRequestsCount);

                                    handleCallBack(kEventFetchGiftAndFriendRequestCountSuccess, "", javaObjectFetchUserGiftsAndFriendRequestsCountAll.toString(), callBackId);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    handleCallBack(kEventFetchGiftAndFriendRequestCountFailed,
                                            "Unable to communicate with server, please check your network connection and try again.",
                                            "", callBackId);
                                }

                            } else {

                                handleCallBack(kEventFetchGiftAndFriendRequestCountFailed,
                                        "Unable to communicate with server, please check your network connection and try again.",
                                        "", callBackId);
                            }

                        }
                    });
        }
    }

	
	/**
	 * Bridge between the cpp base and the Azure mobile service, Facebook and Google sign-in.
	 * Results are reported back to the cpp base through callbacks.
	 */
	/**
	 * Used to initialize application object.
	 * @param mUrl address of the mobile service
	 * @param mKey application key of the mobile service
	 */
	public static void initialize(Context context, GLSurfaceView mGLSurfaceView, Activity mActivity, String mUrl, String mKey) {
		// The references are stored first because every later step and every other method reads
		// them; initialize must run before any other call.
		AzureManager.mGLSurfaceView = mGLSurfaceView;
        AzureManager.mActivity = mActivity;
        AzureManager.context = context;
		// The blob connection string comes from the string resource, replacing the field's initial
		// text.
		azureStorageConnectionString = context.getResources().getString(R.string.azure_storage_connection_string);
		((NautilusCricket2014) AzureManager.mActivity).enableDebugLog(true);
		// The activity's debug logging is switched on just above, while this class's own logging
		// is switched off here.
		AzureManager.enableLogging(false);
		
	    try{
		PackageManager manager = context.getPackageManager();
		// The version is read for a fixed package name; if that package is not found,
		// m_sAppVersionOfPackage keeps "0.0".
		PackageInfo info = manager.getPackageInfo("org.cocos2dx.NautilusCricket2014", 0);
		m_sAppVersionOfPackage = info.versionName;
		} catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		
		
		try {
			// A malformed URL is only printed; mClient then keeps its previous value, null on
			// first start.
			mClient = new MobileServiceClient(mUrl, mKey, AzureManager.context);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// Load the user's cached authentication id and token if they have previously logged in.
		AzureManager.loadAuthInfo();
	}
	
	/**
	 * Load localy stored user information
	 */
	public static void loadAuthInfo() {
		//Load login user database
        SharedPreferences prefs = context.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", Context.MODE_PRIVATE);
		// A missing UID means no saved login: every user field returns to its logged-out value and
		// the logged-out flags are written back.
		String cachedUserId = prefs.getString("UID_RC14FLAGSHIP", "undefined");
		if(cachedUserId == "undefined") {
			m_sUserGuid = "na";
			m_tUserEntityId = -1;
			m_sUserName = "";
			m_bIsUserLoggedIn = false;
			m_tAzureUserType = -1;
			m_sGoogleName="";
			m_sGuestName="";
			SharedPreferences.Editor userInfo = prefs.edit();
			userInfo.putBoolean("USERLOGGEDIN_RC14FLAGSHIP", false);
			userInfo.putInt("USER_TYPE_RC14FLAGSHIP", -1);
			userInfo.commit();
		} else {
			// The cached token rebuilds the authenticated user, so server calls work after a
			// restart without a new login.
			String cachedToken = prefs.getString("TKN_RC14FLAGSHIP", "undefined");
	
			// Create a new authenticated user.
			MobileServiceUser user = new MobileServiceUser(cachedUserId);
			user.setAuthenticationToken(cachedToken);
			
			// Set the user as the current user.
			mClient.setCurrentUser(user);
			
			// Ids, login flag, type and names are restored with the same defaults as a logged-out
			// state.
			m_sUserGuid = prefs.getString("USER_GUID_RC14FLAGSHIP", "na");
			m_tUserEntityId = prefs.getInt("USER_ENTITY_ID_RC14FLAGSHIP", -1);
			// The user name comes from the MobileServiceUser id, the same id
			// createMobileServiceUser chose by login type.
			m_sUserName = user.getUserId();
			m_bIsUserLoggedIn = prefs.getBoolean("USERLOGGEDIN_RC14FLAGSHIP", false);
			m_tAzureUserType = prefs.getInt("USER_TYPE_RC14FLAGSHIP", -1);
			m_sGoogleName = prefs.getString("GOOGLE_NAME_RC14FLAGSHIP", "undefined");
			m_sGuestName = prefs.getString("GUEST_NAME_RC14FLAGSHIP", "undefined");
			// A restored Google login reconnects the API client owned by the activity's game
			// helper; the activity must be a GoogleGPSBaseActivity.
			if(m_tAzureUserType == kUserGoogleLogin) {
				GoogleGPSBaseActivity googleGPSBaseActivity = (GoogleGPSBaseActivity) mActivity;
				googleGPSBaseActivity.getGameHelper().getApiClient().connect();
			}
		}
		try {
			// Facebook state is restored whether or not an Azure login was found.
			boolean isFBUserLoggedIn = prefs.getBoolean(FacebookUser.getLoggedInKey(), false);
			FacebookUser.getInstance().setLoggedIn(isFBUserLoggedIn);
			
			// The Facebook user and friends are rebuilt from cached JSON only when the in-memory
			// copy lacks one of them.
			if (FacebookUser.getInstance().isLoggedIn()
				&& (FacebookUser.getInstance().getFriends() == null
				|| FacebookUser.getInstance().getCurrentFBUser() == null)) {
				String fbUserJSON = prefs.getString(FacebookUser.getCurrentFbUserKey(), null);
				if (fbUserJSON != null) {
					JSONObject graphUserJSONObject = new JSONObject(fbUserJSON);
					GraphUser user = GraphObject.Factory.create(graphUserJSONObject,
																GraphUser.class);
					FacebookUser.getInstance().setCurrentFBUser(user);
				}
				Set<String> cachedFriends =
						prefs.getStringSet(FacebookUser.getFriendsKey(), null);
				if (cachedFriends != null) {
					List<GraphUser> friends = new ArrayList<GraphUser>();
					// Friends are stored as a string set, one JSON text each, so their order is
					// not kept.
					for (String graphUserString : cachedFriends) {
						JSONObject graphUserJSONObject = new JSONObject(graphUserString);
						GraphUser friend = GraphObject.Factory.create(graphUserJSONObject, GraphUser.class);
						friends.add(friend);
					}
					FacebookUser.getInstance().setFriends(friends);
				}
			}
			// This is the last step in the try, so a JSONException while restoring Facebook data
			// also skips restoring the cached profile.
			String currentUserDataString = prefs.getString("CURRENT_USER_DATA", null);
			if (currentUserDataString != null) {
				mCurrentUserData = new JSONObject(currentUserDataString);
			}
		} catch (JSONException e) {}


	}

	/**
	 * Triggers authentication Facebook request.
	 * @param callBackId ensures callback in correct method.
	 */
	private static void fetchUserInformationAndLogin(final String callBackId) {
		// Does nothing unless the active session is open.
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			RequestBatch requestBatch = new RequestBatch();
			// Friends are requested only when none are cached and the session holds user_friends;
			// otherwise the cached list is written to the friends file.
			if (FacebookUser.getInstance().getFriends() == null) {
				if (session.getPermissions().contains("user_friends")) {
					Request friendsRequest = Request.newMyFriendsRequest(session, new Request.GraphUserListCallback() {
						@Override
						public void onCompleted(List<GraphUser> users, Response response) {
							if (response.getError() != null) {
								handleCallBack(
										kEventFBLoginFailed,
										"Unable to communicate with server, please check your network connection and try again.",
										"",
										callBackId);
							} else if (session == Session.getActiveSession()) {
								cacheFacebookFriends(users);
								FacebookUser.getInstance().setFriends(users);
							}
						}
					});
	
					Bundle parameters = new Bundle();
					// The picture field is requested so cacheFacebookFriends finds
					// picture.data.url.
					parameters.putString("fields", "name,first_name,last_name,picture");
					friendsRequest.setParameters(parameters);
					requestBatch.add(friendsRequest);
				}
			} else {
				cacheFacebookFriends(FacebookUser.getInstance().getFriends());
			}
	
			GraphUser currentFBUser = FacebookUser.getInstance().getCurrentFBUser();
			// A cached current user skips the graph call and goes straight to postFacebookLogin.
			if (currentFBUser == null) {	// we need to request for the latest details of the user
				Request userRequest = Request.newMeRequest(session, new Request.GraphUserCallback() {
					@Override
					public void onCompleted(GraphUser user, Response response) {
						FacebookRequestError error = response.getError();
						if (error != null) {
							handleCallBack(
									kEventFBLoginFailed,
									"Unable to communicate with server, please check your network connection and try again.",
									"",
									callBackId);
							showDebuglog(TAG, error.toString());
						} else if (session == Session.getActiveSession()) {
							if (response != null) {
								try {
									// On success the user is marked logged in and cached before
									// postFacebookLogin, which sends the final login success or
									// failure.
									if(user!=null){
										FacebookUser.getInstance().setLoggedIn(true);
										FacebookUser.getInstance().setCurrentFBUser(user);
										postFacebookLogin(user.getInnerJSONObject(), callBackId);
									} else {
										handleCallBack(
												kEventFBLoginFailed,
												"Unable to communicate with server, please check your network connection and try again.",
												"",
												callBackId);
									}
								} catch (Exception e) {
									e.printStackTrace();
									handleCallBack(
											kEventFBLoginFailed,
											"Unable to communicate with server, please check your network connection and try again.",
											"",
											callBackId);
								}
							}
						}
					}
				});
				Bundle parameters = new Bundle();
				// The requested fields include every key postFacebookLogin reads with getString.
				parameters.putString("fields", "email,first_name,gender,last_name,link,locale,name,verified,last_name,picture");
				userRequest.setParameters(parameters);
				requestBatch.add(userRequest);
				if (requestBatch.size() > 0) {
					// The batch callback fires after all requests in the batch finish, so the
					// batch-completed event and the result from postFacebookLogin can reach native
					// code in either order.
					requestBatch.addCallback(new RequestBatch.Callback() {
						@Override
						public void onBatchCompleted(RequestBatch batch) {
							handleCallBack(
									kEventFBRequestBatchCompleted,
									"",
									"",
									callBackId);
						}
					});
					requestBatch.executeAsync();
				}
			} else {
				try {
					// Here the batch-completed event is queued before postFacebookLogin starts.
					handleCallBack(
							kEventFBRequestBatchCompleted,
							"",
							"",
							callBackId);
					postFacebookLogin(currentFBUser.getInnerJSONObject(),callBackId);
				} catch (Exception e) {
					e.printStackTrace();
					handleCallBack(
							kEventFBLoginFailed,
							"Unable to communicate with server, please check your network connection and try again.",
							"",
							callBackId);
				}
			}
		}
	}
	/**
	 * Fetches the users Rank based on Level Id.
	 * @param callBackId ensures callback in correct method.
	 * @param mLevelId level whose rank is fetched.
	 */
	public static void fetchUserRankChallengeMode(final String callBackId, int mLevelId) {
		// Fetches the user's rank on one challenge-mode level and reports it as decimal text;
		// without a login it fails at once.
		if (m_sUserGuid == "na") {
			//login fail
			handleCallBack(
					kEventFetchUserRankChallengeModeFailed,
					"Unable to communicate with server, please check your network connection and try again.",
					"",
					callBackId);
		} else {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("LevelID", mLevelId);
			jsonObject.addProperty("SenderID", m_sUserGuid);
			showDebuglog(TAG, "[fetchUserRankChallengeMode] calling client api");
			
			mClient.invokeApi(
					"RC14Custom/FetchUserRankChallengeMode", jsonObject,
					new ApiJsonOperationCallback() {
						@Override
						public void onCompleted(JsonElement result, Exception exception,
								ServiceFilterResponse response) {
							if (exception != null) {
								handleCallBack(
										kEventFetchUserRankChallengeModeFailed,
										"Unable to communicate with server, please check your network connection and try again.",
										"",
										callBackId);
							} else {
								try{
									// A reply without a numeric rank throws and is reported as
									// failure; a rank of 7 is sent as "7".
									handleCallBack(
											kEventFetchUserRankChallengeModeSuccess,
											"",
											java.lang.Integer.toString(result.getAsJsonObject().get("rank").getAsInt()),
											callBackId);
								}catch(Exception e){
									e.printStackTrace();
									handleCallBack(
											kEventFetchUserRankChallengeModeFailed,
											"Unable to communicate with server, please check your network connection and try again.",
											"",
											callBackId);
								}								
							}
						}
					});
		}		
	}

	/**
	 * Returns the versionName read in initialize, or "0.0" if that lookup failed.
	 */
	public static String getAppVersionPackage() {
		return m_sAppVersionOfPackage;
	}

	/**
	 * @return the app version stored from the server, or "-1" if none is stored.
	 */
	public static String getAppVersionServer() {
		// Returns the appversion stored by fetchGlobalConfiguration or UpdateUserDataRevision, or
		// "-1" when none is stored, for example after logout cleared preferences.
		return context.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", Context.MODE_PRIVATE).getString("AppVersionOnServer", "-1");
	}

	/**
	 * @return the current date and time as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getCurrentDate() {
		// Formats with the device's default time zone and locale; a formatting error yields an
		// empty string.
		String currentDate = "";
		try {
			currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		} catch (Exception e) {}
		return currentDate;
	}

	/**
	 * Returns the login type kept in m_tAzureUserType, -1 when nobody is logged in.
	 */
	public static int getCurrentUserType() {
		return m_tAzureUserType;
	}

	/**
	 * Returns the flag set by setLockGameForVersionCheck, false when it was never set or
	 * preferences were cleared.
	 */
	public static boolean getLockGameForVersionCheck() {
		return context.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", Context.MODE_PRIVATE)
				.getBoolean("LockGameForVersionCheck", false);
	}

	/**
	 * Display name of the current user, depending on how the user logged in.
	 */
	public static String getUserName() {
		// For a custom login every "custom:" in the id is removed, so "custom:player1" becomes
		// "player1".
		if (m_tAzureUserType == kUserCustomLogin) {
			return m_sUserName.replace("custom:", "");
		} else if (m_tAzureUserType == kUserFacebookLogin) {
			// The Facebook name comes from FacebookUser rather than from this class's fields.
			return FacebookUser.getInstance().getFullName();
		} else if (m_tAzureUserType == kUserGoogleLogin) {
			return m_sGoogleName;
		} else if (m_tAzureUserType == kUserGuestLogin) {
			return m_sGuestName;
		}
		// With no known type the raw m_sUserName is returned, an empty string after logout.
		return m_sUserName;
	}

	/**
	 * Returns the prefix set by setWritablePath, null if it was never set.
	 */
	public static String getWritablePath() {
		return m_sWritablePath;
	}

	/**
	 * Reflects saveAuthInfo or the restored preference, not a live check with the server.
	 */
	public static boolean isUserLoggedIn() {
		return m_bIsUserLoggedIn;
	}

	/**
	 * Checks for an active connection and then tries to resolve the host of the setting
	 * network_check_host within ten seconds.
	 */
	public static boolean isNetworkAvailable() {
		// Blocks the calling thread during the lookup, so callers such as downloadBlob, uploadBlob
		// and getTokenAndLogin wait up to ten seconds.
		boolean isAvailable = false;
		InetAddress address = null;
		try {
			NetworkInfo activeNetworkInfo = ((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			boolean isConnected;
			// A missing, disconnected or unavailable network returns false at once, without a
			// lookup.
			if (activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable()) {
				isConnected = true;
			} else {
				isConnected = false;
			}
			if (!isConnected) {
				showDebuglog(TAG, "11111 isNetworkAvailable: " + isConnected);
				return isAvailable;
			}
			// A new single-thread executor per call runs the lookup so the wait can be bounded.
			ExecutorService executor = Executors.newSingleThreadExecutor();
			Future<InetAddress> future = executor.submit(new Callable<InetAddress>() {
				@Override
				public InetAddress call() {
					InetAddress resolved = null;
					try {
						// An unknown host yields null, which becomes a false result.
						resolved = InetAddress.getByName(mActivity.getString(R.string.network_check_host));
					} catch (UnknownHostException e) {}
					return resolved;
				}
			});
			// The thread ends once the lookup has returned.
			executor.shutdown();
			// Waits at most 10 s for the lookup. A slower lookup raises TimeoutException, address
			// stays null and the result is false.
			address = future.get(10, TimeUnit.SECONDS);
			// Reached only when the lookup returned in time; a timeout jumps to the catch.
			future.cancel(true);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {}
		// Any resolved address counts as available.
		if (address != null && !address.equals("")) {
			isAvailable = true;
		} else {
			isAvailable = false;
		}
		showDebuglog(TAG, "22222 isNetworkAvailable: " + isAvailable);
		return isAvailable;
	}

	/**
	 * Only forwards the cancellation event to native code; nothing local changes.
	 */
	public static void onUpdateCancelled(String callBackId) {
		handleCallBack(kEventUpdateCancelled, "", "", callBackId);
	}

	/**
	 * Let the user sign in to Google.
	 * @param callBackId ensures callback in correct method.
	 */
	public static void googleGPSSignIn(final String callBackId) {
		// Sign-in must start on the UI thread; the flag set on the activity class marks that this
		// sign-in began here.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				System.out.println("gameServicesSignIn called");
				NautilusCricket2014.bGoogleSignInInitiated = true;
				((NautilusCricket2014) mActivity).beginUserInitiatedSignIn();
				// The id is stored inside the runnable, so it is set only once the UI thread runs
				// it.
				googlecallBackId = callBackId;
			}
		});
	}
	
	/**
	* Start authenticating the user with Google by getting the OAuth token from the selected Google account.
	* @see pickUserAccount
	*/
	public static void getTokenAndLogin(final String usertoken)
	{
	    // Failures here carry an empty callback id, since this method receives none.
	    if( usertoken == null) {
	    	handleCallBack(
    				kEventGoogleLoginFailed,
    				"Unable to communicate with server, please check your network connection and try again.",
    				"",
    				"");
	    } else {
	    	// The network probe blocks the calling thread for up to ten seconds before the task
	    	// starts.
	    	if (isNetworkAvailable()) {
	    		// GoogleTokenAndLoginTask receives the activity, the plus.login OAuth scope and
	    		// usertoken, and runs on its own.
	    		new GoogleTokenAndLoginTask((NautilusCricket2014)mActivity,
	        			"oauth2:https://www.googleapis.com/auth/plus.login", usertoken)
	        	.execute((Void) null);
	    	} else {
	    		handleCallBack(
	    				kEventGoogleLoginFailed,
	    				"Not Connected to Internet. Please retry...",
	    				"",
	    				"");
	    	}        	
	    }
	}
	/**
	 * Authenticates with Google server.
	 * Requires Google Play services to be available on the device.
	 * On failure calls back with result code 9.
	 */
	public static void googleLogin(String callBackId) {
		// callBackId is used only for the failure below; on success the account picker opens and
		// its answer returns to the activity.
		int googlePlayServicesStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
		if(googlePlayServicesStatus == ConnectionResult.SUCCESS) {
			showDebuglog("msg", "Result for isGooglePlayServicesAvailable: SUCCESS");
			pickUserAccount();  
		}
		else
		{    
			// The status code is logged so the reason Play services were unavailable can be seen.
			Log.e("error", "Google play services is not available: " + googlePlayServicesStatus);
	
			handleCallBack(
					kEventGoogleLoginFailed,
					"Unable to communicate with server, please check your network connection and try again.",
					"",
					callBackId);
		}
	}
	/**
	 * Signs the user out of the Google account.
	 */
	private static void googleLogout() {
		((NautilusCricket2014)mActivity).signOut();
	}
	
	/**
	 * Signs in for Guest user.
	 */
	public static void guestSignIn(String callBackId) {
		// Reports 77 only when a guest (type 3) is already logged in. Every other state
		// reports 78.
		if (m_bIsUserLoggedIn == true) {
			// A logged-in user of any other type gets the guest failure event.
			if (m_tAzureUserType != -1
					&& m_tAzureUserType == kUserGuestLogin) {
				//Logged in already as guest user
				handleCallBack(
						kEventGuestSignInSuccess,
						"",
						"",
						callBackId);
			} else {
				handleCallBack(
						kEventGuestSignInFailed,
						"Unable to communicate with server, please check your network connection and try again.",
						"",
						callBackId);
			}
		} else {
			handleCallBack(
					kEventGuestSignInFailed,
					"Unable to communicate with server, please check your network connection and try again.",
					"",
					callBackId);			
		}
	}
	
	/**
	 * Logs out user.
	 * <br>For a guest user only the default config file is deleted.
	 * <br>Otherwise clears authentication tokens, disconnects user from Facebook and Google
	 * and deletes all locally cached data.
	 */
	public static void logout() {
		// A guest keeps identity and login: only UserDefaultConfigFile.dat is removed.
		if (m_tAzureUserType == kUserGuestLogin){
			// Delete UserDefaultConfigFile
			showDebuglog(TAG, "File Deleted UserDefaultConfigFile: "+ AzureManager.deleteFile("UserDefaultConfigFile.dat"));
		} else {
			// facebookLogout already clears the preferences file; the clear below runs again with
			// MODE_MULTI_PROCESS.
			facebookLogout();
			googleLogout();
			m_sUserGuid = "na";
			m_tUserEntityId = -1;
			m_sUserName = "";
			m_bIsUserLoggedIn = false;
			m_tAzureUserType = -1;
			m_sGoogleName = "";
			m_sGuestName = "";
			SharedPreferences prefs = context.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", Context.MODE_MULTI_PROCESS);
		    prefs.edit().clear().commit();
		    
			// Drops the current user from mClient so later calls carry no token.
			mClient.logout();
			
			
			//Clear Json Files
			// Delete Cocos2dxPrefsFile
			showDebuglog(TAG, "File Deleted Cocos2dxPrefsFile: "+ AzureManager.deleteFile("Cocos2dxPrefsFile.xml"));
			// Delete GlobalConfiguration
			showDebuglog(TAG, "File Deleted GlobalConfiguration: "+ AzureManager.deleteFile("GlobalConfiguration.dat"));
			// Deleting UserFriedsList
			showDebuglog(TAG, "File Deleted UserFriends.dat: "+ AzureManager.deleteFile("UserFriends.dat"));
            // Deleting LeaderBoardStats json cache file
			showDebuglog(TAG, "File Deleted UserLeaderBoardStats: "+ AzureManager.deleteFile("UserLeaderBoardStats.dat"));
            // Deleting UserProfile json cache file
			showDebuglog(TAG, "File Deleted UserProfile: "+ AzureManager.deleteFile("UserProfile.dat"));
			//Cache Files related to Offline and Online Modes
			showDebuglog(TAG, "File Deleted PendingUserFriends: "+AzureManager.deleteFile("PendingUserFriends.dat") );

			//Cloud Resources Files
			showDebuglog(TAG, "File Deleted CloudResourcesVersionsFile: "+AzureManager.deleteFile("CloudResourcesVersionsFile.dat"));

			// Delete UserDefaultConfigFile
			showDebuglog(TAG, "File Deleted UserDefaultConfigFile: "+ AzureManager.deleteFile("UserDefaultConfigFile.dat"));
			
			// Basic Challenges Save Files
			showDebuglog(TAG, "File Deleted levelStatFile: "+ AzureManager.deleteFile("levelStatFile"));
			showDebuglog(TAG, "File Deleted levelSaveFile: "+AzureManager.deleteFile("levelSaveFile") );
			showDebuglog(TAG, "File Deleted CLT20SaveFile: "+AzureManager.deleteFile("CLT20SaveFile") );
			showDebuglog(TAG, "File Deleted ENGT20SaveFile: "+AzureManager.deleteFile("ENGT20SaveFile") );
			showDebuglog(TAG, "File Deleted AusT20SaveFile: "+AzureManager.deleteFile("AusT20SaveFile") );
			showDebuglog(TAG, "File Deleted ramslamSavedData: "+AzureManager.deleteFile("ramslamSavedData") );
			showDebuglog(TAG, "File Deleted carribeanSavedData: "+AzureManager.deleteFile("carribeanSavedData") );
			showDebuglog(TAG, "File Deleted t20RoadToWorldCupSavedData: "+AzureManager.deleteFile("t20RoadToWorldCupSavedData") );
			
			// Trmnt Save Files
			showDebuglog(TAG, "File Deleted TrmntFreeSaveFile: "+AzureManager.deleteFile("TrmntFreeSaveFile") );
			showDebuglog(TAG, "File Deleted TrmntMstrSaveFile: "+AzureManager.deleteFile("TrmntMstrSaveFile") );
			showDebuglog(TAG, "File Deleted TrmntKOSaveFile: "+AzureManager.deleteFile("TrmntKOSaveFile") );

			
			// RCPL Challenge Mode Files
			showDebuglog(TAG, "File Deleted rcpl_challenge_starsAndScoreForYear_File: "+ AzureManager.deleteFile("rcpl_challenge_starsAndScoreForYear_File"));
			
			// Eight years, 2008 to 2015, of level save and stat files, sixteen deletions;
			// purgeGameDataAtPersistentPath and uploadPersistentFilestoServer use the same range,
			// so all three lists must change together.
			for(int year = 2008; year <= 2015; year++){
				AzureManager.deleteFile("levelSaveFile"+"_"+year);
				AzureManager.deleteFile("levelStatFile"+"_"+year);
			}
			
			// Road To RCPL Files
			AzureManager.deleteFile("RoadToRCPLSaveFile_default");
			// Nine years, 2008 to 2016, plus the default file above.
			for(int year = 2008; year <= 2016; year++){
				AzureManager.deleteFile("RoadToRCPLSaveFile"+"_"+year);
			}
		}
	}
	/**
	 * Overwrite the shared Cocos2dxPrefsFile.xml with the copy in the writable path.
	 */
	public static void overWriteUserPersistentFiles() {


		// Copies the writable-path copy back into shared_prefs, the reverse of
		// copySharedPrefsFilesToWritablePath. A missing source makes FileInputStream throw, which
		// is logged and leaves the destination as it was.
		showDebuglog(TAG, "overWriteUserPersistentFiles");
		
		try {
			// Overwrite Cocos2dxPrefsFile.xml
			String destinationPath = ((context.getApplicationInfo().dataDir) + File.separator + "shared_prefs");
			destinationPath = destinationPath + File.separator + "Cocos2dxPrefsFile.xml";
			String sourcePath = m_sWritablePath + "Cocos2dxPrefsFile.xml";

			File cocos2dxPrefFile = new File(sourcePath);

			//init array with file length
			byte[] bytesArray = new byte[(int) cocos2dxPrefFile.length()];

			FileInputStream fis = new FileInputStream(cocos2dxPrefFile);
			fis.read(bytesArray);
			fis.close();

			// The destination is opened only after the source was read, and FileOutputStream
			// truncates it before the copied bytes are written.
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(destinationPath));
			bos.write(bytesArray);
			bos.flush();
			bos.close();

		} catch (Exception e) {
			e.printStackTrace();
			showDebuglog(TAG, "[overWriteUserPersistentFiles] Exception: "
					+ e);
		}
	}

	/**
	 * Used to handle notification for callback.
	 * @param resultCode Result_Code as mentioned in Interface file.
	 * @param msg Message to be represented to user in case of failure else blank.
	 * @param resultData Any data returned from Backend.
	 */
	public static void handleCallBack(final int resultCode, final String msg, final String resultData, final String callbackId) {
		// queueEvent runs runnables on the GL thread in the order they were queued, so native code
		// sees results in the order this class sent them.
		mGLSurfaceView.queueEvent(new Runnable() {
        	public void run() {
				// CallBack to cpp base
				callback( resultCode, msg, resultData, callbackId);
			}
		});
	}
	/**
	 * Despite the parameter names, callers pass an event code, a message, the JSON data and the
	 * coin count, which this forwards unchanged to the native economy callback.
	 */
	public static void handleCallBackUserEconomy(final int rewardItemId, final String startNextStageId, final String securityKey, final int mode) {
		mGLSurfaceView.queueEvent(new Runnable() {
        	public void run() {
				// CallBack to cpp base
				callBackUserEconomyUpdation( rewardItemId, startNextStageId, securityKey, mode);
			}
		});
	}

    /**
     * Registers friend requests for the players listed under FriendRequest in friendIds, sent as
     * SendeeData with friendRequestType as Status. Success is eventType + 1 with
     * {"RegisteredEntityIDs":[{"EntityId":n}]}, failure eventType + 2; parsing is inside the try,
     * so bad input is reported as failure.
     */
    public static void registerFriendRequests(final String friendIds, int friendRequestType,final int eventType, final String callBackId)
    {
        try
        {
            Gson gson = new Gson();
            JsonArray jsonArray = gson.fromJson(friendIds, JsonElement.class).getAsJsonObject().getAsJsonArray("FriendRequest");

            JsonObject rootObject = new JsonObject ();
            rootObject.addProperty("SenderId", m_sUserGuid);
            rootObject.addProperty("SenderEntityId",m_tUserEntityId);
            rootObject.addProperty("Status",friendRequestType);
            rootObject.add("SendeeData",jsonArray);

            AzureManager.showDebuglog(TAG, "registerFriendRequests rootObject: " + rootObject);

            AzureManager.showDebuglog(TAG, "[registerFriendRequests] calling client api");
            AzureManager.mClient.invokeApi("RC14Custom/RegisterUserRelations", rootObject, new ApiJsonOperationCallback() {

                @Override
                public void onCompleted(JsonElement result, Exception exception, ServiceFilterResponse response) {
                    if (exception != null)
                    {
                        AzureManager.handleCallBack( eventType + 2, "Unable to communicate with server, please check your network connection and try again." , "" ,callBackId);
                    }

                    else
                    {
                        try
                        {
                            JsonArray jsonArray = result.getAsJsonArray();
                            AzureManager.showDebuglog(TAG, "[registerFriendRequests] jsonArray: " + jsonArray);

                            JSONArray jsonArrayToSend = new JSONArray();
                            for(int i = 0; i<jsonArray.size(); ++i)
                            {
                                JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();

                                // entityId is required on every element; one element without it
                                // fails the whole report.
                                int entityId = jsonObject.get("entityId").getAsInt();

                                jsonArrayToSend.put(new JSONObject().put("EntityId", entityId));
                            }

                            AzureManager.handleCallBack( eventType + 1 , ""
                                    , new JSONObject().put("RegisteredEntityIDs", jsonArrayToSend).toString() ,callBackId);
                        }
                        catch(Exception ex)
                        {
                            ex.printStackTrace();
                            AzureManager.handleCallBack( eventType + 2, "Unable to communicate with server, please check your network connection and try again." , "" ,callBackId);
                        }
                    }
                }
            });
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            AzureManager.handleCallBack( eventType + 2, "Unable to communicate with server, please check your network connection and try again." , "" ,callBackId);
        }
    }

    /**
     * Records gifts of one type, request type and value for the players in SendeeData and reports
     * eventType + 1 with {"RegisteredUserGifts":[...]} or eventType + 2.
     */
    public static void registerUserGifts(final String userData, int giftType, int requestType, int giftValue, final int eventType, final String callBackId)
    {
        JsonObject rootObject = new JsonObject ();
        rootObject.addProperty("Senderid", m_sUserGuid);
        rootObject.addProperty("SenderEntityid",m_tUserEntityId);
        rootObject.addProperty("Gifttype",giftType);
        rootObject.addProperty("Requesttype",requestType);
        rootObject.addProperty("Giftvalue",giftValue);

        Gson gson = new Gson();
        // userData is parsed outside any try, so bad input throws to the caller instead of
        // reporting eventType + 2.
        JsonArray jsonArray = gson.fromJson(userData, JsonElement.class).getAsJsonObject().getAsJsonArray("SendeeData");
        rootObject.add("SendeeData",jsonArray);

        AzureManager.showDebuglog(TAG, "registerUserGifts rootObject: " + rootObject);
        AzureManager.mClient.invokeApi("RC14Custom/RegisterGiftTransactions", rootObject, new ApiJsonOperationCallback() {

            @Override
            public void onCompleted(JsonElement result, Exception exception, ServiceFilterResponse response) {
                if (exception != null)
                {
                    AzureManager.handleCallBack( eventType + 2, "Unable to communicate with server, please check your network connection and try again." , "" ,callBackId);
                    return;
                }

                try
                {
                    JsonArray jsonArray = result.getAsJsonArray();
                    AzureManager.showDebuglog(TAG, "[registerUserGifts] jsonArray: " + jsonArray);

                    JSONArray jsonArrayToSend = new JSONArray();
                    for(int i = 0; i<jsonArray.size(); ++i)
                    {
                        JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();

                        // entityId is required on every element of the reply.
                        int entityId = jsonObject.get("entityId").getAsInt();

                        jsonArrayToSend.put(new JSONObject().put("EntityId", entityId));
                    }

                    AzureManager.handleCallBack( eventType + 1 , "" , new JSONObject().put("RegisteredUserGifts", jsonArrayToSend).toString() ,callBackId);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                    AzureManager.handleCallBack( eventType + 2, "Unable to communicate with server, please check your network connection and try again." , "" ,callBackId);
                }
            }
        });

    }

    /**
     * Creates a custom account. A logged-in guest sends its guid as GuestGuid, otherwise "na" is
     * sent. Success only reports: no user state is set, so a login call is still needed
     * afterwards.
     */
    public static void registerNewUser(String fullName, String userName, String emailId, String password, final String callBackId)
    {
        JsonObject rootObject = new JsonObject();
        rootObject.addProperty("username", userName);
        rootObject.addProperty("password", password);
        rootObject.addProperty("emailid", emailId);
        rootObject.addProperty("fullname", fullName);
        rootObject.addProperty("IsGuestUser", (m_tAzureUserType == kUserGuestLogin));
        rootObject.addProperty("GuestGuid", (m_tAzureUserType == kUserGuestLogin) ? m_sUserGuid : "na");

        AzureManager.showDebuglog(TAG, "[registerNewUser] calling cleint api");
        AzureManager.mClient.invokeApi("CustomRegistration", rootObject, new ApiJsonOperationCallback() {

            @Override
            public void onCompleted(JsonElement result, Exception exception, ServiceFilterResponse response) {
                if (exception != null) {
                    // When a response exists, its body text becomes the failure message.
                    if (response != null)
                        AzureManager.handleCallBack(kEventRegistrationFailed, response.getContent(), "", callBackId);
                    else
                        AzureManager.handleCallBack(kEventRegistrationFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                } else {
                    AzureManager.handleCallBack(kEventRegistrationSuccessful, "", "", callBackId);
                }
            }
        });
    }

    /**
     * Enrols the user in the current event and returns eventId, isEnrolled and responseSummary as
     * {"EventParticipantsResponse":[{...}]}.
     */
    public static void participateUserToEvent(final String callBackId)
    {
        JsonObject rootObject = new JsonObject ();
        rootObject.addProperty("Id", m_sUserGuid);
        rootObject.addProperty("EntityId",m_tUserEntityId);

        AzureManager.showDebuglog(TAG, "[participateUserToEvent] calling client api");
        AzureManager.mClient.invokeApi("RC14Custom/ParticipateUserToEvent", rootObject, new ApiJsonOperationCallback() {
            @Override
            public void onCompleted(JsonElement result, Exception exception, ServiceFilterResponse response) {
                if(exception != null)
                {
                    AzureManager.showDebuglog(TAG,"[participateUserToEvent] 1111 : exception" + exception);
                    AzureManager.handleCallBack(kEventUserParticipationFailed, "Unable to communicate with server, please check your network connection and try again.", "" , callBackId);
                }
                else
                {
                    AzureManager.showDebuglog(TAG,"[participateUserToEvent] result: " + result);

                    if(result != null)
                    {

                        try
                        {
                            JsonObject jsonObject = result.getAsJsonObject();

                            JSONArray jsonArray = new JSONArray();

                            JSONObject javaObjectParticipation = new JSONObject();
                            // Missing values become "na" for text and false for isEnrolled.
                            javaObjectParticipation.put("eventId", (jsonObject.get("eventId") != null) ? jsonObject.get("eventId").getAsString() : "na" );
                            javaObjectParticipation.put("isEnrolled", (jsonObject.get("isEnrolled") != null) ? jsonObject.get("isEnrolled").getAsBoolean() : false );
                            javaObjectParticipation.put("responseSummary",(jsonObject.get("responseSummary") != null) ? jsonObject.get("responseSummary").getAsString() : "na" );
                            jsonArray.put(javaObjectParticipation);

                            AzureManager.showDebuglog(TAG,"EventParticipantsResponse: " + new JSONObject().put("EventParticipantsResponse", jsonArray).toString());
                            AzureManager.handleCallBack(kEventUserParticipationSuccess, "" , new JSONObject().put("EventParticipantsResponse", jsonArray).toString() , callBackId);
                        }catch (Exception ex)
                        {
                            AzureManager.showDebuglog(TAG,"[participateUserToEvent] 22222 ex: " + ex);
                            ex.printStackTrace();
                            AzureManager.handleCallBack(kEventUserParticipationFailed, "Unable to communicate with server, please check your network connection and try again.", "" , callBackId);
                        }
                    }

                    else
                    {
                        AzureManager.showDebuglog(TAG,"[participateUserToEvent] 33333333 ex: ");
                        AzureManager.handleCallBack(kEventUserParticipationFailed,"Unable to communicate with server, please check your network connection and try again." ,"" , callBackId);
                    }
                }
            }
        });
    }

    public static void pickUserAccount()
    {
        // Only accounts of type "com.google" are offered. The choice comes back to mActivity's
        // onActivityResult with REQUEST_CODE_PICK_ACCOUNT.
        Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
        mActivity.startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
    }

    /**
     * Logs in to the backend with the Facebook profile. If a Facebook login is already active,
     * success goes out at once without a request.
     */
    public static void postFacebookLogin(JSONObject fbUserData, final String callBackId)
    {
        if(m_bIsUserLoggedIn && m_tAzureUserType == kUserFacebookLogin)
        {
            AzureManager.handleCallBack(kEventFBLoginSuccessful, "", "", callBackId);
            return;
        }
        JsonObject rootObject = new JsonObject();
        try {
            // getString throws JSONException for any missing key, so a profile without, for
            // instance, email, gender or locale fails the login before any request.
            rootObject.addProperty("Emailid", fbUserData.getString("email"));
            rootObject.addProperty("Uid", fbUserData.getString("id"));
            rootObject.addProperty("Username", fbUserData.getString("name"));
            rootObject.addProperty("Firstname", fbUserData.getString("first_name"));
            rootObject.addProperty("Lastname", fbUserData.getString("last_name"));
            rootObject.addProperty("Gender", fbUserData.getString("gender"));
            rootObject.addProperty("Locale", fbUserData.getString("locale"));
            // A logged-in guest sends its guid so the server receives it with the Facebook login;
            // otherwise "na".
            rootObject.addProperty("IsGuestUser", (m_tAzureUserType == kUserGuestLogin));
            rootObject.addProperty("GuestGuid", (m_tAzureUserType == kUserGuestLogin) ? m_sUserGuid : "na");
            // The profile picture address is built from the Facebook id.
            rootObject.addProperty("Url", String.format("http://graph.facebook.com/%1$s/picture?type=square&&width=150&&height=150", fbUserData.getString("id")));
            rootObject.addProperty("Platform" , "Android");
            if(((NautilusCricket2014) mActivity).getGCMRegistrationId() != null)
                rootObject.addProperty("PushRegistrationId" , ((NautilusCricket2014) mActivity).getGCMRegistrationId());

        } catch (JSONException je) {
            AzureManager.showDebuglog(TAG, "[postFacebookLogin] Error: " + je);
            AzureManager.handleCallBack(kEventFBLoginFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
            return;
        }
        AzureManager.showDebuglog(TAG, "[postFacebookLogin] calling client api");
        AzureManager.mClient.invokeApi("FBController/FBLogin", rootObject, new ApiJsonOperationCallback() {

            @Override
            public void onCompleted(JsonElement result,
                                    Exception exception, ServiceFilterResponse response) {
                if (exception != null) {
                    AzureManager.showDebuglog(TAG, "[postFacebookLogin] Error: " + exception.getLocalizedMessage());
                    if (response != null)
                        AzureManager.handleCallBack(kEventFBLoginFailed, response.getContent(), "", callBackId);
                    else
                        AzureManager.handleCallBack(kEventFBLoginFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                } else {
                    // A successful reply becomes the current user; a null reply or profile error
                    // reports the Facebook failure event.
                    if (createMobileServiceUser(result, kUserFacebookLogin)) {
                        AzureManager.handleCallBack(kEventFBLoginSuccessful, "", "", callBackId);
                    } else {
                        AzureManager.handleCallBack(kEventFBLoginFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                    }
                }
            }
        });
    }

    public static void postGGPSSignin(final String callBackId)
    {
        ((GoogleGPSBaseActivity)mActivity).getGameHelper().getApiClient().connect();
        AzureManager.showDebuglog(TAG, "Invoking GoogleLogin API");
        // connect() starts an asynchronous connection; the profile read below depends on the
        // client already being connected.
        googlecallBackId = callBackId;
        // An active Google login short-circuits to success without a request.
        if(m_bIsUserLoggedIn && m_tAzureUserType == kUserGoogleLogin)
        {
            AzureManager.handleCallBack(kEventGoogleLoginSuccessful, "", "", callBackId);
            return;
        }
        GoogleApiClient googleApiClient = ((GoogleGPSBaseActivity)mActivity).getGameHelper().getApiClient();
        Person currentPerson = Plus.PeopleApi.getCurrentPerson(googleApiClient);
        // No profile available reports failure without a server call.
        if (currentPerson == null) {
            AzureManager.handleCallBack(kEventGoogleLoginFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
        } else {
            try {

                JSONObject GUserDataObject;
                JSONArray rootArray = new JSONArray();

                GUserDataObject = new JSONObject();
                GUserDataObject.put("email", Plus.AccountApi.getAccountName(googleApiClient));
                GUserDataObject.put("id", currentPerson.getId());
                GUserDataObject.put("name", currentPerson.getDisplayName());
                GUserDataObject.put("gender", currentPerson.getGender());
                GUserDataObject.put("locale", currentPerson.getLanguage());
                GUserDataObject.put("url", currentPerson.getImage().getUrl());

                rootArray.put(GUserDataObject);
                // GoogleUserdata.dat is written before the server call, so the file exists even
                // when the login then fails.
                writeToFile("GoogleUserdata.dat", "", new JSONObject().put("googleUserData", rootArray));

                AzureManager.showDebuglog(TAG, "[postGMSSignin] rootArray: " + new JSONObject().put("googleUserData", rootArray).toString());

                JsonObject rootObject = new JsonObject();
                try {
                    rootObject.addProperty("Emailid", GUserDataObject.getString("email"));
                    rootObject.addProperty("Uid", GUserDataObject.getString("id"));
                    rootObject.addProperty("Username", GUserDataObject.getString("name"));
                    rootObject.addProperty("Gender", GUserDataObject.getString("gender"));
                    rootObject.addProperty("Locale", GUserDataObject.getString("locale"));
                    rootObject.addProperty("IsGuestUser", (m_tAzureUserType == kUserGuestLogin));
                    rootObject.addProperty("GuestGuid", (m_tAzureUserType == kUserGuestLogin) ? m_sUserGuid : "na");
                    rootObject.addProperty("Url", GUserDataObject.getString("url"));
                    rootObject.addProperty("Platform" , "Android");
                    if(((NautilusCricket2014) mActivity).getGCMRegistrationId() != null)
                        rootObject.addProperty("PushRegistrationId" , ((NautilusCricket2014) mActivity).getGCMRegistrationId());

                } catch (JSONException je) {
                    AzureManager.showDebuglog(TAG, "[postGMSSignin] Error: " + je);
                    AzureManager.handleCallBack(kEventGoogleLoginFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                    return;
                }
                AzureManager.showDebuglog(TAG, "[postGGPSSignin] calling client api");
                // The request carries the same guest upgrade fields as the Facebook login.
                AzureManager.mClient.invokeApi("GoogleController/GoogleLogin", rootObject, new ApiJsonOperationCallback() {

                    @Override
                    public void onCompleted(JsonElement result,
                                            Exception exception, ServiceFilterResponse response) {
                        if (exception != null) {
                            if (response != null)
                                AzureManager.handleCallBack(kEventGoogleLoginFailed, response.getContent(), "", callBackId);
                            else
                                AzureManager.handleCallBack(kEventGoogleLoginFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                        } else {
                            // A successful reply becomes the current user through
                            // createMobileServiceUser.
                            if (createMobileServiceUser(result, kUserGoogleLogin)) {
                                AzureManager.handleCallBack(kEventGoogleLoginSuccessful, "", "", callBackId);
                            } else {
                                AzureManager.handleCallBack(kEventGoogleLoginFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                AzureManager.showDebuglog(TAG, "[postGGPSSignin] Error: " + e.getLocalizedMessage());
                AzureManager.handleCallBack(kEventGoogleLoginFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
            }
        }
    }
    /**
     * Asks the server to recalculate ranks for levelId; the reply body is ignored and any
     * completion without an exception counts as success.
     */
    public static void recalculateGlobalRanksChallengeModes(final String callBackId, int levelId)
    {
        JsonObject rootObject = new JsonObject();
        rootObject.addProperty("LevelID", levelId);

        AzureManager.showDebuglog(TAG, "[recalculateGlobalRanksChallengeModes] calling client api");
        AzureManager.mClient.invokeApi("RC14Custom/RecalculateGlobalRanksChallengeModes" , rootObject , new ApiJsonOperationCallback(){

            @Override
            public void onCompleted(JsonElement result, Exception exception, ServiceFilterResponse response)
            {
                if (exception != null)
                    AzureManager.handleCallBack(kEventRecalculateRanksChallengeModeFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                else {
                    try {
                        AzureManager.handleCallBack(kEventRecalculateRanksChallengeModeSuccess, "", "", callBackId);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        AzureManager.handleCallBack(kEventRecalculateRanksChallengeModeFailed, "Unable to communicate with server, please check your network connection and try again." , "", callBackId);
                    }
                }
            }
        });
    }

    /**
     * Opens the feed dialog on the UI thread with a fixed link, picture, name and caption and
     * strResult as the description; the outcome is shown only as a toast, never reported to native
     * code.
     */
    public static void postOnFaceBookWall(final String strResult){
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
               final String IMAGE_URL="http://studio.example/fbshare/rc16x192.png";
                final String CAPTION="Best Cricket Simulation Game";
                final String NAME="Real Cricket\u2122 16!";
                final String FB_DUMMY_LINK="http://studio.example/realcricket.html";
                final String FB_VALUE_LINK="link";
                final String FB_VALUE_PICTURE="picture";
                final String FB_VALUE_NAME="name";
                final String FB_VALUE_CAPTION="caption";
                final String FB_VALUE_DESC="description";

                Bundle params = new Bundle();
                params.putString(FB_VALUE_LINK,FB_DUMMY_LINK);
                params.putString(FB_VALUE_PICTURE,IMAGE_URL);
                params.putString(FB_VALUE_NAME,NAME);
                params.putString(FB_VALUE_CAPTION,CAPTION);
                params.putString(FB_VALUE_DESC,strResult);
                WebDialog.OnCompleteListener listener = new WebDialog.OnCompleteListener(){
                    @Override
                    public void onComplete(Bundle values, FacebookException error) {
                        if (error != null) {
                            AzureManager.showToast("post cancelled.");
                        } else {
                            final String postId = values.getString("post_id");
                            // The feed dialog reports a post by its "post_id"; without one nothing
                            // was posted.
                            if (postId == null) {
                                AzureManager.showToast("unable to post on your wall");
                            }else{
                                AzureManager.showToast("posted successfully on Your Wall");
                            }
                        }
                    }
                };

                new WebDialog.FeedDialogBuilder(mActivity,Session.getActiveSession(),params)
                        .setOnCompleteListener(listener)
                        .build()
                        .show();
            }
        });
    }
    /**
     * Deletes the same game save files as logout, but leaves preferences, the login, the
     * configuration and the friend caches untouched.
     */
    public static void purgeGameDataAtPersistentPath() {

        String fName = "Cocos2dxPrefsFile.xml";
        AzureManager.showDebuglog(TAG, "File Deleted Cocos2dxPrefsFile: " + deleteFile(fName));

        fName = "UserDefaultConfigFile.dat";
        AzureManager.showDebuglog(TAG, "File Deleted UserDefaultConfigFile: " + deleteFile(fName));

        fName = "levelStatFile";
        AzureManager.showDebuglog(TAG, "File Deleted " + fName + ": " + deleteFile(fName));

        fName = "levelSaveFile";
        AzureManager.showDebuglog(TAG, "File Deleted " + fName + ": " + deleteFile(fName));

        fName = "CLT20SaveFile";
        AzureManager.showDebuglog(TAG, "File Deleted " + fName + ": " + deleteFile(fName));

        fName = "ENGT20SaveFile";
        AzureManager.showDebuglog(TAG, "File Deleted " + fName + ": " + deleteFile(fName));

        fName = "AusT20SaveFile";
        AzureManager.showDebuglog(TAG, "File Deleted " + fName + ": " + deleteFile(fName));

        fName = "ramslamSavedData";
        AzureManager.showDebuglog(TAG, "File Deleted " + fName + ": " + deleteFile(fName));

        fName = "carribeanSavedData";
        AzureManager.showDebuglog(TAG, "File Deleted " + fName + ": " + deleteFile(fName));

        fName = "t20RoadToWorldCupSavedData";
        AzureManager.showDebuglog(TAG, "File Deleted " + fName + ": " + deleteFile(fName));

        fName = "TrmntFreeSaveFile";
        AzureManager.showDebuglog(TAG, "File Deleted " + fName + ": " + deleteFile(fName));

        fName = "TrmntMstrSaveFile";
        AzureManager.showDebuglog(TAG, "File Deleted " + fName + ": " + deleteFile(fName));

        fName = "TrmntKOSaveFile";
        AzureManager.showDebuglog(TAG, "File Deleted " + fName + ": " + deleteFile(fName));

        fName = "rcpl_challenge_starsAndScoreForYear_File";
        AzureManager.showDebuglog(TAG, "File Deleted " + fName + ": " + deleteFile(fName));

        // Same 2008 to 2015 range as logout and uploadPersistentFilestoServer.
        for (int i = 2008; i <= 2015; ++i)
        {
            deleteFile("levelSaveFile_" + i);
            deleteFile("levelStatFile_" + i);
        }

        deleteFile("RoadToRCPLSaveFile_default");
        // Same 2008 to 2016 range as logout, plus the default file just above.
        for (int i = 2008; i <= 2016; ++i)
        {
            deleteFile("RoadToRCPLSaveFile_" + i);
        }
    }

    /**
     * Saves the login state so loadAuthInfo can restore it after a restart.
     */
    public static void saveAuthInfo(MobileServiceUser user)
    {
        // Set before writing so the stored flag is true.
        m_bIsUserLoggedIn = true;
        SharedPreferences prefs = context.getSharedPreferences(
                "PREFS_RC14FLAGSHIP_PRODUCTION"
                , Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("UID_RC14FLAGSHIP",user.getUserId());
        editor.putString("TKN_RC14FLAGSHIP", user.getAuthenticationToken());
        editor.putString("USER_GUID_RC14FLAGSHIP", m_sUserGuid);
        editor.putBoolean("USERLOGGEDIN_RC14FLAGSHIP", m_bIsUserLoggedIn);
        editor.putInt("USER_TYPE_RC14FLAGSHIP" , m_tAzureUserType);
        editor.putInt("USER_ENTITY_ID_RC14FLAGSHIP" , m_tUserEntityId);
        // Only the name matching the login type is written.
        if(m_tAzureUserType == kUserGoogleLogin)
            editor.putString("GOOGLE_NAME_RC14FLAGSHIP" , m_sGoogleName);
        else if(m_tAzureUserType == kUserGuestLogin)
            editor.putString("GUEST_NAME_RC14FLAGSHIP", m_sGuestName);
        //Save FB user info
        editor.putBoolean(FacebookUser.getLoggedInKey(), FacebookUser.getInstance().isLoggedIn());
        // The Facebook user and friends are saved as JSON text, the form loadAuthInfo parses back.
        if(FacebookUser.getInstance().getCurrentFBUser()!=null){
            editor.putString(FacebookUser.getCurrentFbUserKey(),FacebookUser.getInstance().getCurrentFBUser().getInnerJSONObject().toString());
        }
        if(FacebookUser.getInstance().getFriends() != null){
            editor.putStringSet(FacebookUser.getFriendsKey(),FacebookUser.getInstance().getFriendsAsArrayListOfStrings());
        }
        //Save User Data
        if(mCurrentUserData != null){
            // Skipped when no profile is loaded, leaving any earlier value in place.
            editor.putString("CURRENT_USER_DATA", mCurrentUserData.toString());
        }
        // commit writes synchronously, so the data is on disk before the login callback is queued.
        editor.commit();
    }
	
	/**
	 * Searches players by name, sending the guid and query, and returns matches as
	 * {"FriendSearchResult":[...]}.
	 */
	public static void searchFriends(final String sSearchQuery, final String callBackId) {
		
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("Id", m_sUserGuid);
		jsonObject.addProperty("SearchQuery", sSearchQuery);
		
		showDebuglog(TAG, "[searchFriends] calling client api");
		mClient.invokeApi("RC14Custom/FetchFriendsByNameSearch",  jsonObject, new ApiJsonOperationCallback() {
			
			@Override
			public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse response) {
				
				if (exception != null){
					handleCallBack(kEventFetchFriendSearchFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
					return;
				}
				
				try {
					JsonArray searchResultJson = jsonElement.getAsJsonArray();
					
					// No match is its own event, with a message for the player and no data.
					if(searchResultJson.size() == 0) {
						handleCallBack(kEventFetchFriendSearchSuccessWithNoResult, "Could not find any person with that name!", "", callBackId);
						return;
					}
					
					JSONArray friendSearchResultArray = new JSONArray();
					
					for (int i=0; i<searchResultJson.size(); i++) {
						
						JsonObject foundUser = searchResultJson.get(i).getAsJsonObject();
						
						showDebuglog(TAG, "searchFriends jsonElement"+ foundUser); 
						
						
						JSONObject jsonObject = new JSONObject();
						
						// All five fields are required on every match; one missing field fails the
						// whole search.
						jsonObject.put("id", foundUser.get("id").getAsString());
						jsonObject.put("entityId", foundUser.get("entityId").getAsInt());
						jsonObject.put("fullname", foundUser.get("fullname").getAsString());
						jsonObject.put("facebookDPID", foundUser.get("facebookDPID").getAsString());
						jsonObject.put("googleDPID", foundUser.get("googleDPID").getAsString());
						
						friendSearchResultArray.put(jsonObject);
					}
					
					JSONObject resultJSONObj = new JSONObject();
					resultJSONObj.put("FriendSearchResult", friendSearchResultArray);
					
					handleCallBack(kEventFetchFriendSearchSuccess, "", resultJSONObj.toString(), callBackId);
					
				} catch (Exception e) {
					handleCallBack(kEventFetchFriendSearchFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
				}
			}
		});
		
	}
	
	/**
	 * Opens the Facebook requests dialog on the UI thread; the outcome is shown only as a toast.
	 */
	public static void sendFacebookGameRequests() {
		
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				Bundle params = new Bundle();
				params.putString("title", "Real Cricket™ 16 Invitation");
				params.putString("message", "Inviting you to try out Real Cricket! For all you cricket fans out there, Intensity of a Real Cricket game, now on your mobile!Welcome to the most authentic, complete and surreal Cricket experience for Android smartphones and tablets- Real Cricket");
				
				WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(mActivity, Session.getActiveSession(), params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {
					
					@Override
					public void onComplete(Bundle values, FacebookException error) {
						
						// A returned "request" value means invitations went out; its absence
						// without an error means none were sent.
						if(error!=null)
							showToast("Request cancelled.");
						else
							if(values.getString("request") != null)
								showToast("Invitations to selected friends have been sent.");
							else
								showToast("Unable to communicate with server, please check your network connection and try again.");
					}
				}).build();
				
				requestsDialog.show();
			}
		});
		
	}	
	
	
	/**
	 * Stores bFlag under LockGameForVersionCheck, read by getLockGameForVersionCheck; logout and
	 * facebookLogout clear it with the rest of the preferences.
	 */
	public static void setLockGameForVersionCheck(String sUserId,boolean bFlag){
		SharedPreferences prefs = null;
		SharedPreferences.Editor  editor = null;
		
		prefs	= context.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", Context.MODE_PRIVATE);
		editor	= prefs.edit();
		
		editor.putBoolean("LockGameForVersionCheck" ,bFlag);
		editor.commit();
	}
	
	public static void setWritablePath(String sPath) {
		
		// Must end with a path separator, since every file path here is this value plus a bare
		// file name.
		m_sWritablePath = sPath;
	}
	
	public static void showAchievements() {
			
		try {
			
			System.out.println("-- showAchievements( ) --");
			// Request code 0 is used, so the activity's result handler sees the achievements
			// screen return under it.
			Intent aIntent = Games.Achievements.getAchievementsIntent(((NautilusCricket2014)mActivity).getApiClient());
			mActivity.startActivityForResult(aIntent, 0);
			
		} catch (Exception e) {
			showDebuglog("show achievement", e.toString());
		}
	}

	private static void showDebuglog(String tag, String message) {
		
		// Logs only when mEnableLogs is true.
		if (mEnableLogs) {
			Log.d(tag, message);
		}
	}

	public static void showLeaderBoard() {
		
		System.out.println("-- showLeaderBoard( ) --");
		try {
			// Opens the list of every leaderboard through the activity's API client, also with
			// request code 0.
			Intent lIntent = Games.Leaderboards.getAllLeaderboardsIntent(((NautilusCricket2014)mActivity).getApiClient());
			mActivity.startActivityForResult(lIntent, 0);
		} catch (Exception e) {
			showDebuglog("show leaderboard", e.toString());
		}
	}

	public static void showToast(final String sMessage) {
		
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
			
				// Uses the application context on the UI thread with the short duration.
				Toast.makeText(context, sMessage, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Resumes a saved login by type, or starts a Google sign-in from the main menu when nobody is
	 * logged in.
	 */
	public static void signInExistingUser(final String callbackId, boolean bIsMainMenu) {
		
		// Entered when not on the main menu, or when a user or guest is already known. For
		// example, a logged-out user outside the main menu reaches the check below and gets
		// kEventLoginFailed.
		if(!bIsMainMenu || m_bIsUserLoggedIn || m_tAzureUserType == kUserGuestLogin) {
			
			if(!m_bIsUserLoggedIn || m_tAzureUserType == -1) {
				
				handleCallBack(kEventLoginFailed, "", "", callbackId);
				return;
			}
			
			// A custom login needs no server call, since loadAuthInfo already restored its token.
			if(m_tAzureUserType == kUserCustomLogin) {
				
				handleCallBack(kEventLoginSuccessful, "", "", callbackId);
			}
			else if(m_tAzureUserType == kUserFacebookLogin) {
				
				fbcallBackId = callbackId;
				// Facebook reopens the session; the result comes later from the session callback.
				fbLogin(callbackId);
			}
			else if(m_tAzureUserType == kUserGoogleLogin) {
				
				googlecallBackId = callbackId;
				// Google goes straight to the server login with the current profile.
				postGGPSSignin(callbackId);
			}
			else {
				
				// A logged-in guest reaches this branch too and is reported as a failed login.
				handleCallBack(kEventLoginFailed, "", "", callbackId);
			}
			return;
		}
		
		// Reached only from the main menu with no logged-in user and no guest: a new Google
		// sign-in starts.
		googlecallBackId = callbackId;
		
		googleGPSSignIn(callbackId);
		((GoogleGPSBaseActivity)mActivity).getGameHelper().getApiClient().connect();		
	}
	
	public static void submitEvent(String eventId) {
		// The event buffer is loaded on every call. The increment of 1 is sent only while the API
		// client is connected; without a connection the load throws and the event is skipped.
		try {
			Games.Events.load(((NautilusCricket2014)mActivity).getApiClient(), true);
		
			if (((NautilusCricket2014)mActivity).getApiClient().isConnected()) {
				
				Games.Events.increment(((NautilusCricket2014)mActivity).getApiClient(), eventId, 1);
			
			}
		} catch (Exception e) {
			System.out.println("-- error while submitEvent(" + eventId + ") --");
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Submits through the activity's API client; errors are only logged.
	 */
	public static void submitScore(String leaderboardID,int Score){
		
		try {
	
			System.out.println("-- submitScore( " + leaderboardID + " , " + Score + " ) --");
			Games.Leaderboards.submitScore(((NautilusCricket2014)mActivity).getApiClient(), leaderboardID, Score);
			
		} catch (Exception e) {
			showDebuglog("show achievement", e.toString());
		}
	}
	
	/**
	 * Unlocks through the activity's API client; errors are only logged.
	 */
	public static void unlockAchievement(String achievementId) {
		
		try {
			Games.Achievements.unlock(((NautilusCricket2014)mActivity).getApiClient(), achievementId);
		} catch (Exception e) {
			showDebuglog("unlock achievement", e.toString());
		}
	}
	
	/**
	 * Sends the user's challenge-mode data to the server; the reply body is ignored and any
	 * completion without an exception counts as success.
	 */
	public static void updateChallengeModeData(final String sChallengeModeData, final String callbackId) {
		
		if(m_sUserGuid == "na") {
			
			handleCallBack(kEventChallengeModeDataUpdateFailed, "Unable to communicate with server, please check your network connection and try again.", "", callbackId);
			return;
		}
		
		JsonObject rootObject = new JsonObject();
		rootObject.addProperty("SenderId", m_sUserGuid);
		rootObject.addProperty("SenderEntityId", m_tUserEntityId);
		
		Gson gson = new Gson();
		// sChallengeModeData must be JSON text of an object holding a ChallengeModeUserData array;
		// it is parsed outside any try, so bad input throws to the caller.
		JsonElement jelement = gson.fromJson(sChallengeModeData, JsonElement.class);
		JsonObject jobject = jelement.getAsJsonObject ();
		
		rootObject.add("ChallengeModeUserData", jobject.getAsJsonArray("ChallengeModeUserData"));
		
		showDebuglog(TAG,"updateChallengeModeData rootObject: "+rootObject);
		
		showDebuglog(TAG, "[updateChallengeModeData] calling client api");
		mClient.invokeApi("RC14Custom/UpdateChallengeModeData",  rootObject, new ApiJsonOperationCallback() {
			
			@Override
			public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse response) {
				
				if (exception != null) {
					
					handleCallBack(kEventChallengeModeDataUpdateFailed, "Unable to communicate with server, please check your network connection and try again.", "", callbackId);
				}
				else {
					
					try {
						handleCallBack(kEventChallengeModeDataUpdateSuccess, "", "", callbackId);
					} catch (Exception e) {
						e.printStackTrace();
						handleCallBack(kEventChallengeModeDataUpdateFailed, "Unable to communicate with server, please check your network connection and try again.", "", callbackId);
					}
				}
			}
		});
	}
	
	/**
	 * Uploads the cached UserLeaderBoardStats.dat and returns the ids the server updated as
	 * {"UpdateLeaderBoardStats":[...]}.
	 */
	public static void updateLeaderBoardStats(final String callBackId) {
		
		try {
			
			// A missing file throws while opening it, and the outer catch reports failure.
			File leaderBoardStatsFile = new File(m_sWritablePath+"UserLeaderBoardStats.dat");
			byte buffer[] = new byte[(int)leaderBoardStatsFile.length()];
			FileInputStream fis = new FileInputStream(leaderBoardStatsFile);
			fis.read(buffer);
			fis.close();
			
			String leaderBoardStatsJson = new String(buffer);
			
			Gson gson = new Gson();
			JsonElement jelement = gson.fromJson(leaderBoardStatsJson, JsonElement.class);
			JsonObject jobject = jelement.getAsJsonObject ();
			// Only the UserLeaderBoardStats array is sent, as the whole request body.
			JsonArray leaderBoardStatsArr = jobject.get("UserLeaderBoardStats").getAsJsonArray();
					
			showDebuglog(TAG, "[updateLeaderBoardStats] calling client api");
			
			mClient.invokeApi("RC14Custom/UpdateLeaderBoardAttributes3", leaderBoardStatsArr, new ApiJsonOperationCallback() {
				
				@Override
				public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse response) {
					
					if (exception != null) {
						
						showDebuglog(TAG, "[updateLeaderBoardStats] Exception: " + exception.getLocalizedMessage());
						handleCallBack(kEventUpdateLeaderBoardStatsFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
						return;
					}
					else if(jsonElement != null) {
						
						JsonArray leaderBoardResultarray = jsonElement.getAsJsonArray();
						
						// An empty reply counts as failure.
						if(leaderBoardResultarray.size() == 0) {
							
							showDebuglog(TAG, "[updateLeaderBoardStats] onFailure: " + exception);
							handleCallBack(kEventUpdateLeaderBoardStatsFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
							return;
						}
						else {
							
							try {
								
								JSONArray leaderBoardResultjsonArray = new JSONArray();
								
								for(int i = 0; i < leaderBoardResultarray.size(); i++) {							
									JsonObject singleObject = leaderBoardResultarray.get(i).getAsJsonObject();
									
									JSONObject singleJSONObj = new JSONObject();
									
									// id is required on every element; one element without it
									// fails the report.
									singleJSONObj.put("id", singleObject.get("id").getAsString());
									
									leaderBoardResultjsonArray.put(singleJSONObj);
								}
								
								JSONObject resultJSONObj = new JSONObject();
								resultJSONObj.put("UpdateLeaderBoardStats", leaderBoardResultjsonArray);											
								
								handleCallBack(kEventUpdateLeaderBoardStatsSuccess, "", resultJSONObj.toString(), callBackId);
								
								showDebuglog(TAG, "[updateLeaderBoardStats] kEventUpdateLeaderBoardStatsSuccess: ");
								return;
								
							} catch (Exception e) {
								showDebuglog(TAG, "[updateLeaderBoardStats] Exception: " + e);
								handleCallBack(kEventUpdateLeaderBoardStatsFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
								return;
							}
						}
					}
				}
			});
		} catch (Exception e) {
			showDebuglog(TAG, "[updateLeaderBoardStats] Exception: " + e);
			handleCallBack(kEventUpdateLeaderBoardStatsFailed, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
			return;
		}
	}

	/**
	 * Uploads the file at path as blobname in the background and reports eventType + 1 or
	 * eventType + 2, both with empty data.
	 */
	public static void uploadBlob(final String containername, final String path, final String blobname, final int eventType, final String callBackId) {
		
		showDebuglog(TAG, "[uploadBlob] containername: " + containername);
		showDebuglog(TAG, "[uploadBlob] path: " + path);
		showDebuglog(TAG, "[uploadBlob] blobname: " + blobname);
		showDebuglog(TAG, "[uploadBlob] eventType: " + eventType);
		
		// Without network the failure carries an empty message and data, unlike downloadBlob,
		// which sends the network message and blob name.
		if(!isNetworkAvailable()) {
			
			handleCallBack(eventType + 2, "", "", callBackId);
			return;
		}
		
		// The transfer runs off the calling thread; the result is still queued to the GL thread.
		new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void... params) {
				
				try {
					
					// Retrieve the connection string.
	                final String connectionString = azureStorageConnectionString;
					
					// Retrieve storage account from connection-string.
	                final CloudStorageAccount storageAccount = CloudStorageAccount.parse(connectionString);
	
	                // Create the blob client.
	                final CloudBlobClient blobClient = storageAccount.createCloudBlobClient();
	
	                // Get a reference to a container.
	                // The container name must be lower case.
	                final CloudBlobContainer container = blobClient.getContainerReference(containername);
	
	                // Create the container if it does not already exist.
	                container.createIfNotExists();
	
	                // Create a reference to a blob in the container.
	                final CloudBlockBlob blob = container.getBlockBlobReference(blobname);

	                // uploadFromFile replaces any existing blob of this name; path here is the
	                // full file path, not a directory.
	                blob.uploadFromFile(path);
	                
	                
	                showDebuglog(TAG, "[uploadBlob] success: eventType: " + (eventType+1) + "\tcallBackId: " + callBackId);
	    			
	    			handleCallBack(eventType + 1, "", "", callBackId);
	                
	                
				} catch (Exception e) {
					
					showDebuglog(TAG, "[uploadBlob] exception: " + e.getLocalizedMessage());
					e.printStackTrace();
					// Any storage or file error reports eventType + 2.
					handleCallBack(eventType + 2, "", "", callBackId);
				}
				
				return null;
			}
		}.execute();
	}
	
	/**
	 * Zips the game save files into one archive and uploads it as a blob. The list holds 13 fixed
	 * files, 16 per-year save and stat files, the default RoadToRCPL file and 9 yearly ones, 39
	 * paths in all.
	 */
	public static void uploadPersistentFilestoServer(final String localiCloudFilePath,
			final String destFileName, final String targetContainer,
			final int eventType, final String callBackId){

		ArrayList<String> fileList = new ArrayList<String>();
		
		fileList.add(m_sWritablePath+"Cocos2dxPrefsFile.xml");
		fileList.add(m_sWritablePath+"levelStatFile");
		fileList.add(m_sWritablePath+"levelSaveFile");
		fileList.add(m_sWritablePath+"CLT20SaveFile");
		fileList.add(m_sWritablePath+"ENGT20SaveFile");
		fileList.add(m_sWritablePath+"AusT20SaveFile");
		fileList.add(m_sWritablePath+"ramslamSavedData");
		fileList.add(m_sWritablePath+"carribeanSavedData");
		fileList.add(m_sWritablePath+"t20RoadToWorldCupSavedData");
		fileList.add(m_sWritablePath+"TrmntFreeSaveFile");
		fileList.add(m_sWritablePath+"TrmntMstrSaveFile");
		fileList.add(m_sWritablePath+"TrmntKOSaveFile");
		fileList.add(m_sWritablePath+"rcpl_challenge_starsAndScoreForYear_File");
		
		// Per-year save and stat files
		for(int i = 2008 ; i <= 2015 ; i++ ){
			// Each year adds a save file and a stat file, from 2008 to 2015.
			String filename = "levelSaveFile" + "_" + i ;
			fileList.add(m_sWritablePath+filename);	
			
			filename = "levelStatFile" + "_" + i ;
			fileList.add(m_sWritablePath+filename);	
		}
		
		String filename = "RoadToRCPLSaveFile" + "_default" ;
		fileList.add(m_sWritablePath+filename);

		for(int i = 2008 ; i <= 2016 ; i++ ){
			
			filename = "RoadToRCPLSaveFile" + "_" + i ;
			fileList.add(m_sWritablePath+filename);
		}
		
		// destFileName "backup.dat" gives the local archive "backup_temp.dat" in the writable
		// path.
		String zipFileName = m_sWritablePath+destFileName.replace(".dat", "_temp.dat");

		// A zip failure is reported as eventType + 2 and nothing is uploaded. Otherwise uploadBlob
		// reports eventType + 2 if the file cannot be uploaded.
		try {
			// Zipping runs on the calling thread; files that do not exist are skipped.
			zip(fileList, zipFileName);
		} catch (Exception e) {
			e.printStackTrace();
			showDebuglog(TAG, "[uploadPersistentFilestoServer] exception: " + e);
			handleCallBack(eventType + 2, "", "", callBackId);
			return;
		}
		// The blob gets the same _temp name as the local archive.
		uploadBlob(targetContainer, zipFileName, destFileName.replace(".dat", "_temp.dat"), eventType, callBackId);
	
	}

	/**
	 * Writes a JSON object to a file in the writable path. With an empty sFileDES the bare JSON is
	 * written; otherwise it is wrapped as "{desc: [json] }". I/O errors are only logged.
	 */
	private static void writeToFile(final String sFileName, final String sFileDES, final JSONObject jsonObject) {
		
		FileWriter fw = null;
		try {
			
			String sPath = getWritablePath()+sFileName;
			String sData = "";
			
			// Every call in this class passes an empty description, so the cached files hold bare
			// JSON.
			if(sFileDES == "")
				sData = jsonObject.toString();
			else
				sData = "{" + sFileDES + ": " + "[" + jsonObject.toString() + "] }";
			
			// FileWriter replaces any earlier content and uses the platform default charset.
			fw = new FileWriter(sPath);
			fw.write(sData);
		}
		catch (IOException e) {
			
			showDebuglog(TAG, "[writeToFile] Error while writing file: " + sFileName);
			e.printStackTrace();
		}
		finally {
			
			try {
				
				if(fw != null) {
					
					fw.flush();
					fw.close();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Writes every existing file in _files into one zip archive, each entry named by the text
	 * after the last "/". Missing files are skipped; the output stream is closed even on failure.
	 */
	public static void zip(ArrayList<String> _files, String zipFileName) throws IOException {
	    BufferedInputStream origin = null;
	    // Creating the output replaces any earlier archive of that name.
	    ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFileName)));
	    try{
	        byte data[] = new byte[4096];

	        for(int i = 0; i < _files.size(); i++) {
	            File fileCheck = new File(_files.get(i));
	            if(fileCheck == null){
	                continue;
	            }
	            if(fileCheck != null)
	            {
	                // Paths that do not exist are skipped, so a list with no existing file yields
	                // an empty archive.
	                if(fileCheck.exists()){

	                }else
	                {
	                    continue;
	                }
	            }

	            FileInputStream fi = new FileInputStream(_files.get(i));
	            // Each file is streamed through a 4096-byte buffer rather than read whole.
	            origin = new BufferedInputStream(fi, 4096);

	            try{
	                // Two paths with the same final name would produce a duplicate entry, which
	                // ZipOutputStream rejects with an exception; the fixed list here has unique
	                // names.
	                ZipEntry entry = new ZipEntry(_files.get(i).substring(_files.get(i).lastIndexOf("/") + 1));
	                out.putNextEntry(entry);
	                int count;
	                // Copies the file in chunks until read returns -1 at end of file.
	                while ((count = origin.read(data, 0, 4096)) != -1) {
	                    out.write(data, 0, count);
	                }
	            }
	            finally{
	                origin.close();
	            }
	        }
	    }
	    finally{
	        // Closing the stream finishes the archive; without it the file would lack its central
	        // directory.
	        out.close();
	    }
	}
	
}
