/*
 * Robolectric tests for the search tab of MainActivity, run against the harness's in-process
 * server. Each test seeds members with server.addUser, signs in, taps views and then polls with
 * await until the rows bound by a list's own adapter match the expected nicknames. pager and list
 * only work after openSearchTab, because the pager's adapter appears only once the followed
 * interests have loaded. Screens that return a result (filter, city, interest) are launched from
 * the intent main recorded, then driven, and their result is handed back with receiveResult.
 * Failure paths use server.failNext to spoil one matching request.
 */
package com.ixmeza.wolan.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixmeza.wolan.Harness;
import com.ixmeza.wolan.MainActivity;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.common.SelectCityActivity;
import com.ixmeza.wolan.profile.InterestAudotActivity;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search tab: members by followed interest, the filter, keyword search and the interest screen. */
public class SearchTabTest extends Harness {

    /** Signs in a member following the given hobbies and opens the search tab. */
    private MainActivity openSearchTab(int... hobbies) {
        // The signed-in member follows the given interest ids, and these become the tab's pages: 1
        // and 2 give the pages 摄影 and 音乐 in the first test.
        server.addUser("13800000000", "secret1", "我", 1, 110100, "北京", hobbies);
        MainActivity main = signIn("13800000000", "secret1");
        click(main, R.id.tab_search);
        // The adapter is set asynchronously once interests arrive; until then list() would
        // dereference a null adapter.
        await(() -> pager(main).getAdapter() != null);
        return main;
    }

    private static ViewPager pager(Activity main) {
        return (ViewPager) main.findViewById(R.id.viewPager);
    }

    /** The list of the page shown. */
    private static RecyclerView list(Activity main) {
        // instantiateItem hands back the fragment for the current page, and finishUpdate must
        // follow it so any fragment transaction it opened is committed, just as the pager does
        // after its own instantiateItem calls.
        Fragment f = (Fragment) pager(main).getAdapter().instantiateItem(pager(main), pager(main).getCurrentItem());
        pager(main).getAdapter().finishUpdate(pager(main));
        // The fragment's view is null until it has been created, so callers wait for the pager
        // first.
        return (RecyclerView) f.getView().findViewById(R.id.recyclerView);
    }

    /** The text each row of a list shows in textId, bound by the list's adapter as the list binds it. */
    static List<String> rows(RecyclerView list, int textId) {
        RecyclerView.Adapter a = list.getAdapter();
        List<String> out = new ArrayList<>();
        // Binding each position by hand covers rows that are off screen too, so the result
        // reflects the whole adapter and not just the laid-out children; a null adapter yields an
        // empty list.
        for (int p = 0; a != null && p < a.getItemCount(); p++) {
            // Only view type 0 holds data rows; other types, such as the extra item that appears
            // while a page loads, are skipped.
            if (a.getItemViewType(p) != 0) continue;
            // A fresh holder is made for each position, so no text carries over from an earlier
            // binding.
            RecyclerView.ViewHolder h = a.createViewHolder(list, 0);
            a.bindViewHolder(h, p);
            out.add(((TextView) h.itemView.findViewById(textId)).getText().toString());
        }
        return out;
    }

    /**
     * Both ends are inclusive: names("摄友", 1, 3) gives [摄友1, 摄友2, 摄友3].
     */
    private static List<String> names(String prefix, int from, int to) {
        List<String> l = new ArrayList<>();
        for (int i = from; i <= to; i++) l.add(prefix + i);
        return l;
    }


    @Test
    public void membersByInterestWithRefreshLoadMoreAndEmptyTab() throws Exception {
        long first = 0;
        for (int i = 1; i <= 12; i++) {
            // Phones run from 13900000011 to 13900000022, sex alternates with i % 2, and all
            // twelve follow interest 1 only, which leaves the 音乐 page empty.
            long id = server.addUser("139000000" + (10 + i), "pw", "摄友" + i, i % 2, 110100, "北京", 1);
            if (i == 1) first = id;
        }
        MainActivity main = openSearchTab(1, 2);
        assertEquals(2, pager(main).getAdapter().getCount());
        assertEquals("摄影", pager(main).getAdapter().getPageTitle(0));
        assertEquals("音乐", pager(main).getAdapter().getPageTitle(1));
        RecyclerView photo = list(main);
        // The first page holds ten members, so members 11 and 12 must come from page two.
        await(() -> rows(photo, R.id.tv_nickname).size() == 10);
        assertEquals(names("摄友", 1, 10), rows(photo, R.id.tv_nickname));
        assertEquals(View.GONE, main.findViewById(R.id.empty_view).getVisibility());

        // Reaching the last row asks for page two, which brings the remaining two members.
        photo.scrollToPosition(9);
        await(() -> rows(photo, R.id.tv_nickname).size() == 12);
        assertEquals(names("摄友", 1, 12), rows(photo, R.id.tv_nickname));

        // Acting as the first member, the test replaces that member's followed interests with [3],
        // so the refreshed 摄影 page must drop 摄友1 and again show ten members, 2 through 11.
        server.act(first, "PUT", "hobby/follow/sync", "{\"hobbies\":[3]}");
        // The swipe layout is found through the list's grandparent, the page view that holds both.
        pull((SwipeRefreshLayout) ((View) photo.getParent().getParent()).findViewById(R.id.swipeLayout));
        await(() -> !rows(photo, R.id.tv_nickname).contains("摄友1"));
        assertEquals(names("摄友", 2, 11), rows(photo, R.id.tv_nickname));

        pager(main).setCurrentItem(1);
        idle();
        RecyclerView music = list(main);
        await(() -> music.getAdapter() != null);
        // The empty view is looked up inside the music page rather than from main, where the first
        // empty_view found may belong to the photo page.
        View empty = ((View) music.getParent().getParent()).findViewById(R.id.empty_view);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(rows(music, R.id.tv_nickname).isEmpty());
    }

    /** Scrolls the list away from its end and back, as a person does to ask for more. */
    private static void scrollToEnd(RecyclerView list, int last) {
        // Jumping to the top and idling first means the second jump is a real scroll toward the
        // end, which is what asks for the next page.
        list.scrollToPosition(0);
        idle();
        list.scrollToPosition(last);
    }

    @Test
    public void aFailedOrRefusedPageIsAskedForAgainAndARefusedRefreshEmptiesTheList() throws Exception {
        for (int i = 1; i <= 12; i++) {
            server.addUser("139000000" + (10 + i), "pw", "摄友" + i, 1, 110100, "北京", 1);
        }
        MainActivity main = openSearchTab(1);
        RecyclerView photo = list(main);
        await(() -> rows(photo, R.id.tv_nickname).size() == 10);

        // With false, the page-two request ends in the 服务器异常 toast and the count stays at ten.
        server.failNext("users/1/hobby/2?page=2", false);
        photo.scrollToPosition(9);
        awaitToast("服务器异常");
        assertEquals(10, photo.getAdapter().getItemCount());
        // With true, the request ends silently; the test waits for the loading flag to clear and
        // then checks the count is still ten.
        server.failNext("users/1/hobby/2?page=2", true);
        scrollToEnd(photo, 9);
        await(() -> !((EndlessRecyclerView) photo).isLoading());
        assertEquals(10, photo.getAdapter().getItemCount());
        // The third attempt succeeds because each failNext spoils a single request, and both have
        // now been used.
        scrollToEnd(photo, 9);
        await(() -> rows(photo, R.id.tv_nickname).size() == 12);
        assertEquals(names("摄友", 1, 12), rows(photo, R.id.tv_nickname));

        View page = (View) photo.getParent().getParent();
        // A refused first-page request during refresh clears the rows and shows this page's empty
        // view.
        server.failNext("users/1/hobby/2?page=1", true);
        pull((SwipeRefreshLayout) page.findViewById(R.id.swipeLayout));
        await(() -> page.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFilterChosenWhileTheInterestsFailedToLoadIsKept() {
        server.addUser("13800000000", "secret1", "我", 1, 110100, "北京", 1);
        MainActivity main = signIn("13800000000", "secret1");
        server.failNext("hobbies/user", false);
        click(main, R.id.tab_search);
        awaitToast("服务器异常");

        click(main, R.id.btn_filter);
        // Taking the next result-intent pops it off main's record, so every later check on main
        // sees only newer starts.
        ShadowActivity.IntentForResult start = shadowOf(main).getNextStartedActivityForResult();
        SearchFilterActivity filter = launch(start.intent);
        click(filter, R.id.rb_female);
        click(filter, R.id.btn_confirm);
        shadowOf(main).receiveResult(start.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        click(main, R.id.btn_filter);
        SearchFilterActivity again = launch(shadowOf(main).getNextStartedActivityForResult().intent);
        assertTrue(((RadioButton) again.findViewById(R.id.rb_female)).isChecked());
    }

    @Test
    public void filterBySexAndCityReloadsTheTab() {
        server.addUser("13900000001", "pw", "东城她", 0, 110101, "东城区", 1);
        server.addUser("13900000002", "pw", "东城他", 1, 110101, "东城区", 1);
        server.addUser("13900000003", "pw", "黄浦她", 0, 310101, "黄浦区", 1);
        MainActivity main = openSearchTab(1);
        await(() -> rows(list(main), R.id.tv_nickname).size() == 3);

        click(main, R.id.btn_filter);
        ShadowActivity.IntentForResult filterStart = shadowOf(main).getNextStartedActivityForResult();
        SearchFilterActivity filter = launch(filterStart.intent);
        assertEquals("全国", ((TextView) filter.findViewById(R.id.tv_selected_city)).getText().toString());
        click(filter, R.id.rb_female);
        click(filter, R.id.tv_selected_city);
        ShadowActivity.IntentForResult cityStart = shadowOf(filter).getNextStartedActivityForResult();
        // hasAll asks the city screen to put 全国 first; in this test the filter shows 全国 until a
        // city is chosen.
        assertTrue(cityStart.intent.getBooleanExtra("hasAll", false));
        SelectCityActivity city = launch(cityStart.intent);
        ListView cities = (ListView) city.findViewById(R.id.lv_city);
        assertEquals("全国", cities.getAdapter().getItem(0));
        // Two taps: the first picks a city from the list led by 全国, the second picks a district,
        // and the filter then shows the pair as 北京市 东城区.
        cities.performItemClick(null, 1, 1); // 北京市
        idle();
        cities.performItemClick(null, 0, 0); // 东城区
        idle();
        shadowOf(filter).receiveResult(cityStart.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("北京市 东城区", ((TextView) filter.findViewById(R.id.tv_selected_city)).getText().toString());
        click(filter, R.id.btn_confirm);
        assertTrue(filter.isFinishing());

        shadowOf(main).receiveResult(filterStart.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // Female plus 东城区 leaves 东城她 alone out of the three members who follow interest 1.
        await(() -> rows(list(main), R.id.tv_nickname).equals(Arrays.asList("东城她")));
    }

    @Test
    public void keywordSearchOverNicknamesAndPhonesWithClearAndBack() {
        server.addUser("13911112222", "pw", "张三", 1, 110100, "北京", 2);
        // 李四 follows no interest, yet the phone search below still finds this member.
        server.addUser("13733334444", "pw", "李四", 0, 310101, "上海");
        MainActivity main = openSearchTab(1);
        // Focusing the box on the tab opens ExactSearchActivity instead of taking input in place.
        main.findViewById(R.id.et_search).requestFocus();
        ExactSearchActivity search = next(ExactSearchActivity.class);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.recyclerView);
        EditText box = (EditText) search.findViewById(R.id.et_search);

        box.setText("张");
        // The clear icon shows once the box has text; after clearing it becomes INVISIBLE, not
        // GONE.
        assertEquals(View.VISIBLE, search.findViewById(R.id.iv_clear).getVisibility());
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> rows(list, R.id.tv_nickname).equals(Arrays.asList("张三")));

        click(search, R.id.iv_clear);
        assertEquals("", box.getText().toString());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.iv_clear).getVisibility());
        // Part of the phone number 13733334444 is enough to match 李四.
        box.setText("1373333");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> rows(list, R.id.tv_nickname).equals(Arrays.asList("李四")));

        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen is told which member to show through the user_id extra.
        assertEquals(server.userId("13733334444"), profile.getLongExtra("user_id", 0));

        click(search, R.id.btn_back);
        assertTrue(search.isFinishing());
    }

    @Test
    public void followedInterestsSyncAndTheTabsAreRebuilt() {
        server.addUser("13900000001", "pw", "摄友", 1, 110100, "北京", 1);
        server.addUser("13900000002", "pw", "乐友", 1, 110100, "北京", 2);
        server.addUser("13900000003", "pw", "画友", 1, 110100, "北京", 3);
        MainActivity main = openSearchTab(1, 2);
        await(() -> rows(list(main), R.id.tv_nickname).equals(Arrays.asList("摄友")));

        click(main, R.id.btn_more);
        ShadowActivity.IntentForResult start = shadowOf(main).getNextStartedActivityForResult();
        // Type 1 opens the interest screen for editing followed interests; the next test also uses
        // type 2, which offers certification.
        assertEquals(1, start.intent.getIntExtra("type", 0));
        InterestActivity interest = launch(start.intent);
        await(() -> ((RecyclerView) interest.findViewById(R.id.recyclerView)).getChildCount() > 0);
        // Each tapLabel toggles a label, so 摄影 is dropped and 绘画 added, leaving 音乐 and 绘画 in that
        // order as the new tab titles.
        tapLabel(interest, "摄影");
        tapLabel(interest, "绘画");
        click(interest, R.id.btn_operate);
        await(interest::isFinishing);

        shadowOf(main).receiveResult(start.intent, shadowOf(interest).getResultCode(), shadowOf(interest).getResultIntent());
        idle();
        assertEquals("音乐", pager(main).getAdapter().getPageTitle(0));
        assertEquals("绘画", pager(main).getAdapter().getPageTitle(1));
        await(() -> rows(list(main), R.id.tv_nickname).equals(Arrays.asList("乐友")));
        pager(main).setCurrentItem(1);
        await(() -> rows(list(main), R.id.tv_nickname).equals(Arrays.asList("画友")));
    }

    @Test
    public void choosingNoInterestIsRefusedAndCertifiedOnesOfferTheAudit() {
        server.addUser("13800000000", "secret1", "我", 1, 110100, "北京", 1);
        signIn("13800000000", "secret1");
        InterestActivity interest = launch(new Intent(app, InterestActivity.class).putExtra("type", 1));
        await(() -> ((RecyclerView) interest.findViewById(R.id.recyclerView)).getChildCount() > 0);
        tapLabel(interest, "摄影");
        click(interest, R.id.btn_operate);
        assertEquals("至少选择一项兴趣", toast());
        assertFalse(interest.isFinishing());

        InterestActivity feature = launch(new Intent(app, InterestActivity.class).putExtra("type", 2));
        await(() -> ((RecyclerView) feature.findViewById(R.id.recyclerView)).getChildCount() > 0);
        click(feature, R.id.btn_operate);
        assertEquals("至少选择一项兴趣", toast());
        tapLabel(feature, "编程");
        click(feature, R.id.btn_operate);
        await(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        // The server lists the new certification for 编程 with status -1.
        assertTrue(server.act(server.userId("13800000000"), "GET", "hobby/certifications", null)
                .contains("\"certify\":[{\"id\":8,\"title\":\"编程\",\"status\":-1}]"));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(InterestAudotActivity.class.getName(),
                shadowOf(feature).getNextStartedActivity().getComponent().getClassName());
        assertTrue(feature.isFinishing());
    }
}
