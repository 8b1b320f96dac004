package org.cocos2dx.NautilusCricket2014;

import java.nio.file.Files;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the game's Java layer as a program: GameSession runs it in Robolectric, with the game
 * server stand-in serving the data folder given as the first argument (default: an empty
 * temporary folder), and takes the game's calls from standard input.
 */
public class GameLauncher {
	public static void main(String[] args) throws Exception {
		System.setProperty(GameSession.DATA_DIR, args.length > 0 ? args[0]
				: Files.createTempDirectory("gamedata").toString());
		Result result = new JUnitCore().run(GameSession.class);
		for (Failure failure : result.getFailures())
			System.out.println("failed: " + failure.getTrace());
		// Robolectric's main thread is not a daemon thread, so the program ends here.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
