package org.cocos2dx.NautilusCricket2014;

import android.opengl.GLSurfaceView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.ApiJsonOperationCallback;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static bridge between the game and the mobile service. mClient and mGLSurfaceView must be
 * non-null before any fetch is called. Each fetch reports back once per request with a numeric
 * status code: a success code with a JSON string, or a failure code with a user-facing message.
 * Only the previous-event leaderboard hands its result to the GL thread through queueEvent; the
 * other fetches call handleCallBack directly from the service callback.
 */
public class AzureManager {
    private static final String TAG = AzureManager.class.getSimpleName();
    private static GLSurfaceView mGLSurfaceView;

    /**
     * "na" means no user is known yet. fetchUserGiftsAndFriendRequestsCount checks for it, but the
     * other fetches send whatever value is here as "Id", even "na".
     */
    private static String m_sUserGuid = "na";
    /**
     * -1 is sent unchanged as "EntityId" when no entity id has been stored.
     */
    private static int m_tUserEntityId = -1;

    /**
     * Mobile Service Client reference
     */
    public static MobileServiceClient mClient;


    /**
     * Fetch Previous GameEvents LeaderBoard
     */
    public static void fetchPreviousGameEventLeaderBoard(final int topPlayersCount) {
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("topPlayersCount", topPlayersCount);
            showDebuglog(TAG, "[FetchPreviousGameEventLeaderBoard] jsonObject: " + jsonObject);
            showDebuglog(TAG, "[fetchPreviousGameEventLeaderBoard] calling client api");
            // The body is {"topPlayersCount":n}, with n passed through unchecked.
            mClient.invokeApi("RC14Custom/FetchPreviousGameEventLeaderBoard",
                    jsonObject, new ApiJsonOperationCallback() {
                        @Override
                        public void onCompleted(JsonElement jsonElement, Exception exception,
                                                ServiceFilterResponse response) {

                            // A request-level failure reports 114 with "No Data found for previous
                            // events". Parse failures report 114 with the network message instead.
                            if (exception != null) {
                                mGLSurfaceView.queueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        callbackLeaderBoardResults(114, "No Data found for previous events", -1, -1, -1, "", "","","","",false);
                                    }

                                });
                            } else {

                                try {


                                    // A null jsonElement, a non-object root, or a missing
                                    // "gameEventDetails" or "leaderBoardResults" key throws here
                                    // or below. The catch at the end then queues code 114, so no
                                    // partial result is ever delivered.
                                    JsonObject rootJsonObject = jsonElement.getAsJsonObject();

                                    // The "!= null" checks that follow only cover absent keys. A
                                    // key present with a JSON null value is a JsonNull, so
                                    // getAsString or getAsInt throws and the whole response falls
                                    // to the 114 path.
                                    JsonObject gameEventDetails = rootJsonObject.get("gameEventDetails").getAsJsonObject();

                                    JSONObject javaObjectGameEventDetails = new JSONObject();
                                    // Defaults for absent fields are "na" for strings, 0 for
                                    // numbers and false for isParticipant, so the game side always
                                    // receives every key.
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
                                    // Read as a double, so a fractional seconds value is kept. An
                                    // absent value becomes 0.
                                    javaObjectGameEventDetails.put("timeDifferenceInSeconds", gameEventDetails.get("timeDifferenceInSeconds") != null ? gameEventDetails.get("timeDifferenceInSeconds").getAsDouble() : 0);


                                    JsonArray leaderBoardResults = rootJsonObject.get("leaderBoardResults").getAsJsonArray();
                                    JSONArray javaArrayRoomJoinUser = new JSONArray();


                                    for (int i = 0; i < leaderBoardResults.size(); i++) {
                                        JsonObject leaderBoardResult = leaderBoardResults.get(i).getAsJsonObject();// fetch object jsonObject from the array jsonArray
                                        JSONObject javaObjectLeaderBoardResults = new JSONObject();

                                        // The server's "id_fk" and "entityId_fk" are renamed to
                                        // "id" and "entityId", the same keys the friend lists use.
                                        // Absent strings become "-", absent picture ids become
                                        // "NA", and an absent rank becomes 0.
                                        javaObjectLeaderBoardResults.put("id", leaderBoardResult.get("id_fk") != null ? leaderBoardResult.get("id_fk").getAsString() : "-");
                                        javaObjectLeaderBoardResults.put("entityId", leaderBoardResult.get("entityId_fk") != null ? leaderBoardResult.get("entityId_fk").getAsInt() : 0);
                                        javaObjectLeaderBoardResults.put("fullname", leaderBoardResult.get("fullname") != null ? leaderBoardResult.get("fullname").getAsString() : "-");
                                        javaObjectLeaderBoardResults.put("facebookDPID", leaderBoardResult.get("facebookDPID") != null ? leaderBoardResult.get("facebookDPID").getAsString() : "NA");
                                        javaObjectLeaderBoardResults.put("googleDPID", leaderBoardResult.get("googleDPID") != null ? leaderBoardResult.get("googleDPID").getAsString() : "NA");
                                        javaObjectLeaderBoardResults.put("rank", leaderBoardResult.get("rank") != null ? leaderBoardResult.get("rank").getAsInt() : 0);
                                        // Score is passed on as a string, and "0" is used when it
                                        // is absent.
                                        javaObjectLeaderBoardResults.put("score", leaderBoardResult.get("score") != null ? leaderBoardResult.get("score").getAsString() : "0");


                                        javaArrayRoomJoinUser.put(javaObjectLeaderBoardResults);
                                    }


                                    JSONObject javaObjectLeaderBoardResultsAll = new JSONObject();
                                    javaObjectLeaderBoardResultsAll.put("topPlayers", javaArrayRoomJoinUser);


                                    // The anonymous Runnable below can only capture final locals,
                                    // so the built objects are rebound here.
                                    final JSONArray roomJoinUserFinal = javaArrayRoomJoinUser;
                                    final JSONObject javaObjectGameEventDetailsFinal = javaObjectGameEventDetails;


                                    // The result is delivered on the GL thread through queueEvent,
                                    // not on the service callback thread.
                                    mGLSurfaceView.queueEvent(new Runnable() {
                                        @Override
                                        public void run() {

                                            // Building the wrapper objects can throw
                                            // JSONException. In that case code 114 is reported
                                            // from the GL thread instead.
                                            try {

                                                JSONArray javaArrayGameEventDetails = new JSONArray();
                                                javaArrayGameEventDetails.put(javaObjectGameEventDetailsFinal);


                                                JSONObject javaObjectGameEventDetailsAll = new JSONObject();
                                                javaObjectGameEventDetailsAll.put("gameEventDetails", javaArrayGameEventDetails);

                                                showDebuglog(TAG, "[FetchPreviousGameEventLeaderBoard] gameEventDetails: " + javaObjectGameEventDetailsAll.toString());


                                                JSONObject javaObjectRoomJoinUserAll = new JSONObject();
                                                javaObjectRoomJoinUserAll.put("topPlayers", roomJoinUserFinal);

                                                showDebuglog(TAG, "[FetchPreviousGameEventLeaderBoard] topPlayers: " + javaObjectRoomJoinUserAll.toString());


                                                // 113 is success. The seventh argument carries
                                                // {"gameEventDetails":[{...}]}, a single-element
                                                // array, and the tenth carries {"topPlayers":[...]},
                                                // in the order the server sent them. All other
                                                // string slots are empty.
                                                callbackLeaderBoardResults(113, "", -1, -1, -1, "", javaObjectGameEventDetailsAll.toString(), "","",javaObjectRoomJoinUserAll.toString(),false);


                                            } catch (Exception ex) {
                                                callbackLeaderBoardResults(114,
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
                                            callbackLeaderBoardResults(114,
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
            // This catch handles failures raised before the request is sent, for example a null
            // mClient. It still needs mGLSurfaceView to be non-null.
            mGLSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    callbackLeaderBoardResults(114,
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
        // No request body is sent. This method has no outer try, so an exception thrown while
        // starting the call reaches the caller instead of producing code 149.
        mClient.invokeApi("RC14Custom/FetchRCPLLeaderBoardTime",
                new ApiJsonOperationCallback() {
                    @Override
                    public void onCompleted(JsonElement jsonElement, Exception exception,
                                            ServiceFilterResponse response) {

                        if (exception != null) {
                            handleCallBack(149,
                                    "Unable to communicate with server, please check your network connection and try again.",
                                    "", callBackId);
                        } else  if (jsonElement != null) {

                            try {

                                // Success is 148 with
                                // {"RCPLLeaderBoardTime":[{"currentTime","resetTime","headerText"}]},
                                // and absent fields become "-". Every failure, including a null
                                // result, is 149.
                                JsonObject jsonObject = jsonElement.getAsJsonObject();
                                JSONArray javaArrayRCPLLeaderBoardTime = new JSONArray();

                                JSONObject javaObjectRCPLLeaderBoardTime = new JSONObject();
                                javaObjectRCPLLeaderBoardTime.put("currentTime", jsonObject.get("currentTime") != null ? jsonObject.get("currentTime").getAsString() : "-");
                                javaObjectRCPLLeaderBoardTime.put("resetTime", jsonObject.get("resetTime") != null ? jsonObject.get("resetTime").getAsString() : "-");
                                javaObjectRCPLLeaderBoardTime.put("headerText", jsonObject.get("headerText") != null ? jsonObject.get("headerText").getAsString() : "-");

                                javaArrayRCPLLeaderBoardTime.put(javaObjectRCPLLeaderBoardTime);
                                JSONObject javaObjectRCPLLeaderBoardTimeAll = new JSONObject();
                                javaObjectRCPLLeaderBoardTimeAll.put("RCPLLeaderBoardTime", javaArrayRCPLLeaderBoardTime);

                                handleCallBack(148, "", javaObjectRCPLLeaderBoardTimeAll.toString(),
                                        callBackId);

                            } catch (Exception ex) {
                                showDebuglog(TAG, "RCPLLeaderBoardTime ex" + ex);
                                ex.printStackTrace();
                                handleCallBack(149,
                                        "Unable to communicate with server, please check your network connection and try again.",
                                        "", callBackId);

                            }

                        } else {
                            showDebuglog(TAG, "RCPLLeaderBoardTime result is null");
                            handleCallBack(149,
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
        JsonObject jsonObject = new JsonObject();
        // The request is sent even while m_sUserGuid is still "na".
        jsonObject.addProperty("Id", m_sUserGuid);
        jsonObject.addProperty("FriendsCount", maxCountValue);

        showDebuglog(TAG, "[fetchRandomFriends] calling client api");

        mClient.invokeApi("RC14Custom/FetchRandomFriends", jsonObject,
                new ApiJsonOperationCallback() {
                    @Override
                    public void onCompleted(JsonElement jsonElement, Exception exception,
                                            ServiceFilterResponse response) {

                        if (exception != null) {
                            handleCallBack(31,
                                    "Unable to communicate with server, please check your network connection and try again.",
                                    "", callBackId);
                        } else {

                            try {

                                JsonArray jsonArray = jsonElement.getAsJsonArray();

                                // An empty array is not an error. It reports code 32 with a "no
                                // players" message and no payload.
                                if (jsonArray.size() == 0) {

                                    handleCallBack(32,
                                            "No players available at this moment. Please try again later!",
                                            "", callBackId);


                                } else {


                                    JSONArray javaArrayRandomUserInfo = new JSONArray();
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        JsonObject roomJoinUser = jsonArray.get(i).getAsJsonObject();// fetch object jsonObject from the array jsonArray
                                        JSONObject javaObjectRoomJoinUser = new JSONObject();

                                        // These five fields are required. If any is absent, get
                                        // returns null and the NullPointerException drops the
                                        // whole list to code 31, including players already read.
                                        javaObjectRoomJoinUser.put("id", roomJoinUser.get("id").getAsString());
                                        javaObjectRoomJoinUser.put("entityId", roomJoinUser.get("entityId").getAsInt());
                                        javaObjectRoomJoinUser.put("fullname", roomJoinUser.get("fullname").getAsString());
                                        javaObjectRoomJoinUser.put("facebookDPID", roomJoinUser.get("facebookDPID").getAsString());
                                        javaObjectRoomJoinUser.put("googleDPID", roomJoinUser.get("googleDPID").getAsString());

                                        javaArrayRandomUserInfo.put(javaObjectRoomJoinUser);
                                    }

                                    JSONObject javaObjectRandomFriendAll = new JSONObject();
                                    javaObjectRandomFriendAll.put("RandomFriendSearchResult", javaArrayRandomUserInfo);

                                    // 30 is success, with
                                    // {"RandomFriendSearchResult":[{id,entityId,fullname,facebookDPID,googleDPID},
                                    // ...]}.
                                    handleCallBack(30, "", javaObjectRandomFriendAll.toString(), callBackId);
                                }


                            } catch (Exception ex) {
                                handleCallBack(31,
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

        showDebuglog(TAG, "[fetchUserFriends] called");

        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("Id", m_sUserGuid);
            // statusType is sent as "UserRelationsUpdateType" and also chooses the output file
            // below: 1 for accepted friends, 0 for pending ones.
            jsonObject.addProperty("UserRelationsUpdateType", statusType);
            jsonObject.addProperty("EntityId", m_tUserEntityId);

            showDebuglog(TAG, "[fetchUserFriends] calling client api");

            mClient.invokeApi("RC14Custom/FetchUserFriends", jsonObject,
                    new ApiJsonOperationCallback() {
                        @Override
                        public void onCompleted(JsonElement jsonElement, Exception exception,
                                                ServiceFilterResponse response) {

                            if (exception != null) {
                                handleCallBack(46,
                                        "Unable to communicate with server, please check your network connection and try again.",
                                        "", callBackId);
                            } else {

                                try {

                                    // A null jsonElement throws here and reports 46, the same code
                                    // as a request failure.
                                    JsonArray jsonArray = jsonElement.getAsJsonArray();

                                    if (jsonArray.size() == 0) {

                                        // 47 means the list is empty. No file is written in this
                                        // case, so any earlier UserFriends.dat or
                                        // PendingUserFriends.dat is left as it was.
                                        handleCallBack(47, "", "", callBackId);

                                    } else {

                                        showDebuglog(TAG, "[fetchUserFriends] jsonArray: " + jsonArray);

                                        JSONArray javaArrayUserFriends = new JSONArray();
                                        for (int i = 0; i < jsonArray.size(); i++) {
                                            JsonObject userFriend = jsonArray.get(i).getAsJsonObject();// fetch object jsonObject from the array jsonArray
                                            JSONObject javaObjectUserFriend = new JSONObject();

                                            // As in fetchRandomFriends, every field is required,
                                            // and one absent field fails the whole list with 46.
                                            javaObjectUserFriend.put("id", userFriend.get("id").getAsString());
                                            javaObjectUserFriend.put("entityId", userFriend.get("entityId").getAsInt());
                                            javaObjectUserFriend.put("fullname", userFriend.get("fullname").getAsString());
                                            javaObjectUserFriend.put("facebookDPID", userFriend.get("facebookDPID").getAsString());
                                            javaObjectUserFriend.put("googleDPID", userFriend.get("googleDPID").getAsString());

                                            javaArrayUserFriends.put(javaObjectUserFriend);
                                        }


                                        // A statusType other than 0 or 1 builds the list, writes
                                        // nothing, and still reports success 45.
                                        if (statusType == 1) {
                                            JSONObject javaObjectUserFriendAll = new JSONObject();
                                            javaObjectUserFriendAll.put("UserFriends", javaArrayUserFriends);
                                            writeToFile("UserFriends.dat", "", javaObjectUserFriendAll);

                                        } else if (statusType == 0) {

                                            JSONObject javaObjectPendingUserFriendAll = new JSONObject();
                                            javaObjectPendingUserFriendAll.put("PendingUserFriends", javaArrayUserFriends);
                                            writeToFile("PendingUserFriends.dat", "", javaObjectPendingUserFriendAll);

                                        }


                                        // 45 carries no payload. The list is passed on only
                                        // through the file written above.
                                        handleCallBack(45, "", "", callBackId);

                                    }


                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    handleCallBack(46,
                                            "Unable to communicate with server, please check your network connection and try again.",
                                            "", callBackId);
                                }
                            }

                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
            handleCallBack(46,
                    "Unable to communicate with server, please check your network connection and try again.",
                    "", callBackId);
        }
    }



    /**
     * FetchUserGifts
     */
    public static void fetchUserGifts(final String callBackId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Id", m_sUserGuid);
        jsonObject.addProperty("EntityId", m_tUserEntityId);


        showDebuglog(TAG, "[fetchUserGifts] calling client api");

        // Success is 54 and an empty list is 56. A request failure, a null result or a parse error
        // all give 55.
        mClient.invokeApi("RC14Custom/FetchUserGifts", jsonObject,
                new ApiJsonOperationCallback() {
                    @Override
                    public void onCompleted(JsonElement jsonElement, Exception exception,
                                            ServiceFilterResponse response) {

                        if (exception != null) {
                            handleCallBack(55,
                                    "Unable to communicate with server, please check your network connection and try again.",
                                    "", callBackId);
                        } else if (jsonElement != null) {

                            try {

                                JsonArray jsonArray = jsonElement.getAsJsonArray();

                                if (jsonArray.size() == 0) {

                                    handleCallBack(56, "", "", callBackId);

                                } else {


                                    JSONArray javaArrayUserGifts = new JSONArray();
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        JsonObject userGift = jsonArray.get(i).getAsJsonObject();// fetch object jsonObject from the array jsonArray
                                        JSONObject javaObjectUserGift = new JSONObject();

                                        // Server keys in lowerCamel are stored under capitalised
                                        // names such as "Senderid" and "Gifttype". Absent strings
                                        // become "-" and absent numbers 0.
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

                                    // The payload looks like
                                    // {"UserGifts":[{Id,Senderid,SenderEntityid,Gifttype,Requesttype,Giftvalue,Fullname,FacebookDPID,GoogleDPID},
                                    // ...]}.
                                    handleCallBack(54, "", javaObjectUserGiftsAll.toString(), callBackId);
                                }


                            } catch (Exception ex) {
                                ex.printStackTrace();
                                handleCallBack(55,
                                        "Unable to communicate with server, please check your network connection and try again.",
                                        "", callBackId);
                            }

                        } else {
                            handleCallBack(55,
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

        // True only while m_sUserGuid still holds the initial "na" literal. In that case no
        // request is made and the caller gets failure code 99 at once.
        if (m_sUserGuid == "na") {
            handleCallBack(99,
                    "Unable to communicate with server, please check your network connection and try again.",
                    "", callBackId);
        } else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("Id", m_sUserGuid);
            jsonObject.addProperty("EntityId", m_tUserEntityId);


            showDebuglog(TAG, "[fetchUserGiftsAndFriendRequestsCount] calling client api");

            // Success is 98 and failure is 99. The payload looks like
            // {"FetchUserGiftsAndFriendRequestsCount":[{"pendingGiftRequestCount":n,"pendingFriendRequestCount":m}]},
            // and a missing count becomes 0.
            mClient.invokeApi("RC14Custom/FetchUserGiftsAndFriendRequestsCount", jsonObject,
                    new ApiJsonOperationCallback() {
                        @Override
                        public void onCompleted(JsonElement jsonElement, Exception exception,
                                                ServiceFilterResponse response) {

                            if (exception != null) {
                                handleCallBack(99,
                                        "Unable to communicate with server, please check your network connection and try again.",
                                        "", callBackId);
                            } else if (jsonElement != null) {

                                try {

                                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                                    JSONArray javaArrayFetchUserGiftsAndFriendRequestsCount = new JSONArray();

                                    JSONObject javaObjectFetchUserGiftsAndFriendRequestsCount = new JSONObject();
                                    javaObjectFetchUserGiftsAndFriendRequestsCount.put("pendingGiftRequestCount", jsonObject.get("pendingGiftRequestCount") != null ? jsonObject.get("pendingGiftRequestCount").getAsInt() : 0);
                                    javaObjectFetchUserGiftsAndFriendRequestsCount.put("pendingFriendRequestCount", jsonObject.get("pendingFriendRequestCount") != null ? jsonObject.get("pendingFriendRequestCount").getAsInt() : 0);

                                    javaArrayFetchUserGiftsAndFriendRequestsCount.put(javaObjectFetchUserGiftsAndFriendRequestsCount);
                                    JSONObject javaObjectFetchUserGiftsAndFriendRequestsCountAll = new JSONObject();
                                    javaObjectFetchUserGiftsAndFriendRequestsCountAll.put("FetchUserGiftsAndFriendRequestsCount", javaArrayFetchUserGiftsAndFriendRequestsCount);

                                    handleCallBack(98, "", javaObjectFetchUserGiftsAndFriendRequestsCountAll.toString(), callBackId);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    handleCallBack(99,
                                            "Unable to communicate with server, please check your network connection and try again.",
                                            "", callBackId);
                                }

                            } else {

                                handleCallBack(99,
                                        "Unable to communicate with server, please check your network connection and try again.",
                                        "", callBackId);
                            }

                        }
                    });
        }
    }

}
