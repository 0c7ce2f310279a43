/*
 * Shared helpers for Robolectric tests. startServer creates a NewsServer and points the app's
 * ConfigManager at it. launch builds and sets up activities and records their controllers in a
 * static list. tearDown idles the main looper, closes every recorded controller and stops the
 * server. In between, waitUntil, click and idleFor drive the main looper by hand, so results
 * posted from other threads and delayed steps take effect. startServer must run before anything
 * that talks to the server, and tearDown after each test, since both the list and the server are
 * static.
 */
package com.ralreza.prototype;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.base.ConfigManager;
import com.ralreza.prototype.data.proto.RouteProto.Route;
import com.ralreza.prototype.ui.MainActivity;
import com.ralreza.prototype.ui.RouteActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import newsapi.NewsServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the stand-in server and the app's activities for a test; tearDown ends both.
 */
public final class TestSupport {

    /**
     * Static, so tearDown must clear it, or the next test would close these controllers again.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Public and mutable: tests change its ad and config before launching and may replace it, and
     * tearDown stops whatever it holds at the end.
     */
    public static NewsServer server;

    private TestSupport() {
    }

    public static ConfigManager config() {
        // Builds a new ConfigManager on the test application at each call.
        return new ConfigManager(RuntimeEnvironment.getApplication());
    }

    /** A fresh server with the shipped data, which the app is pointed at. */
    public static NewsServer startServer() throws IOException {
        server = new NewsServer();
        config().setBaseUrl(server.baseUrl());
        return server;
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume before it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T activity) {
        // Matches by identity, so only an activity got from launch or an earlier recreate is
        // found; the recorded controller then serves the new instance, which tearDown closes.
        for (ActivityController<?> controller : started) {
            if (controller.get() == activity) {
                return (T) controller.recreate().get();
            }
        }
        throw new IllegalArgumentException("not started here");
    }

    /** The fragment that RouteActivity shows for the route. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T launchRoute(Route route) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class)
                .putExtra(RouteActivity.EXTRA_ROUTE, route.toByteArray());
        return (T) launch(RouteActivity.class, intent).getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T started(Activity from) {
        // Peeks first so the intent stays queued while waiting; getNextStartedActivity then takes
        // it off the queue.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return (T) launch(RouteActivity.class, shadowOf(from).getNextStartedActivity())
                .getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** A later launch with an ad that lasts no time: the tab host, on its first tab. */
    public static MainActivity launchTabs() {
        config().setFirstLaunch(false);
        // A zero-length ad lets the splash move on at once instead of waiting out the ad.
        server.ad = server.ad.toBuilder().setDuration(0).build();
        MainActivity activity = launch(MainActivity.class, null);
        waitUntil(() -> activity.findViewById(R.id.tab_bar).isShown());
        return activity;
    }

    public static void tearDown() {
        // lets posted work run, such as ButterKnife's re-enabling of clicks, kept in a static
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> controller : started) {
            controller.close();
        }
        started.clear();
        server.stop();
    }

    /**
     * Consumes the next started intent, so two calls read two different launches.
     */
    public static Route startedRoute(Activity activity) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Route.parseFrom(intent.getByteArrayExtra(RouteActivity.EXTRA_ROUTE));
    }

    public static View withText(View root, String text) {
        // Depth-first in child order: the first TextView whose whole text equals the string wins,
        // and null means none matched.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper's due work until the condition holds; fails after five seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        // The condition is checked before each round, so one that already holds returns without
        // idling.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round runs the main looper's due tasks and then sleeps 5 ms, giving other
            // threads time to post their results.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps the view after the main looper's due work, which re-enables debounced clicks. */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        // Runs the tasks the click posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View row(RecyclerView list, int position) {
        // A 0 spec measures unspecified. The fixed 480 by 8000 layout then lets the list bind
        // rows, so a holder exists only for positions laid out within that height.
        list.measure(0, 0);
        list.layout(0, 0, 480, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void idleFor(long millis) {
        // Moves the main looper's clock forward, running each task that falls due, so tests can
        // step through delays such as the splash timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
