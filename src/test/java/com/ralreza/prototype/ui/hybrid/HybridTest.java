package com.ralreza.prototype.ui.hybrid;

import static com.ralreza.prototype.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.ralreza.jsbridge.HLBridgeWebView;
import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.TestSupport;
import com.ralreza.prototype.ui.MainActivity;
import com.ralreza.prototype.ui.RouteActivity;

import java.util.ArrayList;
import java.util.List;

import newsapi.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HybridTest {

    @Test
    public void privacyLinkOpensThePrivacyPage() throws Exception {
        NewsServer server = TestSupport.startServer();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TextView checked = main.get().findViewById(R.id.checked);
        waitUntil(checked::isShown);
        Spanned link = (Spanned) checked.getText();
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(checked);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();

        RouteActivity page = Robolectric.buildActivity(RouteActivity.class, intent).setup().get();
        HLBridgeWebView web = (HLBridgeWebView) page.findViewById(android.R.id.content)
                .findViewById(R.id.hybrid_tool_bar).getParent();
        assertEquals(server.config.getPrivacyUrl(),
                shadowOf(web.getBridgeView()).getLastLoadedUrl());
        assertTrue(web.findViewById(R.id.hybrid_tool_bar).isShown());
        main.destroy();
        server.stop();
    }

    @Test
    public void hideNavBarHidesTheNavBar() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HybridFragmentX fragment = HybridFragmentX.newInstance(null, "http://localhost/page",
                "{\"hideNavBar\":true}", null);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        assertEquals(View.GONE,
                fragment.getView().findViewById(R.id.hybrid_tool_bar).getVisibility());
    }

    @Test
    public void bridgeHandsACallToTheHandlerOfItsNameAndAnswersThePage() {
        HLBridgeWebView web = new HLBridgeWebView(RuntimeEnvironment.getApplication());
        web.initBridge();
        List<String> calls = new ArrayList<>();
        web.registerHandler("other", (data, callback) -> calls.add("other"));
        web.registerHandler("echo", (data, callback) -> {
            calls.add(data);
            callback.respond("got " + data);
        });
        HLBridgeWebView.JsBridge bridge = (HLBridgeWebView.JsBridge)
                shadowOf(web.getBridgeView()).getJavascriptInterface("HLBridge");
        bridge.callHandler("echo", "{\"a\":1}", "cb7");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.size());
        assertEquals("{\"a\":1}", calls.get(0));
        String answer = shadowOf(web.getBridgeView()).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("HLBridgeCallback(\"cb7\",\"got {\\\"a\\\":1}\")"));
    }
}
