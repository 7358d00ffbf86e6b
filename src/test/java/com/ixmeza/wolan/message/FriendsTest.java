package com.ixmeza.wolan.message;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMHub;
import com.ixmeza.wolan.Harness;
import com.ixmeza.wolan.MainActivity;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.account.SimpleUser;
import com.ixmeza.wolan.chat.ChatActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.ixmeza.wolan.message.ConversationsTest.child;
import static com.ixmeza.wolan.message.ConversationsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages tab, friends: the pinyin-sorted list, side-bar index, block, unfollow, remark, chat. */
public class FriendsTest extends Harness {
    long me;

    void friend(String phone, String nickname) {
        long id = server.addUser(phone, "secret1", nickname, 2, 110100, "北京");
        server.follow(me, id);
        server.follow(id, me);
    }

    /** Signs in, opens the messages tab and its friends child; returns the friends list. */
    static RecyclerView openFriends(MainActivity main) {
        click(main, R.id.tab_message);
        main.findViewById(R.id.rb_message).performClick();
        idle();
        return child(main, 1).findViewById(R.id.recyclerView);
    }

    static String name(RecyclerView list, int position) {
        return ConversationsTest.text(list, position, R.id.tv_name);
    }

    @Test
    public void friendsSortedIndexedBlockUnfollowRemarkAndChat() throws Exception {
        me = server.addUser("13800000001", "secret1", "Alice", 1, 110100, "北京");
        String[] names = {"Kim", "Ben", "张三", "Dan", "Amy", "Hal", "Eve", "Cat", "Gus", "Jon", "Fay", "Ivy"};
        for (int i = 0; i < names.length; i++) {
            friend("139000000" + (10 + i), names[i]);
        }
        server.addUser("13900000099", "secret1", "Solo", 1, 110100, "北京"); // not a friend
        MainActivity main = signIn("13800000001", "secret1");
        EMHub.deliverText("13900000011", "hello"); // Ben
        RecyclerView list = openFriends(main);
        await(() -> name(list, 1).equals("Amy"));
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals("Ben", name(list, 2));

        // The side bar (A B C D E F G H I J K Z, drawn centred): touching "D" brings Dan to the top.
        View bar = child(main, 1).findViewById(R.id.quickSideBarView);
        float y = touchLetter(bar, 3, 12);
        assertEquals(4, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        // The letter's bubble points at the touched letter (its bottom corner at the letter).
        android.view.ViewGroup tips = child(main, 1).findViewById(R.id.quickSideBarTipsView);
        int bottom = ((android.view.ViewGroup.MarginLayoutParams) tips.getChildAt(0).getLayoutParams()).topMargin + tips.getWidth();
        assertTrue(bottom + " vs " + y, Math.abs(bottom - y) < app.getResources().getDimension(R.dimen.height_quicksidebaritem));
        // The letter sits inside the bubble from the first touch on (the bubble knew its width).
        View bubble = tips.getChildAt(0);
        android.graphics.Canvas canvas = new android.graphics.Canvas();
        bubble.draw(canvas);
        float x = shadowOf(canvas).getDrawnTextEvent(0).x;
        assertTrue(x + " in " + bubble.getWidth(), x > 0 && x <= bubble.getWidth() / 2f);
        assertEquals("Dan", name(list, 4));
        list.scrollToPosition(0);

        // A row opens the chat with that member.
        row(list, 1).findViewById(R.id.rl_item).performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Amy", ((SimpleUser) chat.getParcelableExtra("user")).getNickname());

        // Remark: a bad name is refused (error shown, button off); a good one is sent and shown.
        row(list, 1).findViewById(R.id.btn_mark).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.et_name);
        View update = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        field.setText("好友-1");
        assertFalse(update.isEnabled());
        field.setText("abcdefghijk");
        assertFalse(update.isEnabled());
        field.setText("老同学");
        assertTrue(update.isEnabled());
        update.performClick();
        await(() -> name(list, 1).equals("Amy(老同学)"));
        assertTrue(server.act(me, "GET", "user/friends", null).contains("\"name\":\"老同学\""));

        // Block Ben: gone from the list, on both black lists, and his conversation is deleted.
        row(list, 2).findViewById(R.id.btn_block).performClick();
        await(() -> name(list, 2).equals("Cat"));
        assertEquals(12, list.getAdapter().getItemCount());
        assertTrue(EMClient.getInstance().contactManager().getBlackListUsernames().contains("13900000011"));
        assertTrue(server.act(me, "GET", "user/blocks", null).contains("13900000011"));
        assertNull(EMClient.getInstance().chatManager().getAllConversations().get("13900000011"));
        assertNull(EMHub.deliverText("13900000011", "still there?"));

        // Unfollow Cat: gone here, and no longer followed on the server.
        row(list, 2).findViewById(R.id.btn_unfollow).performClick();
        await(() -> name(list, 2).equals("Dan"));
        assertEquals(11, list.getAdapter().getItemCount());
        assertFalse(server.act(me, "GET", "user/follows", null).contains("\"Cat\""));

        // Pull to refresh rebuilds the list and its index (A B D E F G H I J K Z).
        friend("13900000030", "Bea");
        pull(child(main, 1).findViewById(R.id.swipeLayout));
        await(() -> name(list, 2).equals("Bea"));
        touchLetter(bar, 2, 11);
        assertEquals("Dan", name(list, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition()));
    }

    /** A finger on the index-th of count letters of the side bar, which draws them centred. */
    /** Touches a letter of the side bar; returns the touched height. */
    float touchLetter(View bar, int index, int count) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float item = app.getResources().getDimension(R.dimen.height_quicksidebaritem);
        float y = (bar.getHeight() - count * item) / 2 + (index + 0.5f) * item;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        ConversationsTest.row((RecyclerView) ((View) bar.getParent()).findViewById(R.id.recyclerView), 0);
        return y;
    }

}
