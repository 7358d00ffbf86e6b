// Stand-in for the chat SDK's com.hyphenate.chat.EMChatManager: conversations of the signed-in account
// kept by EMHub. A sent message lands in the receiver's conversation; messages for the signed-in
// account reach the listeners on the main thread.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    /** Null when the signed-in account has no conversation with this user. */
    public EMConversation getConversation(String username) {
        return getConversation(username, EMConversation.EMConversationType.Chat, false);
    }

    public EMConversation getConversation(String username, EMConversation.EMConversationType type,
                                          boolean createIfNotExists) {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            return null;
        }
        return EMHub.conversation(me, username, createIfNotExists);
    }

    public Map<String, EMConversation> getAllConversations() {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            return new LinkedHashMap<>();
        }
        return EMHub.conversations(me);
    }

    public boolean deleteConversation(String username, boolean deleteMessages) {
        String me = EMClient.getInstance().getCurrentUser();
        return me != null && EMHub.deleteConversation(me, username);
    }

    public void loadAllConversations() {
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * Files go to the hub's store first. The message is kept in the sender's conversation (CMD
     * messages are not), then handed to the receiver unless the receiver black-listed the sender.
     */
    public void sendMessage(EMMessage message) {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            fail(message, EMError.USER_NOT_LOGIN, "not logged in");
            return;
        }
        message.setStatus(EMMessage.Status.INPROGRESS);
        if (message.getType() != EMMessage.Type.CMD) {
            EMHub.conversation(me, message.getTo(), true).appendMessage(message);
        }
        if (message.getBody() instanceof EMFileMessageBody) {
            try {
                EMHub.upload((EMFileMessageBody) message.getBody());
            } catch (IOException e) {
                fail(message, EMError.FILE_NOT_FOUND, e.getMessage());
                return;
            }
            if (message.getMessageStatusCallback() != null) {
                message.getMessageStatusCallback().onProgress(100, null);
            }
        }
        if (!EMHub.deliver(me, message)) {
            fail(message, EMError.USER_PERMISSION_DENIED, "blocked by " + message.getTo());
            return;
        }
        message.setStatus(EMMessage.Status.SUCCESS);
        if (message.getMessageStatusCallback() != null) {
            message.getMessageStatusCallback().onSuccess();
        }
    }

    /**
     * Copies a file from the hub's store to localPath. A file sent with a share secret needs it in
     * the "share-secret" header.
     */
    public void downloadFile(String remoteUrl, String localPath, Map<String, String> headers,
                             EMCallBack callback) {
        EMHub.download(remoteUrl, localPath, headers, callback);
    }

    private static void fail(EMMessage message, int code, String error) {
        message.setStatus(EMMessage.Status.FAIL);
        if (message.getMessageStatusCallback() != null) {
            message.getMessageStatusCallback().onError(code, error);
        }
    }

    void notifyReceived(final EMMessage message) {
        EMClient.post(new Runnable() {
            @Override
            public void run() {
                List<EMMessage> list = new ArrayList<>(Collections.singletonList(message));
                for (EMMessageListener listener : messageListeners) {
                    if (message.getType() == EMMessage.Type.CMD) {
                        listener.onCmdMessageReceived(list);
                    } else {
                        listener.onMessageReceived(list);
                    }
                }
            }
        });
    }
}
