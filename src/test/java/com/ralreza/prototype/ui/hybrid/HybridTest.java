package com.ralreza.prototype.ui.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ralreza.jsbridge.HLBridgeWebView;
import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.AppTest;
import com.ralreza.prototype.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HybridTest extends AppTest {

    @Test
    public void hideNavBarHidesTheNavBar() {
        FragmentActivity activity = TestSupport.launch(FragmentActivity.class, null);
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
