/*
 * Runs the app as one Robolectric test that prints a transcript. It starts the test server, fixes
 * ANDROID_ID, launches the chosen activity, then replays the commands from the system properties
 * one at a time, calling show once after start and again after each command. show drains the main
 * looper and reports only what is new since its last call. It tracks this with the toasts and
 * unity counters and the last dialog seen, the state that start and show share. A login command
 * types into the dialog that show last recorded, so that dialog must already have appeared.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.branovex.sdk.control.EGame;
import com.branovex.sdk.uis.EgameTestActivity;
import com.branovex.sdk.uis.EgameWebActivity;
import com.branovex.utils.common.HttpConnect;
import com.nordanix.android.glucnIAP.GlucnIAP;
import com.nordanix.plugins.AUnityInstaller.UnityLauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Starts the app in its host: the stand-in server on the manifest's port, then the activity named
 * by -Dapp (UnityLauncherActivity, as Android launches it, or EgameTestActivity) under Robolectric.
 * Each word of -Dcommands is a game command for UnityLauncherActivity.InCommand (name or
 * name:value), a button of EgameTestActivity (btn1..btn5), login:account:password for the login
 * dialog, or addGoods:goods to put goods on the server for this device. After each it prints what
 * the app showed: toasts, dialogs, opened screens (portal pages with their text) and messages to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Number of toasts and Unity log lines already printed, so that each show prints only newer
	 * ones.
	 */
	private int toasts, unity;
	private Dialog dialog;

	@Test
	public void start() throws Exception {
		StandInServer.start(8080, "stubs/standin/data.txt");
		// The same device name that addGoods posts goods under.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		String name = System.getProperty("app", "UnityLauncherActivity");
		// Any value other than EgameTestActivity falls back to UnityLauncherActivity.
		Class<? extends Activity> start = name.equals("EgameTestActivity") ? EgameTestActivity.class : UnityLauncherActivity.class;
		Activity activity = Robolectric.buildActivity(start).setup().get();
		System.out.println("started " + activity.getClass().getSimpleName() + "; billing back end "
				+ (GlucnIAP.iap == null ? "none" : GlucnIAP.iap.getClass().getSimpleName()) + "; gameId " + EGame.getGameId());
		show();
		// An unset or blank property gives one empty word, which the next check skips.
		for (String command : System.getProperty("commands", "").trim().split("\\s+")) {
			if (command.isEmpty()) {
				continue;
			}
			System.out.println("> " + command);
			// The limit of 3 keeps a password containing colons whole: login:bob:a:b gives bob and
			// a:b. A login command needs all three parts.
			String[] part = command.split(":", 3);
			if (part[0].equals("login")) {
				ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
				EditText account = (EditText) content.findViewById(id("egame_login_account"));
				account.setText(part[1]);
				((EditText) content.findViewById(id("egame_login_password"))).setText(part[2]);
				content.findViewById(id("egame_login_btn")).performClick();
			} else if (part[0].equals("addGoods")) {
				HttpConnect.getHttpString("http://127.0.0.1:8080/goods/add?device=device-1&goods=" + part[1]);
			} else if (part[0].startsWith("btn")) {
				activity.findViewById(id(part[0])).performClick();
			} else {
				// name:value passes value; a bare name passes null.
				UnityLauncherActivity.InCommand(part[0], part.length > 1 ? part[1] : null);
			}
			show();
		}
	}

	private int id(String name) {
		return app.getResources().getIdentifier(name, "id", app.getPackageName());
	}

	/** Runs the main looper for two seconds, then prints what the app showed meanwhile. */
	private void show() throws Exception {
		// 40 rounds of 50 ms make two seconds. Each round runs the tasks posted to the main
		// thread, and the sleep gives background work time to post more.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Only the latest toast is printed, even if several appeared since the last call.
		if (toasts < ShadowToast.shownToastCount()) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		Dialog latest = ShadowDialog.getLatestDialog();
		// A dialog is printed once, and only while it is showing.
		if (latest != null && latest != dialog && latest.isShowing()) {
			dialog = latest;
			System.out.println("  dialog: " + latest.getClass().getSimpleName()
					+ (latest instanceof AlertDialog ? " " + shadowOf((AlertDialog) latest).getMessage() : ""));
		}
		// Drains every started intent, so nothing is left for the next call.
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null;) {
			System.out.println("  opened: " + intent.getComponent().getShortClassName() + " " + intent.getExtras());
			if (intent.getComponent().getClassName().equals(EgameWebActivity.class.getName())) {
				Activity web = Robolectric.buildActivity(EgameWebActivity.class, intent).setup().get();
				// Takes the WebView as the first child of the content view, then fetches the same
				// URL again and prints its text with tags stripped.
				String url = shadowOf((WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
				System.out.println("  page: " + url + "\n  " + HttpConnect.getHttpString(url).replaceAll("<[^>]+>", " ").trim());
			}
		}
		// Unity messages are the log lines the UnityPlayer stub writes under the tag Unity.
		for (; unity < ShadowLog.getLogsForTag("Unity").size(); unity++) {
			System.out.println("  unity: " + ShadowLog.getLogsForTag("Unity").get(unity).msg);
		}
	}
}
