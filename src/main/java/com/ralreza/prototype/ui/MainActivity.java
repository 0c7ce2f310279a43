/*
 * Shows a splash fragment until it reports completion, then a three-tab host. Tab fragments are
 * created on first use and kept, hidden, in the fragment manager under the tags tab0 to tab2. The
 * global config is fetched on every create and retried every 3 seconds on failure; on success it
 * is stored in UserSession and posted on the event bus. The selected tab survives recreation
 * through the saved state, and selectTab is the only method that changes it.
 */
package com.ralreza.prototype.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.base.EventBusHelper;
import com.ralreza.prototype.base.UserSession;
import com.ralreza.prototype.data.proto.UserProto.ChannelData;
import com.ralreza.prototype.error.ErrorHandler;
import com.ralreza.prototype.network.HttpClient;
import com.ralreza.prototype.ui.base.BaseActivity;
import com.ralreza.prototype.ui.fragment.ArticleFragment;
import com.ralreza.prototype.ui.fragment.SplashFragment;
import com.ralreza.prototype.ui.fragment.mine.MineFragment;
import com.ralreza.prototype.ui.widget.Refreshable;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

/**
 * Shows the splash while the config loads, then the tab host: a container and a bottom bar.
 */
public class MainActivity extends BaseActivity implements SplashFragment.SplashCompletedListener {

    /**
     * Bottom bar buttons; an id's index here is the tab index used by tabs, createTab and the
     * saved state.
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_video, R.id.tab_mine};

    @Inject
    HttpClient httpClient;

    @Inject
    UserSession userSession;

    @Inject
    EventBusHelper eventBusHelper;

    private final Fragment[] tabs = new Fragment[TAB_IDS.length];
    /**
     * -1 means the tab host has not been shown; onSplashCompleted shows tab 0 only while it stays
     * -1.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fields are injected before super.onCreate restores any fragments.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Effectively final copy for the lambda, since the loop variable cannot be captured.
            int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(v -> selectTab(index));
        }
        // Only a first launch adds the splash; after recreation, the fragment manager's own
        // restore is relied on.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.splash_container, SplashFragment.newInstance()).commit();
        } else {
            for (int i = 0; i < tabs.length; i++) {
                // Restored fragments are matched back by their tags, and tabs never created stay
                // null.
                tabs[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
            }
            // A saved -1 leaves the tab host hidden.
            int tab = savedInstanceState.getInt("tab", -1);
            if (tab >= 0) {
                showTabHost(tab);
            }
        }
        // Runs on every create, recreation included.
        loadConfig();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", currentTab);
    }

    private void loadConfig() {
        httpClient.request("global/getConfig", null, ChannelData.parser(), (channelData, exception) -> {
            if (channelData != null) {
                userSession.setChannelData(channelData);
                eventBusHelper.post(channelData);
            } else if (!isDestroyed()) {
                ErrorHandler.handle(this, exception);
                // Posting on a view keeps the retry on the main thread.
                findViewById(R.id.tab_bar).postDelayed(this::loadConfig, 3000);
            }
        });
    }

    @Override
    public void onSplashCompleted(Fragment fragment) {
        // Ignores a late report while the activity is finishing or the splash is already being
        // removed.
        if (isFinishing() || fragment.isRemoving()) {
            return;
        }
        // Allowing state loss lets the removal run even after onSaveInstanceState.
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        // After recreation the tab host may already be showing, and the restored tab is then kept.
        if (currentTab < 0) {
            showTabHost(0);
        }
    }

    public ArticleFragment showVideoTab() {
        selectTab(1);
        // createTab builds tab 1 as a video ArticleFragment, so the cast holds.
        return (ArticleFragment) tabs[1];
    }

    private void showTabHost(int tab) {
        findViewById(R.id.splash_container).setVisibility(View.GONE);
        findViewById(R.id.tab_bar).setVisibility(View.VISIBLE);
        selectTab(tab);
    }

    /**
     * Shows the tab's fragment and hides the others; each is created on its first selection. The
     * shown tab, tapped again, refreshes.
     */
    void selectTab(int index) {
        // Tapping the shown tab again refreshes it if it is Refreshable; otherwise the code below
        // just shows it again.
        if (index == currentTab && tabs[index] instanceof Refreshable) {
            ((Refreshable) tabs[index]).startRefresh(null);
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
            if (i != index && tabs[i] != null) {
                transaction.hide(tabs[i]);
            }
        }
        // On first selection the tab is created and added with the tag tab<index> so a restore can
        // find it.
        if (tabs[index] == null) {
            tabs[index] = createTab(index);
            if (tabs[index] != null) {
                transaction.add(R.id.tab_container, tabs[index], "tab" + index);
            }
        } else {
            transaction.show(tabs[index]);
        }
        // commitAllowingStateLoss lets tab taps work even after the state was saved.
        transaction.commitAllowingStateLoss();
        currentTab = index;
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return ArticleFragment.newInstance(null);
            case 1:
                return ArticleFragment.newVideoInstance(null);
            // Any index other than 0 or 1 yields the mine tab.
            default:
                return MineFragment.newInstance(null);
        }
    }
}
