/*
 * Covers the three lists opened from the header row of the friends list: follows, followers and
 * the black list, each a BlackListActivity told apart by its title. Before sign-in, the server
 * gets mutual follows with Bob and Dan and a one-way follow from Carol, so Bob and Dan are friends
 * and Carol is only a follower. Each action is then checked on the friends list still on screen,
 * in the server's answers through server.act, and in the chat client's black list.
 */
package com.ixmeza.wolan.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMHub;
import com.ixmeza.wolan.Harness;
import com.ixmeza.wolan.MainActivity;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.chat.ChatActivity;

import org.junit.Test;

import static com.ixmeza.wolan.message.ConversationsTest.row;
import static com.ixmeza.wolan.message.ConversationsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Follows, followers and black list (BlackListActivity types 1-3) from the friends list header. */
public class FollowListsTest extends Harness {

    /**
     * The header buttons sit in row 0 of the friends list; the screen each one opens is checked by
     * its toolbar title before it is returned.
     */
    BlackListActivity open(RecyclerView friends, int button, String title) {
        row(friends, 0).findViewById(button).performClick();
        BlackListActivity screen = next(BlackListActivity.class);
        assertEquals(title, ((TextView) screen.findViewById(R.id.tv_toolbar_title)).getText().toString());
        return screen;
    }

    static RecyclerView list(BlackListActivity screen) {
        return screen.findViewById(R.id.recyclerView);
    }

    @Test
    public void followsFollowersAndBlackList() {
        long me = server.addUser("13800000001", "secret1", "Alice", 1, 110100, "北京");
        long bob = server.addUser("13800000002", "secret1", "Bob", 1, 110100, "北京");
        long carol = server.addUser("13800000003", "secret1", "Carol", 2, 110100, "北京");
        long dan = server.addUser("13800000004", "secret1", "Dan", 1, 110100, "北京");
        // Alice and Bob follow each other, Carol follows only Alice, and Alice and Dan follow each
        // other.
        server.follow(me, bob);
        server.follow(bob, me);
        server.follow(carol, me);
        server.follow(me, dan);
        server.follow(dan, me);
        RecyclerView friends = FriendsTest.openFriends(signIn("13800000001", "secret1"));
        // Dan at row 2 means the list is the header row, then Bob, then Dan; Carol is not a
        // friend.
        await(() -> text(friends, 2, R.id.tv_name).equals("Dan"));

        // Follows: unfollow Bob, block Dan; both leave the friends list too.
        BlackListActivity follows = open(friends, R.id.btn_my_focus, "我的关注");
        RecyclerView list = list(follows);
        await(() -> text(list, 1, R.id.tv_name).equals("Dan"));
        // The remark button is hidden on the follows list.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.btn_mark).getVisibility());
        row(list, 0).findViewById(R.id.btn_unfollow).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(server.act(me, "GET", "user/follows", null).contains("\"Bob\""));
        // Unfollowing on this screen also updates the friends list, where Dan moves up to row 1.
        assertEquals("Dan", text(friends, 1, R.id.tv_name));
        row(list, 0).findViewById(R.id.btn_block).performClick();
        await(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(EMClient.getInstance().contactManager().getBlackListUsernames().contains("13800000004"));
        // Only the header row is left, since blocking Dan also removed him from the friends list.
        assertEquals(1, friends.getAdapter().getItemCount());

        // Followers: Bob and Carol (Dan is blocked), no unfollow or remark; a row opens the chat.
        BlackListActivity followers = open(friends, R.id.btn_be_focus, "我的粉丝");
        await(() -> text(list(followers), 1, R.id.tv_name).equals("Carol"));
        // Bob still follows Alice after she unfollowed him, so he stays among her followers.
        assertEquals(2, list(followers).getAdapter().getItemCount());
        View carolRow = row(list(followers), 1);
        assertEquals(View.GONE, carolRow.findViewById(R.id.btn_unfollow).getVisibility());
        carolRow.findViewById(R.id.rl_item).performClick();
        assertEquals(ChatActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Black list: Dan; his row opens nothing; "移除黑名单" unblocks him on both sides.
        BlackListActivity blocked = open(friends, R.id.btn_block_list, "黑名单");
        await(() -> text(list(blocked), 0, R.id.tv_name).equals("Dan"));
        View danRow = row(list(blocked), 0);
        danRow.findViewById(R.id.rl_item).performClick();
        // Black-listed rows start no activity when tapped.
        assertNull(shadowOf(app).getNextStartedActivity());
        Button unblock = danRow.findViewById(R.id.btn_block);
        assertEquals("移除黑名单", unblock.getText().toString());
        unblock.performClick();
        await(() -> list(blocked).getAdapter().getItemCount() == 0);
        assertFalse(server.act(me, "GET", "user/blocks", null).contains("Dan"));
        assertTrue(EMClient.getInstance().contactManager().getBlackListUsernames().isEmpty());
        // A message from Dan is delivered again (non-null), whereas while blocked the friends test
        // expects null for a blocked sender.
        assertNotNull(EMHub.deliverText("13800000004", "hi again"));
    }
}
