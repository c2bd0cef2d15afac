/*
 * Static entry point that a game calls for platform features: the main web page, the rank list,
 * the more-games and PK pages, score and achievement uploads, and the school PK flow. `init` must
 * run first. It stores the context, reads gameId, cpId and gameName from the manifest meta-data,
 * and starts a background task that saves channel data, the UA string and a recommend list into
 * preferences. Each entry point checks the cached `mUserInfo`. When no user is cached, the entry
 * point records the wanted action in `mState` (plus a score or an achievement id) and calls
 * `login`. `login` either resumes at once through `loginSucceed` with the account saved in
 * preferences, or opens a login dialog or a phone-number lookup task. All state is static, so
 * every call shares one context, one user and one pending action.
 */
package com.branovex.sdk.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.branovex.beans.UserInfo;
import com.branovex.config.Const;
import com.branovex.config.Urls;
import com.branovex.sdk.uis.EgameWebActivity;
import com.branovex.sdk.uis.school.EgameSchoolWelcomeActivity;
import com.branovex.tasks.GetMobilePhoneTask;
import com.branovex.tasks.GetUserInfoTask;
import com.branovex.tasks.UploadAchieveTask;
import com.branovex.tasks.UploadScoreTask;
import com.branovex.utils.common.HttpConnect;
import com.branovex.utils.common.L;
import com.branovex.utils.common.PreferenceUtil;
import com.branovex.utils.ui.DialogUtil;
import com.branovex.utils.ui.Utils;
import com.branovex.widgets.LoginDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 掌游宝API总入口
 * 
 */
public class EGame {

	// 当前游戏ID
	private static int mGameId = 0;
	// 游戏名称
	private static String gamename = null;
	// CP商ID,在AndroidMainifest.xml里面配置
	private static int cpId = 0;
	// 登录后要执行的操作，取值见下面的state常量
	private static byte mState = 0;
	// 掌游宝对应的账号，不具备时，为null
	private static UserInfo mUserInfo = null;
	// 当mState等于1的时候，保存分数
	private static int mScoreBak = 0;
	// 应用传入Context
	private static Context mContext;
	/**
	 * Only stored here and handed out through the getter and setter; nothing in this class calls
	 * it.
	 */
	private static OnChallengeListener onChallengeListener;
	// 应用提交成就ID
	private static int mAchieveId = 0;
	// ====================state状态值==========================
	private static final byte EGAME = 0;
	private static final byte SUBMIT_SCORE = 1;
	private static final byte RANK_LIST = 2;
	private static final byte ACHIEVE = 4;
	private static final byte MORE_GAME = 3;
	private static final byte PK = 5;
	private static final byte JOIN_SCHOOL_PK = 7;
	private static final byte DAREN_SCHOOL = 8;
	private static final byte PKSM = 6;
	private static final byte DEVELOPER_GAME = 9;
	public static final String ACTION_RESTART_CHALLENGE = "com.branovex.sdk.ACTION_RESTART_CHALLENGE";
	public static final String ACTION_START_PK_MODEL = "com.branovex.sdk.ACTION_START_PK_MODEL";
	public static final int PKTYPE_CHALLENGE = 2;
	public static final int PKTYPE_PK = 1;

	public static Context getContext() {
		return EGame.mContext;
	}

	public static OnChallengeListener getOnChallengeListener() {
		return onChallengeListener;
	}

	public static void setOnChallengeListener(OnChallengeListener onChallengeListener) {
		EGame.onChallengeListener = onChallengeListener;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 *            应用传入Context，作为UI等Context寄主
	 */
	public static void init(Context context) {
		// Resets every cached field except cpId, which only changes if the meta-data read below
		// succeeds. Calling `init` again therefore drops a logged-in user and forces a login on
		// the next entry point.
		EGame.mContext = context;
		mGameId = 0;
		mState = 0;
		mUserInfo = null;
		mScoreBak = 0;
		gamename = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// If the application has no meta-data bundle, metaData is null and the exception is
			// caught, leaving `mGameId` at 0 so the toast below shows. A missing "gameId" key also
			// gives 0, the getInt default.
			mGameId = appInfo.metaData.getInt("gameId");
			cpId = appInfo.metaData.getInt("cpId");
			gamename = appInfo.metaData.getString("gameName");
			L.d("gameId=" + mGameId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mGameId == 0) {
			Toast.makeText(context, "无法读取游戏ID信息，请检查AndroidManifest.xml",
					Toast.LENGTH_SHORT).show();
		}

		// Runs asynchronously, so `init` returns before the channel, UA or recommend list are
		// stored. The task reads `mContext`, which is why that field is set first.
		new GetRecommendAndUaTask().execute("");

	}

	/**
	 * 对外获取当前游戏ID
	 */
	public static int getGameId() {
		return mGameId;
	}

	/**
	 * 对外获取当前游戏名称
	 */
	public static String getGameName() {
		return gamename;
	}

	/**
	 * 获取当前CP商ID
	 */
	public static int getCpId() {
		return cpId;
	}

	/**
	 * 登录入口
	 */
	private static void login() {
		System.out.println("getUserInfo");
		// login() itself never marks the user as logged in; only loginSucceed sets mUserInfo, by
		// reading preferences again.
		UserInfo userInfo = PreferenceUtil.getUserInfo(mContext);
		System.out.println("getImsi");
		// Outcomes: with no IMSI, a cached account goes straight to `loginSucceed` and no cache
		// opens the LoginDialog. With an IMSI, a cached account whose IMSI matches goes to
		// `loginSucceed`; no cache, or a cache saved for another SIM, starts a GetMobilePhoneTask
		// lookup for the current SIM.
		String imsi = Utils.getIMSI(mContext);
		System.out.println("imsi = " + imsi);
		if (TextUtils.isEmpty(imsi)) {
			L.d("当前没有手机卡，用最后一次登录的帐号信息登录");
			if (userInfo == null) {
				L.d("没有登录缓存信息，打开登录界面进行登录");
				LoginDialog loginDialog = new LoginDialog(mContext);
				loginDialog.show();
			} else {
				L.d("有登录信息，用缓存进行登录");
				DialogUtil.toastMy(mContext, userInfo.getNickname() + ",欢迎回来");
				loginSucceed();
			}
		} else {
			if (userInfo == null) {
				L.d("没有登录缓存信息，反查手机号进行登录");
				new GetMobilePhoneTask(mContext, imsi).execute();
			} else {
				L.d("有登录信息，用缓存进行登录");
				if (imsi.equals(userInfo.getImsi())) {
					// 当前手机卡和上次登录手机卡一致
					L.d("当前手机卡和上次登录手机卡一致，用最后一次登录的帐号信息登录");
					DialogUtil.toastMy(mContext, userInfo.getNickname()
							+ ",欢迎回来");
					loginSucceed();
				} else {
					L.d("当前手机卡和上次登录手机卡不一致，用当前手机卡登录");
					new GetMobilePhoneTask(mContext, imsi).execute();
				}
			}
		}
	}

	/**
	 * Same decision as `login`, but with no side effects. Returns the cached account only in the
	 * cases where `login` would call `loginSucceed` directly, and null in every case that would
	 * need a dialog or a lookup.
	 */
	private static UserInfo getUserInfo() {
		UserInfo userInfo = PreferenceUtil.getUserInfo(mContext);
		String imsi = Utils.getIMSI(mContext);
		if (TextUtils.isEmpty(imsi)) {
			L.d("当前没有手机卡，用最后一次登录的帐号信息登录");
			if (userInfo == null) {
				L.d("没有登录缓存信息，打开登录界面进行登录");
				return null;
			} else {
				L.d("有登录信息，用缓存进行登录");
				return userInfo;
			}
		} else {
			if (userInfo == null) {
				L.d("没有登录缓存信息，反查手机号进行登录");
				return null;
			} else {
				L.d("有登录信息，用缓存进行登录");
				if (imsi.equals(userInfo.getImsi())) {
					// 当前手机卡和上次登录手机卡一致
					L.d("当前手机卡和上次登录手机卡一致，用最后一次登录的帐号信息登录");
					return userInfo;
				} else {
					L.d("当前手机卡和上次登录手机卡不一致，用当前手机卡登录");
					return null;
				}
			}
		}
	}

	/**
	 * 登录之后的连带操作，根据state打开相应界面或调用相应接口
	 */
	public static void loginSucceed() {
		// 根据state不同进行相关后续动做
		System.out.println("loginSucceed");
		// The user is re-read from preferences, so the action runs with whatever account the login
		// path saved. If nothing was saved, the dialog below opens and `mState` stays set for the
		// next successful login.
		mUserInfo = PreferenceUtil.getUserInfo(mContext);
		if (mUserInfo != null) {
			System.out.println("state=" + mState);
			// mState is never cleared after an action runs; each entry point sets it before login.
			switch (mState) {
			case EGAME:
				// 打开主界面
				System.out.println("startActivity");
				Intent intent = new Intent(mContext, EgameWebActivity.class);
				mContext.startActivity(intent);
				System.out.println("startActivity done");
				break;
			case SUBMIT_SCORE:
				// 提交分数
				new UploadScoreTask(mContext, mGameId, mUserInfo.getUserID(),
						mScoreBak).execute();
				break;
			case RANK_LIST:
				// 打开排行榜界面
				Intent rankIntent = new Intent(mContext, EgameWebActivity.class);
				rankIntent.putExtra("page", "rank");
				mContext.startActivity(rankIntent);
				break;
			case ACHIEVE:
				// 提交成就
				String achievementIds = PreferenceUtil.getSaveAchieveIds(
						mContext, mUserInfo.getUserID());
				// Ids are sent as one comma-joined list: the ids saved for this user plus the new
				// one. For example, saved "3,7" and `mAchieveId` 9 give "3,7,9"; with nothing
				// saved it is just "9".
				if (!TextUtils.isEmpty(achievementIds)) {
					achievementIds += "," + mAchieveId;
				} else {
					achievementIds = String.valueOf(mAchieveId);
				}
				new UploadAchieveTask(mContext, mGameId, mUserInfo.getUserID(),
						achievementIds).execute();
				break;
			case MORE_GAME:
				// 打开游戏列表界面
				Intent moreGameIntent = new Intent(mContext, EgameWebActivity.class);
				moreGameIntent.putExtra("page", "moreGame");
				mContext.startActivity(moreGameIntent);
				break;
			case PK:
				Intent pkIntent = new Intent(mContext, EgameWebActivity.class);
				pkIntent.putExtra("page", "PK");
				mContext.startActivity(pkIntent);
				break;
			case PKSM:
				Intent pkSmIntent = new Intent(mContext, EgameWebActivity.class);
				pkSmIntent.putExtra("page", "PKSM");
				mContext.startActivity(pkSmIntent);
				break;
			case JOIN_SCHOOL_PK:
				// 获取用户信息
				new GetUserInfoTask(mContext, true).execute();
				break;
			case DAREN_SCHOOL:
				Intent darenIntent = new Intent(mContext, EgameWebActivity.class);
				darenIntent.putExtra("page", "mDarenSchool");
				mContext.startActivity(darenIntent);
				break;
			case DEVELOPER_GAME:
				// 打开开发者游戏列表界面
				Intent developerGameIntent = new Intent(mContext, EgameWebActivity.class);
				developerGameIntent.putExtra("page", "developerGame");
				mContext.startActivity(developerGameIntent);
				break;

			default:
				break;
			}
		} else {
			LoginDialog loginDialog = new LoginDialog(mContext);
			loginDialog.show();
		}
	}

	/**
	 * 掌游宝入口，默认EGAME
	 */
	public static void startEGame() {
		// The lines down to the Activity check only log the context's state; they do not change
		// the control flow.
		if (mContext != null) {
			System.out.println("isRestricted = " + mContext.isRestricted());
		} else {
			System.out.println("mContext = null");
		}
		if (mContext instanceof Activity) {
			Activity activity = (Activity) mContext;
			System.out.println("isFinishing = " + activity.isFinishing());
		}
		// Only the in-memory user is checked, unlike `submitScore`. After `init`, the first call
		// always goes through `login`, even when an account is cached.
		if (mUserInfo != null) {
			System.out.println("startActivity");
			Intent intent = new Intent(mContext, EgameWebActivity.class);
			mContext.startActivity(intent);
		} else {
			mState = EGAME;
			login();
		}
	}

	/**
	 * 提交分数到掌游宝
	 * 
	 * @param score
	 *            提交的分数
	 */
	public static void submitScore(int score) {
		// Uses preferences through `getUserInfo` instead of `mUserInfo`. A cached account matching
		// the SIM uploads at once and becomes `mUserInfo` without running `loginSucceed`.
		UserInfo userInfo = getUserInfo();
		if (userInfo != null) {
			mUserInfo = userInfo;
			new UploadScoreTask(mContext, mGameId, userInfo.getUserID(), score)
					.execute();
		} else {
			mState = SUBMIT_SCORE;
			// The score waits in `mScoreBak` until `loginSucceed` runs. A second call before then
			// overwrites it, so only the latest score is uploaded.
			mScoreBak = score;
			login();
		}
	}

	/**
	 * 查看排行榜
	 */
	public static void viewRankList() {
		if (mUserInfo != null) {
			Intent intent = new Intent(mContext, EgameWebActivity.class);
			intent.putExtra("page", "rank");
			mContext.startActivity(intent);
		} else {
			mState = RANK_LIST;
			login();
		}
	}

	/**
	 * 设置成就
	 * 
	 * @param achievementId
	 *            成就ID
	 */
	public static void achieve(int achievementId, boolean guessShowLogin) {
		if (mUserInfo != null) {
			String saveAchieveIds = PreferenceUtil.getSaveAchieveIds(mContext,
					mUserInfo.getUserID());
			if (!TextUtils.isEmpty(saveAchieveIds)) {
				saveAchieveIds += "," + achievementId;
			} else {
				saveAchieveIds = String.valueOf(achievementId);
			}
			new UploadAchieveTask(mContext, mGameId, mUserInfo.getUserID(),
					saveAchieveIds).execute();
		} else {
			// With guessShowLogin false and no user in memory, the achievement is neither uploaded
			// nor kept.
			if (guessShowLogin) {
				mState = ACHIEVE;
				mAchieveId = achievementId;
				login();
			}
		}
	}

	/**
	 * 显示更多游戏界面
	 */
	public static void viewMoreGame() {
		if (mUserInfo != null) {
			Intent intent = new Intent(mContext, EgameWebActivity.class);
			intent.putExtra("page", "moreGame");
			mContext.startActivity(intent);
		} else {
			mState = MORE_GAME;
			login();
		}
	}

	public static void viewMoreDeveloperGame() {
		if (mUserInfo != null) {
			Intent intent = new Intent(mContext, EgameWebActivity.class);
			intent.putExtra("page", "developerGame");
			mContext.startActivity(intent);
		} else {
			mState = DEVELOPER_GAME;
			login();
		}
	}

	/**
	 * 进入PK(接受任务)界面
	 */
	public static void enterPk() {
		if (mUserInfo != null) {
			Intent intent = new Intent(mContext, EgameWebActivity.class);
			intent.putExtra("page", "PK");
			mContext.startActivity(intent);
		} else {
			mState = PK;
			login();
		}
	}

	/**
	 * 进入发起PK对战界面
	 */
	public static void enterPkSM() {
		if (mUserInfo != null) {
			Intent intent = new Intent(mContext, EgameWebActivity.class);
			intent.putExtra("page", "PKSM");
			mContext.startActivity(intent);
		} else {
			mState = PKSM;
			login();
		}
	}

	/**
	 * 发起PK对战反馈
	 * 
	 * @param taskId
	 *            对战该关卡id 必须传入
	 * @param score
	 *            取得成绩
	 */
	public static void challengeOver(int taskId, String score) {

		L.d(taskId + "");
		// `challengeOver` and `pkOver` do nothing without a user in memory: they set no `mState`
		// and do not call `login`. Here taskId travels as the int extra "resultId" and score as a
		// string extra.
		if (mUserInfo != null) {
			Intent intent = new Intent(mContext, EgameWebActivity.class);
			intent.putExtra("page", "challengeOver");
			intent.putExtra("score", score);
			intent.putExtra("resultId", taskId);
			mContext.startActivity(intent);
		}

	}

	/**
	 * PK对战结束反馈
	 * 
	 * @param score
	 *            取得成绩
	 */
	public static void pkOver(String score) {

		if (mUserInfo != null) {
			Intent intent = new Intent(mContext, EgameWebActivity.class);
			intent.putExtra("page", "pkover");
			intent.putExtra("score", score);
			mContext.startActivity(intent);
		}

	}

	/**
	 * 进入校园PK，首次进入时打开欢迎界面
	 */
	public static void schoolPk() {
		// The first-visit check comes before the user check, so the welcome screen opens whether
		// or not anyone is logged in; `joinSchoolPk` takes that welcome activity as its argument.
		if (PreferenceUtil.isFirstSchool(mContext)) {
			mContext.startActivity(new Intent(mContext,
					EgameSchoolWelcomeActivity.class));
		} else if (mUserInfo != null) {
			new GetUserInfoTask(mContext, true).execute();
		} else {
			mState = JOIN_SCHOOL_PK;
			login();
		}

	}

	/**
	 * 进入校园PK达人活动
	 */
	public static void schoolPkDaren() {
		if (mUserInfo != null) {
			Intent intent = new Intent(mContext, EgameWebActivity.class);
			intent.putExtra("page", "mDarenSchool");
			mContext.startActivity(intent);
		} else {
			mState = DAREN_SCHOOL;
			login();

		}

	}

	/**
	 * 登录后参加PK
	 */
	public static void joinSchoolPk(EgameSchoolWelcomeActivity activity) {

		if (mUserInfo != null) {
			// 获取用户信息
			GetUserInfoTask getUserInfoTask = new GetUserInfoTask(activity, true);
			getUserInfoTask.setActivity(activity);
			getUserInfoTask.execute();
		} else {
			mState = JOIN_SCHOOL_PK;
			// The welcome activity is finished here, and the JOIN_SCHOOL_PK action later runs from
			// `loginSucceed` against `mContext`, not against this activity.
			activity.finish();
			login();

		}
	}

	/**
	 * Collects the app versionCode, device model, brand, SDK level and IMSI, and resolves a
	 * channel and subchannel to save. It then asks the server for a UA value and, with that UA, a
	 * recommended-game list, saving both to preferences. It returns null on any failure and "" on
	 * success; `onPostExecute` ignores the result.
	 */
	static class GetRecommendAndUaTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			int version = 0;
			try {
				PackageInfo pi = mContext.getPackageManager().getPackageInfo(
						mContext.getApplicationInfo().packageName, 0);
				// If the package lookup fails, version stays 0 and is still sent.
				version = pi.versionCode;
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				sharedPreferences = mContext.getSharedPreferences(PreferenceUtil.SHARED_GAME,
						Context.MODE_PRIVATE);
				// getSubscriberId can return null; appending "" turns that into the string "null".
				// A SecurityException from this call reaches the outer catch and ends the whole
				// task.
				TelephonyManager tm = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				// 获取手机IMSI码
				String imsi = tm.getSubscriberId() + "";
				// 获取手机型号
				String MODEL = URLEncoder.encode(android.os.Build.MODEL);
				// 获取系统SDK版本
				String SDK = android.os.Build.VERSION.SDK;
				// 获取手机品牌
				String BRAND = URLEncoder.encode(android.os.Build.BRAND);
				// Subchannel is the first line of a system file and stays "" if the file cannot be
				// opened. For an empty file readLine returns null, and that null is what gets
				// saved.
				String subChannel = "";
				try {

					BufferedReader bufReader = new BufferedReader(
							new InputStreamReader(new FileInputStream(new File(
									"system/etc/egame_uid.txt"))));

					subChannel = bufReader.readLine();
					bufReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Channel order: first line of assets channel.txt, which is then copied to a cache
				// file under Const.DIRECTORY; failing that, the cache file; failing that, a fixed
				// default literal.
				String channel = "";

				// 从assets读取渠道号并缓存到文件，读取失败时用缓存文件，再失败用默认渠道号
				try {
					BufferedReader bufReader = new BufferedReader(
							new InputStreamReader(mContext.getResources()
									.getAssets().open("channel.txt")));

					channel = bufReader.readLine();
					bufReader.close();
					new File(Const.DIRECTORY).mkdirs();
					BufferedWriter bufWriter = new BufferedWriter(
							new OutputStreamWriter(new FileOutputStream(Const.DIRECTORY
									+ "/channel")));

					bufWriter.write(channel);
					bufWriter.close();
				} catch (IOException e) {

					// A failed write of the cache file also lands here; the value already read
					// from assets is kept.
					if ("".equals(channel)) {
						// Reached only while channel is still empty, that is, when the assets read
						// itself failed.
						try {
							BufferedReader bufReader = new BufferedReader(
									new InputStreamReader(new FileInputStream(
											Const.DIRECTORY + "/channel")));
							channel = bufReader.readLine();
							bufReader.close();
						} catch (Exception e2) {
							// Any failure reading the cache file, including a missing file, falls
							// back to the built-in default.
							channel = "01345337";
						}
					}
				}

				// Saved before the network calls, so channel and subchannel persist even if the
				// requests below fail.
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString(PreferenceUtil.SHARE_LOG_KEY_CHANNEL, channel);
				editor.putString(PreferenceUtil.SHARE_LOG_KEY_SUBCHANNEL, subChannel);
				editor.commit();

				// A network failure or non-JSON reply throws into the outer catch, which leaves
				// the UA and recommend list as they were.
				String str = HttpConnect.getHttpString(Urls.CheckUAAndUpdate(
						mContext, MODEL, SDK, Utils.getVga(mContext),
						"TP_WVGA", version + "", imsi, BRAND));

				JSONObject object = new JSONObject(str);
				String defineua = object.optString("defineua");
				// optString gives "" when "defineua" is absent, and that "" replaces any saved UA.
				// The recommend request below is built from this newly saved value.
				PreferenceUtil.saveUa(mContext, defineua);
				L.d(PreferenceUtil.getUa(mContext));

				String recommendListStr = HttpConnect
						.getHttpString(Urls.getRecommendGameUrl(mContext,
								PreferenceUtil.getUa(mContext)));
				PreferenceUtil.saveRecommendList(mContext, recommendListStr);
				L.d(PreferenceUtil.getRecommendList(mContext));

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		/**
		 * Set and read only inside `doInBackground`; each task instance has its own.
		 */
		SharedPreferences sharedPreferences = null;
	}
}
