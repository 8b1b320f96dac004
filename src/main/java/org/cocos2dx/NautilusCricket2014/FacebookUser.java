package org.cocos2dx.NautilusCricket2014;

import com.facebook.model.GraphUser;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The Facebook user of this device: whether it is logged in, its profile and its friends. The
 * preference keys are those AzureManager stores them under.
 */
public class FacebookUser {
	private static final String LOGGED_IN_KEY = "FB_LOGGED_IN_RC14FLAGSHIP";
	private static final String CURRENT_FB_USER_KEY = "FB_CURRENT_USER_RC14FLAGSHIP";
	private static final String FRIENDS_KEY = "FB_FRIENDS_RC14FLAGSHIP";

	private static FacebookUser instance = null;

	private boolean mLoggedIn = false;
	private GraphUser mCurrentFBUser = null;
	private List<GraphUser> mFriends = null;

	public static FacebookUser getInstance() {
		if (instance == null)
			instance = new FacebookUser();
		return instance;
	}

	public static String getLoggedInKey() {
		return LOGGED_IN_KEY;
	}

	public static String getCurrentFbUserKey() {
		return CURRENT_FB_USER_KEY;
	}

	public static String getFriendsKey() {
		return FRIENDS_KEY;
	}

	public void clearUserData() {
		mLoggedIn = false;
		mCurrentFBUser = null;
		mFriends = null;
	}

	public boolean isLoggedIn() {
		return mLoggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		mLoggedIn = loggedIn;
	}

	public GraphUser getCurrentFBUser() {
		return mCurrentFBUser;
	}

	public void setCurrentFBUser(GraphUser user) {
		mCurrentFBUser = user;
	}

	public List<GraphUser> getFriends() {
		return mFriends;
	}

	public void setFriends(List<GraphUser> friends) {
		mFriends = friends;
	}

	public String getFullName() {
		return mCurrentFBUser != null ? mCurrentFBUser.getName() : "";
	}

	/**
	 * Each friend as the JSON text of its graph object, the form loadAuthInfo reads back.
	 */
	public Set<String> getFriendsAsArrayListOfStrings() {
		Set<String> friends = new HashSet<String>();
		if (mFriends != null) {
			for (GraphUser friend : mFriends)
				friends.add(friend.getInnerJSONObject().toString());
		}
		return friends;
	}
}
