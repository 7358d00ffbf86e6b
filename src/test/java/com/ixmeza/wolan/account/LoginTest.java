/*
 * Checks the login flow end to end. A good login stores the user in the local database and the
 * token in the application, signs the chat client in, and sends the push registration id to the
 * server. Bad input and a wrong password each show a toast and go nowhere. An expired token and a
 * login on another device both end at the login screen, with the main screen finishing.
 */
package com.ixmeza.wolan.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMHub;
import com.ixmeza.wolan.Harness;
import com.ixmeza.wolan.MainActivity;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.WolanApplication;
import com.ixmeza.wolan.util.SqliteHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen, the session it opens and the push binding after it. */
public class LoginTest extends Harness {

    @Test
    public void logInKeepsTokenAndProfileSignsInToChatAndBindsPush() {
        long id = server.addUser("13800000001", "secret1", "小明", 1, 110100, "北京");
        MainActivity main = signIn("13800000001", "secret1");
        assertFalse(main.isFinishing());
        // The profile is read back from the local database, so the login must have stored the
        // server's user there.
        assertEquals("小明", SqliteHelper.getUser().getNickname());
        assertEquals(id, (long) SqliteHelper.getUser().getId());
        assertTrue(WolanApplication.getAccountInfo().getAccess_token().length() > 0);
        assertEquals("13800000001", EMClient.getInstance().getCurrentUser());
        String registration = JPushInterface.getRegistrationID(app);
        // The push binding reaches the server from background work, so it is awaited rather than
        // asserted at once.
        await(() -> registration.equals(server.pushRegistration(id)));
    }

    @Test
    public void badInputAndWrongPasswordEachShowTheirMessage() {
        server.addUser("13800000001", "secret1", "小明", 1, 110100, "北京");
        ChooseActivity login = launch(ChooseActivity.class);
        // Ten digits are one short of a phone number, and this refusal must come synchronously on
        // the click.
        type(login, R.id.tv_username, "1380000000");
        type(login, R.id.tv_password, "secret1");
        click(login, R.id.btn_login);
        assertEquals("请输入正确的手机号码", toast());
        type(login, R.id.tv_username, "13800000001");
        type(login, R.id.tv_password, "");
        click(login, R.id.btn_login);
        assertEquals("密码不能为空", toast());
        type(login, R.id.tv_password, "secret2");
        click(login, R.id.btn_login);
        awaitToast("用户名或密码错误");
        // After a wrong password the progress dialog must be closed, no activity started and the
        // chat client left signed out.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void expiredSessionReturnsToLogin() {
        MainActivity main = signInNew("13800000001", "小明");
        // Every token the server issued stops working, so the next request made after tapping the
        // search tab gets the expired-session reply.
        server.expireTokens();
        click(main, R.id.tab_search);
        awaitToast("登录已失效，请重新登录");
        next(ChooseActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginOnAnotherDeviceForcesLogout() {
        MainActivity main = signInNew("13800000001", "小明");
        // Reports to the chat client that the account signed in elsewhere; idle lets the app's
        // listener show its dialog.
        EMHub.disconnect(EMError.USER_LOGIN_ANOTHER_DEVICE);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(EMClient.getInstance().getCurrentUser());
        next(ChooseActivity.class);
        assertTrue(main.isFinishing());
    }
}
