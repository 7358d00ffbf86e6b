/*
 * Tests of the kuajie tab on the main screen: its banner pager, and its event list, which loads
 * ten rows per page, newest first, with pull-to-refresh and load-more. They also cover recovery
 * from a failed page, the way from a banner to a new event on its theme, the filter popup, and
 * voting straight from list rows. Each test creates events on the harness's server as Bob or Carol
 * and signs in Alice. It then waits, through tab(), for the number of rows it expects.
 */
package com.ixmeza.wolan.kuajie;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.ixmeza.wolan.MainActivity;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.kuajie.entity.KuaJieBanner;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The kuajie tab: banners, the event list, its filter and votes from the list. */
public class KuaJieListTest extends KuaJieBase {

    /**
     * Eleven approved events and one still under review give a first page of 10 rows; the one
     * under review is never listed.
     */
    @Test
    public void browseBannersAndEventsWithRefreshAndLoadMore() throws Exception {
        long bob = member("13800000002", "鲍勃");
        for (int i = 1; i <= 11; i++) {
            approved(bob, "活动" + i, "");
        }
        event(bob, "待审活动", "");
        View root = tab(alice(), 10);

        await(() -> ((ViewGroup) root.findViewById(R.id.bottom_layout)).getChildCount() == 2);
        // The bottom layout ends up with two children, while the pager's adapter reports more than
        // two pages.
        assertTrue(((ViewPager) root.findViewById(R.id.infinite_viewpager)).getAdapter().getCount() > 2);
        EndlessRecyclerView list = (EndlessRecyclerView) list(root);
        View first = row(list, 0);
        assertEquals("《活动11》", text(first, R.id.tv_name));
        assertEquals("项目类型：摄影+音乐", text(first, R.id.tv_item_class));

        // Laying out the 10th row and scrolling 400 px further asks for page 2, which adds the
        // 11th row, the oldest event.
        row(list, 9);
        list.scrollBy(0, 400);
        await(() -> !list.isLoading() && list.getAdapter().getItemCount() == 11);
        assertEquals("《活动1》", text(row(list, 10), R.id.tv_name));

        // A refresh reloads page 1 only: the new event comes first, and the list drops back to 10
        // rows, discarding the page loaded earlier.
        approved(bob, "新活动", "");
        pull(root.findViewById(R.id.swiperefresh));
        await(() -> "《新活动》".equals(text(row(list, 0), R.id.tv_name)));
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedPageOrRefreshCanBeTriedAgain() throws Exception {
        long bob = member("13800000002", "鲍勃");
        for (int i = 1; i <= 11; i++) {
            approved(bob, "活动" + i, "");
        }
        View root = tab(alice(), 10);
        SwipeRefreshLayout refresh = root.findViewById(R.id.swiperefresh);
        // The refresh fails once as unreachable; the list keeps its rows, shows the server-error
        // toast, and can still page on, as failSecondPage checks.
        server.failNext("events?page=1", false);
        pull(refresh);
        await(() -> !refresh.isRefreshing());
        awaitToast("服务器异常");
        EndlessRecyclerView list = (EndlessRecyclerView) list(root);
        failSecondPage(list, "events");
        assertEquals("《活动1》", text(row(list, 10), R.id.tv_name));
    }

    @Test
    public void aBannerOpensItsPageWhoseButtonCreatesAnEventOnItsTheme() {
        // No events exist, so the list waits for zero rows; only the banners are loaded.
        View root = tab(alice(), 0);
        ViewPager pager = root.findViewById(R.id.infinite_viewpager);
        await(() -> pager.getChildCount() > 0);
        View page = null;
        // Each pager page carries its banner under the infinite_viewpager tag key; the loop picks
        // the page for banner id 2, and the last match wins if a page is repeated.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((KuaJieBanner) pager.getChildAt(i).getTag(R.id.infinite_viewpager)).getId() == 2) {
                page = pager.getChildAt(i);
            }
        }
        tap(page);
        KuaJieBannerActivity banner = next(KuaJieBannerActivity.class);
        assertEquals("城市旅行计划|发布时间：2017-05-10 10:00:00|用镜头记录城市",
                texts(banner, R.id.tv_banner_title, R.id.tv_banner_date, R.id.tv_banner_content));

        // The form started from the banner has that banner's theme filled in, and the event it
        // posts is stored on the server with banner_id 2.
        click(banner, R.id.iv_new_kuajie);
        NewKuaijieActivity form = next(NewKuaijieActivity.class);
        assertEquals("城市旅行计划", text(form, R.id.tv_apply_theme));
        fill(form, "拍城市");
        click(form, R.id.btn_issue);
        awaitToast("发布成功，等待后台审核");
        JsonObject mine = mine(aliceId()).get(0).getAsJsonObject();
        assertEquals(2, mine.get("banner_id").getAsInt());
    }

    /**
     * Three approved events: one not completed, one completed on banner 1, and one completed that
     * Carol supports, which makes it the hottest.
     */
    @Test
    public void filterReloadsPageOneWithTheChosenQueries() {
        long bob = member("13800000002", "鲍勃");
        long carol = member("13800000003", "卡罗");
        approved(bob, "未完成", "");
        approved(bob, "已完成主题", ",\"state\":1,\"banner_id\":1");
        int hot = approved(bob, "已完成热门", ",\"state\":1");
        server.act(carol, "PATCH", "event/" + hot + "/support", null);
        View root = tab(alice(), 3);
        RecyclerView list = list(root);

        // Choosing completed events leaves two rows, and the toolbar title returns once the popup
        // closes.
        filter(root, R.id.rb_state_completed);
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("跨界", text(root, R.id.tv_toolbar_title));

        // The popup keeps its earlier choice checked, so adding the banner-theme choice narrows
        // the list to the one completed event with a theme.
        PopupWindow popup = filter(root, R.id.rb_banner_theme);
        assertTrue(((RadioButton) popup.getContentView().findViewById(R.id.rb_state_completed)).isChecked());
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("《已完成主题》", text(row(list, 0), R.id.tv_name));

        // With the theme limit lifted and ordering by hottest, both completed events return, and
        // Carol's support puts the hot one first.
        filter(root, R.id.rb_banner_no_limit, R.id.rb_order_hottest);
        await(() -> list.getAdapter().getItemCount() == 2 && "《已完成热门》".equals(text(row(list, 0), R.id.tv_name)));
    }

    /** Opens the filter from btn_right, checks the buttons and closes it. */
    private PopupWindow filter(View root, int... buttons) {
        tap(root.findViewById(R.id.btn_right));
        // While the popup is open, the toolbar shows the filter title.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("筛选", text(root, R.id.tv_toolbar_title));
        for (int id : buttons) {
            ((RadioButton) popup.getContentView().findViewById(id)).setChecked(true);
        }
        // The radio buttons are checked before the popup is dismissed; idle() then runs the work
        // queued by the dismissal.
        popup.dismiss();
        idle();
        return popup;
    }

    /**
     * Alice's own event is the newest, so row 0 is hers, and rows 1 to 3 are Bob's third, second
     * and first events.
     */
    @Test
    public void votesFromTheListCountOncePerMemberAndNotOnOnesOwn() throws Exception {
        long bob = member("13800000002", "鲍勃");
        long carol = member("13800000003", "卡罗");
        approved(bob, "甲", "");
        approved(bob, "乙", "");
        int third = approved(bob, "丙", "");
        MainActivity main = alice();
        event(aliceId(), "自己的", "");
        View root = tab(main, 4);
        RecyclerView list = list(root);

        // Voting on one's own event is refused. On Bob's events, tv_dislike sends a support,
        // tv_neutrally an intent and tv_like an opposition.
        tap(row(list, 0).findViewById(R.id.tv_dislike));
        awaitToast("不能对自己操作");
        tap(row(list, 1).findViewById(R.id.tv_dislike));
        awaitToast("支持成功");
        assertEquals("1", text(row(list, 1), R.id.tv_dislike));
        tap(row(list, 2).findViewById(R.id.tv_neutrally));
        awaitToast("有意向成功");
        tap(row(list, 3).findViewById(R.id.tv_like));
        awaitToast("反对成功");
        // After supporting row 1, Alice's opposition is refused there and its count stays 0.
        tap(row(list, 1).findViewById(R.id.tv_like));
        awaitToast("你已支持");
        assertEquals("0", text(row(list, 1), R.id.tv_like));

        // Carol's opposition is made on the server only, so the list shows it only after the
        // refresh, next to Alice's own support.
        server.act(carol, "PATCH", "event/" + third + "/oppose", null);
        pull(root.findViewById(R.id.swiperefresh));
        await(() -> "1".equals(text(row(list, 1), R.id.tv_like)));
        assertEquals("1", text(row(list, 1), R.id.tv_dislike));
        assertEquals("1", text(row(list, 3), R.id.tv_like));
    }
}
