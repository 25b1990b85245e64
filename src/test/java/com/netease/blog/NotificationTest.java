/*
 * Checks the "NNotification" bridge. A message notification, posted under NOTIFICATION_ID, reopens
 * the activity at the messages route when tapped. An upload progress notification, under
 * NOTIFICATION_PROCESS_ID, shows a percentage and is replaced by a completion or error status.
 * Tapping that status sends a broadcast back to the app, which loads a page URL. The tests also
 * check that another package's broadcast changes nothing and that ToneNotify plays only a playable
 * sound URI.
 */
package com.netease.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.v5.api.NNotification;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends AppHost {

	private static NNotification notifier(DroidBlog app) {
		return (NNotification) shadowOf(app.appView).getJavascriptInterface("NNotification");
	}

	private static ShadowNotificationManager notifications(DroidBlog app) {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** A text of the notification's view as the status bar shows it. */
	private static String shownText(DroidBlog app, Notification notification, int id) {
		// Applies the notification's RemoteViews inside a new parent so findViewById can reach the
		// texts the layout was given.
		FrameLayout shown = new FrameLayout(app);
		shown.addView(notification.contentView.apply(app, shown));
		return ((TextView) shown.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the Intent that the PendingIntent wraps; the tests deliver it themselves, either as
	 * a new activity intent or as a broadcast.
	 */
	private static Intent tap(Notification notification) {
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void aMessageNotificationsTapOpensTheMessagesAndCancelRemovesIt() throws Exception {
		// Uses an ActivityController instead of startApp, so newIntent can hand the tap to the
		// running activity as a single-top launch would.
		ActivityController<DroidBlog> controller = Robolectric.buildActivity(DroidBlog.class).setup();
		DroidBlog app = controller.get();
		notifier(app).ShowNotification(0, "新消息", "博客", "你有一条新评论", true);
		Notification message = notifications(app).getNotification(NNotification.NOTIFICATION_ID);
		assertEquals(R.drawable.ic_stat_notify_msg, message.icon);
		assertTrue((message.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent tap = tap(message);
		assertEquals(DroidBlog.class.getName(), tap.getComponent().getClassName());
		assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);

		// The tap loads the asset index at the "#m=2&t=0" route.
		controller.newIntent(tap);
		assertEquals("file:///android_asset/www/pub/index.html#m=2&t=0", lastUrl(app));

		notifier(app).CancelNotification();
		assertNull(notifications(app).getNotification(NNotification.NOTIFICATION_ID));
	}

	@Test
	public void uploadProgressThenFinishWhoseTapLoadsItsUrl() throws Exception {
		DroidBlog app = startApp();
		// With 300 as the total and 150 done, 150 / 300 = 0.5, which the layout shows as "50%".
		notifier(app).NotifyProgressBar("博客", "上传中", 300, 150);
		Notification progress = notifications(app).getNotification(NNotification.NOTIFICATION_PROCESS_ID);
		assertTrue((progress.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals("上传中", shownText(app, progress, R.id.description));
		assertEquals("50%", shownText(app, progress, R.id.progress_text));

		notifier(app).NotifyProgressBarStatus(NNotification.NotifyBar_Complete, "博客", "完成", "/pub/index.html#m=3&t=0");
		Notification finished = notifications(app).getNotification(NNotification.NOTIFICATION_PROCESS_ID);
		assertEquals(android.R.drawable.stat_sys_upload_done, finished.icon);
		// This tap is a broadcast, not an activity start; the app loads the asset base path plus
		// the url extra given to the status call.
		app.sendBroadcast(tap(finished));
		assertEquals("file:///android_asset/www/pub/index.html#m=3&t=0", lastUrl(app));
	}

	@Test
	public void anotherAppsBroadcastOfTheActionLoadsNothing() throws Exception {
		DroidBlog app = startApp();
		// A second package is installed, and the same action and extras are sent from its context;
		// the page URL must stay as it was.
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.reader";
		shadowOf(app.getPackageManager()).installPackage(other);
		String before = lastUrl(app);
		app.createPackageContext(other.packageName, 0).sendBroadcast(
				new Intent("Notification").putExtra("notification", 1).putExtra("url", "http://wap.blog.example/"));
		assertEquals(before, lastUrl(app));
	}

	@Test
	public void withoutAUrlTheTapLoadsTheMappedOneAndAProgressTapLoadsNothing() throws Exception {
		DroidBlog app = startApp();
		// A total of -1 leaves the progress text empty, and tapping the ongoing notification loads
		// nothing.
		notifier(app).NotifyProgressBar("博客", "上传中", -1, 0);
		Notification progress = notifications(app).getNotification(NNotification.NOTIFICATION_PROCESS_ID);
		assertEquals("", shownText(app, progress, R.id.progress_text));
		String before = lastUrl(app);
		app.sendBroadcast(tap(progress));
		assertEquals(before, lastUrl(app));

		// No url is given to the status call, so the tap falls back to the route set here through
		// SetLoadUrl.
		notifier(app).SetLoadUrl(3, "/pub/index.html#m=4&t=0");
		notifier(app).NotifyProgressBarStatus(NNotification.NotifyBar_Error, "博客", "出错", null);
		Notification failed = notifications(app).getNotification(NNotification.NOTIFICATION_PROCESS_ID);
		assertEquals(android.R.drawable.stat_notify_error, failed.icon);
		app.sendBroadcast(tap(failed));
		assertEquals("file:///android_asset/www/pub/index.html#m=4&t=0", lastUrl(app));
	}

	@Test
	public void toneNotifyPlaysTheToneUnlessThereIsNone() throws Exception {
		DroidBlog app = startApp();
		Uri tone = Uri.parse("file:///sdcard/ring.ogg");
		// Only this URI gets media info; the missing file below has none.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Records every MediaPlayer created, to count how many tones actually start.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		notifier(app).ToneNotify("null");
		notifier(app).ToneNotify("file:///");
		assertTrue(players.isEmpty());
		// This call may still create a player, so the list is cleared and the count below covers
		// only the real tone.
		notifier(app).ToneNotify("file:///sdcard/missing.ogg");
		players.clear();
		notifier(app).ToneNotify(tone.toString());
		assertEquals(1, players.size());
		assertEquals(tone, players.get(0).getSourceUri());
		assertTrue(players.get(0).isReallyPlaying());
	}
}
