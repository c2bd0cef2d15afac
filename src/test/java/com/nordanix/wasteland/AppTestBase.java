package com.nordanix.wasteland;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.branovex.sdk.uis.EgameWebActivity;
import com.branovex.utils.common.HttpConnect;
import com.sun.net.httpserver.HttpServer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/** Runs each test against its own stand-in server, which the app's server settings point at. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected final Application app = RuntimeEnvironment.getApplication();
	protected HttpServer server;
	protected String root;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(0, "stubs/standin/data.txt");
		root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData;
		metaData.putString("egameServer", root);
		metaData.putString("goodsServer", root);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	protected int id(String name) {
		return app.getResources().getIdentifier(name, "id", app.getPackageName());
	}

	/** Signs an account up on the server, as a first login does, and gives its user id. */
	protected int register(String account, String password, String imsi) throws Exception {
		return new JSONObject(HttpConnect.getHttpString(root + "api/login?account=" + URLEncoder.encode(account, "UTF-8") + "&password="
				+ password + "&imsi=" + imsi)).getInt("userId");
	}

	/** Runs the main looper until the condition holds, while background tasks finish. */
	protected void idleUntil(BooleanSupplier condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
		}
	}

	protected Intent nextStarted() throws Exception {
		final Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Opens the portal screen as the intent asks and gives the page address it loaded. */
	protected String portalUrl(Intent intent) {
		Activity web = Robolectric.buildActivity(EgameWebActivity.class, intent).setup().get();
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		return shadowOf(view).getLastLoadedUrl();
	}

	protected List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
}
