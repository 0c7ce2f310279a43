/*
 * Binds App to Context, so anything injected with a Context gets the application rather than a
 * screen. This includes the stores that open SharedPreferences. Each @ContributesAndroidInjector
 * method has Dagger generate a subcomponent for that activity or fragment type. The support
 * injection module uses that subcomponent when the screen injects itself.
 */
package com.ralreza.prototype;

import android.content.Context;

import com.ralreza.prototype.ui.MainActivity;
import com.ralreza.prototype.ui.RouteActivity;
import com.ralreza.prototype.ui.fragment.ArticleFeedFragment;
import com.ralreza.prototype.ui.fragment.ArticleFragment;
import com.ralreza.prototype.ui.fragment.HistoryBrowseFragment;
import com.ralreza.prototype.ui.fragment.SearchFragment;
import com.ralreza.prototype.ui.fragment.SettingFragment;
import com.ralreza.prototype.ui.fragment.SplashFragment;
import com.ralreza.prototype.ui.fragment.UserInfoFragment;
import com.ralreza.prototype.ui.fragment.mine.MineFragment;
import com.ralreza.prototype.ui.hybrid.HybridFragmentX;

import dagger.Binds;
import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/**
 * The application context, and an injector for every activity and fragment that asks for one.
 */
@Module
public abstract class AppModule {

    /**
     * Binds rather than provides: App already is a Context, so nothing is built. The binding
     * relies on App being in the graph, which the component's builder seeds.
     */
    @Binds
    abstract Context context(App app);

    /**
     * An activity or fragment not listed here cannot be injected this way; adding one means adding
     * a method like these.
     */
    @ContributesAndroidInjector
    abstract MainActivity mainActivity();

    @ContributesAndroidInjector
    abstract RouteActivity routeActivity();

    @ContributesAndroidInjector
    abstract SplashFragment splashFragment();

    @ContributesAndroidInjector
    abstract ArticleFragment articleFragment();

    @ContributesAndroidInjector
    abstract ArticleFeedFragment articleFeedFragment();

    @ContributesAndroidInjector
    abstract SearchFragment searchFragment();

    @ContributesAndroidInjector
    abstract HistoryBrowseFragment historyBrowseFragment();

    @ContributesAndroidInjector
    abstract UserInfoFragment userInfoFragment();

    @ContributesAndroidInjector
    abstract SettingFragment settingFragment();

    @ContributesAndroidInjector
    abstract MineFragment mineFragment();

    @ContributesAndroidInjector
    abstract HybridFragmentX hybridFragmentX();
}
