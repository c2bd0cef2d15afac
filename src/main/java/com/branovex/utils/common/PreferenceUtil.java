/*
 * Keeps the app's local state in several SharedPreferences files: the logged-in user under "user",
 * per-user scores under "score", per-user achievement strings under "achieve", and a user-agent
 * string and recommendation list under "game". First-run flags live in the default preferences.
 * User data is also written as JSON to a file under the app's files directory. When the stored id
 * is 0, getUserInfo rebuilds the preferences from that file, and saveUserInfo always rewrites both
 * copies. Per-user keys are a prefix with the uid appended, so all users' scores or achievements
 * share one file.
 */
package com.branovex.utils.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.branovex.beans.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class PreferenceUtil {
	/**
	 * File names for the preference stores; StoreScoreData is also the key prefix for scores, so
	 * uid 7 is stored under "score7".
	 */
	private static final String StoreUserData = "user";
	private static final String StoreScoreData = "score";
	private static final String StoreAchieveData = "achieve";
	private static final String FRIST_WEB = "fristWeb";
	private static final String USER_ID = "userId";
	private static final String ACCOUNT = "account";
	private static final String NICKNAME = "nickname";
	private static final String LOGIN_IMSI = "loginImsi";
	private static final String PHONE_NUMBER = "phoneNumber";
	private static final String ACHIEVE = "achieveIds";
	/**
	 * Appended directly to getFilesDir().getPath() to form the backup file path used by
	 * saveUserInfoToSD and getUserInfoFromSD.
	 */
	public final static String USER_FILE_PATH="//egame//userinfo.txt";
	public final static String SHARE_LOG_KEY_CHANNEL = "CHANNEL";
	public final static String SHARE_LOG_KEY_SUBCHANNEL = "SUBCHANNEL";
	public final static String SHARE_RECOMMEND_LIST="gameRecommend";
	public final static String SHARE_UA="UA";
	public final static String SHARED_GAME = "game";
	public final static String FIRST_SCHOOL="firstschool";

	/**
	 * 获取用户信息，本地没有时从备份文件恢复
	 * 
	 * @param mActivity
	 * @return
	 */
	public static UserInfo getUserInfo(Context mActivity) {
		SharedPreferences share = mActivity.getSharedPreferences(StoreUserData,
				Activity.MODE_PRIVATE);
		// A userId of 0, which is also the default when the key is absent, means no stored user
		// and sends control to the file backup.
		int userId = share.getInt(USER_ID, 0);
		UserInfo userInfo = null;
		if (0 != userId) {
			String account = share.getString(ACCOUNT, "");
			String nickname = share.getString(NICKNAME, "");
			String imsi = share.getString(LOGIN_IMSI, "");
			String phoneNumber = share.getString(PHONE_NUMBER, "");
			userInfo = new UserInfo(userId, account, nickname, imsi, phoneNumber);
		}else{
			// A restored user is passed to saveUserInfo, which refills the preferences and
			// rewrites the backup file with the same values; null is returned when neither source
			// has a user.
			userInfo=getUserInfoFromSD(mActivity);
			if (userInfo!=null) {
				saveUserInfo(mActivity, userInfo);
			}
		}
		return userInfo;
	}
	
	/**
	 * 保存用户信息
	 * 
	 * @param mActivity
	 */
	public static void saveUserInfo(Context mActivity, UserInfo userInfo) {
		SharedPreferences share = mActivity.getSharedPreferences(StoreUserData,
				Activity.MODE_PRIVATE);
		// commit() writes synchronously, and the file backup is written only after the preferences
		// are saved.
		share.edit().putInt(USER_ID, userInfo.getUserID())
				.putString(ACCOUNT, userInfo.getAccount())
				.putString(NICKNAME, userInfo.getNickname())
				.putString(LOGIN_IMSI, userInfo.getImsi())
				.putString(PHONE_NUMBER, userInfo.getPhoneNumber()).commit();
		saveUserInfoToSD(mActivity, userInfo);
	}
	/**
	 * 将登陆成功的用户信息备份到应用私有目录，其他应用无法读写
	 * @param mActivity 上下文
	 * @param userInfo 用户信息
	 */
	public static void saveUserInfoToSD(Context mActivity, UserInfo userInfo){
		String sdStatus = Environment.getExternalStorageState();
		// The file is written only when the external storage state is MEDIA_MOUNTED; in any other
		// state only a log line is produced.
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { 
			L.d("没有插入存储卡");
		}else{
			String filesPath=mActivity.getFilesDir().getPath();
			String file_path=filesPath+USER_FILE_PATH;
			JSONObject tempObject=new JSONObject();
			// If a put throws, tempObject keeps the keys added so far and that object is still
			// written below.
			try {
				tempObject.put(USER_ID, userInfo.getUserID());
				tempObject.put(ACCOUNT, userInfo.getAccount());
				tempObject.put(NICKNAME, userInfo.getNickname());
				tempObject.put(LOGIN_IMSI, userInfo.getImsi());
				tempObject.put(PHONE_NUMBER, userInfo.getPhoneNumber());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The file holds one JSON object whose keys match the preference keys, so
			// getUserInfoFromSD reads it back with the same constants.
			FileHelper.writeStringToFile(file_path, tempObject.toString(), "utf-8");
		}
	}
	/**
	 * 从应用私有目录读取登陆过的用户信息
	 * @param mActivity 上下文
	 * @return 用户信息，没找到返回null
	 */
	public static UserInfo getUserInfoFromSD(Context mActivity){
		UserInfo userInfo=null;
		String sdStatus = Environment.getExternalStorageState();
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) { 
			String filesPath=mActivity.getFilesDir().getPath();
			String file_path=filesPath+USER_FILE_PATH;
			String userFile=FileHelper.readSDFile(file_path);
			// Null or empty file content gives null without parsing.
			if (userFile!=null&&!"".equals(userFile)) {
				try {
					JSONObject userJo=new JSONObject(userFile);
					// optInt returns 0 for a missing or non-numeric id, and any id not above 0
					// counts as no backup, matching the 0 test in getUserInfo.
					int userId=userJo.optInt(USER_ID);
					if (userId>0) {
						String account=userJo.optString(ACCOUNT);
						String nickname=userJo.optString(NICKNAME);
						String imsi=userJo.optString(LOGIN_IMSI);
						String phoneNumber=userJo.optString(PHONE_NUMBER);
						userInfo=new UserInfo(userId, account, nickname, imsi, phoneNumber);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return userInfo;
	}

	/**
	 * 清除用户数据
	 * 
	 * @param mActivity
	 */
	public static void clearUserData(Context mActivity) {
		SharedPreferences share = mActivity.getSharedPreferences(StoreUserData,
				Activity.MODE_PRIVATE);
		// Empties only the "user" preferences, which also resets the FRIST_WEB flag; the backup
		// file is left in place, so a later getUserInfo can restore the user from it.
		share.edit().clear().commit();
	}

	/**
	 * 获取游戏得分数据
	 * 
	 * @param mActivity
	 * @param uid
	 * @return
	 */
	public static int getSaveScore(Context mActivity, int uid) {
		SharedPreferences share = mActivity.getSharedPreferences(StoreScoreData,
				Activity.MODE_PRIVATE);
		// A uid with no saved score reads as 0.
		int score = share.getInt(StoreScoreData + uid, 0);
		return score;
	}

	/**
	 * 保存游戏得分数据
	 * 
	 * @param mActivity
	 * @param uid
	 * @param score
	 */
	public static void saveScore(Context mActivity, int uid, int score) {
		SharedPreferences share = mActivity.getSharedPreferences(StoreScoreData,
				Activity.MODE_PRIVATE);
		share.edit().putInt(StoreScoreData + uid, score).commit();
	}

	/**
	 * 清除游戏得分数据
	 * 
	 * @param context
	 * @param uid
	 */
	public static void clearScore(Context context, int uid) {
		SharedPreferences share = context.getSharedPreferences(StoreScoreData,
				Activity.MODE_PRIVATE);
		// Removes only this uid's key; other users' scores stay.
		share.edit().remove(StoreScoreData + uid).commit();
	}

	/**
	 * 获取游戏成就数据
	 * 
	 * @param context
	 * @param uid
	 * @return
	 */
	public static String getSaveAchieveIds(Context context, int uid) {
		SharedPreferences share = context.getSharedPreferences(
				StoreAchieveData, Activity.MODE_PRIVATE);
		// Returns "" when nothing is saved; the string is stored and returned without parsing.
		String achieveIds = share.getString(ACHIEVE + uid, "");
		return achieveIds;
	}

	/**
	 * 保存游戏成就数据
	 * 
	 * @param context
	 * @param uid
	 * @param achieveIds
	 */
	public static void saveAchieveId(Context context, int uid, String achieveIds) {
		SharedPreferences share = context.getSharedPreferences(
				StoreAchieveData, Activity.MODE_PRIVATE);
		share.edit().putString(ACHIEVE + uid, achieveIds).commit();
	}

	/**
	 * 清除游戏成就数据
	 * 
	 * @param context
	 * @param uid
	 */
	public static void clearAchieve(Context context, int uid) {
		SharedPreferences share = context.getSharedPreferences(StoreAchieveData,
				Activity.MODE_PRIVATE);
		share.edit().remove(ACHIEVE + uid).commit();
	}

	/**
	 * 判断是否是第一次进入网游
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isFristWeb(Context context) {
		SharedPreferences share = context.getSharedPreferences(StoreUserData,
				Activity.MODE_PRIVATE);
		// Reading the flag also consumes it: the first call returns true and stores false, so
		// later calls return false until clearUserData empties the "user" file.
		boolean isFrist = share.getBoolean(FRIST_WEB, true);
		if (isFrist) {
			share.edit().putBoolean(FRIST_WEB, false).commit();
		}
		return isFrist;
	}

	public static void saveUa(Context context, String UA){
		SharedPreferences share = context.getSharedPreferences(SHARED_GAME,Activity.MODE_PRIVATE);
		share.edit().putString(SHARE_UA, UA).commit();
	}
	public static String getUa(Context context){
		SharedPreferences share = context.getSharedPreferences(SHARED_GAME,Activity.MODE_PRIVATE);
		// Value returned when no UA has been saved.
		return share.getString(SHARE_UA, "MOT-XT800");
	}
	public static void saveRecommendList(Context context,String jsonString){
		SharedPreferences share = context.getSharedPreferences(SHARED_GAME,Activity.MODE_PRIVATE);
		share.edit().putString(SHARE_RECOMMEND_LIST, jsonString).commit();
	}
	public static String getRecommendList(Context context){
		SharedPreferences share = context.getSharedPreferences(SHARED_GAME,Activity.MODE_PRIVATE);
		// A missing list gives "", which fails to parse, so the catch path returns "".
		String jsonString =share.getString(SHARE_RECOMMEND_LIST, "");
		try{
			JSONObject obj= new JSONObject(jsonString);
			// getJSONArray throws when "gameListByHot" is absent or not an array, so such input
			// also ends in "".
			JSONArray ar = obj.getJSONArray("gameListByHot");
		   for (int  i= 0; i< ar.length(); i++){
			   // Each entry is trimmed in place by dropping the listed fields; other keys stay,
			   // and removing a key that is absent does nothing.
			   JSONObject   json = ar.getJSONObject(i);
			   json.remove("typeName");
			   json.remove("servicedsc");
			   json.remove("className");
			   json.remove("typeCode");
			   json.remove("packageName");
			   json.remove("osName");
			   json.remove("status");
			   json.remove("tag");
			   json.remove("userScore");
			   json.remove("serviceCode");
			   json.remove("score");
			   json.remove("money");
			   json.remove("payName");
			   json.remove("payCode");
			   json.remove("isPackageFlag");
			   json.remove("modifyDate");
			   json.remove("cpId");
			   json.remove("cpcode");
			   json.remove("counts");
			   json.remove("classCode");
			   json.remove("feelCode");
			   json.remove("feelName");
			   json.remove("osCode");
			   json.remove("cpname");
			   json.remove("channelcode");
			   json.remove("entityId");
			   json.remove("commentTimes");
			   json.remove("fileSize");
			   json.remove("deployTime");
			   json.remove("wapUrl");
			   json.remove("manuFactureId");
			   json.remove("modelId");
			   json.remove("sharedTimes");
			   json.remove("hotFlag");
			   json.remove("isFavorite");
			   json.remove("packageVersionCode");
			   json.remove("packageVersionName");
		   }
		   // The stored string is not changed; only the returned copy is trimmed.
		   return obj.toString();
		}catch(JSONException  e){
			e.printStackTrace();
		}
		return "";

		}
	public static boolean isFrist(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Unlike isFristWeb this only reads; the flag stays true until setFrist is called.
		boolean isFrist = prefs.getBoolean("isFristV4", true);
		return isFrist;
	}
	public static void setFrist(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean("isFristV4", false).commit();
	}
	public static boolean isFirstSchool(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads without changing the flag; only setFirstSchool turns it off.
        return prefs.getBoolean(FIRST_SCHOOL, true);
	}
	public static void setFirstSchool(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean(FIRST_SCHOOL, false).commit();
	}
}
