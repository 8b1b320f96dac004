package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.ApiJsonOperationCallback;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.authentication.MobileServiceUser;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static login and server-call state shared by the whole app. mActivity and context must be set
 * before any method is used. Every server result is reported through handleCallBack(code, message,
 * payload, callBackId), where the message is empty on success and the payload is empty on failure.
 */
public class AzureManager
{
    private static final String TAG = AzureManager.class.getSimpleName();

    public static MobileServiceClient mClient;

    private static Activity mActivity;

    private static Context context;

    private static JSONObject mCurrentUserData = null;

    /**
     * "na" means no user guid is known; the same value is sent as GuestGuid for non-guest users.
     */
    private static String m_sUserGuid = "na",m_sGoogleName ="",m_sGuestName ="";

    /**
     * -1 means no entity id has been assigned yet.
     */
    private static int m_tUserEntityId = -1;

    private static boolean m_bIsUserLoggedIn = false;

    /**
     * -1 means no login type. The code uses 1 for Facebook, 2 for Google and 3 for a guest; only
     * type 3 sends IsGuestUser true and its own guid as GuestGuid.
     */
    private static int m_tAzureUserType = -1;
	
    public static String googlecallBackId;
	
    public static void registerFriendRequests(final String friendIds, int friendRequestType,final int eventType, final String callBackId)
    {
        try
        {
            Gson gson = new Gson();
            // friendIds must be a JSON object holding a "FriendRequest" array; a malformed string
            // throws here and is caught below, so the caller gets eventType + 2 before any request
            // is sent.
            JsonArray jsonArray = gson.fromJson(friendIds, JsonElement.class).getAsJsonObject().getAsJsonArray("FriendRequest");

            JsonObject rootObject = new JsonObject ();
            rootObject.addProperty("SenderId", m_sUserGuid);
            rootObject.addProperty("SenderEntityId",m_tUserEntityId);
            rootObject.addProperty("Status",friendRequestType);
            rootObject.add("SendeeData",jsonArray);

            AzureManager.showDebuglog(TAG, "registerFriendRequests rootObject: " + rootObject);

            AzureManager.showDebuglog(TAG, "[registerFriendRequests] calling client api");
            // invokeApi returns right away; onCompleted runs later when the server answers or the
            // request fails.
            AzureManager.mClient.invokeApi("RC14Custom/RegisterUserRelations", rootObject, new ApiJsonOperationCallback() {

                @Override
                public void onCompleted(JsonElement result, Exception exception, ServiceFilterResponse response) {
                    if (exception != null)
                    {
                        // Result codes are relative to eventType: eventType + 1 means success with
                        // a JSON payload, eventType + 2 means failure with a user-facing message
                        // and an empty payload.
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

                                // Each element must be an object with an integer "entityId"; a
                                // missing key or a non-array result throws, and the catch below
                                // turns it into eventType + 2.
                                int entityId = jsonObject.get("entityId").getAsInt();

                                jsonArrayToSend.put(new JSONObject().put("EntityId", entityId));
                            }

                            // Example: a result of [{"entityId":5},{"entityId":9}] is sent as
                            // {"RegisteredEntityIDs":[{"EntityId":5},{"EntityId":9}]}.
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

    public static void registerUserGifts(final String userData, int giftType, int requestType, int giftValue, final int eventType, final String callBackId)
    {
        JsonObject rootObject = new JsonObject ();
        rootObject.addProperty("Senderid", m_sUserGuid);
        rootObject.addProperty("SenderEntityid",m_tUserEntityId);
        rootObject.addProperty("Gifttype",giftType);
        rootObject.addProperty("Requesttype",requestType);
        rootObject.addProperty("Giftvalue",giftValue);

        Gson gson = new Gson();
        // This parse runs outside any try block, so a userData string without a "SendeeData" array
        // throws to the caller and no callback is made.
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

                        int entityId = jsonObject.get("entityId").getAsInt();

                        jsonArrayToSend.put(new JSONObject().put("EntityId", entityId));
                    }

                    // Same conversion as registerFriendRequests, but the array is reported under
                    // "RegisteredUserGifts".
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

    public static void registerNewUser(String fullName, String userName, String emailId, String password, final String callBackId)
    {
        JsonObject rootObject = new JsonObject();
        rootObject.addProperty("username", userName);
        rootObject.addProperty("password", password);
        rootObject.addProperty("emailid", emailId);
        rootObject.addProperty("fullname", fullName);
        // A guest registering sends its current guid so the server receives the guest identity
        // along with the new account.
        rootObject.addProperty("IsGuestUser", (m_tAzureUserType == 3));
        rootObject.addProperty("GuestGuid", (m_tAzureUserType == 3) ? m_sUserGuid : "na");

        AzureManager.showDebuglog(TAG, "[registerNewUser] calling cleint api");
        AzureManager.mClient.invokeApi("CustomRegistration", rootObject, new ApiJsonOperationCallback() {

            @Override
            public void onCompleted(JsonElement result, Exception exception, ServiceFilterResponse response) {
                // Code 0 means registered and 1 means failed; the server's response body becomes
                // the message when one exists.
                if (exception != null) {
                    if (response != null)
                        AzureManager.handleCallBack(1, response.getContent(), "", callBackId);
                    else
                        AzureManager.handleCallBack(1, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                } else {
                    AzureManager.handleCallBack(0, "", "", callBackId);
                }
            }
        });
    }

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
                    // Codes 100 and 101 are fixed for this call and do not depend on an event
                    // type.
                    AzureManager.handleCallBack(101, "Unable to communicate with server, please check your network connection and try again.", "" , callBackId);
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

                            JSONObject jsobObject = new JSONObject();
                            // Missing fields fall back to "na" or false, so a partial result still
                            // succeeds. Example: {"eventId":"E1"} is sent as
                            // {"EventParticipantsResponse":[{"eventId":"E1","isEnrolled":false,"responseSummary":"na"}]}.
                            jsobObject.put("eventId", (jsonObject.get("eventId") != null) ? jsonObject.get("eventId").getAsString() : "na" );
                            jsobObject.put("isEnrolled", (jsonObject.get("isEnrolled") != null) ? jsonObject.get("isEnrolled").getAsBoolean() : false );
                            jsobObject.put("responseSummary",(jsonObject.get("responseSummary") != null) ? jsonObject.get("responseSummary").getAsString() : "na" );
                            jsonArray.put(jsobObject);

                            AzureManager.showDebuglog(TAG,"EventParticipantsResponse: " + new JSONObject().put("EventParticipantsResponse", jsonArray).toString());
                            AzureManager.handleCallBack(100, "" , new JSONObject().put("EventParticipantsResponse", jsonArray).toString() , callBackId);
                        }catch (Exception ex)
                        {
                            AzureManager.showDebuglog(TAG,"[participateUserToEvent] 22222 ex: " + ex);
                            ex.printStackTrace();
                            AzureManager.handleCallBack(101, "Unable to communicate with server, please check your network connection and try again.", "" , callBackId);
                        }
                    }

                    else
                    {
                        AzureManager.showDebuglog(TAG,"[participateUserToEvent] 33333333 ex: ");
                        AzureManager.handleCallBack(101,"Unable to communicate with server, please check your network connection and try again." ,"" , callBackId);
                    }
                }
            }
        });
    }

    public static void pickUserAccount()
    {
        // Only accounts of type "com.google" are offered. The choice comes back to mActivity's
        // onActivityResult with request code 1000, which must match there.
        Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
        mActivity.startActivityForResult(intent, 1000);
    }

    public static void postFacebookLogin(JSONObject fbUserData, final String callBackId)
    {
        // Already signed in through Facebook (type 1): report success (6) and skip the server
        // call.
        if(m_bIsUserLoggedIn && m_tAzureUserType == 1)
        {
            AzureManager.handleCallBack(6, "", "", callBackId);
            return;
        }
        JsonObject rootObject = new JsonObject();
        try {
            // Every field is read with getString, so a missing key throws JSONException and
            // reports 7 before any network call.
            rootObject.addProperty("Emailid", fbUserData.getString("email"));
            rootObject.addProperty("Uid", fbUserData.getString("id"));
            rootObject.addProperty("Username", fbUserData.getString("name"));
            rootObject.addProperty("Firstname", fbUserData.getString("first_name"));
            rootObject.addProperty("Lastname", fbUserData.getString("last_name"));
            rootObject.addProperty("Gender", fbUserData.getString("gender"));
            rootObject.addProperty("Locale", fbUserData.getString("locale"));
            rootObject.addProperty("IsGuestUser", (m_tAzureUserType == 3));
            rootObject.addProperty("GuestGuid", (m_tAzureUserType == 3) ? m_sUserGuid : "na");
            rootObject.addProperty("Url", String.format("http://graph.facebook.com/%1$s/picture?type=square&&width=150&&height=150", fbUserData.getString("id")));
            rootObject.addProperty("Platform" , "Android");
            // mActivity must be a NautilusCricket2014 here or the cast throws; the push id is only
            // sent when one exists.
            if(((NautilusCricket2014) mActivity).getGCMRegistrationId() != null)
                rootObject.addProperty("PushRegistrationId" , ((NautilusCricket2014) mActivity).getGCMRegistrationId());

        } catch (JSONException je) {
            AzureManager.showDebuglog(TAG, "[postFacebookLogin] Error: " + je);
            AzureManager.handleCallBack(7, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
            return;
        }
        AzureManager.showDebuglog(TAG, "[postFacebookLogin] calling client api");
        AzureManager.mClient.invokeApi("FBController/FBLogin", rootObject, new ApiJsonOperationCallback() {

            @Override
            public void onCompleted(JsonElement result,
                                    Exception exception, ServiceFilterResponse response) {
                if (exception != null) {
                    AzureManager.showDebuglog(TAG, "[postFacebookLogin] Error: " + exception.getLocalizedMessage());
                    // When the server replied, its response body is passed through as the error
                    // message instead of the generic text.
                    if (response != null)
                        AzureManager.handleCallBack(7, response.getContent(), "", callBackId);
                    else
                        AzureManager.handleCallBack(7, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                } else {
                    // Type 1 marks a Facebook login; code 6 is success and 7 is failure.
                    if (createMobileServiceUser(result, 1)) {
                        AzureManager.handleCallBack(6, "", "", callBackId);
                    } else {
                        AzureManager.handleCallBack(7, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                    }
                }
            }
        });
    }

    public static void postGGPSSignin(final String callBackId)
    {
        ((GoogleGPSBaseActivity)mActivity).getGameHelper().getApiClient().connect();
        AzureManager.showDebuglog(TAG, "Invoking GoogleLogin API");
        // The callback id is stored before the early return, so it is updated even when the user
        // is already signed in.
        googlecallBackId = callBackId;
        // Already signed in through Google (type 2): report success (8) at once without calling
        // the server.
        if(m_bIsUserLoggedIn && m_tAzureUserType == 2)
        {
            AzureManager.handleCallBack(8, "", "", callBackId);
            return;
        }
        GoogleApiClient googleApiClient = ((GoogleGPSBaseActivity)mActivity).getGameHelper().getApiClient();
        Person currentPerson = Plus.PeopleApi.getCurrentPerson(googleApiClient);
        if (currentPerson == null) {
            AzureManager.handleCallBack(9, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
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
                // getImage() is used without a null check; any exception from building the profile
                // falls to the outer catch and reports 9.
                GUserDataObject.put("url", currentPerson.getImage().getUrl());

                rootArray.put(GUserDataObject);
                // The profile is written to the file before the server call, so it stays on disk
                // even if the login later fails.
                writeToFile("GoogleUserdata.dat", "", new JSONObject().put("googleUserData", rootArray));

                AzureManager.showDebuglog(TAG, "[postGMSSignin] rootArray: " + new JSONObject().put("googleUserData", rootArray).toString());

                JsonObject rootObject = new JsonObject();
                try {
                    rootObject.addProperty("Emailid", GUserDataObject.getString("email"));
                    rootObject.addProperty("Uid", GUserDataObject.getString("id"));
                    rootObject.addProperty("Username", GUserDataObject.getString("name"));
                    rootObject.addProperty("Gender", GUserDataObject.getString("gender"));
                    rootObject.addProperty("Locale", GUserDataObject.getString("locale"));
                    rootObject.addProperty("IsGuestUser", (m_tAzureUserType == 3));
                    rootObject.addProperty("GuestGuid", (m_tAzureUserType == 3) ? m_sUserGuid : "na");
                    rootObject.addProperty("Url", GUserDataObject.getString("url"));
                    rootObject.addProperty("Platform" , "Android");
                    if(((NautilusCricket2014) mActivity).getGCMRegistrationId() != null)
                        rootObject.addProperty("PushRegistrationId" , ((NautilusCricket2014) mActivity).getGCMRegistrationId());

                } catch (JSONException je) {
                    AzureManager.showDebuglog(TAG, "[postGMSSignin] Error: " + je);
                    AzureManager.handleCallBack(9, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                    return;
                }
                AzureManager.showDebuglog(TAG, "[postGGPSSignin] calling client api");
                final String gCallBackId = callBackId;
                AzureManager.mClient.invokeApi("GoogleController/GoogleLogin", rootObject, new ApiJsonOperationCallback() {

                    @Override
                    public void onCompleted(JsonElement result,
                                            Exception exception, ServiceFilterResponse response) {
                        if (exception != null) {
                            if (response != null)
                                AzureManager.handleCallBack(9, response.getContent(), "", gCallBackId);
                            else
                                AzureManager.handleCallBack(9, "Unable to communicate with server, please check your network connection and try again.", "", gCallBackId);
                        } else {
                            // createMobileServiceUser decides success; a false return is reported
                            // as failure 9 just like a transport error.
                            if (createMobileServiceUser(result, 2)) {
                                AzureManager.handleCallBack(8, "", "", gCallBackId);
                            } else {
                                AzureManager.handleCallBack(9, "Unable to communicate with server, please check your network connection and try again.", "", gCallBackId);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                AzureManager.showDebuglog(TAG, "[postGGPSSignin] Error: " + e.getLocalizedMessage());
                AzureManager.handleCallBack(9, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
            }
        }
    }
    /**
     * Codes 128 and 129; the result body is ignored and only the presence of an exception decides
     * the outcome.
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
                    AzureManager.handleCallBack(129, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                else {
                    try {
                        AzureManager.handleCallBack(128, "", "", callBackId);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        AzureManager.handleCallBack(129, "Unable to communicate with server, please check your network connection and try again." , "", callBackId);
                    }
                }
            }
        });
    }

    public static void postOnFaceBookWall(final String strResult){
        // The feed dialog is a view, so it is built and shown on the UI thread; it uses the active
        // Facebook session.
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
                        // Any error, including the user closing the dialog, shows "post
                        // cancelled."
                        if (error != null) {
                            AzureManager.showToast("post cancelled.");
                        } else {
                            final String postId = values.getString("request");
                            // The toasts follow the presence of a "request" value: when it is
                            // present the failure text is shown, otherwise the success text.
                            if (postId != null) {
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
     * Deletes local save and settings files so the game starts without stored progress. Each
     * result is logged except those from the loops below.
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

        // Covers levelSaveFile_2008 to levelSaveFile_2015 and the matching levelStatFile names, 8
        // years each.
        for (int i = 2008; i <= 2015; ++i)
        {
            deleteFile("levelSaveFile_" + i);
            deleteFile("levelStatFile_" + i);
        }

        deleteFile("RoadToRCPLSaveFile_default");
        // The RCPL range runs one year further, 2008 to 2016, which is 9 files plus the default
        // one.
        for (int i = 2008; i <= 2016; ++i)
        {
            deleteFile("RoadToRCPLSaveFile_" + i);
        }
    }

    public static void saveAuthInfo(MobileServiceUser user)
    {
        // The flag is set before writing so the stored USERLOGGEDIN value is true.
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
        // Only the name that fits the login type is stored: the Google name for type 2, the guest
        // name for type 3.
        if(m_tAzureUserType == 2)
            editor.putString("GOOGLE_NAME_RC14FLAGSHIP" , m_sGoogleName);
        else if(m_tAzureUserType == 3)
            editor.putString("GUEST_NAME_RC14FLAGSHIP", m_sGuestName);
        //Save FB user info
        editor.putBoolean(FacebookUser.getLoggedInKey(), FacebookUser.getInstance().isLoggedIn());
        if(FacebookUser.getInstance().getCurrentFBUser()!=null){
            editor.putString(FacebookUser.getCurrentFbUserKey(),FacebookUser.getInstance().getCurrentFBUser().getInnerJSONObject().toString());
        }
        if(FacebookUser.getInstance().getFriends() != null){
            // The friend list is saved as a string set, so its order is not kept and duplicate
            // strings collapse into one.
            editor.putStringSet(FacebookUser.getFriendsKey(),FacebookUser.getInstance().getFriendsAsArrayListOfStrings());
        }
        //Save User Data
        if(mCurrentUserData != null){
            editor.putString("CURRENT_USER_DATA", mCurrentUserData.toString());
        }
        // commit() writes synchronously, so the data is on disk when this method returns.
        editor.commit();
    }
}
