/*
 * Drives the static ActivityBase entry points after a launcher-style start and checks what Android
 * receives. Notice tests read the alarm from the AlarmManager shadow, fire it by hand and inspect
 * the posted notification. Share tests await the chooser, open it with sharedIntent and assert
 * either an image share or a text-only share. Image shares point at one fixed screenshot file,
 * whose bytes or size are then read back. Tweet tests pick a chooser target and read the game's
 * reply from Game.calls. FileProvider's static root cache is cleared before each test because each
 * test gets fresh storage directories.
 */
package jp.co.galdanix.pixelrooms2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import jp.co.galdanix.commonlib.ActivityBase;

@RunWith(RobolectricTestRunner.class)
public class NoticeShareTest {

	/**
	 * Every image share below must carry this URI, and the saved bytes are read back from
	 * screenshotFile, so each share replaces the same picture.
	 */
	private static final Uri SCREENSHOT_URI = Uri.parse("content://jp.co.galdanix.pixelrooms2.commonlib.fileprovider/pictures/screenshot.png");

	/** FileProvider caches each authority's roots statically, but every test gets new storage directories. */
	@Before
	public void forgetFileProviderRoots() throws Exception {
		// Reflection reaches the private static map, and clearing it while holding the map's lock
		// keeps a lookup on another thread from seeing it half cleared.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		synchronized (cache.get(null)) {
			((Map<?, ?>) cache.get(null)).clear();
		}
	}

	@Test
	public void noticeAlarmPostsNotificationThatOpensApp() throws Exception {
		AppActivity activity = Game.start();
		// Read before scheduling so the trigger time can be checked as now plus the interval, with
		// 5 seconds of slack.
		long now = System.currentTimeMillis();

		// The interval is in seconds: 3600 is expected as an RTC alarm at now + 3,600,000 ms, and
		// the title PixelRooms2 is supplied by the app because the call passes only the message.
		ActivityBase.SetNoticeInterval(3600, "Come back!");

		List<ScheduledAlarm> alarms = alarms(activity).getScheduledAlarms();
		assertEquals(1, alarms.size());
		ScheduledAlarm alarm = alarms.get(0);
		assertEquals(AlarmManager.RTC, alarm.type);
		assertEquals(now + 3600_000L, alarm.triggerAtTime, 5_000);
		// The alarm's PendingIntent carries the title and the message as extras, and these become
		// the notification's title and text once it fires.
		Intent alarmIntent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("PixelRooms2", alarmIntent.getStringExtra("messageTitle"));
		assertEquals("Come back!", alarmIntent.getStringExtra("messageString"));

		// Sending the operation by hand stands in for the clock; idle then lets the broadcast
		// arrive and the notification be posted.
		alarm.operation.send();
		Game.idle();

		Notification notification = onlyNotification(activity);
		assertEquals("PixelRooms2", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Come back!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Tapping the notification must start AppActivity itself, not a broadcast or a service.
		assertTrue(shadowOf(notification.contentIntent).isActivity());
		assertEquals(new ComponentName(activity, AppActivity.class), shadowOf(notification.contentIntent).getSavedIntent().getComponent());
	}

	@Test
	public void noticeLaterCallReplacesAlarmAndZeroCancels() throws Exception {
		AppActivity activity = Game.start();

		// A second call replaces the pending alarm instead of adding one, so the single alarm left
		// fires with the later text.
		ActivityBase.SetNoticeInterval(3600, "first");
		ActivityBase.SetNoticeInterval(7200, "second");
		List<ScheduledAlarm> alarms = alarms(activity).getScheduledAlarms();
		assertEquals(1, alarms.size());
		alarms.get(0).operation.send();
		Game.idle();
		assertEquals("second", onlyNotification(activity).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// An interval of zero leaves no alarm scheduled.
		ActivityBase.SetNoticeInterval(0, "second");
		assertTrue(alarms(activity).getScheduledAlarms().isEmpty());
	}

	@Test
	public void screenshotShareSavesCroppedImage() throws Exception {
		AppActivity activity = Game.start();
		// The engine view is laid out at 320x470 here, and the crop cases below depend on these
		// sizes.
		Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
		assertEquals(320, glView.getWidth());
		assertEquals(470, glView.getHeight());

		// A 100x50 crop at (10,20) lies inside the view, so it is saved at exactly 100x50.
		ActivityBase.TakeScreenShotAndShare("My room", 10, 20, 100, 50);
		assertImageShare(awaitStartedActivity(activity), "My room");
		assertScreenshotSize(activity, 100, 50);

		// 220+100=320 and 420+50=470 touch the right and bottom edges exactly, which still counts
		// as inside the view.
		ActivityBase.TakeScreenShotAndShare("Edge", 220, 420, 100, 50);
		assertImageShare(awaitStartedActivity(activity), "Edge");
		assertScreenshotSize(activity, 100, 50);
	}

	@Test
	public void screenshotShareKeepsWholeViewWhenCropLeavesView() throws Exception {
		AppActivity activity = Game.start();

		// 221+100=321 passes the 320 width by one pixel, so the whole 320x470 view is saved
		// instead; 421+50=471 does the same with the height.
		ActivityBase.TakeScreenShotAndShare("Too wide", 221, 0, 100, 50);
		assertImageShare(awaitStartedActivity(activity), "Too wide");
		assertScreenshotSize(activity, 320, 470);

		ActivityBase.TakeScreenShotAndShare("Too low", 0, 421, 100, 50);
		assertImageShare(awaitStartedActivity(activity), "Too low");
		assertScreenshotSize(activity, 320, 470);
	}

	@Test
	public void screenshotOfUnsizedViewSharesTextOnly() throws Exception {
		AppActivity activity = Game.start();

		// A zero-size view gives nothing to capture, so the share falls back to text with no
		// stream.
		Cocos2dxGLSurfaceView.getInstance().layout(0, 0, 0, 0);
		ActivityBase.TakeScreenShotAndShare("No picture", 0, 0, 10, 10);

		assertTextShare(awaitStartedActivity(activity), "No picture");
	}

	@Test
	public void shareTextAttachesCopyOfReadableFile() throws Exception {
		AppActivity activity = Game.start();
		File source = new File(activity.getCacheDir(), "room.png");
		// The bytes only have to come back unchanged; they need not decode as an image for this
		// share.
		byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3, 4, 5};
		Files.write(source.toPath(), bytes);

		// The file is copied to the screenshot file, and the copy is compared byte for byte below.
		ActivityBase.SendShareText("Look", source.getAbsolutePath());
		Game.idle();

		assertImageShare(shadowOf(activity).getNextStartedActivity(), "Look");
		assertArrayEquals(bytes, Files.readAllBytes(screenshotFile(activity).toPath()));
	}

	@Test
	public void shareTextWithoutFileIsTextOnlyAndWithMissingFileOpensNothing() throws Exception {
		AppActivity activity = Game.start();

		// An empty or null path gives a text-only share, while a path to a file that does not
		// exist starts no activity at all.
		ActivityBase.SendShareText("Empty path", "");
		Game.idle();
		assertTextShare(shadowOf(activity).getNextStartedActivity(), "Empty path");

		ActivityBase.SendShareText("Null path", null);
		Game.idle();
		assertTextShare(shadowOf(activity).getNextStartedActivity(), "Null path");

		ActivityBase.SendShareText("Missing", new File(activity.getCacheDir(), "missing.png").getAbsolutePath());
		Game.idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void tweetOpensChooserAfterDelayAndReportsChosenTarget() throws Exception {
		AppActivity activity = Game.start();

		// The chooser opens 150 ms after the call: at 149 ms nothing has started, and one more
		// millisecond starts it.
		ActivityBase.SendTweetText(7, "Tweet one");
		Game.idleFor(149);
		assertNull(shadowOf(activity).getNextStartedActivity());
		Game.idleFor(1);
		chooseTarget(assertTextShare(shadowOf(activity).getNextStartedActivity(), "Tweet one"));
		// The report can arrive after chooseTarget returns, so the test polls for it; the second
		// argument, 1, is what the game receives once a target is chosen.
		Game.awaitCall("NativeCallSendTweetEnd(7, 1)");
		assertEquals(List.of("NativeCallSendTweetEnd(7, 1)"), tweetEnds());

		// ShowSendTweetView behaves as SendTweetText, and the record keeps both reports in call
		// order.
		ActivityBase.ShowSendTweetView(9, "Tweet two");
		Game.idleFor(149);
		assertNull(shadowOf(activity).getNextStartedActivity());
		Game.idleFor(1);
		chooseTarget(assertTextShare(shadowOf(activity).getNextStartedActivity(), "Tweet two"));
		Game.awaitCall("NativeCallSendTweetEnd(9, 1)");
		assertEquals(List.of("NativeCallSendTweetEnd(7, 1)", "NativeCallSendTweetEnd(9, 1)"), tweetEnds());

		// Id 0 still opens the chooser but sends no report, so the list stays at the two earlier
		// ends.
		ActivityBase.ShowSendTweetView(0, "No callback");
		Game.idleFor(150);
		chooseTarget(assertTextShare(shadowOf(activity).getNextStartedActivity(), "No callback"));
		assertEquals(List.of("NativeCallSendTweetEnd(7, 1)", "NativeCallSendTweetEnd(9, 1)"), tweetEnds());
	}

	private static ShadowAlarmManager alarms(Context context) {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Fails unless exactly one notification was posted, so a duplicate post is caught here.
	 */
	private static Notification onlyNotification(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(manager).getAllNotifications();
		assertEquals(1, all.size());
		return all.get(0);
	}

	/** The screenshot is copied on another thread, so the chooser opens a little later. */
	private static Intent awaitStartedActivity(AppActivity activity) throws InterruptedException {
		Intent started = null;
		// Up to 200 rounds of 10 ms, about two seconds, running the main looper each round so
		// posted work can start the chooser; on timeout this returns null, which sharedIntent
		// reports as no chooser opened.
		for (int i = 0; i < 200 && started == null; i++) {
			Game.idle();
			started = shadowOf(activity).getNextStartedActivity();
			if (started == null) {
				Thread.sleep(10);
			}
		}
		return started;
	}

	private static Intent sharedIntent(Intent chooser) {
		assertNotNull("no chooser opened", chooser);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The actual share sits inside the chooser under EXTRA_INTENT, and both assert helpers
		// check that inner intent.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		return share;
	}

	private static void assertImageShare(Intent chooser, String text) {
		Intent share = sharedIntent(chooser);
		assertEquals("image/png", share.getType());
		assertEquals(SCREENSHOT_URI, share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
		// Without the read grant, the receiving app could not open the content URI.
		assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));
	}

	private static Intent assertTextShare(Intent chooser, String text) {
		Intent share = sharedIntent(chooser);
		assertEquals("text/plain", share.getType());
		assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
		assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));
		// Returns the chooser, not the inner intent, because chooseTarget reads the sender stored
		// on the chooser.
		return chooser;
	}

	private static File screenshotFile(Context context) {
		return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "screenshot.png");
	}

	private static void assertScreenshotSize(Context context, int width, int height) {
		Bitmap saved = BitmapFactory.decodeFile(screenshotFile(context).getAbsolutePath());
		assertNotNull(saved);
		assertEquals(width, saved.getWidth());
		assertEquals(height, saved.getHeight());
	}

	/** What the system chooser does when the user picks a target. */
	private static void chooseTarget(Intent chooser) throws Exception {
		// Android 15's createChooser files the sender under EXTRA_CHOOSER_RESULT_INTENT_SENDER while the chooser-result flag is on.
		IntentSender sender = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER, IntentSender.class);
		// Falls back to the extra in which createChooser stores the sender when the chooser-result
		// extra is absent.
		if (sender == null) {
			sender = chooser.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT_INTENT_SENDER, IntentSender.class);
		}
		assertNotNull(sender);
		// Any component name works as the pick; it goes in as the fill-in intent, as the system
		// supplies it once a target is chosen.
		Intent fillIn = new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("com.example.share", "com.example.share.ShareActivity"));
		sender.sendIntent(RuntimeEnvironment.getApplication(), 0, fillIn, null, null);
		Game.idle();
	}

	private static List<String> tweetEnds() {
		// Only the tweet reports are compared, because the record also holds the game's other
		// calls.
		return Game.calls().stream().filter(c -> c.startsWith("NativeCallSendTweetEnd")).collect(Collectors.toList());
	}
}
