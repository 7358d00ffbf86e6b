/*
 * Drives the creation of an event from the first tab's new button through to the saved record.
 * Each picker the form opens is an activity started for result. The test either launches that
 * activity or builds its result Intent by hand, then passes the result back with answer, so the
 * steps follow the order in which the form asks for them. After publishing, the form's own result
 * goes back to the main screen, and the event is checked in the tab's list and in the stored
 * record returned by mine. The second test presses publish again and again, and sees each required
 * field refused in a fixed order, with nothing saved.
 */
package com.ixmeza.wolan.kuajie;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixmeza.multiselector.SelectActivity;
import com.ixmeza.multiselector.model.PhotoInfo;
import com.ixmeza.wolan.MainActivity;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.message.SelectFriendsActivity;
import com.ixmeza.wolan.profile.entity.User;
import com.ixmeza.wolan.profile.entity.UserBean;
import com.ixmeza.wolan.search.InterestActivity;
import com.ixmeza.wolan.search.entity.Hobby;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Creating an event from the tab's button: the form, its pickers, pictures and refusals. */
public class NewKuaijieTest extends KuaJieBase {

    @Test
    public void createAnEventWithThemePicturesAndFriendsThenSeeItUnderReview() throws Exception {
        // Carol is created before sign-in, so her id exists to be picked as an @-mention and found
        // again in the record's "ats".
        long carol = member("13800000003", "卡罗");
        MainActivity main = alice();
        View root = tab(main, 0);
        tap(root.findViewById(R.id.iv_new_kuajie));
        // The request is kept, so that the form's result can be handed back to the main screen at
        // the end; that hand-back is what is followed by the new row in the tab's list.
        IntentForResult opened = started(main, NewKuaijieActivity.class);
        NewKuaijieActivity form = launch(opened.intent);
        assertEquals("发起跨界", text(form, R.id.tv_toolbar_title));

        click(form, R.id.ll_apply_theme);
        IntentForResult themes = started(form, ApplyThemeActivity.class);
        ApplyThemeActivity chooser = launch(themes.intent);
        RecyclerView list = chooser.findViewById(R.id.recyclerview);
        // The theme list fills in asynchronously, so waiting for exactly two rows makes sure row 1
        // is bound before it is tapped.
        await(() -> list.getAdapter().getItemCount() == 2);
        tap(row(list, 1).findViewById(R.id.tv_content));
        assertTrue(chooser.isFinishing());
        // Tapping a theme finishes the chooser, but the form sees the choice only once the
        // chooser's result Intent is passed back through answer.
        answer(form, themes, org.robolectric.Shadows.shadowOf(chooser).getResultIntent());
        assertEquals("城市旅行计划", text(form, R.id.tv_apply_theme));

        // The project name given here is the one the tab later shows as 《拍城市》.
        fill(form, "拍城市");
        RecyclerView grid = form.findViewById(R.id.recyclerview);
        tap(row(grid, 0).findViewById(R.id.iv_picture));
        IntentForResult picker = started(form, SelectActivity.class);
        // The picker is asked for at most four photos.
        assertEquals(4, picker.intent.getIntExtra("LIMIT_PICK_PHOTO", 0));
        answer(form, picker, new Intent().putParcelableArrayListExtra("data", photos(2)));
        // Two returned photos give three grid cells, so the grid keeps one cell besides the
        // pictures, the one tapped at row 0.
        assertEquals(3, grid.getAdapter().getItemCount());

        click(form, R.id.ll_at_friends);
        // The friend is built by hand with only an id and a nickname, which is all the form needs
        // to show and send the mention.
        UserBean friend = new UserBean();
        friend.setId(carol);
        friend.setProfile(new User());
        friend.getProfile().setNickname("卡罗");
        ArrayList<UserBean> friends = new ArrayList<>();
        friends.add(friend);
        answer(form, started(form, SelectFriendsActivity.class), new Intent().putParcelableArrayListExtra("data", friends));
        assertEquals("@卡罗", text(form, R.id.tv_at_friends));
        type(form, R.id.et_link_address, "http://city.example/");
        type(form, R.id.et_pravite_money, "2000");
        type(form, R.id.et_price, "80");
        type(form, R.id.et_important_thing, "首展");

        click(form, R.id.btn_issue);
        awaitToast("发布成功，等待后台审核");
        assertTrue(form.isFinishing());
        // The finished form's result is delivered to the main screen; the tab's list is only
        // awaited after this.
        answer(main, opened, org.robolectric.Shadows.shadowOf(form).getResultIntent());
        await(() -> list(root).getAdapter().getItemCount() == 1);
        assertEquals("《拍城市》", text(row(list(root), 0), R.id.tv_name));

        JsonObject e = mine(aliceId()).get(0).getAsJsonObject();
        // fields joins the named values with "|", so the expected text reads in order: status 0,
        // banner_id 2, state 1, then the typed link, investment 2000, price 80 and milestone 首展.
        assertEquals("0|2|1|http://city.example/|2000|80|首展",
                fields(e, "status", "banner_id", "state", "link", "investment", "price", "milestone"));
        assertEquals("绘画", e.getAsJsonArray("hobbies").get(0).getAsJsonObject().get("title").getAsString());
        assertEquals(carol, e.getAsJsonArray("ats").get(0).getAsJsonObject().get("id").getAsLong());
        JsonArray images = e.getAsJsonArray("images");
        assertEquals(2, images.size());
        for (int i = 0; i < 2; i++) {
            String name = images.get(i).getAsJsonObject().get("path").getAsString();
            // Each uploaded picture name ends in "_0.jpg" and lies under oss/txwg/picture in the
            // app's files directory; the name is the assertion message, so a failure shows which
            // file is missing.
            assertTrue(name, name.endsWith("_0.jpg") && new File(app.getFilesDir(), "oss/txwg/picture/" + name).isFile());
        }
    }

    /** Real picture files, as the picker hands them back. */
    static ArrayList<PhotoInfo> photos(int count) throws Exception {
        // Each photo is a new temp file holding three bytes, so the form gets a real path it can
        // read and upload.
        ArrayList<PhotoInfo> photos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = File.createTempFile("photo", ".jpg");
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            PhotoInfo photo = new PhotoInfo();
            photo.setPhotoPath(file.getPath());
            photos.add(photo);
        }
        return photos;
    }

    @Test
    public void missingRequiredFieldsAreRefusedInTurn() {
        MainActivity main = alice();
        tap(tab(main, 0).findViewById(R.id.iv_new_kuajie));
        NewKuaijieActivity form = launch(started(main, NewKuaijieActivity.class).intent);
        // With nothing entered, the first refusal is for the project name; the later refusals each
        // come only after the field before them is filled.
        click(form, R.id.btn_issue);
        awaitToast("项目名称不能为空");
        type(form, R.id.et_item_name, "拍城市");
        click(form, R.id.btn_issue);
        awaitToast("项目类型不能为空");
        click(form, R.id.ll_item_class);
        // Eight hobbies are one more than the limit that the next toast names.
        ArrayList<Hobby> eight = new ArrayList<>();
        for (int i = 1; i <= 8; i++) {
            eight.add(hobby(i, "兴趣" + i));
        }
        answer(form, started(form, InterestActivity.class), new Intent().putParcelableArrayListExtra("data", eight));
        click(form, R.id.btn_issue);
        awaitToast("项目类型不能超过7个");
        click(form, R.id.ll_item_class);
        // A single hobby passes the type check, so the next refusal is for the completion state.
        answer(form, started(form, InterestActivity.class), new Intent().putParcelableArrayListExtra("data",
                new ArrayList<>(eight.subList(0, 1))));
        click(form, R.id.btn_issue);
        awaitToast("完成状态不能为空");
        fill(form, "拍城市");
        // fill sets the description and period too, so each one is cleared in turn to reach its
        // own refusal.
        type(form, R.id.et_content_desc, "");
        click(form, R.id.btn_issue);
        awaitToast("内容描述不能为空");
        type(form, R.id.et_content_desc, "内容");
        type(form, R.id.et_expected_period, "");
        click(form, R.id.btn_issue);
        awaitToast("预期时期不能为空");
        // None of the refused attempts left an event stored for Alice.
        assertTrue(mine(aliceId()).size() == 0);
    }
}
