package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import gameserver.GameServer;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs the activity as the launcher does, against the game server stand-in serving a data folder
 * of the test's own, with the native side recorded in NativeSide.calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.cocos2dx.NautilusCricket2014", shadows = {
		NativeSide.ShadowAzureManager.class, NativeSide.ShadowEvsalinHelper.class,
		NativeSide.ShadowNautilusCricket2014.class })
public abstract class GameTestBase {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected Path data;
	protected GameServer server;
	protected final List<String> requests = new ArrayList<String>();

	@Before
	public void startServer() throws IOException {
		data = folder.newFolder("data").toPath();
		int port = URI.create(RuntimeEnvironment.getApplication().getString(R.string.azure_mobile_service_url)).getPort();
		server = new GameServer(port, data, new java.io.PrintStream(System.out) {
			@Override
			public void println(String line) {
				requests.add(line);
			}
		});
		server.start();
		NativeSide.calls.clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Puts a file into the game server's data folder, e.g. serve("api/RC14Custom/FetchUserStats.json", "{}"). */
	protected void serve(String path, String content) throws IOException {
		Path file = data.resolve(path);
		Files.createDirectories(file.getParent());
		Files.write(file, content.getBytes(StandardCharsets.UTF_8));
	}

	protected NautilusCricket2014 launch() {
		return Robolectric.buildActivity(NautilusCricket2014.class).setup().get();
	}

	/** Lets the main looper, its clock going with real time, and the background work run until done holds. */
	protected static void until(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(10)) {
			assertTrue("timed out; native calls: " + NativeSide.calls, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/** Waits for a native call that starts with prefix and ends with suffix, and returns it. */
	protected static String await(String prefix, String suffix) throws InterruptedException {
		String[] found = new String[1];
		until(() -> {
			synchronized (NativeSide.calls) {
				for (String call : NativeSide.calls)
					if (call.startsWith(prefix) && call.endsWith(suffix))
						return (found[0] = call) != null;
			}
			return false;
		});
		return found[0];
	}

	protected static String await(String prefix) throws InterruptedException {
		return await(prefix, "");
	}
}
