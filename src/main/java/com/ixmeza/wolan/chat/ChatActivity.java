/*
 * Runs a one-to-one chat screen on the Hyphenate SDK. On create it reads the peer from the intent,
 * loads the current user and the stored conversation on an I/O thread, and then builds the
 * toolbar, input keyboard, list adapter and message listener on the main thread. Outgoing text,
 * voice and image messages are appended to the shared messages list first and then sent, each with
 * a MessageSendCallback whose status changes reach the adapter through UiHandler. Incoming
 * messages and revoke commands from the SDK also pass through UiHandler before the list changes.
 * The options menu toggles the peer's blacklist state through ContactManager, and the results come
 * back through the LoadCallback methods.
 */
package com.ixmeza.wolan.chat;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.WolanApplication;
import com.ixmeza.wolan.account.SimpleUser;
import com.ixmeza.wolan.base.BaseUploadPhotoActivity;
import com.ixmeza.wolan.chat.manager.ContactManager;
import com.ixmeza.wolan.chat.voice.VoicePlayer;
import com.ixmeza.wolan.chat.voice.VoiceRecordView;
import com.ixmeza.wolan.common.PhotoActivity;
import com.ixmeza.wolan.profile.FeedbackActivity;
import com.ixmeza.wolan.profile.entity.User;
import com.ixmeza.wolan.search.UserProfileActivity;
import com.ixmeza.wolan.util.FileUtil;
import com.ixmeza.wolan.util.LogUtils;
import com.ixmeza.wolan.util.message.MessageDispatcher;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import sj.keyboard.XhsEmoticonsKeyBoard;

/**
 * Implements OnSendListener so a previewed voice clip can be sent, and LoadCallback to receive
 * blacklist results from contactManager.
 */
public class ChatActivity extends BaseUploadPhotoActivity implements
    PreListenFragment.OnSendListener, LoadCallback {
  /**
   * Set by loadConversation on the I/O thread and null until the initial load has run. Removing,
   * revoking and paging messages all read it.
   */
  private EMConversation conversation;
  /**
   * Backing list shared with MessageAdapter, so its positions are the adapter positions. Once the
   * adapter exists, each change here is paired with the matching notify call. The newest message
   * is last.
   */
  private List<EMMessage> messages = new ArrayList<>();
  /**
   * Created during field initialization on the main thread, so the messages and runnables it
   * receives run there.
   */
  private UiHandler uiHandler = new UiHandler(this);
  private MessageAdapter chatAdapter;
  /**
   * Peer read from the "user" intent extra in onCreate. Most methods dereference it.
   */
  private SimpleUser peerUser;
  /**
   * Filled on the I/O thread in loadInitialData and read in initToolbar for the adapter's own
   * avatar and id.
   */
  private User selfUser;
  @BindView(R.id.chat_recyclerView)
  EndlessRecyclerView mChatRecyclerView;
  @BindView(R.id.xhs_keyboard)
  XhsEmoticonsKeyBoard mXhsKeyboard;
  @BindView(R.id.ptr_frame)
  PtrFrameLayout mPtrFrame;
  private VoiceRecordView voiceRecordView;
  private ContactManager contactManager = new ContactManager(this);
  /**
   * Last known blacklist state of the peer. onResult sets it and onComplete flips it. It decides
   * the menu icon and whether blocking asks for confirmation first.
   */
  private boolean blacklisted;
  /**
   * Assigned in onCreateOptionsMenu. Both blacklist callbacks set its icon.
   */
  private MenuItem blockMenuItem;

  private VoiceRecordView.OnRecordListener voiceRecordCallback =
      new VoiceRecordView.OnRecordListener() {
        // Shows the preview fragment in the R.id.fragment container and adds it to the back stack,
        // so Back removes it. Sending from the preview goes through onSend.
        @Override public void onPreListen(String filePath, int duration, int height) {
          PreListenFragment dialog =
              PreListenFragment.newInstance(duration, filePath, height);
          getSupportFragmentManager().beginTransaction()
              .replace(R.id.fragment, dialog)
              .addToBackStack(null)
              .commit();
        }

        @Override public void onRecordStart() {
          // Any voice clip that is still playing is stopped before recording begins.
          if (VoicePlayer.getPlayer().isPlaying()) {
            VoicePlayer.stopVoice();
          }
        }

        @Override public void onRecordCancel() {

        }

        @Override public void onRecordFinish(String url, int duration) {
          // The recorded file is shown in the list at once and then sent. Its status updates
          // arrive through the callback.
          EMMessage msg = EMMessage.createVoiceSendMessage(url, duration, peerUser.getUsername());
          addMessage(msg);
          MessageSendCallback callback = new MessageSendCallback(msg);
          sendMessage(msg, callback);
        }
      };
  private View.OnClickListener photoClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      // Three views share this listener. The tags on the content and avatar views are keyed by
      // each view's own id.
      switch (v.getId()) {
        case R.id.btn_pick_photo:
          pickFromGallery();
          break;
        case R.id.iv_content:
          Intent intent = new Intent(ChatActivity.this, PhotoActivity.class);
          // The viewer gets a one-item list, so position 0 is the tapped image.
          intent.putExtra("position", 0);
          ArrayList<String> data = new ArrayList<>();
          data.add((String) v.getTag(v.getId()));
          intent.putStringArrayListExtra("urls", data);
          // From Lollipop on, the image moves into the viewer as a shared element named "photo".
          // Older versions fall back to a fade-in.
          if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptions optionsCompat =
                ActivityOptions.makeSceneTransitionAnimation(ChatActivity.this, v,
                    "photo");
            startActivity(intent, optionsCompat.toBundle());
          } else {
            startActivity(intent);
            /**
             * 页面过渡使用系统默认的动画
             */

            overridePendingTransition(android.R.anim.fade_in, 0);
          }
          break;
        case R.id.iv_avatar:
          Intent profileIntent = new Intent(ChatActivity.this, UserProfileActivity.class);
          profileIntent.putExtra("hide_bottom_btn", true);
          // The avatar tag holds the user id as a decimal string, which is parsed to a long for
          // the profile screen.
          profileIntent.putExtra("user_id", Long.parseLong((String) v.getTag(v.getId())));
          startActivity(profileIntent);
          break;
      }
    }
  };
  private View.OnLongClickListener messageLongClickListener = new View.OnLongClickListener() {
    @Override public boolean onLongClick(View v) {
      // Finds the message behind the pressed view through the item root's tag and opens the action
      // menu for it. Returning true consumes the long click.
      String messageId = findMessageId(v);
      int position = indexOfMessage(messageId);
      EMMessage emMessage = messages.get(position);
      showMessageMenu(emMessage);
      return true;
    }
  };

  private EMMessageListener messageListener = new EMMessageListener() {
    @Override public void onMessageReceived(List<EMMessage> list) {
      int oldSize = messages.size();
      for (EMMessage message : list) {
        String username;
        // Picks the conversation id for each received message: group and chat-room messages use
        // the recipient field, and one-to-one messages use the sender.
        if (message.getChatType() == EMMessage.ChatType.GroupChat
            || message.getChatType() == EMMessage.ChatType.ChatRoom) {
          username = message.getTo();
        } else {
          username = message.getFrom();
        }
        LogUtils.debug("ChatActivity.class", "onMessageReceived()", " username = " + username);
        // Messages for this chat are appended on the main thread through UiHandler code 200, and
        // the conversation is marked read. Messages for other chats trigger a local broadcast
        // instead. Both paths dispatch through MessageDispatcher.
        if (username.equals(peerUser.getUsername())) {
          MessageDispatcher.getInstance().getDispatcher().dispatch(message);
          Message uiMessage = uiHandler.obtainMessage();
          uiMessage.what = 200;
          uiMessage.obj = message;
          uiHandler.sendMessage(uiMessage);
          LogUtils.debug("ChatActivity.class", "onMessageReceived()",
              " newsize = " + messages.size() + "   oldSize=" + oldSize);
          conversation.markAllMessagesAsRead();
        } else {
          MessageDispatcher.getInstance().getDispatcher().dispatch(message);
          LocalBroadcastManager.getInstance(getBaseContext())
              .sendBroadcast(new Intent("com.ixmeza.wolan.ACTION_MEASSEGE"));
        }
      }
    }

    @Override public void onCmdMessageReceived(List<EMMessage> list) {
      for (EMMessage message : list) {
        LogUtils.debug("ChatActivity.class", Thread.currentThread().getId() + "透传消息()" + getMainLooper().getThread().getId(),
            message.getUserName());
        // Only CMD messages whose action is REVOKE_FLAG are handled. Their msgId attribute names
        // the message to withdraw, and messageId stays null if that attribute can't be read.
        if (message.getType().equals(EMMessage.Type.CMD) && "REVOKE_FLAG".equals(
            ((EMCmdMessageBody) message.getBody()).action())) {
          String messageId = null;
          try {
            messageId = message.getStringAttribute("msgId");
          } catch (HyphenateException e) {
            e.printStackTrace();
          }
          String username = message.getFrom();
          // A revoke from the current peer also removes the row on screen. A revoke from anyone
          // else only touches that sender's stored conversation.
          if (username.equals(peerUser.getUsername())) {
            conversation.removeMessage(messageId);
            final String revokedId = messageId;
            // The SDK calls this on its own thread, so the list and adapter change on the main one.
            uiHandler.post(new Runnable() {
              @Override public void run() {
                int position = indexOfMessage(revokedId);
                if (position >= 0) {
                  messages.remove(position);
                  chatAdapter.notifyItemRemoved(position);
                }
              }
            });
          } else {
            EMConversation conversation =
                EMClient.getInstance().chatManager().getConversation(message.getFrom());
            // A sender whose conversation was deleted here has nothing left to revoke.
            if (conversation != null) {
              conversation.removeMessage(messageId);
            }
          }
        }
      }
    }

    @Override public void onMessageReadAckReceived(List<EMMessage> list) {

    }

    @Override public void onMessageDeliveryAckReceived(List<EMMessage> list) {
      // Logs only the first message of the batch.
      LogUtils.debug("ChatActivity.class", "已送达回执", list.get(0).getUserName());
    }

    @Override public void onMessageChanged(EMMessage emMessage, Object change) {
      LogUtils.debug("ChatActivity.class", "状态变动", emMessage.getBody().toString());
    }
  };

  /**
   * Holds the activity through a weak reference, so queued messages don't keep a finished activity
   * alive. Once the activity is collected, pending messages are dropped.
   */
  private static class UiHandler extends Handler {
    private WeakReference<ChatActivity> activityRef;

    UiHandler(ChatActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override public void handleMessage(Message msg) {
      ChatActivity activity = activityRef.get();
      if (activity != null) {
        // 200: append a received message, 300: refresh the send status of a message
        if (msg.what == 200) {
          activity.addMessage((EMMessage) msg.obj);
        } else if (msg.what == 300) {
          // arg1 is the message's position when the callback fired, and obj is passed to the
          // adapter as the change payload.
          activity.chatAdapter.notifyItemChanged(msg.arg1, msg.obj);
        }
      }
    }
  }

  /**
   * Walks up the parent chain from the touched view until it reaches the item root, whose plain
   * tag holds the message id. The view must sit inside such a root.
   */
  private String findMessageId(View v) {
    if (v.getId() == R.id.chat_item_root) {
      return (String) v.getTag();
    }
    return findMessageId((View) v.getParent());
  }

  /**
   * Builds the menu from the actions that apply. Copy is offered only for text, revoke only
   * recently, and delete always. Choices are matched by label, so the list and the switch must use
   * the same strings.
   */
  private void showMessageMenu(final EMMessage message) {
    final List<String> actions = new ArrayList<>();
    EMMessage.Type type = message.getType();
    if (EMMessage.Type.TXT.equals(type)) {
      actions.add("复制");
    }
    // The limit is 120 * 1000 = 120000 ms, two minutes. A text sent 90 s ago gets all three
    // entries; one sent 3 min ago gets only copy and delete.
    if (System.currentTimeMillis() - message.getMsgTime() < 120 * 1000) {
      actions.add("撤回");
    }
    actions.add("删除");
    new AlertDialog.Builder(this).setItems(actions.toArray(new String[actions.size()]),
        new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            String menuName = actions.get(which);
            switch (menuName) {
              case "复制":
                ClipboardManager cmb =
                    (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts the text body on the clipboard. The first argument is only the clip's
                // label.
                cmb.setPrimaryClip(ClipData.newPlainText("已复制到剪切板",
                    ((EMTextMessageBody) message.getBody()).getMessage()));
                break;
              case "删除":
                // Removes the message from the SDK's stored conversation first, then from the list
                // and the adapter at the same position.
                conversation.removeMessage(message.getMsgId());
                int position = indexOfMessage(message.getMsgId());
                messages.remove(position);
                chatAdapter.notifyItemRemoved(position);
                break;
              case "撤回":
                revokeMessage(message);
            }
          }
        }).show();
  }

  /**
   * Searches the current list by message id, one entry at a time, and returns -1 when no message
   * matches.
   */
  private int indexOfMessage(String messageId) {

    int length = messages.size();
    for (int i = 0; i < length; i++) {
      if (messages.get(i).getMsgId().equals(messageId)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Appends the message at the end, notifies that single position and scrolls to it. With 5
   * messages, the new one lands at index 5. It needs chatAdapter, which initToolbar creates.
   */
  private void addMessage(EMMessage message) {
    messages.add(message);
    chatAdapter.notifyItemInserted(messages.size() - 1);
    mChatRecyclerView.getLayoutManager().scrollToPosition(messages.size() - 1);
  }

  /**
   * Prefers the remark name and falls back to the nickname. Titles longer than 9 characters are
   * cut to 9 plus "...", so a 12-character name becomes its first 9 characters and the dots, 12
   * characters in all.
   */
  @NonNull private String getShortTitle() {
    String title = peerUser.getMarkName();
    if (TextUtils.isEmpty(title)) {
      title = peerUser.getNickname();
    }
    if (title.length() > 9) {
      title = title.substring(0, 9) + "...";
    }
    return title;
  }

  private void loadInitialData() {
    // Reads the current user and the stored conversation on an I/O thread, then runs initToolbar
    // on the main thread. This way the adapter is built only after both are loaded.
    Subscription subscription = Observable.create(new Observable.OnSubscribe<Object>() {
      @Override public void call(Subscriber<? super Object> subscriber) {
        selfUser = WolanApplication.getCurrentUser();
        loadConversation();
        subscriber.onNext(null);
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Object>() {
          @Override public void onCompleted() {
          }

          @Override public void onError(Throwable e) {
            e.printStackTrace();
          }

          @Override public void onNext(Object o) {
            initToolbar();
          }
        });
    subscriptions.add(subscription);
  }

  private void loadConversation() {
    // The true argument asks the SDK to create the conversation if none exists. Opening the chat
    // marks all its messages read and sends the update broadcast.
    conversation = EMClient.getInstance().chatManager().getConversation(peerUser.getUsername(),
        EMConversation.EMConversationType.Chat, true);
    // A new chat gets an empty conversation: the list stays empty, and pull-to-refresh stays disabled.
    if (conversation != null) {
      conversation.markAllMessagesAsRead();
      LocalBroadcastManager.getInstance(this)
          .sendBroadcast(new Intent("com.ixmeza.wolan.ACTION_UPDATE_MEASSEGE"));
      EMMessage lastMessage = conversation.getLastMessage();
      if (lastMessage != null) {

        // Loads up to 20 stored messages before the last one, then appends the last message
        // itself. The list therefore starts with up to 21 entries, ending with the newest.
        List<EMMessage> emMessages = conversation.loadMoreMsgFromDB(lastMessage.getMsgId(), 20);
        LogUtils.debug("ChatActivity.class", "init()", "消息数量" + conversation.getAllMsgCount()
            + " \n " + "数量" + emMessages.size());
        messages.addAll(emMessages);
        messages.add(lastMessage);
      }
    }
  }

  /**
   * Runs only after the initial load, because the setup below reads selfUser, peerUser and the
   * loaded messages.
   */
  @Override protected void initToolbar() {
    super.initToolbar();
    final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
    mPtrFrame.setHeaderView(header);
    mPtrFrame.addPtrUIHandler(header);
    mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
      @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Refresh is allowed only when there is at least one message, since loading an older page
        // starts from the first message's id.
        return super.checkCanDoRefresh(frame, content, header) && messages.size() > 0;
      }

      @Override public void onRefreshBegin(PtrFrameLayout frame) {
        // Loads up to 20 messages older than the current first one, prepends them and notifies
        // that range. For example, with 21 messages shown and 20 more found, positions 0 to 19 are
        // new and the old first message moves to 20.
        List<EMMessage> data =
            conversation.loadMoreMsgFromDB(messages.get(0).getMsgId(),
                20);
        messages.addAll(0, data);
        mPtrFrame.refreshComplete();
        chatAdapter.notifyItemRangeInserted(0, data.size());
      }
    });
    titleView.setText(getShortTitle());
    voiceRecordView = new VoiceRecordView(this);
    mXhsKeyboard.addFuncView(voiceRecordView);
    voiceRecordView.setOnRecordListener(voiceRecordCallback);
    mXhsKeyboard.getBtnPhoto().setOnClickListener(photoClickListener);
    mXhsKeyboard.getEtChat().setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The IME send action sends non-empty text: it clears the field, appends the message and
        // then sends it. Empty text and other actions return false, so the editor's default
        // handling runs.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
          if (!TextUtils.isEmpty(v.getText())) {
            final EMMessage message =
                EMMessage.createTxtSendMessage(v.getText().toString(), peerUser.getUsername());
            mXhsKeyboard.getEtChat().setText(null);
            addMessage(message);
            MessageSendCallback callback = new MessageSendCallback(message);
            sendMessage(message, callback);
            return true;
          }
        }
        return false;
      }
    });
    ArrayMap<String, String> selfInfo = new ArrayMap<>();
    selfInfo.put("avatar", selfUser.getAvator());
    selfInfo.put("userId", selfUser.getId().toString());

    ArrayMap<String, String> peerInfo = new ArrayMap<>();
    peerInfo.put("avatar", peerUser.getAvator());
    peerInfo.put("userId", peerUser.getUserId().toString());
    // The adapter receives this same messages list, so later changes to the list show through it
    // once notified.
    chatAdapter = new MessageAdapter(this, messages, selfInfo, peerInfo);
    mChatRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mChatRecyclerView.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the list collapses the keyboard panel. Returning false lets the list still
        // scroll.
        mXhsKeyboard.reset();
        return false;
      }
    });
    chatAdapter.setOnItemClickListener(photoClickListener);
    chatAdapter.setOnItemLongClickListener(messageLongClickListener);
    mChatRecyclerView.setAdapter(chatAdapter);
    // Starts at the newest message. An empty list skips this, since position -1 would be invalid.
    if (messages.size() > 0) {
      mChatRecyclerView.scrollToPosition(messages.size() - 1);
    }
    // Registered only here, after the adapter exists, and removed in onDestroy.
    EMClient.getInstance().chatManager().addMessageListener(messageListener);
  }

  @Override public void onPermissionsGranted(int requestCode, List<String> perms) {
    super.onPermissionsGranted(requestCode, perms);
    showMessage("授权成功");
  }

  //软件内撤回（通过透传实现）

  protected void revokeMessage(EMMessage message) {
    //发送透传消息
    EMMessage cmdMsg;
    // Sends a CMD message with action REVOKE_FLAG and the msgId attribute to the peer, whose
    // onCmdMessageReceived removes the same id. The local copy is removed right away, without
    // waiting for the send result.
    cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
    EMCmdMessageBody cmdBody = new EMCmdMessageBody("REVOKE_FLAG");
    cmdMsg.addBody(cmdBody);
    cmdMsg.setReceipt(peerUser.getUsername());
    cmdMsg.setAttribute("msgId", message.getMsgId());
    MessageSendCallback callback = new MessageSendCallback(cmdMsg);
    sendMessage(cmdMsg, callback);

    conversation.removeMessage(message.getMsgId());
    int position = indexOfMessage(message.getMsgId());
    messages.remove(position);
    chatAdapter.notifyItemRemoved(position);
  }

  public void sendMessage(EMMessage message, EMCallBack callback) {
    // The status callback is attached before sending, so progress, success and failure of this
    // message all reach it.
    message.setMessageStatusCallback(callback);
    EMClient.getInstance().chatManager().sendMessage(message);
  }

  /**
   * Called by PreListenFragment when a previewed recording is confirmed. It sends the clip the
   * same way onRecordFinish does.
   */
  @Override public void onSend(String path, int duration) {
    EMMessage msg = EMMessage.createVoiceSendMessage(path, duration, peerUser.getUsername());
    addMessage(msg);
    sendMessage(msg, new MessageSendCallback(msg));
  }

  /**
   * Records each status change on the message itself, then asks UiHandler with code 300 to redraw
   * that row. The adapter is touched only through the handler.
   */
  private class MessageSendCallback implements EMCallBack {
    private EMMessage message;

    MessageSendCallback(EMMessage message) {
      this.message = message;
    }

    private void notifyUiStatus() {
      Message msg = uiHandler.obtainMessage();
      msg.obj = message;
      // The position is looked up at callback time and is -1 when the message is no longer in the
      // list.
      msg.arg1 = findMessageIndex();
      msg.what = 300;
      uiHandler.sendMessage(msg);
    }

    private int findMessageIndex() {
      for (int i = 0; i < messages.size(); i++) {
        EMMessage msg = messages.get(i);
        if (msg.getMsgId().equals(message.getMsgId())) {
          return i;
        }
      }
      return -1;
    }

    @Override public void onSuccess() {
      message.setStatus(EMMessage.Status.SUCCESS);
      notifyUiStatus();
    }

    @Override public void onError(int code, String error) {
      message.setStatus(EMMessage.Status.FAIL);
      notifyUiStatus();
    }

    @Override public void onProgress(int progress, String status) {
      message.setStatus(EMMessage.Status.INPROGRESS);
      notifyUiStatus();
    }
  }

  /**
   * Result of the checkBlacklist call started in onCreateOptionsMenu. It stores the state and sets
   * the block icon to match.
   */
  @Override public void onResult(boolean inBlacklist) {
    blacklisted = inBlacklist;
    blockMenuItem.setIcon(blacklisted ? R.drawable.talk_noclik : R.drawable.none_talk_button);
  }

  /**
   * Called when toggleBlacklist finishes. The state is flipped locally rather than queried again.
   */
  @Override public void onComplete() {
    blacklisted = !blacklisted;
    blockMenuItem.setIcon(blacklisted ? R.drawable.talk_noclik : R.drawable.none_talk_button);
  }

  @Override public void onError(Throwable throwable) {
    // Failures from contactManager are shown to the user.
    showError(throwable);
  }

  @Override public void onPermissionsDenied(int requestCode, List<String> perms) {
    // Request code 1024 belongs to the audio permission. When it is denied permanently, the user
    // is pointed to the app settings; a plain denial does nothing here. Other codes go to the base
    // class.
    if (requestCode == 1024) {
      if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
        new AppSettingsDialog.Builder(ChatActivity.this,
            getString(R.string.audio_permission_setting))
            .setTitle(getString(R.string.title_settings_dialog))
            .setPositiveButton(getString(R.string.setting))
            .setNegativeButton(getString(R.string.cancel), null)
            .build()
            .show();
      }
    } else {
      super.onPermissionsDenied(requestCode, perms);
    }
  }

  /**
   * Returns true if recording audio is already allowed; otherwise it asks for the permission and
   * returns false. The annotation makes EasyPermissions call it again once code 1024 is granted.
   */
  @AfterPermissionGranted(1024) public boolean requestAudioPermission() {
    if (!EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
      EasyPermissions.requestPermissions(this, getString(R.string.rationale_audio),
          1024, Manifest.permission.RECORD_AUDIO);
      return false;
    }
    return true;
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      // For request code 11, the returned intent's data becomes the photo URI. Any other
      // successful code uses the URI stored earlier. The picture is then shown and sent as an
      // image message.
      if (requestCode == 11) {
        setPhotoUri(data.getData());
      }
      EMMessage emMessage = EMMessage.createImageSendMessage(
          FileUtil.getFilePath(ChatActivity.this, getPhotoUri()),
          false, peerUser.getUsername());
      LogUtils.debug("ChatActivity.class", "onResult", getPhotoUri().getPath());
      addMessage(emMessage);
      MessageSendCallback callback = new MessageSendCallback(emMessage);
      sendMessage(emMessage, callback);
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_chat);
    ButterKnife.bind(this);
    Intent intent = getIntent();
    // The peer must come in the "user" extra, since the rest of the screen dereferences it.
    // Contact details are fetched through contactManager alongside the initial load.
    peerUser = intent.getParcelableExtra("user");
    loadInitialData();
    contactManager.fetchAndCacheUser(peerUser.getUserId().longValue());
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.chat_menu, menu);
    blockMenuItem = menu.findItem(R.id.block);
    // The blacklist check starts only once the menu item exists, because its result updates that
    // item's icon.
    contactManager.checkBlacklist(peerUser.getUsername());
    return true;
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Cancels the ContactManager work, removes the message listener and releases the voice player.
    // Each loaded message then loses its status callback, so the SDK no longer reaches this
    // activity through them.
    contactManager.unsubscribeAll();
    EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    VoicePlayer.release();
    for (int i = 0; i < messages.size(); i++) {
      messages.get(i).setMessageStatusCallback(null);
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.block:
        // When blacklisted is true the call is made directly; otherwise the user first confirms in a
        // dialog.
        if (blacklisted) {
          contactManager.toggleBlacklist(peerUser.getUsername(), blacklisted);
        } else {
          new AlertDialog.Builder(this).setTitle("勿扰说明")
              .setMessage("屏蔽后你将不能接收到对方的消息")
              .setPositiveButton("屏蔽", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                  contactManager.toggleBlacklist(peerUser.getUsername(), blacklisted);
                }
              })
              .setNegativeButton(R.string.cancel, null)
              .show();
        }
        break;
      case R.id.report:
        Intent intent =
            new Intent(ChatActivity.this, FeedbackActivity.class);
        // The peer id is passed to FeedbackActivity as an int extra named "userid".
        intent.putExtra("userid", peerUser.getUserId().intValue());
        startActivity(intent);
        break;
    }
    // Every item, handled or not, still reaches the base implementation.
    return super.onOptionsItemSelected(item);
  }

  @Override protected void onPause() {
    super.onPause();
    LogUtils.debug("ChatActivity.class", "onPause", "pause recording");
    VoicePlayer.stopVoice();
    // Playback stops and any recording in progress is finished when the screen leaves the
    // foreground. The recorder exists only once the initial load has run initToolbar.
    if (voiceRecordView != null) {
      voiceRecordView.finishRecording();
    }
  }
}
