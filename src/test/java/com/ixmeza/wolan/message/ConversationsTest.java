/*
 * Exercises the messages tab's conversation list. Messages delivered through EMHub become rows
 * ordered newest first, each with its unread badge, and the main screen's unread total follows
 * them. The static helpers child, row and text are shared with the other message tests. child
 * reaches a child fragment of the fragment tagged "tab3". row forces a layout before looking up a
 * row holder. The second test switches Rx IO work to run at once, then checks that a reload whose
 * member lookup fails still shows the new conversation.
 */
package com.ixmeza.wolan.message;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMHub;
import com.hyphenate.chat.EMMessage;
import com.ixmeza.wolan.Harness;
import com.ixmeza.wolan.MainActivity;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.account.SimpleUser;
import com.ixmeza.wolan.chat.ChatActivity;

import org.junit.Test;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Messages tab, conversations: the list from the chat stand-in, its rows, and the unread total. */
public class ConversationsTest extends Harness {

    /** The view of the messages tab's child fragment shown at index (0 chats, 1 friends). */
    static View child(MainActivity main, int index) {
        // The messages tab is found by its fragment tag; its child fragments are then picked by
        // position.
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab3");
        return tab.getChildFragmentManager().getFragments().get(index).getView();
    }

    static View row(RecyclerView list, int position) {
        // Measuring and laying out the list at a fixed 480x400 makes it bind holders for the
        // adapter's current contents before the lookup; rows below that height have no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A position with no bound holder gives null instead of throwing, so callers can poll.
        return holder == null ? null : holder.itemView;
    }

    /** The text of a view in the list's row, "" while the row is not there. */
    static String text(RecyclerView list, int position, int id) {
        View row = row(list, position);
        // Returning "" while the row is absent lets await lambdas compare text without a null
        // check.
        return row == null ? "" : ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void conversationsNewestFirstWithUnreadThenOpenAndDelete() throws Exception {
        server.addUser("13800000002", "secret1", "Bob", 1, 110100, "北京");
        server.addUser("13800000003", "secret1", "Carol", 2, 110100, "北京");
        MainActivity main = signInNew("13800000001", "Alice");
        TextView unread = main.findViewById(R.id.tv_unread);
        assertEquals(View.GONE, unread.getVisibility());

        EMHub.deliverText("13800000002", "hi");
        // The short pauses keep the three deliveries apart in time, so the newest-first order is
        // fixed.
        Thread.sleep(5);
        EMHub.deliverText("13800000003", "one");
        Thread.sleep(5);
        EMHub.deliverText("13800000003", "two");
        idle();
        // Three unread: one from Bob and two from Carol.
        assertEquals("3", unread.getText().toString());

        click(main, R.id.tab_message);
        RecyclerView list = child(main, 0).findViewById(R.id.recyclerview);
        // Waiting for Bob at row 1 also means Carol's newer conversation already holds row 0.
        await(() -> text(list, 1, R.id.tv_nickname).equals("Bob"));
        View first = row(list, 0);
        assertEquals("Carol", ((TextView) first.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("two", ((TextView) first.findViewById(R.id.tv_message_content)).getText().toString());
        // Carol's badge counts only her own two messages.
        assertEquals("2", ((TextView) first.findViewById(R.id.badge)).getText().toString());

        first.findViewById(R.id.rl_item).performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen gets the conversation's member as the "user" extra, keyed by phone
        // number.
        assertEquals("13800000003", ((SimpleUser) chat.getParcelableExtra("user")).getUsername());

        // Row 1 is Bob's; its bottom_wrapper deletes the conversation, which leaves only Carol's
        // row and her two unread.
        row(list, 1).findViewById(R.id.bottom_wrapper).performClick();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(EMClient.getInstance().chatManager().getAllConversations().get("13800000002"));
        assertEquals("2", unread.getText().toString());

        EMHub.deliverText("13800000002", "back");
        // A new message from Bob brings his conversation back, and as the newest it takes row 0.
        await(() -> text(list, 0, R.id.tv_message_content).equals("back"));
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aReloadWhoseMembersCannotBeFetchedStillShowsTheNewRows() throws Exception {
        server.addUser("13800000002", "secret1", "Bob", 1, 110100, "北京");
        server.addUser("13800000003", "secret1", "Carol", 2, 110100, "北京");
        MainActivity main = signInNew("13800000001", "Alice");
        // from here background work runs in turn on the main thread, so no earlier fetch of
        // members can still be on its way when the failure below is set up
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        try {
            reloadWithUnfetchableMembers(main);
        } finally {
            // The hook is reset in finally so that the immediate scheduler does not carry over
            // into other tests, even when the steps fail.
            RxJavaHooks.reset();
        }
    }

    /**
     * Needs the IO scheduler already made immediate by its caller, so that no earlier member fetch
     * can answer after the failure is set up.
     */
    private void reloadWithUnfetchableMembers(MainActivity main) throws Exception {
        EMHub.deliverText("13800000002", "hi");
        click(main, R.id.tab_message);
        RecyclerView list = child(main, 0).findViewById(R.id.recyclerview);
        await(() -> text(list, 0, R.id.tv_nickname).equals("Bob"));

        // someone with no conversation here revokes: nothing to drop, and the list goes on
        EMHub.deliverCmd("13800000003", "REVOKE_FLAG", Collections.singletonMap("msgId", "gone"));
        idle();
        // The revoke from someone without a conversation here leaves the list at Bob's single row.
        assertEquals(1, list.getAdapter().getItemCount());

        // a chat with Carol (written from another device), then a pull, and who she is can't be fetched
        EMMessage written = EMMessage.createTxtSendMessage("new", "13800000003");
        // Passing true creates Carol's conversation in the local chat manager, so the pull has a
        // conversation the list has not seen before.
        EMClient.getInstance().chatManager().getConversation("13800000003", EMConversation.EMConversationType.Chat, true)
                .appendMessage(written);
        // Only the next request to "users/easemob" is made to fail, which is the member lookup the
        // pull triggers.
        server.failNext("users/easemob", false);
        pull(child(main, 0).findViewById(R.id.swiperefresh));
        await(() -> text(list, 0, R.id.tv_message_content).equals("new"));
        // Carol's row appears with her message but an empty nickname, because her member details
        // could not be fetched.
        assertEquals("", text(list, 0, R.id.tv_nickname));
        // Bob's row keeps his nickname and last message, so a failed lookup does not wipe rows
        // already known.
        assertEquals("Bob", text(list, 1, R.id.tv_nickname));
        assertEquals("hi", text(list, 1, R.id.tv_message_content));
    }
}
