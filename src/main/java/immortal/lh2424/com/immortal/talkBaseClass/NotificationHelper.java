/*
 * Builds and posts a chat notification that opens the chat list when tapped, creating the channel
 * first on Android 8 and later.
 */
package immortal.lh2424.com.immortal.talkBaseClass;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import immortal.lh2424.com.immortal.talkByServerActivity.TalkIndexListActivity;

/**
 * 收到交流消息时在通知栏提示，点击打开交流列表
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "talkMessage";
    /**
     * One fixed id, so each new message replaces the previous notification instead of adding
     * another.
     */
    private static final int NOTIFY_ID = 1;

    public static void showNotificationView(String title, String text, Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not make a second one, so calling this
            // every time is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "交流消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent(context, TalkIndexListActivity.class);
        // NEW_TASK is required when the context is not an activity; CLEAR_TOP reuses a chat list
        // that is already open.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(NOTIFY_ID, builder.build());
    }
}
