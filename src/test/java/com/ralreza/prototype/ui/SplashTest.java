/*
 * Checks the splash flow of MainActivity against the NewsServer. A first launch shows the license
 * until the user agrees or exits. A later launch shows the ad for its duration. A first launch
 * with the license turned off moves on after one second. Each test ends by checking that the tab
 * bar becomes visible, the sign that the splash is over.
 */
package com.ralreza.prototype.ui;

import static com.ralreza.prototype.TestSupport.config;
import static com.ralreza.prototype.TestSupport.idleFor;
import static com.ralreza.prototype.TestSupport.launch;
import static com.ralreza.prototype.TestSupport.server;
import static com.ralreza.prototype.TestSupport.startedRoute;
import static com.ralreza.prototype.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreza.jsbridge.HLBridgeWebView;
import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.AppTest;
import com.ralreza.prototype.TestSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SplashTest extends AppTest {

    private static MainActivity launch() {
        return TestSupport.launch(MainActivity.class, null);
    }

    private static boolean tabsShown(MainActivity activity) {
        // Checks the tab bar's own visibility rather than whether it is shown.
        return activity.findViewById(R.id.tab_bar).getVisibility() == View.VISIBLE;
    }

    @Test
    public void firstLaunchShowsLicenseUntilAgreedOrExited() throws Exception {
        // The config request fails with a message, and the test waits for the app to show that
        // message as a toast.
        server.failures.put("global/getConfig", "服务器繁忙");
        MainActivity activity = launch();
        waitUntil(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
        server.failures.clear();
        // Advances the clock 3 s so the splash's delayed steps run; the license panel must appear
        // even though the config request failed.
        idleFor(3000);
        View panel = activity.findViewById(R.id.layout_license);
        waitUntil(() -> panel.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());

        // Exiting did not end the first launch, so a new launch shows the license again.
        activity = launch();
        View license = activity.findViewById(R.id.layout_license);
        waitUntil(() -> license.getVisibility() == View.VISIBLE);
        String text = ((TextView) activity.findViewById(R.id.license)).getText().toString();
        // The license text is the dialog_license string with [NAME] replaced by the app name.
        assertEquals(text, activity.getString(R.string.dialog_license)
                .replace("[NAME]", activity.getString(R.string.app_name)));

        TextView checked = activity.findViewById(R.id.checked);
        Spanned link = (Spanned) checked.getText();
        // The first clickable span must cover exactly the policy link text.
        ClickableSpan span = link.getSpans(0, link.length(), ClickableSpan.class)[0];
        assertEquals("隐私权保护政策",
                link.subSequence(link.getSpanStart(span), link.getSpanEnd(span)).toString());
        span.onClick(checked);
        // The span starts an activity; launching it from that intent shows that the web view loads
        // the privacy URL from the server's config.
        RouteActivity page = TestSupport.launch(RouteActivity.class, shadowOf(activity).getNextStartedActivity());
        HLBridgeWebView web = page.findViewById(R.id.hybrid_view);
        assertEquals(server.config.getPrivacyUrl(), shadowOf(web.getBridgeView()).getLastLoadedUrl());

        assertFalse(tabsShown(activity));
        activity.findViewById(R.id.agree).performClick();
        // Agreeing posts work; the idle runs it before the tabs and the first-launch flag are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabsShown(activity));
        assertFalse(config().isFirstLaunch());
    }

    @Test
    public void laterLaunchShowsTheAdForItsDuration() throws Exception {
        config().setFirstLaunch(false);
        MainActivity activity = launch();
        ImageView image = activity.findViewById(R.id.splash_img);
        waitUntil(() -> image.getDrawable() != null);
        image.performClick();
        // Tapping the ad opens its inner action's route, while the ad's timer keeps running.
        assertEquals(server.ad.getInnerAd().getAction(), startedRoute(activity));

        // With ad duration D, the tabs are still hidden at D−100 ms and shown by D+100 ms.
        idleFor(server.ad.getDuration() - 100);
        assertFalse(tabsShown(activity));
        idleFor(200);
        assertTrue(tabsShown(activity));

        // A recreated activity loads the splash image again.
        ImageView again = TestSupport.recreate(launch()).findViewById(R.id.splash_img);
        waitUntil(() -> again.getDrawable() != null);

        // Starts and stops a fresh server, so the app's base URL points at one that no longer
        // answers; the splash must still reach the tabs.
        TestSupport.startServer().stop();
        MainActivity offline = launch();
        waitUntil(() -> tabsShown(offline));
    }

    @Test
    public void firstLaunchWithoutLicenseCompletesAfterOneSecond() {
        // With showLicense off, the first launch ends without a tap and the license panel stays
        // gone.
        server.config = server.config.toBuilder().setShowLicense(false).build();
        MainActivity activity = launch();
        waitUntil(() -> !config().isFirstLaunch());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_license).getVisibility());
        // The tabs come at 1 s: hidden at 900 ms, shown by 1100 ms.
        idleFor(900);
        assertFalse(tabsShown(activity));
        idleFor(200);
        assertTrue(tabsShown(activity));
    }
}
