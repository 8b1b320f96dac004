package org.cocos2dx.NautilusCricket2014;

/**
 * The Google profile read from the userinfo answer.
 */
public class GoogleUserProfileModel {
	private String user_id;
	private String userName;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
