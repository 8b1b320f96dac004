/*
 * Drives the game's ad layer through the activity and checks what reaches the screen, the server
 * and the native side. launchWithAds serves a four-ad configuration and its asset files, then
 * waits until the configuration is in. Most tests load an ad, idle the main looper so posted work
 * runs, and then read the intent the activity started, the latest dialog or toast, or the native
 * calls. Downloads run inline, so an asset is on disk once loadAd returns. The in-house tests also
 * cover the one-day reuse of the configuration and impression tracking across several launches.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;
import com.evsalin.sdk.lib.and.EvsalinView;
import com.evsalin.sdk.lib.and.EvsalinViewCallback;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.cocos2dx.NautilusCricket2014.Evsalin.EvsalinHelper;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The Evsalin ads, the in-house ads, their full-screen screen and the game's dialogs. */
public class AdsTest extends GameTestBase {
	/**
	 * P prefixes the placement ids shared by the configuration and EvsalinHelper; TRACK is the
	 * start of each logged impression request, and its body follows it.
	 */
	static final String P = "POSITION_INTERSTITIAL_", TRACK = "server POST /api/RC14Custom/TrackInHouseAdImpression ",
			PREFS = "PREFS_RC14FLAGSHIP_PRODUCTION";

	long asks() {
		// Counts the configuration fetches seen by the server, matching their log line exactly.
		return requests.stream().filter("server POST /api/RC14Custom/GetInHouseAdsConfiguration"::equals).count();
	}

	/** Downloads run at once, so an asset is on disk when loadAd returns. */
	@Before
	public void downloadsInline() {
		// Runnable::run makes each AsyncTask, DownloadFileFromStorage included, run on the calling
		// thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Four in-house ads: two images, a video, and one whose asset file the server lacks. */
	NautilusCricket2014 launchWithAds() throws Exception {
		// Single quotes are swapped for double quotes afterwards. AFTER_3_WICKETS is offline-only
		// and has a link. QUIZ's asset has no type and no file on the server.
		serve("api/RC14Custom/GetInHouseAdsConfiguration.json", ("[{'adId':'" + P + "AFTER_3_WICKETS','isDisplayable_OnlineAd':false,"
				+ "'isDisplayable_OfflineAd':true,'inHouseAdsAssets':[{'storageName':'w.png','link':'http://localhost/w','adType':0}]},"
				+ "{'adId':'" + P + "SCORE_CARD','isDisplayable_OfflineAd':true,'inHouseAdsAssets':[{'storageName':'s.png','adType':0}]},"
				+ "{'adId':'" + P + "GAME_EXIT','isDisplayable_OfflineAd':true,'inHouseAdsAssets':[{'storageName':'e.3gp','adType':1}]},"
				+ "{'adId':'" + P + "QUIZ','isDisplayable_OfflineAd':true,'inHouseAdsAssets':[{'storageName':'q.png'}]}]").replace('\'', '"'));
		serve("inhouseadsassets/e.3gp", "video");
		for (String name : new String[] { "w.png", "s.png" })
			ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", data.resolve("inhouseadsassets/" + name).toFile());
		NautilusCricket2014 a = launch();
		// Blocks until the configuration has been read and QUIZ counts as showable offline.
		until(() -> InHouseAdsManager.canShowOffLineAds(P + "QUIZ"));
		return a;
	}

	static void idle() {
		// Runs everything queued on the main looper, so posted UI work takes effect before the
		// next assertion.
		ShadowLooper.idleMainLooper();
	}

	/** The asset file of the in-house ad screen the activity started last, null when none. */
	static String shownAd(NautilusCricket2014 a) {
		// getNextStartedActivity consumes the intent, so a second call returns null unless another
		// screen was started.
		Intent intent = shadowOf(a).getNextStartedActivity();
		// adName holds a full path; only its file name is returned.
		return intent == null ? null : new File(intent.getStringExtra("adName")).getName();
	}

	/** Closes the rewarded video screen of the Supersonic stand-in, as its user does. */
	static void closeVideo() {
		// Dismissing the latest dialog is how the tests end the video.
		ShadowDialog.getLatestDialog().dismiss();
		idle();
	}

	@Test
	public void aReadyAdIsShownOnceForAllPlacementsOfItsIdElseTheInHouseAdOfThePlacement() throws Exception {
		NautilusCricket2014 a = launchWithAds();
		EvsalinHelper h = a.mEvsalinHelper;
		// The in-house asset is loaded first, so the placement has an image to fall back on.
		a.mInHouseAdsManager.loadAd(P + "AFTER_3_WICKETS");
		idle();
		h.loadIntertitial(EvsalinHelper.POSITION_INTERSTITIAL_AFTER_3_WICKETS);
		h.showIntertitialAd(EvsalinHelper.POSITION_INTERSTITIAL_AFTER_3_WICKETS);
		idle();
		// The Evsalin ad has only just been requested and is not ready, so the in-house image of
		// the same placement is shown.
		assertEquals("w.png", shownAd(a));
		until(() -> h.IsReadyAds("EVSALIN_AD_ID_1"));
		// Fixtures entry shares the ad id: it shows the loaded ad, and uses it up for the other.
		h.showIntertitialAd(EvsalinHelper.POSITION_INTERSTITIAL_FIXTURES_ENTRY);
		idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shownAd(a));
		h.showIntertitialAd(EvsalinHelper.POSITION_INTERSTITIAL_AFTER_3_WICKETS);
		idle();
		// No Evsalin ad is left for this placement, so its in-house image is shown again.
		assertEquals("w.png", shownAd(a));
		// Position 99 matches no placement, so nothing is started.
		h.loadIntertitial(99);
		h.showIntertitialAd(99);
		idle();
		assertNull(shownAd(a));
	}

	@Test
	public void theExitAdEndsTheGameWhenClosed() throws Exception {
		NautilusCricket2014 a = launch();
		EvsalinHelper h = a.mEvsalinHelper;
		h.loadIntertitial(EvsalinHelper.POSITION_INTERSTITIAL_GAME_EXIT);
		// The exit ad counts as available only once its Evsalin ad is ready.
		assertFalse(h.isExitAdAvailable());
		until(() -> h.IsReadyAds("EVSALIN_AD_ID_2"));
		assertTrue(h.isExitAdAvailable());
		h.showIntertitialAd(EvsalinHelper.POSITION_INTERSTITIAL_GAME_EXIT);
		idle();
		// Showing the exit ad does not end the activity; closing its video does.
		assertFalse(a.isFinishing());
		closeVideo();
		assertTrue(a.isFinishing());
	}

	@Test
	public void aWatchedEarnCoinsVideoGives200CoinsOnceAndAnOfferWallCreditItsOwn() throws Exception {
		NautilusCricket2014 a = launch();
		EvsalinHelper h = a.mEvsalinHelper;
		// Not ready yet: showing only starts the load.
		h.showIntertitialAd(EvsalinHelper.POSITION_INTERSTITIAL_EARN_COINS);
		until(() -> h.IsReadyAds("EVSALIN_AD_ID_8"));
		h.showIntertitialAd(EvsalinHelper.POSITION_INTERSTITIAL_EARN_COINS);
		idle();
		closeVideo();
		// Closing the rewarded video credits 200 coins through exactly one native call and toasts
		// the amount.
		assertEquals("[earningAdFinish 200]", NativeSide.calls.toString());
		assertEquals("Congratulation, you have been rewarded with 200 coins !", ShadowToast.getTextOfLatestToast());
		h.loadIntertitial(EvsalinHelper.POSITION_INTERSTITIAL_OFFER_WALL);
		// The offer-wall credit carries its own amount, 30, to earningAdFinish and to the toast.
		h.addToWallet("EVSALIN_AD_ID_9", "offer-1", 30);
		await("earningAdFinish 30");
		assertEquals("Congratulation, you have been rewarded with 30 coins !", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theTriggerAdGives50Coins() throws Exception {
		NautilusCricket2014 a = launch();
		EvsalinHelper h = a.mEvsalinHelper;
		h.loadIntertitial(EvsalinHelper.POSITION_INTERSTITIAL_TRIGGER_AD);
		until(() -> h.IsReadyAds("EVSALIN_AD_ID_11"));
		h.showIntertitialAd(EvsalinHelper.POSITION_INTERSTITIAL_TRIGGER_AD);
		idle();
		closeVideo();
		assertEquals("[earningAdFinish 50]", NativeSide.calls.toString());
	}

	@Test
	public void aNativeAdGoesToTheGameAndANewRequestDropsIt() throws Exception {
		NautilusCricket2014 a = launch();
		EvsalinHelper h = a.mEvsalinHelper;
		h.requestNativeAd("EVSALIN_AD_ID_13");
		// substring(40) drops the 22-character prefix, a space, the 16-character ad id and another
		// space (22 + 1 + 16 + 1 = 40), leaving the raw JSON the game received.
		String raw = await("EvsalinHelper.callback EVSALIN_AD_ID_13 ").substring(40);
		assertEquals(h.getNativeAd("EVSALIN_AD_ID_13").mNative_raw_data, raw);
		assertEquals("Open", new JSONObject(raw).getString("buttonTitle"));
		assertTrue(h.IsReadyNativeAd("EVSALIN_AD_ID_13") && h.IsReadyAds("EVSALIN_AD_ID_13"));
		// An empty id and an id never requested are both not ready.
		assertFalse(h.IsReadyAds("") || h.IsReadyNativeAd("EVSALIN_AD_ID_14"));
		// With the network off the new request fails, the earlier ad is dropped rather than kept,
		// and the game gets no second callback.
		networkOff();
		h.requestNativeAd("EVSALIN_AD_ID_13");
		idle();
		assertFalse(h.IsReadyNativeAd("EVSALIN_AD_ID_13"));
		assertNull(h.getNativeAd("EVSALIN_AD_ID_13"));
		assertEquals(1, NativeSide.calls.size());
	}

	/**
	 * Walks the view tree depth first and collects every EvsalinView; for a view that is not a
	 * group the loop ends at once.
	 */
	static List<EvsalinView> banners(View v, List<EvsalinView> found) {
		if (v instanceof EvsalinView)
			found.add((EvsalinView) v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			banners(((ViewGroup) v).getChildAt(i), found);
		return found;
	}

	/** The one banner on screen; its wrapper layout's gravity and visibility. */
	static View banner(NautilusCricket2014 a, int gravity) {
		idle();
		List<EvsalinView> all = banners(a.getWindow().getDecorView(), new ArrayList<EvsalinView>());
		assertEquals(1, all.size());
		// The banner sits inside a wrapper FrameLayout whose layout gravity places it.
		View layout = (View) all.get(0).getParent();
		assertEquals(gravity, ((FrameLayout.LayoutParams) layout.getLayoutParams()).gravity);
		return layout;
	}

	@Test
	public void theBannerGoesBottomOrTopOnlyAndShowsAndHides() throws Exception {
		NautilusCricket2014 a = launch();
		EvsalinHelper h = a.mEvsalinHelper;
		h.changeBannerAdPosition(EvsalinHelper.BANNER_POSITION_BOTTOM_CENTER);
		View bottom = banner(a, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		h.hideBannerAd();
		idle();
		assertEquals(View.INVISIBLE, bottom.getVisibility());
		h.showBannerAd();
		idle();
		assertEquals(View.VISIBLE, bottom.getVisibility());
		h.changeBannerAdPosition(EvsalinHelper.BANNER_POSITION_TOP_CENTER);
		View top = banner(a, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		// Positions 3 and 0 are neither top nor bottom, so the same top wrapper stays.
		h.changeBannerAdPosition(3);
		h.changeBannerAdPosition(0);
		assertSame(top, banner(a, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		serve("track/banner", "");
		// The log shows the path and the query of the tracking GET as separate parts.
		h.vSendTracking(a.getString(R.string.azure_mobile_service_url) + "track/banner?tag=t1", "t1");
		until(() -> requests.contains("server GET /track/banner ?tag=t1"));
	}

	@Test
	public void aClickIsForwardedAsAClick() throws Exception {
		NautilusCricket2014 a = launch();
		List<String> got = new ArrayList<String>();
		// A dynamic proxy records the name of each method called on the listener, so the test sees
		// exactly which callback was forwarded.
		EvsalinViewCallback listener = (EvsalinViewCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { EvsalinViewCallback.class }, (proxy, method, args) -> got.add(method.getName()));
		new EvsalinHelper(a, listener, a, Cocos2dxGLSurfaceView.getInstance()).onAdmAdClicked(new EvsalinView(a, "EVSALIN_AD_ID_12", 1, listener));
		assertEquals("[onAdmAdClicked]", got.toString());
	}

	@Test
	public void inHouseAdsAreDownloadedFromTheSettingShownAndTheirImpressionsSent() throws Exception {
		NautilusCricket2014 a = launchWithAds();
		// AFTER_3_WICKETS is flagged as not for online display. PAUSE is absent from the
		// configuration, so it may show online but not offline.
		assertFalse(InHouseAdsManager.canShowOnlineAdAt(P + "AFTER_3_WICKETS"));
		assertTrue(InHouseAdsManager.canShowOnlineAdAt(P + "PAUSE"));
		assertFalse(InHouseAdsManager.canShowOffLineAds(P + "PAUSE"));
		a.mInHouseAdsManager.loadAd(P + "AFTER_3_WICKETS");
		a.mInHouseAdsManager.loadAd(P + "SCORE_CARD");
		idle();
		// The asset is fetched from the server's inhouseadsassets path and saved in the app's
		// files dir, the path that adName then holds.
		assertTrue(requests.contains("server GET /inhouseadsassets/w.png"));
		NautilusCricket2014.showInhouseAds(P + "AFTER_3_WICKETS");
		Intent shown = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals(new File(a.getFilesDir(), "w.png").getPath(), shown.getStringExtra("adName"));
		assertEquals(0, shown.getIntExtra("adType", -1));
		assertEquals("http://localhost/w", shown.getStringExtra("adsLink"));
		// Counts two impressions of AFTER_3_WICKETS and one of SCORE_CARD before the next launch
		// sends them.
		NautilusCricket2014.showInhouseAds(P + "AFTER_3_WICKETS");
		NautilusCricket2014.showInhouseAds(P + "SCORE_CARD");
		// The next starts send them; the server acknowledges one, which is then sent no more.
		launch();
		until(() -> requests.stream().anyMatch(r -> r.startsWith(TRACK)));
		String sent = requests.stream().filter(r -> r.startsWith(TRACK)).findFirst().get();
		assertTrue(sent, sent.contains("{\"AdId\":\"" + P + "AFTER_3_WICKETS\",\"ImpressionUid\":") && sent.contains("\"ImpressionCount\":2"));
		// Pulls the quoted ImpressionUid of the AFTER_3_WICKETS entry out of the body, so the
		// server can return it as acknowledged.
		String uid = sent.replaceAll(".*AFTER_3_WICKETS\",\"ImpressionUid\":(\"[^\"]*\").*", "$1");
		serve("api/RC14Custom/TrackInHouseAdImpression.json", "[" + uid + "]");
		launch();
		until(() -> !a.getSharedPreferences(PREFS, 0).getString("IMPRESSION_TRACKING_PREFS_DATA", "").contains("WICKETS"));
		launch();
		// The third tracking request carries only SCORE_CARD.
		until(() -> requests.stream().filter(r -> r.startsWith(TRACK)).count() == 3);
		String left = requests.stream().filter(r -> r.startsWith(TRACK)).reduce((x, y) -> y).get();
		assertTrue(left, left.startsWith(TRACK + "[{\"AdId\":\"" + P + "SCORE_CARD\"") && !left.contains("AFTER_3_WICKETS"));
	}

	@Test
	public void theConfigurationIsAskedForUntilItComesThenKeptADayAndAMissingAssetShowsNothing() throws Exception {
		// The device's wall clock (Robolectric's starts near 0) shows the time Calendar reads.
		SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli());
		NautilusCricket2014 a = launch();
		// The configuration is not served here, so no offline ad is showable yet, while online
		// display stays allowed.
		assertFalse(InHouseAdsManager.canShowOffLineAds(P + "QUIZ"));
		assertTrue(InHouseAdsManager.canShowOnlineAdAt(P + "AFTER_3_WICKETS"));
		// Once the failed answer is in, the game's next loadAd asks again.
		until(() -> { a.mInHouseAdsManager.loadAd(P + "QUIZ"); return asks() >= 2; });
		NautilusCricket2014 b = launchWithAds();
		long asked = asks();
		b.mInHouseAdsManager.loadAd(P + "QUIZ");
		NautilusCricket2014.showInhouseAds(P + "QUIZ");
		assertTrue(requests.contains("server GET /inhouseadsassets/q.png"));
		// QUIZ's asset download fails, so no ad screen starts and no partial file is left on disk.
		assertNull(shadowOf(b).getNextStartedActivity());
		assertFalse(new File(b.getFilesDir(), "q.png").exists());
		// Twenty-three hours after the last fetch the stored configuration is kept, so the launch
		// asks for nothing; the sleep gives any request time to arrive.
		fetchedHoursAgo(23);
		launch();
		Thread.sleep(300);
		idle();
		assertEquals(asked, asks());
		// Twenty-five hours is past one day, so exactly one new fetch follows.
		fetchedHoursAgo(25);
		launch();
		until(() -> asks() == asked + 1);
	}

	void fetchedHoursAgo(int hours) {
		// Backdates the stored fetch time; the L keeps the product long, for example 25 hours is
		// 90,000,000 ms.
		RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, 0).edit()
				.putLong("CONFIG_RETRIEVAL_DATE_PREFS_DATA", System.currentTimeMillis() - hours * 3600 * 1000L).commit();
	}

	@Test
	public void theAdScreenShowsAnImageOrAVideoAndClosesOnlyByItsButton() throws Exception {
		NautilusCricket2014 a = launchWithAds();
		a.mInHouseAdsManager.loadAd(P + "AFTER_3_WICKETS");
		a.mInHouseAdsManager.loadAd(P + "GAME_EXIT");
		idle();
		NautilusCricket2014.showInhouseAds(P + "AFTER_3_WICKETS");
		MainActivity image = Robolectric.buildActivity(MainActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		View picture = image.findViewById(R.id.imageView2);
		// The decoded picture keeps the 6-pixel width of the served PNG.
		assertEquals(6, ((BitmapDrawable) ((android.widget.ImageView) picture).getDrawable()).getBitmap().getWidth());
		picture.performClick();
		// Tapping the picture opens the ad's link.
		assertEquals("http://localhost/w", shadowOf(image).getNextStartedActivity().getDataString());
		image.findViewById(R.id.imageButton1).performClick();
		assertTrue(image.isFinishing());

		NautilusCricket2014.showInhouseAds(P + "GAME_EXIT");
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, shadowOf(a).getNextStartedActivity()).setup();
		MainActivity video = screen.get();
		View close = video.findViewById(R.id.imageButton1);
		Button countdown = video.findViewById(R.id.imageButn);
		// The video screen plays the downloaded e.3gp.
		assertTrue(shadowOf((VideoView) video.findViewById(R.id.myvideoview)).getVideoPath().endsWith("/e.3gp"));
		video.onBackPressed();
		// Before the video is prepared, back does nothing and neither the close button nor the
		// countdown shows.
		assertFalse(video.isFinishing() || close.isShown() || countdown.isShown());
		// The test fires onPrepared itself, which starts the countdown.
		shadowOf((VideoView) video.findViewById(R.id.myvideoview)).getOnPreparedListener().onPrepared(null);
		until(countdown::isShown);
		// The first value the countdown shows is 14.
		assertEquals("14", countdown.getText().toString().trim());
		// The close button appears later, and back then finishes the screen.
		until(close::isShown);
		video.onBackPressed();
		assertTrue(video.isFinishing());
		// Once the screen is gone, its countdown stops.
		screen.pause().stop().destroy();
		Thread.sleep(100);
		idle();
		String left = countdown.getText().toString();
		Thread.sleep(1500);
		idle();
		// After destroy, waiting 1.5 s must leave the countdown text unchanged.
		assertEquals(left, countdown.getText().toString());
	}

	@Test
	public void theGameDialogsAndTheNetworkCheck() throws Exception {
		NautilusCricket2014 a = launch();
		NativeUtils.displayAlert("Match saved");
		assertEquals("Match saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		String store = "http://localhost/store";
		// Optional update (true): the neutral button opens the store link and a new dialog is then
		// shown. Its positive button reports callback 15 with id u1 and closes that dialog.
		NativeUtils.displayAlertForUpdate("Version 2", store, true, "u1");
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		update.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(store, shadowOf(a).getNextStartedActivity().getDataString());
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(again != update && again.isShowing());
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await("callback 15 \"\" \"\" u1");
		assertFalse(again.isShowing());
		assertSame(again, ShadowAlertDialog.getLatestAlertDialog());

		// Mandatory update (false): the positive button is hidden, back is ignored, and a dialog
		// is still showing after the store button.
		NativeUtils.displayAlertForUpdate("Version 3", store, false, "u2");
		AlertDialog mandatory = ShadowAlertDialog.getLatestAlertDialog();
		assertNotEquals(View.VISIBLE, mandatory.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		mandatory.onBackPressed();
		idle();
		assertTrue(mandatory.isShowing());
		mandatory.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// Reports the network as available until networkOff is called.
		assertTrue(NativeUtils.isNetworkAvailable());
		networkOff();
		assertFalse(NativeUtils.isNetworkAvailable());
	}
}
