/*
 * Tests the theme tab of the exchange screen and the screens its rows open: details, comments,
 * links and the picture viewer. Each test seeds themes through the test server, usually posted by
 * Bob, and signs Alice in. It then drives rows with tap and follows the started activities. Lists
 * fetch ten rows a page; a scroll to the end loads the next page, and a refresh starts again from
 * page one. Screens opened for a result go back through the back key or returnResult, and the test
 * then waits for the row's count to reload.
 */
package com.ixmeza.wolan.exchange;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.ixmeza.wolan.MainActivity;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.common.PhotoActivity;
import com.ixmeza.wolan.kuajie.CommentActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exchange tab's themes: the list, likes, details, comments, links and pictures. */
public class ThemeTest extends ExchangeBase {

    @Test
    public void themesListRefreshAndLoadMore() {
        addBob();
        // Twelve themes give a first page of ten, newest first, so 主题12 leads. The extra point
        // must not appear.
        for (int i = 1; i <= 12; i++) {
            post(bob, 1, "主题" + i, null);
        }
        post(bob, 2, "点子", null);
        ThemeFragment themes = child(signInNew("13900000001", "Alice"), ThemeFragment.class);
        await(() -> count(themes) == 10);
        assertEquals("《主题12》", text(row(themes, 0), R.id.tv_title));
        assertEquals("Bob", text(row(themes, 0), R.id.tv_name));

        // Scrolling to the end loads the last two rows, leaving 主题1 at position 11.
        list(themes).scrollBy(0, 100000);
        await(() -> count(themes) == 12);
        assertEquals("《主题1》", text(row(themes, 11), R.id.tv_title));

        post(bob, 1, "新主题", null);
        // A refresh returns to a single page of ten, with the new theme on top.
        themes.refreshListener.onRefresh();
        await(() -> count(themes) == 10 && "《新主题》".equals(text(row(themes, 0), R.id.tv_title)));
    }

    @Test
    public void failedOrRefusedThemePagesAreAskedForAgainInBothLists() throws Exception {
        // Alice posts the themes herself, so both the public theme list and her own list hold
        // twelve, under different queries.
        long alice = server.addUser("13900000001", "secret1", "Alice", 1, 110100, "北京");
        for (int i = 1; i <= 12; i++) {
            post(alice, 1, "主题" + i, null);
        }
        MainActivity main = signIn("13900000001", "secret1");
        failedPagesAreAskedForAgain(child(main, ThemeFragment.class), "communions/1?page=", 10, 12);
        click(main, R.id.rb_left_delect);
        ThemePointMessageActivity mine = next(ThemePointMessageActivity.class);
        failedPagesAreAskedForAgain(mine.getSupportFragmentManager().getFragments().get(0), "communions/1/mine?page=", 10, 12);
    }

    @Test
    public void likeThenUnlikeChangesCountAndMark() {
        int id = post(addBob(), 1, "主题", null);
        // Bob's like sets the count to 1 before Alice's tap.
        server.act(bob, "PATCH", "communion/" + id + "/like", null);
        ThemeFragment themes = child(signInNew("13900000001", "Alice"), ThemeFragment.class);
        await(() -> count(themes) == 1);
        assertEquals("1", text(row(themes, 0), R.id.tv_like));

        // Alice's tap toggles the like: the count goes to 2, then back to 1, and the server's
        // like_count follows both times.
        tap(row(themes, 0), R.id.tv_like);
        awaitToast("点赞成功");
        assertEquals("2", text(row(themes, 0), R.id.tv_like));
        assertTrue(server.act(bob, "GET", "communions/1", null).contains("\"like_count\":2"));

        tap(row(themes, 0), R.id.tv_like);
        awaitToast("取消点赞");
        assertEquals("1", text(row(themes, 0), R.id.tv_like));
        assertTrue(server.act(bob, "GET", "communions/1", null).contains("\"like_count\":1"));
    }

    @Test
    public void detailsShowTheThemeAndALikeReloadsTheList() {
        // The extra JSON adds a link and two image names to the theme.
        post(addBob(), 1, "主题", "\"link\":\"http://example.org/a\",\"images\":[\"a_0.jpg\",\"b_0.jpg\"]");
        MainActivity main = signInNew("13900000001", "Alice");
        ThemeFragment themes = child(main, ThemeFragment.class);
        await(() -> count(themes) == 1);
        tap(row(themes, 0), R.id.ll_theme);
        ThemeDetailsActivity details = nextForResult(main, ThemeDetailsActivity.class);
        assertEquals("Bob", text(details.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("《主题》", details.mTvTitle.getText().toString());
        assertEquals("内容 主题", details.mTvContent.getText().toString());
        assertEquals("http://example.org/a", details.mTvEssayUrl.getText().toString());
        // The details screen adds one child view per image.
        assertEquals(2, details.mLlAddPicture.getChildCount());
        assertEquals("0", details.mTvLike.getText().toString());

        click(details, R.id.tv_like);
        awaitToast("点赞成功");
        assertEquals("1", details.mTvLike.getText().toString());
        // Handing back the details result makes the list reload, and the row picks up the new
        // like.
        returnResult(main, details);
        await(() -> "1".equals(text(row(themes, 0), R.id.tv_like)));
    }

    @Test
    public void themeCommentsListCommentAndReply() {
        int id = post(addBob(), 1, "主题", null);
        // Type 0 is used for theme comments here.
        int bobs = comment(bob, id, 0, "鲍勃的留言");
        MainActivity main = signInNew("13900000001", "Alice");
        ThemeFragment themes = child(main, ThemeFragment.class);
        await(() -> count(themes) == 1);
        assertEquals("1", text(row(themes, 0), R.id.tv_reply));
        tap(row(themes, 0), R.id.tv_reply);
        CommentActivity comments = nextForResult(main, CommentActivity.class);
        await(() -> list(comments.getWindow().getDecorView()).getAdapter().getItemCount() == 1);
        View first = row(list(comments.getWindow().getDecorView()), 0);
        assertEquals("鲍勃的留言", text(first, R.id.tv_content_desc));

        // btn_left opens the input for a new comment. The reply is then sent from the reply button
        // on row 1.
        click(comments, R.id.btn_left);
        type(comments, R.id.et_input_content, "爱丽丝的留言");
        click(comments, R.id.btn_send);
        awaitToast("留言成功");
        tap(row(list(comments.getWindow().getDecorView()), 1), R.id.tv_comment);
        type(comments, R.id.et_input_content, "回复鲍勃");
        click(comments, R.id.btn_send);
        awaitToast("回复成功");
        String answer = server.act(bob, "GET", "communion/" + id + "/comments", null);
        assertTrue(answer, answer.contains("爱丽丝的留言") && answer.contains("回复鲍勃"));
        // The reply must follow Bob's comment in the server's answer.
        assertTrue(answer.indexOf("回复鲍勃") > answer.indexOf("鲍勃的留言"));

        comments.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        returnResult(main, comments);
        // Leaving by the back key and handing back the result makes the row's comment count read
        // 2.
        await(() -> "2".equals(text(row(themes, 0), R.id.tv_reply)));
    }

    @Test
    public void linkOpensThePageAndAPictureTheViewer() {
        post(addBob(), 1, "主题", "\"link\":\"http://example.org/a\",\"images\":[\"a_0.jpg\",\"b_0.jpg\"]");
        MainActivity main = signInNew("13900000001", "Alice");
        ThemeFragment themes = child(main, ThemeFragment.class);
        await(() -> count(themes) == 1);
        // The link opens HtmlActivity, whose WebView must load that exact URL.
        tap(row(themes, 0), R.id.tv_essay_url);
        HtmlActivity page = next(HtmlActivity.class);
        assertEquals("http://example.org/a", shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());

        ((android.view.ViewGroup) row(themes, 0).findViewById(R.id.ll_add_picture)).getChildAt(1).performClick();
        // Tapping the second picture passes the full picture URLs and position 1 to the viewer.
        PhotoActivity photos = next(PhotoActivity.class);
        assertEquals(Arrays.asList("http://txwg.oss-cn-shenzhen.aliyuncs.com/picture/a_0.jpg",
                "http://txwg.oss-cn-shenzhen.aliyuncs.com/picture/b_0.jpg"), photos.getIntent().getStringArrayListExtra("urls"));
        assertEquals(1, photos.getIntent().getIntExtra("position", -1));
    }
}
