/*
 * Tests the article detail screen and the comments screen against the local shop server. For
 * detail, it checks the URL the web view loads for an article id, the page behind that URL, and
 * that a banner's URL wins. It also checks that the comment button leads to login when logged out
 * and to comments when logged in. For comments, it checks that an empty comment is refused, that a
 * stored comment reappears under the user's name, and how the list pages. tap and find locate
 * views by their text.
 */
package com.xy.mtp.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.mtp.AppRun;
import com.xy.mtp.R;
import com.xy.mtp.activity.consult.ConsultCommentActivity;
import com.xy.mtp.activity.consult.ConsultDetailActivity;
import com.xy.mtp.activity.login.LoginActivity;
import com.xy.mtp.api.config.ArticleCommentAdd;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.constants.IntentKeys;
import com.xy.mtp.http.request.JsonRequests;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import shopserver.ShopServer;

/** Jobs 3 and 4: the article page in the detail screen, and its comments. */
@RunWith(RobolectricTestRunner.class)
public class ConsultArticleTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = AppRun.startServer();
        // The detail test needs the logged-out state to see the login redirect.
        MtpApplication.setUser(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The detail screen as an article row starts it. */
    static ConsultDetailActivity article(String id, String title) {
        // Passes the id and title extras that an article row gives the detail screen.
        return AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), ConsultDetailActivity.class)
                .putExtra(IntentKeys.consultDetailIdKey, id).putExtra(IntentKeys.consultDetailTitleKey, title));
    }

    /** Taps the shown view whose text this is. */
    static void tap(Activity activity, String text) {
        View found = find(activity.getWindow().getDecorView(), text);
        // The text is the failure message, so a failed assertion shows which text was missing. A
        // click that runs no listener also fails.
        assertTrue(text, found != null && found.performClick());
    }

    private static View find(View view, String text) {
        // Searches depth first in child order and returns the first match, hidden or not.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void detailLoadsTheServersArticlePageCommentNeedsLogin() throws Exception {
        ConsultDetailActivity detail = article("2", "如何储存茶叶");
        String url = shadowOf((android.webkit.WebView) detail.findViewById(R.id.consult_detail_webview)).getLastLoadedUrl();
        assertEquals("http://shop.example/static/resources/article/detail.html?id=2", url);
        // what the WebView gets for that URL through the proxy
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("<h1>如何储存茶叶</h1>") && page.contains("避光"));
        }
        // a banner's own URL is loaded as it is
        ConsultDetailActivity banner = AppRun.launch(new Intent(detail, ConsultDetailActivity.class)
                .putExtra(IntentKeys.consultDetailIdKey, "3")
                .putExtra(IntentKeys.consultDetailUrlKey, "http://shop.example/static/resources/article/detail.html?id=1"));
        // The URL extra takes precedence over the id "3".
        assertEquals("http://shop.example/static/resources/article/detail.html?id=1",
                shadowOf((android.webkit.WebView) banner.findViewById(R.id.consult_detail_webview)).getLastLoadedUrl());

        tap(detail, "评论");
        // Logged out, the comment button leads to login.
        assertTrue(AppRun.next(detail) instanceof LoginActivity);

        AppRun.newLoggedInUser(server);
        tap(detail, "评论");
        Intent comments = shadowOf(detail).getNextStartedActivity();
        assertEquals(ConsultCommentActivity.class.getName(), comments.getComponent().getClassName());
        // The comments screen gets the article id under the consult_id key.
        assertEquals("2", comments.getStringExtra("consult_id"));
    }

    private static ConsultCommentActivity comments(String articleId) {
        return AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), ConsultCommentActivity.class)
                .putExtra("consult_id", articleId));
    }

    @Test
    public void aCommentIsStoredUnderTheUsersNameEmptyOneRefused() {
        // The returned user name is what the stored comment's row should show.
        String user = AppRun.newLoggedInUser(server);
        ConsultCommentActivity screen = comments("5");
        // Nothing has been typed yet, so this is the empty-comment refusal.
        screen.findViewById(R.id.commint_comment_btn).performClick();
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.commint_comment)).setText("水温八十度刚好");
        screen.findViewById(R.id.commint_comment_btn).performClick();
        assertTrue(AppRun.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // A fresh screen loads its comments from the server, which shows that the comment was
        // stored.
        ConsultCommentActivity again = comments("5");
        View shown = again.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(shown).contains("水温八十度刚好"), 10000));
        assertTrue(AppRun.texts(shown).contains(user));
    }

    private static void addComments(String articleId, int count) {
        // An atomic counter is used because callbacks may arrive on other threads.
        AtomicInteger done = new AtomicInteger();
        for (int i = 1; i <= count; i++) {
            ArticleCommentAdd.addComment(RuntimeEnvironment.getApplication(), articleId, null, "comment " + i,
                    new JsonRequests.JsonCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            assertEquals("1", response.optString("rc"));
                            done.incrementAndGet();
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            throw new AssertionError(message);
                        }
                    });
        }
        // Waits until all count callbacks have succeeded.
        assertTrue(AppRun.waitFor(() -> done.get() == count, 10000));
    }

    /** The comments screen once its first page shows: whether it offers more, then the rows after scrolling to the end. */
    private static String firstPageThenScrolled(String articleId) {
        ConsultCommentActivity screen = comments(articleId);
        ListView list = screen.findViewById(R.id.consult_comment_listview);
        // Header and footer rows are subtracted from the adapter count, leaving only comment rows.
        int fixed = list.getHeaderViewsCount() + list.getFooterViewsCount();
        // Waits until at least one comment row shows, meaning the first page has arrived.
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() > fixed, 10000));
        // the load-more footer (the list's last item) shows its "loading" row only while more pages are left
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // A visible first child of the footer means more pages remain.
        boolean more = footer.getChildAt(0).getVisibility() == View.VISIBLE;
        for (int i = 0; i < 5; i++) {
            // Scrolling a full height five times reaches the end of the list, which asks for the
            // next page when one is left.
            list.scrollListBy(list.getHeight());
        }
        // The condition is never true, so this always waits the full second for any next page to
        // arrive.
        AppRun.waitFor(() -> false, 1000);
        // For example, "true 11" means the first page offered more and scrolling brought the rows
        // to eleven.
        return more + " " + (list.getAdapter().getCount() - fixed);
    }

    @Test
    public void commentsArePagedByTheCommentPageSize() {
        AppRun.newLoggedInUser(server);
        addComments("1", 10);
        // With ten comments, the first page offers no more and scrolling shows ten rows.
        assertEquals("false 10", firstPageThenScrolled("1"));
        addComments("1", 1);
        // An eleventh comment makes the first page offer more, and scrolling loads the last row.
        assertEquals("true 11", firstPageThenScrolled("1"));
    }
}
