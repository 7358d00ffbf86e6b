/*
 * Routes incoming chat SDK messages to notifications depending on whether the app has counted
 * activities and which activity is on top. registerListener installs an EMMessageListener: with no
 * counted activities and an empty ActivityStack, a message goes through saveMessageWithNick, which
 * looks up the sender's display name before calling the notifier's onNewMessage. Other cases
 * outside the chat screen call onForegroundMessage and send two local broadcasts. Command messages
 * with the REVOKE_FLAG action delete the message they name from the sender's conversation.
 */
package com.ixmeza.wolan.util.message;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ixmeza.wolan.WolanApplication;
import com.ixmeza.wolan.account.SimpleUser;
import com.ixmeza.wolan.chat.ChatActivity;
import com.ixmeza.wolan.chat.manager.UserLoader;
import com.ixmeza.wolan.common.ActivityStack;
import com.ixmeza.wolan.util.LogUtils;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EaseHelper {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static EaseHelper instance;

    private EMMessageListener messageListener;

    private UserLoader userRepository = new UserLoader();

    public static EaseHelper getInstance() {
        if (instance == null) {
            instance = new EaseHelper();
        }

        return instance;
    }

    /**
     * Loads the sender's user on an IO thread and handles the result on the main thread; if the
     * stream completes without emitting, no notification is sent.
     */
    private void saveMessageWithNick(final EMMessage message) {
        userRepository.loadUsers(new String[]{message.getFrom()})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed lookup still notifies, just without a nick_name attribute.
                MessageDispatcher.getInstance().getNotifier()
                        .onNewMessage(message);
            }

            @Override
            public void onNext(Object o) {
                onUserLoaded((SimpleUser) o);
            }

            private void onUserLoaded(SimpleUser user) {
                if (user != null) {
                    String nick = user.getNickname();
                    // Falls back to the mark name when the nickname is null or empty.
                    if (TextUtils.isEmpty(nick)) {
                        nick = user.getMarkName();
                    }
                    message.setAttribute("nick_name", nick);
                }

                MessageDispatcher.getInstance().getNotifier()
                        .onNewMessage(message);
            }
        });
    }

    /**
     * Notifies the foreground handler, then sends two local broadcasts so registered receivers can
     * refresh.
     */
    private void notifyMessageReceived(EMMessage message, Context context) {
        MessageDispatcher.getInstance().getNotifier()
                .onForegroundMessage(message);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.sendBroadcast(new Intent("com.ixmeza.wolan.ACTION_MEASSEGE"));
        localBroadcastManager.sendBroadcast(new Intent("com.ixmeza.wolan.ACTION_UPDATE_MEASSEGE"));
    }

    /**
     * context must be the WolanApplication instance, since it is cast to that type for every
     * message; each call builds and adds a new listener.
     */
    public void registerListener(final Context context) {
        messageListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    LogUtils.debug("EaseHelper.class",
                            "信息 id : ", message.getMsgId() +
                                    "活动数量" +((WolanApplication)context).getActivityCount());
                    // No counted activities but a non-empty stack still counts as foreground; only
                    // an empty stack takes the background path.
                    if (((WolanApplication)context).getActivityCount() <= 0) {
                        if (ActivityStack.size() <= 0) {
                            LogUtils.debug("EaseHelper.class", "onMessageReceived()", "接受到后台消息");
                            saveMessageWithNick(message);
                        } else {
                            notifyMessageReceived(message, context);
                        }

                    } else {
                        // ActivityStack.peek assumes the stack has an entry whenever the activity
                        // count is positive.
                        if (!ActivityStack.peek().getClass().getName().equals(ChatActivity.class.getName())) {

                            notifyMessageReceived(message, context);

                            LogUtils.debug("EaseHelper.class",
                                    "onMessageReceived()",
                                    " activity\u685f" + ActivityStack.size());
                        } else {
                            // break ends the loop, so this message and any after it in the same
                            // batch get no notification.
                            break;
                        }
                    }

                }
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {

                for (EMMessage message : messages) {

                    // Only CMD messages are examined; their body is cast to EMCmdMessageBody to
                    // read the action.
                    if (message.getType().equals(EMMessage.Type.CMD)) {

                        String action = ((EMCmdMessageBody) message.getBody()).action();
                        if ("REVOKE_FLAG".equals(action)) {
                            try {
                                // The message to revoke is named by the msgId attribute and looked
                                // up in the conversation keyed by the sender.
                                String messageID = message.getStringAttribute("msgId");
                                EMConversation conversation = EMClient.getInstance()
                                        .chatManager().getConversation(message.getFrom());

                                // A sender whose conversation was deleted here has nothing left
                                // to revoke.
                                if (conversation != null) {
                                    conversation.removeMessage(messageID);
                                }
                            } catch (HyphenateException e) {
                                // Any HyphenateException is printed and the loop moves on to the
                                // next message.
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }

            // Read acks, delivery acks and message changes are ignored.
            @Override
            public void onMessageReadAckReceived(List<EMMessage> messages) {

            }

            @Override
            public void onMessageDeliveryAckReceived(List<EMMessage> messages) {

            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {

            }
        };
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

}
