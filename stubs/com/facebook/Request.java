/*
 * Stand-in for the Facebook Android SDK (not served by any registry). There is no Graph API here:
 * a request answers from the session's device account (see Session), when a RequestBatch runs it.
 *
 * "me": a GraphUser whose "id" and "name" are the account's user data of those keys
 * (AccountManager.getUserData), or the account's name where it has none; every other field named in
 * the "fields" parameter is the account's user data of that key, when it has one ("picture" holds a
 * URL and answers as {"data":{"url":...}}).
 * "my friends": the account's user data "friends", a JSON array of users with the same fields
 * (a "picture" URL answers as {"data":{"url":...}}); an empty list when it has none.
 * When the session is not open, or its account has left the device, the callback gets a null
 * result and a Response whose getError() is set.
 */
package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    public interface GraphUserListCallback {
        void onCompleted(List<GraphUser> users, Response response);
    }

    private final Session mSession;
    private final GraphUserCallback mUserCallback;
    private final GraphUserListCallback mUserListCallback;
    private Bundle mParameters = new Bundle();

    private Request(Session session, GraphUserCallback userCallback, GraphUserListCallback userListCallback) {
        mSession = session;
        mUserCallback = userCallback;
        mUserListCallback = userListCallback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback, null);
    }

    public static Request newMyFriendsRequest(Session session, GraphUserListCallback callback) {
        return new Request(session, null, callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    /** Answers the request and hands the answer to its callback (called by RequestBatch). */
    void executeAndCallBack() {
        Account account = mSession != null ? mSession.getAccount() : null;
        if (mUserListCallback != null) {
            if (account == null) {
                mUserListCallback.onCompleted(null, new Response(new FacebookRequestError("The session is not open")));
            } else {
                try {
                    mUserListCallback.onCompleted(friends(account), new Response(null));
                } catch (JSONException e) {
                    mUserListCallback.onCompleted(null, new Response(new FacebookRequestError(e.toString())));
                }
            }
            return;
        }
        if (account == null) {
            mUserCallback.onCompleted(null, new Response(new FacebookRequestError("The session is not open")));
            return;
        }
        try {
            mUserCallback.onCompleted(GraphObject.Factory.create(me(account), GraphUser.class), new Response(null));
        } catch (JSONException e) {
            mUserCallback.onCompleted(null, new Response(new FacebookRequestError(e.toString())));
        }
    }

    private List<GraphUser> friends(Account account) throws JSONException {
        List<GraphUser> friends = new ArrayList<GraphUser>();
        String json = mSession.accountManager().getUserData(account, "friends");
        JSONArray array = new JSONArray(json != null ? json : "[]");
        for (int i = 0; i < array.length(); i++) {
            JSONObject friend = array.getJSONObject(i);
            if (friend.has("picture")) {
                friend.put("picture", new JSONObject().put("data", new JSONObject().put("url", friend.get("picture"))));
            }
            friends.add(GraphObject.Factory.create(friend, GraphUser.class));
        }
        return friends;
    }

    private JSONObject me(Account account) throws JSONException {
        AccountManager accountManager = mSession.accountManager();
        JSONObject user = new JSONObject();
        String id = accountManager.getUserData(account, "id");
        String name = accountManager.getUserData(account, "name");
        user.put("id", id != null ? id : account.name);
        user.put("name", name != null ? name : account.name);
        String fields = mParameters.getString("fields");
        if (fields != null) {
            for (String field : fields.split(",")) {
                String value = accountManager.getUserData(account, field);
                if (value == null || user.has(field)) {
                    continue;
                }
                if (field.equals("picture")) {
                    user.put(field, new JSONObject().put("data", new JSONObject().put("url", value)));
                } else {
                    user.put(field, value);
                }
            }
        }
        return user;
    }
}
