// Stand-in only (no such class in the chat SDK): the in-memory "server" behind the chat stand-in.
// It keeps every account's conversations, black list and what reached each peer, and a file store
// for images and voice clips. Its public static methods let a test play the other side of a chat
// with the signed-in account. Listener events are posted to the main looper: under Robolectric,
// idle it (shadowOf(getMainLooper()).idle()) after a delivery. Call reset() between tests.
package com.hyphenate.chat;

import android.content.Context;
import android.net.Uri;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class EMHub {
    static final class Account {
        final Map<String, EMConversation> conversations = new LinkedHashMap<>();
        final List<String> blackList = new ArrayList<>();
        final Map<String, List<EMMessage>> reached = new HashMap<>();
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, String> fileSecrets = new HashMap<>();

    private EMHub() {
    }

    // ---- for tests: the other side ----

    /** Signs out, forgets all accounts, files and listeners. */
    public static synchronized void reset() {
        EMClient.getInstance().logout(false);
        accounts.clear();
        fileSecrets.clear();
        EMClient.getInstance().chatManager().messageListeners.clear();
        EMClient.getInstance().connectionListeners.clear();
    }

    /** Returns the message as the signed-in account got it, or null when it black-listed from. */
    public static EMMessage deliverText(String from, String text) {
        EMMessage message = outgoing(from, EMMessage.Type.TXT);
        message.addBody(new EMTextMessageBody(text));
        return deliverToSignedIn(from, message);
    }

    public static EMMessage deliverImage(String from, File image) throws IOException {
        EMMessage message = outgoing(from, EMMessage.Type.IMAGE);
        EMImageMessageBody body = new EMImageMessageBody(image);
        upload(body);
        message.addBody(body);
        return deliverToSignedIn(from, message);
    }

    public static EMMessage deliverVoice(String from, File voice, int seconds) throws IOException {
        EMMessage message = outgoing(from, EMMessage.Type.VOICE);
        EMVoiceMessageBody body = new EMVoiceMessageBody(voice, seconds);
        upload(body);
        message.addBody(body);
        return deliverToSignedIn(from, message);
    }

    /** A command message, e.g. deliverCmd(peer, "REVOKE_FLAG", {"msgId": id}). */
    public static EMMessage deliverCmd(String from, String action, Map<String, String> attributes) {
        EMMessage message = outgoing(from, EMMessage.Type.CMD);
        message.addBody(new EMCmdMessageBody(action));
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            message.setAttribute(entry.getKey(), entry.getValue());
        }
        return deliverToSignedIn(from, message);
    }

    /** What the signed-in account sent that reached username (CMD messages included), oldest first. */
    public static synchronized List<EMMessage> sentTo(String username) {
        String me = signedIn();
        List<EMMessage> list = account(username).reached.get(me);
        return list == null ? new ArrayList<EMMessage>() : new ArrayList<>(list);
    }

    /** Tells the connection listeners the link dropped, e.g. with EMError.USER_LOGIN_ANOTHER_DEVICE. */
    public static void disconnect(final int errorCode) {
        EMClient.post(new Runnable() {
            @Override
            public void run() {
                for (EMConnectionListener listener : EMClient.getInstance().connectionListeners) {
                    listener.onDisconnected(errorCode);
                }
            }
        });
    }

    public static void connect() {
        EMClient.post(new Runnable() {
            @Override
            public void run() {
                for (EMConnectionListener listener : EMClient.getInstance().connectionListeners) {
                    listener.onConnected();
                }
            }
        });
    }

    // ---- for the stand-in classes ----

    static synchronized Account account(String username) {
        Account account = accounts.get(username);
        if (account == null) {
            account = new Account();
            accounts.put(username, account);
        }
        return account;
    }

    static synchronized EMConversation conversation(String owner, String peer, boolean create) {
        Map<String, EMConversation> conversations = account(owner).conversations;
        EMConversation conversation = conversations.get(peer);
        if (conversation == null && create) {
            conversation = new EMConversation(peer);
            conversations.put(peer, conversation);
        }
        return conversation;
    }

    static synchronized Map<String, EMConversation> conversations(String owner) {
        return new LinkedHashMap<>(account(owner).conversations);
    }

    static synchronized boolean deleteConversation(String owner, String peer) {
        return account(owner).conversations.remove(peer) != null;
    }

    static synchronized List<String> blackList(String owner) {
        return new ArrayList<>(account(owner).blackList);
    }

    static synchronized void setBlocked(String owner, String username, boolean blocked) {
        List<String> blackList = account(owner).blackList;
        blackList.remove(username);
        if (blocked) {
            blackList.add(username);
        }
    }

    /**
     * Hands the receiver its own copy (same msgId) of a message from sender: kept in its
     * conversation (CMD messages are not) and, when the receiver is signed in, passed to the
     * listeners. False when the receiver black-listed the sender.
     */
    static boolean deliver(String sender, EMMessage sent) {
        String receiver = sent.getTo();
        EMMessage copy = EMMessage.createReceiveMessage(sent.getType());
        copy.setMsgId(sent.getMsgId());
        copy.setMsgTime(sent.getMsgTime());
        copy.setFrom(sender);
        copy.setReceipt(receiver);
        copy.setStatus(EMMessage.Status.SUCCESS);
        copy.attributes().putAll(sent.attributes());
        copy.addBody(receivedBody(receiver, sent.getBody()));
        synchronized (EMHub.class) {
            Account account = account(receiver);
            if (account.blackList.contains(sender)) {
                return false;
            }
            if (copy.getType() != EMMessage.Type.CMD) {
                conversation(receiver, sender, true).appendMessage(copy);
            }
            List<EMMessage> reached = account.reached.get(sender);
            if (reached == null) {
                reached = new ArrayList<>();
                account.reached.put(sender, reached);
            }
            reached.add(sent);
        }
        if (receiver.equals(EMClient.getInstance().getCurrentUser())) {
            EMClient.getInstance().chatManager().notifyReceived(copy);
        }
        return true;
    }

    /** Copies the body's local file into the store and gives the body its remote url and secret. */
    static void upload(EMFileMessageBody body) throws IOException {
        File source = new File(body.localUrl);
        if (!source.isFile()) {
            throw new IOException("file not found: " + body.localUrl);
        }
        File stored = new File(folder("emhub"), UUID.randomUUID() + "_" + source.getName());
        copy(source, stored);
        body.remoteUrl = Uri.fromFile(stored).toString();
        body.secret = UUID.randomUUID().toString();
        synchronized (EMHub.class) {
            fileSecrets.put(body.remoteUrl, body.secret);
        }
    }

    static void download(String remoteUrl, String localPath, Map<String, String> headers,
                         EMCallBack callback) {
        String secret;
        synchronized (EMHub.class) {
            secret = fileSecrets.get(remoteUrl);
        }
        if (secret == null) {
            callback.onError(EMError.FILE_NOT_FOUND, "file not found: " + remoteUrl);
            return;
        }
        if (!secret.equals(headers == null ? null : headers.get("share-secret"))) {
            callback.onError(EMError.FILE_DOWNLOAD_FAILED, "wrong share-secret");
            return;
        }
        try {
            copy(new File(Uri.parse(remoteUrl).getPath()), new File(localPath));
        } catch (IOException e) {
            callback.onError(EMError.FILE_DOWNLOAD_FAILED, e.getMessage());
            return;
        }
        callback.onProgress(100, null);
        callback.onSuccess();
    }

    private static EMMessage outgoing(String from, EMMessage.Type type) {
        EMMessage message = EMMessage.createSendMessage(type);
        message.setFrom(from);
        message.setReceipt(signedIn());
        return message;
    }

    private static EMMessage deliverToSignedIn(String from, EMMessage message) {
        if (!deliver(from, message)) {
            return null;
        }
        EMConversation conversation = conversation(signedIn(), from, false);
        return message.getType() == EMMessage.Type.CMD || conversation == null
                ? message : conversation.getLastMessage();
    }

    /** The receiver's file is not downloaded yet: its local path is in the receiver's folder. */
    private static EMMessageBody receivedBody(String receiver, EMMessageBody body) {
        if (!(body instanceof EMFileMessageBody)) {
            return body;
        }
        EMFileMessageBody sent = (EMFileMessageBody) body;
        EMFileMessageBody copy;
        if (sent instanceof EMVoiceMessageBody) {
            copy = new EMVoiceMessageBody(new File(folder("hyphenate/" + receiver + "/voice"),
                    sent.fileName), ((EMVoiceMessageBody) sent).getLength());
        } else {
            copy = new EMImageMessageBody(new File(folder("hyphenate/" + receiver + "/image"),
                    sent.fileName));
        }
        copy.remoteUrl = sent.remoteUrl;
        copy.secret = sent.secret;
        return copy;
    }

    private static String signedIn() {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            throw new IllegalStateException("nobody is signed in");
        }
        return me;
    }

    private static File folder(String path) {
        Context context = EMClient.getInstance().getContext();
        File root = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(root, path);
        dir.mkdirs();
        return dir;
    }

    private static void copy(File from, File to) throws IOException {
        to.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
