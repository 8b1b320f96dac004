package org.cocos2dx.NautilusCricket2014;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;
import com.google.gson.JsonParser;
import gameserver.GameServer;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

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
 * "dialog dismiss", "dialog cancel" and "dialog -1" (a button) close the dialog shown last. The
 * app's own screens that the program starts are opened as Android does, and their videos play:
 * "tap imageButton1" taps a view of the top screen, "back" presses back, "look" saves a picture of
 * the top screen; "pick sam@example.com" (or "pick" alone, cancelling) answers the account chooser
 * the program started last.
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
		GameServer server = new GameServer(GameTestBase.serverPort(), Paths.get(System.getProperty(DATA_DIR)), System.out);
		server.start();
		NativeSide.echo = System.out;
		// The device's clock is the real one, as the in-house ads' 24-hour cache expects.
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		screens.add(Robolectric.buildActivity(NautilusCricket2014.class).setup());
		AzureManager.setWritablePath(top().getFilesDir() + "/");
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
				else if (words.get(0).equals("tap"))
					tap(words.get(1));
				else if (words.get(0).equals("back"))
					top().onBackPressed();
				else if (words.get(0).equals("look"))
					look();
				else if (words.get(0).equals("pick"))
					shadowOf(NautilusCricket2014.pInstance).receiveResult(started, words.size() > 1 ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
							words.size() > 1 ? new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, words.get(1)) : null);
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
	private static void settle(long quietMillis) throws Exception {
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
	/** The app's open screens, the game's activity first and the top one last. */
	private static final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
	/** The screen the program started last, which "pick" answers as the account chooser. */
	private static Intent started = null;

	private static Activity top() {
		return screens.get(screens.size() - 1).get();
	}

	/** Prints the toasts, dialogs and screens that came up; opens the app's own screens and closes the finished ones. */
	private static void showScreen() throws Exception {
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
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			System.out.println("started " + next.toUri(0));
			started = next;
			if (next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName()))
				open(next);
		}
		if (screens.size() > 1 && top().isFinishing()) {
			ActivityController<? extends Activity> closed = screens.remove(screens.size() - 1);
			closed.pause().stop().destroy();
			screens.get(screens.size() - 1).resume();
			System.out.println("closed " + closed.get().getClass().getSimpleName());
		}
	}

	/** Opens one of the app's activities over the top one, as Android does, and plays its video. */
	@SuppressWarnings("unchecked")
	private static void open(Intent intent) throws ClassNotFoundException {
		screens.get(screens.size() - 1).pause();
		screens.add(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup());
		System.out.println("opened " + top().getClass().getSimpleName());
		play(top().getWindow().getDecorView());
	}

	/** As the device's player does, a video is prepared and plays when its file can be read, and fails when not. */
	private static void play(View view) {
		if (view instanceof VideoView) {
			ShadowVideoView video = shadowOf((VideoView) view);
			if (video.getVideoPath() != null && new File(video.getVideoPath()).canRead()) {
				System.out.println("video playing " + video.getVideoPath());
				video.getOnPreparedListener().onPrepared(new MediaPlayer());
			} else {
				System.out.println("video error " + video.getVideoPath());
				video.getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			play(((ViewGroup) view).getChildAt(i));
	}

	/** Taps the middle of a view of the top screen: the touch goes to what the window shows there. */
	private static void tap(String name) {
		Activity top = top();
		View view = top.findViewById(top.getResources().getIdentifier(name, "id", top.getPackageName()));
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		top.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		top.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
		if (!view.isShown())
			System.out.println("not shown: " + name);
	}

	/** Saves a picture of the top screen to a PNG file and prints its path. */
	private static void look() throws Exception {
		View window = top().getWindow().getDecorView();
		BufferedImage picture = new BufferedImage(window.getWidth(), window.getHeight(), BufferedImage.TYPE_INT_ARGB);
		paint(window, picture.createGraphics());
		File file = File.createTempFile("screen", ".png");
		ImageIO.write(picture, "png", file);
		System.out.println("look " + file);
	}

	/** Paints a shown view where the layout put it (its background colour, image and text), then its children. */
	private static void paint(View view, Graphics2D g) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		int[] at = new int[2];
		view.getLocationInWindow(at);
		TextView text = view instanceof TextView ? (TextView) view : null;
		int width = view.getWidth();
		if (text != null) {
			g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, (int) text.getTextSize()));
			// Robolectric measures text a pixel a character; a text view is at least as wide as a device draws its text.
			width = Math.max(width, text.getTotalPaddingLeft() + g.getFontMetrics().stringWidth(text.getText().toString()) + text.getTotalPaddingRight());
		}
		if (view.getBackground() instanceof ColorDrawable) {
			g.setColor(new java.awt.Color(((ColorDrawable) view.getBackground()).getColor(), true));
			g.fillRect(at[0], at[1], width, view.getHeight());
		}
		if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
			int w = bitmap.getWidth(), h = bitmap.getHeight();
			int[] pixels = new int[w * h];
			bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
			BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			image.setRGB(0, 0, w, h, pixels, 0, w);
			float[] m = new float[9];
			((ImageView) view).getImageMatrix().getValues(m);
			g.drawImage(image, at[0] + view.getPaddingLeft() + (int) m[Matrix.MTRANS_X], at[1] + view.getPaddingTop() + (int) m[Matrix.MTRANS_Y],
					(int) (w * m[Matrix.MSCALE_X]), (int) (h * m[Matrix.MSCALE_Y]), null);
		}
		if (text != null) {
			g.setColor(new java.awt.Color(text.getCurrentTextColor(), true));
			g.drawString(text.getText().toString(), at[0] + text.getTotalPaddingLeft(), at[1] + text.getBaseline());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			paint(((ViewGroup) view).getChildAt(i), g);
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
