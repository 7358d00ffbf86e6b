/*
 * Handles JPush custom-message broadcasts. A message is stored only when it has text and a member
 * is signed in. Only after the save emits the new row id does the receiver send the local refresh
 * broadcast and post a notification keyed by that id, so listeners never count a message that is
 * not yet in the table.
 */
package com.ixmeza.wolan.profile.message;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.ixmeza.wolan.MainActivity;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.WolanApplication;
import com.ixmeza.wolan.profile.entity.SystemMsg;
import com.ixmeza.wolan.util.LogUtils;
import com.ixmeza.wolan.util.SqliteHelper;

import rx.functions.Action1;

/**
 * 接收推送的自定义消息：保存为当前用户的系统消息，通知个人页刷新未读数，并弹出通知，
 * 点击通知打开主界面并进入系统消息列表（intent_extra）。
 */
public class PushReceiver extends BroadcastReceiver {
    /**
     * Every system-message notification shares this channel, so on Android 8 and later the user's
     * settings for it apply to all of them.
     */
    private static final String CHANNEL_ID = "system_message";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Registration, notification and other JPush broadcasts reach this receiver too and are
        // ignored here.
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        Bundle bundle = intent.getExtras();
        // A broadcast without extras yields null content, which the emptiness check below then
        // stops.
        final String content = bundle == null ? null : bundle.getString(JPushInterface.EXTRA_MESSAGE);
        final String title = bundle == null ? null : bundle.getString(JPushInterface.EXTRA_TITLE);
        LogUtils.debug("PushReceiver.class", "onReceive", "" + content);
        // 没有登录的用户时不保存
        if (TextUtils.isEmpty(content) || SqliteHelper.getSession().getUserDao().count() == 0) {
            // Nothing is saved or shown without text or a stored user row.
            return;
        }
        SystemMsg msg = new SystemMsg();
        msg.setContent(content);
        msg.setTime(System.currentTimeMillis());
        msg.setIsUnRead(true);
        msg.setUserId(WolanApplication.getCurrentUser().getId());
        // The broadcast and the notification wait for the save to emit, so both fire only once the
        // row exists.
        new SystemMsgRepository().saveMsg(msg).subscribe(new Action1<Long>() {
            @Override
            public void call(Long id) {
                // 个人页收到后刷新未读消息数
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(new Intent("com.ixmeza.wolan.ACTION_SYSTEM_MEASSEGE"));
                // Each saved row gets its own notification, e.g. rows 12 and 13 show as two
                // entries; intValue keeps the low 32 bits of larger ids.
                showNotification(context, id.intValue(), title, content);
            }
        });
    }

    private void showNotification(Context context, int id, String title, String content) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A channel is required from Android 8 on; creating it again with the same id adds no
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.system_message), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("intent_extra", true);
        // Using the row id as request code gives each notification its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes the extras if a code repeats.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Falls back to the system_message string when the push has no title, and auto-cancel
        // removes the entry once tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.prompt_icon)
                .setContentTitle(TextUtils.isEmpty(title) ? context.getString(R.string.system_message) : title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }
}
