package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;
import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.google.android.gms.games.Games;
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
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A static bridge to the Azure mobile service, blob storage, Facebook and Google Play Games.
 * mActivity, context and mClient must be set before any call. The Games calls cast mActivity to
 * NautilusCricket2014.
 */
public class AzureManager {
	
	private static final String			TAG						= AzureManager.class.getSimpleName ();

	private static Activity 			mActivity				= null;
	private static Context				context					= null;
	
	public static 	MobileServiceClient mClient					= null;
	

	private static 	String				m_sWritablePath			= null;
	private static	String				m_sUserGuid				= "na";
	private static int					m_tUserEntityId			= -1;
	private static boolean				m_bIsUserLoggedIn		= false;
	private static int					m_tAzureUserType		= -1;
	private static String				fbcallBackId;
	public static String				googlecallBackId;
	
	private static boolean				mEnableLogs				= false;
		
	
	/**
	 * Searches users by name for the current user id. On success it returns
	 * {"FriendSearchResult":[...]} with code 27.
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
					handleCallBack(28, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
					return;
				}
				
				try {
					// A non-array reply, or any result missing one of the five fields read below,
					// throws and is reported as 28.
					JsonArray searchResultJson = jsonElement.getAsJsonArray();
					
					// An empty result is its own outcome (29), separate from the communication
					// error (28).
					if(searchResultJson.size() == 0) {
						handleCallBack(29, "Could not find any person with that name!", "", callBackId);
						return;
					}
					
					JSONArray friendSearchResultArray = new JSONArray();
					
					for (int i=0; i<searchResultJson.size(); i++) {
						
						JsonObject jsonElement1 = searchResultJson.get(i).getAsJsonObject();
						
						showDebuglog(TAG, "searchFriends jsonElement"+ jsonElement1); 
						
						
						JSONObject jsonObject = new JSONObject();
						
						jsonObject.put("id", jsonElement1.get("id").getAsString());
						jsonObject.put("entityId", jsonElement1.get("entityId").getAsInt());
						jsonObject.put("fullname", jsonElement1.get("fullname").getAsString());
						jsonObject.put("facebookDPID", jsonElement1.get("facebookDPID").getAsString());
						jsonObject.put("googleDPID", jsonElement1.get("googleDPID").getAsString());
						
						friendSearchResultArray.put(jsonObject);
					}
					
					JSONObject resultJSONObj = new JSONObject();
					resultJSONObj.put("FriendSearchResult", friendSearchResultArray);
					
					handleCallBack(27, "", resultJSONObj.toString(), callBackId);
					
				} catch (Exception e) {
					handleCallBack(28, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
				}
			}
		});
		
	}
	
	public static void sendFacebookGameRequests() {
		
		// The dialog is built and shown on the UI thread because this may be called from another
		// thread. It uses the active Facebook session.
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				Bundle params = new Bundle();
				params.putString("title", "Real Cricket™ 16 Invitation");
				params.putString("message", "Inviting you to try out Real Cricket! For all you cricket fans out there, Intensity of a Real Cricket game, now on your mobile!Welcome to the most authentic, complete and surreal Cricket experience for Android smartphones and tablets- Real Cricket");
				
				WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(mActivity, Session.getActiveSession(), params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {
					
					@Override
					public void onComplete(Bundle values, FacebookException error) {
						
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
	
	
	public static void setLockGameForVersionCheck(String sUserId,boolean bFlag){
		Context _context = context;
		SharedPreferences prefs = null;
		SharedPreferences.Editor  editor = null;
		
		prefs	= _context.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", Context.MODE_PRIVATE);
		editor	= prefs.edit();
		
		editor.putBoolean("LockGameForVersionCheck" ,bFlag);
		// commit writes synchronously, so the flag is stored before this method returns.
		editor.commit();
	}
	
	public static void setWritablePath(String sPath) {
		
		m_sWritablePath = sPath;
	}
	
	public static void showAchievements() {
			
		try {
			
			System.out.println("-- showAchievements( ) --");
			Intent aIntent = Games.Achievements.getAchievementsIntent(((NautilusCricket2014)mActivity).getApiClient());
			((NautilusCricket2014)mActivity).startActivityForResult(aIntent, 0);
			
		} catch (Exception e) {
			showDebuglog("show achievement", e.toString());
		}
	}

	private static void showDebuglog(String placeholder, String message) {
		
		// Off by default, so these messages appear only when mEnableLogs is turned on.
		if (mEnableLogs) {
			Log.d(placeholder, message);
		}
	}

	public static void showLeaderBoard() {
		
		System.out.println("-- showLeaderBoard( ) --");
		Intent lIntent = Games.Leaderboards.getLeaderboardIntent(((NautilusCricket2014)mActivity).getApiClient(),"");
		((NautilusCricket2014)mActivity).startActivityForResult(lIntent, 0);
		
	}

	public static void showToast(final String sMessage) {
		
		// Posted to the UI thread so that background callbacks can show toasts.
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
			
				Toast.makeText(context, sMessage, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void signInExistingUser(final String callbackId, boolean bIsMainMenu) {
		
		// Outside the main menu, or when already logged in, or when the user type is 3, the stored
		// user type decides the route. Otherwise Google sign-in is started and the API client is
		// connected.
		if(!bIsMainMenu || m_bIsUserLoggedIn || m_tAzureUserType == 3) {
			
			// Not logged in, or no user type recorded, is reported as 3 with no network call.
			if(!m_bIsUserLoggedIn || m_tAzureUserType == -1) {
				
				handleCallBack(3, "", "", callbackId);
				return;
			}
			
			if(m_tAzureUserType == 0) {
				
				handleCallBack(2, "", "", callbackId);
			}
			else if(m_tAzureUserType == 1) {
				
				// The id is stored because FacebookSessionStatusCallback reports to fbcallBackId,
				// not to a parameter. Only the latest caller's id is kept.
				fbcallBackId = callbackId;
				fbLogin(callbackId);
			}
			else if(m_tAzureUserType == 2) {
				
				googlecallBackId = callbackId;
				postGGPSSignin(callbackId);
			}
			else {
				
				handleCallBack(3, "", "", callbackId);
			}
			return;
		}
		
		googlecallBackId = callbackId;
		
		googleGPSSignIn(callbackId);
		((GoogleGPSBaseActivity)(GoogleGPSBaseActivity)mActivity).getGameHelper().getApiClient().connect();		
	}
	
	public static void submitEvent(String eventId) {
		// The event buffer is loaded on every call. The increment of 1 is sent only while the API
		// client is connected.
		Games.Events.load(((NautilusCricket2014)mActivity).getApiClient(), true);
		
		try {
			if (((NautilusCricket2014)mActivity).getApiClient().isConnected()) {
				
				Games.Events.increment(((NautilusCricket2014)mActivity).getApiClient(), eventId, 1);
			
			}
		} catch (Exception e) {
			System.out.println("-- error while submitEvent(" + eventId + ") --");
			e.printStackTrace();
		}
		
		
	}
	
	public static void submitScore(String leaderboardID,int Score){
		
		try {
	
			System.out.println("-- submitScore( " + leaderboardID + " , " + Score + " ) --");
			Games.Leaderboards.submitScore(((NautilusCricket2014)mActivity).getApiClient(), leaderboardID, Score);
			
		} catch (Exception e) {
			showDebuglog("show achievement", e.toString());
		}
	}
	
	public static void unlockAchievement(String achievementId) {
		
		try {
			Games.Achievements.unlock(((NautilusCricket2014)mActivity).getApiClient(), achievementId);
		} catch (Exception e) {
			showDebuglog("unlock achievement", e.toString());
		}
	}
	
	public static void updateChallengeModeData(final String sChallengeModeData, final String callbackId) {
		
		// The "na" default means no user id has been set yet; the request is refused with code 60
		// without contacting the server.
		if(m_sUserGuid == "na") {
			
			handleCallBack(60, "Unable to communicate with server, please check your network connection and try again.", "", callbackId);
			return;
		}
		
		JsonObject rootObject = new JsonObject();
		rootObject.addProperty("SenderId", m_sUserGuid);
		rootObject.addProperty("SenderEntityId", m_tUserEntityId);
		
		Gson gson = new Gson();
		// The input must be a JSON object containing a "ChallengeModeUserData" array. This parse
		// runs outside any try block, so malformed input throws to the caller instead of reaching
		// a callback.
		JsonElement jelement = (JsonElement)gson.fromJson(sChallengeModeData, JsonElement.class);
		JsonObject jobject = jelement.getAsJsonObject ();
		
		rootObject.add("ChallengeModeUserData", jobject.getAsJsonArray("ChallengeModeUserData"));
		
		showDebuglog(TAG,"updateChallengeModeData rootObject: "+rootObject);
		
		showDebuglog(TAG, "[updateChallengeModeData] calling client api");
		mClient.invokeApi("RC14Custom/UpdateChallengeModeData",  rootObject, new ApiJsonOperationCallback() {
			
			@Override
			public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse response) {
				
				if (exception != null) {
					
					handleCallBack(60, "Unable to communicate with server, please check your network connection and try again.", "", callbackId);
				}
				else {
					
					try {
						handleCallBack(59, "", "", callbackId);
					} catch (Exception e) {
						e.printStackTrace();
						handleCallBack(60, "Unable to communicate with server, please check your network connection and try again.", "", callbackId);
					}
				}
			}
		});
	}
	
	/**
	 * Sends the locally stored leaderboard stats to the server. On success it returns
	 * {"UpdateLeaderBoardStats":[{"id":...},...]} with code 23.
	 */
	public static void updateLeaderBoardStats(final String callBackId) {
		
		try {
			
			// The file must hold a JSON object with a "UserLeaderBoardStats" array. A missing
			// file, bad JSON or a missing key is caught below and reported as 24.
			File fPrefs = new File(m_sWritablePath+"UserLeaderBoardStats.dat");
			// The buffer is sized from the file length and filled by a single read call.
			byte buffer[] = new byte[(int)fPrefs.length()];
			FileInputStream fis = new FileInputStream(fPrefs);
			fis.read(buffer);
			fis.close();
			
			String xmlString = new String(buffer);
			
			Gson gson = new Gson();
			JsonElement jelement = (JsonElement)gson.fromJson(xmlString, JsonElement.class);
			JsonObject jobject = jelement.getAsJsonObject ();
			JsonArray leaderBoardStatsArr = jobject.get("UserLeaderBoardStats").getAsJsonArray();
					
			showDebuglog(TAG, "[updateLeaderBoardStats] calling client api");
			
			mClient.invokeApi("RC14Custom/UpdateLeaderBoardAttributes3", leaderBoardStatsArr, new ApiJsonOperationCallback() {
				
				@Override
				public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse response) {
					
					// A null result with no exception matches neither branch, so no callback is
					// made in that case.
					if (exception != null) {
						
						showDebuglog(TAG, "[updateLeaderBoardStats] Exception: " + exception.getLocalizedMessage());
						handleCallBack(24, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
						return;
					}
					else if(jsonElement != null) {
						
						JsonArray leaderBoardResultarray = jsonElement.getAsJsonArray();
						
						// An empty result array is treated as a failure (24), not as an empty
						// success.
						if(leaderBoardResultarray.size() == 0) {
							
							showDebuglog(TAG, "[updateLeaderBoardStats] onFailure: " + exception);
							handleCallBack(24, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
							return;
						}
						else {
							
							try {
								
								JSONArray leaderBoardResultjsonArray = new JSONArray();
								
								for(int i = 0; i < leaderBoardResultarray.size(); i++) {							
									JsonObject singleObject = leaderBoardResultarray.get(i).getAsJsonObject();
									
									JSONObject singleJSONObj = new JSONObject();
									
									singleJSONObj.put("id", singleObject.get("id").getAsString());
									
									leaderBoardResultjsonArray.put(singleJSONObj);
								}
								
								JSONObject resultJSONObj = new JSONObject();
								resultJSONObj.put("UpdateLeaderBoardStats", leaderBoardResultjsonArray);											
								
								handleCallBack(23, "", resultJSONObj.toString(), callBackId);
								
								showDebuglog(TAG, "[updateLeaderBoardStats] kEventUpdateLeaderBoardStatsSuccess: ");
								return;
								
							} catch (Exception e) {
								showDebuglog(TAG, "[updateLeaderBoardStats] Exception: " + e);
								handleCallBack(24, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
								return;
							}
						}
					}
				}
			});
		} catch (Exception e) {
			showDebuglog(TAG, "[updateLeaderBoardStats] Exception: " + e);
			handleCallBack(24, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
			return;
		}
	}

	/**
	 * Uploads the local file at path as block blob blobname in containername, creating the
	 * container if it does not exist.
	 */
	public static void uploadBlob(final String containername, final String path, final String blobname, final int eventType, final String callBackId) {
		
		showDebuglog(TAG, "[uploadBlob] containername: " + containername);
		showDebuglog(TAG, "[uploadBlob] path: " + path);
		showDebuglog(TAG, "[uploadBlob] blobname: " + blobname);
		showDebuglog(TAG, "[uploadBlob] eventType: " + eventType);
		
		if(!isNetworkAvailable()) {
			
			// Success is reported as eventType + 1 and failure as eventType + 2. For example,
			// eventType 40 reports 41 or 42. With no network the failure is reported at once, on
			// the calling thread.
			handleCallBack(eventType + 2, "", "", callBackId);
			return;
		}
		
		// The storage calls block, so they run on an AsyncTask. handleCallBack is then called from
		// that background thread, not the UI thread.
		new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void... params) {
				
				try {
					
					// Retrieve the connection string.
	                final String connectionString = "DefaultEndpointsProtocol=https;AccountName=<account-name>;AccountKey=<account-key>";
					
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

	                blob.uploadFromFile(path);
	                
	                
	                showDebuglog(TAG, "[uploadBlob] success: eventType: " + (eventType+1) + "\tcallBackId: " + callBackId);
	    			
	    			handleCallBack(eventType + 1, "", "", callBackId);
	                
	                
				} catch (Exception e) {
					
					showDebuglog(TAG, "[uploadBlob] exception: " + e.getLocalizedMessage());
					e.printStackTrace();
					handleCallBack(eventType + 2, "", "", callBackId);
				}
				
				return null;
			}
		}.execute();
	}
	
	public static void uploadPersistentFilestoServer(final String localiCloudFilePath,
			final String destFileName, final String targetContainer,
			final int eventType, final String callBackId){

		// The list holds 39 paths: 13 fixed names, 16 per-year save and stat files, one RoadToRCPL
		// default and 9 RoadToRCPL years. Paths that do not exist are skipped by zip.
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
		
		// The zip and the blob both take destFileName with ".dat" replaced by "_temp.dat". For
		// example, "backup.dat" is written to m_sWritablePath + "backup_temp.dat" and uploaded as
		// blob "backup_temp.dat".
		String zipFileName = m_sWritablePath+destFileName.replace(".dat", "_temp.dat");

		// A zip failure is only logged. The upload below still runs, and uploadBlob reports
		// eventType + 2 if the file cannot be uploaded.
		try {
			zip(fileList, zipFileName);
		} catch (Exception e) {
			e.printStackTrace();
			showDebuglog(TAG, "[uploadPersistentFilestoServer] exception: " + e);
		}
		uploadBlob(targetContainer, zipFileName, destFileName.replace(".dat", "_temp.dat"), eventType, callBackId);
	
	}

	private static void writeToFile(final String sFileName, final String sFileDES, final JSONObject jsonObject) {
		
		FileWriter fw = null;
		try {
			
			String sPath = getWritablePath()+sFileName;
			String sData = "";
			
			// With an empty sFileDES the JSON is written as is. Otherwise it is wrapped, so
			// "Stats" with {"a":1} becomes {Stats: [{"a":1}] }, with the key left unquoted.
			if(sFileDES == "")
				sData = jsonObject.toString();
			else
				sData = "{" + sFileDES + ": " + "[" + jsonObject.toString() + "] }";
			
			fw = new FileWriter(sPath);
			fw.write(sData);
		}
		catch (IOException e) {
			
			showDebuglog(TAG, "[writeToFile] Error while writing file: " + sFileName);
			e.printStackTrace();
		}
		finally {
			
			try {
				
				// fw stays null if the FileWriter constructor failed, so there is nothing to flush
				// or close.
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
	 * Reports to the last id stored in fbcallBackId. A session that is neither failed nor open,
	 * such as one still opening, produces no callback.
	 */
	private static class FacebookSessionStatusCallback implements Session.StatusCallback {
		
		@Override
		public void call(Session session, SessionState state, Exception exception) {

			if(exception != null) {
				
				handleCallBack(7, "Unable to communicate with server, please check your network connection and try again.", "", fbcallBackId);
			}
			else { 
				
				if (session.isOpened()) {
					
					showDebuglog(TAG,"[SessionStatusCallback] Callback Method: Facebook Login Successful" );
					fetchUserInformationAndLogin(fbcallBackId);
				}
			}

		}
		
	}
	
	/**
	 * Writes every existing file in _files into one flat zip at zipFileName, copying 4096 bytes at
	 * a time. Missing files are skipped silently. Each input stream is closed even if copying
	 * fails, and the output is closed on every exit.
	 */
	public static void zip(ArrayList<String> _files, String zipFileName) throws IOException {
	    BufferedInputStream origin = null;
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
	                if(fileCheck.exists()){

	                }else
	                {
	                    continue;
	                }
	            }

	            FileInputStream fi = new FileInputStream(_files.get(i));
	            origin = new BufferedInputStream(fi, 4096);

	            try{
	                // The entry name is the text after the last "/", so
	                // "/data/x/levelSaveFile_2010" is stored as "levelSaveFile_2010". Two paths
	                // with the same final name would give duplicate entries, which ZipOutputStream
	                // rejects with an exception.
	                ZipEntry entry = new ZipEntry(_files.get(i).substring(_files.get(i).lastIndexOf("/") + 1));
	                out.putNextEntry(entry);
	                int count;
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
	        out.close();
	    }
	}
	
}
