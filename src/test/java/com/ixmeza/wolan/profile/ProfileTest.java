/*
 * Tests the profile tab, found by the fragment tag "tab4", and the screens it opens: the member's
 * own page, the background picture, profile editing, interest audit, settings and pushed system
 * messages. Gallery, camera, crop and photo picker are all activities started for result. The test
 * reads each request from the shadow activity and sends back a result it builds itself, writing a
 * real PNG wherever a file is expected. Outcomes are checked in the views, in the server's JSON
 * through server.act, and in the local store read through SqliteHelper.
 */
package com.ixmeza.wolan.profile;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ixmeza.multiselector.model.PhotoInfo;
import com.ixmeza.wolan.Harness;
import com.ixmeza.wolan.MainActivity;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.profile.entity.City;
import com.ixmeza.wolan.search.UserProfileActivity;
import com.ixmeza.wolan.util.SqliteHelper;
import com.ixmeza.wolan.widgets.BadgeView;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab: the member's page, its background, and the screens it opens. */
public class ProfileTest extends Harness {

    private View profileTab(MainActivity main) {
        click(main, R.id.tab_profile);
        return page(main);
    }

    private static View page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("tab4").getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * This does no measure or layout, unlike the helper in the conversations test, so it only
     * finds rows already bound; a missing row throws NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void rowClick(RecyclerView list, int position, int id) {
        row(list, position).findViewById(id).performClick();
        // Idling after the click runs the work the click posted before the next assertion.
        idle();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static void copy(Uri from, Uri to) throws Exception {
        // The target's folders are created first; Files.copy without options throws if the target
        // file already exists.
        new File(to.getPath()).getParentFile().mkdirs();
        Files.copy(new File(from.getPath()).toPath(), new File(to.getPath()).toPath());
    }

    /** A small picture on the device, as the gallery hands it back. */
    private Uri picture() throws Exception {
        // Every call rewrites the same cache file with a 40x30 PNG, so the result is always a
        // readable image.
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void profilePageShowsTheMemberAndOpensOwnPage() {
        MainActivity main = signInNew("13800000001", "小明");
        View page = profileTab(main);
        assertEquals("小明", text(page, R.id.tv_nickname));
        assertEquals("ID:" + server.userId("13800000001"), text(page, R.id.tv_id));
        assertEquals(R.drawable.boy_icon,
                shadowOf(((ImageView) page.findViewById(R.id.iv_sex)).getDrawable()).getCreatedFromResId());

        page.findViewById(R.id.tv_my_profile).performClick();
        UserProfileActivity own = next(UserProfileActivity.class);
        await(() -> screen(own).contains("小明"));
    }

    @Test
    public void backgroundFromGalleryOrCameraIsUploadedAndKept() throws Exception {
        MainActivity main = signInNew("13800000002", "小红");
        long id = server.userId("13800000002");
        View page = profileTab(main);
        page.findViewById(R.id.iv_bg).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The dialog's item at position 1 starts a gallery pick.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // gone.jpg is never written, so the upload fails and the stored background stays "".
        Uri gone = Uri.fromFile(new File(app.getCacheDir(), "gone.jpg"));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(gone));
        awaitToast("上传失败");
        assertEquals("", SqliteHelper.getUser().getBackground());

        page.findViewById(R.id.iv_bg).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The item at position 0 first asks for the camera permission; the grant is then delivered
        // by hand.
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // After the capture request, the next started-for-result intent is the permission request,
        // not a second capture.
        assertEquals("the camera opens once", "android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        // The app reads the shot from the EXTRA_OUTPUT URI, so a real picture is copied there
        // before the result comes back.
        copy(picture(), (Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        await(() -> SqliteHelper.getUser().getBackground() != null && !SqliteHelper.getUser().getBackground().isEmpty());
        String key = SqliteHelper.getUser().getBackground();
        // The same key is kept in the server profile and as a file under oss/txwg/picture.
        assertTrue(server.act(id, "GET", "user/profile", null).contains("\"background\":\"" + key + "\""));
        assertTrue(new File(app.getFilesDir(), "oss/txwg/picture/" + key).isFile());
    }

    @Test
    public void updateDataRefusesEmptyFieldsThenSavesAvatarCityAndPhotos() throws Exception {
        MainActivity main = signInNew("13800000003", "小刚");
        long id = server.userId("13800000003");
        // Syncing hobbies on the server beforehand gives the edit screen a hobby to show, read
        // back as 摄影.
        server.act(id, "PUT", "hobby/certify/sync", "{\"hobbies\":[1]}");
        profileTab(main).findViewById(R.id.tv_data_update).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        UpdateDataActivity edit = launch(open.intent);
        await(() -> text(edit, R.id.tv_hobbies).contains("摄影"));
        assertEquals("小刚", text(edit, R.id.et_nickname));
        assertEquals("北京", text(edit, R.id.tv_address));

        click(edit, R.id.btn_update);
        // With a blank signature the signature is refused first, before the nickname is checked.
        assertEquals("请输入个性签名", toast());
        type(edit, R.id.et_profile_sign, "爱拍照");
        type(edit, R.id.et_nickname, "");
        click(edit, R.id.btn_update);
        assertEquals("请输入昵称", toast());
        type(edit, R.id.et_nickname, "大刚");
        // Female is saved as "sex":0, as the profile check below shows.
        click(edit, R.id.rb_female);

        click(edit, R.id.item_choose_city);
        ShadowActivity.IntentForResult city = shadowOf(edit).getNextStartedActivityForResult();
        // The city screen's result carries a display name under "intent_address" and a City object
        // under "intent_city".
        shadowOf(edit).receiveResult(city.intent, Activity.RESULT_OK, new Intent().putExtra("intent_address", "上海")
                .putExtra("intent_city", new City(null, 310100, "上海", 310000)));

        edit.findViewById(R.id.iv_picture).performClick();
        ShadowActivity.IntentForResult select = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(4, select.intent.getIntExtra("LIMIT_PICK_PHOTO", 0));
        PhotoInfo photo = new PhotoInfo();
        photo.setPhotoPath(picture().getPath());
        ArrayList<PhotoInfo> photos = new ArrayList<>();
        photos.add(photo);
        shadowOf(edit).receiveResult(select.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("data", photos));

        // The avatar goes through a gallery pick and then a crop, started with request code 6709,
        // whose "output" URI is filled by hand.
        click(edit, R.id.civ_head);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture()));
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(6709, crop.requestCode);
        copy(picture(), (Uri) crop.intent.getParcelableExtra("output"));
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        click(edit, R.id.btn_update);
        await(edit::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        String me = server.act(id, "GET", "user/profile", null);
        // The avatar name ends in "_1.jpg" and the single intro photo ends in "_0.jpg".
        assertTrue(me, me.contains("\"nickname\":\"大刚\"") && me.contains("\"sex\":0") && me.contains("\"city_code\":310100")
                && me.contains("\"introduction\":\"爱拍照\"") && me.matches(".*\"avator\":\"[-0-9a-f]+_1.jpg\".*")
                && me.matches(".*\"introduction_images\":\\[\"[-0-9a-f]+_0.jpg\"\\].*"));
        assertEquals("上海", SqliteHelper.getUser().getCity_name());

        // Passing the edit screen's result back to the main screen refreshes the profile page with
        // the new nickname.
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, null);
        assertEquals("大刚", text(page(main), R.id.tv_nickname));
    }

    /** How many text watchers each shown row's description box has (a rebound row keeps one). */
    private static List<Integer> watchers(RecyclerView list) throws Exception {
        // TextView keeps its text watchers in the private field mListeners, read here through
        // reflection; a row with no watcher gives a null list, counted as 0.
        Field field = TextView.class.getDeclaredField("mListeners");
        field.setAccessible(true);
        List<Integer> counts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<?> l = (List<?>) field.get(list.getChildAt(i).findViewById(R.id.et_input_content));
            counts.add(l == null ? 0 : l.size());
        }
        return counts;
    }

    @Test
    public void interestAuditRefusesMissingTextOrPhotosThenSubmits() throws Exception {
        MainActivity main = signInNew("13800000004", "小丽");
        long id = server.userId("13800000004");
        server.act(id, "PUT", "hobby/certify/sync", "{\"hobbies\":[1,2]}");
        profileTab(main).findViewById(R.id.tv_interest_audit).performClick();
        InterestAudotActivity audit = next(InterestAudotActivity.class);
        RecyclerView list = audit.findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() == 2);
        assertEquals("摄影", text(row(list, 0), R.id.tv_intrest_class));
        assertEquals("未审核", text(row(list, 0), R.id.tv_audot_status));

        // Four taps bring row 0 back to its starting state while it is rebound each time; the
        // check then shows the watchers did not pile up.
        for (int i = 0; i < 4; i++) {
            rowClick(list, 0, R.id.rl_spread_item);
        }
        assertEquals(Arrays.asList(1, 1), watchers(list));
        // A fifth tap opens row 0, showing its picture area.
        rowClick(list, 0, R.id.rl_spread_item);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ll_item_picture).getVisibility());
        rowClick(list, 0, R.id.btn_submit_auth);
        // Description is checked before photos.
        assertEquals("请输入自我描述", toast());
        ((TextView) row(list, 0).findViewById(R.id.et_input_content)).setText("拍了十年");
        rowClick(list, 0, R.id.btn_submit_auth);
        assertEquals("请选择需要上传的照片", toast());

        rowClick(list, 0, R.id.iv_picture);
        ShadowActivity.IntentForResult select = shadowOf(audit).getNextStartedActivityForResult();
        PhotoInfo photo = new PhotoInfo();
        photo.setPhotoPath(picture().getPath());
        ArrayList<PhotoInfo> photos = new ArrayList<>();
        photos.add(photo);
        shadowOf(audit).receiveResult(select.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("data", photos));
        rowClick(list, 0, R.id.btn_submit_auth);
        // A successful submit turns the status to 审核中 and hides the picture area.
        await(() -> "审核中".equals(text(row(list, 0), R.id.tv_audot_status)));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ll_item_picture).getVisibility());
        String audits = server.act(id, "GET", "hobby/audits", null);
        assertTrue(audits, audits.contains("\"id\":1,\"title\":\"摄影\",\"status\":0") && audits.contains("拍了十年"));
    }

    @Test
    public void settingsChangePasswordSendFeedbackAndShowAbout() throws Exception {
        MainActivity main = signInNew("13800000005", "小华");
        profileTab(main).findViewById(R.id.tv_system_setting).performClick();
        SettingActivity settings = next(SettingActivity.class);

        click(settings, R.id.tv_update_pass);
        ModifyPasswordActivity password = next(ModifyPasswordActivity.class);
        type(password, R.id.et_phone_number, "13800000005");
        click(password, R.id.btn_verify_code);
        awaitToast("已发送，请注意查收");
        type(password, R.id.et_reset_pwd, "newpass1");
        type(password, R.id.et_re_pwd, "newpass2");
        // A wrong code gets past the password match, then is refused by the server; server.code
        // returns the real one.
        type(password, R.id.et_verify_code, "000000");
        click(password, R.id.btn_modify);
        assertEquals("两次密码不一致", toast());
        type(password, R.id.et_re_pwd, "newpass1");
        click(password, R.id.btn_modify);
        awaitToast("验证码错误");
        type(password, R.id.et_verify_code, server.code("13800000005"));
        click(password, R.id.btn_modify);
        await(password::isFinishing);
        assertEquals("修改成功", toast());
        assertTrue(login("newpass1").contains("access_token"));
        assertTrue(login("secret1").contains("用户名或密码错误"));

        click(settings, R.id.tv_feedback);
        FeedbackActivity feedback = next(FeedbackActivity.class);
        // Blank text keeps submit off; the surrounding spaces of the real text are trimmed before
        // it is stored.
        type(feedback, R.id.et_feedback, "   ");
        assertFalse(feedback.findViewById(R.id.btn_submit).isEnabled());
        type(feedback, R.id.et_feedback, " 希望能发视频 ");
        click(feedback, R.id.btn_submit);
        await(feedback::isFinishing);
        assertEquals("提交成功", toast());
        assertEquals("[{user_id=" + server.userId("13800000005") + ", type=1, content=希望能发视频, to_user_id=null}]",
                server.feedback().toString());

        click(settings, R.id.tv_about);
        AboutWoLanActivity about = next(AboutWoLanActivity.class);
        assertEquals("file:///android_asset/html/about.html",
                shadowOf((WebView) about.findViewById(R.id.wv_content)).getLastLoadedUrl());
        // Opening the asset throws if the page loaded above is not packaged.
        app.getAssets().open("html/about.html").close();
    }

    private String login(String password) {
        // Posts the phone number and the given password to oauth/token, with 0 as the member id
        // for act, and returns the response text.
        return server.act(0, "POST", "oauth/token", "{\"username\":\"13800000005\",\"password\":\"" + password + "\"}");
    }

    @Test
    public void pushedMessagesAreKeptCountedReadAndDeleted() {
        MainActivity main = signInNew("13800000006", "小军");
        BadgeView badge = profileTab(main).findViewById(R.id.tv_message_num);
        assertEquals(View.GONE, badge.getVisibility());
        JPushInterface.sendCustomMessage(app, "审核结果", "摄影审核已通过", "{}");
        // The pause puts the two messages at different times; the later one is shown first.
        SystemClock.sleep(1000);
        JPushInterface.sendCustomMessage(app, "活动通知", "你的活动已通过审核", "{}");
        await(() -> "2".equals(badge.getText().toString()));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // The notification opens the app with "intent_extra" set, which leads on to the message
        // list.
        assertTrue(open.getBooleanExtra("intent_extra", false));
        launch(open);
        SystemMessageActivity messages = next(SystemMessageActivity.class);
        RecyclerView list = messages.findViewById(R.id.recyclerview);
        await(() -> list.getChildCount() == 2);
        assertEquals("你的活动已通过审核", text(row(list, 0), R.id.tv_message_content));

        rowClick(list, 0, R.id.ll_item);
        await(() -> "1".equals(badge.getText().toString()));
        // Row 0 was just read, so deleting the unread row 1 clears the badge.
        rowClick(list, 1, R.id.btn_delete);
        await(() -> badge.getVisibility() == View.GONE);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, SqliteHelper.getSession().getSystemMsgDao().count());
    }

    @Test
    public void systemMessagesAreTheMembersOwnAndLoadByPages() {
        // A message pushed while no one is signed in is not stored.
        JPushInterface.sendCustomMessage(app, null, "无人登录时的消息", "{}");
        idle();
        assertEquals(0, SqliteHelper.getSession().getSystemMsgDao().count());
        signInNew("13800000007", "阿甲");
        JPushInterface.sendCustomMessage(app, null, "给阿甲的消息", "{}");
        server.addUser("13800000008", "secret1", "阿乙", 0, 110100, "北京");
        // The message for 阿甲 belongs to that member, so the count for 阿乙 below counts only his own
        // 21.
        MainActivity main = signIn("13800000008", "secret1");
        for (int i = 0; i < 21; i++) {
            // One second between pushes gives each message its own time, which fixes their order
            // in the list.
            SystemClock.sleep(1000);
            JPushInterface.sendCustomMessage(app, null, "消息" + i, "{}");
        }
        View page = profileTab(main);
        await(() -> "21".equals(text(page, R.id.tv_message_num)));

        page.findViewById(R.id.iv_prompt).performClick();
        SystemMessageActivity messages = next(SystemMessageActivity.class);
        RecyclerView list = messages.findViewById(R.id.recyclerview);
        // The first page holds 20 messages; scrolling to its last row loads the 21st.
        await(() -> list.getAdapter().getItemCount() == 20);
        list.scrollToPosition(19);
        await(() -> list.getAdapter().getItemCount() == 21 && !((EndlessRecyclerView) list).isLoading());
        list.scrollToPosition(20);
        idle();
        // The oldest message comes last.
        assertEquals("消息0", text(row(list, 20), R.id.tv_message_content));
    }
}
