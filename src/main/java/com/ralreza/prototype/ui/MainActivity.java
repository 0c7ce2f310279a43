package com.ralreza.prototype.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.base.EventBusHelper;
import com.ralreza.prototype.base.UserSession;
import com.ralreza.prototype.data.proto.UserProto.ChannelData;
import com.ralreza.prototype.network.HttpClient;
import com.ralreza.prototype.ui.base.BaseActivity;
import com.ralreza.prototype.ui.fragment.SplashFragment;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

/**
 * Shows the splash while the config loads, then the tab host: a container and a bottom bar.
 */
public class MainActivity extends BaseActivity implements SplashFragment.SplashCompletedListener {

    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_video, R.id.tab_mine};

    @Inject
    HttpClient httpClient;

    @Inject
    UserSession userSession;

    @Inject
    EventBusHelper eventBusHelper;

    private final Fragment[] tabs = new Fragment[TAB_IDS.length];
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int i = 0; i < TAB_IDS.length; i++) {
            int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(v -> selectTab(index));
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.splash_container, SplashFragment.newInstance()).commit();
        }
        loadConfig();
    }

    private void loadConfig() {
        httpClient.request("global/getConfig", null, (body, exception) -> {
            if (body == null) {
                return;
            }
            try {
                ChannelData channelData = ChannelData.parseFrom(body);
                userSession.setChannelData(channelData);
                eventBusHelper.post(channelData);
            } catch (InvalidProtocolBufferException ignored) {
                // an answer that is not a config leaves the cached one in place
            }
        });
    }

    @Override
    public void onSplashCompleted(Fragment fragment) {
        if (isFinishing() || fragment.isRemoving()) {
            return;
        }
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        findViewById(R.id.splash_container).setVisibility(View.GONE);
        findViewById(R.id.tab_bar).setVisibility(View.VISIBLE);
        if (currentTab < 0) {
            selectTab(0);
        }
    }

    /**
     * Shows the tab's fragment and hides the others; each is created on its first selection.
     */
    void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
            if (i != index && tabs[i] != null) {
                transaction.hide(tabs[i]);
            }
        }
        if (tabs[index] == null) {
            tabs[index] = createTab(index);
            if (tabs[index] != null) {
                transaction.add(R.id.tab_container, tabs[index]);
            }
        } else {
            transaction.show(tabs[index]);
        }
        transaction.commitAllowingStateLoss();
        currentTab = index;
    }

    private Fragment createTab(int index) {
        return null;
    }
}
