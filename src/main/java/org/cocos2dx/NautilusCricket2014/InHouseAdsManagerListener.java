package org.cocos2dx.NautilusCricket2014;

/**
 * Results of the in-house ads configuration fetch and of the asset downloads.
 */
public interface InHouseAdsManagerListener {
	void onDownLoadFinished(String adId, String srcname);

	void onFetchInHouseAdsConfigurationCallback(boolean isSuccess);
}
