/*
 * Posts and removes status-bar notifications, each keyed by the hash code of a lapp string. The
 * short sendNotification overload turns on sound, vibration and lights, then calls the full
 * overload. The full overload builds an auto-cancelling notification with the given title and text
 * that launches the given intent as an activity, then replaces any notification already shown
 * under the same key. clearNotification removes the notification under that key, so callers must
 * pass the same lapp string that was used when sending.
 */
package com.NordaRia.common;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.NordaRia.R;

@SuppressLint("NewApi")
public class MEAPNotiManager {
	
	private static final String TAG = "MEAPNotiManager";
	
	public static void sendNotification(Context context, Intent intent, String lapp, String title, String message) {
		sendNotification(context, intent, lapp, title, message, true, true, true);
	}
	
	@SuppressWarnings("deprecation")
	public static void sendNotification(Context context, Intent intent, String lapp, String title, String message, boolean isSound, boolean isVibrate, boolean isLights) {
		Logger.d(TAG, "MEAPNotiManager sendNotification Start!");	
		PendingIntent pendingIntent = null;
		Notification noti = null;
		// Both branches set the same fields: the support-library builder is used from API level
		// JELLY_BEAN up, and the framework builder below it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setSmallIcon(R.drawable.icon_message);
			builder.setAutoCancel(true);
			builder.setContentTitle(title);
			builder.setContentText(message);
			// The lapp hash doubles as the request code, so each lapp gets its own PendingIntent;
			// FLAG_CANCEL_CURRENT drops an earlier matching one so the extras of this intent are
			// the ones delivered.
			pendingIntent = PendingIntent.getActivity(context, lapp.hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
			builder.setContentIntent(pendingIntent);
			builder.setWhen(System.currentTimeMillis());
			
			// Bit mask of the chosen defaults: for sound on, vibrate off and lights on, it is
			// DEFAULT_SOUND | DEFAULT_LIGHTS, and with all three flags false it stays 0.
			int defaults = 0;
			if (isSound) {
				defaults |= Notification.DEFAULT_SOUND;
			}
			if (isVibrate) {
				defaults |= Notification.DEFAULT_VIBRATE;
			}
			if (isLights) {
				defaults |= Notification.DEFAULT_LIGHTS;
			}
			builder.setDefaults(defaults);
			noti = builder.build();
		} else {
			Notification.Builder builder = new Notification.Builder(context);
			builder.setSmallIcon(R.drawable.icon_message);
			builder.setContentTitle(title);
			builder.setContentText(message);
			builder.setAutoCancel(true);
			pendingIntent = PendingIntent.getActivity(context, lapp.hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
			builder.setContentIntent(pendingIntent);
			builder.setWhen(System.currentTimeMillis());
			
			int defaults = 0;
			if (isSound) {
				defaults |= Notification.DEFAULT_SOUND;
			}
			if (isVibrate) {
				defaults |= Notification.DEFAULT_VIBRATE;
			}
			if (isLights) {
				defaults |= Notification.DEFAULT_LIGHTS;
			}
			builder.setDefaults(defaults);
			noti = builder.build();
		}
		
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling under the same id first removes an earlier notification for this lapp, so the
		// new one is posted in its place.
		manager.cancel(lapp.hashCode());
		manager.notify(lapp.hashCode(), noti);
		Logger.d(TAG, "MEAPNotiManager sendNotification End!");
	}
	
	public static void clearNotification(Context context, String lapp) {
		// Null context or lapp is ignored with no effect.
		if (context == null || lapp == null) {
			return;
		}
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(lapp.hashCode());
	}
}
