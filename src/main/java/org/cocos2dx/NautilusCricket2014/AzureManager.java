package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import com.facebook.Session;
import com.facebook.SessionState;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.ApiJsonOperationCallback;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AzureManager 
{
	private static final String TAG = AzureManager.class.getSimpleName();
	
	public static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
	private static Activity mActivity = null;	
	private static Context context;
	private static GLSurfaceView mGLSurfaceView;
	private static String m_sWritablePath;
	/**
	 * Every failure path sends this same text, so callers tell failures apart only by the code.
	 */
	public static final String m_sServerErrorMessage = "Unable to communicate with server, please check your network connection and try again.";
	
	/*********************** Preference Keys And Files Start ***********************/
	public static final String CURRENT_USER_DATA = "CURRENT_USER_DATA";
	public static final String FB_EMAIL = "FB_EMAIL_RC14FLAGSHIP";
	public static final String FB_ID = "FB_ID_RC14FLAGSHIP";
	public static final String FB_NAME = "FB_NAME_RC14FLAGSHIP";
	private static final String FB_USER_DATA_FILE = "FBUserData.dat";
	private static final String FB_USER_FRIENDS_DATA_FILE = "FBUserFriendsData.dat";
	private static final String FB_USER_INVITABLE_FRIENDS_FILE = "FBUserInvitableFriendsData.dat";
	public static final String GOOGLE_EMAIL = "GOOGLE_EMAIL_RC14FLAGSHIP";
	public static final String GOOGLE_ID = "GOOGLE_ID_RC14FLAGSHIP";
	private static final String GOOGLE_ID_TOKEN_SCOPE = "oauth2:https://www.googleapis.com/auth/plus.login";
	public static final String GOOGLE_NAME = "GOOGLE_NAME_RC14FLAGSHIP";
	private static final String GOOGLE_USER_DATA_FILE = "GoogleUserdata.dat";
	public static final String GUEST_NAME = "GUEST_NAME_RC14FLAGSHIP";
	public static final String SHARED_PREF_FILE = "PREFS_RC14FLAGSHIP_PRODUCTION";
	public static final String TOKENPREF = "TKN_RC14FLAGSHIP";
	public static final String USERIDPREF = "UID_RC14FLAGSHIP";
	public static final String USERLOGGEDIN = "USERLOGGEDIN_RC14FLAGSHIP";
	public static final String USER_ENTITY_ID = "USER_ENTITY_ID_RC14FLAGSHIP";
	public static final String USER_GUID = "USER_GUID_RC14FLAGSHIP";
	public static final String USER_NAME = "USER_NAME_RC14FLAGSHIP";
	public static final String USER_TYPE = "USER_TYPE_RC14FLAGSHIP";
	/*********************** Preference Keys And Files End ***********************/
	

	/*********************** Server Implementation Starts ***********************/
	public static MobileServiceClient mClient;	
	private static final String azureStorageConnectionString = 
					"DefaultEndpointsProtocol=https;" + 
					"AccountName=YOUR_STORAGE_ACCOUNT_NAME;" + 
					"AccountKey=YOUR_STORAGE_ACCOUNT_KEY";
	
	/**
	 * mClient must be set before any of these calls. A null client throws here, outside the
	 * callback, and callBackId is never answered.
	 */
	public static void FetchPlayerAnimationDLCData(final String callBackId)
	{	
		showDebuglog(TAG, "[FetchPlayerAnimationDLCData] calling client api");
		mClient.invokeApi("DLCController/FetchPlayerAnimationDLCData", new ApiJsonOperationCallback() {
			
			@Override
			public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse response) {
				// Each request gets exactly one callback. It is 89 with the error text on an
				// exception, a null body or bad data, and 88 with the JSON on success.
				if(exception != null)
				{
					handleCallBack(89, m_sServerErrorMessage, "", callBackId);
				}
				else if(jsonElement != null)
				{
					// A parse error in any one element fails the whole call, so no partial list is
					// ever sent.
					try
					{
						JsonArray dataArray = jsonElement.getAsJsonArray();
						
						// An empty list is reported as a failure here, whereas FetchUserAllStats
						// reports success with an empty array.
						if(dataArray.size() == 0)
						{
							handleCallBack(89, m_sServerErrorMessage, "", callBackId);
							return;
						}
						
						JSONArray jsonArray = new JSONArray();
						JsonObject dataObject = null;
						for (int i = 0; i < dataArray.size(); i++) 
						{
							dataObject = dataArray.get(i).getAsJsonObject();										
							
							JSONObject jsonObject = new JSONObject();											
										
							// A key the server leaves out becomes "-" for text and 0 for numbers,
							// so every entry carries the full key set. A key sent as JSON null is
							// a JsonNull, not a Java null, so getAsString or getAsInt throws and
							// the whole call reports 89 through the catch below.
							jsonObject.put("id", dataObject.get("id") != null ? dataObject.get("id").getAsString() : "-");									
							// getAsInt truncates a fractional number. For example, 2.9 becomes 2.
							jsonObject.put("entityId", dataObject.get("entityId") != null ? dataObject.get("entityId").getAsInt() : 0);
							jsonObject.put("playerDLCType", dataObject.get("playerDLCType") != null ? dataObject.get("playerDLCType").getAsInt() : 0);
							jsonObject.put("playerAnimationType", dataObject.get("playerAnimationType") != null ? dataObject.get("playerAnimationType").getAsInt() : 0);
							jsonObject.put("playerAnimationStyleName", dataObject.get("playerAnimationStyleName") != null ? dataObject.get("playerAnimationStyleName").getAsString() : "-");
							jsonObject.put("purchaseType", dataObject.get("purchaseType") != null ? dataObject.get("purchaseType").getAsInt() : 0);
							jsonObject.put("purchaseValue", dataObject.get("purchaseValue") != null ? dataObject.get("purchaseValue").getAsInt() : 0);
							jsonObject.put("playerDLCBlobName_HighEnd", dataObject.get("playerDLCBlobName_HighEnd") != null ? dataObject.get("playerDLCBlobName_HighEnd").getAsString() : "-");
							jsonObject.put("playerDLCBlobName_LowEnd", dataObject.get("playerDLCBlobName_LowEnd") != null ? dataObject.get("playerDLCBlobName_LowEnd").getAsString() : "-");
							
							jsonArray.put(jsonObject);									
						}
																
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("PlayerAnimationDLCData", jsonArray);	
						showDebuglog(TAG, jsonObject.toString());
						
						handleCallBack(88, "", jsonObject.toString(), callBackId);
					}
					catch(Exception ex)
					{
						handleCallBack(89, m_sServerErrorMessage, "", callBackId);
					}
				}
				else
				{
					handleCallBack(89, m_sServerErrorMessage, "", callBackId);
				}
			}
		});
	}
	
	/**
	 * Fetches every stats row for the user as {"UserAllStats":[...]} with code 146, or 147 on any
	 * failure.
	 */
	public static void FetchUserAllStats(final String callBackId)
	{				
		// This call has no guard on the user guid. Until the fields are assigned, the initial "na"
		// and -1 from the user variables are sent.
		JsonObject json = new JsonObject();
		json.addProperty("Id", m_sUserGuid);
		json.addProperty("EntityId", m_tUserEntityId);
		
		showDebuglog(TAG, "[FetchUserAllStats] calling client api");
		mClient.invokeApi("RC14Custom/FetchUserAllStats", json, new ApiJsonOperationCallback() {
			
			@Override
			public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse response) {
				if(exception != null)
				{
					handleCallBack(147, m_sServerErrorMessage, "", callBackId);
				}
				else if(jsonElement != null)
				{
					try
					{
						JsonArray dataArray = jsonElement.getAsJsonArray();
						JSONArray jsonArray = new JSONArray();
						JsonObject dataObject = null;
						// An empty array falls through to a success result of {"UserAllStats":[]}
						// with code 146.
						for (int i = 0; i < dataArray.size(); i++) 
						{
							dataObject = dataArray.get(i).getAsJsonObject();										
							
							JSONObject jsonObject = new JSONObject();											
										
							jsonObject.put("matchesplayed", dataObject.get("matchesplayed") != null ? dataObject.get("matchesplayed").getAsInt() : 0);									
							jsonObject.put("matchwon", dataObject.get("matchwon") != null ? dataObject.get("matchwon").getAsInt() : 0);									
							jsonObject.put("totalrunstaken", dataObject.get("totalrunstaken") != null ? dataObject.get("totalrunstaken").getAsInt() : 0);									
							jsonObject.put("wicketstaken", dataObject.get("wicketstaken") != null ? dataObject.get("wicketstaken").getAsInt() : 0);									
							jsonObject.put("highestindividualScore", dataObject.get("highestindividualScore") != null ? dataObject.get("highestindividualScore").getAsInt() : 0);									
							jsonObject.put("bestbowling", dataObject.get("bestbowling") != null ? dataObject.get("bestbowling").getAsString() : "-");									
							jsonObject.put("highestinningstotal", dataObject.get("highestinningstotal") != null ? dataObject.get("highestinningstotal").getAsInt() : 0);									
							jsonObject.put("lowestoppopnenttotal", dataObject.get("lowestoppopnenttotal") != null ? dataObject.get("lowestoppopnenttotal").getAsInt() : 0);									
							// getAsFloat narrows the value to float and the ternary then widens it
							// to double, so the JSON text can carry float rounding digits. A
							// server value of 45.3 comes out as 45.29999923706055.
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
																
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("UserAllStats", jsonArray);							
						
						handleCallBack(146, "", jsonObject.toString(), callBackId);
					}
					catch(Exception ex)
					{
						handleCallBack(147, m_sServerErrorMessage, "", callBackId);
					}
				}
				else
				{
					handleCallBack(147, m_sServerErrorMessage, "", callBackId);
				}
			}
		});
	}
	
	/**
	 * Fetches the user's rank for levelId. The rank is sent with code 135, and failures are sent
	 * as 136.
	 */
	public static void FetchUserRankRCPLChallengeModeLB(final String callBackId, int levelId)
	{
		if(m_sUserGuid == "na")
		{
			handleCallBack(136, m_sServerErrorMessage, "", callBackId);
			return;
		}
		
		JsonObject rootObject = new JsonObject();
		// Key names are sent exactly as written. This call uses "SenderID", while
		// UpdateRCPLChallengeLeaderBoard sends "SenderId".
		rootObject.addProperty("LevelID", levelId);		
		rootObject.addProperty("SenderID", m_sUserGuid);
		
		showDebuglog(TAG, "[FetchUserRankRCPLChallengeModeLB] calling client api");
		mClient.invokeApi("RC14Custom/FetchUserRankRCPLChallengeModeLB", rootObject, 			
		new ApiJsonOperationCallback() {
			
			@Override
			public void onCompleted(JsonElement jsonObject, Exception exception,
					ServiceFilterResponse response) {
				if (exception != null) {
					handleCallBack(136, m_sServerErrorMessage, "",callBackId);
				} else {
					try {						
						// A null body or a missing "rank" throws a NullPointerException, which the
						// catch turns into 136. The rank reaches the callback as its decimal
						// string.
						int rank = jsonObject.getAsJsonObject().get("rank").getAsInt();				
					
						handleCallBack(135, "", Integer.toString(rank),callBackId);
					} catch (Exception e) {
						e.printStackTrace();
						handleCallBack(136, m_sServerErrorMessage, "",callBackId);
					}					
				}
			}
		});
	}	
	
	/**
	 * Fetches one stats object for the user, including coins, grade, experience and rank. Success
	 * is 25 and failure is 26.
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
					handleCallBack(26, m_sServerErrorMessage, "", callBackId);					
				}
				else if(jsonElement != null)
				{
					try
					{						
						JsonObject dataObject = jsonElement.getAsJsonObject();
						
						// Fields without a server value default to "-" or 0, so the callback
						// always sees every key listed below.
						JSONObject jsonObject = new JSONObject();																										
									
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
						
						jsonObject.put("currentCoins", dataObject.get("currentCoins") != null ? dataObject.get("currentCoins").getAsInt() : 0);
						jsonObject.put("coinsEarned", dataObject.get("coinsEarned") != null ? dataObject.get("coinsEarned").getAsInt() : 0);
						jsonObject.put("coinsSpent", dataObject.get("coinsSpent") != null ? dataObject.get("coinsSpent").getAsInt() : 0);
						jsonObject.put("grade", dataObject.get("grade") != null ? dataObject.get("grade").getAsString() : "-");
						jsonObject.put("expEarned", dataObject.get("expEarned") != null ? dataObject.get("expEarned").getAsInt() : 0);
						jsonObject.put("rank", dataObject.get("rank") != null ? dataObject.get("rank").getAsInt() : 0);						
						
						showDebuglog(TAG, "FetchUserStats: " + jsonObject);
						
						// Add to json array
						JSONArray jsonArray = new JSONArray();
						jsonArray.put(jsonObject);												
																
						// The single stats object is wrapped in a one-element array under
						// "UserStats", so it matches the list shape of "UserAllStats".
						JSONObject jsonObjectRoot = new JSONObject();
						jsonObjectRoot.put("UserStats", jsonArray);
						
						handleCallBack(25, "", jsonObjectRoot.toString(), callBackId);
					}
					catch(Exception ex)
					{
						handleCallBack(26, m_sServerErrorMessage, "", callBackId);	
					}
				}
				else
				{
					handleCallBack(26, m_sServerErrorMessage, "", callBackId);	
				}
			}
		});
	}
	
	/**
	 * Sends the chapter score with the user's guid and entity id. It reports 131 on completion and
	 * 130 on failure.
	 */
	public static void UpdateRCPLChallengeLeaderBoard(int chapterId, int score, final String callBackId)
	{
		if(m_sUserGuid == "na")
		{
			handleCallBack(130, m_sServerErrorMessage, "", callBackId);
			return;
		}
		
		JsonObject rootObject = new JsonObject();
		rootObject.addProperty("SenderId", m_sUserGuid);
		rootObject.addProperty("SenderEntityId", m_tUserEntityId);
		rootObject.addProperty("ChapterId", chapterId);
		rootObject.addProperty("Score", score);
		
		showDebuglog(TAG, "UpdateRCPLChallengeLeaderBoard rootObject: " + rootObject);
		
		showDebuglog(TAG, "[UpdateRCPLChallengeLeaderBoard] calling client api");
		mClient.invokeApi("RC14Custom/UpdateRCPLChallengeLeaderBoard", rootObject, 
		
		new ApiJsonOperationCallback() {
			
			@Override
			public void onCompleted(JsonElement jsonObject, Exception exception,
					ServiceFilterResponse response) {
				if (exception != null) {
					handleCallBack(130, m_sServerErrorMessage, "",callBackId);
				} else {
					// The response body is not read. Any completion without an exception reports
					// 131, even one with a null body.
					try {																
						handleCallBack(131, "", "",callBackId);
					} catch (Exception e) {
						e.printStackTrace();
						handleCallBack(130, m_sServerErrorMessage, "",callBackId);
					}					
				}
			}
		});
	}
		
	/*********************** Server Implementation Ends ***********************/
	

	/*********************** Callback Implementation Starts ***********************/
	
	private static String fbcallBackId;	
	public static String googlecallBackId;
	/**
	 * This one shared callback reads the single static fbcallBackId, so only the most recently
	 * stored id is answered.
	 */
	private static FacebookSessionStatusCallback statusCallback = new FacebookSessionStatusCallback();
	private static List<JSONObject> fbInvitableFriends = new ArrayList<JSONObject>();
	
	/**
	 * Receives Facebook session state changes and continues with fetchUserInformationAndLogin once
	 * the session is open.
	 */
	private static class FacebookSessionStatusCallback implements Session.StatusCallback
	{
		@Override
		public void call(Session session, SessionState state, Exception exception) 
		{
			// Only two outcomes call back: an exception (code 7) or an opened session. Other state
			// changes without an exception, such as a session still opening, send nothing, so
			// fbcallBackId stays unanswered until a later invocation.
			if(exception != null)
			{
				handleCallBack(7, m_sServerErrorMessage, "", fbcallBackId);						
			}
			else if (session.isOpened()) 
			{				
				showDebuglog(TAG, "[SessionStatusCallback] Callback Method: Facebook Login Successful");											
				fetchUserInformationAndLogin(fbcallBackId);
			}			
		}
	}	
	
	/*********************** Callback Implementation Ends ***********************/
	

	/*********************** User Variables Start ***********************/
	private static JSONObject mCurrentUserData = null;
	private static String m_sUserGuid = "na";
	private static int m_tUserEntityId = -1;
	private static String m_sUserName = "";
	private static boolean m_bIsUserLoggedIn = false;
	private static int m_tAzureUserType = -1;
	private static String m_sGoogleName = "";
	private static String m_sGuestName = "";
	private static String m_sAppVersionOfPackage = "0.0";
	private static boolean mEnableLogs = false;
	/*********************** User Variables End ***********************/

}
