package com.ixmeza.wolan.kuajie;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixmeza.wolan.Harness;
import com.ixmeza.wolan.MainActivity;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.search.InterestActivity;
import com.ixmeza.wolan.search.entity.Hobby;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;

import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The kuajie tests' shared steps: events made on the server as a member, the tab, list rows. */
abstract class KuaJieBase extends Harness {

    /** Posts an event as the member (the server keeps it under review) and returns its id. */
    int event(long uid, String title, String more) {
        JsonObject r = json(server.act(uid, "POST", "event", "{\"title\":\"" + title + "\",\"content\":\"" + title
                + "的内容\",\"schedule\":\"三个月\",\"state\":0,\"hobbies\":[1,2]" + more + "}"));
        assertEquals(r.toString(), 0, r.get("status_code").getAsInt());
        return mine(uid).get(0)
                .getAsJsonObject().get("id").getAsInt();
    }

    int approved(long uid, String title, String more) {
        int id = event(uid, title, more);
        server.approveEvent(id);
        return id;
    }

    /** Alice, the member who uses the app in these tests, signed in. */
    MainActivity alice() {
        return signInNew("13800000001", "爱丽丝");
    }

    long aliceId() {
        return server.userId("13800000001");
    }

    long member(String phone, String nickname) {
        return server.addUser(phone, "secret1", nickname, 1, 110100, "北京");
    }

    /** The member's events as the server lists them, newest first. */
    JsonArray mine(long uid) {
        return json(server.act(uid, "GET", "events/mine", null)).getAsJsonArray("data");
    }

    /** The event's fields, joined by "|". */
    static String fields(JsonObject event, String... keys) {
        StringBuilder out = new StringBuilder();
        for (String key : keys) {
            out.append(out.length() == 0 ? "" : "|").append(event.get(key).getAsString());
        }
        return out.toString();
    }

    static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    /** The kuajie tab of the main screen, once its list holds the given number of rows. */
    static View tab(MainActivity main, int rows) {
        click(main, R.id.tab_kuajie);
        View root = main.getSupportFragmentManager().findFragmentByTag("tab1").getView();
        await(() -> list(root).getAdapter() != null && list(root).getAdapter().getItemCount() == rows);
        return root;
    }

    /** The screen the activity last started for a result, checked. */
    IntentForResult started(Activity from, Class<?> type) {
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    /** The screen the app last started (not for a result), checked and not launched. */
    Intent startedPlain(Class<?> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The back key, pressed and released. */
    static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(activity.isFinishing());
    }

    /** Hands a screen's result back to the activity that started it. */
    static void answer(Activity to, IntentForResult started, Intent data) {
        shadowOf(to).receiveResult(started.intent, Activity.RESULT_OK, data);
        idle();
    }

    static Hobby hobby(int id, String title) {
        Hobby hobby = new Hobby();
        hobby.setId(id);
        hobby.setTitle(title);
        return hobby;
    }

    /** Fills the event form's required fields: name, interests, status (through its screen), content, period. */
    void fill(NewKuaijieActivity form, String title) {
        type(form, R.id.et_item_name, title);
        click(form, R.id.ll_item_class);
        ArrayList<Hobby> hobbies = new ArrayList<>();
        hobbies.add(hobby(3, "绘画"));
        answer(form, started(form, InterestActivity.class), new Intent().putParcelableArrayListExtra("data", hobbies));
        click(form, R.id.ll_compete_status);
        IntentForResult status = started(form, ChooseStatusActivity.class);
        ChooseStatusActivity chooser = launch(status.intent);
        click(chooser, R.id.tv_complete);
        assertTrue(chooser.isFinishing());
        answer(form, status, shadowOf(chooser).getResultIntent());
        type(form, R.id.et_content_desc, title + "的内容");
        type(form, R.id.et_expected_period, "三个月");
    }

    static RecyclerView list(View root) {
        return root.findViewById(R.id.recyclerview);
    }

    /** The row at a position, laid out as on a phone screen. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls the list past its last row, so it asks for its next page. */
    static void scrollToEnd(RecyclerView list) {
        row(list, list.getAdapter().getItemCount() - 1);
        list.scrollBy(0, 400);
    }

    /**
     * The list's second page (at path) fails, unreachable and then refused: each time the list
     * keeps its 10 rows and asks again at the next scroll, which then brings the 11th row.
     */
    void failSecondPage(EndlessRecyclerView list, String path) {
        for (boolean refuse : new boolean[]{false, true}) {
            server.failNext(path + "?page=2", refuse);
            scrollToEnd(list);
            await(() -> list.getAdapter().getItemCount() == 10 && !list.isLoading());
        }
        scrollToEnd(list);
        await(() -> !list.isLoading() && list.getAdapter().getItemCount() == 11);
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    /** The texts of the views, joined by "|". */
    static String texts(Activity activity, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() == 0 ? "" : "|").append(text(activity, id));
        }
        return out.toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

}
