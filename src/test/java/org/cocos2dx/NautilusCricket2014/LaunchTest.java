/*
 * Launches the activity with a FetchUserStats answer in the server's data folder, calls
 * AzureManager.FetchUserStats with no login, and checks the callback 25 line recorded on the
 * native side and the POST the server logged.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class LaunchTest extends GameTestBase {

	@Test
	public void fetchUserStatsReachesTheServerAndItsAnswerTheNativeCallback() throws Exception {
		serve("api/RC14Custom/FetchUserStats.json", "{\"userName\":\"Sam\",\"matchesplayed\":12,\"currentCoins\":450,\"battingaverage\":31.5}");
		launch();

		AzureManager.FetchUserStats("cb1");

		String call = await("callback 25 ");
		assertTrue(call, call.startsWith("callback 25 \"\" {") && call.endsWith("} cb1"));
		JSONObject stats = json(call)
				.getJSONArray("UserStats").getJSONObject(0);
		assertEquals("Sam", stats.getString("userName"));
		assertEquals(12, stats.getInt("matchesplayed"));
		assertEquals(450, stats.getInt("currentCoins"));
		assertEquals(31.5, stats.getDouble("battingaverage"), 0.0);
		// The served answer has no grade, so this "-" is filled in by the game.
		assertEquals("-", stats.getString("grade"));
		// With no user logged in, the request body carries Id "na" and EntityId -1.
		assertTrue(requests.toString(), requests.contains("server POST /api/RC14Custom/FetchUserStats {\"Id\":\"na\",\"EntityId\":-1}"));
	}
}
