package com.branovex.utils.common;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnect {
	/**
	 * GET请求，返回UTF-8文本，请求失败时返回null
	 */
	public static String getHttpString(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				L.d("请求失败 " + conn.getResponseCode() + " " + url);
				return null;
			}
			return FileHelper.readStream(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
