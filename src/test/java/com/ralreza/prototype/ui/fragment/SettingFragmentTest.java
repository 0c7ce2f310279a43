/*
 * Robolectric tests for the settings screen, opened through the navigator of a loaded news feed
 * page. They check that the account rows follow the sign-in state and the server's user info, that
 * the menu groups are built from that info, and that font size, the push switch, cache size,
 * update check and link rows behave as expected. The page field holds the first feed page, so
 * every later openSettings call in the same test reuses that activity and its user session; a
 * second settings screen opened this way shows what was persisted. signIn goes through the page's
 * navigator and user session, so page must be set before it runs.
 */
package com.ralreza.prototype.ui.fragment;

import static com.ralreza.prototype.TestSupport.config;
import static com.ralreza.prototype.TestSupport.launchTabs;
import static com.ralreza.prototype.TestSupport.server;
import static com.ralreza.prototype.TestSupport.startedRoute;
import static com.ralreza.prototype.TestSupport.waitUntil;
import static com.ralreza.prototype.ui.fragment.ArticleFeedFragmentTest.page;
import static com.ralreza.prototype.ui.fragment.ArticleFragmentTest.loadedTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.AppTest;
import com.ralreza.prototype.TestSupport;
import com.ralreza.prototype.data.proto.RouteProto.RouteType;
import com.ralreza.prototype.data.proto.UserProto.Account;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingFragmentTest extends AppTest {

    /**
     * Feed page shared by all helper calls in one test; its navigator opens login and settings,
     * and its user session shows whether login finished.
     */
    private ArticleFeedFragment page;

    private void signIn() {
        // Login is started with no extra arguments and finishes asynchronously against the fake
        // server, so the helper polls the session until an account appears.
        page.navigator.openLogin(page.getActivity(), null, null, null, null);
        waitUntil(() -> page.userSession.getAccount() != null);
    }

    private SettingFragment openSettings(boolean signedIn) {
        // Tabs are launched only on the first call; later calls open a fresh settings screen on
        // the same activity, which lets tests compare it with the earlier one.
        if (page == null) {
            page = page(loadedTab(launchTabs()), 5);
        }
        if (signedIn) {
            signIn();
        }
        page.navigator.openSettings(page.getActivity());
        // Returns the fragment that the navigator started from that activity.
        return TestSupport.started(page.getActivity());
    }

    private static void click(SettingFragment settings, int id) {
        TestSupport.click(settings.getView().findViewById(id));
    }

    @Test
    public void accountRowsFollowTheSignIn() throws Exception {
        // The server account has a uid but no phone, which decides the password row's label.
        server.users.put("wx-reader", Account.newBuilder().setUid(1001).build());
        SettingFragment settings = openSettings(false);
        // Signed out, the info text uses the grey secondary colour, the user row is not clickable
        // and logout is hidden.
        int grey = ContextCompat.getColor(settings.getContext(), R.color.textColor2);
        assertEquals(grey, settings.infoView.getCurrentTextColor());
        assertFalse(settings.userInfoView.isClickable());
        assertEquals(View.GONE, settings.logoutView.getVisibility());

        // Signing in while the screen is open must update it without reopening.
        signIn();
        assertTrue(settings.userInfoView.isClickable());
        assertTrue(settings.logoutView.isShown());
        // With no phone bound, the password row offers phone binding and opens the bind_phone page
        // URL from the server config.
        assertEquals("绑定手机", settings.pwdView.getText().toString());
        click(settings, R.id.modify_pwd);
        assertEquals(server.config.getPageUrlsOrThrow("bind_phone"), startedRoute(settings.getActivity()).getUrl());

        // Now the account has a phone and the server's user info hides logout; the new screen must
        // show the modify-password label and keep logout hidden although signed in.
        server.users.put("wx-reader", Account.newBuilder().setUid(1001).setPhone("138").build());
        server.userInfo = server.userInfo.toBuilder().setLogoutHidden(true).build();
        settings = openSettings(true);
        assertEquals("修改密码", settings.pwdView.getText().toString());
        assertEquals(View.GONE, settings.logoutView.getVisibility());
        click(settings, R.id.modify_pwd);
        assertEquals(server.config.getPageUrlsOrThrow("modify_password"), startedRoute(settings.getActivity()).getUrl());
    }

    @Test
    public void menuItemsFillTheirGroups() throws Exception {
        SettingFragment settings = openSettings(false);
        ViewGroup top = settings.getView().findViewById(R.id.layout_top);
        ViewGroup bottom = settings.getView().findViewById(R.id.layout_bottom);
        // The menu items from the server's user info fill the top group with three rows and the
        // bottom group with two.
        assertEquals(3, top.getChildCount());
        assertEquals(2, bottom.getChildCount());
        assertEquals("期待您的建议", ((TextView) top.getChildAt(0).findViewById(R.id.hint)).getText().toString());
        // Of the rows checked, only the first top row shows its divider; the second top row and
        // the first bottom row do not.
        assertTrue(top.getChildAt(0).findViewById(R.id.divider).isShown());
        assertFalse(top.getChildAt(1).findViewById(R.id.divider).isShown());
        assertFalse(bottom.getChildAt(0).findViewById(R.id.divider).isShown());
        top.getChildAt(0).performClick();
        // A menu row starts exactly the route of its menu item.
        assertEquals(server.userInfo.getMenu(0).getRoute(), startedRoute(settings.getActivity()));
    }

    @Test
    public void fontSizeIsStoredAndApplied() {
        SettingFragment settings = openSettings(false);
        assertEquals("标准", settings.fontSizeValue.getText().toString());
        click(settings, R.id.font_size);
        // The font dialog is shown through the main looper, so it is idled before the dialog is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.big).performClick();
        // Choosing the big option stores size 3 in the config and sets the activity's font scale
        // to 1.3.
        assertEquals(3, config().getFontSize());
        assertEquals(1.3f, settings.getActivity().getResources().getConfiguration().fontScale, 0.001);
        assertEquals("大", settings.fontSizeValue.getText().toString());
        // A new settings screen reads the stored size, so the label survives reopening.
        assertEquals("大", openSettings(false).fontSizeValue.getText().toString());
    }

    @Test
    public void noticeSwitchRegistersPush() {
        SettingFragment settings = openSettings(false);
        // The switch starts on; turning it off unregisters push and saves the disabled flag.
        assertTrue(settings.noticeSwitch.isChecked());
        settings.noticeSwitch.setChecked(false);
        assertFalse(settings.pushManager.isRegistered());
        assertFalse(config().isNoticeEnabled());
        settings.noticeSwitch.setChecked(true);
        assertTrue(settings.pushManager.isRegistered());
        // Signed out, push registers with no alias.
        assertNull(settings.pushManager.getAlias());

        signIn();
        settings.noticeSwitch.setChecked(false);
        // openSettings(false) only skips signIn; it does not sign out. The new screen is unchecked
        // because the off state was saved.
        assertFalse(openSettings(false).noticeSwitch.isChecked());
        settings.noticeSwitch.setChecked(true);
        // Signed in, turning push back on registers with the account uid as its alias.
        assertEquals("1001", settings.pushManager.getAlias());
    }

    @Test
    public void cacheSizeShowsAndClears() throws Exception {
        // Page is set here before writing the file, so the cache dir belongs to the launched
        // activity that openSettings will reuse.
        page = page(loadedTab(launchTabs()), 5);
        File cached = new File(page.getContext().getCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[5000]);
        }
        SettingFragment settings = openSettings(false);
        // The size text is only checked to start with "5" after the 5000-byte file, so its unit
        // and format are not tied down.
        waitUntil(() -> settings.cacheSizeView.getText().toString().startsWith("5"));
        click(settings, R.id.clear_cache);
        waitUntil(() -> settings.cacheSizeView.getText().toString().startsWith("0"));
        // Clearing the cache must delete the file itself, not just reset the label.
        assertFalse(cached.exists());
    }

    @Test
    public void checkUpdateOffersANewerVersion() {
        SettingFragment settings = openSettings(false);
        // The new-version marker starts hidden before any check.
        assertFalse(settings.newVerView.isShown());
        click(settings, R.id.check_update);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("发现新版本 1.1.0", message.getText().toString());
        TestSupport.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Intent download = shadowOf(settings.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The positive button opens the server's update URL with ACTION_VIEW.
        assertEquals(server.update.getUrl(), download.getDataString());
        // After a newer version was found, later settings screens show the marker.
        assertTrue(openSettings(false).newVerView.isShown());

        // With version code 1 the server's update is not treated as newer: a toast replaces the
        // dialog and new screens hide the marker.
        server.update = server.update.toBuilder().setVersionCode(1).build();
        click(settings, R.id.check_update);
        waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(openSettings(false).newVerView.isShown());
    }

    @Test
    public void rowsOpenTheirDestinationsAndLogoutLeaves() throws Exception {
        // Signed in, because the contact URL carries the uid.
        SettingFragment settings = openSettings(true);
        click(settings, R.id.licence);
        assertEquals(server.config.getPageUrlsOrThrow("licence"), startedRoute(settings.getActivity()).getUrl());
        click(settings, R.id.about);
        assertEquals(server.config.getPageUrlsOrThrow("about"), startedRoute(settings.getActivity()).getUrl());
        click(settings, R.id.contact);
        // The contact page gets the signed-in uid as a query, here 1001.
        assertEquals(server.config.getPageUrlsOrThrow("contact") + "?uid=1001",
                startedRoute(settings.getActivity()).getUrl());
        click(settings, R.id.favorite);
        assertEquals(server.config.getPageUrlsOrThrow("favorite"), startedRoute(settings.getActivity()).getUrl());
        click(settings, R.id.user_info);
        assertEquals(RouteType.profile, startedRoute(settings.getActivity()).getType());
        click(settings, R.id.market);
        Intent market = shadowOf(settings.getActivity()).getNextStartedActivity();
        // The market row opens a market link built from the app's package id.
        assertEquals("market://details?id=com.ralreza.news.zhenbaoxie", market.getDataString());

        click(settings, R.id.logout);
        // Logout clears the shared session and finishes the settings activity.
        assertNull(page.userSession.getAccount());
        assertTrue(settings.getActivity().isFinishing());
    }
}
