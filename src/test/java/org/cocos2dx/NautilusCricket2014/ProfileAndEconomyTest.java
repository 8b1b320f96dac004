/*
 * Tests the AzureManager jobs for user stats, the leaderboard, the economy, the login gift, the
 * global configuration, the data revision and the animation DLC list. Each test stubs a server
 * reply, makes the call, and then checks three things: the native callback string, the request
 * that was recorded, and any file in the writable directory. Every test calls start() first, so
 * dir points at the writable path before a file is read or written there. The failure tests check
 * that each job reports its failure callback and that refused or incomplete replies leave the
 * saved configuration as it was.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ProfileAndEconomyTest extends GameTestBase {
	/**
	 * Set by start(). read() and config() resolve against it, so calling them before start() fails
	 * with a NullPointerException.
	 */
	Path dir;

	/** Launches and sets the writable path as the game does first. */
	void start() throws Exception {
		launch();
		dir = Paths.get(writable());
	}

	String read(String file) throws Exception {
		// Files.readAllBytes throws if the file is absent, so the tests that expect no file use
		// Files.exists instead of this helper.
		return new String(Files.readAllBytes(dir.resolve(file)), StandardCharsets.UTF_8);
	}

	JSONObject config() throws Exception {
		// Returns only the first object of the GlobalConfiguration array. getJSONArray throws a
		// JSONException if the key is absent.
		return new JSONObject(read("GlobalConfiguration.dat")).getJSONArray("GlobalConfiguration").getJSONObject(0);
	}

	@Test
	public void fetchUserAllStatsGivesEveryRowWithMissingKeysDefaulted() throws Exception {
		// The second row sends only matchwon. The assertions below show every other key is filled
		// in: strings with "-" and numbers with 0.
		serve("api/RC14Custom/FetchUserAllStats.json", "[{\"frequency\":\"weekly\",\"matchesplayed\":5,\"bestbowling\":\"3/21\",\"battingaverage\":45.5},"
				+ "{\"matchwon\":9}]");
		start();

		AzureManager.FetchUserAllStats("all");

		// The success callback number is 146, and the last argument echoes the "all" tag passed
		// in.
		String call = await("callback 146 ");
		assertTrue(call, call.endsWith(" all"));
		JSONArray rows = json(call).getJSONArray("UserAllStats");
		assertEquals(2, rows.length());
		assertEquals("weekly", rows.getJSONObject(0).getString("frequency"));
		assertEquals(5, rows.getJSONObject(0).getInt("matchesplayed"));
		assertEquals("3/21", rows.getJSONObject(0).getString("bestbowling"));
		assertEquals(45.5, rows.getJSONObject(0).getDouble("battingaverage"), 0.0);
		assertEquals(9, rows.getJSONObject(1).getInt("matchwon"));
		assertEquals("-", rows.getJSONObject(1).getString("frequency"));
		assertEquals("-", rows.getJSONObject(1).getString("bestbowling"));
		assertEquals(0, rows.getJSONObject(1).getInt("matchesplayed"));
		assertEquals(0.0, rows.getJSONObject(1).getDouble("longestsix"), 0.0);
		// Row 1 ends with 19 keys even though the server sent one, so adding or removing a stat
		// field changes this count.
		assertEquals(19, rows.getJSONObject(1).length());
		// Before any login, the body carries the Id "na" and the EntityId -1.
		assertTrue(requests.toString(), requests.contains("server POST /api/RC14Custom/FetchUserAllStats {\"Id\":\"na\",\"EntityId\":-1}"));
	}

	@Test
	public void updateLeaderBoardStatsSendsTheStoredStatsAndGivesTheIds() throws Exception {
		serve("api/RC14Custom/UpdateLeaderBoardAttributes3.json", "[{\"id\":\"lb-1\"},{\"id\":\"lb-2\"}]");
		start();
		// The file is written after start() because dir is only set there. The request below is
		// this array as it stands, with no user fields added.
		Files.write(dir.resolve("UserLeaderBoardStats.dat"),
				"{\"UserLeaderBoardStats\":[{\"score\":120},{\"score\":900}]}".getBytes(StandardCharsets.UTF_8));

		AzureManager.updateLeaderBoardStats("lb");

		// Success is callback 23. The server's id array comes back under UpdateLeaderBoardStats,
		// followed by the "lb" tag.
		assertEquals("callback 23 \"\" {\"UpdateLeaderBoardStats\":[{\"id\":\"lb-1\"},{\"id\":\"lb-2\"}]} lb", await("callback 23 "));
		assertTrue(requests.toString(), requests.contains("server POST /api/RC14Custom/UpdateLeaderBoardAttributes3 [{\"score\":120},{\"score\":900}]"));
	}

	@Test
	public void updateUserEconomySendsTheBulkDataAndGivesTheUpdatedCoins() throws Exception {
		serve("api/RC14Custom/UpdateUserEconomy.json", "{\"updatedCoins\":725,\"economyUpdationData\":[{\"id\":\"e-1\",\"updateType\":1},{\"updateType\":2}]}");
		start();
		// The login values "g-7731" and 42 are the Id and EntityId expected in the request body
		// below.
		login("g-7731", 42);

		AzureManager.UpdateUserEconomy("{\"BulkData\":[{\"coins\":25},{\"coins\":-100}]}");

		// The second entry had no id, so "-" is filled in. The last argument is updatedCoins, 725,
		// not a tag.
		assertEquals("callBackUserEconomyUpdation 79 \"\" {\"UserCoinsResponse\":[{\"id\":\"e-1\",\"updateType\":1},{\"id\":\"-\",\"updateType\":2}]} 725",
				await("callBackUserEconomyUpdation "));
		assertTrue(requests.toString(), requests.contains(
				"server POST /api/RC14Custom/UpdateUserEconomy {\"Id\":\"g-7731\",\"EntityId\":42,\"BulkData\":[{\"coins\":25},{\"coins\":-100}]}"));
	}

	@Test
	public void updateUserLoginGiftStatusMarksTheGiftInTheCachedProfile() throws Exception {
		serve("api/RC14Custom/UpdateUserLoginGiftStatus.json", "{\"loginType\":4}");
		start();
		// As on a first start, no profile is cached yet: the call still gets its result.
		java.lang.reflect.Field cached = AzureManager.class.getDeclaredField("mCurrentUserData");
		cached.setAccessible(true);
		cached.set(null, null);
		AzureManager.UpdateUserLoginGiftStatus(4, "first");
		// Even with no profile cached, success callback 83 still arrives, with an empty payload.
		assertEquals("callback 83 \"\" \"\" first", await("callback 83 "));
		login("g-7731", 42);

		AzureManager.UpdateUserLoginGiftStatus(4, "gift");

		// Both gift calls answer with callback 83, so the extra " gift" argument tells this call's
		// callback apart from the earlier "first" one.
		assertEquals("callback 83 \"\" \"\" gift", await("callback 83 ", " gift"));
		JSONObject profile = new JSONObject(read("UserProfile.dat")).getJSONArray("UserProfile").getJSONObject(0);
		// Login type 4 marks isWelcomeGiftGiven in UserProfile.dat and leaves isFBRewardGiven
		// false.
		assertTrue(profile.getBoolean("isWelcomeGiftGiven"));
		assertFalse(profile.getBoolean("isFBRewardGiven"));
		assertTrue(requests.toString(), requests.contains("server POST /api/RC14Custom/UpdateUserLoginGiftStatus {\"Id\":\"g-7731\",\"EntityId\":42,\"LoginType\":4}"));
	}

	@Test
	public void fetchGlobalConfigurationWritesTheFileAndTheServerAppVersion() throws Exception {
		serve("api/GlobalConfigController/GetGlobalConfig.json", "{\"id\":\"cfg-1\",\"appversion\":\"1.2\",\"forceupdate\":true,\"rewardPercent\":15}");
		start();
		// Before any fetch, the server version reads "-1".
		assertEquals("-1", AzureManager.getAppVersionServer());

		AzureManager.fetchGlobalConfiguration("cfg");

		assertEquals("callback 12 \"\" \"\" cfg", await("callback 12 "));
		// The appversion from the reply is kept in memory as the server version.
		assertEquals("1.2", AzureManager.getAppVersionServer());
		JSONObject config = config();
		assertEquals("cfg-1", config.getString("id"));
		assertTrue(config.getBoolean("forceupdate"));
		assertEquals(15, config.getInt("rewardPercent"));
		// Keys absent from the reply are written with defaults: "-" for strings, 0 for numbers and
		// false for flags.
		assertEquals("-", config.getString("quizblobname"));
		assertEquals(0, config.getInt("userdatablobrevision"));
		assertFalse(config.getBoolean("isCricbuzzOn"));
		assertTrue(requests.toString(), requests.contains(
				"server POST /api/GlobalConfigController/GetGlobalConfig {\"Platform\":\"Android\",\"UserId\":\"na\",\"UserEntityId\":-1}"));
	}

	@Test
	public void updateUserDataRevisionRewritesTheConfigurationOnlyWhenTheServerAllowsIt() throws Exception {
		serve("api/GlobalConfigController/GetGlobalConfig.json", "{\"id\":\"cfg-1\",\"appversion\":\"1.2\",\"userdatablobrevision\":3}");
		serve("api/RC14Custom/UpdateUserDataRevision.json", "{\"canUpdateFile\":false,\"newBlobRevision\":4,\"failureReason\":\"stale\"}");
		start();
		login("g-7731", 42);
		AzureManager.fetchGlobalConfiguration("cfg");
		await("callback 12 ");

		// With canUpdateFile false, the reply is still relayed in callback 66, but the
		// configuration keeps revision 3.
		AzureManager.UpdateUserDataRevision(4, "r1");
		assertEquals("callback 66 \"\" {\"UserDataRevisionUpdationResponse\":[{\"canUpdateFile\":false,\"newBlobRevision\":4,\"failureReason\":\"stale\"}]} r1",
				await("callback 66 "));
		JSONObject fetched = config();
		assertEquals(3, fetched.getInt("userdatablobrevision"));

		// The stub is replaced, so the next call gets canUpdateFile true.
		serve("api/RC14Custom/UpdateUserDataRevision.json", "{\"canUpdateFile\":true,\"newBlobRevision\":4,\"failureReason\":\"\"}");
		AzureManager.UpdateUserDataRevision(4, "r2");
		// The longer prefix skips the r1 callback 66 that was already recorded.
		await("callback 66 \"\" {\"UserDataRevisionUpdationResponse\":[{\"canUpdateFile\":true");
		JSONObject config = config();
		// When the update is allowed, the revision becomes newBlobRevision (4) and
		// isuserdatafileuploaded is set. The equal key count shows that no field is added or
		// dropped.
		assertEquals(4, config.getInt("userdatablobrevision"));
		assertTrue(config.getBoolean("isuserdatafileuploaded"));
		assertEquals("cfg-1", config.getString("id"));
		assertEquals(fetched.length(), config.length());
		// This body has Id and CurrentRevision only, with no EntityId.
		assertTrue(requests.toString(), requests.contains("server POST /api/RC14Custom/UpdateUserDataRevision {\"Id\":\"g-7731\",\"CurrentRevision\":4}"));
	}

	@Test
	public void versionCheckLockIsKeptAndThePackageVersionIsTheManifests() throws Exception {
		start();
		// The package version "1.0" is the one from the manifest, not the server's.
		assertEquals("1.0", AzureManager.getAppVersionPackage());
		assertFalse(AzureManager.getLockGameForVersionCheck());

		// The lock is a plain flag: setting it true and then false reads back each value.
		AzureManager.setLockGameForVersionCheck("g-7731", true);
		assertTrue(AzureManager.getLockGameForVersionCheck());
		AzureManager.setLockGameForVersionCheck("g-7731", false);
		assertFalse(AzureManager.getLockGameForVersionCheck());
	}

	@Test
	public void fetchPlayerAnimationDLCDataGivesEveryEntryWithMissingKeysDefaulted() throws Exception {
		// The second entry sends only id and playerAnimationStyleName. Each other key is checked
		// below for its default.
		serve("api/DLCController/FetchPlayerAnimationDLCData.json", "[{\"id\":\"anim-1\",\"playerDLCType\":2,\"purchaseValue\":500,"
				+ "\"playerDLCBlobName_HighEnd\":\"heli_hd.zip\"},{\"id\":\"anim-2\",\"playerAnimationStyleName\":\"Scoop\"}]");
		start();

		AzureManager.FetchPlayerAnimationDLCData("dlc");

		String call = await("callback 88 ");
		assertTrue(call, call.endsWith(" dlc"));
		JSONArray items = json(call).getJSONArray("PlayerAnimationDLCData");
		assertEquals(2, items.length());
		assertEquals(500, items.getJSONObject(0).getInt("purchaseValue"));
		assertEquals("heli_hd.zip", items.getJSONObject(0).getString("playerDLCBlobName_HighEnd"));
		assertEquals("-", items.getJSONObject(0).getString("playerAnimationStyleName"));
		assertEquals("Scoop", items.getJSONObject(1).getString("playerAnimationStyleName"));
		assertEquals(0, items.getJSONObject(1).getInt("playerDLCType"));
		assertEquals("-", items.getJSONObject(1).getString("playerDLCBlobName_LowEnd"));
		// The entry has nothing after the path, so this fetch posts no body, or an empty one.
		assertTrue(requests.toString(), requests.contains("server POST /api/DLCController/FetchPlayerAnimationDLCData"));
	}

	@Test
	public void economyAndRevisionUpdatesAreRefusedBeforeLoginWithoutARequest() throws Exception {
		start();

		// Neither call is logged in. The economy failure is callback 80 with -1 coins, and the
		// revision failure is callback 67.
		AzureManager.UpdateUserEconomy("{\"BulkData\":[]}");
		AzureManager.UpdateUserDataRevision(4, "rev");

		assertEquals("callBackUserEconomyUpdation 80 " + SERVER_ERROR + " \"\" -1", await("callBackUserEconomyUpdation "));
		assertEquals("callback 67 " + SERVER_ERROR + " \"\" rev", await("callback 67 "));
		// Neither call reached the server: no recorded request names an UpdateUser path.
		assertFalse(requests.toString(), requests.toString().contains("UpdateUser"));
	}

	@Test
	public void eachJobReportsItsFailureCodeOnAServerError() throws Exception {
		start();
		// The stats file exists, so updateLeaderBoardStats gets past the no-file check exercised
		// at the end of the next test.
		Files.write(dir.resolve("UserLeaderBoardStats.dat"), "{\"UserLeaderBoardStats\":[]}".getBytes(StandardCharsets.UTF_8));
		login("g-7731", 42);

		// Nothing is served, so every request lacks a reply. Where this file shows a success code,
		// the failure code is one higher: 146/147, 23/24, 79/80, 83/84, 12/13, 66/67 and 88/89.
		AzureManager.FetchUserStats("a");
		AzureManager.FetchUserAllStats("b");
		AzureManager.updateLeaderBoardStats("c");
		AzureManager.UpdateUserEconomy("{\"BulkData\":[]}");
		AzureManager.UpdateUserLoginGiftStatus(1, "d");
		AzureManager.fetchGlobalConfiguration("e");
		AzureManager.UpdateUserDataRevision(4, "f");
		AzureManager.FetchPlayerAnimationDLCData("g");

		assertEquals("callback 26 " + SERVER_ERROR + " \"\" a", await("callback 26 "));
		assertEquals("callback 147 " + SERVER_ERROR + " \"\" b", await("callback 147 "));
		assertEquals("callback 24 " + SERVER_ERROR + " \"\" c", await("callback 24 "));
		assertEquals("callBackUserEconomyUpdation 80 " + SERVER_ERROR + " \"\" -1", await("callBackUserEconomyUpdation "));
		// Unlike the others, the login gift failure, callback 84, carries an empty error string.
		assertEquals("callback 84 \"\" \"\" d", await("callback 84 "));
		assertEquals("callback 13 " + SERVER_ERROR + " \"\" e", await("callback 13 "));
		assertEquals("callback 67 " + SERVER_ERROR + " \"\" f", await("callback 67 "));
		assertEquals("callback 89 " + SERVER_ERROR + " \"\" g", await("callback 89 "));
		// A failed configuration fetch writes no file and leaves the server version at "-1".
		assertFalse(Files.exists(dir.resolve("GlobalConfiguration.dat")));
		assertEquals("-1", AzureManager.getAppVersionServer());
	}

	@Test
	public void emptyListsAndMissingRequiredDataAreFailures() throws Exception {
		// These stubs are, in order: an empty id list, an empty DLC list, an economy reply without
		// economyUpdationData, and a configuration with a null appversion. Each is treated as a
		// failure.
		serve("api/RC14Custom/UpdateLeaderBoardAttributes3.json", "[]");
		serve("api/DLCController/FetchPlayerAnimationDLCData.json", "[]");
		serve("api/RC14Custom/UpdateUserEconomy.json", "{\"updatedCoins\":725}");
		serve("api/GlobalConfigController/GetGlobalConfig.json", "{\"id\":\"cfg-1\",\"appversion\":null}");
		start();
		login("g-7731", 42);
		Files.write(dir.resolve("UserLeaderBoardStats.dat"), "{\"UserLeaderBoardStats\":[{\"score\":1}]}".getBytes(StandardCharsets.UTF_8));

		AzureManager.updateLeaderBoardStats("lb");
		AzureManager.FetchPlayerAnimationDLCData("dlc");
		AzureManager.UpdateUserEconomy("{\"BulkData\":[{\"coins\":25}]}");
		AzureManager.fetchGlobalConfiguration("cfg");

		assertEquals("callback 24 " + SERVER_ERROR + " \"\" lb", await("callback 24 "));
		assertEquals("callback 89 " + SERVER_ERROR + " \"\" dlc", await("callback 89 "));
		assertEquals("callBackUserEconomyUpdation 80 " + SERVER_ERROR + " \"\" -1", await("callBackUserEconomyUpdation "));
		assertEquals("callback 13 " + SERVER_ERROR + " \"\" cfg", await("callback 13 "));
		assertFalse(Files.exists(dir.resolve("GlobalConfiguration.dat")));

		// No stats file: nothing is sent.
		Files.delete(dir.resolve("UserLeaderBoardStats.dat"));
		// Clearing the calls keeps the await below from matching the earlier "callback 24 ... lb".
		// The request count taken next proves that no request is sent.
		NativeSide.calls.clear();
		int sent = requests.size();
		AzureManager.updateLeaderBoardStats("none");
		assertEquals("callback 24 " + SERVER_ERROR + " \"\" none", await("callback 24 "));
		assertEquals(sent, requests.size());

		// A revision answer without failureReason leaves the configuration as it was.
		serve("api/GlobalConfigController/GetGlobalConfig.json", "{\"id\":\"cfg-1\",\"userdatablobrevision\":3}");
		serve("api/RC14Custom/UpdateUserDataRevision.json", "{\"canUpdateFile\":true,\"newBlobRevision\":4}");
		AzureManager.fetchGlobalConfiguration("cfg2");
		await("callback 12 ");
		// The reply has canUpdateFile true but no failureReason, which gives failure callback 67
		// and keeps revision 3.
		AzureManager.UpdateUserDataRevision(4, "rev");
		assertEquals("callback 67 " + SERVER_ERROR + " \"\" rev", await("callback 67 "));
		assertEquals(3, config().getInt("userdatablobrevision"));
	}
}
