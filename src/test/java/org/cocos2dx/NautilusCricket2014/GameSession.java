package org.cocos2dx.NautilusCricket2014;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import com.google.gson.JsonParser;
import gameserver.GameServer;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The run GameLauncher starts: the game server stand-in, the activity as Android creates it, then
 * one call of the game per input line, e.g. "AzureManager.FetchUserStats cb1" or
 * "pInstance.mEvsalinHelper.showIntertitialAd 5", or a method of an object the game makes with the
 * activity, "ImageUtilities(pInstance).cacheImage <url> <name> true" (a word in double quotes is a JSON string). After
 * each call the main looper and the background work run until they are quiet; every native
 * callback is printed as it comes, and so is what the player would see: toasts, dialogs and the
 * screens started. As the C++ side does, the writable path is set to the app's files folder. The
 * host's own lines: "wait 5" lets them run five seconds;
 * "account com.google sam@example.com name=Sam oauth2:<scope>=<token>" puts an account on the
 * device, with user data and auth tokens; "network off" and "network on" set the active network;
 * "dialog dismiss", "dialog cancel" and "dialog -1" (a button) close the dialog shown last.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.cocos2dx.NautilusCricket2014", shadows = {
		NativeSide.ShadowAzureManager.class, NativeSide.ShadowEvsalinHelper.class,
		NativeSide.ShadowNautilusCricket2014.class })
public class GameSession {
	static final String DATA_DIR = "gamelauncher.data";
	private static final Pattern WORD = Pattern.compile("\"(?:\\\\.|[^\"\\\\])*\"|\\S+");

	@Test
	public void run() throws Exception {
		int port = URI.create(RuntimeEnvironment.getApplication().getString(R.string.azure_mobile_service_url)).getPort();
		GameServer server = new GameServer(port, Paths.get(System.getProperty(DATA_DIR)), System.out);
		server.start();
		NativeSide.echo = System.out;
		// The device's clock is the real one, as the in-house ads' 24-hour cache expects.
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		AzureManager.setWritablePath(Robolectric.buildActivity(NautilusCricket2014.class).setup().get().getFilesDir() + "/");
		settle(1000);
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = input.readLine()) != null) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			System.out.println("> " + line);
			List<String> words = new ArrayList<String>();
			Matcher matcher = WORD.matcher(line);
			while (matcher.find())
				words.add(matcher.group().startsWith("\"") ? JsonParser.parseString(matcher.group()).getAsString() : matcher.group());
			try {
				if (words.get(0).equals("wait"))
					settle(Long.parseLong(words.get(1)) * 1000);
				else if (words.get(0).equals("account"))
					addAccount(words);
				else if (words.get(0).equals("dialog"))
					closeDialog(words.get(1));
				else if (words.get(0).equals("network"))
					shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
							.setActiveNetworkInfo(words.get(1).equals("on") ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
									ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
				else
					call(words);
			} catch (Exception e) {
				System.out.println("error " + (e.getCause() != null ? e.getCause() : e));
			}
			settle(1000);
		}
		server.stop();
	}

	/** Runs the main looper, its clock going with real time, until nothing is printed for quietMillis. */
	private static void settle(long quietMillis) throws InterruptedException {
		long quietSince = System.currentTimeMillis();
		int seen = NativeSide.calls.size();
		while (System.currentTimeMillis() - quietSince < quietMillis) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			showScreen();
			Thread.sleep(20);
			if (NativeSide.calls.size() != seen) {
				seen = NativeSide.calls.size();
				quietSince = System.currentTimeMillis();
			}
		}
	}

	private static int toasts = 0;
	private static Dialog dialog = null;

	/** Prints the toasts, dialogs and screens that came up. */
	private static void showScreen() {
		if (ShadowToast.shownToastCount() != toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		}
		Dialog latest = ShadowDialog.getLatestDialog();
		if (latest != null && latest != dialog && latest.isShowing()) {
			dialog = latest;
			System.out.println("dialog " + latest.getClass().getSimpleName()
					+ (latest instanceof AlertDialog ? " " + shadowOf((AlertDialog) latest).getMessage() : ""));
		}
		Intent started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
			System.out.println("started " + started.toUri(0));
	}

	private static void closeDialog(String how) {
		Dialog latest = ShadowDialog.getLatestDialog();
		if (how.equals("dismiss"))
			latest.dismiss();
		else if (how.equals("cancel"))
			latest.cancel();
		else
			((AlertDialog) latest).getButton(Integer.parseInt(how)).performClick();
	}

	private static void addAccount(List<String> words) {
		AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
		Account account = new Account(words.get(2), words.get(1));
		Bundle userData = new Bundle();
		for (String word : words.subList(3, words.size())) {
			String[] pair = word.split("=", 2);
			if (!pair[0].startsWith("oauth2:"))
				userData.putString(pair[0], pair[1]);
		}
		accounts.addAccountExplicitly(account, null, userData);
		for (String word : words.subList(3, words.size())) {
			String[] pair = word.split("=", 2);
			if (pair[0].startsWith("oauth2:"))
				accounts.setAuthToken(account, pair[0], pair[1]);
		}
	}

	/** Calls Class.member...method, pInstance.member...method or Class(pInstance).method with the words converted to its parameters. */
	private static void call(List<String> words) throws Exception {
		String[] path = words.get(0).split("\\.");
		Object target = null;
		Class<?> type;
		if (path[0].equals("pInstance")) {
			target = NautilusCricket2014.pInstance;
			type = target.getClass();
		} else if (path[0].endsWith("(pInstance)")) {
			type = findClass(path[0].substring(0, path[0].indexOf('(')));
			Constructor<?> constructor = type.getDeclaredConstructor(Context.class);
			constructor.setAccessible(true);
			target = constructor.newInstance(NautilusCricket2014.pInstance);
		} else {
			type = findClass(path[0]);
		}
		for (int i = 1; i < path.length - 1; i++) {
			Field field = findField(type, path[i]);
			target = field.get(target);
			type = target.getClass();
		}
		List<String> args = words.subList(1, words.size());
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				if (!method.getName().equals(path[path.length - 1]) || method.getParameterCount() != args.size())
					continue;
				Object[] values = new Object[args.size()];
				Class<?>[] types = method.getParameterTypes();
				for (int i = 0; i < values.length; i++)
					values[i] = convert(args.get(i), types[i]);
				method.setAccessible(true);
				Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : target, values);
				if (method.getReturnType() != void.class)
					System.out.println("return " + result);
				return;
			}
		}
		throw new NoSuchMethodException(words.get(0) + " with " + args.size() + " arguments");
	}

	private static Class<?> findClass(String name) throws ClassNotFoundException {
		try {
			return Class.forName("org.cocos2dx.NautilusCricket2014." + name);
		} catch (ClassNotFoundException e) {
			return Class.forName("org.cocos2dx.NautilusCricket2014.Evsalin." + name);
		}
	}

	private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	private static Object convert(String word, Class<?> type) {
		if (type == int.class || type == Integer.class)
			return Integer.parseInt(word);
		if (type == boolean.class || type == Boolean.class)
			return Boolean.parseBoolean(word);
		return word.equals("null") ? null : word;
	}
}
