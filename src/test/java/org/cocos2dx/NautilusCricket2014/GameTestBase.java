package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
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
import org.json.JSONObject;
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
	/** What AzureManager reports when the server cannot be reached or its answer is of no use. */
	protected static final String SERVER_ERROR = AzureManager.m_sServerErrorMessage;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected Path data;
	protected GameServer server;
	protected final List<String> requests = new ArrayList<String>();

	@Before
	public void startServer() throws IOException {
		data = folder.newFolder("data").toPath();
		server = new GameServer(serverPort(), data, new java.io.PrintStream(System.out) {
			@Override
			public void println(String line) {
				requests.add(line);
			}
		});
		server.start();
		NativeSide.calls.clear();
	}

	/** Stops the server and leaves no path to a deleted folder to the other test classes. */
	@After
	public void stopServer() {
		server.stop();
		AzureManager.setWritablePath(null);
	}

	/** The port of the game server's address, the setting azure_mobile_service_url. */
	protected static int serverPort() {
		return URI.create(RuntimeEnvironment.getApplication().getString(R.string.azure_mobile_service_url)).getPort();
	}

	/** Puts a file into the game server's data folder, e.g. serve("api/RC14Custom/FetchUserStats.json", "{}"). */
	protected void serve(String path, String content) throws IOException {
		Path file = data.resolve(path);
		Files.createDirectories(file.getParent());
		Files.write(file, content.getBytes(StandardCharsets.UTF_8));
	}

	/** Sets a new folder as AzureManager's writable path, as the game does first, and returns that path. */
	protected String writable() throws IOException {
		String path = folder.newFolder().getPath() + "/";
		AzureManager.setWritablePath(path);
		return path;
	}

	/** The JSON object in a native call's line. */
	protected static JSONObject json(String call) throws Exception {
		return new JSONObject(call.substring(call.indexOf('{'), call.lastIndexOf('}') + 1));
	}

	protected NautilusCricket2014 launch() {
		return Robolectric.buildActivity(NautilusCricket2014.class).setup().get();
	}

	/**
	 * Logs Sam in through CustomLogin, with callback id c, the server answering with this uid and entity id (user id
	 * custom:sam, token tok-sam), and returns the callback 2 it leads to. The activity must be launched and, for the
	 * UserProfile.dat the login writes, the writable path set.
	 */
	protected String login(String uid, int entityId) throws Exception {
		serve("api/CustomLogin.json", user(uid, "custom:sam", "tok-sam", entityId, ""));
		AzureManager.customLogin("sam", "pw", "c");
		return await("callback 2 ", " c");
	}

	/** A login's answer from the server for this user, with the JSON members in extra (",\"k\":v") added. */
	protected static String user(String uid, String userId, String token, int entityId, String extra) {
		return "{\"uid\":\"" + uid + "\",\"userId\":\"" + userId + "\",\"mobileServiceAuthenticationToken\":\"" + token
				+ "\",\"entityId\":" + entityId + ",\"userdatablobname\":\"" + uid + ".dat\"" + extra + "}";
	}

	/** Leaves the device without an active network. */
	protected static void networkOff() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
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
