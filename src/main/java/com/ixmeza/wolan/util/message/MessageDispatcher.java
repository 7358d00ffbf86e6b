package com.ixmeza.wolan.util.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ixmeza.wolan.MainActivity;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.WolanApplication;
import com.ixmeza.wolan.account.SimpleUser;
import com.ixmeza.wolan.chat.ChatActivity;
import com.ixmeza.wolan.db.SimpleUserDao;
import com.ixmeza.wolan.util.SqliteHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

/**
 * Starts the chat client and tells the user about new chat messages: a system notification while no
 * screen of the app is visible, a short tone otherwise.
 */
public class MessageDispatcher {
    private static MessageDispatcher instance;

    private Notifier notifier;
    private final Dispatcher dispatcher = new Dispatcher();
    private final MessageHandler messageHandler = new MessageHandler();

    public static synchronized MessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MessageDispatcher();
        }
        return instance;
    }

    /**
     * options null starts the client with its defaults. Returns whether the client is ready for
     * listeners.
     */
    public synchronized boolean init(Context context, EMOptions options) {
        Context appContext = context.getApplicationContext();
        EMClient.getInstance().init(appContext, options);
        notifier = new Notifier(appContext);
        return true;
    }

    public Notifier getNotifier() {
        return notifier;
    }

    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    public MessageHandler getMessageHandler() {
        return messageHandler;
    }

    public static class Notifier {
        private static final String CHANNEL_ID = "chat_message";
        private final Context context;
        private ToneGenerator toneGenerator;

        Notifier(Context context) {
            this.context = context;
        }

        /**
         * Titled with the sender's "nick_name" attribute, else the cached nickname, else the user
         * name. One notification per sender; a tap opens the chat with the sender when the sender
         * is cached, the main screen otherwise.
         */
        public void onNewMessage(EMMessage message) {
            String from = message.getFrom();
            List<SimpleUser> users = SqliteHelper.getSession().getSimpleUserDao().queryBuilder()
                    .where(SimpleUserDao.Properties.username.eq(from)).list();
            String title = users.isEmpty() ? from : users.get(0).getNickname();
            try {
                title = message.getStringAttribute("nick_name");
            } catch (HyphenateException e) {
                // no nick was looked up for this message
            }
            Intent intent;
            if (users.isEmpty()) {
                intent = new Intent(context, MainActivity.class);
            } else {
                intent = new Intent(context, ChatActivity.class).putExtra("user", users.get(0));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.chat_message_channel),
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.chat_notify_icon)
                    .setContentTitle(TextUtils.isEmpty(title) ? from : title)
                    .setContentText(summaryOf(message))
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, from.hashCode(), intent, flags))
                    .build();
            manager.notify(from.hashCode(), notification);
        }

        /**
         * A notification while no screen is visible, though screens stay alive; otherwise a tone,
         * muted while the conversation list is showing (WolanApplication.isEnabled() false); that
         * screen sounds its own through the MessageHandler.
         */
        public void onForegroundMessage(EMMessage message) {
            if (WolanApplication.getInstance().getActivityCount() <= 0) {
                onNewMessage(message);
            } else if (WolanApplication.getInstance().isEnabled()) {
                playTone();
            }
        }

        void playTone() {
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            }
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }

        private static String summaryOf(EMMessage message) {
            if (EMMessage.Type.TXT.equals(message.getType())) {
                return ((EMTextMessageBody) message.getBody()).getMessage();
            } else if (EMMessage.Type.IMAGE.equals(message.getType())) {
                return "[图片]";
            } else if (EMMessage.Type.VOICE.equals(message.getType())) {
                return "[语音]";
            }
            return null;
        }
    }

    /**
     * For messages that reach an open chat screen: a tone while the app is visible, a notification
     * once it went to the background.
     */
    public class Dispatcher {
        public void dispatch(EMMessage message) {
            if (WolanApplication.getInstance().getActivityCount() > 0) {
                notifier.onForegroundMessage(message);
            } else {
                notifier.onNewMessage(message);
            }
        }
    }

    /**
     * For messages that reach the conversation list, which mutes the notifier's foreground tone
     * while it shows.
     */
    public class MessageHandler {
        public void onMessageReceived(EMMessage message) {
            notifier.playTone();
        }
    }
}
