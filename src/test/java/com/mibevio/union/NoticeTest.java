/*
 * Drives MessageActivity directly with crafted notice intents to fix when each notice type shows,
 * which button text it uses and when it closes at once. One test instead runs application start to
 * fetch a notice from the test server. A notice that must not show is detected by the activity
 * already finishing right after setup.
 */
package com.mibevio.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mibevio.union.api.CzSDK;
import com.mibevio.union.cache.PreferenceSettings;
import com.mibevio.union.core.MessageInfo;
import com.mibevio.union.core.SdkState;
import com.mibevio.union.util.ResourceIds;
import com.mibevio.union.views.MessageActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NoticeTest extends SdkTest {

	/**
	 * Runs the activity through its full create, start and resume setup and returns it.
	 */
	private static MessageActivity show(Intent intent) {
		return Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
	}

	private static Intent intentFor(String type, String id, int showType, int isForce, String packageName) {
		MessageInfo info = new MessageInfo();
		info.msgType = type;
		info.msgId = id;
		info.showType = showType;
		info.isForce = isForce;
		info.title = "公告" + id;
		info.content = "内容" + id;
		info.packageName = packageName;
		info.downloadUrl = "http://127.0.0.1/" + id + ".apk";
		return new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("key_msginfo", info);
	}

	/**
	 * Returns null for a view that is not visible, so a hidden button compares equal to null.
	 */
	private static String text(MessageActivity activity, int id) {
		View view = activity.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
	}

	/**
	 * Back counts as blocked when onKeyDown consumes the key and the activity has not started
	 * finishing.
	 */
	private static boolean backBlocked(MessageActivity activity) {
		return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
				&& !activity.isFinishing();
	}

	@Test
	public void startShowsServerNoticeOnceUntilKnown() throws Exception {
		// The server returns one type-1 notice with showtype 1, which shows only while its id has
		// not been seen.
		server.setNotices(new JSONArray().put(new JSONObject().put("msgtype", "1").put("msgid", "n1")
				.put("time", 1700000000L).put("showtype", 1).put("title", "维护公告").put("content", "今晚维护")));
		Application app = RuntimeEnvironment.getApplication();
		// Application start triggers the notice fetch on a worker thread, so the test polls until
		// an activity carrying key_msginfo is queued.
		CzSDK.onApplicationCreate(app);
		waitFor(() -> {
			Intent next = shadowOf(app).peekNextStartedActivity();
			return next != null && next.hasExtra("key_msginfo");
		});
		Intent intent = shadowOf(app).getNextStartedActivity();
		// The start comes from the application context, so the intent must carry NEW_TASK.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		MessageActivity notice = show(intent);
		assertEquals("维护公告", text(notice, ResourceIds.IdRes.commonDialogTitleText));
		assertEquals("今晚维护", text(notice, ResourceIds.IdRes.tvDialogMessage));
		// A plain type-1 notice offers a single acknowledge button; clicking it finishes the
		// activity and records n1 as seen.
		assertEquals("知道了", text(notice, ResourceIds.IdRes.commonDialogBtnOk));
		((Button) notice.findViewById(ResourceIds.IdRes.commonDialogBtnOk)).performClick();
		assertTrue(notice.isFinishing());
		assertTrue(PreferenceSettings.getPrefs().containsPushMsgId("n1"));

		// the next start: the same notice, already known, shows nothing
		assertTrue(show(intent).isFinishing());
	}

	@Test
	public void forcedAndAlwaysShownNoticesOfTypeOne() throws Exception {
		// n2 is marked seen first, yet showType 2 still shows it.
		PreferenceSettings.getPrefs().addPushMsgId("n2");
		assertFalse(show(intentFor("1", "n2", 2, 0, null)).isFinishing()); // showType 2: every time

		MessageActivity forced = show(intentFor("1", "n3", 1, 1, null));
		// isForce 1 turns the OK button into an exit-game button and blocks the back key.
		assertEquals("退出游戏", text(forced, ResourceIds.IdRes.commonDialogBtnOk));
		assertTrue(backBlocked(forced));
	}

	@Test
	public void upgradeNoticeOnlyForMissingPackage() throws Exception {
		// Type 2 closes at once when its package is this app, which is installed.
		assertTrue(show(intentFor("2", "u1", 1, 0, RuntimeEnvironment.getApplication().getPackageName())).isFinishing());

		MessageActivity upgrade = show(intentFor("2", "u2", 1, 0, "com.example.missing"));
		// For a missing package it offers a download; the click opens the URL with ACTION_VIEW,
		// and afterwards the same id closes at once.
		assertEquals("我要下载", text(upgrade, ResourceIds.IdRes.commonDialogBtnOk));
		((Button) upgrade.findViewById(ResourceIds.IdRes.commonDialogBtnOk)).performClick();
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1/u2.apk", download.getDataString());
		assertTrue(show(intentFor("2", "u2", 1, 0, "com.example.missing")).isFinishing());
	}

	@Test
	public void typeThreeNoticeWhileUnseenOrForced() throws Exception {
		// Type 3 shows a download button and no visible cancel button; once it is clicked, the
		// same unforced id closes at once.
		MessageActivity plain = show(intentFor("3", "a1", 1, 0, "p"));
		assertEquals("我要下载", text(plain, ResourceIds.IdRes.commonDialogBtnOk));
		assertEquals(null, text(plain, ResourceIds.IdRes.commonDialogBtnCancel));
		((Button) plain.findViewById(ResourceIds.IdRes.commonDialogBtnOk)).performClick();
		assertTrue(show(intentFor("3", "a1", 1, 0, "p")).isFinishing());

		// With isForce 1 the already-seen id shows again, with exit-game on the cancel button and
		// the back key blocked.
		MessageActivity forced = show(intentFor("3", "a1", 1, 1, "p"));
		assertEquals("退出游戏", text(forced, ResourceIds.IdRes.commonDialogBtnCancel));
		assertTrue(backBlocked(forced));
	}

	@Test
	public void noticeClosesQuietlyWhileSdkNotReady() throws Exception {
		SdkState.setSdkPlugin(null);
		SdkState.initSdk(); // no plugin: not ready (the next test's application sets it up again)
		// Records the activities created from here on, so the check below proves that no other
		// activity opened.
		List<String> created = recordCreated();
		assertTrue(show(intentFor("1", "r1", 1, 0, null)).isFinishing());
		// Only the notice activity was created, and it finished without showing.
		assertEquals("[MessageActivity]", created.toString());
	}
}
