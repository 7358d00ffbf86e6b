/*
 * Robolectric tests for a member's profile screen, run against the harness server. addMember seeds
 * the member other with an introduction, two photos, a certified hobby, a mutual follow and a
 * number of themes. openFromSearch signs in and taps the first row of the search list, so
 * addMember must run before it for that row to lead to other. Themes arrive newest first, ten to a
 * page, and the list adapter also holds one non-theme item at position 0 plus a loading item while
 * a page is pending.
 */
package com.ixmeza.wolan.search;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmeza.wolan.Harness;
import com.ixmeza.wolan.MainActivity;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.account.SimpleUser;
import com.ixmeza.wolan.chat.ChatActivity;
import com.ixmeza.wolan.kuajie.ManageKuajieActivity;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A member's page: header, the member's themes with likes and load-more, follow then message. */
public class UserProfileTest extends Harness {

    /**
     * Id of the member made by addMember; tests use it to build server paths and to check the
     * extras of started intents.
     */
    private long other;

    /** A member with a profile, a certified hobby, two photos, one follow each way and n themes. */
    private void addMember(int themes) {
        other = server.addUser("13900000001", "pw", "阿明", 1, 110101, "东城区", 1);
        // This member and other follow each other, which gives the header its counts of 关注 1 and
        // 粉丝 1.
        long friend = server.addUser("13900000002", "pw", "阿红", 0, 110101, "东城区");
        server.act(other, "PUT", "user/profile", "{\"introduction\":\"爱拍照\",\"introduction_images\":[\"p1.jpg\",\"p2.jpg\"]}");
        server.act(other, "PUT", "hobby/certify/sync", "{\"hobbies\":[1]}");
        server.follow(other, friend);
        server.follow(friend, other);
        for (int i = 1; i <= themes; i++) {
            // Themes are posted in order, so the last one posted is the newest and appears first
            // in the list.
            server.act(other, "POST", "communion", "{\"type\":1,\"title\":\"主题" + i + "\",\"content\":\"内容\",\"link\":\"\",\"images\":[]}");
        }
    }

    /** Signs in, opens the search tab and taps the member's row. */
    private UserProfileActivity openFromSearch() {
        server.addUser("13800000000", "secret1", "我", 1, 110100, "北京", 1);
        MainActivity main = signIn("13800000000", "secret1");
        click(main, R.id.tab_search);
        RecyclerView[] list = new RecyclerView[1];
        // The one-slot array lets the lambda keep the list it found, since a lambda cannot assign
        // a local variable.
        await(() -> (list[0] = (RecyclerView) main.findViewById(R.id.recyclerView)) != null
                && list[0].getLayoutManager().findViewByPosition(0) != null);
        list[0].getLayoutManager().findViewByPosition(0).performClick();
        return next(UserProfileActivity.class);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static List<String> titles(int from, int to) {
        List<String> l = new ArrayList<>();
        // Counts down from "from" to "to": titles(25, 16) gives ten titles, 《主题25》 through 《主题16》.
        for (int i = from; i >= to; i--) l.add("《主题" + i + "》");
        return l;
    }

    /** The theme row at this list position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Idling after the scroll lets layout place the row; findViewByPosition returns null for a
        // position that has not been laid out.
        list.scrollToPosition(position);
        idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void headerThemesLikesAndLoadMore() {
        addMember(25);
        UserProfileActivity page = openFromSearch();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
        // 11 is the item at position 0 plus ten themes; the count grows to 21 and then 26 as pages
        // of ten and five arrive.
        await(() -> text(page, R.id.tv_toolbar_title).equals("阿明") && list.getAdapter().getItemCount() == 11);
        assertEquals("东城区", text(page, R.id.tv_city));
        assertEquals("关注 1   |   粉丝 1", text(page, R.id.tv_follow));
        assertEquals("爱拍照", text(page, R.id.tv_desc));
        assertEquals("我的特长  摄影 ", text(page, R.id.tv_hobbies));
        assertEquals(2, ((LinearLayout) page.findViewById(R.id.personal_photos)).getChildCount());
        assertEquals("关注", text(page, R.id.btn_follow));
        assertEquals(titles(25, 16), SearchTabTest.rows(list, R.id.tv_title));

        // Rows read while the next page loads (the footer shown) and after it came.
        synchronized (server) {
            row(list, 10);
            // 12 counts the loading item shown while page two is pending; rows() skips it, so the
            // titles stay the same.
            assertEquals(12, list.getAdapter().getItemCount());
            assertEquals(titles(25, 16), SearchTabTest.rows(list, R.id.tv_title));
        }
        await(() -> list.getAdapter().getItemCount() == 21);
        row(list, 20);
        await(() -> list.getAdapter().getItemCount() == 26);
        row(list, 0);
        row(list, 25);
        assertEquals(titles(25, 1), SearchTabTest.rows(list, R.id.tv_title));

        // Position 1 is the newest theme, 主题25, which sits just after the item at 0.
        View first = row(list, 1);
        first.findViewById(R.id.tv_dislisk).performClick();
        awaitToast("点赞成功");
        // The like count is shown in tv_dislisk; the server's themes reply is read to confirm the
        // count it stored.
        assertEquals("1", text(row(list, 1), R.id.tv_dislisk));
        assertTrue(server.act(other, "GET", "user/" + other + "/themes", null).contains("\"like_count\":1"));
        row(list, 1).findViewById(R.id.tv_dislisk).performClick();
        awaitToast("取消点赞");
        assertEquals("0", text(row(list, 1), R.id.tv_dislisk));
        assertFalse(server.act(other, "GET", "user/" + other + "/themes", null).contains("\"like_count\":1"));

        // The kuajie link sits in the item at the top, so the list is scrolled back to lay that
        // item out before it is clicked.
        list.scrollToPosition(0);
        idle();
        click(page, R.id.tv_view_kuajie);
        Intent kuajie = shadowOf(page).getNextStartedActivity();
        assertEquals(ManageKuajieActivity.class.getName(), kuajie.getComponent().getClassName());
        assertEquals(other, kuajie.getLongExtra("_id", 0));
    }

    @Test
    public void aFailedOrRefusedThemePageIsAskedForAgain() {
        // Fifteen themes, so a successful page two takes the count from 11 to 16; the failures
        // follow the same false-then-true pattern as on the search tab.
        addMember(15);
        UserProfileActivity page = openFromSearch();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 11);

        server.failNext("user/" + other + "/themes?page=2", false);
        row(list, 10);
        awaitToast("服务器异常");
        assertEquals(11, list.getAdapter().getItemCount());
        server.failNext("user/" + other + "/themes?page=2", true);
        row(list, 0);
        row(list, 10);
        await(() -> !((EndlessRecyclerView) list).isLoading());
        assertEquals(11, list.getAdapter().getItemCount());
        row(list, 0);
        row(list, 10);
        await(() -> list.getAdapter().getItemCount() == 16);
        assertEquals(titles(15, 1), SearchTabTest.rows(list, R.id.tv_title));
    }

    @Test
    public void followThenMessageOpensTheChat() {
        addMember(0);
        UserProfileActivity page = openFromSearch();
        await(() -> page.findViewById(R.id.btn_follow).getVisibility() == View.VISIBLE);
        click(page, R.id.btn_follow);
        await(() -> text(page, R.id.btn_follow).equals("留言"));
        // Two followers: the friend from addMember and now the viewer.
        assertTrue(server.act(other, "GET", "user/" + other, null).contains("\"followers_count\":2"));

        // Once the button reads 留言, a second tap opens the chat with a SimpleUser carrying other's
        // id and phone number as its username.
        click(page, R.id.btn_follow);
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        SimpleUser peer = chat.getParcelableExtra("user");
        assertEquals(Long.valueOf(other), peer.getUserId());
        assertEquals("13900000001", peer.getUsername());
    }

    @Test
    public void ownPageHidesFollowAndAnUnknownIdIsRefused() {
        // Without a user_id extra the page shows the signed-in member, and the follow button is
        // hidden.
        signInNew("13800000000", "我");
        UserProfileActivity own = launch(UserProfileActivity.class);
        await(() -> text(own, R.id.tv_toolbar_title).equals("我"));
        assertEquals(View.GONE, own.findViewById(R.id.btn_follow).getVisibility());

        // An id with no member behind it brings up a dialog, and its negative button finishes the
        // screen.
        UserProfileActivity unknown = launch(new Intent(app, UserProfileActivity.class).putExtra("user_id", 999L));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("无法查询该用户", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(unknown.isFinishing());
    }
}
