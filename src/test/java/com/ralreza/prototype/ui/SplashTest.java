package com.ralreza.prototype.ui;

import static com.ralreza.prototype.TestSupport.config;
import static com.ralreza.prototype.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.TestSupport;
import com.ralreza.prototype.data.proto.RouteProto.Route;

import java.time.Duration;

import newsapi.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private NewsServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    private MainActivity launch() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Moves the clock on; the delays run from a moment shortly before the test looks. */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static boolean tabsShown(MainActivity activity) {
        return activity.findViewById(R.id.tab_bar).getVisibility() == View.VISIBLE;
    }

    private static Route startedRoute(MainActivity activity) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), intent.getComponent().getClassName());
        return Route.parseFrom(intent.getByteArrayExtra(RouteActivity.EXTRA_ROUTE));
    }

    @Test
    public void firstLaunchShowsLicenseUntilAgreedOrExited() throws Exception {
        MainActivity activity = launch();
        View panel = activity.findViewById(R.id.layout_license);
        waitUntil(() -> panel.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());

        activity = launch();
        View license = activity.findViewById(R.id.layout_license);
        waitUntil(() -> license.getVisibility() == View.VISIBLE);
        String text = ((TextView) activity.findViewById(R.id.license)).getText().toString();
        assertFalse(text.contains("[NAME]"));
        assertEquals(text, activity.getString(R.string.dialog_license)
                .replace("[NAME]", activity.getString(R.string.app_name)));

        TextView checked = activity.findViewById(R.id.checked);
        Spanned link = (Spanned) checked.getText();
        ClickableSpan span = link.getSpans(0, link.length(), ClickableSpan.class)[0];
        assertEquals("隐私权保护政策",
                link.subSequence(link.getSpanStart(span), link.getSpanEnd(span)).toString());
        span.onClick(checked);
        assertEquals(server.config.getPrivacyUrl(), startedRoute(activity).getUrl());

        assertFalse(tabsShown(activity));
        activity.findViewById(R.id.agree).performClick();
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
        assertEquals(server.ad.getInnerAd().getAction(), startedRoute(activity));

        idleFor(server.ad.getDuration() - 100);
        assertFalse(tabsShown(activity));
        idleFor(200);
        assertTrue(tabsShown(activity));

        server.stop();
        MainActivity offline = launch();
        waitUntil(() -> tabsShown(offline));
    }

    @Test
    public void firstLaunchWithoutLicenseCompletesAfterOneSecond() {
        server.config = server.config.toBuilder().setShowLicense(false).build();
        MainActivity activity = launch();
        waitUntil(() -> !config().isFirstLaunch());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_license).getVisibility());
        idleFor(900);
        assertFalse(tabsShown(activity));
        idleFor(200);
        assertTrue(tabsShown(activity));
    }
}
