/*
 * Exercises the static helpers of ActivityBase under Robolectric against a started AppActivity. It
 * covers package lookup and launching, store and web links, sound effects, background music fades,
 * dialogs, localized text, manifest meta-data, save-data copies, device info and connectivity.
 * Each test starts the game with Game.start and then checks started intents, shown dialogs, the
 * audio state recorded by Cocos2dxHelper or the native calls listed by Game.calls. Background
 * music runs on worker threads, so those tests poll with await instead of idling the main looper,
 * and they reach the private sBgm fields by reflection.
 */
package jp.co.galdanix.pixelrooms2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.EditText;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import jp.co.galdanix.commonlib.ActivityBase;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ActivityBaseTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Locale defaultLocale;

	/**
	 * ActivityBase and Cocos2dxHelper keep music state in static fields that outlive a single
	 * test. Without this reset, a saved volume, playing flag or recorded volume list from an
	 * earlier test would leak into the next fade check. The default locale is saved here because
	 * deviceInfoAndKeepScreenOn switches it to Japan.
	 */
	@Before
	public void resetAudio() throws Exception {
		defaultLocale = Locale.getDefault();
		setBgm("sBgmSavedVolume", null);
		setBgm("sBgmIsPlaying", false);
		Cocos2dxHelper.stopBackgroundMusic();
		Cocos2dxHelper.setBackgroundMusicVolume(1.0f);
		Cocos2dxHelper.sMusicVolumes.clear();
		Cocos2dxHelper.sEffectsPlaying.clear();
	}

	@After
	public void restoreLocale() {
		Locale.setDefault(defaultLocale);
	}

	/**
	 * A short name that is not itself an installed package is matched with the prefix of the app's
	 * own package, so puzzle finds jp.co.galdanix.puzzle. other.game gets no such match, and the
	 * empty name matches nothing.
	 */
	@Test
	public void isInstalledAppFindsPackageByOwnNameOrWithCompanyPrefix() {
		AppActivity activity = Game.start();
		install(activity, "com.other.game", false);
		install(activity, "jp.co.galdanix.puzzle", false);

		assertTrue(ActivityBase.IsInstalledApp("com.other.game"));
		assertTrue(ActivityBase.IsInstalledApp("puzzle"));
		assertTrue(ActivityBase.IsInstalledApp("jp.co.galdanix.puzzle"));
		assertFalse(ActivityBase.IsInstalledApp("other.game"));
		assertFalse(ActivityBase.IsInstalledApp(""));
	}

	/**
	 * Only puzzle has a launcher activity. The game's own name, an app with no launcher entry and
	 * an uninstalled name all start nothing, and the one launch resolves to the registered Main
	 * activity.
	 */
	@Test
	public void openOtherAppOpensOnlyOtherCompanyAppsWithLauncher() {
		AppActivity activity = Game.start();
		install(activity, "jp.co.galdanix.puzzle", true);
		install(activity, "jp.co.galdanix.tool", false);

		ActivityBase.OpenOtherApp("pixelrooms2");
		ActivityBase.OpenOtherApp("tool");
		ActivityBase.OpenOtherApp("missing");
		assertNull(shadowOf(activity).getNextStartedActivity());

		ActivityBase.OpenOtherApp("puzzle");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(new ComponentName("jp.co.galdanix.puzzle", "jp.co.galdanix.puzzle.Main"), started.getComponent());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * The store and homepage links start at once, while OpenURL and the post page are delayed.
	 * After idling 149 nothing has started; one more step brings the total to 150 and the view
	 * intent appears. OpenURL also sets FLAG_ACTIVITY_NEW_TASK.
	 */
	@Test
	public void storeAndWebPagesOpen() {
		AppActivity activity = Game.start();

		ActivityBase.moreGames(0);
		assertView("market://search?q=pub:%22Example%20Studio%22", shadowOf(activity).getNextStartedActivity());
		ActivityBase.moreGames(1);
		assertView("amzn://apps/android?s=Example%20Studio", shadowOf(activity).getNextStartedActivity());
		ActivityBase.ShowMyAppWebView();
		assertView("http://www.studio.example/app/", shadowOf(activity).getNextStartedActivity());

		ActivityBase.OpenURL("https://example.com/news");
		Game.idleFor(149);
		assertNull(shadowOf(activity).getNextStartedActivity());
		Game.idleFor(1);
		Intent url = shadowOf(activity).getNextStartedActivity();
		assertView("https://example.com/news", url);
		assertTrue((url.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		ActivityBase.ShowPostFacebookView();
		Game.idleFor(149);
		assertNull(shadowOf(activity).getNextStartedActivity());
		Game.idleFor(1);
		assertView("https://www.facebook.com/example.studio", shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * The first argument of PlayEffectAsync does not change the outcome here, since both 0 and 1
	 * play. CallPlayEffectAsync goes through the native side but still lands in the same effect
	 * list, and stopping removes only the named path.
	 */
	@Test
	public void effectsPlayAndStopByPathDirectlyOrThroughGame() {
		Game.start();

		ActivityBase.PlayEffectAsync(0, "se/a.ogg");
		ActivityBase.PlayEffectAsync(1, "se/b.ogg");
		ActivityBase.CallPlayEffectAsync("se/c.ogg");
		assertEquals(Arrays.asList("NativeCallPlayEffectAsync(se/c.ogg)"), Game.calls());
		assertEquals(Arrays.asList("se/a.ogg", "se/b.ogg", "se/c.ogg"), Cocos2dxHelper.sEffectsPlaying);

		ActivityBase.StopEffectByName("se/a.ogg");
		assertEquals(Arrays.asList("se/b.ogg", "se/c.ogg"), Cocos2dxHelper.sEffectsPlaying);
	}

	/**
	 * Loading records 0.0 while the track is prepared, then restores the saved 0.5 without
	 * starting playback. Since nothing is playing, the later play records a single 0.5 instead of
	 * a fade.
	 */
	@Test
	public void loadAndPauseKeepsVolumeAndNextPlayStartsWithoutFade() throws Exception {
		Game.start();
		Cocos2dxHelper.setBackgroundMusicVolume(0.5f);
		Cocos2dxHelper.sMusicVolumes.clear();

		ActivityBase.LoadAndPauseBackgroundMusicAsync("bgm/title.ogg");
		await(() -> Cocos2dxHelper.sMusicVolumes.size() == 2);
		assertEquals("bgm/title.ogg", Cocos2dxHelper.sMusicPath);
		assertFalse(Cocos2dxHelper.sMusicPlaying);
		assertEquals(Arrays.asList(0.0f, 0.5f), Cocos2dxHelper.sMusicVolumes);

		Cocos2dxHelper.sMusicVolumes.clear();
		ActivityBase.PlayBackgroundMusicAsync("bgm/stage.ogg");
		awaitBgmDone();
		assertEquals("bgm/stage.ogg", Cocos2dxHelper.sMusicPath);
		assertTrue(Cocos2dxHelper.sMusicPlaying);
		assertEquals(Arrays.asList(0.5f), Cocos2dxHelper.sMusicVolumes);
	}

	/**
	 * With 0.5 as the base volume, the fade moves in eighths of it, 0.0625 per step. That gives
	 * eight steps down to 0.0, one more 0.0, eight steps back up to 0.5 and a final 0.5, for 18
	 * values in all.
	 */
	@Test
	public void playOverPlayingTrackFadesOutAndBackIn() throws Exception {
		Game.start();
		Cocos2dxHelper.setBackgroundMusicVolume(0.5f);
		ActivityBase.PlayBackgroundMusicAsync("bgm/title.ogg");
		awaitBgmDone();
		Cocos2dxHelper.sMusicVolumes.clear();

		ActivityBase.PlayBackgroundMusicAsync("bgm/stage.ogg");
		awaitBgmDone();

		assertEquals("bgm/stage.ogg", Cocos2dxHelper.sMusicPath);
		assertTrue(Cocos2dxHelper.sMusicPlaying);
		assertEquals(Arrays.asList(0.4375f, 0.375f, 0.3125f, 0.25f, 0.1875f, 0.125f, 0.0625f, 0.0f,
				0.0f,
				0.0625f, 0.125f, 0.1875f, 0.25f, 0.3125f, 0.375f, 0.4375f, 0.5f,
				0.5f), Cocos2dxHelper.sMusicVolumes);
	}

	/**
	 * Holding sBgmLock keeps both workers waiting, so stage and boss are both requested before
	 * either runs. The asserts expect boss to be left playing, a single 18-value fade and the base
	 * 0.5 restored, so the stage request gives way without a fade of its own.
	 */
	@Test
	public void newerBgmRequestMakesOlderGiveWay() throws Exception {
		Game.start();
		Cocos2dxHelper.setBackgroundMusicVolume(0.5f);
		ActivityBase.PlayBackgroundMusicAsync("bgm/title.ogg");
		awaitBgmDone();
		Cocos2dxHelper.sMusicVolumes.clear();

		// Both requests are made before either worker gets the lock.
		synchronized (bgmField("sBgmLock").get(null)) {
			ActivityBase.PlayBackgroundMusicAsync("bgm/stage.ogg");
			ActivityBase.PlayBackgroundMusicAsync("bgm/boss.ogg");
		}
		awaitBgmDone();
		// Lets the superseded worker run too.
		Thread.sleep(50);

		assertEquals("bgm/boss.ogg", Cocos2dxHelper.sMusicPath);
		assertTrue(Cocos2dxHelper.sMusicPlaying);
		// 18 is exactly one fade-out and fade-in cycle, as listed in
		// playOverPlayingTrackFadesOutAndBackIn.
		assertEquals(18, Cocos2dxHelper.sMusicVolumes.size());
		assertEquals(0.5f, Cocos2dxHelper.getBackgroundMusicVolume(), 0.0f);
	}

	/**
	 * Two calls before the looper runs still show one dialog, which cannot be cancelled. No closes
	 * it with no native call, and the box can then be shown again. Yes calls NativeCallExit,
	 * finishes the activity and kills the process.
	 */
	@Test
	public void quitMessageBoxShowsOnceUntilNoAndYesExitsGame() {
		AppActivity activity = Game.start();

		ActivityBase.ShowQuitMessageBox();
		ActivityBase.ShowQuitMessageBox();
		Game.idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit", shadowOf(dialog).getTitle().toString());
		assertEquals("Do you want to quit the game?", shadowOf(dialog).getMessage().toString());
		assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertFalse(shadowOf(dialog).isCancelable());

		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Game.idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		ActivityBase.ShowQuitMessageBox();
		Game.idle();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertEquals(Arrays.asList(), Game.calls());

		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Game.idle();
		assertEquals(Arrays.asList("NativeCallExit()"), Game.calls());
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/**
	 * The second argument picks the language: -1 follows the device, 0 forces Japanese and 1
	 * forces English. An unknown key yields an empty string rather than null. After the qualifiers
	 * switch to ja, a fresh Game.start is needed before the -1 case follows the new language.
	 */
	@Test
	public void localizedStringFollowsDeviceLanguageUnlessForced() {
		Game.start();
		assertEquals("Quit", ActivityBase.LocalizedString("QuitMessageBoxTitle", -1));
		assertEquals("終了確認", ActivityBase.LocalizedString("QuitMessageBoxTitle", 0));
		assertEquals("Quit", ActivityBase.LocalizedString("QuitMessageBoxTitle", 1));
		assertEquals("", ActivityBase.LocalizedString("NoSuchKey", -1));
		assertEquals("", ActivityBase.LocalizedString("NoSuchKey", 0));

		RuntimeEnvironment.setQualifiers("ja");
		Game.start();
		assertEquals("終了確認", ActivityBase.LocalizedString("QuitMessageBoxTitle", -1));
		assertEquals("Quit", ActivityBase.LocalizedString("QuitMessageBoxTitle", 1));
	}

	/**
	 * Closing the error alert restarts AppActivity with exactly FLAG_ACTIVITY_CLEAR_TOP. Once the
	 * activity is finishing, popupAlert shows nothing, so the shown count stays at 1.
	 */
	@Test
	public void popupAlertCloseBringsMainActivityBackAndFinishingActivityGetsNone() {
		AppActivity activity = Game.start();

		ActivityBase.popupAlert("Save failed", activity);
		Game.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error", shadowOf(dialog).getTitle().toString());
		assertEquals("Save failed", shadowOf(dialog).getMessage().toString());
		assertEquals("Close", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Game.idle();
		assertFalse(dialog.isShowing());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(new ComponentName(activity, AppActivity.class), started.getComponent());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());

		activity.finish();
		ActivityBase.popupAlert("Late", activity);
		Game.idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	/**
	 * The limit of 5 is enforced on the field itself, cutting ABCDEFGH to ABCDE before OK is
	 * pressed. OK then passes the id 42, the text and true to the game on the GL thread.
	 */
	@Test
	public void textInputOkSendsLimitedText() throws Exception {
		Game.start();

		ActivityBase.ShowTextInputDialog("Name", "Your name", 5, 42);
		Game.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText edit = (EditText) shadowOf(dialog).getView();
		assertEquals("Name", shadowOf(dialog).getTitle().toString());
		assertEquals("Your name", edit.getHint().toString());
		edit.setText("ABCDEFGH");
		assertEquals("ABCDE", edit.getText().toString());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Game.idle();
		assertEquals(Arrays.asList("nativeOnTextInputDialogFinished(42, ABCDE, true)"), glCalls());
	}

	/**
	 * A limit of 0 allows any length, and a null hint shows as empty. The negative button and the
	 * back key both report an empty string with false, whatever was typed, keyed by the id given
	 * to that dialog.
	 */
	@Test
	public void textInputCancelOrBackSendsCancelAndZeroMaxAllowsAnyLength() throws Exception {
		Game.start();

		ActivityBase.ShowTextInputDialog("Name", null, 0, 7);
		Game.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText edit = (EditText) shadowOf(dialog).getView();
		assertEquals("", edit.getHint().toString());
		edit.setText("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXYZ", edit.getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Game.idle();
		assertEquals(Arrays.asList("nativeOnTextInputDialogFinished(7, , false)"), glCalls());

		ActivityBase.ShowTextInputDialog("Name", "Your name", 8, 9);
		Game.idle();
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		Game.idle();
		assertEquals(Arrays.asList("nativeOnTextInputDialogFinished(7, , false)", "nativeOnTextInputDialogFinished(9, , false)"), glCalls());
	}

	/**
	 * The flag key is added to the installed package's meta-data after start, and
	 * GetMetaDataBoolean still sees it, so values are read from the package manager at call time.
	 */
	@Test
	public void metaDataReadsManifestValues() {
		AppActivity activity = Game.start();
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		pm.getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData.putBoolean("flag", true);

		assertEquals("ca-app-pub-0000000000000000/1111111111", ActivityBase.GetMetaDataString("AdMob_BannerAdUnitID"));
		assertEquals(10000, ActivityBase.GetMetaDataValue("i-mobile_Publisher_ID"));
		assertEquals(30001, ActivityBase.GetMetaDataValue("i-mobile_popup_spot_id"));
		assertFalse(ActivityBase.GetMetaDataBoolean("AdMob_Testing"));
		assertTrue(ActivityBase.GetMetaDataBoolean("flag"));
	}

	/**
	 * The external storage directory is pointed at a temporary folder, and the copy lands in a
	 * fixed folder beneath it. Copying back restores the deleted file byte for byte. A name with
	 * no copy on the card returns false and leaves no file behind.
	 */
	@Test
	public void saveDataCopiesToSdCardFolderAndBack() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(tmp.newFolder("sdcard").toPath());
		AppActivity activity = Game.start();
		File save = new File(activity.getFilesDir(), "save.dat");
		byte[] data = { 1, 2, 3, 0, (byte) 0xff };
		Files.write(save.toPath(), data);

		ActivityBase.CopySaveDataToSDCard(save.getPath(), "save.dat");
		File copy = new File(Environment.getExternalStorageDirectory(), "urara-works/pixelrooms2/save.dat");
		assertArrayEquals(data, Files.readAllBytes(copy.toPath()));

		assertTrue(save.delete());
		assertTrue(ActivityBase.CopySaveDataFromSDCard(save.getPath(), "save.dat"));
		assertArrayEquals(data, Files.readAllBytes(save.toPath()));

		File other = new File(activity.getFilesDir(), "other.dat");
		assertFalse(ActivityBase.CopySaveDataFromSDCard(other.getPath(), "other.dat"));
		assertFalse(other.exists());
	}

	/**
	 * At 440 dpi one dp is 440 / 160 = 2.75 px, so 10 dp is 27.5 and comes back as 27. The
	 * screen-on flag is set and cleared through the looper, hence the idle after each call.
	 */
	@Test
	public void deviceInfoAndKeepScreenOn() {
		RuntimeEnvironment.setQualifiers("440dpi");
		AppActivity activity = Game.start();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		Locale.setDefault(Locale.JAPAN);

		assertEquals(activity.getCacheDir().getPath(), ActivityBase.GetCachesPath());
		assertEquals("JP", ActivityBase.GetCountryCodeString());
		assertEquals("1.0.0", ActivityBase.GetBuildVersion());
		assertEquals("a1b2c3d4", ActivityBase.GetDeviceId());
		assertEquals(27, ActivityBase.convertDpToPx(activity, 10));

		ActivityBase.SetKeepScreenON(true);
		Game.idle();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		ActivityBase.SetKeepScreenON(false);
		Game.idle();
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Expects true for a cellular network with INTERNET. Expects false for Wi-Fi without INTERNET,
	 * Bluetooth with it, and no active network at all.
	 */
	@Test
	public void internetConnectionNeedsInternetOverKnownTransport() {
		AppActivity activity = Game.start();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager shadow = shadowOf(cm);
		Network network = cm.getActiveNetwork();

		shadow.setNetworkCapabilities(network, capabilities(NetworkCapabilities.TRANSPORT_CELLULAR, true));
		assertTrue(ActivityBase.IsInternetConnection());
		shadow.setNetworkCapabilities(network, capabilities(NetworkCapabilities.TRANSPORT_WIFI, false));
		assertFalse(ActivityBase.IsInternetConnection());
		shadow.setNetworkCapabilities(network, capabilities(NetworkCapabilities.TRANSPORT_BLUETOOTH, true));
		assertFalse(ActivityBase.IsInternetConnection());

		shadow.setNetworkCapabilities(network, capabilities(NetworkCapabilities.TRANSPORT_CELLULAR, true));
		shadow.setDefaultNetworkActive(false);
		shadow.setActiveNetworkInfo(null);
		assertNull(cm.getActiveNetwork());
		assertFalse(ActivityBase.IsInternetConnection());
	}

	/**
	 * Builds capabilities with exactly one transport, adding INTERNET only when asked.
	 */
	private static NetworkCapabilities capabilities(int transport, boolean internet) {
		NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
		shadowOf(caps).addTransportType(transport);
		if (internet) {
			shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
		}
		return caps;
	}

	/**
	 * Registers an installed package. With launcher set, it also adds a packageName.Main activity
	 * answering MAIN with the LAUNCHER category, so a launch intent can resolve to it.
	 */
	private static void install(Context context, String packageName, boolean launcher) {
		ShadowPackageManager pm = shadowOf(context.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		pm.installPackage(info);
		if (launcher) {
			ComponentName main = new ComponentName(packageName, packageName + ".Main");
			pm.addActivityIfNotPresent(main);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			pm.addIntentFilterForActivity(main, filter);
		}
	}

	/**
	 * Compares the exact data string, so encoded characters such as %20 must match too.
	 */
	private static void assertView(String uri, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(uri, intent.getDataString());
	}

	/** The game's text input results, once every runnable queued on the GL thread so far has run. */
	private static List<String> glCalls() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		Cocos2dxHelper.runOnGLThread(done::countDown);
		// Waiting at most two seconds turns a stalled GL thread into a test failure rather than a
		// hang.
		assertTrue(done.await(2, TimeUnit.SECONDS));
		List<String> calls = new ArrayList<>(Game.calls());
		// Other native calls are dropped, so only text input results are compared.
		calls.removeIf(c -> !c.startsWith("nativeOnTextInputDialogFinished"));
		return calls;
	}

	/**
	 * Polls every 10 ms up to 300 times, about three seconds, then checks once more so a condition
	 * met during the last sleep still passes.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Waits until the latest PlayBackgroundMusicAsync request has finished and restored its volume. */
	private static void awaitBgmDone() throws Exception {
		Field saved = bgmField("sBgmSavedVolume");
		await(() -> {
			try {
				return saved.get(null) == null && Cocos2dxHelper.sMusicPlaying;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
	}

	/**
	 * Opens a private static field of ActivityBase; callers pass null as the instance.
	 */
	private static Field bgmField(String name) throws Exception {
		Field field = ActivityBase.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private static void setBgm(String name, Object value) throws Exception {
		bgmField(name).set(null, value);
	}
}
