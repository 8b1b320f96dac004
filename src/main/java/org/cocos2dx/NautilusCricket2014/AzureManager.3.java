package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.cocos2dx.NautilusCricket2014.Schemas.ChallengeModeScore;
import com.facebook.Session;
import com.facebook.model.GraphUser;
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
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AzureManager {

	/**
	 * context and mActivity must be set before any method that reads preferences or starts a
	 * Facebook session.
	 */
	private static Context context;
	private static Activity mActivity;
	public static MobileServiceClient mClient = null;
	private static String m_sWritablePath; 
	private static final String TAG = AzureManager.class.getSimpleName();
	/**
	 * "na" and -1 mean no user has logged in yet. They are replaced only by
	 * createMobileServiceUser.
	 */
	private static String m_sUserGuid = "na";
	private static int	  m_tUserEntityId = -1;
	private static String m_sUserName = "";
	private static int m_tAzureUserType = -1;
	private static String m_sGoogleName = "";
	private static String m_sGuestName= "";
	private static boolean mEnableLogs = false;
	
	/**
	 * Null or empty lists write nothing, so an earlier FBUserFriendsData.dat stays in place.
	 */
	private static void cacheFacebookFriends(final List<GraphUser> user){
		try{
			if(user != null){
				if(user.size() == 0){
					showDebuglog(TAG, "[cacheFacebookFriends] Friends Count is zero!");
				}else{
					JSONArray   friendsArray = new JSONArray();
				
					for (GraphUser obj : user) {
						Map<String, Object> parentObject = obj.asMap();
						// Every friend needs picture.data.url. If one lacks it, the outer catch
						// drops the whole list and no file is written.
						JSONObject pictureObject = (JSONObject)parentObject.get("picture");
						JSONObject dataObject    = (JSONObject)pictureObject.get("data");
																	
						JSONObject friendsInfo = new JSONObject();
										
						friendsInfo.put("url", dataObject.get("url"));						
						friendsInfo.put("id",obj.getId());
						friendsInfo.put("name",obj.getName());
						friendsInfo.put("first_name",obj.getFirstName());
						friendsInfo.put("last_name",obj.getLastName());
						
						friendsArray.put(friendsInfo);
					}
					
					JSONObject friendsData = new JSONObject();
					
					// insert user friends array
					friendsData.put("FriendsData", friendsArray);
					
					// Store friends data in file
					String filename = getWritablePath() + "FBUserFriendsData.dat";
					
					FileWriter file = null;
					 
					try {
						file = new FileWriter(filename);
						file.write(friendsData.toString());
					} catch (IOException e) {
						showDebuglog(TAG,"[cacheFacebookFriends] Error while writing file: FBUserFriendsData.dat");
						e.printStackTrace();
					}finally{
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
	 * These natives are bound by JNI name and signature, so renaming them or changing their
	 * parameters breaks the link to native code.
	 */
	public static native void callBackUserEconomyUpdation(int eventType, String message, String data, int value);

	public static native void callback(int eventType, String message, String data, String callBackId);

	public static native void callbackLeaderBoardResults(int eventType, String message, int intValue1, int intValue2,
			int intValue3, String stringValue1, String stringValue2, String stringValue3, String stringValue4,
			String stringValue5, boolean flag);
		
	@SuppressWarnings("unchecked")
	static boolean createMobileServiceUser(JsonElement jsonUser,int tUserType)
	{
		if(jsonUser == null)
			return false;
		JsonObject v = jsonUser.getAsJsonObject();
		// uid, userId, mobileServiceAuthenticationToken and userdatablobname are required. A
		// missing one throws NullPointerException, which this method does not catch, so it reaches
		// the caller.
		m_sUserGuid = (v.get("uid")).getAsString();
		m_sUserName = (v.get("userId")).getAsString();
		if(v.get("entityId") != null)
		{
			// In memory a missing entityId becomes -1, but the profile file written below stores 0
			// for the same case.
			m_tUserEntityId   = (v.get("entityId")).getAsInt();
		}
		else
		{
			m_tUserEntityId   = -1;
		}
		m_tAzureUserType = tUserType;
		// Stays null when tUserType is not 0 to 3, so the service user below is built with a null
		// id.
		String sUserId = null;
		
		SharedPreferences sharedpreferences = context.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		
		
		// Each type reads its id from a different field: userId, facebookid, googleid, or userId
		// for guests. Google and guest names are also persisted so they survive a restart.
		if(tUserType == 0){ // custom login
			sUserId = (v.get("userId")).getAsString();		
		}
		else if(tUserType == 1){ // Facebook
			sUserId = (v.get("facebookid")).getAsString();
			
		}
		else if(tUserType == 2){ // Google
			m_sGoogleName = (v.get("userId")).getAsString();
			m_sUserName = m_sGoogleName;
			sUserId = (v.get("googleid")).getAsString();
			editor.putString("GOOGLE_NAME_RC14FLAGSHIP", m_sGoogleName);
		}
		else if(tUserType == 3){ // guest
			m_sGuestName = (v.get("guestname")).getAsString();
			sUserId = (v.get("userId")).getAsString();
			editor.putString("GUEST_NAME_RC14FLAGSHIP", m_sGuestName);
		}
		
		// Preferences are committed before the token is checked, so a later failure still leaves
		// the stored names updated.
		editor.commit();
				
		MobileServiceUser muser = new MobileServiceUser(sUserId);
		muser.setAuthenticationToken(jsonUser.getAsJsonObject().get("mobileServiceAuthenticationToken").getAsString());
		// The static user fields and the client's current user are already replaced here, even if
		// writing the profile fails and false is returned.
		mClient.setCurrentUser(muser);
				
		try {
			
			JSONObject   obj = new JSONObject();
			
			obj.put("uid",  ((JsonObject)v).get("uid").getAsString());
			obj.put("userId",  ((JsonObject)v).get("userId").getAsString());
			obj.put("mobileServiceAuthenticationToken",  ((JsonObject)v).get("mobileServiceAuthenticationToken").getAsString());
			obj.put("entityId",  ((JsonObject)v).get("entityId") != null ?((JsonObject)v).get("entityId").getAsInt() : 0);			
			obj.put("currentcoins",  ((JsonObject)v).get("currentCoins") != null ?((JsonObject)v).get("currentCoins").getAsInt() : 0);
			obj.put("currentlevel",  ((JsonObject)v).get("currentLevel") != null ?((JsonObject)v).get("currentLevel").getAsInt() : 0);
			obj.put("userdatablobname",  ((JsonObject)v).get("userdatablobname").getAsString());
			obj.put("userdatablobrevision",  ((JsonObject)v).get("userdatablobrevision") != null ?((JsonObject)v).get("userdatablobrevision").getAsInt() : 0);
			obj.put("isuserdatafileuploaded",  ((JsonObject)v).get("isuserdatafileuploaded") != null ?((JsonObject)v).get("isuserdatafileuploaded").getAsBoolean() : false);
			obj.put("friendsCount",  ((JsonObject)v).get("friendsCount") != null ?((JsonObject)v).get("friendsCount").getAsInt() : 0);
			obj.put("userType",  tUserType);
			obj.put("fullname", ((JsonObject)v).get("fullname") != null ?((JsonObject)v).get("fullname").getAsString() : "-");
			obj.put("facebookDPID", ((JsonObject)v).get("facebookDPID") != null ?((JsonObject)v).get("facebookDPID").getAsString() : "-");
			obj.put("googleDPID", ((JsonObject)v).get("googleDPID") != null ?((JsonObject)v).get("googleDPID").getAsString() : "-");
			// The input key is isfbRewardGiven and the stored key is isFBRewardGiven; currentCoins
			// and currentLevel are likewise renamed to lower case. Readers of UserProfile.dat
			// expect the stored spelling.
			obj.put("isFBRewardGiven", ((JsonObject)v).get("isfbRewardGiven") != null ? ((JsonObject)v).get("isfbRewardGiven").getAsBoolean() : false);
			obj.put("isGoogleRewardGiven", ((JsonObject)v).get("isGoogleRewardGiven") != null ? ((JsonObject)v).get("isGoogleRewardGiven").getAsBoolean() : false);
			obj.put("isWelcomeGiftGiven", ((JsonObject)v).get("isWelcomeGiftGiven") != null ? ((JsonObject)v).get("isWelcomeGiftGiven").getAsBoolean() : false);
			
			JSONArray   array = new JSONArray();
			array.put(obj);
			
			JSONObject finalObj = new JSONObject();
			finalObj.put("UserProfile", array);

			String fileName = "UserProfile.dat";
			writeToFile(fileName,"",finalObj);
			mCurrentUserData = finalObj;

		} catch (JSONException e1) {
			showDebuglog(TAG,"[MobileServiceCommonDefines.kEventLoginFailed] Error: "+ e1.getLocalizedMessage()) ;
			return false;
		}
		// Auth info is saved only after the profile file has been built.
		saveAuthInfo(muser);
		return true;
	}
	
	

	/**
	 * mActivity must be a NautilusCricket2014, or the cast below throws ClassCastException.
	 */
	public static void customLogin(String sUserName,String sPassword,final String callBackId)
	{	
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("username", sUserName); 
		jsonObj.addProperty("password", sPassword); 
		jsonObj.addProperty("Platform", "Android"); 
		// PushRegistrationId is sent only when a registration id exists.
		if(((NautilusCricket2014) mActivity).getGCMRegistrationId()!= null)
			jsonObj.addProperty("PushRegistrationId", ((NautilusCricket2014) mActivity).getGCMRegistrationId()); 
					
		showDebuglog(TAG,"[customLogin] calling client api");
		mClient.invokeApi("CustomLogin", jsonObj, new ApiJsonOperationCallback() {
            @Override
            public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse response) {
                    // 2 = login succeeded, 3 = login failed
                    if (exception != null) {
                       if(response!= null)
                    	   handleCallBack(3, response.getContent(), "",callBackId);
                       else
                    	   handleCallBack(3, "Unable to communicate with server, please check your network connection and try again.", "",callBackId);
                    } else {
                    	// user type 0: custom login
                    	if(createMobileServiceUser(jsonElement,0))
                    		handleCallBack(2, "", "",callBackId);
                    	else
                    		handleCallBack(3, "Unable to communicate with server, please check your network connection and try again.", "",callBackId);                    	
                    }
            }
        });

	}
	
	
	/**
	 * Returns false both when the file is missing and on any exception. The name is appended to
	 * m_sWritablePath with no separator added.
	 */
	public static boolean deleteFile(String strFileName)
	{
		boolean fileDeleted = false;
		try{
			File file = new File(m_sWritablePath + strFileName);
			fileDeleted = file.delete();
		}catch(Exception ex)
		{
			fileDeleted = false;
		}
		return fileDeleted;
	}

	
	/**
	 * sData must be a JSON object with a GiftIds array. It is parsed before the request, so bad
	 * input throws to the caller, and no callback is sent.
	 */
	public static void deleteUserGifts(String sData,final String callBackId){
		JsonObject input = new JsonObject();		
		input.addProperty("SenderId", m_sUserGuid);
		input.addProperty("SenderEntityId", m_tUserEntityId);
		input.add("GiftIds", new Gson().fromJson(sData, JsonElement.class).getAsJsonObject().getAsJsonArray("GiftIds")); 

		showDebuglog(TAG,"[DeleteUserGifts] calling client api");
		
		mClient.invokeApi("RC14Custom/DeleteUserGifts", input, new ApiJsonOperationCallback() {
            @Override
            public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse response) {
                    // 93 = gifts deleted, 94 = deletion failed
                    if (exception != null) {
                    	handleCallBack(94, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                    } else {
                    	if(jsonElement != null){                     		
                    		try
                    		{
                    			JsonArray jData = jsonElement.getAsJsonArray();
                    			// An empty array from the server counts as a failed deletion.
                    			if(jData.size() == 0)
                    			{
                    				handleCallBack(94, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                    			}
                    			else
                    			{
                    				JSONArray idsArray = new JSONArray();
                    				
                    				for(int i = 0; i < jData.size();i++)
                    				{
                    					JsonObject v = jData.get(i).getAsJsonObject();
                    					
                    					JSONObject uObj = new JSONObject();                    				
                    					// Entries without an id are passed on as "-" so the array
                    					// keeps one entry per returned row.
                    					uObj.put("id", v.get("id") != null ? v.get("id").getAsString() :"-");
                    				
                    					idsArray.put(uObj);
                    				}
                    				
                    				JSONObject finalObj = new JSONObject();
                    				// insert deleted gift ids array
                    				finalObj.put("UserGiftsDeleteResponse", idsArray);
                    				handleCallBack(93, "",finalObj.toString(), callBackId);
                    			}                            		
                        	}catch(Exception e){
                    			handleCallBack(94, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                        	}
                        }else{                    		
                    		handleCallBack(94, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                    	}
                    }
            }
        });
		
	}
	
	/**
	 * Reports eventType + 1 on success and eventType + 2 on failure, e.g. eventType 40 gives 41 or
	 * 42. The result callback runs on the AsyncTask background thread, not the caller's thread.
	 */
	public static void downloadBlob(final String containername,final String path,final String blobname,final int eventType,final String callBackId,final boolean isReportToServer) {
		showDebuglog(TAG,"[downloadBlob] containername: " + containername);
		showDebuglog(TAG,"[downloadBlob] path: " + path);
		showDebuglog(TAG,"[downloadBlob] blobname: " + blobname);
		showDebuglog(TAG,"[downloadBlob] eventType: " + eventType);
		
		// Only downloads that report to the server are refused up front when offline; others try
		// anyway and fail inside the task.
		if(isReportToServer && !isNetworkAvailable())
		{
			showDebuglog(TAG,"[downloadBlob] network problem: blobname " + blobname);
			handleCallBack(eventType + 2, "Unable to communicate with server, please check your network connection and try again.", blobname, callBackId);
		}
		else
		{
			new AsyncTask<Void,Void,Void>() {
	    		
	    		@Override
	    		protected Void doInBackground(Void... params) {
	    			try {
	    				    				
	    				CloudStorageAccount cloudStorageAccount = CloudStorageAccount.parse("DefaultEndpointsProtocol=https;AccountName=<ACCOUNT_NAME>;AccountKey=<ACCOUNT_KEY>");
	    				CloudBlobClient blobStorageClient = cloudStorageAccount.createCloudBlobClient();
	    				CloudBlobContainer container = blobStorageClient.getContainerReference(containername);
	    				// Creates the container when it is absent, so a first download against a
	    				// new container fails on the missing blob rather than on the container.
	    				container.createIfNotExists();
	    				
	    				CloudBlockBlob blobReference = container.getBlockBlobReference(blobname);
	    				// No separator is added, so path must already end with one.
	    				blobReference.downloadToFile(path +  blobname);
	    				
	    				showDebuglog(TAG,"[downloadBlob] success  blobname: " + blobname);
	    				
	    				handleCallBack(eventType + 1, "", blobname, callBackId);
	    				
	    			}catch(Exception e){
	    				showDebuglog(TAG,"[downloadBlob] success  blobname: " + blobname);
	    				showDebuglog(TAG,"[downloadBlob] exception " +  e.getLocalizedMessage());
	    				e.printStackTrace();	    				
	    				handleCallBack(eventType + 2, "", blobname, callBackId);
	    			}
	    			return null;
	    		}
			}.execute();
		}
	}

	private static void enableLogging(boolean enable) {
		mEnableLogs = enable;
	}
	
	/**
	 * A fresh session is created when none is active, so the cached token is still cleared.
	 */
	public static void facebookLogout(){
		Session session = Session.getActiveSession();
		if(session == null)
			session = new Session(mActivity); 
		
		session.closeAndClearTokenInformation();
		FacebookUser.getInstance().clearUserData();
		
		SharedPreferences sharedpreferences = context.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		// This wipes the whole preference file, including the stored Google and guest names, not
		// just Facebook data.
		editor.clear();
		editor.commit();
		
	}
	
	private static String fbcallBackId;
	/**
	 * The callback id is kept in one static field, so a second login started before the first
	 * finishes overwrites it.
	 */
	private static void fbLogin(String callBackId){
		fbcallBackId = callBackId;
		Session session;
		 Session.OpenRequest openRequest = new Session.OpenRequest(mActivity);		 		 
		 openRequest.setPermissions(Arrays.asList("email", "public_profile", "user_friends"));
		 openRequest.setCallback(statusCallback);
				  
		 session = Session.getActiveSession();
		  
		 if (session == null || session.isClosed()) {
		    session = new Session(mActivity);
		    Session.setActiveSession(session);
		 }
		// Only a session that is neither open nor closed can be opened. An already open session is
		// logged out and reported as failure 7.
		if (!session.isOpened() && !session.isClosed())
		    session.openForRead(openRequest);
		else 
		{
			facebookLogout();
			// 7 = Facebook authentication failed
			handleCallBack(7, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
		}
	}	
	/**
	 * execute().get() waits for the query result, so this call blocks the thread it runs on until
	 * the service answers.
	 */
	public static void fetchChallengeModeData(int levelId,final String callBackId){		
						
		MobileServiceClient mobileServiceClient = mClient;
        MobileServiceTable<ChallengeModeScore> tableClient = mobileServiceClient.getTable(ChallengeModeScore.class);
        
        MobileServiceList<ChallengeModeScore> challengeModeGifts = null;
        
        try{
        	// levelId -1 fetches the scores of all levels
        	if(levelId == -1){
        		// A levelId of -1 drops the Level filter. Every query is limited to the current
        		// user's uid and entity id.
        		challengeModeGifts = tableClient.where().field("Uid_fk").eq(m_sUserGuid).and().field("Entityid_fk").eq(m_tUserEntityId).execute().get();
		       }
		       else{
		    	   challengeModeGifts = tableClient.where().field("Uid_fk").eq(m_sUserGuid).and().field("Entityid_fk").eq(m_tUserEntityId).and().field("Level").eq(levelId).execute().get();
		       }
        	    
            // True only for a non-null, non-empty list. An empty result is reported as 62, the
            // same as a failure.
            if(challengeModeGifts != null && !(challengeModeGifts != null && challengeModeGifts.size() == 0)){
            	JSONArray   array = new JSONArray();
            	for (ChallengeModeScore item : challengeModeGifts) {
            		JSONObject obj  = new JSONObject();
            		obj.put("Level", item.Level);
            		obj.put("Score", item.Score);
            		obj.put("Ratings", item.Ratings);
            		
            		array.put(obj);
            	}
                
            	JSONObject finalObj = new JSONObject();
            	finalObj.put("ChallengeModeScore", array);
            	
            	// 61 = fetch succeeded, 62 = fetch failed
            	handleCallBack(61, "", finalObj.toString(), callBackId);
            }else{
            	handleCallBack(62, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
            }
        }catch(Exception e){
        	e.printStackTrace();
        	handleCallBack(62, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
        }		
	}
	
	/**
	 * 72 means the call worked but no rows came back, unlike 73. Before login the user guid still
	 * holds "na".
	 */
	public static void fetchChallengeModeLeaderboardData(int levelId,int topPlayersCount,final String callBackId){
		// 71 = leaderboard data, 72 = empty leaderboard, 73 = fetch failed
		if(m_sUserGuid == "na"){
			handleCallBack(73, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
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
		                    	handleCallBack(73, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
		                    }
		                    else 
		                    {
		                    	try{
		                    		
		                    		JsonArray jData = jsonElement.getAsJsonArray();
	                    			
	                    			if(jData.size() == 0)
	                    			{
	                    				handleCallBack(72, "", "", callBackId);
	                    			}
	                    			else
	                    			{
	                    				JSONArray Leaderboard = new JSONArray();
	                    				
	                    				for(int i = 0; i < jData.size();i++)
	                    				{
	                    					JsonObject v = jData.get(i).getAsJsonObject();
	                    					
	                    					JSONObject uObj = new JSONObject();
	                    					// id, facebookDPID and googleDPID are required. A
	                    					// missing one throws and the whole result is reported
	                    					// as 73.
	                    					uObj.put("id", v.get("id").getAsString());
	                    					uObj.put("entityId", v.get("entityId") != null ? v.get("entityId").getAsInt() : 0);
	                    					uObj.put("fullname", v.get("fullname") != null ? v.get("fullname").getAsString() : "-");
	                    					uObj.put("facebookDPID",  v.get("facebookDPID").getAsString() );
	                    					uObj.put("googleDPID",  v.get("googleDPID").getAsString() );
	                    					// Score is passed on as a string, but ratings must
	                    					// parse as an integer. A non-numeric value ends in 73.
	                    					uObj.put("score", v.get("score") != null ? v.get("score").getAsString() : "0");
	                    					uObj.put("rank", v.get("rank") != null ? v.get("rank").getAsInt() : 0);
	                    					uObj.put("ratings",  v.get("ratings") != null ? Integer.parseInt(v.get("ratings").getAsString()) : 0);
	                    					
	                    					Leaderboard.put(uObj);
	                    				}
	                    				
	                    				JSONObject finalObj = new JSONObject();
	                    				
	                    				finalObj.put("ChallengeModeLeaderboardData", Leaderboard);

		                    			handleCallBack(71, "",finalObj.toString(), callBackId);	                    				
	                    			}		                    		
		                    		
		                    	}catch(Exception e){
		                    		e.printStackTrace();
		                    		handleCallBack(73, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
		                    	}
		                    }
		            }
		        });

			}catch(Exception e){
				e.printStackTrace();
    			handleCallBack(73, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
			}
		}
	}
	
	private static FacebookSessionStatusCallback statusCallback = new FacebookSessionStatusCallback();	
	
	/**
	 * Copies Cocos2dxPrefsFile.xml from the app's shared_prefs directory over any copy at
	 * m_sWritablePath. Errors are only logged.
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
				showDebuglog(TAG,"[copySharedPrefsFilesToWritablePath] File doesn't exist");

			}
			else{
			
			// The whole file is held in memory, sized from its length cast to int.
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
			showDebuglog(TAG,"[copySharedPrefsFilesToWritablePath] Got exception! "+ ex);
			
		}
	}
	
	/**
	 * Holds the last profile written to UserProfile.dat, in the same {"UserProfile":[...]} form.
	 */
	private static JSONObject mCurrentUserData = null;
}
