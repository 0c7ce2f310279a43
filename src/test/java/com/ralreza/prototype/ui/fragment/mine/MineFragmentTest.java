/*
 * Robolectric tests for the mine tab of the main activity: its header before and after sign-in,
 * the server-driven page of income figures, flipper, grid and list rows including a bridge web
 * row, the refresh rules, the first-cash steps and withdrawal, and JS bridge calls from embedded
 * pages. openMine saves the launched activity in a field, which startedRoute uses to read each
 * navigation. It waits until loading finishes and, when asked, signs in and waits for the
 * signed-in parts. Counting requests in the fake server's log shows when account data was fetched
 * again.
 */
package com.ralreza.prototype.ui.fragment.mine;

import static com.ralreza.prototype.TestSupport.click;
import static com.ralreza.prototype.TestSupport.launchTabs;
import static com.ralreza.prototype.TestSupport.server;
import static com.ralreza.prototype.TestSupport.startedRoute;
import static com.ralreza.prototype.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreza.jsbridge.HLBridgeWebView;
import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.AppTest;
import com.ralreza.prototype.TestSupport;
import com.ralreza.prototype.data.proto.RouteProto.RouteType;
import com.ralreza.prototype.event.UserEvent;
import com.ralreza.prototype.ui.MainActivity;
import com.ralreza.prototype.ui.hybrid.HybridFragmentX;

import common.library.android.util.ImageLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wechat.WeChat;

public class MineFragmentTest extends AppTest {

    private MainActivity activity;

    private MineFragment openMine(boolean signedIn) {
        // Tap the tab, idle so the fragment is attached, then keep the last MineFragment found;
        // mProgressBar becoming null marks the end of the first load.
        activity = launchTabs();
        activity.findViewById(R.id.tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MineFragment mine = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            mine = fragment instanceof MineFragment ? (MineFragment) fragment : mine;
        }
        // Copied into an effectively final local so the wait lambdas can capture it.
        MineFragment shown = mine;
        waitUntil(() -> shown.mProgressBar == null);
        if (signedIn) {
            shown.navigator.openLogin(activity, null, null, null, null);
            // Login ends when the invite code appears, and the cash section is filled once its
            // title has text.
            waitUntil(() -> shown.inviteCodeView.isShown());
            row(shown, 0);
            waitUntil(() -> shown.cashTitleView.length() > 0);
        }
        return shown;
    }

    private static View row(MineFragment mine, int position) {
        return TestSupport.row(mine.recyclerView, position);
    }

    private static long asked(String path) {
        // Counts logged requests whose path exactly equals the given one.
        return server.requests.stream().filter(path::equals).count();
    }

    @Test
    public void headerFollowsTheSignIn() {
        MineFragment mine = openMine(false);
        // Signed out, only the login prompt shows and pull-to-refresh is disabled.
        assertTrue(mine.toLoginView.isShown());
        assertFalse(mine.avatarView.isShown());
        assertFalse(mine.inviteCodeView.isShown());
        assertFalse(mine.refreshLayout.isEnabled());

        click(mine.toLoginView);
        waitUntil(() -> mine.inviteCodeView.isShown());
        // After login the avatar falls back to the male icon; with no chief code yet, the chief
        // row shows an input prompt with an arrow.
        assertEquals(R.drawable.icon_male, shadowOf(mine.avatarView.getDrawable()).getCreatedFromResId());
        assertEquals("880001", mine.inviteCodeView.getText().toString());
        assertEquals("去输入", mine.mChiefInviteCodeView.getText().toString());
        assertTrue(mine.mArrowView.isShown());
        assertTrue(mine.refreshLayout.isEnabled());
    }

    @Test
    public void configRendersEveryPart() throws Exception {
        MineFragment mine = openMine(true);
        // The five income cells in order, as the server's signed-in data is expected to render
        // them.
        String[] figures = {"12.34", "0.56", "3", "78.90", "LV1"};
        for (int i = 0; i < figures.length; i++) {
            assertEquals(figures[i], ((TextView) mine.incomeLayout.getChildAt(i).findViewById(R.id.value)).getText().toString());
        }
        // The flipper has two pages, and the second grid cell opens history.
        assertEquals(2, mine.flipperView.getAdapter().getCount());
        click(mine.gridLayout.getChildAt(1));
        assertEquals(RouteType.history, startedRoute(activity).getType());

        assertEquals(10, mine.recyclerView.getAdapter().getItemCount());
        View wallet = row(mine, 1);
        assertEquals("1234", ((TextView) wallet.findViewById(R.id.tip)).getText().toString());
        // 0xFFFF6600 is an opaque ARGB colour applied to the wallet row title; only that row shows
        // the red dot.
        assertEquals(0xFFFF6600, ((TextView) wallet.findViewById(R.id.title)).getCurrentTextColor());
        assertTrue(wallet.findViewById(R.id.dot).isShown());
        assertFalse(row(mine, 2).findViewById(R.id.dot).isShown());
        assertEquals("做任务赚金币", ((TextView) row(mine, 2).findViewById(R.id.tip)).getText().toString());
        assertEquals("每邀请一人得 2 元", ((TextView) row(mine, 3).findViewById(R.id.subtitle)).getText().toString());
        // One ImageView gets the icon and then "", as a recycled view would; once a second view
        // has loaded the same icon, the first must stay empty, so a late first load never paints
        // over a reassigned view.
        ImageView recycled = new ImageView(activity);
        ImageView other = new ImageView(activity);
        String icon = server.mine.getItems(3).getIcon();
        ImageLoader.loadThumb(recycled, icon);
        ImageLoader.loadThumb(recycled, "");
        ImageLoader.loadThumb(other, icon);
        waitUntil(() -> other.getDrawable() != null);
        assertNull(recycled.getDrawable());
        // Row 4's first child holds two items.
        assertEquals(2, ((ViewGroup) ((ViewGroup) row(mine, 4)).getChildAt(0)).getChildCount());

        // Row 8 is the end-of-list text; row 7 is a bridge web view that loads its item's title as
        // a URL.
        assertEquals("没有更多了", ((TextView) row(mine, 8)).getText().toString());
        HLBridgeWebView web = (HLBridgeWebView) row(mine, 7);
        assertEquals(server.mine.getItems(7).getTitle(), shadowOf(web.getBridgeView()).getLastLoadedUrl());

        click(wallet);
        assertEquals(server.mine.getItems(1).getRoute(), startedRoute(activity));
        click(row(mine, 6));
        // An article item opens that article's URL.
        assertEquals(server.mine.getItems(6).getArticle().getUrl(), startedRoute(activity).getUrl());

        click(activity.findViewById(R.id.notice));
        assertTrue(startedRoute(activity).getUrl().endsWith("message.html"));
        // Opening messages clears the new mark in the cached dynamic data.
        assertFalse(mine.userRepository.getDynamicData().getNewMark());
    }

    @Test
    public void headerActions() throws Exception {
        MineFragment mine = openMine(true);
        click(mine.inviteCodeView);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the invite code copies it to the clipboard and shows a toast.
        assertEquals("880001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        click(mine.mChiefInviteCodeView);
        assertTrue(startedRoute(activity).getUrl().endsWith("chief.html"));
        click(activity.findViewById(R.id.service));
        assertTrue(startedRoute(activity).getUrl().endsWith("service.html"));
        click(mine.mArrowView);
        assertTrue(startedRoute(activity).getUrl().endsWith("user.html"));
        click(mine.avatarView);
        assertEquals(RouteType.profile, startedRoute(activity).getType());
        click(activity.findViewById(R.id.setting));
        // Settings starts asynchronously, so the test waits for a started activity before reading
        // the route.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(RouteType.settings, startedRoute(activity).getType());

        // Once the server returns chief code 7 and user info is fetched again, the code is shown
        // and tapping it starts nothing.
        server.users.put("wx-reader", server.users.get("wx-reader").toBuilder().setChiefCode(7).build());
        mine.presenter.fetchUserInfo();
        waitUntil(() -> "7".equals(mine.mChiefInviteCodeView.getText().toString()));
        click(mine.mChiefInviteCodeView);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refreshesOnPullAfterTenMinutesAndWhenShownAfterReadData() {
        MineFragment mine = openMine(true);
        long fetched = asked("user/getAccount");
        mine.refreshLayout.autoRefresh();
        // A pull refresh fetches the account exactly once and ends the refresh state.
        waitUntil(() -> asked("user/getAccount") == fetched + 1 && !mine.refreshLayout.isRefreshing());

        mine.onPause();
        mine.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        // A resume right after a fetch does not fetch again.
        assertEquals(fetched + 1, asked("user/getAccount"));
        // Moving the last fetch time back 11 minutes, past the ten-minute limit, makes the next
        // resume fetch.
        mine.preferences.putLong("last_time_fetch_user_info", System.currentTimeMillis() - 11 * 60 * 1000);
        mine.onPause();
        mine.onResume();
        waitUntil(() -> asked("user/getAccount") == fetched + 2);

        click(activity.findViewById(R.id.tab_home));
        // A user event while another tab is shown does not fetch at once; the fetch happens when
        // the mine tab is shown again.
        mine.eventBus.post(new UserEvent(5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(fetched + 2, asked("user/getAccount"));
        click(activity.findViewById(R.id.tab_mine));
        waitUntil(() -> asked("user/getAccount") == fetched + 3);
    }

    @Test
    public void firstCashActsAndWithdrawal() throws Exception {
        MineFragment mine = openMine(true);
        // With first-cash data present, the section sizes to its content and shows four steps.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, mine.firstCashLayout.getLayoutParams().height);
        assertEquals(4, mine.stepLayout.getChildCount());
        click(mine.stepLayout.getChildAt(0));
        assertTrue(startedRoute(activity).getUrl().endsWith("sign.html"));
        click(mine.stepLayout.getChildAt(1));
        assertTrue(startedRoute(activity).getUrl().endsWith("hongbao.html"));
        click(mine.stepLayout.getChildAt(2));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertTrue(WeChat.shares.get(0).endsWith("invite.html"));
        click(mine.firstCashLayout.findViewById(R.id.check_rule));
        assertTrue(startedRoute(activity).getUrl().endsWith("rule.html"));

        click(mine.cashButton);
        waitUntil(() -> "提现成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful withdrawal lowers the balance from 1234 to 1134, which the first income
        // cell shows as "11.34", so values are stored in hundredths.
        waitUntil(() -> mine.userRepository.getAccount().getBalance() == 1134);
        assertEquals("11.34", ((TextView) mine.incomeLayout.getChildAt(0).findViewById(R.id.value)).getText().toString());
        // With a balance of 50, the next withdrawal gets the insufficient-balance toast.
        server.users.put("wx-reader", server.users.get("wx-reader").toBuilder().setBalance(50).build());
        click(mine.cashButton);
        waitUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pagesCallTheAppThroughTheBridge() throws Exception {
        MineFragment mine = openMine(true);
        // The web row's JavaScript interface is named "HLBridge"; callHandler takes a handler
        // name, a JSON argument and a callback id.
        HLBridgeWebView.JsBridge row = (HLBridgeWebView.JsBridge) shadowOf(
                ((HLBridgeWebView) row(mine, 7)).getBridgeView()).getJavascriptInterface("HLBridge");
        row.callHandler("route", "{\"type\":\"history\"}", "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RouteType.history, startedRoute(activity).getType());
        long fetched = asked("user/getAccount");
        // Action type 3 makes the app fetch the account again.
        row.callHandler("action", "{\"type\":3}", "2");
        waitUntil(() -> asked("user/getAccount") == fetched + 1);
        row.callHandler("share", "{\"shareType\":1,\"id\":1,\"platform\":\"timeline\"}", "3");
        waitUntil(() -> WeChat.shares.size() == 1);
        // Sharing article id 1 to the timeline records "timeline|" followed by its title.
        assertTrue(WeChat.shares.get(0).startsWith("timeline|城市夜跑"));

        HybridFragmentX page = (HybridFragmentX) mine.getChildFragmentManager()
                .findFragmentById(R.id.fragment_container);
        HLBridgeWebView pageView = page.getView().findViewById(R.id.hybrid_view);
        // The hybrid page embedded in the mine tab hides its toolbar.
        assertEquals(View.GONE, pageView.findViewById(R.id.hybrid_tool_bar).getVisibility());
        HLBridgeWebView.JsBridge bridge = (HLBridgeWebView.JsBridge)
                shadowOf(pageView.getBridgeView()).getJavascriptInterface("HLBridge");
        // A body that is not Base64 gets an error answer containing "bad base-64".
        bridge.callHandler("startRequest", "{\"body\":\"%%not-base64%%\"}", "5");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(pageView.getBridgeView()).getLastEvaluatedJavascript().contains("bad base-64"));
        bridge.callHandler("startRequest", "{\"path\":\"global/getDynamicData\"}", "4");
        // The answer is matched by its callback id "4" and must carry the server's dynamic data as
        // NO_WRAP Base64.
        waitUntil(() -> String.valueOf(shadowOf(pageView.getBridgeView()).getLastEvaluatedJavascript()).contains("\"4\""));
        String answer = shadowOf(pageView.getBridgeView()).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains(android.util.Base64.encodeToString(
                server.dynamic.toByteArray(), android.util.Base64.NO_WRAP)));
    }
}
