/*
 * Records what the game passes to its native side: Robolectric shadows replace AzureManager's
 * three callbacks, EvsalinHelper.callback and the activity's earningAdFinish, and each turns its
 * arguments into one line in calls. record joins the name and arguments with spaces, so a line's
 * words line up with the parameters unless a string itself holds spaces. Tests clear calls before
 * each run and read it while other threads add to it.
 */
package org.cocos2dx.NautilusCricket2014;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.cocos2dx.NautilusCricket2014.Evsalin.EvsalinHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stands in for the game's C++ side: Robolectric shadows of the native methods record each call
 * as one line, e.g. callback 25 "" {"UserStats":[...]} cb1, and print it when echo is set.
 */
public class NativeSide {
	/**
	 * A synchronized list; code that iterates it must hold its lock, as GameTestBase.await does.
	 */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Null turns printing off; volatile so the recording thread sees a change made elsewhere.
	 */
	public static volatile PrintStream echo = null;

	static void record(String name, Object... args) {
		StringBuilder line = new StringBuilder(name);
		for (Object arg : args)
			line.append(' ').append("".equals(arg) ? "\"\"" : String.valueOf(arg));
		calls.add(line.toString());
		if (echo != null)
			echo.println(line);
	}

	@Implements(AzureManager.class)
	public static class ShadowAzureManager {
		@Implementation
		protected static void callback(int eventType, String message, String data, String callBackId) {
			record("callback", eventType, message, data, callBackId);
		}

		@Implementation
		protected static void callBackUserEconomyUpdation(int eventType, String message, String data, int value) {
			record("callBackUserEconomyUpdation", eventType, message, data, value);
		}

		@Implementation
		protected static void callbackLeaderBoardResults(int eventType, String message, int intValue1, int intValue2,
				int intValue3, String stringValue1, String stringValue2, String stringValue3, String stringValue4,
				String stringValue5, boolean flag) {
			record("callbackLeaderBoardResults", eventType, message, intValue1, intValue2, intValue3, stringValue1,
					stringValue2, stringValue3, stringValue4, stringValue5, flag);
		}
	}

	@Implements(EvsalinHelper.class)
	public static class ShadowEvsalinHelper {
		@Implementation
		protected static void callback(String id, String des) {
			record("EvsalinHelper.callback", id, des);
		}
	}

	@Implements(NautilusCricket2014.class)
	public static class ShadowNautilusCricket2014 extends ShadowActivity {
		@Implementation
		protected void earningAdFinish(int coins) {
			record("earningAdFinish", coins);
		}
	}
}
