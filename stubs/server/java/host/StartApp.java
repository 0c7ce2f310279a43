package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.base.ConfigManager;
import com.ralreza.prototype.ui.MainActivity;

import java.time.Duration;

import newsapi.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command's host (mvn -q -Pstart test): runs the app under Robolectric against the
 * stand-in server on loopback and prints the text of the views that the screen shows. Where the
 * license panel asks, it agrees, as a user would, then shows each tab. It is not a test of the
 * app.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        NewsServer server = new NewsServer();
        new ConfigManager(RuntimeEnvironment.getApplication()).setBaseUrl(server.baseUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        print("after start", activity);
        View agree = activity.findViewById(R.id.agree);
        if (agree != null && agree.isShown()) {
            agree.performClick();
            settle();
            print("after agreeing to the license", activity);
        }
        for (int tab : new int[]{R.id.tab_video, R.id.tab_mine}) {
            activity.findViewById(tab).performClick();
            settle();
            print("of the tab " + ((TextView) activity.findViewById(tab)).getText(), activity);
        }
        server.stop();
    }

    /** Lets the server's answers arrive and five seconds of the app's clock pass. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void print(String title, MainActivity activity) {
        StringBuilder out = new StringBuilder("==== screen " + title + " ====\n");
        collect(activity.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(view.isSelected() ? "[*] " : "").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
