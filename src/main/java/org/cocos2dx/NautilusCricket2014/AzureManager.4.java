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
 * Static bridge between the game and the mobile service: each fetch posts a JSON request through
 * mClient, flattens the reply into org.json text, and reports back with a numeric result code plus
 * a JSON string.
 */
public class AzureManager {

    private static final String TAG = AzureManager.class.getSimpleName();
    /**
     * Leaderboard results are queued onto this view's GL thread with queueEvent, so it must be
     * assigned before any leaderboard fetch reaches its result or its early failure path.
     */
    private static GLSurfaceView mGLSurfaceView;

    /**
     * "na" means no user guid yet. The challenge-mode, gifts and events fetches check for it and
     * fail at once without calling the service.
     */
    private static String m_sUserGuid = "na";
    /**
     * Sent as the entity id by the gifts, events and game-event leaderboard requests. It stays -1
     * until something assigns it.
     */
    private static int m_tUserEntityId = -1;

    /**
     * Mobile Service Client reference
     */
    public static MobileServiceClient mClient;

    /**
     * Fetches the challenge-mode leaderboard for levelId. Success reports code 71 and every
     * failure path reports 73, both through callbackLeaderBoardResults. callBackId is passed in
     * but not used here.
     */
    public static void fetchChallengeModeLeaderboardData2(final String callBackId, final int levelId, final int topPlayersCount, final boolean seekFriendsData) {
        // A friends-data request never reaches the service; it always gets the code 73 failure
        // straight away.
        if ((m_sUserGuid == "na") || (seekFriendsData == true)) {
            mGLSurfaceView.queueEvent(new Runnable() {

                @Override
                public void run() {
                    // Every failure report has the same shape: code, message, three -1 ints, then
                    // empty strings for all data fields, echoing seekFriendsData.
                    callbackLeaderBoardResults(73, "Unable to communicate with server, please check your network connection and try again.", -1,-1,-1, "","", "", "", "", seekFriendsData);
                }
            });
        } else {
            try {

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("senderID", m_sUserGuid);
                jsonObject.addProperty("levelID", levelId);
                jsonObject.addProperty("topPlayersCount", topPlayersCount);
                // Because of the guard above, this is always false when sent.
                jsonObject.addProperty("seekFriendsData", seekFriendsData);

                showDebuglog(TAG, "fetchChallengeModeLeaderboardData2: jsonObject: " + jsonObject) ;

                showDebuglog(TAG, "[fetchChallengeModeLeaderboardData2] calling client api");

                // The reply arrives in this callback, so any result must be posted back with
                // queueEvent before it reaches the game.
                mClient.invokeApi("RC14Custom/FetchChallengeModeLeaderboardData3", jsonObject, new ApiJsonOperationCallback() {

                    @Override
                    public void onCompleted(JsonElement result, Exception exception,
                                            ServiceFilterResponse response) {
                        // A transport or service error goes to the failure report without looking
                        // at result.
                        if (exception != null) {
                            mGLSurfaceView.queueEvent(new Runnable() {

                                @Override
                                public void run() {
                                    callbackLeaderBoardResults(73, "Unable to communicate with server, please check your network connection and try again.", -1,-1,-1, "","", "", "", "", seekFriendsData);

                                }
                            });
                        } else {

                            try {
                                // Throws if the reply is not a JSON object; the catch below turns
                                // that into a code 73 report.
                                JsonObject jsonObject = result.getAsJsonObject();


                                // "userRank" is required: if the key is missing, get returns null
                                // and the call throws into the catch below.
                                JsonObject userRank = jsonObject.get("userRank").getAsJsonObject();
                                JSONObject jsonObjectUserRank = new JSONObject();
                                // Only absent keys fall back to defaults (0, "-", "NA"). A key
                                // present with JSON null gives a JsonNull, whose getAs call throws
                                // and fails the whole fetch.
                                jsonObjectUserRank.put("entityId",   userRank.get("entityId") != null?  userRank.get("entityId").getAsInt() : 0  );
                                jsonObjectUserRank.put("fullname", userRank.get("fullname") != null?  userRank.get("fullname").getAsString() : "-"  );

                                jsonObjectUserRank.put("facebookDPID", userRank.get("facebookDPID") != null?  userRank.get("facebookDPID").getAsString() : "NA");
                                jsonObjectUserRank.put("googleDPID", userRank.get("googleDPID") != null?  userRank.get("googleDPID").getAsString() : "NA");

                                jsonObjectUserRank.put("rank", userRank.get("rank") != null? userRank.get("rank").getAsInt() : 0);
                                // The score is kept as a string, so the default is "0" as text and
                                // not a number.
                                jsonObjectUserRank.put("score", userRank.get("score") != null? userRank.get("score").getAsString() : "0");

                                // "topPlayers" is also required. An empty array is fine and
                                // produces {"topPlayers":[]}.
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

                                JSONObject jsonObjectTopPlayer = new JSONObject();
                                jsonObjectTopPlayer.put("topPlayers", jsonArrayTopPlayers);

                                // Final copies so the queued Runnable can capture the parsed data.
                                final JSONObject fUserRank = jsonObjectUserRank;
                                final JSONArray fTopPlayer = jsonArrayTopPlayers;

                                mGLSurfaceView.queueEvent(new Runnable()
                                {
                                    @Override
                                    public void run() {
                                        try {
                                            // The single user rank is wrapped in a one-element
                                            // array, e.g.
                                            // {"userRank":[{"entityId":5,"rank":3,...}]}, so it
                                            // has the same array form as the top players.
                                            JSONObject objUserRank = new JSONObject();
                                            JSONArray jsonUserRank = new JSONArray();
                                            jsonUserRank.put(fUserRank);
                                            objUserRank.put("userRank", jsonUserRank);

                                            showDebuglog(TAG, "[fetchChallengeModeLeaderboardData2] userRank: "  + objUserRank.toString());
                                            showDebuglog(TAG, "[fetchChallengeModeLeaderboardData2] topPlayers: "  + jsonObjectTopPlayer.toString());

                                            // The user rank goes in the seventh argument and the
                                            // top players in the tenth; the game mode and criteria
                                            // are not part of this reply and are sent as -1.
                                            callbackLeaderBoardResults(71,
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
                                            mGLSurfaceView.queueEvent(new Runnable() {

                                                @Override
                                                public void run() {
                                                    callbackLeaderBoardResults(73, "Unable to communicate with server, please check your network connection and try again.", -1,-1,-1, "","", "", "", "", seekFriendsData);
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
                                        callbackLeaderBoardResults(73, "Unable to communicate with server, please check your network connection and try again.", -1,-1,-1, "","", "", "", "", seekFriendsData);
                                    }
                                });
                            }
                        }
                    }
                });
            } catch(final Exception ex) {
                ex.printStackTrace();
                callbackLeaderBoardResults(73, "Unable to communicate with server, please check your network connection and try again.", -1,-1,-1, "","", "", "", "", seekFriendsData);

            }
        }
    }

    /**
     * Fetches the current user's contest gifts and reports through handleCallBack: 115 with data,
     * 117 when there are none, 116 on any failure.
     */
    public static void fetchContestUserGifts(final String callBackId) {
        // There is no guid yet, so the failure is reported without contacting the service.
        if (m_sUserGuid == "na") {
            handleCallBack(116, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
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
                        handleCallBack(116, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                    } else {

                        // A completed call with a null result counts as a failure, not as an empty
                        // list.
                        if (result != null){
                            try {

                                // The reply must be a JSON array; anything else throws and is
                                // reported as 116.
                                JsonArray jsonArray = result.getAsJsonArray();

                                // An empty array is its own outcome, 117, with no message and no
                                // data.
                                if (jsonArray.size() == 0){
                                    handleCallBack(117, "", "", callBackId);
                                }else {

                                    JSONArray jsonArrayGifts = new JSONArray();

                                    for (int i = 0; i < jsonArray.size(); i++) {

                                        JsonObject jsonGiftObject = jsonArray.get(i).getAsJsonObject();
                                        JSONObject jsonObject = new JSONObject();
                                        // String fields default to "-" or "na" and number fields
                                        // default to 0 when the key is missing.
                                        jsonObject.put("id", jsonGiftObject.get("id") != null ? jsonGiftObject.get("id").getAsString() : "-");
                                        jsonObject.put("eventId", jsonGiftObject.get("eventId") != null ? jsonGiftObject.get("eventId").getAsString() : "-");

                                        jsonObject.put("gifttype", jsonGiftObject.get("gifttype") != null ? jsonGiftObject.get("gifttype").getAsInt() : 0);
                                        jsonObject.put("giftvalue", jsonGiftObject.get("giftvalue") != null ? jsonGiftObject.get("giftvalue").getAsInt() : 0);

                                        jsonObject.put("title",jsonGiftObject.get("title") != null ? jsonGiftObject.get("title").getAsString() : "na");
                                        jsonObject.put("description",jsonGiftObject.get("description") != null ? jsonGiftObject.get("description").getAsString() : "na");
                                        jsonObject.put("prizeImage",jsonGiftObject.get("prizeImage") != null ? jsonGiftObject.get("prizeImage").getAsString() : "na");

                                        jsonObject.put("rank", jsonGiftObject.get("rank") != null ? jsonGiftObject.get("rank").getAsInt() : 0);

                                        jsonArrayGifts.put(jsonObject);
                                    }

                                    // The success data looks like {"ContestUserGifts":[...]}, with
                                    // "na" in the message slot.
                                    handleCallBack(115, "na", new JSONObject().put("ContestUserGifts", jsonArrayGifts).toString(), callBackId);
                                }
                            } catch (final Exception ex) {
                                ex.printStackTrace();
                                handleCallBack(116, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                            }
                        }else {
                            handleCallBack(116, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                        }
                    }
                }
            });
        }
    }

///////////////////////////////////////////////////// Leaderboard ////////////////////////////

    public static void fetchGameEventLeaderBoard(final int topPlayersCount) {
        // Fetches the running game event's leaderboard. Success reports 111 with the game mode and
        // criteria, and every failure reports 112. Unlike the other fetches, this one has no guid
        // check, so it sends "na" and -1 if no user is set.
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
                    // A service error is reported with the "no events are running" message. Parse
                    // failures further down use the network message, with the same code.
                    if (exception != null) {
                        mGLSurfaceView.queueEvent(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                callbackLeaderBoardResults(112, "Currently, no events are running!", -1,-1,-1, "","", "", "", "",false);

                            }
                        });
                    } else {

                        try {
                            JsonObject jsonObject = result.getAsJsonObject();
                            // A missing gamemode or criteria becomes 0, which is passed on as is.
                            int tGameMode        = jsonObject.get("gamemode") != null ? jsonObject.get("gamemode").getAsInt() : 0;
                            int tLeaderboardCriteria = jsonObject.get("criteria") != null ? jsonObject.get("criteria").getAsInt() : 0;


                            // "userRank" and "topPlayers" are required here as well; if either is
                            // missing the code goes to the 112 path.
                            JsonObject userRank = jsonObject.get("userRank").getAsJsonObject();
                            JSONObject jsonObjectUserRank = new JSONObject();
                            // This reply also carries a string "id" for each entry, which the
                            // challenge-mode leaderboard does not copy.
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

                            // Results are handed to the GL thread, the same as in the
                            // challenge-mode leaderboard.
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

                                        // Here the mode and criteria from the reply fill the third
                                        // and fourth arguments, and the friends flag is always
                                        // false.
                                        callbackLeaderBoardResults(111,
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
                                        callbackLeaderBoardResults(112, "Unable to communicate with server, please check your network connection and try again.", -1,-1,-1, "","", "", "", "",false);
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
                                    callbackLeaderBoardResults(112, "Unable to communicate with server, please check your network connection and try again.", -1,-1,-1, "","", "", "", "",false);

                                }
                            });
                        }
                    }
                }
            });
        } catch(final Exception ex) {
            ex.printStackTrace();

            mGLSurfaceView.queueEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    callbackLeaderBoardResults(112, "Unable to communicate with server, please check your network connection and try again.", -1,-1,-1, "","", "", "", "",false);
                }
            });
        }
    }

    /**
     * Fetches the current game event and reports through handleCallBack: 102 with data, 104 on any
     * failure.
     */
    public static void fetchGameEvents(final String callBackId) {
        if (m_sUserGuid == "na") {

            handleCallBack(104, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);

        } else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("Id", m_sUserGuid);
            jsonObject.addProperty("EntityId", m_tUserEntityId);

            showDebuglog(TAG, "[fetchGameEvents] calling client api");
            // The request carries the user guid as "Id" and the entity id as "EntityId".
            mClient.invokeApi("RC14Custom/FetchGameEventsDebug", jsonObject, new ApiJsonOperationCallback() {

                @Override
                public void onCompleted(JsonElement result, Exception exception,
                                        ServiceFilterResponse response) {
                    if (exception != null) {
                        showDebuglog(TAG, "GameEvents: ex 1111");
                        handleCallBack(104, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                    } else {
                        showDebuglog(TAG, "GameEvents: result: " + result);
                        // A null result is reported as a failure.
                        if (result != null) {
                            try {
                                // The reply is expected to be one event object, not a list;
                                // anything else throws and is reported as 104.
                                JsonObject jsonGameEventObj = result.getAsJsonObject();

                                JSONArray jsonArray = new JSONArray();

                                JSONObject jsonObject = new JSONObject();
                                // Missing strings become "na", missing ints become 0 and a missing
                                // isParticipant becomes false.
                                jsonObject.put("id", jsonGameEventObj.get("id") !=  null? jsonGameEventObj.get("id").getAsString() : "na");
                                jsonObject.put("title", jsonGameEventObj.get("title") !=  null? jsonGameEventObj.get("title").getAsString() : "na");
                                jsonObject.put("description", jsonGameEventObj.get("description") !=  null? jsonGameEventObj.get("description").getAsString() : "na");
                                jsonObject.put("reward", jsonGameEventObj.get("reward") !=  null? jsonGameEventObj.get("reward").getAsString() : "na");
                                jsonObject.put("prizeImage", jsonGameEventObj.get("prizeImage") !=  null? jsonGameEventObj.get("prizeImage").getAsString() : "na");
                                jsonObject.put("leaderBoardCriteria", jsonGameEventObj.get("leaderBoardCriteria") !=  null? jsonGameEventObj.get("leaderBoardCriteria").getAsInt() : 0);
                                jsonObject.put("gameModeAbv", jsonGameEventObj.get("gameModeAbv") !=  null? jsonGameEventObj.get("gameModeAbv").getAsInt() : 0);

                                jsonObject.put("progress", jsonGameEventObj.get("progress") != null? jsonGameEventObj.get("progress").getAsInt() : 0);
                                jsonObject.put("startsAt", jsonGameEventObj.get("startsAt") !=  null? jsonGameEventObj.get("startsAt").getAsString() : "na");
                                jsonObject.put("endsAt", jsonGameEventObj.get("endsAt") !=  null? jsonGameEventObj.get("endsAt").getAsString() : "na");
                                jsonObject.put("isParticipant", jsonGameEventObj.get("isParticipant") !=  null? jsonGameEventObj.get("isParticipant").getAsBoolean() : false);
                                jsonObject.put("participantStartDate", jsonGameEventObj.get("participantStartDate") !=  null? jsonGameEventObj.get("participantStartDate").getAsString() : "na");
                                jsonObject.put("systemDate", jsonGameEventObj.get("systemDate") !=  null? jsonGameEventObj.get("systemDate").getAsString() : "na");
                                // The time difference is read as a double, so fractional seconds
                                // are kept, with a default of 0.0.
                                jsonObject.put("timeDifferenceInSeconds", jsonGameEventObj.get("timeDifferenceInSeconds") !=  null? jsonGameEventObj.get("timeDifferenceInSeconds").getAsDouble() : 0.0);

                                // The single event is wrapped in a one-element array, so the game
                                // receives {"GameEvents":[{...}]}.
                                jsonArray.put(jsonObject);

                                showDebuglog(TAG, "GameEvents: " + jsonGameEventObj);
                                handleCallBack(102, "", new JSONObject().put("GameEvents", jsonArray).toString(), callBackId);
                            } catch (final Exception ex) {
                                showDebuglog(TAG, "GameEvents: ex" + ex);
                                ex.printStackTrace();
                                handleCallBack(104, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                            }
                        } else {
                            showDebuglog(TAG, "GameEvents: result: is null");
                            handleCallBack(104, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                        }
                    }
                }
            });
        }
    }

}
