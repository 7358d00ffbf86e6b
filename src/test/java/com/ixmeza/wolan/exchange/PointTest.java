/*
 * Tests the point list in the exchange tab against the test server. pointTab seeds a theme, Bob's
 * point and its stance comments, then signs Alice in on the point tab. Each test then taps rows
 * and follows the screens they start. It checks screens only through their intents, or launches
 * those opened for a result and hands their result back to the list. pointTab sets the fields
 * carol, point and carolSupports, so every test calls it before reading them. The paging test runs
 * the shared failedPagesAreAskedForAgain routine on both the comment list and the point list.
 */
package com.ixmeza.wolan.exchange;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixmeza.wolan.MainActivity;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.account.SimpleUser;
import com.ixmeza.wolan.chat.ChatActivity;
import com.ixmeza.wolan.exchange.entity.ThemeAndPoint;
import com.ixmeza.wolan.search.UserProfileActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The exchange tab's points: the list, stance comments and replies, the fetes. */
public class PointTest extends ExchangeBase {
    /**
     * Carol's user id, set by pointTab; she is named in the point and leaves two of its comments.
     */
    private long carol;
    /**
     * The id of Bob's point, and the id of Carol's supporting comment, which Bob's reply is
     * attached to.
     */
    private int point, carolSupports;

    /** Bob's point naming Carol, with two supporting comments and one opposing; Alice on the point tab. */
    private PointFragment pointTab() {
        addBob();
        carol = server.addUser("13900000003", "secret1", "Carol", 0, 110100, "北京");
        // A theme is also on the server, so the single row awaited below shows that the point tab
        // lists only type 2 posts.
        post(bob, 1, "主题", null);
        // The extra JSON names Carol in "ats"; the row shows her as "@Carol、" and links to her
        // profile.
        point = post(bob, 2, "点子", "\"ats\":[" + carol + "]");
        // Stance types are 1 for support and -1 for against. Two supports and one against give the
        // row counts "2", "0" and "1".
        comment(bob, point, 1, "鲍勃支持");
        carolSupports = comment(carol, point, 1, "卡罗尔支持");
        comment(carol, point, -1, "卡罗尔反对");
        // Alice signs in only after all seeding, so the first load of the list already holds the
        // finished point.
        MainActivity main = signInNew("13900000001", "Alice");
        click(main, R.id.rb_view_point);
        PointFragment points = child(main, PointFragment.class);
        await(() -> count(points) == 1);
        return points;
    }

    /**
     * Reads the count label on one stance tab of the comment screen. The tests read tab 0 as
     * support, 1 as neutral and 2 as against.
     */
    private static String tab(PointCommentActivity screen, int index) {
        return ((TextView) screen.mTabLayout.getTabAt(index).getCustomView().findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void pointRowsOpenStanceCommentsFetesAndProfiles() {
        PointFragment points = pointTab();
        View row = row(points, 0);
        assertEquals("《点子》", text(row, R.id.tv_title));
        assertEquals("2", text(row, R.id.tv_happy));
        assertEquals("0", text(row, R.id.tv_no_comment));
        assertEquals("1", text(row, R.id.tv_dislisk));
        // Pairs of a count view and the stance type its tap should pass on. The default -2 matches
        // none of 1, 0 or -1, so a missing extra fails.
        int[] types = {R.id.tv_happy, 1, R.id.tv_no_comment, 0, R.id.tv_dislisk, -1};
        for (int i = 0; i < types.length; i += 2) {
            tap(row, types[i]);
            // started only checks the intent and does not launch it, so the same row stays in
            // front for the next tap.
            Intent intent = started(PointCommentActivity.class);
            assertEquals(types[i + 1], intent.getIntExtra("type", -2));
            assertEquals(point, ((ThemeAndPoint) intent.getParcelableExtra("theme_and_point")).getId());
        }
        // Tapping the body of the point also opens its comments; only the point id is checked
        // here.
        tap(row, R.id.ll_point);
        assertEquals(point, ((ThemeAndPoint) started(PointCommentActivity.class).getParcelableExtra("theme_and_point")).getId());
        // The fetes button opens VisitorActivity with the point id as the "id" extra.
        tap(row, R.id.btn_qingke);
        assertEquals(point, started(VisitorActivity.class).getIntExtra("id", -1));
        tap(row, R.id.avatar);
        assertEquals(bob, started(UserProfileActivity.class).getLongExtra("user_id", -1));

        TextView ats = (TextView) row.findViewById(R.id.tx_at_hunman);
        // Each named member is followed by the 、 separator, so one name still ends with it.
        assertEquals("@Carol、", ats.getText().toString());
        ((Spanned) ats.getText()).getSpans(0, ats.length(), ClickableSpan.class)[0].onClick(ats);
        assertEquals(carol, started(UserProfileActivity.class).getLongExtra("user_id", -1));
    }

    @Test
    public void stanceCommentAndReplyUpdateTheTabsAndTheList() {
        PointFragment points = pointTab();
        // Bob answers Carol's supporting comment: a reply line under it
        server.act(bob, "POST", "comment/" + carolSupports + "/reply", "{\"content\":\"同意\",\"to_user_id\":" + carol + "}");
        tap(row(points, 0), R.id.tv_happy);
        // The comment screen is launched for real, so its pager, tabs and input can be driven.
        PointCommentActivity screen = nextForResult(points.getActivity(), PointCommentActivity.class);
        // Tapping the support count opens the pager on page 0, the support list.
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem());
        // The first fragment in the screen's manager is the support list; count and row read from
        // it.
        CommentFragment support = (CommentFragment) screen.getSupportFragmentManager().getFragments().get(0);
        await(() -> count(support) == 2);
        assertEquals("卡罗尔支持", text(row(support, 0), R.id.tv_content_desc));
        assertEquals("2", tab(screen, 0));
        assertEquals("1", tab(screen, 2));

        // tv_right opens the input panel. Choosing 反对 and sending raises the against tab from 1 to
        // 2 and hides the panel again.
        click(screen, R.id.tv_right);
        click(screen, R.id.rb_choose_oppose);
        type(screen, R.id.et_input_content, "爱丽丝反对");
        click(screen, R.id.btn_send);
        awaitToast("留言成功");
        assertEquals("2", tab(screen, 2));
        assertEquals(View.GONE, screen.mLlComment.getVisibility());
        // a second stance comment, ticked while 反对 is still ticked: replies still go to the tab shown
        click(screen, R.id.tv_right);
        click(screen, R.id.rb_choose_neutral);
        type(screen, R.id.et_input_content, "爱丽丝中立");
        click(screen, R.id.btn_send);
        // The neutral tab counts its first comment once this second send succeeds.
        await(() -> "1".equals(tab(screen, 1)));

        // These are the reply lines under Carol's comment. Tapping Bob's line aims the reply at
        // him (hint "Bob"). Tapping the row's own reply button aims it back at Carol.
        android.view.ViewGroup replies = (android.view.ViewGroup) row(support, 0).findViewById(R.id.ll_comment_list);
        replies.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, screen.mLlComment.getVisibility());
        assertEquals("Bob", screen.mEtInputContent.getHint().toString());
        tap(row(support, 0), R.id.tv_comment);
        assertEquals("Carol", screen.mEtInputContent.getHint().toString());
        type(screen, R.id.et_input_content, "回复卡罗尔");
        click(screen, R.id.btn_send);
        awaitToast("回复成功");
        // After sending there are two reply lines: Bob's and Alice's.
        assertEquals(2, ((android.view.ViewGroup) row(support, 0).findViewById(R.id.ll_comment_list)).getChildCount());
        // The server is queried by stance to check that the reply and the against comment were
        // filed under type 1 and type -1.
        String answer = server.act(bob, "GET", "communion/" + point + "/comments?type=1", null);
        assertTrue(answer, answer.contains("回复卡罗尔"));
        assertTrue(server.act(bob, "GET", "communion/" + point + "/comments?type=-1", null).contains("爱丽丝反对"));

        // The back key must finish with RESULT_OK, which returnResult asserts. The list row then
        // shows the new against count of 2.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        returnResult(points.getActivity(), screen);
        assertEquals("2", text(row(points, 0), R.id.tv_dislisk));
    }

    @Test
    public void failedOrRefusedPagesAreAskedForAgainInPointsAndComments() throws Exception {
        PointFragment points = pointTab();
        // Eleven more supports plus the two seeded make 13, so the first page holds 10 and the
        // second the other 3.
        for (int i = 1; i <= 11; i++) {
            comment(carol, point, 1, "支持" + i);
        }
        tap(row(points, 0), R.id.tv_happy);
        PointCommentActivity screen = nextForResult(points.getActivity(), PointCommentActivity.class);
        CommentFragment support = (CommentFragment) screen.getSupportFragmentManager().getFragments().get(0);
        failedPagesAreAskedForAgain(support, "communion/" + point + "/comments?type=1&page=", 10, 13);

        for (int i = 1; i <= 11; i++) {
            // Eleven more points plus the seeded one make 12 rows over two pages.
            post(bob, 2, "点子" + i, null);
        }
        // The list is refreshed by hand so it sees the new points; the shared routine then waits
        // for its first 10 rows.
        points.refreshListener.onRefresh();
        failedPagesAreAskedForAgain(points, "communions/2?page=", 10, 12);
    }

    @Test
    public void stanceCommentRefusesEmptyShortStancelessAndSelfReplies() {
        PointFragment points = pointTab();
        // Alice's own supporting comment makes three supports; the test expects it at row 0 for
        // the self-reply check.
        comment(server.userId("13900000001"), point, 1, "爱丽丝支持");
        tap(row(points, 0), R.id.ll_point);
        PointCommentActivity screen = nextForResult(points.getActivity(), PointCommentActivity.class);
        CommentFragment support = (CommentFragment) screen.getSupportFragmentManager().getFragments().get(0);
        await(() -> count(support) == 3);
        // Each send is refused in turn: with no text, with one character, and with text but no
        // stance chosen.
        click(screen, R.id.tv_right);
        click(screen, R.id.btn_send);
        assertEquals("请输入留言内容", toast());
        type(screen, R.id.et_input_content, "短");
        click(screen, R.id.btn_send);
        assertEquals("内容过短", toast());
        type(screen, R.id.et_input_content, "没有立场");
        click(screen, R.id.btn_send);
        assertEquals("请选择你的意见", toast());
        tap(row(support, 0), R.id.tv_comment);
        assertEquals("不能回复自己", toast());
        // Splitting on "content" gives one more piece than there are comments. Four comments,
        // three supports and one against, give 5, so no refused send reached the server.
        assertEquals(5, server.act(bob, "GET", "communion/" + point + "/comments", null).split("\"content\"").length);
    }

    @Test
    public void fetesRowsShowTheirOwnInterestsAndAFailedOrRefusedRefreshEnds() throws Exception {
        PointFragment points = pointTab();
        // Carol's hobby is set so that her row in the fete list shows an interest.
        server.act(carol, "PUT", "hobby/certify/sync", "{\"hobbies\":[1]}");
        server.act(carol, "PATCH", "communion/" + point + "/like", null);
        for (int i = 1; i <= 10; i++) {
            // The format gives ten new numbers, 13900000101 to 13900000110. Each member likes the
            // point; with Carol and Bob that makes 12 rows.
            long member = server.addUser(String.format("139000001%02d", i), "secret1", "M" + i, 0, 110100, "北京");
            server.act(member, "PATCH", "communion/" + point + "/like", null);
        }
        tap(row(points, 0), R.id.btn_qingke);
        VisitorActivity fetes = launch(started(VisitorActivity.class));
        RecyclerView list = list(fetes.getWindow().getDecorView());
        await(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("Carol", text(row(list, 0), R.id.tv_name));
        assertEquals("摄影", text(row(list, 0), R.id.interest));
        // rows bound in holders that showed Carol's interest show none of their own
        for (int i = 1; i < 12; i++) {
            assertEquals("row " + i, "", text(row(list, i), R.id.interest));
        }

        // A failed refresh must end the spinner and keep the list. A refused one must empty the
        // adapter, and after idle no row views remain.
        server.failNext("communion/" + point + "/fetes", false);
        pull(fetes.mSwiperefresh);
        await(() -> !fetes.mSwiperefresh.isRefreshing());
        server.failNext("communion/" + point + "/fetes", true);
        pull(fetes.mSwiperefresh);
        await(() -> list.getAdapter().getItemCount() == 0);
        idle();
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void fetesListAndChatWithOne() {
        PointFragment points = pointTab();
        // With Carol's like, the fete list holds Carol first and then Bob.
        server.act(carol, "PATCH", "communion/" + point + "/like", null);
        tap(row(points, 0), R.id.btn_qingke);
        VisitorActivity fetes = launch(started(VisitorActivity.class));
        View root = fetes.getWindow().getDecorView();
        await(() -> list(root).getAdapter().getItemCount() == 2);
        assertEquals("Carol", text(row(list(root), 0), R.id.tv_name));
        assertEquals("Bob", text(row(list(root), 1), R.id.tv_name));
        // The chat button on Bob's row starts ChatActivity with a SimpleUser carrying his id and
        // nickname.
        tap(row(list(root), 1), R.id.btn_chat);
        SimpleUser user = started(ChatActivity.class).getParcelableExtra("user");
        assertEquals(bob, (long) user.getUserId());
        assertEquals("Bob", user.getNickname());

        // The ThemeAndPoint parcel sent to the comment screen supplies the point's named members.
        // Passing them to VisitorActivity as "kua_jia_ats" shows the app_join_huan title and one
        // row per member.
        tap(row(points, 0), R.id.ll_point);
        ThemeAndPoint shown = started(PointCommentActivity.class).getParcelableExtra("theme_and_point");
        VisitorActivity ats = launch(new Intent(app, VisitorActivity.class)
                .putParcelableArrayListExtra("kua_jia_ats", new java.util.ArrayList<>(shown.getAts())));
        assertEquals(app.getString(R.string.app_join_huan), text(ats.getWindow().getDecorView(), R.id.tv_toolbar_title));
        assertEquals(1, list(ats.getWindow().getDecorView()).getAdapter().getItemCount());
        assertEquals("Carol", text(row(list(ats.getWindow().getDecorView()), 0), R.id.tv_name));
    }
}
