package com.branovex.sdk.uis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branovex.beans.UserInfo;
import com.branovex.config.Urls;
import com.branovex.sdk.control.EGame;
import com.branovex.utils.common.PreferenceUtil;

/**
 * 掌游宝门户页面，显示extra "page"指定的页面，没有时显示主页
 */
public class EgameWebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		UserInfo userInfo = PreferenceUtil.getUserInfo(this);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(Urls.getWebPage(this, intent.getStringExtra("page"), EGame.getGameId(),
				userInfo == null ? 0 : userInfo.getUserID(), intent.getStringExtra("score"),
				intent.getIntExtra("resultId", 0)));
	}
}
