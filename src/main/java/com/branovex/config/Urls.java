package com.branovex.config;

import android.content.Context;
import android.content.pm.PackageManager;

import com.branovex.utils.common.PreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 掌游宝服务器地址，根地址取自AndroidManifest.xml的egameServer，每个地址都带上渠道号
 */
public class Urls {

	public static String CheckUAAndUpdate(Context context, String model, String sdk, String vga,
			String ua, String version, String imsi, String brand) {
		// model和brand由调用方编码过
		return url(context, "api/checkUA", "sdk", sdk, "vga", vga, "ua", ua, "version", version,
				"imsi", imsi) + "&model=" + model + "&brand=" + brand;
	}

	public static String getRecommendGameUrl(Context context, String ua) {
		return url(context, "api/recommend", "ua", ua);
	}

	public static String getLoginUrl(Context context, String account, String password, String imsi) {
		return url(context, "api/login", "account", account, "password", password, "imsi", imsi);
	}

	public static String getMobilePhoneUrl(Context context, String imsi) {
		return url(context, "api/phone", "imsi", imsi);
	}

	public static String getUploadScore(Context context, int userId, int gameId, int score) {
		return url(context, "api/uploadScore", "userId", userId, "gameId", gameId, "score", score);
	}

	public static String getUploadAchieve(Context context, int gameId, int userId, String achievementIds) {
		return url(context, "api/uploadAchieve", "gameId", gameId, "userId", userId,
				"achieveIds", achievementIds);
	}

	public static String getUserInfoUrl(Context context, int userId) {
		return url(context, "api/userInfo", "userId", userId);
	}

	public static String getProvinces(Context context) {
		return url(context, "api/provinces");
	}

	public static String getSchools(Context context, int provinceId) {
		return url(context, "api/schools", "provinceId", provinceId);
	}

	public static String submitSchool(String provinceName, int schoolId, int userId, Context context) {
		return url(context, "api/submitSchool", "provinceName", provinceName, "schoolId", schoolId,
				"userId", userId);
	}

	/**
	 * 门户页面，page为null时是主页
	 */
	public static String getWebPage(Context context, String page, int gameId, int userId,
			String score, int resultId) {
		return url(context, "web/" + encode(page == null ? "main" : page), "gameId", gameId,
				"userId", userId, "score", score, "resultId", resultId);
	}

	private static String url(Context context, String path, Object... params) {
		StringBuilder sb = new StringBuilder(getServer(context)).append(path).append("?channel=")
				.append(encode(context.getSharedPreferences(PreferenceUtil.SHARED_GAME,
						Context.MODE_PRIVATE).getString(PreferenceUtil.SHARE_LOG_KEY_CHANNEL, "")));
		for (int i = 0; i + 1 < params.length; i += 2) {
			sb.append('&').append(params[i]).append('=').append(encode(params[i + 1]));
		}
		return sb.toString();
	}

	private static String getServer(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("egameServer");
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String encode(Object value) {
		try {
			return value == null ? "" : URLEncoder.encode(value.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
