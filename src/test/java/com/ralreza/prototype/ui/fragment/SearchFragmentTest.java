/*
 * Robolectric tests for the search screen: typed and submitted searches, history chips, the date
 * picker and the browse-history screen, all checked against the fake server in TestSupport. Each
 * test opens search as a bare route. The results helper polls until the results feed for one
 * keyword has the expected size, then joins the titles into a single string, so one assertion
 * checks both order and content. Counting the server's "feed/list" requests shows whether a tap
 * started a new search or reused the one already shown.
 */
package com.ralreza.prototype.ui.fragment;

import static com.ralreza.prototype.TestSupport.idleFor;
import static com.ralreza.prototype.TestSupport.launchRoute;
import static com.ralreza.prototype.TestSupport.launchTabs;
import static com.ralreza.prototype.TestSupport.server;
import static com.ralreza.prototype.TestSupport.startedRoute;
import static com.ralreza.prototype.TestSupport.waitUntil;
import static com.ralreza.prototype.ui.fragment.ArticleFeedFragmentTest.page;
import static com.ralreza.prototype.ui.fragment.ArticleFeedFragmentTest.row;
import static com.ralreza.prototype.ui.fragment.ArticleFragmentTest.loadedTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.AppTest;
import com.ralreza.prototype.TestSupport;
import com.ralreza.prototype.base.HistoryStore;
import com.ralreza.prototype.data.proto.FeedProto.Article;
import com.ralreza.prototype.data.proto.RouteProto.Route;
import com.ralreza.prototype.data.proto.RouteProto.RouteType;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import wechat.WeChat;

public class SearchFragmentTest extends AppTest {

    private static SearchFragment openSearch() {
        // Only the route type is set, so the screen opens with no preset keyword.
        return launchRoute(Route.newBuilder().setType(RouteType.search).build());
    }

    /** The titles that the search for the keyword shows, once it shows this many. */
    private static String results(SearchFragment search, String keyword, int size) {
        // A one-element array, because the polling lambda can only capture effectively final
        // locals; the lambda stores the found fragment here for use after the wait.
        ArticleFeedFragment[] results = new ArticleFeedFragment[1];
        waitUntil(() -> {
            results[0] = (ArticleFeedFragment) search.getChildFragmentManager()
                    .findFragmentById(R.id.search_results);
            // The keyword argument is checked as well as the size, because the results fragment
            // from an earlier keyword can still be attached with the same count; without this
            // check the wait could pass on stale results.
            return results[0] != null && results[0].getArticles().size() == size
                    && keyword.equals(results[0].getArguments().getString("arg_search"));
        });
        // Each title is followed by ';', so a single article "A" gives "A;" and an empty list
        // would give "".
        StringBuilder titles = new StringBuilder();
        for (Article article : results[0].getArticles()) {
            titles.append(article.getTitle()).append(';');
        }
        return titles.toString();
    }

    private static long searches() {
        // Every logged request whose path is exactly "feed/list" counts as one search.
        return server.requests.stream().filter("feed/list"::equals).count();
    }

    @Test
    public void searchKeepsItsKeywordsFirstInTheHistory() {
        SearchFragment search = openSearch();
        // Only the text is set here, with no editor action; after an 800 ms idle the results for
        // this keyword are expected, so typing alone starts a search after a pause.
        search.searchBarView.setText("城市");
        idleFor(800);
        assertEquals("城市夜跑路线推荐：沿江十公里风景最佳;", results(search, "城市", 1));
        search.searchBarView.setText("电影");
        // The second keyword is sent with the keyboard search action instead of waiting.
        search.searchBarView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("本周末电影上新：三部国产片值得一看;", results(search, "电影", 1));
        // The newest keyword comes first, in memory and in the first chip.
        assertEquals("[电影, 城市]", search.historyKeywords.toString());
        assertEquals("电影", ((TextView) search.historyView.getChildAt(0)).getText().toString());

        long before = searches();
        // Tapping the older chip should put its keyword in the bar with the cursor at the end; 2
        // is the length of the two-character keyword.
        search.historyView.getChildAt(1).performClick();
        assertEquals("城市", search.searchBarView.getText().toString());
        assertEquals(2, search.searchBarView.getSelectionEnd());
        results(search, "城市", 1);
        // The shown results fragment is kept so that, after a further idle, the test can prove the
        // chip search ran exactly once and the fragment was not replaced by a delayed typing
        // search.
        Object shown = search.getChildFragmentManager().findFragmentById(R.id.search_results);
        idleFor(1000);
        assertEquals(before + 1, searches());
        assertTrue(shown == search.getChildFragmentManager().findFragmentById(R.id.search_results));
        // A new HistoryStore reads the saved keywords, which proves the chip tap also moved the
        // keyword to the front in storage.
        assertEquals("[城市, 电影]", new HistoryStore(RuntimeEnvironment.getApplication()).getKeywords().toString());

        // Clear must empty the chips, hide the history section and wipe the stored keywords.
        search.getView().findViewById(R.id.clear).performClick();
        assertEquals(0, search.historyView.getChildCount());
        assertEquals(View.GONE, search.historyLayout.getVisibility());
        assertTrue(new HistoryStore(RuntimeEnvironment.getApplication()).getKeywords().isEmpty());
        search.getView().findViewById(R.id.cancel).performClick();
        assertEquals("", search.searchBarView.getText().toString());
        // Cancel only clears the text; the action button is the one that finishes the activity.
        search.getView().findViewById(R.id.action).performClick();
        assertTrue(search.getActivity().isFinishing());
    }

    @Test
    public void calendarSearchesThePickedDay() {
        SearchFragment search = openSearch();
        // Confirm with an empty bar already opens a date picker, like the calendar button does.
        search.getView().findViewById(R.id.confirm).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        search.getView().findViewById(R.id.calendar).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR), picker.getYear());
        assertEquals(today.get(Calendar.DAY_OF_YEAR), new java.util.GregorianCalendar(
                picker.getYear(), picker.getMonth(), picker.getDayOfMonth()).get(Calendar.DAY_OF_YEAR));
        // These two bounds pin the picker's maximum date to a moment within the last minute, so
        // days after today cannot be picked.
        assertTrue(picker.getMaxDate() <= System.currentTimeMillis());
        assertTrue(picker.getMaxDate() > System.currentTimeMillis() - 60000);

        // Calendar months are zero-based, so December is passed as a constant; the picked day is
        // expected as the search keyword in yyyy-MM-dd form.
        dialog.updateDate(2026, Calendar.DECEMBER, 10);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("猫咪第一次见到雪的反应;", results(search, "2026-12-10", 1));
    }

    @Test
    public void openedArticlesAppearInTheHistory() throws Exception {
        ArticleFeedFragment page = page(loadedTab(launchTabs()), 5);
        Article opened = page.getArticles().get(0);
        // Opening the first article should record it in the browse history.
        row(page, 0).performClick();

        HistoryBrowseFragment history = launchRoute(Route.newBuilder().setType(RouteType.history).build());
        {
            View item = ((android.support.v7.widget.RecyclerView) history.getView()
                    .findViewById(R.id.history_list)).getChildAt(0);
            // The row's tag holds the article itself, so equality compares the whole message.
            assertEquals(opened, item.getTag());
            item.performClick();
            assertEquals(opened.getUrl(), startedRoute(history.getActivity()).getUrl());
            // Share opens a chooser dialog; choosing item 1 records "platform|title|url" in
            // WeChat.shares.
            item.findViewById(R.id.share).performClick();
        }
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("[timeline|" + opened.getTitle() + "|" + opened.getUrl() + "]", WeChat.shares.toString());
    }
}
