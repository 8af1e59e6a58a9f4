/*
 * Connects the Cocos2d-x native game layer to Android services. Most public static methods reach
 * the running activity through the static self set in onCreate, then forward to an instance Core
 * method, often posted to the UI thread or to a delayed main-looper handler. Billing is created
 * lazily on the first price, purchase or restore request, and it also receives activity results.
 * Background-music changes run on worker threads serialized by one lock, with a request counter so
 * that a newer request stops an older fade. Screenshot sharing hands off to ScreenShotShareTask,
 * whose pixel copy later calls SendShareTextCore back with a saved image path.
 */
package jp.co.galdanix.commonlib;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class ActivityBase extends Cocos2dxActivity {

	/**
	 * Static entry points need onCreate to have run first; only OpenURL and ShowTextInputDialog
	 * test this for null. A re-created activity replaces the earlier instance.
	 */
	public static ActivityBase self = null;			//インスタンス
	/**
	 * Stays null until ensureInAppBilling succeeds, so activity results and billing calls are
	 * skipped until then.
	 */
	private InAppBillingBase mInAppBilling = null;	//インアプビリングルパッケージ
	
	/**
	 * Launcher-visible activities, replaced by UpdateAppList in both onCreate and onResume.
	 */
	private List<ResolveInfo> mInstalledAppList = null;	//アプリリスト
	/**
	 * Holds edges (left, top, right, bottom) as passed to SetGLViewPoint, not a width and height.
	 */
	protected Rect mGLViewPoint;						//OpenGLのView位置
	ConnectivityManager mConnectivityManager;			//ネットワーク
	/**
	 * Set on the UI thread when the quit dialog opens and cleared only by its No button, so
	 * repeated back presses cannot stack dialogs.
	 */
	private boolean mIsWaitQuit = false;				//終了確認メッセージ表示中フラグ

	// BGM 切り替え時は再生中の曲をフェードアウトして停止してから新規再生する
	private static final Object sBgmLock = new Object();
	/**
	 * Incremented under sBgmLock for each PlayBackgroundMusicAsync call. A worker compares it with
	 * the id it captured and stops as soon as a newer request exists.
	 */
	private static volatile long sBgmRequestId = 0;
	/**
	 * Volume captured before the first of a chain of overlapping requests. It is kept until the
	 * latest request finishes, so a request arriving mid-fade does not save a half-faded level.
	 */
	private static Float sBgmSavedVolume = null;  // フェード前の元音量
	/**
	 * Decides whether a fade-out precedes the next track. LoadAndPauseBackgroundMusicAsync sets it
	 * to false, so the track after a preload starts without fading.
	 */
	private static boolean sBgmIsPlaying = false;
	/**
	 * Eight steps over 120 ms gives 120 / 8 = 15 ms per step, so each fade lasts about 120 ms.
	 */
	private static final int BGM_FADE_STEPS = 8;
	private static final int BGM_FADE_TOTAL_MS = 120;

	//=====================================================================================
	//アプリ固有コアインターフェース
	//=====================================================================================

	//インアプリ購入が有効かを取得
	protected static native boolean NativeCallIsEnableInAppPurchase();

	//Amazonストアをビルドするか
	protected static native boolean NativeCallIsBuildAmazonAppStore();

	//終了時の後処理をネイティブに配信
	private static native void NativeCallExit();

	//ツイート終了時にネイティブへの配信
	public static native void NativeCallSendTweetEnd(long lParam, int nResult);

	//コンストラクタ
	public ActivityBase(){

		super();
	}


	//初期化処理
	@Override
	protected void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);

		// Published before anything else so that static calls from native code reach this
		// instance.
		self = this;
		mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		//ハードウェアの音量調整が常にメディアの音量を対象とするようにする
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		//オーディオバッファ数を設定
		System.setProperty("media.stagefright.audio.buffers", "20");

		//アプリ一覧取得
		mInstalledAppList = new ArrayList<ResolveInfo>();
		UpdateAppList();
	}


	/**
	 * Broadcast target for the notice alarm; a subclass may return a different receiver, and
	 * SetNoticeIntervalCore adds its extras to whatever is returned here.
	 */
	protected Intent GetNoticeIntent(){

		return new Intent(this, AlarmBroadcastReceiver.class);
	}


	@Override
	protected void onResume(){
		// Refreshing on resume picks up apps installed or removed while this activity was in the
		// background.
		super.onResume();

		//アプリ一覧取得
		UpdateAppList();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);

		if (mInAppBilling != null) {
			mInAppBilling.onActivityResult(requestCode, resultCode, data);
		}
	}

	//=====================================================================================
	//インターフェース
	//=====================================================================================

	//アプリリストの更新
	private void UpdateAppList(){

		// MAIN plus LAUNCHER matches the activities a home screen would list.
		Intent filter = new Intent(Intent.ACTION_MAIN, null);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);

		mInstalledAppList = getPackageManager().queryIntentActivities(filter,0);
	}


	public static boolean IsInstalledApp(String strPackageName){

		return self.IsInstalledAppCore(strPackageName);
	}


	//アプリがインストールされているかを取得する
	protected boolean IsInstalledAppCore(String strPackageName){

		// 指定名そのままと、jp.co.galdanix. を付けた名前の両方を検査
		String prefixed = "jp.co.galdanix." + strPackageName;
		// Candidates are tried in order. For "foo", "foo" is checked first, then the prefixed
		// name. A null argument still yields a prefixed string ending in "null", and that string
		// is tried.
		String[] aCandidates = new String[] { strPackageName, prefixed };

		PackageManager pkgm = getPackageManager();
		for (String pname : aCandidates) {
			// The unprefixed candidate is skipped when null or empty.
			if (pname == null || pname.isEmpty()) continue;
			try {
				// getPackageInfo throws NameNotFoundException for an absent package, so the first
				// candidate that resolves returns true.
				pkgm.getPackageInfo(pname, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				// 次の候補で再試行
			}
		}
		return false;
	}


	//Androidアプリを開く
	public static void OpenOtherApp(String strPackageName){

		self.OpenOtherAppCore(strPackageName);
	}

	//Androidアプリを開く
	private void OpenOtherAppCore(String strPackageName){

		PackageManager pkgm = getPackageManager();
		// Unlike IsInstalledAppCore, the prefix is always added, so callers pass only the suffix.
		strPackageName = String.format("jp.co.galdanix.%s", strPackageName);

		// Asking to open this app itself is ignored.
		if(strPackageName.equals(this.getPackageName())) return;

		Intent intent = pkgm.getLaunchIntentForPackage(strPackageName);
		if(intent == null) return;

		// startActivity is reached only when some default-category activity resolves the launch
		// intent.
		List<ResolveInfo> infoList = pkgm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if(infoList.size() > 0){

			startActivity(intent);
		}
	}


	//他アプリを起動
	public static void moreGames(int nAppType){

		Intent intent = new Intent(Intent.ACTION_VIEW);

		// 0 selects the market: search URI, and any other value selects the other store's URI.
		switch(nAppType){
		case 0:	//Google Play
			intent.setData(Uri.parse("market://search?q=pub:%22Example%20Studio%22"));
			break;
		default:
			intent.setData(Uri.parse("amzn://apps/android?s=Example%20Studio"));
			break;
		}

		self.startActivity(intent);
	}

	//Google Analytics にてスクリーン名称を送信する
	public static void GoogleAnalyticsSendScreenName(String strScreenName){

		// GoogleAnalyticsSendScreenNameCore is empty in this class, so this has an effect only
		// through a subclass override.
		self.GoogleAnalyticsSendScreenNameCore(strScreenName);
	}

	//Google Analytics にてスクリーン名称を送信する
	protected void GoogleAnalyticsSendScreenNameCore(String strScreenName){
	}

	//プロダクトの価格を取得
	public static void GetPriceString(final String strProductID, final long lCallBack){

		// Billing must be created and used on the UI thread. If it is unavailable, the call
		// returns without invoking lCallBack.
		self.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!self.ensureInAppBilling()) {
					return;
				}
				self.mInAppBilling.GetPriceString(strProductID, lCallBack);	
			}
		});
	}

	//インアプリ課金の遅延初期化。初期化済みなら true、無効または初期化できない場合は false。
	private boolean ensureInAppBilling() {
		// Idempotent: once an instance exists, later calls return true at once without asking
		// native code again.
		if (mInAppBilling != null) return true;

		// ネイティブ側で購入が有効かを判定
		if (!NativeCallIsEnableInAppPurchase()) return false;

		try {
			// Only the branch for non-Amazon builds creates an instance. In other builds
			// mInAppBilling stays null and false is returned.
			if (!NativeCallIsBuildAmazonAppStore()) {
				// Google Play ビルド
				mInAppBilling = new InAppBillingGooglePlay();
			}
			if (mInAppBilling != null) {
				// Init runs once, directly after construction.
				mInAppBilling.Init();
				return true;
			}
		} catch (LinkageError e) {
			// 課金ライブラリがリンクされていない場合
			Log.w("ActivityBase", "Billing Library not linked (PROP_ENABLE_BILLING=false?)", e);
			// LinkageError covers missing billing classes at run time. Resetting to null lets a
			// later call try again.
			mInAppBilling = null;
		}
		return false;
	}


	//商品を購入する
	public static void PurchaseItem(final String strProductID, final long lCallBack){

		self.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!self.ensureInAppBilling()) {
					Log.w("ActivityBase", "ensureInAppBilling failed, returning ResultNG");
					return;
				}
				self.mInAppBilling.PurchaseItem(strProductID, lCallBack);	
			}
		});
	}


	//購入データ復元処理を実行する
	public static void PurchaseRestore(final long lCallBack){

		self.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!self.ensureInAppBilling()) return;
				self.mInAppBilling.PurchaseRestore(lCallBack);
			}
		});
	}


	//開発者からのお知らせの通知間隔を設定
	public static void SetNoticeInterval(int nInterval, String strMessage){

		self.SetNoticeIntervalCore(nInterval, strMessage);
		return;
	}


	//開発者からのお知らせの通知間隔を設定
	protected void SetNoticeIntervalCore(int nInterval, String strMessage){

		// The extras are rewritten on each call, so the notice title comes from the app_name
		// string resource in the device language.
		Intent intent = GetNoticeIntent();
		intent.putExtra("messageTitle", LocalizedString("app_name", -1));
		intent.putExtra("messageString", strMessage);

		// The same receiver, request code 0 and FLAG_UPDATE_CURRENT match any earlier alarm's
		// PendingIntent. A new call therefore replaces the pending notice and cancel finds it.
		// FLAG_IMMUTABLE is required on recent Android versions.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);

		// nInterval is in seconds; zero or a negative value cancels the pending notice.
		if(nInterval <= 0){
			// 通知しない
			alarmManager.cancel(sender);

		} else {
			// 通知する
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			cal.add(Calendar.SECOND, nInterval);
			// One-shot RTC alarm. For example, nInterval 3600 fires one hour after this call, and
			// it does not wake a sleeping device.
			alarmManager.set(AlarmManager.RTC, cal.getTimeInMillis(), sender);
		}

		return;
	}


	//エフェクトの再生
	public static void PlayEffectAsync(int nLoop, String strFileName){

		// Any nonzero nLoop makes the effect loop. The three float arguments are fixed for every
		// call.
		Cocos2dxHelper.playEffect(strFileName
				, nLoop != 0
				, 1.0f
				, 0.0f
				, 1.0f
		);
	}


	//エフェクトを名前で停止
	public static void StopEffectByName(String strFileName){

		Cocos2dxHelper.stopEffectsByPath(strFileName);
	}

	//BGMを読み込んで一時停止
	public static void LoadAndPauseBackgroundMusicAsync(String strFileName){

		// Preloads on a worker thread, holding sBgmLock so that it never interleaves with a
		// running fade.
		new Thread(new Runnable() {
			public void run() {

				synchronized (sBgmLock) {
					// Restores to the volume saved by a pending fade if there is one, otherwise to
					// the current volume. Playing and pausing happen while muted so nothing is
					// heard.
					float vol = (sBgmSavedVolume != null) ? sBgmSavedVolume : Cocos2dxHelper.getBackgroundMusicVolume();
					Cocos2dxHelper.setBackgroundMusicVolume(0.0f);

					Cocos2dxHelper.playBackgroundMusic(strFileName, true);
					Cocos2dxHelper.pauseBackgroundMusic();

					Cocos2dxHelper.setBackgroundMusicVolume(vol);
					// The request id is not changed, so a PlayBackgroundMusicAsync waiting for the
					// lock still proceeds afterwards.
					sBgmIsPlaying = false;
				}
			}
		}).start();
	}


	//BGMの遅延再生
	// 再生中の曲があればフェードアウトして停止し、新しい曲をフェードインで再生する。
	// 新しい要求が来た場合、古い要求の処理は中断する。
	public static void PlayBackgroundMusicAsync(String strFileName){

		final long requestId;
		// The id is taken and the volume saved on the caller's thread, so call order decides which
		// request wins regardless of thread scheduling. For example, a first request at volume 1.0
		// saves 1.0; a second arriving when the fade reached 0.5 keeps 1.0.
		synchronized (sBgmLock) {
			sBgmRequestId += 1;
			requestId = sBgmRequestId;
			if (sBgmSavedVolume == null) {
				sBgmSavedVolume = Cocos2dxHelper.getBackgroundMusicVolume();
			}
		}

		new Thread(new Runnable() {
			public void run() {

				synchronized (sBgmLock) {
					// A request superseded while waiting for the lock returns without touching
					// playback.
					if (requestId != sBgmRequestId) return;

					final float originalVol = sBgmSavedVolume;
					boolean fadeOutDone = false;
					try {
						if (sBgmIsPlaying) {
							for (int i = 1; i <= BGM_FADE_STEPS; i++) {
								if (requestId != sBgmRequestId) return;
								// Steps i = 1..8 give originalVol × 7/8 down to 0. For example,
								// with 0.8 the fourth step sets 0.4.
								float vol = originalVol * (1.0f - (float) i / BGM_FADE_STEPS);
								Cocos2dxHelper.setBackgroundMusicVolume(vol);
								try {
									// The sleep keeps holding sBgmLock. A newer caller still
									// increments the id outside the lock, so the check at the top
									// of this loop sees it within one step.
									Thread.sleep(BGM_FADE_TOTAL_MS / BGM_FADE_STEPS);
								} catch (InterruptedException e) {
								}
							}
							// Stopping happens only after the volume has reached zero.
							Cocos2dxHelper.stopBackgroundMusic();
							fadeOutDone = true;
						}

						if (requestId != sBgmRequestId) return;

						// After a fade-out the new track starts silent. When nothing was playing,
						// it starts at the current volume with no fade-in.
						if (fadeOutDone) {
							Cocos2dxHelper.setBackgroundMusicVolume(0.0f);
						}

						Cocos2dxHelper.playBackgroundMusic(strFileName, true);
						sBgmIsPlaying = true;

						if (fadeOutDone) {
							for (int i = 1; i <= BGM_FADE_STEPS; i++) {
								if (requestId != sBgmRequestId) return;
								// Steps i = 1..8 raise the volume from originalVol / 8 up to
								// originalVol exactly.
								float vol = originalVol * ((float) i / BGM_FADE_STEPS);
								Cocos2dxHelper.setBackgroundMusicVolume(vol);
								try {
									Thread.sleep(BGM_FADE_TOTAL_MS / BGM_FADE_STEPS);
								} catch (InterruptedException e) {
								}
							}
						}
					} finally {
						// 最新の要求の場合のみ元音量に戻す
						if (requestId == sBgmRequestId) {
							Cocos2dxHelper.setBackgroundMusicVolume(originalVol);
							// Clearing the saved volume lets the next independent request capture
							// whatever volume is current then. A superseded worker leaves both the
							// volume and this field for the newer worker to handle.
							sBgmSavedVolume = null;
						}
					}
				}
			}
		}).start();
	}


	//表示スコアを送信
	public static void SendScore(int nScore){

		// SendScoreCore is empty here, as is ShowLeaderboardCore, so both take effect only in a
		// subclass.
		self.SendScoreCore(nScore);
	}


	//表示スコアを送信
	protected void SendScoreCore(int nScore){
	}


	//リーダーボードを表示
	public static void ShowLeaderboard(){

		self.ShowLeaderboardCore();
	}

	//リーダーボードを表示
	protected void ShowLeaderboardCore(){
	}


	//GLViewの位置を設定
	public static void SetGLViewPoint(int left, int top, int right, int bottom){

		self.SetGLViewPointCore(left, top, right, bottom);
	}


	//GLViewの位置を設定
	protected void SetGLViewPointCore(int left, int top, int right, int bottom){

		mGLViewPoint = new Rect(left, top, right, bottom);
	}

	//インターネット接続されているかの有無を取得する
	public static boolean IsInternetConnection(){

		// Returns true only when the active network reports the INTERNET capability over Wi-Fi,
		// cellular, VPN or Ethernet. Any other transport alone, or no active network, gives false.
		Network network = self.mConnectivityManager.getActiveNetwork();
		if (network == null) {
			// ネットワーク接続なし
			return false;
		}

		NetworkCapabilities networkCapabilities = self.mConnectivityManager.getNetworkCapabilities(network);
		if (networkCapabilities == null) {
			return false;
		}

		return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
				&& (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
				|| networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
				|| networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
				|| networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
		);
	}


	//URLをブラウザで開く
	public static void OpenURL(final String strURL){

		if (self == null) {
			Log.e("ActivityBase", "OpenURL: self is null, url=" + strURL);
			return;
		}

		// 150ms 遅らせて開始
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// Any failure, such as no app handling the URI scheme, is logged instead of being
				// thrown on the main thread.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(strURL));
					// NEW_TASK lets this start even when self is not the foreground context.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					self.startActivity(intent);
				} catch (Exception e) {
					Log.e("ActivityBase", "OpenURL failed: " + strURL, e);
				}
			}
		}, 150);
	}


	//Facebook投稿画面を表示
	public static void ShowPostFacebookView(){

		self.ShowPostFacebookViewCore();
	}

	//Facebook投稿画面を表示
	private void ShowPostFacebookViewCore(){

		// 150ms 遅らせて開始
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// Unlike OpenURL, there is no try/catch here.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://www.facebook.com/example.studio"));
				self.startActivity(intent);
			}
		}, 150);
	}

	//自社アプリのページを表示
	public static void ShowMyAppWebView(){

		// Starts directly on the calling thread, with neither posting nor delay.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://www.studio.example/app/"));
		self.startActivity(intent);
	}


	//終了時のメッセージボックスを表示
	public static void ShowQuitMessageBox(){

		self.ShowQuitMessageBoxCore();
	}

	//終了時のメッセージボックスを表示
	protected void ShowQuitMessageBoxCore(){

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Checked and set on the UI thread, so two quick calls still open only one dialog.
				if (mIsWaitQuit) {
					return;
				}
				mIsWaitQuit = true;

				AlertDialog.Builder builder = new AlertDialog.Builder(self);
				builder.setTitle(LocalizedString("QuitMessageBoxTitle", -1))
					.setMessage(LocalizedString("QuitMessageBoxMessage", -1))
					.setPositiveButton(LocalizedString("QuitMessageBoxYes", -1), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							//アプリ終了時の後処理をネイティブに配信
							NativeCallExit();

							//タスクを削除してプロセスを終了する
							finishAndRemoveTask();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					})
					.setNegativeButton(LocalizedString("QuitMessageBoxNo", -1), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// Resetting allows the next ShowQuitMessageBox call to open a dialog
							// again.
							mIsWaitQuit = false;
						}
					})
					.setCancelable(false)
					.show();
			}
		});
	}


	//多言語から使用出来る文字列に変換
	public static String LocalizedString(String strKey, final int nLangOrig){

		String resPackageName = self.getPackageName();
		Resources res = self.getResources();
		Configuration conf;

		// A negative nLangOrig uses the device's current configuration. 0 forces "ja" and any
		// other non-negative value forces "en".
		if(0 <= nLangOrig){
			//言語チェック
			Locale defaultLocale = new Locale((nLangOrig == 0) ? "ja" : "en");

			// A copy of the configuration is used, so the activity's own resources keep their
			// locale. For example, nLangOrig 0 reads the ja string, and Android falls back to the
			// default string when no ja value exists.
			conf = new Configuration(self.getResources().getConfiguration());
			conf.setLocale(defaultLocale);
			res = self.createConfigurationContext(conf).getResources();
		}

		// getIdentifier returns 0 when no string resource has that name, and "" is returned
		// instead of throwing.
		int resID = res.getIdentifier(strKey, "string", resPackageName);
		if (0 == resID) {
			return "";
		}
		return res.getString(resID);

	}


	public static void popupAlert(final String message, final Activity activity) {

		// No dialog is shown for an activity that is already finishing.
		if (activity.isFinishing())
			return;
		
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						activity);
				builder.setTitle("Error");
				builder.setMessage(message);
				builder.setPositiveButton("Close",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// CLEAR_TOP restarts self's class; if an instance is already in
								// the task, the activities above it are finished.
								Intent activityIntent = new Intent(
										activity, self.getClass());
								activityIntent
										.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								activity.startActivity(activityIntent);
							}
						});
				builder.create().show();
			}
		});

	}

	//キャッシュファイルパスの取得
	public static String GetCachesPath(){

		return self.getCacheDir().getPath();
	}


	//端末のロケールから国コードを取得
	public static String GetCountryCodeString()
	{
		// Taken from the default locale; this is empty when the locale has no country.
		return Locale.getDefault().getCountry();
	}


	//画面をスクショを取ってSNSやメールなどでシェア
	public static void TakeScreenShotAndShare(String strMessage, int cropX, int cropY, int cropWidth, int cropHeight){

		self.TakeScreenShotAndShareCore(strMessage, cropX, cropY, cropWidth, cropHeight);
	}

	//画面をスクショを取ってSNSやメールなどでシェア
	private void TakeScreenShotAndShareCore(String strMessage, int cropX, int cropY, int cropWidth, int cropHeight){

		// The constructor takes width and height before x and y, hence the reordered arguments.
		runOnUiThread(new ScreenShotShareTask(this, strMessage, cropWidth, cropHeight, cropX, cropY));
	}



	//テキストをシェア
	public static void SendShareText(String strMessage, String strFilePath){

		self.SendShareTextCore(strMessage, strFilePath);
	}


	//テキストをシェア
	final void SendShareTextCore(final String strText, final String strFileName){

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Uri attachUri = null;

				// 画像ファイルを一時保存する
				if(strFileName != null && strFileName.length() > 0){

					// The one-byte buffer reads the file one byte per read call. read returns -1
					// at the end, which stops the loop, and the buffer is then replaced by the
					// whole file.
					byte[] buffer = new byte[1];
					try {
						FileInputStream fis = new FileInputStream(strFileName);

						// 1バイトずつ読み込む
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						while (fis.read(buffer) > 0){
							bos.write(buffer);
						}
						bos.close();
						fis.close();

						buffer = bos.toByteArray();

					} catch (Exception e) {
						// Any read failure ends the share without opening a chooser.
						return;
					}

					// The app-specific external pictures folder is used, or cache/shared when
					// external storage is unavailable. PixelCopyFinishedListener chooses its
					// folder the same way.
					File sharedDir = self.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
					if (sharedDir == null) {
						// 外部ストレージ未マウント時のフォールバック
						sharedDir = new File(self.getCacheDir(), "shared");
					}
					if (!sharedDir.exists()) {
						sharedDir.mkdirs();
					}

					// A fixed name means each share overwrites the last image. Since the file is
					// read fully into memory before this write, the screenshot flow, which passes
					// this same path, rewrites identical bytes.
					File file = new File(sharedDir, "screenshot.png");
					try {
						FileOutputStream fos = new FileOutputStream(file);
						fos.write(buffer);
						fos.close();

						// FileProvider requires this authority to match a provider declared with a
						// path covering this folder.
						String authority = self.getPackageName() + ".commonlib.fileprovider";
						attachUri = FileProvider.getUriForFile(self, authority, file);
					} catch (Exception e) {
						return;
					}
				}

				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				// An image share sends a PNG stream with a read grant; otherwise only text/plain
				// is sent. The text is added in both cases.
				if (attachUri != null) {
					shareIntent.setType("image/png");
					shareIntent.putExtra(Intent.EXTRA_STREAM, attachUri);
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				} else {
					shareIntent.setType("text/plain");
				}
				shareIntent.putExtra(Intent.EXTRA_TEXT, strText);

				ActivityBase.self.startActivity(Intent.createChooser(shareIntent, ""));
			}
		});
	}

	//テキストをツイート
	public static void SendTweetText(long lCallBack, String strText){

		// Behaves exactly like ShowSendTweetView.
		self.ShowSendTweetViewCore(lCallBack, strText);
	}


	//ツイートを表示
	public static void ShowSendTweetView(long lCallBack, String strText){

		self.ShowSendTweetViewCore(lCallBack, strText);
	}


	//ツイートを表示
	private void ShowSendTweetViewCore(long lCallBack, String strText){

		// 150ms 遅らせて開始
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_TEXT, strText);

				Intent receiverIntent = new Intent(ActivityBase.self, ShareBroadcastReceiver.class);
				receiverIntent.putExtra("callBack", lCallBack);
				// Request code 1 keeps this separate from the notice alarm's code 0.
				// FLAG_UPDATE_CURRENT puts the latest lCallBack in the extras. The chooser reports
				// the picked target to ShareBroadcastReceiver through this sender.
				PendingIntent broadCastIntent = PendingIntent.getBroadcast(
						self, 1, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				self.startActivity(Intent.createChooser(sendIntent, null, broadCastIntent.getIntentSender()));
			}
		}, 150);
	}


	//dpをpixcelに変換
	public static int convertDpToPx(Context context, int dp) {
		// Truncates toward zero. For example, 3 dp at density 1.75 is 5.25, which becomes 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}

	//テスト用
	public static void log(String txt)
	{
		Log.d("AdfurikunSample", txt);
	}

	//テキスト入力ダイアログの結果をネイティブに通知
	private static native void nativeOnTextInputDialogFinished(long lCallBack, String strText, boolean blResult);

	//テキスト入力ダイアログを表示する
	public static void ShowTextInputDialog(final String strTitle, final String strText, final int nMaxText, final long lCallBack){

		final Activity activity = self;
		// 現在保持しているアクティビティがない場合。
		if (activity == null) {
			// Without an activity, the failure result is reported at once on the caller's thread.
			nativeOnTextInputDialogFinished(lCallBack, "", false);
			return;
		}

		activity.runOnUiThread(new Runnable() {
			public void run() {

				final EditText editText = new EditText(activity);
				editText.setHint(strText != null ? strText : "");
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
				// 入力文字数制限を行う。
				if (nMaxText > 0) {
					editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(nMaxText)});
				}
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
				alertDialog.setTitle(strTitle != null ? strTitle : "").
						setView(editText).
						setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//OKボタン押下後の処理。
								final String inputText = editText.getText() != null ? editText.getText().toString() : "";
								// 入力されたテキスト、キャンセル操作かどうか を返す。
								Cocos2dxHelper.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										nativeOnTextInputDialogFinished(lCallBack, inputText, true);
									}
								});
							}
						}).
						setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//キャンセルボタン押下後の処理。
								// 入力されたテキスト、キャンセル操作かどうか を返す。
								Cocos2dxHelper.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										nativeOnTextInputDialogFinished(lCallBack, "", false);
									}
								});
							}
						}).
						setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								//キャンセル操作時の処理。
								// 入力されたテキスト、キャンセル操作かどうか を返す。
								Cocos2dxHelper.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										nativeOnTextInputDialogFinished(lCallBack, "", false);
									}
								});
							}
						}).
						setCancelable(true).
						show();
			}

		});
	}


	// マニフェストのメタデータから値を取得
	public static String GetMetaDataString(String name) {
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = self.getPackageManager().getApplicationInfo(self.getPackageName(), PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e){

		}
		// Bundle defaults apply to an absent key: null here, false from getBoolean and 0 from
		// getInt.
		return applicationInfo.metaData.getString(name);
	}
	
	public static boolean GetMetaDataBoolean(String name) {
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = self.getPackageManager().getApplicationInfo(self.getPackageName(), PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e){

		}
		return applicationInfo.metaData.getBoolean(name);
	}
	
	public static int GetMetaDataValue(String name) {
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = self.getPackageManager().getApplicationInfo(self.getPackageName(), PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e){

		}
		
		return applicationInfo.metaData.getInt(name);
	}



	//ネイティブ経由でエフェクトを非同期再生
	public static void CallPlayEffectAsync(String strFileName){

		NativeCallPlayEffectAsync(strFileName);
	}

	private static native void NativeCallPlayEffectAsync(String strFileName);
	
	//SDカードからセーブデータをコピー 戻り値：コピー先を開けた場合に true
	public static boolean CopySaveDataFromSDCard(String strFromPath, String strFileName){
		// The source is the external-storage root, a fixed folder, the AppID string resource and
		// then strFileName; the copy goes into strFromPath.
		String strSDPath = String.format("%s/urara-works/%s/%s"
						, Environment.getExternalStorageDirectory()
						, LocalizedString("AppID", -1)
						, strFileName
					);
		
		if(!new File(strSDPath).exists()){
			//ないなら
			return false;
		}
		
		FileChannel fcIn = null;
		FileChannel fcOut = null;
		try{
	
			fcIn = new FileInputStream(strSDPath).getChannel();
			fcOut = new FileOutputStream(strFromPath).getChannel();
			fcIn.transferTo(0, fcIn.size(), fcOut);
			
		} catch (IOException e){
			
				
		}finally{
				
			if(fcIn != null){
				try{
					fcIn.close();
				}catch (IOException e){
					
				}
			}
				
			if(fcOut != null){
				try{
					fcOut.close();
				}catch (IOException e){
					
				}
			}
		}
		
		// Copy errors are swallowed. The result is true whenever the destination channel opened,
		// even if the transfer then failed.
		return fcOut != null;
	} 

	//セーブデータをSDカードへコピー
	public static void CopySaveDataToSDCard(String strFromPath, String strFileName){
		String strSDPath = String.format("%s/urara-works/%s"
						, Environment.getExternalStorageDirectory()
						, LocalizedString("AppID", -1)
					);	
		File file = new File(strSDPath);
		// Creates the folder first so that opening the destination file does not fail on a missing
		// parent.
		if (!file.exists())
			file.mkdirs();
		
		strSDPath = String.format("%s/urara-works/%s/%s"
						, Environment.getExternalStorageDirectory()
						, LocalizedString("AppID", -1)
						, strFileName
					);
		
		FileChannel fcIn = null;
		FileChannel fcOut = null;
		try{
	
			fcIn = new FileInputStream(strFromPath).getChannel();
			fcOut = new FileOutputStream(strSDPath).getChannel();
			fcIn.transferTo(0, fcIn.size(), fcOut);
			
		} catch (IOException e){
			
					
		}finally{
				
			if(fcIn != null){
				try{
					fcIn.close();
				}catch (IOException e){
					
				}
			}
				
			if(fcOut != null){
				try{
					fcOut.close();
				}catch (IOException e){
					
				}
			}
		}
		
	}
	

	//インストールされたバージョン情報取得
	public static String GetBuildVersion()
	{
		PackageManager pkgm = self.getPackageManager();
		String	strBuildVersion = "";
		
		try{
			PackageInfo packageInfo = pkgm.getPackageInfo(self.getPackageName(), 0);
			// Returns "" when the package is not found.
			strBuildVersion = packageInfo.versionName;
		}catch (NameNotFoundException e){
			e.printStackTrace();
		}
		
		return strBuildVersion;
	} 


	//画面のスリープを抑止するかを設定
	public static void SetKeepScreenON(final boolean isCall){

		// Window flags must change on the UI thread.
		self.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(isCall){
					self.getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}else{
					self.getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}			
			}
		});	
	}

	public static String GetDeviceId() {
		try {
			String androidID = Settings.Secure.getString(
				self.getContentResolver(),
				Settings.Secure.ANDROID_ID
			);
			// Returns "" when ANDROID_ID is null or any Throwable is raised.
			return (androidID != null) ? androidID : "";
		} catch (Throwable t) {
			return "";
		}
	}
}
