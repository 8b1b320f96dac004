/*
 * Tests Facebook and Google sign-in through AzureManager under Robolectric. Accounts are added to
 * the AccountManager with their profile fields as user data, and server replies are stubbed.
 * start() clears the Facebook session, the Facebook user and the Google sign-in flag, then builds
 * a fresh activity; calling it a second time acts as a restart, while files saved in the temporary
 * folder remain. The tests check native callback strings, request bodies, the cached friend and
 * Google user files, dialogs and toasts, and the Play Games calls logged under the "Games" tag.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import com.facebook.Session;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends GameTestBase {
	/**
	 * These are the account types under which the Facebook and Google test accounts are
	 * registered.
	 */
	private static final String FB = "com.facebook.auth.login", GOOGLE = "com.google";
	/**
	 * user() builds the server's login reply. The tests show getUserName returns the Facebook
	 * account's "Ann Lee" for Facebook, but the reply's "Dee K" for Google.
	 */
	private static final String FB_LOGIN = user("g-ann", "Facebook:1001", "t-ann", 41, ",\"facebookid\":\"1001\"");
	private static final String GOOGLE_LOGIN = user("g-dee", "Dee K", "t-dee", 12, ",\"googleid\":\"5005\"");

	/** What a new process has: no Facebook session or user in memory, no Google sign-in under way. */
	private ActivityController<NautilusCricket2014> start() {
		Session.setActiveSession(null);
		FacebookUser.getInstance().clearUserData();
		NautilusCricket2014.bGoogleSignInInitiated = false;
		ActivityController<NautilusCricket2014> controller = Robolectric.buildActivity(NautilusCricket2014.class).setup();
		// The writable path is set after setup to the temporary folder, where the tests later read
		// FBUserFriendsData.dat and GoogleUserdata.dat.
		AzureManager.setWritablePath(folder.getRoot() + "/");
		return controller;
	}

	private static void account(String type, String name, String... userData) {
		Bundle data = new Bundle();
		// userData alternates key and value. An odd count throws ArrayIndexOutOfBoundsException on
		// the last key.
		for (int i = 0; i < userData.length; i += 2)
			data.putString(userData[i], userData[i + 1]);
		AccountManager.get(RuntimeEnvironment.getApplication()).addAccountExplicitly(new Account(name, type), null, data);
	}

	private static void annOnFacebook() {
		account(FB, "ann@example.com", "id", "1001", "name", "Ann Lee", "email", "ann@example.com", "first_name", "Ann",
				"last_name", "Lee", "gender", "female", "locale", "en_GB", "friends",
				"[{\"id\":\"2\",\"name\":\"Bo Ray\",\"picture\":\"http://localhost/bo.png\"},{\"id\":\"3\",\"name\":\"Cy Dee\",\"picture\":\"http://localhost/cy.png\"}]");
	}

	private static void deeOnGoogle() {
		account(GOOGLE, "dee@example.com", "id", "5005", "name", "Dee Kay", "gender", "female", "language", "en", "image", "http://localhost/dee.png");
	}

	/** The game reaches the private fbLogin through JNI. */
	private static void fbLogin(String callBackId) throws Exception {
		// getDeclaredMethod is needed to reach the private method; invoke passes null because the
		// method is static.
		Method fbLogin = AzureManager.class.getDeclaredMethod("fbLogin", String.class);
		fbLogin.setAccessible(true);
		fbLogin.invoke(null, callBackId);
	}

	private int requests(String api) {
		int n = 0;
		for (String request : requests)
			if (request.startsWith("server POST /api/" + api + " "))
				n++;
		return n;
	}

	/** The next activity started for a result, waiting for work the app does in the background. */
	private static ShadowActivity.IntentForResult started(Activity activity) throws InterruptedException {
		ShadowActivity.IntentForResult[] result = new ShadowActivity.IntentForResult[1];
		// The one-element array lets the lambda store the result. getNextStartedActivityForResult
		// removes the intent it returns, so each call yields the next started activity.
		until(() -> (result[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
		return result[0];
	}

	private static List<String> games() {
		List<String> calls = new ArrayList<String>();
		// Play Games client calls are logged with the tag "Games", and this gathers their messages
		// in order.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Games"))
			calls.add(item.msg);
		return calls;
	}

	@Test
	public void facebookLoginLogsInCachesFriendsAndIsRestoredAfterARestart() throws Exception {
		serve("api/FBController/FBLogin.json", FB_LOGIN);
		start();
		annOnFacebook();

		fbLogin("fb1");

		// A successful Facebook login sends callback 6 and also callback 10, both with the same
		// tag.
		await("callback 6 \"\" \"\" fb1");
		assertTrue(NativeSide.calls.toString(), NativeSide.calls.contains("callback 10 \"\" \"\" fb1"));
		String body = requests.get(requests.size() - 1);
		assertTrue(body, body.contains("\"Emailid\":\"ann@example.com\",\"Uid\":\"1001\",\"Username\":\"Ann Lee\",\"Firstname\":\"Ann\","
				+ "\"Lastname\":\"Lee\",\"Gender\":\"female\",\"Locale\":\"en_GB\",\"IsGuestUser\":false"));
		assertEquals("Ann Lee", AzureManager.getUserName());
		assertEquals(1, AzureManager.getCurrentUserType());
		// Each friend's picture is saved under the key "url".
		JSONArray friends = new JSONObject(new String(Files.readAllBytes(folder.getRoot().toPath().resolve("FBUserFriendsData.dat"))))
				.getJSONArray("FriendsData");
		assertEquals(2, friends.length());
		assertEquals("http://localhost/cy.png", friends.getJSONObject(1).getString("url"));

		// After the restart, the login, the name and both friends are restored. signInExistingUser
		// answers again with callbacks 6 and 10 without a second FBLogin request.
		start();
		assertTrue(AzureManager.isUserLoggedIn());
		assertEquals("Ann Lee", AzureManager.getUserName());
		assertEquals(2, FacebookUser.getInstance().getFriends().size());
		AzureManager.signInExistingUser("fb2", false);
		await("callback 6 \"\" \"\" fb2");
		assertTrue(NativeSide.calls.contains("callback 10 \"\" \"\" fb2"));
		assertEquals(1, requests("FBController/FBLogin"));
	}

	@Test
	public void facebookLoginFailsWithoutAccountOnServerErrorAndWhenTheSessionIsAlreadyOpen() throws Exception {
		start();
		// With no Facebook account, the login fails with callback 7 before any request is sent.
		fbLogin("fb1");
		assertEquals("callback 7 " + SERVER_ERROR + " \"\" fb1", await("callback 7 "));
		assertEquals(0, requests("FBController/FBLogin"));

		annOnFacebook();
		fbLogin("fb2");
		// The account exists now, but no reply is stubbed, so the stub's own error text comes back
		// in callback 7.
		assertEquals("callback 7 No data for POST /api/FBController/FBLogin \"\" fb2", await("callback 7 No data"));
		assertFalse(AzureManager.isUserLoggedIn());

		// The session opened by fb2 is still open, so this attempt fails without a request and
		// closes the session.
		fbLogin("fb3");
		assertEquals("callback 7 " + SERVER_ERROR + " \"\" fb3", await("callback 7 " + SERVER_ERROR + " \"\" fb3"));
		assertTrue(Session.getActiveSession().isClosed());
		assertEquals(1, requests("FBController/FBLogin"));
	}

	@Test
	public void logoutOfAGoogleUserSignsOutOfFacebookAndGoogle() throws Exception {
		serve("api/FBController/FBLogin.json", FB_LOGIN);
		serve("api/GoogleController/GoogleLogin.json", GOOGLE_LOGIN);
		NautilusCricket2014 activity = start().get();
		annOnFacebook();
		deeOnGoogle();
		fbLogin("fb1");
		await("callback 6 ");
		AzureManager.googleGPSSignIn("g1");
		await("callback 8 ");
		assertEquals(2, AzureManager.getCurrentUserType());

		// This logs out a Google user who had also signed in to Facebook. The checks show both
		// sign-ins end, and the restart shows nothing is restored.
		AzureManager.logout();

		assertTrue(Session.getActiveSession().isClosed());
		assertFalse(FacebookUser.getInstance().isLoggedIn());
		assertNull(FacebookUser.getInstance().getCurrentFBUser());
		assertFalse(activity.mHelper.isSignedIn());
		assertFalse(AzureManager.isUserLoggedIn());
		start();
		assertFalse(AzureManager.isUserLoggedIn());
		assertFalse(FacebookUser.getInstance().isLoggedIn());
	}

	/** The toast after the dialog the call shows is answered: its action (share/send), closed, or cancelled. */
	private static String share(Runnable call, String how) {
		call.run();
		// Idling the main looper runs the posted work that shows the dialog.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// "action" presses the positive button, "close" dismisses, and any other value cancels.
		if (how.equals("action"))
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		else if (how.equals("close"))
			dialog.dismiss();
		else
			dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void facebookDialogsToastTheirResult() throws Exception {
		serve("api/FBController/FBLogin.json", FB_LOGIN);
		start();
		annOnFacebook();
		fbLogin("fb1");
		await("callback 6 ");
		Runnable wall = () -> AzureManager.postOnFaceBookWall("I scored 50");
		Runnable invite = AzureManager::sendFacebookGameRequests;
		assertEquals("posted successfully on Your Wall", share(wall, "action"));
		assertEquals("unable to post on your wall", share(wall, "close"));
		assertEquals("post cancelled.", share(wall, "cancel"));
		assertEquals("Invitations to selected friends have been sent.", share(invite, "action"));
		// Closing the invite dialog without sending toasts the SERVER_ERROR text.
		assertEquals(SERVER_ERROR, share(invite, "close"));
		assertEquals("Request cancelled.", share(invite, "cancel"));
	}

	@Test
	public void googleLoginTakesThePickedAccountToTheProfileServerAndARecoverableErrorToTheActivity() throws Exception {
		NautilusCricket2014 activity = start().get();
		account(GOOGLE, "eve@example.com");

		// The first started activity is the account picker. Its result, carrying the account name,
		// starts a second activity with request code 1001, and no native callback has arrived yet.
		AzureManager.googleLogin("gl1");

		shadowOf(activity).receiveResult(started(activity).intent, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "eve@example.com"));
		assertEquals(1001, started(activity).requestCode);
		assertTrue(NativeSide.calls.toString(), NativeSide.calls.isEmpty());

		// A token stored for the plus.login scope is what getTokenAndLogin uses, as the userinfo
		// request with access_token=tok-eve shows.
		AccountManager.get(activity).setAuthToken(new Account("eve@example.com", GOOGLE), "oauth2:https://www.googleapis.com/auth/plus.login", "tok-eve");
		AzureManager.getTokenAndLogin("eve@example.com");
		until(() -> requests.contains("server GET /oauth2/v1/userinfo ?access_token=tok-eve"));
	}

	@Test
	public void googleLoginReports9WhenThePickIsCancelledOrTheNetworkIsOff() throws Exception {
		NautilusCricket2014 activity = start().get();
		account(GOOGLE, "eve@example.com");
		AzureManager.googleLogin("gl1");
		shadowOf(activity).receiveResult(started(activity).intent, Activity.RESULT_CANCELED, null);
		// A cancelled pick reports callback 9 with an empty tag.
		assertEquals("callback 9 " + SERVER_ERROR + " \"\" \"\"", await("callback 9 "));

		NativeSide.calls.clear();
		networkOff();
		AzureManager.getTokenAndLogin("eve@example.com");
		// With the network off, callback 9 carries the connection message instead of SERVER_ERROR.
		assertEquals("callback 9 Not Connected to Internet. Please retry... \"\" \"\"", await("callback 9 "));
	}

	@Test
	public void playGamesSignInLogsInWithThePersonsDataAndAnswersAgainWhenSignedIn() throws Exception {
		serve("api/GoogleController/GoogleLogin.json", GOOGLE_LOGIN);
		start();
		deeOnGoogle();

		AzureManager.googleGPSSignIn("g1");

		await("callback 8 \"\" \"\" g1");
		// The Google login body sends the guest GUID as "na" and the account's image as Url.
		assertTrue(requests.toString(), requests.contains("server POST /api/GoogleController/GoogleLogin {\"Emailid\":\"dee@example.com\",\"Uid\":\"5005\","
				+ "\"Username\":\"Dee Kay\",\"Gender\":\"female\",\"Locale\":\"en\",\"IsGuestUser\":false,\"GuestGuid\":\"na\",\"Url\":\"http://localhost/dee.png\",\"Platform\":\"Android\"}"));
		JSONObject person = new JSONObject(new String(Files.readAllBytes(folder.getRoot().toPath().resolve("GoogleUserdata.dat"))))
				.getJSONArray("googleUserData").getJSONObject(0);
		assertEquals("dee@example.com 5005 Dee Kay", person.getString("email") + " " + person.getString("id") + " " + person.getString("name"));
		assertEquals("Dee K", AzureManager.getUserName());
		assertEquals(2, AzureManager.getCurrentUserType());

		// After the restart, the name comes back from saved data, and signInExistingUser with true
		// answers callback 8 without a second GoogleLogin request.
		start();
		assertEquals("Dee K", AzureManager.getUserName());
		AzureManager.signInExistingUser("g2", true);
		await("callback 8 \"\" \"\" g2");
		assertEquals(1, requests("GoogleController/GoogleLogin"));
	}

	@Test
	public void playGamesSignInReports9WithoutAccountAndOnServerError() throws Exception {
		start();
		// With no Google account, the call fails with callback 9, a dialog is shown, and the
		// sign-in flag is cleared.
		AzureManager.signInExistingUser("g1", true);
		assertEquals("callback 9 " + SERVER_ERROR + " \"\" g1", await("callback 9 "));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(NautilusCricket2014.bGoogleSignInInitiated);

		deeOnGoogle();
		AzureManager.googleGPSSignIn("g2");
		assertEquals("callback 9 No data for POST /api/GoogleController/GoogleLogin \"\" g2", await("callback 9 No data"));
		assertFalse(AzureManager.isUserLoggedIn());
	}

	@Test
	public void gamesCallsGoThroughTheClientWhileItIsConnected() throws Exception {
		deeOnGoogle();
		ActivityController<NautilusCricket2014> controller = start();
		NautilusCricket2014 activity = controller.get();
		// Idling lets the Play Games client finish connecting before the calls below.
		shadowOf(Looper.getMainLooper()).idle();

		AzureManager.showAchievements();
		started(activity);
		AzureManager.showLeaderBoard();
		assertEquals("com.google.android.gms.games.stand_in.LEADERBOARDS", started(activity).intent.getAction());
		AzureManager.submitScore("board1", 420);
		AzureManager.unlockAchievement("ach1");
		AzureManager.submitEvent("ev1");
		// submitEvent first loads the events, then increments the event by 1.
		assertEquals(List.of("submitScore board1 420", "unlock ach1", "load events true", "increment ev1 1"), games());

		// After pause and stop, none of these five calls starts an activity or logs a Games call,
		// so the log stays at the four entries above.
		controller.pause().stop();
		AzureManager.showAchievements();
		AzureManager.submitScore("board1", 500);
		AzureManager.unlockAchievement("ach2");
		AzureManager.showLeaderBoard();
		AzureManager.submitEvent("ev2");
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(4, games().size());
	}
}
