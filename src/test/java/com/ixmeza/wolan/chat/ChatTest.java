/*
 * Exercises the chat screen with one peer, Bob, whose side is played by EMHub: sentTo lists what
 * the app sent him, and deliverText, deliverVoice and deliverCmd inject his messages. Most tests
 * sign in a new user, add Bob on the server and open the chat through his profile page, then read
 * rows from the recycler view. The voice tests send touch events to the recorder at the x position
 * of its controls, and ShadowMediaPlayer reports a fixed 3000 ms duration for every clip. The last
 * tests stop or destroy the screens and check that an incoming message becomes a system
 * notification titled with the sender's nickname.
 */
package com.ixmeza.wolan.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMHub;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.ixmeza.wolan.Harness;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.WolanApplication;
import com.ixmeza.wolan.account.SimpleUser;
import com.ixmeza.wolan.chat.manager.UserLoader;
import com.ixmeza.wolan.chat.voice.VoicePlayer;
import com.ixmeza.wolan.chat.voice.VoiceRecordView;
import com.ixmeza.wolan.common.ActivityStack;
import com.ixmeza.wolan.profile.FeedbackActivity;
import com.ixmeza.wolan.search.UserProfileActivity;
import com.ixmeza.wolan.util.message.EaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat screen with one member (Bob, played through EMHub), and chat notifications. */
public class ChatTest extends Harness {

    /**
     * Phone numbers double as chat user names, so conversation() looks Bob up by BOB; bob keeps
     * the server id from addUser, and chat and list are set by openChat for row, rows and send.
     */
    private static final String ALICE = "13900000001", BOB = "13900000002";
    private long bob;
    private ChatActivity chat;
    private RecyclerView list;

    /**
     * Alice becomes the signed-in user, and Bob is only added on the server; his id is used for
     * the profile page, the feedback and server calls.
     */
    private void signInWithBob() {
        signInNew(ALICE, "Alice");
        bob = server.addUser(BOB, "secret1", "Bob", 1, 110100, "北京");
    }

    /** Asks for the chat with Bob from his page: follow, then message; returns what was started. */
    private Intent chatIntent() {
        UserProfileActivity page = launch(new Intent(app, UserProfileActivity.class).putExtra("user_id", bob));
        TextView follow = page.findViewById(R.id.btn_follow);
        await(follow::isShown);
        // The first click follows Bob; await holds until the same button reads 留言, and the second
        // click then starts the chat.
        click(page, R.id.btn_follow);
        await(() -> "留言".contentEquals(follow.getText()));
        click(page, R.id.btn_follow);
        Intent[] intent = new Intent[1];
        // The start can come after background work, so the intent is polled into a one-element
        // array that the lambda is able to assign.
        await(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ChatActivity.class.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    /** Opens the chat with Bob from his page. */
    private void openChat() {
        chat = launch(chatIntent());
        list = chat.findViewById(R.id.chat_recyclerView);
        // The adapter appears once the conversation has loaded; row and rows need it.
        await(() -> list.getAdapter() != null);
    }

    private View row(int position) {
        // Scrolling first lays the row out, so findViewByPosition returns a view even for a
        // position that was off screen.
        list.scrollToPosition(position);
        idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    private int rows() {
        return list.getAdapter().getItemCount();
    }

    private static String textOf(EMMessage message) {
        return ((EMTextMessageBody) message.getBody()).getMessage();
    }

    private String rowText(int position) {
        return ((TextView) row(position).findViewById(R.id.tv_chatcontent)).getText().toString();
    }

    private static <T> T last(List<T> items) {
        return items.get(items.size() - 1);
    }

    /**
     * Conversations are keyed by the peer's user name, here Bob's phone number.
     */
    private EMConversation conversation() {
        return EMClient.getInstance().chatManager().getConversation(BOB);
    }

    /**
     * Fires the IME send action on the keyboard's text box, the path the send key takes; idle lets
     * the send and the list update run.
     */
    private void send(String text) {
        EditText box = chat.mXhsKeyboard.getEtChat();
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idle();
    }

    @Test
    public void textImageLiveMessagesAvatarAndReport() throws Exception {
        signInWithBob();
        openChat();
        assertTrue(screen(chat).contains("Bob"));
        send("你好");
        assertEquals("你好", textOf(last(EMHub.sentTo(BOB))));
        // The box is emptied after a send.
        assertEquals("", chat.mXhsKeyboard.getEtChat().getText().toString());

        // Bob answers while the chat shows: the row appears and the message is read
        EMHub.deliverText(BOB, "在吗");
        idle();
        assertEquals(2, rows());
        assertEquals("在吗", rowText(1));
        // Delivered while the chat is on screen, the message counts as read, so the unread count
        // stays 0.
        assertEquals(0, conversation().getUnreadMsgCount());

        // an image from the gallery
        File picture = new File(app.getExternalCacheDir(), "pic.jpg");
        // Three bytes are enough because only the message type and the row count are checked.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        chat.findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        assertEquals(EMMessage.Type.IMAGE, last(EMHub.sentTo(BOB)).getType());
        assertEquals(3, rows());

        // Bob's avatar opens his page
        row(1).findViewById(R.id.iv_avatar).performClick();
        // Row 1 is Bob's reply; its avatar opens his page with his server id as user_id.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(bob, page.getLongExtra("user_id", -1));

        // report him
        shadowOf(chat).clickMenuItem(R.id.report);
        // The report menu item opens the feedback screen; the server has to record type 2 with
        // Bob's id as to_user_id.
        FeedbackActivity report = next(FeedbackActivity.class);
        type(report, R.id.et_feedback, "骚扰");
        click(report, R.id.btn_submit);
        await(() -> server.feedback().size() == 1);
        Map<String, Object> sent = server.feedback().get(0);
        assertEquals("2", sent.get("type"));
        assertEquals(String.valueOf(bob), sent.get("to_user_id"));
        assertEquals("骚扰", sent.get("content"));
    }

    // ---------------------------------------------------------------- voice

    private View recorder;
    /**
     * Collects every MediaPlayer created once openVoicePanel sets the listener, so last(players)
     * is the newest, the one the preview uses.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    private void openVoicePanel() {
        // Mounted external storage lets the recorder write its file, and every source reports a
        // 3000 ms duration with no preparation delay.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        signInWithBob();
        openChat();
        ((ViewGroup) ((ViewGroup) chat.mXhsKeyboard).getChildAt(0)).getChildAt(0).performClick();
        idle();
        // Clicking the keyboard's voice toggle shows the recorder, which is the grandparent of the
        // record button; touch sends its events there.
        recorder = (View) chat.findViewById(R.id.btn_record).getParent().getParent();
    }

    private void touch(int action, float x) {
        // Each event hits the recorder at half its height, so x alone picks the control; idle runs
        // what the event set off.
        recorder.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, recorder.getHeight() / 2f, 0));
        idle();
    }

    /** The middle of the recorder's control with this id, where a finger lifts. */
    private float xOf(int id) {
        View view = chat.findViewById(id);
        // A view's left is relative to its parent, so the parent's left is added, and half the
        // width gives the centre in the coordinates of the parent's parent.
        return ((View) view.getParent()).getLeft() + view.getLeft() + view.getWidth() / 2f;
    }

    /** Presses the record button and holds it; the microphone (silent here) writes the file. */
    private String hold(long millis) throws Exception {
        touch(MotionEvent.ACTION_DOWN, xOf(R.id.btn_record));
        // The file path exists once the press starts; 64 zero bytes make the file non-empty, and
        // the sleep makes the hold take real time.
        String path = ((VoiceRecordView) recorder).getVoiceFilePath();
        Files.write(new File(path).toPath(), new byte[64]);
        Thread.sleep(millis);
        return path;
    }

    /**
     * Counts only VOICE messages among everything sent to Bob, leaving texts and commands out.
     */
    private int voicesSent() {
        int n = 0;
        for (EMMessage m : EMHub.sentTo(BOB)) {
            n += m.getType() == EMMessage.Type.VOICE ? 1 : 0;
        }
        return n;
    }

    @Test
    public void voiceIsRecordedPreviewedSentPlayedAndDownloaded() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        openVoicePanel();
        // A 1300 ms hold gives a voice body of length 1, in whole seconds.
        hold(1300);
        touch(MotionEvent.ACTION_UP, xOf(R.id.btn_record));
        assertEquals(1, ((EMVoiceMessageBody) last(EMHub.sentTo(BOB)).getBody()).getLength());
        assertEquals(1, rows());

        // released on the preview: the clip plays in PreListenFragment, then is sent from there
        String path = hold(1300);
        // Released on the preview control: nothing is sent yet, and the preview fragment shows
        // 00:01 until its send button is pressed.
        touch(MotionEvent.ACTION_UP, xOf(R.id.iv_preListen));
        assertEquals(1, voicesSent());
        View preview = chat.findViewById(R.id.fragment);
        assertEquals("00:01", ((TextView) preview.findViewById(R.id.tv_time)).getText().toString());
        preview.findViewById(R.id.iv_play).performClick();
        idle();
        assertTrue(last(players).isPlaying());
        preview.findViewById(R.id.btn_send).performClick();
        idle();
        // Sending from the preview removes the fragment and sends the file recorded at path.
        assertNull(chat.getSupportFragmentManager().findFragmentById(R.id.fragment));
        EMVoiceMessageBody previewed = (EMVoiceMessageBody) last(EMHub.sentTo(BOB)).getBody();
        assertEquals(path, previewed.getLocalUrl());
        assertEquals(1, previewed.getLength());

        // a tap on a sent clip plays it
        row(0).findViewById(R.id._voice_content).performClick();
        // Tapping row 0 plays through the shared VoicePlayer, whose currentPath names the first
        // clip sent.
        assertTrue(VoicePlayer.getPlayer().isPlaying());
        assertEquals(((EMVoiceMessageBody) EMHub.sentTo(BOB).get(0).getBody()).getLocalUrl(), VoicePlayer.currentPath);

        // Bob's clip is not on this device yet: the first tap downloads it, the next plays it
        File clip = new File(app.getCacheDir(), "bob.amr");
        // Three bytes let the download be checked by the file length.
        Files.write(clip.toPath(), new byte[]{7, 7, 7});
        EMHub.deliverVoice(BOB, clip, 3);
        idle();
        View received = row(2).findViewById(R.id._voice_layout);
        received.performClick();
        // The first tap starts DownLoadFileActivity; the local path comes from the conversation's
        // last message, and once that screen finishes the file there holds the three bytes.
        Activity download = next(DownLoadFileActivity.class);
        String local = ((EMVoiceMessageBody) conversation().getLastMessage().getBody()).getLocalUrl();
        await(download::isFinishing);
        assertEquals(3, new File(local).length());
        received.performClick();
        assertEquals(local, VoicePlayer.currentPath);
        assertTrue(VoicePlayer.getPlayer().isPlaying());
    }

    @Test
    public void aClipThatCannotBeLoadedIsNotStartedAndAFullRingShowsFull() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Releases the shared VoicePlayer left by an earlier test before the panel opens.
        VoicePlayer.release();
        openVoicePanel();
        // from here a player told to start (or stop) out of turn fails the test
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));

        // the previewed clip is unreadable: play leaves the preview idle
        String path = hold(1300);
        // An IOException registered for this source makes loading the clip fail; pressing play
        // must then leave keepScreenOn off on the preview.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("unreadable"));
        touch(MotionEvent.ACTION_UP, xOf(R.id.iv_preListen));
        View preview = chat.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
        preview.findViewById(R.id.iv_play).performClick();
        idle();
        assertFalse(preview.getKeepScreenOn());

        // at its end the ring is drawn whole in the progress colour, over the grey track
        CircleProgressView ring = preview.findViewById(R.id.progressView);
        // At progress 100 the arc at index 1, drawn after the track, must sweep 360 degrees in
        // colour 0xff307197.
        ring.setProgress(100);
        Canvas canvas = new Canvas();
        ring.draw(canvas);
        ShadowCanvas.ArcPaintHistoryEvent arc = shadowOf(canvas).getDrawnArc(1);
        assertEquals(360, arc.sweepAngle, 0);
        assertEquals(0xff307197, arc.paint.getColor());
        preview.findViewById(R.id.btn_cancel).performClick();
        idle();

        // a sent clip that became unreadable: a tap plays nothing and the row shows it still
        String sent = hold(1300);
        touch(MotionEvent.ACTION_UP, xOf(R.id.btn_record));
        // The exception is added after sending, so the send works and only playback from the row
        // fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(sent), new IOException("unreadable"));
        View voice = row(0).findViewById(R.id._voice_content);
        voice.performClick();
        assertFalse(VoicePlayer.getPlayer().isPlaying());
        assertFalse(voice.findViewById(R.id.iv_voice).getKeepScreenOn());
    }

    @Test
    public void recordingAsksForTheMicrophoneAndRefusesShortOrBinnedClips() throws Exception {
        openVoicePanel();
        touch(MotionEvent.ACTION_DOWN, xOf(R.id.btn_record));
        // Without the permission the press only asks for RECORD_AUDIO with request code 1024 and
        // sets no file path.
        ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        assertEquals(1024, asked.requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        assertNull(((VoiceRecordView) recorder).getVoiceFilePath());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The grant is delivered by hand; 0 is PackageManager.PERMISSION_GRANTED.
        chat.onRequestPermissionsResult(1024, asked.requestedPermissions, new int[]{0});
        idle();
        assertEquals("授权成功", toast());

        // Releasing at once gives a clip too short to send.
        hold(0);
        touch(MotionEvent.ACTION_UP, xOf(R.id.btn_record));
        assertEquals("录音时间太短", toast());

        String binned = hold(1200);
        // Releasing over the delete control removes the recorded file.
        touch(MotionEvent.ACTION_UP, xOf(R.id.iv_delete));
        assertFalse(new File(binned).exists());

        // the system takes the gesture away mid-recording: the clip is binned, the screen may sleep
        String taken = hold(1200);
        touch(MotionEvent.ACTION_CANCEL, xOf(R.id.btn_record));
        assertFalse(new File(taken).exists());
        assertFalse(recorder.getKeepScreenOn());

        // the microphone gave nothing
        touch(MotionEvent.ACTION_DOWN, xOf(R.id.btn_record));
        // No file is written between press and release, so the release reports no permission; over
        // the whole test no voice was sent and no row shown.
        touch(MotionEvent.ACTION_UP, xOf(R.id.btn_record));
        assertEquals("没有权限", toast());
        assertEquals(0, voicesSent());
        assertEquals(0, rows());
    }

    // ---------------------------------------------------------------- menus and older messages

    private AlertDialog longPress(View view) {
        // The long press shows the message menu as an AlertDialog, and idle lets it appear before
        // the latest dialog is taken.
        view.performLongClick();
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static List<String> items(AlertDialog menu) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            // Labels are the adapter items as strings, so choose can find an entry by its text.
            labels.add(String.valueOf(menu.getListView().getAdapter().getItem(i)));
        }
        return labels;
    }

    private static void choose(AlertDialog menu, String label) {
        // Clicks the menu list at the position of the given label.
        int i = items(menu).indexOf(label);
        menu.getListView().performItemClick(null, i, i);
        idle();
    }

    @Test
    public void copyRevokeAndDeleteFromTheLongPressMenu() throws Exception {
        signInWithBob();
        openChat();
        send("第一句");
        send("说错了");
        EMMessage old = EMHub.deliverText(BOB, "三分钟前");
        // Backdated by three minutes, this message offers no 撤回 when its menu is opened further
        // down.
        old.setMsgTime(System.currentTimeMillis() - 3 * 60 * 1000);
        EMHub.deliverText(BOB, "收到");
        idle();
        assertEquals(4, rows());

        // Row 0 is the first message sent; a recent message of one's own offers copy, revoke and
        // delete, in that order.
        AlertDialog menu = longPress(row(0).findViewById(R.id.tv_chatcontent));
        assertEquals(Arrays.asList("复制", "撤回", "删除"), items(menu));
        choose(menu, "复制");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("第一句", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // revoking tells Bob's side which message to drop
        String revoked = EMHub.sentTo(BOB).get(1).getMsgId();
        choose(longPress(row(1).findViewById(R.id.tv_chatcontent)), "撤回");
        EMMessage command = last(EMHub.sentTo(BOB));
        assertEquals(EMMessage.Type.CMD, command.getType());
        assertEquals(revoked, command.getStringAttribute("msgId"));
        assertEquals(3, rows());
        assertEquals(3, conversation().getAllMsgCount());

        // too old to revoke; deleted here only
        menu = longPress(row(1).findViewById(R.id.tv_chatcontent));
        assertEquals(Arrays.asList("复制", "删除"), items(menu));
        choose(menu, "删除");
        assertEquals(2, rows());
        assertEquals(2, conversation().getAllMsgCount());

        // Bob revokes his last message: it leaves the screen and the conversation
        String his = conversation().getLastMessage().getMsgId();
        // A REVOKE_FLAG command from Bob carrying the id of his last message removes it from the
        // list and the conversation.
        EMHub.deliverCmd(BOB, "REVOKE_FLAG", Collections.singletonMap("msgId", his));
        idle();
        assertEquals(1, rows());
        assertEquals("第一句", textOf(conversation().getLastMessage()));

        // someone with no conversation here revokes: nothing to drop, and the chat goes on
        EMHub.deliverCmd("13900000003", "REVOKE_FLAG", Collections.singletonMap("msgId", "gone"));
        // A revoke from a user with no conversation here leaves the rows as they were and keeps
        // the screen open.
        idle();
        assertEquals(1, rows());
        assertFalse(chat.isFinishing());
    }

    @Test
    public void aMessageOfAnotherKindTakesAnEmptyRow() {
        signInWithBob();
        EMHub.deliverText(BOB, "先说一句");
        // A CMD message appended straight to the conversation has no row layout of its own and
        // must take a row of zero height between the two texts.
        EMMessage other = EMMessage.createSendMessage(EMMessage.Type.CMD);
        other.addBody(new EMCmdMessageBody("位置"));
        other.setReceipt(BOB);
        conversation().appendMessage(other);
        EMHub.deliverText(BOB, "再说一句");
        openChat();
        assertEquals(3, rows());
        assertEquals("先说一句", rowText(0));
        assertEquals(0, row(1).getHeight());
        assertEquals("再说一句", rowText(2));
    }

    @Test
    public void leavingBeforeTheChatHasLoaded() {
        signInWithBob();
        Intent intent = chatIntent();
        // the first load waits for the chat store, held here until the screen has come and gone
        synchronized (EMHub.class) {
            // Holding the EMHub class lock blocks the chat store through setup, pause and stop;
            // the test passes if leaving before the first load throws nothing.
            ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, intent).setup();
            screen.pause().stop();
        }
    }

    @Test
    public void blockAndUnblockFromTheMenuAndOlderMessagesOnPull() {
        signInWithBob();
        for (int i = 1; i <= 25; i++) {
            EMHub.deliverText(BOB, "消息" + i);
        }
        openChat();
        // Of 25 messages the first load shows the newest 21, 消息5 to 消息25.
        assertEquals(21, rows());
        assertEquals("消息5", rowText(0));

        // pull the list down from its top
        View frame = chat.findViewById(R.id.ptr_frame);
        list.scrollToPosition(0);
        idle();
        // A down at y 10 followed by moves to 460 pulls the frame down from the list top; the up
        // releases it, and the refresh adds the four older messages.
        for (int y : new int[]{10, 60, 160, 300, 460}) {
            frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 460, 0));
        // the header scrolls back on the looper's clock, which only moves when told to
        for (int i = 0; i < 300; i++) {
            // 300 steps of 10 ms give the header three seconds of clock time, one looper task per
            // step.
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(25, rows());
        assertEquals("消息1", rowText(0));

        // The first block click asks for confirmation, and after the positive button deliverText
        // returns null for Bob; the second click unblocks with no dialog to confirm.
        shadowOf(chat).clickMenuItem(R.id.block);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> EMClient.getInstance().contactManager().getBlackListUsernames().contains(BOB));
        assertNull(EMHub.deliverText(BOB, "屏蔽了吗"));
        shadowOf(chat).clickMenuItem(R.id.block);
        await(() -> !EMClient.getInstance().contactManager().getBlackListUsernames().contains(BOB));
        assertTrue(EMHub.deliverText(BOB, "好了") != null);
    }

    // ---------------------------------------------------------------- notifications

    private static void setField(Object target, String name, Object value) throws Exception {
        // getDeclaredField looks only at the target's own class, not its superclasses;
        // setAccessible lets a private field be written.
        java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Every screen of the app goes away, as when the user backs out of it. */
    private void leaveApp() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Each pass takes the top screen and destroys it, so the loop ends only if a destroy
        // removes that screen from ActivityStack.
        while (ActivityStack.size() > 0) {
            Activity screen = ActivityStack.peek();
            instrumentation.callActivityOnPause(screen);
            instrumentation.callActivityOnStop(screen);
            instrumentation.callActivityOnDestroy(screen);
        }
        assertEquals(0, ((WolanApplication) app).getActivityCount());
    }

    @Test
    public void aMessageAfterHomeWasPressedBecomesANotification() throws Exception {
        signInWithBob();
        // Home: the screens stop but stay alive
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Reads ActivityStack's private static list; pausing and stopping each screen without
        // destroying it brings the app's activity count to zero.
        java.lang.reflect.Field stack = ActivityStack.class.getDeclaredField("activities");
        stack.setAccessible(true);
        for (Object screen : (List<?>) stack.get(null)) {
            instrumentation.callActivityOnPause((Activity) screen);
            instrumentation.callActivityOnStop((Activity) screen);
        }
        assertEquals(0, ((WolanApplication) app).getActivityCount());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        EMHub.deliverText(BOB, "在吗");
        // The message becomes exactly one notification, with the message body as its text.
        await(() -> shadowOf(manager).size() == 1);
        assertEquals("在吗", String.valueOf(shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void aMessageWhileNoScreenShowsBecomesANotificationWithTheSendersNickname() throws Exception {
        signInWithBob();
        // EaseHelper built its loader when the app started, before the test pointed the base-URL
        // setting at the stand-in: build it as a start with that setting would have
        setField(EaseHelper.getInstance(), "userRepository", new UserLoader());
        leaveApp();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        EMHub.deliverText(BOB, "晚上好");
        await(() -> shadowOf(manager).size() == 1);
        Notification first = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Bob", String.valueOf(first.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("晚上好", String.valueOf(first.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // Bob was cached: the next message takes his name from the cache, not the server
        server.act(bob, "PUT", "user/profile", "{\"nickname\":\"Robert\"}");
        EMHub.deliverText(BOB, "睡了吗");
        await(() -> "睡了吗".equals(String.valueOf(shadowOf(manager).getAllNotifications().get(0)
                .extras.getCharSequence(Notification.EXTRA_TEXT))));
        Notification second = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Bob", String.valueOf(second.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // The notification's tap intent opens ChatActivity with a SimpleUser extra named user that
        // carries Bob's user name.
        Intent tap = shadowOf(second.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(BOB, ((SimpleUser) tap.getParcelableExtra("user")).getUsername());
    }
}
