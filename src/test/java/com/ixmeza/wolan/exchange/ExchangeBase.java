package com.ixmeza.wolan.exchange;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.ixmeza.wolan.Harness;
import com.ixmeza.wolan.MainActivity;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the exchange tests share: members, posts made on the server, the tab's lists and rows. */
abstract class ExchangeBase extends Harness {
    long bob;

    long addBob() {
        return bob = server.addUser("13900000002", "secret1", "Bob", 0, 110100, "北京");
    }

    /** A theme (type 1) or point (type 2) posted by a member; returns its id. */
    int post(long uid, int type, String title, String more) {
        String answer = server.act(uid, "POST", "communion", "{\"title\":\"" + title + "\",\"content\":\"内容 " + title
                + "\",\"type\":" + type + (more == null ? "" : "," + more) + "}");
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data").get("id").getAsInt();
    }

    /** A comment of a member on a communion; returns its id. */
    int comment(long uid, int id, int type, String content) {
        String answer = server.act(uid, "POST", "communion/" + id + "/comment",
                "{\"content\":\"" + content + "\",\"type\":" + type + "}");
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data").get("id").getAsInt();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T child(MainActivity main, Class<T> type) {
        Fragment exchange = main.getSupportFragmentManager().findFragmentByTag("tab0");
        for (Fragment f : exchange.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static RecyclerView list(View root) {
        return (RecyclerView) root.findViewById(R.id.recyclerview);
    }

    static RecyclerView list(Fragment fragment) {
        return list(fragment.getView());
    }

    static int count(Fragment fragment) {
        return list(fragment).getAdapter().getItemCount();
    }

    /** The row at this position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static View row(Fragment fragment, int position) {
        return row(list(fragment), position);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void tap(View row, int id) {
        row.findViewById(id).performClick();
        idle();
    }

    /** Scrolls a list back a little, then to its end, as a person does to ask for more. */
    static void more(RecyclerView list) {
        list.scrollBy(0, -500);
        list.scrollBy(0, 100000);
    }

    /**
     * A list of first rows out of all: its next page ("...page=" + 2) fails, then is refused, then
     * loads; a refresh that fails keeps the rows, one that is refused shows none.
     */
    void failedPagesAreAskedForAgain(Fragment fragment, String pageQuery, int first, int all) throws Exception {
        EndlessRecyclerView list = (EndlessRecyclerView) list(fragment);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) fragment.getView().findViewById(R.id.swiperefresh);
        await(() -> count(fragment) == first);
        for (boolean refuse : new boolean[]{false, true}) {
            server.failNext(pageQuery + "2", refuse);
            more(list);
            await(() -> count(fragment) == first && !list.isLoading());
        }
        more(list);
        await(() -> count(fragment) == all);
        server.failNext(pageQuery + "1", false);
        pull(swipe);
        await(() -> !swipe.isRefreshing());
        assertEquals(all, count(fragment));
        server.failNext(pageQuery + "1", true);
        pull(swipe);
        await(() -> count(fragment) == 0);
        idle();
        assertEquals("no rows left on screen", 0, list.getChildCount());
    }

    /** The next activity the app started, checked but not launched. */
    Intent started(Class<?> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The activity the screen started for a result, checked and launched. */
    static <T extends Activity> T nextForResult(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(intent);
    }

    /** Hands what a finished screen set as its result back to the screen that started it. */
    static void returnResult(Activity from, Activity finished) {
        assertEquals(Activity.RESULT_OK, shadowOf(finished).getResultCode());
        shadowOf(from).receiveResult(finished.getIntent(), Activity.RESULT_OK, shadowOf(finished).getResultIntent());
        idle();
    }
}
