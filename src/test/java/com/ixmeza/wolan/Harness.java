/*
 * Gives each Robolectric test a freshly started server on a free port and points the app's
 * base_url preference at it. It then clears the app's static account, user, database and
 * activity-stack state, so no test sees another's session; teardown resets EMHub and stops the
 * server. The helpers drive screens the way the tests need: await runs the main looper until a
 * condition holds, launch and next build activities from intents, and signIn goes through the
 * login screen to the main screen.
 */
package com.ixmeza.wolan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMHub;
import com.ixmeza.wolan.account.ChooseActivity;
import com.ixmeza.wolan.common.ActivityStack;
import com.ixmeza.wolan.search.InterestActivity;
import com.ixmeza.wolan.util.PrefsUtils;
import com.ixmeza.wolan.util.SqliteHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Stack;
import java.util.function.BooleanSupplier;

import stub.server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh stand-in server per test, the app's base-URL setting pointed at
 * it, the app's process-wide state cleared, and the waits and steps the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    protected Server server;
    protected Application app;

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server take any free port, so baseUrl is read only after start.
        server = Server.start(0);
        // Written before any activity launches, so the app's requests during this test go to this
        // server.
        PrefsUtils.putString(app, "base_url", server.baseUrl());
        WolanApplication.setAccountInfo(null);
        WolanApplication.setCurrentUser(null);
        // Nulling these static fields by reflection drops whatever an earlier test left in them.
        setStatic(SqliteHelper.class, "session", null);
        setStatic(SqliteHelper.class, "database", null);
        // The activity stack is a static Stack, and clearing it keeps activities of earlier tests
        // out of it.
        Field stack = ActivityStack.class.getDeclaredField("activities");
        stack.setAccessible(true);
        ((Stack<?>) stack.get(null)).clear();
    }

    @After
    public void tearDownApp() {
        // JUnit runs this even when the test failed, so no server is left running into the next
        // test.
        EMHub.reset();
        server.stop();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (background work runs on real threads). */
    protected static void await(BooleanSupplier condition) {
        // The 15-second limit is wall time, since background work runs on real threads and the
        // main looper is only pumped here.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first lets results posted to the main thread reach the UI before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // The failure message carries the text of the latest toast, or null if none was
                // shown.
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                // Short sleeps give the background threads time to finish between looper passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            // The class comes from the intent's component, so the intent must name one explicitly.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup drives the activity through create, start, resume and visible, and idle then
            // runs whatever those posted.
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(new Intent(app, type));
    }

    /** The next activity the app started, waited for, checked and launched. */
    protected <T extends Activity> T next(Class<T> type) {
        // A one-element array lets the lambda store the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] intent = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so successive calls to next
        // consume started activities in order.
        await(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Compares class names, so a different activity started first fails here instead of being
        // skipped.
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return launch(intent[0]);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        // performClick runs the listener synchronously; idle then runs anything it posted.
        view.performClick();
        idle();
    }

    /** Pulls a list down as a person does to refresh it: the layout's refresh listener runs. */
    protected static void pull(SwipeRefreshLayout layout) throws Exception {
        // The refresh listener sits in the library's private mListener field, read by reflection,
        // so this depends on that field's name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Setting refreshing first leaves the spinner in the state a real pull would, so code that
        // later clears it sees it set.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void awaitToast(String text) {
        await(() -> text.equals(toast()));
    }

    /** Taps the interest label with this title in the interest grid. */
    protected static void tapLabel(InterestActivity screen, String title) {
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // Only children currently laid out are searched, so a label scrolled out of view is not
        // found.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView label = (TextView) grid.getChildAt(i).findViewById(R.id.btn_label);
            // contentEquals compares against the label's CharSequence, which need not be a String.
            if (label != null && title.contentEquals(label.getText())) {
                label.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no label " + title);
    }

    /** Signs in a member of the server through the login screen and opens the main screen. */
    protected MainActivity signIn(String phone, String password) {
        ChooseActivity login = launch(ChooseActivity.class);
        type(login, R.id.tv_username, phone);
        type(login, R.id.tv_password, password);
        click(login, R.id.btn_login);
        return next(MainActivity.class);
    }

    /** A new member on the server, signed in; returns the main screen. */
    protected MainActivity signInNew(String phone, String nickname) {
        // Every new member gets the same password, and signIn is then called with it.
        server.addUser(phone, "secret1", nickname, 1, 110100, "北京");
        return signIn(phone, "secret1");
    }

    /** The text a person sees on the screen, one view a line. */
    protected static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views with text print that text. Clickable leaf views with an id print the id's
        // entry name in brackets, such as [btn_login], so buttons without text still show up.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view.isClickable() && view.getId() != View.NO_ID && !(view instanceof ViewGroup)) {
            out.append("  [").append(view.getResources().getResourceEntryName(view.getId())).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
