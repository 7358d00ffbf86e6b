/*
 * Tests of the event details screen, opened from a row of the kuajie tab: its fields, pictures,
 * link, author and mentioned members, voting there, and the comment screen with its replies. Each
 * test creates its data on the harness's server as other members and signs in Alice. It then
 * drives the screens by taps and hands each screen's result back to the screen that started it, as
 * the platform would. The last test points a shared helper at two comment lists, event and theme.
 * The helper makes one page request fail and checks that the list asks again.
 */
package com.ixmeza.wolan.kuajie;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixmeza.wolan.MainActivity;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.common.PhotoActivity;
import com.ixmeza.wolan.exchange.HtmlActivity;
import com.ixmeza.wolan.exchange.VisitorActivity;
import com.ixmeza.wolan.exchange.entity.ThemeAndPoint;
import com.ixmeza.wolan.kuajie.entity.KuaJie;
import com.ixmeza.wolan.search.UserProfileActivity;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** An event's details, votes there, and its comments and replies. */
public class KuaJieDetailsTest extends KuaJieBase {

    /**
     * Bob's completed event has a link, a price, two pictures and six mentioned members; Alice
     * opens it from her tab and checks each way out of the details screen.
     */
    @Test
    public void detailsShowTheEventAndOpenPicturesLinkAndMembers() {
        long bob = member("13800000002", "鲍勃");
        StringBuilder ats = new StringBuilder();
        long first = 0;
        // Six members are created, and their ids are joined with commas for the event's "ats"
        // array, for example "5,6,7,8,9,10".
        for (int i = 0; i < 6; i++) {
            long id = member("1390000000" + i, "友" + i);
            // Only the first pass stores its id; every later pass writes the same value back, so
            // first ends up as the first mentioned member.
            first = i == 0 ? id : first;
            ats.append(i == 0 ? "" : ",").append(id);
        }
        // The extra fields start with a comma because event() appends them after its own "hobbies"
        // field inside the same JSON object.
        approved(bob, "城市音乐", ",\"state\":1,\"banner_id\":1,\"link\":\"http://music.example/\",\"milestone\":\"首演\","
                + "\"investment\":1000,\"price\":50,\"images\":[\"a_0.jpg\",\"b_0.jpg\"],\"ats\":[" + ats + "]");
        MainActivity main = alice();
        // tab() waits for exactly one row, the approved event; row() lays the row out at phone
        // size so it exists and can be tapped.
        tap(row(list(tab(main, 1)), 0));
        // started() only checks which screen was asked for, so the test builds the details
        // activity itself from that intent.
        KuaJieDetailsActivity details = launch(started(main, KuaJieDetailsActivity.class).intent);

        // Eleven view texts joined by "|" are compared in one go, so the order of the ids must
        // match the order of the expected parts.
        assertEquals("城市音乐|鲍勃|关联主题|完成|主题：跨界音乐节|摄影+音乐|寻求投资：1000元|意向价钱：50元|城市音乐的内容|三个月|首演",
                texts(details, R.id.tv_title, R.id.tv_nickname, R.id.tv_type, R.id.tv_status, R.id.tv_apply_theme,
                        R.id.tv_item_class, R.id.tv_input, R.id.tv_price, R.id.tv_content, R.id.tv_progress, R.id.tv_item_repay));
        // The review state stays hidden on another member's approved event; the next test finds it
        // shown on Alice's own events.
        assertEquals(View.GONE, details.findViewById(R.id.tv_state).getVisibility());

        ViewGroup pictures = details.findViewById(R.id.ll_picture);
        assertEquals(2, pictures.getChildCount());
        // Tapping the second picture passes its index and the full url list, so the photo screen
        // can open on that picture and page through the others.
        tap(pictures.getChildAt(1));
        Intent photo = startedPlain(PhotoActivity.class);
        assertEquals(1, photo.getIntExtra("position", -1));
        // Everything up to the last slash is stripped, so only the file name is compared, whatever
        // prefix the app puts on the url.
        assertEquals("b_0.jpg", photo.getStringArrayListExtra("urls").get(1).replaceAll(".*/", ""));

        click(details, R.id.tv_url);
        assertEquals("http://music.example/", startedPlain(HtmlActivity.class).getStringExtra("link"));
        click(details, R.id.avatar);
        assertEquals(bob, startedPlain(UserProfileActivity.class).getLongExtra("user_id", -1));

        ViewGroup members = details.findViewById(R.id.ll_header);
        // With six mentioned members the header holds six children; the first opens that member's
        // profile.
        assertEquals(6, members.getChildCount());
        tap(members.getChildAt(0));
        assertEquals(first, startedPlain(UserProfileActivity.class).getLongExtra("user_id", -1));
        // The sixth child opens the visitor screen with all six members instead of a profile.
        tap(members.getChildAt(5));
        ArrayList<?> all = startedPlain(VisitorActivity.class).getParcelableArrayListExtra("kua_jia_ats");
        assertEquals(6, all.size());
    }

    /**
     * Alice's tab lists her rejected and under-review events alongside Bob's approved one, newest
     * first, so rows 0, 1 and 2 are rejected, under review and Bob's.
     */
    @Test
    public void detailsVoteOnceRefuseOwnAndUnreviewedAndReportTheChange() {
        long bob = member("13800000002", "鲍勃");
        approved(bob, "鲍勃的活动", ",\"images\":[\"a_0.jpg\"]");
        MainActivity main = alice();
        long alice = aliceId();
        event(alice, "审核中的", "");
        server.rejectEvent(event(alice, "被驳回的", ""));
        RecyclerView list = list(tab(main, 3));

        tap(row(list, 0));
        KuaJieDetailsActivity own = launch(started(main, KuaJieDetailsActivity.class).intent);
        assertEquals("驳回", text(own, R.id.tv_state));
        // On a rejected event the message button only reports the rejection and opens no comment
        // screen.
        click(own, R.id.tv_message);
        awaitToast("跨界审核被驳回");
        tap(row(list, 1));
        own = launch(started(main, KuaJieDetailsActivity.class).intent);
        assertEquals("审核中", text(own, R.id.tv_state));
        click(own, R.id.btn_right);
        awaitToast("跨界审核中");
        // Alice's own event refuses her vote, even while it is still under review.
        click(own, R.id.tv_like);
        awaitToast("不能对自己操作");

        tap(row(list, 2));
        IntentForResult opened = started(main, KuaJieDetailsActivity.class);
        KuaJieDetailsActivity details = launch(opened.intent);
        click(details, R.id.tv_neutrally);
        awaitToast("有意向成功");
        assertEquals("1", text(details, R.id.tv_neutrally));
        assertEquals(1, ((ViewGroup) details.findViewById(R.id.ll_picture)).getChildCount());
        click(details, R.id.tv_dislike);
        awaitToast("你已有意向");
        assertEquals("0", text(details, R.id.tv_dislike));
        // Leaving the details screen with the back key sets RESULT_OK. That result, handed to the
        // main screen, updates row 2's count in place without a reload.
        back(details);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        answer(main, opened, shadowOf(details).getResultIntent());
        await(() -> "1".equals(text(row(list, 2), R.id.tv_neutrally)));
    }

    /**
     * Carol's comment already exists, so the details screen starts with a message count of 1 and
     * the comment list with one row.
     */
    @Test
    public void commentAndReplyOnAnEventAndHandTheCountBack() {
        long bob = member("13800000002", "鲍勃");
        long carol = member("13800000003", "卡罗");
        int id = approved(bob, "鲍勃的活动", "");
        server.act(carol, "POST", "event/" + id + "/comment", "{\"content\":\"卡罗的留言\"}");
        MainActivity main = alice();
        tap(row(list(tab(main, 1)), 0));
        KuaJieDetailsActivity details = launch(started(main, KuaJieDetailsActivity.class).intent);
        assertEquals("1", text(details, R.id.tv_message));
        click(details, R.id.tv_message);
        IntentForResult opened = started(details, CommentActivity.class);
        CommentActivity comments = launch(opened.intent);
        RecyclerView list = comments.findViewById(R.id.recyclerview);
        await(() -> list.getAdapter().getItemCount() == 1);

        click(comments, R.id.btn_left);
        // A send with no text is refused, and so is the one-character text; the three-character
        // text is accepted.
        click(comments, R.id.btn_send);
        awaitToast("请输入留言内容");
        type(comments, R.id.et_input_content, "好");
        click(comments, R.id.btn_send);
        awaitToast("内容过短");
        type(comments, R.id.et_input_content, "好主意");
        click(comments, R.id.btn_send);
        awaitToast("留言成功");
        // The new comment appears at position 0, above Carol's older one.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("好主意", text(row(list, 0), R.id.tv_content_desc));

        // Replying to one's own comment is refused; replying to Carol's puts her name into the
        // input hint, and the next send becomes a reply to her.
        tap(row(list, 0).findViewById(R.id.tv_comment));
        awaitToast("不能回复自己");
        tap(row(list, 1).findViewById(R.id.tv_comment));
        assertEquals("回复：卡罗", ((EditText) comments.findViewById(R.id.et_input_content)).getHint().toString());
        type(comments, R.id.et_input_content, "谢谢你");
        click(comments, R.id.btn_send);
        awaitToast("回复成功");
        // The reply is shown under Carol's row in the form "replier 回复 author:text".
        ViewGroup replies = row(list, 1).findViewById(R.id.ll_comment_list);
        assertEquals("爱丽丝 回复 卡罗:谢谢你", ((TextView) replies.getChildAt(0)).getText().toString());

        // The comment screen's result carries the new count back to the details screen. The server
        // then confirms two comments, with the reply stored in the "replys" array of the older one
        // at index 1.
        back(comments);
        answer(details, opened, shadowOf(comments).getResultIntent());
        assertEquals("2", text(details, R.id.tv_message));
        JsonObject page = json(server.act(bob, "GET", "event/" + id + "/comments", null));
        assertEquals(2, page.get("total").getAsInt());
        assertEquals(1, page.getAsJsonArray("data").get(1).getAsJsonObject().getAsJsonArray("replys").size());
    }

    /**
     * Each list gets 11 comments, so its first page shows 10 and its second page holds the 11th;
     * the event list is opened with type 0 and the theme list with type 1.
     */
    @Test
    public void eventAndThemeCommentsAskAgainForAFailedPageOrRefresh() throws Exception {
        long bob = member("13800000002", "鲍勃");
        KuaJie event = new KuaJie();
        event.setId(approved(bob, "鲍勃的活动", ""));
        ThemeAndPoint theme = new ThemeAndPoint();
        // The theme is posted to the "communion" endpoint, and its id is read from the response's
        // "data" object.
        theme.setId(json(server.act(bob, "POST", "communion", "{\"title\":\"主题\",\"content\":\"内容\",\"type\":1}"))
                .getAsJsonObject("data").get("id").getAsInt());
        for (int i = 1; i <= 11; i++) {
            server.act(bob, "POST", "event/" + event.getId() + "/comment", "{\"content\":\"留言" + i + "\"}");
            server.act(bob, "POST", "communion/" + theme.getId() + "/comment", "{\"content\":\"留言" + i + "\",\"type\":0}");
        }
        // Alice only needs to be signed in here; both comment screens are launched directly from
        // intents.
        alice();
        failPageAndRefresh(new Intent(app, CommentActivity.class).putExtra("type", 0).putExtra("exchangeComment", event),
                "event/" + event.getId() + "/comments");
        failPageAndRefresh(new Intent(app, CommentActivity.class).putExtra("type", 1).putExtra("exchangeComment", theme),
                "communion/" + theme.getId() + "/comments");
    }

    private void failPageAndRefresh(Intent intent, String path) throws Exception {
        CommentActivity comments = launch(intent);
        EndlessRecyclerView list = comments.findViewById(R.id.recyclerview);
        await(() -> list.getAdapter().getItemCount() == 10);
        // The next request for page 1 is made unreachable, so the pull-to-refresh fails. The
        // refresh spinner must still stop before the second-page checks begin.
        server.failNext(path + "?page=1", false);
        SwipeRefreshLayout refresh = comments.findViewById(R.id.swiperefresh);
        pull(refresh);
        await(() -> !refresh.isRefreshing());
        failSecondPage(list, path);
    }
}
