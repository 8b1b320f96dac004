package com.cocos2dx.NautilusCricket2014.Schemas;

import java.util.List;

/**
 * The configuration of one in-house ad id: where it may be shown and its assets.
 */
public class InHouseAdsConfiguration {
	public String mId;
	public String mAdId;
	public boolean mIsDisplayable_OnlineAd;
	public boolean mIsDisplayable_OfflineAd;
	public boolean mIsAdLoad;
	public List<InHouseAdsAsset> mInHouseAdsAssets;
}
