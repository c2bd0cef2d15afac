/*
 * Robolectric tests of the EGame SDK surface against the test server. They cover init, login
 * through the dialog, by SIM and from the cache, score and achievement upload with offline saving,
 * the portal pages, and the recommend-to-friend screen. Each test sets up EgameTestActivity before
 * calling EGame, and several stop the server mid-test to force the failure branch. loggedIn seeds
 * a server account plus a cached UserInfo so that calls run as a known user.
 */
package com.nordanix.wasteland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.branovex.beans.UserInfo;
import com.branovex.config.Const;
import com.branovex.sdk.control.EGame;
import com.branovex.sdk.uis.EgameTestActivity;
import com.branovex.sdk.uis.R;
import com.branovex.sdk.uis.RecomFriendActivity;
import com.branovex.utils.common.FileHelper;
import com.branovex.utils.common.HttpConnect;
import com.branovex.utils.common.PreferenceUtil;
import com.branovex.widgets.LoginDialog;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SdkTest extends AppTestBase {

	/**
	 * Host activity from the last loggedIn call; the portal test clicks its btn3.
	 */
	private Activity game;

	/** A user the server knows, cached as a login on a phone without SIM leaves it. */
	private int loggedIn(String account) throws Exception {
		int userId = register(account, "pw", "");
		PreferenceUtil.saveUserInfo(app, new UserInfo(userId, account, account, null, account));
		game = Robolectric.setupActivity(EgameTestActivity.class);
		return userId;
	}

	/**
	 * Waits rather than checking once, because these toasts follow a server call; input refused
	 * before any request is checked directly instead.
	 */
	private void toastShows(String text) throws Exception {
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void submit(LoginDialog dialog, String account, String password) {
		((EditText) dialog.findViewById(id("egame_login_account"))).setText(account);
		((EditText) dialog.findViewById(id("egame_login_password"))).setText(password);
		dialog.findViewById(id("egame_login_btn")).performClick();
	}

	@Test
	public void initReadsGameFromManifestAndStoresChannelUaAndRecommendList() throws Exception {
		Robolectric.setupActivity(EgameTestActivity.class);
		// The recommend list is the value this test waits for before checking the rest of init.
		idleUntil(() -> app.getSharedPreferences("game", 0).contains("gameRecommend"));
		assertEquals(1001, EGame.getGameId());
		assertEquals("暴走！僵尸之城", EGame.getGameName());
		assertEquals("80012345", app.getSharedPreferences("game", 0).getString("CHANNEL", null));
		// The channel from the manifest is also written to a file under Const.DIRECTORY.
		assertEquals("80012345", FileHelper.readSDFile(Const.DIRECTORY + "/channel"));
		assertEquals(Build.BRAND + "-" + Build.MODEL, PreferenceUtil.getUa(app));
		assertTrue(PreferenceUtil.getRecommendList(app).contains("末日求生"));

		// Turning the directory into a plain file means the channel file cannot be written; init
		// must still store CHANNEL in preferences. The file is removed again afterwards so it does
		// not affect other tests.
		File folder = new File(Const.DIRECTORY);
		new File(folder, "channel").delete();
		folder.delete();
		assertTrue(folder.createNewFile());
		app.getSharedPreferences("game", 0).edit().clear().commit();
		Robolectric.setupActivity(EgameTestActivity.class);
		idleUntil(() -> app.getSharedPreferences("game", 0).contains("CHANNEL"));
		folder.delete();
		assertEquals("80012345", app.getSharedPreferences("game", 0).getString("CHANNEL", null));
	}

	@Test
	public void startEGameLogsInThroughTheDialogAndRefusesBadInput() throws Exception {
		int userId = register("小明 1", "secret", "");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupActivity(EgameTestActivity.class);
		EGame.viewRankList();
		EGame.startEGame();
		LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
		// An empty password is refused locally, so its toast is already there with no waiting.
		submit(dialog, "小明 1", "");
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
		// A wrong password comes back from the server as code 2, and the dialog stays open.
		submit(dialog, "小明 1", "wrong");
		toastShows("密码错误");
		assertTrue(dialog.isShowing());
		submit(dialog, "小明 1", "secret");
		String url = portalUrl(nextStarted());
		assertFalse(dialog.isShowing());
		// Only the prefix is fixed; further query parameters may follow the user id.
		assertTrue(url, url.startsWith(root + "web/main?channel=80012345&gameId=1001&userId=" + userId));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "egame/userinfo.txt").exists());
		// clearUserData does not drop the saved user: getUserInfo still returns its id afterwards.
		PreferenceUtil.clearUserData(app);
		assertEquals(userId, PreferenceUtil.getUserInfo(app).getUserID());
	}

	@Test
	public void startEGameLogsInByTheSimThenByTheCache() throws Exception {
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		shadowOf(tm).setSubscriberId("460001");
		// Logging in with this IMSI binds it to bob, so startEGame can find him by SIM alone, with
		// no dialog.
		int userId = register("bob", "pw", "460001");
		Robolectric.setupActivity(EgameTestActivity.class);
		EGame.startEGame();
		assertTrue(portalUrl(nextStarted()).contains("userId=" + userId));
		assertEquals("460001", PreferenceUtil.getUserInfo(app).getImsi());

		// With the server down, the cached login for the same IMSI is used: the portal opens with
		// no page extra and a welcome-back toast.
		server.stop(0);
		Robolectric.setupActivity(EgameTestActivity.class);
		EGame.startEGame();
		assertNull(nextStarted().getStringExtra("page"));
		assertEquals("bob,欢迎回来", ShadowToast.getTextOfLatestToast());

		// A different IMSI no longer matches the cache, so the login dialog is shown.
		shadowOf(tm).setSubscriberId("460999");
		Robolectric.setupActivity(EgameTestActivity.class);
		EGame.startEGame();
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
	}

	@Test
	public void submitScoreUploadsTheHigherScoreAndKeepsItOnFailure() throws Exception {
		int userId = loggedIn("carol");
		// The saved 120 beats the submitted 90, so 120 is uploaded, the saved score drops to 0,
		// and the rank page lists carol 120.
		PreferenceUtil.saveScore(app, userId, 120);
		EGame.submitScore(90);
		toastShows("成功上传120分至达人榜");
		assertEquals(0, PreferenceUtil.getSaveScore(app, userId));
		assertTrue(HttpConnect.getHttpString(root + "web/rank?gameId=1001&userId=" + userId).contains("carol 120"));

		server.stop(0);
		// The upload fails, so 50 is kept locally for the next try.
		EGame.submitScore(50);
		toastShows("成绩提交失败，已保存，下次再为您上传");
		assertEquals(50, PreferenceUtil.getSaveScore(app, userId));
	}

	@Test
	public void portalPagesOpenForTheLoggedInUser() throws Exception {
		loggedIn("dave");
		EGame.challengeOver(1, "10");
		EGame.pkOver("10");
		game.findViewById(id("btn3")).performClick();
		assertEquals("rank", nextStarted().getStringExtra("page"));
		EGame.viewMoreGame();
		assertTrue(portalUrl(nextStarted()).contains("/web/moreGame?"));
		EGame.viewMoreDeveloperGame();
		assertEquals("developerGame", nextStarted().getStringExtra("page"));
		EGame.enterPk();
		assertEquals("PK", nextStarted().getStringExtra("page"));
		EGame.enterPkSM();
		assertEquals("PKSM", nextStarted().getStringExtra("page"));
		EGame.schoolPkDaren();
		assertEquals("mDarenSchool", nextStarted().getStringExtra("page"));
		EGame.challengeOver(7, "300");
		// 10001 is the id the test server gives the first account it signs up, here dave.
		assertTrue(portalUrl(nextStarted()).contains("/web/challengeOver?channel=80012345&gameId=1001&userId=10001&score=300&resultId=7"));
		EGame.pkOver("200");
		assertTrue(portalUrl(nextStarted()).contains("/web/pkover?channel=80012345&gameId=1001&userId=10001&score=200"));
	}

	@Test
	public void achieveKeepsFailedIdsAndResendsThemWithTheNext() throws Exception {
		int userId = loggedIn("erin");
		EGame.achieve(1, false);
		EGame.startEGame();
		nextStarted();
		assertEquals("", PreferenceUtil.getSaveAchieveIds(app, userId));

		server.stop(0);
		// With the server down, id 3 is saved for a later upload.
		EGame.achieve(3, false);
		toastShows("成就提交失败，已保存，下次再为您上传");
		assertEquals("3", PreferenceUtil.getSaveAchieveIds(app, userId));

		startServer();
		// The restarted server knows no accounts and would answer 用户不存在, so erin signs up again
		// and, as its first account, gets the same id the cache holds.
		register("erin", "pw", "");
		EGame.achieve(5, false);
		toastShows("成就上传成功");
		assertEquals("", PreferenceUtil.getSaveAchieveIds(app, userId));
	}

	@Test
	public void recomFriendPrefillsKeepsTo120CharactersAndShares() throws Exception {
		Robolectric.setupActivity(EgameTestActivity.class);
		RecomFriendActivity recom = Robolectric.setupActivity(RecomFriendActivity.class);
		EditText text = (EditText) recom.findViewById(R.id.recom_content_et);
		assertTrue(text.getText().toString().contains("《暴走！僵尸之城》，一起来玩吧！http://game.189.cn/game/1001/"));
		// 130 characters go in, the field keeps 120, and the limit toast appears.
		text.setText(new String(new char[130]).replace('\0', 'x'));
		assertEquals(120, text.length());
		assertEquals("最多输入120个字", ShadowToast.getTextOfLatestToast());
		text.setText("");
		recom.findViewById(R.id.recom).performClick();
		assertEquals("请输入您推荐的内容!", ShadowToast.getTextOfLatestToast());
		text.setText("来玩");
		recom.findViewById(R.id.recom).performClick();
		// Sharing goes through a chooser that wraps an intent carrying the text as EXTRA_TEXT.
		Intent chooser = shadowOf(recom).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("来玩", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}
}
