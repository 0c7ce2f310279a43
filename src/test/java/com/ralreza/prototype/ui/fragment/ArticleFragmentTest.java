/*
 * Tests the channel tabs that ArticleFragment builds for the news and video tabs of MainActivity.
 * It covers channel lists and nav items from the server, the reload and network-error views after
 * failed loads, the channel picker dialog, and the hot entry and per-channel widgets. The tab
 * helper finds a tab's fragment by articleType among the activity's fragments. loadedTab then
 * waits for a non-null channels list, the sign that loading ended.
 */
package com.ralreza.prototype.ui.fragment;

import static com.ralreza.prototype.TestSupport.config;
import static com.ralreza.prototype.TestSupport.launchTabs;
import static com.ralreza.prototype.TestSupport.server;
import static com.ralreza.prototype.TestSupport.startedRoute;
import static com.ralreza.prototype.TestSupport.waitUntil;
import static com.ralreza.prototype.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreza.library.widget.YGifView;
import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.AppTest;
import com.ralreza.prototype.TestSupport;
import com.ralreza.prototype.data.proto.FeedProto.Channel;
import com.ralreza.prototype.data.proto.UserProto.HotEntry;
import com.ralreza.prototype.data.proto.UserProto.NavItem;
import com.ralreza.prototype.ui.MainActivity;
import com.ralreza.prototype.ui.dialog.ArticleChannelsDialog;

import java.util.ArrayList;
import java.util.List;

import newsapi.NewsServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ArticleFragmentTest extends AppTest {

    static ArticleFragment tab(MainActivity activity, Channel.Type type) {
        // Returns the first fragment with the given type, or null when that tab has not been added
        // yet.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ArticleFragment && ((ArticleFragment) fragment).articleType == type) {
                return (ArticleFragment) fragment;
            }
        }
        return null;
    }

    static ArticleFragment loadedTab(MainActivity activity) {
        ArticleFragment fragment = tab(activity, Channel.Type.normal);
        waitUntil(() -> fragment.channels != null);
        return fragment;
    }

    private static List<String> names(List<Channel> channels) {
        List<String> names = new ArrayList<>();
        for (Channel channel : channels) {
            names.add(channel.getName());
        }
        return names;
    }

    @Test
    public void tabsComeFromTheServerWithNavItemsInTheNewsTabOnly() throws Exception {
        MainActivity activity = launchTabs();
        ArticleFragment news = loadedTab(activity);
        // The news tab gets four channels and also keeps the two video channels, yet its tab strip
        // holds only its own four.
        assertEquals("[推荐, 科技, 财经, 关注]", names(news.channels).toString());
        assertEquals("[热门视频, 搞笑]", names(news.videoChannels).toString());
        // Child 0 of the TabLayout is the strip that holds one view per tab.
        assertEquals(4, ((ViewGroup) news.tabLayout.getChildAt(0)).getChildCount());
        assertTrue(news.toggleView.isShown());

        // nav items are inserted after the title, so the first item stands last
        assertEquals(4, news.actionBar.getChildCount());
        // Child 2 is therefore the first nav item; its tag holds the NavItem it was built from.
        YGifView nav = (YGifView) news.actionBar.getChildAt(2);
        NavItem item = (NavItem) nav.getTag();
        assertEquals(server.config.getNavItem(0), item);
        // The badge shows before the tap and is cleared by it, while the tap starts the item's
        // route.
        assertTrue(nav.getBadge().isVisible());
        nav.performClick();
        assertEquals(item.getRoute(), startedRoute(activity));
        assertFalse(nav.getBadge().isVisible());

        // Switching to the video tab brings a second ArticleFragment of type video. Its channels
        // are the video ones, and it hides both the picker toggle and the action bar.
        activity.findViewById(R.id.tab_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ArticleFragment video = tab(activity, Channel.Type.video);
        waitUntil(() -> video.channels != null);
        assertEquals("[热门视频, 搞笑]", names(video.channels).toString());
        assertEquals(View.GONE, video.toggleView.getVisibility());
        assertEquals(View.GONE, video.actionBar.getVisibility());
    }

    @Test
    public void failedLoadsOfferToLoadAgain() throws Exception {
        server.failures.put("feed/channels", "服务器繁忙");
        ArticleFragment news = tab(launchTabs(), Channel.Type.normal);
        // reloadView stays null until the channel request fails, and the server's message appears
        // as a toast.
        waitUntil(() -> news.reloadView != null);
        assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
        server.failures.clear();
        news.reloadView.performClick();
        waitUntil(() -> news.channels != null);
        // A successful retry hides the reload view.
        assertEquals(View.GONE, news.reloadView.getVisibility());
        server.failures.put("feed/channels", "服务器繁忙");
        // Detaching and attaching rebuilds the view, which requests channels again; with the
        // failure back in place, the reload view shows once more.
        news.getFragmentManager().beginTransaction().detach(news).commitNow();
        news.getFragmentManager().beginTransaction().attach(news).commitNow();
        waitUntil(() -> news.reloadView != null && news.reloadView.isShown());
        server.failures.clear();

        NewsServer live = server;
        // A new server that is stopped at once leaves the app pointed at an address that does not
        // answer, which brings the network-error view instead of the reload view.
        NewsServer closed = TestSupport.startServer();
        closed.stop();
        ArticleFragment offline = tab(launchTabs(), Channel.Type.normal);
        waitUntil(() -> offline.networkErrorView != null);
        assertTrue(offline.networkErrorView.isShown());
        // Pointing back at the live server before the tap lets the retry succeed.
        config().setBaseUrl(live.baseUrl());
        offline.networkErrorView.performClick();
        waitUntil(() -> offline.channels != null);
        assertEquals(View.GONE, offline.networkErrorView.getVisibility());
        // Restored so tearDown stops the live server rather than the one already stopped.
        server = live;
    }

    private static View picker(ArticleFragment news) {
        // Runs the posted work that shows the dialog; the dialog is found among the tab's child
        // fragments by its class's simple name.
        shadowOf(Looper.getMainLooper()).idle();
        ArticleChannelsDialog dialog = (ArticleChannelsDialog) news.getChildFragmentManager()
                .findFragmentByTag(ArticleChannelsDialog.class.getSimpleName());
        return dialog.getDialog().getWindow().getDecorView();
    }

    @Test
    public void channelPickerSelectsTheChosenTab() {
        MainActivity activity = launchTabs();
        ArticleFragment news = loadedTab(activity);
        news.toggleView.performClick();
        // The picker lists the video channels too.
        assertNotNull(withText(picker(news), "热门视频"));
        // Choosing the third news channel selects page 2 of the news pager.
        withText(picker(news), "财经").performClick();
        assertEquals(2, news.viewPager.getCurrentItem());

        // TestSupport.click runs posted work first, which re-enables the debounced toggle before
        // it is tapped again.
        TestSupport.click(news.toggleView);
        // Choosing the second video channel switches to the video tab and its page 1.
        withText(picker(news), "搞笑").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ArticleFragment video = tab(activity, Channel.Type.video);
        waitUntil(() -> video.viewPager.getCurrentItem() == 1);
        assertTrue(video.isVisible());

        // The picker is left open across recreation; the restored tab's picker still selects page
        // 1 for the second news channel.
        TestSupport.click(news.toggleView);
        ArticleFragment restored = loadedTab(TestSupport.recreate(activity));
        withText(picker(restored), "科技").performClick();
        assertEquals(1, restored.viewPager.getCurrentItem());
    }

    @Test
    public void hotEntryAndChannelWidgets() throws Exception {
        MainActivity activity = launchTabs();
        ArticleFragment news = loadedTab(activity);
        // The hot entry's route comes from the HotEntry bytes in the server config; tapping the
        // entry opens that route and hides its badge.
        news.mHotArticle.performClick();
        assertEquals(HotEntry.parseFrom(server.config.getHotEntryData()).getRoute(),
                startedRoute(activity));
        assertFalse(news.mHotArticle.getBadge().isVisible());

        ViewGroup strip = (ViewGroup) news.tabLayout.getChildAt(0);
        View tech = strip.getChildAt(1);
        // The second channel's widget shows the count 50 and a popup tip, and its icon shows the
        // tip again after a dismiss.
        waitUntil(() -> tech.findViewById(R.id.act_layout).isShown());
        assertEquals("50", ((TextView) tech.findViewById(R.id.num)).getText().toString());
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("科技频道每日更新", ((TextView) tip.getContentView()).getText().toString());
        tip.dismiss();
        tech.findViewById(android.R.id.icon).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // The third channel's widget shows no count, and its icon opens the widget's route instead
        // of a tip.
        View finance = strip.getChildAt(2);
        waitUntil(() -> finance.findViewById(R.id.act_layout).isShown());
        assertFalse(finance.findViewById(R.id.num).isShown());
        finance.findViewById(android.R.id.icon).performClick();
        assertEquals(news.channels.get(2).getWidget().getRoute(), startedRoute(activity));
    }
}
