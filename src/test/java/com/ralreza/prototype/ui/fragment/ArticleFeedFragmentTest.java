/*
 * Drives the article feed pages inside the news tab of MainActivity. It covers paging by
 * pull-to-refresh and by scrolling past the end, keeping the list across activity recreation, and
 * the error page with its retry. It also covers the row buttons for opening, sharing, reloading
 * and logging in. Each test starts from launchTabs and finds the visible feed page with the page
 * helper. Shares are checked through WeChat.shares, which AppTest clears before each test.
 */
package com.ralreza.prototype.ui.fragment;

import static com.ralreza.prototype.TestSupport.launchTabs;
import static com.ralreza.prototype.TestSupport.server;
import static com.ralreza.prototype.TestSupport.startedRoute;
import static com.ralreza.prototype.TestSupport.waitUntil;
import static com.ralreza.prototype.ui.fragment.ArticleFragmentTest.loadedTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.AppTest;
import com.ralreza.prototype.TestSupport;
import com.ralreza.prototype.data.proto.FeedProto.Article;
import com.ralreza.prototype.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import wechat.WeChat;

public class ArticleFeedFragmentTest extends AppTest {

    /** The feed page showing in the tab, once it shows articles of its own. */
    static ArticleFeedFragment page(ArticleFragment tab, int size) {
        // A one-slot array, because the lambda can only capture an effectively final local.
        ArticleFeedFragment[] page = new ArticleFeedFragment[1];
        waitUntil(() -> {
            for (Fragment fragment : tab.getChildFragmentManager().getFragments()) {
                // The visible page is a child with its user-visible hint set and a view; the wait
                // ends only once that page holds exactly size articles.
                if (fragment.getUserVisibleHint() && fragment.getView() != null) {
                    page[0] = (ArticleFeedFragment) fragment;
                }
            }
            return page[0] != null && page[0].getArticles().size() == size;
        });
        return page[0];
    }

    static View row(ArticleFeedFragment page, int position) {
        return TestSupport.row(page.articlesListView, position);
    }

    @Test
    public void feedPagesByCursorAndKeepsItsListAcrossRecreation() {
        MainActivity activity = launchTabs();
        ArticleFragment news = loadedTab(activity);
        ArticleFeedFragment page = page(news, 5);
        // The first page holds five articles in descending id order, starting at 8.
        assertEquals(8, page.getArticles().get(0).getId());

        server.publish("rec", "新发布的文章");
        page.refreshLayout.autoRefresh();
        // A refresh after one publish gives 7 rows: the new article on top, a lastLoadItem marker
        // at index 1, then the 5 earlier articles.
        waitUntil(() -> page.getArticles().size() == 7);
        assertEquals("新发布的文章", page.getArticles().get(0).getTitle());
        assertEquals(Article.ItemType.lastLoadItem, page.getArticles().get(1).getType());

        // A nested scroll with 10 unconsumed pixels loads the next page: 7 plus 3 gives 10, ending
        // at id 1.
        page.refreshLayout.onNestedScroll(page.articlesListView, 0, 0, 0, 10);
        waitUntil(() -> page.getArticles().size() == 10);
        assertEquals(1, page.getArticles().get(9).getId());
        int asked = server.requests.size();
        page.refreshLayout.onNestedScroll(page.articlesListView, 0, 0, 0, 10);
        shadowOf(Looper.getMainLooper()).idle();
        // Once id 1 is loaded, a further scroll sends no request.
        assertEquals(asked, server.requests.size());

        List<Article> shown = new ArrayList<>(page.getArticles());
        // The marker is not restored: the recreated page holds the other 9 rows in the same order.
        shown.remove(1);
        ArticleFragment restored = loadedTab(TestSupport.recreate(activity));
        ArticleFeedFragment again = page(restored, 9);
        assertEquals(shown, again.getArticles());
        server.publish("rec", "再发布的文章");
        again.refreshLayout.autoRefresh();
        // A refresh on the restored list adds the new article and a marker, so 9 plus 2 gives 11.
        waitUntil(() -> again.getArticles().size() == 11);

        server.failures.put("feed/list", "服务器繁忙");
        restored.viewPager.setCurrentItem(1);
        // The second channel's request fails, so its page stays empty and shows the error page.
        // Tapping that page after the failure is cleared loads 3 articles and hides it.
        ArticleFeedFragment failed = page(restored, 0);
        waitUntil(() -> failed.errorPage.isShown());
        server.failures.clear();
        failed.errorPage.performClick();
        waitUntil(() -> failed.getArticles().size() == 3);
        assertEquals(View.GONE, failed.errorPage.getVisibility());
    }

    @Test
    public void rowActions() throws Exception {
        MainActivity activity = launchTabs();
        ArticleFragment news = loadedTab(activity);
        ArticleFeedFragment page = page(news, 5);
        Article first = page.getArticles().get(0);
        View row = row(page, 0);
        row.performClick();
        assertEquals(first.getUrl(), startedRoute(activity).getUrl());

        // Counting the page's child views checks that sharing straight to a target adds no view to
        // the page.
        int views = ((ViewGroup) page.getView()).getChildCount();
        row.findViewById(R.id.w).performClick();
        waitUntil(() -> WeChat.shares.size() == 1);
        assertEquals(views, ((ViewGroup) page.getView()).getChildCount());
        row.findViewById(R.id.f).performClick();
        waitUntil(() -> WeChat.shares.size() == 2);
        row.findViewById(R.id.share).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
        panel.getListView().performItemClick(null, 0, 0);
        String share = "|" + first.getTitle() + "|" + first.getUrl();
        // The w button shares to session, the f button to timeline, and the panel's first item to
        // session, each carrying the title then the URL.
        assertEquals("[session" + share + ", timeline" + share + ", session" + share + "]",
                WeChat.shares.toString());

        server.publish("rec", "新发布的文章");
        page.refreshLayout.autoRefresh();
        waitUntil(() -> page.getArticles().size() == 7);
        page.articlesListView.scrollToPosition(3);
        int asked = server.requests.size();
        // With the list scrolled, tapping the reload button on the marker row at index 1 sends
        // exactly one more request, for feed/list.
        row(page, 1).findViewById(R.id.do_refresh).performClick();
        waitUntil(() -> server.requests.size() == asked + 1);
        assertEquals("feed/list", server.requests.get(asked));

        news.viewPager.setCurrentItem(3);
        // The fourth channel's 3 rows start with a login row; after to_auth is tapped, it reloads
        // to 2 rows without one at the top.
        ArticleFeedFragment follow = page(news, 3);
        assertEquals(Article.ItemType.loginItem, follow.getArticles().get(0).getType());
        row(follow, 0).findViewById(R.id.to_auth).performClick();
        waitUntil(() -> follow.getArticles().size() == 2);
        assertTrue(follow.getArticles().get(0).getType() != Article.ItemType.loginItem);
    }
}
