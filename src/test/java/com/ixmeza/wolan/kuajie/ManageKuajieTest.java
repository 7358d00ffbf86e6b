/*
 * Tests of the screen that lists one member's events. For Alice herself it shows review states,
 * opens the edit form, saves with a retry and deletes after a confirmation dialog. For another
 * member, passed as "_id", the rows are read-only apart from voting. Both lists are also checked
 * for recovery from a failed page and for emptying on a refused refresh. Events are created on the
 * harness's server, and the results are checked both on screen and in the server's "events/mine"
 * data.
 */
package com.ixmeza.wolan.kuajie;

import android.content.DialogInterface;
import android.content.Intent;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixmeza.multiselector.SelectActivity;
import com.ixmeza.wolan.MainActivity;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** One's own events (manage, edit, delete) and another member's, with votes there. */
public class ManageKuajieTest extends KuaJieBase {

    @Test
    public void manageOwnEventsEditOneAndDeleteAnother() throws Exception {
        long carol = member("13800000003", "卡罗");
        MainActivity main = alice();
        long alice = aliceId();
        // The edited event is approved and carries a state, banner, link, investment, one image
        // and Carol as mentioned member, so the edit form has every field to prefill.
        int edited = approved(alice, "旧标题", ",\"state\":1,\"banner_id\":1,\"link\":\"http://old.example/\","
                + "\"investment\":1000,\"images\":[\"old_0.jpg\"],\"ats\":[" + carol + "]");
        event(alice, "待删除", "");
        // Both of Alice's events show in her tab: the approved one and the newer one under review.
        tap(tab(main, 2).findViewById(R.id.iv_manage));
        ManageKuajieActivity manage = next(ManageKuajieActivity.class);
        assertEquals("管理跨界", text(manage, R.id.tv_toolbar_title));
        RecyclerView list = manage.findViewById(R.id.recyclerview);
        await(() -> list.getAdapter().getItemCount() == 2);
        // Row 0 is the newer event, still under review; row 1 is the approved one.
        assertEquals("审核中", text(row(list, 0), R.id.tv_state));
        assertEquals("已通过", text(row(list, 1), R.id.tv_state));
        // The message button on an event under review only reports the review and opens no comment
        // screen.
        tap(row(list, 0).findViewById(R.id.tv_message));
        awaitToast("跨界审核中");
        tap(row(list, 1).findViewById(R.id.tv_dislike));
        awaitToast("不能对自己操作");

        tap(row(list, 1).findViewById(R.id.iv_update));
        IntentForResult opened = started(manage, NewKuaijieActivity.class);
        NewKuaijieActivity form = launch(opened.intent);
        // The form opens in edit mode with the event's fields filled in, and the mentioned member
        // is shown as "@" plus the name.
        assertEquals("修改跨界|旧标题|完成|跨界音乐节|http://old.example/|1000|@卡罗", texts(form, R.id.tv_toolbar_title,
                R.id.et_item_name, R.id.tv_input_complete_status, R.id.tv_apply_theme, R.id.et_link_address,
                R.id.et_pravite_money, R.id.tv_at_friends));
        RecyclerView grid = form.findViewById(R.id.recyclerview);
        // With one stored image the grid holds two items; tapping the second opens the picture
        // selector, and one new photo is handed back.
        assertEquals(2, grid.getAdapter().getItemCount());
        tap(row(grid, 1).findViewById(R.id.iv_picture));
        answer(form, started(form, SelectActivity.class), new Intent().putParcelableArrayListExtra("data",
                NewKuaijieTest.photos(1)));
        type(form, R.id.et_item_name, "新标题");
        // The first save fails once; the form keeps its input, so the second tap sends it again
        // and succeeds.
        server.failNext("event/" + edited, false);
        click(form, R.id.btn_issue);
        awaitToast("服务器异常");
        click(form, R.id.btn_issue);
        awaitToast("修改成功");
        // The form's result updates row 1's title without reloading the list.
        answer(manage, opened, shadowOf(form).getResultIntent());
        assertEquals("《新标题》", text(row(list, 1), R.id.tv_name));

        // Index 1 is the edited event, because the event under review is newer. The server keeps
        // its id, state, banner and mention and appends the new image after the old one.
        JsonObject e = mine(alice).get(1).getAsJsonObject();
        assertEquals(edited + "|新标题|1|1", fields(e, "id", "title", "state", "banner_id"));
        assertEquals(carol, e.getAsJsonArray("ats").get(0).getAsJsonObject().get("id").getAsLong());
        JsonArray images = e.getAsJsonArray("images");
        assertEquals(2, images.size());
        assertEquals("old_0.jpg", images.get(0).getAsJsonObject().get("path").getAsString());

        // Deleting asks for confirmation first; the positive button removes the row, and the
        // server total drops to 1.
        tap(row(list, 0).findViewById(R.id.iv_delete));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("《新标题》", text(row(list, 0), R.id.tv_name));
        assertEquals(1, json(server.act(alice, "GET", "events/mine", null)).get("total").getAsInt());
    }

    /**
     * Bob's approved and under-review events exist, but his list seen by Alice shows only the
     * approved one, under the plain toolbar title.
     */
    @Test
    public void anotherMembersEventsCanBeVotedOnOnceButNotChanged() {
        long bob = member("13800000002", "鲍勃");
        approved(bob, "鲍勃的活动", "");
        event(bob, "鲍勃待审", "");
        alice();
        ManageKuajieActivity manage = launch(new Intent(app, ManageKuajieActivity.class).putExtra("_id", bob));
        assertEquals("跨界", text(manage, R.id.tv_toolbar_title));
        RecyclerView list = manage.findViewById(R.id.recyclerview);
        await(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals(View.GONE, row.findViewById(R.id.iv_update).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_delete).getVisibility());

        // Her opposition counts once; a later intent vote is refused. Bob's own list, newest
        // first, puts the approved event at index 1, where the server shows one opposition.
        tap(row.findViewById(R.id.tv_like));
        awaitToast("反对成功");
        assertEquals("1", text(row(list, 0), R.id.tv_like));
        tap(row(list, 0).findViewById(R.id.tv_neutrally));
        awaitToast("你已反对");
        assertEquals(1, mine(bob).get(1).getAsJsonObject().get("oppose_count").getAsInt());
    }

    @Test
    public void ownAndAMembersListsAskAgainForAFailedPageAndEmptyOnARefusedRefresh() throws Exception {
        long bob = member("13800000002", "鲍勃");
        alice();
        // Eleven events each, so both lists have a second page; only Bob's are approved, while
        // Alice's own list shows hers under review.
        for (int i = 1; i <= 11; i++) {
            approved(bob, "鲍勃" + i, "");
            event(aliceId(), "爱丽丝" + i, "");
        }
        failPageAndRefresh(launch(new Intent(app, ManageKuajieActivity.class)), "events/mine");
        failPageAndRefresh(launch(new Intent(app, ManageKuajieActivity.class).putExtra("_id", bob)), "events/" + bob);
    }

    private void failPageAndRefresh(ManageKuajieActivity manage, String path) throws Exception {
        EndlessRecyclerView list = manage.findViewById(R.id.recyclerview);
        await(() -> list.getAdapter().getItemCount() == 10);
        failSecondPage(list, path);
        // After the second-page checks, a refused refresh of page 1 leaves the list with no rows.
        server.failNext(path + "?page=1", true);
        SwipeRefreshLayout refresh = manage.findViewById(R.id.swiperefresh);
        pull(refresh);
        await(() -> !refresh.isRefreshing());
        // The main looper is advanced by one second so delayed work has run before the rows are
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, list.getChildCount());
    }
}
