/*
 * Turns a delivered alarm intent into a notification. It reads the messageTitle and messageString
 * extras and, on Android O and later, makes sure the notice channel exists. It then posts a
 * notification that cancels itself when tapped and opens the app's launch activity.
 */
package jp.co.galdanix.commonlib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Receives the notice alarm set by SetNoticeIntervalCore and posts its title and message as a
 * notification that opens the app.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

	static final String CHANNEL_ID = "notice";
	static final int NOTIFICATION_ID = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		String title = intent.getStringExtra("messageTitle");
		String message = intent.getStringExtra("messageString");

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			int nameId = context.getResources().getIdentifier("NoticeChannelName", "string", context.getPackageName());
			// Creating a channel whose id already exists does not add a second one, so this can
			// run on every alarm. The display name is looked up by the resource name
			// NoticeChannelName at run time.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(nameId), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}

		//タップでアプリを開く
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		builder.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(message)
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		// Because the id is always 1, each alarm replaces the notice already shown instead of
		// stacking another one.
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
