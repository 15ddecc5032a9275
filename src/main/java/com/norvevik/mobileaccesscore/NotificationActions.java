/*
 * Builds a notification action that opens a browser activity on a fixed help page. Request code 0
 * with FLAG_UPDATE_CURRENT means repeated calls reuse the same pending intent and replace its
 * extras. FLAG_IMMUTABLE stops the receiver from changing the intent.
 */
package com.norvevik.mobileaccesscore;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.net.Uri;

import java.util.HashMap;

public final class NotificationActions {
	public boolean initialized = false;
	public HashMap<Integer, String> namesById;
	public HashMap<String, NotificationAction> actionsByName;

	public final Object lock = new Object();
	
	public Notification.Action createHelpAction(Context context, int drawId, String name) {
		Icon icon = Icon.createWithResource(context, drawId);
		Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
		Uri uri = Uri.parse("https://helpdesk.example/servicedesk/customer/portal/16/article/760185468?src=1204631277");
		intent.setData(uri);
		// A notification starts the activity from outside any activity, so it needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		return new Notification.Action.Builder(icon, name, pendingIntent).build();
	}
}
