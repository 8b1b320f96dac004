package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.ApiJsonOperationCallback;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.authentication.MobileServiceUser;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge between the cpp base and the Azure mobile service, Facebook and Google sign-in.
 * Results are reported back to the cpp base through callbacks.
 */
public class AzureManager {
	
	/**
	* Logical Name of class to be used to identify class for log .
	*/
	private final static String TAG = AzureManager.class.getSimpleName();
	/** The hosting activity. */
	private static Activity mActivity = null;
	/** We need the GLSurfaceView handy to call our callbacks through GL queueing mechanism. */
	private static GLSurfaceView mGLSurfaceView;
	/** Our instance of application context. */
	private static Context context = null;
	/** Holds a reference to the azure mobileservice client */
	public static MobileServiceClient mClient;
	private static String m_sWritablePath;
	private static JSONObject mCurrentUserData = null;
	/**
	 * "na" marks that no user GUID is known. Logout resets it to this value.
	 */
	private static String m_sUserGuid = "na";
	/**
	 * -1 marks that no entity id is known.
	 */
	private static int m_tUserEntityId = -1;
	private static String m_sUserName = "";
	private static boolean m_bIsUserLoggedIn = false;
	private static int m_tAzureUserType = -1; //0-Custom, 1-Facebook, 2-Google and 3-Guest
	private static String m_sGoogleName = "";
	private static String m_sGuestName = "";
	private static String m_sAppVersionOfPackage = "0.0";
	public static String googlecallBackId;
	
	/**
	 * Used to initialize application object.
	 * @param mUrl address of the mobile service
	 * @param mKey application key of the mobile service
	 */
	public static void initialize(Context context, GLSurfaceView mGLSurfaceView, Activity mActivity, String mUrl, String mKey) {
		AzureManager.mGLSurfaceView = mGLSurfaceView;
        AzureManager.mActivity = mActivity;
        AzureManager.context = context;
		((NautilusCricket2014) AzureManager.mActivity).enableDebugLog(true);
		AzureManager.enableLogging(false);
		
	    try{
		PackageManager manager = context.getPackageManager();
		// If the package is not found, the version stays "0.0".
		PackageInfo info = manager.getPackageInfo("org.cocos2dx.NautilusCricket2014", 0);
		m_sAppVersionOfPackage = info.versionName;
		} catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		

		// The client must exist before loadAuthInfo runs below, because a cached login sets its
		// current user. On a malformed URL mClient stays null.
		try {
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
        SharedPreferences prefs = context.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", 0);
		String cachedUserId = prefs.getString("UID_RC14FLAGSHIP", "undefined");
		if(cachedUserId == "undefined") {
			m_sUserGuid = "na";
			m_tUserEntityId = -1;
			m_sUserName = "";
			m_bIsUserLoggedIn = false;
			m_tAzureUserType = -1;
			m_sGoogleName="";
			m_sGuestName="";
			// With no cached user id, the stored flags are reset so that later reads agree with
			// the logged-out state.
			SharedPreferences.Editor userInfo = prefs.edit();
			userInfo.putBoolean("USERLOGGEDIN_RC14FLAGSHIP", false);
			userInfo.putInt("USER_TYPE_RC14FLAGSHIP", -1);
			userInfo.commit();
		} else {
			String cachedToken = prefs.getString("TKN_RC14FLAGSHIP", "undefined");
	
			// Create a new authenticated user.
			MobileServiceUser user = new MobileServiceUser(cachedUserId);
			// Restores the cached token, so the client acts as the logged-in user without a new
			// sign-in.
			user.setAuthenticationToken(cachedToken);
			
			// Set the user as the current user.
			mClient.setCurrentUser(user);
			
			m_sUserGuid = prefs.getString("USER_GUID_RC14FLAGSHIP", "na");
			m_tUserEntityId = prefs.getInt("USER_ENTITY_ID_RC14FLAGSHIP", -1);
			m_sUserName = user.getUserId();
			m_bIsUserLoggedIn = prefs.getBoolean("USERLOGGEDIN_RC14FLAGSHIP", false);
			m_tAzureUserType = prefs.getInt("USER_TYPE_RC14FLAGSHIP", -1);
			m_sGoogleName = prefs.getString("GOOGLE_NAME_RC14FLAGSHIP", "undefined");
			m_sGuestName = prefs.getString("GUEST_NAME_RC14FLAGSHIP", "undefined");
			// Type 2 is Google. Its API client is reconnected here, which requires the activity to
			// be a GoogleGPSBaseActivity.
			if(m_tAzureUserType == 2) {
				GoogleGPSBaseActivity googleGPSBaseActivity = (GoogleGPSBaseActivity) mActivity;
				googleGPSBaseActivity.getGameHelper().getApiClient().connect();
			}
		}
		try {
			boolean isFBUserLoggedIn = prefs.getBoolean(FacebookUser.getLoggedInKey(), false);
			FacebookUser.getInstance().setLoggedIn(isFBUserLoggedIn);
			
			// Restores the cached Facebook user and friends only when Facebook is marked logged in
			// and one of the two is still missing. Friends are stored as a set of JSON strings, so
			// their order is not kept.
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
					for (String graphUserString : cachedFriends) {
						JSONObject graphUserJSONObject = new JSONObject(graphUserString);
						GraphUser friend = GraphObject.Factory.create(graphUserJSONObject, GraphUser.class);
						friends.add(friend);
					}
					FacebookUser.getInstance().setFriends(friends);
				}
			}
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
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			RequestBatch requestBatch = new RequestBatch();
			if (FacebookUser.getInstance().getFriends() == null) {
				// The friends request is added only with the user_friends permission. Without it,
				// friends stay null.
				if (session.getPermissions().contains("user_friends")) {
					Request friendsRequest = Request.newMyFriendsRequest(session, new Request.GraphUserListCallback() {
						@Override
						public void onCompleted(List<GraphUser> users, Response response) {
							if (response.getError() != null) {
								handleCallBack(
										7,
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
					parameters.putString("fields", "name,first_name,last_name,picture");
					friendsRequest.setParameters(parameters);
					requestBatch.add(friendsRequest);
				}
			} else {
				// Friends that are already loaded are cached again so that the stored copy matches
				// memory.
				cacheFacebookFriends(FacebookUser.getInstance().getFriends());
			}
	
			GraphUser currentFBUser = FacebookUser.getInstance().getCurrentFBUser();
			if (currentFBUser == null) {	// we need to request for the latest details of the user
				Request userRequest = Request.newMeRequest(session, new Request.GraphUserCallback() {
					@Override
					public void onCompleted(GraphUser user, Response response) {
						FacebookRequestError error = response.getError();
						if (error != null) {
							handleCallBack(
									7,
									"Unable to communicate with server, please check your network connection and try again.",
									"",
									callBackId);
							// The error is logged after the failure callback is queued.
							showDebuglog(TAG, error.toString());
						} else if (session == Session.getActiveSession()) {
							if (response != null) {
								try {
									if(user!=null){
										FacebookUser.getInstance().setLoggedIn(true);
										FacebookUser.getInstance().setCurrentFBUser(user);
										postFacebookLogin(user.getInnerJSONObject(), callBackId);
									} else {
										handleCallBack(
												7,
												"Unable to communicate with server, please check your network connection and try again.",
												"",
												callBackId);
									}
								} catch (Exception e) {
									e.printStackTrace();
									handleCallBack(
											7,
											"Unable to communicate with server, please check your network connection and try again.",
											"",
											callBackId);
								}
							}
						}
					}
				});
				Bundle parameters = new Bundle();
				// The requested fields form the JSON passed on to postFacebookLogin.
				parameters.putString("fields", "email,first_name,gender,last_name,link,locale,name,verified,last_name,picture");
				userRequest.setParameters(parameters);
				requestBatch.add(userRequest);
				// The batch callback sends code 10 after all requests in the batch finish,
				// including a failed one. A failed request therefore reports 7 and then 10.
				if (requestBatch.size() > 0) {
					requestBatch.addCallback(new RequestBatch.Callback() {
						@Override
						public void onBatchCompleted(RequestBatch batch) {
							handleCallBack(
									10,
									"",
									"",
									callBackId);
						}
					});
					requestBatch.executeAsync();
				}
			} else {
				try {
					// For an already cached user, code 10 is queued before postFacebookLogin runs,
					// the reverse of the request path.
					handleCallBack(
							10,
							"",
							"",
							callBackId);
					postFacebookLogin(currentFBUser.getInnerJSONObject(),callBackId);
				} catch (Exception e) {
					e.printStackTrace();
					handleCallBack(
							7,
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
		// "na" means no user GUID has been loaded.
		if (m_sUserGuid == "na") {
			//login fail
			handleCallBack(
					127,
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
										127,
										"Unable to communicate with server, please check your network connection and try again.",
										"",
										callBackId);
							} else {
								try{
									// The result must hold an integer "rank". A missing or
									// non-integer value throws and reports 127. On success, code
									// 126 carries the rank as a decimal string, e.g. "42".
									handleCallBack(
											126,
											"",
											java.lang.Integer.toString(result.getAsJsonObject().get("rank").getAsInt()),
											callBackId);
								}catch(Exception e){
									e.printStackTrace();
									handleCallBack(
											127,
											"Unable to communicate with server, please check your network connection and try again.",
											"",
											callBackId);
								}								
							}
						}
					});
		}		
	}

	public static String getAppVersionPackage() {
		return m_sAppVersionOfPackage;
	}

	/**
	 * @return the app version stored from the server, or "-1" if none is stored.
	 */
	public static String getAppVersionServer() {
		// Returns "-1" when no server version has been stored.
		return context.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", 0).getString("AppVersionOnServer", "-1");
	}

	/**
	 * @return the current date and time as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getCurrentDate() {
		String currentDate = "";
		try {
			// Formatted in the device's default time zone and locale. On failure an empty string
			// is returned.
			currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		} catch (Exception e) {}
		return currentDate;
	}

	public static int getCurrentUserType() {
		return m_tAzureUserType;
	}

	public static boolean getLockGameForVersionCheck() {
		return context.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", 0)
				.getBoolean("LockGameForVersionCheck", false);
	}

	/**
	 * Display name of the current user, depending on how the user logged in.
	 */
	public static String getUserName() {
		if (m_tAzureUserType == 0) {
			// Custom users carry a "custom:" prefix in the user id, e.g. "custom:sam" gives "sam".
			return m_sUserName.replace("custom:", "");
		} else if (m_tAzureUserType == 1) {
			// Type 1 is Facebook, and the name comes from the Facebook profile.
			return FacebookUser.getInstance().getFullName();
		} else if (m_tAzureUserType == 2) {
			return m_sGoogleName;
		} else if (m_tAzureUserType == 3) {
			return m_sGuestName;
		}
		// Type -1 or any unknown type falls back to the raw user id.
		return m_sUserName;
	}

	public static String getWritablePath() {
		return m_sWritablePath;
	}

	public static boolean isUserLoggedIn() {
		return m_bIsUserLoggedIn;
	}

	/**
	 * Checks for an active connection and then tries to resolve a host within a short timeout.
	 */
	public static boolean isNetworkAvailable() {
		boolean isAvailable = false;
		InetAddress address = null;
		try {
			// Requires initialize to have set mActivity.
			NetworkInfo activeNetworkInfo = ((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			boolean isConnected;
			// Needs an active network that is both connected and available before any lookup is
			// tried.
			if (activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable()) {
				isConnected = true;
			} else {
				isConnected = false;
			}
			if (!isConnected) {
				showDebuglog(TAG, "11111 isNetworkAvailable: " + isConnected);
				return isAvailable;
			}
			// The lookup runs on a separate thread so that the wait can be bounded by the timeout
			// below.
			Future<InetAddress> future = Executors.newSingleThreadExecutor().submit(new Callable<InetAddress>() {
				@Override
				public InetAddress call() {
					InetAddress resolved = null;
					try {
						resolved = InetAddress.getByName("google.com");
					} catch (UnknownHostException e) {}
					return resolved;
				}
			});
			// Waits at most 10 ms for the lookup. A slower lookup raises TimeoutException, address
			// stays null and the result is false.
			address = future.get(10, TimeUnit.MILLISECONDS);
			future.cancel(true);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {}
		if (address != null && !address.equals("")) {
			isAvailable = true;
		} else {
			isAvailable = false;
		}
		showDebuglog(TAG, "22222 isNetworkAvailable: " + isAvailable);
		return isAvailable;
	}

	public static void onUpdateCancelled(String callBackId) {
		handleCallBack(15, "", "", callBackId);
	}

	/**
	 * Let the user sign in to Google.
	 * @param callBackId ensures callback in correct method.
	 */
	public static void googleGPSSignIn(final String callBackId) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				System.out.println("gameServicesSignIn called");
				// Marks the sign-in as started before the activity begins it.
				NautilusCricket2014.bGoogleSignInInitiated = true;
				((NautilusCricket2014) mActivity).beginUserInitiatedSignIn();
				// Set inside the UI runnable, so the id is visible only after the runnable has
				// run.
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
	    // There is no callBackId in this flow, so failures report code 9 with an empty id.
	    if( usertoken == null) {
	    	handleCallBack(
    				9,
    				"Unable to communicate with server, please check your network connection and try again.",
    				"",
    				"");
	    } else {
	    	if (isNetworkAvailable()) {
	    		new GoogleTokenAndLoginTask((NautilusCricket2014)mActivity,
	        			"oauth2:https://www.googleapis.com/auth/plus.login", usertoken)
	        	.execute((Void) null);
	    	} else {
	    		handleCallBack(
	    				9,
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
		int isGooglePlayServavail = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
		if(isGooglePlayServavail == ConnectionResult.SUCCESS) {
			showDebuglog("msg", "Result for isGooglePlayServicesAvailable: SUCCESS");
			pickUserAccount();  
		}
		else
		{    
			Log.e("error", "Google play services is not available: " + isGooglePlayServavail);
	
			handleCallBack(
					9,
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
		// Reports code 2 only when a guest (type 3) is already logged in. Every other state
		// reports 78.
		if (m_bIsUserLoggedIn == true) {
			if (m_tAzureUserType != -1
					&& m_tAzureUserType == 3) {
				//Logged in already as guest user
				handleCallBack(
						2,
						"",
						"",
						callBackId);
			} else {
				handleCallBack(
						78,
						"Unable to communicate with server, please check your network connection and try again.",
						"",
						callBackId);
			}
		} else {
			handleCallBack(
					78,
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
		// A guest logout deletes only UserDefaultConfigFile. Login state, preferences and the
		// client user are kept.
		if (m_tAzureUserType == 3){
			// Delete UserDefaultConfigFile
			showDebuglog(TAG, "File Deleted UserDefaultConfigFile: "+ AzureManager.deleteFile("UserDefaultConfigFile.dat"));
		} else {
			// Facebook and Google sign-out run before local state and preferences are cleared.
			facebookLogout();
			googleLogout();
			m_sUserGuid = "na";
			m_sUserName = "";
			m_bIsUserLoggedIn = false;
			m_tAzureUserType = -1;
			m_sGoogleName = "";
			m_sGuestName = "";
			// Clears every key in this file, including the Facebook login key, cached Facebook
			// data and CURRENT_USER_DATA, so the next loadAuthInfo finds no cached login.
			SharedPreferences prefs = context.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", Context.MODE_MULTI_PROCESS);
		    prefs.edit().clear().commit();
		    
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
			
			// Deletes one file per name per year, e.g. levelSaveFile_2008 through
			// levelSaveFile_2015, 16 files in all.
			for(int year = 2008; year <= 2015; year++){
				AzureManager.deleteFile("levelSaveFile"+"_"+year);
				AzureManager.deleteFile("levelStatFile"+"_"+year);
			}
			
			// Road To RCPL Files
			AzureManager.deleteFile("RoadToRCPLSaveFile_default");
			// This range runs one year further than the loop above, to 2016.
			for(int year = 2008; year <= 2016; year++){
				AzureManager.deleteFile("RoadToRCPLSaveFile"+"_"+year);
			}
		}
	}
	/**
	 * Overwrite the shared Cocos2dxPrefsFile.xml with the copy in the writable path.
	 */
	public static void overWriteUserPersistentFiles() {

		
		showDebuglog(TAG, "overWriteUserPersistentFiles");
		
		try {
			// Overwrite Cocos2dxPrefsFile.xml
			String destinationPath = ((context.getApplicationInfo().dataDir) + File.separator + "shared_prefs");
			destinationPath = destinationPath + File.separator + "Cocos2dxPrefsFile.xml";
			// Plain concatenation, so the writable path must end with a separator.
			String sourcePath = m_sWritablePath + "Cocos2dxPrefsFile.xml";

			File cocos2dxPrefFile = new File(sourcePath);

			//init array with file length
			byte[] bytesArray = new byte[(int) cocos2dxPrefFile.length()];

			FileInputStream fis = new FileInputStream(cocos2dxPrefFile);
			fis.read(bytesArray);
			fis.close();

			// FileOutputStream truncates any existing destination before writing.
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
		// Callbacks are queued to the GL thread, so the cpp side always sees the result on the
		// render thread, after this method has returned.
		mGLSurfaceView.queueEvent(new Runnable() {
        	public void run() {
				// CallBack to cpp base
				callback( resultCode, msg, resultData, callbackId);
			}
		});
	}
	public static void handleCallBackUserEconomy(final int rewardItemId, final String startNextStageId, final String securityKey, final int mode) {
		// Queued on the GL thread for the same reason as handleCallBack.
		mGLSurfaceView.queueEvent(new Runnable() {
        	public void run() {
				// CallBack to cpp base
				callBackUserEconomyUpdation( rewardItemId, startNextStageId, securityKey, mode);
			}
		});
	}
}
