/*
 * Each test writes the game server's answers under api/RC14Custom or tables in the data folder,
 * usually logs in as uid g-sam with entity id 7, calls AzureManager methods, then waits for the
 * native call lines and checks the request bodies the server logged. The expected lines show how
 * the game fills members an answer leaves out ("-", "NA", "na", 0) and which event code each call
 * reports on success, on an empty answer and on failure. Logging in needs the activity launched
 * and the writable path set first. A test with no file for an endpoint gets that call's failure
 * line.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Leaderboards, challenge mode and events: the game's calls against the game server's data. */
public class LeaderboardsTest extends GameTestBase {
	/** JSON written with ' for ". */
	private static String q(String s) {
		// Every single quote becomes a double quote, so no value written this way can hold an
		// apostrophe; q("{'rank':42}") gives {"rank":42}.
		return s.replace('\'', '"');
	}

	/**
	 * The file name is the endpoint name plus .json; the POST for that endpoint shows up in
	 * requests as /api/RC14Custom/<name>.
	 */
	private void api(String name, String json) throws Exception {
		serve("api/RC14Custom/" + name + ".json", q(json));
	}

	/**
	 * The order matters: launch, then the writable folder, then login as g-sam with entity id 7;
	 * these two values are the SenderID and entity ids the sent(...) checks expect.
	 */
	private void login() throws Exception {
		launch();
		writable(); // the login writes UserProfile.dat there
		login("g-sam", 7);
	}

	/** Awaits the call with the first two words of line and checks all of it. */
	private void expect(String line) throws Exception {
		// The prefix runs through the second space: for "callback 126 \"\" 42 rank" it is
		// "callback 126 ", so await returns the first recorded line with that name and code and
		// assertEquals then compares the whole line.
		assertEquals(line, await(line.substring(0, line.indexOf(' ', line.indexOf(' ') + 1) + 1)));
	}

	/**
	 * The usual failure line: the code, SERVER_ERROR as message, the empty data recorded as "",
	 * then the callback id; failed(127, "rank") gives callback 127 <SERVER_ERROR> "" rank.
	 */
	private static String failed(int code, String id) {
		return "callback " + code + " " + SERVER_ERROR + " \"\" " + id;
	}

	/**
	 * Failure form of callbackLeaderBoardResults: all three ints -1, all five strings empty, and
	 * the friends flag last; msg is a parameter because the event leaderboards may report texts of
	 * their own.
	 */
	private static String lbFailed(int code, String msg, boolean friends) {
		return "callbackLeaderBoardResults " + code + " " + msg + " -1 -1 -1 \"\" \"\" \"\" \"\" \"\" " + friends;
	}

	/**
	 * The body is compared as exact text after q, so member order and spacing must match what the
	 * game sends.
	 */
	private void sent(String line) {
		assertTrue(requests.toString(), requests.contains("server POST /api/RC14Custom/" + q(line)));
	}

	@Test
	public void fetchLeaderboardDataReportsTheRanksTheServerSends() throws Exception {
		login();
		// The ints of the callback come from this answer as expEarned 340, rank 5, criteria 2, and
		// its frequency "weekly" is reported though "daily" was asked for.
		api("FetchLeaderboardData2", "{'criteria':2,'frequency':'weekly','expEarned':340,'rank':5,'userRank':{'entityId':7,'fullname':'Sam','rank':5,'score':'1200'},"
				+ "'topPlayers':[{'entityId':3,'fullname':'Ann','facebookDPID':'f3','rank':1,'score':'5400'},{'entityId':9,'rank':2}]}");
		AzureManager.fetchLeaderboardData("daily", 1, 10, false);
		// The userRank object comes back wrapped in a one-element array; members the answer leaves
		// out are filled as fullname "-", DPIDs "NA" and score "0", as with the second top player.
		expect(q("callbackLeaderBoardResults 74 \"\" 340 5 2 weekly {'userRank':[{'entityId':7,'fullname':'Sam','facebookDPID':'NA','googleDPID':'NA','rank':5,'score':'1200'}]} \"\" \"\" "
				+ "{'topPlayers':[{'entityId':3,'fullname':'Ann','facebookDPID':'f3','googleDPID':'NA','rank':1,'score':'5400'},{'entityId':9,'fullname':'-','facebookDPID':'NA','googleDPID':'NA','rank':2,'score':'0'}]} false"));
		sent("FetchLeaderboardData2 {'SenderID':'g-sam','Frequency':'daily','Criteria':1,'SeekFriendsData':false,'TopPlayersCount':10}");
	}

	@Test
	public void challengeModeLeaderboardsListTheTopPlayers() throws Exception {
		login();
		// The first answer feeds fetchChallengeModeLeaderboardData, the second (endpoint ...3)
		// feeds fetchChallengeModeLeaderboardData2.
		api("FetchChallengeModeLeaderboardData", "[{'id':'g-ann','entityId':3,'fullname':'Ann','facebookDPID':'f3','googleDPID':'','score':'980','rank':1,'ratings':'3'},"
				+ "{'id':'g-sam','facebookDPID':'','googleDPID':'o7'}]");
		api("FetchChallengeModeLeaderboardData3", "{'userRank':{'entityId':7,'rank':2,'score':'640'},'topPlayers':[{'entityId':3,'fullname':'Ann','googleDPID':'o3','rank':1,'score':'980'},{'entityId':7}]}");
		AzureManager.fetchChallengeModeLeaderboardData(4, 10, "cm");
		AzureManager.fetchChallengeModeLeaderboardData2("cm2", 4, 20, false);
		// Ratings sent as the string '3' come back as the number 3; the second entry's absent
		// members become entityId 0, fullname "-", score "0", rank 0, ratings 0, while its empty
		// facebookDPID stays "".
		expect(q("callback 71 \"\" {'ChallengeModeLeaderboardData':[{'id':'g-ann','entityId':3,'fullname':'Ann','facebookDPID':'f3','googleDPID':'','score':'980','rank':1,'ratings':3},"
				+ "{'id':'g-sam','entityId':0,'fullname':'-','facebookDPID':'','googleDPID':'o7','score':'0','rank':0,'ratings':0}]} cm"));
		// This line has no callback id, so "cm2" is never seen; the same string slots as in
		// fetchLeaderboardData hold userRank (second) and topPlayers (fifth), with the ints at -1.
		expect(q("callbackLeaderBoardResults 71 \"\" -1 -1 -1 \"\" {'userRank':[{'entityId':7,'fullname':'-','facebookDPID':'NA','googleDPID':'NA','rank':2,'score':'640'}]} \"\" \"\" "
				+ "{'topPlayers':[{'entityId':3,'fullname':'Ann','facebookDPID':'NA','googleDPID':'o3','rank':1,'score':'980'},{'entityId':7,'fullname':'-','facebookDPID':'NA','googleDPID':'NA','rank':0,'score':'0'}]} false"));
		sent("FetchChallengeModeLeaderboardData {'senderID':'g-sam','levelID':4,'topPlayersCount':10}");
		// Unlike FetchLeaderboardData2, these bodies use lower-case senderID and seekFriendsData.
		sent("FetchChallengeModeLeaderboardData3 {'senderID':'g-sam','levelID':4,'topPlayersCount':20,'seekFriendsData':false}");
	}

	@Test
	public void challengeModeRankIsFetchedAndRanksRecalculated() throws Exception {
		login();
		api("FetchUserRankChallengeMode", "{'rank':42}");
		api("RecalculateGlobalRanksChallengeModes", "{}");
		AzureManager.fetchUserRankChallengeMode("rank", 3);
		AzureManager.recalculateGlobalRanksChallengeModes("recalc", 3);
		// The rank travels in the data slot as plain text; the recalculation reports empty data.
		expect("callback 126 \"\" 42 rank");
		expect("callback 128 \"\" \"\" recalc");
		sent("FetchUserRankChallengeMode {'LevelID':3,'SenderID':'g-sam'}");
		// Only the level goes with the recalculation, no sender.
		sent("RecalculateGlobalRanksChallengeModes {'LevelID':3}");
	}

	@Test
	public void rcplLeaderBoardRankScoreAndTime() throws Exception {
		login();
		api("FetchUserRankRCPLChallengeModeLB", "{'rank':17}");
		api("UpdateRCPLChallengeLeaderBoard", "{}");
		api("FetchRCPLLeaderBoardTime", "{'currentTime':'10:00','resetTime':'00:00'}");
		AzureManager.FetchUserRankRCPLChallengeModeLB("rank", 2);
		AzureManager.UpdateRCPLChallengeLeaderBoard(2, 640, "score");
		AzureManager.fetchRCPLLeaderBoardTime("time");
		expect("callback 135 \"\" 17 rank");
		expect("callback 131 \"\" \"\" score");
		// The answer's headerText is absent and is filled with "-".
		expect(q("callback 148 \"\" {'RCPLLeaderBoardTime':[{'currentTime':'10:00','resetTime':'00:00','headerText':'-'}]} time"));
		sent("FetchUserRankRCPLChallengeModeLB {'LevelID':2,'SenderID':'g-sam'}");
		// The chapter is the first argument and the score the second; the sender's entity id 7 is
		// added by the game.
		sent("UpdateRCPLChallengeLeaderBoard {'SenderId':'g-sam','SenderEntityId':7,'ChapterId':2,'Score':640}");
	}

	@Test
	public void challengeModeDataIsSentAndReadFromTheScoreTable() throws Exception {
		login();
		api("UpdateChallengeModeData", "{}");
		// The second row lacks Ratings and is expected back with Ratings 0.
		serve("tables/ChallengeModeScore.json", "[{\"Level\":1,\"Score\":640,\"Ratings\":2},{\"Level\":1,\"Score\":310}]");
		AzureManager.updateChallengeModeData(q("{'ChallengeModeUserData':[{'Level':1,'Score':640}]}"), "up");
		AzureManager.fetchChallengeModeData(1, "get");
		expect("callback 59 \"\" \"\" up");
		expect(q("callback 61 \"\" {'ChallengeModeScore':[{'Level':1,'Score':640,'Ratings':2},{'Level':1,'Score':310,'Ratings':0}]} get"));
		// The ChallengeModeUserData passed in is sent after SenderId and SenderEntityId.
		sent("UpdateChallengeModeData {'SenderId':'g-sam','SenderEntityId':7,'ChallengeModeUserData':[{'Level':1,'Score':640}]}");
		// Reading the scores is a GET on the table, filtered by uid, entity id and level; with
		// level 1 the Level clause is present.
		assertTrue(requests.toString(), requests.contains(
				"server GET /tables/ChallengeModeScore ?$filter=(Uid_fk eq 'g-sam') and (Entityid_fk eq 7) and (Level eq 1)"));
	}

	@Test
	public void gameEventsParticipationAndLeaderBoards() throws Exception {
		login();
		api("FetchGameEventsDebug", "{'id':'e12','title':'Slam','leaderBoardCriteria':1,'isParticipant':true,'timeDifferenceInSeconds':3600.5}");
		api("ParticipateUserToEvent", "{'eventId':'e12','isEnrolled':true}");
		api("FetchGameEventLeaderBoard2", "{'gamemode':3,'criteria':1,'userRank':{'id':'g-sam','rank':4,'score':'800'},'topPlayers':[{'id':'g-ann','entityId':3,'rank':1},{'id':'g-raj'}]}");
		api("FetchPreviousGameEventLeaderBoard", "{'gameEventDetails':{'id':'e11','title':'Cup'},'leaderBoardResults':[{'id_fk':'g-ann','entityId_fk':3,'rank':1,'score':'31'},{'id_fk':'g-raj'}]}");
		AzureManager.fetchGameEvents("ev");
		AzureManager.participateUserToEvent("join");
		AzureManager.fetchGameEventLeaderBoard(5);
		AzureManager.fetchPreviousGameEventLeaderBoard(6);
		// Event members left out become "na" for strings, 0 for numbers; the fractional
		// timeDifferenceInSeconds 3600.5 is kept as is.
		expect(q("callback 102 \"\" {'GameEvents':[{'id':'e12','title':'Slam','description':'na','reward':'na','prizeImage':'na','leaderBoardCriteria':1,'gameModeAbv':0,'progress':0,"
				+ "'startsAt':'na','endsAt':'na','isParticipant':true,'participantStartDate':'na','systemDate':'na','timeDifferenceInSeconds':3600.5}]} ev"));
		expect(q("callback 100 \"\" {'EventParticipantsResponse':[{'eventId':'e12','isEnrolled':true,'responseSummary':'na'}]} join"));
		String player = "'fullname':'-','facebookDPID':'NA','googleDPID':'NA',";
		// gamemode 3 and criteria 1 become the first two ints, the third stays -1; missing
		// entityId becomes 0 and a top player's missing score "0".
		expect(q("callbackLeaderBoardResults 111 \"\" 3 1 -1 \"\" {'userRank':[{'id':'g-sam','entityId':0," + player + "'rank':4,'score':'800'}]} \"\" \"\" "
				+ "{'topPlayers':[{'id':'g-ann','entityId':3," + player + "'rank':1,'score':'0'},{'id':'g-raj','entityId':0," + player + "'rank':0,'score':'0'}]} false"));
		// gameEventDetails is wrapped into an array with all defaults, isParticipant false
		// included, and leaderBoardResults' id_fk and entityId_fk are reported as id and entityId
		// in topPlayers.
		expect(q("callbackLeaderBoardResults 113 \"\" -1 -1 -1 \"\" {'gameEventDetails':[{'id':'e11','title':'Cup','description':'na','reward':'na','prizeImage':'na','leaderBoardCriteria':0,"
				+ "'gameModeAbv':0,'progress':0,'startsAt':'na','endsAt':'na','isParticipant':false,'participantStartDate':'na','systemDate':'na','timeDifferenceInSeconds':0}]} \"\" \"\" "
				+ "{'topPlayers':[{'id':'g-ann','entityId':3," + player + "'rank':1,'score':'31'},{'id':'g-raj','entityId':0," + player + "'rank':0,'score':'0'}]} false"));
		sent("FetchGameEventsDebug {'Id':'g-sam','EntityId':7}");
		sent("ParticipateUserToEvent {'Id':'g-sam','EntityId':7}");
		sent("FetchGameEventLeaderBoard2 {'id':'g-sam','entityId':7,'topPlayersCount':5}");
		// The previous event's leaderboard request carries only the count, no user.
		sent("FetchPreviousGameEventLeaderBoard {'topPlayersCount':6}");
	}

	@Test
	public void beforeLoginTheGuardedCallsFailWithoutAskingTheServer() throws Exception {
		// No login and no answers served: each call below must fail at once with its own failure
		// code.
		launch();
		AzureManager.fetchChallengeModeLeaderboardData(1, 10, "cm");
		AzureManager.fetchChallengeModeLeaderboardData2("cm2", 1, 10, false);
		AzureManager.fetchUserRankChallengeMode("rank", 1);
		AzureManager.FetchUserRankRCPLChallengeModeLB("rcpl", 1);
		AzureManager.UpdateRCPLChallengeLeaderBoard(1, 5, "score");
		AzureManager.updateChallengeModeData("not read", "up");
		AzureManager.fetchGameEvents("ev");
		expect(failed(73, "cm"));
		// Both challenge-mode leaderboard calls fail with 73, one through callback and one through
		// callbackLeaderBoardResults.
		expect(lbFailed(73, SERVER_ERROR, false));
		expect(failed(127, "rank"));
		expect(failed(136, "rcpl"));
		expect(failed(130, "score"));
		expect(failed(60, "up"));
		expect(failed(104, "ev"));
		// the only request is the launch's own
		assertTrue(requests.toString(), requests.stream().allMatch(r -> r.contains("/GetInHouseAdsConfiguration")));
	}

	@Test
	public void friendsLeaderboardsFailOnceWithoutAskingTheServer() throws Exception {
		login();
		api("FetchLeaderboardData2", "{'criteria':2,'frequency':'weekly','userRank':{},'topPlayers':[]}");
		// With friends data asked for, each of these two calls fails with its friends flag true
		// and no request.
		AzureManager.fetchLeaderboardData("weekly", 2, 10, true);
		AzureManager.fetchChallengeModeLeaderboardData2("cm2", 1, 10, true);
		expect(lbFailed(76, SERVER_ERROR, true));
		expect(lbFailed(73, SERVER_ERROR, true));
		// a request of its own: by its answer, one the calls above had sent would have come
		AzureManager.fetchLeaderboardData("weekly", 2, 10, false);
		String line = await("callbackLeaderBoardResults 74 ");
		assertTrue(line, line.endsWith(" false"));
		// Four lines: the login's callback 2, the two failures and the 74 line, so neither friends
		// call was reported twice.
		assertEquals(NativeSide.calls.toString(), 4, NativeSide.calls.size());
		// Only the last call posted FetchLeaderboardData2; the friends call never reached the
		// server.
		assertEquals(requests.toString(), 1, requests.stream().filter(r -> r.contains("FetchLeaderboardData2")).count());
	}

	@Test
	public void emptyLeaderboardAndEmptyScoreTable() throws Exception {
		login();
		api("FetchChallengeModeLeaderboardData", "[]");
		serve("tables/ChallengeModeScore.json", "[]");
		AzureManager.fetchChallengeModeLeaderboardData(1, 10, "cm");
		// Level -1 drops the Level clause from the filter, as the request checked below shows.
		AzureManager.fetchChallengeModeData(-1, "get");
		// An empty leaderboard array gives code 72 with empty data, not the failure code 73.
		expect("callback 72 \"\" \"\" cm");
		// An empty score table is reported as the failure 62.
		expect(failed(62, "get"));
		assertTrue(requests.toString(), requests.contains("server GET /tables/ChallengeModeScore ?$filter=(Uid_fk eq 'g-sam') and (Entityid_fk eq 7)"));
	}

	@Test
	public void serverErrorsGiveEachCallsFailure() throws Exception {
		// Only CustomLogin is served, so every call below finds no answer.
		login();
		AzureManager.fetchLeaderboardData("weekly", 2, 10, false);
		AzureManager.fetchChallengeModeLeaderboardData(1, 10, "cm");
		AzureManager.fetchChallengeModeLeaderboardData2("cm2", 1, 10, false);
		AzureManager.fetchUserRankChallengeMode("rank", 1);
		AzureManager.recalculateGlobalRanksChallengeModes("recalc", 1);
		AzureManager.FetchUserRankRCPLChallengeModeLB("rcpl", 1);
		AzureManager.UpdateRCPLChallengeLeaderBoard(1, 5, "score");
		AzureManager.fetchRCPLLeaderBoardTime("time");
		AzureManager.updateChallengeModeData("{\"ChallengeModeUserData\":[]}", "up");
		AzureManager.fetchChallengeModeData(1, "get");
		AzureManager.fetchGameEvents("ev");
		AzureManager.participateUserToEvent("join");
		AzureManager.fetchGameEventLeaderBoard(5);
		AzureManager.fetchPreviousGameEventLeaderBoard(5);
		expect(lbFailed(76, SERVER_ERROR, false));
		expect(failed(73, "cm"));
		expect(lbFailed(73, SERVER_ERROR, false));
		// Each entry holds a code and a callback id, split at the space.
		for (String f : new String[] { "127 rank", "129 recalc", "136 rcpl", "130 score", "149 time", "60 up", "62 get", "104 ev", "101 join" })
			expect(failed(Integer.parseInt(f.split(" ")[0]), f.split(" ")[1]));
		// The event leaderboards report their own messages here rather than SERVER_ERROR.
		expect(lbFailed(112, "Currently, no events are running!", false));
		expect(lbFailed(114, "No Data found for previous events", false));
	}

	@Test
	public void repliesWithoutTheirRequiredPartsFail() throws Exception {
		login();
		// Each answer lacks a member that the successful answers above carry, such as criteria
		// here or rank in the rank answers.
		api("FetchLeaderboardData2", "{'frequency':'weekly','userRank':{},'topPlayers':[]}");
		api("FetchChallengeModeLeaderboardData", "[{'id':'g-ann','googleDPID':''}]");
		api("FetchChallengeModeLeaderboardData3", "{'topPlayers':[]}");
		api("FetchUserRankChallengeMode", "{}");
		api("FetchUserRankRCPLChallengeModeLB", "{}");
		api("FetchGameEventLeaderBoard2", "{'userRank':{}}");
		api("FetchPreviousGameEventLeaderBoard", "{'gameEventDetails':{}}");
		AzureManager.fetchLeaderboardData("weekly", 2, 10, false);
		AzureManager.fetchChallengeModeLeaderboardData(1, 10, "cm");
		AzureManager.fetchChallengeModeLeaderboardData2("cm2", 1, 10, false);
		AzureManager.fetchUserRankChallengeMode("rank", 1);
		AzureManager.FetchUserRankRCPLChallengeModeLB("rcpl", 1);
		AzureManager.fetchGameEventLeaderBoard(5);
		AzureManager.fetchPreviousGameEventLeaderBoard(5);
		expect(lbFailed(76, SERVER_ERROR, false));
		expect(failed(73, "cm"));
		expect(lbFailed(73, SERVER_ERROR, false));
		expect(failed(127, "rank"));
		expect(failed(136, "rcpl"));
		// With an answer present but incomplete, the event leaderboards fail with SERVER_ERROR,
		// unlike the no-answer case.
		expect(lbFailed(112, SERVER_ERROR, false));
		expect(lbFailed(114, SERVER_ERROR, false));
	}
}
