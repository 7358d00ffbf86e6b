/*
 * Tests publishing themes and points from the main screen's issue popup, and refusing bad input.
 * It also checks that the own-posts screen keeps its two lists across recreation, and edits and
 * deletes from it. Media stands in as the phone's photo store for the picker. It is a content
 * provider built under the "media" authority that lists the files in its static list as one album.
 * Screens opened for a result are launched from their intent, and their result goes back to the
 * opener through returnResult or receiveResult. After each action the test server is queried to
 * confirm what was stored.
 */
package com.ixmeza.wolan.exchange;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.ixmeza.multiselector.SelectActivity;
import com.ixmeza.wolan.MainActivity;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.message.SelectFriendsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing, editing and deleting one's own themes and points. */
public class PublishTest extends ExchangeBase {

    /** The phone's photo store: the given files, in one album; it notes the thread that read it. */
    public static class Media extends ContentProvider {
        /**
         * Shared between the test and the provider. onCreate clears it, so the provider must be
         * built before photos are added.
         */
        static final List<String> photos = new ArrayList<>();
        /**
         * The thread of the last query, so the test can check that the picker did not read the
         * store on the main thread.
         */
        static Thread reader;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            reader = Thread.currentThread();
            // Every photo gets id i + 1 and the same bucket, so all of them fall in one album
            // named "Camera".
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "bucket_id", "bucket_display_name", "_data"});
            for (int i = 0; i < photos.size(); i++) {
                cursor.addRow(new Object[]{i + 1, 7, "Camera", photos.get(i)});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            photos.clear();
            return true;
        }

        /**
         * Only query is served; the write methods below store nothing and report nothing changed.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * btn_right shows the issue popup. The chosen item must close it and start the issue screen
     * for a result, which is then launched.
     */
    private IssueThemeAndPointActivity openIssue(MainActivity main, int item) {
        click(main, R.id.btn_right);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(item).performClick();
        idle();
        assertFalse(popup.isShowing());
        return nextForResult(main, IssueThemeAndPointActivity.class);
    }

    @Test
    public void publishThemeWithPicturesShowsAfterReload() throws Exception {
        MainActivity main = signInNew("13900000001", "Alice");
        ThemeFragment themes = child(main, ThemeFragment.class);
        IssueThemeAndPointActivity issue = openIssue(main, R.id.tv_issue_talk);
        // The pick-friends row stays hidden when issuing a theme.
        assertEquals(android.view.View.GONE, issue.mRlAtFriend.getVisibility());
        type(issue, R.id.et_title, "我的主题");
        type(issue, R.id.et_input_content, "两张图");
        RecyclerView pictures = list(issue.getWindow().getDecorView());
        // Tapping the first picture cell opens the picker for a result, limited to 4 photos.
        tap(row(pictures, 0), R.id.iv_picture);
        Intent pick = shadowOf(issue).getNextStartedActivityForResult().intent;
        assertEquals(SelectActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(4, pick.getIntExtra("LIMIT_PICK_PHOTO", 0));
        // The picker, over three photos in the phone's store, asks for storage, then two are picked
        Robolectric.buildContentProvider(Media.class).create("media");
        for (int i = 0; i < 3; i++) {
            File file = File.createTempFile("photo", ".jpg");
            // Each temp file gets different bytes, so the three photos are distinct files.
            Files.write(file.toPath(), new byte[]{1, 2, (byte) i});
            Media.photos.add(file.getPath());
        }
        SelectActivity picker = launch(pick);
        // The picker asks for a permission on launch. The test grants it and replays the result to
        // the picker.
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        picker.onRequestPermissionsResult(90, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.all_photos);
        // The wait, sleep and idle let any late load finish. The exact count of three then rules
        // out photos being listed twice.
        await(() -> grid.getAdapter().getItemCount() >= 3);
        Thread.sleep(200);
        idle();
        assertEquals(3, grid.getAdapter().getItemCount());
        // The provider must have been queried off the main thread.
        assertNotSame(Looper.getMainLooper().getThread(), Media.reader);
        // The middle cell, bound again alone, keeps its offset
        int left = grid.getLayoutManager().getLeftDecorationWidth(row(grid, 1));
        grid.getAdapter().notifyItemChanged(1);
        assertEquals(left, grid.getLayoutManager().getLeftDecorationWidth(row(grid, 1)));
        // Cells 0 and 2 are picked, and the result goes back to the issue screen with its original
        // pick intent.
        row(grid, 0).performClick();
        row(grid, 2).performClick();
        click(picker, R.id.btn_complete);
        shadowOf(issue).receiveResult(pick, android.app.Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
        assertEquals(3, pictures.getAdapter().getItemCount());

        click(issue, R.id.btn_issue);
        awaitToast("发布成功");
        assertTrue(issue.isFinishing());
        // Bob is added only to query the theme list. Each stored picture path must match a file
        // uploaded under oss/txwg/picture in the app's files dir, and there must be exactly two.
        String answer = server.act(bob = addBob(), "GET", "communions/1", null);
        Matcher names = Pattern.compile("\"path\":\"([^\"]+)\"").matcher(answer);
        int uploaded = 0;
        while (names.find()) {
            assertTrue(new File(app.getFilesDir(), "oss/txwg/picture/" + names.group(1)).isFile());
            uploaded++;
        }
        assertEquals(2, uploaded);

        // Handing back the issue screen's result makes the theme tab reload and show the new
        // theme.
        returnResult(main, issue);
        await(() -> count(themes) == 1);
        assertEquals("《我的主题》", text(row(themes, 0), R.id.tv_title));
    }

    @Test
    public void publishPointWithFriendsShowsAfterReload() {
        addBob();
        long alice = server.addUser("13900000001", "secret1", "Alice", 1, 110100, "北京");
        // Alice and Bob follow each other, which the friend picker needs to list Bob as its single
        // row.
        server.follow(alice, bob);
        server.follow(bob, alice);
        MainActivity main = signIn("13900000001", "secret1");
        click(main, R.id.rb_view_point);
        PointFragment points = child(main, PointFragment.class);
        IssueThemeAndPointActivity issue = openIssue(main, R.id.tv_issue_point);
        // The link row stays hidden when issuing a point.
        assertEquals(android.view.View.GONE, issue.mRlLink.getVisibility());
        type(issue, R.id.et_title, "我的点子");
        type(issue, R.id.et_input_content, "大家看看");
        click(issue, R.id.rl_at_friend);
        SelectFriendsActivity friends = nextForResult(issue, SelectFriendsActivity.class);
        RecyclerView rows = (RecyclerView) friends.findViewById(R.id.recyclerView);
        await(() -> rows.getAdapter().getItemCount() == 1);
        row(rows, 0).performClick();
        click(friends, R.id.btn_right);
        returnResult(issue, friends);
        assertEquals("@Bob", issue.mTvAtFriends.getText().toString());

        click(issue, R.id.btn_issue);
        awaitToast("发布成功");
        returnResult(main, issue);
        await(() -> count(points) == 1);
        assertEquals("《我的点子》", text(row(points, 0), R.id.tv_title));
        // The list row adds the 、 separator after the name that the issue screen showed as "@Bob".
        assertEquals("@Bob、", text(row(points, 0), R.id.tx_at_hunman));
    }

    @Test
    public void publishRefusesAMissingTitleAndAnEmptyOrBadLink() {
        MainActivity main = signInNew("13900000001", "Alice");
        IssueThemeAndPointActivity issue = openIssue(main, R.id.tv_issue_talk);
        // Checks run in order: missing title, then no description, picture or link, then a link
        // that is not valid.
        click(issue, R.id.btn_issue);
        assertEquals("标题不能为空！", toast());
        type(issue, R.id.et_title, "主题");
        click(issue, R.id.btn_issue);
        assertEquals("请将描述、图片或链接地址任选其一填写！", toast());
        type(issue, R.id.et_url, "not a link");
        click(issue, R.id.btn_issue);
        assertEquals("请输入正确的作品链接", toast());
        type(issue, R.id.et_url, "http://example.org/x");
        // The server refuses the next publish. The test waits for the progress dialog to close,
        // then a second try succeeds and stores the link.
        server.failNext("communion?", true);
        click(issue, R.id.btn_issue);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(issue, R.id.btn_issue);
        awaitToast("发布成功");
        assertTrue(server.act(addBob(), "GET", "communions/1", null).contains("http://example.org/x"));
    }

    @Test
    public void ownThemesAndPointsKeepTheirTwoListsOverARecreation() {
        MainActivity main = signInNew("13900000001", "Alice");
        click(main, R.id.rb_left_delect);
        ActivityController<ThemePointMessageActivity> controller =
                Robolectric.buildActivity(ThemePointMessageActivity.class, started(ThemePointMessageActivity.class)).setup();
        // After recreation the screen must hold only its two restored lists; adding fresh ones
        // would make the count exceed two.
        controller.recreate();
        ThemePointMessageActivity mine = controller.get();
        List<Fragment> lists = mine.getSupportFragmentManager().getFragments();
        assertEquals(2, lists.size());
        // Choosing the point button hides the theme list and shows the point list.
        click(mine, R.id.rb_view_point);
        assertTrue(lists.get(0).isHidden());
        assertFalse(lists.get(1).isHidden());
    }

    @Test
    public void editAndDeleteOwnThemeAndPoint() {
        // Bob's theme is in the public list too, so Alice's own list showing one row proves it
        // holds only her posts.
        post(addBob(), 1, "鲍勃的主题", null);
        MainActivity main = signInNew("13900000001", "Alice");
        long alice = server.userId("13900000001");
        // The stored image must survive an edit that changes only the title.
        int theme = post(alice, 1, "旧标题", "\"images\":[\"a_0.jpg\"]");
        post(alice, 2, "旧点子", "\"ats\":[" + bob + "]");
        click(main, R.id.rb_left_delect);
        ThemePointMessageActivity mine = next(ThemePointMessageActivity.class);
        ThemeFragment themes = (ThemeFragment) mine.getSupportFragmentManager().getFragments().get(0);
        await(() -> count(themes) == 1);
        tap(row(themes, 0), R.id.iv_update);
        IssueThemeAndPointActivity edit = nextForResult(mine, IssueThemeAndPointActivity.class);
        assertEquals("旧标题", edit.mEtTitle.getText().toString());
        type(edit, R.id.et_title, "新标题");
        click(edit, R.id.btn_issue);
        awaitToast("修改成功");
        returnResult(mine, edit);
        assertEquals("《新标题》", text(row(themes, 0), R.id.tv_title));
        String answer = server.act(bob, "GET", "communions/1", null);
        assertTrue(answer, answer.contains("新标题") && answer.contains("\"path\":\"a_0.jpg\""));

        tap(row(themes, 0), R.id.iv_delete);
        // Deleting asks first, and the positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("删除成功");
        assertEquals(0, count(themes));
        // The id is matched with its trailing comma so a longer id starting with the same digits
        // does not match.
        assertFalse(server.act(bob, "GET", "communions/1", null).contains("\"id\":" + theme + ","));

        click(mine, R.id.rb_view_point);
        PointFragment points = (PointFragment) mine.getSupportFragmentManager().getFragments().get(1);
        await(() -> count(points) == 1);
        tap(row(points, 0), R.id.iv_update);
        edit = nextForResult(mine, IssueThemeAndPointActivity.class);
        assertEquals("@Bob", edit.mTvAtFriends.getText().toString());
        type(edit, R.id.et_title, "新点子");
        click(edit, R.id.btn_issue);
        awaitToast("修改成功");
        returnResult(mine, edit);
        assertEquals("《新点子》", text(row(points, 0), R.id.tv_title));
        assertEquals("@Bob、", text(row(points, 0), R.id.tx_at_hunman));
        // Named members come back from the server as objects holding their id.
        assertTrue(server.act(bob, "GET", "communions/2", null).contains("\"ats\":[{\"id\":" + bob));

        tap(row(points, 0), R.id.iv_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row goes first and the toast is read after. The empty "data" array shows no point is
        // left.
        await(() -> count(points) == 0);
        assertEquals("删除成功", toast());
        assertTrue(server.act(bob, "GET", "communions/2", null).contains("\"data\":[]"));
    }
}
