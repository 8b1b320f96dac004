/*
 * Exercises AzureManager's account flows against a local game server: custom login, registration,
 * guest sign-in, restoring a login in a new activity, logout and purge of save files. Each test
 * starts from a freshly launched activity with nobody logged in. It turns the manager into a
 * custom user through loginSam or a guest through becomeGuest, drives one game call through
 * call(), and compares the native callback line that call produces. Stored state is checked in the
 * files of the writable directory and in the game's shared preferences. recordRequests replaces
 * the server with one that only logs what is sent, so the auth token and the ids in a request body
 * can be checked.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AccountsTest extends GameTestBase {
	/**
	 * The game's writable directory, where the login, profile and save files are checked.
	 */
	File dir;
	/**
	 * Null unless the test called recordRequests; stopped with no delay after each test.
	 */
	HttpServer recorder;

	@Before
	public void startAsNobody() throws Exception {
		launch();
		dir = new File(writable());
	}

	@After
	public void stopRecorder() {
		if (recorder != null)
			recorder.stop(0);
	}

	static void becomeGuest() {
		// Builds a guest in the manager straight from a user record, with guid g-guest, uid
		// guest:1, token tok-guest and entity id 5, without calling the server.
		AzureManager.createMobileServiceUser(JsonParser.parseString(user("g-guest", "guest:1", "tok-guest", 5, ",\"guestname\":\"Guest1\"")), 3);
	}

	void loginSam() throws Exception {
		// Logs in through the server as a custom user with entity id 42 and requires callback 2
		// with empty texts and callback id c.
		assertEquals("callback 2 \"\" \"\" c", login("g-sam", 42));
	}

	/** Runs one call of the game and returns the native callback it leads to. */
	String call(Runnable game) throws InterruptedException {
		// Cleared first, so await matches only a callback this call caused and not one left over
		// from earlier steps.
		NativeSide.calls.clear();
		game.run();
		return await("callback ");
	}

	static SharedPreferences prefs() {
		// The preference file where the manager keeps the uid, token, guid, entity id and
		// logged-in flag.
		return RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", 0);
	}

	void write(String... names) throws Exception {
		// Each file gets the same short content; the logout and purge tests only check which files
		// remain.
		for (String name : names)
			Files.write(new File(dir, name).toPath(), "saved".getBytes(StandardCharsets.UTF_8));
	}

	/** Puts, in the game server's place, one that answers 404 and records each request's X-ZUMO-AUTH, path and body. */
	List<String> recordRequests() throws Exception {
		// The game server is stopped so the recorder can take its port, which the game still uses
		// as its service address.
		server.stop();
		List<String> seen = Collections.synchronizedList(new ArrayList<String>());
		recorder = HttpServer.create(new InetSocketAddress("localhost", serverPort()), 0);
		recorder.createContext("/", exchange -> {
			seen.add(exchange.getRequestHeaders().getFirst("X-ZUMO-AUTH") + " " + exchange.getRequestURI().getPath() + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// A 404 with no body makes every call fail, so the test sees only what was sent and
			// never the effect of a reply.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		recorder.start();
		return seen;
	}

	@Test
	public void customLoginBuildsTheUserAndReports2() throws Exception {
		loginSam();

		assertTrue(requests.toString(), requests.contains("server POST /api/CustomLogin {\"username\":\"sam\",\"password\":\"pw\",\"Platform\":\"Android\"}"));
		// The profile file holds a UserProfile array whose first entry carries the guid, the
		// entity id and user type 0 of a custom user.
		JSONObject profile = new JSONObject(new String(Files.readAllBytes(new File(dir, "UserProfile.dat").toPath()),
				StandardCharsets.UTF_8)).getJSONArray("UserProfile").getJSONObject(0);
		assertEquals("g-sam", profile.getString("uid"));
		assertEquals(42, profile.getInt("entityId"));
		assertEquals(0, profile.getInt("userType"));
		// The stored uid is the user name with a custom: prefix.
		assertEquals("custom:sam", prefs().getString("UID_RC14FLAGSHIP", null));
		assertEquals("tok-sam", prefs().getString("TKN_RC14FLAGSHIP", null));
		assertEquals("g-sam", prefs().getString("USER_GUID_RC14FLAGSHIP", null));
		assertEquals(42, prefs().getInt("USER_ENTITY_ID_RC14FLAGSHIP", -1));
		assertTrue(prefs().getBoolean("USERLOGGEDIN_RC14FLAGSHIP", false));
		assertEquals("sam", AzureManager.getUserName());
	}

	@Test
	public void registerNewUserReports0AndAGuestSendsItsGuid() throws Exception {
		serve("api/CustomRegistration.json", "{}");
		// With nobody logged in, registration sends IsGuestUser false and GuestGuid na. After
		// becomeGuest, the same call carries the guest's guid, as the two request checks below
		// show.
		assertEquals("callback 0 \"\" \"\" r1", call(() -> AzureManager.registerNewUser("Bob B", "bob", "bob@example.com", "pw", "r1")));
		becomeGuest();
		assertEquals("callback 0 \"\" \"\" r2", call(() -> AzureManager.registerNewUser("Ann A", "ann", "ann@example.com", "pw2", "r2")));

		assertTrue(requests.toString(), requests.contains("server POST /api/CustomRegistration {\"username\":\"bob\",\"password\":\"pw\","
				+ "\"emailid\":\"bob@example.com\",\"fullname\":\"Bob B\",\"IsGuestUser\":false,\"GuestGuid\":\"na\"}"));
		assertTrue(requests.toString(), requests.contains("server POST /api/CustomRegistration {\"username\":\"ann\",\"password\":\"pw2\","
				+ "\"emailid\":\"ann@example.com\",\"fullname\":\"Ann A\",\"IsGuestUser\":true,\"GuestGuid\":\"g-guest\"}"));
	}

	@Test
	public void serverErrorsReportTheServersBodyAndNoAnswerTheNetworkMessage() throws Exception {
		// With the server answering with no data, login reports 3 and registration 1, each with
		// the server's body as the message, and neither call logs the user in.
		assertEquals("callback 3 No data for POST /api/CustomLogin \"\" c", call(() -> AzureManager.customLogin("sam", "pw", "c")));
		assertEquals("callback 1 No data for POST /api/CustomRegistration \"\" r",
				call(() -> AzureManager.registerNewUser("Bob B", "bob", "bob@example.com", "pw", "r")));
		assertFalse(AzureManager.isUserLoggedIn());

		// With the server down there is no answer at all, so both calls report SERVER_ERROR
		// instead.
		server.stop();
		assertEquals("callback 3 " + SERVER_ERROR + " \"\" c", call(() -> AzureManager.customLogin("sam", "pw", "c")));
		assertEquals("callback 1 " + SERVER_ERROR + " \"\" r", call(() -> AzureManager.registerNewUser("Bob B", "bob", "bob@example.com", "pw", "r")));
	}

	@Test
	public void guestSignInReports77OnlyForASignedInGuest() throws Exception {
		// Fails with 78 both with nobody logged in and with a custom user; only a guest gets 77.
		assertEquals("callback 78 " + SERVER_ERROR + " \"\" g", call(() -> AzureManager.guestSignIn("g")));
		loginSam();
		assertEquals("callback 78 " + SERVER_ERROR + " \"\" g", call(() -> AzureManager.guestSignIn("g")));
		becomeGuest();
		assertEquals("callback 77 \"\" \"\" g", call(() -> AzureManager.guestSignIn("g")));
	}

	@Test
	public void signInExistingUserReports2ForACustomUserAnd3ForAGuestOrNobody() throws Exception {
		assertEquals("callback 3 \"\" \"\" s", call(() -> AzureManager.signInExistingUser("s", false)));
		loginSam();
		assertEquals("callback 2 \"\" \"\" s", call(() -> AzureManager.signInExistingUser("s", true)));
		becomeGuest();
		assertEquals("callback 3 \"\" \"\" s", call(() -> AzureManager.signInExistingUser("s", true)));
		// signInExistingUser answers from stored state alone: the only CustomLogin request is
		// loginSam's own.
		assertEquals(1, requests.stream().filter(r -> r.contains("/api/CustomLogin")).count());
	}

	@Test
	public void aNewActivityRestoresTheLoginAndSendsItsToken() throws Exception {
		loginSam();
		// A new process: the user fields are back at their initial values.
		for (Object[] field : new Object[][] { { "m_sUserGuid", "na" }, { "m_tUserEntityId", -1 }, { "m_sUserName", "" },
				{ "m_bIsUserLoggedIn", false }, { "m_tAzureUserType", -1 } }) {
			Field f = AzureManager.class.getDeclaredField((String) field[0]);
			f.setAccessible(true);
			f.set(null, field[1]);
		}
		// The recorder shows which token and ids the restored user sends.
		List<String> seen = recordRequests();

		launch();
		call(() -> AzureManager.FetchUserStats("s"));

		// tok-sam as X-ZUMO-AUTH, with g-sam and 42 in the body, shows that the launch brought
		// back what loginSam stored.
		assertTrue(seen.toString(), seen.contains("tok-sam /api/RC14Custom/FetchUserStats {\"Id\":\"g-sam\",\"EntityId\":42}"));
		assertTrue(AzureManager.isUserLoggedIn());
		assertEquals(0, AzureManager.getCurrentUserType());
		assertEquals("sam", AzureManager.getUserName());
	}

	@Test
	public void logoutOfACustomUserClearsItsLoginFilesAndToken() throws Exception {
		loginSam();
		// The test requires the directory to be empty after logout, so each of these files has to
		// go with the login.
		write("GlobalConfiguration.dat", "UserDefaultConfigFile.dat", "levelSaveFile_2015", "RoadToRCPLSaveFile_2016", "TrmntKOSaveFile");
		List<String> seen = recordRequests();

		AzureManager.logout();

		assertEquals(Collections.emptyList(), Arrays.asList(dir.list()));
		assertTrue(prefs().getAll().toString(), prefs().getAll().isEmpty());
		assertFalse(AzureManager.isUserLoggedIn());
		call(() -> AzureManager.FetchUserStats("s"));
		assertEquals("callback 99 " + SERVER_ERROR + " \"\" f", call(() -> AzureManager.fetchUserGiftsAndFriendRequestsCount("f")));
		// After logout the request carries no token, guid na and entity -1. The gifts call fails
		// with 99 without reaching the recorder, since only the stats request is listed.
		assertEquals(Arrays.asList("null /api/RC14Custom/FetchUserStats {\"Id\":\"na\",\"EntityId\":-1}"), seen);
	}

	@Test
	public void logoutOfAGuestDeletesOnlyItsDefaultConfigFile() throws Exception {
		becomeGuest();
		// A guest logout removes only UserDefaultConfigFile.dat. The save file and the profile
		// stay, and the guest uid is kept, so guest sign-in still reports 77.
		write("UserDefaultConfigFile.dat", "levelSaveFile");

		AzureManager.logout();

		assertEquals(Arrays.asList("UserProfile.dat", "levelSaveFile"), Arrays.asList(dir.list()).stream().sorted().toList());
		assertEquals("guest:1", prefs().getString("UID_RC14FLAGSHIP", null));
		assertEquals("callback 77 \"\" \"\" g", call(() -> AzureManager.guestSignIn("g")));
	}

	@Test
	public void purgeDeletesTheSaveFilesAndKeepsTheProfile() throws Exception {
		// Save files with and without year or default suffixes, the Cocos2dx prefs file, and the
		// two files the purge must keep.
		write("Cocos2dxPrefsFile.xml", "UserDefaultConfigFile.dat", "levelStatFile", "TrmntKOSaveFile", "levelSaveFile_2008",
				"levelStatFile_2015", "RoadToRCPLSaveFile_default", "RoadToRCPLSaveFile_2016", "rcpl_challenge_starsAndScoreForYear_File",
				"UserProfile.dat", "GlobalConfiguration.dat");

		AzureManager.purgeGameDataAtPersistentPath();

		assertEquals(Arrays.asList("GlobalConfiguration.dat", "UserProfile.dat"), Arrays.asList(dir.list()).stream().sorted().toList());
	}
}
