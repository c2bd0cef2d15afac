package com.nordanix.wasteland;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.emagsoftware.gamebilling.api.GameInterface;
import com.branovex.beans.UserInfo;
import com.branovex.sdk.control.EGame;
import com.branovex.sdk.uis.EgameWebActivity;
import com.branovex.utils.common.HttpConnect;
import com.branovex.utils.common.PreferenceUtil;
import com.nordanix.android.glucn.CM.GlucnIAP_CM;
import com.nordanix.android.glucn.CT.GlucnIAP_CT;
import com.nordanix.android.glucn.MM.GlucnIAP_MM;
import com.nordanix.android.glucnIAP.GlucnIAP;
import com.nordanix.plugins.AFlurry;
import com.nordanix.plugins.AUnityInstaller.UnityLauncherActivity;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class PluginTest extends AppTestBase {
	private static final String G1 = "com.nordanix.wasteland.GOLD_1";

	@Test
	public void launcherSetsUpBillingEGameAndGameData() throws Exception {
		UnityLauncherActivity a = Robolectric.buildActivity(UnityLauncherActivity.class).setup().get();
		assertSame(GlucnIAP_CM.class, GlucnIAP.iap.getClass());
		assertTrue(logs("GameInterface").get(0).startsWith("initializeApp "));
		assertEquals(1001, EGame.getGameId());
		assertSame(a, EGame.getContext());
		assertSame(a, GlucnIAP.mActivity);
		assertSame(a, UnityPlayer.currentActivity);
		assertEquals("[game data: " + app.getPackageCodePath() + "]", logs("Unity").toString());
		ActivityController<UnityLauncherActivity> c = Robolectric.buildActivity(UnityLauncherActivity.class);
		Properties p = new Properties();
		p.setProperty("OBB_ENABLED", "true");
		p.setProperty("OBB_MAIN_FILENAME", "x.obb");
		Field f = UnityLauncherActivity.class.getDeclaredField("p");
		f.setAccessible(true);
		f.set(c.get(), p);
		c.setup();
		assertTrue(logs("Unity").get(1).endsWith("/Android/obb/com.nordanix.wasteland/x.obb"));
	}

	@Test
	public void inCommandDrivesEGameAndGoods() throws Exception {
		int id = register("u1", "p", "");
		PreferenceUtil.saveUserInfo(app, new UserInfo(id, "u1", "u1", "", ""));
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
		Robolectric.buildActivity(UnityLauncherActivity.class).setup();
		String[][] cases = { { "viewRankList", "rank" }, { "viewMoreGame", "moreGame" }, { "startEGame", null } };
		for (String[] k : cases) {
			UnityLauncherActivity.InCommand(k[0], null);
			Intent i = nextStarted();
			assertEquals(EgameWebActivity.class.getName(), i.getComponent().getClassName());
			assertEquals(k[1], i.getStringExtra("page"));
		}
		UnityLauncherActivity.InCommand("submitScore", "100");
		idleUntil(() -> HttpConnect.getHttpString(root + "web/rank?gameId=1001&userId=" + id).contains("u1 100"));
		UnityLauncherActivity.InCommand("bogus", "1");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		HttpConnect.getHttpString(root + "goods/add?device=dev1&goods=g1");
		HttpConnect.getHttpString(root + "goods/add?device=dev1&goods=g2");
		UnityLauncherActivity.InCommand("StartSendGoods", null);
		idleUntil(() -> logs("Unity").size() == 3);
		HttpConnect.getHttpString(root + "goods/add?device=dev1&goods=g3");
		UnityLauncherActivity.InCommand("StartSendGoods", null);
		idleUntil(() -> logs("Unity").size() == 4);
		assertEquals("[GameManager.GoodsComplete(g1), GameManager.GoodsComplete(g2), GameManager.GoodsComplete(g3)]",
				logs("Unity").subList(1, 4).toString());
	}

	@Test
	public void initPicksBackend() throws Exception {
		Activity a = Robolectric.setupActivity(Activity.class);
		Object[][] cases = { { "cm", "46003", GlucnIAP_CM.class }, { "dx", "46000", GlucnIAP_CT.class },
				{ "mm", "46003", GlucnIAP_MM.class }, { null, "46000", GlucnIAP_MM.class },
				{ null, "46003", GlucnIAP_CT.class }, { null, "46001", GlucnIAP_CT.class }, { null, "", GlucnIAP_CT.class } };
		for (Object[] k : cases) {
			shadowOf((TelephonyManager) a.getSystemService("phone")).setSimOperator((String) k[1]);
			assertTrue(GlucnIAP.Init(a, (String) k[0]));
			assertSame(a, GlucnIAP.mActivity);
			assertSame(k[2], GlucnIAP.iap.getClass());
		}
	}

	@Test
	public void buyProductReportsPaidKnownProducts() throws Exception {
		GlucnIAP.Init(Robolectric.setupActivity(Activity.class), "cm");
		GlucnIAP.BuyProduct(G1);
		assertTrue(logs("Unity").isEmpty());
		GameInterface.payNextBilling();
		GlucnIAP.BuyProduct(G1);
		GlucnIAP.BuyProduct("com.nordanix.android.wastland_hard1");
		GlucnIAP.BuyProduct("nope");
		assertEquals("[GameManager.BuyComplete(" + G1 + ")]", logs("Unity").toString());
		assertEquals("[doBilling 001 true, doBilling 001 true, doBilling 000 false]",
				logs("GameInterface").subList(1, 4).toString());
		assertEquals(4, logs("GameInterface").size());
		GlucnIAP.Init(GlucnIAP.mActivity, "dx");
		GlucnIAP.BuyProduct(G1);
		GlucnIAP.Init(GlucnIAP.mActivity, "mm");
		GlucnIAP.BuyProduct("x");
		assertEquals("[GlucnIAP_CT BuyFailed " + G1 + ", GlucnIAP_MM BuyFailed x]", logs("GlucnIAP").toString());
	}

	@Test
	public void exitAndSdkHooks() throws Exception {
		GlucnIAP.Init(Robolectric.setupActivity(Activity.class), "cm");
		assertFalse(GlucnIAP.NeedUseSDKExit());
		GlucnIAP.ExitGame();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GlucnIAP.SDKExitGame();
		AlertDialog d2 = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(d, d2);
		d2.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GlucnIAP.CheckSDKBeginMusicSeting();
		GlucnIAP.ViewMoreGame();
		String sent = "[GameManager.quitApp(1), GameManager.quitApp(0), SoundManager.CheckSDKBeginMusicSeting(1)]";
		assertEquals(sent, logs("Unity").toString());
		assertEquals("viewMoreGames", logs("GameInterface").get(1));
		GlucnIAP.Init(GlucnIAP.mActivity, "dx");
		GlucnIAP.ExitGame();
		GlucnIAP.CheckSDKBeginMusicSeting();
		GlucnIAP.ViewMoreGame();
		assertSame(d2, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(sent, logs("Unity").toString());
		assertEquals(2, logs("GameInterface").size());
	}

	@Test
	public void flurrySessionsAndEvents() throws Exception {
		UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
		SharedPreferences prefs = app.getSharedPreferences("aflurry", 0);
		AFlurry.SetDebug(true);
		assertEquals("AFlurry Version: 1.1.2", logs("AFlurry").get(0));
		AFlurry.StartSession("KEY");
		String id = prefs.getString("USER_ID", null);
		List<String> l = logs("FlurryAgent");
		assertEquals("[setLogEnabled true, onStartSession KEY, setUserId " + id + "]", l.subList(0, 3).toString());
		assertNotNull(id);
		assertTrue(l.get(3).startsWith("logEvent NewUser {"));
		assertTrue(l.get(4).startsWith("logEvent AppStart {") && l.get(4).contains("count=0"));
		assertTrue(l.get(5).startsWith("logEvent SessionStart {"));
		assertEquals(6, l.size());
		assertEquals("KEY", prefs.getString("ACTIVE_KEY", null));
		assertEquals(1, prefs.getInt("RUNS", 0));
		AFlurry.SetDebug(false);
		AFlurry.StartSession("KEY");
		l = logs("FlurryAgent");
		assertEquals("[setLogEnabled false, onStartSession KEY, setUserId " + id + "]", l.subList(6, 9).toString());
		assertTrue(l.get(9).startsWith("logEvent SessionStart {"));
		assertEquals(10, l.size());
		AFlurry.SetExtras(false, new String[] { "a", "1", "b" });
		AFlurry.LogEvent("E", new String[] { "a", "2", "c", "3" });
		AFlurry.LogEvent("T", true);
		AFlurry.EndTimedEvent("T");
		AFlurry.EndSession();
		l = logs("FlurryAgent");
		String e = l.get(10);
		assertTrue(e.startsWith("logEvent E {") && e.endsWith("} false") && e.contains("a=2") && e.contains("c=3")
				&& e.contains("language=" + Locale.getDefault().getLanguage())
				&& e.contains("country=" + Locale.getDefault().getCountry())
				&& e.contains("os=Android " + Build.VERSION.RELEASE) && !e.contains("b="));
		String t = l.get(11);
		assertTrue(t.startsWith("logEvent T {") && t.endsWith("} true") && t.contains("a=1") && !t.contains("c="));
		assertEquals("endTimedEvent T", l.get(12));
		assertTrue(l.get(13).startsWith("logEvent SessionStop {") && l.get(13).contains("length="));
		assertEquals("onEndSession", l.get(14));
		assertEquals(15, l.size());
		assertNull(prefs.getString("ACTIVE_KEY", null));
	}
}
