package org.cocos2dx.NautilusCricket2014;

/**
 * Switches the Google Play game services sign-in of GoogleGPSBaseActivity.
 */
public class GoogleGPSConfig {
	static boolean USE_GOOGLE_PLAY_GAME_SERVICES = true;
}
