/*
 * Robolectric tests walk through the school contest flow. EGame.schoolPk opens a welcome screen.
 * Joining leads to a registration screen, where a province and then a school are picked through
 * picker activities, and submitting opens the school info screen. The pick helper carries out the
 * start-for-result round trip by hand: it builds each picker from the intent the registration
 * screen recorded, clicks a row, and feeds the picker's result back. Once the user is bound to a
 * school, both joinSchoolPk and schoolPk go straight to the info screen.
 */
package com.nordanix.wasteland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.branovex.beans.UserInfo;
import com.branovex.sdk.control.EGame;
import com.branovex.sdk.uis.EgameTestActivity;
import com.branovex.sdk.uis.school.EgameSchoolInfoActivity;
import com.branovex.sdk.uis.school.EgameSchoolRegActivity;
import com.branovex.sdk.uis.school.EgameSchoolSelectCityActivity;
import com.branovex.sdk.uis.school.EgameSchoolSelectSchoolActivity;
import com.branovex.sdk.uis.school.EgameSchoolWelcomeActivity;
import com.branovex.utils.common.PreferenceUtil;
import com.branovex.widgets.LoginDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SchoolTest extends AppTestBase {

	private String text(Activity activity, String name) {
		return ((TextView) activity.findViewById(id(name))).getText().toString();
	}

	/**
	 * Returns the latest toast of the whole run, which may be older than this click, so a check
	 * that must see a fresh message resets ShadowToast first.
	 */
	private String submitRefusal(Activity reg) {
		reg.findViewById(id("egame_school_reg")).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps a row of the registration screen, then the item at index in the picker it opens. */
	private void pick(Activity reg, String row, Class<? extends Activity> picker, int index) throws Exception {
		reg.findViewById(id(row)).performClick();
		// The same intent also sits in the application's queue of started activities; taking it
		// here keeps a later read of that queue from seeing it.
		ShadowActivity.IntentForResult request = shadowOf(reg).getNextStartedActivityForResult();
		assertEquals(request.intent, shadowOf(app).getNextStartedActivity());
		// Built from the request intent, so the picker gets whatever extras the registration
		// screen put on it.
		Activity screen = Robolectric.buildActivity(picker, request.intent).setup().get();
		GridView grid = (GridView) screen.findViewById(id("egame_gv_city"));
		// The adapter is not set right after setup, so the test waits before asking it for a row.
		idleUntil(() -> grid.getAdapter() != null);
		// Clicking the returned row view only works through a click listener on the row itself; a
		// GridView item-click listener would not fire this way.
		grid.getAdapter().getView(index, null, grid).performClick();
		// Delivers the picker's result to the registration screen as the framework would after the
		// picker finishes.
		shadowOf(reg).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void joinPicksProvinceAndSchoolThenBindsTheUser() throws Exception {
		// The empty third argument registers the user with no IMSI; the saved UserInfo then stands
		// as a cached login for fay.
		int userId = register("fay", "pw", "");
		PreferenceUtil.saveUserInfo(app, new UserInfo(userId, "fay", "fay", null, "fay"));
		Robolectric.setupActivity(EgameTestActivity.class);
		EGame.schoolPk();
		Activity welcome = Robolectric.buildActivity(EgameSchoolWelcomeActivity.class, nextStarted()).setup().get();
		assertEquals("暴走！僵尸之城", text(welcome, "egame_tv_school_title"));
		welcome.findViewById(id("egame_join_school")).performClick();
		assertTrue(welcome.isFinishing());
		Intent next = nextStarted();
		assertEquals(EgameSchoolRegActivity.class.getName(), next.getComponent().getClassName());

		Activity reg = Robolectric.buildActivity(EgameSchoolRegActivity.class, next).setup().get();
		// Volume-up must not close the registration screen the way back would.
		reg.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(reg.isFinishing());
		assertEquals("请先选择您学校所在省", submitRefusal(reg));
		// Reset so that the next assertion sees a toast raised by the school row itself and not
		// the one left by the submit above.
		ShadowToast.reset();
		reg.findViewById(id("egame_school_rl_school")).performClick();
		assertEquals("请先选择您学校所在省", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reg).getNextStartedActivity());
		// Index 0 of the province grid is 北京; the school is still unset, so submit now refuses
		// with 请选择学校.
		pick(reg, "egame_school_rl_city", EgameSchoolSelectCityActivity.class, 0);
		assertEquals("北京", text(reg, "egame_school_tv_city"));
		assertEquals("请选择学校", submitRefusal(reg));
		pick(reg, "egame_school_rl_school", EgameSchoolSelectSchoolActivity.class, 1);
		assertEquals("北京第二中学", text(reg, "egame_school_tv_school"));
		// Changing the province to index 1 clears the chosen school, putting its label back to the
		// placeholder 所在学校.
		pick(reg, "egame_school_rl_city", EgameSchoolSelectCityActivity.class, 1);
		assertEquals("所在学校", text(reg, "egame_school_tv_school"));
		assertEquals("请选择学校", submitRefusal(reg));
		// Index 0 among the second province's schools is 上海第一中学, with id 201, which the info
		// screen then shows.
		pick(reg, "egame_school_rl_school", EgameSchoolSelectSchoolActivity.class, 0);
		reg.findViewById(id("egame_school_reg")).performClick();
		next = nextStarted();
		assertTrue(reg.isFinishing());
		Activity info = Robolectric.buildActivity(EgameSchoolInfoActivity.class, next).setup().get();
		assertEquals("上海第一中学", text(info, "egame_school_tv_name"));

		// With the user bound to a school, the next two entries open the info screen directly and
		// pass schoolName and schoolId as extras.
		welcome = Robolectric.buildActivity(EgameSchoolWelcomeActivity.class).setup().get();
		EGame.joinSchoolPk((EgameSchoolWelcomeActivity) welcome);
		next = nextStarted();
		assertEquals(EgameSchoolInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("上海第一中学", next.getStringExtra("schoolName"));
		assertEquals(201, next.getIntExtra("schoolId", 0));
		EGame.schoolPk();
		assertEquals("上海第一中学", nextStarted().getStringExtra("schoolName"));
	}

	@Test
	public void cancelClosesTheWelcomeForGoodAndLaterVisitsJoinAfterLogin() throws Exception {
		Robolectric.setupActivity(EgameTestActivity.class);
		EGame.schoolPk();
		Activity welcome = Robolectric.buildActivity(EgameSchoolWelcomeActivity.class, nextStarted()).setup().get();
		// No user is cached in this test, so after cancel, schoolPk starts no screen and shows the
		// login dialog.
		welcome.findViewById(id("egame_school_cancel")).performClick();
		assertTrue(welcome.isFinishing());
		EGame.schoolPk();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
	}
}
