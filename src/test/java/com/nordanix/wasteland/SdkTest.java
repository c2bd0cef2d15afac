package com.nordanix.wasteland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.branovex.config.Const;
import com.branovex.sdk.control.EGame;
import com.branovex.sdk.uis.EgameTestActivity;
import com.branovex.utils.common.FileHelper;
import com.branovex.utils.common.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SdkTest extends AppTestBase {

	@Test
	public void initReadsGameFromManifestAndStoresChannelUaAndRecommendList() throws Exception {
		Robolectric.setupActivity(EgameTestActivity.class);
		idleUntil(() -> !PreferenceUtil.getRecommendList(app).isEmpty());
		assertEquals(1001, EGame.getGameId());
		assertEquals("暴走！僵尸之城", EGame.getGameName());
		assertEquals("80012345", app.getSharedPreferences("game", 0).getString("CHANNEL", null));
		assertEquals("80012345", FileHelper.readSDFile(Const.DIRECTORY + "/channel"));
		assertEquals(Build.BRAND + "-" + Build.MODEL, PreferenceUtil.getUa(app));
		assertTrue(PreferenceUtil.getRecommendList(app).contains("末日求生"));
	}
}
