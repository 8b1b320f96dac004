/*
 * Tests each friends-and-gifts job of AzureManager against a stubbed game server, checking two
 * things: the native callback the job reports, found by its code and callback id, and the exact
 * request body it posted. Each test first gives its canned server answers to serve, then logs in,
 * calls one or more jobs, and reads their callbacks through cb. The login supplies the sender id
 * guid-sam and entity id 7 that every checked body carries. The file checks read what
 * fetchUserFriends writes under the writable path recorded at login.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * launch, serve, await, json, writable, the requests log and SERVER_ERROR are not declared here
 * and are not statically imported, so they come from GameTestBase.
 */
public class FriendsAndGiftsTest extends GameTestBase {
	/**
	 * Both full names contain "Ann", the query the search tests send, and each player has exactly
	 * one of its two DPIDs set to "-".
	 */
	private static final String ANN = "{\"id\":\"u1\",\"entityId\":11,\"fullname\":\"Ann Lee\",\"facebookDPID\":\"fb1\",\"googleDPID\":\"-\"}";
	private static final String ROY = "{\"id\":\"u2\",\"entityId\":12,\"fullname\":\"Ann Roy\",\"facebookDPID\":\"-\",\"googleDPID\":\"g2\"}";
	private static final String PLAYERS = "[" + ANN + "," + ROY + "]";
	/**
	 * The second entry has no googleDPID at all, which the tests below expect to fail the whole
	 * answer rather than just that entry.
	 */
	private static final String NO_DPID = "[" + ANN + ",{\"id\":\"u2\",\"entityId\":12,\"fullname\":\"Ann Roy\",\"facebookDPID\":\"-\"}]";
	/**
	 * Stays null until login() runs, so file() and every Files check must come after login().
	 */
	private Path files;

	/** Launches the activity and logs Sam in through CustomLogin, as the game does before these jobs. */
	private void login() throws Exception {
		launch();
		// writable() is read after launch(), so the folder is taken once the activity exists.
		files = Paths.get(writable());
		// The guid and entity id set here are the Id/SenderId and EntityId values that every
		// sent() body below expects.
		login("guid-sam", 7);
	}

	/** Waits for the native callback with this code and callback id. */
	private String cb(int code, String id) throws InterruptedException {
		// For cb(27, "s1") this passes "callback 27 " and " s1"; the callback lines checked below
		// have the form "callback <code> <first> <second> <id>".
		return await("callback " + code + " ", " " + id);
	}

	private static JSONArray list(String call, String key) throws Exception {
		// getJSONArray throws if the key is absent or not an array, so a callback without the
		// expected payload fails the test here.
		return json(call).getJSONArray(key);
	}

	private void sent(String api, String body) {
		// The request must be logged verbatim, field order included; on failure the message shows
		// every logged request.
		assertTrue(requests.toString(), requests.contains("server POST /api/RC14Custom/" + api + " " + body));
	}

	private String file(String name) throws Exception {
		// Throws NoSuchFileException when the job did not write the file, which fails the test.
		return new String(Files.readAllBytes(files.resolve(name)), "UTF-8");
	}

	@Test
	public void searchFriendsReportsEveryPlayerFound() throws Exception {
		serve("api/RC14Custom/FetchFriendsByNameSearch.json", PLAYERS);
		login();
		AzureManager.searchFriends("Ann", "s1");
		// Both sides go through JSONArray.toString, so the comparison ignores formatting
		// differences in the canned answer.
		assertEquals(new JSONArray(PLAYERS).toString(), list(cb(27, "s1"), "FriendSearchResult").toString());
		sent("FetchFriendsByNameSearch", "{\"Id\":\"guid-sam\",\"SearchQuery\":\"Ann\"}");
	}

	@Test
	public void fetchRandomFriendsReportsEveryPlayer() throws Exception {
		serve("api/RC14Custom/FetchRandomFriends.json", PLAYERS);
		login();
		AzureManager.fetchRandomFriends(5, "r1");
		assertEquals(new JSONArray(PLAYERS).toString(), list(cb(30, "r1"), "RandomFriendSearchResult").toString());
		sent("FetchRandomFriends", "{\"Id\":\"guid-sam\",\"FriendsCount\":5}");
	}

	@Test
	public void fetchUserFriendsWritesAcceptedAndPendingFriendsToTheirFiles() throws Exception {
		serve("api/RC14Custom/FetchUserFriends.json", PLAYERS);
		login();
		AzureManager.fetchUserFriends(1, "f1");
		// The third word is the callback's first argument: success carries only the empty JSON
		// string, and the friends go to a file instead.
		assertEquals("\"\"", cb(45, "f1").split(" ")[2]);
		assertEquals(new JSONArray(PLAYERS).toString(), new JSONObject(file("UserFriends.dat")).getJSONArray("UserFriends").toString());
		// Status 1 writes only UserFriends.dat.
		assertFalse(Files.exists(files.resolve("PendingUserFriends.dat")));
		sent("FetchUserFriends", "{\"Id\":\"guid-sam\",\"UserRelationsUpdateType\":1,\"EntityId\":7}");

		// Status 0 writes the same two players to PendingUserFriends.dat instead.
		AzureManager.fetchUserFriends(0, "f0");
		cb(45, "f0");
		assertEquals(2, new JSONObject(file("PendingUserFriends.dat")).getJSONArray("PendingUserFriends").length());

		// Another status reports success and writes neither file.
		Files.delete(files.resolve("UserFriends.dat"));
		Files.delete(files.resolve("PendingUserFriends.dat"));
		AzureManager.fetchUserFriends(2, "f2");
		cb(45, "f2");
		assertEquals(1, files.toFile().list().length); // UserProfile.dat of the login
	}

	@Test
	public void registerFriendRequestsSendsTheStatusAndReportsTheRegisteredIds() throws Exception {
		// The server answers with lowercase entityId; the callback is expected to report it as
		// EntityId.
		serve("api/RC14Custom/RegisterUserRelations.json", "[{\"entityId\":11},{\"entityId\":12}]");
		login();
		// The third argument sets the callback codes: success is it plus one (36+1=37 here), and
		// failure is it plus two (42→44, 33→35 and 39→41 in the tests below).
		AzureManager.registerFriendRequests("{\"FriendRequest\":[{\"Id\":\"u1\"},{\"Id\":\"u2\"}]}", 1, 36, "a1");
		assertEquals("[{\"EntityId\":11},{\"EntityId\":12}]", list(cb(37, "a1"), "RegisteredEntityIDs").toString());
		// The FriendRequest array is sent unchanged as SendeeData, with the status passed above.
		sent("RegisterUserRelations", "{\"SenderId\":\"guid-sam\",\"SenderEntityId\":7,\"Status\":1,\"SendeeData\":[{\"Id\":\"u1\"},{\"Id\":\"u2\"}]}");
	}

	@Test
	public void registerUserGiftsSendsTheGiftAndReportsTheRegisteredIds() throws Exception {
		serve("api/RC14Custom/RegisterGiftTransactions.json", "[{\"entityId\":21},{\"entityId\":22}]");
		login();
		// The arguments are gift type 1, request type 2, gift value 50 and code base 51, so
		// success is 52 and failure is 53, as checked below.
		AzureManager.registerUserGifts("{\"SendeeData\":[{\"Id\":\"r1\"},{\"Id\":\"r2\"}]}", 1, 2, 50, 51, "g1");
		assertEquals("[{\"EntityId\":21},{\"EntityId\":22}]", list(cb(52, "g1"), "RegisteredUserGifts").toString());
		// This API's body uses Senderid and SenderEntityid, unlike RegisterUserRelations, and
		// sent() compares the spelling exactly.
		sent("RegisterGiftTransactions", "{\"Senderid\":\"guid-sam\",\"SenderEntityid\":7,\"Gifttype\":1,\"Requesttype\":2,\"Giftvalue\":50,\"SendeeData\":[{\"Id\":\"r1\"},{\"Id\":\"r2\"}]}");
	}

	@Test
	public void fetchUserGiftsRenamesTheFieldsAndFillsMissingOnes() throws Exception {
		serve("api/RC14Custom/FetchUserGifts.json", "[{\"id\":\"g1\",\"senderid\":\"u1\",\"senderEntityid\":11,\"gifttype\":1,\"requesttype\":2,"
				+ "\"giftvalue\":50,\"fullname\":\"Ann Lee\",\"facebookDPID\":\"fb1\",\"googleDPID\":\"-\"},{\"id\":\"g2\"}]");
		login();
		AzureManager.fetchUserGifts("u1");
		JSONArray gifts = list(cb(54, "u1"), "UserGifts");
		assertEquals("{\"Id\":\"g1\",\"Senderid\":\"u1\",\"SenderEntityid\":11,\"Gifttype\":1,\"Requesttype\":2,\"Giftvalue\":50,"
				+ "\"Fullname\":\"Ann Lee\",\"FacebookDPID\":\"fb1\",\"GoogleDPID\":\"-\"}", gifts.get(0).toString());
		// Missing text fields become "-" and missing numbers 0, and every key is capitalised.
		assertEquals("{\"Id\":\"g2\",\"Senderid\":\"-\",\"SenderEntityid\":0,\"Gifttype\":0,\"Requesttype\":0,\"Giftvalue\":0,"
				+ "\"Fullname\":\"-\",\"FacebookDPID\":\"-\",\"GoogleDPID\":\"-\"}", gifts.get(1).toString());
		sent("FetchUserGifts", "{\"Id\":\"guid-sam\",\"EntityId\":7}");
	}

	@Test
	public void acknowledgeUserGiftsSendsTheSendeeDataAndReportsTheIds() throws Exception {
		serve("api/RC14Custom/AcknowledgeUserGifts.json", "[{\"id\":\"g1\"},{\"id\":\"g2\"}]");
		login();
		// The GiftTransactionsSendeeData array is posted as SendeeData, and the server's lowercase
		// id is reported back as Id.
		AzureManager.acknowledgeUserGifts("{\"GiftTransactionsSendeeData\":[{\"Id\":\"g1\"},{\"Id\":\"g2\"}]}", "k1");
		assertEquals("[{\"Id\":\"g1\"},{\"Id\":\"g2\"}]", list(cb(57, "k1"), "AcknowledgedUserGifts").toString());
		sent("AcknowledgeUserGifts", "{\"SenderId\":\"guid-sam\",\"SenderEntityId\":7,\"SendeeData\":[{\"Id\":\"g1\"},{\"Id\":\"g2\"}]}");
	}

	@Test
	public void deleteUserGiftsReportsOneEntryPerDeletedRow() throws Exception {
		serve("api/RC14Custom/DeleteUserGifts.json", "[{\"id\":\"g1\"},{\"gone\":true}]");
		login();
		AzureManager.deleteUserGifts("{\"GiftIds\":[{\"Id\":\"g1\"},{\"Id\":\"g2\"}]}", "d1");
		// The row without an id is still reported, as "-", and the keys here keep the server's
		// lowercase id.
		assertEquals("[{\"id\":\"g1\"},{\"id\":\"-\"}]", list(cb(93, "d1"), "UserGiftsDeleteResponse").toString());
		sent("DeleteUserGifts", "{\"SenderId\":\"guid-sam\",\"SenderEntityId\":7,\"GiftIds\":[{\"Id\":\"g1\"},{\"Id\":\"g2\"}]}");
	}

	@Test
	public void fetchUserGiftsAndFriendRequestsCountReportsBothCounts() throws Exception {
		serve("api/RC14Custom/FetchUserGiftsAndFriendRequestsCount.json", "{\"pendingGiftRequestCount\":3,\"pendingFriendRequestCount\":2}");
		login();
		AzureManager.fetchUserGiftsAndFriendRequestsCount("n1");
		// A single object answer is wrapped in a one-element array under the job's key.
		assertEquals("[{\"pendingGiftRequestCount\":3,\"pendingFriendRequestCount\":2}]",
				list(cb(98, "n1"), "FetchUserGiftsAndFriendRequestsCount").toString());
		sent("FetchUserGiftsAndFriendRequestsCount", "{\"Id\":\"guid-sam\",\"EntityId\":7}");
	}

	@Test
	public void fetchContestUserGiftsReportsEveryGiftWithDefaults() throws Exception {
		serve("api/RC14Custom/FetchContestUserGifts.json", "[{\"id\":\"c1\",\"eventId\":\"e1\",\"gifttype\":1,\"giftvalue\":500,"
				+ "\"title\":\"Cup\",\"description\":\"Won\",\"prizeImage\":\"cup.png\",\"rank\":1},{\"id\":\"c2\"}]");
		login();
		AzureManager.fetchContestUserGifts("c1");
		String call = cb(115, "c1");
		// Unlike the other jobs, this success callback's first argument is "na", not the empty
		// JSON string.
		assertTrue(call, call.startsWith("callback 115 na {"));
		JSONArray gifts = list(call, "ContestUserGifts");
		assertEquals(500, gifts.getJSONObject(0).getInt("giftvalue"));
		assertEquals("Cup", gifts.getJSONObject(0).getString("title"));
		// Contest defaults differ from user gifts: eventId is "-", the text fields are "na", the
		// numbers are 0, and the keys stay lowercase.
		assertEquals("{\"id\":\"c2\",\"eventId\":\"-\",\"gifttype\":0,\"giftvalue\":0,\"title\":\"na\",\"description\":\"na\",\"prizeImage\":\"na\",\"rank\":0}",
				gifts.get(1).toString());
		sent("FetchContestUserGifts", "{\"Id\":\"guid-sam\",\"EntityId\":7}");
	}

	@Test
	public void acknowledgeContestUserGiftsSendsTheIdsAndReportsThem() throws Exception {
		serve("api/RC14Custom/AcknowledgeContestUserGifts.json", "[{\"id\":\"c1\"},{\"id\":\"c2\"}]");
		login();
		AzureManager.acknowledgeContestUserGifts("c1,c2", "q1");
		assertEquals("[{\"Id\":\"c1\"},{\"Id\":\"c2\"}]", list(cb(118, "q1"), "AcknowledgeContestUserGifts").toString());
		// The comma-separated ids are posted as one Id string, while the callback splits them into
		// one entry each.
		sent("AcknowledgeContestUserGifts", "{\"Id\":\"c1,c2\",\"SenderId\":\"guid-sam\",\"SenderEntityId\":7}");
	}

	@Test
	public void withoutALoggedInUserTheGuardedJobsFailWithoutAskingTheServer() throws Exception {
		serve("api/RC14Custom/FetchContestUserGifts.json", "[{\"id\":\"c1\"}]");
		serve("api/RC14Custom/FetchUserGiftsAndFriendRequestsCount.json", "{\"pendingGiftRequestCount\":3}");
		// Only launch(), not login(), so no user is set when the two jobs run.
		launch();
		AzureManager.fetchContestUserGifts("c0");
		AzureManager.fetchUserGiftsAndFriendRequestsCount("n0");
		assertEquals("callback 116 " + SERVER_ERROR + " \"\" c0", cb(116, "c0"));
		assertEquals("callback 99 " + SERVER_ERROR + " \"\" n0", cb(99, "n0"));
		// Serving the answers is not enough: neither job may have sent its request at all.
		for (String request : requests)
			assertFalse(request, request.contains("Contest") || request.contains("Count"));
	}

	@Test
	public void emptyAnswersHaveCodesOfTheirOwnAndLeaveTheFriendFilesAlone() throws Exception {
		for (String api : new String[] { "FetchFriendsByNameSearch", "FetchRandomFriends", "FetchUserFriends", "FetchUserGifts",
				"FetchContestUserGifts", "AcknowledgeUserGifts", "DeleteUserGifts" })
			serve("api/RC14Custom/" + api + ".json", "[]");
		serve("api/RC14Custom/FetchUserGiftsAndFriendRequestsCount.json", "{}");
		login();
		// Pre-written so the final assertion can show that an empty FetchUserFriends answer leaves
		// this file unchanged.
		Files.write(files.resolve("UserFriends.dat"), "{\"UserFriends\":[]}".getBytes("UTF-8"));
		AzureManager.searchFriends("Zed", "s");
		AzureManager.fetchRandomFriends(3, "r");
		AzureManager.fetchUserFriends(1, "f");
		AzureManager.fetchUserGifts("u");
		AzureManager.fetchContestUserGifts("c");
		AzureManager.acknowledgeUserGifts("{\"GiftTransactionsSendeeData\":[]}", "k");
		AzureManager.deleteUserGifts("{\"GiftIds\":[{\"Id\":\"g9\"}]}", "d");
		AzureManager.fetchUserGiftsAndFriendRequestsCount("n");
		// The search and random jobs report a player-facing message as the first argument, and the
		// other empty answers report "".
		assertEquals("callback 29 Could not find any person with that name! \"\" s", cb(29, "s"));
		assertEquals("callback 32 No players available at this moment. Please try again later! \"\" r", cb(32, "r"));
		assertEquals("callback 47 \"\" \"\" f", cb(47, "f"));
		assertEquals("callback 56 \"\" \"\" u", cb(56, "u"));
		assertEquals("callback 117 \"\" \"\" c", cb(117, "c"));
		// An empty acknowledge answer still counts as success, with an empty array.
		assertEquals("callback 57 \"\" {\"AcknowledgedUserGifts\":[]} k", cb(57, "k"));
		// An empty delete answer is a failure even though a gift id was sent.
		assertEquals("callback 94 " + SERVER_ERROR + " \"\" d", cb(94, "d"));
		// An empty object gives both counts as 0.
		assertEquals("[{\"pendingGiftRequestCount\":0,\"pendingFriendRequestCount\":0}]",
				list(cb(98, "n"), "FetchUserGiftsAndFriendRequestsCount").toString());
		assertEquals("{\"UserFriends\":[]}", file("UserFriends.dat"));
	}

	@Test
	public void oneEntryWithoutARequiredFieldFailsTheWholeAnswer() throws Exception {
		serve("api/RC14Custom/FetchFriendsByNameSearch.json", NO_DPID);
		serve("api/RC14Custom/FetchRandomFriends.json", NO_DPID);
		serve("api/RC14Custom/FetchUserFriends.json", NO_DPID);
		// The second entry has a lowercase id but no entityId, so the whole registration fails.
		serve("api/RC14Custom/RegisterUserRelations.json", "[{\"entityId\":11},{\"id\":\"u2\"}]");
		serve("api/RC14Custom/RegisterGiftTransactions.json", "[{\"entityId\":21},{\"id\":\"r2\"}]");
		// Capitalised Id does not count as the required lowercase id.
		serve("api/RC14Custom/AcknowledgeUserGifts.json", "[{\"id\":\"g1\"},{\"Id\":\"g2\"}]");
		serve("api/RC14Custom/AcknowledgeContestUserGifts.json", "[{\"id\":\"c1\"},{\"Id\":\"c2\"}]");
		login();
		AzureManager.searchFriends("Ann", "s");
		AzureManager.fetchRandomFriends(3, "r");
		AzureManager.fetchUserFriends(0, "f");
		AzureManager.registerFriendRequests("{\"FriendRequest\":[]}", 3, 42, "b");
		AzureManager.registerUserGifts("{\"SendeeData\":[]}", 2, 1, 5, 48, "h");
		AzureManager.acknowledgeUserGifts("{\"GiftTransactionsSendeeData\":[]}", "k");
		AzureManager.acknowledgeContestUserGifts("c1,c2", "q");
		// Each pair is a job's failure code and its callback id.
		for (Object[] failed : new Object[][] { { 28, "s" }, { 31, "r" }, { 46, "f" }, { 44, "b" }, { 50, "h" }, { 58, "k" }, { 119, "q" } })
			assertEquals("callback " + failed[0] + " " + SERVER_ERROR + " \"\" " + failed[1], cb((Integer) failed[0], (String) failed[1]));
		// A failing FetchUserFriends with status 0 writes no partial pending file.
		assertFalse(Files.exists(files.resolve("PendingUserFriends.dat")));
	}

	@Test
	public void aServerErrorOrAnEmptyBodyGivesEachJobsFailureCode() throws Exception {
		for (String api : new String[] { "FetchUserGifts", "FetchUserGiftsAndFriendRequestsCount", "FetchContestUserGifts", "DeleteUserGifts" })
			serve("api/RC14Custom/" + api + ".json", "");
		login();
		// Nothing served: the server answers 404.
		AzureManager.searchFriends("Ann", "s");
		AzureManager.fetchRandomFriends(3, "r");
		AzureManager.fetchUserFriends(1, "f");
		// Code base 33, so the expected failure code is 35.
		AzureManager.registerFriendRequests("{\"FriendRequest\":[]}", 0, 33, "p");
		AzureManager.registerUserGifts("{\"SendeeData\":[]}", 1, 2, 50, 51, "g");
		AzureManager.acknowledgeUserGifts("{\"GiftTransactionsSendeeData\":[]}", "k");
		AzureManager.acknowledgeContestUserGifts("c1", "q");
		// An empty body: a completed call without a result.
		AzureManager.fetchUserGifts("u");
		AzureManager.fetchUserGiftsAndFriendRequestsCount("n");
		AzureManager.fetchContestUserGifts("c");
		AzureManager.deleteUserGifts("{\"GiftIds\":[]}", "d");
		// Every job, whether the server returned 404 or an empty body, reports SERVER_ERROR with
		// an empty payload under its own failure code.
		for (Object[] failed : new Object[][] { { 28, "s" }, { 31, "r" }, { 46, "f" }, { 35, "p" }, { 53, "g" }, { 58, "k" },
				{ 119, "q" }, { 55, "u" }, { 99, "n" }, { 116, "c" }, { 94, "d" } })
			assertEquals("callback " + failed[0] + " " + SERVER_ERROR + " \"\" " + failed[1], cb((Integer) failed[0], (String) failed[1]));
	}

	@Test
	public void registerFriendRequestsRejectsMalformedIdsBeforeAnyRequest() throws Exception {
		serve("api/RC14Custom/RegisterUserRelations.json", "[{\"entityId\":11}]");
		login();
		// The body is not JSON, so the job fails with 39+2=41 before sending anything.
		AzureManager.registerFriendRequests("not json", 2, 39, "x");
		assertEquals("callback 41 " + SERVER_ERROR + " \"\" x", cb(41, "x"));
		for (String request : requests)
			assertFalse(request, request.contains("RegisterUserRelations"));
	}
}
